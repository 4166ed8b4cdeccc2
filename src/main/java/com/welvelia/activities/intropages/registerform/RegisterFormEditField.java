package com.welvelia.activities.intropages.registerform;

public class RegisterFormEditField {
	
	public static final String TYPE_TEXT = "TEXT";
	/**
	 * "BOOL" is the stored text for the on/off field type.
	 */
	public static final String TYPE_ON_OFF = "BOOL";
	
	/**
	 * These codes equal RegisterInfo's SOURCE_* values, which are compared case-insensitively
	 * there.
	 */
	public static final String SOURCE_FIRSTNAME = "FN";
	public static final String SOURCE_LASTNAME = "LN";
	public static final String SOURCE_EMAILADDRESS = "EA";
	public static final String SOURCE_POSTALCODE = "PC";
	public static final String SOURCE_OTHER1 = "O1";
	public static final String SOURCE_OTHER2 = "O2";
	public static final String SOURCE_PRIVACY = "PR";
	
	
	public String type;  //text, on/off
	public int x, y;  //X and Y coordinates of edit field
	public int width, height;
	public int fontSize;
	public String source;  //which stored field (SOURCE_*) this edit field displays and updates
	public String action;
	
	public RegisterFormEditField() {
		x=0;
		y=0;
		width = 0;
		height = 0;
	}
}
