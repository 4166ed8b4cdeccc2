/*
 * Builds one store-search form configuration from a SAX parse of an XCOStoreConfiguration document
 * and hands it to the store search intro page. Parsing stays inactive until the
 * XCOStoreConfiguration start tag creates the config object. After that, each element's text is
 * gathered into a buffer that startElement renews. endElement copies the buffer into the matching
 * config field. The closing XCOStoreConfiguration tag publishes the config through the static
 * SearchForStoreIntroPage.form field.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.activities.intropages.SearchForStoreIntroPage;
import com.welvelia.business.objects.CStoreFormConfig;

import org.xml.sax.Attributes;

public class ParseStoreConfig extends BaseXCOParser 
{
	private static final String TAG = ParseStoreConfig.class.getSimpleName();

	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_CONFIG = 1;

	/**
	 * Moves from inactive to PARSE_CONFIG once and is never reset here, so a second configuration
	 * root in the same parse keeps collecting into scope without a new object.
	 */
	private int parsingScope = PARSING_INACTIVE;
	private CStoreFormConfig config = null;
	
	/**
	 * Holds the text of the element currently open; characters ignores input while this is null.
	 */
	StringBuffer sBuffer = null;

	public ParseStoreConfig(Context myContext) 
	{
		super(myContext);
	}

	/********************************************************/
	/* Content handler methods								*/
	/********************************************************/

	@Override
	public void characters(char ch[], int start, int length) 
	{
		// Text before the XCOStoreConfiguration root is dropped.
		if (parsingScope == PARSING_INACTIVE)
			return;
		
		if (ch == null || length == 0)
			return;
		
		if (sBuffer == null)
			return;
		
		try
		{
			sBuffer.append(ch, start, length);
		}
		catch (Exception ex) {Log.e(this.getClass().getName(), "XML ch[] appending exception:" + ex.getMessage());}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) 
	{
		// Renewed on every start tag, so the buffer read in endElement holds only the text after
		// the most recent start tag.
		sBuffer = new StringBuffer();
		
		switch (parsingScope)
		{
		case PARSING_INACTIVE:
			// Matched case-insensitively against the local name, so namespace prefixes do not
			// matter.
			if (localName.equalsIgnoreCase("XCOStoreConfiguration"))
			{
				parsingScope = PARSE_CONFIG;
				config = new CStoreFormConfig();
			}
			break;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) 
	{	
		switch (parsingScope)
		{
		case PARSE_CONFIG:
			// Element names that match none of these are ignored without logging.
			if (localName.equalsIgnoreCase("NoStoreSelectedText"))
				config.noStoreSelectedText = sBuffer.toString();
			else if (localName.equalsIgnoreCase("ChangeStoreButtonText"))
				config.changeStoreButtonText = sBuffer.toString();
			else if (localName.equalsIgnoreCase("SelectStoreButtonText"))
				config.selectStoreButtonText = sBuffer.toString();
			else if (localName.equalsIgnoreCase("FindNearbyLabelText"))
				config.findNearbyLabelText = sBuffer.toString();
			else if (localName.equalsIgnoreCase("FindByCityStateLabelText"))
				config.findByCityStateLabelText = sBuffer.toString();
			else if (localName.equalsIgnoreCase("FindByPostalCodeLabelText"))
				config.findByPostalCodeLabelText = sBuffer.toString();
			break;
		}
		
		// Checked outside the scope switch.
		if (localName.equalsIgnoreCase("XCOStoreConfiguration"))	
			//Set the store form for the search intro page
			SearchForStoreIntroPage.form = config;
	}
}
