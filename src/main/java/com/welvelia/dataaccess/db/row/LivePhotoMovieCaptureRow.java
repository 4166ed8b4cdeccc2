/*
 * Keeps the CT_LIVEPHOTOMOVIECAPTURE table and the captured photo and movie files in step with
 * each other. Reads pass DatabaseHelper.get results through LivePhotoMovieCaptureDatabaseParser to
 * get CLivePhotoMovieCapture objects, or collect bare capture IDs, while writes send plain SQL
 * strings to DatabaseHelper.executeSQLQuery. A capture is marked selected, then setUploaded flags
 * it uploaded, clears its selection and stamps the upload time, and purgeUploaded later removes
 * those uploaded long enough ago. Deletion reads the row first to find the file paths, then
 * removes the files, then the row.
 */
package com.welvelia.dataaccess.db.row;

import android.util.Log;

import com.welvelia.business.objects.CLivePhotoMovieCapture;
import com.welvelia.dataaccess.db.parsers.LivePhotoMovieCaptureDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * Provides methods for CT_LIVEPHOTOMOVIECAPTURE table handling.
 */
public class LivePhotoMovieCaptureRow {

    /**
     * Works out to 432,000,000 ms, which fits in an int, so the int multiplication does not
     * overflow before being widened to long.
     */
    private static final long FIVE_DAYS_IN_MILLIS = 5 * 24 * 60 * 60 * 1000;
    private static final String TAG = LivePhotoMovieCaptureRow.class.getSimpleName();

    /**
     * get a CLivePhotoMovieCapture object
     */
    public CLivePhotoMovieCapture get(long livePhotoMovieCaptureID) {

        String SQLQuery = "SELECT * from CT_LIVEPHOTOMOVIECAPTURE where LivePhotoMovieCaptureId = " + livePhotoMovieCaptureID;

        DictionaryEntry[][] xmlInData = DatabaseHelper.get(SQLQuery);

        // parse returned data
        LivePhotoMovieCaptureDatabaseParser parser = new LivePhotoMovieCaptureDatabaseParser(xmlInData, new Vector<CLivePhotoMovieCapture>());
        // The parser fills the vector passed in, so an empty vector means no row matched this ID.
        Vector<CLivePhotoMovieCapture> vector = parser.getMyVector();

        // return
        if (vector.size() < 1) {
            // Callers must handle null for an unknown ID; deletePhotoOrMovie and purgeUploaded
            // both dereference the result.
            return null;
        } else {
            return vector.elementAt(0);
        }
    }

    /**
     * gets list of capture ids that are uploaded or not uploaded
     */
    public Vector<Long> buildListCaptures(boolean uploaded) {

        Vector<Long> objectIDsVector = new Vector<Long>();

        // DISTINCT guards against duplicate IDs, and ordering by SavedDateTime returns the oldest
        // captures first.
        String q = "SELECT Distinct LivePhotoMovieCaptureID FROM CT_LIVEPHOTOMOVIECAPTURE WHERE Uploaded=" +
                (uploaded ? "1" : "0") + " ORDER BY SavedDateTime";

        DictionaryEntry[][] xmlInData = DatabaseHelper.get(q);
        // A null result means no rows, so the caller gets an empty vector rather than null.
        if (xmlInData != null) {//found captures, build a vector of captures
            for (int i = 0; i < xmlInData.length; i++) {

                // Rows with a null ID are skipped, so the vector can be shorter than the row
                // count.
                if (xmlInData[i][0].value != null) {
                    Long capt = new Long(xmlInData[i][0].value.toString());
                    objectIDsVector.add(capt);
                }
            }

            return objectIDsVector;
        } else {//no captures return zero element vector
            return objectIDsVector;
        }
    }

    /**
     * gets list of all selected Captures
     */
    public Vector<Long> buildListSelected() {

        Vector<Long> objectIDsVector = new Vector<Long>();

        // Uploaded status is not checked here, but setUploaded clears selected, so uploaded rows
        // only show up if they are selected again afterwards.
        String q = "SELECT Distinct LivePhotoMovieCaptureID FROM CT_LIVEPHOTOMOVIECAPTURE WHERE selected=1";

        DictionaryEntry[][] xmlInData = DatabaseHelper.get(q);
        if (xmlInData != null) {//found captures, build a vector of captures
            for (int i = 0; i < xmlInData.length; i++) {
                if (xmlInData[i][0].value != null) {
                    Long capt = new Long(xmlInData[i][0].value.toString());
                    objectIDsVector.add(capt);
                }
            }

            return objectIDsVector;
        } else {//no captures return zero element vector
            return objectIDsVector;
        }
    }

