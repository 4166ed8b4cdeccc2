/*
 * Plays one audio item from the CM_AUDIO table with MediaPlayer, and downloads its file first when
 * no playable source is on record. prepare must run first. It resolves the source through
 * getAudioURL and creates the Handler that seek-bar updates are posted to. If the source is
 * missing and a network is up, it downloads on a background thread while a timer fills a progress
 * bar, then re-resolves on the UI thread and tells the delegate the audio is ready. play builds a
 * fresh player and, when a controls layout was given, wires its buttons and starts a thread that
 * polls the position every 250 ms; completion and stop both release the player, end that thread
 * and report playCompleted.
 */
package com.welvelia.activities.controls;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CAudio;
import com.welvelia.dataaccess.db.row.AudioRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.refresh.Download;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.MovieServices;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;

import java.io.File;

public class XCOAudioPlayer implements MediaPlayer.OnCompletionListener, SurfaceHolder.Callback
{
	private final static String TAG = XCOAudioPlayer.class.getSimpleName();
	public final static int STATE_NONE = 0;
	public final static int STATE_AVAILABLE_TO_PLAY = 1;
	public final static int STATE_PLAYING = 2;
	public final static int STATE_COMPLETED = 3;
	/**
	 * Set true at the start of prepare and cleared once the source is playable, no network is
	 * found, or the download's UI callback runs.
	 */
	public boolean downloadingAudioContent;

	private MediaPlayer mediaPlayer;
	private String streamURL = null;
	private CAudio myAudio = new CAudio();
	private long myAudioID = 0;
	private Activity parentActivity;
	private Context myContext = null;
	private Thread playerSeekBarUpdateThread;
	private Runnable playerSeekBarUpdateRunnable;
	/**
	 * Written by the polling thread and read by the foreground runnable on the handler's thread.
	 */
	private float durationInSecs;
	private float timeInSecs;
	/**
	 * Set by stop and onCompletion and cleared only in prepare, so the polling loop stays off
	 * after either until prepare runs again.
	 */
	private volatile boolean isThreadStop;
	private SurfaceHolder holder;
	/**
	 * Created in prepare on the calling thread; runnables the polling thread posts here run on
	 * that thread.
	 */
	private Handler seekbarHandler1;
	private XCOAudioPlayerDelegate audioPlayerDelegate;
	private XCOMediaPlayerControlsLayout audioPlayerControlsLayout = null;
	protected Runnable playerSeekBarUpdateForegroundRunnable;
	protected float fillValue;
	private SurfaceView surfaceView = null;
	/**
	 * One of the STATE_ constants; prepare reads it to decide whether to signal readiness at once.
	 */
	private int playState = STATE_NONE;
	private Download download;
	private Runnable downloading;
	private Runnable progressUpdater;
	private Runnable returnRes;
	private RelativeLayout Progressmain;
	private ProgressBar progressBar;
	private RelativeLayout.LayoutParams params;

	public XCOAudioPlayer(Context Cntx, Activity activity, XCOAudioPlayerDelegate apd)
	{
		this(Cntx, activity, apd, null);
	}

	public XCOAudioPlayer(Context Cntx, Activity activity, XCOAudioPlayerDelegate apd, XCOMediaPlayerControlsLayout ctrlLayout)
	{
		this.myContext = Cntx;
		this.parentActivity = activity;
		this.audioPlayerDelegate = apd;
		this.audioPlayerControlsLayout = ctrlLayout;
		// The layout's background is made opaque only when a controls layout was supplied.
		if (this.audioPlayerControlsLayout != null)
		{
			this.audioPlayerControlsLayout.makeBackgroundOpaque=true;
		}
		this.downloadingAudioContent = false;
	}

	/**
	 * Returns true when a playable source is on record, or whenever playState reads
	 * STATE_AVAILABLE_TO_PLAY at the end. A started download returns false and signals readiness
	 * later through returnRes.
	 */
	public boolean prepare(long audioID)
	{
		this.myAudioID = audioID;
		this.isThreadStop = false;
		// Without this Handler, play's polling loop throws on its first post, catches it and
		// stops.
		this.seekbarHandler1 = new Handler();
		boolean returnCode = true;
		String audioQry = "select FileName, localAudioData, streamURL, binaryDataURL from CM_AUDIO where audioid ="+this.myAudioID;
		DictionaryEntry[][] vAudio = DatabaseHelper.get(audioQry);
		
		downloadingAudioContent = true;
		// When the query returns null, content services are asked to fetch this audio item before
		// the lookup below.
		if(vAudio == null)
		{
			CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_AUDIO, Long.toString(this.myAudioID), myContext);
		}
		if( ! getAudioURL())
		{
			returnCode = false;
			ConnectivityManager connec = (ConnectivityManager) myContext.getSystemService(Context.CONNECTIVITY_SERVICE);

			
			boolean isNetworkConnected; 
			// Counts as connected only if active network info exists and is both available and
			// connected.
			if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable()
					&& connec.getActiveNetworkInfo().isConnected())
			{
				isNetworkConnected = true;
			} else
			{
				isNetworkConnected = false;
			}

