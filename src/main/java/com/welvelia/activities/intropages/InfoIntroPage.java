/*
 * Shows an intro page whose content is an HTML page, looked up by the intro page's htmlPageID and
 * rendered in a WebView inside the textlayout container. initcontrols first shows a progress
 * dialog. It then starts a background thread that asks DLImage for the page's background image,
 * dismisses the dialog and posts infopage to the UI thread. infopage builds the HTML file in a
 * temp directory and loads it as a file URL. The WebView is attached to the layout right away,
 * before the thread finishes, so it stays empty until infopage runs. saveData records a banner
 * view when a banner image exists, then saves the customer response info through the base class.
 */
package com.welvelia.activities.intropages;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.dataaccess.db.row.CustomerResponseRow;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.GenerateNextId;

/**
 * The Class InfoIntroPage.
 */
public class InfoIntroPage extends BaseIntroPageActivity
{

	private CHTMLPage htmlPage;
	private String bmpImgPath;
	LinearLayout Mainlayout;
	/** The web view. */
	WebView webView;

	/* (non-Javadoc)
	 * @see com.welvelia.activities.intropages.BaseIntroPageActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		initcontrols();

	}

	/* (non-Javadoc)
	 * @see com.welvelia.activities.intropages.BaseIntroPageActivity#initcontrols()
	 */
	@Override
	public void initcontrols()
	{
		super.initcontrols();
		webView = new WebView(this);
		Mainlayout = (LinearLayout) findViewById(R.id.textlayout);
		// May be null; the thread below only asks for an image when both the page and its
		// backgroundImageFN are set.
		htmlPage = HTMLPageRow.getHTMLPage(introPage.htmlPageID);
		
		// Progress is an indeterminate dialog held by the base class; the background thread
		// dismisses it once the image step ends.
		Progress = ProgressDialog.show(InfoIntroPage.this, "", getResources().getString(R.string.txtLoadingImages), true);
		// Fetch the background image off the UI thread, then load the page
		Thread cap = new Thread()
		{	
			public void run() 
			{
				DLImage dli = new DLImage(InfoIntroPage.this);
				if(htmlPage != null && htmlPage.backgroundImageFN!=null)
					dli.getPath(htmlPage.backgroundImageFN);				
				Progress.dismiss();
				// infopage works on the WebView, so it is handed to the UI thread instead of
				// running inside cap.
				InfoIntroPage.this.runOnUiThread(infopage);
			}
		};
		cap.start();
		
		
		
		if(introPage.showBanner)
		{
			// With a banner, the WebView is the display height minus 165 pixels, e.g. 635 pixels
			// on an 800-pixel-tall display; without one it fills the parent.
			Mainlayout.addView(webView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ScreenDims.DEVICE_DISPLAY_HEIGHT-165));			
		}
		
		else if(introPage.showBanner==false)
		{
			Mainlayout.addView(webView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		}
		
		displayBanner = super.isShowBannerForThisScreen(introPage.showBanner, 0);
	}
	
	Runnable infopage = new Runnable() {
		
		public void run() 
		{
			try 
			{				
				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(InfoIntroPage.this, CApplicationData.getInstance().activeProgramID);
				webView.loadUrl("file://"+htmlPagePath);
			} 
			catch (Exception e1) 
			{
				e1.printStackTrace();
			}
		}
	};
	
	/**
	 * Records the banner view, if any, and saves the customer response info.
	 */
	protected void saveData()
	{
		if (bannerImage != null) 
		{
		    // Each inserted row gets a fresh id, together with the banner-view type constant and
		    // the banner image's id as a string.
		    int crid = GenerateNextId.getNextCustomerResponseId();					
			CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_BANNER_VIEW,Long.toString(bannerImage.getId()),crid);
		}
		super.saveCustomerResponseInfo();
	}
}
