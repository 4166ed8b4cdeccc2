package com.welvelia.activities.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.welvelia.AppHost;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.edgellccres.Main;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A message pushed while the app's menu is not running goes to the status bar; its tap starts Main with the
 * NotificationID, which refreshes and opens the menu directly.
 */
public class XCOStatusBarNotificationTest extends LiveSteps {

	public XCOStatusBarNotificationTest() {
		super(false);
	}

	@Test
	public void tapOnThePushedNotificationRestartsMainIntoTheMenu() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		Activity alertScreen = AppHost.launch(push("LIVE_POLL", 1, 31, "Quiz of the day: vote now!"));
		AppHost.run(300);
		assertTrue(alertScreen.isFinishing());
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Quiz of the day: vote now!", posted.get(0).tickerText.toString());

		Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), tap.getComponent().getClassName());
		AppHost.launch(tap);
		Intent menuScreen = AppHost.awaitStarted(30000);
		assertEquals(TabBar.class.getName(), menuScreen.getComponent().getClassName());
		assertEquals(31, menuScreen.getLongExtra("NotificationID", 0));
	}
}
