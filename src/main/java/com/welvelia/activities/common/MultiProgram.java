/*
 * Activity that lists every program in CApplicationData's program vector as a tappable row and
 * launches the first intro page of the program the user picks. When the vector is null, onCreate
 * constructs a ProgramDatabaseParser over all CM_PROGRAM rows before the loop reads it. Touching a
 * row stores its programID as activeProgramID and calls AfterParsing. AfterParsing resets
 * IntroPageNavigationManager, gets the next page type, finishes this screen and starts the
 * matching intro activity. The back key finishes the activity and ends the process.
 */
package com.welvelia.activities.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.intropages.GetEmailIntroPage;
import com.welvelia.activities.intropages.GetSeatIntroPage;
import com.welvelia.activities.intropages.GuideIntroPage;
import com.welvelia.activities.intropages.InfoIntroPage;
import com.welvelia.activities.intropages.OptInIntroPage;
import com.welvelia.activities.intropages.PromoIntroPage;
import com.welvelia.activities.intropages.VisitLengthIntroPage;
import com.welvelia.activities.intropages.WelcomePage;
import com.welvelia.activities.intropages.map.MapIntroPage;
import com.welvelia.activities.intropages.survey.SurveyIntroPage;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;
import com.welvelia.dataaccess.db.parsers.ProgramDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DictionaryEntry;

public class MultiProgram extends Activity {
	
public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.multiprogram);
	Log.e("Here", "Hereaa");
	initilisecontrols();
}
/**
 * Layout per program: a top cap image before the first row, then the row, then a 1 px black
 * divider, or a bottom cap image after the last row.
 */
private void initilisecontrols()
{
	TextView Title 			=  (TextView)findViewById(R.id.maintitle);
	TextView Subtitle 		=  (TextView)findViewById(R.id.subtitle);
	Title.setText(R.string.txtPrograms);
	Subtitle.setText(R.string.txtChooseAProgram);
	
	LinearLayout llCustomlayout = (LinearLayout)findViewById(R.id.textlayout);
	llCustomlayout.setBackgroundResource(R.drawable.bg);
	
	LinearLayout MultiscreenLayout = (LinearLayout)findViewById(R.id.multiscreen);
	MultiscreenLayout.setVisibility(LinearLayout.VISIBLE);
	MultiscreenLayout.setOrientation(LinearLayout.VERTICAL);
	
	// An empty vector produces no rows, caps or dividers.
	if((CApplicationData.getInstance().mProgramVector)==null)
	{
		DictionaryEntry[][] v = DatabaseHelper.get("SELECT * FROM CM_PROGRAM");
		new ProgramDatabaseParser(v);
	}
	for(int i=0;i<CApplicationData.getInstance().mProgramVector.size();i++)
	{
		final CProgram program = CApplicationData.getInstance().mProgramVector.elementAt(i);
		
		if(i==0)
		{
			ImageView topimage = new ImageView(MultiProgram.this);
			topimage.setBackgroundResource(R.drawable.multiscreentopshape);
			topimage.setPadding(20, 00, 00, 00);
			MultiscreenLayout.addView(topimage);
		}
		
		LinearLayout horizontalview = new LinearLayout(MultiProgram.this);
		horizontalview.setClickable(true);
		horizontalview.setOrientation(LinearLayout.HORIZONTAL);
		horizontalview.setBackgroundColor(Color.WHITE);
		horizontalview.setPadding(10, 10, 00, 10);
		ImageView screenimg = new ImageView(MultiProgram.this);
		// The thumbnail path comes from cm_image through the program's welcomeimageid; with no
		// result rows the 57x57 image stays blank.
		DictionaryEntry[][] v = DatabaseHelper.get("select localimagedata from cm_image where imageid=" +
				"(select welcomeimageid from cm_program where programid = " + program.programID + ")");
		if(v!=null && v.length > 0)
		{
			Drawable backgroundImage = Drawable.createFromPath(v[0][0].value.toString());
			screenimg.setBackgroundDrawable(backgroundImage);
		}
		
		horizontalview.addView(screenimg, new LayoutParams(57,57));
		
		LinearLayout verticaltextview = new LinearLayout(MultiProgram.this);
		verticaltextview.setOrientation(LinearLayout.VERTICAL);
		verticaltextview.setPadding(10, 00, 00, 00);
		TextView programTitle = new TextView(MultiProgram.this);
		programTitle.setText(program.targetProgramTitle);
		programTitle.setTextColor(Color.BLACK);
		programTitle.setTextSize(16);
		verticaltextview.addView(programTitle);
		
		TextView programDescription = new TextView(MultiProgram.this);
		// The literal string "null", in any case, is treated like a missing description.
		if(program.targetProgramDescription!=null && !program.targetProgramDescription.equalsIgnoreCase("null"))
		{
			programDescription.setText(program.targetProgramDescription);
		}
		else
		{
			programDescription.setText("");	
		}
		programDescription.setTextColor(Color.BLACK);
		programDescription.setTextSize(16);
		verticaltextview.addView(programDescription);
		horizontalview.addView(verticaltextview, new LayoutParams(165,LayoutParams.WRAP_CONTENT));
		
		LinearLayout buttonlayout = new LinearLayout(MultiProgram.this);
		buttonlayout.setPadding(20, 10, 0, 0);//(left, top, right, bottom)
		ImageButton orgbutton = new ImageButton(MultiProgram.this);
		orgbutton.setBackgroundResource(R.drawable.round);
		orgbutton.setId((int)program.programID);
		buttonlayout.addView(orgbutton);
		horizontalview.addView(buttonlayout);
		// Selection fires on ACTION_DOWN, not on release, and returning true consumes every event
		// so that ACTION_UP can restore the white background.
		horizontalview.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
			
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					v.setBackgroundColor(Color.LTGRAY);
					CApplicationData.getInstance().activeProgramID = program.programID;
					Log.e("Program", "Program="+program.programID); 
					AfterParsing();

				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundColor(Color.WHITE);
				}
				return true;
			}
		});
		
		MultiscreenLayout.addView(horizontalview, new LayoutParams(300,LayoutParams.WRAP_CONTENT));
		
		if(i!=(CApplicationData.getInstance().mProgramVector.size()-1))
		{
			TextView lineview = new TextView(MultiProgram.this);
			lineview.setBackgroundColor(Color.BLACK);
			lineview.setPadding(0, 10, 0, 10);
			MultiscreenLayout.addView(lineview, new LayoutParams(LayoutParams.FILL_PARENT,1));
		}
		else
		{
			ImageView bottomimage = new ImageView(MultiProgram.this);
			bottomimage.setBackgroundResource(R.drawable.multiscreenbottomshape);
			bottomimage.setPadding(20, 00, 00, 00);
			MultiscreenLayout.addView(bottomimage);
		}
	}
	

	
}
/**
 * activeProgramID must already be set, because the target sequence is rebuilt for it after the
 * page index is reset to -1.
 */
