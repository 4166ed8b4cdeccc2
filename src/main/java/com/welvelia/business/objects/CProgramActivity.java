package com.welvelia.business.objects;

/**
 * Links an activity to a program, in targetSequence order (CM_PROGRAM_CM_ACTIVITY).
 */
public class CProgramActivity 
{
	public long programID                 = 0;
	public long activityID                = 0;
	public int targetSequence             = 0;
}
