/*
 * Builds one player's page on top of TabBar's screen frame: the tab bar, back button and title
 * come from the base class, and the player layout is inflated into its middle area. The player row
 * is read from CMTEAM_PLAYER for this organization and converted by
 * PlayerRosterMenuItem.getPlayer. Name, photo, a text block of facts built by appendFact, and the
 * saved HTML page are then filled in; when the player is not found the page stays empty below the
 * title bar. The intent must carry extras.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CPlayer;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;

/**
 * A player's page (R.layout.player): photo, number and name, the facts the roster has (with the
 * program's labels for the custom fields) and the player's HTML page. Started by
 * PlayerRosterMenuItem.showTempActivity with PlayerID, MenuItemID and PreviousTitle.
 */
public class PlayerDetails extends TabBar {

	private CApplicationData appData = CApplicationData.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate is called, so the field is already set during the base
		// class's setup.
		CGPMenuItem menuItem = GPMenuItemRow.populateObject(getIntent().getExtras().getLong("MenuItemID"));
		if (menuItem != null)
			customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;

		super.onCreate(savedInstanceState);

		// tabIndex is inherited from TabBar.
		super.showHighlightedTab(tabIndex);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.showBackButton(getIntent().getExtras().getString("PreviousTitle"));
		super.hideSubtitle();

		long playerID = getIntent().getExtras().getLong("PlayerID");
		DatabaseHelper.openDatabase();
		Cursor cursor = DatabaseHelper._database.rawQuery("select * from CMTEAM_PLAYER where PlayerID=? and OrganizationID=?",
				new String[] { Long.toString(playerID), Long.toString(appData.appSettings.getOrganizationIDAsLong()) });
		// getPlayer reads the cursor's current row, so it is called only after moveToFirst
		// succeeds.
		CPlayer player = cursor.moveToFirst() ? PlayerRosterMenuItem.getPlayer(cursor) : null;
		cursor.close();
		// No player leaves the title bar with an empty middle area.
		if (player == null)
			return;

		// A missing first or last name becomes empty; the trims below drop the stray space.
		String name = (player.firstName != null ? player.firstName : "") + " " + (player.lastName != null ? player.lastName : "");
		super.showTitle(name.trim(), false, 0);

		LinearLayout llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.WHITE);
		View page = getLayoutInflater().inflate(R.layout.player, llMiddle, false);
		llMiddle.addView(page);

		TextView tvName = (TextView) page.findViewById(R.id.tvName);
		// E.g. number 23 and name Ann Lee give "#23  Ann Lee"; with no number only the name shows.
		tvName.setText((player.playerNumber != null ? "#" + player.playerNumber + "  " : "") + name.trim());

		if (player.thumbnailImageFN != null) {
			String imagePath = new DLImage(this).getPath(player.thumbnailImageFN);
			if (imagePath != null)
				((ImageView) page.findViewById(R.id.ivPerson)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
		}

		StringBuilder facts = new StringBuilder();
		appendFact(facts, getString(R.string.Position), player.position);
		appendFact(facts, getString(R.string.Born), player.birthDate);
		appendFact(facts, getString(R.string.Height), player.height);
		appendFact(facts, getString(R.string.Weight), player.weight);
		appendFact(facts, getString(R.string.College), player.college);
		// The custom labels come from the program's configuration; a null label leaves that fact
		// out.
		appendFact(facts, programConfig.playerCustomField1Label, player.customField1);
		appendFact(facts, programConfig.playerCustomField2Label, player.customField2);
		appendFact(facts, programConfig.playerCustomField3Label, player.customField3);
		appendFact(facts, programConfig.playerCustomField4Label, player.customField4);
		((TextView) page.findViewById(R.id.tvText)).setText(facts.toString());

		// OtherInfo holds the path of the player's HTML file that the refresh saved.
		WebView webView = (WebView) page.findViewById(R.id.webview);
		// With no saved file the web view is hidden rather than left blank.
		if (player.otherInfo != null)
			webView.loadUrl("file://" + player.otherInfo);
		else
			webView.setVisibility(View.GONE);
	}

	/**
	 * Adds "label: value" on its own line; a fact without label or value is left out.
	 */
	private static void appendFact(StringBuilder facts, String label, String value) {
		// E.g. label Height with an empty value adds nothing.
		if (label == null || value == null || value.length() == 0)
			return;
		// A newline only between facts, so the text neither starts nor ends with one.
		if (facts.length() > 0)
			facts.append('\n');
		facts.append(label).append(": ").append(value);
	}
}
