/*
 * Fills CLivePhotoMovieCapture records from dictionary entries and appends each one to myVector.
 * characters sets the one field whose column name matches, ignoring case, converting through
 * value2Long, value2Boolean or toString. endElement stores the record and clears the reference,
 * and the next characters call makes a new one.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CLivePhotoMovieCapture;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class LivePhotoMovieCaptureDatabaseParser extends DictionaryParser {
    /**
     * Preset so the first row has a target; later rows get a new instance from characters after
     * endElement nulls this.
     */
    private CLivePhotoMovieCapture livePhotoMovieCapture = new CLivePhotoMovieCapture();

    public LivePhotoMovieCaptureDatabaseParser(DictionaryEntry[][] my_datasource) {
        super(my_datasource);
    }

    public LivePhotoMovieCaptureDatabaseParser(DictionaryEntry[][] my_datasource, Vector<CLivePhotoMovieCapture> my_vector) {
        super(my_datasource, my_vector);
    }

    @Override
    public void characters(String localName, Object value)
            throws NullPointerException {
        if (livePhotoMovieCapture == null) {
            livePhotoMovieCapture = new CLivePhotoMovieCapture();
        }
        // A null value changes nothing, so the field keeps its default.
        if (value != null) {
            parse(localName, value);
        }
    }

    private void parse(String localName, Object value) {
        // The "name" key is written in lowercase, but matching ignores case, so "Name" also sets
        // name. The size column is looked up under the key PhotoOrMovieSoze as written and stored
        // as a long.
        if (localName.equalsIgnoreCase("LivePhotoMovieCaptureID"))
            livePhotoMovieCapture.livePhotoMovieCaptureID = value2Long(value);
        else if (localName.equalsIgnoreCase("OrganizationID"))
            livePhotoMovieCapture.organizationID = value2Long(value);
        else if (localName.equalsIgnoreCase("name"))
            livePhotoMovieCapture.name = value.toString();
        else if (localName.equalsIgnoreCase("IsMovie"))
            livePhotoMovieCapture.isMovie = value2Boolean(value);
        else if (localName.equalsIgnoreCase("PhotoOrMoviePath"))
            livePhotoMovieCapture.photoOrMoviePath = value.toString();
        else if (localName.equalsIgnoreCase("ThumbnailImagePath"))
            livePhotoMovieCapture.thumbnailImagePath = value.toString();
        else if (localName.equalsIgnoreCase("Comments"))
            livePhotoMovieCapture. comments = value.toString();
        else if (localName.equalsIgnoreCase("SavedDateTime"))
            livePhotoMovieCapture.savedDateTime = value.toString();
        else if (localName.equalsIgnoreCase("Uploaded"))
            livePhotoMovieCapture.uploaded = value2Boolean(value);
        else if (localName.equalsIgnoreCase("UploadedDateTime"))
            livePhotoMovieCapture.uploadedDateTime = value.toString();
        else if (localName.equalsIgnoreCase("Selected"))
            livePhotoMovieCapture.selected = value2Boolean(value);
        else if (localName.equalsIgnoreCase("PhotoOrMovieSoze"))
            livePhotoMovieCapture.photoOrMovieSize = value2Long(value);
        else if (localName.equalsIgnoreCase("UserValueString"))
            livePhotoMovieCapture.userValueString = value.toString();
        else if (localName.equalsIgnoreCase("Category"))
            livePhotoMovieCapture.category = value.toString();

        // Checked outside the else-if chain, so it is tested on every call. Since no earlier key
        // equals PhotoGalleryMenuItemID, the outcome is the same as an else-if would give.
        if (localName.equalsIgnoreCase("PhotoGalleryMenuItemID")) {
            livePhotoMovieCapture.photoGalleryMenuItemID = value2Long(value);
        }
    }

    @Override
    public void endElement() {
        // Records go only to myVector; unlike the intro page and location parsers, there is no
        // shared application-data path.
        myVector.addElement(livePhotoMovieCapture);
        livePhotoMovieCapture = null;
    }

    @Override
    public void exception(Exception e) {
        // Logs the message only and does not rethrow.
        Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
    }
}
