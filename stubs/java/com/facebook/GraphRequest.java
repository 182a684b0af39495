/*
 * Stand-in for the Facebook SDK (a sign-in service), written for this project: only the
 * members the sign-in screens call. No service stands behind it; see LoginManager.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	/** Answers the "me" object the token holds, on the main thread. */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(accessToken.me, new GraphResponse());
			}
		});
	}
}
