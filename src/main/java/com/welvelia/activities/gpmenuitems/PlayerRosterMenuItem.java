/*
 * Lists the players of the active program and organisation, grouped by position category, each
 * group in one PlayerCategoryCustomView under the menu item's title and subtitle. onCreate loads
 * the menu item named by the MenuItemID extra, reads the players from the database into the shared
 * appData.m_Player, and walks that list cutting a new group wherever the category changes. The
 * grouping depends on the query's ORDER BY putting equal categories next to each other. A tapped
 * player comes back through showTempActivity, which opens the given activity with the player's and
 * menu item's IDs.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CPlayer;
import com.welvelia.business.objects.MenuItemStyle;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;

import java.util.Vector;

/**
 * The team roster of menu type 9: the active program's players, one PlayerCategoryCustomView per
 * position category. A tap on a player opens PlayerDetails. Extras: MenuItemID, PreviousTitle.
 */
public class PlayerRosterMenuItem extends TabBar {

	private CApplicationData appData = CApplicationData.getInstance();
	private long menuItemID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras must hold MenuItemID; PreviousTitle is read below for the back button.
		menuItemID = getIntent().getExtras().getLong("MenuItemID");
		CGPMenuItem menuItem = GPMenuItemRow.populateObject(menuItemID);
		// Both fields are assigned before super.onCreate, so they are already set while the base
		// class builds the screen.
		customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
		suppressSubtitleLine = menuItem.suppressSubtitleLine;

		super.onCreate(savedInstanceState);

		super.showHighlightedTab(tabIndex);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.showBackButton(getIntent().getExtras().getString("PreviousTitle"));
		super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText, 0);
		super.showSubtitle(menuItem.targetDescription, menuItem.suppressTitleSubtitleText);
		if (suppressSubtitleLine)
			super.hideSubtitle();

		MenuItemStyle menuItemStyle = new MenuItemStyle(this, menuItem.list);
		menuItemStyle.convertRelativeToAbsolute(ScreenDims.DEVICE_DISPLAY_WIDTH);

		LinearLayout llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.WHITE);

		DatabaseHelper.openDatabase();
		// The join keeps only players linked to the active program and belonging to the app's
		// organisation. Sorting by PositionCategory first is what lets the loop below group by
		// comparing neighbours; SQLite sorts NULL categories first, so players without one form
		// the first group.
		Cursor cursor = DatabaseHelper._database.rawQuery("select P.* from CMTEAM_PLAYER P, CM_PROGRAM_CMTEAM_PLAYER PP where P.PlayerID = PP.PlayerID and PP.ProgramID = ?"
				+ " and P.OrganizationID = ? order by P.PositionCategory, P.LastName, P.FirstName",
				new String[] { Long.toString(appData.getProgramId()), Long.toString(appData.appSettings.getOrganizationIDAsLong()) });
		// Each call replaces the shared player list with a new one, so it always holds this
		// roster's players in the query's order.
		appData.m_Player = new Vector<CPlayer>();
		while (cursor.moveToNext())
			appData.m_Player.addElement(getPlayer(cursor));
		cursor.close();

		// Players come sorted by category, so each change of category closes a group.
		Vector<CPlayer> group = new Vector<CPlayer>();
		for (CPlayer player : appData.m_Player) {
			// sameText treats two null categories as equal. Example: categories null, Defense,
			// Defense, Offense give three groups of 1, 2 and 1 players.
			if (group.size() > 0 && !sameText(group.firstElement().positionCategory, player.positionCategory)) {
				addCategory(llMiddle, group, menuItem.targetTitle, menuItemStyle);
				group = new Vector<CPlayer>();
			}
			group.addElement(player);
		}
		// Closes the last group, which the loop never reaches a change for; an empty roster adds
		// no view.
		if (group.size() > 0)
			addCategory(llMiddle, group, menuItem.targetTitle, menuItemStyle);
	}

	private void addCategory(LinearLayout llMiddle, Vector<CPlayer> players, String title, MenuItemStyle menuItemStyle) {
		// The group's header is its first player's category; every player in the group shares it.
		llMiddle.addView(new PlayerCategoryCustomView(this, players.firstElement().positionCategory, players, title, BGcolor, menuItemStyle));
	}

	/**
	 * Opens a player's page; PlayerCategoryCustomView calls it for the tapped row.
	 */
	public void showTempActivity(View currentView, Class<?> activityClass, String previousPage, long playerID) {
		Intent intent = new Intent(this, activityClass);
		intent.putExtra("PreviousTitle", previousPage);
		intent.putExtra("PlayerID", playerID);
		// The player's page also receives the roster's menu item.
		intent.putExtra("MenuItemID", menuItemID);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
	}

	/**
	 * Builds a player from the cursor's current CMTEAM_PLAYER row; null columns keep the field's
	 * default.
	 */
	static CPlayer getPlayer(Cursor cursor) {
		CPlayer player = new CPlayer();
		// Values are read by column index, and names are upper-cased before matching, so the
		// column name's case does not matter. Columns not listed below are ignored.
		String[] columns = cursor.getColumnNames();
		for (int j = 0; j < columns.length; j++) {
			String value = cursor.getString(j);
			// A NULL column leaves the CPlayer field at its default instead of setting it to null.
			if (value == null)
				continue;
			String key = columns[j].toUpperCase();
			if (key.equals("PLAYERID")) player.playerID = Long.parseLong(value);
			else if (key.equals("FIRSTNAME")) player.firstName = value;
			else if (key.equals("LASTNAME")) player.lastName = value;
			else if (key.equals("PLAYERNUMBER")) player.playerNumber = value;
			else if (key.equals("THUMBNAILIMAGEFN")) player.thumbnailImageFN = value;
			else if (key.equals("CUSTOMBUTTONIMAGEFN")) player.customButtonImageFN = value;
			else if (key.equals("POSITIONCATEGORY")) player.positionCategory = value;
			else if (key.equals("POSITION")) player.position = value;
			else if (key.equals("BIRTHDATE")) player.birthDate = value;
			else if (key.equals("COLLEGE")) player.college = value;
			else if (key.equals("HEIGHT")) player.height = value;
			else if (key.equals("WEIGHT")) player.weight = value;
			else if (key.equals("OTHERINFO")) player.otherInfo = value;
			else if (key.equals("CUSTOMFIELD1")) player.customField1 = value;
			else if (key.equals("CUSTOMFIELD2")) player.customField2 = value;
			else if (key.equals("CUSTOMFIELD3")) player.customField3 = value;
			else if (key.equals("CUSTOMFIELD4")) player.customField4 = value;
		}
		return player;
	}

	private static boolean sameText(String a, String b) {
		// Null-safe equality: two nulls match, and null never matches a non-null category.
		return (a == null) ? b == null : a.equals(b);
	}
}
