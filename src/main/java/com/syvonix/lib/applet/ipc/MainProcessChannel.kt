package com.syvonix.lib.applet.ipc

import android.app.Application
import com.syvonix.lib.applet.client.FinAppClient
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

    companion object {
        private const val TAG = "MainProcessChannel"
    }
}
