/*
 * Holds one flag marking whether registration is required.
 */
package com.welvelia.activities.intropages.registerform;

public class RegisterFormControl {
	public boolean registrationRequired;
}
