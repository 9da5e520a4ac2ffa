/*
 * Receives the menu icon bitmap for a pending menuButtonList request and holds that request's
 * state. Both outcomes are moved onto the host activity's UI thread. A bitmap goes to
 * MenuImageSuccessTask, which forwards the click, and any error goes to MenuImageFailTask, which
 * fails the request. Error codes, messages and progress reports are dropped.
 */
package com.syvonix.lib.applet.api.config;

import android.graphics.Bitmap;

import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.interfaces.ICallback;

import kotlin.jvm.functions.Function5;

import kotlin.Unit;

import org.json.JSONObject;

final class MenuImageCallback implements FinCallback<Bitmap> {

    public final MoreMenuApi menuApi;
    public final FinAppInfo info;
    public final JSONObject object;
    public final ICallback callback;
    /**
     * Optional one-shot callback taken from MenuCallbackStore; it may be null.
     */
    public final Function5<String, String, String, String, Bitmap, Unit> menuCallback;

    public MenuImageCallback(MoreMenuApi menuApi, FinAppInfo finAppInfo, JSONObject param, ICallback callback, Function5<String, String, String, String, Bitmap, Unit> menuCallback) {
        this.menuApi = menuApi;
        this.info = finAppInfo;
        this.object = param;
        this.callback = callback;
        this.menuCallback = menuCallback;
    }

    @Override
    public void onSuccess(final Bitmap bitmap) {
        MoreMenuApi.getHostActivity(menuApi).runOnUiThread(new MenuImageSuccessTask(this, bitmap));
    }

    @Override
    public void onError(int errCode, String errMsg) {
        MoreMenuApi.getHostActivity(menuApi).runOnUiThread(new MenuImageFailTask(this));
    }

    @Override
    public void onProgress(int total, String progress) {
        // ignored
    }


}
