/*
 * Shows one guide as a screen with its title, subtitle bar, an HTML page and buttons for the
 * guide's movies, audio clips and photo gallery. onCreate reads the intent extras, loads the guide
 * and its HTML page from database rows, copies the guide's movie and audio rows into local lists
 * and reveals a button for each kind that has entries. onResume starts a worker thread that
 * fetches the page background image and then posts run_loadHTML to the UI thread, which renders
 * the page in a WebView. Audio runs in a cycle: clearSubtitleLine, audioPlayer.prepare, then the
 * player's audioPlayer_readyToPlay and audioPlayer_playCompleted callbacks, with
 * restoreSubtitleLine undoing the subtitle changes. Commands from links in the page arrive in
 * xcoHTMLCommandExecute, and isThreadStarted is shared between the click handlers and onResume so
 * the page is rendered only on the first resume.
 */
package com.welvelia.activities.controls;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.common.WebViewSupport;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.activities.mza.ObjectListByTourID;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGuide;
import com.welvelia.business.objects.CGuideAudio;
import com.welvelia.business.objects.CGuideMovie;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.business.objects.CTour;
import com.welvelia.dataaccess.db.parsers.GuideAudioDatabaseParser;
import com.welvelia.dataaccess.db.parsers.GuideMovieDatabaseParser;
import com.welvelia.dataaccess.db.row.GuideRow;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.dataaccess.db.row.PhotoGalleryImageRow;
import com.welvelia.dataaccess.db.row.TourRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GuideSupport;
import com.welvelia.utilities.URL;
import com.welvelia.utilities.WayfindLaunch;
import com.welvelia.utilities.XCOHTMLCommand;
import com.welvelia.utilities.XCOHTMLCommandConsumer;
import com.welvelia.utilities.XCOHTMLPageURLRequestHandler;

import java.util.Vector;

/**
 * Guide Control
 */
public class ShowGuide extends TabBar implements XCOAudioPlayerDelegate,XCOHTMLCommandConsumer
{
    private static final String TAG = ShowGuide.class.getSimpleName();

    public static int progressStatus;
    private LinearLayout llMain;
    private LinearLayout llMiddle;
    private RelativeLayout rlSubtitle;
    /**
     * Built in onCreate and started from onResume. A Java Thread can be started only once, so a
     * later start() on a finished thread throws IllegalThreadStateException, which the catch in
     * onResume absorbs.
     */
    private Thread thread;

    private String htmlDataStr = null;

    /**
     * Filled once in onCreate from the guide's join rows; buttons, popup sheets and HTML commands
     * all index into these lists by position.
     */
    final Vector<CGuideMovie> guideMovieList = new Vector<CGuideMovie>();
    final Vector<CGuideAudio> guideAudioList = new Vector<CGuideAudio>();

    private TextView tvTitle;
    private TextView tvSubtitle;

    private Drawable guidewatermark;
    /**
     * Holds whichever choice sheet (movie or audio) was opened last; the sheet's item and Cancel
     * handlers dismiss it through this field.
     */
    private PopupWindow mPopupWindow;
    private boolean noExitTransition;

    private CGuide guide = null;
    private CHTMLPage htmlPage = null;

    /**
     * Only showLoadingPopup assigns this, so it stays null unless that method ran; run_loadHTML
     * and the error path in onResume dismiss it only when it is set.
     */
    private PopupWindow loadingPopup = null;

    /** Used to prevent handling image download twice when resuming activity */
    private boolean isThreadStarted = false;

    /**
     * Created in onCreate with this activity as its delegate, so it calls back into
     * audioPlayer_readyToPlay and audioPlayer_playCompleted.
     */
    protected XCOAudioPlayer audioPlayer = null;
    /**
     * One instance is created per activity and is attached to and detached from rlSubtitle on
     * every playback cycle.
     */
    private XCOMediaPlayerControlsLayout audioPlayerControlsLayout = null;

    // Class level buttons to enable/disable them while playing
    private Button ibAudio = null;
    /**
     * Either button stays null when the guide has no rows of that kind; clearSubtitleLine and
     * restoreSubtitleLine null-check only ibVideo.
     */
    private Button ibVideo = null;

