/*
 * Shows the outcome of one live poll read from the database, optionally after a background refresh
 * of its row. The text joins the poll's title, description and correct answer, the answer coming
 * from the enum answer table when the poll uses one. Dismiss closes the screen, and when a
 * winners' promo is stored it is rebound to open that promo first.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welvelia.activities.live.LivePollServices;
import com.welvelia.business.objects.CLivePoll;
import com.welvelia.dataaccess.db.row.IntroPageRow;
import com.welvelia.dataaccess.db.row.LivePollRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;

/**
 * Shows the result of a live poll (state 2): its question, description and correct answer. When the
 * poll offers a winners' promo that is stored, Dismiss opens it. Extras: LivePollID, and
 * RefreshLivePollRow to fetch the poll from the server first.
 */
public class ContestLivePollWinner extends Activity {

	private long livePollID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contest_livepoll_winner);

		// 0 when absent; getLivePoll then finds nothing and the no-contests message is shown.
		livePollID = getIntent().getLongExtra("LivePollID", 0);

		Button dismissBtn = (Button) findViewById(R.id.winner_dismiss_button);
		dismissBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The message shows loading until the refreshed row is read back on the UI thread.
		if (getIntent().getBooleanExtra("RefreshLivePollRow", false)) {
			((TextView) findViewById(R.id.winner_message)).setText(R.string.strLoading);
			new Thread() {
				@Override
				public void run() {
					new LivePollServices().refreshLivePollDBRecord(ContestLivePollWinner.this, livePollID, 2);
					runOnUiThread(new Runnable() {
						public void run() {
							showResult();
						}
					});
				}
			}.start();
		}
		else {
			showResult();
		}
	}

	private void showResult() {
		TextView message = (TextView) findViewById(R.id.winner_message);
		// A poll missing from the database ends here with the no-contests message.
		final CLivePoll livePoll = LivePollRow.getLivePoll(livePollID);
		if (livePoll == null) {
			message.setText(R.string.strNoContests);
			return;
		}

		// The open text answer is the default; an enum answer ID above 0 replaces it with that
		// answer's text, if the row exists.
		String correctAnswer = livePoll.correctAnswerOpenText;
		if (livePoll.correctAnswerEnumAnswerID > 0) {
			DatabaseHelper.openDatabase();
			Cursor cursor = DatabaseHelper._database.rawQuery("select EnumAnswer from CT_LIVEPOLLENUMANSWER where LivePollEnumAnswerID=? and OrganizationID=?",
					new String[] { Long.toString(livePoll.correctAnswerEnumAnswerID), Long.toString(livePoll.organizationID) });
			if (cursor.moveToFirst())
				correctAnswer = cursor.getString(0);
			cursor.close();
		}

		StringBuilder text = new StringBuilder();
		// Non-empty parts are joined by a blank line, e.g. a title and an answer with no
		// description give "title\n\nanswer".
		for (String part : new String[] { livePoll.targetTitle, livePoll.targetDescription, correctAnswer }) {
			if (part != null && part.length() > 0)
				text.append(text.length() > 0 ? "\n\n" : "").append(part);
		}
		message.setText(text.toString());

		// Checked only when the poll names a promo; a non-zero result is used as the promo's intro
		// page ID.
		final long promoIntroPageID = (livePoll.winnersPromoIntroPageID > 0) ? IntroPageRow.doesPromoExist(livePoll.winnersPromoIntroPageID) : 0;
		if (promoIntroPageID != 0) {
			Button dismissBtn = (Button) findViewById(R.id.winner_dismiss_button);
			// Replaces the earlier listener, so Dismiss opens the promo and then closes this
			// screen.
			dismissBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PromoMenuItem.executeOnePromo(ContestLivePollWinner.this, promoIntroPageID, null, false);
					finish();
				}
			});
		}
	}
}
