/*
 * Puts the app in the background and follows a pushed message through the status bar. The alert
 * screen closes itself and posts a notification, and tapping that notification restarts Main. Main
 * opens the menu with the NotificationID, and the menu offers the message again in an alert. Each
 * step depends on the one before, so the single test runs them in order.
 */
package com.welvelia.activities.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.welvelia.AppHost;
import com.welvelia.activities.gpmenuitems.HTMLPageMenuItem;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.edgellccres.Main;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A message pushed while the app is in the background goes to the status bar; its tap starts Main with the
 * NotificationID, which refreshes, pulls the pushed notification from the server's feed and opens the menu, which
 * offers it.
 */
public class XCOStatusBarNotificationTest extends LiveSteps {

	@Test
	public void tapOnThePushedNotificationRestartsMainIntoTheMenuThatOffersIt() throws Exception {
		// Reporting the app's only running process as cached makes the app count as being in the
		// background, so the push goes to the status bar rather than to an in-app alert.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(menu.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) menu.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));

		Activity alertScreen = AppHost.launch(push("LIVE_NEWS", 1, 44, "Read the Center's weekly letter."));
		AppHost.run(300);
		// In the background the alert screen finishes at once and leaves exactly one notification,
		// whose ticker is the alert text.
		assertTrue(alertScreen.isFinishing());
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Read the Center's weekly letter.", posted.get(0).tickerText.toString());

		// The notification's PendingIntent holds an intent for Main. Launching it runs the
		// start-up, which is given up to 30 seconds to start the menu.
		Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), tap.getComponent().getClassName());
		AppHost.launch(tap);
		Intent menuScreen = AppHost.awaitStarted(30000);
		assertEquals(TabBar.class.getName(), menuScreen.getComponent().getClassName());
		// The menu receives the pushed id 44 as NotificationID and, after the 2.5-second run,
		// shows that notification's alert. Its positive button opens HTML page 4501.
		assertEquals(44, menuScreen.getLongExtra("NotificationID", 0));
		AppHost.launch(menuScreen);
		AppHost.run(2500);
		AlertDialog offered = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Read the Center's weekly letter.", ((TextView) offered.findViewById(android.R.id.message)).getText().toString());
		Intent letter = press(offered, AlertDialog.BUTTON_POSITIVE);
		assertEquals(HTMLPageMenuItem.class.getName(), letter.getComponent().getClassName());
		assertEquals(4501, letter.getLongExtra("PushHTMLPageID", 0));
	}
}
