package com.welvelia.activities.intropages.map;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.intropages.BaseIntroPageActivity;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;

/**
 * Activity hosting the venue map. Touches are handed to the map. On a configuration change the map
 * is torn down and rebuilt for the new orientation, carrying its state over.
 */
public class MapIntroPage extends BaseIntroPageActivity implements View.OnTouchListener {
    // Debug related members
    private static final String TAG = MapIntroPage.class.getSimpleName();

    private String backgroundImageFN;
    private String mapLevel1ImagePath;
    private String mapOptions;
    private long tourID;
    private long locationID;
    private String showOneLocationName = null;
    private XCOVenueMapControl mapControl;
    private LinearLayout mapLayout;
    protected XCOVenueMap map;
    private boolean isLandscape = false;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initcontrols();
	}

    @Override
    public void onDestroy() {
        // Releases the map's resources as the activity goes away.
        if (map != null)
            map.recycle();
        super.onDestroy();
    }

    /**
     * init controls of the page
     */
    @Override
    public void initcontrols(){
        super.initcontrols();

        // Create the new XCOVenueMapControl
        mapControl = new XCOVenueMapControl();

        // Use the parameters sent in by the intent to build the tourMap, locationMap, etc.
        if (getIntent().getExtras() != null) {
            backgroundImageFN = getIntent().getExtras().getString("BackgroundImageFN");
            showOneLocationName = getIntent().getExtras().getString("ShowOneLocation");
            // A ShowOneLocation extra takes precedence, so TourID is read only when it is absent.
            // A missing LocationID reads as 0 from the bundle.
            if (showOneLocationName != null)
            {
                // Use the location id to get the singular location
                locationID = getIntent().getExtras().getLong("LocationID");

                // Now set up the control to display this one location
                mapControl.setOneLocationMapType(locationID, showOneLocationName);
            } else {
                // Use the tour id to get the tour locations
                tourID = getIntent().getExtras().getLong("TourID");

                // Do this if the tour id was provided
                if (tourID != 0L) {
                    // Without a TourID the bundle returns 0, and the control keeps its default map
                    // type.
                    mapControl.setTourMapType(tourID);
                }
            }
        }

        // Now get the layout that is going to contain the main view, and any potential
        // subviews.  This is useful in the case where we need to drill down into one POI
        mapLayout = (LinearLayout)findViewById(R.id.textlayout);

        // Use the class returned by the database to get the path
        // to the background image
        DLImage dli = new DLImage(this);
        // A null path means no map is built here, and map stays null.
        mapLevel1ImagePath = dli.getPath(introPage.level1MapImageFN);

        // If the level 1 image is available
        if (mapLevel1ImagePath != null) {

            // Set the map options to null
            mapOptions = null;

            // If there are extras for the intent then get the map options
            if (getIntent().getExtras() != null)
                mapOptions = getIntent().getExtras().getString("Options");

            // Prepare to initialize the map
            prepareMap(mapLayout, mapControl, mapLevel1ImagePath, mapOptions, isLandscape, null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return map.onTouch(v, event);
    }

    /**
     * prep the map
     * @param layout
     * @param control
     * @param imagePath
     * @param extraParams
     * @param landscape
     * @param previousOrientationMapValues
     */
    private void prepareMap(LinearLayout layout,
                            XCOVenueMapControl control,
                            String imagePath,
                            String extraParams,
                            boolean landscape,
                            PreviousOrientationMapValues previousOrientationMapValues) {

        // Create the map, this creates the XCOVenueMap, and all other related objects
        map =  new XCOVenueMap(this,
                control,
                imagePath,
                super.introPage,
                rlSubtitleLay,
                (TextView) findViewById(R.id.subtitle),
                extraParams,
                backgroundImageFN,
                landscape,
                previousOrientationMapValues);

        // Use the layout passed in to add the main venue map
        layout.addView(map);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(TAG, "Configuration changed");
        if (map == null)
            return;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Taken from the old map before it is dropped, then handed to the new map so pins,
            // active level and matrix carry over to the new orientation.
            PreviousOrientationMapValues previousOrientationMapValues = map.savedValues4PreviousOrientation;
            LinearLayout layout = (LinearLayout)findViewById(R.id.textlayout);

            // Clear the layout of all the children
            layout.removeAllViews();

            // Release the map images and drop the reference to the map
            map.recycleImages();
            // prepareMap assigns the replacement map. mapLayout is the same textlayout view that
            // was just cleared.
            map = null;

            // Setup the activity window to appear to be full screen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Landscape hides the title and subtitle bars so the map gets the whole screen.
            titlay.setVisibility(View.GONE);
            if (rlSubtitleLay != null)
                rlSubtitleLay.setVisibility(View.GONE);

            isLandscape = true;
            // This recreates the map and creates the image and other objects
            prepareMap(mapLayout, mapControl, mapLevel1ImagePath, mapOptions, isLandscape, previousOrientationMapValues);
        } else {
            PreviousOrientationMapValues previousOrientationMapValues = map.savedValues4PreviousOrientation;
            LinearLayout layout =(LinearLayout)findViewById(R.id.textlayout);

            // Clear the layout of all the children
            layout.removeAllViews();

            // Release the map images and drop the reference to the map
            map.recycleImages();
            map = null;

            // With FLAG_FULLSCREEN as the mask, only that bit changes. FLAG_FORCE_NOT_FULLSCREEN
            // has it clear, so this undoes the fullscreen set in the landscape branch.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            titlay.setVisibility(View.VISIBLE);
            if (rlSubtitleLay != null)
                rlSubtitleLay.setVisibility(View.VISIBLE);
            isLandscape = false;
            // mapControl is reused, so the one-location or tour setting from initcontrols carries
            // over to the rebuilt map.
            prepareMap(mapLayout, mapControl, mapLevel1ImagePath, mapOptions, isLandscape, previousOrientationMapValues);
        }
    }

}
