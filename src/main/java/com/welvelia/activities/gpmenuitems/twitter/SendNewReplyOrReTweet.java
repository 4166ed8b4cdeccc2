/*
 * Lets the user write and post a tweet as a retweet, a reply or a new tweet, chosen by the
 * SendTweetFunction extra. onCreate fills the message from the Content and ScreenName extras. It
 * builds a 140-character editor with a live count of remaining characters and wires the Cancel and
 * Send buttons in the title bar. Send shows the post dialog and hands the text to the MSTwitter
 * client, whose receiver passes each lifecycle event to handleTweetMessage; that method clears the
 * dialog, logs the event and closes the screen once the tweet is sent.
 */
package com.welvelia.activities.gpmenuitems.twitter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mindspiker.mstwitter.MSTwitter;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.XCOToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SendNewReplyOrReTweet extends TabBar {

	/* Define Components and of UI */
	private RelativeLayout rlSubtitle;
	private LinearLayout llMiddle;
	private LinearLayout llMain;
	private EditText etMessage;
	private Button ibCancel;
	private TextView tvTitle;
	/**
	 * Shown by the Send button and dismissed on the next MSTwitter callback, whatever its event;
	 * it stays null until the first send.
	 */
	private ProgressDialog post;
	private TextView tvNumber;
	private final static String TAG = SendNewReplyOrReTweet.class
			.getSimpleName();

	/**
	 * Created once in onCreate with the consumer key pair; every tweet and every forwarded
	 * activity result goes through this instance.
	 */
	private MSTwitter mMSTwitter;
	private int wr = ViewGroup.LayoutParams.WRAP_CONTENT;

	@Override
	public void onCreate(Bundle savedInstanceState)

	{
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			System.exit(0);
		}
		String content = getIntent().getExtras().getString("Content");
		String originalScreenName = getIntent().getExtras().getString(
				"ScreenName");
		String sendTweetFunction = getIntent().getExtras().getString(
				"SendTweetFunction");
		Log.i(TAG, "Send tweet function:" + sendTweetFunction);
		llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
		llMain.setBackgroundColor(Color.rgb(186, 186, 186));
		llMain.setMinimumHeight(ScreenDims.DEVICE_DISPLAY_HEIGHT);
		RelativeLayout absTabLayout = (RelativeLayout) findViewById(BASE_LAYOUT_ID);
		// GONE hides the tab layout and takes no space.
		absTabLayout.setVisibility(View.GONE);

		// Title bar

		tvTitle = (TextView) findViewById(R.id.maintitle);
		// A retweet puts an "RT @name " prefix before the original text unless it already starts
		// with RT, so "Hello" from bob becomes "RT @bob Hello"; the result is then cut to its
		// first 140 characters to match the editor's limit.
		if (sendTweetFunction != null
				&& sendTweetFunction.equalsIgnoreCase("Retweet")) {
			tvTitle.setText(R.string.txtRetweet);
			if (!content.startsWith("RT")) {
				content = "RT @" + originalScreenName + " " + content;
			}
			if (content.length() > 140) {
				content = content.substring(0, 140);
			}
		} else if (sendTweetFunction != null
				&& sendTweetFunction.equalsIgnoreCase("Reply")) {
			tvTitle.setText(R.string.txtTweetReply);
			// A reply drops the original content and starts the message with only the author's
			// handle, e.g. "@bob".
			content = "@" + originalScreenName;
			if (content.length() > 140) {
				content = content.substring(0, 140);
			}
		} else {
			// Any other or missing function value opens a new tweet filled with the Content extra
			// as received.
			tvTitle.setText(R.string.txtNewTweet);
		}

		Button ibCancel = (Button) findViewById(R.id.backbtn);
		ibCancel.setVisibility(View.VISIBLE);
		ibCancel.setBackgroundResource(R.drawable.titlebtn);
		ibCancel.setText(R.string.txtCancel);
		ibCancel.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				SendNewReplyOrReTweet.this.finish();
			}

		});
		// MSTwitter reports progress only through this receiver, so passing it to the constructor
		// is what links the client's events to handleTweetMessage.
		MSTwitter.MSTwitterResultReceiver myMSTReceiver = new MSTwitter.MSTwitterResultReceiver() {
			@Override
			public void onRecieve(int tweetLifeCycleEvent, String tweetMessage) {
				handleTweetMessage(tweetLifeCycleEvent, tweetMessage);
			}
		};
		mMSTwitter = new MSTwitter(this, TwitterSettings.CONSUMER_KEY,
				TwitterSettings.CONSUMER_SECRET, myMSTReceiver);

		ImageButton ibHome = (ImageButton) findViewById(R.id.nextbtn);
		ibHome.setVisibility(android.view.View.GONE);

		// Send Tweet button in the title bar
		Button sendBtn = (Button) findViewById(R.id.tourbtn);
		sendBtn.setVisibility(View.VISIBLE);
		sendBtn.setText(R.string.txtTweetSend);
		sendBtn.setOnClickListener(new View.OnClickListener() {		

			@Override
			public void onClick(View v) {
				/*
				 * First send the tweet, then get the response.
				 */
				String textToTweet = etMessage.getText().toString();
				Log.i(TAG, "TextToTweet:<" + textToTweet + ">");

				// Only non-empty text is posted; an empty message gets just a toast. The
				// indeterminate dialog stays up until handleTweetMessage receives the client's
				// next event.
				if (textToTweet != null && textToTweet.length() > 0) {
					post = ProgressDialog.show(
							SendNewReplyOrReTweet.this,
							"",
							SendNewReplyOrReTweet.this.getResources()
							.getString(R.string.txtTweetPosting), true);
					tweet(textToTweet);
				} else {
					XCOToast.show(
							SendNewReplyOrReTweet.this,
							SendNewReplyOrReTweet.this.getResources()
							.getString(R.string.txtNothingToTweet),
							0,
							10);
				}
			}
		});

		// Subtitle bar
		rlSubtitle = (RelativeLayout) findViewById(R.id.subtitlay);
		rlSubtitle.setVisibility(View.GONE);

		// Main content area
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setPadding(10, 7, 0, 0);

		tvNumber = new TextView(this);
		tvNumber.setTextColor(Color.BLACK);
		tvNumber.setPadding(260, 0, 0, 0);// left,top,right,bottom
		tvNumber.setText("140");

		etMessage = new EditText(this);
		etMessage.setGravity(Gravity.TOP);
		etMessage.setImeOptions(6); // EditorInfo.IME_ACTION_DONE
		etMessage.setText(content);

		// Caps user edits at 140 characters, the same limit used by the counter and by the
		// truncation of the prefilled text above.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(140);
		etMessage.setFilters(FilterArray);
		etMessage.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// Remaining characters are recomputed from the full text after each edit made once
				// this listener is attached; e.g. 20 typed characters leave 120.
				int tweetLen = 140 - etMessage.getText().toString().length();
				tvNumber.setText("" + tweetLen);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
		});
		llMiddle.addView(etMessage, new LinearLayout.LayoutParams(300, 200));
		llMiddle.addView(tvNumber);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handed to the MSTwitter client so that a flow it started from this
		// activity can continue; super is not called.
		mMSTwitter.onCallingActivityResult(requestCode, resultCode, data);
	}

	/**
	 * tweet
	 */
	private void tweet(String textToTweet, Bitmap imageToTweet) {
		// Writes the bitmap to MSTwitter's disk cache and tweets the text with the returned file
		// path; the text-only overload passes null as the path.
		String tweetMessageWithImage = textToTweet;
		String tweetImagePath = MSTwitter.putBitmapInDiskCache(this,
				imageToTweet);
		mMSTwitter.startTweet(tweetMessageWithImage, tweetImagePath);
	}

	private void tweet(String textToTweet) {
		mMSTwitter.startTweet(textToTweet, null);
	}

	@SuppressLint("SimpleDateFormat")
	private void handleTweetMessage(int event, String message) {
		
		// Any event, including the authorizing and send-started ones, removes the progress dialog.
		if (post != null) {
			post.dismiss();
		}
		String note = "";
		// Event codes follow the notes below: 1 authorizing, 2 send started, 3 sent, 4 failed.
		// Only the failure case shows a toast here, and other codes leave the note empty.
		switch (event) {
		case 1:
			note = "Authorizing app with twitter.com";
			break;
		case 2:
			note = "ViewTweet data send started";
			break;
		case 3:
			note = "ViewTweet sent successfully";
			
			break;
		case 4:
			note = "ViewTweet failed:" + message;
			XCOToast.show(
					(this),
					getResources().getString(
							R.string.txtTweetFailed), 0,
							10);

		}
		SimpleDateFormat timeFmt = new SimpleDateFormat("h:mm:ss.S");

		String timeS = timeFmt.format(new Date());
		Log.i(TAG, "\n[Message received at " + timeS + "]\n" + note);

		// A successful send confirms with a toast and closes this screen, returning to the one
		// that opened it.
		if (event == 3) {
			XCOToast.show(
					(this),
					getResources().getString(R.string.txtTweetSent),
					0, 10);
			finish();
		}
	}
}
