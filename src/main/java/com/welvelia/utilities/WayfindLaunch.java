package com.welvelia.utilities;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.welvelia.activities.common.GPMenuItemType;
import com.welvelia.activities.gpmenuitems.LocationMap;
import com.welvelia.activities.gpmenuitems.POIMapMenuItem;
import com.welvelia.activities.gpmenuitems.WayfindByGoogleMapMenuItem;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CLocation;
import com.welvelia.business.objects.CObject;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.IntroPageRow;
import com.welvelia.dataaccess.db.row.LocationRow;
import com.welvelia.dataaccess.db.row.ObjectRow;
import com.welvelia.dataaccess.db.row.TourRow;
import com.welvelia.edgellccres.R;

import java.util.Vector;

/**
 * Picks the map screen for a location or a tour: a Google map menu item, a POI map menu item or
 * the LocationMap intro page. When no map intro page exists it shows a short toast.
 */
public class WayfindLaunch {
	
	//////////////////////////////////////////////////////////////
	private static final String TAG = WayfindLaunch.class.getSimpleName();


	//////////////////////////////////////////////////////////////
	//static launchAppropriateWayfindMap() - Important!
	//	Combination of WayfindByModule, POIMenuItemX and/or LocationMap
	//	Handle specific location targets (as with TourWayfindMap) as well as displays 
	//		where it's more discretion as to what to display
	//////////////////////////////////////////////////////////////
	@SuppressWarnings("deprecation")
	public static void launchAppropriateWayfindMap(Activity myActivity, 
			long locationID, 
			long tourID, 
			long objectID, 
			String previousTitle, 
			String directionsText) {
	
		CApplicationData.getInstance();
		
		Log.i(TAG, "Wayfind TourID:" + tourID + " LocationID:" + locationID);
		
		//If there's a tour ID, may as well go to a tour map
		//	getting tour will require at least one object row dereference
		if (tourID != 0) {
			Vector<Long> objectIDs = TourRow.buildListOfObjectIDsForThisTour(tourID);
			// An empty tour launches nothing, not even the no-content toast.
			if (objectIDs.size() == 0) {
				return; //where's my content?
			}
			
			//Get the first object...
			long tempObjID = objectIDs.elementAt(0);
			ObjectRow or = new ObjectRow();
			CObject obj = or.getObject(tempObjID);
			// For a tour, the passed locationID is replaced by the location of the tour's first
			// object, and everything below uses that location.
			locationID = obj.locationID;
			if (locationID == 0) { //Object has no location
				return;
			}
		}
		
		
		LocationRow lRow = new LocationRow();
		CLocation location = lRow.getLocation(locationID);
		
		//Override previous title as necessary...
		if (previousTitle == null) {
			// After this, previousTitle is null only when the location has no targetTitle, and the
			// check further down covers that case.
			previousTitle = location.targetTitle;
		}
		
		Log.i(TAG, "Location:" + location.targetTitle);
		
		//Get the menu item tied to the location
		CGPMenuItem menuItem = null;
		long menuItemID = location.menuItemID;
		menuItem = GPMenuItemRow.populateObject(menuItemID);
		
		//Note: If the intropageID == 0, it's OK -- we'll get the first map intro page...
		int type = 0;
		// With no menu item, type stays 0 and neither case below runs. Both cases can
		// therefore dereference menuItem.
		if (menuItem != null) { //Ergo: Found content
			type = menuItem.type;
		}
		
		
		//Decide where we're going based on the menu item tied to the location...
		switch (type) {
			//Google map
			case GPMenuItemType.WAYFINDBYGOOGLEMAP_GEN:
				Intent googleMap = new Intent(myActivity, WayfindByGoogleMapMenuItem.class);
				googleMap.putExtra("ObjectID", objectID);
				googleMap.putExtra("MenuItemID", menuItem.menuItemID);
				googleMap.putExtra("Directions", directionsText);
				myActivity.startActivity(googleMap);
				myActivity.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				return;
				
			//Map of a niche POI
			case GPMenuItemType.POIMAP_GEN:
				Intent POIMap = new Intent(myActivity, POIMapMenuItem.class);
				POIMap.putExtra("TargetTitle", location.targetTitle);
				POIMap.putExtra("TargetDescription", location.targetDescription);	
				POIMap.putExtra("PreviousTitle", previousTitle);
				POIMap.putExtra("CustomTitleBackgroundImageFN", menuItem.customTitleBackgroundImageFN);
				POIMap.putExtra("SuppressTitleSubtitleText", menuItem.suppressTitleSubtitleText);
				POIMap.putExtra("Latitude", location.latitude);
				POIMap.putExtra("Longitude", location.longitude);
				// Meters are turned into degrees of latitude. A 500 m radius gives a span of about
				// 0.0045 degrees.
				POIMap.putExtra("MapSpan", location.activeZoneRadius / 111120.0); //meters per degree of latitude
				POIMap.putExtra("HomePinImageFN", location.pinImageFN); //Overrides the global home pin image FN on this call
				myActivity.startActivity(POIMap);
				myActivity.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				return;
			default:
				break;
		}
		
		
		//Well, you're going on a map, one way or another. But if there's no map handy...
		long mapIntroPageID = 0;
		if (menuItem != null) {
			mapIntroPageID = menuItem.introPageID;
		}
		if (mapIntroPageID == 0) {
			// A missing menu item, or one with no intro page, falls back to the first intro page
			// of this type.
			mapIntroPageID = IntroPageRow.getFirstIntroPageWithThisType(6); //map intro page type
			
		}
		
		//Bail if we don't have a mapIntroPageID
		if (mapIntroPageID != 0) {
			//Prep intent
			Intent map_intent = new Intent(myActivity, LocationMap.class);
			map_intent.putExtra("IntroPageID", mapIntroPageID);
			
			if (previousTitle != null) {
				map_intent.putExtra("PreviousTitle", previousTitle);
			}
			// TourID and the LocationID/ShowOneLocation pair are sent as alternatives, never
			// together.
			if (tourID != 0) {
				map_intent.putExtra("TourID", tourID);
				
			} else {
				map_intent.putExtra("LocationID", location.locationID);
				map_intent.putExtra("ShowOneLocation", location.targetTitle);
			}
			
			//Only override the background image when the menu item has one
			if ((menuItem != null) && (menuItem.backgroundImageFN != null)) {
				map_intent.putExtra("BackgroundImageFN", menuItem.backgroundImageFN);
			} 
	
			//Go to map
			myActivity.startActivity(map_intent);
			myActivity.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		} else { //No map found alert
			Toast.makeText(myActivity.getBaseContext(), 
					myActivity.getResources().getString(R.string.strNoContent), 
					Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
