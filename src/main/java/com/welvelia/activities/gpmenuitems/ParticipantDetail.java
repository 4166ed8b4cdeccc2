/*
 * Shows one participant's detail page inside the TabBar base screen. onCreate reads the menu item
 * ID and a "<type title>,<participant id>" extra, loads the menu item and the participant from
 * database rows, assigns inherited fields before the base onCreate runs, then hides the base
 * layout and builds the name, title, company, email, phone and at-event rows in code inside
 * llMiddle. The email and phone buttons get click handlers only when that value exists and the
 * participant's info is not private; email opens a send intent and phone places a call after a SIM
 * check. sendSMS sends a text and registers receivers that toast its sent and delivered results,
 * and alertbox shows a one-button message dialog.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CParticipant;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.LiveParticipantRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;

public class ParticipantDetail extends TabBar {
	
    private static final String TAG = ParticipantDetail.class.getSimpleName();

    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvMiddle;
    private ImageButton ibText;

    /**
     * Loaded once in onCreate; its title, subtitle-suppression flag and background file name drive
     * the header and the panel.
     */
    private CGPMenuItem menuItem;
    /**
     * Read again when the email and phone buttons are tapped, so the handlers use the participant
     * loaded in onCreate.
     */
    private CParticipant participant;

    private LinearLayout llMiddle;
    private ScrollView scView;
    private LinearLayout newLayout;
   
    private CApplicationData appData = CApplicationData.getInstance(); 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // retrieve value passed as extra
        long menuItemID = getIntent().getExtras().getLong("MenuItemID");
        // participant info is "<type title>,<participant id>"
        String participantInfoParts[] = getIntent().getExtras().getString("ParticipantInfo").split("[,]");
        // The split pattern matches a single comma; for "Speakers,42" the type title is "Speakers"
        // and the ID is 42.
        String participantTypeTitle = participantInfoParts[0];
        // An extra without a comma makes index 1 throw ArrayIndexOutOfBoundsException, and a
        // non-numeric ID makes parseLong throw NumberFormatException.
        long participantID = Long.parseLong(participantInfoParts[1]);

        // This inherited flag and customTitleBackgroundImageFN below are both set before the base
        // onCreate runs.
        isTabWithSingleMenuItem = getIntent().getExtras().getBoolean("IsTabWithSingleMenuItem");
        
        // read menu item specific data from database
        menuItem = GPMenuItemRow.populateObject(menuItemID);
       
        if(menuItem != null)
        	customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
        
        // Any exception thrown by the base setup is logged and then ends the process through
        // System.exit(0).
        try { 
            super.onCreate(savedInstanceState); 
        } catch(Exception e) { Log.e(TAG, "Base activity setup failed", e); System.exit(0); }
         
        // get instance of LiveParticipant Table wrapper class
        participant = (new LiveParticipantRow()).getParticipant(participantID);

        // findViewById returns null if BASE_LAYOUT_ID is not in the current layout, and this line would
        // then throw.
        RelativeLayout absTabLayout = (RelativeLayout) findViewById(BASE_LAYOUT_ID);
        // The detail views are built inside llMiddle below instead of in the base layout.
        absTabLayout.setVisibility(View.GONE);
        
        super.showBackButton(null);
        tvTitle = super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText, 0);
        // The subtitle is the participant type title taken from the extra, not a value from the
        // menu item.
        tvSubtitle = super.showSubtitle(participantTypeTitle, menuItem.suppressTitleSubtitleText);
        
        //----------------------------------------------------------
        // Show participant info (with vertical scroll view)
        //----------------------------------------------------------
        
        scView = (ScrollView) findViewById(R.id.sv);
        scView.setVerticalScrollBarEnabled(false);
        scView.setHorizontalScrollBarEnabled(false);

        llMiddle = (LinearLayout)findViewById(R.id.llMiddle);
        
        // llMiddle gets the full display width and the display height less 88 pixels; on an
        // 800-pixel-high display that is 712.
        llMiddle.setLayoutParams(new LinearLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, ScreenDims.DEVICE_DISPLAY_HEIGHT-88));
        
		String imagePath = null;
        
		// A background file name must be longer than one character; otherwise, or when no path is
		// found, the built-in participant background is used.
		if(menuItem.backgroundImageFN != null && menuItem.backgroundImageFN.length() > 1) {
			DLImage dli = new DLImage(this);
			imagePath = dli.getPath(menuItem.backgroundImageFN);
		}
		
        if(imagePath != null) { 
        	System.gc();
            Drawable backgroundImage = BitmapDrawable.createFromPath(imagePath);
            llMiddle.setBackgroundDrawable(backgroundImage);
        }
        else {
            llMiddle.setBackgroundResource(R.drawable.participantdetailbackground);
        }
                
        //Info text box
        LinearLayout textLayout = new LinearLayout(this);
        textLayout.setPadding(20, 40, 0, 10);
        TextView nameTV = new TextView(this);
        nameTV.setTextSize(28);
        nameTV.setTypeface(Typeface.DEFAULT_BOLD);
        textLayout.setGravity(Gravity.LEFT);
        // The name is held to a 280-pixel width, with height growing to fit the text.
        nameTV.setLayoutParams(new ViewGroup.LayoutParams(280, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameTV.setText(participant.firstName + " " + participant.lastName);
        nameTV.setTextColor(Color.BLACK);
        textLayout.addView(nameTV);
        llMiddle.addView(textLayout);
        
        // Title and company rows are added only when present, so a participant with neither goes
        // straight from the name to the email row.
        if(participant.title != null) {
	        TextView titleTV = new TextView(this);
	        titleTV.setText(participant.title);
	        titleTV.setTextColor(Color.BLACK);
	        titleTV.setTypeface(Typeface.DEFAULT_BOLD);
	        titleTV.setTextSize(20);
	        titleTV.setPadding(40, 20, 10, 5);
	        titleTV.setBackgroundColor(Color.TRANSPARENT);
	        titleTV.setGravity(Gravity.LEFT);
	        llMiddle.addView(titleTV);
        }
        
        if(participant.company != null) {
	        TextView companyTV = new TextView(this);
	        companyTV.setText(participant.company);
	        companyTV.setTextColor(Color.BLACK);
	        companyTV.setTypeface(Typeface.DEFAULT_BOLD);
	        companyTV.setTextSize(20);
	        companyTV.setPadding(40, 0, 10, 20);
	        companyTV.setBackgroundColor(Color.TRANSPARENT);
	        companyTV.setGravity(Gravity.LEFT);
	        llMiddle.addView(companyTV);
        }
        
        // The email row is a RelativeLayout holding a 280x40 button with the label layout added
        // after it, so the label is drawn over the button at its top-left.
        RelativeLayout emailLayout = new RelativeLayout(this);
        emailLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emailLayout.setGravity(Gravity.CENTER);
        emailLayout.setPadding(0, 20, 0, 0);
        Button bEmail = new Button(this);
        bEmail.setLayoutParams(new ViewGroup.LayoutParams(280, 40));
        bEmail.setPadding(10, 50, 0, 0);

        emailLayout.addView(bEmail);
        
        // Becomes true only when an address is shown; it decides below whether the button gets a
        // click handler.
        boolean emailAddressActive = false;
       
        LinearLayout emailTextLayout = new LinearLayout(this);
        emailTextLayout.setGravity(Gravity.LEFT);
        TextView emailTV = new TextView(this);
        emailTV.setPadding(10, 5, 0, 0);
        emailTV.setText(getResources().getString(R.string.txtParticipantEmail));
        emailTV.setTextColor(Color.rgb(28,99,212));
        emailTV.setTypeface(Typeface.DEFAULT_BOLD);
        emailTV.setTextSize(20);
        emailTextLayout.addView(emailTV);
        
        // A private participant's address is hidden even when one is stored, leaving only the
        // email label.
        if(participant.emailAddress != null && !participant.isParticipantInfoPrivate) {
        	emailAddressActive = true;
        	TextView emailAdrTV = new TextView(this);
            emailAdrTV.setPadding(10, 5, 10, 0);
            emailAdrTV.setLines(1);
            emailAdrTV.setText(participant.emailAddress);
            emailAdrTV.setTextColor(Color.BLACK);
            
            // Addresses over 30 characters drop to text size 8 on the single line; a 31-character
            // address gets 8, a 30-character one gets 12.
            if(participant.emailAddress.length() > 30)
            	emailAdrTV.setTextSize(8);
            else
            	emailAdrTV.setTextSize(12);
            emailTextLayout.addView(emailAdrTV);
        }
        
        emailLayout.addView(emailTextLayout);
        llMiddle.addView(emailLayout);
        
        // Without this handler the email button does nothing, as is the case for private or
        // missing addresses.
        if(emailAddressActive) {
            bEmail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // EXTRA_EMAIL takes an array of recipients; here it holds the single stored
                    // address.
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    	        new String[]{ participant.emailAddress});
                    // The message/rfc822 type limits the chooser to email apps. If none is
                    // installed, startActivity throws ActivityNotFoundException, which is logged.
                    emailIntent.setType("message/rfc822");
                    try {
                        startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "No email app:" + e.getMessage());
                    }
                }
            });
        }

        // The phone row is laid out the same way as the email row, with the label layout drawn
        // over a 280x40 button.
        RelativeLayout phoneNumberLayout = new RelativeLayout(this);
        phoneNumberLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        phoneNumberLayout.setGravity(Gravity.CENTER);
        phoneNumberLayout.setPadding(0, 20, 0, 0);
        Button bPhone = new Button(this);
        bPhone.setLayoutParams(new ViewGroup.LayoutParams(280, 40));
        bPhone.setPadding(10, 50, 0, 0);
        
        phoneNumberLayout.addView(bPhone);

        boolean phoneNumberActive = false;
        
        LinearLayout phoneTextLayout = new LinearLayout(this);
        emailTextLayout.setGravity(Gravity.LEFT);
        TextView phoneTV = new TextView(this);
        phoneTV.setPadding(10, 5, 0, 0);
        phoneTV.setText(getResources().getString(R.string.txtParticipantPhone));
        phoneTV.setTextColor(Color.rgb(28,99,212));
        phoneTV.setTypeface(Typeface.DEFAULT_BOLD);
        phoneTV.setTextSize(20);
        phoneTextLayout.addView(phoneTV);
        
        // Created in every case but added to the row only when a number is shown.
        TextView phoneNumberTV = new TextView(this);
        if(participant.phoneNumber != null && !participant.isParticipantInfoPrivate) {
        	phoneNumberActive = true;
            phoneNumberTV.setPadding(10, 5, 0, 0);
            // The number is formatted for display only; the call below dials the stored number
            // unchanged.
            phoneNumberTV.setText(PhoneNumberUtils.formatNumber(participant.phoneNumber));
            phoneNumberTV.setTextColor(Color.BLACK);
            phoneNumberTV.setTextSize(20);
            phoneTextLayout.addView(phoneNumberTV);
        }
        
        phoneNumberLayout.addView(phoneTextLayout);
        llMiddle.addView(phoneNumberLayout);
        
        if(phoneNumberActive) {
            bPhone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              
            	TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            	// With no SIM card the tap only shows the SimError alert with an empty title;
            	// otherwise ACTION_CALL dials the number directly rather than opening the dialer.
            	if(telMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT){
                    alertbox("", getResources().getString(R.string.SimError));
                    
                }
                else{
	                  Intent intent = new Intent(Intent.ACTION_CALL);
	                  // The tel: URI carries the raw stored number.
	                  intent.setData(Uri.parse("tel:" + participant.phoneNumber));
	                  startActivity(intent);
                }
            }
        });
        }
        
        TextView checkedInTV = new TextView(this);
        // The at-event flag picks one of two fixed strings, so this row appears for every
        // participant.
        checkedInTV.setText(getResources().getString(participant.isParticipantAtEvent ? R.string.txtParticipantAtEvent : R.string.txtParticipantNotAtEvent ));
        checkedInTV.setTextColor(Color.BLACK);
        checkedInTV.setTextSize(20);
        checkedInTV.setPadding(40, 30, 10, 5);
        checkedInTV.setBackgroundColor(Color.TRANSPARENT);
        checkedInTV.setGravity(Gravity.LEFT);
        llMiddle.addView(checkedInTV);
    }
    
    /**
     * Sends message as a single text and reports progress through two broadcasts: the system fires
     * sentPI when the send finishes and deliveredPI when delivery is reported, each with a result
     * code.
     */
    private void sendSMS(String phoneNumber, String message)
    {        
       String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";
         
        // Both PendingIntents are broadcasts with request code 0 and no flags, told apart by their
        // action strings SMS_SENT and SMS_DELIVERED.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
            new Intent(SENT), 0);
         
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
            new Intent(DELIVERED), 0);
         
        //---when the SMS has been sent---
        registerReceiver(new BroadcastReceiver(){
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // getResultCode gives the outcome attached to the SMS_SENT broadcast; any code
                // other than those listed shows no toast.
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        Toast.makeText(getBaseContext(),getResources().getString(R.string.strResultOk), 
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
            public void onReceive(Context arg0, Intent arg1) {
                // Only RESULT_OK and RESULT_CANCELED are mapped to delivery toasts; any other code
                // is ignored.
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
        // A null service center address tells SmsManager to use the device's default.
        sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);        
    }
    
    /**
     * Shows a cancelable dialog with the given title and message and a single OK button; an empty
     * title is passed when the SIM is missing.
     */
    protected void alertbox(String title, String mymessage)
    {
    new AlertDialog.Builder(this)
    .setMessage(mymessage)
    .setTitle(title)
    .setCancelable(true)
    .setNeutralButton(android.R.string.ok,
    new DialogInterface.OnClickListener(){
    // Nothing to do on OK; the builder's button closes the dialog on its own.
    public void onClick(DialogInterface dialog, int whichButton){
    }
    })
    .show();
    }
}
