/*
 * Converts an error thrown during an NFC-B transceive task into a SYSTEM_INTERNAL_ERROR failure
 * that carries the throwable's message.
 */
package com.syvonix.lib.applet.api.nfc.tech

import android.nfc.Tag
import android.nfc.tech.NfcB
import com.syvonix.lib.applet.api.nfc.NfcErrorCode
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.AsyncTasks

internal class NfcBWrapper private constructor(
    private val tech: NfcB
) : AbstractTechWrapper<NfcB>() {

    companion object NfcBWrapperFactory {

        /**
         * Returns null when the tag does not support NFC-B, so callers must check the result
         * before using the wrapper.
         */
        fun fromTag(tag: Tag): NfcBWrapper? =
            NfcB.get(tag)?.let { NfcBWrapper(it) }

    }

    /**
     * The blocking transceive runs inside an AsyncTasks task, and the NFC-B adapters map its
     * result or error onto the callback.
     */
    override fun transceive(bytes: ByteArray, callback: NfcTech.NfcTechCallback<ByteArray>) {
        AsyncTasks.create { getTech().transceive(bytes) }
            .onSuccess(NfcBTransceiveSuccess(callback))
            .onError(NfcBTransceiveFailure(callback))
            .execute()
    }

    /**
     * Runs inline, not as a task; any throwable is logged and reported as SYSTEM_INTERNAL_ERROR.
     */
    override fun getMaxTransceiveLength(callback: NfcTech.NfcTechCallback<Int>) {
        try {
            callback.onSuccess(getTech().maxTransceiveLength)
        } catch (t: Throwable) {
            FLog.w("NfcBWrapper", null, t)
            callback.onFail(NfcErrorCode.SYSTEM_INTERNAL_ERROR, t.message)
        }
    }

    /**
     * The timeout value is ignored and nothing is set on the tag, yet success is always reported.
     */
    override fun setTimeout(timeout: Int, callback: NfcTech.NfcTechCallback<Unit>) =
        callback.onSuccess(Unit)

    override fun getTech(): NfcB = tech
}
