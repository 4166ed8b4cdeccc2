/*
 * Stores CObject records in the CMMZA_OBJECT table keyed by ObjectID, and reports the HTML page
 * IDs those objects point to that are not yet in the HTML page table. Each write method first puts
 * the record in the object field, then hands this instance to the inherited DatabaseHelper
 * routine, which calls back into bindColumns to fill the statement parameters from that field. The
 * column snippets given to the helper at construction and the bind order in bindColumns must list
 * the same 33 data columns in the same order.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CObject;
import com.welvelia.utilities.DictionaryEntry;

public class ObjectTable extends DatabaseHelper implements PrepStmtSupport{

	private final static String tableName = "CMMZA_OBJECT"; 	
	private final static String primaryKeyColumnName = "ObjectID"; 
	/**
	 * The same 33 columns appear, in this order, in the insert and update snippets and in
	 * bindColumns, so adding or moving a column means changing all four together.
	 */
	private final static String selectSQLSnippet = "targetTitle, targetDescription, publicReference, tags, latitude, longitude, activeZoneRadius, guideID, locationID, artistID, Dates, ThumbnailImageFN, ImageFN, OtherInfo, Medium, Size, SuppressDefaultLabels, ObjectPageCustomTitle, AlternateImageFN, HTMLPageID, Directions, IsInMyTour, SortBy, PDFFN, BackgroundColor, CustomTitleBackgroundImageFN, suppressSubtitleLine, movieID, audioID, AutoPlayAudio, AutoPlayMovie, Options, SuppressPageTitleText";
	/**
	 * Holds 35 placeholders: ObjectID and organizationID come first, and placeholders 3 to 35
	 * belong to the 33 data columns.
	 */
	private final static String insertSQLSnippet = "(ObjectID, organizationID, targetTitle, targetDescription, publicReference, tags, latitude, longitude, activeZoneRadius, guideID, locationID, artistID, Dates, ThumbnailImageFN, ImageFN, OtherInfo, Medium, Size, SuppressDefaultLabels, ObjectPageCustomTitle, AlternateImageFN, HTMLPageID, Directions, IsInMyTour, SortBy, PDFFN, BackgroundColor, CustomTitleBackgroundImageFN,  suppressSubtitleLine, movieID, audioID, AutoPlayAudio, AutoPlayMovie, Options, SuppressPageTitleText) values(?,?,?,?,?,?,?,?,?,?,  ?,?,?,?,?,?,?,?,?,?,  ?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?)";
	
	private final static String updateSQLSnippet = "targetTitle=?, targetDescription=?, publicReference=?, tags=?, latitude=?, longitude=?, activeZoneRadius=?, guideID=?, locationID=?, artistID=?, Dates=?, ThumbnailImageFN=?, ImageFN=?, OtherInfo=?, Medium=?, Size=?, SuppressDefaultLabels=?, ObjectPageCustomTitle=?, AlternateImageFN=?, HTMLPageID=?, Directions=?, IsInMyTour=?, SortBy=?, PDFFN=?, BackgroundColor=?, CustomTitleBackgroundImageFN=?, suppressSubtitleLine=?, movieID=?, audioID=?, AutoPlayAudio=?, AutoPlayMovie=?, Options=?, SuppressPageTitleText=?";
	
	/**
	 * Holds the record being written. Each write method sets it just before the helper runs, and
	 * bindColumns reads it, so binding without setting it first would reuse the last record
	 * written.
	 */
	private CObject object;
	
	public ObjectTable(Context context) {
		super(context);
		// The organization ID is read from the shared application settings once, when the table is
		// built.
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	// Returns a comma separated list of HTML page IDs referenced by objects but missing from the HTML page table.
	public String assembleHTMLPageIDsByProgram(long programID) {

		// Stays null when no referenced page is missing, so callers get null rather than an empty
		// string.
		String strHTMLPageIDs=null;
		DictionaryEntry[][] htmlPageIDs;
		long htmlPageID;
		HTMLPageTable htmlPageTable = new HTMLPageTable(myContext);

		// Null and zero IDs are skipped, and DISTINCT means each page ID is checked only once even
		// when many objects share it.
		htmlPageIDs = DatabaseHelper.get("SELECT DISTINCT htmlPageID FROM CMMZA_OBJECT WHERE HTMLPageID IS NOT NULL and HTMLPageID <> 0");

		if ((htmlPageIDs != null) && htmlPageIDs.length > 0) {
			int numRows = htmlPageIDs.length;

			// For each htmlPageID, check to see if it exists in the htmlPage db.
			for (int j = 0; j < numRows; j++) {
				// Each result row holds only the one selected column, so index 0 is the page ID.
				htmlPageID = value2Long(htmlPageIDs[j][0].value);
				// Example: if the referenced IDs are 5, 9 and 12 and only 9 is stored, the result
				// is "5,12".
				if (htmlPageTable.exists(htmlPageID) == false) {
					// htmlPage does not exist in the database, add it to the list.
					if (strHTMLPageIDs == null)
						strHTMLPageIDs = Long.toString(htmlPageID);
					else
						strHTMLPageIDs += "," + htmlPageID;
				}
			}
			return strHTMLPageIDs;
		}
		return strHTMLPageIDs;
	}
	
	/**
	 * Tries the insert first; the update runs only when insertRow returns a negative value. The
	 * result is true if the insert succeeded or the update changed at least one row.
	 */
	public boolean mergeRow( CObject object)
	{
		if (insertRow(object) >= 0 || updateRow(object) > 0)
			return true;
		return false;
	}


	public long insertRow(CObject object) {
		this.object = object;
		// Hands the ObjectID key to the helper through its shared primaryKeyID field before
		// inserting.
		super.primaryKeyID = object.objectID;
		return super.insertRow(this);
	}

	// edit Object without changing main ID
	public int updateRow(CObject object) {
		this.object = object;
		// Unlike insertRow, this does not set primaryKeyID; the key goes in as an argument, and
		// the update snippet has no ObjectID column.
		return super.updateRowByPKID( this, object.objectID);
	}

	public void transactionRowInsertOrReplace(CObject object) {
		this.object = object;
		// Same setup as insertRow: both the record and the key must be set before the helper call.
		super.primaryKeyID = object.objectID;
		super.transactionRowInsertOrReplace(this);
	}
	
	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex)
	{
		// Binds upward from startIndex and returns the next free index. With startIndex 3, the 33
		// binds end at 35 and 36 is returned.
		int sqlParameterNo = startIndex;
		
		super.bindString(sqlParameterNo++, stmt, object.targetTitle);
		super.bindString(sqlParameterNo++, stmt, object.targetDescription);
		super.bindString(sqlParameterNo++, stmt, object.publicReference);
		super.bindString(sqlParameterNo++, stmt, object.tags);
		super.bindDouble(sqlParameterNo++, stmt, object.latitude);
		super.bindDouble(sqlParameterNo++, stmt, object.longitude);
		super.bindInt(sqlParameterNo++, stmt, object.activeZoneRadius);
		super.bindID(sqlParameterNo++, stmt, object.guideID);
		super.bindID(sqlParameterNo++, stmt, object.locationID);
		super.bindID(sqlParameterNo++, stmt, object.artistID);
		super.bindString(sqlParameterNo++, stmt, object.dates);
		super.bindString(sqlParameterNo++, stmt, object.thumbnailImageFN);
		super.bindString(sqlParameterNo++, stmt, object.imageFN);
		super.bindString(sqlParameterNo++, stmt, object.otherInfo);
		super.bindString(sqlParameterNo++, stmt, object.medium);
		super.bindString(sqlParameterNo++, stmt, object.size);
		super.bindBoolean(sqlParameterNo++, stmt, object.suppressDefaultLabels);
		super.bindString(sqlParameterNo++, stmt, object.objectPageCustomTitle );
		super.bindString(sqlParameterNo++, stmt, object.alternateImageFN);
		super.bindID(sqlParameterNo++, stmt, object.htmlPageID);
		super.bindString(sqlParameterNo++, stmt, object.directions);
		super.bindBoolean(sqlParameterNo++, stmt, object.isInMyTour);
		super.bindString(sqlParameterNo++, stmt, object.sortBy);
		super.bindString(sqlParameterNo++, stmt, object.pdfFN );
		super.bindString(sqlParameterNo++, stmt, object.backgroundColor );
		super.bindString(sqlParameterNo++, stmt, object.customTitleBackgroundImageFN );
		super.bindBoolean(sqlParameterNo++, stmt, object.suppressSubtitleLine );
		super.bindID(sqlParameterNo++, stmt, object.movieID);
		super.bindID(sqlParameterNo++, stmt, object.audioID);
		super.bindBoolean(sqlParameterNo++, stmt, object.autoPlayAudio);
		super.bindBoolean(sqlParameterNo++, stmt, object.autoPlayMovie);
		super.bindString(sqlParameterNo++, stmt, object.options);
		super.bindBoolean(sqlParameterNo++, stmt, object.suppressPageTitleText);
		
		return sqlParameterNo;
	}
}
