/*
 * Replaces the base list with a text field, a Search button and an empty results area, all added
 * to llMiddle. Search trims the input and hands it to search. For menu type 41, search starts
 * another screen. For any other type, it clears the results area and refills it through the
 * inherited showTours, so a new search replaces the earlier results instead of adding to them.
 */
package com.welvelia.activities.mza;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvelia.edgellccres.R;

/**
 * Asks the user for a tag. Menu type 39 then lists the program's tours with that tag (a tap opens
 * TourGuide); type 41 opens the objects with that tag (ObjectListByObjectTag). Extras: MenuItemID,
 * PreviousTitle.
 */
public class TourByPromptedTourOrObjectTag extends TourByPresetTourTag {

	private EditText etTag;
	/**
	 * Holds only the result rows, so a new search can clear them without removing the field and
	 * the button.
	 */
	private LinearLayout llResults;

	@Override
	protected void showContent() {
		etTag = new EditText(this);
		etTag.setSingleLine();
		llMiddle.addView(etTag, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button searchBtn = new Button(this);
		searchBtn.setText(R.string.strSearch);
		searchBtn.setTextColor(Color.WHITE);
		searchBtn.setBackgroundResource(R.drawable.popupbutton);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The input is trimmed before the check, so input made only of spaces counts as
				// empty.
				search(etTag.getText().toString().trim());
			}
		});
		llMiddle.addView(searchBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		llResults = new LinearLayout(this);
		llResults.setOrientation(LinearLayout.VERTICAL);
		llMiddle.addView(llResults, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * An empty tag is refused with a toast.
	 */
	private void search(String tag) {
		if (tag.length() == 0) {
			Toast.makeText(this, R.string.txtInvalidEntry, Toast.LENGTH_SHORT).show();
			return;
		}

		// Type 41 passes the tag to ObjectListByObjectTag; any other type lists matching tours in
		// place.
		if (menuItem.type == 41) {
			Intent intObj = new Intent(this, ObjectListByObjectTag.class);
			intObj.putExtra("ObjectTag", tag);
			intObj.putExtra("Title", tag);
			intObj.putExtra("CustomTitleBackgroundImageFN", menuItem.customTitleBackgroundImageFN);
			intObj.putExtra("BackgroundImageFN", menuItem.backgroundImageFN);
			intObj.putExtra("SuppressTitleSubtitleText", menuItem.suppressTitleSubtitleText);
			intObj.putExtra("SuppressSubtitleLine", menuItem.suppressSubtitleLine);
			// list is passed on as the menu item's style string for the object list.
			intObj.putExtra("MenuItemStyleString", menuItem.list);
			startActivity(intObj);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		}
		else {
			llResults.removeAllViews();
			showTours(llResults, tag);
		}
	}
}
