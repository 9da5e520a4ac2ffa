/*
 * Wraps platform webkit dialog results in the package's JsResult and WebJsPromptResult types,
 * forwarding cancel and confirm straight to the wrapped platform result.
 */
package com.syvonix.lib.applet.webview

import android.webkit.JsPromptResult

fun toJsResult(result: android.webkit.JsResult) = object : JsResult() {
    override fun cancel() {
        result.cancel()
    }

    override fun confirm() {
        result.confirm()
    }
}

fun toJsPromptResult(result: JsPromptResult) =
    object : WebJsPromptResult() {
        override fun cancel() {
            result.cancel()
        }

        override fun confirm() {
            result.confirm()
        }
    }
