package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CParticipant;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

/**
 * Turns result rows (columns named as in the table) into CParticipant objects and adds them to the
 * vector the caller hands in.
 */
public class ParticipantDatabaseParser extends DictionaryParser {

	/**
	 * Starts null; the first characters() call of each row creates the object.
	 */
	private CParticipant participant;

    public ParticipantDatabaseParser (DictionaryEntry[][] dictionariesFound, Vector<CParticipant> av) {

        super(dictionariesFound, av);

    }

	@Override
	public void characters (String elementName, Object value) throws NullPointerException {

		if (participant == null)
			participant = new CParticipant();

		// A null value leaves the field at its default.
		if (value != null)
			parse(elementName, value);

	}

	/**
	 * Names match case-insensitively, and unknown names are ignored.
	 */
	private void parse (String elementName, Object value) {

		if (elementName.equalsIgnoreCase("ParticipantID"))
			participant.participantID = value2Long(value);
		else if (elementName.equalsIgnoreCase("OrganizationID"))
			participant.organizationID = value2Long(value);
		else if (elementName.equalsIgnoreCase("LastName"))
			participant.lastName = value.toString();
		else if (elementName.equalsIgnoreCase("FirstName"))
			participant.firstName = value.toString();
		else if (elementName.equalsIgnoreCase("Company"))
			participant.company = value.toString();
		else if (elementName.equalsIgnoreCase("Title"))
			participant.title = value.toString();
		else if (elementName.equalsIgnoreCase("PhoneNumber"))
			participant.phoneNumber = value.toString();
		else if (elementName.equalsIgnoreCase("EmailAddress"))
			participant.emailAddress = value.toString();
		else if (elementName.equalsIgnoreCase("Type"))
			participant.type = value2Int(value);
		else if (elementName.equalsIgnoreCase("IsParticipantAtEvent"))
			participant.isParticipantAtEvent = value2Boolean(value);
		else if (elementName.equalsIgnoreCase("IsParticipantInfoPrivate"))
			participant.isParticipantInfoPrivate = value2Boolean(value);
		else if (elementName.equalsIgnoreCase("PrivateActivities"))
			participant.privateActivities = value.toString();
		else if (elementName.equalsIgnoreCase("RevisionNumber"))
			participant.revisionNumber = value2Int(value);
		else if (elementName.equalsIgnoreCase("NotIncludedInAllParticipants"))
			participant.notIncludedInAllParticipants = value2Boolean(value);

	}

	@Override
	public void endElement () {

		// A row whose columns were all null created no object.
		if (participant == null)
			return;

		myVector.addElement(participant);

		// Clearing this makes the next row start a fresh object.
		participant = null;

	}

	@Override
	public void exception(Exception e) {

		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());

	}

}
