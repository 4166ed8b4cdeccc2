/*
 * Queries the local activity tables for the current organization and one program, then filters the
 * results. Both query methods apply the same date rules. The effective window must include today,
 * and today must lie outside any inactive window. A weekly recurrence mask, when set, must contain
 * today's bit from getDOW. One method collects the distinct tags of matching activities; the other
 * returns matching activity IDs after further tag and privacy checks done in Java.
 */
package com.welvelia.dataaccess.db.row;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

public class ActivityRow 
{
	private static final String TAG = ActivityRow.class.getSimpleName();

	// **************** Start Static Methods ****************
	public static Vector<String> buildTagVectorByEffectiveAndActiveDate( long programID, String filterByTagString, boolean showTodayOnly )
	{
		Vector<String> tagsVector = new Vector<String>();
        CApplicationData appData = CApplicationData.getInstance();
		StringBuffer sqlQuery = new StringBuffer();
		
		sqlQuery.append( "SELECT tags FROM CM_ACTIVITY AS A INNER JOIN CM_PROGRAM_CM_ACTIVITY AS P ON (A.ActivityID=P.ActivityID)" );
		sqlQuery.append( " WHERE OrganizationID="+appData.appSettings.getOrganizationID()+" AND P.PROGRAMID="+programID+" AND A.tags IS NOT NULL" );
		// In LIKE the repeated percent signs act as one wildcard, so this is a substring test: a
		// filter of Art also matches a row tagged Party. The exact check in Java below does not
		// remove such rows.
		if ( filterByTagString != null)
		{
		    // single quotes are doubled so the tag cannot end the SQL literal
		    sqlQuery.append( " AND A.Tags like '%%%"+filterByTagString.replace( "'", "''" )+"%%'" );
		}
		sqlQuery.append( " AND (A.EffectiveFromDate is NULL OR date(A.EffectiveFromDate) <= date('now')) AND (A.EffectiveToDate is NULL OR date(A.EffectiveToDate) >= date('now'))" );
		// A row with only one inactive date set passes only when that single comparison holds,
		// because date of NULL makes the other comparison NULL.
		sqlQuery.append( " AND ((A.InactiveFromDate is NULL AND A.InactiveToDate is NULL) OR date(A.InactiveFromDate) > date('now') OR date(A.InactiveToDate) < date('now'))" );
		if ( showTodayOnly )
		{
		    sqlQuery.append( " AND (A.ActivityDate is NULL OR date(ActivityDate) = date('now')) " );
		}
		// NULL or 0 means the activity recurs every day; otherwise today's bit must be set. On a
		// Wednesday getDOW gives 8, and a mask of 42 for Monday, Wednesday and Friday gives 42 & 8
		// = 8, so the row is kept.
		sqlQuery.append( " AND (A.RecurringDays_SMTWTFS is NULL OR A.RecurringDays_SMTWTFS=0 OR (A.RecurringDays_SMTWTFS & " + getDOW() + ") <> 0)" );
		sqlQuery.append( " ORDER BY A.tags" );
        DictionaryEntry[][] tagsData = null; 
        tagsData = DatabaseHelper.get( sqlQuery.toString() );		
		Log.i( TAG, "Query:" + sqlQuery.toString() );
		
		if ( tagsData != null && tagsData.length > 0 )
		{
			for ( int index = 0; index < tagsData.length; index++ )
			{
				if ( tagsData[ index ][ 0 ].value != null )
				{
					String[] tag;
					String tags = tagsData[ index ][ 0 ].value.toString();
					if ( tags != null )
					{
						tag = tags.split( "," );
						for ( int i = 0; i < tag.length; i++ ) 
						{
							if ( filterByTagString == null || !tag[ i ].trim().equalsIgnoreCase( filterByTagString ) )
							{ 
								// dont add filter item to the list
								String newTag = tag[ i ].trim();
								boolean isNew = true;
								Iterator<String> iter = tagsVector.iterator();
								while ( iter.hasNext() )
								{
									if ( iter.next().equalsIgnoreCase( newTag ) )
									{
										isNew = false;
										break;
									}
								}
								if ( isNew )
								{
									tagsVector.add( newTag );
								}
							}
						}
					}
				}
			}
		}
		return tagsVector;
	}
	
