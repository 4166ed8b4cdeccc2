package com.welvelia.business.objects;

/**
 * Links an intro page to a program, in targetSequence order (CM_PROGRAM_INTROPAGE). A menuItemOnly
 * page is left out of the program's intro page sequence.
 */
public class CProgramIntroPage 
{
	public long programID                 = 0;
	public long introPageID               = 0;
	public int targetSequence             = 0;
	public boolean menuItemOnly           = false;
}
