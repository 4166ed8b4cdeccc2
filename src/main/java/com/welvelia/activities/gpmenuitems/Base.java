/*
 * Base activity for the menu-item screens: onCreate builds the shared chrome (scroll view, title
 * and subtitle bars, back button) from the current program's colours and title background image.
 * Helper methods show a sponsor banner, play audio or video, pick a mail app from resolved
 * activities and open the photo gallery or puzzle screens. Some calls depend on state set by
 * earlier ones: programConfig is set in onCreate and read by showBackButton, and
 * selectBannerForThisScreen stores myBanner for showBannerForThisScreen. showPhotoGallery fills
 * photoGallery_intent, which it starts at once or leaves for onDownloadComplete to start once the
 * images arrive. Downloads run on a worker thread while a UI-thread Handler polls progress, and
 * the bitmaps held in fields are recycled in onDestroy.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.activities.common.OnAssetDownloadCompleteListener;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.controls.ShowGuide;
import com.welvelia.activities.controls.XCOMediaPlayer;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CAudio;
import com.welvelia.business.objects.CBanner;
import com.welvelia.business.objects.CGuide;
import com.welvelia.business.objects.CMovie;
import com.welvelia.business.objects.CProgram;
import com.welvelia.common.dictionary.Dictionary;
import com.welvelia.dataaccess.db.parsers.GuideDatabaseParser;
import com.welvelia.dataaccess.db.row.AudioRow;
import com.welvelia.dataaccess.db.row.BannerRow;
import com.welvelia.dataaccess.db.row.CustomerResponseRow;
import com.welvelia.dataaccess.db.row.MovieRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.net.HTTPHelper;
import com.welvelia.refresh.Download;
import com.welvelia.utilities.BannerSupport;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.ImageTools;
import com.welvelia.utilities.MovieServices;
import com.welvelia.utilities.URL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Implements OnAssetDownloadCompleteListener so that DLImage can call onDownloadComplete back once
 * gallery images it was asked to fetch are downloaded.
 */
public class Base extends Activity implements OnAssetDownloadCompleteListener {
	
	private static final String TAG = Base.class.getSimpleName();
    /**
     * View id passed to findViewById in both download paths to hide that layout while the progress
     * strip shows; nothing in this class assigns the id to a view itself.
     */
    public static final int BASE_LAYOUT_ID = 12399;	

	private CApplicationData appData = CApplicationData.getInstance();	

	public Button backBtn;

	public RelativeLayout rlTitle, rlSubtitle;

	public TextView MainTitle;

	public TextView tvSubtitle;

	public String RssColor;
	public int BGcolor;
	public int Textcolor;
	/**
	 * Static, so the flag is shared by every Base screen alive at once; the scroll view's touch
	 * listener reads it, and each onCreate sets it back to true.
	 */
	public static boolean isScrollEnabled;
	private ScrollView svBody;

	public LinearLayout llMain;

	protected CProgram programConfig;

	public Download download;

	public ProgressBar progressBar;

	public RelativeLayout progressMain;

	public RelativeLayout abLayout;

	/**
	 * Reused for two sets of layout params in turn: the progress strip first, then the progress
	 * bar inside it.
	 */
	RelativeLayout.LayoutParams params;

	/**
	 * Worker-thread body of the current download; it posts returnRes back to the UI thread when it
	 * ends.
	 */
	public Runnable downloading;
	public Runnable returnRes;
	/**
	 * Re-posts itself every 100 ms to copy download.downloadPercentage into the progress bar.
	 */
	public Runnable progressUpdater;

	public CMovie selectedMovie = null;
	public CAudio selectedAudio = null;

	public Bitmap backgroundImage = null, titleImagebg = null,
    subtitleImagebg = null;
    public Bitmap titlebgImage = null;
    public BitmapDrawable convertedImage = null;
    public BitmapDrawable convertedSubtitleImage = null;

	/**
	 * bmp first holds the full title background source and is later reused for the banner's
	 * decoded image; bmp1 holds the banner scaled to screen size.
	 */
	private Bitmap bmp = null, bmp1 = null;

	/**
	 * Read by onCreate when it draws the title background, so only a value assigned before
	 * onCreate runs takes effect there.
	 */
	public String customTitleBackgroundImageFN = null;
	
	/**
	 * Filled by showPhotoGallery and read again in onDownloadComplete; entry i of listOfCaptions
	 * belongs to entry i of this list.
	 */
	public ArrayList<String> listOfImageFileNames = null;
	public ArrayList<String> listOfCaptions = null;
	
	public ImageView ivBanner;

	private BannerRow bannerRow = null;

	private CBanner myBanner = null;
	
	protected boolean hasBackAnimation = true;
	/**
	 * Besides being set by subclasses, showProgramTitleBackground sets this to true when the image
	 * has no room for a subtitle strip or none is wanted.
	 */
	protected boolean suppressSubtitleLine = false;
	
