/*
 * Handles participant calls on the server. The refresh passes a request for a participant by email
 * to the SAX parser with a ParseLiveParticipant handler. The privacy post sends the setting on its
 * own thread and waits for it. Both report success by checking whether the shared
 * responseStatusCode starts with "OK".
 */
package com.welvelia.activities.live;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.xmlparsers.ParseLiveParticipant;
import com.welvelia.messaging.LiveParticipantPrivacy;
import com.welvelia.net.PostResponsesThread;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

public class LiveParticipantServices {

	private static final String TAG = LiveNewsServices.class.getSimpleName();
	private CApplicationData appData = CApplicationData.getInstance();

	public boolean refreshParticipantDBRecordByEmailAddress(
			Context context, String emailAddress) {

		// Set up participant request
		XMLParser parser = ParserManager
				.getParser(ParserManager.ParserType.ANDROID_SAX);
		URL helper = com.welvelia.utilities.URL
				.getInstance();
		// The request string built from the email is what the parser is given to parse.
		String getParticipantRequestXML = helper
				.getParticipantByEmailAddressRequest(emailAddress);

		// Parse failures are logged and give false. Otherwise the result rests on responseStatusCode.
		try {
			parser.parse(getParticipantRequestXML, new ParseLiveParticipant(context), context);
		} catch (Exception e) {
			Log.e(TAG, "Refresh exception: " + e.toString());
			return false;
		}

		return appData.responseStatusCode.startsWith("OK");
	}

	public boolean postParticipantPrivacy(Context context, long participantID, boolean isParticipantInfoPrivate) {

		// Set up participant privacy request
		String participantPrivacyResponseXML = LiveParticipantPrivacy.formatParticipantPrivacyResponse_XML(participantID, isParticipantInfoPrivate);

		// When formatting gives null, nothing is posted and the result reflects the status left by
		// an earlier request.
		if (participantPrivacyResponseXML != null) {

			String postParticipantPrivacylXML = LiveParticipantPrivacy.formatPostParticpaintPrivacyRequest_XML(participantPrivacyResponseXML);

			PostResponsesThread postPrivacy = new PostResponsesThread(URL.getInstance().getParticipantPrivacy(), postParticipantPrivacylXML);
			// start() posts on a new thread. This method waits for that thread to finish before
			// reading the reply status.
			postPrivacy.start();
			try {
				postPrivacy.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// The flag is restored and false is returned, because the reply status cannot be
				// relied on before the post has finished.
				return false;
			}

		}
		
		return appData.responseStatusCode.startsWith("OK");
	
	}
}
