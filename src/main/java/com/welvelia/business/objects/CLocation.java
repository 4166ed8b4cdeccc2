package com.welvelia.business.objects;

/**
 * A location is part of a location cloud and may or may not have a Guide(or Audio Guide) associated
 * it can be a GPS linked geo location 
 *     
 *
 */
public class CLocation 
{
	public long locationID      = 0;
    public long organizationID  = 0; 
	public String targetTitle   = null; //to show on locationinfo screen
	public String targetDescription   = null; //to show on locationinfo screen
	public String publicReference     = null; //to show on locationinfo screen
    public String buildingName        = null;
    public String floorName           = null;
    public String roomName            = null;
    public String otherName           = null;
    /**
     * Coordinates default to 0.0, and activeZoneRadius is an integer.
     */
    public double longitude           = 0.0;
    public double latitude            = 0.0;
    public int activeZoneRadius       = 0;
    /**
     * These IDs stay 0 unless a linked guide, entity or menu item is set.
     */
    public long guideID               = 0;
    public long entityID              = 0; 
    public String pinImageFN          = null;
    public double distanceFromLocation = 0.0;
    public long menuItemID                 = 0;   //ID of linked menu button
	public String tags                     = null;
	/**
	 * Used together with linkToMapLevel; level 0 is the default when no map link is set.
	 */
	public long linkToMapMenuItemID        = 0;   // MenuItemID of the linked map
	public int  linkToMapLevel             = 0;   // Level number on the linked map
}
