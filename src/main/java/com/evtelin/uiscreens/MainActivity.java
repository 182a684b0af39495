/*
 * Shows a title-less launch screen with two buttons, each opening one sign-in screen.
 */
package com.evtelin.uiscreens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evtelin.R;
import com.evtelin.SignInActivity;
import com.evtelin.SignInActivityLatest;

/**
 * The launcher: offers sign-in with e-mail and password, and sign-in with a mobile number.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since the platform rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		openOnClick(R.id.email_signin_button, SignInActivity.class);
		openOnClick(R.id.mobile_signin_button, SignInActivityLatest.class);
	}

	private void openOnClick(int buttonId, final Class<? extends Activity> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
				// Finishing takes the launcher off the back stack, so Back from either sign-in
				// screen does not return here.
				finish();
			}
		});
	}
}
