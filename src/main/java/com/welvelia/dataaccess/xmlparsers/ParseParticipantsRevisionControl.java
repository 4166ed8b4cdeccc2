package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CCS2RevisionControl;
import com.welvelia.dataaccess.db.row.CS2RevisionControlRow;
import com.welvelia.dataaccess.db.row.SQLDateTimeSupport;
import com.welvelia.dataaccess.db.table.CS2RevisionControlTable;
import com.welvelia.refresh.RefreshParticipantsAsAsynchTask;
import com.welvelia.utilities.GenerateNextId;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Reads <ParticipantsRevisionControl>, builds one row per <RevisionControl> from its attributes,
 * and merges all rows into the revision control table when the payload ends.
 */
public class ParseParticipantsRevisionControl extends BaseXCOParser {

	/** The TAG for logging
	 * 
	 */

	private static final String TAG = ParseParticipantsRevisionControl.class.getSimpleName();

	/** States of the parsing progress. INACTIVE indicates SAX has not yet encountered a
	 * <ParticipantsRevisionControl> element, while PARSE_REVISIONCONTROL is in the midst of parsing it.
	 * 
	 */

	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_REVISIONCONTROL = 1;

	/** revisionControl is used as a data buffer to capture input for each revision control row from the 
	 * input stream. 
	 * 
	 */

	private CCS2RevisionControl revisionControl = new CCS2RevisionControl();
	

	/** rcVector is used as a data Vector to accumulate all the Revision Control data for this organization from
	 * the parsing steps, and write it out to the local database at the end of the payload.
	 * 
	 */

	private Vector<CCS2RevisionControl> rcVector = null;


	/** sBuffer is used as a parsing support buffer for incoming strings <PN>...</PN>.
	 * On "start", event sBuffer is readied and on "end" event it is parsed, and then reset.
	 * 
	 */

	private StringBuffer sBuffer = null;

	/** programID - captured at construction time, when the current program
	 * is known.
	 * 
	 */
	
	private long programID = 0;
	
	/** The organizationID used for the update of the revision control table
	 */
	
	private long organizationID = 0;
	
	/** Indicates whether the SAX parsing is actively engaged
	 * 
	 */

	private int parsingScope = PARSING_INACTIVE;


	// ==============================================================================================
	// Instantiate
	// ==============================================================================================

	/** The constructor is called when this class is instantiated.
	 */

	public ParseParticipantsRevisionControl(Context myContext) {
		super(myContext);

		// Set the programID of the current program:
		programID = RefreshParticipantsAsAsynchTask.getProgramID();
		// Both IDs are read once, here, so the parser must be built after the current program and
		// organization are set. Later changes to either are not seen.
		organizationID = CApplicationData.getInstance().appSettings.getOrganizationIDAsLong();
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
	 * <ParticipantsRevisionControl xmlns="RefreshCore">
	 	<RevisionControl name="Participants" latestRev="48" revsAvail="3" signature="20xdkj"></RevisionControl>
	 	<RevisionControl name="EventLocations" latestRev="22" revsAvail="2" signature="367jsh"></RevisionControl>
	 	</ParticipantsRevisionControl>
	 	
	 */

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) {

		switch (parsingScope) {

			// Watch for the start of a <ParticipantsRevisionControl> stream ...
		case PARSING_INACTIVE:
			if (localName.equalsIgnoreCase("ParticipantsRevisionControl")) {
				parsingScope = PARSE_REVISIONCONTROL;
				// The vector is created on first use and collects every RevisionControl in the
				// payload.
				if (rcVector == null) rcVector = new Vector<CCS2RevisionControl>(); // initialize if NULL
			}
			// fall through: a <RevisionControl> element is handled in either state

			// Watch for the beginning of a RevisionControl instance clause...
		case PARSE_REVISIONCONTROL:
			
			// Because of the fall-through, a <RevisionControl> outside the wrapper still builds a
			// revisionControl. endElement adds it to rcVector only while in scope.
			if (localName.equalsIgnoreCase("RevisionControl")){

				// Set up and initialize a RevisionControl:
				
				revisionControl = new CCS2RevisionControl();
				// atts.getValue returns null for a missing attribute, so componentName and
				// filenameSignature can be null.
				revisionControl.componentName = atts.getValue("name");
				revisionControl.latestRevisionNumber = string2Long(atts.getValue("latestRev"));
				revisionControl.numRevisionsAvailable = string2Int(atts.getValue("revsAvail"));
				revisionControl.filenameSignature = atts.getValue("signature");
				// Rows are tagged with the programID captured at construction. The save looks each
				// one up by this same value.
				revisionControl.programID = programID;

			}

			break;

		default: // Skip any other elements

		}

		// Every "start" creates a ready-to-receive StringBuffer, and every "end"
		// releases it for defined parsing.

		if (parsingScope != PARSING_INACTIVE) { 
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

			// For all elements within a ParticipantsRevisionControl scope...
		case PARSE_REVISIONCONTROL:
			
			// The row built at the start tag is added only at its end tag.
			if (localName.equalsIgnoreCase("RevisionControl")){
				// for all "add a new row to the vector type parsing"...
				rcVector.addElement(revisionControl);
				// clear the entry...
				revisionControl = null;
			} 
			else if (localName.equalsIgnoreCase("ParticipantsRevisionControl")){
				// Leaving scope here means later <RevisionControl> tags are no longer added.
				parsingScope = PARSING_INACTIVE;
			} 
			else {
				Log.e(this.getClass().getName(),"Element name <" + localName + "> not found");
			}
			break;

		default: // Skip any other elements

		}

		// Finally, we need a special handler for an end parsing event:

		if (localName.equalsIgnoreCase("CS2Payload")) {
			// Rows are merged once, at the end of the payload, and success is set afterwards.
			saveRevisionControls();
			success = true;
		}
	}
	
