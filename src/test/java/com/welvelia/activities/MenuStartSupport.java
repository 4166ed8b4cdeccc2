package com.welvelia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvelia.AppHost;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.dataaccess.db.row.GPMenuItemRow;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.edgellccres.C2DMReceiver;
import com.welvelia.standin.ContentServer;
import com.welvelia.utilities.DictionaryEntry;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests that run the app share: the stand-in content server (keeping what it receives in a folder of the
 * test) on a device with an ID, the start as a user does up to the menu (TabBar), and the steps on the screens: a tab
 * tapped, a menu item run through TabBar.executeGPMenuItem as a tap on its row does, a tap on a row, a view or dialog
 * found by its text, a stored value, a post the stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MenuStartSupport {

	@Rule
	public TemporaryFolder received = new TemporaryFolder();

	protected ContentServer server;
	protected TabBar menu;
	private final boolean startsAtMenu;

	/** Each test begins at the menu. */
	protected MenuStartSupport() {
		this(true);
	}

	/** With false, each test starts the app itself (the stand-in runs all the same). */
	protected MenuStartSupport(boolean startsAtMenu) {
		this.startsAtMenu = startsAtMenu;
	}

	@Before
	public void startServer() throws Exception {
		// A device has an ID; the capture file names are made from it.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
		System.setProperty("standin.received", received.getRoot().getPath());
		server = new ContentServer();
		server.start(ContentServer.DEFAULT_PORT);
		if (startsAtMenu) {
			toMenu();
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the app as the launcher does and follows it (Main, the welcome page) to the menu; returns those screens. */
	protected List<Activity> toMenu() throws Exception {
		List<Activity> screens = AppHost.follow(AppHost.startMain(), 3, 30000);
		menu = (TabBar) screens.get(screens.size() - 1);
		return screens;
	}

	/** Taps the tab and returns what the menu shows then. */
	protected String tab(int index) {
		menu.llTabArray[index].performClick();
		AppHost.run(300);
		dropStarted();
		return shown(menu);
	}

	/** Runs the menu item as its row on Home, the tab the menu opens on, does; returns the intent the menu starts. */
	protected Intent execute(long menuItemID) {
		return execute(menuItemID, "Home", 0);
	}

	/** Taps the tab, then runs the item as its row there does (with the tab's title and index, which sub-menus keep). */
	protected Intent execute(long menuItemID, int tab) {
		tab(tab);
		return execute(menuItemID, menu.CurrentTitle, tab);
	}

	/** Runs the item as a row of the tab with that title and index does; returns the intent the menu starts. */
	protected Intent execute(long menuItemID, String title, int tab) {
		dropStarted();
		menu.executeGPMenuItem(GPMenuItemRow.populateObject(menuItemID), title, tab, false);
		return AppHost.awaitStarted(5000);
	}

	/** Taps the tab, runs the item and shows the screen it starts. */
	protected Activity open(long menuItemID, int tab) throws Exception {
		return show(execute(menuItemID, tab));
	}

	/** Forgets the activities started so far, so that the next one awaited is the next one the app starts. */
	private static void dropStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** The intent of the next activity that the app starts, which must be of that type. */
	protected static Intent assertStarted(Class<?> type) {
		Intent next = AppHost.awaitStarted(5000);
		assertNotNull("nothing started, expected " + type.getSimpleName(), next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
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

	/** The first visible text view of the screen showing exactly this text. */
	protected static TextView find(Activity screen, String text) {
		return find(screen.getWindow().getDecorView(), text);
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

	/** The views of that type under root, shown or not, in layout order; with clicks, only those that listen to clicks. */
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

	/** The screen's views of that type, shown or not, in layout order. */
	protected static List<View> views(Activity screen, Class<? extends View> type) {
		return views(screen.getWindow().getDecorView(), type, false);
	}

	/** The screen's first view of that type. */
	protected static <T extends View> T first(Activity screen, Class<T> type) {
		return type.cast(views(screen, type).get(0));
	}

	/** The HTML file that the screen's first web view loaded. */
	protected static String loadedPage(Activity screen) throws Exception {
		String url = shadowOf(first(screen, WebView.class)).getLastLoadedUrl();
		return read(new File(url.substring("file://".length())));
	}

	/** The view of the latest popup window with that id. */
	protected static View popupView(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Taps the row or button that shows the text: its nearest parent that listens to clicks or touches. */
	protected static void tap(Activity screen, String text) {
		View view = find(screen, text);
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

	/** The first column of the query's first row, as text; null when there is none. */
	protected static String value(String sql) {
		DictionaryEntry[][] rows = DatabaseHelper.get(sql);
		return (rows == null || rows[0][0].value == null) ? null : rows[0][0].value.toString();
	}

	/** The posts of that name that the stand-in received, oldest first. */
	protected File[] posts(String name) {
		File[] files = received.getRoot().listFiles((dir, file) -> file.endsWith("_" + name + ".xml"));
		Arrays.sort(files);
		return files;
	}

	/** The latest post of that name that the stand-in received, once one holds the text. */
	protected String awaitPost(String name, String text) throws Exception {
		for (int i = 0; i < 50; i++) {
			File[] files = posts(name);
			for (int f = files.length - 1; f >= 0; f--) {
				String post = read(files[f]);
				if (post.contains(text)) {
					return post;
				}
			}
			AppHost.run(100);
		}
		throw new AssertionError("no " + name + " post with " + text);
	}

	protected static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** Runs the app's C2DMReceiver, as Android does, with the push service's intent of that action. */
	protected static void runC2DMReceiver(String action) {
		Intent service;
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!action.equals(service.getAction()));
		Robolectric.buildService(C2DMReceiver.class, service).create().startCommand(0, 1);
	}
}
