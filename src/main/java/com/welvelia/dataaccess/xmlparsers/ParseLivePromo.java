/*
 * Turns a streamed live-promo reply into CLivePromo objects and stores them. startElement opens
 * the LIVEPROMO or status scope and gives each start tag in a scope a new text buffer, characters
 * fills it, and endElement fills the current promo's fields from the closing child tags. A closed
 * LivePromo is added to the shared ct_LivePromos vector, and the whole vector is merged into the
 * promo table when the root element ends.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLivePromo;
import com.welvelia.dataaccess.db.table.LivePromoTable;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * SAX handler for the live-promos response:
 * 
 * <GetLivePromosConfig_Response>
 *   <ResponseStatus><Code>OK</Code></ResponseStatus>
 *   <LivePromos>
 *     <LivePromo><ID/><OID/><TT/><TD/><ET/><PIPID/><NSPV/><LDT/><RR/><IR/><PRN/></LivePromo>
 *   </LivePromos>
 * </GetLivePromosConfig_Response>
 * 
 * Parsed promos are kept in CApplicationData.ct_LivePromos and written to CT_LIVEPROMO when
 * GetLivePromosConfig_Response closes.
 */
public class ParseLivePromo extends BaseXCOParser {
	private static final String TAG = ParseLivePromo.class.getSimpleName();

	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_RESPONSE_STATUS = 1;
	/**
	 * Scopes do not nest: a promo has no child objects, so its end tag always returns to
	 * PARSING_INACTIVE.
	 */
	private static final int LIVEPROMO = 2;

	private int parsingScope = PARSING_INACTIVE;

	private CApplicationData appData = CApplicationData.getInstance();
	/**
	 * Non-null only between a LivePromo start tag and its end tag.
	 */
	private CLivePromo livePromo = null;
	StringBuffer sBuffer = null;

	public ParseLivePromo(Context myContext) {
		super(myContext);
		// Clears results from any earlier parse before this one starts.
		appData.ct_LivePromos = new Vector<CLivePromo>();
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
		// Tag names are matched ignoring case, so "livepromo" also opens a promo.
		if (localName.equalsIgnoreCase("LivePromo")) {
			livePromo = new CLivePromo();
			parsingScope = LIVEPROMO;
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

		// Each child's text comes from the buffer created at its own start tag; PRN is read as a
		// long, and NSPV and ET as ints.
		switch (parsingScope) {
		case PARSE_RESPONSE_STATUS:
			if (localName.equalsIgnoreCase("Code"))
				appData.responseStatusCode = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("ErrorMessage"))
				appData.responseStatusErrorMessage = sb2String(sBuffer);
			if (localName.equalsIgnoreCase("ResponseStatus"))
				parsingScope = PARSING_INACTIVE;
			break;

		case LIVEPROMO:
			if (localName.equalsIgnoreCase("ID"))
				livePromo.livePromoID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("OID"))
				livePromo.organizationID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("TT"))
				livePromo.targetTitle = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("TD"))
				livePromo.targetDescription = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("ET"))
				livePromo.eventType = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("PIPID"))
				livePromo.promoIntroPageID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("NSPV"))
				livePromo.numSecsPromoValid = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("LDT"))
				livePromo.liveDateTime = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("RR"))
				livePromo.userRegistrationRequired = sb2Boolean(sBuffer);
			else if (localName.equalsIgnoreCase("IR"))
				livePromo.isUserRegistered = sb2Boolean(sBuffer);
			else if (localName.equalsIgnoreCase("PRN"))
				livePromo.programRevisionNumber = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("LivePromo")) {
				// A promo is filed only at its own end tag, so one cut off mid-element is never
				// saved.
				appData.ct_LivePromos.addElement(livePromo);
				livePromo = null;
				parsingScope = PARSING_INACTIVE;
			}
			break;
		}

		// Checked outside the switch so it fires in any scope.
		if (localName.equalsIgnoreCase("GetLivePromosConfig_Response")) {
			// Only the root end tag saves and sets success.
			saveDatabase();
			success = true;
		}
	}

	/**
	 * Saves the parsed promos to the database in one transaction.
	 */
	private void saveDatabase() {
		// With nothing to merge, no table object is created and no transaction is opened; the
		// caller still sets success.
		if (appData.ct_LivePromos.size() == 0)
			return;

		LivePromoTable table = new LivePromoTable(context);
		try {
			table.beginTransaction();
			for (int i = 0; i < appData.ct_LivePromos.size(); i++) {
				CLivePromo obj = appData.ct_LivePromos.elementAt(i);
				Log.i(TAG, "Save LivePromoID " + obj.livePromoID + " " + obj.targetTitle);
				// Each promo is merged inside the one transaction; if a merge throws,
				// setTransactionSuccessful is skipped, and the finally still ends the transaction.
				table.mergeRow(obj);
			}
			table.setTransactionSuccessful();
		} finally {
			table.endTransaction();
		}
	}
}
