/*
 * Wraps one gallery image, its file path and optional caption, and inflates a full page view for
 * it with a tappable caption panel. The panel's expanded or collapsed state is a static flag
 * shared by every page, so toggling it on one page changes how later pages show. A static list
 * keeps each registered ImageView in creation order so the slideshow can recycle older bitmaps.
 * initializeRecyleList must run before any getView call for a captioned image, because only those
 * pages are added to the list.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.edgellccres.R;

import java.util.ArrayList;

public class PhotoGalleryView  
{   
	
	public BitmapDrawable bd1;
	public BitmapDrawable bd2;
	private ImageView iView;   
	public String imagePath; 
	private RelativeLayout rlCaptionPanelExpanded;
	private RelativeLayout rlCaptionPanelCollapsed;
	/**
	 * Shared by all instances, so refreshCaptionPanelVisibility on any page reads the last toggle
	 * made anywhere.
	 */
	private static boolean isCaptionPanelExpanded = true;
	public Drawable drawable_Image = null;
	public String caption=null;
	/**
	 * Ordered oldest first; the recycling loop always removes from the front.
	 */
	private static ArrayList<ImageView> imageViewRecycleList;
	public boolean inAnimator = false;
	/**
	 * Works on the panels found by this instance's most recent getView call, so getView with a
	 * caption must run first.
	 */
	public void refreshCaptionPanelVisibility() {
		if (isCaptionPanelExpanded) {
			rlCaptionPanelCollapsed.setVisibility(View.GONE);
			rlCaptionPanelExpanded.setVisibility(View.VISIBLE);
		} else {
			rlCaptionPanelExpanded.setVisibility(View.GONE);
			rlCaptionPanelCollapsed.setVisibility(View.VISIBLE);
		}
	}
	public View getView(Activity myActivity) 
	{   
		// Inflated with no parent; the caller supplies layout params when adding it.
		RelativeLayout photoGalleryPage = (RelativeLayout)myActivity.getLayoutInflater().inflate(R.layout.galleryimagepage, null); 
		inAnimator = true;
		iView = (ImageView)photoGalleryPage.findViewById(R.id.pgImage);  		
		iView.setBackgroundColor(Color.BLACK);	
				
		// The file is decoded again on every call, giving each page its own bitmap.
		iView.setImageDrawable(BitmapDrawable.createFromPath(imagePath));     
		
		rlCaptionPanelExpanded = (RelativeLayout) photoGalleryPage.findViewById(R.id.rlCaptionExpanded);
		rlCaptionPanelCollapsed = (RelativeLayout) photoGalleryPage.findViewById(R.id.rlCaptionCollapsed);
		// With no caption, both panels stay hidden and the view is not put on the recycle list.
		if (caption == null) {
			rlCaptionPanelCollapsed.setVisibility(View.GONE);
			rlCaptionPanelExpanded.setVisibility(View.GONE);
		} else {
			TextView captionV = (TextView)photoGalleryPage.findViewById(R.id.caption);  
			captionV.setText(caption);
			// A 450-character caption gets size 10, a 150-character one gets 12, and 100
			// characters or fewer keep the layout's size.
			if(caption.length() > 400){//Smaller text so long captions fit in the expanded caption panel
				captionV.setTextSize(10.0f);
			}
			else if(caption.length() > 100){
				captionV.setTextSize(12.0f);
			}
			refreshCaptionPanelVisibility();
			// Tapping either panel flips the shared flag, so pages built afterward open in the
			// same state.
			rlCaptionPanelExpanded.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isCaptionPanelExpanded = false;
					refreshCaptionPanelVisibility();
				}
			}); 
			rlCaptionPanelCollapsed.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isCaptionPanelExpanded = true;
					refreshCaptionPanelVisibility();
				}
			});
			
			addToRecycleList(iView); 
		}
	
		return photoGalleryPage;
	}
	
	/**
	 * Frees the pixel memory of this instance's current bitmap; the view must not draw it
	 * afterward.
	 */
	private void recycleImageView(){
		Drawable dw = iView.getDrawable(); 
		if(dw instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) dw;
			Bitmap b = bd.getBitmap();
		    b.recycle();
			}

	}
	
      /**
       * Replaces the list outright; views held by an earlier list are dropped without being
       * recycled.
       */
      public static void initializeRecyleList() {
		
    	imageViewRecycleList = new ArrayList<>();
		
	}
	
	private static void addToRecycleList(ImageView iv) {
		imageViewRecycleList.add(iv);
	}
	
	public static void recyclePreviousImageViews(){
		recycleImageViews(false);
	}
	
	public static void recycleAllImageViews() {
		recycleImageViews(true);
		
	}
	
	// Recycles the oldest image views; unless fullRecycle, the last two are kept
	private static void recycleImageViews(boolean fullRecycle) {
		
		// Index i stays 0, so each pass removes the oldest entry; with five entries and two kept,
		// three are recycled, and a full recycle empties the list.
		for (int i = 0, numImagesToKeep = fullRecycle ? 0 : 2 ; imageViewRecycleList.size() - numImagesToKeep > 0; ) {
			ImageView iv = imageViewRecycleList.get(i);
			Drawable dw = iv.getDrawable(); 
			if(dw instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) dw;
				Bitmap b = bd.getBitmap();
			    b.recycle();
				}
			imageViewRecycleList.remove(i);
		}
	}
	
}
