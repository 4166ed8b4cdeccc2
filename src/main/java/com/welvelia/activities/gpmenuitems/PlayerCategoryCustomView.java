/*
 * Builds a vertical list for one player category: an optional bold heading, then for each player a
 * row followed by a divider image. A row is either the player's custom button image stretched
 * across the display width at the row height, or a small thumbnail, a number-and-name label and an
 * arrow. Tapping a row hides it for 100 ms and asks the hosting PlayerRosterMenuItem to show
 * PlayerDetails for that player. The fields bmp1 and bmp2 carry decoded bitmaps from one row to
 * the next so the previous source can be recycled.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.CPlayer;
import com.welvelia.business.objects.MenuItemStyle;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;

import java.util.Vector;

//********************************************************************************************************
//* Class Description
//********************************************************************************************************
//* This is a customView which contains a top row with a title for the group and then a row for each player
//*
//********************************************************************************************************

public class PlayerCategoryCustomView extends LinearLayout
{
//********************************************************************************************************
//* Class Data Definitions
//********************************************************************************************************
//*

	private static final int DEFAULT_ROW_HEIGHT = 45;
	private static final int ID_OFFSET = 1000;
	
	private static final String  TAG                            = PlayerCategoryCustomView.class.getSimpleName();

    /**
     * The vector passed in, walked in order; each element gives one row.
     */
    private Vector<CPlayer> myPlayers = null; 
    TextView tvHeading, tvText;
    LinearLayout llPlayer;
    ImageView ivPlayer , ivGt, imgLine;
    private Bitmap bmp1;
    private Bitmap bmp2;
    private CPlayer player;
    private View viewClicked;
    
