/*
 * Flat, mutable record of a program's settings as public fields, with no methods and no checks.
 * Every field starts at zero, null, false or 0.0 until a caller assigns it. Related values are
 * spread across separate fields rather than grouped: event location, numbered label slots and
 * numbered token pairs. Nothing in the class keeps those fields consistent with one another.
 */
package com.welvelia.business.objects;

public class CProgram {

	public long programID = 0;
	public long organizationID = 0;
	public String targetProgramTitle = null;
	public String targetProgramDescription = null;
	public String doNotChangeList = null;
	public boolean enableSplashPage = false;
	public String targetWelcomeTitle = null;
	public String targetWelcomeDescription = null;
	/**
	 * Both dates are held as strings, so any parsing or range comparison happens wherever these
	 * fields are read.
	 */
	public String effectiveFromDate = null;
	public String effectiveToDate = null;
	public int programType = 0;
	public int cachingType = 0;
	public String targetColorScheme = null;
	public String targetTextColor = null;
	public int defaultBackgroundImageType = 0;
	/**
	 * These are two independent revision counters, both zero until assigned; this class never
	 * compares them or updates either one.
	 */
	public long programRevisionNumber = 0;
	public long oirProgramRevisionNumber = 0;
	public boolean isRental = false;
	public String welcomeImageFN = null;
	public long welcomeGuideID = 0;
	public long overrideTabBarID = 0;
	public boolean isRestrictedProgram = false;
	public String accessCodePromptText = null;
	/**
	 * The prompt text and code sit beside isRestrictedProgram as separate plain strings; nothing
	 * here links the flag to them.
	 */
	public String accessCode = null;
	public int eventType = 0;
	/**
	 * The event position and radius default to 0.0, 0.0 and 0, so an unset location cannot be told
	 * from a real point at those values.
	 */
	public double eventLatitude = 0.0;
	public double eventLongitude = 0.0;
	public int eventAZR = 0;
	public String eventWiFiSSID = null;
	public String eventScheduleData = null;
	public boolean refreshedByCS = false;
	public String customBackgroundImageFN = null;
	public String customTitleBackgroundImageFN = null;
	public boolean isEventInProgress = false;
	public boolean showNonEventIfGPSNotAvail = false;
	public String leagueSDID = null;
	public String homeTeamSDID = null;
	public String watermarkImageFN = null;
	public String guideBackgroundImageFN = null;
	public String photoCollageImageFN = null;
	public String splashImageFN = null;
	public int gpsAccuracyInMeters = 0;
	public int targetMenuStyle = 0;	
	public boolean isParentProgram = false;
	/**
	 * There are four fixed label slots rather than a collection, so a fifth label would need a new
	 * field.
	 */
	public String playerCustomField1Label = null;
	public String playerCustomField2Label = null;
	public String playerCustomField3Label = null;
	public String playerCustomField4Label = null;
	public String shortName = null;
	public int sortOrder = 0;
	
	public String targetProgramSelectionTitle = null;
	public String targetProgramSelectionDescription = null;
	
	public boolean isBackButtonTextBack = false;
	public boolean suppressTitleSubtitleText = false;
	
	public boolean promptForFavorite = false;
	public boolean isFavorite = false;
	public boolean sortProgramsByName = false;
	public String tags = null;
	public boolean startUpInLastProgram = false;
	
	/**
	 * There are four name and value pairs held as parallel fields, and each name matches its value
	 * only by the shared number.
	 */
	public String token1Name = null;
	public String token1Value = null;
	public String token2Name = null;
	public String token2Value = null;
	public String token3Name = null;
	public String token3Value = null;
	public String token4Name = null;
	public String token4Value = null;
	
	public boolean welcomeImageFillsPage = false;
	/**
	 * This is declared double but initialised with the integer literal 0, which Java widens to
	 * 0.0.
	 */
	public double welcomePageTransitionDelay = 0;
	public boolean skipParsingContentForProgram = false;


}
