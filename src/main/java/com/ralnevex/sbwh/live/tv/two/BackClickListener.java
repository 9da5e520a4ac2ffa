/*
 * Click handler that finishes TVLiveTwoActivity, whatever view was clicked.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.view.View;

/**
 * Back in the title bar: leaves the stream.
 */
class BackClickListener implements View.OnClickListener {
    private final TVLiveTwoActivity activity;

    BackClickListener(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
