/*
 * Writes CTourMenuItem objects to the CMMZA_TOURMENUITEM table with the organization id from the
 * app settings. The public methods take Object and cast it, so an argument of another type fails
 * with a ClassCastException before any database work. As in the other tables, the cast object is
 * kept in a field that bindColumns reads during the helper call. This class has no
 * insert-or-replace method.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTourMenuItem;

public class TourMenuItemTable extends DatabaseHelper implements PrepStmtSupport {
	
	private static final String tableName = "CMMZA_TOURMENUITEM";
	private static final String primaryKeyColumnName = "TourMenuItemID";
	private static final String selectSQLSnippet = 
	"targetTitle, targetDescription, type, presetTag, thumbnailImage, " +
	"CustomTitleBackgroundImageFN, SuppressTitleSubtitleText";
	private static final String insertSQLSnippet =
	"(TourMenuItemID, organizationID, targetTitle, targetDescription, type, presetTag, thumbnailImage, " +
	"CustomTitleBackgroundImageFN, SuppressTitleSubtitleText) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String updateSQLSnippet =
	"targetTitle=?, targetDescription=?, type=?, " +
	"presetTag=?, thumbnailImage=?, CustomTitleBackgroundImageFN=?, SuppressTitleSubtitleText=?";

	private CTourMenuItem tourMenuItem;

	public TourMenuItemTable(Context context) {
		super(context);
		long organizationID = CApplicationData.getInstance().appSettings.getOrganizationIDAsLong();
		super.initPreparedStatementInfo(organizationID, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	/**
	 * Tries an insert first; only a negative id leads to the update, and the result is true when
	 * either step wrote a row.
	 */
	public boolean mergeRow(Object obj) {

		long id = insertRow(obj);
		boolean result = (id >= 0);
		if (!result) {
			int i = updateRow(obj);
			result = (i > 0);
		}
		return result;
	}

	public long insertRow(Object obj) {  
		tourMenuItem = (CTourMenuItem)obj;
		this.primaryKeyID = tourMenuItem.tourMenuItemID;
		return super.insertRow(this);
	}
	
	public int updateRow(Object obj) {  
		tourMenuItem = (CTourMenuItem)obj;
		return super.updateRowByPKID(this, tourMenuItem.tourMenuItemID);
	}
	
	/**
	 * Binds seven values from the given index and returns n + 7. The order matches the update
	 * snippet and the insert columns that follow TourMenuItemID and organizationID, and the flag
	 * goes through bindBoolean.
	 */
	public int bindColumns(SQLiteStatement statement, int columnCount) {
		super.bindString(columnCount++, statement, tourMenuItem.targetTitle);
		super.bindString(columnCount++, statement, tourMenuItem.targetDescription);
		super.bindInt(columnCount++, statement, tourMenuItem.type);
		super.bindString(columnCount++, statement, tourMenuItem.presetTag);
		super.bindString(columnCount++, statement, tourMenuItem.thumbnailImage);
		super.bindString(columnCount++, statement, tourMenuItem.customTitleBackgroundImageFN);
		super.bindBoolean(columnCount++, statement, tourMenuItem.suppressTitleSubtitleText);
		return columnCount;
	}
}
