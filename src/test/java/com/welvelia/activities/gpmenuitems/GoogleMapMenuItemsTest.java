package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.welvelia.AppHost;
import com.welvelia.activities.mza.ObjectDetailView;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.edgellccres.R;
import com.welvelia.standin.ContentServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Google map jobs from the menu: the POI map (type 14) and the route map (type 22).
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapMenuItemsTest {

	private ContentServer server;
	private TabBar menu;

	@Before
	public void startToMenu() throws Exception {
		server = new ContentServer();
		server.start(ContentServer.DEFAULT_PORT);
		List<Activity> screens = AppHost.follow(AppHost.startMain(), 3, 30000);
		menu = (TabBar) screens.get(screens.size() - 1);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private Activity open(long menuItemID) throws Exception {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		menu.executeGPMenuItem(GPMenuItemRow.populateObject(menuItemID), "Explore", 1, false);
		Activity screen = AppHost.launch(AppHost.awaitStarted(5000));
		AppHost.run(300);
		return screen;
	}

	/** Taps the map just above a pin's point, on its marker. */
	private static void tap(MapView map, GeoPoint point) {
		Point p = map.getProjection().toPixels(point, null);
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
	}

	@Test
	public void poiMapCentresOnItsPointAndPinBalloonCallsAndOpensTheWebSite() throws Exception {
		Activity screen = open(1040);
		MapView map = (MapView) screen.findViewById(R.id.mapview);
		assertEquals(38898600, map.getMapCenter().getLatitudeE6());
		assertEquals(-77036500, map.getMapCenter().getLongitudeE6());

		tap(map, new GeoPoint(38898300, -77036000));
		POIMapPinView balloon = (POIMapPinView) map.getChildAt(0);
		assertEquals(View.VISIBLE, balloon.getVisibility());
		assertEquals("Edge Cafe\nCoffee and snacks", ((TextView) balloon.getChildAt(1)).getText().toString());

		balloon.getChildAt(0).performClick();
		ViewGroup buttons = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView()).getChildAt(0);
		buttons.getChildAt(1).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550101", call.getDataString());

		balloon.getChildAt(0).performClick();
		buttons = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView()).getChildAt(0);
		buttons.getChildAt(2).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://www.edge.example", web.getStringExtra("WebContent"));
	}

	@Test
	public void routeMapDrawsTheRouteAndItsObjectPinOpensTheObject() throws Exception {
		Activity screen = open(1041);
		MapView map = (MapView) screen.findViewById(R.id.mapview);
		assertEquals(38898000, map.getMapCenter().getLatitudeE6());
		int legs = 0;
		int ends = 0;
		for (Overlay overlay : map.getOverlays()) {
			legs += (overlay instanceof GoogleMapRouteOverlay) ? 1 : 0;
			ends += (overlay instanceof GoogleMapRouteEndOverlay) ? 1 : 0;
		}
		assertEquals(2, legs);
		assertEquals(2, ends);

		tap(map, new GeoPoint(38898800, -77036600));
		GoogleMapPinView balloon = (GoogleMapPinView) map.getChildAt(0);
		assertEquals(View.VISIBLE, balloon.getVisibility());
		assertEquals("Main Hall", ((TextView) balloon.getChildAt(1)).getText().toString());
		balloon.getChildAt(0).performClick();
		Intent object = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ObjectDetailView.class.getName(), object.getComponent().getClassName());
		assertEquals(711, object.getLongExtra("ObjectID", 0));
	}

	@Test
	public void wayfindFromAnObjectOpensTheRouteMapOfItsLocationWithDirections() throws Exception {
		Intent show = new Intent(menu, ObjectDetailView.class).putExtra("ObjectID", 712L);
		Activity object = AppHost.launch(show);
		object.findViewById(R.id.tourbtn).performClick();
		Intent wayfind = AppHost.awaitStarted(3000);
		assertEquals(WayfindByGoogleMapMenuItem.class.getName(), wayfind.getComponent().getClassName());
		Activity screen = AppHost.launch(wayfind);
		assertEquals("Up the stairs, first room on the left.",
				((TextView) screen.findViewById(R.id.directions)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rlDirectionsExpanded).getVisibility());
	}
}
