/*
 * Walks the user through one open live poll on a single activity whose content view is swapped
 * page by page. The poll ID comes either from the intent, in which case a background thread first
 * refreshes the stored poll, or from the newest open poll in the database; showPoll then decides
 * from the stored CLivePoll whether to show the poll, a registration dialog or a final message.
 * Page 2 builds its answer controls from the poll's enum answers, and sending writes the answer to
 * the database first, then posts it on a background thread. Background threads hand back to the UI
 * thread with runOnUiThread before touching views.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.live.LivePollServices;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLivePoll;
import com.welvelia.dataaccess.db.row.LivePollRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;

/**
 * Takes part in a live poll (state 1): page 1 shows the poll, page 2 its question with either the
 * multiple choice answers (CT_LIVEPOLLENUMANSWER) or an open text field, page 3 the sending and the
 * server's answer. The answer is stored in CT_LIVEPOLL and posted through LivePollServices.
 * Extras: LivePollID (from a notification; the poll is fetched from the server first), or
 * MenuItemID and PreviousTitle (menu type 30; the latest open poll already stored is shown).
 */
public class ContestLivePollMenuItem extends Activity {

	/**
	 * Shared application state; its consumerNotification is read after posting to show the
	 * server's notice.
	 */
	private CApplicationData appData = CApplicationData.getInstance();

	/**
	 * 0 means no poll; showPoll then reports that there are no contests.
	 */
	private long livePollID;
	private CLivePoll livePoll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 0 when the extra is absent, which selects the menu path below.
		livePollID = getIntent().getLongExtra("LivePollID", 0);

