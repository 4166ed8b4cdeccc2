/*
 * Shows the intro page for finding a store: a header row with the active store's name plus call
 * and map buttons, a web view, and a button that opens SearchForStoreGetInfo. onCreate parses the
 * page's optional XML config, then initcontrols builds the views and starts a worker thread that
 * fetches the HTML page's background image before posting infoPage to the UI thread. infoPage
 * fills the web view with the active store's contact details, or with the configured HTML page
 * when no store is active. onResume reloads the active store from XCOSystemRow each time, so a
 * store chosen on a later screen appears when the user returns.
 */
package com.welvelia.activities.intropages;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.gpmenuitems.POIMapMenuItem;
import com.welvelia.activities.store.StoreServices;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.business.objects.CStore;
import com.welvelia.business.objects.CStoreFormConfig;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.dataaccess.db.row.StoreRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.dataaccess.xmlparsers.ParseStoreConfig;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.xmlparsers.XMLParser;

import java.io.File;

public class SearchForStoreIntroPage extends BaseIntroPageActivity {

    //==========================================
    // Properties
    //==========================================
    private String bmpImgPath;
    private Button btnSearch;
    private Button btnPhone;
    private Button btnMap;
    LinearLayout Mainlayout;
    LinearLayout.LayoutParams layoutParams;
    private int textColor;
    RelativeLayout formLayout;

    /**
     * Active store loaded from StoreRow; null while XCOSystemRow reports an active store ID of 0.
     * The call and map handlers and infoPage all read it.
     */
    private CStore store;
    private TextView tvStoreName;
    private CApplicationData appData = CApplicationData.getInstance();
    private StoreServices storeServices = new StoreServices();
    protected boolean isMenuItem = false;

    private LinearLayout llTopLine;
    private static final String TAG = SearchForStoreIntroPage.class.getSimpleName();
    /**
     * Static, so the parsed config is shared across instances; the search button hands this same
     * reference on to SearchForStoreGetInfo.form.
     */
    public static CStoreFormConfig form;
    WebView webView;
    /**
     * Looked up by introPage.htmlPageID; infoPage shows this page whenever there is no active
     * store.
     */
    private CHTMLPage htmlPage;

    //==========================================
    // Overridden methods
    //==========================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads introPage.introPageID, and must run before initcontrols, which reads form to label
        // the search button.
        loadFormData();

