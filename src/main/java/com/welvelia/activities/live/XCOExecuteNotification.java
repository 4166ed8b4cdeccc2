/*
 * Opens the screen a pushed notification points at, choosing the path by its type, compared
 * without regard to case. executeCurrentNotification stores the activity, notification and finish
 * flag in fields, and the registration dialog listener and the menu-item helper read them later,
 * so that method must run first. For news and promos the local record is refreshed from the server
 * and read back before a target is chosen. If the content needs registration and the user isn't
 * registered, a dialog is shown instead. News and promo paths return true once they start a
 * target; poll paths start a screen but return false.
 */
package com.welvelia.activities.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.welvelia.activities.controls.ShowGuide;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.activities.controls.XCOMediaPlayer;
import com.welvelia.activities.gpmenuitems.ContestLivePollMenuItem;
import com.welvelia.activities.gpmenuitems.ContestLivePollWinner;
import com.welvelia.activities.gpmenuitems.HTMLPageMenuItem;
import com.welvelia.activities.gpmenuitems.PromoMenuItem;
import com.welvelia.activities.mza.ObjectDetailView;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CLiveNews;
import com.welvelia.business.objects.CLivePromo;
import com.welvelia.business.objects.CNotification;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.IntroPageRow;
import com.welvelia.dataaccess.db.row.LiveNewsRow;
import com.welvelia.dataaccess.db.row.LivePromoRow;
import com.welvelia.edgellccres.R;

/**
 * Holds the state of one call in fields, so an instance serves one notification at a time.
 */
public class XCOExecuteNotification {
	private static final String TAG = XCOExecuteNotification.class.getSimpleName();
	
	private Activity myActivity;
	private CNotification myNotification;
	/**
	 * When true, the calling activity is finished after a target is launched or after the
	 * registration dialog is dismissed.
	 */
	private boolean myExecFinish;
	
	/**
	 * Kept as fields so the anonymous click listener can reach the dialog after the method
	 * returns.
	 */
	private AlertDialog registrationAlert;
	private AlertDialog.Builder registrationError;
	
