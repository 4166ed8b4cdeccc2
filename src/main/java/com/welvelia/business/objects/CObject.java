/*
 * Mutable data holder with no methods: every field is public and starts at zero, null or false, so
 * callers set and read the fields directly and nothing here checks their values. Identifiers are
 * kept as long values, while most descriptive and file-name fields are plain strings.
 */
package com.welvelia.business.objects;

public class CObject {

	public long objectID = 0;
	public long organizationID = 0;
	public String targetTitle = null;
	public String targetDescription = null;
	public String publicReference = null;
	public String tags = null;
	/**
	 * Both coordinates default to 0.0, so an unset position reads the same as a real point at 0.0,
	 * 0.0.
	 */
	public double longitude = 0.0;
	public double latitude = 0.0;
	public int activeZoneRadius = 0;
	public long guideID = 0;
	public long locationID = 0;
	public long artistID = 0;
	public String dates = null;
	public String medium = null;
	public String thumbnailImageFN = null;
	public String imageFN = null;
	public String otherInfo = null;
	public String size = null;
	public boolean suppressDefaultLabels = false;
	public String objectPageCustomTitle = null;
	public String alternateImageFN = null;
	public long htmlPageID = 0;
	public String directions = null;
	public boolean isInMyTour = false;
	public String sortBy = null;
	public String pdfFN = null;
	public String backgroundColor = null;
	public String customTitleBackgroundImageFN = null;
	public boolean suppressSubtitleLine = false;
	public long audioID = 0;
	public long movieID = 0;
	public boolean autoPlayMovie = false;
	public boolean autoPlayAudio = false;
	/**
	 * Kept as the raw string; unlike CTour, this class never parses its options into typed
	 * settings.
	 */
	public String options = null;
	public boolean suppressPageTitleText = false;

}
