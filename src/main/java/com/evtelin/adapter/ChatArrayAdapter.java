/*
 * Binds chat messages to list rows, where each row shows a date header, a text or emoji bubble, a
 * map pin or a picture thumbnail. Messages enter through add, which fills both the adapter's own
 * list and the ArrayAdapter's list, and getCount and getItem read only the own list. getView
 * reuses rows through a ViewHolder kept as the view's tag. It picks the row kind from the
 * message's fields in a fixed order and switches the parts' visibility to suit that kind. Taps go
 * to the ChatInterface given to the constructor: they hide the menu, and taps on a picture also
 * open the map or an enlarged image.
 */
package com.evtelin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtelin.R;
import com.evtelin.database.SqliteHelperManager;
import com.evtelin.model.ChatMessage;
import com.evtelin.uiscreens.XMPPChatDemoActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ChatArrayAdapter extends ArrayAdapter<ChatMessage> {

	private static final String TAG = "ChatArrayAdapter";

	public static boolean firstTime = false;

	private String datePrev;

	/**
	 * Backing list read by getCount, getItem and the picture tap handler. Only add appends to it,
	 * so items put into the ArrayAdapter any other way are neither counted nor shown.
	 */
	private List<ChatMessage> chatMessageList=new ArrayList<ChatMessage>();

	private int DATE_SHOW_HIDE_FLAG = 0;

	/**
	 * Host callbacks. Every click listener set in getView calls into this object, so it must be
	 * non-null by the time a row is tapped.
	 */
	ChatInterface mObjChatInterface;

	Context mObjContext;

	/**
	 * Constructor for chat ArrayAdapter 
	 * @param context
	 * @param textViewResourceId
	 * @param pObjChatInterface
	 */
	public ChatArrayAdapter(Context context, int textViewResourceId, ChatInterface pObjChatInterface) {
		// The resource id goes only to the superclass; getView inflates
		// activity_chat_singlemessage itself.
		super(context, textViewResourceId);
		this.mObjChatInterface = pObjChatInterface;
		this.mObjContext=context;
	}

	public int getPosition(ChatMessage item) {
		// Searches the superclass list, which add keeps in step with chatMessageList, so the index
		// it returns matches getItem.
		return super.getPosition(item);
	}

	public void add(ChatMessage object) {
		// Appending to both lists in the same call keeps positions equal between getPosition and
		// getItem.
		chatMessageList.add(object);
		super.add(object);
	}

	public ChatMessage getItem(int index) {
		return this.chatMessageList.get(index);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to one message only while messages
		// are appended and never removed or inserted.
		return position;
	}

	public int getCount() {
		return this.chatMessageList.size();
	}

	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {

		View mObjRowView = convertView;

		final ChatMessage chatMessageObj = getItem(position);

		ViewHolder mViewHolder;

		// A new row is inflated and its lookups are cached in a ViewHolder tag, so recycled rows
		// skip findViewById.
		if (mObjRowView == null) {
			final LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mObjRowView = inflater.inflate(R.layout.activity_chat_singlemessage, parent, false);

			mViewHolder = new ViewHolder();

			mViewHolder.singleMessageContainer = (LinearLayout) mObjRowView.findViewById(R.id.singleMessageContainer);
			mViewHolder.singleMessageBorderContainer = (LinearLayout) mObjRowView.findViewById(R.id.singleMessage_border_container);
			mViewHolder.singleMessageTimeTextView = (TextView) mObjRowView.findViewById(R.id.singlemessage_time);
			mViewHolder.chatText = (TextView) mObjRowView.findViewById(R.id.singleMessage);
			mViewHolder.emojiImage = (ImageView) mObjRowView.findViewById(R.id.singlemessage_emoji);
			mViewHolder.image = (ImageView) mObjRowView.findViewById(R.id.image);
			mViewHolder.imageTimeStamp = (TextView) mObjRowView.findViewById(R.id.image_time_stamp);
			mViewHolder.imageBorderContainer = (LinearLayout) mObjRowView.findViewById(R.id.image_border_container);
			mViewHolder.date = (TextView) mObjRowView.findViewById(R.id.date);

			mViewHolder.mDateLinearLayout = (LinearLayout) mObjRowView.findViewById(R.id.date_layout);

			// This has the same id as imageBorderContainer, so both fields hold one view, and a
			// visibility change through either applies to both.
			mViewHolder.mImageBorderlayout = (LinearLayout) mObjRowView.findViewById(R.id.image_border_container);

			mObjRowView.setTag(mViewHolder);

		} else {

			mViewHolder = (ViewHolder) mObjRowView.getTag();
		}

		String timeSentReceived = chatMessageObj.getTimeSent();

		Log.d(TAG, "datePrev  ::  " + datePrev);

		Log.d(TAG, "chatMessageObj.date  ::  " + chatMessageObj.date);

		// Clears the picture and text left over from the row's previous message before the
		// branches below fill it.
		mViewHolder.image.setImageBitmap(null);

		mViewHolder.chatText.setText(null);

		boolean mShowImageContainerFlag = false;

		// Branches are tried in this order: a date header; a non-map message with non-empty text;
		// a map; a picture file over five bytes; a gallery path over five characters. A message
		// that matches none keeps the recycled row's other parts as they were, except that the
		// picture is hidden further down.
		if (chatMessageObj.getShowDateHeaderFlag() == SqliteHelperManager.SHOW_DATE_TRUE_FLAG) {

			mViewHolder.mDateLinearLayout.setVisibility(View.VISIBLE);
			mViewHolder.date.setVisibility(View.VISIBLE);
			Log.i("checkAddHeaderToUI", "Adapter:" +chatMessageObj.getDateSent());
			mViewHolder.date.setText(chatMessageObj.getDateSent());

			mViewHolder.mImageBorderlayout.setVisibility(View.GONE);
			mViewHolder.image.setVisibility(View.GONE);
			mViewHolder.imageBorderContainer.setVisibility(View.GONE);
			mViewHolder.imageTimeStamp.setVisibility(View.GONE);

			mViewHolder.singleMessageBorderContainer.setVisibility(View.GONE);
			mViewHolder.singleMessageTimeTextView.setVisibility(View.GONE);
			mViewHolder.chatText.setVisibility(View.GONE);
		}
		else if(chatMessageObj.getShowMapFlag() == false && chatMessageObj.getMessage()!= null && chatMessageObj.getMessage().length() > 0){

			final boolean isEmoji = chatMessageObj.getEmojiFlag();

			mViewHolder.singleMessageBorderContainer.setVisibility(View.VISIBLE);
			mViewHolder.singleMessageTimeTextView.setVisibility(View.VISIBLE);
			mViewHolder.singleMessageTimeTextView.setText(timeSentReceived);

			mViewHolder.singleMessageTimeTextView.setPadding(0, 0, 30, 5);

			mViewHolder.mDateLinearLayout.setVisibility(View.GONE);
			mViewHolder.date.setVisibility(View.GONE);

			mViewHolder.image.setVisibility(View.GONE);
			mViewHolder.imageBorderContainer.setVisibility(View.GONE);
			mViewHolder.imageTimeStamp.setVisibility(View.GONE);

			if (isEmoji) {

				try {
					
					int lIndex = 0;
					
					mViewHolder.chatText.setVisibility(View.GONE);
					mViewHolder.emojiImage.setVisibility(View.VISIBLE);
					final String emojicode = chatMessageObj.getMessage();
					if (chatMessageObj.left) {
						// If the code is absent from the map, get returns null, and unboxing that
						// into the int throws, which sends control to the fallback below.
						lIndex = XMPPChatDemoActivity.mReceiverEmojiHashMap.get(emojicode);
					} else {
						lIndex = XMPPChatDemoActivity.mEmojiCurrentHashMap.get(emojicode);
					}

					mViewHolder.emojiImage.setImageResource(lIndex);
				
				} catch (Exception ex) {
					// fall back to the receiver emoji set
					try {

						final String emojicode = chatMessageObj.getMessage();

						// The retry uses the receiver map for both sides. A received message whose
						// code was missing fails again here, and its emoji ends up cleared.
						final int lIndex = XMPPChatDemoActivity.mReceiverEmojiHashMap.get(emojicode);
						
						mViewHolder.emojiImage.setImageResource(lIndex);
						
					} catch (Exception e) {
						mViewHolder.emojiImage.setImageDrawable(null);
					}
				}


				// Emoji have no bubble behind them, so the time uses yota_text instead of the
				// white used over bubbles.
				mViewHolder.singleMessageBorderContainer.setBackgroundResource(android.R.color.transparent);

				mViewHolder.singleMessageTimeTextView.setTextColor(mObjContext.getResources().getColor(R.color.yota_text));

			} else {

				mViewHolder.emojiImage.setVisibility(View.GONE);

				mViewHolder.chatText.setVisibility(View.VISIBLE);

				mViewHolder.chatText.setClickable(true);
				// The message is rendered as HTML, and LinkMovementMethod lets links inside it be
				// tapped while the row stays clickable.
				mViewHolder.chatText.setMovementMethod(LinkMovementMethod.getInstance());

				if (!chatMessageObj.left) {
					mViewHolder.chatText.setPadding(10, 0, 30, 0);
					mViewHolder.chatText.setText(Html.fromHtml(chatMessageObj.getMessage()));
				} else {
					mViewHolder.chatText.setPadding(10, 0, 30, 0);
					mViewHolder.chatText.setText(Html.fromHtml(chatMessageObj.getMessage()));
				}

				// The left flag picks the bubble here and the row's gravity below.
				if (chatMessageObj.left) {
					mViewHolder.singleMessageBorderContainer.setBackgroundResource(R.drawable.bubble_left);
				} else {
					mViewHolder.singleMessageBorderContainer.setBackgroundResource(R.drawable.bubble_right);
				}

				mViewHolder.singleMessageTimeTextView.setTextColor(mObjContext.getResources().getColor(R.color.white));
			}

			mViewHolder.singleMessageContainer
			.setGravity(chatMessageObj.left ? Gravity.LEFT : Gravity.RIGHT);

		}
		else if(chatMessageObj.getShowMapFlag() == true){

			mViewHolder.mDateLinearLayout.setVisibility(View.GONE);
			mViewHolder.date.setVisibility(View.GONE);

			mViewHolder.mImageBorderlayout.setVisibility(View.VISIBLE);
			mViewHolder.image.setVisibility(View.VISIBLE);
			mViewHolder.imageBorderContainer.setVisibility(View.VISIBLE);
			mViewHolder.imageTimeStamp.setVisibility(View.VISIBLE);
			mViewHolder.imageTimeStamp.setText(timeSentReceived);

			// The map row shows a fixed drawable scaled to 100 by 100 and decoded again on every
			// bind. The location URL is used only when the picture is tapped.
			Bitmap bitmap = BitmapFactory.decodeResource(mObjContext.getResources(), R.drawable.map);

			bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);

			mViewHolder.singleMessageBorderContainer.setVisibility(View.GONE);
			mViewHolder.singleMessageTimeTextView.setVisibility(View.GONE);
			mViewHolder.chatText.setVisibility(View.GONE);

			mViewHolder.image.setImageBitmap(bitmap);

			mViewHolder.singleMessageContainer
			.setGravity(chatMessageObj.left ? Gravity.LEFT : Gravity.RIGHT);

			mShowImageContainerFlag = true;

		}
		else if (chatMessageObj.getImageFile() != null && chatMessageObj.getImageFile().length()>5) {

			mViewHolder.mDateLinearLayout.setVisibility(View.GONE);
			mViewHolder.date.setVisibility(View.GONE);

			mViewHolder.mImageBorderlayout.setVisibility(View.VISIBLE);
			mViewHolder.image.setVisibility(View.VISIBLE);

			mViewHolder.imageBorderContainer.setVisibility(View.VISIBLE);
			mViewHolder.imageTimeStamp.setVisibility(View.VISIBLE);
			mViewHolder.imageTimeStamp.setText(timeSentReceived);

			Bitmap bitmap = thumbnail(chatMessageObj.getImageFile().getAbsolutePath());

			mViewHolder.singleMessageBorderContainer.setVisibility(View.GONE);
			mViewHolder.singleMessageTimeTextView.setVisibility(View.GONE);
			mViewHolder.chatText.setVisibility(View.GONE);

			mViewHolder.image.setImageBitmap(bitmap);

			mViewHolder.singleMessageContainer
			.setGravity(chatMessageObj.left ? Gravity.LEFT : Gravity.RIGHT);

			mShowImageContainerFlag = true;
		}
		else if (chatMessageObj.getGalleryImagePath() != null && chatMessageObj.getGalleryImagePath().length()>5) {

			mViewHolder.mDateLinearLayout.setVisibility(View.GONE);
			mViewHolder.date.setVisibility(View.GONE);

			mViewHolder.mImageBorderlayout.setVisibility(View.VISIBLE);
			mViewHolder.image.setVisibility(View.VISIBLE);

			mViewHolder.imageBorderContainer.setVisibility(View.VISIBLE);
			mViewHolder.imageTimeStamp.setVisibility(View.VISIBLE);

			mViewHolder.imageTimeStamp.setText(timeSentReceived);

			Bitmap bitmap = thumbnail(chatMessageObj.getGalleryImagePath());

			mViewHolder.singleMessageBorderContainer.setVisibility(View.GONE);
			mViewHolder.singleMessageTimeTextView.setVisibility(View.GONE);
			mViewHolder.chatText.setVisibility(View.GONE);

			mViewHolder.image.setImageBitmap(bitmap);

			mViewHolder.singleMessageContainer
			.setGravity(chatMessageObj.left ? Gravity.LEFT : Gravity.RIGHT);

			mShowImageContainerFlag = true;
		}

		// Header and text rows hide the picture here, which also hides imageBorderContainer
		// because mImageBorderlayout is the same view.
		if (!mShowImageContainerFlag) {

			mViewHolder.mImageBorderlayout.setVisibility(View.GONE);
			mViewHolder.image.setVisibility(View.GONE);
		}

		// Listeners are replaced on every bind, so the image listener holds this row's current
		// position.
		mViewHolder.singleMessageContainer.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mObjChatInterface.hidemenu();
			}
		});

		mViewHolder.date.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mObjChatInterface.hidemenu();
			}
		});

		mViewHolder.chatText.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mObjChatInterface.hidemenu();
			}
		});

		mViewHolder.image.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Looks up the message by the captured position when the tap happens, not when the
				// row was bound.
				final ChatMessage mCurrentChatMessage = chatMessageList.get(position);

				final String lMapLocationUrl = mCurrentChatMessage.getMapLocationUrl();

				if (mCurrentChatMessage.getShowMapFlag()) {

					mObjChatInterface.showLocationInMap(lMapLocationUrl);

				} else {

					String lImagePath = null;

					// This uses the same five-byte test as the binding branch, so the enlarged
					// image comes from the same source as the thumbnail.
					if(chatMessageList.get(position).imageFile!=null && chatMessageList.get(position).imageFile.length()>5){

						lImagePath = chatMessageList.get(position).imageFile.getAbsolutePath();

					}else{

						lImagePath = chatMessageList.get(position).galleryImagePath;
					}

					mObjChatInterface.showEnlargedImage(lImagePath);
				}

				// Runs after either action, so every picture tap also hides the menu.
				mObjChatInterface.hidemenu();

			}
		});

		return mObjRowView;
	}

	/**
	 * The 100 by 100 thumbnail of a picture file, decoded near that size; null when the file does
	 * not decode.
	 */
	private static Bitmap thumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// For example, a 4000 by 3000 picture gives 3000 / 100 = 30, which the decoder rounds down
		// to the power of two 16, giving about 250 by 187. A file that fails the bounds pass
		// leaves -1 sizes, so -1 / 100 = 0 and the result is clamped to 1.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 100);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// The final scale forces 100 by 100 whatever the aspect ratio, so non-square pictures are
		// stretched.
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, 100, 100, true);
	}

	/**
	 * View holder for chat list recycled data
	 *
	 */
	static class ViewHolder {
		TextView date;
		TextView chatText;
		ImageView emojiImage;
		TextView singleMessageTimeTextView;
		TextView imageTimeStamp;
		LinearLayout mImageBorderlayout;
		LinearLayout mDateLinearLayout;
		LinearLayout singleMessageContainer;
		LinearLayout singleMessageBorderContainer;
		LinearLayout imageBorderContainer;
		ImageView image;
	}

	/**
	 * Interface containing methods to be implemented by activity for chat functionality
	 *
	 */
	public interface ChatInterface{

		/**
		 * Called when a map row's picture is tapped, with that message's map location URL.
		 */
		void showLocationInMap(String mapLocationUrl);

		/**
		 * Receives the file's absolute path, or the gallery path when the file fails the five-byte
		 * test; the gallery path may be null.
		 */
		void showEnlargedImage(String lImagePath);

		/**
		 * Called by every tap listener that getView sets.
		 */
		void hidemenu();
	}
}
