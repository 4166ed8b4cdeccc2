package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CSurvey;

/**
 * Maps CSurvey objects onto CM_SURVEY. The column lists and bindColumns must stay in the same
 * order, since values are bound by position.
 */
public class SurveyTable extends DatabaseHelper implements PrepStmtSupport {
	
	private static final String   tableName           = "CM_SURVEY";
	private static final String   primaryKeyColumnName= "SurveyID";
	private static final String   selectSQLSnippet    = "TargetTitle, TargetDescription, PublicReference, ExcludeFromList, " +
														"EffectiveFromDate, EffectiveToDate, GuideID";
	/**
	 * There are nine placeholders: SurveyID and organizationID, then the seven columns bound by
	 * bindColumns.
	 */
	private static final String   insertSQLSnippet    = "(SurveyID, organizationID, TargetTitle, TargetDescription, PublicReference, " +
														"ExcludeFromList, EffectiveFromDate, EffectiveToDate, GuideID) " +
														"values(?,?,?,?,?,?,?,?,?)";
	private static final String   updateSQLSnippet    = "TargetTitle=?, TargetDescription=?, PublicReference=?, ExcludeFromList=?, " +
														"EffectiveFromDate=?, EffectiveToDate=?, GuideID=?";

	/**
	 * bindColumns reads this field, so insertRow and updateRow set it before calling the base
	 * class.
	 */
	private CSurvey survey;
	
	public SurveyTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	/**
	 * Merge a row into the database table
	 * 
	 * @param survey Object whose data is written to the table.
	 */
	public boolean mergeRow(CSurvey survey) {

		long rowID = insertRow(survey);
			
		// Any negative result leads to an update by the same SurveyID. The merge fails only if
		// that update changes no row.
		if(rowID < 0) {
				
			// The row already exists in the database, and must need to be updated
			int cnt = updateRow(survey);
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
   * @param survey Object whose data is written to the table.
   */
	public long insertRow(CSurvey survey) {
		  
		// Save reference to the survey for binding purposes
		this.survey = survey;

		super.primaryKeyID = this.survey.surveyID;
		return super.insertRow(this);
	}
	
  /**
   * Update a row in the database table
   * 
   * @param survey Object whose data is written to the table.
   */
	public int updateRow(CSurvey survey) {

		// Save reference to the survey for binding purposes
		this.survey = survey;

		return super.updateRowByPKID(this, this.survey.surveyID);
	}

	/**
	 * This binds seven values and returns bindIndex + 7, for example 3 in gives 10 out.
	 */
	@Override
	public int bindColumns(SQLiteStatement stmt, int bindIndex) {
		
		super.bindString(bindIndex++, stmt, survey.targetTitle);
		super.bindString(bindIndex++, stmt, survey.targetDescription);
		super.bindString(bindIndex++, stmt, survey.publicReference);
		super.bindBoolean(bindIndex++, stmt, survey.excludeFromList);
		// Both effective dates are bound as strings, and GuideID goes through bindID.
		super.bindString(bindIndex++, stmt, survey.effectiveFromDate);
		super.bindString(bindIndex++, stmt, survey.effectiveToDate);
		super.bindID(bindIndex++, stmt, survey.guideID);
		
		return bindIndex;
	}
}
