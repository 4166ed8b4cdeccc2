/*
 * Opens tour and object menu items from the running menu and checks what each one lists, in which
 * order, and which screen and id a tap starts. execute gives the intent that a menu item starts,
 * show opens it, and shown returns a screen's text for the contains and indexOf checks. search
 * types a tag into a prompt screen and taps Search. Lists that fill in late get time through
 * AppHost.run or a polling loop before they are read.
 */
package com.welvelia.activities.mza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;
import com.welvelia.activities.gpmenuitems.CustomDialog;
import com.welvelia.activities.gpmenuitems.SelectObjectByNumberMenuItem;
import com.welvelia.edgellccres.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tour and object menu items (types 39-45, 49, 51), each opened from the menu on the stand-in's content:
 * tours by tag, objects by tag, tours by artist, my tour, object by number, object detail and objects nearby.
 */
public class TourMenuItemsTest extends MenuStartSupport {

	/**
	 * The tag field is the first child of llMiddle, and the search runs from the view showing the
	 * Search label. The same screen is returned so that calls can be chained.
	 */
	private static Activity search(Activity screen, String tag) {
		EditText field = (EditText) ((ViewGroup) screen.findViewById(R.id.llMiddle)).getChildAt(0);
		field.setText(tag);
		tap(screen, screen.getString(R.string.strSearch));
		return screen;
	}

	@Test
	public void tourByPromptedTagListsTheMatchingToursAndOpensTheChosenTourGuide() throws Exception {
		Activity prompt = show(execute(1034));
		assertEquals(TourByPromptedTourOrObjectTag.class, prompt.getClass());

		// An empty tag is refused with the invalid-entry toast.
		search(prompt, "");
		assertEquals(prompt.getString(R.string.txtInvalidEntry), ShadowToast.getTextOfLatestToast());

		// A search for "walk" lists the matching tours with Family walk first and leaves out Sea
		// paintings. Tapping Family walk starts its guide with TourID 702.
		String found = shown(search(prompt, "walk"));
		assertTrue(found, found.indexOf("Family walk") < found.indexOf("Highlights tour"));
		assertTrue(found, !found.contains("Sea paintings"));
		tap(prompt, "Family walk");
		Intent guide = AppHost.awaitStarted(1000);
		assertEquals(TourGuide.class.getName(), guide.getComponent().getClassName());
		assertEquals(702L, guide.getLongExtra("TourID", 0));
	}

	@Test
	public void objectsByPromptedTagListTheObjectsWithThatTag() throws Exception {
		search(show(execute(1035)), "Sculpture");
		Intent list = AppHost.awaitStarted(1000);
		assertEquals(ObjectListByObjectTag.class.getName(), list.getComponent().getClassName());
		String objects = shown(show(list));
		assertTrue(objects, objects.contains("Steel Wave") && objects.contains("Oak Figure") && !objects.contains("Storm Light"));
	}

