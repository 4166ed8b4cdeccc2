package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Google Maps v1 (com.google.android.maps.OverlayItem): one pin of an
 * ItemizedOverlay, with its position, title, snippet and an optional marker of its own.
 */
public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;
	Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/**
	 * Replaces the overlay's default marker for this item; null goes back to the default.
	 */
	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
