package com.welvelia.messaging;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.row.XCOSystemRow;

/**
 * Builds the request XML for posting a live photo; the layout is shown in the comment below.
 */
public class LivePhoto {

	/**
	 * <PostLivePhoto_Request>
 	 *   <Header>
 	 *      <AppKey>...</AppKey>
 	 *      <MessageSetVersion>14</MessageSetVersion>
 	 *      <DeviceIdentifier>urn:uuid:ca5ad6f8-c3c1-11de-9b95-00026c3205b7</DeviceIdentifier>
 	 *      <MessageRef>1</MessageRef>
 	 *      <SentTimeStamp>20091117145133000</SentTimeStamp>
 	 *   </Header>
 	 *   
 	 *   <OID>123456</OID>
 	 *   
	 *	<LivePhotoResponse>
     *     <FN>filename.jpg</FN>
     *     <Comment>Not So Strange at all (Boy No. 1)</Comment>
     *     <UVS>box full of stuff</UVS>
     *     <Cat>exercise</Cat>
     *     <RSID>217</RSID>                        
     *     <GPID>21</GPID>
     *     <DT>20091117145133000</DT>
	 *	   <EA>...</EA>
     *   </LivePhotoResponse> *  
     *</PostLivePhoto_Request>
	 * 
	 */
	
    /**
     * 
     * Construct the xml request for posting of live Photo Response
     * 
     * @param livePhotoResponseTag
     * @return a valid xml request for live Photo
     */
    public static String formatLivePhotoRequest_XML(String livePhotoResponseTag){
        StringBuffer sbXML = new StringBuffer();
        CApplicationData appData = CApplicationData.getInstance();
        
        
        sbXML.append("<PostLivePhoto_Request>");
            sbXML.append("<Header>");
                sbXML.append("<AppKey>").append(appData.appSettings.getApplicationKey()).append("</AppKey>");
                sbXML.append("<MessageSetVersion>").append(appData.appSettings.getMessageSetVersion()).append("</MessageSetVersion>");
                sbXML.append("<DeviceIdentifier>").append(AppConstants.DEVICE_ID).append("</DeviceIdentifier>");
                sbXML.append("<MessageRef>").append(AppConstants.getNextMessageRef()).append("</MessageRef>");
                sbXML.append("<SentTimeStamp>").append(AppConstants.getTimeStamp()).append("</SentTimeStamp>");
            // E is sent only for event states other than 0 and -1.
            if(CApplicationData.getInstance().getEventState() != 0 && CApplicationData.getInstance().getEventState() != -1)
                sbXML.append("<E>").append(appData.getEventState()).append("</E>");
            sbXML.append("</Header>");
            sbXML.append("<OID>").append(appData.appSettings.getOrganizationID()).append("</OID>");
            // Appended verbatim; normally the output of formatLivePhoto_XML.
            sbXML.append(livePhotoResponseTag);
        sbXML.append("</PostLivePhoto_Request>");
        
        return sbXML.toString();
    }

    /**
     * 
     * Construct the xml representation of the Photo response.
     * 
     * @param filename
     * @param comments
     * @param userValueString
     * @param category
     * @param activeRentalSessionID
     * @param menuItemID
     * @param photoTakenDateTime
     * @return  wrapped live photo response xml string
     */
	public static String formatLivePhoto_XML(String filename, String comments, String userValueString,
			String category, String activeRentalSessionID, long menuItemID, String photoTakenDateTime) {
		StringBuffer sbXML = new StringBuffer();
		
		sbXML.append("<LivePhotoResponse>");
		// A null filename is written as the text "null", since xmlText returns null and
		// concatenation prints it.
		sbXML.append("<FN>" + xmlText(filename) + "</FN>");
		// Comment is left out only when it is null, so an empty string still gives an empty
		// element. UVS, Cat and RSID are left out when null or empty.
		if (comments != null) {
			sbXML.append("<Comment>" + xmlText(comments) + "</Comment>");
		}
		if ((userValueString != null) && (userValueString.length() > 0)) {
			sbXML.append("<UVS>" + xmlText(userValueString) +"</UVS>");
		}
		if ((category != null ) && (category.length() > 0)) {
			sbXML.append("<Cat>" + xmlText(category) +"</Cat>");
		}
		if ((activeRentalSessionID != null)&& (activeRentalSessionID.length() > 0)) {
			sbXML.append("<RSID>" + xmlText(activeRentalSessionID) + "</RSID>");
		}
		// GPID and DT are always present. DT is written as given, without escaping.
		sbXML.append("<GPID>" + menuItemID + "</GPID>");
		sbXML.append("<DT>" + photoTakenDateTime +"</DT>");
		// Unlike formatLiveGame_XML, a missing email address is not replaced by an empty string
		// here, so the element holds "null".
		sbXML.append("<EA>" + xmlText(XCOSystemRow.getColumnAsString("EMailAddress")) +"</EA>");
		sbXML.append("</LivePhotoResponse>");
		
		
        return sbXML.toString();
	}

	/**
	 * Escapes text for XML and keeps null as null.
	 */
	private static String xmlText(String value) {
		return (value == null) ? null : MessageSupport.encodeStringForXML(value);
	}
    
}
