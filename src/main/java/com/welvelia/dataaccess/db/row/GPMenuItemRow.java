/*
 * Queries CM_GPMENUITEM in three ways: whether an item ID exists, which item IDs of a given type
 * belong to the current organization, and one CGPMenuItem built by GPMenuItemDatabaseParser.
 */
package com.welvelia.dataaccess.db.row;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.dataaccess.db.parsers.GPMenuItemDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.ApplicationPListSettings;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class GPMenuItemRow
{
	public static boolean exists( long menuItemID )
	{
		String sql = "SELECT * from CM_GPMENUITEM where GPMenuItemID = " + menuItemID;
		DictionaryEntry[][] c = DatabaseHelper.get( sql );
		// A null or empty result both count as not existing.
		boolean rc = c != null && c.length > 0;
		return rc;
	}

	public static Vector<Long> buildListOfMenuItemIDsWithThisType( int theType )
	{
		Vector<Long> menuItemIDsVector = new Vector<Long>();

		ApplicationPListSettings as = CApplicationData.getInstance().appSettings;

		String q = "SELECT gpMenuItemID FROM CM_GPMENUITEM Where Type=" + theType + " AND OrganizationID=" + as.getOrganizationID();

		DictionaryEntry[][] ids = DatabaseHelper.get( q );

		// check resultset
		if ( ids != null )
		{
			for ( int index = 0; index < ids.length; index++ )
			{
				// Rows whose first column is null are skipped, so the vector can hold fewer IDs
				// than the result has rows. Non-numeric text would make the Long constructor
				// throw.
				if ( ids[ index ][ 0 ].value != null )
				{
					Long id = new Long( ids[ index ][ 0 ].value.toString() );
					menuItemIDsVector.add( id );
				}
			}

		}
		return menuItemIDsVector;
	}

	public static CGPMenuItem populateObject( long menuItemID )
	{
		CGPMenuItem item = null;
		// IDs below 1 skip the query entirely and the method returns null.
		if ( menuItemID >= 1 )
		{
			String q = "SELECT * FROM CM_GPMENUITEM WHERE GPMenuItemID=" + menuItemID;
			DictionaryEntry[][] menuItemData = DatabaseHelper.get( q );

			Vector<CGPMenuItem> vector = new Vector<CGPMenuItem>();
			// The parser fills the passed vector from within its constructor. Only the first
			// parsed item is returned, and null is returned when nothing was parsed.
			new GPMenuItemDatabaseParser( menuItemData, vector );
			if ( vector.size() > 0 )
			{
				CGPMenuItem temp = vector.elementAt( 0 );
				if ( temp != null )
				{
					item = temp;
				}
			}
		}

		return item;
	}
}
