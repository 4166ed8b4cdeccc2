/*
 * Batches unsent customer response rows from the local database into one XML request and posts it
 * on a background thread. transmitResponses sends at once when an unsent NEW_SESSION row exists,
 * otherwise only once at least five rows are unsent. It does nothing while a post is already
 * running. Each row becomes an SR element, the elements are wrapped in ResponsesV2, and that is
 * placed in a request with a header and the organization id.
 */
package com.welvelia.messaging;

import android.util.Log;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.net.PostResponsesThread;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;

public class CustomerResponse {

	private final static String TAG = CustomerResponse.class.getSimpleName();
	/**
	 * While false, every request header also carries the stored push registration id, if one
	 * exists.
	 */
	private static boolean c2DMRegSent = false;
	
	/**
	 * Check to see if we should send all of the customer responses up
	 * to the server.  This is due to our collecting info and not sending
	 * it right away.  We send it up every 5 responses.
	 */
	public static void transmitResponses(){
		
		// Any unsent NEW_SESSION row forces a send, whatever the count; SentStatus 0 and NULL both
		// count as unsent.
		final String NEW_SESSION_QUERY = "SELECT customerResponseID FROM OA_CUSTOMERRESPONSE where (SentStatus = 0 OR SentStatus is NULL) AND name='NEW_SESSION'";
		// A limit of five is enough to tell whether the threshold below is reached.
		final String UNSENT_QUERY = "SELECT customerResponseID FROM OA_CUSTOMERRESPONSE where (SentStatus = 0 OR SentStatus is NULL) ORDER BY CustomerResponseID LIMIT 5";
		
		// For example, four unsent rows and no NEW_SESSION row means no post; a fifth unsent row
		// triggers one.
		int COUNT = 5;
		// Reused for each row, holding the six selected columns in select order.
		String customerResponseData[] = new String[6];
		StringBuffer sbResponse = new StringBuffer();
		String xml = new String();
 
		// get all the data needed to send
		String SQL = "select CustomerResponseID, ProgramID, EventState, Name, Value, ResponseDateTime from OA_CUSTOMERRESPONSE where (SentStatus = 0 OR SentStatus is NULL) ORDER BY CustomerResponseID LIMIT 10";

		boolean postData = false;

		// Check to see if we have any NEW_SESSION
		DictionaryEntry newSessionRows[][] = DatabaseHelper.get(NEW_SESSION_QUERY);

		if ((newSessionRows != null) && (newSessionRows.length > 0)) {
			postData = true;

		} else {
			// Otherwise count the responses
			DictionaryEntry unsentRows[][] = DatabaseHelper.get(UNSENT_QUERY);
			if ((unsentRows != null) && (unsentRows.length > 0)) {
				if (unsentRows.length >= COUNT)
					postData = true;
			}
		}

		// Skipping while a post is in progress keeps two threads from sending the same unsent rows
		// at once.
		if ((postData == true) && (PostResponsesThread.isPostingInProgress == false)) {

			// Fetches up to ten unsent rows, lowest id first, so one request carries at most ten
			// even if more are pending.
			DictionaryEntry responseRows[][] = DatabaseHelper.get(SQL);

			if (responseRows != null) {

				for (int i = 0; i < responseRows.length; i++) {

					// Columns are read by position, so their order must match the select list.
					customerResponseData[0] = responseRows[i][0].value.toString(); // customer response id
					customerResponseData[1] = responseRows[i][1].value.toString(); // program id
					customerResponseData[2] = responseRows[i][2].value.toString(); // event state
					customerResponseData[3] = responseRows[i][3].value.toString(); // name
					customerResponseData[4] = responseRows[i][4].value.toString(); // value
					customerResponseData[5] = responseRows[i][5].value.toString(); // date

					// construct the xml 1 at a time
					String tmpXml = CustomerResponse.getOA_CUSTOMER__RESPONSE_SIMPLERESPONSE(
							customerResponseData[0], customerResponseData[1],
							customerResponseData[2], customerResponseData[3],
							customerResponseData[4], customerResponseData[5]);

					Tools.print("BaseScreenlayout: saveData: customer response:  "	+ tmpXml);
					sbResponse.append(tmpXml);
				}

				// Nesting order is SR elements inside ResponsesV2, then that inside the
				// PostCustomerResponses_Request envelope.
				xml = CustomerResponse.getOA_CUSTOMERRSPONSE_RESPONSES_XML(sbResponse.toString());
				xml = CustomerResponse.getPOST_CUSTOMER_XML(xml);
				Log.i(TAG, xml);
				// Posting runs on its own thread, so the caller does not wait on the network.
				PostResponsesThread t = new PostResponsesThread(URL.getInstance().getPostCustomerResponse(), xml);
				t.start();
			}
		}
	}
	
