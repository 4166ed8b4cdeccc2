/*
 * Shows a map screen described entirely by intent extras: a styled title bar with a back button,
 * pins for points of interest parsed from a newline-separated list, a home pin at the given
 * center, and the device location. onCreate reads all extras before calling the base onCreate,
 * then builds the layout and fills one POIMapItemizedOverlay with the list pins followed by the
 * home pin before adding it to the map. The MyLocationOverlay made at the end of onCreate is
 * switched on in onResume and off in onPause. Each list entry is colon-separated, and its parts
 * are written into the name, description, phoneNumber, URL and URLSite fields, which are not
 * cleared between entries.
 */
package com.welvelia.activities.gpmenuitems;

import android.graphics.drawable.BitmapDrawable;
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
import com.google.android.maps.OverlayItem;
import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.Tools;

public class POIMapMenuItem extends MapActivity {
    
    private static final String TAG = POIMapMenuItem.class.getSimpleName();
    
    MapView mapView;
    /**
     * point is the map center from the Latitude and Longitude extras; the home pin is placed there
     * and the map animates to it.
     */
    GeoPoint point, point1, point2, point3, point4, point5;
    POIMapItemizedOverlay itemizedoverlay;
    Drawable drawable;
    String name, description, phoneNumber, URL, URLSite;
    MapController mc;
    RelativeLayout rlmain;
    CApplicationData appData = CApplicationData.getInstance(); 
    private MyLocationOverlay myLocationOverlay;

