package com.welvelia.utilities;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CMovie;
import com.welvelia.common.dictionary.Dictionary;
import com.welvelia.dataaccess.db.table.DatabaseHelper;

public class MovieServices 
{
    private static final String   TAG                   = MovieServices.class.getSimpleName();
    
    /**
     * The activity is used only to reach the connectivity service in the automatic modes; the
     * movie is read and, in the download branch, changed in place.
     */
    private Activity myActivity  = null;
    private CMovie myMovie       = null;

    public MovieServices(Activity myActivity, CMovie myMovie)
    {
        super();
        this.myActivity = myActivity;
        this.myMovie = myMovie;
    }
    
  //==========================================================================================
    /**
     * Get the video URL along with the playback type to be used.
     * @return returnValue - key holds the playback type. Value is the URL with filename as well as frequency suffix if the movie has definitions available.
     *  
     */
    public Dictionary getVideoURLAndPlaybackType()
    {
        Dictionary returnValue = null;
        
        if(myMovie != null)
        {
            returnValue = new Dictionary();
            
            // fileName must be non-null and contain a dot; without one, lastIndexOf returns -1 and
            // substring throws. Example: tour.mov splits into tour and mov.
            String temp[] = new String[2];
            String strFileNamePart     = myMovie.fileName;
            //Fill file name.
            temp[0] = strFileNamePart.substring(0, strFileNamePart.lastIndexOf(".")); 
            //Use the file extension as noted in the fileName found in the movie record. 
            temp[1] = strFileNamePart.substring(strFileNamePart.lastIndexOf(".") + 1, strFileNamePart.length());
            // The branches test streamURL's scheme and how many of the three definition fields are
            // set; a null streamURL, or an http URL with only some definitions set, matches none
            // and returns the Dictionary as freshly constructed.
            if(myMovie.streamURL != null && (myMovie.streamURL.startsWith("http://") || myMovie.streamURL.startsWith("https://")) && (myMovie.lowDefAvail == null && myMovie.medDefAvail == null && myMovie.highDefAvail == null))
            {
                // need to do a non-HTTP adaptive playback on this one
                returnValue.key = "NativeDownload";
                returnValue.value = myMovie.streamURL;
            } 
            else if(myMovie.streamURL != null && (myMovie.streamURL.startsWith("http://") || myMovie.streamURL.startsWith("https://")) && (myMovie.lowDefAvail != null && myMovie.medDefAvail != null && myMovie.highDefAvail != null))
            {
                // All definitions are available for this movie.
                returnValue.key = "OptimizedDownload";
                
                // This is a contains test, so any extension with mov inside it becomes mp4.
                if(temp[1].indexOf("mov") != -1) //Because the movie player doesnt recognize .mov.
                    temp[1] = "mp4";
                // Example: fileName tour.mov, medDefAvail 800 and a streamURL ending in a slash
                // give that URL followed by tour_800.mp4. The result is written back to
                // myMovie.streamURL, so the caller's movie object now holds the full URL.
                if(AppConstants.movieDownloadDefinition == AppConstants.AUTOMATIC || AppConstants.movieDownloadDefinition == AppConstants.FLASH_VIDEOPLAYER)
                {
                    ConnectivityManager cd = (ConnectivityManager) myActivity.getSystemService(myActivity.CONNECTIVITY_SERVICE);
                    // getNetworkInfo returns null on a device without Wi-Fi, which takes the else
                    // path.
                    NetworkInfo ni = cd.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    
                      if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) 
                      {
                          //Wi-fi is connected; prefer medium definition.
                          if(myMovie.medDefAvail != null)
                              myMovie.streamURL = myMovie.streamURL + temp[0] + "_" + myMovie.medDefAvail + "." + temp[1];
                          else 
                              myMovie.streamURL = myMovie.streamURL + temp[0] + "_" + myMovie.highDefAvail + "." + temp[1];
                      }
                      else
                      {
                          if(myMovie.medDefAvail != null)
                              myMovie.streamURL = myMovie.streamURL + temp[0] + "_" + myMovie.medDefAvail + "." + temp[1];
                          else 
                              myMovie.streamURL = myMovie.streamURL + temp[0] + "_" + myMovie.highDefAvail + "." + temp[1];
                      }
                }
                else if(AppConstants.movieDownloadDefinition == AppConstants.MEDIUM_DEFINITION || AppConstants.movieDownloadDefinition == AppConstants.EDGE_PROGRESSIVE)
                {
                    if(myMovie.medDefAvail != null)
                        myMovie.streamURL = myMovie.streamURL + temp[0] + "_" + myMovie.medDefAvail + "." + temp[1];
                    else 
                        myMovie.streamURL = myMovie.streamURL + temp[0] + "_" + myMovie.highDefAvail + "." + temp[1];
                }
                else if(AppConstants.movieDownloadDefinition == AppConstants.HIGHEST_DEFINITION)
                {
                    if(myMovie.highDefAvail != null)
                        myMovie.streamURL = myMovie.streamURL + temp[0] + "_" + myMovie.highDefAvail + "." + temp[1];
                    else 
                        myMovie.streamURL = myMovie.streamURL + temp[0] + "_" + myMovie.medDefAvail + "." + temp[1];
                }
                returnValue.value = myMovie.streamURL;
            } 
            else if(myMovie.streamURL != null && !myMovie.streamURL.startsWith("http://") && !myMovie.streamURL.startsWith("https://")) // This is the only scenario when an optimized stream must play. 
            {
                returnValue.key = "OptimizedStreaming";
                // The path snippet fills the %p slot of the server template, and the suffix is
                // chosen by getFrequencySuffix.
                returnValue.value = MovieServices.buildStreamURL(myMovie.streamURL, myMovie.fileName, getFrequencySuffix(), myMovie.targetDescription);
            }
            
            Log.i(TAG, "Key:" + returnValue.key + " Value:" + returnValue.value);
        }
        
