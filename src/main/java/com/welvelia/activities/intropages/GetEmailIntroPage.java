/*
 * Collects a customer's first name, last name and e-mail address (entered twice), plus an optional
 * postal code and phone number, on an intro page. The values are prefilled from the XCO_SYSTEM row
 * with SystemID 1. initilisecontrols calls super.initcontrols() before it reads base-class state
 * such as introPage and nextbtn, then builds each bordered input row in code inside one
 * fixed-height column, with an optional upper HTML section and a lower HTML page. The lower page's
 * commands reach xcoHTMLCommandExecute, which holds two user values until saving. Pressing Next or
 * Save compares the two e-mail entries ignoring case: a match runs saveCustomerData and then moves
 * to the next intro page or finishes, and a mismatch opens a dialog that clears the re-entry
 * field.
 */
package com.welvelia.activities.intropages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.activities.common.ScreenDims;
import com.welvelia.activities.common.WebViewSupport;
import com.welvelia.activities.common.XCOBorderedLinearLayout;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CHTMLPage;
import com.welvelia.dataaccess.db.row.CustomerResponseRow;
import com.welvelia.dataaccess.db.row.HTMLPageRow;
import com.welvelia.dataaccess.db.row.XCOSystemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.messaging.CustomerResponse;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.XCOHTMLCommand;
import com.welvelia.utilities.XCOHTMLCommandConsumer;
import com.welvelia.utilities.XCOHTMLPageURLRequestHandler;
import com.welvelia.utilities.XCOJavascript;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives commands from the lower HTML page through XCOHTMLPageURLRequestHandler, which is built
 * with this activity as its consumer in layoutHTMLPage.
 */
public class GetEmailIntroPage extends BaseIntroPageActivity implements XCOHTMLCommandConsumer {

	private static final String TAG = GetEmailIntroPage.class.getSimpleName();
	
	/**
	 * The stored customer values start as empty strings, so an input field shows only its hint
	 * when the XCO_SYSTEM query returns nothing or a column is null.
	 */
	private String strFirstName = "";
	private String strLastName = "";
	private String strEmailId = "";
	private String strPostalCode = "";
	private String strPhoneNumber = "";
	/**
	 * These colors are worked out once in initilisecontrols from introPage fields and then read by
	 * setLLProperties, setTVProperties and setETProperties, so they must be set before any row is
	 * built.
	 */
	private int labelTextColor;
	private int enteredTextColor;
	private int enteredTextBGColor;
	private int frameBorderColor;
	private int frameBGColor;
	LinearLayout Mainlayout;
	public EditText etfirstname, etlastname, etemail,etReemail;
	public EditText etZipcode;
	public EditText etPhoneNumber;
	/**
	 * Shared one-element filter arrays: the 50-character limit is used for last name, e-mail and
	 * re-entered e-mail, and the 20-character limit for first name.
	 */
	InputFilter[] inputFilter50Length;
	InputFilter[] inputFilter20Length;
	Matcher matcher, matcher1;
	ScrollView svreg;
	AppConstants appconst;
	private String bmpImgPath;
	
	/**
	 * Each value stays null until the HTML page sends the matching command, and saveCustomerData
	 * stores it only when it is non-null.
	 */
	private String strUserValues1 = null;
	private String strUserValues2 = null;
	
	CHTMLPage htmlPage = null;

	boolean entryRequired = false;
	
