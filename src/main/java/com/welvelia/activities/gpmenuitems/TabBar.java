/*
 * Builds a menu-driven screen: a bottom tab bar, a title and subtitle header, a background image
 * and a scrolling list of menu items read from the local database, and then dispatches a tapped
 * item to the screen or action its type calls for. onCreate lays out the views and calls
 * showTabbar, which builds either database-defined tabs or five built-in tabs. A tab tap, or the
 * first automatic display, calls showGPMenuPage, whose rows and HTML commands call
 * executeGPMenuItem. The static fields tabIndex, showTabMenu and subMenuStack carry the selected
 * tab and submenu depth across instances, and appData holds the loaded tab and menu-item lists
 * that later clicks index into.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.common.GPMenuItemType;
import com.welvelia.activities.common.MenuFormatType;
import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.common.WebViewSupport;
import com.welvelia.activities.controls.ShowGuide;
import com.welvelia.activities.controls.ShowPDFContent;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.activities.controls.XCOMediaPlayer;
import com.welvelia.activities.live.XCONotificationInAppAlert;
import com.welvelia.activities.live.XCONotificationSupport;
import com.welvelia.activities.mza.ObjectDetailView;
import com.welvelia.activities.mza.ObjectListByLocationsNearby;
import com.welvelia.activities.mza.ObjectListByObjectTag;
import com.welvelia.activities.mza.TourByAdHocObjectList;
import com.welvelia.activities.mza.TourByArtist;
import com.welvelia.activities.mza.TourByPresetTourTag;
import com.welvelia.activities.mza.TourByPromptedTourOrObjectTag;
import com.welvelia.activities.mza.TourGuide;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.business.objects.CNotification;
import com.welvelia.business.objects.CStore;
import com.welvelia.business.objects.CTab;
import com.welvelia.business.objects.CTour;
import com.welvelia.business.objects.CTourMenuItem;
import com.welvelia.business.objects.MenuItemStyle;
import com.welvelia.dataaccess.db.parsers.GPMenuItemDatabaseParser;
import com.welvelia.dataaccess.db.parsers.ProgramDatabaseParser;
import com.welvelia.dataaccess.db.parsers.TabDatabaseParser;
import com.welvelia.dataaccess.db.parsers.TourDatabaseParser;
import com.welvelia.dataaccess.db.row.CustomerResponseRow;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.dataaccess.db.row.ProgramRow;
import com.welvelia.dataaccess.db.row.StoreRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.ImageTools;
import com.welvelia.utilities.LocationDistance;
import com.welvelia.utilities.LocationServices;
import com.welvelia.utilities.OtherAsset;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.XCOHTMLCommand;
import com.welvelia.utilities.XCOHTMLCommandConsumer;
import com.welvelia.utilities.XCOHTMLPageURLRequestHandler;
import com.welvelia.utilities.XCOJavascript;

/**
 * Also consumes commands raised by its HTML menu pages through xcoHTMLCommandExecute, which reuses
 * the title and tab index recorded by the last showGPMenuPage call.
 */
public class TabBar extends Base implements XCOHTMLCommandConsumer {
	private static final String		TAG							= TabBar.class.getSimpleName();

	/**
	 * Shared application state; the tab list and menu-item list filled by the database parsers are
	 * read back through it rather than from the parser objects.
	 */
	private CApplicationData		appData						= CApplicationData.getInstance();

	/**
	 * Counts instances between onCreate and onDestroy: it is incremented once the base setup
	 * succeeds and decremented in onDestroy.
	 */
	public static int				tabBarC2DM_AppIsExecuting	= 0;
	/**
	 * Title and tab index of the last menu page built; xcoHTMLCommandExecute passes them on when
	 * an HTML page command runs an item.
	 */
	private String					currentMenuTitle;
	private int						currentMenuTabIndex;
	public LinearLayout[]			llTabArray;
	private ImageView				ivImage;
	private TextView				tvRowTitle;
	private TextView				tvRowSubtitle;
	public String					iconPath;
	private CGPMenuItem				objcgpmenu;
	private CTab					cTab;

	public StringBuffer				sbMenuListqry;
	public CTab						obj;

	/**
	 * Background kind drawn by onCreate before any menu page exists; it is one of the
	 * PAGEBACKGROUNDTYPE constants below.
	 */
	protected int					pageBackgroundType			= PAGEBACKGROUNDTYPE_WATERMARK_IMAGE;

	/**
	 * Image file name used by the custom, tab-menu and submenu background kinds; showGPMenuPage
	 * sets it from the HTML page or the tab before drawing.
	 */
	protected String				customBackgroundImageFN		= null;

	private ImageView				ivForegroundImage;

	/**
	 * Layout of the current menu page. 0 means none chosen yet, and showGPMenuPage then derives it
	 * from the tab. 2 places item buttons over a background image, 3 adds an upper image above the
	 * rows, 4 hands the items to an HTML page, and 5 adds a web view above the rows; formats 1 and
	 * 3 draw line separators.
	 */
	protected int					menuFormatType;

	/**
	 * Scratch bitmaps: bmp1 holds the most recently decoded source image, bmp2 its scaled copy and
	 * bmp3 the guide watermark source; all three are recycled in onDestroy.
	 */
	protected Bitmap				bmp1						= null;
	protected Bitmap				bmp2						= null;
	protected Bitmap				bmp3						= null;

	/**
	 * bmpTab receives the scaled tab image from createIconBitmap or createTabImageBitmap, and
	 * bmpTab1 holds the decoded source it was scaled from.
	 */
	private Bitmap					bmpTab						= null;
	private Bitmap					bmpTab1						= null;
	private Bitmap					buttonImageBmp				= null;
	private Bitmap					middleImagebg				= null;
	private Bitmap					foregroundBmp				= null;
	public Bitmap					roundedBitmap;
	public Bitmap					focusImage;
	public Bitmap					bitmap;
	private Bitmap					bmpWaterMarkImg;
	private Bitmap					bmpwatermark;
	private Drawable				watermarkImage;
	private Drawable				GuidewaterImage;
	private Bitmap					guideWaterMarkImg;
	public Bitmap					bmpOut;
	public View						v;

	private View					viewClicked;
	private TextView				tvTitle, tvSubtitle;
	private Typeface				tf							= null;

	private LinearLayout			llMiddle, llTabAtBottom;
	private RelativeLayout			rlTitle, rlSubtitle;
	private ImageView				imgLine, ledBitmap;
	public ImageView				ivTab;
	private RelativeLayout			ledBitmaplayout;
	protected FrameLayout			flMain;
	private ScrollView				sv;

	public String					str;
	public String					CurrentTitle;
	public String					SubCurrentTitle;
	public String					CurrentSubtitle;
	public long						parentMenuItemID;
	public long						introPageID;
	public int						TabId;
	public byte[]					imgData;
	public int						len;

	/**
	 * Index of the selected tab. It is static, so every instance shares it, and showGPMenuPage
	 * reads it to pick the tab row, so it must be set before that call.
	 */
	public static int				tabIndex					= 0;

	public static int				newtabid					= 1;

	public static int				stopnum						= 0;

	/**
	 * Depth of nested submenus: executeGPMenuItem raises it when opening a submenu,
	 * clearSubMenuState resets it, and showGPMenuPage treats zero or less as the top level.
	 */
	public static int				subMenuStack				= 0;

	/**
	 * Width of one tab in pixels. showTabbar sets it, and it is then used when stretching selected
	 * or unselected tab images.
	 */
	private int						tabWidth;
	/**
	 * Tab positions 0 to 4, which showGPMenuPage maps to the join table that lists each tab's menu
	 * items.
	 */
	protected static final int		TAB_GPMENU_SCORESMENU		= 0;
	protected static final int		TAB_GPMENU_NEWSMENU			= 1;
	protected static final int		TAB_GPMENU_TEAMMENU			= 2;
	protected static final int		TAB_GPMENU_SEARCHMENU		= 3;
	protected static final int		TAB_GPMENU_MOREMENU			= 4;

	/**
	 * Background kinds accepted by drawMainBackground; kinds 1, 2 and 6 try
	 * customBackgroundImageFN first and fall back to the program watermark.
	 */
	protected static final int		PAGEBACKGROUNDTYPE_SUPPRESS_IMAGE			= 0;
	protected static final int		PAGEBACKGROUNDTYPE_TABMENU_BACKGROUND_IMAGE	= 1;
	protected static final int		PAGEBACKGROUNDTYPE_SUBMENU_BACKGROUND_IMAGE	= 2;
	protected static final int		PAGEBACKGROUNDTYPE_WATERMARK_IMAGE			= 3;
	protected static final int		PAGEBACKGROUNDTYPE_BACKGROUND_IMAGE			= 4;
	protected static final int		PAGEBACKGROUNDTYPE_GUIDE_BACKGROUND_IMAGE	= 5;
	protected static final int		PAGEBACKGROUNDTYPE_CUSTOM_IMAGEFN			= 6;

	/**
	 * Popup shown by showProgressPopup. ShowPlayerRoster dismisses it after opening its screen,
	 * and ShowPDFContent is handed it for remote files.
	 */
	protected PopupWindow			progressPopupWindow;
	public ProgressDialog			myProgressDialog;

	/**
	 * Join table chosen from the tab index in showGPMenuPage; indices above 4 match no case and
	 * keep the previous table.
	 */
	public String					manyToManyTable				= null;
	/**
	 * True while a submenu is shown: the page then uses the passed style and parent item rather
	 * than the tab's own.
	 */
	public boolean					isSubMenu					= false;

	private CTourMenuItem			tourMenuItemObject			= null;

	/**
	 * Fallback tab labels and icon resources, filled by setTabbarType. Both stay empty until it
	 * runs, so the tab builders must run after it.
	 */
	public String[]					tabTexts					= new String[0];
	public int[]					tabImgPaths					= new int[0];

	/**
	 * View id given to the upper-image row so that its touch listener can find the row again.
	 */
	private static final int		UPPERIMAGE_INDEX			= 12398;

	public String					audiopath					= null;

	private CStore					store;

	public String					s							= "";

	public int						count						= 1;

	private long					startUpViaNotificationID	= 0;

	/**
	 * When true, onCreate builds no bottom bar and llTabAtBottom stays null, which hideTabBar and
	 * revealTabBar tolerate.
	 */
	protected boolean				suppressTabBar				= false;

	protected boolean				isTabWithSingleMenuItem		= false;

	/**
	 * Menu item run by a tap on the upper image, captured when that row is built.
	 */
	private long					upperImageMenuItemID;

	/**
	 * Scale factors from a 320-unit-wide layout to the screen. showImageMenuXground sets them for
	 * background images, and showGPMenuPage uses them to place image-menu buttons and styles.
	 */
	private float					imageMenuScaleX				= 0;
	private float					imageMenuScaleY				= 0;

	/**
	 * When true, the next tab bar built shows its first page automatically and then clears the
	 * flag; bootUpTabBarPage and the program switches set it again.
	 */
	public static boolean			showTabMenu					= true;

	/**
	 * Shorthand layout sizes used throughout the view building below.
	 */
	public int						wc							= ViewGroup.LayoutParams.WRAP_CONTENT;

	public int						fp							= ViewGroup.LayoutParams.FILL_PARENT;

	/**
	 * Values returned by getTabbarType for the two application types that have their own default
	 * tabs; the other types return 3 or 4 and get the TEAM tabs.
	 */
	class TabbarType {
		public static final int	TAB_BAR_TYPE_MZA	= 1;
		public static final int	TAB_BAR_TYPE_TEAM	= 2;
	}

	/**
	 * Lays out the screen in a fixed order: base setup, background, the overlay holding the bottom
	 * bar, the GPS indicator and then the tabs. The first page the tabs show depends on the views
	 * found here.
	 */
	public void onCreate(Bundle savedInstanceState) {
		isScrollEnabled = true;

		// If the base setup throws, the activity finishes and the whole process exits, so nothing
		// below runs on a half-built layout.
		try {
			super.onCreate(savedInstanceState);
		}

		catch (Exception e) {
			Log.e(TAG, "TabBar exception should exit");
			e.printStackTrace();
			finish();
			System.exit(0);
		}

		tabBarC2DM_AppIsExecuting++;

		// The launch intent may carry the notification that started the app; the id stays 0 when
		// there are no extras.
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			startUpViaNotificationID = this.getIntent().getExtras().getLong("NotificationID");
		}

		CApplicationData.isTabBarVisible = true;

		sv = (ScrollView) this.findViewById(R.id.sv);
		sv.setVerticalScrollBarEnabled(false);
		sv.setHorizontalScrollBarEnabled(false);
		sv.setVisibility(View.VISIBLE);

		// Portrait is forced because the tab widths and image scaling below use fixed display
		// width and height values.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		ivForegroundImage = (ImageView) this.findViewById(R.id.ImageMenu_ForegroundImage);
		// Draws an initial background before any menu page exists; showGPMenuPage redraws it for
		// each page.
		this.drawMainBackground(pageBackgroundType, false);

		llMiddle = (LinearLayout) this.findViewById(R.id.llMiddle);

		// The tab bar is pinned to the bottom of an overlay layout added on top of the content
		RelativeLayout abLayout = new RelativeLayout(this);

