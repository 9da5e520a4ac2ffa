package com.zenbefen.android.hoowebsdk.webview.framework.external

/**
 * Where a native view is laid over the page, in pixels of the web view.
 */
data class RenderParams(
    val left: Float,
    val top: Float,
    val width: Int,
    val height: Int
)
