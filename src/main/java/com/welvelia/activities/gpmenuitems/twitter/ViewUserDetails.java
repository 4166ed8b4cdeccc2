/*
 * Shows one Twitter user's profile in a screen built mostly in code. onCreate reads the screen
 * name, user name and numeric id from the launching intent, hides the base tab layout, and builds
 * the name block. loadUserDetails checks the network, shows a progress dialog and starts a worker
 * thread that calls twitter.showUser. On success the worker posts showUserInfo to the UI thread,
 * which adds the image, the description split around its last link, the website link and the
 * location. The worker and UI thread share the myTUser field and the progress dialog.
 */
package com.welvelia.activities.gpmenuitems.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.edgellccres.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Views such as BASE_LAYOUT_ID, R.id.backbtn and R.id.llMiddle are looked up after super.onCreate,
 * so the content view set up by the TabBar base must already contain them.
 */
public class ViewUserDetails extends TabBar {
	private static final String TAG = ViewUserDetails.class.getSimpleName();
	private LinearLayout llMain, llImageName, llNameTime, llMiddle, llMiddleBody, llBody;
	private ImageButton ibReTweet, ibReply, ibTeamTweets;
	private Button btnBack;
	private Twitter twitter;
	private TextView tvName, tvLocation, tvLink;
	private String tinyurl;
	private ProgressDialog progress;
	private Runnable getUserDetailsThread;
	private boolean isInternetfailureOccurred;
	private TextView tvTitle, tvText, tvUrl, tvFullName;
	private Typeface tf = null;
	/**
	 * Written by the worker thread and read by showUserInfo on the UI thread; it stays null when
	 * the lookup fails, and then showUserInfo is never posted.
	 */
	private User myTUser;
	private long userId;
	private ImageView ivPerson;
	String screenName, userName, location, content, url;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// If base setup throws, the process exits instead of going on with views that findViewById
		// could not supply.
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			System.exit(0);
		}
		
		// Every showUser call made through this client uses these fixed consumer and access-token
		// credentials, not a login by the person using the app.
		ConfigurationBuilder cb = new ConfigurationBuilder();
	    cb.setDebugEnabled(true)
	      .setOAuthConsumerKey("YOUR_CONSUMER_KEY")
	      .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET")
	      .setOAuthAccessToken("YOUR_ACCESS_TOKEN")
	      .setOAuthAccessTokenSecret("YOUR_ACCESS_TOKEN_SECRET");
	    TwitterFactory twitterf = new TwitterFactory(cb.build());
	    twitter = twitterf.getInstance();
	
	
		// getExtras() returns null for an intent with no extras, so these lines need the caller to
		// supply a bundle; an absent "UserId" reads as 0.
		screenName = getIntent().getExtras().getString("ScreenName");
		userName = getIntent().getExtras().getString("UserName");
		userId = getIntent().getExtras().getLong("UserId");
		
		llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
		llMain.setBackgroundColor(Color.LTGRAY);
		llMain.setMinimumHeight(ScreenDims.DEVICE_DISPLAY_HEIGHT);
		
		RelativeLayout absTabLayout = (RelativeLayout) findViewById(BASE_LAYOUT_ID);
		absTabLayout.setVisibility(View.GONE);
		
		Button backBtn = (Button) findViewById(R.id.backbtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setText(R.string.txtBack);
		TextView tvTitle = (TextView) findViewById(R.id.maintitle);
		tvTitle.setText(screenName);
		ImageButton nextBtn = (ImageButton) findViewById(R.id.nextbtn);
		nextBtn.setVisibility(View.GONE);
		
  		RelativeLayout rlSubtitle = (RelativeLayout) findViewById(R.id.subtitlay);
  		rlSubtitle.setVisibility(View.GONE);
  		  		
  		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
  		llMiddle.setBackgroundColor(Color.LTGRAY);
 		
 		// Creating layout next to image
 		llNameTime = new LinearLayout(this);
 		llNameTime.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
 		llNameTime.setBackgroundColor(Color.LTGRAY);
 		llNameTime.setOrientation(LinearLayout.VERTICAL);
 		llNameTime.setPadding(10, 0, 0, 0);
 		 
 		// creating name & time
 		tvName = new TextView(this);
 		tvName.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
 		tvName.setTextSize(18);
 		tvName.setTextColor(Color.BLACK);
 		tvName.setText(screenName);
 		// tf is null, so this uses the default font family in bold.
 		tvName.setTypeface(tf, Typeface.BOLD);
 		
 		tvFullName = new TextView(this);
 		tvFullName.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
 		tvFullName.setTextColor(Color.BLACK);
 		tvFullName.setTextSize(18);
 		tvFullName.setText(userName);
 		tvFullName.setTypeface(tf, Typeface.BOLD);
 		
 		llNameTime.addView(tvName);
 		llNameTime.addView(tvFullName);
 		
 		// Called last so every view that showUserInfo touches exists before the worker thread can
 		// finish.
 		loadUserDetails();
	}
	
	/**
	 * Each call resets the failure flag, builds a fresh Runnable and starts a new thread, so
	 * calling it again repeats the whole lookup.
	 */
	public void loadUserDetails() {
		isInternetfailureOccurred = false;
		boolean connected = false;
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo() returns null with no active network; the network must also report
		// both available and connected before a lookup starts.
		if (((connec.getActiveNetworkInfo() != null) && connec.getActiveNetworkInfo().isAvailable() && connec.getActiveNetworkInfo().isConnected())) {
			connected = true;
		}

		// Without a connection the screen shows a toast and finishes instead of waiting for a
		// request that cannot be made.
		if (!connected) {
			Toast.makeText(this, getResources().getString(R.string.strConFailure), Toast.LENGTH_LONG).show();
			finish();
		} else {

			// Indeterminate dialog; showUserInfo dismisses it on success and the catch block
			// dismisses it on failure.
			progress = ProgressDialog.show(this, "", getResources().getString(R.string.strLoading), true);

			getUserDetailsThread = new Runnable() {
				public void run() {
					myTUser = null;

					try {
						// A network request on the worker thread; any TwitterException leaves
						// myTUser null.
						myTUser = twitter.showUser(userId);
					} catch (TwitterException te) {
						te.printStackTrace();
						Log.e(TAG, "Failed to get user info: " + te.getMessage());
						// Toasts must be shown from the UI thread, hence the post.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(ViewUserDetails.this, getResources().getString(R.string.strConFailure), Toast.LENGTH_LONG).show();
							}
						});
						if (progress != null) {
							progress.dismiss();
						}
					}

					// Posting only when myTUser is set keeps showUserInfo from reading a null
					// user.
					if (progress != null) {
						if (myTUser != null) {
							runOnUiThread(showUserInfo);
						}
					}
				}
			};
		}

		Thread tweetth = new Thread(getUserDetailsThread);
		tweetth.start();
	}
	
	/**
	 * Builds views, so it must run on the UI thread; it assumes myTUser is non-null, which the
	 * worker's check ensures.
	 */
	Runnable showUserInfo = new Runnable() {
	     public void run() {
	    	 
	    	 if(progress != null) {
	    		 progress.dismiss();
	    	 }
	    	 
	    	 ivPerson = new ImageView(ViewUserDetails.this);
	    	 ivPerson.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  	 		DrawableManager4Twitter drawManager = new DrawableManager4Twitter();
	    	 if(myTUser.getMiniProfileImageURL() != null) {
	    		 drawManager.fetchDrawableOnThread(myTUser.getProfileImageURL(), ivPerson);
	    	 }
	    	 
	    	 ivPerson.setPadding(10, 0, 0, 0);	    		
	    	 
	    	 llImageName = new LinearLayout(ViewUserDetails.this);
	    	 llImageName.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    	 llImageName.setBackgroundColor(Color.LTGRAY);
	    	 llImageName.setPadding(10, 20, 0, 0);
		    	 
	    	 llImageName.addView(ivPerson);
	    	 // A LinearLayout is horizontal by default, so the image sits to the left of the name
	    	 // block.
	    	 llImageName.addView(llNameTime);
	    	 
	    	 llMiddle.addView(llImageName);
		    	 
		    // Creating LinearLayout Middle Body
		    llMiddleBody = new LinearLayout(ViewUserDetails.this);
			// Sizes come from the screen dimensions: on an 800-pixel-tall display the outer body
			// is 550 pixels tall and the white inner body 600, with the inner body 40 pixels
			// narrower than the screen.
			llMiddleBody.setLayoutParams(new LinearLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, ScreenDims.DEVICE_DISPLAY_HEIGHT - 250));
			llMiddleBody.setGravity(Gravity.CENTER_HORIZONTAL);
			llMiddleBody.setPadding(0, 10, 0, 0);
			llMiddle.addView(llMiddleBody);
		    	 
		    // Creating LinearLayout Body
			llBody = new LinearLayout(ViewUserDetails.this);
			llBody.setLayoutParams(new LinearLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 40, ScreenDims.DEVICE_DISPLAY_HEIGHT - 200));
			llBody.setBackgroundColor(Color.WHITE);
			llBody.setOrientation(LinearLayout.VERTICAL);
			llBody.setPadding(10, 5, 10, 0);
			llBody.setOrientation(LinearLayout.VERTICAL);
			llMiddleBody.addView(llBody);
		    	 
		    if (myTUser.getDescription() != null && myTUser.getDescription().length() > 0) {
		 		content = myTUser.getDescription();
		 		// Split the description into the text before the last link, the link and the text after it
		 		String subcontent = null, subtext = null;
		 		int ur = content.lastIndexOf("http:");
		 		int ur1 = 0;
		 		if (ur != -1) {
		 			url = content.substring(ur, content.length());
		 			ur1 = url.indexOf(" ");
		 			if (ur1 != -1) {
		 				int ur2 = url.indexOf(" ");
		 				tinyurl = url.substring(0, ur2);
		 				subtext = url.substring(ur2, url.length());
		 				
		 			} else {
		 				// With no space after it, the link runs to the end of the description and
		 				// no trailing text view is made.
		 				tinyurl = content.substring(ur, content.length());
		 			}
		 			subcontent = content.substring(0, ur);
		 		} else {
		 			subcontent = content;
		 		}
		 		
		 		tvText = new TextView(ViewUserDetails.this);
		 		tvText.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		 		tvText.setTextColor(Color.BLACK);
		 		tvText.setTextSize(18);
		 		tvText.setPadding(3, 0, 0, 0);
		 		tvText.setText(subcontent);
		 		llBody.addView(tvText);
		 		// The link view is added only when a link was found, placed after the text that
		 		// came before it.
		 		if (ur != -1) {
		 		
		 			tvUrl = new TextView(ViewUserDetails.this);
		 			tvUrl.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		 			tvUrl.setTextColor(Color.BLUE);
		 			tvUrl.setTextSize(16);
		 			tvUrl.setPadding(3, 0, 0, 0);
		 			tvUrl.setTypeface(tf, Typeface.BOLD);
		 			tvUrl.setText(tinyurl);
		 			llBody.addView(tvUrl);
		 			// A tap opens ShowWebView with the link text as "WebContent", after setting
		 			// the shared AppConstants.buyBtn flag.
		 			tvUrl.setOnClickListener(new OnClickListener() {
		 				public void onClick(View v) {
		 					AppConstants.buyBtn = true;
		 					Intent intid = new Intent();
		 					intid.setClass(getApplicationContext(), ShowWebView.class);
		 					intid.putExtra("WebContent", tinyurl);
		 					startActivity(intid);
		 					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		 				}
		 			});
		 			// ur1 is -1 when no space followed the link, in which case subtext was never
		 			// set.
		 			if (ur1 != -1) {
		 				TextView tvLasttext = new TextView(ViewUserDetails.this);
		 				tvLasttext.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		 				tvLasttext.setTextColor(Color.BLACK);
		 				tvLasttext.setTextSize(18);
		 				tvLasttext.setPadding(3, 0, 0, 0);
		 				tvLasttext.setText(subtext);
		 				llBody.addView(tvLasttext);
		 			}
		 		}
		 	}  
	    	 
	    	 // The profile's own website is shown as a second link; tvUrl is reassigned, so
	    	 // afterwards it refers to this view.
	    	 if (myTUser.getURL() != null && myTUser.getURL().length() > 0) {
	     		tvUrl = new TextView(ViewUserDetails.this);
	     		tvUrl.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	     		tvUrl.setTextColor(Color.BLUE);
	     		tvUrl.setTextSize(18);
	     		tvUrl.setPadding(3, 0, 0, 0);
	     		tvUrl.setTypeface(tf, Typeface.BOLD);
	     		tvUrl.setText(myTUser.getURL());
	     		llBody.addView(tvUrl);
	     		tvUrl.setOnClickListener(new OnClickListener() {
	     			public void onClick(View v) {
	     				AppConstants.buyBtn = true;
	     				Intent intid = new Intent();
	     				intid.setClass(getApplicationContext(), ShowWebView.class);
	     				// The URL is read from myTUser when tapped, not when the view is built.
	     				intid.putExtra("WebContent", myTUser.getURL());
	     				startActivity(intid);
	     				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	     			}
	     		});

	     	}
	    	 
	    	// Location is added last and only when non-empty, with a "Location: " prefix.
	    	if (myTUser.getLocation() != null && myTUser.getLocation().length() > 0) {
	     		tvLocation = new TextView(ViewUserDetails.this);
	     		tvLocation.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	     		tvLocation.setTextColor(Color.BLACK);
	     		tvLocation.setTextSize(18);
	     		tvLocation.setPadding(4, 0, 0, 0);
	     		tvLocation.setText("Location: "+ myTUser.getLocation());
	     		llBody.addView(tvLocation);
	     	}
	     }
	};

}
