/*
 * Holds application-wide settings and state as public static fields, many of them mutable, so any
 * class can read or change them without an instance. Device, locale and storage values are
 * captured once, when the class is first loaded. The remaining methods are helpers: a running
 * message reference counter, and several builders of date and time strings. Those builders either
 * take a SimpleDateFormat result or cut up the fixed layout of Date.toString(), converting month
 * abbreviations through getMonthNumberFromMonthName.
 */
package com.welvelia.business.objects;

import android.os.Build;
import android.os.Environment;

import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * This class has all the constant string which are used in the project.
 */
public class AppConstants 
{
	/**
	 * Has no initializer, so it stays null until some code assigns it.
	 */
	public static String MEDIA_SERVER_URL;
	
	//------------------------------------------------------------------------------------------
	public static final int AUTOMATIC = 0;
	public static final String C2DMServerEmail = "push-sender@mail.example";
	public static final int CONNECTION_TIMEOUT_IN_SECS = 25;
	/**
	 * Private so it can only change through getNextMessageRef, which pre-increments it.
	 */
	private static long MESSAGE_REF  = 0;	
	/**
	 * Starts at 0, which matches GPS_OPTINSTATE_TBD below.
	 */
	public static int gpsOptInState = 0;
	/**
	 * Starts at 0, which matches EVENTSTATE_NO_EIP below.
	 */
	public static int eventState = 0;
	
	public static final int TAB_TYPE_TOUR_MENU = 1; //For Tour Menu
	public static final int TAB_TYPE_GPMENU	= 2; //For GPMenu
	public static final int TAB_TYPE_OBJECT	= 3; //For Tour Object

	public final static int MEDIUM_DEFINITION = 1;
	public final static int HIGHEST_DEFINITION = 2;
	public final static int EDGE_PROGRESSIVE =3;
	public final static int FLASH_VIDEOPLAYER =4;
	public static int movieDownloadDefinition=0;
	public static boolean isForwardingToNext = true;

	public static boolean isDownloadCancel = false;
	public static boolean IS_OFFLINE_MODE = false;
	public static boolean RESET_DB_ON_START_UP = false;
	public final static String CUSTOMER_ACTIVITY_CLICK_THRU = "ACTIVITY_CLICKTHRU";
	public final static String NEW_SESSION ="NEW_SESSION";

	public static Hashtable<String, String> OptinNavigation = new Hashtable<String, String>();

	/**
	 * Evaluated once at class load; the trailing slash lets callers append a file name directly.
	 */
	public static String SDCARD = Environment.getExternalStorageDirectory().toString() + "/";
	public static String DATABASE_PATH = FilesStorage.ROOT_DIR;

	public final static int GPS_OPTINSTATE_TBD = 0;
	public final static int GPS_OPTINSTATE_YES = 1;
	public final static int GPS_OPTINSTATE_NO = 2;

	//Eventstate
	public final static int EVENTSTATE_NO_EIP = 0;
	public final static int EVENTSTATE_EIP_GPS_INSIDE_AZR = 1;
	public final static int EVENTSTATE_EIP_GPS_OUTSIDE_AZR = 2;
	public final static int EVENTSTATE_EIP_GPS_NOT_AVAILABLE = 3;
	public final static int EVENTSTATE_EIP_GPS_OPT_OUT = 4;
	
	//Event Type
	public final static int EVENTTYPE_ANYWHERE_ANYTIME = 1;
	public final static int EVENTTYPE_INSIDE_EVENT_ONLY = 2;
	public final static int EVENTTYPE_OUTSIDE_EVENT_ONLY = 3;

	public static String DATABASE_NAME = "XCODB.db";
	public static String SDCARD_ROOT = null;
	/**
	 * Pipe-separated entries, each written as label:code; for example "2 Hours 30 Minutes:150"
	 * carries the code 150, the length in minutes.
	 */
	public static String DEFAULT_VALUE_LENGTH = "Not Sure :NC|Until Lunch Time:LT|Until Closing Time:CT|30 Minutes:30|60 Minutes:60|90 Minutes:90|2 Hours:120|2 Hours 30 Minutes:150|3 Hours:180|3 Hours 30 Minutes:210|4 Hours:240";

