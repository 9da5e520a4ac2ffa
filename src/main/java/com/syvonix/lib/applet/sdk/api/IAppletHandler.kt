/*
 * Declares the callback through which a host ends an applet call it handles itself.
 */
package com.syvonix.lib.applet.sdk.api

import org.json.JSONObject

/**
 * The host's side of an applet call that it answers itself.
 */
public interface IAppletHandler {

    /**
     * How the host answers: a result, a failure, or the user's cancel.
     */
    public interface IAppletCallback {
        public fun onSuccess(result: JSONObject?)

        public fun onFailure()

        public fun onCancel()
    }
}
