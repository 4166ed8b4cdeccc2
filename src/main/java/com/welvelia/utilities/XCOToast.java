/*
 * Shows toasts built from the app's own toast layout rather than the default toast view, centered
 * vertically and shifted by a caller-given offset. The three convenience overloads take either
 * text or a string resource ID and all route to the four-argument show. They default to
 * Toast.LENGTH_LONG, except showShort, which uses Toast.LENGTH_SHORT.
 */
package com.welvelia.utilities;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.edgellccres.R;

public class XCOToast {

	//Custom-layout toast that allows for a vertical offset
	public static void show(Activity myActivity, String myText, int yOffset) {
		XCOToast.show(myActivity, myText, yOffset, Toast.LENGTH_LONG);
	}
	
	public static void show(Activity myActivity, int resourceId, int yOffset) {
		 String myText = myActivity.getResources().getString(resourceId);
		 XCOToast.show(myActivity, myText, yOffset, Toast.LENGTH_LONG);
	}
	
	public static void showShort(Activity myActivity, int resourceId, int yOffset) {
		 String myText = myActivity.getResources().getString(resourceId);
		 XCOToast.show(myActivity, myText, yOffset, Toast.LENGTH_SHORT);
	}
	
	//Shows the toast centered vertically, shifted by yOffset
	public static void show(Activity myActivity, String myText, int yOffset, int duration) {
			// The message goes into the toastText view of the inflated layout, and the toast is
			// built on the application context with that layout as its view.
			LayoutInflater inflater = myActivity.getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast, (ViewGroup)myActivity.findViewById(R.id.toast_layout_root));
			TextView text = (TextView) layout.findViewById(R.id.toastText);
			text.setText(myText);
			Toast toast = new Toast(myActivity.getApplicationContext());
			toast.setView(layout);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, yOffset); 
			
			toast.setDuration(duration);
			toast.show();
	}
	
	 

	
}
