/*
 * Shows one enumerated survey question: its title, its description, and a row holding the current
 * choice and a round button that opens the SurveyQuestions choice screen through the
 * SurveyIntroPage host. On the first pass through the survey it inserts a placeholder response row
 * on a background thread. When a choice comes back in onActivityResult, it updates that row with
 * the chosen text and index and marks the survey response completed. saveResponse joins the insert
 * thread first, so the update runs after this view's insert.
 */
package com.welvelia.activities.intropages.survey;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import com.welvelia.business.objects.CSurveyEnumAnswer;
import com.welvelia.business.objects.CSurveyQuestion;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.GenerateNextId;

import java.util.Vector;

public class SurveyEnumQuestion extends SurveyAnswerViews
{
	private CSurveyQuestion question = null;
	private Vector<CSurveyEnumAnswer> vAnswer;
	private String publicRef;
	private long surveyQuestionId; 
	private CApplicationData appData;
	/**
	 * Height in pixels given to the whole question view through its layout params.
	 */
	public static final int HEIGHT = 120;
	private TextView tvMakeSelection,tvhide;
	private String sqrid;
	private SaveDataInSLE saveThread;
	/**
	 * Static, so all instances share it; it holds the title of the most recently clicked question
	 * that had a non-null title.
	 */
	public static String TitleText;
	
