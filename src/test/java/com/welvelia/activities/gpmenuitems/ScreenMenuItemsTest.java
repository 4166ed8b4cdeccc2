/*
 * Opens each menu item that has a screen of its own and checks what that screen shows. execute(id)
 * gives the Intent a menu item starts, show() launches it and shown() returns the screen's text.
 * Several tests follow a screen to the next one: they tap, then wait on awaitStarted or
 * assertStarted for the next Intent. Some tests change state that later screens read, namely
 * CApplicationData's active program, TabBar's static tab flags, the CM_PROGRAM rows and
 * XCO_SYSTEM's active store.
 */
package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.activities.intropages.SearchForStoreGetInfo;
import com.welvelia.activities.intropages.SearchForStoreSelectStore;
import com.welvelia.activities.mza.TourGuide;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * The menu items that open a screen of their own (types 25, 31-34, 36, 48, 50, 54), each from the menu on the
 * stand-in's content: venue map, noise maker, hosted and local pages, activities, program choice, participants,
 * the not-registered page and the store search.
 */
public class ScreenMenuItemsTest extends MenuStartSupport {

	@Test
	public void venueMapShowsTheMapIntroPageWithItsPins() throws Exception {
		Intent intent = execute(1039);
		// The map item carries intro page 306 as IntroPageID in its Intent.
		assertEquals(306L, intent.getLongExtra("IntroPageID", 0));
		String map = shown(show(intent));
		// Counting split pieces less one counts the markers: "aPinControlbPinControlcPinControld"
		// splits into 4 pieces, so 3 pins.
		assertEquals(3, map.split("PinControl").length - 1);
		assertTrue(map, map.contains("Venue map"));
	}

