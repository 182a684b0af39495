/*
 * Runs a one-to-one chat screen. On creation it builds the emoji menu and replays the stored
 * history into the list. A worker thread then asks the web service for the partner's name and
 * signs in to the XMPP server. Typed text, tapped emoji and picked pictures go through addMessage,
 * which stores and shows them. They are then sent over XMPP when signed in, otherwise through the
 * web service. Partner messages and push broadcasts return to the main thread and also end in
 * addMessage. Pictures travel as an uploaded URL behind a type prefix and are downloaded into app
 * storage on receipt.
 */
package com.evtelin.uiscreens;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelin.R;
import com.evtelin.SignInActivityLatest;
import com.evtelin.YotaApplicationContext;
import com.evtelin.adapter.ChatArrayAdapter;
import com.evtelin.constants.YotaMacros;
import com.evtelin.database.SQliteDatabaseManager;
import com.evtelin.database.SqliteHelperManager;
import com.evtelin.helper.RealPathUtil;
import com.evtelin.model.ChatMessage;
import com.evtelin.model.ChatModel;
import com.evtelin.model.EmojiModel;
import com.evtelin.settings.AppSettings;
import com.evtelin.webservice.YotaRestWebService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

/**
 * The chat screen every sign-in opens: chats over XMPP with the partner the web service names,
 * keeping each message in the chat history.
 */
public class XMPPChatDemoActivity extends Activity implements ChatArrayAdapter.ChatInterface {

	private static final String TAG = "XMPPChatDemoActivity";
	/**
	 * The request code that onActivityResult matches to the gallery chooser's result.
	 */
	private static final int SELECT_FILE = 1;
	/** Marks a message whose body is the URL of a picture. */
	private static final String IMAGE_MESSAGE_PREFIX = YotaMacros.MESSAGE_TYPE_IMAGE + YotaMacros.HASH_SEPERATOR_KEY;

	/** Emoji code to drawable id, for the emoji this user sends and for those received. */
	public static HashMap<String, Integer> mEmojiCurrentHashMap = new HashMap<String, Integer>();
	/**
	 * Both maps are static, so they outlive the activity; each onCreate puts the same keys into
	 * them again.
	 */
	public static HashMap<String, Integer> mReceiverEmojiHashMap = new HashMap<String, Integer>();

	/**
	 * Created on the main thread, so runnables posted from the XMPP and worker threads run on the
	 * UI thread.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Set by the worker thread only after login succeeds and read on the main thread; volatile
	 * makes the new value visible there.
	 */
	private volatile XMPPConnection connection;
	/**
	 * Set by the worker thread once the web service names the partner, before connect builds the
	 * packet filter that compares against it.
	 */
	private volatile String chatWith;
	private ChatArrayAdapter chatArrayAdapter;
	private SQliteDatabaseManager database;
	private EditText chatEditText;
	private LinearLayout emojiMenu;
	private TextView headerText;

