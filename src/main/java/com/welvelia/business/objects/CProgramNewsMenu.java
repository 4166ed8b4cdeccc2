package com.welvelia.business.objects;

/**
 * Places a menu item on a program's News menu, under parentGPMenuItemID, in targetSequence order
 * (CM_PROGRAM_NEWSMENU).
 */
public class CProgramNewsMenu 
{
	public long programID                 = 0;
	public long gpMenuItemID              = 0;
	public long parentGPMenuItemID        = 0;
	public int targetSequence             = 0;
}
