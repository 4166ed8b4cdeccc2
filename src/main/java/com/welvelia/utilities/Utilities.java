package com.welvelia.utilities;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Time, file and list helpers.
 */
public class Utilities {

	private static final String TAG = Utilities.class.getSimpleName();

	/**
	 * Seconds since midnight of the given time, e.g. 10:00:30 gives 36030.
	 */
	public static int TotalSecondsSince12AM(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
	}

	/**
	 * Copies the bundled asset assetName to the file destPath. Returns false when it fails.
	 */
	public static boolean copyFileFromAssets(Context context, String destPath, String assetName) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			File dest = new File(destPath);
			if (dest.getParentFile() != null)
				dest.getParentFile().mkdirs();
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0)
				out.write(buffer, 0, length);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Copy of asset " + assetName + " failed: " + e.getMessage());
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The part after the last '/', e.g. "/sdcard/x/img.jpg" gives "img.jpg". Null stays null.
	 */
	public static String getFileNameFromPath(String path) {
		if (path == null)
			return null;
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static long[] list2Array(List<Long> list) {
		long[] array = new long[list.size()];
		for (int i = 0; i < array.length; i++)
			array[i] = list.get(i).longValue();
		return array;
	}
}
