/*
 * Shows a chosen photo scaled to fit the screen and lets the user place movable, pinch-zoomable
 * overlay images on it, picked from up to five configured categories. The merged picture can then
 * be emailed or saved to the media store. onCreate parses the menu item's options into FunCategory
 * objects, decodes and scales the photo, and builds a bottom toolbar. The menu button toggles a
 * category segmented control and a selection strip, and tapping a band of the strip calls
 * showOverlay, which gives that overlay its own ImageView. The send button copies the photo into a
 * mutable bitmap, paints each applied overlay with its stored matrix, and opens the share popup.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.common.Options;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.WrapMotionEvent;
import com.welvelia.utilities.XCOToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends TabBar for the inherited title, back button and layout setup, and serves as the touch
 * listener for overlay views.
 */
public class SharePhotoMenuItem_FunPhoto extends TabBar implements OnTouchListener {

	private static final String		TAG					= SharePhotoMenuItem_FunPhoto.class.getSimpleName();

	/**
	 * Read from the "PreviousTitle" extra in onCreate and used as the back button's label.
	 */
	static public String			previousPageTitle;
	static public int				menuItemIndex		= 0;

	public Bitmap					thumbnal, image;
	private String					titleText;
	private RelativeLayout			rlMain;

	private LinearLayout			llMiddle, photoLayout;
	private LinearLayout			llOnlyForWebView;
	private CGPMenuItem				menuItem;
	private ScrollView				sv;
	private TextView				tvTitle, tvSubtitle;
	private Options					options;

	private PopupWindow				mPopupWindow;

	/**
	 * Taken from the "ImageFilePath" extra; when it is null no photo is decoded and selectedImage
	 * stays null.
	 */
	private String					selectedPhotoImageFilePath	= null;

	/**
	 * Registration state captured in onCreate; onResume compares it with the current state to
	 * detect a registration made while this screen was hidden.
	 */
	private boolean					originalIsUserRegistered	= false;
	/**
	 * Read once by showToolbar to choose the send button's enabled state and arrow image.
	 */
	private boolean					isSendButtonEnabled			= true;
	private CApplicationData		appData						= CApplicationData.getInstance();

	/**
	 * Set only when the menu item loads; subtracted from the display height when sizing both the
	 * photo area and the selection strip.
	 */
	private int						titleHeight_px;

	private ImageView				photoView;
	private int						photoWidth;
	private int						photoHeight;
	/**
	 * Top padding that centres the scaled photo vertically; overlay views use the same top margin
	 * so their coordinates start at the photo's top edge.
	 */
	private int						imagePadY;
	private int						availablePhotoWidth;
	private int						availablePhotoHeight;

	private Button					funMenuBtn, clearBtn;
	private ImageButton				sendBtn;
	private String					menuButtonTitle, clearButtonTitle;

	private RelativeLayout			rlToolbar, rlSegCntl;
	/**
	 * Five slots, one per possible category key, so funCategories (filled from those five keys)
	 * never indexes past the end.
	 */
	private TextView				tvSegCntl[]			= new TextView[5];
	private ScrollView				svStrip;
	/**
	 * Option keys tried in this order; absent keys are skipped, so positions in funCategories are
	 * packed and need not match the key's number.
	 */
	private String[]				categories			= { "Category1", "Category2", "Category3", "Category4",
			"Category5"							};
	private ArrayList<FunCategory>	funCategories;
	/**
	 * Index into funCategories of the category shown in the strip; reset to 0 whenever the control
	 * is opened.
	 */
	private int						activeCategoryIndex	= 0;
	private int						activeOverlayIndex	= 0;
	/**
	 * selectedImage is the scaled photo, finalImage the merged result built on send, and
	 * stripBitmap the current strip image, recycled before it is replaced.
	 */
	private Bitmap					selectedImage, finalImage, stripBitmap;
	private int						overlayImageWidth, overlayImageHeight;
	/**
	 * Overlay whose matrix onTouch keeps in step with the shared matrix; showOverlay points it at
	 * the newly added overlay.
	 */
	private FunCategoryOverlay		activeFCOverlay;

	/**
	 * View id given to the toolbar so the segmented control can be placed ABOVE it.
	 */
	private static final int		TOOLBAR_ID			= 444;
	/**
	 * Pixel heights of the toolbar and segmented control, subtracted when working out how tall the
	 * photo and strip may be.
	 */
	private static final int		TOOLBAR_HEIGHT		= 50;
	private static final int		SEGCONTROL_HEIGHT	= 35;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		final Bundle extras = getIntent().getExtras();
		long menuItemID = extras.getLong("MenuItemID");

