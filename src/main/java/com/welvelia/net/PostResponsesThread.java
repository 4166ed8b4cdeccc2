package com.welvelia.net;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.xmlparsers.ParseResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * POSTs one XML message to a URL and hands the server's XML reply to ParseResponse, which sets
 * CApplicationData.responseStatusCode and marks the posted rows as sent. start() posts on a new
 * thread; run() posts on the calling thread, so the caller can read the status afterwards.
 */
public class PostResponsesThread extends Thread
{
	private static final String TAG = PostResponsesThread.class.getSimpleName();

	private static final int CONNECT_TIMEOUT_MILLIS = 30000;
	private static final int READ_TIMEOUT_MILLIS    = 60000;

	/**
	 * True from the creation of a post until its reply has been handled (or the post failed).
	 * CustomerResponse builds no new post while it is set.
	 */
	public static volatile boolean isPostingInProgress = false;

	private String myURL;
	private String myXML;

	public PostResponsesThread(String url, String xml)
	{
		myURL = url;
		myXML = xml;
		// Set here rather than in run(), so a post started with start() already counts before its
		// thread gets going.
		isPostingInProgress = true;
	}

	@Override
	public void run()
	{
		CApplicationData appData = CApplicationData.getInstance();
		// Cleared first, so the status read after run() belongs to this post.
		appData.responseStatusCode = "";

		try
		{
			Log.i(TAG, "POST " + myURL);
			byte[] body = myXML.getBytes("UTF-8");

			HttpURLConnection conn = (HttpURLConnection) new URL(myURL).openConnection();
			byte[] reply;
			try
			{
				conn.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
				conn.setReadTimeout(READ_TIMEOUT_MILLIS);
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("User-Agent", "Android");
				conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
				conn.setFixedLengthStreamingMode(body.length);

				OutputStream out = conn.getOutputStream();
				try
				{
					out.write(body);
				}
				finally
				{
					out.close();
				}

				// getInputStream throws for an error status (400 and above).
				InputStream in = conn.getInputStream();
				try
				{
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1)
						bytes.write(buffer, 0, n);
					reply = bytes.toByteArray();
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

			Log.i(TAG, "Reply: " + new String(reply, "UTF-8"));

			SAXParserFactory spf = SAXParserFactory.newInstance();
			// ParseResponse matches on local names.
			spf.setNamespaceAware(true);
			spf.newSAXParser().parse(new InputSource(new ByteArrayInputStream(reply)), new ParseResponse());
		}
		catch (Exception e)
		{
			Log.e(TAG, "Post failed: " + e.toString());
			appData.responseStatusCode = "ERROR";
			appData.responseStatusErrorMessage = e.toString();
		}
		finally
		{
			// The post is over whatever the reply said; unsent rows stay unsent for the next one.
			isPostingInProgress = false;
		}
	}
}
