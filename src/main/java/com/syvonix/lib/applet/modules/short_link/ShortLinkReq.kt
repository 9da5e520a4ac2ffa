/*
 * Request body for short-link generation, whose signature covers the long URL plus the timestamp
 * and uuid it inherits from BaseReq.
 */
package com.syvonix.lib.applet.modules.short_link

import com.syvonix.lib.applet.net2.ApiSigner as SignUtils
import com.syvonix.lib.applet.rest.model.BaseReq

data class ShortLinkReq(val lUrl: String) : BaseReq() {
    override fun generateSign(sdkSecret: String, encryptionType: String) {
        // The parameters go to the signer as key=value strings in this fixed order.
        sign = SignUtils.sign(sdkSecret, encryptionType,
                *arrayOf(
                        "lUrl=$lUrl",
                        "timestamp=$timestamp",
                        "uuid=$uuid"
                ))
    }
}
