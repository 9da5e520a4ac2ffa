/*
 * Adapts Android's MifareClassic to NfcTech. Timeout and maximum transceive length are handled on
 * the calling thread, with throwables logged and turned into SYSTEM_INTERNAL_ERROR. Transceive
 * goes through AsyncTasks. SAK, ATQA and historical bytes are not overridden here, so they use
 * AbstractTechWrapper's pass-through to the defaults.
 */
package com.syvonix.lib.applet.api.nfc.tech

import android.nfc.Tag
import android.nfc.tech.MifareClassic
import com.syvonix.lib.applet.api.nfc.NfcErrorCode.SYSTEM_INTERNAL_ERROR
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.AsyncTasks

internal class MifareClassicWrapper private constructor(
    private val tech: MifareClassic
) : AbstractTechWrapper<MifareClassic>() {

    override fun getTech(): MifareClassic = tech

    companion object {
        /**
         * Null when the tag, or the device, does not support MifareClassic.
         */
        fun fromTag(tag: Tag): MifareClassicWrapper? =
            MifareClassic.get(tag)?.let { MifareClassicWrapper(it) }
    }

    /**
     * Synchronous; a failing setter is logged under this class's tag and reported through onFail.
     */
    override fun setTimeout(timeout: Int, callback: NfcTech.NfcTechCallback<Unit>) =
        try {
            tech.timeout = timeout
            callback.onSuccess(Unit)
        } catch (t: Throwable) {
            FLog.w("MifareClassicWrapper", null, t)
            callback.onFail(SYSTEM_INTERNAL_ERROR, t.message)
        }

    override fun getMaxTransceiveLength(callback: NfcTech.NfcTechCallback<Int>) =
        try {
            callback.onSuccess(tech.maxTransceiveLength)
        } catch (t: Throwable) {
            FLog.w("MifareClassicWrapper", null, t)
            callback.onFail(SYSTEM_INTERNAL_ERROR, t.message)
        }

    /**
     * The blocking transceive runs through AsyncTasks. Its errors become SYSTEM_INTERNAL_ERROR
     * carrying the exception message.
     */
    override fun transceive(data: ByteArray, callback: NfcTech.NfcTechCallback<ByteArray>) {
        AsyncTasks.create { tech.transceive(data) }
            .onSuccess { callback.onSuccess(it) }
            .onError { callback.onFail(SYSTEM_INTERNAL_ERROR, it.message) }
            .execute()
    }

}
