/*
 * Runnable that opens a named PDF asset in an external viewer. run resolves the file name to a
 * local path through OtherAsset and dismisses the popup if one was given. If no path is found it
 * shows a toast. For an existing file it sends an ACTION_VIEW intent typed application/pdf, and it
 * shows a toast instead when no app can handle that intent.
 */
package com.welvelia.activities.controls;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.PopupWindow;

import com.welvelia.utilities.OtherAsset;
import com.welvelia.utilities.XCOToast;

import java.io.File;

public class ShowPDFContent implements Runnable
{
	private static final String TAG = ShowPDFContent.class.getSimpleName();

	Activity myActivity;
	PopupWindow myPopupWindow;
	String myPDFFN;
	
	public ShowPDFContent(Activity activity, String pdfFN, PopupWindow popupWindow)
	{
		this.myPDFFN = pdfFN;
		this.myActivity = activity;
		this.myPopupWindow = popupWindow;
	}
	
	public void run()
	{
		OtherAsset otherAsset = new OtherAsset(this.myActivity);
		
		String path = null;
		
		path = otherAsset.getPath(this.myPDFFN);		

		Log.e(TAG,"ImageFN" + this.myPDFFN + " path:" + path);

		if (this.myPopupWindow != null)
		{
			this.myPopupWindow.dismiss();
		}
		
		if (path == null)
		{
			XCOToast.show(this.myActivity, "PDF is not available", 0);
		}
		else
		{
			File file = new File(path);

			// A path whose file does not exist produces no intent and no message.
			if (file.exists())
			{
				Uri path1 = Uri.fromFile(file);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(path1, "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				try 
				{
					this.myActivity.startActivity(intent);
				} 
				catch (ActivityNotFoundException e)
				{
					XCOToast.show(this.myActivity, "A PDF Viewer must be installed to view this content", 0);
				}		
			}
		}
	}

}
