package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CPhotoGalleryImage;
import com.welvelia.dataaccess.db.table.PhotoGalleryImageTable;

import java.util.Vector;

import org.xml.sax.Attributes;

/* ParsePhotoGalleryImage is instantiated for handling parsing chores for PhotoGalleryImages from the CS2 Server's xml
 * stream. Being a child class of BaseXCOParser, nothing tricky happens
 * externally. The purpose of 
 * ParsePhotoGalleryImage is to provide the read-in data as a vector of filled-out CPhotoGalleryImages,
 * which are saved to the local database when the end of the payload is reached.
 */

public class ParsePhotoGalleryImage extends BaseXCOParser {

	/** States of the parsing progress. INACTIVE indicates SAX has not yet encountered a PhotoGalleryImage,
	 * while PARSE_PHOTOGALLERYIMAGE is in the midst of parsing one.
	 * 
	 */

	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_PHOTOGALLERYIMAGE = 1;

	/** pgi is used as a data buffer to capture input for each photo gallery image from the input stream. 
	 * 
	 */

	CPhotoGalleryImage pgi = new CPhotoGalleryImage();

	/** photoGalleryImageVector collects all photo gallery images parsed from the input stream. 
	 * 
	 */

	private Vector<CPhotoGalleryImage> photoGalleryImageVector = null;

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

	long _myProgramID;
	// ==============================================================================================
	// Instantiate
	// ==============================================================================================

	/** The constructor is called when this class is instantiated.
	 * 
	 * @param myProgramID is the program the parsed images belong to; it is passed on to the base parser.
	 * 
	 */

	public ParsePhotoGalleryImage(Context myContext, long myProgramID) {
		// The program ID goes to the base parser. pgi.programID is later read from the inherited
		// programID, not from a field of this class.
		super(myContext, myProgramID);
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
		// Text outside a <PhotoGalleryImage> is ignored, and sBuffer is null until the first start
		// tag inside one.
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
	 * We don't really need to parse atts because everything interesting about these xml
	 * elements is in the format of <XX> ...</XX>; nothing is "<XX s = xxx, t=yyyy...</XX>".
	 */

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) {

		switch (parsingScope) {

			// Watch for the start of a <PhotoGalleryImage> stream ...
		case PARSING_INACTIVE:
			// Only the <PhotoGalleryImage> start changes state. Its children carry text, so they
			// need no start handling beyond the fresh buffer.
			if (localName.equalsIgnoreCase("PhotoGalleryImage")) {
				parsingScope = PARSE_PHOTOGALLERYIMAGE;
				// The vector is created on first use and collects every image in the payload.
				if (photoGalleryImageVector == null) photoGalleryImageVector = new Vector<CPhotoGalleryImage>(); // initialize if NULL
				// prepare a fresh Data object...
				pgi = new CPhotoGalleryImage();
			}
			break;

		default: // Skip any other elements

		}

		// Every "start" creates a ready-to-receive StringBuffer, and every "end"
		// releases it for defined parsing.

		if (parsingScope != PARSING_INACTIVE) { 
			// A fresh buffer per start keeps each child's text separate from the previous child's.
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

			// For all elements within a PhotoGalleryImage scope...
		case PARSE_PHOTOGALLERYIMAGE:
			// programID is set only when <ID> closes, so an image without <ID> keeps
			// CPhotoGalleryImage's default programID.
			if (localName.equalsIgnoreCase("ID")){

				pgi.photoGalleryImageID = sb2Long(sBuffer);
				// programID is not declared in this class; it is inherited from BaseXCOParser,
				// whose constructor received the program ID.
				pgi.programID = programID;
			 

			} else if (localName.equalsIgnoreCase("OID")){
				pgi.organizationID = sb2Long(sBuffer);	
			} else if (localName.equalsIgnoreCase("GPID")){
				pgi.gpMenuItemID = sb2Long(sBuffer);
			} else if (localName.equalsIgnoreCase("GID")){
				pgi.guideID = sb2Long(sBuffer);
			} else if (localName.equalsIgnoreCase("IFN")){
				pgi.imageFN = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("D")){
				pgi.datePosted = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("Cap")){
				pgi.caption = sb2String(sBuffer);
			} else if (localName.equalsIgnoreCase("TS")){
				pgi.targetSequence = sb2Int(sBuffer);

			} else if (localName.equalsIgnoreCase("PhotoGalleryImage")){
				// Dropping back to inactive lets the next <PhotoGalleryImage> start begin a new
				// record.
				parsingScope = PARSING_INACTIVE;

				// for all "add a new row to the vector type parsing"...
				photoGalleryImageVector.addElement(pgi);
				// clear the entry...
				pgi = new CPhotoGalleryImage();

			} else {
				// Any other closing tag inside an image is logged and otherwise ignored.
				Log.e(this.getClass().getName(),"Element name <" + localName + "> not found");
			}

			break;

		default:
			break;
		}

		// Finally, we need a special handler for an end parsing event:

		if (localName.equalsIgnoreCase("CS2Payload")) {
			// Images are saved once, at the end of the payload. success is cleared again if the save
			// hits an exception.
			success = true;
			savePhotoGalleryImages();
		}
	}

	// ==============================================================================================
	// Save Photo Gallery Images
	// ==============================================================================================

	/** savePhotoGalleryImages() is called whenever it is time to add the entries in the photoGalleryImageVector to the
	 * photo gallery image database. 
	 * 
	 * All rows are written within a single transaction.
	 * 
	 */

	public void savePhotoGalleryImages() {

		// Catch the situation where photoGalleryImageVector is Null and give a reasonable response:
		if ((photoGalleryImageVector != null) && (photoGalleryImageVector.size() != 0)) {

			// Create a PhotoGalleryImage table object local to this parsing method:

			PhotoGalleryImageTable table = new PhotoGalleryImageTable(context);

			// Begin the insert-or-replace transaction...

			table.transactionBeginInsertOrReplace();

			try {
				// Rows are written in the order the images appeared in the stream.
				for (int i = 0; i < photoGalleryImageVector.size(); i++) {
					CPhotoGalleryImage obj =  photoGalleryImageVector.elementAt(i);
					table.transactionRowInsertOrReplace(obj);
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

		}

	}

}
