package com.welvelia.activities.gpmenuitems;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.edgellccres.R;

/**
 * The settings page of menu type 19: buttons to the EULA (SettingsEULA) and the legal page
 * (SettingsLegal), and the movie definition choice. Extras: MenuItemID, PreviousTitle.
 */
public class SettingsMenuItem extends TabBar {

	/**
	 * The movie definitions offered, as the numbers that MovieServices and Base.playVideo read in
	 * AppConstants.movieDownloadDefinition: 0 automatic (medium, else high), 1 medium (else high),
	 * 2 highest (else medium), 4 the flash video player (FlashVideo). 3 (medium from the progressive
	 * download server) is not offered, and no number picks the lowest definition (LowestDef).
	 */
	private static final int[] DEFINITIONS = {AppConstants.AUTOMATIC, AppConstants.MEDIUM_DEFINITION, AppConstants.HIGHEST_DEFINITION,
			AppConstants.FLASH_VIDEOPLAYER};
	private static final int[] DEFINITION_NAMES = {R.string.Automatic, R.string.MediumDef, R.string.HighestDef, R.string.FlashVideoPlayer};

	private long menuItemID;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		menuItemID = this.getIntent().getExtras().getLong("MenuItemID");
		CGPMenuItem menuItem = GPMenuItemRow.populateObject(menuItemID);
		if (menuItem != null)
			this.customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;

		super.onCreate(savedInstanceState);

		super.showHighlightedTab(tabIndex);

		title = (menuItem != null && menuItem.targetTitle != null) ? menuItem.targetTitle : getString(R.string.txtSettings);
		this.showTitle(title, menuItem != null && menuItem.suppressTitleSubtitleText, 0);
		this.showBackButton(this.getIntent().getExtras().getString("PreviousTitle"));
		this.hideSubtitle();

		LinearLayout llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		addPageButton(llMiddle, R.string.txtEULA, SettingsEULA.class);
		addPageButton(llMiddle, R.string.txtLegal, SettingsLegal.class);
		addMovieDefinitionButton(llMiddle);
	}

	/**
	 * Shows the chosen definition; a tap lets the user pick another, which is stored in XCO_SYSTEM
	 * and used from then on.
	 */
	private void addMovieDefinitionButton(LinearLayout llMiddle) {
		final Button button = addButton(llMiddle);
		showMovieDefinition(button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] names = new String[DEFINITIONS.length];
				for (int i = 0; i < DEFINITIONS.length; i++)
					names[i] = getString(DEFINITION_NAMES[i]);
				new AlertDialog.Builder(SettingsMenuItem.this).setTitle(R.string.txtSelectDef)
						.setSingleChoiceItems(names, chosenDefinition(), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								AppConstants.movieDownloadDefinition = DEFINITIONS[which];
								XCOSystemRow.updateMovieDownloadDefinition(DEFINITIONS[which]);
								showMovieDefinition(button);
								dialog.dismiss();
							}
						}).show();
			}
		});
		TextView suggestion = new TextView(this);
		suggestion.setText(R.string.MovieDefnitionSuggestion);
		suggestion.setTextColor(Color.DKGRAY);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 5, 20, 0);
		llMiddle.addView(suggestion, params);
	}

	/** The index of the current definition in DEFINITIONS, or -1. */
	private static int chosenDefinition() {
		for (int i = 0; i < DEFINITIONS.length; i++)
			if (DEFINITIONS[i] == AppConstants.movieDownloadDefinition)
				return i;
		return -1;
	}

	private void showMovieDefinition(Button button) {
		int chosen = chosenDefinition();
		button.setText(getString(R.string.MovieDefinition) + (chosen < 0 ? "" : ": " + getString(DEFINITION_NAMES[chosen])));
	}

	/**
	 * The pages read the back title under "PreviousPage" and need the menu item.
	 */
	private void addPageButton(LinearLayout llMiddle, int textResID, final Class<?> page) {
		Button button = addButton(llMiddle);
		button.setText(textResID);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SettingsMenuItem.this, page);
				intent.putExtra("MenuItemID", menuItemID);
				intent.putExtra("PreviousPage", title);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		});
	}

	/** A button of the page's style, added below the others. */
	private Button addButton(LinearLayout llMiddle) {
		Button button = new Button(this);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.drawable.popupbutton);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 20, 20, 0);
		llMiddle.addView(button, params);
		return button;
	}
}
