/*
 * Routes numbered messages to activity methods on the main looper, so they run on the UI thread
 * whichever thread sends them. Message 2 sends itself again while isControlsActive holds, which
 * gives a progress tick aligned to whole seconds of playback.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The screen's messages: 1 hides the controls, 2 moves the progress (again each second while the
 * controls show a playing stream), 3 fits the surface to the video, 4 fades the info text out, 5
 * loads the stream and plays it.
 */
class UiMessageHandler extends Handler {
    private final TVLiveTwoActivity activity;

    UiMessageHandler(TVLiveTwoActivity activity) {
        // Bound to the main looper explicitly rather than to the looper of the thread that creates
        // the handler.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.hideOverlay(false);
                break;
            case 2:
                int time = activity.updateProgress();
                if (activity.isControlsActive()) {
                    // Waits until the next whole second of playback. At 3250 ms the delay is 1000
                    // - 250 = 750 ms. The loop stops once isControlsActive is false and needs a
                    // new message 2 to start again.
                    sendEmptyMessageDelayed(2, 1000 - time % 1000);
                }
                break;
            case 3:
                activity.updateSurfaceLayout();
                break;
            case 4:
                activity.fadeOutInfo();
                break;
            case 5:
                activity.prepareAndPlay();
                break;
            default:
                break;
        }
    }
}
