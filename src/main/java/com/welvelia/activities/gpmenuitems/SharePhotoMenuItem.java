package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.common.WebViewSupport;
import com.welvelia.activities.live.LivePhotoServices;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.dataaccess.db.row.SQLDateTimeSupport;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.GuideSupport;
import com.welvelia.utilities.XCOToast;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Photo-sharing page: it takes or picks a photo, shows it scaled and rotated upright, and then
 * emails it, uploads it as a live photo with a comment, or passes it on to the fun photo page.
 */
public class SharePhotoMenuItem extends TabBar
{
	//used this for getting the image from gallery
	private static final int PHOTO_PICKER_PIC_REQUEST = 0;
	//used this for getting the image from camera
	private static final int CAMERA_PIC_REQUEST = 1337;  
	//defined the height of toolbar, height is 50
	private static final int TOOLBAR_HEIGHT = 50;
	public static int menuItemIndex;
	public static String previousPageTitle;
	//getting image filepath
	private String selectedPhotoImageFilePath = "";
	//filename to be posted
	private String postFilename;
	//creating a view
	private ImageView selectedImage;
	//creating image buttons
	private ImageButton ibText;
	private ImageButton sendPhotoIB;
	private ImageButton ibPlay;
	private RelativeLayout rlMain;
	//getting application data
	private CApplicationData appData = CApplicationData.getInstance();
	private Button selectPhotoBtn;
	private Button takePhotoBtn;
	//button status and photo file counter
	public static boolean buttonStatus = false;
	public static int counter = 1;
	private Bitmap SelectedPicture;
	private ScrollView sv;
	private EditText etComment;
	private TextView tvTitle;
	private TextView tvSubtitle;
	private Bitmap yourSelectedImage;
	private LinearLayout llMiddle;
	private static final String TAG = SharePhotoMenuItem.class.getSimpleName();
	private PopupWindow mPopupWindow;
    // live photo and fun photo flags
   	private boolean isLivePhoto = false;
   	private boolean isFunPhoto = false;
   	private LinearLayout newlayout;
    private CHTMLPage  htmlPage;
    private String     htmlDataStr = null;
	private String comment = null;
	private Bitmap activeImage = null;
	private Thread thread;
	// initialize the boolean originalIsUserRegistered
	private boolean    originalIsUserRegistered = false;
	private CGPMenuItem menuItem;
	private Drawable htmlBackground;
	public Bitmap thumbnal;
	public Bitmap image;
	private String bgImage;
	private String titleText;
	private String filename;

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		long menuItemID = getIntent().getExtras().getLong("MenuItemID");
		menuItem = GPMenuItemRow.populateObject(menuItemID);
		if (menuItem != null) {
			//set the custom title image filename
			customTitleBackgroundImageFN = menuItem != null ? menuItem.customTitleBackgroundImageFN : null;
			// set the subtitle line to menuItem.suppressSubtitleline
			suppressSubtitleLine         = menuItem.suppressSubtitleLine;
			customBackgroundImageFN 	= menuItem.imageFN;
			pageBackgroundType 	    = 6;
		}
		//setting the super oncreate
		try{
			super.onCreate(savedInstanceState);
		}catch (Exception e){
			// Any exception from the base onCreate ends the whole process instead of leaving a
			// half-built screen.
			System.exit(0);
		}
		if(yourSelectedImage!=null) {
			yourSelectedImage.recycle();
		}

