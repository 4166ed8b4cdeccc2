package com.welvelia.business.objects;

/**
 *
 * Intro Page object with title, description, background image, capture fields
 * and optional links to a guide, URL, survey or HTML page
 *
 */
public class CIntroPage 
{
	public long   introPageID               = 0;
	public long   organizationID            = 0; 
	public String targetTitle               = null;  //Title to display on the object buttons
	public String targetDescription         = null;  //Description to show on object button or in info screen
	public int    type                      = 0;
	public String backgroundImageFN         = null;  //background image filename
	public String visitLengthOverrideList   = null;
	public String barCodeImage              = null; //bar code image file name
	/**
	 * These are optional links: guideID, clickThruURL, surveyID and htmlPageID. An unused link
	 * stays 0 or null.
	 */
	public long   guideID                   = 0;
	public String clickThruURL              = null;
	public long   surveyID                  = 0;
	public boolean showBanner               = false; //show/hide banner ad 
	public boolean capturePostalCode        = false;
	public boolean capturePhoneNumber       = false;
	public boolean entryRequired            = false; //capture fields are mandatory and validated
	/**
	 * Four capture fields, each with its own label text and an integer type code; all default to
	 * null and 0.
	 */
	public String field1Text                = null;
	public int    field1Type                = 0;
	public String field2Text                = null; //capture field2text
	public int    field2Type                = 0;
	public String field3Text                = null; //capture field3text
	public int    field3Type                = 0;
	public String field4Text                = null; //capture field4text
	public int    field4Type                = 0;
	public String allFieldsTextColor        = null;
	public String validationData            = null; //validation data for the capture fields
	public long   htmlPageID                = 0;
	public int eventType                    = 0;
	/**
	 * The effective dates are kept as strings; nothing here parses or compares them.
	 */
	public String effectiveFromDate         = null;
	public String effectiveToDate           = null;
	public boolean useEmbeddedBrowser       = false;  //Use embedded browser to display a URL (true/false)
	/**
	 * One map image per level, numbered 1 to 4.
	 */
	public String level1MapImageFN          = null; //level 1 map image
	public String level2MapImageFN          = null;   
	public String level3MapImageFN          = null;  
	public String level4MapImageFN          = null;
	public String customTitleBackgroundImageFN = null; //Custom title background image (optional)
	public boolean suppressTitleSubtitleText   = false; //suppress/hide the title and subtitle text
	public boolean suppressSubtitleLine        = false;
	/**
	 * Used together with upperHTMLSectionHeight; both default to 0.
	 */
	public long   upperHTMLPageID              = 0;
	public int    upperHTMLSectionHeight       = 0;
	
}
