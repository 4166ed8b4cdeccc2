/*
 * Loads one CGuide from CM_GUIDE by guide ID and organization ID; the one-argument form takes the
 * organization from the app settings. Null is returned when the query finds no row or the parser
 * yields nothing.
 */
package com.welvelia.dataaccess.db.row;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuide;
import com.welvelia.dataaccess.db.parsers.GuideDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class GuideRow
{
	private static final String	TAG	= GuideRow.class.getSimpleName();

	public static CGuide getGuide( long guideID )
	{
		return getGuide( guideID, CApplicationData.getInstance().appSettings.getOrganizationIDAsLong() );
	}

	public static CGuide getGuide( long guideID, long organizationID )
	{
		CGuide guide = null;

		// build query string
		String strQry = "SELECT * from CM_GUIDE where guideID=" + guideID + " and organizationID=" + organizationID;

		DictionaryEntry[][] dbRecs = DatabaseHelper.get( strQry );

		// check response
		if ( dbRecs != null && dbRecs.length != 0 )
		{
			// parse dbRecs
			GuideDatabaseParser dbParser = new GuideDatabaseParser( dbRecs, new Vector<CGuide>() );
			// Results are read back through getMyVector rather than through the vector passed in.
			Vector<CGuide> recs = dbParser.getMyVector();

			int length = recs.size();

			if ( length == 0 )
			{
				Log.e( TAG, "n news recs != 1, is actually =" + length );
			}
			else
			{
				// When several rows match, the first parsed guide is the one returned.
				guide = recs.get( 0 );
			}
		}

		return guide;
	}
}
