/*
 * Runs on the main-process channel to send the share. It copies the applet's identity and the
 * call's params into one JSON object, adds a deep link back to the shared page, and passes the
 * object with the bitmap to shareMessage. The caller's callback gets success as soon as the IPC
 * call returns, and ShareMessageCallback handles the later outcome. A JSON error or a
 * RemoteException reports failure instead.
 */
package com.syvonix.lib.applet.api.config;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.ipc.MainProcessChannel;
import com.syvonix.lib.applet.modules.ext.StringExtKt;
import com.syvonix.lib.applet.rest.model.WechatLoginInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

class ShareMessageInvoker implements Function1<MainProcessChannel, Unit> {
    public final ShareAppMessageApi api;
    public final FinAppInfo appInfo;
    public final JSONObject params;
    public final ICallback callback;
    public final Bitmap bitmap;

    public ShareMessageInvoker(ShareAppMessageApi api, FinAppInfo appInfo, JSONObject params, ICallback callback, Bitmap bitmap) {
        this.api = api;
        this.appInfo = appInfo;
        this.params = params;
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public Unit invoke(MainProcessChannel ipc) {
        try {
            JSONObject currentAppInfo = new JSONObject();
            try {
                currentAppInfo.put("appTitle", appInfo.getAppTitle());
                currentAppInfo.put("appAvatar", appInfo.getAppAvatar());
                currentAppInfo.put("appId", appInfo.getAppId());
                currentAppInfo.put("appType", appInfo.getAppType());
                currentAppInfo.put("userId", appInfo.getUserId());
                currentAppInfo.put("cryptInfo", appInfo.getCryptInfo());
                currentAppInfo.put("params", params);
                // path is required: a missing key throws JSONException, so the caller gets onFail
                // and no IPC call is made.
                String path = params.getString("path");
                String pathWithoutQuery = StringExtKt.removeHtmlSuffix(StringExtKt.getPathWithoutQuery(path));
                // The query is URL-encoded so its own & and = don't break the link's parameters;
                // a=1&b=2 becomes a%3D1%26b%3D2.
                String encodedQuery = URLEncoder.encode(StringExtKt.getQueryString(path), java.nio.charset.StandardCharsets.UTF_8.name());
                String scheme = api.getHost().getActivity().getString(com.syvonix.lib.applet.R.string.fin_applet_router_url_scheme);
                // Each share goes one level deeper than the link that started the applet: no start
                // params gives 1, and a start shareDepth of 2 gives 3.
                int depth = 0;
                if (appInfo.getStartParams() != null) {
                    depth = appInfo.getStartParams().shareDepth;
                }
                depth++;
                String appId = StringExtKt.nullToEmpty(appInfo.getAppId());
                String distributeUrl = scheme + "://applet/appid/" + appId + "?path=" + pathWithoutQuery + "&query=" + encodedQuery + "&scene=1007&shareDepth=" + depth;
                currentAppInfo.put("appLink", distributeUrl);
                // The wechatLoginInfo key is always present; without login info it holds an empty
                // object.
                JSONObject wechatLoginInfo = new JSONObject();
                WechatLoginInfo wechatLoginInfo1 = appInfo.getWechatLoginInfo();
                if (wechatLoginInfo1 != null) {
                    wechatLoginInfo.put("phoneUrl", wechatLoginInfo1.getPhoneUrl());
                    wechatLoginInfo.put("profileUrl", wechatLoginInfo1.getProfileUrl());
                    wechatLoginInfo.put("wechatOriginId", wechatLoginInfo1.getWechatOriginId());
                }
                currentAppInfo.put("wechatLoginInfo", wechatLoginInfo);
            } catch (JSONException e) {
                callback.onFail();
                return null;
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a standard charset, so this wrap only satisfies the checked exception.
                throw new RuntimeException(e);
            }
            ipc.shareMessage(currentAppInfo.toString(), bitmap, new ShareMessageCallback(this));
            // Success here means the request was handed over, not that the user finished sharing.
            callback.onSuccess(null);
        } catch (RemoteException e) {
            callback.onFail();
        }
        // Unit is returned as null on every path.
        return null;
    }

}
