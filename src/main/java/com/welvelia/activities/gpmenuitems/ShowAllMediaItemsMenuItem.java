/*
 * Builds a scrolling list of media entries for a menu item and opens the one the user taps.
 * onCreate loads the menu item from the MenuItemID extra and closes at once if it is missing.
 * Otherwise it fills the item list and runs the TabBar setup. It then adds one row per item to
 * llMiddle, each followed by a separator line. Each row's view ID equals its index in items, and
 * the shared touch handler uses that ID to find the item to open. Rows are drawn from the menu
 * item's style when it is active, otherwise as plain white rows with a bold title and an arrow.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CTab;
import com.welvelia.business.objects.MenuItemStyle;
import com.welvelia.business.objects.ShowAllMediaItem;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.PhotoGalleryImageRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;

import java.util.Vector;

public class ShowAllMediaItemsMenuItem extends TabBar
{
    private static final String TAG = ShowAllMediaItemsMenuItem.class.getSimpleName();        
	
    /**
     * Shared application singleton; it supplies the program ID and the tab list used below.
     */
    protected CApplicationData	appData							= CApplicationData.getInstance();
	private CGPMenuItem 		menuItem 						= null;
	private MenuItemStyle  		menuItemStyle = null;
	/**
	 * Not reassigned in this class; it is passed as true to the banner and scroll-area setup.
	 */
	protected boolean showBanner 										= true;
   	private boolean				suppressTitleSubtitleText	    = false;
	private DLImage            dli                             = null;
	private BitmapFactory.Options bmOptions 					= null;
		
   	private long			guideID									= 0;
 	// Instance Data
    RelativeLayout     rlSubtitle;
    TextView			tvTitle, tvSubtitle;
    ImageView			imgBanner, imgLine, ivGt;
    LinearLayout 		llMain, llMiddle;
      
    /**
     * Added to a row index to form the ID of that row's title view, which keeps title IDs apart
     * from row IDs 0..n-1 while there are fewer than 10000 rows.
     */
    private static final int	TEXT_ID_OFFSET = 10000;
    
    private Vector <ShowAllMediaItem> items = null;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      	
    	// Unpack the menu item ID from the intent
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, and this call would then
        // throw.
        long menuItemID = bundle.getLong("MenuItemID");
        
    	menuItem = GPMenuItemRow.populateObject(menuItemID);
        if (menuItem != null) {
        	customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
        	// menuItemStyle is only built here, so it is non-null on every path that reaches the
        	// row loop.
        	menuItemStyle = new MenuItemStyle(this, menuItem.subType);
        	suppressTitleSubtitleText = menuItem.suppressTitleSubtitleText;
        	suppressSubtitleLine = menuItem.suppressSubtitleLine;
        	customBackgroundImageFN = menuItem.backgroundImageFN;
        }
    	
       	if (menuItem == null) {
       		// Nothing to show without the menu item; close the screen.
       		pageBackgroundType = PAGEBACKGROUNDTYPE_WATERMARK_IMAGE;
       		// Android requires super.onCreate before onCreate returns, even when the activity
       		// finishes immediately, so the base setup still runs here.
       		super.onCreate(savedInstanceState);
       		finish();
       		return;
       	}
       	
       	// Only menu item type 58 loads the program's media list. Any other type starts from an
       	// empty vector, which populateAllPhotoGalleryItems still receives along with the menu
       	// item's thumbnail.
       	if (menuItem.type == 58) {
       		items = PhotoGalleryImageRow.assembleShowAllMediaList(appData.getProgramId());
       	} else items = new Vector<ShowAllMediaItem>();
       	
       	ShowAllMediaItem.populateAllPhotoGalleryItems (items, menuItem.thumbnailImageFN);
       	 
