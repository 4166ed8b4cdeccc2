/*
 * Stores CGuideAudio links in the CM_GUIDE_CM_AUDIO table through the DatabaseHelper
 * prepared-statement support. It offers plain insert and insert-or-replace but no update, because
 * updateSQLSnippet is null. Each write stores the link in guideAudio, copies its guideID into
 * primaryKeyID and passes this instance to the base, which obtains the remaining values through
 * bindColumns.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CGuideAudio;

public class GuideAudioTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CM_GUIDE_CM_AUDIO";
	
	private static final String primaryKeyColumnName = "GuideID";
	
	private static final String insertSQLSnippet = "(GuideID, " +
														"AudioID," +
														" TargetTitle," + 
														" TargetDescription" +
							") values(?,?,?,?)";
	
	private static final String selectSQLSnippet = "GuideID, AudioID, TargetTitle, TargetDescription";
	
	private static final String updateSQLSnippet = null;
	
	// member variables
	private CGuideAudio guideAudio;
	
	
	public GuideAudioTable(Context context)
	{
		super(context);
		// This table passes organization ID 0 instead of reading it from the application settings.
		super.initPreparedStatementInfo(0,  
				GuideAudioTable.tableName,
				GuideAudioTable.primaryKeyColumnName, 
				GuideAudioTable.selectSQLSnippet,
				GuideAudioTable.insertSQLSnippet,
				GuideAudioTable.updateSQLSnippet);
	}
	
	// ************************************************************************
	// Public Methods
	// ************************************************************************
	public long insertRow(CGuideAudio obj)
	{
		this.guideAudio = obj;
		
		// The key must be copied before the base call, because the base receives this instance and
		// not the link.
		this.primaryKeyID = this.guideAudio.guideID;
		
		return super.insertRow(this); 
	}

	
	
	public void transactionRowInsertOrReplace(CGuideAudio obj)		
	{
		this.guideAudio = obj;

		// set the primaryKeyID
		this.primaryKeyID = this.guideAudio.guideID;
		
		super.transactionRowInsertOrReplace(this);
	}
	
	
	// ************************************************************************
	// Public Methods - PrepStmtSupport Interface
	// ************************************************************************


	public int bindColumns(SQLiteStatement stmt, int col)
	{
		// This binds AudioID, TargetTitle and TargetDescription, the three insert columns after
		// GuideID. Starting at col 2, it fills indexes 2 to 4 and returns 5.
		super.bindID(col++, stmt, this.guideAudio.audioID);
		super.bindString(col++, stmt, this.guideAudio.targetTitle);
		super.bindString(col++, stmt, this.guideAudio.targetDescription);
		
		
		return col;
	}


	
}
