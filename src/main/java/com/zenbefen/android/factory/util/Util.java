/*
 * Static helpers for the factory screens. Sizes use the BaseApplication density, or
 * Variable.DESITY before the application exists. The answer cache keeps one row per URL in any
 * bean class with url, data and save_time fields, filled by reflection and found by url through
 * FinalDb. Request headers are built from the Variable login fields, which loginOut clears before
 * posting a LoginEvent, so headers built afterwards carry no access token.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Everyday helpers of the factory screens: sizes, visibility, text, the keyboard, the network state,
 * the local cache of answers (one row per URL) and the request headers.
 */
public class Util {
    /**
     * Created on first use and then reused; it always posts to the main thread.
     */
    private static Handler handler;

    public static Handler getHandler(Context context) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    public static boolean isEmpty(String s) {
        // Blank text and the literal "null" count as empty, so " " and "null" both give true.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** A duration in seconds as hours and minutes, e.g. "1小时05分钟" or "25分钟". */
    public static String formatDuration(int totalSeconds) {
        return MapStyle1Util.formatDuration(totalSeconds);
    }

    public static void setVisibility(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    public static void setVisibility(View view, int visibility) {
        // The view is changed only when its visibility differs, and a null view is ignored.
        if (view != null && view.getVisibility() != visibility) view.setVisibility(visibility);
    }

    public static int toDip(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.5 gives (int)(25 + 0.5) = 25, and 1.3 dp
        // at 1.5 gives (int)(1.95 + 0.5) = 2.
        return (int) (dp * density() + 0.5f);
    }

    public static int dip2px(float dp) {
        return toDip(dp);
    }

    public static int dip2px(Context context, float dp) {
        return toDip(dp);
    }

    /** A size given for a 320-wide design, scaled to this screen's width. */
    public static int parseSize320(float size) {
        // The result truncates. For example, with Variable.WIDTH at 1080, a size of 16 gives
        // (int)(16 * 1080 / 320) = 54.
        return (int) (size * Variable.WIDTH / 320f);
    }

    private static float density() {
        BaseApplication app = BaseApplication.getInstance();
        // The stored density is used while no application instance exists yet.
        return app == null ? Variable.DESITY : app.getResources().getDisplayMetrics().density;
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return BaseApplication.getInstance().getString(resId, formatArgs);
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) view.setText(text == null ? "" : text);
    }

    public static void setTextView(TextView view, CharSequence text) {
        setText(view, text);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
    }

    public static void startAnimation(View view, Animation animation) {
        if (view != null && animation != null) view.startAnimation(animation);
    }

    public static TextView getNewTextView(Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(0xFF333333);
        tv.setGravity(android.view.Gravity.CENTER);
        // The 10 dp horizontal padding goes through toDip, so it scales with the screen density.
        tv.setPadding(toDip(10), 0, toDip(10), 0);
        return tv;
    }

    public static void hideSoftInput(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(View view) {
        if (view == null) return;
        // Focus is taken first so the keyboard opens for this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Signs the member out: the kept member is dropped and the screens are told. */
    public static void loginOut(Context context) {
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_NAME = "";
        Variable.SETTING_USER_AVATAR = "";
        Variable.SETTING_USER_MOBILE = "";
        Variable.SETTING_USER_TYPE = "";
        Variable.SETTING_USER_EMAIL = "";
        // Listeners on the default EventBus get a LOGOUT event only after the fields are cleared,
        // so they read empty values.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.zenbefen.android.factory.login.LoginEvent(com.zenbefen.android.factory.login.LoginEvent.LOGOUT));
    }

    public static boolean isConnected() {
        return isConnected(BaseApplication.getInstance());
    }

    public static boolean isConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static FinalDb getFinalDb() {
        // Each call asks FinalDb for the database hoge_factory.db on the application context.
        return FinalDb.create(BaseApplication.getInstance(), "hoge_factory.db");
    }

    /** The cached answer row of a cache bean class for this URL, or null. */
    public static <T> T find(FinalDb fdb, Class<T> clazz, String url) {
        // A null database or URL gives null. With several matching rows, the first one returned is
        // used.
        if (fdb == null || url == null) return null;
        List<T> list = fdb.findAllByWhere(clazz, new String[]{"url"}, new String[]{url});
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Keeps the answer for this URL in the cache bean class's table, replacing an older one. */
    public static void save(FinalDb fdb, Class<?> clazz, String data, String url) {
        if (fdb == null || url == null) return;
        try {
            // The bean class needs a no-argument constructor. If building it fails, the save is
            // skipped silently and any older row stays.
            Object bean = clazz.getDeclaredConstructor().newInstance();
            set(bean, "url", url);
            set(bean, "data", data);
            set(bean, "save_time", String.valueOf(System.currentTimeMillis()));
            // The old row is deleted before the save, so find sees a single row per URL.
            fdb.deleteByWhere(clazz, new String[]{"url"}, new String[]{url});
            fdb.save(bean);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    private static void set(Object bean, String name, String value) {
        // Walks up the superclasses so inherited fields are found too. A name that matches no
        // field leaves the bean unchanged.
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(bean, value);
                return;
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }

    public static Drawable getDrawableOfSolide2(int color, int radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        // The radius is used as pixels, with no density scaling.
        d.setCornerRadius(radius);
        return d;
    }

    /** Milliseconds as "mm:ss", or "hh:mm:ss" from an hour on. */
    public static String generateTimeAsIos(long millis) {
        long total = millis / 1000;
        // For example, 3,725,000 ms is 3725 s, which gives h 1, m 2, s 5 and so "01:02:05"; 65,000
        // ms gives "01:05". Hours are not capped.
        long s = total % 60, m = (total / 60) % 60, h = total / 3600;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String generateTime(long millis) {
        return generateTimeAsIos(millis);
    }

    /** A time in milliseconds as "MM-dd HH:mm" this year, "yyyy-MM-dd HH:mm" in other years. */
    public static String getTimeHasNowYear(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Both years are read from Calendar instances in the device's default time zone.
        String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(then.getTime());
    }

    /** A time in milliseconds in the pattern, its year left out when it is this year. */
    public static String getTimeHasNowYear(long millis, String pattern) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // "yyyy-" is removed before any lone "yyyy", so "yyyy-MM-dd HH:mm" becomes "MM-dd
            // HH:mm". Other year forms such as "yy" stay.
            pattern = pattern.replace("yyyy-", "").replace("yyyy", "");
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(then.getTime());
    }

    /** A new object of the named class made with the constructor of these parameter types; null when there is no such class or it cannot be made. */
    public static Object getInstance(String className, Class<?>[] types, Object[] args) {
        try {
            // getConstructor matches public constructors only. Any failure, including an exception
            // thrown by the constructor, returns null.
            return Class.forName(className).getConstructor(types).newInstance(args);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getImageUrlByWidthHeight(String url, int width, int height) {
        return com.zenbefen.android.factory.util.ui.ImageLoaderUtil.getImageUrlByWidthHeight(url, width, height);
    }

    public static boolean isNumeric(String s) {
        if (TextUtils.isEmpty(s)) return false;
        // Only strings made entirely of digits pass, so "-1", "1.5" and "" all give false.
        // Character.isDigit also accepts digits from other scripts.
        for (int i = 0; i < s.length(); i++) if (!Character.isDigit(s.charAt(i))) return false;
        return true;
    }

    public static boolean isServiceRunning(String className) {
        ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        // Compares full class names against every running service the ActivityManager reports.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) return true;
        }
        return false;
    }

    public static boolean isActivityRun(Context context) {
        // Only an Activity that is neither finishing nor destroyed counts. Any other Context gives
        // false.
        return context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
    }

    /** The headers the app's back end reads on each request. */
    public static Map<String, String> getRequestHeader(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("X-API-KEY", Variable.APP_KEY);
        map.put("X-API-VERSION", "1.0");
        map.put("X-CUSTOMER-ID", Variable.CUSTOMER_ID);
        // The access token is sent only while a member is signed in.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) map.put("X-ACCESS-TOKEN", Variable.SETTING_USER_TOKEN);
        return map;
    }

    /** The headers of the XY member service: the app's headers and, when asked, the member's XY token. */
    public static Map<String, String> getXYAppHeaders(boolean withToken) {
        Map<String, String> map = getRequestHeader(com.zenbefen.android.factory.base.BaseApplication.getInstance());
        // X-XY-TOKEN is added to the regular headers only when withToken is set and a token is
        // stored.
        if (withToken && !TextUtils.isEmpty(Variable.SETTING_XY_USER_TOKEN)) map.put("X-XY-TOKEN", Variable.SETTING_XY_USER_TOKEN);
        return map;
    }

    /** This device's id (Android's ANDROID_ID), "" when there is none. */
    public static String getDeviceToken(Context context) {
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The program's short name: the last part of the package name. */
    public static String getProgramName(Context context) {
        String name = context.getPackageName();
        // For example, "a.b.app" gives "app". A name without dots is returned whole, because
        // lastIndexOf gives -1.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** The device's description handed to the uni mini-programs, with the last known position. */
    public static Map<String, String> getDeviceInfoMap(Context context, String lat, String lng) {
        Map<String, String> map = new HashMap<>();
        map.put("brand", android.os.Build.BRAND);
        map.put("model", android.os.Build.MODEL);
        map.put("system", "Android " + android.os.Build.VERSION.RELEASE);
        map.put("device_token", getDeviceToken(context));
        map.put("package_name", context.getPackageName());
        // lat and lng are stored as given, null included.
        map.put("lat", lat);
        map.put("lng", lng);
        return map;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName() {
        return Variable.APP_NAME;
    }

    /**
     * Reports a tap on an AdHub advertisement (the ad's response). The AdHub SDK is not part of
     * this build (Variable.IS_OPEN_ADHUB stays false), so there is no one to report to.
     */
    public static void AdHubClickEvent(String response) {
        android.util.Log.i("Util", "AdHub is not available; click not reported");
    }

    /** Whether the app's main screen of that class is open (the app is running, not only this screen). */
    public static boolean isExistMainActivity(android.app.Activity activity, Class<?> clazz) {
        com.zenbefen.android.factory.base.BaseApplication app = com.zenbefen.android.factory.base.BaseApplication.getInstance();
        // Returns false while there is no application instance.
        return app != null && app.hasActivity(clazz);
    }

    /** Opens the messaging app with a text to that phone number. */
    public static void sendMsg(Context context, String phoneNumber, String message) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SENDTO,
                android.net.Uri.parse("smsto:" + (phoneNumber == null ? "" : phoneNumber)));
        intent.putExtra("sms_body", message);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. A failure
        // to start, such as no app handling smsto, is caught and only printed.
        if (!(context instanceof Activity)) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether the shared storage is mounted and writable. */
    public static boolean hasStorage() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /** A timestamp text in milliseconds (seconds are turned into milliseconds); 0 when it is none. */
    public static long convertTimeStamp(String time) {
        return com.zenbefen.android.util.DataConvertUtil.timestampToLong(time);
    }

    /** The text with its \\uXXXX escapes turned into the characters they name. */
    public static String unicode2Utf8(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: kept as it is
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
