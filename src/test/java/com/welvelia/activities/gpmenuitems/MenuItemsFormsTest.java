/*
 * Drives the menu's form screens end to end through the helpers inherited from MenuStartSupport.
 * Each test opens a menu item, fills in or taps its views, then checks the rows written to the
 * database with value() and the body the app posts with awaitPost(). On the e-mail, register and
 * text message forms, wrong input is tried first. Each of these tests therefore shows that nothing
 * is stored or sent, and then that the corrected input goes through on the same screen.
 */
package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.edgellccres.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The menu's forms, each opened as a tap on its tab and row does: the survey (answers stored and posted), the
 * e-mail form (refuses differing addresses), the register form (refuses an invalid address, looks a valid one
 * up), the text message (refuses an empty message) and the seat.
 */
public class MenuItemsFormsTest extends MenuStartSupport {

	@Test
	public void surveyStoresTheAnswerAndPostsItWhenLeft() throws Exception {
		Activity screen = open(1011, 0);
		assertTrue(shown(screen).contains("Is this your first visit?"));
		// Clicking the view with id 33 stores the "Yes" answer at once, as a response row with
		// ResponseStatus 2, before anything is posted.
		screen.findViewById(33).performClick();
		assertEquals("Yes", value("SELECT ResponseText FROM OA_SURVEYQUESTIONRESPONSE WHERE ResponseStatus = 2"));
		((Button) screen.findViewById(R.id.backbtn)).performClick();
		awaitPost("SurveyResponses", "<V>Yes</V>");
	}

	@Test
	public void leaveEmailRefusesDifferingAddressesThenSavesAndPosts() throws Exception {
		Activity screen = open(1092, 4);
		// the form's fields: first and last name, e-mail and the e-mail again
		List<View> fields = views(screen.findViewById(R.id.secondtextlayout), EditText.class, false);
		// The last name, field 1, is left empty throughout, and the second save still succeeds.
		Button save = (Button) screen.findViewById(R.id.tourbtn);
		((EditText) fields.get(0)).setText("Ann");
		((EditText) fields.get(2)).setText("ann@example.org");
		((EditText) fields.get(3)).setText("anne@example.org");
		save.performClick();
		// With e-mail and confirmation differing, the save raises an alert and XCO_SYSTEM's
		// EmailAddress stays null.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(value("SELECT EmailAddress FROM XCO_SYSTEM WHERE SystemID = 1"));

		((EditText) fields.get(3)).setText("ann@example.org");
		// Once both e-mail fields match, the same button stores the address, finishes the screen
		// and posts a CustomerResponses body holding it.
		save.performClick();
		assertEquals("ann@example.org", value("SELECT EmailAddress FROM XCO_SYSTEM WHERE SystemID = 1"));
		assertTrue(screen.isFinishing());
		awaitPost("CustomerResponses", "ann@example.org");
	}

	@Test
	public void registerLooksTheAddressUpAndRefusesAnInvalidOne() throws Exception {
		Activity screen = open(1064, 4);
		EditText email = (EditText) views(screen.findViewById(R.id.newtextlayout), EditText.class, false).get(0);
		email.setText("not an address");
		// IME_ACTION_DONE submits the field as the keyboard's done key would; the invalid address
		// raises an alert, which is dismissed so the next alert can be checked on its own.
		email.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertNull(value("SELECT EmailAddress FROM XCO_SYSTEM WHERE SystemID = 1"));

		email.setText("ada@edge.example");
		email.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Running the looper for 500 ms lets the lookup of the valid address finish before the
		// stored address and the now visible tourbtn are checked.
		AppHost.run(500);
		assertEquals("ada@edge.example", value("SELECT EmailAddress FROM XCO_SYSTEM WHERE SystemID = 1"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tourbtn).getVisibility());
	}

	@Test
	public void textMessageSendsTheTypedMessageToTheConfiguredNumber() throws Exception {
		Activity screen = open(1082, 4);
		AppHost.run(500);
		// The first ImageButton in llMiddle opens the text message screen, whose phone field comes
		// filled with the configured number.
		views(screen.findViewById(R.id.llMiddle), ImageButton.class, false).get(0).performClick();
		Activity sms = AppHost.launch(AppHost.awaitStarted(2000));
		assertEquals("5550100", ((EditText) sms.findViewById(R.id.txtPhoneNo)).getText().toString());
		sms.findViewById(R.id.btnSendSMS).performClick();
		// Sending with an empty message reaches no SmsManager call, so the shadow has no last sent
		// message.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		((EditText) sms.findViewById(R.id.txtMessage)).setText("Is the cafe open?");
		sms.findViewById(R.id.btnSendSMS).performClick();
		assertEquals("Is the cafe open?", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void seatIsSavedAsTheProgramsSeatResponse() throws Exception {
		Activity screen = open(1042, 2);
		EditText first = (EditText) views(screen.findViewById(R.id.secondtextlayout), EditText.class, false).get(0);
		first.setText("101");
		screen.findViewById(R.id.tourbtn).performClick();
		// The seat is stored under CUSTOMER_SEAT with more text after "101|", so only that prefix
		// is checked.
		assertTrue(String.valueOf(value("SELECT Value FROM OA_CUSTOMERRESPONSE WHERE Name = 'CUSTOMER_SEAT'")).startsWith("101|"));
	}
}
