/*
 * Refreshes downloaded content in the background: it holds a WiFi lock, parses a revision-control
 * XML file, then walks each program ID through a fixed sequence of component states numbered 0 to
 * 17. For each state, synchStaticComponent compares the component's current and latest revision
 * numbers and downloads and parses that component's static XML only when it is behind, or when an
 * all-refresh is forced. Progress reaches the UI as string triples of program title, label and
 * step number, and the listener receives a 2/1/0 result code with the last error message. The
 * current program ID and the notifications flag are static, so they are shared with other code
 * while a refresh runs.
 */
package com.welvelia.refresh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelia.activities.common.OnSynchDoneListener;
import com.welvelia.activities.live.XCONotificationSupport;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CCS2RevisionControl;
import com.welvelia.dataaccess.db.row.CS2RevisionControlRow;
import com.welvelia.dataaccess.db.row.ProgramRow;
import com.welvelia.dataaccess.db.row.SQLDateTimeSupport;
import com.welvelia.dataaccess.db.table.CS2RevisionControlTable;
import com.welvelia.dataaccess.xmlparsers.BaseXCOParser;
import com.welvelia.dataaccess.xmlparsers.ParseActivity;
import com.welvelia.dataaccess.xmlparsers.ParseArtist;
import com.welvelia.dataaccess.xmlparsers.ParseBanner;
import com.welvelia.dataaccess.xmlparsers.ParseCS2RevisionControl;
import com.welvelia.dataaccess.xmlparsers.ParseGPMenuItem;
import com.welvelia.dataaccess.xmlparsers.ParseGuide;
import com.welvelia.dataaccess.xmlparsers.ParseHTMLPage;
import com.welvelia.dataaccess.xmlparsers.ParseIntroPage;
import com.welvelia.dataaccess.xmlparsers.ParseLocation;
import com.welvelia.dataaccess.xmlparsers.ParseObject;
import com.welvelia.dataaccess.xmlparsers.ParsePhotoGalleryImage;
import com.welvelia.dataaccess.xmlparsers.ParsePlayer;
import com.welvelia.dataaccess.xmlparsers.ParseProgram;
import com.welvelia.dataaccess.xmlparsers.ParseSurvey;
import com.welvelia.dataaccess.xmlparsers.ParseTabBar;
import com.welvelia.dataaccess.xmlparsers.ParseTour;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Takes no parameters, reports progress as String arrays of exactly three elements and returns no
 * result; the outcome is passed to the listener instead.
 */
public class RefreshCS2ContentAsAsynchTask extends AsyncTask<Void, String, Void> {

	private static final String TAG = RefreshCS2ContentAsAsynchTask.class.getSimpleName();
	
	/**
	 * Becomes true only when executeProcessState reaches its end; a WiFi lock failure, a
	 * revision-control failure or any component exception leaves it false, and the listener then
	 * gets 0.
	 */
	private boolean success = false;
	private Activity _myActivity;
	private String errorMessage = null;
	private boolean _hasDataChanged = false;
	private boolean _showProgress = false;
	private boolean _isTEAM = false;
	private boolean _forcedAllRefresh = false;
	private boolean _atLeastOneChange = false;
	private long _myOrganizationID;
	private OnSynchDoneListener listener;
	private ProgressDialog progressDialog;
	/**
	 * Static, and reset to false by every constructor call, so initiateGetNotifications must be
	 * called after constructing the task and before the walk finishes for the notification queue
	 * to be refreshed.
	 */
	private static boolean performGetNotifications;
	/**
	 * Static so that other code can read, through getProgramID, which program is being refreshed;
	 * after the run it still holds the last ID taken from the list.
	 */
	private static long _myProgramID;
	private Vector<Long> _programIDs;
	private String _appKey;
	private String _appType;
	/**
	 * Zero means refresh every program and look up the progress views in the activity; any other
	 * value restricts the walk to that one program.
	 */
	private long _fixedProgramID;
	private int _refreshLabelColor;
	
	private CS2RevisionControlRow rcRow; 
	
	private String _progressProgramTitle;
	

	/**
	 * Doubles as the progress step: synchStaticComponent publishes processState+1, so the last
	 * state (17) reports 18, which fills a bar whose maximum is MaxNumMessages+1.
	 */
	private int processState;

