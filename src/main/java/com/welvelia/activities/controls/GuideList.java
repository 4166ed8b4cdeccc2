/*
 * Shows a list of guides whose IDs, title and subtitle arrive as intent extras, and opens the
 * chosen guide in ShowGuide. onCreate builds one horizontal row per ID, adds a divider image after
 * each row, and ends with a bottom spacer. Each row view gets its list index as its id, and each
 * name label gets the index plus NAME_ID_OFFSET. This lets the shared touch handler find both
 * views by id and read the guide ID back from guideIDArray. On release it shows a progress dialog
 * and starts a worker thread that builds the ShowGuide intent, dismisses the dialog and starts the
 * activity.
 */
package com.welvelia.activities.controls;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.common.MiscFormatter;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.CGuide;
import com.welvelia.dataaccess.db.row.GuideRow;
import com.welvelia.edgellccres.R;

public class GuideList extends TabBar
{
	private LinearLayout llMiddle;
	private LinearLayout llSubtitle;
	private LinearLayout llMain;
	private TextView tvTitle;
	private TextView tvName;
	private TextView tvDesc;
	private TextView tvSubtitle;
	private Typeface tf = null;
	private ImageView ivGt;
	private ImageView imgLine;
	private ProgressDialog pDialog;
	/**
	 * Guide IDs from the intent, indexed by row view id in the touch handler.
	 */
	private long[] guideIDArray = null;
	
	private final static String TAG = GuideList.class.getSimpleName();
	/**
	 * Added to a row's index to give its name label a separate view id; the label in row 3 gets
	 * 10003.
	 */
	private static final int NAME_ID_OFFSET = 10000;

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		
		super.showHighlightedTab(tabIndex);	
		
		// The launching intent must carry extras, because getExtras() is dereferenced directly. A
		// missing GuideIDArray only logs an error.
		String guideTitle = this.getIntent().getExtras().getString("GuideTitle");
		String guideSubtitle = this.getIntent().getExtras().getString("GuideSubtitle");
		guideIDArray = this.getIntent().getExtras().getLongArray("GuideIDArray");
		
		// Initialize the subtitle
		if ((guideSubtitle == null) || (guideSubtitle.length() == 0))
		{
			// An empty or missing subtitle falls back to the strSelectGuide string.
			guideSubtitle = this.getResources().getString(R.string.strSelectGuide);
		}
		
    	/* Set the Intropage which is set all black from xml */
		llMain=(LinearLayout)findViewById(R.id.IntropageLayout);
    	llMain.setBackgroundColor(Color.WHITE);
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
		// Backbutton, Title and Subtitle
    	MiscFormatter formatter = new MiscFormatter();
		Button btnBack=(Button)findViewById(R.id.backbtn);
		formatter.formatBackButton(btnBack, null, true);

		tvTitle=(TextView)findViewById(R.id.maintitle);
		formatter.formatTitle(tvTitle, guideTitle, false,0);

		tvSubtitle=(TextView)findViewById(R.id.subtitle);
		formatter.formatSubtitle(tvSubtitle, guideSubtitle, false);
				
