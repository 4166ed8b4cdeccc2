/*
 * Uploads one local file to a server with an HTTP PUT on a background thread, showing percent
 * progress on a caller-supplied progress bar. The constructor fixes the source path, base URL and
 * content type, and setProgressViews supplies the bar before execute is called. doInBackground
 * reads the whole file into memory, writes it in fixed-size chunks and records the response code,
 * message, Location header or exception text in fields. onPostExecute reads those fields on the UI
 * thread and reports success or failure to the listener.
 */
package com.welvelia.net;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelia.activities.common.OnSynchDoneListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileUploadAsynchTask extends AsyncTask<Object, Integer, Void>
{
    private  static final String                        TAG = FileUploadAsynchTask.class.getSimpleName();
    private OnSynchDoneListener                         listener;                     //Listener that gets called when we finish uploading the file

    /**
     * Stays 0 when no response was read, which onPostExecute then treats as a failure like any
     * code other than 201.
     */
    private int                                         serverResponseCode    = 0;
    private String                                      serverResponseMessage = null;
    private String                                      errorMessage     ;
    /**
     * Filled from the response's Location header; it is only logged on success.
     */
    private String                                      lastResponse_CloudURI = null;

    private String                                      mySourceFilePath;             //Path of Local file
    private String                                      myDestinationBaseURL;         //Base URL; the file name is appended to it
    private String                                      myContentType;
    
    //Views associated with the Load Asset properties
    private TextView                                    tvProgressTitle,   tvProgressSubtitle;
    private ProgressBar                                 myProgressBar;
    
    public FileUploadAsynchTask(OnSynchDoneListener listener, String sourceFilePath, String destinationBaseURL, String contentType)
    {
    	mySourceFilePath     = sourceFilePath;
        myDestinationBaseURL = destinationBaseURL;
        myContentType        = contentType;
        this.listener        = listener;
    }
    
    /**
     * Must be called before execute, because onPreExecute and onProgressUpdate use the bar without
     * a null check.
     */
    public void setProgressViews(ProgressBar myBar,  TextView myTitleTV, TextView mySubtitleTV)
    {
    	myProgressBar     = myBar;
        tvProgressTitle    = myTitleTV;
        tvProgressSubtitle = mySubtitleTV;
    }
    
    @Override
    protected void onPreExecute()
    {
    	myProgressBar.setProgress(0);
    }
    
    @Override
    protected void onProgressUpdate(Integer... values)
    {
         Log.e(TAG, "Set progress:" + values[0]);
         
         myProgressBar.setProgress(values[0]);
    }
    
    @Override 
    protected void onPostExecute(Void inVoid)
    {
    	// Success needs both no caught exception and exactly 201; any other 2xx code is reported
    	// as failure, and the listener gets 2 for success and 0 for failure.
    	if (errorMessage == null && serverResponseCode == 201)  //Success
        {
        	Log.i(TAG, "Server response code:" + serverResponseCode + "  URI:" + lastResponse_CloudURI);
        	listener.onSynchDone(2, errorMessage);
        }
        else                //Failure
        {
        	// Any code other than 201 replaces errorMessage with the code text, including the
        	// initial 0 left when an exception stopped the request before a response.
        	if (serverResponseCode != 201)     errorMessage = "Server response error:" + serverResponseCode;
        	Log.e(TAG, "Server error:" + errorMessage);
            listener.onSynchDone(0, errorMessage);
        }
    }

	@Override
	protected Void doInBackground(Object... arg0) 
	{
		HttpURLConnection conn = null;
		OutputStream outPutStream = null;
		try
		{
			File     sourceFile = new File(mySourceFilePath);
	        FileInputStream mFileInputStream = new FileInputStream(sourceFile);
	        
	        // The length is cast to int and the whole file is buffered, so the stream can be
	        // closed before the connection opens; the loop keeps reading until the buffer is full
	        // or the stream ends.
	        int file_length     = (int) sourceFile.length();
	        byte[] fileBuffer   = new byte[file_length];                  //So that we can be done with the stream
			int bytesRead = 0, count;
			while (bytesRead < file_length && (count = mFileInputStream.read(fileBuffer, bytesRead, file_length - bytesRead)) != -1)
				bytesRead += count;
			mFileInputStream.close();
			
	        // The file's own name is appended as is, so the base URL must end with whatever
	        // separator the server expects.
	        String  destinationPutURL = myDestinationBaseURL + sourceFile.getName();
	        
	        Log.i(TAG, "Destination Put URL:" + destinationPutURL);
	        
	        URL url = new URL(destinationPutURL);
	        conn = (HttpURLConnection) url.openConnection();
	       
	        conn.setDoInput(true);
	        conn.setDoOutput(true);
	        conn.setUseCaches(false);
	        conn.setRequestMethod("PUT");
	        conn.setRequestProperty("Connection", "Keep-Alive");
	        conn.setRequestProperty("User-Agent", "Android");
	        
	        conn.setRequestProperty("Content-Type", myContentType);
	        // Content-Length comes from the file length taken before reading, not from the bytes
	        // actually read.
	        conn.setRequestProperty("Content-Length", Integer.toString(file_length));
	        conn.setRequestProperty("Content-Language", "en-US");

	        outPutStream = conn.getOutputStream();
	        
	        Log.i(TAG, "Send file of length:" + fileBuffer.length);
	        
	        int maxBufferSize=2048, totalBytesWritten=0, bytesLeft=0;
	        int percentComplete=0;
	        // Writes 2048 bytes at a time and publishes the percentage before each chunk; for a
	        // 5000-byte file the chunks start at 0, 2048 and 4096, giving 0, 40 and 81 percent,
	        // and the last chunk is 904 bytes.
	        for(totalBytesWritten=0;      totalBytesWritten < fileBuffer.length;    totalBytesWritten=totalBytesWritten + maxBufferSize)
		    {
	        	percentComplete = (int)(((float)totalBytesWritten / (float)fileBuffer.length) * 100f);
	        	publishProgress(percentComplete);
	        	
	        	bytesLeft = fileBuffer.length - totalBytesWritten ;
	        	if (bytesLeft >= maxBufferSize)
		        {
		          outPutStream.write(fileBuffer, totalBytesWritten, maxBufferSize);
		        }
		        else
		        {
		          outPutStream.write(fileBuffer, totalBytesWritten, fileBuffer.length - totalBytesWritten);
		        }
		    }

	        // The loop only reports progress before each chunk, so 100 is published once after the
	        // last write.
	        publishProgress(100);
	        
	        //Done writing the data

	        outPutStream.close();
	        outPutStream.flush();

	        // Reading the response code happens only after the body has been written.
	        serverResponseCode    = conn.getResponseCode();
	        serverResponseMessage = conn.getResponseMessage();

	        //Get the location of where the file got copied
	        lastResponse_CloudURI = conn.getHeaderField("Location");

	    }
        
        
	    catch (MalformedURLException e)
	    {
	      e.printStackTrace();
	      errorMessage = e.getLocalizedMessage();
	    }
	    catch (IOException e)
	    {
	      e.printStackTrace();
	      errorMessage = e.getLocalizedMessage();
	    }
	    finally
	    {
	      // Runs on success and on failure, so the stream and connection are released either way.
	      if (outPutStream != null)
	      {
	        try { outPutStream.close(); } catch (IOException e) { Log.w(TAG, "Close failed", e); }
	      }
	      if (conn != null) conn.disconnect();
	    }

	    // Results go to the fields rather than through the return value, which onPostExecute
	    // ignores.
	    return null;	    

	}

}
