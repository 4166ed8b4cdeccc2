package com.welvelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.edgellccres.Main;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Plays Android's part for the app under Robolectric: builds an activity, runs the main looper while the app's
 * background work finishes, and builds each activity that the app starts in turn. It taps nothing itself.
 */
public final class AppHost {

	private AppHost() {
	}

	/** Starts the app as the launcher does, on a device whose external storage is mounted. */
	public static Activity startMain() throws ClassNotFoundException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class);
		return launch(intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Creates, starts and resumes the activity that the intent names. */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper for about the given time, letting background threads post their results. */
	public static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Runs the looper until the app starts another activity (its intent), or null when none comes in time. */
	public static Intent awaitStarted(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			run(100);
		}
		return null;
	}

	/** Runs each service that the app has started, as Android would. */
	public static void runStartedServices() {
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(type, service).create().startCommand(0, 1);
			} catch (ClassNotFoundException | NullPointerException notOurs) {
				// An implicit intent, or a service of another package: not this app's to run.
			}
		}
	}

	/** Follows the app from the given activity, screen by screen, as long as it starts another one. */
	public static List<Activity> follow(Activity first, int maxScreens, long waitMillis) throws ClassNotFoundException {
		List<Activity> screens = new ArrayList<>();
		Activity current = first;
		screens.add(current);
		while (screens.size() < maxScreens) {
			Intent next = awaitStarted(waitMillis);
			if (next == null || next.getComponent() == null) {
				break;
			}
			current = launch(next);
			screens.add(current);
		}
		return screens;
	}

	/** The texts, buttons and list items that a screen shows, and its open dialog's. */
	public static List<String> describe(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && shownOver(dialog, activity)) {
			out.add("dialog:");
			collect(dialog.getWindow().getDecorView(), out);
		}
		return out;
	}

	private static boolean shownOver(Dialog dialog, Activity activity) {
		Context context = dialog.getContext();
		while (context != activity && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context == activity;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(view.getClass().getSimpleName() + ": " + text.toString().trim());
			}
		} else if (view instanceof ImageView && view.isClickable()) {
			out.add(view.getClass().getSimpleName() + ": (image button)");
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				out.add("item " + i + ": " + list.getAdapter().getItem(i));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the screen into a PNG file. */
	public static void savePng(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream png = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}
}
