package com.mindspiker.mstwitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Stand-in for MSTwitter (com.mindspiker.mstwitter.MSTwitter), which no registry serves: sends a
 * tweet through twitter4j and reports its progress to the caller's receiver (2 sending, 3 sent,
 * 4 failed, with the reason). The Twitter sign-in is not rebuilt: the access token comes from
 * twitter4j's own settings (twitter4j.properties), which also point it at the Twitter server.
 */
public class MSTwitter {
	private static final int MSTWEET_STATUS_STARTING = 2;
	private static final int MSTWEET_STATUS_SUCCESS = 3;
	private static final int MSTWEET_STATUS_FAILED = 4;

	/**
	 * Receives the progress of a tweet on the main thread.
	 */
	public interface MSTwitterResultReceiver {
		void onRecieve(int tweetLifeCycleEvent, String tweetMessage);
	}

	private final String consumerKey;
	private final String consumerSecret;
	private final MSTwitterResultReceiver receiver;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MSTwitter(Activity callingActivity, String consumerKey, String consumerSecret,
			MSTwitterResultReceiver receiver) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.receiver = receiver;
	}

	/**
	 * Sends the text, with the image file when a path is given, on a thread of its own.
	 */
	public void startTweet(final String text, final String imagePath) {
		report(MSTWEET_STATUS_STARTING, text);
		new Thread(new Runnable() {
			public void run() {
				try {
					ConfigurationBuilder cb = new ConfigurationBuilder();
					cb.setOAuthConsumerKey(consumerKey).setOAuthConsumerSecret(consumerSecret);
					Twitter twitter = new TwitterFactory(cb.build()).getInstance();
					StatusUpdate update = new StatusUpdate(text);
					if (imagePath != null) {
						update.setMedia(new File(imagePath));
					}
					twitter.updateStatus(update);
					report(MSTWEET_STATUS_SUCCESS, text);
				} catch (Exception e) {
					report(MSTWEET_STATUS_FAILED, e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * The stand-in starts no sign-in screen, so no result of one comes back.
	 */
	public void onCallingActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Saves the image as a PNG in the app's cache folder and returns its path, or null.
	 */
	public static String putBitmapInDiskCache(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(context.getCacheDir(), "mstwitter_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	private void report(final int event, final String message) {
		handler.post(new Runnable() {
			public void run() {
				receiver.onRecieve(event, message);
			}
		});
	}
}
