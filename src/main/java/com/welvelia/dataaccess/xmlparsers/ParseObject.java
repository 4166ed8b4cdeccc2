package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CObject;
import com.welvelia.business.objects.CObjectGuide;
import com.welvelia.dataaccess.db.row.ObjectRow;
import com.welvelia.dataaccess.db.table.ObjectGuideTable;
import com.welvelia.dataaccess.db.table.ObjectTable;
import com.welvelia.refresh.Download;

import java.util.Vector;

import org.xml.sax.Attributes;

/* ParseObject is instantiated for handling parsing chores for Objects from the CS2 Server's xml
 * stream. 
 * 
 * The purpose of ParseObject is to provide the read-in data
 * as filled-out CObject(s) and CObjectGuide(s), which are saved to the local database
 * when the end of the payload is reached.
 * 
 */

public class ParseObject extends BaseXCOParser {

	/** States of the parsing progress. INACTIVE indicates SAX has not yet found anything to parse for
	 * this object set. PARSE_OBJECT indicates elements of the object set are being parsed. 
	 * 
	 */

	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_OBJECT = 1;

	/** object is used as a data buffer to capture input for each Object from the input stream. 
	 * 
	 */

	CObject object = new CObject();
	CObjectGuide objectGuide = new CObjectGuide();

	/** objectVector collects all Objects parsed from the input stream; objectGuideVector collects
	 * all ObjectGuide entries.
	 * 
	 */

	private Vector<CObject> objectVector = null;
	private Vector<CObjectGuide> objectGuideVector = null;

	/** sBuffer is used as a parsing support buffer for incoming strings <PN>...</PN>.
	 * On "start", event sBuffer is readied and on "end" event it is parsed, and then reset.
	 * 
	 */

	StringBuffer sBuffer = null;

	/** Indicates whether the SAX parsing is actively engaged
	 * 
	 */

	private int parsingScope = PARSING_INACTIVE;

	/** The reference to the application data
	 * 
	 */

	CApplicationData appData;

	// ==============================================================================================
	// Instantiate
	// ==============================================================================================

	/** The constructor is called when this class is instantiated.
	 */

