/*
 * Plays one audio or video source in a full-screen activity, with MediaPlayer preparing it
 * asynchronously and calling back into this class. isPrepared is the shared gate: the buttons, the
 * seek bar loop and onPause do nothing to the player until onPrepared has set it. For video, the
 * surface and the prepared player can arrive in either order, so onPrepared and surfaceCreated
 * both attach the display, whichever comes second. Once prepared, updateSeekbar reposts itself on
 * the handler until the player is released or onDestroy removes it, and every ending path
 * (completion, error, stop) goes through finish.
 */
package com.welvelia.activities.controls;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.Tools;

/**
 * Full screen player for one audio or video stream or local file, through Android's MediaPlayer.
 * Extras: "StreamURL" (the URL or file path), "MediaType" ("audio" or "video"; video when absent)
 * and, for audio, "BackgroundImageFN" (the image shown while it plays). A video is shown on a
 * surface fitted to the screen. The player controls play/pause, replay and stop; the screen closes
 * when the media ends, when stop is pressed, or when the media cannot be played.
 */
public class XCOMediaPlayer extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	private static final String TAG = XCOMediaPlayer.class.getSimpleName();
	/**
	 * Delay in milliseconds between two runs of updateSeekbar, passed to postDelayed.
	 */
	private static final int SEEKBAR_UPDATE_INTERVAL = 250;

	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private XCOMediaPlayerControlsLayout controls;
	/**
	 * Created with the activity on the UI thread, so updateSeekbar runs there and may touch the
	 * controls directly.
	 */
	private Handler handler = new Handler();
	private boolean isVideo = true;
	/**
	 * Stays false until onPrepared; start, pause and seekTo before preparation are illegal states
	 * for MediaPlayer, hence every check on it.
	 */
	private boolean isPrepared = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request is refused.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xcomediaplayerlayout);

		String streamURL = null;
		String mediaType = null;
		String backgroundImageFN = null;
		if (getIntent().getExtras() != null)
		{
			streamURL = getIntent().getExtras().getString("StreamURL");
			mediaType = getIntent().getExtras().getString("MediaType");
			backgroundImageFN = getIntent().getExtras().getString("BackgroundImageFN");
		}
		// Comparing on the literal copes with a null type: anything other than "audio", missing
		// included, is played as video.
		isVideo = !"audio".equalsIgnoreCase(mediaType);
		Log.i(TAG, "Play " + (isVideo ? "video" : "audio") + ":" + streamURL);
		// Leaving here means mediaPlayer is never created, which is why onDestroy checks it for
		// null.
		if (streamURL == null)
		{
			Toast.makeText(this, R.string.strNOUrl, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		surfaceView = (SurfaceView) findViewById(R.id.surface);
		ImageView audioImage = (ImageView) findViewById(R.id.audioImage);
		if (isVideo)
		{
			audioImage.setVisibility(View.GONE);
			// Only video needs the surface callbacks; for audio the surface is hidden and never
			// attached.
			surfaceView.getHolder().addCallback(this);
		}
		else
		{
			surfaceView.setVisibility(View.GONE);
			if (backgroundImageFN != null)
			{
				String imagePath = new DLImage(this).getPath(backgroundImageFN);
				// A null path leaves the image view empty rather than failing.
				if (imagePath != null)
					audioImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
			}
		}
		addControls();

		mediaPlayer = new MediaPlayer();
		// Listeners are set before prepareAsync so that neither the prepared nor the error
		// callback can be missed.
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try
		{
			mediaPlayer.setDataSource(streamURL);
			Toast.makeText(this, isVideo ? R.string.txtVideoLoading : R.string.txtAudioLoading, Toast.LENGTH_SHORT).show();
			// Returns at once; onPrepared or onError follows later on the listener.
			mediaPlayer.prepareAsync();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Cannot play:" + streamURL + " " + e.getMessage());
			// A bad source fails in setDataSource and is sent down the same path as a player
			// error: toast, then finish.
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * The player controls across the bottom of the screen.
	 */
	private void addControls()
	{
		controls = new XCOMediaPlayerControlsLayout(this);
		controls.resetDimensions();
		controls.refreshLayout();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				controls.playerControlsHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((RelativeLayout) findViewById(R.id.absMain)).addView(controls, params);

		controls.playIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Taps before preparation are ignored.
				if (!isPrepared)
					return;
				if (mediaPlayer.isPlaying())
				{
					mediaPlayer.pause();
					controls.setPlayIcon();
				}
				else
				{
					mediaPlayer.start();
					controls.setPauseIcon();
				}
			}
		});
		controls.seekBackIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Restarts from the beginning without changing whether it is playing or paused.
				if (isPrepared)
					mediaPlayer.seekTo(0);
			}
		});
		controls.stopIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Closing is enough; onDestroy releases the player.
				finish();
			}
		});
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		isPrepared = true;
		if (isVideo)
		{
			// The video size is only known once prepared, so the surface is sized here.
			fitVideoToScreen(mp.getVideoWidth(), mp.getVideoHeight());
			// If the surface is not created yet, surfaceCreated attaches it later.
			if (surfaceHolder != null)
				mp.setDisplay(surfaceHolder);
		}
		mp.start();
		controls.setPauseIcon();
		// Starts the seek bar loop.
		handler.post(updateSeekbar);
	}

	/**
	 * Keeps the video's aspect: e.g. a 640x360 video on a 480x800 screen is shown 480x270.
	 */
	private void fitVideoToScreen(int videoWidth, int videoHeight)
	{
		View parent = findViewById(R.id.absMain);
		int width = parent.getWidth();
		int height = parent.getHeight();
		// A layout not yet measured, or media without video size, keeps the surface's size from
		// the layout.
		if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0)
			return;
		// For a portrait 360x640 video on 480x800, the factors are 1.33 and 1.25, so it is shown
		// 450x800.
		float scale = Math.min((float) width / videoWidth, (float) height / videoHeight);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (videoWidth * scale), (int) (videoHeight * scale));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.setLayoutParams(params);
	}

	/**
	 * Moves the seek dot and the times four times a second while the media plays.
	 */
	private Runnable updateSeekbar = new Runnable() {
		public void run()
		{
			// Returning without reposting ends the loop.
			if (mediaPlayer == null || !isPrepared)
				return;
			float durationInSecs = mediaPlayer.getDuration() / 1000f;
			float timeInSecs = mediaPlayer.getCurrentPosition() / 1000f;
			controls.fillValue = Tools.getPositionFromTime(timeInSecs, durationInSecs, (float) (controls.seekbarWidth - 5));
			controls.moveSeekDot();
			controls.setTimes((int) durationInSecs, (int) timeInSecs);
			controls.invalidate();
			// Reposts itself; only the early return or onDestroy stops it.
			handler.postDelayed(this, SEEKBAR_UPDATE_INTERVAL);
		}
	};

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		Log.i(TAG, "Play completed");
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Log.e(TAG, "Media player error:" + what + "," + extra);
		Toast.makeText(this, R.string.strUnableToPlayVideo, Toast.LENGTH_SHORT).show();
		finish();
		// Returning true marks the error handled, so MediaPlayer does not call onCompletion as
		// well.
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		surfaceHolder = holder;
		// Covers the surface arriving after preparation.
		if (mediaPlayer != null && isPrepared)
			mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Cleared so a later onPrepared does not attach a destroyed surface.
		surfaceHolder = null;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Playing is paused on leaving and not resumed automatically; the play button starts it
		// again.
		if (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
			controls.setPlayIcon();
		}
	}

	@Override
	public void onDestroy()
	{
		// Pending updates are removed before release so the runnable never calls a released
		// player.
		handler.removeCallbacks(updateSeekbar);
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
