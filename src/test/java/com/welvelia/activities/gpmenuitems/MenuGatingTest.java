package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.activities.controls.ShowGuide;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.LocationServices;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules by which TabBar.showGPMenuPage decides what a tab shows (event type, dates, hidden types,
 * registration, store and option), its five menu formats, banners and the single-item tab shortcut, on the
 * stand-in's program 101 (tabs Home, Explore, Tours, Guide, More).
 */
public class MenuGatingTest extends MenuStartSupport {

	@Test
	public void eventTypeDatesAndHiddenTypesDecideTheHomeItems() {
		// without GPS the app is outside the event area: the outside item shows, the inside one does not
		String home = tab(0);
		assertTrue(home.contains("Plan your visit"));
		assertFalse(home.contains("You are at the Center"));
		assertFalse(home.contains("Coming in 2090"));
		assertFalse(home.contains("All surveys"));
		assertTrue(home.contains("Exhibit guide"));

		// at the event's own location, opted in to GPS
		CApplicationData appData = CApplicationData.getInstance();
		AppConstants.gpsOptInState = 1;
		appData.setLatitude(38.89860);
		appData.setLongitude(-77.03650);
		for (CProgram program : appData.mProgramVector) {
			new LocationServices().setEventStateProperties(program);
		}
		home = tab(0);
		assertTrue(home.contains("You are at the Center"));
		assertFalse(home.contains("Plan your visit"));
	}

	@Test
	public void registrationStoreAndOptionUnlockTheirItems() {
		String more = tab(4);
		assertTrue(more.contains("Not registered yet"));
		assertFalse(more.contains("Members page"));
		XCOSystemRow.updateAllCustomerInfo("Ann", "Lee", "ann@example.org", null, null, false);
		more = tab(4);
		assertTrue(more.contains("Members page"));
		assertFalse(more.contains("Not registered yet"));

		String tours = tab(2);
		assertFalse(tours.contains("Store specials") || tours.contains("Book an appointment"));
		XCOSystemRow.setActiveStoreIDAndOptionSelected(1, false);
		tours = tab(2);
		assertTrue(tours.contains("Store specials"));
		assertFalse(tours.contains("Book an appointment"));
		XCOSystemRow.setActiveStoreIDAndOptionSelected(1, true);
		assertTrue(tab(2).contains("Book an appointment"));
	}

	@Test
	public void eachMenuFormatOpensTheItemTapped() throws Exception {
		// 1 table: the first row
		tab(0);
		touch(menu.findViewById(R.id.llMiddle).findViewById(1));
		assertStarted(ShowGuide.class);
		// 2 image menu: the rows over the image
		tab(1);
		touch(menu.findViewById(R.id.llMiddle).findViewById(2));
		assertStarted(SearchXMenuItem.class);
		// 3 upper image, here the store header of the tab's store item, above the table
		tab(2);
		touch(menu.findViewById(12398));
		assertStarted(SearchForStoreMenuItem.class);
		// 4 HTML page: its links run menu items by key
		tab(3);
		WebView page = (WebView) views(menu.findViewById(R.id.llMiddle), WebView.class, false).get(0);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "xco://AppCall?execMenuItemByKey=1051");
		Intent local = AppHost.awaitStarted(3000);
		assertEquals(HTMLPageMenuItem.class.getName(), local.getComponent().getClassName());
		assertEquals(1051, local.getLongExtra("MenuItemID", 0));
		// 5 upper HTML page and table: sub-menu 1062
		Activity subMenu = open(1062, 4);
		assertEquals(1, views(subMenu.findViewById(R.id.llMiddle), WebView.class, false).size());
		assertTrue(shown(subMenu).contains("Text us"));
	}

	@Test
	public void bannersOpenTheirPageOrGuide() {
		tab(0);
		menu.findViewById(R.id.showBannerBottom).performClick();
		Intent shop = AppHost.awaitStarted(3000);
		assertEquals(ShowWebView.class.getName(), shop.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8765/Html/shop.html", shop.getStringExtra("WebContent"));
		tab(4);
		menu.findViewById(R.id.showBannerBottom).performClick();
		Intent guide = AppHost.awaitStarted(3000);
		assertEquals(ShowGuide.class.getName(), guide.getComponent().getClassName());
		assertEquals(603, guide.getLongExtra("GuideID", 0));
	}

	@Test
	public void aTabWithOneLocalPageOpensItDirectly() throws Exception {
		// the preset program switch restarts the menu on program 102, whose Info tab holds one local page
		menu = (TabBar) AppHost.launch(execute(1066, "More", 4));
		AppHost.run(300);
		menu.llTabArray[1].performClick();
		Intent page = AppHost.awaitStarted(3000);
		assertEquals(HTMLPageMenuItem.class.getName(), page.getComponent().getClassName());
		assertEquals(1111, page.getLongExtra("MenuItemID", 0));
		assertEquals("1", page.getStringExtra("IsTabWithSingleMenuItem"));
	}
}
