/*
 * Encrypts a plain string with the configured triple-DES key, in ECB mode with PKCS5 padding, and
 * returns the cipher text as single-line Base64. When no key is set or any step throws, the token
 * is empty.
 */
package app.tracker

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec

/**
 * Builds the token the statistic back end checks: the request time encrypted with triple DES and
 * written as Base64. The key is the statistic service's own and is not in the app's sources: until
 * one is set, no token is made and an empty one is sent, as when the encryption fails.
 */
object TokenGenerator {

    /** The triple-DES key (24 bytes or more) of the statistic service, when the app has one. */
    @JvmStatic
    var secretKey: String? = null

    @JvmStatic
    fun generateToken(plain: String): String {
        val key = secretKey ?: return ""
        return try {
            // DESedeKeySpec uses the first 24 bytes of the UTF-8 key; a shorter key throws, which
            // ends in the empty token.
            val spec = DESedeKeySpec(key.toByteArray(Charsets.UTF_8))
            val secret = SecretKeyFactory.getInstance("DESede").generateSecret(spec)
            val cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, secret)
            // Padding rounds the input up to 8-byte blocks, so 13 plain bytes become 16 and are
            // encoded as 24 Base64 characters. NO_WRAP keeps line breaks out of the result.
            Base64.encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        } catch (e: Exception) {
            ""
        }
    }
}
