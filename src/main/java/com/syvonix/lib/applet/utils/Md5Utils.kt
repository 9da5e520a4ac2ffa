/*
 * Computes MD5 digests of strings, files and decoded certificates and renders them as lower-case
 * hex.
 */
package com.syvonix.lib.applet.utils

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * MD5 digests as lower-case hex.
 */
object Md5Utils {

    @JvmStatic
    fun md5(text: String): String = hex(MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)))

    @JvmStatic
    fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        // Reads in 8 KiB chunks until read returns -1, feeding only the bytes actually read; use
        // closes the stream even on failure.
        FileInputStream(file).use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        return hex(digest.digest())
    }

    /**
     * The md5 of a kept domain certificate, opened as the runtime keeps it (through the sdkcore,
     * SM form when the plain one gives nothing); null when it cannot be opened.
     */
    @JvmStatic
    fun decodeCrt(crt: String?): String? {
        // Null or blank input returns null before any decoding is tried.
        if (crt.isNullOrBlank()) return null
        val rsa = CoreUtil.rsa
        val decoded = rsa.decodeKey(crt).let { if (it.isNullOrBlank()) rsa.decodeKeyBySM(crt) else it }
        // The digest is of the decoded text, not of crt.
        return if (decoded.isNullOrBlank()) null else md5(decoded)
    }

    internal fun hex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // Masking with 0xff maps bytes to 0..255, always two digits: -1 prints "ff", 10 prints
            // "0a".
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
