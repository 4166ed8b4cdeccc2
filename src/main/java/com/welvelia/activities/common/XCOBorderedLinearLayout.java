/*
 * LinearLayout that outlines itself with a one-pixel stroke in a color given at construction. Both
 * constructors turn drawing back on so that onDraw runs, since a ViewGroup skips it by default.
 * onDraw then strokes a rectangle inset one pixel from the canvas clip bounds.
 */
package com.welvelia.activities.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class XCOBorderedLinearLayout extends LinearLayout 
{
	private int myBorderColor;
	
    public XCOBorderedLinearLayout(Context context, int borderColor)
    {
        super(context);
    	myBorderColor = borderColor;

        setWillNotDraw(false);
    }

    public XCOBorderedLinearLayout(Context context, AttributeSet attrs, int borderColor)
    {
        super(context, attrs);
    	myBorderColor = borderColor;
        setWillNotDraw(false);
    }
    
    @Override
 protected void onDraw(Canvas canvas) {
     Paint paint = new Paint();
     paint.setColor(myBorderColor);
     paint.setStyle(Paint.Style.STROKE);
     paint.setStrokeWidth(1);

     // The left and top edges are fixed at 1, while the right and bottom edges come from the clip
     // bounds.
     Rect rectangle = canvas.getClipBounds(); 
     // object that specifies your constraints, 
     // where you would like to draw border

     Rect rectangleWithBorder = new Rect(1, 1, rectangle.right - 1, rectangle.bottom - 1);
     
     canvas.drawRect(rectangleWithBorder, paint); 
 }
}
