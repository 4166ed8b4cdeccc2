package com.welvelia.business.objects;

/**
 * Section Map Object
 * This is a named location on the Section map, it always has an xCoord and yCoord
 * which are pixel locations on the map, and a level, which is the level indicator to know
 * when the section is visible
 */
public class CMapSection 
{
	/**
	 * A userSeatInfo value equal to either of these, ignoring case, makes CMap show every section
	 * on the level.
	 */
	public static final String SHOW_ALL_ALL = "ALL";
	public static final String SHOW_ALL_9999 = "9999";
	
	public String name;
	/**
	 * Index into the userSeatInfo Vector that CMap reads for this section's name.
	 */
	public int sfi;
	public long locationID = 0;
	public int xCoord, yCoord;
	public int level;
	public boolean includedInSearch; //section is included in map search results
	public String pinImageFN = null; 
	/**
	 * CMap.setMapLocationsForTourID resets this flag and sets it again.
	 */
	public boolean includedInTour;
	
	public CMapSection(String myName, int mySFI, int myXCoord, int myYCoord, int myLevel, long myLocationID, String myPinImageFN)
	{
		name   = myName;	
		sfi    = mySFI;
		xCoord = myXCoord;
		yCoord = myYCoord;
		level  = myLevel;	
		locationID = myLocationID;
		pinImageFN = myPinImageFN;
	}	
}
