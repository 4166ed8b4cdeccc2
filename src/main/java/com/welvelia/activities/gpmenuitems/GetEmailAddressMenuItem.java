package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.activities.intropages.GetEmailIntroPage;
import com.welvelia.activities.intropages.RegisterIntroPage;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.dataaccess.db.row.IntroPageRow;
import com.welvelia.edgellccres.R;

/***********************************************************************
 * @Title: GetEmailAddressMenuItem.java
 * @Description: This class shows the get-email intro page
 *               from a menu item.
 ***********************************************************************/

public class GetEmailAddressMenuItem extends GetEmailIntroPage
{
   String PreviousPage;

   /*******************************************************************
    * Called when activity first starts up
    *******************************************************************/
   @Override
   public void onCreate(Bundle savedInstanceState)
   {  
      // The intro page id and menu flag are set before super.onCreate runs.
      introPageID      = this.getIntent().getExtras().getLong("IntroPageID");

      // now, indicate that this is in a menu item and not an intro page
      isInMenuItem = true;

      super.onCreate(savedInstanceState);

      // Read after super.onCreate, then used by initilize for the back button label.
      PreviousPage  = this.getIntent().getExtras().getString("PreviousTitle");
      
      initilize();
   }
   
   /*******************************************************************
    * fill in the views
    *******************************************************************/
   public void initilize ()
   {
   	CApplicationData.getInstance(); // static initilization data

		// format the back button for iPhone-like UI
		MiscFormatter fmt = new MiscFormatter();
		// The back button shows the previous page title, or a generic back text when
		// program.isBackButtonTextBack is set.
		fmt.formatBackButton(backbtn, PreviousPage, program.isBackButtonTextBack);

      // close this page when the back button is pressed
      backbtn.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            GetEmailAddressMenuItem.this.finish();  
            // The exit animations reverse the slide pair used when the page was opened.
            overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
         }
      });
   }
   
   
   /************************************************************************************************
    * Launches GetEmailAddressMenuItem or RegisterMenuItem for the menu item.
    * @param myActivity the current activity
    * @param menuItem the selected menu item
    * @param myTitle the current page title
    * @return true if a page was launched
    ***********************************************************************************************/
   public static boolean execute(Activity myActivity, CGPMenuItem menuItem, String myTitle)
   {
      // The menu item's own intro page wins. Zero means none, and then the stored intro page of
      // type 2 is tried. If that also gives zero, only a toast is shown and false is returned.
      long introPageID = menuItem.introPageID;
      boolean result = false;

      // if this doesn't exist, then try to use the record in the intropage table.
      if (introPageID == 0L) introPageID = IntroPageRow.doesIntroPageExist(2);
      if (introPageID != 0L)
      {
         Intent intent ;

         // A true result opens this get-email page, and otherwise the register page opens instead.
         if (RegisterIntroPage.isGetEmailIntroPageOrRegisterIntroPage(introPageID))
         {
            intent = new Intent(myActivity, GetEmailAddressMenuItem.class);
         }
         else
         {
            intent = new Intent(myActivity, RegisterMenuItem.class);         	
         }
         
         // These extra keys must match the names read back in onCreate.
         intent.putExtra("MenuItemID", menuItem.menuItemID);
         intent.putExtra("PreviousTitle", myTitle);
         intent.putExtra("IntroPageID", introPageID);
         myActivity.startActivity(intent);
         myActivity.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
         result = true;
      }
      else
      {
         Toast.makeText(myActivity.getBaseContext(), myActivity.getResources().getString(R.string.strNoContent), Toast.LENGTH_SHORT).show();
      }
      return (result);
   }
}
