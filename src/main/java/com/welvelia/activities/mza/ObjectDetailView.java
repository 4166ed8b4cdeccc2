/*
 * Shows the detail page for one exhibit object inside the tab bar screen, built from its database
 * row: a title row with an optional guide button, artist, dates and medium labels, a thumbnail, an
 * HTML lower section in a WebView, and wayfinding and tour navigation buttons. onCreate reads the
 * intent extras and loads the object and its page. It then builds either the normal portrait
 * layout or, for ADA tours seen in landscape, a full-screen overlay of large buttons made by
 * buildADAPage. When the object has a thumbnail, a background thread fetches it and then posts
 * runnableObject, which adds the details and the WebView; without a thumbnail that runnable is
 * posted at once. Audio runs through an XCOAudioPlayer whose callbacks swap the subtitle bar and
 * the tour controls, and HTML pages steer the activity through xcoHTMLCommandExecute.
 */
package com.welvelia.activities.mza;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.common.WebViewSupport;
import com.welvelia.activities.controls.GuideList;
import com.welvelia.activities.controls.ShowGuide;
import com.welvelia.activities.controls.ShowPDFContent;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.activities.controls.XCOAudioPlayer;
import com.welvelia.activities.controls.XCOAudioPlayerDelegate;
import com.welvelia.activities.controls.XCOMediaPlayerControlsLayout;
import com.welvelia.activities.gpmenuitems.ParticipantsMenuItem;
import com.welvelia.activities.gpmenuitems.SearchXMenuItem;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.business.objects.CObject;
import com.welvelia.business.objects.CTour;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.dataaccess.db.row.ObjectRow;
import com.welvelia.dataaccess.db.row.TourRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GuideSupport;
import com.welvelia.utilities.OtherAsset;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.WayfindLaunch;
import com.welvelia.utilities.XCOHTMLCommand;
import com.welvelia.utilities.XCOHTMLCommandConsumer;
import com.welvelia.utilities.XCOHTMLPageURLRequestHandler;

import java.util.Date;
import java.util.Vector;

/**
 * The activity passes itself to XCOAudioPlayer as its delegate and to XCOHTMLPageURLRequestHandler
 * as its command consumer, so player events and HTML link commands both come back into this class.
 */
public class ObjectDetailView extends TabBar implements XCOAudioPlayerDelegate, XCOHTMLCommandConsumer {
	/**
	 * Values for mapType; 0 means no map type has been chosen yet.
	 */
	private static final int GOOGLE_MAP = 1;
	private static final int XCO_MAP = 2;
	private static final String TAG = ObjectDetailView.class.getSimpleName();
	private static final Typeface NO_TYPEFACE = null;
	
	/**
	 * Static, so it is shared by every instance; it is set only when GOOGLE_MAP is chosen, to the
	 * first menu item ID of type 22.
	 */
	private static long googleMapMenuItemID;
	private CApplicationData appData = CApplicationData.getInstance();
	/**
	 * Starts at 0, so the map type decision in onCreate runs on each creation.
	 */
	private int mapType = 0;
	private long objectID;
	private long tourID;
	private CTour tour;
	/**
	 * Zero-based position of this object in tourObjectIDs; it drives the "n / total" label and
	 * which prev/next buttons are shown.
	 */
	private int tourIndex;
	private long[] tourObjectIDs;
	ScrollView scView;
	LinearLayout llMain, llInfo, llInfo1, llMiddle;
	RelativeLayout rlTitle, rlTourNavControl, rlSubtitle;
	TextView tvTitle, tvArtist, tvSubtitle, tvDates, tvMedium, tvObjectTitle, tvDescription;
	Button backBtn, nextBtn;
	CObject cobject;
	CHTMLPage lowerHTMLPage;
	String lowerSectionHTMLData;
	private WebView lowerSectionWebView;
	ImageView imgBanner, ivGt, imgLine, ivPhoto;
	ImageButton ibButton_guide;
	boolean doNotShowMap;
	DictionaryEntry[][] locationData;
	/**
	 * Built only when the object has a guideID; the guide button and showGuide read it.
	 */
	private long[] guideIDArray = null;
	private String thumbnailImagePath = null;    
	private XCOAudioPlayer audioPlayer = null;
	private boolean isThreadStarted = false;
	/**
	 * Set from the "NoExitTransition" extra; when true, the base class back animation is turned
	 * off.
	 */
	private boolean noAnimationOnExit;
	/**
	 * True while the large-button overlay is in use; the normal layout views are then not looked
	 * up, so code that touches them checks this flag first.
	 */
	private boolean inADAMode;
	private String myTitle;
	private RelativeLayout rlADA;
	private ImageButton adaPlayButton, adaStopButton, adaPauseButton;
	private BroadcastReceiver myBroadcastReceiver;
	/**
	 * Set by the ADA pause button and cleared by play and stop, so the play button knows to resume
	 * rather than restart.
	 */
	private boolean isAudioPaused;
	/**
	 * lastADAClickDate and lastADAClickView remember the previous ADA tap for the double-tap check
	 * in isADADoubleClick.
	 */
	private Date lastADAClickDate;
	private View lastADAClickView;
	private XCOMediaPlayerControlsLayout audioPlayerControlsLayout = null;
	/**
	 * Raised by playStartupAudio; onDestroy, xcoHTMLCommandExecute and the wayfind button stop the
	 * player only while it is set.
	 */
	private boolean isAudioPlaying;
	private LinearLayout llADAStopPause;
	/**
	 * Created only when autoplay is scheduled, so clearAutoplayHandler can cancel the pending
	 * start when the page is left.
	 */
	private Handler autoplayHandler;
	/**
	 * showPreviousObject passes true here, so stepping back through a tour does not replay the
	 * earlier object's media.
	 */
	private boolean doNotAutoplay;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getExtras() must be non-null; a missing long extra reads as 0, and a TourID of 0 means
		// the object is shown outside a tour.
		objectID = getIntent().getExtras().getLong("ObjectID");
		tourID = getIntent().getExtras().getLong("TourID");
		doNotAutoplay = getIntent().getExtras().getBoolean("DoNotAutoplay");

