/*
 * Portrait screen without a title bar for writing and sending a text message, with the number
 * prefilled from the PhoneNumber extra. Send requires both fields to be non-empty. It hands the
 * message to SmsManager with sent and delivered broadcast PendingIntents, shows a confirmation
 * toast and closes the screen two seconds later. Cancel closes at once with the same push
 * animation.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.gsm.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvelia.edgellccres.R;

public class SMS extends Activity {
	
    Button btnSendSMS;
    Button btnCancel;
    EditText txtPhoneNo;
    EditText txtMessage;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, which is why this precedes the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.sms);        
        btnSendSMS = (Button) findViewById(R.id.btnSendSMS);
        btnCancel = (Button) findViewById(R.id.btnCancel);        
        txtPhoneNo = (EditText) findViewById(R.id.txtPhoneNo);
        txtPhoneNo.setSingleLine(true);
        txtMessage = (EditText) findViewById(R.id.txtMessage);
        
        // getExtras() is null when the intent carries no extras, so the caller must supply at
        // least one.
        String PhoneNumber=getIntent().getExtras().getString("PhoneNumber");
        // The literal text "null" is also treated as no number, so the field stays empty in that
        // case too.
        if ((PhoneNumber !=null) && !PhoneNumber.equalsIgnoreCase("null")){
        	txtPhoneNo.setText(PhoneNumber);
        }
        
        btnSendSMS.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
		        
		        String phoneNo = txtPhoneNo.getText().toString();     
		        String message = txtMessage.getText().toString();                 
		        // If either field is empty, an error toast is shown and the screen stays open for
		        // correction.
		        if (phoneNo.length()>0 && message.length()>0) {               
		            sendSMS(phoneNo, message); 
		            Toast.makeText(getBaseContext(), getResources().getString(R.string.strSentSms),Toast.LENGTH_SHORT).show();
		            // Closing is deferred rather than immediate, so the screen stays up for two
		            // seconds after the toast.
		            FinishThis();
				}
		        
		        else
		        {
		            Toast.makeText(getBaseContext(),getResources().getString(R.string.strSentErr),Toast.LENGTH_SHORT).show();		            
		        }
			}
		});
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
        	
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1); 
			}
		});     
    }
    
    private void FinishThis() {
    	
        final Runnable finishThis = new Runnable() {
            
        	public void run() {
            	finish();
            	overridePendingTransition(R.anim.push_up_out1, R.anim.push_up_in1); 	
            }
        };
        
        // A Handler created here on the UI thread posts to the main looper, so finish runs on that
        // thread.
        final Handler h = new Handler();
        h.postDelayed(finishThis,2000);       
    }
    
    private void sendSMS(String phoneNumber, String message) {        
        // The sent and delivered PendingIntents broadcast intents with these actions.
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";
      
        // Both use request code 0 and no flags.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);        
    
        SmsManager sms = SmsManager.getDefault();
        // A null service-center address makes SmsManager use the default SMSC.
        sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);        
    }
}
