/*
 * Builds CTour objects (with their GPS point and object links) and CTourMenuItem objects from SAX
 * events, then writes the tours and their objects when CS2Payload closes. As in the tab bar
 * parser, a scope field selects which object the current element fills, and a buffer, renewed at
 * each start tag, collects the text that endElement converts. Tour objects come from TOID
 * attributes and go into one shared vector. saveTours clears the old object rows for the parsed
 * tour IDs, then inserts or replaces tours and objects in two separate transactions.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTour;
import com.welvelia.business.objects.CTourMenuItem;
import com.welvelia.business.objects.CTourObject;
import com.welvelia.dataaccess.db.table.TourObjectTable;
import com.welvelia.dataaccess.db.table.TourTable;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseTour extends BaseXCOParser{
	private static final int PARSING_INACTIVE	= 0;
	/**
	 * Tour and menu-item scopes are siblings: each is entered only from inactive and returns to
	 * inactive on its own closing tag.
	 */
	private static final int PARSE_TOUR 		= 4;
	private static final int PARSE_TOURMENUITEM = 5;
	
	private CTour tour = null;
	private CTourObject tourObject = null;
	private CTourMenuItem tourMenuItem = null;
	
	private Vector<CTour> tourVector = null;
	/**
	 * One vector gathers the TOID objects of every tour parsed in this run.
	 */
	private Vector<CTourObject> tourObjectVector = null;
	/**
	 * Parsed menu items are collected here; saveTours does not write them.
	 */
	private Vector<CTourMenuItem> tourMenuItemVector = null;
	
	private StringBuffer sBuffer = null;
	private int parsingScope = PARSING_INACTIVE;
	
	CApplicationData appData = CApplicationData.getInstance();
	
	public ParseTour(Context myContext){
		super(myContext);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		if (parsingScope!= PARSING_INACTIVE) {
			if (ch!=null && length!=0 && sBuffer != null){
				try{
					this.sBuffer.append(ch, start, length);
				}catch(Exception e){
					Log.e(this.getClass().getName(),"XML ch[] appending exception:"+e.getMessage());
				}
			}
		}
	}


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) {
		switch(this.parsingScope){
		case PARSING_INACTIVE:
			// Each top-level element starts a fresh object and lazily creates its vector.
			if (localName.equalsIgnoreCase("Tour")){
				this.parsingScope = PARSE_TOUR;
				if (this.tourVector==null){
					this.tourVector = new Vector<CTour>();
				}
				this.tour = new CTour();
			}else if (localName.equalsIgnoreCase("TourMenuItem")){
				this.parsingScope = PARSE_TOURMENUITEM;
				if (this.tourMenuItemVector == null){
					this.tourMenuItemVector = new Vector<CTourMenuItem>();
				}
				this.tourMenuItem = new CTourMenuItem();
			}
			break;
		case PARSE_TOUR:
			// GPS carries its data in Lat and Lon attributes, not in text, so it is read here and
			// has no endElement case.
			if (localName.equalsIgnoreCase("GPS")){
				this.tour.latitude = this.string2Double(atts.getValue("Lat"));
				this.tour.longitude = this.string2Double(atts.getValue("Lon"));
			}else if (localName.equalsIgnoreCase("TOID")){
				//Tour Object
				if (this.tourObjectVector == null){
					this.tourObjectVector = new Vector<CTourObject>();
					// The vector is attached to the tour being parsed when the vector is first
					// created.
					this.tour.tourObjectVector = this.tourObjectVector;
				}
				this.tourObject = new CTourObject();
				// The tour's ID is copied when TOID opens, so <ID> must come before any <TOID> for
				// the link to carry the real ID.
				this.tourObject.tourID = this.tour.tourID;
				this.tourObject.objectID = this.string2Long(atts.getValue("OID"));
				this.tourObject.targetSequence = this.string2Int(atts.getValue("TS"));
				// The object is stored at once, so there is no TOID case in endElement.
				this.tourObjectVector.addElement(this.tourObject);
				this.tourObject = null;
			}
			break;
		}
		// The buffer is renewed even for GPS and TOID, whose text is never read.
		if (this.parsingScope!= PARSING_INACTIVE){
			this.sBuffer = new StringBuffer();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		switch (this.parsingScope){
		case PARSE_TOUR:
			// Tags such as ID, OID, TT and TD are resolved by the active scope, so the same tag
			// fills either a tour or a menu item.
			if (localName.equalsIgnoreCase("ID")){
				this.tour.tourID = this.sb2Long(this.sBuffer);
			}else if (localName.equalsIgnoreCase("OID")){
				this.tour.organizationID = this.sb2Long(this.sBuffer);
			}else if (localName.equalsIgnoreCase("TT")){
				//Target Title
				this.tour.targetTitle = this.sb2String(this.sBuffer);
			}else if (localName.equalsIgnoreCase("TD")){
				//Target Description
				this.tour.targetDescription = this.sb2String(this.sBuffer);
			}else if (localName.equalsIgnoreCase("ETL")){
				//Estimated Tour Length
				this.tour.estimatedTourLength = this.sb2Int(this.sBuffer);
			}else if (localName.equalsIgnoreCase("Tags")){
				this.tour.tags = this.sb2String(this.sBuffer);
			}else if (localName.equalsIgnoreCase("AZR")){
				//Active Zone Radius
				this.tour.activeZoneRadius = this.sb2Int(this.sBuffer);
			}else if (localName.equalsIgnoreCase("GID")){
				this.tour.guideID = this.sb2Long(this.sBuffer);
			}else if (localName.equalsIgnoreCase("MIS")){
				this.tour.menuItemStyleString = this.sb2String(this.sBuffer);
			}else if (localName.equalsIgnoreCase("Opt")){
				this.tour.rawOptions = this.sb2String(this.sBuffer);
			}else if (localName.equalsIgnoreCase("CTIFN")){
				this.tour.customTitleBackgroundImageFN = this.sb2String(this.sBuffer);
			}else if (localName.equalsIgnoreCase("BIFN")){
				this.tour.backgroundImageFN = this.sb2String(this.sBuffer);
			}else if (localName.equalsIgnoreCase("STS")){
				this.tour.suppressTitleSubtitleText = this.sb2Boolean(this.sBuffer);
			}else if (localName.equalsIgnoreCase("SSL")){
				this.tour.suppressSubtitleLine = this.sb2Boolean(this.sBuffer);
			}else if (localName.equalsIgnoreCase("MOIFN")){
				this.tour.mapOverlayImageFN = this.sb2String(this.sBuffer);
			}else if (localName.equalsIgnoreCase("Tour")){
				// Scope goes back to inactive so that the next Tour or TourMenuItem tag is
				// recognized.
				this.parsingScope = PARSING_INACTIVE;
				if (this.tourVector==null){
					this.tourVector = new Vector<CTour>();
				}
				this.tourVector.addElement(this.tour);
				this.tour = null;
			}
			break;
		case PARSE_TOURMENUITEM:
			if (localName.equalsIgnoreCase("ID")){
				this.tourMenuItem.tourMenuItemID = this.sb2Long(this.sBuffer);
			}else if (localName.equalsIgnoreCase("OID")){
				this.tourMenuItem.organizationID = this.sb2Long(this.sBuffer);
			}else if (localName.equalsIgnoreCase("TT")){
				this.tourMenuItem.targetTitle = this.sb2String(this.sBuffer);
			}else if (localName.equalsIgnoreCase("TD")){
				this.tourMenuItem.targetDescription = this.sb2String(this.sBuffer);
			}else if (localName.equalsIgnoreCase("Type")){
				this.tourMenuItem.type = this.sb2Int(this.sBuffer);
			}else if (localName.equalsIgnoreCase("PresetTag")){
				this.tourMenuItem.presetTag = this.sb2String(this.sBuffer);
			}else if (localName.equalsIgnoreCase("TI")){
				//Thumbnail Image
				this.tourMenuItem.thumbnailImage = this.sb2String(this.sBuffer);
			}else if (localName.equalsIgnoreCase("CTIFN")){
				//Custom Title Image File Name
				this.tourMenuItem.customTitleBackgroundImageFN = this.sb2String(this.sBuffer);
			}else if (localName.equalsIgnoreCase("STS")){
				//Suppress title subtitle text
				this.tourMenuItem.suppressTitleSubtitleText = this.sb2Boolean(this.sBuffer);
			}else if (localName.equalsIgnoreCase("TourMenuItem")){
				// A completed menu item is queued and the reference cleared, so the next item
				// starts fresh.
				this.parsingScope = PARSING_INACTIVE;
				
				if (this.tourMenuItemVector == null){
					this.tourMenuItemVector = new Vector<CTourMenuItem>();
				}
				this.tourMenuItemVector.addElement(this.tourMenuItem);
				this.tourMenuItem = null;
			}
			break;
		}
		// success is set before saving so that saveTours can turn it back to false when a row
		// write throws.
		if (localName.equalsIgnoreCase("CS2Payload")){
			this.success = true;
			this.saveTours();
		}
	}
	
	/**
	 * Returns at once if no tours were parsed, so no rows are deleted and no tour objects are
	 * saved in that case.
	 */
	private void saveTours(){
		if (this.tourVector == null || this.tourVector.size()==0){
			return;
		}
		TourObjectTable oTable = new TourObjectTable(this.context);
		StringBuffer sb = new StringBuffer();
		int i;
		
		//Collect tourIDs used to delete tourObjects
		for (i=0;i<this.tourVector.size();i++){
			// IDs are joined with commas, so tours 7 and 12 give "7,12".
			if (i>0){
				sb.append(",");
			}
			CTour objTour = this.tourVector.elementAt(i);
			sb.append(objTour.tourID);
		}
		// The string is never empty here, since at least one tour ID was appended.
		if (sb.length()>0){
			oTable.deleteRowsByCommaSeperateIDs(sb.toString());
		}
		
		//Save tours
		TourTable table = new TourTable(this.context);
		// Tours are written inside their own transaction, separate from the tour objects.
		table.transactionBeginInsertOrReplace();
		try{
			for (i=0;i<this.tourVector.size();i++){
				CTour objTour = this.tourVector.elementAt(i);
				table.transactionRowInsertOrReplace(objTour);
			}
		}catch(Exception e){
			Log.e(this.getClass().getName(),"Save tour exception:"+e.getMessage());
			success = false;
		}finally{
			// commitTransaction runs from finally, so it is called whether or not a row write
			// threw.
			table.commitTransaction();
		}
		// A payload whose tours have no TOID elements only clears the old object rows.
		if (this.tourObjectVector == null || this.tourObjectVector.size()==0){
			return;
		}
		//Save tour objects
		oTable.transactionBeginInsertOrReplace();
		// Object rows go in after their old rows were removed by tour ID above, so each tour ends
		// up with only the objects in this payload.
		try{
			for (i=0;i<this.tourObjectVector.size();i++){
				CTourObject tourObject = this.tourObjectVector.elementAt(i);
				oTable.transactionRowInsertOrReplace(tourObject);
			}
		}catch(Exception e){
			Log.e(this.getClass().getName(),"Save tour object exception:"+e.getMessage());
			success = false;
		}finally{
			oTable.commitTransaction();
		}
	}
	
}
