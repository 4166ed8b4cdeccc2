/*
 * Shows the store-search intro page as a menu item. execute picks the intro page ID, using the
 * menu item's own ID or falling back to an IntroPageRow lookup. It then starts this activity with
 * that ID, the menu item ID and the caller's title, or shows a no-content toast if no page is
 * found. onCreate reads the ID and title back, and the back button returns to TabBar on tab 0 with
 * the tab menu shown.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.activities.intropages.SearchForStoreIntroPage;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.dataaccess.db.row.IntroPageRow;
import com.welvelia.edgellccres.R;

public class SearchForStoreMenuItem extends SearchForStoreIntroPage{
	
	String PreviousPage;
	
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the ID is set when the parent's onCreate runs.
		introPageID = getIntent().getExtras().getLong("IntroPageID");
		super.onCreate(savedInstanceState);
		PreviousPage=getIntent().getExtras().getString("PreviousTitle");
		initilize();
	}

	public void initilize(){
		
		CApplicationData.getInstance();
		
		MiscFormatter fmt = new MiscFormatter();
		// The previous page title is used to format the back button.
		fmt.formatBackButton(backbtn,PreviousPage, program.isBackButtonTextBack);
		
		((ImageButton)findViewById(R.id.nextbtn)).setVisibility(View.INVISIBLE);
		
		backbtn.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v){		
				finish();
				// These static TabBar fields are set before TabBar starts, so it opens with the
				// menu visible on the first tab.
				TabBar.showTabMenu = true;
				TabBar.tabIndex = 0;				
				Intent myIntent = new Intent(SearchForStoreMenuItem.this, TabBar.class);
				// With CLEAR_TOP, if a TabBar is already in the task, the activities above it are
				// finished instead of stacking a new copy.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);				
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);	
			}
		});		
	}
	
	public static boolean execute(Activity currentActivity, CGPMenuItem suppliedMenuItem, String currentTitle){
		boolean l_returnValue = false;
		// A value of 0 means the menu item names no page, and then the fallback lookup runs.
		long l_searchForStoreIntroPageID = suppliedMenuItem.introPageID;
		if (l_searchForStoreIntroPageID == 0) {
			// The lookup also yields 0 when nothing is found, and that leads to the toast branch
			// below.
			l_searchForStoreIntroPageID =  IntroPageRow.doesIntroPageExist(11);
		}
		if (l_searchForStoreIntroPageID != 0)
		{			
			// Resets the shared page index before the new page opens.
			IntroPageNavigationManager.currentPageIndex = 0;
	    	Intent searchForStore = new Intent(currentActivity, SearchForStoreMenuItem.class);
	    	searchForStore.putExtra("MenuItemID", suppliedMenuItem.menuItemID);
	    	searchForStore.putExtra("PreviousTitle", currentTitle);
	    	searchForStore.putExtra("IntroPageID", l_searchForStoreIntroPageID);
	        currentActivity.startActivity(searchForStore);
	        currentActivity.overridePendingTransition(R.anim.slide_left,R.anim.slide_right);
	        l_returnValue = true;
		}
		else{
			// Returns false here, so callers can tell that nothing was launched.
			Toast.makeText(currentActivity.getBaseContext(),currentActivity.getResources().getString(R.string.strNoContent),Toast.LENGTH_SHORT).show();
		}
		return l_returnValue;
	}
}
