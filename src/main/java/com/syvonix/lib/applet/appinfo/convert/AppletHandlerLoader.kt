package com.syvonix.lib.applet.appinfo.convert

import com.syvonix.lib.applet.sdk.api.ILocalInterfaceAppletHandler

/**
 * Holds one handler for the whole process.
 */
object AppletHandlerLoader {

    private var cachedHandler: ILocalInterfaceAppletHandler? = null

    /**
     * A cached handler is returned whatever handlerClass is passed. Only the first class that loads
     * is ever used.
     */
    fun loadHandler(handlerClass: Class<*>?): ILocalInterfaceAppletHandler? {
        return cachedHandler ?: run {
            try {
                handlerClass!!.newInstance() as ILocalInterfaceAppletHandler
            } catch (e: Exception) {
                null
            }
        }.also {
            // A failed load also stores null here, so the next call tries again.
            cachedHandler = it
        }
    }
}