	private static final int MaxNumMessages = 17;
	private static final int ProcessState_ProgramConfig = 0;
	private static final int ProcessState_IntroPagesConfig = 1;
	private static final int ProcessState_IntroPagesHTMLPages = 2;
	private static final int ProcessState_TabBarsConfig = 3;
	private static final int ProcessState_GuidesConfig = 4;
	private static final int ProcessState_GuidesHTMLPages = 5;
	private static final int ProcessState_LocationsConfig = 6;
	private static final int ProcessState_ToursConfig = 7;
	private static final int ProcessState_ObjectsConfig = 8;
	private static final int ProcessState_ObjectsHTMLPages = 9;
	private static final int ProcessState_ArtistsConfig = 10;
	private static final int ProcessState_PlayersConfig = 11;
	private static final int ProcessState_GPMenuItemsConfig = 12;
	private static final int ProcessState_GPMenuItemHTMLPages = 13;
	private static final int ProcessState_BannersConfig = 14;
	private static final int ProcessState_SurveysConfig = 15;
	private static final int ProcessState_PhotoGalleryConfig = 16;
	private static final int ProcessState_ActivitiesConfig = 17;

	/**
	 * Loop bound for the per-program walk; adding a state after Activities requires moving this
	 * and MaxNumMessages.
	 */
	private static final int ProcessState_LastRefreshState = ProcessState_ActivitiesConfig;
	
	private CS2FileServices fileServices;
	
	private XMLParser parser;
	
	private WifiManager wm;

	private WifiManager.WifiLock wifiLock;
	private ProgressBar _myProgressBar;
	private TextView _tvProgressTitle;
	private TextView _tvProgressSubtitle;
	private String _progressLabel;

	/**
	 * Reads the application settings once; the TEAM comparison decides which of the
	 * Tours/Objects/Artists or Players states run for each program.
	 */
	public RefreshCS2ContentAsAsynchTask(Activity myActivity, OnSynchDoneListener listener, long myFixedProgramID, long organizationID, boolean showProgress)   {
		_fixedProgramID = myFixedProgramID;
		_myActivity = myActivity;
		_showProgress = showProgress;
		this.listener = listener;
		_myOrganizationID = organizationID;
		performGetNotifications = false;
		parser = ParserManager.getParser(ParserManager.ParserType.ANDROID_SAX);
		CApplicationData appData = CApplicationData.getInstance();
		
		_appKey = appData.appSettings.getApplicationKey();
		_appType = appData.appSettings.getApplicationType();
		_isTEAM = _appType.equalsIgnoreCase(_myActivity.getResources().getString(R.string.strAppTypeTEAM));
		_forcedAllRefresh = appData.appSettings.isAllRefresh();
		_refreshLabelColor = Color.WHITE;
		// Expected in the "#RRGGBB" form
		if (appData.appSettings.getRefreshLabelTextColor() != null && appData.appSettings.getRefreshLabelTextColor().length() == 7)   {
			_refreshLabelColor = Color.parseColor(appData.appSettings.getRefreshLabelTextColor());			
		}

		fileServices = new CS2FileServices();
	    rcRow = new CS2RevisionControlRow();
	}
	
	/**
	 * Required before execute when showProgress is set and a fixed program ID is given, because
	 * onPreExecute looks the views up itself only when the fixed ID is 0.
	 */
	public void setProgressViews(ProgressBar myBar, TextView myTitleTV, TextView mySubtitleTV) {
		this._myProgressBar = myBar;
		this._tvProgressTitle = myTitleTV;
		this._tvProgressSubtitle = mySubtitleTV;
	}

	@Override
	protected void onPreExecute() {
		if (_showProgress) {
			// With a nonzero fixed ID these fields must already hold views from setProgressViews,
			// or the calls below have no view to act on.
			if (_fixedProgramID == 0)   {
				this._myProgressBar = (ProgressBar) _myActivity.findViewById(R.id.progressbar);
			    _tvProgressTitle = (TextView) _myActivity.findViewById(R.id.tvprogresstitle);
			    _tvProgressSubtitle = (TextView) _myActivity.findViewById(R.id.tvprogresssubtitle);
			}
			_tvProgressTitle.setTextColor(_refreshLabelColor);
			_tvProgressTitle.setText(R.string.txtRefreshingMain);
			_tvProgressSubtitle.setTextColor(_refreshLabelColor);
			_tvProgressSubtitle.setText(" ");
			_myProgressBar.setMax(RefreshCS2ContentAsAsynchTask.MaxNumMessages+1);
			_myProgressBar.setProgress(0);
		}
	}
	
	@Override
	protected void onProgressUpdate (String... values) {
		if (!_showProgress) {
			return;
		}
		// The title is null when only one program is refreshed or the program row had no title, so
		// the generic refreshing text is shown.
		if (values[0] == null) {
			_tvProgressTitle.setText(R.string.txtRefreshingMain);
		} else {
			_tvProgressTitle.setText(values[0]);
		}
		
		_tvProgressSubtitle.setText(values[1]);
		// values[2] is always a decimal string built from processState+1, so parseInt sees values
		// from 1 to 18.
		int progress = Integer.parseInt(values[2]);
		_myProgressBar.setMax(RefreshCS2ContentAsAsynchTask.MaxNumMessages+1);
		_myProgressBar.setProgress(progress);
	}

