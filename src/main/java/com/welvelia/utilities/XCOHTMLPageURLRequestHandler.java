package com.welvelia.utilities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of the app's HTML pages. A link to xco://AppCall?command=value is parsed by
 * XCOHTMLCommand and handed to the consumer instead of being loaded; web and file links load in
 * the web view; other links (mailto:, tel:, ...) go to the app that handles them.
 */
public class XCOHTMLPageURLRequestHandler extends WebViewClient
{
	private static final String TAG = XCOHTMLPageURLRequestHandler.class.getSimpleName();

	private Activity activity;
	private XCOHTMLCommandConsumer consumer;

	public XCOHTMLPageURLRequestHandler(Activity activity, XCOHTMLCommandConsumer consumer)
	{
		this.activity = activity;
		this.consumer = consumer;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		XCOHTMLCommand command = new XCOHTMLCommand();
		int result = command.parse(url);
		if (result == XCOHTMLCommand.VALID_COMMAND)
		{
			Log.i(TAG, "Command:" + command.command);
			if (consumer != null)
				consumer.xcoHTMLCommandExecute(command);
			return true;
		}
		// An xco link without a usable command does nothing
		if (result == XCOHTMLCommand.INVALID_COMMAND || url == null)
			return true;

		String scheme = Uri.parse(url).getScheme();
		if (scheme == null || scheme.startsWith("http") || scheme.equalsIgnoreCase("file"))
			return false;
		try
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (Exception e)
		{
			Log.e(TAG, "No application for link:" + url);
		}
		return true;
	}
}
