package com.welvelia.messaging;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.row.XCOSystemRow;

/**
 * Builds the request XML for posting a live game score; the layout is shown in the comment below.
 */
public class LiveGame {

	/**
	 * Below is the <PostLiveGame_Request> ...</PostLiveGame_Request> string in valid xml
	 * that is used for LiveGame responses.
	 * 
	 * 
     *<PostLiveGame_Request>
     *  <Header>
     *     <AppKey>...</AppKey>
     *     <MessageSetVersion>14</MessageSetVersion>
     *     <DeviceIdentifier>urn:uuid:ca5ad6f8-c3c1-11de-9b95-00026c3205b7</DeviceIdentifier>
     *     <MessageRef>1</MessageRef>
     *     <SentTimeStamp>20091117145133000</SentTimeStamp>
     *  </Header>
     *  <OID>123456</OID>
	 *	<LiveGameResponse>
     *   <EA>...</EA>
     *   <N>nickname</N>
     *   <S>500</S>
     *   <T>1</T>
     *   <GPID>2</GPID>
     *   <IN>gameScreen.jpg</IN>
     *   <DT>20091117145133000</DT>
     *   <GN>Frup Man</GN>
     *  </LiveGameResponse>
     *  
     *</PostLiveGame_Request>	 *
	 */
	
    /**
     * 
     * Construct the xml request for posting of live Game Response
     * 
     * @param liveGameResponseTag
     * @return a valid xml representation of thie Live Game Response.
     */
    public static String formatLiveGameRequest_XML(String liveGameResponseTag){
        StringBuffer sbXML = new StringBuffer();
        CApplicationData appData = CApplicationData.getInstance();
        
        
        sbXML.append("<PostLiveGame_Request>");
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
            // Appended verbatim; normally the output of formatLiveGame_XML.
            sbXML.append(liveGameResponseTag);
        sbXML.append("</PostLiveGame_Request>");
        
        return sbXML.toString();
    }
    
    /** 
     * Gives the xml formatting for the live game response that is being saved.
     * 
	 * @param nickName
	 * @param gameName
	 * @param score
	 * @param gameType
	 * @param menuItemID
	 * @param imageName
	 * @param gameDateTime
	 * @return  xml string
	 */
	public static String formatLiveGame_XML(String nickName,String gameName,int score,int gameType,long menuItemID,String imageName,
			String gameDateTime) {
		StringBuffer sbXML = new StringBuffer();
		sbXML.append("<LiveGameResponse>");
		
		String ea = XCOSystemRow.getColumnAsString("EMailAddress");
		// A missing email address or nickname becomes an empty element rather than being left out.
		sbXML.append("<EA>" + ((ea == null) ? "" : xmlText(ea)) +"</EA>");
		sbXML.append("<N>" + ((nickName == null) ? "" : xmlText(nickName)) +"</N>");
        // Numeric fields are written as plain decimal text and need no escaping.
        sbXML.append("<S>" + score +"</S>");
        sbXML.append("<T>"+ gameType + "</T>");
        sbXML.append("<GPID>" + menuItemID + "</GPID>");  
        // A null imageName or gameName passes through xmlText as null, and string concatenation
        // then writes the text "null".
        sbXML.append("<IN>" + xmlText(imageName) +"</IN>");
        // The date is not escaped; it is written exactly as the caller supplies it.
        sbXML.append("<DT>" + gameDateTime +"</DT>");
        sbXML.append("<GN>" + xmlText(gameName) +"</GN>");
        sbXML.append("</LiveGameResponse>");	
        return sbXML.toString();
	}

	/**
	 * Escapes text for XML and keeps null as null, so callers decide how to handle a missing
	 * value.
	 */
	private static String xmlText(String value) {
		return (value == null) ? null : MessageSupport.encodeStringForXML(value);
	}
	
	
	
}
