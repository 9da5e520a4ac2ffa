/*
 * Bridges uni-app JavaScript calls to the main app process over an AIDL client, and copies data
 * sent from the main process into static fields. updateInfo fills Variable, UniConstants and this
 * class's fields from a Bundle, so later calls in this process read the same user, app and screen
 * values. Methods that need the remote service either go through aidlConnect, which runs the work
 * once the client is connected, or call getService() directly and fall back to a fixed value on
 * any exception. Favorite calls first pass checkState, then use the remote database or network
 * requests depending on a config flag, and report results to JavaScript through JSCallback as "1"
 * or "0".
 */
package com.zenbefen.android.factory.util.aidl;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.constant.UniConstants;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.service.UniAidlCallback;
import com.zenbefen.android.factory.service.UniAidlClient;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.SystemPropertyUtil;
import com.zenbefen.android.factory.util.UniAppProcessUtil;
import com.zenbefen.android.factory.util.UniAppWgtUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.LogUtil;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理uniapp进程主进程的数据
 */
public class UniAppProcessUni {

    /**
     * ---------------------------------------------aidl方法------------------------------------
     */
    public static void aidlConnect(Context context, final UniAidlCallback callback) {
        // When already connected, the callback runs at once on the calling thread. Otherwise it is
        // registered on the client before connect starts, so it is in place before any connection
        // event can arrive.
        if (!UniAidlClient.getInstance().isConnected()) {
            UniAidlClient.getInstance().setConnectCallBack(callback).connect(context);
        } else {
            callback.callBack();
        }
    }