	public boolean executeCurrentNotification(Activity activity,
			                                  CNotification notification,
			                                  boolean execFinish) {
		
		myActivity = activity;
		myNotification = notification;
		myExecFinish = execFinish;
		
		boolean success = false;
		// A notification already recorded locally returns false straight away, and the activity is
		// not finished.
		if (XCONotificationSupport.hasAlreadyBeenProcessed(myNotification)) {
			return false;
		}

		// Poll state 1 opens voting and state 2 shows the winner; any other poll state starts
		// nothing and only reaches the final finish.
		if (myNotification.type.equalsIgnoreCase("LIVE_POLL")) {
			if (myNotification.state == 1) {
				Intent contest_intent = new Intent(
						myActivity, ContestLivePollMenuItem.class);
					contest_intent.putExtra("LivePollID", myNotification.id);

					// finish() only schedules the close, so starting the intent afterwards still
					// launches the new screen.
					if (myExecFinish) {
						myActivity.finish();
					}
					myActivity.startActivity(contest_intent);
			}
			else if (myNotification.state == 2){
				Intent contest_intent = new Intent(
						myActivity, ContestLivePollWinner.class);
					contest_intent.putExtra("LivePollID", myNotification.id);
					contest_intent.putExtra("RefreshLivePollRow", true);

					if (myExecFinish) {
						myActivity.finish();
					}
					myActivity.startActivity(contest_intent);
			} 
		} else if (myNotification.type.equalsIgnoreCase("LIVE_NEWS")) {
			LiveNewsServices lns = new LiveNewsServices();
			// A failed refresh returns false without finishing the activity.
			if (lns.refreshLiveNewsDBRecord(myActivity, myNotification.id) == false) {
				return success;
			}	
			
			CLiveNews liveNews = LiveNewsRow.getLiveNews(myNotification.id);
			if (liveNews == null) {
				Log.e(TAG,"Live news is null, myNotification.id:" + myNotification.id);
				return false;
			}
		
			// Gated content returns false here; the dialog's Continue button finishes the activity
			// later if myExecFinish is set.
			if ((liveNews.userRegistrationRequired == true) && 
				(liveNews.isUserRegistered == false)) {

				showRegistrationRequiredDialog();

				return success;
			}
			
			Log.i(TAG,"Handle livenews:" + liveNews.targetTitle + 
					" menuItemID:" + liveNews.menuItemID + 
				    " WebPageURL:" + liveNews.webPageURL +
				    " ObjectID:" + liveNews.objectID + 
				    " HTMLPageID:" + liveNews.htmlPageID);

			// Targets are tried in a fixed order (web URL, menu item, object, HTML page) and the
			// first present wins. For example, a null URL with menuItemID 7 and objectID 3 opens
			// menu item 7. If none is set, nothing starts and success stays false.
			if (liveNews.webPageURL != null) {
				Intent showWebPage = new Intent(myActivity, ShowWebView.class);
				showWebPage.putExtra("WebContent", liveNews.webPageURL);
				myActivity.startActivity(showWebPage);
				
				success = true;
			}
			else if (liveNews.menuItemID > 0) {
				CGPMenuItem menuItem = GPMenuItemRow.populateObject(liveNews.menuItemID);
				liveNewsExecuteGPMenuItem(menuItem);
				
				success = true;
			}
			else if (liveNews.objectID > 0) {
				Intent showObject_Intent = new Intent(myActivity, ObjectDetailView.class);
				showObject_Intent.putExtra("ObjectID", liveNews.objectID);
				myActivity.startActivity(showObject_Intent);
				
				success = true;
			}
			else if (liveNews.htmlPageID > 0) {
				Intent local_intent = new Intent(
						myActivity, HTMLPageMenuItem.class);
				local_intent.putExtra("IsPush", true);
				local_intent.putExtra("PushTitle", liveNews.targetTitle);

				local_intent.putExtra("PushHTMLPageID", liveNews.htmlPageID);
				myActivity.startActivity(local_intent);
				
				success = true;
			}
			
			if (myExecFinish) {
				myActivity.finish();
			}
		} else if (myNotification.type.equalsIgnoreCase("LIVE_PROMO")) {
			Log.e(TAG,"promos");
			LivePromoServices promoServices = new LivePromoServices();
			if (promoServices.refreshLivePromosDBRecord(myActivity, myNotification.id) == false) {
				Log.e(TAG,"failed to refresh promo");
				return success;
			}	
			
			CLivePromo livePromo = LivePromoRow.getLivePromo(myNotification.id);
			if (livePromo == null) {
				Log.e(TAG,"Live promo is null, myNotification.id:" + myNotification.id);
				return false;
			}
			if ((livePromo.userRegistrationRequired == true) &&
				(livePromo.isUserRegistered == false)) {

				showRegistrationRequiredDialog();
				
				return success;
			}
			
			Log.e(TAG,"Handle livepromo:" + livePromo.targetTitle + 
					" promoIntroPageID:" + livePromo.promoIntroPageID); 

			// A result of 0 means no matching local intro page, so only a short no-content toast
			// appears and success stays false.
			long introPageID = IntroPageRow.doesPromoExist(livePromo.promoIntroPageID); 
			if (introPageID != 0) {
				// The promo launcher's own result becomes the return value.
				success = PromoMenuItem.executeOnePromo(myActivity, introPageID, null, false);
			}
			else {
				Toast.makeText(myActivity, 
					myActivity.getString(R.string.strNoContent), Toast.LENGTH_SHORT).show();
			}
		} 
		else { // we don't know the type of notification
			Log.e(TAG,"Invalid Notification Type:" + myNotification.type);
		}

		// close the activity
		if (myExecFinish) {
			// Reached by the poll, promo and unknown-type paths, and after the news path, whenever
			// myExecFinish is set.
			myActivity.finish();
		}
		
		return success;
	}
	
