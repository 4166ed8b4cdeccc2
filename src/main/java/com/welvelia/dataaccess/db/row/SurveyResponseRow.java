package com.welvelia.dataaccess.db.row;

import android.util.Log;

import com.welvelia.dataaccess.db.table.DatabaseHelper;

import java.util.Date;

public class SurveyResponseRow
{
	private static final String TAG = SurveyResponseRow.class.getSimpleName();

	/*
	 * Deletes the survey responses, with their question responses, that were last sent more than
	 * 5 days ago. Responses never sent are kept.
	 */
	public static void deleteDataInOA_SurveyResponses()
	{
		// 432000000 ms = 5 days
		String[] fiveDaysAgo = new String[] { Long.toString( new Date().getTime() - 432000000L ) };
		String sentBefore = "LastSentDateTimeInMillis IS NOT NULL AND LastSentDateTimeInMillis < ?";
		try
		{
			DatabaseHelper.openDatabase();
			DatabaseHelper._database.delete( "OA_SURVEYQUESTIONRESPONSE",
					"SurveyResponseID IN (SELECT SurveyResponseID FROM OA_SURVEYRESPONSE WHERE " + sentBefore + ")", fiveDaysAgo );
			DatabaseHelper._database.delete( "OA_SURVEYRESPONSE", sentBefore, fiveDaysAgo );
		}
		catch ( Exception e )
		{
			Log.e( TAG, "Delete of old survey responses failed: " + e.getMessage() );
		}
	}
}
