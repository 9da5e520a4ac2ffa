/*
 * Hosts native live-pusher views inside a page and connects them to page calls and to lifecycle
 * changes. Requests arrive as JSON strings through showLivePusher, updateLivePusher,
 * removeLivePusher and invokeLivePusherTask. They are parsed with gSon and answered through
 * pageCore callbacks or page-view events. Each pusher is created and looked up in
 * LivePusherRegistry by its nativeViewId, while livePusherViews holds the views this container
 * added, and add, remove and detach update both. Host and page pauses stop the pushers and store a
 * per-pusher flag that the next resume reads to decide whether to start pushing again.
 */
package com.syvonix.lib.applet.media.video.live

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.interfaces.ILivePusher
import com.syvonix.lib.applet.interfaces.INativeView
import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.media.video.live.context.LivePusherContext
import com.syvonix.lib.applet.media.video.server.PlayerWindowManager
import com.syvonix.lib.applet.model.InvokeNativeViewTaskParams
import com.syvonix.lib.applet.model.LivePusherParams
import com.syvonix.lib.applet.model.NativeViewEvent
import com.syvonix.lib.applet.model.ShowNativeViewParams
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.dpToPixels
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCloseListener
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.embedded.EmbeddedManager
import com.syvonix.lib.applet.widget.NativeViewContainer
import org.json.JSONObject

/**
 * The only constructor takes a Host instead of the standard View constructors, so this view can
 * only be built in code; the annotation silences the lint check for that.
 */
@SuppressLint("ViewConstructor")
internal class LivePusherContainer(private val host: Host) : NativeViewContainer(host.activity) {

    /**
     * Set by bindPageCore, which must run before any show, update, remove, event or id call, since
     * reading a lateinit property before assignment throws.
     */
    private lateinit var pageCore: PageCore

    /**
     * True only between onPageResume and onPagePause, so a host resume while the page itself is
     * paused restarts nothing.
     */
    private var resumed: Boolean = false

    companion object {
        private const val TAG = "LivePusherContainer"

        /**
         * Written by stopPusher through setBooleanValue on each pause and read by resumePushers to
         * decide whether pushing restarts.
         */
        private const val AUTO_PUSH_KEY = "autoPushIfResume"
    }

    /**
     * Sent as the data of every start, stop and preview call this container issues on its own, as
     * opposed to the page-supplied data that dispatchTask forwards.
     */
    private val controlTypes = mapOf(
        "CONTROL_TYPE" to "byPageLifecycle"
    )

    /**
     * Registered on the host lifecycle only while this view is attached; host pauses pass false to
     * the pusher callbacks, whereas page pauses pass true.
     */
    private val lifecycleObserver = object : LifecycleObserverAdapter() {

        override fun onPause() {
            super.onPause()
            pausePushers(false)
        }

        override fun onResume() {
            super.onResume()
            if(resumed){
                resumePushers(false)
            }
        }
    }

    // livePusherViewId to view
    val livePusherViews = mutableMapOf<String, View>()

