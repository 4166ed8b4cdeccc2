/*
 * Drives each intro page of program 102's sequence that takes input, starting from a fresh app
 * start. Each test checks what the page refuses, what it writes to the database, what it posts to
 * the server and which page it starts next. Every test reaches its page through open, which picks
 * the program, moves the navigation index to the wanted page and launches whatever that starts.
 * searchPage and storeList chain the store-search screens. Results are read back through value for
 * SQL rows, awaitPost for posted bodies and assertStarted for the next screen, so each assertion
 * follows the click that causes it.
 */
package com.welvelia.activities.intropages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.welvelia.AppHost;
import com.welvelia.activities.intropages.map.MapIntroPage;
import com.welvelia.activities.intropages.survey.SurveyIntroPage;
import com.welvelia.activities.intropages.survey.SurveyQuestions;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.edgellccres.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The intro pages where the user answers or fills something in, each from the start on the stand-in's content:
 * what the page stores, posts and opens next, and what it refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroPageFormsTest extends IntroPageTestBase {

	/**
	 * The opt-in writes the page it sends the user to under the key "301" of OptinNavigation: yes
	 * leads to the e-mail page and stores "2", while no skips that page for the visit-length page
	 * and stores "3".
	 */
	@Test
	public void optInRecordsTheChoiceAndNoSkipsTheNextPage() throws Exception {
		OptInIntroPage optIn = (OptInIntroPage) open(1, null);
		optIn.yesbtn.performClick();
		BaseIntroPageActivity email = (BaseIntroPageActivity) AppHost.launch(assertStarted(GetEmailIntroPage.class));
		assertEquals("2", AppConstants.OptinNavigation.get("301"));

		// Going back from the e-mail page reopens the opt-in, so the same test can take the other
		// branch without a new start.
		email.backbtn.performClick();
		optIn = (OptInIntroPage) AppHost.launch(assertStarted(OptInIntroPage.class));
		optIn.nobtn.performClick();
		assertStarted(VisitLengthIntroPage.class);
		assertEquals("3", AppConstants.OptinNavigation.get("301"));
	}

	@Test
	public void getEmailRefusesAMismatchThenSavesTheDetailsAndPostsThem() throws Exception {
		// The six values fill the fields in on-screen order. The fourth, the repeated e-mail,
		// differs from the third, so the first Next must be refused.
		GetEmailIntroPage page = (GetEmailIntroPage) open(2, null);
		EditText[] fields = editTexts(page);
		String[] values = {"Ann", "Lee", "ann@edge.example", "ann@other.example", "20001", "5550100"};
		for (int i = 0; i < fields.length; i++)
			fields[i].setText(values[i]);
		page.nextbtn.performClick();
		assertEquals(page.getString(R.string.txtEmailNotMatch), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A refusal starts nothing, so awaitStarted returns null once its 500 ms have passed.
		assertNull(AppHost.awaitStarted(500));

		// Once the repeat matches, Next stores the address in XCO_SYSTEM and also posts
		// CustomerResponses carrying it.
		fields[3].setText("ann@edge.example");
		page.nextbtn.performClick();
		assertStarted(VisitLengthIntroPage.class);
		assertEquals("ann@edge.example", value("SELECT EMailAddress FROM XCO_SYSTEM WHERE SystemID=1"));
		awaitPost("CustomerResponses", "ann@edge.example");
	}

	@Test
	public void registerPageLooksTheParticipantUpAndPostsThePrivacyChoice() throws Exception {
		// a program whose type 2 page has a register form
		RegisterIntroPage page = (RegisterIntroPage) open(2, "UPDATE CM_PROGRAM_INTROPAGE SET IntroPageID=312 WHERE ProgramID=102 AND IntroPageID=302");
		// Lets the page finish its start-up before the toggle's visibility is read.
		AppHost.run(300);
		View privacy = first(page, ToggleButton.class);
		assertEquals(View.INVISIBLE, privacy.getVisibility());
		EditText email = editTexts(page)[0];
		email.setText("ada@edge.example");
		// Done on the e-mail field runs the lookup. The server's answer puts the participant's
		// first name into XCO_SYSTEM and makes the hidden privacy toggle visible.
		email.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Ada", value("SELECT FirstName FROM XCO_SYSTEM WHERE SystemID=1"));

		assertEquals(View.VISIBLE, privacy.getVisibility());
		// Clicking the toggle posts ParticipantPrivacy with <PR>1</PR>, and the body awaitPost
		// returns must also contain "581".
		privacy.performClick();
		assertTrue(awaitPost("ParticipantPrivacy", "<PR>1</PR>").contains("581"));
	}

	@Test
	public void visitLengthStoresTheChosenLength() throws Exception {
		VisitLengthIntroPage page = (VisitLengthIntroPage) open(3, null);
		// Choosing "Two hours" is stored as "120", the length in minutes, in the customer response
		// named CUSTOMER_GET_VISIT_LENGTH.
		touch(find(page, "Two hours"));
		page.nextbtn.performClick();
		assertStarted(GetSeatIntroPage.class);
		assertEquals("120", value("SELECT Value FROM OA_CUSTOMERRESPONSE WHERE Name='" + AppConstants.CUSTOMER_GET_VISIT_LENGTH + "'"));
	}

	@Test
	public void seatPageRefusesAnEmptyFieldThenSavesTheSeat() throws Exception {
		GetSeatIntroPage page = (GetSeatIntroPage) open(4, null);
		EditText[] fields = editTexts(page);
		// The seat form has exactly three fields, and the third is left empty for the first Next.
		assertEquals(3, fields.length);
		fields[0].setText("101");
		fields[1].setText("F");
		page.nextbtn.performClick();
		assertEquals(page.getString(R.string.txtInvalidEntry), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(AppHost.awaitStarted(500));

		// With all three filled, the seat info joins the fields in order, each followed by a pipe,
		// which gives "101|F|12|" with a trailing pipe.
		fields[2].setText("12");
		page.nextbtn.performClick();
		assertStarted(SurveyIntroPage.class);
		assertEquals("101|F|12|", GetSeatIntroPage.getLatestSeatInfo());
	}

	@Test
	public void eachYesNoQuestionShowsItsOwnAnswerWhenTheSurveyIsShownAgain() throws Exception {
		CApplicationData.getInstance().m_SurveyQuestion = null;    // as the welcome page clears it on the way to a survey
		// The insert adds a second yes/no question (Type 1) to the survey page, so the check below
		// shows whether the yes given to one question also appears on the other.
		SurveyIntroPage page = (SurveyIntroPage) open(5, "INSERT INTO CM_SURVEYQUESTION (SurveyQuestionID, OrganizationID, TargetTitle,"
				+ " TargetDescription, Type, QuestionSequence, SurveyPageID) VALUES (55104, 1, 'Did you come by car?', 'Yes or no', 1, 3, 5511)");
		page.findViewById(33).performClick();                      // "Is this your first visit?": yes
		// Relaunching the page's own intent shows the survey again, built from the stored answers.
		Activity again = AppHost.launch(page.getIntent());
		int answers = 0;
		// Counts the shown lines that end in ": yes"; exactly one means only the answered question
		// shows an answer. The full shown text serves as the failure message.
		for (String line : shown(again).split("\n"))
			if (line.toLowerCase().endsWith(": yes"))
				answers++;
		assertEquals(shown(again), 1, answers);
	}

	@Test
	public void surveyStoresBothKindsOfAnswerAndPostsThem() throws Exception {
		SurveyIntroPage page = (SurveyIntroPage) open(5, null);
		// The page's first ImageButton is skipped. The next three are the answer buttons of the
		// survey's questions, and the second of them is not used.
		View[] buttons = views(page, ImageButton.class).subList(1, 4).toArray(new View[0]);
		buttons[0].performClick();                                 // "Is this your first visit?": yes
		buttons[2].performClick();                                 // "How did you hear about us?": its answers
		// The list question opens SurveyQuestions for a result. The test builds that activity from
		// the same intent, picks the row at position 1 and hands its result code and intent back
		// to the page, as the system would.
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		Activity answers = Robolectric.buildActivity(SurveyQuestions.class, pick).setup().get();
		ListView list = first(answers, ListView.class);
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(page).receiveResult(pick, shadowOf(answers).getResultCode(), shadowOf(answers).getResultIntent());

		page.nextbtn.performClick();
		assertStarted(MapIntroPage.class);
		// The SurveyResponses post must carry both the picked list answer and the yes answer, each
		// inside <V> tags.
		assertTrue(awaitPost("SurveyResponses", "<V>" + list.getItemAtPosition(1) + "</V>").contains("<V>Yes</V>"));
	}

	@Test
	public void storeSearchByCityAndStateMakesTheChosenStoreActive() throws Exception {
		// City and state go into the first two fields. Done on the state field runs the search and
		// opens the store list, which holds two stores.
		SearchForStoreIntroPage page = (SearchForStoreIntroPage) open(10, null);
		SearchForStoreGetInfo info = searchPage(page);
		EditText[] fields = editTexts(info);
		fields[0].setText("Washington");
		fields[1].setText("DC");
		fields[1].onEditorAction(EditorInfo.IME_ACTION_DONE);
		ListView stores = storeList();
		assertEquals(2, stores.getCount());
		// Tapping the second row makes that store the active one, written as ActiveStoreID "592".
		stores.getChildAt(1).performClick();
		assertEquals("592", value("SELECT ActiveStoreID FROM XCO_SYSTEM WHERE SystemID=1"));

		page.onResume();                                           // back on the store page
		// The check reads the parent of the name text, so it is the whole store row that must be
		// visible again.
		assertEquals(View.VISIBLE, ((View) find(page, "Edge Store Northside").getParent()).getVisibility());
	}

	@Test
	public void storeSearchByPostalCodeAndByPosition() throws Exception {
		SearchForStoreIntroPage page = (SearchForStoreIntroPage) open(10, null);
		// The third field is the postal code, and a search by it alone lists one store.
		EditText postalCode = editTexts(searchPage(page))[2];
		postalCode.setText("22201");
		postalCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(1, storeList().getCount());

		// A last-known GPS fix is set on the shadow LocationManager before the search screen is
		// reopened, so the near-me search reads that position.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(40.75);
		here.setLongitude(-73.99);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// searchPage clicks "Select a store" again on the same store page, which opens a new
		// search screen.
		SearchForStoreGetInfo info = searchPage(page);
		views(info, ImageButton.class).get(1).performClick();      // find stores near me
		ListView stores = storeList();
		assertEquals(1, stores.getCount());
		// The single store found near the position is identified by the storename view of its row.
		assertEquals("Edge Store Manhattan", ((android.widget.TextView) stores.getChildAt(0).findViewById(R.id.storename)).getText());
	}

	/**
	 * Clicks the store page's "Select a store" entry and launches the SearchForStoreGetInfo screen
	 * that assertStarted returns.
	 */
	private static SearchForStoreGetInfo searchPage(SearchForStoreIntroPage page) throws Exception {
		find(page, "Select a store").performClick();
		return (SearchForStoreGetInfo) AppHost.launch(assertStarted(SearchForStoreGetInfo.class));
	}

	/**
	 * Launches the store list that a search starts and returns its first ListView.
	 */
	private static ListView storeList() throws Exception {
		return first(AppHost.launch(assertStarted(SearchForStoreSelectStore.class)), ListView.class);
	}
}