        initcontrols();
    }

    //==========================================
    // Utility methods
    //==========================================
    @Override
    public void initcontrols() {
        super.initcontrols();

        // An ID of 0 means no store is active, so store stays null and infoPage will keep the
        // header row hidden.
        store = null;
        long activeStoreID = XCOSystemRow.getActiveStoreID();
        if (activeStoreID != 0) {
            store = StoreRow.getStore(activeStoreID);
        }

        Log.i(TAG, "Search for Store Intro Page");
        // Color.parseColor throws IllegalArgumentException when allFieldsTextColor is not a valid
        // color string, so the config value must be well formed.
        textColor = Color.parseColor(introPage.allFieldsTextColor);
        Mainlayout = (LinearLayout) findViewById(R.id.textlayout);
        formLayout = (RelativeLayout) findViewById(R.id.newtextlayout);

        llTopLine = new LinearLayout(this);
        llTopLine.setGravity(Gravity.TOP);
        llTopLine.setPadding(20, 20, 20, 20);
        //Store Name
        tvStoreName = new TextView(this);
        tvStoreName.setText("");
        tvStoreName.setTextColor(textColor);
        tvStoreName.setTextSize(24);
        tvStoreName.setTypeface(null, Typeface.BOLD);
        tvStoreName.setGravity(Gravity.LEFT);

        // The name column has a fixed width of 200 px, so the call and map buttons always start at
        // the same offset.
        layoutParams = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        llTopLine.addView(tvStoreName, layoutParams);

        // Phone Dial Button
        ImageButton btnPhone = new ImageButton(this);
        btnPhone.setBackgroundResource(R.drawable.button_phone);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 0, 0, 0);
        llTopLine.addView(btnPhone, layoutParams);
        btnPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + store.phoneNumber));
                startActivity(intent);
            }
        });

        // Map Button
        ImageButton btnMap = new ImageButton(this);
        btnMap.setBackgroundResource(R.drawable.button_wayfind);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 0, 0, 0);
        llTopLine.addView(btnMap, layoutParams);
        btnMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "Store map for:" + store.storeName + " Lat:" + store.latitude + " Lon:" + store.longitude);
                Intent POIMap = new Intent(SearchForStoreIntroPage.this, POIMapMenuItem.class);
                POIMap.putExtra("TargetTitle", introPage.targetTitle);
                POIMap.putExtra("TargetDescription", store.storeName);
                POIMap.putExtra("SuppressTitleSubtitleText", introPage.suppressTitleSubtitleText);
                POIMap.putExtra("CustomTitleBackgroundImageFN", introPage.customTitleBackgroundImageFN);
                POIMap.putExtra("Latitude", store.latitude);
                POIMap.putExtra("Longitude", store.longitude);
                // The span grows linearly with the store's distance: for distanceInMeters of 1000,
                // 1000 * 2.2 / 111120.0 gives about 0.0198.
                POIMap.putExtra("MapSpan", (double) (store.distanceInMeters * 2.2) / 111120.0);
                POIMap.putExtra("ShowHomePin", true);
                startActivity(POIMap);
                SearchForStoreIntroPage.this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
            }
        });

        Mainlayout.addView(llTopLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Stays hidden until infoPage finds an active store.
        llTopLine.setVisibility(View.GONE);

        webView = new WebView(this);
        // Download the HTML page background image before showing the page
        Progress = ProgressDialog.show(SearchForStoreIntroPage.this, "", getResources().getString(R.string.txtLoadingImages), true);
        htmlPage = HTMLPageRow.getHTMLPage(introPage.htmlPageID);
        Thread cap = new Thread() {
            @Override
            public void run() {
                // The returned path is discarded; the call only has to finish before infoPage
                // renders the page, which is why infoPage is posted after it rather than run in
                // parallel.
                if (htmlPage != null) {
                    if (htmlPage.backgroundImageFN != null) {
                        DLImage dli = new DLImage(SearchForStoreIntroPage.this);
                        dli.getPath(htmlPage.backgroundImageFN);
                    }
                }
                Progress.dismiss();
                // View updates must happen on the UI thread, so infoPage is posted there instead
                // of being run on this worker thread.
                runOnUiThread(infoPage);
            }
        };
        cap.start();

        if (introPage.showBanner) {
            Mainlayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 250));
        } else if (!introPage.showBanner) {
            Mainlayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 250));
        }

        displayBanner = super.isShowBannerForThisScreen(introPage.showBanner, 0);

        btnSearch = new Button(this);
        Log.i(TAG, "select store text:" + (form != null ? form.selectStoreButtonText : null));
        // Falls back to the txtS4SFindAStore string when no form was parsed or the form has no
        // button text.
        btnSearch.setText((form != null && form.selectStoreButtonText != null) ? form.selectStoreButtonText : getResources().getString(R.string.txtS4SFindAStore));
        btnSearch.setTextColor(Color.WHITE);
        btnSearch.setTextSize(20);
        btnSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.btncontest));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 50);
        Mainlayout.addView(btnSearch, layoutParams);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SearchForStoreGetInfo.class);
                intent.putExtra("IntroPageID", introPage.introPageID);
                // Passes the parsed config to the next screen through its static field before that
                // activity starts.
                SearchForStoreGetInfo.form = form;
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume so that a store chosen on a later screen, such as
        // SearchForStoreSelectStore, which writes the active store ID, is shown when the user
        // comes back.
        long storeID = XCOSystemRow.getActiveStoreID();
        store = null;
        if (storeID != 0) {
            store = StoreRow.getStore(storeID);
        }
        // Also runs on the first resume, so at startup infoPage can run twice: here and again when
        // the image thread finishes.
        runOnUiThread(infoPage);
    }

    Runnable infoPage = new Runnable() {
        @Override
        public void run() {
            try {

                // Both branches replace the web view's whole content, so whichever run of infoPage
                // comes last decides what is shown.
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);

                if (store != null) {
                    llTopLine.setVisibility(View.VISIBLE);

                    tvStoreName.setText(store.storeName);

                    // The text color comes from the page config so the HTML matches the native
                    // views; Java string concatenation turns any null store field into the text
                    // null.
                    String htmlData = "<html><style type=\"text/css\">body { background-color:transparent; margin:15px 15px 15px 15px;font-family:helvetica; font-size:18;color:" + introPage.allFieldsTextColor + ";margin: 0; padding: 0;}</style><body><div style=\"font-size:20; margin-left:100px;\"><p>"
                            + store.phoneNumber
                            + "<br></div>"
                            + "<div style=\"margin-left:20px;\"><p>"
                            + store.addressLine1 + "<br>"
                            + store.city + " " + store.state + " " + store.postalCode + "<br>"
                            + store.hours + "</div></body></html>";

                    // The base URL makes relative references in the HTML resolve against the
                    // images directory.
                    webView.loadDataWithBaseURL("file://" + FilesStorage.IMAGES_DIR, htmlData, "text/html", "utf-8", "");

                } else {
                    llTopLine.setVisibility(View.GONE);
                    // Writes the HTML page to a temp file for the active program and loads it by
                    // file URL.
                    String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(SearchForStoreIntroPage.this, CApplicationData.getInstance().activeProgramID);
                    webView.loadUrl("file://" + htmlPagePath);
                }
            } catch (Exception e) {
                // Any failure is printed and swallowed, leaving the web view with whatever it
                // showed before.
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows a one-button alert with a title resource and a message; the OK button only dismisses
     * it.
     */
    void showErrorMessage(final int title, final String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(SearchForStoreIntroPage.this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        alertDialog.setButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setIcon(R.drawable.android_app_icon);
        alertDialog.show();
    }

    private void loadFormData() {
        // The file name is keyed by intro page ID, so ID 7 reads introPageConfigData_7.xml from
        // HTMLFILES_DIR.
        String path = FilesStorage.HTMLFILES_DIR + "introPageConfigData_" + introPage.introPageID + ".xml";

        try {
            File file = new File(path);

            // A missing file is not an error: nothing is parsed and form keeps its previous value.
            if (file.exists()) {
                XMLParser parseFormConfig = new XMLParser();
                ParseStoreConfig parseStoreConfig = new ParseStoreConfig(this);
                parseFormConfig.parse(path, parseStoreConfig, this);
            }
        } catch (Exception e) {
            // Parse errors are logged and ignored, so the page still opens.
            e.printStackTrace();
            Log.e(TAG, "Error parsing Register form xml:" + path);
        }
    }
}
