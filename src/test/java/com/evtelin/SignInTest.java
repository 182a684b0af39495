/*
 * Runs each sign-in route against the real services: email and password, mobile number backed by
 * an XMPP account, and Facebook on both sign-in screens, plus the register and app-rate web calls.
 * Every test registers its own unique user after a fresh process. Success is detected by the
 * sign-in screen starting XMPPChatDemoActivity, failure by a toast. Facebook login is driven by
 * handing the screen's static callbackManager an activity result carrying a Graph "me" JSON under
 * EXTRA_ME, which CallbackManager turns into success, cancel or error, and GraphRequest answers on
 * the main looper.
 */
package com.evtelin;

import static com.evtelin.AppTestSupport.unique;
import static com.evtelin.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evtelin.model.UserDetailModel;
import com.evtelin.uiscreens.XMPPChatDemoActivity;
import com.evtelin.webservice.YotaRestWebService;
import com.facebook.CallbackManager;

import org.apache.http.protocol.BasicHttpContext;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Built anew for each test after freshProcess.
	 */
	private YotaRestWebService webService;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		webService = new YotaRestWebService(new BasicHttpContext(), YotaApplicationContext.getInstance());
	}

	/** Waits until the sign-in screen opens the chat screen. */
	private static void waitForChatScreen(final Activity signIn) throws Exception {
		// Each poll pops one started intent, so intents for other screens are used up and only the
		// chat screen ends the wait.
		waitUntil(() -> {
			Intent next = shadowOf(signIn).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(XMPPChatDemoActivity.class.getName());
		});
	}

	/**
	 * Package-private and static so PushTest can reuse it; it does not wait, so callers wait for
	 * the outcome.
	 */
	static SignInActivity emailSignIn(String email, String password) {
		SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
		((EditText) signIn.findViewById(R.id.emailEditText)).setText(email);
		((EditText) signIn.findViewById(R.id.passwdEditText)).setText(password);
		signIn.findViewById(R.id.btnNext).performClick();
		return signIn;
	}

	@Test
	public void registerUserAnswersIdOrWhatIsTaken() {
		String name = unique("reg");
		String userId = webService.registerUser("Reg User", name + "@mail.example", name, "pw", "");
		// A new user gets an id of digits only; a repeat of the same email, or of the same
		// username with a new email, gets back a message naming what is taken.
		assertTrue(userId.matches("\\d+"));
		assertEquals("Email ID already exist", webService.registerUser("Reg User", name + "@mail.example", unique("other"), "pw", ""));
		assertEquals("Username already exist", webService.registerUser("Reg User", unique("e") + "@mail.example", name, "pw", ""));
	}

	@Test
	public void postAppRateAnswersZeroForAUserAndSixForAnUnknownOne() {
		String name = unique("rate");
		YotaApplicationContext.setYotaUserId(webService.registerUser("Rate User", name + "@mail.example", name, "pw", ""));
		// The server answers 0 for a registered user and 6 for an id it does not know.
		assertEquals(0, webService.postAppRate("4"));
		YotaApplicationContext.setYotaUserId("999999");
		assertEquals(6, webService.postAppRate("4"));
	}

	@Test
	public void emailSignInOpensChatAndStoresTheUser() throws Exception {
		String name = unique("mail");
		// a password beyond Latin-1 reaches the server as it was registered
		String userId = webService.registerUser("Mail User", name + "@mail.example", name, "sécret-пароль", "");
		// Cleared so the assertion below proves sign-in stored the id itself.
		YotaApplicationContext.setYotaUserId(null);

		SignInActivity signIn = emailSignIn(name + "@mail.example", "sécret-пароль");
		waitForChatScreen(signIn);
		assertEquals(userId, YotaApplicationContext.getYotaUserId());
		assertEquals(name, YotaApplicationContext.getYotaUserName());
		assertEquals("sécret-пароль", YotaApplicationContext.getYotaLoginPassword());
		UserDetailModel profile = AppTestSupport.localProfile();
		// The user was registered as "Mail User", and the local first name comes back as "Mail".
		assertEquals("Mail", profile.getFirstName());
		assertEquals(name + "@mail.example", profile.getEmailId());
	}

	@Test
	public void emailSignInWithWrongPasswordFails() throws Exception {
		String name = unique("wrong");
		webService.registerUser("Wrong User", name + "@mail.example", name, "secret", "");
		emailSignIn(name + "@mail.example", "guess");
		waitUntil(() -> "Login unSuccessful".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static SignInActivityLatest mobileSignIn(String number) {
		SignInActivityLatest signIn = Robolectric.setupActivity(SignInActivityLatest.class);
		((EditText) signIn.findViewById(R.id.mobile_edittext)).setText(number);
		signIn.findViewById(R.id.submit_login_Button).performClick();
		return signIn;
	}

	@Test
	public void mobileSignInCreatesTheChatAccountOnceThenOpensChat() throws Exception {
		// The current time gives a number no earlier run used; the first sign-in must create the
		// XMPP account, proved by logging in directly with the password the app stored.
		String number = String.valueOf(System.currentTimeMillis());
		waitForChatScreen(mobileSignIn(number));
		assertEquals(number, YotaApplicationContext.getYotaUserName());
		XMPPConnection xmpp = new XMPPConnection(new ConnectionConfiguration(
				SignInActivityLatest.HOST, SignInActivityLatest.PORT, SignInActivityLatest.SERVICE));
		xmpp.connect();
		xmpp.login(number, YotaApplicationContext.getYotaLoginPassword());
		assertTrue(xmpp.isAuthenticated());
		xmpp.disconnect();

		waitForChatScreen(mobileSignIn(number));
		// The second sign-in with the same number finds the account, so the user is no longer new.
		assertEquals(0, YotaApplicationContext.getIsNewUser());
	}

	@Test
	public void mobileSignInWithoutNumberAsksForIt() {
		mobileSignIn("");
		// An empty number is refused at once with a toast, with no waiting needed.
		assertEquals("Please Enter Mobile Number", ShadowToast.getTextOfLatestToast());
	}

	/** Plays the Facebook app: hands the sign-in screen's CallbackManager a login with this "me". */
	private static JSONObject facebookLogin(CallbackManager callbackManager) throws Exception {
		String first = unique("Fb");
		JSONObject me = new JSONObject().put("id", unique("1")).put("name", first + " Tester")
				.put("first_name", first).put("email", first + "@fb.example");
		// CallbackManager reads only the result code and EXTRA_ME, so the request code does not
		// change the outcome; the returned object lets tests compare against what was sent.
		callbackManager.onActivityResult(64206, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ME, me.toString()));
		return me;
	}

	@Test
	public void facebookSignInOnTheEmailScreenRegistersAndOpensChat() throws Exception {
		SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
		signIn.findViewById(R.id.login_button).performClick();
		JSONObject me = facebookLogin(SignInActivity.callbackManager);
		waitForChatScreen(signIn);
		// The username is the Facebook first name in lower case.
		assertEquals(me.getString("first_name").toLowerCase(), YotaApplicationContext.getYotaUserName());
		assertEquals(me.getString("email"), AppTestSupport.serverProfile(YotaApplicationContext.getYotaUserId()).getString("email"));
	}

	@Test
	public void facebookSignInOnTheMobileScreenKeepsThePicture() throws Exception {
		SignInActivityLatest signIn = Robolectric.setupActivity(SignInActivityLatest.class);
		signIn.findViewById(R.id.fblogin_imageview).performClick();
		JSONObject me = facebookLogin(SignInActivityLatest.callbackManager);
		waitForChatScreen(signIn);
		// The mobile screen stores the picture address built from the Facebook id.
		assertEquals("https://graph.facebook.com/" + me.getString("id") + "/picture?type=large",
				AppTestSupport.localProfile().getImagePath());
	}

	@Test
	public void facebookLoginWithoutTheEmailSaysSo() throws Exception {
		SignInActivityLatest signIn = Robolectric.setupActivity(SignInActivityLatest.class);
		signIn.findViewById(R.id.fblogin_imageview).performClick();
		// Same shape as facebookLogin's object but with no email key.
		JSONObject me = new JSONObject().put("id", unique("1")).put("name", "No Mail").put("first_name", "No");
		SignInActivityLatest.callbackManager.onActivityResult(64206, Activity.RESULT_OK,
				new Intent().putExtra(CallbackManager.EXTRA_ME, me.toString()));
		// GraphRequest answers on the main looper, so it must run before the toast can appear.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Login unSuccessful", ShadowToast.getTextOfLatestToast());
		// peek leaves the queue untouched; null means no screen was opened.
		assertEquals(null, shadowOf(signIn).peekNextStartedActivity());
	}

	@Test
	public void facebookLoginCancelledRegistersNobody() {
		SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
		signIn.findViewById(R.id.login_button).performClick();
		// A cancelled result makes CallbackManager call onCancel, so no user is registered.
		SignInActivity.callbackManager.onActivityResult(64206, Activity.RESULT_CANCELED, new Intent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(signIn).peekNextStartedActivity());
	}
}
