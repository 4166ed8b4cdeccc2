package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CParticipant;
import com.welvelia.dataaccess.db.row.LiveParticipantRow;
import com.welvelia.dataaccess.db.table.LiveParticipantTable;

import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * SAX handler for live participants. Parsed participants are saved when CS2Payload or
 * GetLiveParticipants_Response closes. Deleted-participant lists are applied as soon as they are
 * read.
 */
public class ParseLiveParticipant extends BaseXCOParser {
    private static final String TAG = ParseLiveParticipant.class.getSimpleName();

    private static final int PARSING_INACTIVE = 0;
    private static final int PARSE_RESPONSE_STATUS = 1;
    private static final int PARSE_ALLPARTICIPANTS = 2;
    private static final int PARSE_LIVEPARTICIPANT = 3;
    private static final int PARSE_DELETEDPARTICIPANTS = 4;

    CParticipant participant = new CParticipant();
    private Vector<CParticipant> participantVector = null;
    StringBuffer sBuffer = null;

    private boolean deleteParticipantsWithNotIncludedInAllParticipantsSet = false;

    private int parsingScope = PARSING_INACTIVE;

    CApplicationData appData = CApplicationData.getInstance();

    public ParseLiveParticipant(Context myContext) {
        super(myContext);
    }

    private Date start;

    /**
     * Receive notification of character data inside an element.
     * 
     * @param ch
     *            The characters.
     * @param start
     *            The start position in the character array.
     * @param length
     *            The number of characters to use from the character array.
     * @see org.xml.sax.ContentHandler#characters
     */
    public void characters(char ch[], int start, int length) {
        if ((parsingScope == PARSING_INACTIVE)
                || (ch == null)
                || (length == 0)
                || (sBuffer == null))
            return;
        try {
            sBuffer.append(ch, start, length);
        } catch (Exception e) {
            Log.e(getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
        }
    }

    /**
     * Receive notification of the start of an element.
     * 
     * @param namespaceURI
     *            The Namespace URI, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being
     *            performed.
     * @param localName
     *            The local name (without prefix), or the empty string if
     *            Namespace processing is not being performed.
     * @param qName
     *            The qualified name (with prefix), or the empty string if
     *            qualified names are not available.
     * @param atts
     *            The attributes attached to the element. If there are no
     *            attributes, it shall be an empty Attributes object.
     * @see org.xml.sax.ContentHandler#startElement
     */
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) {

        // New scopes are opened only from the inactive state. Start tags inside a scope just reset
        // the text buffer.
        switch (parsingScope) {
        case PARSING_INACTIVE:
            if (localName.equalsIgnoreCase("CS2Payload") ||
            		localName.equalsIgnoreCase("GetLiveParticipants_Response")) {
            	Log.e(TAG, "Start Parsing");
                start = new Date();
            }
            if (localName.equalsIgnoreCase("ResponseStatus")) {
                appData.responseStatusCode = null;
                parsingScope = PARSE_RESPONSE_STATUS;
            } else if (localName.equalsIgnoreCase("AllParticipants")) {
                parsingScope = PARSE_ALLPARTICIPANTS;
            } else if (localName.equalsIgnoreCase("LiveParticipant")) {
                parsingScope = PARSE_LIVEPARTICIPANT;
                if (participantVector == null)
                    participantVector = new Vector<CParticipant>();
                participant = new CParticipant();
            }
            
            if (localName.equalsIgnoreCase("DeletedParticipants"))
                parsingScope = PARSE_DELETEDPARTICIPANTS;
            break;
        }
        if (parsingScope != PARSING_INACTIVE)
            sBuffer = new StringBuffer();
    }

