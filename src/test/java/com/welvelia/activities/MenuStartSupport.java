package com.welvelia.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvelia.AppHost;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.standin.ContentServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the stand-in content server and the app up to its menu (TabBar), as a user does, for the tests of
 * menu items: each item is then run through TabBar.executeGPMenuItem as a tap on its row does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MenuStartSupport {

	@Rule
	public TemporaryFolder received = new TemporaryFolder();

	protected ContentServer server;
	protected TabBar menu;

	@Before
	public void startToMenu() throws Exception {
		// A device has an ID; the capture file names are made from it.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
		System.setProperty("standin.received", received.getRoot().getPath());
		server = new ContentServer();
		server.start(ContentServer.DEFAULT_PORT);
		List<Activity> screens = AppHost.follow(AppHost.startMain(), 3, 30000);
		menu = (TabBar) screens.get(screens.size() - 1);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the menu item as its row does and returns the intent the menu starts. */
	protected Intent execute(long menuItemID) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		menu.executeGPMenuItem(GPMenuItemRow.populateObject(menuItemID), "Home", 0, false);
		return AppHost.awaitStarted(3000);
	}

	/** Builds the screen of the intent and lets it load. */
	protected static Activity show(Intent intent) throws Exception {
		Activity screen = AppHost.launch(intent);
		AppHost.run(500);
		return screen;
	}

	/** What the screen shows, one line per text, button or list item. */
	protected static String shown(Activity screen) {
		return String.join("\n", AppHost.describe(screen));
	}

	/** The first visible text view under root showing exactly this text. */
	protected static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger's tap on the view: down, then up at the same place. */
	protected static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The latest shown dialog with a text that contains the part (the menu's notifications show dialogs too). */
	protected static Dialog dialogWith(String part) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			for (View text : views(dialogs.get(i).getWindow().getDecorView(), TextView.class, false)) {
				if (dialogs.get(i).isShowing() && ((TextView) text).getText().toString().contains(part)) {
					return dialogs.get(i);
				}
			}
		}
		return null;
	}

	/** The views of that type under root, in layout order; with clicks, only those that listen to clicks. */
	protected static List<View> views(View root, Class<? extends View> type, boolean clicks) {
		List<View> found = new ArrayList<>();
		if (type.isInstance(root) && (!clicks || root.hasOnClickListeners())) {
			found.add(root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type, clicks));
			}
		}
		return found;
	}

	/** Taps the row or button that shows the text: its nearest parent that listens to clicks or touches. */
	protected static void tap(Activity screen, String text) {
		View view = find(screen.getWindow().getDecorView(), text);
		while (!view.hasOnClickListeners() && shadowOf(view).getOnTouchListener() == null && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			list.performItemClick(view, list.getPositionForView(view), 0);
		} else {
			touch(view);
		}
		AppHost.run(300);
	}
}
