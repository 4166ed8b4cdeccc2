package com.welvelia.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with an HTTP GET. The body is returned and, when a cache file path was given,
 * also written to that file, which XMLParser then parses.
 */
public class HTTPHelper
{
	private static final String TAG = HTTPHelper.class.getSimpleName();

	private static final int CONNECT_TIMEOUT_MILLIS = 30000;
	private static final int READ_TIMEOUT_MILLIS    = 60000;

	private String cacheFilePath;			//File the response body is written to; null writes none

	public HTTPHelper(String cacheFilePath)
	{
		this.cacheFilePath = cacheFilePath;
	}

	/**
	 * GETs the URL and returns the whole body. An HTTP error status (400 and above) or a failed
	 * connection throws an IOException, and then the cache file is not written.
	 */
	public byte[] DownloadURLAsByteArray(String url) throws IOException
	{
		Log.i(TAG, "GET " + url);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		byte[] body;
		try
		{
			conn.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
			conn.setReadTimeout(READ_TIMEOUT_MILLIS);
			conn.setUseCaches(false);
			conn.setRequestProperty("User-Agent", "Android");

			// getInputStream throws for an error status, so an error page is never parsed.
			InputStream in = conn.getInputStream();
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
				body = out.toByteArray();
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			conn.disconnect();
		}

		if (cacheFilePath != null)
		{
			FileOutputStream fos = new FileOutputStream(cacheFilePath);
			try
			{
				fos.write(body);
			}
			finally
			{
				fos.close();
			}
		}

		return body;
	}

	/**
	 * True when the active network is connected and is Wi-Fi.
	 */
	public static boolean isConnectedViaWiFi(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();

		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
