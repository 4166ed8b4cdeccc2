/*
 * Shows the gallery's images full screen, one at a time, in a ViewAnimator with fade transitions.
 * The start index, an autoplay flag and a per-image delay come from the launching intent's extras.
 * A horizontal swipe steps through the shared PhotoGallery.photoGalleryImages list, and a tap
 * shows a top counter popup and a bottom control popup with play or pause, done, and share
 * actions. While playing, a java.util.Timer posts ticks to the UI thread through runOnUiThread,
 * and Timer_Tick advances the index until it passes the last image, then finishes. Each move adds
 * the new page, shows it and removes the old one, so the animator holds one page, and
 * PhotoGalleryView then recycles older bitmaps.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CImage;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.ImageTools;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoGallerySlideShow extends Activity { 
	private static final String TAG = PhotoGallerySlideShow.class.getSimpleName();
	/**
	 * Position in PhotoGallery.photoGalleryImages of the page on screen; Timer_Tick can push it to
	 * size() just before finishing.
	 */
	private int imageIndex;
	private ViewAnimator vAnimator;
	private CImage img; 
	/**
	 * A value of 1 starts playback at the end of onCreate.
	 */
	private int startSlideShow;
	private PopupWindow topPopup;
	private PopupWindow bottomPopup;
	/**
	 * A cancelled Timer cannot schedule again, which is why slideShow replaces it rather than
	 * reusing it.
	 */
	private Timer timer = new Timer();
	/**
	 * True while timer-driven playback runs; it picks the play or pause icons and blocks the share
	 * popup.
	 */
	public boolean isSlideShow = false; 
	private Bitmap myBitmap;
	/**
	 * X positions of the last ACTION_DOWN and ACTION_UP; their difference picks the swipe
	 * direction.
	 */
	private int downX, moveX;
	private PopupWindow mPopupWindow;
	private RelativeLayout.LayoutParams params; 
	/**
	 * Zero means the intent gave no delay, so the app setting is used.
	 */
	private int delayBetweenImagesInMS = 0;

	@Override
	public void onCreate(Bundle savedInstanceState){ 
		try{ 
				super.onCreate(savedInstanceState);
				
				//Make the activity full screen
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}catch(Exception et)
		{
			
			// Setup failure ends the whole process, not just this activity.
			System.exit(0);
		}
		
		imageIndex = getIntent().getExtras().getInt("imageIndex"); 
		
		startSlideShow = getIntent().getExtras().getInt("startSlideShow");
		
		/*
		Check if the call to PhotoGallerySlideShow has delay between images set
		If it is set use it. Otherwise use the setting from app configuration
		*/
		delayBetweenImagesInMS = getIntent().getExtras().getInt("delayBetweenImagesInMS");
		if (delayBetweenImagesInMS == 0){
			// The setting is in seconds, so "5" becomes 5000 ms; a non-numeric value makes
			// parseInt throw NumberFormatException.
			delayBetweenImagesInMS =  1000 * Integer.parseInt(CApplicationData.getInstance().appSettings.getSlideshowDelay());			
		}
		
		// Must run before setContentView below, since window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
         vAnimator = new ViewAnimator(this);
         vAnimator.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
         vAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out)); 
         
         // Initialise the recycle list
         PhotoGalleryView.initializeRecyleList();
         // Clears every page's inAnimator flag; getView sets it again for each page it builds.
         for (int i = 0; i < PhotoGallery.photoGalleryImages.size(); i++) {

 			PhotoGallery.photoGalleryImages.get(i).inAnimator = false;

 		}
		try{
			 // With a single child, showNext wraps back to child 0, so the starting page is
			 // displayed.
			 vAnimator.addView(PhotoGallery.photoGalleryImages.get(imageIndex).getView(this), 0, new LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		     vAnimator.showNext();
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
			 System.exit(0);
		 }
         setContentView(vAnimator); 
         
         vAnimator.setOnTouchListener(new OnTouchListener() { 
			         	@Override
			 			public boolean onTouch(View v, MotionEvent event) { 
					         	// Only DOWN and UP are used; MOVE events are ignored, so one
					         	// gesture is judged by its two end points.
					         	if(event.getAction() == MotionEvent.ACTION_DOWN){
					         		downX = (int)(event.getX()); 
					         	}
					         	if(event.getAction() == MotionEvent.ACTION_UP){
					         		moveX = (int) event.getX(); 
					         		if(topPopup != null){
										topPopup.dismiss();
									}
									if(bottomPopup != null){
										bottomPopup.dismiss();
									}   
					         		 // A finger moving left (down at 300, up at 120, difference
					         		 // 180) goes to the next image, but only if one exists.
					         		 if((downX - moveX > 0) && (imageIndex < PhotoGallery.photoGalleryImages.size()-1)){
					         			 imageIndex = imageIndex + 1; 
					         			Log.e(TAG,"Show next"); 
					         			// The index was just incremented, so it is at least 1 and
					         			// the new page goes in after the current one.
					         			vAnimator.addView(PhotoGallery.photoGalleryImages.get(imageIndex).getView(PhotoGallerySlideShow.this), imageIndex == 0 ? 0 : 1, new LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					        			vAnimator.showNext();
					        			// After showNext moves to the new page, removing child 0
					        			// drops the old page so only one page stays in the
					        			// animator.
					        			vAnimator.removeViewAt(0); 
					        			// The two newest image views are kept, so the pages on
					        			// screen keep their bitmaps.
					        			PhotoGalleryView.recyclePreviousImageViews();
					         		 }
					         		 else if((downX - moveX < 0) && (imageIndex >= 1)){										
										imageIndex = imageIndex - 1; 
										
					        			vAnimator.addView(PhotoGallery.photoGalleryImages.get(imageIndex).getView(PhotoGallerySlideShow.this), 1, new LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); 
					        			vAnimator.showNext();
					        			vAnimator.removeViewAt(0);
					        			PhotoGalleryView.recyclePreviousImageViews();
					        			// The caption expanded state is shared by all pages and
					        			// may have changed since this page was built.
					        			PhotoGallery.photoGalleryImages.get(imageIndex).refreshCaptionPanelVisibility();
					        			
					        			
					         		 }
					         		 else{   										
											// Reached on a tap with equal X values, or on a swipe
											// past either end of the list.
											toppopup();
											bottompopup();
					         		 }
					         		Log.e(TAG,"ImageIndex:"+imageIndex);
					        	}
					         	// Consuming ACTION_DOWN is what makes the view receive the
					         	// matching ACTION_UP.
					         	return true;
				        }        
	         });
	       
	    	   if(startSlideShow == 1){
				 slideShow();
			   }
	}
	
	/**
	 * Builds a fresh 40-pixel, non-focusable strip at the top showing the image number; each call
	 * replaces the topPopup reference.
	 */
	private void  toppopup() {
		LayoutInflater topinflater = getLayoutInflater();
		View topView = topinflater.inflate(R.layout.gallerytoppopup,
		               (ViewGroup) findViewById(R.id.topparent));
		topPopup = new PopupWindow(topView, ScreenDims.DEVICE_DISPLAY_WIDTH, 40, false);
		topPopup.setAnimationStyle(android.R.style.Animation_Dialog);
		
		topPopup.showAtLocation(topView, Gravity.TOP, 0, 0);
		TextView imgNo = (TextView)topView.findViewById(R.id.imgNo);
		String no;
		// Counter is 1-based: index 2 of 5 reads "3 of 5", also while the slideshow runs.
		if(isSlideShow && imageIndex != 0){
			no=  (imageIndex+1) + " of " + PhotoGallery.photoGalleryImages.size();
		}else{
			no=  (imageIndex+1)+ " of " + PhotoGallery.photoGalleryImages.size();
		}
		imgNo.setText(no);
	}
	
	
	
	/**
	 * Builds the bottom control strip; its icons and handlers depend on isSlideShow at the moment
	 * it is created.
	 */
	private void  bottompopup() {
		LayoutInflater inflater = getLayoutInflater();
        View mView = inflater.inflate(R.layout.gallerybottompopup,
                       (ViewGroup) findViewById(R.id.parentpopup));
		bottomPopup = new PopupWindow(mView, ScreenDims.DEVICE_DISPLAY_WIDTH, 40, false);
		bottomPopup.setAnimationStyle(android.R.style.Animation_Dialog);
		bottomPopup.showAtLocation(mView, Gravity.BOTTOM, 0, 0); 
		
		Button btnPlay = (Button) mView.findViewById(R.id.btnPlay); 
		Button btnDone = (Button) mView.findViewById(R.id.btnDone);
		Button btnEmail = (Button) mView.findViewById(R.id.btnGoEmail);
		
		
		
		//While the slideshow is playing the play button shows pause
		if(isSlideShow){
			btnPlay.setBackgroundResource(R.drawable.pause_gallery);
			btnEmail.setBackgroundResource(R.drawable.next_arrow);
		}
		else{
			btnPlay.setBackgroundResource(R.drawable.rightarrow);
			btnEmail.setBackgroundResource(R.drawable.next_arrow1);
		}
		//This adds margin for done button
		
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 0, 0, 0);
		btnDone.setLayoutParams(params);
		
		//This aligns play button to the center of the view
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 24);
		// The play button's left margin is half the screen width, so on a 480-pixel screen it
		// starts at 240.
		params.setMargins(ScreenDims.DEVICE_DISPLAY_WIDTH/2, 5, 0, 0);
		btnPlay.setLayoutParams(params);
		
		
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,29);
		// The share button sits 60 pixels from the right edge, so on a 480-pixel screen its left
		// margin is 420.
		params.setMargins(ScreenDims.DEVICE_DISPLAY_WIDTH - 60, 0, 0, 0);
		btnEmail.setLayoutParams(params);  
		
		btnPlay.setOnClickListener(new OnClickListener() {
		         public void onClick(View v) {
					  // Pausing only cancels the timer and swaps icons; the strip stays up until
					  // the next touch dismisses it.
					  if(isSlideShow){
						  timer.cancel();
						  btnPlay.setBackgroundResource(R.drawable.rightarrow);
						  btnEmail.setBackgroundResource(R.drawable.next_arrow1);
						  isSlideShow = false;
					  }else{
						  slideShow();
					  }
		         }
		});
		
		btnDone.setOnClickListener(new OnClickListener() {
	         public void onClick(View v) {
	        	 if(topPopup != null){
					topPopup.dismiss();
				}
				if(bottomPopup != null){
					bottomPopup.dismiss();
				}  
				// Cancelling the timer first stops a pending tick from touching views after
				// finish.
				timer.cancel();
				vAnimator.removeAllViews();
	        	finish();
	         }
		});
		
		  btnEmail.setOnClickListener(new OnClickListener() {
			  
	         public void onClick(View v) {
	        	 // Share is offered only while paused.
	        	 if(!isSlideShow){
	        		 showpopup();
	        	 }
	         }
		});
		  
	}
	
	/**
	 * Opens a focusable 190-pixel panel with email, save-to-gallery and cancel actions for the
	 * current image.
	 */
	private void showpopup() {
	   	
       LayoutInflater inflater = getLayoutInflater();
       View mView = inflater.inflate(R.layout.emailphotopopup,
                      (ViewGroup) findViewById(R.id.photoContainerpopup));
       mPopupWindow = new PopupWindow(mView, ScreenDims.DEVICE_DISPLAY_WIDTH, 190, true);

       mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
       mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 10, 0);

       Button emailPhotoBtn = (Button) mView.findViewById(R.id.emailPhotoBtn); 
       Button addtocameraBtn = (Button) mView.findViewById(R.id.addToCameraRollBtn);
       Button cancelBtn = (Button) mView.findViewById(R.id.cancelBtn);

    
       emailPhotoBtn.setOnClickListener(new OnClickListener() { 

    	      public void onClick(View v) {
    	    	     
			    	   	 mPopupWindow.dismiss();
			    	  
			    	   	 CApplicationData.getInstance();
  			    	   	 // The previous shared bitmap is released before a new one is decoded, and
  			    	   	 // the returned value replaces the field.
  			    	   	 myBitmap = ImageTools.recycle(myBitmap);
			    	   	 Drawable d = null;  
			    	   	    	// When the index is at or past the end of the list, the last image
			    	   	    	// is used instead.
			    	   	    	if(imageIndex >= PhotoGallery.photoGalleryImages.size())
			    	   	    		d = BitmapDrawable.createFromPath(PhotoGallery.photoGalleryImages.get(PhotoGallery.photoGalleryImages.size()-1).imagePath);  
			    	   	    	else
			    	   	    		d = BitmapDrawable.createFromPath(PhotoGallery.photoGalleryImages.get(imageIndex).imagePath);  
			    	   	    	
			    	   	 Intent int_email = new Intent(Intent.ACTION_SEND);
			    	   	 int_email.setType("image/*");
			    	   	 int_email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	   	 int_email.putExtra(android.content.Intent.EXTRA_SUBJECT, PhotoGallery.mailTitle);
			    	   	 myBitmap = ((BitmapDrawable)d).getBitmap();
			    	   	  
			    	   	 // Writes the bitmap to the media store titled "PhotoGallery"; the
			    	   	 // returned content URI is attached only when it is non-null.
			    	   	 String insertedImage = MediaStore.Images.Media.insertImage(getContentResolver(), myBitmap, "PhotoGallery", null);
			    	   	 if (insertedImage != null)
			    	   		 int_email.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(insertedImage));
			    	   	 List<ResolveInfo> list=getPackageManager().queryIntentActivities(int_email, PackageManager.MATCH_DEFAULT_ONLY);
			    	   	 // When an index other than -1 comes back, the intent is pinned to that
			    	   	 // activity; otherwise the system resolves ACTION_SEND itself.
			    	   	 int index = Base.getMailIntentIndex(list);
			    	   	 if(index != -1){
			    	   		ResolveInfo ri = list.get(index);
					   	 	int_email.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
			    	   	 }
			    	   	 startActivity(int_email);
			    	   	overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
 
    	      }
      });
    
       
       addtocameraBtn.setOnClickListener(new OnClickListener() { 
    	      public void onClick(View v) {
    	    	    
    	    	   	 mPopupWindow.dismiss();
    	    	  
    	    	   	
    	    	   	// Same release-then-decode step as the email action, but the image is saved
    	    	   	// with no title or description.
    	    	   	myBitmap = ImageTools.recycle(myBitmap);

    	    	   	Drawable img = null;
    	    	   	if(imageIndex >= PhotoGallery.photoGalleryImages.size())
	    	   	    		img = BitmapDrawable.createFromPath(PhotoGallery.photoGalleryImages.get(PhotoGallery.photoGalleryImages.size()-1).imagePath);  
	    	   	    	else
	    	   	    		img = BitmapDrawable.createFromPath(PhotoGallery.photoGalleryImages.get(imageIndex).imagePath);
    	    	   	
    	    	  
			    	   	 myBitmap = ((BitmapDrawable)img).getBitmap();
	    	    
			    	   	 MediaStore.Images.Media.insertImage(getContentResolver(), myBitmap, null, null);
    	      }
      });

       cancelBtn.setOnClickListener(new OnClickListener() {
    	      public void onClick(View v) {
    	    	  
    	    	   	  mPopupWindow.dismiss();
    	    	   	 
    	    }
       });
		
	}
	
	
	
	/**
	 * Starts or restarts playback: it hides both popups, then swaps in a new Timer, since the old
	 * one may already be cancelled.
	 */
	private void slideShow() {
		
		isSlideShow = true;
		if(topPopup != null){
			topPopup.dismiss();
		}
		if(bottomPopup != null){
			bottomPopup.dismiss();
		}  
		timer.cancel();
		timer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			//hand each tick over to the UI thread
			public void run() {
				TimerMethod();
			}
		};

		// The first run is immediate; with a 5000 ms delay, ticks come at 0, 5000 and 10000 ms.
		timer.schedule(doAsynchronousTask, 0, delayBetweenImagesInMS);
		
	}
	
	
	/**
	 * TimerTask.run executes on the timer's own thread, so view work is handed to the UI thread.
	 */
	private void TimerMethod()
	{ 
	    runOnUiThread(Timer_Tick);
	}
	/**
	 * Set false by the first tick and never reset, so only the activity's first playback keeps its
	 * starting image for a full period.
	 */
	private boolean skipShowingFirst = true;
	
	// Advances the slideshow by one image; runs on the UI thread
	private Runnable Timer_Tick = new Runnable() {
	    public void run() {
	    	if(skipShowingFirst){
	    		skipShowingFirst = false;
	    	}else{
	    		imageIndex = imageIndex + 1;
	        	// With five images, index 4 becomes 5, which is not less than 5, so playback stops
	        	// and the activity closes.
	        	if(imageIndex >= PhotoGallery.photoGalleryImages.size()){
					 timer.cancel();
					 isSlideShow = false;
					 vAnimator.removeAllViews();
					 finish();
				}
				else{ 
					 if(topPopup != null){
							topPopup.dismiss();
					   }
					 if(bottomPopup != null){
							bottomPopup.dismiss();
					   }
					 // Same add, show, remove and recycle sequence as a left swipe.
					 vAnimator.addView(PhotoGallery.photoGalleryImages.get(imageIndex).getView(PhotoGallerySlideShow.this), imageIndex == 0 ? 0 : 1, new LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));  
					 vAnimator.showNext();
					 vAnimator.removeViewAt(0);  
					 PhotoGalleryView.recyclePreviousImageViews();
					 
			    	 // Requests a collection pass after each slide, since every page decodes a
			    	 // full bitmap from disk.
			    	 System.gc();
				} 
	    	}
	    }
	};

	@Override
	public void onDestroy(){
		// Recycles every tracked bitmap, and cancelling the timer keeps queued ticks from reaching
		// a destroyed activity.
		PhotoGalleryView.recycleAllImageViews();
		timer.cancel();
		super.onDestroy();
	}
}
