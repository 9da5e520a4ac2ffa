/*
 * Defines the contract that every NFC tag-technology wrapper follows. Results are delivered
 * through an NfcTechCallback instead of being returned. The interface gives default connect,
 * disconnect and name lookup, all built on getTech(). ATQA, SAK, historical bytes and NDEF writing
 * fail with FUNCTION_NOT_SUPPORT unless an implementation overrides them.
 */
package com.syvonix.lib.applet.api.nfc.tech

import android.nfc.NdefRecord
import android.nfc.tech.IsoDep
import android.nfc.tech.MifareClassic
import android.nfc.tech.MifareUltralight
import android.nfc.tech.Ndef
import android.nfc.tech.NfcA
import android.nfc.tech.NfcB
import android.nfc.tech.NfcF
import android.nfc.tech.NfcV
import android.nfc.tech.TagTechnology
import com.syvonix.lib.applet.api.nfc.NfcErrorCode
import com.syvonix.lib.applet.modules.log.FLog

interface NfcTech<T : TagTechnology> {

    interface NfcTechCallback<T> {

        fun onSuccess(tech: T)

        /**
         * msg defaults to an empty string when no detail is given. Callers may still pass null,
         * for example the value of Throwable.message.
         */
        fun onFail(code: NfcErrorCode, msg: String? = "")

    }

    fun isConnected(): Boolean

    /**
     * If the tech is already connected, this fails with TECH_ALREADY_CONNECTED and does not call
     * connect again. Any throwable from the check or from connect is logged and reported as
     * SYSTEM_INTERNAL_ERROR.
     */
    fun connect(callback: NfcTechCallback<Unit>) =
        try {
            if (isConnected()) {
                callback.onFail(NfcErrorCode.TECH_ALREADY_CONNECTED)
            } else {
                getTech().connect()
                callback.onSuccess(Unit)
            }
        } catch (t: Throwable) {
            FLog.w("NfcTechWrapper", t.message)
            callback.onFail(NfcErrorCode.SYSTEM_INTERNAL_ERROR, t.message)
        }

    /**
     * Calls close without first checking isConnected. Errors from close are logged and reported as
     * SYSTEM_INTERNAL_ERROR.
     */
    fun disconnect(callback: NfcTechCallback<Unit>) = try {
        getTech().close()
        callback.onSuccess(Unit)
    } catch (t: Throwable) {
        FLog.w("NfcTechWrapper", t.message)
        callback.onFail(NfcErrorCode.SYSTEM_INTERNAL_ERROR, t.message)
    }

    fun getTech(): T

    /**
     * Looks up the runtime class name of getTech() in the table, so android.nfc.tech.NfcF gives
     * "NFC-F". An unlisted class throws IllegalArgumentException instead of going through a
     * callback.
     */
    fun getTechName(): String =
        NfcTech.getTechNames()[getTech().javaClass.name]
            ?: throw IllegalArgumentException("Unknown NFC tech(${getTech().javaClass.name})")

    fun transceive(bytes: ByteArray, callback: NfcTechCallback<ByteArray>)

    fun getAtqa(callback: NfcTechCallback<ByteArray>) = callback.onFail(NfcErrorCode.FUNCTION_NOT_SUPPORT)

    fun getSak(callback: NfcTechCallback<Short>) = callback.onFail(NfcErrorCode.FUNCTION_NOT_SUPPORT)

    fun getHistoricalBytes(callback: NfcTechCallback<ByteArray>) = callback.onFail(NfcErrorCode.FUNCTION_NOT_SUPPORT)

    fun writeRecords(records: Array<NdefRecord>, callback: NfcTechCallback<Unit>) =
        callback.onFail(NfcErrorCode.FUNCTION_NOT_SUPPORT)

    fun getMaxTransceiveLength(callback: NfcTechCallback<Int>)

    fun setTimeout(timeout: Int, callback: NfcTechCallback<Unit>)

    companion object {

        // Keys are fully qualified class names, so only these eight exact classes resolve to a
        // name.
        private val techNames: Map<String, String> = mapOf(
            IsoDep::class.java.name to "ISO-DEP",
            MifareClassic::class.java.name to "MIFARE Classic",
            MifareUltralight::class.java.name to "MIFARE Ultralight",
            Ndef::class.java.name to "NDEF",
            NfcA::class.java.name to "NFC-A",
            NfcB::class.java.name to "NFC-B",
            NfcF::class.java.name to "NFC-F",
            NfcV::class.java.name to "NFC-V"
        )

        fun getTechNames(): Map<String, String> = techNames

    }
}
