/*
 * Wraps the app's calls to a remote user service over Apache HttpClient: each public method builds
 * a form-encoded POST or a GET for a fixed endpoint, runs it on a new DefaultHttpClient, reads the
 * body with EntityUtils and usually hands it to a matching private parser. The parsers read the
 * JSON with org.json, check the "success" or "error" fields, and on success push values into
 * static setters on YotaApplicationContext, or in the profile case into SQliteDatabaseManager, so
 * other code reads the session from there and not only from return values. Methods that send
 * user_id or the sender name read them from YotaApplicationContext, so they rely on a login or
 * registration parse having stored them first. Failures are caught and printed, and callers see
 * them as a null string or a -1 code. Every request blocks the calling thread until the server
 * answers or the call fails.
 */
package com.evtelin.webservice;

import android.content.Context;
import android.util.Log;

import com.evtelin.YotaApplicationContext;
import com.evtelin.constants.SharedPref;
import com.evtelin.database.SQliteDatabaseManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method creates its own DefaultHttpClient, so calls made through one instance share
 * no connections or cookie store with each other.
 */
public class YotaRestWebService {

	public static final String TAG = "YotaRestWebService";

	/**
	 * getHttpResponseStructure compares the status line with this value, and only a 200 response
	 * has its body read there.
	 */
	public static int RESPONSE_SUCCESS_CODE = 200;
	
	/**
	 * Codes the server returns in its "error" field. parsePostAppRate returns codes 1 to 6 as
	 * themselves, and NO_ERROR_CODE also stands for a successful rating post.
	 */
	public static int NO_ERROR_CODE = 0;
	public static int URL_ISSUE_ERROR_CODE = 1;
	public static int FUNCTION_WRONG_ERROR_CODE = 2;
	public static int WRONG_METHOD_ERROR_CODE = 3;	
	public static int PARAMETER_NUMBER_ERROR_CODE = 4;
	public static int PARAMETERS_WRONG_ERROR_CODE = 5;
	public static int USER_DOES_NOT_EXISTS_ERROR_CODE = 6;
	
	SQliteDatabaseManager database;
	private String lresponseStructure;

	/**
	 * Values of the "success" field. parsePostAppRate compares against RESPONSE_CODE_SUCCESS, and
	 * any other value goes to its error branch.
	 */
	private int RESPONSE_CODE_ERROR = 0;
	private int RESPONSE_CODE_SUCCESS = 1;

	DefaultHttpClient defaultHttpClient = new DefaultHttpClient();

	BasicHttpContext basicHttpContext;
	private Context context;
	private SharedPref mSharedPref;

