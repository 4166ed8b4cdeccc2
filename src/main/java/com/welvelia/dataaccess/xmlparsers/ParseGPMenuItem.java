/*
 * Parses GPMenuItem records from a SAX event stream and stores them in the database. Outside a
 * GPMenuItem element the handler is idle. Its start tag creates a fresh item. Child text is
 * gathered in sBuffer by characters and assigned to a field when each child closes, while GPS and
 * NM children are read from attributes at their start tag, each NM giving a noisemaker row.
 * Closing GPMenuItem moves the item into the pending list and returns to idle. Closing CS2Payload
 * sets success and writes the pending items, then the noisemakers, each batch in its own table
 * transaction.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CNoisemaker;
import com.welvelia.dataaccess.db.table.GPMenuItemTable;
import com.welvelia.dataaccess.db.table.NoisemakerTable;
import com.welvelia.utilities.AndroidVersion;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseGPMenuItem extends BaseXCOParser {
	
	private static final String TAG = ParseGPMenuItem.class.getSimpleName();
	
	/**
	 * Scope values: 0 while outside any GPMenuItem element, 1 while inside one; the shown code
	 * uses only these two.
	 */
	private static final int   PARSING_INACTIVE = 0;
	private static final int   PARSE_GPMENUITEM = 1;
	
	/**
	 * Closed items waiting to be saved, created at the first GPMenuItem start tag and added to on
	 * each GPMenuItem end tag.
	 */
	private Vector <CGPMenuItem> tempGPMenuItemVector = null;
    /**
     * One flat list of noisemakers from every item; each row points to its item only through
     * gpMenuItemID.
     */
    private Vector <CNoisemaker> noisemakers = null;
    
    /**
     * Item being filled; set at a GPMenuItem start tag and cleared when that element closes.
     */
    private CGPMenuItem gpMI = null;
	private int         parsingScope = PARSING_INACTIVE;
	
	CApplicationData appData = CApplicationData.getInstance();
	
	//--- Each characters(...) call will append new substring to sBuffer ---
	StringBuffer sBuffer = null;

	public ParseGPMenuItem(Context myContext) {
		super(myContext);
	}
	

	@Override
	public void characters(char ch[], int start, int length) {
		// Text outside an item is dropped, and sBuffer stays null until the first start tag, so
		// nothing is gathered before it.
		if( parsingScope == PARSING_INACTIVE) return;
		
		if( ch == null)return;
		//--- When length equal with 0, just ignore it ---
		if( length == 0)return;
		
		//--- sBuffer shouldn't be null, important check just in case ---
		if( sBuffer == null)return;
		
		try {
		   // SAX may split one element's text over several characters calls, so pieces are
		   // appended rather than assigned.
		   sBuffer.append(ch, start, length);
		}
		catch (Exception e) {
			Log.e(getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
		}
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		switch (parsingScope) {
		
		case PARSING_INACTIVE:
			// Only matched while idle; a GPMenuItem start tag inside an open item starts nothing
			// new.
			if( localName.equalsIgnoreCase("GPMenuItem"))
			{
				//--- Start to parse GPMenuItem ---
				parsingScope = PARSE_GPMENUITEM;
				if( tempGPMenuItemVector == null)
					tempGPMenuItemVector = new Vector<CGPMenuItem>();
				//--- New a GPMenuItem object to put parsed attributes into ---
				gpMI = new CGPMenuItem();
			}
			break;
			
		case PARSE_GPMENUITEM:
		{
			// GPS and NM carry their data in attributes, read here at the start tag; endElement
			// only skips their end tags.
			if( localName.equalsIgnoreCase("GPS"))
			{
				gpMI.latitude  = string2Double(atts.getValue("Lat"));
				gpMI.longitude = string2Double(atts.getValue("Lon"));
			}
			else if( localName.equalsIgnoreCase("NM"))
			{
				if( noisemakers == null)
					noisemakers = new Vector<CNoisemaker>();
				CNoisemaker nm = new CNoisemaker();
				try {
					nm.audioID         = string2Long(atts.getValue("AID"));
					// Takes the ID parsed so far, so the link is right only when the item's ID
					// element closes before this NM starts.
					nm.gpMenuItemID    = gpMI.menuItemID;
					// Attributes.getValue returns null for a missing attribute, so toString
					// throws; the catch below logs it and nm is still added with only the fields
					// set before the failure, e.g. a missing IFN leaves name and targetSequence
					// unset.
					nm.imageFN         = atts.getValue("IFN").toString();
					nm.name            = atts.getValue("N").toString();
					nm.targetSequence  = string2Int(atts.getValue("TS"));
				}
				catch (Exception e) {
					Log.e(ParseGPMenuItem.TAG, "Parsing Noisemaker Exception:" + e.getMessage());
				}
				
				noisemakers.add(nm);
			}
		}
		
		default:
			break;
		}
		
		// Reset on every start tag in any scope, so at an end tag the buffer holds only text after
		// the latest start tag; for <TT>Tour</TT> that is "Tour".
		sBuffer = new StringBuffer();
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope) {
		
		case PARSING_INACTIVE:
			break;
			
		case PARSE_GPMENUITEM:
			// Each branch converts the text of the child that just closed; a repeated tag
			// overwrites the earlier value, and IFN and OFN both write imageFN, so the later one
			// wins.
			if( localName.equalsIgnoreCase("ID"))
				gpMI.menuItemID = sb2Long(sBuffer);
			else if( localName.equalsIgnoreCase("OID"))
				gpMI.organizationID = sb2Long(sBuffer);
			else if( localName.equalsIgnoreCase("TT"))
				gpMI.targetTitle = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("TD"))
				gpMI.targetDescription = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("TFN"))
				gpMI.thumbnailImageFN = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("Type"))
				gpMI.type = sb2Int(sBuffer);
			else if( localName.equalsIgnoreCase("Type2"))
				gpMI.type2 = sb2Int(sBuffer);
			else if( localName.equalsIgnoreCase("SubType"))
				gpMI.subType = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("URL"))
				gpMI.url = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("HLSURL")){
				// HLSURL replaces url only when useHLS is true; since URL also writes url,
				// whichever of the two closes later wins in that case.
				if(AndroidVersion.useHLS()){
					gpMI.url = sb2String(sBuffer);
				}
			}
			else if( localName.equalsIgnoreCase("UEB"))
				gpMI.useEmbeddedBrowser = sb2Boolean(sBuffer);
			else if( localName.equalsIgnoreCase("MapSpan"))
				gpMI.mapSpan = sb2Double(sBuffer);
			else if( localName.equalsIgnoreCase("List"))
				gpMI.list = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("List2"))
				gpMI.list2 = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("GID"))
				gpMI.guideID = sb2Long(sBuffer);
			else if( localName.equalsIgnoreCase("SID"))
				gpMI.surveyID = sb2Long(sBuffer);
			else if( localName.equalsIgnoreCase("ET"))
				gpMI.eventType = sb2Int(sBuffer);
			else if( localName.equalsIgnoreCase("MID"))
				gpMI.movieID = sb2Long(sBuffer);
			else if( localName.equalsIgnoreCase("AID"))
				gpMI.audioID = sb2Long(sBuffer);
			else if( localName.equalsIgnoreCase("EFD"))
				gpMI.effectiveFromDate = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("ETD"))
				gpMI.effectiveToDate = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("HID"))
				gpMI.htmlPageID = sb2Long(sBuffer);
			else if( localName.equalsIgnoreCase("BID"))
				gpMI.bannerID = sb2Long(sBuffer);
			else if( localName.equalsIgnoreCase("IFN"))
				gpMI.imageFN = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("OFN"))
				gpMI.imageFN = sb2String(sBuffer);		//--- Just safely setting Offers fn to the image fn
			else if( localName.equalsIgnoreCase("SSS"))
				gpMI.startSlideShow = sb2Boolean(sBuffer);
			else if( localName.equalsIgnoreCase("OAFT"))
				gpMI.onlyAllowFlickThru = sb2Boolean(sBuffer);
			else if( localName.equalsIgnoreCase("IDS"))
				gpMI.includeDefaultSounds = sb2Boolean(sBuffer);
			else if( localName.equalsIgnoreCase("CTIFN"))
				gpMI.customTitleBackgroundImageFN = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("STS"))
				gpMI.suppressTitleSubtitleText = sb2Boolean(sBuffer);
			else if( localName.equalsIgnoreCase("CBIFN"))
				gpMI.buttonBackgroundImageFN = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("Color"))
				gpMI.color = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("IID"))
				gpMI.introPageID = sb2Long(sBuffer);
			else if( localName.equalsIgnoreCase("PID"))
				gpMI.presetProgramID = sb2Long(sBuffer);
			else if( localName.equalsIgnoreCase("RR"))
				gpMI.registrationRequired = sb2Boolean(sBuffer);
			else if( localName.equalsIgnoreCase("ObID"))
				gpMI.objectID = sb2Long(sBuffer);
			else if( localName.equalsIgnoreCase("BIFN"))
				gpMI.backgroundImageFN = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("AAR"))
				gpMI.allowAutoRotate = sb2Boolean(sBuffer);
			else if( localName.equalsIgnoreCase("SSL"))
				gpMI.suppressSubtitleLine = sb2Boolean(sBuffer);
			else if( localName.equalsIgnoreCase("SSR"))
				gpMI.storeSelectionRequired = sb2Boolean(sBuffer);
			else if( localName.equalsIgnoreCase("OSR"))
				gpMI.optionSelectionRequired = sb2Boolean(sBuffer);
			else if( localName.equalsIgnoreCase("OGPID"))
				gpMI.otherGPMenuItemID = sb2Long(sBuffer);
			else if( localName.equalsIgnoreCase("GPMenuItem"))
				GPMenuItem();
			else if(!(localName.equalsIgnoreCase("GPS") || localName.equalsIgnoreCase("NM")))
				Log.e(getClass().getName(), "Element name<" + localName + "> not found");
			break;
			
			
		default:
			break;
		}
		
		// Checked outside the switch so it fires in any scope. A save that fails clears success.
		if( localName.equalsIgnoreCase("CS2Payload"))
		{
			success = true;
			saveGPMenuItems();
		}
	}
	
	/**
	 * Needs tempGPMenuItemVector, which the matching start tag created. Going back to idle makes
	 * characters drop text and startElement look only for the next GPMenuItem.
	 */
	private void GPMenuItem() {
		//--- !!! Don't forget to reset scope parse flag ---
		parsingScope = PARSING_INACTIVE;
		
		//--- Append parsed gpMI object into the list ---
		tempGPMenuItemVector.addElement(gpMI);
		
		//--- Reset ---
		gpMI = null;
	}
	

	/**
	 * Returns early when no item has closed, so noisemakers are saved only if at least one item
	 * was collected.
	 */
	private void saveGPMenuItems() {
		if(tempGPMenuItemVector == null)return;
		
		if( tempGPMenuItemVector.size() == 0)return;
		
		GPMenuItemTable table = new GPMenuItemTable(context);
		//--- Start a DB transaction ---
		table.transactionBeginInsertOrReplace();
		
		try {
			for (int i = 0; i < tempGPMenuItemVector.size(); i++) {
				CGPMenuItem obj = tempGPMenuItemVector.elementAt(i);
				//--- Append GPMenuItem object in the batch ---
				table.transactionRowInsertOrReplace(obj);
			}
		}
		catch (Exception e) {
			Log.e(getClass().getName(), "Save exception:" + e.getMessage());
			// The loop stops at the failing row and later rows are not inserted; commitTransaction
			// in finally still runs.
			success = false;
		}
		finally {
			//--- Commit a DB transaction ----
			table.commitTransaction();
		}

	
		//---- Save Noisemakers ----
		if(noisemakers == null)return;
		
		// Reached even after the item batch failed, so noisemakers are still written then.
		if(noisemakers.size() == 0)return;

		NoisemakerTable nmTable = new NoisemakerTable(context);
		//--- Start a DB transaction ---
		nmTable.transactionBeginInsertOrReplace();
		
		try {
			for (int i = 0; i < noisemakers.size(); i++) {
				CNoisemaker obj = noisemakers.elementAt(i);
				
				// Rows go in parse order, so noisemakers of earlier items are inserted first.
				nmTable.transactionRowInsertOrReplace(obj);
			}
		}
		catch (Exception e) {
			Log.e(getClass().getName(), "Save NM exception:" + e.getMessage());
			success = false;
		}
		finally {
			//--- Commit a DB transaction ----
			nmTable.commitTransaction();
		}
	}

}
