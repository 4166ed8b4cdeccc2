/*
 * Builds a portrait list screen from the SQL query a subclass stores in sqlQuery before calling
 * onCreate, with one tappable row per result. An optional guide row comes first, and location
 * header rows can appear with a wayfinding map button and an optional distance line. onCreate
 * reads the intent extras, runs the query, and fills appData.mObjects through the parser. It then
 * walks the rows, keeping objectIDList in the same order as the row views, whose ids are their
 * positions. Touching a row uses that id to open the guide or the object detail screen through
 * startObjectActivity.
 */
package com.welvelia.activities.mza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.controls.ShowGuide;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuide;
import com.welvelia.business.objects.CObject;
import com.welvelia.business.objects.CTab;
import com.welvelia.business.objects.CTour;
import com.welvelia.business.objects.MenuItemStyle;
import com.welvelia.dataaccess.db.parsers.ObjectDatabaseParser;
import com.welvelia.dataaccess.db.row.GuideRow;
import com.welvelia.dataaccess.db.row.TourRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.Utilities;
import com.welvelia.utilities.WayfindLaunch;

import java.util.ArrayList;
import java.util.List;

public class ObjectListBySQLQuery extends TabBar {

    /**
     * Title text views get id index plus this offset, so they do not share an id with their row
     * layout, whose id is the plain index.
     */
    private static final int TEXT_ID_OFFSET = 10000;

    /**
     * Column order matters: the list reads the location title from column 0 of each result row.
     * The distance is read from column 7, one past these seven columns, so a query that turns on
     * showDistanceFromLocation must add that column.
     */
    protected static final String columnNames =
            "CL.TargetTitle as LocationTitle, CO.ObjectId," +
                    "CO.OrganizationId," +
                    "CO.TargetTitle," +
                    "CO.TargetDescription," +
                    "CO.LocationId, " +
                    "CO.thumbnailImageFN";


    private static final String TAG = ObjectListBySQLQuery.class.getSimpleName();

    protected CApplicationData appData = CApplicationData.getInstance();
    private boolean doNotShowMap = false;
    private MenuItemStyle menuItemStyle = null;

    /**
     * Set by a subclass before onCreate. If it stays null, no query runs and only the header,
     * title and spacer are shown.
     */
    protected String sqlQuery = null;

    protected boolean suppressLocationSections = false;
    protected boolean showDistanceFromLocation = false;
    protected boolean showBanner = true;

    LinearLayout llMain;
    RelativeLayout rlSubtitle;
    LinearLayout llMiddle;
    TextView tvTitle;
    private boolean suppressTitleSubtitleText = false;
    TextView tvSubtitle;
    TextView tvObject;
    ImageView ivGt;
    ImageView imgLine;

    ImageView imgBanner;

    private DLImage dli = null;
    private Options bmOptions = null;

    /**
     * One entry per list row in display order, with 0 for the guide row. The touch handler and
     * startObjectActivity look entries up by row position.
     */
    private List<Long> objectIDList = new ArrayList<Long>();
    private long guideID = 0;

    /**
     * Nonzero only when a subclass sets it before onCreate. It switches on tour loading, the
     * finish broadcast receiver, the tour's menu style and the tour extras passed to the detail
     * screen.
     */
    protected long tourID = 0;
    private CTour tour = null;
    // Registered for a tour; unregistered in onDestroy.
    private BroadcastReceiver broadcast_reciever = null;

    private boolean noExitTransition = false;

    /**
     * Set by a subclass before onCreate. When present, it overrides the SuppressLocationSections
     * extra.
     */
    protected TourSectionConfig sectionConfig;
    private boolean moveToFirstTourObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // These extras fill inherited background fields before super.onCreate is called.
        customTitleBackgroundImageFN = getIntent().getExtras().getString("CustomTitleBackgroundImageFN");
        customBackgroundImageFN = getIntent().getExtras().getString("BackgroundImageFN");
        if (customBackgroundImageFN != null) {
            Log.i(TAG, "Background imageFN:" + customBackgroundImageFN);
            pageBackgroundType = PAGEBACKGROUNDTYPE_CUSTOM_IMAGEFN;
        } else
            pageBackgroundType = PAGEBACKGROUNDTYPE_WATERMARK_IMAGE;

