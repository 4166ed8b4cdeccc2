package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CCS2RevisionControl;
import com.welvelia.dataaccess.db.row.CS2RevisionControlRow;
import com.welvelia.dataaccess.db.row.SQLDateTimeSupport;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.dataaccess.db.table.CS2RevisionControlTable;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.refresh.RefreshCS2ContentAsAsynchTask;
import com.welvelia.refresh.RefreshParticipantsAsAsynchTask;
import com.welvelia.utilities.AndroidVersion;
import com.welvelia.utilities.GenerateNextId;

import java.util.Vector;

import org.xml.sax.Attributes;

//Parses incoming CS2 XML containing elements of type 'RevisionControl'
//Actual elements are:
//	<CS2Payload Call="GetOrgRevisionControl" OrgID="OID" Date="UTC_DATE">
//
//	<Org>
//		<Not>IncNotRev</Not>
//		<AuthDevs>AuthorizedDevices</AuthDevs>
//		<Rfrsh>RefrshInMils</Rfrsh>
//	</Org>
//
//	<CRC>
//		<RC n="ComponentName" pid="OrgSpecificProgramID" lr="LatestRevNum" ra="NumRevsAvail" sig="LatestRevNumSignature"/>
//	</CRC>
//
//	</CS2Payload>

public class ParseCS2RevisionControl extends BaseXCOParser
{
	private static final String TAG = ParseCS2RevisionControl.class.getSimpleName();

	//Element parsing scopes, to help filter element names with the same name
	private static final int PARSING_INACTIVE = 0, PARSE_ORG = 1, PARSE_NOTIFICATION_COUNT = 2, PARSE_AUTH_DEVS = 3, PARSE_REFRESH_INTERVAL = 4, 
							 PARSE_STATIC_CONTENT_SERVER_URL = 5, PARSE_DYNAMIC_CONTENT_SERVER_URL = 6, PARSE_RTSP_SERVER_URL = 7, PARSE_HLS_SERVER_URL = 8, 
							 PARSE_UPLOAD_SERVER_URL = 9, PARSE_REVISIONCONTROL = 10;

	//Data variables
	private CCS2RevisionControl revisionControl = new CCS2RevisionControl();
	private Vector<CCS2RevisionControl> rcVector = null;

	//Buffer for parsing getCharacters method
	private StringBuffer sBuffer = null;

	//Payload known values
	private long programID = 0, organizationID = 0;

	//Element parsing scope to help filter element names with the same name
	private int parsingScope = PARSING_INACTIVE; 

	//Constructor
	public ParseCS2RevisionControl(Context myContext)
	{
		super(myContext);
		// Both IDs are read once per parser. organizationID is used for every lookup and every new
		// row saved.
		programID = RefreshParticipantsAsAsynchTask.getProgramID();		//ID of program containing this module
		organizationID = CApplicationData.getInstance().appSettings.getOrganizationIDAsLong();
	}

