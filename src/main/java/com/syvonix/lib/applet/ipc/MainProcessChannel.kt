package com.syvonix.lib.applet.ipc

import android.app.Application
import com.syvonix.lib.applet.appinfo.convert.AppletHandlerLoader
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.userprofile.IUserProfileHandler
import org.json.JSONObject
import com.syvonix.lib.applet.rest.model.UserCryptoKey
import com.syvonix.lib.applet.modules.log.FLog

/**
 * The calls an applet host makes to the main process's applet manager. The runtime runs in one
 * process here, so the channel calls the manager directly.
 */
interface MainProcessChannel {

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

    companion object {
        @Volatile
        private var channel: MainProcessChannel? = null

        @JvmStatic
        fun get(application: Application): MainProcessChannel =
            channel ?: synchronized(this) { channel ?: SameProcessChannel().also { channel = it } }
    }
}

/** The main process's side, in this process: the manager FinAppClient initialised. */
internal class SameProcessChannel : MainProcessChannel {

    /** Applets created in this process and not closed since, by id. */
    private val created = LinkedHashMap<String, AppCreateData>()

    /** One session for the life of the process. */
    private val sessionId: String = System.currentTimeMillis().toString()

    override fun onAppCreate(data: AppCreateData) {
        synchronized(created) { created[data.appId] = data }
        FLog.d(TAG, "onAppCreate ${data.appId}")
    }

    override fun getSessionId(): String? = sessionId

    override fun removeApplet(appId: String) {
        synchronized(created) { created.remove(appId) }
    }

    override fun closeApplet(appId: String) {
        removeApplet(appId)
    }

    override fun onAppFailure(isAlert: Boolean, appId: String, errCode: Int, message: String?) {
        FinAppClient.finAppManager?.onAppletLoadFail(appId, errCode, message ?: "")
    }

    override fun onActive(appId: String) {
        FinAppClient.finAppManager?.onAppletSuccess(appId)
    }

    override fun updateAppletId(codeId: String, appId: String) {
        FinAppClient.finAppManager?.updateAppletId(codeId, appId)
    }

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

            override fun onProgress(status: Int, info: String?) {}
        })
    }

    override fun getUserProfile(appId: String, appInfo: String, callback: IpcCallbacks) {
        val application = FinAppClient.application
        val handler = IUserProfileHandler.getInstance(FinAppClient.finAppConfig?.userProfileHandlerClass?.name)
        if (handler == null || application == null) {
            callback.onError(-1, "no user profile handler")
            return
        }
        handler.getUserProfileWithAppletInfo(application, gSon.fromJson(appInfo, FinAppInfo::class.java), object : IUserProfileHandler.UserProfileCallback {
            override fun onSuccess(userProfile: JSONObject) = callback.onSuccess(userProfile.toString())

            override fun onError(msg: String) = callback.onError(-1, msg)
        })
    }

    companion object {
        private const val TAG = "MainProcessChannel"
    }
}
