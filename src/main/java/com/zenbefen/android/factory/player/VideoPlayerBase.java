package com.zenbefen.android.factory.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.listeners.VideoOrientationPortraitFullListener;

/**
 * The factory screens' video player view: plays an address through Android's MediaPlayer and
 * tells where in the video it is. A vertical video can be shown in vertical full screen; the
 * listener hears when it enters and leaves it.
 */
public class VideoPlayerBase extends FrameLayout {
    protected MediaPlayer mediaPlayer;
    protected boolean prepared;
    protected boolean paused;
    protected boolean verticalFull;
    protected VideoOrientationPortraitFullListener verticalFullListener;

    public VideoPlayerBase(Context context) {
        super(context);
    }

    /** Starts playing the address as soon as it is ready. */
    public void play(String url) {
        release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (!paused) {
                        mp.start();
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            release();
        }
    }

    /** Where playing is, in milliseconds (0 before it starts). */
    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /** Pauses the video; it goes on where it was at onResume. */
    public void onPause() {
        paused = true;
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void onResume() {
        paused = false;
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void onStop() {
        onPause();
    }

    public void onDestroy() {
        release();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    public void setVideoVerticalFullListener(VideoOrientationPortraitFullListener listener) {
        this.verticalFullListener = listener;
    }

    public boolean isVerticalFull() {
        return verticalFull;
    }

    /** Shows the video in vertical full screen. */
    public void onOrientationPortraitFull() {
        if (!verticalFull) {
            verticalFull = true;
            if (verticalFullListener != null) {
                verticalFullListener.verticalFull(true);
            }
        }
    }

    /** Leaves vertical full screen for the normal portrait player. */
    public void updateOrientationPortraitFull() {
        if (verticalFull) {
            verticalFull = false;
            if (verticalFullListener != null) {
                verticalFullListener.verticalFull(false);
            }
        }
    }
}