	/**
	 * These locale and Build values are read once at class load and are not refreshed if the
	 * device state changes later.
	 */
	public static String LOCALE = Locale.getDefault().toString();
	public static String DEVICE_OS_VERSION = Build.VERSION.SDK;
	public static String DEVICE_OS_PRESENTVERSION = Build.VERSION.RELEASE;
	public static String DEVICE_ID = Build.DISPLAY;
	public static String DEVICE_NAME = Build.MODEL;


	public static boolean optinScreenNoBtnClicked = false;
	public static boolean HTML_BG_EXISTS = false;

	public static String XML_RESPONSE_POST_URL = "";
	public static Date LastDownloadActivity = new Date();
	public static boolean IsRefreshProcessAborting = false;
	public static boolean Isdownloading = false;
	
	public static String CUSTOMER_FNAME = "CUSTOMER_FNAME";
	public static String CUSTOMER_LNAME = "CUSTOMER_LNAME";
	public static String CUSTOMER_EMAILADDR = "CUSTOMER_EMAILADDR";
	public static String CUSTOMER_ZIPCODE = "CUSTOMER_ZIPCODE";
	public static String CUSTOMER_PHONENUMBER = "CUSTOMER_PHONENUMBER";
	public static String CUSTOMER_USERVALES1 = "CUSTOMER_USERVALUES1";
	public static String CUSTOMER_USERVALUES2 = "CUSTOMER_USERVALUES2";
	public static String CUSTOMER_GET_SEAT = "CUSTOMER_SEAT";
	public static String CUSTOMER_GET_VISIT_LENGTH = "CUSTOMER_VISITLENGTH";
	public static String CUSTOMER_BANNER_VIEW = "BANNER_VIEW"; //Contain GPMenu ID or Activity ID
	public static String CUSTOMER_BANNER_CLICK_THRU_URL = "BANNER_CLICKTHRU"; //Contain BAnner Click thru URL
	public static String CUSTOMER_INTROPAGE_VIEW = "IPAGE_VIEW"; //Contain GPMenu ID
	public static String CUSTOMER_GPMENUITEM_VIEW = "GPMI_VIEW";
	
	public static boolean useDefaultTabbar = false;
	
	public static boolean isBannerClicked = false; // for showing banner Clicked
	
	public static boolean isHostedHtml = false; 
	
	public static boolean buyBtn = false;
	
	public static String getSeat_field1 = "";
	public static String getSeat_field2 = "";
	public static String getSeat_field3 = "";
	public static String getSeat_field4 = "";
	
	public static boolean login = false;	// for showing login or not
	
	public static String userid = "";
	public static String password = "";
 	
