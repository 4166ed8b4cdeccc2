package com.welvelia.business.objects;

/**
 * Links a team player to a program (CM_PROGRAM_CMTEAM_PLAYER).
 */
public class CProgramPlayer 
{
	public long programID                 = 0;
	public long playerID                  = 0;
}
