/*
 * Runs one photo or movie capture session for a menu item. It can show an HTML instruction page
 * whose commands start the camera, or it starts the camera at once. The camera result is copied
 * into the device's media store, and for movies a JPEG thumbnail is written next to the video
 * file. The user then sees a scaled preview with a comment box and a Send button, which stores a
 * capture row and can open the gallery. The capture paths, isMovie and isSaved are fields shared
 * across these callbacks, and onResume reads them to start the next capture after a save.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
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

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.common.WebViewSupport;
import com.welvelia.activities.common.XCOEditText;
import com.welvelia.activities.controls.RegistrationRequired;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.business.objects.CLivePhotoMovieCapture;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.dataaccess.db.row.SQLDateTimeSupport;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.dataaccess.db.table.LivePhotoMovieCaptureTable;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.AndroidVersion;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.GuideSupport;
import com.welvelia.utilities.ImageTools;
import com.welvelia.utilities.XCOHTMLCommand;
import com.welvelia.utilities.XCOHTMLCommandConsumer;
import com.welvelia.utilities.XCOHTMLPageURLRequestHandler;
import com.welvelia.utilities.XCOToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class CortinaCamMenuItem extends TabBar implements XCOHTMLCommandConsumer {
	/**
	 * Public static fields outlive any one instance; previousPageTitle is written on each create
	 * and passed on to the gallery screen.
	 */
	public static int menuItemIndex;
	public static String previousPageTitle;
	public static boolean buttonStatus = false;

	private static final String TAG = CortinaCamMenuItem.class.getSimpleName();
	
	/**
	 * Height in pixels of the bottom toolbar that holds the Clear and Send buttons on the preview
	 * screen.
	 */
	private static final int TOOLBAR_HEIGHT = 50;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares against them to
	 * tell a returned photo from a returned movie.
	 */
	private static final int CAMERA_PHOTO_REQUEST = 1437;
	private static final int CAMERA_MOVIE_REQUEST = 1438;

	private CApplicationData appData = CApplicationData.getInstance();
	private String comment = null;
	private RelativeLayout rlMain;
	private CGPMenuItem menuItem;
	private LinearLayout newlayout;
	public Bitmap thumbnal;
    private String titleText;
    private Bitmap activePhotoImage = null;
    private Thread thread;
    private RelativeLayout rlComment;
    private RelativeLayout rlToolbar;
    private Button clearCommentBtn;
    private XCOEditText etComment; 
    private Button sendBtn;
    private ScrollView sv;
    /**
     * For a movie this holds the video file. selectedPhotoImageFilePath then holds the JPEG
     * thumbnail made from it, which is also what the preview decodes.
     */
    private String selectedMovieFilePath;
    private String selectedPhotoImageFilePath;
    private CHTMLPage htmlPage;
    private PopupWindow mPopupWindow;
    private LinearLayout llMiddle;
    private Drawable htmlBackground;
    /**
     * Parsed from the menu item's list in onCreate. Its uploadOptions value (1, 0 or other) and
     * isBackButtonStartAgain decide whether files are kept, whether Send stores anything, and
     * whether the camera reopens.
     */
    private CortinaCamOptions options = null;
    private ImageView photoIV;
    private WebView instructionWebView = null;
	private Bitmap yourSelectedImage;
    /**
     * Set only by the setValueString HTML command and copied into the stored capture row as
     * userValueString; it stays null if the page never sends it.
     */
    private String htmlValueString;
	/**
	 * Records which kind of capture came back last, so the save and the restart in onResume use
	 * the matching path and camera action.
	 */
	private boolean isMovie;
	/**
	 * Set by Send when the screen stays open after a save; onResume clears it and starts a new
	 * capture of the same kind.
	 */
	private boolean isSaved;
    /**
     * Registration state captured at create time; onResume compares it with the current state to
     * detect that the user registered while away.
     */
    private boolean originalIsUserRegistered = false;
	public Bitmap image;
	private String postFilename;
	private Bitmap myBitmap;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The launching intent must carry MenuItemID and PreviousTitle extras; getExtras() is
		// dereferenced without a check.
		long menuItemID = getIntent().getExtras().getLong("MenuItemID");

		menuItem = GPMenuItemRow.populateObject(menuItemID);

		if (menuItem != null) {
			// The menu item's background settings are copied into the inherited fields before
			// super.onCreate, so the base class can read them while it builds the layout.
			this.customTitleBackgroundImageFN = menuItem != null ? menuItem.customTitleBackgroundImageFN : null;
        	this.suppressSubtitleLine = menuItem.suppressSubtitleLine;
        	this.customBackgroundImageFN = menuItem.imageFN;
        	this.pageBackgroundType = PAGEBACKGROUNDTYPE_CUSTOM_IMAGEFN;
        }

		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			// Any exception from the base class setup ends the whole process rather than leaving a
			// half-built screen.
			System.exit(0);
		}
		
		if (yourSelectedImage != null) {
		    yourSelectedImage.recycle();
		}

		this.options = new CortinaCamOptions(this.menuItem.list);
		
		// Bottom bar
		((RelativeLayout)findViewById(BASE_LAYOUT_ID)).setVisibility(View.GONE);
		// Read once here and compared in onResume.
		this.originalIsUserRegistered = XCOSystemRow.isUserRegistered();

		sv = (ScrollView) findViewById(R.id.sv);
		sv.setVerticalScrollBarEnabled(false);
		sv.setHorizontalScrollBarEnabled(false);	
	
		// Back button
		CortinaCamMenuItem.previousPageTitle = getIntent().getExtras().getString("PreviousTitle");
		Button backBtn = super.showBackButton(CortinaCamMenuItem.previousPageTitle);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}
		});

		rlMain = (RelativeLayout)findViewById(R.id.relativeLayout);

		// Title
		super.showTitle(menuItem.targetTitle,menuItem.suppressTitleSubtitleText, 0);
		super.showSubtitle(menuItem.targetDescription,menuItem.suppressTitleSubtitleText);
		// The next button from the base layout is hidden but keeps its space, so the title bar
		// layout does not shift.
		ImageButton ib = (ImageButton) findViewById(R.id.nextbtn);
		ib.setVisibility(View.INVISIBLE);

		// The menu item's list text is published through a static on the application data class,
		// or cleared to null when the item has none.
		if (menuItem.list != null)
			CApplicationData.EmailPath = menuItem.list.toString();
		else
			CApplicationData.EmailPath = null;

		// HTML
		this.llMiddle = (LinearLayout) this.findViewById(R.id.llMiddle);
		this.llMiddle.setBackgroundColor(Color.TRANSPARENT);
		this.llMiddle.setOrientation(LinearLayout.VERTICAL);

		this.htmlPage = HTMLPageRow.getHTMLPage(this.menuItem.htmlPageID);
		
		// With an instruction page, a worker thread first fetches the page's background image
		// through DLImage, then hands off to run_loadHTML on the UI thread, since views may only
		// be touched there. Without a page, the camera opens at once: defaultCaptureType 1 starts
		// a movie, and any other value starts a photo.
		if (this.htmlPage != null) {
			this.thread = new Thread() {
				public void run() {
					if (htmlPage != null) {
						if (htmlPage.backgroundImageFN != null) {
							//Get original image first
							DLImage dli = new DLImage(CortinaCamMenuItem.this);
							dli.getPath(htmlPage.backgroundImageFN);
						}
					}	
					runOnUiThread(run_loadHTML);
				}
			};
			this.thread.start();
		}
		else {
			switch (this.options.defaultCaptureType) {
				case 1:
					takeMovie();
					break;
					
				default:
					takePhoto();
					break;
			}
		}		
	}
	
