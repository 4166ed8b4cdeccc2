package com.welvelia.activities.intropages.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvelia.edgellccres.R;

/**
 * Displays a circle on top of a map.  Used to show a GPS location
 */
public class WayfindGPSDotView extends View {
    private static final String TAG = WayfindGPSDotView.class.getSimpleName();

    // Stroke width in pixels of the circle outline
    private static final int STROKE_WIDTH = 2;

    // Stroke color
    private static final int ANDROID_BLUE = 0xFF84AED6;

    // Fill color (=blue+alpha)
    private static final int ANDROID_BLUE_TRANSPARENT = 0x4084AED6;

    // State
    private int centerX;
    private int centerY;
    private int myAccuracyRadius; 	// in terms of original map scale
    private int displayRadius;	 	// in terms of displayed scale
    private Paint perimeterPaint;
    private Paint fillPaint;
    private Context myContext;
    Bitmap blueMarble;

    int displayX;
    int displayY;

    // Relative layout used the position object with the map
    RelativeLayout.LayoutParams params;

    /**
     * The dot bitmap and paints are created once here. params start as WRAP_CONTENT with no
     * offset.
     */
    public WayfindGPSDotView(Context context) {
        super(context);
        myContext = context;

        // Other initialization
        perimeterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        perimeterPaint.setColor(ANDROID_BLUE);
        perimeterPaint.setStyle(Paint.Style.STROKE);
        perimeterPaint.setStrokeWidth(STROKE_WIDTH);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(ANDROID_BLUE_TRANSPARENT);
        fillPaint.setStyle(Paint.Style.FILL);

        // Load blue dot image
        blueMarble = BitmapFactory.decodeResource(getResources(), R.drawable.xcobluemarble);

        // Position the object using the map as the base
        params= new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Set the parameters for this layout
        setLayoutParams(params);
    }

    /** Move the GPS dot and accuracy radius to a new location.
     * This does not alter the base image. A call to reposition is needed
     * @param center
     * @param accuracyRadiusInPx
     */
    public void update(Point center, int accuracyRadiusInPx) {
        // Stores the new position only; nothing moves on screen until reposition runs.
        myAccuracyRadius = accuracyRadiusInPx;
        centerX = center.x;
        centerY = center.y;
    }

    /**
     * Moves the location of the GPS dot to accommodate zoom and drag of the image.
     * @param newStartX
     * @param newStartY
     * @param wPixels
     * @param hPixels
     * @param canvasWidth
     * @param canvasHeight
     */
    public void reposition(int newStartX, int newStartY, int wPixels, int hPixels, int canvasWidth, int canvasHeight) {

        // This also keeps the radius scaling below from an integer division by zero, which would
        // throw.
        if((canvasWidth == 0) || (canvasHeight == 0)){
            // Nothing to position without the map dimensions
            return;
        }

        // Find the actual location of the GPS dot on the map, taking into account where the view
        // is scrolled to and the zoom factor. The 0.5 offset places the dot at the pixel center.
        displayX = (int)( wPixels * (0.5f+centerX) / canvasWidth) + newStartX;
        // Example: centerX 100, wPixels 1000 and canvasWidth 2000 give 1000 * 100.5 / 2000 =
        // 50.25, truncated to 50, then offset by newStartX.
        displayY = (int)( hPixels * (0.5f+centerY) / canvasHeight) + newStartY;

        // Ditto
        displayRadius = myAccuracyRadius * wPixels / canvasWidth;

        // The radius above uses the width ratio alone in integer math, for example 15 * 1000 /
        // 2000 = 7. invalidate schedules onDraw with the new values.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas drawCanvas) {
        super.onDraw(drawCanvas);

        // Draw bitmap image of blue dot: use displayX,Y to account for any zoom and scroll
        drawCanvas.drawBitmap(blueMarble, displayX - blueMarble.getWidth()/2, displayY - blueMarble.getHeight()/2, null);

        // Now draw blue accuracy radius. Color:
        // fill color:  semitransparent blue (0x4084AED6)
        // outline color: solid blue (0xFF84AED6)
        drawCanvas.drawCircle(displayX, displayY, displayRadius, perimeterPaint);
        // The fill radius is reduced by the stroke width so the translucent fill stays inside the
        // outline.
        drawCanvas.drawCircle(displayX, displayY, displayRadius-STROKE_WIDTH, fillPaint);
    }
}
