package com.welvelia.business.objects;

/**
 * An activity of the program's schedule (CM_ACTIVITY). It runs on activityDate, or on the days of
 * recurringDays_SMTWTFS when no date is given, and may link to a location, guide, tour, object or
 * web page. selected and importedIntoCalendar are the user's own choices, kept across refreshes.
 */
public class CActivity 
{
	public long activityID                = 0;
	public long organizationID            = 0;
	public String targetTitle             = null;
	public String targetDescription       = null;
	public String thumbnailImageFN        = null;
	public String backgroundImageFN       = null;
	public String tags                    = null;
	public String backgroundColor         = null;  //colour string for Color.parseColor
	public String overrideTextColor       = null;  //colour string for Color.parseColor
	public int eventType                  = 0;
	public boolean selected               = false; //in the user's own activities
	public boolean importedIntoCalendar   = false;
	public long locationID                = 0;
	public long guideID                   = 0;
	public long tourID                    = 0;
	public String url                     = null;
	public String ticketURL               = null;
	public boolean useEmbeddedBrowser     = false;
	/**
	 * Times and dates are kept as the strings the server sends; the screens parse them.
	 */
	public String startTime               = null;
	public String endTime                 = null;
	public int recurringDays_SMTWTFS      = 0;
	public String inactiveFromDate        = null;
	public String inactiveToDate          = null;
	public String activityDate            = null;
	public double latitude                = 0.0;
	public double longitude               = 0.0;
	public int activeZoneRadius           = 0;
	public String effectiveFromDate       = null;
	public String effectiveToDate         = null;
	public boolean suppressText           = false;
	public String overrideDateTimeText    = null;
	public int numDays                    = 0;
	public boolean isPrivate              = false;
	public String twitterHashTag          = null;
	public long objectID                  = 0;
	public String publicReference         = null;
}
