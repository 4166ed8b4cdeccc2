/*
 * Draws one straight route segment between two geo points. The points are turned into screen
 * pixels on each draw through the map's current projection, so the line follows panning and
 * zooming.
 */
package com.welvelia.activities.gpmenuitems;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * One leg of the route that WayfindByGoogleMapMenuItem draws: a line from one route point to the
 * next.
 */
public class GoogleMapRouteOverlay extends Overlay {

	private GeoPoint start;
	private GeoPoint end;
	private Paint paint;

	public GoogleMapRouteOverlay(GeoPoint start, GeoPoint end) {
		this.start = start;
		this.end = end;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(40, 90, 220));
		// Set after setColor, which resets alpha to opaque; 200 of 255 lets the map show through
		// slightly.
		paint.setAlpha(200);
		paint.setStrokeWidth(5);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass is skipped so the line is drawn once per frame.
		if (shadow) {
			return;
		}
		Point from = mapView.getProjection().toPixels(start, null);
		Point to = mapView.getProjection().toPixels(end, null);
		canvas.drawLine(from.x, from.y, to.x, to.y, paint);
	}
}
