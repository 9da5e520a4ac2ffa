package com.syvonix.lib.applet.appinfo.convert

import com.syvonix.lib.applet.sdk.api.ILocalInterfaceAppletHandler

/**
 * Holds one handler for the whole process.
 */
object AppletHandlerLoader {

    private var cachedHandler: ILocalInterfaceAppletHandler? = null

    /**
     * A cached handler is returned whatever className is passed. Only the first class that loads
     * is ever used.
     */
    fun loadHandler(className: String): ILocalInterfaceAppletHandler? {
        return cachedHandler ?: run {
            try {
                Class.forName(className).newInstance() as ILocalInterfaceAppletHandler
            } catch (e: Exception) {
                null
            }
        }.also {
            // A failed load also stores null here, so the next call tries again.
            cachedHandler = it
        }
    }
}
