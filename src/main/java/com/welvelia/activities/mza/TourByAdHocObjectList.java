/*
 * Builds a scrolling list of one organization's objects from the CMMZA_OBJECT table, grouped under
 * first-character heading bands, where each row shows a title, an optional thumbnail and a tick
 * marking whether the object is in the tour. onCreate reads display settings from the launching
 * intent, then queries, parses and lays out the rows, counting ticked rows into the static
 * selectedObjectCount. Clicking a row reloads that object into myObject and opens
 * showPreviewOrSelectPopup. The popup's buttons open the object's detail view, flip its IsInMyTour
 * flag in the row, the counter and the database, or close the popup. The Begin Tour button is
 * hidden whenever the count is zero and starts ObjectListByIsInMyTour with the same display
 * extras, and onDestroy closes any open popup.
 */
package com.welvelia.activities.mza;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CObject;
import com.welvelia.business.objects.MenuItemStyle;
import com.welvelia.dataaccess.db.parsers.ObjectDatabaseParser;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.row.ObjectRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

/**
 * <p/>
 * Interface allows user to select objects for the tour, then to preview the guide of an object or to begin the tour.
 * <p/>
 * A list of objects is displayed as a scrollable view. Each row is an object and can be clicked to add the object to
 * or remove it from the tour. A 'Tick' is put against each item that is selected. The selection is stored in the
 * database.
 * <p/>
 * A 'Begin Tour' button at the bottom starts the tour
 */
public class TourByAdHocObjectList extends TabBar {
    /**
     * A null face: setTypeface then uses the default family in the given style.
     */
    private static final Typeface NO_TYPEFACE = null;
    static int state = -1;

    /**
     * Number of ticked rows. Because it is static, every instance shares it, so onCreate resets it
     * and recounts it from the stored flags. The add/remove button then moves it up or down by
     * one, and each change re-decides whether Begin Tour is visible.
     */
    private static int selectedObjectCount = 0;

    /**
     * Set to true when Begin Tour is clicked and not reset anywhere in this class. Being public
     * and static, it can be read from other classes.
     */
    public static boolean beginTour = false;
    /**
     * View IDs are derived from the row index: the row container gets the index, its title gets
     * index + 10000 and its tick gets index + 20000. For example, row 3 uses 3, 10003 and 20003,
     * which lets the popup find a row's title and tick with findViewById. The IDs stay distinct
     * only while there are fewer than 10000 rows.
     */
    private static final int TITLE_ID_OFFSET = 10000;
    private static final int TICK_ID_OFFSET = 20000;

    /**
     * Shared application data, used here for the organization ID that filters and orders the
     * query.
     */
    private CApplicationData appData = CApplicationData.getInstance();
    private MenuItemStyle menuItemStyle;
    /**
     * Decode settings for thumbnails, filled in onCreate.
     */
    private BitmapFactory.Options options;
    private String menuItemStyleString;

    /**
     * Resolves a thumbnail file name to a file path, or null, before decoding.
     */
    private DLImage dli;
    private static final String TAG = TourByAdHocObjectList.class.getSimpleName();

    //Views


    CGPMenuItem menuItem;
    /**
     * Read from the extras and passed on unchanged to the tour page.
     */
    private long menuItemID;
    Button beginTourBtn, backBtn;
    TextView RightT, RightS;
    TextView tvSubtitle, tvLevel, tvObject, tvThanks, tvHeading, tvTitle, tvObjectinPopup;
    ImageView imgTick, imgTickinPopup;
    LinearLayout llMiddle, llSubtitlay, llHeadingBand;
    ImageView imgLine;
    /**
     * While rows are built, this holds the current object. After a row click it holds a fresh
     * database copy of the clicked object, and the popup handlers read and change that copy.
     */
    private CObject myObject;

    CheckBox ch;

    /**
     * Maps a row index, which is also the row view's ID, to the object ID. It stays null when the
     * query returns no rows.
     */
    private long[] allObjectsIDArray = null;

    boolean isBtnClicked;

    /**
     * At most one popup is shown at a time, because a new row click dismisses the previous popup
     * before replacing it.
     */
    PopupWindow mPopupWindow;