	/**
	 * Builds and shows a message dialog with one Continue button; it depends on myActivity and
	 * myExecFinish set by executeCurrentNotification.
	 */
	private void showRegistrationRequiredDialog() {
		registrationError = new AlertDialog.Builder(myActivity);
		String strMessage = new String(
				myActivity.getResources().getString(R.string.HTMLRegistrationError));
		registrationError.setMessage(strMessage);
		registrationAlert = registrationError.create();
		registrationError.setNegativeButton(R.string.txtContinue,
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						registrationAlert.dismiss();
						
						// close the activity
						if (myExecFinish) {
							myActivity.finish();
						}
					}
				});
		registrationError.show();		
	}
		
	/**
	 * Starts the screen for the menu item's numeric type; types other than 4, 5, 8, 10, 12 and 32
	 * start nothing. myCurrentTitle is never reassigned, so every PreviousTitle extra is null.
	 */
	private void liveNewsExecuteGPMenuItem(CGPMenuItem menuItem) {
		String myCurrentTitle = null;
		CApplicationData.getInstance();
			
		switch (menuItem.type) {
		case 4: // guide
			// A guideID of 0 means no guide, so nothing starts.
			if (menuItem.guideID != 0) {
				Intent guide_intent = new Intent(
						myActivity, ShowGuide.class);
					guide_intent.putExtra("PreviousTitle", myCurrentTitle);
					guide_intent.putExtra("GuideID", menuItem.guideID);

					myActivity.startActivity(guide_intent);
			}
			break;

		case 5: // WEB
			// Opens the URL in an outside browser; this is the only menu-item branch that finishes
			// the activity itself.
			if (menuItem.useEmbeddedBrowser == false) {
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
						.parse(menuItem.url));
				myActivity.startActivity(intent);
				if (myExecFinish) {
					myActivity.finish();
				}
			} else {
				Intent showWebPage = new Intent(
						myActivity, ShowWebView.class);
				showWebPage.putExtra("WebContent", menuItem.url);
				showWebPage.putExtra("MenuItemID", menuItem.menuItemID);

				myActivity.startActivity(showWebPage);
			}
			break;
			
		case 8: // RSS
			Intent rss_intent = new Intent(
					myActivity, HTMLPageMenuItem.class);
			rss_intent.putExtra("MenuItemID", menuItem.menuItemID);
			// The flag is passed as the string "0", not as a boolean.
			rss_intent.putExtra("IsTabWithSingleMenuItem", "0");
			rss_intent.putExtra("PreviousTitle", myCurrentTitle);

			myActivity.startActivity(rss_intent);
			break;

		case 10:
			Intent sports_intent = new Intent(
					myActivity, ShowWebView.class);
			sports_intent.putExtra("WebContent", menuItem.url);
			sports_intent.putExtra("MenuItemID", menuItem.menuItemID);

			myActivity.startActivity(sports_intent);
			break;
		case 12: // Streaming Video/Audio
			// A null URL starts nothing. MediaType comes from startSlideShow: true gives "audio",
			// false gives "video".
			if (menuItem.url != null) {
				Intent intent = new Intent();
				intent.setClass(myActivity.getApplicationContext(),
						XCOMediaPlayer.class);
				intent.putExtra("StreamURL", menuItem.url);
				intent.putExtra("MediaType",
						menuItem.startSlideShow ? "audio" : "video");
				intent.putExtra("BackgroundImageFN", menuItem.imageFN);

				myActivity.startActivity(intent);
			}
			break;
		case 32: // Table Driven Html
			Intent local_intent = new Intent(
					myActivity, HTMLPageMenuItem.class);
			local_intent.putExtra("MenuItemID", menuItem.menuItemID);
			local_intent.putExtra("IsTabWithSingleMenuItem", "0");
			local_intent.putExtra("PreviousTitle", myCurrentTitle);

			myActivity.startActivity(local_intent);
			break;
		}
	}	
}
