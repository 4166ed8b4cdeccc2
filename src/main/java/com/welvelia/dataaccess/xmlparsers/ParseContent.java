/*
 * Turns a streamed content reply into CImage, CMovie and CAudio objects and stores them.
 * startElement opens a scope when an Image, Movie, Audio or ResponseStatus element starts and
 * gives every start tag in a scope a new text buffer, and characters fills that buffer. endElement
 * uses the scope to decide which object a closing child tag such as ID or FN belongs to, and the
 * container's own end tag files that object and closes the scope. Nothing reaches the database,
 * and success is not set, until the root end tag, by which time all items sit in the shared
 * CApplicationData vectors.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CAudio;
import com.welvelia.business.objects.CImage;
import com.welvelia.business.objects.CMovie;
import com.welvelia.dataaccess.db.table.AudioTable;
import com.welvelia.dataaccess.db.table.ImageTable;
import com.welvelia.dataaccess.db.table.MovieTable;
import com.welvelia.utilities.Base64Coder;
import com.welvelia.utilities.FilesStorage;

import java.io.FileOutputStream;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * SAX handler for the reply to a Content request (images, movies or audio by id):
 * 
 * <GetContent_Response>
 *   <ResponseStatus><Code>OK</Code></ResponseStatus>
 *   <Images><Image><ID/><FN/><BD>base64 image bytes</BD></Image></Images>
 *   <Movies><Movie><ID/><TT/><TD/><Type/><FN/><SURL/><LDA/><MDA/><HDA/></Movie></Movies>
 *   <Audios><Audio><ID/><TT/><TD/><Type/><FN/><SURL/><BDURL/></Audio></Audios>
 * </GetContent_Response>
 * 
 * Parsed items are kept in CApplicationData's m_ImageContentsArray, m_MovieContentsArray and
 * m_AudioContentsArray, and written to CM_IMAGE, CM_MOVIE and CM_AUDIO when
 * GetContent_Response closes. An image's BD is saved as IMAGES_DIR + FN, and that path becomes its
 * LocalImageData.
 */
public class ParseContent extends BaseXCOParser {
	private static final String TAG = ParseContent.class.getSimpleName();

	/**
	 * Values for parsingScope, one active at a time; with PARSING_INACTIVE, text is ignored and
	 * the switch in endElement matches no case.
	 */
	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_RESPONSE_STATUS = 1;
	private static final int IMAGE = 2;
	private static final int MOVIE = 3;
	private static final int AUDIO = 4;

	private int parsingScope = PARSING_INACTIVE;

	private CApplicationData appData = CApplicationData.getInstance();
	/**
	 * Objects being built; each is non-null only between its container's start and end tags and is
	 * reset to null once added to its vector.
	 */
	private CImage image = null;
	private CMovie movie = null;
	private CAudio audio = null;
	private String imageData = null;		//Base64 data of the current image
	/**
	 * Holds the text of the latest start tag in a scope; it is replaced at each such tag, so a
	 * child's text never mixes with a sibling's. It stays null until the first such tag, which the
	 * guard in characters checks.
	 */
	StringBuffer sBuffer = null;

	public ParseContent(Context myContext) {
		super(myContext);
		// Clears results from any earlier parse before this one starts.
		appData.m_ImageContentsArray = new Vector<CImage>();
		appData.m_MovieContentsArray = new Vector<CMovie>();
		appData.m_AudioContentsArray = new Vector<CAudio>();
	}

