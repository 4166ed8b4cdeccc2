package com.welvelia.activities.live;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.xmlparsers.ParseLivePromo;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

public class LivePromoServices {

	private static final String TAG = LivePromoServices.class.getSimpleName();
	private CApplicationData appData = CApplicationData.getInstance();
	
	/**
	 * Fetches the configuration for one promo id and lets ParseLivePromo handle the reply. Parse
	 * errors are logged and give false. Otherwise the result is whether the shared status code starts with "OK".
	 */
	public boolean refreshLivePromosDBRecord(Context context, long livePromoID) {
	
	// Set up request
	XMLParser parser = ParserManager.getParser(ParserManager.ParserType.ANDROID_SAX);
	URL helper = com.welvelia.utilities.URL.getInstance();
	String getLivePromosRequestXML = helper.getLivePromosConfigRequest(livePromoID);

	try {
		parser.parse(getLivePromosRequestXML, new ParseLivePromo(context), context);

	} catch (Exception e) {
		Log.e(TAG, "Refresh exception: " + e.toString());
		return false;
	}

	return appData.responseStatusCode.startsWith("OK");
}
}
