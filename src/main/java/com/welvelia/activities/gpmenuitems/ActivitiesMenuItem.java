/*
 * Shows a filterable list of activities for one menu item, grouped under date headings, with
 * per-row buttons for the calendar, the map and tickets. onCreate reads the menu item named in the
 * intent extras. It loads the optional registered participant, builds the tag list, then adds a
 * segment bar (All, up to three tags, My) and a ListView to one container, in that order.
 * showActivitiesByFilter runs the activity query for the active segment, fills appData.mActivity
 * through ActivityDatabaseParser, and interleaves heading strings with CActivity objects in
 * vecActivitiesWithHeadings. CustomActivitiesAdapter renders that vector, and its click handlers
 * write Selected and ImportedIntoCalendar flags back to CM_ACTIVITY. activeSegment,
 * myActivitiesSegment, tagsVector and privateActivityTags are shared by the filter code, the
 * segment bar and the adapter.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.common.Options;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.controls.ShowGuide;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.activities.live.LiveParticipantServices;
import com.welvelia.activities.mza.ObjectDetailView;
import com.welvelia.activities.mza.TourGuide;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CActivity;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CParticipant;
import com.welvelia.business.objects.CTab;
import com.welvelia.business.objects.CTour;
import com.welvelia.dataaccess.db.parsers.ActivityDatabaseParser;
import com.welvelia.dataaccess.db.parsers.TourDatabaseParser;
import com.welvelia.dataaccess.db.row.ActivityRow;
import com.welvelia.dataaccess.db.row.CustomerResponseRow;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.LiveParticipantRow;
import com.welvelia.dataaccess.db.row.SQLDateTimeSupport;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.AndroidVersion;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.WayfindLaunch;
import com.welvelia.utilities.XCOToast;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Screen-wide helpers such as showTitle, showSubtitle, showBackButton and showHighlightedTab are
 * inherited through TabBar. Implementing OnClickListener lets this activity serve as the single
 * handler passed to every map button the adapter wires up.
 */
public class ActivitiesMenuItem extends TabBar implements View.OnClickListener  {
	
	private static final String TAG = ActivitiesMenuItem.class.getSimpleName();
	
	/**
	 * Distinct tags for this menu item's activities. Segment index k, for k from 1 to numTags,
	 * filters by tagsVector.elementAt(k-1), so the segment bar and the refresh path both rely on
	 * this offset of one.
	 */
	private Vector<String> tagsVector;
 
	/**
	 * Loaded in onCreate from the "MenuItemID" extra. Its subType, list, targetTitle and
	 * targetDescription fields drive the filters, options and title of the whole screen.
	 */
	private CGPMenuItem menuItem;
	/**
	 * Progress popup created by showpopup before a map launch and dismissed by RunWayfind.run once
	 * the map has been started.
	 */
	private PopupWindow RemoveWindow;

	/**
	 * Shared singleton; appData.mActivity is read after ActivityDatabaseParser is constructed, and
	 * mTabVector supplies the current tab's banner setting.
	 */
	private CApplicationData appData = CApplicationData.getInstance();

	private ListView lvActivities;
	private CustomActivitiesAdapter adapterActivities;
	/**
	 * Holds the dialog built by showDailog so the Continue button's listener can dismiss it.
	 */
	private CustomDialog customDialog; 

	/**
	 * Screen-wide tag filter taken from menuItem.subType. It is passed to every ActivityRow query
	 * alongside the per-segment filter, so a segment can only narrow this set further.
	 */
	private String menuItemTagFilter = null;

	private TextView tvTitle;
	private TextView tvSubtitle;

	/**
	 * Created when a tour row is tapped and dismissed on the UI thread just before TourGuide
	 * starts.
	 */
	private ProgressDialog pDialog;
	/**
	 * Container that receives the segment bar first and the activity list second; the earlier
	 * ScrollView is hidden in its favour.
	 */
	private LinearLayout llOnlyForWebView;
	private ScrollView sv;
 
	/**
	 * Parsed from menuItem.list; the keys read here are UseReverseIcons, ShowTodaysOnly and
	 * SectionByDay.
	 */
	private Options options = null;

	/**
	 * Passed to both the tag query and the ID query so that the segment labels and the listed
	 * activities use the same date window.
	 */
	private boolean showTodayOnly;
	
	//SEGMENT CONTROL
	private TextView tvFilterByAll;
	/**
	 * Tag segment fields read only by resetBtnBackgrounds; the segment bar itself works through
	 * the tvFilters array.
	 */
	private TextView tvFilterByTagOne;
	private TextView tvFilterByTagTwo;
	private TextView tvFilterByTagThree;
	private TextView tvFilterByMy;

	/**
	 * Gate which middle segments resetBtnBackgrounds repaints; they start out false.
	 */
	private boolean isAddedFilterOne;
	private boolean isAddedFilterTwo;
	private boolean isAddedFilterThree;

	/**
	 * Caps the tag segments at three; tvFilters has two extra slots, one for All at index 0 and
	 * one for My at the last index.
	 */
	private static final int MAX_TAGS = 3;

	/**
	 * numSegments is numTags + 2, and both are set by showSegmentControl before any segment click
	 * can read them.
	 */
	private int numSegments = 0;
	private int numTags = 0;
	/**
	 * Index of the highlighted segment, also used as the View id of that segment, so a click
	 * handler recovers it with getId.
	 */
	private int activeSegment = ALL_SEGMENT;
	/**
	 * Index of the My segment, always numSegments - 1 once showSegmentControl has run. Until then
	 * it equals ALL_SEGMENT.
	 */
	private int myActivitiesSegment = ALL_SEGMENT;
	private TextView[] tvFilters = new TextView[MAX_TAGS+2];

	/**
	 * Set on a tour row tap so the Runnable that opens TourGuide can read the chosen tour.
	 */
	private CTour tour = null;

	private String registeredParticipantName = null;
	/**
	 * Comma-split copy of the participant's privateActivities string. It is passed to the ID query
	 * and matched against publicReference in getView.
	 */
	private String [] privateActivityTags = null;

	/**
	 * Chooses the reverse variant of every row button drawable when the UseReverseIcons option is
	 * true.
	 */
	private boolean useReverseImageIcons = false;
	
	private CParticipant registeredParticipant = null;
	/**
	 * Zero means no participant matched the stored email address. Both the refresh button and the
	 * refresh logic test for zero.
	 */
	private long registeredParticipantID = 0;

	private LiveParticipantServices liveParticipantServices;

