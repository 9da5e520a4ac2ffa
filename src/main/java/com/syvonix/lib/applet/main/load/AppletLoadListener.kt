/*
 * Nine no-argument callbacks with no result; an implementer learns which load path or step was
 * taken only from which method is called.
 */
package com.syvonix.lib.applet.main.load

/**
 * The loads [AppletLoader] runs: from the cache or by the normal, crypt (store interface) or
 * direct (local) download, and the host's release when the applet opens from what it has.
 */
interface AppletLoadListener {
    fun onNormalLoad()
    fun onCryptLoad()
    fun releaseHost()
    fun onCryptReload()
    fun onRelease()
    fun onNormalRetry()
    fun onCryptDirect()
    fun onNormalFallback()
    fun onCryptFallback()
}
