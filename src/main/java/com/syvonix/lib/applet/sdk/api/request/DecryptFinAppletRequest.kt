/*
 * Launch request holding encrypted applet info. decryptWith opens it with the given decryptor, and
 * toFinAppInfo keeps the ciphertext on its result.
 */
package com.syvonix.lib.applet.sdk.api.request

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.FinAppletInfoDecryptor

/**
 * Start by an encrypted applet info (from a QR code or a trial link); qrCode is the code it came from.
 */
class DecryptFinAppletRequest(val info: String, val qrCode: String? = null) : IFinAppletRequest() {
    override val type: Type = Type.DECRYPT

    var themeStyle: Int = 0
    var backgroundColorContent: Int = 0

    fun decryptWith(decryptor: FinAppletInfoDecryptor) = decryptor.decrypt(info)

    override fun toFinAppInfo(): FinAppInfo {
        return super.toFinAppInfo().also {
            it.cryptInfo = info
            // requestType becomes the string DECRYPT.
            it.requestType = type.name
        }
    }
}
