package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuideMovie;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

/**
 * Turns GuideMovie result rows (columns named as in the table) into CGuideMovie objects and adds
 * them to CApplicationData.m_GuideMovieContentsArray, which is created when it is null.
 */
public class GuideMovieDatabaseParser extends DictionaryParser {

	/**
	 * Starts null; the first characters() call of each row creates the object.
	 */
	private CGuideMovie guideMovie;

    public GuideMovieDatabaseParser (DictionaryEntry[][] dictionariesFound) {

        super(dictionariesFound);

    }

	@Override
	public void characters (String elementName, Object value) throws NullPointerException {

		if (guideMovie == null)
			guideMovie = new CGuideMovie();

		// A null value leaves the field at its default.
		if (value != null)
			parse(elementName, value);

	}

	/**
	 * Names match case-insensitively, and unknown names are ignored.
	 */
	private void parse (String elementName, Object value) {

		if (elementName.equalsIgnoreCase("GuideID"))
			guideMovie.guideID = value2Long(value);
		else if (elementName.equalsIgnoreCase("MovieID"))
			guideMovie.movieID = value2Long(value);
		else if (elementName.equalsIgnoreCase("TargetTitle"))
			guideMovie.targetTitle = value.toString();
		else if (elementName.equalsIgnoreCase("TargetDescription"))
			guideMovie.targetDescription = value.toString();

	}

	@Override
	public void endElement () {

		// A row whose columns were all null created no object.
		if (guideMovie == null)
			return;

		CApplicationData appData = CApplicationData.getInstance();
		if (appData.m_GuideMovieContentsArray == null)
			appData.m_GuideMovieContentsArray = new Vector<CGuideMovie>();

		appData.m_GuideMovieContentsArray.addElement(guideMovie);

		// Clearing this makes the next row start a fresh object.
		guideMovie = null;

	}

	@Override
	public void exception(Exception e) {

		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());

	}

}
