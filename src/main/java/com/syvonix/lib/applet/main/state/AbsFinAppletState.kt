package com.syvonix.lib.applet.main.state

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.view.CapsuleView
import com.google.gson.GsonBuilder

internal abstract class AbsFinAppletState(val host: Host) : AppletState {

    companion object {
        private const val TAG = "AbsFinAppletState"
    }

    val activity = host.activity

    internal val gson by lazy { GsonBuilder().create() }

    final override val name: String
        get() = AppletState.names.nameOf(this)

    open fun onCreate() {
        FLog.d(TAG, "$name onCreate")
    }

    open fun onDestroy() {
        FLog.d(TAG, "$name onDestroy")
    }

    /**
     * The state's own start: the states that do work on entering override this and call super
     * first, which runs [onCreate].
     */
    open fun onCreate2() {
        onCreate()
    }

    /** The state's own end, after which [onDestroy] runs. */
    open fun onDestroy2() {
        onDestroy()
    }

    /** The state manager made this the current state. */
    fun onEnter() {
        onCreate2()
    }

    internal val capsuleView: CapsuleView? by lazy { (host as? AppHost)?.capsuleView }

    val appletController get() = host.appletController

    /** The controller under the name the launch states use. */
    val hostRuntime get() = appletController

    val storage get() = appletController.repository

    val service get() = appletController.service

    /**
     * The presenter is exposed as the event queue under this name.
     */
    val eventQueue get() = appletController.presenter

    val appConfig get() = host.appConfig

    val finAppConfig get() = host.finAppConfig

    val finAppInfo get() = host.finAppInfo

    val finContext get() = host.finContext

    val storeConfig get() = host.finStoreConfig

    val finStoreConfig get() = host.finStoreConfig

    val loadingPage get() = host.loadingPage

    val pageManager get() = host.pageManager

    init {
        FLog.d(TAG, "$name init")
    }

    fun saveApplet(applet: FinApplet) {
        storage.saveFinAppletInfo(applet)
    }

    /**
     * The UI refresh is posted to the UI thread, but action runs right away on the calling thread.
     * When called off the UI thread, action can run before the refresh.
     */
    fun reloadAndRun(finAppInfo: FinAppInfo, action: () -> Unit) {
        host.updateFinAppInfo(finAppInfo)
        activity.runOnUiThread {
            host.refreshUi()
            (host as? AppHost)?.updateTaskDescription()
        }
        action()
    }

}
