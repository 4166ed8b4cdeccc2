package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The bubble that GoogleMapItemizedOverlay shows over a tapped location: the info icon with the
 * title and subtitle to its right, on the annotation background. y is the height of the bubble's
 * pointer at the bottom of that background; the views are laid out in the part above it.
 */
public class GoogleMapPinView extends RelativeLayout {

	public int y;

	public GoogleMapPinView(Context context) {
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
