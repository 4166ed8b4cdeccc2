/*
 * Fetches one CM_HTMLPAGE row by ID, copies each cursor column into a name/value entry, passes the
 * entries to HTMLPageDatabaseParser and returns the first CHTMLPage it yields.
 */
package com.welvelia.dataaccess.db.row;

import android.database.Cursor;
import android.util.Log;

import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.dataaccess.db.parsers.HTMLPageDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class HTMLPageRow
{
	private static final String TAG = HTMLPageRow.class.getSimpleName();

	/**
	 * Returns the stored page with this ID, or null when there is none (e.g. ID 0).
	 */
	public static CHTMLPage getHTMLPage( long htmlPageID )
	{
		CHTMLPage htmlPage = null;
		DictionaryEntry[][] dbRecs = null;
		try
		{
			DatabaseHelper.openDatabase();
			Cursor cursor = DatabaseHelper._database.rawQuery( "SELECT * FROM CM_HTMLPAGE WHERE HTMLPageID=?",
					new String[] { Long.toString( htmlPageID ) } );
			// One entry array per result row, sized from the cursor count so index i fills each
			// slot in order.
			dbRecs = new DictionaryEntry[cursor.getCount()][];
			String[] columns = cursor.getColumnNames();
			for ( int i = 0; cursor.moveToNext(); i++ )
			{
				dbRecs[i] = new DictionaryEntry[columns.length];
				for ( int j = 0; j < columns.length; j++ )
				{
					dbRecs[i][j] = new DictionaryEntry();
					dbRecs[i][j].key = columns[j];
					// Every column is read as a string, whatever its stored type.
					dbRecs[i][j].value = cursor.getString( j );
				}
			}
			cursor.close();
		}
		catch ( Exception e )
		{
			// A failed read is logged, not thrown; if dbRecs is still null the method returns
			// null.
			Log.e( TAG, "HTML page " + htmlPageID + " not read: " + e.getMessage() );
		}

		if ( dbRecs != null && dbRecs.length != 0 )
		{
			HTMLPageDatabaseParser dbParser = new HTMLPageDatabaseParser( dbRecs, new Vector<CHTMLPage>() );
			// The results are read from the parser's vector right after construction, with no
			// further call.
			Vector<CHTMLPage> recs = dbParser.getMyVector();
			if ( recs.size() != 0 )
				htmlPage = recs.get( 0 );
		}
		return htmlPage;
	}
}
