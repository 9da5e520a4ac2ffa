/*
 * Holds the raw QR text of a start request and optional theme and background values, and is tagged
 * QRCODE.
 */
package com.syvonix.lib.applet.sdk.api.request

/**
 * Start by the text of an applet QR code (or link): the store decodes it into the applet's info.
 */
class QrCodeFinAppletRequest(val qrCode: String) : IFinAppletRequest() {
    override val type: Type = Type.QRCODE

    var themeStyle: Int? = null
    var backgroundColorContent: Int? = null
}
