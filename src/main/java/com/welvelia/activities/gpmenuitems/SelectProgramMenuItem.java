/*
 * Lists the current organization's programs from the local CM_PROGRAM table, optionally narrowed
 * by a tag filter or a segmented control of tags and favourites, and lets the user pick one as the
 * active program. onCreate loads the row style and the parent program's flags, builds the nav bar,
 * segment control and watermark, then fills the list. Tapping a row makes its program active: if
 * its stored OIR revision is zero, the app returns straight to TabBar; otherwise a bottom progress
 * popup appears and a content refresh runs, whose onSynchDone callback saves the revision and
 * leaves through tabNav. Row, title and favourite view IDs encode positions in the shared
 * CApplicationData.mProgramVector, and the static activeSegment and CurrentPRNvalue carry state
 * across instances and callbacks.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.common.OnSynchDoneListener;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CProgram;
import com.welvelia.business.objects.MenuItemStyle;
import com.welvelia.dataaccess.db.parsers.ProgramDatabaseParser;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.ProgramRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.refresh.RefreshCS2ContentAsAsynchTask;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.XCOToast;

import java.util.Vector;

/**
 * Implements OnSynchDoneListener so the refresh task started from the refresh runnable can report
 * its result back to this activity.
 */
public class SelectProgramMenuItem extends TabBar implements OnSynchDoneListener {

	private static int btnClicked = 0;
	/**
	 * Static, so it survives until onSynchDone; holds the in-memory OIR revision captured on the
	 * tap, which case 2 writes as the new ProgramRevisionNumber.
	 */
	private static int CurrentPRNvalue = 0;

	/**
	 * Static and only rebuilt when appData.m_CGPMenuitem is non-null, so a later instance can
	 * reuse the style built by an earlier one.
	 */
	private static MenuItemStyle menuItemStyle = null;
	/**
	 * Color put back on a row title when a touch ends or is cancelled: the style's title color
	 * when the style is active, otherwise black.
	 */
	private int titleTextColor;

	private float progressStatus = 0;
	/**
	 * Active program ID from before the tap; handleConnectionFailure restores it if the refresh
	 * cannot connect.
	 */
	private long previousProgramID = 0;
	private long selectedProgramID = 0;

	private LinearLayout llMiddle;
	private LinearLayout llMiddleNew;
	private RelativeLayout horizontalview;
	private TextView organisationtitle;
	private Bitmap bmp;
	private Bitmap bmp2;
	PopupWindow bottomPopup;
	/**
	 * Set at most once by handleConnectionFailure; it also stops tabNav from saving the start-up
	 * program.
	 */
	private boolean hasConnectionFailed;
	private boolean cameFromGPMenuItem = false; // to tell whether user came
												// from GPMenuItem
	private boolean isTabWithSingleMenuItem = false;
	/**
	 * These three flags come from the parent program row in onCreate and stay false when the row
	 * or column is missing.
	 */
	private boolean sortProgramsByName = false;
	private boolean promptForFavorite = false;
	private boolean startUpInLastProgram = false;

	private int numSegments = 0;
	private int numTags = 0;
	private String[] tags = null;
	/**
	 * Sized for the largest possible control: the All segment, up to MAX_TAGS tags and a
	 * favourites segment, 1 + 4 + 1 = 6.
	 */
	private TextView[] tvFilters = new TextView[MAX_TAGS + 2];
	/**
	 * Static, so the chosen segment is kept when the screen is opened again; showSegmentControl
	 * resets it to All if it is out of range for the new segment count.
	 */
	private static int activeSegment = 0;
	private static final String TAG = SelectProgramMenuItem.class
			.getSimpleName();

	private static final int MAX_TAGS = 4;
	private static final int ALL_SEGMENT = 0;

	private RelativeLayout progressLayout;
	private TextView progressTitle;
	private TextView progressSubtitle;
	private ProgressBar progressBar;

	private Vector<String> tagsVector = null;
	private String menuItemTagFilter = null;

	/**
	 * Program being refreshed; set by StartParsing and read by refresh, onSynchDone and tabNav, so
	 * those need StartParsing to have run first.
	 */
	CProgram program2Show;
	String progressText;
	public static boolean isParsingFromMenuItems = false;

	public boolean IsParsingCompleted = false;

	private Handler connectionTimeoutMonitorHandler;
	private Thread startRefresh;

	private PopupWindow RemoveWindow;

	private CGPMenuItem menuItem;

	private TextView tvFilterByAll;
	private TextView tvFilterByMy;
	private TextView tvFilterByTagOne;
	private TextView tvFilterByTagTwo;
	private TextView tvFilterByTagThree;

	/**
	 * Posted by StartParsing after a 500 ms delay; the async task reports back through
	 * onSynchDone, because this activity is passed as the listener.
	 */
	Runnable refresh = new Runnable() {
		public void run() {

			long orgID = CApplicationData.getInstance().appSettings
					.getOrganizationIDAsLong();

			// Refresh content for the selected program.
			RefreshCS2ContentAsAsynchTask asyncTask = new RefreshCS2ContentAsAsynchTask(
					SelectProgramMenuItem.this, // Context
					SelectProgramMenuItem.this, // Successlistener
					program2Show.programID, // ProgramID
					orgID, true);

			// The progress views are created in StartParsing, so this runnable must only run after
			// that method has set them up.
			asyncTask.setProgressViews(progressBar, progressTitle,
					progressSubtitle);
			asyncTask.execute();
		}
	};

