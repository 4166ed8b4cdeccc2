package com.welvelia.dataaccess.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CSurveyPage;

/**
 * Maps CSurveyPage objects onto CM_SURVEYPAGE. The column lists and bindColumns must stay in the
 * same order, since values are bound by position.
 */
public class SurveyPageTable extends DatabaseHelper implements PrepStmtSupport {
	
	private static final String   tableName           = "CM_SURVEYPAGE";
	private static final String   primaryKeyColumnName= "SurveyPageID";
	private static final String   selectSQLSnippet    = "TargetTitle, TargetDescription, PageSequence, SurveyID";
	/**
	 * There are six placeholders: SurveyPageID and organizationID, then the four columns bound by
	 * bindColumns.
	 */
	static final String   insertSQLSnippet    = "(SurveyPageID, organizationID, TargetTitle, TargetDescription, PageSequence, SurveyID) " +
	                                                             "values(?,?,?,?,?,?)";
	static final String   updateSQLSnippet    = "TargetTitle=?, TargetDescription=?, PageSequence=?, SurveyID=?";
	
	/**
	 * bindColumns reads this field, so insertRow and updateRow set it before calling the base
	 * class.
	 */
	CSurveyPage surveyPage;
	
	public SurveyPageTable(Context context) {
		super(context);
		super.initPreparedStatementInfo(CApplicationData.getInstance().appSettings.getOrganizationIDAsLong(), tableName, primaryKeyColumnName, selectSQLSnippet, insertSQLSnippet, updateSQLSnippet);
	}

	/**
	 * Merge a row into the database table
	 * 
	 * @param surveyPage Object whose data is written to the table.
	 */
	public boolean mergeRow(CSurveyPage surveyPage) {

		long rowID = insertRow(surveyPage);
			
		// Any negative result leads to an update by the same SurveyPageID. The merge fails only if
		// that update changes no row.
		if(rowID < 0) {
			// The row already exists in the database, and must need to be updated
			int cnt = updateRow(surveyPage);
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
   * @param surveyPage Object whose data is written to the table.
   */
	public long insertRow(CSurveyPage surveyPage) {
		  
		// Save reference to the surveyPage for binding purposes
		this.surveyPage = surveyPage;

		super.primaryKeyID = this.surveyPage.surveyPageID;
		return super.insertRow(this);
	}
	
  /**
   * Update a row in the database table
   * 
   * @param surveyPage Object whose data is written to the table.
   */
	public int updateRow(CSurveyPage surveyPage) {

		// Save reference to the surveyPage for binding purposes
		this.surveyPage = surveyPage;

		return super.updateRowByPKID(this, this.surveyPage.surveyPageID);
	}
	
	/**
	 * This binds four values and returns bindIndex + 4, for example 3 in gives 7 out.
	 */
	@Override
	public int bindColumns(SQLiteStatement stmt, int bindIndex) {

		super.bindString(bindIndex++, stmt, surveyPage.targetTitle);
		super.bindString(bindIndex++, stmt, surveyPage.targetDescription);
		super.bindInt(bindIndex++, stmt, surveyPage.pageSequence);
		super.bindID(bindIndex++, stmt, surveyPage.surveyID);
		
		return bindIndex;
	}
}
