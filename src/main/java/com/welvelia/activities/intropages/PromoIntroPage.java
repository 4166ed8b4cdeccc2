/*
 * Shows a promotion intro page made of an HTML page in a WebView, a buy-it button, an optional
 * barcode image read from CM_INTROPAGE, and a toast telling when the promotion expires. onCreate
 * builds the button and posts show() to a Handler. show loads the barcode and creates the cap
 * thread without starting it. onResume posts a runnable that runs 100 ms later, shows a progress
 * popup and starts cap once, guarded by isThreadStarted. cap requests the background image, then
 * runs promopage on the UI thread, which adds the WebView, dismisses the popup, adds the button
 * and shows the toast. cap must therefore exist before the delayed resume runnable runs.
 */
package com.welvelia.activities.intropages;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.dataaccess.db.row.IntroPageRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.XCOToast;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * Class which represents PromoIntro Page.
 *
 */
public class PromoIntroPage extends BaseIntroPageActivity 
{  		
	private WebView webView;
	private Drawable BarcodeImg;	
	private String imgPath = null;
	private ImageView barcodeImage ;
	private RelativeLayout BarcodeImage;
	private boolean isThreadStarted = false;
	private PopupWindow RemoveWindow;
    private String bmpImgPath;
    ImageButton btn_buyit;
    LinearLayout Mainlayout;
    Thread cap;
	int height,width;
	CHTMLPage htmlPage;
	LinearLayout.LayoutParams layoutParams;
	String htmldata ;
	
	/**
	 * Called when the activity is first created, preparing the view
	 * and other UI specific initializations.
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try  
		{
			super.onCreate(savedInstanceState);
			initilisecontrols();			
		}
		catch(Exception e)
		{
			// Any exception during creation ends the process with status 0.
			System.exit(0);
		}
	}
    
            
	/**
	 * Called to initialize the controls used  
	 * in this activity.
	 */	
	private void initilisecontrols()
	{
		
		super.initcontrols();
		
		System.gc();
		// height is the buy button's top margin when there is no HTML page, and width is the
		// barcode's left margin; on an 800x480 display they are 350 and 90.
		height=ScreenDims.DEVICE_DISPLAY_HEIGHT - 450;
		width=ScreenDims.DEVICE_DISPLAY_WIDTH/2 - 150;
		Mainlayout = (LinearLayout) findViewById(R.id.textlayout);	
		
		htmlPage = HTMLPageRow.getHTMLPage(introPage.htmlPageID);
		
			btn_buyit = new ImageButton(this);
			btn_buyit.setImageResource(R.drawable.buyit);
			btn_buyit.setBackgroundDrawable(null);
		
			if(introPage.clickThruURL==null)
			{
				// The button is still added to the layout later, just hidden, when there is no
				// click-through URL.
				btn_buyit.setVisibility(View.GONE);
			}
			
			BarcodeImage = new RelativeLayout(this);
		
			Runnable promo = new Runnable()
			{	
				public void run() 
				{
					
					show();
				}
			};
			// Posting, instead of calling directly, runs show after onCreate returns, from the
			// current thread's message queue.
			new Handler().post(promo);
		
			displayBanner = super.isShowBannerForThisScreen(introPage.showBanner , 0);
	                   
	}
	
