/*
 * Drives a simple video player overlay that switches thumbnail, start button, bottom progress bar,
 * loading area and message area between fixed visibility sets as the player state changes. Clicks
 * on the thumbnail, start button and message area go through onClick, which either hands them to
 * the external listener or starts, pauses, resumes or restarts playback depending on mPlayerState.
 * A single class-wide timer hides most controls five seconds after it is started. The
 * isResetComplete flag, true by default, decides whether start clicks and completion are handled
 * here or only passed to the listener.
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
import com.nornezo.player.PlayItem;
import com.nornezo.player.WasuVideoView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc: 视频播放器 - 简单UI
 *
 */
public class WasuSimpleVideoPlayer extends WasuVideoControlView<LibVideoWidgetSimpleBinding> {

    /**
     * Static, so every instance shares this one timer; each start replaces whatever timer is
     * current.
     */
    public static Timer DISMISS_CONTROL_VIEW_TIMER;
    private IPlayerEventListener mPlayerEventListener;
    public DismissControlViewTimerTask mDismissControlViewTimerTask;
    public SingleClickListener singleClickListener;
    // 是否播放完成，经常会有那种恢复默认状态的情况
    private boolean isResetComplete = true;

    @Override
    public void setTitle(String title) {
    }

    public WasuSimpleVideoPlayer(Context context) {
        super(context);
    }

    public WasuSimpleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface SingleClickListener {
        void onClick();
    }

    /**
     * 2、初始化
     */
    @Override
    public void init(Context context) {
        super.init(context);
        // All three views report to this class, and onClick tells them apart by view id.
        mViewBinding.ivThumb.setOnClickListener(this);
        mViewBinding.llMessage.setOnClickListener(this);
        mViewBinding.btnStart.setOnClickListener(this);
    }