	/**
	 * filterByTagString narrows rows in SQL by substring, while filter must equal one trimmed tag
	 * exactly, ignoring case. When filter is null every row passes that step, including rows with
	 * no tags. mySelected keeps only rows with Selected = 1.
	 */
	public static Vector<Long> getIDVectorByEffectiveAndActiveDate( long programID, String filterByTagString, String filter, boolean showTodayOnly, boolean mySelected, String[] privateActivityTags )
	{
	    Vector<Long> idsVector = new Vector<Long>();
        CApplicationData appData = CApplicationData.getInstance();
		StringBuffer sqlQuery = new StringBuffer();
		boolean filterMatched;
		
		sqlQuery.append( "SELECT A.ActivityID, A.Tags, A.isPrivate, A.PublicReference FROM CM_ACTIVITY AS A INNER JOIN CM_PROGRAM_CM_ACTIVITY AS P ON (A.ActivityID=P.ActivityID)" );
		sqlQuery.append( " WHERE A.OrganizationID="+appData.appSettings.getOrganizationID()+" AND P.PROGRAMID="+programID );
		sqlQuery.append( " AND (A.EffectiveFromDate is NULL OR date(A.EffectiveFromDate) <= date('now')) AND (A.EffectiveToDate is NULL OR date(A.EffectiveToDate) >= date('now'))" );
		sqlQuery.append( " AND ((A.InactiveFromDate is NULL AND A.InactiveToDate is NULL) OR date(A.InactiveFromDate) > date('now') OR date(A.InactiveToDate) < date('now'))" );
		sqlQuery.append( " AND (A.RecurringDays_SMTWTFS is NULL OR A.RecurringDays_SMTWTFS=0 OR (A.RecurringDays_SMTWTFS & " + getDOW() + ") <> 0)" );
		if ( filterByTagString != null )
		{
		    // single quotes are doubled so the tag cannot end the SQL literal
		    sqlQuery.append( " AND A.Tags like '%%%"+filterByTagString.replace( "'", "''" )+"%%'" );
		}
		if ( mySelected )
		{
		    sqlQuery.append( " AND A.Selected = 1" );
		}
		if ( showTodayOnly )
		{
		    sqlQuery.append( " AND (A.ActivityDate is NULL OR date(ActivityDate) = date('now')) " );
		}
		sqlQuery.append( " ORDER BY A.activityDate, A.startTime" );
        DictionaryEntry[][] idsData = null; 
        idsData = DatabaseHelper.get( sqlQuery.toString() );		
        
		if ( idsData != null && idsData.length > 0 )
		{
			for ( int index = 0; index < idsData.length; index++ )
			{
				String tags;
				if ( idsData[ index ][ 1 ].value == null )
				{
				    tags = null;
				}
				else
				{
				    tags = idsData[ index ][ 1 ].value.toString();
				}
				
                // --- check for private activity ---
				boolean isPrivate = idsData[ index ][ 2 ].value.toString().equalsIgnoreCase( "1" ); // convert result to boolean
				String publicReference;
				if ( idsData[ index ][ 3 ].value != null )
				{
				    publicReference = idsData[ index ][ 3 ].value.toString();
				}
				else
				{
				    publicReference = null;
				}
                // ---

				String[] tag = null;
				Log.i( "ActivityRow", "Tags=" + tags + " Filter1=" + filterByTagString + " Filter2:" + filter );
				if ( tags != null )
				{
					tag = tags.split( "," );
				}
				
				filterMatched = false;
				if ( tags != null )
				{
		            for ( int i = 0; i < tag.length; i++ ) 
		            {
		                if ( filter == null || tag[ i ].trim().equalsIgnoreCase( filter ) )
		                {
		                    filterMatched = true;
		                    break;
		                }
		            }
				}
				else 
				{
					if ( filter == null ) // not element to match
					{
						filterMatched = true; // match anyway
					}
				}

				// A private activity is kept only when its PublicReference equals, ignoring case,
				// one of privateActivityTags; with no reference or no tag array it is dropped.
				if ( filterMatched )
				{
					// add activity to the list if it is non-private OR is private and tagged with public reference
                    if ( !isPrivate )
                    {
                        idsVector.add( new Long( idsData[ index ][ 0 ].value.toString() ) );
                    }
                    else if ( publicReference != null && privateActivityTags != null )
                    {
                        for ( int t = 0; t < privateActivityTags.length; t++ )
                        {
                            if( publicReference.equalsIgnoreCase( privateActivityTags[ t ] ) )
                            {
                                idsVector.add( new Long( idsData[ index ][ 0 ].value.toString() ) );
                                break;
                            }
                        }
                    }
				}
			}
		}
		
		Log.i( TAG, "Number of activities selected:" + idsVector.size() );
		
		return idsVector;
	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK to one bit in SMTWTFS order, with Sunday the highest: Sunday (1)
	 * gives 64, Monday (2) gives 32, down to Saturday (7) giving 1. Any other value leaves 0,
	 * which matches only rows whose mask is NULL or 0.
	 */
	public static int getDOW() 
	{
	    byte dow = 0; 
		int intDow = Calendar.getInstance().get( Calendar.DAY_OF_WEEK ); // sunday is 1
		switch ( intDow )
		{
			case 1: dow = 64; break;
			case 2: dow = 32; break;
			case 3: dow = 16; break;
			case 4: dow = 8; break;
			case 5: dow = 4; break;
			case 6: dow = 2; break;
			case 7: dow = 1; break;
		}
	    return dow;
	}
	// **************** End Static Methods ****************
}