        suppressTitleSubtitleText = getIntent().getExtras().getBoolean("SuppressTitleSubtitleText");
        suppressSubtitleLine = getIntent().getExtras().getBoolean("SuppressSubtitleLine");
        // The presence check keeps any value a subclass already set when the extra is absent,
        // because getBoolean would otherwise return false.
        if (getIntent().getExtras().get("SuppressLocationSections") != null)
            suppressLocationSections = getIntent().getExtras().getBoolean("SuppressLocationSections");
        moveToFirstTourObject = getIntent().getExtras().getBoolean("MoveToFirstTourObject");

        if (sectionConfig != null)
            suppressLocationSections = !sectionConfig.enableLocationSection;

        super.onCreate(savedInstanceState);

        super.showHighlightedTab(tabIndex);

        CTab currTab = appData.mTabVector.elementAt(TabBar.tabIndex);
        super.showBannerForThisScreen(currTab.showBanner, 0);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        doNotShowMap = getIntent().getExtras().getBoolean("DoNotShowMap");
        noExitTransition = getIntent().getExtras().getBoolean("NoExitTransition");

        final String title = getIntent().getExtras().getString("Title");
        // Guide info
        guideID = getIntent().getExtras().getLong("GuideID");

        // The tour's activities can be closed together: any broadcast with this action finishes
        // this screen.
        if (tourID != 0) {
            // Load the tour
            tour = TourRow.getTour(tourID);

            broadcast_reciever = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("finish_tour_activity")) {
                        finish();

                    }
                }
            };

            this.registerReceiver(broadcast_reciever, new IntentFilter("finish_tour_activity"));

        }

        // Menu item style
        String rawStyle = getIntent().getExtras().getString("MenuItemStyleString");
        // For a tour, the tour's stored style string replaces the one passed in the intent.
        if (tourID != 0)
            rawStyle = tour.menuItemStyleString;
        menuItemStyle = new MenuItemStyle(this, rawStyle);
        menuItemStyle.convertRelativeToAbsolute(ScreenDims.DEVICE_DISPLAY_WIDTH);

        Log.i(TAG, "Raw style:" + rawStyle);

        dli = new DLImage(this);
        bmOptions = new BitmapFactory.Options();
        // Sample size 1 decodes thumbnails at full resolution. RGB_565 uses two bytes per pixel
        // instead of four, with no alpha.
        bmOptions.inSampleSize = 1;
        bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // *****************************************************************
        // Main Layout
        // *****************************************************************
        llMain = (LinearLayout) findViewById(R.id.IntropageLayout);

        // *****************************************************************
        // Back button
        // *****************************************************************
        super.showBackButton(getResources().getString(R.string.txtBack));
        Button backBtn = (Button) findViewById(R.id.backbtn);
        backBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
                // Callers that pass NoExitTransition get the default close animation instead of
                // the slide.
                if (!noExitTransition)
                    overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
            }
        });

        // *****************************************************************
        // Title
        // *****************************************************************

        tvTitle = super.showTitle(title, suppressTitleSubtitleText, 0);

        // *****************************************************************
        // Subtitle Line
        // *****************************************************************

        if (CApplicationData.beginTourSubtitle.length() != 0 && !suppressSubtitleLine)
            tvSubtitle = super.showSubtitle(CApplicationData.beginTourSubtitle, false);
        rlSubtitle = (RelativeLayout) findViewById(R.id.subtitlay);
        if (suppressSubtitleLine)
            rlSubtitle.setVisibility(View.GONE);

        // ******************************************************************************
        // List of objects
        // ******************************************************************************

        llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
        llMiddle.setBackgroundColor(Color.TRANSPARENT);

        if (super.selectBannerForThisScreen(showBanner, 0))
            super.setupMiddleScrollArea(showBanner);
        super.showBannerForThisScreen(showBanner, 0);

        // Cleared first so the loop below sees only this query's results. The parser instance is
        // not kept.
        if (appData.mObjects != null)
            appData.mObjects.clear();
        DictionaryEntry[][] objectData = null;

        // Only perform the query if the sql query is possible. Otherwise display empty screen
        if (sqlQuery != null) {
            Log.i(TAG, "Object List by sql:" + sqlQuery);
            objectData = DatabaseHelper.get(sqlQuery);
            if (objectData != null) {
                new ObjectDatabaseParser(objectData);
            }
        }

        long lastLocationID = 0;
        int objectCount = 0;
        LinearLayout lastLLTarget = null;       // To support hiding last target

        int rowHeight;
        if (menuItemStyle.isActive) {
            rowHeight = menuItemStyle.rowHeight;
        } else {
            rowHeight = ScreenDims.DEFAULT_MENUITEM_ROW_HEIGHT_PX;
        }

        int index = 0;
        // With a guide, the loop runs one extra time for the guide row at index 0. For example,
        // three objects and a guide give indexes 0 to 3, with objectIndex 0 to 2 for indexes 1 to
        // 3.
        while (appData.mObjects != null && (index < appData.mObjects.size() + (guideID != 0 ? 1 : 0))) {

            boolean isObject = true;
            CObject myObject = null;
            // The object's row in mObjects and objectData, one behind index after a guide row.
            int objectIndex = index + (guideID != 0 ? -1 : 0);
            // The guide row is a temporary CObject holding only a title and image. Its ID of 0 in
            // objectIDList later routes a tap to ShowGuide.
            if (index == 0 && guideID != 0) {
                if (guideID != 0) {
                    isObject = false;
                    objectIDList.add(new Long(0));

                    CGuide guide = GuideRow.getGuide(guideID);
                    myObject = new CObject();
                    myObject.targetTitle = guide.targetTitle;
                    myObject.thumbnailImageFN = guide.imageFN;

                }
            }

            if (isObject) {
                myObject = appData.mObjects.get(objectIndex);
                objectIDList.add(new Long(myObject.objectID));
            }

            // A header is added whenever a row's locationID differs from the previous header's. A
            // location that appears again after other locations gets a second header.
            if (lastLocationID != myObject.locationID) {
                if (!doNotShowMap && !suppressLocationSections) {
                    lastLocationID = myObject.locationID;

                    // Column 0 is the LocationTitle alias from columnNames.
                    String location = objectData[objectIndex][0].value.toString();

                    LinearLayout llTarget = new LinearLayout(this);
                    llTarget.setOrientation(LinearLayout.HORIZONTAL);
                    llTarget.setGravity(Gravity.CENTER_VERTICAL);
                    llTarget.setBackgroundColor(BGcolor);

                    TextView tvTargetTitle = new TextView(this);
                    tvTargetTitle.setText(location);
                    tvTargetTitle.setTextSize(20);
                    tvTargetTitle.setPadding(10, 0, 0, 0);
                    tvTargetTitle.setLines(1);
                    tvTargetTitle.setTextColor(Color.WHITE);
                    llTarget.addView(tvTargetTitle, new LinearLayout.LayoutParams((ScreenDims.DEVICE_DISPLAY_WIDTH - 50), LinearLayout.LayoutParams.WRAP_CONTENT));

                    ImageButton ibMap = new ImageButton(this);
                    ibMap.setBackgroundResource(R.drawable.button_wayfind2);
                    // The location ID travels in the tag and is parsed back when tapped, so the
                    // listener needs no captured state.
                    ibMap.setTag(Long.toString(myObject.locationID));
                    ibMap.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WayfindLaunch.launchAppropriateWayfindMap(ObjectListBySQLQuery.this, Long.parseLong(v.getTag().toString()), 0, 0, CurrentTitle, null);
                        }
                    });
                    llTarget.addView(ibMap, new LinearLayout.LayoutParams(wc, wc));

                    // Headers have a fixed 35 px height.
                    llMiddle.addView(llTarget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 35));

                    // Show distance from that POI
                    if (showDistanceFromLocation) {
                        LinearLayout llDistance = new LinearLayout(this);
                        llDistance.setOrientation(LinearLayout.HORIZONTAL);
                        llDistance.setGravity(Gravity.CENTER_VERTICAL);
                        llDistance.setBackgroundColor(BGcolor);

                        double meters = 0.0;
                        try {
                            meters = Double.parseDouble(objectData[objectIndex][7].value.toString());
                        } catch (Exception e) {
                            Log.e(TAG, "Exception getting distance:" + e.getLocalizedMessage());
                        }

                        TextView tvDistance = new TextView(this);

                        // Each threshold is a yard count divided by 1.1, compared with meters. For
                        // example, 100 meters is not below 45.45 or 90.9 but is below 227.27, so
                        // it shows "Less than 250 yards". An unparseable value stays 0.0 and shows
                        // "Less than 50 yards".
                        if (meters < (50d / 1.1)) {
                            tvDistance.setText("Less than 50 yards");
                        } else if (meters < (100d / 1.1)) {
                            tvDistance.setText("Less than 100 yards");
                        } else if (meters < (250d / 1.1)) {
                            tvDistance.setText("Less than 250 yards");
                        } else if (meters < (500d / 1.1)) {
                            tvDistance.setText("Less than 500 yards");
                        } else if (meters < (1000d / 1.1)) {
                            tvDistance.setText("Less than 1000 yards");
                        } else if (meters < 1612.9032258064515) {
                            tvDistance.setText("Less than 1 mile");
                        } else if (meters < 8064.516129032258) {
                            tvDistance.setText("Less than 5 miles");
                        } else {
                            tvDistance.setText("More than 5 miles");
                        }
                        tvDistance.setTextSize(18);
                        tvDistance.setPadding(100, 0, 0, 5);
                        tvDistance.setTextColor(Color.WHITE);
                        llDistance.addView(tvDistance, new LinearLayout.LayoutParams((ScreenDims.DEVICE_DISPLAY_WIDTH - 50), LinearLayout.LayoutParams.WRAP_CONTENT));

                        llMiddle.addView(llDistance, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 25));
                    }
                    // Remembered so the header can be hidden after the loop when the list has only
                    // one row.
                    lastLLTarget = llTarget;
                }
            }
            objectCount++;

            LinearLayout llTextImage = new LinearLayout(this);
            // The row's id equals its position in objectIDList, which the touch handler uses to
            // find the ID to open.
            llTextImage.setId(index);
            llTextImage.setOrientation(LinearLayout.HORIZONTAL);
            llTextImage.setGravity(Gravity.CENTER_VERTICAL);

            // If menu item style is not active, draw with white background and gt
            if (menuItemStyle == null || !menuItemStyle.isActive) {
                llTextImage.setBackgroundColor(Color.WHITE);
                tvObject = new TextView(this);
                tvObject.setEllipsize(TruncateAt.END);
                tvObject.setSingleLine();
                tvObject.setText(myObject.targetTitle);
                tvObject.setTextSize(20);
                tvObject.setTypeface(null, Typeface.BOLD);
                tvObject.setTextColor(Color.BLACK);
                tvObject.setId(index + TEXT_ID_OFFSET);
                tvObject.setPadding(10, 5, 0, 0);
                llTextImage.addView(tvObject, new LinearLayout.LayoutParams((ScreenDims.DEVICE_DISPLAY_WIDTH - 40), 40));
                ivGt = new ImageView(this);
                ivGt.setBackgroundResource(R.drawable.gt);
                ivGt.setPadding(0, 50, 0, 0);
                llTextImage.addView(ivGt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                llTextImage.setBackgroundResource(0);
                if (myObject.thumbnailImageFN != null) {
                    String imagePath = dli.getPath(myObject.thumbnailImageFN);
                    if (imagePath != null) {
                        // focusImage and bmp2 are inherited fields, overwritten for each row.
                        focusImage = BitmapFactory.decodeFile(imagePath, bmOptions);
                        if (menuItemStyle.hasImage && (focusImage != null)) {
                            ImageView ivImage = new ImageView(this);
                            Matrix matr = new Matrix();
                            // The bitmap is stretched to the style's image area width (element 2)
                            // and height (element 3), without keeping its aspect ratio. For
                            // example, a 200 by 100 image with an 80 by 60 area gives scaleX 0.4
                            // and scaleY 0.6.
                            final float scaleX = (float) (1.0 * menuItemStyle.imageArea[2]) / focusImage.getWidth();
                            final float scaleY = (float) (1.0 * menuItemStyle.imageArea[3]) / focusImage.getHeight();
                            final int imagePadX = menuItemStyle.imageArea[0];
                            matr.postScale(scaleX, scaleY);
                            bmp2 = Bitmap.createBitmap(focusImage, 0, 0, focusImage.getWidth(), focusImage.getHeight(), matr, true);
                            ivImage.setImageBitmap(bmp2);
                            // The view's width adds the left offset (element 0), which is then
                            // applied as left padding so the image sits at that offset.
                            int imageWidth = menuItemStyle.imageArea[2] + menuItemStyle.imageArea[0];
                            ivImage.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, rowHeight));
                            ivImage.setPadding(imagePadX, 0, 0, 0);
                            llTextImage.addView(ivImage);
                        }
                    }
                }
                if (menuItemStyle.hasTitle) {
                    TextView tv = new TextView(this);

                    menuItemStyle.configureTitleTV(tv, myObject.targetTitle);
                    tv.setId(index + TEXT_ID_OFFSET);
                    int padX = menuItemStyle.titleArea[0];
                    // In the horizontal layout the title starts after the image, so when the image
                    // is to its left its offset and width are subtracted. For example, a title
                    // offset of 100, an image offset of 10 and an image width of 80 leave padX at
                    // 10.
                    if (menuItemStyle.hasImage && (menuItemStyle.imageArea[0] < menuItemStyle.titleArea[0]))
                        padX -= (menuItemStyle.imageArea[0] + menuItemStyle.imageArea[2]);
                    final int titleTop = menuItemStyle.titleArea[1];
                    // The height includes the top offset titleArea[1] on top of the title height.
                    tv.setLayoutParams(new LinearLayout.LayoutParams(menuItemStyle.titleArea[2], menuItemStyle.titleArea[3] + menuItemStyle.titleArea[1]));

                    tv.setPadding(padX, 0, 5, 0);
                    tv.setWidth(menuItemStyle.titleArea[2]);
                    tv.setHeight(menuItemStyle.titleArea[3]);

                    llTextImage.addView(tv);
                }

                // Background color
                if ((index % 2) == 1) {
                    if (menuItemStyle.evenColor != Color.TRANSPARENT)
                        llTextImage.setBackgroundColor(menuItemStyle.evenColor);
                } else {
                    if (menuItemStyle.oddColor != Color.TRANSPARENT)
                        llTextImage.setBackgroundColor(menuItemStyle.oddColor);
                }

            }

            llMiddle.addView(llTextImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, rowHeight));

            // On press the row dims to 40 percent opacity and plays a click. Lift or cancel
            // restores it, and only a lift opens the row. Returning true consumes the event, so
            // the row keeps receiving the later events of the gesture.
            llTextImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int viewIndex = v.getId();
                    LinearLayout ll = (LinearLayout) findViewById(viewIndex);

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.4F);
                        alpha.setDuration(0); // Make animation instant
                        alpha.setFillAfter(true); // Tell it to persist after the animation ends
                        ll.startAnimation(alpha);
                        v.playSoundEffect(SoundEffectConstants.CLICK);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        AlphaAnimation alpha = new AlphaAnimation(0.4F, 1.0F);
                        alpha.setDuration(0); // Make animation instant
                        alpha.setFillAfter(true); // Tell it to persist after the animation ends
                        ll.startAnimation(alpha);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // ID 0 marks the guide row. Any other ID opens the object detail screen at
                        // this row's position.
                        long primaryKeyID = objectIDList.get(v.getId());

                        if (primaryKeyID == 0) {
                            Intent guide_intent = new Intent(getApplicationContext(), ShowGuide.class);
                            guide_intent.putExtra("GuideID", guideID);
                            startActivity(guide_intent);
                            ObjectListBySQLQuery.this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                        } else {
                            startObjectActivity(viewIndex);
                        }
                    }
                    return true;
                }

            });

            // get line Image ready from resources

            imgLine = new ImageView(this);
            imgLine.setBackgroundResource(R.drawable.line);
            // Add separator line unless the style suppresses it
            if (!menuItemStyle.isActive || !menuItemStyle.suppressSeparator)
                llMiddle.addView(imgLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            index++;
        }

        // With a single row, its location header is hidden.
        if (objectCount == 1 && lastLLTarget != null)
            lastLLTarget.setVisibility(View.GONE);

        // add extra padding below list
        TextView text = new TextView(this);
        // A 100 px blank view keeps the last row clear of the bottom of the scroll area.
        text.setHeight(100);
        llMiddle.addView(text);

        // Optionally move to the first object, letting screen elements load before starting

        if (moveToFirstTourObject) {
            // The flag is cleared so this automatic open is scheduled only once per onCreate. The
            // 500 ms delay lets the list appear first.
            moveToFirstTourObject = false;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The guide row is no object, and an empty list has none to open.
                    int firstObjectIndex = (guideID != 0) ? 1 : 0;
                    if (firstObjectIndex < objectIDList.size())
                        startObjectActivity(firstObjectIndex);
                }

            }, 500);

        }

    }

    @Override
    public void onDestroy() {
        // The receiver exists only for tours, so screens without a tour skip unregistering.
        if (broadcast_reciever != null)
            unregisterReceiver(broadcast_reciever);
        super.onDestroy();
    }

    /**
     * The index is a row position in objectIDList, counting the guide row. For a tour, the detail
     * screen gets that position and the whole ID array, including any leading 0 for the guide.
     */
    private void startObjectActivity(int index) {
        Intent intent = new Intent(getApplicationContext(), ObjectDetailView.class);

        intent.putExtra("ObjectID", objectIDList.get(index).longValue());
        if (tourID != 0) {
            intent.putExtra("TourID", tourID);
            intent.putExtra("TourIndex", index);
            intent.putExtra("TourObjectIDArray", Utilities.list2Array(objectIDList));
        }
        // DoNotShowMap is passed only when true.
        if (doNotShowMap)
            intent.putExtra("DoNotShowMap", doNotShowMap);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
    }

}
