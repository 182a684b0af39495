/*
 * Drives the chat screen under Robolectric against live REST and XMPP servers. Each test registers
 * a new user on both servers and logs in a second XMPP client as the partner. It then checks what
 * the screen lists, what the local history stores and what the partner receives. The app's XMPP
 * sign-in is detected through the partner's roster presence, and background results are awaited by
 * idling the main looper. Tests that need the partner wait for that sign-in; the others open the
 * screen without waiting.
 */
package com.evtelin;

import static com.evtelin.AppTestSupport.unique;
import static com.evtelin.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtelin.adapter.ChatArrayAdapter;
import com.evtelin.constants.YotaMacros;
import com.evtelin.database.SQliteDatabaseManager;
import com.evtelin.model.ChatMessage;
import com.evtelin.model.ChatModel;
import com.evtelin.settings.AppSettings;
import com.evtelin.uiscreens.MapWebViewActivity;
import com.evtelin.uiscreens.XMPPChatDemoActivity;
import com.evtelin.webservice.YotaRestWebService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.protocol.BasicHttpContext;
import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** The partner the REST server names for every user. */
	private static final String PARTNER = "yota";

	private String userName;
	/**
	 * The second XMPP client, logged in as the partner; the collector below queues every chat
	 * message sent to it.
	 */
	private XMPPConnection partner;
	private PacketCollector partnerInbox;
	private ActivityController<XMPPChatDemoActivity> controller;
	private XMPPChatDemoActivity chat;

	/**
	 * Returns a connected client that is not logged in; callers create accounts or log in
	 * themselves.
	 */
	private static XMPPConnection xmppConnection() throws XMPPException {
		XMPPConnection xmpp = new XMPPConnection(new ConnectionConfiguration(
				SignInActivityLatest.HOST, SignInActivityLatest.PORT, SignInActivityLatest.SERVICE));
		xmpp.connect();
		return xmpp;
	}

	/**
	 * createAccount throws when the account already exists; that is ignored so the fixed partner
	 * name works on every run.
	 */
	private static void createAccount(XMPPConnection xmpp, String name, String password) {
		try {
			new AccountManager(xmpp).createAccount(name, password);
		} catch (XMPPException alreadyThere) {
		}
	}

	/** A signed-in user, with accounts on both servers, as the sign-in screens leave it. */
	@Before
	public void signIn() throws Exception {
		// Clears the statics Robolectric keeps between tests, so each test gets a fresh database
		// singleton.
		AppTestSupport.freshProcess();
		userName = unique("chat");
		// Registers on the REST server, then stores the returned id, name and password where the
		// chat screen reads them, as sign-in would.
		String userId = new YotaRestWebService(new BasicHttpContext(), YotaApplicationContext.getInstance())
				.registerUser("Chat User", userName + "@mail.example", userName, "123", "");
		YotaApplicationContext.setYotaUserId(userId);
		YotaApplicationContext.setYotaUserName(userName);
		YotaApplicationContext.setYotaLoginPassword("123");
		XMPPConnection xmpp = xmppConnection();
		// The screen logs in with these credentials, so the XMPP account must exist first; this
		// connection is then dropped.
		createAccount(xmpp, userName, "123");
		xmpp.disconnect();
		database().open();
		// Runs the database's first-message check, which the date-header assertions depend on.
		database().isTodaysFirstMessage();
		database().close();

		partner = xmppConnection();
		createAccount(partner, PARTNER, PARTNER);
		partner.login(PARTNER, PARTNER);
		// Created right after login, so no message from the app is missed.
		partnerInbox = partner.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
	}

	@After
	public void closeAll() {
		// Destroying the activity unregisters its receiver and disconnects its XMPP session.
		if (controller != null)
			controller.pause().stop().destroy();
		partner.disconnect();
	}

	private static SQliteDatabaseManager database() {
		return SQliteDatabaseManager.getSingleton(YotaApplicationContext.getInstance());
	}

	private String userAddress() {
		return userName + "@" + SignInActivityLatest.SERVICE;
	}

	private XMPPChatDemoActivity openChat() {
		controller = Robolectric.buildActivity(XMPPChatDemoActivity.class).setup();
		return chat = controller.get();
	}

	/** Opens the chat screen and waits until it is signed in to the XMPP server. */
	private XMPPChatDemoActivity openSignedInChat() throws Exception {
		// a subscription the app's XMPP client accepts: its presence then shows it signed in
		Presence subscribe = new Presence(Presence.Type.subscribe);
		// Sent before the screen opens, so the request is waiting when the app signs in.
		subscribe.setTo(userAddress());
		partner.sendPacket(subscribe);
		openChat();
		// The user shows as available once the screen's login has finished and its connection is
		// set, so the next sends go over XMPP.
		waitUntil(() -> partner.getRoster().getPresence(userAddress()).isAvailable());
		return chat;
	}

	private ChatArrayAdapter adapter() {
		return (ChatArrayAdapter) ((ListView) chat.findViewById(R.id.chat_list)).getAdapter();
	}

	private ChatMessage lastRow() {
		return adapter().getItem(adapter().getCount() - 1);
	}

	private View lastRowView() {
		// Builds a fresh view of the last entry, with no recycled view, to inspect what the
		// adapter draws.
		return adapter().getView(adapter().getCount() - 1, null, (ViewGroup) chat.findViewById(R.id.chat_list));
	}

	private void type(String text) {
		((EditText) chat.findViewById(R.id.chat_edittext)).setText(text);
		chat.findViewById(R.id.send_button).performClick();
	}

	private String partnerReceives() {
		// Waits up to ten seconds; a null result means nothing arrived and fails the test.
		Message message = (Message) partnerInbox.nextResult(10000);
		assertNotNull("the partner got no message", message);
		return message.getBody();
	}

	private void partnerSends(String body) {
		Message message = new Message(userAddress(), Message.Type.chat);
		message.setBody(body);
		partner.sendPacket(message);
	}

	private static List<ChatModel> history() {
		database().open();
		List<ChatModel> history = database().getChatHistory(YotaApplicationContext.getYotaUserId());
		database().close();
		return history;
	}

	@Test
	public void messagesGoToAndComeFromThePartner() throws Exception {
		openSignedInChat();
		partnerSends("hello from the partner");
		// The message arrives on the XMPP library's thread and is posted to the looper, so the
		// looper is idled until the row shows.
		waitUntil(() -> adapter().getCount() > 0 && "hello from the partner".equals(lastRow().getMessage()));
		assertTrue(lastRow().isLeft());

		type("hello partner");
		assertEquals("hello partner", partnerReceives());
		assertFalse(lastRow().isLeft());
		assertEquals("", ((EditText) chat.findViewById(R.id.chat_edittext)).getText().toString());

		// The history ends with the received message followed by the sent one; the date header
		// comes before both.
		ChatModel sent = history().get(history().size() - 1);
		assertEquals("hello partner", sent.getChatText());
		assertEquals(YotaMacros.MESSAGE_SEND_ACTION_FLAG, sent.getSenderReceiverIndicator());
		ChatModel received = history().get(history().size() - 2);
		assertEquals("hello from the partner", received.getChatText());
		assertEquals(YotaMacros.MESSAGE_RECEIVE_ACTION_FLAG, received.getSenderReceiverIndicator());
	}

	/**
	 * Without XMPP sign-in, sends take the web-service path, so only the list and the stored
	 * history are checked.
	 */
	@Test
	public void theDaysFirstMessageComesAfterADateHeader() {
		openChat();
		type("first");
		type("second");
		String today = new SimpleDateFormat("dd MMM, yyyy").format(new Date());
		// There are three entries: the date header, "first" and "second". Only the first message
		// of the day adds a header.
		assertEquals(3, adapter().getCount());
		assertEquals(1, adapter().getItem(0).getShowDateHeaderFlag());
		assertEquals(today, adapter().getItem(0).getDateSent());
		assertEquals("first", adapter().getItem(1).getMessage());
		assertEquals(0, adapter().getItem(2).getShowDateHeaderFlag());

		List<ChatModel> history = history();
		assertEquals(3, history.size());
		assertEquals(1, history.get(0).getShowDateHeaderFlag());
		// Row 1 is "first", stamped with the same date as the header.
		assertEquals(today, history.get(1).getDateSent());
		assertFalse(YotaApplicationContext.getIsTodaysFirstMessage());
	}

	@Test
	public void anEmptyFieldSendsNothing() {
		openChat();
		// The send button ignores an empty field, so neither the list nor the history grows, not
		// even by a date header.
		type("");
		assertEquals(0, adapter().getCount());
		assertTrue(history().isEmpty());
	}

	@Test
	public void aTappedEmojiIsSentAsItsCodeAndShownAsItsImage() throws Exception {
		openSignedInChat();
		ViewGroup menu = (ViewGroup) chat.findViewById(R.id.emoji_menu);
		chat.findViewById(R.id.emoji_button).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Child 0 is the first emoji in the menu's order, ":smile:".
		menu.getChildAt(0).performClick();

		assertEquals(":smile:", partnerReceives());
		assertEquals(View.GONE, menu.getVisibility());
		assertTrue(lastRow().getEmojiFlag());
		ImageView emoji = (ImageView) lastRowView().findViewById(R.id.singlemessage_emoji);
		// The row shows the drawable that the code maps to.
		assertEquals(R.drawable.emoji_smile, shadowOf(emoji.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aMapMessageOpensTheMap() {
		openChat();
		// Text that begins with the map prefix becomes a map row.
		String url = AppSettings.MAP_URL_PREFIX + "12.97,77.59";
		type(url);
		assertTrue(lastRow().getShowMapFlag());
		// Tapping the row's image calls showLocationInMap, which starts the map screen with the
		// URL as its mapUrl extra.
		lastRowView().findViewById(R.id.image).performClick();
		Intent map = shadowOf(chat).getNextStartedActivity();
		assertEquals(MapWebViewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(url, map.getStringExtra("mapUrl"));
	}

	@Test
	public void picturesGoAsUrlsAndComeBackAsFiles() throws Exception {
		openSignedInChat();
		chat.findViewById(R.id.gallery_button).performClick();
		// Delivers a picked picture to onActivityResult, and the row appears at once with its
		// gallery path.
		ProfileTest.pickPicture(chat);
		File picked = new File(lastRow().getGalleryImagePath());
		// The partner receives the uploaded picture's URL behind the image type prefix, not the
		// picture itself.
		String body = partnerReceives();
		String prefix = YotaMacros.MESSAGE_TYPE_IMAGE + YotaMacros.HASH_SEPERATOR_KEY + "http://app-server.example/yotaapi/chatpics/";
		assertTrue(body, body.startsWith(prefix));

		lastRowView().findViewById(R.id.image).performClick();
		Dialog enlarged = ShadowDialog.getLatestDialog();
		assertTrue(enlarged.isShowing());

		// Sending the body back makes the screen download the URL into a file; equal lengths show
		// that the same bytes made the round trip.
		partnerSends(body);
		waitUntil(() -> lastRow().getImageFile() != null);
		assertTrue(lastRow().isLeft());
		assertEquals(picked.length(), lastRow().getImageFile().length());
	}

	@Test
	public void reopeningShowsTheHistory() {
		openChat();
		type("kept for later");
		// Destroying and reopening the screen makes it read the list from the database again.
		controller.pause().stop().destroy();

		openChat();
		// The header and the one message: both stored rows are replayed.
		assertEquals(2, adapter().getCount());
		assertEquals("kept for later", lastRow().getMessage());
		assertEquals(1, adapter().getItem(0).getShowDateHeaderFlag());
	}
}
