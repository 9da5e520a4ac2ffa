package com.syvonix.lib.applet.model

/** A page's hideNativeView call. */
data class HideNativeViewParams(var nativeViewId: String)
