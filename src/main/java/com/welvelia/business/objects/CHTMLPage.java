package com.welvelia.business.objects;

import android.content.Context;
import android.util.Log;

import com.welvelia.dataaccess.db.row.ProgramIncludeFileRow;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.FileHelper;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.OtherAsset;
import com.welvelia.utilities.XCOJavascript;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

/**
 * CHTMLPage describes an HTML page object. It can build a copy of the page, its images and
 * include files in a temporary directory to be shown on the device.
 *
 */
public class CHTMLPage 
{
	private static final String TAG = CHTMLPage.class.getSimpleName();
	public long htmlPageID                = 0 ;
	public String mediaType               = null;
	public long organizationID            = 0 ;
	public String fileName                = null; //HTML file name inside the HTML files directory
	public String htmlData                = null;
	public String backgroundImageFN       = null; //background image filename 
	public long htmlPageImages            = 0 ;
	public String includeFiles            = null; //comma separated list of include file reference names
	public String tempDir                 = null;
	
	/**
	 * Copies the HTML file into a fresh temp directory for htmlPageID, loads its images there,
	 * then copies the selected include files and writes the persisted-values script. Returns the
	 * path of the copied page.
	 */
	public String buildHTMLPageInTempDirectory(Context c, long programID) throws Exception
	{
		String targetPath = null;
		tempDir = FilesStorage.createTempHTMLPageDirectory(htmlPageID);
		
		targetPath = tempDir + fileName;
		
		Log.i(TAG, "Temp Dir:" + tempDir + " HTML Path:" + targetPath);
		File f = new File(FilesStorage.HTMLFILES_DIR + fileName);
		// The temp directory already exists when this check fails, so a missing source file leaves
		// it behind.
		if (!f.exists())
		{
			Log.e(TAG, "File does not exist:" + FilesStorage.HTMLFILES_DIR + fileName);
			throw new Exception("File does not exist.");
		}
		FileHelper.copy(f,new File(targetPath));

		DLImage dli = new DLImage(c);
		dli.loadHTMLPageImages(htmlPageID, tempDir);
		
		if (backgroundImageFN != null)
		{
			dli.getPath(backgroundImageFN);
		}
	
		//include all include files
		Vector<CProgramIncludeFile> files = ProgramIncludeFileRow.buildIncludeFileList(programID);
		if (files != null)
		{
			String[] localIncludeFiles = null;
			if (includeFiles != null){
				localIncludeFiles = includeFiles.split(",");
			}else{
				localIncludeFiles = null;
			}
			Iterator<CProgramIncludeFile> iter = files.iterator();
			OtherAsset otherAsset = new OtherAsset(c);
			while (iter.hasNext())
			{
				CProgramIncludeFile incFile = iter.next();
				// A file is copied if it is flagged for all pages, or if its referenceFN exactly
				// equals one list entry. The match is case-sensitive and untrimmed: in "a.js,
				// b.js" the second entry is " b.js" and does not match "b.js".
				boolean includeThisFile = incFile.includeInAllHTMLPages; 
				if ((!includeThisFile) && (localIncludeFiles != null))
				{
					for (int i=0;i<localIncludeFiles.length;i++)
					{
						if (localIncludeFiles[i].equals(incFile.referenceFN))
						{
							includeThisFile = true;
						}
					}
				}
				if (includeThisFile)
				{
					String incFilePath = otherAsset.getPath(incFile.includeFN);
					Log.i(TAG,"Include file:" + incFile.referenceFN + " at path:" + incFilePath);
					// Include files with no local asset path are skipped without error.
					if (incFilePath != null)
					{
						File destFile = new File(tempDir + incFile.referenceFN);
						// Any older copy is deleted first so it gets replaced. The copy is named
						// by referenceFN, not includeFN.
						destFile.delete(); //remove the file if it exists
						FileHelper.copy(new File(incFilePath),destFile);
					}
				}
			}
		}
		
		//create javascript include file with the persisted values
		XCOJavascript xcoJavascript = new XCOJavascript();
		xcoJavascript.createJavascriptPersistedValuesIncludeFile(this);
		
		return targetPath;
	}
	
	/**
	 * Returns the whole file as text, read in 8096-byte chunks with the platform default charset.
	 * An IOException stops reading and whatever was read so far is returned.
	 */
	public static String buildHTMLAsString(String filePath) throws Exception
	{
		File f = new File(filePath);
		if (!f.exists())
		{
			throw new Exception("File does not exist.");
		}
		
		byte htmlasbytes[] = new byte[8096];
		String data = "";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try 
		{
			InputStream is = new FileInputStream(f);
	    	int len = is.read(htmlasbytes);
	    	// read returns -1 at end of stream, so the loop ends on 0 or -1.
	    	while (len > 0)
	    	{
	    		bos.write(htmlasbytes, 0, len);
	    		len = is.read(htmlasbytes);
	    	}
	    	is.close();
		} catch (IOException e)
		{
		
		}
		data = bos.toString();
		//strip a surrounding CDATA tag so the Javascript can execute
		if (data.startsWith("<![CDATA["))
		{
			data = data.substring("<![CDATA[".length(), data.length()); 
		}
		if (data.endsWith("]]>"))
		{
			// only the trailing "]]>" is turned into a space.
			data = data.substring(0, data.length() - "]]>".length()) + " ";
		}
		
		return data;
	}
}