        return returnValue;
    }
    
  //==========================================================================================
    /**
     * Finds the frequency suffix based on the app setting to build the video URL.
     * 
     * @return String extension - the frequency suffix of the chosen definition
     *  
     */
    private String getFrequencySuffix()
    {
        // Stays empty when the setting matches none of the branches; a chosen definition field
        // that is null makes the result null.
        String extension = "";
        
        if(AppConstants.movieDownloadDefinition == AppConstants.AUTOMATIC || AppConstants.movieDownloadDefinition == AppConstants.FLASH_VIDEOPLAYER)
        {
            ConnectivityManager cd = (ConnectivityManager) myActivity.getSystemService(myActivity.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cd.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            
              if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) 
              {
                  //Wi-fi is connected; prefer medium definition.
                  if(myMovie.medDefAvail != null)
                      extension = myMovie.medDefAvail;
                  else 
                      extension = myMovie.highDefAvail;
              }
              else
              {
                  if(myMovie.medDefAvail != null)
                      extension = myMovie.medDefAvail;
                  else 
                      extension = myMovie.highDefAvail;
              }
        }
        else if(AppConstants.movieDownloadDefinition == AppConstants.MEDIUM_DEFINITION || AppConstants.movieDownloadDefinition == AppConstants.EDGE_PROGRESSIVE)
        {
            if(myMovie.medDefAvail != null)
                extension = myMovie.medDefAvail;
            else 
                extension = myMovie.highDefAvail;
        }
        else if(AppConstants.movieDownloadDefinition == AppConstants.HIGHEST_DEFINITION)
        {
            if(myMovie.highDefAvail != null)
                extension = myMovie.highDefAvail;
            else 
                extension = myMovie.medDefAvail;
        }
        Log.i(TAG, "EXtension:" + extension);
        
        return extension;
    }
    
  //=====================================================================  

    public static String buildStreamURL(String myStreamSnippet, String filename, String tag)
    {
    	// A null suffix means no definition suffix is added, and the fixed-host form keeps the
    	// file's own extension.
    	return buildStreamURL(myStreamSnippet, filename, null, tag);
    }

    /**
     * Returns the full URL, or null when the setting isn't EDGE_PROGRESSIVE and the XCO_SYSTEM row
     * or its URL is missing. filename must contain a dot, as substring throws otherwise.
     */
    public static String buildStreamURL(String myStreamSnippet, String filename, String frequencySuffixArg, String tag)
    {
    	// With HLS, the suffix joins the file name before substitution. Without HLS, it is added
    	// just before the extension.
    	boolean hls = AndroidVersion.useHLS();

    	String temp[] = new String[2];
        temp[0] = filename.substring(0, filename.lastIndexOf(".")); 
        // Example with file tour.mov and suffix 800: under HLS temp[0] becomes tour_800 here and
        // no suffix is added later; without HLS temp[0] stays tour and each branch below inserts
        // the suffix.
        if (hls)
        {
        	if (frequencySuffixArg != null)
        		temp[0] = temp[0] + "_" + frequencySuffixArg;
        }
        Log.i(TAG, "Filename:" + temp[0]);
        temp[1] = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
        // In the fixed-host form the extension becomes .mp4 whenever a suffix is given: snippet s,
        // file tour.mov and suffix 800 give s/tour_800.mp4 after the host, and with no suffix
        // s/tour.mov.
        String videoURL = null;
        
      //If the option is set to download in regular mode the storage differs so will the video URL's.
        if(AppConstants.movieDownloadDefinition == AppConstants.EDGE_PROGRESSIVE)
            videoURL = "http://media.example/" + myStreamSnippet + "/" + temp[0] + ((frequencySuffixArg != null) ? ((hls ? "" : "_" + frequencySuffixArg) + ".mp4") : ("." + temp[1]));
        else
        {
            //Get the URL from the database.
            DictionaryEntry[][] xcoSystem = DatabaseHelper.get ("SELECT MediaOnDemandServerURL " +
                                                                "FROM   XCO_SYSTEM " +
                                                                "WHERE  SystemId = 1");
            // A missing row leaves this null, and the method then returns null.
            String mediaOnDemandServerURL = null;
            if(null != xcoSystem)
              if(xcoSystem.length > 0)
                 mediaOnDemandServerURL = xcoSystem[0][0].value.toString();
            if(null != mediaOnDemandServerURL)
            {
                // Without %e the template is split at its last dot and the part from the dot on is
                // kept as a fixed extension. Example: a template ending in /%p/%f.mp4 splits into
                // a front part ending in /%p/%f and .mp4; with snippet s, file tour and non-HLS
                // suffix 800 it ends in /s/tour_800.mp4. The suffix is appended after the whole
                // front part, which sits right after the file name only when %f ends that part.
                if(mediaOnDemandServerURL.indexOf("%e") == -1)
                {
                    String MODVideoURLOnly = mediaOnDemandServerURL.substring(0, mediaOnDemandServerURL.lastIndexOf('.'));
                    String MODVideoURLExtOnly = mediaOnDemandServerURL.substring(mediaOnDemandServerURL.lastIndexOf('.'), mediaOnDemandServerURL.length());
                    //myStreamSnippet will be the new path if it exists.
                    MODVideoURLOnly = Tools.Replace(MODVideoURLOnly, myStreamSnippet, "%p");
                    MODVideoURLOnly = Tools.Replace(MODVideoURLOnly, temp[0], "%f");
                    if (!hls && frequencySuffixArg != null)
                	    MODVideoURLOnly = MODVideoURLOnly + "_" + frequencySuffixArg;
                    videoURL = MODVideoURLOnly + MODVideoURLExtOnly;
                    Log.i(TAG, "VideoURL1:" + videoURL);
                }
                else
                {
                    // With %e present the template is used whole; the suffix joins the file name
                    // before it fills %f, so its place does not depend on where %f sits, and %e
                    // takes the movie's own extension, such as mov.
                    String MODVideoURLOnly = mediaOnDemandServerURL;
                    //myStreamSnippet will be the new path if it exists.
                    MODVideoURLOnly = Tools.Replace(MODVideoURLOnly, myStreamSnippet, "%p");
                    String fileNameOnly = temp[0];
                    if (!hls && frequencySuffixArg != null)
                	    fileNameOnly = fileNameOnly + "_" + frequencySuffixArg;
                    MODVideoURLOnly = Tools.Replace(MODVideoURLOnly, fileNameOnly, "%f");
                    videoURL = Tools.Replace(MODVideoURLOnly, temp[1], "%e");
                    Log.i(TAG, "VideoURL2:" + videoURL);
                }
            }
        }
        
        return videoURL;
    }
    
}
