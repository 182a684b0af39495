/*
 * Shows and edits the current user's profile and uploads a new profile picture. On create it reads
 * the stored details through the SQLite manager into the text fields, and a non-empty stored image
 * path starts a background download of the picture. The edit layout and footer button share one
 * click handler, which uses the mEdit flag to switch between enabling the fields and saving them.
 * A save writes the fields to the local table and then posts them to the server from an AsyncTask.
 * Tapping the picture offers camera or gallery; either result sets filePath, which the upload task
 * reads before posting the file, storing the returned picture URL and downloading it again.
 */
package com.evtelin.uiscreens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtelin.R;
import com.evtelin.YotaApplicationContext;
import com.evtelin.database.SQliteDatabaseManager;
import com.evtelin.helper.RealPathUtil;
import com.evtelin.model.UserDetailModel;
import com.evtelin.webservice.YotaRestWebService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the edit layout and the footer button, and its fields are
 * shared by the UI callbacks and the background tasks.
 */
public class UserProfile extends Activity implements View.OnClickListener {
	private RelativeLayout editButton;
	private EditText userFirstName, userLastName;
	private EditText emailEditText;
	private EditText homeEditText;
	private EditText workEditText;
	private EditText phNumber;
	private TextView mFooterButton;
	private RelativeLayout mEditLayout;
	private ImageView mProfileImageView;

	private EditText userName;
	private ImageView mBackImageView;
	/**
	 * Request codes passed to startActivityForResult in selectImage and matched again in
	 * onActivityResult.
	 */
	private int REQUEST_CAMERA = 0;
	private int SELECT_FILE = 1;
	private int CHOOSE_IMAGE_REQUEST = 2;
	

