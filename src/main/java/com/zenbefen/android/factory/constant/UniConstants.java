/*
 * Builds endpoint URLs for an app store service. It also holds parameter keys, debug and release
 * directory names, message codes and share channel names. Each getter uses its fixed default URL
 * when Variable.aihoge_store_host is null or empty, and otherwise appends a path to that host. The
 * host therefore has to be set before a getter is called for the change to take effect.
 */
package com.zenbefen.android.factory.constant;

import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;

public class UniConstants {
    public static String GLOBAL_DOMAINS;//全局域名相关的地址

    /**
     * These four constants always hold the default endpoints. Only the getters below follow a
     * custom host.
     */
    public static final String APP_INFO = "http://api.appstore-host.example/store/hoo_app";
    public static final String HOSTS = "http://api.appstore-host.example/store/hoo_app/host";
    public static final String APP_BASIC = "http://api.appstore-host.example/store/hoo_app/basic";
    public static final String CHECK_UPDATE = "http://api.appstore-host.example/store/hoo_app/check";

    public static String getAppInfo() {
        // TextUtils.isEmpty is true for both null and "", so either one selects the default. A
        // host "H" yields "H/hoo_app".
        String appInfo = TextUtils.isEmpty(Variable.aihoge_store_host) ? "http://api.appstore-host.example/store/hoo_app" : Variable.aihoge_store_host + "/hoo_app";
        return appInfo;
    }

    /**
     * With a custom host the path ends in "/hoo_app/config", not "/host" as in the default. A host
     * "H/" would give "H//hoo_app/config", so the host should have no trailing slash.
     */
    public static String getHosts() {
        String hosts = TextUtils.isEmpty(Variable.aihoge_store_host) ? "http://api.appstore-host.example/store/hoo_app/host" : Variable.aihoge_store_host + "/hoo_app/config";
        return hosts;
    }

    public static String getAppBasic() {
        String appBasic = TextUtils.isEmpty(Variable.aihoge_store_host) ? "http://api.appstore-host.example/store/hoo_app/basic" : Variable.aihoge_store_host + "/hoo_app/basic";
        return appBasic;
    }

    public static String getCheckUpdate() {
        String checkUpdate = TextUtils.isEmpty(Variable.aihoge_store_host) ? "http://api.appstore-host.example/store/hoo_app/check" : Variable.aihoge_store_host + "/hoo_app/check";
        return checkUpdate;
    }

    public static final String UNI_DEBUG_FLAG = "1";

    public static final String UNI_DEBUG = "flag";
    public static final String UNI_RUN_APP_VERSION = "run_app_version";
    /**
     * The value begins with "&", so it must be appended to a URL that already has a query string.
     */
    public static final String UNI_DEBUG_PARAM = "&debug=1";

    /**
     * This is not final, so the version string can be replaced at runtime.
     */
    public static String UNI_VERSION = "2.9.3";

    public static final String UNI_APP_ID = "uni_app_id";
    public static final String UNI_APP_NAME = "app_name";
    public static final String UNI_APP_VERSION = "app_version";
    public static final String UNI_APP_ICON = "app_icon";
    public static final String UNI_APP_MD5 = "app_md5";
    public static final String UNI_APP_ARGUMENTS = "arguments";
    public static final String UNI_ARGUMENTS = "uni_arguments";
    public static final String UNI_REDIRECT_PATH = "uni_redirect_path";

    /**
     * The size is in dp, so it must be scaled by display density before it is used as pixels.
     */
    public static final float UNI_APP_ICON_SIZE = 36;//dp

    /**
     * Both directory names end with "/", so a file name can be appended directly.
     */
    public static final String UNI_RELEASE_DIR = "release/";
    public static final String UNI_DEBUG_DIR = "debug/";

    //消息分类
    public static final int MESSAGE_FROM_CLIENT = 0;
    public static final int MESSAGE_FROM_SERVICE = 1;
    public static final int MESSAGE_LOGIN_SUCCESS = 2;
    public static final int MESSAGE_BIND_SUCCESS = 3;


    //分享类型
    public static final String SHARE_TYPE_WX_FRIEND = "WeiXinFriend";
    public static final String SHARE_TYPE_WX_TIMELINE = "WeiXinTimeline";
    public static final String SHARE_TYPE_SINA = "Sina";
    public static final String SHARE_TYPE_QQ_FRIEND = "QQFriend";
    public static final String SHARE_TYPE_QQ_ZONE = "QQZone";
    public static final String SHARE_TYPE_DINGTALK = "DingTalk";
}
