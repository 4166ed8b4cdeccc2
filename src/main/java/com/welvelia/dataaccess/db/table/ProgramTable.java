/*
 * Persists CProgram rows into the CM_PROGRAM table through the prepared-statement support
 * inherited from DatabaseHelper. The constructor registers the table name, key column,
 * organization ID and three SQL snippets with the helper. insertRow and updateRow store the
 * incoming row in a field, then hand this object to the helper as the PrepStmtSupport that binds
 * the values. bindColumns reads that stored row rather than a parameter, so the field must be set
 * before any helper call that binds. mergeRow combines the two writes into an insert-or-update.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;

public class ProgramTable extends DatabaseHelper implements PrepStmtSupport
{
	/**
	 * Row currently being written. Each insertRow or updateRow call overwrites it, so one instance
	 * carries exactly one row at a time.
	 */
	private CProgram program;
	
	private static final String tableName = "CM_PROGRAM";
	private static final String primaryKeyColumnName = "ProgramID";
	/**
	 * The 66 data columns, without the ID and organization ID, in exactly the order bindColumns
	 * binds them. Adding, removing or moving a column means changing the insert snippet, the
	 * update snippet and bindColumns in step, or values land in the wrong columns.
	 */
	private static final String selectSQLSnippet = "targetProgramTitle, targetProgramDescription, enableSplashPage, targetWelcomeTitle, targetWelcomeDescription, effectiveFromDate, effectiveToDate, type, " +
			"spCachingType, targetColorScheme, targetTextColor, defaultBackgroundImageType, programRevisionNumber, OIR_ProgramRevisionNumber, isRental, welcomeImageFN, welcomeGuideID, overrideTabBarID, " +
			"isRestrictedProgram, accessCodePromptText, accessCode, eventType, eventLatitude, eventLongitude, eventActiveZoneRadius, eventWiFiSSID, eventScheduleData, refreshedByCS, " +
			"customBackgroundImageFN, customTitleBackgroundImageFN, SuppressTitleSubtitleText, DoNotChangeList, IsEventInProgress, ShowNonEventIfGPSNotAvail, LeagueSDID, HomeTeamSDID, " +
			"WatermarkImageFN, GuideBackgroundImageFN, SplashImageFN, GPSAccuracyInMeters, TargetMenuStyle, IsParentProgram, PlayerCustomField1Label, PlayerCustomField2Label, " +
			"PlayerCustomField3Label, PlayerCustomField4Label, SortOrder, ShortName, TargetProgramSelectionTitle, TargetProgramSelectionDescription, IsBackButtonTextBack, PromptForFavorite, " +
			"IsFavorite, SortProgramsByName, Tags, StartUpInLastProgram, token1Name, token1Value, token2Name, token2Value, token3Name, token3Value, token4Name, token4Value, WelcomeImageFillsPage,WelcomePageTransitionDelay";
	
	/**
	 * Column list plus 68 placeholders (six groups of ten and one of eight). The ID and
	 * organization ID come first, then the same 66 data columns as the select snippet, so
	 * placeholder positions 3 to 68 line up with bindColumns.
	 */
	private static final String insertSQLSnippet = "(programID, organizationID, targetProgramTitle, targetProgramDescription, enableSplashPage, targetWelcomeTitle, targetWelcomeDescription, " +
			"effectiveFromDate, effectiveToDate, type, spCachingType, targetColorScheme, targetTextColor, defaultBackgroundImageType, programRevisionNumber,  OIR_ProgramRevisionNumber, " +
			"isRental, welcomeImageFN, welcomeGuideID, overrideTabBarID, isRestrictedProgram, accessCodePromptText, accessCode, eventType, eventLatitude, eventLongitude, eventActiveZoneRadius, " +
			"eventWiFiSSID, eventScheduleData, refreshedByCS, customBackgroundImageFN, customTitleBackgroundImageFN,  SuppressTitleSubtitleText, DoNotChangeList, IsEventInProgress, " +
			"ShowNonEventIfGPSNotAvail,LeagueSDID, HomeTeamSDID, WatermarkImageFN, GuideBackgroundImageFN, SplashImageFN,  GPSAccuracyInMeters, TargetMenuStyle, IsParentProgram, " +
			"PlayerCustomField1Label, PlayerCustomField2Label, PlayerCustomField3Label, PlayerCustomField4Label, SortOrder, ShortName, TargetProgramSelectionTitle, " +
			"TargetProgramSelectionDescription, IsBackButtonTextBack, PromptForFavorite, IsFavorite, SortProgramsByName, Tags, StartUpInLastProgram, token1Name, token1Value, token2Name, token2Value, " +
			"token3Name, token3Value, token4Name, token4Value, WelcomeImageFillsPage, WelcomePageTransitionDelay) values(?,?,?,?,?,?,?,?,?,?,  ?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?, " +
			"?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?,  ?,?,?,?,?,?,?,? )";
	
	/**
	 * SET list of the same 66 data columns with no WHERE clause; the key value reaches the helper
	 * separately, through updateRowByPKID.
	 */
	private static final String updateSQLSnippet = "targetProgramTitle=?, targetProgramDescription=?, enableSplashPage=?, targetWelcomeTitle=?, targetWelcomeDescription=?, effectiveFromDate=?, effectiveToDate=?, " +
		"type=?, spCachingType=?, targetColorScheme=?, targetTextColor=?, defaultBackgroundImageType=?, programRevisionNumber=?,  OIR_ProgramRevisionNumber=?, isRental=?, welcomeImageFN=?, welcomeGuideID=?, " +
		"overrideTabBarID=?, isRestrictedProgram=?, accessCodePromptText=?, accessCode=?, eventType=?, eventLatitude=?, eventLongitude=?, eventActiveZoneRadius=?, eventWiFiSSID=?, eventScheduleData=?, " +
		"refreshedByCS=?, customBackgroundImageFN=?, customTitleBackgroundImageFN=?,  SuppressTitleSubtitleText=?, DoNotChangeList=?, IsEventInProgress=?, ShowNonEventIfGPSNotAvail=?,  LeagueSDID=?, " +
		"HomeTeamSDID=?, WatermarkImageFN=?, GuideBackgroundImageFN=?, SplashImageFN=?, GPSAccuracyInMeters=?, TargetMenuStyle=?, IsParentProgram=?, PlayerCustomField1Label=?, " +
		"PlayerCustomField2Label=?, PlayerCustomField3Label=?, PlayerCustomField4Label=?, SortOrder=?, ShortName=?, TargetProgramSelectionTitle=?, TargetProgramSelectionDescription=?, " +
		"IsBackButtonTextBack=?, PromptForFavorite=?, IsFavorite=?, SortProgramsByName=?, Tags=?, StartUpInLastProgram=?, token1Name=?, token1Value=?, token2Name=?, token2Value=?, token3Name=?, " +
		"token3Value=?, token4Name=?, token4Value=?, WelcomeImageFillsPage=?, WelcomePageTransitionDelay=?";
	
		public ProgramTable(Context context)
		{
			super(context);
			// The organization ID is read from the application settings once, when the table
			// object is built, and passed by value together with the table name, key column and
			// snippets.
			super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(),tableName,primaryKeyColumnName,selectSQLSnippet,insertSQLSnippet,updateSQLSnippet);
		}
	
		public boolean mergeRow(CProgram row)
		{
			// Tries the insert first. Because || short-circuits, the update runs only when
			// insertRow returns a negative value. Returns true if either write reports success,
			// and false when the insert fails and the update changes zero rows.
			return ((insertRow(row) >= 0) || (updateRow(row) > 0));
		}
	
		public long insertRow(CProgram row)
		{
			// The row must be stored before the helper call, because bindColumns reads
			// this.program when the helper binds the statement.
			this.program = row;
			// Insert takes the new row's ID from the inherited primaryKeyID field, whereas
			// updateRow passes the ID to the helper as an argument instead.
			this.primaryKeyID = this.program.programID;
			return super.insertRow(this);
		}
	
		public int updateRow(CProgram row)
		{
			this.program = row;
			// Returns the helper's count unchanged; mergeRow treats any value above zero as a
			// successful update.
			return super.updateRowByPKID(this, this.program.programID);
		}
	
		/**
		* Binds the program's columns in snippet order starting at positionIn and returns the next free position.
		*/
		@Override
		public int bindColumns(SQLiteStatement binder, int positionIn)
		{
			// Each bind uses the current position and then advances it by one, so the method
			// returns positionIn plus 66. With the insert snippet, whose first two placeholders
			// are the ID and organization ID, starting at 3 fills positions 3 to 68 and returns
			// 69. With the update snippet, starting at 1 fills 1 to 66 and returns 67.
			int position = positionIn;
	
			super.bindString(position++, binder, this.program.targetProgramTitle);
			super.bindString(position++, binder, this.program.targetProgramDescription);
			super.bindBoolean(position++, binder, this.program.enableSplashPage);
			super.bindString(position++, binder, this.program.targetWelcomeTitle);
			super.bindString(position++, binder, this.program.targetWelcomeDescription);
			// The effective dates are bound as strings, exactly as held in the CProgram, with no
			// conversion here.
			super.bindString(position++, binder, this.program.effectiveFromDate);
			super.bindString(position++, binder, this.program.effectiveToDate);
			// Some fields are named differently from their columns: programType fills type and
			// cachingType fills spCachingType.
			super.bindInt(position++, binder, this.program.programType);
			super.bindInt(position++, binder, this.program.cachingType);
			super.bindString(position++, binder, this.program.targetColorScheme);
			super.bindString(position++, binder, this.program.targetTextColor);
			super.bindInt(position++, binder, this.program.defaultBackgroundImageType);
			// Both revision numbers are bound as long values, unlike the int-typed numeric fields
			// around them.
			super.bindLong(position++, binder, this.program.programRevisionNumber);
			super.bindLong(position++, binder, this.program.oirProgramRevisionNumber);
			super.bindBoolean(position++, binder, this.program.isRental);
			super.bindString(position++, binder, this.program.welcomeImageFN);
			super.bindID(position++, binder, this.program.welcomeGuideID);
			super.bindID(position++, binder, this.program.overrideTabBarID);
			super.bindBoolean(position++, binder, this.program.isRestrictedProgram);
			super.bindString(position++, binder, this.program.accessCodePromptText);
			super.bindString(position++, binder, this.program.accessCode);
			super.bindInt(position++, binder, this.program.eventType);
			// The coordinates are bound as doubles and must stay in latitude-then-longitude order
			// to match the snippets.
			super.bindDouble(position++, binder, this.program.eventLatitude);
			super.bindDouble(position++, binder, this.program.eventLongitude);
			// eventAZR fills the eventActiveZoneRadius column and is bound as an int.
			super.bindInt(position++, binder, this.program.eventAZR);
			super.bindString(position++, binder, this.program.eventWiFiSSID);
			super.bindString(position++, binder, this.program.eventScheduleData);
			super.bindBoolean(position++, binder, this.program.refreshedByCS);
			super.bindString(position++, binder, this.program.customBackgroundImageFN);
			super.bindString(position++, binder, this.program.customTitleBackgroundImageFN);
			super.bindBoolean(position++, binder, this.program.suppressTitleSubtitleText);
			super.bindString(position++, binder, this.program.doNotChangeList);
			super.bindBoolean(position++, binder, this.program.isEventInProgress);
			super.bindBoolean(position++, binder, this.program.showNonEventIfGPSNotAvail);
			super.bindString(position++, binder, this.program.leagueSDID);
			super.bindString(position++, binder, this.program.homeTeamSDID);
			super.bindString(position++, binder, this.program.watermarkImageFN);
			super.bindString(position++, binder, this.program.guideBackgroundImageFN);
			super.bindString(position++, binder, this.program.splashImageFN);
			super.bindInt(position++, binder, this.program.gpsAccuracyInMeters);
			super.bindInt(position++, binder, this.program.targetMenuStyle);
			super.bindBoolean(position++, binder, this.program.isParentProgram);
			super.bindString(position++, binder, this.program.playerCustomField1Label);
			super.bindString(position++, binder, this.program.playerCustomField2Label);
			super.bindString(position++, binder, this.program.playerCustomField3Label);
			super.bindString(position++, binder, this.program.playerCustomField4Label);
			super.bindInt(position++, binder, this.program.sortOrder);
			super.bindString(position++, binder, this.program.shortName);
			super.bindString(position++, binder, this.program.targetProgramSelectionTitle);
			super.bindString(position++, binder, this.program.targetProgramSelectionDescription);
			super.bindBoolean(position++, binder, this.program.isBackButtonTextBack);
			super.bindBoolean(position++, binder, this.program.promptForFavorite);
			super.bindBoolean(position++, binder, this.program.isFavorite);
			super.bindBoolean(position++, binder, this.program.sortProgramsByName);
			super.bindString(position++, binder, this.program.tags);
			super.bindBoolean(position++, binder, this.program.startUpInLastProgram);
			super.bindString(position++, binder, this.program.token1Name);
			super.bindString(position++, binder, this.program.token1Value);
			super.bindString(position++, binder, this.program.token2Name);
			super.bindString(position++, binder, this.program.token2Value);
			super.bindString(position++, binder, this.program.token3Name);
			super.bindString(position++, binder, this.program.token3Value);
			super.bindString(position++, binder, this.program.token4Name);
			super.bindString(position++, binder, this.program.token4Value);
			super.bindBoolean(position++, binder, this.program.welcomeImageFillsPage);
			// This is the last column in all three snippets. Any new column must take the same
			// position in every snippet and in this bind sequence.
			super.bindDouble(position++, binder, this.program.welcomePageTransitionDelay);
			
			return position;
		}
}
