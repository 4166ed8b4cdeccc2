/*
 * Persists CIntroPage objects to CM_INTROPAGE and, for a given program, reports which referenced
 * HTML pages and images have no local row yet. The two assemble methods join intro pages to
 * programs through CM_PROGRAM_INTROPAGE and check each referenced ID with exists on a fresh
 * HTMLPageTable or ImageTable. They return the missing IDs as a comma-separated string, or null if
 * there are none. Writes follow the shared pattern: the page is stored in the introPage field
 * first, and bindColumns reads it to fill 37 columns.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CIntroPage;
import com.welvelia.utilities.DictionaryEntry;

public class IntroPageTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CM_INTROPAGE";

	private static final String selectSQLSnippet = "TargetTitle, TargetDescription, Type, BackgroundImageFN, VisitLengthOverrideList, BarCodeImage, GuideID, ClickThruURL, SurveyID, ShowBanner, CapturePostalCode, CapturePhoneNumber, EntryRequired, Field1Text, Field1Type, Field2Text, Field2Type, Field3Text, Field3Type, Field4Text, Field4Type, AllFieldsTextColor, ValidationData, HTMLPageID, EventType, UseEmbeddedBrowser, EffectiveFromDate, EffectiveToDate, Level1MapImageFN, Level2MapImageFN, Level3MapImageFN, Level4MapImageFN, "
															 +"CustomTitleBackgroundImageFN, SuppressTitleSubtitleText, SuppressSubtitleLine, UpperHTMLPageID, UpperHTMLSectionHeight"
												;
	
	private static final String primaryKeyColumnName = "IntroPageID";
	
	/**
	 * There are 39 placeholders in total: IntroPageID and organizationID plus the 37 columns
	 * bindColumns binds. Adding a column means extending selectSQLSnippet, this list, its
	 * placeholders, updateSQLSnippet and bindColumns together, all at the same position.
	 */
	private static final String insertSQLSnippet = "(IntroPageID, organizationID, TargetTitle, TargetDescription, Type, BackgroundImageFN, VisitLengthOverrideList, BarCodeImage, GuideID, ClickThruURL, SurveyID, ShowBanner, CapturePostalCode, CapturePhoneNumber, EntryRequired, Field1Text, Field1Type, Field2Text, Field2Type, Field3Text, Field3Type, Field4Text, Field4Type, AllFieldsTextColor, ValidationData, HTMLPageID, EventType, UseEmbeddedBrowser, EffectiveFromDate, EffectiveToDate, Level1MapImageFN, Level2MapImageFN, Level3MapImageFN, Level4MapImageFN, "
												  +" CustomTitleBackgroundImageFN, SuppressTitleSubtitleText, SuppressSubtitleLine, UpperHTMLPageID, UpperHTMLSectionHeight"
												  +") values(?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?)"
												  ; 
	
	private static final String updateSQLSnippet = "TargetTitle=?, TargetDescription=?, Type=?, BackgroundImageFN=?, VisitLengthOverrideList=?, BarCodeImage=?, GuideID=?, ClickThruURL=?, SurveyID=?, ShowBanner=?, CapturePostalCode=?, CapturePhoneNumber=?, EntryRequired=?, Field1Text=?, Field1Type=?, Field2Text=?, Field2Type=?, Field3Text=?, Field3Type=?, Field4Text=?, Field4Type=?, AllFieldsTextColor=?, ValidationData=?, HTMLPageID=?, EventType=?, UseEmbeddedBrowser=?, EffectiveFromDate=?, EffectiveToDate=?, Level1MapImageFN=?, Level2MapImageFN=?, Level3MapImageFN=?, Level4MapImageFN=?, "
												   +" CustomTitleBackgroundImageFN=?, SuppressTitleSubtitleText=?, SuppressSubtitleLine=?, UpperHTMLPageID=?, UpperHTMLSectionHeight=?"
												   ;

	private CIntroPage introPage;
	
	
	public IntroPageTable(Context context) 
	{
		super(context);
		
		//required for the prepared statements
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	/**
	 * Returns null rather than an empty string when the program references no pages or every
	 * referenced page is already stored.
	 */
	public String assembleHTMLPageIDsByProgram(long programID) 
	{
		String strHTMLPageIDs = null;

		HTMLPageTable htmlPage = new HTMLPageTable(myContext);

		// programID is a long, so concatenating it yields only digits. DISTINCT and the two
		// HTMLPageID filters drop repeats, nulls and zero before any lookup.
		String sql = "SELECT DISTINCT htmlPageID FROM CM_INTROPAGE I INNER JOIN CM_PROGRAM_INTROPAGE P ON I.IntroPageID=P.IntroPageID"
			+" WHERE P.programID="+programID
			+" and HTMLPageID IS NOT NULL and HTMLPageID <> 0";
		
		DictionaryEntry[][] result = DatabaseHelper.get(sql);
		if(result != null && result.length > 0)
		{
			int numRows = result.length;

			for(int i = 0; i <numRows; i++)
			{
				// Column 0 holds htmlPageID, the only column selected.
				long htmlPageID = value2Long(result[i][0].value);
				
				if(htmlPage.exists(htmlPageID)==false)//TODO: note, we do not check modified dates here, this may be a problem
				{
					// Builds the list with commas between IDs, e.g. IDs 5, 9 and 12 with only 9
					// already stored yield "5,12".
					if(strHTMLPageIDs==null)
						strHTMLPageIDs = Long.toString(htmlPageID);
					else
						strHTMLPageIDs += ","+htmlPageID;
				}
			}
		}
		
		return strHTMLPageIDs;
	}
	
	/**
	 * Returns a comma-separated list of the IDs from the five image columns of the program's intro
	 * pages that have no local image row, or null if there are none.
	 */
	public String assembleImageIDsByProgram(long programID) 
	{
		String strImageIDs = null;

		ImageTable image = new ImageTable(myContext);
		
		// There is no DISTINCT here, so an image ID used by several intro pages or in several
		// columns is appended once per occurrence.
		String sql = "SELECT I.backgroundImageID, I.Level1MapImageID, I.Level2MapImageID,  " +
				"I.Level3MapImageID, I.Level4MapImageID " +
				"FROM CM_INTROPAGE I INNER JOIN CM_PROGRAM_INTROPAGE P ON I.IntroPageID=P.IntroPageID" +
				" WHERE P.programID=" + programID;
		
		DictionaryEntry[][] result = DatabaseHelper.get(sql);
		if(result != null && result.length > 0)
		{
			int numRows = result.length;

			for(int i = 0; i <numRows; i++)
			{
				// Rows with fewer than five columns are skipped whole, and any columns beyond the
				// fifth are ignored.
				if(result[i].length >= 5)
				{// check if right number of columns
					// loop through all 5 columns and add any new images
					for (int j = 0; j< 5; j++)
					{
						if(result[i][j] != null)
						{
							long imageID = value2Long(result[i][j].value);
							// The imageID > 0 test takes the place of the SQL NULL and zero
							// filters used in the HTML page query, so zero and negative IDs are
							// dropped. E.g. a row of 7, 0, 0, 3, 3 with only 7 stored adds "3,3".
							if(imageID > 0 && image.exists(imageID) == false)
							{//TODO: note, we do not check modified dates here, this may be a problem
								if(strImageIDs==null)
									strImageIDs = Long.toString(imageID);
								else
									strImageIDs += ","+imageID;
							}
						}
					}
				}
			}
		}
		return strImageIDs;
	}
	
	
	public boolean mergeRow(CIntroPage introPage) {
		// updateRow is attempted only if insertRow returns a negative value.
		return insertRow(introPage) >=0 || updateRow(introPage) > 0;
	}

	public long insertRow(CIntroPage introPage) 
	{
		this.introPage = introPage;
		
		primaryKeyID = introPage.introPageID;
		
		return super.insertRow(this);
	}

	public int updateRow(CIntroPage introPage) 
	{
		this.introPage = introPage;
		
		// The key is passed straight to updateRowByPKID, so primaryKeyID keeps whatever an earlier
		// call left there.
		return super.updateRowByPKID(this, introPage.introPageID);
	}
	
	public void transactionRowInsertOrReplace(CIntroPage introPage)
	{
		this.introPage = introPage;
		
		primaryKeyID = introPage.introPageID;
		
		super.transactionRowInsertOrReplace(this);
	}
	
	@Override
	public int bindColumns(SQLiteStatement stmt, int index) 
	{
		super.bindString(index++, stmt, introPage.targetTitle);
		super.bindString(index++, stmt, introPage.targetDescription);
		super.bindInt(index++, stmt, introPage.type);
		super.bindString(index++, stmt, introPage.backgroundImageFN);
		super.bindString(index++, stmt, introPage.visitLengthOverrideList);
		super.bindString(index++, stmt, introPage.barCodeImage);
		super.bindID(index++, stmt, introPage.guideID);
		super.bindString(index++, stmt, introPage.clickThruURL);
		super.bindID(index++, stmt, introPage.surveyID);
		super.bindBoolean(index++, stmt, introPage.showBanner);
		super.bindBoolean(index++, stmt, introPage.capturePostalCode);
		super.bindBoolean(index++, stmt, introPage.capturePhoneNumber);
		super.bindBoolean(index++, stmt, introPage.entryRequired);
		super.bindString(index++, stmt, introPage.field1Text);
		super.bindInt(index++, stmt, introPage.field1Type);
		super.bindString(index++, stmt, introPage.field2Text);
		super.bindInt(index++, stmt, introPage.field2Type);
		super.bindString(index++, stmt, introPage.field3Text);
		super.bindInt(index++, stmt, introPage.field3Type);
		super.bindString(index++, stmt, introPage.field4Text);
		super.bindInt(index++, stmt, introPage.field4Type);
		super.bindString(index++, stmt, introPage.allFieldsTextColor);
		super.bindString(index++, stmt, introPage.validationData);
		// This is the column that assembleHTMLPageIDsByProgram reads back when listing pages to
		// fetch.
		super.bindID(index++, stmt, introPage.htmlPageID);		
		super.bindInt(index++, stmt, introPage.eventType);
		super.bindBoolean(index++, stmt, introPage.useEmbeddedBrowser);
		super.bindString(index++, stmt, introPage.effectiveFromDate);
		super.bindString(index++, stmt, introPage.effectiveToDate);		
		super.bindString(index++, stmt, introPage.level1MapImageFN);
		super.bindString(index++, stmt, introPage.level2MapImageFN);
		super.bindString(index++, stmt, introPage.level3MapImageFN);
		super.bindString(index++, stmt, introPage.level4MapImageFN);
		super.bindString(index++, stmt, introPage.customTitleBackgroundImageFN);
		super.bindBoolean(index++, stmt, introPage.suppressTitleSubtitleText);
		super.bindBoolean(index++, stmt, introPage.suppressSubtitleLine);
		super.bindID(index++, stmt, introPage.upperHTMLPageID);
		super.bindInt(index++, stmt, introPage.upperHTMLSectionHeight);
		
		return index;
	}
}
