/*
 * A FrameLayout video player view that inflates its own controls, runs one IjkVideoPlayer per
 * playback through the playerState machine, and shows that state with the play icon, poster,
 * loading spinner and seek bar. Player callbacks (onPrepared, onCompletion, onError, onInfo,
 * onVideoSizeChanged) change playerState, and user taps go through togglePlay, the seek bar
 * listener and the gesture detector. Two java.util.Timer pairs share the view: a 300 ms progress
 * ticker and a 2.5 s auto-hide. Both post their work to the UI thread and are rebuilt on every
 * schedule. Fullscreen removes the view from its parent, remembering that parent and the size, and
 * exitFullscreen re-adds it. A bean must be set through setPlayBean or setVideoUrl before
 * startPlayback will do anything.
 */
package com.zenbefen.android.lib_hogeview.view.player

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.MutableContextWrapper
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GestureDetectorCompat
import com.zenbefen.android.lib_base.R as BaseR
import com.zenbefen.android.lib_hogeview.R
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import ui.display.SystemUiDelegate
import ui.display.VideoRotator
import video.player.IjkVideoPlayer
import video.player.PlaybackCallback
import video.player.PlayerBean
import video.player.PlayerListener
import video.player.StateListener
import video.player.VideoPlayerBase
import video.player.AdShowRecorder
import app.util.AspectRatios
import app.util.DpUtils
import app.util.ImageOptions
import app.util.SafeExecuteUtils
import app.util.SystemUtil2
import app.util.ToastUtils2
import app.event.EventBus
import app.log.Logger2
import airplay.AirPlayFactory
import airplay.AirPlayUtil
import com.idlefish.flutterboost.FlutterBoost
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

/**
 * 视频播放基类，负责播放器的通用功能：布局初始化、播放控制、进度条、全屏切换、手势处理、DLNA。
 */
open class BaseVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), SeekBar.OnSeekBarChangeListener, PlaybackCallback {
    /**
     * Found by id in initViews; the layout from getLayoutRes must contain every id looked up
     * there, or the lateinit fields stay unset.
     */
    lateinit var videoPoster: ImageView
    lateinit var startButton: ImageView
    lateinit var progressLayout: LinearLayout
    lateinit var progressBar: SeekBar
    lateinit var currentTimeTextView: TextView
    lateinit var totalTimeTextView: TextView
    lateinit var actionLock: ImageView
    lateinit var volumeImageView: ImageView
    lateinit var brightnessImageView: ImageView
    lateinit var volumeTextView: TextView
    lateinit var brightnessTextView: TextView

    /**
     * The timer and task for progress polling are replaced as a pair in startProgressTimer and
     * cancelled together in cancelProgressTimer.
     */
    private var progressTimer: Timer? = null
    private var progressTask: ProgressTimerTask? = null

    /**
     * Read once in initViews from the hosting activity's window manager; updateVideoSize and
     * setPlayerScale use these values but never update them.
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    /**
     * Only affects setBackIcon, which applies the circle-shadow back style while this is true.
     */
    var isFixedBack: Boolean = false
        internal set
    var isFixedMore: Boolean = false
        internal set
    var isLeaveStatusBarHeight: Boolean = false
        internal set
    /**
     * Told true or false whenever toggleControls or the auto-hide task shows or hides the
     * controls.
     */
    var onUiVisibleListener: StateListener? = null

    private var playerListener: PlayerListener? = null
    /**
     * While true, setAllControlsVisible leaves the header and controller untouched and onScroll
     * ignores gestures; only toggleScreenLock flips it.
     */
    var isScreenLock: Boolean = false
        internal set
    /**
     * Null after unregisterDlnaReceiver, which lets onAttachedToWindow register a fresh receiver.
     */
    private var dlnaReceiver: DLNAReceiver? = null

    /**
     * Starts as the constructor context, but enterFullscreen replaces it with the parent's
     * context; receivers, orientation and window calls all use whichever value is current.
     */
    var mContext: Context = context
    var videoPlayer: VideoPlayerBase? = null
    var textureView: TextureView? = null
    /**
     * Last rotation parsed from onInfo, kept to re-apply on the TextureView.
     */
    private var videoRotation: Int = 0
    var airPlayUtil: AirPlayUtil? = null
    var mOnPlayListener: PlayListener? = null
    /**
     * Set by the first scroll event of a gesture and cleared on ACTION_UP in onTouchEvent, so one
     * drag stays in one mode.
     */
    private var gestureMode: Int = GESTURE_MODE_NONE
    var mOnFullScreenListener: FullScreenListener? = null
    /**
     * Natural video size from onVideoSizeChanged; zero until then, which makes updateVideoSize and
     * setPlayerScale do nothing.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    var mOnStopTrackingTouchListener: SeekListener? = null
    var mOnPlayCompleteListener: PlayCompleteListener? = null
    /**
     * Grows by 300 on each progress tick in PLAYING or PAUSE state, so it counts ticks and not the
     * media position; startPlayback zeroes it and onStateComplete reports it.
     */
    var realPlayerDuration: Long = 0L
        private set
    private var dlnaLayout: View? = null
    /**
     * When null or holding an empty url, togglePlay shows a toast and startPlayback returns
     * silently.
     */
    private var playBean: PlayerBean? = null
    private var dlnaQuitView: View? = null

    var isVertical: Boolean = false
        private set
    private var dlnaShowing: Boolean = false
    /**
     * Live playback hides the progress row in setScreenPlay.
     */
    private var isLive: Boolean = false
    private var hideTimer: Timer? = null
    var isSplashPlay: Boolean = false
        private set
    /**
     * Together with hideTimer this is one pending auto-hide; cancelTimers stops both.
     */
    private var hideTask: HideControlsTask? = null
    /**
     * Last position seen by the progress ticker, passed to PlayCompleteListener as the current
     * position.
     */
    private var currentPlayTime: Long = 0L
    /**
     * The parent removed in enterFullscreen; exitFullscreen re-adds this view to it, and when it
     * is null exitFullscreen re-adds nothing.
     */
    private var videoParent: ViewGroup? = null
    internal lateinit var headerLayout: ConstraintLayout
    internal lateinit var headerActionBack: ImageView
    private lateinit var headerTitle: TextView
    lateinit var controllerLayout: RelativeLayout
    lateinit var videoViewLayout: RelativeLayout
    lateinit var actionsLayout: LinearLayout
    lateinit var volumeAdjustLayout: LinearLayout
    lateinit var brightnessAdjustLayout: LinearLayout
    lateinit var loadingIcon: ProgressBar

    /**
     * Runs before the property initializers below it, so code reached from initViews must not rely
     * on gestureListener, gestureDetector, playerState, screen, seekProgress, backStatus, the
     * normal size or screenHelper.
     */
    init {
        this.registerDlnaReceiver()
        this.initViews()
    }

