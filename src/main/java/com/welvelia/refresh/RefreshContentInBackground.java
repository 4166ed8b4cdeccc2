/*
 * Refreshes one program's content from its content services while a Wi-Fi lock is held, and
 * reports progress through the listener. It finds the program in the shared CM_PROGRAM list. A
 * nonzero OIR revision number skips parsing and goes straight to completion. Otherwise one SAX
 * parser works through a fixed sequence of requests, each gated by an appData skip flag and, for
 * tours, objects, artists and players, by whether the app type is TEAM. Between steps, the shared
 * abort flag is checked. On success, refreshProgramCompleted writes the revision numbers to the
 * database and hands control back to the listener to move on to the next program.
 */
package com.welvelia.refresh;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.welvelia.activities.common.OnRefreshCompleteListener;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;
import com.welvelia.dataaccess.db.row.IntroPageRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.db.table.IntroPageTable;
import com.welvelia.dataaccess.db.table.ObjectTable;
import com.welvelia.dataaccess.xmlparsers.ParseActivity;
import com.welvelia.dataaccess.xmlparsers.ParseArtist;
import com.welvelia.dataaccess.xmlparsers.ParseBanner;
import com.welvelia.dataaccess.xmlparsers.ParseContent;
import com.welvelia.dataaccess.xmlparsers.ParseGPMenuItem;
import com.welvelia.dataaccess.xmlparsers.ParseGuide;
import com.welvelia.dataaccess.xmlparsers.ParseIntroPage;
import com.welvelia.dataaccess.xmlparsers.ParseLocation;
import com.welvelia.dataaccess.xmlparsers.ParseObject;
import com.welvelia.dataaccess.xmlparsers.ParsePhotoGalleryImage;
import com.welvelia.dataaccess.xmlparsers.ParsePlayer;
import com.welvelia.dataaccess.xmlparsers.ParseSurvey;
import com.welvelia.dataaccess.xmlparsers.ParseTabBar;
import com.welvelia.dataaccess.xmlparsers.ParseTour;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.xmlparsers.ParserManager;
import com.welvelia.utilities.xmlparsers.XMLParser;

import java.io.IOException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Refreshes the content of one program by parsing its content services,
 * reporting progress to the listener.
 */

public class RefreshContentInBackground {
	private long myProgramID;
	/**
	 * Starting percentage of the progress bar; the remaining 94 is split evenly across the steps
	 * that are enabled.
	 */
	private static final float INITIAL_PROGRESS = 6;
	private static final String TAG = RefreshContentInBackground.class
			.getSimpleName();
	private WifiManager wm;
	private WifiManager.WifiLock wifiLock;

	private Context context;
	private OnRefreshCompleteListener listener;

	private boolean oir = false;
	private long prnValue;

	public RefreshContentInBackground(Context context,
			OnRefreshCompleteListener listener, long r_prnValue,
			long i_program_id) {
		this.context = context;
		this.listener = listener;
		prnValue = r_prnValue;
		myProgramID = i_program_id;
	}

	/**
	 * Consumes the static abort request: it resets the flag so the next refresh starts unaborted,
	 * then throws. The exception leaves startParsingContentServices through its finally block, so
	 * the Wi-Fi lock is released but refreshProgramCompleted and the listener callbacks are not
	 * reached.
	 */
	private void AbortRefreshProcess() throws IOException {
		if (AppConstants.IsRefreshProcessAborting) {
			AppConstants.IsRefreshProcessAborting = false;

			throw new IOException("Dowload Failed");
		}
	}

