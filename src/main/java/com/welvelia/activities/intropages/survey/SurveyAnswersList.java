/*
 * Builds a fixed vertical list of five answer rows. Each row is a bold, black, single-line,
 * clickable TextView followed by a one-pixel, full-width divider drawn with the bg drawable. The
 * row texts come from string resources in a fixed order, and the layout holds no other state.
 */
package com.welvelia.activities.intropages.survey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.edgellccres.R;

public class SurveyAnswersList extends LinearLayout
{
	public SurveyAnswersList(Context context)
    {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // The fixed ID 9 lets this list be found by ID; only the first row also gets a fixed ID,
        // 143.
        setId(9);
        
        TextView tv1 = new TextView(context);
        tv1.setText(R.string.txtSkipThis);
        tv1.setTextSize(18);
        // Zero top padding keeps the first row flush with the top of the list; the later rows use
        // 5 on every side.
        tv1.setPadding(5, 0, 5, 5);
        tv1.setMaxLines(1);
        tv1.setId(143);
        tv1.setTypeface(null, Typeface.BOLD);
        tv1.setGravity(Gravity.LEFT);
        tv1.setClickable(true);
        tv1.setTextColor(Color.BLACK);
        addView(tv1);
        
        // A TextView with no text serves as the divider: its layout params give it full width and
        // a height of 1 pixel, and the background drawable draws the line.
        TextView line = new TextView(context);
        line.setBackgroundResource(R.drawable.bg);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        
        // The remaining rows repeat the first row's styling except for padding and ID, and each
        // one, the last included, is followed by the same divider.
        TextView tv2 = new TextView(context);
        tv2.setText(R.string.txtFirstVisit);      
        tv2.setTextSize(18);
        tv2.setTextColor(Color.BLACK);
        tv2.setPadding(5, 5, 5, 5);
        tv2.setMaxLines(1);
        tv2.setTypeface(null, Typeface.BOLD);
        tv2.setClickable(true);
        tv2.setGravity(Gravity.LEFT);    
        addView(tv2);
        
        TextView line2 = new TextView(context);
        line2.setBackgroundResource(R.drawable.bg);
        addView(line2, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        
        TextView tv3 = new TextView(context);
        tv3.setText(R.string.txtAproxOneYear);      
        tv3.setTextSize(18);
        tv3.setTextColor(Color.BLACK);
        tv3.setMaxLines(1);
        tv3.setPadding(5, 5, 5, 5);
        tv3.setTypeface(null, Typeface.BOLD);
        tv3.setClickable(true);
        tv3.setGravity(Gravity.LEFT);    
        addView(tv3);

        TextView line3 = new TextView(context);
        line3.setBackgroundResource(R.drawable.bg);
        addView(line3, new LayoutParams(LayoutParams.MATCH_PARENT, 1));        
        
        TextView tv4 = new TextView(context);
        tv4.setText(R.string.txtTwiceYear);      
        tv4.setTextSize(18);
        tv4.setTextColor(Color.BLACK);
        tv4.setPadding(5, 5, 5, 5);
        tv4.setMaxLines(1);
        tv4.setTypeface(null, Typeface.BOLD);
        tv4.setClickable(true);
        tv4.setGravity(Gravity.LEFT);    
        addView(tv4);
        
        TextView line4 = new TextView(context);
        line4.setBackgroundResource(R.drawable.bg);
        addView(line4, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        
        TextView tv5 = new TextView(context);
        tv5.setText(R.string.txtAproxThreeMonths);      
        tv5.setTextSize(18);
        tv5.setTextColor(Color.BLACK);
        tv5.setPadding(5, 5, 5, 5);
        tv5.setMaxLines(1);
        tv5.setTypeface(null, Typeface.BOLD);
        tv5.setClickable(true);
        tv5.setGravity(Gravity.LEFT);    
        addView(tv5);
        
        TextView line5 = new TextView(context);
        line5.setBackgroundResource(R.drawable.bg);
        addView(line5, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }
}
