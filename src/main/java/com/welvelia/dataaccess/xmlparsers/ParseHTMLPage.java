package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.business.objects.CHTMLPageImage;
import com.welvelia.dataaccess.db.table.HTMLPageImageTable;
import com.welvelia.dataaccess.db.table.HTMLPageTable;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.Tools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * class that extends BaseXCOParser
 * parses the xml file and populate local data base with some tables from received new data
 */
public class ParseHTMLPage extends BaseXCOParser
{
	private static final String TAG = ParseHTMLPage.class.getSimpleName();
	// parsing scopes
	private static final int PARSING_INACTIVE 	    = 0;    // parsing inactive 
	private static final int PARSE_HTMLPAGE         = 1;    // Content section
	
    StringBuffer sbHTMLData;
    StringBuffer sbBinaryImageData;

	/**
	 * Holds the text of the element being read. It stays null until the first start tag, so text
	 * before it is dropped.
	 */
	private StringBuffer sBuffer = null;
	
	private int parsingScope = PARSING_INACTIVE;	
	
    /**
     * Fields of the page currently being read. It is replaced after each Content end tag, so the
     * vector keeps the finished object and the next page starts empty.
     */
    private CHTMLPage htmlpage = new CHTMLPage();
	
	private Vector<CHTMLPage> htmlPageVector = null;
    private Vector<CHTMLPageImage> htmlPageImageVector = null;
    /**
     * Comma-joined image file names for the current page. It is cleared on Content start, on ID
     * end and after Content end.
     */
    private String HTMLPageImageFNList = null;
	
	/**
	 * class constructor
	 * uses base class constructor
	 * @param myContext - current application context
	 */
	public ParseHTMLPage(Context myContext)
	{
		// initialize parser base class
		super(myContext);
	}

	/**
	 * Inherited SAX handler method
	 * The Parser will call this method to report each chunk of character data
	 * This method appends ch data to a string buffer until
	 * the endElement method is called
	 */
	public void characters(char[] ch, int start, int length) {
		// got a chunk of character data
		// appending it to the global String buffer
		
		if (parsingScope == PARSING_INACTIVE) {
			// Text outside a Content element is never collected.
			return;
		}
		
		if ( ch != null) {
			if (length == 0) {
				return;
			}		
			if (sBuffer == null) {
				return;
			}
			try {
				sBuffer.append(ch, start, length);
			} catch (Exception e) {
				Log.e(this.getClass().getName(),"XML ch[] appending exception:" + e.getMessage());
			}
		}
	}

	/**
	 * Handle parsed xml start tags 
	 * a Content tag starts a new html page scope
	 * @attr String uri is the Namespace URI, or the empty string if the
     * 	 element has no Namespace URI or if Namespace
     * 	processing is not being performed.
     * @attr String name is the local name, or the empty string if
     *  Namespace processing is not being performed..
     * @attr String qname is the qualified name, or the empty string
     * 	if qualified names are not available.
     * @attr Attributes attrs is the attributes attached to the element.
	 */
	public void startElement( String uri, String name, String qname, 
							  Attributes attrs ) {
		// Handle the start of an xml element.
		// Depending on where we are in the tree we do something different.
		switch (parsingScope) {
		case PARSING_INACTIVE: {
			// Vectors are created once and reused, so every page in the payload accumulates until
			// it is saved.
			if (name.equalsIgnoreCase("Content")) {
				if (htmlPageVector == null) {
				    htmlPageVector = new Vector<CHTMLPage>(1,1);
				}
                if (htmlPageImageVector == null) {
                    htmlPageImageVector = new Vector<CHTMLPageImage>(1,1);
                }
                parsingScope = PARSE_HTMLPAGE;
                sbHTMLData = new StringBuffer();
                // Cleared so image names from an earlier page are not attached to this one.
                HTMLPageImageFNList = null;
			}
			break;
		}
		case PARSE_HTMLPAGE: {
			
			break;
		}
		}
		
		// The buffer is reset on every start tag. An end tag therefore sees only the text after
		// the most recent start tag, not text from before a child element.
		sBuffer = new StringBuffer();
	}

