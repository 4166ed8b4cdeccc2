/*
 * Styles the shared screen chrome that activities pass in: the back button, the title, the
 * subtitle, the title-bar background and the program-switch button. Colors and program IDs come
 * from the CApplicationData singleton, and the program data comes from CM_PROGRAM queries through
 * DatabaseHelper. setTitleBackground builds on getProgramTitleBackgroundBitmap, then crops and
 * scales the image into the title bar. setSelectProgramBtnText stores the universal short name in
 * the singleton the first time it reads it, so later calls skip that query.
 */
package com.welvelia.activities.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;

public class MiscFormatter
{
	/**
	 * Return codes of setSelectProgramBtnText, telling the caller which of its three text cases
	 * was applied.
	 */
	public static final int PROGRAM_BUTTON_TEXT_HIDE = 0;
	public static final int PROGRAM_BUTTON_TEXT_HOME = 1;
	public static final int PROGRAM_BUTTON_TEXT_NORMAL = 2;
	
	private static final String TAG = MiscFormatter.class.getSimpleName();
	/**
	 * Captured when the formatter is constructed; formatTitle and formatSubtitle read textColor
	 * from it.
	 */
	private CApplicationData appData = CApplicationData.getInstance();
	
	public void formatBackButton(Button backBtn, String text, boolean isBackButtonTextBack)
	{		
		if (backBtn != null)
		{
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setBackgroundResource(R.drawable.backbtnsmall);
			backBtn.setGravity(Gravity.CENTER);
			
			// The txtBack resource is used when the flag is set, the text is null or empty, or the
			// text is longer than 7 characters; e.g. "Home" is shown as is, while "Settings" (8)
			// shows Back.
			if ((isBackButtonTextBack) || (text == null) || (text.length() == 0))
				backBtn.setText(R.string.txtBack);
			else
			{
				if (text.length() > 7)				
					backBtn.setText(R.string.txtBack);
				else
					backBtn.setText(text);
			}
			backBtn.setTextColor(Color.WHITE);
		}
	}
	
	public void formatTitle(TextView tv, String title, boolean suppressText, int widthAdjustment)
	{
		// Defaults to portrait, so the width is derived from the display width.
		formatTitle(tv, title, suppressText, widthAdjustment, Configuration.ORIENTATION_PORTRAIT);
	}
	
	public void formatTitle(TextView tv, String title, boolean suppressText, int widthAdjustment, int orientation) 
	{		
		if (tv != null)
		{
			int width;
			// Width is the chosen display dimension minus 120 plus the adjustment; e.g. a stored
			// width of 480 with adjustment 0 gives 360, and landscape uses the stored height
			// instead.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE)
				width = ScreenDims.DEVICE_DISPLAY_HEIGHT - 120 + widthAdjustment;
			else
				width = ScreenDims.DEVICE_DISPLAY_WIDTH - 120 + widthAdjustment;
			tv.setWidth(width);
			tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tv.setTextColor(appData.textColor);
			tv.setSingleLine();
			tv.setGravity(Gravity.CENTER);
			// Width, typeface, color and gravity are applied even when the text is suppressed or
			// empty; in that case the current text is left unchanged.
			if ((title != null) && (title.length() > 0) && (!suppressText))
			{
				int len = title.length();
				// Size steps down with length: up to 16 characters gets 20, 17-18 gets 18, 19-22
				// gets 16, and anything longer gets 14.
				if (len <= 16)
					tv.setTextSize(20);
				else if (len <= 18)
					tv.setTextSize(18);
				else if (len <= 22)
					tv.setTextSize(16);
				else
					tv.setTextSize(14);
				tv.setText(title);					
			}
		}		
	}
	
	public void formatSubtitle(TextView tv, String subtitle, boolean suppressText)
	{
		if (tv != null) 
		{								
			tv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(5, 2, 5, 2);
			tv.setTextColor(appData.textColor);
			
			if ((subtitle != null) && (subtitle.length() > 0) && (!suppressText))
			{
				int len = subtitle.length();
				// Starts at 20 and shrinks only for long text: over 35 characters gets 14, 25-35
				// gets 18, and 24 or fewer keeps 20.
				tv.setTextSize(20);
				if (len > 35)
					tv.setTextSize(14);
				else if (len > 24)
					tv.setTextSize(18);
				else
					tv.setText(subtitle);
				tv.setText(subtitle);  
				// Centers one line in a 40 px band and shifts it 2 px down; e.g. a line height of
				// 26 gives 7, so the top padding is 5 and the bottom is 9.
				int verticalPadding = (40 - tv.getLineHeight()) / 2;
				tv.setPadding(5, verticalPadding - 2, 5, verticalPadding + 2);            	
			}     	
		}
	}
	
