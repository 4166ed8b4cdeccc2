/*
 * Saves the enumerated answers of a live poll to CT_LIVEPOLLENUMANSWER. Each row is keyed by its
 * own answer ID and carries the poll ID and the answer text. Write methods stash the answer in a
 * field and pass this object to the inherited helper, which takes the two column values from
 * bindColumns.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLivePollEnumAnswer;

public class LivePollEnumAnswerTable extends DatabaseHelper implements PrepStmtSupport 
{	
	// Substitution table name.
	private static final String tableName 				= "CT_LIVEPOLLENUMANSWER";
	// Primary key substitution constant.
	private static final String primaryKeyColumnName 	= "LivePollEnumAnswerID";
	// Substitution constants.
	private static final String selectSQLSnippet		= "LivePollID, EnumAnswer"; 
	/**
	 * Four placeholders: answer ID, organization, then the poll ID and answer text that
	 * bindColumns supplies.
	 */
	private static final String insertSQLSnippet		= "(LivePollEnumAnswerID, organizationID, LivePollID, EnumAnswer) values(?,?,?,?)"; 
	private static final String updateSQLSnippet		= "LivePollID=?, EnumAnswer=?"; 

	private CLivePollEnumAnswer livePollEnumAnswer;
	
	public LivePollEnumAnswerTable(Context _context)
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
	
	public boolean mergeRow(final CLivePollEnumAnswer _livePollEnumAnswer)
	{
		// Falls back to updateRow only when the insert result is negative.
		return (insertRow(_livePollEnumAnswer) >= 0 || updateRow(_livePollEnumAnswer) > 0);
	}
	
	public long insertRow(final CLivePollEnumAnswer _livePollEnumAnswer)
	{
		livePollEnumAnswer = _livePollEnumAnswer;
		
		primaryKeyID = livePollEnumAnswer.livePollEnumAnswerID;
		
		return super.insertRow(this);
	}
	
	public int updateRow(final CLivePollEnumAnswer _livePollEnumAnswer)
	{
		livePollEnumAnswer = _livePollEnumAnswer;
		return super.updateRowByPKID(this, livePollEnumAnswer.livePollEnumAnswerID);
	}
	
	public int bindColumns(final SQLiteStatement _statement, int _startIndex)
	{
		// Writes the poll ID and answer to standard output each time values are bound, for inserts
		// and updates alike.
		System.out.println("Insert answer:"+livePollEnumAnswer.livePollID+" Amswer:"+livePollEnumAnswer.enumAnswer);
		
		// PREPARED STATEMENT
		int bindIndex = _startIndex;
		super.bindID(bindIndex++, _statement, livePollEnumAnswer.livePollID);
		super.bindString(bindIndex++, _statement, livePollEnumAnswer.enumAnswer);
		
		// Two binds, so a start index of 3 returns 5.
		return bindIndex;
	}

}
