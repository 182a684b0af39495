/*
 * Creates the app's SQLite database file with its profile, chat-history and message tables, and
 * supplies the table and column names used by the manager class. SQLiteOpenHelper calls onCreate
 * only when the file does not yet exist, so schema changes reach existing installs only through
 * onUpgrade, which here does nothing when the version rises. getSingleton keeps one helper per
 * process, built from the first Context passed.
 */
package com.evtelin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtelin.constants.YotaTableMacros;

public class SqliteHelperManager extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases at the next
	 * open. Lowering it below the stored version makes the open fail, because the default
	 * onDowngrade throws.
	 */
	public static final int DATABASE_VERSION = 6;
	public static final String DATABASE_NAME = "tigasexmppchat";
	public static SqliteHelperManager sqliteHelperManager;

	/**
	 * These column-name fields are not final. Reassigning one changes the names used by later
	 * queries, but not CREATE_PROFILE_DETAILS, which is built once when the class loads.
	 */
	public static String PROFILE_DETAILS = "profileDetails";
	public static String FIRSTNAME = "firstName";
	public static String LASTNAME = "lastName";
	public static String EMAIL_ID = "email_id";
	public static String PHONENUMBER = "phoneNumber";
	/**
	 * The ADDRESS constant names a column called country.
	 */
	public static String ADDRESS = "country";
	public static String ZIPCODE = "zipcode";
	public static final String IMAGE_PATH = "IMAGE_PATH";

	/**
	 * No key or unique constraint is declared; one row per email is kept only by the manager's
	 * check before it inserts.
	 */
	public static String CREATE_PROFILE_DETAILS = " CREATE TABLE IF NOT EXISTS "
			+ SqliteHelperManager.PROFILE_DETAILS
			+ "("
			+ SqliteHelperManager.FIRSTNAME
			+ " CHAR(200) ,"
			+ SqliteHelperManager.LASTNAME
			+ " CHAR(100) ,"
			+ SqliteHelperManager.EMAIL_ID
			+ " TEXT ,"
			+ SqliteHelperManager.ADDRESS
			+ " TEXT ,"
			+ SqliteHelperManager.IMAGE_PATH
			+ " char(300), "
			+ SqliteHelperManager.ZIPCODE
			+ " CHAR(20) ,"
			+ SqliteHelperManager.PHONENUMBER
			+ " CHAR(20))";
	public static final String TABLE_CHAT_HISTORY = "Chat_Table_History";
	public static final String DATE_SENT = "Date_sent";
	public static final String TIME_SENT = "Time_sent";
	public static final String YOTA_USER_ID = "user_id";
	public static final String CHAT_TEXT = "Chat_text";
	public static final String SENDERRECEIVERINDICATOR = "senderreceiverindicator";

	public static final String SHOW_DATE_HEADER = "show_date_header";
	public static final String SHOW_EMOJI_FLAG_COLUMN = "show_emoji";
	public static final String GALLERY_IMAGE_PATH = "galleryimagepath";
	public static final String SHOW_MAP = "show_map";
	public static final String MAP_LOCATION_URL = "map_url";

	public static final int SHOW_DATE_FALSE_FLAG = 0;
	public static final int SHOW_DATE_TRUE_FLAG = 1;
	public static final int SHOW_EMOJI_FALSE_FLAG = 0;
	public static final int SHOW_EMOJI_TRUE_FLAG = 1;
	/**
	 * Defaults given as quoted text such as '0' are stored as integer 0 because of the integer
	 * column affinity. _rowid is declared without PRIMARY KEY, so it is an ordinary column that
	 * stays null unless set, and nothing here sets it.
	 */
	public static final String CREATE_TABLE_CHAT_HISTORY = "create table if not exists "
			+ TABLE_CHAT_HISTORY
			+ "( _rowid integer , "
			+ DATE_SENT
			+ " char(30), "
			+ SHOW_DATE_HEADER
			+ " integer not null default "
			+ "'"
			+ SHOW_DATE_FALSE_FLAG
			+ "'"
			+ ", "
			+ SHOW_EMOJI_FLAG_COLUMN
			+ " integer not null default "
			+ "'"
			+ SHOW_EMOJI_FALSE_FLAG
			+ "'"
			+ ", "
			+ TIME_SENT
			+ " char(30), "
			+ YOTA_USER_ID
			+ " char(30), "
			+ IMAGE_PATH
			+ " char(300), "
			+ GALLERY_IMAGE_PATH
			+ " char(300), "
			+ SHOW_MAP
			+ " integer, "
			+ MAP_LOCATION_URL
			+ " char(300), "
			+ SENDERRECEIVERINDICATOR
			+ " integer not null default '0', "
			+ CHAT_TEXT
			+ "  char(300));";

	public static SqliteHelperManager getSingleton(Context ct) {
		// Only the first Context is kept; later calls return the same helper whatever Context they
		// pass.
		if (sqliteHelperManager == null) {
			sqliteHelperManager = new SqliteHelperManager(ct);
		}
		return sqliteHelperManager;
	}

	public SqliteHelperManager(Context context) {

		// A null cursor factory makes queries use the default cursor.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement uses IF NOT EXISTS, so running them against a file where the tables
		// already exist changes nothing.
		db.execSQL(CREATE_PROFILE_DETAILS);
		db.execSQL(CREATE_TABLE_CHAT_HISTORY);
		db.execSQL(YotaTableMacros.CREATE_TABLE_MESSAGE);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// Getters of the Database class
	public int getDatabaseVersion() {
		// Returns the constant this code was built with, not the version stored in the database
		// file.
		return DATABASE_VERSION;
	}

	@Override
	public String getDatabaseName() {
		// Returns the same constant name that the constructor passes to the superclass.
		return DATABASE_NAME;
	}

}
