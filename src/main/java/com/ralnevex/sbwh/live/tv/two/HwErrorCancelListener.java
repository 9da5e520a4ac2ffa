/*
 * Dialog button handler for the hardware decoding error that finishes TVLiveTwoActivity instead of
 * retrying.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.content.DialogInterface;

/**
 * Cancel on the hardware decoding error: the screen closes.
 */
class HwErrorCancelListener implements DialogInterface.OnClickListener {
    private final TVLiveTwoActivity activity;

    HwErrorCancelListener(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
