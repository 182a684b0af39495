/*
 * Collects the app's constants: the server host and port, REST endpoint URLs built by appending
 * paths to one base URL, intent action and extra keys, social-sharing values, and the database
 * name and version. Every field is a static final compile-time constant. Java copies such values
 * into the classes that read them, so a change here needs those classes rebuilt. Changing
 * YOTA_PRODUCTION_SERVER_URL moves every endpoint derived from it.
 */
package com.evtelin.settings;

public class AppSettings {

    public static final String YOTA_PRODUCTION_SERVER_URL = "http://app-server.example";
    /**
     * A bare host with no scheme, paired with YOTA_SERVER_PORT; the URL constants use
     * YOTA_PRODUCTION_SERVER_URL with its http prefix instead.
     */
    public static final String YOTA_SERVER_URL = "app-server.example";
    public static final int YOTA_SERVER_PORT = 5222;

    public static final String YOTA_CHAT_NEW_LOGIN_URL = YOTA_PRODUCTION_SERVER_URL + "/yotaapi/users/newlogin";

    public static final String YOTA_CHAT_LOGIN_URL = YOTA_PRODUCTION_SERVER_URL + "/yotaapi/users/login";
    /**
     * The mobile login reuses the newlogin endpoint, not YOTA_CHAT_LOGIN_URL, so the two login
     * constants resolve to different paths.
     */
    public static final String YOTA_CHAT_LOGIN_URL_MOBILE = YOTA_CHAT_NEW_LOGIN_URL;
    public static final String YOTA_REGISTER_URL = YOTA_PRODUCTION_SERVER_URL + "/yotaapi/users/register";
    public static final String YOTA_USER_PROFILE_DATA_URL = YOTA_PRODUCTION_SERVER_URL + "/yotaapi/users/getuserprofile";
    public static final String YOTA_CHAT_IMAGE_URL = YOTA_PRODUCTION_SERVER_URL + "/yotaapi/users/chatpic";
    public static final String YOTA_PROFILE_PIC_URL = YOTA_PRODUCTION_SERVER_URL + "/yotaapi/users/profilepic";
    /**
     * Ends with a slash, so a file name can be appended directly.
     */
    public static final String YOTA_PROFILE_PIC_VIEW_URL = YOTA_PRODUCTION_SERVER_URL + "/yotaapi/profilepics/";
    public static final String YOTA_PROFILE_URL = YOTA_PRODUCTION_SERVER_URL + "/yotaapi/users/profile";
    public static final String SOCIAL_SHARE_URL = "http://app-server.example";
    public static final String YOTA_POST_RATE_URL = YOTA_PRODUCTION_SERVER_URL + "/yotaapi/users/postrate";
    public static final String YOTA_CHAT_URL = YOTA_PRODUCTION_SERVER_URL + "/yotaapi/users/chat";
    /**
     * MapWebViewActivity loads a requested URL only if it starts with this prefix.
     */
    public static final String MAP_URL_PREFIX = "http://maps.google.com/maps?q=";

    public static final String YOTA_CHAT_PERSON_URL = YOTA_PRODUCTION_SERVER_URL + "/yotaapi/users/chatwith";
    public static final String YOTA_RATEING_URL = YOTA_PRODUCTION_SERVER_URL + "/yotaapi/users/rate";

    public static final String DISPLAY_MESSAGE_ACTION = "com.evtelin.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";
    /**
     * A suffix that starts with @ and carries the server's domain, for appending to a user name.
     */
    public static final String YOTA_EMAIL_POSTFIX = "@app-server.example";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static final String SOCIAL_SHARE_PERMISSION = "publish_actions";
    public static final String FACEBOOK_GRAPH_URL = "http://graph.facebook.com/";
    /**
     * Ends at access_token=, so a token string is appended directly.
     */
    public static final String FACEBOOK_GRAPH_FRIEND_LIST_URL = "https://graph.facebook.com/me/friends?access_token=";

    public static final String SOCIAL_PENDING_ACTION_BUNDLE_KEY = "com.evtelin.social:PendingAction";

    public static final String DATABASE_NAME="tigasexmppchat";
    public static final int DATABASE_VERSION = 6;
    
    
 }