		if (livePollID != 0) {
			// Shows the loading page with its spinner while the poll is fetched.
			showPage3(getString(R.string.strLoading), true);
			new Thread() {
				@Override
				public void run() {
					new LivePollServices().refreshLivePollDBRecord(ContestLivePollMenuItem.this, livePollID, 1);
					runOnUiThread(new Runnable() {
						// Back on the UI thread, since showPoll replaces the content view.
						public void run() {
							showPoll();
						}
					});
				}
			}.start();
		}
		else {
			DatabaseHelper.openDatabase();
			// Newest open poll of this organization by LiveDateTime; with no row livePollID stays
			// 0.
			Cursor cursor = DatabaseHelper._database.rawQuery("select LivePollID from CT_LIVEPOLL where State=1 and OrganizationID=? order by LiveDateTime desc",
					new String[] { Long.toString(appData.appSettings.getOrganizationIDAsLong()) });
			if (cursor.moveToFirst())
				livePollID = cursor.getLong(0);
			cursor.close();
			showPoll();
		}
	}

	/**
	 * Shows the stored poll, or why it cannot be taken part in.
	 */
	private void showPoll() {
		// Read back from the database, so the refreshed row is used on the intent path.
		livePoll = (livePollID != 0) ? LivePollRow.getLivePoll(livePollID) : null;

		// A missing poll, or one not open, cannot be taken part in.
		if (livePoll == null || livePoll.state != 1) {
			showPage3(getString(R.string.strNoContests), false);
		}
		else if (livePoll.userRegistrationRequired && !livePoll.isUserRegistered) {
			showRegistrationRequiredDialog();
		}
		else if (livePoll.answeredDateTime != null) {
			showPage3(livePoll.exceptionDescription != null ? livePoll.exceptionDescription : getString(R.string.strResultOk), false);
		}
		else {
			showPage1();
		}
	}

	private void showPage1() {
		setContentView(R.layout.contest_livepoll_page1);

		// The title is HTML-encoded while the description is inserted as HTML as it stands.
		String html = "<html><body><h2>" + TextUtils.htmlEncode(livePoll.targetTitle != null ? livePoll.targetTitle : "") + "</h2>"
				+ (livePoll.targetDescription != null ? livePoll.targetDescription : "") + "</body></html>";
		WebView webView = (WebView) findViewById(R.id.page1_webview);
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

		Button playBtn = (Button) findViewById(R.id.page1_play);
		playBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPage2();
			}
		});
	}

	/**
	 * A poll with enum answers is multiple choice, any other poll takes open text.
	 */
	private void showPage2() {
		DatabaseHelper.openDatabase();
		Cursor cursor = DatabaseHelper._database.rawQuery("select LivePollEnumAnswerID, EnumAnswer from CT_LIVEPOLLENUMANSWER where LivePollID=? and OrganizationID=? order by LivePollEnumAnswerID",
				new String[] { Long.toString(livePollID), Long.toString(livePoll.organizationID) });
		// Sized from the row count; the loop fills both arrays in query order, so index i pairs an
		// ID with its text.
		final long[] answerIDs = new long[cursor.getCount()];
		String[] answers = new String[answerIDs.length];
		for (int i = 0; cursor.moveToNext(); i++) {
			answerIDs[i] = cursor.getLong(0);
			answers[i] = cursor.getString(1);
		}
		cursor.close();

		if (answerIDs.length > 0) {
			setContentView(R.layout.contest_livepoll_page2_mc);
			((TextView) findViewById(R.id.question)).setText(livePoll.targetTitle);

			final RadioGroup choices = (RadioGroup) findViewById(R.id.page2_mc_choices);
			for (int i = 0; i < answers.length; i++) {
				RadioButton choice = new RadioButton(this);
				// The button id is the answer's index plus one.
				choice.setId(i + 1);
				choice.setText(answers[i]);
				choices.addView(choice);
			}

			Button sendBtn = (Button) findViewById(R.id.page2_mc_send_answer);
			sendBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int checked = choices.getCheckedRadioButtonId();
					// getCheckedRadioButtonId gives -1 when nothing is chosen.
					if (checked < 0) {
						Toast.makeText(ContestLivePollMenuItem.this, R.string.txtChooseResponse, Toast.LENGTH_SHORT).show();
						return;
					}
					// Undoes the offset of the button ids: the third button has id 3 and maps to
					// answerIDs[2].
					long enumAnswerID = answerIDs[checked - 1];
					// Stored locally before posting, so the answer is kept even when the post
					// fails.
					LivePollRow.updateLivePollWithResponseEnumAnswerID(livePollID, livePoll.organizationID, enumAnswerID);
					postAnswer(enumAnswerID, null);
				}
			});
		}
		else {
			setContentView(R.layout.contest_livepoll_page2_ot);
			((TextView) findViewById(R.id.question)).setText(livePoll.targetTitle);

			final EditText answer = (EditText) findViewById(R.id.page2_ot_answer);
			Button sendBtn = (Button) findViewById(R.id.page2_ot_send_answer);
			sendBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Trimmed first, so whitespace alone counts as no answer.
					String text = answer.getText().toString().trim();
					if (text.length() == 0) {
						Toast.makeText(ContestLivePollMenuItem.this, R.string.txtInvalidEntry, Toast.LENGTH_SHORT).show();
						return;
					}
					LivePollRow.updateLivePollWithOpenTextAnswer(livePollID, livePoll.organizationID, text);
					// An open text answer is posted with enum answer ID 0.
					postAnswer(0, text);
				}
			});
		}
	}

	/**
	 * Posts the answer off the UI thread, then shows the server's notice, or the failure.
	 */
	private void postAnswer(final long enumAnswerID, final String openText) {
		showPage3(getString(R.string.strLoading), true);
		new Thread() {
			@Override
			public void run() {
				// Runs off the UI thread; only its boolean result is carried back.
				final boolean posted = new LivePollServices().postLivePollResponse(ContestLivePollMenuItem.this, livePollID, enumAnswerID, openText, false);
				runOnUiThread(new Runnable() {
					public void run() {
						// A failed post shows the generic failure; otherwise the server's notice
						// when set, else the OK message.
						if (!posted)
							showPage3(getString(R.string.strGenericFailure), false);
						else if (appData.consumerNotification != null)
							showPage3(appData.consumerNotification, false);
						else
							showPage3(getString(R.string.strResultOk), false);
					}
				});
			}
		}.start();
	}

	private void showPage3(String message, boolean busy) {
		// Each page replaces the whole content view, so earlier view references go stale.
		setContentView(R.layout.contest_livepoll_page3);
		((TextView) findViewById(R.id.page3_message)).setText(message);
		((ProgressBar) findViewById(R.id.page3_spinner)).setVisibility(busy ? View.VISIBLE : View.GONE);
	}

	private void showRegistrationRequiredDialog() {
		// The dialog's only button closes the screen as well as the dialog.
		new AlertDialog.Builder(this)
				.setMessage(R.string.HTMLRegistrationError)
				.setNegativeButton(R.string.txtContinue, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				})
				.show();
	}
}
