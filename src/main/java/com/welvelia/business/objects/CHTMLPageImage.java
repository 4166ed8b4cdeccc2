package com.welvelia.business.objects;

/**
 * One image file that an HTML page uses (CM_HTMLPAGE_CM_IMAGE).
 */
public class CHTMLPageImage 
{
	public long htmlPageID                = 0;
	public String imageFN                 = null;
}
