package com.syvonix.lib.applet.main.bridge

import android.graphics.Bitmap
import android.view.ViewGroup
import com.syvonix.lib.applet.service.ServiceJSBridge

/**
 * JS 通信接口
 */
interface JsBridge : ServiceJSBridge {
    /**
     * Delivers the bitmap (null when there is none) through the callback rather than a return value.
     */
    fun getSnapshot(fullPage: Boolean, onGet: (Bitmap?) -> Unit)

    fun isAttached(): Boolean

    fun getContainer(): ViewGroup?

    fun hide()

    fun show()
}
