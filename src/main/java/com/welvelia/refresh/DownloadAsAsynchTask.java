/*
 * Downloads a list of URLs one after another on a background thread using a single Download
 * instance, optionally showing a progress strip over a given activity. onPreExecute hides the
 * activity's main layout and shows the progress layout, and onPostExecute restores both. Several
 * tasks can share one CountDownLatch; each task counts it down when it finishes, and only the task
 * that brings it to zero notifies the listener. Without a latch the listener is notified directly.
 */
package com.welvelia.refresh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welvelia.activities.common.OnAssetDownloadCompleteListener;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.edgellccres.R;

import java.util.concurrent.CountDownLatch;

/*
 * This class will download all required assets on a new thread. Downloads happen within locally defined directories.
 */
public class DownloadAsAsynchTask extends AsyncTask<Void, Integer, String>
{
    private   static final String                       TAG = DownloadAsAsynchTask.class.getSimpleName();

    private RelativeLayout abLayout, progressMain;
	private   int                              progressValue;
    private   ProgressBar                      myProgressBar;
    private   ProgressDialog                   myProgressDialog;
    private   String                           myLoadingMessage;
    private   Activity                         activityForProgressBar;
    
    private Context                            myContext;
    /**
     * Used only for logging; the index is shared with mySourceURLs, so that array must be at least
     * as long.
     */
    private String[]                           myFileNames;
    private String[]                           mySourceURLs;
    private String                             myAssetType;
    /**
     * Shared between tasks so that the completion callback fires once, after the last task ends.
     */
    private CountDownLatch                     myCountDownLatch;
    private OnAssetDownloadCompleteListener    myListener;
    
    public DownloadAsAsynchTask(Context _context, String[]  fileNames, String[]  sourceURLs, String assetType, CountDownLatch countDownLatch, OnAssetDownloadCompleteListener listener, String loadingMessage, Activity pbActivity)
    {
    	myContext      = _context;
    	myFileNames    = fileNames;
    	mySourceURLs   = sourceURLs;
    	myAssetType    = assetType;
    	myCountDownLatch  = countDownLatch;
    	myListener     = listener;
    	myLoadingMessage  = loadingMessage;
    	activityForProgressBar = pbActivity;
    }
    
    @Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		Log.i(TAG,  "Pre Execute");
		
		// Without an activity no views are looked up and myProgressBar stays null, which also
		// turns off the progress and hide-and-restore steps later.
		if (activityForProgressBar != null)
		{
			Log.i(TAG,  "Show progress bar");
			Activity activity = activityForProgressBar;
			
			//Hide the parent layout while the progress layout is showing
			abLayout = (RelativeLayout) activity.findViewById(R.id.ablayout);
	        abLayout.setVisibility(RelativeLayout.GONE);

	        //Show the progress layout
	        progressMain = (RelativeLayout)activity.findViewById(R.id.progressMain);
	        progressMain.setVisibility(RelativeLayout.VISIBLE);
	        
	        // The strip spans the full display width and is 55 tall; its top edge sits 150 above
	        // the bottom of the display.
	        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, 55);
	    	mainParams.setMargins(0, ScreenDims.DEVICE_DISPLAY_HEIGHT - 150, 0, 0);
	    	
	    	// ARGB colour: half-transparent black behind the bar.
	    	progressMain.setBackgroundColor(Color.parseColor("#80000000"));
	    	progressMain.setLayoutParams(mainParams);
			
			myProgressBar    =  (ProgressBar)activity.findViewById(R.id.progressBar);
	    	RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 20, 10);
	    	progressBarParams.setMargins(10, 25, 0, 0);
	        myProgressBar.setLayoutParams(progressBarParams);
	        
			myProgressBar.setMax(100);
			
			progressValue = 0;
			myProgressBar.setProgress(progressValue);
		}
	}
    
    @Override
    protected void onProgressUpdate(Integer... progress) 
    {
         super.onProgressUpdate(progress);
         if (myProgressBar != null)
         {
        	 // Each published value is added to the running total, not set as the new value.
        	 progressValue = progressValue + progress[0];
        	 myProgressBar.setProgress(progressValue);
        	 Log.e(TAG, "Progress:" + progressValue);
         }
    }
    
    @Override 
    protected void onPostExecute(String result) 
    {
          super.onPostExecute(result);
          
         //Close the progress if its showing
          if (myProgressBar != null)
          {
	          // Guarded by myProgressBar, which is set only together with these two layouts in
	          // onPreExecute.
	          progressMain.setVisibility(RelativeLayout.GONE);
	          abLayout.setVisibility(RelativeLayout.VISIBLE);
          }
          
          if (myCountDownLatch != null)
  		  {
		      //Decrement the countdownLatch.
  			  myCountDownLatch.countDown();
		     
		      // Only the task that brings the count to zero calls the listener; it always reports
		      // 2 with no message, whatever the individual downloads returned.
		      if (myCountDownLatch.getCount() == 0)       //Only if the count is zero do we proceed
	    	  {
	    		  //Send the listener success
	    		  if (myListener != null)  myListener.onDownloadComplete(2, null);
	    	  }
  		  }
          else			//No thread concurrency needed
          {
    		  //Send the listener success
    		  if (myListener != null)  myListener.onDownloadComplete(2, null);
          }
    }
 
    @Override
    protected String doInBackground(Void... arg0) 
    {
    	Log.i(TAG,  "Started download thread");
        Download downloadInstance = new Download();
        // Download uses this count to scale each file's percentage into an overall percentage.
        downloadInstance.numDownloads = myFileNames.length;
        
        for (int i=0;  i < myFileNames.length;   i++) 
        {
        	publishProgress(downloadInstance.downloadPercentage);
        	
        	//Reset the download flag
        	AppConstants.isDownloadCancel = false;		
        	
            // The returned local path is discarded; a failed or cancelled file does not stop the
            // loop. Because the cancel flag is cleared before each file, a cancel stops only the
            // file being downloaded at that moment.
            downloadInstance.downloadFileAndSaveAtPath(mySourceURLs[i], myAssetType);
            Log.i(TAG,  "Downloaded asset:<" + myFileNames[i] + "> on new thread from cloud: <" + mySourceURLs[i] + ">");
        }
        
        // Publishes the last percentage after the final file, since inside the loop progress is
        // only published before each download.
        publishProgress(downloadInstance.downloadPercentage);
        
    	return null;                    //No status to pass
    }  

}
