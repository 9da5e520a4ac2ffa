/*
 * Declares the player the page side drives and the typed listeners it reports to. Listener is an
 * empty marker, so one addListener call accepts any sub-interface. The player sends each event
 * only to listeners that implement the matching interface.
 */
package com.syvonix.lib.applet.media.video.player;

import android.view.Surface;

import com.syvonix.lib.applet.media.video.ImageLoaderConfig;

/**
 * One video player of the player service, by the page and player id it plays for. State codes: 1 idle, 2 preparing,
 * 3 prepared, 4 playing, 5 paused, 6 stopped, 7 ended, -1 error.
 */
public interface VideoPlayer {

    int getPageId();

    String getPlayerId();

    void setup(ImageLoaderConfig config);

    void setDataSource(String url);

    void start();

    void pause();

    /** Plays again from the start after a stop. */
    void restart();

    void stop();

    /**
     * Position in ms; the page container converts seconds before calling.
     */
    void seekTo(long position);

    void release();

    void setSurface(Surface surface);

    /**
     * One of the codes listed in the type comment.
     */
    int getState();

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    /** What the player tells: the listeners below. */
    interface Listener {
    }

    interface StateListener extends Listener {
        void onStateChanged(VideoPlayer player, int playbackState);
    }

    interface BufferListener extends Listener {
        void onBufferProgress(VideoPlayer player, int percentage);
    }

    interface ErrorListener extends Listener {
        void onError(VideoPlayer player, int what, int extra, String errMsg);
    }

    interface InfoListener extends Listener {
        void onInfo(VideoPlayer player, int what, int extra);
    }

    interface SeekListener extends Listener {
        void onSeeked(VideoPlayer player);
    }

    interface TimeUpdateListener extends Listener {
        /**
         * MediaPlayerProxy sends this while playing, every 250 ms, with the decoder's position and
         * duration.
         */
        void onTimeUpdate(VideoPlayer player, int currentTime, int duration);
    }
}
