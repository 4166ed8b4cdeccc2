/*
 * Tests the POI map and the route map screens by tapping pins through MapView's projection and
 * checking balloons, popup buttons and the Intents started. They also follow the wayfind button on
 * an object page to whichever map its location leads to. Started activities are read from
 * Robolectric's application shadow or waited for with `AppHost.awaitStarted`, which returns null
 * once its time runs out with nothing started.
 */
package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.activities.mza.ObjectDetailView;
import com.welvelia.edgellccres.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The Google map jobs from the menu: the POI map (type 14) and the route map (type 22).
 */
public class GoogleMapMenuItemsTest extends MenuStartSupport {

	/** Taps the map just above a pin's point, on its marker. */
	private static void tap(MapView map, GeoPoint point) {
		// The projection turns the pin's microdegree position into screen pixels. The 5-pixel
		// upward offset lands on the marker drawn above the point.
		Point p = map.getProjection().toPixels(point, null);
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same time and place form a tap with no movement, which the map
		// hands to its overlays.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
	}

	@Test
	public void poiMapCentresOnItsPointAndPinBalloonCallsAndOpensTheWebSite() throws Exception {
		Activity screen = show(execute(1040, "Explore", 1));
		MapView map = (MapView) screen.findViewById(R.id.mapview);
		// Coordinates are in microdegrees: 38898600 is 38.8986 degrees.
		assertEquals(38898600, map.getMapCenter().getLatitudeE6());
		assertEquals(-77036500, map.getMapCenter().getLongitudeE6());

		tap(map, new GeoPoint(38898300, -77036000));
		// The balloon is expected as the map's first child. Child 0 is its button and child 1 is
		// the title and snippet joined by a newline.
		POIMapPinView balloon = (POIMapPinView) map.getChildAt(0);
		assertEquals(View.VISIBLE, balloon.getVisibility());
		assertEquals("Edge Cafe\nCoffee and snacks", ((TextView) balloon.getChildAt(1)).getText().toString());

		balloon.getChildAt(0).performClick();
		// The popup's content view holds the button row as its first child. Button 1 places the
		// call and button 2 opens the web site.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView()).getChildAt(0);
		buttons.getChildAt(1).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550101", call.getDataString());

		balloon.getChildAt(0).performClick();
		// Fetched again, so the buttons belong to the popup this second click opened.
		buttons = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView()).getChildAt(0);
		buttons.getChildAt(2).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The site goes to the in-app web view as the WebContent extra, not as Intent data.
		assertEquals("http://www.edge.example", web.getStringExtra("WebContent"));
	}

	@Test
	public void routeMapDrawsTheRouteAndItsObjectPinOpensTheObject() throws Exception {
		Activity screen = show(execute(1041, "Explore", 1));
		MapView map = (MapView) screen.findViewById(R.id.mapview);
		assertEquals(38898000, map.getMapCenter().getLatitudeE6());
		int legs = 0;
		int ends = 0;
		// Counts route legs and end markers by overlay class. Other overlays, such as pins, add to
		// neither count.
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
		// ObjectID is put as a long because getLongExtra returns its default for an int extra.
		Intent show = new Intent(menu, ObjectDetailView.class).putExtra("ObjectID", 712L);
		Activity object = AppHost.launch(show);
		object.findViewById(R.id.tourbtn).performClick();
		Intent wayfind = AppHost.awaitStarted(3000);
		assertEquals(WayfindByGoogleMapMenuItem.class.getName(), wayfind.getComponent().getClassName());
		Activity screen = AppHost.launch(wayfind);
		assertEquals("Up the stairs, first room on the left.",
				((TextView) screen.findViewById(R.id.directions)).getText().toString());
		// The directions panel must start expanded, not just filled.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rlDirectionsExpanded).getVisibility());
	}

	@Test
	public void wayfindOpensThePoiMapOfALocationWithOneAndOtherwiseTheVenueMap() throws Exception {
		AppHost.launch(new Intent(menu, ObjectDetailView.class).putExtra("ObjectID", 716L)).findViewById(R.id.tourbtn).performClick();
		Intent poiMap = AppHost.awaitStarted(3000);
		assertEquals(POIMapMenuItem.class.getName(), poiMap.getComponent().getClassName());
		// The POI map is titled after the location, which the Intent carries as PreviousTitle.
		assertEquals("Cafe Mural", poiMap.getStringExtra("PreviousTitle"));
		// Null after a second wait shows that the wayfind started only the POI map, with no second
		// screen.
		assertNull(AppHost.awaitStarted(1000));
		AppHost.launch(new Intent(menu, ObjectDetailView.class).putExtra("ObjectID", 711L)).findViewById(R.id.tourbtn).performClick();
		assertEquals(LocationMap.class.getName(), AppHost.awaitStarted(3000).getComponent().getClassName());
	}
}
