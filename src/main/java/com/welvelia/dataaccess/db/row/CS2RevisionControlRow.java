/*
 * Reads one row of the revision-control table and builds XML file names from it. A caller sets the
 * component name and program with setComponentNameOrgIDProgID. getRevisionControlRow then loads
 * the stored row by those values and replaces the held object. After that, the two filename
 * builders read its revision numbers and signatures. A static helper lists the program IDs
 * recorded for the current organization.
 */
package com.welvelia.dataaccess.db.row;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CCS2RevisionControl;
import com.welvelia.dataaccess.db.parsers.CS2RevisionControlDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.ApplicationPListSettings;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class CS2RevisionControlRow 
{
	private static final String TAG = CS2RevisionControlRow.class.getSimpleName();

	// **************** Start Dynamic Members ****************
	private CCS2RevisionControl row = null;
	// **************** End Dynamic Members ****************
	
	// **************** Start Constructors ****************
	public CS2RevisionControlRow()
	{
		row = new CCS2RevisionControl();
	}
	
	public void setComponentNameOrgIDProgID( String cn, long organizationID, long programID )
	{
	    row.componentName = cn;
	    row.organizationID = organizationID;
	    row.programID = programID;
	}
	// **************** End Constructors ****************
	
	// **************** Start Dynamic Methods ****************
	public CCS2RevisionControl getRevisionControlRow()
	{
		// Only ComponentName and ProgramID are matched; when several rows match, the first one
		// returned is kept. With no match the method returns null and the held row keeps the
		// values set earlier.
		CCS2RevisionControl control = null;
		// single quotes are doubled so the component name cannot end the SQL literal
		String safeComponentName = row.componentName == null ? null : row.componentName.replace( "'", "''" );
		String sql = "SELECT * FROM CM_CS2REVISIONCONTROL WHERE ComponentName='" + safeComponentName + "' AND ProgramID=" + row.programID;
		Log.i( TAG, "SQL:" + sql );
		DictionaryEntry[][] c = DatabaseHelper.get( sql ); 

		CS2RevisionControlDatabaseParser revCntlParser = new CS2RevisionControlDatabaseParser( c, new Vector<CCS2RevisionControl>() );
		Vector<CCS2RevisionControl> revCntl = revCntlParser.getMyVector();
		if ( revCntl.size() >= 1 )
		{
			// Replacing the held row lets the filename builders use the stored revision numbers
			// rather than only the name and IDs set by the caller.
			row = revCntl.elementAt( 0 );
			control = row;
		}
		
		return control;
	}

	/**
	 * On a forced all-refresh the ALL signature name is used. Otherwise the same revision rule as
	 * buildFilenameBasedOnRevisionControlRow applies, with appKey and "_Android_" inserted.
	 */
	public String buildAndroidSpecificFilenameBasedOnRevisionControlRow( boolean forcedAllRefresh, String appKey )
	{
		// Build Android Specific Filename include AppKey and "_Android_" Based on Revision Control Row
		String filename;
		if ( forcedAllRefresh )
		{
			filename = row.componentName + "_" +  appKey + "_Android_ALL_" + row.allFilenameSignature + ".xml";
		}
		else if ( row.currentRevisionNumber == 0 || row.numRevisionsAvailable <= 1 || (row.latestRevisionNumber - row.numRevisionsAvailable) > row.currentRevisionNumber )
		{
			filename = row.componentName + "_" +  appKey + "_Android_" + row.latestRevisionNumber + "_" + row.filenameSignature + ".xml";
		}
		else
		{
			filename = row.componentName + "_" +  appKey + "_Android_" + row.latestRevisionNumber + "_" + row.currentRevisionNumber + "_" + row.filenameSignature + ".xml";
		}

		return filename;
	}

	public String buildFilenameBasedOnRevisionControlRow( )
	{
		// Build filename based on Revision Control Row
		String filename;
		// The name carries only the latest revision when current is 0, at most one revision is
		// available, or current is older than latest minus the number available; otherwise it
		// carries both latest and current. With latest 10 and 3 available, current 8 gives
		// Menu_10_8_ plus the signature, since 10 - 3 = 7 is not above 8, while current 6 gives
		// Menu_10_ plus the signature.
		if ( row.currentRevisionNumber == 0 || row.numRevisionsAvailable <= 1 || (row.latestRevisionNumber - row.numRevisionsAvailable) > row.currentRevisionNumber )
		{
			filename = row.componentName + "_" + row.latestRevisionNumber + "_" + row.filenameSignature + ".xml";
		}
		else
		{
			filename = row.componentName + "_" + row.latestRevisionNumber + "_" + row.currentRevisionNumber + "_" + row.filenameSignature + ".xml";
		}
		
		return filename;
	}
	// **************** End Dynamic Methods ****************
	
	// **************** Start Static Methods ****************
	public static Vector<Long> buildListOfProgramIDs()
	{
		Vector<Long> programIDsVector = new Vector<Long>();
        ApplicationPListSettings as = CApplicationData.getInstance().appSettings;
        String q = "SELECT distinct(programID) FROM CM_CS2REVISIONCONTROL WHERE OrganizationID=" + as.getOrganizationID();
        DictionaryEntry[][] ids = null;
        ids = DatabaseHelper.get( q );
		// Rows whose programID is NULL are skipped, and the query has no ORDER BY, so the IDs come
		// in whatever order the database returns.
		if ( ids != null )
		{
			for ( int index = 0; index < ids.length; index++ )
			{
				if ( ids[ index ][ 0 ].value != null )
				{
					Long id = new Long( ids[ index ][ 0 ].value.toString() );
					programIDsVector.add( id );
				}
			}
		}
		return programIDsVector;
	}
	// **************** End Static Methods ****************
}