	/**
	 * 86,400,000 ms. Each repeated calendar event is shifted by this amount per day.
	 */
	private static final long MS_IN_DAY = 24*60*60*1000;
	/**
	 * Equals -900,000 ms. establishRegisteredParticipantWithOptionalRefresh refreshes when the
	 * computed difference is below this value, so it is negative like the value it is compared
	 * against.
	 */
	private static final long DEFAULT_PARTICIPANT_REFRESH_TIME_INTERVAL_IN_MILLIS = -15*60*1000; // old participant data is more than 15 minutes old, refresh it again
	/**
	 * Makes the auto-scroll to the current hour happen on the first list fill only, not after
	 * every segment change.
	 */
	private boolean activitesShownForTheFirstTime = true;
	
	/**
	 * Segment index of All; it also serves as the default value for activeSegment and
	 * myActivitiesSegment.
	 */
	private static final int ALL_SEGMENT = 0;

	/*
	**onCreate loads the custom Title Background Image File Name, if the menu item is available.
	
	**The suppressSubtitleLine flag of common.TabBar is taken from the menu item as well.
	*/
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {		

		// Assumes the launching intent carries extras; Bundle.getLong yields 0 when the key is
		// absent.
		long menuItemID = getIntent().getExtras().getLong("MenuItemID");
		this.menuItem = GPMenuItemRow.populateObject(menuItemID);
		
		try{
			if(menuItem != null)
			{
				// Assigned before super.onCreate so the values are already in place when the
				// inherited setup runs.
				customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
				suppressSubtitleLine = menuItem.suppressSubtitleLine;
			}
			
			super.onCreate(savedInstanceState);
			super.showHighlightedTab(tabIndex);
			
		} catch(Exception e){ 
			// Any exception thrown during the base setup or tab highlighting ends the process at
			// once.
			System.exit(0); 
		}	

		// tabIndex must be a valid index into appData.mTabVector, or elementAt throws.
		CTab currTab = appData.mTabVector.elementAt(tabIndex);
		super.showBannerForThisScreen(currTab.showBanner, 0);

		String previousPageTitle = getIntent().getExtras().getString("PreviousTitle");
		// The back button is labelled with the title the previous screen passed in
		// "PreviousTitle".
		super.showBackButton(previousPageTitle);

		liveParticipantServices = new LiveParticipantServices();
		
		// Loading the participant here fills registeredParticipantID, the name and
		// privateActivityTags before the subtitle, the refresh button and the first query use
		// them.
		if (XCOSystemRow.isUserRegistered()) {
			refreshParticipantFromDB();
		}

		tvTitle = super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText, 0);
		// A registered participant's full name replaces the menu item description in the subtitle.
		if (registeredParticipantName != null) {
			tvSubtitle = super.showSubtitle(registeredParticipantName, menuItem.suppressTitleSubtitleText);
		}
		else {
			tvSubtitle = super.showSubtitle(menuItem.targetDescription, menuItem.suppressTitleSubtitleText);
		}