	@Test
	public void noiseMakerPlaysTheSelectedNoiseWhenThePhoneIsShaken() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer is added so the screen has a sensor to listen to, and the create
		// listener records the shadow of every MediaPlayer made afterwards.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		Activity noises = show(execute(1057));
		assertTrue(shown(noises), shown(noises).contains("Shake your phone"));
		// A reading of 25, 20 and 9.8 is sent as a shake; after 1500 ms the most recently created
		// player must be STARTED.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 25f, 20f, 9.8f }).build());
		AppHost.run(1500);
		assertTrue(players.size() > 0);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
	}

	@Test
	public void hostedPageLoadsTheServerPageWithTheProgramTokensFilledIn() throws Exception {
		Activity page = show(execute(1052));
		String url = shadowOf(first(page, WebView.class)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.getBaseURL() + "/Html/hosted.html?team=EDGE&color="));
		// No "{" left in the URL means every program token in the page address was replaced.
		assertTrue(url, !url.contains("{"));
	}

	@Test
	public void localPageShowsTheHtmlPageBuiltFromTheContent() throws Exception {
		Activity page = show(execute(1051));
		String url = shadowOf(first(page, WebView.class)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("file://"));
		String html = loadedPage(page);
		assertTrue(html, html.contains("Lockers are next to the information desk"));
		// The link is matched up to the closing quote of its attribute. Passing it to the page's
		// WebViewClient acts as a tap, which must start ParticipantsMenuItem, and the list then
		// gets 2500 ms to fill.
		Matcher link = Pattern.compile("xco://AppCall\\?showParticipants=[^\"]*").matcher(html);
		assertTrue(link.find());
		WebView view = first(page, WebView.class);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group());
		Activity people = show(assertStarted(ParticipantsMenuItem.class));
		AppHost.run(2500);
		assertTrue(shown(people), shown(people).contains("Okafor"));
	}

	@Test
	public void aPageForMembersAsksForRegistrationAndTakesDownItsProgressPopup() throws Exception {
		show(execute(1069));
		AppHost.run(1000);
		// After 1000 ms the registration message dialog is up, and the latest popup window is no
		// longer showing.
		assertNotNull(dialogWith(RuntimeEnvironment.getApplication().getString(R.string.RegistrationRequiredMessage)));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aPageLeftBeforeItHasLoadedPausesWithoutItsWebView() throws Exception {
		// The page is paused, stopped and destroyed right after setup, before it has loaded; the
		// test passes as long as none of these calls throws.
		Robolectric.buildActivity(HTMLPageMenuItem.class, execute(1052)).setup().pause().stop().destroy();
	}

	@Test
	public void activitiesListTheProgramsEventsByDayAndATourActivityOpensItsTour() throws Exception {
		Activity schedule = show(execute(1012));
		String events = shown(schedule);
		// Events must list the highlights tour before the curator's talk, with the day and group
		// headings also shown.
		assertTrue(events, events.indexOf("Highlights tour") < events.indexOf("Curator's talk"));
		assertTrue(events, events.contains("Family day") && events.contains("Members"));
		tap(schedule, "Highlights tour");
		Intent tour = assertStarted(TourGuide.class);
		// Tapping the tour event starts TourGuide with tour 701, guide 604 and the event's title.
		assertEquals(701L, tour.getLongExtra("TourID", 0));
		assertEquals(604L, tour.getLongExtra("GuideID", 0));
		assertEquals("Highlights tour", tour.getStringExtra("GuideTitle"));
	}

	@Test
	public void programChoiceListsTheProgramsAndSwitchesToTheChosenOne() throws Exception {
		Activity choice = show(execute(1065));
		String programs = shown(choice);
		assertTrue(programs, programs.contains("Edge Center") && programs.contains("Edge Tours") && programs.contains("Tours"));
		tap(choice, "Edge Tours");
		// Choosing a program sets activeProgramID to 102 within 3000 ms; a TabBar for it is then
		// awaited for up to 30000 ms.
		AppHost.run(3000);
		assertEquals(102L, CApplicationData.getInstance().activeProgramID);
		Intent menuOfTours = AppHost.awaitStarted(30000);
		assertEquals(TabBar.class.getName(), menuOfTours.getComponent().getClassName());
		String tours = shown(show(menuOfTours));
		assertTrue(tours, tours.contains("Tour guide"));
	}

	@Test
	public void programButtonOfTheMenuOpensTheProgramChoice() throws Exception {
		// The program button is the first Button under titlay, labelled "*Center".
		Button programs = (Button) views(menu.findViewById(R.id.titlay), Button.class, true).get(0);
		assertEquals("*Center", programs.getText().toString());
		programs.performClick();
		assertEquals(SelectProgramMenuItem.class.getName(), AppHost.awaitStarted(3000).getComponent().getClassName());
	}

	@Test
	public void withoutTabRowsForItsTabBarTheProgramShowsTheBuiltInTabsAndTheFirstOnesMenu() throws Exception {
		// Every program is pointed at tab bar 9999, which the test expects to have no tab rows.
		// The TabBar statics are set before launch so that the tab menu shows from the first tab.
		DatabaseHelper.executeSQLQuery("UPDATE CM_PROGRAM SET OverrideTabBarID=9999");
		TabBar.showTabMenu = true;
		TabBar.tabIndex = 0;
		String shown = shown(show(new Intent(RuntimeEnvironment.getApplication(), TabBar.class)));
		assertTrue(shown, shown.contains("Exhibit guide") && shown.contains("Search"));
	}

	@Test
	public void presetProgramSwitchesTheMenuToThatProgram() throws Exception {
		Intent intent = execute(1066);
		assertEquals(TabBar.class.getName(), intent.getComponent().getClassName());
		// The active program is already 102 once execute returns, before the TabBar Intent is
		// shown.
		assertEquals(102L, CApplicationData.getInstance().activeProgramID);
		String tours = shown(show(intent));
		assertTrue(tours, tours.contains("Tour guide") && !tours.contains("Photo gallery"));
	}

	@Test
	public void participantsListByNameAndOpenTheTappedOnesDetail() throws Exception {
		Activity list = show(execute(1013));
		AppHost.run(2500);
		String people = shown(list);
		// People are sorted by name, so Lovel comes before Okafor, and a "Speakers" heading is
		// shown.
		assertTrue(people, people.indexOf("Lovel") < people.indexOf("Okafor") && people.contains("Speakers"));
		tap(list, "Ada");
		Intent detail = AppHost.awaitStarted(1000);
		assertEquals(ParticipantDetail.class.getName(), detail.getComponent().getClassName());
		Activity ada = show(detail);
		assertTrue(shown(ada), shown(ada).contains("Curator"));
	}

	@Test
	public void notRegisteredPageShowsItsTextAndLeadsToRegistration() throws Exception {
		Activity page = show(execute(1063));
		String html = loadedPage(page);
		assertTrue(html, html.contains("You are not registered"));
		views(page.findViewById(R.id.llMiddle), ImageButton.class, true).get(0).performClick();
		Intent register = AppHost.awaitStarted(1000);
		// Either a Register or a GetEmail screen counts as the registration screen.
		assertTrue(register.getComponent().getClassName(), register.getComponent().getClassName().contains("Register")
				|| register.getComponent().getClassName().contains("GetEmail"));
	}

	@Test
	public void storeSearchByPostalCodeListsTheStoresAndMakesTheChosenOneActive() throws Exception {
		Activity store = show(execute(1031));
		tap(store, "Select a store");
		Intent getInfo = AppHost.awaitStarted(1000);
		assertEquals(SearchForStoreGetInfo.class.getName(), getInfo.getComponent().getClassName());
		Activity search = show(getInfo);
		List<android.view.View> fields = views(search, EditText.class);
		// The postal code box is the screen's last EditText; the done action submits it, and the
		// store list is awaited for up to 5000 ms.
		EditText postalCode = (EditText) fields.get(fields.size() - 1);
		postalCode.setText("20001");
		postalCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppHost.run(1500);
		Intent select = AppHost.awaitStarted(5000);
		assertEquals(SearchForStoreSelectStore.class.getName(), select.getComponent().getClassName());
		Activity stores = show(select);
		assertTrue(shown(stores), shown(stores).contains("Edge Store Downtown"));
		tap(stores, "Edge Store Downtown");
		// Tapping a store saves its ID, 591, as ActiveStoreID.
		assertEquals("591", value("SELECT ActiveStoreID FROM XCO_SYSTEM"));
	}
}
