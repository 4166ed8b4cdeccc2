/*
 * Stores customer answers in OA_CUSTOMERRESPONSE as name/value rows tagged with the organization,
 * program, event state and a timestamp taken from the CApplicationData singleton. New answers are
 * inserted as unsent and, by default, passed straight to CustomerResponse.transmitResponses. An
 * edited answer overwrites the still-unsent row with the same name in the program. Rows whose sent
 * time is more than five days old are purged.
 */
package com.welvelia.dataaccess.db.row;

import android.content.ContentValues;
import android.util.Log;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.messaging.CustomerResponse;

import java.util.Date;

public class CustomerResponseRow
{
	/*
	 * Deletes answers that have been sent more than 5 days ago in OA_CUSTOMERRESPONSES.
	 */
	public static void deleteDataInOA_CustomerResponses()
	{
		// 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms. Rows with a NULL sent time are never matched,
		// so unsent answers survive the purge.
		long fiveDaysAgo = new Date().getTime() - 432000000L;
		String strQry = "DELETE FROM OA_CUSTOMERRESPONSE WHERE SENTDateTimeInMillis IS NOT NULL AND SentDateTimeInMillis < " + fiveDaysAgo;
		DatabaseHelper.executeSQLQuery( strQry );
	}

	public static void insertDataToOA_CUSTOMERRESPONSE( String name, String value, long cresponseId )
	{
		// This overload always transmits right after inserting.
		insertDataToOA_CUSTOMERRESPONSE( name, value, cresponseId, true );
	}

	@SuppressWarnings( "boxing" )
	public static void insertDataToOA_CUSTOMERRESPONSE( String name, String value, long cresponseId, boolean transmit )
	{
		CApplicationData appData = CApplicationData.getInstance();
		ContentValues values = new ContentValues();

		values.put( "CustomerResponseID", cresponseId );
		values.put( "OrganizationID", appData.appSettings.getOrganizationID() );
		values.put( "ProgramID", appData.activeProgramID );
		values.put( "ResponseDateTime", AppConstants.getTimeStamp() );
		// New rows start as unsent, with SentStatus "0" and empty sent times.
		values.put( "SentStatus", "0" );
		values.put( "SentDateTime", "" );
		values.put( "SentDateTimeInMillis", "" );
		values.put( "EventState", appData.getEventState() );
		values.put( "Name", name );
		values.put( "Value", value );

		// Add row to the table
		try
		{
			// Insert failures are logged and swallowed, and transmission is still attempted
			// afterwards.
			DatabaseHelper._database.insert( "OA_CUSTOMERRESPONSE", null, values );
		}
		catch ( Exception e )
		{
			Log.e( "Database Error", "CustomView3,saveAnswers,line:186 - " + e.getMessage() );
		}

		// With transmit false, the row stays unsent until some later transmitResponses call picks
		// it up.
		if ( transmit )
		{
			CustomerResponse.transmitResponses();
		}

	}

	// this method updates a record in the CustomerResponses
	public static void updateDataToOA_CUSTOMERRESPONSE( String name, String value )
	{
		StringBuffer updateStatement = new StringBuffer();
		CApplicationData appData = CApplicationData.getInstance();

		// double embedded apostrophes so they stay inside the SQL string literals
		String safeName = name == null ? null : name.replace( "'", "''" );
		String safeValue = value == null ? null : value.replace( "'", "''" );

		// query string
		updateStatement.append( "UPDATE OA_CUSTOMERRESPONSE " + "SET OrganizationID = " + appData.appSettings.getOrganizationID() + ", " + "ProgramID= " + appData.getProgramId() + ", " + "ResponseDateTime = " + DatabaseHelper.apstorphe
				+ AppConstants.getTimeStamp() + DatabaseHelper.apstorphe + ", " + "SentStatus = 0, " + "SentDateTime = NULL, " + "SentDateTimeInMillis = NULL, " + "EventState = " + appData.getEventState() + ", " + "Value = "
				+ DatabaseHelper.apstorphe + safeValue + DatabaseHelper.apstorphe );

		// selecting criteria
		updateStatement.append( " WHERE Name = " + DatabaseHelper.apstorphe + safeName + DatabaseHelper.apstorphe + " " + "AND ProgramID = " + appData.getProgramId() + " " + "AND (SentStatus = 0 OR SentStatus IS NULL)" );

		// execute query
		DatabaseHelper.executeSQLQuery( updateStatement.toString() );
	}
}
