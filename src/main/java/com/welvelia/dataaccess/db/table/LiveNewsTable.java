/*
 * Writes CLiveNews objects into the CT_LIVENEWS table with the inherited prepared-statement
 * support. insertRow and updateRow store the item in the liveNews field before calling the base
 * class, and bindColumns reads that field to fill eleven columns, so one instance writes one item
 * at a time.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLiveNews;

public class LiveNewsTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CT_LIVENEWS";
	
	private static final String selectSQLSnippet = "TargetTitle, TargetDescription, EventType, MenuItemID, ObjectID, LiveDateTime, UserRegistrationRequired, IsUserRegistered, ProgramRevisionNumber, WebPageURL, HTMLPageID";
	
	private static final String primaryKeyColumnName = "LiveNewsID";
	
	/**
	 * Thirteen placeholders: LiveNewsID and OrganizationID, then the eleven columns bindColumns
	 * binds.
	 */
	private static final String insertSQLSnippet = "(LiveNewsID, OrganizationID, TargetTitle, TargetDescription, EventType, MenuItemID, ObjectID, LiveDateTime, UserRegistrationRequired, " +
			"IsUserRegistered, ProgramRevisionNumber, WebPageURL, HTMLPageID) values(?,?,?,?,?,?,?,?,?,?, ?,?,?)"; 
	
	private static final String updateSQLSnippet = "TargetTitle=?, TargetDescription=?, EventType=?, MenuItemID=?, " +
			"ObjectID=?, LiveDateTime=?, UserRegistrationRequired=?, IsUserRegistered=?, ProgramRevisionNumber=?, " +
			"WebPageURL=?, HTMLPageID=?";

	private CLiveNews liveNews;
	
	
	
	public LiveNewsTable(Context context) 
	{
		super(context);
		
		//required for the prepared statements
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	public boolean mergeRow(CLiveNews liveNews) {
		// Falls back to updateRow only when insertRow returns a negative value.
		return insertRow(liveNews) >=0 || updateRow(liveNews) > 0;
	}

	public long insertRow(CLiveNews liveNews) 
	{
		this.liveNews = liveNews;
		
		primaryKeyID = liveNews.liveNewsID;
		
		return super.insertRow(this);
	}

	public int updateRow(CLiveNews liveNews) 
	{
		this.liveNews = liveNews;
		
		// primaryKeyID is not updated here; the key is passed directly to updateRowByPKID.
		return super.updateRowByPKID(this, liveNews.liveNewsID);
	}
	
	@Override
	public int bindColumns(SQLiteStatement stmt, int index) 
	{
		super.bindString(index++, stmt, liveNews.targetTitle);
		super.bindString(index++, stmt, liveNews.targetDescription);
		super.bindInt(index++, stmt, liveNews.eventType);
		super.bindID(index++, stmt, liveNews.menuItemID);
		super.bindID(index++, stmt, liveNews.objectID);
		super.bindString(index++, stmt, liveNews.liveDateTime);
		super.bindBoolean(index++, stmt, liveNews.userRegistrationRequired);
		super.bindBoolean(index++, stmt, liveNews.isUserRegistered);
		super.bindLong(index++, stmt, liveNews.programRevisionNumber);
		super.bindString(index++, stmt, liveNews.webPageURL);
		super.bindID(index++, stmt, liveNews.htmlPageID);
		
		return index;
	}
}
