/*
 * Checks the intro pages that only show content, and the rules that decide which screen comes
 * next. These rules cover choosing a program when none is the parent, passing over the opt-in and
 * e-mail pages once an e-mail is stored, and leaving the last page for the menu. Pages are reached
 * through open from the shared base. After opening, the tests run the app's loop for a while so
 * web pages and media load before loadedPage or a visibility is checked.
 */
package com.welvelia.activities.intropages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welvelia.AppHost;
import com.welvelia.activities.common.MultiProgram;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.activities.intropages.map.MapIntroPage;
import com.welvelia.activities.intropages.map.PinControl;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The intro pages that show content (venue map, information, promotion, guide), and the rules of the sequence:
 * the choice of program, the registered user's skip, the way out to the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroPageSequenceTest extends IntroPageTestBase {

	/**
	 * The first start only refreshes the content. Afterwards every program is marked as not a
	 * parent and the cached parent id is cleared, so the second start has no parent program and
	 * offers the chooser.
	 */
	@Test
	public void withoutAParentProgramTheUserPicksTheProgramWhoseSequenceFollows() throws Exception {
		AppHost.startMain();
		AppHost.awaitStarted(30000);
		DatabaseHelper.executeSQLQuery("UPDATE CM_PROGRAM SET IsParentProgram=0");
		CApplicationData.getInstance().parentProgramID = 0;           // the next start runs in a new process
		AppHost.startMain();
		Activity chooser = AppHost.launch(assertStarted(MultiProgram.class));
		assertEquals("Edge Tours", find(chooser, "Edge Tours").getText());
		// The touch goes to the row two levels above the view with id 102, and the welcome page
		// that follows is titled with the chosen program.
		touch((View) chooser.findViewById(102).getParent().getParent());
		Activity welcome = AppHost.launch(assertStarted(WelcomePage.class));
		assertEquals("Edge Tours", ((android.widget.TextView) welcome.findViewById(R.id.maintitle)).getText());
	}

	@Test
	public void registeredUserSkipsTheOptInAndRegisterPages() throws Exception {
		// With an e-mail already stored, asking for page 1 lands on the visit-length page, so both
		// the opt-in and e-mail pages are passed over.
		Activity page = open(1, "UPDATE XCO_SYSTEM SET EMailAddress='ada@edge.example' WHERE SystemID=1");
		assertEquals(VisitLengthIntroPage.class, page.getClass());
	}

	@Test
	public void endOfTheSequenceOpensTheMenu() throws Exception {
		BaseIntroPageActivity page = (BaseIntroPageActivity) open(10, null);
		// Page 10 is the last of the sequence, so its Next starts the TabBar menu.
		page.nextbtn.performClick();
		assertStarted(TabBar.class);
	}

	@Test
	public void venueMapPinsThePoisOfTheChosenLevel() throws Exception {
		MapIntroPage page = (MapIntroPage) open(6, null);
		// The first level shows three pins in view order, and the second of them is drawn with the
		// narrow green pin.
		assertEquals("[Main Hall, Cafe, Information Desk]", pins(page));
		assertEquals(R.drawable.xco_pin_narrow_green, shadowOf(views(page, PinControl.class).get(1).getBackground()).getCreatedFromResId());
		// The second ImageButton opens the level list. Picking item 1 replaces the pins with the
		// single POI of that level.
		views(page, ImageButton.class).get(1).performClick();      // the levels button
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("[Gallery North]", pins(page));
	}

	@Test
	public void informationPageShowsItsHtmlPage() throws Exception {
		Activity page = open(7, null);
		// The web content loads asynchronously, so the loop runs before the page text is read.
		AppHost.run(500);
		assertTrue(loadedPage(page).contains("Opening"));
	}

	@Test
	public void promotionShowsItsCouponAndClicksThrough() throws Exception {
		PromoIntroPage page = (PromoIntroPage) open(8, null);
		AppHost.run(500);
		assertTrue(loadedPage(page).contains("Two coffees"));
		// The barcode is the last ImageView that is hidden but already has a drawable. Touching
		// the coupon's web view makes it visible.
		View barcode = null;
		for (View view : views(page, ImageView.class))
			if (view.getVisibility() == View.GONE && ((ImageView) view).getDrawable() != null)
				barcode = view;
		touch(first(page, WebView.class));
		assertEquals(View.VISIBLE, barcode.getVisibility());

		// The buy button opens ShowWebView with the coupon page's address in its WebContent extra.
		page.btn_buyit.performClick();
		Intent shown = assertStarted(ShowWebView.class);
		assertEquals("http://127.0.0.1:8765/Html/coupon.html", shown.getStringExtra("WebContent"));
	}

	@Test
	public void guidePageShowsTheGuideAndPlaysItsAudio() throws Exception {
		// Robolectric's media player needs media info for its data source. This provider gives
		// every source a 60-second length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity page = open(9, null);
		AppHost.run(500);
		assertTrue(loadedPage(page).contains("Highlights tour"));
		// After two seconds of playback the pause button is visible, which shows that the guide's
		// audio started.
		page.findViewById(R.id.buttonguideaudio).performClick();
		AppHost.run(2000);
		assertEquals(View.VISIBLE, page.findViewById(R.id.buttonpause).getVisibility());
	}

	/**
	 * Lists the POI names of the map's pins in view order, in the form that List.toString prints.
	 */
	private static String pins(Activity page) {
		List<String> names = new ArrayList<>();
		for (View pin : views(page, PinControl.class))
			names.add(((PinControl) pin).getPOI().name);
		return names.toString();
	}
}
