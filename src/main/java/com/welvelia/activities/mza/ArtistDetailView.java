package com.welvelia.activities.mza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.controls.ShowGuide;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CArtist;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.dataaccess.db.parsers.ArtistDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.URL;

import java.util.ArrayList;

/*
 * The class which lists the details of an artist
 */

public class ArtistDetailView extends TabBar{
	
	//Declaring all layout related attributes
	LinearLayout llMiddle ,llControl,llSubtitle, llImage, llArtistData;
	ImageView ivSearch;
	CArtist cartist;
	private CApplicationData appData;	
	int fp = LinearLayout.LayoutParams.FILL_PARENT;
	int wr = LinearLayout.LayoutParams.WRAP_CONTENT;
	private ArrayList<Integer> selObjectIds;

	ImageButton ibTweet,ibSignal,ibVideo,ibButton_guide;
	
	ImageButton ibBack;
	TextView tvTitle, tvSubtitle;
	Button beginTourBtn;
	//Data description to store the image path
	DictionaryEntry ImageData[][];
		
	public ArtistDetailView() {

		appData = CApplicationData.getInstance();

	}
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.showHighlightedTab(tabIndex); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		ScrollView sv = (ScrollView)this.findViewById(R.id.sv);
		sv.setVerticalScrollBarEnabled(false);
		sv.setHorizontalScrollBarEnabled(false);

		long artistID;
		Bundle stats = getIntent().getExtras();
		artistID = stats.getLong("ArtistID");	
		
		// The artist is looked up by the organization ID and the ArtistID extra. If that extra is
		// missing, getLong returns 0.
		String sqlQuery = "select * from CMMZA_ARTIST where OrganizationID=" + appData.appSettings.getOrganizationID() + " and ArtistID=" + artistID; 
		DictionaryEntry[][] artistData = DatabaseHelper.get(sqlQuery);

        
        // The parser appends into the shared appData.mArtist, so the list is cleared first.
        // Otherwise get(0) below could return an artist loaded by an earlier screen.
        if (appData.mArtist != null) {
        	appData.mArtist.clear();
        }
        // The parser fills appData.mArtist
        new ArtistDatabaseParser(artistData);
        // The query filters on a single ArtistID, so the first parsed entry is the artist for this
        // page.
        cartist = appData.mArtist.get(0);
		
        //To change the text on the back button on the top navigation bar
        Button backBtn = (Button) findViewById(R.id.backbtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.backbtnsmall);
		backBtn.setText(R.string.txtBack);
		        
		//Title Of the Page
		LinearLayout llMain = (LinearLayout)findViewById(R.id.IntropageLayout);
		llMain.setBackgroundColor(Color.WHITE);
		
		tvTitle=(TextView) findViewById(R.id.maintitle);
		tvTitle.setSingleLine(true);
		
		String name=cartist.artistPageCustomTitle;
		if (name == null) {
			name = getResources().getString(R.string.strArtist);
		}
		if (name != null) {
			// The database can hold the literal text "null", which is treated as "no custom title"
			// and replaced with the generic artist label.
			if (name.equalsIgnoreCase( "null")) {
				name = getResources().getString(R.string.strArtist); 
			}			
		}
		
		// Titles longer than 11 characters are cut to 11 and given "..". For example, a
		// 15-character name shows as 11 characters plus "..", 13 in all.
		if(name.length()>11)
		{
	  	  tvTitle.setText(name.substring(0, 11)+".."); 
		}
		else
		{
			tvTitle.setText(name); 
		}
		
