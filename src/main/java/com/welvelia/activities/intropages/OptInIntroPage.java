/*
 * Builds an opt-in intro page from a background drawable, an optional HTML page in a WebView, and
 * a row of yes/no image buttons. When the page has no HTML, the button row is built in the else
 * branch and padded down the screen; otherwise the fallback block adds the row under the WebView.
 * Yes navigates to the next intro page entry; no sets a static flag and moves one entry further.
 * Both store the chosen entry's value in AppConstants.OptinNavigation, keyed by this page's id,
 * before calling ScreenManager with the type from pushScreenReturnType. saveData writes a
 * banner-view row when a banner image exists, then saves the customer response info.
 */
package com.welvelia.activities.intropages;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.dataaccess.db.row.CustomerResponseRow;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GenerateNextId;

/**
 * The Class OptInIntroPage.
 */
public class OptInIntroPage extends BaseIntroPageActivity
{

	ImageButton yesbtn,nobtn;
	private String bmpImgPath;
	/* (non-Javadoc)
	 * @see com.welvelia.activities.intropages.BaseIntroPageActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Any exception while creating the screen, including one from the base onCreate, ends the
		// whole process with status 0 instead of showing a partly built page.
		try
		{
			super.onCreate(savedInstanceState);
			initilisecontrols();
		}
		catch(Exception e)
		{
			System.exit(0);
		}
	}
	
	private void initilisecontrols()
	{
		super.initcontrols();
		int DeviceHeight=ScreenDims.DEVICE_DISPLAY_HEIGHT;
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.textlayout);
		
		// The default resource is set first, then replaced by the intro page's own drawable if
		// there is one, or else by the custom one, so the intro page image takes precedence.
		mainLayout.setBackgroundResource(defaultBackgroundImage);
		
		if(intropagebackgroundImage!=null)
		{
			mainLayout.setBackgroundDrawable(intropagebackgroundImage);
		}
		else if(custombackgroundImage!=null)
		{
			mainLayout.setBackgroundDrawable(custombackgroundImage);
		}
	
		CHTMLPage htmlPage = HTMLPageRow.getHTMLPage(introPage.htmlPageID);
		try 
		{
			if(htmlPage != null)
			{
				WebView webView = new WebView(this);
				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(OptInIntroPage.this, CApplicationData.getInstance().activeProgramID);
				
				webView.loadUrl("file://" + htmlPagePath);
				// The WebView is the display height minus 270 pixels, e.g. 530 on an
				// 800-pixel-tall display, and the button row is added after it.
				mainLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ScreenDims.DEVICE_DISPLAY_HEIGHT - 270));
			}
			else
			{
				LinearLayout Horizontal = new LinearLayout(this);
				Horizontal.setOrientation(LinearLayout.HORIZONTAL);
				Horizontal.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
				// The top padding pushes the buttons toward the bottom, e.g. 570 pixels on an
				// 800-pixel-tall display.
				Horizontal.setPadding(0, DeviceHeight-230, 0, 0);
			    
				yesbtn = new ImageButton(this);
				yesbtn.setImageResource(R.drawable.yesbutton);
				// Clearing the background resource leaves only the button image visible.
				yesbtn.setBackgroundResource(0);
				Horizontal.addView(yesbtn, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				
				nobtn = new ImageButton(this);
				nobtn.setImageResource(R.drawable.nobutton);
				nobtn.setBackgroundResource(0);				
				Horizontal.addView(nobtn, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				mainLayout.addView(Horizontal);
			}
			
		} catch (Exception e1) {
			// If building fails before nobtn is assigned, nobtn is still null, so the block below
			// still adds a working button row.
			e1.printStackTrace();
		}
		
		// This row is added unless the branch above already added one, in which case yesbtn and
		// nobtn keep those buttons. The listeners below are attached to whichever row was added.
		if (nobtn == null)
		{
		LinearLayout Horizontal = new LinearLayout(this); 
		Horizontal.setOrientation(LinearLayout.HORIZONTAL);
		Horizontal.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both buttons share this params object, so each gets the same 1-pixel top margin.
        layoutParams.setMargins(0, 1, 0, 0);
		yesbtn = new ImageButton(this);
		yesbtn.setImageResource(R.drawable.yesbutton);
		yesbtn.setBackgroundResource(0);
		Horizontal.addView(yesbtn, layoutParams);
		
		nobtn = new ImageButton(this);
		nobtn.setImageResource(R.drawable.nobutton);
		nobtn.setBackgroundResource(0);				
		Horizontal.addView(nobtn, layoutParams);
		mainLayout.addView(Horizontal);
		}
	displayBanner = super.isShowBannerForThisScreen(introPage.showBanner , 0);
	
		
		
		yesbtn.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				
				DictionaryEntry dicEntry = IntroPageNavigationManager.getNextIntroPageDicEntry();
				
				// The same entry is pushed for navigation, and its value is stored as this page's
				// opt-in destination. dicEntry.value must be non-null, or toString throws.
				int introPageType = IntroPageNavigationManager.pushScreenReturnType(dicEntry);
				
				AppConstants.OptinNavigation.put(Long.toString(introPageID), dicEntry.value.toString());
				
				ScreenManager(introPageType);
				
				// The slide animation is applied after ScreenManager starts the next screen.
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				
			}
			
		});
		
		
		nobtn.setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v)
			{
				// This static flag is set before navigating and is not reset anywhere in this
				// class.
				AppConstants.optinScreenNoBtnClicked = true;
				
				// Skip one entry, then navigate to the one after it
				DictionaryEntry dicEntry = IntroPageNavigationManager.getNextIntroPageDicEntry();
				
					dicEntry = IntroPageNavigationManager.getNextIntroPageDicEntry(); 
					// The stored destination is the second entry, so for the same page
					// OptinNavigation records a different target for no than for yes.
					AppConstants.OptinNavigation.put(Long.toString(introPageID), dicEntry.value.toString());
				
				int introPageType = IntroPageNavigationManager.pushScreenReturnType(dicEntry);
				ScreenManager(introPageType);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
	    });
		
	}
	
    
	// *********************************************************************************************************
	/**
	 * Records the banner view, if any, and saves the customer response info.
	 */
	protected void saveData()
	{
		if (bannerImage != null) 
		{
		    int crid = GenerateNextId.getNextCustomerResponseId();					
			CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_BANNER_VIEW,Long.toString(bannerImage.getId()),crid);
		}
		super.saveCustomerResponseInfo();
	}
		
}
