/*
 * Mutable record of device-wide settings and user state in public fields, with no methods or
 * validation. It groups server addresses, override values, refresh timestamps, profile and social
 * fields, notification counters, store selection and rental state. Every field starts at zero,
 * null or false until a caller assigns it.
 */
package com.welvelia.business.objects;

public class CXCOSystem {
	// [xcosystem]
	public long systemID = 0;
	public String dbSchemaVersion = null;
	/**
	 * The asOverride fields default to 0 or null; this class does not decide when an override
	 * applies.
	 */
	public long asOverrideOrganizationID = 0;
	public String asOverrideAppType = null;
	public String asOverrideAppKey = null;
	public String mediaOnDemandServerURL = null;
	public int movieDownloadDefinition = 0;
	public boolean refreshOnEveryRestart = false;
	public String asOverrideServerURL = null;
	public int gpsLocationOptInState = 0;
	/**
	 * Account names and tokens are kept as plain strings, like the other fields.
	 */
	public String twitterUserName = null;
	public String twitterAuthToken = null;
	public String facebookUserName = null;
	public String facebookAuthToken = null;
	/**
	 * Refresh timestamps are strings, so any parsing, formatting and comparison are left to the
	 * code that reads them.
	 */
	public String gameCalLastRefreshDateTime = null;
	public String staticContentServerURL = null;
	public String dynamicContentServerURL = null;
	public String lastRefreshDateTime = null;
	public String firstName = null;
	public String lastName = null;
	public String nickName = null;
	public String emailAddress = null;
	public String postalCode = null;
	public String otherField1 = null;
	public String otherField2 = null;
	public boolean isParticipantInfoPrivate = false;
	public String langLocale = null;
	public String availableLangLocales = null;
	// Android specific
	public long startUpProgramID = 0;
	public boolean isNewInstall = false;
	/**
	 * This is a long, so a seconds count fits well past the int range.
	 */
	public long installDateInSecs = 0;
	public String c2dmRegistrationID = null;

	// notifications
	public boolean isUserRegistered = false;
	public String registeredParticipantLastRefreshDateTime = null;
	public int notificationRevision = 0;
	public String lastNoteRevChangedDateTime = null;
	/**
	 * This is an int in seconds, defaulting to 0; this class sets no lower or upper bound on it.
	 */
	public int refreshIntervalInSecs = 0;
	
	//store selection
	public long activeStoreID = 0;
	
	// CloudStore Locater (specific)
	public boolean isOptionSelected = false;
	// CloudStore 2 (specific)
	public String cs2Directories = null;
	// Rental properties
	public int rentalSessionSeqNum = 0;
	public String activeRentalSessionID = null;
	public String rentalDeviceName = null;
	public boolean overrideDisableSettingsPage = false;
}
