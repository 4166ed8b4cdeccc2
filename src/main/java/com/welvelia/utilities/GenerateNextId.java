/*
 * Hands out sequential IDs for database tables. On first use it seeds an in-memory static counter
 * from the table's row count and maximum, then increments that counter. A sentinel of -1 or null
 * marks a counter as unseeded. Once seeded, the database is not read again, so rows added by other
 * means are not seen. Only getNextSurveyQuestionResponseId and the two methods that lock
 * DatabaseHelper._database guard their counters.
 */
package com.welvelia.utilities;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;

public class GenerateNextId {
	
	private static String SURVEY_QUESTION_RESPONSEID = null;
	private static int SURVEYID = -1;
	private static String SURVEY_PUBLIC_REFERENCE = null;
	private static int OA_SURVEYRESPONSE_SURVEY_RESPONSEID = -1;
	private static int OA_REQUESTLOG_ID = -1;
	private static int CT_LIVEPHOTOMOVIECAPTURE_ID  = -1;
	/**
	 * Starts at 0 and is never seeded from the database, so numbering restarts in each process.
	 */
	private static int MESSAGE_GUID = 0;
	private static int OA_CUSTOMER_RESPONSE_ID = -1;
	private static int nextComponentStatePRNID = -1;
	private static int nextRevisionControlID = -1;
	
	/**
	 * Seeds from max(ComponentPRNStateID)+1 and increments before returning, so a max of 1500
	 * gives 1502 first, and an empty table seeds 1000 and gives 1001. If the query returns null,
	 * -1 becomes 0, and the < 0 test never seeds again.
	 */
	public static int getNextPRNValue(){
		if(nextComponentStatePRNID<0){
			DictionaryEntry[][] cprnstateidValues = DatabaseHelper.get("select count(ComponentPRNStateID),(max(ComponentPRNStateID)+1) from CM_COMPONENTPRNSTATE");
			if( cprnstateidValues != null  && cprnstateidValues.length > 0){
				int countcprn = Integer.parseInt(cprnstateidValues[0][0].value.toString());
				if(countcprn > 0){
					nextComponentStatePRNID = Integer.parseInt(cprnstateidValues[0][1].value.toString());
				} else {
					nextComponentStatePRNID = 1000;
				}
			}
		}
		++nextComponentStatePRNID;
		return nextComponentStatePRNID;
	}
	
	/**
	 * Same scheme as getNextPRNValue on CM_CS2REVISIONCONTROL: a max of 20 gives 22 first, and an
	 * empty table gives 1001.
	 */
	public static int getNextRevisionControlID(){
		if (nextRevisionControlID < 0) {
			DictionaryEntry[][] results = DatabaseHelper.get("select count(RevisionControlID),(max(RevisionControlID)+1) from CM_CS2REVISIONCONTROL");
			if (results != null && results.length > 0) {
				int count = Integer.parseInt(results[0][0].value.toString());
				if (count > 0) {
					nextRevisionControlID = Integer.parseInt(results[0][1].value.toString());
				} else {
					nextRevisionControlID = 1000;
				}
			}
		}
		++nextRevisionControlID;
		return nextRevisionControlID;
	}
	
	/**
	 * Unlike the int counters, the first call returns the seed itself: max+1, or "15001" for an
	 * empty table. Later calls parse the stored string and add 1, so a seed of 300 is followed by
	 * 301.
	 */
	public synchronized static String getNextSurveyQuestionResponseId(){
		// If SURVEY_QUESTION_RESPONSEID is null for first time then get from dataBase.
		if(SURVEY_QUESTION_RESPONSEID == null ){
			Tools.print("XCO: GenerateNextId: getNextSurveyQuestionResponseId: Called for the first time");
		String str = "Select count(SurveyQuestionResponseID), (max(SurveyQuestionResponseID) +1) from OA_SURVEYQUESTIONRESPONSE";
		DictionaryEntry[][] sqrid = DatabaseHelper.get(str);
		if( sqrid != null){
			// The first column is the row count and the second is max+1, matching the select
			// order.
			int count = Integer.parseInt(sqrid[0][0].value.toString());
			if (count == 0) {
				SURVEY_QUESTION_RESPONSEID = "15001";
			} else {
				SURVEY_QUESTION_RESPONSEID = sqrid[0][1].value.toString();
			}
			return SURVEY_QUESTION_RESPONSEID;
		}
		}
		//From second time on it is incremented from the last value.
			int temp = Integer.parseInt(SURVEY_QUESTION_RESPONSEID) ;
			SURVEY_QUESTION_RESPONSEID =Integer.toString(temp + 1);
		return SURVEY_QUESTION_RESPONSEID;
	}
	/**
	 * Cached for the life of the process after the first non-null query. It reads the first
	 * CM_SURVEY row for the organization and stays -1, re-querying, while the query returns null.
	 */
	public static int getSurveyId(){
		synchronized (DatabaseHelper._database) {
			if (SURVEYID == -1 ) {
				CApplicationData appData = CApplicationData.getInstance();
				String strCM_SURVEY_QRY= "SELECT SURVEYID FROM CM_SURVEY WHERE OrganizationId=" + appData.appSettings.getOrganizationID();
				DictionaryEntry[][] dicTitle = DatabaseHelper.get(strCM_SURVEY_QRY);
				if (dicTitle != null) {
					SURVEYID = Integer.parseInt(dicTitle[0][0].value.toString());
				}
			}
			return SURVEYID;
		}
	}
	
