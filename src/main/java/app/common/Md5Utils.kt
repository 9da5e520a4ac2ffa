/*
 * Turns a string into the lowercase hexadecimal MD5 digest of its UTF-8 bytes, always 32
 * characters, and returns an empty string unchanged.
 */
package app.common

import android.text.TextUtils
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Description: MD5工具
 */
class Md5Utils {

    companion object Md5Hasher {
        fun hash(md5: String): String {
            if (TextUtils.isEmpty(md5)) return md5

            val encoded: ByteArray
            try {
                // Any failure getting the digest is rethrown as an unchecked RuntimeException.
                encoded = MessageDigest.getInstance("MD5").digest(md5.toByteArray(Charset.forName("UTF-8")))
            } catch (e: Exception) {
                throw RuntimeException(e.message, e)
            }

            val hex = StringBuilder(encoded.size * 2)
            for (b in encoded) {
                // Masking maps a negative byte into 0..255. Values below 0x10 get a leading zero
                // so every byte yields two characters, for example 0x0A becomes "0a".
                val unsigned = b.toInt() and 0xFF
                if (unsigned < 0x10) {
                    hex.append("0")
                }
                hex.append(Integer.toHexString(unsigned))
            }
            return hex.toString()
        }
    }
}
