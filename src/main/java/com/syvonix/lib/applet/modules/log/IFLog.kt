/*
 * Defines the backend contract FLog writes to: init reports success, updateConfig re-reads
 * settings, and one method handles each level.
 */
package com.syvonix.lib.applet.modules.log

import android.content.Context

internal interface IFLog {

    fun init(context: Context, fLogConfig: FLogConfig): Boolean

    fun updateConfig(context: Context, fLogConfig: FLogConfig)

    fun v(tag: String, msg: String)

    fun d(tag: String, msg: String)

    fun i(tag: String, msg: String)

    fun w(tag: String, msg: String)

    fun e(tag: String, msg: String)

}