	/**
	 * The given HttpContext becomes the parent of a new BasicHttpContext, so attribute lookups
	 * fall back to it. SharedPref is built on the application instance, not on activityContext.
	 */
	public YotaRestWebService(HttpContext basicHttpcontext, Context activityContext) {
		super();
		this.basicHttpContext = new BasicHttpContext(basicHttpcontext);
		this.context = activityContext;
		mSharedPref = new SharedPref(YotaApplicationContext.getInstance());
	}

	
	/**
	 * Posts the profile fields together with the stored user id and returns the reply's "success"
	 * field as text, for example "1". optString gives "" when the field is absent, so null comes
	 * back only when sending, reading or JSON parsing threw.
	 */
	public String saveProfileDetailsToServer(String firstname,String lastname,String email,String home,String work) {
		String status = null;
		
			HttpClient client = new DefaultHttpClient();
			String lProfileUrl = "http://service.example/yotaapi/users/profile";
			HttpPost lObjHttpPost = new HttpPost(lProfileUrl);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
			nameValuePair.add(new BasicNameValuePair("user_id", YotaApplicationContext.getYotaUserId()));
			nameValuePair.add(new BasicNameValuePair("fname", firstname));
			nameValuePair.add(new BasicNameValuePair("lname", lastname));
			nameValuePair.add(new BasicNameValuePair("email", email));
			nameValuePair.add(new BasicNameValuePair("home", home));
			nameValuePair.add(new BasicNameValuePair("work", work));
			Log.i("saveProfileDetailsToServer", nameValuePair.toString());
			try {
				// Java platforms always support UTF-8, so the catch does not fire in practice. If
				// it did, the post would still be executed, but with no body.
				lObjHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			HttpResponse httpResponse;
			try {
				httpResponse = client.execute(lObjHttpPost);
				HttpEntity responseEntity = httpResponse.getEntity();
				String responseString = EntityUtils.toString(responseEntity);
				Log.i("response", "" + responseString);
				status = new JSONObject(responseString).optString("success");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return status;
	}

	/**
	 * Registers with the device id from SharedPref and returns whatever parseRegisterJsonResponse
	 * makes of the reply: a user id, one of two message strings, or null.
	 */
	public  String registerUser(String name,String emailId,String userName,String password,String phNumber){
		String userID = null;

		HttpClient client = new DefaultHttpClient();
		String lRegisterUrl = "http://service.example/yotaapi/users/register";
		HttpPost lObjHttpPost = new HttpPost(lRegisterUrl);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		try {
			nameValuePair.add(new BasicNameValuePair("name", name));
			nameValuePair.add(new BasicNameValuePair("emailid", emailId));
			// The username is lowercased before it is sent, so "Alice" is registered as "alice". A
			// null userName throws here and is caught by the general handler below, and the post
			// then goes out with no form body.
			nameValuePair.add(new BasicNameValuePair("username", userName.toLowerCase()));
			nameValuePair.add(new BasicNameValuePair("password", password));
			nameValuePair.add(new BasicNameValuePair("contact", phNumber));
			// A failure to read the stored id is swallowed, and device_id is then added with a
			// null value.
			String gcmID = null;
			try {
				gcmID = mSharedPref.getRegisteredGCMid();
			} catch (Exception e) {
				e.printStackTrace();
			}
			nameValuePair.add(new BasicNameValuePair("device_id", gcmID));
		
			lObjHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		HttpResponse httpResponse;
		try {
			httpResponse = client.execute(lObjHttpPost);
			HttpEntity responseEntity = httpResponse.getEntity();
			String responseString = EntityUtils.toString(responseEntity);
			userID = parseRegisterJsonResponse(responseString,name,emailId,userName,password,phNumber);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		return userID;
	}

	/**
	 * Returns the user id when "success" is "1". Otherwise it returns a message for error "6"
	 * (email taken) or "7" (username taken). Callers get ids and messages through the same String
	 * and must tell them apart by content. Any other reply, malformed JSON, or a "1" reply missing
	 * user_id all give null.
	 */
	private String parseRegisterJsonResponse(String responseString,String name,String emailId,String userName,String password,String phNumber){
		String userId = null;
		try {
			JSONObject jsonobject = new JSONObject(responseString);
			// optString returns "" for a missing key, so a reply without "success" falls through
			// to the error checks instead of throwing.
			if (jsonobject.optString("success").equalsIgnoreCase("1")) {
				userId = jsonobject.getString("user_id");
			}else if(jsonobject.optString("error").equalsIgnoreCase("6")){
				userId = "Email ID already exist";
			}else if(jsonobject.optString("error").equalsIgnoreCase("7")){
				userId = "Username already exist";
			}
			Log.i("register", "" + userId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return userId;
	}

	/**
	 * The sender sent to the server comes from YotaApplicationContext.getYotaUserName(), not from
	 * the from argument. The reply body is only logged, and status is never assigned, so this
	 * method returns null on every path.
	 */
	public String sendChatInOffline(String to,String from,String message){
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = null;
		String status = null;
		String chatUrl = "http://service.example/yotaapi/users/chat";
		HttpPost lobjHttpPost = new HttpPost(chatUrl);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("from", YotaApplicationContext.getYotaUserName()));
		nameValuePair.add(new BasicNameValuePair("to", to));
		nameValuePair.add(new BasicNameValuePair("message", message));

		try {
			lobjHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			response = client.execute(lobjHttpPost);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed execute leaves response null, and returning here avoids reading an entity from
		// it.
		if (response == null) return status;
		HttpEntity responseEntity = response.getEntity();
		String jsonString;
		try {
			jsonString = EntityUtils.toString(responseEntity);
			Log.i("", "" + jsonString);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return status;
		
	}
	
	/**
	 * Asks the server who the current user chats with and returns that name, which the parser also
	 * stores in YotaApplicationContext. This form entity is built without a charset, so it uses
	 * UrlEncodedFormEntity's default instead of UTF-8.
	 */
	public String chatWithPerson(){
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = null;
		String status = null;
		String chatWithUrl = "http://service.example/yotaapi/users/chatwith";
		HttpPost lobjHttpPost = new HttpPost(chatWithUrl);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("user_id", YotaApplicationContext.getYotaUserId()));
		
		try {
			lobjHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			response = client.execute(lobjHttpPost);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null) return status;
		HttpEntity responseEntity = response.getEntity();
		String jsonString;
		try {
			jsonString = EntityUtils.toString(responseEntity);
			status = parseChatWithJsonResponse(jsonString);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return status;
		
	}
	
	/**
	 * "success" is read with getString, so a reply missing that key throws and yields null instead
	 * of being compared as "". Only a "1" reply updates the stored chat partner; any other reply
	 * leaves the previous value in YotaApplicationContext.
	 */
	private String parseChatWithJsonResponse(String jsonString){
		String chat_with = null;
		try {
			JSONObject jsonobject = new JSONObject(jsonString);
			if (jsonobject.getString("success").equalsIgnoreCase("1")) {
				chat_with = jsonobject.getString("chat_with");
				YotaApplicationContext.setChatWithPersonName(chat_with);
				Log.i("register", "" + chat_with);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return chat_with;
	}
	
	/**
	 * Logs in by email and password, also sending the device id. It returns the user id from
	 * parseLoginJsonResponse, or null when the request, the read or the parse fails, or when the
	 * server does not answer "1".
	 */
	public String loginCheck(String emailId, String password){
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = null;
		String status = null;
		String loginUrl = "http://service.example/yotaapi/users/login";
		HttpPost lobjHttpPost = new HttpPost(loginUrl);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		try {
			
			nameValuePair.add(new BasicNameValuePair("emailid", emailId));
			nameValuePair.add(new BasicNameValuePair("password", password));
			String gcmID = null;
			try {
				gcmID = mSharedPref.getRegisteredGCMid();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			nameValuePair.add(new BasicNameValuePair("device_id", gcmID));
			
			lobjHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			response = client.execute(lobjHttpPost);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null) return status;
		HttpEntity responseEntity = response.getEntity();
		String jsonString;
		try {
			jsonString = EntityUtils.toString(responseEntity);
			status = parseLoginJsonResponse(jsonString);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return status;
	}	
	
	/**
	 * Logs in by phone number and country id and returns the user id that the parser also stores
	 * in YotaApplicationContext. Here the entity read sits inside the execute try and has no null
	 * check, so a failed execute goes straight to the outer catch and null is returned.
	 */
	public String loginCheckMobile(String contact, String countryCode) {
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = null;
		String userId = null;
		String loginUrl = "http://service.example/yotaapi/users/newlogin";
		HttpPost lobjHttpPost = new HttpPost(loginUrl);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		try {

			nameValuePair.add(new BasicNameValuePair("contact", contact));
			nameValuePair.add(new BasicNameValuePair("country_id", countryCode));
			String gcmID = null;
			try {
				gcmID = mSharedPref.getRegisteredGCMid();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			nameValuePair.add(new BasicNameValuePair("device_id", gcmID));

			// No charset is given, so this form is encoded with the HttpClient default instead of
			// UTF-8, unlike loginCheck.
			lobjHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			response = client.execute(lobjHttpPost);

			HttpEntity responseEntity = response.getEntity();
			String jsonString;
			try {
				jsonString = EntityUtils.toString(responseEntity);
				userId = parseLoginMobileJsonResponse(jsonString);
				
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return userId;
	}
	
	/**
	 * On a "1" reply it stores the user id, username and is_new_user in YotaApplicationContext,
	 * and sets the stored login password from a fixed literal instead of from the reply. The user
	 * id comes from optString, so it can be "" instead of null. A missing is_new_user makes getInt
	 * throw after userId is already set: that userId is still returned, but none of the setters
	 * have run.
	 */
	private String parseLoginMobileJsonResponse(String jsonString) {
		JSONObject jsonObj = null;
		String userId=null;
		try {
			jsonObj = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
			return userId;
		}
		try {
			String status = jsonObj.getString("success");
			Log.i("Response status :: ", "" + status);

			if (status.equalsIgnoreCase("1")) {
				userId = jsonObj.optString("user_id");
				String username = jsonObj.optString("username");
				int isNewUser = jsonObj.getInt("is_new_user");
				YotaApplicationContext.setYotaUserId(userId);
				YotaApplicationContext.setYotaUserName(username);
				YotaApplicationContext.setIsNewUser(isNewUser);
				YotaApplicationContext.setYotaLoginPassword("123");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userId;
	}	
	
	/**
	 * getString coerces the "result" value to text, so it works whether the server sends the array
	 * itself or a string holding it; the text is then parsed again as a JSONArray. Each element
	 * overwrites userId and the stored user name, so with two entries the second one's id is
	 * returned. An empty array after a "1" status returns null. The other fields are only logged.
	 */
	private String parseLoginJsonResponse(String jsonString){
		JSONObject jsonObj = null;
		String userId=null;
		try {
			jsonObj = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		try {
			String status = jsonObj.getString("success");
			Log.i("Response status :: ",""+status);

			if (status.equalsIgnoreCase("1")) {
				JSONArray jsonArray = new JSONArray(jsonObj.getString("result"));
				String name, email,phNumber,userName,country;				
				for (int i = 0; i < jsonArray.length(); i++) {
					// An element that is not an object makes this cast throw ClassCastException,
					// which the JSONException handler here does not catch.
					JSONObject newObj = (JSONObject) jsonArray.get(i);
					userId = newObj.optString("user_id");
					name = newObj.optString("name");
					email = newObj.optString("email");
					phNumber = newObj.optString("contact");
					userName = newObj.optString("username");
					country = newObj.optString("CountryName");
					
					YotaApplicationContext.setYotaUserName(userName);
					Log.i("", ""+userId+name+email+phNumber+country);
				}

				return userId;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Walks the result array like parseLoginJsonResponse, but each entry also writes a row through
	 * the SQliteDatabaseManager singleton, opening and closing it around each insert, so n entries
	 * give n inserts. A profile_pic of "a.jpg" is stored as the profilepics URL ending in
	 * "/a.jpg", and an empty one as "".
	 */
	private String parseGetUserProfileJsonResponse(String jsonString){
		JSONObject jsonObj = null;
		String userId=null;
		try {
			jsonObj = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String status = jsonObj.getString("success");
			Log.i("Response status :: ",""+status);

			if (status.equalsIgnoreCase("1")) {
				JSONArray jsonArray = new JSONArray(jsonObj.getString("result"));
				String fname, lname,email,phNumber,userName,country;
				String work,home,profilePath;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject newObj = (JSONObject) jsonArray.get(i);
					userId = newObj.optString("user_id");
					fname = newObj.optString("fname");
					lname = newObj.optString("lname");
					email = newObj.optString("email");
					phNumber = newObj.optString("contact");
					userName = newObj.optString("username");
					country = newObj.optString("CountryName");
					work = newObj.optString("work");
					home = newObj.optString("home");
					profilePath = newObj.optString("profile_pic");
					String profileImagePath = "";
					
					if(null != profilePath && !profilePath.equalsIgnoreCase("")){
						profileImagePath = "http://service.example/yotaapi/profilepics/"+profilePath;
					}

					YotaApplicationContext.setYotaUserName(userName);
					SQliteDatabaseManager database =  SQliteDatabaseManager.getSingleton(YotaApplicationContext.getInstance());
					database.open();
					database.insertRegistrationDetails(fname, lname, email, phNumber, work, home, profileImagePath);
					database.close();
				}

				return userId;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a client that reuses the given client's connection manager, with https registered on
	 * port 443 through a TLS context, a browser-compatible hostname verifier and the timeouts
	 * below. The scheme is registered on the passed client's own registry, so that client's https
	 * handling changes too. Any exception during setup is swallowed and null is returned, so
	 * callers have to check the result.
	 */
	private HttpClient sslClient(HttpClient client) throws ClientProtocolException, IOException {
		DefaultHttpClient lObjClient = null;

		try {
			// platform default trust managers validate the server certificate chain
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, null, null);
			SSLSocketFactory ssf = new MySSLSocketFactory(ctx);
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = client.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", ssf, 443));

			HttpParams httpParameters = new BasicHttpParams();
			// 5000 ms to open a connection, and 120000 ms of waiting for data on an open socket
			// before a read gives up.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 120000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			lObjClient = new DefaultHttpClient(ccm, httpParameters);
		} catch (Exception ex) {
		}

		return lObjClient;
	}

	/**
	 * Returns the body decoded as UTF-8 for a 200 response, and null for any other status, without
	 * reading the body.
	 */
	public String getHttpResponseStructure(HttpResponse pHttpResponseObj) {
		String lResponseString = null;
		if (pHttpResponseObj.getStatusLine().getStatusCode()==RESPONSE_SUCCESS_CODE) {
			
			Reader inputStreamReaderObj = null;
			try {
				inputStreamReaderObj = new BufferedReader(new InputStreamReader(pHttpResponseObj.getEntity().getContent(),"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG + "RestWebServices", e.getMessage());
				System.out.println("getHttpResponseStructure() >> UnsupportedEncodingException :: " + e.toString());
			} catch (IllegalStateException e) {
				Log.e(TAG + "RestWebServices", e.getMessage());
				System.out.println("getHttpResponseStructure() >> IllegalStateException :: " + e.toString());
			} catch (IOException e) {
				Log.e(TAG + "RestWebServices", e.getMessage());
				System.out.println("getHttpResponseStructure() >> IOException :: " + e.toString());
			}
			StringBuilder httpResponseDataBuilder = new StringBuilder();
			int charsRead = 0;
			char[] buf = new char[1000];
			// The loop appends before it reads: the first pass appends zero chars, each later pass
			// appends the chunk read last time, and it stops once read returns -1. For a 2500-char
			// body it reads 1000, 1000 and 500 chars, then gets -1. A read error is treated as end
			// of stream, so a partial body is returned instead of an exception.
			while (charsRead >= 0) {
				httpResponseDataBuilder.append(buf, 0, charsRead);
				try {
					charsRead = inputStreamReaderObj.read(buf);
				} catch (IOException e) {
					e.printStackTrace();
					charsRead = -1;
				}
			}
			lResponseString = httpResponseDataBuilder.toString();
			Log.i(TAG + "download sync webservice", "" + httpResponseDataBuilder.toString());
			System.out.println("builder.toString() >> " + httpResponseDataBuilder.toString());
		}
		return lResponseString;
	}	
	
	/**
	 * Posts the rating with the stored user id and returns parsePostAppRate's code. It stays -1
	 * when the reply has no entity or when anything throws, because one catch covers building,
	 * sending and reading.
	 */
	public int postAppRate(String pRating) {	
		int lResponseCode = -1;
		String lCurrentUserId = YotaApplicationContext.getYotaUserId();
		
		try {
			final String POST_RATING_URL = "http://service.example/yotaapi/users/postrate";

			HttpClient client = new DefaultHttpClient();

			HttpPost post = new HttpPost(POST_RATING_URL);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", lCurrentUserId));
			params.add(new BasicNameValuePair("rate", pRating));
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
			
			post.setEntity(ent);
			Log.i("RESPONSE", "params = " +params);
			
			HttpResponse responsePOST = client.execute(post);
			HttpEntity resEntity = responsePOST.getEntity();
			if (resEntity != null) {
				String responseString = EntityUtils.toString(resEntity);
				Log.i("RESPONSE", ""+responseString);
				lResponseCode = parsePostAppRate(responseString);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return lResponseCode;
	}
	
	/**
	 * "error" and "success" are both read with getInt, so a reply missing either returns -1.
	 * Success 1 with error 0 returns NO_ERROR_CODE (0), but only if result.apprate is present;
	 * success 1 with a nonzero error stays -1. With any other success value, error codes 1 to 6
	 * come back as themselves, so error 6 returns 6, and any other code returns -1.
	 */
	public int parsePostAppRate(String pResponseString) {
		int lresponseValue = -1;
		try {
			JSONObject jsonObject = new JSONObject(pResponseString);
			Log.d(TAG, jsonObject.toString());
			
			int errorCode = jsonObject.getInt("error");
			int successStatus = jsonObject.getInt("success");
			
			if(successStatus == RESPONSE_CODE_SUCCESS){
				if (errorCode == NO_ERROR_CODE) {
					String apprate = jsonObject.getJSONObject("result").getString(
							"apprate");
					Log.i("RESPONSE","apprate:" + apprate);
					
					lresponseValue = NO_ERROR_CODE;
				} 
			} else {
				if (errorCode == USER_DOES_NOT_EXISTS_ERROR_CODE) {
					lresponseValue = USER_DOES_NOT_EXISTS_ERROR_CODE;
					Log.i("RESPONSE", "User does not exists");
				} else if (errorCode == URL_ISSUE_ERROR_CODE) {
					lresponseValue = URL_ISSUE_ERROR_CODE;
					Log.i("RESPONSE", "There Seems to be some issue with the URL");
				} else if(errorCode == FUNCTION_WRONG_ERROR_CODE){
					lresponseValue = FUNCTION_WRONG_ERROR_CODE;
					Log.i("RESPONSE", "The Function Sent Is Wrong");				}  
				else if(errorCode == WRONG_METHOD_ERROR_CODE){
					lresponseValue = WRONG_METHOD_ERROR_CODE;
					Log.i("RESPONSE", "You have sent Wrong HTTP Method, expecting POST");				}  
				else if(errorCode == PARAMETER_NUMBER_ERROR_CODE){
					lresponseValue = PARAMETER_NUMBER_ERROR_CODE;
					Log.i("RESPONSE", "Number of Parameters Sent is wrong");				}  		
				else if(errorCode == PARAMETERS_WRONG_ERROR_CODE){
					lresponseValue = PARAMETERS_WRONG_ERROR_CODE;
					Log.i("RESPONSE", "Posted Parameters are wrong");				}  
			}
			
			
		} catch (JSONException e) {
			
		}
		return lresponseValue;
	}
	
	/**
	 * Sends a plain GET with no user or query parameter. It returns 0 whenever a body comes back,
	 * whatever that body contains, and -1 if there is no entity or the call throws. The body is
	 * only logged.
	 */
	public int getAppRate(String pUserName) {
		int lResponseCode = -1;
		String lCurrentUserID = YotaApplicationContext.getYotaUserName();
		
		try {
			final String GET_RATING_URL = "http://service.example/yotaapi/users/rate";

			HttpClient client = new DefaultHttpClient();
			
			HttpGet get = new HttpGet(GET_RATING_URL);

			HttpResponse response = client.execute(get);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				String responseString = EntityUtils.toString(resEntity);
				Log.i("RESPONSE", ""+responseString);
				lResponseCode = 0;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return lResponseCode;
	}
	
	/**
	 * Registers the same way as registerUser, but sends the username as given, without
	 * lowercasing. Success "1" and errors "6" and "7" are handled alike: each reads user_id,
	 * username and is_new_user and stores them, along with the passed password, in
	 * YotaApplicationContext. So a reply saying the account already exists still makes that
	 * account the current user, as long as the reply carries those fields. Any other reply returns
	 * null.
	 */
	public  String registerUserViaFacebook(String name,String emailId,String userName,String password,String phNumber){
		String registeredUserID = null;
		
		HttpClient client = new DefaultHttpClient();
			String lRegisterUrl = "http://service.example/yotaapi/users/register";
			HttpPost lObjHttpPost = new HttpPost(lRegisterUrl);
			Log.d(TAG, " "+name+emailId+userName+phNumber);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			
			nameValuePair.add(new BasicNameValuePair("name", name));
			nameValuePair.add(new BasicNameValuePair("emailid", emailId));
			nameValuePair.add(new BasicNameValuePair("username", userName));
			nameValuePair.add(new BasicNameValuePair("password", password));
			nameValuePair.add(new BasicNameValuePair("contact", phNumber));
			String gcmID = null;
			try {
				gcmID = mSharedPref.getRegisteredGCMid();
			} catch (Exception e) {
				e.printStackTrace();
			}
			nameValuePair.add(new BasicNameValuePair("device_id", gcmID));
		
			try {
				lObjHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			HttpResponse httpResponse;
			try {
				httpResponse = client.execute(lObjHttpPost);
				HttpEntity responseEntity = httpResponse.getEntity();
				String responseString = EntityUtils.toString(responseEntity);
				
				JSONObject jsonobject = new JSONObject(responseString);
				if (jsonobject.optString("success").equalsIgnoreCase("1")) {
					registeredUserID = jsonobject.getString("user_id");
					String username = jsonobject.optString("username");
					// A missing is_new_user throws here after registeredUserID is set, so that id
					// is returned even though nothing was stored. The same holds in the two error
					// branches.
					int isNewUser = jsonobject.getInt("is_new_user");
					YotaApplicationContext.setYotaUserId(registeredUserID);
					YotaApplicationContext.setYotaUserName(username);
					YotaApplicationContext.setYotaLoginPassword(password);
					YotaApplicationContext.setIsNewUser(isNewUser);
					Log.d(TAG, "Registered User ID :: "+registeredUserID);
				}else if(jsonobject.optString("error").equalsIgnoreCase("6")){
					registeredUserID = jsonobject.getString("user_id");
					String username = jsonobject.optString("username");
					int isNewUser = jsonobject.getInt("is_new_user");
					YotaApplicationContext.setYotaUserId(registeredUserID);
					YotaApplicationContext.setYotaUserName(username);
					YotaApplicationContext.setYotaLoginPassword(password);
					YotaApplicationContext.setIsNewUser(isNewUser);
					Log.d(TAG, "Email ID already exist. registeredUserID :: "+registeredUserID + "Error Code :: 6");
				}else if(jsonobject.optString("error").equalsIgnoreCase("7")){
					registeredUserID = jsonobject.getString("user_id");
					String username = jsonobject.optString("username");
					int isNewUser = jsonobject.getInt("is_new_user");
					YotaApplicationContext.setYotaUserId(registeredUserID);
					YotaApplicationContext.setYotaUserName(username);
					YotaApplicationContext.setYotaLoginPassword(password);
					YotaApplicationContext.setIsNewUser(isNewUser);
					Log.d(TAG, "Username already exist");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return registeredUserID;
	}
	
	/**
	 * pUserID is appended to the query string without URL encoding, so it must already be
	 * URL-safe. The method returns 0 once a body is read, even if the parser found no success, and
	 * -1 when there is no entity or the call or the parse throws.
	 */
	public int getUserProfileDetails(String pUserID) {
		int lResponseCode = -1;
		
		try {
			final String GET_USER_PROFILE_URL = "http://service.example/yotaapi/users/getuserprofile?user_id="+pUserID;

			HttpClient client = new DefaultHttpClient();
			
			HttpGet get = new HttpGet(GET_USER_PROFILE_URL);

			HttpResponse response = client.execute(get);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				String responseString = EntityUtils.toString(resEntity);
				// The parser's return value is ignored; what matters are its side effects, the
				// database rows and the stored user name.
				parseGetUserProfileJsonResponse(responseString);
				Log.i("RESPONSE :: Get User Profile Details :: ", ""+responseString);
				lResponseCode = 0;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return lResponseCode;
	}
}
