/*
 * Stores CGuideMovie links in the CM_GUIDE_CM_MOVIE table through the DatabaseHelper
 * prepared-statement support. It offers plain insert and insert-or-replace, and updates are
 * unavailable because updateSQLSnippet is null. Both write methods keep the link in guideMovie,
 * set primaryKeyID from its guideID and then let the base call back into bindColumns.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CGuideMovie;

public class GuideMovieTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CM_GUIDE_CM_MOVIE";
	
	private static final String primaryKeyColumnName = "GuideID";
	
	private static final String insertSQLSnippet = "(GuideID," +
														" MovieID," +
														" TargetTitle," + 
														" TargetDescription" +
							") values(?,?,?,?)";
	
	private static final String selectSQLSnippet = "GuideID, MovieID, TargetTitle, TargetDescription";
	
	private static final String updateSQLSnippet = null;
	
	// member variables
	private CGuideMovie guideMovie;
	
	
	public GuideMovieTable(Context context)
	{
		super(context);
		// The organization ID is fixed at 0 here, so the application settings are not consulted.
		super.initPreparedStatementInfo(0,  
				GuideMovieTable.tableName,
				GuideMovieTable.primaryKeyColumnName, 
				GuideMovieTable.selectSQLSnippet,
				GuideMovieTable.insertSQLSnippet,
				GuideMovieTable.updateSQLSnippet);
	}
	
	// ************************************************************************
	// Public Methods
	// ************************************************************************
	public long insertRow(CGuideMovie obj)
	{
		this.guideMovie = obj;
		
		// primaryKeyID is inherited state, so it is overwritten on every call with the current
		// link's guideID.
		this.primaryKeyID = this.guideMovie.guideID;
		
		return super.insertRow(this); 
	}
	
	
	public void transactionRowInsertOrReplace(CGuideMovie obj)		
	{
		this.guideMovie = obj;

		// set the primaryKeyID
		this.primaryKeyID = this.guideMovie.guideID;
		
		super.transactionRowInsertOrReplace(this);
	}
	
	

	
	// ************************************************************************
	// Public Methods - PrepStmtSupport Interface
	// ************************************************************************

	public int bindColumns(SQLiteStatement stmt, int col)
	{
		// This binds MovieID, TargetTitle and TargetDescription in insert order after GuideID. If
		// called with col 2, it uses indexes 2, 3 and 4 and returns 5.
		super.bindID(col++, stmt, this.guideMovie.movieID);
		super.bindString(col++, stmt, this.guideMovie.targetTitle);
		super.bindString(col++, stmt, this.guideMovie.targetDescription);
		
		
		return col;
	}


}
