/*
 * Survey screen opened from a menu item, built on the survey intro page. onCreate reads the
 * IntroPageID extra into the inherited field before running the base setup. It then rewires both
 * buttons so that either one hides the keyboard, clears the shared survey question and closes with
 * a slide. The static execute method decides which intro page to show and starts this activity
 * with it.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.welvelia.activities.intropages.survey.SurveyIntroPage;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.dataaccess.db.row.IntroPageRow;
import com.welvelia.edgellccres.R;

public class SurveyMenuItem extends SurveyIntroPage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	long introPageID = getIntent().getExtras().getLong("IntroPageID");
    	// Set before super.onCreate, so the ID is already in place while the base class creates
    	// the page.
    	SurveyMenuItem.this.introPageID = introPageID;

       super.onCreate(savedInstanceState);
        initilize();
    }
    
    public void initilize()
    {
        // The back button is relabeled with txtOther and, like the next button, only closes the
        // survey.
        backbtn.setText(R.string.txtOther);
        nextbtn.setOnClickListener(new View.OnClickListener()			{
        	public void onClick(View v) {
        		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	   		    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	   		    // Clears the application-wide survey question before closing.
	   		    CApplicationData.getInstance().m_SurveyQuestion = null;
        		SurveyMenuItem.this.finish();
        		
    			//Slide right to left
    			SurveyMenuItem.this.overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
        	} });
        
        backbtn.setOnClickListener(new View.OnClickListener()			{
        	public void onClick(View v) {
        		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	   		    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	   		    CApplicationData.getInstance().m_SurveyQuestion = null;
        		SurveyMenuItem.this.finish();
        		
    			//Slide right to left
    			SurveyMenuItem.this.overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
        	} });
    }
	//	********************************** 
	// Opens the survey intro page for the menu item, or shows a "no content" toast.
	// Returns true if the survey was started.
	//******************************
	public static boolean execute(Activity currentActivity, CGPMenuItem menuItem, String currentTitle) {
		boolean retval = false;
		long introPageID = menuItem.introPageID; 
		// A menu item without its own intro page (ID 0) falls back to the ID returned by
		// doesIntroPageExist(5). If that is also 0, no survey starts and the no-content toast is
		// shown.
		if(introPageID == 0) introPageID = IntroPageRow.doesIntroPageExist(5);
		if (introPageID != 0) {
			Intent survey_intent = new Intent(currentActivity, SurveyMenuItem.class);
			// MenuItemID and PreviousTitle travel with IntroPageID, which onCreate reads back.
			survey_intent.putExtra("MenuItemID", menuItem.menuItemID);
			survey_intent.putExtra("PreviousTitle", currentTitle);
			survey_intent.putExtra("IntroPageID", introPageID);
			currentActivity.startActivity(survey_intent);
			//Slide left to right
			currentActivity.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			retval = true;
		} else Toast.makeText(currentActivity.getBaseContext(), currentActivity.getResources().getString(R.string.strNoContent), Toast.LENGTH_SHORT).show();
		
		return retval; 
	}
}
