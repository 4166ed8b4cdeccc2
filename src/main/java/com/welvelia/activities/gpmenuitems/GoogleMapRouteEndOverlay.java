package com.welvelia.activities.gpmenuitems;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Marks an end of the route that WayfindByGoogleMapMenuItem draws: a green dot at its start, a
 * red one at its end, as the first and last location pins are coloured.
 */
public class GoogleMapRouteEndOverlay extends Overlay {

	private GeoPoint point;
	private boolean isStart;
	private Paint paint;

	public GoogleMapRouteEndOverlay(GeoPoint point, boolean isStart) {
		this.point = point;
		this.isStart = isStart;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Point p = mapView.getProjection().toPixels(point, null);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(p.x, p.y, 9, paint);
		paint.setColor(isStart ? Color.rgb(20, 160, 40) : Color.rgb(210, 30, 30));
		canvas.drawCircle(p.x, p.y, 6, paint);
	}
}
