package com.welvelia.activities.intropages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.common.ScreenDims;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.row.CustomerResponseRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.GenerateNextId;
import com.welvelia.utilities.Tools;

/**
 * The seat intro page (type 4): up to four fields, labelled by the page's field texts, e.g.
 * section, row and seat. The seat is saved as one "field1|field2|field3|field4" customer response,
 * the string that the venue map reads back through getLatestSeatInfo to mark the user's section.
 * When the page's entry is required, every shown field must be filled before Next moves on.
 */
public class GetSeatIntroPage extends BaseIntroPageActivity
{
	private static final String TAG = GetSeatIntroPage.class.getSimpleName();
	private static final int NUM_FIELDS = 4;

	/** One text field per labelled seat field; null where the page has no label */
	private EditText[] etSeatFields = new EditText[NUM_FIELDS];

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initcontrols();
	}

	@Override
	public void initcontrols()
	{
		super.initcontrols();

		int textColor = Color.BLACK;
		if (introPage.allFieldsTextColor != null)
			textColor = Color.parseColor(introPage.allFieldsTextColor);

		ScrollView svreg = (ScrollView) findViewById(R.id.svregister);
		svreg.setVisibility(View.VISIBLE);
		LinearLayout textLayout = (LinearLayout) findViewById(R.id.textlayout);
		textLayout.setVisibility(View.GONE);

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.secondtextlayout);
		mainLayout.setBackgroundResource(defaultBackgroundImage);
		if (intropagebackgroundImage != null)
			mainLayout.setBackgroundDrawable(intropagebackgroundImage);
		else if (custombackgroundImage != null)
			mainLayout.setBackgroundDrawable(custombackgroundImage);
		mainLayout.setMinimumHeight(ScreenDims.DEVICE_DISPLAY_HEIGHT - ScreenDims.TITLE_HEIGHT_PX);

		LinearLayout llFields = new LinearLayout(this);
		llFields.setOrientation(LinearLayout.VERTICAL);
		llFields.setPadding(15, 20, 15, 0);
		mainLayout.addView(llFields, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The fields start with the seat saved last, e.g. "101|F|12|" fills three of them
		String[] savedValues = Tools.splitStringWithSeparator(getLatestSeatInfo(), "|");
		String[] labels = { introPage.field1Text, introPage.field2Text, introPage.field3Text, introPage.field4Text };
		for (int i = 0; i < NUM_FIELDS; i++)
		{
			if (labels[i] == null)
				continue;
			TextView label = new TextView(this);
			label.setText(labels[i]);
			label.setTextColor(textColor);
			label.setTextSize(16);
			label.setTypeface(Typeface.DEFAULT_BOLD);
			label.setPadding(0, 10, 0, 2);
			llFields.addView(label);

			etSeatFields[i] = new EditText(this);
			etSeatFields[i].setSingleLine(true);
			etSeatFields[i].setHint(labels[i]);
			if (i < savedValues.length)
				etSeatFields[i].setText(savedValues[i]);
			llFields.addView(etSeatFields[i], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		displayBanner = super.isShowBannerForThisScreen(introPage.showBanner, 0L);
	}

	/**
	 * Next saves the seat first; with entry required, an empty field stops it with a message.
	 */
	@Override
	protected void moveToNextIntroPage()
	{
		if (introPage.entryRequired && !areAllFieldsFilled())
		{
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(introPage.targetTitle);
			alertDialog.setMessage(getResources().getString(R.string.txtInvalidEntry));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.Ok), (DialogInterface.OnClickListener) null);
			alertDialog.show();
			return;
		}
		saveSeatInfo();
		super.moveToNextIntroPage();
	}

	private boolean areAllFieldsFilled()
	{
		for (int i = 0; i < NUM_FIELDS; i++)
		{
			if (etSeatFields[i] != null && etSeatFields[i].getText().toString().trim().length() == 0)
				return false;
		}
		return true;
	}

	/**
	 * Keeps the seat in AppConstants and CApplicationData, and stores it as the unsent
	 * CUSTOMER_SEAT response of the program (inserted, or updated when one is waiting).
	 */
	public void saveSeatInfo()
	{
		String[] values = new String[NUM_FIELDS];
		for (int i = 0; i < NUM_FIELDS; i++)
			values[i] = (etSeatFields[i] != null) ? etSeatFields[i].getText().toString().trim() : "";

		AppConstants.getSeat_field1 = values[0];
		AppConstants.getSeat_field2 = values[1];
		AppConstants.getSeat_field3 = values[2];
		AppConstants.getSeat_field4 = values[3];
		CApplicationData appData = CApplicationData.getInstance();
		appData.tempGetSeatInfo = null;
		for (int i = 0; i < NUM_FIELDS; i++)
			appData.setGetSeatValues(values[i], i);

		String seatInfo = Tools.joinStringArrayWithSeparator(values, "|");
		Log.i(TAG, "Save seat:" + seatInfo);
		if (countUnsentSeatResponses(appData.getProgramId()) == 0)
			CustomerResponseRow.insertDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_GET_SEAT, seatInfo, GenerateNextId.getNextCustomerResponseId());
		else
			CustomerResponseRow.updateDataToOA_CUSTOMERRESPONSE(AppConstants.CUSTOMER_GET_SEAT, seatInfo);
	}

	private static int countUnsentSeatResponses(long programID)
	{
		int count = 0;
		try
		{
			DatabaseHelper.openDatabase();
			Cursor cursor = DatabaseHelper._database.rawQuery("SELECT count(*) FROM OA_CUSTOMERRESPONSE WHERE Name = ? AND ProgramID = ? AND (SentStatus = '0' OR SentStatus IS NULL)",
					new String[] { AppConstants.CUSTOMER_GET_SEAT, Long.toString(programID) });
			if (cursor.moveToFirst())
				count = cursor.getInt(0);
			cursor.close();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Count seat responses:" + e.getMessage());
		}
		return count;
	}

	/**
	 * The seat saved last, e.g. "1033|ALL|9999|SW", or null when no seat was saved.
	 */
	public static String getLatestSeatInfo()
	{
		String seatInfo = null;
		try
		{
			DatabaseHelper.openDatabase();
			Cursor cursor = DatabaseHelper._database.rawQuery("SELECT Value FROM OA_CUSTOMERRESPONSE WHERE Name = ? ORDER BY CustomerResponseID DESC LIMIT 1",
					new String[] { AppConstants.CUSTOMER_GET_SEAT });
			if (cursor.moveToFirst())
				seatInfo = cursor.getString(0);
			cursor.close();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Read seat:" + e.getMessage());
		}
		return seatInfo;
	}
}
