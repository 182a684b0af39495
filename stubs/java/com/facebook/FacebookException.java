/*
 * Stand-in for the Facebook SDK (a sign-in service), written for this project: only the
 * members the sign-in screens call. No service stands behind it; see LoginManager.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
