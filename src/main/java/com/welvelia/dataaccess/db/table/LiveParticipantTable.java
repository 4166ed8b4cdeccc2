/*
 * Stores participant records in CT_LIVEPARTICIPANT through the inherited prepared-statement
 * helper. The constructor registers the table name, key column and three column snippets with the
 * helper. Each write method first parks the participant in a field, then hands this object to the
 * helper, which gets the statement's values from bindColumns. mergeRow tries an insert first and
 * falls back to an update only when the insert result is negative.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CParticipant;

public class LiveParticipantTable extends DatabaseHelper implements PrepStmtSupport 
{	
	// Substitution table name.
	private static final String tableName 				= "CT_LIVEPARTICIPANT";
	// Primary key substitution constant.
	private static final String primaryKeyColumnName 	= "ParticipantID";
	// Substitution constants.
	private static final String selectSQLSnippet		= "LastName, FirstName, Company, Title, PhoneNumber, EmailAddress, Type, IsParticipantAtEvent, IsParticipantInfoPrivate, PrivateActivities, RevisionNumber, NotIncludedInAllParticipants";
	/**
	 * Fourteen placeholders: the key and organization columns first, then the twelve columns that
	 * bindColumns binds, in the same order as selectSQLSnippet.
	 */
	private static final String insertSQLSnippet		= "(ParticipantID, OrganizationID, LastName, FirstName, Company, Title, PhoneNumber, EmailAddress, Type, IsParticipantAtEvent, IsParticipantInfoPrivate, PrivateActivities, RevisionNumber, NotIncludedInAllParticipants) values(?,?,?,?,?,?,?,?,?,?, ?,?,?,?)";
	private static final String updateSQLSnippet		= "LastName=?, FirstName=?, Company=?, Title=?, PhoneNumber=?, EmailAddress=?, Type=?, IsParticipantAtEvent=?, IsParticipantInfoPrivate=?, PrivateActivities=?, RevisionNumber=?, NotIncludedInAllParticipants=?";
	
	/**
	 * Row being written. Each insert or update overwrites it before the helper call, so
	 * bindColumns reads the participant passed by the latest call.
	 */
	private CParticipant participant;
	
	public LiveParticipantTable(Context _context)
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
	
	public boolean mergeRow(final CParticipant _participant)
	{
		// Short-circuits: an insert result of zero or more counts as success without an update.
		// Otherwise success needs the update to change at least one row.
		return (insertRow(_participant) >= 0 || updateRow(_participant) > 0);
	}
	
	public long insertRow(final CParticipant _participant)
	{
		participant = _participant;
		
		// Only insert sets the inherited primaryKeyID; updateRow passes the ID to the helper
		// instead.
		primaryKeyID = participant.participantID;
		
		return super.insertRow(this);
	}
	
	public int updateRow(final CParticipant _participant)
	{
		participant = _participant;
		
		return super.updateRowByPKID(this, participant.participantID);
	}
	
	public int bindColumns(final SQLiteStatement _statement, int _startIndex)
	{
		// PREPARED STATEMENT
		int bindIndex = _startIndex;

		super.bindString(bindIndex++, _statement, participant.lastName);
		super.bindString(bindIndex++, _statement, participant.firstName);
		super.bindString(bindIndex++, _statement, participant.company);
		super.bindString(bindIndex++, _statement, participant.title);
		super.bindString(bindIndex++, _statement, participant.phoneNumber);
		super.bindString(bindIndex++, _statement, participant.emailAddress);
		super.bindInt(bindIndex++, _statement, participant.type);
		super.bindBoolean(bindIndex++, _statement, participant.isParticipantAtEvent);
		super.bindBoolean(bindIndex++, _statement, participant.isParticipantInfoPrivate);
		super.bindString(bindIndex++, _statement, participant.privateActivities);
		super.bindInt(bindIndex++, _statement, participant.revisionNumber );
		super.bindBoolean(bindIndex++, _statement, participant.notIncludedInAllParticipants);
		
		// Returns the index after the last bind: from a start of 3, the twelve binds fill 3 to 14
		// and 15 is returned.
		return bindIndex;
	}
}
