package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseFragmentActivity;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ReflectUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routing of the factory screens. A link joined by {@link #join} reads "sign/Name?key=value&..." (or
 * "sign?..." for a module's own first screen); it reaches the activity
 * com.zenbefen.android.factory.NameActivity with "sign" and the parameters in its extras. Web links
 * and tel:/mailto: links go to the system.
 */
public class Go2Util {
    public static final String KEY_SIGN = "sign";
    public static final String KEY_OUTLINK = "outlink";

    public static String getActivityName(String name) {
        return Variable.GENERAL_PACKAGE_NAME + name + "Activity";
    }

    public static String join(String sign, String className, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(sign == null ? "" : sign);
        if (!TextUtils.isEmpty(className)) sb.append('/').append(className);
        if (params != null && !params.isEmpty()) {
            sb.append('?');
            boolean first = true;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!first) sb.append('&');
                first = false;
                sb.append(enc(e.getKey())).append('=').append(enc(e.getValue()));
            }
        }
        return sb.toString();
    }

    public static Map<String, String> parseParams(String link) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(link)) return map;
        int q = link.indexOf('?');
        String query = q >= 0 ? link.substring(q + 1) : link;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            map.put(dec(k), dec(v));
        }
        return map;
    }

    /**
     * Opens a link: moduleSign names a module whose first screen opens when outlink is empty;
     * otherwise outlink is a joined link, a web address or a tel:/mailto: address.
     */
    public static boolean goTo(Context context, String moduleSign, String outlink, String title, Bundle bundle) {
        if (context == null) return false;
        if (TextUtils.isEmpty(outlink)) outlink = moduleSign;
        if (TextUtils.isEmpty(outlink)) return false;
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        if (!TextUtils.isEmpty(title) && !extras.containsKey("title")) extras.putString("title", title);
        String lower = outlink.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("tel:")
                || lower.startsWith("mailto:") || lower.startsWith("sms:")) {
            Intent intent = new Intent(lower.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(outlink));
            intent.putExtras(extras);
            return start(context, intent, -1);
        }
        int q = outlink.indexOf('?');
        String path = q >= 0 ? outlink.substring(0, q) : outlink;
        for (Map.Entry<String, String> e : parseParams(q >= 0 ? outlink.substring(q + 1) : "").entrySet()) {
            extras.putString(e.getKey(), e.getValue());
        }
        extras.putString(KEY_OUTLINK, outlink);
        int slash = path.indexOf('/');
        String sign = slash >= 0 ? path.substring(0, slash) : path;
        String name = slash >= 0 ? path.substring(slash + 1) : moduleUi(sign);
        if (TextUtils.isEmpty(name)) return false;
        if (!TextUtils.isEmpty(sign)) extras.putString(KEY_SIGN, sign);
        return startActivity(context, name, extras, -1);
    }

    /** The module's first screen: its "ui" setting, else the sign itself taken as a screen name. */
    private static String moduleUi(String sign) {
        Map<String, String> data = ConfigureUtils.getModuleData(sign);
        String ui = data == null ? null : data.get("ui");
        return TextUtils.isEmpty(ui) ? sign : ui;
    }

    /** Opens the comment list of the content the bundle names, in the module's comment component; isAnim asks for the opening transition. */
    public static boolean goToComment(Context context, String sign, boolean isAnim, Bundle bundle) {
        return startDetailActivity(context, sign, "CommentList", null, bundle);
    }

    /** Opens com.zenbefen.android.factory.<className>Activity with the module sign, the parameters and the bundle in its extras. */
    public static boolean startDetailActivity(Context context, String sign, String className, Map<String, String> params, Bundle bundle) {
        return startDetailActivityForResult(context, sign, className, params, bundle, -1);
    }

    public static boolean startDetailActivityForResult(Context context, String sign, String className, Map<String, String> params,
                                                       Bundle bundle, int requestCode) {
        return startActivity(context, className, detailExtras(sign, params, bundle), requestCode);
    }

    /** The bundle's extras with the module sign and the parameters added. */
    private static Bundle detailExtras(String sign, Map<String, String> params, Bundle bundle) {
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        if (sign != null) extras.putString(KEY_SIGN, sign);
        if (params != null) for (Map.Entry<String, String> e : params.entrySet()) extras.putString(e.getKey(), e.getValue());
        return extras;
    }

    /** As above; the result goes to the fragment when one is given, else to the activity. */
    public static boolean startDetailActivityForResult(Activity activity, androidx.fragment.app.Fragment fragment, String sign,
                                                       String className, Map<String, String> params, Bundle bundle, int requestCode) {
        if (fragment == null) return startDetailActivityForResult(activity, sign, className, params, bundle, requestCode);
        Class<?> cls = activityClass(className);
        if (cls == null) return false;
        Bundle extras = detailExtras(sign, params, bundle);
        fragment.startActivityForResult(new Intent(activity, cls).putExtras(extras).putExtra("extra", extras), requestCode);
        return true;
    }

    /** The class a screen name (or a full class name) stands for; null when there is none. */
    private static Class<?> activityClass(String name) {
        return ReflectUtil.getClass(name.contains(".") ? name : getActivityName(name));
    }

    private static boolean startActivity(Context context, String name, Bundle extras, int requestCode) {
        Class<?> cls = activityClass(name);
        if (cls == null && !name.contains(".")) {
            // a module screen built as a fragment only opens in the fragment host
            Class<?> fragment = ReflectUtil.getClass(Variable.GENERAL_PACKAGE_NAME + name + "Fragment");
            if (fragment != null) {
                cls = BaseFragmentActivity.class;
                extras.putString(BaseFragmentActivity.KEY_FRAGMENT, fragment.getName());
            }
        }
        if (cls == null) return false;
        Intent intent = new Intent(context, cls);
        intent.putExtras(extras);
        // the screens read the same bundle whole, as the "extra" extra, too
        intent.putExtra("extra", extras);
        return start(context, intent, requestCode);
    }

    private static boolean start(Context context, Intent intent, int requestCode) {
        try {
            if (context instanceof Activity) {
                if (requestCode >= 0) ((Activity) context).startActivityForResult(intent, requestCode);
                else context.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Opens the video editor (VideoEditActivity) on the video file; false when the app has none. */
    public static boolean goVideoEdit(Context context, String videoPath) {
        Bundle b = new Bundle();
        b.putString("video_path", videoPath);
        return startActivity(context, getActivityName("VideoEdit"), b, -1);
    }

    public static boolean goLoginActivity(Context context, String sign) {
        Bundle b = new Bundle();
        b.putString(KEY_SIGN, sign);
        return startActivity(context, getActivityName("CompLoginStyle15"), b, -1);
    }

    /** Opens the binding of a mobile number to the member. */
    public static boolean goBindActivity(Context context, String sign) {
        Bundle b = new Bundle();
        b.putString(KEY_SIGN, sign);
        return startActivity(context, getActivityName("CompLoginStyle15Bind"), b, -1);
    }

    /** Opens the picture picker (CameraConfig keys in the bundle). */
    public static boolean go2ImagesSelection(Context context, Bundle bundle) {
        return startActivity(context, "com.zenbefen.android.factory.images.ImagesSelectionActivity", bundle, -1);
    }

    public static void goShareActivity(Context context, String sign, Bundle bundle, Map<String, String> extra) {
        Bundle b = bundle == null ? new Bundle() : new Bundle(bundle);
        if (extra != null) for (Map.Entry<String, String> e : extra.entrySet()) b.putString(e.getKey(), e.getValue());
        startDetailActivity(context, sign, "CompShareStyle8", null, b);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
