/*
 * Shows the get-seat intro page from a menu item. The next button is hidden, and the tour button
 * becomes a Save button that stores the seat details and then closes the page. The back button
 * closes without saving. The static execute opens this page when an intro page ID can be found, or
 * shows a no-content toast when none can.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.activities.intropages.GetSeatIntroPage;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.dataaccess.db.row.IntroPageRow;
import com.welvelia.edgellccres.R;

/***********************************************************************
 * @Title: GetSeatMenuItem.java
 * @Description: This class shows the get-seat intro page 
 * 					  from a menu item.
 *
 ***********************************************************************/

public class GetSeatMenuItem extends GetSeatIntroPage
{
   String PreviousPage;

   /*******************************************************************
    * Called when activity first starts up
    *******************************************************************/
   @Override
   public void onCreate(Bundle savedInstanceState)
   {  
      // The ID is read before super.onCreate so the inherited field already holds it while the
      // base page is set up.
      introPageID      = this.getIntent().getExtras().getLong("IntroPageID");
      super.onCreate(savedInstanceState);
      
       // PreviousPage must be read before initilize, which passes it to the back-button formatter.
       PreviousPage = this.getIntent().getExtras().getString("PreviousTitle");  
       initilize();
   }

   /*******************************************************************
    * Sets up the back and save buttons
    *******************************************************************/
   public void initilize ()
   {
      // format the back button for iPhone-like UI
		MiscFormatter fmt = new MiscFormatter();
		fmt.formatBackButton(backbtn, PreviousPage, program.isBackButtonTextBack);
      
		ImageButton nextbtn = (ImageButton)findViewById(R.id.nextbtn);
      nextbtn.setVisibility(View.GONE);
      
      // now, transition the save button.
      Button save = (Button)findViewById(R.id.tourbtn);
      save.setVisibility(View.VISIBLE);
      save.setText(R.string.txtSave);
      save.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            // The seat details are saved before finish, so closing never skips the save.
            saveSeatInfo();
            GetSeatMenuItem.this.finish(); 
            overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
         }
      });
      
      backbtn.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            GetSeatMenuItem.this.finish();  
            overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
         }
      });
   }
   
   /**
    * Returns true only when the page was started; a menu item with ID 0 falls back to the intro
    * page table lookup.
    */
   public static boolean execute(Activity myActivity, CGPMenuItem menuItem, String myTitle)
   {
      long introPageID = menuItem.introPageID;
      boolean result = false;

      // if this doesn't exist, then try to use the record in the intropage table.
      if (introPageID == 0L) introPageID = IntroPageRow.doesIntroPageExist(4);
      // A 0 result from that lookup still means no page exists, so only the toast is shown.
      if (introPageID != 0L)
      {
         Intent intent = new Intent(myActivity, GetSeatMenuItem.class);
         // These extra keys must match the ones onCreate reads, or its lookups come back empty.
         intent.putExtra("IntroPageID", introPageID);
         intent.putExtra("PreviousTitle", myTitle);
         intent.putExtra("MenuItemID", menuItem.menuItemID);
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
