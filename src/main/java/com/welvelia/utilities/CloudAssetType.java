/*
 * Maps an asset type name, compared case-insensitively with the constants, to the local storage
 * directory and to the folder name used on the content server. CloudAsset's constructor calls
 * both, and CloudAsset builds each download URL as the server URL, cloud folder and file name
 * joined by slashes. An unmatched name yields null from either method, and a null name throws
 * NullPointerException.
 */
package com.welvelia.utilities;

public class CloudAssetType {
	
	public static final String HTMLPAGE = "HtmlPage";
	public static final String IMAGE    = "Images";
	public static final String AUDIO    = "Audio";	
	public static final String  MOVIE    = "Videos";
	public static final String OTHER     = "Other";
	public static final String CS2CACHE	 = "CS2Cache";

	public static String getLocalDirectory(String contentType){
		String assetDir = null;
		
		if (contentType.equalsIgnoreCase(CloudAssetType.HTMLPAGE)){
			assetDir = FilesStorage.HTMLFILES_DIR;
		}
		else if (contentType.equalsIgnoreCase(CloudAssetType.IMAGE)){
			assetDir = FilesStorage.IMAGES_DIR;
		}
		else if (contentType.equalsIgnoreCase(CloudAssetType.AUDIO)){
			assetDir = FilesStorage.AUDIOS_DIR;
		}
		else if (contentType.equalsIgnoreCase(CloudAssetType.MOVIE)){
			assetDir = FilesStorage.VIDEOS_DIR;
		}
		else if (contentType.equalsIgnoreCase(CloudAssetType.OTHER)){
			assetDir = FilesStorage.OTHER_DIR;
		}
		else if (contentType.equalsIgnoreCase(CloudAssetType.CS2CACHE)){
			assetDir = FilesStorage.CS2CACHE_DIR;
		}

		return(assetDir);
		
	}
	/**
	 * For example, "images" maps to "Image" and "Videos" maps to "Movie".
	 */
	public static String getCloudDirectory(String contentType){
		
		String assetDir = null;		

		if (contentType.equalsIgnoreCase(CloudAssetType.HTMLPAGE)){
			assetDir = "Html";
		}
		else if (contentType.equalsIgnoreCase(CloudAssetType.IMAGE)){
			assetDir = "Image";
		}
		else if (contentType.equalsIgnoreCase(CloudAssetType.AUDIO)){
			assetDir = "Audio";
		}
		else if (contentType.equalsIgnoreCase(CloudAssetType.MOVIE)){
			assetDir = "Movie";
		}
		else if (contentType.equalsIgnoreCase(CloudAssetType.OTHER)){
			assetDir = "Other";
		}
		else if (contentType.equalsIgnoreCase(CloudAssetType.CS2CACHE)){
			assetDir = "CS2Cache";
		}
		
		return(assetDir);
	}
}