    /**
     * 更新信息
     */
    public static void updateInfo(Bundle bundle) {
        // A null bundle only logs and leaves every static field untouched.
        if (bundle == null) {
            LogUtil.e("UniAidl", "update error");
            return;
        }

        // A null config_map means config has not been loaded in this process yet. System
        // properties are initialised before config data. Any exception is only printed, and the
        // update continues with whatever was loaded.
        if (ConfigureUtils.config_map == null) {
            try {
                SystemPropertyUtil.initSystemProperties(BaseApplication.getInstance());
                ConfigureUtils.initConfigData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Bundle.getInt and getFloat return 0 when a key is absent, so a bundle without these keys
        // sets the screen values to zero instead of keeping the old ones.
        Variable.HEIGHT = bundle.getInt("variable_height");
        Variable.WIDTH = bundle.getInt("variable_width");
        Variable.DESITY = bundle.getFloat("variable_desity");
        LogUtil.e("UniAidl", "更新信息：" + Variable.WIDTH + " " + Variable.HEIGHT);

        // Absent string keys come back as null and overwrite earlier values; only member_name
        // below is guarded against this.
        Variable.SETTING_USER_TOKEN = bundle.getString("userTokenKey");
        Variable.SETTING_XY_USER_TOKEN = bundle.getString("userXYTokenKey");
        Variable.SETTING_USER_NAME = bundle.getString("username");
        // An empty or null member_name keeps the current name. For example, a bundle with
        // member_name "" leaves a previously stored name in place.
        Variable.SETTING_MEMBER_NAME = TextUtils.isEmpty(bundle.getString("member_name")) ?
                Variable.SETTING_MEMBER_NAME : bundle.getString("member_name");
        Variable.SETTING_USER_ID = bundle.getString("userid");
        Variable.SETTING_USER_AVATAR = bundle.getString("picurl");
        Variable.SETTING_USER_MOBILE = bundle.getString("telephone");
        Variable.IDENTITY_VERIFICATION_ISVERIFY = bundle.getString("real_name_certificate");
        Variable.USER_IDENTIFICATION = bundle.getString("user_identification");
        Variable.USER_REAL_NAME = bundle.getString("real_name");
        //key secret cid
        Variable.APP_KEY = bundle.getString("app_key");
        Variable.APP_SECRIET = bundle.getString("app_secret");
        Variable.CUSTOMER_ID = bundle.getString("company_id");
        Variable.CUSTOMER_KEY = bundle.getString("custom_appkey");
        Variable.API_IS_PLUS = bundle.getString("api_is_plus");
        Variable.MODULE_API_KEY = bundle.getString("module_api_key");
        UniConstants.GLOBAL_DOMAINS = bundle.getString("host");

        UniAppProcessUni.m2oUid = bundle.getString("m2ouid");
        UniAppProcessUni.statusBarHeight = bundle.getString("statusBarHeight");
        UniAppProcessUni.tabBarHeight = bundle.getString("tabBarHeight");
        UniAppProcessUni.attrs = bundle.getString("attrs");


        //uniappId
        UniAppWgtUtil.uniAppId = bundle.getString("uniAppId");
    }

    /**
     * -------------------------------------------处理数据---------------------------------------
     */
    public static Map<String, String> deviceInfo;
    /**
     * These are filled from the bundle in updateInfo and kept as the raw strings received, not as
     * parsed numbers.
     */
    public static String m2oUid, statusBarHeight, tabBarHeight;
    public static String screenWidth;
    public static String attrs;

    /**
     * 是否进行本地收藏(true:保存在本地 false：保存在服务器)
     */
    public static boolean localFavor() {
        // The fallback passed for a missing "attrs/cloudCollection" key is "0". A true reading
        // means favorites live on the server, so the method returns false.
        return !ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/cloudCollection", "0"), false);
    }

    public static boolean checkState(String data, final JSCallback callback) {
        // A null callback makes the check fail silently, because there is no way to report back.
        // Empty data with a callback reports "Parameters are missing".
        if (TextUtils.isEmpty(data) || callback == null) {
            if (callback != null)
                callback.invokeAndKeepAlive("Parameters are missing");
            return false;
        }

        // Favorite actions need a logged-in member. Otherwise JavaScript receives "Please log in"
        // and the caller stops.
        if (!MemberManager.isUserLogin()) {
            callback.invokeAndKeepAlive("Please log in");
            return false;
        }
        return true;
    }

    public static void checkFavorite(Context context, String data, final JSCallback callback) {
        if (!checkState(data, callback)) return;
        // The local branch needs the AIDL service, so it waits for aidlConnect. The remote branch
        // builds a query from only content_id and module_id taken from the JSON data.
        if (localFavor()) {
            aidlConnect(context, () -> {
                try {
                    // The service's boolean is mapped to "1" for favorited and "0" otherwise. Any
                    // exception, including a failed getService call, reports "0".
                    callback.invokeAndKeepAlive(UniAidlClient.getInstance().getService().isFavor(data) ? "1" : "0");
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.invokeAndKeepAlive("0");
                }
            });
        } else {

            try {
                JSONObject jsonObject = new JSONObject(data);
                FavorBean favorBean = new FavorBean();
                favorBean.setContent_id(JsonUtil.parseJsonBykey(jsonObject, "content_id"));
                favorBean.setModule_id(JsonUtil.parseJsonBykey(jsonObject, "module_id"));

                FavoriteUtil.queryNetFavor(context, "", favorBean, new FavoriteUtil.FavorListener() {
                    @Override
                    public void success(String result) {
                        // Only an exact "0" result means not favorited. Any other result,
                        // including null, reports "1".
                        callback.invokeAndKeepAlive(TextUtils.equals(result, "0") ? "0" : "1");
                    }

                    @Override
                    public void error() {
                        callback.invokeAndKeepAlive("0");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                // Data that is not valid JSON reports "0" and makes no network request.
                callback.invokeAndKeepAlive("0");
            }
        }
    }

    public static void favorAction(Context context, boolean isCurrentFavor, String data, final JSCallback callback) {
        if (!checkState(data, callback)) return;
        if (localFavor()) {
            // dbFavorAction runs inside the connect callback, so the service is used only after
            // aidlConnect has finished or found an existing connection.
            aidlConnect(context, () -> dbFavorAction(isCurrentFavor, data, callback));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                FavorBean favorBean;
                // True means the item is already a favorite and this call removes it, so the ids
                // are enough. Adding needs a full bean parsed from the same data by
                // UniAppProcessUtil.
                if (isCurrentFavor) {
                    favorBean = new FavorBean();
                    favorBean.setContent_id(JsonUtil.parseJsonBykey(jsonObject, "content_id"));
                    favorBean.setModule_id(JsonUtil.parseJsonBykey(jsonObject, "module_id"));
                } else {
                    favorBean = UniAppProcessUtil.parseFavorBean(data);
                }
                netFavorAction(context, isCurrentFavor, favorBean, callback);
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) callback.invokeAndKeepAlive("0");
            }
        }
    }

    private static void dbFavorAction(boolean isCurrentFavor, String data, final JSCallback callback) {
        try {
            // isCurrentFavor true calls removeFavor, false calls saveFavor. In both cases the
            // service's boolean becomes "1" or "0", and exceptions report "0".
            if (isCurrentFavor)
                callback.invokeAndKeepAlive(UniAidlClient.getInstance().getService().removeFavor(data) ? "1" : "0");
            else
                callback.invokeAndKeepAlive(UniAidlClient.getInstance().getService().saveFavor(data) ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
            callback.invokeAndKeepAlive("0");
        }
    }

    private static void netFavorAction(final Context mContext, boolean isCurrentFavor, FavorBean favorBean, final JSCallback callback) {
        // A null bean reports "0" and sends no request.
        if (favorBean == null) {
            if (callback != null) {
                callback.invokeAndKeepAlive("0");
            }
            return;
        }

        // Both listener pairs map success to "1" and error to "0", so JavaScript sees the same
        // outcome whichever one FavoriteUtil invokes. The result string passed to success is
        // ignored here.
        FavoriteUtil.handlerNetFavor(isCurrentFavor, mContext, "uni", favorBean, new FavoriteUtil.FavorListener() {
            @Override
            public void success(String result) {
                if (callback != null)
                    callback.invokeAndKeepAlive("1");
            }

            @Override
            public void error() {
                if (callback != null)
                    callback.invokeAndKeepAlive("0");
            }
        }, new FavoriteUtil.FavorListener() {
            @Override
            public void success(String result) {
                if (callback != null)
                    callback.invokeAndKeepAlive("1");
            }

            @Override
            public void error() {
                if (callback != null)
                    callback.invokeAndKeepAlive("0");
            }
        });
    }

    public static void subscribeAction(Context context, String siteId, boolean isSubscribe) {
        // An empty or null siteId does nothing and posts no event.
        if (TextUtils.isEmpty(siteId)) return;

        // Builds
        // {"sign":"refresh_subscribe_sign","action":"action_refresh_subscribe_list","object":{"id":siteId,"subscribeIsfooterRefresh":false,"isSubsbried":isSubscribe}},
        // which the main process receives as one string.
        JSONObject object = new JSONObject();
        try {
            // 刷新订阅
            JSONObject innerObject = new JSONObject();
            innerObject.put("id", siteId);
            innerObject.put("subscribeIsfooterRefresh", false);
            innerObject.put("isSubsbried", isSubscribe);
            object.put("sign", "refresh_subscribe_sign");
            object.put("action", "action_refresh_subscribe_list");
            object.put("object", innerObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The event is posted whether or not building the JSON threw. Posting waits for the
        // connection, and any failure is only printed.
        aidlConnect(context, () -> {
            try {
                UniAidlClient.getInstance().getService().postEvent(object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * The praise calls use the service directly without connecting first. Any exception yields
     * false.
     */
    public static boolean savePraise(String data) {
        try {
            return UniAidlClient.getInstance().getService().savePraise(data);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isPraise(String data) {
        try {
            return UniAidlClient.getInstance().getService().isPraise(data);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A failure returns the string "0", the same shape as a negative result from the service.
     */
    public static String checkPraise(String data) {
        try {
            return UniAidlClient.getInstance().getService().checkPraise(data);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    //调用app的Speech
    public static int speechStatusAction() {
        // -1 marks a failed call, so callers can tell it apart from the status values the service
        // returns.
        try {
            return UniAidlClient.getInstance().getService().speechStatus();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Speech controls are fire-and-forget: nothing is returned, and exceptions are only printed.
     */
    public static void speechPlayAction(String json) {
        try {
            UniAidlClient.getInstance().getService().speechPlay(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void speechPauseAction() {
        try {
            UniAidlClient.getInstance().getService().speechPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void speechResumeAction() {
        try {
            UniAidlClient.getInstance().getService().speechResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void speechStopAction() {
        try {
            UniAidlClient.getInstance().getService().speechStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void speechDestroyAction() {
        try {
            UniAidlClient.getInstance().getService().speechDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //分享调用uni
    public static void shareTo(String actInfoPath) {
        // Like the speech calls, this uses the service directly without aidlConnect, and failures
        // are only printed.
        try {
            UniAidlClient.getInstance().getService().shareTo(actInfoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //页面跳转
    public static void navigateTo(String params) {
        try {
            UniAidlClient.getInstance().getService().navigateTo(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取配置文件项content
     */
    public static String getAppConfig(String sign, JSCallback callback) {

        // With no callback the config is read synchronously without connecting first; if that
        // fails the same fixed fallback string is returned.
        // With a callback, the real result arrives asynchronously and the returned string is only
        // a placeholder.
        if (callback == null) {
            // Only RemoteException is caught here. Any other exception from getService or the call
            // reaches the caller.
            try {
                return UniAidlClient.getInstance().getService().getAppConfig(sign);
            } catch (RemoteException e) {
                e.printStackTrace();
                return "配置获取异常";
            }
        }

        // The application context is used because this method takes no Context. If the service
        // call fails, JavaScript receives "服务初始化未完成" instead of config content.
        aidlConnect(BaseApplication.getInstance(), () -> {
            try {
                String result = UniAidlClient.getInstance().getService().getAppConfig(sign);
                callback.invokeAndKeepAlive(result);
            } catch (Exception e) {
                e.printStackTrace();
                callback.invokeAndKeepAlive("服务初始化未完成");
            }
        });
        return "配置获取异常";
    }

    /**
     * 关闭UniApp页面
     */
    public static void closeCurrentApp() {
        // Going through aidlConnect lets the close request wait for a connection instead of
        // failing when the client is not yet bound.
        aidlConnect(BaseApplication.getInstance(), () -> {
            try {
                UniAidlClient.getInstance().getService().closeCurrentApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * 获取系统位置信息
     */
    public static void getAppLocationInfo(Context context, JSCallback callback) {
        // Passes false to LocationUtil.getLocation. Results arrive later through the listener, and
        // this method returns at once.
        LocationUtil.getLocation(context, false, new CurrentLocationListener() {
            @Override
            public void onReceiveLocationSuccess(BDLocation bdLocation) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The same coordinates are written under both the plain and the bd_ keys, so
                    // either key set gives identical numbers.
                    jsonObject.put("longitude", bdLocation.getLongitude());
                    jsonObject.put("latitude", bdLocation.getLatitude());
                    jsonObject.put("bd_longitude", bdLocation.getLongitude());
                    jsonObject.put("bd_latitude", bdLocation.getLatitude());
                    jsonObject.put("province", bdLocation.getProvince());
                    jsonObject.put("city", bdLocation.getCity());
                    jsonObject.put("area", bdLocation.getDistrict());
                    jsonObject.put("street", bdLocation.getStreet());
                    // Reads the address field of the object returned by getAddress().
                    jsonObject.put("address", bdLocation.getAddress().address);
                    String result = jsonObject.toString();
                    callback.invokeAndKeepAlive(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceiveLocationFail() {
                // A failed location lookup reports an empty JSON object, so JavaScript can parse
                // both outcomes the same way.
                callback.invokeAndKeepAlive("{}");
            }
        });
    }

    /**
     * Calls the service directly without connecting first. Errors are printed and the caller gets
     * no result.
     */
    public static void initCCBCSdk(String appId) {
        try {
            UniAidlClient.getInstance().getService().initCCBCSdk(appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //进入自定义的uni页面
    public static void intoCustomizedUniAppActivity(String jsonParams) {
        // The JSON string goes to the main process unchanged. Failures are only printed.
        try {
            UniAidlClient.getInstance().getService().intoCustomizedUniAppActivity(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
