/*
 * Decodes an SDK key string into positional fields and caches the result for each key string.
 * getOrDecodeSdkKey is the entry point: under a lock it checks a softly referenced map and, on a
 * miss, calls decodeSdkKey. decodeSdkKey tries decodeKeyBySM first and decodeKey second, then
 * splits the text on &.
 */
package com.syvonix.lib.applet.sdkkey

import com.syvonix.lib.applet.utils.CoreUtil
import java.lang.ref.SoftReference

internal data class SDKKeyInfo(
        val version: Int?,
        val bundleID: String?,
        val apm: Boolean?,
        val offline: Boolean?,
        val getLicenseConfig: Int?,
        val apiOverride: Boolean?) {
    /**
     * True for a getLicenseConfig of 1 or 2; isLicenseMode2 singles out 2.
     */
    val isLicensed get() = getLicenseConfig == 1 || getLicenseConfig == 2

    val isLicenseMode2 get() = getLicenseConfig == 2

    companion object {
        /**
         * Held through a SoftReference, so the garbage collector may drop the whole map under
         * memory pressure; the next call then starts an empty one.
         */
        private var decodedMapSoftReference: SoftReference<HashMap<String, SDKKeyInfo?>>? = null

        private val sdkKeyRegex by lazy {
            // Needs a leading number followed by at least three & separators, e.g. 3&a&b&c.
            Regex("^\\d+&.*&.*&.*")
        }

        private fun decodeSdkKey(plaintext: String): SDKKeyInfo? {
            val core = CoreUtil.getCoreManager()
            var decoded = core.decodeKeyBySM(plaintext)
            // fall back to decodeKey when the SM-decoded text does not look like a key
            if (decoded.isNullOrBlank() || !sdkKeyRegex.matches(decoded)) {
                decoded = core.decodeKey(plaintext)
            }

            if (decoded.isNullOrBlank()) {
                return null
            }

            val split = decoded.split("&")
            if (split.isEmpty()) {
                return null
            }
            val size = split.size
            // Version and bundleID are required; any later field that is absent becomes null.
            if (size < 2) {
                return null
            }

            // Example: 3&com.a&2&1&2 gives version 3, bundleID com.a, apm true (only 2 counts),
            // offline true, getLicenseConfig 2, and apiOverride null, because there is no sixth
            // field. A non-numeric version or license field returns null instead of throwing.
            return try {
                val sdkKeyInfo = SDKKeyInfo(
                        split[0].toInt(),
                        split[1],
                        if (size > 2) split[2] == "2" else null,
                        if (size > 3) split[3] == "1" else null,
                        if (size > 4) split[4].toInt() else null,
                        if (size > 5) split[5] == "1" else null
                )
                sdkKeyInfo
            } catch (t: NumberFormatException) {
                null
            }
        }

        /**
         * Synchronized on the companion, so two threads never read and write the map at the same
         * time.
         */
        @Synchronized
        fun getOrDecodeSdkKey(plaintext: String?): SDKKeyInfo? {
            if (plaintext.isNullOrBlank()) {
                return null
            }

            var decodedMap = decodedMapSoftReference?.get()
            if (decodedMap == null) {
                decodedMap = HashMap()
                decodedMapSoftReference = SoftReference(decodedMap)
            } else {
                val info = decodedMap[plaintext]
                // A cached null is not taken as a hit, so a key that failed to decode is decoded
                // again on every call.
                if (info != null) {
                    return info
                }
            }

            return decodeSdkKey(plaintext).apply {
                decodedMap[plaintext] = this
            }

        }
    }
}
