/*
 * Drives the app's start in Robolectric and checks where each variant of it ends. The first test
 * reaches the menu and reads the labels it shows. The second puts the program into an event in
 * progress with GPS opted in, then checks that no location request outlives the start. The last
 * two stop the start early, one with no network and one with organisation "0". Tests that change
 * static or singleton state put it back in a finally block, because later tests in the same JVM
 * read that state.
 */
package com.welvelia.edgellccres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.activities.intropages.WelcomePage;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.xmlparsers.ParseApplicationSettings;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (Main): the refresh from the stand-in, the welcome page and the menu of the program; and the two
 * starts that stop short: no network with no saved content, and no organisation.
 */
public class MainTest extends MenuStartSupport {

	public MainTest() {
		super(false);
	}

	@Test
	public void startRefreshesAndLeadsThroughTheWelcomePageToTheMenu() throws Exception {
		// toMenu returns the screens in the order they opened: index 1 must be the welcome page
		// and index 2 the TabBar.
		List<Activity> screens = toMenu();
		assertEquals(WelcomePage.class, screens.get(1).getClass());
		assertEquals("Welcome to the Edge Center", ((TextView) screens.get(1).findViewById(R.id.maintitle)).getText());
		assertEquals(TabBar.class, screens.get(2).getClass());
		// Runs the app for 500 ms before reading the menu's description, so the check sees the
		// items laid out by then.
		AppHost.run(500);
		List<String> menu = AppHost.describe(screens.get(2));
		// Each label must appear as an exact "TextView: <label>" entry. The failure message names
		// the missing label and the whole description.
		for (String shown : new String[] {"Home", "Explore", "Tours", "Guide", "More", "Exhibit guide", "Photo gallery", "Visitor survey"})
			assertTrue(shown + " in " + menu, menu.contains("TextView: " + shown));
	}

	@Test
	public void theLocationSearchOfAnEventInProgressEndsWithTheStart() throws Exception {
		toMenu();
		// These settings set up the case the test name describes: every program has an event in
		// progress, system 1 is opted into GPS, and the latitude is 0.0.
		DatabaseHelper.executeSQLQuery("UPDATE CM_PROGRAM SET IsEventInProgress=1");
		DatabaseHelper.executeSQLQuery("UPDATE XCO_SYSTEM SET GPSLocationOptInState=1 WHERE SystemID=1");
		// AppConstants.gpsOptInState is static and outlives this test, so its value is saved here
		// and restored in the finally block.
		int optIn = AppConstants.gpsOptInState;
		CApplicationData.getInstance().setLatitude(0.0);
		try {
			Activity main = AppHost.startMain();
			AppHost.follow(main, 2, 30000);
			LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			// No location listener is left registered and no "getting location" dialog is showing,
			// so the search has ended.
			assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().isEmpty());
			assertNull(dialogWith(main.getString(R.string.txtGettingLocation)));
		} finally {
			AppConstants.gpsOptInState = optIn;
		}
	}

	@Test
	public void withoutNetworkOrSavedContentAPopupEndsTheStart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the connectivity manager report no network at all.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity main = AppHost.startMain();
		AppHost.run(1000);
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.noConnectivityNoDatabase), shadowOf(popup).getMessage());
		// Pressing the negative button must finish Main. awaitStarted then returns null because no
		// next screen opens within 500 ms.
		popup.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(100);
		assertTrue(main.isFinishing());
		assertNull(AppHost.awaitStarted(500));
	}

	@Test
	public void withoutAnOrganisationTheStartAsksToSelectOne() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The packaged application settings are parsed first, so appSettings is loaded before its
		// organisation id is overwritten with "0".
		new ParseApplicationSettings(app.getResources().openRawResource(R.raw.application_settings));
		CApplicationData.getInstance().appSettings.setOrganizationID("0");
		try {
			Activity main = AppHost.startMain();
			AppHost.run(1000);
			TextView prompt = (TextView) main.findViewById(R.id.refreshPrompt);
			assertEquals(View.VISIBLE, prompt.getVisibility());
			assertEquals(app.getString(R.string.selectOrganisation), prompt.getText());
			assertNull(AppHost.awaitStarted(500));
		} finally {
			// Sets the id to "1" even when an assertion fails, so later tests don't start without
			// an organisation.
			CApplicationData.getInstance().appSettings.setOrganizationID("1");
		}
	}
}
