package com.evtelin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evtelin.constants.SharedPref;
import com.evtelin.settings.AppSettings;
import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives what the push service sends: the device's registration id, which the web service
 * sends on as device_id, and pushed messages, which the open chat screen shows.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super(AppSettings.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		new SharedPref(context).putRegisteredGCMid(registrationId);
		CommonUtilities.displayMessage(context, "Your device registered with GCM");
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered: regId = " + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		CommonUtilities.displayMessage(context, intent.getStringExtra(AppSettings.EXTRA_MESSAGE));
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "Received error: " + errorId);
	}
}
