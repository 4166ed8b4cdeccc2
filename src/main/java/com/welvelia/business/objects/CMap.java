package com.welvelia.business.objects;

import android.graphics.Point;
import android.location.Location;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.welvelia.dataaccess.db.row.LocationRow;
import com.welvelia.utilities.LocationDistance;

import java.util.Iterator;
import java.util.Vector;

/**
 * Regional Map Object
 * This is a high level object that holds configuration information, axis scale info, 
 * list of map POIs and references
 */
public class CMap 
{
	public static final String XCO_LOCATION_PROVIDER = "xco";
	private static final String TAG = CMap.class.getSimpleName();
	//map configuration data
	public String originType       ; //"GPS" or the section name located at the origin
	public int    axisScale_XNumDivs   ; // Number of divisions along X axis (pixels)
	public int    axisScale_YNumDivs   ; // Number of divisions along Y axis (pixels)
	public double axisScale_MetersPerDiv;  // Real world distance for one division
	public boolean searchBar_isActive;    // If search bar shows in default zoom mode 
	public String  searchBar_placeHolder;  // Light text telling the user what to enter for the search
	public boolean searchBar_contains;    // If matching should contain the text or start with it (i.e. true=contains)
	public boolean searchBar_searchSections;  // If users search sections 
	public boolean searchBar_searchPOIs;  // If users search POIs 
	public String backgroundColor;       // The background color for all indoor maps
	public boolean doNotRotateMap;       //if 'true' map will not be auto rotated
	
	public double defaultZoomScale       ; // Default zoom scale for the Map
	/**
	 * The constructor never sets these five calibration fields. isGPSEnabled and the pixel/geo
	 * conversions use them without null checks, so assign them first.
	 */
	public GeoPoint topLeftGPSLocation    = null; // Top left of map in GPS coordinates (lat and lon integer)
	/**
	 * Values are E6 degrees per 1000 pixels. getGeoLocationForPoint multiplies by the pixel offset
	 * and divides by 1000.
	 */
	public GeoPoint gps_1000X_to_LatLon   = null; // For 1000 pixels along X axis gives # of lat and lon degrees
	public GeoPoint gps_1000Y_to_LatLon   = null; // For 1000 pixels along Y axis gives # of lat and lon degrees
	/**
	 * Pixels per degree. getXpx/getYpx multiply these by E6 differences and divide by 1,000,000 to
	 * get pixels.
	 */
	public Point lat_to_XY            = null; // Number of pixels for degree of latitude movement in xy direction
	public Point lon_to_XY            = null; // Number of pixels for degree of longitude movement in xy direction
	
	/**
	 * The first three Vectors are raw, and callers cast each element to its expected type; a wrong
	 * element type fails only when it is read.
	 */
	private Vector MapLevels;            // get/set referencing Vector<CMapLevel> (defines specific level parameters for map)
	private Vector MapSections;          // get/set referencing Vector<CMapSection> (defines all basic map sections users can identify)
	private Vector MapPOIFilters;        // get/set referencing Vector<CMapPOIFilter> (defines all filters that show in filter list)
	private Vector<CMapPOI> MapPOIs;            // get/set referencing Vector<CMapPOI> (all POIs to be shown along with their locations)
	
	
	/**
	 * Map constructor 
	 * 
	 * @param myOriginType Origin type can be "GPS" or the section name that is used for the 0,0 location on map
	 * @param myAxisScale_XNumDivs
	 * @param myAxisScale_YNumDivs
	 * @param myAxisScale_MetersPerDiv
	 * @param myDoNotRotateMap
	 * @param myDefaultZoomScale
	 * @param mySearchBar_isActive
	 * @param mySearchBar_placeHolder
	 * @param mySearchBar_contains
	 * @param mySearchBar_searchSections
	 * @param mySearchBar_searchPOIs
	 * @param myBackgroundColor
	 */
	public CMap(String myOriginType,int myAxisScale_XNumDivs, int myAxisScale_YNumDivs,  
			double myAxisScale_MetersPerDiv, boolean myDoNotRotateMap, double myDefaultZoomScale,boolean mySearchBar_isActive, String mySearchBar_placeHolder,
			boolean mySearchBar_contains, boolean mySearchBar_searchSections, boolean mySearchBar_searchPOIs,String myBackgroundColor) 
	{
		// The four lists and the GPS calibration fields are left null; they are set separately
		// through the setters and public fields.
		originType        		= myOriginType;
		axisScale_XNumDivs      = myAxisScale_XNumDivs;      
		axisScale_YNumDivs      = myAxisScale_YNumDivs;         
		axisScale_MetersPerDiv  = myAxisScale_MetersPerDiv;    
		doNotRotateMap          = myDoNotRotateMap;
		defaultZoomScale        = myDefaultZoomScale;   
		searchBar_isActive      = mySearchBar_isActive;     
		searchBar_placeHolder   = mySearchBar_placeHolder;      
		searchBar_contains      = mySearchBar_contains;  
		searchBar_searchSections = mySearchBar_searchSections; 
		searchBar_searchPOIs	= mySearchBar_searchPOIs;
		backgroundColor         = myBackgroundColor;
	}
	
