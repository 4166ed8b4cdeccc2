package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.business.objects.CHTMLPageImage;
import com.welvelia.business.objects.CLiveNews;
import com.welvelia.dataaccess.db.table.LiveNewsTable;
import com.welvelia.utilities.Tools;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * SAX handler for the live-news response. parsingScope decides which object an element's text goes
 * to. Parsed items are kept in the shared CApplicationData.ct_LiveNews, and pages and items are
 * written out when GetLiveNewsConfig_Response closes.
 */
public class ParseLiveNews extends BaseXCOParser {
    private static final String TAG = ParseLiveNews.class.getSimpleName();

    private static final int PARSING_INACTIVE = 0;
    private static final int PARSE_RESPONSE_STATUS = 1;
    private static final int LIVENEWS = 2;
    private static final int HTMLPAGE = 3;

    private int parsingScope = PARSING_INACTIVE;

    private CApplicationData appData = CApplicationData.getInstance();
    private CLiveNews liveNews = null;
    private CHTMLPage htmlPage = null;
    private Vector<CHTMLPage> htmlPageVector = null;
    private Vector<CHTMLPageImage> htmlPageImageVector = null;
    private String HTMLPageImageFNList = null;
    StringBuffer sbHTMLData;
    StringBuffer sBuffer = null;

    public ParseLiveNews(Context myContext) {
        super(myContext);
        // Clears results from any earlier parse before this one starts.
        appData.ct_LiveNews = null;
    }

    /**
     * Receive notification of character data inside an element.
     * 
     * @param ch
     *            The characters.
     * @param start
     *            The start position in the character array.
     * @param length
     *            The number of characters to use from the character array.
     * @see org.xml.sax.ContentHandler#characters
     */
    public void characters(char ch[], int start, int length) {
        // Text outside any tracked scope, or arriving before a buffer exists, is dropped.
        if ((parsingScope == PARSING_INACTIVE)
                || (ch == null)
                || (length == 0)
                || (sBuffer == null))
            return;
        try {
            sBuffer.append(ch, start, length);
        } catch (Exception e) {
            Log.e(getClass().getName(), "XML ch[] appending exception:" + e.getMessage());
        }
    }

