package com.welvelia.business.objects;

/**
 * Places a menu item on a program's Scores menu, under parentGPMenuItemID, in targetSequence order
 * (CMTEAM_PROGRAM_SCORESMENU).
 */
public class CProgramScoresMenu 
{
	public long programID                 = 0;
	public long gpMenuItemID              = 0;
	public long parentGPMenuItemID        = 0;
	public int targetSequence             = 0;
}
