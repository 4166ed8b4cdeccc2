package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramTour;

/**
 * Links a program to its tours in CM_PROGRAM_CMMZA_TOUR. ParseProgram deletes a program's rows with
 * deleteRowByPKID(programID) and inserts the new ones; there is no update.
 */
public class ProgramTourTable extends DatabaseHelper implements PrepStmtSupport {

	private final static String tableName = "CM_PROGRAM_CMMZA_TOUR";
	private final static String primaryKeyColumnName = "ProgramID";
	private final static String selectSQLSnippet = "ProgramID, TourID";
	/**
	 * ProgramID comes from primaryKeyID, the other columns from bindColumns.
	 */
	private final static String insertSQLSnippet = "(ProgramID, TourID) values(?,?)";
	private final static String updateSQLSnippet = null; // updates are not supported

	private CProgramTour programTour;

	public ProgramTourTable(Context context) {
		super(context);
		// The table has no organizationID column.
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public long insertRow(CProgramTour obj) {
		programTour = obj;
		super.primaryKeyID = programTour.programID;
		return super.insertRow(this);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int index) {
		super.bindID(index++, stmt, programTour.tourID);
		return index;
	}
}