	/**
	 * Sets the vector of map levels (MapLevel)
	 * @param mapLevels
	 */
	public void setMapLevels(Vector mapLevels)
	{
		MapLevels = mapLevels;
	}
	
	/**
	 * Returns the vector of map levels (MapLevel)
	 * @return
	 */
	public Vector getMapLevels()
	{
		return MapLevels;
	}
	
	/**
	 * Sets the vector of map sections 
	 * @param mapSections
	 */
	public void setMapSections(Vector mapSections)
	{
		MapSections = mapSections;
	}
	
	/**
	 * Returns the vector of map sections
	 * @return
	 */
	public Vector getMapSections()
	{
		return MapSections;
	}
	
	/**
	 * Sets the vector of Map POI filters
	 * @param mapPOIFilters
	 */
	public void setMapPOIFilters(Vector mapPOIFilters)
	{
		MapPOIFilters = mapPOIFilters;
	}
	
	/**
	 * Returns the vector of Map POI filters
	 * @return
	 */
	public Vector getMapPOIFilters()
	{
		return MapPOIFilters;
	}
	
	/**
	 * Sets the vector of map POIs
	 * @param mapPOIs
	 */
	public void setMapPOIs(Vector mapPOIs)
	{
		MapPOIs = mapPOIs;
	}
	
	/**
	 * Returns the vector of map POIs
	 * @return
	 */
	public Vector getMapPOIs()
	{
		return MapPOIs;
	}
	
	/**
	 * Is map set up in GPS mode (non-default location)
	 * TRUE if a valid value for Latitude or Longitude is set.
	 */
	public boolean isGPSEnabled()
	{
		// A top-left of exactly 0,0 counts as not GPS.
		return ((topLeftGPSLocation.getLatitudeE6() != 0) || (topLeftGPSLocation.getLongitudeE6() != 0));
	}
	
	/**
	 * Returns map POIs for the sections named in the user seat info on one level
	 * @param userSeatInfo
	 * @param myLevel
	 * @return
	 */
	public Vector<CMapPOI> getSectionByNameAndLevel(Vector userSeatInfo, int myLevel)
	{
		// Each section reads userSeatInfo at its own sfi index. Once a value "9999" or "ALL" is
		// seen, every later section on myLevel is added. Sections before that point were added
		// only if the seat value matched their name, ignoring case. Returns null when nothing is
		// added.
		Vector<CMapPOI> result = null;
		boolean skipShowAllPins = true;
		for (int i=0;(MapSections != null) && (i < MapSections.size());i++)
		{
			CMapSection currentSection = (CMapSection)MapSections.elementAt(i);
			String Name = null;
			
			int currentSectionSFI = currentSection.sfi;
			// Skips any sfi past the end of userSeatInfo; such a section gets no name and can only
			// be added in show-all mode.
			if ((userSeatInfo != null) && ((userSeatInfo.size()-1) >= currentSectionSFI))
			{
				Name = userSeatInfo.elementAt(currentSectionSFI).toString();
				if ((Name != null) && (!Name.equalsIgnoreCase("")))
				{
					//a value of 9999 or ALL ignores the seat number and shows ALL sections
					if (Name.equalsIgnoreCase(CMapSection.SHOW_ALL_9999) || (Name.equalsIgnoreCase(CMapSection.SHOW_ALL_ALL)))
					{
						skipShowAllPins = false;
					}
				}
			}
			
			if ((skipShowAllPins) && ((Name != null) && (!Name.equalsIgnoreCase("")) && 
					(currentSection.name.equalsIgnoreCase(Name) && (currentSection.level == myLevel))))
			{
				if (result == null)
				{
					result = new Vector<CMapPOI>(1,1);
				}
				// These are pseudo POIs with filter 0, pin color "RED" and isPOI false. Each call
				// builds new objects, so each takes a new id from the CMapPOI counter.
				CMapPOI obj = new CMapPOI(currentSection.name,null,0,"RED",currentSection.xCoord,
						currentSection.yCoord,currentSection.level,false,currentSection.locationID,currentSection.pinImageFN);
				result.addElement(obj);			
			}
			else if ((!skipShowAllPins) && (currentSection.level == myLevel))
			{
				if (result == null)
				{
					result = new Vector<CMapPOI>(1,1);
				}
				CMapPOI obj = new CMapPOI(currentSection.name,null,0,"RED",currentSection.xCoord,
						currentSection.yCoord,currentSection.level,false,currentSection.locationID,currentSection.pinImageFN);
				result.addElement(obj);	
			}
		}		
		return result;
	}
	
