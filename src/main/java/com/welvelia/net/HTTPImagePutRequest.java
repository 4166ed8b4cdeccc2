package com.welvelia.net;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a bitmap as a JPEG with an HTTP PUT to the given URL. As in FileUploadAsynchTask, only
 * HTTP 201 counts as success, and the Location header of the reply is kept as the cloud URI.
 */
public class HTTPImagePutRequest
{
	private static final String TAG = HTTPImagePutRequest.class.getSimpleName();

	private static final int JPEG_QUALITY = 90;

	public String lastResponse_CloudURI = null;		//Where the server put the last upload

	/**
	 * PUTs the bitmap, compressed as JPEG, to destinationURL. filename names the upload in the log.
	 */
	public boolean putJPGImage(String destinationURL, String filename, Bitmap bitmap)
	{
		lastResponse_CloudURI = null;

		try
		{
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpg);
			byte[] fileBuffer = jpg.toByteArray();

			Log.i(TAG, "Put " + filename + " (" + fileBuffer.length + " bytes) to " + destinationURL);

			HttpURLConnection conn = (HttpURLConnection) new URL(destinationURL).openConnection();
			try
			{
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("PUT");
				conn.setRequestProperty("User-Agent", "Android");
				conn.setRequestProperty("Content-Type", "image/jpeg");
				conn.setFixedLengthStreamingMode(fileBuffer.length);

				OutputStream out = conn.getOutputStream();
				try
				{
					out.write(fileBuffer);
				}
				finally
				{
					out.close();
				}

				int serverResponseCode = conn.getResponseCode();
				Log.i(TAG, "Server response code:" + serverResponseCode);

				if (serverResponseCode == 201)
				{
					lastResponse_CloudURI = conn.getHeaderField("Location");
					return true;
				}
			}
			finally
			{
				conn.disconnect();
			}
		}
		catch (IOException e)
		{
			Log.e(TAG, "Put failed: " + e.toString());
		}

		return false;
	}
}
