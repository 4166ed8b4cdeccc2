/*
 * Builds a TabBar page whose look and titles come from a menu item loaded by the MenuItemID extra,
 * then calls showContent to fill the middle area. The base showContent lists tours matching the
 * menu item's subType. Subclasses such as TourByArtist and TourByPromptedTourOrObjectTag override
 * showContent and reuse showTours, addRow, addMessage and the shared menuItem and llMiddle fields.
 * Order matters in onCreate: the background and title fields are set before TabBar's onCreate, and
 * llMiddle is looked up before showContent runs.
 */
package com.welvelia.activities.mza;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CTour;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;

/**
 * Lists the program's tours whose tags contain the menu item's preset tag (SubType), shortest tour
 * first. A tap opens the tour's guide (TourGuide). Extras: MenuItemID, PreviousTitle.
 */
public class TourByPresetTourTag extends TabBar {

	/**
	 * Shared singleton; the tour query takes the program id from it and subclasses read the
	 * organization id.
	 */
	protected CApplicationData appData = CApplicationData.getInstance();
	/**
	 * Loaded once in onCreate; every later method reads its titles, flags and subType from here.
	 */
	protected CGPMenuItem menuItem;
	/**
	 * Container in the TabBar layout that showContent and the row helpers add views into.
	 */
	protected LinearLayout llMiddle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getExtras() is used without a null check, so the MenuItemID extra is required.
		menuItem = GPMenuItemRow.populateObject(getIntent().getExtras().getLong("MenuItemID"));

		// The title and background settings must be in place before the TabBar set-up runs.
		customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
		customBackgroundImageFN = menuItem.backgroundImageFN;
		// Selects page background type 6 when the menu item names a background image, and 3 when
		// it does not.
		pageBackgroundType = (customBackgroundImageFN != null) ? 6 : 3;
		suppressSubtitleLine = menuItem.suppressSubtitleLine;

		super.onCreate(savedInstanceState);

