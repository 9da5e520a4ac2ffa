/*
 * Converts an error thrown during an NFC-F transceive task into a SYSTEM_INTERNAL_ERROR failure
 * that carries the throwable's message.
 */
package com.syvonix.lib.applet.api.nfc.tech

import com.syvonix.lib.applet.api.nfc.NfcErrorCode

internal class NfcFTransceiveFailure(
    private val callback: NfcTech.NfcTechCallback<ByteArray>
) : ((Throwable) -> Unit) {

    override fun invoke(throwable: Throwable) {
        callback.onFail(NfcErrorCode.SYSTEM_INTERNAL_ERROR, throwable.message)
    }

}
