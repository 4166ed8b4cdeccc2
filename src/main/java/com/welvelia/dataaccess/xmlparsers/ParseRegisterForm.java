/*
 * Builds a RegisterFormConfig from a SAX stream and publishes it to RegisterIntroPage.form when
 * the XCORegistrationFormConfiguration end tag arrives. Scope moves from inactive to overhead on
 * the configuration start tag, and from overhead to entry on each Entry start tag. Overhead
 * settings come from element text at end tags. Control, Label and EditField settings inside an
 * entry come from attributes at start tags. Each finished entry is appended to config.entries and
 * scope returns to overhead.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.activities.intropages.RegisterIntroPage;
import com.welvelia.activities.intropages.registerform.RegisterFormConfig;
import com.welvelia.activities.intropages.registerform.RegisterFormControl;
import com.welvelia.activities.intropages.registerform.RegisterFormEditField;
import com.welvelia.activities.intropages.registerform.RegisterFormEntry;
import com.welvelia.activities.intropages.registerform.RegisterFormLabel;

import org.xml.sax.Attributes;

public class ParseRegisterForm extends BaseXCOParser {

	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_OVERHEAD = 1;
	private static final int PARSE_ENTRY = 2;

	private static final String TAG = ParseRegisterForm.class.getSimpleName();

	private int parsingScope = PARSING_INACTIVE;
	StringBuffer sBuffer = null;

	/**
	 * Created at the configuration start tag; null before that.
	 */
	private RegisterFormConfig config = null;
	private RegisterFormEntry entry = null;

	/**
	 * These point at the parts of the current entry, so attribute reads through them fill the
	 * entry.
	 */
	private RegisterFormControl control = null;
	private RegisterFormLabel label = null;
	private RegisterFormEditField editField = null;

	public ParseRegisterForm(Context context) {
		super(context);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (parsingScope == PARSING_INACTIVE)
			return;

		if (ch == null || length == 0 || sBuffer == null)
			return;

		try {
			sBuffer.append(ch, start, length);
		} catch (Exception ex) {
			Log.e(getClass().getName(),
					"XML ch[] appending exception:" + ex.getMessage());
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) {

		// Reset at every start tag in any scope, so an end tag reads only the text after the
		// latest start tag.
		sBuffer = new StringBuffer();

		switch (parsingScope) {
		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("XCORegistrationFormConfiguration")) {
				parsingScope = PARSE_OVERHEAD;
				config = new RegisterFormConfig();
			}
			break;

		case PARSE_OVERHEAD:

			if (localName.equalsIgnoreCase("Entry")) {
				parsingScope = PARSE_ENTRY;
				entry = new RegisterFormEntry();
				control = new RegisterFormControl();
				label = new RegisterFormLabel();
				editField = new RegisterFormEditField();
				
				entry.control = control;
				entry.label = label;
				entry.editField = editField;
			}
			break;

		case PARSE_ENTRY:
			if (localName.equalsIgnoreCase("Control")) {
				String attrValue = atts.getValue("RegistrationRequired");
				// RegistrationRequired is parsed as an integer with no default; a value above zero
				// marks the control as required, e.g. "1" gives true and "0" gives false.
				control.registrationRequired = (Integer.parseInt(attrValue) > 0) ? true
						: false;
			} else if (localName.equalsIgnoreCase("Label")) {
				label.text = atts.getValue("Text");
				// getDimFromAtt turns a missing or non-numeric attribute into 0, e.g. X="12" gives
				// 12 and no X gives 0.
				label.x = getDimFromAtt(atts, "X");
				label.y = getDimFromAtt(atts, "Y");
				label.width = getDimFromAtt(atts, "Width");
				label.height = getDimFromAtt(atts, "Height");
				String temp = atts.getValue("FontSize");
				// A missing FontSize becomes 0, while a present non-numeric value makes parseInt
				// throw.
				label.fontSize = temp != null ? Integer.parseInt(temp) : 0;

			} else if (localName.equalsIgnoreCase("EditField")) {
				editField.type = atts.getValue("Type");
				editField.source = atts.getValue("Source");
				editField.action = atts.getValue("Action");
				editField.x = getDimFromAtt(atts, "X");
				editField.y = getDimFromAtt(atts, "Y");
				editField.width = getDimFromAtt(atts, "Width");
				editField.height = getDimFromAtt(atts, "Height");
				String temp = atts.getValue("FontSize");
				editField.fontSize = temp != null ? Integer.parseInt(temp) : 0;
			}
			break;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope) {
		case PARSING_INACTIVE:
			break;

		case PARSE_OVERHEAD:
			// Overhead values are read from text at end tags; tags inside an Entry are handled by
			// the PARSE_ENTRY case instead.
			if (localName.equalsIgnoreCase("ParticipantsOnCloud")) {
				config.areParticipantsOnCloud = sb2Boolean(sBuffer);
			} else if (localName.equalsIgnoreCase("DefaultFontSize")) {
				config.defaultFontSize = sb2Int(sBuffer);
			} else if (localName.equalsIgnoreCase("DefaultTextColor")) {
				config.defaultTextColor = sBuffer.toString();
			} else if (localName.equalsIgnoreCase("RegisterFailureErrorMessage")) {
				config.registerFailureErrorMessage = sBuffer.toString();
			} else if (localName.equalsIgnoreCase("XCORegistrationFormConfiguration")) {
				parsingScope = PARSING_INACTIVE;
			}
			break;

		case PARSE_ENTRY:
			if (localName.equalsIgnoreCase("Entry")) {
				config.entries.add(entry);
				entry = null;
				// Back to overhead so the next Entry start tag can open another entry.
				parsingScope = PARSE_OVERHEAD;
			}
			break;
		}

		// Checked after the switch, which has already reset the scope, so the config is published
		// as soon as the root closes.
		if (localName.equalsIgnoreCase("XCORegistrationFormConfiguration")) {			
			RegisterIntroPage.form = config;
		}
	}
	
	/**
	 * Returns 0 on any parse failure, including a missing attribute.
	 */
	private int getDimFromAtt(Attributes atts, String str) {
		int ret = 0;
		try {
			ret = Integer.parseInt(atts.getValue(str));
		} catch (Exception ex) {
		}
		return ret;
	}

}
