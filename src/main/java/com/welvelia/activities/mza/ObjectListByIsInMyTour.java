package com.welvelia.activities.mza;

import android.os.Bundle;

import com.welvelia.business.objects.CApplicationData;

/**
 * Class used by the object list activity when displaying objects flagged with IsInMyTour.
 *
 */
public class ObjectListByIsInMyTour extends ObjectListBySQLQuery {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		CApplicationData appData = CApplicationData.getInstance();
		
		// Objects for this one organization are listed without location sections.
		if (appData.appSettings.getOrganizationIDAsLong() == 1375202L) {
			// suppress location sections for this organization
			suppressLocationSections = true;
		}

		//populating sqlquery for Fetching data into Objectlist page
		
		long menuItemID = getIntent().getExtras().getLong("MenuItemID");	
		// The section setup depends on the MenuItemID extra, and a missing extra gives 0.
		sectionConfig = new TourSectionConfig();
		sectionConfig.configureByMenuItemID(menuItemID);
		// Only objects flagged IsInMyTour=1 are listed, grouped by location title and then by
		// SortBy within each location.
		sqlQuery="select CL.TargetTitle as LocationTitle, CO.ObjectId,CO.OrganizationId,CO.TargetTitle,CO.TargetDescription,CO.LocationId, CO.thumbnailImageFN from CMMZA_OBJECT CO,CM_LOCATION CL where CO.OrganizationID="
					+ appData.appSettings.getOrganizationID() + " and CO.LocationId = CL.LocationId and CO.IsInMyTour=1 Order By CL.TargetTitle, CO.SortBy";
		super.onCreate(savedInstanceState);
	}

	
}
