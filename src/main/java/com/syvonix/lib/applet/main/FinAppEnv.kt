/*
 * Holds process-wide applet state. The first host's setup gives it its config and loading flag. It
 * tracks applet activities by appId and the front one, so applet code can find the current
 * activity. It also keeps weak references to each applet's FinContext, where the most recently
 * registered one counts as current. Activities and contexts are held weakly, so this never keeps
 * them alive.
 */
package com.syvonix.lib.applet.main

import android.app.Activity
import com.syvonix.lib.applet.client.FinAppConfig
import java.lang.ref.WeakReference

/**
 * The applet side's environment. The runtime runs applets in the host's own process, so this is set up
 * by the first applet host (setup) and from then on holds the config the applet runs with and the applet
 * activity now in front.
 */
object FinAppEnv {

    /**
     * Reading before setup throws. Callers check isInit first.
     */
    @JvmStatic
    lateinit var finAppConfig: FinAppConfig
        private set

    @JvmStatic
    var isShowLoading: Boolean = false
        private set

    /**
     * Points at the activity that was last created or resumed, or the fallback chosen when that
     * one is destroyed.
     */
    private var appletActivityRef: WeakReference<Activity>? = null

    /**
     * Keeps appId insertion order. Re-putting an existing appId keeps its original position.
     */
    private val activities = LinkedHashMap<String, WeakReference<Activity>>()

    @JvmStatic
    val appletActivity: Activity?
        get() = appletActivityRef?.get()

    @JvmStatic
    fun setup(finAppConfig: FinAppConfig, showLoading: Boolean) {
        this.finAppConfig = finAppConfig
        isShowLoading = showLoading
    }

    @JvmStatic
    fun isInit(): Boolean = this::finAppConfig.isInitialized

    /**
     * Applets run in this process once an applet host has set the environment up.
     */
    @JvmStatic
    fun isAppletProcess(): Boolean = isInit()

    /** The activity of the applet [appId] while it is open. */
    @JvmStatic
    fun getAppletActivity(appId: String): Activity? = activities[appId]?.get()

    @JvmStatic
    fun onActivityCreate(appId: String, activity: Activity) {
        // Create and resume both make this activity the front one and record it for its appId.
        activities[appId] = WeakReference(activity)
        appletActivityRef = WeakReference(activity)
    }

    @JvmStatic
    fun onActivityResume(appId: String, activity: Activity) {
        activities[appId] = WeakReference(activity)
        appletActivityRef = WeakReference(activity)
    }

    @JvmStatic
    fun onActivityDestroy(appId: String, activity: Activity) {
        // Clears the appId entry only if it still points at this same instance, so a newer
        // activity for that appId stays.
        if (activities[appId]?.get() === activity) {
            activities.remove(appId)
        }
        if (appletActivityRef?.get() === activity) {
            // Falls back to the last entry in insertion order whose activity is still alive, or
            // null when none is.
            appletActivityRef = activities.values.lastOrNull { it.get() != null }
        }
    }

    // ---- the running applets' contexts (called by FinContext and the feedback screens) ----

    private val finContexts = LinkedHashMap<String, WeakReference<FinContext>>()

    /** A host's applet context is known from when the host makes it. */
    @JvmStatic
    internal fun register(appId: String, finContext: FinContext) {
        // Removes before putting, so the appId moves to the end of the map and finContext then
        // returns this context.
        synchronized(finContexts) {
            finContexts.remove(appId)
            finContexts[appId] = WeakReference(finContext)
        }
    }

    /**
     * A null appId, an unknown one, or a collected context all give null.
     */
    @JvmStatic
    internal fun getFinContext(appId: String?): FinContext? =
        synchronized(finContexts) { appId?.let { finContexts[it]?.get() } }

    /** The context of the applet made last (the one in front). */
    @JvmStatic
    internal val finContext: FinContext?
        get() = synchronized(finContexts) { finContexts.values.lastOrNull { it.get() != null }?.get() }
}
