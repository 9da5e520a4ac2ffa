/*
 * Binds the surface of a same-layer embedded widget to a live-player view. On construction it
 * parses the "data" params, tells the page view to show the player, and looks up the matching
 * renderer view; the surface callbacks then hand the surface to that view or ask it to destroy it.
 * The lookup and both surface callbacks run on the UI thread. updateSurface acts only once both a
 * renderer view and a surface are known, so whichever of the two arrives second does the binding.
 */
package com.syvonix.lib.applet.embedded.player

import android.graphics.Rect
import android.view.Surface
import com.syvonix.lib.applet.embedded.BaseEmbeddedClient
import com.syvonix.lib.applet.interfaces.IRendererView
import com.syvonix.lib.applet.media.video.live.LivePlayerContainer
import com.syvonix.lib.applet.model.ShowNativeViewParams
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCore
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget

internal class LivePlayerEmbeddedClient(pageCore: PageCore, params: Map<String, String>, widget: IEmbeddedWidget) :
    BaseEmbeddedClient(pageCore, params, widget) {

    private var surface: Surface? = null
    private val livePlayerContainer: LivePlayerContainer by lazy {
        return@lazy pageCore.livePlayerContainer
    }

    private var nativeViewParams: ShowNativeViewParams? = null
    private var rendererView: IRendererView? = null

    init {
        initLivePlayer()
    }

    private fun initLivePlayer() {
        FLog.d(TAG, "initLivePlayer   params=${getParams()} ")

        // If "data" is missing or blank, or parsing fails, nativeViewParams stays null, so
        // getViewId returns null and no player is shown.
        getParams()["data"]?.let { dataStr ->
            if (dataStr.isBlank()) return
            try {
                nativeViewParams = gSon.fromJson(dataStr, ShowNativeViewParams::class.java)
            } catch (e: Exception) {
                return
            }
            nativeViewParams?.apply {
                // Set as same-layer before the params are serialized back to the page view.
                isSameLayer = true
            }
            getPageCore().activity.runOnUiThread {
                getPageCore().sendToPageView("showLivePlayer", gSon.toJson(nativeViewParams))
                nativeViewParams?.let {
                    // Looked up in the same UI-thread task, right after showLivePlayer is sent. If
                    // the view is missing or does not implement IRendererView, rendererView stays
                    // null and later surface callbacks do nothing.
                    val target = livePlayerContainer.getLivePlayerViews()[it.nativeViewId]
                    if (target != null && target is IRendererView) {
                        rendererView = target
                        updateSurface(false)
                    } else {
                        FLog.e(TAG, "live-player  view no implement IRendererView .")
                    }
                }
            }
        }
    }

    override fun onRectChanged(rect: Rect?) {
        super.onRectChanged(rect)
        FLog.d(TAG, "onRectChanged  rectWidth=${rect?.width()} ;rectHeight=${rect?.height()}")
    }

    override fun onSurfaceCreated(surface: Surface?) {
        super.onSurfaceCreated(surface)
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
            updateSurface(true)
        }
    }

    private fun updateSurface(isDestroy: Boolean) {
        val curRenderView = rendererView ?: return
        // The destroy path uses the stored surface field, because onSurfaceDestroyed does not
        // update it.
        val curSurface = surface ?: return
        if (isDestroy) {
            curRenderView.destroySurface(curSurface)
        } else {
            curRenderView.setSurface(curSurface)
        }
    }

    override fun getViewId(): String? {
        return nativeViewParams?.nativeViewId
    }

    companion object {
        const val TAG = "LivePlayerEmbeddedClient"
    }


}
