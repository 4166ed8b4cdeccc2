/*
 * Holds application-wide state in one lazily created shared instance: public vectors of parsed
 * content, parse-progress and skip flags, settings and the device position. Lookup helpers search
 * the in-memory program vectors. getProgramByProgramID and getProgramConfigDetailsForProgramId
 * first read the organization's current CM_PROGRAM rows from the database and hand them to
 * ProgramDatabaseParser, then search mProgramVector. Other helpers build comma-separated id lists
 * for content requests, and downloadContentServices sends such a request and parses the reply with
 * ParseContent. The position getters add the geofence offsets that setGeoFenceOffset derives from
 * the raw coordinates and stores through XCOSystemRow.
 */
package com.welvelia.business.objects;

import android.content.Context;
import android.util.Log;

import com.welvelia.dataaccess.db.parsers.ProgramDatabaseParser;
import com.welvelia.dataaccess.db.row.ImageRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.xmlparsers.ParseContent;
import com.welvelia.utilities.ApplicationPListSettings;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CApplicationData {

	/**
	 * getLatitude and getLongitude add these to the raw coordinates; they stay zero until
	 * setGeoFenceOffset sets them.
	 */
	public double geoFenceLatitudeOffset;
	public double geoFenceLongitudeOffset;

	public CMap m_map_data;

	public Vector<CProgramPlayer> cm_Program_cmTeam_Players;// Array of
															// ProgramPlayerObjects
															// (Individual
															// Player
															// Scores)

	public Vector<CArtist> mArtist;
	public Vector<CObject> mObjects;
	public Vector<CTwitterUserDetails> tweetuserdetailsVector;

	public Vector vAnswerResult = new Vector();

	public Vector<CTab> mTabVector;
	public Vector<CTour> mCmmza_Tour;
	public Vector<CTourMenuItem> mCmmza_TourMenuItem;
	public Vector<CProgram> mProgramVector;
	public Vector<CLivePollEnumAnswer> ct_LivePollEnumAnswers;
	public Vector<CLivePoll> ct_LivePolls;
	public Vector<CLiveNews> ct_LiveNews;
	public Vector<CLivePromo> ct_LivePromos;
	public Vector<CNotification> notificationQueue;
	public Vector<CActivity> mActivity;
	// whole org banners array
	public Vector<CBanner> m_Banner, cm_Banners;
	public Vector<CIntroPage> m_IntroPages, CM_INTROPAGE;
	public Vector<CLocation> m_Locations;
	
	public Vector<CPhotoGalleryImage> m_PGImage;

	public Vector<CSurveyPage> m_SurveyPage, cm_SurveyPage;
	public Vector<CSurveyQuestion> m_SurveyQuestion, cm_SurveyQuestions;
	public Vector<CSurveyEnumAnswer> m_SurveyEnumAnswer, cm_SurveyEnumAnswers;
	public Vector<CSurvey> m_Survey, cm_Survey;
	public Vector Survey_Answer;

	public Vector<CGuide> m_Guide, mGuideData;
	public Vector<CGuideAudio> m_GuideAudioContentsArray;
	public Vector<CGuideMovie> m_GuideMovieContentsArray;
	public Vector<CGPMenuItem> m_CGPMenuitem;
	public Vector<CHTMLPage> m_HTMLContentsArray;

	public Vector<CPlayer> m_Player;
	/**
	 * The application settings includes all settings parsed from start up plist
	 * file
	 * 
	 */
	public ApplicationPListSettings appSettings;

	public static String EmailPath; // Path of the email attachment
	public String SurveyEnumAnswer, responseStatusErrorMessage,
			consumerNotification;

	public int ResultCustV4, targetColorScheme, textColor;

	public Vector<CProgramScoresMenu> cmTeam_Program_ScoresMenu; // vector containing Title
																// and Scores and
																// ProgramPlayerScore
																// for particular
																// programs
	public Vector<CProgramTeamMenu> cm_Program_TeamMenu;
	public Vector<CProgramIntroPage> cm_Program_IntroPage;
	public Vector<CProgramObject> cm_Program_cmmza_object;
	public Vector<CProgramTour> cm_Program_cmmza_tour;
	public Vector<CProgramIncludeFile> cm_Program_cm_IncludeFiles;
	public Vector<CProgramNewsMenu> cm_Program_NewsMenu;
	public Vector<CProgramActivity> cm_Program_cm_Activity;
	public Vector<CProgramSearchMenu> cm_Program_SearchMenu;
	public Vector<CProgramBanner> cm_Program_cm_Banner; // program banners array
														// based on the
														// programID
	public Vector<CProgramTourMenu> cm_Program_TourMenu;
	public Vector<CProgramMoreMenu> cm_Program_MoreMenu;
	public Vector m_GPMenuListData;
	public Vector<CAudio> m_AudioContentsArray;
	public Vector<CImage> m_ImageContentsArray;
	public Vector<CMovie> m_MovieContentsArray;
	public Vector tempGetSeatInfo;
	public CProgram ProgramConfigDetails;
	// indicates back button text is back or not
	public boolean isBackButtonTextBack;
	// indicates choose photo button is selected or not
	public boolean isChoosePhotoSelected;
	// to keep a track of all the condition checked when Survey button selected
	public boolean isSurveyCompleted = false;
	public boolean isSurveyVisited = false;

	// to determine program details parsing is done or not
	public boolean isParsingProgramConfigDone;
	public boolean isParsingProgramImagesDone = false;
	public boolean isParsingTabbarsDone = false;
	public boolean isParsingIntroPageDone;
	public boolean isParsingIntropageImagesDone = false;
	public boolean isParsingPhotoGalleryImagesDone = false;
	public boolean isParsingGUIDEContentsDone;
	public boolean isParsingIntropageHTMLDone = false;
	public boolean isParsingGuideHTMLDone = false;

	public boolean isParsingToursDone;

	public boolean isParsingObjectsDone;
	public boolean isParsingBannerDone;
	public boolean isParsingArtistsDone;
	public boolean isParsingActivitiesDone;

	public boolean isParsingMOVIEContentsDone;
	public boolean isParsingAUDIOContentsDone;
	public boolean isParsingIMAGEContentsDone;
	public boolean isParsingGPMenuItemsDone;
	public boolean isParsingLocationDone;
	public boolean isParsingPhotoGalleryDone;
	public boolean isParsingPlayerDone;
	public boolean isParsingSurveyDone;

	public boolean isParsingNotificationDone;

	public boolean parsingintropages = false;

	public boolean isOrganizationDataExists = false;
	public boolean isDatabaseCleared = false;
	public boolean isResponseStatus = false;
	public static boolean isSurvey = true;

	public String responseStatusCode = "";

	public boolean skipParsingIntropages = false;
	public boolean skipParsingGuide = false;
	public boolean skipParsingArtists = false;
	public boolean skipParsingBanners = false;
	public boolean skipParsingObjects = false;
	public boolean skipParsingObjectHTMLContent = false;
	public boolean skipParsingAudioContent = false;
	public boolean skipParsingMovieContent = false;
	public boolean skipParsingLocations = false;
	public boolean skipParsingPhotoGallery = false;
	public boolean skipParsingPlayers = false;
	public boolean skipParsingGPMenuitems = false;
	public boolean skipParsingGPMenuitemsContent = false;
	public boolean skipParsingSurveys = false;
	public boolean skipParsingTabbars = false;
	public boolean skipParsingProgramConfig = false;
	public boolean skipParsingTours = false;
	public boolean skipParsingProgramImages = false;
	public boolean skipParsingIntropageImages = false;
	public boolean skipParsingPhotoGalleryImages = false;
	public boolean skipParsingArtistImages = false;
	public boolean skipParsingObjectImages = false;
	public boolean skipParsingIntropageHTMLContent = false;
	public boolean skipParsingGuideHTMLContent = false;
	public boolean skipParsingActivities = false;

	public boolean isAppSettingsParsed = false, isApplicationLaunched = false;

	/*
	 * Event State
	 */
	public int eventState = 0;

	/**
	 * If thats an event only feature
	 */

	public boolean isEventTypeInsideEventOnlyActive = false;
	public boolean isEventTypeOutsideEventOnlyActive = false;

	/**
	 * Shared instance, created on the first getInstance call; no shown code ever resets it.
	 */
	private static CApplicationData _instance;

	public int programRefreshIndex = 0;
	public boolean isParsingHTMLContentsDone, multipleProgramsPresent;

	/**
	 * The title, background and welcome image lookups search this vector; it starts empty, so they
	 * return null until it is filled.
	 */
	public Vector<CProgram> CM_PROGRAM = new Vector<CProgram>();
	public HashMap refreshedPRNs_Map = null;
	public HashMap previousPRNs_Map = null;

	public static boolean isShownActivitiesFirstTime = false;
	public boolean doNotShowWelcomePageSkipIntroductionPopupWindow = false;
	public boolean showEulaOnStartUp = false;
	public boolean hasEula = false;
	public boolean playWelcomeAudioOnStartUp = false;
	public boolean hasWelcomeAudio = false;
	public String ResultCustV1 = "";
	public String ResultCustV2 = "";
	public String lastYesNoAnswer = "";
	// whether to show program details in begin tour section
	public static boolean beginTour = false;
	public static long beginTourForID = 0l;
	public static String beginTourTitle = "";
	public static String beginTourSubtitle = "";
	public static String beginTourPreviousPage = "";

	public static boolean isTabBarVisible = false;

	public long livePollID = 0l;

	// Contains the Active Organization ProgramID
	public long activeProgramID = 0L;

	public boolean isParentPresent = false;
	public boolean blnParentProgramExists = false;
	public long parentProgramID = 0l;
	public String universalProgramShortName = null;
	public boolean isProgramIdExistsInSettings = false;

	// GPS coordinates
	private double latitude;
	/**
	 * Raw device coordinates as given to the setters; the public getters return them with the
	 * geofence offsets added.
	 */
	private double longitude;

	private long surveyresponseId;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private CApplicationData() {
	}
	
	public long getSurveyresponseId(){
		return surveyresponseId;
	}
	public void setSurveyresponseId(long surveyresponseid){
		this.surveyresponseId=surveyresponseid;
	}

	/**
	 * Creates the instance on first use; every later caller gets the same object and the same
	 * public fields.
	 */
	public static CApplicationData getInstance() {
		if (_instance == null)
			_instance = new CApplicationData();
		return _instance;
	}

	@SuppressWarnings("unchecked")
	public void downloadContentServices(int contentType, String contentIds,
			Context context) {
		// An ANDROID_SAX parser reads the reply to the content request built from contentType and
		// contentIds and feeds it to a ParseContent handler.
		XMLParser parser = ParserManager
				.getParser(ParserManager.ParserType.ANDROID_SAX);
		// Every failure is only printed, so the caller cannot tell whether the download worked;
		// FactoryConfigurationError is an Error, which the Exception clause alone would not catch.
		try {
			parser.parse(URL.getInstance()
					.getContentRequestWithContentType(
							contentType, contentIds),
					new ParseContent(context), context);
		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (FactoryConfigurationError e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// This function will return the program title with respect to program id
	public String getProgramTitleWithProgramId(long programID) {

		CProgram currentProgram = null;
		// Linear scan returning the first program whose id matches; null when none matches or the
		// vector is empty.
		for (int i = 0; i < CM_PROGRAM.size(); i++) {
			currentProgram = CM_PROGRAM.elementAt(i);
			if (currentProgram.programID == programID) {
				return currentProgram.targetProgramTitle;
			}
		}
		return null;
	}

	// This function will return the custom background image file name with
	// respect to program id
	public String getCustomBackgroundImageFNWithProgramId(long programID) {

		CProgram currentProgram = null;
		// Same first-match scan as the title lookup, returning the custom background image file
		// name.
		for (int i = 0; i < CM_PROGRAM.size(); i++) {
			currentProgram = CM_PROGRAM.elementAt(i);
			if (currentProgram.programID == programID) {
				return currentProgram.customBackgroundImageFN;
			}
		}
		return null;
	}

	// This function will return the welcome page image file name with respect
	// to program id
	public String getWelcomePageImageFNWithProgramId(long programID) {

		CProgram currentProgram = null;
		// Same first-match scan, returning the welcome page image file name.
		for (int i = 0; i < CM_PROGRAM.size(); i++) {
			currentProgram = CM_PROGRAM.elementAt(i);
			if (currentProgram.programID == programID) {
				return currentProgram.welcomeImageFN;
			}
		}
		return null;
	}
	public CProgram getProgramByProgramID(long programID) {

		CProgram currentProgram = null;
		// Selects programs of the configured organization whose effective window includes today's
		// local date; a NULL from or to date counts as open-ended.
		DictionaryEntry[][] vprogram = DatabaseHelper
				.get("select * from CM_PROGRAM WHERE " +
						"(EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND " +
						"(EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime')) AND " +
						"OrganizationID=" + CApplicationData.getInstance().appSettings.getOrganizationID());
		// The rows go to ProgramDatabaseParser only while mProgramVector is still null. Once that
		// vector exists, later calls search it as is and do not reread the database.
		if (vprogram != null && CApplicationData.getInstance().mProgramVector == null) {
			new ProgramDatabaseParser(vprogram);
		}
		// The null test in the loop condition makes the method return null, rather than throw,
		// when no program vector exists.
		for (int i = 0; mProgramVector != null && i < mProgramVector.size(); i++) {
			currentProgram = mProgramVector.elementAt(i);
			if (currentProgram.programID == programID) {
				return currentProgram;
			}
		}
		return null;
	}

	// This function returns the guide content ids based on program id
	public String getGuideContentIdsWithProgramId(long programId) {

		String returnValue = "";
		String htmlIds = "";
		String audioIds = "";
		String videoIds = "";
		String imageIds = "";

		// When mGuideData is null the result is the empty string, not the delimited layout.
		if (mGuideData != null) {
			for (int i = 0; i < mGuideData.size(); i++) {

				// Positive audio and movie ids of every guide are collected, each followed by a
				// comma; duplicates across guides are kept. The programId argument does not narrow
				// the search.
				Vector<CGuideAudio> a_vec = mGuideData.elementAt(i).audioList;
				Vector<CGuideMovie> v_vec = mGuideData.elementAt(i).movieList;
				long id = mGuideData.elementAt(i).htmlPageID;

				// check if any audios exist for guide

				if (a_vec != null) {

					for (int j = 0; j < a_vec.size(); j++) {
						CGuideAudio aobj = a_vec.elementAt(j);
						if (aobj.audioID > 0)
							audioIds = audioIds + aobj.audioID + ",";
					}
					// Each guide's audio list is emptied once read, so a second call yields no
					// audio ids for that guide; the movie lists below are emptied the same way.
					a_vec.removeAllElements();
				}

				// check if any videos exist for guide
				if (v_vec != null) {
					for (int j = 0; j < v_vec.size(); j++) {
						CGuideMovie vobj = v_vec.elementAt(j);
						if (vobj.movieID > 0)
							videoIds = videoIds + vobj.movieID + ",";
					}
					v_vec.removeAllElements();
				}

				// skip html page ids that were already added
				if (id > 0 && !("," + htmlIds).contains("," + id + ",")) {
					htmlIds += id + ",";
				}

			}

			// Trailing commas are dropped so each list is a plain comma-separated run such as
			// "3,5".
			if ((imageIds.endsWith(","))) {
				imageIds = imageIds.substring(0, imageIds.length() - 1);
			}
			if ((htmlIds.endsWith(","))) {
				htmlIds = htmlIds.substring(0, htmlIds.length() - 1);
			}
			if ((audioIds.endsWith(","))) {
				audioIds = audioIds.substring(0, audioIds.length() - 1);
			}
			if ((videoIds.endsWith(","))) {
				videoIds = videoIds.substring(0, videoIds.length() - 1);
			}

			// The result is the html ids, then $#GIID#$ and the image ids passed through
			// ImageRow.FilterImageIds, then $#GAID#$ with the audio ids and $#GVID#$ with the
			// video ids. For html page 7 and audios 3 and 5 it begins "7$#GIID#$" and ends
			// "$#GAID#$3,5$#GVID#$".
			returnValue += htmlIds; // html
			returnValue += "$#GIID#$"
					+ ImageRow
							.FilterImageIds(imageIds); // image
			returnValue += "$#GAID#$" + audioIds; // audio IDs
			returnValue += "$#GVID#$" + videoIds; // video IDs

		}
		return returnValue;
	}

	// This function extracts image ids from html pages to send as request
	private String FilterHTMLIds(String HTMLPageIDs) {
		String strReturnValue = HTMLPageIDs;
		DictionaryEntry[][] arrHTMLPageIDs = DatabaseHelper
				.get("SELECT ImageID FROM CM_HTMLPAGE WHERE HTMLPageID in ("
						+ HTMLPageIDs + ") ORDER BY HTMLPageID");
		if (arrHTMLPageIDs != null) {
			for (int i = 0; i < arrHTMLPageIDs.length; i++) {
				long htmlPageID = Long
						.parseLong(arrHTMLPageIDs[i][0].value.toString());
				if (htmlPageID > 0)
					strReturnValue += htmlPageID + ",";
			}

			if ((strReturnValue.endsWith(","))) {
				strReturnValue = strReturnValue.substring(0,
						strReturnValue.length() - 1);
			}
		}
		return strReturnValue;
	}

	// This function returns the html page ids of the gpmenuitems to send as
	// request
	public String getGPMenuItemContentIdsWithOrganizationId(
			String organizationId) {

		String returnValue = "";
		String htmlIds = "";

		// DISTINCT and the NULL and zero filters mean each page id comes back once; the positive
		// check below also drops negative ids.
		DictionaryEntry[][] arrGPmenuItems = DatabaseHelper
				.get("SELECT DISTINCT htmlPageID FROM CM_GPMENUITEM WHERE OrganizationID="
						+ organizationId
						+ " and HTMLPageID IS NOT NULL and HTMLPageID <> 0");

		if (arrGPmenuItems != null) {

			for (int i = 0; i < arrGPmenuItems.length; i++) {

				// Long.parseLong throws NumberFormatException if a stored value is not a whole
				// number.
				long hid = Long.parseLong(arrGPmenuItems[i][0].value
						.toString());

				if (hid > 0)
					htmlIds += hid + ",";
			}

			returnValue += htmlIds; // html

		}

		// Gives the empty string when the query returns null or no positive ids; otherwise a list
		// such as "4,9".
		if ((returnValue.endsWith(","))) {
			returnValue = returnValue.substring(0,
					returnValue.length() - 1);
		}

		return returnValue;
	}

	public CProgram getProgramConfigDetailsForProgramId(long programId) {
		CProgram currentProgramDetails = null;
		// Uses the same effective-date filter as getProgramByProgramID. Here, though, an existing
		// mProgramVector is emptied before the rows go to ProgramDatabaseParser, so entries from
		// earlier calls are not searched again.
		String query = "select * from CM_PROGRAM WHERE " +
				"(EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND " +
				"(EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime')) AND " +
				"OrganizationID=" + appSettings.getOrganizationID();
		DictionaryEntry[][] vprogram = DatabaseHelper.get(query);
		if(vprogram!=null){
			if(CApplicationData.getInstance().mProgramVector!=null){
				CApplicationData.getInstance().mProgramVector.removeAllElements();
			}
			new ProgramDatabaseParser(vprogram);
		}
		CProgram currentProgram = null;
		// A match is stored in ProgramConfigDetails and returned. If none matches, whatever an
		// earlier call left in that field is returned instead.
		if (mProgramVector != null) {
			for (int i = 0; i < mProgramVector.size(); i++) {
				currentProgram = mProgramVector.elementAt(i);
				if (currentProgram.programID == programId) {
					ProgramConfigDetails = currentProgram;
					break;
				}
			}
			currentProgramDetails = ProgramConfigDetails;
		} else {
			// With no program vector, the program is read by id alone, with no date or
			// organization filter, handed to the parser, and the method calls itself to search
			// again.
			query = "select * from CM_PROGRAM where ProgramID=" + programId;
			DictionaryEntry[][] v = DatabaseHelper
					.get(query);
			if(v!=null && v.length!=0){
				new ProgramDatabaseParser(v);
				currentProgramDetails = getProgramConfigDetailsForProgramId(programId);
			}
		}
		return currentProgramDetails;
	}

	public long getProgramId() {
		long programId;
		// A zero or negative activeProgramID is returned as -1 after a debug print.
		if (activeProgramID > 0) {
			programId = activeProgramID;
		} else {
			Tools.print("###########PROGRAM ID IS NULL ###########");
			programId = -1;
		}
		return programId;
	}

	public void setGetSeatValues(String getSeatVals, int index) {
		// First use creates four empty-string slots.
		if (tempGetSeatInfo == null) {
			tempGetSeatInfo = new Vector();
			for (int i = 0; i < 4; i++) {
				tempGetSeatInfo.addElement("");
			}
		}
		// insertElementAt shifts later slots right instead of replacing one, so every call
		// lengthens the vector: index 0 on a fresh vector leaves five elements with the value
		// first. The index must lie between 0 and the current size, or
		// ArrayIndexOutOfBoundsException is thrown.
		tempGetSeatInfo.insertElementAt(getSeatVals, index);
	}

	/**
	 * Returns the shared vector itself, or null before any setGetSeatValues call.
	 */
	public Vector getGetSeatValues() {
		if (tempGetSeatInfo != null)
			return tempGetSeatInfo;

		return null;
	}

	/*
	 * This function gets the event state
	 */

	public int getEventState() {
		return eventState;
	}

	/*
	 * This function sets the event state
	 */

	public void setEventState(int iseventinprogress) {
		eventState = iseventinprogress;

	}
	
	 // TAG for class name. Can be used for debugging.
	private static final String TAG = CApplicationData.class.getSimpleName();
	/**
	 * Latitude as last set, without the geofence offset.
	 */
	public double getRawLatitude() {
		return latitude;
	}
	/*
	 * This function returns the latitude with the geofence offset applied.
	 */
	public double getLatitude() {
		// Logs at error level on every call, then adds the offset: raw 40.0 with offset 0.5 gives
		// 40.5.
		Log.e(TAG, "Lat:" + latitude + "  Offset:" + geoFenceLatitudeOffset);
		return latitude + geoFenceLatitudeOffset;
	}

	
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/*
	 * This function returns the longitude with the geofence offset applied.
	 */
	public double getLongitude() {
		return longitude + geoFenceLongitudeOffset;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * True when either offset is nonzero; the non-short-circuit | evaluates both comparisons,
	 * which does not change the result.
	 */
	public boolean isGeoFenceOffsetActive(){
		return (geoFenceLatitudeOffset !=0 | geoFenceLongitudeOffset!=0);
	}

	public void setGeoFenceOffset(CProgram program){
		// A null program clears both offsets, so the getters report the raw position.
		if (program == null){
			geoFenceLatitudeOffset = 0;
			geoFenceLongitudeOffset = 0;
		}else{
			// Each offset is the gap from the current raw position to the event, so right after
			// this call the getters return the event coordinates. Raw 40.0 and event 40.5 give
			// offset 0.5, and a later raw reading of 40.1 then reports 40.6.
			geoFenceLatitudeOffset = program.eventLatitude - latitude;
			geoFenceLongitudeOffset = program.eventLongitude - longitude;
		}
		// The offsets are stored in both cases; the longitude offset is passed first.
		XCOSystemRow.updateGPSRelocationOffset(geoFenceLongitudeOffset, geoFenceLatitudeOffset);
	}

}
