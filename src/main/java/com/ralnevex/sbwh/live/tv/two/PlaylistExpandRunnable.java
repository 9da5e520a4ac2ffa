/*
 * Wraps a single call to the activity's parseIntent in a Runnable, so it can be posted or delayed;
 * it holds no state apart from the activity reference.
 */
package com.ralnevex.sbwh.live.tv.two;

/**
 * A second after the media expanded into a playlist, it is loaded again.
 */
class PlaylistExpandRunnable implements Runnable {
    private final TVLiveTwoActivity activity;

    PlaylistExpandRunnable(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.parseIntent();
    }
}
