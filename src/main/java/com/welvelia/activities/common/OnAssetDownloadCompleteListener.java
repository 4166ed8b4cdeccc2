/*
 * Callback contract for an asset download's outcome, given as one of three result codes plus an
 * error code string.
 */
package com.welvelia.activities.common;

public interface OnAssetDownloadCompleteListener 
{        
    public static int SUCCESS_NO_DATACHANGE = 1;    	
    public static int FAILURE = 0;
    public static int SUCCESS_DATACHANGED = 2;      

    public void onDownloadComplete(int result, String errorCode);
}
