/*
 * Launches an already prepared trial app info with the given task and process flags once a
 * preceding step succeeds.
 */
package com.syvonix.lib.applet.client

import android.content.Context
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.ipc.AppletLauncher

internal class StartTrialAppDirectlyAction(
        private val context: Context,
        private val finAppInfo: FinAppInfo,
        private val isSingleTask: Boolean,
        private val isSingleProcess: Boolean,
        private val callback: FinCallback<*>?,
) : (Boolean) -> Unit {

    /**
     * A false result skips the launch and the callback entirely; no component callback is passed
     * to the launcher here.
     */
    override fun invoke(success: Boolean) {
        if (!success) {
            return
        }

        AppletLauncher.startApplet(
            context,
            finAppInfo,
            isSingleTask = isSingleTask,
            isSingleProcess = isSingleProcess,
            callback = callback
        )
    }

}
