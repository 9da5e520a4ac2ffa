/*
 * Wraps a TencentPreLoadPlayer in a frame with a centred pause icon and forwards playback and
 * lifecycle calls to it. setVideoLayoutData must run first, because it creates the player, adds
 * its view and the icon, and registers the listener. Before it runs, the guarded calls do nothing,
 * and setVideoProgressListener needs the player to exist. The icon shows on onPause and hides on
 * onResume or resetState. A finished video loops by seeking to 0 and playing again, and a video
 * that becomes ready while its activity is finishing is paused.
 */
package com.zenbefen.android.factory.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenbefen.android.factory.TencentPreLoadPlayer;
import com.zenbefen.android.factory.modshortvideostyle8.R;
import com.zenbefen.android.factory.player.IVideoPlayerLifeCycle;
import com.zenbefen.android.factory.player.OnCompletionListener;
import com.zenbefen.android.factory.player.impl.VideoPlayerListener;
import com.zenbefen.android.factory.player.impl.VideoPlayerProgressListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

/**
 * The short video 8 player frame: the player view with a pause icon over it. When a video ends the
 * completion listener is told and the video plays again from the start.
 */
public class ShortVideo8Player extends FrameLayout implements IVideoPlayerLifeCycle {
    /**
     * Stays null until setVideoLayoutData runs; every other method except setVideoProgressListener
     * checks for that.
     */
    private TencentPreLoadPlayer iVideoPlayer;
    private ImageView pauseImg;
    private VideoPreparedListener mListener;
    private OnCompletionListener completionListener;

    public interface VideoPreparedListener {
        void onPrepared();
    }

    public ShortVideo8Player(Context context) {
        super(context);
    }

    public ShortVideo8Player(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call creates a new player and adds both views again.
     */
    public void setVideoLayoutData(int width, int height) {
        iVideoPlayer = new TencentPreLoadPlayer(getContext());
        LayoutParams lp = new LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        // Index 0 puts the player view beneath the pause icon, which is added after it.
        addView(iVideoPlayer.getView(), 0, lp);
        pauseImg = new ImageView(getContext());
        ThemeUtil.setImageResource(pauseImg, R.drawable.short_video8_pause);
        LayoutParams lplable = new LayoutParams(Util.toDip(52f), Util.toDip(57f));
        lplable.gravity = Gravity.CENTER;
        addView(pauseImg, lplable);
        // Hidden until the first onPause.
        Util.setVisibility(pauseImg, View.GONE);
        iVideoPlayer.setPlayerListener(new VideoPlayerListener() {
            @Override
            public void prepared() {
                if (mListener != null) {
                    mListener.onPrepared();
                }
                // If the activity is finishing or destroyed by the time the video is ready, the
                // player is paused right after the listener hears of it.
                if (!isValid()) {
                    iVideoPlayer.onpause();
                }
            }

            @Override
            public void getVideoSize(int width, int height) {
            }

            @Override
            public void error(String msg, int what, int extra) {
            }

            @Override
            public void info(String msg, int what, int extra) {
            }

            @Override
            public void buffered(String msg, int percent) {
            }

            @Override
            public void completed() {
                if (completionListener != null) {
                    // The listener hears of the end before the video restarts.
                    completionListener.onComplement();
                }
                // Rewinding and then playing makes the video loop without end.
                iVideoPlayer.seek(0L);
                iVideoPlayer.play();
            }

            @Override
            public void close() {
            }

            @Override
            public void seekCompleted() {
            }
        });
    }

    public void setVideoPreparedListener(VideoPreparedListener listener) {
        mListener = listener;
    }

    public void setVideoProgressListener(VideoPlayerProgressListener progressListener) {
        // There is no null check here, so calling this before setVideoLayoutData throws
        // NullPointerException.
        iVideoPlayer.setVideoProgressListener(progressListener);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void resetState() {
        Util.setVisibility(pauseImg, View.GONE);
    }

    public void setVideoUrl(String url, int playNext) {
        // Does nothing before setup or once the activity is finishing; the play-next flag is set
        // before the url.
        if (isValid()) {
            iVideoPlayer.setIsPlayNext(playNext);
            iVideoPlayer.setUrl(url);
        }
    }

    public void play() {
        if (isValid()) {
            iVideoPlayer.play();
        }
    }

    public boolean isPlay() {
        return iVideoPlayer != null && iVideoPlayer.isplay();
    }

    public void seekTo(long time) {
        if (iVideoPlayer != null) {
            iVideoPlayer.seek(time);
        }
    }

    public long getTime() {
        // Returns 0 when no player exists.
        return iVideoPlayer != null ? iVideoPlayer.getTime() : 0;
    }

    public void setPrepared(String lastUrl, String nextUrl) {
        if (iVideoPlayer != null) {
            iVideoPlayer.setPrepared(lastUrl, nextUrl);
        }
    }

    @Override
    public void onResume() {
        if (iVideoPlayer != null) {
            iVideoPlayer.onresume();
            // The icon is hidden only when a player exists; without one, the whole call does
            // nothing.
            Util.setVisibility(pauseImg, View.GONE);
        }
    }

    @Override
    public void onPause() {
        if (iVideoPlayer != null) {
            iVideoPlayer.onpause();
            // Shows the pause icon over a paused video.
            Util.setVisibility(pauseImg, View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        if (iVideoPlayer != null) {
            iVideoPlayer.onstop();
        }
    }

    @Override
    public void onDestroy() {
        if (iVideoPlayer != null) {
            iVideoPlayer.onDestroy();
        }
    }

    /**
     * True only when the player exists and, for an Activity context, that activity is neither
     * finishing nor destroyed. Other contexts only need the player.
     */
    private boolean isValid() {
        Context context = getContext();
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return false;
        }
        return iVideoPlayer != null;
    }
}
