package com.welvelia.activities.mza;

import com.welvelia.activities.common.Options;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CTour;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.TourRow;

/**
 * Section set-up of an object list (ObjectListBySQLQuery and its subclasses): whether the objects
 * are grouped under a header per location. Location sections are on unless the tour's options, or
 * the menu item's second list, hold "SuppressLocationSections=YES".
 */
public class TourSectionConfig {

	public boolean enableLocationSection = true;

	/**
	 * Reads the tour's options. An unknown tour keeps the default.
	 */
	public void configureByTourID(long tourID) {
		CTour tour = TourRow.getTour(tourID);
		if (tour != null && tour.options != null) {
			enableLocationSection = !tour.options.getBooleanValue("SuppressLocationSections");
		}
	}

	/**
	 * Reads the options held in the menu item's List2. An unknown menu item keeps the default.
	 */
	public void configureByMenuItemID(long menuItemID) {
		CGPMenuItem menuItem = GPMenuItemRow.populateObject(menuItemID);
		if (menuItem != null) {
			enableLocationSection = !new Options(menuItem.list2).getBooleanValue("SuppressLocationSections");
		}
	}
}
