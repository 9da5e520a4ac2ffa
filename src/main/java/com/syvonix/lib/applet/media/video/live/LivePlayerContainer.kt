/*
 * Routes a page's live player tasks to the player registered for their native view id. A task is
 * parsed from JSON, the player is taken from LivePlayerRegistry and the view from this container's
 * map. The player then builds an event handler bound to that view for each task. The handler's map
 * answer is turned into a JSONObject for the page's callback.
 */
package com.syvonix.lib.applet.media.video.live

import android.annotation.SuppressLint
import android.view.View
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.interfaces.INativeView
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.model.InvokeNativeViewTaskParams
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.widget.NativeViewContainer
import org.json.JSONObject

/**
 * The live player views of one page, by native view id, and the page's tasks for them. Like the pusher's
 * container, a task for a player it does not hold (or bad task JSON) is dropped without an answer.
 */
@SuppressLint("ViewConstructor")
internal class LivePlayerContainer(host: Host) : NativeViewContainer(host.activity) {

    /**
     * Views by native view id; a task needs both this entry and a registry entry for the same id.
     */
    private val livePlayerViews = mutableMapOf<String, View>()

    fun getLivePlayerViews(): Map<String, View> = livePlayerViews

    fun invokeLivePlayerTask(params: String, callback: ICallback) {
        FLog.d(TAG, "invokeLivePlayerTask $params")
        val taskParams = try {
            gSon.fromJson(params, InvokeNativeViewTaskParams::class.java)
        } catch (e: Exception) {
            return
        }
        val player = LivePlayerRegistry.getPlayer(taskParams.nativeViewId) ?: return
        val view = livePlayerViews[taskParams.nativeViewId] ?: return
        // A fresh handler is built for every task from the context, the id and the view.
        val handler = player.onCreateEventHandler(context, taskParams.nativeViewId, view)
        val answer = object : INativeView.ICallback {
            override fun onSuccess(data: Map<String, Any?>) = callback.onSuccess(JSONObject(data))
            override fun onFail(data: Map<String, Any?>) = callback.onFail(JSONObject(data))
        }
        val data = taskParams.data
        // Names are matched exactly, mixed case included; an unknown or null name gets no answer.
        when (taskParams.eventName) {
            "livePlayerPlay" -> handler.livePlayerPlay(data, answer)
            "liveplayerStop" -> handler.liveplayerStop(data, answer)
            "liveplayerPause" -> handler.liveplayerPause(data, answer)
            "liveplayerResume" -> handler.liveplayerResume(data, answer)
            "livePlayerMute" -> handler.livePlayerMute(data, answer)
            "liveplayerSnapshot" -> handler.liveplayerSnapshot(data, answer)
            "liveplayerRequestFullScreen" -> handler.liveplayerRequestFullScreen(data, answer)
            "livePlayerExitFullScreen" -> handler.livePlayerExitFullScreen(data, answer)
            "livePlayerExitPictureInPicture" -> handler.livePlayerExitPictureInPicture(data, answer)
        }
    }

    companion object {
        private const val TAG = "LivePlayerContainer"
    }
}
