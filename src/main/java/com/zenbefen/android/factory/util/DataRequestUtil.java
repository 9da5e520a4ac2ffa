/*
 * Sends the factory screens' GET, POST and PUT requests through the shared HGLNet instance, always
 * with the headers from Util.getRequestHeader. One instance serves the whole app and keeps an
 * application context, so callers can pass any context.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.util.HGLNet;

import java.util.Map;

/**
 * The factory screens' requests: each goes out through {@link HGLNet} with the app's headers.
 */
public class DataRequestUtil {
    private static DataRequestUtil instance;
    private final Context context;

    private DataRequestUtil(Context context) {
        // The application context is kept when there is one, so the singleton doesn't hold on to
        // the first caller's activity.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized DataRequestUtil getInstance(Context context) {
        // Only the first call's context is used. Contexts passed later are ignored.
        if (instance == null) instance = new DataRequestUtil(context);
        return instance;
    }

    private HGLNet net() {
        // The HGLNet instance is fetched on each call rather than stored, always with the kept
        // context.
        return HGLNet.getInstance(context);
    }

    public void request(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error) {
        net().request(url, Util.getRequestHeader(context), success, error);
    }

    public void request(String url, int method, Map<String, String> headers, HGLNet.SuccessResponseListener success,
                        HGLNet.ErrorResponseListener error) {
        Map<String, String> h = Util.getRequestHeader(context);
        // The caller's headers are put over the app's, so a header with the same name takes the
        // caller's value.
        if (headers != null) h.putAll(headers);
        net().request(url, h, success, error);
    }

    public void post(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error,
                     Map<String, ?> params) {
        // Plain posts pass no progress listener. postWithProgress is the variant that hands one
        // on.
        net().post(url, Util.getRequestHeader(context), params, success, error, null);
    }

    public void post(String url, int method, Map<String, String> headers, HGLNet.SuccessResponseListener success,
                     HGLNet.ErrorResponseListener error, Map<String, ?> params) {
        Map<String, String> h = Util.getRequestHeader(context);
        if (headers != null) h.putAll(headers);
        net().post(url, h, params, success, error, null);
    }

    public void postWithProgress(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error,
                                 HGLNet.ProgressResponseListener progress, Map<String, ?> params) {
        net().post(url, Util.getRequestHeader(context), params, success, error, progress);
    }

    public void put(String url, int method, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error,
                    Map<String, ?> params) {
        net().put(url, Util.getRequestHeader(context), params, success, error);
    }

    public void cancel(String url) {
        net().cancel(url);
    }

    /**
     * Requests here are tagged by their url, not by the screen that made them, so none is tied to
     * a context and there is nothing to cancel for one.
     */
    public void cancel(Context context) {
    }
}
