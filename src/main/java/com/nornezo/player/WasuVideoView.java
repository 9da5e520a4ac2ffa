/*
 * A FrameLayout that hosts a surface or texture display child and drives one IMediaPlayer through
 * it. playerStatus mirrors the player's real state, while targetStatus records what the caller
 * asked for. setVideoPath stores the item and calls openVideo, which only proceeds once
 * onDisplayCreated has supplied a Surface; player callbacks then advance playerStatus and are
 * forwarded to the IMediaPlayerListener. Losing the surface releases the player and saves the
 * position, so a recreated surface reopens and seeks back. After preparation, a ProgressHandler
 * polls the position every second, and audio focus is requested on each open.
 */
package com.nornezo.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.nornezo.player.display.IDisplayCallback;
import com.nornezo.player.display.SurfaceViewDisplay;
import com.nornezo.player.display.TextureViewDisplay;
import com.nornezo.player.util.MediaUtil;
import com.nornezo.player.util.PlayStat;
import com.nornezo.util.Reflector;

import java.io.IOException;

import com.nornezo.cbn.base.error.ErrorCode;

import com.nornezo.log.WLog;

import com.nornezo.player.common.PlayerConfig;
import com.nornezo.player.common.PlayerState;
import com.nornezo.player.common.PlayerType;

