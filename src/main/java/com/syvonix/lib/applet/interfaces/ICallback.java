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

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);
}
