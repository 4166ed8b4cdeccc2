/*
 * Runs an internal settings screen where the organization ID, application key, application type,
 * server host and a full-refresh choice are picked, along with an optional geo-fence toggle and a
 * content wipe. Each pick is written to the shared CApplicationData settings and mirrored into the
 * XCO_SYSTEM row with SystemID 1 by updateXCOSystemTable. That method reads the screen's own
 * state: strType, strUrl, strAppKey and the current-ID label. onCreate must end with
 * setFocusToFields, which fills strType and strUrl from the stored settings so later updates write
 * real selections. The Refresh button waits two seconds, applies any typed ID, resets cached
 * program data, then relaunches Main with a refresh extra and closes this screen.
 */
package com.welvelia.activities.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;
import com.welvelia.dataaccess.db.row.ProgramRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.Main;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.Tools;

/**
 * Its fields hold the current selections between clicks. Each handler changes one value and then
 * rewrites the whole override row, so every click persists all four override columns together.
 */
public class AppInternalSettingsPage extends Activity {
	private static final String TAG = AppInternalSettingsPage.class
			.getSimpleName();

	private EditText tvNewId;
	private Button refreshBtn;
	private Button mzaBtn;
	private Button sportsBtn;
	private Button otherBtn;
	private Button liveBtn;
	/**
	 * Selected host URL, always one of the three host strings from resources once setFocusToFields
	 * has run; changed by the Live, Demo and Test buttons.
	 */
	private String strUrl;
	private Button demoBtn;
	private Button testBtn;
	private String strLiveHostUrl;
	/**
	 * Starts as the stored application key and is replaced by the text after the first colon of an
	 * entered ID. It is written as SQL NULL when null.
	 */
	private String strAppKey;
	private String strDemoHostUrl;
	private String strTestHostUrl;
	private String strAppTypeMZA;
	private String strAppTypeTEAM;
	private String strAppTypeOTHER;
	/**
	 * Selected application type, one of the three type strings from resources once
	 * setFocusToFields has run.
	 */
	private String strType;
	private TextView tvcurrentId;
	private Button yesBtn;
	private Button noBtn;
	private LinearLayout FirstLayout;
	private LinearLayout SecondLayout;
	private LinearLayout ThirdLayout;
	private LinearLayout FourthLayout;
	/**
	 * Reused as a scratch variable, but a new instance is built for each view because every view
	 * keeps the object it was given.
	 */
	RelativeLayout.LayoutParams params;
	/**
	 * 1 requests a full refresh (Yes highlighted) and 0 means No. It starts at 1 through
	 * setFocusToFields and is read only by doRefreshProcess.
	 */
	private int intYesNo;
	private Handler handlerRefresh;
	/**
	 * Non-null only while a delayed refresh is posted. The Refresh click uses it to ignore repeat
	 * taps, and cancelling the dialog clears it.
	 */
	private Runnable refreshing;
	private TextView tvAppKey;
	boolean deleted;
	boolean success;
	boolean isAppsettingsVisited = false;

