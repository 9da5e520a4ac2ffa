/*
 * Java base class that the app subclasses to take part in the web container. Every hook either
 * does nothing or returns false, so the web view keeps its normal behaviour until a subclass
 * overrides that hook.
 */
package com.zenbefen.android.hoowebsdk.webactivity.interfaces;

import android.content.Context;

import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction;

import java.util.Map;

/**
 * What the web container asks of the app: links it does not load itself, the share button, full screen video.
 * The defaults leave everything to the web view.
 */
public class HooWebCallBack {

    /** True when the app took the link and the web view must not load it. */
    public boolean HooWebCustomLoadUrl(String url) {
        return false;
    }

    public void HooWebNavShareBtnClick(Context context, Map<String, Object> data) {
    }

    public boolean HooWebNavigateTo(String url) {
        return false;
    }

    public boolean HooWebOpenMultiWindow(String url) {
        return false;
    }

    public void HooWebPageShowCustomView() {
    }

    public void HooWebPageHideCustomView() {
    }

    /**
     * The default never calls function, so a page that waits on a share answer gets none unless a
     * subclass replies through it.
     */
    public void shareTo(Context context, Map<String, Object> data, CallBackFunction function) {
    }
}
