/*
 * Holds screen sizes for layout: fixed design sizes in density-independent pixels, plus pixel
 * equivalents and the raw display size that init fills in. Until init runs, every pixel field and
 * the display width and height stay 0, so any code that sizes views or builds file names from them
 * needs init to have been called first. The file-name helpers add the display size, or 1.5x or 2x
 * of it, to build asset names for a given resolution.
 */
package com.welvelia.activities.common;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;

public class ScreenDims
{
	/**
	 * Design sizes in density-independent pixels; init converts most of them into the matching _PX
	 * fields below. TITLE_SUBTITLE_HEIGHT_DIP equals title plus subtitle height, 44 + 44.
	 */
	public final static int TAB_WIDTH_DIP  				= 64;
	public final static int TAB_HEIGHT_DIP 				= 55;
	public final static int DEFAULT_NUM_TABS				= 5;
	public final static int MAX_NUM_TABS					= 5;
	public final static int STATUS_BAR_HEIGHT_DIP			= 25;
	public final static int TITLE_HEIGHT_DIP				= 44;
	public final static int TITLE_RAW_IMAGE_HEIGHT_PX		= 44;
	public final static int SUBTITLE_HEIGHT_DIP			= 44;
	public final static int SUBTITLE_RAW_IMAGE_HEIGHT_PX	= 36;
	public final static int TITLE_SUBTITLE_HEIGHT_DIP		= 88;
	public final static int BANNER_HEIGHT_DIP				= 50;
	public final static int NAVBAR_BUTTON_WIDTH_DIP		= 60;
	public final static int DEFAULT_MENUITEM_ROW_HEIGHT_DIP	= 44;
	public final static int DEFAULT_MENUITEM_ROW_THUMBNAIL_IMAGE_WIDTH_DIP	= 60;
	public final static int NORMAL_SCREEN_WIDTH_DIP 		= 320;
	
	/**
	 * Runtime values written only by init; they remain 0 until it runs.
	 */
	public static int DEVICE_DISPLAY_WIDTH					= 0;
	public static int DEVICE_DISPLAY_HEIGHT					= 0;
	public static int STATUS_BAR_HEIGHT_PX					= 0;
	public static int TAB_HEIGHT_PX							= 0;
	public static int TAB_WIDTH_PX							= 0;
	public static int BANNER_HEIGHT_PX						= 0;
	public static int TITLE_HEIGHT_PX						= 0;
	public static int SUBTITLE_HEIGHT_PX					= 0;
	public static int TITLE_SUBTITLE_HEIGHT_PX				= 0;
	public static int DEFAULT_MENUITEM_ROW_HEIGHT_PX		= 0;
	public static int DEFAULT_MENUITEM_ROW_THUMBNAIL_IMAGE_WIDTH_PX = 0;
	public static int NAVBAR_BUTTON_WIDTH_PX				= 0;
	
	
	private static Resources res 	= null;
	/**
	 * Density taken from the display metrics; in this class only the log call in init reads it.
	 */
	private static int DENSITY_DPI 	= 0;
	
	private final static String TAG = ScreenDims.class.getSimpleName();
	
