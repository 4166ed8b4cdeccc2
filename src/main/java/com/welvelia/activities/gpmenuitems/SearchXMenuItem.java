/*
 * Builds a scrollable, filterable list of database rows, choosing the table by the menu item's
 * type: 24 reads CM_LOCATION, 26 reads CMMZA_ARTIST and 27 reads CMMZA_OBJECT. onCreate runs the
 * query, fills parallel arrays indexed by row, and adds one view per row to llMiddle, with letter
 * section headers and separator lines between rows. Row, separator and header views get ids from
 * three offset ranges, so the text watcher, touch listener and hideSections can find them again by
 * id. Typing in the search box hides non-matching rows and recolors the rest, and tapping a row
 * opens the detail screen for its primary key.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.mza.ArtistDetailView;
import com.welvelia.activities.mza.ObjectDetailView;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.MenuItemStyle;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.LocationDrillDownSupport;

/*
 * Instant search over locations, artists or objects.
 */

public class SearchXMenuItem extends TabBar {

	private static final String TAG = SearchXMenuItem.class.getSimpleName();
	private CApplicationData appData = CApplicationData.getInstance();

	private LinearLayout llMain, llMiddle;

	/**
	 * Headers get ids from 8000 up, separators i+4000 and rows i, so the three ranges stay
	 * distinct only while there are fewer than 4000 rows.
	 */
	private static final int SECTION_ID_OFFSET = 8000;
	private static final int IMGLINE_ID_OFFSET = 4000;
	/**
	 * These arrays run in parallel: index i in each describes the row view whose id is i.
	 */
	String[] itemTitleArray = null;
	/**
	 * Holds SortBy for type 27 and null otherwise; when set, it picks the section letter instead
	 * of the title.
	 */
	String[] itemSortedTitleArray = null;
	String[] thumbnailImageFNArray = null;
	String[] primaryKeyIDArray = null;
	/**
	 * The stripe flag for each row; the search filter recomputes it over the visible rows only.
	 */
	boolean[] alternateColors;
	private CGPMenuItem menuItem = null;
	private MenuItemStyle menuItemStyle;
	private int objId, numSections;
	/**
	 * presetTags is a comma-separated tag list from the menu item's subType; the snippet built
	 * from it either stays empty or ends in " AND ", so it can sit directly before the
	 * OrganizationID condition.
	 */
	private String tagFilterSQLSnippet = "", presetTags = null;
	/**
	 * A null face: setTypeface then uses the default family in the given style.
	 */
	private static final Typeface NO_TYPEFACE = null;

	private BitmapFactory.Options options;
	DLImage dli;
	private EditText actvSearch;
	private TextView tvTitle, tvSubtitle;
	private ImageView imgLine;

	public static String _title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These inherited fields are assigned before super.onCreate runs.
		if (getIntent().getExtras() != null) {
			long menuItemID = getIntent().getExtras().getLong("MenuItemID");

			menuItem = GPMenuItemRow.populateObject(menuItemID);
			customTitleBackgroundImageFN = menuItem != null ? menuItem.customTitleBackgroundImageFN
					: null;
			suppressSubtitleLine = menuItem != null ? menuItem.suppressSubtitleLine
					: false;

			pageBackgroundType = PAGEBACKGROUNDTYPE_CUSTOM_IMAGEFN;
			customBackgroundImageFN = menuItem != null ? menuItem.backgroundImageFN
					: null;
		}

		super.onCreate(savedInstanceState);

		super.showHighlightedTab(tabIndex);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Absolute pixel sizes are derived from the device width before any row is laid out with
		// imageArea or titleArea.
		menuItemStyle = new MenuItemStyle(this, menuItem.list);
		menuItemStyle
				.convertRelativeToAbsolute(ScreenDims.DEVICE_DISPLAY_WIDTH);
		presetTags = menuItem.subType; // presetTags is nullable

		options = new BitmapFactory.Options();
		// A sample size of 1 decodes thumbnails at full resolution, and RGB_565 uses 2 bytes per
		// pixel instead of 4.
		options.inSampleSize = 1;
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		dli = new DLImage(this);

		String previousPageTitle = getIntent().getExtras().getString(
				"PreviousTitle");
		super.showBackButton(previousPageTitle);

