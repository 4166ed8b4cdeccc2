package com.welvelia.business.objects;

/**
 * Tour menu item record (CMMZA_TOURMENUITEM); CProgramTourMenu places it on a program's tour
 * menu.
 */
public class CTourMenuItem 
{
	public long tourMenuItemID                  = 0;
	public long organizationID                  = 0;
	public String targetTitle                   = null;
	public String targetDescription             = null;
	public int type                             = 0;
	public String presetTag                     = null;
	public String thumbnailImage                = null;
	public String customTitleBackgroundImageFN  = null;
	public boolean suppressTitleSubtitleText    = false;
}
