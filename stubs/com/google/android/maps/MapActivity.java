package com.google.android.maps;

import android.app.Activity;

/**
 * Stand-in for Google Maps v1 (com.google.android.maps.MapActivity): the Activity that hosts a
 * MapView. The stand-in needs no map service, so it adds nothing to Activity but the callback
 * that the library asked its subclasses for.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
