/*
 * Lists the stores whose IDs StoreRow.buildIDList returns so the user can pick one, saving the
 * choice to XCOSystemRow as the active store and closing the screen. initializeControls clears the
 * active store ID first, so leaving with the back button leaves no store selected.
 * CustomStoresAdapter keeps only store IDs and loads each CStore from the database as its row is
 * drawn. Tapping a row or its address web view selects that store, while the row's buttons call
 * the store or open it on a POI map without selecting it.
 */
package com.welvelia.activities.intropages;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.gpmenuitems.POIMapMenuItem;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CStore;
import com.welvelia.business.objects.CStoreFormConfig;
import com.welvelia.dataaccess.db.row.StoreRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.FilesStorage;

import java.util.Vector;

public class SearchForStoreSelectStore extends BaseIntroPageActivity {

    //===========================================
    // Properties
    //===========================================
    private CustomStoresAdapter adapterStores;
    private ListView lvStores;
    private LinearLayout mainLayout;
    private int textColor;
    public static CStoreFormConfig form;

    private CApplicationData appData = CApplicationData.getInstance();
    private static final String TAG = SearchForStoreSelectStore.class.getSimpleName();

    //===========================================
    // Overridden methods
    //===========================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            initializeControls();
        } catch (Exception e) {
            // Any exception during setup is logged and ends this activity only.
            Log.e(TAG, "Page setup failed", e);
            finish();
        }
    }

    private void initializeControls() {
        super.initcontrols();

        appData = CApplicationData.getInstance();

        mainLayout = (LinearLayout) findViewById(R.id.textlayout);

        // Title Bar Buttons
        Button btnMenu = (Button) findViewById(R.id.backbtn);
        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back only finishes; since the active store ID was cleared during setup, the
                // previous screen then sees no store.
                SearchForStoreSelectStore.this.finish();
            }
        });
        ((ImageButton) findViewById(R.id.nextbtn)).setVisibility(View.INVISIBLE);

        //Clear active store ID
        XCOSystemRow.setActiveStoreIDAndOptionSelected(0, false);

        //Display Background Image
        mainLayout.setBackgroundResource(BaseIntroPageActivity.defaultBackgroundImage);
        // Minimum height is the display height less 115 px, so the background fills most of the
        // screen even with few rows.
        mainLayout.setMinimumHeight(ScreenDims.DEVICE_DISPLAY_HEIGHT - 115);
        // The intro page image takes priority over the custom image, and either one replaces the
        // default resource set just above.
        if (intropagebackgroundImage != null) {
            mainLayout.setBackgroundDrawable(intropagebackgroundImage);
        } else if (custombackgroundImage != null) {
            mainLayout.setBackgroundDrawable(custombackgroundImage);
        }

        // Shared by every row's text views through SearchForStoreSelectStore.this.textColor.
        textColor = Color.parseColor(introPage.allFieldsTextColor);
        lvStores = new ListView(this);
        lvStores.setPadding(0, 0, 0, 10);
        lvStores.setVerticalScrollBarEnabled(false);
        lvStores.setFadingEdgeLength(0);
        lvStores.setDivider(getResources().getDrawable(R.drawable.activity_line));
        lvStores.setCacheColorHint(Color.TRANSPARENT);
        mainLayout.addView(lvStores, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The adapter starts with a null list, so getCount returns 0 until refreshList supplies
        // IDs; the assignment to adapterStores must happen here because refreshList notifies
        // through that field.
        lvStores.setAdapter(adapterStores = new CustomStoresAdapter(null));
        adapterStores.refreshList(StoreRow.buildIDList());
    }

    //=============================================
    // Inline class: CustomStoresAdapter
    //=============================================
    public class CustomStoresAdapter extends BaseAdapter {
        //=============================
        // Properties
        //=============================
        private Vector<Long> storeIDs = null;

        //=============================
        // Constructor
        //=============================
        public CustomStoresAdapter(Vector<Long> ids) {
            storeIDs = ids;
        }

        @Override
        public int getCount() {
            // A null ID list counts as empty instead of throwing.
            int count = 0;
            if (storeIDs != null) {
                count = storeIDs.size();
            }

            Log.i(TAG, "List record count:" + count);

            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a store; rows take their store from storeIDs inside
            // getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // Each call looks the store up in the database by its ID, and a fresh store_cell
            // layout is inflated for every row drawn.
            Long storeID = storeIDs.get(position);
            CStore store;
            store = StoreRow.getStore(storeID);
            Log.i(TAG, "Show view for position:" + position + " and ID:" + storeID);

            v = getLayoutInflater().inflate(R.layout.store_cell, null);

            v.setPadding(10, 0, 10, 0);

            TextView tvStoreName = (TextView) v.findViewById(R.id.storename);
            tvStoreName.setTextColor(SearchForStoreSelectStore.this.textColor);
            tvStoreName.setText(store.storeName);

            TextView tvDistance = (TextView) v.findViewById(R.id.distance);
            tvDistance.setTextColor(SearchForStoreSelectStore.this.textColor);
            tvDistance.setText(store.distance);
            Log.i(TAG, "Distance:" + store.distance);

            WebView webView = (WebView) v.findViewById(R.id.addressinfo);
            if (webView != null) {
                String html = "<html><style type=\"text/css\">body { background-color:transparent; font-family:helvetica; font-size:16;color:" + introPage.allFieldsTextColor + ";margin: 0; padding: 0;}</style><body>"
                        + store.addressLine1 + "<br>"
                        + store.city + " " + store.state + " " + store.postalCode + "<br>"
                        + store.hours + "</body></html>";

                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.loadDataWithBaseURL("file://" + FilesStorage.IMAGES_DIR, html, "text/html", "utf-8", "");
                // The store travels on the view's tag so the touch handler knows which row it
                // belongs to.
                webView.setTag(store);
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final CStore store = (CStore) v.getTag();
                        Log.i(TAG, "Store selected:" + store.storeName);
                        // Saves whether the store accepts appointments together with its ID.
                        XCOSystemRow.setActiveStoreIDAndOptionSelected(store.storeID, store.acceptsAppointments);
                        SearchForStoreSelectStore.this.finish();
                        return true;
                    }
                });
            }

            ImageView ivStoreImage = (ImageView) v.findViewById(R.id.storeimage);
            String imagePath = null;
            // With no thumbnail name, or no path back from DLImage, the image view is hidden so
            // the row closes up around the text.
            if (store.thumbnailImageFN != null) {
                DLImage dli = new DLImage(SearchForStoreSelectStore.this);
                imagePath = dli.getPath(store.thumbnailImageFN);
            }

            if (imagePath != null) {
                ivStoreImage.setVisibility(View.VISIBLE);
                // createFromPath decodes the image file synchronously on the UI thread while the
                // row is being built.
                Drawable iconImg = BitmapDrawable.createFromPath(imagePath);
                ivStoreImage.setImageDrawable(iconImg);
            } else {
                ivStoreImage.setVisibility(View.GONE);
            }

            TextView tvPhoneNumber = (TextView) v.findViewById(R.id.phonenumber);
            tvPhoneNumber.setTextColor(SearchForStoreSelectStore.this.textColor);
            tvPhoneNumber.setText(store.phoneNumber);
            Log.i(TAG, "Phone number:" + store.phoneNumber);

            Button btnPhone = (Button) v.findViewById(R.id.btnPhone);
            btnPhone.setTag(store);
            // Each button carries its own store tag, and the listener reads the store from the
            // tapped view.
            btnPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CStore store = (CStore) v.getTag();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + store.phoneNumber));
                    startActivity(intent);
                }
            });

            Button btnMap = (Button) v.findViewById(R.id.btnMap);
            btnMap.setTag(store);
            btnMap.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CStore store = (CStore) v.getTag();
                    Log.i(TAG, "Store map for:" + store.storeName + " Lat:" + store.latitude + " Lon:" + store.longitude);
                    Intent POIMap = new Intent(SearchForStoreSelectStore.this, POIMapMenuItem.class);
                    POIMap.putExtra("TargetTitle", introPage.targetTitle);
                    POIMap.putExtra("TargetDescription", store.storeName);
                    POIMap.putExtra("SuppressTitleSubtitleText", introPage.suppressTitleSubtitleText);
                    POIMap.putExtra("CustomTitleBackgroundImageFN", introPage.customTitleBackgroundImageFN);
                    POIMap.putExtra("Latitude", store.latitude);
                    POIMap.putExtra("Longitude", store.longitude);
                    // As on the intro page, the span scales with distance: 500 m gives 500 * 2.2 /
                    // 111120.0, about 0.0099.
                    POIMap.putExtra("MapSpan", (double) (store.distanceInMeters * 2.2) / 111120.0);
                    POIMap.putExtra("ShowHomePin", true);
                    startActivity(POIMap);
                    SearchForStoreSelectStore.this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                }
            });

            v.setTag(store);
            v.setClickable(true);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Added to avoid double click
                    v.setClickable(false);
                    // The row stays unclickable for 200 ms after a tap so a fast second tap cannot
                    // select twice; a Handler created here posts the re-enable back on the main
                    // thread.
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            v.setClickable(true);
                        }
                    };
                    Handler h = new Handler();
                    h.postDelayed(r, 200);

                    final CStore store = (CStore) v.getTag();
                    Log.i(TAG, "Store selected:" + store.storeName);
                    // Same selection as the address web view: save the store as active, then
                    // finish so the calling screen's onResume picks it up.
                    XCOSystemRow.setActiveStoreIDAndOptionSelected(store.storeID, store.acceptsAppointments);
                    SearchForStoreSelectStore.this.finish();
                }
            });

            // AbsListView.LayoutParams is the layout type a ListView expects for its child views.
            v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return v;
        }

        //====================================
        // Utility methods
        //====================================
        public void refreshList(Vector<Long> ids) {
            // Replaces the whole ID list; notifyDataSetChanged makes the ListView call getCount
            // and getView again.
            storeIDs = ids;
            adapterStores.notifyDataSetChanged();
        }
    }
}
