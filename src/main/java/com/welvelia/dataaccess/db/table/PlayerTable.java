/*
 * Stores CPlayer records in CMTEAM_PLAYER keyed by PlayerID. The insert, update and
 * insert-or-replace methods each put the player in a field and hand this instance to the inherited
 * helper, which calls bindColumns to bind the 22 data columns from that field. mergeRow falls back
 * to an update when the insert does not succeed.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CPlayer;

public class PlayerTable extends DatabaseHelper implements PrepStmtSupport{

	private final static String tableName = "CMTEAM_PLAYER"; 	
	private final static String primaryKeyColumnName = "PlayerID"; 
	/**
	 * These 22 columns, the insert and update snippets and the bind order in bindColumns must stay
	 * aligned; moving a column in only one place would shift every later value.
	 */
	private final static String selectSQLSnippet = "LastName, FirstName, PlayerNumber, ThumbnailImageFN, BirthDate, JoinedTeamDate, Hometown, College, PositionCategory, Position, BlogURL, StatsURL, Tags, OtherInfo, Weight, Height, GuideID, CustomField1, CustomField2, CustomField3, CustomField4, CustomButtonImageFN";
	/**
	 * 24 placeholders: PlayerID and organizationID, then the 22 data columns.
	 */
	private final static String insertSQLSnippet = "(PlayerID, organizationID, LastName, FirstName, PlayerNumber, ThumbnailImageFN, BirthDate, JoinedTeamDate, Hometown, College, PositionCategory, Position, BlogURL, StatsURL, Tags, OtherInfo, Weight, Height, GuideID, CustomField1, CustomField2, CustomField3, CustomField4, CustomButtonImageFN) values(?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?, ?,?,?,? )";
	private final static String updateSQLSnippet = "LastName=?, FirstName=?, PlayerNumber=?, ThumbnailImageFN=?, BirthDate=?, JoinedTeamDate=?, Hometown=?, College=?, PositionCategory=?, Position=?, BlogURL=?, StatsURL=?, Tags=?, otherInfo=?, Weight=?, Height=?, GuideID=?, CustomField1=?, CustomField2=?, CustomField3=?, CustomField4=?, CustomButtonImageFN=?";
	
	/**
	 * Shared between the write methods and bindColumns; it holds the last record handed to a write
	 * method.
	 */
	private CPlayer player;
	
	public PlayerTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	public boolean mergeRow( CPlayer player)
	{
		// The update runs only when the insert returns a negative value; true if either step wrote
		// the row.
		if (insertRow(player) >= 0 || updateRow(player) > 0)
			return true;
		return false;
	}


	public long insertRow(CPlayer player) {
		this.player = player;
		// Must be set before insertRow runs so the helper has the key for the PlayerID column.
		super.primaryKeyID = player.playerID;
		return super.insertRow(this);
	}

	// edit record without changing main ID
	public int updateRow(CPlayer player) {
		this.player = player;
		return super.updateRowByPKID( this, player.playerID);
	}

	public void transactionRowInsertOrReplace(CPlayer player) {
		this.player = player;
		super.primaryKeyID = player.playerID;
		super.transactionRowInsertOrReplace(this);
	}

	@Override
	public int bindColumns(SQLiteStatement stmt, int startIndex)
	{
		// Binds 22 values upward from startIndex and returns the index after the last one;
		// starting from 3, it returns 25.
		int sqlParameterNo = startIndex;
		
		super.bindString(sqlParameterNo++, stmt, player.lastName);
		super.bindString(sqlParameterNo++, stmt, player.firstName);
		super.bindString(sqlParameterNo++, stmt, player.playerNumber);
		super.bindString(sqlParameterNo++, stmt, player.thumbnailImageFN);
		super.bindString(sqlParameterNo++, stmt, player.birthDate);
		super.bindString(sqlParameterNo++, stmt, player.joinedTeamDate);
		super.bindString(sqlParameterNo++, stmt, player.homeTown);
		super.bindString(sqlParameterNo++, stmt, player.college);
		super.bindString(sqlParameterNo++, stmt, player.positionCategory);
		super.bindString(sqlParameterNo++, stmt, player.position);
		super.bindString(sqlParameterNo++, stmt, player.blogURL);
		super.bindString(sqlParameterNo++, stmt, player.statsURL );
		super.bindString(sqlParameterNo++, stmt, player.tags );
		// The update snippet spells this column otherInfo while the others use OtherInfo. SQLite
		// matches column names regardless of case, so both refer to the same column.
		super.bindString(sqlParameterNo++, stmt, player.otherInfo );
		// Weight and height are bound as strings, not numbers.
		super.bindString(sqlParameterNo++, stmt, player.weight );
		super.bindString(sqlParameterNo++, stmt, player.height );
		super.bindID(sqlParameterNo++, stmt, player.guideID );
		super.bindString(sqlParameterNo++, stmt, player.customField1 );
		super.bindString(sqlParameterNo++, stmt, player.customField2 );
		super.bindString(sqlParameterNo++, stmt, player.customField3 );
		super.bindString(sqlParameterNo++, stmt, player.customField4 );
		super.bindString(sqlParameterNo++, stmt, player.customButtonImageFN);
		
		return sqlParameterNo;
	}
}
