/*
 * Shows a live pusher in a picture-in-picture window by creating a second pusher from the registry
 * with copied parameters and pip mode set, then placing its view in this layout's container.
 * attachLivePusher records the source context, builds the pip context and registers a host
 * lifecycle observer. That observer stops the pip pusher on pause and allows pip again on resume.
 * Tapping the window sends navigateBack events to the source page's stack until that page is
 * current. The close button runs closePip, which releases the pip pusher, runs the internal close
 * callback and reports leaving pip through PlayerWindowManager.
 */
package com.syvonix.lib.applet.media.video.live.context

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.media.video.BasePipView
import com.syvonix.lib.applet.media.video.live.LivePusherRegistry
import com.syvonix.lib.applet.media.video.server.PlayerWindowManager
import com.syvonix.lib.applet.model.LivePusherParams
import com.syvonix.lib.applet.model.ShowNativeViewParams
import com.syvonix.lib.applet.modules.common.gSon

/**
 * 画中画展示
 */
@SuppressLint("ViewConstructor")
internal class PipLivePusherView(
    private val host: Host
) : BasePipView(host) {

    //正在用pip展示的直播
    private var livePusherContext: LivePusherContext? = null
    /**
     * Context built around the second pusher that is actually shown here; it stays null if
     * attachLivePusher creates no pusher, and releasePipLivePusher sets it back to null.
     */
    var pipLivePusherContext: LivePusherContext? = null
    /**
     * Set through setOnInternalClose and run only when closePip gets past its null check, after
     * the pip pusher is released.
     */
    private var internalCloseCallback: (() -> Unit)? = null

    /**
     * Both lazy lookups are first read in init after the layout is inflated, so they find the
     * inflated views.
     */
    private val pipLivePusherContainer by lazy { findViewById<FrameLayout>(R.id.pip_live_pusher_container) }
    private val closeBtn by lazy { findViewById<ImageView>(R.id.pip_live_pusher_close_btn) }

    init {
        LayoutInflater.from(context).inflate(R.layout.fin_applet_layout_pip_live_pusher, this, true)
        id = R.id.fin_applet_pip_live_pusher
        setBackgroundColor(Color.BLACK)
        setOnClickListener {
            livePusherContext?.let {
                val stack = it.host.pageStack
                // The page owning the source pusher is looked up once; with no pageCore the id -1
                // is used, and if no page matches, the loop below does nothing.
                val topPage = stack?.getPage(
                    it.pageCore?.getPageId() ?: -1
                )
                // Each navigateBack event is sent while the source page is not yet the current
                // page of the stack.
                while (topPage != null && stack.currentPage() != topPage) {
                    stack.handleEvent("navigateBack", "{}", true, null)
                }
            }
        }

        closeBtn.setOnClickListener {
            closePip()
        }
    }

    private val lifecycleObserver = object : LifecycleObserverAdapter() {
        override fun onResume() {
            super.onResume()
            pipLivePusherContext?.pipAllowed = true
        }

        override fun onPause() {
            super.onPause()
            pipLivePusherContext?.stopLivePusher()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        host.lifecycleRegistry.removeObserver(lifecycleObserver)
    }

    fun attachLivePusher(livePusherContext: LivePusherContext) {
        this.livePusherContext = livePusherContext

        // The source context is stored before this check, so closePip acts on it even when no pip
        // pusher gets created.
        val pusher = livePusherContext.pusher ?: return
        LivePusherRegistry.createPusher(host)
            ?.let { newPusher ->
                val livePusherParams =
                    gSon.fromJson(gSon.toJson(pusher.livePusherParams), LivePusherParams::class.java)
                // Both parameter objects are copied through a JSON round trip, so setting pipMode
                // here leaves the source pusher's parameters unchanged.
                val showNativeViewParams =
                    gSon.fromJson(gSon.toJson(pusher.showNativeViewParams), ShowNativeViewParams::class.java).apply {
                        pipMode = true
                    }
                val onCreateLivePusher = newPusher.onCreateLivePusher(
                    context,
                    livePusherParams,
                    showNativeViewParams,
                    LivePusherEmptyCallback()
                )
                this.pipLivePusherContext =
                    LivePusherContext(
                        host,
                        newPusher,
                        onCreateLivePusher,
                        livePusherContext.pageCore
                    )
                pipLivePusherContainer.addView(onCreateLivePusher)
                pipLivePusherContext?.pipAllowed = true
                // The observer is added only once the pip pusher exists; releasePipLivePusher and
                // detaching from the window remove it.
                host.lifecycleRegistry.addObserver(lifecycleObserver)
            }
    }

    /**
     * 内部关闭画中画
     */
    fun closePip() {
        // Does nothing until attachLivePusher has stored a source context.
        val livePusherContext = livePusherContext ?: return
        releasePipLivePusher()
        internalCloseCallback?.invoke()
        // Leaving is reported with the source context's host and native view id, not the pip
        // copy's.
        PlayerWindowManager.liveComponentNotifyEnterOrLeave(
            livePusherContext.host,
            livePusherContext.nativeViewId,
            false
        )
        PlayerWindowManager.livePusherInPipMode = null
    }

    fun releasePipLivePusher() {
        pipLivePusherContext?.stopLivePusher()
        pipLivePusherContainer.removeAllViews()
        host.lifecycleRegistry.removeObserver(lifecycleObserver)
        pipLivePusherContext = null
    }

    fun setOnInternalClose(callback: () -> Unit) {
        internalCloseCallback = callback
    }

    companion object
}
