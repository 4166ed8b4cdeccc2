package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramTourMenu;

/**
 * Links a program to its tour menu items in CMMZA_PROGRAM_TOURMENU. ParseProgram deletes a program's rows with
 * deleteRowByPKID(programID) and inserts the new ones; there is no update.
 */
public class ProgramTourMenuTable extends DatabaseHelper implements PrepStmtSupport {

	private final static String tableName = "CMMZA_PROGRAM_TOURMENU";
	private final static String primaryKeyColumnName = "ProgramID";
	private final static String selectSQLSnippet = "ProgramID, TourMenuItemID, TargetSequence";
	/**
	 * ProgramID comes from primaryKeyID, the other columns from bindColumns.
	 */
	private final static String insertSQLSnippet = "(ProgramID, TourMenuItemID, TargetSequence) values(?,?,?)";
	private final static String updateSQLSnippet = null; // updates are not supported

	private CProgramTourMenu programTourMenu;

	public ProgramTourMenuTable(Context context) {
		super(context);
		// The table has no organizationID column.
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public long insertRow(CProgramTourMenu obj) {
		programTourMenu = obj;
		super.primaryKeyID = programTourMenu.programID;
		return super.insertRow(this);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int index) {
		super.bindID(index++, stmt, programTourMenu.tourMenuItemID);
		super.bindInt(index++, stmt, programTourMenu.targetSequence);
		return index;
	}
}
