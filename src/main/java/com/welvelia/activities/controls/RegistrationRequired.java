package com.welvelia.activities.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvelia.activities.gpmenuitems.GetEmailAddressMenuItem;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.edgellccres.R;

import java.util.Vector;

/**
 * Asks an unregistered user to register, optionally finishing the calling activity afterwards.
 */
public class RegistrationRequired 
{
	private AlertDialog.Builder regRequiredDialog;
	private AlertDialog registrationAlert ;
	private Activity myActivity;
	private boolean finishActivity;
	
	/*
	 * Check if user is registered. If not, ask if they want to. If status returned true, user is registered; 
	 * else it is false.
	 */
	public boolean getRegistration(Activity callingActivity, String alertTitle, boolean finishParentAfterRegistrationCompletes)
	{
		boolean rv = false;
		
		// The listeners read these fields, so a second call replaces the activity and finish flag
		// used by any dialog still open.
		myActivity = callingActivity;
		finishActivity = finishParentAfterRegistrationCompletes;
		
		if (XCOSystemRow.isUserRegistered())
		{
			rv = true;
		}
		else
		{
			regRequiredDialog = new AlertDialog.Builder(myActivity);
			regRequiredDialog.setIcon(R.drawable.android_app_icon);
			regRequiredDialog.setTitle(alertTitle);
			regRequiredDialog.setMessage (R.string.RegistrationRequiredMessage);

			registrationAlert = regRequiredDialog.create();
			
			regRequiredDialog.setNegativeButton(R.string.RegistrationRequiredCancel, new DialogInterface.OnClickListener() 
	        {
	            public void onClick(DialogInterface dialog, int which) 
	            {
					// Nothing to do on exit if they do not sign-in; just make sure the subordinate activities get killed
	            	registrationAlert.dismiss();
	            	
	            	if (finishActivity)
	            	{
	                	myActivity.finish();
	            	}
	            }
	        });

			regRequiredDialog.setPositiveButton(R.string.RegistrationRequiredRegisterNow, new DialogInterface.OnClickListener() 
	        {
	            public void onClick(DialogInterface dialog, int which) 
	            {
	        		// Launch registration (menu item type 7)
	            	Vector<Long> rowIDs = GPMenuItemRow.buildListOfMenuItemIDsWithThisType(7);
	            	
	            	if (rowIDs.size() > 0) // Just launch the first one if there is more than one
	            	{
	            		registrationAlert.dismiss();

	            		long menuItemID = rowIDs.elementAt(0);
	            		
	            		CGPMenuItem menuItem = GPMenuItemRow.populateObject(menuItemID);
	            		
	            		GetEmailAddressMenuItem.execute(myActivity, menuItem, null);

	                	// The caller is finished only after a registration item was launched, and
	                	// only if finishParentAfterRegistrationCompletes was true. With no type 7
	                	// item, pressing the button neither launches anything nor finishes the
	                	// caller.
	                	if (finishActivity) 
	                	{
	                		myActivity.finish();
						}
	            	}
	            	else
	            	{
	            		// There is no menu item defined for registration; nothing to do.
	            	}
	            }
	        });

			regRequiredDialog.show();
		}
		
		return rv;
	}
}