///////////////CORTINACAM///////////////////////
	
	Runnable run_loadHTML = new Runnable() {
		public void run() {
			try {
				// The WebView's URL handler routes page commands back to xcoHTMLCommandExecute on
				// this activity.
				instructionWebView = new WebViewSupport().getConfiguredWebView(CortinaCamMenuItem.this, false, true);
				instructionWebView.setWebViewClient(new XCOHTMLPageURLRequestHandler(CortinaCamMenuItem.this, CortinaCamMenuItem.this));
				
				// The page is generated into a temporary directory for the active program and
				// loaded as a local file URL. Any failure here is swallowed, so the spacer and
				// background below are still applied.
				String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(CortinaCamMenuItem.this, CApplicationData.getInstance().activeProgramID);
				instructionWebView.loadUrl("file://" + htmlPagePath );
				llMiddle.setGravity(Gravity.CENTER);
				llMiddle.addView(instructionWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));	
			}
			catch (Exception e) {

			}
			TextView text;
			text = new TextView(CortinaCamMenuItem.this);
			// An empty 80-pixel-high TextView is placed below the page as fixed vertical spacing.
			text.setHeight(80);
			llMiddle.addView(text);
			layInBackground();
			
			//If user has not registered, then display registration login page
	        if (options.isRegistrationRequired()) {
	            RegistrationRequired reg = new RegistrationRequired();
	            if (!reg.getRegistration(CortinaCamMenuItem.this, menuItem.targetTitle, true)) {
	            	
	            }
	        }
		}
	};
	
	/**
	 * Command names are matched without regard to case. takePhotoOrMovie and uploadCaptures are
	 * only logged, and unknown commands are ignored.
	 */
	public void xcoHTMLCommandExecute(XCOHTMLCommand command) {
		if (command.command.equalsIgnoreCase("setValueString")) {
			Log.i(TAG, "User value string:" + command.strValue);
			this.htmlValueString = command.strValue;
		}
		else if (command.command.equalsIgnoreCase("takePhoto")) {
			Log.i(TAG, "Take photo");
			takePhoto();
		}
		else if (command.command.equalsIgnoreCase("takeMovie")) {
			Log.i(TAG, "Take movie");
			takeMovie();
		}
		else if (command.command.equalsIgnoreCase("takePhotoOrMovie")) {
			Log.i(TAG, "Take photo or movie");
		}
		else if (command.command.equalsIgnoreCase("uploadCaptures")) {
			Log.i(TAG, "Upload captures");
		}
		else if (command.command.equalsIgnoreCase("showPhotoGallery")) {
			Log.i(TAG, "Show photo gallery");
			
			// The current screen is finished before the gallery opens unless the option to start
			// again is set, in which case it stays on the back stack.
			if (!this.options.isBackButtonStartAgain()) 
				finish();

			Intent ccGalleryIntent = new Intent(this, CortinaCamGallery.class);
			ccGalleryIntent.putExtra("MenuItemID", menuItem.menuItemID);
			ccGalleryIntent.putExtra("PreviousTitle",CortinaCamMenuItem.previousPageTitle);
			startActivity(ccGalleryIntent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		}
	}

	/**
	 * Runs on the main thread about 500 ms after a photo result. It writes a half-resolution
	 * RGB_565 decode of the photo into the system image store, with the item title as the title
	 * and the current date text as the description.
	 */
	Runnable saveMediaPhoto = new Runnable() {
		public void run() {
			//Also save image in Camera Album
			try {
				System.gc();
				// Any bitmap left from a previous run is released before decoding a new one, to
				// limit memory use.
				ImageTools.recycle(myBitmap);
			
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = 2;
				options.inTempStorage=new byte[32 * 1024]; 
				
				myBitmap = BitmapFactory.decodeFile(selectedPhotoImageFilePath, options);
			
				MediaStore.Images.Media.insertImage(getContentResolver(), myBitmap, menuItem.targetTitle, (new Date()).toString());
				ImageTools.recycle(myBitmap);
			}
			catch (Exception e) {
				Log.e(TAG, "Exception saving photo image to media store:"+e.getMessage());
			}
			
			// uploadOptions 1 means the capture is not kept: the local file is deleted once the
			// media store copy exists, and the camera may reopen for another shot.
			if (options.uploadOptions == 1) {
				File f = new File(selectedPhotoImageFilePath);
				f.delete();
				if (options.isBackButtonStartAgain()) 
					takePhoto();
			}						
		}
	};
	
	/**
	 * Creates a new video entry typed video/mp4 in external media, streams the local movie into it
	 * in 4 KB chunks, then broadcasts a media scan for the new URI. Any failure is only logged.
	 */
	Runnable saveMediaMovie = new Runnable() {
		public void run() {
			try {
				File f = new File(selectedMovieFilePath);
				ContentValues values = new ContentValues(2);
				values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
				Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
				
				InputStream is = new FileInputStream(f);
				OutputStream os = getContentResolver().openOutputStream(uri);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
				    os.write(buffer, 0, len);
				}
				os.flush();
				is.close();
				os.close();
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			}
			catch (Exception e) {
				Log.e(TAG, "Exception saving movie to media store:"+e.getMessage());
			}

			// With uploadOptions 1, both the thumbnail JPEG and the movie are deleted after the
			// media store copy is made.
			if (options.uploadOptions == 1) {
				File f = new File(selectedPhotoImageFilePath);
				f.delete();
				File movieFile = new File(selectedMovieFilePath);
				movieFile.delete();
				if (options.isBackButtonStartAgain()) 
					takeMovie();
			}						
		}
	};
	
	Runnable execGoBack = new Runnable() {
		public void run() {
			goBack();
		}
	};
	
	/**
	 * The background drawable is built only when the page names a background image; otherwise the
	 * existing layout background stays.
	 */
	private void layInBackground() {
		if (htmlPage != null) {
			if (htmlPage.backgroundImageFN != null) {
				// bmp3 is an inherited field and is passed as is.
				htmlBackground = GuideSupport.guideBackgroundDrawable(bmp3, htmlPage.backgroundImageFN, this);
			}
		}

		if (htmlBackground != null) {
			llMiddle.setBackgroundColor(Color.TRANSPARENT);
			rlMain.setBackgroundDrawable(htmlBackground);
		} 
	}
	
	private void takePhoto() {
        // The output file does not exist yet; the camera app is asked to write the full-size photo
        // to this file URI.
        this.selectedPhotoImageFilePath = getPhotoMovieCapturePath(false);
        File file = new File(this.selectedPhotoImageFilePath);
        Uri outputFileUri = Uri.fromFile(file);        
        
		final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		if (this.options.useFrontFacingCamera()) {
			// The camera facing extra is added only when the options ask for the front camera.
			cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		}

		startActivityForResult(cameraIntent, CAMERA_PHOTO_REQUEST);
	}
	
	private void takeMovie() {
        // Both paths come from the current second, so a movie and its thumbnail normally share a
        // base name and differ only in extension.
        this.selectedMovieFilePath = getPhotoMovieCapturePath(true);
        this.selectedPhotoImageFilePath = getPhotoMovieCapturePath(false);
        
        File file = new File(this.selectedMovieFilePath);
        Uri outputFileUri = Uri.fromFile(file);
        Log.i(TAG,"Video URI:" + outputFileUri.toString());
       
		Intent takeMovieIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// The output URI is supplied only on versions that pass the AndroidVersion check.
		// Otherwise the result handler copies the video from the returned data URI.
		if (AndroidVersion.isAtLeastV4())
			takeMovieIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		// The duration limit is in seconds and comes from the options. Quality 0 asks the camera
		// app for its low-quality setting.
		takeMovieIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, this.options.getMaxMovieLengthInSecs());
		takeMovieIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		if (this.options.useFrontFacingCamera()) {
			takeMovieIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		}
		startActivityForResult(takeMovieIntent, CAMERA_MOVIE_REQUEST);
	}
	
	/**
	 * Callback method for handling a captured photo or movie
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		// A cancelled camera closes this screen. Result codes other than OK and CANCELED skip both
		// branches and go straight to the comment screen.
		if (resultCode == Activity.RESULT_CANCELED) {
			finish();
			return;
		}
		else if (resultCode == Activity.RESULT_OK) {

			if (requestCode == CAMERA_PHOTO_REQUEST) {
				this.isMovie = false;
				fadeOutInstructionWebView();
				
                XCOToast.show(this, getResources().getString(R.string.strSavingInGallery), 0, 10);
                // When capture is kept, the media store save is posted and the method returns, so
                // the comment screen is not shown on that path. It is reached only when
                // doNotCaptureImageOrMovie is true and uploadOptions is not 1.
                if (!this.options.doNotCaptureImageOrMovie()) {
                	new Handler().postDelayed(saveMediaPhoto, 500);  //Slight delay and then save image in media store
                	return;
                }
                else {
					if (options.uploadOptions == 1) {
						File f = new File(selectedPhotoImageFilePath);
						f.delete();
						if (options.isBackButtonStartAgain()) 
							takePhoto();
						return;
					}
                }
            } 
			else if (requestCode == CAMERA_MOVIE_REQUEST) {
				Log.i(TAG, "Camera Movie Request received");
				this.isMovie = true;
				fadeOutInstructionWebView();
				
				XCOToast.show(this, getResources().getString(R.string.strSavingInGallery), 0, 10);
            	Log.i(TAG, "Thumbnail file path:" + this.selectedPhotoImageFilePath);
            	Log.i(TAG, "Movie file path:" + this.selectedMovieFilePath);
            	// The code's own comment notes that camera apps may ignore EXTRA_OUTPUT; the
            	// file's absence is taken as the sign of that.
            	File movieFile = new File(this.selectedMovieFilePath);			
           	
            	//If intent video uri was ignored, manually copy video to destination
           	if (!movieFile.exists()) {
           		Log.i(TAG, "Ignored video path, Manually copy video to destination");
               	try {
    				// Copies the returned video through the content resolver into the expected
    				// file path, in 1 KB reads. I/O failures are logged, and the method continues
    				// with whatever file exists.
    				AssetFileDescriptor videoAsset = getContentResolver().openAssetFileDescriptor(imageReturnedIntent.getData(), "r");
    				FileInputStream fis = videoAsset.createInputStream();
    				FileOutputStream fos = new FileOutputStream(movieFile);
    				int length = -1;
    				byte[] buffer = new byte[1024];
    				while ((length = fis.read(buffer)) > 0) {
    					fos.write(buffer, 0, length);
    				}
    				fis.close();
    				fos.close();
    			} 
               	catch (IOException e) {
    				Log.e(TAG, "Exception savining video:" + e.getMessage());
    			}
           	}
           	if (!movieFile.exists()) {
           		Log.i(TAG, "File exists");
           	}
           	
            // A full-screen-sized frame is tried first and a mini-kind frame second. If both
            // return null, compress throws below, the catch logs it, and no thumbnail file is
            // written.
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(movieFile.getAbsolutePath(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        	if (thumbnail == null) {
        		thumbnail = ThumbnailUtils.createVideoThumbnail(movieFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        	}
        	
            if (thumbnail == null) {
            	Log.e(TAG, "Movie thumbnail bitmap is null");
            }
        	
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The frame is written as JPEG at quality 85 to the photo path, which becomes the
                // thumbnail path in the stored row and the image the preview decodes.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                byte[] byteArray = stream.toByteArray();
                FileOutputStream out = new FileOutputStream(this.selectedPhotoImageFilePath);
                out.write(byteArray);
                out.flush();
                out.close();
            }
            catch (Exception e) {
            	Log.e(TAG, "Exception saving movie thumbnail:" + e.getMessage());
            }
            ImageTools.recycle(thumbnail);
            
            if (!this.options.doNotCaptureImageOrMovie()) {
            	new Handler().postDelayed(saveMediaMovie, 500);  //Slight delay and then save movie in media store
            	return;
            }
            else {
            	
				// As with photos, uploadOptions 1 deletes both files and may restart movie
				// capture; other values fall through to the comment screen.
				if (options.uploadOptions == 1) {
					File f = new File(selectedPhotoImageFilePath);
					f.delete();
					File movieFileToDelete = new File(selectedMovieFilePath);
					movieFileToDelete.delete();
					if (options.isBackButtonStartAgain()) 
						takeMovie();
					return;
                }
            }
			}
			else {
				Log.e(TAG, "Ignoring photo select request code:" + requestCode);
				return;
			}
		}

		// Reached only when no earlier branch returned, as described above.
		getCommentsAndSave();
	}
	
	private void getCommentsAndSave() {
		if (this.instructionWebView != null) {
			// The instruction page is removed so the captured image can take its place in the
			// middle area.
			this.llMiddle.removeView(this.instructionWebView);
		}
	    
		photoIV = new ImageView(this);
		createScaledBitmapFromPhotoOrMovieTN();
		photoIV.setImageBitmap(activePhotoImage);

		// The 80-pixel top padding leaves room for the comment box, which is overlaid at the top
		// of the main layout.
		photoIV.setPadding(0, 80, 0, 0);
		llMiddle.addView(photoIV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		
		// The scroll view is stretched to the full display width before the overlays are added;
		// params is an inherited field.
		this.params = new android.widget.RelativeLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.params.setMargins(0, 0, 0, 0);
		sv.setLayoutParams(this.params);

		this.etComment = new XCOEditText(this);
		this.etComment.setTextSize(20);
        this.etComment.setTypeface(null, Typeface.BOLD);
        this.etComment.setTextColor(Color.WHITE);
        this.etComment.setBackgroundColor(Color.BLACK);
        this.etComment.setHint(R.string.strAddComment);
        this.etComment.setGravity(Gravity.TOP);
        this.etComment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        this.etComment.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.etComment.setHorizontallyScrolling(false);
        // Eight lines inside a 160-pixel-high box make the field scroll rather than grow.
        this.etComment.setLines(8);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 40, 160);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
     	params.leftMargin =20;
     	params.topMargin =20;
     	
        rlComment = (RelativeLayout) findViewById(R.id.relativeLayout);
		rlComment.addView(etComment, params);

        this.etComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to the EditText, so focus and keyboard
                // still work; the cursor is only made visible.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	((EditText)v).setCursorVisible(true);
                }
                return false;
            }
        });                
        this.etComment.setOnEditorActionListener( new TextView.OnEditorActionListener() {  
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean process = false;
                // Done or unspecified editor actions reveal the Clear button. Returning false
                // keeps the keyboard's default handling of the action.
                if ((actionId == EditorInfo.IME_ACTION_DONE)) {
                	process = true;
                }
                else if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                	process = true;
                }
                
                if (process) {
                	clearCommentBtn.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        
        rlToolbar = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, TOOLBAR_HEIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlToolbar.setPadding(0, 5, 0, 5);
		rlMain.addView(rlToolbar, lp);
		// Alpha 180 of 255 gives a mostly opaque black bar over the bottom of the image.
		rlToolbar.setBackgroundColor(Color.argb(180, 0, 0, 0));
		
		this.clearCommentBtn = new Button(this);
		this.clearCommentBtn.setBackgroundResource(R.drawable.button_generic);
		this.clearCommentBtn.setText(R.string.strCortinaCamClearComment);
		this.clearCommentBtn.setTextColor(Color.WHITE);
		this.clearCommentBtn.setTextSize(14);
		// Clear starts hidden and appears only after an editor action; clicking it empties the
		// comment and hides the button again.
		this.clearCommentBtn.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 40);
		params1.setMargins(0, 0, 0, 0);
		rlToolbar.addView(this.clearCommentBtn, params1);
		
		clearCommentBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				etComment.setText("");
				clearCommentBtn.setVisibility(View.INVISIBLE);
			}
		});

		this.sendBtn = new Button(this);
		this.sendBtn.setBackgroundResource(R.drawable.button_generic);
		this.sendBtn.setText(R.string.strCortinaCamSend);
		this.sendBtn.setTextColor(Color.WHITE);
		this.sendBtn.setTextSize(14);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A left margin of display width minus 100 places Send near the right edge within the
		// full-width toolbar.
		params2.setMargins(ScreenDims.DEVICE_DISPLAY_WIDTH - 100, 0, 0, 0);
		rlToolbar.addView(this.sendBtn, params2);
		
		sendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// uploadOptions 1 makes Send do nothing, since files under that mode were already
				// deleted. uploadOptions 0 saves the row and leaves the screen as it is, and any
				// other value saves it and then opens the gallery.
				if (options.uploadOptions == 1) 
					return;

				savePhotoMovieCapture();

				if (options.uploadOptions != 0) {
					boolean showGallery = false;
					
					if (!options.isBackButtonStartAgain()) {
						finish();
						showGallery = true;
					}
					else {
						//Remove current screen items
						rlComment.removeView(etComment);
						llMiddle.removeView(photoIV);
						rlMain.removeView(rlToolbar);
						isSaved = true;
						showGallery = true;
					}
					
					if (showGallery) {
						Intent ccGalleryIntent = new Intent(CortinaCamMenuItem.this, CortinaCamGallery.class);
						ccGalleryIntent.putExtra("MenuItemID", menuItem.menuItemID);
						ccGalleryIntent.putExtra("PreviousTitle",CortinaCamMenuItem.previousPageTitle);
						startActivity(ccGalleryIntent);
						overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
					}
				}
			}
		});
	}
	
	private void savePhotoMovieCapture() {
		CLivePhotoMovieCapture row = new CLivePhotoMovieCapture();

		// A new id is taken for each insert, so pressing Send twice with uploadOptions 0 stores
		// two rows for one capture.
		row.livePhotoMovieCaptureID = GenerateNextId.getNextLivePhotoMovieCaptureID();
        row.organizationID = this.appData.appSettings.getOrganizationIDAsLong();
        row.name = this.menuItem.targetTitle;
        row.category = this.options.getCategoryName();
        row.savedDateTime = SQLDateTimeSupport.getNowDateTimeAsSQLString();
		row.uploaded = false;
		row.isMovie = this.isMovie;
		// The main path points at the movie for videos and at the photo otherwise. The thumbnail
		// path is always the JPEG path, which for a photo is the photo itself.
		row.photoOrMoviePath = this.isMovie ? this.selectedMovieFilePath : this.selectedPhotoImageFilePath;
		row.thumbnailImagePath = this.selectedPhotoImageFilePath;
		row.userValueString = this.htmlValueString;
		row.photoGalleryMenuItemID = this.menuItem.otherGPMenuItemID;
		// An empty comment is stored as null, not as an empty string.
		row.comments = (this.etComment.getText().toString().length() > 0) ? this.etComment.getText().toString() : null;
		row.selected = false;
		
		File file = new File(this.isMovie ? this.selectedMovieFilePath : this.selectedPhotoImageFilePath);
		// File.length() returns 0 when the file is missing, and the long is narrowed to int for
		// the row.
		row.photoOrMovieSize = (int) file.length();
		
		LivePhotoMovieCaptureTable table = new LivePhotoMovieCaptureTable(this);
		table.insertRow(row);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		//If not originally registered and at resume time registration exists, then close page
    	if (!this.originalIsUserRegistered && XCOSystemRow.isUserRegistered()) {
	        finish();
	        
	        showTabMenu = true;   //Open Tab menu
	        TabBar.tabIndex = 0;  //Set to 1st tab
	        
	        Intent tabBar = new Intent();
	        tabBar.setClass(this, TabBar.class);
	        startActivity(tabBar);
        }
    	else if (this.isSaved) {
    		// The flag is cleared before capture restarts, so a later resume without a new save
    		// does not open the camera again.
    		this.isSaved = false;
    		if (this.isMovie) 
    			takeMovie();
    		else
    			takePhoto();
    	}
	}

	private void fadeOutInstructionWebView() {
		if (this.instructionWebView != null) {
			// Dims the instruction page to half opacity over 250 ms; fill-after keeps it dimmed
			// after the animation ends.
			AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.5f);
			alpha.setDuration(250);
			alpha.setFillAfter(true);
			this.instructionWebView.startAnimation(alpha);
		}
	}
	
	private void fadeInInstructionWebView() {
		if (this.instructionWebView != null) {
			// The reverse of the fade-out: from half opacity back to full over 250 ms.
			AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);
			alpha.setDuration(250);
			alpha.setFillAfter(true);
			this.instructionWebView.startAnimation(alpha);
		}
	}
	
	/**
	 * Builds the name lpImg_, then the last four characters of the device id, an underscore and
	 * the Unix time in seconds, with .mp4 or .jpg. The device id must be at least four characters
	 * long or substring throws. Two requests in the same second for the same kind produce the same
	 * name.
	 */
	private String getPhotoMovieCapturePath(boolean isMovie) {

		// Time
		Date now = new Date();

		// Date will be converted to seconds
		long secsSince1970 = now.getTime() / (1000);

		// Last 4 characters of the device ID
		String dvc = AppConstants.DEVICE_ID.substring(AppConstants.DEVICE_ID.length() - 4);

		String path = FilesStorage.PHOTOORMOVIECAPTURES_DIR + "lpImg_" + dvc + "_" + secsSince1970 + (isMovie ? ".mp4" : ".jpg");
		Log.i(TAG, "Photo/movie path:" + path);
		return (path);
	}
	
	private void createScaledBitmapFromPhotoOrMovieTN() {		
		//Clear
		ImageTools.recycle(this.activePhotoImage);

    	final BitmapFactory.Options options = new BitmapFactory.Options();
    	// This first decode reads only the image bounds into outWidth and outHeight and returns no
    	// pixels.
    	options.inJustDecodeBounds = true;
    	options.inDither=false;                     	//Disable Dithering mode
    	options.inPreferredConfig=Bitmap.Config.RGB_565;	//Set bitmap config
    	options.inSampleSize = 2;
    	options.inTempStorage=new byte[32 * 1024]; 

    	//Calculate correct sample size
    	BitmapFactory.decodeFile(this.selectedPhotoImageFilePath, options);
    	
    	int width_tmp = options.outWidth;
    	int height_tmp = options.outHeight;
    	int myScale = 1;

    	// Halves the size while both halves stay at least 320 wide and 480 high. For bounds of
    	// 2592x1944 the steps are 1296x972 and then 648x486; the next halving gives a height of
    	// 243, so the loop stops with myScale 4.
    	while(true){
    		if(width_tmp/2 < 320 || height_tmp/2 < 480){
    			break;
    		}
    		width_tmp /= 2;
    		height_tmp /= 2;
    		myScale *=2;
    	}
    	
    	final BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
    	scaleOptions.inSampleSize = myScale;
    	
    	ImageTools.recycle(this.activePhotoImage);
    	this.activePhotoImage = BitmapFactory.decodeFile(this.selectedPhotoImageFilePath, scaleOptions);
    	
    	if (activePhotoImage != null)
    		Log.i(TAG, "ImageTools scale:" + myScale + " size:" + (activePhotoImage.getRowBytes() * activePhotoImage.getHeight()));
		
        // Without a decodable image the preview keeps a null bitmap and no scaling or rotation is
        // done.
        if (this.activePhotoImage == null)
        	return;
        
        int orientation;
        
		int height = this.activePhotoImage.getHeight();
		int width = this.activePhotoImage.getWidth();
		
		// The fit box is 320 pixels wide and the display height minus 147 high.
		float HEIGHT = ScreenDims.DEVICE_DISPLAY_HEIGHT - 163 + 16;
		float WIDTH = 320; 

		ExifInterface exif = null;
		try {
			exif = new ExifInterface(this.selectedPhotoImageFilePath);

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		boolean blnInterchangeHeightAndWidth = false;

		Matrix matr = new Matrix();
		
		if (exif != null) {
			// Only 90, 180 and 270 degree EXIF orientations add a rotation; flipped or undefined
			// values leave the image as decoded.
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
	
			switch(orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				blnInterchangeHeightAndWidth = true;
				matr.postRotate(90);
				break;
		    case ExifInterface.ORIENTATION_ROTATE_180:
		    		matr.postRotate(180);
		    		break;
		    case ExifInterface.ORIENTATION_ROTATE_270:
		    		blnInterchangeHeightAndWidth = true;
		    		matr.postRotate(270);
		    		break;
			}
		}
		
		// For 90 and 270 degree turns, width and height are swapped before the fit, so the fit
		// uses the size as displayed after rotation, then swapped back for the pre-rotation scale.
		if (blnInterchangeHeightAndWidth) {
			int temp = width;
            width = height;
            height = temp;
		}
		
		float scale;
		// The smaller of the two ratios is used, so the result fits inside the box. With a 648x486
		// image and a display height of 800, the box is 320x653; 320/648 is smaller than 653/486,
		// so the image becomes roughly 320x240.
		if ((HEIGHT / height) > (WIDTH / width))
			scale = (WIDTH / width);
		else
			scale = (HEIGHT / height);
		
		height = (int) (height * scale);
		width = (int) (width * scale);

		if (blnInterchangeHeightAndWidth) {
			int temp = width;
            width = height;
            height = temp;
		}
        
        try {
        	Bitmap scaledBitmap = Bitmap.createScaledBitmap(this.activePhotoImage, width, height, true);
        	ImageTools.recycle(this.activePhotoImage);
        	
        	// The rotated copy starts 8 pixels in from the left, so that strip is cropped while
        	// the matrix applies the EXIF rotation. The intermediate scaled bitmap is then
        	// released.
        	this.activePhotoImage = Bitmap.createBitmap(scaledBitmap, 8, 0, scaledBitmap.getWidth() - 8, scaledBitmap.getHeight(), matr, true);
        	scaledBitmap.recycle();
        } 
        catch (Exception e) {
        	Log.e(TAG, "Exception creating bitmap:" + e.getMessage());
        }
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both bitmaps are released after the base class teardown, so their native memory is freed
		// when the screen ends.
		if (yourSelectedImage != null) {
		    yourSelectedImage.recycle();
		}
		
		if (activePhotoImage != null) {
		    activePhotoImage.recycle();
		}
		
	}
}