    /**
     * Receive notification of the start of an element.
     * 
     * @param namespaceURI
     *            The Namespace URI, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being
     *            performed.
     * @param localName
     *            The local name (without prefix), or the empty string if
     *            Namespace processing is not being performed.
     * @param qName
     *            The qualified name (with prefix), or the empty string if
     *            qualified names are not available.
     * @param atts
     *            The attributes attached to the element. If there are no
     *            attributes, it shall be an empty Attributes object.
     * @see org.xml.sax.ContentHandler#startElement
     */
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) {
        // ct_LiveNews is shared application state. It is cleared here so items from an earlier
        // response are not kept alongside the new ones.
        if (localName.equalsIgnoreCase("LiveNewsItems")) {
            if (appData.ct_LiveNews == null)
                appData.ct_LiveNews = new Vector<CLiveNews>();
            else
                appData.ct_LiveNews.clear();
            if (htmlPageVector == null)
                htmlPageVector = new Vector<CHTMLPage>();
        } else if (localName.equalsIgnoreCase("LiveNews")) {
            liveNews = new CLiveNews();
            parsingScope = LIVENEWS;
        } else if (localName.equalsIgnoreCase("HTMLPage")) {
            htmlPage = new CHTMLPage();
            parsingScope = HTMLPAGE;
        } else if (localName.equalsIgnoreCase("ResponseStatus")) {
            appData.isResponseStatus = true;
            parsingScope = PARSE_RESPONSE_STATUS;
        }

        // Every start tag inside an active scope gets a fresh buffer, so each leaf element's text
        // starts empty. Text split over several characters() calls is joined into it.
        if (parsingScope != PARSING_INACTIVE)
            sBuffer = new StringBuffer();
    }

    /**
     * Receive notification of the end of an element.
     * 
     * @param namespaceURI
     *            The Namespace URI, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being
     *            performed.
     * @param localName
     *            The local name (without prefix), or the empty string if
     *            Namespace processing is not being performed.
     * @param qName
     *            The qualified name (with prefix), or the empty string if
     *            qualified names are not available.
     * @see org.xml.sax.ContentHandler#endElement
     */
    public void endElement(String namespaceURI, String localName,
            String qName) {

        switch (parsingScope) {
        case PARSE_RESPONSE_STATUS:
            if (localName.equalsIgnoreCase("Code"))
                appData.responseStatusCode = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("ErrorMessage"))
                appData.responseStatusErrorMessage = sb2String(sBuffer);
            if (localName.equalsIgnoreCase("ResponseStatus"))
                parsingScope = PARSING_INACTIVE;
            break;

        case LIVENEWS:
            if (localName.equalsIgnoreCase("ID"))
                liveNews.liveNewsID = sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("OID"))
                liveNews.organizationID = sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("TT"))
                liveNews.targetTitle = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("TD"))
                liveNews.targetDescription = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("ET"))
                liveNews.eventType = sb2Int(sBuffer);
            else if (localName.equalsIgnoreCase("MID"))
                liveNews.menuItemID = sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("ObID"))
                liveNews.objectID = sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("LDT"))
                liveNews.liveDateTime = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("RR"))
                liveNews.userRegistrationRequired = sb2Boolean(sBuffer);
            else if (localName.equalsIgnoreCase("IR"))
                liveNews.isUserRegistered = sb2Boolean(sBuffer);
            else if (localName.equalsIgnoreCase("PRN"))
                liveNews.programRevisionNumber = sb2Long(sBuffer);
            else if (localName.equalsIgnoreCase("URL"))
                liveNews.webPageURL = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("HID")) {
                liveNews.htmlPageID = sb2Long(sBuffer);
                // From here until HTMLPage closes, ID and OID end tags fill the page, not the news
                // item. So HID must come after the item's own fields, and an HTMLPage element must
                // follow it before LiveNews closes.
                parsingScope = HTMLPAGE;
                }
            else if (localName.equalsIgnoreCase("LiveNews")) {
                appData.ct_LiveNews.addElement(liveNews);
                liveNews = null;
                parsingScope = PARSING_INACTIVE;
            }
            break;

        case HTMLPAGE:
            if (localName.equalsIgnoreCase("ID")) {
            	htmlPage.htmlPageID = sb2Long(sBuffer);
            	// A new page ID starts a new image list for that page.
            	HTMLPageImageFNList = null;
            }
            else if (localName.equalsIgnoreCase("OID")) {
            	htmlPage.organizationID = sb2Long(sBuffer);
            }
            else if (localName.equalsIgnoreCase("BIFN"))
            	htmlPage.backgroundImageFN = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("IF"))
            	htmlPage.includeFiles = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("FileName"))
            	htmlPage.fileName = sb2String(sBuffer);
            else if (localName.equalsIgnoreCase("HTMLData")) {
            	htmlPage.htmlData = sb2String(sBuffer);
            }
            else if (localName.equalsIgnoreCase("IFN")) {
            	if (HTMLPageImageFNList == null) {
            		HTMLPageImageFNList = sb2String(sBuffer);
            	} else {
            		// Each IFN is appended to a comma-joined list that is split again when the
            		// page closes. For example, "a.png" then "b.png" gives "a.png,b.png" and two
            		// image rows. A name containing a comma would come out as two entries.
            		HTMLPageImageFNList = HTMLPageImageFNList + "," + sb2String(sBuffer);
            	}
            }
            else if (localName.equalsIgnoreCase("HTMLPage")) {
            	htmlPage.htmlData = Tools.Replace(htmlPage.htmlData, "", "<title/>");
            	// Strips a literal CDATA wrapper left in the text. For example,
            	// "<![CDATA[<p>x</p>]]>" becomes "<p>x</p>". Text without both markers is kept as
            	// is.
            	if (htmlPage.htmlData.startsWith("<![CDATA[") && htmlPage.htmlData.endsWith("]]>")) {
            		htmlPage.htmlData = htmlPage.htmlData.substring("<![CDATA[".length(), 
            				htmlPage.htmlData.length() - "]]>".length());
            	}
            	
            	htmlPageVector.addElement(htmlPage);
            	
            	String[] HTMLImageFNs = null;
            	
                if (HTMLPageImageFNList != null)
                	HTMLImageFNs = Tools.splitStringWithSeparator(HTMLPageImageFNList, ",");
                
                if (HTMLImageFNs != null) {
	                for (int i = 0; i < HTMLImageFNs.length; i++) {
	                	CHTMLPageImage htmlPgImage = new CHTMLPageImage();
	
	                	// The page ID links each image row to its page, so the page's ID element
	                	// must close before HTMLPage does.
	                	htmlPgImage.htmlPageID = htmlPage.htmlPageID;
	    	            try {
	    	            	htmlPgImage.imageFN = HTMLImageFNs[i];
	    	            } catch (Exception e) {
	    	                Log.e(getClass().getName(), "imageID parse long:" + e.getMessage());
	    	            }
	    	            
	    	            if (htmlPgImage.imageFN != null) {
		                	if (htmlPageImageVector == null)
		                		htmlPageImageVector = new Vector<CHTMLPageImage>();
		                	htmlPageImageVector.addElement(htmlPgImage);
	    	            }
	                }
                }
                
            	// Reset so the next HTMLPage starts with no page and no image names.
            	htmlPage = null;
            	HTMLPageImageFNList = null;
            	// Returning to LIVENEWS lets the enclosing LiveNews end tag be matched, so the
            	// item is still added.
            	parsingScope = LIVENEWS;
            }
            break;
        }
	    // Checked outside the switch so it fires in any scope. Pages and their images are saved
	    // before the live news items.
	    if (localName.equalsIgnoreCase("GetLiveNewsConfig_Response")) {
    		// Save all collected HTML pages and their images at once, then the live news items
	    	if ((htmlPageVector != null) && (htmlPageVector.size() > 0)) {
        		new ParseHTMLPage(context).saveContent(htmlPageVector, htmlPageImageVector);
	    	}

	    	saveDatabase();
	    }
    }

    /**
     * Saves the parsed live news items to the database in one transaction.
     */
    private void saveDatabase() {
        // With no items nothing is written and no transaction is opened.
        if ((appData.ct_LiveNews == null)
                || (appData.ct_LiveNews.size() == 0))
                return;

        LiveNewsTable liveNews = new LiveNewsTable(context);
        try {
            liveNews.beginTransaction();
            if (appData.ct_LiveNews != null) {
                int num = appData.ct_LiveNews.size();
                for (int i = 0; i < num; i++) {
                    CLiveNews obj = appData.ct_LiveNews.elementAt(i);
                    Log.i(TAG, "Save Live NewsID" + obj.liveNewsID + " " + obj.targetTitle);
                    liveNews.mergeRow(obj);
                }
            }
            // Marked successful only after every row merged. An exception in the loop skips this,
            // and endTransaction still runs in finally.
            liveNews.setTransactionSuccessful();
        } finally {
            liveNews.endTransaction();
        }
    }
}
