/*
 * Follows the same life cycle as the other host views. onCreateLivePlayer builds the view and gets
 * a Callback for state, network, fullscreen, volume, object-fit and picture-in-picture events, and
 * onUpdateLivePlayer applies new params to that view. onCreateEventHandler returns the handler for
 * play, stop, pause, resume, mute, snapshot and fullscreen tasks. onDestroyLivePlayer releases the
 * view by its native view id.
 */
package com.syvonix.lib.applet.interfaces;

import android.content.Context;
import android.view.View;

import com.syvonix.lib.applet.model.LivePlayerParams;
import com.syvonix.lib.applet.model.ShowNativeViewParams;

import java.util.Map;

/** A live player the host registers as its "live-player" component (the runtime has none of its own). */
public interface ILivePlayer {

    /**
     * These getters expose the params objects the player reports: the generic native view params
     * and the player-specific ones.
     */
    ShowNativeViewParams getShowNativeViewParams();

    LivePlayerParams getLivePlayerParams();

    View onCreateLivePlayer(Context context, LivePlayerParams params, ShowNativeViewParams showParams, Callback callback);

    void onUpdateLivePlayer(Context context, LivePlayerParams params, ShowNativeViewParams showParams, View view);

    /**
     * Called with the view from onCreateLivePlayer and its id, so every task reaches the player it
     * was made for.
     */
    EventHandler onCreateEventHandler(Context context, String nativeViewId, View view);

    void onDestroyLivePlayer(Context context, String nativeViewId, View view);

    /** The player's events, for its page. */
    interface Callback {
        void onStateChange(Map<String, Object> params);

        void onNetStatus(Map<String, Object> params);

        void onFullScreenChange(Map<String, Object> params);

        void onAudioVolumeNotify(Map<String, Object> params);

        void onObjectFit(Map<String, Object> params);

        void onEnterPictureInPicture();

        void onLeavePictureInPicture();
    }

    /** The page's tasks for one player view. */
    interface EventHandler {
        void livePlayerPlay(Map<String, Object> data, INativeView.ICallback callback);

        void liveplayerStop(Map<String, Object> data, INativeView.ICallback callback);

        void liveplayerPause(Map<String, Object> data, INativeView.ICallback callback);

        void liveplayerResume(Map<String, Object> data, INativeView.ICallback callback);

        void livePlayerMute(Map<String, Object> data, INativeView.ICallback callback);

        void liveplayerSnapshot(Map<String, Object> data, INativeView.ICallback callback);

        void liveplayerRequestFullScreen(Map<String, Object> data, INativeView.ICallback callback);

        void livePlayerExitFullScreen(Map<String, Object> data, INativeView.ICallback callback);

        void livePlayerExitPictureInPicture(Map<String, Object> data, INativeView.ICallback callback);
    }
}
