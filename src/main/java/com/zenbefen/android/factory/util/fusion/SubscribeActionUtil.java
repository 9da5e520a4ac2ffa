/*
 * Runs one subscribe or unsubscribe from the values in a bundle. goSubscribe tells the callback it
 * has started, sends users who are not signed in to the login screen, then takes the address from
 * the module's "api" config and sends the request. On a valid answer the new state goes into
 * subscribeMap, the callback gets it, and setSubscribeEvent posts it on the event bus. Failures
 * leave the map and the lists unchanged.
 */
package com.zenbefen.android.factory.util.fusion;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.Map;

/**
 * Subscribing to a subscription account (a site): the bundle names the module sign, the site id
 * and whether it is subscribed now ("isSubsbried"). A user who is not signed in is sent to sign in;
 * otherwise the module's subscribe or cancel interface is asked, and the lists that show the site
 * are told the new state unless the bundle says "subscribeNeedSendEvent" false.
 */
public class SubscribeActionUtil {

    /**
     * Sign and action that list screens must register with EventUtil to receive the state change.
     */
    public static final String EVENT_SIGN = "refresh_subscribe_sign";
    public static final String EVENT_ACTION = "action_refresh_subscribe_list";
    /** Each site's subscribed state as the last subscribe or cancel left it (site id -> subscribed). */
    public static final Map<String, Boolean> subscribeMap = new HashMap<>();

    public static void goSubscribe(final Context context, final Bundle bundle, final ISubscribeCallback callback) {
        final String sign = bundle.getString("sign");
        final String siteId = bundle.getString("id");
        // The key must match what setSubscribeEvent writes; when it is missing the current state
        // reads as false, so the call subscribes.
        final boolean isSubscribed = bundle.getBoolean("isSubsbried", false);
        boolean hasLogin = !TextUtils.isEmpty(Variable.SETTING_USER_ID);
        if (callback != null) {
            // The callback hears about the start before the login check, so it can react to a user
            // who is not signed in.
            callback.startSubscribe(hasLogin);
        }
        if (!hasLogin) {
            // The module sign is passed on to the login screen; no request is made and no further
            // callback follows.
            Go2Util.goLoginActivity(context, sign);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("site_id", siteId);
        Map<String, String> moduleData = ConfigureUtils.getModuleData(sign);
        Map<String, String> api = moduleData == null ? null : ConfigureUtils.toMap(moduleData.get("api"));
        // The current state picks the interface. true asks "cancel_subscribe" and false asks
        // "subscribe", with site_id as the parameter.
        String url = api == null ? null : ConfigureUtils.getUrl(api, isSubscribed ? "cancel_subscribe" : "subscribe", params);
        // A missing module, "api" map or entry reports an error with an empty message and the
        // unchanged state.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.subscribeError(isSubscribed, "");
            }
            return;
        }
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Validation stays silent so the callback decides how to show the error; it
                // receives the raw answer.
                if (!ValidateHelper.isHogeValidData(context, response, false)) {
                    if (callback != null) {
                        callback.subscribeError(isSubscribed, response);
                    }
                    return;
                }
                // Written only after a valid answer, so the map holds the last confirmed state per
                // site id.
                subscribeMap.put(siteId, !isSubscribed);
                if (callback != null) {
                    callback.subscribeSuccess(!isSubscribed, response);
                }
                if (bundle.getBoolean("subscribeNeedSendEvent", true)) {
                    // The tap came from goSubscribe, not from a list footer, so isFooterRefresh is
                    // false.
                    setSubscribeEvent(bundle, false, !isSubscribed, siteId);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (callback != null) {
                    // A network failure keeps the old state and passes the error text on as given.
                    callback.subscribeError(isSubscribed, error);
                }
            }
        });
    }

    /** Tells the lists showing the site its new state; isFooterRefresh when the tap came from a list's footer. */
    public static void setSubscribeEvent(Bundle bundle, boolean isFooterRefresh, boolean isSubscribed, String siteId) {
        // The bundle is copied so the values put below never change the caller's bundle; null
        // starts from an empty one.
        Bundle data = bundle == null ? new Bundle() : new Bundle(bundle);
        data.putString("id", siteId);
        data.putBoolean("isSubsbried", isSubscribed);
        data.putBoolean("subscribeIsfooterRefresh", isFooterRefresh);
        EventUtil.getInstance().post(EVENT_SIGN, EVENT_ACTION, data);
    }
}
