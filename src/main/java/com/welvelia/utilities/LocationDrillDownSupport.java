/*
 * Decides what to show when the user drills into one location, and starts that screen. The caller
 * creates it with a location ID, calls populateLocationInfo to load the location record and the
 * IDs of its objects, may check isLocationInfoAvailable, and then calls launchDrillDownActivity.
 * The launch tries, in order: wayfinding through a linked map menu item, the location's guide, a
 * single object's detail view, or a list of all its objects. A location ID of 0 makes every method
 * do nothing, return null or report false.
 */
package com.welvelia.utilities;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.welvelia.activities.common.GPMenuItemType;
import com.welvelia.activities.controls.ShowGuide;
import com.welvelia.activities.gpmenuitems.WayfindByXCOMapMenuItem;
import com.welvelia.activities.mza.ObjectDetailView;
import com.welvelia.activities.mza.ObjectListByObjectIDArray;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CLocation;
import com.welvelia.business.objects.CObject;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.LocationRow;
import com.welvelia.dataaccess.db.row.ObjectRow;

import java.util.Vector;

public class LocationDrillDownSupport 
{
    private static final String     TAG           = LocationDrillDownSupport.class.getSimpleName ();

    /**
     * Both stay null until populateLocationInfo runs with a non-zero ID; launchDrillDownActivity
     * reads objectIDs without a null check, so it needs that call first.
     */
    private CLocation               myLocation;
    private Vector<Long>            objectIDs;
    private long                    myLocationID  = 0;
    
  //=====================================================================  
    public LocationDrillDownSupport(long myLocationID)
    {
        super();
        this.myLocationID = myLocationID;
    }
      
  //=====================================================================  
    public void populateLocationInfo()
    {
      if (myLocationID != 0)
      {
          LocationRow location    = new LocationRow();
          myLocation              = location.getLocation (myLocationID);
          
          ObjectRow objrow        = new ObjectRow();
          objectIDs               = objrow.buildListOfObjectIDsForThisLocation(myLocationID);
          
      }
    }
    
  //=====================================================================  
    public CLocation getLocation()
    {
      return myLocation;
    }
    
  //=====================================================================  
    public boolean isLocationInfoAvailable ()
    {
      // True when there is something to drill into: a guide linked to the location or at least one
      // object. A linked map menu item alone does not count.
      return myLocationID != 0 && 
                (
                    (myLocation != null && myLocation.guideID != 0) ||
                    (objectIDs != null && objectIDs.size () > 0)
                );
    }
    
