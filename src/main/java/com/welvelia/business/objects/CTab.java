/*
 * Public-field record for a tab. It also defines the integer codes meant for its type field. All
 * fields start at zero, null or false, and nothing checks that type holds one of the codes.
 */
package com.welvelia.business.objects;

public class CTab {
	/**
	 * These are codes for the type field below; type starts at 0, which matches none of them until
	 * it is set.
	 */
	public static final int TABLE = 1;
	public static final int IMAGE = 2;
	public static final int UPPERIMAGE_LOWERTABLE = 3;
	public static final int HTML_PAGE = 4;

	public long tabID = 0;
	public long organizationID = 0;
	public String targetTitle = null;
	public String targetDescription = null;
	public int type = 0;
	public String icon = null;
	public int targetSequence = 0;
	public boolean showBanner = false;
	public long tabBarID = 0;
	public String customTitleBackgroundImageFN = null;
	public boolean suppressTitleSubtitleText = false;
	/**
	 * Unlike type, menuFormatType has no named constants in this class, so its meaningful values
	 * are not listed here.
	 */
	public int menuFormatType = 0;
	public String menuItemStyle = null;
	
	// imageAndTableType
	public long bannerID = 0;
	public String backgroundImageFN = null;
	public String foregroundImageFN = null;
	public String buttonImageFN = null;
	public String buttonArea = null;	
	public long menuItemID = 0;
	
	// html page
	public long htmlPageID = 0;
	
	// oir unselected tab and selected tab icon
	public String unselectedTabImageFN = null;
	public String selectedTabImageFN = null;
}