		// The inherited next button is reused as a refresh button only when a participant exists.
		// Its click forces a server refresh whatever the age of the last one.
		if (registeredParticipantID != 0) {
			ImageButton refresh = (ImageButton) findViewById(R.id.nextbtn);
			refresh.setImageResource(R.drawable.refreshbuttonclick);
			refresh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					establishRegisteredParticipantWithOptionalRefresh(true);
				}
			});
		}

		menuItemTagFilter = menuItem.subType;

		options = new Options(menuItem.list);

		useReverseImageIcons = options.getBooleanValue("UseReverseIcons");

		showTodayOnly = options.getBooleanValue("ShowTodaysOnly");

		// The list lives in llOnlyForWebView instead, so the scroll view is hidden to keep a
		// ListView from nesting inside it.
		sv = (ScrollView) findViewById(R.id.sv);
		sv.setVisibility(View.GONE);

		llOnlyForWebView = (LinearLayout) findViewById(R.id.llOnlyForWebView);
		llOnlyForWebView.setVisibility(View.VISIBLE);
		llOnlyForWebView.setOrientation(LinearLayout.VERTICAL);
		llOnlyForWebView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Clearing first ensures the container holds exactly the segment bar followed by the list.
		if(llOnlyForWebView.getChildCount() != 0){
			llOnlyForWebView.removeAllViews();
		}

		// Must run before showSegmentControl, which sizes and labels the segments from this
		// vector.
		tagsVector = ActivityRow.buildTagVectorByEffectiveAndActiveDate(appData.getProgramId(), menuItemTagFilter, showTodayOnly);
		
		//SEGMENT CONTROL - START
		showSegmentControl();
		//SEGMENT CONTROL - END

		lvActivities = new ListView(this);
		// Several settings follow. Items cannot take focus, and the buttons in each cell are made
		// non-focusable in getView, so taps on the row body still reach the row's own click
		// listener.
		lvActivities.setPadding(0, 0, 0, 11);
		lvActivities.setVerticalScrollBarEnabled(false);                                                                         // turn off the scrollbar
		lvActivities.setFadingEdgeLength(0);
		lvActivities.setDivider(getResources().getDrawable(R.drawable.activity_line));
		lvActivities.setCacheColorHint(Color.TRANSPARENT);
		lvActivities.setItemsCanFocus(false);
		lvActivities.setFocusable(false);
		
		// Starts with a null vector, so getCount returns 0 until showActivitiesByFilter calls
		// refreshList.
		adapterActivities = new CustomActivitiesAdapter(this, null);
		lvActivities.setAdapter(adapterActivities);

		llOnlyForWebView.addView(lvActivities, new LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, LayoutParams.WRAP_CONTENT));
	
		// The first fill matches the All segment: no tag and no my-selected restriction.
		showActivitiesByFilter(null,false);

		// Do a refresh for data.
		Runnable refresh = new Runnable() {
			public void run() {
				establishRegisteredParticipantWithOptionalRefresh(false);
			}
		};
		// The Handler binds to the main looper, so the refresh check runs on the UI thread about
		// 500 ms after onCreate returns and the first list is already on screen.
		Handler handler = new Handler();
		handler.postDelayed(refresh, 500);	

	}
	
	//DECIDES IF THE PARTICIPANT DATA IS TO BE REFRESHED OR NOT
	private boolean establishRegisteredParticipantWithOptionalRefresh(boolean forceRefresh) {

		// Returns true whenever a participant ID is known, whether or not a refresh actually
		// happened.
		boolean hasRegisteredParticipant = false;
		String lastRefresh = XCOSystemRow.getColumnAsString("RegisteredParticipantLastRefreshDateTime");
		Log.i(TAG, "Last refresh:"+lastRefresh);
		long diff = SQLDateTimeSupport.getDiffBetweenNowAndSQLStringInMillis(lastRefresh);

		if (registeredParticipantID != 0) {			
			// Refreshes when forced, when no refresh time was ever stored (null), or when the
			// stored time is older than the threshold by the helper's measure.
			if (forceRefresh || (lastRefresh == null || diff < DEFAULT_PARTICIPANT_REFRESH_TIME_INTERVAL_IN_MILLIS)) {
				if (liveParticipantServices.refreshParticipantDBRecordByEmailAddress(this, registeredParticipant.emailAddress)) {
					refreshParticipantFromDB();
					// The timestamp is written only after a successful server refresh, so a failed
					// attempt is retried on the next check.
					XCOSystemRow.updateStringColumn("RegisteredParticipantLastRefreshDateTime", SQLDateTimeSupport.getNowDateTimeAsSQLString());
					XCOToast.show(ActivitiesMenuItem.this, getResources().getString(R.string.txtParticipantsRefreshed), 0);				
					// Reruns the current segment's query with the new participant data. For
					// example, with tags A and B the segments are All=0, A=1, B=2 and My=3.
					// activeSegment 2 gives filter "B" with mySelected false, and activeSegment 3
					// gives a null filter with mySelected true.
					showActivitiesByFilter((activeSegment == ALL_SEGMENT || activeSegment == myActivitiesSegment) ? null : tagsVector.elementAt(activeSegment-1), activeSegment == myActivitiesSegment);
				}
			}
			hasRegisteredParticipant = true;
		}
		return hasRegisteredParticipant;
	}

	private void refreshParticipantFromDB() {
		// Looks up the participant by the email address stored in XCOSystemRow; a result of 0
		// leaves the other participant fields untouched.
		registeredParticipantID = LiveParticipantRow.findParticipantIDWithEmailAddress(XCOSystemRow.getColumnAsString("EmailAddress"));
		if (registeredParticipantID != 0) {
			registeredParticipant = new LiveParticipantRow().getParticipant(registeredParticipantID);
			registeredParticipantName = registeredParticipant.firstName + " " + registeredParticipant.lastName;

			if(registeredParticipant.privateActivities != null) {
				// Splits on commas, so a value of "a,b" becomes {"a","b"}. When privateActivities
				// is null the earlier tag array is kept.
				privateActivityTags = registeredParticipant.privateActivities.split("[,]");
			}
		}
	}

	/**
	 * Repaints every segment with its non-hover drawable: left for All, middle for each added tag
	 * and right for My.
	 */
	public void resetBtnBackgrounds(){
		tvFilterByAll.setBackgroundResource(R.drawable.left_sc_bg);
		if(isAddedFilterOne){
			tvFilterByTagOne.setBackgroundResource(R.drawable.middle_sc_bg);
		}
		if(isAddedFilterTwo){
			tvFilterByTagTwo.setBackgroundResource(R.drawable.middle_sc_bg);
		}
		if(isAddedFilterThree){
			tvFilterByTagThree.setBackgroundResource(R.drawable.middle_sc_bg);
		}
		tvFilterByMy.setBackgroundResource(R.drawable.right_sc_bg);
	}

	/**
	 * 3,600,000 ms, the event length used when an activity has no end time.
	 */
	private static final long ONE_HOR_IN_MS = 1000 * 60 * 60;
	/**
	 * Mixed list of String headings and CActivity rows. It is created once and then cleared and
	 * refilled, so the adapter keeps pointing at the same instance.
	 */
	private Vector<Object> vecActivitiesWithHeadings;
	
	/**
	 * Rebuilds the list for one segment. filter is the tag of a tag segment, or null for All and
	 * My, and mySelected is true only for My.
	 */
	public void showActivitiesByFilter(String filter, boolean mySelected) {

		Log.i("ActivitiesMenuItem", "filterByTagString="+menuItemTagFilter);

		// The ID query combines the program, the screen-wide tag, the segment tag, the today-only
		// option, the my-selected flag and the private tags.
		Vector<Long> idsVector = ActivityRow.getIDVectorByEffectiveAndActiveDate(appData.getProgramId(), menuItemTagFilter, filter, showTodayOnly, mySelected, privateActivityTags);

		StringBuffer idListSB = new StringBuffer();
		Iterator<Long> iter = idsVector.iterator();	    
		while(iter.hasNext()) {
			Long id = iter.next();					
			// Joins the IDs with commas, so IDs 4, 9 and 12 give "4,9,12" for the IN clause below.
			if (idListSB.length() == 0) {
				idListSB.append(id.toString());
			} 
			else {
				idListSB.append("," + id.toString());
			}					
		}
		Log.i("Activity", idListSB.toString());

		// Ordering by date and then start time lets the heading loop add each heading once, just
		// before the first activity of that period.
		String sqlQuery = "SELECT * FROM CM_ACTIVITY WHERE ActivityID IN (" + idListSB.toString() + ")  ORDER BY ActivityDate, StartTime";

		DictionaryEntry[][] actData = DatabaseHelper.get(sqlQuery);

		// Cleared before the parser runs; the loop below reads appData.mActivity as the rows of
		// this query.
		if (appData.mActivity != null) {
			appData.mActivity.clear();
		}

		new ActivityDatabaseParser(actData);

		if (vecActivitiesWithHeadings == null) {
			vecActivitiesWithHeadings = new Vector<Object>();
		}
		else {
			vecActivitiesWithHeadings.clear();
		}

		// sdf1 parses the stored yyyy-MM-dd date. sdf2 renders a month heading such as the full
		// month name and year, and sdf_SectionByDay renders weekday, month and day of month.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2=  new SimpleDateFormat("MMMM yyyy");
		SimpleDateFormat sdf_SectionByDay=  new SimpleDateFormat("EEEE MMMM d");
		
		int i = 0;
		while(appData.mActivity != null && i < appData.mActivity.size()) {			
			try {
				CActivity objActivity = appData.mActivity.get(i);			
				String dateString = "";
				try {					
					// SectionByDay switches from one heading per month to one heading per day.
					if (options.getBooleanValue("SectionByDay")) {
						dateString =  sdf_SectionByDay.format(sdf1.parse(objActivity.activityDate));	
					}
					else {
						dateString =  sdf2.format(sdf1.parse(objActivity.activityDate));
					}
				}
				catch (Exception e) {
					// An unparsable or null date leaves dateString empty, so the activity is still
					// listed but adds no heading.
					Log.e(TAG, "Error occured while parsing date:"+objActivity.activityDate+"/"+e.toString());
				}
				if (! dateString.equalsIgnoreCase("")) {
					// Headings are deduplicated by value. Activities a and b in one month and c in
					// the next give the order [month1, a, b, month2, c].
					if (vecActivitiesWithHeadings.contains(dateString) == false) {				
						vecActivitiesWithHeadings.add(dateString);
					}
				}
				// Each activity is added after its heading; a failure here skips only that
				// activity, and the loop continues.
				vecActivitiesWithHeadings.add(objActivity);
			}
			catch(Exception e) {
				Log.e(TAG, "Exception assembling activity:"+e.getLocalizedMessage());
			}
			i++;
		}

		adapterActivities.refreshList(vecActivitiesWithHeadings);
		
		// Current hour from 0 to 23, compared with the hour part of each start time.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	
		// Vector indexes equal adapter positions, headings included, so setSelection(i) scrolls
		// straight to the matching row.
		if (activitesShownForTheFirstTime) {
			activitesShownForTheFirstTime = false;
			i = 0;	
			while (vecActivitiesWithHeadings != null && i < vecActivitiesWithHeadings.size()) {
				Object obj = vecActivitiesWithHeadings.get(i);		
				if (obj instanceof CActivity) {
					CActivity activity = (CActivity) obj;
					// Only undated activities qualify. A start time of "09:30:00" parses to hour 9
					// from its first two characters and is selected when the clock hour is 9.
					if (activity.activityDate == null && activity.startTime != null) {
						if (Integer.parseInt(activity.startTime.substring(0, 2)) == hour) {
							lvActivities.setSelection(i);
							break;
						}				
					}				
				}
				i++;
			}
		}
	}
		
	/**
	 * Deferred map launch. Its constructor parses the LocationID string taken from the map
	 * button's tag, and a null string leaves the ID at 0.
	 */
	class RunWayfind implements Runnable {
		long myLocationID = 0;

		RunWayfind(String locationIDStr){
			Log.i(TAG, "LocationID:"+locationIDStr);
			if (locationIDStr != null) {
				myLocationID = Long.parseLong(locationIDStr);
			}
		}

		public void run() {
			// RemoveWindow must already be showing; onClick guarantees this by calling showpopup
			// before posting this runnable.
			WayfindLaunch.launchAppropriateWayfindMap(ActivitiesMenuItem.this, myLocationID, 0, 0, menuItem.targetTitle, null);
			RemoveWindow.dismiss();
		}
	};

	/**
	 * Builds the segment bar: All, then up to MAX_TAGS tag segments, then My. Each segment's View
	 * id is its index, which the click handler relies on.
	 */
	private void showSegmentControl() {	
		LinearLayout llFilters = new LinearLayout(this);
		llFilters.setPadding(5,5,5,5);

		llFilters.setGravity(Gravity.CENTER);

		llFilters.setBackgroundColor(Color.WHITE);
		// numTags is the smaller of the tag count and 3, so five tags still give only five
		// segments in all.
		numTags = tagsVector.size() <  MAX_TAGS ? tagsVector.size(): MAX_TAGS;
		numSegments = numTags + 2;
		
		myActivitiesSegment = numSegments - 1;
		// Splits the screen width less 20 px evenly. For example, a width of 480 with two tags
		// gives 4 segments of (480-20)/4 = 115 px each.
		int tvWidth = (ScreenDims.DEVICE_DISPLAY_WIDTH - 20)/numSegments;

		for(int index = 0; index < numSegments; index++){
			tvFilters[index] = new TextView(this);
			if(activeSegment == index)
				setSegmentActiveBackground(index);												
			else
				setSegmentInactiveBackground(index);

			if(index == 0)
				tvFilters[index].setText("All");

			else if(index >= numSegments - 1){
				// For one specific organization ID the last segment reads "Fav". Otherwise the
				// label is shortened to "My" once there are more than four segments, to fit the
				// narrower width.
				if(appData.appSettings.getOrganizationIDAsLong() == 1683944)
					tvFilters[index].setText("Fav");
				else
					tvFilters[index].setText((numSegments > 4)?"My":"My Events");							
			}
			else{
				tvFilters[index].setText(tagsVector.elementAt(index-1));
			}

			tvFilters[index].setTextSize(12);
			tvFilters[index].setTextColor(Color.WHITE);
			tvFilters[index].setTypeface(Typeface.DEFAULT_BOLD);
			tvFilters[index].setGravity(Gravity.CENTER);
			tvFilters[index].setId(index);
			
			llFilters.addView(tvFilters[index], new LayoutParams(tvWidth, 35));

			tvFilters[index].setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					// The segment's id is its index, which becomes the new active segment. All
					// segments are reset to inactive before this one is highlighted, so only one
					// shows as active.
					activeSegment = v.getId();
					for(int i = 0; i< numSegments; i++) 
						setSegmentInactiveBackground(i);

					setSegmentActiveBackground(activeSegment);

					if(activeSegment == ALL_SEGMENT) {
						showActivitiesByFilter(null, false);
					} 
					else if(activeSegment == myActivitiesSegment) {
						showActivitiesByFilter(null, true);
					}
					else {
						showActivitiesByFilter(tagsVector.elementAt(activeSegment-1), false);
					}
				}
			});	
		}

		// This bar is added before onCreate adds the ListView, so it sits above the list.
		llOnlyForWebView.addView(llFilters, new LayoutParams(LayoutParams.FILL_PARENT, 35));
	}

	private void setSegmentInactiveBackground(int index) {
		// Inactive segments use the hover drawables; position decides the shape: left for index 0,
		// right for the last index and middle otherwise.
		if(index == 0){
			tvFilters[index].setBackgroundResource(R.drawable.left_sc_bg_hover);	
		} 
		else if(index >= numSegments - 1){
			tvFilters[index].setBackgroundResource(R.drawable.right_sc_bg_hover);	
		}
		else {
			tvFilters[index].setBackgroundResource(R.drawable.middle_sc_bg_hover);	
		}
	}

	/**
	 * Active counterpart of setSegmentInactiveBackground, choosing the same shapes by position.
	 */
	private void setSegmentActiveBackground(int index) {
		if(index == ALL_SEGMENT) {	
			tvFilters[index].setBackgroundResource(R.drawable.left_sc_bg);	
		} 
		else if(index >= numSegments - 1){										
			tvFilters[index].setBackgroundResource(R.drawable.right_sc_bg);
		} 
		else {
			tvFilters[index].setBackgroundResource(R.drawable.middle_sc_bg);
		}												
	}

	/**
	 * Shows a fixed 280 by 150 dialog containing the given title; the Continue button only
	 * dismisses it.
	 */
	private void showDailog(String title) {
		View mView = getLayoutInflater().inflate(R.layout.activity_add_to_calendar_popup, null); 
		TextView tvActivityTitle = (TextView)mView.findViewById(R.id.tvActivityTitle);
		tvActivityTitle.setText(title);	
		Button btnContinue = (Button)mView.findViewById(R.id.btnContinue);

		btnContinue.setOnClickListener(new android.view.View.OnClickListener() {
		
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog = new CustomDialog(this, mView, 280, 150);
		customDialog.show();
	}

	private void showpopup() {
		// Any popup still showing is dismissed first so only one progress popup exists at a time.
		if (RemoveWindow!=null && RemoveWindow.isShowing()) {
			RemoveWindow.dismiss();
		}
		LayoutInflater inflater = this.getLayoutInflater();
		View mView = inflater.inflate(R.layout.progress, (ViewGroup) findViewById(R.id.clearPopupLL));
		RemoveWindow = new PopupWindow(mView, 220, 80, true);
		RemoveWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// Centred vertically: with a display height of 800, y = (800-80)/2 = 360.
		RemoveWindow.showAtLocation(mView, Gravity.TOP, 0, (ScreenDims.DEVICE_DISPLAY_HEIGHT - 80) / 2);
	}

	//BUTTON CLICK EVENT ONCALL
	public void onClick(View v) {
		// Handler for map buttons only; their tag holds the LocationID string set in getView, and
		// the launch is posted 200 ms later so the popup can appear first.
		Log.e(TAG, "New Map Button Touched");		
		showpopup();
		RunWayfind ra= new RunWayfind(v.getTag().toString());
		Handler handler = new Handler();
		handler.postDelayed(ra, 200);
	}

	

	/**
	 * Supplies two row types from vecActivitiesWithHeadings: a plain TextView for each String
	 * heading and an inflated activity cell for each CActivity.
	 */
	public class CustomActivitiesAdapter extends BaseAdapter {
		
		/**
		 * The activity itself, passed as the click listener for map buttons.
		 */
		private ActivitiesMenuItem myContext;
		/**
		 * Holds the vector passed to refreshList, which is the outer field of the same name.
		 */
		private Vector<Object> vecActivitiesWithHeadings = null;
		
		public CustomActivitiesAdapter(ActivitiesMenuItem context, Vector<Object> vecActivitiesWithHeadings) {
			myContext = context;
			this.vecActivitiesWithHeadings = vecActivitiesWithHeadings;
		}
			
		public int getCount() {
			return vecActivitiesWithHeadings != null ? vecActivitiesWithHeadings.size() : 0;		
		}
		
		/**
		 * Returns the position, not the element; callers wanting the activity read it from the
		 * row's ViewHolder tag.
		 */
		public Object getItem(int position){
			return position;		
		}
		
		public long getItemId(int position){
			return position;
		}
		
		/**
		 * View type 0 is a heading and 1 is an activity, matching getViewTypeCount of 2.
		 */
		public int getItemViewType(int position) {
			Object obj = vecActivitiesWithHeadings.get(position);
			return (obj instanceof String) ? 0 : 1;		
		}
		
		public int getViewTypeCount() {
			return 2;
		}
		
		public View getView(final int position,View convertView,ViewGroup parent){
			
			// Each call builds a fresh view and does not use convertView, so every property below
			// is set from scratch for each row.
			View activityView = null;
			Object obj = vecActivitiesWithHeadings.get(position);
	
			if (obj instanceof String) {		
				TextView view = new TextView(ActivitiesMenuItem.this);
				
				Log.i(TAG, "Create Text View Object, position:"+position);
				
				view.setText(obj.toString());
				view.setTextColor(Color.WHITE);
				view.setTypeface(Typeface.DEFAULT_BOLD);
				view.setTextSize(17);
				view.setPadding(10,0,0,0);
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setBackgroundColor(Color.parseColor("#97A6B0")); 
				// Heading rows are a fixed 25 px tall and span the full width.
				view.setLayoutParams(new ListView.LayoutParams(LayoutParams.FILL_PARENT, 25));  			
				activityView = view;	
			}
			else {
				final CActivity objActivity = (CActivity) obj;
				
				activityView = getLayoutInflater().inflate(R.layout.activitiy_cell, null);	
				activityView.setPadding(10,0,10,0);
				
				Log.i(ActivitiesMenuItem.TAG, "Create Activity Cell View Object, position:"+position);
				
				final ViewHolder viewHolder = new ViewHolder();
				// The ViewHolder is stored as the row's tag; the row click listener reads
				// myActivity back from it.
				activityView.setTag(viewHolder);
				
				viewHolder.tvTitle = (TextView) activityView.findViewById(R.id.tvTitle);
				viewHolder.tvDescription = (TextView) activityView.findViewById(R.id.tvDescription);
				viewHolder.tvTimes = (TextView) activityView.findViewById(R.id.tvTimes);
				viewHolder.tvLocation = (TextView) activityView.findViewById(R.id.tvLocation);
				viewHolder.btnCalendar = (Button) activityView.findViewById(R.id.btnCalendar);
				viewHolder.btnMap = (Button) activityView.findViewById(R.id.btnMap);
				viewHolder.btnTickets = (Button) activityView.findViewById(R.id.btnTickets);
				viewHolder.originalPosition = position;
				viewHolder.myActivity = objActivity;
				// The text views are non-clickable so taps on them reach the row. The buttons are
				// clickable but not focusable, which keeps the ListView row tappable.
				viewHolder.tvTitle.setClickable(false);
				viewHolder.tvDescription.setClickable(false);
				viewHolder.tvTimes.setClickable(false);
				viewHolder.tvLocation.setClickable(false);
				viewHolder.btnMap.setClickable(true);
				viewHolder.btnTickets.setClickable(true);
				viewHolder.btnCalendar.setClickable(true);				
				viewHolder.tvTitle.setFocusable(false);
				viewHolder.tvDescription.setFocusable(false);
				viewHolder.tvTimes.setFocusable(false);
				viewHolder.tvLocation.setFocusable(false);
				viewHolder.btnMap.setFocusable(false);
				viewHolder.btnTickets.setFocusable(false);
				viewHolder.btnCalendar.setFocusable(false);		
				
				Log.i(ActivitiesMenuItem.TAG, "Is focusable:" + (activityView.isFocusable() ? "YES" : "NO"));

				// Background precedence: a downloaded image, then a parsed colour string, then
				// white. Color.parseColor throws on a malformed string.
				if(objActivity.backgroundImageFN != null){
					DLImage dli = new DLImage(ActivitiesMenuItem.this);
					String path = dli.getPath(objActivity.backgroundImageFN);
					Drawable iconImg = BitmapDrawable.createFromPath(path);
					activityView.setBackgroundDrawable(iconImg);
				}
				else if(objActivity.backgroundColor != null){
					activityView.setBackgroundColor(Color.parseColor(objActivity.backgroundColor));
				}
				else{
					activityView.setBackgroundColor(Color.WHITE);
				}
				
				// When suppressText is set, the text views keep whatever the layout inflated.
				if(objActivity.suppressText){  // Not showing any information.
					
				}
				else {
					if(objActivity.overrideTextColor != null){
						viewHolder.tvTitle.setTextColor(Color.parseColor(objActivity.overrideTextColor));
						viewHolder.tvDescription.setTextColor(Color.parseColor(objActivity.overrideTextColor));
						viewHolder.tvTimes.setTextColor(Color.parseColor(objActivity.overrideTextColor));
						viewHolder.tvLocation.setTextColor(Color.parseColor(objActivity.overrideTextColor));			
					}
					else {
						viewHolder.tvTitle.setTextColor(Color.DKGRAY);                        			
						viewHolder.tvDescription.setTextColor(Color.GRAY); 					    
						viewHolder.tvTimes.setTextColor(Color.DKGRAY);					
						viewHolder.tvLocation.setTextColor(Color.DKGRAY);
					}
					
					/*
					 * show'em
					 */	
					viewHolder.tvTitle.setText(objActivity.targetTitle);
					viewHolder.tvDescription.setText(objActivity.targetDescription);
					
					// Override text is shown verbatim and replaces the computed date and time.
					if(objActivity.overrideDateTimeText != null){
						viewHolder.tvTimes.setTextSize(13);
						viewHolder.tvTimes.setText(objActivity.overrideDateTimeText);
					}
					else{
						// Builds, for example, "Tuesday 05 02:30PM - 03:30PM". A start time of
						// "14:30:00" is parsed with k:mm:ss and printed with hh:mma. Any parse
						// failure is logged and skips setText, so the text view stays as inflated.
						try{
							String time = "";						
							SimpleDateFormat sdfDateOld = new SimpleDateFormat("yyyy-MM-dd");
							SimpleDateFormat sdfdateNew = new SimpleDateFormat("EEEE dd ");						
							if (objActivity.activityDate != null) {
								viewHolder.tvTimes.setTextSize(13);
								time += sdfdateNew.format(sdfDateOld.parse(objActivity.activityDate));							
							}				
							SimpleDateFormat sdf1 = new SimpleDateFormat("k:mm:ss");
							SimpleDateFormat sdf2=  new SimpleDateFormat("hh:mma");
							if (objActivity.startTime != null) {
								time +=  sdf2.format(sdf1.parse(objActivity.startTime));
							}
							if(objActivity.endTime != null){
								time += " - ";
								time += sdf2.format(sdf1.parse(objActivity.endTime));
							}						
							viewHolder.tvTimes.setText(time);
						}
						catch(Exception e){
							Log.e("In ActivitiesMenuItem:","Start and End time converting"+e.toString());
						}
					}
				}  // end of suppressText else statement
							
				viewHolder.ivIcon = (ImageView) activityView.findViewById(R.id.ivIcon);
				
				String path = null;							
				// The icon is hidden unless a thumbnail name resolves to a path.
				if(objActivity.thumbnailImageFN != null){
					DLImage dli = new DLImage(ActivitiesMenuItem.this);
					path = dli.getPath(objActivity.thumbnailImageFN);									
				}				
				if(path != null){
					viewHolder.ivIcon.setVisibility(View.VISIBLE);
					Drawable iconImg = BitmapDrawable.createFromPath(path);
					viewHolder.ivIcon.setImageDrawable(iconImg);
				}
				else {
					viewHolder.ivIcon.setVisibility(View.GONE);
				}						
				
				// Calendar and map start visible and tickets hidden; the map button is hidden
				// again further down until a location or ticket URL is found.
				viewHolder.btnCalendar.setVisibility(View.VISIBLE);
				viewHolder.btnMap.setVisibility(View.VISIBLE);
				viewHolder.btnTickets.setVisibility(View.GONE);
				
				// Unselected rows show a plus icon. Selected rows show a calendar icon in the My
				// segment and a minus icon elsewhere. The tag carries the activity to the click
				// handler.
				if(objActivity.selected == false) {
					viewHolder.btnCalendar.setBackgroundResource(useReverseImageIcons ? R.drawable.button_plus_reverse : R.drawable.button_whiteplus);
					viewHolder.btnCalendar.setTag(objActivity);	
				}
				else {	
					if (activeSegment == myActivitiesSegment) {
						viewHolder.btnCalendar.setBackgroundResource(useReverseImageIcons ? R.drawable.button_cal_reverse : R.drawable.activity_calendar);				
					}
					else {
						viewHolder.btnCalendar.setBackgroundResource(useReverseImageIcons ? R.drawable.button_minus_reverse : R.drawable.button_whiteminus);
					}
					
					viewHolder.btnCalendar.setTag(objActivity);	
				}	
				
				// Outside My, a private activity is forced to selected, both in memory and in
				// CM_ACTIVITY, and its button is hidden so it cannot be removed.
				if(objActivity.isPrivate && activeSegment != myActivitiesSegment) {	
					objActivity.selected = true;
					viewHolder.btnCalendar.setVisibility(View.INVISIBLE);
					DatabaseHelper.executeSQLQuery("UPDATE CM_ACTIVITY SET Selected = 1 WHERE ActivityID = " + objActivity.activityID);
				}
				else if (objActivity.publicReference != null) { 
					if (activeSegment != myActivitiesSegment) {
						viewHolder.btnCalendar.setVisibility(View.INVISIBLE);							
					}
					DatabaseHelper.executeSQLQuery("UPDATE CM_ACTIVITY SET Selected = 0 WHERE ActivityID = " + objActivity.activityID);							

					for (int tagIndex = 0; privateActivityTags != null && tagIndex < privateActivityTags.length; tagIndex++) {						
						if (objActivity.publicReference.equalsIgnoreCase(privateActivityTags[tagIndex])) {
							objActivity.selected = true;								
							DatabaseHelper.executeSQLQuery("UPDATE CM_ACTIVITY SET Selected = 1 WHERE ActivityID = " + objActivity.activityID);								 
							break;
						}
					}
				}
				
				viewHolder.btnCalendar.setOnClickListener(new android.view.View.OnClickListener() {
					
					public void onClick(final View v) {
						// The activity comes from the button's tag rather than from the enclosing
						// objActivity.
						CActivity objActivity = (CActivity) v.getTag();

						if (activeSegment != myActivitiesSegment) {
							// Outside My the button toggles selection. Each click swaps the icon,
							// writes Selected 1 or 0 and updates the in-memory flag so the next
							// click reverses it.
							if (objActivity.selected == false) {
								v.setBackgroundResource(useReverseImageIcons ? R.drawable.button_minus_reverse : R.drawable.button_whiteminus);
								DatabaseHelper.executeSQLQuery("UPDATE CM_ACTIVITY SET Selected = 1 WHERE ActivityID = " + objActivity.activityID);
								objActivity.selected = true;
								v.setTag(objActivity);	
							}
							else {
								v.setBackgroundResource(useReverseImageIcons ? R.drawable.button_plus_reverse : R.drawable.button_whiteplus);
								DatabaseHelper.executeSQLQuery("UPDATE CM_ACTIVITY SET Selected = 0 WHERE ActivityID = " + objActivity.activityID);
								objActivity.selected = false;
								v.setTag(objActivity);
							}
						}
						else if (activeSegment == myActivitiesSegment) {
							// In My, an activity already saved to the device calendar only shows a
							// toast.
							if (objActivity.importedIntoCalendar) {
								XCOToast.show(ActivitiesMenuItem.this, R.string.txtPreviouslySavedInCalendar, 0);
							}
							else{	
								try{	
									final ContentResolver cr = getApplicationContext().getContentResolver();

									String title = objActivity.targetTitle;

									// The M and H patterns accept both one- and two-digit month
									// and hour values.
									SimpleDateFormat sdtf = new SimpleDateFormat("yyyy-M-dd H:mm:ss");
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd");

									String timeStr;

									if (objActivity.startTime != null) {
										timeStr = objActivity.startTime;
									}
									else {
										// Noon is used when there is no start time.
										timeStr = "12:00:00";
									}

									String dateStr = objActivity.activityDate;	
									if (dateStr == null) {
										StringBuffer sb = new StringBuffer();
										// An undated activity is placed on today's date.
										dateStr = sdf.format(new Date(), sb, new FieldPosition(0)).toString();				
									}

									String st = dateStr + " " + timeStr;			

									Log.i(TAG, "Parse start date time:"+st);

									// The end defaults to one hour after the start. An explicit
									// end time is combined with the same date, so an event cannot
									// run past midnight.
									long startTime  = sdtf.parse(st).getTime(); 
									long endTime = startTime + ONE_HOR_IN_MS;

									if (objActivity.endTime != null) {
										String et = dateStr + " " + objActivity.endTime;
										Log.i(TAG, "Parse end date time:"+et);
										endTime = sdtf.parse(et).getTime();	
									}

									final long dtstart = startTime;
									final long dtend = endTime;

									int numDays;
									// A numDays of 0 is treated as a one-day event.
									if (objActivity.numDays == 0) {
										numDays = 1;
									}
									else {
										numDays = objActivity.numDays;
									}

									Cursor cursor = null;

									Log.e(TAG, "Android version:"+AndroidVersion.myAPILevel+" Build api:"+Build.VERSION.SDK_INT);

									if (Build.VERSION.SDK_INT > 10) {
										cursor = cr.query( Uri.parse("content://com.android.calendar/calendars"),
												new String[] { "_id", "calendar_displayname" }, null, null, null);
									}
									else if (Build.VERSION.SDK_INT >= 8) {
										cursor = cr.query(Uri.parse("content://com.android.calendar/calendars"),
												new String[] { "_id", "displayname" }, null, null, null);
									}
									else {
										cursor = cr.query(Uri.parse("content://calendar/calendars"),
												new String[] { "_id", "displayname" }, null, null, null);
									}

									if (cursor != null) {						
										if (cursor.moveToFirst()) {
											// Both arrays are sized from the cursor's row count
											// and filled in one pass, so calIds[i] and calNames[i]
											// describe the same calendar.
											final String[] calNames = new String[cursor.getCount()];
											final int[] calIds = new int[cursor.getCount()];
											for (int i = 0; i < calNames.length; i++) {
												calIds[i] = cursor.getInt(0);
												calNames[i] = cursor.getString(1);
												cursor.moveToNext();
											}
											Log.i(TAG, "num cals="+calNames.length);

											AlertDialog.Builder builder = new AlertDialog.Builder(ActivitiesMenuItem.this);
											builder.setTitle(R.string.txtAddEventToCalendar);

											final int dayCount = numDays;

											// Nothing is preselected (-1). Choosing a calendar
											// writes the events straight away.
											builder.setSingleChoiceItems(calNames, -1, new DialogInterface.OnClickListener() {									
												public void onClick(DialogInterface dialog, int which) {	

													// One event per day, capped at 8. With numDays 3,
													// events start at dtstart, dtstart + 1 day and
													// dtstart + 2 days, each keeping the same duration.
													for (int day = 0;day < dayCount && day < 8;day++) {

														ContentValues cv = new ContentValues();
														cv.put("calendar_id", calIds[which]);	
														cv.put("title", title);
														cv.put("dtstart", dtstart + day * MS_IN_DAY);
														cv.put("hasAlarm", 1);
														cv.put("dtend", dtend + day * MS_IN_DAY);
														// Times are epoch milliseconds parsed in the
														// device's default zone, so that zone is recorded
														// with each event.
														cv.put("eventTimezone", TimeZone.getDefault().getID());

														Uri newEvent=null;
														if(Integer.parseInt(android.os.Build.VERSION.SDK)>=8){
															newEvent = cr.insert(Uri.parse("content://com.android.calendar/events"),  cv);
														}else{
															newEvent = cr.insert(Uri.parse("content://com.android.calendar/events"), cv);
														}
														if (newEvent != null) {
															// The new event's ID is the last path segment of the
															// returned URI. A reminder 15 minutes before, with
															// method 1, is attached to it.
															long id = Long.parseLong(newEvent.getLastPathSegment());

															ContentValues values = new ContentValues();
															values.put("event_id", id);
															values.put("method", 1);
															values.put("minutes", 15); // 15 minutes
															if(Integer.parseInt(android.os.Build.VERSION.SDK)>=8){
																cr.insert(Uri.parse("content://com.android.calendar/reminders"), values);
															} else {
																cr.insert(Uri.parse("content://calendar/reminders"), values);
															}
														}	
													}	
													dialog.cancel();								
													XCOToast.show(ActivitiesMenuItem.this, R.string.txtSavedInCalendar, 0);
													// The ImportedIntoCalendar flag is stored in
													// CM_ACTIVITY for this organization and activity
													// after all events have been written.
													DatabaseHelper.executeSQLQuery("UPDATE CM_ACTIVITY SET ImportedIntoCalendar = 1 WHERE OrganizationID= "+appData.appSettings.getOrganizationID()+" and ActivityID = "+objActivity.activityID);
												}
											});
											AlertDialog alert = builder.create();				
											alert.show();
										}
									}
									cursor.close();
								}
								catch(Exception e){
									e.printStackTrace();	
									Log.e(TAG, "Save calendar exception:"+e.getMessage());
								}
							}
						}
					}								
				});		
								
				// The map button stays hidden unless a matching CM_LOCATION row or a ticket URL is found.
				viewHolder.btnMap.setVisibility(View.GONE);	
				
				// With a location, the map button appears only if a CM_LOCATION row exists for
				// this organization. Its tag becomes the LocationID string that RunWayfind parses.
				// A ticket URL then gets the separate tickets button.
				if(objActivity.locationID != 0){
					DictionaryEntry[][] locData = DatabaseHelper.get("select LocationID, TargetTitle from CM_LOCATION where LocationID="+objActivity.locationID+" and OrganizationID="+appData.appSettings.getOrganizationID());
					if(locData != null && locData.length > 0){
						viewHolder.btnMap.setBackgroundResource(useReverseImageIcons ? R.drawable.button_wayfind_reverse : R.drawable.button_wayfind2);
						viewHolder.btnMap.setTag(locData[0][0].value.toString());
						viewHolder.btnMap.setVisibility(View.VISIBLE);
						Log.e(TAG, "Set button onclick listener for:"+objActivity.targetTitle+" at location:"+locData[0][1].value.toString());
						viewHolder.btnMap.setClickable(true);
						viewHolder.btnMap.setOnClickListener(myContext);
					}
					if(objActivity.ticketURL != null){	
						viewHolder.btnTickets.setBackgroundResource(useReverseImageIcons ? R.drawable.button_tickets_reverse : R.drawable.button_tickets);
						viewHolder.btnTickets.setTag(objActivity.ticketURL);
						viewHolder.btnTickets.setVisibility(View.VISIBLE);
						viewHolder.btnTickets.setOnClickListener(new android.view.View.OnClickListener() {
							public void onClick(View v) {
								Intent URL_intent = new Intent(ActivitiesMenuItem.this, ShowWebView.class);
								URL_intent.putExtra("WebContent", v.getTag().toString());
								startActivity(URL_intent);								
								overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
							}
						});
					}
				}
				else if(objActivity.ticketURL!= null){
					// Without a location, a ticket URL reuses the map button with a ticket icon
					// and opens in ShowWebView.
					viewHolder.btnMap.setBackgroundResource(useReverseImageIcons ? R.drawable.button_tickets_reverse : R.drawable.activity_ticket);
					viewHolder.btnMap.setTag(objActivity.ticketURL);
					viewHolder.btnMap.setVisibility(View.VISIBLE);
					viewHolder.btnMap.setOnClickListener(new android.view.View.OnClickListener() {
						
						public void onClick(View v) {
							Intent URL_intent = new Intent(ActivitiesMenuItem.this, ShowWebView.class);
							URL_intent.putExtra("WebContent", v.getTag().toString());
							startActivity(URL_intent);							
							overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
						}
					});

				}else{
					viewHolder.btnMap.setVisibility(View.GONE);
				}
				// The row click is disabled for 200 ms to absorb repeated taps. Targets are tried
				// in order: guide, object, tour, then URL, so only the first non-zero or non-null
				// one opens.
				activityView.setClickable(true);
				activityView.setOnClickListener(new android.view.View.OnClickListener() {				
					public void onClick(final View v) {					
						v.setClickable(false);
						Runnable runnable = new Runnable() {
							public void run() {
								v.setClickable(true);
							}
						};						
						Handler handler = new Handler();
						handler.postDelayed(runnable, 200);					
						
						CActivity objActivity = ((ViewHolder)v.getTag()).myActivity;
						
						if(objActivity.guideID != 0){
							// The guide screen opens only when the CM_GUIDE query returns a result
							// for this organization.
							DictionaryEntry[][] guideData = DatabaseHelper.get("select * from CM_GUIDE where GuideID="+objActivity.guideID+" and OrganizationID="+appData.appSettings.getOrganizationID());
							if(guideData != null){
								Intent intentGuide = new Intent(ActivitiesMenuItem.this, ShowGuide.class);
								intentGuide.putExtra("GuideID", objActivity.guideID);
								startActivity(intentGuide);								
								overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
							}
						}
						else if(objActivity.objectID != 0){
							Intent showObject_Intent = new Intent(ActivitiesMenuItem.this, ObjectDetailView.class);
							showObject_Intent.putExtra("ObjectID", objActivity.objectID);
							startActivity(showObject_Intent);							
							overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
						}
						else if(objActivity.tourID != 0){
							DictionaryEntry[][] tourData = DatabaseHelper.get("select TourId, TargetTitle, TargetDescription, GuideID from CMMZA_TOUR where TourID="+objActivity.tourID+" and OrganizationID="+appData.appSettings.getOrganizationID());
							if(tourData != null){
								// Only the first matching tour is used. It is stored in the tour
								// field because the Runnable reads it later on the UI thread.
								Vector<CTour> tours = new TourDatabaseParser(tourData, new Vector<CTour>()).getMyVector();
								if(tours != null && tours.size()>0){	
									tour = tours.elementAt(0);								
									Runnable openTourGuide = new Runnable() {								
										public void run() {										
											runOnUiThread(new Runnable() {										
												public void run() {
													Intent intent = new Intent(getApplicationContext(),TourGuide.class);
													intent.putExtra("GuideTitle", tour.targetTitle);
													intent.putExtra("GuideSubtitle", tour.targetDescription);
													intent.putExtra("GuideID", tour.guideID);											
													intent.putExtra("TourID", tour.tourID);
													// The progress dialog is dismissed here, on the UI
													// thread, just before TourGuide is started.
													pDialog.dismiss();
													startActivity(intent);
													overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
												}
											});
										}
									};
									Thread thread = new Thread(openTourGuide);
									thread.start();														
										pDialog = new ProgressDialog(ActivitiesMenuItem.this);									
										pDialog.show();								
								}
							}
						}
						else if(objActivity.url != null){															 
							// ADD CUSTOMER RESPONSE TO THE DATABASE
							int crid = GenerateNextId.getNextCustomerResponseId();									
							// A click-through record with a fresh ID is written before the URL
							// opens in ShowWebView.
							CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_ACTIVITY_CLICK_THRU, objActivity.url, crid);
							Intent URL_intent = new Intent(ActivitiesMenuItem.this, ShowWebView.class);
							URL_intent.putExtra("WebContent", objActivity.url);
							startActivity(URL_intent);								
							overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
						}
					}
				});				
				
				// Activity rows have a fixed height of 89 px and span the full width.
				activityView.setLayoutParams(new ListView.LayoutParams(LayoutParams.FILL_PARENT, 89));
			}		
			return activityView; 							
		}
		
		/**
		 * Swaps in the vector and notifies the list. adapterActivities is this same adapter, so
		 * the ListView redraws from the new contents.
		 */
		public void refreshList(Vector<Object> vecActivitiesWithHeadings ){
			this.vecActivitiesWithHeadings = vecActivitiesWithHeadings;
			adapterActivities.notifyDataSetChanged();
		}
	}
	
	/**
	 * Per-row references set in getView; the tag of each activity row holds one so click handlers
	 * can reach the row's CActivity.
	 */
	static class ViewHolder {
		CActivity myActivity = null;
		TextView tvTitle, tvDescription, tvTimes, tvLocation;
		Button btnCalendar, btnMap, btnTickets;
		ImageView ivIcon;
		int originalPosition;
	}
}
