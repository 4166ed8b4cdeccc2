package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The bubble that POIMapItemizedOverlay shows over a tapped pin: a row of views (info icon and
 * title) on the annotation background. y is the height of the bubble's pointer at the bottom of
 * that background; the row is laid out in the part above it.
 */
public class POIMapPinView extends LinearLayout {

	public int y;

	public POIMapPinView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getPaddingBottom() != y) {
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), y);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
