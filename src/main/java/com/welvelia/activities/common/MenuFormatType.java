/*
 * Turns menu format codes from tab and submenu settings into this class's layout constants,
 * defaulting to TABLE.
 */
package com.welvelia.activities.common;

public class MenuFormatType
{
	public static final int NOT_CONFIGURED = 0;
	public static final int TABLE = 1;
	public static final int IMAGE = 2;
	public static final int UPPERIMAGE_LOWERTABLE = 3;
	public static final int HTMLPAGE_MENU = 4;
	public static final int UPPERHTMLPAGE_LOWERTABLE = 5;
	
	/**
	 * Codes 1 to 4 map to equal constants; 0, 5 or anything else yields TABLE.
	 */
	public static int convertTabMFT2MenuFormatType(int tabMenuFormatType)
	{
		int menuFormatType = TABLE;
		
		switch (tabMenuFormatType)
		{
		case 1:
			menuFormatType = TABLE;
			break;
		case 2:
			menuFormatType = IMAGE;
			break;
		case 3:
			menuFormatType = UPPERIMAGE_LOWERTABLE;
			break;
		case 4:
			menuFormatType = HTMLPAGE_MENU;
			break;
		}
		
		return menuFormatType;
	}
	
	/**
	 * Submenu code 1 means an HTML page menu; otherwise a nonzero page ID wins over an image, so
	 * (0, 7, "a.png") gives UPPERHTMLPAGE_LOWERTABLE.
	 */
	public static int convertSubMenuMFT2MenuFormatType(int subMenuMenuFormatType, long htmlPageId, String upperImageFn)
	{
		int menuFormatType = TABLE;
		
		switch (subMenuMenuFormatType)
		{
		case 1:
			menuFormatType = HTMLPAGE_MENU;
			break;
		}
		
		if (MenuFormatType.HTMLPAGE_MENU != menuFormatType)
		{
			if (0 != htmlPageId)
			{
				menuFormatType = UPPERHTMLPAGE_LOWERTABLE;
			}
			else
			{
				if (null != upperImageFn)
				{
					menuFormatType = UPPERIMAGE_LOWERTABLE;
				}				
			}
		}
		
		return menuFormatType;
	}
	

}