			if (isNetworkConnected)
			{

				downloading = new Runnable()
				{

					@Override
					public void run()
					{
						Log.i(TAG,"Download");
						AppConstants.isDownloadCancel =false;
						// Saves the file from binaryDataURL under "Audio". A null path leaves the
						// row untouched, but returnRes still runs, so the progress bar is hidden
						// either way.
						String audiopath=download.downloadFileAndSaveAtPath(myAudio.binaryDataURL,"Audio");
						Log.i(TAG,"Download2");
						if(audiopath !=null)
						{
						
							AudioRow.updateTable(myAudioID,audiopath);
							
						}
						// Result handling touches views, so it is posted to the UI thread.
						parentActivity.runOnUiThread(returnRes);
						
					}
				};
				
				Progressmain = (RelativeLayout)parentActivity.findViewById(R.id.progressMain);
				Progressmain.setVisibility(View.VISIBLE);
				params = new RelativeLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, 55);

				// Places the 55 px strip near the bottom: with a height of 800 and a 25 px status
				// bar, the top margin is 800 - 75 - 25 = 700.
				params.setMargins(0, ScreenDims.DEVICE_DISPLAY_HEIGHT-75-ScreenDims.STATUS_BAR_HEIGHT_PX, 0, 0);
				Progressmain.setLayoutParams(params);

