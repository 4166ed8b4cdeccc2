package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramActivity;

/**
 * Links a program to its activities in CM_PROGRAM_CM_ACTIVITY. ParseProgram deletes a program's rows with
 * deleteRowByPKID(programID) and inserts the new ones; there is no update.
 */
public class ProgramActivityTable extends DatabaseHelper implements PrepStmtSupport {

	private final static String tableName = "CM_PROGRAM_CM_ACTIVITY";
	private final static String primaryKeyColumnName = "ProgramID";
	private final static String selectSQLSnippet = "ProgramID, ActivityID, TargetSequence";
	/**
	 * ProgramID comes from primaryKeyID, the other columns from bindColumns.
	 */
	private final static String insertSQLSnippet = "(ProgramID, ActivityID, TargetSequence) values(?,?,?)";
	private final static String updateSQLSnippet = null; // updates are not supported

	private CProgramActivity programActivity;

	public ProgramActivityTable(Context context) {
		super(context);
		// The table has no organizationID column.
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public long insertRow(CProgramActivity obj) {
		programActivity = obj;
		super.primaryKeyID = programActivity.programID;
		return super.insertRow(this);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int index) {
		super.bindID(index++, stmt, programActivity.activityID);
		super.bindInt(index++, stmt, programActivity.targetSequence);
		return index;
	}
}
