package com.welvelia.dataaccess.db.row;

import android.database.Cursor;
import android.util.Log;

import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.Tools;

public class ImageRow
{
	private static final String TAG = ImageRow.class.getSimpleName();

	/**
	 * Keeps the IDs of a comma-separated list that are not yet stored in CM_IMAGE, i.e. the
	 * images still to be fetched, e.g. "4,5,6" with 5 stored gives "4,6". "" gives "".
	 */
	public static String FilterImageIds( String imageIDs )
	{
		StringBuilder missing = new StringBuilder();
		String[] ids = Tools.splitStringWithSeparator( imageIDs, "," );
		for ( int i = 0; i < ids.length; i++ )
		{
			String id = ids[i].trim();
			if ( id.length() == 0 || isStored( id ) )
				continue;
			if ( missing.length() > 0 )
				missing.append( "," );
			missing.append( id );
		}
		return missing.toString();
	}

	private static boolean isStored( String imageID )
	{
		boolean stored = false;
		try
		{
			DatabaseHelper.openDatabase();
			Cursor cursor = DatabaseHelper._database.rawQuery( "SELECT ImageID FROM CM_IMAGE WHERE ImageID=?", new String[] { imageID } );
			stored = cursor.getCount() > 0;
			cursor.close();
		}
		catch ( Exception e )
		{
			Log.e( TAG, "Image lookup failed: " + e.getMessage() );
		}
		return stored;
	}
}
