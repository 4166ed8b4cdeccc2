/*
 * Writes CTab objects to the CM_TAB table in the same way as the other table classes. The
 * organization id comes from the app settings in the constructor. Each write method stores its
 * argument in the tab field before calling the helper with this object, so bindColumns binds that
 * tab's values. mergeRow combines insert and update into a single call.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTab;

public class TabTable extends DatabaseHelper implements PrepStmtSupport {
	
	private static final String tableName = "CM_TAB";
	private static final String primaryKeyColumnName = "TabID";
	private static final String selectSQLSnippet = 
	"targetTitle, targetDescription, type, icon, showBanner, targetSequence, " +
	"tabBarID, CustomTitleBackgroundImageFN, SuppressTitleSubtitleText, MenuFormatType, " +
	"MenuItemStyle, BannerID, BackgroundImageFN, ForegroundImageFN, ButtonImageFN, ButtonArea, " +
	"MenuItemID, HTMLPageID, UnselectedTabImageFN, SelectedTabImageFN";
	/**
	 * Lists tabID and organizationID ahead of the 20 data columns, giving 22 placeholders, while
	 * the update snippet sets only the 20 data columns, so bindColumns fills the same 20 values
	 * for both statements.
	 */
	private static final String insertSQLSnippet = 
	"(tabID, organizationID, targetTitle, targetDescription, type, icon, showBanner, targetSequence, " +
	"tabBarID, CustomTitleBackgroundImageFN, SuppressTitleSubtitleText, MenuFormatType, " +
	"MenuItemStyle, BannerID, BackgroundImageFN, ForegroundImageFN, ButtonImageFN, ButtonArea, " +
	"MenuItemID, HTMLPageID, UnselectedTabImageFN, SelectedTabImageFN) values(?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,? ,?,?)";
	private static final String updateSQLSnippet =
	"targetTitle=?, targetDescription=?, type=?, icon=?, showBanner=?, targetSequence=?, " +
	"tabBarID=?, CustomTitleBackgroundImageFN=?, SuppressTitleSubtitleText=?, MenuFormatType=?, " +
	"MenuItemStyle=?, BannerID=?, BackgroundImageFN=?, ForegroundImageFN=?, ButtonImageFN=?, ButtonArea=?, " +
	"MenuItemID=?, HTMLPageID=?, UnselectedTabImageFN=?, SelectedTabImageFN=?";

	/**
	 * Pending tab that bindColumns reads; every write method replaces it, so its value belongs
	 * only to the call that set it.
	 */
	private CTab tab;

	public TabTable(Context context) {
		super(context);
		long organizationID = CApplicationData.getInstance().appSettings.getOrganizationIDAsLong();
		super.initPreparedStatementInfo(organizationID, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	/**
	 * Falls back to updateRow only when the insert reports a negative id; the result is true if
	 * either the insert succeeded or the update touched at least one row.
	 */
	public boolean mergeRow(CTab obj) {
		long id = insertRow(obj);
		boolean result = (id >= 0);
		if (!result) {
			int i = updateRow(obj);
			result = (i > 0);
		}
		return result;
	}

	public long insertRow(CTab obj) {  
		tab = obj;
		this.primaryKeyID = tab.tabID;
		return super.insertRow(this);
	}
	
	/**
	 * Passes tab.tabID straight to the helper as the key and leaves primaryKeyID unchanged, unlike
	 * insertRow and transactionRowInsertOrReplace.
	 */
	public int updateRow(CTab obj) {  
		tab = obj;
		return super.updateRowByPKID(this, tab.tabID);
	}
	
	public void transactionRowInsertOrReplace(CTab obj) {
		tab = obj;
		this.primaryKeyID = tab.tabID;
		super.transactionRowInsertOrReplace(this);
	}

	/**
	 * Binds the 20 data columns in the order the snippets list them, starting at columnCount, so a
	 * start of n returns n + 20. The four ID fields go through bindID, the two flags through
	 * bindBoolean, and type, targetSequence and menuFormatType through bindInt. Adding a column
	 * means changing all three snippets and this method in the same position.
	 */
	public int bindColumns(SQLiteStatement statement, int columnCount) {
		 
		super.bindString(columnCount++, statement, tab.targetTitle);
		super.bindString(columnCount++, statement, tab.targetDescription);
		super.bindInt(columnCount++, statement, tab.type);
		super.bindString(columnCount++, statement, tab.icon);
		super.bindBoolean(columnCount++, statement, tab.showBanner);
		super.bindInt(columnCount++, statement, tab.targetSequence);
		super.bindID(columnCount++, statement, tab.tabBarID);
		super.bindString(columnCount++, statement, tab.customTitleBackgroundImageFN);
		super.bindBoolean(columnCount++, statement, tab.suppressTitleSubtitleText);
		super.bindInt(columnCount++, statement, tab.menuFormatType);
		super.bindString(columnCount++, statement, tab.menuItemStyle);
		super.bindID(columnCount++, statement, tab.bannerID);
		super.bindString(columnCount++, statement, tab.backgroundImageFN);
		super.bindString(columnCount++, statement, tab.foregroundImageFN);
		super.bindString(columnCount++, statement, tab.buttonImageFN);
		super.bindString(columnCount++, statement, tab.buttonArea);
		super.bindID(columnCount++, statement, tab.menuItemID);
		super.bindID(columnCount++, statement, tab.htmlPageID);
		super.bindString(columnCount++, statement, tab.unselectedTabImageFN);
		super.bindString(columnCount++, statement, tab.selectedTabImageFN);		
		
		return columnCount;
	}
}
