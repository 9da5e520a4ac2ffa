package com.zenbefen.android.factory.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

/**
 * The factory screens' video player view: plays an address through Android's MediaPlayer and
 * tells where in the video it is.
 */
public class VideoPlayerBase extends FrameLayout {
    protected MediaPlayer mediaPlayer;
    protected boolean prepared;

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
                    mp.start();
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

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
