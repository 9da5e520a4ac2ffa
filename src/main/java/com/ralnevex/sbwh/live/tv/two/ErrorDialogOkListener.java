/*
 * Dialog button handler that finishes TVLiveTwoActivity, whichever button index arrives.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.content.DialogInterface;

/**
 * OK on the playback error: the screen closes.
 */
class ErrorDialogOkListener implements DialogInterface.OnClickListener {
    private final TVLiveTwoActivity activity;

    ErrorDialogOkListener(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
