/*
 * Shows the photos whose file paths arrive in the launching intent as a grid of framed thumbnails;
 * tapping one starts PhotoPuzzleGame on that photo with the same menu item extras. onCreate reads
 * the extras and options, lets the TabBar base build the screen, and decodes every path into the
 * shared static photoGalleryImages list. It then hides the inherited middle area and scroll view
 * and attaches a fresh llMiddle holding the grid to llMain. showPhotoGrid rebuilds the grid from
 * isLandscape, which onCreate and onConfigurationChanged set before calling it, and the adapter
 * and click handler rely on photoGalleryImages and listOfImagePaths sharing indices.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.common.Options;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CImage;
import com.welvelia.edgellccres.R;

import java.util.ArrayList;

//**********************************************************************************************************************
// Class Description
//
/**
 * This custom activity allows the user to choose which of the photos shown in a list of thumbnails to solve as a
 * puzzle
 */
//
//**********************************************************************************************************************
public class PhotoPuzzle extends TabBar
{

	//******************************************************************************************************************
	// Class Fields
	//******************************************************************************************************************
	//
	public static ArrayList<PhotoGalleryView> photoGalleryImages              = new ArrayList<PhotoGalleryView>();

	private static final String               TAG                    = PhotoGallery.class.getSimpleName();

	// Application Data
	private CApplicationData                  appData                = CApplicationData.getInstance();

	private LinearLayout                      llMain;
	private LinearLayout                      llMiddle;
	private LinearLayout                      llMiddleOld;

	// Menu Item Data
	private long                              menuItemID;
	/**
	 * Raw option string, parsed into options in onCreate and passed unchanged to the game activity
	 * as the "Options" extra.
	 */
	private String                            menuItemOptions;

	// UI
	private String                            title;
	private String                            subtitle;
	private TextView                          tvTitle;
	private TextView                          tvSubtitle;
	private CImage                            image;
	private Options                           options;
	/**
	 * Color of the 2-pixel frame drawn around each thumbnail, taken from the "EmptyTileColor"
	 * option and white when that option is absent.
	 */
	private int                               imageBorderColor;
	private String                            gamePack;
	private String                            leaderboardButtonTitle;
	private boolean                           suppressTitleSubtitleText;
	/**
	 * Paths from the "ImagePaths" extra; index i matches photoGalleryImages entry i, and a tapped
	 * grid position selects the path sent to the game.
	 */
	private ArrayList<String> 			  listOfImagePaths;
	private GridView                          gvImages;

	/**
	 * Chooses the column, cell and thumbnail sizes, so it must be set before showPhotoGrid runs,
	 * since the adapter reads it for every cell.
	 */
	private boolean                           isLandscape;

	private boolean                           firstSlide             = true;