		// Begin Tour
		if(CApplicationData.beginTour)	{
			// The flag is consumed here, so only this one screen shows the tour button.
			CApplicationData.beginTour = false;
			
			// The title is narrowed by 125 px to leave room for the tour button, which takes the
			// place of the hidden next button.
			tvTitle.setWidth(ScreenDims.DEVICE_DISPLAY_WIDTH - 125);

			ImageButton next=(ImageButton) findViewById(R.id.nextbtn);
			next.setVisibility(View.GONE);
			
			beginTourBtn = (Button) findViewById(R.id.tourbtn);
			beginTourBtn.setVisibility(View.VISIBLE);
			beginTourBtn.setPadding(0, 0, 5, 0);
			beginTourBtn.setText(R.string.txtTour);
			beginTourBtn.setTextColor(Color.WHITE);
			beginTourBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				
				public void onClick(View v) {
					
					//Get the Object Data
					DictionaryEntry objectData[][] = DatabaseHelper.get("select ObjectId  from CMMZA_OBJECT where OrganizationID=" + appData.appSettings.getOrganizationID() + " and ArtistID="+ cartist.artistID);
					selObjectIds = new ArrayList<Integer>();
					
					
					for(int i=0;i<objectData.length;i++)
					{
						// Each ObjectId is parsed as an Integer, and the list is passed on as the
						// "ObjectIDArray" extra.
						selObjectIds.add(Integer.parseInt(objectData[i][0].value.toString()));
					}
			

				
					Intent intent_BeginTour = new Intent(getApplicationContext(), ObjectListByObjectIDArray.class);
					
					intent_BeginTour.putExtra("ObjectIDArray", selObjectIds.stream().mapToLong(Integer::longValue).toArray());
					intent_BeginTour.putExtra("Title", cartist.artistName);
					
					startActivity(intent_BeginTour);
					overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			
				}
			});			
		}
		
		//Subtitle of the page
		// subtitlay is the frame's RelativeLayout (Base casts it so), not a LinearLayout.
		findViewById(R.id.subtitlay).setVisibility(View.GONE);
		
		tvSubtitle=(TextView) findViewById(R.id.subtitle);
		tvSubtitle.setVisibility(View.GONE);
		
		LinearLayout llSub=new LinearLayout(this);
		// The subtitle row is built in code with a fixed height of 44 px. The layout's own
		// subtitle views are hidden above.
		llSub.setLayoutParams(new LinearLayout.LayoutParams(fp, 44));
		llSub.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		TextView tvSubtitle=new TextView(this);		
	    tvSubtitle.setTextColor(Color.BLACK);
	    tvSubtitle.setTypeface(null,Typeface.BOLD);
	    tvSubtitle.setGravity(Gravity.CENTER);
		
		
		      

	    //Set the string to be placed on subtitle
		String subname=cartist.artistName;
		// The subtitle text is screen width minus 100 px, which leaves room for the optional guide
		// button in the same row.
		llSub.addView(tvSubtitle, new LinearLayout.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 100, wr));
	    
	    
	    //To Check the length of text and set the font size for sub title if check is true
		if (subname.length() >= 25) {
			tvSubtitle.setTextSize(13);
		} else if (subname.length() >= 22) {
			tvSubtitle.setTextSize(16);
		} else if (subname.length() >= 18) {
			tvSubtitle.setTextSize(16);
		} else if (subname.length() >= 14) {
			tvSubtitle.setTextSize(18);
		} else if (subname.length() >= 10) {
			tvSubtitle.setTextSize(18);
		} else if (subname.length() < 10) {
			tvSubtitle.setTextSize(20);
		}
	    
	    tvSubtitle.setText(subname);


		// A guideID of 0 means there is no guide, so no guide button is added.
		if (cartist.guideID != 0) {

			LinearLayout llButton_guide = new LinearLayout(this);
			llButton_guide.setLayoutParams(new LinearLayout.LayoutParams(wr, wr));
			
			ibButton_guide = new ImageButton(this);
			ibButton_guide.setBackgroundResource(R.drawable.button_guide);
			ibButton_guide.setLayoutParams(new LinearLayout.LayoutParams(wr, wr));

			ibButton_guide.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent guideIntent = new Intent(ArtistDetailView.this,ShowGuide.class);
					guideIntent.putExtra("GuideID", cartist.guideID);
					
					startActivity(guideIntent);
					overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

				}
			});

			llButton_guide.addView(ibButton_guide );
			llSub.addView(llButton_guide);
		}		
	    
		//Adding the title and subtitle on to the main layout
		llMiddle=(LinearLayout)findViewById(R.id.llMiddle);	
		llMiddle.setBackgroundColor(Color.WHITE);
		// Any children already in llMiddle are removed, so the page starts with only the subtitle
		// row.
		if (llMiddle.getChildCount() != 0) {
			llMiddle.removeAllViews();
		}

		llMiddle.addView(llSub);

		// The dialog stays up until the worker thread below has fetched or downloaded the image.
		myProgressDialog = ProgressDialog.show(this,"", getResources().getString(R.string.txtLoadingImages), true);
		
		// Run a Thread to fetch the artist image
		Thread thread = new Thread() {
			@Override
			public void run() {
				//Getting the image path	
				ImageData = DatabaseHelper.get("SELECT LocalImageData FROM CM_IMAGE WHERE ORGANIZATIONID =" +
						appData.appSettings.getOrganizationID() +" and ImageID=" + cartist.imageID);
				
				/* Checking if the image exists in local SQlite else
				 * download and load the image
				 */ 
				if(ImageData==null)
				{
					// A null result means the image is not stored locally, so it is downloaded and
					// the query repeated. If that also returns null, the page shows no image.
					CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_IMAGE, String.valueOf(cartist.imageID), ArtistDetailView.this);
					
					//Get the Image Path where it had been downloaded
					ImageData = DatabaseHelper.get("SELECT LocalImageData FROM CM_IMAGE WHERE ORGANIZATIONID =" +
							appData.appSettings.getOrganizationID() +" and ImageID=" + cartist.imageID);
				}
				
				//Create the view where we show the Publisher Details
				llArtistData=new LinearLayout(ArtistDetailView.this);
				llArtistData.setLayoutParams(new LinearLayout.LayoutParams(wr, wr));
				llArtistData.setOrientation(LinearLayout.HORIZONTAL);
				
				//Create layout for image
				llImage=new LinearLayout(ArtistDetailView.this);
				llImage.setLayoutParams(new LinearLayout.LayoutParams(100, wr));
				llImage.setPadding(4, 10, 0, 0);
				// The first column of the first row holds the local file path of the image.
				if(ImageData!=null)
				{
					//Setting the image path
					String imgPath = ImageData[0][0].value.toString();
					//Creating the image drawable
					Drawable artistImage = BitmapDrawable.createFromPath(imgPath);
					//Creating an image view
					ImageView ivPhoto=new ImageView(ArtistDetailView.this);
					ivPhoto.setImageDrawable(artistImage);
					//Adding the image view to the image layout created
					llImage.addView(ivPhoto);
					//Adding the image layout to the layout contains data
					llArtistData.addView(llImage);
				}
				
				myProgressDialog.dismiss();
				
				//Run this on the UI thread
				runOnUiThread(ArtistPage);
			}
		};
		thread.start();
		
	}

	/**
	 * Builds the detail rows, the HTML description and a bottom spacer, then adds them to
	 * llMiddle.
	 */
	Runnable ArtistPage = new Runnable() {
		
		@Override
		public void run() {
	
			//Specifying the layout to show the details of the publisher
			LinearLayout llDataTitles = new LinearLayout(ArtistDetailView.this);
			llDataTitles.setOrientation(LinearLayout.VERTICAL);
			llDataTitles.setPadding(5, 5, 0, 0);
			
			//Creating an array for titles to be shown 
			String[] Titles = { getResources().getString(R.string.strBorn),getResources().getString(R.string.strOrgin),
									getResources().getString(R.string.strCountry),getResources().getString(R.string.strDied) };
			// Data is matched to Titles by index, so both arrays must keep the same order.
			String[] Data = { cartist.birthDate, cartist.homeTown,cartist.country,cartist.diedDate };
			
			//For loop to set all the details of the person
			for (int i = 0; i < Titles.length; i++) {
				// Values stored as the text "null" are skipped, so no row is shown for them.
				if(!Data[i].equalsIgnoreCase("null"))
				{
					//Layout for creating title and its corresponding details
					LinearLayout llTitleData = new LinearLayout(ArtistDetailView.this);
					llTitleData.setOrientation(LinearLayout.HORIZONTAL);
					llTitleData.setGravity(Gravity.LEFT);
					llDataTitles.addView(llTitleData);
					// The label column is added only when suppressDefaultLabels is false.
					if(cartist.suppressDefaultLabels==false)
					{
						TextView tvTitles = new TextView(ArtistDetailView.this);
						tvTitles.setLayoutParams(new LinearLayout.LayoutParams(60, wc));
						tvTitles.setText(Titles[i]+": ");
						tvTitles.setTextSize(14);
						tvTitles.setTextColor(Color.BLACK);
						tvTitles.setGravity(Gravity.LEFT);
						llTitleData.addView(tvTitles);
					}
					TextView tvData = new TextView(ArtistDetailView.this);
					tvData.setLayoutParams(new LinearLayout.LayoutParams(140, wc));
					tvData.setPadding(5, 0, 0, 0);
					tvData.setTextSize(14);
					tvData.setTextColor(Color.BLACK);
					tvData.setGravity(Gravity.LEFT);
					tvData.setText(Data[i]);

					llTitleData.addView(tvData);
				}
			}
			//Adding the title and data to the layout
			llArtistData.addView(llDataTitles);
			//Adding all the details to main layout
			llMiddle.addView(llArtistData);		

			//Displaying the description of the Artist
			String htmlData = null;
			try {
				// If building the HTML throws, the exception is ignored and htmlData stays null.
				htmlData = CHTMLPage.buildHTMLAsString(cartist.otherInfo);
			} catch (Exception e) {
			}
			WebView webView = new WebView(ArtistDetailView.this); 
			webView.setBackgroundColor(Color.TRANSPARENT);
			// Relative references in the HTML resolve against this base directory.
			webView.loadDataWithBaseURL("file:///sdcard/contents/", htmlData, "text/html", "utf-8", "");							

			llMiddle.addView(webView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			TextView text=new TextView(ArtistDetailView.this);
			// This adds an empty 100 px block below the description.
			text.setHeight(100);
			llMiddle.addView(text);

		}
	};
}
