/*
 * Tracks which kind of venue map to show and answers the drawing code's questions about it: seat
 * sections, locations, or a tour. A single mapType value holds the mode, so the seat, location and
 * tour predicates cannot be true for two groups at once. The constructor picks the starting mode
 * from the application type and, for team apps, parses the user's seat string into seatFields.
 * Callers then switch modes with setOneLocationMapType or setTourMapType, which also load and
 * cache the matching location or tour.
 */
package com.welvelia.activities.intropages.map;

import com.welvelia.activities.intropages.GetSeatIntroPage;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLocation;
import com.welvelia.business.objects.CTour;
import com.welvelia.dataaccess.db.row.LocationRow;
import com.welvelia.dataaccess.db.row.TourRow;
import com.welvelia.utilities.Tools;

import java.util.Vector;

public class XCOVenueMapControl {
	@SuppressWarnings("unused")
	private static final String TAG = XCOVenueMapControl.class.getSimpleName();
    /**
     * Seat modes are 1 to 3, location modes 4 and 5, and tour mode 6; the is...Map predicates
     * group them by these values.
     */
    private static final int SHOW_NO_SEATSECTIONS = 1;
	private static final int SHOW_ALL_SEATSECTIONS = 2;
    private static final int SHOW_ONE_SEATSECTION = 3;
    private static final int SHOW_ALL_LOCATIONS = 4;
    private static final int SHOW_ONE_LOCATION = 5;
    private static final int SHOW_TOUR = 6;
    
    private int mapType = SHOW_ALL_LOCATIONS;
    /**
     * Stays null until parseSeatInfo finds seat information; while it is null,
     * isThisTheSelectedSeat returns false.
     */
    private String[] seatFields = null;  //user's seat, as parsed by original seat string (e.g. "1033|ALL|9999|SW")
    
    private long locationID = 0;
    private String oneLocation_Name = null;
    /**
     * Zero means no level has been set, and isAtOneLocationLevel never matches while it is zero.
     */
    private int oneLocationLevel = 0;
    private CLocation location; //used when showing one location
      
    private long tourID = 0;
    private CTour tour = null; //used when showing a tour
    public Vector<Long> tourLocations = null;
    private String tourMapFN = null;
    
    public XCOVenueMapControl(){
    	//setup type of map
    	CApplicationData appData = CApplicationData.getInstance();
    	// The compare ignores case, so any casing of TEAM selects the seat-section modes.
    	// parseSeatInfo then refines the mode, and it stays SHOW_NO_SEATSECTIONS when no seat
    	// information exists.
    	if( appData.appSettings.getApplicationType().equalsIgnoreCase("TEAM") ){
    		mapType = SHOW_NO_SEATSECTIONS;  //just an initial value
    		parseSeatInfo();
    	}
    	else {
    		//consumer app
    		mapType = SHOW_ALL_LOCATIONS;
    	}
    }
    
    public boolean isSeatSectionMap(){
        return (mapType == SHOW_NO_SEATSECTIONS || mapType == SHOW_ALL_SEATSECTIONS || mapType == SHOW_ONE_SEATSECTION );
    }
    
    public boolean showSeatSections(){
        return (mapType == SHOW_ALL_SEATSECTIONS || mapType == SHOW_ONE_SEATSECTION);
    }
    
    public boolean showAllSeatSections(){
        return (mapType == SHOW_ALL_SEATSECTIONS);
    }
    
    public boolean showOneSeatSection(){
        return (mapType == SHOW_ONE_SEATSECTION);
    }
    
    /**
     * Returns false for a null seatInfo, before any seat has been parsed, or in no-section mode.
     * In all-sections mode any value matches. Otherwise the field at fieldIndex is compared
     * ignoring case, and an index past the end gives false. With seatFields {"1033","12"}, index 1
     * and "12" give true, while index 5 gives false.
     */
    public boolean isThisTheSelectedSeat(int fieldIndex, String seatInfo) {
    	boolean ret = false;
    	
    	if( seatInfo != null ) {
    		if( seatFields != null ){
            
    			//NOTE: we want to mainly do case insensitive string compare, as a safeguard for user data entry errors:
    		
    			if( mapType != SHOW_NO_SEATSECTIONS ){
	    			
	    			if(mapType == SHOW_ALL_SEATSECTIONS){
	    				ret = true;
	    			}
	    			else {
		    			//just check actual seat
		                if( seatFields.length > fieldIndex ) {
		                	ret = seatFields[fieldIndex].equalsIgnoreCase( seatInfo );
		                }
	    			}
    			}
    		}
    	}
        
    	return ret;
    }
    
