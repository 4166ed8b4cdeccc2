/*
 * Turns a SAX stream of <TabBar> elements, each holding nested <Tab> elements, into CTabBar and
 * CTab objects, then stores them when the closing CS2Payload tag arrives. The three SAX callbacks
 * share a scope field that tracks which object is being filled, plus a text buffer that
 * characters() fills and endElement() reads. Finished objects collect in two vectors. saveTabBars
 * writes every bar first, then every tab, inside one transaction; each base64 icon is written to a
 * PNG file and replaced by that file's path.
 */
package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTab;
import com.welvelia.business.objects.CTabBar;
import com.welvelia.dataaccess.db.table.TabBarTable;
import com.welvelia.dataaccess.db.table.TabTable;
import com.welvelia.utilities.Base64Coder;
import com.welvelia.utilities.FilesStorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseTabBar extends BaseXCOParser{
	/*++++++++++++++++++++++Constants for parsing +++++++++++++++++++++++*/
	private static final int PARSING_INACTIVE		= 0; 
	/**
	 * Scope moves from inactive to TABBAR on <TabBar>, then to TAB on <Tab>, back to TABBAR on
	 * </Tab>, and back to inactive on </TabBar>.
	 */
	private static final int PARSE_TABBAR 			= 1;
	private static final int PARSE_TAB				= 2;
	/**
	 * These first instances are always replaced by startElement before any field is set.
	 */
	private CTabBar tabBar = new CTabBar();
	private CTab tab = new CTab();
	
	/**
	 * Both vectors are created lazily and stay null if no matching element appears, which
	 * saveTabBars checks.
	 */
	private Vector<CTabBar> tabBarVector = null;
	private Vector<CTab> tabVector = null;
	
	private StringBuffer sBuffer = null;
	private int parsingScope = PARSING_INACTIVE;
	CApplicationData appData = CApplicationData.getInstance();
	
	public ParseTabBar(Context myContext){
		super(myContext);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// Text outside a TabBar is ignored, and so is text that arrives before any active-scope
		// start tag has created the buffer.
		if (parsingScope!= PARSING_INACTIVE) {
			if (ch!=null && length!=0 && this.sBuffer != null){
				try{
					this.sBuffer.append(ch, start, length);
				}catch(Exception e){
					Log.e(this.getClass().getName(),"XML ch[] appending exception:"+e.getMessage());
				}
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) {
		switch(parsingScope){
			// Outside a TabBar only the TabBar tag matters; every other element is skipped.
			case PARSING_INACTIVE:{
				if (localName.equalsIgnoreCase("TabBar")){
					this.parsingScope = PARSE_TABBAR;
					if (this.tabBarVector==null){
						this.tabBarVector = new Vector<CTabBar>();
					}
					this.tabBar = new CTabBar();
				}
				break;
			}
			case PARSE_TABBAR:{
				// Within a bar only Tab changes scope, so other tags open field elements whose
				// text endElement assigns to the bar.
				if (localName.equalsIgnoreCase("Tab")){
					this.parsingScope = PARSE_TAB;
					if (this.tabVector==null){
						this.tabVector = new Vector<CTab>();
					}
					this.tab = new CTab();
				}
				break;
			}
		}
		// A new buffer at each start tag means the buffer holds only the text after the latest
		// opening tag, so for <ID>17</ID> it reads "17" when </ID> fires.
		if (this.parsingScope!= PARSING_INACTIVE){
			this.sBuffer = new StringBuffer();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		switch (parsingScope){
			case PARSE_TABBAR:{
				// The same short tag names (ID, OID, BIFN) map to bar fields here and to tab
				// fields in the TAB scope.
				if (localName.equalsIgnoreCase("ID")){
					this.tabBar.tabBarID = this.sb2Long(this.sBuffer);
				}else if (localName.equalsIgnoreCase("OID")){
					this.tabBar.organizationID = this.sb2Long(this.sBuffer);
				}else if (localName.equalsIgnoreCase("N")){
					//Name
					this.tabBar.name = this.sb2String(this.sBuffer);
				}else if (localName.equalsIgnoreCase("BIFN")){
					this.tabBar.backgroundImageFN = this.sb2String(this.sBuffer);
				}else if (localName.equalsIgnoreCase("TabBar")){
					this.parsingScope = PARSING_INACTIVE;
					this.tabBarVector.addElement(this.tabBar);
					this.tabBar = null;
				}else{
					Log.e(this.getClass().getName(),"TabBar:Element name <"+localName+"> not found");
				}
				break;
			}
			case PARSE_TAB:{
				if (localName.equalsIgnoreCase("ID")){
					this.tab.tabID = this.sb2Long(this.sBuffer);
				}else if (localName.equalsIgnoreCase("OID")){
					this.tab.organizationID = this.sb2Long(this.sBuffer);
				}else if (localName.equalsIgnoreCase("TT")){
					//Target Title
					this.tab.targetTitle = this.sb2String(this.sBuffer);
				}else if (localName.equalsIgnoreCase("TD")){
					//Target Description
					this.tab.targetDescription = this.sb2String(this.sBuffer);
				}else if (localName.equalsIgnoreCase("Icon")){
					this.tab.icon = this.sb2String(this.sBuffer);
				}else if (localName.equalsIgnoreCase("Type")){
					this.tab.type = this.sb2Int(this.sBuffer);
				}else if (localName.equalsIgnoreCase("TS")){
					//Target Sequence
					this.tab.targetSequence = this.sb2Int(this.sBuffer);
				}else if (localName.equalsIgnoreCase("TID")){
					//Tab Bar ID
					this.tab.tabBarID = this.sb2Long(this.sBuffer);
				}else if (localName.equalsIgnoreCase("SB")){
					//Show Banner
					this.tab.showBanner = this.sb2Boolean(this.sBuffer);
				}else if (localName.equalsIgnoreCase("MIS")){
					//Menu Item Style
					this.tab.menuItemStyle = this.sb2String(this.sBuffer);
				}else if (localName.equalsIgnoreCase("BA")){
					//Button Area
					this.tab.buttonArea = this.sb2String(this.sBuffer);
				}else if (localName.equalsIgnoreCase("MFT")){
					//Menu Format Type
					this.tab.menuFormatType = this.sb2Int(this.sBuffer);
				}else if (localName.equalsIgnoreCase("BID")){
					//Banner ID
					this.tab.bannerID = this.sb2Long(this.sBuffer);
				}else if (localName.equalsIgnoreCase("CTIFN")){
					//Custom Title Image File Name
					this.tab.customTitleBackgroundImageFN = this.sb2String(this.sBuffer);
				}else if (localName.equalsIgnoreCase("BIFN")){
					//Button Image File Name
					this.tab.buttonImageFN = this.sb2String(this.sBuffer);
				}else if (localName.equalsIgnoreCase("BGIFN")){
					//Background Image File Name
					this.tab.backgroundImageFN = this.sb2String(this.sBuffer);
				}else if (localName.equalsIgnoreCase("FGIFN")){
					//Foreground Image File Name
					this.tab.foregroundImageFN = this.sb2String(this.sBuffer);
				}else if (localName.equalsIgnoreCase("STS")){
					//Suppress title subtitle text
					this.tab.suppressTitleSubtitleText = this.sb2Boolean(this.sBuffer);
				}else if (localName.equalsIgnoreCase("GPID")){
					this.tab.menuItemID = this.sb2Long(this.sBuffer);
				}else if (localName.equalsIgnoreCase("HID")){
					this.tab.htmlPageID = this.sb2Long(this.sBuffer);
				}else if (localName.equalsIgnoreCase("TUIFN")){
					this.tab.unselectedTabImageFN = this.sb2String(this.sBuffer);
				}else if (localName.equalsIgnoreCase("TSIFN")){
					this.tab.selectedTabImageFN = this.sb2String(this.sBuffer);
				}else if (localName.equalsIgnoreCase("Tab")){
					// Returning to TABBAR scope lets a later sibling <Tab> start a new tab, while
					// the bar's own trailing fields still go to the bar.
					this.tabVector.addElement(this.tab);
					this.parsingScope = PARSE_TABBAR;
					this.tab = null;
				}else if (localName.equalsIgnoreCase("Tabs")) {
					/*container element, nothing to store*/
				}else{
					Log.e(this.getClass().getName(),"Tab:Element name <"+localName+"> not found");
				}
			}
		}
		// The payload end is checked outside the scope switch, so saving runs whatever scope is
		// active; success is set only if saveTabBars returns without throwing.
		if (localName.equalsIgnoreCase("CS2Payload")){
			this.saveTabBars();
			this.success = true;
		}
	}
	
	/**
	 * All bars are written before any tab, and setTransactionSuccessful is reached only if no
	 * write throws; otherwise endTransaction runs without it.
	 */
	private void saveTabBars(){
		TabBarTable tabBarTable = new TabBarTable(context);
		TabTable tabTable = new TabTable(context);
		
		try{
			tabBarTable.beginTransaction();
			// With no bars and no tabs nothing is written, but the transaction is still marked
			// successful and ended.
			if (tabVector != null || tabBarVector != null){
				int i;
				if (tabBarVector != null){
					for (i = 0; i < tabBarVector.size(); i++){
						CTabBar objTabBar = this.tabBarVector.elementAt(i);
						// Tab rows are removed by the bar's tabBarID before the bar is merged.
						tabTable.deleteRowByPKID(objTabBar.tabBarID);
						tabBarTable.mergeRow(objTabBar);
					}
				}
				if (tabVector != null){
					FileOutputStream fileOutputStream = null;
					
					for (i = 0; i < tabVector.size(); i++){
						CTab objTab = this.tabVector.elementAt(i);
						// A non-null icon holds base64 image data; it is swapped for a file path
						// before the tab is merged, and a tab without an icon is merged as parsed.
						if(objTab.icon!=null)
						{
							// For tab 42 the path is IMAGES_DIR followed by "tab_42_icon.png", so
							// a reparsed tab reuses its earlier file name.
							String fn=FilesStorage.IMAGES_DIR+"tab_"+objTab.tabID+"_icon.png";
							byte[] imgData = Base64Coder.decode(objTab.icon);
							// decodeByteArray returns null when the bytes are not a decodable
							// image, which the stream creation below relies on.
							Bitmap Iconimage = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
							int quality = 50;
							File Thumbnailfile = new File(fn);
							// The old file is removed first, so a failed decode leaves no stale
							// icon at that path.
							if(Thumbnailfile.exists())
							{
								Thumbnailfile.delete();
							}
							try {
								// No stream is opened for an undecodable image, so the null stream
								// below marks both a bad image and a file that could not be
								// created.
								fileOutputStream = Iconimage == null ? null : new FileOutputStream(fn);
							} catch (FileNotFoundException e1) {
								fileOutputStream = null;
								e1.printStackTrace();
							}
							if (fileOutputStream != null)
							{
								BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
								// PNG is lossless, so the quality value of 50 has no effect on the
								// output.
								Iconimage.compress(Bitmap.CompressFormat.PNG, quality, bos);
								try
								{
									bos.flush();
									bos.close();
								} catch (IOException e)
								{
									e.printStackTrace(); 
								}
								finally
								{
									// The bitmap is recycled after the write attempt even if
									// flushing or closing failed.
									Iconimage.recycle();
								}
							}
							// With nothing written, no icon is stored, so TabBar uses its built-in image.
							objTab.icon = fileOutputStream != null ? fn : null;
						}
						tabTable.mergeRow(objTab);
					}
				}
			}
			tabBarTable.setTransactionSuccessful();
		} finally {
			tabBarTable.endTransaction();
		}
	}
}
