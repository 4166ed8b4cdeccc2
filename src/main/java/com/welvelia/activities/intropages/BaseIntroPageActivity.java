/*
 * Base screen for the intro pages. onCreate decides which intro page to show: when the tab bar is
 * hidden it asks IntroPageNavigationManager for the current entry; otherwise it reads the ID and
 * type from the intent extras. It then loads the program's colours and sets the shared layout, but
 * only when the program is found. initcontrols, which dereferences program throughout and so needs
 * onCreate to have found one, builds the shared chrome: backgrounds, title and subtitle bars cut
 * from one strip image, texts, and Next/Back handlers. Those handlers step the navigation manager
 * and call ScreenManager, which finishes this activity and starts the activity for the next page
 * type. Banners, video playback with a download progress bar, and bitmap recycling on destroy are
 * handled here too.
 */
package com.welvelia.activities.intropages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.controls.XCOMediaPlayer;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.activities.intropages.map.MapIntroPage;
import com.welvelia.activities.intropages.survey.SurveyIntroPage;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CBanner;
import com.welvelia.business.objects.CIntroPage;
import com.welvelia.business.objects.CMovie;
import com.welvelia.business.objects.CProgram;
import com.welvelia.common.dictionary.Dictionary;
import com.welvelia.dataaccess.db.row.CustomerResponseRow;
import com.welvelia.dataaccess.db.row.IntroPageRow;
import com.welvelia.dataaccess.db.row.MovieRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.refresh.Download;
import com.welvelia.utilities.BannerSupport;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.LocationServices;
import com.welvelia.utilities.MovieServices;
import com.welvelia.utilities.Tools;

import java.io.IOException;

/**
 * Activity holding the state and navigation shared by the intro page screens; introPageID of -9999
 * with no introPage is treated throughout as the program's welcome screen.
 */
public class BaseIntroPageActivity extends Activity {
	private final static String TAG = BaseIntroPageActivity.class.getSimpleName();
	/**
	 * Fallback colour for the title and subtitle bars when no title background image is found; it
	 * is static, so every intro page activity shares it.
	 */
	protected static int BGcolor;
	/**
	 * Number of forward steps ScreenManager took while skipping opt-in and register pages for a
	 * registered user; reset to 0 at the start of each such skip.
	 */
	public static int currentProgCountIncrement;
	RelativeLayout.LayoutParams params;
	public TextView Title;
	public Button backbtn;
	public ImageButton nextbtn;
	public Drawable BannerImg, backgroundImage;
	/**
	 * Drawable resource ID picked by IntroPageNavigationManager.getBackgrounImg for the page
	 * layout background.
	 */
	public static int defaultBackgroundImage;
	public Download download;
	public Drawable custombackgroundImage;
	public Drawable intropagebackgroundImage;
	public Drawable welcomebackgroundImage, titlebackgroundImage;
	public LinearLayout lllayout;
	public ImageView ledBitmap;
	public RelativeLayout ledBitmaplayout;
	public ProgressDialog Progress;
	public RelativeLayout Progressmain;
	public String subtitleText;
	public Bitmap bitmap;
	public RelativeLayout rlSubtitleLay;
	public Runnable returnRes, progressUpdater, downloading;
	public ProgressBar progressBar;
	public LinearLayout titlay;
	protected CIntroPage introPage;
	protected long introPageID;
	protected CProgram program;
	protected boolean displayBanner = false;
	protected boolean isInMenuItem = false;
	protected ImageView bannerImage;
	public Bitmap bannerBitmap = null;
	public CMovie selectedMovie = null;
	/**
	 * Bitmaps cut and scaled in initcontrols; each is recycled before it is replaced and again in
	 * onDestroy.
	 */
	public Bitmap titleImagebg = null, subtitleImagebg = null, titlebgImage = null;
	public BitmapDrawable convertedImage = null, convertedSubtitleImage = null;
	CApplicationData applicationData = CApplicationData.getInstance();

