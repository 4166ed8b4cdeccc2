/*
 * Plain data holder for one general-purpose menu item of an organization. It holds the title and
 * description, thumbnail, button and background art, the kind of target it opens, and the ids of a
 * linked guide, survey, audio, movie, HTML page, banner, intro page, object, preset program and
 * another menu item. The constructor sets every id and number to zero, every flag to false and
 * every text field to null, so an unset link reads as zero.
 */
package com.welvelia.business.objects;

public class CGPMenuItem {
	public long menuItemID;
	public long organizationID;
	public String targetTitle, targetDescription; // Target object detail
	public String thumbnailImageFN;
	/**
	 * type and type2 are plain ints with no checks; a value outside the listed codes is stored
	 * unchanged.
	 */
	public int type; // 0=program/show selection,1=row,2=column
	public int type2; // 1=row,2=column
	public String subType; // 'map','guide','programshow','promo','button','search','merchandising','survey','tour','html','registration','seatchart','movie','webpage','textpaging','zoommap','photogallery'
	public String url;
	public boolean useEmbeddedBrowser;
	/**
	 * Latitude, longitude and mapSpan default to 0.0, which is also a valid coordinate, so an
	 * unset position cannot be told apart from a real zero by these fields alone.
	 */
	public double latitude, longitude, mapSpan;
	public String list, list2;
	public String effectiveFromDate;
	public String effectiveToDate;
	public long guideID;
	public long surveyID;
	public int eventType;
	public long audioID; // Audio ID
	public long movieID; // Movie ID
	public long htmlPageID; // HTMLPageID
	public long bannerID; // Banner ID
	public String imageFN;
	public boolean startSlideShow;
	public boolean onlyAllowFlickThru;
	public boolean includeDefaultSounds;
	public String lastReloadDateTime;
	public String customTitleBackgroundImageFN;
	public boolean suppressTitleSubtitleText;
	public String buttonBackgroundImageFN;
	public String color;
	public long introPageID;
	public long presetProgramID;
	public boolean registrationRequired;
	public long objectID;
	public String backgroundImageFN;
	public boolean allowAutoRotate;
	public boolean suppressSubtitleLine;
	public boolean storeSelectionRequired; // indicates selection art is required
	public boolean optionSelectionRequired; // indicates option art is required
	public long otherGPMenuItemID;

	public CGPMenuItem() {
		menuItemID = 0;
		organizationID = 0;
		targetTitle = null;
		targetDescription = null;
		thumbnailImageFN = null;
		type = 0;
		type2 = 0;
		subType = null;
		url = null;
		useEmbeddedBrowser = false;
		latitude = 0;
		longitude = 0;
		mapSpan = 0;
		list = null;// to hold programshow option
		list2 = null;// to hold datetime order
		effectiveFromDate = null;
		effectiveToDate = null;
		guideID = 0;
		surveyID = 0;
		eventType = 0;
		audioID = 0;
		movieID = 0;
		htmlPageID = 0;
		bannerID = 0;
		imageFN = null;
		startSlideShow = false;
		onlyAllowFlickThru = false;
		includeDefaultSounds = false;
		lastReloadDateTime = null;
		customTitleBackgroundImageFN = null;
		suppressTitleSubtitleText = false;
		buttonBackgroundImageFN = null;
		color = null;
		introPageID = 0;
		presetProgramID = 0;
		registrationRequired = false;
		objectID = 0;
		backgroundImageFN = null;
		allowAutoRotate = false;
		suppressSubtitleLine = false;
		storeSelectionRequired = false; // indicates selection art is required
		optionSelectionRequired = false;// indicates option art is required
		otherGPMenuItemID = 0;
	}
}
