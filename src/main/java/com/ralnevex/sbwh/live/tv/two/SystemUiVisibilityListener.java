/*
 * Watches the system UI flags. When they return to fully visible and the activity's
 * controlsVisible is false, it calls showOverlayBriefly, so an overlay that is already up is not
 * shown again.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.view.View;

/**
 * The system bars came back: the controls show with them.
 */
class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    private final TVLiveTwoActivity activity;

    SystemUiVisibilityListener(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this matches only when every hide flag is cleared, not
        // when only some of the bars come back.
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && !activity.controlsVisible) {
            activity.showOverlayBriefly();
        }
    }
}
