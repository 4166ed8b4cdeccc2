/*
 * Writes CMovie objects to CM_MOVIE using the same pattern as the location table. insertRow or
 * updateRow casts the Object argument to CMovie, stores it in the movie field, and passes this
 * instance to the base class. That class gets its values through bindColumns, which reads the
 * field. An argument that is not a CMovie fails with ClassCastException at the cast, before any
 * base call runs.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CMovie;

public class MovieTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CM_MOVIE";
	private static final String primaryKeyColumnName = "MovieID";
	private static final String TAG = MovieTable.class.getSimpleName();
	private static final String selectSQLSnippet =	"TargetTitle, TargetDescription, Type, FileName, IsMovieDataLocal, " +	"LocalMovieData, streamURL, "+ "lowDefAvailable, "+"medDefAvailable, "+"highDefAvailable";
	private static final String insertSQLSnippet = "(MovieID, organizationID, TargetTitle, TargetDescription, Type, FileName, IsMovieDataLocal, LocalMovieData, streamURL,lowDefAvailable, medDefAvailable, highDefAvailable) values(?,?,?,?,?,?,?,?,?,?,?,?)";
	private static final String updateSQLSnippet = "TargetTitle=?, TargetDescription=?, Type=?, FileName=?, IsMovieDataLocal=?, " +"LocalMovieData=?, StreamURL=?, " +"lowDefAvailable=?, "+"medDefAvailable=?, "+"highDefAvailable=?";

	private CMovie movie;
	
	public MovieTable(Context context)
	{
		super(context);
		
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(),
				tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
	
	/**
	 * An insert result of 0 or more skips the update entirely.
	 */
	public boolean mergeRow(Object obj)
	{
		if(insertRow(obj) >= 0 || updateRow(obj) > 0)
			return true;
		else
			return false;
	}

	public long insertRow(Object obj)
	{
		this.movie = (CMovie)obj;
		primaryKeyID = this.movie.movieID;
		return super.insertRow(this);
	}
	
	public int updateRow(Object obj)
	{
		this.movie = (CMovie)obj;
		return super.updateRowByPKID(this, this.movie.movieID);
	}

	/**
	 * Binds 10 values matching updateSQLSnippet and the insert list after MovieID and
	 * organizationID, returning startingColumn plus 10; for example, 3 gives 13. The three
	 * definition flags are bound as strings, and each call logs the local movie data at error
	 * level.
	 */
	@Override
	public int bindColumns(SQLiteStatement statement, int startingColumn)
	{
		int nextBindToColumn = startingColumn;
		Log.e(TAG, "Local movie data ="+movie.localMovieData);
		super.bindString(nextBindToColumn++, statement, this.movie.targetTitle);
		super.bindString(nextBindToColumn++, statement, this.movie.targetDescription);
		super.bindInt(nextBindToColumn++, statement, this.movie.type);
		super.bindString(nextBindToColumn++, statement, this.movie.fileName);
		super.bindBoolean(nextBindToColumn++, statement, this.movie.isMovieDataLocal);
		super.bindString(nextBindToColumn++, statement, this.movie.localMovieData);
		super.bindString(nextBindToColumn++, statement, this.movie.streamURL);
		super.bindString(nextBindToColumn++, statement, this.movie.lowDefAvail);
		super.bindString(nextBindToColumn++, statement, this.movie.medDefAvail);
		super.bindString(nextBindToColumn++, statement, this.movie.highDefAvail);
		return nextBindToColumn;
	}
}