    	llMiddle=(LinearLayout)findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.WHITE);
   	
		if (guideIDArray != null)
		{
			for (int i = 0; i < guideIDArray.length; i++)
			{
				long guideID = guideIDArray[i];
				
				// Looked up once per ID to get the title shown in the row; the touch handler looks
				// the guide up again on release.
				CGuide guide = GuideRow.getGuide(guideID);
				
				// llInner layout will have the name of the guide and the arrow
		    	LinearLayout llInner = new LinearLayout(this);
		    	llInner.setOrientation(LinearLayout.HORIZONTAL);
		    	llInner.setGravity(Gravity.CENTER_VERTICAL);
		    	llInner.setBackgroundColor(Color.WHITE);
				// The row's id is its array index, which the touch handler uses both to find this
				// view and to index guideIDArray.
				llInner.setId(i);

				// Add the guide name
		    	tvName = new TextView(this);
				tvName.setEllipsize(TextUtils.TruncateAt.END);
				tvName.setSingleLine();
				tvName.setText(guide.targetTitle);
				tvName.setTextSize((float)20);
				tvName.setTypeface(null,Typeface.BOLD);
				tvName.setTextColor(Color.BLACK);
				tvName.setId(i + NAME_ID_OFFSET);
				tvName.setPadding(10,5,0,0);
				// The label is the display width minus 40 px, which leaves room for the arrow; on
				// a 480 px display it is 440 px wide. This needs ScreenDims.init to have run so
				// that the width is set.
				llInner.addView(tvName,new LinearLayout.LayoutParams((ScreenDims.DEVICE_DISPLAY_WIDTH - 40), 40));
				
				ivGt = new ImageView(this);
				ivGt.setBackgroundResource(R.drawable.gt);
				ivGt.setPadding(0,50,0,0);
				llInner.addView(ivGt,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			
				llMiddle.addView(llInner,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				
				llInner.setOnTouchListener(new View.OnTouchListener() 
				{
					public boolean onTouch(View v, MotionEvent event) 
					{
						int id = v.getId();
						// Pressing turns the row gray with a white label; release or cancel
						// restores the transparent background and black label.
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							LinearLayout ll = (LinearLayout) findViewById(id);
							ll.setBackgroundColor(Color.GRAY);
							TextView tv = (TextView) findViewById(id + NAME_ID_OFFSET);
							tv.setTextColor(Color.WHITE);
						}
						else if(event.getAction() == MotionEvent.ACTION_UP)
						{
									// v.getId() is the row index set above, so it maps straight
									// back to the guide ID.
									long guideID = guideIDArray[id];

									final CGuide guide = GuideRow.getGuide(guideID);
									
									Runnable progthread = new Runnable() 
									{
										public void run() 
										{
											// Runs on the worker thread started below. It
											// dismisses the dialog just before starting ShowGuide
											// with the guide's title, description and ID.
											Intent nextScreen = new Intent(getApplicationContext(), ShowGuide.class);
											nextScreen.putExtra("GuideTitle",guide.targetTitle);
											nextScreen.putExtra("GuideSubtitle",guide.targetDescription);
											nextScreen.putExtra("GuideID",guide.guideID);
											pDialog.dismiss();
											startActivity(nextScreen);
											overridePendingTransition(R.anim.slide_left,
												    R.anim.slide_right);
										}
									};

									// The dialog must exist before the worker thread dismisses it
									pDialog = new ProgressDialog(GuideList.this); 
									
									pDialog.show();
									Thread thread = new Thread(progthread);
									thread.start();
									// The highlight is cleared on the UI thread right after the
									// worker starts, not after the new screen opens.
									LinearLayout llInner = (LinearLayout)findViewById(v.getId());
									llInner.setBackgroundColor(Color.TRANSPARENT);
									TextView tv = (TextView) findViewById(v.getId() + NAME_ID_OFFSET);
									tv.setTextColor(Color.BLACK);

						}
						else if(event.getAction() == MotionEvent.ACTION_CANCEL)
						{
							LinearLayout ll = (LinearLayout) findViewById(id);
							ll.setBackgroundColor(Color.TRANSPARENT);
							TextView tv = (TextView) findViewById(id + NAME_ID_OFFSET);
							tv.setTextColor(Color.BLACK);
						}
						// Returning true for every action consumes the gesture, which keeps
						// ACTION_UP and ACTION_CANCEL arriving after ACTION_DOWN.
						return true;
					}
				});
				
				// Put in the line
				imgLine = new ImageView(this);
				imgLine.setBackgroundResource(R.drawable.line);
				llMiddle.addView(imgLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			
			// Spacer at the bottom of the list
			TextView tv=new TextView(this);
			// A 100 px empty view after the last divider adds space below the final row.
			tv.setHeight(100);
			
			llMiddle.addView(tv);
		}
		else
		{
			Log.e(TAG,"GuideIDArray is null");
		}
	}
	
	
}
