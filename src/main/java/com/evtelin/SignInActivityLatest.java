/*
 * Signs a user in to the chat service, either by mobile number with a country code or through
 * Facebook login, and then routes them onward. onCreate sets up the Facebook callback manager,
 * binds the views and posts GCM device registration to run after setup. The mobile path runs
 * LoginAsyncTask. The Facebook path saves profile fields into SharedPref and then runs
 * RegisterUserInBackGroundAsyncTask, which reads them back. Both tasks refresh the local database
 * and check the new-user flag on YotaApplicationContext. They then either create an XMPP account
 * through connectSignIn or open XMPPChatDemoActivity directly. The fields countryCode,
 * personPhotoUrl and mSharedPref carry state between the listeners and the tasks.
 */
package com.evtelin;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.google.android.gcm.GCMRegistrar;
import com.evtelin.adapter.SpinnerAdapter;
import com.evtelin.constants.SharedPref;
import com.evtelin.database.SQliteDatabaseManager;
import com.evtelin.settings.AppSettings;
import com.evtelin.model.ItemData;
import com.evtelin.model.UserDetailModel;
import com.evtelin.uiscreens.MainActivity;
import com.evtelin.uiscreens.XMPPChatDemoActivity;
import com.evtelin.webservice.YotaRestWebService;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivityLatest extends Activity implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Log tag for the activity and most inner classes; SentImageUploadTask declares its own TAG,
	 * which hides this one inside it.
	 */
	private static final String TAG = "SignInActivity";
	private ImageView facebookLoginButton;
	/**
	 * A new instance is created in every onCreate. onActivityResult must forward to it, or the
	 * Facebook login callbacks never fire.
	 */
	public static CallbackManager callbackManager;
	private YotaApplicationContext yotaApplicationContext;
	private SharedPref mSharedPref;
	private ImageView backArrow;
	private EditText mobileEdittext;
	private TextView headerText;
	private Button loginButton;
	/**
	 * Server-side country code sent with the mobile number. It starts at "102", the value
	 * onItemSelected gives "+91", which is the spinner's first entry.
	 */
	String countryCode="102";
	/**
	 * Filled by the Facebook profile callback with the large picture URL for the user's id. It
	 * stays null on the mobile-number path.
	 */
	String personPhotoUrl=null;
	/**
	 * Created while the activity object is built on the main thread, so runnables posted to it run
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * XMPP service name, host and client port that connectSignIn uses to create the chat account.
	 */
	public static final String SERVICE = "chat.example";
	public static final String HOST = "chat.example";
	public static final int PORT = 5222;

	/**
	 * Spinner rows; a selected position in onItemSelected indexes straight into this list.
	 */
	ArrayList<ItemData> countryList = new ArrayList<ItemData>();

	@Override
	protected void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);
		// The SDK must be initialised before the callback manager is created and before
		// LoginManager is used.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		// requestWindowFeature has to come before setContentView; Android throws if the order is
		// reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signin_latest);
		yotaApplicationContext = new YotaApplicationContext();
		mSharedPref = new SharedPref(YotaApplicationContext.getInstance());
		initComponents();
		// Posting defers GCM registration until after onCreate returns, so it runs once the views
		// are bound.
		mHandler.post(new Runnable() {

			public void run() {
				registerDeviceOnGCMServer();
			}
		});
	}

	/**
	 * Must run after setContentView, since findViewById looks up views in the inflated layout.
	 */
	private void initComponents() {
		headerText = (TextView) findViewById(R.id.headerText);
		mobileEdittext = (EditText) findViewById(R.id.mobile_edittext);
		backArrow = (ImageView) findViewById(R.id.backArrow);
		headerText.setText("SIGN IN");
		backArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow does the same as the back key: it opens MainActivity and closes
				// this screen.
				Intent main = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(main);
				finish();
			}
		});
		loginButton = (Button) findViewById(R.id.submit_login_Button);

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Connectivity is checked first; offline shows the error dialog, and an empty
				// number shows a toast instead of starting the task.
				if (isNetworkAvailable()) {
					// Only an empty string is rejected; a number of spaces still reaches the
					// server.
					if (mobileEdittext.getText() != null&& !mobileEdittext.getText().toString().equals("")) {
						new LoginAsyncTask().execute(null, null, null);
					} else {
						Toast.makeText(
								YotaApplicationContext.getInstance(),
								"Please Enter Mobile Number", Toast.LENGTH_LONG)
								.show();
					}
				}

				else
				{
					createNetworkErrorDialog();
				}
				}
			});

		facebookLoginButton = (ImageView) findViewById(R.id.fblogin_imageview);
		facebookLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFacebookLogin();
			}
		});
		// Country codes offered in the spinner
		countryList.add(new ItemData("+91", R.drawable.india));
		// Entry order matters: position 0 must be "+91" to agree with the initial countryCode of
		// "102".
		countryList.add(new ItemData("+1", R.drawable.usa));

		Spinner spin = (Spinner) findViewById(R.id.code_spinner);
		SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_layout,
				R.id.txt, countryList);
		spin.setAdapter(adapter);

		spin.setOnItemSelectedListener(this);

		// Keeps the spinner's visible choice in step with the default countryCode.
		spin.setSelection(0);
}
	
	/**
	 * checkDevice and checkManifest throw if the device or manifest lacks GCM support. Nothing
	 * here catches that.
	 */
	private void registerDeviceOnGCMServer() {
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);
		String regId = GCMRegistrar.getRegistrationId(this);
		
		// An empty id means the device is not registered yet. register only starts the process;
		// the id is delivered later, not returned here. If an id exists but the server flag is
		// unset, neither branch does anything.
		if (regId.equals("")) {
			// Automatically registers application on startup.
			 Log.d(TAG, "Registering device on GCM");
			GCMRegistrar.register(this, AppSettings.SENDER_ID);
			
		} else if (GCMRegistrar.isRegisteredOnServer(this)) {
			   Toast.makeText(getApplicationContext(), "Already registered with GCM",Toast.LENGTH_LONG).show();
			 Log.d(TAG, "Already registered with GCM");
		}
		
	}
	  /**
	   * The back key always leads to MainActivity, whatever screen opened this one.
	   */
	  public void onBackPressed() {
	    	super.onBackPressed();
	    	Intent main = new Intent(getApplicationContext(),
					MainActivity.class);
			startActivity(main);
			finish();
		}

	


	/**
	 * Reuses the intro dialog layout with a connection message; its single button only cancels the
	 * dialog.
	 */
	public void  createNetworkErrorDialog()
	{
		final Dialog dialog = new Dialog(SignInActivityLatest.this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setTitle("");

		dialog.setContentView(R.layout.custom_dialogue_intro);
		TextView textview = (TextView) dialog.findViewById(R.id.textViewintro);
		textview.setText("Please connect With Internet");
		Button cancel=(Button) dialog.findViewById(R.id.send_button);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
		
			public void onClick(View v) {
				dialog.cancel();
				
			}
		});
		
		dialog.show();
	}
	/**
	 * Returns true only when an active network exists and reports itself connected.
	 * getActiveNetworkInfo returns null when there is no network at all.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	/**
	 * logInWithReadPermissions opens the login UI. Its result comes back later through
	 * onActivityResult and callbackManager to the callback registered just below. Any exception
	 * thrown while starting login is only printed.
	 */
	private void doFacebookLogin() {

		try
		{
			List<String> permissionNeeds = Arrays.asList("email", "user_photos","public_profile");
			LoginManager.getInstance()
			.logInWithReadPermissions(this, permissionNeeds);
			LoginManager.getInstance().registerCallback(callbackManager,
							new FacebookCallback<LoginResult>() {
								@Override
								public void onSuccess(
										LoginResult loginResult) {
									// newMeRequest fetches the signed-in user's profile as JSON;
									// executeAsync below runs it and calls onCompleted with the
									// result.
									GraphRequest request = GraphRequest
											.newMeRequest(
													loginResult
															.getAccessToken(),
													new GraphRequest.GraphJSONObjectCallback() {

														@Override
														public void onCompleted(
																JSONObject object,
																GraphResponse response) {
															// A missing field (for example email when that
															// permission is declined) or a null object makes
															// this block throw. The catch then shows "Login
															// unSuccessful".
															try {
																Log.i(TAG,
																		"doFacebookLogin: onCompleted");
																Log.d(TAG,
																		object.toString());

																String userFullName = object
																		.getString("name");

																mSharedPref
																		.putFullName(userFullName);
																mSharedPref
																		.putEmail(object
																				.getString("email"));
																// The chat name is the lower-cased first name; for
																// example "Sam" is stored as "sam".
																mSharedPref
																		.putChatPerson(object
																				.getString("first_name")
																				.toLowerCase());
																// Facebook gives no phone number, so an empty one is
																// stored. The password written here is the one the
																// registration task reads back.
																mSharedPref
																		.putMobileNumber("");
																mSharedPref
																		.putPassword("123");

																Log.d(TAG,
																		"mSharedPref.getFullName() :: "
																				+ mSharedPref
																						.getFullName());
																Log.d(TAG,
																		"mSharedPref.getEmail() :: "
																				+ mSharedPref
																						.getEmail());
																Log.d(TAG,
																		"mSharedPref.getChatPerson() :: "
																				+ mSharedPref
																						.getChatPerson());
																Log.d(TAG,
																		"mSharedPref.getMobileNumber() :: "
																				+ mSharedPref
																						.getMobileNumber());

																// optString returns an empty string rather than
																// throwing when id is absent.
																String id = object.optString("id");
																URL imgUrl;
																try {
																	

																	// The picture address is the Graph picture path for
																	// this id, with type=large.
																	String PROFILE_URL = "https://graph.facebook.com/"
																			+ id
																			+ "/picture?type=large";
																	imgUrl = new URL(PROFILE_URL);
																	if (imgUrl != null) {
																		personPhotoUrl = imgUrl.toString();
																	}
																} catch (MalformedURLException e) {
																	e.printStackTrace();
																}
																// Registration runs only if the network is still up;
																// the task reads the SharedPref values stored above.
																if(isNetworkAvailable())
																{
																	new RegisterUserInBackGroundAsyncTask().execute(null,null,null);

																 }
																else
																{
																	Toast.makeText(YotaApplicationContext.getInstance(), "Please connect with internet", Toast.LENGTH_SHORT).show();
																}


															} catch (Exception e) {
																e.printStackTrace();
																Toast.makeText(YotaApplicationContext.getInstance(), "Login unSuccessful", Toast.LENGTH_LONG).show();

															}

														}
													});
									request.executeAsync();

								}

								// Cancellation and errors are only logged; the user sees no
								// message.
								@Override
								public void onCancel() {

									Log.e(TAG, "Login attempt canceled.");
									Log.i(TAG, "onCancel: onCompleted");

								}

								@Override
								public void onError(FacebookException e) {
									Log.i(TAG, "onError: onCompleted");
									Log.e(TAG,
											"Login failed :: Reason :: "
													+ e.getMessage());

								}


							});
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		

	}

	/**
	 * Every result is handed to the Facebook callback manager; this is how the login outcome
	 * reaches doFacebookLogin's callback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// Any exception from reading the stored GCM id is printed, so the activity still resumes.
		try {
			Log.d(TAG, "GCM ID :: " + mSharedPref.getRegisteredGCMid());
		} catch (Exception e) {

			e.printStackTrace();
		}

		super.onResume();
	}
	/**
	 * Mobile-number login. The network calls run off the main thread, and onPostExecute does the
	 * routing on it. The result is the server's user id, or null.
	 */
	private class LoginAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			HttpContext httpContext = new BasicHttpContext();
			YotaRestWebService webservice = new YotaRestWebService(httpContext,YotaApplicationContext.getInstance());

			// Sends the typed number with the current countryCode. A null reply means the number
			// is not registered.
			String registeredUserID = webservice.loginCheckMobile(mobileEdittext.getText().toString(),countryCode);

			if (registeredUserID != null) {
				Log.i(TAG,
						"Getting user details...................................................!!!!");
				// The return value is not used here.
				webservice.getUserProfileDetails(registeredUserID);
			}
			return registeredUserID;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Both null and an empty id count as failure.
			if (result != null && !result.equalsIgnoreCase("")) {
				// Every database use here is bracketed by open and close; the boolean from
				// isTodaysFirstMessage is not used.
				SQliteDatabaseManager database = SQliteDatabaseManager.getSingleton(YotaApplicationContext.getInstance());
				database.open();
				database.isTodaysFirstMessage();
				database.close();
				// A flag of 1 sends the user through XMPP account creation first; any other value
				// goes straight to the chat screen.
				if(YotaApplicationContext.getIsNewUser()==1)
				{
					connectSignIn();
				}
				else
				{
					Log.i("login", "LoginAsyncTask: launching XMPPChatDemoActivity");
					Intent chatPage = new Intent(YotaApplicationContext.getInstance(),XMPPChatDemoActivity.class);
					startActivity(chatPage);
					finish();

				}
				

			}

			else {
				Toast.makeText(YotaApplicationContext.getInstance(),
						"Login unSuccessful", Toast.LENGTH_LONG).show();

			}

		}

		

	}


	/**
	 * Registers a Facebook user with the server using the fields onCompleted stored in SharedPref.
	 * It returns the new user id, or null on any failure.
	 */
	private class RegisterUserInBackGroundAsyncTask extends
    AsyncTask<Void, Void, String> {

   @Override
   protected String doInBackground(Void... params) {
	   Log.i(TAG,
				"RegisterUserInBackGroundAsyncTask: doInBackground");
	   
	   HttpContext httpContext = new BasicHttpContext();
	   YotaRestWebService webService = new YotaRestWebService(
				httpContext,YotaApplicationContext.getInstance());
	   String result = null;
	   
	   try {

		   String userFullName = mSharedPref.getFullName();
			String emailId = mSharedPref.getEmail();
			String userName = mSharedPref.getChatPerson();
			String phoneNumber = mSharedPref.getMobileNumber();
			String password = mSharedPref.getPassword();

			// Each field is logged only when present; nulls are passed on to the server call
			// unchanged.
			if (userFullName != null) {
				Log.i(TAG, "fullName: " + userFullName)
;
			}

			if (emailId != null) {
				Log.i(TAG, "email: " + emailId);
			}

			if (userName != null) {
				Log.i(TAG, "chatPerson: " + userName);
			}

			if (phoneNumber != null) {
				Log.i(TAG, "mobileNumber: " + phoneNumber);
			}
		   
		    // A non-empty reply is treated as the user id and used to fetch the profile details.
		    result = webService
					.registerUserViaFacebook(userFullName,emailId,userName,password,phoneNumber);
		   
		   if(result!=null&&!result.equalsIgnoreCase(""))
		   {
			   Log.i(TAG,
						"Getting user details...................................................!!!!");
				webService.getUserProfileDetails(result);
				
				// When a Facebook photo URL was captured, it is saved as the local profile image.
				// This database work runs on the background thread.
				if(personPhotoUrl !=null&&!personPhotoUrl.equalsIgnoreCase(""))
					{
						UserDetailModel udm=new UserDetailModel();
						udm.setImagePath(personPhotoUrl);
						SQliteDatabaseManager database = SQliteDatabaseManager.getSingleton(getApplicationContext());
						database.open();
						database.updateProfileDetailsTableProfileImage(udm);
						database.close();
					}
		   }
		  
	   	}

	    catch (IllegalStateException e) {
			result =  null;
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			result =  null;
		} catch (Exception e) {
			result =  null;
		}
	   
       return result;
   }

   @Override
   protected void onPostExecute(String result) {
       super.onPostExecute(result);
       if (result != null && !result.equalsIgnoreCase("")) {
    	   SQliteDatabaseManager database = SQliteDatabaseManager.getSingleton(YotaApplicationContext.getInstance());
			database.open();
			database.isTodaysFirstMessage();
			database.close();
			// Unlike the mobile path, both 1 and 2 lead to account creation. Otherwise the user id
			// and login password are stored on YotaApplicationContext before the chat opens.
			if(YotaApplicationContext.getIsNewUser()==1||YotaApplicationContext.getIsNewUser()==2)
			{
				connectSignIn();
			}
			else
			{
				YotaApplicationContext.setYotaUserId(result);
				YotaApplicationContext.setYotaLoginPassword("123");
				Log.i("login", "LoginAsyncTask: launching XMPPChatDemoActivity");
				Intent chatPage = new Intent(YotaApplicationContext.getInstance(),XMPPChatDemoActivity.class);
				startActivity(chatPage);
				finish();

			}
       }

       else {
			Toast.makeText(YotaApplicationContext.getInstance(),
					"Login unSuccessful", Toast.LENGTH_LONG).show();

		}
   }
}



