/*
 * Writes generated JavaScript include files into an HTML page's temp directory, so the page's
 * scripts can read app data as global variables. The menu builder makes one pass over the menu
 * items. It fills five comma-separated arrays that stay aligned by index, copies each thumbnail
 * image next to the page, and then replaces XCOMenuConfig.js with the assembled text. The
 * persisted-values builder writes XCOPersistedValues.js with three empty string variables. Both
 * builders delete any existing file first and only log write errors.
 */
package com.welvelia.utilities;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CHTMLPage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

//Manager to build specific javascript files
public class XCOJavascript {
	
	///////////////////////////////////////
	private static final String TAG = XCOJavascript.class.getSimpleName();

	
	//////////////////////////////////////////////////////////////
	//createJavascriptMenuIncludeFile() - Builds:
	// XCOMenuConfig.js
	//Also copies the menu item thumbnail images into the page's temp directory
	
	@SuppressWarnings("deprecation")
	public int createJavascriptMenuIncludeFile(Vector<CGPMenuItem> myMenuItems, 
			Context context, 
			CHTMLPage htmlPage,
			int pageHeight,
			int pageWidth,
			String title,
			String subtitle,
			boolean isUserRegistered,
			boolean isStoreSelected,
			int geoFenceState) {
		
		// The whole script is assembled in memory and written once at the end, so a failure while
		// copying thumbnails still leaves the config file written.
		StringBuffer sb = new StringBuffer();
		
		//Constants
		sb.append("// XCOMenuConfig.js - Auto-generated: " + new Date().toString() + "\n");
		sb.append("// V1.10\n");
		sb.append("//=============================================================\n");
		sb.append("\n");
		
		//Variables
		sb.append("var xcoNumActiveMenuItems=" + myMenuItems.size() + ";\n");
		sb.append("var xcoPageWidth=" + pageWidth + ";\n");
		sb.append("var xcoPageHeight=" + pageHeight + ";\n");
		// Backslashes are escaped before quotes so that the backslash added for a quote is not
		// doubled: a"b\c becomes a\"b\\c inside the JS string literal. A null title becomes an
		// empty string.
		final String safeTitle = title != null ? title.replace("\\", "\\\\").replace("\"", "\\\"") : "";
		sb.append("var xcoPageTitle=\"" + safeTitle + "\";\n");
		final String safeSubTitle = subtitle != null ? subtitle.replace("\\", "\\\\").replace("\"", "\\\"") : "";
		sb.append("var xcoPageSubtitle=\"" + safeSubTitle + "\";\n");
		
		// This is always written as 0, and the booleans below are emitted as 1 or 0.
		sb.append("var xcoIsRetinaDisplay=0;\n"); //placeholder
		sb.append("var xcoIsUserRegistered=" + (isUserRegistered ? 1 : 0) + ";\n");
		sb.append("var xcoIsStoreSelected=" + (isStoreSelected ? 1 : 0) + ";\n");
		sb.append("var xcoGeoFenceState=" + geoFenceState + ";\n");
		
		//Build our CSVs
		Iterator<CGPMenuItem> itr = myMenuItems.iterator();
		StringBuffer idsSB = new StringBuffer();
		StringBuffer tnsSB = new StringBuffer();
		StringBuffer titlesSB = new StringBuffer();
		StringBuffer subtitlesSB = new StringBuffer();
		StringBuffer typesSB = new StringBuffer();
		
		DLImage dli = new DLImage(context);
		
		while (itr.hasNext()) {
			CGPMenuItem mi = itr.next();
			
			//Add 'em
			if (idsSB.length() > 0) {
				idsSB.append(",");
				tnsSB.append(",");
				titlesSB.append(",");
				subtitlesSB.append(",");
				typesSB.append(",");
			}
			idsSB.append(mi.menuItemID);
			// A null thumbnail, title or subtitle becomes "" rather than being skipped, since
			// skipping would shift later entries out of line with the other arrays.
			tnsSB.append(mi.thumbnailImageFN == null ? "\"\"" : "\"" + dli.getFileNameFromAssetFN(mi.thumbnailImageFN) + "\"");
			titlesSB.append(mi.targetTitle == null ? "\"\"" : "\"" + mi.targetTitle.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
			subtitlesSB.append(mi.targetDescription == null ? "\"\"" : "\"" + mi.targetDescription.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
			typesSB.append(mi.type);
			
			
			//Copy the thumbnail image next to the page so the html can reference it
			if (mi.thumbnailImageFN != null) {
				//Get path first of all
				final String tnPath = dli.getPath(mi.thumbnailImageFN);
				Log.i(TAG, "Include thumbnail image file:" + mi.thumbnailImageFN + " at path:" + tnPath);
				
				if (tnPath != null) {
					// The copy is named with the same file name written into
					// xcoMenuItemTNImageNames, so the page can load it by that name. When tnPath
					// is null the name is still listed but nothing is copied.
					final File destFile = new File(htmlPage.tempDir + dli.getFileNameFromAssetFN(mi.thumbnailImageFN));
					destFile.delete(); //in case it existed
					try {
						FileHelper.copy(new File(tnPath), destFile);
						Log.i(TAG, "Copy:" + tnPath + " to:" + destFile.toString());
					} catch (Exception e) {
						Log.e(TAG, "Error copying image as part of javascript menu include:" + e.getLocalizedMessage());
					}
				}
			}
		}
		
		//Write the arrays
		sb.append("var xcoMenuItemKeys=[" + idsSB.toString() + "]  //Use these in execMenuItemByKey=xx command\n");
		sb.append("var xcoMenuItemTNImageNames=[" + tnsSB.toString() + "];\n");
		sb.append("var xcoMenuItemTitles=[" + titlesSB.toString() + "];\n");
		sb.append("var xcoMenuItemSubtitles= [" + subtitlesSB.toString() + "];\n");	
		sb.append("var xcoMenuItemTypes= [" + typesSB.toString() + "];\n");
		
		Log.i(TAG, sb.toString());
		
		try {
			File outputFile = new File(htmlPage.tempDir, "XCOMenuConfig.js");
			
			//Down and dirty output
			if (outputFile.exists()) {
				outputFile.delete();
			}
			
			try (Writer writer = new BufferedWriter(new FileWriter(outputFile))) {
				writer.write(sb.toString());
			}
			
		} catch (IOException e) {
			Log.e(TAG, "Error writing javascript menu config include file:" + e.getLocalizedMessage());
			
		}
		
		// Returns the number of menu items whether or not the file write succeeded; an empty
		// vector gives 0 and five empty arrays.
		return myMenuItems.size();
	}
	
	//////////////////////////////////////////////////////////////
	//createJavascriptPersistedValuesIncludeFile() - Writes
	//		XCOPersistedValues.js 
	//////////////////////////////////////////////////////////////
	public void createJavascriptPersistedValuesIncludeFile(CHTMLPage htmlPage) {
		StringBuffer sb = new StringBuffer();
		
		//Constants
		sb.append("// XCOPersistedValues.js - Auto-generated: " + new Date().toString() + "\n");
		sb.append("// V1.01\n");
		sb.append("//=============================================================\n");
		sb.append("\n");
		// All three values are emitted as empty strings; nothing read from storage goes into this
		// file.
		sb.append("var xcoPersistedValues=\"\";\n");
		sb.append("var xcoUserValues1=\"\";\n");
		sb.append("var xcoUserValues2=\"\";\n");
	
		Log.i(TAG, sb.toString());
		
		try {
			File outputFile = new File(htmlPage.tempDir, "XCOPersistedValues.js"); 
			
			//Down and dirty output
			if (outputFile.exists()) {
				outputFile.delete();
			}
			
			try (Writer writer = new BufferedWriter(new FileWriter(outputFile))) {
				writer.write(sb.toString());
			}
			
		} catch (IOException e) {
			Log.e(TAG, "Error writing javascript persistent values include file:" + e.getLocalizedMessage());
		}
	}

}
