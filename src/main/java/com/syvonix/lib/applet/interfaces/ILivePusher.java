/*
 * Has the same life cycle as the live player, with more to control. The Callback from
 * onCreateLivePusher reports state, network, errors, volume and background-music start, progress
 * and completion. The EventHandler runs start, stop, pause and resume of the push and of the
 * preview, plus camera switch, snapshot, torch, background music and volume tasks. Unlike the
 * player, it also exposes its state code, boolean settings by key, and hooks for the page's pause
 * and resume.
 */
package com.syvonix.lib.applet.interfaces;

import android.content.Context;
import android.view.View;

import com.syvonix.lib.applet.model.LivePusherParams;
import com.syvonix.lib.applet.model.ShowNativeViewParams;

import java.util.Map;

/** A live pusher the host registers as its "live-pusher" component (the runtime has none of its own). */
public interface ILivePusher {

    ShowNativeViewParams getShowNativeViewParams();

    LivePusherParams getLivePusherParams();

    /** The pusher's state code (32 and 37 while pushing, 34 when stopped). */
    int getState();

    /**
     * The boxed Boolean lets an implementation return null for a key it has no value for;
     * setBooleanValue takes a plain boolean, so null can't be written.
     */
    Boolean getBooleanValue(String key);

    void setBooleanValue(String key, boolean value);

    void onPageResume(boolean byPage);

    void onPagePause(boolean byPage);

    /**
     * The Callback is passed only at creation, so an implementation keeps it to report later
     * events from this view.
     */
    View onCreateLivePusher(Context context, LivePusherParams params, ShowNativeViewParams showParams, Callback callback);

    void onUpdateLivePusher(Context context, LivePusherParams params, ShowNativeViewParams showParams, View view);

    /**
     * Each handler is bound to one pusher view and its native view id.
     */
    EventHandler onCreateEventHandler(Context context, String nativeViewId, View view);

    void onDestroyLivePusher(Context context, String nativeViewId, View view);

    /** The pusher's events, for its page. */
    interface Callback {
        void onStateChange(Map<String, Object> params);

        void onNetStatus(Map<String, Object> params);

        void onError(Map<String, Object> params);

        void onAudioVolumeNotify(Map<String, Object> params);

        void onBgmStart();

        void onBgmProgress(Map<String, Object> params);

        void onBgmComplete();
    }

    /** The page's tasks for one pusher view. */
    interface EventHandler {
        void livePusherStart(Map<String, Object> data, INativeView.ICallback callback);

        void livePusherStop(Map<String, Object> data, INativeView.ICallback callback);

        void livePusherPause(Map<String, Object> data, INativeView.ICallback callback);

        void livePusherResume(Map<String, Object> data, INativeView.ICallback callback);

        void livePusherStartPreview(Map<String, Object> data, INativeView.ICallback callback);

        void livePusherStopPreview(Map<String, Object> data, INativeView.ICallback callback);

        void livePusherSwitchCamera(Map<String, Object> data, INativeView.ICallback callback);

        void livePusherSnapshot(Map<String, Object> data, INativeView.ICallback callback);

        void livePusherToggleTorch(Map<String, Object> data, INativeView.ICallback callback);

        void livePusherPlayBGM(Map<String, Object> data, INativeView.ICallback callback);

        void livePusherStopBGM(Map<String, Object> data, INativeView.ICallback callback);

        void livePusherPauseBGM(Map<String, Object> data, INativeView.ICallback callback);

        void livePusherResumeBGM(Map<String, Object> data, INativeView.ICallback callback);

        void livePusherSetBGMVolume(Map<String, Object> data, INativeView.ICallback callback);

        void livePusherSetMICVolume(Map<String, Object> data, INativeView.ICallback callback);
    }
}
