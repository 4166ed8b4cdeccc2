/*
 * Shows a dialog for an incoming notification, with a title picked by type and the notification's
 * alert text as the message. Cancel records the notification as cancelled through
 * XCONotificationSupport.insertCancelRow, which makes it count as processed later. The positive
 * button, when there is one, passes the notification and the same finish flag to
 * XCOExecuteNotification. Once shown, the dialog's buttons are restyled and a shared app flag is
 * set.
 */
package com.welvelia.activities.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.Button;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CNotification;
import com.welvelia.edgellccres.R;

public class XCONotificationInAppAlert {
	@SuppressWarnings("unused")
	private static final String TAG = XCONotificationInAppAlert.class.getSimpleName();

	private Activity myActivity;
	private CNotification myNotification;
	private boolean myExecFinish;
	
	private AlertDialog.Builder nAlertPopup;
	private AlertDialog nAlert;

	public void showAlert(Activity activity, CNotification notification,
			boolean execFinish) {

		myActivity = activity;
		myNotification = notification;
		myExecFinish = execFinish;

		nAlertPopup = new AlertDialog.Builder(myActivity);

		String title;
		if (myNotification.type.equalsIgnoreCase("LIVE_POLL")) {
			title = myActivity.getString(R.string.strLivePoll);
		} else if (myNotification.type.equalsIgnoreCase("LIVE_NEWS")) {
			title = myActivity.getString(R.string.strLiveNews);
		} else if (myNotification.type.equalsIgnoreCase("LIVE_PROMO")) {
			title = myActivity.getString(R.string.strLivePromo);
		} else {
			title = myActivity.getString(R.string.strLiveNotification);
		}

		nAlertPopup.setIcon(R.drawable.android_app_icon);
		nAlertPopup.setTitle(title);
		nAlertPopup.setMessage(myNotification.alertText);

		// 0 means no positive button. Poll state 1 gives Play and state 2 gives View; other poll
		// states and unknown types keep 0 and show only Cancel; news and promos get View.
		int positiveText = 0;

		if (myNotification.type.equalsIgnoreCase("LIVE_POLL")) {
			switch (myNotification.state) {
			case 1:
				positiveText = R.string.txtPlay;
				break;
			case 2:
				positiveText = R.string.txtView;
				break;
			}
		} else if (myNotification.type.equalsIgnoreCase("LIVE_NEWS") 
				|| myNotification.type.equalsIgnoreCase("LIVE_PROMO")) {
			positiveText = R.string.txtView;
		}
		
		nAlertPopup.setNegativeButton(R.string.txtCancel,
				new AlertDialog.OnClickListener() {
					// nAlert is assigned by create() below before the dialog is shown, so it is
					// set by the time any button is clicked.
					public void onClick(DialogInterface dialog, int which) {
						nAlert.dismiss();

						// mark notification as processed
						XCONotificationSupport.insertCancelRow(myActivity, myNotification);

						// close activity now
						if (myExecFinish) myActivity.finish();
					}
				});

		if (positiveText != 0) {
			nAlertPopup.setPositiveButton(positiveText,
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							nAlert.dismiss();

							XCOExecuteNotification ens = new XCOExecuteNotification();
					        ens.executeCurrentNotification(myActivity,
					        		                       myNotification,
					        		                       myExecFinish);
						}
					});
		}

		nAlert = nAlertPopup.create();
		nAlert.show();

		// getButton returns the buttons only after show(), so styling (20 sp, bold) has to follow
		// it.
		if (positiveText != 0) {
			Button temp_bp = nAlert.getButton(AlertDialog.BUTTON_POSITIVE);
			if (temp_bp != null) {
				temp_bp.setTextSize(20);
				temp_bp.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}

		}

		Button temp_bn = nAlert.getButton(AlertDialog.BUTTON_NEGATIVE);
		if (temp_bn != null) {
			temp_bn.setTextSize(20);
			temp_bn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
		
		// Set on shared app data as soon as the alert appears, whether or not the user responds.
		CApplicationData.getInstance().doNotShowWelcomePageSkipIntroductionPopupWindow = true;
	}
}
