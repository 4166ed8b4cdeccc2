package com.welvelia.activities.live;

import static com.welvelia.activities.live.LiveSteps.press;
import static com.welvelia.activities.live.LiveSteps.push;
import static com.welvelia.activities.live.LiveSteps.showAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welvelia.AppHost;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.dataaccess.db.row.LivePromoRow;
import com.welvelia.standin.ContentServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The notifications that the refresh pulls from the stand-in are shown by the menu, one alert each; Cancel records the
 * notification as cancelled. The rules: a notification already processed is not shown again, and content for
 * registered users is refused to a user who is not.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveNotificationsTest {

	private final ContentServer server = new ContentServer();

	@Before
	public void start() throws Exception {
		server.start(ContentServer.DEFAULT_PORT);
		AppHost.startMain();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void tabBarShowsThePulledNotificationsAndRecordsACancel() throws Exception {
		Activity tabBar = LiveSteps.startToTabBar();
		List<String> shown = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			shown.add(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		}
		assertEquals(Arrays.asList("Quiz of the day: vote now!", "The highlights tour starts at 11:00.", "Our new website is online.",
				"Harbour at Dawn is back from restoration.", "Read the Center's weekly letter.", "News for registered members.",
				"Two coffees for one, this hour only."), shown.subList(shown.size() - 7, shown.size()));

		// the latest, the promotion's alert: Cancel stores the promotion as cancelled and leaves the menu open
		assertNull(press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE));
		assertEquals("Cancelled", LivePromoRow.getLivePromo(51).targetTitle);
		assertFalse(tabBar.isFinishing());
	}

	@Test
	public void skipsWhatWasProcessedAndRefusesRegisteredContentToTheUnregistered() throws Exception {
		LiveSteps.startToTabBar();
		assertEquals(ShowWebView.class.getName(), press(showAlert(push("LIVE_NEWS", 1, 41, "Tour")), AlertDialog.BUTTON_POSITIVE)
				.getComponent().getClassName());
		assertNull(push("LIVE_NEWS", 1, 41, "Tour again"));

		Intent alertScreen = push("LIVE_NEWS", 1, 45, "Members only");
		assertNotNull(alertScreen);
		assertNull(press(showAlert(alertScreen), AlertDialog.BUTTON_POSITIVE));
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please register to see this content.", ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
	}
}
