package com.welvelia.activities.intropages.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.common.AutoResizeTextView;
import com.welvelia.business.objects.CLocation;
import com.welvelia.business.objects.CMapPOI;
import com.welvelia.dataaccess.db.row.LocationRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.LocationDrillDownSupport;

import java.util.Vector;

/**
 * The PinControl class defines all the functionality for
 * a POI pin.  This control can be dropped on top of any image.  The
 * caller is responsible for calling the pin's reposition
 * method after the image has been modified.
 *
 * Only one pin tooltip gets shown at a time.  This means that once the user clicks on
 * a pin all other tooltips have to be cleared from the parent RelativeLayout
 * (PinsMain) that holds the pins.
 */
public class PinControl extends ImageView implements View.OnTouchListener {

    // Debug related members
    private static final String TAG = PinControl.class.getSimpleName();

    // Open class variable, that is used to guarantee that only one pin is displayed at a time
    // when a user touches a pin all other pin clear themselves
    private static int lastPinIdSelected = 0;
    /**
     * Static, so it reflects the last annotation built by any pin, not this one.
     */
    public static boolean hasDescription = false;

    public CMapPOI poi;					// Store the associated POI associated with this pin
    private int pointX;						// Store the raw x value of the pin image
    private int pointY;						// Store the raw y value of the pin image
    private ImageView ivMap;
    private int imageWidth;
    private int imageHeight;

    private boolean isLocationDrillDownActive = false;
    private Vector<Long> objectIDs = null;
    private String backgroundImageFN;
    private TextView myTVSubtitle;
    private LocationDrillDownSupport locationDrillDownSupport;

    RelativeLayout.LayoutParams params;		// Relative layout parameters used to position pin on main image.  This is
    // set up and used internally in this class
    private CLocation location;

    // A reference to the parent activity of this item
    private Activity myActivity;

    // This holds a reference to the XCOVenueMapControl that is managing
    // this view
    private XCOVenueMapControl mapControl;

    /**
     * Creates a pin for the given POI on top of the given map image.
     */
    public PinControl(Activity _myActivity,
                      CMapPOI p,
                      XCOVenueMapControl mc,
                      ImageView ivM,
                      TextView tvSubtitle,
                      boolean isLocationDrillDownActive,
                      String bgndImageFN) {
        // Assignment order matters: setImage reads poi and myActivity, so both are set before it
        // runs. ivMap is set after the click listener is installed, which works because only
        // onTouch reads it.
        super(_myActivity);

        // Needed to show a pins details
        myActivity = _myActivity;

        // Needed for the map control
        mapControl = mc;

        // Standard pin information
        poi = p;

        // Set the image for the pin given the newly set value
        setImage();

        // Set the onclick listener
        setClickListener();

        // Get original x and y values
        pointX = p.xCoord;
        pointY = p.yCoord;

        // Give the pin access to the map that it will position itself on
        ivMap = ivM;

        // This pin may be a drill down
        this.isLocationDrillDownActive = isLocationDrillDownActive;

        // The click handler writes to this view without a null check, so it must be non-null.
        myTVSubtitle = tvSubtitle;

        backgroundImageFN = bgndImageFN;
    }

    /**
     * Sets the background image for the pin
     */
    private void setImage() {
        Bitmap bit = null;
        String piPath = null;

        // If there is a custom pin image passed in
        // then display that instead of a normal pin
        if (poi.pinImageFN != null) {
            DLImage dli = new DLImage(myActivity);
            piPath = dli.getPath(poi.pinImageFN);
        }

        // decodeFile returns null when the file cannot be decoded, so a missing or unreadable
        // custom image falls back to a built-in pin below.
        if (piPath != null)
            bit = BitmapFactory.decodeFile(piPath);

        if (bit == null) {
            int imgId;

            // Without a custom image, one-location maps use the red pin whatever pinColor says.
            // Otherwise pinColor is matched case-insensitively against three-letter codes, and
            // unknown codes get purple.
            if (poi.isOneLocation)
                imgId = R.drawable.xco_pin_narrow_red;
            else {
                if (poi.pinColor.equalsIgnoreCase("RED"))
                    imgId = R.drawable.xco_pin_narrow_red;
                else if (poi.pinColor.equalsIgnoreCase("BLU"))
                    imgId = R.drawable.xco_pin_narrow_blue;
                else if (poi.pinColor.equalsIgnoreCase("BLK"))
                    imgId = R.drawable.xco_pin_narrow_black;
                else if (poi.pinColor.equalsIgnoreCase("PPL"))
                    imgId = R.drawable.xco_pin_narrow_purple;
                else if (poi.pinColor.equalsIgnoreCase("YEL"))
                    imgId = R.drawable.xco_pin_narrow_yellow;
                else if (poi.pinColor.equalsIgnoreCase("WHT"))
                    imgId = R.drawable.xco_pin_narrow_white;
                else if (poi.pinColor.equalsIgnoreCase("GRN"))
                    imgId = R.drawable.xco_pin_narrow_green;
                else
                    imgId = R.drawable.xco_pin_narrow_purple;
            }

            // Set the background for the pin
            setBackgroundResource(imgId);

            // Fixed size of the built-in pin drawables
            imageWidth = 40;
            // These sizes drive the centering and bottom anchoring in reposition and the
            // annotation offset in showPOIAnnotation, so they must match the drawables.
            imageHeight = 58;
        } else {
            // Set the bitmap given the image
            setImageBitmap(bit);

            // A custom image is sized from the decoded bitmap, and reposition centers it on the
            // point instead of anchoring its bottom.
            imageWidth = bit.getWidth();
            imageHeight = bit.getHeight();
        }
    }