		// The bar is a black strip TAB_HEIGHT_PX tall across the full width, aligned to the
		// overlay's bottom edge.
		if (!suppressTabBar) {
			abLayout.setId(BASE_LAYOUT_ID);
			llTabAtBottom = new LinearLayout(this);
			llTabAtBottom.setBackgroundColor(Color.BLACK);
			llTabAtBottom.setGravity(Gravity.CENTER);

			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenDims.TAB_HEIGHT_PX);
			params.leftMargin = 0;
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			abLayout.addView(llTabAtBottom, params);
		}

		this.addContentView(abLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// This screen shows no back button; the tabs are its navigation.
		Button backButton = (Button) this.findViewById(R.id.backbtn);
		backButton.setVisibility(View.GONE);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// GPS LED image
		ledBitmaplayout = new RelativeLayout(this);
		ledBitmap = new ImageView(this);

		// Pins the indicator to the right edge, 44 px below the top.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, 44, 0, 0);

		ledBitmaplayout.addView(ledBitmap, params);
		addContentView(ledBitmaplayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The indicator image is set only when the user opted in to GPS and an event is in
		// progress; otherwise it stays blank.
		if (AppConstants.gpsOptInState == AppConstants.GPS_OPTINSTATE_YES) {
			if (programConfig.isEventInProgress) {
				setLedImage();
			}
		}

		if (!suppressTabBar) {
			// Must run before showTabbar, which reads tabImgPaths and tabTexts for the default
			// tabs and for icon fallbacks.
			setTabbarType();

			// Another layer of indirection for the corner cases:
			boolean isOverrideTab = (programConfig.overrideTabBarID != -1L && programConfig.overrideTabBarID != 0L);

			// Show tab at screen bottom:
			showTabbar(isOverrideTab);
		}
	}

	/**
	 * Picks the five fallback icons and labels from the application type. The two arrays are
	 * index-aligned with tabs 0 to 4, and any type other than MZA gets the TEAM set.
	 */
	public void setTabbarType() {
		int[] defaultTabTeamIcons = { R.drawable.scoreboard_icon, R.drawable.news_icon, R.drawable.team_icon, R.drawable.search_icon,
				R.drawable.more_icon };
		String[] defaultTabTeamText = { getResources().getString(R.string.strLive), getResources().getString(R.string.strNews),
				getResources().getString(R.string.strTeam), getResources().getString(R.string.strSearch),
				getResources().getString(R.string.strMore) };

		int[] defaultTabMZAIcons = { R.drawable.tours_icon, R.drawable.news_icon, R.drawable.exhibit_icon, R.drawable.search_icon,
				R.drawable.more_icon };
		String[] defaultTabMZAText = { getResources().getString(R.string.strTours), getResources().getString(R.string.strNews),
				getResources().getString(R.string.strExhibit), getResources().getString(R.string.strSearch),
				getResources().getString(R.string.strMore) };

		int type = this.getTabbarType();

		switch (type) {
			case TabbarType.TAB_BAR_TYPE_TEAM:
				tabImgPaths = defaultTabTeamIcons;
				tabTexts = defaultTabTeamText;
				break;
			case TabbarType.TAB_BAR_TYPE_MZA:
				tabImgPaths = defaultTabMZAIcons;
				tabTexts = defaultTabMZAText;
				break;
			default:
				tabImgPaths = defaultTabTeamIcons;
				tabTexts = defaultTabTeamText;
				break;
		}
	}

	/**
	 * Loads the guide background image for the current program or, failing that, the first parent
	 * program of the organization that has one, and fit-scales it to the display. Returns the
	 * drawable from the latest successful load, which stays null, or the earlier image, when no
	 * file path is found.
	 */
	public Drawable guideWatermarkDrawable() {
		DictionaryEntry[][] Guidewatermark = DatabaseHelper.get("select GuideBackgroundImageFN from CM_PROGRAM where ProgramID ="
				+ appData.activeProgramID);

		// The first query only decides whether the active program has its own guide image; the
		// image name itself is read again using getProgramId().
		if (Guidewatermark != null) {
			if (Guidewatermark[0][0].value != null) {
				DictionaryEntry[][] v = DatabaseHelper.get("select GuideBackgroundImageFN from CM_PROGRAM where ProgramID ="
						+ appData.getProgramId());
				if (v != null && v.length > 0) {
					if (v[0][0].value != null) {
						String imagePath = null;
						DLImage dli = new DLImage(TabBar.this);
						imagePath = dli.getPath(v[0][0].value.toString());
						if (imagePath != null) {
							bmp3 = ImageTools.recycle(bmp3);
							BitmapFactory.Options options = new BitmapFactory.Options();
							// RGB_565 uses two bytes per pixel instead of four, halving the memory
							// of the decoded image, and has no alpha channel.
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							bmp3 = BitmapFactory.decodeFile(imagePath, options);
							int height = bmp3.getHeight();
							int width = bmp3.getWidth();
							float HEIGHT = ScreenDims.DEVICE_DISPLAY_HEIGHT;
							float WIDTH = ScreenDims.DEVICE_DISPLAY_WIDTH;
							float y;
							// Fit-inside scaling uses the smaller of the two screen-to-image
							// ratios so both sides fit. For example, a 320x480 image on a 480x800
							// screen compares 800/480=1.67 with 480/320=1.5, so y=1.5 and the
							// result is 480x720.
							if (HEIGHT / height > WIDTH / width) {
								y = WIDTH / width;
							}
							else {
								y = HEIGHT / height;
							}
							height = (int) (height * y);
							width = (int) (width * y);
							guideWaterMarkImg = null;
							guideWaterMarkImg = Bitmap.createScaledBitmap(bmp3, width, height, true);
							GuidewaterImage = new BitmapDrawable(guideWaterMarkImg);
						}
					}
				}
			}
			else {
				// Fallback: a parent program of the same organization whose guide image is not
				// null; the first row returned is used.
				DictionaryEntry[][] parentGuideWatermark = DatabaseHelper.get("select GuideBackgroundImageFN from CM_PROGRAM where IsParentProgram=1 and GuideBackgroundImageFN IS NOT NULL and OrganizationID ="
						+ appData.appSettings.getOrganizationID());
				if (parentGuideWatermark != null && parentGuideWatermark[0][0].value != null) {
					String imagePath = null;
					DLImage dli = new DLImage(TabBar.this);
					imagePath = dli.getPath(parentGuideWatermark[0][0].value.toString());
					if (imagePath != null) {
						bmp3 = ImageTools.recycle(bmp3);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						bmp3 = BitmapFactory.decodeFile(imagePath, options);
						int height = bmp3.getHeight();
						int width = bmp3.getWidth();
						float HEIGHT = ScreenDims.DEVICE_DISPLAY_HEIGHT;
						float WIDTH = ScreenDims.DEVICE_DISPLAY_WIDTH;
						float y;
						if (HEIGHT / height > WIDTH / width) {
							y = WIDTH / width;
						}
						else {
							y = HEIGHT / height;
						}
						height = (int) (height * y);
						width = (int) (width * y);
						guideWaterMarkImg = null;
						guideWaterMarkImg = Bitmap.createScaledBitmap(bmp3, width, height, true);
						GuidewaterImage = new BitmapDrawable(guideWaterMarkImg);
					}
				}
			}
		}
		return GuidewaterImage;
	}

	/**
	 * Only finds the base frame again and lowers its minimum height to 55 px; its background
	 * drawable is left as it is.
	 */
	public void clearFLMainBackground() {
		flMain = (FrameLayout) this.findViewById(R.id.myBaseLayout);
		flMain.setMinimumHeight(55);
	}

	/**
	 * Chooses an image path from the background kind, decodes the file, fit-scales it to the
	 * display and sets it on either the relative layout or the base frame. A missing path gives a
	 * plain white background instead.
	 */
	public void drawMainBackground(int type, boolean useRelativeLayout) {
		flMain = (FrameLayout) this.findViewById(R.id.myBaseLayout);
		// The frame is stretched to the display height and made transparent first, so a failed
		// decode below leaves it transparent.
		flMain.setMinimumHeight(ScreenDims.DEVICE_DISPLAY_HEIGHT);
		flMain.setBackgroundColor(Color.TRANSPARENT);
		flMain.setVisibility(View.VISIBLE);

		String imagePath = null;

		switch (type) {
			case PAGEBACKGROUNDTYPE_SUPPRESS_IMAGE:
				break;

			case PAGEBACKGROUNDTYPE_BACKGROUND_IMAGE:
				imagePath = ProgramRow.getProgramBackgroundImagePath(this, appData.activeProgramID, appData.appSettings.getOrganizationIDAsLong());
				break;

			case PAGEBACKGROUNDTYPE_GUIDE_BACKGROUND_IMAGE:
				imagePath = ProgramRow.getProgramGuideBackgroundImagePath(this, appData.activeProgramID, appData.appSettings.getOrganizationIDAsLong());
				break;

			case PAGEBACKGROUNDTYPE_CUSTOM_IMAGEFN:
			case PAGEBACKGROUNDTYPE_TABMENU_BACKGROUND_IMAGE:
			case PAGEBACKGROUNDTYPE_SUBMENU_BACKGROUND_IMAGE:
				// There is no break when the custom image is missing: control falls through to the
				// watermark case, so these kinds fall back to the program watermark.
				if (customBackgroundImageFN != null) {
					DLImage dli = new DLImage(TabBar.this);
					imagePath = dli.getPath(customBackgroundImageFN);
				}
				if (imagePath != null) {
					break;
				}

			case PAGEBACKGROUNDTYPE_WATERMARK_IMAGE:
			default:
				imagePath = ProgramRow.getProgramWatermarkImagePath(this, appData.activeProgramID, appData.appSettings.getOrganizationIDAsLong());
				break;
		}

		if (imagePath == null) {
			flMain.setBackgroundColor(Color.WHITE);
		}
		else {
			try {
				bmp1 = ImageTools.recycle(bmp1);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				bmp1 = BitmapFactory.decodeFile(imagePath, options);
				int height = bmp1.getHeight();
				int width = bmp1.getWidth();
				float HEIGHT = ScreenDims.DEVICE_DISPLAY_HEIGHT;
				float WIDTH = ScreenDims.DEVICE_DISPLAY_WIDTH;
				float y;
				if (HEIGHT / height > WIDTH / width) {
					y = WIDTH / width;
				}
				else {
					y = HEIGHT / height;
				}
				// Scaling through a Matrix in createBitmap keeps the aspect ratio, using the same
				// fit rule as guideWatermarkDrawable.
				Matrix matr = new Matrix();
				matr.postScale(y, y);
				bmpwatermark = null;
				bmpwatermark = Bitmap.createBitmap(bmp1, 0, 0, width, height, matr, true);
				BitmapDrawable watermarkImage = new BitmapDrawable(bmpwatermark);

				// useRelativeLayout is true for top-level tab pages, which put the image on the
				// inner relative layout and make that layout visible.
				if (useRelativeLayout) {
					RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout);
					rl.setVisibility(View.VISIBLE);
					rl.setBackgroundDrawable(watermarkImage);
				}
				else {
					flMain.refreshDrawableState();
					flMain.setBackgroundDrawable(watermarkImage);
				}
			}
			catch (Exception ex) {
			}
		}
	}

	/**
	 * Builds the bottom tabs. With an override tab bar ID, it loads that bar's tab rows in
	 * TargetSequence order into appData.mTabVector and builds one view per row. If no rows load,
	 * or there is no override, it builds the five default tabs instead. Each tab view gets the id
	 * index+1, which the click handlers turn back into the tab index.
	 */
	public void showTabbar(boolean isOverrideTab) {
		// The default width splits the display into five, so 480 px gives 96 px per tab; it is
		// recomputed below from the number of loaded tabs.
		tabWidth = ScreenDims.DEVICE_DISPLAY_WIDTH / 5;
		CTab tempTab;

		if (isOverrideTab) {

			AppConstants.useDefaultTabbar = false;

			// Cleared before parsing so that a null vector afterwards means no tab rows loaded.
			appData.mTabVector = null;

			DictionaryEntry[][] tabData = DatabaseHelper.get("SELECT * FROM CM_TAB WHERE ORGANIZATIONID = "
					+ appData.appSettings.getOrganizationID() + " AND TabBarID=" + programConfig.overrideTabBarID
					+ " ORDER BY TargetSequence");

			// The parser's result is read back from appData.mTabVector, not from this object.
			new TabDatabaseParser(tabData);

			int numTabs = 0;

			if (null != appData.mTabVector) {
				for (int i = 0; i < appData.mTabVector.size(); i++) {
					tempTab = appData.mTabVector.elementAt(i);
					if (tempTab != null) {
						numTabs++;

						// For the two organization IDs listed, each tab's description is replaced
						// by the program title, which then becomes the page subtitle.
						if (appData.appSettings.getOrganizationIDAsLong() == 1312438L
								|| appData.appSettings.getOrganizationIDAsLong() == 1683944L) {
							tempTab.targetDescription = programConfig.targetProgramTitle;
						}
					}
				}

				// Tabs share the width equally; for example, four tabs on a 480 px display are 120
				// px each.
				tabWidth = ScreenDims.DEVICE_DISPLAY_WIDTH / numTabs;

				llTabArray = new LinearLayout[appData.mTabVector.size()];

				for (int i = 0; i < appData.mTabVector.size(); i++) {
					llTabArray[i] = new LinearLayout(TabBar.this);
					llTabArray[i].setOrientation(LinearLayout.VERTICAL);
					llTabArray[i].setGravity(Gravity.CENTER);
					llTabArray[i].setId(i + 1);

					cTab = appData.mTabVector.elementAt(i);

					ivTab = new ImageView(TabBar.this);

					String unselectedImagePath = null;

					if (cTab.unselectedTabImageFN != null) {
						DLImage dli = new DLImage(TabBar.this);
						unselectedImagePath = dli.getPath(cTab.unselectedTabImageFN);
					}

					// A tab with its own unselected image shows only that image, stretched to
					// exactly tabWidth x TAB_HEIGHT_PX with no label; otherwise it shows an icon
					// plus a text label.
					if (unselectedImagePath != null) {
						createTabImageBitmap(unselectedImagePath);
						ivTab.setImageBitmap(bmpTab);
						llTabArray[i].addView(ivTab, new ViewGroup.LayoutParams(tabWidth, ScreenDims.TAB_HEIGHT_PX));
					}
					else {
						llTabArray[i].setPadding(0, 5, 0, 0);

						String iconPath = cTab.icon;

						// A per-tab icon file is fit into TAB_WIDTH_PX x 30 and recolored gray for
						// the unselected state. Without one, the built-in icon at the same index
						// is used, so tabImgPaths needs at least as many entries as there are
						// tabs.
						if (iconPath != null) {
							createIconBitmap(iconPath);
							bmpTab1 = ImageTools.recycle(bmpTab1, bmpTab);
							bmpOut = ImageTools.replaceImageColor(bmpTab, Color.GRAY);
							ivTab.setImageBitmap(bmpOut);
						}
						else {
							ivTab.setImageResource(tabImgPaths[i]);
						}

						llTabArray[i].addView(ivTab, new ViewGroup.LayoutParams(ScreenDims.TAB_WIDTH_PX, 30));
					}

					llTabAtBottom.setPadding(0, 0, 0, 0);

					// Labelled tabs give the bar 3 px of vertical padding, while image-only tabs
					// reset it to 0 above, so the last tab built decides the bar padding.
					if (unselectedImagePath == null) {
						TextView tvTitle = new TextView(TabBar.this);
						tvTitle.setText(cTab.targetTitle);
						tvTitle.setTextSize(9);
						tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
						tvTitle.setTextColor(Color.GRAY);
						llTabArray[i].addView(tvTitle, new ViewGroup.LayoutParams(wc, wc));

						llTabAtBottom.setPadding(0, 3, 0, 3);
					}

					llTabAtBottom.addView(llTabArray[i], new ViewGroup.LayoutParams(tabWidth, wc));

					llTabArray[i].setOnClickListener(new View.OnClickListener() {

						// Resets navigation to the top-level menu of the tapped tab, then rebuilds
						// the page with that tab's title, description, style, banner and format.
						public void onClick(View v) {
							synchronized (this) {
								clearSubMenuState();

								// Scrolls to the top now and again 400 ms later; the delayed run
								// happens after showGPMenuPage below has rebuilt the content on
								// this same thread.
								sv.scrollTo(0, 0);
								sv.bringChildToFront(ivBanner);

								Runnable runnable = new Runnable() {
									public void run() {
										sv.scrollTo(0, 0);
									}
								};
								Handler handler = new Handler();

								// View ids were set to index+1, so subtracting 1 gives the tab's
								// position in mTabVector and the static tabIndex that
								// showGPMenuPage reads.
								TabId = v.getId();
								tabIndex = TabId - 1;

								CTab objcTab = appData.mTabVector.elementAt(TabId - 1);

								handler.postDelayed(runnable, 400);

								isScrollEnabled = true;

								CurrentTitle = objcTab.targetTitle;
								CurrentSubtitle = objcTab.targetDescription;

								// Set before showGPMenuPage so the page uses the tab's own format
								// rather than the one left over from the previous page.
								menuFormatType = MenuFormatType.convertTabMFT2MenuFormatType(objcTab.menuFormatType);

								showGPMenuPage(tabIndex, 0l, objcTab.targetTitle, objcTab.targetDescription, objcTab.menuItemStyle,
										objcTab.showBanner, objcTab.bannerID, objcTab.suppressTitleSubtitleText);
							}
						}

					});

				}

				// First display only: shows the page for the current static tabIndex and clears
				// the flag, so tab bars built later while the flag is false do not repeat it.
				if (showTabMenu) {
					showTabMenu = false;

					clearSubMenuState();

					CTab firstctab = appData.mTabVector.elementAt(tabIndex);

					CurrentTitle = firstctab.targetTitle;
					CurrentSubtitle = firstctab.targetDescription;

					TabId = 1;
					menuFormatType = MenuFormatType.convertTabMFT2MenuFormatType(firstctab.menuFormatType);

					showGPMenuPage(tabIndex, 0l, firstctab.targetTitle, firstctab.targetDescription, firstctab.menuItemStyle, firstctab.showBanner,
							firstctab.bannerID, firstctab.suppressTitleSubtitleText);
				}
			}
			else {
				showDefaultTabbar();
			}
		}
		else {
			showDefaultTabbar();
		}
	}

	/**
	 * Decodes an icon file into bmpTab1 and fits it inside TAB_WIDTH_PX x 30 using the smaller
	 * ratio, storing the result in bmpTab. For example, with TAB_WIDTH_PX at 64, a 60x60 icon
	 * gives 30/60=0.5 against 64/60=1.07, so it becomes 30x30.
	 */
	private void createIconBitmap(String iconPath) {
		int scaleWidth, scaleHeight;

		bmpTab = ImageTools.recycle(bmpTab);
		bmpTab1 = ImageTools.recycle(bmpTab1);

		bmpTab1 = BitmapFactory.decodeFile(iconPath);
		int height = bmpTab1.getHeight();
		int width = bmpTab1.getWidth();
		float HEIGHT = 30, WIDTH = ScreenDims.TAB_WIDTH_PX;
		float y;
		if (HEIGHT / height > WIDTH / width) {
			y = WIDTH / width;
		}
		else {
			y = HEIGHT / height;
		}

		scaleHeight = (int) (height * y);
		scaleWidth = (int) (width * y);

		bmpTab = Bitmap.createScaledBitmap(bmpTab1, scaleWidth, scaleHeight, true);
	}

	/**
	 * Decodes a full tab image and stretches it to tabWidth x TAB_HEIGHT_PX without keeping its
	 * aspect ratio, so showTabbar must already have set tabWidth.
	 */
	private void createTabImageBitmap(String imagePath) {
		bmpTab1 = BitmapFactory.decodeFile(imagePath);
		bmpTab = Bitmap.createScaledBitmap(bmpTab1, tabWidth, ScreenDims.TAB_HEIGHT_PX, true);
	}

	/**
	 * Builds five built-in tabs from tabImgPaths and tabTexts and sets useDefaultTabbar, so that
	 * showActiveTab and showHighlightedTab use the built-in icons rather than tab rows.
	 */
	public void showDefaultTabbar() {
		int llTopWidth;

		// Above 320 px each tab gets a fifth of the width (480 px gives 96); at 320 px or less the
		// tabs wrap their content.
		if (ScreenDims.DEVICE_DISPLAY_WIDTH > 320) {
			llTopWidth = ScreenDims.DEVICE_DISPLAY_WIDTH / 5;
		}
		else {
			llTopWidth = wc;
		}
		AppConstants.useDefaultTabbar = true;
		llTabArray = new LinearLayout[5];

		ImageView ivTab;

		for (int i = 0; i < 5; ++i) {
			llTabArray[i] = new LinearLayout(TabBar.this);
			llTabArray[i].setOrientation(LinearLayout.VERTICAL);
			llTabArray[i].setGravity(Gravity.CENTER);
			llTabArray[i].setPadding(0, 5, 0, 0);
			ivTab = new ImageView(TabBar.this);
			ivTab.setImageResource(tabImgPaths[i]);

			llTabArray[i].setId(i + 1);
			llTabArray[i].setOnClickListener(new View.OnClickListener() {

				// Default tabs have no database row, so the page gets only the label as its title,
				// with no subtitle, style or banner. Format 0 makes showGPMenuPage derive the
				// format from the tab it resolves.
				public void onClick(View v) {
					clearSubMenuState();

					int TabId = v.getId();
					tabIndex = TabId - 1;
					CurrentTitle = tabTexts[tabIndex];

					menuFormatType = 0;

					showGPMenuPage(tabIndex, 0l, CurrentTitle, null, null, false, 0l, false);
				}

			});

			// Icons get a fixed slot 64 px wide. The label becomes child 1, which showActiveTab
			// and showHighlightedTab recolor.
			llTabArray[i].addView(ivTab, new ViewGroup.LayoutParams(64, wc));

			TextView tvTitle1 = new TextView(TabBar.this);
			tvTitle1.setText(tabTexts[i]);
			tvTitle1.setTextSize(9);
			tvTitle1.setTypeface(Typeface.DEFAULT_BOLD);
			tvTitle1.setTextColor(Color.GRAY);
			llTabArray[i].addView(tvTitle1, new ViewGroup.LayoutParams(wc, wc));

			llTabAtBottom.addView(llTabArray[i], new ViewGroup.LayoutParams(llTopWidth, wc));
		}

		if (showTabMenu) {
			showTabMenu = false;

			clearSubMenuState();

			CurrentTitle = tabTexts[tabIndex];

			TabId = 1;
			menuFormatType = 0;
			showGPMenuPage(tabIndex, 0l, CurrentTitle, null, null, false, 0l, false);
		}

	}

	/**
	 * Gives every tab but the chosen one its unselected look, then calls showHighlightedTab for
	 * the chosen one. Child 0 of each tab view is its image and child 1, when present, its label;
	 * image-only tabs have no child 1.
	 */
	public void showActiveTab(int myTabIndex) {
		if (!AppConstants.useDefaultTabbar) {
			// Only the first five loaded tabs are restyled, even if more were built.
			for (int i = 0; i < appData.mTabVector.size() && i < 5; ++i) {
				llTabArray[i].setBackgroundColor(Color.BLACK);
				if (i != myTabIndex) {
					obj = appData.mTabVector.elementAt(i);

					String unselectedImagePath = null;

					if (obj.unselectedTabImageFN != null) {
						DLImage dli = new DLImage(TabBar.this);
						unselectedImagePath = dli.getPath(obj.unselectedTabImageFN);
					}

					if (unselectedImagePath != null) {
						createTabImageBitmap(unselectedImagePath);
						((ImageView) llTabArray[i].getChildAt(0)).setImageBitmap(bmpTab);
					}
					else {
						iconPath = obj.icon;

						// The icon file or built-in icon is decoded again on each call and
						// recolored gray for the unselected state.
						if (iconPath != null) {
							focusImage = BitmapFactory.decodeFile(iconPath);
						}
						else {
							focusImage = BitmapFactory.decodeResource(TabBar.this.getApplicationContext().getResources(), tabImgPaths[i]);
						}

						bmpOut = ImageTools.replaceImageColor(focusImage, Color.GRAY);
						focusImage = ImageTools.recycle(focusImage, bmpOut);

						((ImageView) llTabArray[i].getChildAt(0)).setImageBitmap(bmpOut);

						if (llTabArray[i].getChildAt(1) != null) {
							((TextView) llTabArray[i].getChildAt(1)).setTextColor(Color.GRAY);
						}
					}
				}
			}
		}
		else {
			for (int i = 0; i < 5; ++i) {

				llTabArray[i].setBackgroundColor(Color.BLACK);
				if (i != myTabIndex) {
					focusImage = BitmapFactory.decodeResource(TabBar.this.getApplicationContext().getResources(), tabImgPaths[i]);

					bmpOut = ImageTools.replaceImageColor(focusImage, Color.GRAY);
					focusImage = ImageTools.recycle(focusImage, bmpOut);

					((ImageView) llTabArray[i].getChildAt(0)).setImageBitmap(bmpOut);
					((TextView) llTabArray[i].getChildAt(1)).setTextColor(Color.GRAY);
				}
			}
		}

		showHighlightedTab(myTabIndex);
	}

	/**
	 * Gives the chosen tab a rounded bg_img background and a white icon and label. A tab with its
	 * own selected image shows that stretched image and returns early, leaving its label color
	 * untouched. Otherwise the tab's icon file, or the built-in icon for that index, is recolored
	 * white.
	 */
	public void showHighlightedTab(int myTabIndex) {
		roundedBitmap = ImageTools.getRoundedCornerBitmap(BitmapFactory.decodeResource(TabBar.this.getApplicationContext().getResources(),
				R.drawable.bg_img), 3);
		llTabArray[myTabIndex].setBackgroundDrawable(new BitmapDrawable(roundedBitmap));

		boolean showDefaultTabIcon = true;

		if (!AppConstants.useDefaultTabbar) {
			obj = appData.mTabVector.elementAt(myTabIndex);

			String selectedImagePath = null;

			if (obj.selectedTabImageFN != null) {
				DLImage dli = new DLImage(TabBar.this);
				selectedImagePath = dli.getPath(obj.selectedTabImageFN);
			}

			if (selectedImagePath != null) {
				createTabImageBitmap(selectedImagePath);
				((ImageView) llTabArray[myTabIndex].getChildAt(0)).setImageBitmap(bmpTab);
				return;
			}
			else {
				iconPath = obj.icon;

				if (iconPath != null) {
					createIconBitmap(iconPath);
					bmpTab1 = ImageTools.recycle(bmpTab1, bmpTab);
					bmpOut = ImageTools.replaceImageColor(bmpTab, Color.WHITE);
					showDefaultTabIcon = false;
				}

			}
		}
		if (showDefaultTabIcon) {
			focusImage = BitmapFactory.decodeResource(TabBar.this.getApplicationContext().getResources(), tabImgPaths[myTabIndex]);

			bmpOut = ImageTools.replaceImageColor(focusImage, Color.WHITE);
			focusImage = ImageTools.recycle(focusImage, bmpOut);
		}

		((ImageView) llTabArray[myTabIndex].getChildAt(0)).setImageBitmap(bmpOut);
		if (llTabArray[myTabIndex].getChildAt(1) != null) {
			((TextView) llTabArray[myTabIndex].getChildAt(1)).setTextColor(Color.WHITE);
		}
	}

	/**
	 * Both methods guard against the null bar left when suppressTabBar is set.
	 */
	protected void hideTabBar() {
		if (llTabAtBottom != null) {
			llTabAtBottom.setVisibility(View.GONE);
		}
	}

	protected void revealTabBar() {
		if (llTabAtBottom != null) {
			llTabAtBottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the page header: banner, tab highlight, title row and subtitle row. The title and
	 * subtitle views are recreated on each call because both rows are emptied first.
	 */
	public void showPageHeaderBannerTabbarEtc(int myTabIndex, String title, String desc, boolean showBanner, long chosenBannerID,
			boolean suppressTitleSubtitleText) {
		String defaultSubtitle = "Please choose one";
		roundedBitmap = ImageTools.getRoundedCornerBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_img), 3);

		llTabArray[myTabIndex].getParent();

		super.showBannerForThisScreen(showBanner, chosenBannerID);

		showActiveTab(myTabIndex);

		rlTitle = (RelativeLayout) findViewById(R.id.titlay);
		rlTitle.removeAllViews();

		// With several programs, an invisible 80x40 button holds space at the left and the title
		// is the display width minus 170 px wide, so 480 px gives 310 px. The program button, when
		// shown, sits at the right at 90x35.
		if (appData.multipleProgramsPresent) {
			Button ProgramDetails = new Button(TabBar.this);
			ProgramDetails.setVisibility(View.INVISIBLE);

			rlTitle.addView(ProgramDetails, new ViewGroup.LayoutParams(80, 40));
			tvTitle = new TextView(TabBar.this);
			tvTitle.setTextColor(Textcolor);
			tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			tvTitle.setTextSize(24);
			rlTitle.addView(tvTitle, new ViewGroup.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH + 150 - 320, wc));

			Button selectProgramBtn = new Button(TabBar.this);

			if (showMultiProgramButton(selectProgramBtn)) {
				// At the right end, so that it does not cover the title at the left.
				RelativeLayout.LayoutParams programBtnParams = new RelativeLayout.LayoutParams(90, 35);
				programBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rlTitle.addView(selectProgramBtn, programBtnParams);
			}
		}
		else {
			rlTitle.setGravity(Gravity.CENTER);
			tvTitle = new TextView(TabBar.this);
			tvTitle.setTextColor(Textcolor);
			tvTitle.setTextSize(24);
			rlTitle.addView(tvTitle);
		}

		MiscFormatter f = new MiscFormatter();
		f.formatTitle(tvTitle, title, suppressTitleSubtitleText, 0);
		tvTitle.setGravity(Gravity.CENTER);

		rlSubtitle = (RelativeLayout) findViewById(R.id.subtitlay);
		rlSubtitle.removeAllViews();

		// The subtitle row is hidden when suppressSubtitleLine is set or there is no description;
		// showGPMenuPage resets that flag to false before each page.
		if (!suppressSubtitleLine && desc != null) {
			rlSubtitle.setVisibility(View.VISIBLE);
			rlSubtitle.setGravity(Gravity.CENTER);
			tvSubtitle = new TextView(TabBar.this);
			tvSubtitle.setTextColor(Textcolor);
			tvSubtitle.setTextSize(18);
			tvSubtitle.setGravity(Gravity.CENTER);
			f.formatSubtitle(tvSubtitle, desc == null ? defaultSubtitle : desc, suppressTitleSubtitleText);
			rlSubtitle.addView(tvSubtitle);
		}
		else {
			rlSubtitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Styles the button and lets MiscFormatter set its text; the returned mode decides the click
	 * action and whether the caller adds the button. Returns false for an unknown mode, or for the
	 * home mode when the parent program is already active.
	 */
	public boolean showMultiProgramButton(Button selectProgramBtn) {
		selectProgramBtn.setBackgroundResource(R.drawable.programsbtn);
		selectProgramBtn.setTextColor(Color.WHITE);
		boolean showButton = true;
		MiscFormatter fmt = new MiscFormatter();
		switch (fmt.setSelectProgramBtnText(selectProgramBtn)) {
			case MiscFormatter.PROGRAM_BUTTON_TEXT_HOME:
				// Already on the parent program: a home button would lead nowhere new, so it is
				// not shown.
				if (CApplicationData.getInstance().activeProgramID == CApplicationData.getInstance().parentProgramID) {
					showButton = false;
					break;
				}
				selectProgramBtn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Switches to the parent program, reloads its program row and stores it as
						// the startup program in XCO_SYSTEM, then restarts this activity with the
						// first tab shown.
						CApplicationData.getInstance().activeProgramID = CApplicationData.getInstance().parentProgramID;
						new ProgramDatabaseParser(DatabaseHelper.get("SELECT * FROM CM_PROGRAM where programID ="
								+ CApplicationData.getInstance().parentProgramID));

						String updateStartUpProgramID = "StartUpProgramID=" + CApplicationData.getInstance().parentProgramID;
						DatabaseHelper.updateTableValues("XCO_SYSTEM", updateStartUpProgramID, " WHERE SystemID=1");

						showTabMenu = true;
						tabIndex = 0;
						AppConstants.isHostedHtml = true;
						finish();
						Intent intent = new Intent(TabBar.this, TabBar.class);
						startActivity(intent);
					}
				});
				break;
			case MiscFormatter.PROGRAM_BUTTON_TEXT_NORMAL:
				selectProgramBtn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(TabBar.this, SelectProgramMenuItem.class);
						startActivity(intent);
						TabBar.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

					}
				});
				break;
			default:
				showButton = false;
				break;
		}
		return showButton;
	}

	/**
	 * For formats 1, 3 and 5, the scroll view is scrolled to the top and given a bottom margin of
	 * 105 px with a banner or 55 px without. In every format the middle list is then emptied and
	 * set to fill its parent, ready for new rows.
	 */
	public void setupMiddleScrollArea(boolean showBanner) {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		if (menuFormatType == 1 || menuFormatType == 3 || menuFormatType == 5) {
			sv.scrollTo(0, 0);

			Log.e(TAG, "DEBUG: Setup middle scoll area, showBanner:" + showBanner);
			params = new RelativeLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, showBanner ? 105 : 55);
			sv.setLayoutParams(params);
		}

		if (llMiddle.getChildCount() != 0) {
			llMiddle.removeAllViews();
		}

		llMiddle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * Empties and hides every container a previous page may have filled (the web view, web
	 * settings, second middle area and middle list), hides the top banner image and removes the
	 * intro layout's background, so each new page starts from a blank area.
	 */
	public void clearWebViewsEtc() {
		LinearLayout llWebview = (LinearLayout) findViewById(R.id.llOnlyForWebView);
		llWebview.removeAllViews();
		llWebview.setVisibility(View.GONE);

		RelativeLayout llWebSettings = (RelativeLayout) findViewById(R.id.webSettings);
		if (llWebSettings.getChildCount() != 0) {
			llWebSettings.removeAllViews();
		}
		llWebview.setVisibility(View.GONE);

		LinearLayout llMiddleNew = (LinearLayout) findViewById(R.id.llMiddleNew);
		if (llMiddleNew.getChildCount() != 0) {
			llMiddleNew.removeAllViews();
		}
		llMiddleNew.setVisibility(View.GONE);

		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.removeAllViews();

		ImageView top = (ImageView) findViewById(R.id.showBannerTop);
		top.setVisibility(View.GONE);

		LinearLayout ll = (LinearLayout) findViewById(R.id.IntropageLayout);
		ll.setBackgroundDrawable(null);
	}

	/**
	 * Decodes an image and stretches it over the usable area: the full display width by the
	 * display height minus the status bar, the tab bar and, if preserveSpaceForBanner is set, the
	 * banner. As a background it also clears the header rows, records the image-menu scale factors
	 * and sets the image on the middle list; as a foreground it is shown in ivForegroundImage. A
	 * null path does nothing.
	 */
	public void showImageMenuXground(String imagePath, boolean preserveSpaceForBanner, boolean isBackground, boolean clearTitleSubtitle) {

		if (imagePath != null) {
			if (isBackground) {
				rlTitle = (RelativeLayout) findViewById(R.id.titlay);
				rlTitle.removeAllViews();
				rlSubtitle = (RelativeLayout) findViewById(R.id.subtitlay);
				rlSubtitle.removeAllViews();

				// The scroll view fills its parent with no margins so the background covers the
				// whole area.
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				params.setMargins(0, 0, 0, 0);
				sv.setLayoutParams(params);

				Log.e(TAG, "DEBUG: show image background");
			}

			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				bmp1 = BitmapFactory.decodeFile(imagePath, options);
				int imageHeight = bmp1.getHeight();
				int imageWidth = bmp1.getWidth();
				int iActualHeight = ScreenDims.DEVICE_DISPLAY_HEIGHT - ScreenDims.STATUS_BAR_HEIGHT_PX - ScreenDims.TAB_HEIGHT_PX
						- (preserveSpaceForBanner ? ScreenDims.BANNER_HEIGHT_PX : 0);
				float fActualHeight = (float) iActualHeight;
				float actualWidth = ScreenDims.DEVICE_DISPLAY_WIDTH;

				if (isBackground) {
					// Scale from 320-unit coordinates to screen pixels, so a 480 px display gives
					// 1.5. The Y factor divides the usable height by the image height, or by half
					// of it for images 640 wide; for example, a usable 700 px and a 640x960 image
					// give 700/480=1.46.
					imageMenuScaleX = actualWidth / 320.0F;

					// Double-width (640 px) images are scaled against half their height
					imageMenuScaleY = fActualHeight / (imageWidth == 640 ? (imageHeight / 2) : imageHeight);
				}

				// Unlike the fit rule in drawMainBackground, X and Y are scaled separately, so the
				// image fills the usable area exactly and its proportions may change.
				float imageScaleX = actualWidth / imageWidth;
				float imageScaleY = fActualHeight / imageHeight;
				Matrix matr = new Matrix();
				matr.postScale(imageScaleX, imageScaleY);
				bmp2 = Bitmap.createBitmap(bmp1, 0, 0, imageWidth, imageHeight, matr, true);

				if (isBackground) {
					if (clearTitleSubtitle) {
						rlTitle.setVisibility(View.GONE);
						rlSubtitle.setVisibility(View.GONE);
					}

					// Keeps the top-left region of the scaled image that is the display width
					// across and the usable height tall.
					middleImagebg = Bitmap.createBitmap(bmp2, 0, 0, ScreenDims.DEVICE_DISPLAY_WIDTH, iActualHeight);
					BitmapDrawable convertedMiddleImage = new BitmapDrawable(middleImagebg);

					llMiddle.setBackgroundDrawable(convertedMiddleImage);

					if (appData.multipleProgramsPresent) {
						Button selectProgramBtn = new Button(TabBar.this);
						if (showMultiProgramButton(selectProgramBtn)) {

							FrameLayout fl = (FrameLayout) findViewById(R.id.myBaseLayout);
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(90, 35);
							lp.gravity = Gravity.RIGHT | Gravity.TOP;
							fl.addView(selectProgramBtn, lp);

						}
					}
				}
				else {
					// The foreground copy is made at the same size, cleared to transparent and
					// redrawn from bmp2. It is then padded at the bottom by the tab bar height,
					// plus the banner height when space is kept for one.
					foregroundBmp = Bitmap.createScaledBitmap(bmp2, ScreenDims.DEVICE_DISPLAY_WIDTH, iActualHeight, false);
					foregroundBmp.eraseColor(Color.TRANSPARENT);
					Canvas c = new Canvas(foregroundBmp);
					c.drawBitmap(bmp2, 0, 0, null);

					BitmapDrawable foregroundImage = new BitmapDrawable(foregroundBmp);

					this.ivForegroundImage.setVisibility(View.VISIBLE);
					this.ivForegroundImage.setPadding(0, 0, 0, ScreenDims.TAB_HEIGHT_PX + (preserveSpaceForBanner ? ScreenDims.BANNER_HEIGHT_PX : 0));
					this.ivForegroundImage.setImageDrawable(foregroundImage);

					LinearLayout llTemp = (LinearLayout) findViewById(R.id.IntropageLayout);
					llTemp.setGravity(Gravity.TOP);

					llTemp.setVisibility(View.INVISIBLE);
					llTemp.setVisibility(View.VISIBLE);
				}
			}

			catch (Exception e) {
				Log.e(TAG, "Exception =" + e.getMessage());
			}
		}
	}

	// Types above 58 and the listed unfinished types are not shown in menus
	private boolean isGPMenuItemTypeImplemented(int myGPMenuItemType) {
		// For example, 58 is accepted unless it is one of the listed types, while 59 and above are
		// always rejected; type 10 is listed by its number.
		boolean retval = false;

		if (myGPMenuItemType <= 58) {
			switch (myGPMenuItemType) {
				case GPMenuItemType.LISTOFSURVEYS_GEN:
				case 10:
				case GPMenuItemType.PHOTOSHARE_GEN:
				case GPMenuItemType.WAYFINDBYOBJPUBLICREF_GEN:
				case GPMenuItemType.SEARCHPLAYER_GEN:
				case GPMenuItemType.FINDAFRIEND_GEN:
					break;
				default:
					retval = true;
					break;
			}
		}
		return retval;
	}

	/**
	 * Builds one menu page. It resolves the tab and style, queries the page's menu items and drops
	 * types that are not shown. It then either runs a lone item of the listed types directly, or
	 * lays out the background, header and one touchable row per item in the chosen format. Finally
	 * it schedules a notification check one second later, even when no items were found. The
	 * caller must set tabIndex, isSubMenu, parentMenuItemID and menuFormatType first.
	 */
	public void showGPMenuPage(int myTabIndex, long htmlPageID, String Title, String Subtitle, String miStyle, boolean ShowBanner,
			long chosenBannerID, boolean suppressTitleSubtitleText) {
		boolean selectBannerForThisScreen;
		int titleColor;
		int rowHeight;
		int numMenuItems;
		int paddingTop, paddingBottom, paddingRight, paddingLeft;

		MenuItemStyle menuItemStyle;

		// The default tab bar has no tab rows; its pages use a blank tab's settings.
		cTab = (appData.mTabVector != null) ? appData.mTabVector.elementAt(tabIndex) : new CTab();

		// Top-level pages use the tab's style string; submenus use the one passed in.
		menuItemStyle = new MenuItemStyle(this, !isSubMenu ? cTab.menuItemStyle : miStyle);

		String imageMenuForegroundImagePath = null;
		Drawable buttonImageDrawable = null;

		String buttonBackgroundImagePath;
		int interButtonPadding = 0;
		XCOSystemRow sysRow = new XCOSystemRow();
		String upperImageFN = null;

		CHTMLPage htmlPage = null;

		// Zero means the caller chose no format, so the tab's stored format is converted and used.
		if (menuFormatType == 0) {
			menuFormatType = MenuFormatType.convertTabMFT2MenuFormatType(cTab.menuFormatType);
		}

		// A top-level page always takes its HTML page from the tab, ignoring the htmlPageID
		// argument; an id of 0 means no page.
		if (!isSubMenu) {
			htmlPageID = cTab.htmlPageID;
		}

		if (htmlPageID != 0l) {
			htmlPage = HTMLPageRow.getHTMLPage(htmlPageID);
		}

		currentMenuTitle = Title;
		currentMenuTabIndex = myTabIndex;
		suppressSubtitleLine = false;

		// The HTML page's background takes priority over the tab's, and a submenu without a page
		// keeps whatever background name was set last.
		if (htmlPage != null) {
			customBackgroundImageFN = htmlPage.backgroundImageFN;
		}
		else {
			if (!isSubMenu) {
				customBackgroundImageFN = cTab.backgroundImageFN;
			}
		}

		// Indices above 4 match no case and keep the table from the previous call.
		switch (myTabIndex) {
			case TAB_GPMENU_SCORESMENU:
				manyToManyTable = "CMTEAM_PROGRAM_SCORESMENU";
				break;

			case TAB_GPMENU_NEWSMENU:
				manyToManyTable = "CM_PROGRAM_NEWSMENU";
				break;

			case TAB_GPMENU_TEAMMENU:
				manyToManyTable = "CMTEAM_PROGRAM_TEAMMENU";
				break;

			case TAB_GPMENU_SEARCHMENU:
				manyToManyTable = "CM_PROGRAM_SEARCHMENU";
				break;

			case TAB_GPMENU_MOREMENU:
				manyToManyTable = "CM_PROGRAM_MOREMENU";
				break;
		}

		if (!isSubMenu) {
			showProgramTitleBackground(cTab.customTitleBackgroundImageFN);
		}
		String submenu;

		// Top-level pages list the items that have no parent, and a negative depth is clamped back
		// to 0. A top-level call with a positive depth, and every submenu call, lists the children
		// of parentMenuItemID instead.
		if (!isSubMenu) {
			if (subMenuStack <= 0) {
				submenu = "A.ParentGPMenuItemId IS NULL ";
				subMenuStack = 0;
			}
			else {
				CurrentTitle = Title;
				submenu = "A.ParentGPMenuItemId=" + parentMenuItemID;
			}
		}
		else {
			CurrentTitle = Title;
			submenu = "A.ParentGPMenuItemId=" + parentMenuItemID;
		}

		// The query keeps event type 1 always, and types 2 and 3 only while their event flags are
		// active. Effective dates are compared with today's local date, with a NULL bound leaving
		// that end open. Registration, store and option requirements filter items out unless the
		// system row says they are met, and type 50 is hidden from registered users. Rows sort by
		// TargetSequence, then title.
		sbMenuListqry = new StringBuffer();
		sbMenuListqry.append("select A.GPMenuItemID").append(", A.ParentGPMenuItemID").append(", A.TargetSequence").append(", ");

		sbMenuListqry.append("B.TargetTitle").append(", B.TargetDescription").append(", B.ThumbNailImageFN").append(", B.Type")
				.append(", B.SubType").append(", B.URL").append(", B.useEmbeddedBrowser").append(", B.Latitude").append(", B.Longitude")
				.append(",").append("B.List").append(", B.GuideID").append(", B.SurveyID").append(", B.MapSpan").append(", B.AudioID")
				.append(", B.MovieID").append(", B.EventType").append(", B.HTMLPageID").append(", B.BannerID").append(", B.ImageFN")
				.append(", B.StartSlideShow").append(", B.OnlyAllowFlickThru").append(", B.IncludeDefaultSounds").append(",")
				.append("B.CustomTitleBackgroundImageFN").append(", B.SuppressTitleSubtitleText").append(", B.SuppressSubtitleLine")
				.append(", B.ButtonBackgroundImageFN").append(", B.Color").append(", B.PresetProgramID").append(", B.IntroPageID")
				.append(", B.ObjectID").append(", B.RegistrationRequired").append(", B.BackgroundImageFN").append(", B.StoreSelectionRequired")
				.append(", B.OptionSelectionRequired").append(" FROM ").append(manyToManyTable).append(" A ").append(", CM_GPMENUITEM B")
				.append(" where " + submenu + " and A.GPMenuItemID = B.GPMenuItemID and ").append("ProgramID = ")
				.append(CApplicationData.getInstance().activeProgramID).append(" AND OrganizationID = ").append(appData.appSettings.getOrganizationID())
				.append(" AND (B.eventType=1 ").append(appData.isEventTypeInsideEventOnlyActive ? "OR B.eventType = 2 " : "")
				.append(appData.isEventTypeOutsideEventOnlyActive ? "OR B.eventType = 3" : "").append(")")
				.append(" and (B.EffectiveFromDate is NULL OR date(B.EffectiveFromDate) <= date('now', 'localtime')) AND (B.EffectiveToDate is NULL OR date(B.EffectiveToDate) >= date('now', 'localtime')) ")
				.append(sysRow.isUserRegistered ? "" : " AND B.RegistrationRequired=0 ")
				.append(sysRow.isUserRegistered ? " AND B.Type <>50 " : "")
				.append(sysRow.isStoreActive ? "" : " AND B.StoreSelectionRequired=0 ")
				.append(sysRow.isOptionSelected ? "" : " AND B.OptionSelectionRequired=0 ")
				.append(" order by TargetSequence, B.TargetTitle");

		DictionaryEntry[][] menuData = DatabaseHelper.get(sbMenuListqry.toString());

		if (menuData != null) {
			// Cleared so that a null list after parsing means nothing was parsed; the parser fills
			// appData.m_CGPMenuitem.
			appData.m_CGPMenuitem = null;

			new GPMenuItemDatabaseParser(menuData);

			if (appData.m_CGPMenuitem != null) {

				// Items of types that are not shown are removed in place. Stepping the index back
				// after a removal keeps the next element from being skipped: removing index 2 of
				// [a,b,c,d] moves d to index 2, which is then checked.
				for (int index = 0; index < appData.m_CGPMenuitem.size(); ++index) {

					objcgpmenu = appData.m_CGPMenuitem.elementAt(index);

					if (!isGPMenuItemTypeImplemented(objcgpmenu.type)) {
						appData.m_CGPMenuitem.remove(index);
						--index;
					}
				}

				numMenuItems = appData.m_CGPMenuitem.size();

				// objcgpmenu keeps the first item for the single-item check below.
				if (numMenuItems > 0) {
					objcgpmenu = appData.m_CGPMenuitem.elementAt(0);
				}

				// The previous page is cleared before anything new is drawn.
				clearWebViewsEtc();

				sv = (ScrollView) findViewById(R.id.sv);
				sv.setVisibility(View.VISIBLE);
				ivForegroundImage.setVisibility(View.GONE);

				clearBanners();

				selectBannerForThisScreen = selectBannerForThisScreen(ShowBanner, chosenBannerID);
				// A top-level page with exactly one item of these listed types skips the list and
				// runs the item with isTabWithSingleMenuItem set. Several item types then finish
				// this screen, reuse a running activity or change the transition.
				if (!isSubMenu
						&& numMenuItems == 1
						&& (objcgpmenu.type == 32
								|| objcgpmenu.type == 33
								|| objcgpmenu.type == 36
								|| objcgpmenu.type == 45
								|| objcgpmenu.type == 48
								|| objcgpmenu.type == 50)) {

					// A tab holding just one item of these types opens it directly
					executeGPMenuItem(objcgpmenu, CurrentTitle, myTabIndex, true);
				}
				else {
					llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
					llMiddle.setGravity(Gravity.CENTER_VERTICAL);
					llMiddle.setBackgroundColor(Color.TRANSPARENT);
					isScrollEnabled = true;

					// Image-menu format, which needs a background, a button image and a button
					// area on the tab. The background is drawn first because doing so sets the
					// scale factors used to place the buttons.
					if (menuFormatType == 2 && cTab.backgroundImageFN != null
							&& cTab.buttonImageFN != null && cTab.buttonArea != null) {

						this.clearFLMainBackground();

						String imagePath = null;

						DLImage dli = new DLImage(TabBar.this);
						imagePath = dli.getPath(cTab.backgroundImageFN);

						this.showImageMenuXground(imagePath, selectBannerForThisScreen, true, true);

						// Scrolling is turned off because the buttons sit over fixed spots on the
						// background.
						isScrollEnabled = false;

						String imageMenuButtonImagePath = dli.getPath(cTab.buttonImageFN);
						imageMenuForegroundImagePath = dli.getPath(cTab.foregroundImageFN);
						float[] imageMenuButtonArea = MenuItemStyle.ParseFloatsArea(cTab.buttonArea);

						// Button area indices 0 and 2 scale horizontally; index 1 is shifted down
						// by the title height and then scaled vertically, as is index 3. For
						// example, an X scale of 1.5 turns x=20 and width=280 into 30 and 420,
						// giving a left padding of 30 and a right padding of 480-420-30=30 on a
						// 480 px display.
						imageMenuButtonArea[0] *= imageMenuScaleX;
						imageMenuButtonArea[2] *= imageMenuScaleX;

						imageMenuButtonArea[1] += ScreenDims.TITLE_HEIGHT_PX;
						imageMenuButtonArea[1] *= imageMenuScaleY;
						imageMenuButtonArea[3] *= imageMenuScaleY;

						paddingLeft = (int) imageMenuButtonArea[0];
						paddingRight = ScreenDims.DEVICE_DISPLAY_WIDTH - (int) imageMenuButtonArea[2] - (int) imageMenuButtonArea[0];
						paddingTop = (int) imageMenuButtonArea[1];
						int iActualHeight = ScreenDims.DEVICE_DISPLAY_HEIGHT - ScreenDims.STATUS_BAR_HEIGHT_PX - ScreenDims.TAB_HEIGHT_PX
								- (selectBannerForThisScreen ? ScreenDims.BANNER_HEIGHT_PX : 0);
						paddingBottom = iActualHeight - (int) imageMenuButtonArea[3] - (int) imageMenuButtonArea[1];

						llMiddle.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

						if (imageMenuButtonImagePath != null) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 1;
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							bmp1 = BitmapFactory.decodeFile(imageMenuButtonImagePath, options);
							int imageHeight = bmp1.getHeight();
							int imageWidth = bmp1.getWidth();
							Matrix matr = new Matrix();
							matr.postScale(imageMenuScaleX, imageMenuScaleY);
							buttonImageBmp = Bitmap.createBitmap(bmp1, 0, 0, imageWidth, imageHeight, matr, true);
							// The button image is scaled by the same factors as the background so
							// the buttons match it.
							buttonImageDrawable = new BitmapDrawable(buttonImageBmp);

							// Calculate how much room we have left over to play with
							float spaceAvail = imageMenuButtonArea[3] - (buttonImageBmp.getHeight() * appData.m_CGPMenuitem.size());
							// The leftover height is shared between the gaps and clamped to 5..25
							// px. For example, an area 300 high with 60 px buttons and 4 items
							// gives (300-240)/3=20, while 6 items give (300-360)/5=-12, raised to
							// 5; a single item starts at 0 and is raised to 5.
							interButtonPadding = 0;

							if (appData.m_CGPMenuitem.size() > 1) {
								interButtonPadding = (int) spaceAvail / (appData.m_CGPMenuitem.size() - 1);
							}

							if (interButtonPadding < 5) {
								interButtonPadding = 5;
							}
							else if (interButtonPadding > 25) {
								interButtonPadding = 25;
							}
						}

						// This format skips showPageHeaderBannerTabbarEtc, so the tab highlight
						// and banner are set directly here.
						showActiveTab(myTabIndex);

						super.showBannerForThisScreen(selectBannerForThisScreen, chosenBannerID);

					}
					else if (menuFormatType == 4 && customBackgroundImageFN != null
							&& !isSubMenu) {

						// HTML-menu format on a top-level page with a custom background: the
						// background fills the area and the normal header is kept.
						clearFLMainBackground();
						String imagePath = null;
						DLImage dli = new DLImage(TabBar.this);
						imagePath = dli.getPath(customBackgroundImageFN);

						this.showImageMenuXground(imagePath, selectBannerForThisScreen, true, false);

						this.showPageHeaderBannerTabbarEtc(myTabIndex, Title, Subtitle, selectBannerForThisScreen, chosenBannerID,
								suppressTitleSubtitleText);

					}
					else {
						// Default path: top-level pages draw the tab background on the relative
						// layout plus the full header, and format 3 also takes the tab's
						// foreground image as the upper image. Submenus draw their background on
						// the base frame and show only the banner.
						if (!isSubMenu) {
							LinearLayout IntropageLayout = (LinearLayout) findViewById(R.id.IntropageLayout);
							ViewGroup.LayoutParams params = IntropageLayout.getLayoutParams();
							params.height = ViewGroup.LayoutParams.FILL_PARENT;

							this.drawMainBackground(PAGEBACKGROUNDTYPE_TABMENU_BACKGROUND_IMAGE, true);
							this.showPageHeaderBannerTabbarEtc(myTabIndex, Title, Subtitle, selectBannerForThisScreen, chosenBannerID,
									suppressTitleSubtitleText);

							if (menuFormatType == 3) {
								upperImageFN = cTab.foregroundImageFN;
							}
						}
						else {
							this.drawMainBackground(PAGEBACKGROUNDTYPE_SUBMENU_BACKGROUND_IMAGE, false);
							super.showBannerForThisScreen(selectBannerForThisScreen, chosenBannerID);
						}
						llMiddle.setPadding(0, 0, 0, 0);
					}

					// Called after the header and background work and before any rows are added,
					// since it empties the middle list.
					setupMiddleScrollArea(selectBannerForThisScreen);

					// The style is converted against the display width; the image-menu format also
					// applies the image-menu scale factors so rows line up with the background.
					if (menuItemStyle.isActive) {
						if (menuFormatType == 2) {
							menuItemStyle.convertRelativeToAbsoluteAndScale(ScreenDims.DEVICE_DISPLAY_WIDTH, imageMenuScaleX, imageMenuScaleY);
						}
						else {
							menuItemStyle.convertRelativeToAbsolute(ScreenDims.DEVICE_DISPLAY_WIDTH);
						}
					}

					if (menuItemStyle.isActive) {
						rowHeight = menuItemStyle.rowHeight;
					}
					else {
						rowHeight = ScreenDims.DEFAULT_MENUITEM_ROW_HEIGHT_PX;
					}

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					options.inPreferredConfig = Bitmap.Config.RGB_565;

					// Format 3 puts a full-width image above the rows. When a store is active and
					// the tab's menu item is type 54, a line with the store name and phone and map
					// buttons comes first, and the store's image, if it has one, replaces the
					// upper image.
					if (menuFormatType == 3) {
						if (upperImageFN != null) {
							CGPMenuItem imageMI = null;
							if (cTab.menuItemID != 0) {
								imageMI = GPMenuItemRow.populateObject(cTab.menuItemID);
							}

							// A store id of 0 means no store is active, and the store lookup is
							// skipped.
							long storeID = XCOSystemRow.getActiveStoreID();
							store = null;

							if (storeID != 0) {
								store = StoreRow.getStore(storeID);
							}
							if (!(storeID == 0) && !(store == null) && !(imageMI == null) && (imageMI.type == 54)) {
								// targetTextColor must be a color string that Color.parseColor
								// accepts, or the call throws.
								int textColor = Color.parseColor(programConfig.targetTextColor);
								if (store.imageFN != null) {
									upperImageFN = store.imageFN;
								}
								LinearLayout llTopLine = new LinearLayout(TabBar.this);
								llTopLine.setGravity(Gravity.TOP);
								llTopLine.setPadding(20, 5, 20, 0);

								TextView tvStoreName = new TextView(TabBar.this);
								tvStoreName.setTextSize(20);
								tvStoreName.setLines(1);
								tvStoreName.setText(store.storeName);
								tvStoreName.setTextColor(textColor);
								tvStoreName.setGravity(Gravity.LEFT);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 120,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								layoutParams.setMargins(0, 0, 0, 0);
								llTopLine.addView(tvStoreName, layoutParams);

								ImageButton btnPhone = new ImageButton(TabBar.this);
								btnPhone.setBackgroundResource(R.drawable.button_phone);
								LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								layoutParams1.setMargins(10, 0, 0, 0);
								llTopLine.addView(btnPhone, layoutParams1);
								btnPhone.setOnClickListener(new View.OnClickListener() {

									public void onClick(View v) {
										Intent intent = new Intent(Intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:" + store.phoneNumber));
										startActivity(intent);
									}
								});

								ImageButton btnMap = new ImageButton(TabBar.this);
								btnMap.setBackgroundResource(R.drawable.button_wayfind);
								LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								layoutParams2.setMargins(10, 0, 0, 0);
								llTopLine.addView(btnMap, layoutParams2);
								btnMap.setOnClickListener(new View.OnClickListener() {

									public void onClick(View v) {
										Intent poiMap = new Intent(TabBar.this, POIMapMenuItem.class);
										poiMap.putExtra("TargetTitle", cTab.targetTitle);
										poiMap.putExtra("TargetDescription", store.storeName);

										// The map span grows with the store's distance; for
										// example, 1000 m gives 1000*2.2/111120, about 0.0198.
										double map_span = store.distanceInMeters * 2.2 / 111120.0;

										poiMap.putExtra("Latitude", store.latitude);
										poiMap.putExtra("Longitude", store.longitude);
										poiMap.putExtra("MapSpan", map_span);
										poiMap.putExtra("ShowHomePin", true);
										startActivity(poiMap);
										TabBar.this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
									}
								});

								llMiddle.addView(llTopLine, new LinearLayout.LayoutParams(wc, 40));
							}

							String upperImagePath = null;
							DLImage dli = new DLImage(TabBar.this);
							upperImagePath = dli.getPath(upperImageFN);

							if (upperImagePath != null) {
								Bitmap bmpUI = BitmapFactory.decodeFile(upperImagePath, options);
								if (bmpUI != null) {
									LinearLayout llText = new LinearLayout(TabBar.this);
									llText.setOrientation(LinearLayout.HORIZONTAL);
									llText.setGravity(Gravity.CENTER_VERTICAL);
									llText.setBackgroundResource(0);

									int imageWidth = bmpUI.getWidth();
									int imageHeight = bmpUI.getHeight();
									// Scaled to the display width with the same factor on both
									// axes, so the aspect ratio is kept; a 320x100 image on a 480
									// px display becomes 480x150.
									float imageScale = (float) (1.0 * ScreenDims.DEVICE_DISPLAY_WIDTH) / imageWidth;

									Matrix matr = new Matrix();
									matr.postScale(imageScale, imageScale);
									Bitmap buttonBackgroundBmp = Bitmap.createBitmap(bmpUI, 0, 0, imageWidth, imageHeight, matr, true);

									if (cTab.menuItemID != 0) {

										if (imageMI.type == 54) {
											// An image already as wide as the display comes back unscaled and immutable.
											buttonBackgroundBmp = buttonBackgroundBmp.copy(Bitmap.Config.ARGB_8888, true);
											Paint paint = new Paint();
											paint.setColor(Color.BLACK);
											Canvas canvas = new Canvas(buttonBackgroundBmp);
											// Draws a black box 80x25 near the top-right corner
											// with the word Change on it; on a 480 px display the
											// box spans x 385 to 465 and y 5 to 30.
											canvas.drawRect(ScreenDims.DEVICE_DISPLAY_WIDTH - 95, 5, ScreenDims.DEVICE_DISPLAY_WIDTH - 15, 30, paint);
											paint.setColor(Color.WHITE);
											paint.setTextSize(16);
											canvas.drawText("Change", ScreenDims.DEVICE_DISPLAY_WIDTH - 80, 23, paint);
										}

									}
									BitmapDrawable buttonBackgroundDrawable = new BitmapDrawable(buttonBackgroundBmp);
									llText.setBackgroundDrawable(buttonBackgroundDrawable);
									llText.setId(UPPERIMAGE_INDEX);

									llMiddle.addView(llText, new ViewGroup.LayoutParams(fp, wc));

									if (cTab.menuItemID != 0) {
										upperImageMenuItemID = cTab.menuItemID;
										llText.setOnTouchListener(new View.OnTouchListener() {

											// Dims the image to 40% opacity on press and restores
											// it on release or cancel; only a release runs the
											// menu item and records a view response.
											public boolean onTouch(View v, MotionEvent event) {
												LinearLayout ll = (LinearLayout) findViewById(UPPERIMAGE_INDEX);
												if (event.getAction() == MotionEvent.ACTION_DOWN) {
													AlphaAnimation alpha = new AlphaAnimation(1F, 0.4F);
													alpha.setDuration(0); // Make animation instant
													alpha.setFillAfter(true); // Persist after the animation ends
													ll.startAnimation(alpha);
												}
												else if (event.getAction() == MotionEvent.ACTION_UP
														|| event.getAction() == MotionEvent.ACTION_CANCEL) {
													AlphaAnimation alpha = new AlphaAnimation(0.4F, 1F);
													alpha.setDuration(0); // Make animation instant
													alpha.setFillAfter(true); // Persist after the animation ends
													ll.startAnimation(alpha);
												}
												if (event.getAction() == MotionEvent.ACTION_UP) {
													CGPMenuItem menuItem = GPMenuItemRow.populateObject(upperImageMenuItemID);
													SubCurrentTitle = Title;
													executeGPMenuItem(menuItem, CurrentTitle, myTabIndex, false);

													CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_GPMENUITEM_VIEW,
															Long.toString(menuItem.menuItemID), GenerateNextId.getNextCustomerResponseId());

												}

												return true;

											}
										});
									}
								}
								else {
									Log.e(TAG, "Could not decode button background image file:" + upperImagePath);
								}
							}
						}
					}
					else if (menuFormatType == 5 && htmlPageID != 0l) {
						// Format 5 places a web view of the page's HTML above the rows while the
						// dedicated web view container stays hidden. A failure is logged and the
						// rows are still built.
						LinearLayout llWebView = (LinearLayout) findViewById(R.id.llOnlyForWebView);
						llWebView.setVisibility(View.INVISIBLE);

						try {
							WebView upperWebView = new WebViewSupport().getConfiguredWebView(this, false, true);

							upperWebView.setWebViewClient(new XCOHTMLPageURLRequestHandler(this, this));

							String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(this, CApplicationData.getInstance().activeProgramID);

							XCOJavascript js = new XCOJavascript();
							js.createJavascriptPersistedValuesIncludeFile(htmlPage);
							upperWebView.loadUrl("file://" + htmlPagePath);
							llMiddle.addView(upperWebView, new ViewGroup.LayoutParams(fp, wc));

						}
						catch (Exception ex) {
							Log.e(TAG, "Exception creating upper HTML page:" + ex.getMessage());
						}
					}

					// Rows are skipped for an HTML-menu page that has a page, because the items
					// are passed to that page's script instead.
					if (!(menuFormatType == 4 && htmlPageID != 0l)) {
						if (menuItemStyle != null && menuItemStyle.isActive) {
							titleColor = menuItemStyle.titleColor;
						}
						for (int rowIndex = 0; rowIndex < appData.m_CGPMenuitem.size(); ++rowIndex) {

							objcgpmenu = appData.m_CGPMenuitem.elementAt(rowIndex);

							// The items were already filtered above, so every remaining one
							// passes, and row ids stay aligned with list positions.
							if (isGPMenuItemTypeImplemented(objcgpmenu.type)) {
								LinearLayout llText = new LinearLayout(TabBar.this);
								llText.setOrientation(LinearLayout.HORIZONTAL);
								llText.setGravity(Gravity.CENTER_VERTICAL);
								llText.setBackgroundResource(0);

								// Background order: the item's own button image, stretched to
								// display width by rowHeight, or else the image-menu button
								// drawable. A nonzero odd or even style color then replaces either
								// one.
								if (objcgpmenu.buttonBackgroundImageFN != null) {
									DLImage dli = new DLImage(TabBar.this);
									buttonBackgroundImagePath = dli.getPath(objcgpmenu.buttonBackgroundImageFN);

									if (buttonBackgroundImagePath != null) {
										Bitmap bmpBB = BitmapFactory.decodeFile(buttonBackgroundImagePath, options);
										if (bmpBB != null) {
											int imageHeight = bmpBB.getHeight();
											int imageWidth = bmpBB.getWidth();
											float buttonScaleX = (float) (1.0 * ScreenDims.DEVICE_DISPLAY_WIDTH) / imageWidth;
											float buttonScaleY = (float) (1.0 * rowHeight) / imageHeight;

											Matrix matr = new Matrix();
											matr.postScale(buttonScaleX, buttonScaleY);
											Bitmap buttonBackgroundBmp = Bitmap.createBitmap(bmpBB, 0, 0, imageWidth, imageHeight, matr, true);
											BitmapDrawable buttonBackgroundDrawable = new BitmapDrawable(buttonBackgroundBmp);
											llText.setBackgroundDrawable(buttonBackgroundDrawable);
										}
										else {
											Log.e(TAG, "Could not decode button background image file:" + buttonBackgroundImagePath);
										}
									}
								}
								else if (menuFormatType == 2 && buttonImageDrawable != null) {
									llText.setBackgroundDrawable(buttonImageDrawable);
								}

								llText.setLayoutParams(new LinearLayout.LayoutParams(fp, rowHeight));

								if (menuItemStyle.isActive) {
									// Rows count from 0, so indices 1, 3 and so on are the 2nd,
									// 4th and later rows and get evenColor; a color of 0 leaves
									// the background unchanged.
									if (rowIndex % 2 == 1) {
										if (menuItemStyle.evenColor != 0) {
											llText.setBackgroundColor(menuItemStyle.evenColor);
										}
									}
									else
									{
										if (menuItemStyle.oddColor != 0)
											llText.setBackgroundColor(menuItemStyle.oddColor);
									}
								}

								// Row ids are index+1, and the touch handler subtracts 1 to find
								// the item; title ids use index+101.
								llText.setId(rowIndex + 1);

								String thumbnailImagePath = null;
								DLImage dli = new DLImage(TabBar.this);
								thumbnailImagePath = dli.getPath(objcgpmenu.thumbnailImageFN);
								ivImage = new ImageView(TabBar.this);

								// Calculate thumbnail rect based on styleString
								// of default stylestring

								int imageWidth = 4;

								// Move the image away from the left edge to look
								// prettier:
								int imagePadX = 4;

								// Without a thumbnail the image slot stays 4 px wide with 4 px of
								// left padding, keeping a small gap before the text.
								if (thumbnailImagePath != null) {
									focusImage = BitmapFactory.decodeFile(thumbnailImagePath, options);

									// A style with an image scales the thumbnail to the style's
									// image area and uses its x as left padding; without a style,
									// the thumbnail is shown as decoded in a fixed-width slot. An
									// active style without an image leaves the slot empty.
									if (menuItemStyle.isActive) {
										if (menuItemStyle.hasImage) {
											if (focusImage != null) {
												Matrix matr = new Matrix();
												float imageScaleX = (float) (1.0 * menuItemStyle.imageArea[2]) / focusImage.getWidth();
												float imageScaleY = (float) (1.0 * menuItemStyle.imageArea[3]) / focusImage.getHeight();
												imagePadX = menuItemStyle.imageArea[0];
												matr.postScale(imageScaleX, imageScaleY);
												bmp2 = Bitmap.createBitmap(focusImage, 0, 0, focusImage.getWidth(), focusImage.getHeight(), matr, true);
												ivImage.setImageBitmap(bmp2);
												imageWidth = menuItemStyle.imageArea[2] + menuItemStyle.imageArea[0];
											}
										}
									}
									else {
										imageWidth = ScreenDims.DEFAULT_MENUITEM_ROW_THUMBNAIL_IMAGE_WIDTH_PX;
										ivImage.setImageBitmap(focusImage);
									}
								}

								ivImage.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, rowHeight));

								ivImage.setPadding(imagePadX, 0, 0, 0);
								llText.addView(ivImage);

								LinearLayout llTextDesc = new LinearLayout(TabBar.this);
								llTextDesc.setGravity(Gravity.FILL_VERTICAL);
								llTextDesc.setOrientation(LinearLayout.VERTICAL);

								tvRowTitle = new TextView(TabBar.this);
								tvRowTitle.setId(rowIndex + 100 + 1);
								tvRowTitle.setEllipsize(TextUtils.TruncateAt.END);

								String title = objcgpmenu.targetTitle;

								if (menuItemStyle.isActive) {
									if (menuItemStyle.hasTitle) {
										menuItemStyle.configureTitleTV(tvRowTitle, title);
										// When the image sits left of the title, its x plus width
										// is subtracted because the image view already takes that
										// width; an image at x 4 and 40 wide with the title at x
										// 50 gives padX 6.
										int padX = menuItemStyle.titleArea[0];

										if (menuItemStyle.hasImage) {
											if (thumbnailImagePath != null) {
												if (menuItemStyle.imageArea[0] < menuItemStyle.titleArea[0]) {
													padX -= (menuItemStyle.imageArea[0]
															+ menuItemStyle.imageArea[2]);
												}
											}
										}

										int padY = menuItemStyle.titleArea[1];
										int i = menuItemStyle.rowHeight - menuItemStyle.titleArea[1] - menuItemStyle.titleArea[3];

										// Both alignments get the same size, the title width plus
										// padX by the title y plus height, with padX and y then
										// applied as padding.
										if (menuItemStyle.titleAlignment == Gravity.LEFT) {
											tvRowTitle.setLayoutParams(new ViewGroup.LayoutParams(menuItemStyle.titleArea[2] + padX,
													menuItemStyle.titleArea[3] + menuItemStyle.titleArea[1]));
										}
										else {
											tvRowTitle.setLayoutParams(new ViewGroup.LayoutParams(menuItemStyle.titleArea[2] + padX,
													menuItemStyle.titleArea[3] + menuItemStyle.titleArea[1]));
										}

										if (menuItemStyle.hasSubtitle) {
											tvRowTitle.setPadding(padX, padY, 10, 0);
										}
										else {
											tvRowTitle.setPadding(padX, padY, 10, 0);
										}
									}
								}
								else {
									// Unstyled titles over 30 characters keep 26 characters and
									// add "..", so a 35-character title shows its first 26
									// characters then "..".
									if (title != null && !title.equalsIgnoreCase("")) {
										if (title.length() > 30)
											tvRowTitle.setText(title.substring(0, 26) + "..");
										else
											tvRowTitle.setText(title);
									}

									tvRowTitle.setTextColor(Color.BLACK);
									tvRowTitle.setLayoutParams(new ViewGroup.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, 26));
									tvRowTitle.setTextSize(20);
									tvRowTitle.setSingleLine(true);
									tvRowTitle.setPadding(3, 0, 0, 0);
									tvRowTitle.setTypeface(tf, Typeface.BOLD);
								}

								llTextDesc.addView(tvRowTitle);

								String subtitle = objcgpmenu.targetDescription;

								tvRowSubtitle = new TextView(TabBar.this);
								// Empty subtitles and the literal text null are skipped, but the
								// empty subtitle view is still added, so every text column has two
								// children.
								if (subtitle != null && !subtitle.equalsIgnoreCase("") && !subtitle.equalsIgnoreCase("null")) {
									if (menuItemStyle.isActive) {
										if (menuItemStyle.hasSubtitle) {
											menuItemStyle.configureSubtitleTV(tvRowSubtitle, subtitle);
											int padX = menuItemStyle.subtitleArea[0];

											if (menuItemStyle.hasImage) {
												if (menuItemStyle.imageArea[0] < menuItemStyle.subtitleArea[0])
												{
													padX -= (menuItemStyle.imageArea[0]
															+ menuItemStyle.imageArea[2]);
												}
											}

											// The subtitle height is what remains of the row below
											// the title: rowHeight minus title y minus title
											// height, for example 80-10-30=40.
											tvRowSubtitle.setLayoutParams(new ViewGroup.LayoutParams(menuItemStyle.subtitleArea[2],
													menuItemStyle.rowHeight - menuItemStyle.titleArea[1] - menuItemStyle.titleArea[3]));
											tvRowSubtitle.setPadding(padX, 0, 0, 0);
										}
									}
									else {
										// Unstyled subtitles over 36 characters keep 34 characters
										// and add "..".
										if (subtitle.length() > 36)
											tvRowSubtitle.setText(subtitle.substring(0, 34) + "..");
										else
											tvRowSubtitle.setText(subtitle);

										tvRowSubtitle.setTextSize(15);
										tvRowSubtitle.setTextColor(Color.DKGRAY);
										tvRowSubtitle.setPadding(3, 0, 0, 0);
									}
								}

								llTextDesc.addView(tvRowSubtitle);

								llText.addView(llTextDesc);

								llMiddle.addView(llText, new ViewGroup.LayoutParams(fp, rowHeight));

								llText.setOnTouchListener(new View.OnTouchListener() {

									// Gives the same press feedback as the upper image. On release
									// it plays the click sound, looks up the item by row id, runs
									// it and records a view response.
									public boolean onTouch(View v, MotionEvent event) {
										int viewIndex = v.getId();
										LinearLayout ll = (LinearLayout) findViewById(viewIndex);

										if (event.getAction() == MotionEvent.ACTION_DOWN) {
											AlphaAnimation alpha = new AlphaAnimation(1F, 0.4F);
											alpha.setDuration(0); // Make animation instant
											alpha.setFillAfter(true); // Persist after the animation ends
											ll.startAnimation(alpha);

										}
										else if (event.getAction() == MotionEvent.ACTION_UP
												|| event.getAction() == MotionEvent.ACTION_CANCEL) {
											AlphaAnimation alpha = new AlphaAnimation(0.4F, 1F);
											alpha.setDuration(0); // Make animation instant
											alpha.setFillAfter(true); // Persist after the animation ends
											ll.startAnimation(alpha);

										}

										if (event.getAction() == MotionEvent.ACTION_UP) {

											v.playSoundEffect(SoundEffectConstants.CLICK);

											CGPMenuItem objCGPMenuItem = appData.m_CGPMenuitem.elementAt(viewIndex - 1);
											SubCurrentTitle = Title;
											executeGPMenuItem(objCGPMenuItem, CurrentTitle, myTabIndex, false);

											CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_GPMENUITEM_VIEW,
													Long.toString(objCGPMenuItem.menuItemID), GenerateNextId.getNextCustomerResponseId());

										}

										return true;

									}
								});

								imgLine = new ImageView(TabBar.this);

								// Formats 1 and 3 separate rows with a line image. The other
								// formats use an empty view whose top padding is
								// interButtonPadding, which only the image-menu format sets above
								// zero.
								if (menuFormatType == 1
										|| menuFormatType == 3) {
									imgLine.setBackgroundResource(R.drawable.line);
								}
								else {
									imgLine.setBackgroundResource(0);
									imgLine.setPadding(0, interButtonPadding, 0, 0);
								}

								// The separator is skipped only when an active style asks for
								// separators to be suppressed.
								if (!(menuItemStyle.isActive) || !menuItemStyle.suppressSeparator)
								{
									llMiddle.addView(imgLine, new ViewGroup.LayoutParams(fp, wc));
								}
							}
						}
					}
				}

				// HTML-menu format with a page: the menu items, page size, titles and user state
				// are written to a script include file, and the page is loaded into a web view at
				// the top of the middle area. A failure is logged and leaves the area empty.
				if (menuFormatType == 4 && htmlPageID != 0l) {
					LinearLayout llWebView = (LinearLayout) findViewById(R.id.llOnlyForWebView);
					llWebView.setVisibility(View.INVISIBLE);

					try {
						WebView myWebView = new WebViewSupport().getConfiguredWebView(this, false, true);

						myWebView.setWebViewClient(new XCOHTMLPageURLRequestHandler(this, this));

						String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(this, CApplicationData.getInstance().activeProgramID);

						int height = llMiddle.getLayoutParams().height;

						// The page height is the display less the title, status bar and tab bar,
						// and a suppressed subtitle adds its height back; with values of 800, 50,
						// 25 and 55 it is 670.
						int pageHeight = ScreenDims.DEVICE_DISPLAY_HEIGHT - ScreenDims.TITLE_HEIGHT_PX - ScreenDims.STATUS_BAR_HEIGHT_PX
								- ScreenDims.TAB_HEIGHT_PX;

						if (suppressSubtitleLine) {
							pageHeight += ScreenDims.SUBTITLE_HEIGHT_PX;
						}

						int pageWidth = ScreenDims.DEVICE_DISPLAY_WIDTH;

						XCOJavascript js = new XCOJavascript();
						js.createJavascriptMenuIncludeFile(appData.m_CGPMenuitem, this, htmlPage, pageHeight, pageWidth, Title, Subtitle,
								sysRow.isUserRegistered, sysRow.isStoreActive, appData.eventState);

						js.createJavascriptPersistedValuesIncludeFile(htmlPage);
						myWebView.loadUrl("file://" + htmlPagePath);
						llMiddle.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
						llMiddle.addView(myWebView, new ViewGroup.LayoutParams(fp, wc));
					}
					catch (Exception ex) {
						Log.e(TAG, "Exception creating HTML menu page:" + ex.getMessage());
					}
				}

				// Drawn after the buttons exist, as a foreground image in ivForegroundImage.
				if (menuFormatType == 2) {
					this.showImageMenuXground(imageMenuForegroundImagePath, selectBannerForThisScreen, false, false);
				}
			}
		}

		// The notification check runs one second after every page build, whether or not any items
		// loaded.
		Handler handler = new Handler();
		handler.postDelayed(this.checkForNotifications, 1000);
	}

	/**
	 * Runs the menu item named in an execMenuItemByKey command from an HTML page, using the title
	 * and tab index of the last page built; other commands are ignored.
	 */
	public void xcoHTMLCommandExecute(XCOHTMLCommand command) {

		Log.i(TAG, "XCO Command received");

		if (command.command.equalsIgnoreCase("execMenuItemByKey")) {
			CGPMenuItem menuItem = GPMenuItemRow.populateObject(command.longValue);
			Log.i(TAG, "Execute menu itemID:" + command.longValue + " " + menuItem.targetTitle);
			executeGPMenuItem(menuItem, currentMenuTitle, currentMenuTabIndex, false);
		}
	}

	/**
	 * Dispatches a menu item by its type. Most types start a dedicated activity with a slide
	 * transition, passing the item id and previous title; some call a helper's execute method, and
	 * the types that are not finished show a toast. isTabWithSingleMenuItem marks an item opened
	 * directly from a one-item tab, and several cases then finish this screen, reuse a running
	 * activity or skip the animation. Unknown types do nothing.
	 */
	public void executeGPMenuItem(CGPMenuItem menuItem, String myCurrentTitle, int myTabIndex, boolean isTabWithSingleMenuItem) {

		CApplicationData appData = CApplicationData.getInstance();

		switch (menuItem.type) {
			case GPMenuItemType.PROMOS_GEN:
				PromoMenuItem.executeAllActivePromos(this, menuItem, myCurrentTitle);
				break;

			case GPMenuItemType.SURVEY_GEN:
				SurveyMenuItem.execute(this, menuItem, myCurrentTitle);
				break;

			case GPMenuItemType.LISTOFSURVEYS_GEN:
				this.SetMessage();
				break;

			case GPMenuItemType.GUIDE_GEN:
				// A guide id of 0 does nothing.
				if (menuItem.guideID != 0l) {
					Intent guide_intent = new Intent(this, ShowGuide.class);
					guide_intent.putExtra("PreviousTitle", myCurrentTitle);
					guide_intent.putExtra("GuideID", menuItem.guideID);
					guide_intent.putExtra("CustomTitleBackgroundImageFN", menuItem.customTitleBackgroundImageFN);
					guide_intent.putExtra("SuppressTitleSubtitleText", menuItem.suppressTitleSubtitleText);
					guide_intent.putExtra("SuppressSubtitleLine", menuItem.suppressSubtitleLine);
					startActivity(guide_intent);
					this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				}

				break;

			case GPMenuItemType.URL_GEN:

				// The embedded browser is used unless the URL contains youtube.com, and a null URL
				// also takes this path. PDF links are wrapped in an online document viewer URL.
				// Everything else opens through the system viewer after its tokens are replaced.
				if (menuItem.useEmbeddedBrowser && (menuItem.url == null || menuItem.url.indexOf("youtube.com") < 0)) {

					if (menuItem.url != null && menuItem.url.indexOf(".pdf") >= 0) {
						String myURL = "https://docs.google.com/gview?embedded=true&url=" + menuItem.url;

						Intent showWebPage = new Intent(this, ShowWebView.class);
						showWebPage.putExtra("WebContent", myURL);
						startActivity(showWebPage);
						this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
					}
					else {
						Intent showWebPage = new Intent(this, ShowWebView.class);
						showWebPage.putExtra("WebContent", menuItem.url);
						startActivity(showWebPage);
						this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

					}
				}
				else {
					String finalURL = HTMLPageMenuItem.replaceXCOURLTokens(menuItem.url);
					Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(finalURL));
					startActivity(intent);
				}

				break;

			case GPMenuItemType.EMAIL_GEN:
				Intent sendEmail = new Intent(this, SendEmailMenuItem.class);
				sendEmail.putExtra("MenuItemID", menuItem.menuItemID);
				sendEmail.putExtra("PreviousTitle", myCurrentTitle);
				sendEmail.putExtra("Subject", menuItem.subType);
				startActivity(sendEmail);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;

			case GPMenuItemType.GET_EMAIL_GEN:
				GetEmailAddressMenuItem.execute(this, menuItem, myCurrentTitle);
				break;

			case GPMenuItemType.RSS_FEED_GEN:
				Intent rss_intent = new Intent(this, HTMLPageMenuItem.class);
				rss_intent.putExtra("MenuItemID", menuItem.menuItemID);
				rss_intent.putExtra("IsTabWithSingleMenuItem", isTabWithSingleMenuItem ? "1" : "0");

				// From a one-item tab, CLEAR_TOP with SINGLE_TOP reuses a running instance of the
				// target and a push-up transition follows; otherwise the usual slide is used.
				if (isTabWithSingleMenuItem) {
					rss_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}

				rss_intent.putExtra("PreviousTitle", myCurrentTitle);
				rss_intent.putExtra("GuideID", menuItem.guideID);
				rss_intent.putExtra("UpperImageFN", menuItem.backgroundImageFN);
				rss_intent.putExtra("BackgroundImageFN", menuItem.imageFN);
				startActivity(rss_intent);

				if (isTabWithSingleMenuItem) {
					overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
				}
				else {
					overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				}
				break;

			case GPMenuItemType.PLAYERS_GEN:
				// The progress popup is shown first; ShowPlayerRoster opens the roster 500 ms
				// later and dismisses the popup.
				this.showProgressPopup(null);
				ShowPlayerRoster spr = new ShowPlayerRoster(CurrentTitle, menuItem.menuItemID);

				Handler handler = new Handler();
				handler.postDelayed(spr, 500);
				break;

			case 10:
				Intent sports_intent = new Intent(this, ShowWebView.class);
				sports_intent.putExtra("WebContent", menuItem.url);
				sports_intent.putExtra("MenuItemID", menuItem.menuItemID);
				startActivity(sports_intent);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

				break;

			case GPMenuItemType.PHOTOSHARE_GEN:
				this.SetMessage();
				break;

			case GPMenuItemType.MEDIASTREAM_GEN:

				if (menuItem.url != null) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), XCOMediaPlayer.class);
					intent.putExtra("StreamURL", menuItem.url);
					// startSlideShow chooses audio over video for the stream.
					intent.putExtra("MediaType", menuItem.startSlideShow ? "audio" : "video");
					intent.putExtra("BackgroundImageFN", menuItem.imageFN);

					startActivity(intent);
				}
				else {
					Log.e(TAG, "Media stream does not have a URL");
				}
				break;

			case GPMenuItemType.SUBMENU_GEN:
				// The depth is raised and this screen finished before the submenu activity starts,
				// and the tab index, tab id and titles are passed to it.
				subMenuStack++;

				this.finish();

				Intent intentSubmenu = new Intent(this, SubMenuMenuItem.class);
				intentSubmenu.putExtra("MenuItemID", menuItem.menuItemID);
				intentSubmenu.putExtra("TabIndex", myTabIndex);
				intentSubmenu.putExtra("TabID", this.TabId);
				intentSubmenu.putExtra("PreviousTitle", myCurrentTitle);
				intentSubmenu.putExtra("PreviousSubtitle", CurrentSubtitle);

				this.startActivity(intentSubmenu);

				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

				break;

			case GPMenuItemType.POIMAP_GEN:

				Intent POIMap = new Intent(this, POIMapMenuItem.class);

				POIMap.putExtra("TargetTitle", menuItem.targetTitle);
				POIMap.putExtra("TargetDescription", menuItem.targetDescription);
				POIMap.putExtra("PreviousTitle", myCurrentTitle);
				POIMap.putExtra("CustomTitleBackgroundImageFN", menuItem.customTitleBackgroundImageFN);
				POIMap.putExtra("SuppressTitleSubtitleText", menuItem.suppressTitleSubtitleText);

				double lat = menuItem.latitude;
				double lng = menuItem.longitude;

				POIMap.putExtra("Latitude", lat);
				POIMap.putExtra("Longitude", lng);
				POIMap.putExtra("MapSpan", menuItem.mapSpan);
				POIMap.putExtra("List", menuItem.list);
				POIMap.putExtra("HomePinImageFN", menuItem.imageFN);
				this.startActivity(POIMap);

				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

				break;

			case GPMenuItemType.AUDIO_GEN:

				// An audio id of 0 does nothing. If no stream URL row links the item to its audio,
				// a download is requested before playback starts; video below follows the same
				// rule.
				if (menuItem.audioID != 0l) {

					if (DatabaseHelper.get("SELECT StreamURL FROM CM_GPMENUITEM CGP,CM_AUDIO CM WHERE CGP.AudioID=CM.AudioID AND CGP.OrganizationID= "
							+ appData.appSettings.getOrganizationID() + " and CGP.GPMenuItemID=" + menuItem.menuItemID) == null) {

						CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_AUDIO, String.valueOf(menuItem.audioID), this);
					}

					PlayAudio(menuItem.audioID, menuItem.imageFN);
				}
				break;

			case GPMenuItemType.VIDEO_GEN:
				if (menuItem.movieID != 0l) {

					if (DatabaseHelper.get("SELECT StreamURL FROM CM_GPMENUITEM CGP,CM_MOVIE CM WHERE CGP.MovieID=CM.MovieID AND CGP.OrganizationID= "
							+ appData.appSettings.getOrganizationID() + " and CGP.GPMenuItemID=" + menuItem.menuItemID) == null) {

						CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_MOVIE, String.valueOf(menuItem.movieID), this);
					}
					playVideo(menuItem.movieID);
				}
				break;

			case GPMenuItemType.SENDTEXT_GEN:
				Intent sendText_Intent = new Intent(this, SendTextMenuItem.class);
				sendText_Intent.putExtra("PreviousTitle", myCurrentTitle);
				sendText_Intent.putExtra("MenuItemID", menuItem.menuItemID);
				startActivity(sendText_Intent);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;

			case GPMenuItemType.GETSEAT_GEN:
				GetSeatMenuItem.execute(this, menuItem, myCurrentTitle);
				break;

			case GPMenuItemType.SETTINGS_GEN:
				Intent settings_Intent = new Intent(this, SettingsMenuItem.class);
				settings_Intent.putExtra("PreviousTitle", myCurrentTitle);
				settings_Intent.putExtra("MenuItemID", menuItem.menuItemID);
				startActivity(settings_Intent);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

				break;

			case GPMenuItemType.SHAREPHOTOBYEMAIL_GEN:
			case GPMenuItemType.LIVE_PHOTO:
			case GPMenuItemType.FUN_PHOTO:

				CApplicationData.getInstance().isChoosePhotoSelected = false;

				Intent SharePhoto_Intent = new Intent(this, SharePhotoMenuItem.class);
				SharePhoto_Intent.putExtra("MenuItemID", menuItem.menuItemID);
				SharePhoto_Intent.putExtra("PreviousTitle", myCurrentTitle);
				startActivity(SharePhoto_Intent);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

				break;

			case GPMenuItemType.SHARETWITTER_GEN:
				Intent twitter_intent = new Intent(this, TwitterMenuItem.class);
				twitter_intent.putExtra("PreviousTitle", myCurrentTitle);
				twitter_intent.putExtra("MenuItemID", menuItem.menuItemID);
				startActivity(twitter_intent);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;

			case GPMenuItemType.WAYFINDBYGOOGLEMAP_GEN:

				Intent googleMap = new Intent(this, WayfindByGoogleMapMenuItem.class);
				googleMap.putExtra("MenuItemID", menuItem.menuItemID);
				googleMap.putExtra("PreviousTitle", myCurrentTitle);
				startActivity(googleMap);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;

			case GPMenuItemType.WAYFINDBYOBJPUBLICREF_GEN:
				this.SetMessage();
				break;

			case GPMenuItemType.SEARCHFORLOCATION_GEN:
			case GPMenuItemType.SEARCHFORARTIST_GEN:
			case GPMenuItemType.SEARCHFOROBJECT_GEN:
				Intent SearchObject_intent = new Intent(TabBar.this, SearchXMenuItem.class);
				SearchObject_intent.putExtra("PreviousTitle", myCurrentTitle);
				SearchObject_intent.putExtra("MenuItemID", menuItem.menuItemID);

				startActivity(SearchObject_intent);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

				break;

			case GPMenuItemType.WAYFINDBYXCOMAP_GEN:
				WayfindByXCOMapMenuItem.execute(this, menuItem, myCurrentTitle, isTabWithSingleMenuItem);
				break;

			case GPMenuItemType.SEARCHPLAYER_GEN:
				this.SetMessage();
				break;

			case GPMenuItemType.PHOTOGALLERY_GEN:
				showMenuItemPhotoGallery(menuItem.menuItemID, menuItem.targetTitle, menuItem.targetDescription, menuItem.customTitleBackgroundImageFN,
						menuItem.suppressTitleSubtitleText, menuItem.suppressSubtitleLine, menuItem.startSlideShow, menuItem.onlyAllowFlickThru,
						menuItem.mapSpan);
				break;

			case GPMenuItemType.CONTEST_LIVEPOLL_GEN:
				Intent contest_intent = new Intent(TabBar.this, ContestLivePollMenuItem.class);
				contest_intent.putExtra("MenuItemID", menuItem.menuItemID);
				contest_intent.putExtra("PreviousTitle", CurrentTitle);
				startActivity(contest_intent);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;

			case GPMenuItemType.NOISEMAKER_GEN:
				Intent noiseMaker_Intent = new Intent(this, NoiseMakerMenuItem.class);
				noiseMaker_Intent.putExtra("PreviousTitle", myCurrentTitle);
				noiseMaker_Intent.putExtra("MenuItemID", menuItem.menuItemID);
				startActivity(noiseMaker_Intent);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;

			case GPMenuItemType.HOSTEDHTML_GEN:
			case GPMenuItemType.LOCALHTML_GEN:
				// A URL containing youtube.com opens through the system viewer; any other page
				// opens in the HTML page screen.
				if (menuItem.url != null && menuItem.url.indexOf("youtube.com") >= 0) {
					Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(menuItem.url));
					startActivity(intent);
				}
				else {
					Intent local_intent = new Intent(this, HTMLPageMenuItem.class);
					local_intent.putExtra("MenuItemID", menuItem.menuItemID);
					local_intent.putExtra("IsTabWithSingleMenuItem", isTabWithSingleMenuItem ? "1" : "0");

					if (isTabWithSingleMenuItem) {
						local_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					}

					local_intent.putExtra("PreviousTitle", myCurrentTitle);

					startActivity(local_intent);

					// From a one-item tab, this screen finishes with no transition, so the page
					// appears in its place.
					if (isTabWithSingleMenuItem) {
						this.finish();
						overridePendingTransition(0, 0);
					}
					else {
						overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
					}
				}

				break;

			case GPMenuItemType.ACTIVITIES_GEN:
				Intent activities_intent = new Intent(this, ActivitiesMenuItem.class);
				activities_intent.putExtra("PreviousTitle", myCurrentTitle);
				activities_intent.putExtra("MenuItemID", menuItem.menuItemID);
				if (isTabWithSingleMenuItem) {
					activities_intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					this.finish();
				}
				startActivity(activities_intent);
				if (!isTabWithSingleMenuItem) {
					this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				}
				break;

			case GPMenuItemType.PROGRAMS_GEN:

				// A preset program of 0 opens the program chooser, filtered by the item's list.
				// Any other value switches straight to that program and restarts this activity on
				// its first tab.
				if (menuItem.presetProgramID == 0) {
					Intent programsIntent = new Intent(TabBar.this, SelectProgramMenuItem.class);
					programsIntent.putExtra("CameFromGPMenuItem", "1");
					programsIntent.putExtra("IsTabWithSingleMenuItem", isTabWithSingleMenuItem ? "1" : "0");
					if (isTabWithSingleMenuItem) {
						programsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					}
					programsIntent.putExtra("MenuItemID", menuItem.menuItemID);
					programsIntent.putExtra("TagFilter", menuItem.list);
					this.finish();
					startActivity(programsIntent);
					if (isTabWithSingleMenuItem) {
						TabBar.this.overridePendingTransition(0, 0);
					}
					else {
						TabBar.this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
					}

				}
				else {
					CApplicationData.getInstance().activeProgramID = menuItem.presetProgramID;

					new ProgramDatabaseParser(DatabaseHelper.get("SELECT * FROM CM_PROGRAM where programID ="
							+ menuItem.presetProgramID));

					showTabMenu = true;
					tabIndex = 0;
					AppConstants.isHostedHtml = true;
					finish();
					Intent intent = new Intent(TabBar.this, TabBar.class);
					startActivity(intent);
					TabBar.this.overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);
				}
				break;

			case GPMenuItemType.QRCODE_GEN:
				Intent qrcIntent = new Intent(this, BarCodeScannerMenuItem.class);
				qrcIntent.putExtra("MenuItemID", menuItem.menuItemID);
				startActivity(qrcIntent);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;

			case GPMenuItemType.TOUR_BYPROMPTEDTOURTAG_GEN:
			case GPMenuItemType.TOUR_BYPROMPTEDOBJECTTAG_GEN:
				Intent recom_intent = new Intent(this, TourByPromptedTourOrObjectTag.class);
				recom_intent.putExtra("PreviousTitle", myCurrentTitle);
				recom_intent.putExtra("MenuItemID", menuItem.menuItemID);
				startActivity(recom_intent);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;

			case GPMenuItemType.TOUR_BYPRESETTOURTAG_GEN:
				// Get featured tours; quotes in the tag are escaped for the SQL literal
				String tagFilter = menuItem.subType == null ? null : menuItem.subType.replace("'", "''");

				// Matches with LIKE '%tag%': exactly one tour opens its guide directly, while any
				// other count, zero included, opens the tour list.
				DictionaryEntry[][] featuredData = DatabaseHelper.get("select A.TourID, A.TargetTitle, A.TargetDescription,A.GuideID,A.EstimatedTourLength from CMMZA_TOUR A, CM_PROGRAM_CMMZA_TOUR B where A.TourID = B.TourID and B.ProgramID = "
						+ appData.getProgramId() + " and A.Tags LIKE '%" + tagFilter
						+ "%' order by estimatedTourLength");

				// The tour list is cleared first so the count below reflects only this query.
				if (appData.mCmmza_Tour != null)
					appData.mCmmza_Tour.clear();

				new TourDatabaseParser(featuredData);

				if (appData.mCmmza_Tour != null && appData.mCmmza_Tour.size() == 1) {
					CTour tour = appData.mCmmza_Tour.get(0);

					Intent intent = new Intent(this, TourGuide.class);

					intent.putExtra("GuideTitle", tour.targetTitle);
					intent.putExtra("GuideSubtitle", tour.targetDescription);
					intent.putExtra("TourID", tour.tourID);
					intent.putExtra("GuideID", tour.guideID);
					intent.putExtra("CustomTitleBackgroundImageFN", menuItem.customTitleBackgroundImageFN);
					intent.putExtra("SuppressTitleSubtitleText", menuItem.suppressTitleSubtitleText);
					intent.putExtra("SuppressSubtitleLine", menuItem.suppressSubtitleLine);

					startActivity(intent);
					this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				}

				else {
					Intent featured_intent = new Intent(this, TourByPresetTourTag.class);
					featured_intent.putExtra("PreviousTitle", myCurrentTitle);
					featured_intent.putExtra("MenuItemID", menuItem.menuItemID);
					startActivity(featured_intent);
					this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				}
				break;

			case GPMenuItemType.TOUR_BYPRESETOBJECTTAG_GEN:

				Intent intObj = new Intent(this, ObjectListByObjectTag.class);
				intObj.putExtra("ObjectTag", menuItem.subType);
				intObj.putExtra("Title", menuItem.subType);
				intObj.putExtra("CustomTitleBackgroundImageFN", menuItem.customTitleBackgroundImageFN);
				intObj.putExtra("BackgroundImageFN", menuItem.backgroundImageFN);

				intObj.putExtra("SuppressTitleSubtitleText", menuItem.suppressTitleSubtitleText);
				intObj.putExtra("SuppressSubtitleLine", menuItem.suppressSubtitleLine);
				intObj.putExtra("MenuItemStyleString", menuItem.list);

				startActivity(intObj);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;

			case GPMenuItemType.TOUR_BYARTIST_GEN:
				Intent publisher_intent = new Intent(this, TourByArtist.class);
				publisher_intent.putExtra("PreviousTitle", myCurrentTitle);
				publisher_intent.putExtra("MenuItemID", menuItem.menuItemID);
				startActivity(publisher_intent);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;

			case GPMenuItemType.TOUR_BYOBJECTLIST_GEN:
				Intent mytour_intent = new Intent(this, TourByAdHocObjectList.class);
				mytour_intent.putExtra("PreviousTitle", myCurrentTitle);
				mytour_intent.putExtra("MenuItemID", menuItem.menuItemID);

				mytour_intent.putExtra("CustomTitleBackgroundImageFN", menuItem.customTitleBackgroundImageFN);
				mytour_intent.putExtra("BackgroundImageFN", menuItem.backgroundImageFN);

				mytour_intent.putExtra("SuppressTitleSubtitleText", menuItem.suppressTitleSubtitleText);
				mytour_intent.putExtra("SuppressSubtitleLine", menuItem.suppressSubtitleLine);
				Log.i(TAG, "Suppress:" + menuItem.suppressSubtitleLine);

				mytour_intent.putExtra("MenuItemStyleString", menuItem.subType);

				mytour_intent.putExtra("PresetTag", menuItem.list);

				mytour_intent.putExtra("MenuItemID", menuItem.menuItemID);

				startActivity(mytour_intent);

				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

				break;

			case GPMenuItemType.SELECT_OBJECT:
				Intent selectObject_Intent = new Intent(this, SelectObjectByNumberMenuItem.class);
				selectObject_Intent.putExtra("MenuItemID", menuItem.menuItemID);
				startActivity(selectObject_Intent);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;

			case GPMenuItemType.VIEW_PDF:
				if (menuItem.imageFN != null) {
					// A remote PDF shows a loading popup that is handed to ShowPDFContent, while a
					// local one passes null; the content runs after 500 ms.
					OtherAsset pdfAsset = new OtherAsset(this);
					boolean isLocal = pdfAsset.isLocal(menuItem.imageFN);

					if (!isLocal)
						this.showProgressPopup(getResources().getString(R.string.txtLoadingPDF));

					ShowPDFContent content = new ShowPDFContent(this, menuItem.imageFN, isLocal ? null : progressPopupWindow);
					new Handler().postDelayed(content, 500);
				}
				break;

			case GPMenuItemType.SHOW_PARTICIPANTS:
				Intent participants_intent = new Intent(this, ParticipantsMenuItem.class);
				participants_intent.putExtra("PreviousTitle", myCurrentTitle);
				participants_intent.putExtra("MenuItemID", menuItem.menuItemID);
				participants_intent.putExtra("IsTabWithSingleMenuItem", isTabWithSingleMenuItem);
				if (isTabWithSingleMenuItem) {
					participants_intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					this.finish();
				}
				startActivity(participants_intent);

				if (!isTabWithSingleMenuItem) {
					this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				}
				else {
					this.overridePendingTransition(0, 0);
				}
				break;

			case GPMenuItemType.SHOW_OBJECT:
				Intent showObject_Intent = new Intent(this, ObjectDetailView.class);
				showObject_Intent.putExtra("PreviousTitle", myCurrentTitle);
				showObject_Intent.putExtra("ObjectID", menuItem.objectID);
				startActivity(showObject_Intent);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;

			case GPMenuItemType.NOT_REGISTERED:
				Intent notReg_Intent = new Intent(this, NotRegisteredMenuItem.class);
				notReg_Intent.putExtra("PreviousTitle", myCurrentTitle);
				notReg_Intent.putExtra("MenuItemID", menuItem.menuItemID);
				notReg_Intent.putExtra("IsTabWithSingleMenuItem", isTabWithSingleMenuItem);
				if (isTabWithSingleMenuItem) {
					notReg_Intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					this.finish();
				}
				startActivity(notReg_Intent);

				if (!isTabWithSingleMenuItem) {
					this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				}
				else {
					this.overridePendingTransition(0, 0);
				}
				break;

			case GPMenuItemType.OBJECTS_NEARBY:
				// Distances are computed before the nearby list opens.
				LocationDistance locDistances = new LocationDistance();
				locDistances.calculateAndPopulateLocationDistances(this);

				Intent intNearby = new Intent(this, ObjectListByLocationsNearby.class);
				intNearby.putExtra("Title", menuItem.subType);
				intNearby.putExtra("ObjectTag", menuItem.subType);
				intNearby.putExtra("CustomTitleBackgroundImageFN", menuItem.customTitleBackgroundImageFN);
				intNearby.putExtra("BackgroundImageFN", menuItem.backgroundImageFN);

				intNearby.putExtra("SuppressTitleSubtitleText", menuItem.suppressTitleSubtitleText);
				intNearby.putExtra("SuppressSubtitleLine", menuItem.suppressSubtitleLine);
				intNearby.putExtra("MenuItemStyleString", menuItem.list);
				startActivity(intNearby);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;

			case GPMenuItemType.CORTINA_CAM:
				CortinaCamOptions options = new CortinaCamOptions(menuItem.list);

				// Capture type 3 opens the gallery; any other value opens the camera screen.
				if (options.defaultCaptureType == 3) {
					Intent ccGalleryIntent = new Intent(this, CortinaCamGallery.class);
					ccGalleryIntent.putExtra("MenuItemID", menuItem.menuItemID);
					ccGalleryIntent.putExtra("PreviousTitle", myCurrentTitle);
					startActivity(ccGalleryIntent);
					this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				}
				else {
					Intent CortinaCam_Intent = new Intent(this, CortinaCamMenuItem.class);
					CortinaCam_Intent.putExtra("MenuItemID", menuItem.menuItemID);
					CortinaCam_Intent.putExtra("PreviousTitle", myCurrentTitle);
					startActivity(CortinaCam_Intent);
					this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				}
				break;

			case GPMenuItemType.SEARCH_FOR_STORE:
				// This screen finishes only when the store search returns true.
				if (SearchForStoreMenuItem.execute(this, menuItem, myCurrentTitle)) {
					this.finish();
				}
				break;

			case GPMenuItemType.PHOTO_PUZZLE:
				showMenuItemPhotoPuzzle(menuItem.menuItemID, menuItem.targetTitle, menuItem.targetDescription, menuItem.customTitleBackgroundImageFN,
						menuItem.suppressTitleSubtitleText, menuItem.suppressSubtitleLine, menuItem.subType);
				break;

			case GPMenuItemType.SHOW_ALL_MOVIES:
			case GPMenuItemType.SHOW_ALL_PHOTOGALLERIES:
				Intent sam_Intent = new Intent(this, ShowAllMediaItemsMenuItem.class);
				sam_Intent.putExtra("MenuItemID", menuItem.menuItemID);
				startActivity(sam_Intent);
				this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;

			default:
				break;

		}

	}

	/**
	 * Shared by the item types that are not finished: shows a short "Under Construction" toast.
	 */
	public void SetMessage() {
		Toast.makeText(this, " Under Construction ", Toast.LENGTH_SHORT).show();
	}

	public void setLedImage() {
		LocationServices ls = new LocationServices();
		ls.setLedImage(ledBitmap);
	}

	/**
	 * Replaces any visible progress popup with a new 220x80 one centered vertically, so on an 800
	 * px display it sits 360 px from the top. A null text keeps the layout's default text.
	 */
	protected void showProgressPopup(String text) {
		if (progressPopupWindow != null)
			progressPopupWindow.dismiss();

		LayoutInflater inflater = this.getLayoutInflater();
		View mView = inflater.inflate(R.layout.progress, (ViewGroup) findViewById(R.id.clearPopupLL));

		if (text != null) {
			TextView tv = (TextView) mView.findViewById(R.id.progressText);

			if (tv != null)
				tv.setText(text);
		}

		progressPopupWindow = new PopupWindow(mView, 220, 80, true);
		progressPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		progressPopupWindow.showAtLocation(mView, Gravity.TOP, 0, (ScreenDims.DEVICE_DISPLAY_HEIGHT - 80) / 2);
	}

	/**
	 * Polls for pending notifications and shows them as in-app alerts.
	 */
	Runnable checkForNotifications = new Runnable() {
		// Shows at most one pending notification per run and reschedules itself one second later
		// while notifications keep arriving; the first run that finds none ends the chain until
		// the next page build.
		public void run() {
			XCONotificationSupport notificationServices = new XCONotificationSupport(TabBar.this);
			CNotification next = notificationServices.getNextNotification();

			if (next != null) {
				// This will be the "in-app" alert
				new XCONotificationInAppAlert().showAlert(TabBar.this, next, false);

				// Check again in a second:
				Handler handler = new Handler();
				handler.postDelayed(checkForNotifications, 1000);
			}
		}
	};

	/**
	 * Delayed task that opens the player roster. It dismisses progressPopupWindow, so the popup
	 * must already be shown when it runs.
	 */
	class ShowPlayerRoster implements Runnable {
		long myMenuItemID;
		String CurrentTitle;

		ShowPlayerRoster(String CurrentTitle, long menuItemID) {
			this.myMenuItemID = menuItemID;
			this.CurrentTitle = CurrentTitle;
		}

		public void run() {
			Intent roster_intent = new Intent(TabBar.this, PlayerRosterMenuItem.class);
			roster_intent.putExtra("PreviousTitle", CurrentTitle);
			roster_intent.putExtra("MenuItemID", myMenuItemID);
			startActivity(roster_intent);
			TabBar.this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

			progressPopupWindow.dismiss();
		}
	}

	/**
	 * Matches the application type without regard to case: MZA gives 1, TEAM 2, OTHER 3 and
	 * anything else 4.
	 */
	public int getTabbarType() {
		String appType = appData.appSettings.getApplicationType();

		if (appType.equalsIgnoreCase("MZA"))
			return TabbarType.TAB_BAR_TYPE_MZA;

		if (appType.equalsIgnoreCase("TEAM"))
			return TabbarType.TAB_BAR_TYPE_TEAM;

		if (appType.equalsIgnoreCase("OTHER"))
			return 3;

		return 4;
	}

	/**
	 * Returns navigation to the top level: no submenu, depth 0 and no parent item.
	 */
	private void clearSubMenuState() {
		this.isSubMenu = false;
		subMenuStack = 0;
		parentMenuItemID = 0;
	}

	/**
	 * Starts the tab screen from any context with the first tab shown automatically; the static
	 * fields are set before the activity starts, so its onCreate sees them.
	 */
	public static void bootUpTabBarPage(Context context) {
		showTabMenu = true;

		tabIndex = 0;
		Intent tabBar = new Intent();
		tabBar.setClass(context, TabBar.class);
		context.startActivity(tabBar);
	}

	/**
	 * The activity is about to be destroyed.
	 */
	@Override
	public void onDestroy() {
		// Balances the increment in onCreate, then releases every bitmap this screen may hold
		// before the base teardown.
		tabBarC2DM_AppIsExecuting--;

		Log.i("TabBar.java", "onDestroy is called:" + CurrentTitle);
		// Reclaim memory used by images
		ImageTools.recycle(roundedBitmap);
		ImageTools.recycle(focusImage);
		ImageTools.recycle(bmpOut);
		ImageTools.recycle(this.bitmap);
		ImageTools.recycle(bmpTab);
		ImageTools.recycle(bmpTab1);

		ImageTools.recycle(bmp1);
		ImageTools.recycle(bmp2);
		ImageTools.recycle(bmp3);

		ImageTools.recycle(bmpwatermark);
		ImageTools.recycle(bmpWaterMarkImg);
		ImageTools.recycle(guideWaterMarkImg);
		ImageTools.recycle(buttonImageBmp);
		ImageTools.recycle(middleImagebg);
		ImageTools.recycle(foregroundBmp);
		super.onDestroy();
	}
}
