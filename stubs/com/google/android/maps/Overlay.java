package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Stand-in for Google Maps v1 (com.google.android.maps.Overlay): something drawn over the map.
 * MapView draws each overlay twice per frame, first the shadow pass, then the overlay itself,
 * and offers each tap to the overlays from the top one down.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Returns true when the overlay handled the tap at the given position.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
