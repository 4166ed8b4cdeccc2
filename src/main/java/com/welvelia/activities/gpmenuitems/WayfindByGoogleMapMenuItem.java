/*
 * Shows a Google Maps view for the menu item named by the "MenuItemID" extra. It zooms and centres
 * the map, draws a route from the item's newline-separated point list, and adds a marker for each
 * location that has GPS data and a matching object. It also adds the user's own location and shows
 * a directions panel when one is passed in. The static last-span and last-centre fields are shared
 * by every instance in the process: the back button saves the current view into them, and a later
 * open with no ObjectID restores it. The location overlay is created in onCreate, switched on
 * there and in onResume, and switched off in onPause.
 */
package com.welvelia.activities.gpmenuitems;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CLocation;
import com.welvelia.dataaccess.db.parsers.LocationDatabaseParser;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.LocationRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.Tools;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This page displays a map to the user through google maps api, currently being used to map routes.
 */
public class WayfindByGoogleMapMenuItem extends MapActivity {
    private static final String TAG = WayfindByGoogleMapMenuItem.class.getSimpleName();
    MapController  mapController;
    MapView        mapView;

    Drawable purple_dot_drawable;
    Drawable red_dot_drawable;
    Drawable green_dot_drawable;

    Drawable green_pin_drawable;
    Drawable purple_pin_drawable;
    Drawable red_pin_drawable;

    /**
     * Written only by the back button and read only when objectID is 0, so a map opened for a
     * specific object always starts from the menu item's own span and centre.
     */
    static GeoPoint lastCenterPoint = null;
    static int      lastLatSpan     = 0;
    static int      lastLonSpan     = 0;
    String          URL;
    String          URLSite;
    CApplicationData  appData         = CApplicationData.getInstance();
    CGPMenuItem menuItem;
    RelativeLayout rlmain;

    GoogleMapItemizedOverlay  itemizedOverlay;
    MyLocationOverlay myLocationOverlay;
    String            name        = null;
    String            description = null;
    String            phoneNumber;

    RelativeLayout rlDirectionsPanelExpanded;
    RelativeLayout rlDirectionsPanelCollapsed;
    boolean        isDirectionsPanelExpanded;


    /**
     * First function called when the page starts up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        /** Set up basic activity stuff. */
        super.onCreate(savedInstanceState);
        // Bundle.getLong gives 0 for a missing key, and 0 is treated throughout as "no object
        // selected": markers are all pins and the saved view may be restored.
        long objectID = getIntent().getExtras().getLong("ObjectID");
        long menuItemID = getIntent().getExtras().getLong("MenuItemID");
        // A missing "Directions" extra gives null, which hides both directions panels further
        // down.
        String directions = getIntent().getExtras().getString("Directions");

        /** Load the menu item for this page from the database. */
        this.menuItem = GPMenuItemRow.populateObject(menuItemID);
        // Set up aesthetics
        MiscFormatter formatter = new MiscFormatter();
        // requestWindowFeature has to come before setContentView; Android throws if the content
        // has already been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_map);
        rlmain = (RelativeLayout) findViewById(R.id.rlmain);


        LinearLayout navBar = (LinearLayout) findViewById(R.id.llnavbar);
        formatter.setTitleBackground(this, navBar, menuItem.customTitleBackgroundImageFN,
            appData.targetColorScheme);