	/**
	 * Handle parsed xml end tags
	 * Depending on the current parsing scope the proper object will be
	 * called to save the data found in the sBuffer global.
	 * @attr String uri is the Namespace URI, or the empty string if the
     * 	 element has no Namespace URI or if Namespace
     * 	processing is not being performed.
     * @attr String name is the local name, or the empty string if
     *  Namespace processing is not being performed..
     * @attr String qname is the qualified name, or the empty string
     * 	if qualified names are not available.	    
	 */
	public void endElement( String uri, String name, String qname ) {
		// Handle the end of an xml element.
		// Depending on where we are in the tree we do something different.
		
		switch (parsingScope) {
		case PARSING_INACTIVE :
			break;
		case PARSE_HTMLPAGE: {
			// The ID end tag also clears the image list, so IFN elements must come after ID within
			// a Content or they are lost.
			if (name.equalsIgnoreCase("ID")) {
				htmlpage.htmlPageID = sb2Long(sBuffer);
                HTMLPageImageFNList = null;
				break;
			}
			if (name.equalsIgnoreCase("OID")) {
			    htmlpage.organizationID = sb2Long(sBuffer);
				break;
			}
			
            if (name.equalsIgnoreCase("BIFN")) {
                htmlpage.backgroundImageFN = sb2String(sBuffer);
                break;
            }
            if (name.equalsIgnoreCase("IF")) {
                htmlpage.includeFiles = sb2String(sBuffer);
                break;
            }
            if (name.equalsIgnoreCase("FileName")) {
                htmlpage.fileName = sb2String(sBuffer);
                break;
            }
            if (name.equalsIgnoreCase("HTMLData")) {
                htmlpage.htmlData = sb2String(sBuffer);
                break;
            }
            // Names are joined with commas and split again at Content end. For example a.png then
            // b.png gives "a.png,b.png", so a name containing a comma would become two entries.
            if (name.equalsIgnoreCase("IFN")) {
                if (HTMLPageImageFNList == null)
                    HTMLPageImageFNList = sb2String(sBuffer);
                else
                    HTMLPageImageFNList += "," + sb2String(sBuffer);
                break;
            }
			if (name.equalsIgnoreCase("Content")) {
			    htmlpage.htmlData = Tools.Replace(htmlpage.htmlData, "", "<title/>");
    			// Strips a CDATA wrapper left in the text. For example "<![CDATA[x]]>" becomes
    			// "x".
    			if ( htmlpage.htmlData.startsWith("<![CDATA[") && htmlpage.htmlData.endsWith("]]>") ){ 
    				htmlpage.htmlData = htmlpage.htmlData.substring("<![CDATA[".length(), htmlpage.htmlData.length() - "]]>".length()); 
    			}
			
                // The page is stored before its images are built. Each image row takes its
                // htmlPageID from this same object.
                htmlPageVector.addElement(htmlpage);
                String[] HTMLImageFNs = (String[]) null;
                if (HTMLPageImageFNList != null) {
                    HTMLImageFNs = Tools.splitStringWithSeparator(HTMLPageImageFNList, ",");
                }
                if (HTMLImageFNs != null) {
                    for (int i = 0; i < HTMLImageFNs.length; ++i) {
                        CHTMLPageImage htmlPgImage = new CHTMLPageImage();
                        htmlPgImage.htmlPageID = htmlpage.htmlPageID;
                        try {
                            htmlPgImage.imageFN = HTMLImageFNs[i];
                        } catch (Exception e) {
                            Log.e(this.getClass().getName(),"imageID parse long:" + e.getMessage());
                        }
                        // Null names are skipped, so only real file names become image rows.
                        if (htmlPgImage.imageFN != null) {
                            htmlPageImageVector.addElement(htmlPgImage);
                        }
                    }
                }
				htmlpage = new CHTMLPage();
                HTMLPageImageFNList = null;
				parsingScope = PARSING_INACTIVE;	
			}
			break;
		}
		}
		
		// Checked in every scope. saveContent catches its own exceptions and then clears success.
		if (name.equalsIgnoreCase("CS2Payload")) {
			// end of payload: save the parsed data
			success = true;			
			this.saveContent(htmlPageVector, htmlPageImageVector);
		}
	}
    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator is added so
     * a dir of "/a/html" does not match "/a/htmlx/p.html". An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Page HTML is written to files, and each row stores the file path in htmlData. Images are
     * saved only when the page vector is not null.
     */
    public void saveContent(Vector<CHTMLPage> myHTMLPages, Vector<CHTMLPageImage> myHTMLPageImages) {
        if (myHTMLPages != null) {
            // save html pages, writing their html data to files
            HTMLPageTable table = new HTMLPageTable(context);
            // All pages share one transaction. It is committed in finally, so rows inserted before
            // an exception are kept.
            table.transactionBeginInsertOrReplace();
            String strHtmlData = null;
            try {
                int num = myHTMLPages.size();
                for (int i = 0; i < num; ++i) {
                    boolean errorOccured = false;
	            	CHTMLPage htmobj = myHTMLPages.elementAt(i);
                    strHtmlData = htmobj.htmlData;
                    if (htmobj.htmlData != null && htmobj.htmlData.length() > 0) {
                        int length = htmobj.htmlData.length();
                        if ( htmobj.htmlData.startsWith("<![CDATA]") ){
                            if (length > 14)
                                htmobj.htmlData = htmobj.htmlData.substring(9, length - 3); 
                        }
	                    File root = Environment.getExternalStorageDirectory();
	                    String FileHtml = FilesStorage.HTMLFILES_DIR +htmobj.fileName;
	                    // fileName comes from the feed. A name that resolves outside HTMLFILES_DIR
	                    // is not written, but its row is still stored with the path.
	                    if (!isInsideDir(FilesStorage.HTMLFILES_DIR, new File(FileHtml))) {
	                    	errorOccured = true;
	                    } else if (root.canWrite()){
	                    	File file = new File(FilesStorage.HTMLFILES_DIR +htmobj.fileName);
                        	// A failed create is only flagged. FileWriter below creates the file
                        	// or truncates an existing one anyway.
                        	if(!file.exists()){
                        		try {
									file.createNewFile();
								} catch (IOException e) {
									errorOccured = true;
									e.printStackTrace();
								}
                        	}
	                    	FileWriter writer = null;
							try {
								writer = new FileWriter(file);
							} catch (IOException e) {
								errorOccured = true;
								e.printStackTrace();
							}
	                    	if (writer != null) {
	                    	BufferedWriter out = new BufferedWriter(writer);
	                    	try {
								out.write(htmobj.htmlData);
							} catch (IOException e) {
								errorOccured = true;
								e.printStackTrace();
							}
		                    try {
								out.close();
							} catch (IOException e) {
								errorOccured = true;
								e.printStackTrace();
							}
	                    	}
	                    }
	                    // The HTML text is kept aside so that, once the row is stored with the
	                    // path, the in-memory object gets its text back.
	                    strHtmlData = htmobj.htmlData;
                        htmobj.htmlData = FileHtml;
                    }
                    table.transactionRowInsertOrReplace(htmobj);
                    htmobj.htmlData = strHtmlData;
                    // Errors are only logged. The row has already been inserted.
                    if(errorOccured){
                        Tools.print("HtmlImages - Skiping saving of image in db: "+htmobj.fileName);
                    }
                }
            }
            catch (Exception e) {
                Log.e(this.getClass().getName(),"Save exception:" + e.getMessage());
                success = false;
            }
            finally {
                table.commitTransaction();
            }
            
            // Image rows go in a separate transaction after the page rows are committed.
            if (myHTMLPageImages != null) {
                HTMLPageImageTable iTable = new HTMLPageImageTable(context);
                iTable.transactionBeginInsertOrReplace();
                try {
                    int num = myHTMLPageImages.size();
                    for (int i = 0; i < num; ++i) {
                        CHTMLPageImage obj = myHTMLPageImages.elementAt(i);
                        iTable.transactionRowInsertOrReplace(obj);
                    }
                }
                catch (Exception e) {
                    Log.e(this.getClass().getName(),"Save exception:" + e.getMessage());
                    success = false;
                }
                finally {
                    iTable.commitTransaction();
                }
            }
        }
    }
}
