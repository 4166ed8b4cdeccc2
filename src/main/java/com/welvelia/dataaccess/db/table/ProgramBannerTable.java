package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramBanner;

/**
 * Links a program to its banners in CM_PROGRAM_CM_BANNER. ParseProgram deletes a program's rows with
 * deleteRowByPKID(programID) and inserts the new ones; there is no update.
 */
public class ProgramBannerTable extends DatabaseHelper implements PrepStmtSupport {

	private final static String tableName = "CM_PROGRAM_CM_BANNER";
	private final static String primaryKeyColumnName = "ProgramID";
	private final static String selectSQLSnippet = "ProgramID, BannerID";
	/**
	 * ProgramID comes from primaryKeyID, the other columns from bindColumns.
	 */
	private final static String insertSQLSnippet = "(ProgramID, BannerID) values(?,?)";
	private final static String updateSQLSnippet = null; // updates are not supported

	private CProgramBanner programBanner;

	public ProgramBannerTable(Context context) {
		super(context);
		// The table has no organizationID column.
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public long insertRow(CProgramBanner obj) {
		programBanner = obj;
		super.primaryKeyID = programBanner.programID;
		return super.insertRow(this);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int index) {
		super.bindID(index++, stmt, programBanner.bannerID);
		return index;
	}
}
