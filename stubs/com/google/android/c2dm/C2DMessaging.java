package com.google.android.c2dm;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvelia.standin.PushService;

/**
 * Stand-in for the C2DM client helper (com.google.android.c2dm.C2DMessaging), which no registry
 * serves: asks the push service for a registration and keeps the registration id that the
 * service sent back.
 */
public class C2DMessaging {
	static final String PREFERENCES = "com.google.android.c2dm";
	static final String REGISTRATION_ID = "dm_registration";

	/**
	 * The stored registration id, or "" when there is none.
	 */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
	}

	/**
	 * Asks the push service to register this app for the sender's messages; the answer arrives
	 * later at the app's C2DMBaseReceiver as a REGISTRATION intent.
	 */
	public static void register(Context context, String senderId) {
		PushService.register(context, senderId);
	}

	static void setRegistrationId(Context context, String registrationId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		if (registrationId == null) {
			editor.remove(REGISTRATION_ID);
		} else {
			editor.putString(REGISTRATION_ID, registrationId);
		}
		editor.commit();
	}
}