        TextView tvTitle = (TextView) findViewById(R.id.title);
        formatter.formatTitle(tvTitle,  menuItem.targetTitle, menuItem.suppressTitleSubtitleText,0);
        String previousPageTitle = getIntent().getExtras().getString("PreviousTitle");
        Button backBtn = (Button) findViewById(R.id.btn_mapback);
        formatter.formatBackButton(backBtn, previousPageTitle, appData.isBackButtonTextBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The view is saved before finish() so that the next opening without an object can
                // return to the same spot and zoom.
                lastLonSpan = mapView.getLongitudeSpan();
                lastLatSpan = mapView.getLatitudeSpan();
                lastCenterPoint = mapView.getMapCenter();
                finish();
                 overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
            }
        });

        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setStreetView(true);
        // gets the map controller.
        mapController = mapView.getController();
        // when no object is given and a previous span is stored, it will set the map to the last zoom level user left off at.
        int span = (int) (menuItem.mapSpan * 1e6);
        // Both saved spans must be non-zero; a half-saved state falls back to the menu item's
        // span.
        if ((lastLatSpan != 0) && (lastLonSpan != 0) && (objectID == 0)) {
            mapController.zoomToSpan(lastLatSpan, lastLonSpan);
        } else {
            mapController.zoomToSpan(span, span);
        }

        // when no object is given and a previous center is stored, it will set the map to the last location user left off at
        GeoPoint centerPoint = new GeoPoint((int) (menuItem.latitude * 1e6),
                (int) (menuItem.longitude * 1e6));
        if ((lastCenterPoint != null) && (objectID == 0)) {
            mapController.setCenter(lastCenterPoint);
        } else {
            mapController.setCenter(centerPoint);
        }

        // builds route overlays from the point list of the menu item.
        GeoPoint startOfRoute = null;
        GeoPoint endOfRoute = null;
        String routeList = menuItem.list;
        // Skips route parsing when the list is null, empty or only a newline.
        if ((routeList != null) && (routeList.length() > 0) && !routeList.equalsIgnoreCase("")
            && !routeList.equalsIgnoreCase("\n")) {
            // Each line is expected as three colon-separated fields, the second being latitude and
            // the third longitude, e.g. "a:45.5:-73.6".
            String[] points = Tools.splitStringWithSeparator(routeList, "\n");
            if ((points != null) && (points.length > 0)) {
                GeoPoint startPoint = null;
                GeoPoint endPoint = null;
                for (int i = 0; i < points.length; i++) {
                    // A null, empty or one-character line stops parsing of every later line,
                    // because this is a break, not a continue.
                    if ((points[i] == null) || (points[i].length() == 1)
                        || points[i].equalsIgnoreCase("")) {
                        break;
                    }
                    String[] point = Tools.splitStringWithSeparator(points[i], ":");
                    // A line with any field count other than three also ends parsing.
                    if (point.length == 3) {
                        boolean success = false;
                        try {
                            double dLat = Double.parseDouble(point[1]);
                            double dLon = Double.parseDouble(point[2]);
                            endPoint = new GeoPoint((int) (dLat * 1E6), (int) (dLon * 1E6));
                            success = true;
                        } catch (Exception e) {
                            Log.e("Parse GPS", points[i]);
                        }
                        if (success) {
                            // A segment is drawn between each pair of consecutive parsed points;
                            // the first point only becomes startPoint. For points A, B, C this
                            // adds segments A-B and B-C.
                            if ((startPoint != null) && (endPoint != null)) {
                                mapView.getOverlays().add(
                                    new GoogleMapRouteOverlay(startPoint, endPoint));
                            }
                            startPoint = endPoint;
                            endPoint = null;

                            // startOfRoute keeps the first parsed point and endOfRoute the latest
                            // later one, so for A, B, C they are A and C; with a single point
                            // endOfRoute stays null.
                            if (startOfRoute == null) {
                                startOfRoute = startPoint;
                            } else {
                                endOfRoute = startPoint;
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        // The end-marker overlay takes true for the route's start point and false for its end
        // point.
        if (startOfRoute != null) {
            mapView.getOverlays().add(new GoogleMapRouteEndOverlay(startOfRoute, true));
        }

        if (endOfRoute != null) {
            mapView.getOverlays().add(new GoogleMapRouteEndOverlay(endOfRoute, false));
        }

        List<Overlay> mapOverlays = mapView.getOverlays();
        // Load all marker drawables ahead of time.
        purple_pin_drawable = this.getResources().getDrawable(R.drawable.map_purple_pin);
        red_pin_drawable = this.getResources().getDrawable(R.drawable.map_red_pin);
        green_pin_drawable = this.getResources().getDrawable(R.drawable.map_green_pin);
        purple_dot_drawable = this.getResources().getDrawable(R.drawable.map_purple_dot);
        red_dot_drawable = this.getResources().getDrawable(R.drawable.map_red_dot);
        green_dot_drawable = this.getResources().getDrawable(R.drawable.map_green_dot);
        // The purple pin is the overlay's default marker; the last argument is true only when no
        // object was given.
        itemizedOverlay = new GoogleMapItemizedOverlay(purple_pin_drawable, mapView.getContext(),
            mapView, rlmain, objectID == 0);

        LocationRow locRow = new LocationRow();
        locRow.autoPopulateGPSLocationFromObject();
        Vector<Long> locationIDsList = locRow.buildListOfLocationsWithGPSAndWithAnObject();
        Iterator<Long> iter = locationIDsList.iterator();
        // Joins the location IDs with commas, e.g. 3, 7, 12 gives "3,7,12", for the IN clause of
        // the query below.
        StringBuffer idListSB = new StringBuffer();
        while (iter.hasNext()) {
            if (idListSB.length() > 0) {
                idListSB.append(",");
            }
            idListSB.append(iter.next().toString());
        }
        String query = "SELECT * FROM CM_LOCATION WHERE LocationID In (" + idListSB.toString()
            + ") ORDER BY OtherName, TargetTitle";
        DictionaryEntry[][] pointInfo = DatabaseHelper.get(query);
        // The parser object itself is not kept; the loop below reads locations from the shared
        // CApplicationData list instead.
        new LocationDatabaseParser(pointInfo);
        Vector<CLocation> locations = CApplicationData.getInstance().m_Locations;
        if (locations != null) {
            Iterator<CLocation> locIter = locations.iterator();
            int index = 0;
            int count = locations.size();
            while (locIter.hasNext()) {
                CLocation location = locIter.next();
                // For each location, the first object with non-zero latitude, longitude and
                // activeZoneRadius is used. Locations without such an object get no marker and do
                // not advance index.
                DictionaryEntry[][] objectInfo =
                    DatabaseHelper
                        .get("SELECT ObjectID FROM CMMZA_OBJECT WHERE latitude<>0 AND longitude<>0 AND activeZoneRadius<>0 AND LocationID="
                            + location.locationID);
                if ((objectInfo != null) && (objectInfo.length >= 1)) {
                    String objectIDStr = objectInfo[0][0].value.toString();
                    long thisObjectID = Long.parseLong(objectIDStr);
                    GeoPoint newPoint = new GeoPoint((int) (location.latitude * 1e6),
                            (int) (location.longitude * 1e6));
                    // Every marker is a "pin" when no object was requested; when one was, only
                    // that object gets a pin and all others get a "dot".
                    String pinType = "pin";
                    if ((objectID != 0) && (objectID != thisObjectID)) {
                        pinType = "dot";
                    }
                    // The item's title carries title, description (a space when null) and pin type
                    // on three lines, and the snippet carries the object ID string.
                    OverlayItem overlayItem = new OverlayItem(
                        newPoint,
                        location.targetTitle
                            + "\n"
                            + ((location.targetDescription != null) ? location.targetDescription
                                : " ") + "\n" + pinType, objectIDStr);

                    // index counts only locations that got a marker, while count is every
                    // location. With three locations that all have objects the colours are green,
                    // purple and red; if the last location has none, no red marker appears.
                    if (index == 0) {
                        if ((objectID != 0) && (objectID != thisObjectID)) {
                            // Each item gets its own marker, so the overlay's default drawable
                            // ends up as the last one set.
                            itemizedOverlay.setDrawable(green_dot_drawable);
                            overlayItem.setMarker(green_dot_drawable);
                        } else {
                            itemizedOverlay.setDrawable(green_pin_drawable);
                            overlayItem.setMarker(green_pin_drawable);
                        }
                    } else if (index == (count - 1)) {
                        if ((objectID != 0) && (objectID != thisObjectID)) {
                            itemizedOverlay.setDrawable(red_dot_drawable);
                            overlayItem.setMarker(red_dot_drawable);
                        } else {
                            itemizedOverlay.setDrawable(red_pin_drawable);
                            overlayItem.setMarker(red_pin_drawable);
                        }
                    } else {
                        if ((objectID != 0) && (objectID != thisObjectID)) {
                            itemizedOverlay.setDrawable(purple_dot_drawable);
                            overlayItem.setMarker(purple_dot_drawable);
                        } else {
                            itemizedOverlay.setDrawable(purple_pin_drawable);
                            overlayItem.setMarker(purple_pin_drawable);
                        }
                    }

                    index++;
                    itemizedOverlay.addOverlay(overlayItem);
                }
            }
            // Added even when no location produced an item.
            mapOverlays.add(itemizedOverlay);
        }

        // Draws the device's position; it is created here so that onResume and onPause can switch
        // it.
        myLocationOverlay = new MyLocationOverlay(this, mapView);
        mapView.getOverlays().add(myLocationOverlay);
        myLocationOverlay.enableMyLocation();

        // Requests a redraw from the UI queue so the overlays added above are painted.
        mapView.postInvalidate();
        // Directions panel handling.
        rlDirectionsPanelExpanded = (RelativeLayout) findViewById(R.id.rlDirectionsExpanded);
        rlDirectionsPanelCollapsed = (RelativeLayout) findViewById(R.id.rlDirectionsCollapsed);
        if (directions != null) {
            TextView titleEV = (TextView) findViewById(R.id.directionstitleexpanded);
            titleEV.setText("Directions");
            TextView titleCV = (TextView) findViewById(R.id.directionstitlecollapsed);
            titleCV.setText("Directions");
            TextView directionsV = (TextView) findViewById(R.id.directions);
            directionsV.setText(directions);
            // Directions longer than 200 characters are drawn at size 10 so more of them fit in
            // the panel.
            if (directions.length() > 200) {
                directionsV.setTextSize(10);
            }

            // The panel starts expanded; tapping either layout swaps which one is visible, and the
            // flag tracks the one showing.
            rlDirectionsPanelExpanded.setVisibility(View.VISIBLE);
            rlDirectionsPanelCollapsed.setVisibility(View.GONE);
            isDirectionsPanelExpanded = true;

            rlDirectionsPanelExpanded.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    rlDirectionsPanelExpanded.setVisibility(View.GONE);
                    rlDirectionsPanelCollapsed.setVisibility(View.VISIBLE);
                    isDirectionsPanelExpanded = false;
                }
            });
            rlDirectionsPanelCollapsed.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    rlDirectionsPanelExpanded.setVisibility(View.VISIBLE);
                    rlDirectionsPanelCollapsed.setVisibility(View.GONE);
                    isDirectionsPanelExpanded = true;
                }
            });
        } else {
            // Without directions both layouts are hidden and neither gets a click listener.
            rlDirectionsPanelCollapsed.setVisibility(View.GONE);
            rlDirectionsPanelExpanded.setVisibility(View.GONE);
            isDirectionsPanelExpanded = false;
        }
    }

    /**
     * Required by MapActivity.
     */
    protected boolean isRouteDisplayed() {
        // Returns false to MapActivity, which asks whether route information is being displayed.
        return false;
    }

    /**
     * Activates the GPS listener in the background when this page is open.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Android always calls onCreate before onResume, so the overlay has already been created
        // here.
        myLocationOverlay.enableMyLocation();
    }

    /**
     * Turns off the location listener in the background when the page is no longer being used.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stops location updates while the page is not in the foreground.
        myLocationOverlay.disableMyLocation();
    }

}
