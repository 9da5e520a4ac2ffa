/*
 * Adapts Android's NfcA to NfcTech. It is the only wrapper shown that reads SAK and ATQA itself.
 * It also handles timeout and maximum transceive length on the calling thread, reporting any
 * throwable as a logged SYSTEM_INTERNAL_ERROR. Transceive goes through AsyncTasks, and its errors
 * are logged as well as passed to the callback.
 */
package com.syvonix.lib.applet.api.nfc.tech

import android.nfc.Tag
import android.nfc.tech.NfcA
import com.syvonix.lib.applet.api.nfc.NfcErrorCode.SYSTEM_INTERNAL_ERROR
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.AsyncTasks

internal class NfcAWrapper private constructor(
    private val tech: NfcA
) : AbstractTechWrapper<NfcA>() {

    override fun getTech(): NfcA = tech

    companion object {
        /**
         * Null when the tag does not support NfcA.
         */
        fun fromTag(tag: Tag): NfcAWrapper? = NfcA.get(tag)?.let { NfcAWrapper(it) }
    }

    override fun setTimeout(timeout: Int, callback: NfcTech.NfcTechCallback<Unit>) =
        try {
            tech.timeout = timeout
            callback.onSuccess(Unit)
        } catch (t: Throwable) {
            FLog.w("NfcAWrapper", null, t)
            callback.onFail(SYSTEM_INTERNAL_ERROR, t.message)
        }

    override fun getMaxTransceiveLength(callback: NfcTech.NfcTechCallback<Int>) =
        try {
            callback.onSuccess(tech.maxTransceiveLength)
        } catch (t: Throwable) {
            FLog.w("NfcAWrapper", null, t)
            callback.onFail(SYSTEM_INTERNAL_ERROR, t.message)
        }

    /**
     * Returns the SAK as the Short that NfcA exposes, read from tag data captured at discovery.
     */
    override fun getSak(callback: NfcTech.NfcTechCallback<Short>) =
        try {
            callback.onSuccess(tech.sak)
        } catch (t: Throwable) {
            FLog.w("NfcAWrapper", null, t)
            callback.onFail(SYSTEM_INTERNAL_ERROR, t.message)
        }

    /**
     * Returns the ATQA bytes as NfcA exposes them; a throwable is logged and reported instead.
     */
    override fun getAtqa(callback: NfcTech.NfcTechCallback<ByteArray>) =
        try {
            callback.onSuccess(tech.atqa)
        } catch (t: Throwable) {
            FLog.w("NfcAWrapper", null, t)
            callback.onFail(SYSTEM_INTERNAL_ERROR, t.message)
        }

    /**
     * Blocking NfcA.transceive; it needs connect first.
     */
    override fun transceive(data: ByteArray, callback: NfcTech.NfcTechCallback<ByteArray>) {
        AsyncTasks.create { tech.transceive(data) }
            .onSuccess { callback.onSuccess(it) }
            .onError {
                // Logs the throwable before reporting it.
                FLog.w("NfcAWrapper", null, it)
                callback.onFail(SYSTEM_INTERNAL_ERROR, it.message)
            }
            .execute()
    }

}