Log.e(TAG, "Number of items:"+items.size()+" ProgramID:"+appData.getProgramId());
        
       	pageBackgroundType = PAGEBACKGROUNDTYPE_WATERMARK_IMAGE;
        
       //Set SUPER for tab icons and process
        super.onCreate(savedInstanceState);
        super.showHighlightedTab(TabBar.tabIndex);
		
    	// elementAt throws if the shared tab index is outside the app's tab vector.
    	CTab currTab = appData.mTabVector.elementAt(TabBar.tabIndex);
       	super.showBannerForThisScreen(currTab.showBanner, 0L);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dli = new DLImage(this);
    	bmOptions = new BitmapFactory.Options();
    	// inSampleSize 1 decodes at full size; RGB_565 stores 2 bytes per pixel instead of 4,
    	// halving thumbnail memory.
    	bmOptions.inSampleSize = 1; 
    	bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
       
        llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
        // BACK Button
        super.showBackButton(getResources().getString(R.string.txtBack));
        Button backBtn = (Button) findViewById(R.id.backbtn);
        backBtn.setOnClickListener(new View.OnClickListener()			{
        	public void onClick(View v) {ShowAllMediaItemsMenuItem.this.finish();  }
        });

        
       	tvTitle = super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText, 0);
       	tvSubtitle = super.showSubtitle(menuItem.targetDescription, menuItem.suppressTitleSubtitleText);
       
       	
       	   	
       	            
        llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
        llMiddle.setBackgroundColor(Color.TRANSPARENT);
    	super.selectBannerForThisScreen(showBanner, 0L);
        
        super.setupMiddleScrollArea(showBanner);
        super.showBannerForThisScreen(showBanner, 0L);

        
        /* NOW START UP THOSE THAT CAN BE SCROLLED */
        
	    int rowHeight;
	    // Row height comes from the style only when the style is active; otherwise the default
	    // height is used.
	    if(menuItemStyle.isActive)
	        rowHeight = menuItemStyle.rowHeight;
	    else rowHeight = ScreenDims.DEFAULT_MENUITEM_ROW_HEIGHT_PX;
	    
        for(int i = 0; i <items.size(); ++i) {
        	ShowAllMediaItem anItem = items.elementAt(i);
        	LinearLayout llTextImage = new LinearLayout(this);
			// The row ID is the row's index in items, and the touch handler uses it to look up the
			// tapped item, so rows must be added in list order.
			llTextImage.setId(i);
			llTextImage.setOrientation(LinearLayout.HORIZONTAL);
			llTextImage.setGravity(Gravity.CENTER_VERTICAL);
			if(menuItemStyle != null && menuItemStyle.isActive) {

		    	// Clears any background resource so that only the alternating colors below, if
		    	// set, show.
		    	llTextImage.setBackgroundResource(0);

				// IMAGE
				if(anItem.thumbnailImageFN != null ) {
					String fullImagePath = dli.getPath(anItem.thumbnailImageFN);
	    			if(fullImagePath != null) {
						focusImage = BitmapFactory.decodeFile(fullImagePath, bmOptions);
	    		        if(menuItemStyle.hasImage && focusImage != null) {
	    		        	ImageView iv = new ImageView(this);
	    		        	// Scale to the style's image area
		      		        Matrix matrix = new Matrix();
		     		        // imageArea is read as x, y, width, height. Example: a 160x120
		     		        // thumbnail in an 80x60 area gives a scale of 0.5 on both axes and an
		     		        // 80x60 bitmap; the aspect ratio is not preserved.
		     		        float width = ( float ) menuItemStyle.imageArea[2];
		     				float height = ( float ) menuItemStyle.imageArea[3];     				
		     				float scaleW = (1f*width) / focusImage.getWidth();
		     			    float scaleH = (1f*height) / focusImage.getHeight();
		     			    int startX = menuItemStyle.imageArea[0]; //X start of the image area
		  			    	matrix.postScale(scaleW, scaleH);
		  			    	bmp2 = Bitmap.createBitmap(focusImage , 0, 0, focusImage.getWidth(), focusImage.getHeight(), matrix, true);
		      		        iv.setImageBitmap(bmp2);
		      		        // The view is as wide as the area's x plus its width, with x as left
		      		        // padding; for x 10 and width 80 the view is 90 wide and the image
		      		        // starts at 10.
		      		        width = menuItemStyle.imageArea[2]+menuItemStyle.imageArea[0];
		      				LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams((new Float(width)).intValue(), rowHeight);
		      				iv.setLayoutParams(lpImage);
		      				iv.setPadding(startX, 0, 0, 0);
		      				llTextImage.addView(iv);
	    		        }
	    			}
				}

			    // TITLE
			    if(menuItemStyle.hasTitle) {
			        TextView tv = new TextView(this);
					menuItemStyle.configureTitleTV(tv, anItem.targetTitle);
					tv.setId(TEXT_ID_OFFSET+i);
			        
	     			// Setup x and y positioning
	      			int startX = menuItemStyle.titleArea[0];
					// In a horizontal row the image view already spans its x plus its width, so
					// when the image sits left of the title, the title padding is reduced by that
					// much. Example: an image at 10 with width 80 and a title at 100 give a
					// padding of 10.
					if(menuItemStyle.hasImage && menuItemStyle.imageArea[0] < menuItemStyle.titleArea[0])
						startX -= menuItemStyle.imageArea[0]+menuItemStyle.imageArea[2];

					int startY = menuItemStyle.titleArea[1];

					// The height covers the area's y offset plus its height, so the text view ends
					// at the bottom of titleArea.
					tv.setLayoutParams(new LinearLayout.LayoutParams(menuItemStyle.titleArea[2], menuItemStyle.titleArea[3]+menuItemStyle.titleArea[1]));
					tv.setPadding(startX, 0, 0, 0);
			        
			        llTextImage.addView(tv);
			    }
			    
				
				// A little background variety
				if(i%2 == 1) {
					 if(menuItemStyle.evenColor != 0)	 llTextImage.setBackgroundColor(menuItemStyle.evenColor);
				} else {
					 if(menuItemStyle.oddColor != 0)	 llTextImage.setBackgroundColor(menuItemStyle.oddColor);
				}
			} else {
			// Plain row used when the style is inactive: a single-line title truncated with an
			// ellipsis, beside an arrow image.
			llTextImage.setBackgroundColor(Color.WHITE);

	            TextView tvItem = new TextView(this);
	            tvItem.setEllipsize(TextUtils.TruncateAt.END);
				tvItem.setSingleLine();
				tvItem.setText(anItem.targetTitle);
				tvItem.setTextSize(20F);
				tvItem.setTypeface(null, Typeface.BOLD);
				tvItem.setTextColor(Color.BLACK);
				tvItem.setId(TEXT_ID_OFFSET+i);
				tvItem.setPadding(10, 5, 0, 0);
				// The title takes the display width less 40 pixels, leaving room for the arrow, at
				// a fixed height of 40.
				llTextImage.addView(tvItem, new LinearLayout.LayoutParams((ScreenDims.DEVICE_DISPLAY_WIDTH)-40, 40));
				
				ivGt = new ImageView(this);
				ivGt.setBackgroundResource(R.drawable.gt);
				ivGt.setPadding(0, 50, 0, 0);
				llTextImage.addView(ivGt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			
			llMiddle.addView(llTextImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			llTextImage.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
				   int nIndex = v.getId();
				   LinearLayout ll = (LinearLayout)findViewById(nIndex);
				   // Pressing dims the row to 40 percent opacity; lifting or cancelling restores
				   // full opacity.
				   if (event.getAction() == MotionEvent.ACTION_DOWN) {
				    AlphaAnimation alpha = new AlphaAnimation(1F, 0.4F);
				    alpha.setDuration(0); // Make animation instant
				    alpha.setFillAfter(true); // Tell it to persist after the animation ends
				    ll.startAnimation(alpha);
				  } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				    AlphaAnimation alpha = new AlphaAnimation(0.4F, 1.0F);
				    alpha.setDuration(0); // Make animation instant
				    alpha.setFillAfter(true); // Tell it to persist after the animation ends
				    ll.startAnimation(alpha);
				  }
				  	// Only a lift opens the item; a cancelled gesture just restores the row.
				  	if(event.getAction() == MotionEvent.ACTION_UP ) {

			          ShowAllMediaItem anItem = items.elementAt(v.getId());
			          // 1: photo gallery menu item, 2: guide
			          if(anItem.type == 1){
		          		 // The target menu item is reloaded by ID; if the lookup returns null, the
		          		 // tap does nothing.
		          		 CGPMenuItem pgMenuItem = GPMenuItemRow.populateObject(anItem.menuItemID);
			          		if (pgMenuItem != null) {	
			        			showMenuItemPhotoGallery(pgMenuItem.menuItemID, pgMenuItem.targetTitle, pgMenuItem.targetDescription, pgMenuItem.customTitleBackgroundImageFN, pgMenuItem.suppressTitleSubtitleText, pgMenuItem.suppressSubtitleLine, pgMenuItem.startSlideShow, pgMenuItem.onlyAllowFlickThru, pgMenuItem.mapSpan);
			          		}
			          		
			          		
					} else if(anItem.type == 2){
						// Guides open with this screen's title background, and the next argument
						// says whether that background is set.
						showGuidePhotoGallery(anItem.guideID, menuItem.customTitleBackgroundImageFN, menuItem.customTitleBackgroundImageFN != null, true);
					}
				  }
				  // Returning true consumes the gesture, so the row keeps receiving events through
				  // to the lift.
				  return true;
				 }
				});
			
	        // A separator line follows every row, including the last.
	        imgLine = new ImageView(this);
	       	imgLine.setBackgroundResource(R.drawable.line);
	       	
	      	llMiddle.addView(imgLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    }
        
        
        // Pads the end of the list with 100 pixels of empty space below the last separator.
        TextView tvLast = new TextView(this);
        tvLast.setHeight(100);
        llMiddle.addView(tvLast);
    }

   

}