  //=====================================================================  
    public void launchDrillDownActivity (Activity myActivity,
                                         String   myActivityTitle,
                                         String   myBackgroundImageFN,
                                         boolean  myParentIsMap)
    {
 
        if (myLocationID != 0)
        {
            // The map link wins over everything else when its menu item loads and has a non-zero
            // intro page; otherwise control falls through to the guide and object rules.
            if (myLocation != null && myLocation.linkToMapMenuItemID != 0)
            {
                CGPMenuItem myMapMenuItem = GPMenuItemRow.populateObject(myLocation.linkToMapMenuItemID);
                if (myMapMenuItem != null && myMapMenuItem.introPageID != 0)
                {
                    WayfindByXCOMapMenuItem.execute(myActivity, 
                                                    myMapMenuItem, 
                                                    myLocation.targetTitle);
                    
                    return;
                }
                
            }
            
            ObjectRow         o        = new ObjectRow();
            CObject           myObject = null;

        //----------------------------------------------------------------------            
        // Load the object if there is exactly one associated.
        //----------------------------------------------------------------------
            if (objectIDs.size() == 1)
              myObject                          = o.getObject(objectIDs.elementAt(0).longValue());

            // Example: one object with htmlPageID 0 and no thumbnail at a location whose guide ID
            // is 12 opens the guide; the same object with a thumbnail opens its detail view
            // instead. With no objects and no guide, none of the branches below starts an
            // activity.
            if ((objectIDs.size() == 0 || 
                 (myObject != null && 
                   myObject.htmlPageID == 0 && myObject.thumbnailImageFN == null)) && 
                   myLocation.guideID != 0)
            {
              //----------------------------------------------------------------------            
              // The location has a guide and there are no objects or the single
              // object has neither an html page nor a thumbnail, show guide.
              //----------------------------------------------------------------------
                Intent guide_intent = new Intent (myActivity,
                                                  ShowGuide.class);
                
                guide_intent.putExtra("GuideID", myLocation.guideID);
                if(myParentIsMap)
                    guide_intent.putExtra("NoExitTransition", true);
                
                myActivity.startActivity (guide_intent);
            }
            else
            {
                // Also reached when one object exists but getObject returned null; that case
                // matches neither this test nor the list test, so no activity starts.
                if (objectIDs.size() == 1 && myObject != null)
                {
                    Log.i (TAG, "Show object:" + myObject.targetTitle + 
                                " ID:" + myObject.objectID);

                    Intent objectView_intent   = new Intent (myActivity, 
                                                             ObjectDetailView.class);

                    objectView_intent.putExtra("ObjectID", myObject.objectID);
                    
                  //Setting these to boolean to flag the Parent Class object detailview not to use the map drill down        
                    if(myParentIsMap)
                    {
                        objectView_intent.putExtra("DoNotShowMap", true);
                        objectView_intent.putExtra("NoExitTransition", true);
                    }
                    myActivity.startActivity (objectView_intent);
                }
                else
                {
                    if(objectIDs.size() > 1)
                    {
                        // Defaults used when no suitable menu item exists: no list style extra is
                        // sent and the subtitle line is suppressed.
                        String     strDesiredListStyle   = null;
                        boolean     suppressSubtitleLine = true;
                        boolean     bUseSubType = false;
                        Vector<Long> menuItemIDs;
                        // look for a menu item of type 27 that specifies
                        // what list style the list should have
                        menuItemIDs = GPMenuItemRow.buildListOfMenuItemIDsWithThisType(GPMenuItemType.SEARCHFOROBJECT_GEN);

                        // Otherwise use the sub type of a menu item of type 44
                        if(menuItemIDs.size() == 0)
                        {
                            menuItemIDs = GPMenuItemRow.buildListOfMenuItemIDsWithThisType(GPMenuItemType.TOUR_BYOBJECTLIST_GEN);
                            bUseSubType = true;
                        }
                        
                        // The style comes from the list field of a search-type item but from
                        // subType of a tour-type item; suppressSubtitleLine is copied in both
                        // cases.
                        if(menuItemIDs.size() > 0)
                        {
                            // Use the first one found
                            long objectListMenuItemID = menuItemIDs.elementAt(0).longValue(); 
                            CGPMenuItem menuItem = GPMenuItemRow.populateObject(objectListMenuItemID);
                            if(bUseSubType)
                                strDesiredListStyle = menuItem.subType;
                            else
                                strDesiredListStyle = menuItem.list;
                            
                            suppressSubtitleLine = menuItem.suppressSubtitleLine;
                        }

                        //----------------------------------------------------------------------            
                        // Copy the object IDs into an array for the intent.
                        //----------------------------------------------------------------------
                        long[] objectIDAry = new long[objectIDs.size()];
                        // The list screen receives a primitive long array, so the Vector is copied
                        // element by element, keeping its order.
                        for(int j = 0; j < objectIDs.size(); j++)
                        {
                            objectIDAry[j] = (int)objectIDs.elementAt(j).longValue();
                        }

                        Intent objectView_intent   = new Intent (myActivity, 
                                                                 ObjectListByObjectIDArray.class);
                      //Pass the object IDs as part of the intent to effect object specific drill down.   
                        objectView_intent.putExtra("ObjectIDArray", objectIDAry);
                        objectView_intent.putExtra("Title", myActivityTitle);
                        
                        if(myParentIsMap)
                        {
                            objectView_intent.putExtra("DoNotShowMap", true);
                            objectView_intent.putExtra("NoExitTransition", true);
                        }
                        
                        if (myBackgroundImageFN != null)
                          objectView_intent.putExtra("BackgroundImageFN", myBackgroundImageFN);
  
                        if (myLocation.guideID != 0)
                          objectView_intent.putExtra("GuideID", myLocation.guideID);

                        if(strDesiredListStyle != null)
                            objectView_intent.putExtra("MenuItemStyleString", strDesiredListStyle);
                        
                        objectView_intent.putExtra("SuppressLocationSections", 
                                                   true);
                        objectView_intent.putExtra("SuppressSubtitleLine", 
                                                   suppressSubtitleLine);
                        
                        myActivity.startActivity (objectView_intent);
                    }
                }
            }
        }      
    }

      
}
