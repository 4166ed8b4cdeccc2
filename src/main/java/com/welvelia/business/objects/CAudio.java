package com.welvelia.business.objects;

/**
 * Audio content record (CM_AUDIO). It plays from localAudioData when the file is on the device,
 * else from streamURL, else after a download from binaryDataURL.
 */
public class CAudio 
{
	public long audioID                   = 0;
	public String targetTitle             = null;
	public String targetDescription       = null;
	public int type                       = 0;
	public String fileName                = null;
	public boolean isAudioDataLocal       = false;
	public String localAudioData          = null;  //local path of the audio file
	public String streamURL               = null;
	public String binaryDataURL           = null;
}
