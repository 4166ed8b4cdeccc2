/*
 * Builds one CLivePoll per result row. characters() creates the pending object on a row's first
 * column and fills it column by column, and endElement() appends it to myVector and clears it. The
 * pending livePoll is the only state kept between calls, so each row's columns must be followed by
 * endElement() before the next row's columns arrive. Values become fields through the inherited
 * value2Long, value2Int and value2Boolean helpers or through toString(). Failures are only logged.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CLivePoll;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

/**
 * Turns result rows (columns named as in the table) into CLivePoll objects and adds them to the
 * vector the caller hands in.
 */
public class LivePollDatabaseParser extends DictionaryParser {

	/**
	 * Holds the row being filled. It is null between rows.
	 */
	private CLivePoll livePoll;

    /**
     * av receives the parsed polls. It goes to the two-argument superclass constructor, and
     * endElement adds to the inherited myVector.
     */
    public LivePollDatabaseParser (DictionaryEntry[][] dictionariesFound, Vector<CLivePoll> av) {

        super(dictionariesFound, av);

    }

	@Override
	public void characters (String elementName, Object value) throws NullPointerException {

		// A non-null value with a null elementName throws NullPointerException from
		// equalsIgnoreCase in parse.
		if (livePoll == null)
			livePoll = new CLivePoll();

		// A null value leaves the field at its default.
		if (value != null)
			parse(elementName, value);

	}

	/**
	 * Names match case-insensitively, and unknown names are ignored.
	 */
	private void parse (String elementName, Object value) {

		// The names are tested in order and the first match wins. A column repeated in one row
		// overwrites the earlier value. Example: "livepollid" matches the first branch and sets
		// livePollID, while "PollID" matches no branch and is dropped.
		if (elementName.equalsIgnoreCase("LivePollID"))
			livePoll.livePollID = value2Long(value);
		else if (elementName.equalsIgnoreCase("OrganizationID"))
			livePoll.organizationID = value2Long(value);
		else if (elementName.equalsIgnoreCase("TargetTitle"))
			livePoll.targetTitle = value.toString();
		else if (elementName.equalsIgnoreCase("TargetDescription"))
			livePoll.targetDescription = value.toString();
		else if (elementName.equalsIgnoreCase("State"))
			livePoll.state = value2Int(value);
		else if (elementName.equalsIgnoreCase("Type"))
			livePoll.type = value2Int(value);
		else if (elementName.equalsIgnoreCase("EventType"))
			livePoll.eventType = value2Int(value);
		else if (elementName.equalsIgnoreCase("ResponseOpenText"))
			livePoll.responseOpenText = value.toString();
		else if (elementName.equalsIgnoreCase("ResponseEnumAnswerID"))
			livePoll.responseEnumAnswerID = value2Long(value);
		else if (elementName.equalsIgnoreCase("CorrectAnswerOpenText"))
			livePoll.correctAnswerOpenText = value.toString();
		else if (elementName.equalsIgnoreCase("CorrectAnswerEnumAnswerID"))
			livePoll.correctAnswerEnumAnswerID = value2Long(value);
		else if (elementName.equalsIgnoreCase("LiveDateTime"))
			livePoll.liveDateTime = value.toString();
		else if (elementName.equalsIgnoreCase("AnsweredDateTime"))
			livePoll.answeredDateTime = value.toString();
		else if (elementName.equalsIgnoreCase("ResponseSentDateTime"))
			livePoll.responseSentDateTime = value.toString();
		else if (elementName.equalsIgnoreCase("ClosedDateTime"))
			livePoll.closedDateTime = value.toString();
		else if (elementName.equalsIgnoreCase("WinnersAudioID"))
			livePoll.winnersAudioID = value2Long(value);
		else if (elementName.equalsIgnoreCase("WinnersPromoIntroPageID"))
			livePoll.winnersPromoIntroPageID = value2Long(value);
		else if (elementName.equalsIgnoreCase("UserRegistrationRequired"))
			livePoll.userRegistrationRequired = value2Boolean(value);
		else if (elementName.equalsIgnoreCase("IsUserRegistered"))
			livePoll.isUserRegistered = value2Boolean(value);
		else if (elementName.equalsIgnoreCase("NumSecsPromoValid"))
			livePoll.numSecsPromoValid = value2Int(value);
		else if (elementName.equalsIgnoreCase("ExceptionDescription"))
			livePoll.exceptionDescription = value.toString();

	}

	@Override
	public void endElement () {

		// A row whose columns were all null created no object.
		if (livePoll == null)
			return;

		// Polls are appended in the order their rows end. Equal rows are not merged.
		myVector.addElement(livePoll);

		// Clearing this makes the next row start a fresh object.
		livePoll = null;

	}

	@Override
	public void exception(Exception e) {

		// Only the message is logged and nothing is rethrown. livePoll is left as it is.
		Log.e(getClass().getName(), "Parse exception:" + e.getMessage());

	}

}
