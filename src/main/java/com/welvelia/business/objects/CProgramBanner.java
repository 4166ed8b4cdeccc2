package com.welvelia.business.objects;

/**
 * Links a banner to a program (CM_PROGRAM_CM_BANNER).
 */
public class CProgramBanner 
{
	public long programID                 = 0;
	public long bannerID                  = 0;
}
