/*
 * Builds, in code, a store search screen that offers three ways to search: the device's GPS
 * location, a city plus state, or a postal code. The search button, and the Done action on each
 * text field, save the query into the strCity, strState and strPostalCode fields. They then show a
 * progress dialog and post getStoreInfo after a 300 ms delay. getStoreInfo runs a worker thread
 * that purges the stored store rows, refreshes them through StoreServices, and then, on the UI
 * thread, opens SearchForStoreSelectStore or shows an error. GPS readings come from a
 * MyLocationListener, and later fixes arrive through LocationChanged.
 */
package com.welvelia.activities.intropages;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.gpmenuitems.MyLocationListener;
import com.welvelia.activities.store.StoreServices;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CStoreFormConfig;
import com.welvelia.dataaccess.db.row.StoreRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.ActivityLocationListener;

import java.util.Vector;

/**
 * The Class SearchForStoreGetInfo.
 */
public class SearchForStoreGetInfo extends BaseIntroPageActivity implements ActivityLocationListener {
	private static final String TAG = SearchForStoreGetInfo.class.getSimpleName();
	// UI controls
	private EditText etCity;
	private EditText etState;
	private EditText etPostalCode;
	private ScrollView svreg;
	private LinearLayout mainLayout;
	/**
	 * Set only by the search button, which ignores taps while this is true; cleared when no
	 * location is known or when the worker reports back.
	 */
	private boolean searchStarted;
	
	private CApplicationData appData;
	private AppConstants appconst;
	
	boolean entryRequired = false;

	/**
	 * Query snapshot read by the worker thread; a null or empty value means that way of searching
	 * is not chosen.
	 */
	private String strCity;
	private String strState;
	private String strPostalCode;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Assigned before this activity starts. Without one, initializeControls uses an empty form,
	 * so the labels show their default texts.
	 */
	public static CStoreFormConfig form;
	
	// Handle to the Store Services class
	private StoreServices storeServices;
	
