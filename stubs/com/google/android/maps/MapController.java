package com.google.android.maps;

/**
 * Stand-in for Google Maps v1 (com.google.android.maps.MapController): moves and zooms its
 * MapView. Moves are immediate; nothing is animated.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/**
	 * Returns the zoom level set, kept within 1..21.
	 */
	public int setZoom(int zoomLevel) {
		int zoom = Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mapView.moveTo(mapView.getMapCenter(), zoom);
		return zoom;
	}

	/**
	 * Zooms in as far as the map still shows the given spans (in microdegrees) around its centre.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = 1;
		for (int z = MapView.MAX_ZOOM; z > 1; z--) {
			if (mapView.getLatitudeSpan(z) >= latSpanE6 && mapView.getLongitudeSpan(z) >= lonSpanE6) {
				zoom = z;
				break;
			}
		}
		setZoom(zoom);
	}
}
