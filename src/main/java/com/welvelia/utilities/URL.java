/*
 * Builds the request URLs the app sends to its content service host; it sends nothing itself. Each
 * builder starts from the configured host URL and adds an endpoint path. Most builders then add
 * the shared query string from getURLRequestBody, followed by their own parameters, usually the
 * program id and the stored revision number for that component. Settings are read from the
 * CApplicationData singleton on every call, so each URL reflects the settings at the moment it is
 * built. getInstance refreshes the static orgId, which the program-config query depends on, and
 * getContentRequestWithContentType records in a static field which HTML type was requested last.
 */
package com.welvelia.utilities;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.gpmenuitems.SelectProgramMenuItem;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.row.ComponentPRNStateRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;

/**
 * Callers normally reach the builders through getInstance. The instance state is DeviceOSVersion,
 * which getURLRequestBody overwrites on each call.
 */
public class URL 
{
    /**
     * Codes accepted by getContentRequestWithContentType. Codes 2 to 4 request binary media with
     * no revision number. Codes 5 to 8 request HTML pages, and each has its own revision key.
     */
    public static final int CONTENT_TYPE_IMAGE = 2;
    public static final int CONTENT_TYPE_MOVIE = 3;
    public static final int CONTENT_TYPE_AUDIO = 4;
    public static final int CONTENT_TYPE_GUIDE_HTML = 5;
    public static final int CONTENT_TYPE_GPMENUITEM_HTML = 6;
    public static final int CONTENT_TYPE_INTROPAGE_HTML = 7;
    public static final int CONTENT_TYPE_OBJECT_HTML = 8;
    /**
     * Holds -1 after a media request, or the HTML code after an HTML page request. It is static,
     * so the most recent call to getContentRequestWithContentType decides the value for every
     * reader.
     */
    public static int CURRENT_CONTENT_TYPE_HTML;
    public static String VersionType;
    private static URL _instance = null;
    /**
     * Assigned only in getInstance, so it holds the organization id as of the most recent
     * getInstance call, and null before the first one.
     */
    private static String orgId = null;
    /**
     * Overwritten with AndroidVersion.myVersionString each time getURLRequestBody runs.
     */
    public String DeviceOSVersion;
    /**
     * While this is false, getURLRequestBody looks up the stored registration id and appends it
     * when one exists.
     */
    private static boolean c2DMRegSent = false;
    private static final String TAG = URL.class.getSimpleName();
    /**
     * Creates the shared instance on the first call. Every call, including later ones, re-reads
     * the organization id into orgId, so program-config queries use the current setting.
     */
    public static URL getInstance()
    {
        if (_instance == null)
        {
            _instance = new URL();
        }
        orgId = CApplicationData.getInstance().appSettings.getOrganizationID();
        return _instance;
    }

    /**
     * Returns a pipe-separated session string rather than a URL query. For example, version "2.1",
     * OS "4.4" and device name "Nexus" give "v=2.1|os=4.4|dm=AndroidNexus", because the device
     * name follows "Android" with no separator.
     */
    public static String getNewSessionValues() {
        final CApplicationData appData = CApplicationData.getInstance();
        final StringBuffer sb = new StringBuffer();
        sb.append("v=").append(appData.appSettings.getApplicationVersion())
          .append("|os=").append(AndroidVersion.myVersionString)
          .append("|dm=").append("Android")
          .append(Tools.Replace(AppConstants.DEVICE_NAME, "%20", " "));
        return sb.toString();
    }

