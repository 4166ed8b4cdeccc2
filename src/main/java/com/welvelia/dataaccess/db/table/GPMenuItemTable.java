/*
 * Writes CGPMenuItem objects into the CM_GPMENUITEM table using the prepared-statement support
 * inherited from DatabaseHelper. The constructor gives the base class the table name, the key
 * column and three SQL fragments. Each write method then stores the item in the gpMenuItem field
 * and passes this instance to the base, and bindColumns reads the item's values from that field.
 * Because every write shares one field, calls on one instance must not overlap. mergeRow tries an
 * insert first and falls back to an update only when the insert result is negative.
 */
package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;

public class GPMenuItemTable extends DatabaseHelper implements PrepStmtSupport
{
	private static final String tableName = "CM_GPMENUITEM";
	
	/**
	 * insertRow and transactionRowInsertOrReplace copy the item's menuItemID into primaryKeyID for
	 * this column, while updateRow passes menuItemID directly to updateRowByPKID.
	 */
	private static final String primaryKeyColumnName = "GPMenuItemID";
	
	/**
	 * The insert lists 42 columns and 42 placeholders (four groups of ten plus two), and the two
	 * counts must stay equal. bindColumns does not bind GPMenuItemID or OrganizationID. The other
	 * 40 columns follow the exact order of the bindColumns calls, so a new column must go in at
	 * the same position here, in updateSQLSnippet and in bindColumns.
	 */
	private static final String insertSQLSnippet = "(" + primaryKeyColumnName + ", " +
														 "OrganizationID, " +
														 "TargetTitle, " +
														 "TargetDescription, " +
														 "ThumbnailImageFN, " +
														 "Type, " +
														 "Type2, " +
														 "SubType, " +
														 "URL, " +
														 "useEmbeddedBrowser, " +
														 "latitude, " +
														 "longitude, " +
														 "mapSpan, " +
														 "List, " +
														 "List2, " +
														 "EffectiveFromDate, " +
														 "EffectiveToDate, " +
														 "GuideID, " +
														 "SurveyID, " +
														 "EventType, " +
														 "AudioID, " +
														 "MovieID, " +
														 "HTMLPageID, " +
														 "BannerID, " +
														 " ImageFN, " +
														 "StartSlideShow, " +
														 "OnlyAllowFlickThru, " +
														 "IncludeDefaultSounds, " +
														 "CustomTitleBackgroundImageFN, " +
														 "SuppressTitleSubtitleText, " +
														 "ButtonBackgroundImageFN, " +
														 " Color, " +
														 "IntroPageID, " +
														 "presetProgramID, " +
														 "RegistrationRequired, " +
														 "ObjectID, " +
														 "BackgroundImageFN, " +
														 "AllowAutoRotate, " +
														 "SuppressSubtitleLine, " +
														 "StoreSelectionRequired, " +
														 "OptionSelectionRequired, " +
														 "OtherGPMenuItemID" +
							") values(?,?,?,?,?,?,?,?,?,?, " +
									 "?,?,?,?,?,?,?,?,?,?, " +
									 "?,?,?,?,?,?,?,?,?,?, " +
									 " ?,?,?,?,?,?,?,?,?,?, " +
									 "?,?)";
												 
	/**
	 * The select reads back 41 columns. It leaves out the key and OrganizationID, and it includes
	 * LastReloadDateTime, which neither the insert nor the update writes.
	 */
	private static final String selectSQLSnippet = "TargetTitle, " +
												   "TargetDescription, " +
												   "ThumbnailImageFN, " +
												   "Type, " +
												   "Type2, " +
												   "SubType, " +
												   "URL, " +
												   "useEmbeddedBrowser, " +
												   "latitude, " +
												   "longitude, " +
												   "mapSpan, " +
												   "List, " +
												   "List2, " +
		 										   "EffectiveFromDate, " +
		 										   "EffectiveToDate, " +
		 										   "GuideID, " +
		 										   "SurveyID, " +
		 										   "EventType, " +
		 										   "AudioID, " +
		 										   "MovieID, " +
		 										   "HTMLPageID, " +
		 										   "BannerID, " +
		 										   "ImageFN, " +
		 										   "StartSlideShow, " +
		 										   "OnlyAllowFlickThru, " +
		 										   "IncludeDefaultSounds, " +
		 										   "LastReloadDateTime, " +
		 										   "CustomTitleBackgroundImageFN, " +
		 										   "SuppressTitleSubtitleText, " +
		 										   "ButtonBackgroundImageFN, " +
		 										   "Color, " +
		 										   "IntroPageID, " +
		 										   "PresetProgramID, " +
		 										   "RegistrationRequired, " +
		 										   "ObjectID, " +
		 										   "backgroundImageFN, " +
		 										   "AllowAutoRotate, " +
		 										   "SuppressSubtitleLine, " +
		 										   "StoreSelectionRequired, " +
		 										   "OptionSelectionRequired, " +
		 										   "OtherGPMenuItemID";
	
