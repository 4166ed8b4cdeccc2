package com.welvelia.business.objects;

/**
 * Point of Interest (POI) is a marker along with text that is shown on the map. These markers can be linked to a GPS latitude,longitude
 * or to local maps xy coordinate
 */
public class CMapPOI 
{
	/**
	 * The counter is static and starts at 1, so ids are unique only within one process run. Pseudo
	 * POIs that CMap creates from sections also take ids from it.
	 */
	private static int pinGUID = 1; //counter for unique POI ids
    public int id = 0;
	public String name;
	public String description;
	public int filter;
	public String pinColor;
	public int xCoord, yCoord;
	public long locationID = 0;
	public int level;
	public boolean isPOI = false; //false for pseudo POIs generated from a section
	public boolean includedInSearch; //POI is included in map search results
	/**
	 * Set by CMap.setMapPOIsMatchingOneLocation. When true, the POI passes any filter in
	 * getMapPOIsByFilterAndLevel.
	 */
	public boolean isOneLocation;
	public String pinImageFN = null;
	
	public CMapPOI(String myName,String myDescription, int myFilter,String myPinColor, int myXCoord, int myYCoord, int myLevel, boolean thisIsaPOI, long myLocationID, String myPinImageFN)
	{
		name        =  myName;
		description =  myDescription;
		filter      =  myFilter;
		pinColor    =  myPinColor;	
		xCoord      =  myXCoord;
		yCoord      =  myYCoord;
		level       =  myLevel;
		isPOI       =  thisIsaPOI;
		locationID  =  myLocationID; 
		pinImageFN  =  myPinImageFN;
		
		//assign a unique id to each POI  
		id = pinGUID++;
	}	
}
