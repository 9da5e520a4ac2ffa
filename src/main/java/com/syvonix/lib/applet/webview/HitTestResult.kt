/*
 * Carries a web view hit test's integer type code and optional extra string.
 */
package com.syvonix.lib.applet.webview

data class HitTestResult(
    val type: Int,
    val extra: String?
)