	/**
	 * The SET clause has 40 assignments in the same order as the 40 bind calls in bindColumns, so
	 * each placeholder gets the value bound at its position.
	 */
	private static final String updateSQLSnippet = "TargetTitle=?, " +
													"TargetDescription=?, " +
													"ThumbnailImageFN=?, " +
													"Type=?, " +
													"Type2=?, " +
													"SubType=?, " +
													"URL=?, " +
												    "useEmbeddedBrowser=?, " +
												    "latitude=?, " +
												    "longitude=?, " +
												    "mapSpan=?, " +
												    "List=?, " +
												    "List2=?, " +
												    "EffectiveFromDate=?, " +
												    "EffectiveToDate=?, " +
												    "GuideID=?, " +
												    "SurveyID=?, " +
												    "EventType=?, " +
												    "AudioID=?, " +
												    "MovieID=?, " +
												    "HTMLPageID=?, " +
												    "BannerID=?, " +
												    "ImageFN=?, " +
												    "StartSlideShow=?, " +
												    "OnlyAllowFlickThru=?, " +
												    "IncludeDefaultSounds=?, " +
												    "CustomTitleBackgroundImageFN=?, " +
												    "SuppressTitleSubtitleText=?, " +
												    "ButtonBackgroundImageFN=?, " +
												    "Color=?, " +
												    "IntroPageID=?, " +
												    "PresetProgramID=?, " +
												    "RegistrationRequired=?, " +
												    "ObjectID=?, " +
												    "backgroundImageFN=?, " +
												    "AllowAutoRotate=?, " +
												    "SuppressSubtitleLine=?, " +
												    "StoreSelectionRequired=?, " +
												    "OptionSelectionRequired=?, " +
												    "OtherGPMenuItemID=?";

