package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.activities.mza.ArtistDetailView;
import com.welvelia.activities.mza.ObjectDetailView;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;

import org.junit.Test;

/**
 * The menu's content items, each opened as a tap on its tab and then its row does (TabBar.executeGPMenuItem), on
 * the stand-in's content: promos, guide page, web links, e-mail contacts, news feed, sub-menus and the location,
 * artist and object searches.
 */
public class MenuItemsContentTest extends MenuStartSupport {

	@Test
	public void promosShowTheActivePromotion() throws Exception {
		Activity screen = open(1010, 0);
		assertEquals(PromoMenuItem.class, screen.getClass());
		assertTrue(shown(screen).contains("Cafe coupon"));
	}

	@Test
	public void guideShowsItsPageAndItsLinkOpensTheWebPage() throws Exception {
		Activity screen = open(1001, 0);
		assertTrue(shown(screen).contains("Listen, watch and look"));
		WebView page = first(screen, WebView.class);
		// The guide page is loaded from a local file, not fetched from the server.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file://"));
		// Calling the client directly plays a tap on the page's link. showGuideURL opens the
		// guide's web address in ShowWebView.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "xco://AppCall?showGuideURL");
		Intent web = AppHost.awaitStarted(2000);
		assertEquals(ShowWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8765/Html/exhibit.html", web.getStringExtra("WebContent"));
	}

	@Test
	public void webLinkOpensInTheAppOrInTheBrowserWithItsTokensFilled() throws Exception {
		Intent inApp = execute(1002, 0);
		assertEquals(ShowWebView.class.getName(), inApp.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8765/Html/welcome.html", inApp.getStringExtra("WebContent"));
		Intent browser = execute(1003, 0);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// In the browser URL the email token becomes empty, {StoreID} stays as written, and Width
		// takes ScreenDims.DEVICE_DISPLAY_WIDTH.
		assertEquals("http://127.0.0.1:8765/Html/welcome.html?email=&store={StoreID}&Width=" + ScreenDims.DEVICE_DISPLAY_WIDTH,
				browser.getDataString());
	}

	@Test
	public void emailSendsToTheChosenContact() throws Exception {
		Activity screen = open(1081, 4);
		// Row 1 under llMiddle is the contact chosen. EXTRA_EMAIL is an array, so its first entry
		// is checked.
		screen.findViewById(R.id.llMiddle).findViewById(1).performClick();
		Intent mail = AppHost.awaitStarted(2000);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("tickets@edge.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("E-mail us", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void newsFeedLoadsTheFeedThroughTheServer() throws Exception {
		Activity screen = open(1043, 2);
		WebView page = first(screen, WebView.class);
		String url = shadowOf(page).getLastLoadedUrl();
		// The feed address is passed as the URL parameter of the server's rss endpoint, not loaded
		// directly.
		assertTrue(url, url.startsWith("http://127.0.0.1:8765/rss/?URL=http://127.0.0.1:8765/Other/news.rss&xcoparms="));
		// The xcoparms value ends with the number of the item opened here, 1043.
		assertTrue(url, url.endsWith(",1,1043"));
	}

	@Test
	public void subMenusOpenAtAnyDepthAndBackReturnsALevel() throws Exception {
		Activity contact = open(1062, 4);
		touch(contact.findViewById(R.id.llMiddle).findViewById(3));
		// The sub-menu row starts a new activity, which is launched here so its rows can be read.
		Activity help = AppHost.launch(AppHost.awaitStarted(2000));
		String menu = shown(help);
		assertTrue(menu, menu.contains("Help") && menu.contains("Terms, legal, support") && menu.contains("Visit summary by mail"));
		// Back starts the level above as a new activity; the test awaits it instead of checking
		// that this one finished.
		help.findViewById(R.id.backbtn).performClick();
		Activity back = AppHost.launch(AppHost.awaitStarted(2000));
		assertTrue(shown(back).contains("SMS to the front desk"));
	}

	@Test
	public void searchesOpenTheChosenLocationArtistAndObject() throws Exception {
		Activity locations = open(1021, 1);
		touch(locations.findViewById(R.id.llMiddle).findViewById(3));
		// the hall links to the venue map, which wayfinds to it
		Intent hall = AppHost.awaitStarted(2000);
		assertEquals(WayfindByXCOMapMenuItem.class.getName(), hall.getComponent().getClassName());
		Activity artists = open(1022, 1);
		touch(artists.findViewById(R.id.llMiddle).findViewById(0));
		Intent artist = AppHost.awaitStarted(2000);
		assertEquals(ArtistDetailView.class.getName(), artist.getComponent().getClassName());
		Activity objects = open(1023, 1);
		touch(objects.findViewById(R.id.llMiddle).findViewById(1));
		Intent object = AppHost.awaitStarted(2000);
		assertEquals(ObjectDetailView.class.getName(), object.getComponent().getClassName());
		// Launching the started Intent shows the chosen object's page with its title.
		assertTrue(shown(AppHost.launch(object)).contains("Harbour at Dawn"));
	}

	@Test
	public void anObjectWithAnEmptySortByIsListedWithTheOthers() throws Exception {
		// The SQL empties the sort key of object 713 directly. The list must still show both named
		// objects, so an empty SortBy drops no row.
		DatabaseHelper.executeSQLQuery("UPDATE CMMZA_OBJECT SET SortBy='' WHERE ObjectID=713");
		String objects = shown(open(1023, 1));
		assertTrue(objects, objects.contains("Steel Wave") && objects.contains("Harbour at Dawn"));
	}
}
