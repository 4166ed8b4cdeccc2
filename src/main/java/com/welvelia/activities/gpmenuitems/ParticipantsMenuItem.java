/*
 * Shows a scrollable participant list for one menu item, grouped under last-name initials,
 * narrowed by an optional search box and a row of filter segments, and opens a detail screen when
 * a participant is tapped. onCreate reads the menu item and any preset search from the intent,
 * builds the search field, segments and list, and draws the list from the local rows. After 750 ms
 * it starts a background refresh whose onSynchDone callback redraws the list. Every redraw goes
 * through showParticipantsByActiveTypes, which reads the shared activeTypesString,
 * activeSearchText and activeSearchType fields and hands the sectioned vector to the inner
 * adapter. A preset first-and-last-name search that matches exactly one participant skips the
 * list, opens the detail screen and closes this screen once it resumes.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.common.OnSynchDoneListener;
import com.welvelia.activities.common.ParticipantType;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CParticipant;
import com.welvelia.business.objects.CTab;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.LiveParticipantIDLastName;
import com.welvelia.dataaccess.db.row.LiveParticipantRow;
import com.welvelia.edgellccres.R;
import com.welvelia.refresh.RefreshParticipantsAsAsynchTask;
import com.welvelia.utilities.XCOToast;

import java.util.Iterator;
import java.util.Vector;

public class ParticipantsMenuItem extends TabBar implements OnSynchDoneListener {
	
	/* Static Variables */
	// Debug String Values
	private static final String TAG = ParticipantsMenuItem.class.getSimpleName();

	
	//Class Objects
	private ProgressDialog pDialog;
	private ListView lvParticipants;
	private CustomParticipantsAdapter adapterParticipants;
	/**
	 * Mixed list backing the ListView: String entries are initial-letter headers and
	 * LiveParticipantIDLastName entries are rows; positions here match adapter positions, which
	 * the item click handler relies on.
	 */
	private Vector<Object> vecParticipantsWithSections;
	private CApplicationData appData = CApplicationData.getInstance();
	private CustomDialog customDialog;
	private PopupWindow RemoveWindow;
	private ScrollView sv;
	private LinearLayout llOnlyForWebView;
	private CGPMenuItem menuItem;
	
	//Search type constants
	public static final int SEARCHTYPE_DEFAULT = 0;
	public static final int SEARCHTYPE_NOTDEFINED = 1;
	public static final int SEARCHTYPE_COMPANY = 1;
	public static final int SEARCHTYPE_FIRSTANDLASTNAME = 2;
	
	//Segment specific variables
	private static final int MAX_SEGMENTS = 5;
	/**
	 * Static, so the chosen segment carries over to later instances of this screen;
	 * showSegmentControl highlights it and narrows activeTypesString to it.
	 */
	private static int activeSegment = 0;
	/**
	 * Holds segment 0 ("All") plus at most four type segments; the slot index is also each view's
	 * id.
	 */
	private TextView[] tvFilters = new TextView[MAX_SEGMENTS];
	private int numSegments = 0;
	
	/* Member Variables */
	private EditText etSearch;
	/**
	 * Starts undefined but onCreate always overwrites it, either from the intent or with the
	 * default.
	 */
	private int activeSearchType = SEARCHTYPE_NOTDEFINED;
	/**
	 * Comma-separated types the list queries by; it holds every configured type for "All" or the
	 * one type of the selected segment.
	 */
	private String activeTypesString = null;
	private String activeSearchText = null;
	private Vector<ParticipantType> participantTypes;
	private TextView tvFilterByAll, tvFilterByTagOne, tvFilterByTagTwo, tvFilterByTagThree, tvFilterByMy, tvTitle, tvSubtitle;
	private boolean isAddedFilterOne, isAddedFilterTwo, isAddedFilterThree;
	private long bannerID;
	private String optionString, rawParticipantTypes, backgroundImageFN; 
	private boolean enableBanner, showTodayOnly;
	private boolean showSearchAndFilter = true;
	/**
	 * Set after jumping straight to a detail screen, so that onResume closes this screen and the
	 * search does not open the detail screen again.
	 */
	private boolean finishOnResume = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Bundle getters return null or 0 for missing keys, so a missing PresetSearchType yields
		// 0.
		long menuItemID = getIntent().getExtras().getLong("MenuItemID");
		
		// Retrieve the preset search passed in with the intent
		this.activeSearchText = getIntent().getExtras().getString("PresetSearchText");
		this.activeSearchType = getIntent().getExtras().getInt("PresetSearchType");
		// A preset search hides the search box and segments, and the text may arrive with "%20"
		// for spaces, which is turned back into spaces.
		if (this.activeSearchText != null)  {
			showSearchAndFilter = false;
			this.activeSearchText = this.activeSearchText.replace("%20", " ");
		} else {
			// Without preset text any passed search type is dropped, so typed searches always use
			// the default query.
			this.activeSearchType = SEARCHTYPE_DEFAULT;
		}
		Log.i(TAG, "Search type:" + this.activeSearchType + " search text:" + this.activeSearchText);
		
		isTabWithSingleMenuItem = getIntent().getExtras().getBoolean("IsTabWithSingleMenuItem");

		menuItem = GPMenuItemRow.populateObject(menuItemID);
		try {
			if (menuItem != null) {
				customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
			}
			super.onCreate(savedInstanceState);
			super.showHighlightedTab(TabBar.tabIndex);
		} catch (Exception e) {
			System.exit(0);
		}
		
		CTab currTab = appData.mTabVector.elementAt(TabBar.tabIndex);		
		super.showBannerForThisScreen(currTab.showBanner, 0L);
	
		String previousPageTitle = getIntent().getExtras().getString("PreviousTitle");
		super.showBackButton(previousPageTitle);
		
		backBtn = (Button)findViewById(R.id.backbtn);
		if(isTabWithSingleMenuItem) backBtn.setVisibility(View.INVISIBLE);
		
		tvTitle = super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText, 0);
		if (menuItem.targetDescription == null && menuItem.customTitleBackgroundImageFN == null) {
			super.hideSubtitle();
		} else {
			tvSubtitle = super.showSubtitle(menuItem.targetDescription, menuItem.suppressTitleSubtitleText);
		}
		
		optionString = menuItem.subType;
		bannerID = menuItem.bannerID;
		backgroundImageFN = menuItem.backgroundImageFN;
		enableBanner = menuItem.includeDefaultSounds;
		rawParticipantTypes = menuItem.list;			
	
		// get the types of participants to show from the list of menuitem/tab
		participantTypes = ParticipantType.buildTypeArrayFromRawList(rawParticipantTypes);
		activeTypesString = ParticipantType.getTypesAsCSVString(participantTypes);
		
		// main layout
		LinearLayout llMiddleNew = (LinearLayout)findViewById(R.id.llMiddleNew);
		llMiddleNew.setBackgroundColor(Color.BLACK);
		llMiddleNew.setVisibility(View.VISIBLE);
		
		// The search field is only built when no preset search was passed in.
		if (showSearchAndFilter==true) {
			etSearch = new EditText(this);
			etSearch.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			etSearch.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			etSearch.setBackgroundResource(R.drawable.search_bg_black);
			etSearch.setPadding(35, 0, 20, 0);
			etSearch.setHint(R.string.strSearch);
			etSearch.setMaxLines(1);
			etSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
			etSearch.setSingleLine(true);
			etSearch.setCursorVisible(false);
			llMiddleNew.addView(etSearch);
			
			// Tapping the field reveals the cursor, which starts hidden, and hides the tab bar
			// while typing.
			etSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					etSearch.setCursorVisible(true);
					hideTabBar();
				}
			});
			
			// On Done the tab bar comes back and the list is requeried with the typed text;
			// returning false leaves the default Done handling to run as well.
			etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						revealTabBar();
						activeSearchText = v.getText().toString();
						showParticipantsByActiveTypes(activeTypesString, activeSearchText);
					}
					return false;
				}
			});
		}
		
		// ScrollView
		sv = (ScrollView)findViewById(R.id.sv);
		sv.setVisibility(View.GONE);
		// Place to add Segment and ListView
		llOnlyForWebView = (LinearLayout)findViewById(R.id.llOnlyForWebView);
		llOnlyForWebView.setVisibility(View.VISIBLE);
		llOnlyForWebView.setOrientation(LinearLayout.VERTICAL);
		llOnlyForWebView.setGravity(Gravity.CENTER_HORIZONTAL);
		// Clears any earlier children so the segments and list are the only content of this
		// container.
		if (llOnlyForWebView.getChildCount() != 0) {
			llOnlyForWebView.removeAllViews();
		}
		// Custom Segment Control
		if (showSearchAndFilter==true) showSegmentControl();
		// List View
		lvParticipants = new ListView(this);
		lvParticipants.setPadding(0, 0, 0, 11);
		lvParticipants.setVerticalScrollBarEnabled(false);	
		lvParticipants.setFadingEdgeLength(0);
		lvParticipants.setDivider(getResources().getDrawable(R.drawable.activity_line));
		lvParticipants.setCacheColorHint(Color.TRANSPARENT);
		lvParticipants.setFocusable(false);
		lvParticipants.setItemsCanFocus(false);
		llOnlyForWebView.addView(lvParticipants, new LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH, LayoutParams.WRAP_CONTENT));
		// Starts with no data; the first showParticipantsByActiveTypes call below fills it through
		// refreshList.
		adapterParticipants = new CustomParticipantsAdapter(null);
		lvParticipants.setAdapter(adapterParticipants);
		
		// Keeps the keyboard from opening on entry even though a search field may be present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Runs after showSegmentControl, which may already have narrowed activeTypesString to a
		// remembered segment.
		showParticipantsByActiveTypes(activeTypesString, activeSearchText);
		
		// Refresh the data on another thread
		Runnable refresh = new Runnable() {
			@Override
			public void run() {
				new RefreshParticipantsAsAsynchTask(ParticipantsMenuItem.this, ParticipantsMenuItem.this, appData.appSettings.getOrganizationIDAsLong(), appData.activeProgramID).execute(new Void[0]);
			}
		};
		// Delays the network refresh so the list from local rows appears first; results come back
		// through onSynchDone.
		new Handler().postDelayed(refresh, 750);

		
		lvParticipants.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!(view instanceof TextView)) { // this prevents us from showing the user the details for the section headings that wouldn't have any ParticipantID in them anyhow
					view.setClickable(false);
					
					Object obj = vecParticipantsWithSections.get(position);
					// Looks up the full participant by id so its type's title can be put into the
					// detail request.
					CParticipant participant = new LiveParticipantRow().getParticipant(((LiveParticipantIDLastName)obj).participantID);
				
					ParticipantType pType = ParticipantType.getTypeFromList(participant.type, participantTypes);
					Intent detail_Intent = new Intent(ParticipantsMenuItem.this, ParticipantDetail.class);
					detail_Intent.putExtra("MenuItemID", menuItem.menuItemID);
					// Passed as "typeTitle,participantID", the same format that getView stores as
					// each row's tag.
					detail_Intent.putExtra("ParticipantInfo", pType.title + "," + participant.participantID);
					startActivity(detail_Intent);
					overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				}
			}
		});
	}
	
	
	@Override
	public void onSynchDone(int commandID, String text) {
		switch (commandID) {
			case 0:
				XCOToast.show(this, text, 0);
				break;
			case 2:
				showParticipantsByActiveTypes(activeTypesString, activeSearchText);
				XCOToast.show(this, getResources().getString(R.string.txtParticipantsRefreshed), 0);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Builds one row of equal-width segments: "All" first, then one per participant type that has
	 * filterSegmentText, in list order, capped at MAX_SEGMENTS in total.
	 */
	private void showSegmentControl() {
		LinearLayout llFilters = new LinearLayout(this);
		llFilters.setPadding(5, 5, 5, 5);
		llFilters.setGravity(Gravity.CENTER);
		llFilters.setBackgroundColor(Color.WHITE);
		// Counts the "All" segment; the loop adds one per labelled type and stops once five are
		// counted by pushing index past the end.
		numSegments = 1;
		
		for (int index = 0; index < participantTypes.size(); index++) {
			if (numSegments < MAX_SEGMENTS) {
				ParticipantType pType = participantTypes.elementAt(index);
				if (pType.filterSegmentText != null) {numSegments++;}
			} else {
				index = participantTypes.size();
			}
		}
		
		// The 10 pixels match the row's 5-pixel left and right padding; for example a 480-pixel
		// display with 3 segments gives (480-10)/3 = 156 pixels each.
		int tvWidth = (ScreenDims.DEVICE_DISPLAY_WIDTH-10) / (numSegments);
		// index is shared across iterations, so each type segment resumes the scan after the type
		// used by the one before it.
		for (int index2 = 0, index = 0; index2 < numSegments; index2++) {
			tvFilters[index2] = new TextView(this);
			if (activeSegment == index2) {
				setSegmentActiveBackground(index2);
			} else {
				setSegmentInactiveBackground(index2);
			}
			if (index2 != 0) {
				while (index < participantTypes.size()) {
					ParticipantType pType = participantTypes.elementAt(index++);
					if (pType.filterSegmentText != null) {
						tvFilters[index2].setText(pType.filterSegmentText);
						// Records the segment slot on the type so a click can find it again
						// through getTypeBySegmentIndexFromList.
						pType.segmentIndex = index2;
						break;
					}
				}
			} else {
				tvFilters[index2].setText("All");
			}
			// The id equals the slot index, which the click listener reads back as the new
			// activeSegment.
			tvFilters[index2].setId(index2);
			tvFilters[index2].setTextSize(12f);
			tvFilters[index2].setTextColor(Color.WHITE);
			tvFilters[index2].setTypeface(Typeface.DEFAULT_BOLD);
			tvFilters[index2].setGravity(Gravity.CENTER);
			llFilters.addView(tvFilters[index2], new LayoutParams(tvWidth, 35));
			
			tvFilters[index2].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets every segment to its inactive drawable, highlights the tapped one,
					// picks all types for slot 0 or that segment's single type otherwise, and
					// requeries.
					activeSegment = v.getId();
					for (int i = 0; i < numSegments; i++) {
						setSegmentInactiveBackground(i);
					}
					setSegmentActiveBackground(activeSegment);
					if (activeSegment == 0) {
						activeTypesString = ParticipantType.getTypesAsCSVString(participantTypes);
					} else {
						ParticipantType pType = ParticipantType.getTypeBySegmentIndexFromList(activeSegment, participantTypes);
						if (pType != null) activeTypesString = pType.typeAsString;
					}
					showParticipantsByActiveTypes(activeTypesString, activeSearchText);
				}
			});
		}
		// Restores the filter for a segment remembered from an earlier instance; if no type has
		// that slot index the "All" types stay in effect.
		if (activeSegment != 0) {
			ParticipantType pType = ParticipantType.getTypeBySegmentIndexFromList(activeSegment, participantTypes);
			if (pType != null) activeTypesString = pType.typeAsString;
		}
		llOnlyForWebView.addView(llFilters, new LayoutParams(LayoutParams.FILL_PARENT, 35));
	}
	
	/**
	 * Slot 0 takes the left-end drawable, the last slot the right-end one and anything between the
	 * middle one; with a single segment slot 0 wins, so it gets the left drawable.
	 */
	private void setSegmentInactiveBackground(int index) {
		if (index == 0) {
			tvFilters[index].setBackgroundResource(R.drawable.left_sc_bg);
		} else if (index >= numSegments-1) {
			tvFilters[index].setBackgroundResource(R.drawable.right_sc_bg);
		} else {
			tvFilters[index].setBackgroundResource(R.drawable.middle_sc_bg);
		}
	}
	
	/**
	 * Uses the same left, right and middle choice as setSegmentInactiveBackground, with the
	 * highlighted drawables.
	 */
	private void setSegmentActiveBackground(int index) {
		if (index == 0) {
			tvFilters[index].setBackgroundResource(R.drawable.left_sc_bg_hover);
		} else if (index >= numSegments-1) {
			tvFilters[index].setBackgroundResource(R.drawable.right_sc_bg_hover);
		} else {
			tvFilters[index].setBackgroundResource(R.drawable.middle_sc_bg_hover);
		}
	}
	
	/**
	 * Puts the inactive drawables back on the fixed filter views, touching each middle view only
	 * when its added flag is set.
	 */
	public void resetBtnBackgrounds() {
		tvFilterByAll.setBackgroundResource(R.drawable.left_sc_bg);
		if(isAddedFilterOne) tvFilterByTagOne.setBackgroundResource(R.drawable.middle_sc_bg);
		if(isAddedFilterTwo) tvFilterByTagTwo.setBackgroundResource(R.drawable.middle_sc_bg);
		if(isAddedFilterThree) tvFilterByTagThree.setBackgroundResource(R.drawable.middle_sc_bg);
		tvFilterByMy.setBackgroundResource(R.drawable.right_sc_bg);
	}

	/**
	 * Chooses the query by activeSearchType, always ordered by LastName, then either opens a
	 * single name match directly or rebuilds the sectioned list.
	 */
	public void showParticipantsByActiveTypes(String activeTypes, String searchText) {
		Vector<LiveParticipantIDLastName> lpVector;
		switch (activeSearchType) {
			case SEARCHTYPE_COMPANY :
				lpVector = LiveParticipantRow.buildIDLastNameListForActiveTypesAndCompanySearchWithOrderByColumn(activeTypes, searchText, "LastName");
				break;
			case SEARCHTYPE_FIRSTANDLASTNAME :
				// Expects "first,second" text; for example "Ann,Lee" splits into "Ann" and "Lee",
				// which are passed in that order.
				String[] names = searchText.split("[,]");
				lpVector = LiveParticipantRow.buildIDLastNameListForActiveTypesAndFirstAndLastNameSearchWithOrderByColumn(activeTypes, names[0], names[1], "LastName");
				break;
			default :
				lpVector = LiveParticipantRow.buildIDLastNameListForActiveTypesAndSearchWithOrderByColumn(activeTypes, searchText, "LastName");
				break;
		}
		Iterator<LiveParticipantIDLastName> iter = lpVector.iterator();
		// Only a name search with exactly one result and no earlier jump goes straight to the
		// detail screen.
		if (activeSearchType == SEARCHTYPE_FIRSTANDLASTNAME && lpVector.size() == 1 && !finishOnResume) {
			LiveParticipantIDLastName lp = lpVector.get(0);
			CParticipant participant = new LiveParticipantRow().getParticipant(lp.participantID);
			ParticipantType pType = ParticipantType.getTypeFromList(participant.type, participantTypes);
			
			String tag = pType.title + "," + lp.participantID;
			
			Intent detail_Intent = new Intent(ParticipantsMenuItem.this, ParticipantDetail.class);
			detail_Intent.putExtra("MenuItemID", menuItem.menuItemID);
			detail_Intent.putExtra("ParticipantInfo", tag);
			startActivity(detail_Intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			// Makes onResume finish this screen when the user comes back from the detail screen.
			finishOnResume = true;
		} else {
			// The same vector instance is reused and cleared, so the adapter, which holds this
			// reference, sees the new contents.
			if (vecParticipantsWithSections == null) {
				vecParticipantsWithSections = new Vector<Object>();
			} else {
				vecParticipantsWithSections.clear();
			}
			LiveParticipantIDLastName participant;
			
			String firstLetterOfLastName_previous = null;
			new LiveParticipantRow();
			while (iter.hasNext()) {
				participant = iter.next();
				// Rows with a null or empty last name are left out entirely, since they have no
				// initial to be grouped under.
				if (participant.lastName != null && participant.lastName.length() > 0) {
					String firstLetterOfLastName = participant.lastName.toUpperCase().substring(0, 1);
				
					// A header is added whenever the initial changes; this relies on the LastName
					// ordering. For example Adams, Allen, Baker gives "A", Adams, Allen, "B",
					// Baker.
					if (firstLetterOfLastName_previous == null || !firstLetterOfLastName.equalsIgnoreCase(firstLetterOfLastName_previous)) {
						vecParticipantsWithSections.add(firstLetterOfLastName);
						firstLetterOfLastName_previous = firstLetterOfLastName;
					}
					vecParticipantsWithSections.add(participant);
				}
			}
			// Notifies the ListView and scrolls back to the top.
			adapterParticipants.refreshList(vecParticipantsWithSections);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set only after a direct jump to a detail screen, so returning from it leaves this screen
		// as well.
		if (finishOnResume) this.finish();
	}
	
	/**
	 * Adapter over the sectioned vector that draws headers as plain TextViews and participants as
	 * inflated cells.
	 */
	public class CustomParticipantsAdapter extends BaseAdapter {
		private Vector<Object> vecParticipantsWithSections = null;
		
		public CustomParticipantsAdapter(Vector<Object> vecParticipantsWithSections) {
			this.vecParticipantsWithSections = vecParticipantsWithSections;
		}
		
		@Override
		public int getCount() {
			if (vecParticipantsWithSections != null) {
				return vecParticipantsWithSections.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the entry; callers read the vector directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			Object obj = vecParticipantsWithSections.get(position);
			if (obj instanceof String) {
				return 0;
			}
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object obj = vecParticipantsWithSections.get(position);
			if (obj instanceof String) {
				TextView txtButton;
				// Reuses the recycled view only when it is already a TextView, otherwise creates a
				// new one.
				if (convertView != null && convertView instanceof TextView) {
					txtButton = (TextView) convertView;
				} else {
					txtButton = new TextView(ParticipantsMenuItem.this);
					Log.i(TAG, "Create Text View Object");
				}
				txtButton.setText(obj.toString());
				txtButton.setTextColor(Color.WHITE);
				txtButton.setTypeface(Typeface.DEFAULT_BOLD);
				txtButton.setTextSize(17);
				txtButton.setPadding(10, 0, 0, 0);
				txtButton.setGravity(Gravity.CENTER);
				txtButton.setBackgroundColor(Color.parseColor("#97A6B0"));
				txtButton.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 25));
				convertView = txtButton;
			} else {
				// Loads the full participant from its row for every bind, then takes colors and
				// title from its type.
				CParticipant participant = new LiveParticipantRow().getParticipant(((LiveParticipantIDLastName)obj).participantID);
				ParticipantType pType = ParticipantType.getTypeFromList(participant.type, participantTypes);
				// Inflates a new cell when there is nothing to recycle or the recycled view lacks
				// the participantCell id.
				if (convertView == null || (convertView != null && convertView.findViewById(R.id.participantCell) == null)) {
					convertView = getLayoutInflater().inflate(R.layout.participant_cell, null);
					convertView.setPadding(10, 0, 10, 0);
					Log.i(TAG, "Create Participant Cell View Object");
				}
				
				TextView tvFirstName = (TextView)convertView.findViewById(R.id.tvFirstName);
				TextView tvLastName = (TextView)convertView.findViewById(R.id.tvLastName);
				TextView tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
				TextView tvCompany = (TextView)convertView.findViewById(R.id.tvCompany);
			
				// A color of 0 counts as unset: the background is then left as it was and the text
				// falls back to dark gray with a black last name.
				if (pType.backgroundColor != 0) convertView.setBackgroundColor(pType.backgroundColor);
				if (pType.textColor != 0) {
					tvFirstName.setTextColor(pType.textColor);
					tvLastName.setTextColor(pType.textColor);
					tvCompany.setTextColor(pType.textColor);
					tvTitle.setTextColor(pType.textColor);
				} else {
					tvFirstName.setTextColor(Color.DKGRAY);
					tvLastName.setTextColor(Color.BLACK);
					tvTitle.setTextColor(Color.DKGRAY);
					tvCompany.setTextColor(Color.DKGRAY);
				}
			
				tvFirstName.setText(participant.firstName);
				tvLastName.setText(participant.lastName);
				tvTitle.setText(participant.title);
				tvCompany.setText(participant.company);
				
				// Tags the cell with "typeTitle,participantID", the same format the detail screen
				// receives.
				convertView.setTag(pType.title + "," + participant.participantID);
				convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 54));
			}
			return convertView;
		}
		
		/**
		 * Swaps in the new data, tells the ListView to redraw and scrolls it back to the first
		 * entry.
		 */
		public void refreshList(Vector<Object> vecParticipantsWithSections) {
			this.vecParticipantsWithSections = vecParticipantsWithSections;
			adapterParticipants.notifyDataSetChanged();
			lvParticipants.setSelection(0);
		}
	}
}
