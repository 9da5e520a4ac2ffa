package com.syvonix.lib.applet.model

/** A task for a shown native view: its event name and data. */
data class InvokeNativeViewTaskParams(
    var nativeViewId: String,
    var eventName: String? = null,
    var data: Map<String, Any?>? = null
)