    /**
     * Set from the intent; when both are true only the audio startup runnable is scheduled, and
     * each flag also controls going back after playback or on resume.
     */
    private boolean playFirstAudioOnStart = false;
    private boolean playFirstMovieOnStart = false;
    /**
     * Zero until read from the extras; it is also the key for the movie, audio and photo gallery
     * queries.
     */
    private long guideID = 0;
    /**
     * Fall back to the guide's target title and description when the extras are empty; mySubtitle
     * is the text restoreSubtitleLine writes back.
     */
    private String myTitle = null;
    private String mySubtitle = null;

    // Allow for us to suppress the display of a title and/or subtitle line
    // for the controller
    private boolean suppressTitleSubtitleText = false;

    /**
     * Starts at 0 and is protected, and beginTour does nothing while it is 0.
     */
    protected long tourID = 0;

    /**
     * Reads every extra, sets the base-class fields before calling super.onCreate, then builds the
     * title and subtitle lines, the media buttons, the startup playback and the page background.
     * The HTML itself is not rendered here; the thread created here, once started from onResume,
     * does that work.
     */
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        // The shared application data doubles as the output area for the database parsers below.
        CApplicationData appData = CApplicationData.getInstance();

        // Extract any parameters that were passed here
        playFirstAudioOnStart = this.getIntent().getExtras().getBoolean("PlayFirstAudioOnStart");
        // Bundle.getBoolean returns false when the key is missing, so both playback flags default
        // to off.
        playFirstMovieOnStart = this.getIntent().getExtras().getBoolean("PlayFirstMovieOnStart");
        // The extra is applied only when present, so the base class keeps its own value otherwise.
        if (this.getIntent().getExtras().get("SuppressSubtitleLine") != null)
        {
            super.suppressSubtitleLine = this.getIntent().getExtras().getBoolean("SuppressSubtitleLine");
        }
        super.customTitleBackgroundImageFN = this.getIntent().getExtras().getString("CustomTitleBackgroundImageFN");
        // getLong yields 0 when the key is absent, which leaves guide null. The guide fields read
        // below have no null check, so callers must pass a GuideID that resolves to a row.
        guideID = this.getIntent().getExtras().getLong("GuideID");
        if (guideID != 0)
            guide = GuideRow.getGuide(guideID);
        myTitle = this.getIntent().getExtras().getString("GuideTitle");
        mySubtitle = this.getIntent().getExtras().getString("GuideSubtitle");

        // A title background set on the guide row replaces the one passed in the extras.
        if (guide.customTitleBackgroundImageFN != null)
        {
            customTitleBackgroundImageFN = guide.customTitleBackgroundImageFN;
        }

        super.suppressTabBar = this.getIntent().getExtras().getBoolean("SuppressTabBar");
        noExitTransition = this.getIntent().getExtras().getBoolean("NoExitTransition");
        // Turning this on disables the base class's back animation.
        if (noExitTransition)
        {
            super.hasBackAnimation = false;
        }
        // All base-class fields are assigned before this call, so they are already in place when
        // the base class runs its own creation.
        super.pageBackgroundType = PAGEBACKGROUNDTYPE_GUIDE_BACKGROUND_IMAGE;
        super.onCreate(savedInstanceState);

        if (super.suppressTabBar != true)
            super.showHighlightedTab(tabIndex);

        // If we have no special content, use the database target title and
        // description
        if (myTitle == null || myTitle.length() == 0)
        {
            myTitle = guide.targetTitle;
        }
        if (mySubtitle == null || mySubtitle.length() == 0)
        {
            mySubtitle = guide.targetDescription;
        }

        // May be null; the background and the render code both check for that.
        htmlPage = HTMLPageRow.getHTMLPage(guide.htmlPageID);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        String previousPageTitle = (String) this.getIntent().getExtras().getString("PreviousTitle");
        // add back button and back event
        super.showBackButton(previousPageTitle);

        rlSubtitle = (RelativeLayout) findViewById(R.id.subtitlay);

        // The second argument is passed as true; the same layout object is handed to the audio
        // player on the next line.
        audioPlayerControlsLayout = new XCOMediaPlayerControlsLayout(this, true);

        audioPlayer = new XCOAudioPlayer(this, this, this, audioPlayerControlsLayout);