	@Override
	protected void onPostExecute(Void result) {
		// Called on the UI thread after every outcome, including an early return from
		// doInBackground.
		progressDialog = null;
		// 2 = successful with changed data, 1 = successful without changes, 0 = failed
	    listener.onSynchDone(success ? (_hasDataChanged ? 2 : 1) : 0, errorMessage);
	}
	
	public static long getProgramID() {
		return _myProgramID;
	}

	public static void initiateGetNotifications() {
		performGetNotifications = true;
	}


	@Override
	protected Void doInBackground(Void... params) {
		
		try {
			// Hold a WiFi lock during the refresh.
			wm = (WifiManager) _myActivity.getSystemService(Context.WIFI_SERVICE);
			// If the lock cannot be created or acquired, nothing is refreshed and the listener is
			// told the refresh failed.
			wifiLock = wm.createWifiLock("Locking Wifi For refresh");
			wifiLock.acquire();
		} catch (Exception e) {
			Log.e(TAG, "Exception for process state:"+processState+":" + e.getLocalizedMessage());
	        errorMessage = e.getLocalizedMessage();
	        return null;
		}
				
		// Components are walked only when the control file parsed; on failure errorMessage already
		// holds the parse error.
		if (refreshRevisionControl()) {
			// The per-program refreshed flag is cleared before the walk; an up-to-date PROGRAM
			// component sets it again through setRefreshedByCS, and removeUnrefreshedPrograms runs
			// after a full walk.
			ParseProgram.clearRrefreshedProgramFlag();
		    _programIDs = CS2RevisionControlRow.buildListOfProgramIDs();
			this.executeProcessState();
		}
		
		// Releases the lock whether or not the walk succeeded; the early return above happens only
		// when the lock was never acquired.
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
		return null;
		
	}
	
