package com.welvelia.business.objects;

/**
 *
 * Live news is an object which can contain the following (partial list)
 * 1. Live event date and time    
 *    User registration required or not
 *
 */
public class CLiveNews 
{
	public long liveNewsID            = 0; //Live news ID
	public long organizationID        = 0; //Organization ID
	public String targetTitle         = null;  //Title
	public String targetDescription   = null;  //Description
	public int eventType              = 0;
	public long menuItemID            = 0; //menuitemID associated with the program's menu item link
	public long objectID              = 0;
	/**
	 * Kept as a string; nothing here parses it.
	 */
	public String liveDateTime        = null; //DateTime
	public boolean userRegistrationRequired   = false; //Registration required or not
	/**
	 * Stored separately from userRegistrationRequired; both start false.
	 */
	public boolean isUserRegistered   = false; //Is user registered
	public long programRevisionNumber = 0;
	/**
	 * webPageURL and htmlPageID are two separate ways to link the news content.
	 */
	public String webPageURL          = null;    //URL of HTML or other page for the news
	public long htmlPageID            = 0;
	
}
