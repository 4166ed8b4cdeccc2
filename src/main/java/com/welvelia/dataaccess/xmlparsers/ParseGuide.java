package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuide;
import com.welvelia.business.objects.CGuideAudio;
import com.welvelia.business.objects.CGuideMovie;
import com.welvelia.dataaccess.db.table.GuideAudioTable;
import com.welvelia.dataaccess.db.table.GuideMovieTable;
import com.welvelia.dataaccess.db.table.GuideTable;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Parses Guide elements with nested GuideMovie and GuideAudio children into appData.mGuideData and
 * two vectors, then saves all three at the closing CS2Payload tag. Scope moves from inactive to
 * guide, then to movie or audio, and back to guide at each child's end tag.
 */
public class ParseGuide extends BaseXCOParser {
	private static final int   PARSING_INACTIVE = 0;
	private static final int   PARSE_GUIDE = 1;
	private static final int   PARSE_GUIDEAUDIO = 2;
	private static final int   PARSE_GUIDEMOVIE = 3;
	
	/**
	 * Replaced at every Guide start tag, so the initial object is never stored.
	 */
	CGuide      guide = new CGuide();
	//--- Each characters(...) call will append new substring to sBuffer ---
	StringBuffer sBuffer = null;
	
	public CGuideAudio guideAudio = null;
	public CGuideMovie guideMovie = null;
	public Vector <CGuideAudio> gaVector = null;
	public Vector <CGuideMovie> gmVector = null;
	
	private int         parsingScope = PARSING_INACTIVE;
	
