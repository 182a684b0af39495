/*
 * Sign-in screen offering email/password login and Facebook login, and registering the device with
 * GCM once the screen is created. The email path checks connectivity, then LoginAsyncTask
 * validates the credentials off the UI thread. A non-null result is treated as the user id: it is
 * stored, along with the password, through YotaApplicationContext, and the chat screen opens. The
 * Facebook path logs in through LoginManager, whose result reaches the static callbackManager via
 * onActivityResult. A Graph "me" request then fills mSharedPref, and
 * RegisterUserInBackGroundAsyncTask registers the user from those stored values. Back navigation
 * always starts MainActivity and finishes this screen.
 */
package com.evtelin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gcm.GCMRegistrar;
import com.evtelin.constants.SharedPref;
import com.evtelin.database.SQliteDatabaseManager;
import com.evtelin.settings.AppSettings;
import com.evtelin.uiscreens.MainActivity;
import com.evtelin.uiscreens.XMPPChatDemoActivity;
import com.evtelin.webservice.YotaRestWebService;

import java.util.Arrays;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class SignInActivity extends Activity {

	/**
	 * XMPP connection settings exposed as public constants; 5222 is the standard XMPP client port.
	 */
	public static final String HOST = "xmpp-host.example";
	public static final int PORT = 5222;
	public static final String SERVICE = "xmpp-host.example";
	private static final String TAG = "SignInActivity";
	private LoginButton facebookLoginButton;
	private Button loginButton;
	private EditText emailIdEditText;
	private EditText passwordEditText;
	private TextView headerText;
	private ImageView backArrow;
	private SharedPref mSharedPref;
	/**
	 * Created during field initialisation on the main thread, so runnables posted to it run on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Static and recreated on every onCreate; doFacebookLogin registers its callback on it and
	 * onActivityResult feeds results into it, so both must see the same instance.
	 */
	public static CallbackManager callbackManager;
	private YotaApplicationContext yotaApplicationContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before the layout is inflated because the layout contains the
		// SDK's LoginButton.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		// Window features must be requested before setContentView, otherwise the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signin);
		yotaApplicationContext = new YotaApplicationContext();
		// SharedPref is bound to the application-wide context rather than to this activity.
		mSharedPref = new SharedPref(YotaApplicationContext.getInstance());
		initComponents();
		
		// Posting defers GCM registration until after onCreate returns, still on the UI thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				registerDeviceOnGCMServer();
			}
		});
	}

	/**
	 * Must run after setContentView; before that, findViewById returns null and the listener setup
	 * below would fail.
	 */
	private void initComponents() {
		headerText = (TextView) findViewById(R.id.headerText);
		emailIdEditText = (EditText) findViewById(R.id.emailEditText);
		passwordEditText = (EditText) findViewById(R.id.passwdEditText);
		loginButton = (Button) findViewById(R.id.btnNext);
		backArrow = (ImageView) findViewById(R.id.backArrow);
		facebookLoginButton = (LoginButton) findViewById(R.id.login_button);
		
		headerText.setText("SIGN IN");
		
		backArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing after starting MainActivity keeps this screen off the back stack.
				Intent main = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(main);
				finish();
			}
		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// An AsyncTask instance can execute only once, so each tap creates a new
				// LoginAsyncTask; taps without a connection only show the error dialog.
				if(isNetworkAvailable())
					new LoginAsyncTask().execute(null, null, null);
				else
				   createNetworkErrorDialog();
			}
		});
		
		facebookLoginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doFacebookLogin();
			}
		});
	}
	
	/**
	 * checkDevice and checkManifest throw if the device lacks GCM support or the manifest is
	 * misconfigured. That would abort the posted runnable before any registration is attempted.
	 */
	private void registerDeviceOnGCMServer() {
        // Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        final String regId = GCMRegistrar.getRegistrationId(this);
        // getRegistrationId returns an empty string, not null, when the device has no stored
        // registration. register is asynchronous, so no id is available here.
        if (regId.equals("")) {
            // Automatically registers application on startup.
            Log.d(TAG, "Registering device on GCM");
            GCMRegistrar.register(this, AppSettings.SENDER_ID);
        } else {
            // Device is already registered on GCM, check server.
            if (GCMRegistrar.isRegisteredOnServer(this)) {
                Toast.makeText(getApplicationContext(), "Already registered with GCM",Toast.LENGTH_LONG).show();
                Log.d(TAG, "Already registered with GCM");
            }
        }
  }
	
	/**
	 * super.onBackPressed() already finishes this activity; MainActivity is then started
	 * explicitly so Back always leads to the main screen.
	 */
	public void onBackPressed() {
        super.onBackPressed();
        Intent main = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(main);
		finish();
    }
	
	/**
	 * Shows a title-less dialog whose only button cancels it; a new dialog is built on every call.
	 */
	public void createNetworkErrorDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setTitle("");

		dialog.setContentView(R.layout.custom_dialogue_intro);
		final TextView text = (TextView) dialog.findViewById(R.id.textViewintro);
		text.setText("Please connect With Internet");

		final Button cancel = (Button) dialog.findViewById(R.id.send_button);
		// if button is clicked, close the custom dialog

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}
	
	/**
	 * Returns false when there is no active network (getActiveNetworkInfo returns null) or when it
	 * exists but is not connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Result is the user id returned by loginCheck, or null when the login failed.
	 */
	private class LoginAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// A fresh HttpContext per attempt means no context attributes carry over from an
			// earlier attempt.
			HttpContext localContext = new BasicHttpContext();
			YotaRestWebService webservice = new YotaRestWebService(localContext, YotaApplicationContext.getInstance());
			String result = webservice.loginCheck(emailIdEditText.getText().toString(), passwordEditText.getText().toString());
			
			if(result != null){
				
				Log.i(TAG, "Getting user details...................................................!!!!");
				// Profile details are fetched here on the worker thread, before onPostExecute
				// runs; the return value is not used.
				webservice.getUserProfileDetails(result);
				
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			// Runs on the UI thread. A null result only shows a toast and leaves the user on this
			// screen.
			if(result != null){
				
				// The database is opened just around this one call and closed right after; the
				// call's return value is not used.
				SQliteDatabaseManager sQliteDatabaseManager = SQliteDatabaseManager.getSingleton(YotaApplicationContext.getInstance());
				sQliteDatabaseManager.open();
				sQliteDatabaseManager.isTodaysFirstMessage();
				sQliteDatabaseManager.close();
					
				// The id and password are persisted before the chat screen starts, so that screen
				// can read them from YotaApplicationContext.
				YotaApplicationContext.setYotaUserId(result);
				YotaApplicationContext.setYotaLoginPassword(passwordEditText.getText().toString());
				Log.i("login", "LoginAsyncTask: launching XMPPChatDemoActivity");
				Intent chatPage = new Intent(YotaApplicationContext.getInstance(),	XMPPChatDemoActivity.class);
				startActivity(chatPage);
				finish();
			} else 
				Toast.makeText(YotaApplicationContext.getInstance(), "Login unSuccessful", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Each click calls registerCallback again on the same callbackManager. The login result
	 * arrives later through onActivityResult, so registering after logInWithReadPermissions still
	 * catches it.
	 */
	private void doFacebookLogin() {
		try {
			LoginManager.getInstance().logInWithReadPermissions(SignInActivity.this, Arrays.asList("email", "user_photos", "public_profile"));
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
				
				@Override
				public void onSuccess(LoginResult loginResult) {
					
					// The Graph "me" request returns the logged-in user's profile as JSON, and the
					// stored fields below come from that object.
					GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
						
						@Override
						public void onCompleted(JSONObject object, GraphResponse response) {
							 try
							 {
								 Log.i(TAG, "doFacebookLogin: onCompleted");
								 Log.d(TAG, object.toString());
								 // getString throws JSONException when a field is absent, for
								 // example "email" if that permission was declined. A null object
								 // raises NullPointerException, and both land in the catch below,
								 // which shows "Login unSuccessful".
								 String userFullName = object.getString("name");
								 mSharedPref.putFullName(userFullName);//Full Name
								 mSharedPref.putEmail(object.getString("email"));//Email Id
								 // The first name is lowercased for the chat person, so "Ana" is
								 // stored as "ana".
								 mSharedPref.putChatPerson(object.getString("first_name").toLowerCase());//Chat Person
								 mSharedPref.putMobileNumber("");//Mobile Number
								 // A fixed password is stored here;
								 // RegisterUserInBackGroundAsyncTask later persists the same "123"
								 // via setYotaLoginPassword, so the two values must stay equal.
								 mSharedPref.putPassword("123");//Password
								 
								 Log.d(TAG, "mSharedPref.getFullName() :: "+mSharedPref.getFullName());
								 Log.d(TAG, "mSharedPref.getEmail() :: "+mSharedPref.getEmail());
								 Log.d(TAG, "mSharedPref.getChatPerson() :: "+mSharedPref.getChatPerson());
								 Log.d(TAG, "mSharedPref.getMobileNumber() :: "+mSharedPref.getMobileNumber());
								 Log.d(TAG, "mSharedPref.getPassword() :: ****");
								 
								 // The registration task reads every value from mSharedPref, so
								 // these writes must happen before it starts.
								 if(isNetworkAvailable()){
										
									new RegisterUserInBackGroundAsyncTask().execute(null, null, null);
									
								} else {
									Toast.makeText(YotaApplicationContext.getInstance(), "Please connect with internet", Toast.LENGTH_SHORT).show();
								}
							 }catch(Exception e){
								 e.printStackTrace();
								 Toast.makeText(YotaApplicationContext.getInstance(), "Login unSuccessful", Toast.LENGTH_LONG).show();
							 }
						}
					});
					request.executeAsync();
				}
				
				@Override
				public void onCancel() {
					// Cancel and error are only logged; the user gets no on-screen feedback on
					// either path.
					Log.e(TAG, "Login attempt canceled.");
					Log.i(TAG, "onCancel: onCompleted");
				}
				
				@Override
				public void onError(FacebookException error) {
					Log.i(TAG, "onError: onCompleted");
					Log.e(TAG, "Login failed :: Reason :: " + error.getMessage());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Registers the Facebook user from mSharedPref values. Returns the new user id, or null on any
	 * failure.
	 */
	private class RegisterUserInBackGroundAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			Log.i(TAG, "RegisterUserInBackGroundAsyncTask: doInBackground");
			HttpContext lhttpContext = new BasicHttpContext();
			YotaRestWebService webService = new YotaRestWebService(lhttpContext, YotaApplicationContext.getInstance());
			try {
					String fullName = mSharedPref.getFullName();
					String email = mSharedPref.getEmail();
					String chatPerson = mSharedPref.getChatPerson();
					String mobileNumber = mSharedPref.getMobileNumber();
					String password = mSharedPref.getPassword();
					if(fullName!= null){
						Log.i(TAG, "fullName: "+fullName);
					}
					if(email!= null){
						Log.i(TAG, "email: "+email);
					}
					if(chatPerson!= null){
						Log.i(TAG, "chatPerson: "+chatPerson);
					}
					if(mobileNumber!= null){
						Log.i(TAG, "mobileNumber: "+mobileNumber);
					}
					if(password!= null){
						Log.i(TAG, "password: ****");
					}
					// Every field is read from mSharedPref, so a null value is passed through
					// as-is. A non-null result is treated as the user id.
					result = webService.registerUserViaFacebook(fullName, email, chatPerson, password, mobileNumber);
					if(result != null){
						
						Log.i(TAG, "Getting user details...................................................!!!!");
						webService.getUserProfileDetails(result);
						
					}
					
					// On a null result, the method returns before touching stored credentials, and
					// onPostExecute does nothing.
					if (result == null)
						return result;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return null;
			} catch (OutOfMemoryError e) {
				return null;
			} catch (Exception e) {
				return null;
			}
			
			// If everything is OK
			YotaApplicationContext.setYotaUserId(result);
			YotaApplicationContext.setYotaLoginPassword("123");

			Log.d(TAG, "Signing Facebook User ID :: "
					+ YotaApplicationContext.getYotaUserId());
			Log.d(TAG, "Signing Facebook Password :: ****");
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result leaves the user on the sign-in screen without any message.
			if(result != null){
				Log.i("login", "RegisterAsyncTask: launching XMPPChatDemoActivity");//RegisterActivity
				Intent xmppChat = new Intent(SignInActivity.this.getApplicationContext(), XMPPChatDemoActivity.class);
				startActivity(xmppChat);
				finish();
			}
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode,
			final Intent data) {
		// Every activity result is forwarded to callbackManager, which routes the login result to
		// the FacebookCallback; without this, onSuccess, onCancel and onError would never fire.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		
		try{
			// Any exception while reading the stored GCM id is only printed, so onResume still
			// completes.
			Log.d(TAG, "GCM ID :: "+ mSharedPref.getRegisteredGCMid());
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onResume();
	}
	
	
	/**
	 * Non-cancelable dialog, centred horizontally, showing a single image in a vertical layout;
	 * the image spins while the dialog is shown.
	 */
	private class TransparentProgressDialog extends Dialog {

		private ImageView iv;
		private TextView textTitle;

		public TransparentProgressDialog(Context context, int resourceIdOfImage) {
			super(context, R.style.TransparentProgressDialog);
			WindowManager.LayoutParams wlmp = getWindow().getAttributes();
			wlmp.gravity = Gravity.CENTER_HORIZONTAL;
			getWindow().setAttributes(wlmp);
			setTitle(null);
			setCancelable(false);
			setOnCancelListener(null);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			iv = new ImageView(context);
			iv.setImageResource(resourceIdOfImage);

			textTitle = new TextView(context);
			textTitle.setText("Logging in..");
			textTitle.setTextSize(17);
			textTitle.setTextColor(Color.parseColor("#4F7BA8"));
			
			params.topMargin = 10;
			params.bottomMargin = 10; 
			layout.addView(iv, params);
			// Only the image is added to the layout before the layout becomes the dialog's
			// content.
			addContentView(layout, params);
		}

		@Override
		public void show() {
			super.show();
			// Rotates about the image's own centre (0.5 of width and height): one full turn every
			// 3000 ms, linear and repeating forever.
			RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
					Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
					.5f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			anim.setDuration(3000);
			iv.setAnimation(anim);
			iv.startAnimation(anim);

		}

	}
}
