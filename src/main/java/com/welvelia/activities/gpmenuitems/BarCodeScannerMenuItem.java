/*
 * Runs a camera barcode scanning screen. onCreate builds the layout and a bottom toolbar with a
 * scan button, opens the camera and configures a ZBar ImageScanner. The button attaches a preview
 * whose frame callback scans frames. A frame with a result stops the preview and passes each
 * decoded text to parseAndDisplay, which opens a menu item, promotion or object for one of three
 * ID markers, and a web page otherwise. The flags previewing, barcodeScanned and
 * scannerResetRequired decide when autofocus repeats and when scanning restarts; the camera is
 * released on pause and destroy.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.mza.ObjectDetailView;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.IntroPageRow;
import com.welvelia.dataaccess.db.row.ObjectRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.XCOToast;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class BarCodeScannerMenuItem extends TabBar {

	private static final String TAG = BarCodeScannerMenuItem.class.getSimpleName();
	private Camera mCamera;
	private BarCodeScannerCameraPreview mPreview;
	private Handler autoFocusHandler;
	private LinearLayout llMiddle;
	private TextView tvSubtitle;
	private TextView tvTitle;
	private TextView tvMiddle;
	private ScrollView scView;
	private CGPMenuItem menuItem;
	private Drawable htmlBackground;
	private Drawable custombackgroundImage;
	private CHTMLPage htmlPage;
	private FrameLayout preview;
	
	private RelativeLayout rlToolbar;
	private static final int TOOLBAR_HEIGHT = 50;
	private RelativeLayout rlMain;
	
	private Thread thread;
	private CApplicationData appData = CApplicationData.getInstance();

	/**
	 * Set once a frame has been decoded; the scan button calls resetScanner only when it is true.
	 */
	private boolean barcodeScanned = false;
	/**
	 * Gates the autofocus loop: doAutoFocus requests focus only while this is true, so clearing it
	 * ends the loop.
	 */
	private boolean previewing = true;
	/**
	 * Set by each parseAndDisplay call and cleared by resetScanner; onResume and the error dialog
	 * restart scanning while it is set.
	 */
	private boolean scannerResetRequired;
	private ImageScanner scanner;
	private Button scanButton;
	static {
		// Loaded once, before any ZBar object is created. Only ZBar's native build needs it; the
		// ZBar stand-in in stubs/ hands on to ZXing and runs without it.
		try {
			// A missing library is only logged, so the class still loads.
			System.loadLibrary("iconv");
		} catch (UnsatisfiedLinkError e) {
			Log.i(TAG, "No native iconv library");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {



		long menuItemID = getIntent().getExtras().getLong("MenuItemID");

		menuItem = GPMenuItemRow.populateObject(menuItemID);

		if (menuItem != null) {
			customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
		}

		try {
			super.onCreate(savedInstanceState);
		} catch (Exception ex) {
			// Any exception thrown by the base class setup ends the process.
			System.exit(0);
		}
		RelativeLayout rlWheel = (RelativeLayout) findViewById(R.id.rlWheel);
		rlWheel.setVisibility(View.GONE);
		rlMain = (RelativeLayout) findViewById(R.id.relativeLayout);
		preview = (FrameLayout) findViewById(R.id.myBaseLayout);

		String previousPageTitle = getIntent().getExtras().getString("PreviousTitle");
		super.showBackButton(previousPageTitle);
		tvTitle = super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText, 0);
		tvSubtitle = super.showSubtitle(menuItem.targetDescription, menuItem.suppressTitleSubtitleText);
		scView = (ScrollView) findViewById(R.id.sv);
		scView.setVerticalScrollBarEnabled(false);
		scView.setHorizontalScrollBarEnabled(false);

		llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);

		// Display height minus status bar, title, subtitle and toolbar, plus 5. For example 800 -
		// 25 - 50 - 30 - 50 + 5 = 650; when the subtitle line is suppressed, its height is added
		// back.
		int height = ScreenDims.DEVICE_DISPLAY_HEIGHT - ScreenDims.STATUS_BAR_HEIGHT_PX - ScreenDims.TITLE_HEIGHT_PX
				- ScreenDims.SUBTITLE_HEIGHT_PX - TOOLBAR_HEIGHT + 5;
		if (menuItem.suppressSubtitleLine) {
			height += ScreenDims.SUBTITLE_HEIGHT_PX;
		}

		llMiddle.setLayoutParams(new LinearLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, height));
		String imagePath = null;

		if(menuItem.backgroundImageFN != null){
			DLImage dli = new DLImage(BarCodeScannerMenuItem.this);
			imagePath = dli.getPath(menuItem.backgroundImageFN);
		}
		// A downloaded file is used when the menu item names one and DLImage gives a path;
		// otherwise the bundled default drawable is used.
		if (imagePath !=null)
			custombackgroundImage = BitmapDrawable.createFromPath(imagePath);
		else
			custombackgroundImage = getResources().getDrawable(R.drawable.backgroundqrcode);

		llMiddle.setBackgroundDrawable(custombackgroundImage);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		autoFocusHandler = new Handler();
		mCamera = getCameraInstance();

		/* Instance barcode scanner */
		scanner = new ImageScanner();
		// A density of 3 on each axis makes ZBar scan every third row and column of a frame.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		// The toolbar takes the tab bar's place at the bottom, as on the other screens with a toolbar.
		((RelativeLayout) findViewById(BASE_LAYOUT_ID)).setVisibility(View.GONE);
		this.rlToolbar = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				TOOLBAR_HEIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		this.rlToolbar.setPadding(0, 5, 0, 5);
		this.rlMain.addView(this.rlToolbar, lp);
		this.rlToolbar.setBackgroundColor(Color.argb(180, 0, 0, 0));

		// Scan button
		this.scanButton = new Button(this);
		scanButton.setBackgroundResource(R.drawable.button_generic);
		scanButton.setText(R.string.strQRCodeScan);
		scanButton.setTextColor(Color.WHITE);
		scanButton.setTextSize(18);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 40);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.rlToolbar.addView(scanButton, params);

		scanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				/* Show the camera preview */
				// The previous preview is replaced, as the camera may have been reopened since.
				showPreview();
				XCOToast.show(BarCodeScannerMenuItem.this, getResources().getString(R.string.strQRCodeScanning),
						0, 10);
				// After a decode, a press also reattaches the frame callback and restarts the
				// preview and autofocus through resetScanner.
				if (barcodeScanned) {
					resetScanner();
				}
			}
		});

	}

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Schedules the next focus request one second after each one completes, forming a loop
			// that doAutoFocus ends once previewing is false.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing) {
				mCamera.autoFocus(autoFocusCB);
			}
		}
	};

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// The raw frame bytes are handed to ZBar as a Y800 (8-bit greyscale) image of the
			// preview size.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);

			// The callback is cleared and the preview stopped before results are handled, so no
			// further frames are scanned meanwhile; clearing previewing also ends the autofocus
			// loop.
			if (result != 0) {
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();
				// Each decoded symbol is handled in turn, so a frame holding several codes
				// triggers several actions.
				for (Symbol sym : syms) {
					parseAndDisplay(sym.getData());
					barcodeScanned = true;
				}
			}
		}
	};

	/*
	 * Handle the result to see if it is an XCO QR code or not
	 */
	private void parseAndDisplay(String search) {

		Log.i(TAG, "Parse:" + search);
		
		scannerResetRequired = true;
		// Markers are matched case-insensitively and tried in order: menu item, promotion, object.
		// The first one found decides, and text with none of them is opened as a web page.
		String uppercaseSearch = search.toUpperCase();
		int position = uppercaseSearch.indexOf("XCOMI=");
		if (position >= 0) {

			long menuItemID = getID(search, position);

			// An ID of 0 means parsing failed and is reported without a database lookup.
			if (menuItemID != 0 && GPMenuItemRow.exists(menuItemID)) {

				CGPMenuItem qrcMenuItem = GPMenuItemRow.populateObject(menuItemID);
				Log.i(TAG, "Execute menu itemID:" + menuItemID + " " + qrcMenuItem.targetTitle);
				executeGPMenuItem(qrcMenuItem, menuItem.targetTitle, tabIndex, false);

			} else {
				showErrorAlert("This XCO Menu Item does not exist. (" + menuItemID + ")");
			}
		} else {

			position = uppercaseSearch.indexOf("XCOPROMO=");
			if (position >= 0) {

				long promoID = getID(search, position);

				// The promotion counts as existing if an intro page of type 8 or of type 10 exists
				// for it.
				if (promoID != 0
						&& (IntroPageRow.doesIntroPageExist(8, promoID) != 0 || 
								IntroPageRow.doesIntroPageExist(10, promoID) != 0)) {
					PromoMenuItem.executeOnePromo(BarCodeScannerMenuItem.this, promoID, menuItem.targetTitle, true);

				} else {
					showErrorAlert("This Promotion does not exist. (" + promoID + ")");
				}

			} else {

				position = uppercaseSearch.indexOf("XCOOBJ=");
				if (position >= 0) {

					long objectID = getID(search, position);

					if (objectID != 0 && ObjectRow.exists(objectID)) {

						Intent showObject_Intent = new Intent(this, ObjectDetailView.class);
						showObject_Intent.putExtra("ObjectID", objectID);
						// Leaving for the object screen runs onPause, which releases the camera.
						// On return, onResume reopens it and, with scannerResetRequired set,
						// restarts scanning.
						startActivity(showObject_Intent);
						overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

					} else {
						showErrorAlert("This XCO Object does not exist. (" + objectID + ")");
					}

				} else {
					
					// not an xco site so open browser
					releaseCamera();
					// The camera is already released here, so coming back goes through onResume,
					// which reopens it and restarts scanning.
					showWebPage(search);
				}

			}
		}
	}

	/**
	 * Takes the text from the marker to the end, splits it on '=' and parses the second part; any
	 * other shape gives 0. "xcomi=42" gives 42, and "xcomi=42&a=1" (three parts) gives 0. "xcomi="
	 * also gives 0, since split drops the trailing empty string.
	 */
	private long getID(String search, int position) {
		long myID = 0;
		String[] temp = search.substring(position, search.length()).split("[=]");
		if (temp.length == 2) {
			try {
				myID = Long.parseLong(temp[1]);
			} catch (Exception ex) {
				// Catch if cannot parse number
				Log.e(TAG, "Error parsing ID:" + ex.getMessage());
			}

		}
		return myID;
	}

	/*
	 * Open the scanned text as a web page
	 */
	private void showWebPage(String search) {
		
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(search));
        startActivity(intent);

	}
	

	private void resetScanner() {
		if(mCamera == null)
		{
			mCamera = getCameraInstance();
			// If the camera still cannot be opened, no flag changes and scannerResetRequired stays
			// set, so a later onResume or dialog press tries again.
			if (mCamera == null) {
				return;
			}
		}
		barcodeScanned = false;
		// The frame callback is attached before the preview starts, and previewing is set before
		// autoFocus, so the first focus callback keeps the loop going.
		mCamera.setPreviewCallback(previewCb);
		mCamera.startPreview();
		previewing = true;
		mCamera.autoFocus(autoFocusCB);
		scannerResetRequired = false;
	}

	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			// Returns null when Camera.open throws, for example while another app holds the
			// camera.
			c = Camera.open();
		} catch (Exception e) {
		}
		return c;
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// previewing is cleared first so that a pending doAutoFocus does not call autoFocus on
			// the camera that is set to null below.
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Shows a preview bound to the current camera, in place of any earlier one.
	 */
	private void showPreview() {
		if (mPreview != null) {
			// Removing the old view first keeps at most one preview in the frame.
			preview.removeView(mPreview);
		}
		mPreview = new BarCodeScannerCameraPreview(this, mCamera, previewCb, autoFocusCB);
		preview.addView(mPreview);
	}

	/**
	 * The camera is released while the screen is away, so that other apps can use it; onResume
	 * opens it again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	public void onDestroy() {
		releaseCamera();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A preview on screen is bound again to the reopened camera.
		if (mCamera == null) {
			mCamera = getCameraInstance();
			// The preview is rebuilt only if one was shown before, so the screen has no preview
			// until the scan button is first pressed.
			if (mPreview != null) {
				showPreview();
			}
		}
		// Runs after the reopen attempt; resetScanner opens the camera itself if it is still null.
		if (scannerResetRequired) {
			resetScanner();
		}
	}

	private void showErrorAlert(String msg) {

		final AlertDialog alertDialog = new AlertDialog.Builder(BarCodeScannerMenuItem.this).create();
		alertDialog.setTitle(menuItem.targetTitle);
		alertDialog.setMessage(msg);
		// The button dismisses the alert and restarts scanning while scannerResetRequired is set,
		// which parseAndDisplay does before showing this alert.
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.strQRCodeTryAgain),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						alertDialog.dismiss();
						if (scannerResetRequired) {
							resetScanner();
						}

					}
				});
		alertDialog.setIcon(R.drawable.android_app_icon);
		alertDialog.show();
	}

}
