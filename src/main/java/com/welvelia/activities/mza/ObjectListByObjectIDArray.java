package com.welvelia.activities.mza;

import android.os.Bundle;

/**
 * Class used by the object list activity when displaying objects explicitly listed by their ObjectID.
 *
 */
public class ObjectListByObjectIDArray extends ObjectListBySQLQuery {

	// get the object ID array in onCreate
	private long[] objectIDArray = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// get the object ID array
		objectIDArray = getIntent().getExtras().getLongArray("ObjectIDArray");

		// When the array is missing or empty, sqlQuery is not set here, and whatever value it
		// already holds is passed to super.onCreate.
		if (objectIDArray != null && objectIDArray.length > 0) {
			// we have a list of objectIDs, now we need to create a comma delimited string out of them
			String objectIDArrayAsString = "";
			for (int i = 0; i < objectIDArray.length; i++) {
				// For example, {12, 7, 30} builds "12,7,30,", which the substring below trims to
				// "12,7,30".
				objectIDArrayAsString = objectIDArrayAsString + Long.toString(objectIDArray[i]) + ",";
			}
			// now chop off the final comma
			objectIDArrayAsString = objectIDArrayAsString.substring(0, objectIDArrayAsString.length() - 1);
			
			// There is no ORDER BY, so rows come back in whatever order the database returns them.
			sqlQuery = "select CL.TargetTitle as LocationTitle, CO.ObjectId,CO.OrganizationId,CO.TargetTitle,CO.TargetDescription,CO.LocationId, CO.thumbnailImageFN from CMMZA_OBJECT CO,CM_LOCATION CL where CO.OrganizationID="
					+ appData.appSettings.getOrganizationID() + " and CO.LocationId = CL.LocationId and CO.ObjectId in("
					+ objectIDArrayAsString + ")";
		}

		super.onCreate(savedInstanceState);

	} // end method
}
