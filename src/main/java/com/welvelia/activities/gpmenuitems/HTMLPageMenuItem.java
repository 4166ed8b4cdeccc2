/*
 * Shows one menu item's web content in a WebView inside the tab-bar activity. onCreate reads the
 * intent extras and the menu item, sets the display flags from the item's type or its
 * comma-separated options, and lays out the title, subtitle, optional upper image and web nav bar.
 * After 500 ms it shows a progress popup and starts a worker thread (download_run). That thread
 * loads the HTML page record for local pages, then posts run_Html to the UI thread. run_Html
 * builds the WebView, loads either a remote URL or a locally built file, places the view, wires
 * the nav buttons and dismisses the popup. Commands raised by the page come back through
 * xcoHTMLCommandExecute, and the static replaceXCOURLTokens fills URL placeholders from the system
 * table.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.activities.common.Options;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.common.WebViewSupport;
import com.welvelia.activities.controls.RegistrationRequired;
import com.welvelia.activities.controls.ShowGuide;
import com.welvelia.activities.mza.ObjectDetailView;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.business.objects.CStore;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.dataaccess.db.row.ObjectRow;
import com.welvelia.dataaccess.db.row.StoreRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GuideSupport;
import com.welvelia.utilities.XCOHTMLCommand;
import com.welvelia.utilities.XCOHTMLCommandConsumer;
import com.welvelia.utilities.XCOHTMLPageURLRequestHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
 * Implements XCOHTMLCommandConsumer so the XCOHTMLPageURLRequestHandler attached to the WebView in
 * run_Html can pass page commands back to this activity.
 */
