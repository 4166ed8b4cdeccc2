package com.welvelia.activities.mza;

import android.os.Bundle;

import com.welvelia.business.objects.CMap;

/**
 * Class used by the object list activity when displaying objects from locations near the device.
 *
 */
public class ObjectListByLocationsNearby extends ObjectListBySQLQuery {

	private String objectTag = null;
	private CMap mapData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		suppressLocationSections = false;  
		// Location sections stay on, and each row carries its distance from the location.
		showDistanceFromLocation = true;
		Bundle b = getIntent().getExtras();
		objectTag = b.getString("ObjectTag");

		// quotes in the tag are doubled so it stays inside the SQL literal
		sqlQuery = "select "
				+ "CL.TargetTitle as LocationTitle, CO.ObjectId,CO.OrganizationId,CO.TargetTitle,CO.TargetDescription,CO.LocationId, CO.thumbnailImageFN"
				+ ", CL.distanceFromLocation FROM CMMZA_OBJECT CO,CM_LOCATION CL where CO.OrganizationID="
				+ appData.appSettings.getOrganizationID()
				+ (objectTag != null ? " and CO.Tags like '%" + objectTag.replace("'", "''") + "%' " : "")
				+ " and CO.LocationId = CL.LocationId Order By CL.DistanceFromLocation, CL.TargetTitle";

		super.onCreate(savedInstanceState);
	} // end method
}