        thread = new Thread() {

            @Override
            public void run ()
            {
                // getPath runs here, off the UI thread, and its return value is not used;
                // run_loadHTML is posted only after it returns.
                if (htmlPage != null && htmlPage.backgroundImageFN != null)
                {
                    DLImage dli = new DLImage(ShowGuide.this);
                    dli.getPath(htmlPage.backgroundImageFN);
                }
                // run_loadHTML creates and adds views, so it must run on the UI thread.
                runOnUiThread(run_loadHTML);
            }
        };

        tvTitle = super.showTitle(myTitle, guide.suppressTitleText, 0);
        tvSubtitle = super.showSubtitle(mySubtitle, suppressTitleSubtitleText);

        // Init the Guide movies
        int i;
        // The shared movie vector is replaced with an empty one just before the parser is built,
        // and the loop then copies whatever it holds into guideMovieList.
        DictionaryEntry[][] GuideMovieData = DatabaseHelper.get("SELECT * FROM CM_GUIDE_CM_MOVIE WHERE GuideID=" + guideID);
        appData.m_GuideMovieContentsArray = new Vector<CGuideMovie>();
        if (GuideMovieData != null && GuideMovieData.length > 0)
        {
            // The parser object is not kept; only the entries it leaves in appData are used.
            @SuppressWarnings("unused") GuideMovieDatabaseParser p = new GuideMovieDatabaseParser(GuideMovieData);

            for (i = 0; i < appData.m_GuideMovieContentsArray.size(); i++)
            {
                guideMovieList.add(appData.m_GuideMovieContentsArray.elementAt(i));
            }
            ibVideo = (Button) findViewById(R.id.movico);
            ibVideo.setVisibility(View.VISIBLE);
            ibVideo.setPadding(20, 0, 0, 0);
            ibVideo.setBackgroundResource(R.drawable.btnvideo);
            ibVideo.setOnClickListener(new OnClickListener() {

                public void onClick (View v)
                {
                    // Prevent Resume-activity event from rendering HTML again
                    isThreadStarted = true;
                    // Any count other than one opens a choice sheet, so an empty list shows a
                    // sheet holding only Cancel, while exactly one entry plays right away.
                    if (guideMovieList.size() != 1)
                    {
                        LayoutInflater inflater = getLayoutInflater();
                        LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.popup, (ViewGroup) findViewById(R.id.Linearlayout));
                        // The sheet spans the full display width and is focusable; it is anchored
                        // to the bottom of the screen.
                        mPopupWindow = new PopupWindow(popup, ScreenDims.DEVICE_DISPLAY_WIDTH, LayoutParams.WRAP_CONTENT, true);
                        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
                        mPopupWindow.showAtLocation(popup, Gravity.BOTTOM, 10, 0);

                        // going to show the button sheet..
                        for (int i = 0; i < guideMovieList.size(); i++)
                        {
                            LinearLayout layoutvideo = new LinearLayout(ShowGuide.this);
                            Button videobtn = new Button(ShowGuide.this);
                            videobtn.setBackgroundResource(R.drawable.popupbutton);
                            videobtn.setText(guideMovieList.get(i).targetTitle);
                            videobtn.setGravity(Gravity.CENTER);
                            videobtn.setTextColor(Color.WHITE);
                            // The view id stores position plus one and the handler subtracts one,
                            // so the third button has id 3 and plays guideMovieList element 2.
                            videobtn.setId(i + 1);
                            layoutvideo.addView(videobtn);
                            // Each row is 80 px narrower than the display width.
                            popup.addView(layoutvideo, new LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 80, LayoutParams.WRAP_CONTENT));

                            videobtn.setOnClickListener(new OnClickListener() {

                                public void onClick (View v)
                                {

                                    int value = v.getId();
                                    mPopupWindow.dismiss();
                                    getAndPlayMovie(guideMovieList.elementAt(value - 1).movieID);
                                }
                            });
                        }
                        Button cancelvideo = new Button(ShowGuide.this);
                        cancelvideo.setBackgroundResource(R.drawable.popupbutton);
                        cancelvideo.setText(R.string.txtCancel);
                        cancelvideo.setGravity(Gravity.CENTER);
                        cancelvideo.setTextColor(Color.WHITE);
                        popup.addView(cancelvideo, new LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 80, LayoutParams.WRAP_CONTENT));
                        cancelvideo.setOnClickListener(new OnClickListener() {

                            public void onClick (View v)
                            {
                                mPopupWindow.dismiss();
                            }
                        });
                    }
                    else
                    {
                        // The single-entry case skips the sheet and plays element 0 directly.
                        getAndPlayMovie(guideMovieList.elementAt(0).movieID);
                    }
                }
            });
        }

        // Unlike the movie vector, this one is created only when rows exist and is set to null
        // once its entries are copied out.
        DictionaryEntry[][] GuideAudioData = DatabaseHelper.get("SELECT * FROM CM_GUIDE_CM_AUDIO WHERE GuideID=" + guideID);
        if (GuideAudioData != null && GuideAudioData.length > 0)
        {
            appData.m_GuideAudioContentsArray = new Vector<CGuideAudio>();
            @SuppressWarnings("unused") GuideAudioDatabaseParser a = new GuideAudioDatabaseParser(GuideAudioData);
            for (i = 0; i < appData.m_GuideAudioContentsArray.size(); i++)
            {
                guideAudioList.add(appData.m_GuideAudioContentsArray.elementAt(i));
            }
            appData.m_GuideAudioContentsArray = null;

            ibAudio = (Button) findViewById(R.id.audico);
            ibAudio.setVisibility(View.VISIBLE);
            ibAudio.setPadding(5, 0, 0, 0);

            ibAudio.setBackgroundResource(R.drawable.btnaudio);
            ibAudio.setOnClickListener(new OnClickListener() {

                public void onClick (View v)
                {
                    // Prevent Resume-activity event from rendering HTML again
                    isThreadStarted = true;
                    // Hides the media buttons before showing the loading text, so the player
                    // controls can take the subtitle bar later.
                    clearSubtitleLine();
                    // This text stays until audioPlayer_readyToPlay clears it or the line is
                    // restored. In the choice-sheet path, picking an item clears it first.
                    tvSubtitle.setText("Loading...");

                    // The same sheet logic as for movies, but picking an item or Cancel also
                    // manages the subtitle line.
                    if (guideAudioList.size() != 1)
                    {
                        LayoutInflater inflater = getLayoutInflater();
                        LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.popup, (ViewGroup) findViewById(R.id.Linearlayout));
                        mPopupWindow = new PopupWindow(popup, ScreenDims.DEVICE_DISPLAY_WIDTH, LayoutParams.WRAP_CONTENT, true);
                        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
                        mPopupWindow.showAtLocation(popup, Gravity.BOTTOM, 10, 0);

                        // going to show the button sheet..
                        for (int i = 0; i < guideAudioList.size(); i++)
                        {
                            LinearLayout layoutaudio = new LinearLayout(ShowGuide.this);
                            Button audiobtn = new Button(ShowGuide.this);
                            audiobtn.setBackgroundResource(R.drawable.popupbutton);
                            audiobtn.setText(guideAudioList.get(i).targetTitle);
                            audiobtn.setGravity(Gravity.CENTER);
                            audiobtn.setTextColor(Color.WHITE);
                            audiobtn.setId(i + 1);

                            layoutaudio.addView(audiobtn);
                            popup.addView(layoutaudio, new LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 80, LayoutParams.WRAP_CONTENT));

                            audiobtn.setOnClickListener(new OnClickListener() {

                                public void onClick (View v)
                                {

                                    int value = v.getId();
                                    mPopupWindow.dismiss();

                                    // clear subtitle line and set audio
                                    // player delegate
                                    clearSubtitleLine();
                                    // prepare returning false means playback never reaches
                                    // audioPlayer_readyToPlay, so the hidden buttons and subtitle
                                    // text are put back here.
                                    if (!audioPlayer.prepare(guideAudioList.get(value - 1).audioID))
                                    {
                                        restoreSubtitleLine();
                                    }
                                }
                            });
                        }
                        Button cancelaudio = new Button(ShowGuide.this);
                        cancelaudio.setBackgroundResource(R.drawable.popupbutton);
                        cancelaudio.setText(R.string.txtCancel);
                        cancelaudio.setGravity(Gravity.CENTER);
                        cancelaudio.setTextColor(Color.WHITE);
                        popup.addView(cancelaudio, new LayoutParams(ScreenDims.DEVICE_DISPLAY_WIDTH - 80, LayoutParams.WRAP_CONTENT));
                        cancelaudio.setOnClickListener(new OnClickListener() {

                            public void onClick (View v)
                            {
                                mPopupWindow.dismiss();
                                restoreSubtitleLine();
                            }
                        });
                    }
                    else
                    {
                        // if audioArray count == 1
                        Handler handler = new Handler();
                        // prepare runs 250 ms later on the UI thread, after this click handler has
                        // returned; a failed prepare restores the subtitle line.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run ()
                            {
                                if (!audioPlayer.prepare(guideAudioList.get(0).audioID))
                                {
                                    restoreSubtitleLine();
                                }
                            }
                        }, 250);
                    }
                }
            });
        }

        // Audio takes precedence: the movie runnable is scheduled only when audio autoplay is off,
        // and each runs after its delay.
        if (playFirstAudioOnStart)
        {
            Handler audiohandler = new Handler();
            Log.i(TAG, "Start audio handler");
            audiohandler.postDelayed(playStartupAudio, 250);
        }
        else if (playFirstMovieOnStart)
        {
            Handler movieHandler = new Handler();
            Log.i(TAG, "Start movie handler");
            movieHandler.postDelayed(playStartupMovie, 500);
        }
        // Is there any photogallery stuff for the guide?
        if (PhotoGalleryImageRow.areTherePhotoGalleryImagesForThisGuide(guideID) == true)
        {
            Button ibPhoto = (Button) findViewById(R.id.photoco);
            ibPhoto.setVisibility(View.VISIBLE);
            ibPhoto.setPadding(5, 0, 0, 0);

            ibPhoto.setBackgroundResource(R.drawable.btnphotogallery);
            ibPhoto.setOnClickListener(new OnClickListener() {

                public void onClick (View v)
                {
                    // Use custom image and title
                    showGuidePhotoGallery(guideID, customTitleBackgroundImageFN, suppressTitleSubtitleText, suppressSubtitleLine);
                }
            });
        }

        llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
        llMiddle = (LinearLayout) findViewById(R.id.llMiddle);

        llMiddle.setBackgroundColor(Color.TRANSPARENT);

        if (htmlPage != null && htmlPage.backgroundImageFN != null)
        {
            // Uses the base-class bitmap field bmp3 along with the page's background file name.
            guidewatermark = GuideSupport.guideBackgroundDrawable(bmp3, htmlPage.backgroundImageFN, this);
        }

        // Falls back to the generic watermark when the page has no background name, or when no
        // drawable came back, which includes the case of no HTML page at all.
        if ((htmlPage != null && htmlPage.backgroundImageFN == null) || guidewatermark == null)
        {
            guidewatermark = guideWatermarkDrawable();
        }

        if (guidewatermark != null)
        {
            llMiddle.setBackgroundDrawable(guidewatermark);
        }
        // Empties llMiddle so that run_loadHTML later adds the WebView and filler into an empty
        // container.
        if (llMiddle.getChildCount() != 0)
        {
            llMiddle.removeAllViews();
        }

        // The subtitle bar is hidden only when there is no subtitle text and no movie, audio or
        // gallery button to show in it.
        if ((mySubtitle == null || mySubtitle.length() == 0) && guideAudioList.size() == 0 && guideMovieList.size() == 0 && PhotoGalleryImageRow.areTherePhotoGalleryImagesForThisGuide(guideID) == false)
        {
            rlSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * A null result from the CM_MOVIE lookup starts a content download for that movie id, and
     * playVideo is then called in every case, including right after a download was started.
     */
    private void getAndPlayMovie (long movieID)
    {
        DictionaryEntry[][] movieRecord = DatabaseHelper.get("Select MovieID from CM_MOVIE WHERE MovieID=" + movieID);
        if (movieRecord == null)
        {
            CApplicationData appData = CApplicationData.getInstance();
            appData.downloadContentServices(URL.CONTENT_TYPE_MOVIE, Long.toString(movieID), ShowGuide.this);
        }
        playVideo(movieID);
    }

    /**
     * Shows a fixed 220 by 80 px progress popup centred vertically; on a 480 px tall display the
     * top offset is (480 - 80) / 2 = 200.
     */
    private void showLoadingPopup ()
    {
        LayoutInflater inflater = getLayoutInflater();
        View mView = inflater.inflate(R.layout.progress, (ViewGroup) findViewById(R.id.clearPopupLL));
        loadingPopup = new PopupWindow(mView, 220, 80, true);
        loadingPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        loadingPopup.showAtLocation(mView, Gravity.TOP, 0, (ScreenDims.DEVICE_DISPLAY_HEIGHT - 80) / 2);
    }

    /**
     * Defers the first-render check by 100 ms through a Handler. On the first pass it starts the
     * image and HTML thread; once playback has set isThreadStarted, a resume after a startup movie
     * returns to the previous screen instead.
     */
    @Override
    public void onResume ()
    {
        super.onResume();

        Runnable Resumethread = new Runnable() {

            @Override
            public void run ()
            {
                // Only start thread if this is first time rendering page
                if (isThreadStarted == false)
                {
                    try
                    {
                        // isAlive is false both before the first start and after the thread has
                        // finished, so only the exception handler stops a second start.
                        if (thread.isAlive() == false)
                        {
                            thread.start();
                        }
                    }
                    catch (Exception ex)
                    {
                        if (loadingPopup != null)
                        {
                            loadingPopup.dismiss();
                        }
                        Log.i("Error in ShowGuide", ex.toString());
                    }
                }
                else
                {
                    // Go back if we are playing a movie on this activity and
                    // returning to this activity.
                    if (playFirstMovieOnStart)
                    {
                        goBack();
                    }
                }
            }
        };
        Handler h = new Handler();
        h.postDelayed(Resumethread, 100);

    }

    /**
     * Marks the thread as started first, so returning from the movie sends onResume down its
     * go-back branch. It plays element 0, so it expects at least one movie row.
     */
    Runnable playStartupMovie = new Runnable() {

        @Override
        public void run ()
        {
            isThreadStarted = true; // in case we move back we do not relaunch thread
            getAndPlayMovie(guideMovieList.elementAt(0).movieID);
        }
    };

    /**
     * Reads element 0 and uses ibAudio through clearSubtitleLine, so it expects the guide to have
     * at least one audio row.
     */
    Runnable playStartupAudio = new Runnable() {

        @Override
        public void run ()
        {
            clearSubtitleLine();
            if (!audioPlayer.prepare(guideAudioList.get(0).audioID))
            {
                // if not successful restore the cleared line
                restoreSubtitleLine();
            }
        }
    };

    @Override
    public void audioPlayer_readyToPlay ()
    {
        // Dimensions are reset before the layout parameters read playerControlsWidth and
        // playerControlsHeight.
        audioPlayerControlsLayout.resetDimensions();
        // This adds the controls to the subtitle bar, and restoreSubtitleLine removes them. Any
        // earlier attachment is removed first, because adding a view that already has a parent
        // throws IllegalStateException.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(audioPlayerControlsLayout.playerControlsWidth, audioPlayerControlsLayout.playerControlsHeight);
        rlp.setMargins(0, 0, 0, 0);
        rlSubtitle.removeView(audioPlayerControlsLayout);
        rlSubtitle.addView(audioPlayerControlsLayout, rlp);
        tvSubtitle.setText("");

        audioPlayerControlsLayout.setVisibility(View.VISIBLE);
        audioPlayerControlsLayout.refreshLayout();
        if (audioPlayer.play() == true)
        {
            // successfully started mediaplayer, leave subtitle line alone
        }
        else
        {
            restoreSubtitleLine();
        }
    }

    /**
     * Always restores the subtitle line; going back also needs audio autoplay to have been
     * requested, so manual playback stays on this screen.
     */
    @Override
    public void audioPlayer_playCompleted ()
    {
        restoreSubtitleLine();

        // If the audio was auto played, move back when it completes,
        // except for one specific organization
        CApplicationData appData = CApplicationData.getInstance();
        if (appData.appSettings.getOrganizationIDAsLong() != 1375202L)
        {
            if (playFirstAudioOnStart == true)
            {
                goBack();
            }
        }
    }

    /**
     * Hides the media buttons and subtitle text so the bar can hold the loading text or the player
     * controls; ibAudio is used without a null check, so callers must only run this when audio
     * rows exist.
     */
    private void clearSubtitleLine ()
    {
        ibAudio.setVisibility(View.GONE);
        tvSubtitle.setText("");
        if (ibVideo != null)
        {
            ibVideo.setVisibility(View.GONE);
        }

    }

    /**
     * Reverses clearSubtitleLine and also hides and detaches the player controls that
     * audioPlayer_readyToPlay attached.
     */
    private void restoreSubtitleLine ()
    {
        // Restore state we cleared sub-title for this guide
        ibAudio.setVisibility(View.VISIBLE);
        tvSubtitle.setText(mySubtitle);
        if (ibVideo != null)
        {
            ibVideo.setVisibility(View.VISIBLE);
        }
        audioPlayerControlsLayout.setVisibility(View.GONE);
        rlSubtitle.removeView(audioPlayerControlsLayout);
    }

    /**
     * Stops playback only when the player is in a state other than STATE_NONE; onStop repeats the
     * same check.
     */
    @Override
    public void onPause ()
    {
        // Stop any open mediaplayer
        if (audioPlayer.getPlayState() != XCOAudioPlayer.STATE_NONE)
            audioPlayer.stop();

        super.onPause();
    }

    @Override
    public void onStop ()
    {
        // Stop any open mediaplayer
        if (audioPlayer.getPlayState() != XCOAudioPlayer.STATE_NONE)
            audioPlayer.stop();

        super.onStop();
    }

    /**
     * Starts the tour for this guide, if there is one.
     * 
     * @param moveToFirstTourObject Whether the tour should move straight to its first object.
     */
    protected void beginTour (boolean moveToFirstTourObject)
    {
        // If we have a Tour ID, lets load the TourControl
        if (tourID != 0)
        {
            // Stop any open mediaplayer
            if (audioPlayer.getPlayState() != XCOAudioPlayer.STATE_NONE)
                audioPlayer.stop();
            // The tour title and display settings are added only when the tour row loads;
            // otherwise only TourID is sent.
            Intent intent_tour = new Intent(this.getApplicationContext(), ObjectListByTourID.class);
            intent_tour.putExtra("TourID", tourID);
            CTour tour = TourRow.getTour(tourID);
            if (tour != null)
            {
                intent_tour.putExtra("Title", tour.targetTitle);
                // Now the new title params we are sending down
                intent_tour.putExtra("CustomTitleBackgroundImageFN", tour.customTitleBackgroundImageFN);
                intent_tour.putExtra("SuppressTitleSubtitleText", tour.suppressTitleSubtitleText);
                intent_tour.putExtra("SuppressSubtitleLine", tour.suppressSubtitleLine);
                intent_tour.putExtra("MenuItemStyleString", tour.menuItemStyleString);
                intent_tour.putExtra("BackgroundImageFN", tour.backgroundImageFN);
            }
            // Suppress the location sections in the next page for one specific organization
            CApplicationData appData = CApplicationData.getInstance();
            // The same organization id check as in audioPlayer_playCompleted, here adding an extra
            // to the intent.
            if (appData.appSettings.getOrganizationIDAsLong() == 1375202L)
            {
                intent_tour.putExtra("SuppressLocationSections", true);
            }
            if (moveToFirstTourObject == true)
            {
                Log.e(TAG, "Move to first tour activity");
                intent_tour.putExtra("MoveToFirstTourObject", true);
            }
            startActivity(intent_tour);
            // The slide animation is applied right after starting the tour screen.
            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        }

    }

    /**
     * Handles commands from links in the rendered page. The index checks compare only against the
     * list size, and playAudio here calls prepare without clearing the subtitle line first.
     */
    @Override
    public void xcoHTMLCommandExecute (XCOHTMLCommand command)
    {
        if (command.command.equalsIgnoreCase("playAudio"))
        {
            // Example: with two audio rows, intValue 1 plays the second clip and intValue 2 is
            // ignored.
            if (guideAudioList.size() > command.intValue)
            {
                audioPlayer.prepare(guideAudioList.get(command.intValue).audioID);
            }
        }
        else if (command.command.equalsIgnoreCase("playMovie"))
        {
            if (guideMovieList.size() > command.intValue)
            {
                getAndPlayMovie(guideMovieList.elementAt(command.intValue).movieID);
            }
        }
        else if (command.command.equalsIgnoreCase("showPhotoGallery"))
        {
            if (PhotoGalleryImageRow.areTherePhotoGalleryImagesForThisGuide(this.guideID) == true)
            {
                showGuidePhotoGallery(this.guideID, customTitleBackgroundImageFN, suppressTitleSubtitleText, suppressSubtitleLine);
            }
        }
        else if (command.command.equalsIgnoreCase("beginTour"))
        {
            // Only an intValue of exactly 1 moves straight to the first tour object.
            beginTour((command.intValue == 1) ? true : false);
        }
        else if (command.command.equalsIgnoreCase("showTourWayfindMap"))
        {
            // Passes the tour id and this guide's title, with 0 and null for the remaining
            // arguments.
            WayfindLaunch.launchAppropriateWayfindMap(this, 0, tourID, 0, myTitle,null);
        }
        else if (command.command.equalsIgnoreCase("showGuideURL"))
        {
            if (guide.showURL != null)
            {
                // The guide row decides between the in-app ShowWebView screen and an ACTION_VIEW
                // intent for the URL.
                if (guide.useEmbeddedBrowser)
                {
                    Intent showWebPage = new Intent(this, ShowWebView.class);
                    showWebPage.putExtra("WebContent", guide.showURL);
                    showWebPage.putExtra("NoAnimationOnExit", true);
                    startActivity(showWebPage);
                }
                else
                {
                    Intent intent =
                            new Intent(Intent.ACTION_VIEW).setData(Uri.parse(guide.showURL));
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * interrupt only raises the thread's interrupt flag; it does not force the worker to end.
     */
    @Override
    public void onDestroy ()
    {
        if (thread != null && thread.isAlive())
            thread.interrupt();


        super.onDestroy();
    }

    /**
     * Runs on the UI thread after the worker has fetched the background image. It writes the
     * guide's HTML page to a temp directory, loads it into a WebView added to llMiddle, then adds
     * a filler view below it. A failure while building the page is logged and the filler and popup
     * dismissal still run.
     */
    Runnable run_loadHTML = new Runnable() {

        @Override
        public void run ()
        {
            try
            {
                WebViewSupport wvs = new WebViewSupport();
                WebView webView = wvs.getConfiguredWebView(ShowGuide.this, false, true);
                // Passing this activity as the XCOHTMLCommandConsumer is how xcoHTMLCommandExecute
                // receives the page's commands.
                webView.setWebViewClient(new XCOHTMLPageURLRequestHandler(ShowGuide.this, (XCOHTMLCommandConsumer) ShowGuide.this));
                String htmlPagePath = null;
                if (htmlPage != null)
                {
                    htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(ShowGuide.this, CApplicationData.getInstance().activeProgramID);

                    webView.loadUrl("file://" + htmlPagePath);

                }
                // A gravity value of 1 is Gravity.CENTER_HORIZONTAL, which centres the fixed-width
                // WebView.
                llMiddle.setGravity(1);
                // The WebView is a fixed 320 px wide and matches the parent's height.
                llMiddle.addView(webView, new LinearLayout.LayoutParams(320, LayoutParams.MATCH_PARENT));
            }
            catch (Exception e)
            {
                Log.e(TAG, "Rendering HTML content exception:" + e.getMessage());
                e.printStackTrace();
            }
           
            // Fill the remaining screen height below the page
            TextView tv = new TextView(ShowGuide.this);
            // getHeight reports the last layout pass, which does not yet include the views just
            // added; for example, 800 - 38 - 50 - 500 gives a filler height of 212 px.
            int spmHeight = ScreenDims.DEVICE_DISPLAY_HEIGHT - ScreenDims.STATUS_BAR_HEIGHT_PX - ScreenDims.TITLE_HEIGHT_PX - llMiddle.getHeight();
            tv.setHeight(spmHeight);
            llMiddle.addView(tv);
            if (loadingPopup != null)
            {
                loadingPopup.dismiss();
            }

        }
    };
}
