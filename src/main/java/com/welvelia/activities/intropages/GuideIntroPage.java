/*
 * Shows the guide linked to the intro page, either as its HTML page or else as its image, plus a
 * guide bar holding the guide's description and buttons for its first audio and first movie.
 * initcontrols loads the guide and the two media IDs, then wires the bar's buttons. The audio
 * button hands the audio ID to XCOAudioPlayer. The player reports back through the
 * XCOAudioPlayerDelegate callbacks, which switch the play, pause and stop buttons. onPause stops
 * audio that is still playing. When the guide does not exist, the bar is hidden and no media is
 * looked up.
 */
package com.welvelia.activities.intropages;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.common.WebViewSupport;
import com.welvelia.activities.controls.XCOAudioPlayer;
import com.welvelia.activities.controls.XCOAudioPlayerDelegate;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuide;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.dataaccess.db.row.GuideRow;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;

/**
 * The guide intro page (type 9): the page's guide, shown as its HTML page (or else its image),
 * with the guide bar (audvidlayout) below the subtitle: the guide's description, an audio
 * button that plays the guide's first audio, with play, pause and stop buttons while it plays,
 * and a video button that plays its first movie.
 */
public class GuideIntroPage extends BaseIntroPageActivity implements XCOAudioPlayerDelegate
{
	private static final String TAG = GuideIntroPage.class.getSimpleName();

	/**
	 * Null when the intro page's guideID matches no guide; the rest of the page checks for that
	 * case.
	 */
	private CGuide guide;
	private WebView webView;
	private XCOAudioPlayer audioPlayer;
	/**
	 * 0 means the guide has no audio and hides its button; the same rule holds for movieID.
	 */
	private long audioID = 0;
	private long movieID = 0;
	/**
	 * These three buttons are visible only while audio plays or is paused; showAudioControls and
	 * the pause and play handlers switch them.
	 */
	private View btnPlay, btnPause, btnStop;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initcontrols();
	}

	@Override
	public void initcontrols()
	{
		super.initcontrols();
		guide = GuideRow.getGuide(introPage.guideID);
		LinearLayout textLayout = (LinearLayout) findViewById(R.id.textlayout);
		if (guide != null)
		{
			showGuideContent(textLayout);
			// Each query yields the first matching row through firstMediaID's LIMIT 1. There is no
			// ORDER BY, so with several audios the database decides which one comes back.
			audioID = firstMediaID("SELECT AudioID FROM CM_GUIDE_CM_AUDIO WHERE GuideID = ?");
			movieID = firstMediaID("SELECT MovieID FROM CM_GUIDE_CM_MOVIE WHERE GuideID = ?");
		}

		LinearLayout guideBar = (LinearLayout) findViewById(R.id.audvidlayout);
		guideBar.setVisibility((guide != null) ? View.VISIBLE : View.GONE);
		TextView tvGuideSubtitle = (TextView) findViewById(R.id.guidesubtitle);
		if (guide != null)
			tvGuideSubtitle.setText(guide.targetDescription != null ? guide.targetDescription : guide.targetTitle);

		View btnAudio = findViewById(R.id.buttonguideaudio);
		View btnVideo = findViewById(R.id.buttonguidevideo);
		btnPlay = findViewById(R.id.buttonplay);
		btnPause = findViewById(R.id.buttonpause);
		btnStop = findViewById(R.id.buttonstop);
		btnAudio.setVisibility((audioID != 0) ? View.VISIBLE : View.GONE);
		btnVideo.setVisibility((movieID != 0) ? View.VISIBLE : View.GONE);
		// Starts with play, pause and stop all hidden until audio is ready.
		showAudioControls(false);

		audioPlayer = new XCOAudioPlayer(this, this, this);
		btnAudio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// prepare calls audioPlayer_readyToPlay at once, or after downloading the audio
				audioPlayer.prepare(audioID);
			}
		});
		btnVideo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				PlayVideo(movieID);
			}
		});
		btnPause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				audioPlayer.pause();
				// After a pause only play and stop show; play then calls pauseResume to continue
				// from the paused point.
				btnPause.setVisibility(View.GONE);
				btnPlay.setVisibility(View.VISIBLE);
			}
		});
		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				audioPlayer.pauseResume();
				btnPlay.setVisibility(View.GONE);
				btnPause.setVisibility(View.VISIBLE);
			}
		});
		btnStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				audioPlayer.stop();
			}
		});

		displayBanner = super.isShowBannerForThisScreen(introPage.showBanner, 0L);
	}

	/**
	 * The guide's HTML page is built off the UI thread (it may fetch its images) and then loaded;
	 * a guide without one shows its image.
	 */
	private void showGuideContent(LinearLayout textLayout)
	{
		// A guide without an HTML page falls back to its image; with neither, the text area stays
		// empty.
		final CHTMLPage htmlPage = HTMLPageRow.getHTMLPage(guide.htmlPageID);
		if (htmlPage != null)
		{
			webView = new WebViewSupport().getConfiguredWebView(this, false, true);
			textLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// Building the page happens off the UI thread. The WebView is added at once but stays
			// blank until the path comes back.
			new Thread() {
				public void run()
				{
					try
					{
						final String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(GuideIntroPage.this, CApplicationData.getInstance().activeProgramID);
						runOnUiThread(new Runnable() {
							public void run()
							{
								// Loading is posted back with runOnUiThread because a WebView may
								// only be used on the UI thread. When building fails, the error is
								// logged and the view stays blank.
								webView.loadUrl("file://" + htmlPagePath);
							}
						});
					}
					catch (Exception e)
					{
						Log.e(TAG, "Guide page:" + e.getMessage());
					}
				}
			}.start();
		}
		else if (guide.imageFN != null)
		{
			String imagePath = new DLImage(this).getPath(guide.imageFN);
			if (imagePath != null)
			{
				ImageView ivGuide = new ImageView(this);
				// The image is decoded at full size, with no scaling.
				ivGuide.setImageBitmap(BitmapFactory.decodeFile(imagePath));
				textLayout.addView(ivGuide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * Returns 0 when no row matches or the query fails, which callers read as "no media".
	 */
	private long firstMediaID(String sql)
	{
		long id = 0;
		try
		{
			DatabaseHelper.openDatabase();
			Cursor cursor = DatabaseHelper._database.rawQuery(sql + " LIMIT 1", new String[] { Long.toString(guide.guideID) });
			if (cursor.moveToFirst())
				id = cursor.getLong(0);
			cursor.close();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Guide media:" + e.getMessage());
		}
		return id;
	}

	private void showAudioControls(boolean playing)
	{
		// Play is always hidden here; it only reappears through the pause button.
		btnPlay.setVisibility(View.GONE);
		btnPause.setVisibility(playing ? View.VISIBLE : View.GONE);
		btnStop.setVisibility(playing ? View.VISIBLE : View.GONE);
	}

	@Override
	public void audioPlayer_readyToPlay()
	{
		// The controls appear only when play reports that playback started.
		if (audioPlayer.play())
			showAudioControls(true);
	}

	@Override
	public void audioPlayer_playCompleted()
	{
		showAudioControls(false);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Leaving the page, or playing the video, ends its audio
		if (audioPlayer != null && audioPlayer.getPlayState() == XCOAudioPlayer.STATE_PLAYING)
			audioPlayer.stop();
	}
}
