/*
 * Stand-in for the Facebook SDK (a sign-in service), written for this project: only the
 * members the sign-in screens call. No service stands behind it; see LoginManager.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a login's activity result to the callback LoginManager registered. The Facebook app's
 * part is played by whoever calls onActivityResult: an OK result whose Intent carries the Graph
 * "me" JSON under EXTRA_ME is a successful login, anything else a cancelled one.
 */
public class CallbackManager {
	public static final String EXTRA_ME = "com.facebook.me";

	private FacebookCallback<LoginResult> callback;

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void setLoginCallback(FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (callback == null)
			return false;
		String me = data == null ? null : data.getStringExtra(EXTRA_ME);
		if (resultCode != Activity.RESULT_OK || me == null) {
			callback.onCancel();
			return true;
		}
		try {
			callback.onSuccess(new LoginResult(new AccessToken(new JSONObject(me))));
		} catch (JSONException e) {
			callback.onError(new FacebookException(e.getMessage()));
		}
		return true;
	}
}