	public Bitmap getProgramTitleBackgroundBitmap(Context myContext, String overrideTitleBackgroundImageFN)
	{
		Bitmap bitmap = null;
	    // A non-null override filename skips the database and decodes that file directly.
	    if (overrideTitleBackgroundImageFN == null)
	    {	    	
	    	String titleBackgroundImage = "select CustomTitleBackgroundImageFN from CM_PROGRAM where ProgramID =" + CApplicationData.getInstance().getProgramId();
	    	DictionaryEntry[][] TitleBackground = DatabaseHelper.get(titleBackgroundImage);
	    	String titleImgPath = null;
	    	// The program's own image wins; otherwise, for organizations other than the excluded
	    	// ID, the organization's parent program's image is used, and titleImgPath stays null
	    	// if neither query yields a filename.
	    	if (TitleBackground != null && TitleBackground[0][0].value != null)
    		{
	    		DLImage dli = new DLImage(myContext);
	    		titleImgPath = dli.getPath(TitleBackground[0][0].value.toString());
	    	}
    		else
    		{
    			if ( CApplicationData.getInstance().appSettings.getOrganizationIDAsLong() != 1312438) // other organizations fall back to the parent program's title background
	    		{
    				String parentTitleBackgroundImage = "select CustomTitleBackgroundImageFN from CM_PROGRAM where IsParentProgram = 1 and OrganizationID =" + CApplicationData.getInstance().appSettings.getOrganizationID();
   	    	    	DictionaryEntry[] [] TitleParentBackground = DatabaseHelper.get(parentTitleBackgroundImage);
   	    	    	
   	    	    	if (TitleParentBackground != null && TitleParentBackground[0][0].value != null)
	    			{
	    				DLImage dli = new DLImage(myContext);
	    			    titleImgPath = dli.getPath(TitleParentBackground[0][0].value.toString());
	    			}
	    		}
    		}
    		bitmap = BitmapFactory.decodeFile(titleImgPath);
	    }
	    else
	    {
	    	DLImage dli = new DLImage(myContext);
	    	bitmap = BitmapFactory.decodeFile(dli.getPath(overrideTitleBackgroundImageFN));
	    }
	    return bitmap;
	}	
	
	public void setTitleBackground(Context myContext, LinearLayout llTitle, String overrideTitleBackgroundImageFN, int BGColor)
	{		
		Bitmap bmp = getProgramTitleBackgroundBitmap(myContext, overrideTitleBackgroundImageFN);
		// A null bitmap paints the solid BGColor instead; a bitmap shorter than the crop band
		// leaves the background untouched.
		if (bmp != null) 
	    {				
	    	// i is a density factor: images at least 640 wide are cropped to an 88 px top band
	    	// instead of 44, then scaled to screen width by TITLE_HEIGHT_PX; e.g. 640x100 becomes
	    	// 640x88 before scaling.
	    	int i = 1;
	    	if (bmp.getWidth() >= 640)
	    		i = 2;
	    	if (bmp.getHeight() >= i * 44)
	    	{
	    		Bitmap titleImagebg;
	    		titleImagebg = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), i * 44);
	    		titleImagebg = Bitmap.createScaledBitmap(titleImagebg, ScreenDims.DEVICE_DISPLAY_WIDTH, ScreenDims.TITLE_HEIGHT_PX, true);
	    		BitmapDrawable convertedImage = new BitmapDrawable(titleImagebg);
	    		llTitle.setBackgroundDrawable(convertedImage);
	    		llTitle.setVisibility(View.VISIBLE);
	    	}
	    }
        else
        	llTitle.setBackgroundColor(BGColor);
	}
	
	public int setSelectProgramBtnText(Button btn)
	{
		int i = PROGRAM_BUTTON_TEXT_HIDE;
		CApplicationData appData = CApplicationData.getInstance();
		// The short name is queried only while the cached value is null, so a missing row or null
		// value repeats the query on every call.
		if (appData.universalProgramShortName == null)
		{
			// no cached value, read the value from DB
			DictionaryEntry[] [] results = DatabaseHelper.get("select ShortName from CM_PROGRAM where ProgramID = " + appData.parentProgramID);
			if (results != null && results.length > 0)
			{
				if (results[0][0].value != null)
				{
					appData.universalProgramShortName = results[0][0].value.toString();
				}
			}
		}
		
		String btnTitle = appData.universalProgramShortName;
		Log.i(TAG, "universal short name:" + btnTitle);
		
		//if the universal short name is #HIDE, the button text is cleared.
		//if the universal short name is #SOME_NAME, the button shows SOME_NAME
		//otherwise the button shows the short name of the active program.
		if (btnTitle != null && btnTitle.equals("#HIDE"))
		{
			btn.setText("");
		}
		else
		{
			if (btnTitle != null && btnTitle.startsWith("#"))
			{				
				btnTitle = btnTitle.substring(1, btnTitle.length());
				btn.setText(btnTitle);
				i = PROGRAM_BUTTON_TEXT_HOME;
			}
			else
			{										
				// Falls back entry by entry: ShortName, then TargetProgramTitle, then "Programs";
				// if the query returns no rows, btnTitle keeps the universal short name.
				DictionaryEntry[] [] titleResults = DatabaseHelper.get("select ShortName, TargetProgramTitle from CM_PROGRAM where ProgramID = " + appData.activeProgramID);
				if (titleResults != null && titleResults.length > 0)
				{				
					if (titleResults[0][0].toString() != null)
						btnTitle = titleResults[0][0].toString();
					else if (titleResults[0][1].toString() != null)
						btnTitle = titleResults[0][1].toString();
					else
						btnTitle = "Programs";
				}				
				// For example, "Downtown Clinic" becomes "Downtown".
				if (btnTitle.length() >= 8) //currently set to return 8 characters max to fit the button
					btnTitle = btnTitle.substring(0, 8);				
				btn.setText(btnTitle);
				i = PROGRAM_BUTTON_TEXT_NORMAL;
			}
		}
		return i;
	}
}