    /**
     * Observer registration is tied to window attachment and undone in onDetachedFromWindow, so
     * lifecycle events reach pushers only while the view is on screen.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        host.lifecycleRegistry.addObserver(lifecycleObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // For each view the pusher is destroyed and its context removed from the registry; the PiP
        // window is closed only when that context is the one in PiP and pipActive is false, so a
        // context marked pipActive keeps its floating window after the page leaves.
        livePusherViews.entries.forEach {
            val livePusherId = it.key
            val livePusherView = it.value
            LivePusherRegistry.destroyPusher(context, livePusherId, livePusherView)
            LivePusherRegistry.removePusherView(livePusherId)
                    ?.apply {
                        if (this.pipActive.not()) {
                            if (this == PlayerWindowManager.livePusherInPipMode) {
                                this.closePipMode()
                            }
                        }
                    }
        }
        // Both the map and the observer are cleared after the loop so a later re-attach starts
        // with no stale entries.
        livePusherViews.clear()
        host.lifecycleRegistry.removeObserver(lifecycleObserver)
    }

    fun onPageResume() {
        // Set before resumePushers so that later host resumes are honoured for this page.
        resumed = true
        resumePushers(true)
    }

    fun onPagePause() {
        // pipAllowed is only recomputed while the page is resumed; a second pause with no resume
        // in between keeps the earlier values.
        if (resumed) {

            livePusherViews.entries.forEach {
                val livePusherId = it.key
                val livePusherView = LivePusherRegistry.getPusherView(livePusherId)
                val pusher = livePusherView?.pusher
                // Allow PiP only for pushers that are currently pushing
                livePusherView?.pipAllowed = pusher != null && pusher.state == 37

            }
        }
        // Cleared before pausing so the host resume observer stays inactive until onPageResume
        // runs again.
        resumed = false
        pausePushers(true)
    }

    fun bindPageCore(pageCore: PageCore, appConfig: AppConfig) {
        this.pageCore = pageCore
    }

    /**
     * For each view the pusher is fetched from the registry, notified, and its preview restarted;
     * pushing restarts only when the stored auto-push flag is true and the state is 34. Views
     * whose pusher is gone from the registry are skipped by the null-safe calls.
     */
    private fun resumePushers(onPageResume: Boolean) {
        livePusherViews.entries.forEach {
            val livePusherId = it.key
            val livePusherView = it.value
            val pusher = LivePusherRegistry.getPusher(livePusherId)
            val livePusherEventHandler = pusher?.onCreateEventHandler(context, livePusherId, livePusherView)
            pusher?.onPageResume(onPageResume)
            livePusherEventHandler?.livePusherStartPreview(controlTypes, EmptyCallback())
            // Example: a pusher in state 37 at pause gets the flag set to true; on resume its
            // preview starts and, if its state then reads 34, livePusherStart is issued too.
            if (pusher?.getBooleanValue(AUTO_PUSH_KEY) == true &&
                    pusher.state == 34) {
                livePusherEventHandler?.livePusherStart(controlTypes, EmptyCallback())
            }
        }
    }

    /**
     * Each pusher is told about the pause with the given flag, then stopPusher records the
     * auto-push flag and stops it.
     */
    private fun pausePushers(onPagePause: Boolean) {
        livePusherViews.entries.forEach {
            val livePusherId = it.key
            val livePusherView = it.value
            val pusher = LivePusherRegistry.getPusher(livePusherId)
            val livePusherEventHandler = pusher?.onCreateEventHandler(context, livePusherId, livePusherView)
            pusher?.onPagePause(onPagePause)
            stopPusher(pusher, livePusherEventHandler)
        }
    }


    /**
     * The auto-push flag is written before any stop call, so it reflects the state the pusher had
     * when the pause began.
     */
    private fun stopPusher(pusher: ILivePusher?,
                           livePusherEventHandler: ILivePusher.EventHandler?) {
        // Active pushers (state 32 or 37) are flagged to resume pushing; otherwise the flag is
        // true only when autopush is set and the state is 34, and false in every other case. A
        // null pusher skips all of this.
        if (isPusherActive(pusher)) {
            pusher?.setBooleanValue(AUTO_PUSH_KEY, true)
        } else {
            if (pusher?.livePusherParams?.autopush == true &&
                    pusher.state == 34) {
                pusher.setBooleanValue(AUTO_PUSH_KEY, true)
            } else {
                pusher?.setBooleanValue(AUTO_PUSH_KEY, false)
            }
        }
        // An active pusher gets a full stop; any other pusher only has its preview stopped.
        if (isPusherActive(pusher)) { //如果当前有 Pusher 正在执行 push。
            livePusherEventHandler?.livePusherStop(controlTypes, EmptyCallback())
        } else {
            livePusherEventHandler?.livePusherStopPreview(controlTypes, EmptyCallback())
        }
    }

    /**
     * Parse failures answer the callback with a fail string at once; every other outcome is
     * reported through reportDuplicatePusher or sendShowResult.
     */
    fun showLivePusher(params: String?, callbackId: String?) {
        FLog.d(TAG, "showLivePusher params=$params callbackId=$callbackId")
        val showPusherParams = try {
            gSon.fromJson(params, ShowNativeViewParams::class.java)
        } catch (e: Exception) {
            pageCore.invokeCallback(callbackId, apiFailString("showLivePusher"))
            return
        }

        // One pusher per container: any existing entry makes this a duplicate, even when the new
        // request uses the same nativeViewId.
        if (livePusherViews.isNotEmpty()) {
            reportDuplicatePusher(showPusherParams, callbackId)
            FLog.d(TAG, "showLivePusher one more apiFailString")
            return
        }

        // The result may arrive synchronously on failure, or later from the permission-complete
        // path inside addLivePusher.
        addLivePusher(showPusherParams) { isSuccess ->
            FLog.d(TAG, "onPusherViewComplete  isPusherViewComplete=$isSuccess")
            sendShowResult(showPusherParams, callbackId, isSuccess)
        }
    }

