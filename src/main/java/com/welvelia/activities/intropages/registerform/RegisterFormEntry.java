package com.welvelia.activities.intropages.registerform;

/*
 * 1.  Can have a label, edit field, and control as part of one entry. 
 */

public class RegisterFormEntry {
	/**
	 * Any of the three parts may be null when an entry has no such part.
	 */
	public RegisterFormControl control = null;
	public RegisterFormLabel label = null;
	public RegisterFormEditField editField = null;
	
	public RegisterFormEntry() {
	
	}
}
