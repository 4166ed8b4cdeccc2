package com.welvelia.business.objects;

/**
 * Links an object to a program (CM_PROGRAM_CMMZA_OBJECT).
 */
public class CProgramObject 
{
	public long programID                 = 0;
	public long objectID                  = 0;
}
