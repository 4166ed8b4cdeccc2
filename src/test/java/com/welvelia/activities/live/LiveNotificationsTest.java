package com.welvelia.activities.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welvelia.AppHost;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.activities.intropages.GetEmailIntroPage;
import com.welvelia.dataaccess.db.row.LivePromoRow;
import com.welvelia.edgellccres.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The notifications that the refresh pulls from the stand-in are shown by the menu, one alert each; Cancel records the
 * notification as cancelled. The rules: a notification already processed is not shown again, and content for
 * registered users is refused to a user who is not, and opens once the user left an e-mail.
 */
public class LiveNotificationsTest extends LiveSteps {

	@Test
	public void tabBarShowsThePulledNotificationsAndRecordsACancel() throws Exception {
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
		assertFalse(menu.isFinishing());
	}

	@Test
	public void skipsWhatWasProcessedAndRefusesRegisteredContentToTheUnregistered() throws Exception {
		assertEquals(ShowWebView.class.getName(), press(showAlert(push("LIVE_NEWS", 1, 41, "Tour")), AlertDialog.BUTTON_POSITIVE)
				.getComponent().getClassName());
		assertNull(push("LIVE_NEWS", 1, 41, "Tour again"));

		Intent alertScreen = push("LIVE_NEWS", 1, 45, "Members only");
		assertNotNull(alertScreen);
		assertNull(press(showAlert(alertScreen), AlertDialog.BUTTON_POSITIVE));
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please register to see this content.", ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void opensRegisteredContentOnceTheUserLeftAnEmail() throws Exception {
		GetEmailIntroPage form = (GetEmailIntroPage) AppHost.launch(execute(1092, "More", 4));
		form.etfirstname.setText("Ann");
		form.etlastname.setText("Lee");
		form.etemail.setText("ann@example.org");
		form.etReemail.setText("ann@example.org");
		form.findViewById(R.id.tourbtn).performClick();
		AppHost.run(1000);

		assertEquals(ShowWebView.class.getName(), press(showAlert(push("LIVE_NEWS", 1, 45, "Members only")), AlertDialog.BUTTON_POSITIVE)
				.getComponent().getClassName());
	}
}
