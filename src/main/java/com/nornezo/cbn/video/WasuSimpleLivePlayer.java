/*
 * Drives a compact live-video widget: it inflates a simple layout, maps the player state it
 * inherits to five on-screen controls, and answers taps on the thumbnail, message area and start
 * button. State callbacks from the base class call super first and then a changeUiTo method, which
 * sets text or an icon and routes five visibility flags through setAllControlsVisibility. A shared
 * Timer hides the controls five seconds after playback resumes or the widget returns to normal.
 * Callers drive it through start, pause, preparingVideo and release, and receive taps through the
 * two listener setters.
 */
package com.nornezo.cbn.video;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cshd.R;
import com.nornezo.cshd.databinding.LibVideoWidgetSimpleBinding;
import com.nornezo.player.IPlayerView;

import java.util.Timer;
import java.util.TimerTask;

public class WasuSimpleLivePlayer extends WasuVideoControlView<LibVideoWidgetSimpleBinding> {

    /**
     * Task now scheduled on the shared timer, kept so it can be cancelled before a new one
     * replaces it.
     */
    public DismissControlViewTimerTask mDismissControlViewTimerTask;
    /**
     * Static, so every instance shares one timer, and starting the dismiss countdown in any
     * instance cancels the pending one of another.
     */
    public static Timer               DISMISS_CONTROL_VIEW_TIMER;
    public WasuSimpleVideoPlayer.SingleClickListener singleClickListener;

    private IPlayerEventListener mPlayerEventListener;


    public WasuSimpleLivePlayer(Context context) {
        super(context);
    }

    public WasuSimpleLivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface SingleClickListener{
        public void onClick();
    }

