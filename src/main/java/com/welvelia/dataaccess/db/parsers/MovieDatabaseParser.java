package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CMovie;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

/**
 * Turns result rows (columns named as in the table) into CMovie objects and adds them to the
 * vector the caller hands in.
 */
public class MovieDatabaseParser extends DictionaryParser {

	/**
	 * Starts null; the first characters() call of each row creates the object.
	 */
	private CMovie movie;

    public MovieDatabaseParser (DictionaryEntry[][] dictionariesFound, Vector<CMovie> av) {

        super(dictionariesFound, av);

    }

	@Override
	public void characters (String elementName, Object value) throws NullPointerException {

		if (movie == null)
			movie = new CMovie();

		// A null value leaves the field at its default.
		if (value != null)
			parse(elementName, value);

	}

	/**
	 * Names match case-insensitively, and unknown names are ignored.
	 */
	private void parse (String elementName, Object value) {

		if (elementName.equalsIgnoreCase("MovieID"))
			movie.movieID = value2Long(value);
		else if (elementName.equalsIgnoreCase("TargetTitle"))
			movie.targetTitle = value.toString();
		else if (elementName.equalsIgnoreCase("TargetDescription"))
			movie.targetDescription = value.toString();
		else if (elementName.equalsIgnoreCase("Type"))
			movie.type = value2Int(value);
		else if (elementName.equalsIgnoreCase("FileName"))
			movie.fileName = value.toString();
		else if (elementName.equalsIgnoreCase("IsMovieDataLocal"))
			movie.isMovieDataLocal = value2Boolean(value);
		else if (elementName.equalsIgnoreCase("LocalMovieData"))
			movie.localMovieData = value.toString();
		else if (elementName.equalsIgnoreCase("StreamURL"))
			movie.streamURL = value.toString();
		else if (elementName.equalsIgnoreCase("LowDefAvailable"))
			movie.lowDefAvail = value.toString();
		else if (elementName.equalsIgnoreCase("MedDefAvailable"))
			movie.medDefAvail = value.toString();
		else if (elementName.equalsIgnoreCase("HighDefAvailable"))
			movie.highDefAvail = value.toString();

	}

	@Override
	public void endElement () {

		// A row whose columns were all null created no object.
		if (movie == null)
			return;

		myVector.addElement(movie);

		// Clearing this makes the next row start a fresh object.
		movie = null;

	}

	@Override
	public void exception(Exception e) {

		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());

	}

}
