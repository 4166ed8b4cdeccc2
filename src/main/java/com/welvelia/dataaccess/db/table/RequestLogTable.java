/*
 * Persists CRequestLog rows into the OA_REQUESTLOG table, following the same pattern as
 * ProgramTable. The constructor registers the table, key column, organization ID and snippets with
 * DatabaseHelper. insertRow and updateRow store the row in a field before calling the helper, and
 * bindColumns binds the nine data columns from that field.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CRequestLog;

public class RequestLogTable extends DatabaseHelper implements PrepStmtSupport
{
	private CRequestLog requestLog;

	private static final String tableName = "OA_REQUESTLOG";
	private static final String primaryKeyColumnName = "RequestLogID";
	private static final String selectSQLSnippet = "requestName, success, messageGUID, messageSize, " +
	                                               "errorMessage, commsElapseTimeInSecs, handlerElapseTimeInSecs, requestDateTime, requestDateTimeInMillis";

	/**
	 * Eleven placeholders: the ID and organization ID, then the nine data columns at positions 3
	 * to 11, in the same order as the select snippet and bindColumns.
	 */
	private static final String insertSQLSnippet = "(RequestLogID, organizationID, requestName, success, messageGUID, messageSize, errorMessage, commsElapseTimeInSecs, " +
		                                             "handlerElapseTimeInSecs, requestDateTime, requestDateTimeInMillis) " +
	                                               "values(?,?,?,?,?, ?,?,?,?,?,?)";

	private static final String updateSQLSnippet = "requestName=?, success=?, messageGUID=?, messageSize=?, errorMessage=?, commsElapseTimeInSecs=?, " +
	 	                                                   "handlerElapseTimeInSecs=?, requestDateTime=?, requestDateTimeInMillis=?";
	
	public RequestLogTable(Context context)
	{
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public boolean mergeRow(CRequestLog row)
	{
		// The update is attempted only when insertRow returns a negative value. The result is true
		// if either write succeeded.
		return ((insertRow(row) >= 0) || (updateRow(row) > 0));
	}

	public long insertRow(CRequestLog rowIn)
	{
		requestLog = rowIn;
		this.primaryKeyID = requestLog.requestLogID;
		return super.insertRow(this);
	}

	public int updateRow(CRequestLog rowIn)
	{
		requestLog = rowIn;
		return super.updateRowByPKID(this, requestLog.requestLogID);
	}

	/**
	* Binds the request log's columns in snippet order starting at positionIn and returns the next free position.
	*/
	@Override
	public int bindColumns(SQLiteStatement binder, int positionIn)
	{
		// Each bind advances position by one, so the method returns positionIn plus 9. Starting at
		// 3 in the insert statement, it returns 12.
		int position = positionIn;
		
		super.bindString(position++, binder, requestLog.requestName);
		super.bindBoolean(position++, binder, requestLog.success);
		super.bindString(position++, binder, requestLog.messageGUID);
		super.bindInt(position++, binder, requestLog.messageSize);
		super.bindString(position++, binder, requestLog.errorMessage);
		super.bindDouble(position++, binder, requestLog.commsElapseTimeInSecs);
		super.bindDouble(position++, binder, requestLog.handlerElapseTimeInSecs);
		// The request time is stored twice, once as a string and once in milliseconds as a long,
		// each in its own column.
		super.bindString(position++, binder, requestLog.requestDateTime);
		super.bindLong(position++, binder, requestLog.requestDateTimeInMillis);
		
		return position;
	}
}