	/**
	 * Shows the extra of each display-action broadcast as a received message; it is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			addMessage(true, intent.getStringExtra(AppSettings.EXTRA_MESSAGE), null, null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xmpp_chat);
		headerText = (TextView) findViewById(R.id.chat_header);
		chatEditText = (EditText) findViewById(R.id.chat_edittext);
		emojiMenu = (LinearLayout) findViewById(R.id.emoji_menu);
		chatArrayAdapter = new ChatArrayAdapter(this, R.layout.activity_chat_singlemessage, this);
		((ListView) findViewById(R.id.chat_list)).setAdapter(chatArrayAdapter);

		// Each emoji gets a menu image whose tap sends its code as ordinary text, so the partner
		// receives the code, not the picture.
		for (final EmojiModel emoji : emojiList()) {
			mEmojiCurrentHashMap.put(emoji.getEmojiCode(), emoji.getDrawableID());
			mReceiverEmojiHashMap.put(emoji.getEmojiCode(), emoji.getDrawableID());
			ImageView emojiView = new ImageView(this);
			emojiView.setImageResource(emoji.getDrawableID());
			emojiView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send(emoji.getEmojiCode());
					hidemenu();
				}
			});
			emojiMenu.addView(emojiView);
		}

		// The history is read once here; the database is opened and closed around each use, as
		// addMessage also does.
		database = SQliteDatabaseManager.getSingleton(YotaApplicationContext.getInstance());
		database.open();
		for (ChatModel chat : database.getChatHistory(YotaApplicationContext.getYotaUserId())) {
			chatArrayAdapter.add(toChatMessage(chat));
		}
		database.close();

		headerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(XMPPChatDemoActivity.this, UserProfile.class));
			}
		});
		findViewById(R.id.emoji_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The emoji button toggles the menu; hidemenu only closes it.
				emojiMenu.setVisibility(emojiMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		findViewById(R.id.gallery_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_FILE);
			}
		});
		findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = chatEditText.getText().toString();
				// Empty text is ignored, and the field is cleared only after a send.
				if (text.length() > 0) {
					send(text);
					chatEditText.setText("");
				}
			}
		});

		registerReceiver(pushReceiver, new IntentFilter(AppSettings.DISPLAY_MESSAGE_ACTION));

		// Network calls stay off the main thread, and the header text is posted back to it. If the
		// web call or login throws, the error is only logged, and sends keep using the web-service
		// path.
		new Thread(new Runnable() {
			public void run() {
				try {
					new YotaRestWebService(new BasicHttpContext(), YotaApplicationContext.getInstance()).chatWithPerson();
					chatWith = YotaApplicationContext.getChatWithPersonName();
					mHandler.post(new Runnable() {
						public void run() {
							headerText.setText(chatWith);
						}
					});
					// Runs on this same worker thread after chatWith is set, so partner messages
					// can be filtered from the first packet.
					connect();
				} catch (Exception e) {
					Log.e(TAG, "Could not reach the chat partner: " + e);
				}
			}
		}).start();
	}

	private static List<EmojiModel> emojiList() {
		// Codes and drawables are paired by index, so both arrays must stay the same length.
		String[] codes = { ":smile:", ":sad:", ":heart:" };
		int[] drawables = { R.drawable.emoji_smile, R.drawable.emoji_sad, R.drawable.emoji_heart };
		List<EmojiModel> emojis = new ArrayList<EmojiModel>();
		for (int i = 0; i < codes.length; i++) {
			EmojiModel emoji = new EmojiModel();
			emoji.setEmojiCode(codes[i]);
			emoji.setDrawableID(drawables[i]);
			emojis.add(emoji);
		}
		return emojis;
	}

	private String partnerAddress() {
		// A bare address, name@service, comparable to what parseBareAddress returns for a sender.
		return chatWith + "@" + SignInActivityLatest.SERVICE;
	}

	private void connect() throws XMPPException {
		XMPPConnection xmpp = new XMPPConnection(new ConnectionConfiguration(
				SignInActivityLatest.HOST, SignInActivityLatest.PORT, SignInActivityLatest.SERVICE));
		xmpp.connect();
		// The listener is added before login so that messages arriving right after sign-in are not
		// missed. It runs on the XMPP library's thread and hands each message to the UI through
		// the handler.
		xmpp.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				final Message message = (Message) packet;
				// Only chat messages with a body from the partner pass; the sender's resource is
				// stripped first, so yota@host/phone compares as yota@host.
				if (message.getBody() != null && StringUtils.parseBareAddress(message.getFrom()).equals(partnerAddress())) {
					mHandler.post(new Runnable() {
						public void run() {
							receive(message.getBody());
						}
					});
				}
			}
		}, new MessageTypeFilter(Message.Type.chat));
		xmpp.login(YotaApplicationContext.getYotaUserName(), YotaApplicationContext.getYotaLoginPassword());
		// Published only after login, so sendToPartner sees either null or a connection that has
		// signed in; it still checks isAuthenticated.
		connection = xmpp;
		Log.i(TAG, "Logged in to " + xmpp.getHost() + " as " + xmpp.getUser());
	}

	private void receive(String body) {
		// A body of the prefix plus a URL is a picture, so the URL after the prefix is downloaded
		// rather than shown as text.
		if (body.startsWith(IMAGE_MESSAGE_PREFIX))
			downloadPicture(body.substring(IMAGE_MESSAGE_PREFIX.length()));
		else
			addMessage(true, body, null, null);
	}

	private void send(String body) {
		// Shown and stored first, so the local list keeps the message even if the send fails.
		addMessage(false, body, null, null);
		sendToPartner(body);
	}

	/** Over XMPP while signed in there, else through the web service. */
	private void sendToPartner(final String body) {
		XMPPConnection xmpp = connection;
		if (xmpp != null && xmpp.isAuthenticated()) {
			Message message = new Message(partnerAddress(), Message.Type.chat);
			message.setBody(body);
			xmpp.sendPacket(message);
			return;
		}
		// The offline send runs on a worker thread; a failure is only logged, and the message
		// stays in the local list.
		new Thread(new Runnable() {
			public void run() {
				try {
					new YotaRestWebService(new BasicHttpContext(), YotaApplicationContext.getInstance())
							.sendChatInOffline(chatWith, YotaApplicationContext.getYotaUserName(), body);
				} catch (Exception e) {
					Log.e(TAG, "Could not send offline: " + e);
				}
			}
		}).start();
	}

