package com.syvonix.lib.applet.codec

/** Text encodings of bytes the file APIs take. */
object Base64Codec {

    /** The bytes a hex string spells, two digits a byte; a digit that is no hex digit throws. */
    @JvmStatic
    fun hexToBytes(hex: String): ByteArray =
        ByteArray(hex.length / 2) { ((Character.digit(hex[it * 2], 16) shl 4) or Character.digit(hex[it * 2 + 1], 16)).toByte() }
}
