/*
 * Stand-in for the GCM client library (not served), written for this project: only the members
 * the app calls. No push service stands behind it: register() records the sender id and sends
 * nothing; the push service part, handing a registration or a message to the app GCMIntentService,
 * is played by whoever calls GCMBaseIntentService.onHandleIntent.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	/**
	 * A delivery from the push service: a registration (extra registration_id), an
	 * unregistration (extra unregistered), an error (extra error) or else a message.
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		String error = intent.getStringExtra("error");
		String unregistered = intent.getStringExtra("unregistered");
		String registrationId = intent.getStringExtra("registration_id");
		if (error != null) {
			onError(this, error);
		} else if (unregistered != null) {
			GCMRegistrar.setRegistrationId(this, "");
			onUnregistered(this, unregistered);
		} else if (registrationId != null) {
			GCMRegistrar.setRegistrationId(this, registrationId);
			onRegistered(this, registrationId);
		} else {
			onMessage(this, intent);
		}
	}
}
