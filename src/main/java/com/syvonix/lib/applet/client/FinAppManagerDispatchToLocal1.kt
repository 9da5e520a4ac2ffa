/*
 * Adapts a failure given as an error code and a string resource into
 * FinAppManager.doOnAppletStartFail. The launch details it needs (source, app id, sequence, type,
 * task and process flags, callback) are captured at construction.
 */
package com.syvonix.lib.applet.client

import android.content.Context
import androidx.annotation.StringRes
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.modules.ext.nullToEmpty

internal class FinAppManagerDispatchToLocal1(private val manager: FinAppManager,
                                             private val context: Context,
                                             private val from: Int,
                                             private val appId: String?,
                                             private val sequence: Int,
                                             private val appType: String,
                                             private val isSingleTask: Boolean,
                                             private val isSingleProcess: Boolean,
                                             private val callback: FinCallback<*>?
) : (Int, Int) -> Unit {
    override fun invoke(errorCode:Int, @StringRes  messageRes:Int) {
        // A null appId becomes an empty string through nullToEmpty. The third argument is always
        // null, the string after appType is always empty, and the final argument is always false.
        manager.doOnAppletStartFail(context, from, null,
            appId.nullToEmpty(), sequence, appType,
            "", errorCode, messageRes, isSingleTask, isSingleProcess, callback, false)
    }
}
