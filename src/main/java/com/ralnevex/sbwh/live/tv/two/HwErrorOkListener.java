/*
 * Retries the stream with hardware decoding turned off.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.content.DialogInterface;
import org.videolan.libvlc.LibVLC;

/**
 * OK on the hardware decoding error: plays again without hardware decoding (onDestroy puts the
 * mode back).
 */
class HwErrorOkListener implements DialogInterface.OnClickListener {
    private final TVLiveTwoActivity activity;

    HwErrorOkListener(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag and the current mode are saved before the change, so the earlier mode can be
        // put back.
        activity.hwAccelChanged = true;
        activity.savedHwAcceleration = activity.libVlc.getHardwareAcceleration();
        activity.libVlc.setHardwareAcceleration(LibVLC.HW_ACCELERATION_DISABLED);
        // parseIntent reloads from the activity's intent under the new decoding setting.
        activity.parseIntent();
    }
}
