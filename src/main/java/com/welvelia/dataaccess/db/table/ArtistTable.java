/*
 * Writes CArtist objects into CMMZA_ARTIST the same way as the other table classes: each entry
 * point stores the artist in a field, then passes this instance to a DatabaseHelper method, and
 * bindColumns supplies the eleven data values in column-list order.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CArtist;

public class ArtistTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CMMZA_ARTIST";
	private static final String primaryKeyColumnName = "ArtistID";
	private static final String selectSQLSnippet = "artistName, "
			+ "birthDate, "
			+ "diedDate, "
			+ "country, "
			+ "hometown, "
			+ "tags, "
			+ "guideID, "
			+ "ImageID, "
			+ "OtherInfo, "
			+ "SuppressDefaultLabels, "
			+ "ArtistPageCustomTitle";
	
	/**
	 * The key, organizationID and the eleven shared columns make 13 columns, matched by 13
	 * placeholders.
	 */
	private static final String insertSQLSnippet = "(artistID, organizationID, " + selectSQLSnippet + ") values(?,?,?,?,?,?,?,?,?,?, " +
			 "?,?,?)";
	
	private static final String updateSQLSnippet = 	"artistName=?, "
			+ "birthDate=?, "
			+ "diedDate=?, "
			+ "country=?, "
			+ "hometown=?, "
			+ "tags=?, "
			+ "guideID=?,"
			+ "ImageID=?, "
			+ "OtherInfo=?, "
			+ "SuppressDefaultLabels=?, "
			+ "ArtistPageCustomTitle=?";
			
	/**
	 * Set by every entry point before delegating; bindColumns reads whichever artist was stored
	 * last.
	 */
	private CArtist	artist;
	
	
	public ArtistTable(Context context)
	{
		super(context);
		
		super.initPreparedStatementInfo( CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet );
	}
	
	public boolean mergeRow(Object bObj)
	{
		// updateRow is reached only when insertRow returns a negative value.
		return insertRow(bObj) >= 0 || updateRow(bObj) > 0;
	}
	
	public long insertRow(Object bObj)
	{
		artist	= (CArtist)bObj;
		// Only inserts and insert-or-replace set primaryKeyID; the update passes artistID
		// directly.
		primaryKeyID	= artist.artistID;
		return super.insertRow(this);
	}
	
	public int updateRow(Object bObj)
	{
		artist = (CArtist)bObj;
		
		return super.updateRowByPKID(this, artist.artistID);
	}
	
	public void transactionRowInsertOrReplace(Object bObj)
	{
		artist = (CArtist)bObj;
		
		primaryKeyID = artist.artistID;
		super.transactionRowInsertOrReplace(this);
	}
	
	public int bindColumns(SQLiteStatement mStatement, int columnIndex)
	{
		// Eleven binds in selectSQLSnippet order; called with index 3, they fill 3 to 13 and
		// return 14.
		super.bindString(columnIndex++, mStatement, artist.artistName);
		super.bindString(columnIndex++, mStatement, artist.birthDate);
		super.bindString(columnIndex++, mStatement, artist.diedDate);
		super.bindString(columnIndex++, mStatement, artist.country);
		super.bindString(columnIndex++, mStatement, artist.homeTown);
		super.bindString(columnIndex++, mStatement, artist.tags);
		super.bindID(columnIndex++, mStatement, artist.guideID);
		super.bindID(columnIndex++, mStatement, artist.imageID);
		super.bindString(columnIndex++, mStatement, artist.otherInfo);
		super.bindBoolean(columnIndex++, mStatement, artist.suppressDefaultLabels);
		super.bindString(columnIndex++, mStatement, artist.artistPageCustomTitle);
		
		return columnIndex;
	}	
}
