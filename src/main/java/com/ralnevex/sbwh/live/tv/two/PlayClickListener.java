/*
 * Starts playback through startPlayback, then calls showOverlayBriefly, in that order, for the
 * play button.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.view.View;

/**
 * The play button: playback goes on and the controls show.
 */
class PlayClickListener implements View.OnClickListener {
    private final TVLiveTwoActivity activity;

    PlayClickListener(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startPlayback();
        activity.showOverlayBriefly();
    }
}
