package com.welvelia.business.objects;

/**
 * Places a menu item on a program's Team menu, under parentGPMenuItemID, in targetSequence order
 * (CMTEAM_PROGRAM_TEAMMENU).
 */
public class CProgramTeamMenu 
{
	public long programID                 = 0;
	public long gpMenuItemID              = 0;
	public long parentGPMenuItemID        = 0;
	public int targetSequence             = 0;
}
