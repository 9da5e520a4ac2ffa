package com.syvonix.lib.applet.webview

/**
 * The answer to a page's prompt dialog, whichever engine showed it.
 */
abstract class WebJsPromptResult : JsResult()
