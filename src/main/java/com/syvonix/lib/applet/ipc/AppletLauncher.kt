/*
 * The launch intent carries the applet's id, its whole info as Gson JSON, and the single-task and
 * single-process flags to FinAppHomeActivity, plus the error when one is given. startApplet is the
 * plain entry: it records an optional API whitelist for the applet and then calls start with no
 * start params and no error. ProcessSender works the other way, pushing events to an applet that
 * is already running through its host's registered callback.
 */
package com.syvonix.lib.applet.ipc

import android.content.Context
import android.content.Intent
import android.app.Activity
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.EXTRA_APP_ID
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.sdk.component.ComponentCallback

/**
 * Opens an applet in its home activity (in the host's process), or its error screen when [start] is
 * given an error. A component callback is told of a failure instead of any screen opening.
 */
object AppletLauncher {

    const val EXTRA_FIN_APP_INFO = "EXTRA_FIN_APP_INFO"
    const val EXTRA_ERROR = "error"

    /** Sends service-bridge events from the main side to running applets. */
    @JvmField
    val sender = ProcessSender()

    /**
     * Hands an event to a running applet's service through the callback its host registered with
     * FinAppAIDLService; an applet without one is answered with an error.
     */
    class ProcessSender {
        fun sendToProcess(process: FinAppProcess, event: String, params: String?, viewId: Int, callback: IpcCallbacks) {
            // The lookup matches the appId the host reported, so an applet whose host has not
            // registered gets the error below.
            val appCallback = FinAppAIDLService.callbackOf(process.appId)
            if (appCallback == null) {
                callback.onError(-1, "applet ${process.appId} is not connected")
                return
            }
            appCallback.sendToServiceJSBridge(process, event, params, viewId, callback)
        }
    }

    @JvmStatic
    fun start(
        context: Context,
        finAppInfo: FinAppInfo,
        startParams: FinAppInfo.StartParams?,
        error: Error?,
        singleTask: Boolean,
        singleProcess: Boolean,
        callback: FinCallback<*>?,
        componentCallback: ComponentCallback?
    ) {
        if (startParams != null) {
            // Start params given here replace the ones on the info before it is serialized, so the
            // activity sees them; null keeps the existing ones.
            finAppInfo.startParams = startParams
        }
        // With both a component callback and an error, only the callback hears of the error and no
        // activity opens. Without a component callback, the error goes to the activity instead.
        if (componentCallback != null && error != null) {
            componentCallback.onError(error.code, error.message)
            return
        }
        val intent = Intent(context, FinAppHomeActivity::class.java)
            .putExtra(EXTRA_APP_ID, finAppInfo.appId)
            .putExtra(EXTRA_FIN_APP_INFO, gSon.toJson(finAppInfo))
            .putExtra("isSingleTask", singleTask)
            .putExtra("isSingleProcess", singleProcess)
        if (error != null) {
            intent.putExtra(EXTRA_ERROR, error)
        }
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK on
        // Android; an activity context keeps the launch in the caller's task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun startApplet(
        context: Context,
        finAppInfo: FinAppInfo,
        appApiWhiteList: List<String>? = null,
        callback: FinCallback<*>? = null,
        componentCallback: ComponentCallback? = null,
        isSingleTask: Boolean = false,
        isSingleProcess: Boolean = false
    ) {
        if (appApiWhiteList != null) {
            // A null whitelist leaves any earlier one for this appId untouched.
            FinAppClient.extensionApiManager.setLocalAppletApiWhiteList(finAppInfo.appId, appApiWhiteList)
        }
        start(context, finAppInfo, null, null, isSingleTask, isSingleProcess, callback, componentCallback)
    }
}
