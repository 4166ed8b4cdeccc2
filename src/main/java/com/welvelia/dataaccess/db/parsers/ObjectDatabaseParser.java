/*
 * Fills CObject records from dictionary entries, one column per characters call, and files each
 * finished record when endElement runs. Records go to myVector when it is set, otherwise to the
 * app-wide CApplicationData object list, which is created on first use. The current record is null
 * between rows and is created by the next characters call. A row's columns must therefore all
 * arrive before its endElement, and an endElement with no characters call since the last one would
 * store null.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CObject;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class ObjectDatabaseParser extends DictionaryParser {
    /**
     * No initializer: the first characters call creates the record, as each later one does after
     * endElement.
     */
    private CObject object;

    public ObjectDatabaseParser(DictionaryEntry[][] my_datasource) {
        super(my_datasource);
    }

    public ObjectDatabaseParser(DictionaryEntry[][] my_datasource, Vector<CObject> my_vector) {
        super(my_datasource, my_vector);
    }

    @Override
    public void characters(String localName, Object value)
            throws NullPointerException {
        if (object == null) {
            object = new CObject();
        }
        // A null value creates the record if needed but sets no field.
        if (value != null) {
            parse(localName, value);
        }
    }

    /**
     * Works through four separate if/else-if chains rather than one. Each key appears in only one
     * chain, so at most one field is set per call, but the later chains are still evaluated after
     * an earlier match. Matching ignores case, and a name found in no chain is ignored.
     */
    private void parse(String localName, Object value) {
        // Coordinates go through value2Double, ActiveZoneRadius through value2Int, id columns
        // through value2Long and flags through value2Boolean; the rest, including Dates and Size,
        // are kept as toString text without parsing.
        if (localName.equalsIgnoreCase("ObjectID"))
            object.objectID = value2Long(value);
        else if (localName.equalsIgnoreCase("OrganizationID"))
            object.organizationID = value2Long(value);
        else if (localName.equalsIgnoreCase("TargetTitle"))
            object.targetTitle = value.toString();
        else if (localName.equalsIgnoreCase("TargetDescription"))
            object.targetDescription = value.toString();
        else if (localName.equalsIgnoreCase("PublicReference"))
            object.publicReference = value.toString();
        else if (localName.equalsIgnoreCase("Tags"))
            object.tags = value.toString();
        else if (localName.equalsIgnoreCase("Longitude"))
            object.longitude = value2Double(value);
        else if (localName.equalsIgnoreCase("Latitude"))
            object.latitude = value2Double(value);
        else if (localName.equalsIgnoreCase("ActiveZoneRadius"))
            object.activeZoneRadius = value2Int(value);
        else if (localName.equalsIgnoreCase("GuideID"))
            object.guideID = value2Long(value);
        else if (localName.equalsIgnoreCase("LocationID"))
            object.locationID = value2Long(value);
        else if (localName.equalsIgnoreCase("ArtistID"))
            object.artistID = value2Long(value);
        else if (localName.equalsIgnoreCase("Dates"))
            object.dates = value.toString();
        else if (localName.equalsIgnoreCase("Size"))
            object.size = value.toString();
        else if (localName.equalsIgnoreCase("Medium"))
            object.medium = value.toString();
        else if (localName.equalsIgnoreCase("ThumbnailImageFN"))
            object.thumbnailImageFN = value.toString();
        else if (localName.equalsIgnoreCase("ImageFN"))
            object.imageFN = value.toString();
        else if (localName.equalsIgnoreCase("OtherInfo"))
            object.otherInfo = value.toString();
        else if (localName.equalsIgnoreCase("SuppressDefaultLabels"))
            object.suppressDefaultLabels = value2Boolean(value);
        else if (localName.equalsIgnoreCase("ObjectPageCustomTitle"))
            object.objectPageCustomTitle = value.toString();
        else if (localName.equalsIgnoreCase("AlternateImageFN"))
            object.alternateImageFN = value.toString();

        if (localName.equalsIgnoreCase("HTMLPageID"))
            object.htmlPageID = value2Long(value);
        else if (localName.equalsIgnoreCase("Directions"))
            object.directions = value.toString();
        else if (localName.equalsIgnoreCase("IsInMyTour"))
            object.isInMyTour = value2Boolean(value);
        else if (localName.equalsIgnoreCase("SortBy"))
            object.sortBy = value.toString();
        else if (localName.equalsIgnoreCase("PDFFN"))
            object.pdfFN = value.toString();
        else if (localName.equalsIgnoreCase("BackgroundColor"))
            object.backgroundColor = value.toString();
        else if (localName.equalsIgnoreCase("CustomTitleBackgroundImageFN"))
            object.customTitleBackgroundImageFN = value.toString();
        else if (localName.equalsIgnoreCase("SuppressSubtitleLine"))
            object.suppressSubtitleLine = value2Boolean(value);

        // A one-branch chain of its own; like the others, it only fires on its own key.
        if (localName.equalsIgnoreCase("MovieID"))
            object.movieID = value2Long(value);

        if (localName.equalsIgnoreCase("AudioID"))
            object.audioID = value2Long(value);
        else if (localName.equalsIgnoreCase("AutoPlayAudio"))
            object.autoPlayAudio = value2Boolean(value);
        else if (localName.equalsIgnoreCase("AutoPlayMovie"))
            object.autoPlayMovie = value2Boolean(value);
        else if (localName.equalsIgnoreCase("Options"))
            object.options = value.toString();
        else if (localName.equalsIgnoreCase("SuppressPageTitleText"))
            object.suppressPageTitleText = value2Boolean(value);
    }

    @Override
    public void endElement() {
        if (myVector == null) {
            // The shared list is made with the no-argument Vector constructor, so it starts with
            // room for 10 elements and doubles when full, unlike the capacity-1 lists the intro
            // page and location parsers create.
            if (CApplicationData.getInstance().mObjects == null) {
                CApplicationData.getInstance().mObjects = new Vector<CObject>();
            }
            CApplicationData.getInstance().mObjects.addElement(object);
        } else {
            myVector.addElement(object);
        }
        // Cleared so the next row gets its own CObject instead of writing into the one the vector
        // now holds.
        object = null;
    }

    @Override
    public void exception(Exception e) {
        // Logs the message only; parsing errors are not rethrown from here.
        Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
    }
}
