/*
 * Shows a live-pusher view as a same-layer embedded widget and feeds it the widget's surface. On
 * construction it parses the "data" parameter into ShowNativeViewParams, marks it same-layer,
 * sends it to the page view, and looks up the view registered under its nativeViewId in the page's
 * live pusher container. Surface callbacks store the surface and hand it to that view on the UI
 * thread, or tell it to destroy the surface. The lookup and the surface can arrive in either
 * order, because updateSurface acts only once both a renderer view and a surface exist.
 */
package com.syvonix.lib.applet.embedded.player

import android.graphics.Rect
import android.view.Surface
import com.syvonix.lib.applet.interfaces.IRendererView
import com.syvonix.lib.applet.media.video.live.LivePusherContainer
import com.syvonix.lib.applet.model.ShowNativeViewParams
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.embedded.BaseEmbeddedClient
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget

internal class LivePusherEmbeddedClient(pageCore: PageCore, params: Map<String, String>, iEmbeddedWidget: IEmbeddedWidget) : BaseEmbeddedClient(pageCore, params, iEmbeddedWidget) {

    /**
     * Lazy, so the container is first read from pageCore inside the UI-thread block of
     * initLivePusher.
     */
    private val livePusherContainer: LivePusherContainer by lazy {
        pageCore.livePusherContainer
    }

    /**
     * Stays null when "data" is missing, blank or fails to parse, and getViewId then returns null.
     */
    private var viewParams: ShowNativeViewParams? = null
    private var rendererView: IRendererView? = null
    /**
     * Assigned only by onSurfaceCreated with a non-null surface, so updateSurface checks
     * isInitialized before any use.
     */
    private lateinit var surface: Surface

    override fun getViewId(): String? {
        if (viewParams != null) {
            return viewParams!!.nativeViewId
        }
        return null
    }

    init {
        initLivePusher()
    }

    private fun initLivePusher() {
        FLog.d(TAG, "initLivePusher   params=${getParams()} ")
        val dataStr = getParams()["data"]
        // On blank data or a parse exception the method returns quietly: nothing is sent and
        // viewParams stays null.
        if (dataStr.isNullOrBlank())
            return
        var data: ShowNativeViewParams?
        try {
            data = getGSon().fromJson(dataStr, ShowNativeViewParams::class.java)
        } catch (t: Exception) {
            return
        }
        viewParams = data
        // Set before serialization so the page receives isSameLayer as true.
        viewParams?.isSameLayer = true
        getPageCore().activity.runOnUiThread {
            getPageCore().sendToPageView("showLivePusher", getGSon().toJson(viewParams))
            viewParams?.let {
                // The lookup runs right after showLivePusher in the same UI-thread task; if no
                // IRendererView is registered under the id at that moment, rendererView stays null
                // and later surface callbacks do nothing.
                val rendererView = livePusherContainer.livePusherViews[it.nativeViewId]
                if (rendererView != null && rendererView is IRendererView) {
                    this.rendererView = rendererView
                    // Attaches a surface that was created before this lookup ran.
                    updateSurface(false)
                } else {
                    FLog.e(TAG, "live-pusher  view no implement IRendererView .")
                }
            }

        }
    }

    override fun onRectChanged(newRect: Rect?) {
        super.onRectChanged(newRect)
        FLog.d(TAG, "onRectChanged  rectWidth=${newRect?.width()} ;rectHeight=${newRect?.height()}")
    }

    override fun onSurfaceCreated(surface: Surface?) {
        super.onSurfaceCreated(surface)
        // A null surface is ignored and any stored surface is kept.
        if (surface == null) return
        this.surface = surface
        getPageCore().activity.runOnUiThread {
            updateSurface(false)
        }
    }

    override fun onSurfaceDestroyed(surface: Surface?) {
        super.onSurfaceDestroyed(surface)
        if (surface == null) return
        getPageCore().activity.runOnUiThread {
            // destroySurface receives the surface stored at creation, not this callback's
            // argument.
            updateSurface(true)
        }
    }

    /**
     * Does nothing when there is no renderer view or no surface yet; destroy picks destroySurface
     * over setSurface.
     */
    private fun updateSurface(destroy: Boolean) {
        rendererView?.let {
            if (!this::surface.isInitialized) return
            if (destroy) {
                it.destroySurface(surface)
            } else {
                it.setSurface(surface)
            }
        }

    }

    companion object {
        private const val TAG = "LivePusherEmbeddedClient"
    }


}
