/*
 * Records the life of one network request as a row in OA_REQUESTLOG, using itself as the row
 * object for RequestLogTable. populateWithURLRequestInfoAndInsert must run first: seedRow assigns
 * the IDs and requestDateTimeInMillis, and every later timing is measured from that time.
 * updateSuccessAndCommsStats, updateHandlerStats and updateWithError then write later state to the
 * same row. Static helpers purge old rows and report the seconds since the last successful
 * ContentControl request.
 */
package com.welvelia.dataaccess.db.row;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CRequestLog;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.db.table.RequestLogTable;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GenerateNextId;

import java.util.Date;

public class RequestLogRow extends CRequestLog {	
	private RequestLogTable table = new RequestLogTable(null);

    public static void deleteDataInOA_RequestLog()
    {
        /// We will purge the local unified log table of any data older than 2 days.
        long timeDifference = (new Date().getTime() - 172800000L);
        String strQry = "DELETE FROM OA_REQUESTLOG WHERE requestDateTimeInMillis < " + timeDifference;
        DatabaseHelper.executeSQLQuery(strQry);
    }
	public void populateWithURLRequestInfoAndInsert(String url){
		seedRow();
		this.requestName = url;
		table.insertRow(this);
	}
	
	public void updateSuccessAndCommsStats(int mSize){
		this.messageSize = mSize;
		this.success = true;
		// Elapsed seconds since seeding; for example, seeded at 1000 ms and called at 3500 ms
		// gives 2.5.
		this.commsElapseTimeInSecs =  ( System.currentTimeMillis() - this.requestDateTimeInMillis ) / 1000.0;
		table.updateRow(this);
	}
	
	public void updateHandlerStats(){
		// Handler time is the total elapsed time minus the comms time; for example, 4000 ms total
		// with 2.5 s of comms gives 1.5 s. It relies on updateSuccessAndCommsStats having set
		// commsElapseTimeInSecs first.
		this.handlerElapseTimeInSecs = ( System.currentTimeMillis() - this.requestDateTimeInMillis - 
				this.commsElapseTimeInSecs * 1000.0 ) / 1000.0;
		table.updateRow(this);
	}
	
	public void updateWithError(String eMessage) {
		this.success = false;
		this.errorMessage = eMessage;
		table.mergeRow(this);
	}
	
    private void seedRow() {
		CApplicationData appData = CApplicationData.getInstance();
		
		// The GUID is stored as the decimal string of the next integer message GUID.
		this.messageGUID = Integer.valueOf(GenerateNextId.getNextMessageGuid()).toString();
		this.requestDateTime = AppConstants.getTimeStamp();
		this.requestDateTimeInMillis = System.currentTimeMillis();
		this.requestLogID = GenerateNextId.getNextRequestLogId();
		this.organizationID = appData.appSettings.getOrganizationIDAsLong();
	}

    public static long getIntervalSinceLastRefresh(){
    	CApplicationData appData = CApplicationData.getInstance();
        // Returned unchanged when no qualifying row or timestamp is found.
        long intervalSinceLastRefresh = 999999;
        
        // The subquery picks the newest ContentControl row by rowid across all organizations, and
        // only then are success and organization checked. If that newest request failed, no row
        // comes back and the method returns 999999, even when an earlier request succeeded.
        String q = "SELECT requestDateTimeInMillis FROM OA_REQUESTLOG WHERE rowid = (SELECT max(rowid) FROM OA_REQUESTLOG WHERE " +
                "requestName like '%ContentControl%') and success=1 AND organizationid = " + appData.appSettings.getOrganizationID();

        DictionaryEntry[][] lastupdatedVal = DatabaseHelper.get(q);
        if(lastupdatedVal != null && lastupdatedVal.length > 0 ){
	        if(lastupdatedVal[0][0].value != null){
	        	// Integer division truncates to whole seconds.
	        	intervalSinceLastRefresh = (System.currentTimeMillis() - Long.parseLong(lastupdatedVal[0][0].value.toString()))/1000;
	        }
        }
        return intervalSinceLastRefresh;

	}
}
