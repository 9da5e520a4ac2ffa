/*
 * Flips showRemaining on the activity, then calls showOverlayBriefly so the controls come up after
 * the tap.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.view.View;

/**
 * The time texts: switch the end time between the length and the time left.
 */
class ControlClickListener implements View.OnClickListener {
    private final TVLiveTwoActivity activity;

    ControlClickListener(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showRemaining = !activity.showRemaining;
        activity.showOverlayBriefly();
    }
}
