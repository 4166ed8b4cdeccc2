/*
 * Appends text to log files and copies files. LogContentServicesMessage writes to
 * ContentServices.txt under FilesStorage.ROOT_DIR, and only when the app setting allows it, by
 * calling WriteToFile. copy is static and is what DLImage uses to stage images.
 */
package com.welvelia.utilities;

import com.welvelia.business.objects.CApplicationData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

	public void LogContentServicesMessage(String Message) {
		
		String strLogFilePath = FilesStorage.ROOT_DIR + "ContentServices.txt";
		CApplicationData appData = CApplicationData.getInstance();
		
		if(appData.appSettings.getContentServicesFile()){
		WriteToFile(strLogFilePath, Message);
		}
		} 
	
	/**
	 * Appends Message in the platform default charset, with the stream opened in append mode so
	 * earlier entries stay. No separator is added, so callers supply their own line breaks. Every
	 * error is printed and swallowed.
	 */
	public void WriteToFile(String FileName, String Message) {

	File flLog = new File(FileName);
	// If log file does not exist then creates a new log file.
	try {
		if (!flLog.exists()) {flLog.createNewFile();}
	} catch (IOException e1) {e1.printStackTrace();}
	BufferedOutputStream bos = null;
	try {FileOutputStream fos = new FileOutputStream(FileName, true);
		bos = new BufferedOutputStream(fos);
		byte[] byt = Message.getBytes();
		bos.write(byt,0,byt.length);
	} catch (FileNotFoundException e) {e.printStackTrace();} 
	catch (IOException e) {e.printStackTrace();
	} finally {if (bos != null) {
			try {bos.close();
			} catch (IOException exp) {exp.printStackTrace();}
		}
	}
	}
	
	/**
	 * Streams src into dst in 4 KB chunks, replacing dst. The nested finally blocks close the
	 * input even when opening the output fails. IOExceptions reach the caller.
	 */
	public static void copy(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    try {
	    OutputStream out = new FileOutputStream(dst);
	    try {

	    // Transfer bytes from in to out
	    byte[] buf = new byte[1024*4];
	    int len;
	    // read returns -1 at end of stream, and the > 0 test ends the loop there.
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    } finally {
	    out.close();
	    }
	    } finally {
	    in.close();
	    }
	}
	
	
}
