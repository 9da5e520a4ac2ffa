/*
 * A Runnable that calls showOverlayBriefly on the activity only if it is not finishing, so a
 * delayed post does nothing once the activity is closing.
 */
package com.ralnevex.sbwh.live.tv.two;

/**
 * Runs half a second after the stream is loaded: brings up the controls, which hide again after
 * their timeout.
 */
class SubtitleAddRunnable implements Runnable {
    private final TVLiveTwoActivity activity;

    SubtitleAddRunnable(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showOverlayBriefly();
        }
    }
}
