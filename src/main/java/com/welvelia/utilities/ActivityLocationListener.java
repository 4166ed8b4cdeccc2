package com.welvelia.utilities;

import android.location.Location;

import com.welvelia.activities.gpmenuitems.MyLocationListener;

/**
 * Implemented by the screens that ask MyLocationListener for the position. The location is null
 * when a provider was switched off.
 */
public interface ActivityLocationListener
{
	public void LocationChanged(Location location, MyLocationListener listener);
}