    /**
     * onTouchEvent hands every touch event to this detector, which forwards it to the inner
     * GestureListener.
     */
    private val gestureListener: GestureListener = GestureListener()
    private val gestureDetector: GestureDetectorCompat = GestureDetectorCompat(context, gestureListener)
    var playerState: PlayerState = PlayerState.STATE_NORMAL
    var screen: PlayerScreen = PlayerScreen.SCREEN_NORMAL

    // 拖动进度条后等待播放进度追上的进度值，-1 表示当前没有拖动
    private var seekProgress = -1
    /**
     * Picks the header icon in setBackIcon and decides whether onBackClick only notifies the
     * listener (CLOSE) or goes on to backPress.
     */
    internal var backStatus: PlayerBackStatus = PlayerBackStatus.CLOSE
    /**
     * -1 means no size recorded; enterFullscreen stores the pre-fullscreen size here, and
     * exitFullscreen restores it only when both are non-negative.
     */
    private var normalWidth: Int = -1
    private var normalHeight: Int = -1
    private val screenHelper: SystemUiDelegate = SystemUiDelegate()

    /**
     * HIDDEN removes the button, BACK shows the arrow, and any other status shows the close icon.
     * With no argument, the stored backStatus is used.
     */
    private fun setBackIcon(status: PlayerBackStatus = this.backStatus) {
        if (status == PlayerBackStatus.HIDDEN) {
            headerActionBack.setVisibility(GONE)
        } else {
            headerActionBack.setVisibility(VISIBLE)
            if (status == PlayerBackStatus.BACK) {
                headerActionBack.setImageResource(R.drawable.player_icon_back_white)
            } else {
                headerActionBack.setImageResource(R.drawable.player_icon_close_white)
            }
            if (isFixedBack) {
                setFixedBackStyle()
            }
        }
    }