	/**
	 * Shows a message and stores it in the chat history, after today's date header when it is
	 * the day's first. Text starting with the map prefix is a map row, an emoji code an emoji.
	 */
	private void addMessage(boolean left, String text, String galleryImagePath, File imageFile) {
		Date now = new Date();
		// Date and time use the device's default locale; the date string also keys the day's
		// header row.
		String date = new SimpleDateFormat("dd MMM, yyyy").format(now);
		String mapUrl = text != null && text.startsWith(AppSettings.MAP_URL_PREFIX) ? text : null;
		database.open();
		// Once the header is added the shared flag is cleared, so later messages get no header
		// until something sets it again.
		if (YotaApplicationContext.getIsTodaysFirstMessage()) {
			database.checkToAddDateHeader(date);
			ChatModel header = new ChatModel();
			header.setDateSent(date);
			header.setShowDateHeaderFlag(SqliteHelperManager.SHOW_DATE_TRUE_FLAG);
			// The header goes into the list before the message so that it appears above it.
			chatArrayAdapter.add(toChatMessage(header));
			YotaApplicationContext.setIsTodaysFirstMessage(false);
		}
		ChatModel chat = new ChatModel();
		chat.setYotaUserId(YotaApplicationContext.getYotaUserId());
		// left means received, so the flag decides which side the row is drawn on when history is
		// replayed.
		chat.setSenderReceiverIndicator(left ? YotaMacros.MESSAGE_RECEIVE_ACTION_FLAG : YotaMacros.MESSAGE_SEND_ACTION_FLAG);
		chat.setTimeInMillis(now.getTime());
		chat.setDateSent(date);
		chat.setTimeSent(new SimpleDateFormat("hh:mm a").format(now));
		chat.setChatText(text);
		// Only an exact emoji code sets the flag: ":smile:" does, but ":smile: hi" stays plain
		// text.
		chat.setEmojiFlag(text != null && mReceiverEmojiHashMap.containsKey(text));
		chat.setShowMapFlag(mapUrl != null);
		chat.setMapLocationUrl(mapUrl);
		chat.setGalleryImagePath(galleryImagePath);
		chat.setImagePath(imageFile == null ? null : imageFile.getAbsolutePath());
		database.addChatHistory(chat);
		database.close();
		chatArrayAdapter.add(toChatMessage(chat));
	}

	private static ChatMessage toChatMessage(ChatModel chat) {
		File imageFile = chat.getImagePath() == null ? null : new File(chat.getImagePath());
		// Rows flagged as received come out as left-hand entries, and the stored image path
		// becomes a File again.
		return new ChatMessage(chat.getSenderReceiverIndicator() == YotaMacros.MESSAGE_RECEIVE_ACTION_FLAG,
				chat.getChatText(), imageFile, chat.getGalleryImagePath(), chat.getDateSent(),
				chat.getMapLocationUrl(), chat.getShowMapFlag(), chat.getTimeSent(),
				chat.getShowDateHeaderFlag(), chat.getEmojiFlag());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_FILE && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			// Below API 19 the Uri is queried directly; from 19 on, a media-provider document Uri
			// is resolved by its id. The path is null when the provider keeps no file.
			final String path = Build.VERSION.SDK_INT < 19 ? RealPathUtil.getRealPathFromURI_API11to18(this, uri)
					: RealPathUtil.getRealPathFromURI_API19(this, uri);
			// The picture is shown at once from its local path; the upload and the send of its URL
			// follow on a worker thread.
			addMessage(false, null, path, null);
			new Thread(new Runnable() {
				public void run() {
					uploadPicture(path);
				}
			}).start();
		}
	}

	/** Uploads a picked picture and sends the partner its URL. */
	private void uploadPicture(String path) {
		try {
			HttpPost post = new HttpPost(AppSettings.YOTA_CHAT_IMAGE_URL);
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("file", new FileBody(new File(path)));
			entity.addPart("user_id", new StringBody(YotaApplicationContext.getYotaUserId()));
			post.setEntity(entity);
			JSONObject response = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()));
			// Only a success value of "1" sends the URL; any other response leaves the picture
			// shown locally only.
			if (response.optString("success").equals("1"))
				sendToPartner(IMAGE_MESSAGE_PREFIX + response.getString("image_url"));
		} catch (Exception e) {
			Log.e(TAG, "Picture upload failed: " + e);
		}
	}

	/** Downloads a received picture to a file and shows it. */
	private void downloadPicture(final String url) {
		new Thread(new Runnable() {
			public void run() {
				try {
					byte[] picture = EntityUtils.toByteArray(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
					// The file is named after the URL's last segment: .../chatpics/abc.jpg is
					// saved as abc.jpg in app files, replacing any earlier file of that name.
					final File file = new File(getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
					FileOutputStream out = new FileOutputStream(file);
					out.write(picture);
					out.close();
					// addMessage touches the list and the database, so it is posted to the main
					// thread.
					mHandler.post(new Runnable() {
						public void run() {
							addMessage(true, null, null, file);
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "Picture download failed: " + e);
				}
			}
		}).start();
	}

	@Override
	public void showLocationInMap(String mapLocationUrl) {
		// The tapped row's map URL is passed to the map screen under the mapUrl extra.
		startActivity(new Intent(this, MapWebViewActivity.class).putExtra("mapUrl", mapLocationUrl));
	}

	@Override
	public void showEnlargedImage(String lImagePath) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(this);
		// Decoded at full size straight from the file path.
		image.setImageBitmap(BitmapFactory.decodeFile(lImagePath));
		dialog.setContentView(image);
		dialog.show();
	}

	@Override
	public void hidemenu() {
		emojiMenu.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(pushReceiver);
		// Null when login never completed.
		if (connection != null)
			connection.disconnect();
		super.onDestroy();
	}
}
