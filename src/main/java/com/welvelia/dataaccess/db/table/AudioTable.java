/*
 * Persists CAudio objects to CM_AUDIO: insertRow and updateRow store the audio in a field and
 * delegate to DatabaseHelper, which is given this instance so bindColumns can supply the eight
 * data values.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CAudio;

public class AudioTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CM_AUDIO";
	private static final String primaryKeyColumnName = "AudioID";
	private static final String selectSQLSnippet = 	"TargetTitle, "
			+ "TargetDescription, "
			+ "Type, "
			+ "FileName, "
			+ "IsAudioDataLocal, "
			+ "LocalAudioData, "
			+ "StreamURL, "
			+ "BinaryDataURL";
	
	/**
	 * The key, organizationID and eight data columns make ten columns and ten placeholders.
	 */
	private static final String insertSQLSnippet = "(" + primaryKeyColumnName + ", organizationID, " + selectSQLSnippet + ") values(?,?,?,?,?,?,?,?,?,?)";
	
	private static final String updateSQLSnippet = 	"TargetTitle=?, "
			+ "TargetDescription=?, "
			+ "Type=?, "
			+ "FileName=?, "
			+ "IsAudioDataLocal=?, "
			+ "LocalAudioData=?, "
			+ "StreamURL=?, "
			+ "BinaryDataURL=?";

	/**
	 * Holds the audio most recently passed to insertRow or updateRow; bindColumns depends on it
	 * being set first.
	 */
	private CAudio	audio;
		
	public AudioTable(Context context)
	{
		super(context);
		
		super.initPreparedStatementInfo( CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet );
	}
	
	public boolean mergeRow(Object bObj)
	{
		// The update runs only if the insert returns a negative value.
		return insertRow(bObj) >= 0 || updateRow(bObj) > 0;
	}
	
	public long insertRow(Object bObj)
	{
		audio			= (CAudio)bObj;
		primaryKeyID	= audio.audioID;
		return super.insertRow(this);
	}

	public int updateRow(Object bObj)
	{
		audio = (CAudio)bObj;
		
		return super.updateRowByPKID(this, audio.audioID);
	}
	
	public int bindColumns(SQLiteStatement mStatement, int columnIndex)
	{
		// Binds eight values in the order of the column lists and returns the next index; for
		// example, 3 in gives 11 out.
		super.bindString(columnIndex++, mStatement, audio.targetTitle);
		super.bindString(columnIndex++, mStatement, audio.targetDescription);
		super.bindInt(columnIndex++, mStatement, audio.type);
		super.bindString(columnIndex++, mStatement, audio.fileName);
		super.bindBoolean(columnIndex++, mStatement, audio.isAudioDataLocal);
		super.bindString(columnIndex++, mStatement, audio.localAudioData);
		super.bindString(columnIndex++, mStatement, audio.streamURL);
		super.bindString(columnIndex++, mStatement, audio.binaryDataURL);
		
		return columnIndex;
	}
}
