/*
 * Checks whether a guide has photo gallery images and builds the "show all media" list for a
 * program from CM_PHOTOGALLERYIMAGE. The list holds menu item galleries (type 1) first and then
 * guide galleries (type 2), because the two queries run in that order.
 */
package com.welvelia.dataaccess.db.row;

import android.util.Log;

import com.welvelia.business.objects.ShowAllMediaItem;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class PhotoGalleryImageRow {
	private static final String TAG = PhotoGalleryImageRow.class.getSimpleName();

	public static boolean areTherePhotoGalleryImagesForThisGuide(long guideID)
	{
		boolean exists = false;
		String q = "SELECT count(photoGalleryImageID) FROM CM_PHOTOGALLERYIMAGE WHERE GuideID=" + guideID;
		DictionaryEntry[][] images = DatabaseHelper.get(q);
		// The count query yields a single row. A null result, no rows or a null value leave exists
		// false.
		if (images != null && images.length > 0 && images[0][0].value != null) {
			if (Integer.parseInt(images[0][0].value.toString()) > 0)
				exists = true;
			else
				exists = false;
		}		
		return exists;
	}
	
	public static Vector<ShowAllMediaItem> assembleShowAllMediaList(long programID)
	{
		Vector<ShowAllMediaItem> list = new Vector<ShowAllMediaItem>();
		
		//	Determine the id statement clause
		String q = "SELECT DISTINCT GPMenuItemID FROM CM_PHOTOGALLERYIMAGE WHERE GPMenuItemID<>0 AND ImageFN IS NOT NULL AND PROGRAMID="+programID;
		// Lists each menu item with at least one image that has a file, once per item.
		DictionaryEntry[][] miPGs = DatabaseHelper.get(q);
		if (miPGs != null && miPGs.length > 0) {
			for (int index = 0; index < miPGs.length; index++) {
				if (miPGs != null && miPGs.length > 0 && miPGs[index][0].value != null) {
					long menuItemID = Long.parseLong(miPGs[index][0].value.toString());
					if (menuItemID != 0) {
						Log.i(TAG,"Add menu item photo gallery:"+menuItemID);
						// 1 = menu item photo gallery
						list.add(new ShowAllMediaItem(1,menuItemID));
					}
				}
			}
		} 

		// Guide galleries are appended after the menu item ones, so two menu items a and b and one
		// guide c give [1:a, 1:b, 2:c].
		DictionaryEntry[][] guidePGs = DatabaseHelper.get("SELECT DISTINCT GuideID FROM CM_PHOTOGALLERYIMAGE WHERE GuideID<>0 AND ImageFN IS NOT NULL AND PROGRAMID="+programID);
		if (guidePGs != null && guidePGs.length > 0) {
			for (int index = 0; index < guidePGs.length; index++) {
				if (guidePGs != null && guidePGs.length > 0 && guidePGs[index][0].value != null) {
					long guideID = Long.parseLong(guidePGs[index][0].value.toString());
					if (guideID != 0) {
						Log.i(TAG,"Add guide photo gallery:"+guideID);
						// 2 = guide photo gallery
						list.add(new ShowAllMediaItem(2,guideID));
					}
				}
			}
		}

		return list;
	}	
}
