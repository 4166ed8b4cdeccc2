package com.welvelia.activities.intropages.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.welvelia.activities.gpmenuitems.MyLocationListener;
import com.welvelia.activities.intropages.GetSeatIntroPage;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CIntroPage;
import com.welvelia.business.objects.CMap;
import com.welvelia.business.objects.CMapLevel;
import com.welvelia.business.objects.CMapPOI;
import com.welvelia.business.objects.CMapPOIFilter;
import com.welvelia.business.objects.CMapSection;
import com.welvelia.dataaccess.xmlparsers.ParseMap;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.ActivityLocationListener;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.Tools;
import com.welvelia.utilities.xmlparsers.XMLParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

/**
 * The venue map of a map intro page: the image of one map level, dragged and pinch-zoomed by the
 * user, with pins over it for the POIs and sections that the map control asks for (the user's
 * seat sections, the POIs of the chosen filter, one location, or the sections of a tour), the
 * user's GPS position when the map is calibrated for GPS, and a button bar to change the level
 * and the POI filter. The map's configuration (CMap) comes from the intro page's config file.
 */
public class XCOVenueMap extends LinearLayout implements ActivityLocationListener
{
	private static final String TAG = XCOVenueMap.class.getSimpleName();
	private static final int NUM_LEVELS = 4;
	private static final float MAX_ZOOM = 8f;
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_DRAG = 1;
	private static final int TOUCH_ZOOM = 2;

	public CMap mapData;
	/** Kept up to date, so that the map rebuilt after a rotation shows the same level, pins and zoom */
	public PreviousOrientationMapValues savedValues4PreviousOrientation = new PreviousOrientationMapValues();

	private MapIntroPage activity;
	private XCOVenueMapControl mapControl;
	private CIntroPage introPage;
	private TextView tvSubtitle;
	private String backgroundImageFN;
	private String level1ImagePath;

	private RelativeLayout rlMapArea;
	private ImageView ivMap;
	/** Holds only the pins, their annotations and the GPS dot, as PinControl expects */
	private RelativeLayout rlPins;
	private EditText etSearch;
	private ImageButton btnLevels, btnFilters;
	private WayfindGPSDotView gpsDot;
	private MyLocationListener locationListener;

	private Bitmap mapBitmap;
	private Matrix matrix = new Matrix();
	private boolean isMatrixSet = false;
	private int activeLevel = 1;
	private Vector<Integer> activeFilters = new Vector<Integer>();
	private CMapPOI searchMatch = null;
	private ArrayList<CMapPOI> restoredPins = null;

	private int touchMode = TOUCH_NONE;
	private float lastX, lastY, lastSpacing;

	/**
	 * The map takes the touches of its image through the activity (MapIntroPage.onTouch). It fills
	 * the space it is given in either orientation, so rlSubtitle, mapOptions and landscape are not
	 * read; previousValues, when not null, carry the level, pins and zoom of the map it replaces.
	 */
	public XCOVenueMap(MapIntroPage activity, XCOVenueMapControl control, String level1ImagePath, CIntroPage introPage,
			RelativeLayout rlSubtitle, TextView tvSubtitle, String mapOptions, String backgroundImageFN, boolean landscape,
			PreviousOrientationMapValues previousValues)
	{
		super(activity);
		setOrientation(LinearLayout.VERTICAL);
		this.activity = activity;
		this.mapControl = control;
		this.introPage = introPage;
		this.tvSubtitle = tvSubtitle;
		this.backgroundImageFN = backgroundImageFN;
		this.level1ImagePath = level1ImagePath;

		mapData = loadMapData(activity, introPage.introPageID);
		buildViews();

		if (mapControl.isTourMap())
		{
			mapData.setMapLocationsForTourID(mapControl.getTourID());
			tvSubtitle.setText(mapControl.getTourName());
		}
		else if (mapControl.showOneLocation())
		{
			int level = mapData.matchSectionOrPOIWithNameAndGetLevel(mapControl.getOneLocationName());
			if (level > 0)
				activeLevel = level;
			mapControl.setOneLocationLevel(activeLevel);
			tvSubtitle.setText(mapControl.getOneLocationName());
		}

		if (previousValues != null)
		{
			if (previousValues.activeLevel > 0)
				activeLevel = previousValues.activeLevel;
			if (previousValues.matrix != null)
			{
				matrix.set(previousValues.matrix);
				isMatrixSet = true;
			}
			restoredPins = previousValues.sslAndPOIPinList;
		}
		showLevel(activeLevel, true);
		startGPS();
	}

