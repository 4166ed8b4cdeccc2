package com.welvelia.activities.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.welvelia.AppHost;
import com.welvelia.activities.MenuStartSupport;

import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The steps of the live tests: the start as users do up to the menu, which then shows the notifications it pulled, a
 * message pushed by the stand-in server, through the push stand-in, to the app's C2DMReceiver, and the alert's buttons pressed.
 */
abstract class LiveSteps extends MenuStartSupport {

	LiveSteps() {
	}

	LiveSteps(boolean startsAtMenu) {
		super(startsAtMenu);
	}

	/** Main, its welcome page, then the menu; returns once the menu has shown all the notifications it pulled. */
	@Override
	protected List<Activity> toMenu() throws Exception {
		List<Activity> screens = super.toMenu();
		for (int i = 0; i < 100 && !new XCONotificationSupport(menu).isQueueEmpty(); i++) {
			AppHost.run(200);
		}
		AppHost.run(1200);
		return screens;
	}

	/** Pushes a message through the stand-in server and lets C2DMReceiver handle it; returns the screen it starts, or null. */
	Intent push(String type, int state, long id, String alert) {
		server.push(type, state, id, alert);
		AppHost.run(100);
		runC2DMReceiver("com.google.android.c2dm.intent.RECEIVE");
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
