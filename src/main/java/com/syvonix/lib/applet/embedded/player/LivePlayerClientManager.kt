/*
 * Keeps one live-player embedded client for each native view id. It parses the widget's "data"
 * JSON to find the id, and when the same id appears again it returns the stored client instead of
 * making a new one.
 */
package com.syvonix.lib.applet.embedded.player

import com.syvonix.lib.applet.model.ShowNativeViewParams
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.page.PageCore
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget

internal class LivePlayerClientManager {
    private val clientsMap: HashMap<String, LivePlayerEmbeddedClient> by lazy { HashMap<String, LivePlayerEmbeddedClient>() }

    /**
     * Returns null when "data" is missing, cannot be parsed, or parses to null; in those cases no
     * client is created or stored.
     */
    fun getOrCreateClient(pageCore: PageCore, params: Map<String, String>, widget: IEmbeddedWidget): LivePlayerEmbeddedClient? {
        val nativeViewParams = try {
            gSon.fromJson(params["data"], ShowNativeViewParams::class.java)
        } catch (e: Exception) {
            return null
        } ?: return null
        return clientsMap.getOrPut(nativeViewParams.nativeViewId) {
            LivePlayerEmbeddedClient(pageCore, params, widget)
        }
    }

}
