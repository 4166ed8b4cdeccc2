package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramTeamMenu;

/**
 * Links a program to its team tab menu items in CMTEAM_PROGRAM_TEAMMENU. ParseProgram deletes a program's rows with
 * deleteRowByPKID(programID) and inserts the new ones; there is no update.
 */
public class ProgramTeamMenuTable extends DatabaseHelper implements PrepStmtSupport {

	private final static String tableName = "CMTEAM_PROGRAM_TEAMMENU";
	private final static String primaryKeyColumnName = "ProgramID";
	private final static String selectSQLSnippet = "ProgramID, GPMenuItemID, ParentGPMenuItemID, TargetSequence";
	/**
	 * ProgramID comes from primaryKeyID, the other columns from bindColumns.
	 */
	private final static String insertSQLSnippet = "(ProgramID, GPMenuItemID, ParentGPMenuItemID, TargetSequence) values(?,?,?,?)";
	private final static String updateSQLSnippet = null; // updates are not supported

	private CProgramTeamMenu programTeamMenu;

	public ProgramTeamMenuTable(Context context) {
		super(context);
		// The table has no organizationID column.
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public long insertRow(CProgramTeamMenu obj) {
		programTeamMenu = obj;
		super.primaryKeyID = programTeamMenu.programID;
		return super.insertRow(this);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int index) {
		super.bindID(index++, stmt, programTeamMenu.gpMenuItemID);
		super.bindID(index++, stmt, programTeamMenu.parentGPMenuItemID);
		super.bindInt(index++, stmt, programTeamMenu.targetSequence);
		return index;
	}
}