	/**
	 * Expects _programIDs to be filled first, as doInBackground does; it runs on the background
	 * thread and publishes progress from there.
	 */
	public void executeProcessState() {
		Enumeration<Long> e = _programIDs.elements();
		Log.i(TAG, "Refresh:" + _programIDs.size() + " programs");
		while (e.hasMoreElements())   {
			// Set the current program id
			_myProgramID = e.nextElement();
			
			if (this._fixedProgramID == 0 || this._myProgramID == this._fixedProgramID)   {
				processState = 0;
				_progressProgramTitle = null;
				while (processState <= RefreshCS2ContentAsAsynchTask.ProcessState_LastRefreshState) {
					Log.i(TAG, "Refresh Process state:"+processState);
					// The program title is looked up only when several programs are refreshed, and
					// again on each state until a row with a program is found.
					if (_programIDs.size() > 1 && _progressProgramTitle == null) {
						ProgramRow pr = new ProgramRow(_myProgramID);
						if (pr.myProgram != null) {
							_progressProgramTitle = pr.myProgram.targetProgramTitle;
						}
					}				
					try {
						switch (processState) {
						case RefreshCS2ContentAsAsynchTask.ProcessState_ProgramConfig:
							synchStaticComponent("Summary", processState,   "PROGRAM" ,    _myOrganizationID, _myProgramID, new ParseProgram(0, _myActivity));
							break;
						case RefreshCS2ContentAsAsynchTask.ProcessState_IntroPagesConfig:
							synchStaticComponent("Introductory Pages", processState,   "INTROPAGES" ,    _myOrganizationID, _myProgramID, new ParseIntroPage(_myActivity));
							break;
						case RefreshCS2ContentAsAsynchTask.ProcessState_IntroPagesHTMLPages:
							synchStaticComponent("Introductory Page Content", processState,   "INTROPAGES_HTMLPAGES" ,    _myOrganizationID, _myProgramID, new ParseHTMLPage(_myActivity));
							break;
						case RefreshCS2ContentAsAsynchTask.ProcessState_TabBarsConfig:
							synchStaticComponent("Tabbars", processState,   "TABBARS" ,    _myOrganizationID, _myProgramID, new ParseTabBar(_myActivity));
							break;
						case RefreshCS2ContentAsAsynchTask.ProcessState_GuidesConfig:
							synchStaticComponent("Guides", processState,   "GUIDES" ,    _myOrganizationID, _myProgramID, new ParseGuide(_myActivity));
							break;
						case RefreshCS2ContentAsAsynchTask.ProcessState_GuidesHTMLPages:
							synchStaticComponent("Guide Content", processState,   "GUIDES_HTMLPAGES" ,    _myOrganizationID, _myProgramID, new ParseHTMLPage(_myActivity));
							break;
						case RefreshCS2ContentAsAsynchTask.ProcessState_LocationsConfig:
							synchStaticComponent("Locations", processState,   "LOCATIONS" ,    _myOrganizationID, _myProgramID, new ParseLocation(_myActivity));
							break;
						case RefreshCS2ContentAsAsynchTask.ProcessState_ToursConfig:
							// TEAM apps skip states 7 to 10 by incrementing processState and
							// falling through; for example, TEAM at state 7 moves through 8, 9 and
							// 10 to 11, so Players runs with step 12, and the loop then continues
							// at 12.
							if (!_isTEAM) {
								synchStaticComponent("Tours", processState,   "TOURS" ,    _myOrganizationID, _myProgramID, new ParseTour(_myActivity));
								break;
							}
							processState += 1;
							// fall through
						case RefreshCS2ContentAsAsynchTask.ProcessState_ObjectsConfig:
							if (!_isTEAM) {
								synchStaticComponent("Objects", processState,   "OBJECTS" ,    _myOrganizationID, _myProgramID, new ParseObject(_myActivity));
								break;
							}
							processState += 1;
							// fall through
						case RefreshCS2ContentAsAsynchTask.ProcessState_ObjectsHTMLPages:
							if (!_isTEAM) {
								synchStaticComponent("Object Content", processState,   "OBJECTS_HTMLPAGES" ,    _myOrganizationID, _myProgramID, new ParseHTMLPage(_myActivity));
								break;
							}
							processState += 1;
							// fall through
						case RefreshCS2ContentAsAsynchTask.ProcessState_ArtistsConfig:
							if (!_isTEAM) {
								synchStaticComponent("Artist", processState,   "ARTISTS" ,    _myOrganizationID, _myProgramID, new ParseArtist(_myActivity));
								break;
							}
							processState += 1;
							// fall through
						case RefreshCS2ContentAsAsynchTask.ProcessState_PlayersConfig:
							// Non-TEAM apps skip Players the same way: state 11 becomes 12, Menu
							// Items runs once with processState 12, and the loop increment then
							// moves on to 13.
							if (_isTEAM) {
								synchStaticComponent("Players", processState,   "PLAYERS" ,    _myOrganizationID, _myProgramID, new ParsePlayer(_myActivity));
								break;
							}
							processState += 1;
							// fall through
						case RefreshCS2ContentAsAsynchTask.ProcessState_GPMenuItemsConfig:
							synchStaticComponent("Menu Items", processState,   "GPMENUITEMS" ,    _myOrganizationID, _myProgramID, new ParseGPMenuItem(_myActivity));
							break;
						case RefreshCS2ContentAsAsynchTask.ProcessState_GPMenuItemHTMLPages:
							synchStaticComponent("Menu Item Content", processState,   "GPMENUITEMS_HTMLPAGES" ,    _myOrganizationID, _myProgramID, new ParseHTMLPage(_myActivity));
							break;
						case RefreshCS2ContentAsAsynchTask.ProcessState_BannersConfig:
							synchStaticComponent("Banners", processState,   "BANNERS" ,    _myOrganizationID, _myProgramID, new ParseBanner(_myActivity));
							break;
						case RefreshCS2ContentAsAsynchTask.ProcessState_SurveysConfig:
							synchStaticComponent("Surveys", processState,   "SURVEYS" ,    _myOrganizationID, _myProgramID, new ParseSurvey(_myActivity));
							break;
						case RefreshCS2ContentAsAsynchTask.ProcessState_PhotoGalleryConfig:
							synchStaticComponent("Photo Galleries", processState,   "PHOTOGALLERYIMAGES" ,    _myOrganizationID, _myProgramID, new ParsePhotoGalleryImage(_myActivity, _myProgramID));
							break;
						case RefreshCS2ContentAsAsynchTask.ProcessState_ActivitiesConfig:
							synchStaticComponent("Activities", processState,   "ACTIVITIES" ,    _myOrganizationID, _myProgramID, new ParseActivity(_myActivity));
							break;
						}
					} catch (Exception ex) {
						// Any component exception aborts the whole refresh: the remaining states
						// and programs are skipped, and so are the unrefreshed-program removal and
						// the notification refresh.
						Log.e(TAG, "Exception for process state:"+processState+":" + ex.getLocalizedMessage());
						success = false;
						errorMessage = ex.getLocalizedMessage();
						return;
					}				
					// In an all-program refresh, a program whose stored revision number is nonzero
					// stops after its PROGRAM component; for example, with revision 2.0
					// processState is set to 17 and then incremented to 18, which ends the loop
					// before Activities.
					if (processState == 0 && _fixedProgramID == 0) {
						ProgramRow pr = new ProgramRow(_myProgramID);
						if (pr.myProgram != null && pr.myProgram.oirProgramRevisionNumber != 0.0)  {
							processState = ProcessState_ActivitiesConfig;
						}
					}
					processState += 1;
				}
			}
		}
		// Removal runs only after a walk over all programs, because a single-program refresh marks
		// only that program.
		if (_fixedProgramID == 0) {
			ParseProgram.removeUnrefreshedPrograms();
		}
		// Runs once after all programs, and only if initiateGetNotifications was called after this
		// task was constructed.
		if (performGetNotifications) {
			XCONotificationSupport notificationServices = new XCONotificationSupport(_myActivity);
			notificationServices.refreshNotificationQueue();
		}
		success = true;
	}


