package com.evtelin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtelin.database.SQliteDatabaseManager;
import com.evtelin.database.SqliteHelperManager;
import com.evtelin.model.UserDetailModel;

import java.util.concurrent.Callable;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** What the tests share: a fresh app process, waiting on background work, the REST server's view. */
public class AppTestSupport {

	/** Robolectric keeps statics from one test to the next; a new process starts without them. */
	public static void freshProcess() {
		SQliteDatabaseManager.sqliteDatabase = null;
		SQliteDatabaseManager.databaseRead = null;
		SQliteDatabaseManager.databaseWrite = null;
		SqliteHelperManager.sqliteHelperManager = null;
	}

	/** Runs the main looper until the condition holds (background work posts its results there). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			Thread.sleep(50);
		}
	}

	/** A name no earlier run has used: the servers keep their users. */
	public static String unique(String prefix) {
		return prefix + Long.toString(System.nanoTime(), 36);
	}

	/** The profile row the device keeps. */
	public static UserDetailModel localProfile() {
		SQliteDatabaseManager database = SQliteDatabaseManager.getSingleton(YotaApplicationContext.getInstance());
		database.open();
		UserDetailModel profile = database.getProfileDetails();
		database.close();
		return profile;
	}

	/** The profile row the REST server holds for a user. */
	public static JSONObject serverProfile(String userId) throws Exception {
		String json = EntityUtils.toString(new DefaultHttpClient()
				.execute(new HttpGet("http://service.example/yotaapi/users/getuserprofile?user_id=" + userId)).getEntity());
		return new JSONObject(json).getJSONArray("result").getJSONObject(0);
	}
}