	@Override
	public void onCreate( Bundle savedInstanceState) {
		// Any failure in the platform onCreate prints the trace and ends the whole process instead
		// of continuing with a half-built activity.
		try 
	    {
			super.onCreate(savedInstanceState);
	    }
		catch ( Exception  ex )
		{
			ex.printStackTrace();
			System.exit(0);

		}
		
		// Android requires window features to be requested before setContentView, so these two
		// calls must stay in this order.
		requestWindowFeature( Window.FEATURE_NO_TITLE  );
		setContentView( R.layout.base  );
		
		svBody = (ScrollView) findViewById(R.id.sv);
		svBody.setVerticalScrollBarEnabled(false);
		svBody.setHorizontalScrollBarEnabled(false);

		// Returning true consumes the touch so the ScrollView never scrolls; returning false lets
		// it handle the gesture normally.
		svBody.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				return !isScrollEnabled;
			}
		});
		isScrollEnabled = true;
		
		// The config for the current program id drives the colours, the back button text mode and,
		// through programConfig, later showBackButton calls.
		programConfig = appData.getProgramConfigDetailsForProgramId(appData
				.getProgramId());
		appData.isBackButtonTextBack = programConfig.isBackButtonTextBack;
		MainTitle = (TextView) findViewById( R.id.maintitle  );
		tvSubtitle = (TextView) findViewById(R.id.subtitle);
		// The title is 150 px narrower than the display.
		MainTitle.setWidth(ScreenDims.DEVICE_DISPLAY_WIDTH - 150  );

		// Null colour strings fall back to black background and white text; a non-null string goes
		// to Color.parseColor, which throws on a value it cannot parse.
		if (programConfig.targetColorScheme != null) {
			appData.targetColorScheme = Color
					.parseColor(programConfig.targetColorScheme);
		} else {
			appData.targetColorScheme = Color.BLACK;
		}
		if (programConfig.targetTextColor != null) {
			appData.textColor = Color.parseColor(programConfig.targetTextColor);
		} else {
			appData.textColor = Color.WHITE;
		}

		BGcolor = appData.targetColorScheme;
		Textcolor = appData.textColor;

		// Keeps the raw, possibly null, colour string, unlike BGcolor, which holds the parsed int.
		RssColor = programConfig.targetColorScheme;

		rlTitle = (RelativeLayout) findViewById(R.id.titlay);

		rlTitle.setGravity(Gravity.CENTER_VERTICAL);

		rlSubtitle = (RelativeLayout) findViewById(R.id.subtitlay);
		// Shown here and then possibly hidden again by showProgramTitleBackground on the next line
		// if no subtitle strip can be drawn.
		rlSubtitle.setVisibility(View.VISIBLE);

		showProgramTitleBackground(customTitleBackgroundImageFN);	

		MainTitle.setTextColor(appData.textColor);
		tvSubtitle.setTextColor(appData.textColor);
		backBtn = (Button) findViewById(R.id.backbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
	}
	
	/**
	 * Sets the global cancel flag, which the download runnables reset to false when they start,
	 * then closes this screen. The transition is overridden after finish so the exit slides right,
	 * unless a subclass turns hasBackAnimation off.
	 */
	protected void goBack()
	{
		AppConstants.isDownloadCancel = true;
		finish();
		if(hasBackAnimation)
			overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
		
	}

	/**
	 * Cuts the title and subtitle strips out of one background bitmap and stretches each to the
	 * display width and the fixed bar height. Example: a 640x160 image gives scale 2, a title
	 * strip from rows 0-87 and a subtitle strip from rows 88-159, since 160 >= 2*80. A 320x60
	 * image gives scale 1 and a title strip from rows 0-43, but 60 < 80, so the subtitle bar is
	 * hidden. With no image, both bars get the flat scheme colour.
	 */
	public void showProgramTitleBackground(String overrideTitleBackgroundImageFN) {
        MiscFormatter f = new MiscFormatter();
		this.bmp = f.getProgramTitleBackgroundBitmap( this, overrideTitleBackgroundImageFN);
        if (this.bmp != null) {
            // Frees the native memory of the previous title strip before it is replaced, since
            // subclasses may call this again with their own file name.
            if (titleImagebg != null && !titleImagebg.isRecycled()) {
                titleImagebg.recycle();
            }
            // The image holds a 44-row title strip above a 36-row subtitle strip, doubled for wide images
            int scale = (bmp.getWidth() >= 640) ? 2 : 1;
            // When the image is shorter than one title strip, the title bar keeps whatever
            // background the layout gave it.
            if (this.bmp.getHeight() >= scale * 44) {
                // createBitmap crops the top strip at its source size, and createScaledBitmap then
                // stretches it to DEVICE_DISPLAY_WIDTH x TITLE_HEIGHT_PX, so the crop is
                // reassigned at once.
                titleImagebg = Bitmap.createBitmap(this.bmp, 0, 0, this.bmp.getWidth(), scale * 44);
                titleImagebg = Bitmap.createScaledBitmap(titleImagebg, ScreenDims.DEVICE_DISPLAY_WIDTH, ScreenDims.TITLE_HEIGHT_PX, true);
                convertedImage = new BitmapDrawable( titleImagebg);
                rlTitle.setBackgroundDrawable(convertedImage);
                rlTitle.setVisibility(View.VISIBLE);
            }
            // 80 is the 44-row title strip plus the 36-row subtitle strip, times scale, so the
            // subtitle crop starting at scale*44 stays inside the image.
            if (!suppressSubtitleLine && this.bmp.getHeight()  >= scale * 80) {  
            	subtitleImagebg = Bitmap.createBitmap(this.bmp, 0, scale * 44, this.bmp.getWidth(), scale * 36);
                subtitleImagebg = Bitmap.createScaledBitmap(subtitleImagebg, ScreenDims.DEVICE_DISPLAY_WIDTH, ScreenDims.SUBTITLE_HEIGHT_PX, true);
                convertedSubtitleImage = new BitmapDrawable(subtitleImagebg);
                rlSubtitle.setBackgroundDrawable(convertedSubtitleImage);
                rlSubtitle.setVisibility(View.VISIBLE);
            } else {
            	// Records the hidden state so that later calls on this instance skip the subtitle
            	// colour and always take this branch again.
            	suppressSubtitleLine = true;
                rlSubtitle.setVisibility(View.GONE);
            }
        } else {
            // Without an image, the subtitle bar is coloured only when it has not already been
            // suppressed.
            rlTitle.setBackgroundColor( appData.targetColorScheme);
            if (!suppressSubtitleLine) {
                rlSubtitle.setBackgroundColor( appData.targetColorScheme);
            }            
        }
	}
	
	/**
	 * Hides both banner slots; the top slot is only ever hidden by this class, while showBanner
	 * uses the bottom one.
	 */
	protected void clearBanners() {
		ImageView topBanner = (ImageView) findViewById(R.id.showBannerTop);
		topBanner.setVisibility(View.GONE);	
		ImageView bottomBanner = (ImageView) findViewById(R.id.showBannerBottom);
		bottomBanner.setVisibility(View.GONE);
	}

	/**
	 * Asks BannerSupport for this screen's banner and keeps it in myBanner; returns true only when
	 * one was found. Call it before showBannerForThisScreen, which reads myBanner and ignores its
	 * own arguments except for logging.
	 */
	protected boolean selectBannerForThisScreen(boolean showBanner,
			long chosenBannerID) {
		boolean result = false;

		BannerSupport bs = new BannerSupport();

		myBanner = bs
				.getBannerForCurrentScreen(showBanner, chosenBannerID);

		if (myBanner == null) {
			result = false;
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Returns true whenever myBanner is set, even if showBanner then threw an IOException or found
	 * no image to show.
	 */
	protected boolean showBannerForThisScreen(boolean showBanner,
			long chosenBannerID) {
		Log.i(TAG, "Show Banner:" + showBanner
				+ " ChosenBannerID:" + chosenBannerID);

		boolean result = false;
		
		if (myBanner == null) {
			Log.i(TAG, "No banners to show");
			result = false;
		} else {
			try {
				showBanner(myBanner);
			} catch (IOException e) {
				e.printStackTrace();
			}
			result = true;
		}
		return result;
	}

	/**
	 * Logs a banner-view customer response before anything else, so a view is recorded even when
	 * no image can be shown. It then loads the banner row, resolves the local image path through
	 * DLImage, decodes the file and scales it to the display width x BANNER_HEIGHT_PX. The result
	 * goes into the bottom banner slot.
	 */
	private void showBanner(CBanner banner) throws IOException {
		CustomerResponseRow
				.insertDataToOA_CUSTOMERRESPONSE(
						AppConstants.CUSTOMER_BANNER_VIEW, Long
								.toString(banner.bannerID),
						GenerateNextId.getNextCustomerResponseId());

		bannerRow = new BannerRow(banner.bannerID);	
		
		String imagePath = null;
		if(bannerRow.getBannerImageFN() != null){
            DLImage dli = new DLImage( this);
			imagePath = dli.getPath( bannerRow.getBannerImageFN());
		}	
		if (imagePath != null) {
			// Frees bitmaps left from an earlier banner or from the title background before bmp is
			// reused for the new decode.
			bmp = ImageTools.recycle(bmp);
			bmp1 = ImageTools.recycle(bmp1);

			bmp = BitmapFactory.decodeFile(imagePath);
				
			// decodeFile yields null for a missing or undecodable file, in which case the slot is
			// left untouched.
			if (bmp != null) {
					
				bmp1 = Bitmap.createScaledBitmap(bmp, ScreenDims.DEVICE_DISPLAY_WIDTH, 
						ScreenDims.BANNER_HEIGHT_PX, true);
				bmp = ImageTools.recycle(bmp, bmp1);

				BitmapDrawable bannerImage = new BitmapDrawable(bmp1);
						
				ivBanner = (ImageView) findViewById(R.id.showBannerBottom);
				ivBanner.setVisibility(View.VISIBLE);
				ivBanner.setBackgroundDrawable(bannerImage);
				Log.i(TAG, "Banner:" + banner.sponsorName
						+ " ImageTools:" + bannerRow.getBannerImageFN());

				// A click listener is attached only when there is something to open, so a banner
				// with neither a click-through nor a guide stays inert.
				if (bannerRow.isClickThruActive()
						|| bannerRow.myBanner.guideID != 0) {
					ivBanner
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {

									// Global flag that other code can read to tell that the user
									// left through a banner.
									AppConstants.isBannerClicked = true ;
									// Click-through wins when both are set; the guide opens only
									// when click-through is inactive.
									if (bannerRow.isClickThruActive()) {
										BannerSupport.showClickThru(Base.this,
												bannerRow.myBanner);
									} else if (bannerRow.myBanner.guideID != 0) {


										Intent guide_intent = new Intent(Base.this,ShowGuide.class);
										guide_intent
												.putExtra("GuideID",
														bannerRow.myBanner.guideID);
										startActivity(guide_intent);

										overridePendingTransition(
												R.anim.slide_left,
												R.anim.slide_right);

									}
								}

							});

					}

				}
			}
	}	

	/**
	 * Same as the two-argument form with no background image for the player.
	 */
	public void PlayAudio(long audioID) {
		PlayAudio(audioID, null);
	}

	/**
	 * Loads the audio row and, if the query returns null, asks CApplicationData to download the
	 * content and queries once more. It then plays by the first available source: local file, then
	 * stream URL, then a download of binaryDataURL. An empty result leaves every field of
	 * selectedAudio null, so no branch runs and nothing happens.
	 */
	public void PlayAudio(long audioID, String backgroundImageFN) {
		final long myAudioID = audioID;		

		// Column order fixes the indices 0-4 read into selectedAudio below.
		String audioQry = "select FileName, localAudioData, streamURL, binaryDataURL, targetDescription from CM_AUDIO where audioid ="
				+ myAudioID;
		DictionaryEntry vAudio[][] = null;
		vAudio = com.welvelia.dataaccess.db.table.DatabaseHelper.get(audioQry);

		if (vAudio == null) {
			CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_AUDIO,
					Long.toString(myAudioID),getBaseContext());
			vAudio = com.welvelia.dataaccess.db.table.DatabaseHelper.get(audioQry);
		}

		selectedAudio = new CAudio();
		if (vAudio != null && vAudio.length > 0) {
			selectedAudio.fileName = (String) vAudio[0][0].value;
			selectedAudio.localAudioData = (String) vAudio[0][1].value;
			selectedAudio.streamURL = (String) vAudio[0][2].value;
			selectedAudio.binaryDataURL = (String) vAudio[0][3].value;
			selectedAudio.targetDescription = (String) vAudio[0][4].value;
		}

		if (selectedAudio.localAudioData != null) {

			// The local file path is passed under the same StreamURL extra that the stream branch
			// uses.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), XCOMediaPlayer.class);
			intent.putExtra("MediaType", "audio");
			intent.putExtra("StreamURL", selectedAudio.localAudioData);
			startActivity(intent);

		} else if (selectedAudio.streamURL != null) {
			String builtURL = MovieServices.buildStreamURL(
					selectedAudio.streamURL, selectedAudio.fileName,
					selectedAudio.targetDescription);

			Log.i(TAG, "Play audio stream:" + builtURL);

			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), XCOMediaPlayer.class);
			intent.putExtra("StreamURL", builtURL);
			intent.putExtra("MediaType", "audio");
			// Only the streaming branch forwards the background image file name to the player.
			intent.putExtra("BackgroundImageFN", backgroundImageFN);
			startActivity(intent);

		} else if (selectedAudio.binaryDataURL != null) {
			boolean connected = false;
			ConnectivityManager connec = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Counts as online only when there is an active network that is both available and
			// connected.
			if ((connec.getActiveNetworkInfo() != null)
					&& connec.getActiveNetworkInfo().isAvailable()
					&& connec.getActiveNetworkInfo().isConnected()) {
				connected = true;
			} else {
				connected = false;
			}
			if (connected) {
				// Runs on a worker thread. On success it stores the saved path through
				// AudioRow.updateTable, so the next play takes the local branch, and then opens
				// the player. It always posts returnRes, even when the download returns null, so
				// the progress strip is removed in every case.
				downloading = new Runnable() {

					@Override
					public void run() {
						AppConstants.isDownloadCancel = false;
						String audiopath = download.downloadFileAndSaveAtPath(
								selectedAudio.binaryDataURL, "Audio");
						if (audiopath != null) {
							AudioRow.updateTable(myAudioID, audiopath);
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									XCOMediaPlayer.class);
							intent.putExtra("StreamURL", audiopath);
							intent.putExtra("MediaType", "audio");
							startActivity(intent);
							overridePendingTransition(R.anim.push_up_out1,
									R.anim.push_up_in1);
						}

						runOnUiThread(returnRes);
					}
				};

				// Hides the main layout and shows a 55 px progress strip whose top sits 150 px
				// above the bottom of the display; the bar inside is 10 px tall and inset 10 px on
				// the left and top.
				abLayout = (RelativeLayout) findViewById(BASE_LAYOUT_ID);
				abLayout.setVisibility(View.GONE);

				progressMain = (RelativeLayout) findViewById(R.id.progressMain);
				progressMain.setVisibility(View.VISIBLE);

				params = new RelativeLayout.LayoutParams(
						ScreenDims.DEVICE_DISPLAY_WIDTH, 55);
				params.setMargins(0, ScreenDims.DEVICE_DISPLAY_HEIGHT - 150, 0,
						0);

				progressMain.setLayoutParams(params);

				progressBar = (ProgressBar) findViewById(R.id.progressBar);
				params = new RelativeLayout.LayoutParams(
						ScreenDims.DEVICE_DISPLAY_WIDTH - 20, 10);
				params.setMargins(10, 20, 0, 0);

				progressBar.setLayoutParams(params);
				
				// Made before the thread starts: the progress updater below reads it.
				download = new Download();

				// Assigned before thread.start because the worker reads returnRes when it
				// finishes; assigning it later could leave the worker posting an unset runnable.
				returnRes = new Runnable() {
					public void run() {

						progressMain.setVisibility(View.GONE);
						abLayout.setVisibility(View.VISIBLE);
					}
				};
				Thread thread = new Thread(downloading);
				thread.start();
				// Runs on the UI thread through a Handler and schedules itself again every 100 ms
				// until downloadPercentage reaches 100, then stops.
				progressUpdater = new Runnable() {
					public void run() {
						progressBar.setProgress(download.downloadPercentage);
						if (download.downloadPercentage < 100) {
							Handler handler = new Handler();
							handler.postDelayed(progressUpdater, 100);
						}
					}
				};

				Handler handler = new Handler();
				handler.postDelayed(progressUpdater, 100);
			} else {
				Toast.makeText(this.getBaseContext(),
						R.string.NoNetworkConnection, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * A global setting chooses the player for every video: FLASH_VIDEOPLAYER selects the
	 * FlashVideo screen, and any other value selects the native path.
	 */
	public void playVideo(long movieID) {
		if (AppConstants.movieDownloadDefinition == AppConstants.FLASH_VIDEOPLAYER) {
			playVideoWithFlashPlayer(movieID);
		} else {
			playVideoWithNativePlayer(movieID);
		}
	}
	
	/**
	 * Reads the movie row straight from CM_MOVIE with no download attempt; when no row exists,
	 * FlashVideo starts with null StreamURL and FileName extras.
	 */
	public void playVideoWithFlashPlayer(long movieID) {

		String videoQry = "select FileName, StreamURL, targetDescription from CM_MOVIE where movieid ="
				+ movieID;
		DictionaryEntry vVideo[][] = null;
		vVideo = com.welvelia.dataaccess.db.table.DatabaseHelper.get(videoQry);
		selectedMovie = new CMovie();
		if (vVideo != null && vVideo.length > 0) {
			selectedMovie.fileName = (String) vVideo[0][0].value;
			selectedMovie.streamURL = (String) vVideo[0][1].value;
			
		}

		Intent flashVideo = new Intent(this, FlashVideo.class);
		flashVideo.putExtra("StreamURL", selectedMovie.streamURL);
		flashVideo.putExtra("FileName", selectedMovie.fileName);		
		startActivity(flashVideo);
	}

	/**
	 * Loads the movie, downloading its content and reloading it once if it is missing; if it is
	 * still missing, the method returns without any message. It then picks one of three paths: the
	 * organisation check, a local file, or an online stream or download.
	 */
	public void playVideoWithNativePlayer(long movieID) {
		final long myMovieID = movieID;
		selectedMovie = MovieRow.getMovie(movieID);
		if (selectedMovie == null) {

            CApplicationData.getInstance().downloadContentServices(
                    URL.CONTENT_TYPE_MOVIE,
                    String.valueOf(myMovieID), getBaseContext());

			selectedMovie = MovieRow.getMovie(movieID);

			if (selectedMovie == null) {
				return;
			}
		}
		
		// For the organization with this id and no Wi-Fi connection, nothing plays in the app. A
		// targetDescription longer than 6 characters is opened as a URI with ACTION_VIEW;
		// otherwise a centred custom toast asks the user to join a Wi-Fi network.
		if ((appData.appSettings.getOrganizationIDAsLong() == 1375202) && !HTTPHelper.isConnectedViaWiFi(this)) {

			if(selectedMovie.targetDescription!=null && (selectedMovie.targetDescription.length()>6)){
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(selectedMovie.targetDescription));
					startActivity(intent);
				} catch (Exception e) {
					// Exceptions such as no activity able to open the URI are only logged, so the
					// user sees nothing.
					Log.e(TAG, "Show external video exception:" + e.getMessage());
				}
			}else{
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.toast,
                        (ViewGroup) findViewById(R.id.toast_layout_root));

				TextView text = (TextView) layout.findViewById(R.id.toastText);
				text.setText(getResources().getString(R.string.txtJoinWiFiNetwork));

				Toast toast = new Toast(getApplicationContext());
				toast.setView(layout);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
		}
        else if (selectedMovie.localMovieData != null) {
            Log.i(TAG, "LocalMovieData is not null");
            // Unlike the other player intents, this one carries no MediaType extra.
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), XCOMediaPlayer.class);
            intent.putExtra("StreamURL", selectedMovie.localMovieData);
            startActivity(intent);


        } else {
            Log.i(TAG, "LocalMovieData is null");
            boolean connected = false;
            ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if ((connec.getActiveNetworkInfo() != null) && connec.getActiveNetworkInfo().isAvailable() && connec.getActiveNetworkInfo().isConnected())
                connected = true;
            else
                connected = false;
            if (connected) {
                MovieServices ms = new MovieServices(this, selectedMovie);
                // MovieServices returns the playback type as the key and a URL as the value. A
                // null result or an unrecognised key leads to no action.
                Dictionary d = ms.getVideoURLAndPlaybackType();

                if (d != null) {
                    if (d.key.equalsIgnoreCase("OptimizedStreaming")) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), XCOMediaPlayer.class);
                        intent.putExtra("StreamURL", d.value.toString());
                        intent.putExtra("MediaType", "video");
                        startActivity(intent);
                    } else if (d.key.equalsIgnoreCase("NativeDownload")	|| d.key.equalsIgnoreCase("OptimizedDownload")) {
                        downloading = new Runnable() {

                            @Override
                            public void run() {
                                AppConstants.isDownloadCancel = false;
                                String videopath = download.downloadFileAndSaveAtPath(selectedMovie.streamURL,	"Videos");

                                if (videopath != null) {
                                    // Marks the movie as local so that the next play of this id
                                    // takes the localMovieData branch.
                                    updateVideoTable(myMovieID,videopath);
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(),XCOMediaPlayer.class);
                                    intent.putExtra("StreamURL", videopath);
                                    intent.putExtra("MediaType", "video");
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.push_up_out1,R.anim.push_up_in1);
                                }
                                // Posted on success and failure alike, so the progress strip is
                                // always replaced by the main layout again.
                                runOnUiThread(returnRes);
                            }
                        };

                        abLayout = (RelativeLayout) findViewById(BASE_LAYOUT_ID);
                        abLayout.setVisibility(View.GONE);

                        progressMain = (RelativeLayout) findViewById(R.id.progressMain);
                        progressMain.setVisibility(View.VISIBLE);

                        params = new RelativeLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, 55);
                        params.setMargins(0, ScreenDims.DEVICE_DISPLAY_HEIGHT - 150, 0, 0);

                        progressMain.setLayoutParams(params);

                        progressBar = (ProgressBar) findViewById(R.id.progressBar);
                        params = new RelativeLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 20, 10);
                        params.setMargins(10, 20, 0, 0);

                        progressBar.setLayoutParams(params);

                        download = new Download();

                        returnRes = new Runnable() {

                            public void run() {

                                progressMain.setVisibility(View.GONE);
                                abLayout.setVisibility(View.VISIBLE);
                            }
                        };
                        Thread thread = new Thread(downloading);
                        thread.start();
                        progressUpdater = new Runnable() {
                            public void run() {
                                progressBar.setProgress(download.downloadPercentage);
                                if (download.downloadPercentage < 100) {
                                    Handler handler = new Handler();

                                    handler.postDelayed(progressUpdater, 100);
                                }
                            }
                        };

                        Handler handler = new Handler();
                        handler.postDelayed(progressUpdater, 100);
                    }
                }
            } else {
                Toast.makeText(this.getBaseContext(),R.string.NoNetworkConnection, Toast.LENGTH_SHORT).show();
            }
        }
	}
	
	/**
	 * Writes the downloaded path into CM_MOVIE and sets IsMovieDataLocal to 1. Single quotes are
	 * doubled so the path stays one SQL string literal: a'b.mp4 is written as 'a''b.mp4'. Any
	 * exception is swallowed and reported as false.
	 */
	private boolean updateVideoTable(long movieID, String fileName) {
		boolean updated = false;
		try {
			String qry1 = "UPDATE CM_MOVIE SET IsMovieDataLocal=1, LocalMovieData='"
					+ fileName.replace("'", "''") + "' WHERE MovieID=" + movieID;
			updated = DatabaseHelper.insertIntoTable(qry1);
		} catch (Exception e) {
		}

		return updated;
	}
	
	/**
	 * Picks the index of the activity to use for mail, trying tests in order: the resolver's
	 * default entry first, then activity class names containing each package fragment in turn. The
	 * first pass that matches wins, and within a pass the lowest index wins. Example: with no
	 * default, ["x.mail.A", "y.email.B"] returns 1, since the ".email." pass runs before ".mail.".
	 * An empty list or no match returns -1.
	 */
	public static int getMailIntentIndex(List<ResolveInfo> list) {
		int index = -1;
		boolean isFound = false;
		if (!isFound) {
			for (int i = 0; i < list.size(); i++) {
				ResolveInfo ri = list.get(i);
				if (ri.isDefault) {
					index = i;
					isFound = true;
					break;
				}
			}
		}

		if (!isFound) {
			for (int i = 0; i < list.size(); i++) {
				ResolveInfo ri = list.get(i);
				if (ri.activityInfo.name.contains("com.android.email.")) {
					index = i;
					isFound = true;
					break;
				}
			}
		}

		if (!isFound) {
			for (int i = 0; i < list.size(); i++) {
				ResolveInfo ri = list.get(i);
				if (ri.activityInfo.name.contains("com.htc.android.mail.")) {
					index = i;
					isFound = true;
					break;
				}
			}
		}

		if (!isFound) {
			for (int i = 0; i < list.size(); i++) {
				ResolveInfo ri = list.get(i);
				if (ri.activityInfo.name.contains(".email.")) {
					index = i;
					isFound = true;
					break;
				}
			}
		}

		if (!isFound) {
			for (int i = 0; i < list.size(); i++) {
				ResolveInfo ri = list.get(i);
				if (ri.activityInfo.name.contains(".mail.")) {
					index = i;
					isFound = true;
					break;
				}
			}
		}

		if (!isFound) {
			for (int i = 0; i < list.size(); i++) {
				ResolveInfo ri = list.get(i);
				if (ri.activityInfo.name.contains(".gmail.")) {
					index = i;
					isFound = true;
					break;
				}
			}
		}

		return index;
	}
	
	/**
	 * Loads the guide's gallery images in TargetSequence order and the guide row itself, then
	 * opens the gallery titled with the guide's title and description and driven by its slideshow
	 * settings. When the guide row is missing, nothing opens.
	 */
	public void showGuidePhotoGallery(long guideID, String customTitleBackgroundImageFN, boolean suppressTitleSubtitleText, boolean mySuppressSubtitleLine) {
		DictionaryEntry[][] imageFNData = DatabaseHelper
				.get("SELECT ImageFN, Caption FROM CM_PHOTOGALLERYIMAGE WHERE "
						+ "OrganizationID= "
						+ appData.appSettings.getOrganizationID()
						+ " and GuideID=" + guideID 
						+ " ORDER BY TargetSequence");
		
		
		DictionaryEntry[][] guideData = DatabaseHelper
				.get("SELECT * FROM CM_GUIDE WHERE GuideID=" + guideID);
		
		

        if (guideData != null && guideData.length > 0) {
            // A fresh vector is set before parsing so that index 0 is this guide and not an entry
            // left from an earlier parse.
            appData.m_Guide = new Vector<CGuide>();
            // The parser fills appData.m_Guide
            new GuideDatabaseParser(guideData);
            CGuide guide = appData.m_Guide.get(0);        
            
            showPhotoGallery(guide.targetTitle, guide.targetDescription, 
            		customTitleBackgroundImageFN, 
            		suppressTitleSubtitleText, 
            		mySuppressSubtitleLine, 
            		imageFNData, 
            		guide.startSlideShow, guide.onlyAllowFlickThru, guide.overrideSlideShowDelay);
       
        }		

	}

	/**
	 * Same as the guide gallery, except the images are keyed by GPMenuItemID and the caller
	 * supplies the title and slideshow options.
	 */
	public void showMenuItemPhotoGallery(long gpMenuItemID, String title, String subtitle, String customTitleBackgroundImageFN, boolean suppressTitleSubtitleText, boolean suppressSubtitleLine, boolean startSlideShow, boolean onlyAllowFlickThru, double overrideSlideShowDelay ) {
		DictionaryEntry[][] imageFNData = null;
		
		imageFNData = DatabaseHelper.get("SELECT ImageFN, Caption "
						+ "FROM CM_PHOTOGALLERYIMAGE WHERE OrganizationID= "
						+ appData.appSettings.getOrganizationID()
						+ " and GPMenuItemID=" + gpMenuItemID 
						+ " ORDER BY TargetSequence");

		showPhotoGallery(title, subtitle, customTitleBackgroundImageFN, suppressTitleSubtitleText, suppressSubtitleLine, imageFNData, startSlideShow, onlyAllowFlickThru, overrideSlideShowDelay);

	}
	
	private Intent photoGallery_intent;
	
	/**
	 * Gallery form of the private method: menu item id 0, not a puzzle, no options string.
	 */
	public void showPhotoGallery(String title, String subtitle, String customTitleBackgroundImageFN, boolean suppressTitleSubtitleText, boolean suppressSubtitleLine, DictionaryEntry[][] imageFNData, boolean startSlideShow, boolean onlyAllowFlickThru, double overrideSlideShowDelay ) {
		showPhotoGallery( 0, title, subtitle, customTitleBackgroundImageFN, suppressTitleSubtitleText, suppressSubtitleLine, imageFNData, startSlideShow, onlyAllowFlickThru, overrideSlideShowDelay, false, null );
	}
	
	/**
	 * Puzzle form: the slideshow flags are false, the delay is 0 and they are never sent, while
	 * the menu item id and options go to PhotoPuzzle.
	 */
	public void showMenuItemPhotoPuzzle(long gpMenuItemID, String title, String subtitle, String customTitleBackgroundImageFN, boolean suppressTitleSubtitleText, boolean suppressSubtitleLine, String menuItemOptions) {
		DictionaryEntry[][] imageFNData = null;
		imageFNData = DatabaseHelper.get("SELECT ImageFN, Caption "
						+ "FROM CM_PHOTOGALLERYIMAGE WHERE OrganizationID= "
						+ appData.appSettings.getOrganizationID()
						+ " and GPMenuItemID=" + gpMenuItemID 
						+ " ORDER BY TargetSequence");

		showPhotoGallery(gpMenuItemID, title, subtitle, customTitleBackgroundImageFN, suppressTitleSubtitleText, suppressSubtitleLine, imageFNData, false, false, 0, true, menuItemOptions );
	}
	
	/**
	 * Builds the image and caption lists and fills photoGallery_intent with every extra except
	 * ImagePaths. It then either starts the activity with the local paths or starts an image
	 * download and returns, leaving onDownloadComplete to finish the launch.
	 */
	private void showPhotoGallery( long menuItemID, 
			String title, 
			String subtitle, 
			String customTitleBackgroundImageFN, 
			boolean suppressTitleSubtitleText, 
			boolean suppressSubtitleLine, 
			DictionaryEntry[][] imageFNData, 
			boolean startSlideShow, 
			boolean onlyAllowFlickThru, 
			double overrideSlideShowDelay, 
			boolean isPuzzle, String menuItemOptions ) {

		listOfImageFileNames = new ArrayList<String>(10);
		listOfCaptions = new ArrayList<String>(10);
		
		// The cap counts database rows, not kept images. With a limit of 10 and row 3 having a
		// null ImageFN, at most 9 images are listed. A non-numeric setting makes parseInt throw.
		int MAX_IMAGES = Integer.parseInt(appData.appSettings
				.getPhotoGalleryMaxImages());
		
		if (imageFNData != null) {
			for (int i = 0; i < imageFNData.length && i < MAX_IMAGES; i++) {	
				if(imageFNData[i][0].value != null){
					String fileName = imageFNData[i][0].value.toString();
					// A null caption is still added so the caption list stays index-aligned with
					// the file names.
					String caption = (imageFNData[i][1].value != null) ? imageFNData[i][1].value.toString() : null;
					listOfImageFileNames.add(fileName);
					listOfCaptions.add(caption);
				}
			}
		}
		
		DLImage dli = new DLImage( this);
		ArrayList<String> imagePaths = null;

		photoGallery_intent = new Intent();
		photoGallery_intent.setClass(getApplicationContext(), isPuzzle ? PhotoPuzzle.class : PhotoGallery.class);    
		photoGallery_intent.putExtra("Title", title);
		photoGallery_intent.putExtra("Subtitle", subtitle);
		photoGallery_intent.putExtra("CustomTitleBackgroundImageFN", customTitleBackgroundImageFN);
		photoGallery_intent.putExtra("SuppressTitleSubtitleText", suppressTitleSubtitleText);
		photoGallery_intent.putExtra("SuppressSubtitleLine", suppressSubtitleLine);
		photoGallery_intent.putExtra("Captions", listOfCaptions);
		if (menuItemOptions != null) {
			photoGallery_intent.putExtra("Options", menuItemOptions);
		}
		
		// Slideshow extras go only to the gallery; the puzzle gets MenuItemID instead.
		if (!isPuzzle) {
			photoGallery_intent.putExtra("StartSlideShow", startSlideShow);
			photoGallery_intent.putExtra("OnlyAllowFlickThru", onlyAllowFlickThru);
			photoGallery_intent.putExtra("OverrideSlideShowDelay", overrideSlideShowDelay);
		} else {
			photoGallery_intent.putExtra("MenuItemID", menuItemID);
		}
		if (listOfImageFileNames != null) {
			imagePaths = dli.getPaths(listOfImageFileNames, true);
			if (imagePaths == null) {			
				// Images are not local yet; the gallery starts from onDownloadComplete
				dli.getPaths( listOfImageFileNames, false, this, this);
				return;
			}
		}
		
        photoGallery_intent.putExtra("ImagePaths", imagePaths);
		startPhotoGallery();
	}

	/**
	 * Ignores the success code and description and resolves the paths again. If they are still
	 * missing, the gallery starts without an ImagePaths extra. It relies on listOfImageFileNames
	 * and photoGallery_intent from the showPhotoGallery call that started the download.
	 */
	@Override
	public void onDownloadComplete(int success, String description) {
        DLImage dli = new DLImage( this);
		ArrayList<String>imagePaths = dli.getPaths(listOfImageFileNames, true);
		
		if (imagePaths != null) {
			photoGallery_intent.putExtra("ImagePaths", imagePaths);
		}		
	
		startPhotoGallery();
    }

    /**
     * Shared by the immediate and the download-completion launch so both use the same slide-left
     * transition.
     */
    private void startPhotoGallery() {
        startActivity( photoGallery_intent );

        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);    
    }
	
	/**
	 * Uses orientation 1 for MiscFormatter.formatTitle.
	 */
	public TextView showTitle(String title, boolean suppressTitleSubtitleText, int widthAdjustment) {
		return showTitle(title,  suppressTitleSubtitleText,  widthAdjustment, 1);
	}
	
	public TextView showTitle(String title, boolean suppressTitleSubtitleText, int widthAdjustment, int orientation) {
		TextView tvTitle = (TextView) findViewById(R.id.maintitle);
		MiscFormatter f = new MiscFormatter();
		f.formatTitle(tvTitle, title, suppressTitleSubtitleText, widthAdjustment, orientation);
		return tvTitle;
	}
	
	public TextView showSubtitle(String subtitle, boolean suppressTitleSubtitleText) {
		TextView tvSubtitle = (TextView) findViewById(R.id.subtitle);
		MiscFormatter f = new MiscFormatter();
		f.formatSubtitle(tvSubtitle, subtitle, suppressTitleSubtitleText);
		return tvSubtitle;
	}
	
	/**
	 * Hides the subtitle bar without setting suppressSubtitleLine, so a later
	 * showProgramTitleBackground call can show it again.
	 */
	public RelativeLayout hideSubtitle() {		
		RelativeLayout rlSubtitle = (RelativeLayout) findViewById(R.id.subtitlay);
		rlSubtitle.setVisibility(View.GONE);
		return rlSubtitle;
	}
	
	public Button showBackButton(String text) {		
		return showBackButton(text, R.id.backbtn );		
	}
	
	/**
	 * Reads programConfig, so it works only after onCreate has set it; the text mode comes from
	 * the program's isBackButtonTextBack setting.
	 */
	public Button showBackButton(String text, int resourceId) {		
		Button backBtn = (Button) findViewById(resourceId);
		MiscFormatter f = new MiscFormatter();
		f.formatBackButton(backBtn, text, programConfig.isBackButtonTextBack);
		return backBtn;
	}
	
	/**
	 * Recycles every bitmap this class keeps in fields before the platform teardown.
	 */
	@Override
	public void onDestroy() {
		ImageTools.recycle(this.titleImagebg);
        ImageTools.recycle(this.titlebgImage);
        ImageTools.recycle(this.backgroundImage);
        ImageTools.recycle(this.subtitleImagebg);
        ImageTools.recycle(this.bmp1);
        ImageTools.recycle(this.bmp);
        this.convertedImage = null;
        super.onDestroy();		
	}

}
