/*
 * Queries the CM_INTROPAGE and CM_PROGRAM_INTROPAGE tables through DatabaseHelper.get, and walks
 * the page, program and HTML collections held on the CApplicationData singleton. The existence
 * checks build SQL and pass it to existsIntroPage, which returns the first value as a long, with 0
 * meaning no match. getIntroPageIDInOrder supplies the program's page IDs to the HTML and guide ID
 * collectors, and getIMAGEContentIdsForIntroPages builds on the HTML list; these return
 * comma-separated strings. The vector methods return DictionaryEntry pairs of page ID and type,
 * and read the organization and event-type flags at each call.
 */
package com.welvelia.dataaccess.db.row;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.business.objects.CIntroPage;
import com.welvelia.business.objects.CProgramIntroPage;
import com.welvelia.dataaccess.db.parsers.IntroPageDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.Tools;

import java.util.Vector;

public class IntroPageRow {
	

    private static final String TAG = IntroPageRow.class.getSimpleName();

    /**
     * Taken from the singleton once per instance; instance methods read collections through it,
     * while static methods fetch the singleton themselves.
     */
    CApplicationData appData = CApplicationData.getInstance();

	/**
	 * Returns the matching page's ID rather than a boolean; 0 means none, and with several matches
	 * the row SQLite returns first wins.
	 */
	public static long doesIntroPageExist(int introPageType) {
	    CApplicationData appData = CApplicationData.getInstance();
	    String query = "select IntroPageID from CM_INTROPAGE where type =" + introPageType + " and OrganizationID ="
                + appData.appSettings.getOrganizationID();
		return existsIntroPage(query);
	}
	
	/**
	 * Returns introPageID itself when a page with that ID and type exists in the current
	 * organization, otherwise 0.
	 */
	public static long doesIntroPageExist(int introPageType, long introPageID) {
	    CApplicationData appData = CApplicationData.getInstance();
		String query = "select IntroPageID from CM_INTROPAGE where type =" + introPageType + 
				" and OrganizationID =" + appData.appSettings.getOrganizationID() + " and introPageID="+introPageID;
		return existsIntroPage(query);
	}
	
	/**
	 * Same check as above, but accepting type 8 or type 10.
	 */
	public static long doesPromoExist(long introPageID) {
	    CApplicationData appData = CApplicationData.getInstance();
		String query = "select IntroPageID from CM_INTROPAGE where (type =8 OR type =10)"+				
				" and OrganizationID =" + appData.appSettings.getOrganizationID() + " and introPageID="+introPageID;
		return existsIntroPage(query);
	}
		
	/**
	 * Returns introPageID when the page is linked to the program as a non-menu-only entry, lies in
	 * its effective date range (a NULL bound leaves that side open, compared with the local
	 * current date) and has an admitted event type; otherwise 0.
	 */
	public static long doesExistInIntroPageSequence(long introPageID, long programID) {
		CApplicationData appData = CApplicationData.getInstance();
		
		// Event type 1 is always admitted, and 2 and 3 only when their flags are set, so with just
		// the inside flag the clause reads (IP.eventtype=1 OR IP.eventType = 2 ). The space after
		// 2 keeps the two optional terms apart when both flags are set.
		String query =	"SELECT IP.intropageid FROM CM_INTROPAGE IP " +
				"INNER JOIN CM_PROGRAM_INTROPAGE PIP on IP.intropageid = PIP.intropageid " +
				"WHERE (IP.EffectiveFromDate is NULL OR date(IP.EffectiveFromDate) <= date('now', 'localtime')) " +
				"AND (IP.EffectiveToDate is NULL OR date(IP.EffectiveToDate) >= date('now', 'localtime')) " + 
				"AND PIP.programId=" + programID + " AND PIP.introPageID=" + introPageID + " AND PIP.MenuItemOnly=0" +
				" AND (IP.eventtype=1 " +
			    ((appData.isEventTypeInsideEventOnlyActive) ? "OR IP.eventType = 2 " : "") +
				((appData.isEventTypeOutsideEventOnlyActive) ? "OR IP.eventType = 3" : "") + 
				")" +	
				" ORDER BY  PIP.targetsequence";
		return existsIntroPage(query);
	}
	
