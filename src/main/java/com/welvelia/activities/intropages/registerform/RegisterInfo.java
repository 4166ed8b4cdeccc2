/*
 * Keeps the customer's registration details in memory between the database and the register form.
 * populateFromDB loads them from the system row, the form reads and writes them through source
 * codes such as FN or PR, and saveInfoToDB writes them back. String fields and the privacy flag
 * are reached by separate accessors: getSourceAsString never handles PR, and getSourceAsBoolean
 * handles only PR.
 */
package com.welvelia.activities.intropages.registerform;

import com.welvelia.business.objects.CParticipant;
import com.welvelia.business.objects.CXCOSystem;
import com.welvelia.dataaccess.db.row.XCOSystemRow;

public class RegisterInfo {
	private static final String TAG = RegisterInfo.class.getSimpleName();
	
	/**
	 * These are the same codes as the SOURCE_ constants on the form's edit fields, and every
	 * accessor matches them ignoring case.
	 */
	public static final String SOURCE_FIRSTNAME = "FN";
	public static final String SOURCE_LASTNAME = "LN";
	public static final String SOURCE_EMAILADDRESS = "EA";
	public static final String SOURCE_POSTALCODE = "PC";
	public static final String SOURCE_OTHER1 = "O1";
	public static final String SOURCE_OTHER2 = "O2";
	public static final String SOURCE_PRIVACY = "PR";
	
	private String firstName = null;
	private String lastName = null;
	private String emailAddress = null;
	private String postalCode = null;
	private String otherField1 = null;
	private String otherField2 = null;
	
	private boolean isParticipantInfoPrivate = false;
	
	public RegisterInfo() {
		
	}
	
	/*
	 * Get saved DB values as default information
	 */
	public void populateFromDB() {
		// Overwrites every held field, including values already set by the form, with what the
		// system row stores.
		XCOSystemRow row = new XCOSystemRow();
		CXCOSystem xs = row.getRow();
		firstName = xs.firstName;
		lastName = xs.lastName;
		emailAddress = xs.emailAddress;
		 postalCode = xs.postalCode;
		otherField1 = xs.otherField1;
		otherField2 = xs.otherField2;
		isParticipantInfoPrivate = xs.isParticipantInfoPrivate;
	}
	
	
	//**********************************************************************/
	//*************** SOURCE ACCESSORS FOR REGISTER FORM *******************/
	//**********************************************************************/
	public boolean getSourceAsBoolean( String source ){
		// Any code other than PR yields false; source must not be null.
		boolean value = false;
		if( source.equalsIgnoreCase(SOURCE_PRIVACY) ) {
			value = isParticipantInfoPrivate;
		}
		return value;
	}
	
	/**
	 * Codes other than PR are ignored and change nothing.
	 */
	public void setBooleanSource( String source, boolean value ){
		if( source.equalsIgnoreCase(SOURCE_PRIVACY) ) {
			isParticipantInfoPrivate = value;
		}
	}
	
	public String getSourceAsString( String source ){
		// Tries each code in turn; an unknown code, or PR, returns null. For "ln" the second test
		// matches, so lastName is returned.
		String value = null;
		if( source.equalsIgnoreCase(SOURCE_FIRSTNAME) ) {
			value = firstName;
		}
		else {
			if( source.equalsIgnoreCase(SOURCE_LASTNAME) ) {
				value = lastName;
			}
			else {
				if( source.equalsIgnoreCase(SOURCE_EMAILADDRESS) ) {
					value = emailAddress;
				}
				else {
					if( source.equalsIgnoreCase(SOURCE_POSTALCODE) ) {
						value = postalCode;
					}
					else {
						if( source.equalsIgnoreCase(SOURCE_OTHER1) ) {
							value = otherField1;
						}
						else {
							if( source.equalsIgnoreCase(SOURCE_OTHER2) ) {
								value = otherField2;
							}
						}
					}
				}
			}
		}
		return value;
	}

	/**
	 * An unknown code leaves every field unchanged; a null value clears the matching field.
	 */
	public void setStringSource( String source, String value ){
		if( source.equalsIgnoreCase(SOURCE_FIRSTNAME) ) {
			firstName = value;
		}
		else {
			if( source.equalsIgnoreCase(SOURCE_LASTNAME) ) {
				lastName = value;
			}
			else {
				if( source.equalsIgnoreCase(SOURCE_EMAILADDRESS) ) {
					emailAddress = value;
				}
				else {
					if( source.equalsIgnoreCase(SOURCE_POSTALCODE) ) {
						postalCode = value;
					}
					else {
						if( source.equalsIgnoreCase(SOURCE_OTHER1) ) {
							otherField1 = value;
						}
						else {
							if( source.equalsIgnoreCase(SOURCE_OTHER2) ) {
								otherField2 = value;
							}
						}
					}
				}
			}
		}
	}
	
	/*
	 * Copy the participant's info and save it.
	 */
	public void setAndSaveInfoFromParticipant( CParticipant participant ){
		// Only name, email and privacy come from the participant; postal code and the two other
		// fields keep their current values for the save.
		firstName = participant.firstName;
		lastName = participant.lastName;
		emailAddress = participant.emailAddress;
		isParticipantInfoPrivate = participant.isParticipantInfoPrivate;
		saveInfoToDB();
	}
	
	public void saveInfoToDB(){
		// Writes the names, email, postal code and privacy flag, and passes no phone number; the
		// two other fields are not among the arguments.
		XCOSystemRow.updateAllCustomerInfo( firstName, lastName, emailAddress,
											postalCode, null /* phoneNumber */, isParticipantInfoPrivate );
	}
	
/*
 *         PR - privacy
		FN - customer first name
		LN - customer last name
		EA - customer email address
		PC - postal code
		O1 - other 1
		O2 - other 2
 */	
}
