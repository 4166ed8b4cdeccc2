/*
 * Writes CGuide records into the CM_GUIDE table using the prepared-statement support inherited
 * from DatabaseHelper. The constructor registers the column fragments, and each write keeps the
 * guide in the guide field so that bindColumns can read its 14 non-key values. insertRow and
 * transactionRowInsertOrReplace also set primaryKeyID from guideID, while updateRow passes guideID
 * directly. mergeRow inserts first and updates only when the insert result is negative, so calls
 * on one instance must not overlap.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuide;

public class GuideTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CM_GUIDE";
	private static final String primaryKeyColumnName = "GuideID";
	
	/**
	 * The insert has 16 columns and 16 placeholders (ten plus six). bindColumns does not bind
	 * guideID or organizationID. The remaining 14 columns match the bind order, so any change must
	 * be made here, in updateSQLSnippet and in bindColumns together.
	 */
	private static final String insertSQLSnippet = "(guideID, " +
														 "organizationID, " +
														 "targetTitle, " +
														 "targetDescription, " +
														 "type, " +
														 "tags, " +
														 "showURL, " +
														 "useEmbeddedBrowser, " +
														 "imageFN, " +
														 "htmlPageID, " +
														 "StartSlideShow, " +
														 "OnlyAllowFlickThru, " +
														 "OverrideSlideShowDelay, " +
														 "AllowAutoRotate, " +
														 "CustomTitleBackgroundImageFN, " +
														 "SuppressTitleText" + 
							") values(?,?,?,?,?,?,?,?,?,?, " +
									 "?,?,?,?,?,?)";
												 
	/**
	 * The select reads back the same 14 columns that bindColumns writes. It does not include
	 * guideID or organizationID.
	 */
	private static final String selectSQLSnippet = "targetTitle, " +
												   "targetDescription, " +
												   "type, " +
												   "tags, " +
												   "showURL, " +
												   "useEmbeddedBrowser, " +
												   "imageFN, " +
												   "htmlPageID, " +
												   "StartSlideShow, " +
												   "OnlyAllowFlickThru, " +
												   "OverrideSlideShowDelay, " +
												   "AllowAutoRotate, " +
												   "CustomTitleBackgroundImageFN, " +
												   "SuppressTitleText";
	
	/**
	 * The 14 assignments appear in bindColumns order, so the update placeholders receive the right
	 * values.
	 */
	private static final String updateSQLSnippet = "targetTitle=?, " +
													"targetDescription=?, " +
													"type=?, " +
													"tags=?, " +
													"showURL=?, " +
												    "useEmbeddedBrowser=?, " +
												    "imageFN=?, " +
												    "htmlPageID=?, " +
												    "StartSlideShow=?, " +
												    "OnlyAllowFlickThru=?, " +
												    "OverrideSlideShowDelay=?, " +
												    "AllowAutoRotate=?, " +
												    "CustomTitleBackgroundImageFN=?, " +
												    "SuppressTitleText=?";
	
	// member variables
	private CGuide guide;
	

	
	public GuideTable(Context context)
	{
	    super(context);
	    
	    // The organization ID comes from the application settings and is read once, when the table
	    // object is built.
	    super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(),  
	    								GuideTable.tableName,
	    								GuideTable.primaryKeyColumnName, 
	    								GuideTable.selectSQLSnippet,
	    								GuideTable.insertSQLSnippet,
	    								GuideTable.updateSQLSnippet);
	}
	

	// ************************************************************************
	// Public Methods
	// ************************************************************************
	
	public boolean mergeRow(CGuide obj)
	{
		// The update runs only when insertRow returns a negative value. For example, if the insert
		// returns -1 and the update changes 0 rows, the merge reports false.
		return this.insertRow(obj) >= 0 || this.updateRow(obj) > 0;
	}

	
	public long insertRow(CGuide obj)
	{
		this.guide = obj;

		// set the primary key
		this.primaryKeyID = this.guide.guideID;
		
		return (super.insertRow(this));
     }

	public int updateRow(CGuide obj)
	{
		this.guide = obj;
		
		// This does not touch primaryKeyID. A result above 0 is what mergeRow counts as success.
		return (super.updateRowByPKID(this, this.guide.guideID));
     }


	public void transactionRowInsertOrReplace(CGuide obj)		
	{
		this.guide = obj;

		// set the primary key
		this.primaryKeyID = this.guide.guideID;
		
		super.transactionRowInsertOrReplace(this);
	}
	
	// ************************************************************************
	// Public Methods - PrepStmtSupport Interface
	// ************************************************************************


	public int bindColumns(SQLiteStatement stmt, int col)
	{
		// Values are bound one per index starting at col. Starting at col 3 binds indexes 3 to 16
		// and returns 17, which lines up with the insert columns after guideID and organizationID.
		super.bindString(col++, stmt, this.guide.targetTitle);
		super.bindString(col++, stmt, this.guide.targetDescription);
		super.bindInt(col++, stmt, this.guide.type);
		super.bindString(col++, stmt, this.guide.tags);
		super.bindString(col++, stmt, this.guide.showURL);
		super.bindBoolean(col++, stmt, this.guide.useEmbeddedBrowser);
		super.bindString(col++, stmt, this.guide.imageFN);
		super.bindID(col++, stmt, this.guide.htmlPageID);
		super.bindBoolean(col++, stmt, this.guide.startSlideShow);
		super.bindBoolean(col++, stmt, this.guide.onlyAllowFlickThru);
		// The slide-show delay override is bound as a double and not as an int.
		super.bindDouble(col++, stmt, this.guide.overrideSlideShowDelay);
		super.bindBoolean(col++, stmt, this.guide.allowAutoRotate);
		super.bindString(col++, stmt, this.guide.customTitleBackgroundImageFN);
		super.bindBoolean(col++, stmt, this.guide.suppressTitleText);
		
		return col;
	}
	
}
