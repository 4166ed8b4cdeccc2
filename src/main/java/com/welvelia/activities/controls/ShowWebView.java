/*
 * Activity that shows the URL from the WebContent intent extra in a WebView, with done, back,
 * forward and refresh buttons and a URL label. Links clicked in the page load in the same view,
 * and the progress bar is hidden once a page finishes. Done closes the screen. Unless
 * NoAnimationOnExit is set, it also picks an exit animation from two shared AppConstants flags and
 * then clears them.
 */
package com.welvelia.activities.controls;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.edgellccres.R;

public class ShowWebView extends Activity
{
	private WebView webView;
	private ImageButton donebtn;
	private ImageButton refreshbtn;
	private ImageButton righthbtn;
	private ImageButton leftbtn;
	private TextView textURL;
	private ProgressBar progressLabel;
	private boolean noAnimationOnExit;
	
	public String clickThruURL;

	private final static String TAG = ShowWebView.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.webview); //xml layout file.
		webView = (WebView)findViewById(R.id.webview); //finding a view by given id.
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
 
		// Configure browser to scale the content to the width of the screen in pixels
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// The initial scale is a percentage, so pages start at 32 percent zoom within the wide
		// viewport.
		webView.setInitialScale(32);

		clickThruURL = this.getIntent().getExtras().getString("WebContent");
		// A missing NoAnimationOnExit extra reads as false, so the exit animation plays by
		// default.
		noAnimationOnExit = this.getIntent().getExtras().getBoolean("NoAnimationOnExit");

		textURL=(TextView)findViewById(R.id.URLText);
		donebtn=(ImageButton)findViewById(R.id.donebutton);
		donebtn.setImageResource(R.drawable.donebtn);
		refreshbtn=(ImageButton)findViewById(R.id.refreshbutton);
		righthbtn=(ImageButton)findViewById(R.id.rightbutton);
		leftbtn=(ImageButton)findViewById(R.id.leftbutton);
		progressLabel=(ProgressBar)findViewById(android.R.attr.theme);
		textURL.setText(clickThruURL);
		// Sized from ScreenDims, so ScreenDims.init must already have run; on a 480 px display the
		// label is 440 px wide.
		textURL.setWidth(ScreenDims.DEVICE_DISPLAY_WIDTH - 40);
		textURL.setHeight(20);
		textURL.setTypeface(Typeface.DEFAULT);
		textURL.setTextColor(Color.GRAY);
		textURL.setSingleLine();
		
		LinearLayout llMidMain=(LinearLayout)findViewById(R.id.midbarbutton);
		
		llMidMain.setBackgroundDrawable(null);
		
		donebtn.setOnClickListener(new View.OnClickListener() 
		{

			public void onClick(View v) 
			{
				// finish() comes first; overridePendingTransition then sets the animation for that
				// closing transition.
				finish();
				if (!noAnimationOnExit)
				{
					// Either flag selects the push-up animation. The flags are reset only when an
					// animation plays, so with NoAnimationOnExit they keep their values.
					if (AppConstants.isBannerClicked || AppConstants.buyBtn)
					{
						overridePendingTransition(R.anim.push_up_out1,R.anim.push_up_in1);		   
					}
					else
					{
						overridePendingTransition(R.anim.slide_right1,R.anim.slide_left1);
					}
					//reset the value 
					AppConstants.isBannerClicked=false;
					AppConstants.buyBtn=false;
				}
			}
		});
		
		/* Forward button in WebView*/
		righthbtn.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) 
			{
				webView.goForward();
			}
		});
		
		/* Back button in WebView*/
		leftbtn.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) 
			{
					webView.goBack();
			}
		});
		
		
		progressLabel.setVisibility(View.VISIBLE);
		webView.setWebViewClient(new WebViewClient()
		{
			// Returning true after loadUrl keeps link navigation inside this WebView instead of
			// handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				Log.i(TAG,"Processing webView url click:"+url);
				view.loadUrl(url);
				return true;
			}
			 @Override
		      public void onPageFinished(WebView view, String url)
		      {
		          Log.i(TAG, "Finished loading URL: " +url);
		          progressLabel.setVisibility(View.GONE);
		      }		    
		});
		
		/* RefreshPage View*/

		refreshbtn.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) 
			{
				// Reloads by loading the current URL again; when nothing has loaded yet, getUrl is
				// null and the button does nothing.
				String lastUrl = null;
				/* Reload the current page */
				if(webView.getUrl()!=null)
					lastUrl=webView.getUrl().toString();
				if (lastUrl != null) 
				{
					webView.loadUrl(lastUrl);
				}
			}
		});

		
		Log.e(TAG,"Show URL:" + clickThruURL);

		// Starts the asynchronous page load; zoom support and the built-in zoom controls are
		// enabled right after.
		webView.loadUrl(clickThruURL);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

	}

}
