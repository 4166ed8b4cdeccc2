/*
 * Persists photo and movie capture records in CT_LIVEPHOTOMOVIECAPTURE using the inherited
 * prepared-statement helper. The constructor configures that helper once with the table, key
 * column and column snippets. Every write path stores the capture in a field and passes this
 * object to a helper method, which draws the thirteen column values from bindColumns. Besides
 * insert, update and the insert-then-update mergeRow, it offers transactionRowInsertOrReplace,
 * which sets the key as insert does and returns nothing.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLivePhotoMovieCapture;

public class LivePhotoMovieCaptureTable extends DatabaseHelper implements PrepStmtSupport 
{
	// Substitution table name.
	private static final String tableName 				= "CT_LIVEPHOTOMOVIECAPTURE";
	// Primary key substitution constant.
	private static final String primaryKeyColumnName 	= "LivePhotoMovieCaptureID";
	// Substitution constants.
	private static final String selectSQLSnippet		= "Name, IsMovie, PhotoOrMoviePath, ThumbnailImagePath, Comments, SavedDateTime, Uploaded, UploadedDateTime, Selected, PhotoOrMovieSize, UserValueString, Category, PhotoGalleryMenuItemID"; 
	/**
	 * Fifteen placeholders: key, organization, then the thirteen bindColumns values in the order
	 * listed here.
	 */
	private static final String insertSQLSnippet		= "(LivePhotoMovieCaptureID, OrganizationID, Name, IsMovie, PhotoOrMoviePath, ThumbnailImagePath, Comments, SavedDateTime, Uploaded, UploadedDateTime, Selected, PhotoOrMovieSize, UserValueString, Category, PhotoGalleryMenuItemID) values(?,?,?,?,?,?,?,?,?,?,   ?,?,?,?,?)"; 
	private static final String updateSQLSnippet		= "Name=?, IsMovie=?, PhotoOrMoviePath=?, ThumbnailImagePath=?, Comments=?, SavedDateTime=?, Uploaded=?, UploadedDateTime=?, Selected=?, PhotoOrMovieSize=?, UserValueString=?, Category=?, PhotoGalleryMenuItemID=?"; 

	/**
	 * Capture being written. Every write method sets it before the helper call, since bindColumns
	 * has no parameter for it.
	 */
	private CLivePhotoMovieCapture livePhotoMovieCapture;

	public LivePhotoMovieCaptureTable(Context _context)
	{
		super(_context);

		// Initialise database helper.
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), 
				tableName, 
				primaryKeyColumnName, 
				selectSQLSnippet, 
				insertSQLSnippet, 
				updateSQLSnippet);
	}
	
	public boolean mergeRow(final CLivePhotoMovieCapture _livePhotoMovieCapture)
	{
		// Update runs only when insert returns a negative value, and it must change more than zero
		// rows for the merge to report true.
		return (insertRow(_livePhotoMovieCapture) >= 0 || updateRow(_livePhotoMovieCapture) > 0);
	}
	
	public long insertRow(final CLivePhotoMovieCapture _livePhotoMovieCapture)
	{
		livePhotoMovieCapture = _livePhotoMovieCapture;
		
		primaryKeyID = livePhotoMovieCapture.livePhotoMovieCaptureID;
		
		return super.insertRow(this);
	}
	
	public int updateRow(final CLivePhotoMovieCapture _livePhotoMovieCapture)
	{
		livePhotoMovieCapture = _livePhotoMovieCapture;
		return super.updateRowByPKID(this, livePhotoMovieCapture.livePhotoMovieCaptureID);
	}
	
	
	public void transactionRowInsertOrReplace(final CLivePhotoMovieCapture _photoMovieCapture){
		livePhotoMovieCapture = _photoMovieCapture;
		
		// Sets the inherited primaryKeyID as insertRow does; the helper's result is not passed
		// back to the caller.
		primaryKeyID = livePhotoMovieCapture.livePhotoMovieCaptureID;
		super.transactionRowInsertOrReplace(this);

	}
	
	
	public int bindColumns(final SQLiteStatement _statement, int _startIndex)
	{
		// PREPARED STATEMENT
		int bindIndex = _startIndex;
		super.bindString(bindIndex++, _statement, livePhotoMovieCapture.name);
		super.bindBoolean(bindIndex++, _statement, livePhotoMovieCapture.isMovie);
		super.bindString(bindIndex++, _statement, livePhotoMovieCapture.photoOrMoviePath);
		super.bindString(bindIndex++, _statement, livePhotoMovieCapture.thumbnailImagePath);
		super.bindString(bindIndex++, _statement, livePhotoMovieCapture.comments);
		super.bindString(bindIndex++, _statement, livePhotoMovieCapture.savedDateTime);
		super.bindBoolean(bindIndex++, _statement, livePhotoMovieCapture.uploaded);
		super.bindString(bindIndex++, _statement, livePhotoMovieCapture.uploadedDateTime);
		super.bindBoolean(bindIndex++, _statement, livePhotoMovieCapture.selected);
		// Size is bound with bindLong; it is the one column here not bound as a string, boolean or
		// ID.
		super.bindLong(bindIndex++, _statement, livePhotoMovieCapture.photoOrMovieSize);
		super.bindString(bindIndex++, _statement, livePhotoMovieCapture.userValueString);
		super.bindString(bindIndex++, _statement, livePhotoMovieCapture.category);		
		super.bindID(bindIndex++, _statement, livePhotoMovieCapture.photoGalleryMenuItemID);

		return bindIndex;
	}

}