	public static String getAppDirPath(String appName)
	{
		// Returns SDCARD_ROOT whatever appName is passed, so the result is null unless SDCARD_ROOT
		// has been assigned after class load.
		return SDCARD_ROOT;
	 }
    
    
	//------------------------------------------------------------
	public static long getNextMessageRef()
	{
		// Pre-increment, so the first call returns 1, the next 2, and so on.
		MESSAGE_REF++;
		return MESSAGE_REF;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////

	public static String getTimeStamp() {
		Date	 current = new Date();
		// Uses the default locale and time zone; the Z pattern letter appends a numeric offset
		// such as "+0100" straight after the seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");

		String timestamp = sdf.format(current);
		timestamp = Tools.Replace(timestamp, "", "GMT");
		timestamp = Tools.Replace(timestamp, "T", " ");
		return timestamp;
	}
	///
	//Date format like yyyy-MM-ddTHH:mm:ss
	public static String getDateTime()
	{
		Date	 current = new Date();
		// Expects the tokens of Date.toString()'s "EEE MMM dd HH:mm:ss zzz yyyy" layout, so index
		// 1 is the month name, 2 the day, 3 the time and 5 the year.
		String date_str[]=Tools.splitStringWithSeparator(current.toString()," ");
		// The result has the form yyyy-MM-ddTHH:mm:ss, with the month name turned into its
		// two-digit number.
		String timestamp = date_str[5]+"-"+getMonthNumberFromMonthName(date_str[1])+"-"+date_str[2]+"T"+date_str[3];
		Tools.print("CurrentTime: "+timestamp);

		return timestamp;
	}

	/////
	public static String getMonthNumberFromMonthName(String mon)
	{
		// Any name that matches none of the twelve abbreviations leaves this fallback of "00" in
		// place.
		String returnValue="00";

		// A null mon throws on the first equalsIgnoreCase call; the catch logs it and "00" is
		// returned.
		try
		{
			if(mon.equalsIgnoreCase("Jan"))
			{
				returnValue="01";
			}
			else if(mon.equalsIgnoreCase("Feb"))
			{
				returnValue="02";
			}
			else if(mon.equalsIgnoreCase("Mar"))
			{
				returnValue="03";
			}
			else if(mon.equalsIgnoreCase("Apr"))
			{
				returnValue="04";
			}
			else if(mon.equalsIgnoreCase("May"))
			{
				returnValue="05";
			}
			else if(mon.equalsIgnoreCase("Jun"))
			{
				returnValue="06";
			}
			else if(mon.equalsIgnoreCase("Jul"))
			{
				returnValue="07";
			}
			else if(mon.equalsIgnoreCase("Aug"))
			{
				returnValue="08";
			}
			else if(mon.equalsIgnoreCase("Sep"))
			{
				returnValue="09";
			}
			else if(mon.equalsIgnoreCase("Oct"))
			{
				returnValue="10";
			}
			else if(mon.equalsIgnoreCase("Nov"))
			{
				returnValue="11";
			}
			else if(mon.equalsIgnoreCase("Dec"))
			{
				returnValue="12";
			}

		}
		catch(Exception ex)
		{
			Tools.printException(ex);
		}

		return returnValue;
	}	

	////
	/**
	 * gives the current date in format YYYY-MM-DD
	 * @return
	 */
	public static String getCurrentDate() 
	{
		// Delegates to formatDate, which gives yyyy-MM-dd.
		String totaldate = formatDate();
   	    return totaldate;
	}

	/**
	 * gives the current Date Time in format YYYY-MM-DDThh:mm:ss
	 * @return
	 */
	public static String getCurrentDateTime() 
	{
		// Delegates to formatDateTime, which gives yyyy-MM-ddThh:mm:ss.
		String totalDateTime = formatDateTime();
		   return totalDateTime;
	}
	//////
	/**
	 * Builds the current date time from the parts of Date.toString().
	 */
	private static String formatDateTime() 
	{
		Date dateValue = new Date();
			          
		String date,Year,Mon, Day;
		String time;
			         
		date = dateValue.toString();
					          				  
		// In the "EEE MMM dd HH:mm:ss zzz yyyy" layout, the last five characters are a space
		// followed by the four-digit year.
		Year = date.substring(date.length()-5);
		Year.trim();
					          				  					          				  				  
		// Characters 4 to 6 hold the month abbreviation, for example "Mar", which becomes "03".
		Mon = date.substring(4,7);
		Mon = getMonthNumberFromMonthName(Mon);
		Mon.trim();
					          				  					          				  				  
		// Characters 8 and 9 hold the two-digit day.
		Day = date.substring(8,10);
		Day.trim();
					          				  					          				  				  
		// Characters 11 to 19 hold "HH:mm:ss" plus the space that follows it.
		time = date.substring(11,20);
		time.trim();
					          				  					          				  				  
		date = Year + "-" + Mon + "-" + Day + "T" + time;
		// This trim strips the space in front of the year and the space after the time, giving for
		// example "yyyy-03-05T14:07:09".
		date = date.trim();
		return date;
		
	}

	/**
	 * Builds the current date from the parts of Date.toString().
	 */
	private static String formatDate() 
	{
		Date dateValue = new Date();

		String date,Year,Mon, Day;

		date = dateValue.toString();

		// Same slicing as formatDateTime: a leading space plus the year.
		Year = date.substring(date.length()-5);
		Year.trim();

		Mon = date.substring(4,7);
		Mon = getMonthNumberFromMonthName(Mon);
		Mon.trim();

		Day = date.substring(8,10);
		Day.trim();

		date = Year + "-" + Mon + "-" + Day;
		// Strips the space that sits before the year, so the result starts with the digits.
		date = date.trim();
		return date;

	}
}
