/*
 * Connects the seek bar to the activity's LibVLC player. While a finger is on the bar,
 * seekDisabled is true and showOverlay(0) is called; on release the flag clears and
 * showOverlayBriefly runs. The bar's progress is passed to libVlc.setTime, so it is read as
 * milliseconds.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.widget.SeekBar;
import org.videolan.vlc.Util;

/**
 * Dragging the seek bar keeps the controls up and, once the stream can seek, moves it to that time.
 */
class SeekListener implements SeekBar.OnSeekBarChangeListener {
    private final TVLiveTwoActivity activity;

    SeekListener(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.seekDisabled = true;
        activity.showOverlay(0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.seekDisabled = false;
        activity.showOverlayBriefly();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes with fromUser false are ignored, so setting the bar from code never triggers a
        // seek, and nothing moves while canSeek is false.
        if (fromUser && activity.canSeek) {
            activity.libVlc.setTime(progress);
            activity.updateProgress();
            // The same millisecond value is formatted twice, once for the start-time label and
            // once for the info text shown during the drag.
            activity.startTimeText.setText(Util.millisToString(progress));
            activity.showInfoText(Util.millisToString(progress));
        }
    }
}
