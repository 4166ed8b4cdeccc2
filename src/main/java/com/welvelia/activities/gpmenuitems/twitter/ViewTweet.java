/*
 * Shows one tweet full screen from intent extras: the author's avatar, screen name and time at the
 * top, then the tweet text, with its last http: link split out as a tappable line. Retweet and
 * Reply buttons in the title bar open SendNewReplyOrReTweet with the trimmed content, the function
 * name and the screen name. Tapping the name or the avatar row opens ViewUserDetails with the
 * author's screen name, user name and id, and tapping the link opens ShowWebView. The extras read
 * in onCreate are kept in fields for these click handlers.
 */
package com.welvelia.activities.gpmenuitems.twitter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.edgellccres.R;

/**
 * Description: Class to display the tweet in full screen
 */

public class ViewTweet extends TabBar {
	/* Define Components and of UI */
	String content, screenName, imgPath, url, newurl, tinyurl, userName;
	/**
	 * Read with getLong, so a missing UserId extra gives 0.
	 */
	long userId;
	TextView tvTitle, tvText, tvName, tvTime, tvLink, tvLasttext, tvUrl;
	ImageView ivPerson;
	ImageButton ibReply, ibTeamTweets, ibReTweet;
	Button btnBack;
	LinearLayout llMain, llMiddle, llNameTime, llImageName;
	private RelativeLayout rlTitle, rlSubtitle;
	/**
	 * Left null, so setTypeface(tf, BOLD) falls back to the default family in bold.
	 */
	Typeface tf = null;

