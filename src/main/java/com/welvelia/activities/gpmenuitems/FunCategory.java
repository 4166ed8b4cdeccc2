package com.welvelia.activities.gpmenuitems;

import android.util.Log;

import java.util.ArrayList;

/***************************************
 * 
 * The data related to a single "Fun Category" 
 * for use in the FunGallery and FunPhotoCapture 
 * activities.
 *
 ****************************************/
public class FunCategory 
{
	private static final String TAG = FunCategory.class.getSimpleName();

	
	public String title;
	public String selectionStripImageFN;
	public ArrayList<FunCategoryOverlay> overlays;
	public int numOverlays;
	
	public FunCategory()
	{
		// nothing
	}
	
	/*************************************************************************************
	 * This method parses a delimited string to create an instance of this class.
	 * @param rawString the properly formatted raw string 
	 ************************************************************************************/
	public static FunCategory parse(String rawString)
	{
		Log.i(TAG, "Raw String:" + rawString);
		String[] options = rawString.split("[,]");
		FunCategory fc = new FunCategory();
		fc.overlays = new ArrayList<FunCategoryOverlay>();
		fc.title = options[0];
		fc.selectionStripImageFN = options[1];
		try
		{
			fc.numOverlays = Integer.parseInt(options[2]);					
		}
		catch (Exception e)
		{
			// A bad count leaves numOverlays at 0, so the category gets no overlays.
			Log.e(TAG, "failure parsing numOverlays:" + e.getLocalizedMessage());
		}

		// parse each of the overlays
		for (int index=0; index < fc.numOverlays; index++)
		{
			FunCategoryOverlay fco = new FunCategoryOverlay();
			fco.overlayImageFN = options[index+3];
			fc.overlays.add(fco);
		}
		return fc;
	}
	
}
