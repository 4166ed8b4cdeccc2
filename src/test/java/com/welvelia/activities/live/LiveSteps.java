package com.welvelia.activities.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.welvelia.AppHost;
import com.welvelia.edgellccres.C2DMReceiver;
import com.welvelia.standin.PushService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The steps of the live tests: the start as users do up to the menu, a message pushed through the push stand-in to
 * the app's C2DMReceiver, and the alert's buttons pressed.
 */
final class LiveSteps {

	private LiveSteps() {
	}

	/** Main, its welcome page, then the menu; returns once the menu has shown all the notifications it pulled. */
	static Activity startToTabBar() throws Exception {
		AppHost.launch(AppHost.awaitStarted(30000));
		Activity tabBar = AppHost.launch(AppHost.awaitStarted(30000));
		for (int i = 0; i < 100 && !new XCONotificationSupport(tabBar).isQueueEmpty(); i++) {
			AppHost.run(200);
		}
		AppHost.run(1200);
		return tabBar;
	}

	/** Pushes a message and lets C2DMReceiver handle it; returns the screen it starts, or null. */
	static Intent push(String type, int state, long id, String alert) {
		Bundle data = new Bundle();
		data.putString("data.xcoNType", type);
		data.putString("data.Alert", alert);
		data.putString("data.xcoNState", Integer.toString(state));
		data.putString("data.xcoNID", Long.toString(id));
		PushService.push(RuntimeEnvironment.getApplication(), data);
		AppHost.run(100);
		Intent service;
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!service.getAction().equals("com.google.android.c2dm.intent.RECEIVE"));
		Robolectric.buildService(C2DMReceiver.class, service).create().startCommand(0, 1);
		return AppHost.awaitStarted(5000);
	}

	/** Opens the alert screen that a push started and returns the dialog it shows. */
	static AlertDialog showAlert(Intent alertScreen) throws Exception {
		AppHost.launch(alertScreen);
		AppHost.run(500);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses the dialog's button and returns the screen that the app starts then, or null. */
	static Intent press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		return AppHost.awaitStarted(3000);
	}
}
