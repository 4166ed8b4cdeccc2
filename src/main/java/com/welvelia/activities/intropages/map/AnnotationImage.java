package com.welvelia.activities.intropages.map;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvelia.business.objects.CMapPOI;

/**
 * <code>AnnotationImage</code> is a subclass of LinearLayout that is added
 * to the relative layout PinsMain.  We need to be able to reposition
 * the annotations just like the pins are repositioned, the repositioning
 * logic in here is a bit different
 * @see PinControl
 */
public class AnnotationImage extends LinearLayout {

    // Debug related members
    private static final String TAG = AnnotationImage.class.getSimpleName();

    private CMapPOI poi;					// Store the associated POI associated with this pin
    private int pointX;						// Store the raw x value of the pin image
    private int pointY;						// Store the raw y value of the pin image

    RelativeLayout.LayoutParams params;		// Relative layout parameters used to position pin on main image.  This is
    // set up and used internally in this class
    int poiPinImageWidth;
    int poiPinImageHeight;
    boolean standardPin;					// Set by PinControl when its pin is drawn as the built-in pin

    /**
     * <code>AnnotationImage</code> is a subclass of LinearLayout that is added
     * to the relative layout PinsMain.  We need to be able to reposition
     * the annotations just like the pins are repositioned, the repositioning
     * logic in here is a bit different
     * @see PinControl
     * @param c is the context
     * @param p is the POI associated with this pin
     * @param poiPIW is the width of the pin image
     * @param poiPIH is the height of the pin image
     */
    public AnnotationImage(Context c,
                           CMapPOI p,
                           int poiPIW,
                           int poiPIH) {
        // Call base class with context
        super(c);
        // The POI's coordinates are copied once below, so later changes to xCoord or yCoord do
        // not move this annotation.
        poi = p;

        // Store the raw x and y position for this pin
        pointX = p.xCoord;
        pointY = p.yCoord;

        // Store the pin image height and width
        poiPinImageWidth = poiPIW;
        poiPinImageHeight = poiPIH;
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

        // First the logic is the same as for the pins
        int x = mapViewStartX + (int)((float)newWidth * pointX/((float)mapWidth));
        // This is the same scaling as PinControl.reposition. For example, pointX 400 on a
        // 2000-wide map shown 1000 wide lands 200 px right of mapViewStartX.
        int y = mapViewStartY + (int)((float)newHeight * pointY/((float)mapHeight));
        Log.i(TAG, "Reposition annotation base x,y:" + x + "," + y);

        // This repositioning code is different than the pins because
        // the annotation is a fixed size.  So we need to move the origin
        // to the left to be able to center it
        x = x - (200/2);

        // The y is the same but then we need to subtract the height of
        // the icon plus the height of the annotation, plus the space between
        int fudgeFactor;
        // The shift of 100 on x is half the 200-px annotation width set in showPOIAnnotation.
        // Standard pins have their tip on the point, so their full height sits above it, while
        // custom images are centered, so only half does. The added 62 is the same gap above the
        // pin top that showPOIAnnotation uses when it first places the annotation.
        if (standardPin) {
            fudgeFactor = poiPinImageHeight;
        } else {
            fudgeFactor = poiPinImageHeight / 2;
        }
        fudgeFactor = fudgeFactor + 62;

        y = y - fudgeFactor;

        // Do the following to ensure the annotation gets displayed in the right place
        params= new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Negative right and bottom margins mirror the left and top ones. This keeps the
        // WRAP_CONTENT annotation at full size instead of squeezed near the parent's right or
        // bottom edge.
        params.leftMargin = x;
        params.topMargin = y;
        params.rightMargin = -x;
        params.bottomMargin = -y;
        setLayoutParams(params);
        Log.i(TAG, "Reposition annotation final x,y:" + x + "," + y);
    }
}
