/*
 * Drives a video control overlay on top of a base control view. It wires taps on the overlay's
 * buttons and seek bar to playback calls or to an ICharacterPlayerListener, and it repaints the
 * overlay for each player state. State callbacks from the base class (preparing, playing, paused,
 * error, completion) each pick a changeUi method, and those all funnel into
 * setAllControlsVisibility, which honours the fullscreen and lock flags. A static current-player
 * reference makes starting one player reset the previous one. A static Timer hides the controls
 * five seconds after they are shown, posting the hide back to the UI thread. Fullscreen toggling,
 * the lock button and the newsType and isFocusVod fields change which controls and paddings
 * appear.
 */
package com.nornezo.cbn.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.nornezo.cbn.base.ktx.ViewExtKt;
import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.common.utilcode.util.ConvertUtils;
import com.nornezo.cshd.R;
import com.nornezo.cshd.databinding.LibVideoWidgetCharacterBinding;
import com.nornezo.player.IPlayerView;
import com.nornezo.player.PlayItem;

import java.util.Timer;
import java.util.TimerTask;

public class WasuCharacterPlayer extends WasuVideoControlView<LibVideoWidgetCharacterBinding> implements SeekBar.OnSeekBarChangeListener {

    /**
     * Receives every user action this overlay forwards. Each call site null-checks it, so leaving
     * it unset just drops those events.
     */
    private ICharacterPlayerListener mPlayerEventListener;
    /**
     * Kept so it can be shown later: setTitle and gotoScreenFullscreen display it only while
     * isFullScreen is set.
     */
    private String mTitle;

    /**
     * Values 6 and 7 change behaviour. Both make back report onBack(false) even from fullscreen,
     * and 7 also hides comment, like and share in fullscreen.
     */
    public int newsType = 0;
    /**
     * When true, fullscreen collapses the episodes row to zero height instead of letting it wrap
     * its content.
     */
    public boolean isFocusVod = false;
    public boolean isHaveNext = false;

    public boolean isHaveNext() {
        return isHaveNext;
    }

    /**
     * Keeps the flag and the next-episode button in step; isShowNextButton changes only the
     * button.
     */
    public void setHaveNext(boolean haveNext) {
        isHaveNext = haveNext;
        mViewBinding.btnNextEpisode.setVisibility(isHaveNext ? View.VISIBLE : View.GONE);
    }

    public void setPlayerEventListener(ICharacterPlayerListener playerEventListener) {
        mPlayerEventListener = playerEventListener;
    }

    public WasuCharacterPlayer(Context context) {
        super(context);
    }

