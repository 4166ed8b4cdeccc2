/*
 * Builds one survey row for a yes/no question: a heading, a description, a result label and yes/no
 * image buttons, with a divider under every question but the last. On the first survey visit the
 * constructor starts a background thread that inserts a "not answered" response row for this
 * question. A button tap stores the choice in the shared lastYesNoAnswer and calls saveResponse,
 * which waits for that thread before updating the row, so the update cannot run ahead of the
 * insert. saveResponse also marks the whole survey response completed, guarded by the shared
 * isSurveyCompleted flag.
 */
package com.welvelia.activities.intropages.survey;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CSurveyQuestion;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.GenerateNextId;

public class SurveyYesNoQuestion extends SurveyAnswerViews {

	private CApplicationData appData;
	/**
	 * Passed straight to the layout params as the row height, so it is in pixels, not dp.
	 */
	public static final int HEIGHT = 120;
	private TextView tvResult; 
	/**
	 * Starting answer for the highlight; empty means nothing is chosen yet.
	 */
	private String YesNoOpt = "";
	private ImageButton yesbtn, nobtn;
	private String publicRef;
	private String sqrid;
	/**
	 * surveyQuestionId is the key shared by the insert in saveAnswers and the update in
	 * saveResponse.
	 */
	private long surveyQuestionId,isInserted;
	/**
	 * Stays null when the survey was already visited, and saveResponse then skips the join.
	 */
	private SaveDataInSYN saveThread;
	
