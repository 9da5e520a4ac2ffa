/*
 * Handlers answer an applet's API call through this object by choosing success, failure with or
 * without a JSON result, or cancel, and they may launch activities from it.
 */
package com.syvonix.lib.applet.interfaces;

import android.content.Intent;

import org.json.JSONObject;

/**
 * The answer channel of one API call: the handler reports success, failure or cancel once, or starts an
 * activity whose result comes back to its onActivityResult.
 */
public interface ICallback {

    void onSuccess(JSONObject result);

    void onFail(JSONObject result);

    void onFail();

    void onCancel();

    /** A cancel with a result; a plain cancel unless the callback tells them apart. */
    default void onCancel(JSONObject result) {
        onCancel();
    }

    /** The call this callback answers (no name or params unless the callback keeps them). */
    default com.syvonix.lib.applet.model.Event getEvent() {
        // Both fields are null here, so code reading the event must cope with a missing name and
        // params unless an implementation overrides this.
        return new com.syvonix.lib.applet.model.Event(null, null);
    }

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);
}
