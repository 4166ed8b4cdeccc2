/*
 * Turns key/value records into CGuide objects, one per record. The base constructor drives
 * characters for each keyed entry and endElement at each record's end. Finished guides go to the
 * caller's vector if one was given, otherwise to the shared CApplicationData m_Guide list. The
 * current guide is cleared after each record so that the next one starts new.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuide;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class GuideDatabaseParser extends DictionaryParser {
	
	/**
	 * This initializer runs only after the super constructor has finished parsing, so during
	 * parsing characters creates guides from a null field.
	 */
	private CGuide guide = new CGuide();

    public GuideDatabaseParser (DictionaryEntry[][] dictionariesFound) {
        super(dictionariesFound);
    }

    public GuideDatabaseParser (DictionaryEntry[][] dictionariesFound, Vector<CGuide> av) {
        super(dictionariesFound, av);
    }

	@Override
	public void characters (String elementName, Object value) throws NullPointerException {

		if (guide == null)
			guide = new CGuide();

		// A null value skips assignment, so that field keeps its default.
		if (value != null)
			parse(elementName, value);
		
	}

	/**
	 * Matching ignores case, and unknown names are ignored. OverrideSlideShowDelay parses as a
	 * double, so "2.5" gives 2.5, while text that does not parse gives 0.
	 */
	private void parse (String elementName, Object value) {

		// GuideID
		if (elementName.equalsIgnoreCase("GuideID"))
			guide.guideID = value2Long(value);
		// OrganizationID
		else if (elementName.equalsIgnoreCase("OrganizationID"))
			guide.organizationID = value2Long(value);
		// TargetTitle
		else if (elementName.equalsIgnoreCase("TargetTitle"))
			guide.targetTitle = value.toString();
		// TargetDescription
		else if (elementName.equalsIgnoreCase("TargetDescription"))
			guide.targetDescription = value.toString();
		// Type
		else if (elementName.equalsIgnoreCase("Type"))
			guide.type = value2Int(value);
		// ShowURL
		else if (elementName.equalsIgnoreCase("ShowURL"))
			guide.showURL = value.toString();
		// UseEmbeddedBrowser
		else if (elementName.equalsIgnoreCase("UseEmbeddedBrowser"))
			guide.useEmbeddedBrowser = value2Boolean(value);
		// Tags
		else if (elementName.equalsIgnoreCase("Tags"))
			guide.tags = value.toString();
		// ImageFN
		else if (elementName.equalsIgnoreCase("ImageFN"))
			guide.imageFN = value.toString();
		// HTMLPageID
		else if (elementName.equalsIgnoreCase("HTMLPageID"))
			guide.htmlPageID = value2Long(value);
		// StartSlideShow
		else if (elementName.equalsIgnoreCase("StartSlideShow"))
			guide.startSlideShow = value2Boolean(value);
		// OnlyAllowFlickThru
		else if (elementName.equalsIgnoreCase("OnlyAllowFlickThru"))
			guide.onlyAllowFlickThru = value2Boolean(value);
		// OverrideSlideShowDelay
		else if (elementName.equalsIgnoreCase("OverrideSlideShowDelay"))
			guide.overrideSlideShowDelay = value2Double(value);
		// AllowAutoRotate
		else if (elementName.equalsIgnoreCase("AllowAutoRotate"))
			guide.allowAutoRotate = value2Boolean(value);
		// CustomTitleBackgroundImageFN
		else if (elementName.equalsIgnoreCase("CustomTitleBackgroundImageFN"))
			guide.customTitleBackgroundImageFN = value.toString();
		// SuppressTitleText
		else if (elementName.equalsIgnoreCase("SuppressTitleText"))
			guide.suppressTitleText = value2Boolean(value);

	}

	@Override
	public void endElement () {

		// With no caller vector, the guide goes to the singleton's m_Guide list, which is created
		// the first time it is null.
		if (myVector == null) {

			CApplicationData appData = CApplicationData.getInstance();

			if (appData.m_Guide == null)
				appData.m_Guide = new Vector<CGuide>();

			appData.m_Guide.addElement(guide);

		}
		else myVector.addElement(guide);

		// Setting the field to null forces a new CGuide for the next record.
		guide = null;

	}

	@Override
	public void exception(Exception e) {

		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());

	}

}
