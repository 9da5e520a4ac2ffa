package com.zenbefen.android.factory.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.listeners.VideoOrientationPortraitFullListener;

import java.util.Map;

/**
 * The factory screens' video player view: plays an address through Android's MediaPlayer and
 * tells where in the video it is. A vertical video can be shown in vertical full screen; the
 * listener hears when it enters and leaves it. The detail screens set it up in a chain
 * (setVideoLayoutBaseData(...).showWithActionBar(...)...): its height follows the video's aspect
 * ratio over the given width in portrait, it fills the screen in landscape and hides the screen's
 * action bar there.
 */
public class VideoPlayerBase extends FrameLayout {
    protected MediaPlayer mediaPlayer;
    protected boolean prepared;
    protected boolean paused;
    protected boolean verticalFull;
    protected VideoOrientationPortraitFullListener verticalFullListener;
    protected String sign;
    protected Map<String, String> module_data;
    protected int ratioWidth = 16;
    protected int ratioHeight = 9;
    protected int portraitWidth;
    protected HogeActionBar actionBar;
    protected boolean topShareBtnVisible = true;
    protected boolean autoRotate = true;
    protected boolean landscape;
    protected String videoUrl;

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

    /** The module, the video's aspect ratio (0 for 16:9) and the width the player takes in portrait. */
    public VideoPlayerBase setVideoLayoutBaseData(String sign, Map<String, String> module_data, int ratioWidth, int ratioHeight, int width) {
        this.sign = sign;
        this.module_data = module_data;
        this.ratioWidth = ratioWidth > 0 && ratioHeight > 0 ? ratioWidth : 16;
        this.ratioHeight = ratioWidth > 0 && ratioHeight > 0 ? ratioHeight : 9;
        this.portraitWidth = width;
        return this;
    }

    /** The screen's action bar, hidden while the player is in landscape. */
    public VideoPlayerBase showWithActionBar(HogeActionBar actionBar) {
        this.actionBar = actionBar;
        return this;
    }

    public VideoPlayerBase setTopShareBtnVisible(boolean visible) {
        this.topShareBtnVisible = visible;
        return this;
    }

    /** Whether the player turns with the device. */
    public VideoPlayerBase setAutoRoate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    public boolean isFull() {
        return landscape;
    }

    /** The player at the portrait width, as high as the video's aspect ratio makes it. */
    public VideoPlayerBase onOrientationPortrait() {
        landscape = false;
        int width = portraitWidth > 0 ? portraitWidth : getResources().getDisplayMetrics().widthPixels;
        setPlayerSize(width, width * ratioHeight / ratioWidth);
        if (actionBar != null) {
            actionBar.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /** The player over the whole screen, the action bar hidden. */
    public VideoPlayerBase onOrientationLandscape() {
        landscape = true;
        setPlayerSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
        return this;
    }

    private void setPlayerSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        setLayoutParams(lp);
    }

    /** The video to play and the advertisement (a JSON bean) shown before it; plays the video (none without an address). */
    public void initAdData(String adBaseBean, String videoUrl) {
        this.videoUrl = videoUrl;
        if (TextUtils.isEmpty(videoUrl)) {
            release();
            return;
        }
        play(videoUrl);
    }

    /** A live programme to play (its stream address) and the advertisement shown before it. */
    public void initAdData(String adBaseBean, com.zenbefen.android.factory.player.bean.PlayBean playBean) {
        initAdData(adBaseBean, playBean != null ? playBean.getM3u8() : null);
    }

    /** The address playing (or last asked for). */
    public String getVideoUrl() {
        return videoUrl;
    }
}
