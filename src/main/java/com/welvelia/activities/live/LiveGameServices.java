/*
 * Sends a live game result: it formats the game XML, wraps it in a request, posts it on the
 * calling thread and judges success from the shared status code.
 */
package com.welvelia.activities.live;

import android.content.Context;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.messaging.LiveGame;
import com.welvelia.net.PostResponsesThread;
import com.welvelia.utilities.URL;

public class LiveGameServices {
	
	private static final String TAG = LiveGameServices.class.getSimpleName();
	private CApplicationData appData = CApplicationData.getInstance();
	
	public boolean postLiveGame(Context context, String nickName, String gameName, int score, int gameType, long menuItemID, String imageName, String gameDateTime) {
		
		// Set up live game request
		String gameResponseXML = LiveGame.formatLiveGame_XML(nickName, gameName, score, gameType, menuItemID, imageName, gameDateTime);

		if (gameResponseXML != null) {

			String postGameXML = LiveGame.formatLiveGameRequest_XML(gameResponseXML);

			PostResponsesThread postGame = new PostResponsesThread(URL.getInstance().getLiveGameRequest(), postGameXML);
			// run() is called directly, so the post finishes before the status below is read.
			postGame.run();
		}

		// When formatting gives null, nothing is posted and the result reflects whatever status an
		// earlier request left.
		return appData.responseStatusCode.startsWith("OK");

	}
	
	public String getReturnedNickName() {
		if (appData.responseStatusCode.startsWith("OK")) {
		}
		return null;
	}

}
