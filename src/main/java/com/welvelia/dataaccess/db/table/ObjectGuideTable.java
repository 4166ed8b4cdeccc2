/*
 * Writes CObjectGuide links into CMMZA_OBJECT_GUIDE, keyed by ObjectID, using insert and
 * insert-or-replace only, since the update snippet is null. Each write stores the object in
 * objectGuide and sets primaryKeyID before calling the base class. The constructor passes 0 as the
 * organization value, matching the absence of an organizationID column.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CObjectGuide;

public class ObjectGuideTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CMMZA_OBJECT_GUIDE";
	private static final String primaryKeyColumnName = "ObjectID";

	private static final String selectSQLSnippet =	"ObjectID, GuideID, TargetSequence";
	private static final String insertSQLSnippet = "(ObjectID, GuideID, TargetSequence) values(?,?,?)";
	private static final String updateSQLSnippet = null;
	
	private CObjectGuide objectGuide;

	public ObjectGuideTable(Context context)
	{
		super(context);
		
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public long insertRow(CObjectGuide obj)
	{
		this.objectGuide = obj;
		primaryKeyID = (this.objectGuide).objectID; 
		return super.insertRow(this);
	}
	
	public void transactionRowInsertOrReplace(CObjectGuide obj)
	{
		this.objectGuide = obj;
		primaryKeyID = (this.objectGuide).objectID;
		
		super.transactionRowInsertOrReplace(this);
	}	
	
	/**
	 * Binds GuideID and TargetSequence, the two columns after ObjectID in insertSQLSnippet, so it
	 * returns startingColumn plus 2.
	 */
	@Override
	public int bindColumns(SQLiteStatement statement, int startingColumn)
	{
		int nextBindToColumn = startingColumn;
		super.bindID(nextBindToColumn++, statement, this.objectGuide.guideID);	
		super.bindInt(nextBindToColumn++, statement, this.objectGuide.targetSequence);
		return nextBindToColumn;
	}
}
