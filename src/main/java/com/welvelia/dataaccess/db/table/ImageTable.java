/*
 * Writes CImage objects into the CM_IMAGE table in the same way as the other table classes here:
 * each write stores the image in a field that bindColumns later reads, so calls on one instance
 * must not overlap.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CImage;

public class ImageTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CM_IMAGE";
	
	private static final String selectSQLSnippet = "FileName, IsImageDataLocal, LocalImageData";
	
	private static final String primaryKeyColumnName = "ImageID";
	
	/**
	 * Five placeholders: ImageID and organizationID lead, followed by the three columns
	 * bindColumns binds.
	 */
	private static final String insertSQLSnippet = "(ImageID, organizationID, FileName, IsImageDataLocal, LocalImageData) values(?,?,?,?,?)"; 
	
	private static final String updateSQLSnippet = "FileName=?, IsImageDataLocal=?, LocalImageData=?";

	private CImage image;
	
	public ImageTable(Context context) 
	{
		super(context);
		
		//required for the prepared statements
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public boolean mergeRow(Object obj) {
		return insertRow(obj) >=0 || updateRow(obj) > 0;
	}
	
	public long insertRow(Object obj) 
	{
		image = (CImage) obj;
		
		primaryKeyID = image.imageID;
		
		return super.insertRow(this);
	}

	public int updateRow(Object obj) 
	{
		image = (CImage) obj;
		
		// primaryKeyID is not set here; the key goes directly to updateRowByPKID.
		return super.updateRowByPKID(this, image.imageID);
	}
	
	@Override
	public int bindColumns(SQLiteStatement stmt, int index) 
	{
		// The order must match the column lists above: file name, then the local-data flag bound
		// as a boolean, then the image data.
		super.bindString(index++, stmt, image.fileName);
		super.bindBoolean(index++, stmt, image.isImageDataLocal);
		super.bindString(index++, stmt, image.localImageData);
		
		return index ;
	}
}
