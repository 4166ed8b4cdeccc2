package com.welvelia.activities.intropages.survey;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.intropages.BaseIntroPageActivity;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CSurveyEnumAnswer;
import com.welvelia.business.objects.CSurveyPage;
import com.welvelia.business.objects.CSurveyQuestion;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.messaging.MessageSupport;
import com.welvelia.net.PostResponsesThread;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.URL;

import java.util.Vector;

/**
 * The survey intro page (type 5), also shown from the menu by SurveyMenuItem. It lists the
 * questions of the page's survey, page by page, as yes/no questions (type 1, SurveyYesNoQuestion)
 * and multiple-choice questions (type 3, SurveyEnumQuestion). Each visit starts a survey response
 * (OA_SURVEYRESPONSE); the question views store the answers (OA_SURVEYQUESTIONRESPONSE) as they
 * are given. When the page is left, the completed responses not yet sent are posted to
 * SurveyResponses, and ParseResponse marks the ones in postedSurveyResponseIds as sent.
 */
public class SurveyIntroPage extends BaseIntroPageActivity
{
	private static final String TAG = SurveyIntroPage.class.getSimpleName();
	private static final int TYPE_YESNO = 1;
	private static final int TYPE_ENUM = 3;

	/** Comma separated ids of the survey responses in the last post, e.g. "10001,10002" */
	public static String postedSurveyResponseIds = "";

	/** Survey whose questions m_SurveyQuestion holds */
	private static long loadedSurveyID = 0;

	private boolean isTransmitted = false;

