/*
 * Runs a registration intro screen: an HTML page in a WebView above a form of labels, text fields
 * and toggles positioned from the entries held in the static form, which comes from a
 * per-intro-page XML config. initcontrols parses that config, fills RegisterInfo from the database
 * and, for an already registered user, refreshes the participant from the server. A worker thread
 * then resolves the background image and posts infopage to the UI thread, which loads the page and
 * calls showEntries. Submitting an email validates it and looks the participant up remotely, after
 * which isRegistered shows or hides the views marked registration-only. The privacy toggle posts
 * its new value to the server and flips itself back if the post fails.
 */
package com.welvelia.activities.intropages;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.intropages.registerform.RegisterFormConfig;
import com.welvelia.activities.intropages.registerform.RegisterFormEditField;
import com.welvelia.activities.intropages.registerform.RegisterFormEntry;
import com.welvelia.activities.intropages.registerform.RegisterInfo;
import com.welvelia.activities.live.LiveParticipantServices;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.business.objects.CParticipant;
import com.welvelia.dataaccess.db.row.CustomerResponseRow;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.dataaccess.db.row.LiveParticipantRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.dataaccess.xmlparsers.ParseRegisterForm;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.xmlparsers.XMLParser;

import java.io.File;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterIntroPage extends BaseIntroPageActivity{
  
  private static final String TAG = RegisterIntroPage.class.getSimpleName();

  /**
   * Static, so it is shared by every instance; showEntries builds nothing when it is null or has
   * no entries.
   */
  public static RegisterFormConfig form;
  /**
   * Toggle buttons sit 4 pixels left of their configured x; for example, x=120 gives a left margin
   * of 116.
   */
  private static final int TOGGLEBTN_X_ADJUST=-4;
  private static final int TOGGLEBTN_Y_ADJUST=-10;
  /**
   * Added to each edit field's configured height, so a 30-pixel field gets a 40-pixel layout
   * height.
   */
  private static final int EDITTEXT_HEIGHT_ADJUST=10;
  
  /**
   * Built in the constructor but only run through runOnUiThread, because it touches views.
   */
  Runnable infopage;
  LinearLayout Mainlayout;
  WebView webView;
  private String  bmpImgPath;
  private CHTMLPage htmlPage;
  RelativeLayout formLayout;
  public RegisterIntroPage() {
    infopage=new Runnable() {
      public void run() {
        try {
          // Load the intro page's HTML into the web view, then lay out the form entries.
          webView.setBackgroundColor(Color.TRANSPARENT);
          webView.setVerticalScrollBarEnabled(false);
          webView.setHorizontalScrollBarEnabled(false);
          // The page is written to a temporary directory for the active program, and the returned
          // path is loaded as a file URL.
          String htmlPagePath=htmlPage.buildHTMLPageInTempDirectory(RegisterIntroPage.this, CApplicationData.getInstance().activeProgramID);
          webView.loadUrl("file://" + htmlPagePath);
          // Form views are created only after the background image step has finished on the worker
          // thread.
          showEntries();
          getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e1) {
          e1.printStackTrace();
        } 
      }
    };
    
  }

  /**
   * Holds the form values under source codes such as "EA" (email) and "PR" (privacy); the controls
   * read it and write it back to the database.
   */
  private RegisterInfo info = new RegisterInfo();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initcontrols();
  }
  
  /**
   * Order matters: the form config and info must be loaded before the email check below reads
   * "EA".
   */
  public void initcontrols() {
    super.initcontrols();
    loadFormData();
    info.populateFromDB();
    if(XCOSystemRow.isUserRegistered()){
      // The cloud result is not checked; the local row is then read again, so "PR" reflects the
      // participant's stored privacy flag.
      getParticipantFromCloudBasedOnEmailAddress(info.getSourceAsString("EA"));
      long participantID = LiveParticipantRow.findParticipantIDWithEmailAddress(info.getSourceAsString("EA"));
      // A result of 0 means no local row matches the address.
      if(participantID!=0){
        participant = new LiveParticipantRow().getParticipant(participantID);
        Log.i(TAG, "Partipant:"+participant.lastName+" Is private:"+participant.isParticipantInfoPrivate);
        info.setBooleanSource("PR", participant.isParticipantInfoPrivate);
      }
    }
    webView = new WebView(this);
    Mainlayout = (LinearLayout) findViewById(R.id.textlayout);
    formLayout=(RelativeLayout)findViewById(R.id.newtextlayout);
    Progress = ProgressDialog.show(this, "", getResources().getString(R.string.txtLoadingImages),true);
    htmlPage=HTMLPageRow.getHTMLPage(introPage.htmlPageID);
    // Resolves the background image off the UI thread, then dismisses the dialog and posts
    // infopage.
    Thread cap = new Thread() 
    { 
      public void run() 
      { 
        if(htmlPage != null && htmlPage.backgroundImageFN !=null){
          DLImage dli=new DLImage(RegisterIntroPage.this);
          dli.getPath(htmlPage.backgroundImageFN);
        }
        Progress.dismiss();
        runOnUiThread(infopage);
      } 
    }; 
    
    cap.start();
      // With a banner, the WebView is 165 pixels shorter than the display, leaving room below it.
      if(introPage.showBanner)
         Mainlayout.addView(webView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (ScreenDims.DEVICE_DISPLAY_HEIGHT-165)));
      else
        if(!introPage.showBanner)
          Mainlayout.addView(webView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    displayBanner = super.isShowBannerForThisScreen(introPage.showBanner, 0);
  }

  /**
   * Only "TEXT" and "BOOL" edit fields produce controls; other types are skipped. Every control is
   * recorded for registration gating, and isRegistered runs once at the end, after all views
   * exist.
   */
  private void showEntries(){
    if(form==null || form.entries==null||form.entries.size()==0)
      return ;
    
    // An unparseable color string throws IllegalArgumentException, which ends the whole layout
    // inside infopage's catch.
    int defaultTextColor=Color.parseColor(form.defaultTextColor);
    for(int i=0; i<form.entries.size(); i++){    
      RegisterFormEntry entry = form.entries.elementAt(i);
      if(entry.label!=null){
        TextView label = new TextView(this);
        label.setText(entry.label.text);
        // A font size of 0 in the config means "use the form default".
        int fontSize =  entry.label.fontSize==0?form.defaultFontSize:entry.label.fontSize;
        label.setTextSize(fontSize);
        label.setTextColor(defaultTextColor);
        label.setWidth(entry.label.width);
        label.setHeight(entry.label.height);
        // Views are placed absolutely: each is aligned to the parent's top-left corner and offset
        // by its configured x and y margins.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.leftMargin = entry.label.x;
        lp.topMargin = entry.label.y;
        this.formLayout.addView(label,lp);
        trackRegistrationOnlyView(entry, label);
      }
      if(entry.editField!=null){
        if(entry.editField.type.equalsIgnoreCase("TEXT")){
          EditText editText = new EditText(this);
          String value = info.getSourceAsString(entry.editField.source);
          if(value!=null)
            editText.setText(value);
          // Text fields borrow their label's font size and fall back to the default when there is
          // no label.
          int fontSize =  (entry.label==null || entry.label.fontSize==0)?form.defaultFontSize:entry.label.fontSize;
          editText.setTextSize(fontSize);
          editText.setTextColor(defaultTextColor);
          // Only the "EA" source gets the email keyboard variant.
          int inputType =  entry.editField.source.equalsIgnoreCase("EA")? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS):InputType.TYPE_CLASS_TEXT;
          editText.setInputType(inputType);
          editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
          editText.setSingleLine(true);
          // The tag carries the field config, so the listeners and revealRegistrationOnlyViews can
          // find the field's source.
          editText.setTag(entry.editField);
          RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(entry.editField.width, entry.editField.height+EDITTEXT_HEIGHT_ADJUST);
          lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          lp.leftMargin = entry.editField.x;
          // Raised 5 pixels; for example, y=200 gives a top margin of 195.
          lp.topMargin = entry.editField.y-5;
          this.formLayout.addView(editText,lp);
          trackRegistrationOnlyView(entry, editText);
          // On touch the cursor is shown, and outside menu mode the next button is hidden while
          // typing; returning false lets normal touch handling continue.
          editText.setOnTouchListener(new View.OnTouchListener() {
          
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_DOWN) {
                EditText et=(EditText)v;
                et.setCursorVisible(true);
                if(!isMenuItem)
                  ((ImageButton)findViewById(R.id.nextbtn)).setVisibility(View.INVISIBLE);
              }
              return false;
            }
          });
          // Runs for Done or IME_NULL (the Enter key). A valid lookup updates the buttons and
          // returns; every other path empties the field, updates info, saves it to the database
          // and rechecks registration.
          editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                KeyEvent event) {
            boolean process=false;
              if (actionId == EditorInfo.IME_ACTION_DONE)
                process=true;
              else if (actionId == EditorInfo.IME_NULL)
                process=true;
              if (process){
                EditText et=(EditText)v;
                  RegisterFormEditField ef=(RegisterFormEditField)v.getTag();
                  String text=v.getText().toString();
                  // The email pattern is applied to every TEXT field whatever its source, and a
                  // mismatch shows its own error dialog.
                  if(text!=null&& text.length()>0&& validateEmailAddress(et)){
                    info.setStringSource(text, ef.source);
                    if(getParticipantFromCloudBasedOnEmailAddress(text)){
                      isRegistered();
                      return false;
                    }
                  }
                  et.setText("");
                  et.requestFocus();
                  info.setStringSource(ef.source, null);
                  info.saveInfoToDB();
                  isRegistered();
              }
              // Returning false leaves the action to the default editor handling.
              return false;
            }
          });
        }
        else
          if(entry.editField.type.equalsIgnoreCase("BOOL")){
            ToggleButton togBtn = new ToggleButton(this);
            togBtn.setTextOff(getResources().getString(R.string.txtRegisterToggleOff));
            togBtn.setTextOn(getResources().getString(R.string.txtRegisterToggleOn));
            // The initial state comes from info; "PR" may have been set from the participant in
            // initcontrols.
            togBtn.setChecked(info.getSourceAsBoolean(entry.editField.source));
            Log.i(TAG, "Privacy toggle value:"+info.getSourceAsBoolean(entry.editField.source));
            togBtn.setTag(entry.editField);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.leftMargin = entry.editField.x+TOGGLEBTN_X_ADJUST;
            lp.topMargin = entry.editField.y-5;
            this.formLayout.addView(togBtn,lp);
            trackRegistrationOnlyView(entry, togBtn);
            // Nothing is sent while no participant is known. When the server post fails, the
            // toggle is reverted so it matches the stored value.
            togBtn.setOnClickListener(new View.OnClickListener() {
              
              public void onClick(View v) {
                boolean isPrivate = ((ToggleButton)v).isChecked();
                if(participant!=null){
                  if(livePartServices.postParticipantPrivacy(RegisterIntroPage.this, participant.participantID, isPrivate)){
                    info.setBooleanSource("PR", isPrivate);
                    info.saveInfoToDB();
                  }
                  else
                    ((ToggleButton)v).setChecked(!isPrivate);
                }
              }
            });
          }
      }
    }
    isRegistered();
  }
  /**
   * When registered, registration-only views are shown and refilled, and in menu mode the save
   * button appears. When not registered, they are hidden and the save button too. Outside menu
   * mode, the next button is made visible in both cases, undoing the touch handler's hiding.
   */
  private boolean isRegistered(){
    boolean registered=false;
    
    Button miSaveBtn = (Button)findViewById(R.id.tourbtn);
    ImageButton introPageNextBtn = (ImageButton)findViewById(R.id.nextbtn);
    
    if(XCOSystemRow.isUserRegistered()){
      revealRegistrationOnlyViews();
      if(isMenuItem)
        miSaveBtn.setVisibility(Button.VISIBLE);
      else
        introPageNextBtn.setVisibility(ImageButton.VISIBLE);
      registered=true;
    }
    else{
      hideRegistrationOnlyViews();
      if(isMenuItem)
        miSaveBtn.setVisibility(Button.INVISIBLE);
      else
        introPageNextBtn.setVisibility(ImageButton.VISIBLE);
    }
    return registered;
  }
  /**
   * Filled by showEntries in layout order; only entries whose control is flagged
   * registrationRequired are added.
   */
  private Vector<View> registrationRequiredViews = new Vector<View>();
  private void trackRegistrationOnlyView(RegisterFormEntry entry, View view){
    // Assumes every entry has a non-null control.
    if(entry.control.registrationRequired){
      registrationRequiredViews.add(view);
    }
  }
  /**
   * Values are reloaded from info, so fields show whatever the cloud lookup just saved.
   */
  private void revealRegistrationOnlyViews(){
    for(int i=0;i<registrationRequiredViews.size();i++){
      View v = registrationRequiredViews.elementAt(i);
      v.setVisibility(View.VISIBLE);
      if(v instanceof ToggleButton){
        ToggleButton tb=(ToggleButton)v;
        RegisterFormEditField ef=(RegisterFormEditField)v.getTag();
        tb.setChecked(info.getSourceAsBoolean(ef.source));
      }
      else if(v instanceof EditText){
        EditText et=(EditText)v;
        RegisterFormEditField ef=(RegisterFormEditField)v.getTag();
        et.setText(info.getSourceAsString(ef.source));
      }
    }
  }
  private void hideRegistrationOnlyViews(){
    for(int i=0;i<registrationRequiredViews.size();i++)
      registrationRequiredViews.elementAt(i).setVisibility(View.INVISIBLE);
  }
  
  private String expression ="\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
  private Matcher matcher;
  /**
   * The pattern is compiled on every call, and matches() tests the whole text, so leading or
   * trailing spaces fail.
   */
  private boolean validateEmailAddress(EditText editText){
    boolean isEmail=true;
    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
    matcher = pattern.matcher(editText.getText());
    if (!matcher.matches()) {
      showErrorMessage(R.string.txtInvalidEmailTitle,getResources().getString(R.string.txtEnterValidEmail));
      isEmail = false;
    }
    return isEmail;
  }
  private ProgressDialog progressDialog;
  private CApplicationData appData = CApplicationData.getInstance();
  private CParticipant participant=null;
  private LiveParticipantServices livePartServices = new LiveParticipantServices();
  /**
   * Makes the network call on a worker thread, which the calling thread waits for, wrapped in a
   * progress dialog. Returns true only when the refresh succeeded and a local participant row
   * exists for the address.
   */
  private boolean getParticipantFromCloudBasedOnEmailAddress(final String emailAddress){
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getResources().getString(R.string.txtRegistering));
    progressDialog.show();
    // A one-element array lets the worker thread hand back its result; join() makes that value
    // visible here.
    final boolean[] refreshed = new boolean[1];
    // Android refuses network work on the UI thread.
    Thread refresh = new Thread()
    {
      public void run()
      {
        refreshed[0] = livePartServices.refreshParticipantDBRecordByEmailAddress(RegisterIntroPage.this, emailAddress);
      }
    };
    refresh.start();
    try {
      // The calling thread blocks until the refresh ends. If it is interrupted, the flag is
      // restored and refreshed[0] may still be false.
      refresh.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    boolean success = refreshed[0];
    progressDialog.dismiss();
    if(!success)
      showErrorMessage(R.string.txtRegistrationEmailTitle,"Failure:"+appData.responseStatusErrorMessage );
    else{
      long participantID = LiveParticipantRow.findParticipantIDWithEmailAddress(emailAddress);
      if(participantID!=0){
        this.participant = new LiveParticipantRow().getParticipant(participantID);
        info.setAndSaveInfoFromParticipant(participant);
        return true;
      }
      else{
        String error = form.registerFailureErrorMessage.replaceFirst("[*]", "<"+emailAddress+">");
        showErrorMessage(R.string.txtRegistrationEmailTitle, error);
      }
    }
    return false;
  }
  /**
   * Protected so that subclasses can switch to menu mode, which changes which button isRegistered
   * and the touch handler manage.
   */
  protected boolean isMenuItem=false;
  /**
   * Shows a modal alert with a single OK button that only dismisses it.
   */
  void showErrorMessage(int title, String message) {

    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    alertDialog.setTitle(title);
    alertDialog.setMessage(message);
    alertDialog.setButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener () {

      public void onClick(DialogInterface dialog, int which) {
        alertDialog.dismiss();
      }

    });

    alertDialog.setIcon(R.drawable.android_app_icon);
    alertDialog.show();
  }
  /**
   * When a banner is shown, its view is logged as a customer response under a freshly generated id
   * before the base class saves its own response data.
   */
  protected void saveData(){
    if(bannerImage!=null){
      //Save the data to DB.
      int crid = GenerateNextId.getNextCustomerResponseId();
      CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_BANNER_VIEW,Long.toString(bannerImage.getId()), crid);
    }
    super.saveCustomerResponseInfo();
  }
  /**
   * The file name is built from the intro page id. A missing file is skipped silently, leaving
   * form unchanged, and parse errors are only logged.
   */
  private void loadFormData() {
    String path = FilesStorage.HTMLFILES_DIR+"introPageConfigData_"+introPage.introPageID+".xml";
    try{
      File file = new File(path);
      if(file.exists()){
        XMLParser parseFormConfig = new XMLParser();
        parseFormConfig.parse(path,new ParseRegisterForm(this), this);
      }
    }catch(Exception ex){
      ex.printStackTrace();
      Log.e(TAG, "Error parsing Register form xml:"+path);
    }
  }
  
  /**
   * Returns true when no config file exists for the id (a get-email page) and false when one does.
   * It checks the same path loadFormData reads.
   */
  public static boolean isGetEmailIntroPageOrRegisterIntroPage(long introPageID) {
      String path = FilesStorage.HTMLFILES_DIR+"introPageConfigData_"+introPageID+".xml";
      boolean isGetEmail=true;
      try{
        File file = new File(path);
        if(file.exists()){
          isGetEmail = false;
        }
      }catch(Exception ex){
        ex.printStackTrace();
        Log.e(TAG, "Error parsing Register form xml:"+path);
      }
      return isGetEmail;
  }

}
