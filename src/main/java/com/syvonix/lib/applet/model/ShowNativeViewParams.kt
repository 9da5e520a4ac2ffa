/*
 * Holds one native-view call's target, box and params as Gson reads them; only nativeViewId is
 * typed as non-null.
 */
package com.syvonix.lib.applet.model

import com.google.gson.annotations.SerializedName

/** A page's showNativeView/updateNativeView call: which view, where (in dp) and its own params. */
data class ShowNativeViewParams(
    var nativeViewId: String,
    var type: String? = null,
    var style: Style? = null,
    var params: Map<String, Any?>? = null,
    /** Drawn in the page's own layer (an embedded widget) rather than over it. */
    @SerializedName("sameLayer") var isSameLayer: Boolean = false,
    /** The copy shown in the small window. */
    var pipMode: Boolean = false
) {
    /**
     * Each side is null when the page leaves it out, so an absent value is never mistaken for 0.
     */
    data class Style(var width: Float? = null, var height: Float? = null, var top: Float? = null, var left: Float? = null)
}
