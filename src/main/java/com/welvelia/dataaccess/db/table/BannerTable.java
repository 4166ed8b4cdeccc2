/*
 * Persists CBanner objects to CM_BANNER. Unlike the sibling table classes, the entry points take a
 * CBanner directly, so there is no cast. Each one stores the banner in a field, sets primaryKeyID
 * for inserts, and passes this instance to the DatabaseHelper method, with bindColumns filling the
 * fifteen data placeholders.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CBanner;

public class BannerTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CM_BANNER";
	private static final String primaryKeyColumnName = "BannerID";
	private static final String selectSQLSnippet = 	"SponsorName, "
				+ "BannerImageFN, "
				+ "ClickThruURL, "
				+ "UseEmbeddedBrowser, "
				+ "Type, "
				+ "DisplayRules, "
				+ "EffectiveFromDate, "
				+ "EffectiveToDate, "
				+ "latitude, "
				+ "longitude, "
				+ "activeZoneRadius, "
				+ "eventType, "
				+ "showOnVersionsLowerThan, "
				+ "GuideID, "
				+ "ObjectID";
	
	/**
	 * Seventeen placeholders (eleven, then six) cover the key, organizationID and the fifteen
	 * shared columns; the two counts must stay equal.
	 */
	private static final String insertSQLSnippet = "(" + primaryKeyColumnName + ", organizationID, " + selectSQLSnippet + ") values(?,?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?)";
	
	/**
	 * Same fifteen columns in the same order as selectSQLSnippet, so bindColumns serves updates
	 * too.
	 */
	private static final String updateSQLSnippet = 	"SponsorName=?, "
			+ "BannerImageFN=?, "
			+ "ClickThruURL=?, "
			+ "UseEmbeddedBrowser=?, "
			+ "Type=?, "
			+ "DisplayRules=?, "
			+ "EffectiveFromDate=?, "
			+ "EffectiveToDate=?, "
			+ "latitude=?, "
			+ "longitude=?, "
			+ "activeZoneRadius=?, "
			+ "eventType=?, "
			+ " showOnVersionsLowerThan=?, "
			+ "GuideID=?, "
			+ "ObjectID=?";

	private CBanner	banner;

	public BannerTable(Context context)
	{
		super(context);
		
		super.initPreparedStatementInfo( CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet );
	}
	
	public boolean mergeRow(CBanner bObj)
	{
		// Insert first; only a negative insert result triggers the update, and true means the
		// insert returned a non-negative value or the update a positive one.
		return insertRow(bObj) >= 0  || updateRow(bObj) > 0;
	}

	public long	insertRow(CBanner bObj)
	{
		banner = bObj;
		primaryKeyID = banner.bannerID;
		return super.insertRow(this);
	}

	public int updateRow(CBanner bObj)
	{
		banner = bObj;
		
		return super.updateRowByPKID(this, banner.bannerID);
	}

	public void transactionRowInsertOrReplace(CBanner bObj)
	{
		banner = bObj;
		
		// Set before the base call, as in insertRow; updateRow instead hands bannerID over as an
		// argument.
		primaryKeyID = banner.bannerID;
		
		super.transactionRowInsertOrReplace(this);
	}
	
	public int bindColumns(SQLiteStatement mStatement, int columnIndex)
	{
		// Fifteen binds in column-list order; starting at 3, they fill 3 to 17 and 18 is returned.
		// showOnVersionsLowerThan is bound with bindString, so it is stored as text.
		super.bindString(columnIndex++, mStatement, banner.sponsorName);
		super.bindString(columnIndex++, mStatement, banner.bannerImageFN);
		super.bindString(columnIndex++, mStatement, banner.clickThruURL);
		super.bindBoolean(columnIndex++, mStatement, banner.useEmbeddedBrowser);
		super.bindInt(columnIndex++, mStatement, banner.type);
		super.bindString(columnIndex++, mStatement, banner.displayRules);
		super.bindString(columnIndex++, mStatement, banner.effectiveFromDate);
		super.bindString(columnIndex++, mStatement, banner.effectiveToDate);
		super.bindDouble(columnIndex++, mStatement, banner.latitude);
		super.bindDouble(columnIndex++, mStatement, banner.longitude);
		super.bindInt(columnIndex++, mStatement, banner.activeZoneRadius);
		super.bindInt(columnIndex++, mStatement, banner.eventType);
		super.bindString(columnIndex++, mStatement, banner.showOnVersionsLowerThan);
		super.bindID(columnIndex++, mStatement, banner.guideID);
		super.bindID(columnIndex++, mStatement, banner.objectID);

		return columnIndex;
	}
}
