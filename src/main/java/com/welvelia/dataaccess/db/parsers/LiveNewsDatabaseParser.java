/*
 * Builds CLiveNews records from dictionary entries and appends each finished one to myVector.
 * characters creates the record on demand and fills the field whose column name matches, ignoring
 * case. endElement appends the record and clears the reference so the next row starts fresh.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CLiveNews;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class LiveNewsDatabaseParser extends DictionaryParser {
    @SuppressWarnings("unused")
    private static final String TAG = LiveNewsDatabaseParser.class.getSimpleName();

    /**
     * Starts null, so the first characters call creates the record, and an endElement before any
     * characters call would append null.
     */
    private CLiveNews liveNews = null;

    public LiveNewsDatabaseParser(DictionaryEntry[][] my_datasource, Vector<CLiveNews> my_vector) {
        super(my_datasource, my_vector);
    }

    @Override
    public void characters(String localName, Object value)
            throws NullPointerException {
        if (liveNews == null) {
            liveNews = new CLiveNews();
        }
        // Null values are skipped, leaving that field at its CLiveNews default.
        if (value != null) {
            parse(localName, value);
        }
    }

    /**
     * Unknown column names fall through every branch and are ignored; LiveDateTime and WebPageURL
     * are stored as their toString text.
     */
    private void parse(String localName, Object value) {
        if (localName.equalsIgnoreCase("LiveNewsID"))
            liveNews.liveNewsID = value2Long(value);
        else if (localName.equalsIgnoreCase("OrganizationID"))
            liveNews.organizationID = value2Long(value);
        else if (localName.equalsIgnoreCase("TargetTitle"))
            liveNews.targetTitle = value.toString();
        else if (localName.equalsIgnoreCase("TargetDescription"))
            liveNews.targetDescription = value.toString();
        else if (localName.equalsIgnoreCase("EventType"))
            liveNews.eventType = value2Int(value);
        else if (localName.equalsIgnoreCase("MenuItemID"))
            liveNews.menuItemID = value2Long(value);
        else if (localName.equalsIgnoreCase("ObjectID"))
            liveNews.objectID = value2Long(value);
        else if (localName.equalsIgnoreCase("LiveDateTime"))
            liveNews.liveDateTime = value.toString();
        else if (localName.equalsIgnoreCase("UserRegistrationRequired"))
            liveNews.userRegistrationRequired = value2Boolean(value);
        else if (localName.equalsIgnoreCase("IsUserRegistered"))
            liveNews.isUserRegistered = value2Boolean(value);
        else if (localName.equalsIgnoreCase("ProgramRevisionNumber"))
            liveNews.programRevisionNumber = value2Long(value);
        else if (localName.equalsIgnoreCase("WebPageURL"))
            liveNews.webPageURL = value.toString();
        else if (localName.equalsIgnoreCase("HTMLPageID"))
            liveNews.htmlPageID = value2Long(value);
    }


    @Override
    public void endElement() {
        // Records go only to myVector; there is no fallback to shared application data here.
        myVector.addElement(liveNews);
        liveNews = null;
    }

    @Override
    public void exception(Exception e) {
        // Prints the full stack trace as well as logging the message; nothing is rethrown.
        e.printStackTrace();
        Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
    }
}
