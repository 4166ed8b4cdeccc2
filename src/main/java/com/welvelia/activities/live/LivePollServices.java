package com.welvelia.activities.live;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.xmlparsers.ParseLivePolls;
import com.welvelia.messaging.LivePollResponse;
import com.welvelia.net.PostResponsesThread;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

public class LivePollServices {

	private static final String TAG = LivePollServices.class.getSimpleName();
	private CApplicationData appData = CApplicationData.getInstance();

	/**
	 * Fetches the configuration for one poll id and state and lets ParseLivePolls handle the
	 * reply. Parse errors are logged and give false.
	 */
	public boolean refreshLivePollDBRecord(Context context, long livePollID, int livePollState) {

		// Set up request
		XMLParser parser = ParserManager.getParser(ParserManager.ParserType.ANDROID_SAX);
		URL helper = com.welvelia.utilities.URL.getInstance();
		String getLivePollsRequestXML = helper.getLivePollsConfigRequest(livePollID, livePollState);

		try {
			parser.parse(getLivePollsRequestXML, new ParseLivePolls(context), context);

		} catch (Exception e) {
			Log.e(TAG, "Refresh exception: " + e.toString());
			return false;
		}

		return appData.responseStatusCode.startsWith("OK");
	}

	public boolean postLivePollResponse(Context context, long livePollID, long livePollEnumAnswerID, String openTextResponse) {

		// The poll id is written to shared application data before the request is built, even when
		// nothing ends up being posted.
		appData.livePollID = livePollID;

		// Set up live poll response request
		String livePollResponseXML = LivePollResponse.formatLivePollResponse_XML(livePollID, livePollEnumAnswerID, openTextResponse);

		if (livePollResponseXML != null) {

			String postLivePollXML = LivePollResponse.formatPostLivePollResponseRequest_XML(livePollResponseXML);

			PostResponsesThread postLivePoll = new PostResponsesThread(URL.getInstance().getPostLivePollResponse(), postLivePollXML);
			// start() posts on a new thread. This method returns without waiting for the server's
			// reply.
			postLivePoll.start();
		}

		// Whether a post was started; its reply is not awaited.
		return livePollResponseXML != null;
	}

	/**
	 * Posts on a new thread when createThread is set, otherwise on the calling thread.
	 */
	public boolean postLivePollResponse(Context context, long livePollID, long livePollEnumAnswerID, String openTextResponse, boolean createThread) {

		// On the threaded path this is the result of the other overload: whether a post was started.
		boolean isPosted = false;

		if (createThread)
			isPosted = this.postLivePollResponse(context, livePollID, livePollEnumAnswerID, openTextResponse);
		else {
			appData.livePollID = livePollID;

			// Set up live poll response request
			String livePollResponseXML = LivePollResponse.formatLivePollResponse_XML(livePollID, livePollEnumAnswerID, openTextResponse);

			if (livePollResponseXML != null) {
				String postLivePollXML = LivePollResponse.formatPostLivePollResponseRequest_XML(livePollResponseXML);
				PostResponsesThread postLivePoll = new PostResponsesThread(URL.getInstance().getPostLivePollResponse(), postLivePollXML);
				// run() posts on this thread, so the status checked next belongs to this post when
				// one was sent.
				postLivePoll.run();
			}
			// If formatting returns null, the status is whatever the previous request left.
			return appData.responseStatusCode.startsWith("OK");
		}
		return isPosted;
	}
}
