package com.welvelia.standin;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for Google's C2DM push service (its server and the device's service), which can't be
 * had. It answers a registration with a new registration id, and delivers a message that the
 * server pushes to the app that registered, both to the app's C2DMBroadcastReceiver as the
 * service's intents would.
 */
public class PushService {

	/** The app that registered last: the device that pushes reach. */
	private static Context registered;

	/**
	 * Registers the app for the sender's messages: a REGISTRATION intent with a new id.
	 */
	public static void register(Context context, String senderId) {
		registered = context.getApplicationContext();
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.putExtra("registration_id", senderId.hashCode() + "-" + UUID.randomUUID());
		deliver(context, intent);
	}

	/**
	 * Pushes a message to the registered app, if any: a RECEIVE intent whose extras are the
	 * message's data, data.xcoNType, data.Alert, data.xcoNState and data.xcoNID.
	 */
	public static void push(String type, int state, long id, String alert) {
		if (registered == null)
			return;
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.putExtra("data.xcoNType", type);
		intent.putExtra("data.Alert", alert);
		intent.putExtra("data.xcoNState", Integer.toString(state));
		intent.putExtra("data.xcoNID", Long.toString(id));
		deliver(registered, intent);
	}

	private static void deliver(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