	public ParseObject(Context myContext) {
		super(myContext);
		// Create the reference to the applications data:
		appData = CApplicationData.getInstance();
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
		// sBuffer stays null until the first start tag inside a scope. Text that arrives while the
		// scope is inactive is dropped.
		if ((parsingScope != PARSING_INACTIVE) && (ch != null) && (length != 0) && (sBuffer != null)) {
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
	 * Attributes are read only for the <GPS> and <ObjectGuide> elements; everything else
	 * is in the format of <XX> ...</XX>.
	 */

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) {

		// Scope decides what a tag means. Field tags are read only between <Object> and </Object>;
		// outside that, only the opening <Object> is acted on.
		switch (parsingScope) {

			// Watch for the start of a <Object> stream ...
		case PARSING_INACTIVE:
			// Tag names are compared case-insensitively, so <object> also opens a record.
			if (localName.equalsIgnoreCase("Object")) {
				parsingScope = PARSE_OBJECT;
				// The vector is created on first use and kept across every <Object> in the
				// payload, so all records collect in one list.
				if (objectVector == null) objectVector = new Vector<CObject>(); // initialize if NULL
				// prepare a fresh Data object...
				object = new CObject();
			}
			break;

			// Watch for attribute-carrying elements within an Object...
		case PARSE_OBJECT:

			// GPS carries its values as attributes, not text. A missing Lat or Lon reaches
			// string2Double as null, since Attributes.getValue returns null for an absent
			// attribute.
			if (localName.equalsIgnoreCase("GPS")){
				object.latitude =	string2Double(atts.getValue("Lat"));
				object.longitude =	string2Double(atts.getValue("Lon"));

			} else if (localName.equalsIgnoreCase("ObjectGuide")){

				// Build a new ObjectGuide row for the current Object from the element's
				// attributes, and add it to the ObjectGuide vector.

				// if there is already a Data Vector, we don't need to create a new one:
				if (objectGuideVector == null) objectGuideVector = new Vector<CObjectGuide>();
				// prepare a fresh Data object...
				objectGuide = new CObjectGuide();
				// The guide row copies the objectID parsed so far, so </ID> must come before any
				// <ObjectGuide> in the same Object. Otherwise the row gets whatever objectID the
				// current CObject holds at that point.
				objectGuide.objectID = object.objectID;

				objectGuide.guideID = string2Long(atts.getValue("ID"));
				objectGuide.targetSequence = string2Int(atts.getValue("TS"));

				// Guide rows are complete at their start tag and are added in document order.
				objectGuideVector.addElement(objectGuide);
				// The vector keeps the only reference, and each <ObjectGuide> start builds a new
				// one.
				objectGuide = null;

			}

			break;

		default: // Skip any other elements

		}

		// Every "start" creates a ready-to-receive StringBuffer, and every "end"
		// releases it for defined parsing.

		if (parsingScope != PARSING_INACTIVE) { 
			// A fresh buffer on every start means a parent's end tag sees only text collected
			// since its last child opened. Values are therefore read from leaf elements only.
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

		switch (parsingScope) {

		case PARSING_INACTIVE:
			break;

			// For all other elements within a Object scope...
		case PARSE_OBJECT:
			// Each field is converted at its closing tag, after all character chunks for that
			// element have been appended.
			if (localName.equalsIgnoreCase("ID")){
				object.objectID = sb2Long(sBuffer);
				
				// We need to populate the isInMyTour field from the database, since even though the Object table gets
				// deleted, we cannot drop isInMyTour.
				ObjectRow obir = new ObjectRow();
				object.isInMyTour = obir.getIsInMyTour(object.objectID);
				
			} else if (localName.equalsIgnoreCase("OID")){
				object.organizationID = sb2Long(sBuffer);			
			} else if (localName.equalsIgnoreCase("TT")){
				object.targetTitle = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("TD")){
				object.targetDescription = sb2String(sBuffer);			
			} else if (localName.equalsIgnoreCase("PR")){
				object.publicReference = sb2String(sBuffer);	
			} else if (localName.equalsIgnoreCase("Tags")){
				object.tags = 	sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("AZR")){
				object.activeZoneRadius = 	sb2Int(sBuffer);
			} else if (localName.equalsIgnoreCase("GID")){
				object.guideID =	sb2Long(sBuffer);
			} else if (localName.equalsIgnoreCase("LID")){
				object.locationID =	sb2Long(sBuffer);	
			} else if (localName.equalsIgnoreCase("AID")){
				object.artistID =	sb2Long(sBuffer);	
			} else if (localName.equalsIgnoreCase("Dates")){
				object.dates =	sb2String(sBuffer);	
			} else if (localName.equalsIgnoreCase("Medium")){
				object.medium =	sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Size")){
				object.size =	sb2String(sBuffer);	
			} else if (localName.equalsIgnoreCase("TIFN")){
				object.thumbnailImageFN =	sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("IFN")){
				object.imageFN =	sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("OI")){
				object.otherInfo =	sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("SDL")){
				object.suppressDefaultLabels =	sb2Boolean(sBuffer);	
			} else if (localName.equalsIgnoreCase("PCT")){
				object.objectPageCustomTitle =	sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("AFN")){
				object.alternateImageFN = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("HID")){
				object.htmlPageID =	sb2Long(sBuffer);
			} else if (localName.equalsIgnoreCase("Dir")){
				object.directions =	sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("SB")){
				object.sortBy = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("OFN")){
				object.pdfFN =	sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("BC")){
				object.backgroundColor =	sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("CTIFN")){
				object.customTitleBackgroundImageFN =	sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("SSL")){
				object.suppressSubtitleLine =	sb2Boolean(sBuffer);
			} else if (localName.equalsIgnoreCase("MID")){
				object.movieID =	sb2Long(sBuffer);
			} else if (localName.equalsIgnoreCase("AuID")){
				object.audioID =	sb2Long(sBuffer);	
			} else if (localName.equalsIgnoreCase("APA")){
				object.autoPlayAudio =	sb2Boolean(sBuffer);	
			} else if (localName.equalsIgnoreCase("APM")){
				object.autoPlayMovie =	sb2Boolean(sBuffer);
			} else if (localName.equalsIgnoreCase("Opt")){			
				object.options =	sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("SPT")){
				object.suppressPageTitleText =	sb2Boolean(sBuffer);

			} else if (localName.equalsIgnoreCase("Object")){

				// If the server-sourced Object has no value 
				// for sortBy, then substitute the targetTitle:
				if (object.sortBy == null) {
					// The check runs at </Object>, so the title is used whether <TT> came before
					// or after where <SB> would be.
					object.sortBy = object.targetTitle;
				} 

				// Dropping back to inactive is what lets the next <Object> start tag build a new
				// record.
				parsingScope = PARSING_INACTIVE;

				// for all "add a new row to the vector type parsing"...
				objectVector.addElement(object);
				// clear the entry...
				object = null;

			} else if (localName.equalsIgnoreCase("GPS")) {

				// just wrapping up the GPS portion of the Object info without actions.

			} else {
				// Any other closing tag inside an Object is logged and otherwise ignored.
				Log.e(this.getClass().getName(),"Element name <" + localName + "> not found");
			}

			break;

		default:
			break;
		}

		// Finally, we need a special handler for an end parsing event:

		if (localName.equalsIgnoreCase("CS2Payload")) {
			// This runs on </CS2Payload> in any scope. saveObjects clears success when a save fails.
			success = true;
			saveObjects();
		}
	}

	// ==============================================================================================
	// Save Objects
	// ==============================================================================================

	/** saveObjects() is called whenever it is time to add the entries in the objectVector to the 
	 * objects database, followed by the entries in the objectGuideVector. 
	 * 
	 * Each table's rows are written within a single transaction.
	 * 
	 */

	private void saveObjects() {

		// Catch the situation where objectVector is Null and give a reasonable response:
		if ((objectVector != null) && (objectVector.size() != 0)) {

			// Create an ObjectTable object local to this parsing method.

			ObjectTable table = new ObjectTable(context);

			// Begin the insert-or-replace transaction...

			table.transactionBeginInsertOrReplace();

			try {
				// otherInfo is rewritten in place, so after this loop the vector's objects hold a
				// file name rather than the HTML.
				for (int i = 0; i < objectVector.size(); i++) {

					CObject myObject =  objectVector.elementAt(i);

					// Non-empty otherInfo is written to an .htm file, and otherInfo then holds that file's name.
					if ((myObject.otherInfo != null) && (myObject.otherInfo.length() > 0)) {

						int ofLength = myObject.otherInfo.length();

						if (myObject.otherInfo.startsWith("<![CDATA[") && (ofLength > 14)) {
							myObject.otherInfo = myObject.otherInfo.substring(9, ofLength - 3);
						}

						// Files are named by objectID; for example, objectID 1234 gives
						// "1234.htm", so the same ID in a later payload reuses that name.
						String filename = Long.toString(myObject.objectID) + ".htm";

						// The file is created in the "HtmlPage" subfolder:

						String fName =	Download.createFileFromString(myObject.otherInfo, filename, "HtmlPage");

						// Store the file name in otherInfo:
						myObject.otherInfo = fName;

					}

					// The row is written after otherInfo is replaced, so the table stores the
					// value returned by createFileFromString.
					table.transactionRowInsertOrReplace(myObject);

				}
			} catch (Exception e) {
				// An exception stops the loop at that row. The finally block still calls
				// commitTransaction for the rows already handed to the table.
				Log.e(this.getClass().getName(),"Save exception:" + e.getMessage());
				success = false;

			} finally {
				// Commit the transaction...
				table.commitTransaction();
			}

			// Now, having done all the Object rows, add all the ObjectGuide rows.
		
			if ((objectGuideVector != null) && (objectGuideVector.size() != 0)) {

				// Create an ObjectGuide table object local to this parsing method:

				ObjectGuideTable gTable = new ObjectGuideTable(context);

				// Begin the insert-or-replace transaction...

				gTable.transactionBeginInsertOrReplace();

				// Guide rows are reached only inside the objectVector check, after all Object rows
				// are committed.
				try {
					for (int i = 0; i < objectGuideVector.size(); i++) {

						CObjectGuide objectGuide =  objectGuideVector.elementAt(i);
						gTable.transactionRowInsertOrReplace(objectGuide);
					}

				} catch (Exception e) {
					Log.e(this.getClass().getName(),"Save exception:" + e.getMessage());
					success = false;
				} finally {
					// Commit the transaction...
					gTable.commitTransaction();
				}

			} // end of ObjectGuide insert statement

		}

	}
}
