package com.welvelia.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

import com.welvelia.activities.common.OnAssetDownloadCompleteListener;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.edgellccres.R;
import com.welvelia.refresh.DownloadAsAsynchTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/*
 * Find if we have these files locally
 * Download them from the cloud if necessary
 * Store these in the appropriate directory on the local device
 */
public class CloudAsset {
	
	private Context myContext;

	/**
	 * Static, so it is fetched once and then shared by every instance for the rest of the process.
	 */
	private static String contentServerURL = null;

	private String assetType;

	private String localDirectory;
	private String cloudDirectory;

	private String sourceURL;

	private String myFileName;
	private CountDownLatch countDownLatch;
	private CApplicationData appData = CApplicationData.getInstance();

	private static final String TAG = CloudAsset.class.getSimpleName();
	
	/**
	 * Both directories are null for a type that CloudAssetType does not list.
	 */
	public CloudAsset(Context aContext, String whatAsset){

		myContext = aContext;
		cloudDirectory = CloudAssetType.getCloudDirectory(whatAsset);
		localDirectory = CloudAssetType.getLocalDirectory(whatAsset);
		assetType = whatAsset;


	}

	/*
	 * Return the path if the remote file is locally cached, and download asynchronously if not local.
	 */
	public String getPath(String assetFN){
		return(getPath(assetFN, false));
	}

	/*
	 * Return the path if the remote file is locally cached only.
	 */
	public String getLocalPath(String assetFN){
		return(getPath(assetFN, true));
	}

	public boolean isLocal(String assetFN){
		String assetPath = getPath(assetFN, true);
		
		//returning true if the assetPath is non-null
		return(assetPath != null);
	}

	/*
	 * Return the path if the remote file is locally cached, and download asynchronously if not local.
	 */
	public String getPath(String assetFN, boolean doNotDownloadIfNotLocal){

		String assetPath = null;
		List<String> assetPaths = null;
		List<String> assetFNs = new ArrayList<String>();

		assetFNs.add(assetFN);
		assetPaths = getPaths(assetFNs, doNotDownloadIfNotLocal, null, null);

		if ((assetPaths != null)&&(assetPaths.size() > 0)){
			assetPath = assetPaths.get(0);
		}
		return(assetPath);
	}	
	//---------------------------------------------------------------
	/*
	 * Return the local paths of the files, downloading the missing ones asynchronously in one batch
	 * unless doNotDownloadIfNotLocal is set. Return null if assetFNs is null.
	 */
	public List<String> getPaths(List<String> assetFNs, boolean doNotDownloadIfNotLocal){
		List<String>assetPaths = null;

		assetPaths = getPaths(assetFNs, doNotDownloadIfNotLocal, null, null);

		return (assetPaths);

	}

	/**
	 * Returns null for a null list and skips null entries. A missing file gets its expected local
	 * path only when downloading is allowed, so the result can be shorter than the input and its
	 * positions need not match.
	 */
	public ArrayList<String> getPaths(List<String> assetFNs, boolean doNotDownloadIfNotLocal,
			Activity progressBarActivity, OnAssetDownloadCompleteListener listener){

		ArrayList<String> downloadFNList = new ArrayList<String>();
		ArrayList<String> paths = null;

		// With a listener the download runs in the background and this call returns at once.
		// Without one, the call waits for the download to finish.
		myListener = listener;

		if (assetFNs != null){
			String assetPath = null;
			paths = new ArrayList<String>();

			for (int index=0;index < assetFNs.size();index++){
				assetPath = assetFNs.get(index);

				if (assetPath != null){
					myFileName = getFileNameFromAssetFN(assetPath);

					String iconFN = localDirectory + myFileName;
					File aFile = new File(iconFN);
					
				
					if (aFile.exists()) {
					// Files under 10 bytes are treated as broken and deleted, so they are copied
					// or downloaded again below.
					if(aFile.length()<10){
							Log.e(TAG,"Invalid asset file found:"+iconFN+" length:"+aFile.length()+" bytes...deleting now");
							aFile.delete();
							aFile = new File(iconFN); // renew handle to the file to check for its existence.

						}
					
					}
					//not in the local dir, copy it from the bundled assets if it is there
					if (!aFile.exists()){
						try{
							// openFd throws when the bundled asset is absent. The empty catch lets
							// the file fall through to the download list.
							AssetFileDescriptor assetFd = this.myContext.getAssets().openFd(myFileName);
							if(assetFd!=null){
								assetFd.close();
								Utilities.copyFileFromAssets(this.myContext,iconFN,myFileName );
							}
						}catch(Exception e){
						}
					}
					//if still not found mark it for download. 
					 if (!aFile.exists()){
							Log.i(TAG,"File:"+ assetFNs.get(index) +" does not exist, go get from cloud");
							if  (!doNotDownloadIfNotLocal){
								downloadFNList.add(assetFNs.get(index));
								// The path is added before the file exists. With a listener,
								// callers must wait for the completion callback before opening it.
								paths.add(iconFN);
							}
						}
						else paths.add(iconFN);
				}
			}
		}

		// Checked after the loop, which also skips a null list.
		if (assetFNs == null) return(null);

		if (downloadFNList.size() > 0){

			String srcFN[] = new String[downloadFNList.size()];
			String srcURL[] = new String[downloadFNList.size()];

			if (contentServerURL == null){
				contentServerURL = XCOSystemRow.getStaticContentServerURL();
			}

			//build up the arrays of assets for AsyncTask
			for (int i = 0; i < downloadFNList.size(); i++){
				srcFN[i] = getFileNameFromAssetFN(downloadFNList.get(i));
				// The URL keeps the full asset name while the local copy keeps only the bare name.
				// For example, "a/b.png" with cloud directory "Image" is fetched from
				// <server>/Image/a/b.png and saved as b.png.
				srcURL[i] = contentServerURL + '/' + cloudDirectory + '/' + downloadFNList.get(i);
			}

			boolean isConnected = false;
			
			ConnectivityManager connec = (ConnectivityManager)myContext.getSystemService(Context.CONNECTIVITY_SERVICE);

			// A download starts only when an active network is both available and connected.
			if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable()
					&& connec.getActiveNetworkInfo().isConnected()){
				isConnected = true;
			}

			if (isConnected){
				//download the images from cloud in background asynchronously using the AsyncTask
				DownloadAsAsynchTask asynchDownload = new DownloadAsAsynchTask(myContext, srcFN, srcURL,
						assetType, countDownLatch, myListener, myLoadingMessageString, progressBarActivity);

				asynchDownload.execute();

				try{
					// get() blocks the calling thread. On any failure the whole result is null,
					// including paths that were already local.
					if(myListener == null)
						asynchDownload.get();
				}catch (Exception e) {
					Log.e(TAG,"Asynch get asset download exception:" + e.getMessage());
					return(null);
				}

			}
			else{
				// Offline, the list is still returned and includes paths of files that were not
				// downloaded.
				Toast.makeText(myContext,
						  	  R.string.NoNetworkConnection,
						  	  Toast.LENGTH_SHORT).show();

				return(paths);
			}

		}
		return(paths);
	}

	//return the bare file name (without the directory structure)
	public String getFileNameFromAssetFN(String assetFN){

		int indexFN = assetFN.lastIndexOf("/");
		String fileName;

		if (indexFN >= 0)
			fileName = assetFN.substring(indexFN + 1, assetFN.length());
		else
			fileName = assetFN;

		return fileName;
	}
	protected OnAssetDownloadCompleteListener myListener;
	protected String myLoadingMessageString;
}
