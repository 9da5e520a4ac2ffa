/*
 * Serialises a report record and its extra part once, when constructed. It then signs them with a
 * fresh timestamp each time generateSign or resetData runs.
 */
package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.report.model.PrivateReportRecord
import com.syvonix.lib.applet.net2.ApiSigner

/**
 * A signed report: the record (as JSON), the extra part, when it was signed and the signature over
 * both with the store's secret.
 */
class PrivateReportReq(record: PrivateReportRecord, exp: PrivateReportExp) {

    /**
     * Later changes to the record are not reflected, because only its JSON text is kept.
     */
    val data: String = gSon.toJson(record)

    val exp: String = gSon.toJson(exp)

    /**
     * 0 until the first signing.
     */
    var timestamp: Long = 0
        private set

    var sign: String = ""
        private set

    fun generateSign(sdkSecret: String, cryptType: String) {
        timestamp = System.currentTimeMillis()
        // No uuid is signed here, unlike the BaseReq requests.
        sign = ApiSigner.sign(sdkSecret, cryptType, "data=$data", "exp=$exp", "timestamp=$timestamp")
    }

    /**
     * Signs again with a new timestamp, for a retry.
     */
    fun resetData(sdkSecret: String, cryptType: String) = generateSign(sdkSecret, cryptType)

    override fun toString(): String = "PrivateReportReq(timestamp=$timestamp, data=$data)"
}
