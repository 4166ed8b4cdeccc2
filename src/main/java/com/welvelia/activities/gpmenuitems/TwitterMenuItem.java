/*
 * Fetches recent tweets for a configured set of accounts and hashtags, merges them newest first
 * and shows them in a list that ends with a load-more row. onCreate reads the menu item, splits
 * its subType into SearchInfo entries, picks a page size and calls loadTweets. loadTweets checks
 * connectivity, shows a progress dialog and starts a background Runnable that queries each source
 * in turn. Results go to the UI thread, where showTweets sorts them and setTweetsListDataSource
 * rebuilds the list. Per-source paging lives in SearchInfo, isBtnClickable keeps refresh and
 * load-more from starting a second load, and the update runnable dismisses a dialog still showing
 * after 25 seconds.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.controls.MyListView;
import com.welvelia.activities.gpmenuitems.twitter.DrawableManager4Twitter;
import com.welvelia.activities.gpmenuitems.twitter.SendNewReplyOrReTweet;
import com.welvelia.activities.gpmenuitems.twitter.ViewTweet;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import twitter4j.Paging;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterMenuItem extends TabBar
{
    /**
     * Loaded from the database row named by the MenuItemID extra; supplies the titles and the
     * comma-separated source list in subType.
     */
    private CGPMenuItem menuItem;

    private String previousPageTitle;

    private TextView tvTitle = null;

    private static final String TAG = TwitterMenuItem.class
            .getSimpleName();
    /**
     * Tweets requested per source per page; onCreate lowers it as the number of sources grows.
     */
    private int intPageCount = 20;
    /**
     * Container that showTweets empties and setTweetsListDataSource refills with a freshly built
     * list view.
     */
    private LinearLayout llMiddle;
    private ProgressDialog progress = null;

    private ImageButton ibNotePad = null;

    /**
     * Replaced by a new instance on every call to setTweetsListDataSource.
     */
    private MyListView lv;
    private BaseAdapter baTwitterTweets;
    /**
     * Merged tweets from every source, read directly by the adapter; appended only on the UI
     * thread and replaced by clearAllStatuses.
     */
    private List<Status> statuses = new ArrayList<Status>();
    /**
     * True when any source returned a full page in the latest load, which makes the trailing row
     * offer "load more".
     */
    private boolean showLoadMore = false;
    private Twitter twitter;
    /**
     * Lets loadTweets add the bottom refresh bar on its first call only, so repeated loads don't
     * stack bars.
     */
    private boolean firstSearch = true;
    /**
     * True while the background load is running; the update watchdog reads it to tell a stalled
     * load from a finished one.
     */
    private boolean isInternetfailureOccurred = false;

    private SearchInfo searches[];
    /**
     * False while a load is in progress; the refresh button and load-more row ignore presses until
     * the load thread sets it back to true.
     */
    private boolean isBtnClickable;

    // This function called by thread
    Runnable showTweets = new Runnable()
    {
        // Runs on the UI thread once per source during a load, so the list is rebuilt as each
        // source's tweets arrive.
        public void run()
        {
            // The old list view is removed because setTweetsListDataSource adds a brand-new one;
            // without this, lists would pile up in llMiddle.
            if (llMiddle.getChildCount() != 0)
                llMiddle.removeAllViews();
            try
            {
                Log.i(TAG, "A Num tweets=" + statuses.size());
                // With no tweets the middle area stays empty and only a toast is shown; this can
                // also happen after the first source if it returned nothing.
                if (statuses.size() == 0)
                {
                    Toast.makeText(TwitterMenuItem.this, getResources()
                            .getString(R.string.strNoTweets), Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The list is hidden while it is re-sorted.
                    lv.setVisibility(View.GONE);

                    // Orders tweets newest first across all sources, so timelines and hashtag
                    // results interleave by time.
                    Collections.sort(statuses, new Comparator<Status>()
                    {

                        public int compare(Status s1, Status s2)
                        {
                            long time = (s1.getCreatedAt().getTime())
                                    - (s2.getCreatedAt().getTime());

                            // A positive result puts s1 after s2; e.g. s1 at 1000 ms and s2 at
                            // 2000 ms gives time -1000, returns 1, and the newer s2 comes first.
                            return (time == 0) ? 0 : (time < 0) ? 1 : -1;
                        }
                    });

                    lv.setVisibility(View.VISIBLE);
                    // Builds a new list view and adapter over the sorted statuses and adds it to
                    // llMiddle.
                    setTweetsListDataSource();
                }
            }
            catch (Exception e)
            {
                // On failure the dialog is closed so the screen doesn't stay blocked.
                Log.e(TAG, "Show tweets exception:" + e.getMessage());
                if (progress != null)
                    progress.dismiss();
            }
        }
    };

    /**
     * When Device Screen blocked Or failed to connect over internet with in 25
     * sec dismiss the progressdialog
     */
    private long currTime;
    /**
     * Set by loadTweets at the start of every load; the watchdog measures elapsed time from here.
     */
    private long startTime;

    // Check again every 500 ms until 25 sec have passed
    Runnable update = new Runnable()
    {
        // currTime is reused to hold the elapsed time. E.g. a load started at 0 and still running
        // at 26000 ms closes the dialog and shows the failure toast. Below 25000 ms it reschedules
        // itself every 500 ms. Once past 25000 ms with the load finished it simply stops. Only the
        // refresh and load-more handlers post it, so the first load in onCreate has no watchdog.
        public void run()
        {
            currTime = System.currentTimeMillis();
            currTime = currTime - startTime;
            if (isInternetfailureOccurred && (currTime > 25000))
            {
                if (progress != null)
                {
                    progress.dismiss();
                    Toast.makeText(TwitterMenuItem.this, getResources()
                            .getString(R.string.strConFailure),
                            Toast.LENGTH_SHORT).show();
                }
            }
            else if (currTime < 25000)
            {
                // A Handler created here posts back to the UI thread, where this runnable runs.
                Handler h = new Handler();
                h.postDelayed(update, 500);
            }
        }
    };
    private long firstTweetID;
    /**
     * Index that ListScroller selects after each list rebuild.
     */
    private int indexToFirst;
    /**
     * Null until loadTweets first runs; setTweetsListDataSource relies on that to recognise the
     * call made from onCreate.
     */
    private Runnable getTweetsThread;

    /**
     * The menu item is read before super.onCreate, so its title-background and subtitle settings
     * are already on the fields when the base setup runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // First get the menu item
        if (getIntent().getExtras() != null)
        {
            long menuItemID = getIntent().getExtras().getLong(
                    "MenuItemID");

            menuItem = GPMenuItemRow.populateObject(menuItemID);

            if (menuItem != null)
            {
                this.customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
                this.suppressSubtitleLine = menuItem.suppressSubtitleLine;
            }
        }

        try
        {
            super.onCreate(savedInstanceState);
        }
        catch (Exception e)
        {
            // Any failure in the base setup ends the whole process instead of showing a partial
            // screen.
            System.exit(0);
        }

        // Session cookies are cleared every time this screen is created.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();

        // The base layout's bottom menu is hidden; loadTweets adds its own bottom bar instead.
        RelativeLayout rlBottomMenu = (RelativeLayout) findViewById(BASE_LAYOUT_ID);

        rlBottomMenu.setVisibility(View.GONE);

        // The PreviousTitle extra becomes the back button's label.
        previousPageTitle = getIntent().getExtras().getString(
                "PreviousTitle");
        super.showBackButton(previousPageTitle);

        tvTitle = super.showTitle(menuItem.targetTitle,
                menuItem.suppressTitleSubtitleText, 0);

        // The base "next" button is reused as a compose button that opens SendNewReplyOrReTweet
        // with a single space as its initial content.
        ibNotePad = (ImageButton) findViewById(R.id.nextbtn);
        ibNotePad.setImageResource(R.drawable.notepadnew);
        ibNotePad.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View arg0)
            {
                Intent intent = new Intent(TwitterMenuItem.this,
                        SendNewReplyOrReTweet.class);
                intent.putExtra("Content", " ");
                startActivity(intent);
            }
        });

        llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
        llMain.setMinimumHeight(ScreenDims.DEVICE_DISPLAY_HEIGHT);
        llMain.setBackgroundColor(Color.WHITE);

        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        // The base scroll layout is hidden so that llMiddle, which hosts the tweet list, takes its
        // place.
        sv.setVisibility(View.GONE); // Hide old layout

        llMiddle = (LinearLayout) findViewById(R.id.llMiddleNew);
        llMiddle.setVisibility(View.VISIBLE);

        // Twitter OAuth credentials
        ConfigurationBuilder cb = new ConfigurationBuilder();
        // The shared Twitter client is built once here with OAuth credentials and debug output,
        // and is then used by every load.
        cb.setDebugEnabled(true)
                .setOAuthConsumerKey("YOUR_CONSUMER_KEY")
                .setOAuthConsumerSecret(
                        "YOUR_CONSUMER_SECRET")
                .setOAuthAccessToken(
                        "YOUR_ACCESS_TOKEN")
                .setOAuthAccessTokenSecret(
                        "YOUR_ACCESS_TOKEN_SECRET");
        TwitterFactory tf = new TwitterFactory(cb.build());
        twitter = tf.getInstance();

        // Initialize list
        setTweetsListDataSource();
        // E.g. subType "@teamaccount,#news" gives two sources: "teamaccount" as a user timeline
        // and "news" as a hashtag search. isHashTag is decided before the leading "@" or "#" is
        // stripped.
        String[] twitterAccounts = Tools.splitStringWithSeparator(
                menuItem.subType, ",");
        searches = new SearchInfo[twitterAccounts.length];

        for (int intLoop = 0; intLoop < twitterAccounts.length; intLoop++)
        {
            searches[intLoop] = new SearchInfo(twitterAccounts[intLoop],
                    twitterAccounts[intLoop].startsWith("#"));
            Log.i(TAG, "Username=<" + searches[intLoop].accountOrHashTag
                    + "> from <" + menuItem.subType + ">");

            if (searches[intLoop].accountOrHashTag.startsWith("@")
                    || searches[intLoop].accountOrHashTag.startsWith("#"))
                searches[intLoop].accountOrHashTag = searches[intLoop].accountOrHashTag
                        .substring(1, searches[intLoop].accountOrHashTag
                                .length());
        }

        // Depending on the number of accounts queried, select a max per page
        // size
        if (twitterAccounts.length < 3)
            intPageCount = 20;
        else if (twitterAccounts.length < 5)
            intPageCount = 15;
        else
            intPageCount = 10;

        loadTweets();
    }

    /**
     * Sends every source back to its first page and newest tweets, and swaps in a new empty list;
     * the refresh button calls it before reloading.
     */
    private void clearAllStatuses()
    {
        for (int index = 0; index < (searches.length); index++)
        {
            searches[index].maxId = 0;
            searches[index].nextPageNum = 1;
        }

        statuses = new ArrayList<Status>();
    }

    /**
     * Starts one page of loading for all sources. Paging state is kept between calls, so calling
     * it again without clearAllStatuses fetches the next, older page. With no connection it closes
     * the screen.
     */
    public void loadTweets()
    {

        // Resets the watchdog state for this load.
        isInternetfailureOccurred = false;
        startTime = System.currentTimeMillis();

        boolean connected = false;
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, so that case counts as not
        // connected.
        if (((connec.getActiveNetworkInfo() != null) && connec
                .getActiveNetworkInfo().isAvailable())
                && connec.getActiveNetworkInfo().isConnected())
            connected = true;

        if (connected == false)
        {
            Toast.makeText(TwitterMenuItem.this,
                    getResources().getString(R.string.strConFailure), Toast.LENGTH_LONG)
                    .show();
            // The screen is closed when offline, including when the user pressed load more or
            // refresh.
            finish();
        }
        else
        {
            // Buttons stay disabled until the background runnable finishes every source.
            isBtnClickable = false;
            progress = ProgressDialog.show(TwitterMenuItem.this, "", this
                    .getResources().getString(R.string.strLoading), true);

            // A new runnable is built for each load and kept in the field, so getTweetsThread
            // stays non-null after the first call.
            getTweetsThread = new Runnable()
            {

                public void run()
                {
                    // Counts as a failure for the watchdog until every source has been tried.
                    isInternetfailureOccurred = true;
                    List<Status> newStatuses;
                    boolean blnIsLoadMoreRequired = false;
                    // Sources are queried one after another on this thread, so one slow source
                    // delays those after it.
                    for (int searchIndex = 0; searchIndex < searches.length; searchIndex++)
                    {
                        String accountOrHashTag = searches[searchIndex].accountOrHashTag;

                        newStatuses = null;

                        try
                        {
                            // Get timeline from Twitter
                            if (!searches[searchIndex].isHashTag)
                            {
                                newStatuses = twitter.getUserTimeline(
                                        accountOrHashTag,
                                        new Paging(
                                                searches[searchIndex].nextPageNum,
                                                intPageCount));
                            }
                            else
                            {
                                Query query = new Query("#" + accountOrHashTag);
                                query.setCount(intPageCount);

                                // Only fetch tweets older than the oldest one
                                // seen so far
                                if (searches[searchIndex].maxId > 0)
                                    query.maxId(searches[searchIndex].maxId - 1);

                                QueryResult result = twitter.search(query);
                                newStatuses = result.getTweets();

                            }

                            Log
                                    .i(
                                            TAG,
                                            "Processed:"
                                                    + (searches[searchIndex].isHashTag ? "#"
                                                            : "@")
                                                    + accountOrHashTag
                                                    + " Num Messages:"
                                                    + newStatuses.size());

                        } catch (TwitterException te)
                        {
                            te.printStackTrace();
                            Log.e(TAG, accountOrHashTag
                                    + "-Failed to get timeline: "
                                    + te.getMessage());
                        }

                        if (newStatuses != null)
                        {
                            // maxId ends as the smallest id in the batch; e.g. ids 900, 850, 870
                            // starting from 0 give 900, then 850, and 870 leaves it at 850.
                            for (int index = 0; index < newStatuses.size(); index++)
                            {
                                if ((searches[searchIndex].maxId == 0)
                                        || (newStatuses.get(index).getId() < searches[searchIndex].maxId))
                                    searches[searchIndex].maxId = newStatuses
                                            .get(index).getId();
                            }

                            // Advanced for both kinds of source, though only timelines read the
                            // page number.
                            searches[searchIndex].nextPageNum++;
                            // The list's tweets change on the UI thread only, where the list reads them.
                            final List<Status> fetched = newStatuses;
                            runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    statuses.addAll(fetched);
                                }
                            });

                            // If at least one account has a full page then
                            // show load more
                            if (newStatuses.size() == intPageCount)
                                blnIsLoadMoreRequired = true;
                        }

                        // The flag only moves from false to true within one load. Both the list
                        // append and showTweets are posted to the UI thread, which runs them in
                        // posting order, so each rebuild sees this source's tweets.
                        showLoadMore = blnIsLoadMoreRequired;
                        runOnUiThread(showTweets);

                    }

                    // Reached only after all sources have been tried, even if some failed; this
                    // clears the watchdog's failure state and re-enables the buttons.
                    isInternetfailureOccurred = false;
                    if (progress != null)
                        progress.dismiss();

                    isBtnClickable = true;
                }

            };

            // The bottom bar is 55 pixels high and placed 80 pixels above the bottom of the screen
            // height.
            if (firstSearch)
            {
            firstSearch = false;
            RelativeLayout abLayout = new RelativeLayout(
                    TwitterMenuItem.this);
            LinearLayout llBottom = new LinearLayout(TwitterMenuItem.this);
            params = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 55);
            params.setMargins(0, ScreenDims.DEVICE_DISPLAY_HEIGHT - 80, 0,
                    0);

            abLayout.addView(llBottom, params);

            addContentView(abLayout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            llBottom.setBackgroundColor(Color.rgb(0, 0, 0));
            llBottom.setGravity(Gravity.RIGHT);

            // Acts as a refresh button: it clears all paging state and reloads from the newest
            // tweets.
            ImageButton ibBack = new ImageButton(TwitterMenuItem.this);

            ibBack.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            ibBack.setImageResource(R.drawable.round_back);
            ibBack.setBackgroundColor(Color.rgb(0, 0, 0));
            llBottom.addView(ibBack);
            ibBack.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View arg0)
                {
                    // Ignored while a load is running, so a double press can't start two loads.
                    if (isBtnClickable)
                    {
                        isBtnClickable = false;

                        if (progress != null)
                            progress.dismiss();

                        clearAllStatuses();

                        Handler h = new Handler();
                        // The reload waits 100 ms, and the watchdog first checks after 1000 ms.
                        h.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                loadTweets();
                            }
                        }, 100);

                        h = new Handler();
                        h.postDelayed(update, 1000);

                    }
                }
            });
            }

            // Start thread to load tweets
            Thread tweetth = new Thread(getTweetsThread);
            tweetth.start();
        }
    }

    /**
     * Creates a new list view and adapter each time and adds them to llMiddle. The adapter reads
     * statuses directly, so it shows whatever the list holds when rows are drawn. It is called
     * from onCreate and from showTweets.
     */
    private void setTweetsListDataSource()
    {
        try
        {

            lv = new MyListView(TwitterMenuItem.this);
            lv.setBackgroundColor(Color.WHITE);
            lv.setFadingEdgeLength(0);
            llMiddle.addView(lv);

            baTwitterTweets = new BaseAdapter()
            {

                // Builds every row from scratch and never reuses convertView. Positions below the
                // tweet count get tweet rows; the one extra position gets the trailing row.
                public View getView(int position, View convertView,
                        ViewGroup parent)
                {
                    View viewListRow;

                    LinearLayout llImageText, llNameText, llNameTime;
                    TextView text, tvName;
                    ImageView ivPerson;

                    // For date format
                    TextView tvTime;

                    Log.i(TAG, "Get View, position:" + position
                            + " ShowLoadMore:" + showLoadMore);

                    if (position < statuses.size())
                    {
                        // Print out the Twitter tweets
                        Log.i(TAG, "Show tweet");

                        Status status = statuses.get(position);

                        llNameTime = new LinearLayout(TwitterMenuItem.this);
                        llNameTime.setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

                        // TWitter-User Name
                        tvName = new TextView(TwitterMenuItem.this);
                        // The name column is the screen width minus 185 pixels, leaving room for
                        // the time beside it.
                        tvName
                                .setLayoutParams(new LinearLayout.LayoutParams(
                                        (ScreenDims.DEVICE_DISPLAY_WIDTH - 185),
                                        LayoutParams.WRAP_CONTENT));
                        tvName.setTextColor(Color.BLACK);
                        tvName.setText(status.getUser().getName());

                        tvName.setTypeface(null, Typeface.BOLD);
                        llNameTime.addView(tvName);

                        // Local formatting applies the timezone offset to the string
                        long twitterTimeSTamp = status.getCreatedAt().getTime();
                        final Date dtTimeSTamp = new Date(twitterTimeSTamp);

                        /********changing time format**************/

                        Calendar calender = Calendar.getInstance();

                        Calendar calyes = Calendar.getInstance();

                        calyes.add(Calendar.DATE, -1);

                        String yesterdaydate[] = Tools.splitStringWithSeparator(calyes.getTime().toString(), " ");

                        String fundate[] = Tools.splitStringWithSeparator(calender.getTime().toString(), " ");

                        String twitime[] = Tools.splitStringWithSeparator(dtTimeSTamp.toLocaleString(), " ");

                        // Print date
                        tvTime = new TextView(TwitterMenuItem.this);
                        tvTime.setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                        tvTime.setTextColor(Color.GRAY);


                        try{
                        // Expects the tweet tokens in the order month, day with a trailing comma,
                        // year, h:mm:ss time, AM/PM marker. Today's tweets show only the time
                        // without seconds, e.g. "3:45 PM". Only day and month are compared, not
                        // the year.
                        if (Integer.parseInt(twitime[1].substring(0, twitime[1].length() - 1)) == Integer.parseInt(fundate[2]) && twitime[0].equalsIgnoreCase(fundate[1]))
                        {   //check for today
                        	tvTime.setText(twitime[3].substring(0, twitime[3].length()-3)+" "+twitime[4]+" ");
                        }
                        else
                        {
                        	if (Integer.parseInt(twitime[1].substring(0, twitime[1].length() - 1)) == Integer.parseInt(yesterdaydate[2]) && twitime[0].equalsIgnoreCase(yesterdaydate[1]))
                            {   //check for Yesterday
                        		// A match with yesterday's day and month shows e.g. "Yesterday,
                        		// 3:45 PM".
                        		tvTime.setText("Yesterday, "+twitime[3].substring(0, twitime[3].length()-3)+" "+twitime[4]+" ");
                            }
                            else
                            {   //check for days previous to yesterday
                            	// Older tweets show month, day, year and time without seconds.
                            	tvTime.setText(twitime[0]+" "+twitime[1]+" "+twitime[2]+" "+twitime[3].substring(0, twitime[3].length()-3)+" "+twitime[4]+" ");
                            }
                        }
                        }catch(Exception e){
                        	// Any token mismatch, such as another locale's format or missing
                        	// tokens, throws, and the full locale string is shown instead.
                        	tvTime.setText(dtTimeSTamp.toLocaleString() + " ");

                        }

                        tvTime.setTextSize(10);
                        tvTime.setGravity(Gravity.RIGHT);
                        tvTime.setPadding(0, 0, 5, 0);

                        llNameTime.addView(tvTime);

                        llNameText = new LinearLayout(TwitterMenuItem.this);
                        llNameText.setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                        llNameText.setOrientation(LinearLayout.VERTICAL);
                        llNameText.setPadding(5, 0, 0, 5);
                        llNameText.addView(llNameTime);


                        // TWitter-tweet
                        text = new TextView(TwitterMenuItem.this);
                        text.setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                          text.setTextColor(Color.BLACK);
                        text.setTextSize(12);
                        text.setPadding(0, 0, 10, 0);
                        text.setText(status.getText());

                        llNameText.addView(text);

                        llImageText = new LinearLayout(TwitterMenuItem.this);
                        // The row id is the list position; the click listener reads it back to
                        // find this row's tweet.
                        llImageText.setId(position);
                        llImageText.setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

                        // Odd rows are light gray and even rows white, so neighbouring tweets are
                        // easy to tell apart.
                        if (position % 2 == 1)
                            llImageText.setBackgroundColor(Color.LTGRAY);
                        else
                            llImageText.setBackgroundColor(Color.WHITE);

                        llImageText.setPadding(5, 5, 0, 0);

                        String imagepath = status.getUser().getProfileImageURL();

                        ivPerson = new ImageView(TwitterMenuItem.this);
                        ivPerson.setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));

                        // A new DrawableManager4Twitter per row is given the profile image URL and
                        // the image view to fill.
                        DrawableManager4Twitter drwmg = new DrawableManager4Twitter();
                        drwmg.fetchDrawableOnThread(imagepath, ivPerson);

                        ivPerson.setPadding(0, 5, 0, 10);

                        // The profile image is fixed at 50 by 50 pixels.
                        llImageText.addView(ivPerson,
                                new LinearLayout.LayoutParams(50, 50));
                        llImageText.addView(llNameText);

                        
                        // View Tweet
                        llImageText.setOnClickListener(new View.OnClickListener()
                        {
                            // Looks the tweet up again by row id in the current statuses list and
                            // opens ViewTweet with its author, text, image URL, local time and
                            // user id.
                            public void onClick(View v)
                            {
                                int id = v.getId();
                                Status status = statuses.get(id);

                                Intent iViewTwitter = new Intent(
                                        TwitterMenuItem.this,
                                        ViewTweet.class);
                                iViewTwitter.putExtra("PreviousTitle", "Team Tweets");
                                iViewTwitter.putExtra(
                                        "ScreenName",
                                        status.getUser().getScreenName());
                                iViewTwitter.putExtra(
                                        "Content",
                                        status.getText());
                                iViewTwitter.putExtra(
                                        "ImgPath",
                                        status.getUser().getProfileImageURL());
                                iViewTwitter.putExtra("Time",
                                        dtTimeSTamp.toLocaleString());
                                iViewTwitter.putExtra(
                                        "UserName", status
                                                .getUser().getName());
                                iViewTwitter.putExtra("UserId",
                                        status.getUser().getId());
                                startActivity(iViewTwitter);
                                overridePendingTransition(R.anim.slide_left,
                                        R.anim.slide_right);
                            }
                        });

                        viewListRow = new LinearLayout(TwitterMenuItem.this);
                        ((LinearLayout) viewListRow).addView(llImageText);
                    }
                    else
                    {
                        // Print out the load more option
                        LinearLayout ll = new LinearLayout(
                                TwitterMenuItem.this);
                        ll.setGravity(Gravity.CENTER);
                        // Ids 500 and 501 let the touch listener find this row and its text
                        // through findViewById.
                        ll.setId(500);
                        ll.setBackgroundColor(Color.WHITE);
                        ll.setOrientation(LinearLayout.VERTICAL);
                        // The "load more" text appears only when some source filled a full page;
                        // otherwise the row is just blank space.
                        if (showLoadMore)
                        {
                            // We have more posts to load for each
                            // search/account
                            // so create a new load more link
                            text = new TextView(TwitterMenuItem.this);
                            text.setId(501);
                            text.setGravity(Gravity.CENTER);
                            text.setText(R.string.strLoadMore);
                            text.setTextColor(Color.BLACK);
                            text.setTextSize(20);

                            text.setBackgroundResource(0);
                            ll.addView(text, new LinearLayout.LayoutParams(
                                    LayoutParams.FILL_PARENT, 60));

                            text.setOnTouchListener(new View.OnTouchListener()
                            {

                                public boolean onTouch(View view,
                                        MotionEvent event)
                                {
                                    // On press the text is highlighted in the base class's BGcolor
                                    // and made bold, and any open dialog is closed.
                                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                                    {
                                        if (progress != null)
                                            progress.dismiss();

                                        ((TextView) (findViewById(view.getId())))
                                                .setTextColor(BGcolor);
                                        ((TextView) (findViewById(view.getId())))
                                                .setTypeface(null,
                                                        Typeface.BOLD);

                                    }
                                    // On release the load-more row is hidden, and if no load is
                                    // running the next older page is requested after 300 ms.
                                    // Paging state is kept, so the new tweets are added to the
                                    // ones already shown.
                                    if (event.getAction() == MotionEvent.ACTION_UP)
                                    {
                                        ((LinearLayout) (findViewById(500)))
                                                .setVisibility(View.GONE);
                                        if (isBtnClickable)
                                        {
                                            isBtnClickable = false;
                                            Handler h = new Handler();
                                            h.postDelayed(new Runnable()
                                            {
                                                public void run()
                                                {
                                                    loadTweets();
                                                }
                                            }, 300);
                                        }

                                        // The watchdog is posted on every release, even when no
                                        // new load was started.
                                        Handler h = new Handler();
                                        h.postDelayed(update, 1000);

                                    }
                                    // A cancelled touch restores the normal look of the text.
                                    if (event.getAction() == MotionEvent.ACTION_CANCEL)
                                    {
                                        ((TextView) (findViewById(view.getId())))
                                                .setTextColor(Color.BLACK);
                                        ((TextView) (findViewById(view.getId())))
                                                .setTypeface(null,
                                                        Typeface.NORMAL);
                                        ((TextView) (findViewById(view
                                                .getId())))
                                                .setClickable(true);

                                    }
                                    // Returning true consumes every touch event, so the text
                                    // reacts only through this listener.
                                    return true;
                                }
                            });
                        }

                        // Add an empty text to last show post above keyboard
                        TextView dummytext = new TextView(
                                TwitterMenuItem.this);
                        // A 70-pixel blank block at the end keeps the last row clear of the bottom
                        // bar.
                        dummytext.setHeight(70);
                        dummytext.setBackgroundColor(Color.WHITE);
                        ll.addView(dummytext);

                        // Insert buttos in view
                        LinearLayout load_more = new LinearLayout(
                                TwitterMenuItem.this);
                        load_more.setBackgroundColor(Color.WHITE);
                        load_more.setGravity(Gravity.CENTER);
                        load_more.addView(ll, new LinearLayout.LayoutParams(
                                LayoutParams.FILL_PARENT,
                                LayoutParams.WRAP_CONTENT));
                        viewListRow = load_more;
                    }

                    return viewListRow;
                }

                // Item ids and items are both the position; rows find their tweet through statuses
                // instead.
                public long getItemId(int position)
                {
                    return position;
                }

                public Object getItem(int position)
                {
                    return position;
                }

                // The extra position is the trailing load-more or spacer row, so an empty list
                // still shows one row.
                public int getCount()
                {
                    // Ad 1 to the counter for the declared button
                    return (statuses.size() + 1);
                }
            };

            lv.setAdapter(baTwitterTweets);

            // The scroll to indexToFirst waits one second after the adapter is set.
            Handler h = new Handler();
            h.postDelayed(ListScroller, 1000);

            // Only the call from onCreate, before any load has started, enables the buttons here;
            // afterwards the load thread enables them.
            if (getTweetsThread == null)
                isBtnClickable = true;
        } catch (Exception e)
        {
            if (progress != null)
                progress.dismiss();
        }

    }

    /**
     * Selects indexToFirst on the current list view; lv is read when this runs, so it acts on the
     * newest list.
     */
    private Runnable ListScroller = new Runnable()
    {
        public void run()
        {
            lv.setSelection(indexToFirst);
        }
    };

    /**
     * Paging state for one source. maxId 0 means no tweet seen yet, and nextPageNum starts at 1;
     * clearAllStatuses puts both back to these values.
     */
    class SearchInfo
    {
        public boolean isHashTag;
        public String accountOrHashTag;
        public long maxId;
        public int nextPageNum;

        public SearchInfo(String accountOrHashTag, boolean lblIsHashTag)
        {
            isHashTag = lblIsHashTag;
            this.accountOrHashTag = accountOrHashTag;
            maxId = 0;
            nextPageNum = 1;
        }

    }
}
