package com.welvelia.business.objects;

import java.util.Vector;

/**
 * CGuide is an object meant to store the information related to a Guide (native interface). A single guide
 * can have 0 to many audio files and 0 to many movie files.
 * 
 */
public class CGuide 
{
	public long guideID                   =  0;
	public long organizationID            =  0; 
	public String targetTitle             = null;  //Title to display on the object buttons
	public String targetDescription       = null;  //Description to show on Object button or in the Info Screen
	public int type                       = 0;
	public String tags                    = null;
	public String showURL                 = null;  //URL to retrieve the guide (optional)
	public boolean useEmbeddedBrowser     = false;  //Use embedded browser to display a URL (true/false)
	/**
	 * This page ID and showURL are alternative links to content; unset values stay 0 and null.
	 */
	public long htmlPageID                = 0;      //ID of HTML page linked to Guide. Can also use showURL for Web link
	public String imageFN                 = null;
	public String customTitleBackgroundImageFN = null; //Custom title background image (optional)
	public boolean suppressTitleText      = false; //suppress/hide the title text (true/false)
	/**
	 * Both lists start null rather than empty, so check for null before iterating; a guide may
	 * hold zero or more audio and movie files.
	 */
	public Vector<CGuideAudio> audioList  = null;
    public Vector<CGuideMovie> movieList  = null;
    public boolean allowAutoRotate;
    public boolean onlyAllowFlickThru;
    public boolean startSlideShow;
    public double overrideSlideShowDelay;
}
