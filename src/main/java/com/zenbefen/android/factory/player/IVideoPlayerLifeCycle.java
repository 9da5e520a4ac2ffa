/*
 * Lifecycle calls a screen passes on to its player view.
 */
package com.zenbefen.android.factory.player;

/** A player view that follows its screen's life: paused, resumed, stopped and released with it. */
public interface IVideoPlayerLifeCycle {
    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
