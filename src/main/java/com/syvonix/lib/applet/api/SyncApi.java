/*
 * Lets an API answer synchronously while still serving callback callers: the callback form runs
 * the abstract sync invoke and turns its string into a success or a failure.
 */
package com.syvonix.lib.applet.api;

import android.content.Context;

import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An API that also answers at once: {@link #invoke(String, JSONObject)} returns the result string of a
 * sync call (null for an event it does not answer that way). Called with a callback, it hands the same
 * result to the callback.
 */
public abstract class SyncApi extends BaseApi {

    public SyncApi(Context context) {
        super(context);
    }

    public abstract String invoke(String event, JSONObject param);

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {
        answer(invoke(event, param), callback);
    }

    /** The call with the applet's id, as a host plug-in is called; answered like the plain call. */
    public void invoke(String appId, String event, JSONObject param, ICallback callback) {
        // The app id is not used; the call runs as the plain callback form.
        invoke(event, param, callback);
    }

    /** Hands a sync result to a callback: a success unless its errMsg says the call failed. */
    private static void answer(String result, ICallback callback) {
        // A null string, meaning there is no sync answer, is a bare onFail with no result.
        if (result == null) {
            callback.onFail();
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        // Any errMsg containing ":fail" fails, e.g. "getStorageSync:fail not found". Text that is
        // not JSON becomes an empty object and so counts as a success.
        if (json.optString("errMsg").contains(":fail")) {
            callback.onFail(json);
        } else {
            callback.onSuccess(json);
        }
    }
}
