/*
 * Adapts Android's IsoDep to NfcTech. Timeout, maximum transceive length and historical bytes are
 * read or set on the calling thread. Any throwable is logged and reported as SYSTEM_INTERNAL_ERROR
 * with its message. Transceive runs through AsyncTasks and delivers its result to the callback.
 */
package com.syvonix.lib.applet.api.nfc.tech

import android.nfc.Tag
import android.nfc.tech.IsoDep
import com.syvonix.lib.applet.api.nfc.NfcErrorCode.SYSTEM_INTERNAL_ERROR
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.AsyncTasks

internal class IsoDepWrapper private constructor(
    private val tech: IsoDep
) : AbstractTechWrapper<IsoDep>() {

    override fun getTech(): IsoDep = tech

    companion object {
        /**
         * Returns null when the tag does not offer IsoDep, so callers must check before use.
         */
        fun fromTag(tag: Tag): IsoDepWrapper? = IsoDep.get(tag)?.let { IsoDepWrapper(it) }
    }

    /**
     * Runs on the calling thread; the callback fires before this returns.
     */
    override fun setTimeout(timeout: Int, callback: NfcTech.NfcTechCallback<Unit>) =
        try {
            tech.timeout = timeout
            callback.onSuccess(Unit)
        } catch (t: Throwable) {
            FLog.w("IsoDepWrapper", null, t)
            callback.onFail(SYSTEM_INTERNAL_ERROR, t.message)
        }

    override fun getMaxTransceiveLength(callback: NfcTech.NfcTechCallback<Int>) =
        try {
            callback.onSuccess(tech.maxTransceiveLength)
        } catch (t: Throwable) {
            FLog.w("IsoDepWrapper", null, t)
            callback.onFail(SYSTEM_INTERNAL_ERROR, t.message)
        }

    override fun getHistoricalBytes(callback: NfcTech.NfcTechCallback<ByteArray>) =
        try {
            callback.onSuccess(tech.historicalBytes)
        } catch (t: Throwable) {
            FLog.w("IsoDepWrapper", null, t)
            callback.onFail(SYSTEM_INTERNAL_ERROR, t.message)
        }

    /**
     * IsoDep.transceive blocks and needs a prior connect. Without one, the IOException reaches
     * onError and is reported as SYSTEM_INTERNAL_ERROR.
     */
    override fun transceive(data: ByteArray, callback: NfcTech.NfcTechCallback<ByteArray>) {
        AsyncTasks.create { tech.transceive(data) }
            .onSuccess { callback.onSuccess(it) }
            .onError { callback.onFail(SYSTEM_INTERNAL_ERROR, it.message) }
            .execute()
    }

}