	@Override
	public void characters(char ch[], int start, int length) {
		// Text outside any tracked scope is dropped.
		if ((parsingScope == PARSING_INACTIVE) || (ch == null) || (length == 0) || (sBuffer == null))
			return;
		sBuffer.append(ch, start, length);
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		// Only container tags change the scope; any other tag leaves it as it is, so child tags
		// take the scope of the element that holds them.
		if (localName.equalsIgnoreCase("Image")) {
			image = new CImage();
			// Cleared so an Image without a BD child cannot reuse the previous image's data in
			// saveImageData.
			imageData = null;
			parsingScope = IMAGE;
		} else if (localName.equalsIgnoreCase("Movie")) {
			movie = new CMovie();
			parsingScope = MOVIE;
		} else if (localName.equalsIgnoreCase("Audio")) {
			audio = new CAudio();
			parsingScope = AUDIO;
		} else if (localName.equalsIgnoreCase("ResponseStatus")) {
			appData.isResponseStatus = true;
			parsingScope = PARSE_RESPONSE_STATUS;
		}

		// Every start tag inside an active scope gets a fresh buffer for its own text.
		if (parsingScope != PARSING_INACTIVE)
			sBuffer = new StringBuffer();
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {

		// ID, FN, TT, TD, Type and SURL occur under more than one container, and the scope picked
		// here decides which object gets them; for example, an ID closing while the scope is MOVIE
		// sets movie.movieID.
		switch (parsingScope) {
		case PARSE_RESPONSE_STATUS:
			if (localName.equalsIgnoreCase("Code"))
				appData.responseStatusCode = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("ErrorMessage"))
				appData.responseStatusErrorMessage = sb2String(sBuffer);
			if (localName.equalsIgnoreCase("ResponseStatus"))
				parsingScope = PARSING_INACTIVE;
			break;

		case IMAGE:
			if (localName.equalsIgnoreCase("ID"))
				image.imageID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("FN"))
				image.fileName = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("BD"))
				imageData = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Image")) {
				// Runs before the image is added, so the object in the vector already carries the
				// local path and flag when saveDatabase merges it.
				saveImageData();
				appData.m_ImageContentsArray.addElement(image);
				image = null;
				parsingScope = PARSING_INACTIVE;
			}
			break;

		case MOVIE:
			if (localName.equalsIgnoreCase("ID"))
				movie.movieID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("TT"))
				movie.targetTitle = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("TD"))
				movie.targetDescription = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Type"))
				movie.type = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("FN"))
				movie.fileName = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("SURL"))
				movie.streamURL = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("LDA"))
				movie.lowDefAvail = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("MDA"))
				movie.medDefAvail = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("HDA"))
				movie.highDefAvail = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Movie")) {
				appData.m_MovieContentsArray.addElement(movie);
				movie = null;
				parsingScope = PARSING_INACTIVE;
			}
			break;

		case AUDIO:
			if (localName.equalsIgnoreCase("ID"))
				audio.audioID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("TT"))
				audio.targetTitle = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("TD"))
				audio.targetDescription = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Type"))
				audio.type = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("FN"))
				audio.fileName = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("SURL"))
				audio.streamURL = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("BDURL"))
				audio.binaryDataURL = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Audio")) {
				appData.m_AudioContentsArray.addElement(audio);
				audio = null;
				parsingScope = PARSING_INACTIVE;
			}
			break;
		}

		// Checked outside the switch so it fires in any scope.
		if (localName.equalsIgnoreCase("GetContent_Response")) {
			// Only the root end tag triggers the save and sets success; a stream that stops before
			// it leaves the collected items unsaved and success unchanged.
			saveDatabase();
			success = true;
		}
	}

	/**
	 * Writes the image's base64 data to IMAGES_DIR + file name and points the image at that file.
	 * Without data or a file name the image stays not local.
	 */
	private void saveImageData() {
		// The image is still added to the vector after this returns early, just without local
		// data.
		if (imageData == null || imageData.length() == 0 || image.fileName == null)
			return;

		// The two strings are joined as they are, so FN "logo.png" gives IMAGES_DIR followed
		// directly by "logo.png"; any separator has to be part of IMAGES_DIR.
		String filePath = FilesStorage.IMAGES_DIR + image.fileName;
		try {
			FileOutputStream fos = new FileOutputStream(filePath);
			try {
				// Opening the stream replaces any existing file of that name; the inner finally
				// closes the stream even when decoding or writing throws.
				fos.write(Base64Coder.decode(imageData));
			} finally {
				fos.close();
			}
			// Set only after the write and close succeed; on any exception these fields keep the
			// values they already had and parsing goes on.
			image.isImageDataLocal = true;
			image.localImageData = filePath;
		} catch (Exception e) {
			Log.e(TAG, "Save image " + filePath + " exception:" + e.getMessage());
		}
	}

	/**
	 * Merges the parsed images, movies and audio into their tables, one transaction per table.
	 */
	private void saveDatabase() {
		// An empty list skips creating the table object and opening a transaction.
		if (appData.m_ImageContentsArray.size() > 0) {
			ImageTable table = new ImageTable(context);
			try {
				table.beginTransaction();
				for (int i = 0; i < appData.m_ImageContentsArray.size(); i++)
					table.mergeRow(appData.m_ImageContentsArray.elementAt(i));
				// Reached only if every mergeRow returns; if one throws, the finally still ends
				// the transaction without this call, and the exception leaves endElement.
				table.setTransactionSuccessful();
			} finally {
				table.endTransaction();
			}
		}

		if (appData.m_MovieContentsArray.size() > 0) {
			MovieTable table = new MovieTable(context);
			try {
				table.beginTransaction();
				for (int i = 0; i < appData.m_MovieContentsArray.size(); i++)
					table.mergeRow(appData.m_MovieContentsArray.elementAt(i));
				table.setTransactionSuccessful();
			} finally {
				table.endTransaction();
			}
		}

		if (appData.m_AudioContentsArray.size() > 0) {
			AudioTable table = new AudioTable(context);
			try {
				table.beginTransaction();
				for (int i = 0; i < appData.m_AudioContentsArray.size(); i++)
					table.mergeRow(appData.m_AudioContentsArray.elementAt(i));
				table.setTransactionSuccessful();
			} finally {
				table.endTransaction();
			}
		}
		// Reached only when none of the merges above threw.
		Log.i(TAG, "Saved images:" + appData.m_ImageContentsArray.size() + " movies:"
				+ appData.m_MovieContentsArray.size() + " audio:" + appData.m_AudioContentsArray.size());
	}
}
