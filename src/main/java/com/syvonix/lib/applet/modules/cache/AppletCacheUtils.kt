/*
 * Keeps six process-wide ConcurrentHashMaps from applet id to flag. Each map is filled by its
 * setter and read by its check, and a missing entry counts as false. The stream-load cache flag
 * and the invalid flag work as a pair: isCached needs the first set and the second unset, and init
 * removes the cache flag for every id marked invalid. Several checks are aliases of isStreamLoad
 * or isCached, and both manager getters return the same sdkcore instance.
 */
package com.syvonix.lib.applet.modules.cache

import com.syvonix.finclip.sdkcore.manager.FinClipSDKCoreManager
import com.syvonix.lib.applet.utils.FinClipSDKCoreUtil
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * What the runtime knows about each applet's cached package in this process: whether it was
 * downloaded as a stream-load (ftpkg) package, whether that cache is still valid or was updated by
 * a background sync, and whether its files are encrypted. The ftpkg decompression and the opening
 * of encrypted packages belong to the sdkcore; this class only hands it out.
 */
object AppletCacheUtils {

    /**
     * Concurrent maps, because these flags are set and read from whatever thread the calling code
     * uses.
     */
    private val streamLoad = ConcurrentHashMap<String, Boolean>()
    private val ftpkgApplet = ConcurrentHashMap<String, Boolean>()
    private val ftpkgCache = ConcurrentHashMap<String, Boolean>()
    private val cacheInvalid = ConcurrentHashMap<String, Boolean>()
    private val cacheUpdated = ConcurrentHashMap<String, Boolean>()
    private val encrypted = ConcurrentHashMap<String, Boolean>()

    /** Called when an applet starts: an invalidated cache is cached no longer. */
    @JvmStatic
    fun init() {
        // An id marked invalid loses its cache flag here and then has its invalid mark cleared, so
        // the next valid download starts with no stale cache entry.
        cacheInvalid.keys.forEach { ftpkgCache.remove(it) }
        cacheInvalid.clear()
    }

    /** Forgets which packages were read from the stream-load cache. */
    @JvmStatic
    fun clear() {
        // Only the cache flags are cleared. Stream-load and encryption flags, and invalid marks,
        // stay.
        ftpkgCache.clear()
    }

    /** Forgets what is known about [appId]'s cached package. */
    @JvmStatic
    fun clearCache(appId: String) {
        ftpkgCache.remove(appId)
        // Both halves of the cache state go, so isCached(appId) reads false until setFtpkgCache is
        // called again.
        cacheInvalid.remove(appId)
    }

    @JvmStatic
    fun clearAllCaches() {
        ftpkgCache.clear()
        // Stream-load, ftpkg and updated flags are left in place.
        cacheInvalid.clear()
    }

    @JvmStatic
    fun setCacheInvalid(appId: String, invalid: Boolean) {
        // Storing false is the same as having no entry for the checks below.
        cacheInvalid[appId] = invalid
    }

    @JvmStatic
    fun setCacheUpdated(appId: String, updated: Boolean) {
        cacheUpdated[appId] = updated
    }

    @JvmStatic
    fun isCacheUpdated(appId: String): Boolean = cacheUpdated[appId] == true

    /**
     * Reads true for any id never marked invalid, including ids this object has never seen.
     */
    @JvmStatic
    fun isCacheEnabled(appId: String): Boolean = cacheInvalid[appId] != true

    /** A stream-load download is about to start: nothing of an earlier one is cached. */
    @JvmStatic
    fun prepareStreamLoad() {
        // Clears the cache flag of every applet, not only the one about to download.
        ftpkgCache.clear()
    }

    @JvmStatic
    fun setStreamLoad(appId: String, enabled: Boolean) {
        streamLoad[appId] = enabled
    }

    @JvmStatic
    fun isStreamLoad(appId: String): Boolean = streamLoad[appId] == true

    /**
     * Same answer as isStreamLoad.
     */
    @JvmStatic
    fun isStreamLoadApp(appId: String): Boolean = isStreamLoad(appId)

    /**
     * Same answer as isStreamLoad.
     */
    @JvmStatic
    fun isStreamLoadEnabled(appId: String): Boolean = isStreamLoad(appId)

    @JvmStatic
    fun setFtpkgApplet(appId: String, ftpkg: Boolean) {
        ftpkgApplet[appId] = ftpkg
    }

    @JvmStatic
    fun isFtpkgApplet(appId: String): Boolean = ftpkgApplet[appId] == true

    /** Marks [appId]'s stream-load package as read into the cache. */
    @JvmStatic
    fun setFtpkgCache(appId: String, cached: Boolean) {
        ftpkgCache[appId] = cached
    }

    /** Whether [appId]'s stream-load package is cached and the cache is still valid. */
    @JvmStatic
    fun isCached(appId: String): Boolean = ftpkgCache[appId] == true && cacheInvalid[appId] != true

    @JvmStatic
    fun isAppletCached(appId: String): Boolean = isCached(appId)

    @JvmStatic
    fun isMiniAppCacheEnabled(appId: String): Boolean = isStreamLoad(appId) && isCacheEnabled(appId)

    /** Whether [path] of [appId] has to be read through the sdkcore (a stream-load package). */
    @JvmStatic
    fun needSoftDecode(appId: String, path: String?): Boolean = isStreamLoad(appId) && !path.isNullOrEmpty()

    /** Whether [appId]'s package files are encrypted; only the sdkcore opens those. */
    @JvmStatic
    fun isEncrypted(appId: String): Boolean = encrypted[appId] == true

    @JvmStatic
    fun getDecompressor(): FinClipSDKCoreManager = FinClipSDKCoreUtil.getFinClipSDKCore()

    @JvmStatic
    fun getSdkCoreManager(): FinClipSDKCoreManager = FinClipSDKCoreUtil.getFinClipSDKCore()

    @JvmStatic
    fun readBytes(path: String): ByteArray = File(path).readBytes()

    /**
     * Encrypted packages are opened by the sdkcore alone, which is not in this build: this always
     * fails.
     */
    @JvmStatic
    fun decrypt(data: ByteArray, key: String?): ByteArray {
        throw IOException("encrypted applet packages are opened only by the sdkcore")
    }
}
