package com.welvelia.business.objects;

/**
 * POIFilter is a named filter for map POIs on a level
 * and is used by the user to select which POIs should display/hide on the map
 */
public class CMapPOIFilter 
{	
	/**
	 * getMapPOIsByFilterAndLevel matches ordinary POIs only when filter > 0. ALL (-1) returns
	 * every POI on the level, and CLEAR matches only one-location POIs.
	 */
	public static final int CLEAR = 0;
	public static final int ALL = -1;
	
	public String name;
	public int filter;
	public int level = 0;
	public int showOnStartUp = 0;
	
	public CMapPOIFilter(String myName, int myFilter, int myLevel, int showOnStartUp)
	{
		name   = myName;
		filter = myFilter;	
		level  = myLevel;
		this.showOnStartUp = showOnStartUp;		
	}
}
