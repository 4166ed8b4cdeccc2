/*
 * Handles cloud-to-device push events for the app. A new registration id is stored in the system
 * row. An incoming message's extras are queued through XCONotificationSupport, and the alert
 * activity opens for the notification the queue returns next. Errors are only logged.
 */
package com.welvelia.edgellccres;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.welvelia.activities.live.XCOC2DMNotificationAlert;
import com.welvelia.activities.live.XCONotificationSupport;
import com.welvelia.business.objects.CNotification;
import com.welvelia.dataaccess.db.row.XCOSystemRow;

import java.io.IOException;

public class C2DMReceiver extends C2DMBaseReceiver {

	final private static String TAG = C2DMReceiver.class.getSimpleName();

	// Constructor
	public C2DMReceiver() {
		super("notification.sender@example.com");
		// Sender ID
	}

	@Override
	public void onRegistered(Context context, String registrationId)throws IOException {
		Log.i(TAG, "GenericNotify: Registered and got key: " + registrationId);
		
		// The id is saved to the system row, and CustomerResponse.getPOST_CUSTOMER_XML reads it
		// back from the C2DMRegistrationID column.
		XCOSystemRow xsr = new XCOSystemRow();
		xsr.updateC2DMRegistrationID(registrationId);
	}


	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle extras = intent.getExtras(); 
		Log.i(TAG, "C2DM Notification:"+extras.toString());  

	    
		
		// A message with no extras is logged but neither queued nor shown.
		if (!extras.isEmpty()) {   // we have a message
			XCONotificationSupport notificSupport = new XCONotificationSupport(this);
		
			// The alert is built from whatever getNextNotification returns after queuing, not
			// directly from these extras.
			notificSupport.addNotification2Q(extras);
			
			CNotification n = notificSupport.getNextNotification();
			
			if(n != null){
				Intent myIntent = new Intent(context, XCOC2DMNotificationAlert.class);
				myIntent.putExtra("data.xcoNType", n.type);
				myIntent.putExtra("data.Alert", n.alertText);
				// State and id go out as strings, like the other data.* extras.
				myIntent.putExtra("data.xcoNState", Integer.toString(n.state));
				myIntent.putExtra("data.xcoNID", Long.toString(n.id));
				
				// Starting an activity from a non-activity context such as this receiver requires
				// FLAG_ACTIVITY_NEW_TASK.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
				context.startActivity(myIntent);				
			}

		}
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.e(TAG, "On error, errorID:" + errorId);		
	}
}