	/**
	 * Shared application data; here only its isBackButtonTextBack flag is read, to format the back
	 * button.
	 */
	private CApplicationData appData = CApplicationData.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			System.exit(0);
		}

		llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
		llMain.setBackgroundColor(Color.WHITE);
		llMain.setMinimumHeight(ScreenDims.DEVICE_DISPLAY_HEIGHT);
		RelativeLayout absTabLayout = (RelativeLayout) findViewById(BASE_LAYOUT_ID);
		absTabLayout.setVisibility(View.GONE);

		// Titlebar
		rlTitle = (RelativeLayout) findViewById(R.id.titlay);
		rlTitle.setGravity(Gravity.CENTER_VERTICAL);
		final String previousPageTitle = getIntent().getExtras().getString(
				"PreviousTitle");
		screenName = getIntent().getExtras().getString("ScreenName");
		String Time = getIntent().getExtras().getString("Time");
		content = getIntent().getExtras().getString("Content");
		imgPath = getIntent().getExtras().getString("ImgPath");
		userName = getIntent().getExtras().getString("UserName");
		userId = getIntent().getExtras().getLong("UserId");

		String subcontent = "", subtext = "";
		int number = content.lastIndexOf("http:");
		int index = 0;
		if (number != -1) {
			url = content.substring(number, content.length());

			index = url.indexOf(" ");
			// With no space after the link, the link runs to the end of the content and subtext
			// stays empty.
			if (index != -1) {
				int lastIndex = url.indexOf(" ");
				tinyurl = url.substring(0, lastIndex);
				subtext = url.substring(lastIndex, url.length());
			} else {
				tinyurl = content.substring(number, content.length());
			}
			subcontent = content.substring(0, number);
		} else {
			subcontent = content;
		}
		Button backBtn = (Button) findViewById(R.id.backbtn);
		MiscFormatter formatter = new MiscFormatter();
		// MiscFormatter sets up the back button from the previous page title and the app-wide
		// isBackButtonTextBack flag.
		formatter.formatBackButton(backBtn, previousPageTitle,
				appData.isBackButtonTextBack);

		// Title Bar

		TextView tvTitle = (TextView) findViewById(R.id.maintitle);
		// The title text is hidden to leave room for the Retweet and Reply buttons added below.
		tvTitle.setVisibility(View.GONE);

		// Re Tweet Button
		final Button reTweetBtn = new Button(this);
		reTweetBtn.setBackgroundResource(R.drawable.button_generic);
		reTweetBtn.setText(R.string.txtRetweet);
		reTweetBtn.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				100, 32);

		rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
		reTweetBtn.setLayoutParams(rlParams);
		reTweetBtn.setPadding(5, 0, 5, 0);
		// This explicit id lets the Reply button be placed with LEFT_OF this button, so both uses
		// must share the same value.
		reTweetBtn.setId(10011);
		rlTitle.addView(reTweetBtn);
		reTweetBtn.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						Intent tweet = new Intent(ViewTweet.this,
								SendNewReplyOrReTweet.class);
						// Content is trimmed before it is handed over; the composer uses
						// SendTweetFunction to decide whether to prefix it with RT or replace it
						// with a handle.
						tweet.putExtra("Content", content.trim());
						tweet.putExtra("SendTweetFunction", "Retweet");
						tweet.putExtra("ScreenName", screenName);
						startActivity(tweet);
					}
				});

		// Tweet Reply Button
		final Button replyBtn = new Button(this);
		replyBtn.setBackgroundResource(R.drawable.button_generic);
		replyBtn.setText(R.string.txtTweetReply);
		replyBtn.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams rlParams1 = new RelativeLayout.LayoutParams(
				100, 32);
		rlParams1.addRule(RelativeLayout.LEFT_OF, 10011);
		rlParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		replyBtn.setLayoutParams(rlParams1);
		replyBtn.setPadding(0, 0, 0, 0);
		rlTitle.addView(replyBtn);
		replyBtn.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						Intent tweet = new Intent(ViewTweet.this,
								SendNewReplyOrReTweet.class);
						tweet.putExtra("Content", content.trim());
						tweet.putExtra("SendTweetFunction", "Reply");
						tweet.putExtra("ScreenName", screenName);
						startActivity(tweet);
					}
				});
		// Subtitle bar
		rlSubtitle = (RelativeLayout) findViewById(R.id.subtitlay);
		rlSubtitle.setVisibility(View.GONE);

		// Main content area
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.WHITE);
		// Layout to show image of tweeter and name at the top
		llNameTime = new LinearLayout(this);
		llNameTime.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		llNameTime.setBackgroundColor(Color.WHITE);
		llNameTime.setPadding(15, 0, 0, 0);
		// Tweeter name
		tvName = new TextView(this);
		tvName.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tvName.setTextColor(Color.rgb(42, 84, 127));
		tvName.setTextSize(15);
		tvName.setText(this.screenName);
		tvName.setTypeface(tf, Typeface.BOLD);
		// The name sits inside llImageName, so taps on it are handled here, while taps elsewhere
		// in the row reach the row's identical listener.
		tvName.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						Intent tweet = new Intent(ViewTweet.this,
								ViewUserDetails.class);
						tweet.putExtra("ScreenName", screenName);
						tweet.putExtra("UserName", userName);
						tweet.putExtra("UserId", userId);
						startActivity(tweet);
						// User details slide in with the slide_left and slide_right animations
						// instead of the default transition.
						overridePendingTransition(R.anim.slide_left,
								R.anim.slide_right);
					}
				});
		// Last updated time
		tvTime = new TextView(this);
		tvTime.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tvTime.setTextColor(Color.GRAY);
		tvTime.setTextSize(12);
		tvTime.setGravity(Gravity.RIGHT);
		tvTime.setText(Time);
		tvTime.setPadding(10, 0, 5, 0);
		llNameTime.addView(tvName);
		llNameTime.addView(tvTime);

		// Tweeter image
		ivPerson = new ImageView(this);
		ivPerson.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		DrawableManager4Twitter drawManager = new DrawableManager4Twitter();
		// The avatar is requested by imgPath through DrawableManager4Twitter, which is given the
		// view to fill.
		drawManager.fetchDrawableOnThread(imgPath, ivPerson);
		ivPerson.setPadding(5, 5, 0, 0);

		// Layout to store image ant username
		llImageName = new LinearLayout(this);
		llImageName.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		llImageName.setBackgroundColor(Color.WHITE);
		llImageName.setPadding(5, 10, 0, 0);
		llImageName.addView(ivPerson);
		llImageName.addView(llNameTime);
		llImageName.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						Intent tweet = new Intent(ViewTweet.this,
								ViewUserDetails.class);
						tweet.putExtra("ScreenName", screenName);
						tweet.putExtra("UserName", userName);
						tweet.putExtra("UserId", userId);
						startActivity(tweet);
						overridePendingTransition(R.anim.slide_left,
								R.anim.slide_right);
					}
				});
		llMiddle.addView(llImageName);
		// Add the text which is send by the tweeter
		tvText = new TextView(this);
		tvText.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tvText.setTextColor(Color.BLACK);
		tvText.setTextSize(15);
		tvText.setPadding(10, 3, 20, 0);
		// Shows the text before the link, or the whole content when there is no link.
		tvText.setText(subcontent);
		llMiddle.addView(tvText);
		// The link and trailing-text views exist only when a link was found; index has meaning
		// only inside this branch.
		if (number != -1) {
			// Adding text which is link
			tvUrl = new TextView(this);
			tvUrl.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			tvUrl.setTextColor(Color.BLUE);
			tvUrl.setTextSize(16);
			tvUrl.setPadding(10, 3, 20, 0);
			tvUrl.setTypeface(tf, Typeface.BOLD);
			tvUrl.setText(tinyurl);
			llMiddle.addView(tvUrl);
			tvUrl.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							// Open the link in a web view
							AppConstants.buyBtn = true;
							Intent intent = new Intent();
							intent.setClass(ViewTweet.this
									.getApplicationContext(),
									ShowWebView.class);
							intent.putExtra("WebContent", tinyurl);
							startActivity(intent);
							overridePendingTransition(R.anim.push_up_in,
									R.anim.push_up_out);
						}
					});
			// Text after the link gets its own line below the link and keeps its leading space.
			if (index != -1) {
				tvLasttext = new TextView(this);
				tvLasttext.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				tvLasttext.setTextColor(Color.BLACK);
				tvLasttext.setTextSize(15);
				tvLasttext.setPadding(10, 3, 20, 0);
				tvLasttext.setText(subtext);
				llMiddle.addView(tvLasttext);
			}
		}
	}
}
