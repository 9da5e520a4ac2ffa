/*
 * Each method gets the Context, and creation also gets an EventChannel through which the view
 * sends named events with a detail map. Tasks arrive with their params and the view they target,
 * and are answered through ICallback with a success or failure map.
 */
package com.syvonix.lib.applet.interfaces

import android.content.Context
import android.view.View
import com.syvonix.lib.applet.model.InvokeNativeViewTaskParams
import com.syvonix.lib.applet.model.ShowNativeViewParams

/**
 * A native view the page shows over itself by type (built-in live-player, live-pusher, camera, or a
 * host's class): created, updated, given tasks and destroyed by the page's native view manager.
 */
interface INativeView {

    fun onCreateView(context: Context, params: ShowNativeViewParams, eventChannel: EventChannel): View

    fun onUpdateView(context: Context, params: ShowNativeViewParams, view: View)

    /**
     * The task params say what to do, nativeView is the view from onCreateView, and the callback
     * takes a success or failure map.
     */
    fun onInvokeNativeViewTask(context: Context, invokeNativeViewTaskParams: InvokeNativeViewTaskParams, nativeView: View, callback: ICallback)

    fun onDestroyView(context: Context, nativeViewId: String, view: View)

    /** Sends the view's events to the page. */
    interface EventChannel {
        fun send(eventName: String, detail: Map<String, Any?>)
    }

    /** The answer to one task. */
    interface ICallback {
        fun onSuccess(data: Map<String, Any?>)

        fun onFail(data: Map<String, Any?>)
    }
}