	/**
	 * Reads column 0 of row 0; a null or empty result, or a value Long.parseLong rejects, leaves
	 * 0, so callers cannot tell a missing row from a bad value.
	 */
	private static long existsIntroPage(String sql) {
		long pageID = 0;
		
		DictionaryEntry[][] rows = DatabaseHelper.get(sql);
		if ( rows != null && (rows.length > 0) ) {
			String pageIDStr = rows[0][0].value.toString();
			try {
				pageID = Long.parseLong(pageIDStr);
			}
			catch(Exception e) {
				
			}
		}
		return pageID;
	}

	/**
	 * Compares each trimmed comma-separated part exactly, so id "12" matches "5, 12" but id "1"
	 * does not.
	 */
	private static boolean listContainsId(String list, String id) {
		for (String part : list.split(",")) {
			if (part.trim().equals(id)) {
				return true;
			}
		}
		return false;
	}
	
	
	 /**
	  * Collects the program's non-menu-only page IDs in the order of cm_Program_IntroPage, not by
	  * target sequence, with -9999 first when includeWelcomePage is set. Returns null when
	  * cm_Program_IntroPage is null, even if -9999 was added; duplicate links stay duplicated.
	  */
	 public String[] getIntroPageIDInOrder(long programId, boolean includeWelcomePage) {

	     	String[] res = (String[])null;
	     	
	        Vector res_vec = new Vector(1, 1 );
	     	if(includeWelcomePage)
	      	   res_vec.addElement(Long.toString(-9999));
	        
	        if(appData.cm_Program_IntroPage != null) {
		        for(int i=1; i<= (appData.cm_Program_IntroPage.size()); i++) {
		        	CProgramIntroPage aObj = appData.cm_Program_IntroPage.elementAt(i-1);
		            if (aObj.programID == programId) {
		            	if ( ! aObj.menuItemOnly ) {
		            		res_vec.addElement(Long.toString(aObj.introPageID));
		            	}		            	
		            }
		        }
	     	
		        res = new String[res_vec.size()];
		        res_vec.copyInto(res);
		        return res;
	        }        	
	        
	        return res;
	 }
	 
	 /**
	  * Returns the first page IntroPageDatabaseParser maps from the row, or null when the query or
	  * the parser yields nothing.
	  */
	 public static CIntroPage getIntroPage(long introPageID) {
		 CIntroPage page = null;
		 
		 String query = "select * from CM_INTROPAGE where IntroPageID=" + introPageID;
		 DictionaryEntry[][] dbRecs = DatabaseHelper.get(query);
		    
		 if (dbRecs != null && dbRecs.length != 0) {
		  IntroPageDatabaseParser dbParser = new IntroPageDatabaseParser( dbRecs, new Vector<CIntroPage>() );
		  Vector<CIntroPage> recs = dbParser.getMyVector();
		  int length = recs.size();
		  if (length == 0) {
		   Log.e(TAG, "n news recs != 1, is actually =" + length );
		  }
		  else {
		   page = (CIntroPage)recs.get(0);
		  }
		 }
		 
		 return page;

	 }
	
	 
	 /**
	  * Keeps the positive htmlPageIDs of CM_INTROPAGE entries whose ID is in the program's list,
	  * in CM_INTROPAGE order. Example: pages 3 (html 40) and 7 (html 0) with list "3,7" give "40";
	  * a null CM_INTROPAGE gives "".
	  */
	 public String getHTMLIDsForIntroPages(long programId) {
	        String returnValue = "";
	        CIntroPage aCIntroPage;
	        String[] programIntroPageIds = getIntroPageIDInOrder(programId, false);
	        String programIntroPageIdsStringVersion = Tools.joinStringArrayWithSeparator(programIntroPageIds, ",");
	        if (appData.CM_INTROPAGE != null) {
	            for (int j = 0; j < appData.CM_INTROPAGE.size(); j ++) {	                    
	                aCIntroPage = appData.CM_INTROPAGE.elementAt(j);
	                if (listContainsId(programIntroPageIdsStringVersion, Long.toString(aCIntroPage.introPageID))) {
	                    if  (aCIntroPage.htmlPageID > 0) {
	                        returnValue += aCIntroPage.htmlPageID + ",";     
	                    }
	                }
	            }
	            if (returnValue.endsWith(","))
	                returnValue = returnValue.substring(0, returnValue.length() - 1);
	            return returnValue;
	        }
	        return returnValue;
	    }
	    