    @Override
    public LibVideoWidgetSimpleBinding getViewBinding(Context context) {
        // Inflates with attachToParent true, so the layout becomes a child of this view.
        return LibVideoWidgetSimpleBinding.inflate(LayoutInflater.from(context), WasuSimpleLivePlayer.this, true);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // This view handles all three taps itself; see onClick.
        mViewBinding.ivThumb.setOnClickListener(this);
        mViewBinding.llMessage.setOnClickListener(this);
        mViewBinding.btnStart.setOnClickListener(this);
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, which is why startDismissControlViewTimer
     * builds a new one after calling this.
     */
    public void cancelDismissControlViewTimer() {
        if (DISMISS_CONTROL_VIEW_TIMER != null) {
            DISMISS_CONTROL_VIEW_TIMER.cancel();
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask.cancel();
        }
    }

    /**
     * Completion shows the bottom progress bar and the message area, where a tap sets the same URL
     * up again through onClick.
     */
    public void changeUiToComplete() {
        mViewBinding.tvMessage.setText("重新播放");
        setAllControlsVisibility(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
    }

    public void changeUiToError() {
        mViewBinding.tvMessage.setText("重新播放");
        setAllControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    public void changeUiToError(String errorMsg) {
        mViewBinding.tvMessage.setText(errorMsg);
        setAllControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE ,VISIBLE);
    }

    public void changeUiToNormal() {
        mViewBinding.btnStart.setImageResource(R.drawable.ws_pause_normal);
        setAllControlsVisibility(VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    public void changeUiToPause() {
        mViewBinding.btnStart.setImageResource(R.drawable.ws_play_normal);
        setAllControlsVisibility(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    public void changeUiToPlaying() {
        mViewBinding.btnStart.setImageResource(R.drawable.ws_pause_normal);
        setAllControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,INVISIBLE);
    }

    public void changeUiToPreparing() {
        setAllControlsVisibility(INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
    }

    /**
     * Only states 1, 4, 5, 6 and -1 change the layout; any other value leaves the controls as they
     * are.
     */
    public void changeUiToggle() {
        switch (mPlayerState) {
            case 1:
                changeUiToPreparing();
                break;
            case 4:
                changeUiToPlaying();
                break;
            case 5:
                changeUiToPause();
                break;
            case 6:
                changeUiToComplete();
                break;
            case -1:
                changeUiToError();
                break;
        }
    }

    public WasuSimpleVideoPlayer.SingleClickListener getSingleClickListener() {
        return singleClickListener;
    }

    public ImageView getStartView() {
        return mViewBinding.btnStart;
    }

    public ImageView getThumbView() {
        return mViewBinding.ivThumb;
    }

    /**
     * Besides validating, this sets whether llMessage is enabled, which start and pause read as a
     * gate: after an empty URL both do nothing until a non-empty URL is checked.
     */
    public boolean isRightUrl(String playUrl) {
        if (ObjectUtils.isEmpty(playUrl)) {
            changeUiToError("播放地址不正确");
            mViewBinding.llMessage.setEnabled(false);
            return false;
        }
        mViewBinding.llMessage.setEnabled(true);
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the thumbnail are accepted but do nothing.
        if (id == R.id.iv_thumb) {
        } else if (id == R.id.ll_message) {
            // Without a play item or URL the error layout is shown instead of starting.
            if (mPlayItem == null || TextUtils.isEmpty(mPlayItem.mPlayUrl)) {
                changeUiToError();
                return;
            }
            // Only a URL not starting with "file" or "/" counts as a network stream; off Wi-Fi
            // such a stream shows the Wi-Fi dialog, until WIFI_TIP_DIALOG_SHOWED is set and later
            // taps start directly.
            if (!mPlayItem.mPlayUrl.startsWith("file") && !mPlayItem.mPlayUrl.startsWith("/") && !PlayerUtil.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                showWifiDialog();
                return;
            }
            setUp(mPlayItem.mPlayUrl, mScreen);
            changeUiToPreparing();

        } else if (id == R.id.btn_start) {
            if (mPlayItem == null || TextUtils.isEmpty(mPlayItem.mPlayUrl)) {
                onStateError();
                return;
            }
            // The start button acts by state: 0 starts the video, 4 pauses, 5 resumes and re-arms
            // the dismiss timer, 6 sets the same URL up again; other states are ignored.
            if (mPlayerState == 0) {
                if (!mPlayItem.mPlayUrl.startsWith("file") && !mPlayItem.mPlayUrl.startsWith("/") && !PlayerUtil.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }
                startVideo();
                return;
            } else if (mPlayerState == 4) {
                Logger.d("pauseVideo [" + this.hashCode() + "] ");
                wasuVideoView.pause();
                onStatePause();
            } else if (mPlayerState == 5) {
                wasuVideoView.start();
                onStatePlaying();
                startDismissControlViewTimer();
            } else if (mPlayerState == 6) {
                setUp(mPlayItem.mPlayUrl, mScreen);
                changeUiToPreparing();
            }
        }
    }

    @Override
    public void onDoubleClick() {
        if(mPlayerEventListener != null){
            mPlayerEventListener.onDoubleClick();
        }
    }

    @Override
    public void onPrepared(IPlayerView mp) {
        super.onPrepared(mp);
        // The prepared callback reaches the listener only if the state is 2 after super.onPrepared
        // has run.
        if(mPlayerState == 2){
            if(mPlayerEventListener != null){
                mPlayerEventListener.onPrepared();
            }
        }
    }

    @Override
    public void onSingleClick() {
        if(singleClickListener != null){
            singleClickListener.onClick();
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // reset runs before the keep-screen-on flag is cleared and the completion layout is shown,
        // so that layout is the last one applied.
        reset();
        if (PlayerUtil.scanForActivity(getContext()) != null) {
            PlayerUtil.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        changeUiToComplete();
    }

    @Override
    public void onStateBuffering() {
        super.onStateBuffering();
        changeUiToPreparing();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        changeUiToError();
    }

    @Override
    public void onStateError(String msg) {
        super.onStateError(msg);
        changeUiToError(msg);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        changeUiToNormal();
        // The normal layout shows the thumbnail and arms the five-second dismiss timer.
        startDismissControlViewTimer();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        changeUiToPause();
    }

    @Override
    public void onStatePlaying() {
        // The seek happens before super.onStatePlaying, and only in state 2: a pending
        // seekToInAdvance wins and is then cleared to 0, otherwise a progress saved for this URL
        // is used, and a saved 0 means no seek.
        if (mPlayerState == 2) {
            if (seekToInAdvance != 0) {
                wasuVideoView.seekTo(seekToInAdvance);
                seekToInAdvance = 0;
            } else {
                long position = PlayerUtil.getSavedProgress(getContext(), mPlayItem.mPlayUrl);
                if (position != 0) {
                    // The saved long position is narrowed to int for seekTo.
                    wasuVideoView.seekTo((int) position);
                }
            }
        }
        super.onStatePlaying();
        changeUiToPlaying();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        changeUiToPreparing();
    }

    public void pause() {
        // A disabled llMessage, set by isRightUrl for an empty URL, turns pause into a no-op.
        if (!mViewBinding.llMessage.isEnabled()) {
            return;
        }
        if (wasuVideoView != null) {
            wasuVideoView.pause();
            onStatePause();
        }
    }

    public void preparingVideo(String url) {
        // A null mAudioManager marks the first preparation, the only time the keep-screen-on flag
        // is added; onStateAutoComplete clears it again.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            PlayerUtil.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        onStatePreparing();
        // Passes an empty string as the screen argument, where onClick passes mScreen.
        setUp(url, "");
        changeUiToPreparing();
    }

    public void release() {
        if (wasuVideoView != null)
            wasuVideoView.stopPlayback();
    }

    /**
     * Each argument is a View visibility value, applied in order to the thumbnail, start button,
     * bottom progress bar, loading layout and message area.
     */
    public void setAllControlsVisibility(int top, int center, int bottom, int loading, int message) {

        mViewBinding.ivThumb.setVisibility(top);

        mViewBinding.btnStart.setVisibility(center);

        mViewBinding.pbBottomNormal.setVisibility(bottom);

        mViewBinding.rlLoading.setVisibility(loading);

        mViewBinding.llMessage.setVisibility(message);
    }

    @Override
    public void setProgress(int position, int duration, int secondaryProgress) {
        // A zero position or a non-positive duration leaves the bar unchanged, which also avoids
        // dividing by zero.
        if (position == 0 || duration <= 0) {
            return;
        }
        // The bar works in percent: position 30000 of duration 120000 gives 30000 * 100 / 120000 =
        // 25; the secondary value is passed through unscaled.
        int currentProgress = position * 100 / duration;
        mViewBinding.pbBottomNormal.setProgress(currentProgress);
        mViewBinding.pbBottomNormal.setSecondaryProgress(secondaryProgress);
    }

    public void setPlayerEventListener(IPlayerEventListener listener) {
        mPlayerEventListener = listener;
    }

    public void setSingleClickListener(WasuSimpleVideoPlayer.SingleClickListener singleClickListener) {
        this.singleClickListener = singleClickListener;
    }

    @Override
    public void setTitle(String title) {
    }

    public void start() {
        // Same gate as pause: nothing happens while llMessage is disabled.
        if (!mViewBinding.llMessage.isEnabled()) {
            return;
        }
        if (wasuVideoView != null) {
            wasuVideoView.start();
            onStatePlaying();
        }
    }

    public void startDismissControlViewTimer() {
        // Any earlier countdown is cancelled first, so repeated calls restart the five seconds
        // instead of stacking tasks.
        cancelDismissControlViewTimer();
        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 5000);
    }

    /**
     * Runs on the timer's own thread, so the view changes are posted to the UI thread.
     */
    public class DismissControlViewTimerTask extends TimerTask {
        @Override
        public void run() {
            // In states 0, -1 and 6 the controls stay as they are; otherwise only the bottom
            // progress bar is left visible.
            if (mPlayerState != 0 && mPlayerState != -1 && mPlayerState != 6) {
                post(() -> setAllControlsVisibility(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE));
            }
        }
    }
}