	/**
	 * This holds the item currently being written. Each write method sets it and bindColumns reads
	 * it, so after a call it still refers to the last item passed in.
	 */
	private CGPMenuItem gpMenuItem;


	
	public GPMenuItemTable(Context context)
	{
	    super(context);

	    // The organization ID is read from the application settings once, when this table object
	    // is constructed, and is passed to the base as a plain long.
	    super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(),  
	    								GPMenuItemTable.tableName,
	    								GPMenuItemTable.primaryKeyColumnName, 
	    								GPMenuItemTable.selectSQLSnippet,
	    								GPMenuItemTable.insertSQLSnippet,
	    								GPMenuItemTable.updateSQLSnippet);
	}
	
	
	
	
	// ************************************************************************
	// Public Methods
	// ************************************************************************
	
	public boolean mergeRow(Object obj)
	{
		// The || short-circuits, so the update runs only when insertRow returns a negative value.
		// If the insert returns 5, the merge is true and no update runs. If the insert returns -1
		// and the update changes 1 row, the merge is true. If the insert returns -1 and the update
		// changes 0 rows, the merge is false.
		return this.insertRow(obj) >= 0 || this.updateRow(obj) > 0;
	}

	
	/**
	 * The parameter is an Object cast to CGPMenuItem, so passing any other type throws
	 * ClassCastException. Passing null makes the menuItemID read throw NullPointerException.
	 */
	public long insertRow(Object obj)
	{
		this.gpMenuItem = (CGPMenuItem) obj;
		

		// set the primaryKeyID
		this.primaryKeyID = this.gpMenuItem.menuItemID;
		
		
		return super.insertRow(this);
     }

	public int updateRow(Object obj)
	{
		this.gpMenuItem = (CGPMenuItem) obj;
		
		// Unlike insertRow, this leaves primaryKeyID unchanged and passes menuItemID straight to
		// the base. mergeRow treats a result above 0 as success.
		return super.updateRowByPKID(this, this.gpMenuItem.menuItemID);
     }


	public void transactionRowInsertOrReplace(Object obj)		
	{
		// The item and its key are prepared in the same order as in insertRow. Nothing is
		// returned, so a caller cannot tell whether a row was inserted or replaced.
		this.gpMenuItem = (CGPMenuItem) obj;

		// set the primaryKeyID
		this.primaryKeyID = this.gpMenuItem.menuItemID;
		
		super.transactionRowInsertOrReplace(this);
	}

	
	// ************************************************************************
	// Public Methods - PrepStmtSupport Interface
	// ************************************************************************


	public int bindColumns(SQLiteStatement stmt, int col)
	{
		// Values are bound one per index starting at col, in updateSQLSnippet order, and the
		// returned index is one past the last bound value. For example, starting at col 3 binds
		// indexes 3 to 42 and returns 43, which lines up with the insert columns after
		// GPMenuItemID and OrganizationID.
		super.bindString(col++, stmt, this.gpMenuItem.targetTitle);
		super.bindString(col++, stmt, this.gpMenuItem.targetDescription);
		super.bindString(col++, stmt, this.gpMenuItem.thumbnailImageFN);
		// type and type2 are bound as ints, but subType on the next line is bound as a string,
		// matching the item's field types.
		super.bindInt(col++, stmt, this.gpMenuItem.type);
		super.bindInt(col++, stmt, this.gpMenuItem.type2);
		super.bindString(col++, stmt, this.gpMenuItem.subType);
		super.bindString(col++, stmt, this.gpMenuItem.url);
		super.bindBoolean(col++, stmt, this.gpMenuItem.useEmbeddedBrowser);
		// latitude, longitude and mapSpan are bound as doubles.
		super.bindDouble(col++, stmt, this.gpMenuItem.latitude);
		super.bindDouble(col++, stmt, this.gpMenuItem.longitude);
		super.bindDouble(col++, stmt, this.gpMenuItem.mapSpan);
		super.bindString(col++, stmt, this.gpMenuItem.list);
		super.bindString(col++, stmt, this.gpMenuItem.list2);
		// The effective dates are bound as the item's strings, so these columns hold whatever text
		// the item carries.
		super.bindString(col++, stmt, this.gpMenuItem.effectiveFromDate);
		super.bindString(col++, stmt, this.gpMenuItem.effectiveToDate);
		// Reference IDs such as guideID go through bindID rather than bindInt.
		super.bindID(col++, stmt, this.gpMenuItem.guideID);
		super.bindID(col++, stmt, this.gpMenuItem.surveyID);
		super.bindInt(col++, stmt, this.gpMenuItem.eventType);
		super.bindID(col++, stmt, this.gpMenuItem.audioID);
		super.bindID(col++, stmt, this.gpMenuItem.movieID);
		super.bindID(col++, stmt, this.gpMenuItem.htmlPageID);
		super.bindID(col++, stmt, this.gpMenuItem.bannerID);
		super.bindString(col++, stmt, this.gpMenuItem.imageFN);
		super.bindBoolean(col++, stmt, this.gpMenuItem.startSlideShow);
		super.bindBoolean(col++, stmt, this.gpMenuItem.onlyAllowFlickThru);
		super.bindBoolean(col++, stmt, this.gpMenuItem.includeDefaultSounds);
		super.bindString(col++, stmt, this.gpMenuItem.customTitleBackgroundImageFN);
		super.bindBoolean(col++, stmt, this.gpMenuItem.suppressTitleSubtitleText);
		super.bindString(col++, stmt, this.gpMenuItem.buttonBackgroundImageFN);
		super.bindString(col++, stmt, this.gpMenuItem.color);
		super.bindID(col++, stmt, this.gpMenuItem.introPageID);
		super.bindID(col++, stmt, this.gpMenuItem.presetProgramID);
		super.bindBoolean(col++, stmt, this.gpMenuItem.registrationRequired);
		super.bindID(col++, stmt, this.gpMenuItem.objectID);
		super.bindString(col++, stmt, this.gpMenuItem.backgroundImageFN);
		super.bindBoolean(col++, stmt, this.gpMenuItem.allowAutoRotate);
		super.bindBoolean(col++, stmt, this.gpMenuItem.suppressSubtitleLine);
		super.bindBoolean(col++, stmt, this.gpMenuItem.storeSelectionRequired);
		super.bindBoolean(col++, stmt, this.gpMenuItem.optionSelectionRequired);
		// OtherGPMenuItemID is the last column in both the insert and the update, so this must
		// remain the final bind.
		super.bindID(col++, stmt, this.gpMenuItem.otherGPMenuItemID);
		
		return col;
	}
	
}