    /**************************************/
    public void startDismissControlViewTimer() {
        // Cancelling first keeps at most one dismiss task pending per call sequence; the new task
        // fires once after 5000 ms.
        cancelDismissControlViewTimer();
        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 5000);
    }

    public void cancelDismissControlViewTimer() {
        // Both checks allow calling this before any timer was ever started.
        if (DISMISS_CONTROL_VIEW_TIMER != null) {
            DISMISS_CONTROL_VIEW_TIMER.cancel();
        }
        if ((mDismissControlViewTimerTask != null)) {
            mDismissControlViewTimerTask.cancel();
        }
    }

    /**
     * 修改UI1
     */
    public void changeUiToNormal() {
        mViewBinding.btnStart.setImageResource(R.drawable.ws_play_normal);
        setAllControlsVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    /**
     * 修改UI2
     */
    public void changeUiToPreparing() {
        setAllControlsVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    /**
     * 修改UI3
     */
    public void changeUiToPlaying() {//STATE_PLAYING
        mViewBinding.btnStart.setImageResource(R.drawable.ws_pause_normal);
        setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    /**
     * 修改UI4
     */
    public void changeUiToPause() {//STATE_PAUSE
        mViewBinding.btnStart.setImageResource(R.drawable.ws_play_normal);
        setAllControlsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    /**
     * 修改UI5
     */
    public void changeUiToComplete() {//STATE_AUTO_COMPLETE
        mViewBinding.tvMessage.setText("重新播放");
        setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    /**
     * 切换
     */
    public void changeUiToggle() {//STATE_TOGGLE
        // Only states 1, 4, 5, -1 and 6 change the UI here; any other value, such as 0 or 2,
        // leaves the controls as they are.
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
            case -1:
                changeUiToError();
                break;
            case 6:
                changeUiToComplete();
                break;
        }
    }

    /**
     * Shows the given text in the message area and hides every other control, so the message is
     * the only thing left to tap.
     */
    public void changeUiToError(String tror) {
        mViewBinding.tvMessage.setText(tror);
        setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    public void changeUiToError() {
        mViewBinding.tvMessage.setText("重新播放");
        setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    public void changeUiToStart() {
        mViewBinding.btnStart.setImageResource(R.drawable.ws_play_normal);
        setAllControlsVisibility(View.VISIBLE, View.INVISIBLE,
                View.VISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    /**
     * An empty URL shows an error and disables the message area; pause and start check that
     * enabled flag and do nothing while it is off.
     */
    public boolean isRightUrl(String VideoUrl) {
        if (ObjectUtils.isEmpty(VideoUrl)) {
            changeUiToError("播放地址不正确");
            mViewBinding.llMessage.setEnabled(false);
            return false;
        }
        mViewBinding.llMessage.setEnabled(true);

        return true;
    }

    /**
     * 设置所有控件状态
     *
     * @param thumb         缩略图
     * @param start         播放/暂停
     * @param bottomNormal  进度条
     * @param loading       加载
     * @param message       提示错误
     */
    public void setAllControlsVisibility(int thumb, int start,
                                         int bottomNormal, int loading, int message) {
        // Argument order is thumbnail, start button, bottom progress bar, loading area, message
        // area; each changeUiTo method is one fixed combination of these.
        mViewBinding.ivThumb.setVisibility(thumb);
        mViewBinding.btnStart.setVisibility(start);
        mViewBinding.pbBottomNormal.setVisibility(bottomNormal);
        mViewBinding.rlLoading.setVisibility(loading);
        mViewBinding.llMessage.setVisibility(message);
    }

    /**
     * Runs on the timer's background thread, so it never touches views directly.
     */
    public class DismissControlViewTimerTask extends TimerTask {

        @Override
        public void run() {
            // In states 0, -1 and 6 the task does nothing, which leaves the idle, error and
            // completion layouts on screen.
            if (mPlayerState != 0
                    && mPlayerState != -1
                    && mPlayerState != 6) {
                // post moves the visibility change onto the view's UI thread; the flag is read
                // there, when the runnable executes.
                post(() -> {
                    // hide all the controls, except the bottom progress bar
                    if (isResetComplete) {
                        setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
                                View.INVISIBLE, View.INVISIBLE);
                    }
                });
            }
        }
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
    public void onDoubleClick() {
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onDoubleClick();
        }
    }

    @Override
    public void onPrepared(IPlayerView basePlayer) {
        super.onPrepared(basePlayer);
        // The listener is told only when the state is 2 after the superclass has handled
        // preparation.
        if (mPlayerState == 2) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onPrepared();
            }
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A thumbnail tap is only forwarded; no playback action is taken here.
        if (id == R.id.iv_thumb) {
            if (mPlayerEventListener != null)
                mPlayerEventListener.onThumb();
        } else if (id == R.id.btn_start) {//开始 || 停止
            // 不重置时只交给外部监听处理
            if (!isResetComplete) {
                // With isResetComplete false the listener alone decides what a start tap does, and
                // none of the state handling below runs.
                if (mPlayerEventListener != null)
                    mPlayerEventListener.onStart(mPlayerState);
                return;
            }
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onStart(mPlayerState);
            }
            // The listener has already been notified at this point, so it sees the tap even when
            // the URL turns out to be missing.
            if (mPlayItem == null || TextUtils.isEmpty(mPlayItem.mPlayUrl)) {
                // 如果url为空，直接进onStateError
                onStateError();
                return;
            }
            // State 0 starts from scratch; a URL beginning with "file" or "/" skips the Wi-Fi
            // check, and so does a dialog that was already shown. For example, a URL starting with
            // "http" with no Wi-Fi and no prior dialog opens the dialog and does not start.
            if (mPlayerState == 0) {
                if (!mPlayItem.mPlayUrl.startsWith("file") && !mPlayItem.mPlayUrl.startsWith("/") &&
                        !PlayerUtil.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }
                startVideo();
            } else if (mPlayerState == 4) {
                Logger.d("pauseVideo [" + this.hashCode() + "] ");
                // Playing goes to paused, and paused goes back to playing with the hide timer
                // restarted so the controls fade again.
                wasuVideoView.pause();
                onStatePause();
            } else if (mPlayerState == 5) {
                wasuVideoView.start();
                onStatePlaying();
                startDismissControlViewTimer();
            } else if (mPlayerState == 6) {
                // From state 6, playback is set up again with the same URL and screen value.
                setUp(mPlayItem.mPlayUrl, mScreen);
                changeUiToPreparing();
            }
        } else if (id == R.id.ll_message) { // 点击重新连接
            // Same Wi-Fi rule as the start button, but the set-up runs whatever the current state
            // is; without a URL it falls back to the error layout.
            if (mPlayItem != null && !TextUtils.isEmpty(mPlayItem.mPlayUrl)) {
                if (!mPlayItem.mPlayUrl.startsWith("file") && !mPlayItem.mPlayUrl.startsWith("/")
                        && !PlayerUtil.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }
                setUp(mPlayItem.mPlayUrl, mScreen);
                changeUiToPreparing();
            } else {
                changeUiToError();
            }
        }
    }

    public void pause() {
        // A disabled message area, set by isRightUrl for an empty URL, blocks pausing.
        if (!mViewBinding.llMessage.isEnabled()) {
            return;
        }
        if (wasuVideoView != null) {
            wasuVideoView.pause();
            onStatePause();
        }
    }

    public void start() {
        // The start layout is applied before the enabled check, so the UI changes even when
        // playback is blocked.
        changeUiToStart();
        if (!mViewBinding.llMessage.isEnabled()) {
            return;
        }
        if (wasuVideoView != null) {
            wasuVideoView.start();
            onStatePlaying();
        }
    }

    @Override
    public void onSingleClick() {
        if (singleClickListener != null) {
            singleClickListener.onClick();
        }
    }

    public void preparingVideo(String url) {
        // The AudioManager is fetched lazily, and the keep-screen-on flag is added only on that
        // first call, to the activity found from the context.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            PlayerUtil.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        changeUiToPreparing();
        // The screen argument is an empty string here, unlike the click handlers, which pass
        // mScreen.
        setUp(url, "");
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        changeUiToNormal();
        startDismissControlViewTimer();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        changeUiToPreparing();
    }

    @Override
    public void onStatePlaying() {

        // Only in state 2 does playback jump to a position: a pending seekToInAdvance wins and is
        // cleared so it is used once; otherwise the progress saved for this URL is used, and zero
        // means start from the beginning.
        if (mPlayerState == 2) {
            if (seekToInAdvance != 0) {
                wasuVideoView.seekTo(seekToInAdvance);
                seekToInAdvance = 0;
            } else {
                long position = PlayerUtil.getSavedProgress(getContext(), mPlayItem.mPlayUrl);
                if (position != 0) {
                    // The saved long position is cast to int for seekTo.
                    wasuVideoView.seekTo((int) position);
                }
            }
        }

        // The seek is done before the superclass runs its own playing-state handling.
        super.onStatePlaying();

        changeUiToPlaying();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        changeUiToPause();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        changeUiToError();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();

        // Completion goes to the listener only when one is set and isResetComplete is false; if
        // either check fails, the player resets itself instead.
        if (mPlayerEventListener != null && isResetComplete == false) {
            mPlayerEventListener.onCompleted();
        } else {
            // After reset, the keep-screen-on flag is cleared so the screen may turn off, but only
            // when the context resolves to an activity.
            reset();
            // Lets the screen turn off after completion when the context resolves to an activity.
            if (PlayerUtil.scanForActivity(getContext()) != null) {
                PlayerUtil.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            changeUiToComplete();
        }

    }

    @Override
    public void onStateBuffering() {
        super.onStateBuffering();
        changeUiToPreparing();
    }

    @Override
    public void setProgress(int secProgress, int duration, int position) {
        // The bar gets a percentage, for example secProgress 30 and duration 120 give 30 * 100 /
        // 120 = 25; a zero secProgress or a non-positive duration leaves the bar unchanged and
        // avoids division by zero.
        if (secProgress != 0 && duration > 0) {
            mViewBinding.pbBottomNormal.setProgress(secProgress * 100 / duration);
            // position is passed to the secondary progress as is, without scaling.
            mViewBinding.pbBottomNormal.setSecondaryProgress(position);
        }
    }

    public void release() {
        //完全释放
        if (wasuVideoView != null) {
            // Stops playback only; the dismiss timer and window flags are left untouched.
            wasuVideoView.stopPlayback();
        }
    }

    public ImageView getThumbView() {
        return mViewBinding.ivThumb;
    }

    public ImageView getStartView() {
        return mViewBinding.btnStart;
    }

    public SingleClickListener getSingleClickListener() {
        return singleClickListener;
    }

    @Override
    public LibVideoWidgetSimpleBinding getViewBinding(Context context) {
        // Inflates the layout attached to this view, so the binding's views are children of the
        // player.
        return LibVideoWidgetSimpleBinding.inflate(LayoutInflater.from(context),
                this, true);
    }

    public void setSingleClickListener(SingleClickListener singleClickListener) {
        this.singleClickListener = singleClickListener;
    }

    /**
     * A null Boolean would fail on unboxing into the primitive field.
     */
    public void setIsResetComplete(Boolean isComplete) {
        isResetComplete = isComplete;
    }

    public void setPlayerEventListener(IPlayerEventListener playerEventListener) {
        this.mPlayerEventListener = playerEventListener;
    }

}
