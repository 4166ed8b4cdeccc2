/*
 * Handles the two parts of a photo upload. postLivePhoto posts the photo's details as XML on the
 * calling thread and judges success from the shared status code. putPhoto sends the bitmap as a
 * JPEG to the host's upload path for the organization. getCloudURI reads the URI that the same
 * request object kept from its last response, so it must be called after putPhoto on the same
 * instance.
 */
package com.welvelia.activities.live;

import android.content.Context;
import android.graphics.Bitmap;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.messaging.LivePhoto;
import com.welvelia.net.HTTPImagePutRequest;
import com.welvelia.net.PostResponsesThread;
import com.welvelia.utilities.URL;

public class LivePhotoServices {

	private static final String TAG = LivePhotoServices.class.getSimpleName();
	private CApplicationData appData = CApplicationData.getInstance();
	private HTTPImagePutRequest httpPutRequest = new HTTPImagePutRequest();

	public boolean postLivePhoto(Context context, String filename,	String comments, String userValueString, String category, String activeRentalSessionID, long menuItemID, String photoTakenDateTime) {

		// Set up live photo request
		String livePhotoResponseXML = LivePhoto.formatLivePhoto_XML(filename, comments, userValueString, category, activeRentalSessionID, menuItemID, photoTakenDateTime);

		if (livePhotoResponseXML != null) {

			String postPhotoXML = LivePhoto.formatLivePhotoRequest_XML(livePhotoResponseXML);

			PostResponsesThread postPhoto = new PostResponsesThread(URL.getInstance().getLivePhotoRequest(), postPhotoXML);
			// run() executes on the calling thread, so the status read next belongs to this post.
			postPhoto.run();
		}

		return appData.responseStatusCode.startsWith("OK");
	}
	
    public boolean putPhoto(String filename, Bitmap bitmap) {
    	
    	// For example, host H, organization 7 and file a.jpg give
    	// H/ContentServices/Upload/7/a.jpg.
    	String filePath = new StringBuilder(String.valueOf(appData.appSettings.getHostURL()))
		.append("/ContentServices/Upload/")
		.append(CApplicationData.getInstance().appSettings.getOrganizationID())
		.append("/")
		.append(filename)
		.toString();
    	
    	boolean isSuccess = httpPutRequest.putJPGImage(filePath, filename, bitmap);
    	
    	return isSuccess;
	}
    
    public String getCloudURI() {
    	return (this.httpPutRequest != null) ? httpPutRequest.lastResponse_CloudURI : null;
    }
	
}
