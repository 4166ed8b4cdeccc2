package com.welvelia.dataaccess.db.row;

import android.util.Log;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CXCOSystem;
import com.welvelia.dataaccess.db.parsers.XCOSystemDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

/**
 * @class XCOSystemRow
 *
 * @brief
 *
 * Maps to the row of data associated with the XCO-specific information.
 *
 */
public class XCOSystemRow {
	/**
	 * Every statement in this class reads or writes only the XCO_SYSTEM row whose SystemID is 1.
	 */
	private static final String TAG = XCOSystemRow.class.getSimpleName();

	private CXCOSystem xcoSystem = null;
	public boolean isUserRegistered;
	public boolean isStoreActive;
	public boolean isOptionSelected;

	/**
	 * @brief Loads the XCO_SYSTEM row
	 *
	 * Reads the system row and derives the registration, active store and
	 * option selected flags from it.
	 */
	public XCOSystemRow() {

		String sql = "SELECT * from XCO_SYSTEM where SystemID = 1";
		DictionaryEntry[][] de = DatabaseHelper.get(sql);
		XCOSystemDatabaseParser results = new XCOSystemDatabaseParser(de,
				new Vector<CXCOSystem>());
		@SuppressWarnings("unchecked")
		Vector<CXCOSystem> results_vector1 = results.getMyVector();
		// When no row is found, getRow() returns null and all three flags stay false.
		if (results_vector1.size() < 1) {
			// no system user logged in
		} else {
			xcoSystem = results_vector1.elementAt(0);
			isUserRegistered = (xcoSystem.emailAddress != null && xcoSystem.emailAddress.length() > 5 || xcoSystem.isUserRegistered);
			// An ActiveStoreID of 0 means no store is active.
			isStoreActive = xcoSystem.activeStoreID == 0L ? false : true;
			isOptionSelected = xcoSystem.isOptionSelected;
		}

	}

	/**
	 * @brief Gets the loaded system row
	 *
	 * Returns the system row loaded by the constructor, or null if none was
	 * found.
	 *
	 * @return the loaded system row
	 */
	public CXCOSystem getRow() {
		return xcoSystem;
	}

	/*
	 * All AppData overrides from XCO_SYSTEM are managed here.
	 */
	public static void OverrideAppDataWithSystemTableSettings() {
		CApplicationData appData = CApplicationData.getInstance();
		try {

			DictionaryEntry[][] vOrgdata = DatabaseHelper
					.get("SELECT  ASOverrideAppKey,ASOverrideAppType, ASOverrideServerURL, ASOverrideOrganizationID, GPSLocationOptInState, MovieDownloadDefinition, RefreshOnEveryRestart, GPSRelocationOffsetLongitude, GPSRelocationOffsetLatitude FROM XCO_SYSTEM WHERE SystemID=1");
			// Each index in vOrgdata[0][n] follows the column order of the SELECT above, so
			// reordering the columns changes which setting each value feeds.
			if (vOrgdata != null) {
				long orgID = 0L;
				// Each override is applied only when its column is non-null; otherwise the current
				// setting is kept. The GPS opt-in state is the exception.
				if (vOrgdata[0][0].value != null
						&& vOrgdata[0][0].value.toString() != null) {
					appData.appSettings.setApplicationKey(vOrgdata[0][0].value
							.toString());
				}
				if (vOrgdata[0][1].value != null
						&& vOrgdata[0][1].value.toString() != null) {
					appData.appSettings.setApplicationType(vOrgdata[0][1].value
							.toString());
				}
				if (vOrgdata[0][2].value != null
						&& vOrgdata[0][2].value.toString() != null) {
					appData.appSettings.setHostURL(vOrgdata[0][2].value
							.toString());
				}
				if (vOrgdata[0][3].value != null
						&& vOrgdata[0][3].value.toString() != null) {
					// The organization ID is applied only if it parses to a nonzero long. Text
					// that does not parse, or "0", leaves the current ID in place.
					orgID = 0L;
					try {
						orgID = Long.parseLong(vOrgdata[0][3].value.toString());
					} catch (Exception e) {
					}
					if (orgID != 0L) {
						appData.appSettings
								.setOrganizationID(vOrgdata[0][3].value
										.toString());
					}
				}
				if (vOrgdata[0][4].value != null
						&& vOrgdata[0][4].value.toString() != null) {
					// A non-numeric value here throws into the outer catch. The key, type, URL and
					// organization ID are already applied at that point, and the later columns are
					// skipped.
					AppConstants.gpsOptInState = Integer
							.parseInt(vOrgdata[0][4].value.toString());
				} else {
					// A null opt-in column resets the state to 2 instead of keeping the current
					// value.
					AppConstants.gpsOptInState = AppConstants.GPS_OPTINSTATE_NO;
				}

				if (vOrgdata[0][5].value != null
						&& vOrgdata[0][5].value.toString() != null) {
					AppConstants.movieDownloadDefinition = Integer
							.parseInt(vOrgdata[0][5].value.toString()); // set
																		// in
																		// constants
																		// for
																		// movie
																		// downloads
				}
				if (vOrgdata[0][6].value != null
						&& vOrgdata[0][6].value.toString() != null) {
					appData.appSettings.setRefreshOnEveryRestart(Integer
							.parseInt(vOrgdata[0][6].value.toString()));
				}

				if (vOrgdata[0][7].value != null
						&& vOrgdata[0][7].value.toString() != null) {
					appData.geoFenceLongitudeOffset = Double
							.parseDouble(vOrgdata[0][7].value.toString());
				}
				if (vOrgdata[0][8].value != null
						&& vOrgdata[0][8].value.toString() != null) {
					appData.geoFenceLatitudeOffset = Double
							.parseDouble(vOrgdata[0][8].value.toString());
				}

			}
		} catch (Exception e) {
			// Any failure is only logged, so callers cannot tell how many overrides took effect.
			Log.e(TAG,
					"Exception overriding appdata with system settings:"
							+ e.getMessage());
		}
	}

