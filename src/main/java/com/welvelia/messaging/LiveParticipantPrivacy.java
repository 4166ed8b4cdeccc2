package com.welvelia.messaging;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;

/**
 * Builds the request XML that sets whether a participant's info is private.
 */
public class LiveParticipantPrivacy {

	// Example full xml string

	//	<PostParticipantPrivacy_Request> 
	//		<Header>       	<AppKey>...</AppKey>       	<MessageSetVersion>14</MessageSetVersion>        
	//			<DeviceIdentifier>urn:uuid:ca5ad6f8-c3c1-11de-9b95-00026c3205b7</DeviceIdentifier>         <MessageRef>1</MessageRef>         
	//			<SentTimeStamp>20091230145133000</SentTimeStamp>   	</Header>    
	//
	//	<OID>123456</OID>  
	//		<LiveParticipantPrivacyResponse>              
	//		<ID>8</ID>                                   <PR>0</PR>         
	//		</LiveParticipantPrivacyResponse> 
	//	</PostParticipantPrivacy_Request>

	/** 
	 * Construct the xml request for live Participiant Privacy.
	 * 
	 * @param privacyResponseTag
	 * @return  weel formed xml request for live paricipiant privacy
	 */
	public static String formatPostParticpaintPrivacyRequest_XML(String privacyResponseTag){
		StringBuffer sbXML = new StringBuffer();
		CApplicationData appData = CApplicationData.getInstance();


		sbXML.append("<PostParticipantPrivacy_Request>");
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
		// Appended verbatim; normally the output of formatParticipantPrivacyResponse_XML.
		sbXML.append(privacyResponseTag);
		sbXML.append("</PostParticipantPrivacy_Request>");

		return sbXML.toString();
	}

	/**
	 * Construct the live paricipiant privacy response.
	 * 
	 * @param participantID  id of the participiant
	 * @param isParticipantInfoPrivate flag if participiant privacy is on  or off.
	 * @return LiveParticipantPrivacyResponse xml format to be included in LiveParticipantPrivacyResponse request
	 */
	public static String formatParticipantPrivacyResponse_XML(long participantID,	boolean isParticipantInfoPrivate) {
		
		StringBuffer sbXML = new StringBuffer();
		sbXML.append("<LiveParticipantPrivacyResponse>");
		// The participant id is a long written in decimal, so it needs no escaping.
		sbXML.append("<ID>").append(participantID).append("</ID>");
		// The server receives the flag as a digit. Example: true gives <PR>1</PR> and false gives
		// <PR>0</PR>.
		sbXML.append("<PR>").append((isParticipantInfoPrivate) ? 1 : 0).append("</PR>");
		sbXML.append("</LiveParticipantPrivacyResponse>");
		
		return sbXML.toString();
	}
}