    public Vector<CLivePhotoMovieCapture> getNotUploadedCaptures() {

        // Newest first (DESC), unlike the oldest-first order used by getSelectedCaptures.
        String SQLQuery = "SELECT * FROM CT_LIVEPHOTOMOVIECAPTURE WHERE Uploaded=0 ORDER BY SavedDateTime DESC";

        DictionaryEntry[][] xmlInData = DatabaseHelper.get(SQLQuery);

        LivePhotoMovieCaptureDatabaseParser parser = new LivePhotoMovieCaptureDatabaseParser(xmlInData, new Vector<CLivePhotoMovieCapture>());
        Vector<CLivePhotoMovieCapture> vector = parser.getMyVector();

        return vector;
    }

    public Vector<CLivePhotoMovieCapture> getSelectedCaptures() {
        // Returns only captures that are both selected and not yet uploaded.
        String SQLQuery = "SELECT * FROM CT_LIVEPHOTOMOVIECAPTURE WHERE Uploaded=0 AND Selected=1 ORDER BY SavedDateTime";

        DictionaryEntry[][] xmlInData = DatabaseHelper.get(SQLQuery);

        LivePhotoMovieCaptureDatabaseParser parser = new LivePhotoMovieCaptureDatabaseParser(xmlInData, new Vector<CLivePhotoMovieCapture>());
        Vector<CLivePhotoMovieCapture> vector = parser.getMyVector();

        return vector;
    }

    public boolean setSelected(boolean selected, long myCaptureID) {
        String q = "UPDATE CT_LIVEPHOTOMOVIECAPTURE set selected=" + (selected ? "1" : "0") +
                " WHERE LivePhotoMoviecaptureID=" + myCaptureID;

        boolean success = DatabaseHelper.executeSQLQuery(q);

        return success;
    }

    public boolean setUploaded(long myCaptureID) {
        // Clearing selected together with setting uploaded keeps an uploaded capture out of the
        // selected lists. The timestamp is wrapped in double quotes to form an SQL string literal.
        String q = "UPDATE CT_LIVEPHOTOMOVIECAPTURE set uploaded=1, selected=0, uploadedDateTime=\"" +
                SQLDateTimeSupport.getNowDateTimeAsSQLString() + "\" WHERE LivePhotoMoviecaptureID=" + myCaptureID;
        boolean success = DatabaseHelper.executeSQLQuery(q);

        return success;
    }

    public void clearSelected() {
        //clears all selected captures
        String q = "UPDATE CT_LIVEPHOTOMOVIECAPTURE set selected=0";
        DatabaseHelper.executeSQLQuery(q);
    }

    /**
     * delete from database and storage a photo or movie that has been purged.
     */
    public void deletePhotoOrMovie(long captureID) {

        // If no row matches, capture is null and the path read below throws inside the try; the
        // exception is logged and the row delete still runs.
        CLivePhotoMovieCapture capture = get(captureID);

        //Delete photo or Movie and its thumbnail from storage
        try {
            File file = new File(capture.photoOrMoviePath);
            file.delete();

            // Only the main file path is always deleted; the thumbnail is deleted only when one
            // was recorded.
            if (capture.thumbnailImagePath != null) {
                File thumbnailFile = new File(capture.thumbnailImagePath);
                thumbnailFile.delete();
            }
            Log.i(TAG, "Deleted photo or movie capture:" + capture.photoOrMoviePath);
        } catch (Exception e) {
            Log.e(TAG, "Exception deleting purged photo or movie capture:" + e.getMessage());
        }

        //remove from db
        final String strQry = "DELETE FROM CT_LIVEPHOTOMOVIECAPTURE WHERE LivePhotoMovieCaptureID=" + captureID;
        // Runs even when deleting the files failed, so the row is removed either way.
        DatabaseHelper.executeSQLQuery(strQry);

    }

    /**
     * delete all selected photos and movies from local db and storage.
     */
    public void deleteSelectedPhotosOrMovies() {
        // Deletes every ID from buildListSelected, each through deletePhotoOrMovie, which looks
        // the row up again for its paths.
        Vector<Long> uploadedIDs = buildListSelected();
        Iterator<Long> iter = uploadedIDs.iterator();
        while (iter.hasNext()) {
            long captureID = iter.next().longValue();
            deletePhotoOrMovie(captureID);
        }

    }

    /**
     * deletes uploaded photos and movies that were uploaded more than five days ago.
     */
    public void purgeUploaded() {

        //build list of uploaded captures
        Vector<Long> uploadedIDs = buildListCaptures(true);
        Iterator<Long> iter = uploadedIDs.iterator();
        while (iter.hasNext()) {
            long captureID = iter.next().longValue();
            CLivePhotoMovieCapture capture = get(captureID);

            // Uses the elapsed time since uploadedDateTime; a capture is purged only when that
            // value is more than 432,000,000 ms, and exactly five days is kept.
            if (SQLDateTimeSupport.getDiffBetweenNowAndSQLStringInMillis(capture.uploadedDateTime) > FIVE_DAYS_IN_MILLIS) {
                deletePhotoOrMovie(captureID);
            }
        }
    }
}
