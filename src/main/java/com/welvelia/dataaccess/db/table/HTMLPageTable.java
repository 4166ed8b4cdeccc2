/*
 * Writes CHTMLPage objects into the CM_HTMLPAGE table using prepared-statement support inherited
 * from DatabaseHelper. Each write method stores the page in a field before handing this object to
 * the base class, and bindColumns reads that field, so an instance handles one page at a time.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CHTMLPage;

public class HTMLPageTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CM_HTMLPAGE";
	
	private static final String selectSQLSnippet = "FileName, HTMLData, BackgroundImageFN, IncludeFiles";
	
	private static final String primaryKeyColumnName = "HTMLPageID";
	
	private static final String insertSQLSnippet = "(HTMLPageID, organizationID, FileName, HTMLData, BackgroundImageFN, IncludeFiles) values(?,?,?,?,?,?)"; 
	
	private static final String updateSQLSnippet = "FileName=?, HTMLData=?, BackgroundImageFN=?, IncludeFiles=?";

	private CHTMLPage htmlPage;
	
	public HTMLPageTable(Context context) 
	{
		super(context);
		
		//required for the prepared statements
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public boolean mergeRow(Object obj) {
		// updateRow runs only when insertRow returns a negative value; any other insert result
		// short-circuits the expression to true.
		return insertRow(obj) >=0 || updateRow(obj) > 0;
	}
	
	public long insertRow(Object obj) 
	{
		htmlPage = (CHTMLPage) obj;
		
		primaryKeyID = htmlPage.htmlPageID;
		
		return super.insertRow(this);
	}

	public int updateRow(Object obj) 
	{
		htmlPage = (CHTMLPage) obj;
		
		return super.updateRowByPKID(this, htmlPage.htmlPageID);
	}
	
	public void transactionRowInsertOrReplace(Object obj)
	{
		htmlPage = (CHTMLPage) obj;
		
		primaryKeyID = htmlPage.htmlPageID;
		
		super.transactionRowInsertOrReplace(this); 
	}	
	
	@Override
	public int bindColumns(SQLiteStatement stmt, int index) 
	{
		super.bindString(index++, stmt, htmlPage.fileName);
		super.bindString(index++, stmt, htmlPage.htmlData);
		super.bindString(index++, stmt, htmlPage.backgroundImageFN);
		super.bindString(index++, stmt, htmlPage.includeFiles);
		
		return index ;
	}
}
