package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CArtist;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

/**
 * Turns Artist result rows (columns named as in the table) into CArtist objects and adds
 * them to CApplicationData.mArtist, which is created when it is null.
 */
public class ArtistDatabaseParser extends DictionaryParser {

	/**
	 * Starts null; the first characters() call of each row creates the object.
	 */
	private CArtist artist;

    public ArtistDatabaseParser (DictionaryEntry[][] dictionariesFound) {

        super(dictionariesFound);

    }

	@Override
	public void characters (String elementName, Object value) throws NullPointerException {

		if (artist == null)
			artist = new CArtist();

		// A null value leaves the field at its default.
		if (value != null)
			parse(elementName, value);

	}

	/**
	 * Names match case-insensitively, and unknown names are ignored.
	 */
	private void parse (String elementName, Object value) {

		if (elementName.equalsIgnoreCase("ArtistID"))
			artist.artistID = value2Long(value);
		else if (elementName.equalsIgnoreCase("OrganizationID"))
			artist.organizationID = value2Long(value);
		else if (elementName.equalsIgnoreCase("ArtistName"))
			artist.artistName = value.toString();
		else if (elementName.equalsIgnoreCase("BirthDate"))
			artist.birthDate = value.toString();
		else if (elementName.equalsIgnoreCase("DiedDate"))
			artist.diedDate = value.toString();
		else if (elementName.equalsIgnoreCase("Country"))
			artist.country = value.toString();
		else if (elementName.equalsIgnoreCase("HomeTown"))
			artist.homeTown = value.toString();
		else if (elementName.equalsIgnoreCase("Tags"))
			artist.tags = value.toString();
		else if (elementName.equalsIgnoreCase("GuideID"))
			artist.guideID = value2Long(value);
		else if (elementName.equalsIgnoreCase("ImageID"))
			artist.imageID = value2Long(value);
		else if (elementName.equalsIgnoreCase("OtherInfo"))
			artist.otherInfo = value.toString();
		else if (elementName.equalsIgnoreCase("SuppressDefaultLabels"))
			artist.suppressDefaultLabels = value2Boolean(value);
		else if (elementName.equalsIgnoreCase("ArtistPageCustomTitle"))
			artist.artistPageCustomTitle = value.toString();

	}

	@Override
	public void endElement () {

		// A row whose columns were all null created no object.
		if (artist == null)
			return;

		CApplicationData appData = CApplicationData.getInstance();
		if (appData.mArtist == null)
			appData.mArtist = new Vector<CArtist>();

		appData.mArtist.addElement(artist);

		// Clearing this makes the next row start a fresh object.
		artist = null;

	}

	@Override
	public void exception(Exception e) {

		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());

	}

}
