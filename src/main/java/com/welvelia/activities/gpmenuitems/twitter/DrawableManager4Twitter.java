package com.welvelia.activities.gpmenuitems.twitter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the profile images of the tweets' users and keeps each one, by its URL, for as long as
 * the app runs, so that a list row, a tweet and a user's page fetch an image once.
 */
public class DrawableManager4Twitter {

	private static final String TAG = DrawableManager4Twitter.class.getSimpleName();
	private static final Map<String, Drawable> drawableMap = new HashMap<String, Drawable>();

	/**
	 * Returns the image at the URL, from the cache or else fetched now; null when it can't be had.
	 */
	private Drawable fetchDrawable(String urlString) {
		synchronized (drawableMap) {
			if (drawableMap.containsKey(urlString)) {
				return drawableMap.get(urlString);
			}
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
			InputStream is = connection.getInputStream();
			Drawable drawable;
			try {
				drawable = Drawable.createFromStream(is, "profile");
			} finally {
				is.close();
			}
			if (drawable != null) {
				synchronized (drawableMap) {
					drawableMap.put(urlString, drawable);
				}
			}
			return drawable;
		} catch (Exception e) {
			Log.e(TAG, "Fetch " + urlString + " failed:" + e.getMessage());
			return null;
		}
	}

	/**
	 * Shows the image at the URL in the view: at once when it is cached, else when a thread of
	 * its own has fetched it. The view stays empty when the image can't be had.
	 */
	public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {
		if (urlString == null) {
			return;
		}
		synchronized (drawableMap) {
			if (drawableMap.containsKey(urlString)) {
				imageView.setImageDrawable(copyOf(drawableMap.get(urlString)));
				return;
			}
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final Drawable drawable = fetchDrawable(urlString);
				if (drawable != null) {
					handler.post(new Runnable() {
						public void run() {
							imageView.setImageDrawable(copyOf(drawable));
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Each view gets a drawable of its own on the shared image, as a drawable has one size and one
	 * view to redraw.
	 */
	private static Drawable copyOf(Drawable drawable) {
		Drawable.ConstantState state = drawable.getConstantState();
		return (state != null) ? state.newDrawable() : drawable;
	}
}
