package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CSurveyEnumAnswer;

/**
 * Maps CSurveyEnumAnswer objects onto CM_SURVEYENUMANSWER. The column lists and bindColumns must
 * stay in the same order, since values are bound by position.
 */
public class SurveyEnumAnswerTable extends DatabaseHelper implements PrepStmtSupport {
	
	private static final String   tableName           = "CM_SURVEYENUMANSWER";
	private static final String   primaryKeyColumnName= "SurveyEnumAnswerID";
	private static final String   selectSQLSnippet    = "EnumAnswer, PreviousResponseCondition, ResponseNumber, JumpOnAnswer, surveyQuestionID";
	/**
	 * There are seven placeholders: SurveyEnumAnswerID and organizationID, then the five columns
	 * bindColumns binds.
	 */
	static final String   insertSQLSnippet    = "(SurveyEnumAnswerID, organizationID, EnumAnswer, PreviousResponseCondition, ResponseNumber, JumpOnAnswer, surveyQuestionID) " +
											             "values(?,?,?,?,?,?,?)";
	static final String   updateSQLSnippet    = "EnumAnswer=?, PreviousResponseCondition=?, ResponseNumber=?, JumpOnAnswer=?, surveyQuestionID=?";
	
	/**
	 * bindColumns reads this field, so insertRow and updateRow set it before calling the base
	 * class.
	 */
	CSurveyEnumAnswer surveyEnumAnswer;
	
	public SurveyEnumAnswerTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	/**
	 * Merge a row into the database table
	 * 
	 * @param surveyEnumAnswer Object whose data is written to the table.
	 */
	public boolean mergeRow(CSurveyEnumAnswer surveyEnumAnswer) {

		long rowID = insertRow(surveyEnumAnswer);
			
		// Any negative result leads to an update by the same SurveyEnumAnswerID. The merge fails
		// only if that update changes no row.
		if(rowID < 0) {
				
			// The row already exists in the database, and must need to be updated
			int cnt = updateRow(surveyEnumAnswer);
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
   * @param surveyEnumAnswer Object whose data is written to the table.
   */
	public long insertRow(CSurveyEnumAnswer surveyEnumAnswer) {
		  
		// Save reference to the surveyEnumAnswer for binding purposes
		this.surveyEnumAnswer = surveyEnumAnswer;

		super.primaryKeyID = this.surveyEnumAnswer.surveyEnumAnswerID;
		return super.insertRow(this);
	}
	
  /**
   * Update a row in the database table
   * 
   * @param surveyEnumAnswer Object whose data is written to the table.
   */
	public int updateRow(CSurveyEnumAnswer surveyEnumAnswer) {

		// Save reference to the surveyEnumAnswer for binding purposes
		this.surveyEnumAnswer = surveyEnumAnswer;

		return super.updateRowByPKID(this, this.surveyEnumAnswer.surveyEnumAnswerID);
	}
	
	/**
	 * This binds five values and returns bindIndex + 5, for example 3 in gives 8 out.
	 */
	@Override
	public int bindColumns(SQLiteStatement stmt, int bindIndex) {
		super.bindString(bindIndex++, stmt, surveyEnumAnswer.enumAnswer);
		super.bindString(bindIndex++, stmt, surveyEnumAnswer.previousResponseCondition);
		super.bindInt(bindIndex++, stmt, surveyEnumAnswer.responseNumber);
		super.bindBoolean(bindIndex++, stmt, surveyEnumAnswer.jumpOnAnswer);
		super.bindID(bindIndex++, stmt, surveyEnumAnswer.surveyQuestionID);
		
		return bindIndex;
	}
}
