/*
 * Exercises the settings page, a team roster and the settings menu item. Each test first loads the
 * packaged application settings through settings(), with the settings-page flag and app type
 * forced, and only then reaches Main or the menu. The settings-page test checks both the
 * XCO_SYSTEM override columns and the in-memory app type, and then the restart of Main. The movie
 * definition test checks which player and file item 1004 leads to after each choice. It also
 * checks that the label still reads the choice once the static download definition is cleared.
 */
package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.activities.common.AppInternalSettingsPage;
import com.welvelia.activities.controls.XCOMediaPlayer;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.xmlparsers.ParseApplicationSettings;
import com.welvelia.edgellccres.Main;
import com.welvelia.edgellccres.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The internal settings page that Main's settings button opens, the team roster of a TEAM app (type 9) and the
 * settings menu item (type 19) with its EULA and legal pages and its movie definition.
 */
public class MenuSettingsAndTeamTest extends MenuStartSupport {

	public MenuSettingsAndTeamTest() {
		// Passes false to MenuStartSupport; each test below loads its settings and reaches the
		// menu itself, through toMenu() or AppHost.startMain().
		super(false);
	}

	/** The settings as the packaged file gives them, with the settings page and app type as a build sets them. */
	private static void settings(boolean settingsPage, String applicationType) {
		CApplicationData appData = CApplicationData.getInstance();
		// The parser is built only for what its constructor does with the packaged file. The two
		// setters run after it, so a value the parse sets for either one is overridden.
		new ParseApplicationSettings(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.application_settings));
		appData.appSettings.setEnableSettingsPage(settingsPage);
		appData.appSettings.setApplicationType(applicationType);
	}

	@Test
	public void settingsPageStoresTheChosenAppTypeAndOrganisationThenRefreshes() throws Exception {
		settings(true, "MZA");
		Activity main = AppHost.startMain();
		// Polls for up to 300 x 100 ms until btnIcon exists and has a click listener, since a
		// click before that would open nothing.
		for (int i = 0; i < 300 && (main.findViewById(R.id.btnIcon) == null || !main.findViewById(R.id.btnIcon).hasOnClickListeners()); i++)
			AppHost.run(100);
		main.findViewById(R.id.btnIcon).performClick();
		Intent next = AppHost.awaitStarted(3000);
		assertEquals(AppInternalSettingsPage.class.getName(), next.getComponent().getClassName());
		Activity page = AppHost.launch(next);

		((EditText) page.findViewById(R.id.etNewId)).setText("1:EDGE");
		// After "1:EDGE" and btnsports, the override columns must read organisation 1, key EDGE,
		// type TEAM and the local server URL, and the in-memory app type must be TEAM.
		page.findViewById(R.id.btnsports).performClick();
		Object[] row = new Object[4];
		for (int i = 0; i < 4; i++) {
			// Each column is read with its own query; get returns rows of cells, and [0][i].value
			// is column i of the first row.
			row[i] = DatabaseHelper.get("SELECT ASOverrideOrganizationID, ASOverrideAppKey, ASOverrideAppType, ASOverrideServerURL"
					+ " FROM XCO_SYSTEM WHERE SystemID = 1")[0][i].value;
		}
		assertEquals("1 EDGE TEAM http://127.0.0.1:8765", row[0] + " " + row[1] + " " + row[2] + " " + row[3]);
		assertEquals("TEAM", CApplicationData.getInstance().appSettings.getApplicationType());

		// The refresh button is clicked twice, yet only one start of Main with EnableAllRefresh
		// follows, and no other activity starts in the next 3000 ms.
		page.findViewById(R.id.btnRefresh).performClick();
		page.findViewById(R.id.btnRefresh).performClick();
		Intent restart = AppHost.awaitStarted(5000);
		assertEquals(Main.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("EnableAllRefresh", false));
		assertTrue(page.isFinishing());
		assertNull(AppHost.awaitStarted(3000));
	}

	@Test
	public void teamRosterListsThePlayersAndOpensOne() throws Exception {
		settings(false, "TEAM");
		toMenu();
		Activity roster = open(1067, 4);
		String shown = shown(roster);
		// Roster rows put two spaces between the shirt number and the name, as in "10  Rui Silva".
		assertTrue(shown, shown.contains("Forwards") && shown.contains("10  Rui Silva") && shown.contains("1  Luc Dupont"));
		// the captain's row is his own button image
		roster.findViewById(731).performClick();
		Intent next = AppHost.awaitStarted(3000);
		assertEquals(PlayerDetails.class.getName(), next.getComponent().getClassName());
		Activity player = AppHost.launch(next);
		// The opened player's name reads "#7  Erik Olsen", and the detail text includes the
		// university.
		assertEquals("#7  Erik Olsen", ((TextView) player.findViewById(R.id.tvName)).getText().toString());
		assertTrue(((TextView) player.findViewById(R.id.tvText)).getText().toString().contains("Oslo University"));
	}

	@Test
	public void settingsItemOpensTheEulaAndLegalPages() throws Exception {
		settings(false, "MZA");
		toMenu();
		Activity settings = open(1091, 4);
		find(settings, "End user licence").performClick();
		Activity eula = AppHost.launch(AppHost.awaitStarted(3000));
		assertEquals(SettingsEULA.class, eula.getClass());
		WebView page = (WebView) ((ViewGroup) eula.findViewById(R.id.llMiddle)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file://"));

		find(settings, "Legal").performClick();
		Activity legal = AppHost.launch(AppHost.awaitStarted(3000));
		assertEquals(SettingsLegal.class, legal.getClass());
		ViewGroup middle = (ViewGroup) legal.findViewById(R.id.llMiddle);
		WebView copyright = (WebView) middle.getChildAt(middle.getChildCount() - 1);
		assertEquals("file:///android_asset/XCOcopyrightPage.html", shadowOf(copyright).getLastLoadedUrl());
		assertTrue(legal.getAssets().open("XCOcopyrightPage.html").read() > 0);
	}

	@Test
	public void movieDefinitionChosenInTheSettingsPicksThePlayerAndFileAndHoldsAfterARestart() throws Exception {
		settings(false, "MZA");
		toMenu();
		Activity settings = open(1091, 4);
		find(settings, "Movie definition: Automatic").performClick();
		// clickOnItem(3) picks the fourth choice, which makes item 1004 start FlashVideo on the
		// Movie folder URL; the label then reads "Flash video player".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Intent flash = execute(1004);
		assertEquals(FlashVideo.class.getName(), flash.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8765/Movie/", flash.getStringExtra("StreamURL"));

		find(settings, "Movie definition: Flash video player").performClick();
		// The third choice makes item 1004 start XCOMediaPlayer on the file ending tour_1200.mp4.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Activity player = AppHost.launch(execute(1004));
		assertEquals(XCOMediaPlayer.class, player.getClass());
		assertTrue(player.getIntent().getStringExtra("StreamURL"), player.getIntent().getStringExtra("StreamURL").endsWith("tour_1200.mp4"));

		// The static download definition is cleared before the menu is reached again. The label
		// still showing "Highest definition" means the choice is read back from where it was kept,
		// not from this field.
		AppConstants.movieDownloadDefinition = 0;
		toMenu();
		assertTrue(shown(open(1091, 4)).contains("Movie definition: Highest definition"));
	}
}