	/**
	 * Set when the program's welcome image fills the page; initcontrols then hides the title and
	 * subtitle bars.
	 */
	protected boolean doesWelcomeImageFillPage = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which the framework requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		@SuppressWarnings("unused")
		IntroPageRow introPageRow = new IntroPageRow();
		// Without the tab bar, pages are shown in sequence, so the page comes from the navigation
		// manager's current dictionary entry.
		if (!CApplicationData.isTabBarVisible) {
			introPageID = IntroPageNavigationManager.getIntroPageID(IntroPageNavigationManager.getCurrentIntroPageDicEntry());
			introPage = IntroPageRow.getIntroPage(introPageID);
			Log.i(TAG, "IntroPageID:" + introPageID);
		} else if (CApplicationData.isTabBarVisible) {
			// Stays 0 when there are no extras, so the promo check below is skipped.
			int introPageType = 0;
			if (getIntent().getExtras() != null) {
				// getLong returns 0 when the key is absent, which sends control to the
				// promo-sequence branch below.
				introPageID = getIntent().getExtras().getLong("IntroPageID");
				introPageType = getIntent().getExtras().getInt("IntroPageType");
			}
			if (introPageID == 0) {
				try {
					introPageID = IntroPageNavigationManager.getIntroPageID(IntroPageNavigationManager.getCurrentIntroPageDicEntry());
					introPage = IntroPageRow.getIntroPage(introPageID);
					// No intro page ID was passed in: this is a promo sequence.
					inPromoSequence = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A nonzero page type (the promo items pass one) keeps the passed ID only if it is a
				// promo page (type 8 or 10). Otherwise it becomes 0 and introPage stays null.
				if (introPageType != 0) {
					introPageID = IntroPageRow.doesPromoExist(introPageID);
				}
				// else assume the introPageID is valid as it currently stands
				if (introPageID != 0) {
					introPage = IntroPageRow.getIntroPage(introPageID);
				}
			}
		}

		// Config of the current program; null here leaves the activity without a content view.
		program = applicationData.getProgramConfigDetailsForProgramId(applicationData.getProgramId());

		if (program != null) {
			// -1 is the default text colour; as an ARGB int it is opaque white, and it stays in
			// use when the program has no target text colour.
			applicationData.textColor = -1;
			if (program.targetTextColor != null) {
				// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
				applicationData.textColor = Color.parseColor(program.targetTextColor);
			}

			if (program.targetColorScheme != null) {
				applicationData.targetColorScheme = Color.parseColor(program.targetColorScheme);
			} else {
				applicationData.targetColorScheme = Color.BLACK;
			}
			setContentView(R.layout.basescreenlayout);
		}
	}

