/*
 * Binds to the package's own FinAppAIDLService, keeps the IFinAppAidlServer interface it returns
 * and gives that service a callback stub through which it calls back into this host. Calls made
 * while unbound are queued and replayed once the connection arrives; if the remote binder dies,
 * resources are released and the service is bound again. The host's lifecycle comes from a
 * headless fragment shared through the activity's fragment manager. start() must run first, since
 * it attaches that lifecycle and starts the first bind, and most incoming binder calls are moved
 * onto the UI thread through runInProcess before they reach the abstract methods.
 */
package com.syvonix.lib.applet.main.host

import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.main.FinContext
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Process
import android.os.RemoteException
import android.webkit.ValueCallback
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.ipc.CapturePictureCallback
import com.syvonix.lib.applet.ipc.FinAppAIDLService
import com.syvonix.lib.applet.ipc.FinAppProcess
import com.syvonix.lib.applet.ipc.IFinAppAidlServer
import com.syvonix.lib.applet.ipc.IFinAppCallback
import com.syvonix.lib.applet.ipc.IpcCallbacks
import com.syvonix.lib.applet.ipc.PendingApiCall
import com.syvonix.lib.applet.lifecycle.LifecycleFragment
import com.syvonix.lib.applet.lifecycle.LifecycleObserver
import com.syvonix.lib.applet.lifecycle.LifecycleRegistry
import com.syvonix.lib.applet.lifecycle.LifecycleRegistryOwner
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.runAsync
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.webview.CookieHelper
import com.google.gson.Gson
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Base for an applet host: subclasses supply the page, web view and process behaviour behind the
 * abstract members, while this class owns the service binding and the incoming callback stub.
 */
