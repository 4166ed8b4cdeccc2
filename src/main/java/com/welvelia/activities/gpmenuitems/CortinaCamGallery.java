/*
 * Shows the captured photos and movies that are not yet uploaded as a scrolling list, one row per
 * capture, each with an optional scaled thumbnail, date title, comment subtitle and tick box.
 * onCreate loads the menu item named by the intent's "MenuItemID" extra, parses its option string,
 * builds the list and, unless the options choose the tab bar, adds a bottom toolbar with Delete
 * and Upload buttons. Tapping a row toggles its selection in memory and through captureRow, and
 * updates selectedItems. hideOrRevealButtons shows the toolbar only while that count is above
 * zero. Deleting and finishing an upload (onSynchDone) reset the count and rebuild the list.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.common.OnSynchDoneListener;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.controls.XCOMediaPlayer;
import com.welvelia.activities.mza.ObjectImageView;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CLivePhotoMovieCapture;
import com.welvelia.business.objects.MenuItemStyle;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.LivePhotoMovieCaptureRow;
import com.welvelia.dataaccess.db.row.SQLDateTimeSupport;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.XCOToast;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class CortinaCamGallery extends TabBar implements OnSynchDoneListener {
	private LinearLayout llMiddle;
	private LinearLayout llIntroPage, llSubtitlay;
	private TextView tvTitle, tvSubtitle, tvRowTitle, tvRowSubtitle,	tvThanks, tvHeading;
	private ImageView imgTick, imgLine, imgTickinPopup;

	/**
	 * Each view's id is its row index plus an offset: row i, image i+10000, title i+20000, tick
	 * i+30000, text column i+40000. Click handlers subtract the offset to index captureList, so
	 * ids stay distinct only while there are fewer than 10000 rows.
	 */
	private static final int TICK_ID_OFFSET = 30000;
	private static final int IMAGE_ID_OFFSET = 10000;
	private static final int TITLE_ID_OFFSET = 20000;
	private static final int TEXT_ID_OFFSET = 40000;
	private CheckBox ch;
	private DLImage dli;
	private BitmapFactory.Options bmOptions;
	private static final String dateTimePattern = "EEE, MMM d h:mm a";
	/**
	 * Shared static formatter for row titles: abbreviated weekday and month, day of month, 12-hour
	 * time and an AM/PM marker.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);

	private static final Typeface NO_TYPEFACE = null;

	private long menuItemID;

	private Button backBtn;
	public static boolean beginTour = false;
	private Vector<CLivePhotoMovieCapture> captureList;
	private TextView tvObject, tvLevel, tvObjectinPopup;
	private CLivePhotoMovieCapture myCapture;
	private static final String TAG = CortinaCamGallery.class.getSimpleName();
	private CApplicationData appData = CApplicationData.getInstance();
	private int rowHeight;
	private CGPMenuItem menuItem;
	private MenuItemStyle menuItemStyle;
	private LivePhotoMovieCaptureRow captureRow;
	private RelativeLayout rlMain;
	private CortinaCamOptions options;
	private static final int TOOLBAR_HEIGHT = 50; //pixels
	private RelativeLayout rlToolbar;
	private Button deleteBtn;
	private Button uploadBtn;
	/**
	 * Count of ticked rows. Row taps raise and lower it, and each rebuild adds one per capture
	 * already marked selected. The delete and upload-result handlers zero it before rebuilding;
	 * showGalleryList itself never resets it.
	 */
	private int selectedItems = 0;
	private TextView RightT;
	private TextView RightS;

	boolean isBtnClicked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Throws if the intent has no extras, so callers must always supply "MenuItemID".
		menuItemID = getIntent().getExtras().getLong("MenuItemID");
		menuItem = GPMenuItemRow.populateObject(menuItemID);
		// These background and subtitle fields are assigned before super.onCreate so they are
		// already set when the base class's onCreate runs.
		if (menuItem != null) {  // Return of null should never happen, but this is a belt-n-braces check
			customTitleBackgroundImageFN = (menuItem != null) ? menuItem.customTitleBackgroundImageFN : null;
			suppressSubtitleLine = menuItem.suppressSubtitleLine;
			customBackgroundImageFN = menuItem.imageFN;
			pageBackgroundType = PAGEBACKGROUNDTYPE_CUSTOM_IMAGEFN;
		}
		super.onCreate(savedInstanceState);
		// Extract all the options we will need from the generic options string
		options = new CortinaCamOptions(menuItem.list);
		menuItemStyle = new MenuItemStyle(this, menuItem.subType);
		// Convert all the relative values to absolute
		menuItemStyle.convertRelativeToAbsolute(ScreenDims.DEVICE_DISPLAY_WIDTH);

		dli = new DLImage(this);

		bmOptions = new BitmapFactory.Options();
		// A sample size of 1 decodes thumbnails at full size. RGB_565 stores 2 bytes per pixel
		// instead of 4, halving decoded memory at the cost of alpha.
		bmOptions.inSampleSize = 1;
		bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		super.showHighlightedTab(tabIndex);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		llIntroPage = (LinearLayout) findViewById(R.id.IntropageLayout);

		String previousPageTitle = getIntent().getExtras().getString(
				"PreviousTitle");
		super.showBackButton(previousPageTitle);

		 tvTitle = super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText, 0);
			tvSubtitle = super.showSubtitle(menuItem.targetDescription,
					menuItem.suppressTitleSubtitleText);
			 rlMain = (RelativeLayout) findViewById(R.id.relativeLayout);
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
        llMiddle.setBackgroundColor(Color.TRANSPARENT);
        // Row height drives both the thumbnail button height and the vertical centring of the tick
        // box.
        rowHeight = (menuItemStyle.isActive) ? menuItemStyle.rowHeight : ScreenDims.DEFAULT_MENUITEM_ROW_HEIGHT_PX;

		// create a capture row object
		captureRow = new LivePhotoMovieCaptureRow();

		 RelativeLayout absTabLayout = (RelativeLayout) findViewById(BASE_LAYOUT_ID);
         // For every upload mode except SHOWMENU_NO_TOOLBAR, the base tab layout is hidden and
         // replaced by the toolbar built below. In that mode the tab bar stays and no toolbar
         // exists.
         if (options.uploadOptions != CortinaCamOptions.CORTINACAMUPLOAD_SHOWMENU_NO_TOOLBAR) 
         	 absTabLayout.setVisibility(RelativeLayout.GONE);

		 showGalleryList();
		 if (options.uploadOptions != CortinaCamOptions.CORTINACAMUPLOAD_SHOWMENU_NO_TOOLBAR) { 
			 rlToolbar = new RelativeLayout(this);
		      // -1 is MATCH_PARENT, so the full-width 50-pixel bar is pinned to the bottom over
		      // the list. The 100-pixel empty view appended by showGalleryList leaves room below
		      // the last row.
		      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, TOOLBAR_HEIGHT);
		      lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		     rlToolbar .setPadding(0, 5, 0, 5);
		      rlMain.addView(rlToolbar , lp);
		      rlToolbar .setBackgroundColor(Color.argb(180, 0, 0, 0));
	       deleteBtn = new Button(this);
	       deleteBtn.setBackgroundResource(R.drawable.button_generic); 
	       deleteBtn.setText(R.string.strCortinaCamDelete);
	       deleteBtn.setTextColor(Color.WHITE);
	       deleteBtn.setTextSize(14);
	       params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 40);
           params.setMargins(0, 0, 0, 0);
	       rlToolbar.addView(deleteBtn,params);
	       
	       deleteBtn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Deletes every row currently flagged as selected in storage, then zeroes the
	            	// count, rebuilds the list and hides the now-empty toolbar.
	            	LivePhotoMovieCaptureRow row = new LivePhotoMovieCaptureRow();
	            	row.deleteSelectedPhotosOrMovies();
	            	selectedItems = 0;
	            	showGalleryList(); // recreate the list of captures after the deletion
	            	hideOrRevealButtons();
					XCOToast.show(CortinaCamGallery.this ,getResources().getString(R.string.strCortinaCamDeleted), 0, 10);
	            	
	            }
	       });
	       
	       // In delete-only mode uploadBtn stays null, which is why hideOrRevealButtons checks
	       // each button for null.
	       if (options.uploadOptions != CortinaCamOptions.CORTINACAMUPLOAD_SHOWMENU_DELETEONLY) {
		       uploadBtn = new Button(this);
		       uploadBtn.setBackgroundResource(R.drawable.button_generic); 
		       uploadBtn.setText(R.string.strCortinaCamUpload);
		       uploadBtn.setTextColor(Color.WHITE);
			       uploadBtn.setTextSize(14);
			       params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	           // A left margin of display width minus 120 pushes the button to the right edge. For
	           // example, on a 480-pixel display the button starts at x = 360.
	           params.setMargins(ScreenDims.DEVICE_DISPLAY_WIDTH - 120, 0, 0, 0);
		       rlToolbar.addView(uploadBtn,params);
		       uploadBtn.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	CApplicationData appData = CApplicationData.getInstance();
		            	// This activity fills both of the first two arguments. It implements
		            	// OnSynchDoneListener, and onSynchDone below refreshes the list and shows
		            	// the outcome.
		            	CortinaCamUpload upload = new CortinaCamUpload(CortinaCamGallery.this, CortinaCamGallery.this, menuItem.targetTitle, menuItem.menuItemID, appData.appSettings.getOrganizationIDAsLong());
		            	upload.uploadCaptures();
		            }
		       });
	       }
	       hideOrRevealButtons(); // Show or hide the toolbar according to the current selection
	       
		 }
	}

	/**
	 * Handles the result of an upload and refreshes the gallery.
	 * @param result the upload result code
	 * @param reason a description of the result
	 */
	public void onSynchDone(int result, String reason) {
		
		// Result 0 shows the failure toast and 1 or 2 the success toast. Both paths zero the count
		// and rebuild, so the list again shows only captures still not uploaded. Any other code
		// changes nothing.
		switch(result) {
		case 0:
			selectedItems = 0;
        	showGalleryList(); 
        	hideOrRevealButtons();
			XCOToast.show(CortinaCamGallery.this ,getResources().getString(R.string.strCortinaCamSentFailure), 0, 10);
			break;

		case 1:
		case 2:
			selectedItems = 0;
        	showGalleryList(); // recreate the list of captures after the successful upload
        	hideOrRevealButtons();
			XCOToast.show(CortinaCamGallery.this ,getResources().getString(R.string.strCortinaCamSentSuccess), 0, 10);
			break;

		default:
			break;

		}
	}

	/**
	 * Rebuilds every row from storage, so it can be called again after a delete or an upload
	 * without duplicating views.
	 */
	public void showGalleryList() {
		llMiddle.removeAllViews(); // This is to avoid doubling up of items when returning to the page
		// Set all rows to unselected
		captureRow.clearSelected();
		captureList = captureRow.getNotUploadedCaptures();
		if (captureList.size() > 0) {
			for (int i = 0; i < captureList.size(); i++) {
				myCapture = captureList.get(i);
				LinearLayout llTextImage = new LinearLayout(this);
				ViewGroup.LayoutParams reg = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	            llTextImage.setLayoutParams(reg);
	            llTextImage.setOrientation(LinearLayout.HORIZONTAL);
				
				// The row's id is its plain index, which the row click handler uses directly as
				// the captureList index.
				llTextImage.setId(i);
				
				LinearLayout llTextCol = new LinearLayout(this);
				reg = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				llTextCol.setLayoutParams(reg);
	            llTextCol.setOrientation(LinearLayout.VERTICAL);
	            llTextCol.setId(TEXT_ID_OFFSET + i);
	            
	            TextView tvRowTitle = new TextView(this);
	            TextView tvRowSubtitle = new TextView(this);
	            
	            // With no active style, a row gets only the tick box: no thumbnail, title,
	            // subtitle or stripe colour.
	            if (menuItemStyle != null && menuItemStyle.isActive) {
	            	llTextImage.setBackgroundResource(0);
	            	if (myCapture.thumbnailImagePath != null) {
	            		// thumbnail image stored on the device
	            		focusImage =BitmapFactory.decodeFile(myCapture.thumbnailImagePath, bmOptions);
	            		// decodeFile returns null for an unreadable file, in which case the row
	            		// simply has no thumbnail.
	            		if (menuItemStyle.hasImage && focusImage != null) {
	            			ImageButton iButton = new ImageButton(this);
	            			iButton.setId(i + IMAGE_ID_OFFSET);
				            Matrix matr = new Matrix();

							// Make the image fit into the image area
							float imageScaleX = (float) (1.0*menuItemStyle.imageArea[2]) / focusImage.getWidth();
							float imageScaleY = (float) (1.0*menuItemStyle.imageArea[3]) / focusImage.getHeight();
							int imagePadX = menuItemStyle.imageArea[0];

							matr.postScale(imageScaleX, imageScaleY);
							bmp2 = Bitmap.createBitmap(focusImage, 0, 0, focusImage.getWidth(), focusImage.getHeight(), matr, true);
							if (myCapture.isMovie) {
								// this is a movie - set a play symbol on the thumbnail
								Bitmap bmOverlay = Bitmap.createBitmap(bmp2.getWidth(), bmp2.getHeight(), Bitmap.Config.ARGB_8888);
								Canvas canvas = new Canvas(bmOverlay);
								Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
								canvas.drawBitmap(bmp2, 0, 0, paint);
								Bitmap overlay = BitmapFactory.decodeResource(getResources(), R.drawable.play_thumbnailoverlay);
								canvas.drawBitmap(overlay, (bmp2.getWidth()-overlay.getWidth())/2, (bmp2.getHeight()-overlay.getHeight())/2, paint);
								iButton.setImageBitmap(bmOverlay);
							}
							else {
								iButton.setImageBitmap(bmp2);
							}
							// The width includes the left offset imageArea[0], because that offset
							// is applied as left padding inside the button.
							int imageWidth = menuItemStyle.imageArea[2] + menuItemStyle.imageArea[0];
							iButton.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, rowHeight));
							iButton.setPadding(imagePadX, 0, 0, 0);
							llTextImage.addView(iButton);
							iButton.setOnClickListener(new View.OnClickListener() {
								public void onClick(View relatedView) {
									// Recovers the row index from the id. captureList is the list
									// from the latest rebuild, which matches the ids currently on
									// screen.
									int myId = relatedView.getId();
									myId -= IMAGE_ID_OFFSET;
									myCapture = captureList.get(myId);
									if (myCapture.isMovie) {
										// This is a movie
										Intent intent = new Intent();
										intent.setClass(getApplicationContext(), XCOMediaPlayer.class);
										intent.putExtra("StreamURL", myCapture.photoOrMoviePath);
										intent.putExtra("MediaType", "video");
										startActivity(intent);
									}
									else {
										Intent imageGen_intent = new Intent(CortinaCamGallery.this,
												ObjectImageView.class);
										imageGen_intent.putExtra("imagePath", myCapture.photoOrMoviePath);
										imageGen_intent.putExtra("noTransition", true);
										startActivity(imageGen_intent);
									}
								}
							    });

	            			}
	            		}
	            	
	            	if (menuItemStyle.hasTitle) {
	            		Date savedDT= SQLDateTimeSupport.getDateFromSQLString(myCapture.savedDateTime);
	            		// The title is the capture's saved date-time, parsed from its SQL string
	            		// and formatted with the pattern above.
	            		menuItemStyle.configureTitleTV(tvRowTitle, sdf.format(savedDT, new StringBuffer(),  new FieldPosition(0)).toString());
	    				tvRowTitle.setId(TITLE_ID_OFFSET + i);
	    				tvRowTitle.setEllipsize(TextUtils.TruncateAt.END); // Ellipsise a too-long last line
	    				int padX = menuItemStyle.titleArea[0];
	    				// The text column already sits after the image, so the image's right edge
	    				// is subtracted from the title's x. For example, title x 100 with an image
	    				// at x 10, width 80 gives padding 10.
	    				if (menuItemStyle.hasImage && (menuItemStyle.imageArea[0] < menuItemStyle.titleArea[0])) {
	    					// The image is near the left-hand edge
	    					padX -= (menuItemStyle.imageArea[0] + menuItemStyle.imageArea[2]); // To allow left padding at left edge space for the icon is needed
	    				}
	    				int padY = menuItemStyle.titleArea[1];
	    				// The height adds the y offset because that offset is applied as top
	    				// padding inside the view.
	    				tvRowTitle.setLayoutParams(new ViewGroup.LayoutParams(menuItemStyle.titleArea[2], (menuItemStyle.titleArea[3] + menuItemStyle.titleArea[1])));
	    				Log.i(TAG, "PadY=" + padY + " row height=" + menuItemStyle.rowHeight);
	    				Log.i(TAG, "x,y,w,h=" + menuItemStyle.titleArea[0] + "," + menuItemStyle.titleArea[1] + "," + menuItemStyle.titleArea[2] + "," + menuItemStyle.titleArea[3]);
	    				tvRowTitle.setPadding(padX, padY , 0, 0);
	    				llTextCol.addView(tvRowTitle);
	    			}
		               // A subtitle row appears only for captures with comments.
		               if (menuItemStyle.hasSubtitle && myCapture.comments != null) {
		            	   menuItemStyle.configureSubtitleTV(tvRowSubtitle, myCapture.comments);
		                  int padX = menuItemStyle.subtitleArea[0];
		    				if (menuItemStyle.hasImage && (menuItemStyle.imageArea[0] < menuItemStyle.subtitleArea[0])) {
		    					// The image is near the left-hand edge
		                     padX -= (menuItemStyle.imageArea[0] + menuItemStyle.imageArea[2]); // To allow left padding at left edge space for the icon is needed
		    				}
		    				// The subtitle takes the height left below the title. For example, a
		    				// row of 100 with title y 10 and height 30 leaves 60.
		    				tvRowSubtitle.setLayoutParams(new ViewGroup.LayoutParams(menuItemStyle.subtitleArea[2], (menuItemStyle.rowHeight - menuItemStyle.titleArea[1] - menuItemStyle.titleArea[3]) ));
		                  llTextCol.addView(tvRowSubtitle);
		               }

		               // Add the text column to the row
		               llTextImage.addView(llTextCol);
		       	
		               // Set the row color depending upon even/odd row count
		    		if (i % 2 == 1) {
			    		if (menuItemStyle.evenColor != 0)
			    			llTextImage.setBackgroundColor(menuItemStyle.evenColor);
		    			}
		    		else {
		    			if (menuItemStyle.oddColor != 0)
		    				llTextImage.setBackgroundColor(menuItemStyle.oddColor);
		    		}
	            }
	            
				// Add the tick box to the row
				ImageView imgTick = new ImageView(this);
				imgTick.setImageResource((myCapture.selected)? R.drawable.checkbox_ticked : R.drawable.checkbox_unticked);
				// Centres a box assumed to be 30 pixels tall. For example, a row height of 80
				// gives 25 pixels above and below.
				imgTick.setPadding(0, ((rowHeight - 30)/2), 10, ((rowHeight - 30)/2));
				if (myCapture.selected)
					selectedItems ++;
				imgTick.setId(i + TICK_ID_OFFSET);
				imgTick.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Add the tick box to a layout in order to be able to right-align it
				LinearLayout llTick = new LinearLayout(this);
    			llTick.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    			llTick.setGravity(Gravity.RIGHT);
    			llTick.addView(imgTick);
    			
    			llTextImage.addView(llTick);
    			llMiddle.addView(llTextImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    			llTextImage.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View relatedView) {
					int myId = relatedView.getId();
					// The tick is found by the row index plus TICK_ID_OFFSET, so only that row's
					// image is swapped.
					imgTickinPopup = (ImageView) findViewById(myId + TICK_ID_OFFSET);
					myCapture = captureList.get(myId);
					if (myCapture.selected){
						myCapture.selected = false;
						imgTickinPopup.setImageResource(R.drawable.checkbox_unticked);
						selectedItems --;
					}
					else { 
						myCapture.selected = true;
						imgTickinPopup.setImageResource(R.drawable.checkbox_ticked);
						selectedItems ++;
					}
					// Persists the new state so the delete and upload actions see it, then shows
					// or hides the toolbar for the new count.
					captureRow.setSelected(myCapture.selected, myCapture.livePhotoMovieCaptureID);
					hideOrRevealButtons();
    				}
				});
    			// create separator if required
                if (menuItemStyle == null || !menuItemStyle.isActive || !menuItemStyle.suppressSeparator) {
    					imgLine = new ImageView(this);
    					imgLine.setBackgroundResource(R.drawable.line);
    					llMiddle.addView(imgLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    			}
    		}
    	}
       
    	// Empty 100-pixel spacer after the last row, added even when there are no captures.
    	TextView text = new TextView(this);
    	text.setHeight(100);
    	llMiddle.addView(text);
	}
	
	/**
	 * Makes the toolbar and its buttons visible only while at least one row is ticked. Null checks
	 * cover modes where the toolbar or upload button was never created.
	 */
	private void hideOrRevealButtons() {
		if (selectedItems > 0) {
			if (rlToolbar != null)
			 rlToolbar.setVisibility(RelativeLayout.VISIBLE);
			if (deleteBtn != null)
	    	 deleteBtn.setVisibility(Button.VISIBLE);
			if (uploadBtn != null)
		     uploadBtn.setVisibility(Button.VISIBLE);
		}
		else {
			if (rlToolbar != null)
			 rlToolbar.setVisibility(RelativeLayout.INVISIBLE);
			if (deleteBtn != null)
	    	 deleteBtn.setVisibility(Button.INVISIBLE);
			if (uploadBtn != null)
		     uploadBtn.setVisibility(Button.INVISIBLE);
		}
	}


}