    public void onCreate(Bundle savedInstanceState) {
        
        name = null;
        description = null;
        
        String targetTitle = this.getIntent().getExtras().getString("TargetTitle");
        String targetDescription = this.getIntent().getExtras().getString("TargetDescription");
        
        String previousPageTitle = this.getIntent().getExtras().getString("PreviousTitle");
        
        String customTitleBackgroundImageFN = this.getIntent().getExtras().getString("CustomTitleBackgroundImageFN");
        
        boolean suppressTitleSubtitleText = this.getIntent().getExtras().getBoolean("SuppressTitleSubtitleText");
        
        // Bundle.getDouble returns 0.0 for a missing key, so an absent center puts the map at 0,0.
        double latitude = this.getIntent().getExtras().getDouble("Latitude");
        double longitude = this.getIntent().getExtras().getDouble("Longitude");
        // MapSpan is in degrees and is scaled to microdegrees below, so 0.05 becomes a span of
        // 50000.
        double mapSpan = this.getIntent().getExtras().getDouble("MapSpan");
        String listValues = this.getIntent().getExtras().getString("List");
        String homePinImageFN = this.getIntent().getExtras().getString("HomePinImageFN");
        
        boolean showHomePin = this.getIntent().getExtras().getBoolean("ShowHomePin");
        
        Log.i(TAG, "Map center:" + latitude + "," + longitude);
        
        super.onCreate(savedInstanceState);
        
        MiscFormatter f = new MiscFormatter();
        
        // requestWindowFeature has to run before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_map);

        rlmain = (RelativeLayout) findViewById(R.id.rlmain);

        // Title bar customization and formatting
        LinearLayout navBar = (LinearLayout)findViewById(R.id.llnavbar);
        f.setTitleBackground(this, navBar, customTitleBackgroundImageFN, appData.targetColorScheme);
        TextView tvTitle = (TextView)findViewById(R.id.title);
        f.formatTitle(tvTitle, targetTitle, suppressTitleSubtitleText, 0);
        
        Button backBtn = (Button) findViewById(R.id.btn_mapback);
        f.formatBackButton(backBtn, previousPageTitle, appData.isBackButtonTextBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Closes this screen and plays the slide animations for the return to the previous
                // one.
                finish();
                overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
           }
          });

        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setBuiltInZoomControls(false);
        mapView.setStreetView(true);
        mc = mapView.getController();
        // The span is the same in both directions; the setZoom(16) call at the end of onCreate
        // sets the final zoom level after this.
        mc.zoomToSpan((int)(1E06 * mapSpan), (int)(1E06 * mapSpan));
        mapView
                .getOverlays();
        drawable = this.getResources().getDrawable(R.drawable.map_purple_pin);
        // Every list pin uses this purple marker; the same overlay later also receives the home
        // pin, and rlmain is handed to it along with the map.
        itemizedoverlay = new POIMapItemizedOverlay(drawable, mapView.getContext(), mapView, rlmain);
        
        //Check to see if the custom list has any non-empty elements
        if(listValues != null && listValues.length() > 0 && !listValues.equalsIgnoreCase("") 
                && !listValues.equalsIgnoreCase("\n")){
            
            //If iteration is possible, put that on the Map
            String[] poiList = Tools.splitStringWithSeparator(listValues, "\n");
            // For an entry whose fourth part starts with "http", the parts are name, description,
            // phone, URL, URLSite, latitude, longitude, so the coordinates sit at indexes 5 and 6;
            // otherwise they sit at 4 and 5.
            if(poiList != null && poiList.length > 0){
                
                for(int i=0;i<poiList.length;i++){
                    
                    // A null, empty or one-character entry ends the whole loop, so no entry after
                    // it is drawn.
                    if(poiList[i] == null || poiList[i].length() == 1 || poiList[i].equalsIgnoreCase(""))
                        break;
                    
                    String[] poiInfo = Tools.splitStringWithSeparator(poiList[i], ":");
                    // -999999.0 marks a missing coordinate
                    double lang = -999999.0;
                    double lat = lang;
                    if(poiInfo != null && poiInfo.length > 0){
                        
                        if(poiInfo.length > 0)
                            name = (poiInfo[0] != null) ? poiInfo[0] : "";
                        
                        if(poiInfo.length > 1)
                            description = (poiInfo[1] != null) ? poiInfo[1] : "";
                        
                        if(poiInfo.length > 2)
                            phoneNumber = (poiInfo[2] != null) ? poiInfo[2] : "";
                        
                        if(poiInfo.length > 3)
                            URL = (poiInfo[3] != null) ? poiInfo[3] : "";
                        
                        // If a coordinate part is not a number, the entry is logged and any
                        // coordinate not yet parsed keeps the sentinel; a readable latitude with
                        // an unreadable longitude still fails the check below.
                        try {
                        if(URL != null && URL.startsWith("http")) {
                            if(poiInfo.length > 4)
                                URLSite = (poiInfo[4] != null) ? poiInfo[4] : "";
                            
                            if(poiInfo.length > 5)
                                lat = (poiInfo[5] != null) ? Double.parseDouble(poiInfo[5]) : -999999.0;
                              
                            
                            if(poiInfo.length > 6)
                                lang = (poiInfo[6] != null) ? Double.parseDouble(poiInfo[6]) : -999999.0;
                              
                        }else{
                            if(poiInfo.length > 4)
                                lat = (poiInfo[4] != null) ? Double.parseDouble(poiInfo[4]) : -999999.0;
                              
                            
                            if(poiInfo.length > 5)
                                lang = (poiInfo[5] != null) ? Double.parseDouble(poiInfo[5]) : -999999.0;
                              
                        }
                        
                        
                        } catch (NumberFormatException e) {
                            Log.w(TAG, "Skipping entry with unreadable coordinates: " + poiList[i]);
                        }
                        // Only entries with both coordinates parsed get a pin.
                        if(lat != -999999.0 && lang != -999999.0){
                            GeoPoint geoPoint;
                            
                            String text;
                            if(URL.startsWith("http"))
                                text = this.phoneNumber + "*" + URL + ":" + URLSite;
                            else
                                text = this.phoneNumber + "*" + this.URL;
                            
                            // GeoPoint takes integer microdegrees; 45.5 becomes 45500000, and the
                            // cast drops any digits beyond six decimals.
                            geoPoint = new GeoPoint((int) (lat * 1E06),(int)(lang * 1E06));
                            // The pin title is name and description on two lines; the snippet
                            // carries the phone and URL text.
                            OverlayItem overlayitem = new OverlayItem(geoPoint, this.name + "\n" + description, text);
                            Log.i(TAG, "Overlay..Name:" + this.name + " Text:" + text);
                            overlayitem.setMarker(drawable);
                            itemizedoverlay.addOverlay(overlayitem);
                        }
                    }
                }
            }
              
        }
        
        String imagePath = null;
        point = new GeoPoint((int)(latitude * 1E06), (int)(longitude * 1E06));
        // drawable is cleared so the home pin gets only the downloaded image or the green pin,
        // never the purple list marker.
        drawable = null;
        
        if(homePinImageFN != null) {
            DLImage dli = new DLImage(this);
            imagePath = dli.getPath(homePinImageFN);
        }
        
        // A downloaded home pin image takes precedence; the green built-in pin is used only when
        // no image path was found and ShowHomePin is set.
        if(imagePath != null) { 
            System.gc();
            BitmapDrawable pinImage = (BitmapDrawable) BitmapDrawable.createFromPath(imagePath);
            drawable = pinImage;
        } 
        else if(showHomePin)
            drawable = this.getResources().getDrawable(R.drawable.map_green_pin);
        
        // With no home image and ShowHomePin false, drawable is null, no home pin is added, and
        // this is logged as an error.
        if(drawable != null && point != null) {
            // The home pin title is TargetDescription with "+" appended, or null when that extra
            // is absent.
            OverlayItem overlayitem = new OverlayItem(point, (targetDescription != null ? targetDescription + "+" : null), ""); 
            itemizedoverlay.setDrawable(drawable);
            overlayitem.setMarker(drawable);
            itemizedoverlay.addOverlay(overlayitem);
        }
        else {
            Log.e(TAG, "Pin image or Point is null");
        }
        // The overlay is added once, after every pin has been put into it.
        mapView.getOverlays().add(itemizedoverlay);
        mc.animateTo(point);
        mc.setZoom(16);

        myLocationOverlay = new MyLocationOverlay(this, mapView);
        mapView.getOverlays().add(myLocationOverlay);
        // Location updates start here and again in each onResume.
        myLocationOverlay.enableMyLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        myLocationOverlay.enableMyLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops location updates while the screen is not in the foreground; onResume turns them
        // back on.
        myLocationOverlay.disableMyLocation();
    }

    /**
     * MapActivity requires this; false reports that no route is shown on this map.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }
}