/**
 * Shows a progress dialog and creates the XMPP account on a new thread. It uses the username and
 * password held by YotaApplicationContext, then opens the chat screen. finish is posted back to
 * the main thread through mHandler.
 */
public void connectSignIn() {

	final ProgressDialog dialog = ProgressDialog.show(SignInActivityLatest.this,
			"Registering to Yota Server ...", "Please wait...", false);

	Thread t = new Thread(new Runnable() {
		public void run() {

			ConnectionConfiguration connConfig = new ConnectionConfiguration(
					HOST, PORT, SERVICE);
			XMPPConnection connection = new XMPPConnection(connConfig);

			try {
				// A failed connect is only logged. The account step below then runs on this
				// connection, and any exception it throws falls into the catch, which disconnects.
				connection.connect();
				Log.i(TAG,
						"Connected to " + connection.getHost());

			} catch (XMPPException ex) {
				Log.e(TAG,
						"Failed to connect to " + connection.getHost());
				Log.e(TAG, ex.toString());
			}

			try {
				AccountManager accountManager = new AccountManager(
						connection);
				Map<String, String> mp = new HashMap<String, String>();

				String PASSWORD = YotaApplicationContext.getYotaLoginPassword();
				String USERNAME = YotaApplicationContext.getYotaUserName();
				

				// The attribute map repeats the same username and password passed to
				// createAccount.
				mp.put("username", USERNAME);
				mp.put("password", PASSWORD);

				accountManager.createAccount(USERNAME, PASSWORD, mp);
				connection.disconnect();


				Intent xmppChat = new Intent(getApplicationContext(),
						XMPPChatDemoActivity.class);
				startActivity(xmppChat);
				mHandler.post(new Runnable() {
					public void run() {
						finish();
						}
				});
				
					
			} catch (Exception ex) {

				Log.e(TAG,
						"Failed to log in as " + ex.getMessage());
				Log.e(TAG, ex.toString());
				connection.disconnect();

			}
			// Reached on both success and failure, so the progress dialog always closes.
			dialog.dismiss();

		}
	});
	t.start();
	dialog.show();

}
/**
 * Non-cancellable dialog that shows a spinning image, centred horizontally, from the given
 * drawable.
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
		// Full width and wrapped height, with 10-pixel margins above and below the image.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv = new ImageView(context);
		iv.setImageResource(resourceIdOfImage);

		textTitle = new TextView(context);
		textTitle.setText("Logging in..");
		textTitle.setTextSize(17);
		textTitle.setTextColor(Color.parseColor("#4F7BA8"));
		params.topMargin = 10;
		params.bottomMargin = 10;

		layout.addView(iv, params);
		addContentView(layout, params);
	}

	/**
	 * The rotation starts only after the dialog is shown: one full turn about the image centre
	 * every 3000 ms, at constant speed, repeating without end.
	 */
	@Override
	public void show() {
		super.show();
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(3000);

		iv.setAnimation(anim);
		iv.startAnimation(anim);
	}

}
/**
 * Maps the chosen entry to the server's code: "+91" gives "102", and any other entry (here only
 * "+1") gives "236".
 */