    private void parseSeatInfo(){
        String seatInfo = getSeatInformation();

        if( seatInfo != null ){
            //parse out the various types
            seatFields = Tools.splitStringWithSeparator( seatInfo, "|" );
            int numSeatFields = seatFields.length;

            // This is the default whenever seat text exists; only an ALL or 9999 marker in the
            // first or second field widens it. For "1033|ALL|9999|SW" the first field fails and
            // the second matches, giving SHOW_ALL_SEATSECTIONS; "1033|12" stays
            // SHOW_ONE_SEATSECTION.
            mapType = SHOW_ONE_SEATSECTION; //assume that it's just to show that particular seat
            if( numSeatFields > 0 ){
                //are all of the seat sections selected
                if( seatFields[0].equalsIgnoreCase("9999") || seatFields[0].equalsIgnoreCase("ALL") ) {
                    //yes, show all seat sections
                    mapType = SHOW_ALL_SEATSECTIONS;
                }
                else {
                    //see if second part matches
                    if(numSeatFields > 1) {
                        if( seatFields[1].equalsIgnoreCase("9999") || seatFields[1].equalsIgnoreCase("ALL") ) {
                            mapType = SHOW_ALL_SEATSECTIONS;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Protected so a subclass can supply the seat string from elsewhere; it is read only once,
     * from the constructor.
     */
    protected String getSeatInformation(){
        //get from class which holds seat information (GetSeatIntroPage)
        return GetSeatIntroPage.getLatestSeatInfo();
    }

    
    /*********************** LOCATION SUPPORT ************************/
    
    public void setOneLocationMapType( long id, String eventName ){
    	// Switches to one-location mode and stores eventName as the name that
    	// isThisTheSelectedOneLocation compares against; oneLocationLevel keeps any earlier value.
    	mapType = SHOW_ONE_LOCATION;
    	locationID = id;
    	oneLocation_Name = eventName;
    	
    	//get and cache the location
    	LocationRow locationRow = new LocationRow();
    	location = locationRow.getLocation( locationID );

    }
    
    public boolean isLocationMap(){
    	return (mapType == SHOW_ALL_LOCATIONS || mapType == SHOW_ONE_LOCATION);
    }
    public boolean showOneLocation(){
    	return  mapType == SHOW_ONE_LOCATION;
    }
    public boolean showAllLocations(){
    	return  mapType == SHOW_ALL_LOCATIONS;
    }
    
    public void setOneLocationLevel( int level) {
    	oneLocationLevel = level;
    }
    
    public boolean isAtOneLocationLevel( int level ){
    	boolean ret = false;
    	// Requires one-location mode and a non-zero stored level, so a level argument of 0 never
    	// matches.
    	if (mapType == SHOW_ONE_LOCATION && oneLocationLevel != 0 ){
    		if( oneLocationLevel == level ){
    			ret = true;
    		}
    	}
    	return ret;
    }
    
    public boolean isThisTheSelectedOneLocation( String locationName ){
    	boolean ret = false;
    	// False when either name is null or another mode is active; otherwise the result is a
    	// case-insensitive name match.
    	if (locationName != null && oneLocation_Name != null ){
    		if( mapType == SHOW_ONE_LOCATION ){
    			ret = oneLocation_Name.equalsIgnoreCase( locationName );
    		}
    	}
    	return ret;
    }
    
    public String getOneLocationName(){
    	return oneLocation_Name;
    }
    
    public CLocation getLocation(){
    	return location;
    }
    
    /*********************** TOUR MAP SUPPORT ************************/
    
    public boolean isTourMap(){
    	return  mapType == SHOW_TOUR;
    }
    
    public void setTourMapType( long id ){
    	// Loads and caches the tour by ID. getTourName and getTourMapOverlayImageFN read that
    	// cached tour, so this must be called before them.
    	mapType = SHOW_TOUR;
    	tourID = id;
    	//setup use for easy access
    	tour = TourRow.getTour( tourID );
    }
    
    public long getTourID() {
    	return tourID;
    }
    
    public String getTourName() {
    	return tour.targetTitle;
    }
    
    public String getTourMapOverlayImageFN() {
    	return tour.mapOverlayImageFN;
    }
}
