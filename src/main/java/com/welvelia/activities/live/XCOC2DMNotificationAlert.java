package com.welvelia.activities.live;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.CNotification;

/**
 * Shows a pushed notification (started by C2DMReceiver with the extras data.xcoNType, data.Alert,
 * data.xcoNState and data.xcoNID, state and id as strings). While the app's menu runs in the
 * foreground the notification is offered in-app (XCONotificationInAppAlert), which closes this
 * screen when done; otherwise it goes to the status bar, whose tap restarts Main.
 */
public class XCOC2DMNotificationAlert extends Activity {

	private CNotification notification;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		notification = new CNotification();
		notification.type = extras.getString("data.xcoNType");
		notification.alertText = extras.getString("data.Alert");
		String temp = extras.getString("data.xcoNState");
		if (temp != null) notification.state = Integer.parseInt(temp);
		temp = extras.getString("data.xcoNID");
		if (temp != null) notification.id = Long.parseLong(temp);

		// Without a live TabBar the app is not running its menu, so the status bar is used.
		if (TabBar.tabBarC2DM_AppIsExecuting > 0) {
			new ForegroundActivityCheck() {
				@Override
				protected void onPostExecute(Boolean isForeground) {
					showNotification(isForeground);
				}
			}.execute((Context) this);
		}
		else {
			showNotification(false);
		}
	}

	private void showNotification(boolean inApp) {
		if (inApp) {
			new XCONotificationInAppAlert().showAlert(this, notification, true);
		}
		else {
			XCOStatusBarNotification.createStatusBarNotification(this, notification);
			finish();
		}
	}
}
