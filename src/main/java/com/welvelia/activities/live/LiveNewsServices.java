package com.welvelia.activities.live;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.xmlparsers.ParseLiveNews;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

public class LiveNewsServices {

	private static final String TAG = LiveNewsServices.class.getSimpleName();
	private CApplicationData appData = CApplicationData.getInstance();

	/**
	 * Fetches the configuration for one live news id and lets ParseLiveNews store it. Parse errors
	 * are logged and give false. Otherwise the result is whether the shared status code starts with "OK".
	 */
	public boolean refreshLiveNewsDBRecord(Context context, long liveNewsID) {

		// Set up request
		XMLParser parser = ParserManager.getParser(ParserManager.ParserType.ANDROID_SAX);
		URL helper = com.welvelia.utilities.URL.getInstance();
		String getLiveNewsRequestXML = helper.getLiveNewsConfigRequest(liveNewsID);

		try {
			parser.parse(getLiveNewsRequestXML, new ParseLiveNews(context), context);

		} catch (Exception e) {
			Log.e(TAG, "Refresh exception: " + e.toString());
			return false;
		}

		return appData.responseStatusCode.startsWith("OK");
	}
}
