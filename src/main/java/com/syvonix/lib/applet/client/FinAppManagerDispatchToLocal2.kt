/*
 * Launch step for a local applet: it registers the caller's callback under the app id in the
 * manager, starts the applet with its API white list and task and process flags, and then records
 * the applet as last used in the applet store.
 */
package com.syvonix.lib.applet.client

import android.content.Context
import com.syvonix.lib.applet.db.entity.toFinApplet
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.db.entity.toFinApplet
import com.syvonix.lib.applet.ipc.AppletLauncher

internal class FinAppManagerDispatchToLocal2(private val manager: FinAppManager,
                                             private val callback: FinCallback<*>?,
                                             private val appId: String,
                                             private val context: Context,
                                             private val appInfo: FinAppInfo,
                                             private val appApiWhiteList: List<String>?,
                                             private val isSingleTask: Boolean,
                                             private val isSingleProcess: Boolean
) : () -> Unit {
    override fun invoke() {
        // The entry is written before startApplet runs. A second launch for the same appId
        // overwrites the earlier callback, because the entry is indexed by appId.
        manager.appletCallbacks[appId] = callback
        AppletLauncher.startApplet(
                context,
                appInfo,
                appApiWhiteList,
                callback = callback,
                isSingleTask = isSingleTask,
                isSingleProcess = isSingleProcess
        )
        // This runs after startApplet returns and converts the app info into a FinApplet record
        // for the store update.
        manager.appletStore.updateLastUsed(appInfo.toFinApplet())
    }
}
