package com.welvelia.activities.mza;

import android.os.Bundle;

/**
 * Class used by the object list activity when displaying objects based on an object Tag.
 *
 */
public class ObjectListByObjectTag extends ObjectListBySQLQuery {

	// get the object tag in onCreate
	private String objectTag = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle b = getIntent().getExtras();
		objectTag = b.getString("ObjectTag");
		// quotes in the tag are doubled so it stays inside the SQL literal
		if (objectTag != null) {
			objectTag = objectTag.replace("'", "''");
		} else {
			objectTag = "";
		}
		
		// Objects are shown as one list ordered by SortBy, without location sections.
		suppressLocationSections = true;
		
		sqlQuery = "select CL.TargetTitle as LocationTitle, CO.ObjectId,CO.OrganizationId,CO.TargetTitle,CO.TargetDescription,CO.LocationId, CO.thumbnailImageFN from CMMZA_OBJECT CO,CM_LOCATION CL where CO.OrganizationID="
				+ appData.appSettings.getOrganizationID() + " and CO.LocationId = CL.LocationId and CO.Tags like '%" + objectTag + "%' Order By CO.SortBy" ;

		super.onCreate(savedInstanceState);
	} // end method
}
