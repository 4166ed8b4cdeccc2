/*
 * Shows the welcome screen and then moves on, either to the first effective intro page or to the
 * tab bar. The welcome guide's target title picks the mode. "EULA" shows a web-view dialog whose
 * accept button schedules navigation. "WELCOMEAUDIO" plays an audio clip whose completion
 * schedules navigation. Any other guide adds a button that opens it. All navigation runs through
 * Runnables posted on the shared handler, and goToNextIntroPage acts only once because of
 * isWelcomeToNext. When intro pages exist, a popup lets the user begin them or skip to the tab
 * bar, and the flag doNotShowWelcomePageSkipIntroductionPopupWindow can suppress that popup.
 */
package com.welvelia.activities.intropages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.controls.ShowGuide;
import com.welvelia.activities.controls.XCOAudioPlayer;
import com.welvelia.activities.controls.XCOAudioPlayerDelegate;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuide;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.dataaccess.db.row.GuideRow;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.dataaccess.db.row.IntroPageRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GuideSupport;

public class WelcomePage extends BaseIntroPageActivity implements
		XCOAudioPlayerDelegate {

	private static final String TAG = WelcomePage.class.getSimpleName();

	/**
	 * Delay in milliseconds before navigating once the welcome audio has finished.
	 */
	private static final int TRANSITION_DELAY_TO_TABBAR_AFTER_AUDIO = 500; 
	
	/**
	 * Number of intro pages for this organization and program, loaded in initcontrols; 0 means the
	 * welcome page can lead straight on without the skip popup.
	 */
	private int numIntroPages = 0;

	/**
	 * Non-null only once the EULA dialog has been built; onResume then leaves navigation to the
	 * dialog's accept button.
	 */
	private AlertDialog.Builder EulaPopup;
	private PopupWindow mPopupWindow;

	private AlertDialog eulaAlert; // Alert dialog to display EULA guide (if any)

	private XCOAudioPlayer audioPlayer;
	
	/**
	 * Posts all delayed navigation Runnables on the thread that creates the activity.
	 */
	Handler handler = new Handler();

	/**
	 * Set by the first run of goToNextIntroPage so that taps, onResume and audio completion cannot
	 * start navigation twice.
	 */
	private boolean isWelcomeToNext = false;

	/**
	 * Transition delay between the Welcome Page and the Tab Bar
	 */
	private int transitionDelayToTabBar = 1500;
	/**
	 * Transition delay between the Welcome Page and the next intro page
	 */
	private int transitionDelayToIntroPage = 1500;

	/**
	 * While true, onResume schedules nothing, so the audio player's callbacks alone decide when to
	 * move on.
	 */
	private boolean welcomeAudioPlaying = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A failure during base creation ends the whole process rather than showing a half-built
		// screen.
		try {
			super.onCreate(savedInstanceState);
			this.isWelcomeToNext = false;
		} catch (Exception ex) {
			System.exit(0);
		}
		this.initcontrols();

	}
	
	/**
	 * to resume a current instance of the WelcomePage
	 */
	@Override
	public void onResume() {

		super.onResume();

		if (this.welcomeAudioPlaying) {
			return;
		}

		// With no intro pages, navigation follows after the tab-bar delay; otherwise the
		// skip-or-begin popup appears after 500 ms unless the suppress flag is set when it runs.
		if (this.numIntroPages == 0) {
			// While the EULA dialog awaits an answer, its accept action schedules navigation.
			if (this.EulaPopup == null) {
				this.handler.postDelayed(goToNextIntroPage, transitionDelayToTabBar);
			}
		} else {
			// show Pop up for decide the moving of the screen
			this.handler.postDelayed(popupPromptForSkipOrIntro, 500);
		}
	}

	@Override
	public void initcontrols() {
		CApplicationData appData = CApplicationData.getInstance();
		super.initcontrols();
		System.gc();

		LinearLayout textlayout = (LinearLayout) this
				.findViewById(R.id.textlayout);

		// A configured value of 2.5 gives 2500 ms for both delays; with 0 or less, both keep their
		// 1500 ms defaults.
		if (this.program.welcomePageTransitionDelay > 0.0) {
			// delay is configured in seconds
			transitionDelayToTabBar = (int) (this.program.welcomePageTransitionDelay * 1000.0);
			transitionDelayToIntroPage = (int) (this.program.welcomePageTransitionDelay * 1000.0);
		}

		this.numIntroPages = IntroPageRow.getNumIntroPages(
				this.program.organizationID, this.program.programID);

		Title.setWidth(ScreenDims.DEVICE_DISPLAY_WIDTH);

		Button back = (Button) this.findViewById(R.id.backbtn);
		back.setVisibility(View.GONE);

		ImageButton nextbtn = (ImageButton) this.findViewById(R.id.nextbtn);
		nextbtn.setVisibility(View.GONE);

		LinearLayout layout = (LinearLayout) this.findViewById(R.id.textlayout);

		// Tapping the text area navigates at once instead of waiting for the delay.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.post(goToNextIntroPage);
			}
		});

		// hasEula is recomputed on every init, while hasWelcomeAudio is only ever set here, never
		// cleared.
		appData.hasEula = false;
		String strGuideTitleQry = "";
		DictionaryEntry[][] gTitle = null;
		
		
		// The guide's target title is compared without regard to case; any exception, such as one
		// from an empty result, is swallowed and leaves both flags unchanged.
		if(program.welcomeGuideID!=0L){
			strGuideTitleQry = "select targetTitle from CM_GUIDE where guideid="+program.welcomeGuideID;
			gTitle= DatabaseHelper.get(strGuideTitleQry);
			
			try{
				if(gTitle[0][0]!=null && gTitle[0][0].value!=null && gTitle[0][0].value.toString()!=null && gTitle[0][0].value.toString().equalsIgnoreCase("EULA"))
				{
					appData.hasEula=true;
				}else if(gTitle[0][0]!=null && gTitle[0][0].value.toString().equalsIgnoreCase("WELCOMEAUDIO")){
					appData.hasWelcomeAudio=true;
				}
			}catch(Exception ex){
				
			}
		}
		
		// A plain guide gets a button 145 px above the bottom-left and a version label near the
		// bottom-right; the button opens ShowGuide for the guide id.
		if (this.program.welcomeGuideID != 0L && !appData.hasEula && !appData.hasWelcomeAudio) {

			RelativeLayout absLayout = new RelativeLayout(this);
			ImageButton welcomeGuidebtn = new ImageButton(this);
			int guideButtonImageId  = GuideSupport.getGuideDrawableImageId(this.program.welcomeGuideID);
			welcomeGuidebtn.setBackgroundResource(guideButtonImageId);

			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			params.topMargin = ScreenDims.DEVICE_DISPLAY_HEIGHT - 145;
			absLayout.addView(welcomeGuidebtn, params);
			TextView tvVersionText1 = new TextView(this);
			tvVersionText1.setText(appData.appSettings.getApplicationVersion());
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = ScreenDims.DEVICE_DISPLAY_WIDTH - 105;

			params.topMargin = ScreenDims.DEVICE_DISPLAY_HEIGHT - 132;
			absLayout.addView(tvVersionText1, params);
			textlayout.addView(absLayout);

			welcomeGuidebtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WelcomePage.this, ShowGuide.class);
					intent.putExtra("GuideID", program.welcomeGuideID);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);			
				}
			});
		} else if (appData.hasEula && appData.showEulaOnStartUp) {

			// Clearing the start-up flag means the EULA dialog is shown only on the first init
			// that finds it set.
			appData.showEulaOnStartUp = false;
			
			EulaPopup = new AlertDialog.Builder(this);

			WebView webView = new WebView(this);
			webView.setBackgroundColor(Color.BLACK);

			CGuide guide = GuideRow.getGuide(this.program.welcomeGuideID);
			if (guide != null) {
				if (guide.htmlPageID > 0) {
					// ** show the html page
					CHTMLPage htmlPage = HTMLPageRow.getHTMLPage(guide.htmlPageID);
					try {
						String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(this, CApplicationData.getInstance().activeProgramID);
						webView.loadUrl("file://" + htmlPagePath);
					} catch (Exception e) {
					}
				}
			}

			FrameLayout fl = new FrameLayout(this);
			fl.addView(webView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

			EulaPopup.setView(fl);
			// The accept button is attached to the builder afterwards, and the accept handler
			// dismisses this eulaAlert instance.
			eulaAlert = EulaPopup.create();

			// Define the accept action of the dialog box
			EulaPopup.setPositiveButton(R.string.txtIAccept,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							eulaAlert.dismiss();
							
							if (numIntroPages == 0) {
								handler.postDelayed(runFinishAndGoToTabBar, transitionDelayToTabBar);
							} else {
								handler.postDelayed(runMoveToNextIntroPage, transitionDelayToIntroPage);
							}
						}
					});

			EulaPopup.show();

			// Suppresses the skip-or-begin popup, because accepting the EULA already schedules
			// navigation.
			CApplicationData.getInstance().doNotShowWelcomePageSkipIntroductionPopupWindow = true;

		} else if (appData.hasWelcomeAudio && appData.playWelcomeAudioOnStartUp){

			// Like the EULA flag, this is cleared so the audio plays only on the first init that
			// finds it set.
			appData.playWelcomeAudioOnStartUp = false;
			
			String query="select audioid from CM_GUIDE_CM_AUDIO where guideid="+	this.program.welcomeGuideID;
			DictionaryEntry[][] vAudio = DatabaseHelper.get(query);
			
			long audioID=0;
			// The audio id comes from the first row of the query result; it stays 0 when there are
			// no rows, and then no player is created.
			if(vAudio != null && vAudio.length > 0){
				audioID = Long.parseLong(vAudio[0][0].value.toString());
			}
			if(audioID>0){
				// When prepare fails and no download is in progress, the flag drops back to false,
				// so onResume goes on to schedule normal navigation.
				this.welcomeAudioPlaying = true;
				this.audioPlayer = new XCOAudioPlayer(this, this, this);
				if (this.audioPlayer.prepare(audioID)) {
					this.welcomeAudioPlaying = true;
				} else {
					// prepare is also false while the audio downloads; readyToPlay follows then.
					this.welcomeAudioPlaying = this.audioPlayer.downloadingAudioContent;
				}
			}
		}
		

		// With the popup suppressed and no welcome guide, navigation is scheduled here directly:
		// to the intro pages when they exist, otherwise to the tab bar.
		if (CApplicationData.getInstance().doNotShowWelcomePageSkipIntroductionPopupWindow && this.program.welcomeGuideID == 0L) {

			if (this.numIntroPages != 0) {
				this.handler.postDelayed(goToNextIntroPage, transitionDelayToTabBar);
			} else {

				this.handler.postDelayed(runFinishAndGoToTabBar,
						transitionDelayToTabBar);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.welvelia.activities.controls.XCOAudioPlayerDelegate#audioPlayer_readyToPlay
	 * ()
	 */
	@Override
	public void audioPlayer_readyToPlay() {
		this.audioPlayer.play();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.welvelia.activities.controls.XCOAudioPlayerDelegate#audioPlayer_playCompleted
	 * ()
	 */
	@Override
	public void audioPlayer_playCompleted() {
		// Applies the same choice as onResume, but with the shorter post-audio delay.
		if (this.numIntroPages == 0) {
			this.handler.postDelayed(goToNextIntroPage, TRANSITION_DELAY_TO_TABBAR_AFTER_AUDIO);
		} else {
			// show Pop up for decide the moving of the screen
			this.handler.postDelayed(popupPromptForSkipOrIntro, TRANSITION_DELAY_TO_TABBAR_AFTER_AUDIO);
		}
		
	}

	/**
     * Display Pop Up dialog to confirm either to next intro page or end welcome page
     * Here this get called the intro page exist so one of two options either go to intro page
     * or go to tab bar
     */
	private void showPopupPromptForSkipOrIntro() {

		// Clears the suppress flag when the popup is actually shown.
		CApplicationData.getInstance().doNotShowWelcomePageSkipIntroductionPopupWindow = false;

		LayoutInflater inflater = getLayoutInflater();

		View mView = inflater.inflate(R.layout.popupwindow,
				(ViewGroup) findViewById(R.id.lnparentpopup));

		// Dismisses any popup already on screen so that only one is open at a time.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		// The popup spans the full display width, is 220 px tall and is not focusable.
		mPopupWindow = new PopupWindow(mView,
				ScreenDims.DEVICE_DISPLAY_WIDTH, 220, false);

		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 10, 0);

		Button beginBtn = (Button) mView.findViewById(R.id.firstbtn);
		Button previousBtn = (Button) mView.findViewById(R.id.secondbtn);

		// The first button begins the intro pages after the intro-page delay; the second button
		// goes straight to the tab bar.
		beginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				handler.postDelayed(runMoveToNextIntroPage, 
						transitionDelayToIntroPage);
			}
		});

		previousBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				handler.post(runFinishAndGoToTabBar);
			}
		});
	}
	
	Runnable popupPromptForSkipOrIntro = new Runnable() {
		@Override
		public void run() {
			// The flag is read when the Runnable runs, not when it is posted, so a flag set during
			// the delay still suppresses the popup.
			if (!CApplicationData.getInstance().doNotShowWelcomePageSkipIntroductionPopupWindow) {
				showPopupPromptForSkipOrIntro();
			}
		}
	};

	Runnable runMoveToNextIntroPage = new Runnable() {

		@Override
		public void run() {
			moveToNextIntroPage();
		}
	};

	Runnable runFinishAndGoToTabBar = new Runnable() {
		@Override
		public void run() {
			// Finishes this screen, then sets the static tab state so the tab bar opens with its
			// menu visible on tab 0.
			finish();

			TabBar.showTabMenu = true;
			TabBar.tabIndex = 0;

			Intent intent = new Intent(WelcomePage.this, TabBar.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};

	Runnable goToNextIntroPage = new Runnable() {
		public void run() {

			// Only the first run does anything; later posts of this Runnable have no effect.
			if (!isWelcomeToNext) {
				isWelcomeToNext = true;

				AppConstants.isForwardingToNext = true;
				// The target sequence is initialized before the next intro page entry is fetched.
				IntroPageNavigationManager.initTargetSeq();

				if (AppConstants.optinScreenNoBtnClicked) {
					AppConstants.optinScreenNoBtnClicked = false; // reset
				}

				int introPageType = IntroPageNavigationManager.pushScreenReturnType(IntroPageNavigationManager.getNextIntroPageDicEntry());

				// check if the selected intro page is currently effective
				String strQry = "select *from CM_INTROPAGE"
						+ " WHERE (EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime'))"
						+ " AND (EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime'))"
						+ " AND IntroPageID="
						+ IntroPageNavigationManager.introPageID;

				// A null result means the chosen page is outside its effective dates today, so the
				// next page is taken instead; this happens only once, without checking the second
				// page's dates.
				DictionaryEntry[][] checkEffectiveDate = DatabaseHelper.get(strQry);

				if (checkEffectiveDate == null) {
					// date expired
					introPageType = IntroPageNavigationManager.pushScreenReturnType(IntroPageNavigationManager.getNextIntroPageDicEntry());
				}

				if (introPageType == 5) {
					// if survey question screen, set it to null;
					CApplicationData.getInstance().m_SurveyQuestion = null;
				}

				ScreenManager(introPageType);

				// Applies the slide animation to the transition to whichever screen was started
				// for that page type.
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		}
	};
}
