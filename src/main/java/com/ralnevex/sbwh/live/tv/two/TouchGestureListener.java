/*
 * Turns raw touch events on the video into gestures. Per-gesture state (the touch-down point, the
 * starting volume and gestureMode) is kept on the activity, so each later event is measured
 * against the touch-down. ACTION_DOWN records that state. ACTION_MOVE picks volume or brightness
 * from the slope and side, and previews a seek. ACTION_UP ends the seek and treats a move with no
 * gesture as a tap. The return value tells the view whether a gesture took the event.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import com.ralnevex.sbwh.live.LiveHelper;

/**
 * Gestures on the video: up or down on the right half sets the volume, on the left half the
 * brightness; across seeks (previewed while moving, done on release). A tap with no gesture shows
 * the controls.
 */
class TouchGestureListener implements View.OnTouchListener {
    private final TVLiveTwoActivity activity;

    TouchGestureListener(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        DisplayMetrics screen = LiveHelper.getScreenMetrics(activity);
        // screenSize is set once, from the shorter screen side, on the first touch while it is
        // still 0.
        if (activity.screenSize == 0) {
            activity.screenSize = Math.min(screen.widthPixels, screen.heightPixels);
        }
        // The deltas are measured from the last ACTION_DOWN point. On a DOWN event they use the
        // previous gesture's point, but they are not used in that case. Example slope: 30 px
        // across and 90 px down gives coef 3, which is above 2, so the move counts as up-down. A
        // deltaX of 0 with a nonzero deltaY gives infinity, which also counts as up-down, while
        // 0/0 gives NaN, which never does.
        float deltaY = event.getRawY() - activity.touchDownY;
        // deltaX divided by xdpi gives inches, and multiplying by 2.54 gives centimetres. For
        // example, 320 px at 160 dpi is 2 inches, or 5.08 cm.
        float deltaX = event.getRawX() - activity.touchDownX;
        // the slope tells an up-down move (above 2) from one across
        float coef = Math.abs(deltaY / deltaX);
        // the move across in centimetres
        float xGestureSize = deltaX / screen.xdpi * 2.54f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.touchDownY = event.getRawY();
                activity.touchDownX = event.getRawX();
                activity.startVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // gestureMode is reset at every touch-down. The tap check at ACTION_UP and the
                // return value both treat 0 as "no gesture", so they rely on it staying 0 unless
                // something during the moves sets it.
                activity.gestureMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (coef > 2) {
                    // The side is chosen by where the finger went down, not where it is now, so
                    // one gesture stays on one control even if it crosses the middle.
                    if (activity.touchDownX > screen.widthPixels / 2) {
                        activity.adjustVolume(deltaY);
                    } else {
                        activity.adjustBrightness(deltaY);
                    }
                }
                // seekByGesture is called on every move, whatever the branch above, with the slope
                // and centimetre distance and false for a preview.
                activity.seekByGesture(coef, xGestureSize, false);
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an UP with gestureMode still 0 while the controls are hidden.
                if (activity.gestureMode == 0 && !activity.controlsVisible) {
                    activity.showOverlayBriefly();
                }
                // Passing true marks the release, after the tap check.
                activity.seekByGesture(coef, xGestureSize, true);
                break;
            default:
                break;
        }
        // On ACTION_DOWN gestureMode has just been reset, so that event always returns false.
        // Later events return true only once a gesture mode is set.
        return activity.gestureMode != 0;
    }
}
