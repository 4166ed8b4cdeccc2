package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

/**
 * Stand-in for the C2DM client helper (com.google.android.c2dm.C2DMBaseReceiver): the base of
 * the app's C2DMReceiver, an IntentService named {package}.C2DMReceiver. It stores the
 * registration id that a REGISTRATION intent carries and passes it to onRegistered, or its error
 * to onError, and passes each RECEIVE intent (a pushed message, its data in the extras) to
 * onMessage.
 */
public abstract class C2DMBaseReceiver extends IntentService {
	public static final String REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
	private static final String TAG = "C2DMBaseReceiver";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	public void onRegistered(Context context, String registrationId) throws IOException {
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (REGISTRATION_ACTION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (error != null) {
				onError(this, error);
			} else if (intent.getStringExtra("unregistered") != null) {
				C2DMessaging.setRegistrationId(this, null);
			} else if (registrationId != null) {
				C2DMessaging.setRegistrationId(this, registrationId);
				try {
					onRegistered(this, registrationId);
				} catch (IOException e) {
					Log.e(TAG, "Registration not handed on: " + e.getMessage());
				}
			}
		} else if (RECEIVE_ACTION.equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}

	/**
	 * Starts the app's C2DMReceiver service with the push service's intent.
	 */
	static void runIntentInService(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".C2DMReceiver");
		context.startService(intent);
	}
}