	/**
	 * Returns all map POIs for one filter (must be greater than specific value) 
	 * @param myFilter
	 * @param myLevel
	 * @return
	 */
	public Vector<CMapPOI> getMapPOIsByFilterAndLevel(int myFilter, int myLevel)
	{
		Vector<CMapPOI> result = null;
		// ALL returns an empty Vector when nothing matches. Other filters return null when nothing
		// matches.
		if (myFilter == CMapPOIFilter.ALL) //ID -1 means ALL
		{
			result = getMapPOIsByLevel(myLevel);
		}
		else if (MapPOIs != null)
		{
			for (int i=0;i<MapPOIs.size();i++)
			{
				CMapPOI obj = (CMapPOI)MapPOIs.elementAt(i);
				// POIs flagged isOneLocation pass any filter. CLEAR (0) and other non-positive
				// filters return only those POIs.
				if (((obj.filter == myFilter) && (myFilter > 0)) || (obj.isOneLocation))
				{				
					if (obj.level == myLevel)
					{
						if (result == null)
						{
							result = new Vector<CMapPOI>(1,1);
						}
						result.addElement(obj);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns all map POIs on a level that are 'includedInSearch' 
	 * @param myLevel
	 * @return
	 */
	public Vector<CMapPOI> getMapPOIsIncludedInSearchAndLevel(int myLevel)
	{
		// Returns null, not an empty Vector, when nothing matches. MapPOIs must be set.
		Vector<CMapPOI> result = null;
	
		for (int i=0;i<MapPOIs.size();i++)
		{
			CMapPOI obj = (CMapPOI)MapPOIs.elementAt(i);
			if ((obj.level == myLevel) && obj.includedInSearch)
			{
				if (result == null)
				{
					result = new Vector<CMapPOI>(1,1);
				}
				Log.i(TAG, "Include POI:" + obj.name);
				result.addElement(obj);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the level that contains a section or POI
	 * @param name
	 * @return
	 */
	public int matchSectionOrPOIWithNameAndGetLevel(String name)
	{
		// 0 means not found. Sections are checked first and the first case-insensitive match wins;
		// a null name matches nothing.
		int level = 0;
		//check the sections first
		for (int i=0;(MapSections != null) && (i<MapSections.size());i++)
		{
			CMapSection obj = (CMapSection)MapSections.elementAt(i);
			if (obj.name.equalsIgnoreCase(name))
			{
				level = obj.level;
				break;
			}
		}
		// A matched section whose level is 0 or below is treated as not found, and the POIs are
		// searched too.
		if (level <= 0)
		{
			//still didn't find it, check the POIs now
			for (int i=0;i<MapPOIs.size();i++)
			{
				CMapPOI obj = (CMapPOI)MapPOIs.elementAt(i);
				if (obj.name.equalsIgnoreCase(name))
				{
					level = obj.level;
					break;
				}
			}
		}
		return level;
	}
	
	/**
	 * Sets all POIs that match exact 'OneLocation' name with isOneLocation==true
	 * @param oneLocationName
	 * @param currentLevel
	 */
	public void setMapPOIsMatchingOneLocation(String oneLocationName, int currentLevel)
	{
		//set all to false by default
		for (int i=0;(MapPOIs != null) && (i < MapPOIs.size());i++)
		{
			MapPOIs.elementAt(i).isOneLocation = false;
		}
		//set all POIs that match the 'oneLocationName' to True
		for (int i=0;(MapPOIs != null) && (i < MapPOIs.size());i++)
		{
			CMapPOI obj = (CMapPOI)MapPOIs.elementAt(i);
			
			if (currentLevel == obj.level)
			{
				if (obj.name.equalsIgnoreCase(oneLocationName))
				{
					obj.isOneLocation = true;
				}
			}
		}
	}
	
	/**
	 * if a tour is active and this map contains the locationID of a section, set that
	 * section to true "includedInTour"
	 * @param tourID
	 */
	public void setMapLocationsForTourID(long tourID)
	{
		LocationRow locationRow = new LocationRow();
		// The returned list is used without a null check, so it must be non-null; an empty list
		// leaves every section out of the tour.
		Vector<Long> locationIDs = locationRow.buildListOfLocationsForTourID(tourID);
		long[] idArray = new long[locationIDs.size()];
		for (int i=0;i<idArray.length;i++)
		{
			idArray[i] = locationIDs.get(i).longValue();
		}
		//set all by default to false
		for (int i=0;(MapSections != null) && (i < MapSections.size());i++)
		{
			((CMapSection)MapSections.elementAt(i)).includedInTour = false;
		}
		
		//now, check locations list of CMapSections and see if any of the CMapSection.locationID values is in the list
		for (int i=0;(MapSections != null) && (i < MapSections.size());i++)
		{
			CMapSection obj = (CMapSection)MapSections.elementAt(i);
			//if the section's location ID is in the list from the tour, then highlight it on the map
			if (obj.locationID != 0)
			{
				if (isLocationIDInArray(obj.locationID,idArray))
				{
					Log.i(TAG, "Section:" + obj.name + " is in tour");
					obj.includedInTour = true;
				}
			}
		}
    }
	
	/**
	 * Linear scan, so the total cost is sections × tour locations.
	 */
	private boolean isLocationIDInArray(long locationID, long[] idArray)
	{
		for (int i=0;i<idArray.length;i++)
		{
			if (locationID == idArray[i])
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns all map POIs for a Level
	 * @param myLevel
	 * @return
	 */
	public Vector<CMapPOI> getMapPOIsByLevel(int myLevel)
	{
		// Unlike the filter and search lookups, this always returns a Vector, empty when nothing
		// matches. MapPOIs must be set.
		Vector<CMapPOI> result = new Vector<CMapPOI>(1,1);
		for (int i=0;i<MapPOIs.size();i++)
		{
			CMapPOI obj = (CMapPOI)MapPOIs.elementAt(i);
			
			if (obj.level == myLevel)
			{
				result.addElement(obj);
			}					
		}
		return result;
	}
	
	/**
	 * Returns all map POIs for one filter 
	 * @param myFilter
	 * @return
	 */
	public Vector<CMapPOI> getMapPOIsByFilter(int myFilter)
	{
		
		// Matches across all levels. Returns an empty Vector when nothing matches.
		Vector<CMapPOI> result = new Vector<CMapPOI>(1,1);
		
		for (int i=0;i<MapPOIs.size();i++)
		{
			CMapPOI obj = (CMapPOI)MapPOIs.elementAt(i);
			if (obj.filter == myFilter)
			{
				result.addElement(obj);
			}			
		}
		
		return result;
	}
	
	//operations and methods	
	/**
	 * Get the X pixel location for a GeoPoint 
	 * @param gp
	 * @return
	 */
	public int getXpxForGeoPoint(GeoPoint gp)
	{
		// Worked example: an E6 latitude difference of 1000 (0.001°) × 50000 px/deg = 50,000,000,
		// divided by 1,000,000 gives 50 px. The products are int, so each must stay within
		// ±2,147,483,647, and the division truncates toward zero.
		int temp = ((( gp.getLatitudeE6() -  topLeftGPSLocation.getLatitudeE6()) * lat_to_XY.x));
		return  ((temp + 
				  ((gp.getLongitudeE6() - topLeftGPSLocation.getLongitudeE6())* lon_to_XY.x ))/1000000);
	}
	
	/**
	 * Get the Y pixel location for a GeoPoint 
	 * @param gp
	 * @return
	 */
	public int getYpxForGeoPoint(GeoPoint gp)
	{
		// Same formula as getXpxForGeoPoint, using the y components of lat_to_XY and lon_to_XY.
		int temp = ((( gp.getLatitudeE6() -  topLeftGPSLocation.getLatitudeE6()) * lat_to_XY.y));
		return  ((temp + (((gp.getLongitudeE6() - topLeftGPSLocation.getLongitudeE6())* lon_to_XY.y ))))/1000000;
	}
	
	/**
	 * Get a pixel location for a GeoPoint 
	 * @param gp
	 * @return
	 */
	public Point getPointForGeoPoint(GeoPoint gp)
	{
		return new Point(getXpxForGeoPoint(gp),getYpxForGeoPoint(gp));
	}
	
	/**
	 * Does this point on the map fall within the map width and height limits
	 * @param p
	 * @return
	 */
	public boolean isPointInMapArea(Point p, int mapWidth, int mapHeight)
	{
		//compare x and y with zero and width and height
		boolean inside = false;
		if ((p.x >= 0) && (p.y >= 0) && (p.x <= mapWidth) && (p.y <= mapHeight))
		{
			inside = true;
		}
		Log.i(TAG, "Is in map area:" + inside + "   point:" + p.x + "," + p.y + "    map:" + mapWidth + "," + mapHeight); 
		return inside;
	}
	
	/**
	 * Get a GPS (GeoPoint) location for a point 
	 * @param p
	 * @return
	 */
	public GeoPoint getGeoLocationForPoint(Point p)
	{
		// Worked example: p=(500,0) with gps_1000X latitude 2000 E6 gives 500×2000/1000 = 1000 E6,
		// or 0.001°, added to the top-left latitude. Integer division truncates.
		int latitudeE6  = (p.x * gps_1000X_to_LatLon.getLatitudeE6() + p.y * gps_1000Y_to_LatLon.getLatitudeE6()) / 1000 + topLeftGPSLocation.getLatitudeE6();
		int longitudeE6 = (p.x * gps_1000X_to_LatLon.getLongitudeE6() + p.y * gps_1000Y_to_LatLon.getLongitudeE6()) / 1000 + topLeftGPSLocation.getLongitudeE6();
		
		return new GeoPoint(latitudeE6,longitudeE6);
	}
	
	/**
	 * Method to build a vector of distances from the current location for all POIs and sections
	 * linked to a location
	 * @return Vector of Location distances from current location
	 */
	public Vector<LocationDistance> buildLocationDistances(Location currentLocation)
	{
		Vector<LocationDistance> distances = new Vector<LocationDistance>();
		if (currentLocation != null)
		{
			Log.i(TAG, "Build Location Distance, current loc:" + currentLocation.getLatitude() + "," + currentLocation.getLongitude());
			
			// One Location object is reused for every point. distanceTo returns a float, so each
			// LocationDistance keeps its own value.
			Location location = new Location("");
			for(Iterator<CMapPOI> iterPOI = MapPOIs.iterator();iterPOI.hasNext();)
			{
				CMapPOI poi = iterPOI.next();
				if (poi.locationID != 0) //only POIs linked to a location
				{
					GeoPoint geoPoint = getGeoLocationForPoint(new Point(poi.xCoord,poi.yCoord));
					float latitude = (float)(((float)geoPoint.getLatitudeE6())/1E6);
					float longitude = (float) (((float)geoPoint.getLongitudeE6())/1E6);
					location.setLatitude(latitude);
					location.setLongitude(longitude);
					LocationDistance ld = new LocationDistance(poi.locationID, location.distanceTo(currentLocation));
					distances.add(ld);
					Log.i(TAG, "POI:" + poi.name +  " distance:" + ld.distanceFromLocation + " loc:" + latitude + "," + longitude);
				}
			}
			
			// POIs come before sections, and a location ID linked to both gets two entries.
			if (MapSections != null)
			for(Iterator<CMapSection> iterSection = MapSections.iterator();iterSection.hasNext();)
			{
				CMapSection section = iterSection.next();
				if (section.locationID != 0) //only sections linked to a location
				{
					GeoPoint geoPoint = getGeoLocationForPoint(new Point(section.xCoord,section.yCoord));
					float latitude = (float)(((float)geoPoint.getLatitudeE6())/1E6);
					float longitude = (float) (((float)geoPoint.getLongitudeE6())/1E6);
					location.setLatitude(latitude);
					location.setLongitude(longitude);
					LocationDistance ld = new LocationDistance(section.locationID, location.distanceTo(currentLocation));
					distances.add(ld);
					Log.i(TAG, "Section:" + section.name + " distance:" + ld.distanceFromLocation + " loc:" + latitude + "," + longitude);
				}
			}		
		}else
		{
			Log.e(TAG, "Get Location Distance, current location is null");
		}
		return distances;
	}	
}
