/*
 * Turns a streamed live-poll reply into CLivePoll and CLivePollEnumAnswer objects and stores them.
 * Scopes nest one level deep: an EnumAnswer inside a poll switches from LIVEPOLL to ENUMANSWER,
 * and its end tag switches back, so the poll's later fields and its own end tag are still read.
 * Each answer copies the poll's id when the answer starts, and answers and polls are collected in
 * separate CApplicationData vectors. At the root end tag both are written, polls first, with each
 * poll merged with the fields the user already set on the stored copy.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CLivePoll;
import com.welvelia.business.objects.CLivePollEnumAnswer;
import com.welvelia.dataaccess.db.row.LivePollRow;
import com.welvelia.dataaccess.db.table.LivePollEnumAnswerTable;
import com.welvelia.dataaccess.db.table.LivePollTable;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * SAX handler for the live-polls response:
 * 
 * <GetLivePollsConfig_Response>
 *   <ResponseStatus><Code>OK</Code></ResponseStatus>
 *   <LivePolls>
 *     <LivePoll>
 *       <ID/><OID/><TT/><TD/><State/><Type/><ET/><LDT/><CAOT/><CAEAID/><CDT/><WAID/><WPIPID/>
 *       <RR/><IR/><NSPV/>
 *       <EnumAnswer><ID/><A/></EnumAnswer> ...
 *     </LivePoll>
 *   </LivePolls>
 * </GetLivePollsConfig_Response>
 * 
 * Parsed polls and answers are kept in CApplicationData's ct_LivePolls and ct_LivePollEnumAnswers
 * and written to CT_LIVEPOLL and CT_LIVEPOLLENUMANSWER when GetLivePollsConfig_Response closes.
 * The poll's ID must come before its answers, which take it as their LivePollID.
 */
public class ParseLivePolls extends BaseXCOParser {
	private static final String TAG = ParseLivePolls.class.getSimpleName();

	/**
	 * Scope values; ENUMANSWER can only be entered from LIVEPOLL.
	 */
	private static final int PARSING_INACTIVE = 0;
	private static final int PARSE_RESPONSE_STATUS = 1;
	private static final int LIVEPOLL = 2;
	private static final int ENUMANSWER = 3;

	private int parsingScope = PARSING_INACTIVE;

	private CApplicationData appData = CApplicationData.getInstance();
	private CLivePoll livePoll = null;
	/**
	 * Set while an EnumAnswer is open; livePoll stays set meanwhile, because the answer scope
	 * returns to the poll.
	 */
	private CLivePollEnumAnswer enumAnswer = null;
	StringBuffer sBuffer = null;

