package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramNewsMenu;

/**
 * Links a program to its news tab menu items in CM_PROGRAM_NEWSMENU. ParseProgram deletes a program's rows with
 * deleteRowByPKID(programID) and inserts the new ones; there is no update.
 */
public class ProgramNewsMenuTable extends DatabaseHelper implements PrepStmtSupport {

	private final static String tableName = "CM_PROGRAM_NEWSMENU";
	private final static String primaryKeyColumnName = "ProgramID";
	private final static String selectSQLSnippet = "ProgramID, GPMenuItemID, ParentGPMenuItemID, TargetSequence";
	/**
	 * ProgramID comes from primaryKeyID, the other columns from bindColumns.
	 */
	private final static String insertSQLSnippet = "(ProgramID, GPMenuItemID, ParentGPMenuItemID, TargetSequence) values(?,?,?,?)";
	private final static String updateSQLSnippet = null; // updates are not supported

	private CProgramNewsMenu programNewsMenu;

	public ProgramNewsMenuTable(Context context) {
		super(context);
		// The table has no organizationID column.
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public long insertRow(CProgramNewsMenu obj) {
		programNewsMenu = obj;
		super.primaryKeyID = programNewsMenu.programID;
		return super.insertRow(this);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int index) {
		super.bindID(index++, stmt, programNewsMenu.gpMenuItemID);
		super.bindID(index++, stmt, programNewsMenu.parentGPMenuItemID);
		super.bindInt(index++, stmt, programNewsMenu.targetSequence);
		return index;
	}
}
