/*
 * Stand-in for the Facebook SDK (a sign-in service), written for this project: only the
 * members the sign-in screens call. No service stands behind it; see LoginManager.
 */
package com.facebook;

import org.json.JSONObject;

/**
 * Holds the signed-in user's Graph "me" object, as the login result handed it over.
 */
public class AccessToken {
	final JSONObject me;

	public AccessToken(JSONObject me) {
		this.me = me;
	}
}
