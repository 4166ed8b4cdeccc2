/*
 * Describes one revision-control record for a content component of an organization or program:
 * current and latest revision numbers, a count of available revisions and filename signatures. The
 * string constants list the component names. The constructor zeroes every number and sets every
 * string to null.
 */
package com.welvelia.business.objects;

public class CCS2RevisionControl {
	// consts for componentName
	public final static String CompNameActivity = "ACTIVITIES";
	public final static String CompNameArtists = "ARTISTS";
	public final static String CompNameBanners = "BANNERS";
	public final static String CompNameGuides = "GUIDES";
	public final static String CompNameGuidesHTMLPages = "GUIDES_HTMLPAGES";
	public final static String CompNameGPMenuItems = "GPMENUITEMS";
	public final static String CompNameGPMenuItemHTMLPages = "GPMENUITEMS_HTMLPAGES";
	public final static String CompNameIntroPages = "INTROPAGES";
	public final static String CompNameIntroPagesHTMLPages = "INTROPAGES_HTMLPAGES";
	public final static String CompNameLocations = "LOCATIONS";
	public final static String CompNameObjects = "OBJECTS";
	public final static String CompNameObjectHTMLPages = "OBJECTS_HTMLPAGES";
	public final static String CompNamePlayers = "PLAYERS";
	public final static String CompNamePhotoGallery = "PHOTOGALLERYIMAGES";
	public final static String CompNameProgram = "PROGRAM";
	public final static String CompNameSurveys = "SURVEYS";
	public final static String CompNameTabBars = "TABBARS";
	public final static String CompNameTours = "TOURS";
	public final static String CompNameParticipants = "PARTICIPANTS";
	public final static String CompNameParticipantsPrivacy = "PARTICIPANTS_PRIVACY";
    

	public long revisionControlID;
	public long organizationID;
	public long programID; // n/a for universals, and some person items
	public String componentName; // should use above constants
	/**
	 * Revision numbers start at zero from the constructor. Nothing in this class keeps
	 * currentRevisionNumber at or below latestRevisionNumber, or ties numRevisionsAvailable to
	 * their difference.
	 */
	public long currentRevisionNumber;
	public long latestRevisionNumber;
	public int numRevisionsAvailable;
	public String filenameSignature; // n/a for universals
	public String allFilenameSignature; // n/a for universals
	public String lastUpdatedDateTime;

	public CCS2RevisionControl() {
		revisionControlID = 0;
		organizationID = 0;
		programID = 0; 
		componentName = null;
		currentRevisionNumber = 0;
		latestRevisionNumber = 0;
		numRevisionsAvailable = 0;
		filenameSignature = null;
		allFilenameSignature = null;
		lastUpdatedDateTime = null;
	}

}
