/*
 * Shows promo intro pages reached from a menu and provides two static launchers that start this
 * activity. executeAllActivePromos starts the promo sequence from its first page with the extra
 * buttons off, and executeOnePromo opens a single promo by ID with them on. The launchers pass
 * that choice to the new activity through the static enableMenuItemButtons flag, which they set
 * before startActivity and which initilize reads during onCreate. Both launchers tag the intent
 * with IntroPageType 8 and an optional PreviousTitle.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.intropages.PromoIntroPage;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.XCOToast;

public class PromoMenuItem extends PromoIntroPage {
	
	/**
	 * Shared by every instance and set by whichever launcher ran last, so a page opened another
	 * way sees the previous launcher's value.
	 */
	private static boolean enableMenuItemButtons = false;

	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate so the parent's setup happens first and the listeners set here
		// replace any it attached.
		initilize();  
	}
	
	public void initilize(){
		
		// When false, as on the all-promos path, the back and next buttons keep the behaviour
		// PromoIntroPage gave them.
		if (enableMenuItemButtons){			
			backbtn.setText(R.string.txtBack);
			backbtn.setBackgroundResource(R.drawable.backbtnsmall);
			// The title is narrowed by 120 from the display width, e.g. a 480-wide screen gives a
			// 360-wide title.
			Title.setWidth(ScreenDims.DEVICE_DISPLAY_WIDTH - 120);
			// A single promo has nowhere to go next, so next and back both just close the page
			// with the same slide.
			nextbtn.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v){
		        	finish();
		        	overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1); 	
		        }
			});
			backbtn.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v){
		        	finish();
		            overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1); 
		        }
			});
		}		
	}
	
	/**
	 * Returns true only when initPromoTargetSeq reports at least one promo; otherwise it shows a
	 * no-content toast and starts nothing.
	 */
	public static boolean executeAllActivePromos(Activity currentActivity, final CGPMenuItem p_eachProgramMenuItem, final String p_thisPageTitle){
    	boolean l_returnValue = false;
    	if (IntroPageNavigationManager.initPromoTargetSeq() > 0){
    		// Resets the shared index so the sequence starts at its first page rather than where a
    		// previous run stopped.
    		IntroPageNavigationManager.currentPageIndex = 0;
    		// Must be set before startActivity, because the new activity reads it in its onCreate.
    		PromoMenuItem.enableMenuItemButtons = false;
	        Intent promo_intent = new Intent(currentActivity, PromoMenuItem.class);
	        promo_intent.putExtra("IntroPageType", 8);	        
	        if (p_thisPageTitle != null) promo_intent.putExtra("PreviousTitle", p_thisPageTitle);
	        currentActivity.startActivity(promo_intent);
	        currentActivity.overridePendingTransition(R.anim.slide_left,R.anim.slide_right);
	        l_returnValue = true;
    	}
    	else 
    	{
    		// Passes 0 as the third argument of XCOToast.show.
    		XCOToast.show(currentActivity, currentActivity.getResources().getString(R.string.strNoContent), 0);
    	}
    	return l_returnValue;
    }
	
	/**
	 * Always returns true; the ID is passed through without checking that the page exists.
	 */
	public static boolean executeOnePromo(Activity currentActivity, final long p_introPageID, final String p_thisPageTitle, boolean executeAnimationsSlideLeftRight){
        Intent promo_intent = new Intent(currentActivity, PromoMenuItem.class);
        PromoMenuItem.enableMenuItemButtons = true;
        promo_intent.putExtra("IntroPageType", 8);	        
        promo_intent.putExtra("IntroPageID", p_introPageID);
        if (p_thisPageTitle != null) promo_intent.putExtra("PreviousTitle", p_thisPageTitle);
        currentActivity.startActivity(promo_intent);
        // The slide is optional so callers can start the page without the left/right animation.
        if (executeAnimationsSlideLeftRight) currentActivity.overridePendingTransition(R.anim.slide_left,R.anim.slide_right);
        return true;
	}
}