		String columnNames = "";
		String tableName = "";
		String orderBy = null;
		// Column 0 is always the primary key and column 1 the title; only type 27 adds a thumbnail
		// file name and a sort key in columns 2 and 3.
		if (menuItem.type == 24) {
			columnNames = "LocationID,TargetTitle";
			tableName = "CM_LOCATION";
			orderBy = "ORDER BY TargetTitle";
		} else if (menuItem.type == 26) {
			columnNames = "ArtistID,ArtistName";
			tableName = "CMMZA_ARTIST";
			orderBy = "ORDER BY artistName";
		} else if (menuItem.type == 27) {
			columnNames = "ObjectID,TargetTitle, ThumbnailImageFN, SortBy";
			tableName = "CMMZA_OBJECT";
			orderBy = "ORDER BY SortBy";
		}

		// Example: "red, Blue" becomes "(upper(Tags) like '%%RED%%'  OR upper(Tags) like
		// '%%BLUE%%' ) AND ", matching rows whose tags contain either word.
		if (presetTags != null) {
			String[] tags = presetTags.split("[,]");
			StringBuffer sb = new StringBuffer();

			sb.append("(");

			for (int index = 0; index < tags.length; index++) {
				if (index > 0) {
					sb.append(" OR ");
				}

				// Quotes inside a tag are doubled so the SQL literal stays intact
				sb.append("upper(Tags) like '%%"
						+ tags[index].trim().toUpperCase().replace("'", "''") + "%%' ");
			}

			sb.append(") AND ");

			Log.i(TAG, "Search sql snippet:" + sb.toString());

			tagFilterSQLSnippet = sb.toString();
		}

		// With no preset tags, the where clause is just "OrganizationID=<id>", followed by the
		// type's ORDER BY, so rows arrive already sorted for sectioning.
		String sql = "select " + columnNames + " from " + tableName
				+ " where " + tagFilterSQLSnippet + "OrganizationID="
				+ appData.appSettings.getOrganizationID() + " " + orderBy;
		Log.i(TAG, "SQL search:" + sql);
		DictionaryEntry[][] searchData = DatabaseHelper.get(sql);
		// On a null or empty result the arrays stay null, numItems becomes 0 and only the search
		// box and spacer are shown.
		if (searchData != null && searchData.length > 0) {
			itemTitleArray = new String[searchData.length];
			itemSortedTitleArray = new String[searchData.length];
			thumbnailImageFNArray = new String[searchData.length];
			thumbnailImageFNArray = new String[searchData.length];
			primaryKeyIDArray = new String[searchData.length];
			alternateColors = new boolean[searchData.length];
			boolean altColor = false;
			for (int rowIndex = 0; rowIndex < searchData.length; rowIndex++) {
				String tempTitle = searchData[rowIndex][1].value.toString()
						.trim();
				itemTitleArray[rowIndex] = tempTitle;
				primaryKeyIDArray[rowIndex] = searchData[rowIndex][0].value
						.toString();

				// The flag starts false and flips on each row, so rows 0, 2, 4 get false (odd
				// color) and rows 1, 3 get true (even color).
				alternateColors[rowIndex] = altColor;
				itemSortedTitleArray[rowIndex] = null;
				if (altColor) {
					altColor = false;
				} else {
					altColor = true;
				}

				if (menuItem.type == 27) {
					itemSortedTitleArray[rowIndex] = searchData[rowIndex][3].value != null ? searchData[rowIndex][3].value
							.toString() : null;

					if (searchData[rowIndex][2].value != null) {
						thumbnailImageFNArray[rowIndex] = searchData[rowIndex][2].value
								.toString();
					} else {
						thumbnailImageFNArray[rowIndex] = null;
					}

				}
			}
		}

		// TITLE

		tvTitle = super.showTitle(menuItem.targetTitle,
				menuItem.suppressTitleSubtitleText, 0);
		tvSubtitle = super.showSubtitle(menuItem.targetDescription,
				menuItem.suppressTitleSubtitleText);

		llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
		LinearLayout llMiddleNew = (LinearLayout) findViewById(R.id.llMiddleNew);
		llMiddleNew.setBackgroundColor(Color.TRANSPARENT);
		llMiddleNew.setVisibility(View.VISIBLE);

		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.TRANSPARENT);

		// ------------------------------------------------------------------
		actvSearch = new EditText(this);
		// The cursor stays hidden until the field is tapped; the tap also hides the tab bar.
		actvSearch.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		actvSearch.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Sets the background to a given resource. The resource should refer to
		// a Drawable object or 0 to remove the background.
		actvSearch.setBackgroundResource(R.drawable.search_bg_transparent);
		actvSearch.setPadding(35, 2, 20, 0);
		actvSearch.setHint(R.string.strSearch);
		actvSearch.setMaxLines(1);
		actvSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Set EditText to not show a cursor
		actvSearch.setSingleLine(true);
		actvSearch.setCursorVisible(false);

		llMiddleNew.addView(actvSearch);
		actvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actvSearch.setCursorVisible(true);
				hideTabBar();
			}
		});

		int numItems;
		if (itemTitleArray != null) {
			numItems = itemTitleArray.length;
		} else {
			numItems = 0;
		}

		int rowHeight;
		if (menuItemStyle != null && menuItemStyle.isActive) {
			rowHeight = menuItemStyle.rowHeight;
		} else {
			rowHeight = ScreenDims.DEFAULT_MENUITEM_ROW_HEIGHT_PX;
		}

		// Starting from a space lets the first real character produce a header, because a space
		// sorts before "#", digits and letters.
		String lastFirstChar = " ";
		numSections = 0;

		for (int i = 0; i < numItems; i++) {
			LinearLayout llTextImage = new LinearLayout(this);

			// The row index is the view id; the touch listener and text watcher use it to index
			// the arrays and to find this row again.
			llTextImage.setId(i);

			String alphaOrderedTitle;

			if (itemSortedTitleArray[i] == null) {
				alphaOrderedTitle = itemTitleArray[i];
			} else {
				alphaOrderedTitle = itemSortedTitleArray[i];
			}

			// The first character names the section; an empty title or SortBy value gets none.
			String firstCharStr = (alphaOrderedTitle.length() > 0) ? alphaOrderedTitle.substring(0, 1) : " ";

			// display the header only if lastFirstChar is less than
			// first char.
			// All digits share a single "#" section.
			if (firstCharStr.compareTo("0") >= 0
					&& firstCharStr.compareTo("9") <= 0) {
				// 0 or higher and equal to or less than 9.
				firstCharStr = "#";
			}

			// A header is added only when the character rises above the last header's. Example:
			// "3D", "Apple", "Avocado", "banana" give headers "#", "A" and "b", and "Avocado" gets
			// none. A title whose character is lower than the last header's gets no header.
			if (lastFirstChar.compareTo(firstCharStr) < 0) {
				LinearLayout llSectionHeader = new LinearLayout(this);

				// The header id is taken from numSections before the increment, so hideSections
				// walks ids 8000 to 8000+numSections-1.
				llSectionHeader.setId(numSections++ + SECTION_ID_OFFSET);
				llSectionHeader.setBackgroundColor(BGcolor);

				llSectionHeader.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 30));

				TextView tvHeading = new TextView(this);

				tvHeading.setTextSize(21);
				tvHeading.setTextColor(Color.WHITE);
				tvHeading.setTypeface(NO_TYPEFACE, Typeface.BOLD);
				tvHeading.setText(firstCharStr);
				tvHeading.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);

				llSectionHeader.addView(tvHeading, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 30));

				llMiddle.addView(llSectionHeader);

				lastFirstChar = firstCharStr;
			}

			if (menuItemStyle != null && menuItemStyle.isActive) {
				llTextImage.setOrientation(LinearLayout.HORIZONTAL);
				llTextImage.setGravity(Gravity.CENTER_VERTICAL);
				llTextImage.setBackgroundResource(0);

				// A thumbnail is shown only for type 27 rows whose file resolves to a path,
				// decodes, and whose style has an image.
				if (menuItem.type == 27
						&& thumbnailImageFNArray[i] != null) {
					String imagePath = dli.getPath(thumbnailImageFNArray[i]);

					if (imagePath != null) {
						focusImage = BitmapFactory.decodeFile(imagePath,
								options);

						if (menuItemStyle.hasImage && focusImage != null) {
							ImageView ivImage = new ImageView(this);
							Matrix matr = new Matrix();
							// The bitmap is stretched to the style's image box on each axis; for
							// example, a 120-pixel-wide file in a 60-pixel box gets a scale of
							// 0.5.
							float imageScaleX = ((float) (1.0 * menuItemStyle.imageArea[2]))
									/ focusImage.getWidth();
							float imageScaleY = ((float) (1.0 * menuItemStyle.imageArea[3]))
									/ focusImage.getHeight();
							int imagePadX = menuItemStyle.imageArea[0];

							matr.postScale(imageScaleX, imageScaleY);

							bmp2 = Bitmap.createBitmap(focusImage, 0, 0,
									focusImage.getWidth(),
									focusImage.getHeight(), matr, true);
							ivImage.setImageBitmap(bmp2);
							// The image view's width includes its left offset, which is applied as
							// left padding.
							int imageWidth = menuItemStyle.imageArea[2]
									+ menuItemStyle.imageArea[0];
							ivImage.setLayoutParams(new ViewGroup.LayoutParams(
									imageWidth, rowHeight));
							ivImage.setPadding(imagePadX, 0, 0, 0);
							llTextImage.addView(ivImage);
						}
					}
				}

				if (menuItemStyle.hasTitle) {
					String title = itemTitleArray[i];
					TextView tv = new TextView(this);
					menuItemStyle.configureTitleTV(tv, title);

					int padX = menuItemStyle.titleArea[0];

					// titleArea x is measured from the row's left edge, but the title follows the
					// image in this horizontal row. Example: title x 100, image x 10 and width 60
					// give a left pad of 100-70 = 30.
					if (menuItemStyle.hasImage
							&& (menuItemStyle.imageArea[0] < menuItemStyle.titleArea[0])) {
						padX = padX
								- (menuItemStyle.imageArea[0] + menuItemStyle.imageArea[2]);
					}

					int padY = menuItemStyle.titleArea[1];
					tv.setLayoutParams(new ViewGroup.LayoutParams(
							menuItemStyle.titleArea[2],
							menuItemStyle.titleArea[3]
									+ menuItemStyle.titleArea[1]));
					tv.setPadding(padX, padY, 5, 0);
					tv.setWidth(menuItemStyle.titleArea[2]);
					tv.setHeight(menuItemStyle.titleArea[3]);
					llTextImage.addView(tv);
				}

				// ----------------------------------------------------------------------------------------
				// Alternate row colors
				if (alternateColors[i]) {
					// A color of 0 means no stripe is set, so the row keeps the background cleared
					// above.
					if (menuItemStyle.evenColor != 0) {
						llTextImage.setBackgroundColor(menuItemStyle.evenColor);
					}
				} else {

					if (menuItemStyle.oddColor != 0) {
						llTextImage.setBackgroundColor(menuItemStyle.oddColor);
					}
				}

			} else {
				// With no active style, each row is a plain white, single-line bold title cut with
				// an ellipsis.
				llTextImage.setOrientation(LinearLayout.VERTICAL);
				llTextImage.setBackgroundColor(Color.WHITE);

				TextView tv = new TextView(this);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setSingleLine();
				tv.setText(itemTitleArray[i]);
				tv.setTextSize(18);
				tv.setTypeface(NO_TYPEFACE, Typeface.BOLD);
				tv.setTextColor(Color.BLACK);
				tv.setPadding(20, 5, 0, 0);

				llTextImage.addView(tv, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 40));
			}

			llMiddle.addView(llTextImage, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, rowHeight));

			// ----------------------------------------------------------------------------------------
			// Separator line
			if (menuItemStyle == null || !menuItemStyle.isActive
					|| !menuItemStyle.suppressSeparator) {
				imgLine = new ImageView(this);
				imgLine.setBackgroundResource(R.drawable.line);
				imgLine.setId(i + IMGLINE_ID_OFFSET);

				llMiddle.addView(imgLine, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			llTextImage.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int viewIndex = v.getId();
					// This looks up the row by its id, which equals the index into the arrays.
					LinearLayout ll = (LinearLayout) findViewById(viewIndex);

					// Pressing hides the keyboard, dims the row to 40% opacity at once and plays a
					// click; release or cancel restores full opacity.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(actvSearch.getWindowToken(), 0);

						AlphaAnimation alpha = new AlphaAnimation(1F, 0.4F);
						alpha.setDuration(0); // Make animation instant
						alpha.setFillAfter(true); // Tell it to persist after
													// the animation ends
						ll.startAnimation(alpha);

						v.playSoundEffect(SoundEffectConstants.CLICK);
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						AlphaAnimation alpha = new AlphaAnimation(0.4F, 1F);
						alpha.setDuration(0); // Make animation instant
						alpha.setFillAfter(true); // Tell it to persist after
													// the animation ends
						ll.startAnimation(alpha);

					}

					// Navigation happens only on release, not on cancel, so a gesture that leaves
					// the row opens nothing.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						long primaryKeyID = Long
								.parseLong(primaryKeyIDArray[viewIndex]);

						Log.i(TAG, "Select viewIndex:" + viewIndex
								+ " primaryKeyID:" + primaryKeyID);

						if (menuItem.type == 24) {
							// The chosen title is kept in the static _title and passed as the
							// drill-down title.
							_title = itemTitleArray[viewIndex].toString();

							LocationDrillDownSupport drillDown = new LocationDrillDownSupport(
									primaryKeyID);
							drillDown.populateLocationInfo();

							// If no location info is found, the tap does nothing beyond the fade.
							if (drillDown.isLocationInfoAvailable()) {
								drillDown
										.launchDrillDownActivity(
												SearchXMenuItem.this,
												_title,
												customBackgroundImageFN, false);
								overridePendingTransition(R.anim.slide_left,
										R.anim.slide_right);
							}

						} else if (menuItem.type == 26) {
							// The global beginTour flag is set before the artist detail screen
							// opens.
							CApplicationData.beginTour = true;
							Intent intObj = new Intent(getApplicationContext(),
									ArtistDetailView.class);
							intObj.putExtra("ArtistID", primaryKeyID);
							startActivity(intObj);
							overridePendingTransition(R.anim.slide_left,
									R.anim.slide_right);
						} else if (menuItem.type == 27) {
							Intent intObj = new Intent(getApplicationContext(),
									ObjectDetailView.class);
							intObj.putExtra("ObjectID", primaryKeyID);
							startActivity(intObj);
							overridePendingTransition(R.anim.slide_left,
									R.anim.slide_right);
						}
					}

					// Returning true consumes every event, so the same listener also receives the
					// release that follows a press.
					return true;
				}
			});
		}

		actvSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				boolean altColor = false;
				boolean sectionsAreHidden = false;
				// Every keystroke rescans all rows; the match is a case-insensitive substring test
				// on the display title, not on SortBy. An empty query matches every row.
				int num = itemTitleArray != null ? itemTitleArray.length : 0;

				for (int i = 0; i < num; i++) {
					LinearLayout llItems = (LinearLayout) findViewById(i);
					ImageView imgLine = (ImageView) findViewById(i
							+ IMGLINE_ID_OFFSET);

					if (itemTitleArray[i].toLowerCase().contains(
							s.toString().toLowerCase())) {
						llItems.setVisibility(View.VISIBLE);
						if (imgLine != null) {
							imgLine.setVisibility(View.VISIBLE);
						}

						// ----------------------------------------------------------------------------------------
						// Alternate row colors
						alternateColors[i] = altColor;

						if (altColor) {
							altColor = false;
						} else {
							altColor = true;
						}

						if (alternateColors[i]) {
							if (menuItemStyle.evenColor != 0) {
								llItems.setBackgroundColor(menuItemStyle.evenColor);
							}
						} else {
							if (menuItemStyle.oddColor != 0) {
								llItems.setBackgroundColor(menuItemStyle.oddColor);
							}
						}
					} else {
						// A single non-matching row hides all section headers, since a header
						// could otherwise sit above an empty section.
						sectionsAreHidden = true;

						llItems.setVisibility(View.GONE);
						if (imgLine != null) {
							imgLine.setVisibility(View.GONE);
						}
					}
				}

				// When every row matches, for example after the box is cleared, the flag stays
				// false and the headers reappear.
				hideSections(sectionsAreHidden);

				llMiddle.invalidate();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// ------------------------------------------------------------------
		TextView text = new TextView(this);
		// A blank view 100 pixels tall is added after the last row so it can be scrolled clear of
		// the bottom of the screen.
		text.setHeight(100);

		llMiddle.addView(text);

		// Keep the virtual keyboard hidden when the page opens
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Hides Sections.
	 * 
	 * @param hide
	 *            true - Hide, false - show
	 */
	private void hideSections(boolean hide) {
		// Shows or hides every section header at once by walking the ids given out in onCreate;
		// the null check skips any id that finds no view.
		if (numSections == 0) {
			return;
		}

		for (int i = 0; i < numSections; i++) {
			LinearLayout llSection = (LinearLayout) findViewById(i
					+ SECTION_ID_OFFSET);

			if (llSection != null) {
				llSection.setVisibility(hide ? View.GONE : View.VISIBLE);
			}
		}
	}
}
