package com.welvelia.business.objects;

/**
 * One audio file of a guide (CM_GUIDE_CM_AUDIO); CGuide.audioList holds them.
 */
public class CGuideAudio 
{
	public long guideID                   = 0;
	public long audioID                   = 0;
	public String targetTitle             = null;  //text of the audio button
	public String targetDescription       = null;
}
