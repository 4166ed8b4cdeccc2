/*
 * Reports on a background thread whether this app's process is in the foreground. doInBackground
 * takes the first Context, switches to its application context and scans the running processes for
 * one whose name equals the package name and whose importance is IMPORTANCE_FOREGROUND. A null
 * process list gives false.
 */
package com.welvelia.activities.live;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

class ForegroundActivityCheck extends AsyncTask<Context, Void, Boolean>
{
    @Override
    protected Boolean doInBackground(Context... params)
    {
        // At least one Context must be passed; an empty call fails here.
        final Context context = params[0].getApplicationContext();
        return isAppOnForeground(context);
    }

    private boolean isAppOnForeground(Context context) 
    {
    	ActivityManager activityManager = 
    		(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    	List<RunningAppProcessInfo> appProcesses = 
    		activityManager.getRunningAppProcesses();
    	
    	if (appProcesses == null)
    		return false;
    	
    	final String packageName = context.getPackageName();
    	
    	for (RunningAppProcessInfo appProcess : appProcesses)
    	{
    		System.out.println("Testing process:" + appProcess.processName + " Importance:" + appProcess.importance);
    		
    		// Both conditions must hold, and the name must match exactly, so a process named with
    		// a suffix after the package name never counts.
    		if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && 
    				appProcess.processName.equals(packageName))
    			return true;
    	}
    	
    	return false;
    }
    
}