    /**
     * Builds the query string shared by the ContentServices builders and the store search. It
     * draws a fresh message reference and timestamp on every call, so two URLs built back to back
     * carry different MessageRef and SentTimeStamp values. It also refreshes DeviceOSVersion as a
     * side effect.
     */
    private String getURLRequestBody()
    {
        // Create the request query string shared by all content service calls
        StringBuffer sb = new StringBuffer();

        CApplicationData appData = CApplicationData.getInstance();

        Integer.parseInt(AppConstants.DEVICE_OS_VERSION);
        DeviceOSVersion = AndroidVersion.myVersionString;
        
        // The body opens with "?", so callers append it straight after the endpoint path and add
        // their own parameters with "&". Values are appended exactly as the settings return them.
        sb.append("?Lang-Locale=").append(AppConstants.LOCALE)
          .append("&AppType=").append(appData.appSettings.getApplicationType())
          .append("&Version=").append(Tools.Replace(appData.appSettings.getApplicationVersion(), "%20", " "))
          .append("&AppKey=").append(appData.appSettings.getApplicationKey())
          .append("&MessageSetVersion=").append(appData.appSettings.getMessageSetVersion())
          .append("&ContentBinaryDataThreshold=").append(appData.appSettings.getContentServicesBinaryDataThreshold())
          .append("&DeviceIdentifier=").append(Tools.Replace(AppConstants.DEVICE_ID, "%20", " "))
          .append("&DeviceModel=").append("Android").append(Tools.Replace(AppConstants.DEVICE_NAME, "%20", " "))
          .append("&DeviceOSVersion=").append(DeviceOSVersion)
          .append("&MessageRef=").append(AppConstants.getNextMessageRef())
          .append("&SentTimeStamp=").append(AppConstants.getTimeStamp())
          .append("&OID=").append(appData.appSettings.getOrganizationID());
        
    	  // The AndroidRegId parameter is added only when the flag is false and a stored id
    	  // exists; in every other case it is left out.
    	  if(!c2DMRegSent)
    	  {
              XCOSystemRow xsr = new XCOSystemRow();
              String regID = xsr.getC2DMRegistrationID();
              if(regID != null)
              {
                  sb.append("&AndroidRegId=").append(regID);
              }
    	  }
        
        return sb.toString();
    }

    /**
     * Picks one of four Method variants, checked in order: menu-item parsing, then a program id
     * held in settings, then the all-refresh setting, then stored programs. The result is appended
     * after the shared body and the screen size. For example, stored rows (10, 3) and (12, 5)
     * produce "&Method=4&PIDPRN=10|3,12|5".
     */
    public String getProgramConfigRequest(long PRN)
    {
        StringBuffer ProgramConfigRequest = new StringBuffer();
        CApplicationData appData = CApplicationData.getInstance();
        
        String urlAfterOID = "";
        
        // Menu-item parsing takes precedence over every other branch and uses the active program
        // id. This is the only branch that looks at the PRN argument.
        if(SelectProgramMenuItem.isParsingFromMenuItems)
        {
        	urlAfterOID = "&PID="+CApplicationData.getInstance().activeProgramID + "&Method=3";
        	// The PRN argument is sent only when it is positive, so the no-argument overload,
        	// which passes 0, never includes it.
        	if(PRN > 0)
        		urlAfterOID += "&PRN="+ PRN ;
        }
        else if(appData.isProgramIdExistsInSettings)
        {
        	// A program id stored in settings is requested with Method=3 and no PRN parameter.
        	urlAfterOID = "&PID="+appData.appSettings.getProgramID() + "&Method=3";
        }
        else if(appData.appSettings.isAllRefresh())
        {
        	// With all-refresh set, the request asks with Method=2 and names no program.
        	urlAfterOID = "&Method=2";
        }
        else
        {
        	// Reads every stored program id and revision for the organization taken from orgId,
        	// which getInstance sets.
        	DictionaryEntry vPID[][] = DatabaseHelper.get("SELECT ProgramId, ProgramRevisionNumber FROM CM_PROGRAM where OrganizationID = " + orgId);	
            if (vPID != null && vPID.length > 0)
            {
            	String prgids = "";
            	for(int i=0; i < vPID.length; i++)
            	{
            		// Each row becomes "id|revision,". The comma is appended after every entry, so
            		// the last one must be removed afterwards.
            		prgids += vPID[i][0].value.toString() + "|" + vPID[i][1].value.toString() +",";
            	}
            	// Removes the trailing comma left by the loop, for example turning "10|3,12|5,"
            	// into "10|3,12|5".
            	if(prgids.endsWith(","))
            		prgids = prgids.substring(0, prgids.length()-1);
            	
            	urlAfterOID = "&Method=4&PIDPRN="+prgids;
            }
            else// No stored programs: Method=2 fetches the program ids.
            {
            	urlAfterOID = "&Method=2";
            }
        }
        // The screen size goes between the shared body and the method parameters. For example, a
        // 720 by 1280 display gives "&S=720x1280".
        ProgramConfigRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/ProgramConfig/").append(getURLRequestBody())
            .append("&S=" + ScreenDims.DEVICE_DISPLAY_WIDTH + "x" + ScreenDims.DEVICE_DISPLAY_HEIGHT)
            .append(urlAfterOID);

        return ProgramConfigRequest.toString();
    }
    
