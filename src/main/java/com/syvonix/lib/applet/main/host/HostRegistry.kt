/*
 * Creates ComponentHost instances and tracks them by appId in a WeakHashMap. create registers each
 * new host under its finAppInfo.appId, replacing any earlier host for that id, and get and remove
 * look it up. Keys are held weakly, so an entry can vanish once its key string is no longer
 * strongly referenced elsewhere.
 */
package com.syvonix.lib.applet.main.host

import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.sdk.component.ComponentCallback
import java.util.WeakHashMap

internal object HostRegistry {

    fun create(
        activity: FragmentActivity,
        finAppInfo: FinAppInfo,
        showLoading: Boolean,
        isDebug: Boolean,
        disablePullDownButton: List<String>?,
        error: Error?,
        originalFinAppConfig: String,
        originalFinAppInfo: String,
        callback: ComponentCallback
    ): ComponentHost {
        val monitor = ComponentHost(
            activity,
            finAppInfo,
            showLoading,
            isDebug,
            disablePullDownButton,
            error,
            originalFinAppConfig,
            originalFinAppInfo,
            callback
        )
        // A later create with the same appId overwrites this entry.
        hostMap.put(finAppInfo.appId, monitor)
        return monitor
    }

    fun get(appId: String): ComponentHost? {
        return hostMap[appId]
    }

    private val hostMap: WeakHashMap<String, ComponentHost> by lazy { WeakHashMap<String, ComponentHost>() }

    fun remove(appId: String): ComponentHost? {
        return hostMap.remove(appId)
    }
}
