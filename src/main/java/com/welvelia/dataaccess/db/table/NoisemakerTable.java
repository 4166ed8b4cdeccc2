/*
 * Stores CNoisemaker rows in CM_NOISEMAKER using insert and insert-or-replace only. The update
 * snippet is null and no update method exists here. The constructor passes 0 where the location
 * and movie tables pass the organization ID, and the insert list has no organizationID column.
 * Each write stores the object in noisemaker and sets primaryKeyID before calling the base class.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CNoisemaker;

public class NoisemakerTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CM_NOISEMAKER";
	private static final String primaryKeyColumnName = "audioID";

	private static final String selectSQLSnippet = "audioID, gpMenuItemID, imageFN, name, targetSequence";
	private static final String insertSQLSnippet = "(audioID, gpMenuItemID, imageFN, name, targetSequence) values(?,?,?,?,?)";
	private static final String updateSQLSnippet = null;
	
	private CNoisemaker noisemaker;

	public NoisemakerTable(Context context)
	{
		super(context);
		
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public long insertRow(CNoisemaker obj)
	{
		this.noisemaker = obj;
		primaryKeyID = (this.noisemaker).audioID; 
		return super.insertRow(this);
	}
	
	public void transactionRowInsertOrReplace(CNoisemaker obj)
	{
		this.noisemaker = obj;
		primaryKeyID = (this.noisemaker).audioID;
		
		super.transactionRowInsertOrReplace(this);
	}	
	
	/**
	 * Binds only the 4 columns after audioID in insertSQLSnippet. audioID itself is set as
	 * primaryKeyID rather than bound here, so a start of 2 returns 6.
	 */
	@Override
	public int bindColumns(SQLiteStatement statement, int startingColumn)
	{
		int nextBindToColumn = startingColumn;
		super.bindID(nextBindToColumn++, statement, this.noisemaker.gpMenuItemID);	
		super.bindString(nextBindToColumn++, statement, this.noisemaker.imageFN);
		super.bindString(nextBindToColumn++, statement, this.noisemaker.name);
		super.bindInt(nextBindToColumn++, statement, this.noisemaker.targetSequence);
		return nextBindToColumn;
	}
}
