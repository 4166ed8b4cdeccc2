package com.welvelia.dataaccess.db.table;

import android.database.sqlite.SQLiteStatement;

/**
 * Implemented by each table class: binds its data columns to the statement that DatabaseHelper
 * compiled from the table's snippets.
 */
public interface PrepStmtSupport {

	/**
	 * Binds the table's data columns in snippet order, starting at the placeholder columnIndex,
	 * and returns the index of the next free placeholder.
	 */
	int bindColumns(SQLiteStatement statement, int columnIndex);
}
