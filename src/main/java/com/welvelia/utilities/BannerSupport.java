/*
 * Chooses which banner to show on the current screen and opens a banner's click-through target.
 * getBannerForCurrentScreen loads the program's currently effective banners into the shared
 * CApplicationData cache on first use. It keeps those allowed by event settings or by the device's
 * distance from the banner, then returns the requested banner if it qualifies, or else a random
 * qualifying one. showClickThru logs the click as a customer response and then opens a web view,
 * an external viewer or a guide, depending on the banner's settings.
 */
package com.welvelia.utilities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welvelia.activities.controls.ShowGuide;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CBanner;
import com.welvelia.dataaccess.db.parsers.BannerDatabaseParser;
import com.welvelia.dataaccess.db.row.BannerRow;
import com.welvelia.dataaccess.db.row.CustomerResponseRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;

import java.util.Random;
import java.util.Vector;

public class BannerSupport {

	public CBanner getBannerForCurrentScreen(boolean isBannerAllowed, long chosenBannerID){

		if (!isBannerAllowed) return(null);

		CApplicationData appData = CApplicationData.getInstance();
		//Pick from the Banner table one which is currently active.
		if (appData.m_Banner == null){
			//read the currently effective banners of this program
	    	DictionaryEntry sqlEntry[][] = null;
	    	
	    	// Keeps banners linked to the current program that have an image name and whose date
	    	// window covers today's local date. A null start or end date leaves that side open,
	    	// and both bounds are inclusive.
	    	String bannerQuery = "SELECT * FROM CM_BANNER CB ,CM_PROGRAM_CM_BANNER CPB where CB.BannerID = CPB.BannerID and CPB.ProgramID = " + appData.getProgramId() +
						  " and CB.BannerImageFN IS NOT NULL and (CB.EffectiveFromDate is NULL OR date(CB.EffectiveFromDate) <= date('now', 'localtime')) " +
						  "AND (CB.EffectiveToDate is NULL OR date(CB.EffectiveToDate) >= date('now', 'localtime'))";

	    	sqlEntry = DatabaseHelper.get(bannerQuery);
	    	//the parser fills appData.m_Banner
	    	new BannerDatabaseParser(sqlEntry);
		}
				
		if ((appData.m_Banner != null)&&(appData.m_Banner.size()  > 0)){
			CBanner retBanner;
			Vector<CBanner> tempBannerData = new Vector<CBanner>();
			appData.getProgramConfigDetailsForProgramId(appData.getProgramId());
			
			for (int i=0;i < appData.m_Banner.size();i++){
				retBanner = appData.m_Banner.elementAt(i);
				// A radius of 0 means the banner is not tied to a location and is judged by its
				// event type alone; an unknown event type is dropped.
				if(retBanner.activeZoneRadius == 0){
					//get the event based Banner, check if it has to be displayed based on event settings.
					switch (retBanner.eventType) {
					case AppConstants.EVENTTYPE_ANYWHERE_ANYTIME:
						tempBannerData.addElement(retBanner);
						break;
					case AppConstants.EVENTTYPE_INSIDE_EVENT_ONLY:
						if(appData.isEventTypeInsideEventOnlyActive == true){
							tempBannerData.addElement(retBanner);
						}
						break;
					case AppConstants.EVENTTYPE_OUTSIDE_EVENT_ONLY:
						if(appData.isEventTypeOutsideEventOnlyActive == true){
							tempBannerData.addElement(retBanner);
						}
						break;
					default:
						break;
					}
				}				
				else{
					// A location-bound banner qualifies when its distance from the device is at
					// most activeZoneRadius, so a device exactly on the boundary still qualifies.
					double distance = Tools.distance(retBanner.latitude, retBanner.longitude, appData.getLatitude(), appData.getLongitude(),'m');
					if(distance <= retBanner.activeZoneRadius)
					{
						tempBannerData.addElement(retBanner);
					}
				}						
				
			}
			
			// A chosen ID wins only if that banner passed the filters above. Otherwise, or when
			// the ID is 0, selection falls through to the random pick.
			if (chosenBannerID != 0) {
				for (int index = 0; index < tempBannerData.size(); index++) {
					retBanner = tempBannerData.elementAt(index);
					if (retBanner.bannerID == chosenBannerID) {
						
						return retBanner;
					}
				}
			}
			
			int length = tempBannerData.size();
			if(length > 0){
				Random rand = new Random();
				// nextInt(length) gives 0 to length-1, for example 0, 1 or 2 for three qualifying
				// banners, so each is equally likely.
				int randomNum = rand.nextInt(length);
				retBanner = tempBannerData.elementAt(randomNum);

				return retBanner;
			}
			else{
				
				return (null);
			}
		}
		else{
			return(null);
		}
	}

	public static void showClickThru(Activity myActivity, CBanner whichBanner) {
		showClickThru(myActivity,whichBanner,false);
	}

	public static void showClickThru(Activity myActivity, CBanner whichBanner, boolean suppressTabBar) {
		BannerRow bannerRow = new BannerRow(whichBanner.bannerID);
		// The response is recorded before any branch, so a click is logged even when nothing
		// opens.
		CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_BANNER_CLICK_THRU_URL,Long.toString(whichBanner.bannerID),GenerateNextId.getNextCustomerResponseId());	
		
		// Whether to open a URL is decided by the database row for this banner ID, while the URL
		// and the browser choice come from the passed CBanner. With click-through inactive and no
		// guide ID, nothing opens.
		if (bannerRow.isClickThruActive()) {
			//enabling Embedded Browser
			if (whichBanner.useEmbeddedBrowser) {
				Intent intent = new Intent();
				intent.setClass(myActivity, ShowWebView.class);
				intent.putExtra("WebContent", whichBanner.clickThruURL);
				myActivity.startActivity(intent);
				myActivity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
			else{
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(
						Uri.parse(whichBanner.clickThruURL));
				myActivity.startActivity(intent);
			}
		} else if (bannerRow.myBanner.guideID != 0) {
			Intent guide_intent = new Intent(myActivity, ShowGuide.class);
			guide_intent.putExtra("GuideID", bannerRow.myBanner.guideID);
			guide_intent.putExtra("SuppressTabBar",suppressTabBar);
			myActivity.startActivity(guide_intent);
			myActivity.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		}
	}


}