    /**
     * Receive notification of the end of an element.
     * 
     * @param namespaceURI
     *            The Namespace URI, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being
     *            performed.
     * @param localName
     *            The local name (without prefix), or the empty string if
     *            Namespace processing is not being performed.
     * @param qName
     *            The qualified name (with prefix), or the empty string if
     *            qualified names are not available.
     * @see org.xml.sax.ContentHandler#endElement
     */
    public void endElement(String namespaceURI, String localName,
            String qName) {
        switch (parsingScope) {
        case PARSE_RESPONSE_STATUS:
            if (localName.equalsIgnoreCase("Code"))
                appData.responseStatusCode = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("ErrorMessage"))
                appData.responseStatusErrorMessage = sb2String(sBuffer);
            if (localName.equalsIgnoreCase("ResponseStatus"))
                parsingScope = PARSING_INACTIVE;
            break;
        case PARSE_ALLPARTICIPANTS:
            if (localName.equalsIgnoreCase("AllParticipants")) {
                // A value of 1 marks every stored row and arms the deletion that runs after
                // saving, so rows missing from this full set are removed. Any other value leaves
                // the stored rows alone.
                if (sb2Int(sBuffer) == 1) {
                    // Yes, let's set internal flag on all records
                    LiveParticipantRow.setNotIncludedInAllParticipants();
                    deleteParticipantsWithNotIncludedInAllParticipantsSet = true;
                }
            }
            // Any end tag in this scope closes it, so AllParticipants is expected to be a leaf
            // holding only its value.
            parsingScope = PARSING_INACTIVE;
            break;
        case PARSE_LIVEPARTICIPANT:
            if (localName.equalsIgnoreCase("ID"))
                participant.participantID = sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("OID"))
                participant.organizationID = sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("FN"))
                participant.firstName = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("LN"))
                participant.lastName = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("CM"))
                participant.company = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("Ti"))
                participant.title = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("PN"))
                participant.phoneNumber = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("EM"))
                participant.emailAddress = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("Ty"))
                participant.type = sb2Int(sBuffer);
            else if (localName.equalsIgnoreCase("PA"))
                participant.privateActivities = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("PR"))
                participant.isParticipantInfoPrivate = sb2Boolean(sBuffer);
            else if (localName.equalsIgnoreCase("AE"))
                participant.isParticipantAtEvent = sb2Boolean(sBuffer);
            else if (localName.equalsIgnoreCase("LiveParticipant")) {
                parsingScope = PARSING_INACTIVE;
                participantVector.addElement(participant);
                participant = null;
            } else {
                Log.e(getClass().getName(), "Element name<" + localName + "> not found");
            }
            break;
        case PARSE_DELETEDPARTICIPANTS:
        	if (localName.equalsIgnoreCase("ParticipantIDs")) {
        		// Deletion happens at this point in the stream, before any participant is saved.
        		// An ID both deleted here and listed as a LiveParticipant ends up stored again.
        		String participantsIDString = sBuffer.toString();
            	//Parse deleted participants
        		LiveParticipantRow.deleteParticipantFromCSVListOfIDs(participantsIDString);
        	} else {
        		if (localName.equalsIgnoreCase("DeletedParticipants")) {
        			parsingScope = PARSING_INACTIVE;
        		}
        	}
        	break;
        }
        // start is set only when one of these elements opens, so it must have opened before this
        // point. The save runs once per closing of either name.
        if (localName.equalsIgnoreCase("CS2Payload") ||
        		localName.equalsIgnoreCase("GetLiveParticipants_Response")) {
            Log.e(TAG, "Pase time:" + ((new Date().getTime() - start.getTime())) + "ms");
            saveParticipants();
            
            Log.e(TAG, "Total Execution time:" + ((new Date().getTime() - start.getTime())) + "ms");
            success = true;
        }
    }

    /**
     * Inserts new participants, updates existing ones and removes rows not
     * included in the full participant set when requested.
     */
    private void saveParticipants() {
        // An empty list still runs the pending deletion. AllParticipants 1 with no LiveParticipant
        // elements removes every marked row.
        if ((participantVector == null) || (participantVector.size() <= 0))
        {
            if (deleteParticipantsWithNotIncludedInAllParticipantsSet) {
                // Now delete not-included-in-all-participants rows
                LiveParticipantRow.deleteRowsNotIncludedInAllParticipants();
            }
            return;
        }

		LiveParticipantTable participant = new LiveParticipantTable(context);
		boolean alreadyExists;
        // binarySearch needs this array sorted ascending. It is built once before the loop, so IDs
        // inserted during the loop are not in it, and a participant repeated in one response is
        // inserted twice. For example, with {3, 7, 12}, ID 7 is found at index 1 and updated,
        // while ID 9 returns -3 and is inserted.
        long [] idArray = LiveParticipantRow.buildOrderedIDArrayForAll();
        alreadyExists = false;

        // An exception stops the remaining inserts and updates. There is no transaction, so rows
        // already written stay, and the deletion below is skipped.
        try {
            if (participantVector != null) {
                for (int i = 0; i < participantVector.size(); i++) {
                    CParticipant obj = participantVector.elementAt(i);
                    if( Arrays.binarySearch( idArray, obj.participantID ) < 0 ) {
                        alreadyExists = false; 
                    }
                    else {
                        alreadyExists = true;
                    }
                    if (alreadyExists == false) {
                        participant.insertRow(obj);
                    }
                    else {
                        participant.updateRow(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "Save exception:" + e.getMessage());
            deleteParticipantsWithNotIncludedInAllParticipantsSet = false;
        }

        if (deleteParticipantsWithNotIncludedInAllParticipantsSet) {
            // Now delete not-included-in-all-participants rows
            LiveParticipantRow.deleteRowsNotIncludedInAllParticipants();
        }
    }
}
