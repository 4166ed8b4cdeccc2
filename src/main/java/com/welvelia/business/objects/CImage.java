package com.welvelia.business.objects;

/**
 * Image content record (CM_IMAGE). localImageData is the local path once the image is on the
 * device.
 */
public class CImage 
{
	public long imageID                   = 0;
	public String fileName                = null;
	public boolean isImageDataLocal       = false;
	public String localImageData          = null;
}
