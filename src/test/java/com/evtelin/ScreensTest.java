/*
 * Checks single screens one at a time, each from a fresh process: the screens MainActivity opens,
 * the position the country list returns, which URLs the map view loads, how the mobile sign-in
 * spinner maps dialling codes to country ids, the dialog shown when offline, the profile layout,
 * and a round trip through the chat message table. Each test builds its activity with Robolectric
 * and reads the shadow's started intents, result or loaded URL.
 */
package com.evtelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtelin.database.SQliteDatabaseManager;
import com.evtelin.model.ChatMessageModel;
import com.evtelin.settings.AppSettings;
import com.evtelin.uiscreens.AllCountriesActivity;
import com.evtelin.uiscreens.MainActivity;
import com.evtelin.uiscreens.MapWebViewActivity;
import com.evtelin.uiscreens.ProfileTestActivity;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
	}

	private static String startedScreen(Activity activity) {
		// getNextStartedActivity answers null when nothing was started, so a missing navigation
		// fails here with an exception rather than an assertion.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void mainActivityOpensEachSignInScreen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.email_signin_button).performClick();
		assertEquals(SignInActivity.class.getName(), startedScreen(main));

		// A new activity is built for the second button so its started intent is not confused with
		// the first one's.
		main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.mobile_signin_button).performClick();
		assertEquals(SignInActivityLatest.class.getName(), startedScreen(main));
	}

	@Test
	public void countryListReturnsTheTappedPosition() {
		AllCountriesActivity countries = Robolectric.setupActivity(AllCountriesActivity.class);
		ListView list = (ListView) countries.findViewById(R.id.countriesList);
		assertEquals("America", list.getAdapter().getItem(1));
		// Tapping the second row must finish with RESULT_OK and that row's position; the -1
		// default makes a missing extra fail.
		shadowOf(list).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(countries).getResultCode());
		assertEquals(1, shadowOf(countries).getResultIntent().getIntExtra("SELECTEDPOSITION", -1));
	}

	private static String mapShownFor(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("mapUrl", url);
		MapWebViewActivity map = Robolectric.buildActivity(MapWebViewActivity.class, intent).setup().get();
		// The last URL the WebView was told to load, which is what the screen chose to show.
		return shadowOf((WebView) map.findViewById(R.id.googleMapWebView)).getLastLoadedUrl();
	}

	@Test
	public void mapViewLoadsOnlyMapsUrls() {
		String given = AppSettings.MAP_URL_PREFIX + "12.97,77.59";
		assertEquals(given, mapShownFor(given));
		// A URL without the maps prefix is not loaded; a fixed maps URL is shown instead.
		assertEquals("http://maps.google.com/maps?q=34.153611,-118.340388", mapShownFor("http://example.org/x"));
	}

	@Test
	public void mobileSignInSpinnerTurnsDiallingCodeIntoCountryId() {
		SignInActivityLatest signIn = Robolectric.setupActivity(SignInActivityLatest.class);
		Spinner spinner = (Spinner) signIn.findViewById(R.id.code_spinner);
		assertEquals("+91", ((TextView) spinner.getSelectedView().findViewById(R.id.txt)).getText().toString());
		// countryCode is the activity's field for the selected country's id: "+91" at position 0
		// gives "102", position 1 gives "236", and going back restores "102".
		assertEquals("102", signIn.countryCode);
		spinner.setSelection(1);
		// The spinner reports a new selection through the main looper, so countryCode changes only
		// after it runs.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("236", signIn.countryCode);
		spinner.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("102", signIn.countryCode);
	}

	@Test
	public void signInWithoutNetworkShowsTheInternetDialog() {
		SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
		ConnectivityManager connectivity = (ConnectivityManager) signIn.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the Next click show the internet dialog instead of signing in.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		signIn.findViewById(R.id.btnNext).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Please connect With Internet",
				((TextView) dialog.findViewById(R.id.textViewintro)).getText().toString());
	}

	@Test
	public void profileTestActivityShowsTheProfileLayout() {
		ProfileTestActivity profile = Robolectric.setupActivity(ProfileTestActivity.class);
		assertNotNull(profile.findViewById(R.id.profileImage));
		assertNotNull(profile.findViewById(R.id.footer_button));
	}

	@Test
	public void storedChatMessageComesBack() {
		// The singleton must be opened before inserting and is closed only after the list has been
		// read.
		SQliteDatabaseManager database = SQliteDatabaseManager.getSingleton(YotaApplicationContext.getInstance());
		database.open();
		ChatMessageModel message = new ChatMessageModel();
		message.setMessageId(7);
		message.setMessageType(1);
		message.setMessageActionFlag(1);
		message.setMessageContent("hello");
		// The date is stored but not checked on the way back.
		message.setMessageDate("16 Dec, 2026");
		message.setMessageTime("10:00 AM");
		database.insertChatMessage(message);
		Vector<ChatMessageModel> stored = database.getChatMessageList();
		database.close();
		// Exactly one row is expected, so the table must be empty when the test starts.
		assertEquals(1, stored.size());
		assertEquals(7, stored.get(0).getMessageId());
		assertEquals(1, stored.get(0).getMessageActionFlag());
		assertEquals("hello", stored.get(0).getMessageContent());
		assertEquals("10:00 AM", stored.get(0).getMessageTime());
	}
}
