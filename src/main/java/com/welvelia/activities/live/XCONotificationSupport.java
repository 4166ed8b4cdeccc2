/*
 * Keeps the app-wide notification queue held in CApplicationData. Push extras become CNotification
 * objects appended at the tail, a server request is parsed with ParseNotification, and
 * getNextNotification pops from the head. It skips nulls and notifications already handled.
 * Handled status comes from local poll, news and promo rows, and insertCancelRow writes such a row
 * so a dismissed notification is skipped later.
 */
package com.welvelia.activities.live;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLivePoll;
import com.welvelia.business.objects.CNotification;
import com.welvelia.dataaccess.db.row.LiveNewsRow;
import com.welvelia.dataaccess.db.row.LivePollRow;
import com.welvelia.dataaccess.db.row.LivePromoRow;
import com.welvelia.dataaccess.xmlparsers.ParseNotification;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

import java.util.Vector;

public class XCONotificationSupport {

	private static final String TAG = XCONotificationSupport.class.getSimpleName();

	/**
	 * Shared singleton read by the instance methods for the queue and the response status.
	 */
	private CApplicationData appData = CApplicationData.getInstance(); 

	private CNotification currentNotification;
	private Context myContext;

	public XCONotificationSupport(Context context) {
		myContext = context;
	}

	/**
	 * State and ID are parsed only when present, so a missing field keeps its default, and a
	 * non-numeric value throws NumberFormatException. A notification with no type is dropped; the
	 * result is true either way.
	 */
	public boolean addNotification2Q(Bundle extras) {
		CNotification notification = new CNotification();
		notification.type = (String) extras.get("data.xcoNType");
		notification.alertText = (String) extras.get("data.Alert");

		String temp = extras.getString("data.xcoNState");
		if (temp != null) notification.state = Integer.parseInt(temp);
		temp = extras.getString("data.xcoNID");
		if (temp != null) notification.id = Long.parseLong(temp);
		
		CApplicationData appData = CApplicationData.getInstance(); 
		
		if (notification != null && notification.type != null) {
			// The queue is created lazily on the first typed notification.
			if (appData.notificationQueue == null) {
				appData.notificationQueue = new Vector<>();
			}
			appData.notificationQueue.addElement(notification);
		}

		return true;
	}

	/**
	 * Parse errors are logged, and the status code must start with "OK". The computed success only
	 * feeds the final log line; the method returns true.
	 */
	public boolean refreshNotificationQueue() {
		XMLParser parser = ParserManager
				.getParser(ParserManager.ParserType.ANDROID_SAX);

		URL helper = URL.getInstance();
		String request = helper.getNotificationsRequest();

		
		Log.i(TAG, "Refresh Notification Q");
		boolean success = true;

		try {
			parser.parse(request, new ParseNotification(myContext), myContext);
		} catch (Exception e) {
			//if this failed, do nothing - this error will not be displayed
			Log.e(TAG,"XCO: XCONotificationSupport: Error: " + e.toString());

			success = false;
		}

		if (!appData.responseStatusCode.startsWith("OK")) {
			Log.e(TAG, "Refresh not successful: status code:" + appData.responseStatusCode);
			success = false;
		}

		Log.i(TAG, "Finished refreshing notification Q with success=" + success);
		
		return true;
	}

	public boolean isQueueEmpty() {
		Log.i(TAG, "Is Q Empty - Q size:" + (appData.notificationQueue == null ? 0 : appData.notificationQueue.size()));
		return (appData.notificationQueue == null || 
				appData.notificationQueue.size() == 0);
	}

	/**
	 * Removes the head each call. Null or processed entries are discarded and the call recurses,
	 * so one call can consume several entries. For example, [processed news, new poll] removes
	 * both and returns the poll.
	 */
	public CNotification getNextNotification() {
		if (isQueueEmpty())
			return null;

		currentNotification = appData.notificationQueue.elementAt(0);
		appData.notificationQueue.remove(0);

		Log.i(TAG, "number of notifications remaining:" + appData.notificationQueue.size());
		
		if (currentNotification == null)
			return getNextNotification();

		if (hasAlreadyBeenProcessed(currentNotification)) {
			Log.i(TAG,"Notification:" + currentNotification.type + " has already been processed");
			return getNextNotification();
		}
		
		Log.i(TAG, "Next notification type:" + 
				    currentNotification.type + 
				    " ID:" + currentNotification.id +
				    " is:" + currentNotification.alertText);
		
		return currentNotification;
	}

	/**
	 * Poll state 1 is unprocessed if there is no local row, or if the row has state 1 and no
	 * response time. States 2 and 3 are unprocessed only when a row with state 1 exists. Other
	 * poll states and unknown types count as unprocessed. News and promos are processed once a
	 * local row exists.
	 */
	public static boolean hasAlreadyBeenProcessed(CNotification notification) {
		CLivePoll row;
		
		if (notification.type.equalsIgnoreCase("LIVE_POLL")) {
			
			row = LivePollRow.getLivePoll(notification.id);
			if (notification.state == 1) {
				if (row == null ||
					(row.state == 1 &&
					 row.responseSentDateTime == null)) {
					
					Log.i(TAG,"Live poll paricipate not processed");
					
					return false;
				}
			} else if (notification.state == 2 || notification.state == 3) {
				if (row != null) {
					if (row.state == 1) {
						return false;
					}
				}
			} else {
				return false;
			}
			
			return true;
		} else if (notification.type.equalsIgnoreCase("LIVE_NEWS")) {
			if (LiveNewsRow.getLiveNews(notification.id) == null) {
				return false;
			}
			
			return true;
		} else if (notification.type.equalsIgnoreCase("LIVE_PROMO")) {
			if (LivePromoRow.getLivePromo(notification.id) == null) {
				return false;
			}
			
			return true;
		}
		
		return false;
	}

	/**
	 * The row is tagged with the app's organization ID; unknown types write nothing.
	 */
	public static void insertCancelRow(Activity myActivity, CNotification myNotification) {
		long organizationID = CApplicationData.getInstance().appSettings.getOrganizationIDAsLong();
		
		if (myNotification.type.equalsIgnoreCase("LIVE_POLL")) {
			LivePollRow.insertCancelledRow(myNotification.id, organizationID, myActivity);
		}
		else if (myNotification.type.equalsIgnoreCase("LIVE_NEWS")) {
			LiveNewsRow.insertCancelledRow(myNotification.id, organizationID, myActivity);
		}
		else if (myNotification.type.equalsIgnoreCase("LIVE_PROMO")) {
			LivePromoRow.insertCancelledRow(myNotification.id, organizationID, myActivity);
		}
	}
}