		super.showHighlightedTab(tabIndex);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The back button is labelled with the title passed in PreviousTitle.
		super.showBackButton(getIntent().getExtras().getString("PreviousTitle"));
		super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText, 0);
		super.showSubtitle(menuItem.targetDescription, menuItem.suppressTitleSubtitleText);
		if (suppressSubtitleLine)
			super.hideSubtitle();

		// Must be found before showContent runs, because every row helper adds to llMiddle or to a
		// child of it.
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.TRANSPARENT);

		// Runs last so the header, tabs and title are already in place when subclasses add their
		// content.
		showContent();
	}

	/**
	 * Fills the page; here the tours of the preset tag.
	 */
	protected void showContent() {
		// subType carries the preset tag; a null subType lists every tour of the program.
		showTours(llMiddle, menuItem.subType);
	}

	/**
	 * Adds a row per tour of the active program whose tags contain the tag (ignoring case, as
	 * TabBar matches it; a null tag matches every tour), or a "no match" line when there is none.
	 */
	protected void showTours(LinearLayout llList, String tag) {
		DatabaseHelper.openDatabase();
		// The tag clause and its argument are added together, so the placeholders always match the
		// argument array. Example: the tag " Art " becomes the pattern %Art%, which matches tags
		// such as "modern art, sculpture".
		Cursor cursor = DatabaseHelper._database.rawQuery("select A.TourID, A.TargetTitle, A.TargetDescription, A.GuideID from CMMZA_TOUR A, CM_PROGRAM_CMMZA_TOUR B where A.TourID = B.TourID and B.ProgramID = ?"
				+ (tag != null ? " and A.Tags like ?" : "") + " order by A.EstimatedTourLength",
				(tag != null) ? new String[] { Long.toString(appData.getProgramId()), "%" + tag.trim() + "%" } : new String[] { Long.toString(appData.getProgramId()) });

		// Rows are counted so the no-match message can be added after the loop when there were
		// none.
		int count = 0;
		while (cursor.moveToNext()) {
			// Each row gets a new final CTour, so each click listener keeps its own tour.
			final CTour tour = new CTour();
			tour.tourID = cursor.getLong(0);
			tour.targetTitle = cursor.getString(1);
			tour.targetDescription = cursor.getString(2);
			tour.guideID = cursor.getLong(3);

			addRow(llList, tour.targetTitle, tour.targetDescription, new View.OnClickListener() {
				public void onClick(View v) {
					startTourGuide(tour);
				}
			});
			count++;
		}
		cursor.close();

		if (count == 0)
			addMessage(llList, getString(R.string.txtNoSearchMatch));
	}

	/**
	 * Opens the tour's guide with the extras TabBar gives a single preset-tag tour.
	 */
	protected void startTourGuide(CTour tour) {
		// TourGuide reads TourID itself; the remaining extras set up the ShowGuide page it
		// extends, and PreviousTitle labels its back button.
		Intent intent = new Intent(this, TourGuide.class);
		intent.putExtra("PreviousTitle", menuItem.targetTitle);
		intent.putExtra("GuideTitle", tour.targetTitle);
		intent.putExtra("GuideSubtitle", tour.targetDescription);
		intent.putExtra("TourID", tour.tourID);
		intent.putExtra("GuideID", tour.guideID);
		intent.putExtra("CustomTitleBackgroundImageFN", menuItem.customTitleBackgroundImageFN);
		intent.putExtra("SuppressTitleSubtitleText", menuItem.suppressTitleSubtitleText);
		intent.putExtra("SuppressSubtitleLine", menuItem.suppressSubtitleLine);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
	}

	/**
	 * A white list row with a bold title, an optional description and the arrow, then a separator.
	 */
	protected void addRow(LinearLayout llList, String title, String description, View.OnClickListener listener) {
		LinearLayout llRow = new LinearLayout(this);
		llRow.setOrientation(LinearLayout.HORIZONTAL);
		llRow.setGravity(Gravity.CENTER_VERTICAL);
		llRow.setBackgroundColor(Color.WHITE);
		llRow.setPadding(10, 5, 0, 5);

		LinearLayout llText = new LinearLayout(this);
		llText.setOrientation(LinearLayout.VERTICAL);

		TextView tvTitle = new TextView(this);
		tvTitle.setText(title);
		tvTitle.setTextSize(20);
		tvTitle.setTypeface(null, Typeface.BOLD);
		tvTitle.setTextColor(Color.BLACK);
		// Title and description are each cut to one ellipsized line, so all rows of the same kind
		// have the same height.
		tvTitle.setSingleLine();
		tvTitle.setEllipsize(TruncateAt.END);
		llText.addView(tvTitle);

		// A null or empty description adds no second line, so title-only rows are shorter.
		if (description != null && description.length() > 0) {
			TextView tvDescription = new TextView(this);
			tvDescription.setText(description);
			tvDescription.setTextSize(14);
			tvDescription.setTextColor(Color.DKGRAY);
			tvDescription.setSingleLine();
			tvDescription.setEllipsize(TruncateAt.END);
			llText.addView(tvDescription);
		}
		// The text column is the display width minus 40, which leaves room for the arrow on the
		// right. For example, a width of 480 gives 440.
		llRow.addView(llText, new LinearLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 40, LinearLayout.LayoutParams.WRAP_CONTENT));

		ImageView ivGt = new ImageView(this);
		ivGt.setBackgroundResource(R.drawable.gt);
		llRow.addView(ivGt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// The whole row takes the tap, not just its text.
		llRow.setOnClickListener(listener);
		llList.addView(llRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// A separator follows every row, including the last one.
		ImageView imgLine = new ImageView(this);
		imgLine.setBackgroundResource(R.drawable.line);
		llList.addView(imgLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * A padded white text line, drawn on the page background instead of a white row; the list
	 * screens use it for their no-match text.
	 */
	protected void addMessage(LinearLayout llList, String message) {
		TextView tvMessage = new TextView(this);
		tvMessage.setText(message);
		tvMessage.setTextSize(18);
		tvMessage.setTextColor(Color.WHITE);
		tvMessage.setPadding(10, 10, 10, 10);
		llList.addView(tvMessage);
	}
}