	/** The question view waiting for the result of the activity it opened */
	private SurveyAnswerViews tempView = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initcontrols();
	}

	@Override
	public void initcontrols()
	{
		super.initcontrols();
		CApplicationData appData = CApplicationData.getInstance();
		DatabaseHelper.openDatabase();
		long surveyID = (introPage.surveyID != 0) ? introPage.surveyID : GenerateNextId.getSurveyId();

		// The questions are cleared on the way into the page, so a new visit starts a new
		// response; a page rebuilt during the visit carries on with the same one.
		Vector<CSurveyPage> pages = loadPages(surveyID);
		if (appData.m_SurveyQuestion == null || loadedSurveyID != surveyID)
		{
			loadQuestions(pages);
			loadedSurveyID = surveyID;
			startSurveyResponse(surveyID);
		}
		else
		{
			appData.isSurveyVisited = true;
		}

		RelativeLayout rlNewTextLayout = (RelativeLayout) findViewById(R.id.newtextlayout);
		rlNewTextLayout.setVisibility(View.GONE);
		LinearLayout llMain = (LinearLayout) findViewById(introPage.showBanner ? R.id.surveyansfull : R.id.surveyans);
		llMain.setVisibility(View.VISIBLE);
		LinearLayout llAnswer = (LinearLayout) findViewById(R.id.surveyanswers);
		llAnswer.setBackgroundColor(Color.WHITE);

		int index = 0;
		for (int p = 0; p < pages.size(); p++)
		{
			CSurveyPage page = pages.elementAt(p);
			if (page.targetTitle != null && index < appData.m_SurveyQuestion.size()
					&& appData.m_SurveyQuestion.elementAt(index).surveyPageID == page.surveyPageID)
				llAnswer.addView(pageHeading(page.targetTitle));
			while (index < appData.m_SurveyQuestion.size() && appData.m_SurveyQuestion.elementAt(index).surveyPageID == page.surveyPageID)
			{
				CSurveyQuestion question = appData.m_SurveyQuestion.elementAt(index);
				if (question.type == TYPE_YESNO)
				{
					// The view starts from lastYesNoAnswer, so that is this question's own answer.
					String answerGiven = loadAnswerGiven(appData.getSurveyresponseId(), question.surveyQuestionID);
					appData.lastYesNoAnswer = (answerGiven != null) ? answerGiven : "";
					llAnswer.addView(new SurveyYesNoQuestion(this, index, question.publicReference, question.surveyQuestionID));
				}
				else
				{
					CSurveyEnumAnswer answerSoFar = appData.m_SurveyEnumAnswer.elementAt(index);
					answerSoFar.enumAnswer = loadAnswerGiven(appData.getSurveyresponseId(), question.surveyQuestionID);
					llAnswer.addView(new SurveyEnumQuestion(this, index, question.publicReference, question.surveyQuestionID,
							answerSoFar.enumAnswer, loadEnumAnswers(question.surveyQuestionID)));
				}
				index++;
			}
		}
		if (appData.m_SurveyQuestion.size() == 0)
			llAnswer.addView(pageHeading(getResources().getString(R.string.strNoContent)));
		appData.isSurveyVisited = true;

		displayBanner = super.isShowBannerForThisScreen(introPage.showBanner, 0L);
	}

	private TextView pageHeading(String text)
	{
		TextView tvHeading = new TextView(this);
		tvHeading.setText(text);
		tvHeading.setTextSize(20);
		tvHeading.setTypeface(null, Typeface.BOLD);
		tvHeading.setTextColor(Color.BLACK);
		tvHeading.setPadding(5, 10, 5, 5);
		return tvHeading;
	}

	/**
	 * Opens cls for a result; the result goes back to view.
	 */
	public void showTempActivity(SurveyAnswerViews view, Class<?> cls, int customID)
	{
		tempView = view;
		startActivityForResult(new Intent(this, cls), customID);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the picker returns no result and leaves the answer as it was
		if (resultCode == RESULT_OK && data != null && tempView != null)
			tempView.onActivityResult(requestCode, resultCode, data);
		tempView = null;
	}

	/**
	 * Every way off the page (Next, Back, the menu's buttons, the back key) finishes it; the
	 * responses are posted then, once.
	 */
	@Override
	public void finish()
	{
		if (!isTransmitted)
		{
			isTransmitted = true;
			transmitSurveyResponses();
		}
		super.finish();
	}

	private static Vector<CSurveyPage> loadPages(long surveyID)
	{
		Vector<CSurveyPage> pages = new Vector<CSurveyPage>();
		Cursor cursor = DatabaseHelper._database.rawQuery("SELECT SurveyPageID, TargetTitle FROM CM_SURVEYPAGE WHERE SurveyID = ? ORDER BY PageSequence",
				new String[] { Long.toString(surveyID) });
		while (cursor.moveToNext())
		{
			CSurveyPage page = new CSurveyPage();
			page.surveyPageID = cursor.getLong(0);
			page.targetTitle = cursor.getString(1);
			page.surveyID = surveyID;
			pages.add(page);
		}
		cursor.close();
		return pages;
	}

	/**
	 * Fills m_SurveyQuestion with the shown questions of all pages, in page and question order,
	 * and m_SurveyEnumAnswer, index for index, with each question's answer so far (none yet).
	 */
	private static void loadQuestions(Vector<CSurveyPage> pages)
	{
		CApplicationData appData = CApplicationData.getInstance();
		appData.m_SurveyQuestion = new Vector<CSurveyQuestion>();
		appData.m_SurveyEnumAnswer = new Vector<CSurveyEnumAnswer>();
		for (int p = 0; p < pages.size(); p++)
		{
			Cursor cursor = DatabaseHelper._database.rawQuery("SELECT SurveyQuestionID, TargetTitle, TargetDescription, PublicReference, Type FROM CM_SURVEYQUESTION"
					+ " WHERE SurveyPageID = ? AND Type IN (" + TYPE_YESNO + "," + TYPE_ENUM + ")"
					+ " AND (EffectiveFromDate IS NULL OR date(EffectiveFromDate) <= date('now', 'localtime'))"
					+ " AND (EffectiveToDate IS NULL OR date(EffectiveToDate) >= date('now', 'localtime')) ORDER BY QuestionSequence",
					new String[] { Long.toString(pages.elementAt(p).surveyPageID) });
			while (cursor.moveToNext())
			{
				CSurveyQuestion question = new CSurveyQuestion();
				question.surveyQuestionID = cursor.getLong(0);
				question.targetTitle = cursor.getString(1);
				question.targetDescription = cursor.getString(2);
				question.publicReference = cursor.getString(3);
				question.type = cursor.getInt(4);
				question.surveyPageID = pages.elementAt(p).surveyPageID;
				appData.m_SurveyQuestion.add(question);
				CSurveyEnumAnswer answer = new CSurveyEnumAnswer();
				answer.surveyQuestionID = question.surveyQuestionID;
				appData.m_SurveyEnumAnswer.add(answer);
			}
			cursor.close();
		}
	}

	private static Vector<CSurveyEnumAnswer> loadEnumAnswers(long surveyQuestionID)
	{
		Vector<CSurveyEnumAnswer> answers = new Vector<CSurveyEnumAnswer>();
		Cursor cursor = DatabaseHelper._database.rawQuery("SELECT SurveyEnumAnswerID, EnumAnswer, ResponseNumber FROM CM_SURVEYENUMANSWER WHERE SurveyQuestionID = ? ORDER BY ResponseNumber",
				new String[] { Long.toString(surveyQuestionID) });
		while (cursor.moveToNext())
		{
			CSurveyEnumAnswer answer = new CSurveyEnumAnswer();
			answer.surveyEnumAnswerID = cursor.getLong(0);
			answer.enumAnswer = cursor.getString(1);
			answer.responseNumber = cursor.getInt(2);
			answer.surveyQuestionID = surveyQuestionID;
			answers.add(answer);
		}
		cursor.close();
		return answers;
	}

	/**
	 * The answer text given to a question in this response, or null while it is unanswered.
	 */
	private static String loadAnswerGiven(long surveyResponseID, long surveyQuestionID)
	{
		String answer = null;
		Cursor cursor = DatabaseHelper._database.rawQuery("SELECT ResponseText FROM OA_SURVEYQUESTIONRESPONSE WHERE SurveyResponseID = ? AND SurveyQuestionID = ? AND ResponseStatus = 2",
				new String[] { Long.toString(surveyResponseID), Long.toString(surveyQuestionID) });
		if (cursor.moveToFirst())
			answer = cursor.getString(0);
		cursor.close();
		return answer;
	}

	/**
	 * Inserts the new, not yet completed response; the question views insert their answer rows
	 * under its id, and the first answer given completes it.
	 */
	private void startSurveyResponse(long surveyID)
	{
		CApplicationData appData = CApplicationData.getInstance();
		long surveyResponseID = GenerateNextId.getNextOa_SurveyResponse_SurveyResponseId();
		appData.setSurveyresponseId(surveyResponseID);
		appData.isSurveyVisited = false;
		appData.isSurveyCompleted = false;
		appData.lastYesNoAnswer = "";

		ContentValues values = new ContentValues();
		values.put("SurveyResponseID", surveyResponseID);
		values.put("OrganizationID", appData.appSettings.getOrganizationID());
		values.put("SurveyID", surveyID);
		values.put("ProgramID", appData.getProgramId());
		values.put("SurveyPublicRef", surveyPublicReference(surveyID));
		values.put("EventState", appData.getEventState());
		values.put("StartedDateTime", AppConstants.getTimeStamp());
		values.put("ResponseStatus", 0);
		values.put("NumTimesSent", 0);
		DatabaseHelper._database.insert("OA_SURVEYRESPONSE", null, values);
		Log.i(TAG, "Survey response:" + surveyResponseID + " survey:" + surveyID);
	}

	private static String surveyPublicReference(long surveyID)
	{
		String publicReference = null;
		Cursor cursor = DatabaseHelper._database.rawQuery("SELECT PublicReference FROM CM_SURVEY WHERE SurveyID = ?", new String[] { Long.toString(surveyID) });
		if (cursor.moveToFirst())
			publicReference = cursor.getString(0);
		cursor.close();
		return publicReference;
	}

	/**
	 * Posts every completed response that was never sent, with all its question responses.
	 */
	private static void transmitSurveyResponses()
	{
		if (PostResponsesThread.isPostingInProgress)
			return;
		StringBuffer sbResponses = new StringBuffer();
		StringBuffer sbIds = new StringBuffer();
		try
		{
			DatabaseHelper.openDatabase();
			Cursor responses = DatabaseHelper._database.rawQuery("SELECT SurveyResponseID, SurveyID, ProgramID, CompletedDateTime, SurveyPublicRef, EventState FROM OA_SURVEYRESPONSE"
					+ " WHERE ResponseStatus = 2 AND (NumTimesSent IS NULL OR NumTimesSent = 0) ORDER BY SurveyResponseID", null);
			while (responses.moveToNext())
			{
				String surveyResponseID = responses.getString(0);
				sbIds.append(sbIds.length() > 0 ? "," : "").append(surveyResponseID);
				sbResponses.append("<SR>");
				sbResponses.append("<ID>").append(surveyResponseID).append("</ID>");
				sbResponses.append("<SID>").append(xmlText(responses.getString(1))).append("</SID>");
				sbResponses.append("<PID>").append(xmlText(responses.getString(2))).append("</PID>");
				sbResponses.append("<PR>").append(xmlText(responses.getString(4))).append("</PR>");
				sbResponses.append("<E>").append(xmlText(responses.getString(5))).append("</E>");
				sbResponses.append("<DT>").append(xmlText(responses.getString(3))).append("</DT>");
				Cursor answers = DatabaseHelper._database.rawQuery("SELECT SurveyQuestionID, QuestionPublicRef, QuestionType, ResponseStatus, ResponseNumber, ResponseText"
						+ " FROM OA_SURVEYQUESTIONRESPONSE WHERE SurveyResponseID = ? ORDER BY SurveyQuestionResponseID", new String[] { surveyResponseID });
				while (answers.moveToNext())
				{
					sbResponses.append("<QR>");
					sbResponses.append("<QID>").append(xmlText(answers.getString(0))).append("</QID>");
					sbResponses.append("<PR>").append(xmlText(answers.getString(1))).append("</PR>");
					sbResponses.append("<T>").append(xmlText(answers.getString(2))).append("</T>");
					sbResponses.append("<S>").append(xmlText(answers.getString(3))).append("</S>");
					sbResponses.append("<N>").append(xmlText(answers.getString(4))).append("</N>");
					sbResponses.append("<V>").append(xmlText(answers.getString(5))).append("</V>");
					sbResponses.append("</QR>");
				}
				answers.close();
				sbResponses.append("</SR>");
			}
			responses.close();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Reading survey responses:" + e.getMessage());
			return;
		}
		if (sbIds.length() == 0)
			return;

		postedSurveyResponseIds = sbIds.toString();
		String xml = getPOST_SURVEY_XML(sbResponses.toString());
		Log.i(TAG, xml);
		new PostResponsesThread(URL.getInstance().getPostSurveyResponse(), xml).start();
	}

	private static String xmlText(String value)
	{
		return (value == null) ? "" : MessageSupport.encodeStringForXML(value);
	}

	/**
	 * The request envelope: header, organization id, then the responses.
	 */
	private static String getPOST_SURVEY_XML(String responses)
	{
		CApplicationData appData = CApplicationData.getInstance();
		StringBuffer sbXML = new StringBuffer();
		sbXML.append("<PostSurveyResponses_Request>");
		sbXML.append("<Header>");
		sbXML.append("<AppKey>").append(appData.appSettings.getApplicationKey()).append("</AppKey>");
		sbXML.append("<MessageSetVersion>").append(appData.appSettings.getMessageSetVersion()).append("</MessageSetVersion>");
		sbXML.append("<DeviceIdentifier>").append(AppConstants.DEVICE_ID).append("</DeviceIdentifier>");
		sbXML.append("<MessageRef>").append(AppConstants.getNextMessageRef()).append("</MessageRef>");
		sbXML.append("<SentTimeStamp>").append(AppConstants.getTimeStamp()).append("</SentTimeStamp>");
		if (appData.getEventState() != 0 && appData.getEventState() != -1)
			sbXML.append("<E>").append(appData.getEventState()).append("</E>");
		sbXML.append("</Header>");
		sbXML.append("<OID>").append(appData.appSettings.getOrganizationID()).append("</OID>");
		sbXML.append("<SurveyResponses>").append(responses).append("</SurveyResponses>");
		sbXML.append("</PostSurveyResponses_Request>");
		return sbXML.toString();
	}
}
