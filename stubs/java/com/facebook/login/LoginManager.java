/*
 * Stand-in for the Facebook SDK (a sign-in service), written for this project: only the
 * members the sign-in screens call. No service stands behind it; see LoginManager.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	/** Opens nothing: the answer comes through the activity's onActivityResult. */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.setLoginCallback(callback);
	}
}
