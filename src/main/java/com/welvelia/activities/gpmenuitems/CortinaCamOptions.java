/*
 * Reads a capture menu item's raw option string through Options, fixing the default capture type
 * and upload mode once when constructed. The other getters read their keys only when called.
 * Unknown or missing values leave the photo type and immediate upload as the defaults.
 */
package com.welvelia.activities.gpmenuitems;

import android.util.Log;

import com.welvelia.activities.common.Options;

public class CortinaCamOptions {

	public final static int CAPTURETYPE_PHOTO = 0;
	public final static int CAPTURETYPE_MOVIE = 1;
	public final static int CAPTURETYPE_PROMPT = 2;
	/**
	 * Selected by the ContentType value "Captures".
	 */
	public final static int CAPTURETYPE_PHOTOGALLERY = 3; // Gallery of captures

	public final static int CORTINACAMUPLOAD_NOW = 0; 
	public final static int CORTINACAMUPLOAD_NO = 1;
	public final static int CORTINACAMUPLOAD_SHOWMENU = 2;
	public final static int CORTINACAMUPLOAD_SHOWMENU_DELETEONLY = 3; // only the delete button is shown
	/**
	 * Chosen by "Show_Menu_No_Toolbar". The gallery then keeps the tab bar and builds no toolbar.
	 */
	public final static int CORTINACAMUPLOAD_SHOWMENU_NO_TOOLBAR = 4; // no toolbar is shown - the mobile tab bar is shown instead

	public int defaultCaptureType = CAPTURETYPE_PHOTO; // defaults to photo capture
	/**
	 * Stays NOW if the "Upload" key is absent or its value matches none of the names below.
	 */
	public int uploadOptions = CORTINACAMUPLOAD_NOW;

	private Options options;
	private final static String TAG = CortinaCamOptions.class.getSimpleName();
	
	public CortinaCamOptions(String rawOptionsString) {
		options = new Options(rawOptionsString);
		defaultCaptureType = getDefaultCaptureType();
		configureUploadOptions();
	}
	
	private int getDefaultCaptureType() {
		int captureType = CAPTURETYPE_PHOTO;
		// Matching ignores case, so "movie" and "MOVIE" both select the movie type. Any other text
		// keeps the photo default.
		String temp =  options.getStringValue("ContentType");
		if (temp != null) {
			if (temp.equalsIgnoreCase("Prompt"))
				captureType = CAPTURETYPE_PROMPT;
			else if (temp.equalsIgnoreCase("Movie"))
				captureType = CAPTURETYPE_MOVIE;
			else if (temp.equalsIgnoreCase("Photo"))
				captureType = CAPTURETYPE_PHOTO;
			else if (temp.equalsIgnoreCase("Captures"))
				captureType = CAPTURETYPE_PHOTOGALLERY;
		}
		return captureType;
	}
	
	public boolean doNotCaptureImageOrMovie() {
		return options.getBooleanValue("DoNotCapture");
	}
	
	public boolean useFrontFacingCamera() {
		return options.getBooleanValue("FrontCamera");
	}

	private void configureUploadOptions() {
		String temp =  options.getStringValue("Upload");
		Log.i(TAG, "Upload options String:" + temp);
		// Accepted values are NOW, NO, Show_Menu, Show_Menu_Delete_Only and Show_Menu_No_Toolbar,
		// compared without regard to case.
		if (temp != null) {
			if (temp.equalsIgnoreCase("NOW"))
				uploadOptions = CORTINACAMUPLOAD_NOW;
			else if (temp.equalsIgnoreCase("NO"))
				uploadOptions = CORTINACAMUPLOAD_NO;
			else if (temp.equalsIgnoreCase("Show_Menu"))
				uploadOptions = CORTINACAMUPLOAD_SHOWMENU;
			else if (temp.equalsIgnoreCase("Show_Menu_Delete_Only"))
				uploadOptions = CORTINACAMUPLOAD_SHOWMENU_DELETEONLY;
			else if (temp.equalsIgnoreCase("Show_Menu_No_Toolbar"))
				uploadOptions = CORTINACAMUPLOAD_SHOWMENU_NO_TOOLBAR;
		}
	}
	
	public int getMaxMovieLengthInSecs() {
		int numSecs = options.getIntValue("MaxMovieLengthInSecs");
		// A value of 0 from the options is replaced by the 30-second default.
		if (numSecs == 0)
			numSecs = 30; // Set to default of 30 seconds
		return numSecs;
	}
	
	public boolean isRegistrationRequired() {
		return options.getBooleanValue("RequireRegistration");
	}
	
	public boolean isBackButtonStartAgain() {
		return options.getBooleanValue("BackButton_StartAgain");
	}
	
	public String getCategoryName() {
		return options.getStringValue("Category");
	}
}
