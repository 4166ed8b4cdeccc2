/*
 * Handles the server's reply to a response post. It records the status code and any consumer
 * notification in CApplicationData. When the code starts with OK, it marks the posted rows as
 * sent, using an SQL UPDATE chosen by the reply's root element. startElement sets the current tag
 * and clears the text buffer, characters acts on text according to that tag, and endElement runs
 * the update. PostResponsesThread.isPostingInProgress is cleared on several of these paths.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.util.Log;

import com.welvelia.activities.intropages.survey.SurveyIntroPage;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.net.PostResponsesThread;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ParseResponse  extends DefaultHandler {

	private static final String TAG = ParseResponse.class.getSimpleName();
	/**
	 * Name of the open element, cleared at its end tag; characters uses it to decide which value the text belongs to.
	 */
	private String currentTag = null;
	/**
	 * Set when a Code value starts with OK, e.g. "OK"; nothing in this handler sets it back to
	 * false.
	 */
	private boolean isResponseCodeOK = false; 
	private String consumerNotification = null;
	/**
	 * Cleared at each start tag, so it holds only the text of the current element.
	 */
	private final StringBuilder text = new StringBuilder();

    @Override
    public void characters(char[] ch, int start, int length) {
    	String tagString = currentTag;
		Log.i (TAG, currentTag + ":" + new String(ch, start, length));
		text.append(ch, start, length);
    	// Text can arrive in several chunks, so the code is re-read from the whole buffer on each
    	// call and the last call leaves the full value.
    	if (tagString.equalsIgnoreCase("Code")){
    		String responseCode = text.toString();
    		CApplicationData.getInstance().responseStatusCode = responseCode;
    		CApplicationData.getInstance().consumerNotification = null;
    		if (responseCode.startsWith("OK"))
    			isResponseCodeOK = true;
    	}
    	else if(tagString.equalsIgnoreCase("ErrorMessage")) {
    		// Only this chunk is logged, not the accumulated text.
    		String errorMessage = new String(ch, start, length);
    		Log.e(TAG, "Error message:" + errorMessage );
    		PostResponsesThread.isPostingInProgress = false;
    	}else if (tagString.equalsIgnoreCase("ConsumerNotification")){
    		consumerNotification = text.toString();
    		Log.i (TAG, "Consumer Notification:" + consumerNotification);
    		CApplicationData.getInstance().consumerNotification = consumerNotification;
    	}
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
    	// An empty name, rather than null, lets the equalsIgnoreCase checks in characters run on
    	// text between elements without matching any tag.
    	currentTag = "";
    	if(localName.equalsIgnoreCase("PostCustomerResponses_Response")){
    		if (isResponseCodeOK) {
    			// Marks every unsent row (status 0 or NULL) of the current organization and active
    			// program as sent, stamping it with a timestamp and the time in milliseconds.
    			String updateStat = "UPDATE OA_CUSTOMERRESPONSE SET SentStatus = 1, SentDateTime = '" + AppConstants.getTimeStamp()+ "'"
    					+ ", SentDateTimeInMillis = '" + (new Date().getTime()) + "'"
    							+ " WHERE (SentStatus = '0' OR SentStatus IS NULL) and OrganizationID = " 
    							+ CApplicationData.getInstance().appSettings.getOrganizationID() + " AND ProgramID = " 
    							+ CApplicationData.getInstance().activeProgramID;

    			DatabaseHelper.insertIntoTable(updateStat);
    			PostResponsesThread.isPostingInProgress = false;
    		}
    	} 
    	else if(localName.equalsIgnoreCase("PostSurveyResponses_Response")){
    		if (isResponseCodeOK) {
	        	// The subquery takes the highest NumTimesSent of the single response from
	        	// getSurveyresponseId and adds one. Every row listed in postedSurveyResponseIds
	        	// gets that value, e.g. 3 for all of them when that maximum is 2.
	        	String updateStat = "UPDATE OA_SURVEYRESPONSE SET NumTimesSent = (select (max(NumTimesSent)+1) from OA_SURVEYRESPONSE WHERE SurveyResponseID = "
	        	+CApplicationData.getInstance().getSurveyresponseId()+" ), " +
				"LastSentDateTime ='"+ AppConstants.getTimeStamp()+ "'" +
				", LastSentDateTimeInMillis = '"+ (new Date().getTime()) + "'"
	        	+" WHERE SurveyResponseID IN ( "+SurveyIntroPage.postedSurveyResponseIds+" )";
	        	DatabaseHelper.insertIntoTable(updateStat);
	        	PostResponsesThread.isPostingInProgress = false;
    		}
        } 
		else if(localName.equalsIgnoreCase("PostLivePollResponse_Response")){
			if (isResponseCodeOK) {
				String updateStat = "UPDATE CT_LIVEPOLL SET ResponseSentDateTime = '" + AppConstants.getTimeStamp()+ "' ";
				// Quotes in the server text are doubled so it stays a single SQL literal.
				updateStat+= consumerNotification != null ? ",exceptionDescription='"+consumerNotification.replace("'", "''")+"' " : "";
				updateStat+=" WHERE OrganizationID = " + CApplicationData.getInstance().appSettings.getOrganizationID() 
						+ " AND LivePollID = " + CApplicationData.getInstance().livePollID;
				System.out.println("UPdate="+updateStat);
				DatabaseHelper.insertIntoTable(updateStat);
				PostResponsesThread.isPostingInProgress = false;
			}
        } 

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
    	currentTag = localName;
    	text.setLength(0);

    	if(localName.equalsIgnoreCase("PostCustomerResponses_Response")){
    		// For these two replies the flag is cleared as soon as the root opens, before the code
    		// is known; live poll replies clear it only after an OK code or an ErrorMessage.
    		PostResponsesThread.isPostingInProgress = false;
        } 
    	else if(localName.equalsIgnoreCase("PostSurveyResponses_Response")){
    		PostResponsesThread.isPostingInProgress = false;
        } 
    }


}
