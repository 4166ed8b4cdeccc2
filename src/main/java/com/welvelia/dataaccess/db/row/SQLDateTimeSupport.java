/*
 * Converts between Date and strings in the pattern yyyy-MM-dd'T'HH:mm:ssZ using a single shared
 * SimpleDateFormat. Parsing failures are logged and become null, or 0 millis in the long-returning
 * variants. getDiffBetweenNowAndSQLStringInMillis measures how far a given timestamp lies ahead of
 * the current time.
 */
package com.welvelia.dataaccess.db.row;

import android.util.Log;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SQLDateTimeSupport {
	private static final String TAG = SQLDateTimeSupport.class.getSimpleName();
	
	/**
	 * Z expects a numeric zone offset such as -0500 at the end of the string.
	 */
	private static final String sqlDateTimePattern = "yyyy-MM-dd'T'HH:mm:ssZ";
	private static final String sqlDatePattern = "yyyy-MM-dd";
	
	private static SimpleDateFormat sdf = new SimpleDateFormat( sqlDateTimePattern);

	public static Date getDateFromSQLString(String sqlDateStr){
		// Parsing with a ParsePosition returns null on failure instead of throwing; text after a
		// valid prefix is ignored.
		Date date = sdf.parse(sqlDateStr, new ParsePosition(0));
		if (date == null) {
			Log.w(TAG, "Unparseable date: " + sqlDateStr);
			return null;
		}
    	Log.i(TAG, "DT=" + date.toLocaleString() + " sdf=" + sdf.format(date, new StringBuffer(), new FieldPosition(0)).toString());
    	return date;
	}
 
	public static String getNowDateTimeAsSQLString(){
 
    return sdf.format(new Date());
	}
	
	public static long getDateFromSQLStringInMillis(String sqlDateStr){
		Date date = getDateFromSQLString(sqlDateStr);
		// An unparseable string maps to 0, the same value as the epoch.
		return date == null ? 0 : date.getTime();
	}
	
	// note we may return a negative difference.
	public static long getDiffBetweenNowAndSQLStringInMillis(String sqlDateStr){
		long liveTime = 0;
		
		if (sqlDateStr != null) {
			liveTime = getDateFromSQLStringInMillis(sqlDateStr);	
		}
		

		// get current time
		long currentTime =new Date().getTime();
		
		// Positive when the timestamp is in the future. For null or unparseable input liveTime
		// stays 0, so the result is the negated current time.
		long diff = liveTime - currentTime;
		
    	Log.i(TAG, "time=" + liveTime + " current=" + currentTime + " Difference=" + diff);
    	
    	return diff;
	}
}
