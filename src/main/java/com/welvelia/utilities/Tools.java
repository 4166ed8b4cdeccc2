package com.welvelia.utilities;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * String, distance, time and logging helpers shared by the whole application.
 */
public class Tools {

	private static final String TAG = "XCO";

	/**
	 * Returns source with every occurrence of pattern replaced by replacement, e.g.
	 * Replace("a b", "%20", " ") gives "a%20b". A null source gives null.
	 */
	/**
	 * Compares dotted versions part by part, as numbers where both parts are numbers and as text
	 * otherwise; missing parts count as 0. For example "10.1" is above "9.0", and "1" equals "1.0".
	 */
	public static int compareVersions(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].trim() : "0";
			String y = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(x).compareTo(Long.valueOf(y));
			} catch (NumberFormatException e) {
				c = x.compareTo(y);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}

	public static String Replace(String source, String replacement, String pattern) {
		if (source == null || pattern == null || pattern.length() == 0)
			return source;
		return source.replace(pattern, replacement == null ? "" : replacement);
	}

	/**
	 * Splits on the literal separator and keeps empty pieces, so "a||b" gives "a", "", "b" and ""
	 * gives one empty piece. A null source gives an empty array.
	 */
	public static String[] splitStringWithSeparator(String source, String separator) {
		if (source == null)
			return new String[0];
		List<String> pieces = new ArrayList<String>();
		int start = 0;
		int found;
		while (separator != null && separator.length() > 0 && (found = source.indexOf(separator, start)) >= 0) {
			pieces.add(source.substring(start, found));
			start = found + separator.length();
		}
		pieces.add(source.substring(start));
		return pieces.toArray(new String[pieces.size()]);
	}

	/**
	 * Joins the pieces with the separator; a null array gives "".
	 */
	public static String joinStringArrayWithSeparator(String[] pieces, String separator) {
		StringBuilder sb = new StringBuilder();
		if (pieces != null) {
			for (int i = 0; i < pieces.length; i++) {
				if (i > 0)
					sb.append(separator);
				sb.append(pieces[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * Great-circle distance between two positions in degrees. unit 'm' gives meters, 'k'
	 * kilometers.
	 */
	public static double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double meters = 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return unit == 'k' ? meters / 1000.0 : meters;
	}

	/**
	 * Position on a track of trackLength pixels for the played time, e.g. 30 of 120 seconds on
	 * 200 px gives 50. A duration of 0 gives 0.
	 */
	public static float getPositionFromTime(float timeInSecs, float durationInSecs, float trackLength) {
		if (durationInSecs <= 0)
			return 0;
		float position = timeInSecs / durationInSecs * trackLength;
		return Math.max(0, Math.min(trackLength, position));
	}

	public static void print(String message) {
		Log.i(TAG, "" + message);
	}

	public static void print(String tag, String message) {
		Log.i(tag, "" + message);
	}

	public static void printException(Exception e) {
		Log.e(TAG, "Exception: " + e, e);
	}
}