    /**
     * A null pusher yields false, since a null state equals neither 32 nor 37.
     */
    private fun isPusherActive(pusher: ILivePusher?): Boolean {
        return pusher?.state == 32 || pusher?.state == 37
    }

    /**
     * The page first receives a live_pusher_error event with errno 1107001, then the same error as
     * the show result, routed like sendShowResult: a same-layer request gets it as the
     * getTongcengReadyEvent page event, any other through the callback.
     */
    private fun reportDuplicatePusher(showPusherParams: ShowNativeViewParams, callbackId: String?) {
        val errMap = mutableMapOf<String, Any>()
        errMap["errMsg"] = "can insert only one pusher"
        errMap["errno"] = 1107001
        sendLivePusherEvent("live_pusher_error", showPusherParams.nativeViewId, errMap)
        val result = JSONObject()
        result.put("errMsg", "showLivePusher:fail can insert only one pusher")
        result.put("errno", 1107001)
        if (showPusherParams.isSameLayer) {
            pageCore.sendToPageView(EmbeddedManager.getTongcengReadyEvent(showPusherParams.nativeViewId), result.toString())
        } else {
            pageCore.invokeCallback(callbackId, result.toString())
        }
    }

    /**
     * Same-layer requests are answered by sending to the page view under the getTongcengReadyEvent
     * name for that view id; others through callbackId. The ok or fail string follows isSuccess.
     */
    private fun sendShowResult(showPusherParams: ShowNativeViewParams, callbackId: String?, isSuccess: Boolean) {
        FLog.d(TAG, "showLivePusher  isSuccess=$isSuccess isSameLayer=${showPusherParams.isSameLayer}")
        if (showPusherParams.isSameLayer) {
            if (isSuccess) {
                pageCore.sendToPageView(EmbeddedManager.getTongcengReadyEvent(showPusherParams.nativeViewId), apiOkString("showLivePusher"))
            } else {
                pageCore.sendToPageView(EmbeddedManager.getTongcengReadyEvent(showPusherParams.nativeViewId), apiFailString("showLivePusher"))
            }
        } else {
            if (isSuccess) {
                pageCore.invokeCallback(callbackId, apiOkString("showLivePusher"))
            } else {
                pageCore.invokeCallback(callbackId, apiFailString("showLivePusher"))
            }
        }
    }

    /**
     * Fails when parsing fails, when the id is not in livePusherViews, or when the registry has no
     * pusher for it.
     */
    fun updateLivePusher(params: String?, callbackId: String?) {
        FLog.d(TAG, "updateLivePusher params=$params callbackId=$callbackId")
        val showPusherParams = try {
            gSon.fromJson(params, ShowNativeViewParams::class.java)
        } catch (e: Exception) {
            pageCore.invokeCallback(callbackId, apiFailString("updateLivePusher"))
            return
        }
        val livePusherView = livePusherViews[showPusherParams.nativeViewId]
        if (livePusherView == null) {
            pageCore.invokeCallback(callbackId, apiFailString("updateLivePusher"))
            return
        }
        val pusher = LivePusherRegistry.getPusher(showPusherParams.nativeViewId)
        if (pusher != null) {
            // The loosely typed params are round-tripped through JSON to turn them into
            // LivePusherParams.
            val livePusherParams = gSon.fromJson(gSon.toJson(showPusherParams.params), LivePusherParams::class.java)
            if (livePusherParams != null) {
                // The same-layer flag stored on the view at creation overrides the incoming value,
                // so the layering chosen at show time never changes.
                showPusherParams.isSameLayer = livePusherView.getTag(R.id.fin_live_same_layer) as? Boolean ?: false
                updateLivePusherView(livePusherView, showPusherParams.isSameLayer, livePusherParams.hide)
            }
            // Called even when livePusherParams is null; only the visibility refresh above depends
            // on it.
            pusher.onUpdateLivePusher(context, livePusherParams, showPusherParams, livePusherView)
            // Layout is adjusted only when the request carries a style.
            updateLivePusherLocation(showPusherParams)
            pageCore.invokeCallback(callbackId, apiOkString("updateLivePusher"))
        } else {
            pageCore.invokeCallback(callbackId, apiFailString("updateLivePusher"))
        }
    }

