/*
 * A callback that ignores both success and failure, for callers that need no result.
 */
package com.syvonix.lib.applet.media.video.live

import com.syvonix.lib.applet.interfaces.INativeView

class EmptyCallback : INativeView.ICallback {

    override fun onFail(data: Map<String, Any?>) {}

    override fun onSuccess(data: Map<String, Any?>) {}
}
