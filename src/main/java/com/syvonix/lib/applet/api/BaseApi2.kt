/*
 * Redirects IApi's three-argument invoke to a nullable overload. That overload's callback is an
 * ApiCallback around the caller's, guarded by an isInvoked flag that any of the four answer
 * methods sets.
 */
package com.syvonix.lib.applet.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.model.Event
import org.json.JSONObject

/**
 * A JS API of the runtime, and the callback an API call answers through.
 */
abstract class BaseApi2(context: Context) : BaseApi(context) {

    /** A call goes to [invoke] with an [ApiCallback] that answers once. */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // The context must be an Activity, or this cast throws. The Event rebuilt from the name
        // and the param text is what getEvent later returns.
        invoke(event as String?, param as JSONObject?, ApiCallback(context as Activity, callback, Event(event, param.toString())))
    }

    /**
     * The default answers nothing, so a call to a subclass that doesn't override it gets no reply.
     */
    open fun invoke(event: String?, param: JSONObject?, callback: ApiCallback) {
    }

    /**
     * Hands an API's answer on to [callback] once (later answers are dropped); activities the API
     * starts are started from [activity].
     */
    open class ApiCallback(
        private val activity: Activity,
        private val callback: ICallback,
        /** The call it answers. */
        private val event: Event = Event(null, null)
    ) : ICallback {

        override fun getEvent(): Event = event

        /** The callback this one hands the answer on to. */
        fun getOriginCallback(): ICallback = callback

        @Volatile
        var isInvoked: Boolean = false
            private set

        private fun once(block: () -> Unit) {
            if (isInvoked) return
            // The flag is set before the block runs, so an answer given from inside the forwarded
            // callback is dropped too.
            isInvoked = true
            block()
        }

        override fun onSuccess(result: JSONObject?) = once { callback.onSuccess(result) }

        override fun onFail(result: JSONObject?) = once { callback.onFail(result) }

        override fun onFail() = once { callback.onFail() }

        override fun onCancel() = once { callback.onCancel() }

        override fun startActivity(intent: Intent?) {
            activity.startActivity(intent)
        }

        override fun startActivityForResult(intent: Intent?, requestCode: Int) {
            // Unlike AppletApi2's Callback, nothing is recorded by request code here, so routing
            // the result is left to the activity.
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