	public void show()
	{
		
		barcodeImage=new ImageView(this);
		// barcodeImage must exist before Barcode runs, since Barcode sets its drawable and adds it
		// to the overlay.
		Barcode();
		barcodeImage.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v)
			{
				// Tapping the barcode hides it, and a touch on the WebView in promopage makes it
				// visible again.
				barcodeImage.setVisibility(View.INVISIBLE);
				
			}
		});
		
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Created but not started here; the delayed runnable in onResume starts it, and a Thread
		// can be started only once.
		cap = new Thread()
		{
			
			public void run() 
			{
				if(htmlPage != null && htmlPage.backgroundImageFN!=null)
				{
					DLImage dli = new DLImage(PromoIntroPage.this);
					dli.getPath(htmlPage.backgroundImageFN);	
				}
				
				PromoIntroPage.this.runOnUiThread(promopage);
				
			}
		};
		
		if(introPage.clickThruURL!=null)
		{
			btn_buyit.setOnClickListener(new android.view.View.OnClickListener()
			{
				
				public void onClick(View v)
				{
					// Setting the flag stops the resume runnable from reshowing the popup and
					// restarting cap when the user returns from ShowWebView.
					isThreadStarted = true;		
					AppConstants.buyBtn = true;
					
					Intent callWebView=new Intent();
					callWebView.setClass(getApplicationContext(), ShowWebView.class);
					callWebView.putExtra("WebContent", introPage.clickThruURL);
					startActivity(callWebView);
					overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);		
				
				}
			});
		}
		
	}
    Runnable promopage = new Runnable() 
	{
		public void run() 
		{				
			webView = new WebView(PromoIntroPage.this);				
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setClickable(true);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);		
			// A height of 0 with weight 1 lets the WebView take the vertical space left in
			// Mainlayout.
			Mainlayout.addView(webView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,1f));

			webView.setOnTouchListener(new View.OnTouchListener() 
			{

				public boolean onTouch(View v, MotionEvent event) 
				{
					barcodeImage.setVisibility(View.VISIBLE);
					// Returning false lets the WebView still handle the touch itself.
					return false;
				}
			});		 
			if(htmlPage!=null)
			{
				try 
				{
					String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(PromoIntroPage.this, CApplicationData.getInstance().activeProgramID);
					webView.loadUrl("file://"+htmlPagePath);
				} 
				catch (Exception e1)
				{
					e1.printStackTrace();
				}  
			}
			else if(introPage.showBanner)
			{
				// These margins are only set when there is no HTML page; a banner raises the
				// button by 20 pixels, e.g. a top margin of 330 instead of 350.
				layoutParams.setMargins(0, height-20, 0, 0);
			}
			else
			{
				layoutParams.setMargins(0, height, 0, 0);
			}						
			// Closes the popup that showpopup opened in onResume before cap started.
			RemoveWindow.dismiss();
			Mainlayout.addView(btn_buyit, layoutParams);
			
			//show an XCOToast for promo expiration date.
		    long timeLeftMillis = IntroPageRow.numMillisThisPromoIsValid(introPageID, CApplicationData.getInstance().getProgramId()); 
		    if(timeLeftMillis>0)
		    {
		    	String text = null;
		    	// Integer division truncates each unit. For example, 5,400,000 ms gives 5400 s, 90
		    	// min, 1 h and 0 days, so the text is "in 1 hour(s) 30 minute(s)". 90,061,000 ms
		    	// gives 25 h and 1 day, so it is "in 1 day(s)".
		    	long timeLeftSecs = timeLeftMillis/1000;
			    long timeLeftMins = timeLeftSecs/60;
			    long timeLeftHours = timeLeftMins/60;
			    long timeLeftDays = timeLeftHours/24;
		    	if(timeLeftMins<1)
			    {
			    	text = "in " + timeLeftSecs + " seconds";
			    }
			    else if(timeLeftHours<1)
			    {
			    	text = "in " + timeLeftMins + " minute(s)";
			    }
			    else if(timeLeftDays<1)
			    {
			    	text = "in " + timeLeftHours + " hour(s) " + (timeLeftMins-(timeLeftHours*60) ) + " minute(s)";
			    }
			    else if(timeLeftDays<7)
			    {
			    	text = "in " + timeLeftDays + " day(s)";  
			    }
			    else  //days>=7
			    {
			    	// From seven days on, the absolute expiry (now plus the remaining time) is
			    	// shown as weekday, month and day in the default locale.
			    	Date expirDate = new Date( (new Date().getTime()) + timeLeftMillis);
			    	 SimpleDateFormat simpleformatter = new SimpleDateFormat("EEE MMM dd");
			    	 text = "on " + simpleformatter.format(expirDate, new StringBuffer(), new FieldPosition(0)).toString();
			    	
			    }

			    int xoffset = 150;
			    XCOToast.show(PromoIntroPage.this, "This promotion expires " + text, xoffset);
		    }
		}
	 };
  		     	   		
	/**
	 * Called to get value of barcode image from db 
	 *  
	 */		
	public void Barcode()
	{
		String sqlQryForBannerImage = "SELECT BarCodeImage from CM_INTROPAGE where IntropageID = " + introPageID;
		 
		// Only the first column of the first returned row is read; a non-empty result must have at
		// least one column there.
		DictionaryEntry[][] v = DatabaseHelper.get(sqlQryForBannerImage );
		
		if(v != null && v.length > 0 && v[0][0].value != null)
		{
			imgPath = v[0][0].value.toString();	
		}
		// imgPath stays null when no row or a null value comes back, so no barcode view is added.
		if((v)!=null && (imgPath)!=null )
		{
		BarcodeImg  = BitmapDrawable.createFromPath(imgPath);	
		barcodeImage.setImageDrawable(BarcodeImg);
		// The barcode starts hidden and appears only after the WebView is touched.
		barcodeImage.setVisibility(View.GONE);
		
		
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT ,
				RelativeLayout.LayoutParams.WRAP_CONTENT 
		);
		// The top margin is half the display height minus 100, e.g. 300 on an 800-pixel-tall
		// display.
		params.setMargins(width, ScreenDims.DEVICE_DISPLAY_HEIGHT/2 - 100, 0, 0);
		BarcodeImage.addView(barcodeImage,params);
		// addContentView lays this RelativeLayout over the existing content instead of putting it
		// inside Mainlayout.
		addContentView(BarcodeImage,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	
	private void showpopup()
	{
		LayoutInflater inflater = getLayoutInflater();
		View mView =inflater.inflate(R.layout.progress, (ViewGroup)findViewById(R.id.clearPopupLL)); 
		// A focusable 220 by 80 popup. Its top offset of (display height minus 80) / 2, e.g. 360
		// on an 800-pixel display, centres it vertically.
		RemoveWindow = new PopupWindow(mView, 220, 80, true);
		RemoveWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		RemoveWindow.showAtLocation(mView, Gravity.TOP, 0,(ScreenDims.DEVICE_DISPLAY_HEIGHT - 80)/2);			
	}
	/* (non-Javadoc)
	 * Called from the system when the activity is going into the foreground. 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		Runnable Resumethread = new Runnable() 
		{
			public void run() 
			{	
				if(isThreadStarted == false)
				{
					showpopup();
					cap.start();
					// A thread can only be started once
					isThreadStarted = true;
				}
			}
		};
		// Posted on every resume, but isThreadStarted limits the popup and the thread start to the
		// first run.
		new Handler().postDelayed(Resumethread, 100);		
	}	
}