	/**
	 * Absolute path of the last captured or picked image. SentImageUploadTask reads it on its
	 * worker thread, so it has to be set before that task is executed.
	 */
	private String filePath;
	/**
	 * True while the fields are editable; onClick uses it to choose between entering edit mode and
	 * saving.
	 */
	private boolean mEdit = false;
	private HttpEntity httpEntity;
	/**
	 * Profile row loaded in initializeScreen; the upload task sets its image path so that
	 * onPostExecute can load the new picture.
	 */
	UserDetailModel userDetail;
	/**
	 * Built after initializeScreen and only shown and dismissed by EditProfileAsyncTask around a
	 * save.
	 */
	private TransparentProgressDialog transparentDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile);
		// Has to follow setContentView, because initializeScreen looks up views by id in that
		// layout.
		initializeScreen();
		transparentDialog = new TransparentProgressDialog(this,
				R.drawable.spinner_blue);

	}

	private void initializeScreen() {
		mBackImageView = (ImageView) findViewById(R.id.back_button_imageview);
		mProfileImageView = (ImageView) findViewById(R.id.profileImage);
		editButton = (RelativeLayout) findViewById(R.id.editButton);
		phNumber = (EditText) findViewById(R.id.phonesetting);
		userFirstName = (EditText) findViewById(R.id.user_name_text_view);
		userLastName = (EditText) findViewById(R.id.lastname);
		emailEditText = (EditText) findViewById(R.id.email);
		homeEditText = (EditText) findViewById(R.id.address);
		workEditText = (EditText) findViewById(R.id.Zip);
		mFooterButton = (TextView) findViewById(R.id.footer_button);
		mFooterButton.setOnClickListener(this);
		// Same view as editButton; registering the activity here routes its taps to onClick.
		mEditLayout = (RelativeLayout) findViewById(R.id.editButton);
		mEditLayout.setOnClickListener(this);
		// The database is opened only for this read and closed right after. The returned model is
		// used below without a null check.
		SQliteDatabaseManager database = SQliteDatabaseManager.getSingleton(YotaApplicationContext.getInstance());
		database.open();
		userDetail = database.getProfileDetails();
		database.close();

		mBackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

			userFirstName.setText(userDetail.getFirstName());
			userLastName.setText( userDetail.getLastName());
			emailEditText.setText( userDetail.getEmailId());
			homeEditText.setText(userDetail.getHome());
			workEditText.setText(userDetail.getWork());
			phNumber.setText(userDetail.getPhNumber());
			String profileImagePath=userDetail.getImagePath();
			// A null or empty stored path skips the download and keeps the layout's default image.
			if (profileImagePath!=null && !profileImagePath.equalsIgnoreCase("")) {
				setUserProfileImage(profileImagePath);
			}
		

		mProfileImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				selectImage();
			}
		});

	}

	/**
	 * Enables and darkens the name, email, home and work fields. The phone field is not touched
	 * here but is disabled on save.
	 */
	private void setupEditProfile() {
		mEdit = true;
		mFooterButton.setText("Save");
		userFirstName.setEnabled(true);
		userFirstName.setTextColor(getResources().getColor(R.color.black));
		userLastName.setEnabled(true);
		userLastName.setTextColor(getResources().getColor(R.color.black));
		emailEditText.setEnabled(true);
		emailEditText.setTextColor(getResources().getColor(R.color.black));
		homeEditText.setEnabled(true);
		homeEditText.setTextColor(getResources().getColor(R.color.black));
		workEditText.setEnabled(true);
		workEditText.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * The fields are locked first, then copied into a new model and written to the local table
	 * before the network task starts. The local copy is therefore updated whatever the server
	 * answers.
	 */
	private void setupAfterEditProfile() {
		mFooterButton.setText("Edit");
		mEdit = false;
		phNumber.setEnabled(false);
		phNumber.setTextColor(getResources().getColor(R.color.yota_text));
		userFirstName.setEnabled(false);
		userFirstName.setTextColor(getResources().getColor(R.color.yota_text));
		homeEditText.setEnabled(false);
		homeEditText.setTextColor(getResources().getColor(R.color.yota_text));
		workEditText.setEnabled(false);
		workEditText.setTextColor(getResources().getColor(R.color.yota_text));
		userLastName.setEnabled(false);
		userLastName.setTextColor(getResources().getColor(R.color.yota_text));
		emailEditText.setEnabled(false);
		emailEditText.setTextColor(getResources().getColor(R.color.yota_text));
		UserDetailModel udm=new UserDetailModel();
		udm.setFirstName(userFirstName.getText().toString());
		udm.setLastName(userLastName.getText().toString());
		udm.setEmailId(emailEditText.getText().toString());
		udm.setHome(homeEditText.getText().toString());
		udm.setPhNumber(phNumber.getText().toString());
		udm.setWork(workEditText.getText().toString());
		SQliteDatabaseManager database = SQliteDatabaseManager.getSingleton(getApplicationContext());
		database.open();
		database.updateProfileDetailsTable(udm);
		database.close();
		// The arguments are ignored; doInBackground reads the text fields directly.
		new EditProfileAsyncTask().execute(null,null,null);
	}

	private void selectImage() {
		// onClick matches the chosen item by its label text, so renaming an item here also means
		// changing the comparisons below.
		final CharSequence[] lItems = { "Take Photo", "Choose from Library",
				"Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(UserProfile.this);
		builder.setTitle("Add Photo!");
		builder.setItems(lItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (lItems[item].equals("Take Photo")) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera result carries a thumbnail under the "data" extra, which
					// onCaptureImageResult reads.
					startActivityForResult(intent, REQUEST_CAMERA);
				} else if (lItems[item].equals("Choose from Library")) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// The chooser wraps the GET_CONTENT intent; the picked item comes back as the
					// result intent's data Uri.
					startActivityForResult(Intent.createChooser(intent,
							"Select Picture"), SELECT_FILE);
				} else if (lItems[item].equals("Cancel")) {
					dialog.dismiss();
				}

			}
		});
		builder.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Canceled results are ignored, so filePath keeps its previous value and no upload starts.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SELECT_FILE) {
				onSelectFromGalleryResult(data);
				// The gallery branch uploads only when a path was resolved. The camera branch
				// needs no check, because onCaptureImageResult sets filePath before it tries to
				// write the file.
				if (filePath != null)
					new SentImageUploadTask().execute(null,null,null);
			} else if (requestCode == REQUEST_CAMERA) {
				onCaptureImageResult(data);
				new SentImageUploadTask().execute(null,null,null);
			}

			else if (requestCode == 3) {
				String newname = data.getStringExtra("name");
				String newPhno = data.getStringExtra("phone");
				String newaddr = data.getStringExtra("address");
				String newZip = data.getStringExtra("zipcode");
				userName.setText(newname);
				phNumber.setText(newPhno);
				homeEditText.setText(newaddr);
				workEditText.setText(newZip);
			}
		}
	}

	/**
	 * Compresses the thumbnail to JPEG at quality 90 in memory and writes it to a new file in
	 * external storage named by the current time in milliseconds. filePath is set before the
	 * write, so a failed write is only printed and the upload still gets the path.
	 */
	private void onCaptureImageResult(Intent data) {

		Bitmap lThumbnail = (Bitmap) data.getExtras().get("data");
		ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
		lThumbnail.compress(Bitmap.CompressFormat.JPEG, 90, lBytes);
		File lDestination = new File(Environment.getExternalStorageDirectory(),
				System.currentTimeMillis() + ".jpg");
		filePath = lDestination.getAbsolutePath();
		FileOutputStream lFileOutputStream;
		try {
			lDestination.createNewFile();
			lFileOutputStream = new FileOutputStream(lDestination);
			lFileOutputStream.write(lBytes.toByteArray());
			lFileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The shown bitmap is a copy cut from the top-left corner: a 160x120 thumbnail becomes
		// 150x110, dropping 10 pixels from the right and the bottom.
		Bitmap result = Bitmap.createBitmap(lThumbnail, 0, 0,
				lThumbnail.getWidth() - 10, lThumbnail.getHeight() - 10);

		mProfileImageView.setImageBitmap(result);

	}

	/**
	 * The helper used to turn the Uri into a file path depends on the API level: below 11, 11 to
	 * 18, or 19 and up.
	 */
	private void onSelectFromGalleryResult(Intent data) {
		Uri selectedImageUri = data.getData();

		if (Build.VERSION.SDK_INT < 11)
			filePath = RealPathUtil.getRealPathFromURI_BelowAPI11(
					getApplicationContext(), data.getData());

		// SDK >= 11 && SDK < 19
		else if (Build.VERSION.SDK_INT < 19)
			filePath = RealPathUtil.getRealPathFromURI_API11to18(
					getApplicationContext(), data.getData());

		// SDK >= 19 (Android 4.4)
		else
			filePath = RealPathUtil.getRealPathFromURI_API19(
					getApplicationContext(), data.getData());
		
		Log.i("path==", " " + filePath);
		
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImageUri,filePathColumn, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			if (cursor.moveToFirst() && columnIndex >= 0)
				cursor.getString(columnIndex);
			cursor.close();
		}

		// The preview is decoded with a sample size chosen for an 800x800 target, so a large photo
		// is not loaded at full size.
		mProfileImageView.setImageBitmap(getScaledBitmap(filePath, 800, 800));
	}

	/**
	 * Decodes twice. The first pass sets inJustDecodeBounds, so only outWidth and outHeight are
	 * filled in. The second pass decodes the pixels with the sample size computed from them.
	 */
	private Bitmap getScaledBitmap(String picturePath, int width, int height) {
		BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
		sizeOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picturePath, sizeOptions);

		int inSampleSize = calculateInSampleSize(sizeOptions, width, height);

		sizeOptions.inJustDecodeBounds = false;
		sizeOptions.inSampleSize = inSampleSize;

		return BitmapFactory.decodeFile(picturePath, sizeOptions);
	}

	/**
	 * Takes the smaller of the rounded height and width ratios, so the side with the larger ratio
	 * can stay above its target. Example: 3000 wide and 2000 high against 800x800 gives
	 * heightRatio round(2.5)=3 and widthRatio round(3.75)=4, so 3 is returned. An image within
	 * both limits keeps 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);

			if (heightRatio < widthRatio){
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
		}

		return inSampleSize;
	}

	/**
	 * Both registered views toggle the mode, and every toggle out of edit mode triggers a local
	 * write and a server save.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.editButton:
		case R.id.footer_button:
			if (!mEdit) {
				setupEditProfile();
			} else {
				setupAfterEditProfile();
			}
			break;
		}
	}

	/**
	 * Only null is rejected here; the callers reject an empty path.
	 */
	private void setUserProfileImage(String imageurl) {
		if (imageurl != null) {
			new DownloadImageTask(this, imageurl).execute();

		}
	}

	/**
	 * Opens the URL on the worker thread and decodes the stream into profilePicBitmap, which
	 * onPostExecute sets on the UI thread. On any exception the bitmap stays null, the current
	 * image is kept, and the dialog is still dismissed.
	 */
	public class DownloadImageTask extends AsyncTask<String, Void, Void> {
		Bitmap profilePicBitmap;
		ProgressDialog dialog = null;
		String mUrl;
		Context mContext;

		public DownloadImageTask(Context context, String url) {
			mUrl = url;
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before doInBackground runs and dismissed in onPostExecute.
			dialog = ProgressDialog.show(UserProfile.this,
					"Loading profile data..", "Please wait...", false);

		}

		@Override
		protected Void doInBackground(String... urls) {
			try {
				InputStream in = new URL(mUrl).openStream();
				profilePicBitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (profilePicBitmap != null) {
					mProfileImageView.setImageBitmap(profilePicBitmap);
				}
			} catch (Exception e) {
			}
			dialog.dismiss();

		}
	}

	/**
	 * Posts the file at filePath as multipart parts "file" and "user_id". A JSON reply counts as
	 * success when "success" is "1" and "profile_pic_name" is non-empty; the picture URL is then
	 * built from that name. getString throws when either key is missing, which skips the JSON
	 * path. A plain reply equal to "success#yes" also counts as success.
	 */
	private class SentImageUploadTask extends
			AsyncTask<String, Void, Boolean> {
		protected static final String TAG = "SingleUploadMediaObjectTask";
		String AsyncTag = "SingleUploadMediaObjectTask";
		String lFileName;
		String lRecordingCounter;
		String lEndCallFlag;
		ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(UserProfile.this,
					"Updating profile picture..", "Please wait...", false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean uploadStatus = false;
			// Read once, so the log and the File object use the same value even if filePath
			// changes later.
			String fileNameNPath = filePath;
			Log.i(AsyncTag, "Recording upload started..................");
			Log.i(AsyncTag, "0 File name and path :: " + fileNameNPath);
			Log.i(AsyncTag, "1 File name :: " + lFileName);

			File file1 = new File(fileNameNPath);
			String fileName = file1.getName();
			Log.i(AsyncTag, "filename" + fileName);

			try {
				HttpClient client = new DefaultHttpClient();
				
				String postURL = "http://profile-service.example/api/users/profilepic";

				HttpPost lPost = new HttpPost(postURL);

				FileBody bin1 = new FileBody(file1);
				MultipartEntity reqEntity = new MultipartEntity();
				reqEntity.addPart("file", bin1);
				reqEntity.addPart("user_id", new StringBody(
						YotaApplicationContext.getYotaUserId()));
				
				lPost.setEntity(reqEntity);
				Log.i(AsyncTag, "Upload Request :::::: " + reqEntity.toString());

				// Any network or I/O exception ends in the outer catch, and the task returns
				// false.
				HttpResponse response = client.execute(lPost);
				httpEntity = response.getEntity();
				String server_response = EntityUtils.toString(httpEntity);
				try {
					JSONObject jsonObj = new JSONObject(server_response);
					String profilePicName = jsonObj
							.getString("profile_pic_name");
					String status = jsonObj.getString("success");
					if (status.equalsIgnoreCase("1")) {
						if (profilePicName != null
								&& !profilePicName.equalsIgnoreCase("")) {

							String profileImagePath = "http://profile-service.example/api/profilepics/"
									+ profilePicName;
							// This model carries only the image path for the image-only table
							// update. userDetail is updated as well, because onPostExecute reads
							// the new path from it.
							UserDetailModel udm=new UserDetailModel();
							udm.setImagePath(profileImagePath);
							userDetail.setImagePath(profileImagePath);
							SQliteDatabaseManager database = SQliteDatabaseManager.getSingleton(getApplicationContext());
							database.open();
							database.updateProfileDetailsTableProfileImage(udm);
							database.close();
							uploadStatus = true;
						}
					}
					Log.i(AsyncTag, "SERVER RESPONSE :::: " + server_response);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Checked after the JSON attempt, so a reply that is not JSON can still mark the
				// upload as successful.
				if (server_response.equalsIgnoreCase("success#yes")) {
					uploadStatus = true;
				}
			} catch (Exception ex) {
				Log.e("Debug", "error: " + ex.getMessage(), ex);
			}

			return uploadStatus;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.i(AsyncTag, "Uploading Status = " + result);
			dialog.dismiss();
			// On success the picture is downloaded again from the stored URL, replacing the local
			// preview. On failure no message is shown and the preview stays.
			if (result) {
				String profileImagePath =userDetail.getImagePath();
				
				if (profileImagePath!=null && !profileImagePath.equalsIgnoreCase("")) {
					setUserProfileImage(profileImagePath);
				}
				Toast.makeText(UserProfile.this,
						"File Uploaded Status : " + result, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * A non-cancelable dialog showing the given image above the text "Saving Profile" in a
	 * vertical layout, placed horizontally in the center of the window.
	 */
	private class TransparentProgressDialog extends Dialog {

		private ImageView iv;
		private TextView textTitle;

		public TransparentProgressDialog(Context context, int resourceIdOfImage) {
			super(context, R.style.TransparentProgressDialog);
			// Center the dialog horizontally on the screen
			WindowManager.LayoutParams wlmp = getWindow().getAttributes();
			wlmp.gravity = Gravity.CENTER_HORIZONTAL;
			getWindow().setAttributes(wlmp);
			setTitle(null);
			setCancelable(false);
			setOnCancelListener(null);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			iv = new ImageView(context);
			iv.setImageResource(resourceIdOfImage);
			textTitle = new TextView(context);
			textTitle.setText("Saving Profile");
			textTitle.setTextSize(17);
			textTitle.setTextColor(Color.parseColor("#4F7BA8"));
			// One params object is shared by both children and the content view, so each gets 10
			// pixel top and bottom margins.
			params.topMargin = 10;
			params.bottomMargin = 10;
			layout.addView(iv, params);
			layout.addView(textTitle, params);
			addContentView(layout, params);

		}
	}
	
	
	/**
	 * Sends the edited name, email, home and work values through the web service, then requests
	 * the profile for the current user id. Only the save status is returned. Any status other than
	 * "1", null included, shows "Profile not saved".
	 */
	private class EditProfileAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The isShowing check keeps a second save from showing the dialog again while it is
			// already visible.
			if (transparentDialog != null && !transparentDialog.isShowing()) {
				transparentDialog.show();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (transparentDialog.isShowing()){ 
				transparentDialog.dismiss();
			}
			if (!"1".equals(result))
				Toast.makeText(UserProfile.this, "Profile not saved", Toast.LENGTH_LONG).show();
		}

		@Override
		protected String doInBackground(Void... params) {
			final HttpContext httpContext = new BasicHttpContext();
			final YotaRestWebService webservice = new YotaRestWebService(
					httpContext, YotaApplicationContext.getInstance());
			String firstname=userFirstName.getText().toString();
			String lastname=userLastName.getText().toString();
			String email=emailEditText.getText().toString();
			String home=homeEditText.getText().toString();
			String work=workEditText.getText().toString();
			
			String status = webservice.saveProfileDetailsToServer(firstname, lastname, email, home, work);
			webservice.getUserProfileDetails(YotaApplicationContext.getYotaUserId());
			
			return status;
		}
	}
}
