/*
 * Embeds a live player in an applet page by instantiating the ILivePlayer class the host registers
 * under "live-player" and delegating creation, updates, tasks and teardown to it. onCreateView
 * sets up both the player and the EventHandler that onInvokeNativeViewTask forwards tasks to, so
 * it has to come first; before it runs, or when no class is registered, every other call is a
 * no-op. LivePlayerCallback carries player events back to the page as named messages on the event
 * channel.
 */
package com.syvonix.lib.applet.nativeview

import android.content.Context
import android.view.View
import com.syvonix.lib.applet.interfaces.ILivePlayer
import com.syvonix.lib.applet.interfaces.INativeView
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.host.getComponentClassNames
import com.syvonix.lib.applet.model.InvokeNativeViewTaskParams
import com.syvonix.lib.applet.model.LivePlayerParams
import com.syvonix.lib.applet.model.ShowNativeViewParams
import com.syvonix.lib.applet.modules.common.gSon

class LivePlayerNativeView(private val host: Host) : INativeView {
    /**
     * Reassigned only when the lookup in onCreateView finds a class name; onDestroyView never
     * clears it.
     */
    private var livePlayer: ILivePlayer? = null

    /**
     * Derived from whichever View onCreateView returns, the placeholder included.
     */
    private var eventHandler: ILivePlayer.EventHandler? = null

    override fun onCreateView(
        context: Context,
        params: ShowNativeViewParams,
        eventChannel: INativeView.EventChannel
    ): View {
        val registerMap = host.getComponentClassNames()
        registerMap?.get("live-player")?.also {
            // Class.forName sits outside the try, so an unknown class name propagates out of
            // onCreateView.
            val clazz = Class.forName(it)
            var instance: ILivePlayer? = null
            try {
                // A constructor taking Host is tried first; if it is missing, if it fails, or if
                // the result is not an ILivePlayer, instance stays null.
                instance = clazz.getConstructor(Host::class.java).newInstance(host) as? ILivePlayer
            } catch (ignore: Exception) {
            }
            if (instance == null) {
                // Falls back to the no-argument constructor; this is a plain cast, so a class that
                // is not an ILivePlayer throws ClassCastException.
                instance = clazz.newInstance() as ILivePlayer
            }
            livePlayer = instance
        }
        livePlayer?.also {
            // params.params goes through a JSON round trip to become LivePlayerParams.
            val view = it.onCreateLivePlayer(
                context, gSon.fromJson(gSon.toJson(params.params), LivePlayerParams::class.java), params, LivePlayerCallback(eventChannel))
            if (view != null) {
                eventHandler = livePlayer?.onCreateEventHandler(context, params.nativeViewId, view)
                return view
            }
        }
        // Without a player, or when the player returns no view, an empty View is shown, and it
        // still gets an event handler when a player exists.
        return View(context).also { view ->
            eventHandler = livePlayer?.onCreateEventHandler(context, params.nativeViewId, view)
        }
    }

    override fun onInvokeNativeViewTask(
        context: Context,
        invokeNativeViewTaskParams: InvokeNativeViewTaskParams,
        nativeView: View,
        callback: INativeView.ICallback
    ) {
        // Names are matched exactly and case-sensitively, so the page must send the mixed
        // "liveplayer" and "livePlayer" spellings below as written; any other name, or a null
        // handler, is dropped with no callback.
        when (invokeNativeViewTaskParams.eventName) {
            "livePlayerExitPictureInPicture" -> {
                eventHandler?.livePlayerExitPictureInPicture(invokeNativeViewTaskParams.data, callback)
            }
            "liveplayerPause" -> {
                eventHandler?.liveplayerPause(invokeNativeViewTaskParams.data, callback)
            }
            "liveplayerSnapshot" -> {
                eventHandler?.liveplayerSnapshot(invokeNativeViewTaskParams.data, callback)
            }
            "liveplayerStop" -> {
                eventHandler?.liveplayerStop(invokeNativeViewTaskParams.data, callback)
            }
            "livePlayerExitFullScreen" -> {
                eventHandler?.livePlayerExitFullScreen(invokeNativeViewTaskParams.data, callback)
            }
            "liveplayerResume" -> {
                eventHandler?.liveplayerResume(invokeNativeViewTaskParams.data, callback)
            }
            "livePlayerMute" -> {
                eventHandler?.livePlayerMute(invokeNativeViewTaskParams.data, callback)
            }
            "livePlayerPlay" -> {
                eventHandler?.livePlayerPlay(invokeNativeViewTaskParams.data, callback)
            }
            "liveplayerRequestFullScreen" -> {
                eventHandler?.liveplayerRequestFullScreen(invokeNativeViewTaskParams.data, callback)
            }
        }
    }

    override fun onUpdateView(context: Context, params: ShowNativeViewParams, view: View) {
        livePlayer?.also {
            // An update with a null or empty params.params hands the player null instead of parsed
            // LivePlayerParams.
            it.onUpdateLivePlayer(context, params.params.takeIf { it.orEmpty().isNotEmpty() }?.run {
                gSon.fromJson(gSon.toJson(params.params), LivePlayerParams::class.java)
            }, params, view)
        }
    }

    override fun onDestroyView(context: Context, nativeViewId: String, view: View) {
        livePlayer?.also {
            it.onDestroyLivePlayer(context, nativeViewId, view)
        }
    }

    /**
     * Turns each ILivePlayer callback into a "live_player_" event; events without data, such as
     * entering and leaving picture-in-picture, send an empty map.
     */
    class LivePlayerCallback(private val channel: INativeView.EventChannel) : ILivePlayer.Callback {

        override fun onAudioVolumeNotify(params: Map<String, Any>) {
            channel.send("live_player_audiovolumenotify", params)
        }

        override fun onEnterPictureInPicture() {
            channel.send("live_player_enterpictureinpicture", emptyMap<String, Any>())
        }

        override fun onFullScreenChange(params: Map<String, Any>) {
            channel.send("live_player_fullscreenchange", params)
        }

        override fun onLeavePictureInPicture() {
            channel.send("live_player_leavepictureinpicture", emptyMap<String, Any>())
        }

        override fun onNetStatus(params: Map<String, Any>) {
            channel.send("live_player_netstatus", params)
        }

        override fun onObjectFit(params: Map<String, Any>) {
            channel.send("live_player_objectfit", params)
        }

        override fun onStateChange(params: Map<String, Any>) {
            channel.send("live_player_statechange", params)
        }

    }

}
