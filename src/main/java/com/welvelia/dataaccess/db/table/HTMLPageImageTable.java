/*
 * Stores CHTMLPageImage links, which pair an HTML page ID with an image file name, in the
 * CM_HTMLPAGE_CM_IMAGE table through the DatabaseHelper prepared-statement support. Both write
 * methods keep the link in htmlPageImage, copy htmlPageID into primaryKeyID and then pass this
 * instance to the base. Only insert and insert-or-replace exist, because the update fragment is
 * null.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CHTMLPageImage;

public class HTMLPageImageTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CM_HTMLPAGE_CM_IMAGE";
	
	private static final String primaryKeyColumnName = "HTMLPageID";
	
	/**
	 * Of the two insert columns, only imageFN is bound in bindColumns.
	 */
	private static final String insertSQLSnippet = "(htmlPageID," +
														" imageFN" +
							") values(?,?)";
	
	private static final String selectSQLSnippet = "htmlPageID, imageFN";
	
	private static final String updateSQLSnippet = null;
	
	// member variables
	private CHTMLPageImage htmlPageImage;
	
	
	public HTMLPageImageTable(Context context)
	{
		super(context);
		// The organization ID is fixed at 0, and there is no update statement.
		super.initPreparedStatementInfo(0,  
				HTMLPageImageTable.tableName,
				HTMLPageImageTable.primaryKeyColumnName, 
				HTMLPageImageTable.selectSQLSnippet,
				HTMLPageImageTable.insertSQLSnippet,
				HTMLPageImageTable.updateSQLSnippet);
	}
	
	// ************************************************************************
	// Public Methods
	// ************************************************************************
	public long insertRow(CHTMLPageImage obj)
	{
		this.htmlPageImage = obj;
		
		this.primaryKeyID = this.htmlPageImage.htmlPageID;
		
		return super.insertRow(this); 
	}
	
	
	public void transactionRowInsertOrReplace(CHTMLPageImage obj)		
	{
		this.htmlPageImage = obj;

		// set the primaryKeyID
		this.primaryKeyID = this.htmlPageImage.htmlPageID;
		
		super.transactionRowInsertOrReplace(this);
	}
	
	
	// ************************************************************************
	// Public Methods - PrepStmtSupport Interface
	// ************************************************************************

	public int bindColumns(SQLiteStatement stmt, int col)
	{
		// imageFN is the single non-key value. Starting at col 2, it is bound there and 3 is
		// returned.
		super.bindString(col++, stmt, this.htmlPageImage.imageFN);
		
		return col;
	}
	
}
