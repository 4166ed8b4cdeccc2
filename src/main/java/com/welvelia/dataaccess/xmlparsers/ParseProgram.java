package com.welvelia.dataaccess.xmlparsers;

import android.content.Context;
import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CNotification;
import com.welvelia.business.objects.CProgram;
import com.welvelia.business.objects.CProgramActivity;
import com.welvelia.business.objects.CProgramBanner;
import com.welvelia.business.objects.CProgramIncludeFile;
import com.welvelia.business.objects.CProgramIntroPage;
import com.welvelia.business.objects.CProgramMoreMenu;
import com.welvelia.business.objects.CProgramNewsMenu;
import com.welvelia.business.objects.CProgramObject;
import com.welvelia.business.objects.CProgramPlayer;
import com.welvelia.business.objects.CProgramScoresMenu;
import com.welvelia.business.objects.CProgramSearchMenu;
import com.welvelia.business.objects.CProgramTeamMenu;
import com.welvelia.business.objects.CProgramTour;
import com.welvelia.business.objects.CProgramTourMenu;
import com.welvelia.dataaccess.db.parsers.ProgramDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.dataaccess.db.table.ProgramActivityTable;
import com.welvelia.dataaccess.db.table.ProgramBannerTable;
import com.welvelia.dataaccess.db.table.ProgramIncludeFileTable;
import com.welvelia.dataaccess.db.table.ProgramIntroPageTable;
import com.welvelia.dataaccess.db.table.ProgramMoreMenuTable;
import com.welvelia.dataaccess.db.table.ProgramNewsMenuTable;
import com.welvelia.dataaccess.db.table.ProgramObjectTable;
import com.welvelia.dataaccess.db.table.ProgramPlayerTable;
import com.welvelia.dataaccess.db.table.ProgramScoresMenuTable;
import com.welvelia.dataaccess.db.table.ProgramSearchMenuTable;
import com.welvelia.dataaccess.db.table.ProgramTable;
import com.welvelia.dataaccess.db.table.ProgramTeamMenuTable;
import com.welvelia.dataaccess.db.table.ProgramTourMenuTable;
import com.welvelia.dataaccess.db.table.ProgramTourTable;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Parses program XML data.
 * There can be multiple <Program> records inside the <Programs> element.
 * Each <Program> consists of child tags that define the Program attributes.
 * The parsed programs are saved to the database when the CS2Payload element ends.
 */

public class ParseProgram extends BaseXCOParser
{
	// Class name used for logging
	private static final String TAG = ParseProgram.class.getSimpleName();
	
    /**
     * Values for parsingScope. PARSING_INACTIVE means the parser is outside any Program, so
     * characters discards text and endElement only watches for CS2Payload. The four container
     * scopes are entered only from PARSE_PROGRAM, and each one returns to PARSE_PROGRAM when its
     * own end tag closes.
     */
    private static final int PARSING_INACTIVE = 0;
    private static final int PARSE_PROGRAM    = 1;
    private static final int PARSE_BANNERS    = 2;
    private static final int PARSE_PLAYERS    = 3;
    private static final int PARSE_OBJECTS    = 4;
    private static final int PARSE_TOURS	  = 5;
    
    /**
     * The CProgram under construction, or null outside a Program element. Child records copy
     * program.programID when they are created, so the ID element must close before them. Otherwise
     * they carry whatever programID held before, and savePrograms will not match them to this
     * program.
     */
    private CProgram program = null;
    /**
     * Text of the element currently open. startElement replaces it with a new buffer whenever a
     * scope is active, so at an end tag it holds only the text written after the most recent start
     * tag. For <TPT>abc</TPT> it holds "abc".
     */
    private StringBuffer sBuffer = null;
    /**
     * Latest value read from a CPRN or PRN element. A PRN value is kept only here and is never
     * copied onto the program.
     */
    private long prn = 0;
    
    private CNotification notification = null;
    private int methodType = 0;
    /**
     * Set by startElement when it fully handled an element from its attributes. The following
     * endElement then skips the "not found" log for that tag, because such tags have no end-tag
     * branch.
     */
    private boolean parsedAttribute = false;
    /**
     * This class only ever sets it to true, at an OIR end tag. Once set, it changes how ID and
     * CPRN are handled for every later Program parsed by the same instance.
     */
    public boolean isOnDemandInitialResponse = false;
    
    /**
     * Current position in the element tree. It starts inactive and is moved only by the Program,
     * ProgramObjects, ProgramBanners, ProgramPlayers and ProgramTours start and end tags.
     */
    private int parsingScope = PARSING_INACTIVE;
    
    /**
     * Shared singleton that holds CM_PROGRAM and every child vector. Other code reads these
     * results from it, and savePrograms writes from it.
     */
    CApplicationData appData = CApplicationData.getInstance();
	
	/**
	 * Stores the method type and passes the context to the base parser. savePrograms later uses
	 * that context to open the table helpers.
	 */
	public ParseProgram(int aMethodType, Context context) 
	{
		super(context);
		methodType = aMethodType;
	}

