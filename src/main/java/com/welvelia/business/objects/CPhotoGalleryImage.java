/*
 * Public-field record with no methods; identifiers default to zero, and datePosted is kept as a
 * plain string.
 */
package com.welvelia.business.objects;

public class CPhotoGalleryImage {
	
	public long photoGalleryImageID = 0;
	public long organizationID = 0;
	public long programID = 0;
	public long gpMenuItemID = 0;
	public long guideID = 0;
	public String imageFN = null;
	public String datePosted = null;
	public String caption = null;
	public int targetSequence = 0;
}
