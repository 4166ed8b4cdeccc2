package com.welvelia.refresh;

import android.util.Log;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CRequestLog;
import com.welvelia.dataaccess.db.row.RequestLogRow;
import com.welvelia.dataaccess.db.table.RequestLogTable;
import com.welvelia.utilities.CloudAssetType;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/*
 * This class downloads cloud assets into local directories chosen by content type.
 */
public class Download 
{
	/**
	 * Callers set numDownloads and currentDownloadNum to get an overall percentage across several
	 * files. downloadPercentage is rewritten after every chunk read.
	 */
	private   static final String      TAG = Download.class.getSimpleName();
    public  int                        downloadPercentage = 0;
    public  int                        numDownloads = 0, currentDownloadNum = 0;
    private int                        reqLogId        = 0;
    
    CRequestLog                        request;
    RequestLogTable                    dbRequestLog;
    Long                               requestTimeInMillis = null;
    
	public  Download()
    {
    }
	
	//Returns the local path of the downloaded asset, or null if it was not downloaded
	public String downloadFileAndSaveAtPath(String sUrl, String contentType)
    { 
        FileOutputStream    output        = null;
        BufferedOutputStream bufferStream = null;
        HttpEntity          entity        = null;
        String              fileName      = null;
        DefaultHttpClient   httpclient    = null;
        
        System.gc();
        // A null URL returns before any request-log row is created. contentType must not be null,
        // since equalsIgnoreCase is called on it below.
        if (sUrl == null)           return null;
        
        // The file name is everything after the last "/", for example ".../a/b.png" gives "b.png".
        fileName = sUrl.substring(sUrl.lastIndexOf("/") + 1, sUrl.length());
        
        String fTempPath  = null, fActivePath =null;
        // Data is written under name.TMP and renamed only on success, so a partial download never
        // sits under the final name.
        String fTempName = fileName + ".TMP";
        
        InputStream         is                 = null;
        boolean             success            = false;
        int                 fileSize = 0, totalNoOfBytesRead = 0;
        byte[]              data = new byte[1024];
        
        //Check if we need to check the database for request info for this file download.
        RequestLogRow requestRow = null;
    	// Only these four types get a request-log row. Every other type never renames its temp
    	// file, so this method always returns null for it.
    	if (contentType.equalsIgnoreCase("Images")  || contentType.equalsIgnoreCase("Audio") ||
    		contentType.equalsIgnoreCase("Videos")  || contentType.equalsIgnoreCase("Other"))
    	{
    		requestRow = new RequestLogRow(); 
    	}
    	
        try                                                                                                                             // INITIALIZE CONNECTION AND SET PARAMETERS
        {
        	//Populate the request table row if we need to so we can get compression ratios
        	if (requestRow != null) requestRow.populateWithURLRequestInfoAndInsert(sUrl);
        	
            httpclient = new DefaultHttpClient();
            HttpGet           httpGet    = new HttpGet(sUrl);

    	    Log.i(TAG, "Get URL:" + sUrl);
            HttpResponse httpResponse = httpclient.execute(httpGet);
            if (httpResponse != null)
            {
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode < 200 || statusCode >= 300) throw new IOException("HTTP status " + statusCode);
                entity = httpResponse.getEntity();
    
                // getContentLength is -1 when the length is unknown; the percentage then stays 0.
                fileSize = (int)entity.getContentLength();
                is       = entity.getContent();
              
                //Get directory where the file will be saved locally
                String localDir = CloudAssetType.getLocalDirectory(contentType);
	            
	            //If the directory does not exists then create it.
	            File myDir = new File(localDir);
	            if (!myDir.isDirectory()) myDir.mkdirs();
	                
	            fTempPath              =  localDir + fTempName; 
                fActivePath            =  localDir + fileName; 
                
                File f   = new File(fTempPath); 
                // Both the old temp file and any existing final copy are removed before writing,
                // so a transfer that fails after a good reply leaves neither behind.
                if (f.exists())         f.delete();
                f   = new File(fActivePath);
                if (f.exists()) 	    f.delete();                
            
                output       = new FileOutputStream(fTempPath); 
                bufferStream = new BufferedOutputStream(output); 
                
                int bytesRead=0;
                while( (bytesRead = is.read(data, 0, data.length)) > 0)                               //Read and write to local file
                {
                      bufferStream.write(data, 0, bytesRead);
                      bufferStream.flush();
                      totalNoOfBytesRead += bytesRead;
                      
                      //Progress bar
                      int currentPercentage = fileSize > 0 ? (int)(((long)totalNoOfBytesRead * 100) / fileSize) : 0;
                      
                      if (numDownloads != 0)
                      {
                    	  // With 4 downloads, currentDownloadNum 1 and this file at 50%, the
                    	  // result is 100/4 + 50/4 = 25 + 12 = 37 (integer division).
                    	  downloadPercentage = (currentDownloadNum * 100)/numDownloads + (int)(currentPercentage/numDownloads);
                      }
                      else
                      {
                    	  downloadPercentage = currentPercentage;
                      }
                      // Cancellation is checked after each chunk. A cancelled file keeps its temp
                      // name, and the finally block deletes it.
                      if (AppConstants.isDownloadCancel)     break;
                }
                Log.i(TAG, "File:" + fActivePath + " Loaded length:" + totalNoOfBytesRead);
                
                //Rename the temp file, only for select file types- images, videos, audio, and other
                if (!AppConstants.isDownloadCancel && requestRow != null)
                {
                	File ftempFile  = new File(fTempPath);
                    File fActiveFile = new File(fActivePath);
                    ftempFile.renameTo(fActiveFile);
                    requestRow.updateSuccessAndCommsStats(fileSize);            //Update the totals
                    success = true;		//Successful file download
                }
                
                bufferStream.close();      //done with streams
                output.close();            //close our stream
                is.close();                //close incoming stream
              
                // Null here means the download was cancelled or the content type has no
                // request-log row.
                if (!success)    fActivePath = null;
            }
            else                           return null;
        } 
        catch (Exception e)
        {
        	e.printStackTrace();
            Log.e(TAG,"Download exception:" + e.getLocalizedMessage());
            if (requestRow != null)	requestRow.updateWithError(e.toString());
            fActivePath = null;
         }
        finally
        {
	       try { if (bufferStream != null) bufferStream.close(); } catch (Exception e) { }
	       try { if (output != null) output.close(); } catch (Exception e) { }
	       try { if (is != null) is.close(); } catch (Exception e) { }
	       try { if (httpclient != null) httpclient.getConnectionManager().shutdown(); } catch (Exception e) { }
	       // Returning from finally discards whatever this method would otherwise return,
	       // including after a caught exception.
	       if (AppConstants.isDownloadCancel)          //Cancelled downloads leave no temp file and return no path
	       {
		        if (fTempPath != null)
		        {
		        	File tempFile = new File(fTempPath);
		        	tempFile.delete(); 
		        }
		        if (requestRow != null)
		        {
		        	requestRow.updateWithError("Download Canceled");
		        }
		        return null;
	       }
        }
		return fActivePath;  
    }
	
	public static String createFileFromString(String xml, String newFileName, String contentType)
	{
		// getBytes() encodes with the platform default charset.
		return CreateFileFromByteArray(xml.getBytes(), newFileName, contentType);
	}
	public static String CreateFileFromByteArray(byte[] bytes, String newFileName, String contentType)
	{
		BufferedOutputStream  bufferStream = null;
		FileOutputStream      output;
		
        String localFilePath = null;				 
	    try                                                                                                                             
	    { 
			//Get local directory to save the file by content type
		    String localDir =  CloudAssetType.getLocalDirectory(contentType);
	        
		    //Create directory if it does not exist
	        File myDir = new File(localDir);
	        if (!myDir.isDirectory()) myDir.mkdirs();

	    	localFilePath =  localDir + newFileName; 
			File f = new File(localFilePath);  
			// If the file is missing and cannot be created, the path is returned with nothing
			// written. An existing file is truncated and overwritten.
			if (!f.exists() && !f.createNewFile())            return localFilePath;
			
			output       = new FileOutputStream(f); 
			bufferStream = new BufferedOutputStream(output);
            //Write file to local file
			try
			{
				bufferStream.write(bytes, 0, bytes.length);
			}
			catch(OutOfMemoryError oom)
			{
			}
			catch(Exception e)
			{
				//OOM could happen here, daily bytes could be bad
			}                                 
        }
	    catch (Exception ex) 
	    { 
	    	//The path is returned even if the file could not be written
	    } 
	    finally
	    {
	        try 
	        { 
	    	    if (bufferStream != null) bufferStream.close();
	    	}
	        catch (Exception e) 
	    	{
	    	}
	    }
        return localFilePath;
	}
	/**
	 * Reads the file line by line and ends every line, including the last, with "\n". An empty
	 * file returns "". The platform default charset is used.
	 */
	public static String getOriginalMyXML(String sourceFileName) throws Exception
	{
		FileInputStream  retFIS       = null;
		InputStreamReader retIsReader = null;
		BufferedReader    buffReader  = null;
		
		retFIS          = new FileInputStream(sourceFileName);
		StringBuffer sb = new StringBuffer();
		try
		{
			retIsReader     = new InputStreamReader(retFIS);
			buffReader      = new BufferedReader(retIsReader);
			
			String line;
			while ((line = buffReader.readLine()) != null)
			{
				sb.append(line);
				sb.append("\n");
			}
		}
		finally
		{
			retFIS.close();
		}
         
		return sb.toString();
	}
	
}
