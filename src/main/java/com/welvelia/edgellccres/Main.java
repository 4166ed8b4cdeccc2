/*
 * Runs the app's startup screen, deciding whether the app can start, whether it needs fresh
 * content, and which screen opens next. onCreate checks external storage, then after 500 ms
 * prepareAndRefresh sets up storage, the local database, push registration and the GPS opt-in. It
 * then either uses the local data or starts RefreshCS2ContentAsAsynchTask, whose onSynchDone
 * callback continues the flow. Both paths reach createAndAddGoButton, which shows Go and settings
 * buttons or calls getStarted directly; getStarted picks the active program and AfterParsing opens
 * the next activity and finishes this one. The isParsingCompleted flag gates these steps, and
 * shared state lives in the CApplicationData singleton and static AppConstants fields.
 */
package com.welvelia.edgellccres;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.c2dm.C2DMessaging;
import com.welvelia.activities.common.AppInternalSettingsPage;
import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.activities.common.MultiProgram;
import com.welvelia.activities.common.OnSynchDoneListener;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.gpmenuitems.MyLocationListener;
import com.welvelia.activities.gpmenuitems.SelectProgramMenuItem;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.activities.intropages.GetEmailIntroPage;
import com.welvelia.activities.intropages.GetSeatIntroPage;
import com.welvelia.activities.intropages.GuideIntroPage;
import com.welvelia.activities.intropages.InfoIntroPage;
import com.welvelia.activities.intropages.OptInIntroPage;
import com.welvelia.activities.intropages.PromoIntroPage;
import com.welvelia.activities.intropages.RegisterIntroPage;
import com.welvelia.activities.intropages.SearchForStoreIntroPage;
import com.welvelia.activities.intropages.VisitLengthIntroPage;
import com.welvelia.activities.intropages.WelcomePage;
import com.welvelia.activities.intropages.map.MapIntroPage;
import com.welvelia.activities.intropages.survey.SurveyIntroPage;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;
import com.welvelia.dataaccess.db.parsers.ProgramDatabaseParser;
import com.welvelia.dataaccess.db.row.CustomerResponseRow;
import com.welvelia.dataaccess.db.row.LivePhotoMovieCaptureRow;
import com.welvelia.dataaccess.db.row.RequestLogRow;
import com.welvelia.dataaccess.db.row.SurveyResponseRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.xmlparsers.ParseApplicationSettings;
import com.welvelia.refresh.RefreshCS2ContentAsAsynchTask;
import com.welvelia.utilities.ActivityLocationListener;
import com.welvelia.utilities.AndroidVersion;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.LocationServices;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.Utilities;
import com.welvelia.utilities.XCOToast;

import java.io.File;
import java.util.Date;
import java.util.Vector;

/**
 * Class with implementation to display the intro screen.
 * Handles connectivity check and offline mode reset database
 */
public class Main extends Activity implements ActivityLocationListener, OnSynchDoneListener {

	private static final String TAG = Main.class.getSimpleName ();

	private ProgressBar progressBar;


	private TextView tvProgressTitle;
	private TextView tvProgressSubtitle;
	private TextView tvVersionText;

	private String progressTitle;
	private String progressSubtitle;
	/**
	 * Kept as a float but cast to int for the progress bar, so 42.9 shows as 42.
	 */
	private float progressStatus;
	private RelativeLayout rlProgress           = null;
	private RelativeLayout rlRefreshPrompt      = null;
	private TextView tvRefreshPrompt            = null;

	private AlertDialog.Builder SdcardPopup;
	private AlertDialog sdalert;

	private ProgressDialog progressdialog;

	private AlertDialog.Builder alertDialogForNoRunningWithoutDatabase;
	private AlertDialog.Builder VersionError;
	private AlertDialog.Builder locationServicesOptInPopup;
	private AlertDialog alertForNoRunningWithoutDatabasePopup;
	private AlertDialog alertVersion;
	private AlertDialog alertLocationServicesOptInPopup;

	private ImageButton Iconbtn;
	/**
	 * Set true when there is a network or a database file already exists on storage; false stops
	 * prepareAndRefresh before any database work.
	 */
	private boolean hasConnectionOrMayRunOffLine = false;
	/**
	 * Set by the refresh callbacks, by the local-data path and by the Go button; getStarted does
	 * nothing while it is false.
	 */
	public boolean isParsingCompleted = false;
	
	// For launching the app via notification
	private long startUpViaNotificationID = 0;

	/**
	 * Zero means ScreenDims supplied no image, and onCreate then falls back to a built-in image
	 * chosen by Android version.
	 */
	private int defaultImageId = 0;
	private Handler backhandler;
	private Handler refreshHandler;
	private Handler connectionStateCheckHandler;
	private Thread refreshProcessThread;
	private String currentVersion;
	private RelativeLayout.LayoutParams params;
	/**
	 * Read from the launching intent; it forces a refresh only together with
	 * appSettings.isAllRefresh.
	 */
	private boolean enableAllRefresh = false;

	/**
	 * Static reference to the most recent Main instance, assigned in onCreate.
	 */
	public static Activity myActivity;
	public static String strAppName;
	public String strConnErrMsg;
	public String strNoPrograms;