	/**
	 * The map's configuration from the intro page's config file
	 * (introPageConfigData_{introPageID}.xml); a map without one gets an empty configuration, with
	 * no levels, sections, POIs or GPS calibration.
	 */
	public static CMap loadMapData(Context context, long introPageID)
	{
		CApplicationData appData = CApplicationData.getInstance();
		appData.m_map_data = null;
		String path = FilesStorage.HTMLFILES_DIR + FilesStorage.INTROPAGE_CONFIG_DATA_FILENAME + introPageID + ".xml";
		if (new File(path).exists())
		{
			try
			{
				new XMLParser().parse(path, new ParseMap(context), context);
			}
			catch (Exception e)
			{
				Log.e(TAG, "Error parsing map config:" + path + " " + e.getMessage());
			}
		}
		CMap map = appData.m_map_data;
		if (map == null)
		{
			map = new CMap(null, 0, 0, 0, false, 0, false, null, false, false, false, null);
			map.topLeftGPSLocation = new GeoPoint(0, 0);
			map.gps_1000X_to_LatLon = new GeoPoint(0, 0);
			map.gps_1000Y_to_LatLon = new GeoPoint(0, 0);
			map.lat_to_XY = new Point(0, 0);
			map.lon_to_XY = new Point(0, 0);
		}
		if (map.getMapLevels() == null)
			map.setMapLevels(new Vector<CMapLevel>());
		if (map.getMapSections() == null)
			map.setMapSections(new Vector<CMapSection>());
		if (map.getMapPOIFilters() == null)
			map.setMapPOIFilters(new Vector<CMapPOIFilter>());
		if (map.getMapPOIs() == null)
			map.setMapPOIs(new Vector<CMapPOI>());
		return map;
	}

	/**
	 * Applies the app's GPS relocation offset (set from the settings page, so that a tester far
	 * from the venue stands at the event) to a position from the location providers.
	 */
	public static void adjustLocationToMcleanTestLocation(Location location)
	{
		CApplicationData appData = CApplicationData.getInstance();
		if (location != null && appData.isGeoFenceOffsetActive())
		{
			location.setLatitude(location.getLatitude() + appData.geoFenceLatitudeOffset);
			location.setLongitude(location.getLongitude() + appData.geoFenceLongitudeOffset);
		}
	}

