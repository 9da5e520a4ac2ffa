/*
 * Holds the web SDK's process-wide setup in one instance created on first use. initialize stores
 * the application and the app's credentials, and registerJSHandlers collects bridge handlers by
 * name. Web views read the handlers back through getJSHandler or getJSHandlers. refreshHooWeb
 * walks every HogeWebView that HogeWebViewSDK reports and reloads it. Nothing checks that
 * initialize ran, so the getters return null until it has.
 */
package com.zenbefen.android.hoowebsdk;

import android.app.Application;
import android.util.Log;

import com.zenbefen.android.hoowebsdk.webactivity.interfaces.HooWebCallBack;
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView;
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebViewSDK;
import com.zenbefen.android.hoowebsdk.webview.jsbridge.BridgeHandler;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entry of the web SDK: keeps the app's id, the JS bridge handlers every web view answers with, and the app's
 * callback for links, sharing and full screen video.
 */
public class HooWebManager {
    private static final String TAG = "HooWebManager";
    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile HooWebManager instance;

    /** The app's answers to what a web page asks of it; null until the app sets it. */
    public static HooWebCallBack hooWebCallBack;

    /**
     * LinkedHashMap keeps registration order, and a later handler under the same name replaces the
     * earlier one. All access locks on the map itself.
     */
    private final Map<String, BridgeHandler> jsHandlers = new LinkedHashMap<>();
    private Application application;
    private String appId;
    private String appSecret;
    private boolean debugLog;

    private HooWebManager() {
    }

    public static HooWebManager getInstance() {
        if (instance == null) {
            synchronized (HooWebManager.class) {
                if (instance == null) {
                    instance = new HooWebManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling it again overwrites all three values; only the app id is logged.
     */
    public void initialize(Application application, String appId, String appSecret) {
        this.application = application;
        this.appId = appId;
        this.appSecret = appSecret;
        log("initialize appId=" + appId);
    }

    public void showDebugLog(boolean show) {
        this.debugLog = show;
    }

    /** Adds the handlers every web view answers with (those already open included) unless it registered its own under the name. */
    public void registerJSHandlers(Map<String, BridgeHandler> handlers) {
        if (handlers == null) {
            return;
        }
        synchronized (jsHandlers) {
            jsHandlers.putAll(handlers);
        }
    }

    public BridgeHandler getJSHandler(String name) {
        synchronized (jsHandlers) {
            return jsHandlers.get(name);
        }
    }

    public Map<String, BridgeHandler> getJSHandlers() {
        synchronized (jsHandlers) {
            // Returns a read-only copy: later registrations do not show up in a map already handed
            // out, and callers cannot change the registry.
            return Collections.unmodifiableMap(new LinkedHashMap<>(jsHandlers));
        }
    }

    /** Reloads every open web page, as after a change of the signed-in user. */
    public void refreshHooWeb() {
        // Each view's IWebView is reloaded in place.
        for (HogeWebView webView : HogeWebViewSDK.getInstance().allHogeWebViews()) {
            webView.getIWebView().reload();
        }
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    void log(String msg) {
        // Debug lines appear only after showDebugLog(true).
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