	/** Add the RevisionControls to the revisionControl database, updating existing rows
	 * and creating new ones where none is found.
	 */
	
	private void saveRevisionControls() {
		
		// Catch the situation where rcVector is Null and give a reasonable response:
		if ((rcVector != null) && (rcVector.size() != 0)) {
			
		// One row helper is reused for every entry; setComponentNameOrgIDProgID re-targets it
		// before each lookup.
		CS2RevisionControlRow rcRow = new CS2RevisionControlRow();
		CS2RevisionControlTable revisionControlTable = new CS2RevisionControlTable(context);
		
		//The rcVector is a Vector holding all the RevisionControls that have been recorded.
		
		
		for (int i = 0; i < rcVector.size(); i++) {
			
			// For each entry in rcVector... 
			
			// Create a temporary pointer to the current entry in the rcVector
			CCS2RevisionControl rc =  rcVector.elementAt(i); 
			
			//Now take the componentName from the rcVector and find the comparable row in the revisionControlTable 
			rcRow.setComponentNameOrgIDProgID(rc.componentName, organizationID, rc.programID);
			//Now make a temp CCS2RevisionControl to go in the revisionControlTable.  getRevisionControlRow returns null if not found, giving
			//a distinct test value...   
			CCS2RevisionControl temp = rcRow.getRevisionControlRow();
			
		
			// An existing row keeps its revisionControlID, organizationID and
			// currentRevisionNumber. Only the server-sent fields and the timestamp change.
			if (temp!=null)  {
				//this is an existing entry, so we want to replace the latestRevisionNumber, numRevisionsAvailable, and filenameSignature
				temp.latestRevisionNumber = rc.latestRevisionNumber;
				temp.numRevisionsAvailable = rc.numRevisionsAvailable;
				temp.filenameSignature = rc.filenameSignature;
				
				//bump the lastUpdatedDateTime
				temp.lastUpdatedDateTime = SQLDateTimeSupport.getNowDateTimeAsSQLString();

				//now write it back to the revisionControlTable
				revisionControlTable.mergeRow(temp);
				} 
			
			else {
				//we didn't find it, really a new entry so we do need a revisionControlID (revisionControlID isn't present in the server revisionControl info)
				rc.revisionControlID = GenerateNextId.getNextRevisionControlID();
				rc.organizationID = organizationID;
				// rc.programID was already set to programID at the start tag, so this assigns the
				// same value.
				rc.programID = programID;
				// A new row starts at currentRevisionNumber 0 while latestRevisionNumber holds the
				// server value, for example 48.
				rc.currentRevisionNumber = 0;
				rc.lastUpdatedDateTime = SQLDateTimeSupport.getNowDateTimeAsSQLString();
				//now write it back to the revisionControlTable
				revisionControlTable.mergeRow(rc);
			
				}
			
			  }
		
		  }
		

		}
	
}
