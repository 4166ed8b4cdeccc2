/*
 * Shows an HTML page and a "register now" button for the menu item named by the "MenuItemID"
 * intent extra, on a screen built by the TabBar parent. onCreate sets up the title, subtitle, back
 * button and backgrounds, then starts a worker thread that looks up the page's background image
 * and posts run_loadHTML to the UI thread. run_loadHTML adds a WebView and then runs showButton,
 * which applies the page background and appends the button and a spacer. Each time the activity
 * resumes, onResume checks registration; once the user is registered, it finishes this screen and
 * opens TabBar on tab 0.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.common.WebViewSupport;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GuideSupport;

import java.util.Vector;

/**
 * Menu item shown while the user has not registered. It offers a button that
 * opens the registration menu item and returns to the tab bar once the user
 * is registered.
 */
public class NotRegisteredMenuItem extends TabBar 
{
   private static final String TAG = NotRegisteredMenuItem.class.getSimpleName();
   
   private CApplicationData appData = CApplicationData.getInstance();
   /**
    * Loaded in onCreate from the MenuItemID extra; when it is null the activity finishes right
    * after the parent has been set up.
    */
   private CGPMenuItem menuItem;
   private TextView tvTitle;
   private TextView tvSubtitle;
   private ImageButton ibText;   
   
   private ScrollView scView;
   private LinearLayout llMiddle;
   private TextView tvMiddle;
   private Thread thread;
   
   /**
    * Set in onCreate before the worker thread starts, then read by the thread, by run_loadHTML and
    * by layInBackground; it may be null.
    */
   private CHTMLPage htmlPage;
   private Drawable htmlBackground;      	
   private String htmlDataStr=null;
   
   private Drawable custombackgroundImage;

   @Override
   public void onCreate(Bundle savedInstanceState) 
   {
      // The launching intent must carry extras, or getExtras() returns null and this line throws;
      // a missing key yields ID 0.
      long menuItemID = getIntent().getExtras().getLong("MenuItemID");
      
      menuItem = GPMenuItemRow.populateObject(menuItemID);
      
      if(menuItem!=null)
      {
         // Assigned before super.onCreate so the value is already in place while the parent's
         // setup runs.
         customTitleBackgroundImageFN=menuItem.customTitleBackgroundImageFN;
      }
      
      try
      {
         super.onCreate(savedInstanceState); // go thru my parent here
      }
      catch (Exception e1)
      {
         // Any exception from the parent's setup ends the whole process instead of leaving a
         // half-built screen.
         System.exit(0);
      }
      String previousPageTitle = getIntent().getExtras().getString("PreviousTitle");
      super.showBackButton(previousPageTitle);
      super.showHighlightedTab(TabBar.tabIndex);
      isTabWithSingleMenuItem = getIntent().getExtras().getBoolean("IsTabWithSingleMenuItem");
      
      if(menuItem==null)
      {
         finish();
         return;
      }
      
      tvTitle = super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText, 0);    
      tvSubtitle = super.showSubtitle(menuItem.targetDescription,menuItem.suppressTitleSubtitleText);
      backBtn = (Button)findViewById(R.id.backbtn);
      // When IsTabWithSingleMenuItem is set, the back button is hidden but keeps its layout space.
      if(isTabWithSingleMenuItem)
         backBtn.setVisibility(View.INVISIBLE);

      scView = (ScrollView)findViewById(R.id.sv);
      scView.setVerticalScrollBarEnabled(false);
      scView.setHorizontalScrollBarEnabled(false);
      
