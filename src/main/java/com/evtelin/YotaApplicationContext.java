/*
 * Application subclass that exposes itself through a static context, plus static getter/setter
 * pairs over a single private preferences file named "YotaPrefs". onCreate stores the instance,
 * and every static accessor dereferences mObjContext directly, so they depend on it having been
 * set. Each setter commits synchronously. Getters return null, false or 0 when their key was never
 * written, and each pair must use the same key string.
 */
package com.evtelin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class YotaApplicationContext extends Application {
	/**
	 * Set in onCreate; accessed from both the UI thread and background tasks, such as the sign-in
	 * registration task.
	 */
	public static Context mObjContext;

	public void onCreate() {
		super.onCreate();
		mObjContext = this;
	}

	/**
	 * Returns the instance stored by onCreate; if that has not run yet, it constructs a new
	 * instance and stores it in mObjContext.
	 */
	public static Context getInstance() {
		if (mObjContext == null)
			mObjContext = new YotaApplicationContext();

		return mObjContext;
	}

	/**
	 * commit writes to disk before returning, and its boolean success result is ignored.
	 */
	public static void setYotaUserId(String key) {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("USERID", key);
		editor.commit();
	}

	public static String getYotaUserId() {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		// Returns null until an id has been stored, for example before any successful login.
		return settings.getString("USERID", null);
	}

	public static void setYotaUserName(String key) {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("LOGINID", key);
		editor.commit();
	}

	public static String getYotaUserName() {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		return settings.getString("LOGINID", null);
	}

	public static void setYotaLoginPassword(String key) {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("PASSWORD", key);
		editor.commit();
	}

	public static String getYotaLoginPassword() {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		return settings.getString("PASSWORD", null);
	}

	public static void setChatWithPersonName(String key) {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("CHAT_WITH", key);
		editor.commit();
	}

	public static String getChatWithPersonName() {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		return settings.getString("CHAT_WITH", null);
	}

	public static void setFacebookAccessToken(String key) {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("FB_ACCESS_TOKEN", key);
		editor.commit();
	}

	public static String getFacebookAccessToken() {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		return settings.getString("FB_ACCESS_TOKEN", null);
	}
	
	public static boolean getIsTodaysFirstMessage() {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		// Defaults to false when the flag was never written.
		return settings.getBoolean("IS_TODAYS_FIRST_MESSAGE", false);
	}

	public static void setIsTodaysFirstMessage(boolean isTodaysFirstMessage) {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("IS_TODAYS_FIRST_MESSAGE", isTodaysFirstMessage);
		editor.commit();
	}
	
	public static boolean getIsLoggedInViaFacebook() {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		return settings.getBoolean("IS_LOGGED_IN_VIA_FACEBOOK", false);
	}

	public static void setIsLoggedInViaFacebook(boolean isLoggedInViaFacebook) {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("IS_LOGGED_IN_VIA_FACEBOOK", isLoggedInViaFacebook);
		editor.commit();
	}
	
	/**
	 * Stored as an int rather than a boolean; defaults to 0 when never written.
	 */
	public static int getIsNewUser() {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		return settings.getInt("IS_NEW_USER", 0);
	}

	public static void setIsNewUser(int isNewUser) {
		SharedPreferences settings = mObjContext.getSharedPreferences(
				"YotaPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("IS_NEW_USER", isNewUser);
		editor.commit();
	}
}
