/*
 * Wraps an Android NfcF tag technology in the callback-based NfcTech contract. Transceive runs
 * through AsyncTasks, with the NFC-F success and failure adapters reporting its result. The length
 * and timeout calls run inline and report any throwable as SYSTEM_INTERNAL_ERROR.
 */
package com.syvonix.lib.applet.api.nfc.tech

import android.nfc.Tag
import android.nfc.tech.NfcF
import com.syvonix.lib.applet.api.nfc.NfcErrorCode
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.AsyncTasks

internal class NfcFWrapper private constructor(
    private val tech: NfcF
) : AbstractTechWrapper<NfcF>() {

    companion object NfcFWrapperFactory {

        /**
         * Returns null when the tag does not support NFC-F.
         */
        fun fromTag(tag: Tag): NfcFWrapper? =
            NfcF.get(tag)?.let { NfcFWrapper(it) }

    }

    override fun transceive(bytes: ByteArray, callback: NfcTech.NfcTechCallback<ByteArray>) {
        AsyncTasks.create { getTech().transceive(bytes) }
            .onSuccess(NfcFTransceiveSuccess(callback))
            .onError(NfcFTransceiveFailure(callback))
            .execute()
    }

    override fun getMaxTransceiveLength(callback: NfcTech.NfcTechCallback<Int>) {
        try {
            callback.onSuccess(getTech().maxTransceiveLength)
        } catch (t: Throwable) {
            FLog.w("NfcFWrapper", null, t)
            callback.onFail(NfcErrorCode.SYSTEM_INTERNAL_ERROR, t.message)
        }
    }

    /**
     * This wrapper, unlike the NFC-B and NFC-V wrappers, applies the timeout to the tag. Success
     * is reported only after setTimeout returns without throwing.
     */
    override fun setTimeout(timeout: Int, callback: NfcTech.NfcTechCallback<Unit>) {
        try {
            getTech().setTimeout(timeout)
            callback.onSuccess(Unit)
        } catch (t: Throwable) {
            FLog.w("NfcFWrapper", null, t)
            callback.onFail(NfcErrorCode.SYSTEM_INTERNAL_ERROR, t.message)
        }
    }

    override fun getTech(): NfcF = tech
}
