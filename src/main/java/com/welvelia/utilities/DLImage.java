/*
 * Resolves image asset names to local file paths and stages the images an HTML page needs into
 * that page's own directory, as a CloudAsset for the "Images" category. getPaths maps each name
 * through the inherited getPath. loadHTMLPageImages reads the page's image names from
 * CM_HTMLPAGE_CM_IMAGE, passes them through getPaths, then copies each file from
 * FilesStorage.IMAGES_DIR into the page directory with FileHelper.copy.
 * FilesStorage.CreateStorageDirs must have run first, because IMAGES_DIR is null until then.
 */
package com.welvelia.utilities;

import android.content.Context;
import android.util.Log;

import com.welvelia.activities.common.OnAssetDownloadCompleteListener;
import com.welvelia.dataaccess.db.table.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class DLImage extends CloudAsset {
	
	private static final String TAG = DLImage.class.getSimpleName();
	
	private OnAssetDownloadCompleteListener callersListener;
	
	public DLImage(Context aContext){
		super(aContext, "Images");
		this.myLoadingMessageString = "Loading ImageTools(s)";
		
	}
		
	/**
	 * Returns null for a null or empty list, otherwise paths in input order. With
	 * doNotDownloadIfNotLocal true, one unresolved name makes the whole result null. With it
	 * false, unresolved names are skipped, so the list can be shorter than the input.
	 */
	public ArrayList<String> getPaths(ArrayList<String> dlFNList, boolean doNotDownloadIfNotLocal){
		String aPath = null;
		Iterator<String> iterateFNList = null;
		ArrayList<String> listOfPaths = null;
		if(dlFNList != null){
			iterateFNList = dlFNList.iterator();
			while(iterateFNList.hasNext()){
				if(listOfPaths == null)	listOfPaths = new ArrayList<String>(10);
				aPath = getPath(iterateFNList.next(), doNotDownloadIfNotLocal);
				if(aPath ==null && doNotDownloadIfNotLocal){
					listOfPaths = null;
					break;
				}else if(aPath != null)listOfPaths.add(aPath);
			}
		}
		return listOfPaths;
	}
	
	
	public boolean loadHTMLPageImages(long htmlPageID, String htmlPageDir){
		boolean success = false;
		String query4Images = "select ImageFN from CM_HTMLPAGE_CM_IMAGE where HTMLPageID ="+ htmlPageID +" AND ImageFN is not NULL";
        DictionaryEntry[][] imageData = DatabaseHelper.get(query4Images);  
        ArrayList<String> imageFNArray = new ArrayList<String>();
        
        if (imageData != null  && imageData.length > 0)
        {
        	for (int i = 0; i < imageData.length; i++)
			{
        		imageFNArray.add(imageData[i][0].value.toString());
			}
        	
		if (imageFNArray.size() > 0)
        {
			// The returned list is discarded, and the loop below rebuilds each file name from the
			// asset name.
			getPaths(imageFNArray, false);
			String fileName = "";
			for(int index = 0; index< imageFNArray.size(); index++){
				fileName = super.getFileNameFromAssetFN(imageFNArray.get(index));
				File destFile = new File(htmlPageDir + "/"+fileName);
				// Files already in the page directory are kept, names missing from IMAGES_DIR are
				// skipped without notice, and a failed copy is only logged.
				if(!destFile.exists()){
					File srcFile = new File(FilesStorage.IMAGES_DIR+fileName);
					
					if(srcFile.exists()){
						try {
							FileHelper.copy(srcFile, destFile);
 						} catch (Exception e) {
							Log.e(TAG, "Failed to copy:"+ FilesStorage.IMAGES_DIR+fileName+", Exception:" + e.getMessage());
						}
					}
				}
			}
        }
        }
		
		return success;
	}


}