	/**
	 * Overwritten by GettingYourLocation and initiateFindingLocation each time they read the
	 * telephony ID.
	 */
	public static String DeviceId = null;
	private Location location = null;
	/**
	 * Assigned only by initiateFindingLocation; GettingYourLocation uses a local variable of the
	 * same name, so AfterParsing stops only the listener created here.
	 */
	MyLocationListener locListener;
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);

		// init screen dims
		WindowManager wm = (WindowManager) getSystemService (Context.WINDOW_SERVICE);
		// Screen sizes must be set before anything reads ScreenDims, such as
		// getImageDefaultResource below and the button layout in createAndAddGoButton.
		ScreenDims.init (this.getResources (), wm.getDefaultDisplay ());

		// init version info
		AndroidVersion.setVersionInfo ();

		// getBoolean returns false when the extra is absent, so a normal launch leaves all-refresh
		// off.
		if (getIntent ().getExtras () != null) {
			enableAllRefresh = getIntent ().getExtras ().getBoolean ("EnableAllRefresh");
		}

		myActivity = this;
		
		if (getIntent ().getExtras () != null) {
			// getLong returns 0 when the extra is absent, which is why the startup checks treat a
			// value of 0 or less as "not launched from a notification".
			startUpViaNotificationID = getIntent ().getExtras ().getLong ("NotificationID");
		}
		Log.i (TAG, "Startup notificationID:" + startUpViaNotificationID);

		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		// This interim layout is shown only until prepareAndRefresh replaces it with
		// R.layout.main.
		RelativeLayout maindup = (RelativeLayout) getLayoutInflater ().inflate (R.layout.maindup, null);
		defaultImageId = ScreenDims.getImageDefaultResource ();
		if (defaultImageId == 0) {
			defaultImageId = AndroidVersion.isAtLeastV3 () ? R.drawable.imagedefaulthd : R.drawable.imagedefault;
		}
		maindup.setBackgroundResource (defaultImageId);
		setContentView (maindup);
		strConnErrMsg = getResources ().getString (R.string.txtConnectionFailure);
		strNoPrograms = getResources ().getString (R.string.txtNoProgramsAvailable);

		SelectProgramMenuItem.isParsingFromMenuItems = false;
		CApplicationData.isTabBarVisible = false;

		Log.i (TAG, "External Storage State:" + Environment.getExternalStorageState ().toString ());
		// Startup continues only when the storage state is "mounted", which is writable;
		// read-only, checking or any other state goes to the exit popup.
		if (Environment.getExternalStorageState ().toString ().equalsIgnoreCase (Environment.MEDIA_MOUNTED) 
				&& !Environment.getExternalStorageState ().toString ().equalsIgnoreCase (Environment.MEDIA_CHECKING) 
				&& !Environment.getExternalStorageState ().toString ().equalsIgnoreCase (Environment.MEDIA_MOUNTED_READ_ONLY)) {
			// Force close database
			DatabaseHelper.forceCloseDatabase ();

			// The TextView is used only to resolve the app_name string into strAppName, which
			// names the storage directories used below.
			TextView appName = new TextView (this);
			appName.setText (R.string.app_name);
			strAppName = appName.getText ().toString ();
			// getExternalCacheDir exists only from API level 8, so older devices get the
			// equivalent cache path built by hand.
			if (AndroidVersion.myAPILevel < 8) {
				AppConstants.SDCARD_ROOT = Environment.getExternalStorageDirectory () + "/Android/data/" + getApplicationContext ().getPackageName () + "/cache/";
			}
			else {
				AppConstants.SDCARD_ROOT = getApplicationContext ().getExternalCacheDir () + "/";
			}
			Log.i (TAG, "SDCard Root=" + AppConstants.SDCARD_ROOT);
			FilesStorage.deleteLegacyDirectories (strAppName);

			backhandler = new Handler ();
			// Runs prepareAndRefresh on the main thread after 500 ms, so onCreate returns and the
			// interim layout can be drawn before the heavy setup.
			backhandler.postDelayed (prepareAndRefresh, 500);
		}
		else {
			SdcardPopup = new AlertDialog.Builder (this);
			SdcardPopup.setMessage (R.string.sdcard);
			sdalert = SdcardPopup.create ();
			SdcardPopup.setNegativeButton (R.string.Ok, new DialogInterface.OnClickListener () {

				public void onClick (DialogInterface dialog, int which) {

					sdalert.dismiss ();
					// System.exit ends the whole process, not just this activity, because the app
					// cannot run without external storage.
					System.exit (0);
				}
			});

			// show() on the builder creates and displays a dialog that includes the OK button
			// added above.
			SdcardPopup.show ();
		}
	}

	
	/**
	 * Does the main startup work on the UI thread. It switches to the full layout, sets the device
	 * ID and storage folders, checks connectivity, and then prepares the database. At the end it
	 * either launches with local data or schedules the refresh runnable.
	 */
	Runnable prepareAndRefresh = new Runnable () {
		public void run () {
			RelativeLayout main = (RelativeLayout) getLayoutInflater ().inflate (R.layout.main, null);
			main.setBackgroundResource (defaultImageId);
			setContentView (main);

			// Runs first so AppConstants.DEVICE_ID is set before any later step that uses it.
			initializeDeviceID ();

			FilesStorage.CreateStorageDirs (strAppName);		//	Create storage directories

			hasConnectionOrMayRunOffLine = true;

			/* Check connectivity */
			refreshHandler = new Handler ();
			boolean isConnectedToNetwork;
			ConnectivityManager connec = (ConnectivityManager) getSystemService (CONNECTIVITY_SERVICE);
			// A null active network, or one that is unavailable or not connected, counts as
			// offline.
			isConnectedToNetwork = (connec.getActiveNetworkInfo () != null && connec.getActiveNetworkInfo ().isAvailable () && connec.getActiveNetworkInfo ().isConnected ());
			if (isConnectedToNetwork) {
				hasConnectionOrMayRunOffLine = true;	
				Tools.print (getResources ().getString (R.string.txtInternetAvailable));
			}
			else {
				// Offline startup is allowed only when a database from an earlier run exists in
				// the storage root.
				File database = new File (FilesStorage.ROOT_DIR + AppConstants.DATABASE_NAME);					//CHECK FOR EXISTING DATABASE 
				if (database.exists ()) {
					hasConnectionOrMayRunOffLine = true;
				}
				else {
					//if no internet connection and no database exists, popup and close application
					Tools.print (getResources ().getString (R.string.txtInternetNotAvailable));
					// The popup's OK button finishes the activity, and the false flag skips
					// everything below.
					hasConnectionOrMayRunOffLine = false;
					alertDialogForNoRunningWithoutDatabase = new AlertDialog.Builder (Main.this);
					alertDialogForNoRunningWithoutDatabase.setMessage (R.string.noConnectivityNoDatabase);
					alertForNoRunningWithoutDatabasePopup = alertDialogForNoRunningWithoutDatabase.create ();
					alertDialogForNoRunningWithoutDatabase.setNegativeButton (R.string.Ok, new DialogInterface.OnClickListener () {
						public void onClick(DialogInterface dialog, int which)
						{
							alertForNoRunningWithoutDatabasePopup.dismiss ();
							finish ();
						}
					});
					alertDialogForNoRunningWithoutDatabase.show ();
				}
			}

			if (hasConnectionOrMayRunOffLine) {
				// Devices below the minimum API level get only an error dialog that closes the
				// activity.
				if (AndroidVersion.isBelowMinAPILevel ()) {		// Check Android version
					displayAndroidVersionErrorMessage ();
				}
				else {								
					//Get App Data
					CApplicationData appData = CApplicationData.getInstance ();

					// The parser object is not kept; the settings read just below come from
					// appData.appSettings.
					new ParseApplicationSettings (getResources ().openRawResource (R.raw.application_settings));

					AppConstants.IS_OFFLINE_MODE = appData.appSettings.getRunInOfflineMode ();
					Tools.print (getResources ().getString (R.string.txtOfflineMsg) + AppConstants.IS_OFFLINE_MODE);

					// Additions for creating database, reseting the database and resetting application state on
					// new version upgrades
					//
					Tools.print (getResources ().getString (R.string.txtResetDbMsg) + AppConstants.RESET_DB_ON_START_UP);

					// Check for presence of the database file
					// Place the database on the sdcard and continue as before with checking for
					// new DB version, new install and copying new DB if required.....
					//
					DatabaseHelper dbHelper = new DatabaseHelper (Main.this);
					// Order matters here: the file must exist before its schema version is
					// compared, and both must be done before the new-install check and the table
					// clean-up that follow.
					dbHelper.checkDBFilePresentCopyFromAssetsIfNot (strAppName);

					// Check for new database Version, copy new one if new version is present
					//
					dbHelper.checkForNewDBSchemaVersionDeleteAndInstallNew (
							CApplicationData.getInstance ().appSettings.getDBSchemaVersion (), strAppName);

					// Check for new app installation
					//
					// 	.... Only clear and install the new database if the OrgID is set in the Plist....
					//			OrgID might not be set if using the application settings XML ...
					if (appData.appSettings.isOrgIDSetInPlist ()) {
						dbHelper.checkForNewAppInstallationClearAndInstallNew (strAppName);
					}

					// These clean-ups run before the NEW_SESSION row is inserted below, so that
					// new row is not removed by them.
					RequestLogRow.deleteDataInOA_RequestLog ();
					CustomerResponseRow.deleteDataInOA_CustomerResponses ();
					SurveyResponseRow.deleteDataInOA_SurveyResponses ();
					LivePhotoMovieCaptureRow lpmc = new LivePhotoMovieCaptureRow ();
					lpmc.purgeUploaded ();

					//Changes for handling application settings
					XCOSystemRow.OverrideAppDataWithSystemTableSettings ();

					getC2DMRegistration ();
					// get GPS Vol Opt In Status ////////////////////
					getLocationServicesOptIn ();

					/* Insert "NEW_SESSION" for statistics */
					CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE (
							"NEW_SESSION", URL.getNewSessionValues (), GenerateNextId.getNextCustomerResponseId ());
					/* Check for refresh */
					long intervalSinceLastRefresh = RequestLogRow.getIntervalSinceLastRefresh ();
					Log.i ("Refresh",
							Integer.parseInt (appData.appSettings.getRefreshIntervalInSecs ())
							+ "-" + intervalSinceLastRefresh + "-" + appData.appSettings.getRefreshOnEveryRestart ()
							+ "-" + appData.appSettings.isAllRefresh ());
					/* Get refresh label title */
					int refreshLabelColor = Color.WHITE;
					// Only a 7-character value such as "#FF0000" is parsed; anything else,
					// including a 9-character "#AARRGGBB" value, leaves the label white.
					if (appData.appSettings.getRefreshLabelTextColor () != null
							&& appData.appSettings.getRefreshLabelTextColor ().length () == 7) {
						refreshLabelColor = Color.parseColor (appData.appSettings.getRefreshLabelTextColor ());
					}
					tvVersionText = (TextView) findViewById (R.id.versiontxt);
					tvVersionText.setTextColor (refreshLabelColor);
					tvVersionText.setText (appData.appSettings.getApplicationVersion ());

					// If there is no org ID, then allow the refresh and provide the
					// user with an option to go to the app settings page....
					if (appData.appSettings.getOrganizationIDAsLong () == 0) {
						isParsingCompleted = true;
						showRefreshPrompt (R.string.selectOrganisation);
						createAndAddGoButton ();
					}
					else if (Long.parseLong (appData.appSettings.getRefreshIntervalInSecs ()) >= intervalSinceLastRefresh
							&& appData.appSettings.getRefreshOnEveryRestart () != 1
							&& (!appData.appSettings.isAllRefresh () || !enableAllRefresh)

							&& (startUpViaNotificationID <=0)) {
						Log.i (TAG, "Off-line: Data is available. Launching the app with the local data.");
						appData.isOrganizationDataExists = true;
						isParsingCompleted = true;
						// find the location if the user opted in to GPS
						gpsFindLocation ();
						createAndAddGoButton ();
					}
					else {
						// The local handler shadows the refreshHandler field; the field itself was
						// created above on the main thread and is what onSynchDone later posts to.
						Handler refreshHandler = new Handler ();
						refreshHandler.postDelayed (refresh, 500);
					}
				}
			}
		}
	};

	/**
	 * Starts the content refresh for the current organisation, passing this activity both as the
	 * context and as the OnSynchDoneListener that receives onSynchDone.
	 */
	Runnable refresh = new Runnable () {
		public void run () {
			
			long organizationID = CApplicationData.getInstance ().appSettings.getOrganizationIDAsLong ();
			
			new RefreshCS2ContentAsAsynchTask (Main.this, Main.this, 0, organizationID, true).execute ();
		}
	};

	/**
	 * Wrapped in a Runnable so createAndAddGoButton can be posted or run on the UI thread from
	 * callbacks.
	 */
	private Runnable runnableCreateAndAddGoButton = new Runnable () {
		public void run () {
			createAndAddGoButton ();
		}
	};

	/**
	 * Called when the refresh finishes. Status 0 shows the message as a toast, and any status
	 * marks parsing complete. It relies on refreshHandler, created on the main thread in
	 * prepareAndRefresh, so the button setup always runs on the UI thread.
	 */
	public void onSynchDone (int status, String message) {
		switch (status) {
			case 0:
				XCOToast.show (this, message, 0);
				break;
			default:
				break;
		}

		isParsingCompleted = true;

		gpsFindLocation ();
		refreshHandler.post (runnableCreateAndAddGoButton);
	}

	// Handles a failure of the internet connection during the refresh.
	public void HandleInternetConnectionError () {
		// isParsingCompleted is left as it is, so when it is still false createAndAddGoButton
		// shows the Go button and a refresh prompt with the title set here.
		Log.e (getClass ().getName (), "Handle Internet Connection Error");
		//Show info text and menu that is refresh enabled
		progressTitle = getResources ().getString (R.string.txtConnectionFailureTryAgain);
		progressSubtitle = strConnErrMsg;
		gpsFindLocation ();
		runOnUiThread (runnableCreateAndAddGoButton);
	}

	/**
	 * Stores the progress value and subtitle and updates the bar at once; the subtitle text is
	 * only kept in the field.
	 */
	public void updateProgressLabelsAndStatus (String progressText, float progressVal) {
		progressStatus = progressVal;
		progressSubtitle = progressText;
		progressBar.setProgress ((int) progressStatus);
	}

	private void UpdateXCOSytemTable_wGPSOptinState (int gpsState) {
		CApplicationData appData = CApplicationData.getInstance ();
		// The opt-in state lives in the single XCO_SYSTEM row with systemID 1, so it carries over
		// to later launches.
		String sql = "UPDATE XCO_SYSTEM SET GPSLocationOptInState=" + gpsState + " WHERE systemID=1";
		DatabaseHelper.executeSQLQuery (sql);
	}

	// Connection Timeout monitor
	public Runnable connectionTimeoutMonitor = new Runnable () {
		public void run () {

			// Both times are seconds since midnight; for example, last activity at 36000 and now
			// 36030 gives 30, which exceeds the 25-second limit.
			int intTimeSinceLastDownloadActivity = Utilities.TotalSecondsSince12AM (new Date ()) - Utilities.TotalSecondsSince12AM (AppConstants.LastDownloadActivity);
			if (AppConstants.Isdownloading && (intTimeSinceLastDownloadActivity > 25)) {
				Log.e (getClass ().getName (), "*** Communications timeout ***");
				AppConstants.Isdownloading = false;
				// The flags are reset and the thread interrupted before the error handler shows
				// the retry prompt, so the download stops counting as active.
				refreshProcessThread.interrupt ();				//terminate the refresh thread
				HandleInternetConnectionError ();				//handle the error (this method will handle retry features)
				AppConstants.IsRefreshProcessAborting = true;
			}
			else {
				if (isParsingCompleted == false) {
					// Keeps checking every 2 seconds until parsing completes; once
					// isParsingCompleted is true the monitor stops rescheduling itself.
					connectionStateCheckHandler.postDelayed (connectionTimeoutMonitor, 1000 * 2);			// Monitor every 2 seconds
				}
			}
		}
	};

	/**
	 * Shows the go and settings buttons, or starts the app directly when they are not needed.
	 */
	public void createAndAddGoButton () {
		// Views are looked up lazily, because this can run from the local-data path, the refresh
		// callbacks or the error path before anything else has found them.
		if (tvProgressTitle == null) {
			tvProgressTitle = (TextView) findViewById (R.id.tvprogresstitle);
		}
		if (tvProgressSubtitle == null) {
			tvProgressSubtitle = (TextView) findViewById (R.id.tvprogresssubtitle);
		}
		if (tvVersionText == null) {
			tvVersionText = (TextView) findViewById (R.id.versiontxt);
		}
		if (progressBar == null) {
			progressBar = (ProgressBar) findViewById (R.id.progressbar);
		}
		if (rlProgress == null) {
			rlProgress = (RelativeLayout) findViewById (R.id.progress);
		}

		boolean isEnableSettingsPageVisible = CApplicationData.getInstance ().appSettings.getEnableSettingsPage ();

		// Buttons are shown when the settings page is enabled and there is no notification launch,
		// or when parsing has not completed. Otherwise the app starts straight away, so a
		// notification launch skips the buttons after a successful parse.
		if ((isEnableSettingsPageVisible && startUpViaNotificationID <=0 ) || !isParsingCompleted) {

			hideProgress ();
			final ImageButton btnGo = (ImageButton) findViewById (R.id.gobtn);

			params = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Positions are fixed pixel offsets from the screen size; on a 480-pixel-wide screen
			// the Go button sits at x 410, the icon at x 430 and the start text at x 170.
			params.leftMargin = ScreenDims.DEVICE_DISPLAY_WIDTH - 70;
			params.topMargin = 5;
			btnGo.setLayoutParams (params);

			Iconbtn = (ImageButton) findViewById (R.id.btnIcon);
			params = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = ScreenDims.DEVICE_DISPLAY_WIDTH - 50;
			params.topMargin = ScreenDims.DEVICE_DISPLAY_HEIGHT - 80;
			Iconbtn.setLayoutParams (params);

			TextView tvstart = (TextView) findViewById (R.id.text);
			params = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = ScreenDims.DEVICE_DISPLAY_WIDTH/2 - 70;
			params.topMargin = 10;
			tvstart.setLayoutParams (params);

			btnGo.setVisibility (View.VISIBLE);
			tvstart.setVisibility (View.VISIBLE);

			//Show Retry Button if responseCode is Error
			if (CApplicationData.getInstance ().responseStatusCode.equalsIgnoreCase ("ERROR") || !isParsingCompleted) {
				showRefreshPrompt (progressTitle);
			}

			// If the settings page is disabled, this branch is only reached because parsing did
			// not complete, and the settings icon stays hidden.
			if (!CApplicationData.getInstance ().appSettings.getEnableSettingsPage ()) {
				// INVISIBLE keeps the icon's place in the layout but hides it.
				Iconbtn.setVisibility (View.INVISIBLE);
			}
			else {
				Iconbtn.setVisibility (View.VISIBLE);
			}

			Iconbtn.setOnClickListener (new View.OnClickListener () {
				public void onClick (View v) {
					// Opening the settings page also finishes the splash, so returning from
					// settings does not come back here.
					Intent intent = new Intent (Main.this, AppInternalSettingsPage.class);
					startActivity (intent);
					finish ();
				}
			});

			btnGo.setOnClickListener (new View.OnClickListener () {
				public void onClick (View v) {
					// Tapping Go marks parsing complete even after a failed refresh, so getStarted
					// proceeds with whatever data is in the local database.
					isParsingCompleted = true;
					getStarted ();
				}
			});
		}
		else {
			hideProgress ();
			// The version label is hidden before getStarted, which may finish this activity.
			tvVersionText.setVisibility (View.GONE);
			getStarted ();
		}
	}


	/**
	 * Keeps only the programs whose event type is currently active and replaces
	 * appData.mProgramVector with that filtered list. It returns the count, or 0 with a toast when
	 * the list is null or empty. Programs with an event type other than the three handled are
	 * dropped.
	 */
	public int getActivePrograms () {


		CApplicationData appData = CApplicationData.getInstance ();
		int tempDisplayProgramsCount = 0;
		//
		// Get the list of programs from the in-memory list as returned from the parsing ...

		if (CApplicationData.getInstance ().mProgramVector == null
				|| CApplicationData.getInstance ().mProgramVector.size () == 0) {
			Toast.makeText (getApplicationContext (), getResources ().getString (R.string.txtNoProgramsToDisplay), Toast.LENGTH_SHORT).show ();
		}
		else {
			Vector <CProgram> tempDisplayProgram = new Vector <CProgram> ();		
			// Remove the inactive events from the in-memory list
			if (appData.mProgramVector != null && appData.mProgramVector.size () > 0) {
				Vector <CProgram> tempPrograms = appData.mProgramVector;

				{
					for (int programIndex = 0; programIndex < tempPrograms.size (); programIndex++) {
						CProgram cprogram = (CProgram) tempPrograms.elementAt (programIndex);
						LocationServices ls = new LocationServices ();
						// Called for each program before its event type is tested, and a new
						// LocationServices object is made each time.
						ls.setEventStateProperties (cprogram);
						switch (cprogram.eventType) {
							case AppConstants.EVENTTYPE_ANYWHERE_ANYTIME:
								tempDisplayProgram.addElement (cprogram);
								break;
							case AppConstants.EVENTTYPE_INSIDE_EVENT_ONLY:
								if (appData.isEventTypeInsideEventOnlyActive == true) {
									tempDisplayProgram.addElement (cprogram);
								}
								break;
							case AppConstants.EVENTTYPE_OUTSIDE_EVENT_ONLY:
								if (appData.isEventTypeOutsideEventOnlyActive == true) {
									tempDisplayProgram.addElement (cprogram);
								}
								break;
						}// end of switch 
					}// end of for

					// Nullify the parsed given inactive program from the list of the programs.
					appData.mProgramVector.removeAllElements ();

					// Update the list of the programs to the active event only.
					appData.mProgramVector = tempDisplayProgram;
				}

				tempDisplayProgramsCount = appData.mProgramVector.size ();
			}	
		}
		return tempDisplayProgramsCount;
	}

	/**
	 * Starts a local location listener and stores the last known coordinates, but only when a
	 * device ID exists, differs from the DeviceInfo string and a location is known. Otherwise the
	 * stored coordinates are left unchanged.
	 */
	public void GettingYourLocation () {
		MyLocationListener locListener = new MyLocationListener (this, this);
		locListener.startListening ();
		location = locListener.getLastKnownLocation ();

		String DeviceInfo = getResources ().getString (R.string.DeviceInfo);
		TelephonyManager man = (TelephonyManager) getApplicationContext ().getSystemService (Context.TELEPHONY_SERVICE);
		DeviceId = man.getDeviceId ();
		if (DeviceId != null && !DeviceId.equalsIgnoreCase (DeviceInfo) && location != null) {
			CApplicationData.getInstance ().setLatitude (location.getLatitude ());
			CApplicationData.getInstance ().setLongitude (location.getLongitude ());
		}
	}

	/****
	 * 	Begin App
	 */
	public void getStarted () {


		// Does nothing until parsing is complete, so an early tap or call has no effect.
		if (isParsingCompleted) {

			CApplicationData appData = CApplicationData.getInstance ();

			// The list is cleared before the database read, so a null query result leaves it empty
			// and getActivePrograms returns 0.
			appData.mProgramVector = null;
			// Selects the organisation's programs in effect today in local time; a NULL start or
			// end date leaves that side open.
			DictionaryEntry[][] vprogram = DatabaseHelper.get ("select * from CM_PROGRAM WHERE (EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND "
					+ "(EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime')) AND " 
					+ "OrganizationID=" + CApplicationData.getInstance ().appSettings.getOrganizationID ());

			if (vprogram != null) {
				new ProgramDatabaseParser (vprogram);
			}

			int tempDisplayProgramsCount = getActivePrograms ();

			// Call the method to extract the list of active programs
			if (tempDisplayProgramsCount > 0) {
				IntroPageNavigationManager.currentPageIndex = -1;

				/// check how many programs you actually have
				DictionaryEntry[][] programcount = DatabaseHelper.get ("SELECT COUNT(ProgramID),  ProgramID FROM CM_PROGRAM WHERE OrganizationID = "
						+ CApplicationData.getInstance ().appSettings.getOrganizationID ()
						+ " and (EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND " 
						+ "(EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime'))"); 
						// The COUNT query returns one row holding the count and a ProgramID; when
						// the count is 1, that ProgramID is the single program used below.
						if (programcount != null && programcount.length > 0 && programcount [0][0].value != null) {
							if (Integer.parseInt (programcount [0][0].value.toString ()) > 1) {
								//MULTIPLE PROGRAMS
								appData.multipleProgramsPresent = true;
								long startUpProgramID = 0;
								boolean startUpInLastProgram = false;
								//need to be changed for parent program ID if the startup with last program is allowed
								DictionaryEntry[][] getParentProgram = DatabaseHelper.get ("select ProgramID, shortName, StartUpInlastProgram from CM_PROGRAM where IsParentProgram = 1 and OrganizationID ="+ CApplicationData.getInstance ().appSettings.getOrganizationID ());
								if (getParentProgram != null) {

									if (getParentProgram [0][0].value != null) {
										appData.parentProgramID = Long.parseLong (getParentProgram [0][0].value.toString ());
									}
									if (getParentProgram [0][1].value != null) {
										String tempShortName = getParentProgram [0][1].value.toString ();
										// A leading asterisk marks a universal short name; "*Main"
										// is stored as "Main", and names without it are ignored.
										if (tempShortName.startsWith ("*")) {
											appData.universalProgramShortName = tempShortName.substring (1);
										}
									}
									if (getParentProgram [0][2].value != null) {
										if (Integer.parseInt (getParentProgram [0][2].value.toString ()) == 1)
											startUpInLastProgram = true;
										else
											startUpInLastProgram = false;
									}
								}
								// Read the start up program ID from XCO_SYSTEM
								DictionaryEntry[][] startUpProgram = DatabaseHelper.get ("SELECT startUpProgramID FROM XCO_SYSTEM WHERE systemID=1");
								if (startUpProgram != null && startUpProgram.length > 0 && startUpProgram [0][0].value != null) {
									startUpProgramID = Long.parseLong (startUpProgram [0][0].value.toString ());
								}

								Log.e (TAG, "Start up program:" + startUpProgramID + " StartUpInLastProgram:" + startUpInLastProgram);

								// Start order is the last used program when one is stored and the
								// parent allows it, otherwise the parent program, otherwise the
								// MultiProgram chooser.
								if (startUpProgramID != 0 && startUpInLastProgram == true) {
									appData.activeProgramID = startUpProgramID;
									AfterParsing ();
								}
								else if (appData.parentProgramID != 0) {
									appData.activeProgramID = appData.parentProgramID;
									AfterParsing ();
								}
								else {
									finish ();
									Intent intent = new Intent (this, MultiProgram.class);
									startActivity (intent);
									overridePendingTransition (R.anim.slide_left, R.anim.slide_right);
								}
							}
							else {
								// SINGLE PROGRAM EXISTS
								appData.activeProgramID = Long.parseLong (programcount [0][1].value.toString ());
								AfterParsing ();
							}
						}
			}
			else {
				// Reached when no program passes the date and event-type filters, and the user
				// stays on this screen.
				Toast.makeText (getApplicationContext (), getResources ().getString (R.string.txtNoProgramsToDisplay), Toast.LENGTH_SHORT).show ();
			}
		}
	}

	/*
	 * Called after parsing is complete; opens the tab bar or the next intro page.
	 */

	public void AfterParsing () {
		// Call the NavigationManager.init method to initialise the Targetsequence array.
		IntroPageNavigationManager.initTargetSeq ();

		// Get the type of the next Intro page to be displayed based on the target sequence
		int pageType = IntroPageNavigationManager.pushScreenReturnType (IntroPageNavigationManager.getNextIntroPageDicEntry ());

		{
			// System.gc only asks for a collection and may not run one.
			System.gc ();

			// The splash finishes first, then its handlers, location listener, dialog and progress
			// references are released before the next activity starts.
			finish ();
			refreshHandler = null;
			backhandler = null;
			// The location search of an event in progress ends with the splash screen.
			if (locListener != null)
				locListener.stopListening ();
			if (progressdialog != null)
				progressdialog.dismiss ();
			progressdialog = null;
			progressBar = null;
			progressSubtitle = null;
			progressTitle = null;

			// if this was started by the notification ID, then go directly to the tabbar
			if (startUpViaNotificationID > 0) {
				TabBar.showTabMenu = true;
				TabBar.tabIndex = 0;
				Intent tabBar = new Intent ();
				tabBar.setClass (this, TabBar.class);
				tabBar.putExtra ("NotificationID", startUpViaNotificationID);
				tabBar.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity (tabBar);
				overridePendingTransition (R.anim.slide_left, R.anim.slide_right);
			}
			else {
				// Open the activity for the page type
				switch (pageType) {
					case 0:
						Intent intent = new Intent (this, WelcomePage.class);
						startActivity (intent);
						break;
					case 1:
						Intent optin = new Intent (this, OptInIntroPage.class);
						startActivity (optin);
						break;
					case 2:
						// Type 2 covers two pages, and the current intro page's ID decides between
						// the email page and the register page.
						long introPageID = IntroPageNavigationManager.getIntroPageID (IntroPageNavigationManager.getCurrentIntroPageDicEntry ());
						if (RegisterIntroPage.isGetEmailIntroPageOrRegisterIntroPage (introPageID)) {
							Intent getEmail = new Intent (this, GetEmailIntroPage.class);
							startActivity (getEmail);
						}
						else {
							Intent register = new Intent (this, RegisterIntroPage.class);
							startActivity (register);
						}
						break;
					case 3:
						Intent visitlength = new Intent (this, VisitLengthIntroPage.class);
						startActivity (visitlength);
						break;
					case 4:
						Intent seat = new Intent (this, GetSeatIntroPage.class);
						startActivity (seat);
						break;
					case 5:
						Intent survey = new Intent (this, SurveyIntroPage.class);
						startActivity (survey);
						break;
					case 6:
						Intent map = new Intent (this, MapIntroPage.class);
						startActivity (map);
						break;
					case 7:
						Intent information = new Intent (this, InfoIntroPage.class);
						startActivity (information);
						break;
					case 8:
						Intent promotion = new Intent (this, PromoIntroPage.class);
						startActivity (promotion);
						break;
					case 9:
						Intent guide = new Intent (this, GuideIntroPage.class);
						startActivity (guide);
						break;
					case 11:
						Intent s4s = new Intent (this, SearchForStoreIntroPage.class);						
						startActivity (s4s);
						break;
				}

				// The welcome page opens with the hold animation, and every other page slides in.
				if (pageType == 0) {
					overridePendingTransition (R.anim.hold, R.anim.hold);
				}
				else {
					overridePendingTransition (R.anim.slide_left, R.anim.slide_right);
				}
			}
		}
	}

	/*
	 * Finds the location if the user opted in to GPS and no location is known yet.
	 */
	private void gpsFindLocation () {
		// A raw latitude of exactly 0.0 counts as "no location yet", so a location search starts
		// only for opted-in users with no stored position.
		if (AppConstants.gpsOptInState == AppConstants.GPS_OPTINSTATE_YES && CApplicationData.getInstance ().getRawLatitude () == 0.0)
			initiateFindingLocation ();
	}

	private void displayAndroidVersionErrorMessage () {
		VersionError = new AlertDialog.Builder (Main.this);
		// The message is the VersionError text followed by the device's version string and a
		// period.
		String strMessage = new String (getResources ().getString (R.string.VersionError));
		VersionError.setMessage (strMessage + AndroidVersion.myVersionString + ".");
		alertVersion = VersionError.create ();
		VersionError.setNegativeButton (R.string.Ok, new DialogInterface.OnClickListener () {
			public void onClick (DialogInterface dialog, int which)
			{
				alertVersion.dismiss ();
				finish ();
			}
		});

		VersionError.show ();
	}

	private void getLocationServicesOptIn () {

		CApplicationData appData = CApplicationData.getInstance ();
		// ask for the GPS opt-in if it was not answered yet
		if (AppConstants.gpsOptInState == AppConstants.GPS_OPTINSTATE_TBD) {
			// Marks this as a first-run style start, so the EULA and welcome audio are requested.
			appData.showEulaOnStartUp = true;							
			appData.playWelcomeAudioOnStartUp = true;
			locationServicesOptInPopup = new AlertDialog.Builder (Main.this);
			locationServicesOptInPopup.setMessage (R.string.locationtext);
			alertLocationServicesOptInPopup = locationServicesOptInPopup.create ();
			locationServicesOptInPopup.setPositiveButton (R.string.use, new DialogInterface.OnClickListener () {
				public void onClick (DialogInterface dialog, int which) {
					AppConstants.gpsOptInState = AppConstants.GPS_OPTINSTATE_YES;
					UpdateXCOSytemTable_wGPSOptinState (AppConstants.gpsOptInState);
					alertLocationServicesOptInPopup.dismiss ();
				}
			});
			locationServicesOptInPopup.setNegativeButton (R.string.donotuse, new DialogInterface.OnClickListener () {
				public void onClick(DialogInterface dialog, int which) {
					AppConstants.gpsOptInState = AppConstants.GPS_OPTINSTATE_NO;
					UpdateXCOSytemTable_wGPSOptinState (AppConstants.gpsOptInState);
					alertLocationServicesOptInPopup.dismiss ();
				}
			});
			locationServicesOptInPopup.show ();
			//hide eula popup to avoid two dialog box
			CApplicationData.getInstance ().doNotShowWelcomePageSkipIntroductionPopupWindow = true;
		}
		else {
			// show Eula popup here
			CApplicationData.getInstance ().doNotShowWelcomePageSkipIntroductionPopupWindow = false;
		}
	}

	/**
	 * Takes a string resource ID; the overload below takes ready-made text.
	 */
	private void showRefreshPrompt (int textPrompt) {
		setRefreshPrompt ();
		tvRefreshPrompt.setText (textPrompt);
	}

	private void showRefreshPrompt (String strTextPrompt) {
		setRefreshPrompt ();
		tvRefreshPrompt.setText (strTextPrompt);
	}

	/**
	 * Looks up both prompt views once and makes them visible, so callers can set text right away.
	 */
	private void setRefreshPrompt () {
		if (rlRefreshPrompt == null) {
			rlRefreshPrompt = (RelativeLayout) findViewById (R.id.refreshPromptBackground);
		}
		rlRefreshPrompt.setVisibility (View.VISIBLE);

		if (tvRefreshPrompt == null) {
			tvRefreshPrompt = (TextView) findViewById (R.id.refreshPrompt);
		}
		tvRefreshPrompt.setVisibility (View.VISIBLE);
	}

	private void hideRefreshPrompt () {
		// Null checks let this run before the prompt views have ever been looked up.
		if (tvRefreshPrompt != null) {
			tvRefreshPrompt.setVisibility (View.GONE);
		}

		if (rlRefreshPrompt != null) {
			rlRefreshPrompt.setVisibility (View.GONE);
		}
	}

	private void hideProgress () {
		// Each view is checked for null because createAndAddGoButton may not have looked it up
		// yet.
		if (rlProgress != null) {
			rlProgress.setVisibility (View.GONE);
		}

		if (tvProgressTitle != null) {
			tvProgressTitle.setVisibility (View.GONE);
		}

		if (tvProgressSubtitle != null) {
			tvProgressSubtitle.setVisibility (View.GONE);
		}

		if (progressBar != null) {
			progressBar.setVisibility (View.GONE);
		}
	}

	private void makeProgressVisible () {
		// Mirrors hideProgress, and views that were never looked up are skipped.
		if (rlProgress != null) {
			rlProgress.setVisibility (View.VISIBLE);
		}

		if (tvProgressTitle != null) {
			tvProgressTitle.setVisibility (View.VISIBLE);
		}

		if (tvProgressSubtitle != null) {
			tvProgressSubtitle.setVisibility (View.VISIBLE);
		}

		if (progressBar != null) {
			progressBar.setVisibility (View.VISIBLE);
		}
	}

	/*
	 * 
	 * Getting C2D Registration 
	 * 
	 */
	private void getC2DMRegistration () {
		// If the push library already has a registration ID, it is saved to XCO_SYSTEM; otherwise
		// the library is asked to register.
		if (AndroidVersion.isAtLeastV22 ()) {
			String registrationId = C2DMessaging.getRegistrationId (Main.this);
			if (registrationId != null && !"".equals (registrationId)) {
				Log.i ("GenericNotifier", "Already registered.");
				XCOSystemRow xsr = new XCOSystemRow ();
				xsr.updateC2DMRegistrationID (registrationId);
			}

			else {
				Log.e ("GenericNotifier", "No existing registrationId. Registering..");
				C2DMessaging.register (this, "push-sender@mail.example");
			}
		}
		// A second check against the ID stored in XCO_SYSTEM. When none is stored, a raw REGISTER
		// intent is sent, so both requests can go out in one call.
		if (AndroidVersion.isAtLeastV22 ()) {
			XCOSystemRow xsr = new XCOSystemRow ();
			// Check whether we have already obtained C2D registration ID.
			// If so don't make the registration request
			if (xsr.getC2DMRegistrationID () == null) {
				try {
					Intent registrationIntent = new Intent ("com.google.android.c2dm.intent.REGISTER");
					// C2DM identifies the requesting app through this PendingIntent in the "app"
					// extra.
					registrationIntent.putExtra ("app", PendingIntent.getBroadcast (this, 0, new Intent (), 0));
					registrationIntent.putExtra ("sender", "push-sender@mail.example");
					startService (registrationIntent);
					Log.i (TAG, "Initiated C2DM reg");
				}
				catch (Exception e) {
					// Failure is only logged, so startup goes on without push registration.
					Log.e (TAG, "Failed to get C2DM Registration", e);
				}
			}
		}
	}
	private void initializeDeviceID () {
		// Get Device ID
		TelephonyManager tm = (TelephonyManager) getApplicationContext ().getSystemService (Context.TELEPHONY_SERVICE);
		// Devices without telephony hardware return null here, and the fallback below then uses
		// ANDROID_ID.
		AppConstants.DEVICE_ID = tm.getDeviceId ();

		/*
		 * Devices without telephony hardware have no telephony ID,
		 * so fall back to ANDROID_ID.
		 * 
		 * Note: Once the device is reset to default settings the value returned by this method changes.
		 */
		if (AppConstants.DEVICE_ID == null)
			AppConstants.DEVICE_ID = Settings.Secure.getString (
					getApplicationContext ().getContentResolver (), 
					Settings.Secure.ANDROID_ID);

	}

	/*
	 * Finds the current location when an event is in progress.
	 */

	void initiateFindingLocation () {
		CApplicationData appData = CApplicationData.getInstance ();
		// Only runs when the organisation has at least one event in progress, and the query result
		// decides that.
		DictionaryEntry[][] eipData = DatabaseHelper.get ("SELECT programID FROM CM_PROGRAM WHERE IsEventInProgress=1 AND OrganizationID="+ appData.appSettings.getOrganizationID ());
		if (eipData != null) {
			String DeviceInfo = getResources ().getString (R.string.DeviceInfo);
			TelephonyManager man = (TelephonyManager) getApplicationContext ().getSystemService (Context.TELEPHONY_SERVICE);
			DeviceId = man.getDeviceId ();
			locListener = new MyLocationListener (this, this);
			location = locListener.getLastKnownLocation ();

			// When a device ID exists, differs from DeviceInfo and a location is known, that
			// location is stored. When the ID equals DeviceInfo and no location is known, the
			// position is set to 0.0. Every other case leaves it unchanged.
			if (DeviceId != null && !DeviceId.equalsIgnoreCase (DeviceInfo) && location != null) {
				appData.setLatitude (location.getLatitude ());
				appData.setLongitude (location.getLongitude ());
			}
			else if (DeviceId != null && DeviceId.equalsIgnoreCase (DeviceInfo) && location == null) {
				appData.setLatitude (0.0);
				appData.setLongitude (0.0);
			}
			// Listening starts and the dialog opens on the UI thread, and the dialog can be
			// cancelled by the user.
			runOnUiThread (rShowFindingLocationDialog);
		}
	}

	Runnable rShowFindingLocationDialog = new Runnable () {
		public void run () {
			// Relies on locListener having been assigned by initiateFindingLocation just before
			// this is posted.
			locListener.startListening ();
			progressdialog = new ProgressDialog (Main.this);
			progressdialog.setMessage (getResources ().getString (R.string.txtGettingLocation));
			progressdialog.setIndeterminate (true);
			progressdialog.setCancelable (true);
			progressdialog.show ();
		}
	};

	/*
	 * 	
	 *  overridden by interface: ActivityLocationListener 
	 */
	public void LocationChanged (Location loc, MyLocationListener listener) {

		// A null location leaves the stored coordinates unchanged, but the dialog is still
		// dismissed.
		if (loc != null) {
			CApplicationData.getInstance ().setLatitude (loc.getLatitude ());
			CApplicationData.getInstance ().setLongitude (loc.getLongitude ());
		}
		if (progressdialog != null)						// the dialog exists only while finding the location from the UI
			runOnUiThread (rDismissFindingLocationDialog);
	}

	Runnable rDismissFindingLocationDialog = new Runnable () {

		public void run () {
			if (progressdialog != null) {
				// Setting progressdialog to null makes a second location update skip the dismiss.
				progressdialog.dismiss ();
				progressdialog = null;
			}
		}
	};

	/****
	 * 
	 *  class HandleRefreshComplete
	 */
	class HandleRefreshComplete implements Runnable {
		Main instance;

		HandleRefreshComplete (Main instance) {
			this.instance = instance;
		}

		public void run () {
			CApplicationData.getInstance ().isApplicationLaunched = true;
			instance.isParsingCompleted = true;
			gpsFindLocation ();
			instance.createAndAddGoButton ();
		}
	}
}
