package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramSearchMenu;

/**
 * Links a program to its search tab menu items in CM_PROGRAM_SEARCHMENU. ParseProgram deletes a program's rows with
 * deleteRowByPKID(programID) and inserts the new ones; there is no update.
 */
public class ProgramSearchMenuTable extends DatabaseHelper implements PrepStmtSupport {

	private final static String tableName = "CM_PROGRAM_SEARCHMENU";
	private final static String primaryKeyColumnName = "ProgramID";
	private final static String selectSQLSnippet = "ProgramID, GPMenuItemID, ParentGPMenuItemID, TargetSequence";
	/**
	 * ProgramID comes from primaryKeyID, the other columns from bindColumns.
	 */
	private final static String insertSQLSnippet = "(ProgramID, GPMenuItemID, ParentGPMenuItemID, TargetSequence) values(?,?,?,?)";
	private final static String updateSQLSnippet = null; // updates are not supported

	private CProgramSearchMenu programSearchMenu;

	public ProgramSearchMenuTable(Context context) {
		super(context);
		// The table has no organizationID column.
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public long insertRow(CProgramSearchMenu obj) {
		programSearchMenu = obj;
		super.primaryKeyID = programSearchMenu.programID;
		return super.insertRow(this);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int index) {
		super.bindID(index++, stmt, programSearchMenu.gpMenuItemID);
		super.bindID(index++, stmt, programSearchMenu.parentGPMenuItemID);
		super.bindInt(index++, stmt, programSearchMenu.targetSequence);
		return index;
	}
}
