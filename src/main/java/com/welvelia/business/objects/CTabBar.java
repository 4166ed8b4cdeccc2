/*
 * Adds four public fields, zero or null by default, on top of BaseObject.
 */
package com.welvelia.business.objects;

public class CTabBar extends BaseObject {

	public long tabBarID = 0;
	public long organizationID = 0;
	public String name = null;
	public String backgroundImageFN = null;
	
}