    /**
     * The view is located by nativeViewId; an id not in the map answers fail without touching the
     * registry.
     */
    fun removeLivePusher(params: String?, callbackId: String?) {
        FLog.d(TAG, "removeLivePusher params=$params callbackId=$callbackId")
        if (params != null) {
            val jsonObject = JSONObject(params)
            val livePusherId = jsonObject.optString("nativeViewId")
            val pusherView = livePusherViews[livePusherId]
            if (pusherView == null) {
                pageCore.invokeCallback(callbackId, apiFailString("removeLivePusher"))
                return
            }
            LivePusherRegistry.destroyPusher(context, livePusherId, pusherView)
            // The tag lookup finds the wrapper FrameLayout created in addLivePusher, so the whole
            // wrapper with its inner pusher view is removed.
            removeView(findViewWithTag(livePusherId))
            livePusherViews.remove(livePusherId)
            pageCore.invokeCallback(callbackId, apiOkString("removeLivePusher"))
        } else {
            pageCore.invokeCallback(callbackId, apiFailString("removeLivePusher"))
        }
    }

    /**
     * Every pusher event goes to the page on the single custom_event_onLivePusherTask channel,
     * with the event name, view id and detail wrapped in a NativeViewEvent.
     */
    fun sendLivePusherEvent(eventName: String, nativeViewId: String, detail: Map<String, Any?>) {
        val eventData = NativeViewEvent(eventName, nativeViewId, detail)
        val eventPayload = gSon.toJson(eventData)
        pageCore.sendToPageView("custom_event_onLivePusherTask", eventPayload)
    }

    /**
     * Maps each pusher callback onto a live_pusher_* page event for one view id.
     */
    private fun createPusherCallback(
        livePusherId: String,
        addLivePusherUI: ((data: Map<String, Any?>) -> Unit)
    ) = object : ILivePusher.Callback {
        override fun onBgmStart() {
            sendLivePusherEvent("live_pusher_bgmstart", livePusherId, emptyMap())
        }

        override fun onBgmProgress(params: Map<String, Any?>) {
            sendLivePusherEvent("live_pusher_bgmprogress", livePusherId, params)
        }

        override fun onBgmComplete() {
            sendLivePusherEvent("live_pusher_bgmcomplete", livePusherId, emptyMap())
        }

        override fun onError(params: Map<String, Any?>) {
            sendLivePusherEvent("live_pusher_error", livePusherId, params)
        }

        override fun onStateChange(params: Map<String, Any?>) {
            // A state code of 1001 first closes every PiP window on the host.
            if (params.containsKey("code") && params["code"] == 1001) {
                PlayerWindowManager.closeAllPipMode(host)
            }
            // Permission-complete notices are not forwarded to the page; they trigger the show
            // result instead.
            if (params.containsKey("onPusherPermissionComplete")) {
                FLog.d(TAG, "onPusherPermissionComplete" )
                addLivePusherUI(params)
            } else {
                sendLivePusherEvent("live_pusher_statechange", livePusherId, params)
            }
        }

        override fun onNetStatus(params: Map<String, Any?>) {
            sendLivePusherEvent("live_pusher_netstatus", livePusherId, params)
        }

        override fun onAudioVolumeNotify(params: Map<String, Any?>) {
            sendLivePusherEvent("live_pusher_audiovolumenotify", livePusherId, params)
        }
    }

