/*
 * Holds the app's content directory paths on external storage, with helpers that create and delete
 * them. CreateStorageDirs must run before any other member reads the static path fields, which
 * stay null until then. It derives every subdirectory from ROOT_DIR and creates each one. The
 * delete helpers share the recursive deleteDir. getParsingCachePath hands out numbered cache file
 * names in LOG_DIR.
 */
package com.welvelia.utilities;

import com.welvelia.business.objects.AppConstants;

import java.io.File;

public class FilesStorage {

	private static final String TAG = FilesStorage.class.getSimpleName();
	
	private static final String parsingXMLFileName = "parsingCache";
	 
	public static String ROOT_DIR , IMAGES_DIR , AUDIOS_DIR , VIDEOS_DIR , HTMLFILES_DIR , PHOTOORMOVIECAPTURES_DIR, TEMP_DIR, OTHER_DIR, LOG_DIR, CS2CACHE_DIR;
	 
	 /**
	  * Counter for getParsingCachePath. It is not synchronized and restarts at 0 in each process.
	  */
	 private static int cacheFileNum = 0;
	 
	 public static final String INTROPAGE_CONFIG_DATA_FILENAME = "introPageConfigData_";
	 
	/**
	 * Rebuilds every path field, then creates the directories. mkdirs does nothing for directories
	 * that already exist, so repeat calls are harmless.
	 */
	public static void CreateStorageDirs(String appName){
		ROOT_DIR = AppConstants.SDCARD_ROOT + "content/";
		IMAGES_DIR = ROOT_DIR + "image/";
		AUDIOS_DIR = ROOT_DIR + "audio/";
		VIDEOS_DIR = ROOT_DIR + "movie/";
		HTMLFILES_DIR = ROOT_DIR + "html/";
		PHOTOORMOVIECAPTURES_DIR = ROOT_DIR + "photoOrMovieCaptures/";
		OTHER_DIR = ROOT_DIR + "other/";
		TEMP_DIR = ROOT_DIR + "temp/";
		LOG_DIR = ROOT_DIR + "log/";
		CS2CACHE_DIR = ROOT_DIR + "cs2cache/";
		
		//create directories if they don't already exist
		new File(IMAGES_DIR).mkdirs();
		new File(AUDIOS_DIR).mkdirs();
		new File(VIDEOS_DIR).mkdirs();
		new File(HTMLFILES_DIR).mkdirs();
		new File(PHOTOORMOVIECAPTURES_DIR).mkdirs();
		new File(OTHER_DIR).mkdirs();
		new File(TEMP_DIR).mkdirs();
		new File(LOG_DIR).mkdirs();
		new File(CS2CACHE_DIR).mkdirs();
	}
	
	public static String getAppContentRootDirectory(){
		return ROOT_DIR;
	}
	
	public static String getParsingCachePath(){
		// The counter is post-incremented, so the first call yields LOG_DIR + "parsingCache0.xml"
		// and the second "parsingCache1.xml".
		return LOG_DIR + parsingXMLFileName + cacheFileNum++ + ".xml";
	}
	
	/**
	 * Removes the whole SDCARD_ROOT tree, not just content/, so the path fields point at missing
	 * directories until CreateStorageDirs runs again.
	 */
	public static void deleteAllContentDirectories(){
		File appDir = new File(AppConstants.SDCARD_ROOT);
		deleteDir(appDir);
	}
	
	public static void deleteAllPhotoOrMovieCaptureContent(){
		File appDir = new File(PHOTOORMOVIECAPTURES_DIR);
		deleteDir(appDir);
	}
	
	public static void deleteAllTempDirContent(){
		File appDir = new File(TEMP_DIR);
		deleteDir(appDir);
	}
	
	/**
	 * Yields TEMP_DIR + "htmlPage_<id>/", for example ".../temp/htmlPage_42/", either newly
	 * created or cleared of its direct children. A non-empty subdirectory survives, because
	 * File.delete fails on it.
	 */
	public static String createTempHTMLPageDirectory(long htmlPageID){
		String dir= TEMP_DIR+ "htmlPage_"+ htmlPageID + "/";
		
        File file = new File(dir);

        if (!file.exists()) {
                file.mkdirs();
        } 
        else {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                        new File(file, children[i]).delete();
                }
        }
	return dir;
	}
	
	/**
	 * Depth-first: the children go before the directory itself. The walk stops at the first child
	 * that fails and returns false, leaving the rest in place. For a plain file or a missing path
	 * it goes straight to delete.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
	
	/**
	 * Checks two roots, SDCARD and SDCARD_ROOT, for an "XCO_" + name folder and deletes each one
	 * found.
	 */
	public static void deleteLegacyDirectories(String strAppName){
		
		String appDirPath = AppConstants.SDCARD + "XCO_" + strAppName;
		File appDir = new File(appDirPath);
		
		if(appDir.exists())deleteDir(appDir);
		
		appDirPath = AppConstants.SDCARD_ROOT + "XCO_" + strAppName;
		appDir = new File(appDirPath);
		
		if(appDir.exists()) deleteDir(appDir);
	}
	
}