public class WasuVideoView extends FrameLayout implements IPlayerView, IDisplayCallback,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Child at index 0 whose layout params updateVideoLayout resizes to apply scaleType.
     */
    public View displayView;
    /**
     * Set only by onVideoSizeChanged; while either dimension is 0, updateVideoLayout does nothing.
     */
    public int videoWidth;
    public int videoHeight;
    public int playerType = PlayerType.SYSTEM;
    /**
     * 1 grows the display until both sides are covered (it may overflow), 0 fits it inside the
     * view, and any other value makes it match the parent.
     */
    public int scaleType = 2;
    public PlayItem playItem;

    public int bufferedPercent;
    public int playerStatus = PlayerState.IDLE;
    /**
     * The state the caller wants; onPrepared, onInfo and onSeekComplete read it to start or
     * re-pause, and openVideo refuses to run while it is IDLE or ERROR.
     */
    public int targetStatus = PlayerState.IDLE;

    public Surface surface;
    /**
     * Seek target applied once the player is prepared; 0 means none, so a saved position of
     * exactly 0 is never replayed.
     */
    public int savedPosition;
    public boolean surfaceLost;
    /**
     * Set when a surface returns while playback was wanted; onPrepared then emits info 702 with
     * extra -10000.
     */
    public boolean pendingResume;

    public AudioManager audioManager;
    public IMediaPlayer mediaPlayer;
    public PlayStat playStat;
    public ProgressHandler progressHandler;
    public IMediaPlayerFactory playerFactory;

    public IMediaPlayerListener playerListener;

    /**
     * Consecutive error retries; reset by a successful onPrepared or when the limit is reached.
     */
    public int retryCount;

    /**
     * When true, every setScreenOnWhilePlaying call is skipped; only command 202 sets it.
     */
    public boolean abandonScreen = false;

    public WasuVideoView(Context context) {
        this(context, null);
    }

    public WasuVideoView(Context context, AttributeSet attrs) {
        // initDisplay runs before initPlayer. Its setLayoutParams call reaches the override below,
        // where updateVideoLayout returns early because displayView is still null.
        super(context, attrs);
        initDisplay();
        initPlayer();
    }

    /**
     * Notifies the listener only on a real change, so setting the current status again is silent.
     */
    private void setPlayerStatus(int status) {
        if (playerStatus != status) {
            playerStatus = status;
            if (playerListener != null) {
                playerListener.onStatusChanged(this, playerStatus);
            }
            WLog.i("autotest", "Status:" + status);
        }
    }

    private int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferedPercent;
        }
        return 0;
    }

    public final void initDisplay() {
        setFocusable(false);
        setFocusableInTouchMode(false);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
        setBackgroundColor(0xFF000000);

        //默认SurfaceViewDisplay显示
        int type = PlayerConfig.getIntOrDefault("player.display", 1);
        // Only the value 2 selects TextureViewDisplay; every other value falls back to
        // SurfaceViewDisplay.
        if (type == 2) {
            WLog.d("VideoView", "using TextureViewDisplay");
            displayView = new TextureViewDisplay(getContext(), this);
        } else {
            WLog.d("VideoView", "using SurfaceViewDisplay");
            displayView = new SurfaceViewDisplay(getContext(), this);
        }
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.CENTER;
        // Index 0 keeps the video beneath any children added later.
        addView(displayView, 0, lp2);
    }

    public final void initPlayer() {
        playerStatus = PlayerState.IDLE;
        targetStatus = PlayerState.IDLE;
        playStat = new PlayStat();
        progressHandler = new ProgressHandler();
        playerFactory = MediaPlayerFactory.get();
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public final void updateVideoLayout(int width, int height) {
        if (displayView == null) {
            return;
        }
        // Skips the layout until both the view and the video have a size, which also avoids
        // dividing by a zero video dimension.
        if (width <= 0 || height <= 0 || videoWidth == 0 || videoHeight == 0) {
            return;
        }

        LayoutParams lp = (LayoutParams) displayView.getLayoutParams();
        int layoutW;
        int layoutH;
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
        }

        switch (scaleType) {
            // Cover: left and right compare the two aspect ratios by cross-multiplying. Example:
            // view 1920x1080, video 640x480 gives left 921600 and right 691200, so layoutH =
            // 921600/640 = 1440 and layoutW = 640*1440/480 = 1920; the height overflows.
            case 1:
                int left = width * videoHeight;
                int right = height * videoWidth;
                if (left >= right) {
                    layoutH = left / videoWidth;
                    layoutW = videoWidth * layoutH / videoHeight;
                } else {
                    layoutW = right / videoHeight;
                    layoutH = videoHeight * layoutW / videoWidth;
                }
                break;
            // Fit: the same 1920x1080 view and 640x480 video give w 691200 and h 921600; since w <
            // h, layoutW = 691200/480 = 1440 and layoutH = 1080, leaving side bars.
            case 0:
                int w = videoWidth * height;
                int h = width * videoHeight;
                if (w < h) {
                    layoutW = w / videoHeight;
                    layoutH = height;
                } else if (w > h) {
                    layoutW = width;
                    layoutH = h / videoWidth;
                } else {
                    layoutW = width;
                    layoutH = height;
                }
                //差值不超过8像素时铺满
                if ((width - layoutW) <= 8) {
                    layoutW = width;
                }
                if ((height - layoutH) <= 8) {
                    layoutH = height;
                }
                break;
            default:
                layoutW = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutH = ViewGroup.LayoutParams.MATCH_PARENT;

                break;
        }

        // Params are applied only when they differ, so repeated size callbacks with the same
        // result do not relayout.
        if (lp.width != layoutW || lp.height != layoutH) {
            lp.width = layoutW;
            lp.height = layoutH;
            displayView.setLayoutParams(lp);
            recomputeViewAttributes(displayView);
        }
    }

    /**
     * With clearTargetState false, targetStatus survives, so a later openVideo resumes what the
     * caller wanted. If release throws, abandonAudioFocus is skipped, but the finally block still
     * stops progress ticks, drops the player and sets IDLE.
     */
    public final void releasePlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            try {
                if (!abandonScreen) {
                    mediaPlayer.setScreenOnWhilePlaying(false);
                }
                mediaPlayer.release();
                audioManager.abandonAudioFocus(audioFocusListener);
            } catch (IllegalStateException | IllegalArgumentException e) {
            } finally {
                progressHandler.removeCallbacksAndMessages(null);
                mediaPlayer = null;
                setPlayerStatus(PlayerState.IDLE);
                if (clearTargetState) {
                    targetStatus = PlayerState.IDLE;
                }
            }
        }
    }

    public final void openVideo() {
        // Runs from both setVideoPath and onDisplayCreated, so whichever of item or surface
        // arrives last actually opens the video.
        if (playItem == null || surface == null) {
            return;
        }
        if (targetStatus == PlayerState.IDLE
                || targetStatus == PlayerState.ERROR) {
            return;
        }
        WLog.d("VideoView", "openVideo: " + playItem.mPlayUrl);
        final Context context = getContext();
        //播放转换
        PlayItem item = playItem;
        // Only the local copy is transformed; playItem keeps the original URL, so each retry or
        // reopen transforms it again.
        IPlayItemTransform urlTransform = (IPlayItemTransform) PlayerConfig.getObject("player.url.transform");
        if (urlTransform != null) {
            item = urlTransform.urlTransform(getContext(), item);
        }
        //释放播放器
        releasePlayer(false);
        // Requested after the release, which abandons the focus of the previous player.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        try {
            // A null player is reported as 0399/MEDIA0001 without setting ERROR.
            mediaPlayer = playerFactory.newMediaPlayer(getContext(), playerType);
            if (mediaPlayer == null) {
                notifyError(ErrorCode.build("0399", "MEDIA0001"), 0);
                return;
            }
            //注册播放器监听
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);

            // Reset so the new player does not report the previous stream's buffer level.
            bufferedPercent = 0;
            //打开视频
            mediaPlayer.setDataSource(context, item);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (!abandonScreen) {
                mediaPlayer.setScreenOnWhilePlaying(true);
            }
            mediaPlayer.prepareAsync();
            // PREPARING is set after prepareAsync returns; PREPARED arrives later through
            // onPrepared.
            setPlayerStatus(PlayerState.PREPARING);
        } catch (IOException exception) {
            WLog.e("VideoView", "Unable to open content: " + item.mPlayUrl);
            setPlayerStatus(PlayerState.ERROR);
            targetStatus = PlayerState.ERROR;
            notifyError(ErrorCode.build("0301", "MEDIA0006"), 1);
        } catch (IllegalArgumentException exception) {
            WLog.e("VideoView", "Unable to open content: " + item.mPlayUrl);
            setPlayerStatus(PlayerState.ERROR);
            targetStatus = PlayerState.ERROR;
            notifyError(ErrorCode.build("0302", "MEDIA0006"), 2);
        } catch (IllegalStateException exception) {
            WLog.e("VideoView", "IllegalStateException: " + item.mPlayUrl);
            setPlayerStatus(PlayerState.ERROR);
            targetStatus = PlayerState.ERROR;
            notifyError(ErrorCode.build("0304", "MEDIA0006"), 3);
        }
    }

    /**
     * True only while a player exists and the status is none of the five listed, for example
     * PREPARED, PLAYING, PAUSED or BUFFERING.
     */
    public final boolean isInPlaybackState() {
        return (mediaPlayer != null
                && playerStatus != PlayerState.ERROR
                && playerStatus != PlayerState.IDLE
                && playerStatus != PlayerState.PREPARING
                && playerStatus != PlayerState.STOPPED);
    }

    public final void notifyInfo(int what, int extra) {
        if (playerListener != null) {
            playerListener.onInfo(this, what, extra);
        }
    }

    public final void notifyError(String what, int extra) {
        if (playerListener != null) {
            playerListener.onError(this, what, extra);
        }
    }

    /**
     * Two listed groups take their code from extra, and all other values take it from what. For
     * example, what -110 with extra 5 gives action 0301 and code MEDIA5, while what 200 gives 0399
     * and MEDIA200.
     */
    public final String buildErrorMessage(int what, int extra) {
        String action;
        String code;
        switch (what) {
            case -1004:
            case -110:
                action = "0301";
                code = "MEDIA" + extra;
                break;
            case 100:
                action = "0303";
                code = "MEDIA" + extra;
                break;
            default:
                action = "0399";
                code = "MEDIA" + what;
                break;
        }
        return ErrorCode.build(action, code);
    }

    private void onAudioFocus(int focusChange) {
        // 失去音频焦点时暂停
        if (focusChange < 0) {
            pause();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateVideoLayout(w, h);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // A positive width means explicit pixels; otherwise, for MATCH_PARENT, WRAP_CONTENT or 0,
        // the measured size is used instead.
        if (params.width > 0) {
            updateVideoLayout(params.width, params.height);
        } else {
            updateVideoLayout(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public void setVideoPath(@NonNull PlayItem item) throws IllegalArgumentException {
        // An empty or null URL throws before any state or listener change.
        if (TextUtils.isEmpty(item.mPlayUrl)) {
            throw new IllegalArgumentException("video path is empty!");
        }
        if (playerListener != null) {
            playerListener.onStart(this);
        }
        setPlayerStatus(PlayerState.PREPARING);
        // Clears progress and any saved seek. onError relies on this: after setVideoPath, seekTo
        // is not in playback state, so it stores savedPosition for onPrepared.
        targetStatus = PlayerState.PREPARING;
        savedPosition = 0;
        playItem = item;
        progressHandler.duration = -1;
        progressHandler.currentPosition = 0;
        progressHandler.pausePosition = -1;
        WLog.i("autotest", "url:" + item.mPlayUrl);
        openVideo();
        requestLayout();
    }

    @Override
    public void setPlayerType(int type) {
        playerType = type;
    }

    @Override
    public void setPlayerListener(IMediaPlayerListener listener) {
        this.playerListener = listener;
    }

    /**
     * The same instance must be passed when requesting and abandoning focus, which openVideo,
     * releasePlayer, stopPlayback and onCompletion all do.
     */
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            onAudioFocus(focusChange);
        }
    };

    @Override
    public View getDisplayView() {
        // Returns the container rather than the display child.
        return this;
    }

    @Override
    public int getVideoWidth() {
        return this.videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return this.videoHeight;
    }

    @Override
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        // Before the first measure both sizes are 0, so nothing changes until onSizeChanged.
        updateVideoLayout(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            if (playerStatus != PlayerState.PLAYING) {
                WLog.d("VideoView", "mMediaPlayer.start()");
                mediaPlayer.start();
                if (!abandonScreen) {
                    mediaPlayer.setScreenOnWhilePlaying(true);
                }
                setPlayerStatus(PlayerState.PLAYING);
            }
        }
        // Recorded even when not yet playable, so onPrepared starts playback once preparation
        // completes.
        targetStatus = PlayerState.PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setPlayerStatus(PlayerState.PAUSED);
            }
            if (!abandonScreen) {
                mediaPlayer.setScreenOnWhilePlaying(false);
            }
        }
        // Recorded unconditionally, so onPrepared, onSeekComplete and buffering end (702) keep or
        // restore the paused state.
        targetStatus = PlayerState.PAUSED;
    }

    @Override
    public void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                audioManager.abandonAudioFocus(audioFocusListener);
            } catch (Exception e) {
            } finally {
                mediaPlayer = null;
            }
        }
        progressHandler.removeCallbacksAndMessages(null);
        setPlayerStatus(PlayerState.STOPPED);
        targetStatus = PlayerState.IDLE;
        playItem = null;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        }
        // onPrepared sets PREPARED before calling this, so the real duration is read there rather
        // than -1.
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int position) {
        // Example: seekTo(5000) while preparing stores savedPosition 5000, which onPrepared
        // replays as a real seek that resets it to 0. Info -998 pairs with -999 sent from
        // onSeekComplete.
        if (isInPlaybackState()) {
            WLog.i("autotest", "seek StartTime:" + getCurrentPosition());
            WLog.i("autotest", "seek EndTime:" + position);
            playStat.onSeeking(position);
            mediaPlayer.seekTo(position);
            savedPosition = 0;
            notifyInfo(-998, 0);
        } else {
            savedPosition = position;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public <T> Object getProperty(String propertyId) {
        return null;
    }

    @Override
    public int execCommand(int command, Object... args) {
        switch (command) {
            case 201:
                // Requires a PlayItem in args[0]; before playback starts, the call falls back to a
                // full setVideoPath.
                if (args[0] == null || !(args[0] instanceof PlayItem)) {
                    WLog.w("playerkit", "无效的切流参数");
                    return -1;
                }
                PlayItem item = (PlayItem) args[0];
                //未开始播放
                if (!isInPlaybackState()) {
                    setVideoPath(item);
                    return 0;
                }
                // Emits STOPPED, IDLE and PREPARING in turn to the listener. playItem keeps the
                // previous item on this path, so retries and surface recovery use that item.
                setPlayerStatus(PlayerState.STOPPED);
                setPlayerStatus(PlayerState.IDLE);
                setPlayerStatus(PlayerState.PREPARING);

                try {
                    // switchDataSource is looked up by reflection on the current player; if it is
                    // absent or fails, UnsupportedOperationException is thrown.
                    Reflector.on(mediaPlayer)
                            .method("switchDataSource", String.class)
                            .call(item.mPlayUrl);
                } catch (Exception e) {
                    throw new UnsupportedOperationException("请添加HisensePlayer扩展！！", e);
                }
                break;
            // Unknown commands and a non-Boolean argument still return 0.
            case 202:
                if (args[0] instanceof Boolean) {
                    abandonScreen = (Boolean) args[0];
                } else {
                    WLog.w("playerkit", "HISENSE_ABANDON_SCREEN 参数错误！！");
                }
                break;

        }
        return 0;
    }

    @Override
    public void setPlaySpeed(Float speed) throws UnsupportedOperationException, IllegalStateException {
        // Calls the player directly, so an open player is required.
        mediaPlayer.setPlaySpeed(speed);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Message 0 is the progress tick; removing it ends the polling loop.
        progressHandler.removeMessages(0);
        setPlayerStatus(PlayerState.PLAYBACK_COMPLETED);
        targetStatus = PlayerState.PLAYBACK_COMPLETED;
        if (playerListener != null) {
            playerListener.onCompleted(this);
        }
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
        // Only stored here; the display is resized in onPrepared or on the next size change.
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        WLog.d("VideoView", "Error: " + what + "," + extra);

        progressHandler.removeMessages(0);

        // Retries only the four listed codes, reopening the same item at the last polled position
        // when the duration was known. Example: with a maximum of 2, errors one and two retry; the
        // third resets the count and reports. start() sets targetStatus to PLAYING, so onPrepared
        // resumes playback.
        int retryMax = PlayerConfig.getInt("player.retry.max");
        switch (what) {
            case -1004:
            case -110:
            case 1:
            case 100:
                //需要重试
                if (playItem != null && retryCount < retryMax) {
                    retryCount++;
                    int position = progressHandler.currentPosition;
                    if (progressHandler.duration > 0) {
                        setVideoPath(playItem);
                        seekTo(position);
                    } else {
                        setVideoPath(playItem);
                    }
                    start();
                    WLog.d("VideoView", "retry count: " + retryCount);
                    break;
                }
                retryCount = 0;
                // The listener sees ERROR and then STOPPED, because stopPlayback follows.
                setPlayerStatus(PlayerState.ERROR);
                targetStatus = PlayerState.ERROR;
                notifyError(buildErrorMessage(what, extra), extra);
                stopPlayback();
                break;
            default:
                // Optionally blanks the last frame, when the "player.error.blankscreen" setting
                // allows it.
                if (surface != null && PlayerConfig.getBoolean("player.error.blankscreen")) {
                    MediaUtil.clearSurface(surface);
                }
                setPlayerStatus(PlayerState.ERROR);
                targetStatus = PlayerState.ERROR;
                notifyError(buildErrorMessage(what, extra), extra);
                stopPlayback();
                break;
        }
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case 701:
                // 701 marks BUFFERING unless a pause was requested, and records the position for
                // the stall check in ProgressHandler. 702 returns to PLAYING or re-applies the
                // pause. Every info event is forwarded afterward.
                if (targetStatus != PlayerState.PAUSED) {
                    setPlayerStatus(PlayerState.BUFFERING);
                }
                progressHandler.pausePosition = getCurrentPosition();
                break;
            case 702:
                if (targetStatus != PlayerState.PAUSED) {
                    setPlayerStatus(PlayerState.PLAYING);
                } else {
                    pause();
                }
                progressHandler.pausePosition = -1;
                break;

        }
        if (playerListener != null) {
            playerListener.onInfo(this, what, extra);
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Must come first so that isInPlaybackState holds for getDuration and for the seek below.
        setPlayerStatus(PlayerState.PREPARED);
        int duration = getDuration();
        progressHandler.duration = duration;
        if (progressHandler.duration <= 0) {
            progressHandler.currentPosition = 0;
        }
        WLog.i("autotest", "TotalDuration:" + duration);

        videoWidth = getVideoWidth();
        videoHeight = getVideoHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (null == lp) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Non-positive layout params (MATCH_PARENT or WRAP_CONTENT) fall back to the measured
        // size.
        int w = lp.width <= 0 ? getMeasuredWidth() : lp.width;
        int h = lp.height <= 0 ? getMeasuredHeight() : lp.height;
        updateVideoLayout(w, h);

        if (savedPosition != 0) {
            seekTo(savedPosition);
        }

        // Removing before sending keeps a single tick chain when prepare runs again after a retry
        // or reopen.
        progressHandler.removeMessages(0);
        progressHandler.sendEmptyMessage(0);

        if (playerListener != null) {
            playerListener.onPrepared(this);
        }

        if (pendingResume) {
            notifyInfo(702, -10000);
        }
        // Applies the caller's wish last, after the listener has seen onPrepared.
        if (targetStatus == PlayerState.PLAYING) {
            start();
        } else if (targetStatus == PlayerState.PAUSED) {
            setPlayerStatus(PlayerState.PAUSED);
        }
        retryCount = 0;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        bufferedPercent = percent;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        // A seek may leave the player running, so a requested pause is applied again.
        if (targetStatus == PlayerState.PAUSED) {
            pause();
        }
        notifyInfo(-999, 0);
    }

    @Override
    public void onDisplayCreated(@NonNull Surface surface) {
        WLog.d("VideoView", "surfaceCreated:" + this);
        notifyInfo(-1000, 0);
        // Only after an earlier destroy: a listener is told via info 701 that playback will resume
        // once the reopened player is prepared.
        if (surfaceLost) {
            surfaceLost = false;
            if (playItem != null) {
                if (targetStatus == PlayerState.PLAYING
                        || targetStatus == PlayerState.PAUSED) {
                    pendingResume = true;
                    notifyInfo(701, 0);
                }
            }
        }
        this.surface = surface;
        // targetStatus survived releasePlayer(false), so openVideo reopens the stored item on the
        // new surface.
        openVideo();

    }

    @Override
    public void onDisplayDestroy(@NonNull Surface surface) {
        WLog.d("VideoView", "surfaceDestroyed: " + this);
        this.surface = null;
        notifyInfo(-1001, 0);
        if (mediaPlayer != null) {
            if (targetStatus == PlayerState.PLAYING
                    || targetStatus == PlayerState.PAUSED) {
                long duration = mediaPlayer.getDuration();
                // Saves the position only for durations from 1 ms to 36,000,000 ms (10 hours). A
                // stream reporting 0 keeps the previous savedPosition.
                if (duration > 0 && duration <= 10 * 60 * 60 * 1000) {
                    savedPosition = (int) mediaPlayer.getCurrentPosition();
                }
            }
        }
        // Keeps targetStatus so the next onDisplayCreated resumes playing or paused.
        releasePlayer(false);
        surfaceLost = true;

    }

    @Override
    public void onDisplaySizeChanged(@NonNull Surface surface, int width, int height) {
        WLog.d("VideoView", "surfaceChanged:" + this);
        // Acts only when playback was requested, the surface matches the known video size and the
        // player is still PREPARED; it then applies a saved seek and starts.
        boolean isValid = (targetStatus == PlayerState.PLAYING);
        boolean hasValidSize = (videoWidth == width && videoHeight == height);
        if (videoWidth > 0 && videoHeight > 0) {
            if (mediaPlayer != null && isValid && hasValidSize) {
                if (playerStatus == PlayerState.PREPARED) {
                    if (savedPosition != 0) {
                        seekTo(savedPosition);
                    }
                    if (targetStatus == PlayerState.PLAYING) {
                        start();
                    }
                }
            }
        }

    }

    @Override
    public void onDisplayInfo(@NonNull Surface surface, int what, Object extra) {
    }

    @SuppressLint("HandlerLeak")
    public class ProgressHandler extends Handler {

        /**
         * -1 until onPrepared; onError seeks on retry only when this is positive.
         */
        public int duration = -1;
        public int currentPosition = 0;
        /**
         * Position when buffering began, or -1 when there is none.
         */
        public int pausePosition = -1;

        @Override
        public void handleMessage(Message msg) {

            if (playerListener == null) {
                return;
            }

            try {
                // Rescheduled before the state check, so polling continues through PREPARING or
                // PAUSED, and an exception below cannot end it.
                sendEmptyMessageDelayed(0, 1000);

                if (!isInPlaybackState()) {
                    return;
                }

                int bufferPercent;
                int position;
                int total;
                position = currentPosition = getCurrentPosition();
                total = duration;
                bufferPercent = getBufferPercentage();
                // Position moved back more than 2 s since buffering began. Example: pausePosition
                // 30000 and current 27500 gives 30000 > 29500, so 702 is emitted and the mark is
                // cleared.
                if (pausePosition > 0 && total > 0 && (pausePosition > currentPosition + 2000)) {
                    notifyInfo(702, 0);
                    pausePosition = -1;
                }

                if (playerListener != null) {
                    playerListener.onProgress(WasuVideoView.this, position, total, bufferPercent);
                }

                playStat.onProgress(position, total, bufferPercent);
            } catch (Exception e) {
            }

        }
    }

}