	/**
	 * Builds the control file name from the app type and key, for example type TEAM and key abc
	 * give "ContentControl_TEAM_abc.xml"; the local success hides the field, which this method
	 * leaves unchanged.
	 */
	private boolean refreshRevisionControl() {
		Log.i(TAG, "Refresh revision control");
		boolean success;
		try {
			String filename = "ContentControl_" + _appType +  "_" + _appKey + ".xml";
			parser.parse(fileServices.getURLForControlFile(filename, _myOrganizationID), new ParseCS2RevisionControl(_myActivity), _myActivity);
			success = true;
		} catch (Exception e) {
			Log.e(TAG, "Exception for Content Control Refresh:" + e.getLocalizedMessage());
			success = false;
			errorMessage = e.getLocalizedMessage();
		}
		return success;
	}
	
	/**
	 * Publishes progress twice: first with a blank label for every state, then with the component
	 * label only when a download follows. A missing revision row is logged and skipped rather than
	 * thrown.
	 */
	private void synchStaticComponent(String progressLabel, int processState, String componentName, long organizationID, long programID, BaseXCOParser handler) throws Exception   {		
		// The shared rcRow must be keyed before the row lookup and the filename build below, since
		// both read the component, organization and program just set.
		rcRow.setComponentNameOrgIDProgID(componentName, organizationID, programID);
		CCS2RevisionControl revCntl = rcRow.getRevisionControlRow();
		
		String[] values1 = new String[] {_progressProgramTitle, " ", Integer.toString(processState+1)} ;
		publishProgress(values1);
		
		if (revCntl == null) {
			Log.e(TAG, "Error - " + componentName + " No Revision Control Row");
		} else  {
			Log.i(TAG, "Refresh:" + componentName);
		
			// For example, current 3 and latest 5 trigger a download, and a successful parse
			// stores 5 as current; with 5 and 5 nothing is fetched unless an all-refresh is
			// forced.
			if (revCntl.currentRevisionNumber < revCntl.latestRevisionNumber || _forcedAllRefresh) {
				String[] values2 = new String[] {_progressProgramTitle, progressLabel, Integer.toString(processState+1)} ;
				publishProgress(values2);
				String filename = rcRow.buildAndroidSpecificFilenameBasedOnRevisionControlRow(_forcedAllRefresh, _appKey);
				Log.i(TAG, "Parse:" + filename);
			    parser.parse(fileServices.getURLForStaticFile(filename, organizationID, programID), handler, _myActivity);
				// When the handler reports failure, the revision numbers stay behind, so the
				// component is fetched again on the next refresh without failing this one.
				if (handler.isSuccessful()) {
					Log.i(TAG, "Update Revsion numbers:" + revCntl.componentName + " Cur:" + revCntl.currentRevisionNumber + "  latest:" + revCntl.latestRevisionNumber + " ID" + revCntl.revisionControlID);
					revCntl.currentRevisionNumber = revCntl.latestRevisionNumber;
					revCntl.lastUpdatedDateTime = SQLDateTimeSupport.getNowDateTimeAsSQLString();
					CS2RevisionControlTable tbl = new CS2RevisionControlTable(_myActivity);
					tbl.mergeRow(revCntl);
					// Any single successful component update makes the listener receive 2 instead
					// of 1.
					_hasDataChanged = true;
				}
			} else if (componentName.equalsIgnoreCase("PROGRAM")) {
				// An up-to-date PROGRAM component still marks its program as refreshed, so it is
				// not removed after a full walk.
				ProgramRow.setRefreshedByCS(programID);
			}
		}
	}
}
