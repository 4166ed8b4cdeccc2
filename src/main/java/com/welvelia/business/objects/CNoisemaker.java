/*
 * Holds public fields with zero or null defaults and no methods.
 */
package com.welvelia.business.objects;

public class CNoisemaker {
	
	public long audioID = 0;
	public long gpMenuItemID = 0;
	public String imageFN = null;
	public String name = null;
	public int targetSequence = 0;

}