    /**
     * Read from the extras and forwarded to the tour page.
     */
    private boolean suppressTitleSubtitleText = false;


    /**
     * * Create the view and populate it with the list of objects
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // getExtras() is dereferenced directly, so the launching intent must carry extras or
        // onCreate throws.
        customTitleBackgroundImageFN = getIntent().getExtras().getString("CustomTitleBackgroundImageFN");
        customBackgroundImageFN = getIntent().getExtras().getString("BackgroundImageFN");

        suppressSubtitleLine = getIntent().getExtras().getBoolean("SuppressSubtitleLine");

        // Tells the base page to use the custom background image file named above.
        pageBackgroundType = PAGEBACKGROUNDTYPE_CUSTOM_IMAGEFN;
        Log.i(TAG, "Custom background:" + customBackgroundImageFN);

        suppressTitleSubtitleText = getIntent().getExtras().getBoolean("SuppressTitleSubtitleText");
        String presetTag = getIntent().getExtras().getString("PresetTag");

        super.onCreate(savedInstanceState);
        getIntent().getExtras().getString("Title");

        menuItemStyleString = getIntent().getExtras().getString("MenuItemStyleString");
        // The style is parsed from the string passed in the extras, then scaled against the device
        // display width before any of its areas are used.
        menuItemStyle = new MenuItemStyle(this, menuItemStyleString);
        menuItemStyle.convertRelativeToAbsolute(ScreenDims.DEVICE_DISPLAY_WIDTH);

        dli = new DLImage(this);

        options = new BitmapFactory.Options();
        // inSampleSize 1 decodes at full size, and RGB_565 uses two bytes per pixel with no alpha.
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;


        super.showHighlightedTab(tabIndex);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        llHeadingBand = (LinearLayout) findViewById(R.id.IntropageLayout);

        this.menuItemID = getIntent().getExtras().getLong("MenuItemID"); // get menuitemid from extras

        // The menu item supplies the page title and subtitle, and its target title is also handed
        // to the tour page.
        this.menuItem = GPMenuItemRow.populateObject(this.menuItemID);
        String previousPageTitle = getIntent().getExtras().getString("PreviousTitle");


        super.showBackButton(previousPageTitle);

        // selectedObjectCount is static, so it is reset here and then recounted from the rows whose
        // IsInMyTour is set. Otherwise a count from an earlier instance would carry over.
        selectedObjectCount = 0;
        // Creating buttons that we need..
        ImageButton next = (ImageButton) findViewById(R.id.nextbtn);
        next.setVisibility(View.GONE);

        // Begin Tour
        beginTourBtn = (Button) findViewById(R.id.tourbtn);
        beginTourBtn.setVisibility(View.VISIBLE);
        beginTourBtn.setText(R.string.txtTour);
        beginTourBtn.setTextColor(Color.WHITE);

        // The count was reset just above, so the button starts hidden here. The deciding check
        // runs after the rows are counted at the end of onCreate.
        if (selectedObjectCount == 0) {
            beginTourBtn.setVisibility(View.GONE);
        } else {
            beginTourBtn.setVisibility(View.VISIBLE);
        }
        beginTourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the static flag and opens the tour list, passing along the menu item and
                // every display extra so the tour page looks the same.
                beginTour = true;
                Intent intent_BeginTour = new Intent(getApplicationContext(), ObjectListByIsInMyTour.class);
                intent_BeginTour.putExtra("Title", menuItem.targetTitle);

                intent_BeginTour.putExtra("MenuItemID", menuItemID);
                intent_BeginTour.putExtra("CustomTitleBackgroundImageFN", customTitleBackgroundImageFN);
                intent_BeginTour.putExtra("BackgroundImageFN", customBackgroundImageFN);
                intent_BeginTour.putExtra("MenuItemStyleString", menuItemStyleString);
                intent_BeginTour.putExtra("SuppressTitleSubtitleText", suppressTitleSubtitleText);
                intent_BeginTour.putExtra("SuppressSubtitleLine", suppressSubtitleLine);


                startActivity(intent_BeginTour);
                overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

            }
        });

        tvTitle = super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText, 0);
        tvSubtitle = super.showSubtitle(menuItem.targetDescription, menuItem.suppressTitleSubtitleText);

        // Creation of layout for middle view
        llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
        // Rows and heading bands are appended to this layout in query order.
        llMiddle.setBackgroundColor(Color.TRANSPARENT);

        // get Objects from database
        Vector<CObject> myObjects = null;
        // This flag picks both the ORDER BY column and the field whose first character forms the
        // heading bands, so the bands follow the sort order.
        boolean orderByObjectPageCustomTitle = false;

        // For one organization, sort objects by custom page title
        if (appData.appSettings.getOrganizationIDAsLong() == 1375202L) {
            orderByObjectPageCustomTitle = true;
        }


        int rowHeight;

        // Row height comes from the active style or a default, and it sizes the thumbnail view and
        // centres the tick.
        if (menuItemStyle.isActive) {
            rowHeight = menuItemStyle.rowHeight;
        } else {
            rowHeight = ScreenDims.DEFAULT_MENUITEM_ROW_HEIGHT_PX;
        }
        // These columns are the ones ObjectDatabaseParser turns into CObject fields.
        String columnNames = "ObjectID, TargetTitle, IsInMyTour, ObjectPageCustomTitle, SortBy, ThumbnailImageFN";
        String tagFilterSQLSnippet = "";
        // The tag is trimmed, upper-cased and has each single quote doubled for the SQL literal.
        // It is matched anywhere inside upper(Tags), and the trailing AND joins it to the
        // organization condition. For example, " rock's " becomes '%%ROCK''S%%'. With no tag, the
        // snippet stays empty and only the organization filters.
        if (presetTag != null) {
            tagFilterSQLSnippet = " upper(Tags) like '%%" + presetTag.trim().toUpperCase().replace("'", "''") + "%%' AND ";
        }


        DictionaryEntry[][] result;

        if (orderByObjectPageCustomTitle) {
            result = DatabaseHelper.get("select " + columnNames + " from CMMZA_OBJECT " +
                    "where " + tagFilterSQLSnippet + " OrganizationID = " + appData.appSettings.getOrganizationID() + " order by ObjectPageCustomTitle");
        } else {
            result = DatabaseHelper.get("select " + columnNames + " from CMMZA_OBJECT " +
                    "where " + tagFilterSQLSnippet + " OrganizationID = " + appData.appSettings.getOrganizationID() + " order by SortBy");
        }


        // A null or empty result builds no rows, leaving only the bottom spacer and a hidden Begin
        // Tour button.
        if (result != null && result.length > 0) {
            ObjectDatabaseParser odp = new ObjectDatabaseParser(result, new Vector<CObject>());
            myObjects = odp.getMyVector();


            String lastFirstChar = "";

            // Now that we have a vector of objects, compute the iteration thru the vector to create the alphaNumeric tabs and the object rows

            allObjectsIDArray = new long[myObjects.size()];

            for (int index = 0; index < myObjects.size(); index++) {
                myObject = myObjects.get(index);

                allObjectsIDArray[index] = myObject.objectID;

                String alphaOrderedTitle;
                if (orderByObjectPageCustomTitle) {
                    alphaOrderedTitle = myObject.objectPageCustomTitle;
                } else {
                    alphaOrderedTitle = myObject.sortBy;
                }

                // Requires a non-empty ordering title, since substring(0, 1) throws on an empty
                // string and a null title throws too.
                String firstCharStr = alphaOrderedTitle.substring(0, 1);

                // Every title starting with a digit from 0 to 9 is grouped under a single "#"
                // heading.
                if (firstCharStr.compareTo("0") >= 0 && firstCharStr.compareTo("9") <= 0)
                    firstCharStr = "#";


                // A new band starts only when the first character sorts strictly after the last
                // band's. For example, titles Apple, Bench and Bowl give bands A and B. A title
                // whose character sorts lower than the current band stays in that band.
                if (lastFirstChar.compareTo(firstCharStr) < 0) {
                    llHeadingBand = new LinearLayout(this);
                    llHeadingBand.setBackgroundColor(BGcolor);//sets band background color
                    // The band is 30 px high.
                    llHeadingBand.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                    llMiddle.addView(llHeadingBand);

                    // Alphanumeric Heading tab
                    tvHeading = new TextView(this);
                    tvHeading.setTextSize(21);
                    tvHeading.setTextColor(Color.WHITE);
                    tvHeading.setTypeface(NO_TYPEFACE, Typeface.BOLD);//set heading tab topic font to bold
                    tvHeading.setText(firstCharStr);
                    tvHeading.setGravity(Gravity.CENTER);
                    llHeadingBand.addView(tvHeading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));

                    lastFirstChar = firstCharStr;

                }

                LinearLayout llTextImage = new LinearLayout(this);
                llTextImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                llTextImage.setOrientation(LinearLayout.HORIZONTAL);
                // The row's ID is its index, which the click handler uses to look up the object ID
                // and the title and tick IDs.
                llTextImage.setId(index);

                TextView tv = new TextView(this);

                if (menuItemStyle != null && menuItemStyle.isActive) {
                    // Clears any background resource, so only the alternating colours below, when
                    // set, colour a styled row.
                    llTextImage.setBackgroundResource(0);

                    if (myObject.thumbnailImageFN != null) {
                        String imagePath = dli.getPath(myObject.thumbnailImageFN);
                        if (imagePath != null) {
                            // decodeFile returns null for an unreadable file, in which case no
                            // image view is added.
                            focusImage = BitmapFactory.decodeFile(imagePath, options);
                            if (menuItemStyle.hasImage && focusImage != null) {
                                ImageView ivImage = new ImageView(this);

                                // resize

                                Matrix matr = new Matrix();

                                // imageArea is read as x, y, width and height, and the bitmap is
                                // stretched separately on each axis to width by height. For
                                // example, a 400x300 thumbnail into a 120x90 area scales by 0.3 on
                                // both axes, giving 120x90. Unequal ratios distort the image.
                                float imageScaleX = (float) (1.0 * menuItemStyle.imageArea[2]) / focusImage.getWidth();
                                float imageScaleY = (float) (1.0 * menuItemStyle.imageArea[3]) / focusImage.getHeight();
                                int imagePadX = menuItemStyle.imageArea[0];

                                matr.postScale(imageScaleX, imageScaleY);
                                bmp2 = Bitmap.createBitmap(focusImage, 0, 0, focusImage.getWidth(), focusImage.getHeight(), matr, true);


                                ivImage.setImageBitmap(bmp2);

                                // The view is x + width wide because x is applied as left padding
                                // inside it. For example, x 10 and width 120 give a view 130 px
                                // wide that is rowHeight tall.
                                int imageWidth = menuItemStyle.imageArea[2] + menuItemStyle.imageArea[0];
                                ivImage.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, rowHeight));
                                ivImage.setPadding(imagePadX, 0, 0, 0);

                                llTextImage.addView(ivImage);
                            }
                        }
                    }

                    if (menuItemStyle.hasTitle) {

                        menuItemStyle.configureTitleTV(tv, myObject.targetTitle);

                        tv.setId(index + TITLE_ID_OFFSET);
                        tv.setEllipsize(TextUtils.TruncateAt.END);

                        int padX = menuItemStyle.titleArea[0];

                        // titleArea x is measured from the row's left edge, so when the image sits
                        // to its left the image view's width is subtracted. For example, a title
                        // at x 150 after an image at x 10 with width 120 gets a left padding of
                        // 20.
                        if (menuItemStyle.hasImage && menuItemStyle.imageArea[0] < menuItemStyle.titleArea[0]) {
                            padX = padX - (menuItemStyle.imageArea[0] + menuItemStyle.imageArea[2]);
                        }

                        int padY = menuItemStyle.titleArea[1];
                        // The height adds y because y becomes the top padding.
                        tv.setLayoutParams(new ViewGroup.LayoutParams(menuItemStyle.titleArea[2], menuItemStyle.titleArea[3] + menuItemStyle.titleArea[1]));

                        Log.i(TAG, "PadY=" + padY + " row height=" + menuItemStyle.rowHeight);
                        Log.i(TAG, "x,y,w,h=" + menuItemStyle.titleArea[0] + "," + menuItemStyle.titleArea[1] + "," + menuItemStyle.titleArea[2] + "," + menuItemStyle.titleArea[3]);

                        tv.setPadding(padX, padY, 0, 0);

                        llTextImage.addView(tv);

                    } // if has text style

                    // Alternating background colors for the rows
                    if (index % 2 == 1) {
                        if (menuItemStyle.evenColor != 0) {
                            llTextImage.setBackgroundColor(menuItemStyle.evenColor);
                        }
                    } else {
                        if (menuItemStyle.oddColor != 0) {
                            llTextImage.setBackgroundColor(menuItemStyle.oddColor);
                        }
                    }


                } else {
                    // The unstyled row uses a fixed bold black title, one line wide and 60 px
                    // narrower than the display to leave room for the tick.
                    tv.setPadding(10, 7, 0, 7);
                    tv.setTypeface(NO_TYPEFACE, Typeface.BOLD);
                    tv.setTextColor(Color.BLACK);//Sets text color to Black
                    tv.setTextSize(20);
                    tv.setId(index + TITLE_ID_OFFSET);
                    tv.setText(myObject.targetTitle);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setSingleLine();
                    llTextImage.addView(tv, new ViewGroup.LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 60, ViewGroup.LayoutParams.WRAP_CONTENT));

                } // if menuitemstyle

                ImageView imgTick;
                imgTick = new ImageView(this);
                imgTick.setImageResource(myObject.isInMyTour ? R.drawable.checkbox_ticked : R.drawable.checkbox_unticked);
                // The vertical padding centres the tick as if it were 30 px tall. For example, a
                // row height of 80 gives 25 px above and below.
                imgTick.setPadding(0, (rowHeight - 30) / 2, 10, (rowHeight - 30) / 2);
                // An italic title marks a row in the tour and a bold one marks a row outside it.
                // The add/remove button keeps the same convention.
                if (myObject.isInMyTour) {
                    tv.setTypeface(NO_TYPEFACE, Typeface.ITALIC);
                    selectedObjectCount++;
                } else {
                    tv.setTypeface(NO_TYPEFACE, Typeface.BOLD);
                }
                imgTick.setId(index + TICK_ID_OFFSET);
                imgTick.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                LinearLayout llTick = new LinearLayout(this);
                // The full-width holder with right gravity pushes the tick to the row's right
                // edge.
                llTick.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                llTick.setGravity(Gravity.RIGHT);
                llTick.addView(imgTick);
                llTextImage.addView(llTick);

                llMiddle.addView(llTextImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); // adding to llMiddle

                // Clicking a row shows the popup window
                llTextImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int viewIndex = v.getId();

                        long objectID = allObjectsIDArray[viewIndex];

                        // The object is reloaded by ID so the popup reflects the stored IsInMyTour
                        // flag. The popup handlers then use this same instance.
                        myObject = new ObjectRow().getObject(objectID);

                        ((LinearLayout) findViewById(viewIndex)).setVisibility(View.INVISIBLE);

                        // hide the clicked row briefly and show it again after 100 msec
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                ((LinearLayout) findViewById(viewIndex)).setVisibility(View.VISIBLE);
                            }
                        };
                        Handler handler = new Handler();
                        handler.postDelayed(runnable, 100);

                        showPreviewOrSelectPopup(viewIndex);
                    } // onclick
                }); //setonclicklistener


                // A separator line follows each row unless an active style sets suppressSeparator.
                if (menuItemStyle == null || !menuItemStyle.isActive || !menuItemStyle.suppressSeparator) {

                    imgLine = new ImageView(this);
                    imgLine.setBackgroundResource(R.drawable.line);
                    // line between objects
                    llMiddle.addView(imgLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                }
            }// for loop
        }  // if resultset
        //Empty View at the last of the list
        TextView text = new TextView(this);
        text.setHeight(100);
        llMiddle.addView(text);
        // The count now includes every ticked row, so this check decides the button's initial
        // visibility.
        if (selectedObjectCount == 0) {
            beginTourBtn.setVisibility(View.GONE);
        } else {
            beginTourBtn.setVisibility(View.VISIBLE);
        }

    } /// onCreate


    // After clicking on any row in the listview
    private void showPreviewOrSelectPopup(final int pos) {

        // pos is the row index. The row's title and tick are kept in fields so the add/remove
        // handler restyles that row.
        tvObjectinPopup = (TextView) findViewById(pos + TITLE_ID_OFFSET);
        imgTickinPopup = (ImageView) findViewById(pos + TICK_ID_OFFSET);

        LayoutInflater inflater = getLayoutInflater();
        // Dismissing the old popup first keeps only one popup on screen.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        View mView = inflater.inflate(R.layout.tourbyadhocobjectpopup, (ViewGroup) findViewById(R.id.tourpopup));
        // The popup is as wide as the display and 300 px tall, is not focusable, and is shown at
        // the bottom with a 10 px x offset.
        mPopupWindow = new PopupWindow(mView, ScreenDims.DEVICE_DISPLAY_WIDTH, 300, false);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 10, 0);

        Button btnPreviewGuide = (Button) mView.findViewById(R.id.guidebtn);//guidebtn previews the object guide
        Button btnAddOrRemove = (Button) mView.findViewById(R.id.tourbtn);
        Button btnCancel = (Button) mView.findViewById(R.id.cancelbtn);
        TextView tvObjectName = (TextView) mView.findViewById(R.id.txtpopup1);

        // The popup relies on myObject having just been reloaded for this row by the row click.
        tvObjectName.setText(myObject.targetTitle);
        TextView tvAddOrRemove = (TextView) mView.findViewById(R.id.txtpopup2);
        // The wording and the button label follow the stored flag, offering removal for an object
        // already in the tour and addition otherwise.
        if (myObject.isInMyTour) {
            tvAddOrRemove.setText(R.string.txtPreviewGuideOrRemoveItFromTour);
            btnAddOrRemove.setText(R.string.txtRemoveMyTour);
        } else {
            tvAddOrRemove.setText(R.string.txtPreviewGuideOrAddItToTour);
            btnAddOrRemove.setText(R.string.txtAddToMyTour);
        }
        /*Guide button in popup. On click opens the detail view of the object
         */
        btnPreviewGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail view receives only the object ID. The popup closes once the activity
                // has been started.
                Intent objectGuideGen_intent = new Intent(getApplicationContext(), ObjectDetailView.class);
                objectGuideGen_intent.putExtra("ObjectID", myObject.objectID);
                startActivity(objectGuideGen_intent);
                mPopupWindow.dismiss();
                overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
            }

        });
        /* Adds the object to or removes it from the tour
         */
        btnAddOrRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each branch flips the in-memory flag, changes the count by one, swaps the tick
                // image and title style, and closes the popup. For example, with two objects
                // ticked, adding one gives a count of 3 and shows Begin Tour, while removing the
                // last ticked object gives 0 and hides it.
                if (myObject.isInMyTour == false) {// if the object is not in my tour
                    selectedObjectCount++;
                    imgTickinPopup.setImageResource(R.drawable.checkbox_ticked);
                    myObject.isInMyTour = true;
                    tvObjectinPopup.setTypeface(NO_TYPEFACE, Typeface.ITALIC);
                    mPopupWindow.dismiss();
                    if (selectedObjectCount == 0) {
                        beginTourBtn.setVisibility(View.GONE);
                    } else {
                        beginTourBtn.setVisibility(View.VISIBLE);
                    }
                } else {    // if the object is in my tour
                    selectedObjectCount--;
                    imgTickinPopup.setImageResource(R.drawable.checkbox_unticked);
                    myObject.isInMyTour = false;
                    tvObjectinPopup.setTypeface(NO_TYPEFACE, Typeface.BOLD);
                    mPopupWindow.dismiss();
                    if (selectedObjectCount == 0) {
                        beginTourBtn.setVisibility(View.GONE);
                    } else {
                        beginTourBtn.setVisibility(View.VISIBLE);
                    }

                }

                // Update Database
                new ObjectRow().setIsInMyTour(myObject.isInMyTour, myObject.objectID);
            }
        });

        /**
         *PopUp Cancel button
         *onclick closes the popup
         */
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup without changing the selection or the database.
                mPopupWindow.dismiss();
            }
        });


    }

    @Override
    public void onDestroy() {
        // An open popup is dismissed before the activity is torn down, so its window does not
        // outlive the activity.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }
}
