package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLocation;
import com.welvelia.dataaccess.db.table.LocationTable;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * SAX handler for location lists. Each Location element becomes a CLocation, and all of them are
 * written when CS2Payload closes.
 */
public class ParseLocation extends BaseXCOParser {
    private static final int PARSING_INACTIVE = 0;
    private static final int PARSE_LOCATION = 1;
    
    CLocation location = new CLocation();
    private Vector<CLocation> locationVector = null;
    StringBuffer sBuffer = null;
    private int parsingScope = PARSING_INACTIVE;
    CApplicationData appData = CApplicationData.getInstance();

    public ParseLocation ( Context myContext )
    {
        super ( myContext );
    }

    /**
     * Receive notification of character data inside an element.
     * 
     * @param ch
     *            The characters.
     * @param start
     *            The start position in the character array.
     * @param length
     *            The number of characters to use from the character array.
     * @see org.xml.sax.ContentHandler#characters
     */
    public void characters(char ch[], int start, int length)
    {
        if ((parsingScope == PARSING_INACTIVE) ||
                (ch == null) ||
                (length == 0) ||
                (sBuffer == null))
            return;
        try
        {
            sBuffer.append(ch, start, length);
        }
        catch (Exception e)
        {
            Log.e(getClass().getName(),"XML ch[] appending exception:" + e.getMessage());
        }
    }

    /**
     * Receive notification of the start of an element.
     * 
     * @param namespaceURI
     *            The Namespace URI, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being
     *            performed.
     * @param localName
     *            The local name (without prefix), or the empty string if
     *            Namespace processing is not being performed.
     * @param qName
     *            The qualified name (with prefix), or the empty string if
     *            qualified names are not available.
     * @param atts
     *            The attributes attached to the element. If there are no
     *            attributes, it shall be an empty Attributes object.
     * @see org.xml.sax.ContentHandler#startElement
     */
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts)
    {
        switch (parsingScope)
        {
        case PARSING_INACTIVE:
            // Location is recognised only from the inactive state, so a nested Location does not
            // start a new object.
            if (localName.equalsIgnoreCase("Location"))
            {
                parsingScope = PARSE_LOCATION;
                if (locationVector == null)
                    locationVector = new Vector<CLocation>();
                location = new CLocation();
            }
            break;
        case PARSE_LOCATION:
            if (localName.equalsIgnoreCase("GPS"))
            {
                // Coordinates come from the GPS element's Lat and Lon attributes, not its text. A
                // missing attribute reaches string2Double as null, because getValue returns null
                // for absent attributes.
                location.latitude = string2Double(atts.getValue("Lat"));
                location.longitude = string2Double(atts.getValue("Lon"));
            }
            break;
        }
        // Each child of Location gets a fresh buffer, so a field's value holds only its own
        // element's text.
        if (parsingScope != PARSING_INACTIVE)
            sBuffer = new StringBuffer();
    }

    /**
     * Receive notification of the end of an element.
     * 
     * @param namespaceURI
     *            The Namespace URI, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being
     *            performed.
     * @param localName
     *            The local name (without prefix), or the empty string if
     *            Namespace processing is not being performed.
     * @param qName
     *            The qualified name (with prefix), or the empty string if
     *            qualified names are not available.
     * @see org.xml.sax.ContentHandler#endElement
     */
    public void endElement(String namespaceURI, String localName,
            String qName)
    {
        switch (parsingScope)
        {
        case PARSE_LOCATION:
            if (localName.equalsIgnoreCase("ID"))
                location.locationID = sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("OID"))
                location.organizationID = sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("TT"))
                location.targetTitle = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("TD"))
                location.targetDescription = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("PR"))
                location.publicReference = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("BN"))
                location.buildingName = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("FN"))
                location.floorName = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("RN"))
                location.roomName = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("ON"))
                location.otherName = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("AZR"))
                location.activeZoneRadius = sb2Int(sBuffer);
            else if (localName.equalsIgnoreCase("GID"))
                location.guideID = sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("EID"))
                location.entityID = sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("IFN"))
                location.pinImageFN = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("GPID"))
                location.menuItemID = sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("Tags"))
                location.tags = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("MMID"))
                location.linkToMapMenuItemID = sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("ML"))
                location.linkToMapLevel = sb2Int(sBuffer);
            else if (localName.equalsIgnoreCase("Location"))
            {
                // The object is kept only when its Location element closes. It is then dropped, so
                // the next Location gets a new instance.
                locationVector.addElement(location);
                location = null;
                parsingScope = PARSING_INACTIVE;
            }
            else if (localName.equalsIgnoreCase("GPS"))
            {
                // GPS values are read from its attributes in startElement
            }
            else
            {
                // Unknown child names are logged and ignored, and the location is still kept.
                Log.e(getClass().getName(),"Element name <" + localName + "> not found");
            }
            break;
        }

        if (localName.equalsIgnoreCase("CS2Payload"))
        {
            success = true;
            saveLocations();
        }
    }

    /**
     * Inserts or replaces all parsed locations in one transaction.
     */
    private void saveLocations()
    {
        // With no parsed locations nothing is written and no transaction is opened.
        if ((locationVector == null) ||
                (locationVector.size() == 0))
            return;
        LocationTable table = new LocationTable(context);
        // commitTransaction runs in finally, so it is called even when a row throws partway. Rows
        // written before the failure stay in the transaction being committed.
        table.transactionBeginInsertOrReplace();
        try
        {
            CLocation obj;
            for (int i = 0; i < locationVector.size(); i++)
            {
                obj = locationVector.elementAt(i);
                table.transactionRowInsertOrReplace(obj);
            }
        }
        catch (Exception e){
            success = false;
            Log.e(getClass().getName(),"Save exception:" + e.getMessage());
        }
        finally
        {
            table.commitTransaction();
        }
    }
}
