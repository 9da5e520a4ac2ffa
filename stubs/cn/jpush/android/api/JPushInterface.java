/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (push SDK, not served here): a host without
 * the push service, so nothing registers and no message arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

    private static boolean stopped = true;

    public static void setDebugMode(boolean debug) {
    }

    /** The push service is not available on this host: nothing starts. */
    public static void init(Context context) {
        stopped = true;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    /**
     * Push stays stopped, so isPushStopped keeps returning true, unlike JPush, where resuming
     * makes it report false.
     */
    public static void resumePush(Context context) {
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /** No registration without the push service. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Without the push service there is no one to tell that a notification was opened. */
    public static void reportNotificationOpened(Context context, String msgId) {
    }
}
