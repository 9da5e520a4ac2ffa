/*
 * AppletApi2 checks for this type and calls the four-argument invoke with host.appId, so
 * subclasses put their logic there.
 */
package com.syvonix.lib.applet.api

import android.content.Context
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

/**
 * An API that is called with the applet's id (the API manager and the web module call it through
 * the four-argument invoke).
 */
abstract class AppletApi(context: Context) : BaseApi(context) {

    abstract fun invoke(appId: String, event: String, param: JSONObject, callback: ICallback)

    /** Not called: an AppletApi is always invoked with the applet's id. */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
    }
}
