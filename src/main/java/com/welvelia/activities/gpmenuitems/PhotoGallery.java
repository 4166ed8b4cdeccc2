/*
 * Shows a black grid of square 80-pixel thumbnails for the image paths and captions passed in the
 * launching intent, and opens PhotoGallerySlideShow when a thumbnail or the play button is tapped,
 * or automatically on the first resume. onCreate reads the extras and rebuilds the static
 * photoGalleryImages list, which ImageAdapter reads for its count and paths. It hides the
 * inherited title bar, middle layout and scroll view, and puts a new row holding the grid in their
 * place. onResume uses the firstSlide and inSlideShow flags to auto-launch at most once, and to
 * close a one-image gallery when the slide show returns.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CImage;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.ImageTools;

import java.util.ArrayList;

public class PhotoGallery extends TabBar {
	private static final String TAG = PhotoGallery.class.getSimpleName();

	private TextView tvTitle, tvSubtitle;
	private LinearLayout llMain, llMiddleOld, llMiddle;
	private ImageButton ibPlay;
	private GridView gvImages;
	private CImage image;
	private Bitmap fullsizeBitmap;
	private ArrayList<String> listOfImagePaths;
	private ArrayList<String> listOfCaptions;
	private boolean inSlideShow = false;
	private boolean startSlideShow = false;
	private boolean onlyAllowFlickThru = false;
	private boolean suppressTitleSubtitleText = false;
	
	private int delayBetweenImagesInMS = 0;

	public static String mailTitle;
	/**
	 * Static and shared, so it is cleared and refilled by every onCreate. The adapter's count and
	 * paths always reflect the most recently created gallery.
	 */
	public static ArrayList<PhotoGalleryView> photoGalleryImages = new ArrayList<PhotoGalleryView>();

	private CApplicationData appData = CApplicationData.getInstance();

	@Override
	public void onCreate(Bundle bundle) {
		// Get onscreen title
		String title = getIntent().getExtras().getString("Title");
		// Get subtitle
		String subtitle = getIntent().getExtras().getString("Subtitle");
		customTitleBackgroundImageFN = getIntent().getExtras().getString("CustomTitleBackgroundImageFN"); 
		listOfImagePaths = getIntent().getExtras().getStringArrayList("ImagePaths");
		listOfCaptions = getIntent().getExtras().getStringArrayList("Captions");
		startSlideShow = getIntent().getExtras().getBoolean("StartSlideShow");
		onlyAllowFlickThru = getIntent().getExtras().getBoolean("OnlyAllowFlickThru");
		Log.i(TAG, "Start slide show:" + startSlideShow);
		// The delay arrives in seconds as a double and is truncated to milliseconds: 2.5 becomes
		// 2500. A missing key reads as 0.0, which gives 0.
		delayBetweenImagesInMS = (int)(getIntent().getExtras().getDouble("OverrideSlideShowDelay")*1000);
		suppressTitleSubtitleText = getIntent().getExtras().getBoolean("SuppressTitleSubtitleText");
		suppressSubtitleLine = getIntent().getExtras().getBoolean("SuppressSubtitleLine");

		try {
			super.onCreate(bundle);
		} catch (Exception e) {
			// Any exception from the base class setup ends the whole process rather than leaving a
			// half-built screen.
			System.exit(0);

		}
		
		// Hide top title bar
        RelativeLayout rlTopTitleBar = (RelativeLayout)findViewById(R.id.toptitlebar);
        rlTopTitleBar.setVisibility(View.GONE);

		listOfImagePaths = getIntent().getExtras().getStringArrayList("ImagePaths");
		listOfCaptions = getIntent().getExtras().getStringArrayList("Captions");

		photoGalleryImages.clear();
		if (listOfImagePaths != null) {
			for (int index = 0; index < listOfImagePaths.size(); index++) {
				String imagePath = listOfImagePaths.get(index);
				PhotoGalleryView pgi = new PhotoGalleryView();
				pgi.imagePath = imagePath;
				// Captions are matched to paths by index. The captions list must be non-null and
				// at least as long as the paths list, or this get throws.
				pgi.caption = listOfCaptions.get(index);
				photoGalleryImages.add(pgi);
			}
		}

		llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
		// A minimum of the full display height keeps the black background covering the screen even
		// when the grid is short.
		llMain.setMinimumHeight(ScreenDims.DEVICE_DISPLAY_HEIGHT);
		llMain.setBackgroundColor(Color.BLACK);

		// Show back button
		super.showBackButton("Back");

		// Make title
		tvTitle = super.showTitle(title, suppressTitleSubtitleText, 0);

		// Make subtitle
		tvSubtitle = super.showSubtitle(subtitle, suppressTitleSubtitleText);

		// Make next button
		ibPlay = (ImageButton) findViewById(R.id.nextbtn);
		ibPlay.setImageResource(R.drawable.button_play);
		ibPlay.setPadding(18, 1, 0, 0);
		// The play button always starts at the first image with startSlideShow set to 1. A
		// thumbnail tap uses its own position and 0 instead.
		ibPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PhotoGallery.this, PhotoGallerySlideShow.class);
				i.putExtra("imageIndex", 0);
				i.putExtra("startSlideShow", 1);
				i.putExtra("delayBetweenImagesInMS",delayBetweenImagesInMS);
				PhotoGallery.this.startActivity(i);
			}
		});

		llMiddleOld = (LinearLayout) findViewById(R.id.llMiddle);
		// The layout's own middle section and scroll view are hidden, so the new llMiddle created
		// below is the only content area.
		llMiddleOld.setVisibility(View.GONE);

		((ScrollView) findViewById(R.id.sv)).setVisibility(View.GONE);

		llMiddle = new LinearLayout(this);
		llMiddle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		llMiddle.setBackgroundColor(Color.BLACK);

		// Under the title bars, ahead of the content area that fills the rest of the page (and lies under the tab bar)
		llMain.addView(llMiddle, llMain.indexOfChild(findViewById(R.id.relativeLayout)));

		// Create and add grid view
		gvImages = new GridView(this);
		// Grid width
		LinearLayout.LayoutParams gv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//Set up view for 88pixels per image arrangement
		int numCols = ScreenDims.DEVICE_DISPLAY_WIDTH/88; 
		// The padding centres the columns. For a 480-pixel-wide display, numCols is 480/88 = 5,
		// and hPadding = (480 - 5*80 - 4*4)/2 = 32 on each side.
		int hPadding = (ScreenDims.DEVICE_DISPLAY_WIDTH - (numCols * 80) - ((numCols-1) * 4))/2;
		gvImages.setColumnWidth(80);
		gvImages.setNumColumns(numCols);
		gvImages.setStretchMode(GridView.NO_STRETCH);
		gvImages.setVerticalSpacing(4);
		gvImages.setHorizontalSpacing(4);
		gvImages.setGravity(Gravity.RIGHT);
		gvImages.setPadding(hPadding,0,hPadding,0);

		gvImages.setAdapter( new ImageAdapter(this) );

		llMiddle.addView(gvImages, gv_lp);



		gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The position maps straight to an index in photoGalleryImages, because the adapter's
			// item ids are positions.
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				( (ImageView) v).setLayoutParams( new GridView.LayoutParams(80,80));
				( (ImageView) v).setScaleType(ImageView.ScaleType.FIT_CENTER);
				Intent i = new Intent(PhotoGallery.this, PhotoGallerySlideShow.class);
				i.putExtra("imageIndex", position);
				i.putExtra("startSlideShow", 0);
				i.putExtra("delayBetweenImagesInMS", delayBetweenImagesInMS);
				PhotoGallery.this.startActivity(i);
			}
		});
	}

	/**
	 * True until the first onResume. It ensures the automatic launch below happens only once per
	 * instance.
	 */
	private boolean firstSlide = true;

	@Override
	public void onResume() {
		super.onResume();
		// if first time, launch slide show
		if (firstSlide) {
			// not first time
			firstSlide = false;
			// The slide show launches automatically when the caller asked for it, when only
			// flicking is allowed, or when there is exactly one image. For a single image,
			// startSlideShow is forced off, so the lone image is opened with a startSlideShow
			// extra of 0.
			if (startSlideShow || onlyAllowFlickThru || (listOfImagePaths != null && listOfImagePaths.size()==1)) {
				if (listOfImagePaths != null && listOfImagePaths.size()==1)
					startSlideShow = false;
				// set up the run method for the thread
				Runnable thread = new Runnable() {
					public void run() {
						// The list is checked again because the first two conditions can be true
						// with a null or empty list. In that case nothing is launched and the
						// empty grid stays.
						if (listOfImagePaths != null && listOfImagePaths.size() > 0) {
							inSlideShow = true;
							Intent i = new Intent(PhotoGallery.this, PhotoGallerySlideShow.class);
							i.putExtra("imageIndex", 0);
							i.putExtra("startSlideShow", startSlideShow ? 1 : 0);
							i.putExtra("delayBetweenImagesInMS",delayBetweenImagesInMS);
							
							PhotoGallery.this.startActivity(i);
						}
					}
				};

				Handler popup = new Handler();
				// The Handler is made on the main thread, so the runnable runs there. The delay is
				// 1000 ms when the slide show should auto-start and 10 ms otherwise.
				popup.postDelayed(thread, (startSlideShow ? 1000 : 10));

			}

		} else {
			// On a resume after the slide show returns, a one-image gallery finishes at once. This
			// way, going back from the single image leaves the gallery as well.
			if (inSlideShow) {
				inSlideShow = false;
				// if only 1 image, exit
				if (listOfImagePaths != null && listOfImagePaths.size()==1)
					finish();
			}
		}
	}

	/**
	 * Crops the centred square of the source and scales it to 80x80. For a 200x100 image,
	 * scaleWidth is 0.4 and scaleHeight is 0.8, so scale is 0.8, startX is 50, and a 100x100 crop
	 * becomes 80x80. A 100x200 image takes the else branch with startY 50. A square image also
	 * takes the else branch, with no offset. A null drawable returns null. A non-bitmap drawable
	 * would fail the cast.
	 */
	private BitmapDrawable createSquareThumbnail(Drawable drawable) {
		BitmapDrawable bmd = null;
		if (drawable != null) {
			// Only the latest source bitmap is kept in the field, unless it is itself the
			// thumbnail shown. The previous one is recycled before it is replaced.
			fullsizeBitmap = ImageTools.recycle(fullsizeBitmap);

			fullsizeBitmap = ((BitmapDrawable) drawable).getBitmap();
			int width = fullsizeBitmap.getWidth();
			int height = fullsizeBitmap.getHeight();
			int newWidth = 80;
			int newHeight = 80;

			// Calculate the scale
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;

			// Create a matrix for the manipulation
			Matrix matrix = new Matrix();
			int startX = 0;
			int startY = 0;
			int cropW = width; 
			int cropH = height;
			float scale;
			
			if (scaleWidth < scaleHeight) {
				 scale = scaleHeight;
				startX = (width-height)/2;
				cropW = height;
				cropH = height;
				
			} else {
				 scale = scaleWidth;
				 startY = (height-width)/2;
					cropW = width;
					cropH = width;
			}

			Log.i(TAG,"startX="+startX+" Starty="+startY+" Scale="+scale+ " orig:"+width+","+height);
			
			// Resize the bitmap
			matrix.postScale(scale, scale);
			Bitmap resizedBitmap = Bitmap.createBitmap(fullsizeBitmap, startX, startY , cropW, cropH, matrix, true);
			// createBitmap can hand back the source itself: an 80x80 source gives scale 1 and a
			// full-size crop. Nulling the field here stops the next call from recycling a bitmap
			// that is on screen.
			if (resizedBitmap == fullsizeBitmap)
				fullsizeBitmap = null;
			bmd = new BitmapDrawable(resizedBitmap);
		}
		return bmd;
	}

	/**
	 * The adapter holds no data of its own. Count and paths come from the static list, and getItem
	 * and getItemId both just return the position.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return photoGalleryImages.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View _convertView, ViewGroup parent) {
			ImageView imageView;
			// Only new views get the 80x80 size and centre-crop settings. A recycled view keeps
			// whatever its earlier use or the tap handler set.
			if (_convertView == null) { // if it's not recycled, initialize some attributes
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new GridView.LayoutParams(80, 80));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) _convertView;
			}

			// Get thumbnail image
			Drawable bmpImage = BitmapDrawable.createFromPath(photoGalleryImages.get(position).imagePath);

			imageView.setImageDrawable(createSquareThumbnail(bmpImage));

			// Return imageview
			return imageView;
		}

	}

}
