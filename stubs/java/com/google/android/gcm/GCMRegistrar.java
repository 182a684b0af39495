/*
 * Stand-in for the GCM client library (not served), written for this project: only the members
 * the app calls. No push service stands behind it: register() records the sender id and sends
 * nothing; the push service part, handing a registration or a message to the app GCMIntentService,
 * is played by whoever calls GCMBaseIntentService.onHandleIntent.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public final class GCMRegistrar {
	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";
	static final String PROPERTY_SENDER_IDS = "senderIds";
	static final String PROPERTY_ON_SERVER = "onServer";

	/** Every device this stand-in runs on can take pushes. */
	public static void checkDevice(Context context) {
	}

	/** The app must define its own C2D_MESSAGE permission. */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		preferences(context).edit().putString(PROPERTY_SENDER_IDS, String.join(",", senderIds)).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	static void setRegistrationId(Context context, String registrationId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
