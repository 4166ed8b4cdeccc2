package com.welvelia.activities.common;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Makes the web views that show the app's HTML pages and web links, set up the same way
 * everywhere. The caller adds its own web view client.
 */
public class WebViewSupport
{
	/**
	 * passThroughTouch hands the touches on to the page as a browser would (panning and zooming a
	 * web page); without it the page is shown fitted, without zoom or scroll bars, as the local
	 * pages are. transparentBackground lets the screen's background show behind the page.
	 */
	public WebView getConfiguredWebView(Activity activity, boolean passThroughTouch, boolean transparentBackground)
	{
		WebView webView = new WebView(activity);
		WebSettings settings = webView.getSettings();
		// The local pages include the generated XCOMenuConfig.js and XCOPersistedValues.js next to
		// them, and are loaded by file URL from their temp directory.
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(passThroughTouch);
		settings.setUseWideViewPort(passThroughTouch);
		settings.setLoadWithOverviewMode(passThroughTouch);
		if (!passThroughTouch)
		{
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
		}
		if (transparentBackground)
		{
			webView.setBackgroundColor(Color.TRANSPARENT);
		}
		return webView;
	}
}
