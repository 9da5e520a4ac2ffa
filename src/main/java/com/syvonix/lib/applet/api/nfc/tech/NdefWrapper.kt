/*
 * Adapts Android's Ndef to NfcTech. Only writeRecords does real work here. Timeout, transceive
 * length, historical bytes and transceive each fail at once with FUNCTION_NOT_SUPPORT.
 */
package com.syvonix.lib.applet.api.nfc.tech

import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.Tag
import android.nfc.tech.Ndef
import com.syvonix.lib.applet.api.nfc.NfcErrorCode.FUNCTION_NOT_SUPPORT
import com.syvonix.lib.applet.api.nfc.NfcErrorCode.SYSTEM_INTERNAL_ERROR
import com.syvonix.lib.applet.modules.log.FLog

internal class NdefWrapper private constructor(
    private val tech: Ndef
) : AbstractTechWrapper<Ndef>() {

    override fun getTech(): Ndef = tech

    companion object {
        fun fromTag(tag: Tag): NdefWrapper? = Ndef.get(tag)?.let { NdefWrapper(it) }
    }

    /**
     * Reported as FUNCTION_NOT_SUPPORT without touching the tag.
     */
    override fun setTimeout(timeout: Int, callback: NfcTech.NfcTechCallback<Unit>) =
        callback.onFail(FUNCTION_NOT_SUPPORT)

    override fun getMaxTransceiveLength(callback: NfcTech.NfcTechCallback<Int>) =
        callback.onFail(FUNCTION_NOT_SUPPORT)

    override fun getHistoricalBytes(callback: NfcTech.NfcTechCallback<ByteArray>) =
        callback.onFail(FUNCTION_NOT_SUPPORT)

    override fun transceive(
        data: ByteArray,
        callback: NfcTech.NfcTechCallback<ByteArray>
    ) = callback.onFail(FUNCTION_NOT_SUPPORT)

    /**
     * Writes on the calling thread, not through AsyncTasks. An empty records array makes the
     * NdefMessage constructor throw, and that is reported as SYSTEM_INTERNAL_ERROR.
     */
    override fun writeRecords(
        records: Array<NdefRecord>,
        callback: NfcTech.NfcTechCallback<Unit>
    ) = try {
        tech.writeNdefMessage(NdefMessage(records))
        callback.onSuccess(Unit)
    } catch (t: Throwable) {
        FLog.w("NdefWrapper", null, t)
        // A throwable without a message is passed on as an empty string.
        callback.onFail(SYSTEM_INTERNAL_ERROR, t.message ?: "")
    }

}