	public ParseLivePolls(Context myContext) {
		super(myContext);
		// Clears results from any earlier parse before this one starts.
		appData.ct_LivePolls = new Vector<CLivePoll>();
		appData.ct_LivePollEnumAnswers = new Vector<CLivePollEnumAnswer>();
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
		if (localName.equalsIgnoreCase("LivePoll")) {
			livePoll = new CLivePoll();
			parsingScope = LIVEPOLL;
		} else if (localName.equalsIgnoreCase("EnumAnswer") && parsingScope == LIVEPOLL) {
			enumAnswer = new CLivePollEnumAnswer();
			enumAnswer.livePollID = livePoll.livePollID;
			parsingScope = ENUMANSWER;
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

		// The same ID tag fills livePollID in LIVEPOLL scope and livePollEnumAnswerID in
		// ENUMANSWER scope; switching scope on EnumAnswer is what keeps the two apart.
		switch (parsingScope) {
		case PARSE_RESPONSE_STATUS:
			if (localName.equalsIgnoreCase("Code"))
				appData.responseStatusCode = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("ErrorMessage"))
				appData.responseStatusErrorMessage = sb2String(sBuffer);
			if (localName.equalsIgnoreCase("ResponseStatus"))
				parsingScope = PARSING_INACTIVE;
			break;

		case LIVEPOLL:
			if (localName.equalsIgnoreCase("ID"))
				livePoll.livePollID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("OID"))
				livePoll.organizationID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("TT"))
				livePoll.targetTitle = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("TD"))
				livePoll.targetDescription = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("State"))
				livePoll.state = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("Type"))
				livePoll.type = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("ET"))
				livePoll.eventType = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("LDT"))
				livePoll.liveDateTime = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("CAOT"))
				livePoll.correctAnswerOpenText = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("CAEAID"))
				livePoll.correctAnswerEnumAnswerID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("CDT"))
				livePoll.closedDateTime = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("WAID"))
				livePoll.winnersAudioID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("WPIPID"))
				livePoll.winnersPromoIntroPageID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("RR"))
				livePoll.userRegistrationRequired = sb2Boolean(sBuffer);
			else if (localName.equalsIgnoreCase("IR"))
				livePoll.isUserRegistered = sb2Boolean(sBuffer);
			else if (localName.equalsIgnoreCase("NSPV"))
				livePoll.numSecsPromoValid = sb2Int(sBuffer);
			else if (localName.equalsIgnoreCase("LivePoll")) {
				// Each answer went into its own vector when it closed, so a poll is filed after
				// all of its answers.
				appData.ct_LivePolls.addElement(livePoll);
				livePoll = null;
				parsingScope = PARSING_INACTIVE;
			}
			break;

		case ENUMANSWER:
			if (localName.equalsIgnoreCase("ID"))
				enumAnswer.livePollEnumAnswerID = sb2Long(sBuffer);
			else if (localName.equalsIgnoreCase("A"))
				enumAnswer.enumAnswer = sb2String(sBuffer);
			else if (localName.equalsIgnoreCase("EnumAnswer")) {
				// Answers are filed flat, linked to their poll only by the livePollID copied at
				// their start.
				appData.ct_LivePollEnumAnswers.addElement(enumAnswer);
				enumAnswer = null;
				// Back to the poll, so its end tag is still matched.
				parsingScope = LIVEPOLL;
			}
			break;
		}

		// Checked outside the switch so it fires in any scope.
		if (localName.equalsIgnoreCase("GetLivePollsConfig_Response")) {
			// Only the root end tag saves and sets success; a stream cut off before it leaves both
			// vectors unsaved.
			saveDatabase();
			success = true;
		}
	}

	/**
	 * Saves the polls, then their answers. The user's own answer to a poll already stored (answer,
	 * answered and sent times, server notice) is kept, since the server does not send it back.
	 */
	private void saveDatabase() {
		// An empty poll list skips the poll table, but answers are still saved below.
		if (appData.ct_LivePolls.size() > 0) {
			LivePollTable table = new LivePollTable(context);
			try {
				table.beginTransaction();
				for (int i = 0; i < appData.ct_LivePolls.size(); i++) {
					CLivePoll obj = appData.ct_LivePolls.elementAt(i);
					// The lookup uses the incoming id; a poll not stored yet is merged as
					// received. For example, if stored poll 12 has responseEnumAnswerID 3 and the
					// reply leaves it 0, the 3 is copied in and the merge keeps the user's choice.
					CLivePoll stored = LivePollRow.getLivePoll(obj.livePollID);
					if (stored != null) {
						if (obj.responseOpenText == null)
							obj.responseOpenText = stored.responseOpenText;
						// Only a null text or date field and a 0 id count as unset here; any other
						// value in the reply wins over the stored one.
						if (obj.responseEnumAnswerID == 0)
							obj.responseEnumAnswerID = stored.responseEnumAnswerID;
						if (obj.answeredDateTime == null)
							obj.answeredDateTime = stored.answeredDateTime;
						if (obj.responseSentDateTime == null)
							obj.responseSentDateTime = stored.responseSentDateTime;
						if (obj.exceptionDescription == null)
							obj.exceptionDescription = stored.exceptionDescription;
					}
					Log.i(TAG, "Save LivePollID " + obj.livePollID + " state " + obj.state + " " + obj.targetTitle);
					table.mergeRow(obj);
				}
				table.setTransactionSuccessful();
			} finally {
				table.endTransaction();
			}
		}

		// Answers get a second transaction, so if the poll loop throws, endElement is left before
		// any answer is merged.
		if (appData.ct_LivePollEnumAnswers.size() > 0) {
			LivePollEnumAnswerTable table = new LivePollEnumAnswerTable(context);
			try {
				table.beginTransaction();
				for (int i = 0; i < appData.ct_LivePollEnumAnswers.size(); i++)
					table.mergeRow(appData.ct_LivePollEnumAnswers.elementAt(i));
				table.setTransactionSuccessful();
			} finally {
				table.endTransaction();
			}
		}
	}
}
