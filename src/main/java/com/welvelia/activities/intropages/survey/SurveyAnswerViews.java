package com.welvelia.activities.intropages.survey;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

/**
 * Base of the survey's question views. A question view that opens a picker through
 * SurveyIntroPage.showTempActivity gets the picker's result back through onActivityResult.
 */
public class SurveyAnswerViews extends LinearLayout
{
	public SurveyAnswerViews(Context context)
	{
		super(context);
	}

	/**
	 * Called by SurveyIntroPage with the result of the activity this view opened.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
}