    /**
     * Returns a reference to the POI associated with this pin
     * @return POI
     */
    public CMapPOI getPOI() {
        return poi;
    }

    /**
     * reposition is called based on the current height and width of the
     * canvas (the drawing area that the container for the map creates).
     * @param mapViewStartX
     * @param mapViewStartY
     * @param newWidth
     * @param newHeight
     * @param mapWidth
     * @param mapHeight
     */
    public void reposition(int mapViewStartX,
                           int mapViewStartY,
                           int newWidth,
                           int newHeight,
                           int mapWidth,
                           int mapHeight) {
        // Scale the raw coordinates to the displayed map
        int x = mapViewStartX + (int)((float)newWidth * pointX/((float)mapWidth));
        // Example: mapViewStartX 50, newWidth 1000, mapWidth 2000 and pointX 400 give x = 50 + 200
        // = 250. With a 40-px pin the left margin becomes 230, centering the pin on the point.
        int y = mapViewStartY + (int)((float)newHeight * pointY/((float)mapHeight));

        // Position the pin based on the size of the image added the to the activity
        // and the original x and y coordinates
        x = x - (imageWidth/2);
        // If the icon is a standard pin
        if (getDrawable() == null) {
            // A standard pin's tip is at its bottom, so its whole 58-px height is lifted above the
            // point. Custom images are centered vertically instead.
            y = y - imageHeight;
        } else {
            y = y - (imageHeight / 2);
        }

        // Do the following to ensure the pin gets displayed in the right place
        params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Negative right and bottom margins mirror the left and top ones so the WRAP_CONTENT pin
        // keeps its full size near the parent's right or bottom edge.
        params.leftMargin = x;
        params.topMargin = y;
        params.rightMargin = -x;
        params.bottomMargin = -y;
        setLayoutParams(params);
    }

