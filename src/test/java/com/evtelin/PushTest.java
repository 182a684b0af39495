/*
 * Exercises the push handling of GCMIntentService by calling it directly with crafted intents,
 * under a fresh process per test. A delivered registration id is stored in SharedPref and reaches
 * the server as device_id at the next email sign-in. Whether a sign-in screen asks GCM to register
 * is read from the "senderIds" key in the GCM preferences file, which stays null when no request
 * was made. A delivered message extra appears as an incoming entry in the open chat screen.
 */
package com.evtelin;

import static com.evtelin.AppTestSupport.unique;
import static com.evtelin.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtelin.constants.SharedPref;
import com.evtelin.model.ChatMessage;
import com.evtelin.uiscreens.XMPPChatDemoActivity;
import com.evtelin.webservice.YotaRestWebService;

import org.apache.http.protocol.BasicHttpContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Context context;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		context = YotaApplicationContext.getInstance();
	}

	/** Plays the push service: hands the app's GCMIntentService a delivery. */
	private static void deliver(Intent delivery) {
		// setupService builds the service through its lifecycle; calling onHandleIntent directly
		// runs the work on the test thread, so its effects are visible when this returns.
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(delivery);
	}

	private String senderIdsRegistered() {
		// Null means no registration has been requested since the file was last cleared.
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getString("senderIds", null);
	}

	@Test
	public void aDeliveredRegistrationIdIsTheDeviceIdOfTheNextSignIn() throws Exception {
		String registrationId = unique("reg-");
		deliver(new Intent().putExtra("registration_id", registrationId));
		assertEquals(registrationId, new SharedPref(context).getRegisteredGCMid());

		String name = unique("push");
		String userId = new YotaRestWebService(new BasicHttpContext(), context)
				.registerUser("Push User", name + "@mail.example", name, "pw", "");
		SignInActivity signIn = SignInTest.emailSignIn(name + "@mail.example", "pw");
		// Sign-in is done once it has started any next screen.
		waitUntil(() -> shadowOf(signIn).getNextStartedActivity() != null);
		// The id delivered before sign-in is what the server stores as the device id.
		assertEquals(registrationId, AppTestSupport.serverProfile(userId).getString("device_id"));
	}

	@Test
	public void theSignInScreenRegistersOnlyWithoutAStoredId() {
		Robolectric.setupActivity(SignInActivityLatest.class);
		// Runs work the screen posted to the main looper, where the registration request is made.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("YOUR_GCM_SENDER_ID", senderIdsRegistered());

		// Clearing the file removes the earlier request, and the delivery stores an id, so
		// SignInActivity has no reason to register and senderIds must stay null.
		context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().clear().commit();
		deliver(new Intent().putExtra("registration_id", "stored-id"));
		Robolectric.setupActivity(SignInActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(senderIdsRegistered());
	}

	@Test
	public void aPushedMessageShowsInTheOpenChat() {
		YotaApplicationContext.setYotaUserName(unique("nobody"));
		XMPPChatDemoActivity chat = Robolectric.setupActivity(XMPPChatDemoActivity.class);
		deliver(new Intent().putExtra("message", "pushed hello"));
		// The pushed message reaches the list through the main looper, so it must run before the
		// adapter is read.
		shadowOf(Looper.getMainLooper()).idle();

		ListAdapter adapter = ((ListView) chat.findViewById(R.id.chat_list)).getAdapter();
		// The newest entry is the last in the adapter; isLeft marks it as shown on the incoming
		// side.
		ChatMessage shown = (ChatMessage) adapter.getItem(adapter.getCount() - 1);
		assertEquals("pushed hello", shown.getMessage());
		assertTrue(shown.isLeft());
	}
}
