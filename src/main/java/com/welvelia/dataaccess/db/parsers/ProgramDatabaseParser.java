/*
 * Turns a stream of name/value callbacks into CProgram records. characters creates the current
 * record if needed and hands each non-null value to parse, which sets the matching field. parse
 * either converts the value through the inherited value2Long, value2Int, value2Double or
 * value2Boolean helpers or keeps its string form. endElement appends the finished record to
 * myVector when the superclass holds one, otherwise to the shared CApplicationData.mProgramVector,
 * and then drops the reference. The next characters call therefore starts a new CProgram, so all
 * of a record's fields must arrive before its endElement.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

//========================================================================================
public class ProgramDatabaseParser extends DictionaryParser
//========================================================================================
{
    /**
     * The record being filled; it is null between endElement and the next characters call.
     */
    private CProgram program = new CProgram();

    /**
     * Takes only the dictionary table; no result vector is handed to the superclass by this form.
     */
    public ProgramDatabaseParser(DictionaryEntry[][] dictionary)
    {
        super(dictionary);
    }

    // constructor
    public ProgramDatabaseParser(DictionaryEntry[][] dictionary, Vector<CProgram> rVector)
    {
        // Passes the caller's vector to DictionaryParser together with the dictionary. endElement
        // appends to the inherited myVector whenever it is non-null, instead of to the shared
        // application list.
        super(dictionary, rVector);
    }

    // characters
    public void characters(String name, Object value)
    {
        // Recreates the record after endElement has cleared it, so the first field of each new
        // record lands in a new object rather than in the one already stored.
        if (program == null)
            program = new CProgram();

        // A null value is never converted: the field keeps whatever it held before. Only non-null
        // values reach parse, so the value2 helpers never see null from this path.
        if (value != null)
            parse(name, value);
    }

    //========================================================================================
    private void parse(String name, Object value)
    //========================================================================================
    {
        // This is a chain of case-insensitive comparisons; the first matching key wins and
        // unmatched names are silently dropped. For example, "ENABLESPLASHPAGE" reaches the
        // EnableSplashPage branch and is converted by value2Boolean. Some keys differ from their
        // fields: Type fills programType, SPCachingType fills cachingType, EventActiveZoneRadius
        // fills eventAZR and OIR_ProgramRevisionNumber fills oirProgramRevisionNumber.
        // EventLatitude, EventLongitude and WelcomePageTransitionDelay become doubles.
        // EffectiveFromDate, EffectiveToDate, colour schemes and schedule data are kept as raw
        // text with no date or format parsing.
        if (name.equalsIgnoreCase("ProgramID")) // ProgramID
            program.programID = value2Long(value);
        else if (name.equalsIgnoreCase("OrganizationID")) // OrganizationID
            program.organizationID = value2Long(value);
        else if (name.equalsIgnoreCase("TargetProgramTitle")) // TargetProgramTitle
            program.targetProgramTitle = value.toString();
        else if (name.equalsIgnoreCase("TargetProgramDescription")) // TargetProgramDescription
            program.targetProgramDescription = value.toString();
        else if (name.equalsIgnoreCase("DoNotChangeList")) // DoNotChangeList
            program.doNotChangeList = value.toString();
        else if (name.equalsIgnoreCase("EnableSplashPage")) // EnableSplashPage
            program.enableSplashPage = value2Boolean(value);
        else if (name.equalsIgnoreCase("TargetWelcomeTitle")) // TargetWelcomeTitle
            program.targetWelcomeTitle = value.toString();
        else if (name.equalsIgnoreCase("TargetWelcomeDescription")) // TargetWelcomeDescription
            program.targetWelcomeDescription = value.toString();
        else if (name.equalsIgnoreCase("EffectiveFromDate")) // EffectiveFromDate
            program.effectiveFromDate = value.toString();
        else if (name.equalsIgnoreCase("EffectiveToDate")) // EffectiveToDate
            program.effectiveToDate = value.toString();
        else if (name.equalsIgnoreCase("Type")) // Type
            program.programType = value2Int(value);
        else if (name.equalsIgnoreCase("SPCachingType")) // SPCachingType
            program.cachingType = value2Int(value);
        else if (name.equalsIgnoreCase("TargetColorScheme")) // TargetColorScheme
            program.targetColorScheme = value.toString();
        else if (name.equalsIgnoreCase("TargetTextColor")) // TargetTextColor
            program.targetTextColor = value.toString();
        else if (name.equalsIgnoreCase("DefaultBackgroundImageType")) // DefaultBackgroundImageType
            program.defaultBackgroundImageType = value2Int(value);
        else if (name.equalsIgnoreCase("ProgramRevisionNumber")) // ProgramRevisionNumber
            program.programRevisionNumber = value2Long(value);
        else if (name.equalsIgnoreCase("OIR_ProgramRevisionNumber")) // OIR_ProgramRevisionNumber
            program.oirProgramRevisionNumber = value2Long(value);
        else if (name.equalsIgnoreCase("IsRental")) // IsRental
            program.isRental = value2Boolean(value);
        else if (name.equalsIgnoreCase("WelcomeImageFN")) // WelcomeImageFN
            program.welcomeImageFN = value.toString();
        else if (name.equalsIgnoreCase("WelcomeGuideID")) // WelcomeGuideID
            program.welcomeGuideID = value2Long(value);
        else if (name.equalsIgnoreCase("OverrideTabBarID")) // OverrideTabBarID
            program.overrideTabBarID = value2Long(value);
        else if (name.equalsIgnoreCase("IsRestrictedProgram")) // IsRestrictedProgram
            program.isRestrictedProgram = value2Boolean(value);
        else if (name.equalsIgnoreCase("AccessCodePromptText")) // AccessCodePromptText
            program.accessCodePromptText = value.toString();
        else if (name.equalsIgnoreCase("accessCode")) // accessCode
            program.accessCode = value.toString();
        else if (name.equalsIgnoreCase("EventType")) // EventType
            program.eventType = value2Int(value);
        else if (name.equalsIgnoreCase("EventLatitude")) // EventLatitude
            program.eventLatitude = value2Double(value);
        else if (name.equalsIgnoreCase("EventLongitude")) // EventLongitude
            program.eventLongitude = value2Double(value);
        else if (name.equalsIgnoreCase("EventActiveZoneRadius")) // EventActiveZoneRadius
            program.eventAZR = value2Int(value);
        else if (name.equalsIgnoreCase("EventWiFiSSID")) // EventWiFiSSID
            program.eventWiFiSSID = value.toString();
        else if (name.equalsIgnoreCase("EventScheduleData")) // EventScheduleData
            program.eventScheduleData = value.toString();
        else if (name.equalsIgnoreCase("RefreshedByCS")) // RefreshedByCS
            program.refreshedByCS = value2Boolean(value);
        else if (name.equalsIgnoreCase("CustomBackgroundImageFN")) // CustomBackgroundImageFN
            program.customBackgroundImageFN = value.toString();
        else if (name.equalsIgnoreCase("CustomTitleBackgroundImageFN")) // CustomTitleBackgroundImageFN
            program.customTitleBackgroundImageFN = value.toString();
        else if (name.equalsIgnoreCase("SuppressTitleSubtitleText")) // SuppressTitleSubtitleText
            program.suppressTitleSubtitleText = value2Boolean(value);
        else if (name.equalsIgnoreCase("IsEventInProgress")) // IsEventInProgress
            program.isEventInProgress = value2Boolean(value);
        else if (name.equalsIgnoreCase("ShowNonEventIfGPSNotAvail")) // ShowNonEventIfGPSNotAvail
            program.showNonEventIfGPSNotAvail = value2Boolean(value);
        else if (name.equalsIgnoreCase("LeagueSDID")) // LeagueSDID
            program.leagueSDID = value.toString();
        else if (name.equalsIgnoreCase("HomeTeamSDID")) // HomeTeamSDID
            program.homeTeamSDID = value.toString();
        else if (name.equalsIgnoreCase("WatermarkImageFN")) // WatermarkImageFN
            program.watermarkImageFN = value.toString();
        else if (name.equalsIgnoreCase("GuideBackgroundImageFN")) // GuideBackgroundImageFN
            program.guideBackgroundImageFN = value.toString();
        else if (name.equalsIgnoreCase("SplashImageID")) // SplashImageID
            program.splashImageFN = value.toString();
        else if (name.equalsIgnoreCase("GPSAccuracyInMeters")) // GPSAccuracyInMeters
            program.gpsAccuracyInMeters = value2Int(value);
        else if (name.equalsIgnoreCase("TargetMenuStyle")) // TargetMenuStyle
            program.targetMenuStyle = value2Int(value);
        else if (name.equalsIgnoreCase("IsParentProgram")) // IsParentProgram
            program.isParentProgram = value2Boolean(value);
        else if (name.equalsIgnoreCase("PlayerCustomField1Label")) // PlayerCustomField1Label
            program.playerCustomField1Label = value.toString();
        else if (name.equalsIgnoreCase("PlayerCustomField2Label")) // PlayerCustomField2Label
            program.playerCustomField2Label = value.toString();
        else if (name.equalsIgnoreCase("PlayerCustomField3Label")) // PlayerCustomField3Label
            program.playerCustomField3Label = value.toString();
        else if (name.equalsIgnoreCase("PlayerCustomField4Label")) // PlayerCustomField4Label
            program.playerCustomField4Label = value.toString();
        else if (name.equalsIgnoreCase("shortName")) // shortName
            program.shortName = value.toString();
        else if (name.equalsIgnoreCase("sortOrder")) // sortOrder
            program.sortOrder = value2Int(value);
        else if (name.equalsIgnoreCase("TargetProgramSelectionTitle")) // TargetProgramSelectionTitle
            program.targetProgramSelectionTitle = value.toString();
        else if (name.equalsIgnoreCase("TargetProgramSelectionDescription")) // TargetProgramSelectionDescription
            program.targetProgramSelectionDescription = value.toString();
        else if (name.equalsIgnoreCase("IsBackButtonTextBack")) // IsBackButtonTextBack
            program.isBackButtonTextBack = value2Boolean(value);
        else if (name.equalsIgnoreCase("PromptForFavorite")) // PromptForFavorite
            program.promptForFavorite = value2Boolean(value);
        else if (name.equalsIgnoreCase("isFavorite")) // isFavorite
            program.isFavorite = value2Boolean(value);
        else if (name.equalsIgnoreCase("SortProgramsByName")) // SortProgramsByName
            program.sortProgramsByName = value2Boolean(value);
        else if (name.equalsIgnoreCase("Tags")) // Tags
            program.tags = value.toString();
        else if (name.equalsIgnoreCase("StartUpInLastProgram")) // StartUpInLastProgram
            program.startUpInLastProgram = value2Boolean(value);
        else if (name.equalsIgnoreCase("Token1Name")) // Token1Name
            program.token1Name = value.toString();
        else if (name.equalsIgnoreCase("Token1Value")) // Token1Value
            program.token1Value = value.toString();
        else if (name.equalsIgnoreCase("Token2Name")) // Token2Name
            program.token2Name = value.toString();
        else if (name.equalsIgnoreCase("Token2Value")) // Token2Value
            program.token2Value = value.toString();
        else if (name.equalsIgnoreCase("Token3Name")) // Token3Name
            program.token3Name = value.toString();
        else if (name.equalsIgnoreCase("Token3Value")) // Token3Value
            program.token3Value = value.toString();
        else if (name.equalsIgnoreCase("Token4Name")) // Token4Name
            program.token4Name = value.toString();
        else if (name.equalsIgnoreCase("Token4Value")) // Token4Value
            program.token4Value = value.toString();
        else if (name.equalsIgnoreCase("WelcomeImageFillsPage")) // WelcomeImageFillsPage
            program.welcomeImageFillsPage = value2Boolean(value);
        else if (name.equalsIgnoreCase("WelcomePageTransitionDelay")) // WelcomePageTransitionDelay
            program.welcomePageTransitionDelay = value2Double(value);
    }

    // endElement
    public void endElement()
    {
        // Chooses the destination. It uses the parser's own vector if one is set, otherwise the
        // process-wide CApplicationData list. Parsing without a vector therefore adds to whatever
        // programs are already held there rather than replacing them.
        if(myVector==null){
            // Fetched once, so the singleton lookup happens a single time per committed record.
            CApplicationData appData = CApplicationData.getInstance();
            // Created on demand the first time a program is committed while the shared list is
            // still null.
            if(appData.mProgramVector==null)
            {
                appData.mProgramVector = new Vector<CProgram>();
            }
            // No duplicate check is made, so committing two records with the same ProgramID stores
            // two separate entries.
            appData.mProgramVector.addElement(program);
        }else
            myVector.addElement(program);

        // Cleared rather than reused, so later fields can never change the stored object;
        // characters builds the next one.
        program = null;
    }

    // exception
    public void exception(Exception e)
    {
        // Only logs the message under the class-name tag. Nothing is rethrown or recorded on the
        // record, so a failed parse is visible only in the log.
        Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
    }

}
