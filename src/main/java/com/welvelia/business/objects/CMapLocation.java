package com.welvelia.business.objects;

/**
 * Map location object holding the location ID, name and pin image of a location
 */
public class CMapLocation {
	/**
	 * All fields start at 0 or null until the caller assigns them.
	 */
	public long locationID = 0;
	public String name = null; //item name to show on screen
	public String pinImageFN = null;
}
