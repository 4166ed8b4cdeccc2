package com.welvelia.activities.gpmenuitems;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

/**
 * Runs a menu item as a user reaches it: a tap on its tab, then on its row (TabBar.executeGPMenuItem with the
 * tab's title and index, which sub-menus keep).
 */
abstract class MenuTabSupport extends MenuStartSupport {

	/** Taps the tab and returns what its page shows. */
	protected String tab(int index) {
		menu.llTabArray[index].performClick();
		AppHost.run(300);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return shown(menu);
	}

	/** Taps the tab, then runs the item as its row does; returns the intent the menu starts. */
	protected Intent run(long menuItemID, int tab) {
		tab(tab);
		menu.executeGPMenuItem(GPMenuItemRow.populateObject(menuItemID), menu.CurrentTitle, tab, false);
		return AppHost.awaitStarted(5000);
	}

	protected Activity open(long menuItemID, int tab) throws Exception {
		return show(run(menuItemID, tab));
	}

	/** The bodies of the posts of that name that the stand-in received. */
	protected String posted(String name) throws Exception {
		AppHost.run(1000);
		StringBuilder posts = new StringBuilder();
		for (File f : received.getRoot().listFiles()) {
			if (f.getName().endsWith("_" + name + ".xml")) {
				posts.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
			}
		}
		return posts.toString();
	}

	protected static Object value(String sql) {
		DictionaryEntry[][] rows = DatabaseHelper.get(sql);
		return rows == null ? null : rows[0][0].value;
	}
}
