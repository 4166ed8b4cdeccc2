package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.edgellccres.R;

/**
 * The settings page of menu type 19: buttons to the EULA (SettingsEULA) and the legal page
 * (SettingsLegal). Extras: MenuItemID, PreviousTitle.
 */
public class SettingsMenuItem extends TabBar {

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
	}

	/**
	 * The pages read the back title under "PreviousPage" and need the menu item.
	 */
	private void addPageButton(LinearLayout llMiddle, int textResID, final Class<?> page) {
		Button button = new Button(this);
		button.setText(textResID);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.drawable.popupbutton);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SettingsMenuItem.this, page);
				intent.putExtra("MenuItemID", menuItemID);
				intent.putExtra("PreviousPage", title);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 20, 20, 0);
		llMiddle.addView(button, params);
	}
}