@Override
public void onItemSelected(AdapterView<?> parent, View view, int position,
		long id) {
	String countrySelected= countryList.get(position).getCountryCode();
	if(countrySelected.equalsIgnoreCase("+91"))
	{
		countryCode="102";
	}
	else
	{
		countryCode="236";
	}
	Log.i("countrySelected", countrySelected);
}



/**
 * With nothing selected, countryCode keeps its previous value.
 */
@Override
public void onNothingSelected(AdapterView<?> parent) {
	
}
/**
 * Uploads the photo at personPhotoUrl as a multipart request and saves the returned image path
 * locally. It then routes the user the same way as the registration task.
 */
private class SentImageUploadTask extends AsyncTask<String, Void, Boolean> {

	protected static final String TAG = "SingleUploadMediaObjectTask";
	String  lFileName, lRecordingCounter,
			lEndCallFlag;
	String AsyncTag = "SingleUploadMediaObjectTask";
	ProgressDialog dialog = null;

@Override
protected void onPreExecute() {
	super.onPreExecute();
	dialog = ProgressDialog.show(SignInActivityLatest.this, "Loading profile data..",
			"Please wait...", false);
}



@Override
protected Boolean doInBackground(String... params) {

	boolean uploadStatus = false;

	
	// The path comes from personPhotoUrl; getName below takes its last segment.
	String fileNameNPath = personPhotoUrl;

	Log.i(AsyncTag, "Recording upload started..................");
	Log.i(AsyncTag, "0 File name and path :: " + fileNameNPath);
	

	Log.i(AsyncTag, "1 File name :: " + lFileName);
	File photoFile = new File(fileNameNPath);
	String fileName = photoFile.getName();
	Log.i(AsyncTag, "filename" + fileName);
	try {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost("http://chat.example/yotaapi/users/profilepic");
		FileBody photoBody = new FileBody(photoFile);
		MultipartEntity reqEntity = new MultipartEntity();
		reqEntity.addPart("file", photoBody);
		// The upload is tied to the user id held on YotaApplicationContext.
		reqEntity.addPart("user_id", new StringBody(YotaApplicationContext.getYotaUserId()));
		post.setEntity(reqEntity);
		Log.i(AsyncTag, "Upload Request :::::: " + reqEntity.toString());
		HttpResponse response = client.execute(post);
		HttpEntity httpEntity = response.getEntity();
		String response_str = EntityUtils.toString(httpEntity);

		try {
			JSONObject jsonObj = new JSONObject(response_str);
			String profilePicName = jsonObj.getString("profile_pic_name");
			String status = jsonObj.getString("success");
 
			
			// Success needs "success" equal to "1" and a non-empty profile_pic_name. The stored
			// path is the profilepics base address followed by that name.
			if (status.equalsIgnoreCase("1") && profilePicName!=null && !profilePicName.equalsIgnoreCase("")  ) {
				String profileImagePath="http://chat.example/yotaapi/profilepics/"+profilePicName;
				
				UserDetailModel udm=new UserDetailModel();
				udm.setImagePath(profileImagePath);
				SQliteDatabaseManager database = SQliteDatabaseManager.getSingleton(getApplicationContext());
				database.open();
				database.updateProfileDetailsTableProfileImage(udm);
				database.close();
				uploadStatus = true;
			}
			Log.i(AsyncTag, "SERVER RESPONSE :::: " + response_str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (response_str.equalsIgnoreCase("success#yes")) {
			uploadStatus = true;
		}
	} catch (Exception ex) {
		// On any request failure, the original photo URL is stored as the profile image instead.
		Log.e("Debug", "error: " + ex.getMessage(), ex);
		if(personPhotoUrl !=null&&!personPhotoUrl.equalsIgnoreCase(""))
		{
			UserDetailModel udm=new UserDetailModel();
			udm.setImagePath(personPhotoUrl);
			SQliteDatabaseManager database = SQliteDatabaseManager.getSingleton(getApplicationContext());
			database.open();
			database.updateProfileDetailsTableProfileImage(udm);
			database.close();
		}

	} 
	
	// The dialog is dismissed here, before onPostExecute runs.
	dialog.dismiss();

	return uploadStatus;
}

@Override
protected void onPostExecute(Boolean result) {
	super.onPostExecute(result);
	Log.i(AsyncTag, "Uploading Status = " + result);
	// The toast shows only on success; the database refresh and routing below run either way.
	if(result){
		Toast.makeText(SignInActivityLatest.this, "File Uploaded Status : "+result, Toast.LENGTH_SHORT).show();
	}
	

	SQliteDatabaseManager database = SQliteDatabaseManager.getSingleton(YotaApplicationContext.getInstance());
	database.open();
	database.isTodaysFirstMessage();
	database.close();
	// Same routing as the registration task: flag 1 or 2 creates the XMPP account, and anything
	// else opens the chat screen.
	if(YotaApplicationContext.getIsNewUser()==1||YotaApplicationContext.getIsNewUser()==2)
	{
		connectSignIn();
	}
	else
	{
		Log.i("login", "LoginAsyncTask: launching XMPPChatDemoActivity");
		Intent chatPage = new Intent(YotaApplicationContext.getInstance(),XMPPChatDemoActivity.class);
		startActivity(chatPage);
		finish();

	}


}
}



}
