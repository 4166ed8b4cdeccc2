/*
 * Runs the Twitter menu item against a local TwitterServer, started before and stopped after every
 * test. openTweets() launches the item and polls until its ListView holds at least the expected
 * number of rows. texts() and rowTexts() flatten views into "text|" strings, so assertions can
 * match whole texts between bars. The reply test sends through the compose screen, then reopens
 * the list and expects one row more than the first test's 8.
 */
package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.activities.gpmenuitems.twitter.SendNewReplyOrReTweet;
import com.welvelia.activities.gpmenuitems.twitter.ViewTweet;
import com.welvelia.activities.gpmenuitems.twitter.ViewUserDetails;
import com.welvelia.edgellccres.R;
import com.welvelia.standin.TwitterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Twitter (menu type 21) against the Twitter stand-in: the tweets of the menu item's account and hashtag, a
 * tweet, its user, and a tweet sent through MSTwitter.
 */
public class TwitterMenuItemTest extends MenuStartSupport {

	@Before
	public void startTwitter() throws Exception {
		TwitterServer.start(TwitterServer.DEFAULT_PORT);
	}

	@After
	public void stopTwitter() {
		TwitterServer.stop();
	}

	/** Opens the Twitter menu item and waits until its list shows the tweets (and the "load more" row). */
	private ListView openTweets(int rows) throws Exception {
		// The list is the first child of llMiddleNew. Polling lasts up to 50 x 100 ms until the
		// list exists and has at least rows rows; after that, whatever is there is returned and
		// the caller's checks fail.
		ViewGroup middle = (ViewGroup) AppHost.launch(execute(1058, "Guide", 3)).findViewById(R.id.llMiddleNew);
		for (int i = 0; i < 50 && (middle.getChildCount() == 0 || ((ListView) middle.getChildAt(0)).getCount() < rows); i++) {
			AppHost.run(100);
		}
		return (ListView) middle.getChildAt(0);
	}

	/** The texts of a list row or view, in order. */
	private static String texts(View view) {
		// A TextView adds its text and a bar, and a group adds its children's texts in order, so
		// two TextViews "a" and "b" give "a|b|"; other views add nothing.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}

	private static String rowTexts(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// getView with a null convertView builds a new row view for each position, so all rows
			// are read, not only those on screen.
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	@Test
	public void tweetsOfTheAccountAndHashtagLeadToATweetAndItsUser() throws Exception {
		ListView list = openTweets(8);
		// The 8 rows include the "load more" row after the tweets.
		assertEquals(8, list.getCount());
		String rows = rowTexts(list);
		assertTrue(rows, rows.contains("|Steel Wave is my favourite #edge piece.|"));
		assertTrue(rows.contains("|Afternoon tour meets at the Information Desk at 2:30.|"));

		// The view with id 0 in the first row opens ViewTweet for the edgecenter account.
		list.getAdapter().getView(0, null, list).findViewById(0).performClick();
		Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ViewTweet.class.getName(), show.getComponent().getClassName());
		assertEquals("edgecenter", show.getStringExtra("ScreenName"));
		Activity tweet = AppHost.launch(show);
		assertTrue(texts(tweet.findViewById(R.id.llMiddle)).contains("|Thanks for visiting! Share your photos with us.|"));

		ViewGroup author = (ViewGroup) ((ViewGroup) tweet.findViewById(R.id.llMiddle)).getChildAt(0);
		// 500 ms lets the author's picture load before its drawable is checked.
		AppHost.run(500);
		assertNotNull(((ImageView) author.getChildAt(0)).getDrawable());
		author.performClick();
		Activity user = AppHost.launch(AppHost.awaitStarted(3000));
		assertEquals(ViewUserDetails.class, user.getClass());
		// 1500 ms lets the user's details arrive before the middle layout's texts are read.
		AppHost.run(1500);
		String details = texts(user.findViewById(R.id.llMiddle));
		assertTrue(details, details.contains("|http://www.edge.example/visit|"));
		assertTrue(details.contains("|Location: Main Hall|"));
	}

	@Test
	public void aReplySentThroughMSTwitterReachesTheAccountsTweets() throws Exception {
		Intent reply = new Intent(menu, SendNewReplyOrReTweet.class).putExtra("Content", "Lunch is served until 3 pm.")
				.putExtra("SendTweetFunction", "Reply").putExtra("ScreenName", "edgecafe");
		Activity compose = AppHost.launch(reply);
		EditText text = (EditText) ((ViewGroup) compose.findViewById(R.id.llMiddle)).getChildAt(0);
		// Opened as a Reply, the compose box holds only "@edgecafe"; the Content extra is not put
		// into it.
		assertEquals("@edgecafe", text.getText().toString());
		text.append(" see you at the #edge at noon");
		((Button) compose.findViewById(R.id.tourbtn)).performClick();
		// Waits for up to 30 x 100 ms for the send to finish the compose screen.
		for (int i = 0; i < 30 && !compose.isFinishing(); i++) {
			AppHost.run(100);
		}
		assertTrue(compose.isFinishing());

		// Nine rows, one more than the 8 before, so the sent reply appears among the account's
		// tweets.
		String rows = rowTexts(openTweets(9));
		assertTrue(rows, rows.contains("|@edgecafe see you at the #edge at noon|"));
	}
}
