/*
 * Passes the bytes from a finished NFC-F transceive task unchanged to the caller's onSuccess.
 */
package com.syvonix.lib.applet.api.nfc.tech

internal class NfcFTransceiveSuccess(
    private val callback: NfcTech.NfcTechCallback<ByteArray>
) : ((ByteArray) -> Unit) {

    override fun invoke(result: ByteArray) {
        callback.onSuccess(result)
    }

}
