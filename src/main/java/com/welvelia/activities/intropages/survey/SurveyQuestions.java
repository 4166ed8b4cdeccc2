/*
 * Builds its whole screen in code, with no layout file: a title line, a prompt line and a list of
 * answer texts. The answers are copied into a local vector once in onCreate, so each list position
 * points at the same answer in that vector. The caller must fill vAnswerResult and
 * SurveyEnumQuestion.TitleText before it starts this screen, because both are read only at
 * creation.
 */
package com.welvelia.activities.intropages.survey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CSurveyEnumAnswer;
import com.welvelia.edgellccres.R;

import java.util.Vector;

/**
 * The answer picker of a multiple-choice survey question, opened by SurveyEnumQuestion. It lists
 * the answers held in CApplicationData.vAnswerResult under the question's title. A pick returns
 * the answer's text as the "result" extra and leaves its response number in SelectedIndex; back
 * returns without a result.
 */
public class SurveyQuestions extends Activity
{
	/** Response number of the answer picked last; SurveyEnumQuestion stores it */
	public static int SelectedIndex = 0;

	/**
	 * Own copy of the answers, so list position i is element i and the click handler can find the
	 * tapped answer by position.
	 */
	private Vector<CSurveyEnumAnswer> answers = new Vector<CSurveyEnumAnswer>();

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, since Android refuses window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The items are copied once, so later changes to vAnswerResult do not reach this list.
		answers.addAll(CApplicationData.getInstance().vAnswerResult);
		String[] answerTexts = new String[answers.size()];
		for (int i = 0; i < answers.size(); i++)
			answerTexts[i] = answers.elementAt(i).enumAnswer;

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		TextView tvTitle = new TextView(this);
		tvTitle.setText(SurveyEnumQuestion.TitleText);
		tvTitle.setTextSize(20);
		tvTitle.setTypeface(null, Typeface.BOLD);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		tvTitle.setPadding(5, 10, 5, 5);
		layout.addView(tvTitle);

		TextView tvPrompt = new TextView(this);
		tvPrompt.setText(R.string.txtChooseResponse);
		tvPrompt.setTextColor(Color.DKGRAY);
		tvPrompt.setPadding(5, 0, 5, 5);
		layout.addView(tvPrompt);

		ListView lvAnswers = new ListView(this);
		lvAnswers.setCacheColorHint(Color.TRANSPARENT);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, answerTexts) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent)
			{
				// simple_list_item_1 is a single TextView, so the cast holds; black text keeps
				// rows readable on the white background.
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setTextColor(Color.BLACK);
				return row;
			}
		};
		lvAnswers.setAdapter(adapter);
		lvAnswers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				CSurveyEnumAnswer answer = answers.elementAt(position);
				// The caller gets the answer's response number, not its list position, so the two
				// may differ.
				SelectedIndex = answer.responseNumber;
				Intent result = new Intent();
				// A null answer text is sent as an empty string, so the "result" extra is never
				// null.
				result.putExtra("result", answer.enumAnswer != null ? answer.enumAnswer : "");
				setResult(RESULT_OK, result);
				finish();
			}
		});
		// The list takes the rest of the screen below the two text lines and scrolls by itself.
		layout.addView(lvAnswers, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		setContentView(layout);
	}
}
