/*
 * Builds a map configuration from a SAX stream and stores it as `m_map_data` in the shared
 * `CApplicationData`. `startElement` remembers the tag, starts a fresh text buffer, reads
 * attribute-borne settings (axis scale, search bar, GPS calibration, coordinates) and lazily
 * creates each entity vector when its container element opens. `characters` collects text into
 * that buffer, and `endElement` converts it into scratch fields. At the close of each L, PF, S or
 * P element, those fields become a level, POI filter, section or POI appended to its vector.
 * Closing `XCOWayfindConfiguration` assembles the `CMap` from everything gathered, and sections
 * and POIs get their location id and pin image from a `LocationRow` name lookup prepared on first
 * use.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CMap;
import com.welvelia.business.objects.CMapLevel;
import com.welvelia.business.objects.CMapLocation;
import com.welvelia.business.objects.CMapPOI;
import com.welvelia.business.objects.CMapPOIFilter;
import com.welvelia.business.objects.CMapSection;
import com.welvelia.dataaccess.db.row.LocationRow;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseMap extends BaseXCOParser {

	// required variables
	private static final String TAG = ParseMap.class.getSimpleName();
	/**
	 * Singleton that receives the finished map when `XCOWayfindConfiguration` closes.
	 */
	private CApplicationData appData = null;

	/**
	 * Calibration values in decimal degrees, kept as doubles until they are converted to
	 * microdegree `GeoPoint`s at the end of the configuration.
	 */
	private double topLeftGPSLongitude = 0.0;
	private double topLeftGPSLatitude = 0.0;

	private double gps_1000X_to_Longitude = 0.0;
	private double gps_1000X_to_Latitude = 0.0;
	private double gps_1000Y_to_Longitude = 0.0;
	private double gps_1000Y_to_Latitude = 0.0;

	/**
	 * Read from the X and Y attributes of `Lat_to_XY` and `Lon_to_XY`, truncated to int.
	 */
	private int lat_to_X = 0;
	private int lat_to_Y = 0;

	private int lon_to_X = 0;
	private int lon_to_Y = 0;

	private double defaultZoomScale = 0.0f;
	private boolean doNotRotateMap = false;

	/**
	 * Only the presence of a `SearchBar` element turns this on, and nothing in this class sets it
	 * back to false.
	 */
	private boolean searchBar_isActive = false;
	private String searchBar_placeHolder = null;
	private boolean searchBar_contains = false;
	private boolean searchBar_searchSections = false;
	private boolean searchBar_searchPOIs = false;

	private String backgroundColor = null;
	private String pinColor = null;

	/**
	 * Scratch fields for the entity being parsed; child elements fill them and the closing L, PF,
	 * S or P tag consumes and resets them.
	 */
	private int level = 0;
	private int xCoord = 0;
	private int yCoord = 0;
	private String originType = null;
	private int axisScale_XNumDivs = 0;
	private int axisScale_YNumDivs = 0;
	private double axisScale_MetersPerDiv = 0.0f;

	private String description = null;
	private int filter = 0;
	private int sfi = 0;
	private String name = null;
	private int showOnStartUp = 0;

	/**
	 * Set on every start tag and never cleared, so after the first element all text, including
	 * whitespace between tags, reaches the current buffer.
	 */
	private String currentTag;

	// vectors
	private Vector<CMapLevel> MapLevels;
	private Vector<CMapPOIFilter> MapPOIFilters;
	private Vector<CMapPOI> MapPOIs;
	private Vector<CMapSection> MapSections;

	private LocationRow locationRow;

	// text of the current element
	StringBuffer sBuffer = null;

	public ParseMap (Context myContext) {

		super(myContext);

		appData = CApplicationData.getInstance();
	}

	@Override
	public void characters(char[] ch, int start, int length) {

		// `sBuffer` exists only once a start tag has been seen, which this check on `currentTag`
		// also guarantees.
		if (currentTag != null) {

			try
			{
				sBuffer.append(ch, start, length);
			}
			catch (Exception e)
			{
				Log.e(this.getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
			}
		}
	}	

	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes atts) {

		currentTag = localName;

		// Replaced at every start tag, so in `endElement` the buffer holds the text received since
		// the most recent start tag, which for a leaf element is its content.
		this.sBuffer = new StringBuffer();

		// parse axis scale 
		if (currentTag.equalsIgnoreCase("AxisScale")) { 

			// One try covers all four attributes: if `XNumDivs` is missing or not an integer, the
			// exception skips the rest, which keep their previous values. `Boolean.parseBoolean`
			// yields false for a null or any value other than "true" in any case.
			try {

				// parse x num divs
				axisScale_XNumDivs = Integer.parseInt(atts.getValue("XNumDivs"));

				// parse y num divs
				axisScale_YNumDivs = Integer.parseInt(atts.getValue("YNumDivs"));

				// parse meters per div
				axisScale_MetersPerDiv = Double.parseDouble(atts.getValue("MetersPerDiv"));

				// parse do not rotate
				doNotRotateMap = Boolean.parseBoolean(atts.getValue("DoNotRotate"));	
			}
			catch(Exception e) {
				Log.e(TAG, "Error parsing X or Y num dics or metersPerDiv:"+e.getMessage());
			}

		}
		// parse search bar
		else if (currentTag.equalsIgnoreCase("SearchBar")) {

			this.searchBar_isActive = true;

			try {

				// parse place holder
				searchBar_placeHolder = atts.getValue("placeholder");

				// parse contains
				searchBar_contains = (Integer.parseInt(atts.getValue("contains")) == 1);

				// parse search sections
				searchBar_searchSections = (Integer.parseInt(atts.getValue("searchSections")) == 1);	

				// parse search POIs
				searchBar_searchPOIs = (Integer.parseInt(atts.getValue("searchPOIs")) == 1);

				Log.i(TAG,"Contains:"+searchBar_contains+" search sections:"+searchBar_searchSections+" Search POIs:"+searchBar_searchPOIs);
			}
			catch(Exception e) {
				Log.e(TAG, "Error parsing X or Y num dics or metersPerDiv:"+e.getMessage());
			}

		}
		// parse top left for geo conversion to x,y
		else if (localName.equalsIgnoreCase("GPS_TopLeft"))
		{
			// No try here: a missing Lat or Lon makes `Double.parseDouble` throw out of
			// `startElement`, as do the other GPS and XY branches below.
			topLeftGPSLatitude = Double.parseDouble(atts.getValue("Lat"));
			topLeftGPSLongitude = Double.parseDouble(atts.getValue("Lon"));
		}
		// parse GPS to XY 
		else if (localName.equalsIgnoreCase("GPS_1000X_to_latLon"))
		{
			gps_1000X_to_Latitude = Double.parseDouble(atts.getValue("Lat"));
			gps_1000X_to_Longitude = Double.parseDouble(atts.getValue("Lon"));

		}
		// parse GPS to XY 
		else if (localName.equalsIgnoreCase("GPS_1000Y_to_latLon"))
		{
			gps_1000Y_to_Latitude = Double.parseDouble(atts.getValue("Lat"));
			gps_1000Y_to_Longitude = Double.parseDouble(atts.getValue("Lon"));

		}
		// parse lat to XY 
		else if (localName.equalsIgnoreCase("Lat_to_XY"))
		{
			// Parsed as double and then truncated toward zero, so "12.7" becomes 12 and "-3.9"
			// becomes -3.
			lat_to_X = (int) Double.parseDouble(atts.getValue("X"));
			lat_to_Y = (int) Double.parseDouble(atts.getValue("Y"));

		}
		// parse lon to XY 
		else if (localName.equalsIgnoreCase("Lon_to_XY"))
		{
			lon_to_X = (int) Double.parseDouble(atts.getValue("X"));
			lon_to_Y = (int) Double.parseDouble(atts.getValue("Y"));

		}
		else if(localName.equalsIgnoreCase("L"))
		{
			// Resetting at the start of L and S keeps values from the previous entity out of this
			// one; PF and P rely instead on the reset done when they close.
			name = null;
			level = 0;
			yCoord = 0;
			xCoord = 0;
			sfi = 0;
		}
		else if(localName.equalsIgnoreCase("S"))
		{
			name = null;
			level = 0;
			yCoord = 0;
			xCoord = 0;
			sfi = 0;
		}
		else if(localName.equalsIgnoreCase("Ls"))
		{
			// Created only on the first container element and reused if the container appears
			// again, starting with capacity 1 and growing by 1.
			if (MapLevels == null)
			{
				MapLevels = new Vector<CMapLevel>(1,1);
			}
		}
		else if(localName.equalsIgnoreCase("PFs"))
		{
			if (MapPOIFilters == null)
			{
				MapPOIFilters = new Vector<CMapPOIFilter>(1,1);
			}
		}
		else if(localName.equalsIgnoreCase("Ss"))
		{
			if (MapSections == null)
			{
				MapSections = new Vector<CMapSection>(1,1);
			}
		}
		else if(localName.equalsIgnoreCase("Ps"))
		{
			if (MapPOIs == null)
			{
				MapPOIs = new Vector<CMapPOI>(1,1);
			}
		}
		else if(localName.equalsIgnoreCase("Cd"))
		{
			try
			{
				// If Y fails to parse, X is already updated while Y and Z keep their earlier
				// values.
				xCoord = Integer.parseInt(atts.getValue("X"));
				yCoord = Integer.parseInt(atts.getValue("Y"));
				level = Integer.parseInt(atts.getValue("Z"));
			}
			catch (Exception e)
			{
				Log.e(TAG, "Error parsing CD:"+e.getMessage());
			}
		}
		else if (localName.equalsIgnoreCase("XCOWayfindConfiguration"))
		{
			// nothing specified yet
		}
		else if (localName.equalsIgnoreCase("OriginType"))
		{
			originType = null;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) { 

		// Text-valued elements are read when they close, because only then is their whole text in
		// the buffer.
		if (localName.equalsIgnoreCase("OriginType"))
		{
			originType = sb2String(sBuffer);
		}
		else if (localName.equalsIgnoreCase("DefaultZoomScale"))
		{
			defaultZoomScale = sb2Double(sBuffer);
		}
		else if (localName.equalsIgnoreCase("BackgroundColor"))
		{
			backgroundColor = sb2String(sBuffer);
		}
		else if (localName.equalsIgnoreCase("N"))
		{
			name = sb2String(sBuffer);
		}
		else if (localName.equalsIgnoreCase("D"))
		{
			description = sb2String(sBuffer);
		}
		else if (localName.equalsIgnoreCase("Z"))
		{
			// Feeds level for the L and PF entities, while sections and POIs normally get theirs
			// from the Z attribute of Cd.
			level = sb2Int(sBuffer);
		}
		else if (localName.equalsIgnoreCase("SoS"))
		{
			showOnStartUp = sb2Int(sBuffer);
		}
		else if (localName.equalsIgnoreCase("Clr"))
		{
			pinColor = sb2String(sBuffer);
		}
		else if (localName.equalsIgnoreCase("F"))
		{
			filter = sb2Int(sBuffer);
		}
		else if (localName.equalsIgnoreCase("SFI"))
		{
			sfi = sb2Int(sBuffer);
		}
		else if (localName.equalsIgnoreCase("XCOWayfindConfiguration"))
		{
			System.out.println("OrginType="+originType+" Zoom scale:"+defaultZoomScale);
			// At this point the attribute and text values from the whole document have been
			// gathered into the fields.
			CMap map = new CMap(originType, 
					axisScale_XNumDivs, axisScale_YNumDivs, axisScale_MetersPerDiv,doNotRotateMap,
					defaultZoomScale,searchBar_isActive,searchBar_placeHolder,searchBar_contains,searchBar_searchSections,searchBar_searchPOIs, backgroundColor);
			// `GeoPoint` takes integer microdegrees: 45.1234567 × 1E6 truncates to 45123456.
			map.topLeftGPSLocation = new GeoPoint((int) (topLeftGPSLatitude*1E6),(int) (topLeftGPSLongitude*1E6));

			map.gps_1000X_to_LatLon = new GeoPoint((int) (gps_1000X_to_Latitude*1E6),(int) (gps_1000X_to_Longitude*1E6));

			map.gps_1000Y_to_LatLon = new GeoPoint((int) (gps_1000Y_to_Latitude*1E6),(int) (gps_1000Y_to_Longitude*1E6));
			map.lat_to_XY = new Point(lat_to_X,lat_to_Y);
			map.lon_to_XY = new Point(lon_to_X,lon_to_Y);

			// The vectors are handed over as they are, so one is null if its container element
			// never appeared.
			map.setMapLevels(MapLevels);
			map.setMapPOIFilters(MapPOIFilters);
			map.setMapPOIs(MapPOIs);
			map.setMapSections(MapSections);
			appData.m_map_data = map;

			// Only the scalar scratch fields are reset, while the vectors, GPS values, search bar
			// settings and background colour stay as they are on this instance.
			originType = null;
			axisScale_YNumDivs = 0;
			axisScale_XNumDivs = 0;
			defaultZoomScale = 0;
			axisScale_MetersPerDiv = 0;
			pinColor = null;
			name = null;
			filter = 0;
			level = 0;
			yCoord = 0;
			xCoord = 0;
			sfi = 0;

		}
		else if(localName.equalsIgnoreCase("L"))
		{
			// Uses the name and level gathered from the N and Z children of this L.
			MapLevels.addElement(new CMapLevel(name, level));

			name = null;
			level = 0;
		}
		else if(localName.equalsIgnoreCase("Ls"))
		{
		}
		else if(localName.equalsIgnoreCase("PF"))
		{
			// Takes name, filter, level and showOnStartUp from the N, F, Z and SoS children closed
			// inside this PF.
			MapPOIFilters.addElement(new CMapPOIFilter(name, filter, level, showOnStartUp));

			name 			= null;
			filter  		= 0;
			level 			= 0;
			showOnStartUp   = 0;
		}
		else if(localName.equalsIgnoreCase("PFs"))
		{
		}
		else if(localName.equalsIgnoreCase("S"))
		{
			// The lookup table is prepared once, on the first section or POI, and then reused.
			if (locationRow == null)
			{
				initLocationRow();
			}

			// With no match for the name, the section gets location id 0 and a null pin image.
			CMapLocation ml = locationRow.getMapLocationMatchingThisName(name);
			
			MapSections.addElement(new CMapSection(name, sfi, xCoord, yCoord, level, (ml != null) ? ml.locationID : 0, (ml != null) ? ml.pinImageFN : null));

			name 		= null;
			level  		= 0;
			yCoord 		= 0;
			xCoord 		= 0;
			sfi 		= 0;
		}
		else if(localName.equalsIgnoreCase("Ss"))
		{
		}
		else if(localName.equalsIgnoreCase("P"))
		{
			if (locationRow == null)
			{
				initLocationRow();
			}

			CMapLocation ml = locationRow.getMapLocationMatchingThisName(name);

			// Its coordinates and level come from the Cd attributes, and its filter, colour and
			// description from the F, Clr and D children.
			MapPOIs.addElement(new CMapPOI(name, description, filter, pinColor, xCoord, yCoord, level, true, (ml != null) ? ml.locationID : 0, (ml != null) ? ml.pinImageFN : null));

			pinColor 	= null;
			description = null;
			name 		= null;
			level  		= 0;
			yCoord 		= 0;
			xCoord 		= 0;
			filter  	= 0;

		}
		else if(localName.equalsIgnoreCase("Ps"))
		{
		}
	}

	/**
	 * Creates the lookup object and prepares it for name matching before any
	 * `getMapLocationMatchingThisName` call.
	 */
	private void initLocationRow() {
		locationRow = new LocationRow();
		locationRow.prepareForLocationMapMatching();
	}
}
