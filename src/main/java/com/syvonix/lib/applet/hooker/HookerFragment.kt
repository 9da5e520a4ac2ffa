/*
 * Headless fragment, one per FragmentActivity via getOrCreate, that forwards the configuration
 * changes it receives to registered ConfigurationListener callbacks. Listeners are kept in
 * insertion order without duplicates and are all dropped when the fragment is destroyed.
 */
package com.syvonix.lib.applet.hooker

import android.content.res.Configuration
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.modules.ext.forEachCopy
import java.util.HashMap
import java.util.LinkedList

/**
 * 监听 newConfig 的变化
 */
class HookerFragment : Fragment() {

    private var cache: HashMap<*, *>? = null
    /**
     * Fragment 内部状态
     */
    private val callbacks = LinkedList<ConfigurationListener>()

    fun interface ConfigurationListener {

        fun onConfigurationChanged(newConfig: Configuration)

    }

    fun addCallback(callback: ConfigurationListener) {
        // Adding the same listener twice is ignored, so each gets one call per change.
        if (callbacks.contains(callback)) return
        callbacks.add(callback)
    }

    fun removeCallback(callback: ConfigurationListener) {
        callbacks.remove(callback)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        callbacks.forEachCopy { it.onConfigurationChanged(newConfig) }
    }

    override fun onDestroy() {
        super.onDestroy()
        callbacks.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // 清除缓存
        clearCache()
    }

    fun clearCache() {
        cache?.clear()
    }

    companion object {

        fun getOrCreate(activity: FragmentActivity): HookerFragment {
            val fm = activity.supportFragmentManager
            // Looked up by tag, so every caller on the same activity shares one fragment.
            val hooker =
                fm.findFragmentByTag("com.syvonix.lib.applet.TAG_HOOKER") as? HookerFragment
            if (hooker != null) return hooker
            return HookerFragment().also {
                // commitNowAllowingStateLoss adds the fragment synchronously, so a following
                // getOrCreate finds it by tag, and it does not throw when the activity state is
                // already saved.
                fm.beginTransaction()
                    .add(it, "com.syvonix.lib.applet.TAG_HOOKER")
                    .commitNowAllowingStateLoss()
            }
        }

    }

}
