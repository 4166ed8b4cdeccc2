package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CSurveyQuestion;

/**
 * Maps CSurveyQuestion objects onto CM_SURVEYQUESTION. The select, insert and update lists must
 * match bindColumns in order and count, since values are bound by position.
 */
public class SurveyQuestionTable extends DatabaseHelper implements PrepStmtSupport {

	private static final String   tableName           = "CM_SURVEYQUESTION";
	private static final String   primaryKeyColumnName= "SurveyQuestionID";
	private static final String   selectSQLSnippet    = "TargetTitle, TargetDescription, publicReference, exportPublicReference, type, subType, " +
													    "formatStyle, maxAnswer, maxAnswerLabel, minAnswer, minAnswerLabel, enumeratedAnswers, " +
													    "skipButtonLabel,  questionSequence, effectiveFromDate, effectiveToDate, jumpOnAnswers, " +
													    "surveyPageID, guideID, jumpToSurveyQuestionID, jumpToSurveyPageID, skipToSurveyQuestionID, " +
													    "skipToSurveyPageID";
	/**
	 * There are 25 placeholders: SurveyQuestionID and organizationID, then 23 columns in the order
	 * bindColumns binds them.
	 */
	private static final String   insertSQLSnippet    = "(SurveyQuestionID, organizationID, TargetTitle, TargetDescription, publicReference, " +
			 												 "exportPublicReference, type, subType, formatStyle, maxAnswer, maxAnswerLabel, " +
			 												 "minAnswer, minAnswerLabel, enumeratedAnswers, " +
			 												 "skipButtonLabel,  questionSequence, effectiveFromDate, effectiveToDate, jumpOnAnswers, " +
			 												 "surveyPageID, guideID, jumpToSurveyQuestionID, jumpToSurveyPageID, " +
			 												 "skipToSurveyQuestionID, skipToSurveyPageID) " +
			 												 "values(?,?,?,?,? ,?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,? )";
	/**
	 * These are 23 assignments in the same order as the insert columns after the first two.
	 */
	private static final String   updateSQLSnippet    = "TargetTitle=?, TargetDescription=?, publicReference=?, exportPublicReference=?, type=?, subType=?, " +
														"formatStyle=?, maxAnswer=?, maxAnswerLabel=?, minAnswer=?, minAnswerLabel=?, enumeratedAnswers=?, " +
														"skipButtonLabel=?,  questionSequence=?, effectiveFromDate=?, " +
														"effectiveToDate=?, jumpOnAnswers=?, surveyPageID=?, guideID=?, " +
														"jumpToSurveyQuestionID=?, jumpToSurveyPageID=?, skipToSurveyQuestionID=?, " +
														"skipToSurveyPageID=?";
 
	/**
	 * This is the object currently being written. bindColumns reads it, so insertRow and updateRow
	 * set it before calling the base class.
	 */
	private CSurveyQuestion surveyQuestion;
	
  /**
   * Constructor for database interaction for the purposes of persistence
   * 
   * @param context interface to global information that contains the application environment.
   */
	public SurveyQuestionTable(Context context) {
		super(context);
		// appSettings must already be set when a table object is built, or this line throws
		// NullPointerException.
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}
  
	  /**
	   * Merge a row into the database table
	   * 
	   * @param surveyQuestion Object whose data is written to the table.
	   */
	  public boolean mergeRow(CSurveyQuestion surveyQuestion) {
		  	
		  	// First try to insert the surveyQuestion
			long rowID = insertRow(surveyQuestion);
		
			// Any negative result, not only a duplicate key, falls through to an update of the
			// same SurveyQuestionID.
			if(rowID < 0) {
				// The row already exists in the database, and must need to be updated
				int cnt = updateRow(surveyQuestion);
				// This returns false only when the insert failed and the update changed no row.
				if(cnt <= 0) {
				    // Both the insert and update failed - Save merge failed for some reason
					return false;
				}
			}
			return true;
	  }
  
  /**
   * Insert a row into the database table
   * 
   * @param surveyQuestion Object whose data is written to the table.
   */
	public long insertRow(CSurveyQuestion surveyQuestion) {
		  
		// Save reference to the surveyQuestion for binding purposes
		this.surveyQuestion = surveyQuestion;

		super.primaryKeyID = this.surveyQuestion.surveyQuestionID;
		return super.insertRow(this);
	}

  /**
   * Update a row in the database table
   * 
   * @param surveyQuestion Object whose data is written to the table.
   */
	public int updateRow(CSurveyQuestion surveyQuestion) {
		// Save reference to the surveyQuestion for binding purposes
		this.surveyQuestion = surveyQuestion;

		return super.updateRowByPKID(this, this.surveyQuestion.surveyQuestionID);
	}
	
	/**
	 * This binds 23 values from bindIndex on and returns the next free index. For example,
	 * starting at 3 returns 26.
	 */
	@Override
	public int bindColumns(SQLiteStatement stmt, int bindIndex) {
		
		super.bindString(bindIndex++, stmt, surveyQuestion.targetTitle);
		super.bindString(bindIndex++, stmt, surveyQuestion.targetDescription);
		super.bindString(bindIndex++, stmt, surveyQuestion.publicReference);
		super.bindString(bindIndex++, stmt, surveyQuestion.exportPublicReference);
		super.bindInt(bindIndex++, stmt, surveyQuestion.type);
		
		super.bindString(bindIndex++, stmt, surveyQuestion.subType);
		super.bindString(bindIndex++, stmt, surveyQuestion.formatStyle);
		super.bindInt(bindIndex++, stmt, surveyQuestion.maxAnswer);
		super.bindString(bindIndex++, stmt, surveyQuestion.maxAnswerLabel);
		super.bindInt(bindIndex++, stmt, surveyQuestion.minAnswer);

		super.bindString(bindIndex++, stmt, surveyQuestion.minAnswerLabel);
		super.bindString(bindIndex++, stmt, surveyQuestion.enumeratedAnswers);
		super.bindString(bindIndex++, stmt, surveyQuestion.skipButtonLabel);
		super.bindInt(bindIndex++, stmt, surveyQuestion.questionSequence);
		// Both effective dates are bound as the strings held on the object.
		super.bindString(bindIndex++, stmt, surveyQuestion.effectiveFromDate);
		
		super.bindString(bindIndex++, stmt, surveyQuestion.effectiveToDate);
		super.bindString(bindIndex++, stmt, surveyQuestion.jumpOnAnswers);
		// The page, guide and jump or skip targets are IDs and go through bindID rather than
		// bindInt.
		super.bindID(bindIndex++, stmt, surveyQuestion.surveyPageID);
		super.bindID(bindIndex++, stmt, surveyQuestion.guideID);
		super.bindID(bindIndex++, stmt, surveyQuestion.jumpToSurveyQuestionID);
		
		super.bindID(bindIndex++, stmt, surveyQuestion.jumpToSurveyPageID);
		super.bindID(bindIndex++, stmt, surveyQuestion.skipToSurveyQuestionID);
		super.bindID(bindIndex++, stmt, surveyQuestion.skipToSurveyPageID);

		return bindIndex;
	}
}
