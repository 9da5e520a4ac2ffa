/*
 * Keeps process-wide settings as public mutable statics, read and written from anywhere without
 * synchronisation. The initial values are what readers get when nothing has assigned them: a 720
 * by 1280 screen, a density of 2, no status bar height, and empty strings for the member, config
 * and location values. Absent strings are "" rather than null.
 */
package com.zenbefen.android.factory.variable;

/**
 * Process-wide settings of the factory screens: screen metrics, the signed-in member and the
 * values the app's config hands over (share link, colours, page size).
 */
public class Variable {
    public static boolean IS_DEBUG = false;
    public static int WIDTH = 720;
    public static int HEIGHT = 1280;
    public static float DESITY = 2f;
    public static int BARHEIGHT = 0;
    /**
     * An opaque ARGB colour: the top byte 0xFF is full alpha.
     */
    public static int MAIN_COLOR = 0xFFE83B3B;
    /**
     * Alpha on the 0 to 255 scale, where 255 is fully opaque.
     */
    public static int ACTIONBAR_ALPHA = 255;
    /**
     * Default page size of 20 items.
     */
    public static int DEFAULT_COUNT = 20;
    public static boolean HAS_NEW_FONT = false;
    public static boolean USE_XY_MEMBER = false;
    public static boolean hgMemberBehaviorCollection = false;
    public static boolean IS_OPEN_ADHUB = false;
    public static long Mix12SubscribeRefreshTime = 0;

    public static String APP_NAME = "";
    public static String APP_KEY = "";
    public static String APP_SECRIET = "";
    public static String CUSTOMER_ID = "";
    public static String CUSTOMER_KEY = "";
    public static String MODULE_API_KEY = "";
    public static String API_IS_PLUS = "";
    /**
     * Ends with a dot, so a class or module name can be appended directly.
     */
    public static String GENERAL_PACKAGE_NAME = "com.zenbefen.android.factory.";
    public static String FILE_PATH = "";
    public static String aihoge_store_host = "";

    /**
     * Member values start as "", so readers should test for empty rather than for null.
     */
    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_XY_USER_TOKEN = "";
    public static String SETTING_USER_NAME = "";
    public static String SETTING_MEMBER_NAME = "";
    public static String SETTING_USER_AVATAR = "";
    public static String SETTING_USER_MOBILE = "";
    public static String SETTING_USER_TYPE = "";
    public static String SETTING_USER_EMAIL = "";
    public static String ANONYMITY_SETTING_USER_ID = "";
    public static String USER_REAL_NAME = "";
    public static String USER_IDENTIFICATION = "";
    public static String IDENTITY_VERIFICATION_ISVERIFY = "";
    public static String IS_EXIST_PASSWORD = "";

    public static String SHARE_Default_Link = "";
    public static String SHARE_URL_DEFAULT = "";
    /**
     * Default texts of the subscribe and subscribed buttons; unlike the other strings here, they
     * are not empty.
     */
    public static String subscribe_button_title = "订阅";
    public static String subscribed_button_title = "已订阅";
    public static String titlePostfix = "";
    public static String briefPrefix = "";
    public static String MWXITEM_AD_LINK = "";
    public static String InterceptSystemBackSign = "";
    public static String HOURLY_LAST_CONTENT_ID = "";
    public static String LOCAL_COLUMN_NAME = "";

    /**
     * Coordinates are kept as strings, so callers parse them and must handle "".
     */
    public static String LAT = "";
    public static String LNG = "";
    public static String CITY_NAME = "";
    public static String LOCATION_PROVINCE_NAME = "";
    public static String LOCATION_CITY_NAME = "";
    public static String LOCATION_DISTRICT_NAME = "";
    public static String MIX8_CITY_NAME = "";
    public static String MIX8_CITY_LATITUDE = "";
    public static String MIX8_CITY_LONGITUDE = "";
}
