/*
 * Embeds a live pusher in an applet page: onCreateView instantiates the ILivePusher class the host
 * registers under "live-pusher", asks it for the view and keeps an EventHandler bound to that
 * view. Tasks from the page are then routed by name to the handler, while updates and destroys go
 * straight to the pusher, so all of them depend on onCreateView having run with a registered
 * class. Pusher events such as BGM progress, errors and state changes travel back through
 * LivePusherCallback onto the event channel.
 */
package com.syvonix.lib.applet.nativeview

import android.content.Context
import android.view.View
import com.syvonix.lib.applet.interfaces.ILivePusher
import com.syvonix.lib.applet.interfaces.INativeView
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.host.getComponentClassNames
import com.syvonix.lib.applet.model.InvokeNativeViewTaskParams
import com.syvonix.lib.applet.model.LivePusherParams
import com.syvonix.lib.applet.model.ShowNativeViewParams
import com.syvonix.lib.applet.modules.common.gSon

class LivePusherNativeView(private val host: Host) : INativeView {
    /**
     * Holds the last instance created; lookups that miss and onDestroyView leave it untouched.
     */
    private var livePusher: ILivePusher? = null

    /**
     * Null until a pusher creates one, and while it is null each task is ignored.
     */
    private var eventHandler: ILivePusher.EventHandler? = null

    override fun onCreateView(
        context: Context,
        params: ShowNativeViewParams,
        eventChannel: INativeView.EventChannel
    ): View {
        val registerMap = host.getComponentClassNames()
        // registerMap can be null, and a missing "live-pusher" entry skips creation entirely.
        registerMap?.get("live-pusher")?.also {
            val clazz = Class.forName(it)
            var instance: ILivePusher? = null
            try {
                // The first choice is a constructor taking Host; any Exception from it is
                // swallowed, and as? yields null for a class that is not an ILivePusher.
                instance = clazz.getConstructor(Host::class.java).newInstance(host) as? ILivePusher
            } catch (ignore: Exception) {
            }
            if (instance == null) {
                // The second choice, the no-argument constructor, uses a hard cast, so an
                // incompatible class throws here.
                instance = clazz.newInstance() as ILivePusher
            }
            livePusher = instance
        }
        livePusher?.also {
            // Serializing params.params and parsing it back yields the typed LivePusherParams that
            // onCreateLivePusher takes.
            val view = it.onCreateLivePusher(context, gSon.fromJson(gSon.toJson(params.params), LivePusherParams::class.java), params, LivePusherCallback(eventChannel))
            if (view != null) {
                eventHandler = livePusher?.onCreateEventHandler(context, params.nativeViewId, view)
                return view
            }
        }
        // Used when no pusher exists or onCreateLivePusher returns null; an empty View is
        // returned, and an existing pusher still gets an event handler bound to it.
        return View(context).also { view ->
            eventHandler = livePusher?.onCreateEventHandler(context, params.nativeViewId, view)
        }
    }

    override fun onInvokeNativeViewTask(
        context: Context,
        invokeNativeViewTaskParams: InvokeNativeViewTaskParams,
        nativeView: View,
        callback: INativeView.ICallback
    ) {
        // The task name must match exactly, case included; unlisted names, and any task while
        // eventHandler is null, produce no call and no callback.
        when (invokeNativeViewTaskParams.eventName) {
            "livePusherStopPreview" -> {
                eventHandler?.livePusherStopPreview(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherPauseBGM" -> {
                eventHandler?.livePusherPauseBGM(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherResumeBGM" -> {
                eventHandler?.livePusherResumeBGM(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherSetBGMVolume" -> {
                eventHandler?.livePusherSetBGMVolume(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherResume" -> {
                eventHandler?.livePusherResume(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherToggleTorch" -> {
                eventHandler?.livePusherToggleTorch(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherSetMICVolume" -> {
                eventHandler?.livePusherSetMICVolume(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherStopBGM" -> {
                eventHandler?.livePusherStopBGM(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherPause" -> {
                eventHandler?.livePusherPause(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherStart" -> {
                eventHandler?.livePusherStart(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherStartPreview" -> {
                eventHandler?.livePusherStartPreview(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherPlayBGM" -> {
                eventHandler?.livePusherPlayBGM(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherStop" -> {
                eventHandler?.livePusherStop(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherSnapshot" -> {
                eventHandler?.livePusherSnapshot(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherSwitchCamera" -> {
                eventHandler?.livePusherSwitchCamera(invokeNativeViewTaskParams.data, callback)
            }
        }
    }

    override fun onUpdateView(context: Context, params: ShowNativeViewParams, view: View) {
        livePusher?.also {
            // takeIf turns a null or empty params.params into a null argument, so the pusher is
            // never handed LivePusherParams parsed from an empty payload.
            it.onUpdateLivePusher(context, params.params.takeIf { it.orEmpty().isNotEmpty() }?.run {
                gSon.fromJson(gSon.toJson(params.params), LivePusherParams::class.java)
            }, params, view)
        }
    }

    override fun onDestroyView(context: Context, nativeViewId: String, view: View) {
        // Leaves livePusher and eventHandler set after teardown; a later onCreateView that finds a
        // class replaces both.
        livePusher?.also {
            it.onDestroyLivePusher(context, nativeViewId, view)
        }
    }

    /**
     * Each ILivePusher callback becomes a "live_pusher_" event; BGM start and completion carry no
     * data and send an empty map.
     */
    class LivePusherCallback(private val channel: INativeView.EventChannel) : ILivePusher.Callback {

        override fun onAudioVolumeNotify(params: Map<String, Any>) {
            channel.send("live_pusher_audiovolumenotify", params)
        }

        override fun onBgmComplete() {
            channel.send("live_pusher_bgmcomplete", emptyMap<String, Any>())
        }

        override fun onBgmProgress(params: Map<String, Any>) {
            channel.send("live_pusher_bgmprogress", params)
        }

        override fun onBgmStart() {
            channel.send("live_pusher_bgmstart", emptyMap<String, Any>())
        }

        override fun onError(params: Map<String, Any>) {
            channel.send("live_pusher_error", params)
        }

        override fun onNetStatus(params: Map<String, Any>) {
            channel.send("live_pusher_netstatus", params)
        }

        override fun onStateChange(params: Map<String, Any>) {
            channel.send("live_pusher_statechange", params)
        }

    }

    companion object

}