		// The inherited title fields are assigned before super.onCreate runs, so its setup can
		// read them.
		menuItem = GPMenuItemRow.populateObject(menuItemID);
		if (menuItem != null) {
			customTitleBackgroundImageFN = (menuItem != null) ? menuItem.customTitleBackgroundImageFN : null;
			suppressSubtitleLine = menuItem.suppressSubtitleLine;
			// Two-line titles get the taller TITLE_SUBTITLE_HEIGHT_PX, a single line gets
			// TITLE_HEIGHT_PX.
			titleHeight_px = menuItem.suppressSubtitleLine ? ScreenDims.TITLE_HEIGHT_PX
					: ScreenDims.TITLE_SUBTITLE_HEIGHT_PX;
		}
		// Any exception thrown by the inherited setup ends the whole process through
		// System.exit(0).
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception exc) {
			System.exit(0);
		}

		originalIsUserRegistered = XCOSystemRow.isUserRegistered();
		options = new Options(menuItem.list, "[|]");
		funCategories = new ArrayList<FunCategory>();

		// Each category key present in the options is parsed in order, so a segment's index equals
		// its position in funCategories.
		for (int i = 0; i < categories.length; i++) {
			if (options.getStringValue(categories[i]) != null) {
				funCategories.add(FunCategory.parse(options.getStringValue(categories[i])));
			}
		}
		// Button titles come from the options when given, otherwise from string resources.
		menuButtonTitle = options.getStringValue("MenuButtonTitle");
		if (menuButtonTitle == null) {
			menuButtonTitle = getResources().getString(R.string.strMenuButtonTitle);
		}
		clearButtonTitle = options.getStringValue("ClearButtonTitle");
		if (clearButtonTitle == null) {
			clearButtonTitle = getResources().getString(R.string.strClearButtonTitle);
		}

		selectedPhotoImageFilePath = getIntent().getExtras().getString("ImageFilePath");

		// Hide header row
		((RelativeLayout) findViewById(R.id.spinnerRL)).setVisibility(View.GONE);

		sv = (ScrollView) findViewById(R.id.sv);
		sv.setVerticalScrollBarEnabled(false);
		sv.setHorizontalScrollBarEnabled(false);

		previousPageTitle = getIntent().getExtras().getString("PreviousTitle");
		Button backBtn = super.showBackButton(previousPageTitle);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}
		});

		rlMain = (RelativeLayout) findViewById(R.id.relativeLayout);
		rlMain.setBackgroundColor(Color.WHITE);

		this.tvTitle = super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText, 0);
		this.tvSubtitle = super.showSubtitle(menuItem.targetDescription, menuItem.suppressTitleSubtitleText);

		ImageButton nextBtn = (ImageButton) findViewById(R.id.nextbtn);
		nextBtn.setVisibility(View.INVISIBLE);

		// The static EmailPath becomes the recipient list of the email intent built in
		// showEmailPopup.
		if (menuItem.list != null) {
			CApplicationData.EmailPath = menuItem.list.toString();
		} else {
			CApplicationData.EmailPath = null;
		}

		llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.WHITE);
		llMiddle.setOrientation(LinearLayout.VERTICAL);

		photoView = new ImageView(this);
		photoLayout = new LinearLayout(this);
		photoLayout.setGravity(Gravity.CENTER);
		photoLayout.setBackgroundColor(Color.BLACK);
		// Photo area is the display minus status bar, title and toolbar; for example 800 - 25 - 60
		// - 50 = 665 px tall.
		availablePhotoHeight = ScreenDims.DEVICE_DISPLAY_HEIGHT - ScreenDims.STATUS_BAR_HEIGHT_PX - titleHeight_px
				- TOOLBAR_HEIGHT;
		availablePhotoWidth = ScreenDims.DEVICE_DISPLAY_WIDTH;

		photoHeight = availablePhotoHeight;

		if (selectedPhotoImageFilePath != null) {

			if (selectedImage != null) {
				selectedImage.recycle();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at half width and half height, a quarter of the pixels, before the exact
			// scaling below.
			options.inSampleSize = 2;
			options.inTempStorage = new byte[16 * 1024];
			Bitmap rawPhotoImage = BitmapFactory.decodeFile(selectedPhotoImageFilePath, options);
			// The smaller factor is used so the whole photo fits; for a 480x675 area and a
			// 1296x972 decode, scaleW = 0.370 and scaleH = 0.694, so 0.370 gives a 480x360 bitmap.
			float scaleW = (float) availablePhotoWidth / rawPhotoImage.getWidth();
			float scaleH = (float) availablePhotoHeight / rawPhotoImage.getHeight();
			// CREATE A MATRIX FOR THE MANIPULATION
			Matrix matrix = new Matrix();

			if (scaleW < scaleH) {
				matrix.postScale(scaleW, scaleW);
			} else {
				matrix.postScale(scaleH, scaleH);
			}
			// "RECREATE" THE NEW BITMAP
			selectedImage = Bitmap.createBitmap(rawPhotoImage, 0, 0, rawPhotoImage.getWidth(), rawPhotoImage
							.getHeight(), matrix, true);

			photoView.refreshDrawableState();
			photoView.setImageBitmap(selectedImage);

			// photoHeight later sets the height of every overlay view, so overlays cover exactly
			// the displayed photo.
			photoWidth = selectedImage.getWidth();
			photoHeight = selectedImage.getHeight();
			photoLayout.addView(photoView);
		}
		rlMain.setBackgroundColor(Color.BLACK);
		// With the 360 px photo in a 675 px area the padding is (675 - 360) / 2 = 157; a photo
		// that fills the height leaves imagePadY at 0.
		if (photoHeight < availablePhotoHeight) {
			imagePadY = (availablePhotoHeight - photoHeight) / 2;
			photoLayout.setPadding(0, imagePadY, 0, 0);
		}
		llMiddle.addView(photoLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));

		sv = (ScrollView) findViewById(R.id.sv);

		// Reuses the inherited params field, which showToolbar overwrites again for each button.
		params = new RelativeLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		sv.setLayoutParams(params);

		llOnlyForWebView = (LinearLayout) findViewById(R.id.llOnlyForWebView);
		llOnlyForWebView.setVisibility(View.VISIBLE);
		llOnlyForWebView.setOrientation(LinearLayout.VERTICAL);
		llOnlyForWebView.setGravity(Gravity.CENTER_HORIZONTAL);
		if (llOnlyForWebView.getChildCount() != 0) {
			llOnlyForWebView.removeAllViews();
		}

		// The toolbar is added after the photo so it is drawn over the bottom of rlMain.
		showToolbar();

	}

	/**
	 * Builds the dark bottom bar with menu, clear and send buttons placed by fixed left margins
	 * relative to the display width.
	 */
	private void showToolbar() {
		// Toolbar
		rlToolbar = new RelativeLayout(this);
		rlToolbar.setId(TOOLBAR_ID);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, TOOLBAR_HEIGHT);
		// Pinned to the bottom; showSegmentedControl anchors itself above this view through
		// TOOLBAR_ID.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlToolbar.setPadding(0, 5, 0, 5);
		rlMain.addView(rlToolbar, lp);
		rlToolbar.setBackgroundColor(Color.rgb(57, 57, 57));

		// Menu Button
		funMenuBtn = new Button(this);
		funMenuBtn.setBackgroundResource(R.drawable.button_generic);
		funMenuBtn.setText(menuButtonTitle);
		funMenuBtn.setTextColor(Color.WHITE);
		funMenuBtn.setTextSize(14);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 40);

		params.setMargins(0, 0, 0, 0);
		rlToolbar.addView(funMenuBtn, params);
		funMenuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "Fun button pressed");
				// A non-null rlSegCntl means the picker is open, so a press closes the control and
				// strip; otherwise it opens on the first category.
				if (rlSegCntl != null) {
					Log.i(TAG, "Remove selection strip");
					if (svStrip != null) {
						removeSelectionStrip();
					}
					removeSegmentedControl();
				} else {
					Log.i(TAG, "add selection strip");
					activeCategoryIndex = 0;
					showSegmentedControl();
					showSelectionStrip(activeCategoryIndex);
				}
			}
		});

		// Clear Button
		clearBtn = new Button(this);
		clearBtn.setBackgroundResource(R.drawable.button_generic);
		clearBtn.setText(clearButtonTitle);
		clearBtn.setTextColor(Color.WHITE);
		clearBtn.setTextSize(14);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 40);
		// Left margin of half the display width minus 40 puts the clear button near the middle.
		params.setMargins(ScreenDims.DEVICE_DISPLAY_WIDTH / 2 - 40, 0, 0, 0);
		rlToolbar.addView(clearBtn, params);
		clearBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes every applied overlay, its view and its bitmap, then hides the picker.
				clearAllOverlays();
				if (svStrip != null) {
					removeSelectionStrip();
				}
				removeSegmentedControl();
			}
		});

		// Send Button
		sendBtn = new ImageButton(this);
		sendBtn.setBackgroundDrawable(null);
		if (isSendButtonEnabled) {
			sendBtn.setEnabled(true);
			sendBtn.setImageResource(R.drawable.next_arrow1);
		} else {
			sendBtn.setEnabled(false);
			sendBtn.setImageResource(R.drawable.next_arrow);
		}
		sendBtn.setPadding(50, 0, 5, 0);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placed 100 px in from the right edge of the display.
		params.setMargins(ScreenDims.DEVICE_DISPLAY_WIDTH - 100, 5, 0, 0);
		rlToolbar.addView(sendBtn, params);
		sendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous merge result is recycled so each send starts again from the plain
				// photo.
				if (finalImage != null) {
					finalImage.recycle();
					finalImage = null;
				}
				// convertToMutable recycles the copy of selectedImage it is given and returns the
				// mutable bitmap that the overlays are painted onto.
				finalImage = convertToMutable(selectedImage.copy(selectedImage.getConfig(), false));
				// convertToMutable returns null when the temporary file cannot be mapped, and then
				// nothing is merged or shared.
				if (finalImage == null) {
					return;
				}
				mergeImagesIntoFinalBitmap();
				showEmailPopup();
			}
		});
	}

	/**
	 * Safe to call when already hidden; nulling rlSegCntl is what the menu button checks to decide
	 * between opening and closing.
	 */
	private void removeSegmentedControl() {
		if (rlSegCntl != null) {
			if (rlSegCntl.getChildCount() != 0) {
				rlSegCntl.removeAllViews();
			}
			rlMain.removeView(rlSegCntl);
			rlSegCntl = null;
		}
	}

	private void showSegmentedControl() {
		// Segment Control group

		rlSegCntl = new RelativeLayout(this);
		// Laid out ABOVE the toolbar id, so the control sits directly over the bottom bar.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ABOVE, TOOLBAR_ID);
		rlMain.addView(rlSegCntl, lp);

		LinearLayout ll = new LinearLayout(this);
		rlSegCntl.addView(ll, new LayoutParams(LayoutParams.FILL_PARENT, SEGCONTROL_HEIGHT));
		ll.setPadding(0, 8, 0, 2);
		ll.setBackgroundColor(Color.rgb(57, 57, 57));
		ll.setGravity(Gravity.CENTER);

		// Segments share the width minus 20 px, less 5 px each; with a 480 px display and 3
		// categories, (480 - 20) / 3 - 5 = 148 px.
		int tvWidth = (ScreenDims.DEVICE_DISPLAY_WIDTH - 20) / funCategories.size() - 5;
		for (int index = 0; index < funCategories.size(); index++) {
			tvSegCntl[index] = new TextView(this);
			// Every segment first gets the inactive look and only the active one is then
			// overridden.
			setSegmentInactiveBackground(index);
			if (index == activeCategoryIndex) {
				// set active
				setSegmentActiveBackground(index);
			}
			tvSegCntl[index].setText(funCategories.get(index).title);
			tvSegCntl[index].setTextSize(12);
			tvSegCntl[index].setTextColor(Color.WHITE);
			tvSegCntl[index].setTypeface(Typeface.DEFAULT_BOLD);
			tvSegCntl[index].setGravity(Gravity.CENTER);
			// The view id equals the category index, which the click handler reads back as
			// activeCategoryIndex.
			tvSegCntl[index].setId(index);

			ll.addView(tvSegCntl[index], new LayoutParams(tvWidth, SEGCONTROL_HEIGHT));

			tvSegCntl[index].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Re-selecting resets all segment backgrounds, highlights the tapped one and
					// rebuilds the strip for its category.
					activeCategoryIndex = v.getId();
					for (int i = 0; i < funCategories.size(); i++) {
						setSegmentInactiveBackground(i);
					}
					setSegmentActiveBackground(activeCategoryIndex);
					removeSelectionStrip();
					showSelectionStrip(activeCategoryIndex);
				}
			});
		}
	}

	/**
	 * Chooses the shape by position: index 0 gets the left drawable, the last index the right one,
	 * anything else the middle one; a single category is index 0 and so gets the left shape.
	 */
	private void setSegmentActiveBackground(int index) {
		if (index == 0) {
			// FIRST
			tvSegCntl[index].setBackgroundResource(R.drawable.left_sc_bg);
		} else if (index >= funCategories.size() - 1) {
			// LAST
			tvSegCntl[index].setBackgroundResource(R.drawable.right_sc_bg);
		} else {
			// GROUP
			tvSegCntl[index].setBackgroundResource(R.drawable.middle_sc_bg);
		}
	}

	/**
	 * Same position rule as setSegmentActiveBackground, using the hover drawables for unselected
	 * segments.
	 */
	private void setSegmentInactiveBackground(int index) {
		if (index == 0) {
			// FIRST
			tvSegCntl[index].setBackgroundResource(R.drawable.left_sc_bg_hover);
		} else if (index >= funCategories.size() - 1) {
			// LAST
			tvSegCntl[index].setBackgroundResource(R.drawable.right_sc_bg_hover);
		} else {
			// GROUP
			tvSegCntl[index].setBackgroundResource(R.drawable.middle_sc_bg_hover);
		}
	}

	/**
	 * Safe to call when no strip exists; setting svStrip to null lets later calls skip the
	 * removal.
	 */
	private void removeSelectionStrip() {
		if (svStrip != null) {
			if (svStrip.getChildCount() != 0) {
				svStrip.removeAllViews();
			}
			rlMain.removeView(svStrip);
			svStrip = null;
		}
	}

	/**
	 * The strip image is one tall bitmap split into numOverlays equal horizontal bands, each
	 * covered by a transparent button that selects the overlay of the same index. If the image
	 * path is not found, nothing is added to the screen.
	 */
	private void showSelectionStrip(int categoryIndex) {
		svStrip = new ScrollView(this);

		String selectStripImageFN = funCategories.get(categoryIndex).selectionStripImageFN;
		int numOverlays = funCategories.get(categoryIndex).numOverlays;
		DLImage dli = new DLImage(this);
		String imagePath = dli.getPath(selectStripImageFN);
		if (imagePath != null) {
			if (stripBitmap != null) {
				stripBitmap.recycle();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			stripBitmap = null;
			stripBitmap = BitmapFactory.decodeFile(imagePath, options);
			RelativeLayout rl = new RelativeLayout(this);
			rl.setBackgroundDrawable(new BitmapDrawable(stripBitmap));

			// Band height is the image height divided evenly; a 600 px strip with 5 overlays gives
			// 120 px bands, the third starting at 240.
			int overlayHeight = stripBitmap.getHeight() / numOverlays;
			svStrip.addView(rl, stripBitmap.getWidth(), stripBitmap.getHeight());

			for (int overlayIndex = 0; overlayIndex < numOverlays; overlayIndex++) {

				// A green dot 10 px inside a band marks an overlay that is already on the photo.
				if (funCategories.get(categoryIndex).overlays.get(overlayIndex).imageApplied) {
					ImageView iv = new ImageView(this);
					iv.setImageResource(R.drawable.map_green_dot);
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp1.setMargins(10, overlayHeight * overlayIndex + 10, 0, 0);
					rl.addView(iv, lp1);
				}
				
				Button btn = new Button(this);
				// The button id is the overlay index; the handler pairs it with
				// activeCategoryIndex to find the overlay.
				btn.setId(overlayIndex);
				btn.setBackgroundColor(Color.TRANSPARENT);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(stripBitmap.getWidth(),
								overlayHeight);
				params.setMargins(0, overlayHeight * overlayIndex, 0, 0);
				rl.addView(btn, params);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i(TAG, "Button pressed with index:" + v.getId());
						showOverlay(activeCategoryIndex, v.getId());
						clearBtn.setEnabled(true);
					}
				});
			}
			// The strip may use the photo area minus the segmented control, so it ends just above
			// the control.
			int availOverlayHeight = ScreenDims.DEVICE_DISPLAY_HEIGHT - ScreenDims.STATUS_BAR_HEIGHT_PX - titleHeight_px
							- TOOLBAR_HEIGHT - SEGCONTROL_HEIGHT;
			Log.i(TAG, "Overlay height:" + availOverlayHeight + " h:" + ScreenDims.DEVICE_DISPLAY_HEIGHT + " S:"
							+ ScreenDims.STATUS_BAR_HEIGHT_PX + " T:" + ScreenDims.TITLE_HEIGHT_PX);

			// Aligned to the top-left of rlMain, so the strip scrolls over the left side of the
			// photo.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(stripBitmap.getWidth(), availOverlayHeight);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlMain.addView(svStrip, lp);
		}
		return;
	}

	/**
	 * Adds the chosen overlay as a new touchable ImageView over the photo; an overlay that is
	 * already applied is ignored and the picker stays open.
	 */
	private void showOverlay(int categoryIndex, int overlayIndex) {
		// Use overlayIndex to pull out title, image for the selected overlay
		FunCategoryOverlay fco = funCategories.get(categoryIndex).overlays.get(overlayIndex);

		// Check to make sure the overlay has not already been applied
		if (fco.imageApplied == false) {
			// Remove the selections strip and segmentedcontrol
			if (svStrip != null) {
				removeSelectionStrip();
			}
			removeSegmentedControl();

			// Get the overlay image path
			String overlayImageFN = fco.overlayImageFN;

			// Remove the ontouch listener for all fco's before
			for (int i = 0; i < funCategories.size(); i++) {
				// Detaching every earlier overlay's listener means only the newest overlay can be
				// dragged or zoomed; older ones keep their last matrix.
				for (int j = 0; j < funCategories.get(i).numOverlays; j++) {
					// Need to make sure the ivOverlay is not null
					if (funCategories.get(i).overlays.get(j).imageApplied) {
						funCategories.get(i).overlays.get(j).ivOverlay.setOnTouchListener(null);
					}
				}
			}

			// Add the overlay image to the main layout
			DLImage dli = new DLImage(this);
			String imagePath = dli.getPath(overlayImageFN);
			if (imagePath != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;

				// Get image width and height
				fco.overlayBitmap = BitmapFactory.decodeFile(imagePath, options);
				overlayImageWidth = fco.overlayBitmap.getWidth();
				overlayImageHeight = fco.overlayBitmap.getHeight();
				fco.ivOverlay = new ImageView(this);
				fco.ivOverlay.setImageBitmap(fco.overlayBitmap);
				fco.ivOverlay.setScaleType(ScaleType.MATRIX);
				fco.ivOverlay.setOnTouchListener(this);
				fco.imageApplied = true;
				// The shared matrix is reset to a 1 px offset so the new overlay starts near the
				// photo's top-left instead of inheriting the previous overlay's transform.
				matrix.setTranslate(1f, 1f);
				fco.ivOverlay.setImageMatrix(matrix);
				// Height photoHeight and top margin imagePadY make the view's origin match the
				// photo's top-left corner.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, photoHeight);
				lp.setMargins(0, imagePadY, 0, 0);
				rlMain.addView(fco.ivOverlay, lp);
				// From here on onTouch copies the shared matrix into this overlay.
				activeFCOverlay = fco;
				Log.i(TAG, "Added overlay");
			}
		}
	}

	/**
	 * Removes one overlay's view and recycles its bitmap; it is marked not applied even when it
	 * never was.
	 */
	private void clearOverlay(int categoryIndex, int overlayIndex) {
		// Use overlayIndex to pull out title, image for the selected overlay
		FunCategoryOverlay fco = funCategories.get(categoryIndex).overlays.get(overlayIndex);
		if (fco.imageApplied) {
			fco.ivOverlay.setOnTouchListener(null);
			rlMain.removeView(fco.ivOverlay);
			fco.ivOverlay = null;
			if (fco.overlayBitmap != null) {
				fco.overlayBitmap.recycle();
			}
			fco.overlayBitmap = null;
		}
		fco.imageApplied = false;
	}

	/**
	 * Reset all overlays
	 */
	private void clearAllOverlays() {
		// Same teardown as clearOverlay for every overlay of every category; used by the clear
		// button and onDestroy.
		for (int i = 0; i < funCategories.size(); i++) {
			for (int j = 0; j < funCategories.get(i).numOverlays; j++) {
				FunCategoryOverlay fco = funCategories.get(i).overlays.get(j);
				if (fco.imageApplied) {
					fco.ivOverlay.setOnTouchListener(null);
					rlMain.removeView(fco.ivOverlay);
					fco.ivOverlay = null;
					if (fco.overlayBitmap != null) {
						fco.overlayBitmap.recycle();
					}
					fco.overlayBitmap = null;
				}

				fco.imageApplied = false;
			}
		}
	}

	/**
	 * Counts applied overlays across all categories by walking each category's first numOverlays
	 * entries.
	 */
	private int getNumAppliedOverlays() {
		int numAppliedOverlays = 0;
		for (int i = 0; i < funCategories.size(); i++) {
			for (int j = 0; j < funCategories.get(i).numOverlays; j++) {
				FunCategoryOverlay fco = funCategories.get(i).overlays.get(j);
				if (fco.imageApplied)
					numAppliedOverlays++;
			}
		}
		return numAppliedOverlays;
	}

	// These matrices will be used to move and zoom image
	Matrix	matrix		= new Matrix();
	/**
	 * matrix is shared by all overlays and holds the transform of the one being moved; savedMatrix
	 * is its snapshot at gesture start, and each move rebuilds from that snapshot so changes do
	 * not pile up.
	 */
	Matrix	savedMatrix	= new Matrix();

	// We can be in one of these 3 states
	static final int	NONE	= 0;
	/**
	 * NONE, DRAG and ZOOM track what the current gesture is doing.
	 */
	static final int	DRAG	= 1;
	static final int	ZOOM	= 2;
	int					mode	= NONE;

	// Remember some things for zooming
	PointF				start	= new PointF();
	/**
	 * start is the first finger's position at touch-down; mid is the pinch centre fixed when the
	 * second finger lands.
	 */
	PointF				mid		= new PointF();
	float				oldDist	= 1f;

	// Returns to the previous screen after the photo has been saved
	Runnable			execGoBack	= new Runnable() {
		// Posted with a 1500 ms delay after saving to the camera roll, so the toast is seen before
		// goBack runs.
		@Override
		public void run() {
			goBack();
		}
	};

	/**
	 * Moves or pinch-zooms the touched overlay by editing the shared matrix, then shows it on the
	 * view and stores it in activeFCOverlay.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent rawEvent) {
		Log.i(TAG, "On touch");
		WrapMotionEvent event = WrapMotionEvent.wrap(rawEvent);
		ImageView view = (ImageView) v;
		// Dump touch event to log
		dumpEvent(event);

		// Handle touch events here...
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// The action is masked with ACTION_MASK so pointer-index bits do not stop POINTER_DOWN and
		// POINTER_UP from matching.
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Zoom only starts when the two fingers are more than 10 px apart; otherwise the mode
			// stays DRAG.
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// The offset is measured from the touch-down point and applied to the snapshot; a
				// down at (100, 200) and a move to (130, 180) shift it by (30, -20).
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); // create the transformation in
																						// the matrix of points
			} else if (mode == ZOOM) {
				// pinch zooming
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Fingers that move from 100 px to 150 px apart give scale 1.5 around the
					// pinch midpoint.
					float scale = newDist / oldDist; // setting the scaling of the
														// matrix...if scale > 1 means
														// zoom in...if scale < 1 means
														// zoom out
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}

		// Since only the newest overlay has this listener, the touched view and activeFCOverlay
		// are the same overlay, and its stored matrix is what the merge step draws with.
		view.setImageMatrix(matrix); // display the transformation on screen
		activeFCOverlay.matrix.set(matrix);
		// Returning true keeps the move and up events of the same gesture coming to this listener.
		return true; // indicate event was handled
	}

	/*
	 * --------------------------------------------------------------------------
	 *
	 * Method: dumpEvent Parameters: MotionEvent Returns: void Description:
	 * Touch event logging is currently disabled.
	 *
	 * --------------------------------------------------------------------------
	 */
	private void dumpEvent(WrapMotionEvent event) {
	}

	/*
	 * --------------------------------------------------------------------------
	 *
	 * Method: spacing Parameters: MotionEvent Returns: float Description: Determine
	 * the space between the first two fingers
	 *
	 * --------------------------------------------------------------------------
	 */
	private float spacing(WrapMotionEvent event) {
		// Straight-line distance between pointers 0 and 1, so it needs two fingers down; offsets
		// of 3 and 4 give 5.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/*
	 * --------------------------------------------------------------------------
	 *
	 * Method: midPoint Parameters: PointF object, MotionEvent Returns: void
	 * Description: Calculate the mid point of the first two fingers
	 *
	 * --------------------------------------------------------------------------
	 */
	private void midPoint(PointF point, WrapMotionEvent event) {
		// Average of the first two pointers' coordinates, written into the given point.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Merges all overlay images into finalImage bitmap.
	 * 
	 */
	private void mergeImagesIntoFinalBitmap() {

		// The Canvas draws into finalImage, which must be mutable; this is why the send handler
		// runs convertToMutable first.
		Canvas canvas = new Canvas(finalImage);

		for (int i = 0; i < funCategories.size(); i++) {
			for (int j = 0; j < funCategories.get(i).numOverlays; j++) {
				FunCategoryOverlay fco = funCategories.get(i).overlays.get(j);
				if (fco.imageApplied) {
					Log.i(TAG, "Merge image:" + funCategories.get(i).title);
					// Overlays are drawn in category order and then overlay order, so later ones
					// land on top; each uses the matrix saved during its last touch.
					canvas.drawBitmap(fco.overlayBitmap, fco.matrix, null);
				}
			}
		}
		canvas.save();
	}

	/**
	 * Converts the bitmap to a mutable one, allowing modification. The source bitmap is recycled.
	 * 
	 */
	private Bitmap convertToMutable(Bitmap bitmap) {

		// Pixels pass through a memory-mapped temporary file: the source is recycled before the
		// mutable bitmap is allocated, and the pixels are read back into it.
		Bitmap mutBitmap = null;
		File file = new File("/mnt/sdcard/sample/temp.txt");
		RandomAccessFile randomAccessFile = null;
		try {
			file.getParentFile().mkdirs();

			randomAccessFile = new RandomAccessFile(file, "rw");
			// remember config, height and width for later
			Bitmap.Config config = bitmap.getConfig();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Any config other than ARGB_8888 is assumed to take 2 bytes per pixel; a 480x360
			// ARGB_8888 bitmap maps 480 * 360 * 4 = 691200 bytes.
			int k = (config == Bitmap.Config.ARGB_8888) ? 4 : 2; // bytes per pixel
			// map the bitmap in memory
			FileChannel channel = randomAccessFile.getChannel();
			// Mapping READ_WRITE with this length grows the file to hold the whole bitmap.
			MappedByteBuffer map = channel
							.map(FileChannel.MapMode.READ_WRITE, 0, width * height * k);
			// write the bitmap into the buffer
			bitmap.copyPixelsToBuffer(map);
			// recycle the source bitmap, this will be no longer used.
			bitmap.recycle();
			mutBitmap = Bitmap.createBitmap(width, height, config);

			// copy the bitmap from memory to the mutable bitmap
			map.position(0);
			// The buffer's position was rewound to 0 just before, because writing the pixels moved
			// it to the end.
			mutBitmap.copyPixelsFromBuffer(map);
			// closing the channels
			channel.close();
			randomAccessFile.close();
			// delete the temp file
			file.delete();
		} catch (FileNotFoundException e) {
			// On an I/O failure the error is logged and null is returned if no mutable bitmap has
			// been created yet.
			Log.i(TAG, "::onActivityResult:" + Log.getStackTraceString(e));
		} catch (IOException ex) {
			Log.i(TAG, "::onActivityResult:" + Log.getStackTraceString(ex));
		} finally {
			// Runs on success and on failure, so the file is closed and deleted either way.
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					Log.i(TAG, "::onActivityResult:" + Log.getStackTraceString(e));
				}
			}
			file.delete();
		}
		return mutBitmap;
	}

	/**
	 * Opens a focusable popup 190 px tall at the bottom of the screen offering email, save or
	 * cancel.
	 */
	private void showEmailPopup() {
		LayoutInflater inflater = getLayoutInflater();
		View mView = inflater.inflate(R.layout.emailphotopopup, (ViewGroup) findViewById(R.id.photoContainerpopup));
		mPopupWindow = new PopupWindow(mView, ScreenDims.DEVICE_DISPLAY_WIDTH, 190, true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 10, 0);

		Button emailPhotoBtn = (Button) mView.findViewById(R.id.emailPhotoBtn);
		Button addtocameraBtn = (Button) mView.findViewById(R.id.addToCameraRollBtn);
		Button cancelBtn = (Button) mView.findViewById(R.id.cancelBtn);

		emailPhotoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mPopupWindow.dismiss();
				Intent int_email = new Intent(Intent.ACTION_SEND);
				int_email.setType("image/*");

				String[] to = { CApplicationData.EmailPath };
				int_email.putExtra(Intent.EXTRA_EMAIL, to);
				int_email.putExtra(Intent.EXTRA_SUBJECT, titleText);

				// insertImage writes the merged bitmap to the media store and returns its URI
				// string; the attachment is only added when that string is non-null.
				if (finalImage != null) {
					String insertedImage = MediaStore.Images.Media.insertImage(
									getContentResolver(), finalImage, "FunPhoto", null);
					if (insertedImage != null)
						int_email.putExtra(Intent.EXTRA_STREAM, Uri.parse(insertedImage));

				}
				List<ResolveInfo> list = getPackageManager().queryIntentActivities(int_email, PackageManager.MATCH_DEFAULT_ONLY);
				int index = Base.getMailIntentIndex(list);
				// An index other than -1 pins the intent to that matching activity; otherwise the
				// system resolves it.
				if (index != -1) {
					ResolveInfo ri = list.get(index);

					int_email.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);

				}
				startActivity(int_email);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

			}
		});

		addtocameraBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// Saves the merged image without checking the returned URI, shows a confirmation
				// toast and returns to the previous screen 1500 ms later.
				MediaStore.Images.Media.insertImage(getContentResolver(), finalImage, "FunPhoto", null);
				XCOToast.show(SharePhotoMenuItem_FunPhoto.this, getResources().getString(
								R.string.strAddedToCameraRoll), Toast.LENGTH_SHORT);
				(new Handler()).postDelayed(execGoBack, 1500);
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only closes the popup; finalImage stays until the next send or onDestroy.
				mPopupWindow.dismiss();

			}
		});

	}

	@Override
	public void onResume() {
		// A user who registered while this screen was hidden is sent to a fresh TabBar on its
		// first tab, and this screen finishes.
		super.onResume();
		if (originalIsUserRegistered == false && XCOSystemRow.isUserRegistered()) {
			finish();
			TabBar.showTabMenu = true;
			TabBar.tabIndex = 0;
			Intent tabBar = new Intent();
			tabBar.setClass(this, TabBar.class);
			startActivity(tabBar);
		}
	}

	@Override
	public void onDestroy() {
		// Frees the photo, the merged result and every overlay bitmap.
		super.onDestroy();
		// free the bitmaps
		if (selectedImage != null) {
			selectedImage.recycle();
		}
		if (finalImage != null) {
			finalImage.recycle();
		}
		clearAllOverlays();
	}

}