    /**
     * 添加推流组件
     */
    private fun addLivePusher(
        showPusherParams: ShowNativeViewParams,
        addLivePusherUI: ((isSuccess: Boolean) -> Unit)
    ) {
        // An existing entry counts as success without creating anything.
        if (livePusherViews.containsKey(showPusherParams.nativeViewId)) {
            addLivePusherUI.invoke(true)
            return
        }
        if (context == null) {
            addLivePusherUI.invoke(false)
            return
        }
        val livePusherParams = gSon.fromJson(gSon.toJson(showPusherParams.params), LivePusherParams::class.java)
        // isPipMode must be computed here, before closeLivePusherPipMode below clears the PiP
        // pusher that the comparison reads.
        val localContextKey = LivePusherContext.computeContextKey(pageCore, livePusherParams?.url)
        val isPipMode = localContextKey.isNotEmpty() &&
                PlayerWindowManager.livePusherInPipMode?.contextKey == localContextKey

        PlayerWindowManager.closeLivePusherPipMode(host)
        // A null result from the registry reports failure and adds no view.
        val pusher = LivePusherRegistry.addPusher(pageCore.getHost(), showPusherParams.nativeViewId)

        if (pusher == null) {
            addLivePusherUI.invoke(false)
        } else {
            // Success is not reported when this method returns; it comes only from the
            // permission-complete state change, 200 ms later on this view's message queue.
            val livePusherView = pusher.onCreateLivePusher(context, livePusherParams, showPusherParams,
                    createPusherCallback(showPusherParams.nativeViewId) {
                        // Report success to the page shortly after permissions are complete
                        postDelayed({ addLivePusherUI.invoke(true) }, 200)
                    })
            val style = showPusherParams.style
            FLog.d(TAG, "addLivePusher style=$style")
            // Size and margins come from the style in dp and are converted to pixels; absent style
            // values fall back through orZero.
            val width = style?.width?.dpToPixels(context).orZero().toInt()
            val height = style?.height?.dpToPixels(context).orZero().toInt()
            val layoutParams = FrameLayout.LayoutParams(width, height)
            layoutParams.leftMargin = style?.left?.dpToPixels(context).orZero().toInt()
            layoutParams.topMargin = style?.top?.dpToPixels(context).orZero().toInt()

            // Stored so updateLivePusher can recover the same-layer flag later.
            livePusherView.setTag(R.id.fin_live_same_layer, showPusherParams.isSameLayer)
            updateLivePusherView(livePusherView, showPusherParams.isSameLayer, livePusherParams?.hide)
            // The wrapper carries the nativeViewId tag and gets the style's size and position,
            // while the pusher view fills it.
            val layout = FrameLayout(context)
            layout.tag = showPusherParams.nativeViewId
            layout.addView(livePusherView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

            addView(layout, layoutParams)
            // The map entry is added only after the view is in the hierarchy; attachPipView then
            // uses the registered pusher.
            livePusherViews[showPusherParams.nativeViewId] = livePusherView
            attachPipView(pusher, livePusherView, isPipMode)
        }
    }

    /**
     * Example: hide null with isSameLayer true gives INVISIBLE; hide false with isSameLayer false
     * gives VISIBLE. INVISIBLE keeps the view's layout space.
     */
    private fun updateLivePusherView(livePusherView: View, isSameLayer: Boolean, hide: Boolean?) {
        FLog.d(TAG, "updateLivePusherView isSameLayer=$isSameLayer  hide=$hide")
        // 同层则隐藏native组件，优先判断hide是否为true
        if (hide == true) {
            livePusherView.visibility = View.INVISIBLE
        } else if (isSameLayer) {
            livePusherView.visibility = View.INVISIBLE
        }else {
            livePusherView.visibility = View.VISIBLE
        }
    }

    /**
     * The wrapper is found by its tag and its FrameLayout params are rewritten in place;
     * requestLayout makes the new size and margins take effect.
     */
    private fun updateLivePusherLocation(showPusherParams: ShowNativeViewParams) {
        val style = showPusherParams.style
        FLog.d(TAG, "updateLivePusherLocation style=$style")
        if (style != null) {
            val livePusherView = findViewWithTag<View>(showPusherParams.nativeViewId)
            val layoutParams = livePusherView?.layoutParams
            if (layoutParams is FrameLayout.LayoutParams) {
                layoutParams.width = style.width?.dpToPixels(context).orZero().toInt()
                layoutParams.height = style.height?.dpToPixels(context).orZero().toInt()
                layoutParams.leftMargin = style.left?.dpToPixels(context).orZero().toInt()
                layoutParams.topMargin = style.top?.dpToPixels(context).orZero().toInt()
            }
            livePusherView?.requestLayout()
        }
    }

    /**
     * Parse failures, an unknown pusher or a missing view return without calling callback.
     */
    fun invokeLivePusherTask(params: String, callback: ICallback) {
        FLog.d(TAG, "invokeLivePusherTask $params")
        val taskParams = try {
            gSon.fromJson(params, InvokeNativeViewTaskParams::class.java)
        } catch (e: Exception) {
            return
        }

        val pusher = LivePusherRegistry.getPusher(taskParams.nativeViewId)

        if (pusher != null) {
            val livePusherView = livePusherViews[taskParams.nativeViewId]
            if (livePusherView != null) {
                val eventHandler = pusher.onCreateEventHandler(context, taskParams.nativeViewId, livePusherView)
                dispatchTask(eventHandler, taskParams, CallbackAdapter(callback))
            }
        }
    }

    /**
     * Event names not listed here fall through without any callback.
     */
    private fun dispatchTask(
        eventHandler: ILivePusher.EventHandler,
        taskParams: InvokeNativeViewTaskParams,
        callback: INativeView.ICallback
    ) {
        when (taskParams.eventName) {
            "livePusherSwitchCamera" -> eventHandler.livePusherSwitchCamera(taskParams.data, callback)
            "livePusherStartPreview" -> eventHandler.livePusherStartPreview(taskParams.data, callback)
            "livePusherStopPreview" -> eventHandler.livePusherStopPreview(taskParams.data, callback)
            "livePusherStart" -> eventHandler.livePusherStart(taskParams.data, callback)
            "livePusherStop" -> eventHandler.livePusherStop(taskParams.data, callback)
            "livePusherPause" -> eventHandler.livePusherPause(taskParams.data, callback)
            "livePusherResume" -> eventHandler.livePusherResume(taskParams.data, callback)
            "livePusherPlayBGM" -> eventHandler.livePusherPlayBGM(taskParams.data, callback)
            "livePusherStopBGM" -> eventHandler.livePusherStopBGM(taskParams.data, callback)
            "livePusherPauseBGM" -> eventHandler.livePusherPauseBGM(taskParams.data, callback)
            "livePusherResumeBGM" -> eventHandler.livePusherResumeBGM(taskParams.data, callback)
            "livePusherSetBGMVolume" -> eventHandler.livePusherSetBGMVolume(taskParams.data, callback)
            "livePusherSetMICVolume" -> eventHandler.livePusherSetMICVolume(taskParams.data, callback)
            "livePusherSnapshot" -> eventHandler.livePusherSnapshot(taskParams.data, callback)
            "livePusherToggleTorch" -> eventHandler.livePusherToggleTorch(taskParams.data, callback)
        }
    }

    /**
     * Converts the map results of the native view into the JSONObject form that ICallback takes.
     */
    private class CallbackAdapter(private val callback: ICallback) : INativeView.ICallback {
        override fun onSuccess(data: Map<String, Any?>) {
            callback.onSuccess(JSONObject(data))
        }

        override fun onFail(data: Map<String, Any?>) {
            callback.onFail(JSONObject(data))
        }
    }

    /**
     * Creates the registry's context for this pusher; when a PiP window for the same context key
     * was open before creation, that PiP mode is stopped, and the context is then tied to page
     * navigation through PipListener.
     */
    private fun attachPipView(pusher: ILivePusher, livePusherView: View, isPipMode: Boolean) {
        val pusherView = LivePusherRegistry.createPusherView(host, pusher, livePusherView, pageCore)
        pusherView?.apply {
            generateContextKey()
            if (isPipMode) {
                stopPipMode(this, false)
            }
            setPictureInPLaunchListener(this)
        }
    }

    private fun setPictureInPLaunchListener(realPlayerView: LivePusherContext) {
        pageCore.addListener(PipListener(realPlayerView))
    }

    /**
     * Requires bindPageCore to have run first.
     */
    fun getPageCoreId(): Int {
        return pageCore.getPageId()
    }

    /**
     * onOpen stops PiP when this context is the one in PiP; onNavigateBack marks it pipActive in
     * pop mode, which keeps its window open in onDetachedFromWindow; onNavigateTo starts PiP in
     * push mode.
     */
    private class PipListener(private val pusherContext: LivePusherContext) : PageCloseListener {

        override fun onClose(closeType: String) {
            super.onClose(closeType)
        }

        override fun onOpen(openType: String) {
            FLog.d("$TAG-PIP", "onShow : $openType")
            if (PlayerWindowManager.livePusherInPipMode == pusherContext) {
                pusherContext.stopPipMode(pusherContext, true)
            }
        }

        override fun onNavigateBack() {
            super.onNavigateBack()
            FLog.d("$TAG-PIP", "onPop")
            pusherContext.livePusherParams?.apply {
                if (isPopMode) {
                    pusherContext.pipActive = true
                }
            }
        }

        override fun onNavigateTo() {
            super.onNavigateTo()
            FLog.d("$TAG-PIP", "onPush")

            pusherContext.livePusherParams?.apply {
                if (isPushMode) {
                    pusherContext.startPipMode(false)
                }
            }
        }
    }
}
