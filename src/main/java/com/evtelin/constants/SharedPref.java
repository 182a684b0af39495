/*
 * Stores the user's name, email, mobile number, password, chat person, registration id and a
 * chat-in-foreground flag in the app's default SharedPreferences. Each put stages one key on the
 * single shared editor and commits it at once, so a get called right after sees the new value. The
 * string getters return null for a key never written, and the flag getter returns false.
 */
package com.evtelin.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPref {

	SharedPreferences mSharedPreferences;
	/**
	 * The editor is created once in the constructor and reused by every put; because each put
	 * commits right away, only the one key just staged is ever pending.
	 */
	SharedPreferences.Editor mEditor;

	/**
	 * These strings are the preference keys, not stored values; renaming one leaves data already
	 * saved under the old key unreachable.
	 */
	String mFullName = "userFullName";
	String mEmail = "userEmail";
	String mChatPerson = "userChatPerson";
	String mMobileNumber = "userMobileNumber";
	String mPassword = "userPassword";
	String mRegisteredGCMid = "registeredGCMid";
	String mIsChatInForeground = "isChatInForeground";

	public SharedPref(Context context) {
		// The default preferences file is the same for every Context of the app, so separate
		// SharedPref instances read and write the same data.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mEditor = mSharedPreferences.edit();
	}

	public void putFullName(String fullName) {
		mEditor.putString(mFullName, fullName);
		// commit() writes synchronously on the calling thread and returns whether the write
		// succeeded; that result is ignored here.
		mEditor.commit();
	}

	public String getFullName() {
		return mSharedPreferences.getString(mFullName, null);
	}

	public void putEmail(String email) {
		mEditor.putString(mEmail, email);
		mEditor.commit();
	}

	public String getEmail() {
		return mSharedPreferences.getString(mEmail, null);
	}

	public void putChatPerson(String chatPerson) {
		mEditor.putString(mChatPerson, chatPerson);
		mEditor.commit();
	}

	public String getChatPerson() {
		return mSharedPreferences.getString(mChatPerson, null);
	}

	public void putMobileNumber(String mobileNumber) {
		mEditor.putString(mMobileNumber, mobileNumber);
		mEditor.commit();
	}

	public String getMobileNumber() {
		return mSharedPreferences.getString(mMobileNumber, null);
	}

	public void putPassword(String password) {
		mEditor.putString(mPassword, password);
		mEditor.commit();
	}

	public String getPassword() {
		return mSharedPreferences.getString(mPassword, null);
	}

	public void putRegisteredGCMid(String registeredGCMid) {
		mEditor.putString(mRegisteredGCMid, registeredGCMid);
		mEditor.commit();
	}

	public String getRegisteredGCMid() {
		return mSharedPreferences.getString(mRegisteredGCMid, null);
	}

	/**
	 * Stored with putBoolean, so it must be read back with getBoolean; reading this key as a
	 * string would throw ClassCastException.
	 */
	public void putIsChatInForeground(boolean isChatInForeground) {
		mEditor.putBoolean(mIsChatInForeground, isChatInForeground);
		mEditor.commit();
	}

	public boolean getIsChatInForeground() {
		// Defaults to false until putIsChatInForeground has been called at least once.
		return mSharedPreferences.getBoolean(mIsChatInForeground, false);
	}
}