	public void startParsingContentServices() throws ParserConfigurationException,
			SAXException, FactoryConfigurationError, IOException, Exception {

		XMLParser parser;
		String progress_text;
		int index;
		float progressStatus = INITIAL_PROGRESS;
		float incrementValue = 0f;
		// Clears an abort request left over from an earlier run, so a stale flag does not stop
		// this run at its first check.
		AppConstants.IsRefreshProcessAborting = false;
		try {
			// The lock spans every request below; the finally block releases it on normal
			// completion, on the OIR early return, on abort and on any parse exception.
			wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiLock = wm.createWifiLock("Locking Wifi For refresh");
			wifiLock.acquire();
			// When the program list is null nothing runs, and the listener is not notified.
			if (CApplicationData.getInstance().CM_PROGRAM != null) {
				parser = ParserManager
						.getParser(ParserManager.ParserType.ANDROID_SAX);
				URL url = URL.getInstance();

				CApplicationData appData = CApplicationData.getInstance();
				appData.activeProgramID = myProgramID;

				CProgram program = null;
				// Linear search that keeps the first entry whose programID matches; the log line
				// below dereferences the match, so the ID must be present in the list.
				for (index = 0; index < CApplicationData.getInstance().CM_PROGRAM
						.size(); index++) {
					CProgram progTemp = CApplicationData.getInstance().CM_PROGRAM
							.get(index);
					if (progTemp.programID == myProgramID) {
						program = progTemp;
						break;
					}
				}

				Log.i(TAG, "OIR=" + program.oirProgramRevisionNumber + " "
						+ program.targetProgramTitle);
				// A nonzero OIR revision means no services are parsed; completion is called with
				// true, so the stored OIR revision number is left as it is.
				if (program.oirProgramRevisionNumber != 0) {
					refreshProgramCompleted(true);
					return;
				}
				String strTEAM = context.getResources().getString(R.string.strAppTypeTEAM);
				// The app type is compared case-insensitively with a string resource; TEAM apps
				// parse players instead of tours, objects, object content and artists.
				boolean isTEAM = appData.appSettings.getApplicationType().equalsIgnoreCase(strTEAM);
				
				//  skipParse marks which elements will be parsed; the number of
				//  true entries determines the progress increment per element.
		        boolean skipParse[] = { false,  // Item#1 NEVER SKIP PROGRAMS.
		        		!appData.skipParsingProgramImages, // #2 not used in parsing now.
		        		!appData.skipParsingIntropages, 
		        		!appData.skipParsingIntropageImages,
		        		!appData.skipParsingIntropageHTMLContent, 
		        		!appData.skipParsingTabbars, 
		        		!appData.skipParsingGuide,
		        		!appData.skipParsingGuideHTMLContent, // #8
		        		!appData.skipParsingLocations,     // #9
		        		isTEAM ? false : !appData.skipParsingTours,  		// #10
		        		isTEAM ? false : !appData.skipParsingObjects,       // #11
		        		isTEAM ? false : !appData.skipParsingObjectHTMLContent, 
		        		isTEAM ? false : !appData.skipParsingArtists,			//#13
		        		!isTEAM ? false : !appData.skipParsingPlayers,
		        		!appData.skipParsingGPMenuitems,
		        		!appData.skipParsingGPMenuitemsContent, //#16
		        		!appData.skipParsingBanners,
		        		!appData.skipParsingSurveys,
		        		!appData.skipParsingPhotoGallery,
	        			!appData.skipParsingPhotoGalleryImages,
	        			!appData.skipParsingActivities
		        };
		          
			    // Counts the true entries, which are the steps that will run. For example, with 10
			    // true entries, 94 / 10 = 9.4 per step, so progress reads 15.4, 24.8, 34.2 and so
			    // on. With no true entries, float division gives Infinity rather than throwing.
			    int numSkipItems = 0;    
		        for (index = 0; index < skipParse.length; index++) {
		        	if (skipParse[index]) {
		        		numSkipItems++;  // while at it,  count how many True's to calculate status increments
		        	}
		        }
		        
		        // Divide 94% of progress bar over the number not skipped
		        incrementValue = (100 - INITIAL_PROGRESS)/numSkipItems;
				AbortRefreshProcess();
				System.gc();

				if (!appData.skipParsingIntropages) {
					progress_text = context.getResources().getString(R.string.strIntroductoryPages);
					progressStatus += incrementValue;
					listener.updateProgressLabelsAndStatus(progress_text,progressStatus);
					parser.parse(url.getIntroPageConfigRequest(),new ParseIntroPage(context), context);
				}

				AbortRefreshProcess();
				System.gc();

				// Image and HTML page IDs are read from the intro page table only after the intro
				// page step, so they reflect whatever that parse stored.
				IntroPageTable introPageTable = new IntroPageTable(context);
				String strImageIDs = introPageTable.assembleImageIDsByProgram(appData.getProgramId());
				if (!appData.skipParsingIntropageImages) {
					progress_text = context.getResources().getString(R.string.strIntroductoryPageImages);
					progressStatus += incrementValue;
					// A null ID list skips both the request and the label update, but
					// progressStatus still advances, so the next reported value jumps by two
					// increments.
					if (strImageIDs != null) {
						listener.updateProgressLabelsAndStatus(progress_text, progressStatus);
						parser.parse(url.getContentRequestWithContentType(URL.CONTENT_TYPE_IMAGE, strImageIDs),
									new ParseContent(context), context);
					}
				}

				AbortRefreshProcess();
				System.gc();

				String strHTMLPageIDs = introPageTable.assembleHTMLPageIDsByProgram(appData.getProgramId());
				if (!appData.skipParsingIntropageHTMLContent) {
					progress_text = context.getResources().getString(R.string.strIntroductoryPageContent);
					progressStatus += incrementValue;
					if (strHTMLPageIDs != null) {
						listener.updateProgressLabelsAndStatus(progress_text, progressStatus);
						parser.parse(url.getContentRequestWithContentType(URL.CONTENT_TYPE_INTROPAGE_HTML, strHTMLPageIDs), 
								new ParseContent(context), context);
					}
				}

				AbortRefreshProcess();
				System.gc();


				if (!appData.skipParsingTabbars) {
					progress_text = context.getResources().getString(R.string.strTabbars);
					progressStatus += incrementValue;

					listener.updateProgressLabelsAndStatus(progress_text,progressStatus);
					
					parser.parse(url.getTabbarConfigRequest(), new ParseTabBar(context), context);
				}

				AbortRefreshProcess();
				System.gc();

				if (!appData.skipParsingGuide) {
					progress_text = context.getResources().getString(R.string.strGuides);
					progressStatus += incrementValue;
					listener.updateProgressLabelsAndStatus(progress_text,progressStatus);
					IntroPageRow introPageRow = new IntroPageRow();
					// Guide IDs come from the stored intro pages, so this request depends on the
					// intro page step having run earlier in this sequence.
					String guideIds = introPageRow.getGuideIdsForIntroPages(appData.getProgramId());
					parser.parse(url.getGuideConfigRequest(guideIds), 
							new ParseGuide(context), context);
				}

				AbortRefreshProcess();
				System.gc();

				String[] Guide_Html_imageaudiovideo_Ids_arr;
				String guideHtmlIds = ""; 
				String Guide_Html_image_audio_video_Ids_str = appData
						.getGuideContentIdsWithProgramId(appData.getProgramId());
				// The combined guide content string is split on the "$#GIID#$" separator; only the
				// first segment is used, as the guide HTML content IDs.
				Guide_Html_imageaudiovideo_Ids_arr = Tools.splitStringWithSeparator(Guide_Html_image_audio_video_Ids_str, "$#GIID#$");
				if (Guide_Html_imageaudiovideo_Ids_arr[0]!="") {
					guideHtmlIds = Guide_Html_imageaudiovideo_Ids_arr[0];
				}

				if (!appData.skipParsingGuideHTMLContent) {
					progress_text = context.getResources().getString(R.string.strGuideContent);
					progressStatus += incrementValue;
					listener.updateProgressLabelsAndStatus(progress_text,
							progressStatus);
					// With no guide HTML IDs, the label and progress are still updated, but no
					// request is made.
					if (guideHtmlIds.length() > 0) {
						parser.parse(url.getContentRequestWithContentType(URL.CONTENT_TYPE_GUIDE_HTML, guideHtmlIds),  
								new ParseContent(context), context);
					}
				}

				AbortRefreshProcess();
				System.gc();

				if (!appData.skipParsingLocations) {
					progress_text = context.getResources().getString(R.string.strLocations);
					progressStatus += incrementValue;
					listener.updateProgressLabelsAndStatus(progress_text,progressStatus);
					parser.parse(url.getLocationsConfigRequest(),new ParseLocation(context), context);
				}

				AbortRefreshProcess();
				System.gc();

				if ((!appData.skipParsingTours) && (!isTEAM)) {
					progress_text = context.getResources().getString(R.string.strTours);
					progressStatus += incrementValue;
					listener.updateProgressLabelsAndStatus(progress_text,progressStatus);
					parser.parse(url.getToursConfigRequest(), new ParseTour(context), context);
				}

				AbortRefreshProcess();
				System.gc();
				
				if ((!appData.skipParsingObjects) && (!isTEAM)) {
					progress_text = context.getResources().getString(R.string.strObjects);
					progressStatus += incrementValue;
					listener.updateProgressLabelsAndStatus(progress_text,progressStatus);
					parser.parse(url.getObjectsConfigRequest(), new ParseObject(context), context);
				}

				AbortRefreshProcess();
				System.gc();

				
				// Object HTML page IDs are assembled after the objects step, from the object table
				// for the current program.
				ObjectTable objectTable = new ObjectTable(context);
				String objectHTMLPageIDs = objectTable.assembleHTMLPageIDsByProgram(appData.getProgramId());
				if (!appData.skipParsingObjectHTMLContent && !isTEAM) {
					progress_text = context.getResources().getString(R.string.strObjectContent);
					progressStatus += incrementValue;
					if (objectHTMLPageIDs != null) {
						listener.updateProgressLabelsAndStatus(progress_text, progressStatus);
						parser.parse(url.getContentRequestWithContentType(URL.CONTENT_TYPE_OBJECT_HTML, objectHTMLPageIDs), 
								new ParseContent(context), context);
					}
				}

				AbortRefreshProcess();
				// Artists, like tours, objects and object content, are parsed only for non-TEAM
				// apps, matching their entries in skipParse.
				if (!appData.skipParsingArtists && !isTEAM) {
					progress_text = context.getResources().getString(R.string.strArtists);
					progressStatus += incrementValue;
					listener.updateProgressLabelsAndStatus(progress_text,progressStatus);
					parser.parse(url.getArtistConfigRequest(),new ParseArtist(context), context);
				}

				AbortRefreshProcess();
				System.gc();

				// Players are the reverse case: they are parsed only for TEAM apps, matching the
				// !isTEAM test in their skipParse entry.
				if (!appData.skipParsingPlayers && isTEAM) {
					progress_text = context.getResources().getString(R.string.strPlayers);
					progressStatus += incrementValue;
					listener.updateProgressLabelsAndStatus(progress_text,progressStatus);
					ParsePlayer playerConfig = new ParsePlayer(context);
					parser.parse(url.getPlayerConfigRequest(), playerConfig, context);
				}

				AbortRefreshProcess();
				System.gc();

				if (!appData.skipParsingGPMenuitems) {
					progress_text = context.getResources().getString(R.string.strGeneralMenuItems);
					progressStatus += incrementValue;
					listener.updateProgressLabelsAndStatus(progress_text,progressStatus);
					parser.parse(url.getGPMenuItemConfigRequest(), new ParseGPMenuItem(context), context);
				}
				AbortRefreshProcess();
				System.gc();

				String GPMenuItem_HTMLIds;
				// Menu item content IDs are keyed by organization ID, not program ID, and are read
				// after the menu item step.
				GPMenuItem_HTMLIds = appData.getGPMenuItemContentIdsWithOrganizationId(appData.appSettings.getOrganizationID());
				if (!appData.skipParsingGPMenuitemsContent) {
					progress_text = context.getResources().getString(R.string.strMenuItemContent);
					progressStatus += incrementValue;
					listener.updateProgressLabelsAndStatus(progress_text,progressStatus);
					
					if (GPMenuItem_HTMLIds.length() > 0) {
						parser.parse(url.getContentRequestWithContentType(URL.CONTENT_TYPE_GPMENUITEM_HTML, GPMenuItem_HTMLIds),
								new ParseContent(context), context);
					}
				}

				AbortRefreshProcess();
				System.gc();

				if (!appData.skipParsingBanners) {
					progress_text = context.getResources().getString(R.string.strBanners);
					progressStatus += incrementValue;
					listener.updateProgressLabelsAndStatus(progress_text,progressStatus);
					parser.parse(url.getBannerConfigRequest(),	new ParseBanner(context), context);
				}
				AbortRefreshProcess();
				System.gc();

				if (!appData.skipParsingSurveys) {
					progress_text = context.getResources().getString(R.string.strSurveys);
					progressStatus += incrementValue;
					listener.updateProgressLabelsAndStatus(progress_text,progressStatus);
					parser.parse(url.getSurveyConfigRequest(), new ParseSurvey(context), context);
				}
				AbortRefreshProcess();
				System.gc();
			
				if (!appData.skipParsingPhotoGallery) {
						progress_text = context.getResources().getString(R.string.strPhotoGallery);  // Photo Gallery Download Started
						progressStatus += incrementValue;
						listener.updateProgressLabelsAndStatus(progress_text, progressStatus);
					parser.parse(url.getPhotoGalleryConfigRequest(), new ParsePhotoGalleryImage(context, 0), context);
				}
				AbortRefreshProcess();
				System.gc();
			
				if (!appData.skipParsingActivities) {
						progress_text = context.getResources().getString(R.string.strActivities);
						progressStatus += incrementValue;
						listener.updateProgressLabelsAndStatus(progress_text, progressStatus);
					parser.parse(url.getActivitiesConfigRequest(), new ParseActivity(context), context);
				}
				AbortRefreshProcess();
				System.gc();

				//Now we will make progress status 100% after completing all service call on program wise

				progress_text = "";
				// Progress is forced to 100 regardless of the accumulated value, which may fall
				// short when no request uses the program image flag.
				progressStatus = 100;
				listener.updateProgressLabelsAndStatus(progress_text,	progressStatus);
				// Passing false also resets the OIR revision number to 0 in the database.
				refreshProgramCompleted(false);
			}
		} finally {
			if (wifiLock!=null && wifiLock.isHeld()) {
				Log.d(TAG, "Release wifi lock");
				wifiLock.release();
			}
		}
	}