	public static void init(Resources resources, Display display)
	{
		// Raw width, height and density come from the Display, while the dip conversions below use
		// the Resources' own metrics.
		DisplayMetrics metrics = new DisplayMetrics();  
		display.getMetrics(metrics);
     
		// Get the screen dimensions (in pixels)
		DEVICE_DISPLAY_WIDTH  	= metrics.widthPixels;
		DEVICE_DISPLAY_HEIGHT 	= metrics.heightPixels;
		DENSITY_DPI				= metrics.densityDpi;
		
		Log.i(TAG,"Density:"+DENSITY_DPI+" dpi   Width:"+DEVICE_DISPLAY_WIDTH+" Height:"+DEVICE_DISPLAY_HEIGHT);
		
		// Resolve screen requirement units that were in DIP
		res = resources;	
		
		// Base UI sizing's
		STATUS_BAR_HEIGHT_PX 	= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STATUS_BAR_HEIGHT_DIP, 
																	res.getDisplayMetrics());
		// Each conversion multiplies the dip value by the resources' density scale, and the int
		// cast truncates. At scale 1.5, 25 dip gives 37.5 and is stored as 37, and 55 dip gives
		// 82.5 and is stored as 82.
		TAB_HEIGHT_PX 			= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_HEIGHT_DIP, 
																	res.getDisplayMetrics());
		TAB_WIDTH_PX 			= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_WIDTH_DIP, 
																	res.getDisplayMetrics());
		BANNER_HEIGHT_PX		= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BANNER_HEIGHT_DIP, 
				res.getDisplayMetrics());
		TITLE_HEIGHT_PX 		= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TITLE_HEIGHT_DIP, 
																	res.getDisplayMetrics());
		SUBTITLE_HEIGHT_PX 		= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SUBTITLE_HEIGHT_DIP, 
																	res.getDisplayMetrics());
		TITLE_SUBTITLE_HEIGHT_PX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TITLE_SUBTITLE_HEIGHT_DIP, 
																	res.getDisplayMetrics());
		DEFAULT_MENUITEM_ROW_HEIGHT_PX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MENUITEM_ROW_HEIGHT_DIP, 
																	res.getDisplayMetrics());
		DEFAULT_MENUITEM_ROW_THUMBNAIL_IMAGE_WIDTH_PX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MENUITEM_ROW_THUMBNAIL_IMAGE_WIDTH_DIP, 
																	res.getDisplayMetrics());
		NAVBAR_BUTTON_WIDTH_PX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NAVBAR_BUTTON_WIDTH_DIP, 
																	res.getDisplayMetrics());
	}
	
	/**
	 * Inserts the display size before the extension: on a 480x800 display, header.png becomes
	 * header_480x800.png. The name is split on every dot and only the last two pieces are kept. A
	 * name with no dot yields null.
	 */
	public static String getDeviceSpecificScreenFileName(String rawFN)
	{
		String rv = null;
		
		// Split out filename from extension
		String[] filennameArray = rawFN.split("\\.");
		
		if (filennameArray.length < 2)
		{
			// Something is wrong with the filename
		}
		else
		{
			// Append the screen resolution prior to the extension
			String exten = filennameArray[filennameArray.length-1];
			String baseFN = filennameArray[filennameArray.length-2];

			System.out.println(exten);
			
			rv = baseFN + "_" + DEVICE_DISPLAY_WIDTH + "x" + DEVICE_DISPLAY_HEIGHT + "." + exten;
			
			Log.i(TAG,"Raw Filename:"+rawFN+" New FN:"+rv);

		}
		return rv;
	}
	
	
	public static int getImageDefaultResource()
	{
		int rv = 0;
		
		return rv;
	}
	
	/**
	 * Scales both display dimensions by 1.5 and truncates before building the suffix: 480x800
	 * gives 720x1200, and a 540-wide display gives 810.
	 */
	public static String getDeviceSpecific15Size_FileSuffix()
	{
		int height = (int) ((3.0 / 2.0) * (float)DEVICE_DISPLAY_HEIGHT);
		int width	= (int) ((3.0 / 2.0) * (float)DEVICE_DISPLAY_WIDTH);

		String suffix = width + "x" + height;
		
		Log.i(TAG,"Filename: suffix" + suffix);
		
		return suffix;
	}
	
	/**
	 * Same as the 1.5 variant with a factor of 2: 480x800 gives 960x1600.
	 */
	public static String getDeviceSpecific20Size_FileSuffix()
	{
		int height = (int) (2.0 * (float)DEVICE_DISPLAY_HEIGHT);
		int width	= (int) (2.0 * (float)DEVICE_DISPLAY_WIDTH);

		String suffix = width + "x" + height;
		
		Log.i(TAG,"Filename: suffix" + suffix);
		
		return suffix;
	}
}
