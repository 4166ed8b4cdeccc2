package com.welvelia.business.objects;

/**
 * Places a menu item on a program's More menu, under parentGPMenuItemID, in targetSequence order
 * (CM_PROGRAM_MOREMENU).
 */
public class CProgramMoreMenu 
{
	public long programID                 = 0;
	public long gpMenuItemID              = 0;
	public long parentGPMenuItemID        = 0;
	public int targetSequence             = 0;
}