    public WasuCharacterPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LibVideoWidgetCharacterBinding getViewBinding(Context context) {
        // Inflates with attachToParent set, so the layout is added under this view at once.
        return LibVideoWidgetCharacterBinding.inflate(LayoutInflater.from(context), this, true);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // Plain buttons route to onClick below. Like and comment go through checkLoginClick
        // instead, and their lambdas return null because that callback type needs a return value.
        mViewBinding.ivThumb.setOnClickListener(this);
        mViewBinding.btnBack.setOnClickListener(this);
        mViewBinding.btnLock.setOnClickListener(this);
        mViewBinding.btnStart.setOnClickListener(this);
        mViewBinding.btnNextEpisode.setOnClickListener(this);
        mViewBinding.llMessage.setOnClickListener(this);
        ViewExtKt.checkLoginClick(mViewBinding.btnLike, (View v) -> {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.like(v);
            }
            return null;
        });
        mViewBinding.sbBottom.setOnSeekBarChangeListener(this);
        mViewBinding.btnShare.setOnClickListener(this);
        mViewBinding.btnFlit.setOnClickListener(this);
        mViewBinding.tvCommon.setOnClickListener(this);
        ViewExtKt.checkLoginClick(mViewBinding.btnComment, (View v) -> {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.showCommentList(v);
            }
            return null;
        });
        mViewBinding.tvPlaySpeed.setOnClickListener(this);
        // Installs the touch filter on the seek bar; its drag callbacks still come through the
        // listener set above.
        forbidLiveSeek();
    }

    // In screen style 8 the seek bar swallows touches so it cannot be dragged
    @SuppressLint("ClickableViewAccessibility")
    private void forbidLiveSeek() {
        mViewBinding.sbBottom.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return hasScreenStyle(SCREEN_LIVE);
            }
        });
    }

    /**
     * Makes this the single current player by resetting any previous one first. It then fetches
     * the audio manager if needed, keeps the activity window awake, and enters the preparing state
     * before setUp so the bars and labels are zeroed before the new source loads.
     */
    public void preparingVideo(String url, String title) {
        if (WasuVideoControlView.mCurrentWasuvd != null) {
            WasuVideoControlView.mCurrentWasuvd.reset();
        }
        WasuVideoControlView.mCurrentWasuvd = this;
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        PlayerUtil.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        onStatePreparing();
        setUp(url, title);
        changeUiToPreparing();
    }

    public void onChangeDefinition(String playUrl) {
        // Backs off by 1000 from the current position and stores it in currentPosition before the
        // new URL is set up; 61000 becomes 60000.
        currentPosition = getCurrentPositionWhenPlaying() - 1000;
        onStatePreparing();
        setUp(playUrl);
        changeUiToPreparing();
    }

    public void showPlayGuide() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id with no matching branch does nothing.
        int id = v.getId();

        if (id == R.id.iv_thumb) {
        } else if (id == R.id.btn_back) {
            // In fullscreen, unless the screen style includes SCREEN_FULLSCREEN or newsType is 6
            // or 7, back reports onBack(true) and stops; every other case reports onBack(false).
            if (isFullScreen && !hasScreenStyle(SCREEN_FULLSCREEN) && newsType != 6 && newsType != 7) {
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onBack(true);
                }
                return;
            }
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onBack(false);
            }
        } else if (id == R.id.btn_lock) {
            // Selection and isLockScreen flip together. Only locking repaints the overlay here;
            // unlocking leaves the controls as they are and just tells the listener.
            v.setSelected(!v.isSelected());
            isLockScreen = !isLockScreen;
            if (v.isSelected()) {
                changeUiToLock();
            }

            if (mPlayerEventListener != null) {
                mPlayerEventListener.onLock(isLockScreen);
            }
        } else if (id == R.id.btn_start) {
            // With no play item or an empty URL the tap goes straight to the error state.
            if (mPlayItem == null || TextUtils.isEmpty(mPlayItem.mPlayUrl)) {
                onStateError();
            } else if (mPlayerState == 0) {
                if (!mPlayItem.mPlayUrl.startsWith("file") && !mPlayItem.mPlayUrl.startsWith("/") &&
                        !PlayerUtil.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }

                startVideo();
            } else if (mPlayerState == 4) {
                Logger.d("pauseVideo [" + this.hashCode() + "] ");
                pause();
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onPause();
                }
            } else if (mPlayerState == 5) {
                start();
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onStart();
                }
            } else if (mPlayerState == 6) {
                setUp(mPlayItem.mPlayUrl, mScreen);
                changeUiToPreparing();
            }
        } else if (id == R.id.btn_next_episode) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onNext();
            }
        } else if (id == R.id.btn_fullscreen) {
            // Switches screen mode, repaints for the current state and restarts the five-second
            // hide.
            gotoScreenFullscreen();
            changeUiToggle();
            startDismissControlViewTimer();
        } else if (id == R.id.ll_message) {
            // Tapping the message area retries with the same empty-URL check and Wi-Fi prompt as
            // the start button, but shows an error message instead of entering the error state.
            if (mPlayItem == null || TextUtils.isEmpty(mPlayItem.mPlayUrl)) {
                changeUiToError("播放地址为空");
                return;
            } else if (!mPlayItem.mPlayUrl.startsWith("file") && !mPlayItem.mPlayUrl.startsWith("/") &&
                    !PlayerUtil.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                showWifiDialog();
                return;
            }
            setUp(mPlayItem.mPlayUrl, videoTitle, mScreen);
            changeUiToPreparing();
        } else if (id == R.id.btn_cross) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.like(v);
            }
        } else if (id == R.id.tv_play_speed) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onSpeed();
            }
        } else if (id == R.id.btn_share) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onShare();
            }
        } else if (id == R.id.btn_flit) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.flit();
            }
        } else if (id == R.id.tv_common) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.comment(v);
            }
        }
    }

    /**
     * Static, so one timer serves all instances: scheduling from any player cancels whatever
     * dismissal was pending before, whichever player set it.
     */
    public static Timer DISMISS_CONTROL_VIEW_TIMER;
    /**
     * Task from this instance's last schedule, kept so it can be cancelled.
     */
    public DismissControlViewTimerTask mDismissControlViewTimerTask;

    public class DismissControlViewTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's own thread; hideController posts its view changes to the UI
            // thread.
            hideController();
        }
    }

    /**
     * Cancelling the Timer also ends its thread, and a cancelled Timer cannot accept new tasks,
     * which is why the start method builds a fresh one every time.
     */
    public void cancelDismissControlViewTimer() {
        if (DISMISS_CONTROL_VIEW_TIMER != null) {
            DISMISS_CONTROL_VIEW_TIMER.cancel();
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask.cancel();
        }
    }

    public void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        // Controls hide 5000 ms after the last restart of this timer.
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 5000);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only drags by the user refresh the labels; progress set from code is ignored here.
        if (fromUser) {
            if (seekBar.getId() == R.id.sb_bottom) {
                long duration = getDuration();

                if (hasScreenStyle(SCREEN_LIVE)) {
                    // The bar runs from 0 to 100, so the previewed time is progress percent of the
                    // duration: 25 of 180000 gives 45000. In live style only the current-time
                    // label is written.
                    mViewBinding.tvCurrentTime.setText(PlayerUtil.stringForTime(progress * duration / 100));
                } else {
                    mViewBinding.tvCurrentTime.setText(PlayerUtil.stringForTime(progress * duration / 100));
                    mViewBinding.tvDuration.setText(PlayerUtil.stringForTime(duration));
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_bottom) {
            // Asks every ancestor up to the root to stop intercepting touches while the thumb is
            // dragged, so a scrolling parent keeps out of the gesture; the stop callback releases
            // them again.
            for (ViewParent viewParent = getParent(); viewParent != null; viewParent = viewParent.getParent()) {
                viewParent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_bottom) {

            for (ViewParent viewParent = getParent(); viewParent != null; viewParent = viewParent.getParent()) {
                viewParent.requestDisallowInterceptTouchEvent(false);
            }

            // Seeking happens only in state 4 or 5. In any other state the bar still moves but the
            // player position does not.
            if (mPlayerState != 4 &&
                    mPlayerState != 5) {
                return;
            }
            // Same percent conversion as the preview: progress 50 of 200000 seeks to 100000, cast
            // to int for seekTo.
            long time = seekBar.getProgress() * getDuration() / 100;
            wasuVideoView.seekTo((int) time);
            Logger.i("seekTo " + time + " [" + this.hashCode() + "] ");
        }
    }

    public void pause() {
        // Does nothing until the video view exists; the pause UI follows through onStatePause.
        if (wasuVideoView != null) {
            wasuVideoView.pause();
            onStatePause();
        }
    }

    public void start() {
        if (wasuVideoView != null) {
            wasuVideoView.start();
            onStatePlaying();
            wasuVideoView.requestLayout();
        }
    }

    public void release() {
        if (wasuVideoView != null) {
            // Only stops the video view; player state and overlay are left as they are.
            wasuVideoView.stopPlayback();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only when the finger lifts from the surface container; every event still reaches
        // the base handler.
        if (v.getId() == R.id.fl_surface_container) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                startDismissControlViewTimer();

                // After a seek gesture the normal progress bar jumps to the target as a percent;
                // for example, 30000 of 120000 gives 25. A zero duration is replaced by 1 so the
                // division cannot throw.
                if (mGestureChangeState == GESTURE_CHANGE_POSITION) {
                    long duration = getDuration();
                    mViewBinding.pbBottomNormal.setProgress((int) (mSeekTimePosition * 100 / (duration == 0 ? 1 : duration)));
                }

                // A lift that ends a seek, volume or brightness gesture returns here without
                // toggling the controls.
                if (mGestureChangeState == GESTURE_CHANGE_POSITION ||
                        mGestureChangeState == GESTURE_CHANGE_VOLUME ||
                        mGestureChangeState == GESTURE_CHANGE_BRIGHTNESS) {
                    return super.onTouch(v, event);
                }

                // A plain tap hides the overlay when the bottom bar is showing, or when the screen
                // is locked with the lock button showing. Otherwise it repaints the controls for
                // the current state.
                if (mViewBinding.rlBottom.getVisibility() == View.VISIBLE ||
                        (isLockScreen && mViewBinding.btnLock.getVisibility() == View.VISIBLE)) {
                    hideController();
                } else {
                    changeUiToggle();
                }
            }
        }

        return super.onTouch(v, event);
    }

    /**
     * Completion view shows the message area with the replay text plus the like button. Fullscreen
     * also shows back, share and comment, while small screen shows flit instead.
     */
    public void changeUiToComplete() {
        mViewBinding.tvMessage.setText("重新播放");
        if (isFullScreen) {
            setAllControlsVisibility(INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                    VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
        } else {
            setAllControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                    VISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        }
    }

    public void changeUiToPreparing() {

        // Shows the loading indicator, thumb, top bar and like button. Fullscreen adds back, lock,
        // the bottom bar, share and comment, while small screen adds only flit.
        if (isFullScreen) {
            setAllControlsVisibility(VISIBLE, VISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE,
                    INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
        } else {
            setAllControlsVisibility(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        }

    }

    public void changeUiToPlaying() {
        // The twelve positional arguments follow setAllControlsVisibility's parameter order, the
        // first driving ivThumb. This visibility set is identical to the paused one; only the
        // start icon differs.
        mViewBinding.btnStart.setImageResource(R.drawable.lib_video_state_player_click_pause);
        if (isFullScreen) {
            setAllControlsVisibility(INVISIBLE, VISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                    INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
        } else {
            setAllControlsVisibility(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        }
    }

    public void changeUiToPause() {
        // Same layout as playing; only the start button icon changes to play.
        mViewBinding.btnStart.setImageResource(R.drawable.lib_video_state_player_click_play);
        if (isFullScreen) {
            setAllControlsVisibility(INVISIBLE, VISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                    INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
        } else {
            setAllControlsVisibility(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        }
    }

    public void changeUiToNormal() {
        // Like the playing layout, but with the thumb shown and, in fullscreen, the bottom bar
        // hidden; the start icon is set to pause.
        mViewBinding.btnStart.setImageResource(R.drawable.lib_video_state_player_click_pause);
        if (isFullScreen) {
            setAllControlsVisibility(VISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                    INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
        } else {
            setAllControlsVisibility(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        }
    }

    public void changeUiToError(String message) {
        // Same visibility as the completion view, with the caller's message text.
        mViewBinding.tvMessage.setText(message);
        if (isFullScreen) {
            setAllControlsVisibility(INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                    VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
        } else {
            setAllControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                    VISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        }
    }

    public void changeUiToggle() {
        // States not listed, such as 0, 2 and 6, leave the overlay untouched.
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
                changeUiToError("播放发生错误");
                break;
        }
    }

    private void changeToLock() {
        // Hides everything the lock button does not need, including loading. Like and share become
        // GONE while the rest stay INVISIBLE and keep their space; the lock button itself is not
        // touched.
        mViewBinding.ivThumb.setVisibility(View.INVISIBLE);
        mViewBinding.btnBack.setVisibility(View.INVISIBLE);
        mViewBinding.rlTop.setVisibility(View.INVISIBLE);
        mViewBinding.rlBottom.setVisibility(View.INVISIBLE);
        mViewBinding.btnComment.setVisibility(View.INVISIBLE);
        mViewBinding.rlLoading.setVisibility(View.INVISIBLE);
        mViewBinding.llMessage.setVisibility(View.INVISIBLE);
        mViewBinding.btnLike.setVisibility(GONE);
        mViewBinding.btnShare.setVisibility(GONE);
    }

    private void changeUiForFullScreen() {
        // Outside focus mode the episodes row wraps its content; in focus mode it is collapsed to
        // zero height.
        if (!isFocusVod) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewBinding.rlBottomEpisodes.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mViewBinding.rlBottomEpisodes.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewBinding.rlBottomEpisodes.getLayoutParams();
            params.height = 0;
            mViewBinding.rlBottomEpisodes.setLayoutParams(params);
            mViewBinding.rlBottom.setPadding(0, 0, 0, 0);
        }
        // Fullscreen gives the bottom bar 60 dp on both sides and the top bar 60 dp on the left.
        mViewBinding.rlBottom.setPadding(ConvertUtils.dp2px(60), 0, ConvertUtils.dp2px(60), 0);
        mViewBinding.rlTop.setPadding(ConvertUtils.dp2px(60), 0, 0, 0);
    }

    private void changeUiForSamllScreen() {
        // Small screen always collapses the episodes row, drops the bottom padding and leaves a 10
        // dp left inset on the top bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewBinding.rlBottomEpisodes.getLayoutParams();
        params.height = 0;
        mViewBinding.rlBottomEpisodes.setLayoutParams(params);
        mViewBinding.rlBottom.setPadding(0, 0, 0, 0);
        mViewBinding.rlTop.setPadding(ConvertUtils.dp2px(10), 0, 0, 0);
    }


    @Override
    public void gotoScreenFullscreen() {
        // The listener receives the inverse of isFullScreen as it stands before the base call.
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onScreenChange(!isFullScreen);
        }
        if (isFullScreen) {
            // ivPoint is hidden only when the call starts from fullscreen.
            mViewBinding.ivPoint.setVisibility(GONE);
        }
        super.gotoScreenFullscreen();
        // These branches read isFullScreen after the base call, so they lay out for whatever mode
        // it leaves. Fullscreen uses the playing layout, and small screen hides every control this
        // method sets except flit.
        if (isFullScreen) {
            changeUiForFullScreen();
            setAllControlsVisibility(INVISIBLE, VISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE,
                    VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
        } else {
            changeUiForSamllScreen();
            setAllControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        }
        // Title text appears only in fullscreen; small screen clears it.
        if (!isFullScreen) {
            mViewBinding.tvTitle.setText("");
        } else {
            mViewBinding.tvTitle.setText(mTitle);
        }
    }

    public void setAllControlsVisibility(int bottomProgress,
                                         int back,
                                         int top,
                                         int lock,
                                         int bottomContainer,
                                         int bottomProgressEpisode,
                                         int like,
                                         int loading,
                                         int textMessage,
                                         int btnShare,
                                         int btnComment,
                                         int btnFlit) {

        // Loading visibility is applied in every case, locked or not.
        mViewBinding.rlLoading.setVisibility(loading);

        // When fullscreen and locked, all other arguments are ignored: changeToLock hides the rest
        // and only the lock value is used, so a locked overlay can show at most the lock button
        // and loading.
        if (isFullScreen && isLockScreen) {
            changeToLock();
            mViewBinding.btnLock.setVisibility(lock);
        } else {
            // Share and comment never stay INVISIBLE: any value other than VISIBLE becomes GONE,
            // so they release their space.
            btnShare = btnShare == VISIBLE ? VISIBLE : GONE;
            btnComment = btnComment == VISIBLE ? VISIBLE : GONE;

            mViewBinding.ivThumb.setVisibility(bottomProgress);
            mViewBinding.btnBack.setVisibility(back);
            mViewBinding.rlTop.setVisibility(top);
            mViewBinding.btnLock.setVisibility(lock);
            mViewBinding.rlBottom.setVisibility(bottomContainer);
            mViewBinding.btnLike.setVisibility(like);
            mViewBinding.llMessage.setVisibility(textMessage);
            mViewBinding.btnComment.setVisibility(btnComment);
            mViewBinding.btnShare.setVisibility(btnShare);
            mViewBinding.btnFlit.setVisibility(btnFlit);
            // newsType 7 in fullscreen forces comment, like and share to GONE whatever was passed.
            if (newsType == 7 && isFullScreen) {
                mViewBinding.btnComment.setVisibility(GONE);
                mViewBinding.btnLike.setVisibility(GONE);
                mViewBinding.btnShare.setVisibility(GONE);
            }
        }
    }

    public void initLiked(boolean bLiked) {
        // The button's selected state shows whether the item is liked.
        mViewBinding.btnLike.setSelected(bLiked);
    }

    public void isShowNextButton(boolean isNext) {
        // Changes only visibility; isHaveNext keeps its old value.
        if (isNext) {
            mViewBinding.btnNextEpisode.setVisibility(VISIBLE);
        } else {
            mViewBinding.btnNextEpisode.setVisibility(GONE);
        }
    }

    public void changeUiToLock() {
        // Only the lock argument is VISIBLE. When fullscreen and locked this goes through the lock
        // branch; otherwise it hides every control except lock.
        setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    public void hideController() {
        // Skipped in states 0, -1 and 6, so those screens keep their controls. The change is
        // posted because the dismiss TimerTask calls this from the Timer thread, and views must be
        // changed on the UI thread.
        if (mPlayerState != 0
                && mPlayerState != -1 && mPlayerState != 6) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (isFullScreen) {
                        setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    } else {
                        setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same as hideController, but returns true when a hide was posted and false when the state
     * rules it out.
     */
    public boolean hideControllerReturn() {
        if (mPlayerState != 0
                && mPlayerState != -1 && mPlayerState != 6) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (isFullScreen) {
                        setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    } else {
                        setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // A locked screen is unlocked by clicking the lock button. This flips its selection and
        // isLockScreen and reports onLock before completion is reported.
        if (isLockScreen) {
            mViewBinding.btnLock.performClick();
        }
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onCompleted();
        }
    }

    @Override
    public void onStateBuffering() {
        super.onStateBuffering();
        changeUiToPreparing();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        // Unlocks in the same way as on completion before showing the error view.
        if (isLockScreen) {
            mViewBinding.btnLock.performClick();
        }
        changeUiToError("播放发生错误");
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        changeUiToNormal();
        // Entering the normal state also schedules the five-second hide.
        startDismissControlViewTimer();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        changeUiToPause();
    }

    @Override
    public void onStatePlaying() {
        //恢复到上次播放位置
        if (mPlayerState == 2) {
            // This runs before the base call and only while the state is still 2. A pending
            // seekToInAdvance wins and is cleared, so it applies once; otherwise the position
            // saved for this URL is used, and a saved value of 0 makes no seek.
            if (seekToInAdvance != 0) {
                wasuVideoView.seekTo(seekToInAdvance);
                seekToInAdvance = 0;
            } else {
                long position = PlayerUtil.getSavedProgress(getContext(), mPlayItem.mPlayUrl);
                if (position != 0) {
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
        // Both bars and the time labels return to zero for the new source; live style writes no
        // duration label.
        mViewBinding.sbBottom.setProgress(0);
        mViewBinding.sbBottom.setSecondaryProgress(0);
        if (hasScreenStyle(SCREEN_LIVE)) {
            mViewBinding.tvCurrentTime.setText(PlayerUtil.stringForTime(0));
        } else {
            mViewBinding.tvCurrentTime.setText(PlayerUtil.stringForTime(0));
            mViewBinding.tvDuration.setText(PlayerUtil.stringForTime(0));
        }
        changeUiToPreparing();
    }

    @Override
    public void setProgress(int position, int duration, int progress) {
        if (position != 0) {
            // position is in the same unit as duration, so position * 100 / duration is a
            // percentage for the 0..100 bars. Example: 45000 of 180000 gives 25. A position of 0
            // skips the whole update, and a zero duration gives 0 so the division cannot throw.
            // Both bars get the same values.
            mViewBinding.pbBottomNormal.setProgress(duration == 0 ? 0 : position * 100 / duration);
            mViewBinding.pbBottomNormal.setSecondaryProgress(progress);

            mViewBinding.sbBottom.setProgress(duration == 0 ? 0 : position * 100 / duration);
            mViewBinding.sbBottom.setSecondaryProgress(progress);
            // Live style shows only the elapsed time; other styles also show the total.
            if (hasScreenStyle(SCREEN_LIVE)) {
                mViewBinding.tvCurrentTime.setText(PlayerUtil.stringForTime(position));
            } else {
                mViewBinding.tvCurrentTime.setText(PlayerUtil.stringForTime(position));
                mViewBinding.tvDuration.setText(PlayerUtil.stringForTime(duration));
            }
        }
    }

    @Override
    public void onPrepared(IPlayerView ijkPlayerView) {
        super.onPrepared(ijkPlayerView);
        // The listener hears onPrepared only when the state is 2 after the base call has run.
        if (mPlayerState == 2) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onPrepared();
            }

        }
    }

    @Override
    public void onDoubleClick() {
        // Double taps go straight to the listener, with no local handling.
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onDoubleClick();
        }
    }

    @Override
    public void setTitle(String title) {
        // The title is always stored so gotoScreenFullscreen can show it later, but it is
        // displayed only while fullscreen.
        mTitle = title;
        if (!isFullScreen) {
            mViewBinding.tvTitle.setText("");
        } else {
            mViewBinding.tvTitle.setText(title);
        }
    }
}
