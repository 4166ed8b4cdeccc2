/*
 * Builds CTab records from name/value callbacks and keeps only those whose type is 1, 2 or 3.
 * characters creates the current tab on first use and routes non-null values through parse.
 * endElement filters the tab by type and appends it to myVector or, when that is null, to the
 * shared CApplicationData.mTabVector, then clears the reference. Because the filter reads
 * tab.type, the Type value must arrive before the record's endElement for the tab to be kept.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTab;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

//========================================================================================
public class TabDatabaseParser extends DictionaryParser
//========================================================================================
{
    /**
     * Starts null and is created by the first characters call of each record. endElement therefore
     * relies on at least one field having arrived since the previous record.
     */
    private CTab tab = null;

    public TabDatabaseParser(DictionaryEntry[][] dictionary)
    {
        super(dictionary);
    }

    // constructor
    public TabDatabaseParser(DictionaryEntry[][] dictionary, Vector<CTab> rVector)
    {
        super(dictionary, rVector);
    }

    // characters
    public void characters(String name, Object value) throws NullPointerException
    {
        if (tab == null)
            tab = new CTab();

        if (value != null)
            parse(name, value);
    }

    //========================================================================================
    private void parse(String name, Object value)
    //========================================================================================
    {
        // Names compare case-insensitively and unmatched names are ignored. Ids go through
        // value2Long and flags through value2Boolean, while MenuItemStyle, ButtonArea and the
        // image file names stay as raw text.
        if (name.equalsIgnoreCase("TabID")) // TabID
            tab.tabID = value2Long(value);
        else if (name.equalsIgnoreCase("OrganizationID")) // OrganizationID
            tab.organizationID = value2Long(value);
        else if (name.equalsIgnoreCase("TargetTitle")) // TargetTitle
            tab.targetTitle = value.toString();
        else if (name.equalsIgnoreCase("TargetDescription")) // TargetDescription
            tab.targetDescription = value.toString();
        else if (name.equalsIgnoreCase("Type")) // Type
        {
            // Parsed with Integer.parseInt on the string form rather than value2Int. Text such as
            // "2" yields 2, while a non-numeric or decimal string throws NumberFormatException out
            // of characters.
            tab.type = Integer.parseInt(value.toString());
        }else if (name.equalsIgnoreCase("Icon")) // Icon
            tab.icon = value.toString();
        else if (name.equalsIgnoreCase("TargetSequence")) // TargetSequence
            tab.targetSequence =   value2Int(value);
        else if (name.equalsIgnoreCase("ShowBanner")) // ShowBanner
            tab.showBanner = value2Boolean(value);
        else if (name.equalsIgnoreCase("TabBarID")) // TabBarID
            tab.tabBarID = value2Long(value);
        else if (name.equalsIgnoreCase("CustomTitleBackgroundImageFN")) // CustomTitleBackgroundImageFN
            tab.customTitleBackgroundImageFN = value.toString();
        else if (name.equalsIgnoreCase("SuppressTitleSubtitleText")) // SuppressTitleSubtitleText
            tab.suppressTitleSubtitleText = value2Boolean(value);
        else if (name.equalsIgnoreCase("MenuFormatType")) // MenuFormatType
            tab.menuFormatType = value2Int(value);
        else if (name.equalsIgnoreCase("MenuItemStyle")) // MenuItemStyle
            tab.menuItemStyle = value.toString();
        else if (name.equalsIgnoreCase("BannerID")) // BannerID
            tab.bannerID = value2Long(value);
        else if (name.equalsIgnoreCase("BackgroundImageFN")) // BackgroundImageFN
            tab.backgroundImageFN = value.toString();
        else if (name.equalsIgnoreCase("ForegroundImageFN")) // ForegroundImageFN
            tab.foregroundImageFN = value.toString();
        else if (name.equalsIgnoreCase("ButtonImageFN")) // ButtonImageFN
            tab.buttonImageFN = value.toString();
        else if (name.equalsIgnoreCase("ButtonArea")) // ButtonArea
            tab.buttonArea = value.toString();
        else if (name.equalsIgnoreCase("MenuItemID")) // MenuItemID
            tab.menuItemID = value2Long(value);
        else if (name.equalsIgnoreCase("HTMLPageID")) // HTMLPageID
            tab.htmlPageID = value2Long(value);
        else if (name.equalsIgnoreCase("UnselectedTabImageFN")) // UnselectedTabImageFN
            tab.unselectedTabImageFN = value.toString();
        else if (name.equalsIgnoreCase("SelectedTabImageFN")) // SelectedTabImageFN
            tab.selectedTabImageFN = value.toString();

    }

    // endElement
    // only tabs of type 1, 2 or 3 are kept
    public void endElement()
    {
        if(myVector==null){
            // The shared list is created even when this tab is then rejected, so after parsing it
            // may exist but be empty.
            if( CApplicationData.getInstance().mTabVector==null){
                CApplicationData.getInstance().mTabVector = new Vector<CTab>();
            }
            // Example: a tab with Type "4" is dropped here, while one with Type "3" is appended.
            // The same test guards the myVector branch below.
            if( tab.type==1 || tab.type==2 || tab.type==3 )
                CApplicationData.getInstance().mTabVector.addElement(tab);
        }else
        if( tab.type==1 || tab.type==2 || tab.type==3 )
            myVector.addElement(tab);

        // Cleared so the next characters call allocates a new CTab instead of editing one already
        // stored.
        tab = null;
    }

    // exception
    public void exception(Exception e)
    {
        // Only writes the message to the log under the class-name tag; the current tab is left as
        // it is.
        Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
    }

}