	    /**
	     * Gathers positive guideIDs of the program's pages, then the welcomeGuideID of each
	     * CM_PROGRAM entry, not just programId. Example: a page with guide 12 and programs with
	     * welcome guides -1 and 30 give "12,30".
	     */
	    public String getGuideIdsForIntroPages(long programId) {
	        String returnValue = "";
	        CIntroPage aCIntroPage;
	        String[] programIntroPageIds = getIntroPageIDInOrder(programId, false);
	        String programIntroPageIdsStringVersion = Tools.joinStringArrayWithSeparator(programIntroPageIds, ",");
	        if (appData.CM_INTROPAGE != null) {
	            for (int j = 0; j < appData.CM_INTROPAGE.size(); j ++) {	                    
	                aCIntroPage = appData.CM_INTROPAGE.elementAt(j);                    
	                if (listContainsId(programIntroPageIdsStringVersion, Long.toString(aCIntroPage.introPageID))) {
	                    if (aCIntroPage.guideID > 0) {
                            returnValue += aCIntroPage.guideID + ",";     
                        }                       
	                }                    
	            }
	        } 
	        // Runs even when CM_INTROPAGE is null; only -1 is skipped, so a welcomeGuideID of 0 is
	        // appended, unlike the guideID > 0 test above.
	        for (int i = 0; i < appData.CM_PROGRAM.size(); i++) {
	            long tempWGID = appData.CM_PROGRAM.elementAt(i).welcomeGuideID; 
	            if (tempWGID != -1)
	                returnValue += tempWGID + ",";
	        }
	        if (returnValue.endsWith(","))
                returnValue = returnValue.substring(0, returnValue.length() - 1);
	        return returnValue;
	    }
	    
	     
	    /**
	     * A non-empty HtmlPageIds is used as given, leaving BID and MID empty. Image IDs are the
	     * positive htmlPageImages of m_HTMLContentsArray entries in the list. Example: list "40",
	     * page 40 with image 9, BID "77" and doIncludeOthers give "9,77"; with no matching images
	     * the result is ",77".
	     */
	    public String getIMAGEContentIdsForIntroPages(long programId, String HtmlPageIds, boolean doIncludeOthers) {
	        // Returns the image ids of the HTML pages, plus BID and MID when doIncludeOthers is set
	        String htmlId = "";
	        String BID = "";
	        String MID = "";
	        if (HtmlPageIds != null && !HtmlPageIds.isEmpty())
	            htmlId = HtmlPageIds;
	        else {
	            String HTML_BID_MAPID = getHTMLIDsForIntroPages(programId);
	            // Text before "$#BID#$" is the HTML ID list; text after it is split again on
	            // "$#MID#$" into BID and MID.
	            String[] HTML_BID_MAPID_ARR = Tools.splitStringWithSeparator(HTML_BID_MAPID, "$#BID#$");
	            htmlId = HTML_BID_MAPID_ARR[0];
	            if (doIncludeOthers && HTML_BID_MAPID_ARR.length > 1) {
	                String[] BID_MAPID_ARR = Tools.splitStringWithSeparator(HTML_BID_MAPID_ARR[1], "$#MID#$");
	                BID = BID_MAPID_ARR[0];
	                if (BID_MAPID_ARR.length > 1) 
	                    MID = BID_MAPID_ARR[1];	                
	            } 
	        }
	        String returnValue = "";
	        CHTMLPage aObj;
	        
	        for(int i=0; i < appData.m_HTMLContentsArray.size(); i++) {
	            aObj = appData.m_HTMLContentsArray.elementAt(i);
	            if (listContainsId(htmlId, String.valueOf(aObj.htmlPageID))) {
	                if (aObj.htmlPageImages > 0)
	                    returnValue += aObj.htmlPageImages + ",";
	            }
	        }
	        // Trimmed before BID and MID are added, so those join with single commas.
	        if (returnValue.endsWith(","))
            returnValue = returnValue.substring(0, returnValue.length() - 1);        
	        if (doIncludeOthers) {
	            if (!"".equals(BID))
	                returnValue += "," + BID;
	            if (!"".equals(MID))
                    returnValue += "," + MID;
	        }
	        return returnValue;
	    }
      
