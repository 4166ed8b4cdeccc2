/*
 * Uploads each selected capture in turn, in up to three steps per capture: the movie file, then an
 * image, then a post of the capture's details. executeNextUpload starts the step named by
 * uploadType for the capture at captureIndex. onSynchDone is called back when a step ends; it
 * advances that state and starts the next step. A status dialog names the running record and step,
 * and each file upload gets its own bottom progress popup. The listener gets 2 when every capture
 * is done, or 0 with a description on the first failure.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.common.OnSynchDoneListener;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.live.LivePhotoServices;
import com.welvelia.business.objects.CLivePhotoMovieCapture;
import com.welvelia.dataaccess.db.row.LivePhotoMovieCaptureRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.edgellccres.R;
import com.welvelia.net.FileUploadAsynchTask;

import java.io.File;
import java.util.Vector;

public class CortinaCamUpload implements OnSynchDoneListener
{
   private static final String TAG = CortinaCamUpload.class.getSimpleName();

   /**
    * These values must stay consecutive and in this order, because steps advance by incrementing
    * uploadType and a capture is finished once uploadType exceeds UPLOAD_INFO.
    */
   private static final int UPLOAD_MOVIE = 0;
   private static final int UPLOAD_PHOTO = 1;
   private static final int UPLOAD_INFO  = 2;
   
   private Vector<CLivePhotoMovieCapture> captureList;
   private CLivePhotoMovieCapture capture;
   /**
    * captureIndex selects the capture and uploadType the step within it; uploadCaptures resets
    * both, and only executeNextUpload and onSynchDone advance them.
    */
   private int captureIndex = 0;
   private int uploadType = UPLOAD_MOVIE;
   private LivePhotoMovieCaptureRow captureRow;
   private FileUploadAsynchTask uploadServices;
   private String uploadServerURL;

   private String myTitle;
   private Activity myActivity;
   private AlertDialog.Builder statusDialog;
   private AlertDialog statusAlert;
   private OnSynchDoneListener listener;
   private long myMenuItemID;
   private long organizationID;

   private PopupWindow bottomPopup;
   private ProgressBar progressBar;
   private TextView progressSubtitle;
   private RelativeLayout.LayoutParams params;
   private TextView progressTitle;

   public CortinaCamUpload(OnSynchDoneListener listener, Activity myActivity, String myTitle, long myMenuItemID, long organizationID)
   {
      this.listener = listener;
      this.myTitle  = myTitle;
      this.captureRow  = new LivePhotoMovieCaptureRow();
      this.myActivity = myActivity;
      this.myMenuItemID = myMenuItemID;
      this.organizationID = organizationID;
      uploadServerURL = assembleUploadURL(this.organizationID);
   }
   
   /*****************************************************************************
    * Upload all the files that need to be uploaded
    ****************************************************************************/
   public void uploadCaptures ()
   {
      // Restart from the first step of the first capture; the selected list must hold at least one
      // capture, since executeNextUpload reads the element at captureIndex directly.
      captureList = captureRow.getSelectedCaptures();
      captureIndex = 0;
      uploadType = UPLOAD_MOVIE;

      // The dialog must exist before executeNextUpload runs, because each step writes its message
      // into statusAlert.
      showUploadStatusDialog(myTitle, " ");
      executeNextUpload();
   }
   
   /*****************************************************************************
    * Execute one of the uploads.
    ****************************************************************************/
   private void executeNextUpload()
   {
      String  headerMessage, 
              contentType,
              typeString;

      capture = captureList.elementAt(captureIndex);

      // For example, with three captures and captureIndex 1 the header is "Record 2 of 3" plus a
      // newline; a single capture gets no header.
      if (captureList.size() > 1) headerMessage = "Record " + (captureIndex + 1) + " of " + captureList.size() + "\n";
      else headerMessage = "";

      switch (uploadType)
      {
         case UPLOAD_MOVIE:
            // A capture that is not a movie skips this step: uploadType moves to UPLOAD_PHOTO and,
            // with no break on this path, control falls through into the photo case below.
            if (capture.isMovie == false)
            {
               uploadType++;
            }
            else
            {
               contentType    = "video/mp4";
               typeString     = myActivity.getResources().getString(R.string.strCortinaCamUploadingVideo);
               statusAlert.setMessage(headerMessage + typeString);
               // Passing this as the listener makes the task report back through onSynchDone,
               // which dismisses this step's popup and starts the next step.
               uploadServices = new FileUploadAsynchTask(this, capture.photoOrMoviePath, uploadServerURL, contentType);
               buildProgressBar();
               uploadServices.setProgressViews(progressBar, progressTitle, progressSubtitle);
               uploadServices.execute();
               break;
            }
         
         case UPLOAD_PHOTO:
            contentType    = "image/jpeg";
            typeString     = myActivity.getResources().getString(R.string.strCortinaCamUploadingPhoto);
            statusAlert.setMessage(headerMessage + typeString);
            // For a movie the image step sends its thumbnail; for a still photo it sends the photo
            // file itself.
            uploadServices = new FileUploadAsynchTask(this, capture.isMovie ? capture.thumbnailImagePath:capture.photoOrMoviePath, uploadServerURL, contentType);
            buildProgressBar();
            uploadServices.setProgressViews(progressBar, progressTitle, progressSubtitle);
            uploadServices.execute();
            break;

         case UPLOAD_INFO:
            typeString     = myActivity.getResources().getString(R.string.strCortinaCamUploadingInfo);
            statusAlert.setMessage(headerMessage + typeString);
            LivePhotoServices livePhoto = new LivePhotoServices();
            // The details post runs synchronously and sends only the file's base name; on success
            // onSynchDone is called directly with 2, so it advances just as a finished file task
            // would.
            if (livePhoto.postLivePhoto(myActivity, new File(capture.photoOrMoviePath).getName(), 
                                                                        capture.comments, 
                                                                        capture.userValueString, 
                                                                        capture.category, 
                                                                        null, 
                                                                        myMenuItemID, 
                                                                        capture.savedDateTime) == false)
            {
               statusAlert.dismiss();
               listener.onSynchDone(0, "Failure posting information");
            }
            else this.onSynchDone(2, null);   
            break;
      }
   }

   // result: 0 = failure, 1 and 2 = step done
   @Override
   public void onSynchDone(int result, String description)
   {
      // Trace for one movie capture: the movie uploads and calls back with 1, so uploadType
      // becomes 1 and the thumbnail uploads. Its callback makes uploadType 2 and the details are
      // posted. onSynchDone(2) then makes it 3, past UPLOAD_INFO, so the capture is marked
      // uploaded, and captureIndex 1 reaches the list size of 1, ending the run.
      switch (result)
      {
         // A failure ends the whole run: later captures are not tried and the current one is not
         // marked uploaded.
         case 0:
            bottomPopup.dismiss();
            statusAlert.dismiss();
            listener.onSynchDone(0, description);
            break;
         case 1:
         case 2:
            uploadType++;
            bottomPopup.dismiss();
            if (uploadType > UPLOAD_INFO)
            {
               uploadType = UPLOAD_MOVIE;
               captureRow.setUploaded(capture.livePhotoMovieCaptureID);
               // A capture is marked uploaded through captureRow only after all its steps succeed;
               // captureIndex is incremented before the bound check.
               if (++captureIndex >= captureList.size())
               {
                  statusAlert.dismiss();
                  bottomPopup.dismiss();
                  listener.onSynchDone(2, null);
                  break;
               }
            }
            executeNextUpload();
            break;
      }
   }

   /*******************************************************************************
    * Show alert dialog status while connecting to Cortina.
    ******************************************************************************/
   private void showUploadStatusDialog (String title, String message)
   {
      // A builder left from an earlier call means an earlier alert exists, so that alert is closed
      // before it is replaced.
      if (statusDialog != null) statusAlert.dismiss();
      statusDialog  = new AlertDialog.Builder(myActivity);
      statusDialog.setIcon(R.drawable.android_app_icon);
      statusDialog.setTitle(title);
      statusDialog.setMessage(message);
      statusAlert = statusDialog.create();
      statusAlert.show();
   }

   private void buildProgressBar ()
   {
      // inflate the progress popup layout
      LayoutInflater inflater = myActivity.getLayoutInflater();
      // Each call inflates a fresh view and makes a new popup, so bottomPopup always refers to the
      // newest one, and that is the one onSynchDone dismisses.
      View mView = inflater.inflate(R.layout.parsing_progress_popup,(ViewGroup) myActivity.findViewById(R.id.parsingPopup));

      // show the progress popup at the bottom of the screen
      bottomPopup = new PopupWindow(mView, ScreenDims.DEVICE_DISPLAY_WIDTH, 75, true);
      bottomPopup.setAnimationStyle(android.R.style.Animation_Dialog);
      // The popup is focusable, spans the full display width at 75 pixels high, and sits at the
      // bottom of the screen.
      bottomPopup.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

      RelativeLayout progressBarLayout = (RelativeLayout) mView.findViewById(R.id.progressMain);
      progressBarLayout.setBackgroundColor(Color.argb(190, 0, 0, 0));
      
      progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
      params      = new RelativeLayout.LayoutParams(250, 10);
      // The 250-pixel bar is centred by its left margin: on a 720-pixel display that is (720 -
      // 250) / 2 = 235. The top margins place the title at 15, the bar at 40 and the subtitle at
      // 55.
      params.setMargins((ScreenDims.DEVICE_DISPLAY_WIDTH - 250)/2, 40, 0, 0);
      progressBar.setLayoutParams(params);
      progressBar.setProgress(0);

      progressTitle = (TextView) mView.findViewById(R.id.titleText);
      progressTitle.setGravity(Gravity.CENTER_HORIZONTAL);
      progressTitle.setTextSize(16);
      progressTitle.setTextColor(Color.WHITE);
      params   = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, 15, 0, 0);
      progressTitle.setLayoutParams(params);

      progressSubtitle = (TextView) mView.findViewById(R.id.titleDescription);
      progressSubtitle.setGravity(Gravity.CENTER_HORIZONTAL);
      progressSubtitle.setTextSize(13);
      progressSubtitle.setTextColor(Color.WHITE);
      params   = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, 55, 0, 0);
      progressSubtitle.setLayoutParams(params);
   }
   

   /***************************************************************************************
    * Builds the upload URL for the given organization.
    **************************************************************************************/
   private String assembleUploadURL (long organizationID)
   {
      // first, check if an upload server URL is defined.
      String url;
      String uploadServerURL = XCOSystemRow.getUploadServerURL();
      // A configured upload server is used only if its value has at least five characters. For
      // organization 42 the URL is that value plus "/42/"; otherwise it is the dynamic content
      // server value plus "/ContentServices/Upload/42/".
      if ((uploadServerURL != null) && (uploadServerURL.length() >= 5))
      {
         url = uploadServerURL + "/" + organizationID + "/";
      }
      else
      {
         // otherwise fall back to the dynamic content server
         String dynamicContentServerURL = XCOSystemRow.getDynamicContentServerURL();

         url = dynamicContentServerURL + "/ContentServices/Upload/" + organizationID + "/";
      }

      return(url);
   }

}
