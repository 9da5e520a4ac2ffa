/*
 * Reuses the map widget client unchanged except for the key under which its surface is stored and
 * announced.
 */
package com.syvonix.lib.applet.page.components.map.embed

import com.syvonix.lib.applet.embedded.EmbeddedManager
import com.syvonix.lib.applet.page.PageCore
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget

/** The controls layer of a same-layer map: its surface is kept under the map's controller id. */
internal class MapControllerEmbeddedClient(
    pageCore: PageCore,
    params: Map<String, String>,
    widget: IEmbeddedWidget
) : MapEmbeddedClient(pageCore, params, widget) {

    /**
     * Only the key differs, so the map and its controls layer keep separate surface entries for
     * the same mapId.
     */
    override fun surfaceKey(mapId: String): String = EmbeddedManager.getMapControllerId(mapId)
}