	public SurveyYesNoQuestion(Context context, int intQuestionId, String publicReference, long intSurveyQuestionId) {

		super(context);
		
		// The starting highlight comes from the shared lastYesNoAnswer value, which SurveyIntroPage
		// sets to this question's own answer before building it.
		YesNoOpt = CApplicationData.getInstance().lastYesNoAnswer;
		setOrientation(LinearLayout.VERTICAL);
		
		if(publicReference == null)
			publicRef = "";
		else
			publicRef = publicReference;

		surveyQuestionId = intSurveyQuestionId; //for saving the custom answer type with each question id.
		
		appData = CApplicationData.getInstance();
		// intQuestionId is a position in the shared question list, and the same position later
		// decides whether a divider is drawn.
		CSurveyQuestion question = appData.m_SurveyQuestion.elementAt(intQuestionId);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, HEIGHT));

		TextView tvHeading = new TextView(context); 
		tvHeading.setId(111);
		tvHeading.setTextSize(18);
		tvHeading.setText(question.targetTitle);
		tvHeading.setTypeface(null, Typeface.BOLD);
		tvHeading.setTextColor(Color.BLACK);
		tvHeading.setPadding(0, 10, 0, 0); 
		tvHeading.setGravity(Gravity.CENTER_HORIZONTAL);	
		addView(tvHeading);
		
		TextView tvDesc = new TextView(context);
		tvDesc.setId(555);
		tvDesc.setTextSize(16);
		tvDesc.setText( question.targetDescription);
		tvDesc.setGravity(Gravity.CENTER_VERTICAL);
		tvDesc.setPadding(5, 5, 0, 10);
		tvDesc.setTextColor(Color.BLACK);
		addView(tvDesc);
		
		LinearLayout	lay2 = new LinearLayout(context);
  		lay2.setOrientation(LinearLayout.HORIZONTAL);
  		lay2.setPadding(30, 0, 0, 10);
  		lay2.setGravity(Gravity.RIGHT);
  		addView(lay2);
  		
  		tvResult = new TextView(context); 
  		tvResult.setText("");
		tvResult.setTextSize(24);
		tvResult.setTypeface(null, Typeface.BOLD);
		tvResult.setPadding(10, 0, 0, 0);
		tvResult.setTextColor(Color.RED);
		
		TextView tvnill = new TextView(context);
		tvnill.setTextSize(18);
		// Blank text that acts as a spacer between the result label and the buttons.
		tvnill.setText("             ");
		
		yesbtn = new ImageButton(context);
		yesbtn.setImageResource(R.drawable.yesbtn); 
		yesbtn.setBackgroundResource(0);
		yesbtn.setId(33);
		yesbtn.setPadding(0, 0, 0, 0);
		
		nobtn = new ImageButton(context);
		nobtn.setImageResource(R.drawable.nobtn1);
		nobtn.setId(34);
		nobtn.setBackgroundResource(0);
		nobtn.setPadding(0, 0, 0, 0);
		
		// A value matching "yes" in any case highlights the yes button; any other non-empty value,
		// such as "NO", highlights the no button.
		if(YesNoOpt == "")
		{
			tvResult.setText("");
		}	
		else 
		{
			if(YesNoOpt.equalsIgnoreCase("yes"))
			{
				yesbtn.setImageResource(R.drawable.yesbtnhover);
				nobtn.setImageResource(R.drawable.nobtn1);
				tvResult.setText(YesNoOpt);
			}
			else
			{
				nobtn.setImageResource(R.drawable.nobtnhover);
				yesbtn.setImageResource(R.drawable.yesbtn);
				tvResult.setText( YesNoOpt);
			}
		}
		lay2.addView(tvResult,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		lay2.addView(tvnill,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		lay2.addView(yesbtn,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		lay2.addView(nobtn,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		// The divider is skipped only for the last position: with 5 questions, index 4 gets none.
		if(intQuestionId != (CApplicationData.getInstance().m_SurveyQuestion.size()-1))
		{
			TextView line = new TextView(context);
			line.setBackgroundResource(R.drawable.bg);
			addView(line, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
		}
		
		yesbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number saved later comes from comparing this label with "YES", so it depends
				// on the text of strYes.
				tvResult.setText(R.string.strYes);
				CApplicationData.getInstance().lastYesNoAnswer = "YES";
				saveResponse();
			
			}
		});
		nobtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvResult.setText(R.string.strNo);
				CApplicationData.getInstance().lastYesNoAnswer = "NO";
				saveResponse();
				
			}
		});
		
		// With no description, every view built above is replaced by one empty 100-pixel view, so
		// the question shows nothing.
		if(question.targetDescription==null)
		{
			this.removeAllViews();
			TextView tvhide = new TextView(context);		
			addView(tvhide, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 100));
			
		}
		
		/**
		 * Inserting the unanswered response row in the background on the first visit.
		 */
		if(!CApplicationData.getInstance().isSurveyVisited)
		{
			// The reference is kept so that saveResponse can join this thread.
			saveThread = new SaveDataInSYN();
			saveThread.start();
		}
		
	}
	 
	/**
	 * Saving in answers and completing current response.
	 * */
	public void saveResponse() 
	{
		CApplicationData appData = CApplicationData.getInstance();
		
		// Joining first makes sure the inserted row exists before the UPDATE; otherwise the update
		// could match no row. If interrupted, the flag is restored and the update still runs.
		if (saveThread != null) {
			try {
				saveThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		
		long intAnswerYESNO = -1;
	
		// A label of "YES" or "Yes" gives 1; "No" or an empty label gives 0.
		if(tvResult.getText().toString().equalsIgnoreCase("YES"))
			intAnswerYESNO=1;
		else
			intAnswerYESNO=0;
				
		// The row is found by the same question id and survey response id pair that saveAnswers
		// wrote; status moves from 0 to 2.
		String strUpdateOA_SURVEYQUESTIONRESPONSE = 
			"UPDATE OA_SURVEYQUESTIONRESPONSE SET " +
			"ResponseStatus = 2, " +
			"ResponseNumber = " + intAnswerYESNO + ", " +
			"ResponseText = '" + tvResult.getText().toString() + "' " +
			"WHERE " +
			"SurveyQuestionID = " + surveyQuestionId + " AND " +
			
			"SurveyResponseID = " + appData.getSurveyresponseId();	
		
		DatabaseHelper.executeSQLQuery(strUpdateOA_SURVEYQUESTIONRESPONSE);
		// The survey response is stamped completed only while the shared flag is false, and the
		// flag is set only when the update reports success, so a failed update is retried on the
		// next tap.
		if (!appData.isSurveyCompleted){
		// Update OA_SURVEYRESPONSE
		String strUpdateOA_SURVEYRESPONSE =
			"UPDATE OA_SURVEYRESPONSE SET " +
			"ResponseStatus = 2 ," +
			"CompletedDateTime = '" + AppConstants.getTimeStamp() + "' " +
			"WHERE " +
			
			"SurveyResponseID = " + appData.getSurveyresponseId();	
		
		boolean blnResult = DatabaseHelper.executeSQLQuery(strUpdateOA_SURVEYRESPONSE);
			if(blnResult){
				boolean isSurveyCompleted = true;
				CApplicationData.getInstance().isSurveyCompleted = isSurveyCompleted;
			}
		}
}
	
	public void saveAnswers()
	{
		/**
		 * Storing answers in table for each question asked.
		 */
		CApplicationData appData = CApplicationData.getInstance();
		long intsurveyresponseid = appData.getSurveyresponseId();
		int intSurveyId = GenerateNextId.getSurveyId();
		GenerateNextId.getSurveyPublicReference();
		sqrid = null;
		// Each inserted row gets a fresh id from the generator.
		sqrid = GenerateNextId.getNextSurveyQuestionResponseId();
		ContentValues values = new ContentValues();		
		values.put("SurveyQuestionResponseID", sqrid);
		values.put("OrganizationID", appData.appSettings.getOrganizationID());
		values.put("SurveyResponseID", intsurveyresponseid);
		values.put("SurveyID", intSurveyId);
		values.put("SurveyQuestionID", surveyQuestionId); 
		values.put("QuestionType", 1); //yes/no custom answer type.
		values.put("QuestionPublicRef", publicRef);
		// Placeholder values that saveResponse overwrites when the question is answered.
		values.put("ResponseStatus", 0);
		values.put("ResponseNumber", 0);
		values.put("ResponseText", "not answered");
		
		
		try {

			// Insert errors are logged and not rethrown, so the later update may then find no row.
			isInserted = DatabaseHelper._database.insert("OA_SURVEYQUESTIONRESPONSE", null, values);
		} catch (Exception e) {
			Log.e("Database Error","CustomView3,saveAnswers,line:186 - "	+ e.getMessage());
		}
	}
	
	/**
	 * Storing each entry for questions in database.
	 *
	 */
	final class SaveDataInSYN extends Thread {
    	/**
    	 * Runs the insert off the thread that built the view.
    	 */
    	@Override
		public void run() {
    		saveAnswers();
    	}
	}
}
