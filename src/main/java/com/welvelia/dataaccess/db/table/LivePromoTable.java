/*
 * Keeps live promotion records in CT_LIVEPROMO; the constructor configures the inherited
 * prepared-statement helper for this table. Each write method stores the promo in a field and
 * passes this object to the helper, which reads nine column values from bindColumns. mergeRow
 * tries insert and falls back to update only when the insert result is negative.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLivePromo;

public class LivePromoTable extends DatabaseHelper implements PrepStmtSupport 
{	
	// Substitution table name.
	private static final String tableName 				= "CT_LIVEPROMO";
	// Primary key substitution constant.
	private static final String primaryKeyColumnName 	= "LivePromoID";
	// Substitution constants.
	private static final String selectSQLSnippet		= "TargetTitle, TargetDescription, EventType, PromoIntroPageID, NumSecsPromoValid, LiveDateTime, UserRegistrationRequired, IsUserRegistered, ProgramRevisionNumber"; 
	/**
	 * Eleven placeholders: LivePromoID, OrganizationID, then the nine bindColumns values in order.
	 */
	private static final String insertSQLSnippet		= "(LivePromoID, OrganizationID, TargetTitle, TargetDescription, EventType, PromoIntroPageID,  NumSecsPromoValid, LiveDateTime, UserRegistrationRequired, IsUserRegistered, ProgramRevisionNumber) values(?,?,?,?,?,?,?,?,?,?, ?)"; 
	private static final String updateSQLSnippet		= "TargetTitle=?, TargetDescription=?, EventType=?, PromoIntroPageID=?, NumSecsPromoValid=?, LiveDateTime=?, UserRegistrationRequired=?, IsUserRegistered=?, ProgramRevisionNumber=?"; 

	/**
	 * Promo read by bindColumns; each insert or update call overwrites it.
	 */
	private CLivePromo livePromo;
	
	public LivePromoTable(Context _context)
	{
		super(_context);
		
		
		// Initialise database helper.
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), 
				tableName, 
				primaryKeyColumnName, 
				selectSQLSnippet, 
				insertSQLSnippet, 
				updateSQLSnippet);
	}
	
	public boolean mergeRow(final CLivePromo _livePromo)
	{
		// Succeeds on an insert result of zero or more; otherwise the update must change at least
		// one row.
		return (insertRow(_livePromo) >= 0 || updateRow(_livePromo) > 0);
	}
	
	public long insertRow(final CLivePromo _livePromo)
	{
		livePromo = _livePromo;
	
		// Set only on insert; updateRow hands livePromoID to the helper directly.
		primaryKeyID = livePromo.livePromoID;
		
		return super.insertRow(this);
	}
	
	public int updateRow(final CLivePromo _livePromo)
	{
		livePromo = _livePromo;		
		return super.updateRowByPKID(this, livePromo.livePromoID);
	}
	
	public int bindColumns(final SQLiteStatement _statement, int _startIndex)
	{
		// PREPARED STATEMENT
		int bindIndex = _startIndex;
		
		super.bindString(bindIndex++, _statement, livePromo.targetTitle);
		super.bindString(bindIndex++, _statement, livePromo.targetDescription);
		super.bindInt(bindIndex++, _statement, livePromo.eventType);
		super.bindID(bindIndex++, _statement, livePromo.promoIntroPageID);
		// NumSecsPromoValid is bound as an int, while ProgramRevisionNumber below uses bindLong.
		super.bindInt(bindIndex++, _statement, livePromo.numSecsPromoValid);
		super.bindString(bindIndex++, _statement, livePromo.liveDateTime);
		super.bindBoolean(bindIndex++, _statement, livePromo.userRegistrationRequired);
		super.bindBoolean(bindIndex++, _statement, livePromo.isUserRegistered);
		super.bindLong(bindIndex++, _statement, livePromo.programRevisionNumber);	
		
		// A start index of 3 with nine binds returns 12, the index after the last bound one.
		return bindIndex;
	}


}