		RelativeLayout rlImageBar = (RelativeLayout)findViewById(BASE_LAYOUT_ID);
		rlImageBar.setVisibility(View.GONE);
		// check whether menu item type is livephoto or not, only LIVEPHOTO have this type
		isLivePhoto = menuItem.type == 47;
		// check whether menu item type is funphoto or not, only FUNPHOTO have this type
		isFunPhoto = menuItem.type == 53;
		//check the user is registered or not, if registered set true else status is false
		originalIsUserRegistered = XCOSystemRow.isUserRegistered();
		//saving the selected photo file path
		selectedPhotoImageFilePath = Environment.getExternalStorageDirectory() +"/make_machine_example"+counter+".jpg";
		// initialize the scrollview
		sv = (ScrollView) findViewById(R.id.sv);
		//setting vertical scroll bar to false
		sv.setVerticalScrollBarEnabled(false);
		//setting Horizontal scroll bar to false
		sv.setHorizontalScrollBarEnabled(false);	
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			//read the image file path from the extras
			selectedPhotoImageFilePath = bundle.getString("ImageFilePath");

		}
		//read the previous title from the extras
		   previousPageTitle = getIntent().getExtras().getString("PreviousTitle");
		   Button backBtn = super.showBackButton(previousPageTitle);
		   //set on click listener on back button
		   backBtn.setOnClickListener(new View.OnClickListener()
			{    

		        public void onClick(View v)
		        {
		        	buttonStatus = false;
		            finish();                    
		            overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
		        }
		    });

		   	rlMain = (RelativeLayout)findViewById(R.id.relativeLayout);
			tvTitle = super.showTitle(this.menuItem.targetTitle, this.menuItem.suppressTitleSubtitleText, 0);
			tvSubtitle = super.showSubtitle(this.menuItem.targetDescription, this.menuItem.suppressTitleSubtitleText);
			ibPlay = (ImageButton) findViewById(R.id.nextbtn);
			ibPlay.setVisibility(View.INVISIBLE);


	   	// get the list value from menuitem and stored in CApplicationData
	   	if (menuItem.list != null)
   			CApplicationData.EmailPath = menuItem.list.toString();
	   	else
	   		CApplicationData.EmailPath = null;

		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.TRANSPARENT);
		llMiddle.setOrientation(LinearLayout.VERTICAL);


		this.htmlPage = HTMLPageRow.getHTMLPage(menuItem.htmlPageID);

		// The HTML intro page always comes first for a live photo, and for a fun photo only when
		// it has an HTML page. Every other case goes straight to the photo toolbar.
		if (isLivePhoto|| (isFunPhoto	&& (menuItem.htmlPageID != 0) 	&& (this.htmlPage != null)))
    	{

		    Log.i(TAG, "isFunPhoto:"+isFunPhoto);
		    //setting the thread
	    	this.thread = new Thread() {
				// The background image is fetched off the UI thread. The views are built in
				// run_loadHTML, which is posted back to the UI thread.
				public void run() {
					if (SharePhotoMenuItem.this.htmlPage != null) {
						if (SharePhotoMenuItem.this.htmlPage.backgroundImageFN != null) {
							//download the page background image
							DLImage dli = new DLImage(SharePhotoMenuItem.this);
							dli.getPath(SharePhotoMenuItem.this.htmlPage.backgroundImageFN);
						}
					}
					//tell UI thread to display the View
					SharePhotoMenuItem.this.runOnUiThread(SharePhotoMenuItem.this.run_loadHTML);
				}
			};
			this.thread.start();
		 } else {
			//else call takephoto 
			takePhoto();
		}
	}
	//Builds the photo view, the comment field and the toolbar
	private void takePhoto()
	{
		newlayout = new LinearLayout(this);
		newlayout.setGravity(Gravity.CENTER);

		Log.i(TAG, "Take Photo");
		selectedImage= new ImageView(this);
		newlayout.addView(selectedImage);
		newlayout.setBackgroundColor(Color.TRANSPARENT);
		// The photo area fills the display minus the status bar, the title and the toolbar.
		llMiddle.addView(newlayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ScreenDims.DEVICE_DISPLAY_HEIGHT-ScreenDims.STATUS_BAR_HEIGHT_PX-ScreenDims.TITLE_HEIGHT_PX-TOOLBAR_HEIGHT));
		
		if(selectedPhotoImageFilePath != null)
		{
			//to draw drawable from image and the background of image set
			if(SelectedPicture!=null)
				SelectedPicture.recycle();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sample size 2 halves each side, so the preview holds a quarter of the pixels.
			options.inSampleSize = 2;
			options.inTempStorage = new byte[16 * 1024];
			SelectedPicture = BitmapFactory.decodeFile(selectedPhotoImageFilePath, options);
			BitmapDrawable background = new BitmapDrawable(SelectedPicture);
			
			selectedImage.refreshDrawableState();
			selectedImage.setBackgroundDrawable(background);
		}
		// initialize the scrollview
		 sv = (ScrollView) findViewById(R.id.sv);
		 // init. the layoutparams
		 params = new RelativeLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH,
				 RelativeLayout.LayoutParams.WRAP_CONTENT);

		 params.setMargins(0, 0, 0, 0);
		 sv.setLayoutParams(params);
		 //initialize the edit text with set height,width,color and text style
		 etComment = new EditText(this);
		 etComment.setTextSize(20);
		 etComment.setTypeface(null, Typeface.BOLD);
		 etComment.setTextColor(Color.BLACK);
		 /* align the text to the top */
		 etComment.setGravity(Gravity.TOP);
		 etComment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
		 //Now a Done button is in view of the keyboard
		 etComment.setImeOptions(EditorInfo.IME_ACTION_DONE);
		 etComment.setHorizontallyScrolling(false);
		 etComment.setLines(8);
		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(280, 160);
		 /* align to the top left of the parent */
		 params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		 params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		 params.leftMargin = 20;
		 params.topMargin = 20;
		 RelativeLayout rl = (RelativeLayout)findViewById(R.id.relativeLayout);
		 rl.addView(etComment,params);
		//show the cursor when the field is touched
		 etComment.setOnTouchListener(new OnTouchListener()
		 {
			
			
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
		        switch (action){
		            case MotionEvent.ACTION_DOWN:
		                /* Make the cursor visible again */
		                ((EditText)v).setCursorVisible(true);
		                break;
		        }
		        return false;
			}
		});
		
		 // The IME Done action and IME_NULL, which the Enter key sends, both open the send popup.
		 // Returning false lets the editor go on with its default handling.
		 etComment.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
				    if (actionId == EditorInfo.IME_ACTION_DONE) {
				    	handled = true;
				    }else if(actionId == EditorInfo.IME_NULL){
				    	handled = true;
				    }
				    if(handled){
				    	showLivePhotoPopup();
				    }
					return false;
				}
			});
			// The comment field stays hidden until the send arrow is pressed for a live photo.
			etComment.setVisibility(View.INVISIBLE);
			/* creating a toolbar */
			//Creating a relative layout for toolbar
			RelativeLayout rlToolbar = new RelativeLayout(SharePhotoMenuItem.this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,TOOLBAR_HEIGHT);
			//The Toolbar Is In Bottom Of RelativeLayout
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			//setting the padding for toolbar
			rlToolbar.setPadding(0, 5, 0, 5);
			rlMain.addView(rlToolbar,lp);
			//setting background color of relative layout
			rlToolbar.setBackgroundColor(Color.rgb(57, 57, 57));
			//creating a button for taking photo
			takePhotoBtn = new Button(SharePhotoMenuItem.this);
			//set background resource to the generic button
			takePhotoBtn.setBackgroundResource(R.drawable.button_generic);
			//set the text as strTakePhoto in button
			takePhotoBtn.setText(R.string.strTakePhoto);
			//set text color to white and size to 14
			takePhotoBtn.setTextColor(Color.WHITE);
			takePhotoBtn.setTextSize(14);
			//now setting the layoutparams
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,40);
			params1.setMargins(0, 0, 0, 0);
			rlToolbar.addView(takePhotoBtn, params1);
			takePhotoBtn.setOnClickListener(new OnClickListener() {
				
				
				public void onClick(View v) {
					//saving the selected photo image file path in same location
					selectedPhotoImageFilePath = Environment.getExternalStorageDirectory() +"/make_machine_example"+counter+".jpg";
					//creating a file for output
					File output = new File(selectedPhotoImageFilePath);
					//getting output file uri from file 
					Uri outputFileUri = Uri.fromFile(output);
					//setting the capture image in new intent
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);    
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
					//starting the activity with cameraintent and requestcode
					startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);    
				}
			});
			//creating a button for select photo
			selectPhotoBtn = new Button(SharePhotoMenuItem.this);
			//set background resource to the generic button
			selectPhotoBtn.setBackgroundResource(R.drawable.button_generic);
			//set the text as strSelectPhoto in button
			selectPhotoBtn.setText(R.string.strSelectPhoto);
			//set text color to white and size to 14
			selectPhotoBtn.setTextColor(Color.WHITE);
			selectPhotoBtn.setTextSize(14);
			//now setting the layoutparams
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,40);
			// Places the select button just left of the toolbar's middle.
			params2.setMargins((ScreenDims.DEVICE_DISPLAY_WIDTH/2)-40, 0, 0, 0);
			rlToolbar.addView(selectPhotoBtn, params2);
			selectPhotoBtn.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, PHOTO_PICKER_PIC_REQUEST);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}
			});
			//creating a image button for send photo
			sendPhotoIB = new ImageButton(SharePhotoMenuItem.this);
			//set the background to null value
			sendPhotoIB.setBackgroundDrawable(null);
			//if button status is true then enable the button and show next arrow1 image
			if(buttonStatus == true)
			{
				sendPhotoIB.setEnabled(true);
				sendPhotoIB.setImageResource(R.drawable.next_arrow1);
			}
			else{				
				sendPhotoIB.setEnabled(false);
				sendPhotoIB.setImageResource(R.drawable.next_arrow);
			}
			sendPhotoIB.setPadding(50, 0, 5, 0);
			//now setting the layoutparams
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// The send arrow starts 100 px from the right edge.
			params3.setMargins((ScreenDims.DEVICE_DISPLAY_WIDTH-100), 5, 0, 0);
			rlToolbar.addView(sendPhotoIB, params3);
			// A fun photo never needs this arrow, because onActivityResult moves on to
			// executeFunPhoto as soon as a photo arrives.
			sendPhotoIB.setOnClickListener(new OnClickListener() {

				public void onClick(View v)
				{
					//if it is livephoto then show the comment field
					if(isLivePhoto){
						etComment.setVisibility(View.VISIBLE);
						showSubtitle(getResources().getString(R.string.strAddCommentThenSend), menuItem.suppressTitleSubtitleText);
						//This statement directly opens the keyboard
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

					}else if(!isFunPhoto)
					   //if it is not live photo then  show email popup
					   showEmailPopup();
				}
			});
	}
	private void layInBackground() 
	{
		if ((this.htmlPage != null) && (this.htmlPage.backgroundImageFN != null))
			this.htmlBackground = GuideSupport.guideBackgroundDrawable(bmp3,  htmlPage.backgroundImageFN, this);
	
		if (this. htmlBackground != null)
		{
		    llMiddle.setBackgroundColor(Color.TRANSPARENT);
		    rlMain.setBackgroundDrawable(htmlBackground);
		}
	}
	private void setUpRegisterButton() {
		LinearLayout textLayout = new LinearLayout(SharePhotoMenuItem.this);
		textLayout.setPadding(0, 50, 0, 0);
		//create a new imagebutton
		ibText = new ImageButton(SharePhotoMenuItem.this);
		
		textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ibText.setLayoutParams(new ViewGroup.LayoutParams(200, 40));
		//set the background resource as image from folder
		ibText.setBackgroundResource(R.drawable.registernow);
		//add image button to textlayout
		textLayout.addView(ibText);
		//add textlayout to llmiddle
		llMiddle.addView(textLayout);
    	ibText.setOnClickListener(new OnClickListener()
    	{
			
			public void onClick(View v)
			{
			    // The first menu item of this type is used; when there is none the click does
			    // nothing.
			    Vector<Long> ids = GPMenuItemRow.buildListOfMenuItemIDsWithThisType(7);
			    if (ids.size() > 0)
			    {
				    long menuItemID = ids.elementAt(0);
				    CGPMenuItem menuItem = GPMenuItemRow.populateObject(menuItemID);
				    GetEmailAddressMenuItem.execute(SharePhotoMenuItem.this, menuItem, null);
			    }
			}
		});
    }
	//setup continue button similar to setup register button
	private void setUpContinueButton() {
		LinearLayout textLayout = new LinearLayout(SharePhotoMenuItem.this);
		textLayout.setPadding(0, 50, 0, 0);
		//create a new imagebutton
		ibText = new ImageButton(SharePhotoMenuItem.this);
		
		textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ibText.setLayoutParams(new ViewGroup.LayoutParams(200, 40));
		//set the background resource as image from folder
		ibText.setBackgroundResource(R.drawable.continue_button);
		//add image button to textlayout
		textLayout.addView(ibText);
		//add textlayout to llmiddle
		llMiddle.addView(textLayout);
		ibText.setOnClickListener(new OnClickListener()
		{			
			public void onClick(View v)
			{
				llMiddle.removeAllViews();
				takePhoto();
			}
		});
	}
	//create a function to showlivephotopopup
	private void showLivePhotoPopup() {  
	    LayoutInflater inflater = getLayoutInflater();
	    View mView = inflater.inflate(R.layout.livephotopopup, (ViewGroup) findViewById(R.id.photoContainerpopup));
	    //create the popup from the inflated view
	    mPopupWindow = new PopupWindow(
	            mView, (ScreenDims.DEVICE_DISPLAY_WIDTH), 190, true     
	    );  
	    mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
	    mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 10, 0); 
	   Button sendPhotoBtn = (Button) mView.findViewById(R.id.livePhotoBtn);
	  Button cancelBtn = (Button)  mView.findViewById(R.id.cancelBtn);
	  sendPhotoBtn.setOnClickListener(new OnClickListener() 
	  {       
	        public void onClick(View v) 
	        {
	        	//dismiss the popup
	            mPopupWindow.dismiss(); 
	            // Sending needs both a path and a decoded activeImage; without them the button
	            // only closes the popup. The comparison with "null" also rejects a path that holds
	            // that literal text.
	            if(selectedPhotoImageFilePath!=null && !selectedPhotoImageFilePath.equalsIgnoreCase("null") && activeImage!=null){
	            	// Device ID plus the current millisecond keeps upload names apart between
	            	// devices and between sends.
	            	postFilename = "lpImg_"+AppConstants.DEVICE_ID+"_"+new Date().getTime()+".jpg";
	            	final String commentText = etComment.getText().toString();
	            	new Thread() {
	            	public void run() {
		            boolean success = false;   
		            //create the live photo service
		            LivePhotoServices livePhoto = null;
		            livePhoto = new LivePhotoServices();
		            //upload the photo under the post filename
		            if(livePhoto.putPhoto(postFilename, activeImage))
		            {                
		            	//post filename to live photo servise
		            	if(livePhoto.postLivePhoto(SharePhotoMenuItem.this, postFilename, commentText, null,null, null, menuItem.menuItemID,  SQLDateTimeSupport.getNowDateTimeAsSQLString()))
		            		success = true;    			    		
		            	
		            }                
		            final boolean sent = success;
		            runOnUiThread(new Runnable() {
		            public void run() {
		            //send toast message to user
		            if(sent)
		            {
		            	XCOToast.show(SharePhotoMenuItem.this, getResources().getString(R.string.strPhotoSentSuccess), 0, 10);
		            }
		            else
		            {
		            	XCOToast.show(SharePhotoMenuItem.this, getResources().getString(R.string.strPhotoSentFailure), 0, 10);
		            }
		            //finish activity
		            finish();
		            }
		            });
	            	}
	            	}.start();
	            }
	        }    
	    });
	   cancelBtn.setOnClickListener(new OnClickListener() 
	   {       
	        public void onClick(View v) 
	        {
	        	//dismiss Popup
	            mPopupWindow.dismiss();
	            //clear and hide the comment field
	            etComment.setText("");
	            etComment.setVisibility(View.INVISIBLE);
	            //showsubtitle as target description
	            tvSubtitle = showSubtitle(menuItem.targetDescription, menuItem.suppressTitleSubtitleText);	             
	        }    
	    });
	}
	//Create  a showemailpopup function
	private void showEmailPopup() {  
	    LayoutInflater inflater = getLayoutInflater();
	    View mView = inflater.inflate(R.layout.emailphotopopup, (ViewGroup) findViewById(R.id.photoContainerpopup));
	    //create popup as wide as the device
	    mPopupWindow = new PopupWindow(
	            mView, (ScreenDims.DEVICE_DISPLAY_WIDTH), 190, true     
	    );  
	    mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
	    mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 10, 0); 
	   //creating new buttons 
	   Button emailPhotoBtn = (Button) mView.findViewById(R.id.emailPhotoBtn);
	   Button addtocameraBtn = (Button) mView.findViewById(R.id.addToCameraRollBtn);
	   Button cancelBtn = (Button)  mView.findViewById(R.id.cancelBtn);
	   emailPhotoBtn.setOnClickListener(new OnClickListener() 
	   {       
		   //on click listener sends the email and takes user to email address screen
	        public void onClick(View v) 
	        {
	            mPopupWindow.dismiss(); 
	            //intent email to send email
	       	 	Intent int_email = new Intent(android.content.Intent.ACTION_SEND);
		        int_email.setType("image/*");
		       	//get email from appdata
		        String email = CApplicationData.EmailPath;
		        //email is send to emailpath in settings
		        String[] to = { email };
			    int_email.putExtra(android.content.Intent.EXTRA_EMAIL, to);
			    int_email.putExtra( android.content.Intent.EXTRA_SUBJECT, titleText);
			    // The image is attached only when one was decoded. insertImage stores a copy in
			    // MediaStore and returns its URI string, which becomes the attachment.
			    if(selectedPhotoImageFilePath!=null && !selectedPhotoImageFilePath.equalsIgnoreCase("null") && activeImage!=null){
				    String insertedImage = MediaStore.Images.Media.insertImage(
						        SharePhotoMenuItem.this.getContentResolver(), activeImage, "SharePhotoMenuItem", null);
				    if (insertedImage != null)
				    	int_email.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(insertedImage));
			    }
			    //create a list of activity starting info for email activity
			    List<ResolveInfo> list = getPackageManager().queryIntentActivities( int_email, PackageManager.MATCH_DEFAULT_ONLY);
			    // When a mail app is found the intent is pinned to it so no chooser appears; -1
			    // leaves the normal intent resolution.
			    int index = Base.getMailIntentIndex(list);
			    //prefer the mail app if one is found
			        if (index != -1){
			                ResolveInfo ri = list.get(index);
			                int_email.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
			        }
			        // start activity for  email
			    startActivity( int_email );       
			     overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
	        }    
	    });
	   addtocameraBtn.setOnClickListener(new OnClickListener() 
	   {       
		    //on click listen for camera option- to insert image to media store
	        public void onClick(View v) 
	        {
	            mPopupWindow.dismiss(); 
	            //get images from backgroundimage
	            MediaStore.Images.Media.insertImage(getContentResolver(), backgroundImage, null, null);
	            //tell the user that the image was added to the camera roll
	            XCOToast.show(SharePhotoMenuItem.this, getResources().getString(R.string.strAddedToCameraRoll), 0);
	            //goback after 1500 miliseconds
	            new Handler().postDelayed(execGoBack, 1500);
	        }    
	    });
	   cancelBtn.setOnClickListener(new OnClickListener() 
	   {       
	        public void onClick(View v) 
	        {
	        	//if cancel is pressed popup is dismissed
	            mPopupWindow.dismiss();        
	        }    
	    });

	}

	//based on requestcode perform taking photo from gallery and from camera
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
	    super.onActivityResult(requestCode, resultCode, imageReturnedIntent);  
	    //options for reading only the image bounds
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    options.inDither = false;
	    options.inPreferredConfig = Bitmap.Config.RGB_565;
	    options.inSampleSize = 2;
	    options.inTempStorage = new byte[32*1024];
	    //only handle successful results
	    
	    if(resultCode==Activity.RESULT_OK)
	    {
	    	if (requestCode == PHOTO_PICKER_PIC_REQUEST)
	    	{  
	    		// Garbage collection is requested before a full photo is decoded, to lower memory
	    		// pressure.
	    		System.gc();
	    		Uri selectedImage = imageReturnedIntent.getData();
	    		String[] filePathColumn = {MediaStore.Images.Media.DATA};
	    		// The gallery URI is turned into a file path through the MediaStore DATA column.
	    		// Later decoding and ExifInterface need a path, not a URI.
	    		Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
	    		cursor.moveToFirst();
	    		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	    		selectedPhotoImageFilePath = cursor.getString(columnIndex);
	    		cursor.close();
	        }
	    	else if(requestCode == CAMERA_PIC_REQUEST)
	    	{
      			// The counter goes up only after the capture has been read, so
      			// selectedPhotoImageFilePath still names the file just written, and the next
      			// capture gets a new name. The counter is static, so the numbering carries across
      			// instances of this activity.
      			counter++;
      			//free memory before decoding the new photo
      			System.gc();
	    	}
	        else{
	        	Log.e(TAG, "Ignoring photo select request code:"+requestCode);
	        	return;
	        }
	       
	    	BitmapFactory.decodeFile(selectedPhotoImageFilePath, options);    
	        //find the power of 2 sample size that keeps the image at least 320x480
	        int myScale = 1;
	    	int width_tmp = options.outWidth, height_tmp = options.outHeight;
	        while(true){
	            // Halve until one more halving would drop below 320 wide or 480 high. For a
	            // 3264x2448 photo: 1632x1224 gives scale 2, 816x612 gives scale 4, then 612/2 =
	            // 306 < 480 stops the loop, so myScale is 4. A photo already under 640x960 keeps
	            // scale 1.
	            if((width_tmp/2) < 320 || (height_tmp/2) < 480){
	                break;
	            }
	            width_tmp /= 2;
	            height_tmp /= 2;
	            myScale *= 2;
	        }
	        //decode with inSampleSize
	        BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
	        scaleOptions.inSampleSize = myScale;
	        // The earlier bitmap is recycled before it is replaced so its pixel memory is freed.
	        if(activeImage != null){
				activeImage.recycle();
			}
	        activeImage = BitmapFactory.decodeFile(selectedPhotoImageFilePath, scaleOptions);
	        if(activeImage == null){
	        	Log.e(TAG, "Could not decode photo:"+selectedPhotoImageFilePath);
	        	return;
	        }
	        // Row bytes times height gives the decoded bitmap's memory size in bytes.
	        Log.i(TAG, "ImageTools scale:"+myScale+" size:"+activeImage.getRowBytes()*activeImage.getHeight());
	        int height = activeImage.getHeight();
			int width = activeImage.getWidth();
			// The preview box is fixed at 320 wide and 147 px less than the display height.
			float HEIGHT = ScreenDims.DEVICE_DISPLAY_HEIGHT - 163 + 16;
			float WIDTH = 320;
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(selectedPhotoImageFilePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			boolean blnInterchangeHeightAndWidth = false;
			Matrix matrix = new Matrix();
			if (exif != null) {
				// images without an orientation tag are treated as not rotated
				int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				switch(exifOrientation)
				{
				case ExifInterface.ORIENTATION_ROTATE_90:
					blnInterchangeHeightAndWidth = true;
					matrix.postRotate(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.postRotate(180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					blnInterchangeHeightAndWidth = true;
					matrix.postRotate(270);
					break;
				}
			}

			if (blnInterchangeHeightAndWidth)
			{
				int temp = width;
				width = height;
				height = temp;
			}
			
			//Adjust the image to fit on the screen on scale
	        float scale = (HEIGHT/height > WIDTH/width)?WIDTH/width:HEIGHT/height;
	        height = (int) (height*scale);
			width = (int) (width*scale);

			if (blnInterchangeHeightAndWidth)
			{
				int temp = width;
				width = height;
				height = temp;
			}			
			try{
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(activeImage, width, height, true);
				// The first 8 pixel columns are cut off before the rotation matrix is applied, so
				// the scaled width must be above 8.
				yourSelectedImage = Bitmap.createBitmap(scaledBitmap, 8, 0,
		                scaledBitmap.getWidth() - 8, scaledBitmap.getHeight(), matrix, true);
				scaledBitmap.recycle();
			}catch(NullPointerException e){}
	      	ImageView newImage= new ImageView(SharePhotoMenuItem.this);
			newImage.refreshDrawableState();
			newImage.setImageBitmap(yourSelectedImage);
			// The new preview replaces whatever image the layout held before.
			newlayout.removeAllViews();
			try{
				rlMain.setBackgroundColor(Color.BLACK);
				newlayout.addView(newImage,new LinearLayout.LayoutParams((int)WIDTH,(int)HEIGHT));
			}catch(NullPointerException e){}
			// A fun photo goes on to the next page right away; otherwise the send arrow is enabled
			// now that an image exists.
			if(isFunPhoto)
			{
				 //move to next page
				 executeFunPhoto();
			}
			else{
				//setting image for sendarrow from folder
				sendPhotoIB.setImageResource(R.drawable.next_arrow1);
				sendPhotoIB.setEnabled(true);
			}
	        
	    }
	}   
	//if the user registered since this page opened, reopen the tab bar
	public void onResume()
	{
		super.onResume();
		// This runs only when registration happened after the page opened. The page then closes
		// and the tab bar restarts on its first tab.
		if ((this.originalIsUserRegistered == false) && XCOSystemRow.isUserRegistered())
		{
		    finish();
		    TabBar.showTabMenu = true;
		    TabBar.tabIndex     = 0;
            Intent tabBar = new Intent();
            tabBar.setClass(this, TabBar.class);
            startActivity(tabBar);
		}		
	}
	//Method to load and show HTML data
    Runnable run_loadHTML = new Runnable()
    {
		public void run()
		{
			try
			{
			    WebViewSupport wsv = new WebViewSupport();
			    //get a configured web view for the html page
			    WebView webView = wsv.getConfiguredWebView(SharePhotoMenuItem.this,  //activity, 
			    		false,         //passThroughTouch, 
			    		true);         //transparentBackground);
			    //build the html page in the temp directory
			    String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(SharePhotoMenuItem.this, CApplicationData.getInstance().activeProgramID);
				webView.loadUrl("file://" + htmlPagePath);
				// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height set by the
				// page.
				llMiddle.addView(webView, new ViewGroup.LayoutParams(-1, -2));
			}
			catch(Exception e){}
			TextView text = new TextView(SharePhotoMenuItem.this);
			// An 80 px spacer sits between the page and the button.
			text.setHeight(80);
			llMiddle.addView(text);      
            //apply the page background if there is one
			layInBackground();
          	//show continue button if user has registered or for fun photo, else the register button
			if(XCOSystemRow.isUserRegistered() ||isFunPhoto)
			{
				// Continue clears the intro page and builds the photo toolbar in its place.
				setUpContinueButton();
			}else{
				setUpRegisterButton();
			}

		}
	};
	//Runnable function to navigate to execute execution of funphoto
	Runnable continueFunPhoto= new Runnable()
	{
		public void run() 
		{
			//moves to next page
			executeFunPhoto();
		}
	};
    
	Runnable execGoBack= new Runnable() {
		public void run() 
		{
			goBack();
		}
	};
    //function to move next page and sending menu item id, image file path as extra 
	private void executeFunPhoto()
	{
		Intent funPhoto_Intent = new Intent(this,SharePhotoMenuItem_FunPhoto.class);
		// These keys match the ones this class reads in onCreate.
		funPhoto_Intent.putExtra("MenuItemID", menuItem.menuItemID);
		funPhoto_Intent.putExtra("ImageFilePath", selectedPhotoImageFilePath);
	    startActivity(funPhoto_Intent);	
		finish();
	}
	
	//clear the memory during destroy of activity
	public void onDestroy() {		
		super.onDestroy();
		if (yourSelectedImage != null) {
			yourSelectedImage.recycle();
		}
		if(activeImage != null){
			activeImage.recycle();
		}
	}
}