	/**
	 * @brief Gets the registration ID for C2DM database value
	 *
	 * @return the device's registration ID stored in the database or null
	 *         otherwise
	 */
	public String getC2DMRegistrationID() {
		String regID = null;
		DictionaryEntry[][] result = DatabaseHelper
				.get("SELECT C2DMRegistrationID FROM XCO_SYSTEM WHERE SystemID=1");
		// If the row is missing or the column is null, the result is null.
		if (result != null && result.length > 0 && result[0][0].value != null) {
			try {
				regID = result[0][0].value.toString();
			} catch (Exception e) {
				Log.e(getClass().getName(),
						"Parse exception:" + e.getMessage());
			}
		}
		return regID;
	}

	/**
	 * @brief Gets a value that indicates whether the user is currently
	 *        registered
	 *
	 * Returns a value that indicates whether the user is currently registered
	 * (true/false).
	 *
	 * @return true when the user is currently registered
	 */
	public static boolean isUserRegistered() {
		DictionaryEntry[][] getEmail = DatabaseHelper
				.get("select emailAddress, isUserRegistered from XCO_SYSTEM where SystemID=1");

		// Initialize them to defaults
		String emailAddress = null;
		// The stored flag counts only when it equals the integer 1; any other number reads as
		// false.
		boolean isUserRegistered = false;

		if (getEmail != null && getEmail[0][0].value != null) {
			emailAddress = (getEmail[0][0].value).toString();
		}

		if (getEmail != null && getEmail[0][1].value != null) {
			if (Integer.parseInt(getEmail[0][1].value.toString()) == 1) {
				isUserRegistered = true;
			} else {
				isUserRegistered = false;
			}
		}

		// This uses the same rule as the constructor: an email longer than 5 characters, or the
		// flag.
		return ((emailAddress != null && emailAddress.length() > 5) || isUserRegistered);
	}

	/**
	 * @brief Gets the currently active store ID
	 *
	 * Returns the currently active store ID, or 0 if none is stored.
	 *
	 * @return the active store ID
	 */
	public static long getActiveStoreID() {
		long storeID = 0L;
		DictionaryEntry[][] getStore = DatabaseHelper
				.get("select ActiveStoreID from XCO_SYSTEM where SystemID=1");

		if (getStore != null) {
			try {
				// A null column or a value that does not parse leaves the result at 0, the same as
				// no active store.
				if (getStore[0][0].value != null)
					storeID = Long.parseLong(getStore[0][0].value.toString());
			} catch (Exception e) {
			}
		}
		return storeID;
	}