public class HTMLPageMenuItem extends TabBar implements XCOHTMLCommandConsumer
{
	private static final String TAG = HTMLPageMenuItem.class.getSimpleName();
	private CGPMenuItem menuItem;
	/**
	 * Filled only by download_run, and only for push pages or type 33 items; read by the
	 * local-file branch of run_Html.
	 */
	private CHTMLPage htmlPage = null;
	@SuppressWarnings("unused")
	private String strHtmlPageData, title, previoustitle;
	/**
	 * Created in run_Html on the UI thread, so it is null until the delayed loader has run;
	 * onPause checks for that.
	 */
	private WebView myWebView = null;
	private CApplicationData appData = CApplicationData.getInstance();
	/**
	 * Passed to every showTitle call; set to 20 only on the path where the page is not a
	 * single-menu-item tab and neither the refresh button nor the program button takes the right
	 * slot.
	 */
	private int titleWidthAdjustment = 0;
	/**
	 * guideID and upperImageFN are read from the extras only for type 8 items, and the upper image
	 * is built only when both are set.
	 */
	private long guideID = 0;
	private String upperImageFN = null;
	private Options options = null;
	private boolean isScrollingEnabled, isScrolledEnabledSave, isWebNavBarEnabled, isScalingEnabled, isTabBarHidden, isRegistrationRequired,
	                    isRefreshButtonVisible;
	private ImageButton donebtn, refreshbtn, righthbtn, leftbtn;
	private LinearLayout midbarbtn;
	private LinearLayout llMain, llWebView, llMiddle, llMiddleNew;
	private TextView tvTitle;
	private RelativeLayout rlTitle, rlSubtitle, rlwebBottom;
	/**
	 * Progress popup created by showpopup before the worker thread starts; run_Html dismisses it
	 * at its end and on the early return for a failed registration.
	 */
	private PopupWindow RemoveWindow;
	private boolean isPushNotificationHTMLPage = false;
	private String pushTitle = null;
	private long pushHTMLPageID = 0;
	/**
	 * Height in pixels of the scaled upper image, subtracted from the nav bar's top margin; it
	 * stays 0 when no image is shown.
	 */
	private int upperImageHeight = 0;
	/**
	 * Set only from the "Landscape" option, so push pages and type 8 and 55 items keep the default
	 * orientation.
	 */
	private boolean isLandscapeOrientationOptional;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Watermark is the default background; a BackgroundImageFN extra switches it to the custom
		// image.
		pageBackgroundType = PAGEBACKGROUNDTYPE_WATERMARK_IMAGE;
		long menuItemID = getIntent().getExtras().getLong("MenuItemID");
		isPushNotificationHTMLPage = getIntent().getExtras().getBoolean("IsPush");
		pushTitle = getIntent().getExtras().getString("PushTitle");
		pushHTMLPageID = getIntent().getExtras().getLong("PushHTMLPageID");
		customBackgroundImageFN = getIntent().getExtras().getString("BackgroundImageFN");
		if (customBackgroundImageFN != null)
		{
			pageBackgroundType = PAGEBACKGROUNDTYPE_CUSTOM_IMAGEFN;
		}
		Log.e(TAG, "Background image:" + customBackgroundImageFN);
		menuItem = GPMenuItemRow.populateObject(menuItemID);
		if (menuItem != null)
		{
			customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
			// Options are parsed from the item's subType split on commas; the else branch of the
			// type check below reads the flags from it by key.
			options = new Options(menuItem.subType, ",");
		}
		else options = new Options(" ");
		super.onCreate(savedInstanceState);
		super.showHighlightedTab(tabIndex);
		String temp = getIntent().getExtras().getString("IsTabWithSingleMenuItem");
		if (temp != null && temp.equals("1")) isTabWithSingleMenuItem = true;
		// The flags come from one of three cases: push pages get scrolling and the nav bar without
		// scaling; type 8 and 55 items hide the tab bar with fixed flags; every other type reads
		// each flag from the options. Registration, the refresh button and landscape stay false
		// outside the options case.
		if (isPushNotificationHTMLPage)
		{
			isScrollingEnabled = true;
			isWebNavBarEnabled = true;
			isScalingEnabled = false;
		}
		else
		{
			if (menuItem.type == 8)
			{
				isTabBarHidden = true;
				isScrollingEnabled = true;
				isWebNavBarEnabled = true;
				isScalingEnabled = true;
				guideID = getIntent().getExtras().getLong("GuideID");
				upperImageFN = getIntent().getExtras().getString("UpperImageFN");
			}
			else if (menuItem.type == 55)
			{
				isTabBarHidden = true;
				isScrollingEnabled = true;
				isWebNavBarEnabled = false;
				isScalingEnabled = false;
			}
			else
			{
				isTabBarHidden = this.options.getBooleanValue("TabBar");
				isScrollingEnabled = this.options.getBooleanValue("Scrolling");
				isWebNavBarEnabled = this.options.getBooleanValue("WebNavBar");
				isScalingEnabled = this.options.getBooleanValue("Scaling");
				isRegistrationRequired = this.options.getBooleanValue("Registration");
				isRefreshButtonVisible = this.options.getBooleanValue("RefreshBtn");
				isLandscapeOrientationOptional = this.options.getBooleanValue("Landscape");
			}
		}
		if (isLandscapeOrientationOptional)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		RelativeLayout absTabLayout = (RelativeLayout) this.findViewById(BASE_LAYOUT_ID);
		// The tab layout is hidden only when the page is not a single-menu-item tab and the tab
		// bar flag is set.
		if (!isTabWithSingleMenuItem)
		{
			if (isTabBarHidden)
			{
				absTabLayout.setVisibility(View.GONE);
			}
		}
		// The global scroll flag is saved so the back button can restore it. While this page
		// scrolls its own content the global flag is false. The done button later sets it to true
		// rather than restoring it.
		isScrolledEnabledSave = Base.isScrollEnabled;
		if (isScrollingEnabled) Base.isScrollEnabled = false;
		llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
		llMain.setMinimumHeight(ScreenDims.DEVICE_DISPLAY_HEIGHT);
		rlTitle = (RelativeLayout) findViewById(R.id.titlay);
		rlSubtitle = (RelativeLayout) findViewById(R.id.subtitlay);
		String previousPageTitle = getIntent().getExtras().getString("PreviousTitle");
		super.showBackButton(previousPageTitle);
		backBtn = (Button) findViewById(R.id.backbtn);
		if (isTabWithSingleMenuItem)
		{
			backBtn.setVisibility(View.INVISIBLE);
		}
		int orientation = getResources().getConfiguration().orientation;
		Log.e(TAG, "orientation=" + orientation);
		// The right side of the title gets a refresh button, or a program selector for a
		// single-menu-item tab with several programs and a parent, or else only a width
		// adjustment.
		if (isRefreshButtonVisible)
		{
			ImageButton refresh = (ImageButton) findViewById(R.id.nextbtn);
			refresh.setImageResource(R.drawable.btnrefreshicon);
			refresh.setPadding(18, 1, 0, 0);
			refresh.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					performRefresh();
				}
			});
		}
		else if (isTabWithSingleMenuItem && appData.multipleProgramsPresent && appData.isParentPresent)
		{
			tvTitle = new TextView(this);
			// The title is given the display width minus 160 px, which leaves room for the 90 by
			// 35 px program button added next to it.
			rlTitle.addView(tvTitle, new LinearLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 160, LinearLayout.LayoutParams.WRAP_CONTENT));
			Button selectProgramBtn = new Button(this);
			selectProgramBtn.setBackgroundResource(R.drawable.programsbtn);
			selectProgramBtn.setTextColor(Color.WHITE);
			rlTitle.addView(selectProgramBtn, new LinearLayout.LayoutParams(90, 35));
			selectProgramBtn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Intent intent = new Intent(HTMLPageMenuItem.this, SelectProgramMenuItem.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}
			});
			MiscFormatter fmt = new MiscFormatter();
			fmt.setSelectProgramBtnText(selectProgramBtn);
		}
		else
		{
			if (!isTabWithSingleMenuItem)
			{
				titleWidthAdjustment = 20;
			}
		}
		if (menuItem != null)
		{
			String nickName = getIntent().getExtras().getString("NickName");
			// A NickName extra takes precedence over the item's target title.
			if (nickName == null) nickName = menuItem.targetTitle;
			tvTitle = super.showTitle(nickName, menuItem.suppressTitleSubtitleText, titleWidthAdjustment, orientation);
		}
		else if (pushTitle != null)
		{
			tvTitle = super.showTitle(pushTitle, false, titleWidthAdjustment, orientation);
		}
		rlSubtitle = (RelativeLayout) findViewById(R.id.subtitlay);
		// The subtitle appears only for a menu item that does not suppress the line. Push pages
		// always lose it, and that also changes the nav bar margin computed below.
		if (menuItem != null && menuItem.suppressSubtitleLine == false)
		{
			super.showSubtitle(menuItem.targetDescription, menuItem.suppressTitleSubtitleText);
		}
		else
		{
			rlSubtitle.setVisibility(View.GONE);
		}
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Base.isScrollEnabled = isScrolledEnabledSave;
				finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}
		});
		
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.removeAllViews();
		llMiddleNew = (LinearLayout) findViewById(R.id.llMiddleNew);
		llMiddleNew.removeAllViews();
		String upperImagePath = null;
		// The image path is resolved only for a guide page, meaning one with both a guide ID and
		// an upper image name.
		if (upperImageFN != null && guideID != 0)
		{
			DLImage dli = new DLImage(this);
			upperImagePath = dli.getPath(upperImageFN);
		}
		if (upperImagePath != null)
		{
			try
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				options.inPreferredConfig = Bitmap.Config.RGB_565; // 16bit color - optimizing bitmap memory consumption
				Bitmap bmp = BitmapFactory.decodeFile(upperImagePath, options);
				int height = bmp.getHeight();
				int width = bmp.getWidth();
				float f = ScreenDims.DEVICE_DISPLAY_HEIGHT;
				float WIDTH = ScreenDims.DEVICE_DISPLAY_WIDTH; // new width
				// One factor, display width over bitmap width, is applied to both axes, so the
				// aspect ratio is kept. For example, a 480x200 bitmap on a 720 px wide display
				// scales by 1.5 to 720x300, and 300 becomes upperImageHeight.
				float scale = WIDTH / width;
				Matrix matr = new Matrix();
				matr.postScale(scale, scale); // setting height and width of bitmap
				Bitmap upperImageBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matr, true);
				upperImageHeight = upperImageBitmap.getHeight();
				BitmapDrawable upperImageDrawable = new BitmapDrawable(upperImageBitmap);
				ImageView ivUpperImage = new ImageView(this);
				ivUpperImage.setBackgroundDrawable(upperImageDrawable);
				// Tapping the upper image opens ShowGuide for the same guideID.
				ivUpperImage.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						Intent guide_intent = new Intent(HTMLPageMenuItem.this, ShowGuide.class);
						guide_intent.putExtra("GuideID", guideID);
						startActivity(guide_intent);
						overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
					}
				});
				llMiddleNew.addView(ivUpperImage);
				llMiddleNew.setVisibility(View.VISIBLE);
			}
			catch (Exception e)
			{
			}
		}
		llWebView = (LinearLayout) findViewById(R.id.llOnlyForWebView);
		llWebView.setVisibility(ViewGroup.VISIBLE);
		if (isWebNavBarEnabled)
		{
			RelativeLayout abs = (RelativeLayout) findViewById(R.id.webSettings);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( // setting 'webbottom' bar margins
			        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			abs.setVisibility(ViewGroup.VISIBLE);
			rlwebBottom = (RelativeLayout) findViewById(R.id.llwebbottom);
			if (rlwebBottom != null)
			{
				rlwebBottom.setVisibility(View.VISIBLE);
			}
			// The top margin places the nav bar near the bottom of the screen: display height
			// minus status bar, title height and a fixed 41 px. For example, 800 - 25 - 44 - 41 =
			// 690, before the subtitle, tab and upper image heights are taken off.
			int originY = ScreenDims.DEVICE_DISPLAY_HEIGHT - ScreenDims.STATUS_BAR_HEIGHT_PX - ScreenDims.TITLE_HEIGHT_PX - 41;
			if (rlSubtitle.getVisibility() == View.GONE)
			{
				// do nothing
			}
			else
			{
				originY -= ScreenDims.SUBTITLE_HEIGHT_PX;
			}
			// The tab height is subtracted only in a single-menu-item tab whose tab bar is not
			// hidden.
			if (isTabBarHidden || !isTabWithSingleMenuItem)
			{
				// do nothing
			}
			else
			{
				originY -= ScreenDims.TAB_HEIGHT_PX;
			}
			originY -= upperImageHeight;
			params.setMargins(0, originY, 0, 0);
			abs.setLayoutParams(params);
			donebtn = (ImageButton) findViewById(R.id.donebutton);
			refreshbtn = (ImageButton) findViewById(R.id.refreshbutton);
			righthbtn = (ImageButton) findViewById(R.id.rightbutton);
			leftbtn = (ImageButton) findViewById(R.id.leftbutton);
			midbarbtn = (LinearLayout) findViewById(R.id.midbarbutton);
			midbarbtn.setBackgroundDrawable(null);
		}
		// The popup and the loader start 500 ms later on the main thread's Handler, so the
		// activity window exists before PopupWindow.showAtLocation is called over it.
		Runnable Resumethread = new Runnable()
		{
			public void run()
			{
				showpopup();
				new Thread(download_run).start();
			}
		};
		android.os.Handler popup = new Handler();
		popup.postDelayed(Resumethread, 500);
	}
	
	/**
	 * Runs on the worker thread so the database read and image lookup stay off the UI thread. It
	 * always posts run_Html afterwards, even when no page record was found.
	 */
	Runnable download_run = new Runnable()
	{
		public void run()
		{
			if (isPushNotificationHTMLPage || (menuItem.type == 33))
			{
				htmlPage = HTMLPageRow.getHTMLPage(isPushNotificationHTMLPage ? pushHTMLPageID : menuItem.htmlPageID);
				if (htmlPage != null && htmlPage.backgroundImageFN != null)
				{
					DLImage dli = new DLImage(HTMLPageMenuItem.this);
					// The returned path is not kept; run_Html later passes the same file name to
					// GuideSupport for the background.
					dli.getPath(htmlPage.backgroundImageFN);
				}
			}
			runOnUiThread(run_Html);
		}
	};
	
	/**
	 * Redraws the title for the new orientation. It uses targetTitle, so a NickName shown by
	 * onCreate is not reapplied here.
	 */
	@Override
	public void onConfigurationChanged(Configuration _newConfig) // Landscape
	{
		if (menuItem != null)
		{
			tvTitle = super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText, titleWidthAdjustment,
			        _newConfig.orientation);
		}
		else if (pushTitle != null)
		{
			tvTitle = super.showTitle(pushTitle, false, titleWidthAdjustment, _newConfig.orientation);
		}
		super.onConfigurationChanged(_newConfig);
	}
	
	/**
	 * Shows a 220x80 popup centred vertically: y = (height - 80) / 2, so an 800 px display gives
	 * 360.
	 */
	private void showpopup()
	{
		LayoutInflater inflater = getLayoutInflater();
		View mView = inflater.inflate(R.layout.progress,
		        (ViewGroup) findViewById(R.id.clearPopupLL));
		RemoveWindow = new PopupWindow(mView, 220, 80, true);
		RemoveWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		RemoveWindow.showAtLocation(mView, Gravity.TOP, 0, (ScreenDims.DEVICE_DISPLAY_HEIGHT - 80) / 2);
	}
	
	Runnable run_Html = new Runnable()
	{
		public void run()
		{
			// The second argument is true for remote-URL pages (not push and not type 33), and the
			// third is true only for type 33 items.
			myWebView = new WebViewSupport().getConfiguredWebView(HTMLPageMenuItem.this, ((isPushNotificationHTMLPage == false) && (menuItem.type != 33)),
			        (menuItem != null && menuItem.type == 33));
			myWebView.setWebViewClient(new XCOHTMLPageURLRequestHandler(HTMLPageMenuItem.this, HTMLPageMenuItem.this));
			WebSettings settings = myWebView.getSettings();
			if (isScalingEnabled) // Check if web page scaling is set to true
			{
				myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
				// With scaling on, pages use narrow-column layout and start at 32 percent zoom.
				myWebView.setInitialScale(32);
			}
			else
			{
				settings.setBuiltInZoomControls(false);
			}
			myWebView.setVerticalScrollBarEnabled(false);
			myWebView.setHorizontalScrollBarEnabled(false);
			myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			if (menuItem != null && menuItem.type == 8)
			{
				myWebView.setBackgroundColor(Color.WHITE);
			}
			else
			{
				myWebView.setBackgroundColor(Color.TRANSPARENT);
			}
			// If the registration check fails, the popup is dismissed and the WebView is never
			// loaded or added to a layout.
			if (isRegistrationRequired)
			{
				RegistrationRequired obj = new RegistrationRequired();
				boolean result = obj.getRegistration(HTMLPageMenuItem.this, menuItem.targetTitle, true);
				if (!result)
				{
					RemoveWindow.dismiss();
					return;
				}
			}
			if ((isPushNotificationHTMLPage == false) && (menuItem.type != 33))
			{
				if (menuItem.type == 8)
				{
					String rssServerURL = XCOSystemRow.getDynamicContentServerURL();
					if (rssServerURL != null)
					{
						String rssColor = programConfig.targetColorScheme;
						// The leading '#' is stripped so the colour goes into the URL bare, for
						// example "#1A2B3C" becomes "1A2B3C".
						if (rssColor.startsWith("#"))
						{
							rssColor = rssColor.substring(1, rssColor.length());
						}
						// Produces server + "/rss/?URL=" + item URL + "&xcoparms=" +
						// width,colour,1,itemID, for example "&xcoparms=720,1A2B3C,1,12".
						String rssURL =
						        rssServerURL + "/rss/?URL=" + menuItem.url + "&xcoparms=" + ScreenDims.DEVICE_DISPLAY_WIDTH + "," + rssColor
						                + ",1," + menuItem.menuItemID;
						Log.i(TAG, "RSS URL:" + rssURL);
						myWebView.loadUrl(rssURL);
					}
				}
				else if (menuItem.type == 55)
				{
					String hostURL = appData.appSettings.getHostURL();
					if (hostURL != null)
					{
						String gameName = getIntent().getExtras().getString("GameName");
						String nickName = getIntent().getExtras().getString("NickName");
						String leaderboardURL =
						        hostURL + "/LiveScore/?OID=" + appData.appSettings.getOrganizationID() + "&G=" + gameName
						                + "&Width=" + ScreenDims.DEVICE_DISPLAY_WIDTH;
						// String.replace swaps every occurrence of "cs." in the URL, not just the
						// first one.
						leaderboardURL = leaderboardURL.replace("cs.", "hostedpages.");
						if (nickName != null)
						{
							leaderboardURL += ("&NN=" + nickName);
						}
						Log.i(TAG, "Photo Puzzle:" + leaderboardURL);
						myWebView.loadUrl(leaderboardURL);
					}
				}
				else
				{
					// Column 0 of the active program row holds the team ID and column 1 the colour
					// scheme; only the first row is read.
					DictionaryEntry[][] getAtts =
					        DatabaseHelper.get("select HomeTeamSDID, TargetColorScheme FROM CM_PROGRAM where ProgramID = "
					                + appData.activeProgramID);
					String teamID = null;
					String targetColorScheme = null;
					if (getAtts != null && getAtts[0][0].value != null)
					{
						teamID = getAtts[0][0].value.toString();
					}
					if (getAtts != null && getAtts[0][1].value != null)
					{
						targetColorScheme = getAtts[0][1].value.toString();
					}
					if (teamID != null)
					{
						menuItem.url = menuItem.url.replace("{TeamID}", teamID.subSequence(0, teamID.length()));
					}
					if (targetColorScheme != null)
					{
						// The first character of the colour scheme is dropped unconditionally, so
						// "#FF0000" gives "FF0000".
						menuItem.url = menuItem.url.replace("{Color}", targetColorScheme.subSequence(1, targetColorScheme.length()));
					}
					// The substituted URL is written back into menuItem.url, so the tokens are
					// gone from that object after the first load.
					menuItem.url = replaceXCOURLTokens(menuItem.url);
					Log.i(TAG, "HTMLPageURL=" + menuItem.url);
					try
					{
						myWebView.loadUrl(menuItem.url);
					}
					catch (Exception e)
					{
						Log.e(TAG, "Error loading html page");
					}
				}
			}
			else
			{
				try
				{
					String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(HTMLPageMenuItem.this, CApplicationData.getInstance().activeProgramID);
					myWebView.loadUrl("file://" + htmlPagePath);
					myWebView.setBackgroundColor(Color.TRANSPARENT);
					Drawable drw = null;
					if ((htmlPage != null) && (htmlPage.backgroundImageFN != null))
					{
						drw = GuideSupport.guideBackgroundDrawable(bmp3, htmlPage.backgroundImageFN, HTMLPageMenuItem.this);
					}
					if (drw != null)
					{
						llMain.setBackgroundDrawable(drw);
					}
				}
				catch (Exception e)
				{
					Log.e(TAG, "Error loading html5 local page:" + e.getLocalizedMessage());
				}
			}
			myWebView.requestFocus(View.FOCUS_DOWN);
			// Touching the view gives it focus on down and up events. Returning false lets the
			// WebView still handle the touch itself.
			myWebView.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					switch (event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus())
						{
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});
			// With scrolling or scaling on, the WebView fills llWebView, and its bottom margin is
			// cleared when the tab bar is hidden. Otherwise it is a fixed 320 px column centred in
			// llMiddle, whose height is set to the display height minus 68.
			if (isScrollingEnabled || isScalingEnabled) // If scrolling or scaling is on
			{
				llWebView.addView(myWebView);
				if (isTabBarHidden) // If Tab bar is hidden
				{
					RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) llWebView.getLayoutParams();
					lp.bottomMargin = 0;
					llWebView.setLayoutParams(lp);
				}
			}
			else
			{
				llMiddle.setGravity(Gravity.CENTER_HORIZONTAL);
				llMiddle.addView(myWebView, new LinearLayout.LayoutParams(320,
				        LinearLayout.LayoutParams.FILL_PARENT));
				llMiddle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ScreenDims.DEVICE_DISPLAY_HEIGHT
				        - 68));
			}
			if (isWebNavBarEnabled)
			{
				if (isTabWithSingleMenuItem)
				{
					// In a single-menu-item tab the done button is shown disabled.
					donebtn.setEnabled(false);
					donebtn.setImageResource(R.drawable.donebtn_disabled);
				}
				else
				{
					donebtn.setImageResource(R.drawable.donebtn);
				}
				donebtn.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Done sets the global scroll flag to true and picks a push or slide
						// transition from the banner and buy flags, then clears both flags.
						finish();
						Base.isScrollEnabled = true;
						if (AppConstants.isBannerClicked)
						{
							overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
						}
						else if (AppConstants.buyBtn)
						{
							overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
						}
						else
						{
							overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
						}
						AppConstants.isBannerClicked = false;
						AppConstants.buyBtn = false;
					}
				});
				righthbtn.setOnClickListener(new View.OnClickListener()
				{
					
					public void onClick(View v)
					{
						myWebView.goForward();
					}
				});
				leftbtn.setOnClickListener(new View.OnClickListener()
				{
					
					public void onClick(View v)
					{
						myWebView.goBack();
					}
				});
				refreshbtn.setOnClickListener(new View.OnClickListener()
				{
					
					public void onClick(View v)
					{
						performRefresh();
					}
				});
			}
			// Dismissed on every path that gets this far, whichever loading branch ran.
			RemoveWindow.dismiss();
		}
	};
	
	/**
	 * Refresh acts only for type 32 items that have a current URL. It switches the cache mode to
	 * no-cache, which stays set for later loads, and reloads that URL; every other type does
	 * nothing.
	 */
	private void performRefresh()
	{
		if (menuItem != null)
		{
			if (menuItem.type == 32)
			{
				if (myWebView.getUrl() != null)
				{
					myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					String str = myWebView.getUrl().toString();
					myWebView.loadUrl(str);
				}
			}
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		try
		{
			// WebView.onPause is called through reflection once the loader has made the web view. On
			// platforms without the method, or when the call fails, it is skipped silently.
			if (myWebView != null)
				Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(myWebView, (Object[]) null);
		}
		catch (ClassNotFoundException cnfe)
		{}
		catch (NoSuchMethodException nsme)
		{}
		catch (InvocationTargetException ite)
		{}
		catch (IllegalAccessException iae)
		{}
	}
	
	/**
	 * Matches command names without regard to case and ignores any name it does not know. The
	 * three participant commands map to search types 0, 1 and 2.
	 */
	public void xcoHTMLCommandExecute(XCOHTMLCommand command)
	{
		if (command.command.equalsIgnoreCase("showObject"))
		{
			showObject(command.longValue);
		}
		else if (command.command.equalsIgnoreCase("showParticipants"))
		{
			showParticipants(0, command.strValue);
		}
		else if (command.command.equalsIgnoreCase("showParticipantsByCompany"))
		{
			showParticipants(1, command.strValue);
		}
		else if (command.command.equalsIgnoreCase("showParticipantsByFirstAndLastName"))
		{
			showParticipants(2, command.strValue);
		}
		else if (command.command.equalsIgnoreCase("execMenuItemByKey"))
		{ // Menu Item
			// This local menuItem shadows the field; the page's own item is left unchanged.
			CGPMenuItem menuItem = GPMenuItemRow.populateObject(command.longValue);
			Log.i(TAG, "Execute menu itemID:" + command.longValue + " " + menuItem.targetTitle);
			executeGPMenuItem(menuItem, null, tabIndex, false);
		}
	}
	
	/**
	 * Opens the object detail view only when the object row exists; otherwise the command does
	 * nothing.
	 */
	private void showObject(long objectID)
	{
		if (ObjectRow.exists(objectID))
		{
			Intent showObject_Intent = new Intent(HTMLPageMenuItem.this, ObjectDetailView.class);
			showObject_Intent.putExtra("ObjectID", objectID);
			startActivity(showObject_Intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		}
	}
	
	/**
	 * Uses the first menu item of type 48 as the participants screen and passes the preset search
	 * to it. If there is no such item, nothing opens.
	 */
	private void showParticipants(int searchType, String searchText)
	{
		Intent participants_intent = new Intent(HTMLPageMenuItem.this, ParticipantsMenuItem.class);
		Vector<Long> ids = GPMenuItemRow.buildListOfMenuItemIDsWithThisType(48);
		if ((ids != null) && (ids.size() > 0))
		{
			long menuItemID = ids.elementAt((0)).longValue();
			participants_intent.putExtra("MenuItemID", menuItemID);
			participants_intent.putExtra("PresetSearchType", searchType);
			participants_intent.putExtra("PresetSearchText", searchText);
			startActivity(participants_intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		}
	}
	
	/**
	 * Fills URL tokens from XCO_SYSTEM row 1. {EmailAddr} gets the stored address only when it is
	 * longer than 5 characters, and is removed otherwise. The store tokens are replaced only for a
	 * nonzero active store and are left in place otherwise. A literal "&Width=0" becomes the
	 * display width. For example, store 7 on a 720 px display turns "{StoreID}" into "7" and
	 * "&Width=0" into "&Width=720".
	 */
	public static String replaceXCOURLTokens(String originalURL)
	{
		String finalURL = originalURL;
		DictionaryEntry[][] data = DatabaseHelper.get("select emailAddress, activeStoreID from XCO_SYSTEM where SystemID=1");
		String emailAddress = null;
		if (data != null && data[0][0].value != null) emailAddress = data[0][0].value.toString();
		if (emailAddress != null && emailAddress.length() > 5)
		{
			finalURL = finalURL.replace("{EmailAddr}", emailAddress.subSequence(0, emailAddress.length()));
		}
		else
		{
			finalURL = finalURL.replace("{EmailAddr}", "");
		}
		long activeStoreID = 0;
		if (data != null && data[0][1].value != null)
		{
			// The store ID is stored as text and parsed to a long here.
			activeStoreID = new Long(data[0][1].value.toString());
		}
		if (activeStoreID != 0)
		{
			CStore store = StoreRow.getStore(activeStoreID);
			finalURL = finalURL.replace("{StoreID}", "" + activeStoreID);
			finalURL = finalURL.replace("{StoreIdentifier}", store.storeIdentifier);
		}
		finalURL = finalURL.replace("&Width=0", "&Width=" + ScreenDims.DEVICE_DISPLAY_WIDTH);
		return finalURL;
	}
}
