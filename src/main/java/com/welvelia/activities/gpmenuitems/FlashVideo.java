/*
 * Plays a stream inside a WebView by loading a bundled HTML page with the stream address as its
 * query. The tab bar, title and subtitle layouts are hidden first, so the page fills the middle
 * area.
 */
package com.welvelia.activities.gpmenuitems;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvelia.edgellccres.R;

/***********************************************************************
 * @Title: FlashVideo.java
 * @Description: Plays Flash Videos
 *
 */

public class FlashVideo extends TabBar
{

   private static final String TAG = FlashVideo.class.getSimpleName();
   LinearLayout       llMiddle, llMain ;
   RelativeLayout rlTitle, rlSubTitLay;

   /*******************************************************************
    * Called when activity first starts up
    *******************************************************************/
   @Override
   public void onCreate(Bundle savedInstanceState)
   {  
      // This is set before super.onCreate so it is already in place when the base onCreate runs;
      // both extras are also read first, and the intent must carry extras.
      pageBackgroundType = PAGEBACKGROUNDTYPE_SUPPRESS_IMAGE;
      String StreamURL   = this.getIntent().getExtras().getString("StreamURL");
      String FileName    = this.getIntent().getExtras().getString("FileName");

      super.onCreate(savedInstanceState);

		// hide the tab layout
		RelativeLayout absTabLayout = (RelativeLayout) findViewById(BASE_LAYOUT_ID);
		absTabLayout.setVisibility(View.GONE);
		
      rlTitle   = (RelativeLayout) findViewById(R.id.titlay);
      rlTitle.setVisibility(View.GONE);
      
      rlSubTitLay = (RelativeLayout) findViewById(R.id.subtitlay);
      rlSubTitLay.setVisibility(View.GONE);

      //Get and display the Video
      llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
      
      // Assign WebView Settings
      WebView webView = new WebView(this);
      WebSettings ws = webView.getSettings();
      ws.setJavaScriptEnabled(true);
      ws.setAllowFileAccess(true);
      // JavaScript, file access and plugins are enabled so the local asset page can run its
      // scripts and embed the player.
      ws.setPluginState(WebSettings.PluginState.ON);
      // The page background shows through.
      webView.setBackgroundColor(Color.TRANSPARENT);     

      // StreamURL "s" and FileName "f" give the query "Stream=s/f"; neither value is URL-encoded.
      String url = "file:///android_asset/xcoindex.html?Stream=" + StreamURL + "/" + FileName;
      
      Log.i(TAG, "Flash Video - StreamURL:" + url);
	   webView.loadUrl(url);  //Loads the Webpage and Plugins the Video
	   llMiddle.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
   }
}
