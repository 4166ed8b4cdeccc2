package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.dataaccess.db.row.LiveParticipantRow;

import org.xml.sax.Attributes;

/* ParseParticipantsPrivacyControl is instantiated for handling the <ParticipantsPrivacyControl> section
 * of the CS2 Server's xml stream.
 * 
 * The main thrust of this module is to execute on the PrivacyControl lists, as identified in the message stream.
 * 
 */

public class ParseParticipantsPrivacyControl extends BaseXCOParser {

	private static final String TAG = ParseParticipantsPrivacyControl.class.getSimpleName();

	/** States of the parsing progress. INACTIVE indicates SAX has not yet encountered a
	 * <ParticipantsPrivacyControl> element, while PARSE_PRIVACYCONTROL is in the midst of parsing it.
	 * 
	 */

	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_PRIVACYCONTROL = 1;

	/** sBuffer is used as a parsing support buffer for incoming strings <PN>...</PN>.
	 * On "start", event sBuffer is readied and on "end" event it is parsed, and then reset.
	 * 
	 */

	StringBuffer sBuffer = null;

	/** Indicates whether the SAX parsing is actively engaged
	 * 
	 */

	private int parsingScope = PARSING_INACTIVE;


	// ==============================================================================================
	// Instantiate
	// ==============================================================================================

	/** The constructor is called when this class is instantiated.
	 */

	public ParseParticipantsPrivacyControl(Context myContext) {
		super(myContext);
	}
	
	// ==============================================================================================
	// Caputre Data
	// ==============================================================================================

	/** xml "characters" call back handler. XML data that appears between <...> and </...> can
	 * appear in multiple chunks, so this function is repeatedly called to process them in the 
	 * order they appear in the stream being parsed. 
	 *
	 * CAUTION: A key nuance of characters() is that the xml string IS NOT null terminated. You 
	 * must rely on the selection indices start, and length
	 * 
	 * @param ch - a buffer filled with the characters
	 * @param start - an index into the buffer representing the first specified value
	 * @param length - The number of characters from start to length - 1 that are to be included
	 * 		 in this processing event.
	 * 
	 * All information from the XML looks like a String, so it gets added to the sBuff and
	 * space for initialization processing here is saved. Every "start" 
	 * creates a ready-to-receive StringBuffer, and every "end" releases it for defined process.
	 *  
	 */

	public void characters(char[] ch, int start, int length) {
		// Text before the wrapper opens is ignored, and sBuffer is null until then.
		if ((parsingScope != PARSING_INACTIVE) &&
				(ch != null) &&
				(length != 0) &&
				(sBuffer != null)) {
			try {
				sBuffer.append(ch, start, length);
			} catch (Exception e) {
				Log.e(this.getClass().getName(),"XML ch[] appending exception:" + e.getMessage());
			}
		}
	}


	// ==============================================================================================
	// XML Parsing
	// ==============================================================================================

	/**
	 * xml start callback handler
	 * 
	 * @param uri
	 * @param localName
	 * @param qName
	 * @param atts
	 * 
	 * We don't really need to parse atts because everything interesting about these xml
	 * elements is in the format of <XX> ...</XX>; nothing is "<XX s = xxx, t=yyyy...</XX>".
	 */

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) {

		switch (parsingScope) {

			// Watch for the start of a <ParticipantsPrivacyControl> stream ...
		case PARSING_INACTIVE:
			// Only the wrapper element changes state. Its children are matched by name in
			// endElement.
			if (localName.equalsIgnoreCase("ParticipantsPrivacyControl")) {
				parsingScope = PARSE_PRIVACYCONTROL;
			}
			break;
			
		default: // Skip any other elements

		}

		// Every "start" creates a ready-to-receive StringBuffer, and every "end"
		// releases it for defined parsing.

		if (parsingScope != PARSING_INACTIVE) { 
			// Every start inside the scope, the wrapper included, gets a fresh buffer, so the end
			// handlers below always find a non-null sBuffer.
			sBuffer = new StringBuffer();
		}

	}

	// ==============================================================================================
	// End Element
	// ==============================================================================================

	/**
	 * xml end callback handler ...
	 * 
	 * @param uri
	 * @param localName
	 * @param qName
	 * 
	 */

	@Override
	public void endElement(String uri, String localName, String qName) {

		// Ends outside the scope, including </CS2Payload>, fall to the default case and are
		// skipped.
		switch (parsingScope) {

		case PARSE_PRIVACYCONTROL:
			if (localName.equalsIgnoreCase("ParticipantIDs")) {
				// List of participant IDs to be set private
				String participantsIDString = sBuffer.toString();
				// The list goes over as the raw element text, untrimmed; an empty element passes
				// an empty string. The change is made right at this closing tag, and nothing is
				// kept for a later save.
				LiveParticipantRow.setParticipantInfoPrivateToPrivate(participantsIDString);
				
				
				}
			else if (localName.equalsIgnoreCase("PublicParticipantIDs")) {
				// List of participant IDs to be set public
				String participantsIDString = sBuffer.toString();
				LiveParticipantRow.setParticipantInfoPrivateToPublic(participantsIDString);	
				}
			else if (localName.equalsIgnoreCase("ParticipantsPrivacyControl")){
				parsingScope = PARSING_INACTIVE;
			} 
			else {
				// Any other closing tag inside the wrapper is logged and otherwise ignored.
				Log.e(this.getClass().getName(),"Element name <" + localName + "> not found");
			}
			break;

		default: // Skip any other elements

		}

		// Finally, we need a special handler for an end parsing event:

		if (localName.equalsIgnoreCase("CS2Payload")) {
			// Nothing is saved here. success only records that the end of the payload was reached.
			success = true;
		}
	}

}