	@Test
	public void presetTagWithOneTourOpensItsGuideWhoseBeginButtonStartsTheTour() throws Exception {
		// Item 1032 goes straight to a tour guide, with TourID 701, rather than to a list.
		Intent intent = execute(1032);
		assertEquals(TourGuide.class.getName(), intent.getComponent().getClassName());
		assertEquals(701L, intent.getLongExtra("TourID", 0));
		Activity guide = show(intent);
		assertTrue(shown(guide), shown(guide).contains("Highlights tour"));

		guide.findViewById(R.id.tourbtn).performClick();
		Intent tour = AppHost.awaitStarted(1000);
		assertEquals(ObjectListByTourID.class.getName(), tour.getComponent().getClassName());
		// The tour list is built with its own controller so the test can destroy it. Destroying it
		// must unregister its finish_tour_activity receiver.
		ActivityController<ObjectListByTourID> tourList = Robolectric.buildActivity(ObjectListByTourID.class, tour).setup();
		AppHost.run(500);
		String objects = shown(tourList.get());
		assertTrue(objects, objects.indexOf("Harbour at Dawn") < objects.indexOf("Steel Wave") && objects.contains("Cafe Mural"));
		tourList.destroy();                                        // its receiver goes with it
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("finish_tour_activity")).isEmpty());
	}

	@Test
	public void presetTagWithSeveralToursListsThemShortestFirst() throws Exception {
		// Item 1033 shows a list, with Family walk before Highlights tour and Sea paintings left
		// out.
		Activity list = show(execute(1033));
		assertEquals(TourByPresetTourTag.class, list.getClass());
		String tours = shown(list);
		assertTrue(tours, tours.indexOf("Family walk") < tours.indexOf("Highlights tour") && !tours.contains("Sea paintings"));
	}

	@Test
	public void objectsByPresetTagListThePaintingsAndOpenTheTappedOne() throws Exception {
		// Only Cafe Mural and Storm Light are listed, not Steel Wave. Tapping Storm Light opens
		// its detail with ObjectID 712.
		Activity list = show(execute(1036));
		String objects = shown(list);
		assertTrue(objects, objects.contains("Cafe Mural") && objects.contains("Storm Light") && !objects.contains("Steel Wave"));
		tap(list, "Storm Light");
		Intent detail = AppHost.awaitStarted(1000);
		assertEquals(ObjectDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals(712L, detail.getLongExtra("ObjectID", 0));
	}

	@Test
	public void tourByArtistListsArtistsWhoseTourListsTheirObjects() throws Exception {
		Activity artists = show(execute(1037));
		assertTrue(shown(artists), shown(artists).contains("Mara Lind"));
		tap(artists, "Mara Lind");
		Activity artist = show(AppHost.awaitStarted(1000));
		assertEquals(ArtistDetailView.class, artist.getClass());
		// The artist's details appear after the screen opens, so the loop waits up to 50 rounds of
		// 100 ms, five seconds in all, for "Born:" to show.
		for (int i = 0; i < 50 && !shown(artist).contains("Born:"); i++)
			AppHost.run(100);
		assertTrue(shown(artist), shown(artist).contains("Born:"));

		// The artist's tour button starts ObjectListByObjectIDArray, listing Harbour at Dawn and
		// Storm Light but not Steel Wave.
		artist.findViewById(R.id.tourbtn).performClick();
		Intent tour = AppHost.awaitStarted(1000);
		assertEquals(ObjectListByObjectIDArray.class.getName(), tour.getComponent().getClassName());
		String objects = shown(show(tour));
		assertTrue(objects, objects.contains("Harbour at Dawn") && objects.contains("Storm Light") && !objects.contains("Steel Wave"));
	}

	@Test
	public void myTourKeepsTheTickedObjectsAndTourOpensThem() throws Exception {
		Activity choose = show(execute(1038));
		// The tour button starts hidden. Tapping an object opens a popup whose own tour button
		// sets IsInMyTour to 1 for object 713.
		assertEquals(View.GONE, choose.findViewById(R.id.tourbtn).getVisibility());
		tap(choose, "Steel Wave");
		popupView(R.id.tourbtn).performClick();
		assertEquals("1", value("SELECT IsInMyTour FROM CMMZA_OBJECT WHERE ObjectID=713"));

		// The screen's tour button then lists Steel Wave and leaves out Night City.
		choose.findViewById(R.id.tourbtn).performClick();
		Intent tour = AppHost.awaitStarted(1000);
		assertEquals(ObjectListByIsInMyTour.class.getName(), tour.getComponent().getClassName());
		String objects = shown(show(tour));
		assertTrue(objects, objects.contains("Steel Wave") && !objects.contains("Night City"));
	}

	@Test
	public void objectByNumberOpensTheObjectWithThatLabelOrSaysItIsUnknown() throws Exception {
		Activity keypad = show(execute(1024));
		assertEquals(SelectObjectByNumberMenuItem.class, keypad.getClass());
		// The keys are every ImageView under llMiddle, nested ones included. Pressing the keys at
		// indexes 1 and 11 opens object 712.
		List<View> keys = views(keypad.findViewById(R.id.llMiddle), ImageView.class, true);
		keys.get(1).performClick();
		keys.get(11).performClick();
		Intent detail = AppHost.awaitStarted(1000);
		assertEquals(712L, detail.getLongExtra("ObjectID", 0));

		// The keys at indexes 8 and 11 open nothing within 500 ms. A CustomDialog shows its
		// message instead.
		keys.get(8).performClick();
		keys.get(11).performClick();
		assertEquals(null, AppHost.awaitStarted(500));
		Dialog unknown = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomDialog).findFirst().get();
		assertEquals("Enter the object number", ((TextView) unknown.findViewById(R.id.tvMessage)).getText().toString());
	}

	@Test
	public void objectDetailShowsTheObjectAndItsArtist() throws Exception {
		// Item 1025 opens object 711 directly, and its detail also shows the artist and "1962".
		Intent intent = execute(1025);
		assertEquals(711L, intent.getLongExtra("ObjectID", 0));
		String detail = shown(show(intent));
		assertTrue(detail, detail.contains("Harbour at Dawn") && detail.contains("Mara Lind") && detail.contains("1962"));
	}

	@Test
	public void objectsNearbyListTheTaggedObjectsByLocationAndDistance() throws Exception {
		// A last-known GPS position is set on the menu's LocationManager before item 1026 runs, so
		// the nearby list is worked out from that position.
		Location entrance = new Location(LocationManager.GPS_PROVIDER);
		entrance.setLatitude(38.89860);
		entrance.setLongitude(-77.03650);
		shadowOf((LocationManager) menu.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, entrance);
		Intent intent = execute(1026);
		assertEquals(ObjectListByLocationsNearby.class.getName(), intent.getComponent().getClassName());
		String nearby = shown(show(intent));
		// The list shows Gallery North, Night City and the distance label "Less than 50 yards",
		// and leaves out Cafe Mural.
		assertTrue(nearby, nearby.contains("Gallery North") && nearby.contains("Night City") && nearby.contains("Less than 50 yards"));
		assertTrue(nearby, !nearby.contains("Cafe Mural"));
	}
}
