package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CIntroPage;
import com.welvelia.dataaccess.db.table.IntroPageTable;
import com.welvelia.refresh.Download;
import com.welvelia.utilities.Base64Coder;
import com.welvelia.utilities.FilesStorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * class that extends BaseXCOParser
 * parses the xml file and populate local data base with some tables from received new data
 */
public class ParseIntroPage extends BaseXCOParser {
	
	private static final String TAG = ParseIntroPage.class.getSimpleName();
	
	// parsing scopes
	private static final int PARSING_INACTIVE      = 0;    // parsing inactive 
	private static final int PARSE_INTROPAGE       = 1;    // IntroPage section
	
	/**
	 * Reset on each start tag inside an IntroPage, including the IntroPage tag itself.
	 */
	StringBuffer sBuffer = null;
	/**
	 * Null outside an IntroPage. It is set on the start tag and cleared once added to the vector.
	 */
	private CIntroPage introPage = null;
	
	Vector<CIntroPage> ipVector = null;
	
	private int parsingScope = PARSING_INACTIVE;
	CApplicationData appData = CApplicationData.getInstance();
	/**
	 * class constructor
	 * uses base class constructor
	 * @param myContext - current application context
	 */
	public ParseIntroPage(Context myContext) {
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
			// Text outside an IntroPage element is never collected.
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
	 * an IntroPage tag starts a new intro page scope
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
			// The vector is created once and keeps every intro page in the payload until it is
			// saved.
			if (name.equalsIgnoreCase("IntroPage")) {
				parsingScope = PARSE_INTROPAGE;
				if (ipVector == null) {
					ipVector = new Vector<CIntroPage>();
				}
				introPage = new CIntroPage();			
			}
			break;
		}
		case PARSE_INTROPAGE: {
			
			break;
		}
		}
		
		// Outside the scope the old buffer is kept, but characters() ignores text there anyway.
		if(parsingScope != PARSING_INACTIVE)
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
			
		case PARSE_INTROPAGE: {
			// Each child end tag fills one field, compared case-insensitively. A repeated tag
			// overwrites the earlier value.
			if (name.equalsIgnoreCase("ID")) {
				introPage.introPageID = sb2Long(sBuffer);
			}else
				if (name.equalsIgnoreCase("OID")) {
					introPage.organizationID = sb2Long(sBuffer);
				}else
					if (name.equalsIgnoreCase("TT")) {
						introPage.targetTitle = sb2String(sBuffer);
					}else
						if (name.equalsIgnoreCase("TD")) {
							introPage.targetDescription = sb2String(sBuffer);
						}else
							if (name.equalsIgnoreCase("Type")) {
								introPage.type = sb2Int(sBuffer);
							}else
								if (name.equalsIgnoreCase("BIFN")) {
									introPage.backgroundImageFN = sb2String(sBuffer);
								}else
									if (name.equalsIgnoreCase("VisitLengthOverrideList")) {
										introPage.visitLengthOverrideList = sb2String(sBuffer);
									}else
										if (name.equalsIgnoreCase("BarCodeImage")) {
											introPage.barCodeImage = sb2String(sBuffer);
										}else
											if (name.equalsIgnoreCase("GID")) {
												introPage.guideID = sb2Long(sBuffer);
											}else
												if (name.equalsIgnoreCase("CURL")) {
													introPage.clickThruURL = sb2String(sBuffer);
												}else
													if (name.equalsIgnoreCase("SID")) {
														introPage.surveyID = sb2Long(sBuffer);
													}else
														if (name.equalsIgnoreCase("SB")) {
															introPage.showBanner = sb2Boolean(sBuffer);
														}else
															if (name.equalsIgnoreCase("CPC")) {
																introPage.capturePostalCode = sb2Boolean(sBuffer);
															}else
																if (name.equalsIgnoreCase("CPH")) {
																	introPage.capturePhoneNumber = sb2Boolean(sBuffer);
																}else
																	if (name.equalsIgnoreCase("ER")) {
																		introPage.entryRequired = sb2Boolean(sBuffer);
																	}else
																		if (name.equalsIgnoreCase("F1Text")) {
																			introPage.field1Text = sb2String(sBuffer);
																		}else
																			if (name.equalsIgnoreCase("F1Type")) {
																				introPage.field1Type = sb2Int(sBuffer);
																			}else
																				if (name.equalsIgnoreCase("F2Text")) {
																					introPage.field2Text = sb2String(sBuffer);
																				}else
																					if (name.equalsIgnoreCase("F2Type")) {
																						introPage.field2Type = sb2Int(sBuffer);
																					}else
																						if (name.equalsIgnoreCase("F3Text")) {
																							introPage.field3Text = sb2String(sBuffer);
																						}else
																							if (name.equalsIgnoreCase("F3Type")) {
																								introPage.field3Type = sb2Int(sBuffer);
																							}else
																								if (name.equalsIgnoreCase("F4Text")) {
																									introPage.field4Text = sb2String(sBuffer);
																								}else
																									if (name.equalsIgnoreCase("F4Type")) {
																										introPage.field4Type = sb2Int(sBuffer);
																									}else
																										if (name.equalsIgnoreCase("AllFieldsTextColor")) {
																											introPage.allFieldsTextColor = sb2String(sBuffer);
																										}else
																											if (name.equalsIgnoreCase("ValidationData")) {
																												introPage.validationData = sb2String(sBuffer);
																											}else
																												if (name.equalsIgnoreCase("HID")) {
																													introPage.htmlPageID = sb2Long(sBuffer);
																												}else
																													if (name.equalsIgnoreCase("EFD")) {
																														introPage.effectiveFromDate = sb2String(sBuffer);
																													}else
																														if (name.equalsIgnoreCase("ETD")) {
																															introPage.effectiveToDate = sb2String(sBuffer);
																														}else
																															if (name.equalsIgnoreCase("ET")) {
																																introPage.eventType = sb2Int(sBuffer);
																															}else
																																if (name.equalsIgnoreCase("UEB")) {
																																	introPage.useEmbeddedBrowser = sb2Boolean(sBuffer);
																																}else
																																	if (name.equalsIgnoreCase("L1IFN")) {
																																		introPage.level1MapImageFN = sb2String(sBuffer);
																																	}else
																																		if (name.equalsIgnoreCase("L2IFN")) {
																																			introPage.level2MapImageFN = sb2String(sBuffer);
																																		}else
																																			if (name.equalsIgnoreCase("L3IFN")) {
																																				introPage.level3MapImageFN = sb2String(sBuffer);
																																			}else
																																				if (name.equalsIgnoreCase("L4IFN")) {
																																					introPage.level4MapImageFN = sb2String(sBuffer);
																																				}else
																																					if (name.equalsIgnoreCase("CTIFN")) {
																																						introPage.customTitleBackgroundImageFN = sb2String(sBuffer);
																																					}else
																																						if (name.equalsIgnoreCase("STS")) {
																																							introPage.suppressTitleSubtitleText = sb2Boolean(sBuffer);
																																						}else
																																							if (name.equalsIgnoreCase("SSL")) {
																																								introPage.suppressSubtitleLine = sb2Boolean(sBuffer);
																																							}else
																																								if (name.equalsIgnoreCase("UHID")) {
																																									introPage.upperHTMLPageID = sb2Long(sBuffer);
																																								}else
																																									if (name.equalsIgnoreCase("UHPH")) {
																																										introPage.upperHTMLSectionHeight = sb2Int(sBuffer);
																																									}else
																																										if (name.equalsIgnoreCase("IntroPage")) {
																																											// Closes the scope and stores the finished page.
																																											// Child tags after this are ignored until the next
																																											// IntroPage.
																																											parsingScope = PARSING_INACTIVE;
																																											ipVector.addElement(introPage);
																																											introPage=null;
																																										} else{
																																											// Unknown child tags are only logged, and their text
																																											// is discarded.
																																											Log.e(this.getClass().getName(),"Element name<"+name+"> not found");
																																										}
			break;
		}
		}
		
		// Checked in every scope. saveIntroPages catches its own exceptions and clears success
		// if a page fails to save.
		if (name.equalsIgnoreCase("CS2Payload")) {
			// end of payload: save the parsed data
			success = true;			
			this.saveIntroPages();
		}
		
	}
	// saving intro pages to database
	private void saveIntroPages(){
		// A null or empty vector returns before any transaction is opened.
		if(ipVector != null){

				if(ipVector.size() == 0){
					return;
				}
			
			
			IntroPageTable table = new IntroPageTable(context);
			// One transaction for all pages, committed in finally. An exception ends the loop, but
			// rows already inserted are kept.
			table.transactionBeginInsertOrReplace();
			FileOutputStream fos = null;
			try {
				for (int i = 0; i < ipVector.size(); i++) {
					CIntroPage obj = ipVector.elementAt(i);
					
					if(obj.barCodeImage != null && obj.barCodeImage.length() >  0){
						// The name comes from the page ID. For example ID 42 gives IMAGES_DIR +
						// "introPage_42_barcode.png", so a repeated ID overwrites the same file.
						String filePath = FilesStorage.IMAGES_DIR + "introPage_" + obj.introPageID + "_barcode.png";
					
						//Create bitmap, write it to file and replace the original data with the file path
						
						String barCode = obj.barCodeImage;
						
						// barCodeImage holds Base64 image bytes.
						byte[] imgData = Base64Coder.decode(barCode);
						
						// decodeByteArray returns null for bytes it cannot decode. compress below
						// would then throw, ending the loop through the outer catch.
						Bitmap bitmapBarCode = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
						
						// PNG is lossless, so Bitmap.compress ignores the quality value here.
						int quality = 50;
						
						File file = new File(filePath);
						// The old file is removed so the new image replaces it. If the delete
						// fails, nothing is written but the path is still stored.
						if(file.exists()){
							file.delete();
						}
						
						if(!file.exists()){
							try {
								fos = new FileOutputStream(filePath);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								throw e;
							}
							
							BufferedOutputStream bos = new BufferedOutputStream(fos);
							
							bitmapBarCode.compress(android.graphics.Bitmap.CompressFormat.PNG, quality, bos);
							try {
								bos.flush();
							} catch (IOException e) {
								e.printStackTrace();
							}	
							
							try {
								bos.close();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								// Recycling frees the bitmap's pixel memory once it has been
								// written.
								if(bitmapBarCode != null){
									bitmapBarCode.recycle();
									bitmapBarCode = null;
								}
							}
							
						}
						
						// The row stores the file path in place of the Base64 data.
						obj.barCodeImage = filePath;
					}
					
					if(obj.validationData != null && obj.validationData.length() > 0){
						
						// The name comes from the page ID. For example ID 42 gives
						// "introPageConfigData_42.xml".
						String filename = "introPageConfigData_" + obj.introPageID + ".xml";
						Log.e(TAG,"Map path:" + filename);

						String filePath = FilesStorage.HTMLFILES_DIR +filename;
						
						File file = new File(filePath);
						if(file.exists()){
							file.delete();
						}
			
						// validation data is base64 encoded; decode it and store it as a file
						String csString = obj.validationData;
						byte[] contentStyleStringBytes = csString.getBytes();
						byte[] decodedContent = Base64Coder.decode(new String(contentStyleStringBytes));
						
						Download.CreateFileFromByteArray(decodedContent, filename, "HtmlPage");
						
						// The row stores the HTMLFILES_DIR path in place of the Base64 data.
						obj.validationData = filePath;
					}
					
					table.transactionRowInsertOrReplace(obj);
				}
			}
			catch (Exception e) {
				Log.e(this.getClass().getName(),"Save exception:" + e.getMessage());
				success = false;
			}
			finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				table.commitTransaction();
			}
			
			return;
		}
	}
}