      /**
       * Returns a fixed head entry (key -9999, value "0") followed by the program's current
       * non-menu-only pages other than type 10, filtered like doesExistInIntroPageSequence and
       * ordered by target sequence. With no rows only the head entry remains. The query runs
       * through the static get; the local helper is built with a null context and closed at the
       * end.
       */
      public Vector<DictionaryEntry> getVectorToSortedIntroPages(long programId) {
          DatabaseHelper db = new DatabaseHelper(null);
          Log.e("Program details", "ouside=" + appData.isEventTypeOutsideEventOnlyActive);
          Vector<DictionaryEntry> sortedIntroPageIds = new Vector(1, 1);
          DictionaryEntry d1 = new DictionaryEntry();
          d1.key = Long.toString(-9999);
          d1.value = "0";
          sortedIntroPageIds.addElement(d1);
          
          String sql = "SELECT IP.intropageid,IP.Type, PIP.targetsequence FROM CM_INTROPAGE IP " +
                  "INNER JOIN CM_PROGRAM_INTROPAGE PIP on IP.intropageid = PIP.intropageid " +
                  "WHERE (IP.EffectiveFromDate is NULL OR date(IP.EffectiveFromDate) <= date('now', 'localtime')) " +
                  "AND (IP.EffectiveToDate is NULL OR date(IP.EffectiveToDate) >= date('now', 'localtime')) " + 
                  "AND PIP.programId=" + programId + " AND PIP.MenuItemOnly=0 AND IP.Type <> " +
                  10 +
                  " AND (IP.eventtype=1 " +
                      ((appData.isEventTypeInsideEventOnlyActive) ? "OR IP.eventType = 2 " : "") +
                      ((appData.isEventTypeOutsideEventOnlyActive) ? "OR IP.eventType = 3" : "") + 
                      ")" + 
                  " ORDER BY  PIP.targetsequence";
          DictionaryEntry[][] rows = DatabaseHelper.get(sql);
          if ( rows != null ) {
              for(int i = 0; i < rows.length; i++){
                  DictionaryEntry [] obj = rows[i];
                  DictionaryEntry d = new DictionaryEntry();
                  for(int j = 0; j < obj.length; j++){
                      // Matched by name ignoring case because the SQL spells them intropageid and
                      // Type; targetsequence is read by neither branch.
                      if (obj[j].key.equalsIgnoreCase("IntroPageID")) {
                          d.key = obj[j].value.toString();
                      }
                      else if (obj[j].key.equalsIgnoreCase("Type")) {
                          d.value = obj[j].value.toString();
                      }
                  }
                  sortedIntroPageIds.addElement(d);
              }
              
          }
          db.close();
          
          return sortedIntroPageIds;
      }
      
      /**
       * Counts the organization's pages linked to the program as non-menu-only entries, leaving
       * out types 1 and 2 for a registered user. No date or event-type filter applies, so the
       * count can differ from getVectorToSortedIntroPages.
       */
      public static int getNumIntroPages(long organizationID, long programID) {
    	  int numIntroPages = 0;
    	  
		 XCOSystemRow systemRow = new XCOSystemRow();
		 boolean registered = systemRow.isUserRegistered();
		 
		 String excludeIntroPageTypes = "";
		 if (registered) {
			 excludeIntroPageTypes = " AND TYPE <>2 AND TYPE <>1 ";
		 }
		 
		 String query = "select * from CM_INTROPAGE WHERE OrganizationID =" + organizationID + excludeIntroPageTypes + 
					" AND IntroPageID IN (SELECT IntroPageID FROM CM_PROGRAM_INTROPAGE WHERE ProgramID=" + 
					programID + " AND MenuItemOnly = 0)";
		 DictionaryEntry[][] introPageData = DatabaseHelper.get(query);
		 if (introPageData != null && introPageData.length > 0 ) {
		    numIntroPages = introPageData.length;   		 
		 }
		 
		 return numIntroPages;
      }
      
