/*
 * Serves two roles: a plain pair of a location ID and a distance, and a GPS client that measures
 * the distance from the device to each location on the map and stores those distances.
 * calculateAndPopulateLocationDistances keeps the activity, starts a MyLocationListener with this
 * object as its callback, and computes distances at once from the last known location. When a new
 * fix arrives, LocationChanged replaces the location, stops the listener and computes and stores
 * the distances again, so one update refines the first estimate.
 */
package com.welvelia.utilities;

import android.app.Activity;
import android.location.Location;

import com.welvelia.activities.gpmenuitems.MyLocationListener;
import com.welvelia.activities.intropages.map.XCOVenueMap;
import com.welvelia.business.objects.CMap;
import com.welvelia.dataaccess.db.row.IntroPageRow;
import com.welvelia.dataaccess.db.row.LocationRow;

import java.util.Vector;

public class LocationDistance implements ActivityLocationListener
{
    private static final String TAG                = LocationDistance.class.getSimpleName();
    
    /**
     * Set by the two-argument constructor when this object is one entry in a distance list; the
     * GPS path leaves both at 0.
     */
    public long        locationID                  = 0;
    public float       distanceFromLocation        = 0;
    
    private Location   currentGPSLocation;
    private Activity   activity;
    
    //=====================================================================
    public LocationDistance()
    {
      super ();
    }
    
    //=====================================================================
    public LocationDistance(long  myLocationID,
                            float myDistance)
    {
      super ();
      locationID                 = myLocationID;
      distanceFromLocation       = myDistance;
        
    }

    //=====================================================================
    public void calculateAndPopulateLocationDistances (Activity myActivity) 
    {
        initiateGPS (myActivity);
        populateLocationDistances (myActivity);
    }
    
    //=====================================================================
    public void initiateGPS (Activity myActivity)
    {
      // Kept so the GPS callback can recompute later; if LocationChanged runs before this is set,
      // it stops listening but stores nothing.
      activity = myActivity;
      MyLocationListener myLocationListener = new MyLocationListener(myActivity, this); //initiate GPS Listener, implements the custom ActivityLocationListener Interface.
      myLocationListener.startListening();
      currentGPSLocation = myLocationListener.getLastKnownLocation(); //get the current location from GPS
      
      XCOVenueMap.adjustLocationToMcleanTestLocation(currentGPSLocation);  
    }
    
    //=====================================================================
   //Call back function from GPS to get current location
    @Override
    public void LocationChanged(Location location, MyLocationListener listener)
    {
      currentGPSLocation = location;
      XCOVenueMap.adjustLocationToMcleanTestLocation(currentGPSLocation);
          listener.stopListening();
          if (activity != null)
              populateLocationDistances (activity);
    }
    
    //=====================================================================
    private void populateLocationDistances (Activity myActivity)
    {
        // Get an instance of a CMap type class and load data for this map (intro page type 6)
        long           endCurrentMapID   = IntroPageRow.getFirstIntroPageWithThisType(6);
        // The map is loaded again on every call, and the distances use whatever currentGPSLocation
        // holds at that moment.
        CMap           currentMap        = XCOVenueMap.loadMapData (myActivity.getBaseContext(), 
                                                                    endCurrentMapID);

        //------------------------------------------------------------------------------   
        // Build a list of distances from the current GPS location to the locations on the map.
        //------------------------------------------------------------------------------   
        Vector<LocationDistance> myDistances = currentMap.buildLocationDistances (currentGPSLocation);
        
        // Store the distances returned from buildLocationDistances
        LocationRow txn = new LocationRow();
        txn.populateGPSDistance(myDistances);
    }
    
   
}
