/*
 * Map intro page for a menu item, launched through execute(). execute() picks an intro page ID,
 * falling back to a lookup when the item has none, and starts this activity with it as an extra.
 * It shows a short toast instead when no page is found. onCreate stores that ID and the tab flag
 * before the parent's setup runs, then adjusts the inherited header buttons and an optional search
 * button.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.intropages.map.MapIntroPage;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.dataaccess.db.row.IntroPageRow;
import com.welvelia.edgellccres.R;

public class WayfindByXCOMapMenuItem extends MapIntroPage {
    private static final String TAG               = WayfindByXCOMapMenuItem.class.getSimpleName();

    private ImageButton         ibSearch;
    private boolean             isTabWithSingleMenuItem;

    /**
     * introPageID is assigned before super.onCreate, so the parent's setup already sees the page
     * to load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // get intropage id
        introPageID = getIntent().getExtras().getLong("IntroPageID");
        isTabWithSingleMenuItem = getIntent().getExtras().getBoolean("IsTabWithSingleMenuItem");
        super.onCreate(savedInstanceState);
        initilize();
    }

    /**
     * Uses backbtn, Title, nextbtn and map from the parent, so it must run after super.onCreate.
     * The title is 120 px narrower than the screen, e.g. 360 on a 480 px display.
     */
    public void initilize() {
        backbtn.setText(R.string.txtBack);
        backbtn.setBackgroundResource(R.drawable.backbtnsmall);
        Title.setWidth(ScreenDims.DEVICE_DISPLAY_WIDTH - 120);

        nextbtn.setVisibility(View.INVISIBLE);

        // When the map is a tab's only menu item, there is nowhere to go back to, so the back
        // button is hidden.
        if (isTabWithSingleMenuItem) {
            backbtn.setVisibility(View.INVISIBLE);
            Log.e(TAG, "Set backbutton invisible");
        }
        backbtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The keyboard is closed before finishing, and only when a map exists.
                if (map != null)
                    map.closeSoftKeyboard();
                finish();
                 overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
            }
        });

        // The R.id.nextbtn view is looked up again and turned into a search toggle only when the
        // map's search bar is active.
        if (map != null && map.mapData.searchBar_isActive == true) {
            Log.i(TAG, "search active");
            ibSearch = (ImageButton) findViewById(R.id.nextbtn);
            ibSearch.setBackgroundResource(R.drawable.searchbtn);
            ibSearch.setPadding(18, 1, 0, 0);
            ibSearch.setVisibility(View.VISIBLE);
            ibSearch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    map.toggleSearchBar();
                }
            });
        }
    }

    /**
     * Launches without the single-item-tab flag.
     */
    public static boolean execute(Activity currentActivity, CGPMenuItem menuItem, String currentTitle) {
        return execute(currentActivity, menuItem, currentTitle, false);
    }


    public static boolean execute(Activity currentActivity, CGPMenuItem menuItem, String currentTitle,
        boolean isTabWithSingleMenuItem) {

        boolean result = false;
        long introPageID = menuItem.introPageID; // intropage id of currently selected menu item.
        Log.i(TAG, "Map intropageID:" + introPageID);
        // A menu item without its own intro page falls back to the ID returned by
        // doesIntroPageExist(6); a result of 0 means nothing is shown.
        if (introPageID == 0) {
            introPageID = IntroPageRow.doesIntroPageExist(6);
        }
        if (introPageID != 0) {
            Intent map_intent = new Intent(currentActivity, WayfindByXCOMapMenuItem.class);
            map_intent.putExtra("MenuItemID", menuItem.menuItemID);
            map_intent.putExtra("PreviousTitle", currentTitle);
            map_intent.putExtra("IntroPageID", introPageID);
            map_intent.putExtra("Options", menuItem.subType);
            map_intent.putExtra("IsTabWithSingleMenuItem", isTabWithSingleMenuItem);
            // The background image extra is added only when the menu item has one.
            if (menuItem.backgroundImageFN != null) {
                map_intent.putExtra("BackgroundImageFN", menuItem.backgroundImageFN);
            }
            currentActivity.startActivity(map_intent);
            currentActivity.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
            result = true;
        } else {
            Toast
                .makeText(
                    currentActivity.getBaseContext(),
                    currentActivity.getResources()
                        .getString(R.string.strNoContent),
                    Toast.LENGTH_SHORT).show();
        }
        // True only when the activity was started; false after the no-content toast.
        return result;
    }
}
