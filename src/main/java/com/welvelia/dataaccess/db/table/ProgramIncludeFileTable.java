/*
 * Inserts CProgramIncludeFile rows into CM_PROGRAM_CM_INCLUDEFILE, with programID given as the key
 * column. Only inserts are offered: the update snippet is null, and the class has no update or
 * merge method.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CProgramIncludeFile;

public class ProgramIncludeFileTable extends DatabaseHelper implements PrepStmtSupport {

	private final static String tableName = "CM_PROGRAM_CM_INCLUDEFILE"; 	
	private final static String primaryKeyColumnName = "ProgramID"; 
	private final static String selectSQLSnippet = "programID, IncludeFN, ReferenceFN, IncludeInAllHTMLPages";
	/**
	 * Four placeholders and no organizationID column: programID comes first, and bindColumns fills
	 * the other three.
	 */
	private final static String insertSQLSnippet = "(programID, IncludeFN, ReferenceFN, IncludeInAllHTMLPages) values(?,?,?,?)";
	private final static String updateSQLSnippet = null; // updates are not supported
	
	private CProgramIncludeFile programIncludeFile;
	
	public ProgramIncludeFileTable(Context context) {
		super(context);
		// The organization ID is passed as 0, which matches an insert snippet that has no
		// organizationID column.
		super.initPreparedStatementInfo(0, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public long insertRow(CProgramIncludeFile pgmIncludeFile) {
		programIncludeFile = pgmIncludeFile;
		// programID reaches the helper through primaryKeyID; bindColumns does not bind it.
		super.primaryKeyID = programIncludeFile.programID;
		return super.insertRow(this);
	}
	
	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex)
	{
		// Binds three values and returns startIndex plus 3.
		int sqlParameterNo = startIndex;

		super.bindString(sqlParameterNo++, stmt, programIncludeFile.includeFN);
		super.bindString(sqlParameterNo++, stmt, programIncludeFile.referenceFN);
		super.bindBoolean(sqlParameterNo++, stmt, programIncludeFile.includeInAllHTMLPages);
		
		return sqlParameterNo;
	}
}