	public SurveyEnumQuestion(final Context context, final int CustomID, String PublicRef, long Sqid, String Display, final Vector<CSurveyEnumAnswer> enumAns)
	{		
		super(context);
		vAnswer = enumAns;
		setOrientation(LinearLayout.VERTICAL);
		if(PublicRef == null) publicRef = ""; else publicRef = PublicRef;
		surveyQuestionId = Sqid;
		appData = CApplicationData.getInstance();
		// CustomID indexes both the question list and the enum-answer list, so it must be valid
		// for both. It also serves as the button's view ID, and CustomID+5 serves as the selection
		// text's ID.
		question = appData.m_SurveyQuestion.elementAt(CustomID);
		
		appData = CApplicationData.getInstance();
		CSurveyEnumAnswer answer = appData.m_SurveyEnumAnswer.elementAt(CustomID);
		
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, HEIGHT));
		
		TextView tvHeading = new TextView(context);
		tvHeading.setId(333);
		tvHeading.setTextSize(18);
		tvHeading.setText(question.targetTitle);
		tvHeading.setTypeface(null, Typeface.BOLD);
		tvHeading.setTextColor(Color.BLACK);
		tvHeading.setGravity(Gravity.CENTER);
		addView(tvHeading);
					 
		TextView tvDesc = new TextView(context);
		tvDesc.setId(444);
		tvDesc.setTextSize(16);
		tvDesc.setText(question.targetDescription);
		tvDesc.setGravity(Gravity.CENTER_VERTICAL);
		tvDesc.setPadding(5, 5, 0, 0);
		tvDesc.setTextColor(Color.BLACK);
		addView(tvDesc);
						
		LinearLayout lay = new LinearLayout(context);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		lay.setGravity(Gravity.RIGHT);
		
		tvMakeSelection = new TextView(context);
		tvMakeSelection.setTextSize(18);
		tvMakeSelection.setId(CustomID+5);
		if(answer.enumAnswer != null){
			tvMakeSelection.setText(answer.enumAnswer);
		}
		if(Display == null)
		{
			tvMakeSelection.setText(R.string.txtMakeSelection);	
			tvMakeSelection.setTextColor(Color.BLUE);
		}
		else 
		{ 	
			// Long labels are cut to 25 characters plus an ellipsis: a 30-character label shows
			// its first 25 characters followed by "...".
			if(Display.length() > 25 )	
			{
	    		tvMakeSelection.setText(Display.toString().substring(0,25)+"...");  				
			}else tvMakeSelection.setText(Display);
		}
		tvMakeSelection.setTypeface(null,Typeface.BOLD);
		tvMakeSelection.setTextColor(Color.BLUE);
		tvMakeSelection.setPadding(0, 8, 0, 0);
		lay.addView(tvMakeSelection,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	
		// The text stays blue while it equals "Make a Selection", ignoring case, and turns red for
		// any other text.
		if(tvMakeSelection.getText().toString().equalsIgnoreCase("Make a Selection")){
			tvMakeSelection.setTextColor(Color.BLUE);
		}else tvMakeSelection.setTextColor(Color.RED);
	
		ImageButton roundBtn = new ImageButton(context);
		roundBtn.setId(CustomID);
		roundBtn.setImageResource(R.drawable.round);
		roundBtn.setBackgroundResource(0);
		lay.addView(roundBtn,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(lay);
		
		roundBtn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resets the shared selected index before the choice screen opens, so a response saved
			// without a new pick records index 0.
			SurveyQuestions.SelectedIndex = 0;
			if(question.targetTitle != null){
				 TitleText = question.targetTitle;
			}
			final Context context = v.getContext(); 
			if(CApplicationData.getInstance().vAnswerResult != null){
				CApplicationData.getInstance().vAnswerResult = new Vector<CSurveyEnumAnswer>();
			}
			CApplicationData.getInstance().vAnswerResult.addAll(vAnswer);
			
			// The button sits in lay, which sits in this view, so two getParent calls reach the
			// question view that showTempActivity receives together with CustomID.
			SurveyEnumQuestion questionView = (SurveyEnumQuestion) v.getParent().getParent();
			((SurveyIntroPage) context).showTempActivity(questionView,SurveyQuestions.class, CustomID);
			}
		});
							
		// With no description, the heading and choice row are discarded and an empty 100-pixel
		// spacer takes their place; the divider below is still added.
		if(question.targetDescription == null)
		{
			removeAllViews();
			tvhide = new TextView(context);
			addView(tvhide,new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,100));
		}
		//Adding line after each question except last question 
		if(CustomID != CApplicationData.getInstance().m_SurveyQuestion.size()-1){
			TextView line = new TextView(context);
	        line.setBackgroundResource(R.drawable.bg);
	        addView(line,new LayoutParams(LayoutParams.MATCH_PARENT,1));
        }
		// The placeholder row is created only on the first pass through the survey. Afterwards
		// saveThread stays null, and saveResponse skips the join.
		if(!CApplicationData.getInstance().isSurveyVisited)
		{
				saveThread = new SaveDataInSLE();
				saveThread.start();
	    }
	}
	/**
	 * Returns the vector passed to the constructor itself, not a copy.
	 */
	public Vector getEnumAnswers(){
		return vAnswer;
	}
	final class SaveDataInSLE extends Thread  
	{
		@Override
		public void run()
		{	
			saveAnswer();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// data and its result extra must both be non-null. An empty result restores the prompt in
		// blue; any other result is shown, truncated past 25 characters, and then saved.
		String result = data.getStringExtra("result");
		if(!result.equalsIgnoreCase("")){
			if(result.length() > 25 )
			{
				tvMakeSelection.setText(result.toString().substring(0,25)+"...");  
				tvMakeSelection.setTextColor(Color.RED);
			}else { 
				tvMakeSelection.setText(result);
				if(tvMakeSelection.getText().toString().equalsIgnoreCase("Make a Selection")){
					tvMakeSelection.setTextColor(Color.BLUE);
				}else tvMakeSelection.setTextColor(Color.RED);
					}
		}else { 
			tvMakeSelection.setText(R.string.txtMakeSelection);
			tvMakeSelection.setTextColor(Color.BLUE);
			}
		saveResponse();
	}
	
	public void saveResponse(){

		CApplicationData appData = CApplicationData.getInstance();
		// Waits for the placeholder insert to finish so the UPDATE below finds its row. An
		// interrupt ends the wait and restores the thread's interrupt flag.
		if (saveThread != null) {
			try {
				saveThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		int responseNum  = SurveyQuestions.SelectedIndex;
		// quotes in the answer text are doubled so they stay inside the SQL string literal
		String strUpdateOA_SURVEYQUESTIONRESPONSE ="UPDATE OA_SURVEYQUESTIONRESPONSE SET ResponseStatus = 2, ResponseNumber = "+responseNum+", ResponseText = '"+tvMakeSelection.getText().toString().replace("'", "''")+"' WHERE SurveyQuestionID = "+surveyQuestionId+" AND SurveyResponseID = "+appData.getSurveyresponseId();
		DatabaseHelper.executeSQLQuery(strUpdateOA_SURVEYQUESTIONRESPONSE);
		
		// The flag is set only when the update succeeds, so a failed update is tried again on the
		// next save.
		if(!appData.isSurveyCompleted)
		{
			String strUpdateOA_SURVEYRESPONSE = "UPDATE OA_SURVEYRESPONSE SET ResponseStatus = 2 , CompletedDateTime = '"+AppConstants.getTimeStamp()+"' WHERE SurveyResponseID = "+appData.getSurveyresponseId();
			if(DatabaseHelper.executeSQLQuery(strUpdateOA_SURVEYRESPONSE))
			{
				CApplicationData.getInstance().isSurveyCompleted = true;
			}
		}
	}
	public void saveAnswer()
	{
		CApplicationData appData = CApplicationData.getInstance();
		long intsurveyresponseid = appData.getSurveyresponseId();
		int intSurveyId =  GenerateNextId.getSurveyId();
		
		sqrid = null;
		sqrid = GenerateNextId.getNextSurveyQuestionResponseId();
					
		// QuestionType 3, status 0 and the text "not answered" mark an unanswered enum question
		// until saveResponse updates the row.
		ContentValues values = new ContentValues();
		values.put("SurveyQuestionResponseID", sqrid);
		values.put("OrganizationID", appData.appSettings.getOrganizationID());
		values.put("SurveyResponseID", intsurveyresponseid);
		values.put("SurveyID", intSurveyId);
		values.put("SurveyQuestionID", surveyQuestionId);
		values.put("QuestionType", 3);
		values.put("QuestionPublicRef", publicRef);
		values.put("ResponseStatus", 0);
		values.put("ResponseNumber", 0);
		values.put("ResponseText", "not answered");
		// A failed insert is only logged and does not stop the thread with an error.
		try{
			DatabaseHelper._database.insert("OA_SURVEYQUESTIONRESPONSE", null, values);
		}catch(Exception e){
			Log.e("Database Error","CustomView3,saveAnswers,line:186 - "+e.getMessage());
		  }
	}
}
