package com.welvelia.activities.intropages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelia.AppHost;
import com.welvelia.activities.common.IntroPageNavigationManager;
import com.welvelia.activities.common.MultiProgram;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the intro page tests share: the stand-in server (keeping what it receives in a folder of the test), and
 * the way to a page of program 102's sequence (intro pages 301..311) as the app goes there.
 */
abstract class IntroPageTestBase {

	@Rule
	public TemporaryFolder received = new TemporaryFolder();
	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		System.setProperty("standin.received", received.getRoot().getPath());
		server = new ContentServer();
		server.start(ContentServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the app (refresh, then program 101's welcome page, which is left aside) and picks program 102. */
	static WelcomePage startProgram102(String sql) throws Exception {
		AppHost.startMain();
		assertNotNull(AppHost.awaitStarted(30000));
		if (sql != null)
			DatabaseHelper.executeSQLQuery(sql);
		Activity chooser = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MultiProgram.class));
		touch((View) chooser.findViewById(102).getParent().getParent());
		WelcomePage welcome = (WelcomePage) AppHost.launch(assertStarted(WelcomePage.class));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();                // its EULA, shown on the first start
		return welcome;
	}

	/**
	 * Page n of program 102's sequence (1 = opt-in 301 ... 10 = store search 311), moved to from its welcome page
	 * as if the pages before it had been gone through; sql, if any, runs on the refreshed content first.
	 */
	static Activity open(int n, String sql) throws Exception {
		WelcomePage welcome = startProgram102(sql);
		IntroPageNavigationManager.currentPageIndex = n - 1;
		welcome.moveToNextIntroPage();
		return AppHost.launch(AppHost.awaitStarted(5000));
	}

	static Intent assertStarted(Class<?> type) {
		Intent next = AppHost.awaitStarted(5000);
		assertNotNull("nothing started, expected " + type.getSimpleName(), next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The last post of that name that the stand-in received, once one holds the text. */
	String awaitPost(String name, String text) throws Exception {
		for (int i = 0; i < 50; i++) {
			File[] files = received.getRoot().listFiles((dir, file) -> file.endsWith("_" + name + ".xml"));
			Arrays.sort(files);
			for (int f = files.length - 1; f >= 0; f--) {
				String post = new String(Files.readAllBytes(files[f].toPath()), "UTF-8");
				if (post.contains(text))
					return post;
			}
			AppHost.run(100);
		}
		throw new AssertionError("no " + name + " post with " + text);
	}

	static String value(String sql) {
		DictionaryEntry[][] rows = DatabaseHelper.get(sql);
		return (rows == null || rows[0][0].value == null) ? null : rows[0][0].value.toString();
	}

	/** The HTML file that the page's first web view loaded. */
	static String loadedPage(Activity page) throws Exception {
		String url = shadowOf((WebView) views(page, WebView.class).get(0)).getLastLoadedUrl();
		return new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), "UTF-8");
	}

	static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The page's views of that type, shown or not, in layout order. */
	static List<View> views(Activity page, Class<?> type) {
		List<View> all = new ArrayList<>();
		collect(page.getWindow().getDecorView(), type, all);
		return all;
	}

	private static void collect(View view, Class<?> type, List<View> out) {
		if (type.isInstance(view))
			out.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), type, out);
	}

	static EditText[] editTexts(Activity page) {
		return views(page, EditText.class).toArray(new EditText[0]);
	}

	static TextView textView(Activity page, String text) {
		for (View view : views(page, TextView.class))
			if (((TextView) view).getText().toString().equals(text))
				return (TextView) view;
		throw new AssertionError("no " + text);
	}
}