	/**
	 * Cached like getSurveyId but without the lock. A null PublicReference leaves the field null,
	 * so the query repeats on the next call.
	 */
	public static String getSurveyPublicReference(){
		if(SURVEY_PUBLIC_REFERENCE == null){
			CApplicationData appData = CApplicationData.getInstance();
			String strCM_SURVEY_QRY= "SELECT PublicReference FROM CM_SURVEY WHERE OrganizationId=" + appData.appSettings.getOrganizationID();
			DictionaryEntry[][] dicTitle = DatabaseHelper.get(strCM_SURVEY_QRY);
			if( dicTitle != null  && dicTitle[0][0].value != null ){
				SURVEY_PUBLIC_REFERENCE = dicTitle[0][0].value.toString();
			}
		}
		return SURVEY_PUBLIC_REFERENCE;
	}
	
	public static int getNextOa_SurveyResponse_SurveyResponseId(){
		synchronized (DatabaseHelper._database) {
			// The first call returns max+1 (10001 when empty) without incrementing and stores it
			// in CApplicationData. Later calls increment inside the lock.
			if(OA_SURVEYRESPONSE_SURVEY_RESPONSEID == -1){
				DictionaryEntry[][] surveyResponseId = DatabaseHelper.get("Select count(SurveyResponseID), (max(SurveyResponseID) +1) from OA_SURVEYRESPONSE" );
				if( surveyResponseId != null){
					int countsrid = Integer.parseInt(surveyResponseId[0][0].value.toString());
					if(countsrid == 0) {
						OA_SURVEYRESPONSE_SURVEY_RESPONSEID = 10001;
					} else {
						OA_SURVEYRESPONSE_SURVEY_RESPONSEID =Integer.parseInt(surveyResponseId[0][1].value.toString());
					}
					// Only the seed is stored in CApplicationData, and later increments do not
					// update it.
					CApplicationData.getInstance().setSurveyresponseId(OA_SURVEYRESPONSE_SURVEY_RESPONSEID);
					return OA_SURVEYRESPONSE_SURVEY_RESPONSEID;
				}
			}
			
			OA_SURVEYRESPONSE_SURVEY_RESPONSEID++;
			return OA_SURVEYRESPONSE_SURVEY_RESPONSEID;
		}
	}
	
	public static int getNextRequestLogId(){
		if(OA_REQUESTLOG_ID == -1){
			// The seed is the largest requestLogID, so the first ID is max+1. An empty table
			// gives 1001, so the first ID is 1002.
			String str ="SELECT COUNT(requestLogID), MAX(requestLogID) FROM OA_REQUESTLOG";
			DictionaryEntry[][] requestLogRows = DatabaseHelper.get(str);
			if( requestLogRows != null  && requestLogRows.length > 0){
				int count = Integer.parseInt(requestLogRows[0][0].value.toString());
				if( count==0){
					OA_REQUESTLOG_ID = 1001;
				} else if( count > 0){
					OA_REQUESTLOG_ID = Integer.parseInt(requestLogRows[0][1].value.toString());
				}
			}
		}
		OA_REQUESTLOG_ID++;
		return OA_REQUESTLOG_ID;
	}
	
	/**
	 * Returns the last ID handed out without advancing, or -1 before the first getNextRequestLogId
	 * call.
	 */
	public static int currentRequestLogId(){
		return OA_REQUESTLOG_ID;
	}
	
	public static int getNextMessageGuid(){
		return ++MESSAGE_GUID;
	}
	
	/**
	 * Seeds from max, not max+1, and pre-increments, so a max of 1200 gives 1201 and an empty
	 * table gives 1001.
	 */
	public static int getNextCustomerResponseId(){
		if(OA_CUSTOMER_RESPONSE_ID == -1){
			String str = "select count(CustomerResponseID), (max(CustomerResponseID)) from OA_CUSTOMERRESPONSE ";
			DictionaryEntry[][] count = DatabaseHelper.get(str);
			if(count != null) {
				int temp = Integer.parseInt(count[0][0].value.toString()); 
				if (temp == 0) {
					OA_CUSTOMER_RESPONSE_ID = 1000;
				} else {
					OA_CUSTOMER_RESPONSE_ID = Integer.parseInt(count[0][1].value.toString());
				}
			}
		}
		return ++OA_CUSTOMER_RESPONSE_ID;
	}
	
	/**
	 * Same scheme as getNextCustomerResponseId on CT_LIVEPHOTOMOVIECAPTURE: a max of 50 gives 51,
	 * and an empty table gives 1001.
	 */
	public static int getNextLivePhotoMovieCaptureID(){
		if(CT_LIVEPHOTOMOVIECAPTURE_ID == -1){
			String str = "select count(LivePhotoMovieCaptureID), (max(LivePhotoMovieCaptureID)) from CT_LIVEPHOTOMOVIECAPTURE ";
			DictionaryEntry[][] count = DatabaseHelper.get(str);
			if(count != null) {
				int temp = Integer.parseInt(count[0][0].value.toString()); 
				if (temp == 0) {
					CT_LIVEPHOTOMOVIECAPTURE_ID = 1000;
				} else {
					CT_LIVEPHOTOMOVIECAPTURE_ID = Integer.parseInt(count[0][1].value.toString());
				}
			}
		}
		return ++CT_LIVEPHOTOMOVIECAPTURE_ID;
	}
}