	/**
	 * Sets the currently active store id
	 *
	 * @param storeID
	 *            the store to make active
	 */
	public static void setActiveStoreIDAndOptionSelected(long storeID,
			boolean isOptionSelected) {
		// Booleans are stored as 1 or 0.
		String sql = "UPDATE XCO_SYSTEM SET ActiveStoreID = " + storeID + ","
				+ "isOptionSelected=" + (isOptionSelected == true ? 1 : 0)
				+ " WHERE SystemID=1";
		DatabaseHelper.executeSQLQuery(sql);
	}

	/**
	 * @brief Updates the C2DM registration ID for the device
	 *
	 * Updates the C2DM registration ID for the device. If param is null, the
	 * field is nulled in DB.
	 *
	 * @param regID
	 */
	public void updateC2DMRegistrationID(String regID) {
		// A null regID clears the column to SQL NULL. Single quotes are doubled for the SQL
		// literal, so O'Brien is written as 'O''Brien'.
		if (regID != null)
			DatabaseHelper
					.insertIntoTable("UPDATE XCO_SYSTEM set C2DMRegistrationID='"
							+ regID.replace("'", "''") + "' WHERE SystemID=1");
		else
			DatabaseHelper
					.insertIntoTable("UPDATE XCO_SYSTEM set C2DMRegistrationID=NULL WHERE SystemID=1");
	}

	/**
	 * Updates the movie download definition in the database
	 *
	 * param movieDownloadDefinition
	 */
	public static void updateMovieDownloadDefinition(
			int movieDownloadDefinition) {
		DatabaseHelper
				.insertIntoTable("UPDATE XCO_SYSTEM set MovieDownloadDefinition="
						+ movieDownloadDefinition + " WHERE SystemID=1");
	}

	/**
	 * Writes the current application setting overrides back to the
	 * XCO_SYSTEM table.
	 */
	public static void updateXCOData() {
		String apstorphe = "'";
		String sep = ",";

		CApplicationData appData = CApplicationData.getInstance();
		// Construct condition for query.
		StringBuffer condition = new StringBuffer();
		condition.append(" WHERE ").append("SystemID = 1");

		// Construct value for query.
		StringBuffer updateValue = new StringBuffer();
		// If the organization ID is not an integer, parseInt throws before any update runs.
		// ApplicationType, RefreshOnEveryRestart and HostURL are written quoted; the other values
		// are written as bare numbers.
		updateValue.append("ASOverrideOrganizationID= ")
				.append(Integer
						.parseInt(appData.appSettings.getOrganizationID()))
				.append(sep).append("ASOverrideAppType= ").append(apstorphe)
				.append(appData.appSettings.getApplicationType())
				.append(apstorphe).append(sep)
				.append("MovieDownloadDefinition= ")
				.append(AppConstants.movieDownloadDefinition).append(sep)
				.append("RefreshOnEveryRestart= ").append(apstorphe)
				.append(appData.appSettings.getRefreshOnEveryRestart())
				.append(apstorphe).append(sep)
				.append("ASOverrideServerURL= ").append(apstorphe)
				.append(appData.appSettings.getHostURL()).append(apstorphe)
				.append(sep).append("GPSLocationOptInState= ")
				.append(AppConstants.gpsOptInState);

		DatabaseHelper.updateTableValues("XCO_SYSTEM", updateValue.toString(),
				condition.toString());
	}

	/**
	 * Updates the customer information with a first name, last name, email
	 * address and postal code fields.
	 * 
	 * @param firstName
	 *            the requested entered first name in the xco_system table
	 * @param lastName
	 *            the requested entered last name in the xco_system table
	 * @param emailAddress
	 *            the requested entered email address in the xco_system table
	 * @param postalCode
	 *            the requested postal code in the xco_system table
	 */
	public static void updateCustomerInfo(String firstName, String lastName,
			String emailAddress, String postalCode) {
		// firstName and lastName must be non-null, because replace is called on them directly.
		String sql = "UPDATE XCO_SYSTEM SET FirstName = '"
				+ firstName.replace("'", "''") + "', LastName = '"
				+ lastName.replace("'", "''") + "', EMailAddress = '"
				+ (emailAddress != null ? emailAddress.replace("'", "''") : null)
				+ "', PostalCode = '"
				+ (postalCode != null ? postalCode.replace("'", "''") : null)
				+ "' WHERE SystemID=1";
		DatabaseHelper.executeSQLQuery(sql);
	}