public void AfterParsing()
{

	IntroPageNavigationManager.currentPageIndex = -1;
	IntroPageNavigationManager.initTargetSeq();
	DictionaryEntry deNext = IntroPageNavigationManager.getNextIntroPageDicEntry();
	int nextPageType = IntroPageNavigationManager.pushScreenReturnType(deNext);
	// Finishing before the new page starts removes the picker from the back stack.
	finish();
	System.gc();
	
	// Type codes 0-9 map to the intro pages named in the case comments; any other value starts
	// nothing, but the transition call below still runs.
	switch(nextPageType)
	{		
	case 0: // welcome
		Intent intent = new Intent(MultiProgram.this, WelcomePage.class);
		startActivity(intent);
		break; 
	case 1: // opt-in
		Intent optin = new Intent(MultiProgram.this, OptInIntroPage.class);
		startActivity(optin);
		break; 		
	case 2: // register
		Intent register = new Intent(MultiProgram.this, GetEmailIntroPage.class);
		startActivity(register);
		break; 	
	case 3: // visit length
		Intent visitlength = new Intent(MultiProgram.this, VisitLengthIntroPage.class);
		startActivity(visitlength);
		break; 
	case 4: // seat
		Intent seat = new Intent(MultiProgram.this, GetSeatIntroPage.class);
		startActivity(seat);
		break; 
	case 5: // survey
		Intent survey = new Intent(MultiProgram.this, SurveyIntroPage.class);
		startActivity(survey);
		break; 	
	case 6: // map
		Intent map = new Intent(MultiProgram.this, MapIntroPage.class);
		startActivity(map);
		break; 
	case 7: // information
		Intent information = new Intent(MultiProgram.this, InfoIntroPage.class);
		startActivity(information);
		break; 
	case 8: // promotion
		Intent promotion = new Intent(MultiProgram.this, PromoIntroPage.class);
		startActivity(promotion);
		break; 
	case 9: // guide
		Intent guide = new Intent(MultiProgram.this, GuideIntroPage.class);
		startActivity(guide);
		break;
	}
	overridePendingTransition(R.anim.slide_left,R.anim.slide_right);
	
}
public boolean onTouch(View v, MotionEvent event) {
	return false;
}
/**
 * Back finishes the activity and calls System.exit(0), so the whole process ends instead of
 * returning to a previous screen; other keys get the default handling.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) {
	
	switch (keyCode)
	{
		case KeyEvent.KEYCODE_BACK:
			finish();
			System.exit(0);
			return true;
	}
	return super.onKeyDown(keyCode, event);
}

}
