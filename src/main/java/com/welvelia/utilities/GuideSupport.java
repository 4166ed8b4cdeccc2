/*
 * Looks up guide data in the local database and turns it into things the UI shows: a guide's HTML
 * page ID, a button drawable chosen by which media the guide has, and a background drawable sized
 * to fit the screen. Each database method runs one query through DatabaseHelper.get and reads only
 * the first column of the first row. The two background overloads share the same decode-and-scale
 * steps and differ only in how they find the image file: one reads a stored path from CM_IMAGE,
 * the other asks DLImage for a path by file name. Both return null when no path is found or the
 * file can't be decoded.
 */
package com.welvelia.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.dataaccess.db.row.PhotoGalleryImageRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;

public class GuideSupport 
{
    //=====================================================================  
    public static long getHTMLPageID(long myGuideID)
    {
        // Stays 0 when the query returns null or no rows, so callers get 0 for an unknown guide.
        long              myHTMLPageID         = 0;
        DictionaryEntry[][] dtHTMLPageID       = DatabaseHelper.get ("select HTMLPageID " +
                                                                     "from CM_GUIDE where GuideID=" + myGuideID);
        if (dtHTMLPageID != null)
          if (dtHTMLPageID.length > 0)
            myHTMLPageID                    = Long.parseLong (dtHTMLPageID[0][0].value.toString());
        
        return myHTMLPageID;
        
    }
    
    //=====================================================================  
    public static int getGuideDrawableImageId (long myGuideID)
    {
      // A guide ID of 0 skips every query and returns 0, which is no drawable resource.
      int myDrawableID = 0;
      if (myGuideID != 0)
      {
          // Bit flags: 1 for at least one movie, 2 for at least one audio, 4 for photo gallery
          // images, so each combination maps to one number from 0 to 7.
          int config                     = 0;
        
            //check for movies
            DictionaryEntry[][] dtGuideMovie = DatabaseHelper.get("Select MovieID " +
                		                                            "from CM_GUIDE_CM_MOVIE " +
                		                                            "Where GuideID =" + myGuideID);
            if (dtGuideMovie != null)
              if (dtGuideMovie.length > 0)
                config += 1;
            //check for audio
            DictionaryEntry[][] dtGuideAudio = DatabaseHelper.get("Select AudioID " +
                		                                            "from CM_GUIDE_CM_AUDIO " +
                		                                            "Where GuideID =" + myGuideID);
            if (dtGuideAudio != null)
              if (dtGuideAudio.length > 0)
                config += 2;
            //check for photogallery
            if (PhotoGalleryImageRow.areTherePhotoGalleryImagesForThisGuide(myGuideID))
              config += 4;
              
            
            // Example: a guide with movies and a photo gallery but no audio gives 1 + 4 = 5, the
            // movie-and-gallery button. Movie plus audio (3) and all three (7) share one button,
            // and 0 (no media) reaches the plain guide button through default.
            switch (config)
            {
              case 4:
                myDrawableID = R.drawable.button_guide_photogallery;
                break;
              case 5:
                myDrawableID = R.drawable.button_guide_movie_photogallery;
                break;
              case 6:
                myDrawableID = R.drawable.button_guide_audio_photogallery;
                break;
              case 1:
                myDrawableID = R.drawable.button_guide_movie;
                break;
              case 2:
                myDrawableID = R.drawable.button_guide_audio;
                break;
              case 3:
              case 7:
                myDrawableID = R.drawable.button_guide_all;
                break;
              default:
                myDrawableID = R.drawable.button_guide;
                break;
            }     
      }
      return myDrawableID;
    }
    
