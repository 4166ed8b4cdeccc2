package com.welvelia.utilities;

import android.location.Location;

import com.welvelia.activities.gpmenuitems.MyLocationListener;

/**
 * Implemented by the screens that ask MyLocationListener for the position. The location is null
 * when no provider is left enabled.
 */
public interface ActivityLocationListener
{
	public void LocationChanged(Location location, MyLocationListener listener);
}
