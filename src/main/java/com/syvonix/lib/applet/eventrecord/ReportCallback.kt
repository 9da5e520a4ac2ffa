/*
 * OkHttp callback that ignores both failures and responses, so any call enqueued with it has its
 * outcome discarded.
 */
package com.syvonix.lib.applet.eventrecord

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class ReportCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // no op
    }

    override fun onResponse(call: Call, response: Response) {
        // no op
    }

}
