/*
 * Pushes live poll, news and promo messages while the menu is in front, and follows each alert's
 * positive button to the screen it starts. push sends the message through the server and the app's
 * C2DMReceiver, and showAlert opens the alert screen. press returns the intent that the button
 * starts, which the tests check and sometimes launch.
 */
package com.welvelia.activities.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvelia.AppHost;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.activities.gpmenuitems.ContestLivePollMenuItem;
import com.welvelia.activities.gpmenuitems.ContestLivePollWinner;
import com.welvelia.activities.gpmenuitems.HTMLPageMenuItem;
import com.welvelia.activities.gpmenuitems.PromoMenuItem;
import com.welvelia.activities.mza.ObjectDetailView;
import com.welvelia.edgellccres.R;

import java.io.File;

import org.junit.Test;

/**
 * A message pushed while the menu runs in the foreground: the in-app alert's positive button opens the screen of the
 * live poll, live news or live promo, with what the stand-in serves for it.
 */
public class LivePushTest extends LiveSteps {

	@Test
	public void pollTakesTheVoteThenShowsTheWinner() throws Exception {
		// State 1 of poll 31 opens the poll screen. The loop runs so the question can load before
		// the play button is pressed.
		Intent vote = press(showAlert(push("LIVE_POLL", 1, 31, "Vote now")), AlertDialog.BUTTON_POSITIVE);
		assertEquals(ContestLivePollMenuItem.class.getName(), vote.getComponent().getClassName());
		Activity poll = AppHost.launch(vote);
		AppHost.run(1500);
		poll.findViewById(R.id.page1_play).performClick();
		((RadioGroup) poll.findViewById(R.id.page2_mc_choices)).check(2);
		poll.findViewById(R.id.page2_mc_send_answer).performClick();
		AppHost.run(1500);
		assertEquals("Thank you, your answer was received.", text(poll, R.id.page3_message));
		// Exactly one LivePollResponse is posted, and it carries <ID>31</ID> directly followed by
		// <EAID>312</EAID>.
		File[] posts = posts("LivePollResponse");
		assertEquals(1, posts.length);
		assertTrue(read(posts[0]).contains("<ID>31</ID><EAID>312</EAID>"));

		// A second push for the same poll, now with state 2, opens the winner screen, whose
		// message ends with "1962".
		Intent result = press(showAlert(push("LIVE_POLL", 2, 31, "The result is in")), AlertDialog.BUTTON_POSITIVE);
		Activity winner = AppHost.launch(result);
		AppHost.run(1500);
		assertEquals(ContestLivePollWinner.class, winner.getClass());
		assertTrue(text(winner, R.id.winner_message), text(winner, R.id.winner_message).endsWith("1962"));
	}

	@Test
	public void newsOpensItsWebPageMenuItemObjectOrHtmlPage() throws Exception {
		// Each news id leads to a different target. 41 opens a web page under the server's base
		// URL, 42 opens menu item 1002, 43 opens object 711 and 44 opens HTML page 4501, whose
		// launched screen shows the letter's title.
		Intent web = openNews(41);
		assertEquals(ShowWebView.class.getName(), web.getComponent().getClassName());
		assertEquals(server.getBaseURL() + "/Html/tour.html", web.getStringExtra("WebContent"));
		Intent menuItem = openNews(42);
		assertEquals(1002, menuItem.getLongExtra("MenuItemID", 0));
		Intent object = openNews(43);
		assertEquals(ObjectDetailView.class.getName(), object.getComponent().getClassName());
		assertEquals(711, object.getLongExtra("ObjectID", 0));
		Intent page = openNews(44);
		assertEquals(HTMLPageMenuItem.class.getName(), page.getComponent().getClassName());
		assertEquals(4501, page.getLongExtra("PushHTMLPageID", 0));
		Activity letter = AppHost.launch(page);
		AppHost.run(1000);
		assertTrue(AppHost.describe(letter).contains("TextView: Weekly letter"));
	}

	@Test
	public void promoOpensItsOwnPromotionPage() throws Exception {
		// Promo 51 opens PromoMenuItem, which shows both its native prize text and its web page
		// once the loop has run.
		Intent promo = press(showAlert(push("LIVE_PROMO", 1, 51, "Coffee hour")), AlertDialog.BUTTON_POSITIVE);
		assertEquals(PromoMenuItem.class.getName(), promo.getComponent().getClassName());
		Activity page = AppHost.launch(promo);
		AppHost.run(1000);
		assertTrue(AppHost.describe(page).contains("TextView: Winner's prize"));
		assertTrue(loadedPage(page).contains("Congratulations!"));
	}

	/**
	 * Pushes news with state 1, the given id and an alert named after it, then presses the alert's
	 * positive button.
	 */
	private Intent openNews(long id) throws Exception {
		return press(showAlert(push("LIVE_NEWS", 1, id, "News " + id)), AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * Reads the text of the TextView with the given view id.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