	/**
	 * Latest known fix: filled from the last known location when a GPS search starts, and replaced
	 * by the first non-null LocationChanged update; the GPS branch of getStoreInfo dereferences
	 * it.
	 */
	private Location currentGPSLocation = null;
	/**
	 * Only one listener is kept; initiateShowingGeoLocation stops the previous one before
	 * replacing it, and onDestroy stops the current one.
	 */
	private MyLocationListener locationListener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception while building the screen, such as an unparsable text color, ends the
		// whole process instead of leaving a half-built page.
		try {
			super.onCreate(savedInstanceState);
			initializeControls();
		} catch (Exception e) {
			System.exit(0);
		}
	}

	/**
	 * Initialize controls.
	 */
	private void initializeControls() {
		// Must run first, because the inherited introPage and background image fields read below
		// are used only after the base setup.
		super.initcontrols();
		appData = CApplicationData.getInstance();
		// A missing form becomes an empty config, so each label below falls back to its string
		// resource on its own.
		if (form == null)
			form = new CStoreFormConfig();

		int textColor = Color.parseColor(introPage.allFieldsTextColor);

		// Hide the back and next buttons
		Button backbtn = (Button) findViewById(R.id.backbtn);
		backbtn.setVisibility(View.GONE);
		ImageButton nextBtn = (ImageButton) findViewById(R.id.nextbtn);
		nextBtn.setVisibility(View.GONE);

		svreg = (ScrollView) findViewById(R.id.svregister);
		svreg.setVisibility(View.VISIBLE);
		svreg.setVerticalScrollBarEnabled(false);
		// Returning true for every event except ACTION_DOWN consumes moves, so the ScrollView's
		// own touch handling never sees a drag and the page does not scroll by finger.
		svreg.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
				//do nothing
				 return false;
				}
				return true;
			}
		});
		mainLayout = (LinearLayout) findViewById(R.id.secondtextlayout);
		mainLayout.setBackgroundResource(defaultBackgroundImage);
		// For example, a 800 pixel tall display gives this layout a minimum height of 685, and the
		// middle block added below gets a fixed height of 585.
		mainLayout.setMinimumHeight(ScreenDims.DEVICE_DISPLAY_HEIGHT - 115);
		
		// The intro page's own background wins over the custom one, and the default resource set
		// just above stays only when both are null.
		if (intropagebackgroundImage != null){
			mainLayout.setBackgroundDrawable(intropagebackgroundImage);}
			else if (custombackgroundImage != null){
			mainLayout
					.setBackgroundDrawable(custombackgroundImage);}
			
		
		// Hide the original text layout
		LinearLayout mainlayout1 = (LinearLayout) findViewById(R.id.textlayout);
		mainlayout1.setVisibility(View.GONE);
		
		// Create a layout for the middle portion
		LinearLayout llMiddle = new LinearLayout(this);
		llMiddle.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(llMiddle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ScreenDims.DEVICE_DISPLAY_HEIGHT-215));
		
		// Layout for Find Nearby
		LinearLayout horizontalLine1 = new LinearLayout(this);
		llMiddle.addView(horizontalLine1, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		horizontalLine1.setPadding(0, 20, 0, 0);
		horizontalLine1.setOrientation(LinearLayout.HORIZONTAL);
		horizontalLine1.setGravity(Gravity.LEFT);

		// Display Find Nearby label
		TextView findNearbyLabel = new TextView(this);
		findNearbyLabel.setText(form.findNearbyLabelText != null ? form.findNearbyLabelText : getResources()
				.getString(R.string.txtS4SFindNearby));
		findNearbyLabel.setTextColor(textColor);
		findNearbyLabel.setTypeface(Typeface.DEFAULT_BOLD);
		findNearbyLabel.setTextSize((float) 20.0);
		findNearbyLabel.setPadding(20, 0, 0, 0);
		horizontalLine1.addView(findNearbyLabel);

		// Add a button
		ImageButton ibSearch = new ImageButton(this);
		ibSearch.setImageResource(R.drawable.searchbtn);
		ibSearch.setBackgroundDrawable(null);
		ibSearch.setPadding(12, 0, 12, 3);
		horizontalLine1.addView(ibSearch);

		ibSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If search has not already been started
				 if (!searchStarted) {
					 // Stays true while a search is in progress; it is cleared when no location
					 // is known yet or when the search ends.
					 searchStarted = true;
					 // The views and the saved city, state and postal strings are cleared here,
					 // so the GPS branch is the one that runs.
					 strCity = null;
					 strState = null;
					 strPostalCode = null;
					 etCity.setText(null);
					 etState.setText(null);
					 etPostalCode.setText(null);
				 initiateShowingGeoLocation ();
				 
				 // Only the last known location read synchronously by initiateShowingGeoLocation
				 // is checked; if it is null, no search starts and the flag is cleared so a later
				 // tap can try again.
				 if (currentGPSLocation == null)
				 searchStarted=false;
				 else
				 {
				 // Show progress bar
				 showProgressDialog (); 
				 // Start a background task
				 Handler backhandler = new Handler();
				 // getStoreInfo starts its search thread after 300 ms, once the progress dialog
				 // has drawn.
				 backhandler.postDelayed(getStoreInfo, 300);
				 }
				 }
			}
		}); 
		
		// Layout for Find By City / State
		LinearLayout horizontalLine2 = new LinearLayout(this);
		llMiddle.addView(horizontalLine2, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		horizontalLine2.setPadding(0, 20, 0, 0);
		horizontalLine2.setOrientation(LinearLayout.HORIZONTAL);
		horizontalLine2.setGravity(Gravity.LEFT);

		// Display Find By City State label
		TextView findByCityStateLabel = new TextView(this);
		findByCityStateLabel.setText(form.findByCityStateLabelText != null ? form.findByCityStateLabelText : getResources()
				.getString(R.string.txtS4SFindByCityState));
		findByCityStateLabel.setTextColor(textColor);
		findByCityStateLabel.setTypeface(Typeface.DEFAULT_BOLD);
		findByCityStateLabel.setTextSize((float) 20.0);
		findByCityStateLabel.setPadding(20, 0, 0, 0);
		horizontalLine2.addView(findByCityStateLabel);

		// Layout for City, State entry
		LinearLayout horizontalLine3 = new LinearLayout(this);
		llMiddle.addView(horizontalLine3, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		horizontalLine3.setPadding(20, 10, 0, 0);
		horizontalLine3.setOrientation(LinearLayout.HORIZONTAL);
		horizontalLine3.setGravity(Gravity.LEFT);
		
		// Add City
		etCity = new EditText(this);
		etCity.setHint(R.string.txtS4SHintCity);
		etCity.setSingleLine(true);
		etCity.setTextSize((float) 20);
		etCity.setMaxLines(1);
		etCity.setWidth(200);
		etCity.setHeight(5);
		etCity.setGravity(Gravity.CENTER_VERTICAL);
		etCity.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etCity.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		horizontalLine3.addView(etCity);
		
		etCity.setPadding(10, 0, 12, 3);
		// setInputType replaces the value rather than adding to it, so the text class is given
		// again with the capitalization flag; the state and postal fields do the same.
		etCity.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		etCity.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{	
				etCity.setFocusableInTouchMode(true);
                etCity.requestFocus();
           	 getKeyBoard();	
			}
		});
		// Done from the soft keyboard and IME_ACTION_UNSPECIFIED, which equals the IME_NULL sent
		// for a hardware Enter key, both count as finishing the entry.
		etCity.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			public boolean onEditorAction(TextView v, int actionId,
		       KeyEvent event) 
		    {
		       boolean handled = false;
		       if( actionId==EditorInfo.IME_ACTION_DONE) {
		           handled = true;
		       }
		       else if(actionId==EditorInfo.IME_ACTION_UNSPECIFIED) {
		           handled = true;
		       }
		       if(handled )
		       {
		    	   strCity = etCity.getText().toString();

		    	   // Get current state
		    	   strState = etState.getText().toString();
		    	   
		    	   Log.i(TAG,"City entered:"+strCity);
		    	   
		    	   // The state is read from its field too, so the search starts from whichever of
		    	   // the two fields is finished last, once both hold text.
		    	   if (strCity != null && strCity.length() > 0 &&
		    			   strState != null && strState.length() > 0)
		    	   {
		    		   // Clearing the postal code keeps the screen showing only the query being
		    		   // run; the worker would prefer city and state anyway.
		    		   etPostalCode.setText("");
		    		   strPostalCode = null;
		    		   showProgressDialog(); 
					 
					// Start a background task
					Handler backhandler = new Handler();
					backhandler.postDelayed(getStoreInfo, 300);
		    	   }
		       }
		       // Returning false leaves the event unconsumed, so the editor's default handling of
		       // the action still runs.
		       return false;
		    }
	    });
		
		// Add State
		etState = new EditText(this);
		etState.setHint(R.string.txtS4SHintState);
		etState.setSingleLine(true);
		etState.setTextSize((float) 20);
		etState.setMaxLines(1);
		etState.setWidth(80);
		etState.setHeight(5);
		etState.setGravity(Gravity.CENTER_VERTICAL);
		etState.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etState.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		horizontalLine3.addView(etState);
		
		etState.setPadding(10, 0, 12, 3);
		etState.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		etState.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{	
				etState.setFocusableInTouchMode(true);
                etState.requestFocus();
           	 getKeyBoard();	
			}
		});
		// Mirrors the city handler with the roles swapped: the city is read from its field, and
		// both must be non-empty.
		etState.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			public boolean onEditorAction(TextView v, int actionId,
		       KeyEvent event) 
		    {
		       boolean handled = false;
		       if( actionId==EditorInfo.IME_ACTION_DONE) {
		           handled = true;
		       }
		       else if(actionId==EditorInfo.IME_ACTION_UNSPECIFIED) {
		           handled = true;
		       }
		       if(handled )
		       {
		    	   strState = etState.getText().toString();
		    	   
		    	   // Get current city
		    	   strCity = etCity.getText().toString();
		    	   
		    	   Log.i(TAG,"State entered:"+strState);
		    	   
		    	   if (strCity != null && strCity.length() > 0 &&
		    			   strState != null && strState.length() > 0)
		    	   {
		    		   etPostalCode.setText("");
		    		   strPostalCode = null;
		    		   showProgressDialog(); 
					 
					// Start a background task
					Handler backhandler = new Handler();
					backhandler.postDelayed(getStoreInfo, 300);
		    	   }		    	   
		       }
		       return false;
		    }
	    });
		
		// Layout for Find By Postal Code
		LinearLayout horizontalLine4 = new LinearLayout(this);
		llMiddle.addView(horizontalLine4, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		horizontalLine4.setPadding(0, 20, 0, 0);
		horizontalLine4.setOrientation(LinearLayout.HORIZONTAL);
		horizontalLine4.setGravity(Gravity.LEFT);

		// Display Find By Postal Code label
		TextView findByPostalCodeLabel = new TextView(this);
		findByPostalCodeLabel.setText(form.findByPostalCodeLabelText != null ? form.findByPostalCodeLabelText : getResources()
				.getString(R.string.txtS4SFindByPostalCode));
		findByPostalCodeLabel.setTextColor(textColor);
		findByPostalCodeLabel.setTypeface(Typeface.DEFAULT_BOLD);
		findByPostalCodeLabel.setTextSize((float) 20.0);
		findByPostalCodeLabel.setPadding(20, 0, 0, 0);
		horizontalLine4.addView(findByPostalCodeLabel);
		
		// Layout for Postal Code Entry
		LinearLayout horizontalLine5 = new LinearLayout(this);
		llMiddle.addView(horizontalLine5, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		horizontalLine5.setPadding(20, 10, 0, 0);
		horizontalLine5.setOrientation(LinearLayout.HORIZONTAL);
		horizontalLine5.setGravity(Gravity.LEFT);
		
		// Add Postal Code
		etPostalCode = new EditText(this);
		etPostalCode.setHint(R.string.txtS4SHintPostalCode);
		etPostalCode.setSingleLine(true);
		etPostalCode.setTextSize((float) 20);
		etPostalCode.setMaxLines(1);
		etPostalCode.setWidth(200);
		etPostalCode.setHeight(5);
		etPostalCode.setGravity(Gravity.CENTER_VERTICAL);
		etPostalCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etPostalCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		horizontalLine5.addView(etPostalCode);
		
		etPostalCode.setPadding(10, 0, 12, 3);
		etPostalCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		etPostalCode.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{	
				etPostalCode.setFocusableInTouchMode(true);
				etPostalCode.requestFocus();
           	 getKeyBoard();	
			}
		});
		etPostalCode.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			public boolean onEditorAction(TextView v, int actionId,
		       KeyEvent event) 
		    {
		       boolean handled = false;
		       if( actionId==EditorInfo.IME_ACTION_DONE) {
		           handled = true;
		       }
		       else if(actionId==EditorInfo.IME_ACTION_UNSPECIFIED) {
		           handled = true;
		       }
		       if(handled )
		       {
		    	   strPostalCode = etPostalCode.getText().toString();
		    	   
		    	   Log.i(TAG,"Postal Code entered:"+strPostalCode);
		    	   
		    	   if (strPostalCode != null && strPostalCode.length() > 0)
		    	   {
		    		   // City and state must be cleared here, because getStoreInfo checks them
		    		   // before the postal code; a stale pair left from an earlier entry would
		    		   // otherwise win over the code just typed.
		    		   etCity.setText("");
		    		   strCity = null;
		    		   etState.setText("");
		    		   strState = null;
		    		   showProgressDialog();  
					 	   
					 // Start a background task
					 Handler backhandler = new Handler();
					 backhandler.postDelayed(getStoreInfo, 300);
				}
		    	   
		       }
		       return false;
		    }
	    });
		
		// Layout for Cancel button
		LinearLayout horizontalLine6 = new LinearLayout(this);
		llMiddle.addView(horizontalLine6, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		horizontalLine6.setPadding(0, 40, 0, 0);
		horizontalLine6.setOrientation(LinearLayout.HORIZONTAL);
		horizontalLine6.setGravity(Gravity.CENTER);

		// Create Cancel button
		Button btnCancel = new Button(this);
		// Finishing closes this screen without searching and without touching the stored store
		// rows.
		btnCancel.setText(R.string.txtS4SCancelButton);
		btnCancel.setTextColor(Color.WHITE);
		btnCancel.setTextSize((float) 20.0);
		btnCancel.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btncontest));
		horizontalLine6.addView(btnCancel);	

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});					
		// Keeps the keyboard closed when the screen opens; it appears only when a field is tapped,
		// through getKeyBoard.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
	}
	
	/**
	 * toggleSoftInput flips the keyboard's state, so a tap while it is already shown can hide it
	 * instead of showing it.
	 */
	private void getKeyBoard() 
	{
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
	    InputMethodManager.HIDE_IMPLICIT_ONLY); 
	}
	
	/**
	 * Shows an indeterminate dialog with no title and keeps it in the field that the worker's
	 * UI-thread step dismisses; a second call replaces the stored reference.
	 */
	void showProgressDialog ()
	{
		progressDialog = ProgressDialog.show(SearchForStoreGetInfo.this, null, getResources().getString(R.string.txtS4SSearchingForStores), true);

	}
	
	/**
	 * The title is a string resource ID and the message is plain text; the single OK button only
	 * dismisses the dialog.
	 */
	void showErrorMessage (int title, String message)
	{
		final AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setIcon(R.drawable.android_app_icon);
		alertDialog.show();
			
	}
	
	/**
	 * Posted after a 300 ms delay by every search trigger; each run starts a new thread, and it
	 * reads the query fields only when that thread runs.
	 */
	Runnable getStoreInfo = new Runnable() 
	{
		 public void run() 
		 {
		 // The search runs on its own thread, as Android refuses network work on the UI thread;
		 // its outcome is shown on the UI thread.
		 new Thread()
		 {
		 public void run()
		 {
			 // Created lazily on the first search and reused afterwards.
			 if (storeServices == null)
				 storeServices = new StoreServices();
				 
				 // Purge all existing stores from the database
				 StoreRow.purgeAllStores();
				 // Branch order: city with state, then postal code, then GPS; for example, city
				 // "Springfield", state "" and postal code "12345" take the postal branch, and all
				 // three null take the GPS branch.
				 boolean success;
				 if (strCity != null && strCity.length()>0 &&
						 strState != null && strState.length()>0)
				 success = storeServices.refreshStoreRecordsByCityState(SearchForStoreGetInfo.this, strCity, strState);
				// Is entry by postal code
				 else if (strPostalCode != null && strPostalCode.length()>0)
				 success = storeServices.refreshStoreRecordsByPostalCode(SearchForStoreGetInfo.this, strPostalCode);
				// Another option is GPS location
				 else
				 success = storeServices.refreshStoreRecordsByGPSLocation (SearchForStoreGetInfo.this,
				 currentGPSLocation.getLatitude(), currentGPSLocation.getLongitude()); 
			 
			 runOnUiThread(new Runnable()
			 {
			 public void run()
			 {
			 // The dialog is dismissed and the flag cleared before the outcome is checked, so the
			 // screen can be used again on every path.
			 progressDialog.dismiss();
			 searchStarted = false;
			 if (!success)
			 {
				 // On failure the message comes from appData.responseStatusErrorMessage, which the
				 // refresh call is expected to fill.
				 showErrorMessage (R.string.txtS4SSearchTitle, "Failure:" + appData.responseStatusErrorMessage);
			 }
			 else
			 {
				 Vector<Long> storeIDList = StoreRow.buildIDList();
				 // Success with zero stored rows is handled as "no matches" rather than as a
				 // failure.
				 if (storeIDList.size()>0)
				 {
					 Log.i(TAG,"Num stores returned:"+storeIDList.size());
					 Intent intent = new Intent ();
					 intent.setClass(getApplicationContext(), SearchForStoreSelectStore.class);
					 intent.putExtra("IntroPageID", introPage.introPageID);
					 // The next screen receives the form held by SearchForStoreIntroPage through
					 // its static field, and IntroPageID is passed in the intent.
					 SearchForStoreSelectStore.form = SearchForStoreIntroPage.form;
					 startActivity(intent);
					 // Finishing removes this screen from the back stack, so going back from the
					 // store list skips it.
					 finish();
				 }
				 else
				 {
					 // After the no-matches message, all three fields and their saved strings are
					 // cleared, so the next search starts from an empty query.
					 showErrorMessage (R.string.txtS4SSearchTitle, getResources().getString(R.string.txtS4SSearchNoMatches));
					 
					 // Clear entered information 
					 etCity.setText("");
					 strCity=null;
					 etState.setText("");
					 strState=null;
					 etPostalCode.setText("");
					 strPostalCode=null;
				 }
			 }
			 }
			 });
		 }
		 }.start();
		 }
	};
	
	// Initiate showing the GPS location
	public void initiateShowingGeoLocation () 
	{
		// Opens a fresh location listener and reads its last known location at once; the click
		// handler relies on that immediate value, and later fixes arrive through LocationChanged.
		Log.i(TAG,"Initiate showing Geo Location");

			// Open up a GPS location reading
			if (locationListener != null)
				stopGPSUpdates ();
			// The listener takes this activity as both its context and its
			// ActivityLocationListener, which routes updates to LocationChanged.
			locationListener = new MyLocationListener(this, this);
			
			startGPSUpdates ();
		
		// Get the last known location
		currentGPSLocation = locationListener.getLastKnownLocation();
	}	
	
	// Start GPS updates
	private void startGPSUpdates () 
	{

		locationListener.startListening();
	}

	// Stop GPS updates
	private void stopGPSUpdates () 
	{

		locationListener.stopListening();
	}	

	@Override
	public void onDestroy () 
	{
		// Stops location updates before the base teardown, so the listener does not keep running
		// after the screen is gone.
		if (locationListener != null)
			stopGPSUpdates ();
		super.onDestroy();
	}
	
 public void LocationChanged (Location location, MyLocationListener listener) 
 {
		// A null location is ignored; the first non-null fix is stored and updates stop, so later
		// fixes are not taken until a new GPS search opens a new listener.
		if (location != null) 
		{
			Log.i(TAG,"Location changed");
			currentGPSLocation = location;
			
			// Stop the GPS updates
			stopGPSUpdates ();
		} 
 }
}
