package com.welvelia.messaging;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.row.XCOSystemRow;

/**
 * Builds the request XML for posting the answer to a live poll; the layout is shown in the
 * comment below. The server replies with PostLivePollResponse_Response, which ParseResponse reads.
 */
public class LivePollResponse {

	/**
	 * <PostLivePollResponse_Request>
	 *   <Header>
	 *      <AppKey>...</AppKey>
	 *      <MessageSetVersion>14</MessageSetVersion>
	 *      <DeviceIdentifier>urn:uuid:ca5ad6f8-c3c1-11de-9b95-00026c3205b7</DeviceIdentifier>
	 *      <MessageRef>1</MessageRef>
	 *      <SentTimeStamp>2009-11-17 14:51:33+0000</SentTimeStamp>
	 *   </Header>
	 *   <OID>123456</OID>
	 *   <LivePollResponse>
	 *      <ID>12</ID>                   live poll id
	 *      <EAID>3</EAID>                chosen enum answer id (multiple choice)
	 *      <OT>my answer</OT>            open text answer
	 *      <DT>2009-11-17 14:51:33+0000</DT>
	 *      <EA>...</EA>                  e-mail address, empty when unknown
	 *   </LivePollResponse>
	 * </PostLivePollResponse_Request>
	 */

	/**
	 * Wraps the live poll response in the request envelope: header, organization id, then the
	 * given tag.
	 */
	public static String formatPostLivePollResponseRequest_XML(String livePollResponseTag) {
		StringBuffer sbXML = new StringBuffer();
		CApplicationData appData = CApplicationData.getInstance();

		sbXML.append("<PostLivePollResponse_Request>");
			sbXML.append("<Header>");
				sbXML.append("<AppKey>").append(appData.appSettings.getApplicationKey()).append("</AppKey>");
				sbXML.append("<MessageSetVersion>").append(appData.appSettings.getMessageSetVersion()).append("</MessageSetVersion>");
				sbXML.append("<DeviceIdentifier>").append(AppConstants.DEVICE_ID).append("</DeviceIdentifier>");
				sbXML.append("<MessageRef>").append(AppConstants.getNextMessageRef()).append("</MessageRef>");
				sbXML.append("<SentTimeStamp>").append(AppConstants.getTimeStamp()).append("</SentTimeStamp>");
			// E is sent only for event states other than 0 and -1.
			if(appData.getEventState() != 0 && appData.getEventState() != -1)
				sbXML.append("<E>").append(appData.getEventState()).append("</E>");
			sbXML.append("</Header>");
			sbXML.append("<OID>").append(appData.appSettings.getOrganizationID()).append("</OID>");
			sbXML.append(livePollResponseTag);
		sbXML.append("</PostLivePollResponse_Request>");

		return sbXML.toString();
	}

	/**
	 * Builds the LivePollResponse element. EAID is written for an answer id above 0 and OT for a
	 * non-empty open text. With neither there is no answer to post, and null is returned.
	 */
	public static String formatLivePollResponse_XML(long livePollID, long livePollEnumAnswerID, String openTextResponse) {
		boolean hasOpenText = (openTextResponse != null) && (openTextResponse.length() > 0);

		if ((livePollEnumAnswerID <= 0) && !hasOpenText)
			return null;

		StringBuffer sbXML = new StringBuffer();
		sbXML.append("<LivePollResponse>");
		sbXML.append("<ID>").append(livePollID).append("</ID>");
		if (livePollEnumAnswerID > 0)
			sbXML.append("<EAID>").append(livePollEnumAnswerID).append("</EAID>");
		if (hasOpenText)
			sbXML.append("<OT>").append(MessageSupport.encodeStringForXML(openTextResponse)).append("</OT>");
		sbXML.append("<DT>").append(AppConstants.getTimeStamp()).append("</DT>");
		String ea = XCOSystemRow.getColumnAsString("EMailAddress");
		sbXML.append("<EA>").append((ea == null) ? "" : MessageSupport.encodeStringForXML(ea)).append("</EA>");
		sbXML.append("</LivePollResponse>");

		return sbXML.toString();
	}
}