	CApplicationData appData = CApplicationData.getInstance();
	
	
	@Override
	public void characters(char ch[], int start, int length) {
		if( parsingScope == PARSING_INACTIVE) return;
		
		if( ch == null)return;
		//--- When length equal with 0, just ignore it ---
		if( length == 0)return;
		
		//--- sBuffer shouldn't be null, important check just in case ---
		if( sBuffer == null)return;
		
		try {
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
			// A Guide start tag creates mGuideData when needed, and a Guides start tag discards
			// guides from any earlier pass. The Guide branch of endElement relies on the list
			// being non-null.
			if( localName.equalsIgnoreCase("Guide"))
			{
				//--- Start to parse Guide ---
				parsingScope = PARSE_GUIDE;
				if( appData.mGuideData == null)
					appData.mGuideData = new Vector<CGuide>();
				//--- New a guide object to put parsed attributes into ---
				guide = new CGuide();
			}
			else if( localName.equalsIgnoreCase("Guides"))
			{
				//--- Start to parse Guides, reset the mGuideData vector
				appData.mGuideData = null;
			}
			break;
			
		case PARSE_GUIDE:
			if(localName.equalsIgnoreCase("GuideMovie")){
				parsingScope = PARSE_GUIDEMOVIE;
				// gmVector gathers movies from all guides for saving, while guide.movieList keeps
				// only this guide's. Each movie goes into both at its end tag.
				if( gmVector == null)
					gmVector = new Vector<CGuideMovie>();
				
				//Create the current parsing guide object's movie vector if needed
				if(guide.movieList == null)
					guide.movieList = new Vector<CGuideMovie>();
				
				//--- New a guide movie object to put parsed attributes into ---
				guideMovie = new CGuideMovie();
			}
			else if(localName.equalsIgnoreCase("GuideAudio")){
				parsingScope = PARSE_GUIDEAUDIO;
				
				if( gaVector == null)
					gaVector = new Vector<CGuideAudio>();
				
				//Create the current parsing guide object's audio vector if needed
				if(guide.audioList == null)
					guide.audioList = new Vector<CGuideAudio>();
				
				//--- New guide audio object to put parsed attributes into ---
				guideAudio = new CGuideAudio();
			}
			
            break;
            
		default:
			break;
		}
		
		//--- !!! sBuffer should be reset before next startElement tag ----
		if(parsingScope != PARSING_INACTIVE)
		    sBuffer = new StringBuffer();
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope) {
		
		case PARSING_INACTIVE:
			break;
			
		case PARSE_GUIDE:
			if( localName.equalsIgnoreCase("ID"))
				guide.guideID = sb2Long(sBuffer);
			else if( localName.equalsIgnoreCase("OID"))
				guide.organizationID = sb2Long(sBuffer);
			else if( localName.equalsIgnoreCase("TT"))
				guide.targetTitle = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("TD"))
				guide.targetDescription = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("Type"))
				guide.type = sb2Int(sBuffer);
			else if( localName.equalsIgnoreCase("Tags"))
				guide.tags = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("SURL"))
				guide.showURL = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("UEB"))
				guide.useEmbeddedBrowser = sb2Boolean(sBuffer);
			else if( localName.equalsIgnoreCase("IFN"))
				guide.imageFN = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("HID"))
				guide.htmlPageID = sb2Long(sBuffer);
			else if( localName.equalsIgnoreCase("IFN"))
				guide.imageFN = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("SSS"))
				guide.startSlideShow = sb2Boolean(sBuffer);
			else if( localName.equalsIgnoreCase("OAFT"))
				guide.onlyAllowFlickThru = sb2Boolean(sBuffer);
			else if( localName.equalsIgnoreCase("OSD"))
				guide.overrideSlideShowDelay = sb2Double(sBuffer);
			else if( localName.equalsIgnoreCase("AAR"))
				guide.allowAutoRotate = sb2Boolean(sBuffer);
			else if( localName.equalsIgnoreCase("CTIFN"))
				guide.customTitleBackgroundImageFN = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("STT"))
				guide.suppressTitleText = sb2Boolean(sBuffer);
			else if( localName.equalsIgnoreCase("Guide")){
				// GuideMovies and GuideAudios wrapper tags also close in guide scope. The else
				// branch below leaves them out of the log.
				appData.mGuideData.addElement(guide);
				guide = null;
				parsingScope = PARSING_INACTIVE;
			}
			else if(!(localName.equalsIgnoreCase("GuideMovies") || localName.equalsIgnoreCase("GuideAudios")))
				Log.v(getClass().getName(), "Element name<" + localName + "> not found");
			
			break;
		case PARSE_GUIDEAUDIO:
			if( localName.equalsIgnoreCase("ID")){
				guideAudio.audioID = sb2Long(sBuffer);
				// Links the audio to the enclosing guide, so the guide's ID element must close
				// before its GuideAudio children. Otherwise guideID is whatever the guide held at
				// that point.
				guideAudio.guideID = guide.guideID;
			}
			else if( localName.equalsIgnoreCase("TT"))
				guideAudio.targetTitle = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("TD"))
				guideAudio.targetDescription = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("GuideAudio")){
				gaVector.addElement(guideAudio);
				
				//Append the guideAudio into the current parsing guide's audio vector
				guide.audioList.addElement(guideAudio);
				
				guideAudio = null;
				parsingScope = PARSE_GUIDE;
			}
			else
				Log.e(getClass().getName(), "Element name<" + localName + "> not found");
			break;
		case PARSE_GUIDEMOVIE:
			if( localName.equalsIgnoreCase("ID")){
				guideMovie.movieID = sb2Long(sBuffer);
				// The same ordering rule applies: the guide ID must be parsed before its movies.
				guideMovie.guideID = guide.guideID;
			}
			else if( localName.equalsIgnoreCase("TT"))
				guideMovie.targetTitle = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("TD"))
				guideMovie.targetDescription = sb2String(sBuffer);
			else if( localName.equalsIgnoreCase("GuideMovie")){
				gmVector.addElement(guideMovie);
				
				//Append the guideMovie into the current parsing guide object's movie vector
				guide.movieList.addElement(guideMovie);
				
				guideMovie = null;
				parsingScope = PARSE_GUIDE;
			}
			else
				Log.e(getClass().getName(), "Element name<" + localName + "> not found");
			
			break;
		default:
			break;
		}
		
		//When hit the end of document, save all the guides and guide movies and guide audios
		if( localName.equalsIgnoreCase("CS2Payload"))
		{
			// Order matters. saveGuides deletes the existing movie and audio rows for the incoming
			// guide IDs, so it must run before the new movies and audios are inserted, or the
			// fresh rows would be removed.
			success = true;
			saveGuides();
			saveGuideMovies();
			saveGuideAudios();
		}
	}


	public ParseGuide(Context myContext) {
		super(myContext);
		// Clears the shared singleton list so guides from an earlier parse are not saved again.
		appData.mGuideData = null;
	}
	
	private void saveGuides() {
		// If no guides were parsed, nothing is deleted or saved. Movies and audios are still
		// inserted by their own methods.
		if(appData.mGuideData == null)return;
		
		if( appData.mGuideData.size() == 0)return;
		
		// Clearing by guide ID also removes movies and audios that a guide no longer lists.
		GuideMovieTable gmt = new GuideMovieTable(context);
		GuideAudioTable gat = new GuideAudioTable(context);
		StringBuffer sb = new StringBuffer();
		// Builds a comma list of guide IDs. For example, guides 12, 7 and 30 give "12,7,30".
		for(int i=0; i < appData.mGuideData.size(); i++){
			if(i > 0)
				sb.append(",");
			
			CGuide obj = appData.mGuideData.elementAt(i);
			sb.append(obj.guideID);
		}
		
		//Delete the records in the movie and audio tables before inserting the new ones
		gmt.deleteRowsByCommaSeperateIDs(sb.toString());
		gat.deleteRowsByCommaSeperateIDs(sb.toString());
		
		GuideTable table = new GuideTable(context);
		//--- Start a DB transaction ---
		table.transactionBeginInsertOrReplace();
		
		// The commit sits in finally, so guides added before a failure are still stored; the
		// failure is only logged.
		try {
			for (int i = 0; i < appData.mGuideData.size(); i++) {
				CGuide obj = appData.mGuideData.elementAt(i);
				//--- Append Guide object in the batch ---
				table.transactionRowInsertOrReplace(obj);
			}
		}
		catch (Exception e) {
			Log.e(getClass().getName(), "Save exception:" + e.getMessage());
			success = false;
		}
		finally {
			//--- Commit a DB transaction ----
			table.commitTransaction();
		}
	}

	private void saveGuideMovies() {
		// An empty but non-null vector still opens and commits an empty transaction.
		if(gmVector == null)return;
		
		GuideMovieTable table = new GuideMovieTable(context);
		//--- Start a DB transaction ---
		table.transactionBeginInsertOrReplace();
		
		try {
			for (int i = 0; i < gmVector.size(); i++) {
				CGuideMovie obj = gmVector.elementAt(i);
				//--- Append GuideMovie object in the batch ---
				table.transactionRowInsertOrReplace(obj);
			}
		}
		catch (Exception e) {
			Log.e(getClass().getName(), "Save exception:" + e.getMessage());
			success = false;
		}
		finally {
			//--- Commit a DB transaction ----
			table.commitTransaction();
		}
	}

	private void saveGuideAudios() {
		if(gaVector == null)return;
		
		GuideAudioTable table = new GuideAudioTable(context);
		//--- Start a DB transaction ---
		table.transactionBeginInsertOrReplace();
		
		try {
			for (int i = 0; i < gaVector.size(); i++) {
				CGuideAudio obj = gaVector.elementAt(i);
				//--- Append GuideAudio object in the batch ---
				table.transactionRowInsertOrReplace(obj);
			}
		}
		catch (Exception e) {
			Log.e(getClass().getName(), "Save exception:" + e.getMessage());
			success = false;
		}
		finally {
			//--- Commit a DB transaction ----
			table.commitTransaction();
		}
	}

}
