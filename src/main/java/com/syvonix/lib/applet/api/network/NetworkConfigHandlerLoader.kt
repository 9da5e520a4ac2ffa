/*
 * Holds one process-wide IAppletNetWorkConfigHandler, created by reflection from a class name
 * through its no-argument constructor.
 */
package com.syvonix.lib.applet.api.network

import com.syvonix.lib.applet.sdk.api.IAppletNetWorkConfigHandler

/**
 * 业务保持同一个networkConfigHandler
 */
object NetworkConfigHandlerLoader {

    private var networkConfigHandler: IAppletNetWorkConfigHandler? = null

    fun loadNetworkConfigHandler(className: String?): IAppletNetWorkConfigHandler? {
        // Once an instance is stored, later class names are ignored. An empty name or a failed
        // load leaves null, so the next call tries again.
        if (networkConfigHandler == null) {
            networkConfigHandler = try {
                if (className.isNullOrEmpty()) {
                    null
                } else {
                    Class.forName(className).newInstance() as IAppletNetWorkConfigHandler
                }
            } catch (e: Exception) {
                null
            }

        }
        return networkConfigHandler
    }
}
