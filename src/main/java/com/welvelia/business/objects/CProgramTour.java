package com.welvelia.business.objects;

/**
 * Links a tour to a program (CM_PROGRAM_CMMZA_TOUR).
 */
public class CProgramTour 
{
	public long programID                 = 0;
	public long tourID                    = 0;
}