		// The object and its lower HTML page are loaded before super.onCreate, so the custom title
		// background and page background fields are set before the base class creation runs.
		cobject = (new ObjectRow()).getObject(objectID);
		if (cobject.htmlPageID != 0)
			lowerHTMLPage = HTMLPageRow.getHTMLPage(cobject.htmlPageID);
		customTitleBackgroundImageFN = cobject.customTitleBackgroundImageFN;
		if ((lowerHTMLPage != null) && (lowerHTMLPage.backgroundImageFN != null)) {
			customBackgroundImageFN = lowerHTMLPage.backgroundImageFN;
			pageBackgroundType = PAGEBACKGROUNDTYPE_CUSTOM_IMAGEFN;
		}
		
		try {
			// Static flag on TabBar, set before the base creation so the tab menu is hidden for
			// this screen.
			TabBar.showTabMenu = false;
			super.onCreate(savedInstanceState);
		}
		catch(Exception e) {
				// TODO: update this so it doesn't just exit!
				System.exit(0);
		}
		
		// Any "finish_object_activity" broadcast closes this page; the goBackToMenu and
		// goBackToStart commands send it, so every open object page closes at once. It is
		// unregistered in onDestroy.
		myBroadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context arg0, Intent intent) {
			    String action = intent.getAction();
			    if (action.equals("finish_object_activity"))
			    	finish();
			}

		};
		
		registerReceiver(myBroadcastReceiver, new IntentFilter("finish_object_activity") );

		// Portrait is locked by default; an ADA tour relaxes this to the sensor so that turning
		// the device can reach onConfigurationChanged and switch to the overlay.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Check if the object is part of a tour!
		if (tourID != 0) {
			tourIndex = getIntent().getExtras().getInt("TourIndex");
			tourObjectIDs = getIntent().getExtras().getLongArray("TourObjectIDArray");
			tour = TourRow.getTour(tourID);
			if (tour.isADATour)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		
		// Check if the object detail activity has to be started up in ADA mode...
		inADAMode = getIntent().getExtras().getBoolean("InADAMode");

		// Example: a custom title "Item" with publicReference "12" gives myTitle "Item 12"; with
		// no reference, myTitle is just the title.
		String strPageTitle = getResources().getString(R.string.strExhibit); // default value
		if (cobject.objectPageCustomTitle != null)
			strPageTitle = cobject.objectPageCustomTitle;
		myTitle = strPageTitle;
		if (cobject.publicReference != null)
			myTitle = strPageTitle + " " + cobject.publicReference;
			
		// The controls layout and player are made before the layout branch, so both the ADA
		// overlay and the normal page use the same player.
		audioPlayerControlsLayout = new XCOMediaPlayerControlsLayout(this, true);
		audioPlayer = new XCOAudioPlayer(this, this, this, audioPlayerControlsLayout);
		
		// An ADA tour opened while the device is already in landscape goes straight into ADA mode,
		// without needing the "InADAMode" extra.
		if (!inADAMode && (tour != null) && (tour.isADATour)) {
			// Check if we are in landscape orientation
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				inADAMode = true;
		}

		// The ADA branch goes full-screen, adds the overlay and returns early, so none of the
		// normal views below are set up and autoplay is not scheduled here.
		if (inADAMode) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			buildADAPage();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
			return;
		}

		// Normal page layout
			scView = (ScrollView) findViewById(R.id.sv);
			scView.setVerticalScrollBarEnabled(false);
			scView.setHorizontalScrollBarEnabled(false);

			rlTourNavControl = (RelativeLayout) findViewById(R.id.tournavcontrol);

			
			// Outside a tour the current tab is highlighted; inside a tour the whole base tab
			// layout is hidden.
			if (tourID == 0)
				super.showHighlightedTab(tabIndex);
			else {
				RelativeLayout absTabLayout = (RelativeLayout) findViewById(BASE_LAYOUT_ID);
				absTabLayout.setVisibility(View.GONE);
			}

			doNotShowMap = getIntent().getExtras().getBoolean("DoNotShowMap");
			noAnimationOnExit = getIntent().getExtras().getBoolean("NoExitTransition");
			if (noAnimationOnExit) hasBackAnimation = false;

		
			llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
			// White is used only when the lower HTML page gives no background image; otherwise the
			// custom image set before super.onCreate shows through.
			if ((lowerHTMLPage == null) || (lowerHTMLPage.backgroundImageFN == null))
				llMain.setBackgroundColor(Color.WHITE);
			
			rlTitle = (RelativeLayout) findViewById(R.id.titlay);

			MiscFormatter fmt = new MiscFormatter();
			
			backBtn = (Button) findViewById(R.id.backbtn);
			fmt.formatBackButton(backBtn, null, true);

			tvTitle = (TextView) findViewById(R.id.maintitle);
			fmt.formatTitle(tvTitle, myTitle, false, 0);

		// The query returns rows of TargetTitle, longitude and latitude; only the first row is
		// read below.
		String locationQuery = "select TargetTitle, longitude, latitude from CM_LOCATION where LocationID = " + cobject.locationID;
		locationData = DatabaseHelper.get(locationQuery);
		
		// The wayfind button appears only when a location row exists and the caller did not pass
		// "DoNotShowMap".
		if ((locationData != null) && !doNotShowMap && (locationData.length > 0)) {
			SearchXMenuItem._title = locationData[0][0].value.toString();
			double locationLongitude = Double.parseDouble(locationData[0][1].value.toString());
			double locationLatitude = Double.parseDouble(locationData[0][2].value.toString());
			
			// Determine map type to use
			if (mapType == 0) {
				// Determine whether we should use Google Maps or XCO Map (in case a Google Map menu item exists)
				Vector<Long> idsList = GPMenuItemRow.buildListOfMenuItemIDsWithThisType(22);
				// If any menu item of type 22 exists, GOOGLE_MAP is chosen; with none, XCO_MAP.
				if (idsList.size() > 0)
					mapType = GOOGLE_MAP;
				else
					mapType = XCO_MAP;

				if (mapType == GOOGLE_MAP) {
					googleMapMenuItemID = ((Long) idsList.firstElement()).longValue();

					double objLongitude = 0, objLatitude = 0;

					// Coordinates of (0, 0) mean none. The object's own coordinates win; for
					// example an object at 0,0 whose location has longitude 5 and latitude 10 uses
					// 5 and 10.
					if (cobject.latitude != 0 || cobject.longitude != 0) {
						objLongitude = cobject.longitude;
						objLatitude = cobject.latitude;
					} else if (locationLongitude != 0 || locationLatitude != 0) {
						objLongitude = locationLongitude;
						objLatitude = locationLatitude;
					}

					// If no GPS information is available, link to XCO map
					if (objLongitude == 0 && objLatitude == 0) {
						// Check for existence of XCO Map
						if (GPMenuItemRow.buildListOfMenuItemIDsWithThisType(25).size() > 0)
							mapType = XCO_MAP;
					}
				}
			}
				
			nextBtn = (Button) findViewById(R.id.tourbtn);
			nextBtn.setVisibility(View.VISIBLE);
			nextBtn.setBackgroundResource(R.drawable.button_wayfind);
			nextBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Audio is stopped before the wayfinding map opens, so it does not keep
					// playing under the map.
					if (isAudioPlaying && audioPlayer.getPlayState() != XCOAudioPlayer.STATE_NONE)
						audioPlayer.stop();
					
					WayfindLaunch.launchAppropriateWayfindMap(ObjectDetailView.this, cobject.locationID, 0, objectID, cobject.targetTitle,  cobject.directions);
				}
			});
		}

		// The subtitle bar stays hidden until audioPlayer_readyToPlay puts the player controls
		// into it.
		rlSubtitle = (RelativeLayout) findViewById(R.id.subtitlay);
		rlSubtitle.setVisibility(android.view.View.GONE);
		
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.TRANSPARENT);
		// The object's colour string is applied only when no custom background image is in use;
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		if ((cobject.backgroundColor != null) && ((lowerHTMLPage == null) || (lowerHTMLPage.backgroundImageFN == null)))
			llMiddle.setBackgroundColor(Color.parseColor(cobject.backgroundColor));
		
			LinearLayout llTarget = new LinearLayout(this);
			llTarget.setOrientation(LinearLayout.HORIZONTAL);
			llTarget.setPadding(0, 5, 0, 0); 
			llTarget.setGravity(Gravity.CENTER_VERTICAL);

			LinearLayout titleLayout = new LinearLayout(this);
			titleLayout.setGravity(Gravity.CENTER);
			
			LinearLayout subtitleLayout = new LinearLayout(this);
			subtitleLayout.setGravity(Gravity.CENTER);
			
			String title = cobject.targetTitle;
			String subtitle = cobject.targetDescription;

			boolean suppressSubtitleLine = cobject.suppressSubtitleLine;
			Log.i(TAG, "Suppress Subtitle Line:" + suppressSubtitleLine);
			
			// The title is measured at size 16 and the subtitle at size 15, and the wider of the
			// two, cut to an int, becomes the description width; for example widths 120.7 and 98.2
			// give 120.
			Paint paint = new Paint();
			paint.setTextSize(16);
			paint.setTypeface(NO_TYPEFACE);
				// measureText needs a non-null title, so the object must have a targetTitle.
				float titleWidth = paint.measureText(title);
				float subtitleWidth = 0;
			
				if (subtitle != null) {
					paint.setTypeface(null);
					paint.setTextSize(15);
					subtitleWidth = paint.measureText(subtitle);
				}
				int width=0;
			if (titleWidth>subtitleWidth)
				width= (int) titleWidth;
			else
				width= (int) subtitleWidth;
			tvObjectTitle = new TextView(this);

			if (!suppressSubtitleLine) {
				// Titles of 18 or more characters drop from size 20 to 16; for example, a
				// 20-character title is drawn at 16 and ends with an ellipsis if it still does not
				// fit one line.
				if (title.length() >= 18)
					tvObjectTitle.setTextSize(16); // Reduce font size for long title
				else
					tvObjectTitle.setTextSize(20);
				tvObjectTitle.setEllipsize(TruncateAt.END);
				tvObjectTitle.setSingleLine();
				tvObjectTitle.setText(title);
				tvObjectTitle.setTypeface(NO_TYPEFACE,Typeface.BOLD);
				tvObjectTitle.setGravity(Gravity.CENTER);
				tvObjectTitle.setTextColor(Color.BLACK);
	        	// The title box is 100 pixels narrower than the display, leaving room for the
	        	// guide button.
	        	titleLayout.addView(tvObjectTitle, new LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 100, LayoutParams.WRAP_CONTENT));
			}
			
			// With a guide but the subtitle line suppressed, guideIDArray is still built but
			// neither the title row nor the button is added.
			if (cobject.guideID != 0) { 
				guideIDArray = (new ObjectRow()).buildGuideIDArrayForThisObject(cobject);
				if (!suppressSubtitleLine) {
					LinearLayout llButton_guide = new LinearLayout(this);
					llButton_guide.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					
					ibButton_guide = new ImageButton(this);
					int guideButtonImageId = GuideSupport.getGuideDrawableImageId(cobject.guideID);
					ibButton_guide.setBackgroundResource(guideButtonImageId);
					ibButton_guide.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					ibButton_guide.setOnClickListener(new OnClickListener() {
		                           public void onClick(View v) {
		                        	   // One guide opens directly through showGuide(0); more than
		                        	   // one opens GuideList with the whole ID array.
		                        	   if (guideIDArray.length == 1) {
		                        		   showGuide(0);
		                        	   } else {
		                        		   Log.i(TAG, "guideIDLength:" + guideIDArray.length);
		                        		   Intent guideList_intent = new Intent(ObjectDetailView.this, GuideList.class);
		                        		   guideList_intent.putExtra("GuideTitle", cobject.targetTitle);
		                       		   guideList_intent.putExtra("GuideSubtitle", "");
		                          
		                       		   guideList_intent.putExtra("GuideIDArray", guideIDArray);
		                        		   startActivity(guideList_intent);
		                       		   overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		                        	   }
		                           }
		                    });
					
					llButton_guide.addView(ibButton_guide);
					llTarget.addView(titleLayout,new LayoutParams(
							ScreenDims.DEVICE_DISPLAY_WIDTH - 100, LayoutParams.WRAP_CONTENT));
					
					llTarget.addView(llButton_guide);
					llMiddle.addView(llTarget,new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}
			} else {
				// Without a guide, the title row takes the full display width; if the subtitle
				// line is suppressed, this row is empty.
				llTarget.addView(titleLayout,new LayoutParams(
						ScreenDims.DEVICE_DISPLAY_WIDTH, LayoutParams.WRAP_CONTENT));
				llMiddle.addView(llTarget,new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
		
		if ((cobject.targetDescription != null) && !suppressSubtitleLine) {
			tvDescription = new TextView(this);
			tvDescription.setText(cobject.targetDescription);
			tvDescription.setTextSize(15);
			tvDescription.setTextColor(Color.BLACK);
			tvDescription.setGravity(Gravity.CENTER);
			// The description uses the measured width from above, so it lines up with the title
			// text rather than the screen.
			subtitleLayout.addView(tvDescription,new LayoutParams(width,LayoutParams.WRAP_CONTENT));
			llMiddle.addView(subtitleLayout,new LayoutParams(
					ScreenDims.DEVICE_DISPLAY_WIDTH - 100, LayoutParams.WRAP_CONTENT));
		}

		llInfo = new LinearLayout(this);
        llInfo.setOrientation(LinearLayout.HORIZONTAL);

		// Without a thumbnail, the details are built at once on the UI thread; with one, they are
		// built only after the download thread ends.
		if (cobject.thumbnailImageFN == null)  {
			runOnUiThread(runnableObject);
		} else {

        llInfo1 = new LinearLayout(this);
        llInfo1.setOrientation(LinearLayout.HORIZONTAL);
		llInfo.setPadding(4, 10, 0, 0);

		// Start downloading of object images
		myProgressDialog = ProgressDialog.show(
				this,
				"",
				getResources().getString(R.string.txtLoadingImages),
				true);
		
		// DLImage resolves a local path for the thumbnail; when there is one, a 100-pixel-wide
		// image that opens the full image on tap is put into llInfo, and runnableObject then adds
		// the details beside it.
		Thread downloadThread = new Thread() {
			public void run() {
				DLImage dli = new DLImage(ObjectDetailView.this);
				thumbnailImagePath = dli.getPath(cobject.thumbnailImageFN);
				if (thumbnailImagePath != null) {
					Drawable thumbnailImage = BitmapDrawable.createFromPath(thumbnailImagePath);
					ivPhoto = new ImageView(ObjectDetailView.this);
					ivPhoto.setImageDrawable(thumbnailImage);
					ivPhoto.setOnClickListener(new OnClickListener() {
		                   public void onClick(View v) {
		                          showObjectImage();
		                   }
		            });
					llInfo1.addView(ivPhoto, new LayoutParams(100, LayoutParams.WRAP_CONTENT));
					llInfo.addView(llInfo1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}
				myProgressDialog.dismiss();
				runOnUiThread(runnableObject);
			}	    
		};
		      
		downloadThread.start();
		
		}
		
		// Audio takes priority over movie; the start waits 1000 ms for a standalone object and
		// 4000 ms inside a tour, and clearAutoplayHandler can cancel it before then.
		if (!doNotAutoplay) {
			if ((cobject.autoPlayAudio) && (cobject.audioID != 0)) {
				autoplayHandler = new Handler();
				Log.i(TAG, "Start audio handler");
				autoplayHandler.postDelayed(playStartupAudio, tourID == 0 ? 1000 : 4000);
			} else if ((cobject.autoPlayMovie) && (cobject.movieID != 0)) {
				autoplayHandler = new Handler();
				Log.i(TAG, "Start movie handler");
				autoplayHandler.postDelayed(playStartupMovie, tourID == 0 ? 1000 : 4000);
			}
		}
	}

	/**
	 * This object's page is finished and replaced by a new instance one step back, with no
	 * transition. The button that calls it is hidden at index 0, so tourIndex - 1 stays in range.
	 */
	private void showPreviousObject() {
		clearAutoplayHandler();
		finish();
		Intent intent = new Intent(getApplicationContext(), ObjectDetailView.class);
		intent.putExtra("ObjectID", tourObjectIDs[tourIndex - 1]);
		intent.putExtra("TourID", tourID);
		intent.putExtra("TourIndex", tourIndex-1);
		intent.putExtra("TourObjectIDArray", tourObjectIDs);
		if (doNotShowMap)
			intent.putExtra("DoNotShowMap", doNotShowMap);
		
		intent.putExtra("InADAMode", inADAMode);
		intent.putExtra("DoNotAutoplay", true);
		startActivity(intent); 
		overridePendingTransition(0, 0);
	}

	
	/**
	 * Same as showPreviousObject but one step forward with a slide transition, and autoplay is
	 * left on for the next object.
	 */
	private void showNextObject() {
		clearAutoplayHandler();
		finish();
		Intent intent = new Intent(getApplicationContext(), ObjectDetailView.class);
		intent.putExtra("ObjectID", tourObjectIDs[tourIndex + 1]);
		intent.putExtra("TourID", tourID);
		intent.putExtra("TourIndex", tourIndex + 1);
		intent.putExtra("TourObjectIDArray", tourObjectIDs);
		if (doNotShowMap)
			intent.putExtra("DoNotShowMap", doNotShowMap);
		
		intent.putExtra("InADAMode", inADAMode);
		
		startActivity(intent); 
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
	}
	
	/**
	 * Adds the artist, dates and medium rows to llInfo and then to llMiddle, the HTML lower
	 * section and the tour bar. Everything before the WebView is skipped when
	 * suppressDefaultLabels is set.
	 */
	Runnable runnableObject = new Runnable() {
        
        public void run() {
             
	        LinearLayout llDetails = new LinearLayout(ObjectDetailView.this);
        	llDetails.setOrientation(LinearLayout.VERTICAL);
        	llDetails.setPadding(10,0,0,0);
        	if (!cobject.suppressDefaultLabels) {
        		String sqlQueryArtist = "select A.ArtistName from CMMZA_ARTIST A,CMMZA_OBJECT B where A.ArtistID = B.ArtistID and B.ObjectID= " + cobject.objectID + " and B.OrganizationID = " + appData.appSettings.getOrganizationID();
        		DictionaryEntry[][] artistData = DatabaseHelper.get(sqlQueryArtist);
        		String artistName = null;
        		// A non-null result is taken to hold at least one row, and its first column is the
        		// artist name.
        		if (artistData != null)
        			artistName = artistData[0][0].value.toString();

	        String[] Data = null;
	        String[] attributeTitles = null;

	        	Data = new String[3];
	        	Data[0] = artistName;
	        	Data[1] = cobject.dates;
	        	Data[2] = cobject.medium;
	        	attributeTitles=new String[3];
	        	attributeTitles[0] = getResources().getString(R.string.strArtist);
	        	attributeTitles[1] = getResources().getString(R.string.strDates);
	        	attributeTitles[2] = getResources().getString(R.string.strMedium);
	        
	        // One row is added per non-null value; for example, with dates null only the Artist
	        // and Medium rows appear, each as "Label: " in a 60-pixel column followed by the
	        // value.
	        for (int i = 0; i < attributeTitles.length; i++) {
	        	if (Data[i] != null) {
		        LinearLayout llTitleData = new LinearLayout(ObjectDetailView.this);
		        llTitleData.setOrientation(LinearLayout.HORIZONTAL);
		        llTitleData.setGravity(Gravity.LEFT);
		        
		        TextView tvTitles =new TextView(ObjectDetailView.this);
		        tvTitles.setLayoutParams(new LayoutParams(60,wc));
		        tvTitles.setText(attributeTitles[i] + ": ");
		        tvTitles.setTextSize(14);
		        tvTitles.setTextColor(Color.BLACK);
		        tvTitles.setGravity(Gravity.LEFT);
		        llTitleData.addView(tvTitles);
		        
		        TextView tvData =new TextView(ObjectDetailView.this);
				if (!cobject.suppressDefaultLabels)			        
	       		  	tvData.setLayoutParams(new LayoutParams(140,wc));
		        else
		        	tvData.setLayoutParams(new LayoutParams(200,wc));
	       		tvData.setPadding(5, 0, 0, 0);
			        tvData.setTextSize(14);
			        tvData.setTextColor(Color.BLACK);
			        tvData.setGravity(Gravity.LEFT);
			        tvData.setText(Data[i]);
			        llTitleData.addView(tvData);
			        llDetails.addView(llTitleData,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	        	}
	        } // For Loop Ends
	        llInfo.addView(llDetails,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			llMiddle.addView(llInfo,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			} //endif suppressDefaultLabels
			

			// The page is written to a temp directory for the active program and loaded by file
			// URL into a 320-pixel-wide WebView whose link handler sends commands back to this
			// activity. If any step throws, the WebView is left out, but the 100-pixel spacer
			// below is still added.
			if (lowerHTMLPage != null) {
				try {
					lowerSectionWebView = new WebViewSupport().getConfiguredWebView(ObjectDetailView.this, false, true);		
			    	lowerSectionWebView.setWebViewClient(new XCOHTMLPageURLRequestHandler(ObjectDetailView.this, ObjectDetailView.this));
			     
			    	String htmlPagePath = lowerHTMLPage.buildHTMLPageInTempDirectory(ObjectDetailView.this, CApplicationData.getInstance().activeProgramID);
					lowerSectionWebView.loadUrl("file://" + htmlPagePath);
					llMiddle.setGravity(Gravity.CENTER);
					llMiddle.addView(lowerSectionWebView, new LayoutParams(320, LayoutParams.WRAP_CONTENT));
				} catch (Exception ex) {
				}
				TextView text = new TextView(ObjectDetailView.this);
				text.setHeight(100);
				llMiddle.addView(text);
			}
        	
			// The tour bar shows only in a tour whose controlBarPosition is non-zero; for example,
			// tourIndex 2 of 5 objects reads "3 / 5".
			if ((tourID != 0) && (tour.controlBarPosition != 0)) {
				rlTourNavControl.setVisibility(View.VISIBLE);

				TextView tvInfo = (TextView) findViewById(R.id.tournavinfo);
				tvInfo.setText((tourIndex + 1) + " / " + tourObjectIDs.length);

				Button prevObjectBtn = (Button) findViewById(R.id.tournavprevious);
				// Previous is hidden on the first object and Next on the last; with 5 objects,
				// Next is hidden at tourIndex 4.
				if (tourIndex == 0)
					prevObjectBtn.setVisibility(View.GONE);
				else
					prevObjectBtn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showPreviousObject();
						}
					});
				Button nextObjectBtn = (Button) findViewById(R.id.tournavnext);
				if (tourIndex >= (tourObjectIDs.length - 1))
					nextObjectBtn.setVisibility(View.GONE);
				else
					nextObjectBtn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showNextObject();
						}
					});
			}
        }
    };
    
    
	/**
	 * The scroll reset is posted 50 ms later, so it runs after the layout pass instead of being
	 * undone by it.
	 */
	public void onResume() {
		super.onResume();
	
		new Handler().postDelayed(new Runnable() {
		    public void run() {
			  	ScrollView sv = (ScrollView) findViewById(R.id.sv);
			  	sv.scrollTo(0,0);
		    }
		}, 50L);

	}
        
    /**
     * The receiver, playing audio and any pending autoplay are all released here, so neither a
     * broadcast nor a delayed start reaches a destroyed page.
     */
    public void onDestroy() {
        unregisterReceiver(myBroadcastReceiver);

        if (isAudioPlaying && (audioPlayer.getPlayState() != XCOAudioPlayer.STATE_NONE))
        	audioPlayer.stop();
        
        clearAutoplayHandler();
        
   		super.onDestroy();
    }       
    
    /**
     * Commands are ignored while audio content is still downloading; otherwise playing audio is
     * stopped first and the command name is matched case-insensitively. A name that matches none
     * of the branches does nothing.
     */
    public void xcoHTMLCommandExecute(XCOHTMLCommand command) {
    	if (isAudioPlaying && audioPlayer.downloadingAudioContent)
			Log.e(TAG, "Ignore xco command:" + command.command);
		else	 {
			if (isAudioPlaying && (audioPlayer.getPlayState() != XCOAudioPlayer.STATE_NONE))
		    	audioPlayer.stop();

			if (command.command.equalsIgnoreCase("showImages")) {
    			Log.i(TAG, "Execute show images:" + cobject.imageFN) ;
				if (cobject.imageFN != null)
    				showObjectImage();
    		} else if (command.command.equalsIgnoreCase("playAudio")) {
    			// Audio and movie start after a 250 ms delay on a new Handler, which
    			// clearAutoplayHandler does not cancel.
    			if (cobject.audioID != 0) {
    				Handler audiohandler = new Handler();
    				audiohandler.postDelayed(playStartupAudio, 250);
    			}
    		} else if (command.command.equalsIgnoreCase("playMovie")) {
    			if (cobject.movieID != 0) {
    				Handler movieHandler = new Handler();
    				movieHandler.postDelayed(playStartupMovie, 250);
    			}
    		} else if (command.command.equalsIgnoreCase("showGuide")) {
    			showGuide(command.intValue);
			} else if (command.command.equalsIgnoreCase("showGuide_PhotoGallery")) {
				showGuide_PhotoGallery(command.intValue);
			} else if (command.command.equalsIgnoreCase("showGuide_PlayAudio")) {
				showGuide_PlayAudio(command.intValue);
			} else if (command.command.equalsIgnoreCase("showGuide_PlayMovie")) {
				showGuide_PlayMovie(command.intValue);
			} else if (command.command.equalsIgnoreCase("goBack")) {
				goBack();
			} else if (command.command.equalsIgnoreCase("showPDF")){
				showPDF();
			} else if (command.command.equalsIgnoreCase("showWebPage")){
				showWebPage(command.strValue);
			} else if (command.command.equalsIgnoreCase("showObject")){
				showObject(command.longValue);
			} else if (command.command.equalsIgnoreCase("goBackToStart")){
				// goBackToStart closes both the tour screens and all object pages; goBackToMenu
				// closes only the object pages.
				Intent intent = new Intent("finish_tour_activity");
				sendBroadcast(intent);
				Intent intent1 = new Intent("finish_object_activity");
				sendBroadcast(intent1);
			} else if (command.command.equalsIgnoreCase("goBackToMenu")){
				Intent intent = new Intent("finish_object_activity");
				sendBroadcast(intent);
			} else if (command.command.equalsIgnoreCase("showParticipants")) {
				// Search types 0, 1 and 2 are passed to ParticipantsMenuItem for plain, company
				// and first-and-last-name searches, each with the command's string value.
				showParticipants(0, command.strValue);
			} else if (command.command.equalsIgnoreCase("showParticipantsByCompany")) {
				showParticipants(1, command.strValue);
			} else if (command.command.equalsIgnoreCase("showParticipantsByFirstAndLastName")) {
				showParticipants(2, command.strValue);
			}
		}
	}
    	
    										
    /**
     * Both the main and the alternate image file names are passed; the viewer opens with a slide
     * transition.
     */
    private void showObjectImage() {
  		Intent imageGen_intent = new Intent(this, ObjectImageView.class);
		imageGen_intent.putExtra("imageFN", cobject.imageFN);
		imageGen_intent.putExtra("alternateImageFN", cobject.alternateImageFN);
		startActivity(imageGen_intent);
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right); 
    }

    private void showObject(long objectID){
    	// Only objects that exist are opened. TourID is carried over with a one-object ID array,
    	// so the new page has no previous/next navigation.
    	if (ObjectRow.exists(objectID)){
    		Intent showObject_Intent = new Intent(this, ObjectDetailView.class);
    		showObject_Intent.putExtra("ObjectID", objectID);
    		if (tourID != 0) {
    			showObject_Intent.putExtra("TourID", tourID);
    			showObject_Intent.putExtra("TourIndex", 0);
    			showObject_Intent.putExtra("TourObjectIDArray", new long[] { objectID });
    		}

    		// No "DoNotAutoplay" extra is passed, so the opened object may autoplay its media.
    		startActivity(showObject_Intent);
    		overridePendingTransition(R.anim.slide_left, R.anim.slide_right); 
    	}
    }
    
    /**
     * The URL from the HTML command is passed unchanged as the "WebContent" extra.
     */
    private void showWebPage(String url){
    	Intent showWebPage =new Intent(this, ShowWebView.class);
   	    showWebPage.putExtra("WebContent", url);
   	    startActivity(showWebPage);
   	    overridePendingTransition(R.anim.slide_left, R.anim.slide_right); 
    }
    
   /**
    * Nothing happens without a PDF file name. A PDF that is not local shows a progress popup,
    * which is handed to ShowPDFContent; the load then starts 500 ms later.
    */
   private void showPDF(){
    	if (cobject.pdfFN != null){
    		OtherAsset pdfAsset = new OtherAsset(this);
    		boolean isLocal = pdfAsset.isLocal(cobject.pdfFN);
    		if (!isLocal)
       			showProgressPopup(getResources().getString(R.string.txtLoadingPDF));
       		
   			ShowPDFContent showPDF = new ShowPDFContent(this, cobject.pdfFN, !isLocal ? progressPopupWindow : null);
	   		new Handler().postDelayed(showPDF, 500L);
	   	}
    }
   

   /**
    * Use when "showGuide" action is executed from the object page
    */
   private void showGuide(int index) {
   	showGuide(index, false, false);
   }

   private void showGuide_PlayAudio(int index) {
   	showGuide(index, true, false);
   }
   
	private void showGuide_PlayMovie(int index) {
		showGuide(index, false, true);
	}
   
   /**
    * Index 0 always means the object's own guide; other indexes come from guideIDArray only for a
    * plain show. For example, showGuide_PlayAudio(2) gives ID 0 and opens nothing.
    */
   private void showGuide(int index, boolean playAudio, boolean playMovie) {
		long myGuideID = 0;
		
		if (index == 0) {
			myGuideID = cobject.guideID;
		} else if ((guideIDArray != null) && (index < guideIDArray.length) && !playAudio && !playMovie){
			myGuideID = guideIDArray[index];
		}
		if (myGuideID != 0) {
		   	Intent guide_intent = new Intent(this, ShowGuide.class);
			guide_intent.putExtra("GuideTitle", "");
			guide_intent.putExtra("GuideSubtitle", "");
			guide_intent.putExtra("GuideID", myGuideID);
			if (playAudio)
				guide_intent.putExtra("PlayFirstAudioOnStart", true);
			else if (playMovie)
				guide_intent.putExtra("PlayFirstMovieOnStart", true);
			
			startActivity(guide_intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right); 
		}
	}
   
   /**
    * Only index 0 resolves to a guide; any other index passes guide ID 0. The custom title
    * background is passed along with a flag for whether it exists.
    */
   private void showGuide_PhotoGallery(int index) {
		long myGuideID = 0;
		if (index == 0)
			myGuideID = cobject.guideID;
		
		showGuidePhotoGallery(myGuideID, cobject.customTitleBackgroundImageFN, cobject.customTitleBackgroundImageFN != null, true);
   }
   

  	private void showParticipants(int searchType, String searchText) {
  		Intent participants_intent = new Intent(this, ParticipantsMenuItem.class);

  		// The first menu item of type 48 is used; if there is none, nothing opens.
  		Vector<Long> ids = GPMenuItemRow.buildListOfMenuItemIDsWithThisType(48);
  		if ((ids != null) && (ids.size() > 0)) {
  			long menuItemID = (Long) ids.elementAt(0);
  			
  			participants_intent.putExtra("MenuItemID", menuItemID);
  			participants_intent.putExtra("PresetSearchType", searchType);
  			participants_intent.putExtra("PresetSearchText", searchText);

  			startActivity(participants_intent);
  			overridePendingTransition(R.anim.slide_left, R.anim.slide_right); 
  		}
  	}
    
  	
  	/**
  	 * Marks isThreadStarted, then fetches the movie if needed and plays it.
  	 */
  	Runnable playStartupMovie  = new Runnable() {
        public void run() {
        	isThreadStarted = true;
        	getAndPlayMovie(cobject.movieID);	
       }
     };

     /**
      * clearSubtitleLine resets isAudioPlaying, so it is raised again right after. If prepare
      * reports the audio ID missing, the tour bar comes back at once; otherwise the
      * audioPlayer_readyToPlay callback shows the controls and starts playing.
      */
     Runnable playStartupAudio  = new Runnable() {
         public void run() {
        	clearSubtitleLine();
         	isAudioPlaying = true;
         	
        	boolean audioIDPresent = audioPlayer.prepare(cobject.audioID);
         	if (!audioIDPresent)
         		restoreSubtitleLine();
        }
     };

	/**
	 * removeCallbacks only drops runnables posted through autoplayHandler itself; starts posted by
	 * HTML commands or the ADA play button go through other Handlers and are not removed here.
	 */
	private void clearAutoplayHandler() {
		if (autoplayHandler != null) {
			autoplayHandler.removeCallbacks(playStartupAudio);
			autoplayHandler.removeCallbacks(playStartupMovie);
		}
	}

	/**
	 * When no CM_MOVIE row exists, a content download is requested first; playVideo is called
	 * either way.
	 */
	private void getAndPlayMovie(long movieID) {
		//check if the movie is already present
		String queryMovie = "Select MovieID from CM_MOVIE WHERE MovieID=" + movieID;
		DictionaryEntry[][] movieRecord = DatabaseHelper.get(queryMovie);
		if (movieRecord == null)
			CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_MOVIE, Long.toString(movieID), this);

		playVideo(movieID);
	}
    
    /**
     * In ADA mode the play button is swapped for stop and pause; otherwise the controls are put
     * into the subtitle bar and faded in. If play() fails, the tour bar is restored.
     */
    public void audioPlayer_readyToPlay() {
    	audioPlayerControlsLayout.resetDimensions();
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
    			audioPlayerControlsLayout.playerControlsWidth, 
    			audioPlayerControlsLayout.playerControlsHeight);  
    	    
    	params.setMargins(0, 0, 0, 0);
    	
    	if (inADAMode) {
    		adaPlayButton.setVisibility(View.GONE);
    		llADAStopPause.setVisibility(View.VISIBLE);
    	} else {
    		rlSubtitle.setVisibility(View.GONE); // Setting this to gone to refresh (redraw) the subtitle box
			rlSubtitle.addView(audioPlayerControlsLayout, params);
	        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
	        rlSubtitle.startAnimation(myFadeInAnimation);
			rlSubtitle.setVisibility(View.VISIBLE); // Now set to visible
			audioPlayerControlsLayout.setVisibility(View.VISIBLE);
		      audioPlayerControlsLayout.refreshLayout();
    	}
  	
    	if (!audioPlayer.play())
    		restoreSubtitleLine();
    }
    
    /**
     * When playback finishes, the controls are removed and the tour bar comes back.
     */
    public void audioPlayer_playCompleted() {
    	restoreSubtitleLine();
    }
    
    /**
     * Inside a tour, the tour bar fades out while audio plays, since the subtitle bar takes over.
     */
    private void clearSubtitleLine() {
    	if (tourID != 0) {
	        Animation myFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
			if (rlTourNavControl != null) {
				rlTourNavControl.startAnimation(myFadeOutAnimation);
				rlTourNavControl.setVisibility(android.view.View.GONE);
			}
    	}

    	isAudioPlaying = false;
    }

    /**
     * The subtitle bar is touched only outside ADA mode, where it was created; the player controls
     * are removed from it so the next readyToPlay can add them again.
     */
    private void restoreSubtitleLine() {
    	if (!inADAMode) {
    		// Fade out the audio player controls
    		Animation myFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
    		rlSubtitle.startAnimation(myFadeOutAnimation);
    
    		audioPlayerControlsLayout.setVisibility(View.GONE);
			rlSubtitle.setVisibility(android.view.View.GONE);
		
			rlSubtitle.removeView(audioPlayerControlsLayout);
    	}
    	
    	if (tourID != 0) {
	        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
			if (rlTourNavControl != null) {
				rlTourNavControl.startAnimation(myFadeInAnimation);
				rlTourNavControl.setVisibility(View.VISIBLE);
			}
		}
    }

    /**
     * Any active playback is stopped when the page leaves the foreground; onStop does the same
     * check.
     */
    public void onPause() {
    	if (audioPlayer.getPlayState() != XCOAudioPlayer.STATE_NONE)
        	audioPlayer.stop();
		super.onPause();
	}
	
    public void onStop() {
    	if (audioPlayer.getPlayState() != XCOAudioPlayer.STATE_NONE)
    		audioPlayer.stop();
    	super.onStop();
	}
    
    
	/**
	 * pauseAudio, stopAudio and resumePausedAudio each do nothing when there is no player or it is
	 * in STATE_NONE.
	 */
	public void pauseAudio() {
		if (audioPlayer != null) {
			if (audioPlayer.getPlayState() != XCOAudioPlayer.STATE_NONE)
				audioPlayer.pause();
		}
	}

	public void stopAudio() {
		if (audioPlayer != null) {
			if (audioPlayer.getPlayState() != XCOAudioPlayer.STATE_NONE)
				audioPlayer.stop();
		}
	}
	
	public void resumePausedAudio() {
		if (audioPlayer != null) {
			if (audioPlayer.getPlayState() != XCOAudioPlayer.STATE_NONE) {
				Log.e(TAG, "Pause - Resume");
				audioPlayer.pauseResume();
			}
		}
	}
	
	/**
	 * Only ADA tours react here. Landscape hides the normal views and the tour bar, goes
	 * full-screen, cancels pending autoplay unless audio is playing, builds the overlay and locks
	 * landscape.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	  Log.i(TAG, "Configuration changed") ;
	  
	  if ((tourID == 0) || !tour.isADATour)
		  return;
	  
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
       	inADAMode = true;
 
        	if (rlTitle != null)
        		rlTitle.setVisibility(View.GONE);

        	if (llMiddle != null)
        		llMiddle.setVisibility(View.GONE);

        	if ((tourID != 0) && (tour.controlBarPosition != 0) && (rlTourNavControl != null))
        		rlTourNavControl.setVisibility(View.GONE);

        	getWindow().setFlags(
        	    WindowManager.LayoutParams.FLAG_FULLSCREEN,
        	    WindowManager.LayoutParams.FLAG_FULLSCREEN);
       
        	if (!isAudioPlaying)
        		clearAutoplayHandler();
       
        	buildADAPage();
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else if (!inADAMode) {
       	inADAMode = false;
       	removeADAPage();
       	      
       	rlTitle.setVisibility(View.VISIBLE);
       	llMiddle.setVisibility(View.VISIBLE);
       	
        if ((tourID != 0) && (tour.controlBarPosition != 0) && !isAudioPlaying)
        	rlTourNavControl.setVisibility(View.VISIBLE);
      }
 	}

	/**
	 * The overlay is detached from its parent and the reference cleared, so a later buildADAPage
	 * adds a fresh one.
	 */
	private void removeADAPage() {
		if (rlADA != null) {
			((ViewGroup) rlADA.getParent()).removeView(rlADA);
			rlADA = null;
		}
	}

	/**
	 * The overlay is added on top of the current content rather than replacing it. Done, Previous
	 * and Next each need a double tap, and Previous and Next are hidden at the ends of the tour
	 * just as in the normal tour bar.
	 */
	private void buildADAPage() {
		  // inflate the layout
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.object_ada_page, null);
		
		rlADA = (RelativeLayout) view.findViewById(R.id.object_ada_page);

		TextView tvTitle = (TextView) view.findViewById(R.id.adaTitle);
		tvTitle.setText(myTitle);
		
		// Place the object on top of the screen!  
		getWindow().addContentView(rlADA, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		Button doneButton = (Button) view.findViewById(R.id.adaDoneButton);
		doneButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isADADoubleClick(v))
					goBack();
			}
		});
		
		ImageButton previousButton = (ImageButton) view.findViewById(R.id.adaPreviousButton);
		if (tourIndex == 0)
			previousButton.setVisibility(View.GONE);
		else
			previousButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isADADoubleClick(v))
					showPreviousObject();
			}
		});

		ImageButton nextButton = (ImageButton) view.findViewById(R.id.adaNextButton);
		
		Log.e(TAG, "Configure Next click1");
		if (tourIndex >= (tourObjectIDs.length - 1))
			nextButton.setVisibility(View.GONE);
		else  {
			Log.e(TAG, "Configure Next click2");
			nextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Log.e(TAG, "Clock next");
				if (isADADoubleClick(v))
					showNextObject();
			}
		});
		}
		
		// map buttons for the audio player
		adaPlayButton = (ImageButton) view.findViewById(R.id.adaPlayButton);
		adaStopButton = (ImageButton) view.findViewById(R.id.adaStopButton);
		adaPauseButton = (ImageButton) view.findViewById(R.id.adaPauseButton);

		
		llADAStopPause = (LinearLayout) view.findViewById(R.id.adaStopPause);
		// When the overlay is built during playback, it opens with stop and pause shown instead of
		// play.
		if (isAudioPlaying) {
			adaPlayButton.setVisibility(View.GONE);
			llADAStopPause.setVisibility(View.VISIBLE);
		}
		
		// A paused track is resumed; otherwise playback starts fresh 250 ms later. Either way the
		// play button gives way to stop and pause.
		adaPlayButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Start or resume audio
				if (isAudioPaused)
					resumePausedAudio();
				else {
					Handler audiohandler = new Handler();
					audiohandler.postDelayed(playStartupAudio, 250);
				}

				adaPlayButton.setVisibility(View.GONE);
				llADAStopPause.setVisibility(View.VISIBLE);
				
				isAudioPaused = false;
			}
		});

		adaStopButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				stopAudio();
				adaPlayButton.setVisibility(View.VISIBLE);
				llADAStopPause.setVisibility(View.GONE);

				isAudioPaused = false;
			}
		});

		adaPauseButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pauseAudio();
				adaPlayButton.setVisibility(View.VISIBLE);
				llADAStopPause.setVisibility(View.GONE);

				isAudioPaused = true;
			}
		});
	}

	/**
	 * Every tap vibrates for 250 ms. A tap counts as a double tap when the same view was tapped
	 * less than 750 ms before; for example, taps at 0 and 500 ms return true, while a tap at 900
	 * ms returns false and becomes the new first tap. A true result leaves the stored tap
	 * unchanged.
	 */
	private boolean isADADoubleClick(View v) {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(250);

		if (    (lastADAClickView != null) &&
				(lastADAClickView.equals(v)) &&
				(lastADAClickDate != null) &&
				((new Date().getTime() - lastADAClickDate.getTime()) < 750) )
			return true;
		else {
			lastADAClickView = v;
			lastADAClickDate = new Date();
				
			return false;
		}
	}
}