    /**
     * Defines what the pin does when it gets clicked, which effectively
     * shows the map pin and any associated annotation
     */
    private void setClickListener() {
        // Clicking toggles. A pin that is not the last selected shows its annotation and updates
        // the subtitle. Clicking the selected pin again removes annotations and restores the
        // subtitle.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // If my annotation is not displayed yet then show it, otherwise remove it
                if (lastPinIdSelected != poi.id) {
                    // Display the pin annotation to the main screen
                    showPOIAnnotation(v);

                    // Reset on every show; only the building-name branch below shrinks it to 12.
                    myTVSubtitle.setTextSize(18);
                    // If the drill down is active then set the subtitle
                    if (isLocationDrillDownActive){
                        // If the object is a POI
                        if (poi.isPOI) {
                            // If this is a tour map
                            if (mapControl.isTourMap())
                                myTVSubtitle.setText(mapControl.getTourName());

                            else {
                                myTVSubtitle.setText("");
                            }
                            // If the object is a location
                        } else {
                            // If the location is set
                            if (poi.locationID != 0) {
                                LocationRow lr = new LocationRow();
                                // The lr object is used to determine the subtitle header to use for the pin
                                location = lr.getLocation(poi.locationID);
                                // Prefer the building name, fall back to the POI name
                                if(location.buildingName  != null ){
                                    myTVSubtitle.setText(location.buildingName);
                                    myTVSubtitle.setTextSize(12);
                                }else{
                                    myTVSubtitle.setText(poi.name);
                                }

                            } else
                                myTVSubtitle.setText(poi.name);
                        }
                    }

                    // Update our last active selected pin
                    lastPinIdSelected = poi.id;

                } else {
                    // The pin's parent is expected to be the RelativeLayout that holds both pins
                    // and annotations.
                    RelativeLayout alPinsMain = (RelativeLayout)v.getParent();			// Holds reference to the main pins layout

                    // Remove all the child annotation buttons from the main view.  Ignore any pins
                    if(alPinsMain != null){
                        // Every child that is not exactly a PinControl or WayfindGPSDotView is
                        // treated as an annotation. The class test is exact, so subclasses of
                        // either would be removed too.
                        for (int intLoop = 0; intLoop < alPinsMain.getChildCount(); intLoop++)
                            if (alPinsMain.getChildAt(intLoop).getClass() != PinControl.class && alPinsMain.getChildAt(intLoop).getClass() != WayfindGPSDotView.class) {
                                // Remove all the annotations from the canvas
                                alPinsMain.removeView(alPinsMain.getChildAt(intLoop));
                            }
                    }

                    // Set the last selected pin id to 0, this shows no pins are available
                    lastPinIdSelected = 0;

                    // if the pin is showing for a location
                    if (isLocationDrillDownActive){
                        // Cleared first so that, on tour maps, the tour name set below is what
                        // remains.
                        myTVSubtitle.setText("");
                    }
                    
                    // show the tour name if the map is a tour map
                    if (mapControl.isTourMap())
                        myTVSubtitle.setText(mapControl.getTourName());
                }
            }
        });
    }

    /**
     * Used to display the pins annotation without the user having to click on it
     */
    public void forceAnnotationToBeShown() {
        // Shows the annotation without touching the subtitle. It also marks this pin selected, so
        // the next click on it hides the annotation.
        showPOIAnnotation(this);
        lastPinIdSelected = poi.id;
    }

    /**
     * Builds the annotation for a pin and adds it to the pins layout
     * @param v the clicked pin
     * @return the annotation that was added
     */
    private AnnotationImage showPOIAnnotation(View v) {
        // Use an AnnotationImage as the foundation for the annotation
        AnnotationImage btnAnnotation = new AnnotationImage(v.getContext(),
                ((PinControl)v).poi,
                imageWidth,
                imageHeight);
        btnAnnotation.standardPin = ((PinControl)v).getDrawable() == null;


        // Set the background equivalent to the map icon
        btnAnnotation.setBackgroundResource(R.drawable.map200annotation);

        // If the location drill down is valid set it here
        if (!mapControl.showOneLocation() && poi.locationID != 0) {
            // Built only when this is not a one-location map and the POI has a location. Otherwise
            // the field keeps whatever an earlier call left, which is null until the first build.
            locationDrillDownSupport = new LocationDrillDownSupport(poi.locationID);
            locationDrillDownSupport.populateLocationInfo();
        }

        // 200 px wide: AnnotationImage.reposition shifts by 200/2, and the placement below
        // subtracts 100 to center on this width.
        RelativeLayout rlLayout = new RelativeLayout(v.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                200,
                RelativeLayout.LayoutParams.FILL_PARENT);
        rlLayout.setLayoutParams(layoutParams);

        // A null or empty description gives a single auto-resizing title. Otherwise the annotation
        // gets a bold title plus a smaller info line.
        if(poi.description != null && !poi.description.equalsIgnoreCase("")){
            hasDescription = true;

            // Set the interior text size for the annotation
            TextView tvTitle = new TextView(v.getContext());
            tvTitle.setTypeface(null, Typeface.BOLD);
            tvTitle.setTextColor(0xFFFFFFFF);

            // Set the interior text size for the annotation
            TextView tvInfo = new TextView(v.getContext());
            tvInfo.setTextColor(0xFFFFFFFF);
            tvInfo.setTextSize(11);

            // Text view parameters for layout purposes
            int lengthTitle=28;
            // Character limits for the title and info lines. They drop to 25 and 30 when the info
            // icon takes space on the left.
            int lengthInfo = 35;
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE );
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );


            RelativeLayout.LayoutParams llParamsInfo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            llParamsInfo.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE );
            llParamsInfo.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );


            // If the location has drill down info
            if (locationDrillDownSupport!= null && locationDrillDownSupport.isLocationInfoAvailable()) {
                lengthTitle=25;
                lengthInfo=30;
                // Add the contextual image for the drill down
                ImageView ivContextualDrillDown = new ImageView(v.getContext());
                ivContextualDrillDown.setImageResource(R.drawable.small_info_icon);

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                ivContextualDrillDown.setPadding(7, 12, 0, 0);

                rlLayout.addView(ivContextualDrillDown, layoutParams2);


                // Set the padding for the title
                tvTitle.setPadding(32, 3, 0, 0);
                // The left padding of 32 clears the info icon, and the info line's top padding of
                // 33 places it under the title.
                tvInfo.setPadding(32, 33, 0, 0);

                // If the location has no drill down info
            } else {
                // Set the padding for the title
                tvTitle.setPadding(5, 3, 0, 0);
                layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                tvInfo.setPadding(5, 33, 0, 0);
                llParamsInfo.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }

            // Over-long text is cut to the limit minus one characters plus dots. A 30-char name
            // with limit 28 shows 27 chars and "..", and a description over 35 shows 34 chars and
            // "...".
            if (poi.name.length()>lengthTitle)
                tvTitle.setText(poi.name.substring(0, lengthTitle-1)+"..");
            else
                tvTitle.setText(" " + poi.name + " ");

            // Add this view to the main layout of the annotation
            rlLayout.addView(tvTitle, layoutParams1);
            // Add the info to the annotation
            if (poi.description.length()>lengthInfo)
                tvInfo.setText(poi.description.substring(0, lengthInfo-1) + "...");
            else {
                tvInfo.setText(poi.description + " ");
            }

            // Add this view to the main layout of the annotation
            rlLayout.addView(tvInfo, llParamsInfo);

            // Add the contents to the button
            btnAnnotation.addView(rlLayout);

        }else{
            hasDescription = false;
            // Set the interior text size for the annotation
            final AutoResizeTextView tvTitle = new AutoResizeTextView(v.getContext());
            // Without a description, the title scales between 20 and 12 on one line and is
            // ellipsized if it still does not fit.
            tvTitle.setAddEllipsis(true);
            tvTitle.setMaxTextSize(20);
            tvTitle.setMinTextSize(12);
            tvTitle.setLines(1);
            tvTitle.setPadding(5, 0, 5,10);
            tvTitle.setTypeface(null, Typeface.BOLD);
            tvTitle.setTextColor(0xFFFFFFFF);

            RelativeLayout.LayoutParams layoutParams1;

            // If the location has drill down info
            if (locationDrillDownSupport!= null && locationDrillDownSupport.isLocationInfoAvailable()) {
                // Add  this text view (the interior control) to the layout
                layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Add the contextual image for the drill down
                ImageView ivContextualDrillDown = new ImageView(v.getContext());
                ivContextualDrillDown.setImageResource(R.drawable.small_info_icon);

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                ivContextualDrillDown.setPadding(7, 12, 0, 0);

                rlLayout.addView(ivContextualDrillDown, layoutParams2);

                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE );
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );
                // A left padding of 30 keeps the title clear of the info icon.
                tvTitle.setPadding(30, 12, 5, 10);
                // If the location has no drill down info
            } else {
                // Center the title in the annotation
                layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT,  RelativeLayout.TRUE );
            }



            tvTitle.setText(poi.name);
            // Add this view to the main layout of the annotation
            rlLayout.addView(tvTitle, layoutParams1);

            // Add the contents to the button
            btnAnnotation.addView(rlLayout);
        }

        // Annotations already on the layout, from this or any other pin, are removed before the
        // new one is added.
        RelativeLayout alPinsMain = (RelativeLayout)v.getParent();			// Holds reference to the main pins layout

        // Remove all the child annotation buttons from the main view.  Ignore any pins
        if(alPinsMain != null){
            for (int intLoop = 0; intLoop < alPinsMain.getChildCount(); intLoop++)
                if (alPinsMain.getChildAt(intLoop).getClass() != PinControl.class && alPinsMain.getChildAt(intLoop).getClass() != WayfindGPSDotView.class) {
                    // Remove all the annotations from the canvas
                    alPinsMain.removeView(alPinsMain.getChildAt(intLoop));
                }
        }

        // If the annotation is clicked then either drill down or remove it
        btnAnnotation.setOnClickListener(new OnClickListener() {
            // With drill-down info, tapping the annotation opens the drill-down. Otherwise it
            // closes the annotation and clears the selection, so the pin's next click shows it
            // again.
            @Override
            public void onClick(View v) {
                // If drill down info is available then launch the drill down activity
                if (locationDrillDownSupport!= null && locationDrillDownSupport.isLocationInfoAvailable())
                    locationDrillDownSupport.launchDrillDownActivity(myActivity, poi.name, backgroundImageFN, true);
                else {
                    // Clear the active pin annotation
                    lastPinIdSelected = 0;

                    // Remove the annotation from the pins layout
                    ((RelativeLayout)v.getParent()).removeView(v);
                }
            }
        });

        // Do the following to ensure the annotation gets displayed in the right place
        params= new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Center the annotation above the pin
        int x = v.getLeft() + imageWidth/2 - 100;
        // This centers the 200-px annotation on the pin: pin left 230 and width 40 give x = 230 +
        // 20 - 100 = 150. It sits 62 px above the pin top, the same gap AnnotationImage.reposition
        // uses.
        int y = v.getTop() - 62;

        params.leftMargin = x;
        params.topMargin = y;
        params.rightMargin = -x;
        params.bottomMargin = -y;

        // These margins hold until AnnotationImage.reposition replaces the annotation's layout
        // params.
        alPinsMain.addView(btnAnnotation, params);

        return btnAnnotation;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Forwards the event to the map image so drags and zooms still reach it over a pin, and
        // always consumes the event.
        ivMap.dispatchTouchEvent(event);
        return true;
    }
}
