/*
 * Wraps the app's SQLite database behind one process-wide manager that getSingleton builds around
 * the shared SqliteHelperManager. open() must run first: it fills the static read and write
 * handles that every method uses, and close() releases both handles and the helper. Profile rows
 * are inserted once per email and later updated with no filter. Chat-history rows, date-header
 * rows and message rows are appended with plain inserts and read back in full into model lists.
 * isTodaysFirstMessage looks for a chat-history row dated today and publishes the answer through
 * YotaApplicationContext instead of returning it.
 */
package com.evtelin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.evtelin.YotaApplicationContext;
import com.evtelin.constants.YotaTableMacros;
import com.evtelin.model.ChatMessageModel;
import com.evtelin.model.ChatModel;
import com.evtelin.model.UserDetailModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class SQliteDatabaseManager {

	private static final String TAG = "SQliteDatabaseManager";
	/**
	 * These handles are static and shared by all callers. They stay null until open(); after
	 * close() they still hold the closed objects, so any further use needs open() again.
	 */
	public static SQLiteDatabase databaseRead, databaseWrite;

	public static SqliteHelperManager sqliteHelperManager;
	public static SQliteDatabaseManager sqliteDatabase;

	public SQliteDatabaseManager(Context mContext) {
		// Reuses the helper singleton, so the helper keeps the Context from whichever class first
		// called its getSingleton.
		sqliteHelperManager = SqliteHelperManager.getSingleton(mContext);
	}

	public static SQliteDatabaseManager getSingleton(Context ct) {
		// This creates the manager lazily; only the Context from the first call is kept, and later
		// arguments are ignored.
		if (sqliteDatabase == null) {
			sqliteDatabase = new SQliteDatabaseManager(ct);
		}
		return sqliteDatabase;
	}

	public void open() throws SQLException {
		// On the first open of a new database file, these calls make SQLiteOpenHelper run
		// onCreate, which creates the three tables.
		databaseRead = sqliteHelperManager.getReadableDatabase();
		databaseWrite = sqliteHelperManager.getWritableDatabase();
	}

	public void close() {
		// The isOpen checks let close() run twice, or before open(), without closing an already
		// closed handle.
		if (databaseRead != null && databaseRead.isOpen())
			databaseRead.close();
		if (databaseWrite != null && databaseWrite.isOpen())
			databaseWrite.close();
		sqliteHelperManager.close();
	}

	/**
	 * The home argument goes into the country column and work into the zipcode column;
	 * getProfileDetails maps them back the same way.
	 */
	public void insertRegistrationDetails(String fname, String lName,
			String emailId, String phNumber, String work, String home,
			String imagePath) {

		// The insert is skipped when open() has not run or when a row with this exact email
		// already exists, for example a second registration with the same email adds nothing.
		if (databaseWrite != null
				&& !checkIfEmailIdAlreadyExist(emailId)) {
			long numrows = 0;
			try {
				ContentValues allValues = new ContentValues();
				allValues.put(SqliteHelperManager.FIRSTNAME, fname);
				allValues.put(SqliteHelperManager.LASTNAME, lName);
				allValues.put(SqliteHelperManager.EMAIL_ID, emailId);
				allValues.put(SqliteHelperManager.PHONENUMBER, phNumber);
				allValues.put(SqliteHelperManager.ADDRESS, home);
				allValues.put(SqliteHelperManager.ZIPCODE, work);
				allValues.put(SqliteHelperManager.IMAGE_PATH, imagePath);

				// SQLiteDatabase.insert returns the new row id, or -1 on failure. Here that result
				// is only logged, so the caller cannot tell whether a row was written.
				numrows = databaseWrite.insert(
						SqliteHelperManager.PROFILE_DETAILS, null, allValues);
				Log.i("", "" + numrows);
			} catch (SQLiteException sqe) {
				Log.e("", "SQLiteException = " + sqe.toString());
			} catch (Exception e) {
				Log.e("", "SQLiteException = " + e.toString());
			}
		}
	}

	/**
	 * Passes no WHERE clause, so every row in profileDetails is overwritten with these values,
	 * email included. The image path column is left unchanged.
	 */
	public void updateProfileDetailsTable(UserDetailModel profile) {
		ContentValues updatedValues = new ContentValues();
		// update profile details

		updatedValues.put(SqliteHelperManager.FIRSTNAME, profile.getFirstName());
		updatedValues.put(SqliteHelperManager.LASTNAME, profile.getLastName());
		updatedValues.put(SqliteHelperManager.EMAIL_ID, profile.getEmailId());
		updatedValues.put(SqliteHelperManager.PHONENUMBER,
				profile.getPhNumber());
		updatedValues.put(SqliteHelperManager.ADDRESS, profile.getHome());
		updatedValues.put(SqliteHelperManager.ZIPCODE, profile.getWork());
		System.out.println("initialvalues -->> " + updatedValues);
		databaseWrite.update(SqliteHelperManager.PROFILE_DETAILS,
				updatedValues, null, null);
	}

	/**
	 * Updates only the image path column, again on every profile row because no WHERE clause is
	 * given.
	 */
	public void updateProfileDetailsTableProfileImage(UserDetailModel profile) {
		ContentValues updatedValues = new ContentValues();
		// update profile details

		updatedValues.put(SqliteHelperManager.IMAGE_PATH,
				profile.getImagePath());
		System.out.println("initialvalues -->> " + updatedValues);
		Log.i("updateprofileimage", updatedValues.toString());
		databaseWrite.update(SqliteHelperManager.PROFILE_DETAILS,
				updatedValues, null, null);
	}

	/**
	 * Counts rows whose email equals the bound argument exactly. It returns false when the read
	 * handle is null, and in that case the registration insert goes ahead.
	 */
	private boolean checkIfEmailIdAlreadyExist(String emailId) {
		boolean lRetBoolean = false;
		String lQuery = "";
		Cursor cursor = null;
		if (databaseRead != null) {
			lQuery = "select * from "
					+ SqliteHelperManager.PROFILE_DETAILS
					+ " where "
					+ SqliteHelperManager.EMAIL_ID
					+ " = ?";
			cursor = databaseRead.rawQuery(lQuery,
					new String[] { String.valueOf(emailId) });

			if (cursor != null && cursor.getCount() > 0) {
				lRetBoolean = true;
			}
			if (cursor != null)
				cursor.close();
		}

		return lRetBoolean;
	}

	/**
	 * Fills the model from the first row only. With an empty table, moveToFirst fails and a model
	 * with no fields set is returned.
	 */
	public UserDetailModel getProfileDetails() {
		Cursor lcursor = null;
		UserDetailModel userDetailModel = new UserDetailModel();
		String lQuery = "Select * from "
				+ SqliteHelperManager.PROFILE_DETAILS;
		if (databaseRead != null)
			lcursor = databaseRead.rawQuery(lQuery, null);
		if (lcursor.moveToFirst()) {
			userDetailModel
					.setFirstName(lcursor.getString(lcursor
							.getColumnIndex(SqliteHelperManager.FIRSTNAME)));
			userDetailModel.setLastName(lcursor.getString(lcursor
					.getColumnIndex(SqliteHelperManager.LASTNAME)));
			userDetailModel.setEmailId(lcursor.getString(lcursor
					.getColumnIndex(SqliteHelperManager.EMAIL_ID)));
			userDetailModel.setPhNumber(lcursor.getString(lcursor
					.getColumnIndex(SqliteHelperManager.PHONENUMBER)));
			userDetailModel.setHome(lcursor.getString(lcursor
					.getColumnIndex(SqliteHelperManager.ADDRESS)));
			userDetailModel.setWork(lcursor.getString(lcursor
					.getColumnIndex(SqliteHelperManager.ZIPCODE)));
			userDetailModel.setImagePath(lcursor.getString(lcursor
					.getColumnIndex(SqliteHelperManager.IMAGE_PATH)));
		}
		lcursor.close();
		return userDetailModel;
	}

	@SuppressWarnings({ "deprecation" })
	public void addChatHistory(ChatModel chatHist) {
		if (databaseWrite != null) {

			Log.d("inserting chat in table", "" + chatHist);
			ContentValues initialvalues = new ContentValues();
			initialvalues.put(SqliteHelperManager.YOTA_USER_ID,
					(chatHist.getYotaUserId()));
			initialvalues.put(SqliteHelperManager.SENDERRECEIVERINDICATOR,
					chatHist.getSenderReceiverIndicator());

			initialvalues.put(SqliteHelperManager.DATE_SENT,
					chatHist.getDateSent());
			initialvalues.put(SqliteHelperManager.SHOW_DATE_HEADER,
					SqliteHelperManager.SHOW_DATE_FALSE_FLAG);
			if (chatHist.getEmojiFlag())
				initialvalues.put(SqliteHelperManager.SHOW_EMOJI_FLAG_COLUMN,
						SqliteHelperManager.SHOW_EMOJI_TRUE_FLAG);
			else
				initialvalues.put(SqliteHelperManager.SHOW_EMOJI_FLAG_COLUMN,
						SqliteHelperManager.SHOW_EMOJI_FALSE_FLAG);
			initialvalues.put(SqliteHelperManager.TIME_SENT,
					chatHist.getTimeSent());
			initialvalues.put(SqliteHelperManager.CHAT_TEXT,
					(chatHist.getChatText()));
			initialvalues.put(SqliteHelperManager.IMAGE_PATH,
					(chatHist.getImagePath()));
			initialvalues.put(SqliteHelperManager.GALLERY_IMAGE_PATH,
					(chatHist.getGalleryImagePath()));
			initialvalues.put(SqliteHelperManager.SHOW_MAP,
					(chatHist.getShowMapIntFlag()));
			initialvalues.put(SqliteHelperManager.MAP_LOCATION_URL,
					(chatHist.getMapLocationUrl()));
			System.out.println("initialvalues -->> " + initialvalues);
			long row = databaseWrite.insert(
					SqliteHelperManager.TABLE_CHAT_HISTORY, null, initialvalues);
			Log.d("TABLE_AUDIT_TRAIL", "inserted log in " + row);
		}

	}

	/**
	 * Inserts a header row unconditionally; deciding whether one is needed is left to the caller.
	 * The row carries only the date, show_date_header 1 and emoji 0. Its sender indicator takes
	 * the column default 0, and its other columns stay null.
	 */
	public void checkToAddDateHeader(String dateSent) {

		ContentValues initialvalues = new ContentValues();
		initialvalues.put(SqliteHelperManager.DATE_SENT, dateSent);
		initialvalues.put(SqliteHelperManager.SHOW_DATE_HEADER,
				SqliteHelperManager.SHOW_DATE_TRUE_FLAG);
		initialvalues.put(SqliteHelperManager.SHOW_EMOJI_FLAG_COLUMN,
				SqliteHelperManager.SHOW_EMOJI_FALSE_FLAG);

		Log.i("checkAddHeaderToUI", "DB:" + dateSent);
		long row = databaseWrite.insert(SqliteHelperManager.TABLE_CHAT_HISTORY,
				null, initialvalues);
		Log.i("checkAddHeaderToUI", "DB:" + row + " inserted");

	}

	/**
	 * Returns every chat-history row, header rows included, in the order SQLite yields them, since
	 * the query has no WHERE or ORDER BY. Readers tell a header apart by its show_date_header
	 * value of 1.
	 */
	public List<ChatModel> getChatHistory(String pClinkrUserId) {

		String selectQuery = "SELECT  * FROM "
				+ SqliteHelperManager.TABLE_CHAT_HISTORY;

		Cursor cursor = databaseRead.rawQuery(selectQuery, null);
		List<ChatModel> chatList = new ArrayList<ChatModel>();

		// An empty table makes moveToFirst return false, so an empty list is returned.
		if (cursor.moveToFirst()) {
			ChatModel chatModel;
			do {
				chatModel = new ChatModel();

				chatModel.setYotaUserId(cursor.getString(cursor
						.getColumnIndex(SqliteHelperManager.YOTA_USER_ID)));
				chatModel.setDateSent(cursor.getString(cursor
						.getColumnIndex(SqliteHelperManager.DATE_SENT)));
				// Cursor.getInt returns 0 for a null column. A header row, for example, reads back
				// with showMap 0 and sender indicator 0, while getString gives null for its text.
				chatModel.setShowDateHeaderFlag(cursor.getInt(cursor
						.getColumnIndex(SqliteHelperManager.SHOW_DATE_HEADER)));
				chatModel.setEmojiFlag(cursor.getInt(cursor
						.getColumnIndex(SqliteHelperManager.SHOW_EMOJI_FLAG_COLUMN)));
				chatModel.setTimeSent(cursor.getString(cursor
						.getColumnIndex(SqliteHelperManager.TIME_SENT)));
				chatModel.setChatText(cursor.getString(cursor
						.getColumnIndex(SqliteHelperManager.CHAT_TEXT)));
				chatModel.setSenderReceiverIndicator(cursor.getInt(cursor
						.getColumnIndex(SqliteHelperManager.SENDERRECEIVERINDICATOR)));
				chatModel.setImagePath(cursor.getString(cursor
						.getColumnIndex(SqliteHelperManager.IMAGE_PATH)));
				chatModel.setGalleryImagePath(cursor.getString(cursor
						.getColumnIndex(SqliteHelperManager.GALLERY_IMAGE_PATH)));
				chatModel.setShowMapFlag(cursor.getInt(cursor
						.getColumnIndex(SqliteHelperManager.SHOW_MAP)));
				chatModel.setMapLocationUrl(cursor.getString(cursor
						.getColumnIndex(SqliteHelperManager.MAP_LOCATION_URL)));
				chatList.add(chatModel);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return chatList;
	}

	/**
	 * Method will insert chat message bean into DB
	 * 
	 * @param pObjChatMessageModel
	 *            : Will have data passed for inserting into DB
	 */
	public void insertChatMessage(ChatMessageModel pObjChatMessageModel) {
		// Nothing is written if open() has not run. No check is made for an existing message_id,
		// so repeated calls add duplicate rows.
		if (databaseWrite != null) {
			Log.i("listtrace", "<<insertChatMessage() Start>>");
			ContentValues initialvalues = new ContentValues();
			initialvalues.put(YotaTableMacros.MESSAGE_ID,
					pObjChatMessageModel.getMessageId());
			initialvalues.put(YotaTableMacros.MESSAGE_TYPE,
					pObjChatMessageModel.getMessageType());
			initialvalues.put(YotaTableMacros.MESSAGE_ACTION_FLAG,
					pObjChatMessageModel.getMessageActionFlag());
			initialvalues.put(YotaTableMacros.MESSAGE_TEXT,
					pObjChatMessageModel.getMessageContent());
			initialvalues.put(YotaTableMacros.MESSAGE_DATE,
					pObjChatMessageModel.getMessageDate());
			initialvalues.put(YotaTableMacros.MESSAGE_TIME,
					pObjChatMessageModel.getMessageTime());
			Log.i("list", "initialvalues: " + initialvalues);
			long row = databaseWrite.insert(YotaTableMacros.TABLE_MESSAGE,
					null, initialvalues);
			Log.i("listtrace", row + " message inserted");
			Log.i("listtrace", "<<insertChatMessage() End>>");
		}
	}

	/**
	 * Method will retrieve chat message from locally stored DB
	 * 
	 * @return : Vector<ChatMessageModel> will have retrieved data from the local DB
	 */
	public Vector<ChatMessageModel> getChatMessageList() {
		// Reads all rows of table_message in SQLite's order, with no filter or sorting, into a new
		// Vector.
		Log.i("listtrace", "<<getChatMessageList() Start>>");
		String lRetrieveQuery = "SELECT  * FROM "
				+ YotaTableMacros.TABLE_MESSAGE;
		Vector<ChatMessageModel> lObjChatMessageList = new Vector<ChatMessageModel>();
		Cursor lObjCursor = databaseRead.rawQuery(lRetrieveQuery, null);

		if (lObjCursor.moveToFirst()) {
			ChatMessageModel lObjChatMessageModel;
			do {
				lObjChatMessageModel = new ChatMessageModel();
				lObjChatMessageModel
						.setMessageId(lObjCursor.getInt(lObjCursor
								.getColumnIndex(YotaTableMacros.MESSAGE_ID)));

				lObjChatMessageModel
						.setMessageType(lObjCursor.getInt(lObjCursor
								.getColumnIndex(YotaTableMacros.MESSAGE_TYPE)));

				lObjChatMessageModel
						.setMessageActionFlag(lObjCursor.getInt(lObjCursor
								.getColumnIndex(YotaTableMacros.MESSAGE_ACTION_FLAG)));
				lObjChatMessageModel
						.setMessageContent(lObjCursor.getString(lObjCursor
								.getColumnIndex(YotaTableMacros.MESSAGE_TEXT)));

				lObjChatMessageModel.setMessageDate(lObjCursor
						.getString(lObjCursor
								.getColumnIndex(YotaTableMacros.MESSAGE_DATE)));
				lObjChatMessageModel.setMessageTime(lObjCursor
						.getString(lObjCursor
								.getColumnIndex(YotaTableMacros.MESSAGE_TIME)));
				lObjChatMessageList.add(lObjChatMessageModel);
				Log.i("listtrace", lObjChatMessageModel.toString());
			} while (lObjCursor.moveToNext());
		}
		// The row count is logged before the cursor is closed, because a closed cursor cannot be
		// queried.
		if (lObjCursor != null) {
			Log.i("listtrace", "getChatMessageList() " + lObjCursor.getCount()
					+ "retrieved ");
			lObjCursor.close();
		}
		Log.i("listtrace", "<<getChatMessageList() End>>");
		return lObjChatMessageList;
	}

	public void isTodaysFirstMessage() {

		boolean isTodaysFirstMessageBool = true;

		// The date is built as two-digit day, short month name, comma and four-digit year ("dd
		// MMM, yyyy"), using the default locale. A row matches only if DATE_SENT was written in
		// exactly this text form.
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		String todaysDay = sdf.format(new Date());
		SimpleDateFormat sdf2 = new SimpleDateFormat("MMM");
		String todaysMonth = sdf2.format(new Date());
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy");
		String todaysYear = sdf3.format(new Date());

		String currentSystemDate = todaysDay + " " + todaysMonth + ", "
				+ todaysYear;

		// Will construct Select query
		Log.i("listtrace", "<<isTodaysFirstMessage() Start>>");
		String lRetrieveQuery = "SELECT * FROM "
				+ SqliteHelperManager.TABLE_CHAT_HISTORY + " where "
				+ SqliteHelperManager.DATE_SENT + " = '" + currentSystemDate
				+ "'";
		// Any row dated today means today's first message was already sent
		Cursor lObjCursor = databaseRead.rawQuery(lRetrieveQuery, null);

		if (lObjCursor != null) {
			if (lObjCursor.getCount() > 0) {
				// Any matching row, header or message, makes the result false; with no rows, or a
				// null cursor, it stays true.
				isTodaysFirstMessageBool = false;
			}

			Log.i("listtrace", "isTodaysFirstMessage() " + lObjCursor.getCount()
					+ "retrieved ");
			lObjCursor.close();
		}
		Log.i("listtrace", "<<isTodaysFirstMessage() End>>");

		// The result is stored through a static setter on YotaApplicationContext instead of being
		// returned, so readers must call this method before reading that value.
		YotaApplicationContext.setIsTodaysFirstMessage(isTodaysFirstMessageBool);
	}
}
