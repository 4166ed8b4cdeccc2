/*
 * Loads CMMZA_TOUR rows scoped by organization. getTour parses the matching rows with
 * TourDatabaseParser, calls initOptions on the first tour and returns it.
 * buildListOfObjectIDsForThisTour joins CMMZA_OBJECT with the tour-object link table and returns
 * the tour's object IDs ordered by targetSequence. The one-argument getTour and the list method
 * take the organization ID from CApplicationData's appSettings.
 */
package com.welvelia.dataaccess.db.row;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTour;
import com.welvelia.dataaccess.db.parsers.TourDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.ApplicationPListSettings;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class TourRow {	
	private static final String TAG = TourRow.class.getSimpleName();
	public static CTour getTour(long tourID) {
	CApplicationData appData = CApplicationData.getInstance(); 	
		long orgId = appData.appSettings.getOrganizationIDAsLong();
		return getTour(tourID, orgId);
	}
	
	public static CTour getTour(long tourID, long organizationID) {
		CTour row = null;
		Vector<CTour> dbRecs = null;
		
		DictionaryEntry[][] dbRecs0 = DatabaseHelper.get("SELECT * from CMMZA_TOUR where tourID=" + tourID +" and organizationID="+organizationID);
		// Returns null early when no row matches, so the parser is never built.
		if(dbRecs0 == null || dbRecs0.length == 0)
			return row;
		
		TourDatabaseParser dbParser = new TourDatabaseParser(dbRecs0, new Vector<CTour>());
		dbRecs = dbParser.getMyVector();
		
		int length = dbRecs.size();
		if(length != 0){
			CTour row2 = dbRecs.get(0);
			if(row2!=null){
				
				// row2 and row are the same element, so the returned tour is the one initOptions
				// ran on.
				row2.initOptions();
			}
			row =dbRecs.get(0);
		}
		return row;
		
	}
	
	public static Vector<Long> buildListOfObjectIDsForThisTour(long tourID){ 
		Vector<Long> objectIDsVector = new Vector<Long>();

       	ApplicationPListSettings as = CApplicationData.getInstance().appSettings;
       	// DISTINCT means an object linked to the tour more than once appears only once in the
       	// result.
       	String q = "Select Distinct CO.objectID from CMMZA_OBJECT CO inner join CMMZA_TOUR_CMMZA_OBJECT CTCO on CO.ObjectId = CTCO.ObjectId " +
       			" WHERE CO.OrganizationID=" + as.getOrganizationID() + " and CTCO.TourId = " + tourID + " ORDER BY CTCO.targetSequence";

    	
		DictionaryEntry[][] ids = DatabaseHelper.get(q);
		// A null result still yields an empty vector, never null.
		if(ids != null){        			
        	for(int index=0; index < ids.length ;index++){
				if(ids[index][0].value != null){
       				// A non-numeric value would throw NumberFormatException here.
       				Long id = new Long(ids[index][0].value.toString());
       				objectIDsVector.add(id);
        		}
			}
        	return objectIDsVector;
		}
		else{
			return objectIDsVector;
		}
	}
}
