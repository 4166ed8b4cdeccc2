package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuideAudio;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

/**
 * Turns GuideAudio result rows (columns named as in the table) into CGuideAudio objects and adds
 * them to CApplicationData.m_GuideAudioContentsArray, which is created when it is null.
 */
public class GuideAudioDatabaseParser extends DictionaryParser {

	/**
	 * Starts null; the first characters() call of each row creates the object.
	 */
	private CGuideAudio guideAudio;

    public GuideAudioDatabaseParser (DictionaryEntry[][] dictionariesFound) {

        super(dictionariesFound);

    }

	@Override
	public void characters (String elementName, Object value) throws NullPointerException {

		if (guideAudio == null)
			guideAudio = new CGuideAudio();

		// A null value leaves the field at its default.
		if (value != null)
			parse(elementName, value);

	}

	/**
	 * Names match case-insensitively, and unknown names are ignored.
	 */
	private void parse (String elementName, Object value) {

		if (elementName.equalsIgnoreCase("GuideID"))
			guideAudio.guideID = value2Long(value);
		else if (elementName.equalsIgnoreCase("AudioID"))
			guideAudio.audioID = value2Long(value);
		else if (elementName.equalsIgnoreCase("TargetTitle"))
			guideAudio.targetTitle = value.toString();
		else if (elementName.equalsIgnoreCase("TargetDescription"))
			guideAudio.targetDescription = value.toString();

	}

	@Override
	public void endElement () {

		// A row whose columns were all null created no object.
		if (guideAudio == null)
			return;

		CApplicationData appData = CApplicationData.getInstance();
		if (appData.m_GuideAudioContentsArray == null)
			appData.m_GuideAudioContentsArray = new Vector<CGuideAudio>();

		appData.m_GuideAudioContentsArray.addElement(guideAudio);

		// Clearing this makes the next row start a fresh object.
		guideAudio = null;

	}

	@Override
	public void exception(Exception e) {

		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());

	}

}
