package com.syvonix.lib.applet.model

import com.syvonix.lib.applet.client.FinAppInfo

/**
 * The applet start info carried, encrypted, by a QR code or a trial link, once decrypted: which
 * applet, of which type, on which store.
 */
data class StartAppletDecryptInfo(
    var appId: String? = null,
    var codeId: String? = null,
    var type: String? = null,
    var apiServer: String? = null,
    var sequence: Int? = null,
    var isFromManager: Boolean = false,
    var mopQrCodeSign: String? = null,
    /** The page and query the code opens. */
    @JvmField var startParams: FinAppInfo.StartParams? = null
)
