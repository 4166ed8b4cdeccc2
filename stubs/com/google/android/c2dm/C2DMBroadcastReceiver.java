package com.google.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the C2DM client helper (com.google.android.c2dm.C2DMBroadcastReceiver), the
 * receiver that the manifest names for the push service's REGISTRATION and RECEIVE intents. It
 * hands each one to the app's C2DMReceiver service.
 */
public class C2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		C2DMBaseReceiver.runIntentInService(context, intent);
	}
}
