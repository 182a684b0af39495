/*
 * Lets the user edit first name, phone, address and zip code, with the fields pre-filled from
 * intent extras. Save writes the values to the local SQLite profile table first. It then starts an
 * AsyncTask that sends them to the server while a spinning, non-cancellable dialog is shown. A
 * server result of "1" opens UserProfile and closes this screen; any other result shows a toast
 * and leaves the form open. Tapping a field's label hides the soft keyboard.
 */
package com.evtelin.uiscreens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtelin.R;
import com.evtelin.YotaApplicationContext;
import com.evtelin.database.SQliteDatabaseManager;
import com.evtelin.model.UserDetailModel;
import com.evtelin.webservice.YotaRestWebService;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class ProfileEditActivity extends Activity{

	private String firstname,lastName,phno,address,emailId,zip_code;
	private EditText editFirstName,editphno,editemail,editAddress,editZipCode;
	TextView mFirstNameTextView,mPhoneNoTextView,mAddressTextView,mZipCodeTextView;
	private String status;
	private Button saveButton;
	private TransparentProgressDialog transparentDialog;
	private ImageView mBackImageView;
	ScrollView mRootScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editprofile);
		mBackImageView = (ImageView) findViewById(R.id.back_button_imageview);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Missing extras come back as null, and setText(null) shows an empty field.
		Intent editProfile = getIntent();
		firstname = editProfile.getStringExtra("firstname");
		lastName = editProfile.getStringExtra("lastname");
		phno = editProfile.getStringExtra("phno");
		address = editProfile.getStringExtra("address");
		zip_code = editProfile.getStringExtra("zipcode");

		editZipCode = (EditText)findViewById(R.id.editZipCode);
		editZipCode.setText(zip_code);
		editAddress = (EditText)findViewById(R.id.editpaddress);
		editAddress.setText(address);
		editphno = (EditText)findViewById(R.id.editPhoneno);
		editphno.setText(phno);
		saveButton= (Button) findViewById(R.id.saveButton);
		editFirstName = (EditText)findViewById(R.id.editFirstName);
		editFirstName.setText(firstname);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserDetailModel udm = new UserDetailModel();
				udm.setFirstName(editFirstName.getText().toString());
				udm.setHome(editAddress.getText().toString());
				udm.setPhNumber(editphno.getText().toString());
				// The zip code is stored in the model's work field; there is no separate zip
				// setter in this call sequence.
				udm.setWork(editZipCode.getText().toString());
				SQliteDatabaseManager database = SQliteDatabaseManager.getSingleton(getApplicationContext());
				// The open, update and close calls run on the UI thread before the network task
				// starts, so the local copy changes even if the server save later fails.
				database.open();
				database.updateProfileDetailsTable(udm);
				database.close();
				// An AsyncTask can only execute once, so each tap creates a fresh task.
				new EditProfileAsyncTask().execute(null,null,null);
			}
		});

		//hide key board
		mRootScrollView = (ScrollView)findViewById(R.id.root_scrollview);
		mFirstNameTextView = (TextView)findViewById(R.id.textFirstName);
		mPhoneNoTextView = (TextView)findViewById(R.id.textPhoneno);
		mAddressTextView = (TextView)findViewById(R.id.textpaddress);
		mZipCodeTextView = (TextView)findViewById(R.id.textZipCode);

		mFirstNameTextView.setOnClickListener(mHideKeyboardListener);
		mPhoneNoTextView.setOnClickListener(mHideKeyboardListener);
		mAddressTextView.setOnClickListener(mHideKeyboardListener);
		mZipCodeTextView.setOnClickListener(mHideKeyboardListener);

		// Built once and reused for every save. Making it non-cancellable keeps back from
		// dismissing it while the request is running.
		transparentDialog = new TransparentProgressDialog(ProfileEditActivity.this,R.drawable.spinner_blue);
		transparentDialog.setCancelable(false);

	}

	private class EditProfileAsyncTask extends AsyncTask<Void, Void, String>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			transparentDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Checked first because dismissing a dialog that is not showing has nothing to close.
			if(transparentDialog.isShowing())
			{
				transparentDialog.dismiss();
			}

			// Putting the literal first means a null result falls to the toast instead of
			// throwing.
			if ("1".equals(result))
				userProfileScreen();
			else
				Toast.makeText(ProfileEditActivity.this, "Profile not saved", Toast.LENGTH_LONG).show();
		}

		@Override
		protected String doInBackground(Void... params) {

			// create http context
			HttpContext httpContext = new BasicHttpContext();

			// create rest web service object
			YotaRestWebService webservice = new YotaRestWebService(httpContext, YotaApplicationContext.getInstance());

			// save profile details to server
			return webservice.saveProfileDetailsToServer(editFirstName.getText().toString(), editAddress.getText().toString(), editphno.getText().toString(),"102",editZipCode.getText().toString());

		}
	}

	/**
	 * Only delegates to the superclass, so key handling, including back, is unchanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishing after startActivity removes this form from the back stack, so back from
	 * UserProfile does not return to it.
	 */
	public void userProfileScreen(){

		Intent userProfile = new Intent(getApplicationContext(),UserProfile.class);
		startActivity(userProfile);
		finish();
	}

	/**
	 * Shared by the four label TextViews, so a tap on any label runs the same hide.
	 */
	View.OnClickListener mHideKeyboardListener = new View.OnClickListener() {
		public void onClick(View v) {                    
			hideKeyBoard(v);
		}
	};
	
	/**
	 * hide key board
	 */
	private void hideKeyBoard(View v)
	{
		InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the tapped view's window token, which belongs to this activity's window; flag 0
		// adds no extra hide conditions.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}


	/**
	 * Builds its layout in code: a spinner image above a "Saving Profile" caption in a vertical
	 * LinearLayout. Both views fill the width and have 10-pixel top and bottom margins. The
	 * caption text size of 17 is in sp.
	 */
	private class TransparentProgressDialog extends Dialog 
	{

		private ImageView iv;

		private TextView textTitle;

		public TransparentProgressDialog(Context context, int resourceIdOfImage) {
			super(context, R.style.TransparentProgressDialog);
			WindowManager.LayoutParams wlmp = getWindow().getAttributes();
			// Centres the dialog window horizontally; vertical placement is left to the style
			// passed to super.
			wlmp.gravity = Gravity.CENTER_HORIZONTAL;
			getWindow().setAttributes(wlmp);
			setTitle(null);
			setCancelable(false);
			setOnCancelListener(null);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			iv = new ImageView(context);
			iv.setImageResource(resourceIdOfImage);

			textTitle = new TextView(context);
			textTitle.setText("Saving Profile");
			textTitle.setTextSize(17);
			textTitle.setTextColor(Color.parseColor("#4F7BA8"));

			params.topMargin = 10;
			params.bottomMargin = 10;

			layout.addView(iv, params);
			layout.addView(textTitle, params);
			addContentView(layout, params);
		}

		@Override
		public void show() {
			super.show();
			// Pivots at half the image's own width and height, so it spins about its centre. It
			// turns a full 360 degrees every 3000 ms at constant speed and repeats until the
			// dialog goes away. The animation is rebuilt on each show, so it starts again from 0
			// degrees.
			RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			anim.setDuration(3000);
			iv.setAnimation(anim);
			iv.startAnimation(anim);
		}
	}
}
