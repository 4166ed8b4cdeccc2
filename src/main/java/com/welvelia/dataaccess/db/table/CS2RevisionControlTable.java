/*
 * Saves revision-control records for program components into one SQLite table. It does this by
 * giving the DatabaseHelper base class the column lists and a row binder. Each write method first
 * stores the record in the shared cs2RevisionControl field and then calls the base routine, which
 * calls bindColumns back to fill its prepared statement, so the field must be set before any
 * binding happens.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CCS2RevisionControl;

public class CS2RevisionControlTable extends DatabaseHelper implements PrepStmtSupport
{
	//Debug variables
	private static final String TAG = CS2RevisionControlTable.class.getSimpleName();

	//Table Constant Strings
	private static final String tableName = "CM_CS2REVISIONCONTROL";			//Table Name for the class.
	private static final String primaryKeyColumnName = "RevisionControlID";		//Primary Key for the class

	//Prepared Statement Related Constant Strings
	private static final String selectSQLSnippet = "programID, componentName, CurrentRevisionNumber, LatestRevisionNumber, NumRevisionsAvailable, FilenameSignature, AllFilenameSignature, lastUpdatedDateTime";
	private static final String insertSQLSnippet = "(RevisionControlID, organizationID, programID, componentName, CurrentRevisionNumber, LatestRevisionNumber, NumRevisionsAvailable, FilenameSignature, AllFilenameSignature, lastUpdatedDateTime) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * bindColumns fills eight values in the same order as these placeholders, which is also the
	 * order of the last eight insert columns.
	 */
	private static final String updateSQLSnippet = "programID=?, componentName=?, CurrentRevisionNumber=?, LatestRevisionNumber=?, NumRevisionsAvailable=?, FilenameSignature=?, AllFilenameSignature=?, lastUpdatedDateTime=?";

	//Internal class information
	private CCS2RevisionControl cs2RevisionControl;

	public CS2RevisionControlTable(Context context)
	{
		//Super with Prepared Statement Information
		super(context);
		// The organization ID is read from the app settings once, when the table object is built.
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public boolean mergeRow(Object object)
	{
		// The insert is tried first, and the update runs only when the insert returns a negative
		// value; for example, an insert result of -1 followed by an update of 1 row gives true.
		return insertRow(object) >= 0 || updateRow(object) > 0 ? true : false;
	}

	public long insertRow(Object object)
	{
		cs2RevisionControl = (CCS2RevisionControl) object;
		// primaryKeyID is an inherited field that must be set before the base insert; updateRow
		// passes the ID as an argument instead.
		primaryKeyID = cs2RevisionControl.revisionControlID;
		return super.insertRow(this);
	}

	public int updateRow(Object object)
	{
		cs2RevisionControl = (CCS2RevisionControl) object;
		return super.updateRowByPKID(this, cs2RevisionControl.revisionControlID);
	}

	public void transactionRowInsertOrReplace(Object object)
	{
		cs2RevisionControl = (CCS2RevisionControl) object;
		primaryKeyID = cs2RevisionControl.revisionControlID;
		super.transactionRowInsertOrReplace(this);
	}

	@Override
	public int bindColumns(SQLiteStatement statement, int columnIndex)
	{
		// Each bind moves columnIndex on by one, so a start of 1 returns 9, the next free
		// position.
		super.bindID(columnIndex++, statement, cs2RevisionControl.programID);
		super.bindString(columnIndex++, statement, cs2RevisionControl.componentName);
		super.bindLong(columnIndex++, statement, cs2RevisionControl.currentRevisionNumber);
		super.bindLong(columnIndex++, statement, cs2RevisionControl.latestRevisionNumber);
		super.bindInt(columnIndex++, statement, cs2RevisionControl.numRevisionsAvailable);
		super.bindString(columnIndex++, statement, cs2RevisionControl.filenameSignature);
		super.bindString(columnIndex++, statement, cs2RevisionControl.allFilenameSignature);
		super.bindString(columnIndex++, statement, cs2RevisionControl.lastUpdatedDateTime);
		return columnIndex;
	}
}
