/*
 * Builds CHTMLPage objects from key/value records, one per record, using the base parser's
 * characters and endElement callbacks. Each finished page is appended to the caller's vector, or,
 * when none was given, to the shared CApplicationData m_HTMLContentsArray list.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class HTMLPageDatabaseParser extends DictionaryParser {

	/**
	 * Parsing happens inside the super constructor, before this initializer runs, so characters
	 * creates each page itself.
	 */
	private CHTMLPage htmlPage = new CHTMLPage();

    public HTMLPageDatabaseParser (DictionaryEntry[][] dictionariesFound) {
        super(dictionariesFound);
    }

    public HTMLPageDatabaseParser (DictionaryEntry[][] dictionariesFound, Vector<CHTMLPage> av) {
        super(dictionariesFound, av);
    }

	@Override
	public void characters (String elementName, Object value) throws NullPointerException {

		if (htmlPage == null)
			htmlPage = new CHTMLPage();

		if (value != null)
			parse(elementName, value);

	}

	/**
	 * Names match ignoring case, and any other name is ignored. Only the two ID fields are
	 * numeric.
	 */
	private void parse (String elementName, Object value) {

		// HTMLPageID
		if (elementName.equalsIgnoreCase("HTMLPageID"))
			htmlPage.htmlPageID = value2Long(value);
		// OrganizationID
		else if (elementName.equalsIgnoreCase("OrganizationID"))
			htmlPage.organizationID = value2Long(value);
		// FileName
		else if (elementName.equalsIgnoreCase("FileName"))
			htmlPage.fileName = value.toString();
		// HTMLData
		else if (elementName.equalsIgnoreCase("HTMLData"))
			htmlPage.htmlData = value.toString();
		// BackgroundImageFN
		else if (elementName.equalsIgnoreCase("BackgroundImageFN"))
			htmlPage.backgroundImageFN = value.toString();
		// IncludeFiles
		else if (elementName.equalsIgnoreCase("IncludeFiles"))
			htmlPage.includeFiles = value.toString();

	}

	@Override
	public void endElement () {

		// The shared m_HTMLContentsArray list is created on first use and then appended to across
		// parses.
		if (myVector == null) {

			if (CApplicationData.getInstance().m_HTMLContentsArray == null)
				CApplicationData.getInstance().m_HTMLContentsArray = new Vector<CHTMLPage>();

			CApplicationData.getInstance().m_HTMLContentsArray.addElement(htmlPage);

		}
		else myVector.addElement(htmlPage);

		htmlPage = null;

	}

	@Override
	public void exception(Exception e) {

		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());

	}

}