abstract class HostBase(
    @get:Keep
    open val activity: FragmentActivity,
    finAppInfo: FinAppInfo,
    val isPreload: Boolean,
    val isDebugMode: Boolean,
    val pageList: List<String>?,
    val error: Error?
) : LifecycleRegistryOwner, LifecycleObserver {

    /**
     * Lazy, so the first read adds this host as an observer of the shared fragment's registry;
     * start() reads it once just to force that.
     */
    @get:Keep
    override val lifecycleRegistry: LifecycleRegistry by lazy { attachLifecycleObserver(this) }
    /**
     * When true, invokeAidlServerApi drops calls outright instead of running or queueing them.
     */
    private var isClosed: Boolean = false
    /**
     * Assigned only in onServiceConnected, which is why onDestroy checks isInitialized before
     * touching it.
     */
    private lateinit var appAidlServer: IFinAppAidlServer
    /**
     * Volatile because connection callbacks write it on one thread while callers of
     * invokeAidlServerApi read it on others.
     */
    @Volatile
    private var isServiceConnected: Boolean = false
    /**
     * Set by start() and compared in invokeAidlServerApi to limit how often a disconnected host
     * asks to bind again.
     */
    private var lastBindTime: Long = 0

    abstract fun handleProcessDied(finAppProcess: FinAppProcess)
    abstract fun fetchWebData(callback: ValueCallback<String>)
    abstract fun closeApplet(cancel: Boolean = false)
    abstract fun runInProcess(finAppProcess: FinAppProcess, runnable: () -> Unit)
    abstract fun evaluateJs(jsCode: String, callback: FinSimpleCallback<String>?)
    abstract fun onAidlConnected()
    abstract fun releaseResources()
    abstract fun notifyAppletEvent(event: String, params: String)
    abstract fun setAppData(appId: String, data: String)
    abstract fun requestJsApi(apiName: String?, param: String?, callbackId: Int, callback: ValueCallback<String>)
    @Keep
    abstract fun capturePicture(fullScreen: Boolean, callback: (Bitmap) -> Unit)
    @Keep
    abstract fun sendToServiceJSBridge(event: String?, params: String?, viewId: Int? = null, valueCallback: ValueCallback<String>? = null)
    @Keep
    abstract fun moveTaskToFront()

    @get:Keep
    abstract val appConfig: AppConfig
    @get:Keep
    abstract val appConfigOrNull: AppConfig?
    @get:Keep
    abstract val finAppConfig: FinAppConfig

    /**
     * Volatile so a replaced info object is seen by the binder threads that read appId through it.
     */
    @get:Keep
    @Volatile
    var finAppInfo: FinAppInfo = finAppInfo

    @get:Keep
    val isComponent: Boolean by lazy { this is ComponentHost }

    /** What this host's applet holds while it runs: its packages, web views, checkers and timings. */
    internal val finContext: FinContext by lazy { FinContext(this as Host) }

    /**
     * Copy-on-write so calls can be appended from any thread while onServiceConnected takes its
     * snapshot for replay.
     */
    private var pendingApiCalls = CopyOnWriteArrayList<PendingApiCall>()

    /**
     * Lazy so bindService and unbindService receive the very same connection object, which
     * unbinding requires.
     */
    private val serviceConnection: ServiceConnection by lazy {
        object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // The interface is stored before isServiceConnected turns true, so any caller that
                // sees the flag finds the field initialized.
                appAidlServer = IFinAppAidlServer.Stub.asInterface(service)
                if (service != null) {
                    try {
                        // On death the host frees its resources and binds again; the fresh
                        // connection then re-registers the callback and replays the queue.
                        service.linkToDeath(object : IBinder.DeathRecipient {
                            override fun binderDied() {
                                service.unlinkToDeath(this, 0)
                                FLog.d("HostBase", "binderDied, Binder remote service once again")
                                releaseResources()
                                // Reconnect to the remote service after it died
                                bindAidlService()
                            }
                        }, 0)
                    } catch (e: RemoteException) {
                    }
                }
                // Setting the flag before the replay makes replayed calls run directly instead of
                // being queued once more.
                isServiceConnected = true
                onAidlConnected()
                try {
                    appAidlServer.registerCallback(finAppCallback)
                } catch (e: RemoteException) {
                }
                FLog.d("HostBase", "onServiceConnected toBeInvokedAidlServerApi : $pendingApiCalls")
                // The queue is copied and cleared so the loop works on a fixed list and each
                // queued call is replayed at most once.
                val toBeInvoked = pendingApiCalls.toList()
                pendingApiCalls.clear()
                for (call in toBeInvoked) {
                    // Listener (un)registration calls queued before the connection are not replayed
                    when (call.apiName) {
                        "registerListener", "unregisterListener" -> continue
                    }
                    invokeAidlServerApi(call.apiName, call.api)
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                // After this, invokeAidlServerApi queues new calls again until a connection comes
                // back.
                isServiceConnected = false
                FLog.d("HostBase", "onServiceDisconnected")
            }
        }
    }

    /**
     * One stub instance, so unregisterCallback in onDestroy removes exactly the object that
     * registerCallback added.
     */
    private val finAppCallback: IFinAppCallback by lazy { ProcessApiStub(finAppInfo) }

    @Keep
    fun getAppId(): String = finAppInfo.appId

    /** The applet's id, read as a property by the hosts and bridges. */
    val appId: String
        /**
         * The JVM name avoids a clash with the getter signature of the getAppId() function above.
         */
        @JvmName("appId") get() = finAppInfo.appId

    /** The store the applet comes from. */
    val finStoreConfig: FinStoreConfig
        get() = finAppInfo.finStoreConfig

    /**
     * Final and empty, so subclasses cannot react to the create event through this observer.
     */
    final override fun onCreate() {
    }

    /**
     * The intent names both the service class and a package-scoped action; BIND_AUTO_CREATE starts
     * the service if it is not running, and the result is whatever bindService reports.
     */
    fun bindAidlService(): Boolean {
        FLog.d("HostBase", "bindService")
        val targetPackage = activity.packageName
        val intent = Intent(activity, FinAppAIDLService::class.java)
                .setPackage(targetPackage)
                .setAction("$targetPackage.action.APP_AIDL_SERVER")
        return activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Reading lifecycleRegistry first ensures the lifecycle fragment is attached before binding
     * begins.
     */
    open fun start() {
        lifecycleRegistry
        bindAidlService()
        lastBindTime = System.currentTimeMillis()
    }

    /**
     * The callback is unregistered only while the remote binder is alive, and unbinding happens
     * only while connected, so a dead or never-connected service is skipped.
     */
    override fun onDestroy() {
        if (this::appAidlServer.isInitialized && appAidlServer.asBinder().isBinderAlive) {
            try {
                appAidlServer.unregisterCallback(finAppCallback)
            } catch (e: RemoteException) {
            }
        }
        if (isServiceConnected) {
            activity.unbindService(serviceConnection)
        }
    }

    fun setClosed(closed: Boolean) {
        isClosed = closed
    }

    /**
     * Reuses the tagged fragment if one exists, so several hosts in one activity share its
     * registry; commitNow attaches a new fragment before its registry is returned.
     */
    private fun attachLifecycleObserver(observer: LifecycleObserver): LifecycleRegistry {
        val hostFragmentManager = activity.supportFragmentManager
        var hostFragment = hostFragmentManager.findFragmentByTag(LIFECYCLE_HOST_FRAGMENT_TAG) as? LifecycleFragment
        return if (hostFragment == null) {
            hostFragment = LifecycleFragment()
            hostFragment.lifecycleRegistry.addObserver(observer)
            hostFragmentManager.beginTransaction()
                    .add(hostFragment, LIFECYCLE_HOST_FRAGMENT_TAG)
                    .commitNowAllowingStateLoss()
            hostFragment.lifecycleRegistry
        } else {
            val lifecycleRegistry = hostFragment.lifecycleRegistry
            lifecycleRegistry.addObserver(observer)
            lifecycleRegistry
        }
    }

    /**
     * Runs the call at once when connected and alive, logs and drops it when the binder is dead,
     * and queues it otherwise. For example, with lastBindTime at 10000, a call at 10500 is only
     * queued, while one at 11200 is queued and also triggers a new bind.
     */
    fun invokeAidlServerApi(apiName: String, api: IFinAppAidlServer.() -> Any?) {
        if (isClosed) return
        if (!isServiceConnected) {
            FLog.d("HostBase", "invokeAidlServerApi $apiName isServiceConnected:false")
        }
        if (isServiceConnected) {
            FLog.d("HostBase", "invokeAidlServerApi $apiName invoked")
            try {
                val alive = appAidlServer.asBinder().isBinderAlive
                if (alive) {
                    api.invoke(appAidlServer)
                } else {
                    FLog.w("HostBase", "invokeAidlServerApi:$apiName, Binder is dead")
                }
            } catch (e: Exception) {
                FLog.e("HostBase", "invokeAidlServerApi:$apiName", e)
            }
        } else {
            // Queue the call until the service connects; rebind if the last attempt is older than a second
            pendingApiCalls.add(PendingApiCall(apiName, api))
            val now = System.currentTimeMillis()
            if (now - lastBindTime > 1000) {
                bindAidlService()
            }
        }
    }

    /**
     * Receives calls from the service on binder threads; most hop through runInProcess and then
     * the UI thread before reaching the host's abstract methods.
     */
    inner class ProcessApiStub(private val appInfo: FinAppInfo) : IFinAppCallback.Stub() {

        override fun sendToServiceJSBridge(finAppProcess: FinAppProcess, event: String?, params: String?, viewId: Int, callback: IpcCallbacks) {
            runInProcess(finAppProcess) {
                activity.runOnUiThread {
                    this@HostBase.sendToServiceJSBridge(event, params, viewId, null)
                    try {
                        // The remote caller is told only that the event was sent; failures in the
                        // callback are swallowed so they cannot reach the UI thread.
                        callback.onSuccess("")
                    } catch (ignored: Exception) {
                    }
                }
            }
        }

        override fun getProcessId(): Int = Process.myPid()

        override fun closeApplet(finAppProcess: FinAppProcess) {
            runInProcess(finAppProcess) {
                // Closing runs off the caller's thread via runAsync rather than on the UI thread.
                runAsync {
                    this@HostBase.closeApplet()
                }
            }
        }

        override fun capturePicture(finAppProcess: FinAppProcess, fullScreen: Boolean, callback: CapturePictureCallback) {
            runInProcess(finAppProcess) {
                activity.runOnUiThread {
                    this@HostBase.capturePicture(fullScreen, CaptureBitmapCallback(callback))
                }
            }
        }

        override fun requestJsApi(finAppProcess: FinAppProcess, apiName: String?, param: String?, callbackId: Int, callback: IpcCallbacks) {
            runInProcess(finAppProcess) {
                activity.runOnUiThread {
                    this@HostBase.requestJsApi(apiName, param, callbackId, ValueCallbackAdapter(callback))
                }
            }
        }

        override fun setAppData(finAppProcess: FinAppProcess, appId: String, result: String) {
            runInProcess(finAppProcess) {
                this@HostBase.setAppData(appId, result)
            }
        }

        /**
         * Runs directly on the binder thread, without runInProcess or a UI-thread hop.
         */
        override fun moveTaskToFront() {
            this@HostBase.moveTaskToFront()
        }

        override fun notifyAppletEvent(finAppProcess: FinAppProcess, eventId: String, data: String) {
            runInProcess(finAppProcess) {
                activity.runOnUiThread {
                    this@HostBase.notifyAppletEvent(eventId, data)
                }
            }
        }

        override fun callMainProcess(finAppProcess: FinAppProcess, name: String, params: String?, callback: IpcCallbacks?) {
            runInProcess(finAppProcess) {
                activity.runOnUiThread {
                    // With no handler registered, the call is dropped and the remote callback is
                    // never answered.
                    val callHandler = FinAppProcessClient.getMainProcessCallHandler()
                    if (callHandler != null) {
                        callHandler.onAppletProcessCall(name, params, object : FinSimpleCallback<String>() {
                            override fun onSuccess(result: String) {
                                try {
                                    callback?.onSuccess(result)
                                } catch (ignored: Exception) {
                                }
                            }

                            override fun onError(errCode: Int, errMsg: String?) {
                                try {
                                    callback?.onError(errCode, errMsg)
                                } catch (ignored: Exception) {
                                }
                            }
                        })
                    }
                }
            }
        }

        override fun evaluateJs(finAppProcess: FinAppProcess, script: String, callback: IpcCallbacks) {
            runInProcess(finAppProcess) {
                activity.runOnUiThread {
                    this@HostBase.evaluateJs(script, object: FinSimpleCallback<String>() {
                        override fun onSuccess(result: String) {
                            try {
                                callback.onSuccess(result)
                            } catch (e: Exception) {
                            }
                        }

                        override fun onError(errCode: Int, errMsg: String?) {
                            try {
                                // A null message is sent as an empty string to the remote
                                // callback.
                                callback.onError(errCode, errMsg ?: "")
                            } catch (e: Exception) {
                            }
                        }
                    })
                }
            }
        }

        /**
         * Updates the shared config and rewrites the activity intent's "finAppConfig" extra, so
         * anything reading that extra later sees the new user fields.
         */
        override fun updateUserInfo(userId: String?, channel: String?, phone: String?, memberUserId: String?) {
            finAppConfig.userId = userId
            finAppConfig.channel = channel
            finAppConfig.phone = phone
            finAppConfig.memberUserId = memberUserId
            activity.intent.putExtra("finAppConfig", gSon.toJson(finAppConfig))
        }

        override fun onAidlConnected() {
            runAsync {
                this@HostBase.onAidlConnected()
            }
        }

        /**
         * Serializes the info given at construction, not the host's current finAppInfo.
         */
        override fun getAppInfoJson(): String = Gson().toJson(appInfo)

        override fun getAppId(): String = appInfo.appId

        override fun handleProcessDied(finAppProcess: FinAppProcess) {
            runAsync {
                this@HostBase.handleProcessDied(finAppProcess)
            }
        }

        /**
         * Blocks the binder thread for up to five seconds while cookies are cleared on the main
         * thread; a timeout leaves the result false, and an exception while waiting returns true.
         */
        override fun removeAllCookies(param: String?): Boolean {
            // A one-element array serves as a mutable holder the main-thread callback can write
            // into.
            val resultValue = booleanArrayOf(false)
            val countDownLatch = CountDownLatch(1)
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                CookieHelper().removeAllCookies(object : ValueCallback<Boolean?> {
                    override fun onReceiveValue(value: Boolean?) {
                        resultValue[0] = value == true
                        countDownLatch.countDown()
                    }
                })
            }
            return try {
                countDownLatch.await(5, TimeUnit.SECONDS)
                resultValue[0]
            } catch (t: Throwable) {
                FLog.e("HostBase", "removeAllCookies", t)
                true
            }
        }

        override fun fetchWebData(finAppProcess: FinAppProcess, callback: IpcCallbacks) {
            runInProcess(finAppProcess) {
                activity.runOnUiThread {
                    this@HostBase.fetchWebData(ValueCallbackAdapter(callback))
                }
            }
        }

        /**
         * Forwards a single web value to the remote side and swallows remote failures, so a gone
         * caller cannot break the UI thread.
         */
        private inner class ValueCallbackAdapter constructor(private val callback: IpcCallbacks) : ValueCallback<String> {

            override fun onReceiveValue(value: String) {
                try {
                    callback.onSuccess(value)
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Unlike the other adapters, exceptions from onCaptured are not caught here.
         */
        private inner class CaptureBitmapCallback constructor(private val callback: CapturePictureCallback) : (Bitmap) -> Unit {

            override fun invoke(bitmap: Bitmap) {
                callback.onCaptured(bitmap)
            }
        }
    }

    companion object {
        /**
         * Tag used to find and reuse the shared lifecycle fragment across hosts in one activity.
         */
        private const val LIFECYCLE_HOST_FRAGMENT_TAG = "lifecycle_host_fragment_tag"
    }
}
