/*
 * Routes an applet's requests to the main process's side, which here runs in the same process as
 * SameProcessChannel, created once and then shared. It records created applets, reports load
 * failures, activation and id changes to FinAppClient's manager, and forwards user data, sharing,
 * menu, contact and avatar requests to the host's handlers. Answers travel back through
 * IpcCallbacks, with handler failures and a missing handler both arriving as onError, the latter
 * with code -1. The named host calls all pass through hostCall, which looks the host's call
 * handler up again on each request. Event recording is delegated to mainEventRecorder.
 */
package com.syvonix.lib.applet.ipc

import android.app.Application
import com.syvonix.lib.applet.appinfo.convert.AppletHandlerLoader
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.common.mainEventRecorder
import com.syvonix.lib.applet.eventrecord.EventRecorder
import com.syvonix.lib.applet.modules.userprofile.IUserProfileHandler
import org.json.JSONObject
import com.syvonix.lib.applet.rest.model.UserCryptoKey
import com.syvonix.lib.applet.modules.log.FLog

/**
 * The calls an applet host makes to the main process's applet manager and event recorder. The
 * runtime runs in one process here, so the channel calls them directly.
 */
interface MainProcessChannel : EventRecorder {

    /**
     * Storing a create under an appId that is already present replaces the earlier record.
     */
    fun onAppCreate(data: AppCreateData)

    /** The main process's session; an applet started in another session is stale. */
    fun getSessionId(): String?

    fun removeApplet(appId: String)

    fun closeApplet(appId: String)

    fun onAppFailure(isAlert: Boolean, appId: String, errCode: Int, message: String?)

    fun onActive(appId: String)

    fun updateAppletId(codeId: String, appId: String)

    /** The latest user key of a local-interface applet ([appInfo]: its FinAppInfo as JSON), from the host's handler. */
    fun requestUserCryptoKey(appInfo: String, callback: IpcCallbacks)

    /** The user's profile from the host's IUserProfileHandler, for the applet whose FinAppInfo [appInfo] is (JSON). */
    fun getUserProfile(appId: String, appInfo: String, callback: IpcCallbacks)

    /** The signed-in user's info, from the host's applet-process call handler ("getUserInfo"). */
    @Throws(android.os.RemoteException::class)
    fun getUserInfo(callback: IpcCallbacks)

    /** The applet shares itself ([appInfo]: its title, link, ...); the host's call handler shares it ("shareAppMessage"). */
    @Throws(android.os.RemoteException::class)
    fun shareMessage(appInfo: String, bitmap: android.graphics.Bitmap?, callback: IpcCallbacks)

    /** A more-menu item the host registered was clicked; the host's call handler gets it ("onRegisteredMoreMenuItemClicked"). */
    @Throws(android.os.RemoteException::class)
    fun onRegisteredMoreMenuItemClicked(appId: String, path: String, menuId: String, appInfo: String, bitmap: android.graphics.Bitmap?, callback: IpcCallbacks)

    /** The user's phone number, from the host's call handler ("getPhoneNumber"). */
    fun getPhoneNumber(callback: IpcCallbacks)

    /** The applet's contact button ([params]: the message to send); false when the host has no handler for it. */
    fun contact(params: String): Boolean

    /** The applet's launch-app button opens the host app with [appParameter]; false when the host has no handler. */
    fun launchApp(appParameter: String?): Boolean

    /** The user's avatar picked in the host, from its call handler ("chooseAvatar"). */
    fun chooseAvatar(callback: IpcCallbacks)

    /** The feedback page was opened for the applet [appId]; the host's call handler is told ("feedback"). */
    fun feedback(appId: String)

    companion object {
        @Volatile
        private var channel: MainProcessChannel? = null

        // Double-checked locking: the volatile read skips the lock once the channel exists, and
        // the second check inside synchronized keeps two racing threads from each building one, so
        // every caller gets the same instance.
        @JvmStatic
        fun get(application: Application): MainProcessChannel =
            channel ?: synchronized(this) { channel ?: SameProcessChannel().also { channel = it } }
    }
}

/** The main process's side, in this process: the manager FinAppClient initialised. */
internal class SameProcessChannel : MainProcessChannel, EventRecorder by mainEventRecorder {

    /** Applets created in this process and not closed since, by id. */
    private val created = LinkedHashMap<String, AppCreateData>()

    /** One session for the life of the process. */
    private val sessionId: String = System.currentTimeMillis().toString()

    /**
     * The map is not thread-safe, so writes here and in removeApplet lock the map itself.
     */
    override fun onAppCreate(data: AppCreateData) {
        synchronized(created) { created[data.appId] = data }
        FLog.d(TAG, "onAppCreate ${data.appId}")
    }

    override fun getSessionId(): String? = sessionId

    override fun removeApplet(appId: String) {
        synchronized(created) { created.remove(appId) }
    }

    /**
     * Closing only drops the applet's record in this process.
     */
    override fun closeApplet(appId: String) {
        removeApplet(appId)
    }

    override fun onAppFailure(isAlert: Boolean, appId: String, errCode: Int, message: String?) {
        // A null message reaches the manager as an empty string, and with no manager set the
        // failure is dropped by the safe call.
        FinAppClient.finAppManager?.onAppletLoadFail(appId, errCode, message ?: "")
    }

