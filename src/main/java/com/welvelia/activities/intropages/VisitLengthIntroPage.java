/*
 * Builds a tickable list of visit-length choices and saves the chosen value as a customer
 * response. The list comes from a "|"-separated string of "label:value" entries, for example
 * "Short:1 h|Long:2 h", which shows "Short" and "Long" and stores "1h" and "2h". Each row gets
 * view ids computed from its index, so onTouch can find a row's layout, label and tick by index
 * alone. The chosen index lives in the static intCurrentViewId. onCreate uses it to redraw the
 * tick, and saveData uses it to pick the value from backvisit.
 */
package com.welvelia.activities.intropages;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.row.CustomerResponseRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.Tools;

/**
 * The visit length intro page displays the visit length choices to the user
 * as a list in which one entry can be ticked.
 *
 */

public class VisitLengthIntroPage extends BaseIntroPageActivity implements
		OnTouchListener {

	/**
	 * Index of the selected entry, or -1 when none is chosen; being static, it keeps the choice
	 * when the activity is created again.
	 */
	public static int intCurrentViewId = -1;
	private LinearLayout imgLine, llMain;
	/**
	 * visitlength holds the raw "label:value" entries and backvisit holds their values with spaces
	 * removed; both share the same index.
	 */
	String[] visitlength, backvisit;
	private TextView tvVisitlength;
	private ImageView imgTick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialize controls
		super.initcontrols();
		// Falls back to the default list when the override is null or contains the text "null"
		// anywhere, for example "null|null".
		if (introPage.visitLengthOverrideList == null
				|| introPage.visitLengthOverrideList
						.equalsIgnoreCase("null")
				|| introPage.visitLengthOverrideList.indexOf("null") != -1) {
			introPage.visitLengthOverrideList = AppConstants.DEFAULT_VALUE_LENGTH;

		}
		// Entries are separated by "|", each entry is "label:value"
		visitlength = Tools.splitStringWithSeparator(
				introPage.visitLengthOverrideList, "|");
		// To Hide Text Area
		RelativeLayout rlNewTextLayout = (RelativeLayout) findViewById(R.id.newtextlayout);
		rlNewTextLayout.setVisibility(View.GONE);
		if (introPage.showBanner) {
			llMain = (LinearLayout) findViewById(R.id.surveyansfull);
			llMain.setVisibility(View.VISIBLE);
		} else {
			llMain = (LinearLayout) findViewById(R.id.surveyans);
			llMain.setVisibility(View.VISIBLE);
		}
		llMain.setMinimumHeight(ScreenDims.DEVICE_DISPLAY_HEIGHT);
		int i = 0;
		LinearLayout llAnswer = (LinearLayout) findViewById(R.id.surveyanswers);
		llAnswer.setBackgroundColor(Color.TRANSPARENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Sized to match visitlength so each label index maps directly to its stored value.
		backvisit = new String[visitlength.length];
		for (i = 0; i < visitlength.length; i++) {

			String[] frontvisit = Tools.splitStringWithSeparator(
					visitlength[i], ":");
			LinearLayout llTextImage = new LinearLayout(this);
			llTextImage.setBackgroundColor(Color.WHITE);
			llTextImage.setOrientation(LinearLayout.HORIZONTAL);
			// Row id is (i + 100) * 10, so index 0 gives 1000 and index 1 gives 1010; onTouch
			// rebuilds the same number to find the row.
			llTextImage.setId((i + 100) * 10);

			// Text Field For the visit length label.
			tvVisitlength = new TextView(this);
			tvVisitlength.setText(frontvisit[0]);
			// Every entry must contain a ':' so that index 1 exists; the value is stored without
			// spaces, so "1 h" becomes "1h".
			String result = frontvisit[1].replace(" ", "");
			backvisit[i] = result;
			tvVisitlength.setPadding(10, 10, 0, 0);
			// The label's id is its list index, so onTouch reads the touched entry's index
			// straight from v.getId().
			tvVisitlength.setId(i);
			tvVisitlength.setTypeface(null, Typeface.BOLD);
			tvVisitlength.setTextColor(Color.BLACK);
			tvVisitlength.setTextSize(18);
			tvVisitlength.setSingleLine(true);
			tvVisitlength.setClickable(true);
			tvVisitlength.setOnTouchListener(this);
			// Adding visit length TextView to LinearLayout
			llTextImage.addView(tvVisitlength, new LayoutParams(270, 50));
			imgTick = new ImageView(this);
			imgTick.setBackgroundResource(R.drawable.tick);
			// Tick id is (i + 5) * 10, so index 0 gives 50 and index 1 gives 60.
			imgTick.setId((i + 5) * 10);
			imgTick.setPadding(0, 50, 0, 0);
			imgTick.setVisibility(View.GONE);
			// Redraws the tick for a choice made before this instance was created.
			if (intCurrentViewId == i) {
				imgTick.setVisibility(View.VISIBLE);
				tvVisitlength.setTextColor(Color.BLACK);
			}
			// Adding Image to LinearLayout
			llTextImage.addView(imgTick, new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 50));
			// Adding LinerLayout To Answer Layout
			llAnswer.addView(llTextImage, new LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 50));
			// Divider lines go only between rows, never after the last one.
			if (i != visitlength.length - 1) {
				imgLine = new LinearLayout(this);
				imgLine.setBackgroundResource(R.drawable.line);
				llAnswer.addView(imgLine, new LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		displayBanner = super.isShowBannerForThisScreen(introPage.showBanner, 0L);
	}

	// To handle the touch event on Visit Length.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On press, the touched row turns gray with white text and a white tick, the index is
		// recorded, and every other row is reset to white, black text and no tick.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			LinearLayout newll = (LinearLayout) findViewById((v.getId() + 100) * 10);
			newll.setBackgroundColor(Color.GRAY);
			TextView newt = (TextView) findViewById(v.getId());
			newt.setTextColor(Color.WHITE);
			ImageView img = (ImageView) findViewById((v.getId() + 5) * 10);
			img.setVisibility(View.VISIBLE);
			img.setBackgroundResource(R.drawable.tick_white);
			intCurrentViewId = v.getId();
			for (int i = 0; i < visitlength.length; i++) {
				if (i != v.getId()) {
					LinearLayout newll1 = (LinearLayout) findViewById((i + 100) * 10);
					newll1.setBackgroundColor(Color.WHITE);
					TextView newt1 = (TextView) findViewById(i);
					newt1.setTextColor(Color.BLACK);
					ImageView img1 = (ImageView) findViewById((i + 5) * 10);
					img1.setVisibility(View.GONE);
				}
			}
		}
		// On release, the touched row goes back to white with black text but keeps its normal tick
		// visible as the selection.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = 0; i < visitlength.length; i++) {
				if (i == v.getId()) {
					LinearLayout newll1 = (LinearLayout) findViewById((i + 100) * 10);
					newll1.setBackgroundColor(Color.WHITE);
					TextView newt1 = (TextView) findViewById(i);
					newt1.setTextColor(Color.BLACK);
					ImageView img1 = (ImageView) findViewById((i + 5) * 10);
					img1.setVisibility(View.VISIBLE);
					img1.setBackgroundResource(R.drawable.tick);
				}
			}
		}

		// On cancel, the row background is restored and the label of the recorded selection turns
		// black again.
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			LinearLayout newll = (LinearLayout) findViewById((v.getId() + 100) * 10);
			newll.setBackgroundColor(Color.WHITE);

			TextView newt = (TextView) findViewById(intCurrentViewId);
			newt.setTextColor(Color.BLACK);
		}
		// Returning true consumes ACTION_DOWN, which is what makes the later ACTION_UP and
		// ACTION_CANCEL events reach this listener.
		return true;
	}

	/**
	 * To store data into data base
	 */
	protected void saveData() {
		String strVisitLengthVal = null;
		// With no selection the value stays null, so no visit-length row is written below.
		if (intCurrentViewId != -1) {
			strVisitLengthVal = backvisit[intCurrentViewId];
		}
		int crid = GenerateNextId.getNextCustomerResponseId();
		// check for row exist or not
		DictionaryEntry[][] count = DatabaseHelper
				.get("Select (count(Name)) from OA_CUSTOMERRESPONSE where Name = '"
						+ AppConstants.CUSTOMER_GET_VISIT_LENGTH
						+ "' AND ProgramID = "
						+ CApplicationData.getInstance().activeProgramID
						+ " AND (SentStatus = '0' or SentStatus is NULL)");
		// The count query covers unsent rows with this name in the active program; a count of 0
		// inserts a new row under the generated id, otherwise the existing row is updated.
		if (count != null && strVisitLengthVal != null) {
			int countName = Integer.parseInt(count[0][0].value.toString());
			if (countName == 0) {
				CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(
						AppConstants.CUSTOMER_GET_VISIT_LENGTH,
						strVisitLengthVal, crid);
			} else {
				CustomerResponseRow.updateDataToOA_CUSTOMERRESPONSE(
						AppConstants.CUSTOMER_GET_VISIT_LENGTH,
						strVisitLengthVal);
			}
			count=null;
		}
		// A displayed banner is recorded as its own response row with a freshly generated id.
		if (bannerImage != null) {
			crid = GenerateNextId.getNextCustomerResponseId();
			CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(
					AppConstants.CUSTOMER_BANNER_VIEW,
					Long.toString(bannerImage.getId()), crid);
		}
		super.saveCustomerResponseInfo();
	}

}
