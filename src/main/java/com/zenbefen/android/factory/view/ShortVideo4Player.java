/*
 * A FrameLayout that stacks a cover image, a video player view and a centred pause icon, and
 * forwards lifecycle calls to a TencentPreLoadPlayer. setVideoLayoutData must run first, because
 * it creates the player through setVideoView; isPlay, setPrepared and setVideoProgressListener use
 * the player without a null check. The player listener hides the cover once the player is prepared
 * or rendering starts, and rewinds to zero on completion. Calls that start or load playback are
 * gated on isValid, which needs the host context to be an Activity that is neither finishing nor
 * destroyed.
 */
package com.zenbefen.android.factory.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.TencentPreLoadPlayer;
import com.zenbefen.android.factory.modshortvideostyle4.R;
import com.zenbefen.android.factory.player.IVideoPlayerLifeCycle;
import com.zenbefen.android.factory.player.impl.VideoPlayerListener;
import com.zenbefen.android.factory.player.impl.VideoPlayerProgressListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

public class ShortVideo4Player extends FrameLayout implements IVideoPlayerLifeCycle {

    private TencentPreLoadPlayer iVideoPlayer;
    private Context mContext;
    private ImageView pauseImg;
    private ImageView thumb;
    private int width;
    private int height;
    /**
     * Optional callback fired from the player's prepared event; while null, that event only hides
     * the cover.
     */
    private VideoPreparedListener mListener;

    public ShortVideo4Player(Context context) {
        super(context);
        initView(context);
    }

    public ShortVideo4Player(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The cover is added first, but setVideoView later inserts the player view at index 0, so the
     * cover ends up drawn above the player until it is hidden.
     */
    private void initView(Context context) {
        mContext = context;
        thumb = new ImageView(context);
        addView(thumb);
    }

    /**
     * The stored size is used only for the player view; the cover always fills the whole layout
     * with centre-crop. Each call builds a new player and new child views through setVideoView.
     */
    public void setVideoLayoutData(int width, int height) {
        this.width = width;
        this.height = height;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setLayoutParams(lp);
        setVideoView();
    }
    public void setThumlData(Drawable imgDrawable) {
        thumb.setImageDrawable(imgDrawable);
    }

    public void resetState() {
        Util.setVisibility(pauseImg, View.GONE);
    }

    public void setVideoView() {
        // 播放器
        iVideoPlayer = new TencentPreLoadPlayer(mContext);
        // Uses the size stored by setVideoLayoutData; both values are 0 if setVideoView is called
        // on its own first.
        LayoutParams lp = new LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        // Index 0 puts the player beneath the cover and the pause icon, which are drawn later and
        // so sit on top.
        addView(iVideoPlayer.getView(), 0, lp);
        //暂停
        pauseImg = new ImageView(mContext);
        ThemeUtil.setImageResource(pauseImg, R.drawable.short_video4_pause);
        // The pause icon is 52 by 57 units converted through Util.toDip, centred over the video.
        LayoutParams lplable = new LayoutParams(Util.toDip(52f), Util.toDip(57f));
        lplable.gravity = Gravity.CENTER;
        addView(pauseImg, lplable);
        Util.setVisibility(pauseImg, View.GONE);

        iVideoPlayer.setPlayerListener(new VideoPlayerListener() {
            @Override
            public void prepared() {
                thumb.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onPrepared();
                }
                // If the Activity started finishing or was destroyed while the player was
                // preparing, the freshly prepared player is paused at once instead of being left
                // to run.
                if (!isValid() && iVideoPlayer != null) {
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
                // Only the video-rendering-start info hides the thumbnail here; every other info
                // code leaves it showing.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    thumb.setVisibility(View.GONE);
                }
            }

            @Override
            public void buffered(String msg, int percent) {

            }

            @Override
            public void completed() {
                // Rewinds to the start on completion.
                iVideoPlayer.seek(0L);
            }

            @Override
            public void close() {

            }

            @Override
            public void seekCompleted() {

            }
        });
    }

    /**
     * When the view is not valid, the URL and play-next flag are dropped without any signal to the
     * caller.
     */
    public void setVideoUrl( String url,int playNext) {
        if (isValid()) {
            iVideoPlayer.setIsPlayNext(playNext);
            iVideoPlayer.setUrl(url);
        }
    }

    @Override
    public void onResume() {
        if (iVideoPlayer != null) {
            iVideoPlayer.onresume();
            // The pause icon's visibility follows the player state: hidden here, shown again in
            // onPause.
            Util.setVisibility(pauseImg, View.GONE);
        }
    }

    @Override
    public void onPause() {
        if (iVideoPlayer != null) {
            iVideoPlayer.onpause();
            Util.setVisibility(pauseImg, View.VISIBLE);
        }
    }

    /**
     * Needs setVideoLayoutData to have run, since the player is read without a null check.
     */
    public boolean isPlay() {
        return iVideoPlayer.isplay();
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
    private boolean isValid() {
        // The cast requires the view to have been built with an Activity context; any other
        // context throws ClassCastException here.
        Activity context = (Activity) mContext;
        boolean invalidContext = context.isFinishing() || context.isDestroyed();
        return iVideoPlayer != null && !invalidContext;
    }

    public void play() {
        // The cover is shown before playback, even when the view is invalid, so it stays up until
        // the prepared or rendering-start callback hides it.
        Util.setVisibility(thumb, VISIBLE);
        if (isValid()) {
            iVideoPlayer.play();
        }
    }

    public void seekTo(long time) {
        if (iVideoPlayer != null) {
            iVideoPlayer.seek(time);
        }
    }

    public long getTime() {
        if (iVideoPlayer != null) {
           return iVideoPlayer.getTime();
        }
        // With no player yet, the position reads as 0.
        return 0;
    }

    public void setPrepared(String lastUrl,String nextUrl) {
        // Requires the player created by setVideoLayoutData.
        iVideoPlayer.setPrepared(lastUrl,nextUrl);
    }

    public interface VideoPreparedListener {
        void onPrepared();
    }

    public void setVideoPreparedListener(VideoPreparedListener listener) {
        this.mListener = listener;
    }

    public void setVideoProgressListener(VideoPlayerProgressListener progressListener) {
        iVideoPlayer.setVideoProgressListener(progressListener);
    }
}