	/**
	 * Only stores the localized failure text in progressText; handleConnectionFailure runs it on
	 * the UI thread.
	 */
	Runnable showConnectionFailureMessage = new Runnable() {
		public void run() {
			progressText = getResources().getString(
					R.string.txtConnectionFailureTryAgain);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The row style and the title background come from a GP menu item: the one whose ID is in
		// the intent, or else the first Type 36 menu item of the organization.
		CApplicationData appData = CApplicationData.getInstance();
		if (appData.m_CGPMenuitem != null) {
			long subTypeMenuItemID = 0;
			String style = null;
			// With extras, the menu item and its optional tag filter come from the intent, and its
			// subType becomes the style name.
			if (getIntent().getExtras() != null) {
				subTypeMenuItemID = getIntent().getExtras().getLong(
						"MenuItemID");
				menuItemTagFilter = getIntent().getExtras().getString(
						"TagFilter");
				menuItem = GPMenuItemRow.populateObject(subTypeMenuItemID);
				customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
				style = menuItem.subType;
			} else {
				// Without extras, only the title background image is looked up, taking the first
				// non-null value found for the organization.
				DictionaryEntry[][] entry = DatabaseHelper
						.get("select CustomTitleBackgroundImageFN from CM_GPMENUITEM where Type =36 AND CustomTitleBackgroundImageFN IS NOT NULL AND OrganizationID ="
								+ CApplicationData.getInstance().appSettings
										.getOrganizationID());
				if (entry != null && entry.length > 0) {
					customTitleBackgroundImageFN = entry[0][0].value
							.toString();
				}
			}
			// Reached when there were no extras, or when the intent's menu item had no subType;
			// the first non-null Type 36 SubType is then used.
			if (style == null) {
				DictionaryEntry[][] data = DatabaseHelper
						.get("select SubType from CM_GPMENUITEM where Type =36 AND SubType IS NOT NULL AND OrganizationID ="
								+ CApplicationData.getInstance().appSettings
										.getOrganizationID());

				if (style == null && data != null && data.length > 0) {
					style = data[0][0].value.toString();
				}
			}
			// Rows use titleColor only when the style is active, so titleTextColor falls back to
			// black otherwise.
			menuItemStyle = new MenuItemStyle(this, style);
			titleTextColor = menuItemStyle.isActive ? menuItemStyle.titleColor
					: Color.BLACK;
		}

		// Any exception from the base tab bar's setup ends the whole process through
		// System.exit(0).
		try {
			super.onCreate(savedInstanceState);
			super.showHighlightedTab(tabIndex);
		} catch (Exception e) {
			System.exit(0);
		}
		// The flags are read from the first parent program row, whatever organization it belongs
		// to.
		DictionaryEntry[][] data = DatabaseHelper
				.get("select SortProgramsByName, PromptForFavorite, StartUpInLastProgram FROM CM_PROGRAM WHERE"
						+ " IsParentProgram=1");

		if (data != null && data.length > 0) {
			if (data[0][0].value != null) {
				// Each column holds an integer, where any value above zero means true; for example
				// "1" gives true and "0" gives false.
				sortProgramsByName = Integer.parseInt(data[0][0].value
						.toString()) > 0 ? true : false;
			}
			if (data[0][1].value != null) {
				promptForFavorite = Integer.parseInt(data[0][1].value
						.toString()) > 0 ? true : false;
			}
			if (data[0][2].value != null) {
				startUpInLastProgram = Integer.parseInt(data[0][2].value
						.toString()) > 0 ? true : false;
			}
		}
		// Both extras are compared as strings, so only the exact value "1" sets a flag;
		// showNavBar, called next, depends on them.
		if (getIntent().getExtras() != null) {
			String cameFrom = getIntent().getExtras().getString(
					"CameFromGPMenuItem");
			if (cameFrom != null && cameFrom.equals("1")) {
				cameFromGPMenuItem = true; // it came from GPMenuItems
			}

			cameFrom = getIntent().getExtras().getString(
					"IsTabWithSingleMenuItem");
			if (cameFrom != null && cameFrom.equals("1")) {
				isTabWithSingleMenuItem = true;
			}
		}
		showNavBar();

		// Must come before showSegmentControl, which sizes and labels the segments from
		// tagsVector.
		tagsVector = ProgramRow.buildTagList(menuItemTagFilter);

		// When the control is not shown, numTags and numSegments stay 0, so prepareProgramsList
		// applies no tag filter even if the static activeSegment is still non-zero.
		if (promptForFavorite || tagsVector.size() > 0) {
			showSegmentControl();
		}
		// prepareLayout assigns llMiddle, which prepareProgramsList clears and fills, so the order
		// of these two calls matters.
		prepareLayout();
		prepareProgramsList();
	}

	/**
	 * Sets up the list container and draws the active program's watermark, scaled to fit the
	 * screen, as the main layout's background.
	 */
	private void prepareLayout() {
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		LinearLayout llMain = (LinearLayout) findViewById(R.id.IntropageLayout);

		// Keeps the list area at least the display height minus 100 pixels, even when there are
		// only a few rows.
		llMiddle.setMinimumHeight(ScreenDims.DEVICE_DISPLAY_HEIGHT - 100);

		llMiddle.setBackgroundColor(Color.TRANSPARENT);
		llMain.setBackgroundColor(Color.WHITE);

		if (llMiddle.getChildCount() != 0)
			llMiddle.removeAllViews();

		LinearLayout ProgramListView = new LinearLayout(this);
		ProgramListView.setBackgroundColor(Color.WHITE);
		ProgramListView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// The watermark belongs to the currently active program, not to the organization.
		DictionaryEntry[][] temp = DatabaseHelper
				.get("select WatermarkImageFN from CM_PROGRAM where ProgramID ="
						+ CApplicationData.getInstance().activeProgramID);

		if (temp != null && temp.length > 0) {
			if (temp[0][0].value != null) {
				DLImage dli = new DLImage(this);
				String imagePath = dli.getPath(temp[0][0].value.toString());

				if (imagePath != null) {
					System.gc();
					// Frees the previous watermark's pixel data before decoding a new one, so
					// repeated calls do not keep old bitmaps.
					if (bmp != null) {
						bmp.recycle();
					}
					bmp = null;

					bmp = BitmapFactory.decodeFile(imagePath);

					int height = bmp.getHeight();
					int width = bmp.getWidth();

					// The smaller of the two screen-to-image ratios is used, so the whole image
					// fits; on a 480x800 screen a 240x200 image gives ratios 2 and 4, so scale is
					// 2 and the result is 480x400.
					float scale;
					float HEIGHT = ScreenDims.DEVICE_DISPLAY_HEIGHT;
					float WIDTH = ScreenDims.DEVICE_DISPLAY_WIDTH;

					// the following conditions are to identify which dimention
					// of the image is closer to the max and resize it. In this
					// way it will be proportionate.
					if (HEIGHT / height > WIDTH / width)
						scale = WIDTH / width;
					else
						scale = HEIGHT / height;

					int scaledHeight = (int) (height * scale);
					int scaledWidth = (int) (width * scale);

					Matrix matr = new Matrix();
					matr.postScale(scale, scale);

					bmp2 = null;
					// Creates the scaled copy from the matrix; bmp keeps the decoded original so
					// onDestroy can recycle it.
					bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
							bmp.getHeight(), matr, true);
					Drawable watermarkImage = new BitmapDrawable(bmp2);
					llMain.refreshDrawableState();
					llMain.setBackgroundDrawable(watermarkImage);
				}
			}
		}
		// The empty container keeps llMiddle from being empty until prepareProgramsList replaces
		// its children.
		llMiddle.addView(ProgramListView);
	}

