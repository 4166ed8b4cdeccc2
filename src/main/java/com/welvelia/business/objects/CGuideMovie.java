package com.welvelia.business.objects;

/**
 * One movie of a guide (CM_GUIDE_CM_MOVIE); CGuide.movieList holds them.
 */
public class CGuideMovie 
{
	public long guideID                   = 0;
	public long movieID                   = 0;
	public String targetTitle             = null;  //text of the video button
	public String targetDescription       = null;
}
