/*
 * Keeps process-wide maps of live pushers and their view contexts. A pusher is built by reflection
 * from the host's "live-pusher" component class and stored under the caller's id by addPusher,
 * then destroyed through destroyPusher. Its view context lives in a separate map keyed by the
 * pusher's native view id and is cleared only by removePusherView.
 */
package com.syvonix.lib.applet.media.video.live

import android.content.Context
import android.view.View
import com.syvonix.lib.applet.interfaces.ILivePusher
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.host.getComponentClassNames
import com.syvonix.lib.applet.media.video.live.context.LivePusherContext
import com.syvonix.lib.applet.page.PageCore

internal object LivePusherRegistry {

    private val pushers = mutableMapOf<String, ILivePusher>()
    private val pusherViews = mutableMapOf<String, LivePusherContext?>()

    /**
     * This tries a constructor that takes Host, then the no-argument one. A missing class name, a
     * failed lookup or a failed cast returns null with no error.
     */
    fun createPusher(host: Host): ILivePusher? {
        var pusher: ILivePusher? = null

        try {
            val livePusher = host.getComponentClassNames()?.get("live-pusher")
            if (livePusher != null) {
                val clazz = Class.forName(livePusher)
                pusher = try {
                    clazz.getConstructor(Host::class.java).newInstance(host) as ILivePusher
                } catch (e: Exception) {
                    clazz.newInstance() as ILivePusher
                }
            }
        } catch (e: Exception) {
        }

        return pusher
    }

    fun addPusher(host: Host, livePusherId: String): ILivePusher? {
        return createPusher(host)?.also {
            // Adding again with the same id replaces the stored pusher.
            pushers[livePusherId] = it
        }
    }

    fun getPusher(livePusherId: String): ILivePusher? {
        return pushers[livePusherId]
    }

    fun destroyPusher(context: Context, livePusherId: String, livePusherView: View) {
        // Only a registered pusher gets onDestroyLivePusher, and an unknown id does nothing. The
        // view context map is left untouched.
        pushers.remove(livePusherId)?.onDestroyLivePusher(context, livePusherId, livePusherView)
    }

    fun createPusherView(host: Host, pusher: ILivePusher?, view: View?, pageCore: PageCore?): LivePusherContext? {
        return if (pusher == null || view == null) {
            null
        } else {
            LivePusherContext(host, pusher, view, pageCore).also {
                pusherViews[pusher.getShowNativeViewParams().nativeViewId] = it
            }
        }
    }

    fun getPusherView(livePusherId: String): LivePusherContext? {
        return pusherViews[livePusherId]
    }

    fun removePusherView(livePusherId: String): LivePusherContext? {
        return pusherViews.remove(livePusherId)
    }
}
