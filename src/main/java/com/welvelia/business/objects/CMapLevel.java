package com.welvelia.business.objects;

/**
 * A named level of the venue map; CMap keeps them in its map levels vector.
 */
public class CMapLevel 
{
	public String name;
	public int level = 0;
	
	public CMapLevel(String myName, int myLevel)
	{
		name  = myName;
		level = myLevel;
	}
}
