package com.syvonix.lib.applet.model

/** A page's showNativeView/updateNativeView call: which view, where (in dp) and its own params. */
data class ShowNativeViewParams(
    var nativeViewId: String,
    var type: String? = null,
    var style: Style? = null,
    var params: Map<String, Any?>? = null
) {
    data class Style(var width: Float? = null, var height: Float? = null, var top: Float? = null, var left: Float? = null)
}
