/*
 * Wraps an Android NfcV tag technology in the callback-based NfcTech contract. Its factory returns
 * null when the tag lacks NFC-V. Transceive runs through AsyncTasks, and the NFC-V success and
 * failure adapters report its outcome. The length query runs inline and maps any throwable to
 * SYSTEM_INTERNAL_ERROR.
 */
package com.syvonix.lib.applet.api.nfc.tech

import android.nfc.Tag
import android.nfc.tech.NfcV
import com.syvonix.lib.applet.api.nfc.NfcErrorCode
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.AsyncTasks

internal class NfcVWrapper private constructor(
    private val tech: NfcV
) : AbstractTechWrapper<NfcV>() {

    companion object NfcVWrapperFactory {

        fun fromTag(tag: Tag): NfcVWrapper? =
            NfcV.get(tag)?.let { NfcVWrapper(it) }

    }

    /**
     * The blocking transceive runs inside a task, and its outcome reaches the callback only
     * through the two adapters.
     */
    override fun transceive(bytes: ByteArray, callback: NfcTech.NfcTechCallback<ByteArray>) {
        AsyncTasks.create { getTech().transceive(bytes) }
            .onSuccess(NfcVTransceiveSuccess(callback))
            .onError(NfcVTransceiveFailure(callback))
            .execute()
    }

    override fun getMaxTransceiveLength(callback: NfcTech.NfcTechCallback<Int>) {
        try {
            callback.onSuccess(getTech().maxTransceiveLength)
        } catch (t: Throwable) {
            FLog.w("NfcVWrapper", null, t)
            callback.onFail(NfcErrorCode.SYSTEM_INTERNAL_ERROR, t.message)
        }
    }

    /**
     * The timeout value is ignored and nothing is set on the tag, yet success is always reported.
     */
    override fun setTimeout(timeout: Int, callback: NfcTech.NfcTechCallback<Unit>) =
        callback.onSuccess(Unit)

    override fun getTech(): NfcV = tech
}