	/**
	 * SAX may deliver one element's text in several chunks, and appending keeps every chunk. Text
	 * is kept only while a scope is active and a buffer exists, so text between Program elements
	 * is dropped.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
	{
		if (parsingScope != PARSING_INACTIVE)
		{
			if (ch != null && length != 0 && sBuffer != null)
			{
				try
				{
					sBuffer.append(ch, start, length);
				}
				catch(Exception e)
				{
					// A failed append is logged and that chunk is lost, but parsing continues.
					Log.e(this.getClass().getName(),"XML ch[] appending exception:" + e.getMessage());					
				}
			}
		}
	}

	/**
	 * Handles start tags by scope. Outside a Program it resets state or opens a new program.
	 * Inside PARSE_PROGRAM it either reads attribute-only child elements into link records or
	 * switches to a container scope. Start tags in the four container scopes match no case and
	 * only renew the buffer.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		// Cleared on every start tag so that only the element just opened can suppress the "not
		// found" log at its end.
		parsedAttribute = false;
		switch (parsingScope)
		{
			case PARSING_INACTIVE:
			    // A Programs start tag nulls every shared vector, so children left from an earlier
			    // payload are neither mixed with this one nor saved again. Each vector is then
			    // recreated lazily by the first record of its kind.
			    if (localName.equalsIgnoreCase("Programs"))
			    {
			    	appData.cm_Program_cm_Banner = null;
			    	appData.cm_Program_IntroPage = null;
			    	appData.cmTeam_Program_ScoresMenu = null;
			    	appData.cm_Program_NewsMenu = null;
			    	appData.cm_Program_TeamMenu = null;
			    	appData.cm_Program_SearchMenu = null;
			    	appData.cm_Program_MoreMenu = null;
			    	appData.cm_Program_TourMenu = null;
			    	appData.cm_Program_cmmza_object = null;
			    	appData.cm_Program_cmmza_tour = null;
			    	appData.cm_Program_cmTeam_Players = null;
			    	appData.cm_Program_cm_Activity = null;
			    	appData.cm_Program_cm_IncludeFiles = null;
			    	appData.CM_PROGRAM = null;
			    }
			    else if (localName.equalsIgnoreCase("Program"))
			    {
			    	// The matching Program end tag, handled in endElement, is what returns the
			    	// scope to inactive.
			    	parsingScope = PARSE_PROGRAM;
					
			    	// Initialize the Program Vector Array
			    	if (appData.CM_PROGRAM == null) 
			    	{
			    		// Created only when null, so several Program elements in one payload
			    		// accumulate in the same vector.
			    		appData.CM_PROGRAM = new Vector<CProgram>();
			    	}
			    	
			    	// Initialize a new Program Object
			    	program = new CProgram();
			    }
			    break;
				
			case PARSE_PROGRAM:
				if (localName.equalsIgnoreCase("EventGPS"))
			    {
					// Coordinates arrive as Lat and Lon attributes and are converted by the base
					// helper. EventGPS has no end-tag branch, which is why parsedAttribute is set.
					program.eventLatitude = string2Double(atts.getValue("Lat"));
					program.eventLongitude = string2Double(atts.getValue("Lon"));
					parsedAttribute = true;
			    }
				else if (localName.equalsIgnoreCase("ProgramIntroPage"))
				{
					// Intro pages, menu items, activities and include files all follow one
					// pattern. Each is built entirely from the start tag's attributes, tagged with
					// the current program's ID and appended to its shared vector.
					CProgramIntroPage pip = new CProgramIntroPage();
				
					// Initialize the Program Intro Page Vector Array
					if (appData.cm_Program_IntroPage == null) 
					{
						appData.cm_Program_IntroPage = new Vector<CProgramIntroPage>();
					}
					// Copies the ID as it stands now, which is why the program's ID element must
					// already have closed.
					pip.programID = program.programID;
					pip.introPageID = string2Long(atts.getValue("ID"));
					pip.targetSequence = string2Int(atts.getValue("TS"));
					pip.menuItemOnly = string2Boolean(atts.getValue("MIO"));
				
					// Save the Program Intro Page
					appData.cm_Program_IntroPage.addElement(pip);
					parsedAttribute = true;
				}
				else if (localName.equalsIgnoreCase("ProgramScoresMenuItem"))
				{
					// Scores, news, search, team and more menu items share one shape: GPID, PGPID
					// and TS attributes stored as two long IDs and an int sequence.
					CProgramScoresMenu pscorem = new CProgramScoresMenu();
				
					// Initialize the Program Scores Menu Vector Array
					if (appData.cmTeam_Program_ScoresMenu == null) 
					{
						appData.cmTeam_Program_ScoresMenu = new Vector<CProgramScoresMenu>();
					}
					pscorem.programID = program.programID;
					pscorem.gpMenuItemID = string2Long(atts.getValue("GPID"));
					pscorem.parentGPMenuItemID = string2Long(atts.getValue("PGPID"));
					pscorem.targetSequence = string2Int(atts.getValue("TS"));
				
					// Save the Program Scores Menu 
					appData.cmTeam_Program_ScoresMenu.addElement(pscorem);
					parsedAttribute = true;
				}
				else if (localName.equalsIgnoreCase("ProgramNewsMenuItem"))
				{
					CProgramNewsMenu pnm = new CProgramNewsMenu();
				
					// Initialize the Program News Menu Vector Array
					if (appData.cm_Program_NewsMenu == null) 
					{
						appData.cm_Program_NewsMenu = new Vector<CProgramNewsMenu>();
					}
					pnm.programID = program.programID;
					pnm.gpMenuItemID = string2Long(atts.getValue("GPID"));
					pnm.parentGPMenuItemID = string2Long(atts.getValue("PGPID"));
					pnm.targetSequence = string2Int(atts.getValue("TS"));
				
					// Save the Program News Menu 
					appData.cm_Program_NewsMenu.addElement(pnm);
					parsedAttribute = true;
				}
				else if (localName.equalsIgnoreCase("ProgramSearchMenuItem"))
				{
					CProgramSearchMenu psm = new CProgramSearchMenu();
				
					// Initialize the Program Search Menu Vector Array
					if (appData.cm_Program_SearchMenu == null) 
					{
						appData.cm_Program_SearchMenu = new Vector<CProgramSearchMenu>();
					}
					psm.programID = program.programID;
					psm.gpMenuItemID = string2Long(atts.getValue("GPID"));
					psm.parentGPMenuItemID = string2Long(atts.getValue("PGPID"));
					psm.targetSequence = string2Int(atts.getValue("TS"));
				
					// Save the Program Search Menu 
					appData.cm_Program_SearchMenu.addElement(psm);
					parsedAttribute = true;
				}
				else if (localName.equalsIgnoreCase("ProgramTeamMenuItem"))
				{
					CProgramTeamMenu ptm = new CProgramTeamMenu();
				
					// Initialize the Program Team Menu Vector Array
					if (appData.cm_Program_TeamMenu == null) 
					{
						appData.cm_Program_TeamMenu = new Vector<CProgramTeamMenu>();
					}
					ptm.programID = program.programID;
					ptm.gpMenuItemID = string2Long(atts.getValue("GPID"));
					ptm.parentGPMenuItemID = string2Long(atts.getValue("PGPID"));
					ptm.targetSequence = string2Int(atts.getValue("TS"));
				
					// Save the Program Team Menu 
					appData.cm_Program_TeamMenu.addElement(ptm);
					parsedAttribute = true;
				}
				else if (localName.equalsIgnoreCase("ProgramMoreMenuItem"))
				{
					CProgramMoreMenu pmm = new CProgramMoreMenu();
				
					// Initialize the Program More Menu Vector Array
					if (appData.cm_Program_MoreMenu == null) 
					{
						appData.cm_Program_MoreMenu = new Vector<CProgramMoreMenu>();
					}
					pmm.programID = program.programID;
					pmm.gpMenuItemID = string2Long(atts.getValue("GPID"));
					pmm.parentGPMenuItemID = string2Long(atts.getValue("PGPID"));
					pmm.targetSequence = string2Int(atts.getValue("TS"));
				
					// Save the Program More Menu 
					appData.cm_Program_MoreMenu.addElement(pmm);
					parsedAttribute = true;
				}
				else if (localName.equalsIgnoreCase("ProgramTourMenuItem"))
				{
					// Tour menu items carry a single TMID attribute instead of the GPID/PGPID
					// pair.
					CProgramTourMenu tmm = new CProgramTourMenu();
				
					// Initialize the Program Tour Menu Vector Array
					if (appData.cm_Program_TourMenu == null) 
					{
						appData.cm_Program_TourMenu = new Vector<CProgramTourMenu>();
					}
					tmm.programID = program.programID;
					tmm.tourMenuItemID = string2Long(atts.getValue("TMID"));
					tmm.targetSequence = string2Int(atts.getValue("TS"));
				
					// Save the Program Tour Menu 
					appData.cm_Program_TourMenu.addElement(tmm);
					parsedAttribute = true;
				}
				else if (localName.equalsIgnoreCase("ProgramObjects"))
				{
					// ProgramObjects, ProgramBanners, ProgramPlayers and ProgramTours do not set
					// parsedAttribute. Their end tags are handled in their own scope, which then
					// switches back to PARSE_PROGRAM.
					parsingScope = PARSE_OBJECTS;
				}
				else if (localName.equalsIgnoreCase("ProgramBanners"))
				{
				// Switch to parsing the program's banners
					parsingScope = PARSE_BANNERS;
				}
				else if (localName.equalsIgnoreCase("ProgramPlayers"))
				{
				// Switch to parsing the program's players
					parsingScope = PARSE_PLAYERS;
				}
				else if (localName.equalsIgnoreCase("ProgramTours"))
				{
				// Switch to parsing the program's tours
					parsingScope = PARSE_TOURS;
				}
				else if (localName.equalsIgnoreCase("ProgramActivity"))
				{
					// Activities keep only the ID and TS attributes.
					CProgramActivity pma = new CProgramActivity();
				
					// Initialize the Program Activity Vector Array
					if (appData.cm_Program_cm_Activity == null) 
					{
						appData.cm_Program_cm_Activity = new Vector<CProgramActivity>();
					}
					pma.programID = program.programID;
					pma.activityID = string2Long(atts.getValue("ID"));
					pma.targetSequence = string2Int(atts.getValue("TS"));
				
					// Save the Program Activity Page 
					appData.cm_Program_cm_Activity.addElement(pma);
					parsedAttribute = true;
				}
				else if (localName.equalsIgnoreCase("IF"))
				{
					// IFN and RFN are stored as the raw attribute strings, and IAH goes through
					// the boolean helper. The IF end tag is deliberately ignored in endElement.
					CProgramIncludeFile pif = new CProgramIncludeFile();
				
					// Initialize the Program Include File Vector Array
					if (appData.cm_Program_cm_IncludeFiles == null) 
					{
						appData.cm_Program_cm_IncludeFiles = new Vector<CProgramIncludeFile>();
					}
					pif.programID = program.programID;
					pif.includeFN = atts.getValue("IFN");
					pif.referenceFN = atts.getValue("RFN");
					pif.includeInAllHTMLPages = string2Boolean(atts.getValue("IAH"));
				
					// Save the Program Include File 
					appData.cm_Program_cm_IncludeFiles.addElement(pif);
					parsedAttribute = true;
				}
				break;
		}

		// Runs after the switch, so the Program start tag and container start tags also get a
		// fresh buffer. Any text collected for an enclosing element is discarded at that point.
		if (parsingScope != PARSING_INACTIVE)
		{
			// Capture data in the following tags
			sBuffer = new StringBuffer();
		}
	}

	/**
	 * Handles end tags by scope. In PARSE_PROGRAM, leaf elements copy sBuffer into CProgram fields
	 * and the Program tag commits the object. In container scopes, ID tags add link records and
	 * the container's own end tag returns to PARSE_PROGRAM. A CS2Payload end tag triggers the save
	 * whatever the scope.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		switch (parsingScope)
		{
			case PARSE_PROGRAM:
				if (localName.equalsIgnoreCase("OIR"))
				{
					// Affects only tags that close after it, so OIR must precede ID and CPRN for
					// them to take the on-demand path.
					isOnDemandInitialResponse = true;
				}
				else if (localName.equalsIgnoreCase("ID"))
				{
					// Marks the program as present in this payload. removeUnrefreshedPrograms
					// later relies on that flag.
					program.programID = sb2Long(sBuffer);
					program.refreshedByCS = true;
						
					/**
					 * If this is OIR, reload the stored program with this ID
					 * and clear its title, time and event fields.
					 */
					if(isOnDemandInitialResponse)
					{
						// In the on-demand case the stored row replaces the object built so far,
						// so any field set before ID is lost. The listed fields are then cleared
						// so that only values present in this response refill them. For example, a
						// stored title "X" becomes null until a TPT element arrives. If the query
						// finds nothing, the parsed object is kept unchanged.
						DictionaryEntry[][] programData = DatabaseHelper.get("SELECT * FROM CM_PROGRAM WHERE ProgramID="+program.programID);
						if(programData != null)
						{
							// The cached program vector is dropped whenever a stored row was
							// returned, even if it yields no program.
							appData.mProgramVector = null;
							Vector<CProgram> tempVector = new Vector<CProgram>();
							new ProgramDatabaseParser(programData, tempVector);
							if(!tempVector.isEmpty()){
								program = tempVector.elementAt(0);
								program.refreshedByCS = true;
								program.targetProgramTitle = null;
								program.targetProgramDescription = null;
								program.welcomeImageFN = null;
								program.effectiveFromDate = null;
								program.effectiveToDate = null;
								program.cachingType = 0;
								program.eventType = 0;
								program.eventLongitude = 0;
								program.eventLatitude = 0;
								program.eventAZR = 0;
								program.isEventInProgress = false;
								program.gpsAccuracyInMeters = 0;
							}
						}
					}
					else
					{
						// Carries the stored isFavorite value into the new object, so the merged
						// row keeps it. Stored 0 maps to false and any other integer to true. When
						// there is no row or the value is null, the flag keeps the CProgram value.
						DictionaryEntry[][] rs = DatabaseHelper.get("SELECT isFavorite FROM CM_PROGRAM WHERE ProgramID=" + program.programID);
						if (rs != null && rs.length > 0)
						{
							if(rs[0][0].value != null){
								// parseInt throws NumberFormatException on non-numeric text, and
								// that exception leaves endElement.
								program.isFavorite = Integer.parseInt(rs[0][0].value.toString()) != 0 ? true : false;
							}
						}
					}
				}
				else if (localName.equalsIgnoreCase("OID"))
				{
					program.organizationID = sb2Long(sBuffer);
				}
				else if (localName.equalsIgnoreCase("TPT"))
				{
					program.targetProgramTitle = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("TPD"))
				{
					program.targetProgramDescription = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("DNCL"))
				{
					program.doNotChangeList = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("EnableSplashPage"))
				{
					program.enableSplashPage = sb2Boolean(sBuffer);
				}
				else if (localName.equalsIgnoreCase("TWT"))
				{
					program.targetWelcomeTitle = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("TWD"))
				{
					program.targetWelcomeDescription = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("EFD"))
				{
					program.effectiveFromDate = sb2String(sBuffer);
				} 
				else if (localName.equalsIgnoreCase("ETD"))
				{
					program.effectiveToDate = sb2String(sBuffer);
				} 
				else if (localName.equalsIgnoreCase("Type"))
				{
					program.programType = sb2Int(sBuffer);
				}
				else if (localName.equalsIgnoreCase("SPCachingType"))
				{
					// SPCachingType and CT both write cachingType, so whichever of the two closes
					// later wins.
					program.cachingType = sb2Int(sBuffer);
				}
				else if (localName.equalsIgnoreCase("CT"))
				{
					program.cachingType = sb2Int(sBuffer);
				}
				else if (localName.equalsIgnoreCase("TargetColorScheme"))
				{
					// Normalizes colors to a leading '#': "FF0000" becomes "#FF0000", "#00FF00" is
					// unchanged, and null stays null.
					program.targetColorScheme = sb2String(sBuffer);
					if(program.targetColorScheme != null)
						if(!program.targetColorScheme.startsWith("#"))
							program.targetColorScheme = "#" + program.targetColorScheme;
				}
				else if (localName.equalsIgnoreCase("TargetTextColor"))
				{
					// Same normalization as the color scheme.
					program.targetTextColor = sb2String(sBuffer);
					if(program.targetTextColor != null)
						if(!program.targetTextColor.startsWith("#"))
							program.targetTextColor = "#" + program.targetTextColor;
				}
				else if (localName.equalsIgnoreCase("DefaultBackgroundImageType"))
				{
					program.defaultBackgroundImageType = sb2Int(sBuffer);
				}
				else if (localName.equalsIgnoreCase("CPRN"))
				{
					// Outside on-demand mode, CPRN becomes the program's revision and the
					// on-demand revision is zeroed. In on-demand mode only
					// oirProgramRevisionNumber changes, and programRevisionNumber keeps the value
					// reloaded at ID. For example, a stored revision of 5 with CPRN 7 leaves 5 and
					// 7.
					prn = sb2Long(sBuffer);
					if(!isOnDemandInitialResponse)
					{
						program.programRevisionNumber = prn;
						program.oirProgramRevisionNumber = 0;
					}
					else
					{
						program.oirProgramRevisionNumber = prn;
					}
				}
				else if (localName.equalsIgnoreCase("PRN"))
				{
					// Only the parser's prn field is updated.
					prn = sb2Long(sBuffer);
				}
				else if (localName.equalsIgnoreCase("IsRental"))
				{
					program.isRental = sb2Boolean(sBuffer);
				}
				else if (localName.equalsIgnoreCase("WIFN"))
				{
					program.welcomeImageFN = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("WGID"))
				{
					program.welcomeGuideID = sb2Long(sBuffer);
				}
				else if (localName.equalsIgnoreCase("OTID"))
				{
					program.overrideTabBarID = sb2Long(sBuffer);
				}
				else if (localName.equalsIgnoreCase("IsRestrictedProgram"))
				{
					program.isRestrictedProgram = sb2Boolean(sBuffer);
				}
				else if (localName.equalsIgnoreCase("AccessCodePromptText"))
				{
					program.accessCodePromptText = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("RestrictedProgramAccessCode"))
				{
					program.accessCode = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("ET"))
				{
					program.eventType = sb2Int(sBuffer);
				}
				else if (localName.equalsIgnoreCase("EIP"))
				{
					program.isEventInProgress = sb2Boolean(sBuffer);
				}
				else if (localName.equalsIgnoreCase("EventAZR"))
				{
					program.eventAZR = sb2Int(sBuffer);
				}
				else if (localName.equalsIgnoreCase("EventWiFiSSID"))
				{
					program.eventWiFiSSID = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("EventScheduleData"))
				{
					program.eventScheduleData = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("RefreshedByCS"))
				{
					program.refreshedByCS = sb2Boolean(sBuffer);
				}
				else if (localName.equalsIgnoreCase("CBIFN"))
				{
					program.customBackgroundImageFN = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("CTIFN"))
				{
					program.customTitleBackgroundImageFN = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("ShowNonEventIfGPSNotAvail"))
				{
					program.showNonEventIfGPSNotAvail = sb2Boolean(sBuffer);
				}
				else if (localName.equalsIgnoreCase("LSDID"))
				{
					program.leagueSDID = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("HSDID"))
				{
					program.homeTeamSDID = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("WMIFN"))
				{
					program.watermarkImageFN = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("GBIFN"))
				{
					program.guideBackgroundImageFN = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("SIFN"))
				{
					program.splashImageFN = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("GPSAIM"))
				{
					program.gpsAccuracyInMeters = sb2Int(sBuffer);
				}
				else if (localName.equalsIgnoreCase("TMS"))
				{
					program.targetMenuStyle = sb2Int(sBuffer);
				}
				else if(localName.equalsIgnoreCase("IPP"))
				{
					// appData.blnParentProgramExists is only ever set to true here and is never
					// cleared by this class, so it stays true once any parsed program has IPP
					// true.
					program.isParentProgram = sb2Boolean(sBuffer);
					
					// Set if parent program exists
					if(program.isParentProgram)
						appData.blnParentProgramExists = true;
				}
				else if (localName.equalsIgnoreCase("CFL1"))
				{
					program.playerCustomField1Label = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("CFL2"))
				{
					program.playerCustomField2Label = sb2String(sBuffer);
				} 
				else if (localName.equalsIgnoreCase("CFL3"))
				{
					program.playerCustomField3Label = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("CFL4"))
				{
					program.playerCustomField4Label = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("SN"))
				{
					program.shortName = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("SO"))
				{
					program.sortOrder = sb2Int(sBuffer);
				}
				else if (localName.equalsIgnoreCase("TPST"))
				{
					program.targetProgramSelectionTitle = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("TPSD"))
				{
					program.targetProgramSelectionDescription = sb2String(sBuffer);
				}
				else if (localName.equalsIgnoreCase("BBB"))
				{
					program.isBackButtonTextBack = sb2Boolean(sBuffer);
				}
				else if (localName.equalsIgnoreCase("PFF"))
				{
					program.promptForFavorite = sb2Boolean(sBuffer);
				}
				else if(localName.equalsIgnoreCase("IF"))
				{
					// Do nothing (Include File)
				}
				else if(localName.equalsIgnoreCase("SPN"))
				{
					program.sortProgramsByName = sb2Boolean(sBuffer);
				}
				else if(localName.equalsIgnoreCase("Tags"))
				{
					program.tags = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("SLP"))
				{
					program.startUpInLastProgram = sb2Boolean(sBuffer);
				}
				else if(localName.equalsIgnoreCase("T1N"))
				{
					program.token1Name = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("T1V"))
				{
					program.token1Value = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("T2N"))
				{
					program.token2Name = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("T2V"))
				{
					program.token2Value = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("T3N"))
				{
					program.token3Name = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("T3V"))
				{
					program.token3Value = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("T4N"))
				{
					program.token4Name = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("T4V"))
				{
					program.token4Value = sb2String(sBuffer);
				}
				else if(localName.equalsIgnoreCase("WFP"))
				{
					program.welcomeImageFillsPage = sb2Boolean(sBuffer);
				}
				else if(localName.equalsIgnoreCase("WPTD"))
				{
					program.welcomePageTransitionDelay = sb2Double(sBuffer);
				}
				else if (localName.equalsIgnoreCase("Program"))
				{
					// Commits the program. Any earlier entry with the same programID is removed
					// first, so for two Program elements with ID 10 only the later object is
					// saved. Child records from both copies remain in the shared vectors, and
					// savePrograms inserts every child whose programID matches.
					parsingScope = PARSING_INACTIVE;
					
					// Remove any earlier entry with the same program ID
					Iterator<CProgram> iter = appData.CM_PROGRAM.iterator();
					CProgram aProgram;
					while (iter.hasNext()) 
					{
						aProgram = iter.next();
						if (program.programID == aProgram.programID)
							iter.remove();
					}
					
					//Now add this program to list					
					appData.CM_PROGRAM.addElement(program);
					
					// Clean up
					program = null;
				}
				else
				{	// element name does not match any of our parsed elements
					// Unknown tags are logged but never stop parsing. Attribute-only tags are
					// excluded by parsedAttribute, but only when no other start tag came between
					// their start and end tags.
					if (!parsedAttribute)
						Log.e(this.getClass().getName(),"Element name <" + localName + "> not found");
				}
			break;
			
		case PARSE_BANNERS:
			// Each ID closing inside ProgramBanners becomes one link record, and every other tag
			// in this scope is ignored without logging.
			if (localName.equalsIgnoreCase("ID"))
			{
				// New ProgramBanner Object
				CProgramBanner pb = new CProgramBanner();
				
				// Initialize the ProgramBanner Vector Array
				if (appData.cm_Program_cm_Banner == null) 
				{
					appData.cm_Program_cm_Banner = new Vector<CProgramBanner>();
				}
				pb.programID = program.programID;
				pb.bannerID = sb2Long(sBuffer);
				
				// Add banner to Program Banner Array
				appData.cm_Program_cm_Banner.addElement(pb);
			}
			else if (localName.equalsIgnoreCase("ProgramBanners"))
			{
				// Returning to PARSE_PROGRAM lets later ID tags go back to setting the program's
				// own ID.
				parsingScope = PARSE_PROGRAM;
			}
			break;
			
		case PARSE_PLAYERS:		
			// Players follow the banner pattern: one record per ID, keyed to the current program.
			if (localName.equalsIgnoreCase("ID"))
			{
				// Initialize the Program Players Vector Array
				if (appData.cm_Program_cmTeam_Players == null) 
				{
					appData.cm_Program_cmTeam_Players = new Vector<CProgramPlayer>();
				}
				CProgramPlayer pp = new CProgramPlayer();
				pp.programID = program.programID;
				pp.playerID = sb2Long(sBuffer);
				
				// Add player to Program Players Array
				appData.cm_Program_cmTeam_Players.addElement(pp);
			}
			else if (localName.equalsIgnoreCase("ProgramPlayers"))
			{
				parsingScope = PARSE_PROGRAM;
			}
			break;
			
		case PARSE_OBJECTS:		
			// Same pattern for program objects.
			if (localName.equalsIgnoreCase("ID"))
			{
				// Initialize the Program Objects Vector Array
				if (appData.cm_Program_cmmza_object == null) 
				{
					appData.cm_Program_cmmza_object = new Vector<CProgramObject>();
				}
				CProgramObject cp = new CProgramObject();
				cp.programID = program.programID;
				cp.objectID = sb2Long(sBuffer);
				
				// Save the Program Object 
				appData.cm_Program_cmmza_object.addElement(cp);
			}
			else if (localName.equalsIgnoreCase("ProgramObjects"))
			{
				parsingScope = PARSE_PROGRAM;
			}
			break;
			
		case PARSE_TOURS:
			// Same pattern for tours.
			if (localName.equalsIgnoreCase("ID"))
			{
				// Initialize the Program Tours Vector Array
				if (appData.cm_Program_cmmza_tour == null) 
				{
					appData.cm_Program_cmmza_tour = new Vector<CProgramTour>();
				}
				CProgramTour ct = new CProgramTour();
				ct.programID = program.programID;
				ct.tourID = sb2Long(sBuffer);
				
				// Save the Program Tour 
				appData.cm_Program_cmmza_tour.addElement(ct);
			}
			else if (localName.equalsIgnoreCase("ProgramTours"))
			{
				parsingScope = PARSE_PROGRAM;
			}
			break;
		}

		/*
		 * Saving into database when block is ended 
		 */
		if (localName.equalsIgnoreCase("CS2Payload"))
		{
			// The save runs at the end of the payload whatever the current scope is. savePrograms
			// catches its own exceptions and then clears success.
			success = true;
			savePrograms();
		}
	}
	
	/**
	 * Writes every parsed program inside one ProgramTable transaction. Each program is merged into
	 * its table, and then, for each of the thirteen child tables, the program's stored rows are
	 * deleted and the matching records from the shared vector are inserted. Every child vector is
	 * scanned once per program. Any exception stops the loop and clears success, and
	 * endTransaction always runs.
	 */
	private void savePrograms()
	{
		Vector<CProgram> v = appData.CM_PROGRAM;
		// With no parsed programs nothing is written and success stays as the caller set it.
		if (v == null || v.size() == 0)
			return;
			
		ProgramTable pgmconfig = new ProgramTable(context);
        try {
    		pgmconfig.beginTransaction();
    		CProgram objProgram;

    		// Loop through each Program in v: merge it and replace its child rows
    		for (int intLoop = 0; intLoop < v.size(); intLoop++) 
    		{
    			objProgram = v.elementAt(intLoop);		
    			pgmconfig.mergeRow(objProgram); // ok for update and insert!
    			// Logs the on-demand revision too, since it tells a normal refresh from an
    			// on-demand one.
    			Log.i(TAG, "ProgramID:" + objProgram.programID + "/" + objProgram.targetProgramTitle +"  objProgram- OIR="+objProgram.oirProgramRevisionNumber);
    		    
    			// cm_Program_cm_Banner
    			ProgramBannerTable pbt = new ProgramBannerTable(context);
    			// The delete runs even when the vector is null, so a payload that lists no banners
    			// removes all of this program's stored banners. For example, stored banners 1, 2
    			// and 3 with a payload listing only 2 leave just 2 after the save.
    			pbt.deleteRowByPKID(objProgram.programID);
    			if (appData.cm_Program_cm_Banner != null) 
    			{
    				Iterator<CProgramBanner> iter = appData.cm_Program_cm_Banner.iterator();
    				CProgramBanner obj;
    				while (iter.hasNext()) 
    				{
    					obj = iter.next();
    					if (obj.programID == objProgram.programID)
    						pbt.insertRow(obj);
    				}
    			}
    			
    			// cm_Program_IntroPage
    			ProgramIntroPageTable pipt = new ProgramIntroPageTable(context);
    			// Every child table below repeats this replace-by-program step with its own
    			// vector.
    			pipt.deleteRowByPKID(objProgram.programID);
    			if (appData.cm_Program_IntroPage != null) 
    			{
    				Iterator<CProgramIntroPage> iter = appData.cm_Program_IntroPage.iterator();
    				CProgramIntroPage obj;
    				while (iter.hasNext()) 
    				{
    					obj = iter.next();
    					if (obj.programID == objProgram.programID)
    						pipt.insertRow(obj);
    				}
    			}
    			
    			// cmTeam_Program_ScoresMenu
    			ProgramScoresMenuTable psmt = new ProgramScoresMenuTable(context);
    			psmt.deleteRowByPKID(objProgram.programID);
    			if (appData.cmTeam_Program_ScoresMenu != null) 
    			{
    				Iterator<CProgramScoresMenu> iter = appData.cmTeam_Program_ScoresMenu.iterator();
    				CProgramScoresMenu obj;
    				while (iter.hasNext()) 
    				{
    					obj = iter.next();
    					if (obj.programID == objProgram.programID)
    						psmt.insertRow(obj);
    				}
    			}
    			
    			// cm_Program_NewsMenu
    			ProgramNewsMenuTable pnmt = new ProgramNewsMenuTable(context);
    			pnmt.deleteRowByPKID(objProgram.programID);
    			if (appData.cm_Program_NewsMenu != null) 
    			{
    				Iterator<CProgramNewsMenu> iter = appData.cm_Program_NewsMenu.iterator();
    				CProgramNewsMenu obj;
    				while (iter.hasNext()) 
    				{
    					obj = iter.next();
    					if (obj.programID == objProgram.programID)
    						pnmt.insertRow(obj);
    				}
    			}

    			// cm_Program_TeamMenu
    			ProgramTeamMenuTable ptmt = new ProgramTeamMenuTable(context);
    			ptmt.deleteRowByPKID(objProgram.programID);
    			if (appData.cm_Program_TeamMenu != null) 
    			{
    				Iterator<CProgramTeamMenu> iter = appData.cm_Program_TeamMenu.iterator();
    				CProgramTeamMenu obj;
    				while (iter.hasNext()) 
    				{
    					obj = iter.next();
    					if (obj.programID == objProgram.programID)
    						ptmt.insertRow(obj);
    				}
    			}
    			
    			// cm_Program_SearchMenu
    			ProgramSearchMenuTable pschmt = new ProgramSearchMenuTable(context);
    			pschmt.deleteRowByPKID(objProgram.programID);
    			if (appData.cm_Program_SearchMenu != null) 
    			{
    				Iterator<CProgramSearchMenu> iter = appData.cm_Program_SearchMenu.iterator();
    				CProgramSearchMenu obj;
    				while (iter.hasNext()) 
    				{
    					obj = iter.next();
    					if (obj.programID == objProgram.programID)
    						pschmt.insertRow(obj);
    				}
    			}
    			
    			// cm_Program_MoreMenu
    			ProgramMoreMenuTable pmoremt = new ProgramMoreMenuTable(context);
    			pmoremt.deleteRowByPKID(objProgram.programID);
    			if (appData.cm_Program_MoreMenu != null) 
    			{
    				Iterator<CProgramMoreMenu> iter = appData.cm_Program_MoreMenu.iterator();
    				CProgramMoreMenu obj;
    				while (iter.hasNext()) 
    				{
    					obj = iter.next();
    					if (obj.programID == objProgram.programID)
    						pmoremt.insertRow(obj);
    				}
    			}
    			
    			// cm_Program_TourMenu
    			ProgramTourMenuTable ptourmt = new ProgramTourMenuTable(context);
    			ptourmt.deleteRowByPKID(objProgram.programID);
    			if (appData.cm_Program_TourMenu != null) 
    			{
    				Iterator<CProgramTourMenu> iter = appData.cm_Program_TourMenu.iterator();
    				CProgramTourMenu obj;
    				while (iter.hasNext()) 
    				{
    					obj = iter.next();
    					if (obj.programID == objProgram.programID)
    						ptourmt.insertRow(obj);
    				}
    			}
    			
    			// cm_Program_cmmza_object
    			ProgramObjectTable pObjT = new ProgramObjectTable(context);
    			pObjT.deleteRowByPKID(objProgram.programID);
    			if (appData.cm_Program_cmmza_object != null) 
    			{
    				Iterator<CProgramObject> iter = appData.cm_Program_cmmza_object.iterator();
    				CProgramObject obj;
    				while (iter.hasNext()) 
    				{
    					obj = iter.next();
    					if (obj.programID == objProgram.programID)
    						pObjT.insertRow(obj);
    				}
    			}
    			
    			// cm_Program_cmmza_tour
    			ProgramTourTable pTourT = new ProgramTourTable(context);
    			pTourT.deleteRowByPKID(objProgram.programID);
    			if (appData.cm_Program_cmmza_tour != null) 
    			{
    				Iterator<CProgramTour> iter = appData.cm_Program_cmmza_tour.iterator();
    				CProgramTour obj;
    				while (iter.hasNext()) 
    				{
    					obj = iter.next();
    					if (obj.programID == objProgram.programID)
    						pTourT.insertRow(obj);
    				}
    			}
    			
    			// cm_Program_cmTeam_Players
    			ProgramPlayerTable pPlayerT = new ProgramPlayerTable(context);
    			pPlayerT.deleteRowByPKID(objProgram.programID);
    			if (appData.cm_Program_cmTeam_Players != null) 
    			{
    				Iterator<CProgramPlayer> iter = appData.cm_Program_cmTeam_Players.iterator();
    				CProgramPlayer obj;
    				while (iter.hasNext()) 
    				{
    					obj = iter.next();
    					if (obj.programID == objProgram.programID)
    						pPlayerT.insertRow(obj);
    				}
    			}
    			
    			// cm_Program_cm_Activity
    			ProgramActivityTable pat = new ProgramActivityTable(context);
    			pat.deleteRowByPKID(objProgram.programID);
    			if (appData.cm_Program_cm_Activity != null) 
    			{
    				Iterator<CProgramActivity> iter = appData.cm_Program_cm_Activity.iterator();
    				CProgramActivity obj;
    				while (iter.hasNext()) 
    				{
    					obj = iter.next();
    					if (obj.programID == objProgram.programID)
    						pat.insertRow(obj);
    				}
    			}
    			
    			// cm_Program_cm_IncludeFiles
    			ProgramIncludeFileTable pift = new ProgramIncludeFileTable(context);
    			pift.deleteRowByPKID(objProgram.programID);
    			if (appData.cm_Program_cm_IncludeFiles != null) 
    			{
    				Iterator<CProgramIncludeFile> iter = appData.cm_Program_cm_IncludeFiles.iterator();
    				CProgramIncludeFile obj;
    				while (iter.hasNext()) 
    				{
    					obj = iter.next();
    					if (obj.programID == objProgram.programID)
    						pift.insertRow(obj);
    				}
    			}
    		}
    	    // Reached only if every merge, delete and insert finished without an exception.
    	    pgmconfig.setTransactionSuccessful();
        } catch (Exception e) {
			e.printStackTrace();
			// Tells the caller the save failed. Rows written before the exception are left to the
			// transaction handling in endTransaction.
			success = false;
		} finally {
			// Runs on both the success and failure paths, so the transaction opened above is
			// always ended.
			pgmconfig.endTransaction();
		}
	}

	/**
	 * Resets RefreshedByCS to 0 for every program of the current organization. Calling it before a
	 * parse and removeUnrefreshedPrograms after it leaves only the programs that the payload
	 * marked refreshed.
	 */
	public static void clearRrefreshedProgramFlag()
	{
        CApplicationData appData = CApplicationData.getInstance();
        DatabaseHelper.executeSQLQuery("UPDATE CM_PROGRAM SET RefreshedByCS=0 WHERE OrganizationID=" + appData.appSettings.getOrganizationID());
	}
	
	/**
	 * Collects the IDs of the organization's programs whose RefreshedByCS is still 0 into a
	 * comma-separated list, for example "3,8" for IDs 3 and 8. It then deletes those programs'
	 * rows from each child table and finally from CM_PROGRAM. Each delete is a separate statement
	 * with no enclosing transaction.
	 */
	public static void removeUnrefreshedPrograms()
	{
        String strProgramIDs = null;
		CApplicationData appData = CApplicationData.getInstance();
		DictionaryEntry[][] rs = DatabaseHelper.get("SELECT ProgramId FROM CM_PROGRAM WHERE RefreshedByCS=0 and OrganizationID =" + appData.appSettings.getOrganizationID());
		if (rs !=null && rs.length > 0)
		{	
			for (int i = 0; i < rs.length; i++)
			{
				// Rows without a first column are skipped, so they add no empty entries to the
				// list.
				if(rs[i][0] != null){
					if (strProgramIDs == null)
						strProgramIDs = rs[i][0].value.toString();
					else
						strProgramIDs = strProgramIDs + "," + rs[i][0].value.toString();
				}
			}
			// Stays null when every row was skipped, and then nothing is deleted.
			if (strProgramIDs != null)
			{//delete rows from mm tables
	            Log.i(TAG, "Clearing MM tables with programsIDs:"+strProgramIDs);
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_CM_BANNER WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_INTROPAGE WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CMTEAM_PROGRAM_SCORESMENU WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_MOREMENU WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CMMZA_PROGRAM_TOURMENU WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_CMMZA_OBJECT WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_CMMZA_TOUR WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_SEARCHMENU WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_NEWSMENU WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CMTEAM_PROGRAM_TEAMMENU WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_CMTEAM_PLAYER WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_CM_ACTIVITY WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_CM_INCLUDEFILE WHERE ProgramID in ("+strProgramIDs+")");
				DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM WHERE ProgramID in ("+strProgramIDs+")");
			}
		}
	}
}
