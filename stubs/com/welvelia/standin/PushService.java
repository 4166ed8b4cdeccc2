package com.welvelia.standin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for Google's C2DM push service (its server and the device's service), which can't be
 * had. It answers a registration with a new registration id, and delivers a pushed message's
 * data, both to the app's C2DMBroadcastReceiver as the service's intents would.
 */
public class PushService {

	/**
	 * Registers the app for the sender's messages: a REGISTRATION intent with a new id.
	 */
	public static void register(Context context, String senderId) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.putExtra("registration_id", senderId.hashCode() + "-" + UUID.randomUUID());
		deliver(context, intent);
	}

	/**
	 * Pushes a message to the app: a RECEIVE intent whose extras are the message's data, e.g.
	 * data.xcoNType, data.Alert, data.xcoNState and data.xcoNID.
	 */
	public static void push(Context context, Bundle data) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.putExtras(data);
		deliver(context, intent);
	}

	private static void deliver(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