    override fun onActive(appId: String) {
        FinAppClient.finAppManager?.onAppletSuccess(appId)
    }

    override fun updateAppletId(codeId: String, appId: String) {
        FinAppClient.finAppManager?.updateAppletId(codeId, appId)
    }

    /**
     * The handler class named in the config is loaded for each request. A missing handler or
     * application answers onError with -1 at once. The applet's JSON is parsed into FinAppInfo,
     * and the returned key is sent back as JSON.
     */
    override fun requestUserCryptoKey(appInfo: String, callback: IpcCallbacks) {
        val application = FinAppClient.application
        val handler = AppletHandlerLoader.loadHandler(FinAppClient.finAppConfig?.localInterfaceAppletHandlerClass)
        if (handler == null || application == null) {
            callback.onError(-1, "no local interface applet handler")
            return
        }
        handler.getLatestUserKey(application, gSon.fromJson(appInfo, FinAppInfo::class.java), object : FinCallback<UserCryptoKey> {
            override fun onSuccess(result: UserCryptoKey) = callback.onSuccess(gSon.toJson(result))

            override fun onError(code: Int, error: String?) = callback.onError(code, error)

            // Progress reports have no counterpart in IpcCallbacks and are ignored.
            override fun onProgress(status: Int, info: String?) {}
        })
    }

    override fun getUserProfile(appId: String, appInfo: String, callback: IpcCallbacks) {
        val application = FinAppClient.application
        // The handler is looked up by the configured class's name; with no class configured the
        // name passed is null.
        val handler = IUserProfileHandler.getInstance(FinAppClient.finAppConfig?.userProfileHandlerClass?.name)
        if (handler == null || application == null) {
            callback.onError(-1, "no user profile handler")
            return
        }
        handler.getUserProfileWithAppletInfo(application, gSon.fromJson(appInfo, FinAppInfo::class.java), object : IUserProfileHandler.UserProfileCallback {
            override fun onSuccess(userProfile: JSONObject) = callback.onSuccess(userProfile.toString())

            // The profile handler reports only a message, so every failure reaches the applet with
            // code -1.
            override fun onError(msg: String) = callback.onError(-1, msg)
        })
    }

    override fun getUserInfo(callback: IpcCallbacks) {
        hostCall("getUserInfo", null, callback)
    }

    override fun onRegisteredMoreMenuItemClicked(appId: String, path: String, menuId: String, appInfo: String, bitmap: android.graphics.Bitmap?, callback: IpcCallbacks) {
        // The four values are packed into one JSON object with keys appId, path, menuId and
        // appInfo; appInfo goes in as a string, so the host receives it as nested JSON text, not
        // as an object.
        hostCall("onRegisteredMoreMenuItemClicked", JSONObject().put("appId", appId).put("path", path).put("menuId", menuId)
            .put("appInfo", appInfo).toString(), callback)
    }

    override fun shareMessage(appInfo: String, bitmap: android.graphics.Bitmap?, callback: IpcCallbacks) {
        // The applet's share JSON is passed on unchanged under the call name the host expects,
        // shareAppMessage.
        hostCall("shareAppMessage", appInfo, callback)
    }

    override fun getPhoneNumber(callback: IpcCallbacks) {
        hostCall("getPhoneNumber", null, callback)
    }

    /**
     * True means only that a host handler existed when asked; the host's answer itself is
     * discarded.
     */
    override fun contact(params: String): Boolean = hostCall("contact", params)

    override fun launchApp(appParameter: String?): Boolean = hostCall("launchApp", appParameter)

    override fun chooseAvatar(callback: IpcCallbacks) {
        hostCall("chooseAvatar", null, callback)
    }

    override fun feedback(appId: String) {
        hostCall("feedback", appId)
    }

    /** A call whose answer nobody waits for; false when the host has no handler. */
    private fun hostCall(name: String, data: String?): Boolean {
        // The handler is fetched here only to decide the return value; the call itself goes
        // through the overload below, and its answers land in a ResultCallback that ignores them.
        val handler = FinAppProcessClient.getMainProcessCallHandler() ?: return false
        hostCall(name, data, object : IpcCallbacks.ResultCallback() {
            override fun onSuccess(result: String?) {}
        })
        return true
    }

    /** Hands a call to the host app's handler of applet-process calls; without one it fails. */
    private fun hostCall(name: String, data: String?, callback: IpcCallbacks) {
        // Looking the handler up on every call means one the host registers later is used from
        // then on.
        val handler = FinAppProcessClient.getMainProcessCallHandler()
        if (handler == null) {
            callback.onError(-1, "no handler for $name")
            return
        }
        // Adapts the host's FinCallback to IpcCallbacks, passing the result, code and message
        // through unchanged and dropping progress reports.
        handler.onAppletProcessCall(name, data, object : FinCallback<String> {
            override fun onSuccess(result: String?) = callback.onSuccess(result)

            override fun onError(code: Int, error: String?) = callback.onError(code, error)

            override fun onProgress(status: Int, info: String?) {}
        })
    }

    companion object {
        /**
         * Log tag for the create messages written through FLog.
         */
        private const val TAG = "MainProcessChannel"
    }
}
