/*
 * Stores the Context given at construction and builds errMsg objects through CallbackHandlerKt's
 * apiOk and apiFail. AppletApi2 sends onResume, onPause and onNewIntent only to built-in handlers
 * that are BaseApi instances.
 */
package com.syvonix.lib.applet.api;

import android.content.Context;
import android.content.Intent;

import com.syvonix.lib.applet.interfaces.IApi;
import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONObject;

/**
 * Base of the APIs the host and the runtime register: keeps the context and gives empty lifecycle hooks.
 */
public abstract class BaseApi implements IApi {

    private final Context context;

    public BaseApi(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** {"errMsg": "<event>:ok"}, for the handler to add its data to. */
    public JSONObject getSuccessRes(String event) {
        // String.valueOf writes a null event as "null" instead of failing.
        return CallbackHandlerKt.apiOk(String.valueOf(event));
    }

    /** {"errMsg": "<event>:fail <message>"} as a string. */
    public String getFailureRes(String event, String message) {
        // The message goes into apiFail as given; only the event goes through String.valueOf.
        return CallbackHandlerKt.apiFail(String.valueOf(event), message).toString();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ICallback callback) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }
}