	/**
	 * Builds one row of equally wide TextViews: All first, then the tags, then Favorites last when
	 * favourites are enabled.
	 */
	private void showSegmentControl() {
		llMiddleNew = (LinearLayout) findViewById(R.id.llMiddleNew);
		llMiddleNew.setVisibility(View.VISIBLE);
		LinearLayout llFilters = new LinearLayout(this);
		llFilters.setPadding(10, 5, 10, 10);
		llFilters.setGravity(Gravity.CENTER);
		llFilters.setBackgroundColor(Color.WHITE);
		// At most MAX_TAGS tags get a segment; any further tags in tagsVector are left out.
		numTags = tagsVector.size() >= MAX_TAGS ? MAX_TAGS : tagsVector.size();
		// For example, favourites on and 6 tags give 1 + 4 + 1 = 6 segments; favourites off and 2
		// tags give 3.
		numSegments = (promptForFavorite ? 1 : 0) + numTags + 1;
		if (activeSegment >= numSegments) {
			activeSegment = ALL_SEGMENT;
		}
		// Width left after 10 pixels of padding on each side, split evenly; a 480-pixel screen
		// with 6 segments gives 460 / 6 = 76.
		int tvWidth = ((ScreenDims.DEVICE_DISPLAY_WIDTH - 20) / numSegments);
		for (int index = 0; index < numSegments; index++) {
			tvFilters[index] = new TextView(this);
			if (activeSegment == index) {
				setSegmentActiveBackground(index);
			} else {
				setSegmentInactiveBackground(index);
			}
			// A tag segment at index i shows tag i - 1, because index 0 is All.
			if (index == ALL_SEGMENT) {
				tvFilters[index].setText("All");
			} else if (index >= numSegments - 1 && promptForFavorite) {
				// Only the full six-segment layout uses the short label, since the segments are
				// then narrowest.
				tvFilters[index].setText(numSegments > 5 ? "My" : "Favorites");
			} else {
				tvFilters[index].setText(tagsVector.elementAt(index - 1));
			}
			tvFilters[index].setTextSize(12);
			tvFilters[index].setTextColor(Color.WHITE);
			tvFilters[index].setTypeface(Typeface.DEFAULT_BOLD);
			tvFilters[index].setGravity(Gravity.CENTER);
			// The view ID equals the segment index, so the click handler reads the segment back
			// from v.getId().
			tvFilters[index].setId(index);
			llFilters.addView(tvFilters[index], new LayoutParams(tvWidth, 35));
			tvFilters[index].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Resets every segment, highlights the tapped one, and rebuilds the list with
					// the new filter.
					activeSegment = v.getId();
					for (int segment = 0; segment < numSegments; segment++) {
						setSegmentInactiveBackground(segment);
					}
					setSegmentActiveBackground(activeSegment);
					prepareProgramsList();
				}
			});
		}
		llMiddleNew.addView(llFilters, new LayoutParams(
				LayoutParams.FILL_PARENT, 35));
	}

	/**
	 * The first segment uses the left-cap image, the last the right-cap image, and the rest the
	 * middle image.
	 */
	private void setSegmentInactiveBackground(int index) {
		if (index == ALL_SEGMENT) {
			tvFilters[index].setBackgroundResource(R.drawable.left_sc_bg);
		} else if (index >= numSegments - 1) {
			tvFilters[index].setBackgroundResource(R.drawable.right_sc_bg);
		} else {
			tvFilters[index].setBackgroundResource(R.drawable.middle_sc_bg);
		}
	}

	/**
	 * Same left/right/middle choice as the inactive version, using the highlighted images.
	 */
	private void setSegmentActiveBackground(int index) {
		if (index == ALL_SEGMENT) {
			tvFilters[index].setBackgroundResource(R.drawable.left_sc_bg_hover);
		} else if (index >= numSegments - 1) {
			tvFilters[index]
					.setBackgroundResource(R.drawable.right_sc_bg_hover);
		} else {
			tvFilters[index]
					.setBackgroundResource(R.drawable.middle_sc_bg_hover);
		}
	}

	/**
	 * Reloads the organization's programs and adds one row per visible program to llMiddle,
	 * together with touch and favourite handlers; any earlier rows are removed first.
	 */
	private void prepareProgramsList() {
		llMiddle.removeAllViews();

		CApplicationData appData = CApplicationData.getInstance();
		long temOrganizationID = CApplicationData.getInstance().appSettings
				.getOrganizationIDAsLong();
		// The optional intent tag filter is a substring match on the Tags column, added in front
		// of the organization condition.
		String filterClause = "";
		if (menuItemTagFilter != null) {
			// quotes are doubled so the filter stays a single SQL literal
			filterClause = " Tags like '%"
					+ menuItemTagFilter.replace("'", "''") + "%' AND ";
		}
		// Cleared so that the loop only sees programs loaded for this query.
		appData.mProgramVector = null;
		// sortProgramsByName decides whether the title or SortOrder is the main sort key; the
		// other one breaks ties.
		String query = "SELECT programID, sortOrder,TargetProgramTitle, TargetProgramDescription, WelcomeImageFN, OIR_ProgramRevisionNumber,"
				+ " ProgramRevisionNumber, Tags, IsFavorite "
				+ " FROM CM_PROGRAM WHERE "
				+ filterClause
				+ "OrganizationID ="
				+ temOrganizationID
				+ " order by "
				+ (sortProgramsByName ? "TargetProgramTitle, SortOrder"
						: "SortOrder, TargetProgramTitle");
		Log.i(TAG, query);
		// data from the query is retrieved and stored in the vector named
		// mProgramVector(in appDataClass) after running the program parsing
		// process. Once the data is retrieved , it will be displayed
		// accordingly.
		DictionaryEntry[][] data = DatabaseHelper
				.get(query);
		// The loop below reads appData.mProgramVector, so it depends on this parser filling that
		// vector from data.
		ProgramDatabaseParser parser = new ProgramDatabaseParser(data);

		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, and a sample size of 1
		// decodes at full resolution.
		Options options = new Options();
		options.inSampleSize = 1;
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		for (int programIndex = 0; programIndex < appData.mProgramVector.size(); programIndex++) {
			CProgram rowProgram = appData.mProgramVector.elementAt(programIndex);

			// Programs with sortOrder 0 are never listed.
			if (rowProgram.sortOrder == 0) {
				continue;
			}
			// The last segment shows only favourites when favourites are enabled; segments 1 to
			// numTags show only programs whose whole Tags value equals that tag, ignoring case;
			// All shows everything.
			if (promptForFavorite && activeSegment == numSegments - 1) {
				if (!rowProgram.isFavorite) {
					continue;
				}
			} else if (activeSegment > 0 && activeSegment <= numTags
					&& tagsVector.elementAt(activeSegment - 1) != null
					&& (rowProgram.tags == null || !rowProgram.tags
							.equalsIgnoreCase(tagsVector
									.elementAt(activeSegment - 1)))) {
				continue;
			}
			// Each row is a RelativeLayout, so the favourite button can be pinned to the right
			// edge over the row content.
			horizontalview = new RelativeLayout(this);
			LinearLayout verticaltextview;

			horizontalview.setBackgroundResource(0);
			horizontalview.setClickable(true);
			// The row ID is the program's position in mProgramVector, not the position among
			// visible rows, so the touch handler can look up the program directly.
			horizontalview.setId((programIndex));
			if (menuItemStyle.isActive) {
				menuItemStyle
						.convertRelativeToAbsolute(ScreenDims.DEVICE_DISPLAY_WIDTH);

				if (rowProgram.welcomeImageFN != null) {
					DLImage dli = new DLImage(this);
					String welcomeImagePath = dli
							.getPath(rowProgram.welcomeImageFN);

					if (welcomeImagePath != null) {
						ImageView ivImage = new ImageView(this);
						Bitmap welcomeImage = BitmapFactory.decodeFile(
								welcomeImagePath, options);
						Matrix matr = new Matrix();
						// Width and height are scaled separately to fill imageArea exactly, so the
						// aspect ratio is not kept; a 200-pixel-wide image with an area width of
						// 100 gets scaleX 0.5.
						float imageScaleX = (float) (1.0 * menuItemStyle.imageArea[2])
								/ welcomeImage.getWidth();
						float imageScaleY = (float) (1.0 * menuItemStyle.imageArea[3])
								/ welcomeImage.getHeight();
						int imageWidth = menuItemStyle.imageArea[2];
						int imagePadX = menuItemStyle.imageArea[0];
						matr.postScale(imageScaleX, imageScaleY);
						bmp2 = Bitmap.createBitmap(welcomeImage, 0, 0,
								welcomeImage.getWidth(),
								welcomeImage.getHeight(), matr, true);
						ivImage.setImageBitmap(bmp2);
						ivImage.setLayoutParams(new LayoutParams(imageWidth,
								menuItemStyle.rowHeight));
						ivImage.setPadding(imagePadX, 0, 0, 0);
						horizontalview.addView(ivImage);
					}

				}

				LinearLayout llTextDesc = new LinearLayout(this);
				llTextDesc.setGravity(Gravity.BOTTOM);
				llTextDesc.setOrientation(LinearLayout.VERTICAL);

				TextView tvRowTitle = new TextView(this);
				// ID is the row ID plus 1000, so the touch handler can find and recolour this
				// title.
				tvRowTitle.setId((programIndex) + 1000);
				if (menuItemStyle.hasTitle) {
					menuItemStyle.configureTitleTV(tvRowTitle,
							rowProgram.targetProgramTitle);
					// When the image sits left of the title, its left offset and width are
					// subtracted; for example title x 120, image x 10 and width 80 give padX 30.
					int padX = menuItemStyle.titleArea[0];
					if (menuItemStyle.hasImage
							&& menuItemStyle.imageArea[0] < menuItemStyle.titleArea[0]) {
						padX -= menuItemStyle.imageArea[0]
								+ menuItemStyle.imageArea[2];
					}
					// The height covers the title's top offset plus its own height, because the
					// offset is applied as top padding.
					tvRowTitle
							.setLayoutParams(new LayoutParams(
									menuItemStyle.titleArea[2],
									menuItemStyle.titleArea[3]
											+ menuItemStyle.titleArea[1]));

					tvRowTitle.setPadding(padX, menuItemStyle.titleArea[1], 0,
							0);
					llTextDesc.addView(tvRowTitle);
				}

				TextView tvRowSubtitle = new TextView(this);
				String subtitle = rowProgram.targetProgramDescription;
				// A subtitle that is empty or the text "null" is treated as missing.
				if (subtitle != null && !subtitle.equalsIgnoreCase("")
						&& !subtitle.equalsIgnoreCase("null")
						&& menuItemStyle.hasSubtitle) {

					menuItemStyle.configureSubtitleTV(tvRowSubtitle, subtitle);
					int padX = menuItemStyle.subtitleArea[0];
					if (menuItemStyle.hasImage
							&& menuItemStyle.imageArea[0] < menuItemStyle.subtitleArea[0]) {
						padX -= menuItemStyle.imageArea[0]
								+ menuItemStyle.imageArea[2];
					}
					// The subtitle gets the height left below the title; rowHeight 100, title top
					// 10 and title height 30 give 60.
					tvRowSubtitle.setLayoutParams(new LayoutParams(
							menuItemStyle.subtitleArea[2],
							menuItemStyle.rowHeight
									- menuItemStyle.titleArea[1]
									- menuItemStyle.titleArea[3]));

					tvRowSubtitle.setPadding(padX, 0, 0, 0);
					tvRowSubtitle.setTypeface(menuItemStyle.subtitleTypeface);
				}
				// Added even when unstyled, so every styled row has the same child structure.
				llTextDesc.addView(tvRowSubtitle);

				horizontalview.addView(llTextDesc);
				llMiddle.addView(horizontalview, new LayoutParams(
						LayoutParams.FILL_PARENT, menuItemStyle.rowHeight));
			} else {
				// Unstyled rows: a bold black 16sp title over a dark grey 14sp description.
				horizontalview.setPadding(0, 5, 0, 5);
				verticaltextview = new LinearLayout(this);
				verticaltextview.setOrientation(1);
				verticaltextview.setPadding(10, 0, 0, 0);

				organisationtitle = new TextView(this);
				organisationtitle.setTypeface(Typeface.DEFAULT_BOLD);
				organisationtitle.setText(rowProgram.targetProgramTitle);
				organisationtitle.setId((programIndex) + 1000);
				organisationtitle.setTextColor(Color.BLACK);
				organisationtitle.setTextSize(16);

				verticaltextview.addView(organisationtitle);

				TextView organisationdescription = new TextView(this);

				// A null description is shown as empty text.
				if (rowProgram.targetProgramDescription != null) {
					organisationdescription
							.setText(rowProgram.targetProgramDescription);
				} else
					organisationdescription.setText("");

				organisationdescription.setTextColor(Color.DKGRAY);
				organisationdescription.setTextSize(14);
				verticaltextview.addView(organisationdescription);
				horizontalview.addView(verticaltextview, new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				llMiddle.addView(horizontalview, new LayoutParams(
						ScreenDims.DEVICE_DISPLAY_WIDTH,
						LayoutParams.WRAP_CONTENT));
			}
			// The tick shows the in-memory isFavorite state; a grey tick means not a favourite.
			if (promptForFavorite) {
				Button favoriteButton = new Button(this);
				favoriteButton.setVisibility(View.VISIBLE);
				// ID is the vector position plus 2000, which the click handler turns back into the
				// program index.
				favoriteButton.setId(programIndex + 2000);
				favoriteButton.setPadding(5, 5, 20, 5);
				if (rowProgram.isFavorite) {
					favoriteButton.setBackgroundResource(R.drawable.btn_tick);
				} else {
					favoriteButton
							.setBackgroundResource(R.drawable.btn_tick_grey);
				}
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				horizontalview.addView(favoriteButton, lp);
				favoriteButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Updates the shared CProgram, so the list reflects the change without
						// reloading.
						CProgram selectedProgram = CApplicationData
								.getInstance().mProgramVector
								.elementAt(v.getId() - 2000);
						selectedProgramID = selectedProgram.programID;
						if (selectedProgram.isFavorite) {
							((Button) findViewById(v.getId()))
									.setBackgroundResource(R.drawable.btn_tick_grey);
							selectedProgram.isFavorite = false;
						} else {
							((Button) findViewById(v.getId()))
									.setBackgroundResource(R.drawable.btn_tick);
							selectedProgram.isFavorite = true;
						}
						// Saves the new state in the database so it is still there after this list
						// is rebuilt.
						ProgramRow.setFavorite(selectedProgram.isFavorite,
								selectedProgram.programID);
						// In the favourites segment the list is rebuilt, so a program that is no
						// longer a favourite disappears at once.
						if (activeSegment == numSegments - 1) {
							prepareProgramsList();
						}
					}
				});
			}

			// The whole row acts as the selection target; it reacts to down, up and cancel.
			horizontalview.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					// Pressed look: light grey row with a white title.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundColor(Color.LTGRAY);
						TextView organisationtitle = null;
						organisationtitle = (TextView) findViewById(v.getId() + 1000);
						if (organisationtitle != null) {
							organisationtitle.setTextColor(Color.WHITE);
						}

					}
					// Releasing selects the program; the old active ID is kept first so a failed
					// refresh can restore it.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundColor(Color.TRANSPARENT);
						TextView organisationtitle = null;
						organisationtitle = (TextView) findViewById(v.getId() + 1000);
						if (organisationtitle != null) {
							organisationtitle.setTextColor(titleTextColor);
						}

						previousProgramID = CApplicationData.getInstance().activeProgramID;
						CProgram ProgramValue = CApplicationData.getInstance().mProgramVector
								.elementAt(v.getId());
						selectedProgramID = ProgramValue.programID;
						// set the newly selected program ID as the default
						// active program ID
						CApplicationData.getInstance().activeProgramID = selectedProgramID;
						// The in-memory OIR revision is kept in the static field for onSynchDone
						// to save after a successful refresh.
						CurrentPRNvalue = (int) ProgramValue.oirProgramRevisionNumber;
						// The stored OIR revision decides whether the program's content must be
						// refreshed before it is shown.
						DictionaryEntry[][] e = DatabaseHelper
								.get("select OIR_ProgramRevisionNumber from CM_PROGRAM where ProgramID ="
										+ selectedProgramID
										+ " and OrganizationID ="
										+ CApplicationData
												.getInstance().appSettings
												.getOrganizationID());
						// Without a value, only activeProgramID changes and the user stays on this
						// screen.
						if (e != null && e[0][0].value != null) {
							long OIR_PRN_Value = Long.parseLong(e[0][0].value
									.toString());
							System.out.println("NO REFRESH NEEDED:"
									+ OIR_PRN_Value);
							// Zero means no refresh is needed, so the app goes straight to the
							// Home tab with the new active program.
							if (OIR_PRN_Value == 0) {
								TabBar.showTabMenu = true; // in order to
															// highlight
															// Home button
								TabBar.tabIndex = 0;
								AppConstants.isHostedHtml = true;
								finish();
								// Saves the chosen program as the one to open at start-up, in the
								// single system row.
								if (startUpInLastProgram) {
									String cols = "StartUpProgramID="
											+ selectedProgramID;
									String condition = " WHERE SystemID=1";
									DatabaseHelper.updateTableValues(
											"XCO_SYSTEM", cols, condition);
								}
								Intent intent = new Intent(
										SelectProgramMenuItem.this,
										TabBar.class);
								startActivity(intent);
								overridePendingTransition(
										R.anim.push_up_out1,
										R.anim.push_up_in1);

							} else {
								// The back button stays disabled during the refresh; tabNav turns
								// it back on.
								backBtn.setClickable(false);
								StartParsing(v.getId());
							}
						}
					}

					// A cancelled gesture only clears the pressed look, without selecting
					// anything.
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						v.setBackgroundColor(Color.TRANSPARENT);
						TextView organisationtitle = null;
						organisationtitle = (TextView) findViewById(v.getId() + 1000);
						if (organisationtitle != null) {
							organisationtitle.setTextColor(titleTextColor);
						}
					}
					// Returning true consumes every event, so the row never receives a normal
					// click callback.
					return true;
				}
			});
			// A 1-pixel separator is added after every row except the vector's last element, which
			// may be a skipped or filtered program.
			if (programIndex != (appData.mProgramVector.size() - 1)) {
				TextView lineview = new TextView(this);
				lineview.setBackgroundResource(R.drawable.line);
				llMiddle.addView(lineview, new LayoutParams(
						LayoutParams.FILL_PARENT, 1));

			}
		}

	}

	/**
	 * Sets up the Cancel button and the page title and subtitle, so cameFromGPMenuItem and
	 * isTabWithSingleMenuItem must be set before it runs.
	 */
	private void showNavBar() {

		// Adding 'Cancel' button to the NavBar
		backBtn.setBackgroundResource(R.drawable.programsbtn);
		backBtn.setLayoutParams(new LayoutParams(60, 36));
		backBtn.setText(R.string.txtCancel);
		// Cancel just closes this screen, using a slide animation when opened from a menu item and
		// a push animation otherwise; a single-item tab hides the button.
		if (!isTabWithSingleMenuItem) {
			if (cameFromGPMenuItem) {

				backBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.slide_right1,
								R.anim.slide_left1);
					}
				});
			} else {
				backBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.push_up_out1,
								R.anim.push_up_in1);
					}
				});
			}
		} else {
			backBtn.setVisibility(View.INVISIBLE);
		}

		// set the title and subtitle of this tab
		DictionaryEntry[][] getSelection = DatabaseHelper
				.get("select TargetProgramSelectionTitle, TargetProgramSelectionDescription from CM_PROGRAM "
						+ "where OrganizationID = "
						+ CApplicationData.getInstance().appSettings
								.getOrganizationID()
						+ " and IsParentProgram = 1");

		// The string resources are the defaults when the organization's parent program has no
		// selection title or description.
		String pageTitle = getString(R.string.multiprogramTitle);
		String pageSubtitle = getString(R.string.multiprogramDescription);
		// A value starting with '*' asks for the menu item's target text instead, or for the
		// default resource when there is no menu item.
		if (getSelection != null && getSelection[0][0].value != null) {
			pageTitle = getSelection[0][0].value.toString();
			// use target title if title starts with '*' char
			if (pageTitle != null && (pageTitle.substring(0, 1).equals("*"))) {
				pageTitle = menuItem != null ? menuItem.targetTitle
						: getString(R.string.multiprogramTitle);
			}
		}

		if (getSelection != null && getSelection[0][1].value != null) {
			pageSubtitle = getSelection[0][1].value.toString();
			// use target description if description starts with '*' char
			if (pageSubtitle != null
					&& (pageSubtitle.substring(0, 1).equals("*"))) {
				pageSubtitle = menuItem != null ? menuItem.targetDescription
						: getString(R.string.multiprogramDescription);
			}
		}

		// Both are passed to the base tab bar, which draws the title area.
		super.showTitle(pageTitle, false, 0);
		super.showSubtitle(pageSubtitle, false);
	}

	/**
	 * Shows the bottom progress popup for the program at programPosition in mProgramVector and
	 * schedules the content refresh.
	 */
	private void StartParsing(int programPosition) {
		program2Show = CApplicationData.getInstance().mProgramVector
				.elementAt(programPosition);
		Log.e("Parse", program2Show.targetProgramTitle + " OIR="
				+ program2Show.oirProgramRevisionNumber);
		// Set when parsing starts and cleared in tabNav, whatever the field's name says.
		IsParsingCompleted = true;
		LayoutInflater inflater = getLayoutInflater();
		View mView = inflater.inflate(R.layout.parsing_progress_popup,
				(ViewGroup) findViewById(R.id.parsingPopup));
		final int popup_width = 250;

		// The popup is full width and 75 pixels tall; the true argument makes it focusable.
		bottomPopup = new PopupWindow(mView,
				ScreenDims.DEVICE_DISPLAY_WIDTH, 75, true);
		bottomPopup.setAnimationStyle(android.R.style.Animation_Dialog);

		bottomPopup.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

		RelativeLayout progressBarLayout = ((RelativeLayout) mView
				.findViewById(R.id.progressMain));
		progressBarLayout.setBackgroundColor(Color.argb(190, 0, 0, 0));

		progressBar = ((ProgressBar) mView.findViewById(R.id.progressBar));

		params = new RelativeLayout.LayoutParams(popup_width, 10);
		// Centers the 250-pixel bar; a 480-pixel screen gives a left margin of (480 - 250) / 2 =
		// 115.
		params.setMargins((ScreenDims.DEVICE_DISPLAY_WIDTH - popup_width) / 2,
				40, 0, 0);

		progressBar.setLayoutParams(params);
		progressBar.setProgress((int) progressStatus);

		progressTitle = (TextView) mView.findViewById(R.id.titleText);
		progressTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		progressTitle.setTextSize(16);
		progressTitle.setTextColor(Color.WHITE);
		params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, -2);
		params.setMargins(0, 15, 0, 0);
		progressTitle.setLayoutParams(params);

		progressSubtitle = (TextView) mView
				.findViewById(R.id.titleDescription);
		progressSubtitle.setGravity(Gravity.CENTER_HORIZONTAL);
		progressSubtitle.setTextSize(13);
		progressSubtitle.setTextColor(Color.WHITE);
		params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, -2);
		params.setMargins(0, 55, 0, 0);
		progressSubtitle.setLayoutParams(params);

		// Static flag that stays true after this screen closes; it is cleared nowhere here.
		isParsingFromMenuItems = true;
		Handler handler = new Handler();
		// The short delay lets the popup appear before the refresh task starts.
		handler.postDelayed(refresh, 500);
	}

	// Called when the content refresh of the selected program has finished.
	@Override
	public void onSynchDone(int result_code, String description) {
		// Code 0 shows the task's own description and code 2 means success; every code ends by
		// leaving through tabNav.
		switch (result_code) {
		case 0:
			XCOToast.show(this, description, 0);
			break;

		// Success also copies the captured revision into ProgramRevisionNumber and sets the OIR
		// revision to 0, so the next tap on this program skips the refresh.
		case 2:
			XCOToast.show(this,
					getResources().getString(R.string.txtParticipantsRefreshed),
					Toast.LENGTH_SHORT);
			StringBuffer updateStat = new StringBuffer();
			// After finish parsing, current PRN need to be saved into
			// ProgramRevisionNumber and PRN need to be changed as 0 back again
			updateStat
					.append("UPDATE CM_PROGRAM SET")
					.append(" ProgramRevisionNumber=" + CurrentPRNvalue
							+ ", OIR_ProgramRevisionNumber = 0 where ProgramID ="
							+ program2Show.programID + " and OrganizationID ="
							+ CApplicationData.getInstance().appSettings
									.getOrganizationID());
			DatabaseHelper.executeSQLQuery(updateStat.toString());

			break;

		default:
			break;
		}
		// Posted to the UI thread because tabNav touches views and starts an activity.
		runOnUiThread(tabNav);
	}

	/**
	 * Guarded by hasConnectionFailed, so repeated failures are handled once: the old active
	 * program is restored, the message is set, and after 2 seconds on the calling thread the
	 * screen moves to the tab bar.
	 */
	public void handleConnectionFailure() {
		try {
			if (!hasConnectionFailed) {
				hasConnectionFailed = true;
				// attach back the original program ID
				CApplicationData.getInstance().activeProgramID = previousProgramID;
				// set the connection failure message, then return to the tab
				// bar
				runOnUiThread(showConnectionFailureMessage);
				Thread.sleep(2000);
				runOnUiThread(tabNav);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Common exit after a refresh: closes the popup, saves the start-up program, re-enables back,
	 * selects the Home tab and replaces this activity with TabBar.
	 */
	Runnable tabNav = new Runnable() {

		public void run() { // navigate to the first tab of the tab bar
			IsParsingCompleted = false;
			if (bottomPopup != null && bottomPopup.isShowing()) {
				bottomPopup.dismiss();
			}

			// Remembers the refreshed program as the start-up program, the same as the no-refresh
			// path does, unless the refresh could not connect.
			if (startUpInLastProgram && !hasConnectionFailed) {
				String cols = "StartUpProgramID=" + program2Show.programID;
				String condition = " WHERE SystemID=1";
				DatabaseHelper.updateTableValues("XCO_SYSTEM", cols, condition);
			}

			// Undoes the disable done before StartParsing.
			backBtn.setClickable(true);
			showTabMenu = true; // in order to highlight Home button
			tabIndex = 0;
			AppConstants.isHostedHtml = true;

			// Finishing before starting TabBar takes this screen off the back stack.
			finish();

			Intent intent = new Intent(SelectProgramMenuItem.this,
					TabBar.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1);

		}
	};

	/**
	 * Frees the pixel memory of the last watermark and the last scaled bitmap when the activity is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bmp2 != null) {
			bmp2.recycle();
		}
		if (bmp != null) {
			bmp.recycle();
		}
	}

}