	/**
	 * Wraps elements in the Responses tag; transmitResponses uses ResponsesV2 instead.
	 */
	public static String getOA_CUSTOMER_RESPONSE_RESPONSETAG(String allSimpleResponses){
		StringBuffer sbXML = new StringBuffer();
		
		sbXML.append("<Responses>");
		sbXML.append(allSimpleResponses);
		sbXML.append("</Responses>");
		
		return sbXML.toString();
	}
	
	/**
	 * Only the value V is XML-encoded; the other arguments are appended as given.
	 */
	public static String getOA_CUSTOMER__RESPONSE_SIMPLERESPONSE(String ID, String PID, String E, String N, String V, String DT){
		StringBuffer sbXML = new StringBuffer();
		
		sbXML.append("<SR>");
			sbXML.append("<ID>").append(ID).append("</ID>");
			sbXML.append("<PID>").append(PID).append("</PID>");
			
			// Whether E appears depends on the app's current event state, yet the value written is
			// the row's own E argument.
			if (CApplicationData.getInstance().getEventState() != 0)
				sbXML.append("<E>").append(E).append("</E>");
			
			sbXML.append("<N>").append(N).append("</N>");
			sbXML.append("<V>").append(MessageSupport.encodeStringForXML(V)).append("</V>");
			sbXML.append("<DT>").append(DT).append("</DT>");
		sbXML.append("</SR>");
		
		return sbXML.toString();
	}

	public static String getOA_CUSTOMERRSPONSE_RESPONSES_XML(String allSimpleResponses){
		StringBuffer sbXML = new StringBuffer();
		
		sbXML.append("<ResponsesV2>");
		sbXML.append(allSimpleResponses);
		sbXML.append("</ResponsesV2>");
		
		return sbXML.toString();
	}
	
	/**
	 * Builds the request envelope around an already formed response tag, which is inserted
	 * unchanged.
	 */
	public static String getPOST_CUSTOMER_XML(String responseTag){
		StringBuffer sbXML = new StringBuffer();
		CApplicationData appData = CApplicationData.getInstance();
		
		sbXML.append("<PostCustomerResponses_Request>");
		
		/*****************************BEGIN HEADER INFO*************************************/
			sbXML.append("<Header>");
				sbXML.append("<AppKey>").append(appData.appSettings.getApplicationKey()).append("</AppKey>");
				sbXML.append("<MessageSetVersion>").append(appData.appSettings.getMessageSetVersion()).append("</MessageSetVersion>");
				sbXML.append("<DeviceIdentifier>").append(AppConstants.DEVICE_ID).append("</DeviceIdentifier>");
				// The registration id is appended without XML encoding.
				if (!c2DMRegSent) {
					String regID = XCOSystemRow.getColumnAsString("C2DMRegistrationID");
					if (regID != null) {						
						sbXML.append("<AndroidRegId>" + regID +"</AndroidRegId>");
					}
				}
				sbXML.append("<MessageRef>").append(AppConstants.getNextMessageRef()).append("</MessageRef>");
				sbXML.append("<SentTimeStamp>").append(AppConstants.getTimeStamp()).append("</SentTimeStamp>");
				// E is omitted when the event state is 0 or -1; with state 3 the header gets an E
				// element containing 3.
				if(CApplicationData.getInstance().getEventState() != 0 && CApplicationData.getInstance().getEventState() != -1)
					sbXML.append("<E>").append(appData.getEventState()).append("</E>");
			sbXML.append("</Header>");
		/*****************************END HEADER INFO*************************************/
		
		/*****************************BENGIN BODY INFO*************************************/
			sbXML.append("<OID>").append(appData.appSettings.getOrganizationID()).append("</OID>");
			// The caller must pass well-formed XML, since it is not encoded here.
			sbXML.append(responseTag);
		/*****************************END BODY INFO*************************************/
		
		sbXML.append("</PostCustomerResponses_Request>");
		
		return sbXML.toString();
	}
	
	
}
