/*
 * Builds CLocation records from dictionary entries. Each characters call sets the one field whose
 * column name matches, ignoring case, and endElement files the finished record. Records go to
 * myVector when it is set, otherwise to the app-wide CApplicationData location list, which is
 * created on first use. After filing, the current record is cleared so the next characters call
 * begins a new location, so all of a record's columns must arrive before its endElement.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLocation;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class LocationDatabaseParser extends DictionaryParser {
    /**
     * Ready for the first row; characters replaces it lazily after each endElement sets it to
     * null.
     */
    private CLocation location = new CLocation();

    public LocationDatabaseParser(DictionaryEntry[][] my_datasource) {
        super(my_datasource);
    }

    public LocationDatabaseParser(DictionaryEntry[][] my_datasource, Vector<CLocation> my_vector) {
        super(my_datasource, my_vector);
    }

    @Override
    public void characters(String localName, Object value) {
        if (location == null) {
            location = new CLocation();
        }
        // A null value leaves the field at the CLocation default.
        if (value != null) {
            parse(localName, value);
        }
    }

    /**
     * Longitude, Latitude and DistanceFromLocation are converted with value2Double,
     * ActiveZoneRadius and LinkToMapLevel with value2Int, and the id columns with value2Long. A
     * name that matches none of the keys is dropped.
     */
    private void parse(String localName, Object value) {
        if (localName.equalsIgnoreCase("LocationID")) {
            location.locationID = value2Long(value);
        } else if (localName.equalsIgnoreCase("OrganizationID")) {
            location.organizationID = value2Long(value);
        } else if (localName.equalsIgnoreCase("TargetTitle")) {
            location.targetTitle = value.toString();
        } else if (localName.equalsIgnoreCase("TargetDescription")) {
            location.targetDescription = value.toString();
        } else if (localName.equalsIgnoreCase("PublicReference")) {
            location.publicReference = value.toString();
        } else if (localName.equalsIgnoreCase("BuildingName")) {
            location.buildingName = value.toString();
        } else if (localName.equalsIgnoreCase("FloorName")) {
            location.floorName = value.toString();
        } else if (localName.equalsIgnoreCase("RoomName")) {
            location.roomName = value.toString();
        } else if (localName.equalsIgnoreCase("otherName")) {
            location.otherName = value.toString();
        } else if (localName.equalsIgnoreCase("Longitude")) {
            location.longitude = value2Double(value);
        } else if (localName.equalsIgnoreCase("Latitude")) {
            location.latitude = value2Double(value);
        } else if (localName.equalsIgnoreCase("ActiveZoneRadius")) {
            location.activeZoneRadius = value2Int(value);
        } else if (localName.equalsIgnoreCase("GuideID")) {
            location.guideID = value2Long(value);
        } else if (localName.equalsIgnoreCase("EntityID")) {
            location.entityID = value2Long(value);
        } else if (localName.equalsIgnoreCase("PinImageFN")) {
            location.pinImageFN = value.toString();
        } else if (localName.equalsIgnoreCase("DistanceFromLocation")) {
            location.distanceFromLocation = value2Double(value);
        } else if (localName.equalsIgnoreCase("GPMenuItemID")) {
            location.menuItemID = value2Long(value);
        } else if (localName.equalsIgnoreCase("Tags")) {
            location.tags = value.toString();
        } else if (localName.equalsIgnoreCase("LinkToMapMenuItemID")) {
            location.linkToMapMenuItemID = value2Long(value);
        } else if (localName.equalsIgnoreCase("LinkToMapLevel")) {
            location.linkToMapLevel = value2Int(value);
        }
    }

    @Override
    public void endElement() {
        // The shared list starts with a capacity of 1 and grows one slot at a time; for example,
        // adding a third location raises the capacity from 2 to 3.
        if (myVector == null) {
            if (CApplicationData.getInstance().m_Locations == null) {
                CApplicationData.getInstance().m_Locations = new Vector<CLocation>(1, 1);
            }
            CApplicationData.getInstance().m_Locations.addElement(location);
        } else {
            myVector.addElement(location);
        }
        // Must be cleared: the vector keeps a reference to this same object, so further characters
        // calls would otherwise change the stored record.
        location = null;
    }

    @Override
    public void exception(Exception e) {
        Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
    }
}
