/*
 * Per-overlay state: image file name, bitmap, view, a transform matrix and an applied flag.
 */
package com.welvelia.activities.gpmenuitems;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

public class FunCategoryOverlay {

	public String overlayImageFN;
	public Bitmap overlayBitmap;
	public ImageView ivOverlay;
	public Matrix matrix;
	public boolean imageApplied;
	
	public FunCategoryOverlay()
	{
		// A new Matrix starts as the identity, so an overlay is untransformed until changed.
		matrix = new Matrix();
	}
}
