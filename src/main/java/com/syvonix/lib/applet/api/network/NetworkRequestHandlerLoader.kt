/*
 * Holds one process-wide IAppletNetWorkRequestHandler, created by reflection from a class name
 * through its no-argument constructor.
 */
package com.syvonix.lib.applet.api.network

import com.syvonix.lib.applet.sdk.api.IAppletNetWorkRequestHandler

/**
 * 业务保持同一个networkRequestHandler
 */
object NetworkRequestHandlerLoader {

    private var networkRequestHandler: IAppletNetWorkRequestHandler? = null

    fun loadNetworkRequestHandler(className: String?): IAppletNetWorkRequestHandler? {
        // Once an instance is stored, later class names are ignored. An empty name or a failed
        // load leaves null, so the next call tries again.
        if (networkRequestHandler == null) {
            networkRequestHandler = try {
                if (className.isNullOrEmpty()) {
                    null
                } else {
                    Class.forName(className).newInstance() as IAppletNetWorkRequestHandler
                }
            } catch (e: Exception) {
                null
            }

        }
        return networkRequestHandler
    }
}
