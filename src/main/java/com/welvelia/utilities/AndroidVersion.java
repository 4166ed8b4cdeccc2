/*
 * Holds the device's API level and a readable release name in static fields, which setVersionInfo
 * fills by reading Build.VERSION.SDK. The isAtLeast, useHLS and isBelowMinAPILevel checks then
 * compare the stored level against fixed thresholds. Call setVersionInfo before any check: until
 * then myAPILevel is 0, so isBelowMinAPILevel returns true and every other check returns false.
 */
package com.welvelia.utilities;

import android.os.Build;
import android.util.Log;

public class AndroidVersion {

	private static final String TAG = AndroidVersion.class.getSimpleName();
	public static int myAPILevel;
	public static String myVersionString;
	
	public static boolean isAtLeastV22(){
		return myAPILevel >= 8;
	}
	public static boolean isAtLeastV3(){
		return myAPILevel >= 11;
	}
	public static boolean isAtLeastV4(){
		return myAPILevel >= 14;
	}
	/**
	 * Shares the threshold 14 with isAtLeastV4, so the two always give the same answer.
	 */
	public static boolean useHLS(){
		//HLS playback is used on Android 4.0 and higher
		return myAPILevel >= 14;
	}
	public static boolean isBelowMinAPILevel(){
		return myAPILevel < 8;
	}

	//----------------------------------------------------------------------
	public static void setVersionInfo(){
		//	Set the version string and the api level.
		
		if (myVersionString == null){
			// Parsing runs only while myVersionString is null, so later calls skip the switch and
			// just log the cached values again.
			myAPILevel = Integer.parseInt(Build.VERSION.SDK);
			switch (myAPILevel) {
			case Build.VERSION_CODES.ECLAIR_0_1:
				myVersionString = "2.0.1";
				break;
			case Build.VERSION_CODES.BASE:
				myVersionString = "1.0";
				break;
			case Build.VERSION_CODES.BASE_1_1:
				myVersionString = "1.1";
				break;
			case Build.VERSION_CODES.CUPCAKE:
				myVersionString = "1.5";
				break;
			case Build.VERSION_CODES.DONUT:
				myVersionString = "1.6";
				break;
			case Build.VERSION_CODES.ECLAIR:
				myVersionString = "2.0";
				break;
			case Build.VERSION_CODES.ECLAIR_MR1:
				myVersionString = "2.1";
				break;
			case Build.VERSION_CODES.FROYO:
				myVersionString = "2.2";
				break;
			case Build.VERSION_CODES.GINGERBREAD:
				myVersionString = "2.3";
				break;
			case Build.VERSION_CODES.GINGERBREAD_MR1:
				myVersionString = "2.3.3";
				break;
			case Build.VERSION_CODES.HONEYCOMB:
				myVersionString = "3.0";
				break;
			case Build.VERSION_CODES.HONEYCOMB_MR1:
				myVersionString = "3.1";
				break;
			case Build.VERSION_CODES.HONEYCOMB_MR2:
				myVersionString = "3.2";
				break;
			case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
				myVersionString = "4.0-4.02";
				break;
			case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
				myVersionString = "4.03";
				break;
			case Build.VERSION_CODES.JELLY_BEAN:
				myVersionString = "4.1";
				break;

			case Build.VERSION_CODES.JELLY_BEAN_MR1:
				myVersionString = "4.2";
				break;			
			// A level with no case gets a generated name; for example, level 18 becomes "AOS18".
			default:
				myVersionString = "AOS"+myAPILevel;
			}
		}

		Log.i(TAG,"Android version:"+myVersionString+" my Api Version:"+myAPILevel);

	}
	
	
}