    /**
     * Passing false undoes the style: the start margin goes back to 0 and the shadow background is
     * cleared. The margin only changes when the button sits in a ConstraintLayout.
     */
    internal fun setFixedBackStyle(isFixed: Boolean = true) {
        SafeExecuteUtils.execute {
            val view = headerActionBack
            val layoutParams = view.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.marginStart = if (isFixed) DpUtils.dp2px(7).toInt() else 0
                view.layoutParams = layoutParams
            }
            view.background = if (isFixed) ResourcesCompat.getDrawable(
                view.resources,
                R.drawable.player_back_circle_shadow,
                null
            ) else null
        }
    }

    /**
     * The icon shows the action a tap would take: a pause glyph while playing, a play glyph
     * otherwise.
     */
    private fun setPlayIcon(playing: Boolean) {
        startButton.setImageResource(if (playing) R.drawable.player_icon_pause else R.drawable.player_icon_play)
    }

    /**
     * 锁屏和恢复
     */
    fun toggleScreenLock() {
        // The order differs on purpose: when unlocking, the flag is cleared before showing
        // controls, because setAllControlsVisible skips the header and controller while locked.
        // When locking, they are hidden first and only then is the flag set. Only the lock button
        // stays visible.
        if (isScreenLock) {
            actionLock.setImageResource(R.drawable.player_icon_unlock)
            isScreenLock = false
            setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE)
        } else {
            actionLock.setImageResource(R.drawable.player_icon_lock)
            setAllControlsVisible(View.GONE, View.GONE, View.VISIBLE)
            isScreenLock = true
        }
    }

    /**
     * Only the full-screen action id is handled here; subclasses can override this for other
     * action views.
     */
    open fun onActionClick(view: View?) {
        if (view != null) {
            if (view.getId() == R.id.player_action_full_screen) {
                this.toggleFullscreen()
            }
        }
    }

    /**
     * Forwards only in PLAYING, which pauses, or AUTO_COMPLETE, which goes through startPlayback
     * again.
     */
    fun togglePlayIfActive() {
        if (this.playerState == PlayerState.STATE_PLAYING || this.playerState == PlayerState.STATE_AUTO_COMPLETE) {
            this.togglePlay()
        }
    }

    /**
     * Used after leaving DLNA: NORMAL starts playback and PAUSE resumes it.
     */
    fun togglePlayIfIdle() {
        if (this.playerState == PlayerState.STATE_NORMAL || this.playerState == PlayerState.STATE_PAUSE) {
            this.togglePlay()
        }
    }

    /**
     * After a seek, seekProgress holds the dropped value and the bar is not overwritten until the
     * player catches up. Example: drop at 60, a tick reporting 58 returns without any update; a
     * tick reporting 61 clears seekProgress and updates the texts but leaves the bar, which is set
     * again on the next tick.
     */
    private fun updateProgress(progress: Int, currentTime: Long, totalTime: Long) {
        currentPlayTime = currentTime
        if (seekProgress != -1) {
            if (seekProgress > progress) {
                return
            }
            seekProgress = -1
        } else {
            progressBar.setProgress(progress)
        }
        // A zero current time leaves the existing text, so the time label does not flash back to
        // zero when polling reports 0.
        if (currentTime != 0L) {
            currentTimeTextView.setText(AspectRatios.formatDuration(currentTime))
        }
        totalTimeTextView.setText(AspectRatios.formatDuration(totalTime))
    }

    /**
     * Fullscreen variant: shows the lock button as well, forces the back arrow whatever backStatus
     * is, and tells FullScreenListener true.
     */
    open fun showControls() {
        setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE)
        headerActionBack.setVisibility(View.VISIBLE)
        headerTitle.setVisibility(View.VISIBLE)
        setBackIcon(PlayerBackStatus.BACK)
        if (mOnFullScreenListener != null) {
            mOnFullScreenListener!!.onFullScreenChanged(true)
        }
    }

    /**
     * The title is hidden and the back icon goes back to the stored backStatus;
     * setAllControlsVisible already hides the lock button outside fullscreen.
     */
    open fun showNormalControls() {
        setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.GONE)
        headerTitle.setVisibility(View.GONE)
        setBackIcon()
        if (mOnFullScreenListener != null) {
            mOnFullScreenListener!!.onFullScreenChanged(false)
        }
    }

    /**
     * The listener gets the tick-based realPlayerDuration and the last polled position before the
     * state and views change.
     */
    open fun onStateComplete() {
        Logger2.debug("onStateComplete  [" + this.hashCode() + "] ")
        if (mOnPlayCompleteListener != null) {
            mOnPlayCompleteListener!!.onPlayComplete(
                realPlayerDuration,
                currentPlayTime
            )
        }
        this.playerState = PlayerState.STATE_AUTO_COMPLETE
        cancelProgressTimer()
        setPlayIcon(false)
        // The bar is forced to the end and the current time copies the total text, since the last
        // poll may have stopped short of the end.
        progressBar.setProgress(100)
        currentTimeTextView.setText(totalTimeTextView.getText())
        videoPoster.setVisibility(View.VISIBLE)
        if (playerListener != null) {
            this.playerListener!!.onComplete()
        }
    }

    /**
     * Stops the progress polling and hands the code and extra to PlayerListener; onError follows
     * this with reset.
     */
    fun onStateError(what: Int, extra: String?) {
        Logger2.debug("onStateError  [" + this.hashCode() + "] ")
        this.playerState = PlayerState.STATE_ERROR
        setPlayIcon(false)
        cancelProgressTimer()
        if (playerListener != null) {
            this.playerListener!!.onError(what, extra)
        }
    }

    fun onStateNormal() {
        Logger2.debug("onStateNormal  [" + this.hashCode() + "] ")
        this.playerState = PlayerState.STATE_NORMAL
        setPlayIcon(false)
        cancelProgressTimer()
        videoPoster.setVisibility(View.VISIBLE)
    }

    /**
     * The ticker keeps running while paused, so realPlayerDuration keeps growing and the position
     * keeps being polled.
     */
    open fun onStatePause() {
        Logger2.debug("onStatePause  [" + this.hashCode() + "] ")
        this.playerState = PlayerState.STATE_PAUSE
        setPlayIcon(false)
        startProgressTimer()
    }

    /**
     * Reached from onPrepared and from resuming in togglePlay. It hides the spinner and poster,
     * starts polling, and queues the 2.5 s auto-hide.
     */
    open fun onStatePlaying() {
        Logger2.debug("onStatePlaying  [" + this.hashCode() + "] ")
        this.playerState = PlayerState.STATE_PLAYING
        loadingIcon.setVisibility(View.GONE)
        videoPoster.setVisibility(View.INVISIBLE)
        setPlayIcon(true)
        startProgressTimer()
        scheduleHideControls()
        AdShowRecorder.getInstance().onPlaybackStarted()
        if (playerListener != null) {
            this.playerListener!!.onPlaying()
        }
    }

    /**
     * Shows the spinner and zeroes the progress views before the new player is created in
     * startPlayback.
     */
    fun onStatePreparing() {
        Logger2.debug("onStatePreparing  [" + this.hashCode() + "] ")
        this.playerState = PlayerState.STATE_PREPARING
        if (this.isSplashPlay) {
            loadingIcon.setVisibility(View.VISIBLE)
        }
        loadingIcon.setVisibility(View.VISIBLE)
        setPlayIcon(false)
        resetProgressViews()
        if (playerListener != null) {
            this.playerListener!!.onPreparing()
        }
    }

    /**
     * 点击播放控制按钮
     */
    fun togglePlay() {
        // Checked before the state switch, so every state shows the toast when there is no url.
        if (playBean == null || android.text.TextUtils.isEmpty(playBean!!.getUrl())) {
            ToastUtils2.showToast(BaseR.string.hmas_play_url_is_empty)
            return
        }

        // PREPARING, PREPARED and ERROR fall into the empty branch, so taps do nothing while a
        // player is loading or after an error.
        when (this.playerState) {
            PlayerState.STATE_NORMAL -> {
                this.startPlayback()
            }

            // The view state is changed directly after asking the player, without waiting for a
            // callback, and PlayListener hears false.
            PlayerState.STATE_PLAYING -> {
                videoPlayer?.pause()
                this.onStatePause()
                if (mOnPlayListener != null) {
                    mOnPlayListener!!.onPlayStateChanged(false)
                }
            }

            PlayerState.STATE_PAUSE -> {
                videoPlayer?.start()
                this.onStatePlaying()
                if (mOnPlayListener != null) {
                    mOnPlayListener!!.onPlayStateChanged(true)
                }
            }

            // A finished video plays again from a new player rather than seeking back.
            PlayerState.STATE_AUTO_COMPLETE -> {
                this.startPlayback()
            }

            else -> {}
        }
    }

    /**
     * Hides the DLNA overlay, then resumes or starts local playback through togglePlayIfIdle.
     */
    open fun onDlnaQuit() {
        if (dlnaLayout != null) {
            DpUtils.hide(dlnaLayout!!)
        }
        dlnaShowing = false
        this.togglePlayIfIdle()
    }

    override fun onInfo(what: Int, extra: String) {
        // Only info code 10001 is handled: extra is parsed as an integer rotation, which throws
        // NumberFormatException if it is not numeric, and is applied to the TextureView through
        // VideoRotator.
        if (what == 10001) {
            videoRotation = extra.toInt()
            VideoRotator.applyPlayerRotation(
                mContext,
                this,
                textureView,
                videoRotation.toFloat(),
                false
            )
        }
    }

    /**
     * Called from init and again from onAttachedToWindow after a detach; each call registers a new
     * DLNAReceiver on mContext at priority 1000 for the state-change action.
     */
    fun registerDlnaReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.hoge.dlna.state.change")
        intentFilter.setPriority(1000)
        dlnaReceiver = DLNAReceiver()
        mContext.registerReceiver(dlnaReceiver, intentFilter)
    }

    /**
     * Only acts once a player exists. It tells PlayerListener the close was not user-initiated,
     * clears the video views including the TextureView, drops the keep-screen-on flag, and
     * releases the player.
     */
    open fun reset() {
        if (videoPlayer != null) {
            Logger2.debug("reset  [" + this.hashCode() + "] ")
            if (playerListener != null) {
                this.playerListener!!.onClosed(false)
            }
            cancelProgressTimer()
            resetProgressViews()
            videoViewLayout.removeAllViews()
            val window: Window? = SystemUtil2.getWindow(mContext)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            videoPlayer!!.release()
        }
    }

    /**
     * Also zeroes currentPlayTime, so a later completion reports 0 until the ticker runs again.
     */
    fun resetProgressViews() {
        currentPlayTime = 0
        progressBar.setProgress(0)
        progressBar.setSecondaryProgress(0)
        currentTimeTextView.setText(AspectRatios.formatDuration(0))
        totalTimeTextView.setText(AspectRatios.formatDuration(0))
    }

    /**
     * Only the volume and brightness modes own an overlay; NONE and SLIDE fall through, so the
     * ACTION_UP reset in onTouchEvent may pass them.
     */
    private fun setAdjustLayoutVisible(mode: Int, visibility: Int) {
        when (mode) {
            GESTURE_MODE_VOLUME -> volumeAdjustLayout.setVisibility(visibility)
            GESTURE_MODE_BRIGHTNESS -> brightnessAdjustLayout.setVisibility(visibility)
        }
    }

    /**
     * level is a 0–100 percentage, used both as the drawable level and as the label text.
     */
    @SuppressLint("SetTextI18n")
    private fun setAdjustLevel(type: Int, level: Int) {
        when (type) {
            GESTURE_MODE_VOLUME -> {
                volumeImageView.setImageLevel(level)
                volumeTextView.setText("$level%")
            }

            GESTURE_MODE_BRIGHTNESS -> {
                brightnessImageView.setImageLevel(level)
                brightnessTextView.setText("$level%")
            }
        }
    }

    /**
     * Returns 0 outside PLAYING and PAUSE, and 0 when the player throws IllegalStateException.
     */
    fun getCurrentPosition(): Long {
        if (this.playerState != PlayerState.STATE_PLAYING && this.playerState != PlayerState.STATE_PAUSE) {
            return 0
        }

        try {
            return videoPlayer!!.getCurrentPosition()
        } catch (illegalStateException: IllegalStateException) {
            return 0
        }
    }

    /**
     * Any exception, including the NullPointerException from videoPlayer!! when no player exists,
     * gives 0; callers dividing by this value must handle zero.
     */
    fun getDuration(): Long {
        return try {
            videoPlayer!!.getDuration()
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * Unlike the seek bar path, this leaves seekProgress alone, so the next tick moves the bar
     * straight to the new position.
     */
    fun seekTo(position: Long) {
        videoPlayer?.seekTo(position)
    }

    fun isFullScreen(): Boolean {
        return screen == PlayerScreen.SCREEN_FULLSCREEN
    }

    fun isTinyScreen(): Boolean {
        return screen == PlayerScreen.SCREEN_TINY
    }

    /**
     * 按视频宽高比更新 TextureView 的大小
     */
    fun updateVideoSize() {
        if (videoWidth > 0 && videoHeight > 0 && textureView != null) {
            var newWidth = screenWidth
            val newHeight = if (normalHeight >= 0) normalHeight else textureView!!.getMeasuredHeight()

            if (videoHeight > videoWidth) {
                newWidth = newHeight * videoWidth / videoHeight
            }

            val layoutParams: ViewGroup.LayoutParams = textureView!!.getLayoutParams()
            layoutParams.width = newWidth
            layoutParams.height = newHeight
            textureView!!.setLayoutParams(layoutParams)
            Logger2.debug("setVideoViewSize:width=$newWidth,height=$newHeight")
        }
    }

    /**
     * Looks the overlay and quit button up on first use and caches them. If the layout has no DLNA
     * overlay, it returns without pausing playback.
     */
    fun showDlnaLayout() {
        if (dlnaLayout == null) {
            dlnaLayout = findViewById<View>(R.id.dlna_layout)
            dlnaQuitView = findViewById<View?>(R.id.dlna_quit)
            if (dlnaLayout == null) {
                return
            }

            if (dlnaQuitView != null) {
                dlnaQuitView!!.setOnClickListener { v: View? -> this.onDlnaQuit() }
            }
        }

        // Local playback is paused (or, after completion, restarted) before the overlay appears.
        this.togglePlayIfActive()
        dlnaShowing = true
        if (dlnaLayout != null) {
            DpUtils.show(dlnaLayout!!)
        }
    }

    /**
     * 进入全屏
     */
    open fun enterFullscreen() {
        if (this.screen == PlayerScreen.SCREEN_FULLSCREEN || this.screen == PlayerScreen.SCREEN_TINY) {
            return
        }
        this.screen = PlayerScreen.SCREEN_FULLSCREEN
        EventBus.get(
            "EventPlayerShowNative",
            Boolean::class.javaPrimitiveType,
            null
        ).postValue(true)

        videoParent = this.getParent() as ViewGroup
        // From here on the parent's context is used for orientation, system bars and the window.
        mContext = videoParent!!.getContext()
        // Used by exitFullscreen to restore the size and by updateVideoSize as the normal height.
        normalWidth = if (getMeasuredWidth() >= 0) getMeasuredWidth() else getLayoutParams().width
        normalHeight =
            if (getMeasuredHeight() >= 0) getMeasuredHeight() else getLayoutParams().height
        Logger2.debug(
            "showFullscreen [" + this.hashCode() + "]:" + "videoLayoutWidth=" + normalWidth + ",videoLayoutHeight=" + normalHeight
        )
        videoParent!!.removeView(this)

        screenHelper.applyInsets(getContext(), this)
        this.showControls()

        // Re-applies the scale last chosen in AdShowRecorder, so a user's choice survives leaving
        // and re-entering fullscreen.
        this.setPlayerScale(AdShowRecorder.getInstance().getPlayerScale())

        // 非竖屏视频切换为横屏
        if (!isVertical) SystemUtil2.setOrientation(mContext, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        SystemUtil2.hideSystemBars(mContext)
    }

    /**
     * 退出全屏
     */
    open fun exitFullscreen() {
        this.screen = PlayerScreen.SCREEN_NORMAL
        EventBus.get(
            "EventPlayerShowNative",
            Boolean::class.javaPrimitiveType,
            null
        ).postValue(false)

        screenHelper.restoreInsets(getContext(), this)

        if (videoParent != null) {
            if (normalWidth >= 0 && normalHeight >= 0) {
                var lp: ViewGroup.LayoutParams? = videoParent!!.getLayoutParams()
                if (lp != null) {
                    lp.width = normalWidth
                    lp.height = normalHeight
                } else {
                    lp = ViewGroup.LayoutParams(normalWidth, normalHeight)
                }
                videoParent!!.setLayoutParams(lp)
                getLayoutParams().width = normalWidth
                getLayoutParams().height = normalHeight
                videoParent!!.addView(this, getLayoutParams())
                Logger2.debug(
                    "showNormalScreen [" + this.hashCode() + "]:" + "videoLayoutWidth=" + normalWidth + ",videoLayoutHeight=" + normalHeight
                )
            } else {
                videoParent!!.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }

        showNormalControls()
        // Called with the default scale while screen is already NORMAL, so it falls through to
        // updateVideoSize and does not change the scale stored in AdShowRecorder.
        this.setPlayerScale()

        if (!isVertical) SystemUtil2.setOrientation(
            mContext,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        )
        SystemUtil2.showSystemBars(mContext)
    }

    /**
     * Replaces any pending hide with a new Timer and task firing once after 2500 ms. A cancelled
     * java.util.Timer cannot take new tasks, which is why both are rebuilt each time.
     */
    fun scheduleHideControls() {
        cancelTimers()
        hideTimer = Timer()
        hideTask = HideControlsTask()
        hideTimer?.schedule(hideTask, 2500)
    }

    /**
     * Puts the view back into NORMAL (poster shown, timer stopped) before starting a fresh player.
     */
    fun restartPlayback() {
        this.onStateNormal()
        this.startPlayback()
    }

    /**
     * Needs videoPlayer already set, since the new view's surface listener is the current player;
     * startPlayback creates the player before calling this.
     */
    fun resetTextureView() {
        if (textureView != null) {
            videoViewLayout.removeView(textureView)
        }

        textureView = TextureView(getContext().getApplicationContext())
        textureView!!.setSurfaceTextureListener(videoPlayer)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
        videoViewLayout.addView(textureView, layoutParams)
    }

    /**
     * Delay 0 and period 300 ms; the first tick fires at once, and each tick only does work in
     * PLAYING or PAUSE.
     */
    fun startProgressTimer() {
        Logger2.debug("startProgressTimer:  [" + this.hashCode() + "] ")
        cancelProgressTimer()
        progressTimer = Timer()
        progressTask = ProgressTimerTask()
        progressTimer!!.schedule(progressTask, 0, 300)
    }

    /**
     * Leaves fullscreen before marking completion, then releases the player and lets the screen
     * sleep again.
     */
    override fun onCompletion() {
        Logger2.debug("onAutoCompletion  [" + this.hashCode() + "] ")
        if (this.screen == PlayerScreen.SCREEN_FULLSCREEN) {
            this.exitFullscreen()
        }
        setPlayIcon(false)
        cancelProgressTimer()
        this.onStateComplete()
        videoPlayer?.release()
        val window: Window? =
            SystemUtil2.getWindow(mContext)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Pairs with onDetachedFromWindow: the receiver and the AirPlay helper are rebuilt only if the
     * detach cleared them.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (dlnaReceiver == null) {
            this.registerDlnaReceiver()
        }
        if (airPlayUtil == null) {
            // Outside an Activity context, the current activity from FlutterBoost is used to
            // create the helper.
            airPlayUtil = if (mContext is Activity) {
                AirPlayFactory.create(mContext as Activity, false)
            } else {
                AirPlayFactory.create(FlutterBoost.getInstance().getCurrentActivity(), false)
            }
            airPlayUtil?.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.unregisterDlnaReceiver()
        if (airPlayUtil != null) {
            airPlayUtil!!.release()
            airPlayUtil = null
        }
    }

    /**
     * The error state and listener call come first; reset then notifies onClosed(false) and
     * releases the player.
     */
    override fun onError(what: Int, extra: String) {
        Logger2.debug("onError $what - $extra")
        onStateError(what, extra)
        this.reset()
    }

    /**
     * PREPARED lasts only until start() is called and onStatePlaying moves the state on.
     */
    override fun onPrepared() {
        Logger2.debug("onPrepared  [" + this.hashCode() + "] ")
        this.playerState = PlayerState.STATE_PREPARED
        if (videoPlayer != null) {
            videoPlayer!!.start()
        }
        this.onStatePlaying()
    }

    override fun onSeekComplete() {
    }

    /**
     * The buffer value goes straight to the secondary bar, so it is expected on the same 0–100
     * scale as the primary progress.
     */
    override fun setBufferProgress(progress: Int) {
        progressBar.setSecondaryProgress(progress)
    }

    /**
     * Only user drags update the label, scaling the 0–100 progress by the duration. Example: 40
     * with duration 200000 shows 80000.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            val duration = this.getDuration()
            currentTimeTextView.setText(AspectRatios.formatDuration(progress * duration / 100))
        }
    }

    /**
     * Stops polling so ticks cannot move the thumb under the finger, cancels auto-hide, and asks
     * every ancestor not to intercept, so scrolling parents do not take the drag.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        Logger2.debug("Progress onStartTrackingTouch [" + this.hashCode() + "] ")
        cancelProgressTimer()
        cancelTimers()
        var parent: ViewParent? = this.getParent()

        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true)
            parent = parent.getParent()
        }
    }

    /**
     * Polling resumes and ancestors may intercept again. A seek happens only in PLAYING or PAUSE.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        Logger2.debug("Progress onStopTrackingTouch [" + this.hashCode() + "] ")
        this.startProgressTimer()
        var parent: ViewParent? = this.getParent()

        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false)
            parent = parent.getParent()
        }

        if (this.playerState == PlayerState.STATE_PLAYING || this.playerState == PlayerState.STATE_PAUSE) {
            // Example: progress 30 with duration 120000 seeks to 36000, and SeekListener receives
            // 36 with the formatted time.
            val time = seekBar!!.getProgress() * this.getDuration() / 100
            // Holds the thumb at the dropped value until updateProgress sees the player reach it.
            seekProgress = seekBar.getProgress()
            val rate = videoPlayer?.getSpeed()
            videoPlayer?.seekTo(time)
            // The speed read before the seek is set again afterwards whenever it is not 1.0.
            if (rate != null && rate.toFloat() != 1.0f) {
                videoPlayer?.setSpeed(rate.toFloat())
            }

            Logger2.debug("Progress seekTo $time [" + this.hashCode() + "] ")

            this.scheduleHideControls()

            if (mOnStopTrackingTouchListener != null) {
                mOnStopTrackingTouchListener!!.onSeekFinished(time / 1000, AspectRatios.formatDuration(time))
            }
        }
    }

    /**
     * The gesture state is cleared on finger-up before the detector sees the event, and the result
     * comes from the detector, which returns true from onDown to keep receiving the gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            setAdjustLayoutVisible(gestureMode, View.GONE)
            this.gestureMode = GESTURE_MODE_NONE
        }

        return gestureDetector.onTouchEvent(event)
    }

    /**
     * The size is stored first, since updateVideoSize and setPlayerScale return early while either
     * value is zero.
     */
    override fun onVideoSizeChanged(width: Int, height: Int) {
        Logger2.debug("onVideoSizeChanged:width=$width;height=$height")
        videoWidth = width
        videoHeight = height
        this.updateVideoSize()
    }

    /**
     * Handle back press for the player. Returns true if consumed.
     *
     * @param pageCanBack whether the caller page itself allows back
     */
    fun backPress(pageCanBack: Boolean = true): Boolean {
        // Exit fullscreen first
        if (this.screen == PlayerScreen.SCREEN_FULLSCREEN) {
            // Leaving fullscreen consumes the back press, so a page is never closed while
            // fullscreen.
            this.exitFullscreen()
            return true
        }

        // If back status is BACK and page allows, close player
        if (backStatus == PlayerBackStatus.BACK && pageCanBack) {
            var context = mContext
            if (context is MutableContextWrapper) {
                // Unwraps one level, so a view built on a MutableContextWrapper still reaches its
                // Activity.
                context = (context as MutableContextWrapper).baseContext
            }

            if (context is Activity) {
                AdShowRecorder.getInstance().onPlaybackStopped(mContext)
                // FlutterBoost-hosted pages pop their route; any other Activity is finished.
                if (context is FlutterBoostActivity) {
                    FlutterBoost.getInstance().getManager().popRoute()
                } else {
                    context.finish()
                }
                return true
            }
        }

        // False for CLOSE or HIDDEN status, when the page refuses back, or when no Activity is
        // found; the caller then handles back itself.
        return false
    }

    /**
     * The order matters: preparing state and views first, then the old player is released and a
     * new one built with this as its callback, then a new TextureView bound to that player, then
     * header and poster from the bean.
     */
    fun startPlayback() {
        realPlayerDuration = 0
        if (playBean == null || android.text.TextUtils.isEmpty(playBean!!.getUrl())) {
            // 当前没有视频可以播放
            return
        }

        this.onStatePreparing()

        if (videoPlayer != null) {
            videoPlayer!!.release()
        }
        videoPlayer = IjkVideoPlayer(this)
        (videoPlayer as IjkVideoPlayer).url = playBean!!.getUrl()
        (videoPlayer as IjkVideoPlayer).setPlaybackCallback(this)

        this.resetTextureView()
        this.setScreenPlay(playBean!!)
        AdShowRecorder.getInstance().bindPlayer(this.mContext, this)
    }

    /**
     * Uses the controller's visibility as the toggle state; showing the controls also queues the
     * 2.5 s auto-hide, hiding them does not.
     */
    fun toggleControls() {
        if (controllerLayout.getVisibility() == View.GONE || controllerLayout.getVisibility() == View.INVISIBLE) {
            this.setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE)
            if (onUiVisibleListener != null) {
                this.onUiVisibleListener!!.onStateChanged(true)
            }
            this.scheduleHideControls()
        } else {
            this.setAllControlsVisible(View.GONE, View.GONE, View.GONE)
            if (onUiVisibleListener != null) {
                this.onUiVisibleListener!!.onStateChanged(false)
            }
        }
    }

    /**
     * Cancels both the hide timer and its task; the fields keep the cancelled objects until the
     * next scheduleHideControls replaces them.
     */
    fun cancelTimers() {
        if (hideTimer != null) {
            hideTimer!!.cancel()
        }
        if (hideTask != null) {
            hideTask!!.cancel()
        }
    }

    /**
     * Errors from unregistering are ignored, and the field is cleared only when unregistering
     * succeeded.
     */
    fun unregisterDlnaReceiver() {
        try {
            if (dlnaReceiver != null) {
                mContext.unregisterReceiver(dlnaReceiver)
                dlnaReceiver = null
            }
        } catch (_: Exception) {
        }
    }

    fun cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer!!.cancel()
        }
        if (progressTask != null) {
            progressTask!!.cancel()
        }
    }

    /**
     * The lock button follows the third argument only in fullscreen and is hidden otherwise; the
     * header and controller follow the first two only while unlocked.
     */
    open fun setAllControlsVisible(
        statusVisibility: Int,
        controllerVisibility: Int,
        fullControllerVisibility: Int
    ) {
        if (this.screen == PlayerScreen.SCREEN_FULLSCREEN) {
            actionLock.setVisibility(fullControllerVisibility)
        } else {
            actionLock.setVisibility(View.GONE)
        }

        if (!isScreenLock) {
            headerLayout.setVisibility(statusVisibility)
            controllerLayout.setVisibility(controllerVisibility)
        }
    }

    /**
     * A null bean clears playBean but keeps the previous live, vertical and splash flags.
     */
    fun setPlayBean(bean: PlayerBean?) {
        playBean = bean
        if (bean != null) {
            isLive = playBean!!.isLive()
            isVertical = playBean!!.isVertical()
            isSplashPlay = playBean!!.isSplashPlay()
        }
    }

    /**
     * 设置播放器大小，全屏的时候可以调用来按照比例显示
     *
     * @param scaleSize 百分比
     */
    fun setPlayerScale(scaleSize: PlayerScale = PlayerScale.SCALE_SIZE_100) {
        if (videoWidth <= 0 || videoHeight <= 0) return

        val isFullScreen = this.screen == PlayerScreen.SCREEN_FULLSCREEN
        if (isFullScreen) {
            val scale: Double
            when (scaleSize) {
                PlayerScale.SCALE_SIZE_50 -> {
                    AdShowRecorder.getInstance().setPlayerScale(PlayerScale.SCALE_SIZE_50)
                    scale = 0.5
                }

                PlayerScale.SCALE_SIZE_75 -> {
                    AdShowRecorder.getInstance().setPlayerScale(PlayerScale.SCALE_SIZE_75)
                    scale = 0.75
                }

                PlayerScale.SCALE_SIZE_FULL -> {
                    AdShowRecorder.getInstance().setPlayerScale(PlayerScale.SCALE_SIZE_FULL)
                    scale = -1.0
                }

                else -> {
                    AdShowRecorder.getInstance().setPlayerScale(PlayerScale.SCALE_SIZE_100)
                    scale = 1.0
                }
            }


            val width: Int
            val height: Int

            if (isVertical) {
                // Vertical video: the width is a fraction of screenWidth and the height follows
                // the video ratio. Example: screenWidth 1080, scale 0.5, video 720x1280 gives
                // 540x960.
                if (scale > 0) {
                    width = (screenWidth * scale).toInt()
                    height = width * videoHeight / videoWidth
                } else {
                    width = screenWidth
                    height = screenHeight
                }
            } else {
                // Other video: screenWidth scaled becomes the height, and the width follows the
                // ratio. Example: 1080 at 0.75 with 1920x1080 video gives 1440x810. FULL swaps the
                // stored screen sides.
                if (scale > 0) {
                    height = (screenWidth * scale).toInt()
                    width = height * videoWidth / videoHeight
                } else {
                    width = screenHeight
                    height = screenWidth
                }
            }

            if (textureView == null) {
                return
            }
            var layoutParams = textureView!!.getLayoutParams()
            if (layoutParams == null) layoutParams = RelativeLayout.LayoutParams(width, height)
            else {
                layoutParams.width = width
                layoutParams.height = height
            }
            textureView!!.setLayoutParams(layoutParams)

            Logger2.debug("setPlayerScale:width=$width,height=$height")
        } else {
            this.updateVideoSize()
        }
    }

    /**
     * Fills the title and poster; a live stream keeps the progress row's space but hides it.
     * Splash playback hides every control, the back button and the spinner.
     */
    open fun setScreenPlay(playBean: PlayerBean) {
        headerTitle.setText(playBean.getTitle())
        val coverUrl = playBean.getCoverUrl()
        if (!android.text.TextUtils.isEmpty(coverUrl)) {
            ImageOptions.loadImage(mContext, coverUrl, videoPoster, null)
            videoPoster.setVisibility(View.VISIBLE)
        } else {
            videoPoster.setVisibility(View.GONE)
        }

        if (isLive) {
            progressLayout.setVisibility(View.INVISIBLE)
        } else {
            progressLayout.setVisibility(View.VISIBLE)
        }
        if (this.isSplashPlay) {
            setAllControlsVisible(View.GONE, View.GONE, View.GONE)
            backStatus = PlayerBackStatus.HIDDEN
            loadingIcon.setVisibility(View.GONE)
        }
        this.setBackIcon()
    }

    /**
     * The new bean's flags replace any set earlier through the individual setters.
     */
    fun setVideoUrl(videoUrl: String) {
        playBean = PlayerBean(videoUrl)
        this.setPlayBean(playBean)
    }

    /**
     * Only works once a player exists, that is after a first startPlayback; otherwise neither the
     * bean nor the playback changes.
     */
    fun playWithBean(videoBean: PlayerBean?) {
        if (videoPlayer != null && videoBean != null) {
            this.setPlayBean(videoBean)
            this.startPlayback()
        }
    }

    /**
     * Tiny mode ignores the button. CLOSE only stops recording and reports a user close to
     * PlayerListener; other statuses go on to backPress with the page allowed to go back.
     */
    fun onBackClick() {
        if (this.screen == PlayerScreen.SCREEN_FULLSCREEN) {
            this.exitFullscreen()
            return
        }

        if (this.screen == PlayerScreen.SCREEN_TINY) {
            return
        }

        if (backStatus == PlayerBackStatus.CLOSE) {
            AdShowRecorder.getInstance().onPlaybackStopped(mContext)
            if (playerListener != null) {
                this.playerListener!!.onClosed(true)
            }
            return
        }

        this.backPress()
    }

    /**
     * Only enters fullscreen, and never after completion; leaving goes through the back button or
     * backPress.
     */
    fun toggleFullscreen() {
        if (this.playerState == PlayerState.STATE_AUTO_COMPLETE) {
            return
        }

        if (this.screen != PlayerScreen.SCREEN_FULLSCREEN) {
            this.enterFullscreen()
        }
    }

    /**
     * Called on the hide Timer's thread, so the view work is posted to the UI thread. It is
     * skipped in NORMAL, ERROR and AUTO_COMPLETE, where the controls stay visible.
     */
    private fun hideControlsDelayed() {
        if (this.playerState != PlayerState.STATE_NORMAL && this.playerState != PlayerState.STATE_ERROR && this.playerState != PlayerState.STATE_AUTO_COMPLETE) {
            this.post(Runnable {
                if (onUiVisibleListener != null) {
                    this.onUiVisibleListener!!.onStateChanged(false)
                }
                setAllControlsVisible(View.GONE, View.GONE, View.GONE)
            })
        }
    }

    /**
     * Subclasses may return another layout, but it must contain every id used in initViews.
     */
    open fun getLayoutRes(): Int {
        return R.layout.video_player_layout
    }

    /**
     * Hook called at the end of the view lookup, before the screen size and AirPlay setup;
     * subclasses can find extra views in rootView here.
     */
    open fun onViewCreated(rootView: View) {
    }

    fun setIsFixedBack(fixed: Boolean) {
        isFixedBack = fixed
    }

    fun setIsFixedMore(fixed: Boolean) {
        isFixedMore = fixed
    }

    fun setIsLeaveStatusBarHeight(leave: Boolean) {
        isLeaveStatusBarHeight = leave
    }

    /**
     * Both live setters write the same flag, and a later setPlayBean with a bean overwrites it.
     */
    fun setIsLive(live: Boolean) {
        isLive = live
    }

    fun setLivePlay(live: Boolean) {
        isLive = live
    }

    fun setIsSplashPlay(splash: Boolean) {
        isSplashPlay = splash
    }

    fun setSplashPlay(splash: Boolean) {
        isSplashPlay = splash
    }

    fun setIsVertical(vertical: Boolean) {
        isVertical = vertical
    }

    fun setVideoVertical(vertical: Boolean) {
        isVertical = vertical
    }

    fun setBackStatus(backStatus: PlayerBackStatus) {
        this.backStatus = backStatus
    }

    fun setPlayerListener(listener: PlayerListener) {
        playerListener = listener
    }

    /**
     * Inflates into this view and binds the back, play and lock clicks and the seek bar listener.
     * It then reads the screen size from the hosting activity and starts an AirPlay helper.
     */
    fun initViews() {
        val root: View =
            inflate(mContext, this.getLayoutRes(), this)
        headerLayout = root.findViewById(R.id.player_header_layout)
        headerActionBack = root.findViewById(R.id.player_header_back)
        headerTitle = root.findViewById(R.id.player_header_title)

        controllerLayout = root.findViewById(R.id.player_controller_layout)
        videoViewLayout = root.findViewById(R.id.video_view_layout)
        actionsLayout = root.findViewById(R.id.player_controller_actions)
        volumeAdjustLayout = root.findViewById(R.id.volume_adjust_layout)
        brightnessAdjustLayout =
            root.findViewById(R.id.brightness_adjust_layout)
        progressLayout = root.findViewById(R.id.player_progress_layout)
        progressBar = root.findViewById(R.id.player_controller_seekbar)
        currentTimeTextView = root.findViewById(R.id.player_progress_current)
        totalTimeTextView = root.findViewById(R.id.player_progress_total)
        loadingIcon = root.findViewById(R.id.video_player_loading)
        videoPoster = root.findViewById(R.id.video_player_poster)
        startButton = root.findViewById(R.id.player_controller_play)
        volumeImageView = root.findViewById(R.id.iv_volume_adjust)
        brightnessImageView = root.findViewById(R.id.iv_brightness_adjust)
        volumeTextView = root.findViewById(R.id.tv_volume_adjust)
        brightnessTextView = root.findViewById(R.id.tv_brightness_adjust)
        actionLock = root.findViewById(R.id.player_action_lockscreen)
        headerActionBack.setOnClickListener { v: View? -> this.onBackClick() }
        startButton.setOnClickListener { v: View? -> this.togglePlay() }
        actionLock.setOnClickListener { v: View? -> this.toggleScreenLock() }
        progressBar.setOnSeekBarChangeListener(this)
        this.onViewCreated(root)

        // The !! throws when no Activity can be found from mContext, so the view must be created
        // in an Activity-backed context.
        screenWidth = SystemUtil2.findActivity(mContext)?.getWindowManager()
            ?.let { SystemUtil2.getScreenWidth(it) }!!

        screenHeight = SystemUtil2.findActivity(mContext)?.getWindowManager()
            ?.let { SystemUtil2.getScreenHeight(it) }!!

        airPlayUtil = if (mContext is Activity) {
            AirPlayFactory.create(mContext as Activity, false)
        } else {
            AirPlayFactory.create(FlutterBoost.getInstance().getCurrentActivity(), false)
        }
        airPlayUtil?.start()
    }

    /**
     * Receives realPlayerDuration and the last polled position when playback completes.
     */
    fun interface PlayCompleteListener {
        fun onPlayComplete(duration: Long, currPosition: Long)
    }

    /**
     * Receives the seek target divided by 1000 and the formatted target.
     */
    fun interface SeekListener {
        fun onSeekFinished(time: Long, duration: String)
    }

    fun interface FullScreenListener {
        fun onFullScreenChanged(isFullScreen: Boolean)
    }

    fun interface PlayListener {
        fun onPlayStateChanged(isPlay: Boolean)
    }

    /**
     * Runs on the hide Timer's thread; hideControlsDelayed posts the UI work.
     */
    inner class HideControlsTask : TimerTask() {
        override fun run() {
            hideControlsDelayed()
        }
    }

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        /**
         * Double tap toggles playback unless the screen is locked or this is splash playback.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (isScreenLock || isSplashPlay) {
                return true
            }

            togglePlay()
            return true
        }

        /**
         * A confirmed single tap (not part of a double tap) toggles the controls, except in splash
         * playback.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (isSplashPlay) {
                return super.onSingleTapConfirmed(e)
            }

            toggleControls()
            return super.onSingleTapConfirmed(e)
        }

        /**
         * Only handled in unlocked fullscreen. The first event picks a mode from the direction and
         * from the x where the finger went down. Example: width 1000, vertical drag at x 700 is
         * volume, at 300 brightness, at 500 nothing, so the next event decides again.
         */
        override fun onScroll(
            downEvent: MotionEvent,
            currentEvent: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            if (isScreenLock) {
                return false
            }

            if (screen != PlayerScreen.SCREEN_FULLSCREEN) {
                return false
            }

            val x = downEvent.getX()
            val y = downEvent.getY()
            when (this@BaseVideoPlayer.gestureMode) {
                GESTURE_MODE_NONE -> {
                    // A horizontal-first drag becomes SLIDE, which has no branch below, so the
                    // rest of the gesture is ignored.
                    if (abs(distanceX) >= abs(distanceY)) {
                        this@BaseVideoPlayer.gestureMode =
                            GESTURE_MODE_SLIDE
                    } else {
                        if (x > videoViewLayout.getWidth() * 3.0 / 5) {
                            this@BaseVideoPlayer.gestureMode =
                                GESTURE_MODE_VOLUME
                            this@BaseVideoPlayer.setAdjustLayoutVisible(
                                GESTURE_MODE_VOLUME,
                                View.VISIBLE
                            )
                        } else if (x < videoViewLayout.getWidth() * 2.0 / 5) {
                            this@BaseVideoPlayer.gestureMode =
                                GESTURE_MODE_BRIGHTNESS
                            this@BaseVideoPlayer.setAdjustLayoutVisible(
                                GESTURE_MODE_BRIGHTNESS,
                                View.VISIBLE
                            )
                        }
                    }
                }

                GESTURE_MODE_VOLUME -> {
                    val maxVolume: Int = AdShowRecorder.getInstance().getMaxVolume(mContext)
                    var currentVolume: Int = AdShowRecorder.getInstance().getVolume(mContext)
                    // distanceY is positive when the finger moves up, so up raises and down lowers
                    // by one step per event, clamped to 0..max.
                    if (distanceY > 1.0f) {
                        if (currentVolume < maxVolume) {
                            currentVolume++
                        }
                    } else if (distanceY < -1.0f && currentVolume > 0) {
                        currentVolume--
                    }
                    AdShowRecorder.getInstance().setVolume(mContext, currentVolume)
                    // Example: volume 7 of 15 shows (7/15*100).toInt() = 46.
                    val progress = (currentVolume.toFloat() / maxVolume * 100).toInt()
                    this@BaseVideoPlayer.setAdjustLevel(
                        GESTURE_MODE_VOLUME, progress
                    )
                }

                GESTURE_MODE_BRIGHTNESS -> {
                    // Brightness moves one step per event within 0..255 and is shown as a
                    // percentage; 128 shows 50.
                    var currentBrightness: Int = AdShowRecorder.getInstance().getBrightness(mContext)
                    if (distanceY > 1f) {
                        if (currentBrightness < 255) currentBrightness++
                    } else if (distanceY < -1f && currentBrightness > 0) currentBrightness--
                    AdShowRecorder.getInstance().setBrightness(mContext, currentBrightness)
                    val progress = (currentBrightness.toFloat() / 255 * 100).toInt()
                    setAdjustLevel(GESTURE_MODE_BRIGHTNESS, progress)
                }

                else -> {}
            }
            // Returns false so the scroll is not reported as consumed.
            return false
        }
    }

    /**
     * Shows the DLNA overlay only for the registered action whose int extra "state" equals 1; a
     * missing extra reads as 0 and is ignored.
     */
    inner class DLNAReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (android.text.TextUtils.equals(
                    intent.getAction(),
                    "android.hoge.dlna.state.change"
                )
                && intent.getIntExtra("state", 0) == 1
            ) {
                showDlnaLayout()
            }
        }
    }

    /**
     * Runs on the progress Timer's thread. In PLAYING or PAUSE it posts the work, so the position
     * is read and the views updated on the UI thread.
     */
    inner class ProgressTimerTask : TimerTask() {
        override fun run() {
            if (playerState == PlayerState.STATE_PLAYING || playerState == PlayerState.STATE_PAUSE) {
                post {
                    val currentPosition = getCurrentPosition()
                    val duration: Long = getDuration()
                    // A zero duration divides by 1 to avoid division by zero. Example: position
                    // 45000 with duration 180000 gives 25.
                    val progress = (currentPosition * 100 / (if (duration == 0L) 1 else duration)).toInt()
                    updateProgress(progress, currentPosition, duration)
                    realPlayerDuration += 300
                }
            }
        }
    }

    companion object {
        /**
         * gestureMode values: NONE until the first scroll decides, SLIDE for horizontal drags,
         * then volume and brightness.
         */
        private const val GESTURE_MODE_NONE = 0
        private const val GESTURE_MODE_SLIDE = 1
        private const val GESTURE_MODE_VOLUME = 2
        private const val GESTURE_MODE_BRIGHTNESS = 3
    }
}