	/**
	 * Updates all of the customer information fields
	 * 
	 * @param firstName
	 *            the first name of the customer record
	 * @param lastName
	 *            the last name of the customer record
	 * @param emailAddress
	 *            the e-mail address
	 * @param postalCode
	 *            the postal code
	 * @param phoneNumber
	 *            the phone number
	 * @param isParticipantInfoPrivate
	 *            whether the customer info should be shared or not
	 */
	public static void updateAllCustomerInfo(String firstName,
			String lastName, String emailAddress, String postalCode,
			String phoneNumber, boolean isParticipantInfoPrivate) {
		// Any null argument is written as SQL NULL instead of a quoted string.
		String sql = "UPDATE XCO_SYSTEM SET"
				+ (firstName != null ? " FirstName = '"
						+ firstName.replace("'", "''") + "'"
						: " FirstName=NULL")
				+ ","
				+ (lastName != null ? " lastName = '"
						+ lastName.replace("'", "''") + "'" : " lastName=NULL")
				+ ","
				+ (emailAddress != null ? " EMailAddress = '"
						+ emailAddress.replace("'", "''") + "'"
						: " EmailAddress=NULL")
				+ ","
				+ (postalCode != null ? " PostalCode = '"
						+ postalCode.replace("'", "''") + "'"
						: " PostalCode=NULL")
				+ ","
				+ (phoneNumber != null ? " PhoneNumber = '"
						+ phoneNumber.replace("'", "''") + "'"
						: " PhoneNumber=NULL") + "," + " IsParticipantInfoPrivate ="
				+ (isParticipantInfoPrivate ? 1 : 0) + " " + " WHERE SystemID=1";

		DatabaseHelper.executeSQLQuery(sql);
	}

	/**
	 * Updates the html persisted values string.
	 * 
	 * @param persistedValues
	 *            the html that needs to be persisted
	 */
	public static void updateHTMLPersistedValues(String persistedValues) {
		String sql = "UPDATE XCO_SYSTEM SET"
				+ (persistedValues != null ? " HTMLPersistedValues = '"
						+ persistedValues.replace("'", "''") + "'"
						: " HTMLPersistedValues=NULL") + " WHERE SystemID=1";
		DatabaseHelper.executeSQLQuery(sql);
	}

	/**
	 * Updates the current gps relocation values for geofence
	 * 
	 * param longitudeOffset param latitudeOffset
	 */
	public static void updateGPSRelocationOffset(double longitudeOffset,
			double latitudeOffset) {
		// The doubles are written in Java's default decimal form, so 1.5 becomes 1.5 and 0.0001
		// becomes 1.0E-4.
		String sql = "UPDATE XCO_SYSTEM SET GPSRelocationOffsetLongitude="
				+ longitudeOffset + ", GPSRelocationOffsetLatitude="
				+ latitudeOffset + " WHERE SystemID=1";
		DatabaseHelper.executeSQLQuery(sql);
	}

	/**
	 * Updates user values 1 custom field
	 * 
	 * @param userValues1
	 */
	public static void updateUserValues1(String userValues1) {
		String sql = "UPDATE XCO_SYSTEM SET"
				+ (userValues1 != null ? " UserValues1 = '"
						+ userValues1.replace("'", "''") + "'"
						: " UserValues1=NULL") + " WHERE SystemID=1";
		DatabaseHelper.executeSQLQuery(sql);
	}

	/**
	 * Updates user values 2 custom field
	 * 
	 * @param userValues2
	 */
	public static void updateUserValues2(String userValues2) {
		String sql = "UPDATE XCO_SYSTEM SET"
				+ (userValues2 != null ? " UserValues2 = '"
						+ userValues2.replace("'", "''") + "'"
						: " UserValues2=NULL") + " WHERE SystemID=1";
		DatabaseHelper.executeSQLQuery(sql);
	}

	/**
	 * Return the StaticContentServerURL
	 */
	public static String getStaticContentServerURL() {
		return getColumnAsString("StaticContentServerURL");
	}

	/**
	 * Return the DynamicContentServerURL
	 */
	public static String getDynamicContentServerURL() {
		return getColumnAsString("DynamicContentServerURL");
	}

	/**
	 * Return the UploadServerURL
	 */
	public static String getUploadServerURL() {
		return getColumnAsString("UploadServerURL");
	}

	/**
	 * Return the User NickName
	 */
	public static String getNickName() {
		return getColumnAsString("NickName");
	}

