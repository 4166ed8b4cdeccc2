/*
 * Maps a CLocation onto the CM_LOCATION table through prepared statements that the base class
 * prepares. Each public write method first stores the object in the location field. It then hands
 * this instance, whose bindColumns reads that field, to the base class. So a write must set
 * location before any binding, and one instance handles one object at a time. The constructor
 * scopes the statements to the organization ID taken from the application settings.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLocation;

public class LocationTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CM_LOCATION";
	private static final String primaryKeyColumnName = "LocationID";
	
	private static final String selectSQLSnippet =	"targetTitle, targetDescription, publicReference, buildingName, floorName, roomName, otherName, latitude, longitude, activeZoneRadius, guideID, entityID, " +	"PinImageFN, " +
													"DistanceFromLocation, GPMenuItemID, Tags, LinkToMapMenuItemID, " + "LinkToMapLevel";
	/**
	 * The select list leaves out locationID and organizationID, while the insert list starts with
	 * them. After those two, the insert and update lists share the same 18 columns in the same
	 * order, and bindColumns must follow that order.
	 */
	private static final String insertSQLSnippet = "(locationID, organizationID, targetTitle, targetDescription, publicReference, buildingName, floorName, roomName, otherName, latitude, longitude, activeZoneRadius, guideID, entityID, PinImageFN, DistanceFromLocation, GPMenuItemID, Tags, LinkToMapMenuItemID, LinkToMapLevel) values(?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?)"; 
	private static final String updateSQLSnippet = "targetTitle=?, targetDescription=?, publicReference=?, buildingName=?, floorName=?, roomName=?, otherName=?, latitude=?, longitude=?, activeZoneRadius=?, guideID=?, entityID=?, PinImageFN=?, DistanceFromLocation=?, GPMenuItemID=?, Tags=?, LinkToMapMenuItemID=?, LinkToMapLevel=?";

	/**
	 * Holds the object being written. Each write method sets it and bindColumns reads it, so it
	 * always refers to the last object passed in.
	 */
	private CLocation location;

	public LocationTable(Context context)
	{
		super(context);
		
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, 
				primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	/**
	 * Tries an insert first. Because of the short-circuit, updateRow runs only when insertRow
	 * returns a negative value. The result is true if the insert succeeded or the update changed
	 * at least one row.
	 */
	public boolean mergeRow(CLocation obj)
	{
		if(insertRow(obj) >= 0 || updateRow(obj) > 0)
			return true;
		else
			return false;
	}
	
	public long insertRow(CLocation obj)
	{
		this.location = obj;
		// insertRow sets the inherited primaryKeyID, while updateRow passes the ID straight to the
		// base call.
		primaryKeyID = (this.location).locationID;
		return super.insertRow(this);
	}
	
	public int updateRow(CLocation obj)
	{
		this.location = obj;
		return super.updateRowByPKID(this, (this.location).locationID);		
	}
	
	/**
	 * Sets the same state as insertRow but returns nothing, so the caller gets no success value.
	 */
	public void transactionRowInsertOrReplace(CLocation obj)
	{
		this.location = obj;
		primaryKeyID = (this.location).locationID;
		
		super.transactionRowInsertOrReplace(this);
	}
	
	/**
	 * Binds the 18 value columns from startingColumn upward and returns the next free index; for
	 * example, a start of 3 returns 21. Adding a column means changing all three snippets and this
	 * sequence together.
	 */
	@Override
	public int bindColumns(SQLiteStatement statement, int startingColumn)
	{
		int nextBindToColumn = startingColumn;
		super.bindString(nextBindToColumn++, statement, this.location.targetTitle);
		super.bindString(nextBindToColumn++, statement, this.location.targetDescription);
		super.bindString(nextBindToColumn++, statement, this.location.publicReference);
		super.bindString(nextBindToColumn++, statement, this.location.buildingName);
		super.bindString(nextBindToColumn++, statement, this.location.floorName);
		super.bindString(nextBindToColumn++, statement, this.location.roomName);
		super.bindString(nextBindToColumn++, statement, this.location.otherName);
		super.bindDouble(nextBindToColumn++, statement, this.location.latitude);
		super.bindDouble(nextBindToColumn++, statement, this.location.longitude);
		super.bindInt(nextBindToColumn++, statement, this.location.activeZoneRadius);
		
		super.bindID(nextBindToColumn++, statement, this.location.guideID);
		super.bindID(nextBindToColumn++, statement, this.location.entityID);

		super.bindString(nextBindToColumn++, statement, this.location.pinImageFN);
		super.bindDouble(nextBindToColumn++, statement, this.location.distanceFromLocation);
		super.bindID(nextBindToColumn++, statement, this.location.menuItemID);
		super.bindString(nextBindToColumn++, statement, this.location.tags);
		
		super.bindID(nextBindToColumn++, statement, this.location.linkToMapMenuItemID);
		super.bindInt(nextBindToColumn++, statement, this.location.linkToMapLevel);
		return nextBindToColumn;
	}	
}
