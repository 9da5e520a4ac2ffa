/*
 * Base for the tag-technology wrappers. It keeps its own connected flag by wrapping the callbacks
 * of the interface's default connect and disconnect, and passes the other calls it overrides
 * straight to the NfcTech defaults. Subclasses supply getTech and their tech-specific calls, and
 * isConnected reads the flag.
 */
package com.syvonix.lib.applet.api.nfc.tech

import android.nfc.NdefRecord
import android.nfc.tech.TagTechnology
import com.syvonix.lib.applet.api.nfc.NfcErrorCode

internal abstract class AbstractTechWrapper<T : TagTechnology> : NfcTech<T> {

    /**
     * Only the wrapped connect and disconnect update this; a successful disconnect resets it.
     */
    private var connected = false

    /**
     * Only calls the interface default; concrete wrappers override writeRecords, getSak, getAtqa
     * or getHistoricalBytes where their tech supports them.
     */
    override fun getTechName(): String = super.getTechName()

    override fun writeRecords(
        records: Array<NdefRecord>,
        callback: NfcTech.NfcTechCallback<Unit>
    ) = super.writeRecords(records, callback)

    // Tracks the connection state from the outcome of the default connect.
    override fun connect(callback: NfcTech.NfcTechCallback<Unit>) =
        super.connect(object : NfcTech.NfcTechCallback<Unit> {
            override fun onSuccess(value: Unit) {
                connected = true
                callback.onSuccess(value)
            }

            // A failed connect clears the flag even if an earlier connect had succeeded.
            override fun onFail(code: NfcErrorCode, errMsg: String?) {
                connected = false
                callback.onFail(code, errMsg)
            }
        })

    /**
     * Final, so every wrapper reports the flag kept here instead of asking the tag.
     */
    final override fun isConnected(): Boolean = connected

    override fun getAtqa(callback: NfcTech.NfcTechCallback<ByteArray>) =
        super.getAtqa(callback)

    override fun disconnect(callback: NfcTech.NfcTechCallback<Unit>) =
        super.disconnect(object : NfcTech.NfcTechCallback<Unit> {
            override fun onSuccess(value: Unit) {
                connected = false
                callback.onSuccess(value)
            }

            // A failed disconnect leaves the flag unchanged, so isConnected keeps reporting true
            // after an earlier successful connect.
            override fun onFail(code: NfcErrorCode, errMsg: String?) {
                callback.onFail(code, errMsg)
            }
        })

    override fun getSak(callback: NfcTech.NfcTechCallback<Short>) =
        super.getSak(callback)

    override fun getHistoricalBytes(callback: NfcTech.NfcTechCallback<ByteArray>) =
        super.getHistoricalBytes(callback)

}
