/*
 * Reads and writes the program revision number (PRN) kept per component and program in
 * CM_COMPONENTPRNSTATE. An instance must first be filled through setComponentNameOrgIDProgID,
 * because getCurrentProgramRevisionNumber and updatePRN build their SQL from the name,
 * organization and program fields it sets. getCurrentPRNValue wraps that sequence for the active
 * organization and program from CApplicationData.
 */
package com.welvelia.dataaccess.db.row;

import android.util.Log;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CComponentPRNState;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GenerateNextId;

public class ComponentPRNStateRow
{
	// local instance of a component prn state row.
	private CComponentPRNState row = null;

	public ComponentPRNStateRow()
	{
		// Creates the backing state object up front so the setter and query methods can assign and
		// read its fields directly.
		this.row = new CComponentPRNState();
	}

	// setters
	public void setComponentNameOrgIDProgID( String cn, long organizationID, long programID )
	{
		// Lookups and updates filter only by component name and program ID; the organization ID is
		// written only when updatePRN inserts a new row.
		this.row.componentName = cn;
		this.row.organizationID = organizationID;
		this.row.programID = programID;
	}

	// methods
	public long getCurrentProgramRevisionNumber()
	{
		// Stays 0 when there is no matching row or the stored value cannot be parsed.
		long prn = 0;

		String strQry = "SELECT ProgramRevisionNumber FROM CM_COMPONENTPRNSTATE WHERE ComponentName='" + this.row.componentName + "' AND ProgramID=" + this.row.programID;

		// A null result means no rows; otherwise only the first column of the first row is read.
		DictionaryEntry[][] prnValues = DatabaseHelper.get( strQry );

		// check resultset
		if ( prnValues != null )
		{
			try
			{
				// An empty result array throws here too, and the catch below handles it, so the
				// method still returns 0.
				prn = Long.parseLong( prnValues[ 0 ][ 0 ].value.toString() );
			}
			catch ( Exception e )
			{
				Log.e( getClass().getName(), "Parse exception:" + e.getMessage() );
			}
		}

		return prn;
	}

	/**
	 * When a row exists, the UPDATE changes it only if the stored PRN is lower than newPRN, so the
	 * revision never moves backwards: with 7 stored, updatePRN(5) leaves 7 and updatePRN(9) stores
	 * 9. With no row, a new one is inserted using an ID from GenerateNextId.
	 */
	public void updatePRN( long newPRN )
	{
		// Only the existence of a matching row matters here, so just the ID column is selected.
		String strQry = "SELECT componentPRNStateID FROM CM_COMPONENTPRNSTATE WHERE ComponentName='" + this.row.componentName + "' AND ProgramID=" + this.row.programID;
		DictionaryEntry[][] prnValues = DatabaseHelper.get( strQry );

		// check resultset
		// if there is a record update it
		if ( prnValues != null )
		{
			// update table with new PRN value
			DatabaseHelper.insertIntoTable( "UPDATE CM_COMPONENTPRNSTATE SET " + "ProgramRevisionNumber = " + newPRN + ", " + "LastUpdatedDateTime = '" + AppConstants.getDateTime() + "' " + "WHERE ComponentName='" + this.row.componentName
					+ "' AND " + "PROGRAMID = " + this.row.programID + " AND " + "ProgramRevisionNumber <" + newPRN );
		}
		// no record, insert new PRN
		else
		{
			// generate a new Component PRN State ID
			this.row.componentPRNStateID = GenerateNextId.getNextPRNValue();

			// The values below are appended in the same order as the column list. Only the
			// component name and the timestamp are quoted as SQL strings.
			StringBuffer insertStatement = new StringBuffer();
			insertStatement.append( "INSERT INTO CM_COMPONENTPRNSTATE (" );
			insertStatement.append( "ComponentPRNStateID, " );
			insertStatement.append( "organizationID, " );
			insertStatement.append( "programID, " );
			insertStatement.append( "componentName, " );
			insertStatement.append( "programRevisionNumber, " );
			insertStatement.append( "lastUpdatedDateTime) VALUES (" );

			insertStatement.append( this.row.componentPRNStateID );
			insertStatement.append( "," );

			insertStatement.append( this.row.organizationID );
			insertStatement.append( "," );

			insertStatement.append( this.row.programID );
			insertStatement.append( "," );

			insertStatement.append( "'" + this.row.componentName + "'" );
			insertStatement.append( "," );

			insertStatement.append( newPRN );
			insertStatement.append( "," );

			insertStatement.append( "'" + AppConstants.getDateTime() + "'" );
			insertStatement.append( ")" );

			DatabaseHelper.insertIntoTable( insertStatement.toString() );
		}
	}

	// ////////////////
	// final statics
	// ////////////////
	// given a component name returns its current PRN from the database.
	public static long getCurrentPRNValue( String componentName )
	{
		long l;
		// get newest PRN
		CApplicationData appData = CApplicationData.getInstance();

		// with the all-refresh setting every component starts from PRN 0
		if ( CApplicationData.getInstance().appSettings.isAllRefresh() )
		{
			l = 0;
		}
		else
		{
			ComponentPRNStateRow prnState = new ComponentPRNStateRow();
			// Builds a throwaway row object solely to reuse its query.
			prnState.setComponentNameOrgIDProgID( componentName, appData.appSettings.getOrganizationIDAsLong(), appData.getProgramId() );
			l = prnState.getCurrentProgramRevisionNumber();
		}

		return l;
	}
}