	/**
	 * Builds the screen's common parts on the layout set in onCreate. The steps run in order: LED
	 * overlay, page background, custom background, title and subtitle backgrounds, button
	 * handlers, then texts. Each later background assignment on the text layout replaces the
	 * earlier one.
	 */
	public void initcontrols() {
		applicationData = CApplicationData.getInstance();
		LinearLayout layout = (LinearLayout) findViewById(R.id.textlayout);
		// Clears views added by an earlier call, so calling this again does not stack banners or
		// content.
		layout.removeAllViews();
		RelativeLayout ledLayout;
		System.gc();
		ledBitmaplayout = new RelativeLayout(this);
		ledBitmap = new ImageView(this);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the LED icon 13 px in from the right edge and 44 px down; on a 480 px wide
		// display the left margin is 467.
		params.leftMargin = ScreenDims.DEVICE_DISPLAY_WIDTH - 13;
		params.topMargin = 44;
		ledLayout = ledBitmaplayout;
		ledLayout.addView(ledBitmap, params);
		addContentView(ledLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The LED indicator is set only when the user opted into GPS and the program's event is
		// running.
		if ((AppConstants.gpsOptInState == AppConstants.GPS_OPTINSTATE_YES) && program.isEventInProgress) {
			setLedImage();
		}

		int defaultBGID = program.defaultBackgroundImageType;

		// Welcome screen: the welcome image of the organisation's parent program is used when one
		// exists, otherwise the current program's own.
		if (introPageID == -9999 && introPage == null) {
			DictionaryEntry[][] v = DatabaseHelper.get("select programID FROM CM_PROGRAM where IsParentProgram=1 AND OrganizationID=" + applicationData.appSettings.getOrganizationID());
			if (v != null) {
				// Only the first row is read; a parent program is expected to be unique per
				// organisation.
				long parentProgramID = Long.parseLong(v[0][0].value.toString());
				v = DatabaseHelper.get("select welcomeimagefn from cm_program where programid = " + parentProgramID);
			} else {
				v = DatabaseHelper.get("select welcomeimageFN from cm_program where programid = " + program.programID);
			}
			String imgPath;
			if (v != null && v.length > 0 && v[0][0].value != null) {
				DLImage dli = new DLImage(this);
				imgPath = dli.getPath(v[0][0].value.toString());
				if (imgPath != null) {
					System.gc();
					if (welcomebackgroundImage != null) {
						welcomebackgroundImage = null;
					}
					welcomebackgroundImage = BitmapDrawable.createFromPath(imgPath);
					layout.refreshDrawableState();
					layout.removeAllViews();
					// A nonzero screen-size default resource takes precedence over the downloaded
					// welcome image.
					int defaultImageId = ScreenDims.getImageDefaultResource();
					if (defaultImageId != 0) {
						layout.setBackgroundResource(defaultImageId);
					} else {
						layout.setBackgroundDrawable(welcomebackgroundImage);
					}
					if (program.welcomeImageFillsPage) {
						doesWelcomeImageFillPage = true;
					}
				}
			}
		} else if (introPage != null && introPage.type == 9) {
			defaultBackgroundImage = IntroPageNavigationManager.getBackgrounImg(6);
			layout.refreshDrawableState();
			layout.setBackgroundResource(defaultBackgroundImage);
		} else{
			defaultBackgroundImage = IntroPageNavigationManager.getBackgrounImg(defaultBGID);
			layout.refreshDrawableState();
			layout.setBackgroundResource(defaultBackgroundImage);
		}

		// Custom background image of the program, or of its parent program
		if (program.customBackgroundImageFN != null) {
			// The program's own custom background goes into the full-page image view only on
			// non-welcome pages. The parent program's custom background in the else branch
			// replaces the layout background on any page.
			if (introPageID != -9999 || introPage != null) {
				DLImage dli = new DLImage(this);
				String imagePath = dli.getPath(program.customBackgroundImageFN);
				if (imagePath != null) {
					custombackgroundImage = BitmapDrawable.createFromPath(imagePath);
					ImageView iv = (ImageView) findViewById(R.id.fullPageImageView);
					iv.setImageDrawable(custombackgroundImage);
				}
			}
		} else {
			String parentCustom = "select CustomBackgroundImageFN from CM_PROGRAM where IsParentProgram=1 and CustomBackgroundImageFN IS NOT NULL and OrganizationID =" + program.organizationID;
			DictionaryEntry[][] parentCustomBackground = DatabaseHelper.get(parentCustom);
			if (parentCustomBackground != null) {
				if (parentCustomBackground[0][0].value != null) {
					DLImage dli = new DLImage(this);
					String custombgImgpath = dli.getPath(parentCustomBackground[0][0].value.toString());
					if (custombgImgpath != null) {
						System.gc();
						custombackgroundImage = BitmapDrawable.createFromPath(custombgImgpath);
						layout.refreshDrawableState();
						layout.setBackgroundDrawable(custombackgroundImage);
					}
				}
			}

		}

		// Title and subtitle background image, read from the database.
		titlay = (LinearLayout) findViewById(R.id.titlay);
		titlay.setGravity(Gravity.CENTER);
		rlSubtitleLay = (RelativeLayout) findViewById(R.id.subtitlay);
		if (doesWelcomeImageFillPage) {
			titlay.setVisibility(View.GONE);
			rlSubtitleLay.setVisibility(View.GONE);
		}
		String titleimgPath = null;
		// The page's own title background image wins; otherwise the program's
		// CustomTitleBackgroundImageFN from the database is used.
		if (introPageID != -9999 && introPage != null && introPage.customTitleBackgroundImageFN != null) {
			DLImage dli = new DLImage(this);
			titleimgPath = dli.getPath(introPage.customTitleBackgroundImageFN);
		} else {
			String titleString = "select CustomTitleBackgroundImageFN from CM_PROGRAM where ProgramID =" + program.programID;
			DictionaryEntry[][] titlebackground = DatabaseHelper.get(titleString);
			if (titlebackground != null && titlebackground.length > 0) {
				if (titlebackground[0][0].value != null) {
					DLImage dli = new DLImage(this);
					titleimgPath = dli.getPath(titlebackground[0][0].value.toString());
				}
			}
		}
		// The title image is a strip. Its top 44*scale rows become the title bar and the next
		// 36*scale rows the subtitle bar, with scale 2 for images at least 640 px wide. For a
		// 640x160 image, rows 0 to 87 make the title and rows 88 to 159 the subtitle. Each part is
		// scaled to the display width and the bar height from ScreenDims.
		if (titleimgPath != null) {
			Bitmap bmp = null;
			int scale = 1;
			try {
				bmp = BitmapFactory.decodeFile(titleimgPath);
				// The previous title bitmap is recycled before being replaced, to free its pixel
				// memory.
				if (titleImagebg != null && (!titleImagebg.isRecycled())) {
					titleImagebg.recycle();
				}
				if (bmp.getWidth() >= 640) {
					scale = 2;
				} else {
					scale = 1;
				}
				// An image shorter than 44*scale rows leaves the title bar's existing background
				// unchanged.
				if (bmp.getHeight() >= 44 * scale) {
					titleImagebg = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), 44 * scale);
					titleImagebg = Bitmap.createScaledBitmap(titleImagebg, ScreenDims.DEVICE_DISPLAY_WIDTH, ScreenDims.TITLE_HEIGHT_PX, true);
					convertedImage = new BitmapDrawable(titleImagebg);
					titlay.setBackgroundDrawable(convertedImage);
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception for Titlebackground");
			}
			try {
				if (subtitleImagebg != null && (!subtitleImagebg.isRecycled())) {
					subtitleImagebg.recycle();
				}
				// The subtitle part needs 80*scale rows, for example 160 rows at scale 2; a
				// shorter image leaves the subtitle bar unchanged.
				if (bmp.getHeight() >= 80 * scale) {
					subtitleImagebg = Bitmap.createBitmap(bmp, 0, 44 * scale, bmp.getWidth(), 36 * scale);
					subtitleImagebg = Bitmap.createScaledBitmap(subtitleImagebg, ScreenDims.DEVICE_DISPLAY_WIDTH, ScreenDims.SUBTITLE_HEIGHT_PX, true);
					convertedSubtitleImage = new BitmapDrawable(subtitleImagebg);
					// The guide layout receives the subtitle background only in this combination
					// of welcome ID with a type 9 page.
					if (introPageID == -9999 && introPage != null && introPage.type == 9) {
						LinearLayout guidelayout = (LinearLayout) findViewById(R.id.audvidlayout);
						guidelayout.refreshDrawableState();
						guidelayout.setBackgroundDrawable(convertedSubtitleImage);
					} else {
						rlSubtitleLay.refreshDrawableState();
						rlSubtitleLay.setBackgroundDrawable(convertedSubtitleImage);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception for Subtitlebackground");
			}
		} else {
			titlay.setBackgroundColor(BGcolor);
			rlSubtitleLay.setBackgroundColor(BGcolor);
			if (introPageID == -9999 && introPage != null && introPage.type == 9) {
				LinearLayout guidelayout = (LinearLayout) findViewById(R.id.audvidlayout);
				guidelayout.setBackgroundColor(BGcolor);
			}
		}

		if ((introPage != null) && introPage.suppressSubtitleLine) {
			rlSubtitleLay.setVisibility(View.GONE);
		}
		Title = (TextView) findViewById(R.id.maintitle);
		MiscFormatter f = new MiscFormatter();
		// The title and subtitle get their formatting with blank text first; the page or welcome
		// text is set further down.
		f.formatTitle(Title, " ", false, 0);
		TextView Subtitle = (TextView) findViewById(R.id.subtitle);
		f.formatSubtitle(Subtitle, " ", false);

		nextbtn = (ImageButton) findViewById(R.id.nextbtn);
		// Sequential navigation is wired only when the tab bar is hidden or a promo sequence is
		// running; TabBarActivity can rewire the buttons for tab bar use.
		if (!CApplicationData.isTabBarVisible || inPromoSequence) {
			nextbtn.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// Must be in a promo sequence and also at the end of the
					// promotion page list to forego forwarding to the next
					// page.
					if (inPromoSequence && IntroPageNavigationManager.atEndOfSequence()) {
						finish();
					} else {
						// Moving forward clears the opt-in "No" flag before moveToNextIntroPage
						// reads it.
						AppConstants.optinScreenNoBtnClicked = false;
						moveToNextIntroPage();
						System.gc();
					}
				}
			});
		}

