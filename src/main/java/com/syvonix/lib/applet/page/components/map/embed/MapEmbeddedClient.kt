/*
 * Connects a same-layer map widget's surface to the page. When the surface appears it is stored
 * under the key from surfaceKey and a ready event follows. When the surface is destroyed, that
 * entry is set to null.
 */
package com.syvonix.lib.applet.page.components.map.embed

import android.view.Surface
import com.syvonix.lib.applet.embedded.BaseEmbeddedClient
import com.syvonix.lib.applet.embedded.EmbeddedManager
import com.syvonix.lib.applet.page.PageCore
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget
import org.json.JSONObject

/**
 * A page's map as an X5 same-layer widget: its surface is kept in the page's EmbeddedManager under the map's
 * key (where NativeMapView asks for it), and the page is told the widget is ready.
 */
internal open class MapEmbeddedClient(
    pageCore: PageCore,
    params: Map<String, String>,
    widget: IEmbeddedWidget
) : BaseEmbeddedClient(pageCore, params, widget) {

    /** The "mapId" of the widget's "data"; null when it has none. */
    private val mapId: String? = runCatching { JSONObject(params["data"] ?: "").optString("mapId") }
        .getOrNull()?.takeIf { it.isNotEmpty() }

    /**
     * Subclasses override this to store the surface under a different key for the same mapId.
     */
    protected open fun surfaceKey(mapId: String): String = mapId

    /**
     * This is null when the widget data held no mapId; both surface callbacks then do nothing
     * beyond the base class.
     */
    override fun getViewId(): String? = mapId?.let { surfaceKey(it) }

    override fun onSurfaceCreated(surface: Surface?) {
        super.onSurfaceCreated(surface)
        val key = getViewId() ?: return
        getPageCore().embeddedManager.putSurface(key, surface)
        // The ready event is posted to run later through pageCore, after the surface has already
        // been stored under the same key.
        getPageCore().post {
            getPageCore().sendToPageView(EmbeddedManager.getTongcengReadyEvent(key), JSONObject().put("viewId", key).toString())
        }
    }

    override fun onSurfaceDestroyed(surface: Surface?) {
        super.onSurfaceDestroyed(surface)
        getViewId()?.let { getPageCore().embeddedManager.putSurface(it, null) }
    }
}
