package com.welvelia.utilities;

import android.util.Log;

import com.welvelia.dataaccess.db.row.XCOSystemRow;

public class XCOHTMLCommand {
	private static final String TAG = XCOHTMLCommand.class.getSimpleName();

	public static final int INVALID_COMMAND = -1;
	public static final int HTML_REQUEST = 0;
	public static final int VALID_COMMAND = 1;

	
	public String[] parameters = null;
	public String command = null; 
	public String strValue = null; 
	/**
	 * These are set only when the value parses as an int; otherwise both keep what they held,
	 * which is 0 on a new instance.
	 */
	public int intValue = 0;
	public long longValue = 0;
	
	//Commands
	public static final String SHOW_GUIDE_CMD="showGuide";
	public static final String EXECMENUITEMBYKEY_CMD="execMenuItemByKey";
	
	public static final String SHOW_WEBPAGE_CMD="showWebPage";
	public static final String SHOW_PDF_CMD="showPDF";
	
	public static final String SHOW_OBJECT_CMD="showObject";
	public static final String SHOW_IMAGES_CMD="showImages";
	
	
	public static final String SHOW_PARTICIPANTS_CMD="showParticipants";
	public static final String SHOW_PARTICIPANTSBYFIRSTANDLASTNAME_CMD="showParticipantsByFirstAndLastName";
	public static final String SHOW_PARTICIPANTSBYCOMPANY_CMD="showParticipantsByCompany";
	

	
	public static final String SETPERSISTEDVALUES_CMD="setPersistedValues";
	public static final String SETUSERVALUES1_CMD = "setUserValues1";
	public static final String SETUSERVALUES2_CMD = "setUserValues2";

	public static final String GOBACKTOMENU_CMD="goBackToMenu";
	public static final String GOBACKTOSTART_CMD="goBackToStart";
	public static final String GOBACK_CMD="goBack";
	
	public static final String BEGINTOUR_CMD="beginTour";
	public static final String SHOWTOURWAYFINDMAP_CMD="showTourWayfindMap";
	
	public static final String SHOWGUIDE_URL="showGuideURL";
	
	public static final String SHOWGUIDE_PHOTOGALLERY_CMD="showGuide_PhotoGallery";
	public static final String SHOWGUIDE_PLAYAUDIO_CMD="showGuide_PlayAudio";
	public static final String SHOWGUIDE_PLAYMOVIE_CMD="showGuide_PlayMovie";
	
	public static final String PLAY_AUDIO_CMD="playAudio";
	public static final String PLAY_MOVIE_CMD="playMovie";
	public static final String SHOW_PHOTOGALLERY_CMD="showPhotoGallery";
	
	public static final String CORTINACAM_TAKEPHOTOORMOVIE_CMD="takePhotoOrMovie";
	public static final String CORTINACAM_TAKEMOVIE_CMD="takeMovie";
	public static final String CORTINACAM_TAKEPHOTO_CMD="takePhoto";
	public static final String CORTINACAM_SHOWPHOTOGALLERY_CMD="showPhotoGallery";
	public static final String CORTINACAM_UPLOADCAPTURES_CMD="uploadCaptures";
	public static final String SETCORTINACAMVALUESTRING_CMD="setValueString";
	
	
	private static final String XCO_CMD_DOMAIN = "xco://AppCall";
	


	public int parse(String url) {
		//Parse only what we can handle, i.e.,
		//	xco://AppCall?showWebPage=www.example.com
	    if (url != null) {  
	    	// The text before the first '?' is compared to XCO_CMD_DOMAIN ignoring case. A URL
	    	// with no '?' or an empty query gives one element and falls through to HTML_REQUEST.
	    	String[] nakedURL = url.split("[?]");
	    	if ((nakedURL.length > 1) 
	    		&& (nakedURL[0].equalsIgnoreCase(XCO_CMD_DOMAIN))) {
	
				String[] queryPairs = nakedURL[1].split("[&]");
				if (queryPairs == null || queryPairs.length==0) {
					return INVALID_COMMAND; // "cmd=showPage&param=Machine&param=EdgeLL"
				}
				
				parameters = queryPairs[0].split("=");
				if (parameters == null || parameters.length==0) {
					return INVALID_COMMAND;
				}
				
				command = parameters[0]; //Always!
				
				//Fix up special character 
				if ((parameters.length >= 2) && (parameters[1] != null) && (parameters[1].length() > 0)) {
					// A '&' inside a value has to arrive as %26, because a raw '&' was already
					// split off as a new pair; it is restored here.
					parameters[1] = parameters[1].replace("%26","&"); 
				}
								
				//Only a single command=value pair is supported
				if (parameters.length == 2) { //Have a param:
					
					//Currently, we won't support "Name=Value" if we do anything further with this.
					strValue = parameters[1];
					
					try {
						intValue = Integer.parseInt(parameters[1]);
						longValue = Long.parseLong(parameters[1]);
					} catch (Exception e) {
						Log.i(TAG, "Exception parsing command:" + e.getMessage());
					}
				}
			
				Log.i(TAG,"Valid command:" + command + " value:" + strValue);
				
				
				//No need to hand this off to a calling activity as it doesn't actually
				//	do anything for the subsequent invocation.
				if (command.equalsIgnoreCase(SETPERSISTEDVALUES_CMD)) {
					// Storing commands are carried out here but still return VALID_COMMAND, so
					// callers see them like any other command.
					XCOSystemRow.updateHTMLPersistedValues(strValue);
				
				//User values 1/2 are similar
				} else if (command.equalsIgnoreCase(SETUSERVALUES1_CMD)) {
					XCOSystemRow.updateUserValues1(strValue);
					
				} else	if (command.equalsIgnoreCase(SETUSERVALUES2_CMD)) {
					XCOSystemRow.updateUserValues2(strValue);
					
				} 
				
				return VALID_COMMAND;
				
	    	}
		}

	
	    //Generic cmd or string value to check
		return HTML_REQUEST;
	}
}