	private final CApplicationData appData = CApplicationData.getInstance();
	private Button geoFenceBtn;
	/**
	 * Geo-fence program used as the offset when the toggle is switched on; null means the toggle
	 * is never shown.
	 */
	private CProgram geoFenceProgram;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		strAppTypeTEAM = getResources().getString(R.string.strAppTypeTEAM);
		strAppTypeMZA = getResources().getString(R.string.strAppTypeMZA);
		strAppTypeOTHER = getResources().getString(R.string.strAppTypeOTHER);
		strLiveHostUrl = getResources().getString(R.string.strLiveHostURL);
		strDemoHostUrl = getResources().getString(R.string.strDemoHostURL);
		strTestHostUrl = getResources().getString(R.string.strTestHostURL);
		strAppKey = appData.appSettings.getApplicationKey();
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.appsettings);
		FirstLayout = (LinearLayout) findViewById(R.id.FirstLayout);
		SecondLayout = (LinearLayout) findViewById(R.id.SecondLayout);
		ThirdLayout = (LinearLayout) findViewById(R.id.ThirdLayout);
		FourthLayout = (LinearLayout) findViewById(R.id.bottomLayout);

		// Tall screens get fixed pixel offsets for the four blocks, and the bottom block takes the
		// remaining height, for example 800 - 430 = 370 pixels on an 800-pixel display. Heights
		// under 480 keep the positions from the XML layout.
		if (ScreenDims.DEVICE_DISPLAY_HEIGHT > 480) {

			TextView txt = (TextView) findViewById(R.id.spacetext);
			TextView txt1 = (TextView) findViewById(R.id.spacetext2);
			txt.setVisibility(View.VISIBLE);
			txt1.setVisibility(View.VISIBLE);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.leftMargin = 0;
			params.topMargin = 50;
			FirstLayout.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.leftMargin = 0;
			params.topMargin = 155;
			SecondLayout.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.leftMargin = 0;
			params.topMargin = 290;
			ThirdLayout.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					(ScreenDims.DEVICE_DISPLAY_HEIGHT - 430));
			params.leftMargin = 0;
			params.topMargin = 420;
			FourthLayout.setLayoutParams(params);

		} else if (ScreenDims.DEVICE_DISPLAY_HEIGHT == 480) {
			// At exactly 480 pixels the last two blocks are placed from the bottom: the third at
			// 480 - 200 = 280 and a 70-pixel bottom block at 480 - 90 = 390.
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.leftMargin = 0;
			params.topMargin = 45;
			FirstLayout.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.leftMargin = 0;
			params.topMargin = 145;
			SecondLayout.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.leftMargin = 0;
			params.topMargin = (ScreenDims.DEVICE_DISPLAY_HEIGHT - 200);
			ThirdLayout.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 70);
			params.leftMargin = 0;
			params.topMargin = (ScreenDims.DEVICE_DISPLAY_HEIGHT - 90);
			FourthLayout.setLayoutParams(params);

		}

		tvcurrentId = (TextView) findViewById(R.id.tvCurrentId);

		tvNewId = (EditText) findViewById(R.id.etNewId);
		tvNewId.setFocusable(true);

		handlerRefresh = new Handler();

		// Acts only on the key-down of Enter. It hides the keyboard, then either reshows the
		// stored ID when the field is empty or parses the entry. Returning true consumes Enter, so
		// no newline reaches the field.
		tvNewId.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					final CApplicationData appData = CApplicationData
							.getInstance();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					if (tvNewId.getText().toString().equalsIgnoreCase("")) {
						tvcurrentId
								.setText(appData.appSettings.getOrganizationID());

					} else {
						processEnteredOrganizationIDString(tvNewId.getText()
								.toString());
					}
					return true;
				}
				return false;
			}
		});

		tvAppKey = (TextView) findViewById(R.id.etAppKey);

		TextView settingsText = (TextView) findViewById(R.id.settings);
		TextView TvDeviceName = (TextView) findViewById(R.id.tvSimulator);
		TextView TvDeviceID = (TextView) findViewById(R.id.tvSimulatorID);
		tvAppKey.setText(strAppKey);

		TelephonyManager telephoneManager = (TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Stores the telephony device ID in the static Main.DeviceId; a case-insensitive match
		// with the DeviceInfo resource string selects the emulator label.
		Main.DeviceId = telephoneManager.getDeviceId();
		String DeviceInfo = getResources().getString(R.string.DeviceInfo);


		if (Main.DeviceId != null && Main.DeviceId.equalsIgnoreCase(DeviceInfo)) {
			TvDeviceName.setText(AppConstants.DEVICE_NAME
					+ getResources().getString(R.string.txtEmulatorId));
			TvDeviceID.setText(AppConstants.DEVICE_ID);
		} else {

			TvDeviceName.setText("Android " + AppConstants.DEVICE_NAME
					+ getResources().getString(R.string.txtDeviceID));
			TvDeviceID.setText(AppConstants.DEVICE_ID);
		}

		int width = ScreenDims.DEVICE_DISPLAY_WIDTH;
		int i = ScreenDims.DEVICE_DISPLAY_HEIGHT;

		// GeoFence button handling
		geoFenceBtn = (Button) findViewById(R.id.btnGeoFence);
		// The toggle is made visible and wired only when a geo-fence program exists; otherwise the
		// button keeps its layout visibility and gets no listener.
		geoFenceProgram = ProgramRow.getGeoFenceProgram();
		if (geoFenceProgram != null) {
			// we have geo-fence program, show the On/Off button
			geoFenceBtn.setVisibility(Button.VISIBLE);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.leftMargin = 10;
			params.topMargin = 8;
			geoFenceBtn.setLayoutParams(params);
			geoFenceBtn
					.setText(appData.isGeoFenceOffsetActive() ? R.string.txtGeoFenceOn
							: R.string.txtGeoFenceOff);

			geoFenceBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches between no offset and the geo-fence program, then reads the state
					// back so the label shows what CApplicationData reports.
					if (appData.isGeoFenceOffsetActive()) {
						appData.setGeoFenceOffset(null);
					} else {
						appData.setGeoFenceOffset(geoFenceProgram);
					}
					geoFenceBtn
							.setText(appData.isGeoFenceOffsetActive() ? R.string.txtGeoFenceOn
									: R.string.txtGeoFenceOff);
				}
			});
		}

		refreshBtn = (Button) findViewById(R.id.btnRefresh);
		final Button clearBtn = (Button) findViewById(R.id.btnClear);

		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// On a 480-pixel-wide screen the title starts at 240 - 50 = 190 and the Refresh button at
		// 480 - 120 = 360.
		params.leftMargin = (width / 2) - 50;
		params.topMargin = 8;
		settingsText.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.leftMargin = width - (width / 4);
		params.topMargin = 8;
		refreshBtn.setLayoutParams(params);

		refreshBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A refresh is already pending.
				if (refreshing != null) {
					return;
				}

				// The dialog can be cancelled. Cancelling removes the posted runnable and clears
				// the guard, so a later tap can start a new refresh.
				final ProgressDialog progressdialog = new ProgressDialog(
						AppInternalSettingsPage.this);
				progressdialog.setMessage(getResources().getString(
						R.string.txtRefreshing));
				progressdialog.setIndeterminate(true);
				progressdialog.setCancelable(true);
				progressdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						handlerRefresh.removeCallbacks(refreshing);
						refreshing = null;
					}
				});
				
				refreshing = new Runnable() {
					@Override
					public void run() {
						// Commits a typed but unconfirmed ID first, so the refresh uses it.
						if (tvNewId != tvcurrentId) {
							changeTextOnFocus();
						}
						// Settings and cached data are reset before Main starts, and finish
						// removes this screen from the back stack.
						doRefreshProcess();
						Intent intentMain = new Intent(
								AppInternalSettingsPage.this, Main.class);
						intentMain.putExtra("EnableAllRefresh", true);
						startActivity(intentMain);
						progressdialog.dismiss();
						finish();
					}
				};

				// A click while a refresh is pending is ignored, so only one runnable is posted.
				handlerRefresh.postDelayed(refreshing, 2000);

				progressdialog.show();
			}

		});

		RelativeLayout llMainAppsettings = (RelativeLayout) findViewById(R.id.AppSettingsLayout);
		// Tapping blank space on the root layout commits a typed ID the same way Enter does.
		llMainAppsettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTextOnFocus();
			}
		});

		// A touch listener instead of a click listener: ACTION_DOWN shows the pressed image,
		// ACTION_UP clears the organization ID and deletes all content directories, then shows the
		// popup. Returning true consumes every touch event, so the button never receives a click.
		clearBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					clearBtn.setBackgroundResource(R.drawable.clear_hover);
				}

				if (event.getAction() == android.view.MotionEvent.ACTION_UP) {

					final CApplicationData appData = CApplicationData
							.getInstance();

					appData.appSettings.setOrganizationID(null);
					FilesStorage.deleteAllContentDirectories();

					showContentClearedPopup();
				}
				return true;
			}
		});

		mzaBtn = (Button) findViewById(R.id.btnmza);
		// Each app-type button highlights itself, resets the other two images, stores the type in
		// settings and rewrites the override row. changeTextOnFocus then commits any typed ID,
		// which rewrites the row again with the new ID.
		mzaBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mzaBtn.setBackgroundResource(R.drawable.mza_sel);
				sportsBtn.setBackgroundResource(R.drawable.sports);
				otherBtn.setBackgroundResource(R.drawable.other);
				strType = strAppTypeMZA;
				final CApplicationData appData = CApplicationData
						.getInstance();
				appData.appSettings.setApplicationType(strType);

				updateXCOSystemTable();
				changeTextOnFocus();
			}
		});

		sportsBtn = (Button) findViewById(R.id.btnsports);
		sportsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mzaBtn.setBackgroundResource(R.drawable.mza);
				sportsBtn.setBackgroundResource(R.drawable.sports_sel);
				otherBtn.setBackgroundResource(R.drawable.other);
				strType = strAppTypeTEAM;
				final CApplicationData appData = CApplicationData
						.getInstance();

				appData.appSettings.setApplicationType(strType);

				updateXCOSystemTable();
				changeTextOnFocus();
			}
		});

		otherBtn = (Button) findViewById(R.id.btnother);
		otherBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mzaBtn.setBackgroundResource(R.drawable.mza);
				sportsBtn.setBackgroundResource(R.drawable.sports);
				otherBtn.setBackgroundResource(R.drawable.other_sel);
				strType = strAppTypeOTHER;
				final CApplicationData appData = CApplicationData
						.getInstance();

				appData.appSettings.setApplicationType(strType);

				updateXCOSystemTable();
				changeTextOnFocus();
			}
		});

		liveBtn = (Button) findViewById(R.id.btnLive);
		// The host buttons follow the same pattern as the type buttons, using strUrl and
		// setHostURL.
		liveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				liveBtn.setBackgroundResource(R.drawable.liveselected);
				demoBtn.setBackgroundResource(R.drawable.demo);
				testBtn.setBackgroundResource(R.drawable.test);
				strUrl = strLiveHostUrl;

				final CApplicationData appData = CApplicationData
						.getInstance();

				appData.appSettings.setHostURL(strUrl);
				updateXCOSystemTable();
				changeTextOnFocus();

			}
		});

		demoBtn = (Button) findViewById(R.id.btnDemo);
		demoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				liveBtn.setBackgroundResource(R.drawable.live);
				demoBtn.setBackgroundResource(R.drawable.demoselected);
				testBtn.setBackgroundResource(R.drawable.test);
				strUrl = strDemoHostUrl;

				final CApplicationData appData = CApplicationData
						.getInstance();
				appData.appSettings.setHostURL(strUrl);
				updateXCOSystemTable();
				changeTextOnFocus();

			}
		});

		testBtn = (Button) findViewById(R.id.btnTest);
		testBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				liveBtn.setBackgroundResource(R.drawable.live);
				demoBtn.setBackgroundResource(R.drawable.demo);
				testBtn.setBackgroundResource(R.drawable.testselected);

				strUrl = strTestHostUrl;
				final CApplicationData appData = CApplicationData
						.getInstance();
				appData.appSettings.setHostURL(strUrl);

				updateXCOSystemTable();
				changeTextOnFocus();

			}
		});

		yesBtn = (Button) findViewById(R.id.btnYesSetting);
		// Yes and No change only intYesNo and the images. Nothing is stored until doRefreshProcess
		// copies the choice into settings.
		yesBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				yesBtn.setBackgroundResource(R.drawable.yesbtnhover);
				noBtn.setBackgroundResource(R.drawable.nobtn1);

				intYesNo = 1;
				changeTextOnFocus();
			}
		});

		noBtn = (Button) findViewById(R.id.btnNoSetting);

		noBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				yesBtn.setBackgroundResource(R.drawable.yesbtn);
				noBtn.setBackgroundResource(R.drawable.nobtnhover);

				intYesNo = 0;
				changeTextOnFocus();

			}
		});

		// Must run after every button is looked up, because it sets their images and the strType
		// and strUrl values that each updateXCOSystemTable call writes.
		setFocusToFields();

	}

	/**
	 * Copies the Yes/No choice into settings, clears the launched flag and reloads the GPS opt-in
	 * state before choosing a refresh path. Checked case by case, each path ends in exactly one
	 * startRefreshProcess call: no program rows for the organization, an ID differing when case is
	 * ignored, or either value of allRefresh.
	 */
	private void doRefreshProcess() {
		final CApplicationData appData = CApplicationData.getInstance();

		// set the flag according to the settings
		if (intYesNo == 1) {
			appData.appSettings.setAllRefresh();
		} else {
			appData.appSettings.clearAllRefresh();
		}

		appData.isApplicationLaunched = false;


		// set the gps state
		setGPSState();

		StringBuffer query = null;
		DictionaryEntry[][] vOrgData = null;
		String currOrgId = null;

		query = new StringBuffer();
		query.append("select count(OrganizationId), OrganizationId from CM_PROGRAM WHERE OrganizationId = '"
				+ sqlQuote(appData.appSettings.getOrganizationID()) + "'");

		// Row 0 holds the count and one matching OrganizationId; a count of 0 leaves currOrgId
		// null. A null ID in settings is matched as the text null through sqlQuote.
		vOrgData = DatabaseHelper.get(query.toString());
		if (vOrgData != null && vOrgData.length > 0
				&& Integer.parseInt(vOrgData[0][0].value.toString()) > 0) {
			currOrgId = vOrgData[0][1].value.toString();
		}
		// No program config for this organization - start refresh
		if (currOrgId == null) {
			startRefreshProcess();
		} else {
			// Integer.parseInt throws if the stored interval is not an integer, and the exception
			// is not caught here.
			int refreshInterval = Integer.parseInt(appData.appSettings
					.getRefreshIntervalInSecs());
			boolean allRefresh = (intYesNo == 1) ? true : false;

			query = new StringBuffer();
			query.append("SELECT max(requestDateTimeInMillis) FROM OA_REQUESTLOG WHERE requestName = 'ProgramConfig' and organizationid = '"
					+ sqlQuote(appData.appSettings.getOrganizationID()) + "'");
			DictionaryEntry[][] lastupdatedVal = DatabaseHelper.get(query
					.toString());

			// Stays 0 when the log has no ProgramConfig rows, because max() then returns a null
			// value.
			long lastUpdated = 0;
			if (lastupdatedVal != null && lastupdatedVal.length > 0) {
				if (lastupdatedVal[0][0].value != null) {
					lastUpdated = Long.parseLong(lastupdatedVal[0][0].value
							.toString());
				}
			}

			// Change in Org Id since last sync -- Start Refresh
			if ((currOrgId != null && !((appData.appSettings
					.getOrganizationID()).equalsIgnoreCase(currOrgId)))) {
				startRefreshProcess();
			}
			// if Force refresh - start refresh
			else if (currOrgId != null && allRefresh == true) {
				startRefreshProcess();
			}
			// if not Force refresh - start refresh as well
			else if (currOrgId != null && allRefresh == false) {
				startRefreshProcess();
			}
			Tools.print(getResources().getString(R.string.NetworkError));
		}

	}

	/**
	 * Clears cached data first, then raises parsingintropages. resetToIntialState does not touch
	 * that flag.
	 */
	private void startRefreshProcess() {
		resetToIntialState();
		final CApplicationData appData = CApplicationData.getInstance();
		appData.parsingintropages = true;

	}

	/*
	 * processEnteredOrganizationIDString is a method for processing the entered
	 * String to extract the Orgin ID
	 * 
	 * Format of entered string: <OrgId>[:<AppKey>] Example: "1234567:sampleapp"
	 * - Org ID 1234567, AppKey sampleapp
	 */
	private void processEnteredOrganizationIDString(String enteredString) {

		String orgIDStr = null;
		// Splits only at the first colon, so "a:b:c" gives ID "a" and key "b:c". Without a colon
		// the stored key is kept. The length check always passes because indexOf returns an index
		// inside the string.
		int pos = enteredString.indexOf(":");
		if (pos < 0) {
			orgIDStr = enteredString;
		} else {
			orgIDStr = enteredString.substring(0, pos);
			if (pos < enteredString.length()) {
				strAppKey = enteredString.substring(pos + 1,
						enteredString.length());
				appData.appSettings.setApplicationKey(strAppKey);
			}
		}

		// The label must be set before updateXCOSystemTable, because that method reads the ID from
		// the label and not from settings. Clearing the field makes later changeTextOnFocus calls
		// just reshow the stored ID.
		appData.appSettings.setOrganizationID(orgIDStr);
		tvNewId.setText("");
		tvcurrentId.setText(orgIDStr);
		tvAppKey.setText(strAppKey);
		updateXCOSystemTable();
		return;

	}

	/**
	 * Clears the stored all-refresh flag but preselects Yes, so a refresh sets the flag again
	 * unless No is tapped. Unknown app types fall back to OTHER and unknown hosts fall back to
	 * demo. The stored type and host must not be null, because equalsIgnoreCase is called on them.
	 */
	private void setFocusToFields() {
		final CApplicationData appData = CApplicationData.getInstance();
		appData.appSettings.clearAllRefresh();
		intYesNo = 1;
		yesBtn.setBackgroundResource(R.drawable.yesbtnhover);
		noBtn.setBackgroundResource(R.drawable.nobtn1);
		tvcurrentId.setText(appData.appSettings.getOrganizationID());

		if (appData.appSettings.getApplicationType().equalsIgnoreCase(
				strAppTypeMZA)) {
			mzaBtn.setBackgroundResource(R.drawable.mza_hover);
			strType = strAppTypeMZA;
		} else if (appData.appSettings.getApplicationType().equalsIgnoreCase(
				strAppTypeTEAM)) {
			sportsBtn.setBackgroundResource(R.drawable.sports_sel);
			strType = strAppTypeTEAM;
		} else {
			otherBtn.setBackgroundResource(R.drawable.other_hover);
			strType = strAppTypeOTHER;
		}

		if (appData.appSettings.getHostURL().equalsIgnoreCase(strTestHostUrl)) {
			testBtn.setBackgroundResource(R.drawable.testselected);
			strUrl = strTestHostUrl;
		} else if (appData.appSettings.getHostURL().equalsIgnoreCase(
				strLiveHostUrl)) {
			liveBtn.setBackgroundResource(R.drawable.liveselected);
			strUrl = strLiveHostUrl;
		} else {
			demoBtn.setBackgroundResource(R.drawable.demoselected);
			strUrl = strDemoHostUrl;
		}

	}

	// escapes single quotes for use inside an SQL string literal
	private static String sqlQuote(Object value) {
		// For example, O'Neil becomes O''Neil, and a null value becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Rewrites every override column of the single XCO_SYSTEM row in one statement, taking the ID
	 * from the label and the rest from strType, strUrl and strAppKey.
	 */
	private void updateXCOSystemTable() {

		StringBuffer updateStat = new StringBuffer();
		updateStat
				.append("UPDATE XCO_SYSTEM SET")
				.append(" ASOverrideOrganizationID = '"
						+ sqlQuote(tvcurrentId.getText().toString()) + "'")
				.append(" , ASOverrideAppType = '" + sqlQuote(strType) + "'")
				.append(" , ASOverrideServerURL = '" + sqlQuote(strUrl) + "'");
		if (strAppKey != null) {
			updateStat.append(" , ASOverrideAppKey = '" + sqlQuote(strAppKey) + "'");
		} else {
			updateStat.append(" , ASOverrideAppKey = NULL ");
		}
		updateStat.append(" WHERE SystemID = 1");


		DatabaseHelper.executeSQLQuery(updateStat.toString());
	}

	/**
	 * sets GPS State from database
	 */
	private void setGPSState() {
		// Resets to TBD first, so a missing row or a non-numeric value leaves the state undecided
		// instead of keeping the previous one.
		AppConstants.gpsOptInState = AppConstants.GPS_OPTINSTATE_TBD;
		DictionaryEntry gpsQuery[][] = DatabaseHelper
				.get("SELECT GPSLocationOptInState FROM XCO_SYSTEM WHERE SystemID=1");
		if (gpsQuery != null && gpsQuery.length > 0) {
			try {
				AppConstants.gpsOptInState = Integer
						.parseInt(gpsQuery[0][0].value.toString());
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Drops the program, menu, survey, banner, guide and content structures held by
	 * CApplicationData and marks the listed parse stages not done, so none of the earlier cached
	 * data remains.
	 */
	public void resetToIntialState() {

		CApplicationData appData = CApplicationData.getInstance();
		appData.CM_PROGRAM = null;
		appData.isParsingObjectsDone = false;
		appData.isParsingToursDone = false;
		appData.isParsingLocationDone = false;
		appData.isParsingArtistsDone = false;
		appData.isParsingPhotoGalleryDone = false;
		appData.isParsingGPMenuItemsDone = false;
		appData.isParsingPlayerDone = false;
		appData.isParsingMOVIEContentsDone = false;
		appData.isParsingAUDIOContentsDone = false;

		appData.isParsingGUIDEContentsDone = false;
		appData.isParsingBannerDone = false;

		appData.isParsingSurveyDone = false;
		appData.isParsingIntroPageDone = false;
		appData.CM_INTROPAGE = null;
		appData.cm_Program_cm_Banner = null;
		appData.cm_Program_cmTeam_Players = null;

		appData.cm_Program_IntroPage = null;
		appData.cm_Program_MoreMenu = null;
		appData.cm_Program_NewsMenu = null;
		appData.cm_Program_SearchMenu = null;
		appData.cm_Program_TeamMenu = null;
		appData.cm_Survey = null;
		appData.cm_SurveyEnumAnswers = null;
		appData.cm_SurveyPage = null;
		appData.cm_SurveyQuestions = null;
		appData.cmTeam_Program_ScoresMenu = null;
		appData.m_Banner = null;
		appData.m_Survey = null;
		appData.m_SurveyEnumAnswer = null;
		appData.m_SurveyPage = null;
		appData.m_SurveyQuestion = null;
		appData.m_Guide = null;
		appData.m_AudioContentsArray = null;
		appData.m_HTMLContentsArray = null;
		appData.mGuideData = null;
		appData.m_ImageContentsArray = null;
		appData.mProgramVector = null;
		appData.m_MovieContentsArray = null;

	}

	/**
	 * Commits a typed entry, or shows the stored organization ID when the field is empty. It is
	 * called after nearly every button, so the label follows the field.
	 */
	public void changeTextOnFocus() {
		if (tvNewId.getText().toString().equalsIgnoreCase("")) {
			CApplicationData appData = CApplicationData.getInstance();
			tvcurrentId.setText(appData.appSettings.getOrganizationID());
		} else {
			processEnteredOrganizationIDString(tvNewId.getText().toString());
		}

	}

	/**
	 * The popup is 220 by 250 pixels and centred vertically: on an 800-pixel display its top is at
	 * (800 - 250) / 2 = 275. Its button finishes the activity and ends the process.
	 */
	private void showContentClearedPopup() {

		LayoutInflater inflater = getLayoutInflater();
		View mView = inflater.inflate(R.layout.clearpopup,

		(ViewGroup) findViewById(R.id.clearPopupLL));
		final PopupWindow mPopupWindow = new PopupWindow(mView, 220, 250, true);

		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		mPopupWindow.showAtLocation(mView, Gravity.TOP, 0,

		(ScreenDims.DEVICE_DISPLAY_HEIGHT - 250) / 2);
		Button clearBtn = (Button) mView.findViewById(R.id.btnClear);
		clearBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mPopupWindow.dismiss();
				finish();
				System.exit(0);
			}
		});

	}

	/**
	 * Back finishes this screen and ends the whole process instead of returning to a previous
	 * activity; other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			System.exit(0);
			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}

		return retValue;
	}
}