	private void buildViews()
	{
		if (mapData.searchBar_isActive)
		{
			etSearch = new EditText(activity);
			etSearch.setSingleLine(true);
			etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			if (mapData.searchBar_placeHolder != null)
				etSearch.setHint(mapData.searchBar_placeHolder);
			else
				etSearch.setHint(R.string.strSearch);
			etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					search(v.getText().toString().trim());
					return true;
				}
			});
			addView(etSearch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		rlMapArea = new RelativeLayout(activity);
		rlMapArea.setBackgroundColor(Color.WHITE);
		if (mapData.backgroundColor != null)
		{
			try
			{
				rlMapArea.setBackgroundColor(Color.parseColor(mapData.backgroundColor));
			}
			catch (Exception e)
			{
				Log.e(TAG, "Map background color:" + mapData.backgroundColor);
			}
		}
		ivMap = new ImageView(activity);
		ivMap.setScaleType(ImageView.ScaleType.MATRIX);
		ivMap.setOnTouchListener(activity);
		ivMap.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				// Pins moved while the map lays out would keep the bounds of that pass, so they move after it
				if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop)
					return;
				v.post(new Runnable() {
					public void run()
					{
						if (!isMatrixSet)
							fitMapToView();
						applyMatrix();
					}
				});
			}
		});
		rlMapArea.addView(ivMap, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		rlPins = new RelativeLayout(activity);
		rlMapArea.addView(rlPins, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		addView(rlMapArea, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1f));

		LinearLayout llButtons = new LinearLayout(activity);
		llButtons.setBackgroundColor(Color.argb(190, 0, 0, 0));
		btnLevels = new ImageButton(activity);
		btnLevels.setBackgroundResource(R.drawable.levelsbtn);
		btnLevels.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				chooseLevel();
			}
		});
		llButtons.addView(btnLevels);
		btnFilters = new ImageButton(activity);
		btnFilters.setBackgroundResource(R.drawable.servicesbtn);
		btnFilters.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				chooseFilter();
			}
		});
		llButtons.addView(btnFilters);
		addView(llButtons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	// ---------------------------------------------------------------- levels and pins

	private String levelImageFN(int level)
	{
		switch (level)
		{
		case 2:
			return introPage.level2MapImageFN;
		case 3:
			return introPage.level3MapImageFN;
		case 4:
			return introPage.level4MapImageFN;
		default:
			return introPage.level1MapImageFN;
		}
	}

	/**
	 * Shows one level: its image, with the overlay of a tour map drawn on it, and its pins.
	 * keepView keeps the zoom and position, e.g. when the map is rebuilt after a rotation.
	 */
	private void showLevel(int level, boolean keepView)
	{
		String imagePath = (level == 1) ? level1ImagePath : new DLImage(activity).getPath(levelImageFN(level));
		Bitmap levelBitmap = (imagePath != null) ? BitmapFactory.decodeFile(imagePath) : null;
		if (levelBitmap == null)
		{
			Log.e(TAG, "No image for map level " + level);
			return;
		}
		activeLevel = level;
		recycleImages();
		mapBitmap = levelBitmap;
		if (mapControl.isTourMap() && mapControl.getTourMapOverlayImageFN() != null)
			drawTourOverlay();
		ivMap.setImageBitmap(mapBitmap);

		if (!keepView)
		{
			isMatrixSet = false;
			restoredPins = null;
		}
		if (restoredPins == null || activeFilters.isEmpty())
			activeFilters = startUpFilters(level);
		if (mapControl.showOneLocation())
			mapData.setMapPOIsMatchingOneLocation(mapControl.getOneLocationName(), level);
		showPins(restoredPins != null ? new Vector<CMapPOI>(restoredPins) : poisForLevel(level));
		restoredPins = null;
		updateButtons();
		if (!isMatrixSet)
			fitMapToView();
		applyMatrix();
	}

	private void drawTourOverlay()
	{
		String overlayPath = new DLImage(activity).getPath(mapControl.getTourMapOverlayImageFN());
		Bitmap overlay = (overlayPath != null) ? BitmapFactory.decodeFile(overlayPath) : null;
		if (overlay != null)
		{
			Bitmap combined = mapBitmap.copy(Bitmap.Config.ARGB_8888, true);
			new Canvas(combined).drawBitmap(overlay, null, new Rect(0, 0, combined.getWidth(), combined.getHeight()), null);
			overlay.recycle();
			mapBitmap.recycle();
			mapBitmap = combined;
		}
	}

	/**
	 * The filters shown on startup on this level; CLEAR (only the one location) when the level has
	 * filters but none shows on startup, and ALL when the level has no filters to choose from.
	 */
	private Vector<Integer> startUpFilters(int level)
	{
		Vector<Integer> result = new Vector<Integer>();
		Vector<CMapPOIFilter> filters = filtersForLevel(level);
		for (int i = 0; i < filters.size(); i++)
		{
			if (filters.elementAt(i).showOnStartUp == 1)
				result.add(filters.elementAt(i).filter);
		}
		if (result.isEmpty())
			result.add(filters.isEmpty() ? CMapPOIFilter.ALL : CMapPOIFilter.CLEAR);
		return result;
	}

	@SuppressWarnings("unchecked")
	private Vector<CMapPOIFilter> filtersForLevel(int level)
	{
		Vector<CMapPOIFilter> filters = new Vector<CMapPOIFilter>();
		Vector<CMapPOIFilter> all = mapData.getMapPOIFilters();
		for (int i = 0; i < all.size(); i++)
		{
			if (all.elementAt(i).level == 0 || all.elementAt(i).level == level)
				filters.add(all.elementAt(i));
		}
		return filters;
	}

	/**
	 * The POIs to pin on a level: the user's seat sections on a seat map, the tour's sections on
	 * a tour map, else the POIs of the active filters (with the one location, if any); plus the
	 * last search match on its level.
	 */
	@SuppressWarnings("unchecked")
	private Vector<CMapPOI> poisForLevel(int level)
	{
		Vector<CMapPOI> pois = new Vector<CMapPOI>();
		Vector<CMapPOI> found = null;
		if (mapControl.isSeatSectionMap())
		{
			if (mapControl.showSeatSections())
				found = mapData.getSectionByNameAndLevel(userSeatInfo(), level);
		}
		else if (mapControl.isTourMap())
		{
			Vector<CMapSection> sections = mapData.getMapSections();
			for (int i = 0; i < sections.size(); i++)
			{
				CMapSection s = sections.elementAt(i);
				if (s.includedInTour && s.level == level)
					pois.add(new CMapPOI(s.name, null, 0, "RED", s.xCoord, s.yCoord, s.level, false, s.locationID, s.pinImageFN));
			}
		}
		else
		{
			for (int i = 0; i < activeFilters.size(); i++)
			{
				Vector<CMapPOI> filtered = mapData.getMapPOIsByFilterAndLevel(activeFilters.elementAt(i), level);
				for (int j = 0; filtered != null && j < filtered.size(); j++)
				{
					if (!pois.contains(filtered.elementAt(j)))
						pois.add(filtered.elementAt(j));
				}
			}
		}
		if (found != null)
			pois.addAll(found);
		// A one location that is no POI is shown by its section
		if (mapControl.showOneLocation() && !hasOneLocation(pois))
			pois.addAll(sectionsNamed(mapControl.getOneLocationName(), level, true));
		if (searchMatch != null && searchMatch.level == level && !pois.contains(searchMatch))
			pois.add(searchMatch);
		return pois;
	}

	private boolean hasOneLocation(Vector<CMapPOI> pois)
	{
		for (int i = 0; i < pois.size(); i++)
		{
			if (pois.elementAt(i).isOneLocation)
				return true;
		}
		return false;
	}

	/**
	 * The user's seat, one entry per seat field, e.g. ["101", "F", "12", ""].
	 */
	@SuppressWarnings("unchecked")
	private Vector userSeatInfo()
	{
		Vector seatInfo = CApplicationData.getInstance().getGetSeatValues();
		if (seatInfo == null)
		{
			seatInfo = new Vector();
			String[] fields = Tools.splitStringWithSeparator(GetSeatIntroPage.getLatestSeatInfo(), "|");
			for (int i = 0; i < fields.length; i++)
				seatInfo.add(fields[i]);
		}
		return seatInfo;
	}

	/**
	 * Sections of that name on the level, as pins; oneLocation marks them as the one location.
	 */
	@SuppressWarnings("unchecked")
	private Vector<CMapPOI> sectionsNamed(String name, int level, boolean oneLocation)
	{
		Vector<CMapPOI> result = new Vector<CMapPOI>();
		Vector<CMapSection> sections = mapData.getMapSections();
		for (int i = 0; name != null && i < sections.size(); i++)
		{
			CMapSection s = sections.elementAt(i);
			if (s.level == level && s.name != null && s.name.equalsIgnoreCase(name))
			{
				CMapPOI poi = new CMapPOI(s.name, null, 0, "RED", s.xCoord, s.yCoord, s.level, false, s.locationID, s.pinImageFN);
				poi.isOneLocation = oneLocation;
				result.add(poi);
			}
		}
		return result;
	}

	private void showPins(Vector<CMapPOI> pois)
	{
		rlPins.removeAllViews();
		boolean isLocationDrillDownActive = !mapControl.isSeatSectionMap();
		ArrayList<CMapPOI> shown = new ArrayList<CMapPOI>();
		for (int i = 0; i < pois.size(); i++)
		{
			CMapPOI poi = pois.elementAt(i);
			PinControl pin = new PinControl(activity, poi, mapControl, ivMap, tvSubtitle, isLocationDrillDownActive, backgroundImageFN);
			rlPins.addView(pin);
			shown.add(poi);
		}
		if (gpsDot != null)
			rlPins.addView(gpsDot);
		savedValues4PreviousOrientation.sslAndPOIPinList = shown;
		savedValues4PreviousOrientation.activeLevel = activeLevel;
		repositionPins();
		// The one location and a search match show their annotation at once
		for (int i = 0; i < rlPins.getChildCount(); i++)
		{
			if (rlPins.getChildAt(i) instanceof PinControl)
			{
				PinControl pin = (PinControl) rlPins.getChildAt(i);
				if (pin.getPOI().isOneLocation || pin.getPOI() == searchMatch)
					pin.forceAnnotationToBeShown();
			}
		}
	}

	private void updateButtons()
	{
		int numLevels = 0;
		for (int level = 1; level <= NUM_LEVELS; level++)
		{
			if (levelImageFN(level) != null)
				numLevels++;
		}
		btnLevels.setVisibility(numLevels > 1 ? View.VISIBLE : View.GONE);
		boolean filtersApply = mapControl.isLocationMap() && filtersForLevel(activeLevel).size() > 0;
		btnFilters.setVisibility(filtersApply ? View.VISIBLE : View.GONE);
	}

	@SuppressWarnings("unchecked")
	private void chooseLevel()
	{
		final Vector<Integer> levels = new Vector<Integer>();
		Vector<String> names = new Vector<String>();
		Vector<CMapLevel> mapLevels = mapData.getMapLevels();
		for (int level = 1; level <= NUM_LEVELS; level++)
		{
			if (levelImageFN(level) == null)
				continue;
			String name = Integer.toString(level);
			for (int i = 0; i < mapLevels.size(); i++)
			{
				if (mapLevels.elementAt(i).level == level && mapLevels.elementAt(i).name != null)
					name = mapLevels.elementAt(i).name;
			}
			levels.add(level);
			names.add(name);
		}
		new AlertDialog.Builder(activity).setTitle(R.string.txtPleaseChooseOne)
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						showLevel(levels.elementAt(which), false);
					}
				}).show();
	}

	private void chooseFilter()
	{
		final Vector<CMapPOIFilter> filters = filtersForLevel(activeLevel);
		String[] names = new String[filters.size()];
		for (int i = 0; i < filters.size(); i++)
			names[i] = filters.elementAt(i).name;
		new AlertDialog.Builder(activity).setTitle(R.string.txtPleaseChooseOne).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				activeFilters = new Vector<Integer>();
				activeFilters.add(filters.elementAt(which).filter);
				showPins(poisForLevel(activeLevel));
			}
		}).show();
	}

	// ---------------------------------------------------------------- search

	public void toggleSearchBar()
	{
		if (etSearch == null)
			return;
		if (etSearch.getVisibility() == View.VISIBLE)
		{
			closeSoftKeyboard();
			etSearch.setVisibility(View.GONE);
		}
		else
		{
			etSearch.setVisibility(View.VISIBLE);
			etSearch.requestFocus();
		}
	}

	public void closeSoftKeyboard()
	{
		if (etSearch != null)
		{
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
		}
	}

	/**
	 * Finds the first POI, then section, whose name starts with (or, as the map says, contains)
	 * the text, and shows it with its annotation on its level.
	 */
	@SuppressWarnings("unchecked")
	private void search(String text)
	{
		closeSoftKeyboard();
		if (text.length() == 0)
			return;
		CMapPOI match = null;
		if (mapData.searchBar_searchPOIs)
		{
			Vector<CMapPOI> pois = mapData.getMapPOIs();
			for (int i = 0; match == null && i < pois.size(); i++)
			{
				if (nameMatches(pois.elementAt(i).name, text))
					match = pois.elementAt(i);
			}
		}
		if (match == null && mapData.searchBar_searchSections)
		{
			Vector<CMapSection> sections = mapData.getMapSections();
			for (int i = 0; match == null && i < sections.size(); i++)
			{
				CMapSection s = sections.elementAt(i);
				if (nameMatches(s.name, text))
					match = new CMapPOI(s.name, null, 0, "RED", s.xCoord, s.yCoord, s.level, false, s.locationID, s.pinImageFN);
			}
		}
		if (match == null)
		{
			Toast.makeText(activity, R.string.txtNoSearchMatch, Toast.LENGTH_SHORT).show();
			return;
		}
		searchMatch = match;
		if (match.level != activeLevel && levelImageFN(match.level) != null)
			showLevel(match.level, false);
		else
			showPins(poisForLevel(activeLevel));
	}

	private boolean nameMatches(String name, String text)
	{
		if (name == null)
			return false;
		String n = name.toLowerCase();
		String t = text.toLowerCase();
		return mapData.searchBar_contains ? n.contains(t) : n.startsWith(t);
	}

	// ---------------------------------------------------------------- zoom and drag

	private void fitMapToView()
	{
		if (mapBitmap == null || ivMap.getWidth() == 0 || ivMap.getHeight() == 0)
			return;
		float scale = Math.min((float) ivMap.getWidth() / mapBitmap.getWidth(), (float) ivMap.getHeight() / mapBitmap.getHeight());
		// The default zoom scale enlarges the whole-map view, e.g. 2 shows half the map's width
		if (mapData.defaultZoomScale > 1)
			scale *= mapData.defaultZoomScale;
		matrix.setScale(scale, scale);
		matrix.postTranslate((ivMap.getWidth() - mapBitmap.getWidth() * scale) / 2, (ivMap.getHeight() - mapBitmap.getHeight() * scale) / 2);
		isMatrixSet = true;
	}

	/**
	 * The map image's touches, handed on by MapIntroPage: one finger drags the map, two pinch it.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			touchMode = TOUCH_DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpacing = spacing(event);
			if (lastSpacing > 10f)
				touchMode = TOUCH_ZOOM;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == TOUCH_DRAG)
			{
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
				applyMatrix();
			}
			else if (touchMode == TOUCH_ZOOM && event.getPointerCount() > 1)
			{
				float newSpacing = spacing(event);
				if (newSpacing > 10f)
				{
					zoom(newSpacing / lastSpacing, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					lastSpacing = newSpacing;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = TOUCH_NONE;
			break;
		}
		return true;
	}

	private float spacing(MotionEvent event)
	{
		if (event.getPointerCount() < 2)
			return 0;
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Zooms around the point, between the whole-map view and MAX_ZOOM times it.
	 */
	private void zoom(float factor, float x, float y)
	{
		if (mapBitmap == null)
			return;
		float minScale = Math.min((float) ivMap.getWidth() / mapBitmap.getWidth(), (float) ivMap.getHeight() / mapBitmap.getHeight());
		float scale = currentScale();
		float newScale = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * factor));
		matrix.postScale(newScale / scale, newScale / scale, x, y);
		applyMatrix();
	}

	private float currentScale()
	{
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Keeps the map on screen (centred when smaller than the view), shows it and moves the pins.
	 */
	private void applyMatrix()
	{
		if (mapBitmap == null)
			return;
		float[] values = new float[9];
		matrix.getValues(values);
		float width = mapBitmap.getWidth() * values[Matrix.MSCALE_X];
		float height = mapBitmap.getHeight() * values[Matrix.MSCALE_Y];
		float dx = 0, dy = 0;
		if (width <= ivMap.getWidth())
			dx = (ivMap.getWidth() - width) / 2 - values[Matrix.MTRANS_X];
		else
			dx = Math.min(0, Math.max(ivMap.getWidth() - width, values[Matrix.MTRANS_X])) - values[Matrix.MTRANS_X];
		if (height <= ivMap.getHeight())
			dy = (ivMap.getHeight() - height) / 2 - values[Matrix.MTRANS_Y];
		else
			dy = Math.min(0, Math.max(ivMap.getHeight() - height, values[Matrix.MTRANS_Y])) - values[Matrix.MTRANS_Y];
		matrix.postTranslate(dx, dy);
		ivMap.setImageMatrix(matrix);
		savedValues4PreviousOrientation.matrix = new Matrix(matrix);
		repositionPins();
	}

	private void repositionPins()
	{
		if (mapBitmap == null)
			return;
		float[] values = new float[9];
		matrix.getValues(values);
		int startX = (int) values[Matrix.MTRANS_X];
		int startY = (int) values[Matrix.MTRANS_Y];
		int width = (int) (mapBitmap.getWidth() * values[Matrix.MSCALE_X]);
		int height = (int) (mapBitmap.getHeight() * values[Matrix.MSCALE_Y]);
		for (int i = 0; i < rlPins.getChildCount(); i++)
		{
			View child = rlPins.getChildAt(i);
			if (child instanceof PinControl)
				((PinControl) child).reposition(startX, startY, width, height, mapBitmap.getWidth(), mapBitmap.getHeight());
			else if (child instanceof AnnotationImage)
				((AnnotationImage) child).reposition(startX, startY, width, height, mapBitmap.getWidth(), mapBitmap.getHeight());
			else if (child instanceof WayfindGPSDotView)
				((WayfindGPSDotView) child).reposition(startX, startY, width, height, mapBitmap.getWidth(), mapBitmap.getHeight());
		}
	}

	// ---------------------------------------------------------------- GPS

	/**
	 * A GPS calibrated map shows the user's position, when the user allowed the app to use it.
	 */
	private void startGPS()
	{
		if (AppConstants.gpsOptInState != AppConstants.GPS_OPTINSTATE_YES || !mapData.isGPSEnabled())
			return;
		locationListener = new MyLocationListener(activity, this);
		locationListener.startListening();
		LocationChanged(locationListener.getLastKnownLocation(), locationListener);
	}

	@Override
	public void LocationChanged(Location location, MyLocationListener listener)
	{
		if (mapBitmap == null)
			return;
		Point point = null;
		if (location != null)
		{
			adjustLocationToMcleanTestLocation(location);
			point = mapData.getPointForGeoPoint(MyLocationListener.getGeoPointFromLocation(location));
		}
		if (point == null || !mapData.isPointInMapArea(point, mapBitmap.getWidth(), mapBitmap.getHeight()))
		{
			if (gpsDot != null)
				gpsDot.setVisibility(View.GONE);
			return;
		}
		if (gpsDot == null)
		{
			gpsDot = new WayfindGPSDotView(activity);
			rlPins.addView(gpsDot, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		// The x axis spans XNumDivs divisions of MetersPerDiv meters over the image's width
		double metersPerPixel = mapData.axisScale_XNumDivs * mapData.axisScale_MetersPerDiv / mapBitmap.getWidth();
		int accuracyInPx = (metersPerPixel > 0) ? (int) (location.getAccuracy() / metersPerPixel) : 0;
		gpsDot.update(point, accuracyInPx);
		gpsDot.setVisibility(View.VISIBLE);
		repositionPins();
	}

	// ---------------------------------------------------------------- release

	/**
	 * Stops the GPS and frees the images, as the screen goes away.
	 */
	public void recycle()
	{
		if (locationListener != null)
			locationListener.stopListening();
		recycleImages();
	}

	public void recycleImages()
	{
		ivMap.setImageBitmap(null);
		if (mapBitmap != null && !mapBitmap.isRecycled())
			mapBitmap.recycle();
		mapBitmap = null;
	}
}
