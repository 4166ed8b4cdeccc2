/*
 * Fills a CXCOSystem object from database rows supplied as DictionaryEntry arrays. characters
 * creates the object under construction on demand and, for each non-null value, stores it in the
 * field whose name matches the key. It converts with value2Long, value2Int or value2Boolean, or
 * keeps the text from toString. endElement appends the finished object to myVector and resets it;
 * unlike the tour parser there is no fallback list, so when myVector is null the object is
 * discarded. exception only logs the message.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CXCOSystem;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class XCOSystemDatabaseParser extends DictionaryParser
{
    /**
     * Object for the row in progress; it persists across characters calls until endElement clears
     * it, so every key seen before that call lands in the same object.
     */
    private CXCOSystem xcoSystem;
    
    public XCOSystemDatabaseParser( DictionaryEntry[][] datasource )
    {
        super( datasource );
    }
    
    public XCOSystemDatabaseParser( DictionaryEntry[][] datasource, Vector<CXCOSystem> vector )
    {
        super( datasource, vector );
    }

    @Override
    public void characters( String key, Object value ) throws NullPointerException 
    {      
        // Creating the object before the null-value check means even a key with a null value
        // starts a new object, leaving its fields at whatever CXCOSystem sets by default.
        if ( xcoSystem == null )
        {
            xcoSystem = new CXCOSystem();
        }
        
        // Null values are skipped, so the matching field keeps its previous value instead of being
        // set to null or to a converted default.
        if ( value != null )
        {
            parse( key, value );
        }
    }
    
    /**
     * Dispatches on the column name with case-insensitive matching, so each branch stores exactly
     * one field, and an unknown key falls through every branch without effect. A null key throws
     * NullPointerException at the first comparison.
     */
    private void parse( String key, Object value )
    {
        // --------- start attribute parsing ---------
        if ( key.equalsIgnoreCase("SystemID") )
        { 
            // ID columns go through value2Long, while flags and small counters use value2Boolean
            // and value2Int; every other column is kept as text.
            xcoSystem.systemID = value2Long( value );
        }
        else if ( key.equalsIgnoreCase("DBSchemaVersion") )
        { 
            xcoSystem.dbSchemaVersion = value.toString();
        }
        else if ( key.equalsIgnoreCase("ASOverrideOrganizationID") )
        { 
            xcoSystem.asOverrideOrganizationID = value2Long( value );
        }
        else if ( key.equalsIgnoreCase("ASOverrideAppType") )
        { 
            xcoSystem.asOverrideAppType = value.toString();
        }
        else if ( key.equalsIgnoreCase("ASOverrideAppKey") )
        { 
            xcoSystem.asOverrideAppKey = value.toString();
        }
        else if ( key.equalsIgnoreCase("MediaOnDemandServerURL") )
        { 
            xcoSystem.mediaOnDemandServerURL = value.toString();
        }
        else if ( key.equalsIgnoreCase("MovieDownloadDefinition") )
        { 
            xcoSystem.movieDownloadDefinition = value2Int( value );
        }
        else if ( key.equalsIgnoreCase("RefreshOnEveryRestart") )
        { 
            xcoSystem.refreshOnEveryRestart = value2Boolean( value );
        }
        else if ( key.equalsIgnoreCase("asOverrideServerURL") )
        { 
            xcoSystem.asOverrideServerURL = value.toString();
        }
        else if ( key.equalsIgnoreCase("GPSLocationOptInState") )
        { 
            xcoSystem.gpsLocationOptInState = value2Int( value );
        }
        else if ( key.equalsIgnoreCase("TwitterUserName") )
        { 
            xcoSystem.twitterUserName = value.toString();
        }
        else if ( key.equalsIgnoreCase("TwitterAuthToken") )
        { 
            xcoSystem.twitterAuthToken = value.toString();
        }
        else if ( key.equalsIgnoreCase("FacebookUserName") )
        { 
            xcoSystem.facebookUserName = value.toString();
        }
        else if ( key.equalsIgnoreCase("FacebookAuthToken") )
        { 
            xcoSystem.facebookAuthToken = value.toString();
        }
        else if ( key.equalsIgnoreCase("GameCalLastRefreshDateTime") )
        { 
            // Date and time columns like this one are stored as the raw text of the value, with no
            // parsing into a date type.
            xcoSystem.gameCalLastRefreshDateTime = value.toString();
        }
        else if ( key.equalsIgnoreCase("StaticContentServerURL") )
        { 
            xcoSystem.staticContentServerURL = value.toString();
        }
        else if ( key.equalsIgnoreCase("DynamicContentServerURL") )
        { 
            xcoSystem.dynamicContentServerURL = value.toString();
        }
        else if ( key.equalsIgnoreCase("LastRefreshDateTime") )
        { 
            xcoSystem.lastRefreshDateTime = value.toString();
        }
        else if ( key.equalsIgnoreCase("FirstName") )
        { 
            xcoSystem.firstName = value.toString();
        }
        else if ( key.equalsIgnoreCase("LastName") )
        { 
            xcoSystem.lastName = value.toString();
        }
        else if ( key.equalsIgnoreCase("NickName") )
        { 
            xcoSystem.nickName = value.toString();
        }
        else if ( key.equalsIgnoreCase("EmailAddress") )
        { 
            xcoSystem.emailAddress = value.toString();
        }
        else if ( key.equalsIgnoreCase("PostalCode") )
        { 
            xcoSystem.postalCode = value.toString();
        }
        else if ( key.equalsIgnoreCase("OtherField1") )
        { 
            xcoSystem.otherField1 = value.toString();
        }
        else if ( key.equalsIgnoreCase("OtherField2") )
        { 
            xcoSystem.otherField2 = value.toString();
        }
        else if ( key.equalsIgnoreCase("IsParticipantInfoPrivate") )
        { 
            xcoSystem.isParticipantInfoPrivate = value2Boolean( value );
        }
        else if ( key.equalsIgnoreCase("LangLocale") )
        { 
            xcoSystem.langLocale = value.toString();
        }
        else if ( key.equalsIgnoreCase("AvailableLangLocales") )
        { 
            xcoSystem.availableLangLocales = value.toString();
        }
        else if ( key.equalsIgnoreCase("StartUpProgramID") )
        { 
            xcoSystem.startUpProgramID = value2Long( value );
        }
        else if ( key.equalsIgnoreCase("IsNewInstall") )
        { 
            xcoSystem.isNewInstall = value2Boolean( value );
        }
        else if ( key.equalsIgnoreCase("InstallDateInSecs") )
        { 
            // The install time is converted to a long through value2Long, unlike the text-valued
            // date columns.
            xcoSystem.installDateInSecs = value2Long( value );
        }
        else if ( key.equalsIgnoreCase("C2DMRegistrationID") )
        { 
            xcoSystem.c2dmRegistrationID = value.toString();
        }
        else if ( key.equalsIgnoreCase("IsUserRegistered") )
        { 
            xcoSystem.isUserRegistered = value2Boolean( value );
        }
        else if ( key.equalsIgnoreCase("RegisteredParticipantLastRefreshDateTime") )
        { 
            xcoSystem.registeredParticipantLastRefreshDateTime = value.toString();
        }
        else if ( key.equalsIgnoreCase("NotificationRevision") )
        { 
            xcoSystem.notificationRevision = value2Int( value );
        }
        else if ( key.equalsIgnoreCase("LastNoteRevChangedDateTime") )
        { 
            xcoSystem.lastNoteRevChangedDateTime = value.toString();
        }
        else if ( key.equalsIgnoreCase("RefreshIntervalInSecs") )
        { 
            xcoSystem.refreshIntervalInSecs = value2Int( value );
        }
        else if ( key.equalsIgnoreCase("ActiveStoreID") )
        { 
            xcoSystem.activeStoreID = value2Long( value );
        }
        else if ( key.equalsIgnoreCase("IsOptionSelected") )
        { 
            xcoSystem.isOptionSelected = value2Boolean( value );
        }
        else if ( key.equalsIgnoreCase("CS2Directories") )
        { 
            xcoSystem.cs2Directories = value.toString();
        }
        else if ( key.equalsIgnoreCase("RentalSessionSeqNum") )
        { 
            xcoSystem.rentalSessionSeqNum = value2Int( value );
        }
        else if ( key.equalsIgnoreCase("ActiveRentalSessionID") )
        { 
            xcoSystem.activeRentalSessionID = value.toString();
        }
        else if ( key.equalsIgnoreCase("RentalDeviceName") )
        { 
            xcoSystem.rentalDeviceName = value.toString();
        }
        else if ( key.equalsIgnoreCase("OverrideDisableSettingsPage") )
        { 
            xcoSystem.overrideDisableSettingsPage = value2Boolean( value );
        }
    }
    
    @Override
    public void endElement()
    {
        // Without a target vector nothing retains the object, so its parsed values are lost when
        // the field is reset below.
        if ( myVector != null )
        {
            myVector.addElement( xcoSystem );
        }
        
        // Resetting ensures the next row's values do not leak into the object just handed off.
        xcoSystem = null;
    }

    @Override
    public void exception( Exception e ) 
    {
        // Only the exception message is logged; the object in progress is not reset here.
        Log.e( getClass().getName(), "Parse exception:" + e.getMessage() );
    }
}
