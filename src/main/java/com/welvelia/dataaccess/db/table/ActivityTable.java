/*
 * Maps CActivity objects onto rows of CM_ACTIVITY through prepared statements set up in the
 * DatabaseHelper base class. Each public entry point stores the given object in the activity field
 * and, for inserts, its ID in the inherited primaryKeyID. It then hands this instance to a
 * base-class method as the PrepStmtSupport that provides bindColumns. The select, insert and
 * update column lists share one fixed order, and bindColumns must follow that order exactly.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CActivity;
import com.welvelia.business.objects.CApplicationData;

public class ActivityTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CM_ACTIVITY";
	private static final String primaryKeyColumnName = "ActivityID";
	/**
	 * Column order here fixes the binding order: the 34 names must line up one-for-one with the
	 * bind calls in bindColumns and with the assignments in updateSQLSnippet, or values land in
	 * the wrong columns.
	 */
	private static final String selectSQLSnippet = "TargetTitle, "
				+ "TargetDescription, "
				+ "ThumbnailImageFN, "
				+ "BackgroundImageFN, "
				+ "Tags, "
				+ "BackgroundColor, "
				+ "OverrideTextColor, "
				+ "EventType, "
				+ "Selected, "
				+ "ImportedIntoCalendar, "
				+ "LocationID, "
				+ "GuideID, "
				+ "TourID, "
				+ "URL, "
				+ "TicketURL, "
				+ "UseEmbeddedBrowser, "
				+ "StartTime, "
				+ "EndTime, "
				+ "RecurringDays_SMTWTFS, "
				+ "InactiveFromDate, "
				+ "InactiveToDate, "
				+ "ActivityDate, "
				+ "Latitude, "
				+ "Longitude, "
				+ "ActiveZoneRadius, "
				+ "EffectiveFromDate, "
				+ "EffectiveToDate, "
				+ "SuppressText, "
				+ "OverrideDateTimeText, "
				+ "NumDays, "
				+ "IsPrivate, "
				+ "TwitterHashTag, "
				+ "ObjectID, "
				+ "PublicReference";
	
	/**
	 * Puts the key and organizationID ahead of the 34 shared columns, giving 36 columns and 36
	 * placeholders (three groups of ten plus six); a new column needs both a name and a question
	 * mark.
	 */
	private static final String insertSQLSnippet = "(" + primaryKeyColumnName + ", organizationID, " + selectSQLSnippet + ") values(?,?,?,?,?,?,?,?,?,?, " +
																										"?,?,?,?,?,?,?,?,?,?, " +
																										"?,?,?,?,?,?,?,?,?,?, " +
																										"?,?,?,?,?,?)";

	/**
	 * Same 34 columns in the same order as selectSQLSnippet, so one bindColumns serves both insert
	 * and update.
	 */
	private static final String updateSQLSnippet = 	"TargetTitle=?, "
			+ "TargetDescription=?, "
			+ "ThumbnailImageFN=?, "
			+ "BackgroundImageFN=?, "
			+ "Tags=?, "
			+ "BackgroundColor=?, "
			+ "OverrideTextColor=?, "
			+ "EventType=?, "
			+ "Selected=?, "
			+ "ImportedIntoCalendar=?, "
			+ "LocationID=?, "
			+ "GuideID=?, "
			+ "TourID=?, "
			+ "URL=?, "
			+ "TicketURL=?, "
			+ "UseEmbeddedBrowser=?, "
			+ "StartTime=?, "
			+ "EndTime=?, "
			+ "RecurringDays_SMTWTFS=?, "
			+ "InactiveFromDate=?, "
			+ "InactiveToDate=?,  "
			+ "ActivityDate=?, "
			+ "Latitude=?, "
			+ "Longitude=?, "
			+ "ActiveZoneRadius=?, "
			+ "EffectiveFromDate=?, "
			+ "EffectiveToDate=?, "
			+ "SuppressText=?, "
			+ "OverrideDateTimeText=?, "
			+ "NumDays=?, "
			+ "IsPrivate=?, "
			+ "TwitterHashTag=?, "
			+ "ObjectID=?, "
			+ "PublicReference=?";
	
	/**
	 * Object currently being written; each entry point sets it right before the base-class call
	 * and bindColumns reads it, so it only holds the most recent object passed in.
	 */
	private CActivity	activity;
	
	public ActivityTable(Context context)
	{
		super(context);
		
		// The organization ID is read once here, so this instance keeps that value for every
		// statement it prepares.
		super.initPreparedStatementInfo( CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet );
	}
	
	public boolean mergeRow(Object bObj)
	{
		// Insert is tried first; because || short-circuits, updateRow runs only when insertRow
		// returns a negative value, and the result is true when the insert gave a non-negative
		// value or the update a positive count.
		return insertRow(bObj) >= 0 || updateRow(bObj) > 0;
	}
	
	public long insertRow(Object bObj)
	{
		activity	= (CActivity)bObj;
		// Sets the inherited primaryKeyID before the base insert; updateRow does not set it and
		// passes the ID as an argument instead.
		primaryKeyID	= activity.activityID;
		return super.insertRow(this);
	}

	public int updateRow(Object bObj)
	{
		activity = (CActivity)bObj;
		
		return super.updateRowByPKID(this, activity.activityID);
	}

	public void transactionRowInsertOrReplace(Object bObj)
	{
		activity = (CActivity)bObj;
		
		primaryKeyID = activity.activityID;
		super.transactionRowInsertOrReplace(this);

	}

	public int bindColumns(SQLiteStatement mStatement, int columnIndex)
	{
		// Binds from the caller's columnIndex upward, one slot per column in selectSQLSnippet
		// order, and returns the next free index; starting at 3, the 34 binds fill 3 to 36 and 37
		// is returned. The helper on each line (string, int, boolean, ID, double) follows the
		// field's type.
		super.bindString(columnIndex++, mStatement, activity.targetTitle);
		super.bindString(columnIndex++, mStatement, activity.targetDescription);
		super.bindString(columnIndex++, mStatement, activity.thumbnailImageFN);
		super.bindString(columnIndex++, mStatement, activity.backgroundImageFN);
		super.bindString(columnIndex++, mStatement, activity.tags);
		super.bindString(columnIndex++, mStatement, activity.backgroundColor);
		super.bindString(columnIndex++, mStatement, activity.overrideTextColor);
		super.bindInt(columnIndex++, mStatement, activity.eventType);
		super.bindBoolean(columnIndex++, mStatement, activity.selected);
		super.bindBoolean(columnIndex++, mStatement, activity.importedIntoCalendar);
		super.bindID(columnIndex++, mStatement, activity.locationID);
		super.bindID(columnIndex++, mStatement, activity.guideID);
		super.bindID(columnIndex++, mStatement, activity.tourID);
		super.bindString(columnIndex++, mStatement, activity.url);
		super.bindString(columnIndex++, mStatement, activity.ticketURL);
		super.bindBoolean(columnIndex++, mStatement, activity.useEmbeddedBrowser);
		super.bindString(columnIndex++, mStatement, activity.startTime);
		super.bindString(columnIndex++, mStatement, activity.endTime);
		super.bindInt(columnIndex++, mStatement, activity.recurringDays_SMTWTFS);
		super.bindString(columnIndex++, mStatement, activity.inactiveFromDate);
		super.bindString(columnIndex++, mStatement, activity.inactiveToDate);
		super.bindString(columnIndex++, mStatement, activity.activityDate);
		super.bindDouble(columnIndex++, mStatement, activity.latitude);
		super.bindDouble(columnIndex++, mStatement, activity.longitude);
		super.bindInt(columnIndex++, mStatement, activity.activeZoneRadius);
		super.bindString(columnIndex++, mStatement, activity.effectiveFromDate);
		super.bindString(columnIndex++, mStatement, activity.effectiveToDate);
		super.bindBoolean(columnIndex++, mStatement, activity.suppressText);
		super.bindString(columnIndex++, mStatement, activity.overrideDateTimeText);
		super.bindInt(columnIndex++, mStatement, activity.numDays);
		super.bindBoolean(columnIndex++, mStatement, activity.isPrivate);
		super.bindString(columnIndex++, mStatement, activity.twitterHashTag);
		super.bindID(columnIndex++, mStatement, activity.objectID);
		super.bindString(columnIndex++, mStatement, activity.publicReference);
		
		return columnIndex;
	}


}
