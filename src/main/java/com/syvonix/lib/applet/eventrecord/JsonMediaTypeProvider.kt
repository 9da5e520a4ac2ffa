/*
 * Supplies the UTF-8 JSON media type, usable as a lazy initializer.
 */
package com.syvonix.lib.applet.eventrecord

import okhttp3.MediaType

internal object JsonMediaTypeProvider: Function0<MediaType> {
    override fun invoke(): MediaType = MediaType.get("application/json; charset=utf-8")
}