//********************************************************************************************************
//* PlayerCategoryCustomView
//********************************************************************************************************
//*

    public PlayerCategoryCustomView(final Context context, String category, Vector<CPlayer> players, final String previousPage, int backgroundColor, MenuItemStyle menuItemStyle) 
    {
        super(context);
        
        setOrientation(LinearLayout.VERTICAL);
        
        myPlayers = players;
        
        DLImage dli = new DLImage(context);
        
        tvHeading = new TextView(context);
        tvHeading.setText(category);
        tvHeading.setTextColor(Color.WHITE);
        tvHeading.setTextSize(17.0f);
        tvHeading.setBackgroundColor(backgroundColor);
        tvHeading.setPadding(10, 5, 0, 5);
        tvHeading.setTypeface(null, Typeface.BOLD);
        tvHeading.setTypeface(null, Typeface.BOLD_ITALIC);
        
        // With a null category no heading is added, and the view starts directly with the first
        // row.
        if(category!= null)
        	this.addView(tvHeading);
        	
        // Row height comes from the style when it is set to a non-zero value, otherwise it is 45.
        int rowHeight;
        if (menuItemStyle != null && menuItemStyle.rowHeight != 0)
        	rowHeight = menuItemStyle.rowHeight;
        else
        	rowHeight = DEFAULT_ROW_HEIGHT;
        
        for (int j=0; j<myPlayers.size(); j++)
        {
        	player = myPlayers.elementAt(j);

        	llPlayer = new LinearLayout(context);
        	llPlayer.setGravity(Gravity.CENTER_VERTICAL);
        	llPlayer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, rowHeight)); 
        	llPlayer.setBackgroundColor(Color.TRANSPARENT);
        	llPlayer.setPadding(0, 0, 0, 0);
        	
        	// The row id is the player id cast to int; the click handler reads it back as the id
        	// passed to the details screen, and the label id is derived from it.
        	llPlayer.setId((int)player.playerID);
        	
        	//Use the custom button image, stretched to the row height, if one is specified
		    String buttonImagePath = null;
	        // dli.getPath turns the custom button image name into a file path; without a custom
	        // image the thumbnail layout below is used instead.
	        if( player.customButtonImageFN != null)
	             buttonImagePath = dli.getPath(player.customButtonImageFN);

			 // bmp1 and bmp2 are fields reused for every row. The previous bmp1 is recycled before
			 // each new decode unless it is also bmp2, which stays with the ImageView that shows it.
			 if(buttonImagePath!=null) {
				 if (bmp1 != null && bmp1 != bmp2 && !bmp1.isRecycled()) {				
	                	bmp1.recycle();
	                }
	                bmp1 = null;
	                bmp1 = BitmapFactory.decodeFile(buttonImagePath);
	                // If the file cannot be decoded, the row gets no children and shows only its
	                // transparent background.
	                if(bmp1!=null) {
		                bmp2 = null;
		                bmp2 = Bitmap.createScaledBitmap(bmp1, ScreenDims.DEVICE_DISPLAY_WIDTH, rowHeight, true);
		                // createScaledBitmap can return the source itself when no resizing is
		                // needed, so bmp1 is recycled only when a separate bitmap was made and the
		                // one shown stays usable.
		                if (bmp2 != bmp1)
		                	bmp1.recycle();			
		                ivPlayer = new ImageView(context);
	           		 	ivPlayer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, rowHeight)); 
	        	        
	           		 	ivPlayer.setImageBitmap(bmp2);
	           	        llPlayer.addView(ivPlayer);
	                }
			 } else {
        	
			 	//Otherwise show the thumbnail, the player's number and name and an arrow
			 	String iconPath = dli.getPath(player.thumbnailImageFN);

			 	System.gc();
			 	if (bmp1 != null && bmp1 != bmp2 && !bmp1.isRecycled()) {				
				
					bmp1.recycle();
		             
			 	}
			 	bmp1 = null;
				bmp1 = BitmapFactory.decodeFile(iconPath);
			
				if (bmp1 != null) {
					float scaledHeight, scaledWidth;
				
					final int finalHeight = 42, finalWidth = 30;
			
					// The smaller of the two ratios is used, which keeps the aspect ratio: a
					// 100x100 bitmap gives 0.42 for height and 0.30 for width and becomes 30x30,
					// while a 60x84 one gives 0.5 for both and becomes 30x42.
					int currentBmpHeight = bmp1.getHeight();
					int currentBmpWidth = bmp1.getWidth();

					// Scale by the smaller ratio so the thumbnail fits inside finalWidth x finalHeight
					if (finalHeight / (float) currentBmpHeight > finalWidth / (float) currentBmpWidth) {
						float ratio = finalWidth / (float)currentBmpWidth;
						scaledWidth = ratio * currentBmpWidth;
						scaledHeight = ratio * currentBmpHeight;
					    }
					else {
						float ratio = finalHeight / (float)currentBmpHeight;
						scaledHeight = ratio * currentBmpHeight;
						scaledWidth = ratio * currentBmpWidth;
					}

					currentBmpHeight = (int) scaledHeight;
					currentBmpWidth = (int) scaledWidth;
				
					bmp2 = null;
					bmp2 = Bitmap.createScaledBitmap(bmp1, currentBmpWidth, currentBmpHeight, true);
					if (bmp2 != bmp1)
						bmp1.recycle();
					
					// The ImageView is laid out at 30x42 even when the scaled bitmap is smaller,
					// such as 30x30.
					currentBmpHeight = finalHeight;
					currentBmpWidth = finalWidth;

					
					ivPlayer = new ImageView(context);
					ivPlayer.setLayoutParams(new LayoutParams(currentBmpWidth, currentBmpHeight));
					ivPlayer.setImageBitmap(bmp2);
					llPlayer.addView(ivPlayer);
				    }
				 
				// A missing player number is replaced by an empty string on the player object
				// itself, so the label then begins with two spaces.
				if (player.playerNumber == null)
			        	player.playerNumber = "";
			        	
			        String text = (player.playerNumber) + "  " + player.firstName + " " + player.lastName;

			        tvText = new TextView(context);
			        // The label width leaves 50 pixels of the display for the arrow image.
			        tvText.setLayoutParams(new LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 50, LayoutParams.WRAP_CONTENT));
			        tvText.setTextColor(Color.BLACK);
			        tvText.setTextSize(20.0f);
			        tvText.setTypeface(null, Typeface.BOLD);
			        tvText.setPadding(5, 0, 0, 0);
			           
			        // Label ids are offset by 10000 from the row id.
			        tvText.setId(llPlayer.getId() + 10000);
			   
			        tvText.setText(text);
			        llPlayer.addView(tvText);

			        ivGt = new ImageView(context);

			        ivGt.setBackgroundResource(R.drawable.gt);
			        ivGt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 42));
			        llPlayer.addView(ivGt);
			 }

        this.addView(llPlayer);
        
        llPlayer.setOnClickListener(new View.OnClickListener()
        {	
     	 	    public void onClick(View v)
     	 	    {
     	 	    	// viewClicked is a field, so the delayed runnable reads whichever row was
     	 	    	// stored last at the moment it runs.
     	 	    	viewClicked = v;
   
     	 	    	final long playerID = v.getId();
     	 	    	
     	 	    	// Briefly hide the row as click feedback
     	 	    	((LinearLayout)findViewById(v.getId())).setVisibility(View.INVISIBLE);
        		
     	 	        // After 100 ms the row is made visible again through a handler on the thread
     	 	        // that handled the click.
     	 	        Runnable restoreButton = new Runnable()
     	 	        {
     	 	            public void run()
     	 	            {
     	 	            	((LinearLayout)findViewById(viewClicked.getId())).setVisibility(View.VISIBLE);
     	 	            }
     	 	        };
     	 	       	Handler handler = new Handler();
     	 	        handler.postDelayed(restoreButton, 100);

     	 	        Context context = v.getContext();    	 	        
     	 	        // The row's parent is this view; the hosting context must be a
     	 	        // PlayerRosterMenuItem, which receives the category view, the details activity
     	 	        // class, previousPage and the player id.
     	 	        PlayerCategoryCustomView categoryView = ((PlayerCategoryCustomView)v.getParent());
     	 	        ((PlayerRosterMenuItem)context).showTempActivity(categoryView, PlayerDetails.class, previousPage, playerID);
     	 	    }
              });
        
        
        // A divider image follows each row, stretched to full width.
        imgLine = new ImageView(context);

        imgLine.setBackgroundResource(R.drawable.line);
        this.addView(imgLine, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        }
        
    }
}