	/**
	 * Return the User firstName
	 */
	public static String getFirstName() {
		return getColumnAsString("FirstName");
	}

	/**
	 * Return notificationRevision
	 */
	public static int getNotificationRevision() {
		// This throws if the column is null or not numeric; getColumnAsInt returns 0 in those
		// cases instead.
		return Integer.parseInt(getColumnAsString("NotificationRevision"));
	}

	/**
	 * @brief Gets the string value associated with the supplied columnName
	 *
	 * Returns the string value associated with the supplied columnName or null
	 * if not found. Does NOT handle complex data types (ie: blobs)
	 *
	 * @param columnName
	 * @return the string value associated with the supplied columnName
	 */
	public static String getColumnAsString(String columnName) {
		String resultAsString = null;
		// columnName goes into the SQL unquoted, so it must be a plain column name of XCO_SYSTEM.
		String sql = "SELECT " + columnName + " from XCO_SYSTEM where SystemID=1";
		DictionaryEntry[][] result = DatabaseHelper.get(sql);
		if (result != null && result.length > 0 && result[0][0].value != null) {
			resultAsString = result[0][0].value.toString();
		}
		return resultAsString;
	}

	/**
	 * @brief Gets the integer value associated with the supplied columnName
	 *
	 * Returns the integer value associated with the supplied columnName or 0
	 * if not found or not parseable. Does NOT handle complex data types (ie:
	 * blobs)
	 *
	 * @param columnName
	 * @return the integer value associated with the supplied columnName
	 */
	public static int getColumnAsInt(String columnName) {
		String result = getColumnAsString(columnName);
		int value = 0;
		if (result != null) {
			try {
				// A value that does not parse is logged, and 0 is returned.
				value = Integer.parseInt(result);
			} catch (Exception e) {
				Log.e(TAG, "Parse Integer exception:" + e.getLocalizedMessage());
			}
		}

		return value;
	}

	/**
	 * Updates the nickname column to the value stored in newValue... Does NOT
	 * handle complex data types (ie: blobs)
	 *
	 * @param newValue
	 */
	public static void updateNickName(String newValue) {
		updateStringColumn("NickName", newValue);
	}

	/**
	 * Updates the string value associated with the supplied columnName to the
	 * value stored in newValue... Does NOT handle complex data types (ie:
	 * blobs)
	 *
	 * @param columnName
	 * @param newValue
	 */
	public static void updateStringColumn(String columnName, String newValue) {
		String sql = "";
		// A null newValue writes SQL NULL; any other value is quoted with its single quotes
		// doubled.
		if (newValue == null)
			sql = "UPDATE XCO_SYSTEM SET " + columnName + " = NULL"
					+ " WHERE SystemID = 1";
		else
			sql = "UPDATE XCO_SYSTEM SET " + columnName + " = '"
					+ newValue.replace("'", "''") + "'"
					+ " WHERE SystemID = 1";

		DatabaseHelper.executeSQLQuery(sql);
		// This write, like updateLongColumn and updateNotificationRevisionAndDate, closes the
		// database after running. The other update methods here do not.
		DatabaseHelper.closeDatabase();
	}

	/**
	 * Updates the long value associated with the supplied columnName to the
	 * value stored in newValue... Does NOT handle complex data types (ie:
	 * blobs)
	 * 
	 * @param columnName
	 * @param newValue
	 */
	public static void updateLongColumn(String columnName, long newValue) {
		String sql = "UPDATE XCO_SYSTEM SET " + columnName + " = " + newValue
				+ " WHERE SystemID = 1";
		DatabaseHelper.executeSQLQuery(sql);
		DatabaseHelper.closeDatabase();
	}

	/**
	 * Stores the notification revision together with the current date and
	 * time of the change.
	 *
	 * @param notificationRevision
	 */
	public static void updateNotificationRevisionAndDate(
			int notificationRevision) {
		// The revision and its change time are set in one statement, so they always change
		// together.
		DatabaseHelper.executeSQLQuery("UPDATE XCO_SYSTEM SET "
				+ "NotificationRevision=" + notificationRevision + ", "
				+ "lastNoteRevChangeDateTime='"
				+ SQLDateTimeSupport.getNowDateTimeAsSQLString()
				+ "' WHERE SystemID = 1");

		DatabaseHelper.closeDatabase();
	}
}