	/**
	 * Writes the refreshed revision number from refreshedPRNs_Map to CM_PROGRAM for this program.
	 * For a non-OIR run, the same statement also sets OIR_ProgramRevisionNumber to 0. It then
	 * tells the listener to refresh the next program, then to check whether the overall refresh is
	 * done, and finally clears the parsingintropages flag.
	 */
	private void refreshProgramCompleted(boolean oir) {
		CApplicationData appData = CApplicationData.getInstance();
		
		Long prn_long = (Long) appData.refreshedPRNs_Map.get(new Long(myProgramID));
		// A program with no entry in the map gets revision number 0 written.
		long refreshedPRN =  prn_long != null ? prn_long : 0;
		Log.i(TAG, "RefreshProgramCompleted(" + oir + ") RefreshedPRN=" + refreshedPRN);
		String strUpdatePRN;
		if (!oir) {
			// An interrupted thread is only logged; the update still runs and the OIR column is
			// still reset.
			if (Thread.currentThread().isInterrupted()) {
				Log.e(TAG, "Backgroundwork - Thread has been interrupted. This is causing the error. Now OIR will be set ot 0.");
			}
			strUpdatePRN = "UPDATE CM_PROGRAM SET ProgramRevisionNumber = " 
			+ refreshedPRN
			+ ", OIR_ProgramRevisionNumber=0 WHERE PROGRAMID = " + myProgramID;
		} else {
			strUpdatePRN = "UPDATE CM_PROGRAM SET ProgramRevisionNumber = "
			+ refreshedPRN
			+ " WHERE PROGRAMID = " + myProgramID;
		}
		DatabaseHelper.executeSQLQuery(strUpdatePRN);

		// These two listener calls run in this order, after the database update has been executed.
		listener.refreshNextProgram();
		listener.checkIfRefreshCompletedAndThenContinue();
		CApplicationData.getInstance().parsingintropages = false;
	}

}
