/*
 * Holds register-form settings and its list of entries; the constructor sets a default font size
 * of 16 and an empty entry list.
 */
package com.welvelia.activities.intropages.registerform;

import java.util.Vector;

public class RegisterFormConfig {
	public int defaultFontSize;
	public boolean areParticipantsOnCloud = false;
	public String defaultTextColor;
	public String registerFailureErrorMessage = null;
	
	public Vector<RegisterFormEntry> entries = null;
	
	public RegisterFormConfig() {
		defaultFontSize = 16;
		entries = new Vector<RegisterFormEntry>();
	}
	
}
