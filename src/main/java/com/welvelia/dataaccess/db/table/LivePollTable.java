/*
 * Stores live poll records in CT_LIVEPOLL, covering poll text, state codes, the user's response,
 * the correct answer, timestamps, winner references and registration flags. The constructor hands
 * the table name, key column and column snippets to the inherited prepared-statement helper. Each
 * write method records the poll in a field and passes this object to the helper, which pulls
 * nineteen values from bindColumns. mergeRow inserts first and updates only if the insert result
 * is negative.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLivePoll;

public class LivePollTable extends DatabaseHelper implements PrepStmtSupport 
{
	// Substitution table name.
	private static final String tableName 				= "CT_LIVEPOLL";
	// Primary key substitution constant.
	private static final String primaryKeyColumnName 	= "LivePollID";
	// Substitution constants.
	private static final String selectSQLSnippet		= "TargetTitle, TargetDescription, State, Type, EventType, ResponseOpenText, ResponseEnumAnswerID, CorrectAnswerOpenText, CorrectAnswerEnumAnswerID, LiveDateTime, AnsweredDateTime, ResponseSentDateTime, ClosedDateTime, WinnersAudioID, WinnersPromoIntroPageID, UserRegistrationRequired, IsUserRegistered, numSecsPromoValid, ExceptionDescription"; 
	/**
	 * Twenty-one placeholders: LivePollID, OrganizationID, then the nineteen columns of
	 * selectSQLSnippet, in the same order bindColumns binds them.
	 */
	private static final String insertSQLSnippet		= "(LivePollID, OrganizationID, TargetTitle, TargetDescription, State, Type, EventType, ResponseOpenText, ResponseEnumAnswerID, CorrectAnswerOpenText, CorrectAnswerEnumAnswerID, LiveDateTime, AnsweredDateTime, ResponseSentDateTime, ClosedDateTime, WinnersAudioID, WinnersPromoIntroPageID, UserRegistrationRequired, IsUserRegistered, numSecsPromoValid,  ExceptionDescription) values(?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?, ?)"; 
	private static final String updateSQLSnippet		= "TargetTitle=?, TargetDescription=?, State=?, Type=?, EventType=?, ResponseOpenText=?, ResponseEnumAnswerID=?, CorrectAnswerOpenText=?, CorrectAnswerEnumAnswerID=?, LiveDateTime=?, AnsweredDateTime=?, ResponseSentDateTime=?, ClosedDateTime=?, WinnersAudioID=?, WinnersPromoIntroPageID=?, UserRegistrationRequired=?, IsUserRegistered=?, numSecsPromoValid=?,  ExceptionDescription=?"; 
	
	/**
	 * Poll whose values bindColumns reads; insertRow and updateRow set it just before calling the
	 * helper.
	 */
	private CLivePoll livePoll;
	
	public LivePollTable(Context _context)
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
	
	public boolean mergeRow(final CLivePoll _livePoll)
	{
		// True when insert returns zero or more, or when the fallback update changes at least one
		// row.
		return (insertRow(_livePoll) >= 0 || updateRow(_livePoll) > 0);
	}
	
	public long insertRow(final CLivePoll _livePoll)
	{
		livePoll = _livePoll;
		
		// Only the insert path sets the inherited primaryKeyID; the update passes livePollID to
		// the helper directly.
		primaryKeyID = livePoll.livePollID;
		
		return super.insertRow(this);
	}
	
	public int updateRow(final CLivePoll _livePoll)
	{
		livePoll = _livePoll;
		
		return super.updateRowByPKID(this, livePoll.livePollID);
	}
	
	public int bindColumns(final SQLiteStatement _statement, int _startIndex)
	{
		// PREPARED STATEMENT
		int bindIndex = _startIndex;

		super.bindString(bindIndex++, _statement, livePoll.targetTitle);
		super.bindString(bindIndex++, _statement, livePoll.targetDescription);
		super.bindInt(bindIndex++, _statement, livePoll.state);
		super.bindInt(bindIndex++, _statement, livePoll.type);
		super.bindInt(bindIndex++, _statement, livePoll.eventType);
		super.bindString(bindIndex++, _statement, livePoll.responseOpenText); 
		// Answer references go through bindID rather than bindInt, as do the winner audio and
		// promo page IDs below.
		super.bindID(bindIndex++, _statement, livePoll.responseEnumAnswerID);
		super.bindString(bindIndex++, _statement, livePoll.correctAnswerOpenText);
		super.bindID(bindIndex++, _statement, livePoll.correctAnswerEnumAnswerID);
		// The four timestamps are bound as strings, unconverted.
		super.bindString(bindIndex++, _statement, livePoll.liveDateTime);
		super.bindString(bindIndex++, _statement, livePoll.answeredDateTime);
		super.bindString(bindIndex++, _statement, livePoll.responseSentDateTime);
		super.bindString(bindIndex++, _statement, livePoll.closedDateTime);
		super.bindID(bindIndex++, _statement, livePoll.winnersAudioID); 
		super.bindID(bindIndex++, _statement, livePoll.winnersPromoIntroPageID); 
		super.bindBoolean(bindIndex++, _statement, livePoll.userRegistrationRequired); 
		super.bindBoolean(bindIndex++, _statement, livePoll.isUserRegistered); 
		super.bindInt(bindIndex++, _statement, livePoll.numSecsPromoValid);
		super.bindString(bindIndex++, _statement, livePoll.exceptionDescription);
		
		// Returns the index after the last bind: from a start of 3, nineteen binds end at 21 and
		// 22 is returned.
		return bindIndex;
	}
}