				progressBar= (ProgressBar)parentActivity.findViewById(R.id.progressBar); 
				// Width minus 20 with a 10 px left margin leaves 10 px on each side.
				params = new RelativeLayout.LayoutParams((ScreenDims.DEVICE_DISPLAY_WIDTH-20), 10);
				params.setMargins(10, 20, 0, 0);
				progressBar.setLayoutParams(params);
				returnRes =  new Runnable() {
				

					@Override
					public void run()
					{
						Progressmain.setVisibility(View.GONE);
						downloadingAudioContent = false;
						Log.v(TAG,"Download Completed");
						// Re-reads the row that AudioRow.updateTable wrote; readiness is signalled
						// only if the saved file now exists.
						if( getAudioURL())
						{
							Log.v(TAG,"Ready to play:+streamURL");
							audioPlayerDelegate.audioPlayer_readyToPlay();
						}
					}
				};
				// Made before the thread starts: the progress updater below reads it.
				download= new Download();
				Thread thread=new Thread(downloading); 
				thread.start();
				progressUpdater = new Runnable() {
						
						@Override
						public void run()
						{
							// Reposts itself every 100 ms until downloadPercentage reaches 100.
							progressBar.setProgress(download.downloadPercentage);
							if(download.downloadPercentage<100)
								new Handler().postDelayed(progressUpdater, 100);
						}
					};
				new Handler().postDelayed(progressUpdater, 100);
			} else
			{
				Toast.makeText(myContext, R.string.NoNetworkConnection , Toast.LENGTH_SHORT).show();
				downloadingAudioContent = false;
			}
		}
		// Reads the current playState, whether it was set by getAudioURL above or earlier.
		if(this.playState==STATE_AVAILABLE_TO_PLAY)
		{
			downloadingAudioContent = false;
			audioPlayerDelegate.audioPlayer_readyToPlay();
			returnCode = true;
		}
		return returnCode;
	}
	/**
	 * Fills myAudio from the row and picks the source: localAudioData first, then a built stream
	 * URL. Returns false when neither gives one.
	 */
	private boolean getAudioURL()
	{
		String audioQry = "select FileName, localAudioData, streamURL, binaryDataURL, targetDescription from CM_AUDIO where audioid ="+this.myAudioID;
		DictionaryEntry[][] vAudio = DatabaseHelper.get(audioQry);
		boolean returnCode = true;
		if (vAudio != null && vAudio.length > 0)
		{
			// Columns are read by position in the select order: 0 FileName through 4
			// targetDescription. An empty result leaves myAudio's earlier values in place.
			this.myAudio.fileName = (String)vAudio[0][0].value;
			this.myAudio.localAudioData = (String)vAudio[0][1].value;
			this.myAudio.streamURL = (String)vAudio[0][2].value;
			this.myAudio.binaryDataURL = (String)vAudio[0][3].value;
			this.myAudio.targetDescription = (String)vAudio[0][4].value;
		}
		// A non-null local path takes precedence. If its file is missing the result is false,
		// streamURL is not tried, and playState is left unchanged.
		if(this.myAudio.localAudioData !=null)
		{
			this.streamURL = this.myAudio.localAudioData;
			
		
			File file = new File(streamURL);
			if(file.exists())
			{

				this.playState = STATE_AVAILABLE_TO_PLAY;
			}
			else
			{
			
				returnCode = false;
			
			}
				
		}
		else if (this.myAudio.streamURL != null)
		{
			
			// The remote URL is built from three columns and marked playable without any check
			// that it is reachable.
			this.streamURL = MovieServices.buildStreamURL(this.myAudio.streamURL, this.myAudio.fileName, this.myAudio.targetDescription);
			this.playState = STATE_AVAILABLE_TO_PLAY;
		}
		else
		{
			returnCode = false;
		}
		Log.v(TAG, "AudioStream URL="+this.streamURL);
		return returnCode;
	}
	public int getPlayState()
	{
		return this.playState;
	}
	public boolean play()
	{
		boolean returnCode = true;
		
		try
		{
			Log.v(TAG,"Play:"+this.streamURL);
			// Set before setup starts, whether or not setup succeeds.
			this.playState = STATE_PLAYING;
			if (this.mediaPlayer != null)
			{
				// The earlier player is released so only one instance holds the audio.
				this.mediaPlayer.release();
			}
			this.mediaPlayer = new MediaPlayer();
			this.mediaPlayer.setOnCompletionListener(this);
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mediaPlayer.setDataSource(this.streamURL);
			// Synchronous: it blocks the calling thread until the source, local or streamed, is
			// ready or throws.
			this.mediaPlayer.prepare(); 
			this.mediaPlayer.start();
		}
		catch (Exception e)
		{
			Log.e(TAG,"Play audio exception:"+e.getMessage());
			if (this.mediaPlayer != null)
			{
				this.mediaPlayer.release();
				this.mediaPlayer = null;
			}
			returnCode = false;
		}
		if (returnCode)
		{
			if(this.audioPlayerControlsLayout != null)
			{
				this.audioPlayerControlsLayout.playIcon.setOnClickListener(new PlayIconOnClickListener());
				this.audioPlayerControlsLayout.seekBackIcon.setOnClickListener(new SeekBackIconOnClickListener());
				this.audioPlayerControlsLayout.stopIcon.setOnClickListener(new StopIconOnClickListener());

				this.playerSeekBarUpdateRunnable = new Runnable()
				{
					@Override
					public void run()
					{
						// Duration is read once each time a polling thread starts.
						durationInSecs = mediaPlayer.getDuration()/1000f;
						float timeInMS;
						Log.i(TAG, "Media player, duration in millisecs:"+mediaPlayer.getDuration());

						boolean ok = true;
						
						// The loop ends on isThreadStop, on any player exception (such as a
						// released player), or on an interrupt during the sleep.
						while (isThreadStop==false & ok)
						{
							try
							{
								if (mediaPlayer.isPlaying())
								{
									// For example, 1500 ms gives timeInSecs = 1.5.
									timeInMS = mediaPlayer.getCurrentPosition();
									timeInSecs = timeInMS/1000;
									// Maps elapsed time to a fill position along the seek bar
									// width minus 5.
									fillValue = Tools.getPositionFromTime(timeInSecs, durationInSecs, (float)(audioPlayerControlsLayout.seekbarWidth - 5));
									seekbarHandler1.post(playerSeekBarUpdateForegroundRunnable);
								}
							}
							catch(Exception e)
							{
								Log.e(TAG, "Seek update, player exception:"+e.getMessage());
								ok = false;
							}

							try
							{
								// An interrupt() from pause, seek-back or stop surfaces here as an
								// exception and ends the loop. An interrupt while awake makes the
								// next sleep throw at once.
								Thread.sleep(250);   //0.25 seconds
							}
							catch(Exception e)
							{
								Log.e(TAG, "Seek update, Wait exception:"+e.getMessage());
								ok = false;
							}
						}
					}
				};
				
				this.playerSeekBarUpdateForegroundRunnable = new Runnable()
				{
					@Override
					public void run()
					{
						// Copies the values the polling thread last wrote, then redraws the
						// layout.
						audioPlayerControlsLayout.fillValue = fillValue;
						audioPlayerControlsLayout.moveSeekDot();
						audioPlayerControlsLayout.setTimes((int)durationInSecs, (int)timeInSecs);
						audioPlayerControlsLayout.invalidate();
					}
				};

				this.playerSeekBarUpdateThread = new Thread(this.playerSeekBarUpdateRunnable);
				this.playerSeekBarUpdateThread.start();
			}
		}
		return returnCode;
	}

	public class PlayIconOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Toggles playback. Pausing ends the polling thread. Resuming starts a new one from
			// the same runnable, since a finished Thread cannot be restarted.
			if(mediaPlayer != null)
			{
				if (mediaPlayer.isPlaying())
				{
					audioPlayerControlsLayout.setPlayIcon();
					mediaPlayer.pause();
					if(playerSeekBarUpdateThread != null)
					{
						playerSeekBarUpdateThread.interrupt();
						playerSeekBarUpdateThread = null;
					}
				}
				else
				{
					audioPlayerControlsLayout.setPauseIcon();
					mediaPlayer.start();
					playerSeekBarUpdateThread = new Thread(playerSeekBarUpdateRunnable);
					playerSeekBarUpdateThread.start();
				}
			}
		}
	}

	public class SeekBackIconOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Rewinds to 0, resets the dot and restarts polling. It never calls start, so a paused
			// player stays paused although the pause icon is shown.
			audioPlayerControlsLayout.setPauseIcon();
			if(playerSeekBarUpdateThread != null)
			{
				playerSeekBarUpdateThread.interrupt();
				playerSeekBarUpdateThread = null;
			}
			fillValue = 0;
			audioPlayerControlsLayout.fillValue = 0;
			audioPlayerControlsLayout.moveSeekDot();
			if(mediaPlayer != null)
			{
				mediaPlayer.seekTo(0);
			}
			playerSeekBarUpdateThread = new Thread(playerSeekBarUpdateRunnable);
			playerSeekBarUpdateThread.start();
		}
	}

	public class StopIconOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			stop();
		}
	}

	/**
	 * Releases the player that finished; the field is cleared only if it still refers to that
	 * player.
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		Log.v(TAG,"Completed");
		// Setting isThreadStop ends the polling loop. The released player is cleared from the
		// mediaPlayer field.
		this.isThreadStop = true;
		if (this.playerSeekBarUpdateThread != null)
		{
			this.playerSeekBarUpdateThread.interrupt();
			this.playerSeekBarUpdateThread = null;
		}
		mp.release();
		if (this.mediaPlayer == mp)
		{
			this.mediaPlayer = null;
		}
		this.playState = STATE_COMPLETED;
		// The delegate gets the same callback that stop sends.
		this.audioPlayerDelegate.audioPlayer_playCompleted();
	}
 // Pause resume
	public void pauseResume()
	{
		if (this.mediaPlayer != null)
		{
			this.mediaPlayer.start();
		}
	}
	/**
	 * The polling thread keeps running but skips updates, since isPlaying is false.
	 */
	public void pause()
	{
		if (this.mediaPlayer != null)
		{
			this.mediaPlayer.pause();
		}
	}

	/**
	 * Ends playback and polling, zeroes the seek position and returns to STATE_NONE.
	 */
	public void stop()
	{
		this.isThreadStop = true;
		try
		{
			if (this.mediaPlayer != null)
			{
				// Any exception from these calls is ignored so the thread, seek bar and state are
				// still reset below.
				this.mediaPlayer.reset();
				this.mediaPlayer.stop();
				this.mediaPlayer.release();
				this.mediaPlayer = null;
			}
		}
		catch (Exception e)
		{

		}
		if(this.playerSeekBarUpdateThread != null)
		{
			this.playerSeekBarUpdateThread.interrupt();
			this.playerSeekBarUpdateThread = null;
		}

		if (this.audioPlayerControlsLayout != null)
		{
			this.audioPlayerControlsLayout.fillValue = 0;
		}
		this.playState = STATE_NONE;
		this.fillValue = 0;
		this.audioPlayerDelegate.audioPlayer_playCompleted();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
	{
		Log.v(TAG,"Surface changed called");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder)
	{
		Log.v(TAG,"Surface destroyed called");
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder)
	{
		Log.v(TAG,"Surface destroyed called");
	}
}
