/*
 * Collects Store records from a SAX stream into CStore objects and writes them to the store table
 * when the Search4Stores_Response end tag arrives. A Store start tag opens the record scope, and
 * each element inside it gets a fresh text buffer that characters fills. endElement copies that
 * text into the field named by the tag; the GPS element is read from its attributes instead.
 * Closing the Store tag appends the record to storeVector, and saveStores writes the whole vector
 * in one transaction.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CStore;
import com.welvelia.dataaccess.db.table.StoreTable;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseStore extends BaseXCOParser {

	private static final String TAG = ParseStore.class.getSimpleName();
	/**
	 * Replaced at each Store start tag and set to null once the record is added to storeVector.
	 */
	CStore store = new CStore();
	/**
	 * Null until the first Store tag; saveStores skips the database when it is null or empty.
	 */
	private Vector<CStore> storeVector = null;
	StringBuffer sBuffer = null;
	private long prn = 0;
	private long programID = 0;
	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_STORE = 1;
	/**
	 * PARSE_STORE between a Store start tag and its end tag; outside it, text and tags are
	 * ignored.
	 */
	private int parsingScope = PARSING_INACTIVE;

	CApplicationData appData = CApplicationData.getInstance();

	public ParseStore(Context myContext) {
		super(myContext);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// If we are not active, return with no action.
		if (parsingScope == PARSING_INACTIVE)
			return;

		// Nothing to append.
		if (ch == null || length == 0 || sBuffer == null)
			return;

		try {
			// Text of one element may come in several calls, so the pieces are appended.
			sBuffer.append(ch, start, length);
		} catch (Exception ex) {
			Log.e(getClass().getName(),
					"XML ch[] appending exception:" + ex.getMessage());
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) {

		switch (parsingScope) {
		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("Store")) {
				parsingScope = PARSE_STORE;
				if (storeVector == null)
					storeVector = new Vector<CStore>();
				store = new CStore();
			}
			break;

		case PARSE_STORE:
			if (localName.equalsIgnoreCase("GPS")) {
				// Coordinates come from the Lat and Lon attributes, parsed by string2Double from
				// the base parser.
				store.latitude = string2Double(atts.getValue("Lat"));
				store.longitude = string2Double(atts.getValue("Lon"));
			}
			break;
		}

		// Start capturing all of the text.
		if (parsingScope != PARSING_INACTIVE) {
			// Runs for every start tag in scope, the Store tag included, so each end tag sees only
			// its own element's text.
			sBuffer = new StringBuffer();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope) {
		case PARSE_STORE:
			if (localName.equalsIgnoreCase("ID"))
				store.storeID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("OID"))
				store.organizationID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("SI"))
				store.storeIdentifier = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("SN"))
				store.storeName = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("AD1"))
				store.addressLine1 = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("AD2"))
				store.addressLine2 = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("AD3"))
				store.addressLine3 = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("City"))
				store.city = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("ST"))
				store.state = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("PC"))
				store.postalCode = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Country"))
				store.country = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("PH"))
				store.phoneNumber = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("EM"))
				store.emailAddress = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("MSA"))
				store.acceptsAppointments = sb2Boolean(sBuffer);
			else if (localName.equalsIgnoreCase("AEM"))
				store.appointmentEmailAddress = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("HR")) {
				store.hours = sb2String(sBuffer);
				// The wrapper is removed only when both the opening and closing markers are
				// present, e.g. "<![CDATA[9-5]]>" becomes "9-5".
				if (store.hours.startsWith("<![CDATA[")
						&& store.hours.endsWith("]]>")) {
					store.hours = store.hours.substring("<![CDATA[".length(),
							store.hours.length() - "]]>".length());
				}

			} else if (localName.equalsIgnoreCase("SFN"))
				store.imageFN = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("TFN"))
				store.thumbnailImageFN = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Dis"))
				store.distance = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("Dis_M"))
				store.distanceInMeters = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("Store")) {
				// Leaving scope first means text and tags between stores are ignored until the
				// next Store start tag.
				parsingScope = PARSING_INACTIVE;
				storeVector.addElement(store);
				store = null;
			}
			// GPS is read from its attributes in startElement.
			else if (localName.equalsIgnoreCase("GPS"))
				;
			else {
				// Unknown tags inside a store are logged and skipped; the record keeps the fields
				// already set.
				Log.e(getClass().getName(), "Element name<" + localName
						+ "> not found");
			}
			break;
		}

		// Checked in every scope, since the response end tag follows the last Store end tag.
		if (localName.equalsIgnoreCase("Search4Stores_Response")) {
			// Insert the stores into the DB
			saveStores();
			// Set after the save and not changed by it, so a failed row still leaves success true.
			success = true;
		}
	}

	// save the stores from vector into database table.
	private void saveStores() {
		if (storeVector != null && storeVector.size() != 0) {

			final StoreTable storeTable = new StoreTable(context);
			storeTable.transactionBeginInsertOrReplace();
			try {
				for (int ii = 0; ii < storeVector.size(); ++ii) {
					CStore storeItem = storeVector.elementAt(ii);
					storeTable.transactionRowInsertOrReplace(storeItem);
				}
			} catch (Exception ex) {
				// A failing row stops the loop; rows after it are not written.
				Log.e(getClass().getName(), "Save exception:" + ex.getMessage());
			} finally {
				// Runs after success or failure, closing the transaction begun above.
				storeTable.commitTransaction();
			}
		}
	}

}
