package com.welvelia.refresh;

import android.util.Log;

import com.welvelia.activities.common.OnRefreshCompleteListener;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.row.XCOSystemRow;

/* This class will get a URL of reference based off data in the system table, data in the object that would be calling it, 
 * and type of file.
 */
public class CS2FileServices 
{
    OnRefreshCompleteListener                onCompleteListener;
    
    private static String contentSubDirectory = null;
    
	private   static final String      TAG = CS2FileServices.class.getSimpleName();
	
    public String getURLForStaticFile(String fileName, long organizationID, long programID)
    {
    	return getURLForFile(fileName, organizationID, programID, true);
    }
    public String getURLForControlFile(String fileName, long organizationID)
    {
    	return getURLForFile(fileName, organizationID, 0, false);
    }
    
	/**
	 * Builds host + "/CS2/" + organization + "/" + [program + sub-directory] + file name. For
	 * example, organization 7, program 12 and sub-directory "/" give host/CS2/7/12/name. Program 0
	 * drops both the program and the sub-directory, and control files always pass 0.
	 */
	public String getURLForFile(String fileName, long organizationID, long programID, boolean isStaticFile) 
	{ 
		String hostURL  = null;
		
        if (isStaticFile)   //Find out what host to use for connection
        {
        	hostURL = XCOSystemRow.getStaticContentServerURL();
        }
        else
        {
        	hostURL = XCOSystemRow.getDynamicContentServerURL();
        }
        
		// A host shorter than 10 characters is treated as unset, and the application setting is
		// used instead.
		if (hostURL == null || hostURL.length() < 10)
		{
			CApplicationData appData = CApplicationData.getInstance();
			hostURL = appData.appSettings.getHostURL();
		}
		// Computed once and cached for the process. OS version 11 or higher uses "/AndroidHD/". A
		// non-numeric version makes parseInt throw NumberFormatException.
		if (contentSubDirectory == null)
		{
			contentSubDirectory = Integer.parseInt(AppConstants.DEVICE_OS_VERSION)  >= 11 ? "/AndroidHD/" : "/";          //Content sub-directory
		}
        String sourceURL = hostURL + "/CS2/" + organizationID + "/" + ((programID != 0) ?  "" + programID + contentSubDirectory : "") + fileName;
        Log.i(TAG, "SourceURL:" + sourceURL);
		return sourceURL;
	}
	
}