    //=====================================================================  
    public static Drawable guideBackgroundDrawable (Bitmap myCommonBitmap,
                                                    long   myImageID)
    {
        Drawable myGuideBackgroundDrawable    = null;

        // LocalImageData is read as a file path on the device and passed straight to
        // BitmapFactory.decodeFile.
        DictionaryEntry[][] dtImage           = DatabaseHelper.get ("select LocalImageData " +
                                                                    "from CM_IMAGE " + 
                                                                    "where imageid =" + myImageID);
        if (dtImage != null)
          if ( dtImage.length > 0)
          {
         // Make Garbage collector clean up heap
            System.gc();
                                        
            String            imgPath         = dtImage[0][0].value.toString();
                                        
            // Recycling frees the passed bitmap's pixel memory before the new decode, so the
            // caller must not draw that bitmap afterwards. Assigning to the parameter below does
            // not change the caller's variable; the new bitmap reaches the caller only through the
            // returned drawable.
            if (myCommonBitmap != null)
              myCommonBitmap.recycle ();    // if something exists in it, release it
                                        
            BitmapFactory.Options options     = new BitmapFactory.Options();
                                        
            // RGB_565 stores 2 bytes per pixel instead of the 4 of the default ARGB_8888, halving
            // memory at the cost of alpha and some colour depth.
            options.inPreferredConfig         = Bitmap.Config.RGB_565;
            // decodeFile returns null when the file is missing or can't be decoded, which leaves
            // the result null.
            myCommonBitmap                    = BitmapFactory.decodeFile (imgPath, options);
                                        
            if (myCommonBitmap != null)
            {
              // Scale the image to fit the screen while keeping its aspect ratio
                float scale1, scale2;
                int ImageHeight                   = myCommonBitmap.getHeight ();
                int ImageWidth                    = myCommonBitmap.getWidth ();
                                        
                scale1                            = (float) ScreenDims.DEVICE_DISPLAY_HEIGHT / (float) ImageHeight;
                scale2                            = (float) ScreenDims.DEVICE_DISPLAY_WIDTH / (float) ImageWidth;
                                    
                // Taking the smaller ratio makes the whole image fit inside the screen. Example: a
                // 1080 x 1920 screen (width x height) and a 2000 x 1000 image give scale1 1.92 and
                // scale2 0.54, so the image becomes 1080 x 540. The int casts below drop any
                // fraction of a pixel.
                float myScale                     = scale1 > scale2 ? scale2 : scale1;
                ImageHeight                       = (int)((float) ImageHeight * myScale);
                ImageWidth                        = (int)((float) ImageWidth * myScale);
                                        
                // The true filter flag makes the resize use bilinear filtering, which smooths the
                // result.
                myCommonBitmap                    = Bitmap.createScaledBitmap (myCommonBitmap,
                                                                               ImageWidth, 
                                                                               ImageHeight, 
                                                                               true);
                myGuideBackgroundDrawable          = new BitmapDrawable (myCommonBitmap);
            }
          }

        return myGuideBackgroundDrawable;
    }

    //=====================================================================  
    public static Drawable guideBackgroundDrawable (Bitmap   myCommonBitmap,
                                                    String   myBackgroundImageFN,
                                                    Context  myContext)

    {
        Drawable    myGuideBackgroundDrawable  = null;
        DLImage     myImg                      = new DLImage (myContext);
        // A null path skips decoding entirely and returns null.
        String      myImageFilespec            = myImg.getPath (myBackgroundImageFN);
        
        if (myImageFilespec != null)
        {
         // Make Garbage collector clean up heap
            System.gc();
            
            // Same ownership rule as the other overload: the passed bitmap is recycled and the
            // caller's variable still refers to it.
            if (myCommonBitmap != null)
              myCommonBitmap.recycle ();    // if something exists in it, release it
            
            BitmapFactory.Options options   = new BitmapFactory.Options();
            options.inPreferredConfig       = Bitmap.Config.RGB_565;
            myCommonBitmap                  = BitmapFactory.decodeFile (myImageFilespec, options);
            
            if (myCommonBitmap != null)
            {
              // Scale the image to fit the screen while keeping its aspect ratio
                float scale1, scale2;
                int ImageHeight                 = myCommonBitmap.getHeight ();
                int ImageWidth                  = myCommonBitmap.getWidth ();
            
                scale1                          = (float) ScreenDims.DEVICE_DISPLAY_HEIGHT / (float) ImageHeight;
                scale2                          = (float) ScreenDims.DEVICE_DISPLAY_WIDTH / (float) ImageWidth;
            
                // Example: a 500 x 1000 image on a 1080 x 1920 screen gives scale1 1.92 and scale2
                // 2.16, so it is enlarged by 1.92 to 960 x 1920.
                float myScale                   = scale1 > scale2 ? scale2 : scale1;
                ImageHeight                     = (int)((float) ImageHeight * myScale);
                ImageWidth                      = (int)((float) ImageWidth * myScale);

                myCommonBitmap                  = Bitmap.createScaledBitmap(myCommonBitmap, 
                                                                            ImageWidth, 
                                                                            ImageHeight, 
                                                                            true);
                
                myGuideBackgroundDrawable        = new BitmapDrawable (myCommonBitmap);
              
            }
        
         }
        return myGuideBackgroundDrawable;
    }
    
}
