package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Stand-in for Google Maps v1 (com.google.android.maps.MyLocationOverlay): while enabled it
 * listens to the GPS and network providers and draws the last fix as a blue dot.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {
	private final MapView mapView;
	private final LocationManager locationManager;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Location lastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Returns false when no provider could be listened to (none there, or no permission).
	 */
	public boolean enableMyLocation() {
		boolean enabled = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				locationManager.requestLocationUpdates(provider, 1000L, 0F, this, Looper.getMainLooper());
				if (lastFix == null) {
					lastFix = locationManager.getLastKnownLocation(provider);
				}
				enabled = true;
			} catch (RuntimeException e) {
				// this provider is missing or not allowed
			}
		}
		return enabled;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || lastFix == null) {
			return;
		}
		Point p = mapView.getProjection().toPixels(new GeoPoint((int) (lastFix.getLatitude() * 1E6),
				(int) (lastFix.getLongitude() * 1E6)), null);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(p.x, p.y, 10, paint);
		paint.setColor(Color.rgb(30, 110, 230));
		canvas.drawCircle(p.x, p.y, 7, paint);
	}

	public void onLocationChanged(Location location) {
		lastFix = location;
		mapView.postInvalidate();
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
