/*
 * Shows a menu item's HTML page with a button below it; the button opens the SMS screen for the
 * number stored in the item's subType. onCreate loads the item, sets the title and subtitle, and
 * applies the program's custom background image if one is found. It then starts a worker thread
 * that looks up the page's background image path and posts run_loadHTML to the UI thread. That
 * runnable adds the web view, a spacer, the page background and the text button, in that order, so
 * the button always sits below the page. sendSMS and alertbox are helpers: sendSMS registers sent
 * and delivered receivers before it sends the message.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GuideSupport;

public class SendTextMenuItem extends TabBar {
	private TextView tvTitle,tvSubtitle,tvMiddle;
	
	private LinearLayout llMiddle;
	private Drawable custombackgroundImage, htmlBackground;
	private ImageButton ibText;
	private CGPMenuItem menuItem;
	private CHTMLPage htmlPage;
	private ScrollView scView;
	
	private Thread thread;
	
	private CApplicationData appData = CApplicationData.getInstance();
	
	public void onCreate(Bundle savedInstanceState) {
	
		long menuItemID = this.getIntent().getExtras().getLong("MenuItemID");
		menuItem = GPMenuItemRow.populateObject(menuItemID);

		if(menuItem!=null)
		this.customTitleBackgroundImageFN=menuItem.customTitleBackgroundImageFN;
		
		// If the base class setup throws, the whole process exits instead of showing a half-built
		// screen.
		try {
			super.onCreate(savedInstanceState);
		} catch(Exception e) {
			System.exit(0);
		}
		
		//set-up the back button
		String previousPageTitle = this.getIntent().getExtras().getString("PreviousTitle");
		super.showBackButton(previousPageTitle);

		super.showHighlightedTab(this.tabIndex);
		
		tvTitle=super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText,0);
		tvSubtitle=super.showSubtitle(menuItem.targetDescription,menuItem.suppressTitleSubtitleText);
		
		scView=(ScrollView) findViewById(R.id.sv);
		scView.setVerticalScrollBarEnabled(false);
		scView.setHorizontalScrollBarEnabled(false);
		
		llMain = (LinearLayout) this.findViewById(R.id.IntropageLayout);
		llMiddle =(LinearLayout)findViewById(R.id.llMiddle);
		// The middle area gets the full display width and the display height minus 88 pixels.
		llMiddle.setLayoutParams(new LinearLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, ScreenDims.DEVICE_DISPLAY_HEIGHT-88));
		
		// Reads the program's custom background file name from the first column of the first row
		// returned for the current programID.
		DictionaryEntry[][] backgroundimg = DatabaseHelper.get("select  CustomBackgroundImageFN from CM_PROGRAM where ProgramID ="+programConfig.programID);
		if(backgroundimg!=null && backgroundimg.length>0 && backgroundimg[0][0].value!=null){

			DLImage dli = new DLImage(this);
			// getPath can return null, and the program background is applied only when it returns
			// a path.
			String imgPath=dli.getPath(backgroundimg[0][0].value.toString());
			if(imgPath!=null)
			{
				custombackgroundImage = BitmapDrawable.createFromPath(imgPath);
				llMiddle.setBackgroundDrawable(custombackgroundImage);
			}
		}
		
		// Loaded here on the UI thread; the worker thread and run_loadHTML both read this field
		// afterwards.
		htmlPage = HTMLPageRow.getHTMLPage(menuItem.htmlPageID);
		
		// fetch the page background off the UI thread, then build the page on it
		thread = new Thread() {
			@Override
			public void run() {
				
				// The path returned by getPath is not kept; layInBackground calls getPath again on
				// the UI thread later.
				if(htmlPage!=null && htmlPage.backgroundImageFN != null )
				{
					DLImage dli = new DLImage(SendTextMenuItem.this);
					dli.getPath(htmlPage.backgroundImageFN);
				}
				
				// The web view and layout changes must run on the UI thread, so the rest of the
				// setup is posted there instead of run on the worker.
				SendTextMenuItem.this.runOnUiThread(run_loadHTML);
			}
		};
		
		thread.start();
		
		
		
	}
	Runnable run_loadHTML = new Runnable() {
		public void run() {
			// An exception while building or adding the web view is logged. The spacer,
			// background and button are still set up afterwards.
			try {
				
			WebView webView = new WebView(SendTextMenuItem.this);
			webView.setBackgroundColor(Color.TRANSPARENT);
			// JavaScript is on, so scripts in the generated page can run.
			webView.getSettings().setJavaScriptEnabled(true);
			
				if(htmlPage!=null )
				{
					String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(SendTextMenuItem.this, CApplicationData.getInstance().activeProgramID);
					
					webView.loadUrl("file://"+htmlPagePath);
				}
			
			// Added even when htmlPage is null, in which case the web view stays empty.
			llMiddle.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			} 
			catch (Exception e) {
				Log.e("SendTextMenuItem", "Failed to build or load the HTML page", e);
			}
			
			TextView text = new TextView(SendTextMenuItem.this);
	        text.setHeight(100);
	        llMiddle.addView(text);
			
			layInBackground();
			setUpTextButton();
		}
	};
	/**
	 * When the page has a background image that resolves to a path, it replaces the program
	 * background set in onCreate: llMiddle is made transparent and the image goes on llMain. If
	 * either step yields nothing, htmlBackground stays null and the backgrounds are left
	 * unchanged.
	 */
	private void layInBackground() {
		if(htmlPage!=null && htmlPage.backgroundImageFN != null )
		{
			DLImage dli = new DLImage(this);
			String imagePath=dli.getPath(htmlPage.backgroundImageFN);
			if(imagePath!=null)
			{
				htmlBackground = GuideSupport.guideBackgroundDrawable(bmp3, htmlPage.backgroundImageFN, this );
			}
		}
    	
		if(htmlBackground!=null)
		{
		    	llMiddle.setBackgroundColor(Color.TRANSPARENT);
		    	llMain.setBackgroundDrawable(htmlBackground);
		}
	}
	private void setUpTextButton()
	{
		LinearLayout textLayout =new LinearLayout(this);
		// A 50-pixel top padding separates the button from the spacer above it; the button itself
		// is 100 by 40 pixels.
		textLayout.setPadding(0, 50, 0, 0);
		ibText=new ImageButton(this);
		textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ibText.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
		ibText.setBackgroundResource(R.drawable.text);
		textLayout.addView(ibText);
		llMiddle.addView(textLayout);
		ibText.setOnClickListener(new View.OnClickListener(){
		
			public void onClick(View v){
			TelephonyManager telMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			int simState = telMgr.getSimState();
			// Only an absent SIM is blocked, with an alert. Every other state, including unknown
			// or locked, goes on to the SMS screen.
			switch (simState) {
			    case TelephonyManager.SIM_STATE_ABSENT:  // Missing SIM
			    	alertbox("", getResources().getString(R.string.SimError));
	                break;
		   default: 
			   		Intent sendIntent = new Intent(SendTextMenuItem.this, SMS.class);
		   			// The item's subType is passed on as the phone number.
		   			sendIntent.putExtra("PhoneNumber", menuItem.subType);
		   			startActivity(sendIntent); 
		   			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		   			
			}
			}
	 	});
	}

	
	/**
	 * Sends msg to phoneNo and reports the outcome with toasts. Each PendingIntent broadcasts a
	 * fixed action, SMS_SENT or SMS_DELIVERED, and a receiver for each action is registered before
	 * sendTextMessage so neither broadcast is missed. Each call registers two new receivers.
	 */
	private void sendSMS(String phoneNo, String msg) {        
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);        
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);
		 
		//---when the SMS has been sent---
		registerReceiver(new BroadcastReceiver(){
		            @Override
		public void onReceive(Context arg0, Intent arg1) {
		// The result code is the one the SMS system attaches to the sent broadcast; a code not
		// listed here shows no toast.
		switch (getResultCode())
		            {
		                    case Activity.RESULT_OK:
		                            Toast.makeText(getBaseContext(), getResources().getString(R.string.strResultOk), 
		                            Toast.LENGTH_SHORT).show();
		                            break;
		                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
		                            Toast.makeText(getBaseContext(), getResources().getString(R.string.strGenericFailure), 
		                            Toast.LENGTH_SHORT).show();
		                            break;
		                    case SmsManager.RESULT_ERROR_RADIO_OFF:
		                            Toast.makeText(getBaseContext(), getResources().getString(R.string.strRadioOff), 
		                            Toast.LENGTH_SHORT).show();
		                            break;
		                    case SmsManager.RESULT_ERROR_NULL_PDU:
		                            Toast.makeText(getBaseContext(), getResources().getString(R.string.strNullPdu), 
		                            Toast.LENGTH_SHORT).show();
		                            break;
		                    case SmsManager.RESULT_ERROR_NO_SERVICE:
		                            Toast.makeText(getBaseContext(), getResources().getString(R.string.strNoService), 
		                            Toast.LENGTH_SHORT).show();
		                            break;
		            }
		    }
		}, new IntentFilter(SENT));        
		//---when the SMS has been delivered---
		registerReceiver(new BroadcastReceiver(){
		@Override
		public void onReceive(Context arg0, Intent arg1) 
		{     
			// Only RESULT_OK and RESULT_CANCELED produce a toast for the delivery report.
			switch (getResultCode()) 
		{
		                    case Activity.RESULT_OK:
		                            Toast.makeText(getBaseContext(), getResources().getString(R.string.strSmsDeivered), 
		                            Toast.LENGTH_SHORT).show();
		                            break;
		                    case Activity.RESULT_CANCELED:
		                            Toast.makeText(getBaseContext(), getResources().getString(R.string.strSmsNotDelivered), 
		                            Toast.LENGTH_SHORT).show();
		                            break;                        
		            }
		    }
		}, new IntentFilter(DELIVERED));     
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNo, null, msg, sentPI, deliveredPI);     
	}  
	
	/**
	 * Shows a cancelable dialog whose single OK button only dismisses it.
	 */
	protected void alertbox(String title, String mymessage){
		new AlertDialog.Builder(this)
		.setMessage(mymessage)
		.setTitle(title)
		.setCancelable(true)
		.setNeutralButton(android.R.string.ok,
		new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int whichButton){}
		})
		.show();
		}

}
