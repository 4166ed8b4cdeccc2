/*
 * Inserts links between tours and objects into the CMMZA_TOUR_CMMZA_OBJECT table, keyed by tourID.
 * It has no update statement and no merge method, so rows are only inserted or
 * inserted-or-replaced.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CTourObject;

public class TourObjectTable extends DatabaseHelper implements PrepStmtSupport {

	private static final String tableName = "CMMZA_TOUR_CMMZA_OBJECT";
	private static final String primaryKeyColumnName = "TourID";
	private static final String selectSQLSnippet = 
	"TourID, ObjectID, TargetSequence";
	private static final String insertSQLSnippet = 
	"(TourID, ObjectID, TargetSequence) values(?,?,?)";
	private static final String updateSQLSnippet = null;

	private CTourObject tourObject;

	public TourObjectTable(Context context) {
		super(context);
		// The insert snippet here has no organizationID column, and 0 is passed as the
		// organization id.
		long organizationID = 0;
		super.initPreparedStatementInfo(organizationID, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public long insertRow(CTourObject obj) {  
		tourObject = obj;
		this.primaryKeyID = tourObject.tourID;
		return super.insertRow(this);
	}
	
	public void transactionRowInsertOrReplace(CTourObject obj) {
		tourObject = obj;
		this.primaryKeyID = tourObject.tourID;
		super.transactionRowInsertOrReplace(this);
	}

	/**
	 * Only objectID and targetSequence are bound, for the two placeholders after TourID, and the
	 * method returns n + 2. The tourID reaches the helper through primaryKeyID, which both write
	 * methods set before the call.
	 */
	public int bindColumns(SQLiteStatement statement, int columnCount) {
		
		super.bindID(columnCount++, statement, tourObject.objectID);
		super.bindInt(columnCount++, statement, tourObject.targetSequence);
		return columnCount;
	}
}
