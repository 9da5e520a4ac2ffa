/*
 * Turns raw touch events on the video into volume, brightness or seek gestures measured from the
 * touch-down point, with all gesture state kept on the activity.
 */
package com.ralnevex.sbwh.live.tv;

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
class VideoTouchListener implements View.OnTouchListener {
	private final TVLiveActivity activity;

	VideoTouchListener(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		DisplayMetrics screen = LiveHelper.getScreenMetrics(activity);
		// The gesture height is set once as the shorter screen side, which is the same in either
		// orientation.
		if (activity.gestureHeight == 0) {
			activity.gestureHeight = Math.min(screen.widthPixels, screen.heightPixels);
		}
		float yChanged = event.getRawY() - activity.touchY;
		float xChanged = event.getRawX() - activity.touchX;
		// the slope tells an up-down move (above 2) from one across
		float coef = Math.abs(yChanged / xChanged);
		// the move across in centimetres
		float xGestureSize = xChanged / screen.xdpi * 2.54f;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.touchY = event.getRawY();
			activity.touchX = event.getRawX();
			// The volume is saved at touch down along with the point; touchMode 0 marks that no
			// gesture has started yet.
			activity.touchVol = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			activity.touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Steep moves go to volume or brightness, for example 30 px up and 10 across gives 3;
			// the side is chosen by where the finger went down, not where it is now.
			if (coef > 2) {
				if (activity.touchX > screen.widthPixels / 2) {
					activity.doVolumeTouch(yChanged);
				} else {
					activity.doBrightnessTouch(yChanged);
				}
			}
			// doSeekTouch gets every move whatever the slope, with false here and true on release.
			activity.doSeekTouch(coef, xGestureSize, false);
			break;
		case MotionEvent.ACTION_UP:
			// A plain tap leaves touchMode at 0 and shows the controls only if they are hidden.
			if (activity.touchMode == 0 && !activity.overlayVisible) {
				activity.showOverlay();
			}
			activity.doSeekTouch(coef, xGestureSize, true);
			break;
		default:
			break;
		}
		// The event is consumed only once a gesture has set touchMode.
		return activity.touchMode != 0;
	}
}
