package com.welvelia.business.objects;

/**
 * Places a tour menu item on a program's tour menu, in targetSequence order
 * (CMMZA_PROGRAM_TOURMENU).
 */
public class CProgramTourMenu 
{
	public long programID                 = 0;
	public long tourMenuItemID            = 0;
	public int targetSequence             = 0;
}
