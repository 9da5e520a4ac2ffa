/*
 * Sets up and drives the RongCloud instant-messaging SDK and its vendor push channels. It also
 * sets the AMap privacy flags, but only when a usable AMap key is present. init does its one-time
 * setup only after setDelayInit(false) has been called, and until then it just stores the context.
 * connect records the login token and user fields in static temp_* variables, so a later init can
 * replay the connection. The device push token and the connection state are also kept in static
 * fields. This lets the token be reported to PushManager by whichever comes last: token arrival or
 * a successful connection. Route helpers, user-info cache refresh, disconnect and logout all work
 * on the same shared static state.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.thirdlib.ThirdLibInitialize;
import com.zenbefen.android.factory.utils.RongCloudUtils;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ReflectUtil;
import com.zenbefen.android.util.ResourceUtils;

import io.rong.imkit.GlideKitImageEngine;
import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.PushEventListener;
import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.pushconfig.PushConfig;
import io.rong.sight.SightExtensionModule;

import java.util.HashMap;
import java.util.Map;

public class IMManager implements ThirdLibInitialize {
    private static final String TAG = IMManager.class.getSimpleName();
    /**
     * The push type and device token kept here wait until a connection succeeds before they are
     * reported to PushManager.
     */
    private static PushType mPushType;
    private static String mDeviceToken;
    /**
     * Passed as the caching flag when the user-info provider is registered.
     */
    private static boolean isCacheUserInfo = true;
    /**
     * This starts as true, so init does nothing beyond storing its context until
     * setDelayInit(false) is called.
     */
    private static boolean isDelayInit = true;
    private static boolean isInited;
    /**
     * Set by the success callback of connect and read by both onReceiveToken overloads to decide
     * whether to report the token right away.
     */
    private static boolean isConnectSuccess;
    /**
     * These hold the values from the latest connect or refreshUserInfoCache call. disconnect and
     * logout reset them to empty strings.
     */
    private static String temp_token;
    private static String temp_rc_user_id;
    private static String temp_name;
    private static String temp_avatar;
    //单组、多组 appId id
    public static final String XM_APPID = "thirdparty/CompPushGetui/xm_appid";
    //单组、多组 appKey
    public static final String XM_APPKEY = "thirdparty/CompPushGetui/xm_appkey";
    //单组、多组 oppo_appKey
    public static final String OPPO_APPKEY = "thirdparty/CompPushGetui/oppo_appkey";
    //单组、多组 oppo_appSecret
    public static final String OPPO_APPSECRET = "thirdparty/CompPushGetui/oppo_appsecret";

    public Context getContext() {
        return context;
    }

    private Context context;

    /**
     * This must be called with false before init, or init returns right after storing its context.
     */
    public static void setDelayInit(boolean delayInit) {
        isDelayInit = delayInit;
    }


    @Override
    public void init(Context context) {
        this.context = context;
        // The context is stored before the delay check, so getContext and updateGaoDePrivacy have
        // it even when setup is skipped.
        if (isDelayInit) {
            return;
        }

        // isInited makes repeated calls after the first full setup return at once, so the SDK,
        // routes and listeners are registered only once.
        if (isInited) {
            return;
        }
        LogUtil.e(TAG, "init sdk 初始化");
        isInited = true;
        // Push configuration is applied before IMCenter is initialized by initRongIM.
        initPush(context);
        initUserInfoProvider(context);
        // 初始化SDK,全局只需要初始化一次
        initRongIM();
        // 打开会话界面
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, CompRongCloudChatActivity.class);
        // 打开会话列表界面
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationListActivity, CompRongCloudChatListActivity.class);

        //连接状态变化监听
        initConnectStateChangeListener();

        // The custom extension config and the sight module are registered on the shared
        // RongExtensionManager for every conversation screen.
        RongExtensionManager.getInstance().setExtensionConfig(new HogeExtensionConfig());
        RongExtensionManager.getInstance().registerExtensionModule(new SightExtensionModule());

        /**
         * 设置头像显示引擎
         */
        RongConfigCenter.featureConfig().setKitImageEngine(new GlideKitImageEngine() {
            @Override
            public void loadConversationListPortrait(Context context, String url, ImageView imageView, Conversation model) {
                //默认头像
                int defaultId = io.rong.imkit.R.drawable.rc_default_portrait;
                // The fallback image depends on the conversation type: group, customer service and
                // chatroom each have their own drawable, and every other type keeps the generic
                // portrait.
                switch (model.getConversationType()) {
                    case GROUP:
                        defaultId = io.rong.imkit.R.drawable.rc_default_group_portrait;
                        break;
                    case CUSTOMER_SERVICE:
                        defaultId = io.rong.imkit.R.drawable.rc_cs_default_portrait;
                        break;
                    case CHATROOM:
                        defaultId = io.rong.imkit.R.drawable.rc_default_chatroom_portrait;
                        break;
                    default:
                        break;
                }
                // The default image serves as both placeholder and error image, so a null or
                // failing URL still shows a circle-cropped default.
                Glide.with(imageView).load(url).
                        placeholder(defaultId).
                        error(defaultId).
                        apply(RequestOptions.bitmapTransform(new CircleCrop())).
                        into(imageView);
            }

            @Override
            public void loadConversationPortrait(Context context, String url, ImageView imageView, Message mode) {
                //默认头像
                int defaultId = io.rong.imkit.R.drawable.rc_default_portrait;
                // In a conversation, only messages received in a customer-service chat get the
                // service portrait; sent messages and all other types use the generic one.
                switch (mode.getConversationType()) {
                    case CUSTOMER_SERVICE:
                        if (Message.MessageDirection.RECEIVE == mode.getMessageDirection()) {
                            defaultId = io.rong.imkit.R.drawable.rc_cs_default_portrait;
                        }
                        break;
                    default:
                        break;
                }
                Glide.with(imageView).load(url).
                        placeholder(defaultId).
                        error(defaultId).
                        apply(RequestOptions.bitmapTransform(new CircleCrop())).
                        into(imageView);
            }
        });


        // When connect was called earlier, during the delayed phase, temp_token is non-empty, so
        // the stored push token and the saved login are replayed here.
        if (!TextUtils.isEmpty(temp_token) && !isDelayInit) {
            LogUtil.e(TAG, "-------------------- 延迟初始化--------------------");
            onReceiveToken(context, mPushType, mDeviceToken);
            connect(context, temp_token, temp_rc_user_id, temp_name, temp_avatar);
        }
        updateGaoDePrivacy();
    }

    /**
     * 隐藏高德隐私弹窗
     */
    private void updateGaoDePrivacy() {
        // The AMap key is read from manifest meta-data; setup returns early when the key is empty
        // or equals the literal checked here.
        String gaode_appkey = ResourceUtils.getMetaData("com.amap.api.v2.apikey");

        if (TextUtils.isEmpty(gaode_appkey) || "111111".equals(gaode_appkey)) {
            return;
        }

        //隐藏隐私弹窗
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
    }


    /**
     * The Xiaomi and OPPO credentials are read from ConfigureUtils.config_map with an empty-string
     * default, while RongCloud, Huawei and Vivo push are switched on unconditionally.
     */
    public static void initPush(Context context) {
        String xm_id = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, XM_APPID, "");
        String xm_key = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, XM_APPKEY, "");
        String oppo_key = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, OPPO_APPKEY, "");
        String oppo_secret = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, OPPO_APPSECRET, "");
        RongPushClient.setPushConfig(new PushConfig.Builder()
                .enableRongPush(true)
                .enableHWPush(true)//开启华为推送通道 hw push
                .enableMiPush(xm_id, xm_key)//开启小米推送通道 Xiaomi push
                .enableOppoPush(oppo_key, oppo_secret)//开启 Oppo 推送通道
                .enableVivoPush(true)
                .build());
    }

    public static void setPushEventListener() {
        // Only the click callback does any work; the arrival, state and token callbacks just log.
        RongPushClient.setPushEventListener(new PushEventListener() {
            @Override
            public boolean preNotificationMessageArrived(Context context, PushType model, PushNotificationMessage message) {
                LogUtil.e(TAG, "preNotificationMessageArrived");
                // Returning false here does not claim the message, so the push SDK goes on with
                // its own handling.
                return false;
            }

            @Override
            public void afterNotificationMessageArrived(Context context, PushType model, PushNotificationMessage message) {
                LogUtil.e(TAG, "afterNotificationMessageArrived");
            }

            //跳转到对应会话页面 sign
            @Override
            public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage notificationMessage) {
                LogUtil.d(TAG, "onNotificationMessageClicked");
                // Messages whose source is FROM_ADMIN fall through to return false; all other
                // sources open a private chat with the notification's target id.
                if (!notificationMessage.getSourceType().equals(PushNotificationMessage.PushSourceType.FROM_ADMIN)) {
                    try {
                        // If MainTabActivity cannot be loaded, the ClassNotFoundException is
                        // rethrown as a RuntimeException.
                        Class clazz = Class.forName("com.zenbefen.android.factory.main.MainTabActivity");
                        // With a main activity already running, the chat screen is opened
                        // directly. Otherwise the welcome screen is launched with an outLink so
                        // the app can start up and then open the chat.
                        if (context instanceof Activity && Util.isExistMainActivity((Activity) context, clazz)) {
                            String targetId = notificationMessage.getTargetId();
                            Bundle bundle = new Bundle();
                            // Conversation type "1" is the value routeToConversationActivity maps
                            // to a private conversation.
                            bundle.putString("conversationType", "1");
                            bundle.putString("targetId", targetId);
                            Intent intent = new Intent(context, CompRongCloudChatActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            String targetId = notificationMessage.getTargetId();
                            Intent intent = new Intent(context, ReflectUtil.getClass("com.zenbefen.android.factory.welcome.WelcomeActivity"));
                            intent.putExtra("isRongCloudPush", true);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("conversationType", "1");
                            params.put("targetId", targetId);
                            // Go2Util.join builds the outLink from the sign, the CompRongCloudChat
                            // target and the params map, and it is sent with a VIEW action
                            // together with the isRongCloudPush flag.
                            String outLink = Go2Util.join("sign", "CompRongCloudChat", params);
                            intent.putExtra("outLink", outLink);
                            intent.setAction("android.intent.action.VIEW");
                            context.startActivity(intent);
                        }
                        // Returning true reports the click as handled, so the SDK does not open
                        // its own screen for it.
                        return true;

                    } catch (ClassNotFoundException e) {
                        throw new RuntimeException(e);
                    }
                }
                return false;
            }

            @Override
            public void onThirdPartyPushState(PushType model, String action, long resultCode) {
                LogUtil.e(TAG, "onThirdPartyPushState");
            }

            @Override
            public void onTokenReceived(PushType pushType, String token) {
                LogUtil.e(TAG, "onTokenReceived");
            }

            @Override
            public void onTokenReportResult(PushType reportType, int code, PushType finalType, String finalToken) {
                LogUtil.e(TAG, "onTokenReportResult");
            }
        });
    }

    private void initUserInfoProvider(Context context) {
        // 设置用户信息提供者
        RongUserInfoManager.getInstance().setUserInfoProvider(new UserDataProvider.UserInfoProvider() {
            // The provider never returns a UserInfo itself; it passes the id to
            // RongCloudUtils.getUserInfo and returns null.
            @Override
            public UserInfo getUserInfo(String userId) {
                RongCloudUtils.getUserInfo(context, userId);
                return null;
            }
        }, isCacheUserInfo);
    }

    private void initRongIM() {
        // The RongCloud app key is taken from manifest meta-data and passed to IMCenter.init with
        // the application instance.
        String rongToken = ResourceUtils.getMetaData("RONG_CLOUD_APP_KEY");
        LogUtil.i("RONG_CLOUD_APP_KEY = " + rongToken);
        LogUtil.i(TAG, "RONG_CLOUD_APP_KEY = " + rongToken);
        IMCenter.init(BaseApplication.getInstance(), rongToken, true);
    }

    /**
     * 融云 - 连接融云服务器
     */
    public static void connect(Context context, String token, String rc_user_id, String name, String avatar) {
        // The token and user fields are saved before connecting, so init can replay this call when
        // it was made while setup was still delayed.
        temp_token = token;
        temp_rc_user_id = rc_user_id;
        temp_name = name;
        temp_avatar = avatar;

        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                LogUtil.i(TAG, "onSuccess userId = " + userId);
                // The cache is refreshed with the arguments and then with the temp_* values, which
                // hold the latest values from connect or refreshUserInfoCache.
                refreshUserInfoCache(context, rc_user_id, name, avatar);
                refreshUserInfoCache(context, temp_rc_user_id, temp_name, temp_avatar);
                // Once connected, any device token that arrived earlier is reported now; tokens
                // that arrive later are reported by onReceiveToken.
                isConnectSuccess = true;
                if (!TextUtils.isEmpty(mDeviceToken) && mPushType != null) {
                    LogUtil.i(TAG, "connect onSuccess(） 执行PushManager.getInstance().onReceiveToken");
                    PushManager.getInstance().onReceiveToken(context, mPushType, mDeviceToken);
                }
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                // Connection errors and database-open results are only logged; isConnectSuccess
                // stays as it was.
                LogUtil.i(TAG, "onError connectionErrorCode = " + connectionErrorCode);
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                LogUtil.i(TAG, "onDatabaseOpened databaseOpenStatus = " + databaseOpenStatus);
            }
        });
    }

    /**
     * 连接融云时的状态监听，包括：踢下线等
     */
    private void initConnectStateChangeListener() {
        // Only a kick-off by another client is acted on: it posts the
        // RONG_CLOUD_KICKED_OFFLINE_BY_OTHER_CLIENT event with an empty payload, and every other
        // status is only logged.
        IMCenter.getInstance().addConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                LogUtil.i(TAG, "ConnectionStatus onChanged = " + connectionStatus);
                if (connectionStatus.equals(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
                    EventUtil.getInstance().post("RONG_CLOUD_KICKED_OFFLINE_BY_OTHER_CLIENT", "");
                } else if (connectionStatus == ConnectionStatus.TOKEN_INCORRECT) {
                    // 暂不处理
                } else if (connectionStatus.equals(ConnectionStatus.CONN_USER_BLOCKED)) {
                    // 暂不处理
                }
            }
        });
    }

    /**
     * This stores the token and pushType, so the connect success path can report them once
     * the connection succeeds.
     */
    public static void onReceiveToken(Context context, PushType pushType, String token) {
        mPushType = pushType;
        mDeviceToken = token;
        // The token is reported immediately only if a connection has already succeeded and both
        // the token and the type are present.
        if (isConnectSuccess && !TextUtils.isEmpty(mDeviceToken) && pushType != null) {
            LogUtil.i(TAG, "onReceiveToken(） 执行PushManager.getInstance().onReceiveToken");
            PushManager.getInstance().onReceiveToken(context, pushType, mDeviceToken);
        }
    }

    public static void onReceiveToken(Context context, String pushType, String token) {
        // The type name is converted with PushType.getType; if that yields null, the token is
        // stored but never reported.
        mPushType = PushType.getType(pushType);
        mDeviceToken = token;
        LogUtil.i(TAG, "onReceiveToken(） mPushType = " + mPushType + "   mDeviceToken = " + mDeviceToken);
        if (isConnectSuccess && !TextUtils.isEmpty(mDeviceToken) && mPushType != null) {
            LogUtil.i(TAG, "onReceiveToken(） 执行PushManager.getInstance().onReceiveToken");
            PushManager.getInstance().onReceiveToken(context, mPushType, mDeviceToken);
        }
    }

    /**
     * 更新用户信息
     */
    public static void refreshUserInfoCache(Context context, String rc_user_id, String name, final String avatar) {
        // This also overwrites the temp_* fields, so a later replay by init, or the success path
        // of connect, reuses these values.
        temp_rc_user_id = rc_user_id;
        temp_name = name;
        temp_avatar = avatar;
        // The avatar string is converted to a URI by RongCloudUtils before the cache entry is
        // refreshed.
        final UserInfo userInfo = new UserInfo(rc_user_id, name, RongCloudUtils.getAvatarUri(avatar));
        RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
    }

    /**
     * 打开融云聊天列表界面
     */
    public static void routeToConversationListActivity(Context context) {
        RouteUtils.routeToConversationListActivity(context, "聊天列表");
    }

    /**
     * 打开融云聊天界面
     */
    public static void routeToConversationActivity(Context context, String params) {
        // params is parsed into a map with targetId, title, portrait and conversationType. For
        // example, targetId 42 with conversationType 1 opens a private chat with 42.
        if (!TextUtils.isEmpty(params)) {
            Map<String, String> map = RongCloudUtils.parseParams(params);
            String targetId = map.get("targetId");
            String title = map.get("title");
            String portrait = map.get("portrait");
            // The cache refresh happens before the checks below, so it runs even when the route is
            // then rejected.
            refreshUserInfoCache(context, targetId, title, portrait);
            String conversationType = map.get("conversationType");
            // Only conversationType "1" with a non-empty targetId is routed; an empty params, a
            // missing id or any other type ends at the error log.
            if (!TextUtils.isEmpty(targetId) && TextUtils.equals(conversationType, "1")) {
                RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.PRIVATE, targetId);
                return;
            }
        }
        LogUtil.e(TAG, "params error : " + params);
    }

    public static void disconnect() {
        // Clearing temp_token stops a later init from replaying the connection; logout below
        // clears the same fields before it calls the SDK's logout.
        temp_token = "";
        temp_rc_user_id = "";
        temp_name = "";
        temp_avatar = "";
        RongIM.getInstance().disconnect();
    }

    public static void logout() {
        temp_token = "";
        temp_rc_user_id = "";
        temp_name = "";
        temp_avatar = "";
        RongIM.getInstance().logout();
    }
}
