/*
 * Drives the profile screens against the profile web service, each test starting from a fresh
 * process with a newly registered user whose profile signIn saves to the server and then fetches
 * back. Tests act on UserProfile or ProfileEditActivity views and check two copies: the server
 * record read through serverProfile and the local row read through localProfile. Saves and uploads
 * run in the background, so each test waits with waitUntil on a dialog closing or a toast
 * appearing before it reads what those tasks wrote. Picture picks are answered by replaying the
 * chooser's activity result with a content Uri served by a ContentProvider registered in the test.
 */
package com.evtelin;

import static com.evtelin.AppTestSupport.localProfile;
import static com.evtelin.AppTestSupport.serverProfile;
import static com.evtelin.AppTestSupport.unique;
import static com.evtelin.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.evtelin.uiscreens.ProfileEditActivity;
import com.evtelin.uiscreens.UserProfile;
import com.evtelin.webservice.YotaRestWebService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.apache.http.protocol.BasicHttpContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Id returned by registerUser in signIn; tests use it to read the server copy and to restore
	 * the signed-in user after a refused save.
	 */
	private String userId;
	/**
	 * Built from unique("prof"), so each run registers an address the server has not seen, and the
	 * screen must show it back unchanged.
	 */
	private String email;

	/** A signed-in user: on the server, and in the local profile table as sign-in leaves it. */
	@Before
	public void signIn() {
		AppTestSupport.freshProcess();
		String name = unique("prof");
		email = name + "@mail.example";
		// registerUser answers the new user's id as a string, which is stored both here and in the
		// application context below.
		YotaRestWebService webService = new YotaRestWebService(new BasicHttpContext(), YotaApplicationContext.getInstance());
		userId = webService.registerUser("Pat Profile", email, name, "pw", "5550100");
		// The save and fetch below take the id from the application context rather than as an
		// argument, so it must be set first; the refused-save tests rely on the same by setting an
		// id the server does not know.
		YotaApplicationContext.setYotaUserId(userId);
		webService.saveProfileDetailsToServer("Pat", "Profile", email, "Home Town", "Work Place");
		// Fetching the saved profile fills the local profile table the way sign-in does, which is
		// what UserProfile displays.
		webService.getUserProfileDetails(userId);
	}

	/**
	 * The cast also reads EditText fields and the footer button label, since both are TextViews.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsTheStoredProfileAndSavesEdits() throws Exception {
		UserProfile profile = Robolectric.setupActivity(UserProfile.class);
		// Home is shown in the address view and work in the Zip view, matching the order of the
		// values saved in signIn.
		assertEquals("Pat", text(profile, R.id.user_name_text_view));
		assertEquals("Profile", text(profile, R.id.lastname));
		assertEquals(email, text(profile, R.id.email));
		assertEquals("5550100", text(profile, R.id.phonesetting));
		assertEquals("Home Town", text(profile, R.id.address));
		assertEquals("Work Place", text(profile, R.id.Zip));

		// The first click puts the fields into edit mode, enabling address; the second click saves
		// and turns the label back to "Edit".
		profile.findViewById(R.id.footer_button).performClick();
		assertTrue(profile.findViewById(R.id.address).isEnabled());
		((EditText) profile.findViewById(R.id.address)).setText("12 Home Road");
		((EditText) profile.findViewById(R.id.Zip)).setText("Work Street");
		profile.findViewById(R.id.footer_button).performClick();
		assertEquals("Edit", text(profile, R.id.footer_button));

		// the save runs in the background until its progress dialog closes
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The home and work edits land under the server keys home and work and in the local row's
		// home and work fields.
		assertEquals("12 Home Road", serverProfile(userId).getString("home"));
		assertEquals("Work Street", serverProfile(userId).getString("work"));
		assertEquals("12 Home Road", localProfile().getHome());
		assertEquals("Work Street", localProfile().getWork());
	}

	/** The gallery: answers the path of the one picture it holds. */
	public static class GalleryProvider extends ContentProvider {
		/**
		 * Static because Robolectric builds the provider instance itself; pickPicture sets it
		 * before registering the provider so query can answer it.
		 */
		static String picturePath;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Whatever Uri, projection or selection is asked for, the answer is one row with only
			// the MediaStore DATA column, holding picturePath.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picturePath });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Writes change nothing: insert answers null and delete and update report zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Plays the gallery app: the activity's pick request answered with a picture file. */
	public static void pickPicture(Activity activity) throws Exception {
		File picture = new File(activity.getCacheDir(), "picked.png");
		// Copies a real PNG so the path names an existing file that can be uploaded; the relative
		// source path needs the project root as working directory, and REPLACE_EXISTING lets the
		// copy overwrite an earlier one.
		Files.copy(Paths.get("src/main/res/drawable/map.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		GalleryProvider.picturePath = picture.getAbsolutePath();
		// The authority "media" matches the Uri answered below, so the content resolver routes the
		// screen's query to GalleryProvider.
		Robolectric.setupContentProvider(GalleryProvider.class, "media");
		answerPick(activity, "content://media/external/images/media/1");
	}

	/** Answers the activity's pick request with this content Uri. */
	private static void answerPick(Activity activity, String picked) {
		// The pick request must be pending as a chooser intent; receiveResult then feeds RESULT_OK
		// with the Uri as data back to the activity.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
	}

	@Test
	public void pictureFromTheGalleryIsUploadedAndItsUrlStored() throws Exception {
		UserProfile profile = Robolectric.setupActivity(UserProfile.class);
		profile.findViewById(R.id.profileImage).performClick();
		// The second item of the picture dialog is the one that starts the chooser request
		// answered by pickPicture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pickPicture(profile);

		// the upload task shares the database handles: read them once it is done
		waitUntil(() -> "File Uploaded Status : true".equals(ShadowToast.getTextOfLatestToast()));
		// The expected address joins a fixed base with the file name the server recorded under
		// profile_pic, so the local copy must hold the full URL.
		String url = "http://profile-service.example/api/profilepics/" + serverProfile(userId).getString("profile_pic");
		assertEquals(url, localProfile().getImagePath());
	}

	/** A document provider that keeps no file: it has no DATA column. */
	public static class CloudProvider extends GalleryProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_display_name" });
			cursor.addRow(new Object[] { "picked.png" });
			return cursor;
		}
	}

	@Test
	public void aPictureWithNoFileBehindItIsNotUploaded() throws Exception {
		// No provider is registered for "gone", so the second Uri below gets no cursor at all.
		Robolectric.setupContentProvider(CloudProvider.class, "cloud");
		UserProfile profile = Robolectric.setupActivity(UserProfile.class);
		// one from the cloud provider, one from a provider that is gone (no cursor)
		for (String picked : new String[] { "content://cloud/document/1", "content://gone/document/1" }) {
			profile.findViewById(R.id.profileImage).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			answerPick(profile, picked);
			// A ProgressDialog would mean an upload started; neither Uri may start one.
			assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		}
		// The server's picture name stays empty after both attempts.
		assertEquals("", serverProfile(userId).getString("profile_pic"));
	}

	@Test
	public void profileEditSaveStoresAndReturnsToTheProfile() throws Exception {
		// The extras prefill the edit form, as the first-name assertion shows.
		Intent intent = new Intent().putExtra("firstname", "Pat").putExtra("phno", "5550100");
		ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
		assertEquals("Pat", text(edit, R.id.editFirstName));
		((EditText) edit.findViewById(R.id.editFirstName)).setText("Patricia");

		// a save the server refuses keeps the screen, says so, and can be tried again
		YotaApplicationContext.setYotaUserId("999999");
		edit.findViewById(R.id.saveButton).performClick();
		waitUntil(() -> "Profile not saved".equals(ShadowToast.getTextOfLatestToast()));
		// After a refused save the screen is still open, so the same button can be clicked again.
		assertFalse(edit.isFinishing());
		// Restores the real user so the retry writes to this test's profile.
		YotaApplicationContext.setYotaUserId(userId);
		edit.findViewById(R.id.saveButton).performClick();

		// Checked without waiting, so the local copy is written during the click, before the
		// server save completes.
		assertEquals("Patricia", localProfile().getFirstName());
		waitUntil(() -> edit.isFinishing());
		// On success the screen finishes and starts UserProfile.
		assertEquals(UserProfile.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Patricia", serverProfile(userId).getString("fname"));
	}

	@Test
	public void aProfileSaveTheServerRefusesIsReported() throws Exception {
		// Set before the screen opens; two clicks enter edit mode and save unchanged fields, which
		// the server refuses for this unknown id.
		YotaApplicationContext.setYotaUserId("999999");
		UserProfile profile = Robolectric.setupActivity(UserProfile.class);
		profile.findViewById(R.id.footer_button).performClick();
		profile.findViewById(R.id.footer_button).performClick();
		waitUntil(() -> "Profile not saved".equals(ShadowToast.getTextOfLatestToast()));
	}
}
