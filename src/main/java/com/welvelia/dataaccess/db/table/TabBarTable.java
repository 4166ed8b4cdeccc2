/*
 * Stores CTabBar objects in the CM_TABBAR table through the helper it extends, using the column
 * snippets below and the organization id read from the app settings when it is built. Each write
 * method first puts its argument in the tabBar field, and inserts also copy tabBarID into
 * primaryKeyID. It then hands this object to the helper, so bindColumns reads the pending tab
 * bar's values. mergeRow tries an insert and falls back to an update by primary key.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTabBar;

public class TabBarTable extends DatabaseHelper implements PrepStmtSupport {

	private static final String tableName = "CM_TABBAR";
	private static final String primaryKeyColumnName = "TabBarID";
	private static final String selectSQLSnippet = "Name, BackgroundImageFN";
	private static final String insertSQLSnippet = "(TabBarID, organizationID, Name, BackgroundImageFN) values(?,?,?,?)";
	private static final String updateSQLSnippet = "Name=?, BackgroundImageFN=?";
	
	private CTabBar tabBar;

	public TabBarTable(Context context) {
		super(context);
		long organizationID = CApplicationData.getInstance().appSettings.getOrganizationIDAsLong();
		super.initPreparedStatementInfo(organizationID, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	/**
	 * Returns true when the insert gives a non-negative id, or, after a negative one, when the
	 * update changes at least one row.
	 */
	public boolean mergeRow(CTabBar obj) {
		long id = insertRow(obj);
		boolean result = (id >= 0);
		if (!result) {
			int i = updateRow(obj);
			result = (i > 0);
		}
		return result;
	}

	public long insertRow(CTabBar obj) {  
		tabBar = obj;
		this.primaryKeyID = tabBar.tabBarID;
		return super.insertRow(this);
	}
	
	public int updateRow(CTabBar obj) {  
		tabBar = obj;
		return super.updateRowByPKID(this, tabBar.tabBarID);
	}
	
	public void transactionRowInsertOrReplace(CTabBar obj) {
		tabBar = obj;
		this.primaryKeyID = tabBar.tabBarID;
		super.transactionRowInsertOrReplace(this);
	}

	/**
	 * Binds name then backgroundImageFN from the given index and returns the next index (n + 2);
	 * this order matches the column order in both the insert and update snippets.
	 */
	public int bindColumns(SQLiteStatement statement, int columnCount) {
		super.bindString(columnCount++, statement, tabBar.name);
		super.bindString(columnCount++, statement, tabBar.backgroundImageFN);
		return columnCount;
	}
}