	//******************************************************************************************************************
	// Override Methods
	//******************************************************************************************************************
	//
	/**
	 * This method is called when the activity is created
	 * 
	 * @param savedInstanceState
	 * the previously saved state of the activity, if any
	 */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Get the data that was put in the bundle (just in case it's needed, for example, when the device is rotated)
		menuItemID = this.getIntent().getExtras().getLong("MenuItemID");
		title = this.getIntent().getExtras().getString("Title");
		subtitle = this.getIntent().getExtras().getString("Subtitle");
		menuItemOptions = this.getIntent().getExtras().getString("Options");
		// These two are inherited fields; like the other extras they are read before
		// super.onCreate runs, and both are later forwarded to the game intent.
		customTitleBackgroundImageFN = this.getIntent().getExtras().getString("CustomTitleBackgroundImageFN");
		listOfImagePaths = this.getIntent().getExtras().getStringArrayList("ImagePaths");
		suppressTitleSubtitleText = this.getIntent().getExtras().getBoolean("SuppressTitleSubtitleText");
		suppressSubtitleLine = this.getIntent().getExtras().getBoolean("SuppressSubtitleLine");

		// The "Game" option names the game pack handed to the leaderboard, with "game" used when
		// the option is not given.
		options = new Options(menuItemOptions);
		gamePack = options.getStringValue("Game");
		if (gamePack == null)
			gamePack = "game";
		leaderboardButtonTitle = options.getStringValue("Leaderboard");
		
		// The value goes through Color.parseColor, so it takes forms such as "#RRGGBB" or a color
		// name.
		String temp = options.getStringValue("EmptyTileColor");
		imageBorderColor = Color.WHITE;
		if (temp != null)
			imageBorderColor = Color.parseColor(temp);

		try
		{
			// If the base class setup throws, the process ends through System.exit(0) instead of
			// the exception reaching the framework.
			super.onCreate(savedInstanceState);
		}
		catch (Exception e)
		{
			System.exit(0);
		}

		((RelativeLayout) findViewById(BASE_LAYOUT_ID)).setVisibility(android.view.View.GONE);
		
		// Each path becomes one PhotoGalleryView even when decoding fails and its drawable is
		// null, so grid positions and path indices stay aligned.
		listOfImagePaths = this.getIntent().getExtras().getStringArrayList("ImagePaths");
		// The list is static and shared between instances, so it is emptied first; otherwise
		// entries from an earlier instance would remain and shift every index.
		photoGalleryImages.clear();
		if(listOfImagePaths!=null)
		{
			for(int i = 0; i< listOfImagePaths.size(); i++)
			{
				String imagePath = listOfImagePaths.get(i);
				
				// Decodes the whole file at full size; a null result is shown later as an empty
				// cell by the adapter.
				Drawable bmpImage = BitmapDrawable.createFromPath(imagePath);
				
				PhotoGalleryView pgi = new PhotoGalleryView();
				pgi.drawable_Image = bmpImage;
				
				photoGalleryImages.add(pgi); 
			}
		}
		
		// Orientation follows the device sensor; the starting orientation is read once here and
		// updated in onConfigurationChanged.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		int currentOrientation = getResources().getConfiguration().orientation;
		isLandscape = currentOrientation == Configuration.ORIENTATION_LANDSCAPE;

		llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
		llMain.setMinimumHeight(ScreenDims.DEVICE_DISPLAY_HEIGHT);
		llMain.setBackgroundColor(Color.BLACK);
		
		// Show the back button
		super.showBackButton("Back");

		// Set up the title
		tvTitle = super.showTitle(title, suppressTitleSubtitleText, 0);
		tvSubtitle = super.showSubtitle(subtitle, suppressTitleSubtitleText);

		// With a "Leaderboard" option, the next button is hidden and the tour button is reused,
		// labeled with the option text, to open the leaderboard for this menu item and game pack.
		if (leaderboardButtonTitle != null)
		{
			ImageButton b=(ImageButton) findViewById(R.id.nextbtn);
			b.setVisibility(android.view.View.GONE);
			Button leaderboard = (Button) findViewById(R.id.tourbtn);
			leaderboard.setVisibility(android.view.View.VISIBLE);
			leaderboard.setPadding(5,0,5,0);
			leaderboard.setText(leaderboardButtonTitle);
			leaderboard.setTextColor(Color.WHITE);
			leaderboard.setVisibility(android.view.View.VISIBLE);
			leaderboard.setGravity(Gravity.CENTER);
			leaderboard.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					PhotoPuzzleGame.showLeaderboard(PhotoPuzzle.this, menuItemID, gamePack);
				}
			});
		}

		// The layout's own middle area and scroll view are hidden, because the grid lives in the
		// new llMiddle built below.
		llMiddleOld = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddleOld.setVisibility(android.view.View.GONE);
		
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		sv.setVisibility(android.view.View.GONE);
		
		// Now create a linear layout for the middle that we can manipulate
		llMiddle = new LinearLayout(this);
		llMiddle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		llMiddle.setBackgroundColor(Color.BLACK);
		
		showPhotoGrid();

		llMain.addView(llMiddle);

	}
	
	/**
	 * Recomputes isLandscape from the current resources and builds a new grid, so column width and
	 * cell sizes match the new orientation.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		int currentOrientation = getResources().getConfiguration().orientation;
		isLandscape = currentOrientation == Configuration.ORIENTATION_LANDSCAPE;
		showPhotoGrid();
	}
	
	/**
	 * Replaces whatever llMiddle holds with a new GridView and adapter. Columns are at least 240
	 * pixels wide in landscape and 140 in portrait; AUTO_FIT fits as many as the width allows and
	 * STRETCH_COLUMN_WIDTH spreads the leftover space across them.
	 */
	private void showPhotoGrid()
	{
		llMiddle.removeAllViews();

		gvImages = new GridView(this);
		gvImages.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		gvImages.setColumnWidth(isLandscape ? 240 : 140);
		gvImages.setNumColumns(GridView.AUTO_FIT);
		gvImages.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gvImages.setGravity(Gravity.CENTER);
		gvImages.setAdapter(new ImageAdapter(PhotoPuzzle.this));
		llMiddle.addView(gvImages);

		// On click event for each thumbnail
		gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Before the game starts, the tapped cell is reset to its orientation size and
				// switched to FIT_CENTER scaling.
				if (isLandscape)
				{
					((ImageView) view).setLayoutParams(new AbsListView.LayoutParams(280, 228));
				}
				else
				{
					((ImageView) view).setLayoutParams(new AbsListView.LayoutParams(164, 170));
				}
				
				((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);

				// The game receives the same menu item, title and option extras this screen got,
				// plus the single path at the tapped position.
				Intent gameIntent = new Intent(PhotoPuzzle.this, PhotoPuzzleGame.class);
				
				gameIntent.putExtra("MenuItemID", menuItemID);
				gameIntent.putExtra("Title", title);
				gameIntent.putExtra("Subtitle", subtitle);
				gameIntent.putExtra("CustomTitleBackgroundImageFN", customTitleBackgroundImageFN);
				gameIntent.putExtra("SuppressTitleSubtitleText", suppressTitleSubtitleText);
				gameIntent.putExtra("SuppressSubtitleLine", suppressSubtitleLine);
				
				gameIntent.putExtra("ImagePath", listOfImagePaths.get(position));
				gameIntent.putExtra("Options", menuItemOptions);
				
				startActivity(gameIntent);
			}
		});
	}
	
	/**
	 * This method is called when the activity returns to the foreground
	 */
	@Override
	public void onResume()
	{
		super.onResume();
	}

	/******************************************************************************************************************
	 * Adapters
	 * ***************************************************************************************************************/

	class ImageAdapter extends BaseAdapter
	{

		private Context	mContext;

		public ImageAdapter(Context c)
		{
			mContext = c;
		}

		/**
		 * One cell per entry in photoGalleryImages, including entries whose drawable is null.
		 */
		public int getCount()
		{
			return photoGalleryImages.size();
		}

		/**
		 * The item is the position itself, boxed as an Integer.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses convertView when given; only new cells get the orientation size (280x228
		 * landscape, 164x170 portrait), CENTER_CROP scaling and 4-pixel padding.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView imageView;
			if (convertView == null)
			{ // if it's not recycled, initialize
				imageView = new ImageView(mContext);

				if (isLandscape)
				{
					imageView.setLayoutParams(new AbsListView.LayoutParams(280, 228));
				}
				else
				{
					imageView.setLayoutParams(new AbsListView.LayoutParams(164, 170));
				}

				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(4, 4, 4, 4);
			}
			else
			{
				imageView = (ImageView) convertView;
			}

			Drawable thumb = (Drawable)photoGalleryImages.get(position).drawable_Image;
			
			if(thumb!=null)
			{
				// The photo is scaled to a fixed 272x216 in landscape or 158x166 in portrait
				// without keeping its aspect ratio: a 1000x800 photo in portrait gets factors
				// 0.158 and 0.2075, giving 158x166.
				Bitmap bmp = ((BitmapDrawable)thumb).getBitmap();
				
				int width = bmp.getWidth(); 
			    int height = bmp.getHeight(); 
			    
			    int newWidth;
				
				if(isLandscape)
				{
					newWidth = 272;
				}
				else
				{
					newWidth = 158;
				}
				
				int newHeight;
				
				if(isLandscape)
				{
					newHeight = 216;
				}
				else
				{
					newHeight = 166;
				}
				
				float scaleWidth = ((float) newWidth) / width;
			    float scaleHeight = ((float) newHeight) / height;
			    
			    Matrix matrix = new Matrix();
			    
			    matrix.postScale(scaleWidth, scaleHeight);
			    
			    Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, 
			                      width, height, matrix, true); 
			    
			    // Draw the thumbnail on a slightly larger bitmap filled with the border color
			    Bitmap res = Bitmap.createBitmap(resizedBitmap.getWidth()+4, resizedBitmap.getHeight()+4,resizedBitmap.getConfig());
			    // The canvas first fills a bitmap 4 pixels larger in each dimension with
			    // imageBorderColor, then draws the resized photo at (2,2), leaving a 2-pixel frame
			    // on every side, so 158x166 becomes 162x170.
			    Canvas canvas = new Canvas(res);
			    Paint paint = new Paint();
			    
			    paint.setColor(imageBorderColor);
			    canvas.drawRect(0, 0, res.getWidth(), res.getHeight(), paint);
			    
			    paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			    canvas.drawBitmap(resizedBitmap, 2, 2, paint);
			    
			    // A new framed bitmap and drawable are built on every getView call; nothing is
			    // cached between calls.
			    BitmapDrawable bmd = new BitmapDrawable(res);
			    
			    imageView.setImageDrawable(bmd);
			}
			else
			{
				imageView.setImageDrawable(null);
			}

			return imageView;
		}

	}
}
