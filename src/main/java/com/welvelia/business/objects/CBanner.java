/*
 * Plain data holder for one banner: sponsor, image file, click-through link, display rules,
 * effective dates, a location with an active-zone radius, and links to a guide and an object. The
 * constructor sets every number to zero, every flag to false and every text field to null.
 */
package com.welvelia.business.objects;

public class CBanner {
	public long bannerID;
	public long organizationID;
	public String sponsorName, bannerImageFN, clickThruURL;
	public boolean useEmbeddedBrowser;
	public int type;
	public String displayRules;
	public String effectiveFromDate;
	public String effectiveToDate;
	public double longitude;
	public double latitude;
	public int activeZoneRadius;
	public int eventType;
	public String showOnVersionsLowerThan;
	public long guideID;
	public long objectID;

	public CBanner() {
		bannerID = 0;
		organizationID = 0;
		sponsorName = null;
		bannerImageFN = null;
		clickThruURL = null;
		useEmbeddedBrowser = false;
		type = 0;
		displayRules = null;
		effectiveFromDate = null;
		effectiveToDate = null;
		longitude = 0;
		latitude = 0;
		activeZoneRadius = 0;
		eventType = 0;
		showOnVersionsLowerThan = null;
		guideID = 0;
		objectID = 0;
	}
}