	//...............................................................................................................
	//-----------SAX overridden methods for parsing Revision Controls
	//...............................................................................................................
	@Override
	public void characters(char[] ch, int start, int length)
	{
		// SAX may deliver one element's text in several chunks, so they are appended. Text outside
		// any scope, or before the first buffer exists, is dropped.
		if (parsingScope != PARSING_INACTIVE && ch != null && length != 0 && sBuffer != null)
		{
			try
			{
				sBuffer.append(ch, start, length);				//"else" should never occur
			}
			catch (Exception e)
			{
				Log.e(getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		switch(parsingScope)
		{
			case PARSE_ORG:
			case PARSING_INACTIVE:
				if (localName.equalsIgnoreCase("CRC"))									//revision controls
				{
					parsingScope = PARSE_REVISIONCONTROL;
					if (rcVector == null)
					{
						rcVector = new Vector<CCS2RevisionControl>();
					}
				}
				else if (localName.equalsIgnoreCase("Org"))								//organization
				{
					parsingScope = PARSE_ORG;
				}
				else if (localName.equalsIgnoreCase("Not"))								//notification count
				{
					parsingScope = PARSE_NOTIFICATION_COUNT;
				}
				else if (localName.equalsIgnoreCase("AuthDevs"))						//authorized devices
				{
					parsingScope = PARSE_AUTH_DEVS;
				}
				else if (localName.equalsIgnoreCase("Rfrsh"))							//refresh interval
				{
					parsingScope = PARSE_REFRESH_INTERVAL;
				}
				else if (localName.equalsIgnoreCase("StaticServerURL"))					//url to static content
				{
					parsingScope = PARSE_STATIC_CONTENT_SERVER_URL;
				}
				else if (localName.equalsIgnoreCase("DynamicServerURL"))				//url to dynamic content
				{
					parsingScope = PARSE_DYNAMIC_CONTENT_SERVER_URL;
				}
				else if (localName.equalsIgnoreCase("RTSPServerURL"))					//url to media on demand
				{
					parsingScope = PARSE_RTSP_SERVER_URL;
				}
				else if (localName.equalsIgnoreCase("HLSServerURL"))					//url to media on demand
				{
					parsingScope = PARSE_HLS_SERVER_URL;
				}
				else if (localName.equalsIgnoreCase("UploadServerURL"))					//user generated content
				{
					parsingScope = PARSE_UPLOAD_SERVER_URL;
				}
				//falls through to the RC check

			case PARSE_REVISIONCONTROL:
				if (localName.equalsIgnoreCase("RC"))
				{
					revisionControl = new CCS2RevisionControl();
					revisionControl.componentName = atts.getValue("n");
					revisionControl.programID = string2Long(atts.getValue("pid"));
					revisionControl.latestRevisionNumber = string2Long(atts.getValue("lr"));
					revisionControl.numRevisionsAvailable = string2Int(atts.getValue("ra"));
					revisionControl.filenameSignature = atts.getValue("sig");
					revisionControl.allFilenameSignature = atts.getValue("asig");
				}
				break;
		}

		// Scope is switched above before this check, so a section's own opening tag also gets a
		// fresh buffer for its text.
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();			//erase previous value of attribute
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		Log.e(TAG, "End element:" + localName);
		switch(parsingScope)
		{
			case PARSE_ORG:
				if (localName.equalsIgnoreCase("Org"))				//use this element to end this section
				{
					parsingScope = PARSING_INACTIVE;	//turn off parsing
				}
				break;

			case PARSE_AUTH_DEVS:								//authorized devices
				if (localName.equalsIgnoreCase("AuthDevs"))		//use this element to end this section
				{
					parsingScope = PARSING_INACTIVE;	//turn off parsing
					//TODO don't know what do with this, yet.
				}
				break;

			case PARSE_NOTIFICATION_COUNT:						//number of unaccepted inc not
				if (localName.equalsIgnoreCase("Not"))			//use this element to end this section
				{
					// Values of zero or below skip both the comparison and the fetch, but they are
					// still stored below.
					int newNotRev = sb2Int(sBuffer);
					Log.i(TAG, "NotificationRev:" + newNotRev);
					if (newNotRev > 0)
					{
						//Check to see if notifications changed
						int existingNotRev = XCOSystemRow.getColumnAsInt("NotificationRevision");
						if (existingNotRev < newNotRev)
							XCOSystemRow.updateNotificationRevisionAndDate(newNotRev); 

						//Get notifications if the revision changed within the last 12 hours
						long millisBetweendCheckTime = SQLDateTimeSupport.getDiffBetweenNowAndSQLStringInMillis(XCOSystemRow.getColumnAsString("LastNoteRevChangeDateTime"));
						// -1000*60*60*12 is -43,200,000 ms, small enough for int arithmetic. Any
						// difference above it, including every positive one, starts a notification
						// fetch. The sign convention belongs to
						// getDiffBetweenNowAndSQLStringInMillis.
						if (millisBetweendCheckTime > -1000*60*60*12)	//12 hours
						{
							RefreshCS2ContentAsAsynchTask.initiateGetNotifications();
							Log.i(TAG, "Initiate Get Notifications");
						}						
					}
					// Must stay after the comparison. Writing first would make existingNotRev
					// equal newNotRev and skip the revision-and-date update. The raw text is
					// stored even when it is zero or lower.
					XCOSystemRow.updateStringColumn("NotificationRevision", sb2String(sBuffer));
					parsingScope = PARSING_INACTIVE;	//turn off parsing
				}
				break;

			case PARSE_REFRESH_INTERVAL:						//refresh interval
				if (localName.equalsIgnoreCase("Rfrsh"))		//use this element to end this section
				{
					XCOSystemRow.updateStringColumn("RefreshIntervalInSecs", sb2String(sBuffer));
					parsingScope = PARSING_INACTIVE;			//turn off parsing
				}
				break;

			case PARSE_STATIC_CONTENT_SERVER_URL:				//url to static content
				if (localName.equalsIgnoreCase("StaticServerURL"))	//use this element to end this section
				{
					XCOSystemRow.updateStringColumn("StaticContentServerURL", sb2String(sBuffer));
					parsingScope = PARSING_INACTIVE;			//turn off parsing
				}
				break;

			case PARSE_DYNAMIC_CONTENT_SERVER_URL:				//url to dynamic content
				if (localName.equalsIgnoreCase("DynamicServerURL"))	//use this element to end this section
				{
					XCOSystemRow.updateStringColumn("DynamicContentServerURL", sb2String(sBuffer));
					parsingScope = PARSING_INACTIVE;			//turn off parsing
				}
				break;

			case PARSE_RTSP_SERVER_URL:							//url to media on demand (RTSP)
				if ((!AndroidVersion.useHLS()) && localName.equalsIgnoreCase("RTSPServerURL"))	//use this element to end this section
				{
					String rtspServerURL = sb2String(sBuffer);								//get url

					String queryString;
					DatabaseHelper.openDatabase();
					// A null from sb2String is written as SQL NULL. Otherwise single quotes are
					// doubled inside the literal, e.g. it's becomes 'it''s'.
					if (rtspServerURL == null)
						queryString = "UPDATE XCO_SYSTEM SET MediaOnDemandServerURL = NULL WHERE SystemID = 1";
					else
						queryString = "UPDATE XCO_SYSTEM SET MediaOnDemandServerURL = '" + rtspServerURL.replace("'", "''") + "' WHERE SystemID = 1";
					DatabaseHelper.executeSQLQuery(queryString);
					DatabaseHelper.closeDatabase();
				}
				// The scope resets on any end tag inside it, not only RTSPServerURL. When useHLS()
				// is true the RTSP section closes without anything being stored.
				parsingScope = PARSING_INACTIVE;			//turn off parsing
				break;

			case PARSE_HLS_SERVER_URL:							//url to media on demand (HLS)
				if (AndroidVersion.useHLS() && localName.equalsIgnoreCase("HLSServerURL"))	//use this element to end this section
				{
					String hlsServerURL = sb2String(sBuffer);								//get url

					String queryString;
					DatabaseHelper.openDatabase();
					if (hlsServerURL == null)
						queryString = "UPDATE XCO_SYSTEM SET MediaOnDemandServerURL = NULL WHERE SystemID = 1";
					else
						queryString = "UPDATE XCO_SYSTEM SET MediaOnDemandServerURL = '" + hlsServerURL.replace("'", "''") + "' WHERE SystemID = 1";
					DatabaseHelper.executeSQLQuery(queryString);
					DatabaseHelper.closeDatabase();
				}
				// This mirrors the RTSP case. useHLS() picks exactly one of the two URLs for
				// MediaOnDemandServerURL, so the shared column is written by only one of them.
				parsingScope = PARSING_INACTIVE;			//turn off parsing
				break;

			case PARSE_UPLOAD_SERVER_URL:							//url for user generated content uploads
				if (localName.equalsIgnoreCase("UploadServerURL"))	//use this element to end this section
				{
					String uploadServerURL = sb2String(sBuffer);
					
					Log.e(TAG, "Upload server:"+uploadServerURL);

					String queryString;
					DatabaseHelper.openDatabase();
					if (uploadServerURL == null)
						queryString = "UPDATE XCO_SYSTEM SET UploadServerURL = NULL WHERE SystemID = 1";
					else
						queryString = "UPDATE XCO_SYSTEM SET UploadServerURL = '" + uploadServerURL.replace("'", "''") + "' WHERE SystemID = 1";
					DatabaseHelper.executeSQLQuery(queryString);
					DatabaseHelper.closeDatabase();
				}
				parsingScope = PARSING_INACTIVE;			//turn off parsing
				break;
				
			case PARSE_REVISIONCONTROL:
				if (localName.equalsIgnoreCase("RC"))
				{
					// rcVector is non-null here because revision-control scope is only entered
					// where the vector is created.
					rcVector.addElement(revisionControl);				//add revision control to vector
					revisionControl = null;								//initialize for next (if there is one)
				}
				else if (localName.equalsIgnoreCase("CRC"))				//end revisioncontrol scope
				{
					parsingScope = PARSING_INACTIVE;	//turn off parsing
				}
				else
				{
					Log.e(getClass().getName(), "Element name <" + localName + "> not found");
				}
				break;
		}

		//Local house keeping
		if (localName.equalsIgnoreCase("CS2Payload"))		//end of CS2 payload
		{
			// Saving happens only at the closing CS2Payload tag. A payload that ends without it
			// leaves everything unsaved and success unchanged.
			saveRevisionControls();
			success = true;
		}
	}		//end of endElement method override

	//...............................................................................................................
	//Save parsed revision controls in database
	//...............................................................................................................
	private void saveRevisionControls()
	{
		// Nothing is written when no CRC element was seen or it held no RC, yet the caller still
		// sets success.
		if (rcVector ==null || rcVector.size()==0)				//just to be safe about processing
			return;
		// One row helper is reused across the loop. Each pass re-keys it with
		// setComponentNameOrgIDProgID before reading.
		CS2RevisionControlRow rcRow = new CS2RevisionControlRow();
		CCS2RevisionControl rc, temp;
		CS2RevisionControlTable revisionControlTable = new CS2RevisionControlTable(context);		//define table to manipulate
		revisionControlTable.transactionBeginInsertOrReplace();					//begin transaction
		try
		{
			for (int i=0; i<rcVector.size(); i++)
			{
				rc = rcVector.elementAt(i);				//the element in the vector
				rcRow.setComponentNameOrgIDProgID(rc.componentName, organizationID, rc.programID);
				temp = rcRow.getRevisionControlRow();
				// An existing row for this component, organization and program keeps its own ID
				// and currentRevisionNumber. Only the revision fields and the timestamp are
				// replaced.
				if (temp != null)
				{
					temp.latestRevisionNumber = rc.latestRevisionNumber;
					temp.numRevisionsAvailable = rc.numRevisionsAvailable;
					temp.filenameSignature = rc.filenameSignature;
					temp.allFilenameSignature = rc.allFilenameSignature;
					temp.lastUpdatedDateTime = SQLDateTimeSupport.getNowDateTimeAsSQLString();
					revisionControlTable.transactionRowInsertOrReplace(temp);
					Log.i(TAG, "Update:" + rc.componentName);
				}
				else
				{
					// A new row takes a generated ID and the organization from app settings. It
					// starts at currentRevisionNumber 0.
					rc.revisionControlID = GenerateNextId.getNextRevisionControlID();
					rc.organizationID = organizationID;
					rc.currentRevisionNumber = 0;	//hasn't been used before
					rc.lastUpdatedDateTime = SQLDateTimeSupport.getNowDateTimeAsSQLString();
					revisionControlTable.transactionRowInsertOrReplace(rc);
					Log.i(TAG, "Insert:" + rc.componentName + " ID:" + rc.revisionControlID + "_" +  rc.programID + "_" + rc.latestRevisionNumber);
				}
			}
		}
		catch (Exception e)
		{
			Log.e(getClass().getName(), "Save exception:" + e.getMessage());
		}
		finally
		{	
			// This runs even after an exception in the loop, so rows handed over before the
			// failure still reach the commit.
			revisionControlTable.commitTransaction();				//close transaction
		}
	}		//end of saveRevisionControls method
}
