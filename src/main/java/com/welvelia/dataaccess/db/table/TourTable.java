/*
 * Writes CTour objects to the CMMZA_TOUR table with the organization id from the app settings.
 * Every write method stores its argument in the tour field before calling the helper with this
 * object, and bindColumns then binds that tour's values. mergeRow tries an insert and falls back
 * to an update by tourID. transactionRowInsertOrReplace sets the key in the same way as insertRow.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTour;

public class TourTable extends DatabaseHelper implements PrepStmtSupport {

	private static final String tableName = "CMMZA_TOUR";
	private static final String primaryKeyColumnName = "TourID";
	private static final String selectSQLSnippet = 
	"TargetTitle, TargetDescription, EstimatedTourLength, Tags, Latitude, " +
	"Longitude, ActiveZoneRadius, GuideID, MenuItemStyle, Options, " +
	"CustomTitleBackgroundImageFN, BackgroundImageFN, SuppressTitleSubtitleText, SuppressSubtitleLine, MapOverlayImageFN";
	/**
	 * Has 17 placeholders: TourID, organizationID and the 15 data columns. The update snippet sets
	 * only those 15 columns, which are the ones bindColumns fills.
	 */
	private static final String insertSQLSnippet = 
	"(TourID, organizationID, TargetTitle, TargetDescription, EstimatedTourLength, Tags, Latitude, " +
	"Longitude, ActiveZoneRadius, GuideID, MenuItemStyle, Options, " +
	"CustomTitleBackgroundImageFN, BackgroundImageFN, SuppressTitleSubtitleText, " +
	"SuppressSubtitleLine, MapOverlayImageFN) values(?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?)";
	private static final String updateSQLSnippet =
	"TargetTitle=?, TargetDescription=?, EstimatedTourLength=?, Tags=?, Latitude=?, " +
	"Longitude=?, ActiveZoneRadius=?, GuideID=?, MenuItemStyle=?, Options=?, " +
	"CustomTitleBackgroundImageFN=?, BackgroundImageFN=?, SuppressTitleSubtitleText=?, " +
	"SuppressSubtitleLine=?, MapOverlayImageFN=?";
	
	private CTour tour;

	public TourTable(Context context) {
		super(context);
		long organizationID = CApplicationData.getInstance().appSettings.getOrganizationIDAsLong();
		super.initPreparedStatementInfo(organizationID, tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	/**
	 * Returns true when the insert gives a non-negative id, or otherwise when the follow-up update
	 * changes at least one row.
	 */
	public boolean mergeRow(CTour obj) {
		long id = insertRow(obj);
		boolean result = (id >= 0);
		if (!result) {
			int i = updateRow(obj);
			result = (i > 0);
		}
		return result;
	}

	public long insertRow(CTour obj) {  
		tour = obj;
		this.primaryKeyID = tour.tourID;
		return super.insertRow(this);
	}
	
	public int updateRow(CTour obj) {  
		tour = obj;
		return super.updateRowByPKID(this, tour.tourID);
	}
	
	/**
	 * Sets primaryKeyID just as insertRow does, but returns no status, unlike insertRow and
	 * updateRow.
	 */
	public void transactionRowInsertOrReplace(CTour obj) {
		tour = obj;
		this.primaryKeyID = tour.tourID;
		super.transactionRowInsertOrReplace(this);
	}

	/**
	 * Binds the 15 data columns in snippet order from the given index and returns n + 15. Latitude
	 * and longitude go through bindDouble, and the MenuItemStyle and Options columns receive the
	 * string fields menuItemStyleString and rawOptions.
	 */
	public int bindColumns(SQLiteStatement statement, int columnCount) 
	{
		super.bindString(columnCount++, statement, tour.targetTitle);
		super.bindString(columnCount++, statement, tour.targetDescription);
		super.bindInt(columnCount++, statement, tour.estimatedTourLength);
		super.bindString(columnCount++, statement, tour.tags);
		super.bindDouble(columnCount++, statement, tour.latitude);
		super.bindDouble(columnCount++, statement, tour.longitude);
		super.bindInt(columnCount++, statement, tour.activeZoneRadius);
		super.bindID(columnCount++, statement, tour.guideID);
		super.bindString(columnCount++, statement, tour.menuItemStyleString);
		super.bindString(columnCount++, statement, tour.rawOptions);
		super.bindString(columnCount++, statement, tour.customTitleBackgroundImageFN);
		super.bindString(columnCount++, statement, tour.backgroundImageFN);
		super.bindBoolean(columnCount++, statement, tour.suppressTitleSubtitleText);
		super.bindBoolean(columnCount++, statement, tour.suppressSubtitleLine);
		super.bindString(columnCount++, statement, tour.mapOverlayImageFN);
		return columnCount;
	}
}
