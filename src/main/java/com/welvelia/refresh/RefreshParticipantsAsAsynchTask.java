/*
 * Synchronizes participant data on a background thread in three ordered states: the participants
 * control file, then the participant list, then participant privacy data. A Wi-Fi lock is held
 * throughout. The participant and privacy steps download a file only when its revision-control row
 * shows a newer revision, and after a successful parse they record that revision as current. A
 * progress dialog appears only when fewer than 10 live participant rows exist.
 */
package com.welvelia.refresh;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.welvelia.activities.common.OnSynchDoneListener;
import com.welvelia.business.objects.CCS2RevisionControl;
import com.welvelia.dataaccess.db.row.CS2RevisionControlRow;
import com.welvelia.dataaccess.db.row.LiveParticipantRow;
import com.welvelia.dataaccess.db.row.SQLDateTimeSupport;
import com.welvelia.dataaccess.db.table.CS2RevisionControlTable;
import com.welvelia.dataaccess.xmlparsers.BaseXCOParser;
import com.welvelia.dataaccess.xmlparsers.ParseLiveParticipant;
import com.welvelia.dataaccess.xmlparsers.ParseParticipantsPrivacyControl;
import com.welvelia.dataaccess.xmlparsers.ParseParticipantsRevisionControl;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

/**
 * Single AsyncTask which will refresh participants in multi steps.
 * 
 */
public class RefreshParticipantsAsAsynchTask extends AsyncTask<Void, Void, Void>
{
	private OnSynchDoneListener listener;
	private ProgressDialog progressDialog;
	private boolean success = false;
	private String errorMessage = null;
	/**
	 * Set once any component is downloaded and parsed successfully; it turns a successful result
	 * from code 1 into code 2.
	 */
	private boolean hasDataChanged = false;
	private boolean showProgress = false;
	private CS2RevisionControlRow rcRow;
	private CS2FileServices fileServices;
	private XMLParser parser;
	private WifiManager wm;
	private WifiManager.WifiLock wifiLock;

	private static final int ProcessState_Control = 0;  
	private static final int ProcessState_Participants = 1;
	private static final int ProcessState_ParticipantsPrivacy = 2;  
	/**
	 * The loop runs through this state inclusively, so three states execute.
	 */
	private static final int ProcessState_LastState = 2;
	private int processState;

	private static final String TAG = RefreshParticipantsAsAsynchTask.class.getSimpleName();
	private long organizationID;
	private Context context;
	/**
	 * Static, so each new task overwrites the program ID that getProgramID returns for every
	 * caller.
	 */
	private static long _myProgramID;
	private long _myOrganizationID;

	public static long getProgramID() {
		return _myProgramID;
	}


	public RefreshParticipantsAsAsynchTask(Context context, OnSynchDoneListener listener, long oId, long pgmId)
	{
		this.context = context;
		this.listener = listener;
		_myProgramID = pgmId;
		_myOrganizationID = oId;
		parser = ParserManager.getParser(ParserManager.ParserType.ANDROID_SAX);
		fileServices = new CS2FileServices();
		rcRow = new CS2RevisionControlRow();
		// Decided once at construction; both onPreExecute and onPostExecute rely on it, so the
		// dialog is created and dismissed only together.
		showProgress = LiveParticipantRow.getNumRows() < 10;
	}

	@Override
	protected Void doInBackground(Void... paramArrayOfParams)
	{
		try 
		{
			wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiLock = wm.createWifiLock("Locking Wifi For refresh");
			wifiLock.acquire();
		} 
		catch (Exception e) 
		{
			// If the lock cannot be acquired, no state runs and success stays false, so the
			// listener receives 0 with this message.
			Log.e(TAG, "Exception for process state:" + processState + ":" + e.getLocalizedMessage());
			// 0: synch failed, reported from onPostExecute
			errorMessage = e.getLocalizedMessage();
			return null;
		}
		
		processState = ProcessState_Control ;
		try
		{
			executeProcessState();
		}
		finally
		{
			if (wifiLock != null && wifiLock.isHeld())
			{
				wifiLock.release();
			}
		}
		return null;
	}

	public void executeProcessState()
	{
		// The first exception stops the loop at the failing state, and later states are skipped;
		// success is set only after all three states finish.
		while (processState <= ProcessState_LastState) 
		{
			try 
			{
				switch (processState) {
				case ProcessState_Control:
					parser.parse(fileServices.getURLForControlFile("ParticipantsControl.xml", _myOrganizationID), new ParseParticipantsRevisionControl(context), context);
					break;
				case ProcessState_Participants:
					synchStaticComponent("PARTICIPANTS", _myOrganizationID, _myProgramID, new ParseLiveParticipant(context));
					break;
				case ProcessState_ParticipantsPrivacy:
					synchStaticComponent("PARTICIPANTS_PRIVACY",_myOrganizationID, _myProgramID, new ParseParticipantsPrivacyControl(context));
					break;
				default:
					break;
				}
			} 
			catch (Exception e) 
			{
				Log.e(TAG, "Exception for process state:" + processState + ":" + e.getLocalizedMessage());
				success = false;
				errorMessage = e.getLocalizedMessage();
				return;	
			}
			processState++;
		}
		success = true;
	}

	@Override
	protected void onPostExecute(Void result) 
	{
		if (showProgress) 
		{
			progressDialog.dismiss();
		}

		progressDialog = null;

		// 2: data changed, 1: no changes, 0: synch failed
		listener.onSynchDone(success ? (hasDataChanged ? 2 : 1) : 0, errorMessage);
	}

	@Override
	protected void onPreExecute() 
	{
		if (showProgress) 	
		{
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(R.string.txtRefreshingParticipants));
			progressDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(Void... progress) 
	{

	}

	/**
	 * Looks up the revision-control row for the component, organization and program. A missing row
	 * is only logged, so that state still counts as successful. When current is below latest, for
	 * example 3 and 5, it fetches the static file, and if the handler reports success, it sets
	 * current to 5, stamps the update time, merges the row and flags a change. If the parse fails,
	 * the numbers stay unchanged, so a later run retries.
	 */
	public void synchStaticComponent(String componentName, long organizationID, long programID, BaseXCOParser handler) throws Exception 
	{
		CCS2RevisionControl revCntl;

		rcRow.setComponentNameOrgIDProgID(componentName, organizationID, programID);

		revCntl = rcRow.getRevisionControlRow();

		if (revCntl == null) 
		{
			Log.e(TAG, "Error - " + componentName + " No Revision Control Row");
		} 
		else 
		{										
			if (revCntl.currentRevisionNumber < revCntl.latestRevisionNumber) 
			{
				String filename = rcRow.buildFilenameBasedOnRevisionControlRow();
				Log.i(TAG, "Parse:" + filename);
				// The URL is built from the filename and the organization ID, with 0 in place of
				// the program ID.
				parser.parse(fileServices.getURLForStaticFile(filename, organizationID, 0), handler, context);
				if (handler.isSuccessful()) 
				{
					Log.i(TAG, "Update Revsion numbers:" + revCntl.componentName + " Cur:" + revCntl.currentRevisionNumber + "  latest:" + revCntl.latestRevisionNumber + " ID" + revCntl.revisionControlID);
					revCntl.currentRevisionNumber = revCntl.latestRevisionNumber;
					revCntl.lastUpdatedDateTime = SQLDateTimeSupport.getNowDateTimeAsSQLString();
					new  CS2RevisionControlTable(context).mergeRow(revCntl);
					hasDataChanged = true;
				}
			}
		}
	}

}
