/*
 * Does nothing for every logging call. init always reports success, so FLog can fall back to this
 * backend when the real one is missing or fails.
 */
package com.syvonix.lib.applet.modules.log

import android.content.Context

internal class FLogImpl : IFLog {

    override fun d(tag: String, msg: String) {

    }

    override fun e(tag: String, msg: String) {

    }

    override fun init(context: Context, fLogConfig: FLogConfig): Boolean {
        return true
    }

    override fun i(tag: String, msg: String) {

    }

    override fun v(tag: String, msg: String) {

    }

    override fun w(tag: String, msg: String) {

    }

    override fun updateConfig(context: Context, fLogConfig: FLogConfig) {

    }
}
