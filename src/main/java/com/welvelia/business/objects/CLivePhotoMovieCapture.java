package com.welvelia.business.objects;

/**
 * Photo, Video and Comments Capture is an object mainly used by the user for capturing photos and videos and comments
 * the capture data can be grouped into categories
 *    
 *
 */
public class CLivePhotoMovieCapture
{
	public long livePhotoMovieCaptureID = 0;
	public long organizationID          = 0;
	public String name                  = null;
	/**
	 * Tells how to treat photoOrMoviePath and thumbnailImagePath: as a video when true, as a photo
	 * otherwise.
	 */
	public boolean isMovie              = false; //If object is a video then 'true' else 'false'
	public String photoOrMoviePath      = null;  //Path to the photo or movie
	public String thumbnailImagePath    = null;  //Thumbnail of captured image/video
	public String comments              = null;  //User comments to store with the photo/video
	public String savedDateTime         = null;  //DateTime
	public boolean uploaded             = false; //uploaded->true, not uploaded->false and default is false.
	/**
	 * Set whether or not the upload succeeded, so read it together with uploaded.
	 */
	public String uploadedDateTime      = null;  //DateTime of uploaded or not uploaded item.
	public boolean selected             = false;   // For Internal Use only
	public long    photoOrMovieSize     = 0;       // For Internal use only
	public String userValueString       = null;
	/**
	 * Free-text category used to group captures; null when no category is set.
	 */
	public String category              = null;
	public long    photoGalleryMenuItemID = 0;
}