      /**
       * Lists the program's type 8 and 10 pages, type 10 first from the descending sort, with the
       * date and event filter but no menu-only filter or -9999 head. Type 8 is kept outright; type
       * 10 only when LivePollRow or LivePromoRow reports a non-negative millisecond value.
       */
      public Vector<DictionaryEntry> getVectorToPromoIntroPages(long programId) {
          DatabaseHelper db = new DatabaseHelper(null);
          Log.e("Program details", "ouside=" + appData.isEventTypeOutsideEventOnlyActive);
          Vector<DictionaryEntry> sortedIntroPageIds = new Vector(1,1);
          
          String sql = "SELECT IP.intropageid,IP.Type, PIP.targetsequence FROM CM_INTROPAGE IP " +
                  "INNER JOIN CM_PROGRAM_INTROPAGE PIP on IP.intropageid = PIP.intropageid " +
                  "WHERE (IP.EffectiveFromDate is NULL OR date(IP.EffectiveFromDate) <= date('now', 'localtime')) " +
                  "AND (IP.EffectiveToDate is NULL OR date(IP.EffectiveToDate) >= date('now', 'localtime')) " + 
                  "AND PIP.programId=" + programId + 
                  " AND (IP.type=" + 8 + " OR IP.type=" + 10 + ")" +
                  " AND (IP.eventtype=1 " +
                      ((appData.isEventTypeInsideEventOnlyActive) ? "OR IP.eventType = 2 " : "") +
                      ((appData.isEventTypeOutsideEventOnlyActive) ? "OR IP.eventType = 3" : "") + 
                      ")" + 
                  " ORDER BY  IP.type DESC";
          DictionaryEntry[][] rows = DatabaseHelper.get(sql);
          if ( rows != null ) {
              for(int i = 0; i < rows.length; i++){
                  // Read by position, so columns 0 and 1 must stay intropageid and Type; a
                  // non-numeric value throws NumberFormatException out of the method.
                  long introPageID = Long.parseLong(rows[i][0].value.toString());
                  int type = Integer.parseInt(rows[i][1].value.toString());
                  boolean include = false;
                  if (type == 8) {
                      include = true;
                  }
                  else if (type == 10) {
                      if (LivePollRow.numMillisThisPromoIsValid(introPageID) >= 0 ||
                          LivePromoRow.numMillisThisPromoIsValid(introPageID) >= 0) {
                          include = true;
                      }    
                  }
                  if (include) { 
                      DictionaryEntry d = new DictionaryEntry();
                      d.key = Long.toString(introPageID);
                      d.value = Integer.toString(type);
                      sortedIntroPageIds.addElement(d);
                  }
              }
              
          }
          db.close();
          
          return sortedIntroPageIds;
      }

      /**
       * Outside the type 8 sequence case, a zero from the poll or promo timer gives 0, else the
       * larger. Example: poll 5000 and promo 8000 give 8000; poll 5000 and promo 0 give 0; poll -1
       * and promo 3000 give 3000. The promo timer is asked only when the poll one is non-zero.
       */
      public static long numMillisThisPromoIsValid(long introPageID, long programID) {

          long expiresInMillis = 0;

          CIntroPage introPage = getIntroPage(introPageID);

          /* promo page that is part of the program's current intro page sequence */
          if ( introPage.type == 8 && doesExistInIntroPageSequence(introPageID, programID) ==
                  introPageID) {
              expiresInMillis = 0;
          }
          else {
        	  
        	  expiresInMillis = LivePollRow.numMillisThisPromoIsValid(introPageID);
        	  if ( expiresInMillis == 0 ) {
        		  expiresInMillis = 0;
        	  }
        	  else {
        		  long promoExpiresInMillis = LivePromoRow.numMillisThisPromoIsValid(introPageID);
        		  if ( promoExpiresInMillis == 0 ) {
        			  expiresInMillis = 0;
        		  }
        		  else {
        			  if ( expiresInMillis < promoExpiresInMillis ) {
        				  expiresInMillis = promoExpiresInMillis;
        			  }
        			  
        			  Log.i(TAG, "expires in:" + expiresInMillis + " ms");
        		  }
        	  }
          }


          return expiresInMillis;
      }
      
	  /**
	   * Looks for a page of the given type linked to the active program in the current
	   * organization; with no ORDER BY the first row SQLite returns is used, and 0 means none or
	   * unparsable.
	   */
	  public static long getFirstIntroPageWithThisType(int theType) {
		  long id = 0;
	      CApplicationData ad = CApplicationData.getInstance();
          String q = "SELECT I.introPageID FROM CM_INTROPAGE I INNER JOIN " +
      	  "CM_PROGRAM_INTROPAGE P ON P.IntroPageID=I.IntroPageID " +
      	  "Where I.Type="+ theType + " AND OrganizationID=" +
          ad.appSettings.getOrganizationID() + " AND P.ProgramID="+
          ad.activeProgramID;
          
          DictionaryEntry[][] ids = DatabaseHelper.get(q);
          if ( ids != null && ids.length >= 1 ) {
        	  try {
        		  id = Long.parseLong(ids[0][0].value.toString());
        	  }
        	  catch(Exception e) {
        		  // Ignore
        	  }
          }
          
          return id;
      }

}