	private String expression = "\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception thrown while building the screen, including a bad color string passed to
		// Color.parseColor, ends the process through System.exit(0).
		try {
			super.onCreate(savedInstanceState);
			initilisecontrols();
		} catch (Exception e) {
			System.exit(0);
		}
	}

	private void initilisecontrols() {
		super.initcontrols();

		CApplicationData.getInstance();
		
		// Only the first result row is read, and its column indexes 0 to 4 follow the order of the
		// select list: first name, last name, e-mail, postal code, phone.
		DictionaryEntry[][] xco_system_value  =DatabaseHelper.get("select FirstName, LastName, EMailAddress, PostalCode, PhoneNumber from XCO_SYSTEM where SystemID=1");
		if(xco_system_value!=null)
		{
			if(xco_system_value[0][0].value!=null)
			strFirstName = xco_system_value[0][0].value.toString();
			
			if(xco_system_value[0][1].value!=null)
			strLastName = xco_system_value[0][1].value.toString();
			
			if(xco_system_value[0][2].value!=null)
			strEmailId = xco_system_value[0][2].value.toString();
			
			if(xco_system_value[0][3].value!=null)
			strPostalCode = xco_system_value[0][3].value.toString();
			
			if(xco_system_value[0][4].value!=null)
			strPhoneNumber = xco_system_value[0][4].value.toString();
			
		}
		
		//	If there is no stored e-mail and entry is required, hide the next button
		String strEntryRequired = "select EntryRequired from CM_INTROPAGE where IntroPageId="  + IntroPageNavigationManager.introPageID ;
		DictionaryEntry erData[][] = DatabaseHelper.get(strEntryRequired);
		
		if(erData != null ) {
				// EntryRequired is read as a byte, and only the value 1 marks the page as
				// required.
				entryRequired = (Byte.parseByte(erData[0][0].value.toString()) == 1);
		}
		
		// The hidden Next button is shown again only by the re-entry e-mail focus listener, after
		// a re-entered address passes the pattern check.
		if((strEmailId==null || strEmailId.length()==0) && entryRequired)
		{
			nextbtn.setVisibility(View.INVISIBLE);
		}
		
		// Each optional color string on introPage is parsed with Color.parseColor and falls back
		// to a fixed default when it is null: field1Text gives the entered-text color, field2Text
		// the input background, field3Text the frame border and field4Text the frame background.
		if(introPage.allFieldsTextColor != null) {
			labelTextColor = Color.parseColor(introPage.allFieldsTextColor);	
		} else {
			labelTextColor = Color.WHITE;
		}
		
		if(introPage.field1Text != null) {
			enteredTextColor = Color.parseColor(introPage.field1Text);	
		} else {
			enteredTextColor = Color.WHITE;
		}
		
		if(introPage.field2Text != null) {
			enteredTextBGColor = Color.parseColor(introPage.field2Text);	
		} else {
			// A color value of 0 is fully transparent in ARGB, so by default the input fields show
			// the frame background behind them.
			enteredTextBGColor = 0;
		}
		
		if(introPage.field3Text != null) {
			frameBorderColor = Color.parseColor(introPage.field3Text);	
		} else {
			frameBorderColor = Color.BLACK;
		}
		
		if(introPage.field4Text != null) {
			frameBGColor = Color.parseColor(introPage.field4Text);	
		} else {
			// Alpha 128 out of 255 gives a half-transparent black frame behind each row.
			frameBGColor = Color.argb(128, 0, 0, 0);
		}
		
		svreg = (ScrollView) findViewById(R.id.svregister);
		svreg.setVisibility(View.VISIBLE);
		svreg.setVerticalScrollBarEnabled(false);

		// Only ACTION_DOWN is passed on to normal handling. Every other action returns true, which
		// consumes it before the ScrollView's own touch handling, so the user cannot drag-scroll.
		// The scrollTo calls in the postal-code and phone editor actions still move it from code.
		svreg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {

				case MotionEvent.ACTION_DOWN:
					return false;

				default:
					return true;
				}

			}
		});

		Mainlayout = (LinearLayout) findViewById(R.id.secondtextlayout);

		Mainlayout.setBackgroundResource(BaseIntroPageActivity.defaultBackgroundImage);
		// The usable height is the display height minus the title bar, plus the subtitle height
		// when the subtitle line is suppressed. For example, 800 − 60 = 740 pixels, or 780 pixels
		// when a 40-pixel subtitle is hidden.
		int height = ScreenDims.DEVICE_DISPLAY_HEIGHT - ScreenDims.TITLE_HEIGHT_PX;
		if (introPage.suppressSubtitleLine == true) {
			height = height + com.welvelia.activities.common.ScreenDims.SUBTITLE_HEIGHT_PX;
		}
		Mainlayout.setMinimumHeight(height);

		// An intro-page image takes priority over the custom image. With neither, the default
		// background resource set just above stays in place.
		if (intropagebackgroundImage != null) {
			Mainlayout.setBackgroundDrawable(intropagebackgroundImage);
		} else if (custombackgroundImage != null) {			
			Mainlayout.setBackgroundDrawable(custombackgroundImage);						
		}

		inputFilter50Length = new InputFilter[1];
		inputFilter50Length[0] = new InputFilter.LengthFilter(50);

		inputFilter20Length = new InputFilter[1];
		inputFilter20Length[0] = new InputFilter.LengthFilter(20);

		LinearLayout Textlayout = (LinearLayout) findViewById(R.id.textlayout);
		// The static text layout is hidden because the input rows built in code replace it.
		Textlayout.setVisibility(View.GONE);

		LinearLayout llMiddle = new LinearLayout(this);
		llMiddle.setOrientation(LinearLayout.VERTICAL);
		// The column is given exactly the computed height, so rows that do not fit run past it
		// rather than growing it.
		Mainlayout.addView(llMiddle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));

		// Only a nonzero upper page id adds the section, and layoutFirstName uses the same test to
		// drop its top margin.
		if(introPage.upperHTMLPageID != 0) {
			llMiddle.addView(layoutUpperHTMLPage());
		}
		
		layoutFirstName(llMiddle);		
		layoutLastName(llMiddle);
		layoutEmail(llMiddle);
		layoutReEmail(llMiddle);
		
		// The layout call must come first, because etZipcode and etPhoneNumber are created there.
		// setFilters then replaces the whole filter array on the field. When a field is not
		// captured it stays null, and saveCustomerData checks for that.
		if(introPage.capturePostalCode == true) {
			layoutZipCode(llMiddle);
			etZipcode.setFilters(getPostalCodeInputFilter());
		}
		
		if(introPage.capturePhoneNumber == true) {
			layoutPhoneNumber(llMiddle);
			etPhoneNumber.setFilters(getPhoneNumberInputFilter());
		}
		
		llMiddle.addView(layoutHTMLPage());
		
		displayBanner = super.isShowBannerForThisScreen(introPage.showBanner, 0L);

		// When the page is opened from a menu item, Next is hidden and the tour button is reused
		// as a Save button that finishes the activity instead of navigating.
		if(isInMenuItem != true) {
			nextbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				AppConstants.isForwardingToNext=true;
				
				v.getContext();
				InputMethodManager inputManager = (InputMethodManager)
				GetEmailIntroPage.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is closed before the fields are read.
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0); 
				System.gc();
	
				String reemail = etReemail.getText().toString();
				String email = etemail.getText().toString();
	
				// Two empty entries are also equal, so saving goes ahead, and saveCustomerInfo
				// then skips the empty values.
				if (reemail.equalsIgnoreCase(email)) {
					saveCustomerData();					
					NextScreen();
				} else {
					EmailValidationPopup();
				}
	
			}
	
			// ScreenManager receives the type from the last push: one push normally, or two when
			// the date-range query returns no row.
			private void NextScreen() {
				int ActivityType;
	
				// The opt-in "No" flag is cleared here so it does not carry over past this page.
				if (AppConstants.optinScreenNoBtnClicked == true) {
					AppConstants.optinScreenNoBtnClicked = false;
	
				}
	
				ActivityType = IntroPageNavigationManager.pushScreenReturnType(IntroPageNavigationManager.getNextIntroPageDicEntry());
	
				// If this intro page is outside its effective date range, skip one more page
				String strIntroPage = "select *from CM_INTROPAGE WHERE (EffectiveFromDate is NULL OR date(EffectiveFromDate) <= date('now', 'localtime')) AND (EffectiveToDate is NULL OR date(EffectiveToDate) >= date('now', 'localtime')) AND IntroPageID="+ IntroPageNavigationManager.introPageID;
				DictionaryEntry[][] dde = DatabaseHelper.get(strIntroPage);
				if(dde == null ) {
					ActivityType = IntroPageNavigationManager.pushScreenReturnType(IntroPageNavigationManager.getNextIntroPageDicEntry());
				}
				
				ScreenManager(ActivityType);
	
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
	
				if (ActivityType == 5) {
					CApplicationData mCApplicationData = CApplicationData.getInstance();
					mCApplicationData.m_SurveyQuestion = null;
				}
	
			}
	
		});
		}else{
			nextbtn.setVisibility(View.GONE);
			
			// The tour button is reused as Save and takes the Next button's place in the menu-item
			// case.
			Button save = (Button) findViewById(R.id.tourbtn);
			save.setVisibility(View.VISIBLE);
			save.setText(R.string.txtSave);
			
			save.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					v.getContext();
					InputMethodManager inputManager = (InputMethodManager)
					GetEmailIntroPage.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0); 
					System.gc();
		
					String reemail = etReemail.getText().toString();
					String email = etemail.getText().toString();
		
					if (reemail.equalsIgnoreCase(email)) {
						saveCustomerData();					
						// After saving, the activity closes and returns to whatever opened it,
						// without touching the intro page stack.
						finish();
					} else {
						EmailValidationPopup();
					}
					 
				}
				
			});
		}
	}

	/**
	 * Shown when the two e-mail entries differ. The first entry is kept, while the re-entry field
	 * is cleared and focused so only that one has to be retyped.
	 */
	private void EmailValidationPopup() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(introPage.targetTitle);
		alertDialog.setIcon(R.drawable.android_app_icon);
		alertDialog.setMessage(getResources().getString(R.string.txtEmailNotMatch));

		alertDialog.setButton(getResources().getString(R.string.Ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						etReemail.setText("");
						etReemail.requestFocus();
					}
				});
		alertDialog.show();
	}

	/**
	 * First writes all five values to the system row, passing null for the postal code or phone
	 * when that field was never built. It then stores one response row per non-empty field through
	 * saveCustomerInfo, with e-mail and the two user values marked forceTransmit, and calls
	 * transmitResponses. After that it records a banner view when a banner image exists, and
	 * finally calls the base class save.
	 */
	public void saveCustomerData() {
		
		long programID = CApplicationData.getInstance().getProgramId();
		XCOSystemRow.updateAllCustomerInfo(etfirstname.getText().toString(), etlastname.getText().toString(), etemail.getText().toString(), 
											(etZipcode != null) ? etZipcode.getText().toString() : null, 
											(etPhoneNumber != null) ? etPhoneNumber.getText().toString() : null, false);
		
		saveCustomerInfo(AppConstants.CUSTOMER_EMAILADDR, R.string.txtHintEmail, etemail.getText().toString(), programID, true);
		saveCustomerInfo(AppConstants.CUSTOMER_FNAME, R.string.txtHintFName, etfirstname.getText().toString(), programID, false);
		saveCustomerInfo(AppConstants.CUSTOMER_LNAME, R.string.txtHintLName, etlastname.getText().toString(), programID, false);
		
		// The capture flags guard these reads because etZipcode and etPhoneNumber are null when
		// their rows were not built.
		if(introPage.capturePostalCode == true) {
			saveCustomerInfo(AppConstants.CUSTOMER_ZIPCODE, R.string.txtHintZipCode, etZipcode.getText().toString(), programID, false);
		}
		
		if(introPage.capturePhoneNumber == true) {
			saveCustomerInfo(AppConstants.CUSTOMER_PHONENUMBER, R.string.txtHintPhoneNumber, etPhoneNumber.getText().toString(), programID, false);
		}
		
		// A hint id of 0 tells saveCustomerInfo to skip the hint-text comparison, since these
		// values have no input field.
		if (strUserValues1 != null) {
			saveCustomerInfo(AppConstants.CUSTOMER_USERVALES1,0,strUserValues1, programID, true);
		}
		if (strUserValues2 != null) {
			saveCustomerInfo(AppConstants.CUSTOMER_USERVALUES2,0,strUserValues2, programID, true);
		}
		
		CustomerResponse.transmitResponses();
		  if(bannerImage!=null)
		  {
			  CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_BANNER_VIEW,Long.toString(bannerImage.getId()),GenerateNextId.getNextCustomerResponseId());
		  }
		  super.saveCustomerResponseInfo();
		
	}

	/**
	 * Forces the soft keyboard open or closed. Each field's click listener calls it after focusing
	 * the field.
	 */
	private void GetKeyBoard() {
		InputMethodManager keyboard = (InputMethodManager) getSystemService(
				android.content.Context.INPUT_METHOD_SERVICE);
		keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
	}

	/**
	 * Skips null, empty, or hint-equal values; for example, a first name equal to the text of
	 * txtHintFName, compared ignoring case, is not stored. Otherwise it counts unsent rows
	 * (SentStatus '0' or NULL) with this name in this program. With none it inserts a new row
	 * under the next response id; with at least one it updates the existing value. Saving "Ann"
	 * twice before a transmit therefore inserts once and then updates.
	 */
	private void saveCustomerInfo(String fieldName, int hintStringID, String fieldValue, long programID, boolean forceTransmit) {
		if((fieldValue != null) && 
			(hintStringID == 0 || !fieldValue.equalsIgnoreCase(getResources().getString(hintStringID))) &&  
			!fieldValue.equalsIgnoreCase("")) {
			int rowCount = 0;
			DictionaryEntry [][] rowCountData = DatabaseHelper.get("select count(Name) from OA_CUSTOMERRESPONSE where Name = '" + fieldName + "'" + 
					" AND ProgramID = " + programID + " AND (SentStatus = '0' or SentStatus is NULL)");
			// When the count query returns nothing, rowCount stays 0 and a new row is inserted.
			if(rowCountData !=null && rowCountData.length>0)
			rowCount = Integer.parseInt(rowCountData[0][0].value.toString());
		
		if(rowCount == 0) {
			CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(fieldName, fieldValue, GenerateNextId.getNextCustomerResponseId(), forceTransmit);
		} else {			
			CustomerResponseRow.updateDataToOA_CUSTOMERRESPONSE(fieldName, fieldValue);
		}
		}
	}

	/**
	 * Builds a bordered horizontal row holding a label and a prefilled input field, adds it to the
	 * parent and also returns it. The top margin is 15 pixels unless an upper HTML section exists;
	 * then it is 0, so the first row sits directly under that section.
	 */
	private LinearLayout layoutFirstName(LinearLayout llParent) {
		XCOBorderedLinearLayout llLayout = new XCOBorderedLinearLayout(this, frameBorderColor);
		setLLProperties(llLayout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(15, (introPage.upperHTMLPageID != 0) ? 0 : 15, 15, 0);
		
		TextView firstname = new TextView(this);
		setTVProperties(firstname, R.string.txtFName);
		llLayout.addView(firstname);

		etfirstname = new EditText(this);
		setETProperties(etfirstname);
		etfirstname.setText(strFirstName);
		etfirstname.setHint(R.string.txtHintFName);
		etfirstname.setFilters(inputFilter20Length);
		etfirstname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etfirstname.setInputType(InputType.TYPE_CLASS_TEXT|
				InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		etfirstname.setInputType(InputType.TYPE_CLASS_TEXT|
				InputType.TYPE_TEXT_VARIATION_PERSON_NAME|InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		llLayout.addView(etfirstname);
		
		// Clicking makes the field focusable in touch mode, focuses it and forces the keyboard,
		// and every input row repeats this pattern.
		etfirstname.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				etfirstname.setFocusableInTouchMode(true);
				etfirstname.requestFocus();
				GetKeyBoard();
			}
		});
		
		llParent.addView(llLayout, layoutParams);
		return llLayout;
	}

	private LinearLayout layoutLastName(LinearLayout llParent) {
		XCOBorderedLinearLayout llLayout = new XCOBorderedLinearLayout(this, frameBorderColor);
		setLLProperties(llLayout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the bottom margin is set here, which leaves a 15-pixel gap between the name pair
		// and the e-mail pair. The re-entry row closes the e-mail pair the same way.
		layoutParams.setMargins(15, 0, 15, 15);
		
		TextView lastname = new TextView(this);
		setTVProperties(lastname, R.string.txtLName);
		llLayout.addView(lastname);

		etlastname = new EditText(this);
		setETProperties(etlastname);
		etlastname.setText(strLastName);
		etlastname.setHint(R.string.txtHintLName);
		etlastname.setFilters(inputFilter50Length);
		etlastname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etlastname.setInputType(InputType.TYPE_CLASS_TEXT|
				InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		etlastname.setInputType(InputType.TYPE_CLASS_TEXT|
				InputType.TYPE_TEXT_VARIATION_PERSON_NAME|InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		llLayout.addView(etlastname);
		
		etlastname.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				etlastname.setFocusableInTouchMode(true);
				etlastname.requestFocus();
				GetKeyBoard();
			}
		});
		
		llParent.addView(llLayout, layoutParams);
		return llLayout;
	}
	
	private LinearLayout layoutEmail(LinearLayout llParent) {
		XCOBorderedLinearLayout llLayout = new XCOBorderedLinearLayout(this, frameBorderColor);
		setLLProperties(llLayout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(15, 0, 15, 0);
		
		TextView email = new TextView(this);
		setTVProperties(email, R.string.txtEmail);
		llLayout.addView(email);

		etemail = new EditText(this);
		setETProperties(etemail);
		etemail.setText(strEmailId);
		etemail.setHint(R.string.txtHintEmail);
		etemail.setFilters(inputFilter50Length);
		etemail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etemail.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		llLayout.addView(etemail);
		
		etemail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				etemail.setFocusableInTouchMode(true);
				etemail.requestFocus();
				GetKeyBoard();
			}
		});
		
		// The check runs when the field loses focus. An empty field passes, and a non-empty
		// address that fails the pattern opens a dialog that clears the field and focuses it
		// again.
		etemail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					String email = etemail.getText().toString();

					CharSequence inputStr = etemail.getText();

					// The pattern is compiled again on each focus change and keeps its result in
					// the matcher field. CASE_INSENSITIVE makes no difference here, because \w
					// already covers both letter cases.
					Pattern pattern = Pattern.compile(expression,
							Pattern.CASE_INSENSITIVE);
					matcher = pattern.matcher(inputStr);

					if (email.length() > 0 && !matcher.matches()) {
						final AlertDialog alertDialog = new AlertDialog.Builder(
								GetEmailIntroPage.this).create();
						alertDialog.setTitle(introPage.targetTitle);
						alertDialog.setIcon(R.drawable.android_app_icon);
						alertDialog.setMessage(getResources().getString(R.string.txtEnterValidEmail));
						alertDialog.setButton(getResources().getString(R.string.Ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										alertDialog.dismiss();
										etemail.setText("");
										etemail.requestFocus();
									}
								});
						alertDialog.show();
					}

				}

			}

		});
		
		llParent.addView(llLayout, layoutParams);
		return llLayout;
	}

	private LinearLayout layoutReEmail(LinearLayout llParent) {
		XCOBorderedLinearLayout llLayout = new XCOBorderedLinearLayout(this, frameBorderColor);
		setLLProperties(llLayout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(15, 0, 15, 15);
		
		TextView email = new TextView(this);
		setTVProperties(email, R.string.txtEmail);
		llLayout.addView(email);

		etReemail = new EditText(this);
		setETProperties(etReemail);
		etReemail.setText(strEmailId);
		etReemail.setHint(R.string.txtReEnterEmail);
		etReemail.setFilters(inputFilter50Length);
		etReemail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etReemail.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		llLayout.addView(etReemail);
		
		etReemail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				etReemail.setFocusableInTouchMode(true);
				etReemail.requestFocus();
				GetKeyBoard();
			}
		});
		
		// Runs the same pattern check on the re-entered address, but only when it is non-empty and
		// focus is leaving. Within this activity, a valid result is the only way that shows a Next
		// button hidden by the entry-required rule, and it does so only while the tab bar is not
		// visible.
		etReemail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String reemail = etReemail.getText().toString();
				if (reemail.length() > 0 && hasFocus == false) {

					CharSequence inputStr = etReemail.getText();

					Pattern pattern = Pattern.compile(expression,
							Pattern.CASE_INSENSITIVE);
					matcher1 = pattern.matcher(inputStr);

					if (reemail.length() > 0) {
						if (!matcher1.matches()) {
							final AlertDialog alertDialog = new AlertDialog.Builder(
									GetEmailIntroPage.this).create();
							alertDialog.setTitle(introPage.targetTitle);
							alertDialog.setIcon(R.drawable.android_app_icon);
							alertDialog.setMessage(getResources().getString(R.string.txtEnterValidEmail));
							alertDialog.setButton(getResources().getString(R.string.Ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											alertDialog.dismiss();
											etReemail.setText("");
											etReemail.requestFocus();
										}
									});
							alertDialog.show();
						} else {
							if (!CApplicationData.isTabBarVisible) {
								nextbtn.setVisibility(View.VISIBLE);
							}
						}
					}
				}

			}
		});
		
		llParent.addView(llLayout, layoutParams);
		return llLayout;
	}

	/**
	 * The field asks for a numeric keyboard, while the filter set on it afterwards accepts ASCII
	 * letters and digits up to 12 characters.
	 */
	private LinearLayout layoutZipCode(LinearLayout llParent) {
		XCOBorderedLinearLayout llLayout = new XCOBorderedLinearLayout(this, frameBorderColor);
		setLLProperties(llLayout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(15, 0, 15, 0);
		
		TextView zipcode = new TextView(this);
		setTVProperties(zipcode, R.string.txtZipCode);
		llLayout.addView(zipcode);

		etZipcode = new EditText(this);
		setETProperties(etZipcode);
		etZipcode.setText(strPostalCode);
		etZipcode.setHint(R.string.txtHintZipCode);
		etZipcode.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etZipcode.setInputType(InputType.TYPE_CLASS_NUMBER);
		llLayout.addView(etZipcode);
		
		etZipcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				etZipcode.setFocusableInTouchMode(true);
				etZipcode.requestFocus();
				GetKeyBoard();
			}
		});
		
		// Scrolls the form back to the top when the keyboard action key is pressed. Returning
		// false lets the field's default action handling still run.
		etZipcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				svreg.scrollTo(0, 0);
				return false;
			}

		});
		llParent.addView(llLayout, layoutParams);
		return llLayout;
	}
		
	private LinearLayout layoutPhoneNumber(LinearLayout llParent) {
		// Built the same way as the postal-code row, but its filter allows phone punctuation and
		// up to 16 characters.
		XCOBorderedLinearLayout llLayout = new XCOBorderedLinearLayout(this, frameBorderColor);
		setLLProperties(llLayout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(15, 0, 15, 0);
		
		TextView phoneNumber = new TextView(this);
		setTVProperties(phoneNumber, R.string.txtPhoneNumber);
		llLayout.addView(phoneNumber);

		etPhoneNumber = new EditText(this);
		setETProperties(etPhoneNumber);
		etPhoneNumber.setText(strPhoneNumber);
		etPhoneNumber.setHint(R.string.txtHintPhoneNumber);
		etPhoneNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
		llLayout.addView(etPhoneNumber);
		
		etPhoneNumber.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				etPhoneNumber.setFocusableInTouchMode(true);
				etPhoneNumber.requestFocus();
				GetKeyBoard();
			}
		});
		
		etPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				svreg.scrollTo(0, 0);
				return false;
			}

		});
		
		llParent.addView(llLayout, layoutParams);
		return llLayout;
	}	
	
	/**
	 * Only the frame background is set here; the border color goes into the
	 * XCOBorderedLinearLayout constructor.
	 */
	private void setLLProperties(LinearLayout llLayout) {
		llLayout.setPadding(0, 0, 0, 0);
		llLayout.setOrientation(LinearLayout.HORIZONTAL);
		llLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		llLayout.setBackgroundColor(frameBGColor);
	}
	
	private void setTVProperties(TextView tv, int resid) {
		tv.setText(resid);
		tv.setTextColor(labelTextColor);
		// Labels are fixed at 105 pixels wide, and setETProperties uses this width in its own
		// width calculation.
		tv.setWidth(105);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		tv.setTextSize(16);
		tv.setGravity(Gravity.LEFT);
		tv.setPadding(10, 1, 0, 1);
	}
	
	private void setETProperties(EditText et) {
		et.setTextColor(enteredTextColor);
		et.setBackgroundColor(enteredTextBGColor);
		et.setSingleLine(true);
		et.setTextSize(16);
		et.setMaxLines(1);
		// The input takes what is left of the display after the 15-pixel left and right row
		// margins and the 105-pixel label. For example, a 480-pixel display gives 480 − 30 − 105 =
		// 345 pixels.
		et.setWidth(ScreenDims.DEVICE_DISPLAY_WIDTH - 30 - 105);
		et.setTypeface(Typeface.DEFAULT_BOLD);
		et.setGravity(Gravity.CENTER_VERTICAL);
		// Callers set their own IME action after this call, so the name and e-mail fields end up
		// with NEXT, and they must call this method before setting it.
		et.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et.setPadding(0, 1, 0, 1);
	}
	
	/**
	 * For an insertion, the filter builds the text as it would look after the edit and drops the
	 * whole insertion when that text would contain anything other than ASCII letters and digits.
	 * For example, typing "-" after "AB1" is refused, and pasting "12 34" is refused entirely
	 * rather than having its space removed. Deletions, where end equals start, always pass.
	 * Returning null accepts the change as typed, and a Spanned source gets an empty
	 * SpannableString back.
	 */
	private InputFilter[] getPostalCodeInputFilter() {
		
		InputFilter [] fillFilters = new InputFilter[] {
						    new InputFilter() {
						    	public CharSequence filter(CharSequence source,
								int start, int end, Spanned dest, int dstart, int dend) {
						    		if (end > start) {
						    			// Insert
						    			String destTxt = dest.toString();
						    			String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
					                    
						    			if(!resultingTxt.matches("[a-zA-Z0-9]*")) {
						    				return (source instanceof Spanned) ? new SpannableString("") : "";
					                    }
						    		}
						    		return null;						    		
						    	}
						    },
						    new InputFilter.LengthFilter(12)
					 	};
			  
		return fillFilters;
	}
	
	private InputFilter[] getPhoneNumberInputFilter() {
		
		// Same whole-result check as the postal-code filter, but it allows digits, parentheses,
		// slash, plus, space and hyphen, with a 16-character limit after it. For example, "+1 (20)
		// 30-40" passes, while any letter is refused.
		InputFilter [] fillFilters = new InputFilter[] {
						    new InputFilter() {
						    	public CharSequence filter(CharSequence source,
								int start, int end, Spanned dest, int dstart, int dend) {
						    		if (end > start) {
						    			// Insert
						    			String destTxt = dest.toString();
						    			String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
				                        if(!resultingTxt.matches ("^([0-9\\(\\)\\/\\+ \\-]*)$")){
				                        	return (source instanceof Spanned) ? new SpannableString("") : "";				                        	
				                        } 
				                    }
						    		return null;
						    	}
						    },
						    new InputFilter.LengthFilter(16)
			  			};
		
		return fillFilters;
	}
	
	/**
	 * The section height is 50 pixels when introPage gives 0. The page is built in a temp
	 * directory for the active program, and its persisted-values JavaScript include file is
	 * created before loading, with no URL handler attached. A missing page leaves a blank spacer
	 * of the same height. Any exception is swallowed, which adds an empty layout.
	 */
	private LinearLayout layoutUpperHTMLPage() {
		LinearLayout llHTMLText = new LinearLayout(this);
		
		try {
			int sectionHeight = (introPage.upperHTMLSectionHeight == 0) ? 50 : introPage.upperHTMLSectionHeight;
			
			// htmlPage is shared with layoutHTMLPage, which runs later and overwrites it with the
			// lower page.
			htmlPage = HTMLPageRow.getHTMLPage(introPage.upperHTMLPageID);
			if (htmlPage != null) {
				WebView webView = new WebViewSupport().getConfiguredWebView(this, false, true); 
				
				// Build the HTML page in a temp directory and 
				// pass its path to loadUrl
				
				String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(GetEmailIntroPage.this, CApplicationData.getInstance().activeProgramID);

				XCOJavascript js = new XCOJavascript(); 
				js.createJavascriptPersistedValuesIncludeFile(htmlPage);
				
				webView.loadUrl("file://"+htmlPagePath);
				llHTMLText.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, sectionHeight));
			}
			else {
				// 	No HTML page: add an empty spacer
				TextView space = new TextView(this);
				llHTMLText.addView(space, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, sectionHeight));
			}
		} catch (Exception e) {
			// DO NOTHING			
		}
		
		return llHTMLText;
	}
	
	private LinearLayout layoutHTMLPage() {
		LinearLayout llHTMLText = new LinearLayout(this);
		// The 30-pixel top padding separates the lower page from the last input row.
		llHTMLText.setPadding(0, 30, 0, 0);
		
		try {
			htmlPage = HTMLPageRow.getHTMLPage(introPage.htmlPageID);
			if (htmlPage != null) {
				WebView webView = new WebViewSupport().getConfiguredWebView(this, false, true);	
				// The activity is passed both as the context and as the command consumer, so
				// commands from this page end up in xcoHTMLCommandExecute.
				webView.setWebViewClient(new XCOHTMLPageURLRequestHandler(GetEmailIntroPage.this, this));
				
				// Build the HTML page in a temp directory and 
				// pass its path to loadUrl
				
				String htmlPagePath = htmlPage.buildHTMLPageInTempDirectory(GetEmailIntroPage.this, CApplicationData.getInstance().activeProgramID);

				webView.loadUrl("file://"+htmlPagePath);
				llHTMLText.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			
			else {
				// 	No HTML page: add an empty spacer
				TextView space = new TextView(this);
				// When no page exists, an empty spacer keeps the column's layout consistent;
				// exceptions are swallowed as in the upper section.
				llHTMLText.addView(space, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		} catch (Exception e) {
			// DO NOTHING			
		}
		
		return llHTMLText;
	}
	
	// START Implementation of XCOHTMLCommandConsumer interface
	@Override
	public void xcoHTMLCommandExecute(XCOHTMLCommand command) {
		// Command names are compared ignoring case, and any other command is ignored. The values
		// are only held here and are written to the database when saveCustomerData runs.
		if (command.command.equalsIgnoreCase("setUserValues1")) {
			strUserValues1 = command.strValue;
			Log.i(TAG, "Saved user values1:" + strUserValues1);
		} else if (command.command.equalsIgnoreCase("setUserValues2")) {
			strUserValues2 = command.strValue;
		}
	}
	// END Implementation of XCOHTMLCommandConsumer interface
}
