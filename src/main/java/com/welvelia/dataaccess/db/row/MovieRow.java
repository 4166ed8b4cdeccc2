/*
 * Loads one CMovie from CM_MOVIE by movie and organization ID using MovieDatabaseParser; the
 * one-argument form takes the organization from the application settings.
 */
package com.welvelia.dataaccess.db.row;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CMovie;
import com.welvelia.dataaccess.db.parsers.MovieDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class MovieRow {
	public MovieRow() {
	}
	
	public static CMovie getMovie(long movieID) {
		return getMovie(movieID, CApplicationData.getInstance().appSettings.getOrganizationIDAsLong());
	}
	
	public static CMovie getMovie(long movieID, long organizationID) {
		CMovie movie = null;
		DictionaryEntry[][] dbRecs = DatabaseHelper.get(
				"select * from CM_MOVIE "+
				"where movieID="+movieID+" and organizationID="+organizationID);
		if (dbRecs == null || dbRecs.length == 0)
			return null;
		
        MovieDatabaseParser dbParser = new MovieDatabaseParser(dbRecs,new Vector<CMovie>());
        Vector<CMovie> recs = dbParser.getMyVector();
		int length = recs.size();

		// The first parsed record wins, and an empty parse leaves movie null.
		if (length != 0) {
			movie = recs.get(0);
		}
		return movie;
	}	
}
