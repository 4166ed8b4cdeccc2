/*
 * Loads CM_STORE rows scoped by organization. It fetches a single CStore by ID through
 * StoreDatabaseParser, lists store IDs nearest first, and deletes all of the current
 * organization's stores. The one-argument getStore and the other helpers take the organization ID
 * from CApplicationData's appSettings.
 */
package com.welvelia.dataaccess.db.row;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CStore;
import com.welvelia.dataaccess.db.parsers.StoreDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.ApplicationPListSettings;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class StoreRow {	
	private static final String TAG = TourRow.class.getSimpleName();
	public static CStore getStore(long storeID) {
	CApplicationData appData = CApplicationData.getInstance(); 	
		long orgId = appData.appSettings.getOrganizationIDAsLong();
		return getStore(storeID, orgId);
	}
	
	public static CStore getStore(long storeID, long organizationID) {
		CStore row = null;
		Vector<CStore> dbRecs = null;
		
		DictionaryEntry[][] dbRecs0 = DatabaseHelper.get("SELECT * from CM_STORE where storeID=" + storeID +" and organizationID="+organizationID);
		// Returns null early when there are no rows, so the parser is never built.
		if(dbRecs0 == null || dbRecs0.length == 0)
			return row;
		
		StoreDatabaseParser dbParser = new StoreDatabaseParser(dbRecs0, new Vector<CStore>());
		dbRecs = dbParser.getMyVector();
		
		int length = dbRecs.size();
		if(length != 0){
			// When several rows match, the first parsed store is returned.
			row =dbRecs.get(0);
		}
		return row;
		
	}	
	
	public static Vector<Long> buildIDList(){
		
		Vector<Long> storeIDsVector = new Vector<Long>();

       	ApplicationPListSettings as = CApplicationData.getInstance().appSettings;
       	// ORDER BY DistanceInMeters returns the nearest stores first.
       	String q = "Select Distinct StoreID from CM_STORE WHERE OrganizationID=" + as.getOrganizationID() 
       			+ " ORDER BY DistanceInMeters";

    	
		DictionaryEntry[][] ids = DatabaseHelper.get(q);
		// A null result still yields an empty vector.
		if(ids != null){        			
        	for(int index=0; index < ids.length ;index++){
				if(ids[index][0].value != null){
       				// A non-numeric value would throw NumberFormatException here.
       				Long id = new Long(ids[index][0].value.toString());
       				storeIDsVector.add(id);
        		}
			}
        	return storeIDsVector;
		}
		else{
			return storeIDsVector;
		}
	}
	
	public static void purgeAllStores(){
		
		// Removes only the current organization's stores; other organizations' rows remain.
		DatabaseHelper.executeSQLQuery("DELETE FROM CM_STORE WHERE OrganizationID=" + CApplicationData.getInstance().appSettings.getOrganizationID());

	}
	
}
