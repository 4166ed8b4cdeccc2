/*
 * Posts a status-bar notification for a CNotification, with the app name as title and the alert
 * text as ticker and body. Tapping it opens Main with the notification ID as an extra, and the ID
 * also serves as the system notification ID, cast to int.
 */
package com.welvelia.activities.live;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welvelia.business.objects.CNotification;
import com.welvelia.edgellccres.Main;
import com.welvelia.edgellccres.R;

public class XCOStatusBarNotification {

	public static final String NOTIFICATION_PREFIX = "XCONOTIFICATION";

	@SuppressWarnings("deprecation")
	public static void createStatusBarNotification(Context context, CNotification notificationInfo) { 
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

		int icon = R.drawable.android_app_icon; 
		CharSequence tickerText = notificationInfo.alertText; 
		long when = System.currentTimeMillis(); 
		
		// Built with the deprecated constructor; it blinks the LED green 400 ms on and 400 ms off,
		// plays the default sound and vibration, and clears itself when tapped.
		Notification notification = new Notification(icon, tickerText, when);
		notification.ledARGB = 0xFF00FF00;
		notification.ledOnMS = 400;
		notification.ledOffMS = 400;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		
		CharSequence contentTitle = context.getString(R.string.app_name); 
		CharSequence contentText = notificationInfo.alertText; 
	    
		Intent notificationIntent = new Intent(context, Main.class);
	    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
	    // request code.
	    notificationIntent.putExtra("NotificationID", notificationInfo.id);
	    // The request code follows the notification id, so each notification keeps its own
	    // PendingIntent. Tapping one delivers its own NotificationID.
	    PendingIntent contentIntent = PendingIntent.getActivity(context, (int) notificationInfo.id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    
	    notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent); 
	      
	    final int notificationID = (int) notificationInfo.id; 
	      
	    // Posting again with the same ID replaces the shown notification instead of adding a
	    // second one.
	    mNotificationManager.notify(notificationID, notification);
	  }
}
