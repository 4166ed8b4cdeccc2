/*
 * Queries and updates CMMZA_OBJECT and CMMZA_OBJECT_GUIDE through DatabaseHelper SQL strings. It
 * checks whether an object exists, loads a CObject, lists the object IDs at a location, builds an
 * object's guide ID array, and reads or writes the IsInMyTour flag stored as 1 or 0. The methods
 * share no state.
 */
package com.welvelia.dataaccess.db.row;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CObject;
import com.welvelia.dataaccess.db.parsers.ObjectDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.ApplicationPListSettings;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class ObjectRow {
	private static final String TAG = ObjectRow.class.getSimpleName();

	public static boolean exists(long objectID)
	{
		String sql  = "SELECT * from CMMZA_OBJECT where ObjectID = " + objectID; 
		DictionaryEntry[][] c = DatabaseHelper.get(sql);

		// True as soon as at least one row comes back.
		return (c != null && c.length > 0) ? true : false;
	}	

	public CObject getObject(long objectID)
	{
		String sql  = "SELECT * from CMMZA_OBJECT where ObjectID = " + objectID; 
		DictionaryEntry[][] c = DatabaseHelper.get(sql);
		Vector<CObject> objects = (new ObjectDatabaseParser(c,new Vector<CObject>())).getMyVector();
		
		return (objects.size() < 1) ? null : objects.elementAt(0);
	}	

	public Vector<Long> buildListOfObjectIDsForThisLocation(long locationID)
	{				
		Vector<Long> objectIDsVector = new Vector<Long>();
		ApplicationPListSettings as = CApplicationData.getInstance().appSettings;
		
		//	Determine the id statement clause
		String q = "SELECT Distinct ObjectID FROM CMMZA_OBJECT WHERE LocationID=" + locationID + " AND OrganizationID=" +as.getOrganizationID() + " ORDER BY TargetTitle";
		// Limited to the current organization and sorted by title.
		DictionaryEntry[][] ids = DatabaseHelper.get(q);
		if (ids != null) {
			for (int index = 0; index < ids.length; index++) {
				if (ids[index][0].value != null) {
					Long id = new Long(ids[index][0].value.toString());
					objectIDsVector.add(id);
				}
			}
			return objectIDsVector;
		} else {
			return objectIDsVector;
		}
	}

	public long[] buildGuideIDArrayForThisObject(CObject object)
	{				
		//	Determine the id statement clause
		String q = "SELECT GuideID FROM CMMZA_OBJECT_GUIDE WHERE ObjectID="+object.objectID+" ORDER BY TargetSequence";
		DictionaryEntry[][] ids = DatabaseHelper.get(q);
		long[] guideIDArray;
		
		// With no guide rows the array has length 1, holding only the object's own guideID.
		if (ids == null || ids.length == 0) {
			guideIDArray = new long[1];
		} else {		
			// For example, three guide rows give length 4: [object.guideID, g1, g2, g3] in
			// TargetSequence order. A null value leaves its slot at 0.
			guideIDArray = new long[ids.length+1];
			
			// make one more in the array so that the main guideID may be put as the first element
			for (int index = 0; index < ids.length; index++) {
				if (ids[index][0].value != null) {
					Long id = new Long(ids[index][0].value.toString());
					// The Long is auto-unboxed into the long array.
					guideIDArray[index+1] = id;
				}
			}
		}
		// sneak the main guideID at the start
		guideIDArray[0] = object.guideID; 
		
		return guideIDArray;
	}

	
	public boolean getIsInMyTour(long objectID)
	{
		String q = "SELECT IsInMyTour FROM CMMZA_OBJECT WHERE ObjectID=" + objectID;
		boolean isInMyTour = false;

		DictionaryEntry[][] state = DatabaseHelper.get(q);
		if (state != null && state.length > 0) {
			try {
				// Only the integer 1 counts as true. A non-numeric or null value throws, is caught
				// and logged, and yields false.
				if (Integer.parseInt(state[0][0].value.toString()) == 1)
					isInMyTour = true;
			} catch (Exception e) {
				Log.e(TAG,"Parsing isInMyTour:"+e.getMessage());
			}
		}
		
		return isInMyTour;
	}
	
	public boolean setIsInMyTour(boolean isInMyTour,long myObjectID)
	{
		// Returns the success flag that DatabaseHelper reports for the update.
		String q = "UPDATE CMMZA_OBJECT set isInMyTour="+((isInMyTour) ? "1":"0")+" WHERE ObjectID="+myObjectID;
		boolean success =  DatabaseHelper.executeSQLQuery(q);
		
		return success;
	}
}