      llMain=(LinearLayout)findViewById(R.id.IntropageLayout);
      llMiddle = (LinearLayout)findViewById(R.id.llMiddle);
      // The middle area is the full display width and the display height minus 88 pixels, e.g.
      // 480x800 gives 480x712.
      llMiddle.setLayoutParams(new LinearLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, ScreenDims.DEVICE_DISPLAY_HEIGHT-88));
      
      // set the custom background image
      DictionaryEntry backgroundimg[][] = DatabaseHelper.get("select  CustomBackgroundImageFN from CM_PROGRAM where ProgramID ="+programConfig.programID);
      // The image is applied only if the query returns a row whose first column is non-null and
      // DLImage returns a path for it.
      if(backgroundimg!=null && backgroundimg !=null&& backgroundimg.length>0 &&  backgroundimg[0][0].value!=null)
      {
         DLImage dli = new DLImage(NotRegisteredMenuItem.this);
         String imgPath = dli.getPath(backgroundimg[0][0].value.toString());
         if(imgPath != null)
         {
            custombackgroundImage = BitmapDrawable.createFromPath(imgPath);
            llMiddle.setBackgroundDrawable(custombackgroundImage);
         }
      }
      
      // A null page is not checked here; run_loadHTML's call on it then throws inside its try, is
      // logged, and the button is still added.
      htmlPage = HTMLPageRow.getHTMLPage(menuItem.htmlPageID);
    
      // fetch the page background image off the UI thread, then load the HTML page
      thread = new Thread()
      {
          public void run()
          {
              DLImage dli = new DLImage(NotRegisteredMenuItem.this);
              
              // The returned path is not kept; the lookup is done here, off the UI thread, before
              // the page is built.
              if(htmlPage!=null && htmlPage.backgroundImageFN!=null)
                 dli.getPath(htmlPage.backgroundImageFN);
                  
                 // The WebView must be created and added on the UI thread, so the page load is
                 // posted there.
                 runOnUiThread(run_loadHTML);
          }
      };
      thread.start();
   }

   @Override
   public void onResume()
   {
      super.onResume();
      
      //first check that we are authorized here. 
      boolean userregistered = XCOSystemRow.isUserRegistered();
      // The static TabBar fields are set before the new TabBar activity is started, so they are in
      // place when it is created.
      if(userregistered==true)
      {
         this.finish();
         TabBar.showTabMenu = true;
         TabBar.tabIndex = 0;
         Intent tabBar = new Intent();
         tabBar.setClass(this,TabBar.class);
         this.startActivity(tabBar);
      }
   }
   
   /**
    * Runs on the UI thread after the WebView is added. When a page background drawable is
    * obtained, llMiddle becomes transparent so the drawable set on llMain shows through.
    */
   private void layInBackground() 
   {
      if (htmlPage != null && htmlPage.backgroundImageFN != null) 
      {
         htmlBackground = GuideSupport.guideBackgroundDrawable(bmp3,
               htmlPage.backgroundImageFN, this);

      }
      if (htmlBackground != null)
      {
         llMiddle.setBackgroundColor(Color.TRANSPARENT);
         llMain.setBackgroundDrawable(htmlBackground);

      }
   }

   Runnable run_loadHTML = new Runnable()
   {
       public void run()
       {     
           try { 
               WebView webView = new WebViewSupport().getConfiguredWebView(NotRegisteredMenuItem.this,false,true);
               
               String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(NotRegisteredMenuItem.this,CApplicationData.getInstance().activeProgramID);
               webView.loadUrl("file://"+htmlPagePath);
                                          
               llMiddle.addView(webView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
          } catch (Exception e) {
               Log.e(TAG,"Exception rendering web page:"+e.getMessage());
          }
         // This already runs on the UI thread, so runOnUiThread runs showButton at once, and the
         // button lands below the WebView.
         runOnUiThread(showButton);
            
       }
   };
   
   /**
    * Adds a 200x40-pixel button, centred with 50 pixels of top padding, at the end of llMiddle.
    */
   private void setUpTextButton()
   {
      LinearLayout layBtn = new LinearLayout(this);
      layBtn.setPadding(0, 50, 0, 0);
      ibText = new ImageButton(this);
      layBtn.setGravity(Gravity.CENTER_HORIZONTAL);
      ibText.setLayoutParams(new ViewGroup.LayoutParams(200,40));
      ibText.setBackgroundResource(R.drawable.registernow);
      layBtn.addView(ibText);
      llMiddle.addView(layBtn);
      ibText.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            // If no menu item of type 7 exists, the click does nothing; otherwise the first ID in
            // the list is opened.
            Vector<Long> menuItemIDs = GPMenuItemRow.buildListOfMenuItemIDsWithThisType(7);
            if(menuItemIDs.size()>0)
            {
               long menuItemID = menuItemIDs.elementAt(0);
               CGPMenuItem menuItem = GPMenuItemRow.populateObject(menuItemID);
               GetEmailAddressMenuItem.execute(NotRegisteredMenuItem.this,menuItem,null);
            }
         }
      });
   }

   /**
    * The order matters: background first, then the button, then a 100-pixel blank TextView
    * appended below it.
    */
   Runnable showButton = new Runnable() 
   {      
      @Override
      public void run() 
      {
         // to show blank space so that registernow button will be shown in that
         TextView textview = new TextView(NotRegisteredMenuItem.this);
         textview.setHeight(100);
         layInBackground();
         setUpTextButton();
         llMiddle.addView(textview);
      }
   };
}