		backbtn = (Button) findViewById(R.id.backbtn);
		MiscFormatter fmt = new MiscFormatter();
		fmt.formatBackButton(backbtn, null, true);
		if (!CApplicationData.isTabBarVisible || inPromoSequence) {

			backbtn.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					// The view of this page is recorded before leaving it in either direction.
					saveCustomerResponseInfo();
					// Must be in a promo sequence and on first page to forego
					// forwarding back to welcome page.
					if (inPromoSequence && (IntroPageNavigationManager.currentPageIndex <= 0)) {
						finish();
						overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
					} else {
						AppConstants.isForwardingToNext = false;
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						AppConstants.isDownloadCancel = true;
						System.gc();
						// After a "No" on the opt-in screen, one extra previous entry is consumed,
						// so Back steps over an additional entry in the sequence.
						if (AppConstants.optinScreenNoBtnClicked) {
							IntroPageNavigationManager.getPrevIntroPageDicEntry();
							AppConstants.optinScreenNoBtnClicked = false;
						}
						// The previous entry is pushed as the current screen and its page type
						// picks the activity to start.
						int introPageType = IntroPageNavigationManager.pushScreenReturnType(IntroPageNavigationManager.getPrevIntroPageDicEntry());
						ScreenManager(introPageType);
						// Returning to a survey page (type 5) clears the cached survey question.
						if (introPageType == 5) {
							CApplicationData.getInstance().m_SurveyQuestion = null;
						}
						overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
					}
				}
			});

		}

		if ((introPageID != -9999) && (introPage != null)) {
			if (introPage.targetTitle != null && (!introPage.suppressTitleSubtitleText)) {
				introPage.targetTitle = introPage.targetTitle.trim();
		
				int strlen = introPage.targetTitle.length();
				// Font size depends on the trimmed title length. 10 to 14 characters give 24, 16
				// to 22 give 20, and 23 to 27 give 16; lengths under 10, exactly 15, or over 27
				// keep the layout's size. A 14-character title gets size 24.
				if (10 <= strlen && strlen <= 14) {
					Title.setTextSize(24);
				} else if (16<=strlen && strlen <= 22) {
					Title.setTextSize(20);
				} else if (23 <= strlen && strlen <= 27) {
					Title.setTextSize(16);
				}
				
				Title.setText(introPage.targetTitle);
			}
			if (introPage.targetDescription != null && (!introPage.suppressTitleSubtitleText)) {
				subtitleText = introPage.targetDescription;
				// A description longer than 37 characters shows its first 36 characters plus "..":
				// a 40-character text shows 36 characters and "..".
				if (subtitleText.length() > 37) {
					Subtitle.setText(subtitleText.toString().substring(0, 36) + "..");
				} else {
					Subtitle.setText(introPage.targetDescription);
				}
			} else {
				Subtitle.setText("");
			}

			String imgPath;
			// Intro page background image
			if (introPage.backgroundImageFN != null) {
				DLImage dli = new DLImage(this);
				imgPath = dli.getPath(introPage.backgroundImageFN);
				if (imgPath != null) {
					intropagebackgroundImage = BitmapDrawable.createFromPath(imgPath);
					layout.setBackgroundDrawable(intropagebackgroundImage);
				}
			}
		} else {
			// Welcome screen: show the program's welcome title and description.
			if (program.targetWelcomeTitle != null) {
				Title.setText(program.targetWelcomeTitle.trim());
			}
			String strDescription = program.targetWelcomeDescription;
			if (strDescription != null) {
				// A welcome description longer than 30 characters is cut to 30 characters plus
				// "...".
				if (strDescription.length() > 30) {
					Subtitle.setText(strDescription.toString().substring(0, 30) + "...");
				} else {
					Subtitle.setText(strDescription);
				}
			} else {
				Subtitle.setText("");
			}
		}
	}

	protected void moveToNextIntroPage() {
		// The direction flag is set first because ScreenManager reads it to decide which way to
		// skip opt-in and register pages.
		AppConstants.isForwardingToNext = true;
		saveData();
		if (AppConstants.optinScreenNoBtnClicked) {
			AppConstants.optinScreenNoBtnClicked = false;
		}
		// The next dictionary entry is made current and its page type decides which activity
		// starts.
		int introPageType = IntroPageNavigationManager.pushScreenReturnType(IntroPageNavigationManager.getNextIntroPageDicEntry());
		ScreenManager(introPageType);
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
	}

	protected void setLedImage() {
		LocationServices ls = new LocationServices();
		// LocationServices draws the LED state into the overlay image view created in
		// initcontrols.
		ls.setLedImage(ledBitmap);
	}

	/**
	 * Attempts to display a banner for the current screen.
	 * 
	 * @param showBanner
	 *            Whether we wish to attempt to get a banner.
	 * @param chosenBannerID
	 *            The requested banner ID.
	 * @return Whether a banner was found.
	 */
	protected boolean isShowBannerForThisScreen(boolean showBanner, long chosenBannerID) {
		// Stays true whenever BannerSupport returns a banner, including when showBanner then
		// throws an IOException.
		boolean bannerShown = true;
		BannerSupport bs = new BannerSupport();
		CBanner banner = bs.getBannerForCurrentScreen(showBanner, chosenBannerID);
		if (banner == null) {
			bannerShown = false;
		} else {
			try {
				showBanner(banner);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bannerShown;
	}

	/**
	 * Last banner shown; the click listeners read it when they open the click-through.
	 */
	private CBanner myBanner = null;

	/**
	 * Records a banner-view response, then places the banner by intro page type. Type 2 goes into
	 * the second text layout, type 4 into an overlay, type 5 into the survey banner slot, and any
	 * other type is appended to the text layout. introPage must be non-null here. A click listener
	 * is added only when the banner has a click-through URL or a guide ID.
	 */
	private void showBanner(CBanner banner) throws IOException {
		if (banner != null) {
			myBanner = banner;
			bannerImage = new ImageView(this);
			String imgPath;
			DLImage dli = new DLImage(this);
			imgPath = dli.getPath(myBanner.bannerImageFN);
			if (imgPath != null) {
				System.gc();
				BannerImg = BitmapDrawable.createFromPath(imgPath);
				String clickThruURL = banner.clickThruURL;
				CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_BANNER_VIEW, Long.toString(myBanner.bannerID), GenerateNextId.getNextCustomerResponseId());
				switch (introPage.type) {
				case 2:
					bannerImage.setImageDrawable(BannerImg);
					bannerImage.setClickable(true);
					bannerImage.setId((int) banner.bannerID);
					LinearLayout bannerlayout = (LinearLayout) findViewById(R.id.secondtextlayout);
					bannerlayout.addView(bannerImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					if (banner.clickThruURL != null || banner.guideID != 0) {
						bannerImage.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								AppConstants.isBannerClicked = true;
								BannerSupport.showClickThru(BaseIntroPageActivity.this, myBanner, true);
							}
						});
					}
					break;
				case 4:
					RelativeLayout abLayout = new RelativeLayout(this);
					ImageView Imagebanner = new ImageView(this);
					Imagebanner.setImageDrawable(BannerImg);
					Imagebanner.setClickable(true);
					Imagebanner.setId((int) banner.bannerID);
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Top margin puts the banner 75 px above the display bottom: 725 on an 800 px
					// tall display.
					params.setMargins(0, (ScreenDims.DEVICE_DISPLAY_HEIGHT - 75), 0, 0);
					abLayout.addView(Imagebanner, params);
					addContentView(abLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					if (banner.clickThruURL != null || banner.guideID != 0) {
						Imagebanner.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								AppConstants.isBannerClicked = true;
								BannerSupport.showClickThru(BaseIntroPageActivity.this, myBanner, true);
							}
						});
					}
					break;
				case 5:
					LinearLayout surveyLayout = (LinearLayout) findViewById(R.id.bannersurveylayout);
					surveyLayout.setVisibility(View.VISIBLE);
					ImageView bannerSurvey = (ImageView) findViewById(R.id.bannersurvey);
					// The survey slot shows bannerBitmap, not the drawable loaded above.
					bannerSurvey.setImageBitmap(bannerBitmap);
					if (banner.clickThruURL != null || banner.guideID != 0) {
						bannerSurvey.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								AppConstants.isBannerClicked = true;
								BannerSupport.showClickThru(BaseIntroPageActivity.this, myBanner, true);
							}
						});
					}
					break;
				default:
					bannerImage.setImageDrawable(BannerImg);
					bannerImage.setClickable(true);
					bannerImage.setId((int) banner.bannerID);
					LinearLayout bannerlayout1 = (LinearLayout) findViewById(R.id.textlayout);
					bannerlayout1.addView(bannerImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					if (banner.clickThruURL != null || banner.guideID != 0) {
						bannerImage.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								AppConstants.isBannerClicked = true;
								BannerSupport.showClickThru(BaseIntroPageActivity.this, myBanner, true);
							}
						});
					}
					break;
				}
			}
		}
	}

	/**
	 * Stores a click-through response for the given banner under a locally computed ID. The ID is
	 * 1001 when OA_CUSTOMERRESPONSE is empty, otherwise max ID plus one, so a max of 1050 gives
	 * 1051. It stays -1 when the query returns null.
	 */
	private void SavingBannerDataBase(int BannerID) {
		int crid = -1;
		DictionaryEntry[][] count = DatabaseHelper.get("select count(CustomerResponseID), (max(CustomerResponseID)+1) from OA_CUSTOMERRESPONSE");
		if (count != null) {
			int temp = Integer.parseInt(count[0][0].value.toString());
			if (temp == 0) {
				crid = 1001;

			} else {
				crid = Integer.parseInt(count[0][1].value.toString());

			}
			count = null;
		}
		CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_BANNER_CLICK_THRU_URL, Long.toString(BannerID), crid);

	}
	
	protected void saveCustomerResponses1234() {
		
	}

	/**
	 * Saves what the page collected as Next leaves it; pages with answers of their own
	 * (visit length, information, opt-in, register) override it.
	 */
	protected void saveData() {
		saveCustomerResponseInfo();
	}

	/**
	 * Save customer response information related to the introduction pages.
	 */
	protected void saveCustomerResponseInfo() {
		// Only real intro pages record a view; on this path introPage must be non-null, because
		// its own ID is what gets stored.
		if (introPageID != -9999) {
			CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_INTROPAGE_VIEW, Long.toString(introPage.introPageID), GenerateNextId.getNextCustomerResponseId());
		}
	}

	/**
	 * Leaves this screen for the given page type after detaching the held background drawables
	 * from their views. Opt-in (1) and register (2) pages are skipped for registered users.
	 */
	public void ScreenManager(int introPageType) {
		System.gc();
		// clean up backgrounds prior to re-assigning backgrounds
		if (backgroundImage != null) {
			backgroundImage.setCallback(null);
		}
		if (custombackgroundImage != null) {
			custombackgroundImage.setCallback(null);
		}
		if (intropagebackgroundImage != null) {
			intropagebackgroundImage.setCallback(null);
		}
		if (welcomebackgroundImage != null) {
			welcomebackgroundImage.setCallback(null);
		}
		// A registered user skips the opt-in (1) and register (2) pages: keep
		// moving in the current direction until another page type is reached.
		if ((introPageType == 1 || introPageType == 2)) {
			if (XCOSystemRow.isUserRegistered()) {
				currentProgCountIncrement = 0;
				Integer pageType;
				do {
					if (AppConstants.isForwardingToNext) {
						pageType = IntroPageNavigationManager.pushScreenReturnType(IntroPageNavigationManager.getNextIntroPageDicEntry());
						currentProgCountIncrement++;
					} else {
						pageType = IntroPageNavigationManager.pushScreenReturnType(IntroPageNavigationManager.getPrevIntroPageDicEntry());
					}
				} while (pageType == 1 || pageType == 2);
				switchingToIntroPages(pageType);
			} else {
				switchingToIntroPages(introPageType);
			}
		} else {
			switchingToIntroPages(introPageType);
		}
	}

	/**
	 * Maps an intro page type to its activity. Each case finishes this activity before starting
	 * the next one, so Back does not return here. An unmatched type does nothing and this activity
	 * stays open.
	 */
	private void switchingToIntroPages(int introPageType) {
		switch (introPageType) {
		case 7: {
			finish();
			Intent information = new Intent(this, InfoIntroPage.class);
			startActivity(information);
			break;
		}
		case 1: {
			finish();
			Intent optin = new Intent(this, OptInIntroPage.class);
			startActivity(optin);
			break;
		}
		case 2: {
			finish();
			// Type 2 opens either the email page or the register page, depending on the navigation
			// manager's current page ID.
			if (RegisterIntroPage.isGetEmailIntroPageOrRegisterIntroPage(IntroPageNavigationManager.introPageID)) {
				Intent getEmail = new Intent(this, GetEmailIntroPage.class);
				startActivity(getEmail);
			} else {
				Intent register = new Intent(this, RegisterIntroPage.class);
				startActivity(register);
			}
			break;
		}
		case 5: {
			finish();
			Intent survey = new Intent(this, SurveyIntroPage.class);
			startActivity(survey);
			break;
		}
		case 0: {
			finish();
			Intent welcome = new Intent(this, WelcomePage.class);
			startActivity(welcome);
			break;
		}
		case 4: {
			finish();
			Intent seat = new Intent(this, GetSeatIntroPage.class);
			startActivity(seat);
			break;
		}
		case 3: {
			finish();
			Intent visitlength = new Intent(this, VisitLengthIntroPage.class);
			startActivity(visitlength);
			break;
		}
		case 6: {
			finish();
			Intent map = new Intent(this, MapIntroPage.class);
			startActivity(map);
			break;
		}
		case 8:
		case 10: {
			finish();
			Intent promotion = new Intent(this, PromoIntroPage.class);
			startActivity(promotion);
			break;
		}
		case 9: {
			finish();
			Intent guide = new Intent(this, GuideIntroPage.class);
			startActivity(guide);
			break;
		}
		case 11: {
			finish();
			Intent s4s = new Intent(this, SearchForStoreIntroPage.class);
			startActivity(s4s);
			break;
		}
		// Type 1000 ends the intro sequence and starts the tab bar screen.
		case 1000: {
			finish();
			TabBar.bootUpTabBarPage(this);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Rewires Next and Back for use inside the tab bar: both simply close this screen, with
	 * opposite slide animations, and Back is relabelled.
	 */
	public void TabBarActivity() {
		backbtn.setText(R.string.txtOther);

		nextbtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}

		});
		backbtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}

		});
	}

	/*
	 * Function for resize the Bitmap image
	 */
	public static Bitmap resizeBitmap(Bitmap bitmapOrg, int newWidth, int newHeight) {
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();

		// calculate the scale
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}

	/**
	 * Method to launch a video from the application.
	 * 
	 * @param movieID
	 */

	public void PlayVideo(long movieID) {
		selectedMovie = MovieRow.getMovie(movieID);

		if (selectedMovie != null) {
			if (selectedMovie.localMovieData != null) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), XCOMediaPlayer.class);
				intent.putExtra("StreamURL", selectedMovie.localMovieData);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
			} else {

				ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				boolean connected = false;
				// getActiveNetworkInfo returns null when no network is active, so connected stays
				// false.
				if (connec.getActiveNetworkInfo() != null) {
					NetworkInfo networkinfo = connec.getActiveNetworkInfo();
					if (networkinfo.isAvailable() && networkinfo.isConnected()) {
						connected = true;
					}
				}
				if (connected) {
					MovieServices ms = new MovieServices(this, selectedMovie);
					Dictionary d = ms.getVideoURLAndPlaybackType();
					if (d != null) {
						if (d.key.equalsIgnoreCase("OptimizedStreaming")) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), XCOMediaPlayer.class);
							intent.putExtra("StreamURL", d.value.toString());
							startActivity(intent);
							overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);

						} else if (d.key.equalsIgnoreCase("NativeDownload") || d.key.equalsIgnoreCase("OptimizedDownload")) {
							downloading = new Runnable() {
								@Override
								public void run() {
									download = new Download();
									AppConstants.isDownloadCancel = false;
									// Downloads the movie's own streamURL into the "Videos"
									// folder; a null path means the download did not produce a
									// file.
									String videopath = download.downloadFileAndSaveAtPath(selectedMovie.streamURL, "Videos");
									if (videopath != null) {
										// Saving the local path makes later plays of this movie
										// take the local-data branch.
										updateVideoTable(movieID, videopath);
										Intent intent = new Intent();
										intent.setClass(getApplicationContext(), XCOMediaPlayer.class);
										intent.putExtra("StreamURL", videopath);
										startActivity(intent);
										overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
									}
									// The progress bar is hidden whether or not the download
									// produced a file.
									runOnUiThread(returnRes);
								}
							};

							Progressmain = (RelativeLayout) findViewById(R.id.progressMain);
							Progressmain.setVisibility(View.VISIBLE);
							// The progress container is 55 px tall and sits 150 px above the
							// display bottom.
							params = new RelativeLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, 55);
							params.setMargins(0, (ScreenDims.DEVICE_DISPLAY_HEIGHT - 150), 0, 0);
							Progressmain.setLayoutParams(params);
							progressBar = (ProgressBar) findViewById(R.id.progressBar);
							params = new RelativeLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 20, 10);
							params.setMargins(10, 20, 0, 0);
							progressBar.setLayoutParams(params);
							// Assigned before the worker thread starts, so the worker's
							// runOnUiThread call always finds it set.
							returnRes = new Runnable() {
								public void run() {
									Progressmain.setVisibility(View.GONE);
								}
							};

							Thread thread = new Thread(downloading);
							thread.start();

							progressUpdater = new Runnable() {
								public void run() {
									// The worker creates download, so polling reads 0 until that
									// happens; polling stops once 100 percent is reached.
									int percent = (download != null) ? download.downloadPercentage : 0;
									progressBar.setProgress(percent);
									if (percent < 100) {
										Handler h = new Handler();
										h.postDelayed(progressUpdater, 100);
									}
								}

							};
							Handler h = new Handler();
							h.postDelayed(progressUpdater, 100);
						}
					} else {
						Toast.makeText(getBaseContext(), getResources().getString(R.string.strNOUrl), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.strNoNetworkforVideo), Toast.LENGTH_SHORT).show();

				}
			}
		}
	}

	/**
	 * Updates the Movie row in the database.
	 * 
	 * 
	 * @return Boolean to denote success or failure of the update operation.
	 */
	private boolean updateVideoTable(long movieID2, String fileName) {
		boolean insertIntoTable = false;

		try {
			// Escape quotes so the path cannot break out of the SQL literal
			String insertQry = "UPDATE CM_MOVIE SET IsMovieDataLocal=1, LocalMovieData='" + fileName.replace("'", "''") + "' WHERE MovieID=" + movieID2;

			insertIntoTable = DatabaseHelper.insertIntoTable(insertQry);

		} catch (Exception e) {
			Tools.print("XCO: GuideIntroPage: updateVideoTable: " + e.toString());

		}
		return insertIntoTable;
	}

	/*
	 * Recycle the bitmaps to release memory.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (titleImagebg != null && (!titleImagebg.isRecycled())) {
			titleImagebg.recycle();
		}

		if (titlebgImage != null && (!titlebgImage.isRecycled())) {
			titlebgImage.recycle();
		}
		if (subtitleImagebg != null && (!subtitleImagebg.isRecycled())) {
			subtitleImagebg.recycle();
		}
		if (bmp2 != null && (!bmp2.isRecycled())) {
			bmp2.recycle();
		}
		convertedImage = null;

		finish();
	}

	/**
	 * Set in onCreate when the tab bar is visible and no page ID was passed. It turns on the Next
	 * and Back handlers and makes them close the screen at the ends of the promo list.
	 */
	private boolean inPromoSequence = false;
	private Bitmap bmp2;
}
