/*
 * Stores CPhotoGalleryImage records in CM_PHOTOGALLERYIMAGE keyed by PhotoGalleryImageID. Each
 * write method sets the photoGalleryImage field, then the inherited helper routine calls
 * bindColumns, which fills the seven data columns from that field in the order the snippets list
 * them.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CPhotoGalleryImage;

public class PhotoGalleryImageTable extends DatabaseHelper implements PrepStmtSupport{

	private final static String tableName = "CM_PHOTOGALLERYIMAGE";
	private final static String primaryKeyColumnName = "PhotoGalleryImageID";
	private final static String selectSQLSnippet = "GPMenuItemID, GuideID, DatePosted, ImageFN, Caption, TargetSequence, ProgramID";
	/**
	 * Nine placeholders: the key and organizationID, then the seven data columns that bindColumns
	 * binds.
	 */
	private final static String insertSQLSnippet = "(PhotoGalleryImageID, organizationID, GPMenuItemID, GuideID, DatePosted, ImageFN, Caption, TargetSequence, ProgramID) values(?,?,?,?,?,?,?,?,?)";
	private final static String updateSQLSnippet = "GPMenuItemID=?, GuideID=?, DatePosted=?, ImageFN=?, Caption=?, TargetSequence=?, ProgramID=?";
	
	/**
	 * Read by bindColumns, so it must hold the record being written before any helper call.
	 */
	private CPhotoGalleryImage photoGalleryImage;
	
	public PhotoGalleryImageTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public boolean mergeRow( CPhotoGalleryImage photoGalleryImage)
	{
		// The update is tried only when insertRow returns a negative value. True means the insert
		// worked or the update changed at least one row.
		if (insertRow(photoGalleryImage) >= 0 || updateRow(photoGalleryImage) > 0)
			return true;
		return false;
	}


	public long insertRow(CPhotoGalleryImage photoGalleryImage) {
		this.photoGalleryImage = photoGalleryImage;
		// The key reaches the helper through primaryKeyID, so it must be set before the insert
		// call.
		super.primaryKeyID = photoGalleryImage.photoGalleryImageID;
		return super.insertRow(this);
	}

	// edit record without changing main ID
	public int updateRow(CPhotoGalleryImage photoGalleryImage) {
		this.photoGalleryImage = photoGalleryImage;
		return super.updateRowByPKID( this, photoGalleryImage.photoGalleryImageID);
	}

	public void transactionRowInsertOrReplace(CPhotoGalleryImage photoGalleryImage) {
		this.photoGalleryImage = photoGalleryImage;
		super.primaryKeyID = photoGalleryImage.photoGalleryImageID;
		super.transactionRowInsertOrReplace(this);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex)
	{
		// Returns startIndex plus 7; for example, a start of 3 returns 10.
		int sqlParameterNo = startIndex;
		
		super.bindID(sqlParameterNo++, stmt, photoGalleryImage.gpMenuItemID);
		super.bindID(sqlParameterNo++, stmt, photoGalleryImage.guideID);
		super.bindString(sqlParameterNo++, stmt, photoGalleryImage.datePosted);
		super.bindString(sqlParameterNo++, stmt, photoGalleryImage.imageFN);
		super.bindString(sqlParameterNo++, stmt, photoGalleryImage.caption);
		super.bindInt(sqlParameterNo++, stmt, photoGalleryImage.targetSequence);
		super.bindID(sqlParameterNo++, stmt, photoGalleryImage.programID);
		
		return sqlParameterNo;
	}
}
