package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramIntroPage;

/**
 * Links a program to its intro pages in CM_PROGRAM_INTROPAGE. ParseProgram deletes a program's rows with
 * deleteRowByPKID(programID) and inserts the new ones; there is no update.
 */
public class ProgramIntroPageTable extends DatabaseHelper implements PrepStmtSupport {

	private final static String tableName = "CM_PROGRAM_INTROPAGE";
	private final static String primaryKeyColumnName = "ProgramID";
	private final static String selectSQLSnippet = "ProgramID, IntroPageID, TargetSequence, MenuItemOnly";
	/**
	 * ProgramID comes from primaryKeyID, the other columns from bindColumns.
	 */
	private final static String insertSQLSnippet = "(ProgramID, IntroPageID, TargetSequence, MenuItemOnly) values(?,?,?,?)";
	private final static String updateSQLSnippet = null; // updates are not supported

	private CProgramIntroPage programIntroPage;

	public ProgramIntroPageTable(Context context) {
		super(context);
		// The table has no organizationID column.
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public long insertRow(CProgramIntroPage obj) {
		programIntroPage = obj;
		super.primaryKeyID = programIntroPage.programID;
		return super.insertRow(this);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int index) {
		super.bindID(index++, stmt, programIntroPage.introPageID);
		super.bindInt(index++, stmt, programIntroPage.targetSequence);
		super.bindBoolean(index++, stmt, programIntroPage.menuItemOnly);
		return index;
	}
}
