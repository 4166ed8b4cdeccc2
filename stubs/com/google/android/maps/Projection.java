package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for Google Maps v1 (com.google.android.maps.Projection): turns positions into pixels
 * of the MapView and back.
 */
public interface Projection {
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
