/*
 * Shows the user_profile layout in a window with no title and adds no listeners or data loading;
 * requestWindowFeature comes before setContentView, as Android requires.
 */
package com.evtelin.uiscreens;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.evtelin.R;

public class ProfileTestActivity extends Activity {

	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_profile);
	}
	
}