    /**
     * Passes 0, so the menu-item branch of the overload leaves out the PRN parameter.
     */
    public String getProgramConfigRequest()
    {
    	return getProgramConfigRequest(0);
    }

    /**
     * Requests intro page configuration for the current program, sending the revision stored under
     * the INTROPAGES key.
     */
    public String getIntroPageConfigRequest()
    {
        StringBuffer IntroPageConfigRequest = new StringBuffer();
        CApplicationData appData = CApplicationData.getInstance();

        IntroPageConfigRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/IntroPagesConfig/").append(getURLRequestBody())
            .append("&PID=").append(appData.getProgramId())
            .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("INTROPAGES"));
        return IntroPageConfigRequest.toString();
    }

    /**
     * A null or empty id list becomes an empty value, so "&ContentIDsString=" is still present,
     * just with nothing after it.
     */
    public String getContentRequestWithContentType(int ContentType, String contentids)
    {
        StringBuffer ContentRequest = new StringBuffer();
        CApplicationData appData = CApplicationData.getInstance();
        String contentIds = "";
        if (contentids != null && contentids.length() > 0)
        {
            contentIds = contentids;
        }

        // Reset on every call so that media requests and unmatched codes leave -1, never a stale
        // HTML code from an earlier call.
        CURRENT_CONTENT_TYPE_HTML = -1;

        // No case has a default branch. An unmatched code builds nothing, skips getURLRequestBody,
        // and returns an empty string.
        switch (ContentType)
        {
            // The three media cases share one shape and differ only in the ContentType name. They
            // send no revision number.
            case CONTENT_TYPE_IMAGE:
                ContentRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/Content/").append(getURLRequestBody())
                    .append("&PID=").append(appData.getProgramId())
                    .append("&ContentType=IMAGE").append("&ContentIDsString=").append(contentIds);
                break;

            case CONTENT_TYPE_MOVIE:
                ContentRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/Content/").append(getURLRequestBody())
                    .append("&PID=").append(appData.getProgramId())
                    .append("&ContentType=MOVIE").append("&ContentIDsString=").append(contentIds);
                break;

            case CONTENT_TYPE_AUDIO:
                ContentRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/Content/").append(getURLRequestBody())
                    .append("&PID=").append(appData.getProgramId())
                    .append("&ContentType=AUDIO").append("&ContentIDsString=").append(contentIds);
                break;

            // All four HTML cases send ContentType=HTMLPAGE. They differ only in the revision key
            // sent and in the code stored in CURRENT_CONTENT_TYPE_HTML.
            case CONTENT_TYPE_GUIDE_HTML:
                ContentRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/Content/").append(getURLRequestBody())
                    .append("&PID=").append(appData.getProgramId())
                    .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("GUIDESHTMLPAGES"))
                    .append("&ContentType=HTMLPAGE").append("&ContentIDsString=").append(contentIds);
                CURRENT_CONTENT_TYPE_HTML = CONTENT_TYPE_GUIDE_HTML;
                break;

            case CONTENT_TYPE_GPMENUITEM_HTML:
                ContentRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/Content/").append(getURLRequestBody())
                    .append("&PID=").append(appData.getProgramId())
                    .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("GPMENUITEMHTMLPAGES"))
                    .append("&ContentType=HTMLPAGE").append("&ContentIDsString=").append(contentIds);
                CURRENT_CONTENT_TYPE_HTML = CONTENT_TYPE_GPMENUITEM_HTML;
                break;

            case CONTENT_TYPE_INTROPAGE_HTML:
                ContentRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/Content/").append(getURLRequestBody())
                    .append("&PID=").append(appData.getProgramId())
                    .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("INTROPAGESHTMLPAGES"))
                    .append("&ContentType=HTMLPAGE").append("&ContentIDsString=").append(contentIds);
                CURRENT_CONTENT_TYPE_HTML = CONTENT_TYPE_INTROPAGE_HTML;
                break;

            case CONTENT_TYPE_OBJECT_HTML:
                ContentRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/Content/").append(getURLRequestBody())
                    .append("&PID=").append(appData.getProgramId())
                    .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("OBJECTSHTMLPAGES"))
                    .append("&ContentType=HTMLPAGE").append("&ContentIDsString=").append(contentIds);
                CURRENT_CONTENT_TYPE_HTML = CONTENT_TYPE_OBJECT_HTML;
                break;
        }
        return ContentRequest.toString();
    }

    /**
     * Requests guide configuration for the current program, sending the revision stored under the
     * GUIDES key. The URL is built only from settings and that revision.
     */
    public String getGuideConfigRequest(String guideIds)
    {
        CApplicationData appData = CApplicationData.getInstance();
        if (guideIds != null && guideIds.length() > 0)
        {
        }

        StringBuffer getGuideRequest = new StringBuffer();
        getGuideRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/GuidesConfig/").append(getURLRequestBody())
            .append("&PID=").append(appData.getProgramId())
            .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("GUIDES"));
        return getGuideRequest.toString();
    }
    
    /**
     * Each config builder from here to getTabbarConfigRequest follows the same pattern: host,
     * endpoint, shared body, program id, and the revision stored under its own key, here SURVEYS.
     */
    public String getSurveyConfigRequest()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer getSurveyRequest = new StringBuffer();
        getSurveyRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/SurveysConfig/").append(getURLRequestBody())
            .append("&PID=").append(appData.getProgramId())
            .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("SURVEYS"));
        return getSurveyRequest.toString();
    }

    /**
     * Sends the revision stored under the BANNERS key.
     */
    public String getBannerConfigRequest()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer getBannerRequest = new StringBuffer();
        getBannerRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/BannersConfig/").append(getURLRequestBody())
            .append("&PID=").append(appData.getProgramId())
            .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("BANNERS"));
        return getBannerRequest.toString();
    }
    
    /**
     * Sends the revision stored under the PLAYERS key.
     */
    public String getPlayerConfigRequest()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer getPlayerRequest = new StringBuffer();
        getPlayerRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/PlayersConfig/").append(getURLRequestBody())
            .append("&PID=").append(appData.getProgramId())
            .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("PLAYERS"));
        return getPlayerRequest.toString();
    }
    
    /**
     * Sends the revision stored under the GPMENUITEMS key.
     */
    public String getGPMenuItemConfigRequest()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer getGPMenuItemRequest = new StringBuffer();
        getGPMenuItemRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/GPMenuItemsConfig/").append(getURLRequestBody())
            .append("&PID=").append(appData.getProgramId())
            .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("GPMENUITEMS"));
        return getGPMenuItemRequest.toString();
    }
    
    /**
     * Sends the revision stored under the PHOTOGALLERY key.
     */
    public String getPhotoGalleryConfigRequest()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer getPhotoGalleryRequest = new StringBuffer();
        getPhotoGalleryRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/PhotoGalleryConfig/").append(getURLRequestBody())
            .append("&PID=").append(appData.getProgramId())
            .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("PHOTOGALLERY"));
        return getPhotoGalleryRequest.toString();
    }
    
    /**
     * Sends the revision stored under the ARTISTS key.
     */
    public String getArtistConfigRequest()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer getPhotoGalleryRequest = new StringBuffer();
        getPhotoGalleryRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/ArtistsConfig/").append(getURLRequestBody())
            .append("&PID=").append(appData.getProgramId())
            .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("ARTISTS"));
        return getPhotoGalleryRequest.toString();
    }
    
    /**
     * Sends the revision stored under the TOURS key.
     */
    public String getToursConfigRequest()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer getPhotoGalleryRequest = new StringBuffer();
        getPhotoGalleryRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/ToursConfig/").append(getURLRequestBody())
            .append("&PID=").append(appData.getProgramId())
            .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("TOURS"));
        return getPhotoGalleryRequest.toString();
    }
    
    /**
     * Sends the revision stored under the LOCATIONS key.
     */
    public String getLocationsConfigRequest()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer getPhotoGalleryRequest = new StringBuffer();
        getPhotoGalleryRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/LocationsConfig/").append(getURLRequestBody())
            .append("&PID=").append(appData.getProgramId())
            .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("LOCATIONS"));
        return getPhotoGalleryRequest.toString();
    }
    
    /**
     * Sends the revision stored under the OBJECTS key.
     */
    public String getObjectsConfigRequest()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer getPhotoGalleryRequest = new StringBuffer();
        getPhotoGalleryRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/ObjectsConfig/").append(getURLRequestBody())
            .append("&PID=").append(appData.getProgramId())
            .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("OBJECTS"));
        return getPhotoGalleryRequest.toString();
    }
    
    /**
     * Sends the revision stored under the ACTIVITY key to the ActivitiesConfig endpoint.
     */
    public String getActivitiesConfigRequest()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer getRequest = new StringBuffer();
        getRequest.append(appData.appSettings.getHostURL()).append("/ContentServices/ActivitiesConfig/").append(getURLRequestBody())
            .append("&PID=").append(appData.getProgramId())
            .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("ACTIVITY"));
        return getRequest.toString();
    }
    
    /**
     * Sends the revision stored under the TABBARS key.
     */
    public String getTabbarConfigRequest()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer reqBuffer = new StringBuffer();
        reqBuffer.append(appData.appSettings.getHostURL()).append("/ContentServices/TabbarsConfig/").append(getURLRequestBody())
            .append("&PID=").append(appData.getProgramId())
            .append("&PRN=" + ComponentPRNStateRow.getCurrentPRNValue("TABBARS"));
        return reqBuffer.toString();
    }
    
    /**
     * Sends only the shared body and the program id, with no revision number.
     */
    public String getNotificationsRequest()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer reqBuffer = new StringBuffer();
        reqBuffer.append(appData.appSettings.getHostURL()).append("/ContentServices/Notifications/").append(getURLRequestBody())
            .append("&PID=").append(appData.getProgramId());
        return reqBuffer.toString();
    }
    
    /**
     * Sends one poll id in the IDs-string parameter along with the poll state. The state comes
     * before the id, and the program id comes last.
     */
    public String getLivePollsConfigRequest(long livePollID, int livePollState)
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer reqBuffer = new StringBuffer();
        reqBuffer.append(appData.appSettings.getHostURL()).append("/ContentServices/LivePollsConfig/").append(getURLRequestBody())
            .append("&LPState=").append(livePollState)
            .append("&LivePollIDsString=").append(livePollID)
            .append("&PID=").append(appData.getProgramId());
        return reqBuffer.toString();
    }
    
    /**
     * Sends one news id in the IDs-string parameter, followed by the program id.
     */
    public String getLiveNewsConfigRequest(long liveNewsID)
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer reqBuffer = new StringBuffer();
        reqBuffer.append(appData.appSettings.getHostURL()).append("/ContentServices/LiveNewsConfig/").append(getURLRequestBody())
            .append("&LiveNewsIDsString=").append(liveNewsID)
            .append("&PID=").append(appData.getProgramId());
        return reqBuffer.toString();
    }
    
    /**
     * Sends one promo id in the IDs-string parameter, followed by the program id.
     */
    public String getLivePromosConfigRequest(long livePromoID)
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer reqBuffer = new StringBuffer();
        reqBuffer.append(appData.appSettings.getHostURL()).append("/ContentServices/LivePromosConfig/").append(getURLRequestBody())
            .append("&LivePromoIDsString=").append(livePromoID)
            .append("&PID=").append(appData.getProgramId());
        return reqBuffer.toString();
    }
    
    /**
     * Returns only the host and path, with no shared query string and no program id.
     */
    public String getLivePhotoRequest()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer reqBuffer = new StringBuffer();
        reqBuffer.append(appData.appSettings.getHostURL()).append("/ContentServices/LivePhotoResponse");
        return reqBuffer.toString();
    }

    /**
     * Returns only the host and path, with no query string.
     */
    public String getLiveGameRequest()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer reqBuffer = new StringBuffer();
        reqBuffer.append(appData.appSettings.getHostURL()).append("/ContentServices/LiveGameResponse");
        return reqBuffer.toString();
    }

    /**
     * Appends the email address exactly as passed, after the shared body, followed by the program
     * id.
     */
    public String getParticipantByEmailAddressRequest(String emailAddress) 
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer reqBuffer = new StringBuffer();
        reqBuffer.append(appData.appSettings.getHostURL()).append("/ContentServices/LiveParticipants/").append(getURLRequestBody())
            .append("&EM=").append(emailAddress)
            .append("&PID=").append(appData.getProgramId());
        return reqBuffer.toString();
    }

    /**
     * Returns only the host and path, with no query string.
     */
    public String getParticipantPrivacy()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer postCustomerResps = new StringBuffer();
        postCustomerResps.append(appData.appSettings.getHostURL()).append("/ContentServices/ParticipantPrivacy");

        return postCustomerResps.toString();
    }

    /**
     * City and state are appended as given. For example, "Austin" and "TX" give
     * "&CT=Austin&ST=TX".
     */
    public String getSearchForStoresByCityRequest(String city, String state)
    {
        return (getSearchForStoresRequestWithParameters("&CT=" + city + "&ST=" + state));
    }

    /**
     * Sends the postal code as the PC parameter.
     */
    public String getSearchForStoresByPostalCodeRequest(String postalCode)
    {
        return (getSearchForStoresRequestWithParameters("&PC=" + postalCode));
    }

    /**
     * The coordinates use Java's double-to-string form. For example, 40.5 and -73.25 give
     * "&LAT=40.5&LON=-73.25".
     */
    public String getSearchForStoresByGPSLocationRequest(double latitude, double longitude)
    {
        return (getSearchForStoresRequestWithParameters("&LAT=" + latitude + "&LON=" + longitude));
    }

    /**
     * This path sits outside ContentServices and has no trailing slash, so the shared body's "?"
     * follows "Search4Stores" directly, and the caller's parameters are appended after it.
     */
    public String getSearchForStoresRequestWithParameters(String storeSearchParms)
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer reqBuffer = new StringBuffer();
        reqBuffer.append(appData.appSettings.getHostURL()).append("/Store/Search4Stores").append(getURLRequestBody())
            .append(storeSearchParms);
        return reqBuffer.toString();
    }
    
    /**
     * Returns only the host and path, with no query string.
     */
    public String getPostCustomerResponse()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer postCustomerResps = new StringBuffer();
        postCustomerResps.append(appData.appSettings.getHostURL()).append("/ContentServices/CustomerResponses");

        return postCustomerResps.toString();
    }
    
    /**
     * Returns only the host and path, with no query string.
     */
    public String getPostSurveyResponse()
    {
        CApplicationData appData = CApplicationData.getInstance();

        StringBuffer postCustomerResps = new StringBuffer();
        postCustomerResps.append(appData.appSettings.getHostURL()).append("/ContentServices/SurveyResponses");

        return postCustomerResps.toString();
    }
    
    /**
     * Returns only the host and path, with no query string.
     */
    public String getPostLivePollResponse()
    {
    	CApplicationData appData = CApplicationData.getInstance();

    	StringBuffer postLivePollResps = new StringBuffer();
    	postLivePollResps.append(appData.appSettings.getHostURL()).append("/ContentServices/LivePollResponse");

        return postLivePollResps.toString();
    }
}
