/*
 * Adapts Android's MifareUltralight to NfcTech. Timeout and maximum transceive length run on the
 * calling thread, with any throwable logged and turned into SYSTEM_INTERNAL_ERROR. Transceive is
 * handed to AsyncTasks. The calls it does not override use AbstractTechWrapper's forwarding to the
 * NfcTech defaults.
 */
package com.syvonix.lib.applet.api.nfc.tech

import android.nfc.Tag
import android.nfc.tech.MifareUltralight
import com.syvonix.lib.applet.api.nfc.NfcErrorCode.SYSTEM_INTERNAL_ERROR
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.AsyncTasks

internal class MifareUltralightWrapper private constructor(
    private val tech: MifareUltralight
) : AbstractTechWrapper<MifareUltralight>() {

    override fun getTech(): MifareUltralight = tech

    companion object {
        /**
         * Returns null when the tag lacks MifareUltralight, so no wrapper exists without the tech.
         */
        fun fromTag(tag: Tag): MifareUltralightWrapper? =
            MifareUltralight.get(tag)?.let { MifareUltralightWrapper(it) }
    }

    /**
     * Synchronous; the callback has run by the time this returns.
     */
    override fun setTimeout(timeout: Int, callback: NfcTech.NfcTechCallback<Unit>) =
        try {
            tech.timeout = timeout
            callback.onSuccess(Unit)
        } catch (t: Throwable) {
            FLog.w("MifareUltralightWrapper", null, t)
            callback.onFail(SYSTEM_INTERNAL_ERROR, t.message)
        }

    override fun getMaxTransceiveLength(callback: NfcTech.NfcTechCallback<Int>) =
        try {
            callback.onSuccess(tech.maxTransceiveLength)
        } catch (t: Throwable) {
            FLog.w("MifareUltralightWrapper", null, t)
            callback.onFail(SYSTEM_INTERNAL_ERROR, t.message)
        }

    /**
     * Needs a prior connect. Failures, including one from a missing connect, reach onFail as
     * SYSTEM_INTERNAL_ERROR.
     */
    override fun transceive(data: ByteArray, callback: NfcTech.NfcTechCallback<ByteArray>) {
        AsyncTasks.create { tech.transceive(data) }
            .onSuccess { callback.onSuccess(it) }
            .onError { callback.onFail(SYSTEM_INTERNAL_ERROR, it.message) }
            .execute()
    }

}
