/*
 * Static helper that recolours a SeekBar's progress and thumb drawables and fixes its range.
 */
package com.zenbefen.android.factory.player.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.SeekBar;

/**
 * Helpers of the players' controls.
 */
public class VideoPlayerUtil {

    /** The players' progress bar look: a white played part and thumb over a grey track. */
    public static void setSeekBarBg(SeekBar seekBar) {
        if (seekBar == null) {
            return;
        }
        // A layered progress drawable keeps the played part in its android.R.id.progress layer.
        // Tinting only that layer leaves the background track in its own colour.
        Drawable played = seekBar.getProgressDrawable() instanceof LayerDrawable
                ? ((LayerDrawable) seekBar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress)
                : null;
        if (played != null) {
            played.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else if (seekBar.getProgressDrawable() != null) {
            seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        if (seekBar.getThumb() != null) {
            seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        // The range is 0 to 100, so callers set progress as a percent.
        seekBar.setMax(100);
    }
}
