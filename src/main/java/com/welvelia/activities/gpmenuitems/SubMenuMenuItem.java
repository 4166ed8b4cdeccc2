/*
 * Shows one level of a nested submenu and handles going back through the levels. The inherited
 * subMenuStack counter holds the current depth, and the static submenuCache keeps one
 * SubmenuValues entry per depth, at index depth minus one. A launch with extras records its menu
 * item, tab and titles for the current depth; a launch without extras, as issued by back
 * navigation, restores them from the cache. After the TabBar setup it formats the back button,
 * title and subtitle and passes the menu item to showGPMenuPage. Back, by button or key, lowers
 * the depth and starts either the tab menu or a fresh instance for the level above.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.common.MenuFormatType;
import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CTab;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.edgellccres.R;

import java.util.ArrayList;
import java.util.List;

public class SubMenuMenuItem extends TabBar  {
	private static final String TAG = SubMenuMenuItem.class.getSimpleName()	;
	public static final int Type2_TABLE_MENU = 0;
	public static final int Type2_HTMLPAGE_MENU = 1;
	
	private CApplicationData appData = CApplicationData.getInstance();
        
	private static List submenuCache = null;
	/**
	 * Snapshot of one level's launch data, kept so the level can be rebuilt without intent extras.
	 */
	private class SubmenuValues{
	   CGPMenuItem menuItem = null;
	   int tabIndex = 0;
	   int TabId = 0;
	   String CurrentTitle = null;
	   String CurrentSubtitle = null;
	   String previousPageTitle = null;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	CGPMenuItem menuItem = null;
    	// Reset before either branch fills them, so a launch with neither extras nor a cache
    	// leaves them null.
    	CurrentTitle = null;
    	CurrentSubtitle = null;
    	String previousPageTitle = null;
    	if(getIntent().getExtras()!=null)
    	{
	    	Bundle bundle = getIntent().getExtras();
	    	// At depth 0 or 1 a new cache is started, dropping entries from any earlier submenu
	    	// path.
	    	if (subMenuStack <= 1)  submenuCache = new ArrayList();
	    	
	    	long menuItemID = getIntent().getExtras().getLong("MenuItemID");
	    	menuItem = GPMenuItemRow.populateObject(menuItemID);
	    	int tab = bundle.getInt("TabIndex");
	    	TabId = bundle.getInt("TabID");
	    	CurrentTitle = bundle.getString("PreviousTitle");
	    	CurrentSubtitle = bundle.getString("PreviousSubtitle");
	    	previousPageTitle = bundle.getString("PreviousTitle");
	    	// Appends when this depth has no entry yet; an existing entry for the depth is
	    	// replaced.
	    	SubmenuValues submenuValues = new SubmenuValues();
	    	submenuValues.menuItem = menuItem;
	    	submenuValues.tabIndex = tab;
	    	submenuValues.TabId = TabId;
	    	submenuValues.CurrentTitle= CurrentTitle;
	    	submenuValues.CurrentSubtitle= CurrentSubtitle;
	    	submenuValues.previousPageTitle = previousPageTitle;
	    	// Example: at depth 2 with one cached entry, the values are added as index 1. At depth
	    	// 2 with three entries, index 1 is overwritten and the deeper entries stay.
	    	if(subMenuStack > submenuCache.size()){
	    		submenuCache.add(submenuValues);
	    	}
	    	else if(subMenuStack > 0){
	    		submenuCache.set(subMenuStack-1, submenuValues);
	    	}
    	}
    	else{
    		// No extras: this depth's values are restored from the cache. If the cache is null,
    		// menuItem stays null and the screen closes after the back button is set up.
    		System.gc();
    		if(submenuCache!=null){
    			if(subMenuStack==0)Log.e("Submenu", "Stack is 0");
    			// Depth 0 falls back to the first entry.
    			SubmenuValues submenuValues= (SubmenuValues) submenuCache.get((subMenuStack>0)?(subMenuStack-1):0);
    			menuItem = submenuValues.menuItem;
    			// tabIndex is restored only here; a launch with extras stores its tab only in the
    			// cache entry.
    			tabIndex = submenuValues.tabIndex;
    			TabId = submenuValues.TabId;
    			CurrentTitle = submenuValues.CurrentTitle;
    			CurrentSubtitle= submenuValues.CurrentSubtitle;
    			previousPageTitle = submenuValues.previousPageTitle;
    		}
    	}
    	    
    	if (menuItem != null) {
    		customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
    		customBackgroundImageFN = menuItem.backgroundImageFN;
    		suppressSubtitleLine = menuItem.suppressSubtitleLine;
    	}
    	
    	pageBackgroundType = PAGEBACKGROUNDTYPE_SUBMENU_BACKGROUND_IMAGE;
    	showTabMenu = false;
       //Set SUPER for tab icons and process
        super.onCreate(savedInstanceState);
        super.showHighlightedTab(SubMenuMenuItem.tabIndex);
    
		CTab currTab = null;
		if(appData.mTabVector != null) {
	    	// If the tab vector is null, currTab stays null, and showGPMenuPage then gets a null
	    	// banner flag and banner ID 0.
	    	currTab = appData.mTabVector.elementAt(tabIndex );
	       	super.showBannerForThisScreen(currTab.showBanner, 0L);
		}
       	
        // BACK Button
        MiscFormatter formatter = new MiscFormatter();
        Button backBtn = (Button) findViewById(R.id.backbtn);
        formatter.formatBackButton(backBtn, previousPageTitle, appData.isBackButtonTextBack);
        backBtn.setOnClickListener(new View.OnClickListener()			{
        	public void onClick(View v) {
        		AppConstants.isDownloadCancel = true;
        		SubMenuMenuItem.this.finish();
        		// The depth is lowered after finishing. At 0 the tab menu starts; otherwise a new
        		// instance starts without extras and reads the cache entry for the new depth.
        		subMenuStack--;
        		TabBar.showTabMenu = true;
        		if(subMenuStack == 0){
        			Intent intent = new Intent(SubMenuMenuItem.this, TabBar.class);
        			startActivity(intent);
        		}
        		else{
        			Intent intent = new Intent(SubMenuMenuItem.this, SubMenuMenuItem.class);
        			startActivity(intent);
        		}
        		overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
        	} });
        // The back button is wired before this check, so it is set even when the screen closes
        // here.
        if (menuItem == null) {
        	finish();
        	return;
        }
        // Title as Menu Item name
        TextView subTitle = new TextView(this);
       	TextView tv = super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText, 0);
        String subtitleStr = menuItem.targetDescription;
    	// A missing description falls back to the txtPleaseChooseOne string.
    	if(subtitleStr == null) {
    		subtitleStr = getString(R.string.txtPleaseChooseOne);
    		
    	} 
       	if(menuItem.suppressSubtitleLine == false){
       		TextView tvSubtitle = (TextView) findViewById(R.id.subtitle);
       		formatter.formatSubtitle(tvSubtitle, subtitleStr, menuItem.suppressTitleSubtitleText);
       	}
       	else
       	{
       		// With the subtitle line suppressed, its whole layout is hidden and takes no space.
       		RelativeLayout subtitlay =(RelativeLayout) findViewById(R.id.subtitlay);
          	subtitlay.setVisibility(View.GONE);
       	}
       	// parentMenuItemID, isSubMenu and menuFormatType are set on the base before
       	// showGPMenuPage, which receives only the remaining values as arguments.
       	super.parentMenuItemID = menuItem.menuItemID;
    			
       	super.isSubMenu = true;
       	menuFormatType = MenuFormatType.convertSubMenuMFT2MenuFormatType(menuItem.type2, menuItem.htmlPageID, menuItem.imageFN);
       	
       	super.showGPMenuPage(tabIndex, menuItem.htmlPageID, 
    			menuItem.targetTitle, 
    			menuItem.targetDescription, 
    			menuItem.subType,
    			currTab != null ? currTab.showBanner : null,
    			currTab != null ? currTab.bannerID : 0,
    			menuItem.suppressTitleSubtitleText);
    }
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval=true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	AppConstants.isDownloadCancel = true;
        	SubMenuMenuItem.this.finish();
            subMenuStack--;
            TabBar.showTabMenu = true;
            // The key path clamps the depth at 0 before returning to the tab menu.
            if(subMenuStack <= 0){
            	subMenuStack=0;
        		Log.e(TAG, "Back to tab menu");
            	Intent intent = new Intent(this, TabBar.class);
            	startActivity(intent);            	
            }
            else{
            	Log.e(TAG, "Back to sub menu");
    			Intent intent = new Intent(SubMenuMenuItem.this, SubMenuMenuItem.class);
    			startActivity(intent);
            }
            	
        }
        else 	retval = super.onKeyDown(keyCode, event);
		return retval;
	}
}
