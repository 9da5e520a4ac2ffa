/*
 * Static entry points that let an embedded mini-app read and change host-app state, with most
 * requests arriving as JSON strings and answered with strings, booleans or Bundles. The class
 * keeps no state of its own. Each call reads global values (Variable, ConfigureUtils maps,
 * UniAppWgtUtil and UniAppInitUtil paths) or forwards to the shared database, event bus, speech,
 * share and navigation helpers. Praise and favourite calls swallow parse errors and return false
 * or "0". The UI-facing calls need BaseApplication to hold a current Activity and run their work
 * on its UI thread.
 */
package com.zenbefen.android.factory.util.aidl;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.constant.UniConstants;
import com.zenbefen.android.factory.interfaces.CCBCallback;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.FilePathUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.UniAppInitUtil;
import com.zenbefen.android.factory.util.UniAppProcessUtil;
import com.zenbefen.android.factory.util.UniAppSpeechUtil;
import com.zenbefen.android.factory.util.UniAppWgtUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.utils.share.DingTalk;
import com.zenbefen.android.factory.utils.share.IShare;
import com.zenbefen.android.factory.utils.share.QQ;
import com.zenbefen.android.factory.utils.share.QQZone;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.utils.share.WeiXin;
import com.zenbefen.android.factory.utils.share.WeiXinMoments;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.file.FileHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UniAppProcessMain {
    /**
     * The literal sign "main" returns the whole app configuration; any other sign is treated as a
     * module key and returns that module's data string.
     */
    public static String getAppConfig(String sign) {
        if (TextUtils.equals("main", sign)) {
            return ConfigureUtils.readConfig();
        }
        return ConfigureUtils.getModuleDataString(sign);
    }

    public static Bundle generalInfo() {
        // Values are read from the global fields at call time, so a call made after login or
        // logout reflects the current user rather than a cached snapshot.
        Bundle bundle = new Bundle();
        bundle.putString("userTokenKey", Variable.SETTING_USER_TOKEN);
        bundle.putString("userXYTokenKey", Variable.SETTING_XY_USER_TOKEN);
        bundle.putString("username", Variable.SETTING_USER_NAME);
        bundle.putString("userid", Variable.SETTING_USER_ID);
        bundle.putString("picurl", Variable.SETTING_USER_AVATAR);
        bundle.putString("telephone", Variable.SETTING_USER_MOBILE);
        // The mini-app user id is the app name concatenated with the user id, e.g. app name "demo"
        // and user id "42" give "demo42"; with no logged-in user only the app name remains.
        bundle.putString("m2ouid", Util.getAppName() + Variable.SETTING_USER_ID);
        bundle.putString("real_name_certificate", Variable.IDENTITY_VERIFICATION_ISVERIFY);
        bundle.putString("user_identification", Variable.USER_IDENTIFICATION);
        bundle.putString("real_name", Variable.USER_REAL_NAME);
        bundle.putString("host", UniConstants.GLOBAL_DOMAINS);
        bundle.putString("app_key", Variable.APP_KEY);
        bundle.putString("app_secret", Variable.APP_SECRIET);
        bundle.putString("company_id", Variable.CUSTOMER_ID);
        // company_id and custom_appid carry the same CUSTOMER_ID value.
        bundle.putString("custom_appid", Variable.CUSTOMER_ID);
        bundle.putString("custom_appkey", Variable.CUSTOMER_KEY);
        // The raw pixel width is converted to dp before being sent as a string, while
        // variable_width further down keeps the unconverted pixel int.
        bundle.putString("screenWidth", String.valueOf(SizeUtils.px2dp(Variable.WIDTH)));
        bundle.putString("global_domain", UniConstants.GLOBAL_DOMAINS);
        bundle.putString("statusBarHeight", String.valueOf(ScreenUtil.getStatusBarHeightDimen(BaseApplication.getInstance())));
        // The tab bar height comes from the "attrs/menuHeight" path of the main config and falls
        // back to 0 when that entry is absent.
        bundle.putString("tabBarHeight", String.valueOf(ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0)));
        // The whole attrs map is serialised to one JSON string with fastjson, so the receiver must
        // parse it back.
        bundle.putString("attrs", JSON.toJSONString(ConfigureUtils.attrs_map));
        bundle.putString("api_is_plus", Variable.API_IS_PLUS);
        bundle.putString("module_api_key", Variable.MODULE_API_KEY);
        bundle.putInt("variable_height", Variable.HEIGHT);
        bundle.putInt("variable_width", Variable.WIDTH);
        bundle.putFloat("variable_desity", Variable.DESITY);
        bundle.putString("uniAppId", UniAppWgtUtil.uniAppId);
        return bundle;
    }

    /**
     * Returns false for unparseable JSON or a missing content_id; module_id may be empty and is
     * passed through to the local praise store unchanged.
     */
    public static boolean isPraise(String params) {
        try {
            JSONObject json = new JSONObject(params);
            String content_id = JsonUtil.parseJsonBykey(json, "content_id");
            if (TextUtils.isEmpty(content_id)) {
                return false;
            }
            String module_id = JsonUtil.parseJsonBykey(json, "module_id");
            return CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), content_id, module_id);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the stored praise count as a string, and "0" on bad JSON, missing content_id, no
     * stored record or an empty count.
     */
    public static String checkPraise(String params) {
        try {
            JSONObject json = new JSONObject(params);
            String content_id = JsonUtil.parseJsonBykey(json, "content_id");
            if (TextUtils.isEmpty(content_id)) {
                return "0";
            }
            String module_id = JsonUtil.parseJsonBykey(json, "module_id");

            DBPraiseBean dbPraiseBean = CommomLocalPraiseUtil.checkPraise(Util.getFinalDb(), content_id, module_id);
            if (dbPraiseBean != null && !TextUtils.isEmpty(dbPraiseBean.getPraiseNum())) {
                return dbPraiseBean.getPraiseNum();
            }
        } catch (Exception e) {

        }
        return "0";
    }

    public static boolean savePraise(String params) {
        // Parsing and validation are delegated to UniAppProcessUtil; a null bean means the params
        // were unusable, and nothing is written.
        CloudStatisticsShareBean shareBean = UniAppProcessUtil.parsePraiseBean(params);
        if (shareBean == null) return false;
        CommomLocalPraiseUtil.onPraiseAction(BaseApplication.getInstance(), Util.getFinalDb(), shareBean);
        return true;
    }

    public static boolean isFavor(String params) {
        boolean isFavor = false;
        try {
            JSONObject json = new JSONObject(params);
            String content_id = JsonUtil.parseJsonBykey(json, "content_id");
            if (TextUtils.isEmpty(content_id)) {
                return false;
            }
            String module_id = JsonUtil.parseJsonBykey(json, "module_id");
            // An empty module_id selects the overload that matches on content_id alone, so a
            // favourite stored under any module counts.
            if (TextUtils.isEmpty(module_id)) {
                isFavor = FavoriteUtil.isFavor(Util.getFinalDb(), content_id);
            } else {
                isFavor = FavoriteUtil.isFavor(Util.getFinalDb(), content_id, module_id);
            }
        } catch (Exception e) {

        }
        return isFavor;
    }

    public static boolean removeFavor(String params) {
        // Starting from empty strings means a JSON parse failure falls through to the content_id
        // check below and yields false instead of throwing.
        String content_id = "";
        String module_id = "";
        try {
            JSONObject json = new JSONObject(params);
            content_id = JsonUtil.parseJsonBykey(json, "content_id");
            module_id = JsonUtil.parseJsonBykey(json, "module_id");
        } catch (Exception e) {

        }

        if (TextUtils.isEmpty(content_id)) {
            return false;
        } else {
            // As in isFavor, an empty module_id removes by content_id alone. True only means a
            // removal was requested, not that a record existed.
            if (TextUtils.isEmpty(module_id)) {
                FavoriteUtil.removeFavor(Util.getFinalDb(), content_id);
            } else {
                FavoriteUtil.removeFavor(Util.getFinalDb(), content_id, module_id);
            }
            return true;
        }
    }

    public static boolean favor(String params) {
        FavorBean favorBean = UniAppProcessUtil.parseFavorBean(params);
        if (favorBean == null) return false;
        FavoriteUtil.addFavor(Util.getFinalDb(), favorBean);
        return true;
    }

    /**
     * Turns a JSON message into an EventBean on the host event bus. Nothing is posted for empty
     * input, bad JSON, or when sign and action are both empty.
     */
    public static void postEvent(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                String sign = JsonUtil.parseJsonBykey(object, "sign");
                String action = JsonUtil.parseJsonBykey(object, "action");

                Bundle bundle = new Bundle();
                JSONObject objecObject = object.optJSONObject("object");
                if (objecObject != null) {
                    Iterator<String> keys = objecObject.keys();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // optString stringifies nested values, so every entry of "object"
                            // lands in the Bundle as a String, except the two words checked next.
                            String value = objecObject.optString(key);
                            // Only "true"/"false", in any letter case, become Bundle booleans;
                            // e.g. "TRUE" is stored as a boolean, while "1" or "yes" stay strings.
                            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
                                bundle.putBoolean(key, ConvertUtils.toBoolean(value));
                            } else {
                                bundle.putString(key, value);
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(sign) || !TextUtils.isEmpty(action)) {
                    EventUtil.getInstance().post(new EventBean(sign, action, bundle));
                    // A refresh_subscribe_sign event also updates the shared subscription map
                    // after posting, so later readers of that map see the new state without
                    // waiting for a handler.
                    if (TextUtils.equals(sign, "refresh_subscribe_sign")) {
                        String id = bundle.getString("id");
                        if (!TextUtils.isEmpty(id) && SubscribeActionUtil.subscribeMap != null) {
                            // Bundle.getBoolean gives false when the key is missing or holds a
                            // string, so only a literal true/false value sets a real subscribed
                            // state.
                            boolean isSubsbried = bundle.getBoolean("isSubsbried");
                            SubscribeActionUtil.subscribeMap.put(id, isSubsbried);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*********************************
     * 语音朗读相关
     *********************************/

    public static int speechStatus() {
        return UniAppSpeechUtil.getInstance(BaseApplication.getInstance()).speechStatus();
    }

    public static void speechPlay(String jsonstr) {
        // The first call fetches or creates the speech helper at once; the actual play is posted
        // to the main handler and runs 100 ms later, so this method returns before playback
        // starts.
        UniAppSpeechUtil.getInstance(BaseApplication.getInstance());
        Util.getHandler(BaseApplication.getInstance()).postDelayed(new Runnable() {
            @Override
            public void run() {
                UniAppSpeechUtil.getInstance(BaseApplication.getInstance()).speechPlay(jsonstr);
            }
        }, 100);
    }

    public static void speechPause() {
        UniAppSpeechUtil.getInstance(BaseApplication.getInstance()).speechPause();
    }

    public static void speechResume() {
        UniAppSpeechUtil.getInstance(BaseApplication.getInstance()).speechResume();
    }

    public static void speechStop() {
        UniAppSpeechUtil.getInstance(BaseApplication.getInstance()).speechStop();
    }

    public static void speechDestroy() {
        UniAppSpeechUtil.getInstance(BaseApplication.getInstance()).speechDestroy();
    }

    /**
     * Navigation goes through the host's generic URL router with empty title and extra fields and
     * no extra Bundle.
     */
    public static void navigateTo(String url) {
        Go2Util.goTo(BaseApplication.getInstance(), "", url, "", null);
    }

    /**
     * Builds a share Bundle either from text fields or, when imagePath is set, from a local image
     * copied into the mini-app image folder. It then shares straight to one platform if "type" is
     * given, or opens the share chooser otherwise.
     */
    public static void shareTo(String platform) {
        if (TextUtils.isEmpty(platform)) return;
        try {
            com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(platform);
            Bundle bundle = new Bundle();

            String relative_url = obj.getString("imagePath");
            // Without imagePath this is a link share using title, content, pic_url and content_url
            // as given; the image branch sets none of these.
            if (TextUtils.isEmpty(relative_url)) {
                bundle.putString("title", obj.getString("title"));
                bundle.putString("content", obj.getString("content"));
                bundle.putString("pic_url", obj.getString("pic_url"));
                bundle.putString("content_url", obj.getString("content_url"));
            } else {
                String extension = FilePathUtil.getBaseAppPath();
                // The mini-app root is derived from the host's base path by replacing each "files"
                // with "apps/", then the app id is appended and the "_doc/" prefix is mapped to
                // "/doc/"; e.g. imagePath "_doc/a.png" resolves to that root plus
                // formattedUniAppId plus "/doc/a.png".
                String newExtension = extension.replace("files", "apps/");
                String newRelativeUrl = relative_url.replace("_doc/", "/doc/");
                String absolutePath = String.format("%s%s%s", newExtension, UniAppWgtUtil.formattedUniAppId, newRelativeUrl);
                // Both paths are canonicalised and the base gets a trailing separator, so an
                // imagePath that climbs out with ".." or points into a sibling folder whose name
                // merely starts with the app id fails the prefix test and the share is dropped.
                String basePath = new File(String.format("%s%s", newExtension, UniAppWgtUtil.formattedUniAppId)).getCanonicalPath() + File.separator;
                File file = new File(absolutePath).getCanonicalFile();
                if (!file.getPath().startsWith(basePath)) {
                    return;
                }
                String parentPath = file.getParentFile().getAbsolutePath() + File.separator;
                String name = file.getName();
                // The image is copied under its own file name into uniImagePath, so a later share
                // of another file with the same name replaces the earlier copy.
                FileHelper.copyFile(parentPath, name, UniAppInitUtil.uniImagePath, name);
                String newImagePath = UniAppInitUtil.uniImagePath + name;
                bundle.putString("pic_path", newImagePath);
                // The image branch marks the share as a bitmap-only share through these two flags.
                bundle.putString("wx_share_is_bitmap", "1");
                bundle.putBoolean("only_image", true);
            }
            bundle.putString("poster_img", obj.getString("poster_img"));
            bundle.putString("hasPictureShare", obj.getString("hasPictureShare"));

            String type = obj.getString("type");
            Activity activity = BaseApplication.getInstance().getActivity();
            IShare iShare = null;
            // The type match ignores letter case, e.g. "weixinfriend" selects the same target as
            // "WeiXinFriend". An unknown type only shows a toast and shares nothing.
            if (!TextUtils.isEmpty(type)) {
                if (type.equalsIgnoreCase("Sina")) {
                    iShare = new SinaWeibo(activity);
                } else if (type.equalsIgnoreCase("QQZone")) {
                    iShare = new QQZone(activity);
                } else if (type.equalsIgnoreCase("QQFriend")) {
                    iShare = new QQ(activity);
                } else if (type.equalsIgnoreCase("WeiXinFriend")) {
                    iShare = new WeiXin(activity, false);
                } else if (type.equalsIgnoreCase("WeiXinTimeline")) {
                    iShare = new WeiXinMoments(activity, false);
                } else if (type.equalsIgnoreCase("DingTalk")) {
                    iShare = new DingTalk(activity, false);
                } else {
                    CustomToast.showToast(activity, "暂未支持该平台");
                }
                if (iShare != null) {
                    IShare finalISharePlat = iShare;
                    // The platform share is started on the UI thread because this method may be
                    // called from a background thread; the local copy lets the Runnable capture
                    // the chosen target.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareUtils.startShare(activity, "uni", finalISharePlat, bundle, true);
                        }
                    });
                }
            } else {
                Go2Util.goShareActivity(activity, "uni", bundle, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads ModCCB4Util by reflection and calls its static init(Activity, String, CCBCallback) on
     * the UI thread. If the class or method is absent, the exception is only printed and nothing
     * else happens.
     */
    public static void initCCBCSdk(String msg) throws RemoteException {
        Activity activity = BaseApplication.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class cls = Class.forName("com.zenbefen.android.factory.ModCCB4Util");
                    Method method = cls.getMethod("init", new Class[]{Activity.class, String.class, CCBCallback.class});
                    // Each callback result is forwarded as a "UNI_APP"/"UNI_APP_CCB_CALLBACK"
                    // event carrying callbackId and msg, so replies reach the caller through the
                    // event bus rather than a return value.
                    method.invoke(null, activity, msg, new CCBCallback() {
                        @Override
                        public void invoke(String callbackId, String msg) {
                            Bundle bundle = new Bundle();
                            bundle.putString("callbackId", callbackId);
                            bundle.putString("msg", msg);
                            EventUtil.getInstance().post("UNI_APP", "UNI_APP_CCB_CALLBACK", bundle);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same reflective pattern as initCCBCSdk: the static method is looked up by name and signature
     * on the UI thread, with no callback and no result returned.
     */
    public static void intoCustomizedUniAppActivity(String msg) {
        Activity activity = BaseApplication.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class cls = Class.forName("com.zenbefen.android.factory.ModCCB4Util");
                    Method method = cls.getMethod("intoCustomizedUniAppActivity", new Class[]{Activity.class, String.class});
                    method.invoke(null, activity, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
