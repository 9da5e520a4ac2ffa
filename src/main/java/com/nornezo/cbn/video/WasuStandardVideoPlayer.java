/*
 * Drives a standard video-player widget: it binds its inflated control layout, routes control
 * clicks either to a playback action or to the registered IPlayerEventListener, and switches the
 * controls between preparing, playing, paused, error, complete and locked layouts through one
 * setAllControlsVisibility call. A Handler built in init runs a once-per-second loop that turns
 * TrafficStats byte counts into a loading-speed label. The same Handler receives network events
 * from a ConnectivityManager callback that setFileSize registers and release removes. Playback on
 * cellular data is held behind a not-Wi-Fi message until the restart button sets
 * WIFI_TIP_DIALOG_SHOWED, and Wi-Fi returning while the state is -1 restarts play by itself.
 * Positions flow from setProgress into mCurrPosition, then into seekToInAdvance, which
 * onStatePlaying uses as a one-shot seek, while a static Timer hides the controls five seconds
 * after the latest interaction.
 */
package com.nornezo.cbn.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.nornezo.cbn.base.ktx.ViewExtKt;
import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.common.utilcode.util.NetworkUtils;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.SPUtils;
import com.nornezo.cbn.common.utilcode.util.TimeUtils;
import com.nornezo.cshd.R;
import com.nornezo.cshd.databinding.LibVideoWidgetStandardBinding;
import com.nornezo.player.IPlayerView;

import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * mPlayerState, seekToInAdvance, isFullScreen, isLockScreen, wasuVideoView, mPlayItem,
 * mCurrentWasuvd and WIFI_TIP_DIALOG_SHOWED are not declared here and are inherited, so these
 * methods read and write state shared with the superclass.
 */
public class WasuStandardVideoPlayer extends WasuVideoControlView<LibVideoWidgetStandardBinding>
        implements SeekBar.OnSeekBarChangeListener {

    private String mTitle;
    private String mUrl;
    /**
     * -1 means no size has been given yet. setFileSize uses this sentinel to register the network
     * callback once, and release unregisters only after a size was set. A positive size is shown
     * on the restart button in the not-Wi-Fi message.
     */
    private long fileSize = -1;// 文件大小（字节）
    /**
     * Last non-zero position reported to setProgress, in the same units as getDuration; restart
     * paths fold it into seekToInAdvance.
     */
    private int mCurrPosition;
    /**
     * Stays -1 until the network callback reports a validated network, then becomes 2 for Wi-Fi
     * and 3 for cellular; the handler, start and preparingVideo gates compare against those two
     * values.
     */
    private int netType = -1;// 网络类型
    /**
     * Byte baseline from the previous getNetSpeed tick; 0 makes that tick report 0 KB.
     */
    public long mTotalRXBytes;
    @SuppressLint("StaticFieldLeak")
    private Handler mHandler;
    /**
     * When true, setAllControlsVisibility leaves the back button and top bar as hideBack last set
     * them.
     */
    private boolean hideBack = false;
    /**
     * While set, the playing layout hides every control, and the preparing layout shows only the
     * loading layer.
     */
    private boolean isFocusList = false;// 列表聚体是否显示
    private IPlayerEventListener mPlayerEventListener;
    /**
     * LIVE changes title, seek and layout handling in several methods; FLOAT has no branch of its
     * own in setCurrentType.
     */
    public enum PlayType{LIVE,VOD,FLOAT}

    /**
     * Value 6 or 7 stops the back button from calling gotoScreenFullscreen, and 7 also strips
     * collect, cross and share in full screen.
     */
    public int newsType = 0;
    public boolean isFocusVod = false;// 点播是不是在聚体上
    public PlayType currentType =PlayType.VOD;
    public boolean isHaveNext = false;
    /**
     * Gate flags read by setAllControlsVisibility: a button whose flag is false is forced to GONE
     * whatever layout is applied.
     */
    public boolean isHaveCross = false;
    public boolean isHaveCollect = false;
    public boolean isHaveShare = false;

    public WasuStandardVideoPlayer(Context context) {
        super(context);
    }

    public WasuStandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 点击忘联网页面的返回键实现退出效果
     */
    public void onKeyDown() {
        // Going through performClick runs the same onClick branch as a real tap, including the
        // full-screen check before onBack is reported.
        mViewBinding.btnBack.performClick();
    }

    /**
     * Wires the control buttons to onClick and blocks seek-bar drags in live style. It then builds
     * the network callback and the Handler only once; the mHandler null check keeps a second init
     * from creating another pair and another speed loop. Must run before registerNetworkCallback,
     * which hands callback to ConnectivityManager.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        mViewBinding.ivThumb.setOnClickListener(this);
        mViewBinding.btnBack.setOnClickListener(this);
        mViewBinding.btnLock.setOnClickListener(this);
        mViewBinding.btnStart.setOnClickListener(this);
        mViewBinding.btnNextEpisode.setOnClickListener(this);
        mViewBinding.btnFullscreen.setOnClickListener(this);
        mViewBinding.btnCross.setOnClickListener(this);
        mViewBinding.sbBottom.setOnSeekBarChangeListener(this);
        mViewBinding.btnShare.setOnClickListener(this);
        // Collect does not go through onClick but through checkLoginClick. The lambda returns null
        // because the Kotlin function it implements expects a return value.
        ViewExtKt.checkLoginClick(mViewBinding.btnCollect,(view) -> {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onCollect(mViewBinding.btnCollect);
            }
            return null;
        });
        mViewBinding.tvPlaySpeed.setOnClickListener(this);
        mViewBinding.tvPlayDefinition.setOnClickListener(this);
        mViewBinding.tvSelectEpisodes.setOnClickListener(this);
        mViewBinding.btnRestart.setOnClickListener(this);

        forbidLiveSeek();

        if (mHandler == null) {
            // Built here so it shares this instance's netType and mHandler; its methods only set
            // netType and post messages, leaving view changes to the handler.
            callback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    Logger.d("onAvailable: 网络已连接");
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    Logger.d("onLost: 网络已断开");
                    if (mHandler != null) {
                        // The one-second delay lets message 2 re-query NetworkUtils after the
                        // loss; if another network is up by then, case 2 takes the Wi-Fi or mobile
                        // branch instead of the no-network one.
                        mHandler.sendEmptyMessageDelayed(2, 1000);
                    }
                }

                @Override
                public void onCapabilitiesChanged(@NonNull Network network,
                                                  @NonNull NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    // Only validated networks change netType; an unvalidated one leaves the
                    // previous value in place.
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        // 网络可用
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            Logger.d("onCapabilitiesChanged: 网络类型为wifi");
                            netType = 2;
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(4);
                            }
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            Logger.d("onCapabilitiesChanged: 蜂窝网络");
                            netType = 3;
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(3);
                            }
                        } else {
                            Logger.d("onCapabilitiesChanged: 其他网络");
                        }
                    }
                }
            };
            // A Handler built with no arguments binds to the looper of the thread calling init, so
            // handleMessage runs there and updates views directly.
            mHandler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        // Cases 0 and 1 form a loop: getNetSpeed posts message 1, and case 1 posts
                        // message 0 one second later, so the label refreshes about once per second
                        // until release removes the messages.
                        case 0:// show net speed
                            getNetSpeed();
                            break;
                        case 1:// load speed
                            // msg.obj is the boxed KB count from getNetSpeed. While a pending seek
                            // exists, the message line shows its target time instead of the
                            // generic loading text.
                            Long loadSpeed = (Long) msg.obj;
                            mViewBinding.tvLoadSpeed
                                    .setText(String.format(String.valueOf(getContext().getText(R.string.lib_video_loading_format)), loadSpeed));
                            if (seekToInAdvance > 0) {
                                mViewBinding.tvLoadMessage
                                        .setText(PlayerUtil.stringForTimeWithHours(seekToInAdvance));
                            } else {
                                mViewBinding.tvLoadMessage
                                        .setText(getResources().getString(R.string.lib_video_loading_message));
                            }
                            sendEmptyMessageDelayed(0, 1000);
                            break;
                        // Re-checks the real connection rather than trusting onLost. No network
                        // stops playback and shows the no-network error. Wi-Fi resumes a stream
                        // that was stopped on cellular. Mobile data shows the not-Wi-Fi tip.
                        case 2:// lost net
                            if (!NetworkUtils.isConnected()) {
                                stopPlayback();
                                mViewBinding.tvMessage
                                        .setText(R.string.lib_video_tips_not_network);
                                mViewBinding.llMessage.setVisibility(VISIBLE);
                                onStateError();
                                changeUiToError();
                            } else if (NetworkUtils.isWifiConnected()) {
                                // netType 3 with state -1 means playback was stopped on cellular.
                                // netType is switched to 2 before the click so the restart branch
                                // does not treat it as a cellular restart.
                                if (netType == 3
                                        && mPlayerState == -1) {
                                    netType = 2;
                                    mViewBinding.btnRestart.performClick();
                                }
                                netType = 2;
                            } else if (NetworkUtils.isMobileData()) {
                                // Returns early when mobile data was already accepted or playback
                                // is already stopped on cellular, so the stop and tip are not
                                // repeated.
                                if (WIFI_TIP_DIALOG_SHOWED
                                        || (netType == 3
                                        && mPlayerState == -1)) {
                                    return;
                                }
                                stopPlayback();
                                mViewBinding.tvMessage
                                        .setText(R.string.lib_video_tips_not_wifi);
                                if (fileSize > 0) {
                                    mViewBinding.btnRestart
                                            .setText(TimeUtils.byteToString(fileSize));
                                }
                                mViewBinding.llMessage.setVisibility(VISIBLE);
                                onStateError();
                                changeUiToError();
                            }
                            break;
                        // Posted by onCapabilitiesChanged, preparingVideo and start. In the
                        // accepted or already-stopped case, only the tip text and the size label
                        // are refreshed and nothing is stopped.
                        case 3:// 蜂窝网络
                            if (WIFI_TIP_DIALOG_SHOWED
                                    || (netType == 3
                                    && mPlayerState == -1)) {
                                mViewBinding.tvMessage
                                        .setText(R.string.lib_video_tips_not_wifi);
                                if (fileSize > 0) {
                                    mViewBinding.btnRestart
                                            .setText(TimeUtils.byteToString(fileSize));
                                }
                                return;
                            }
                            // A Wi-Fi connection that came up meanwhile wins: netType is corrected
                            // to 2 and playback is left alone.
                            if (NetworkUtils.isWifiConnected()) {
                                netType = 2;
                                return;
                            }
                            // Otherwise playback stops and the tip shows with the file size on the
                            // restart button; pressing restart then counts as accepting mobile
                            // data.
                            stopPlayback();
                            mViewBinding.tvMessage
                                    .setText(R.string.lib_video_tips_not_wifi);
                            if (fileSize > 0) {
                                mViewBinding.btnRestart.setText(TimeUtils.byteToString(fileSize));
                            }
                            mViewBinding.llMessage.setVisibility(VISIBLE);
                            onStateError();
                            changeUiToError();
                            break;
                        // Resumes only a stream whose state is -1; a stream that is playing on
                        // Wi-Fi is left alone.
                        case 4:// wifi
                            if (netType == 2
                                    && mPlayerState == -1) {
                                mViewBinding.btnRestart.performClick();
                            }
                            break;
                    }
                }
            };
            // Starts the net-speed loop right away.
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Returning true from the touch listener consumes the event before the SeekBar sees it, so the
     * thumb cannot be dragged while SCREEN_LIVE is set; other styles return false and the bar
     * works normally.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void forbidLiveSeek() {
        mViewBinding.sbBottom.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return hasScreenStyle(SCREEN_LIVE);
            }
        });
    }

    /**
     * Inflates with attachToRoot true, so the layout becomes this view's child.
     */
    @Override
    public LibVideoWidgetStandardBinding getViewBinding(Context context) {
        return LibVideoWidgetStandardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * Built in init and null before that, so registerNetworkCallback and unregisterNetworkCallback
     * depend on init having run.
     */
    public ConnectivityManager.NetworkCallback callback;

    /**
     * Prevents the same callback from being registered twice; unregisterNetworkCallback clears it.
     */
    public boolean isRegisterNetworkCallback = false;

    /**
     * Requests Wi-Fi or cellular networks. The flag is set only when a ConnectivityManager was
     * obtained, so a failed lookup lets a later call try again.
     */
    public void registerNetworkCallback(Context context) {
        if (isRegisterNetworkCallback) return;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        if (mConnectivityManager != null) {
            mConnectivityManager.registerNetworkCallback(builder.build(), callback);
            isRegisterNetworkCallback = true;
        }
    }

    private static long mCrossLastClick;

    /**
     * Dispatches by view id. Most buttons only forward to mPlayerEventListener when one is set;
     * back, lock, start, fullscreen and restart also change playback or layout here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_thumb) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onThumb();
            }
        } else if (id == R.id.btn_back) {
            // In full screen, back calls gotoScreenFullscreen, the same call the full-screen
            // button makes, instead of reporting onBack. That does not happen when the style is a
            // fixed SCREEN_FULLSCREEN or newsType is 6 or 7. The controls are then shown again and
            // the hide timer restarts.
            if (isFullScreen && !hasScreenStyle(SCREEN_FULLSCREEN) && newsType != 6 && newsType != 7) {
                gotoScreenFullscreen();
                changeUiToggle();
                startDismissControlViewTimer();
            } else {
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onBack();
                    Logger.d("应该退出页面了");
                }
            }
        } else if (id == R.id.btn_lock) {
            // Selected state and isLockScreen flip together so they stay in step. Only locking
            // applies the lock layout; the error and completion handlers unlock by clicking this
            // button again.
            v.setSelected(!v.isSelected());
            isLockScreen = !isLockScreen;
            if (v.isSelected()) {
                changeUiToLock();
            }
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onLock(isLockScreen);
            }
        } else if (id == R.id.btn_start) {
            if (mPlayerEventListener != null) {
                // The listener sees the state as it was before any change made below.
                mPlayerEventListener.onStart(mPlayerState);
            }
            // A missing item or empty URL puts the player into error without starting anything.
            if (mPlayItem == null
                    || TextUtils.isEmpty(mPlayItem.mPlayUrl)) {
                onStateError();
                return;
            }
            // The state picks the action. State 0 starts only for a local path (file prefix or
            // leading slash), on Wi-Fi, or once mobile data was accepted. State 4 pauses and 5
            // resumes. State 6 calls setUp again. State -1 prepares again from the furthest known
            // position.
            if (mPlayerState == 0) {
                if (mPlayItem.mPlayUrl.startsWith("file")
                        || mPlayItem.mPlayUrl.startsWith("/")
                        || PlayerUtil.isWifiConnected(getContext())
                        || WIFI_TIP_DIALOG_SHOWED) {
                    startVideo();
                }
            } else if (mPlayerState == 4) {
                Logger.d("pauseVideo" + " [" + this.hashCode() + "] ");
                pause();
            } else if (mPlayerState == 5) {
                start();
            } else if (mPlayerState == 6) {
                setUp(mPlayItem.mPlayUrl, mScreen);
                changeUiToPreparing();
            } else if (mPlayerState == -1) {
                // Example: mCurrPosition 65000 with no pending seek gives seekToInAdvance 65000,
                // which onStatePlaying seeks to once the new stream reaches state 2.
                seekToInAdvance = Math.max(seekToInAdvance, mCurrPosition);
                preparingVideo(mUrl, mTitle);
                changeUiToPreparing();
            }
        } else if (id == R.id.btn_next_episode) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onNext();
            }
        } else if (id == R.id.btn_fullscreen) {
            gotoScreenFullscreen();
            changeUiToggle();
            startDismissControlViewTimer();
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onFullScreen();
            }
        } else if (id == R.id.ll_message) {
            // An empty URL shows the error layout with its own message.
            if (mPlayItem == null
                    || TextUtils.isEmpty(mPlayItem.mPlayUrl)) {
                changeUiToError("播放地址为空");
                return;
            }
            if (!mPlayItem.mPlayUrl.startsWith("file")
                    && !mPlayItem.mPlayUrl.startsWith("/")) {
                PlayerUtil.isWifiConnected(getContext());
            }
        } else if (id == R.id.btn_cross) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onCross();
            }
        } else if (id == R.id.btn_collect) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onCollect(mViewBinding.btnCollect);
            }
        } else if (id == R.id.tv_play_speed) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onSpeed();
            }
        } else if (id == R.id.tv_play_definition) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onDefinition();
            }
        } else if (id == R.id.tv_select_episodes) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onEpisodes();
            }
        } else if (id == R.id.btn_share) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onShare();
            }
        }else if(id==R.id.btn_restart){//重新加载
            // With no connection the tap does nothing. Tapping while stopped on cellular counts as
            // accepting mobile data, which lets preparingVideo and start pass their cellular gate.
            if (!NetworkUtils.isConnected()) {
                return;
            } else if (netType == 3
                    && mPlayerState == -1) {
                WIFI_TIP_DIALOG_SHOWED = true;
            }
            // Resumes from the later of the pending seek and the last reported position; onReStart
            // is reported after preparingVideo has been called.
            seekToInAdvance = Math.max(seekToInAdvance, mCurrPosition);
            preparingVideo(mUrl, mTitle);
            changeUiToPreparing();
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onReStart();
            }
        }
    }

    /**
     * Not forwarded while the state is -1.
     */
    @Override
    public void onDoubleClick() {
        if (mPlayerEventListener != null && mPlayerState != -1) {
            mPlayerEventListener.onDoubleClick();
        }
    }

    @Override
    public void onSingleClick() {
        super.onSingleClick();
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onSingleClick();
        }
    }

    /**
     * The listener hears onPrepared only if the state is 2 after super.onPrepared has run.
     */
    @Override
    public void onPrepared(IPlayerView mp) {
        super.onPrepared(mp);
        if (mPlayerState == 2) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onPrepared();
            }
        }
    }

    public void setFullScreenButtonStyle(@DrawableRes int drawable){
        mViewBinding.btnFullscreen.setImageResource(drawable);;
    }


    /**
     * Only ACTION_UP on the surface container is handled here, and every path still hands the
     * event to super.onTouch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.fl_surface_container) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                startDismissControlViewTimer();
                // After a drag-to-seek gesture, the thin bottom bar jumps to the seek target in
                // per-mille; mSeekTimePosition 30000 of duration 120000 gives 250. A zero duration
                // divides by 1 so no ArithmeticException is thrown.
                if (mGestureChangeState == GESTURE_CHANGE_POSITION) {
                    long duration = getDuration();
                    int progress = (int) (mSeekTimePosition * 1000L
                            / (duration == 0 ? 1 : duration));
                    mViewBinding.pbBottomNormal.setProgress(progress);
                }

                // Gestures that changed position, volume or brightness, and state -1, do not
                // toggle the controls.
                if (mGestureChangeState == GESTURE_CHANGE_POSITION
                        || mGestureChangeState == GESTURE_CHANGE_VOLUME
                        || mGestureChangeState == GESTURE_CHANGE_BRIGHTNESS
                        || mPlayerState == -1) {
                    return super.onTouch(v, event);
                }

                // A plain tap hides the controls if the bottom bar, or in lock mode the lock
                // button, is showing; otherwise changeUiToggle shows the layout for the current
                // state.
                if (mViewBinding.rlBottom.getVisibility() == VISIBLE || (isLockScreen && mViewBinding.btnLock.getVisibility() == VISIBLE)) {
                    hideController();
                } else {
                    changeUiToggle();
                }
            }
        }
        return super.onTouch(v, event);
    }

    /**
     * Progress is per-mille of duration, so only the time labels change while dragging; progress
     * 500 of duration 600000 shows 300000. The actual seek happens in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (fromUser) {
            if (seekBar.getId() == R.id.sb_bottom) {
                long duration = getDuration();
                if (hasScreenStyle(SCREEN_LIVE)) {
                    mViewBinding.tvCurrentTime
                            .setText(PlayerUtil.stringForTime(progress * duration / 1000));
                } else {
                    mViewBinding.tvCurrentTime
                            .setText(PlayerUtil.stringForTime(progress * duration / 1000));
                    mViewBinding.tvDuration
                            .setText(PlayerUtil.stringForTime(duration));
                }
            }
        }
    }

    /**
     * Asks every ancestor not to intercept touches, so a scrolling parent cannot take over the
     * drag; onStopTrackingTouch releases them with the same walk.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_bottom) {
            ViewParent parent = getParent();
            while (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
                parent = parent.getParent();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_bottom) {
            ViewParent parent = getParent();
            while (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
                parent = parent.getParent();
            }

            // Seeks only in states 4 and 5. Example: duration 600000 and progress 250 give
            // newPosition 150000.
            if (mPlayerState == 4
                    || mPlayerState == 5) {
                long duration = getDuration();
                long newPosition = (duration * seekBar.getProgress() * 1L) / 1000;
                wasuVideoView.seekTo((int) newPosition);
                Logger.i("seekTo " + newPosition + " [" + this.hashCode() + "] ");
            }
        }
    }

    /**
     * 总接收字节数，不支持统计时返回0
     */
    public long getUidRxBytes() {
        // Returns 0 when the application info cannot be read or per-uid counting is unsupported.
        // Otherwise it returns the device-wide TrafficStats.getTotalRxBytes value, which
        // getNetSpeed subtracts between ticks.
        ApplicationInfo ai;
        try {
            ai = getContext().getApplicationInfo();
        } catch (Exception e) {
            ai = null;
        }
        return ai == null
                || TrafficStats.getUidRxBytes(ai.uid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getTotalRxBytes());
    }

    /**
     * Computes the KB received since the previous call, stores the new baseline and hands the
     * result to message 1. Example: baseline 2048000 and now 2150400 give 102400 / 1024 = 100.
     * With no baseline yet the result is 0, and a 0 reading resets the baseline, so the next tick
     * reports 0 too.
     */
    public void getNetSpeed() {
        long nowTotalRXBytes = mTotalRXBytes > 0 ? (getUidRxBytes() - mTotalRXBytes)
                / 1024
                : 0;// 转为KB
        mTotalRXBytes = getUidRxBytes();
        Message msg = new Message();
        msg.obj = nowTotalRXBytes;
        msg.what = 1;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Applies the normal layout and schedules it to hide after five seconds.
     */
    @Override
    public void onStateNormal() {
        super.onStateNormal();
        changeUiToNormal();
        startDismissControlViewTimer();
    }

    /**
     * In state 2, a pending seekToInAdvance is applied once and then cleared. Without one, a
     * position PlayerUtil saved for this URL is restored if it is non-zero, which reads mPlayItem,
     * so a play item must be set. The seek comes before super.onStatePlaying and the playing
     * layout.
     */
    @Override
    public void onStatePlaying() {
        if (mPlayerState == 2) {
            if (seekToInAdvance != 0) {
                wasuVideoView.seekTo(seekToInAdvance);
                seekToInAdvance = 0;
            } else {
                long position = PlayerUtil.getSavedProgress(getContext(),
                        mPlayItem.mPlayUrl);
                if (position != 0) {
                    wasuVideoView.seekTo((int) position);
                }
            }
        }
        super.onStatePlaying();
        changeUiToPlaying();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        changeUiToPause();
    }

    /**
     * Clicking the lock button, rather than only clearing isLockScreen, also resets its selected
     * state and tells the listener onLock(false).
     */
    @Override
    public void onStateError() {
        super.onStateError();
        // 返回重置锁屏状态
        if (isLockScreen) {
            mViewBinding.btnLock.performClick();
        }
    }

    /**
     * Unlocks the same way as onStateError, then shows msg in the error layout with a refresh
     * button.
     */
    @Override
    public void onStateError(String msg) {
        super.onStateError(msg);
        // 返回重置锁屏状态
        if (isLockScreen) {
            mViewBinding.btnLock.performClick();
        }
        changeUiToError(msg);
    }

    /**
     * Unlocks like the error paths, then reports completion; no completion layout is applied here.
     */
    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // 返回重置锁屏状态
        if (isLockScreen) {
            mViewBinding.btnLock.performClick();
        }
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onCompleted();
        }
    }


    /**
     * Changes only visibility; unlike setHaveNext, it leaves isHaveNext untouched.
     */
    public void isShowNextButton(boolean isNextButton) {
        if (isNextButton) {
            mViewBinding.btnNextEpisode.setVisibility(VISIBLE);
        } else {
            mViewBinding.btnNextEpisode.setVisibility(GONE);
        }
    }

    /**
     * Resets both seek-bar progress values and the time labels to zero before the preparing
     * layout; in live style the duration label is left as it is.
     */
    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        mViewBinding.sbBottom.setProgress(0);
        mViewBinding.sbBottom.setSecondaryProgress(0);
        if (hasScreenStyle(SCREEN_LIVE)) {
            mViewBinding.tvCurrentTime.setText(PlayerUtil.stringForTime(0));
        } else {
            mViewBinding.tvCurrentTime.setText(PlayerUtil.stringForTime(0));
            mViewBinding.tvDuration
                    .setText(PlayerUtil.stringForTime(0));
        }
        changeUiToPreparing();
    }

    /**
     * Buffering reuses the preparing layout, which shows the loading layer.
     */
    @Override
    public void onStateBuffering() {
        super.onStateBuffering();
        changeUiToPreparing();
    }

    /**
     * Arguments follow the setAllControlsVisibility order; only the fourth, lock, is VISIBLE.
     */
    public void changeUiToLock() {
        setAllControlsVisibility(INVISIBLE, INVISIBLE,
                INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE,
                INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,
                INVISIBLE, INVISIBLE);
    }

    /**
     * Shows the message layer with a replay label. Back, cross and the message layer stay visible,
     * and collect and share appear only in full screen.
     */
    public void changeUiToComplete() {
        mViewBinding.tvMessage.setText("重新播放");
        if (isFullScreen) {
            setAllControlsVisibility(INVISIBLE, VISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,
                    VISIBLE, INVISIBLE, VISIBLE, VISIBLE,
                    VISIBLE, INVISIBLE);
        } else {
            setAllControlsVisibility(INVISIBLE, VISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,
                    VISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                    INVISIBLE, VISIBLE);
        }
    }

    /**
     * Sets the message and a refresh label on the restart button, then applies the same layout as
     * changeUiToComplete.
     */
    public void changeUiToError(String msg) {
        mViewBinding.tvMessage.setText(msg);
        mViewBinding.btnRestart.setText("刷新");
        if (isFullScreen) {
            setAllControlsVisibility(INVISIBLE, VISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,
                    VISIBLE, INVISIBLE, VISIBLE, VISIBLE,
                    VISIBLE, INVISIBLE);
        } else {
            setAllControlsVisibility(INVISIBLE, VISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,
                    VISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                    INVISIBLE, VISIBLE);
        }
    }

    /**
     * Leaves the message text and restart label as the caller set them, as the handler cases do
     * just before calling it; unlike the version with a message, cross stays hidden.
     */
    public void changeUiToError() {
        if (isFullScreen) {
            setAllControlsVisibility(INVISIBLE, VISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,
                    INVISIBLE, INVISIBLE, VISIBLE, VISIBLE,
                    VISIBLE, INVISIBLE);
        } else {
            setAllControlsVisibility(INVISIBLE, VISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,
                    INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                    INVISIBLE, VISIBLE);
        }
    }

    /**
     * @param lock         该属性支持加锁时设置
     */
    public void setAllControlsVisibility(int front,
                                         int back, int top, int lock,
                                         int bottom, int start,
                                         int cross, int load,
                                         int messageLayer, int bottomFull,
                                         int collectShare, int fullscreen) {
        // Loading visibility is applied before the lock check, so the loading layer still follows
        // the caller while locked in full screen.
        mViewBinding.llLoad.setVisibility(load);
        // Full screen with lock hides the controls through changeToLock and then shows only the
        // lock argument; the other arguments are not applied.
        if (isFullScreen && isLockScreen) {
            changeToLock();
            //加锁的时候从新设置显示状态
            mViewBinding.btnLock.setVisibility(lock);
            return;
        }
        // Any value other than VISIBLE for collect and share becomes GONE, so those hidden buttons
        // take no space.
        if (collectShare != VISIBLE) {
            collectShare = GONE;
        }

        mViewBinding.ivThumb.setVisibility(front);
        // With hideBack set, the back button and top bar keep what hideBack gave them.
        if (!hideBack) {
            mViewBinding.btnBack.setVisibility(back);
            mViewBinding.rlTop.setVisibility(top);
        }
        mViewBinding.btnLock.setVisibility(lock);
        mViewBinding.rlBottom.setVisibility(bottom);
        // Cross, collect and share are shown only if their isHave flag is set; otherwise they are
        // GONE whatever the argument says.
        if (isHaveCross) {
            mViewBinding.btnCross.setVisibility(cross);
        } else {
            mViewBinding.btnCross.setVisibility(GONE);
        }
        mViewBinding.llMessage.setVisibility(messageLayer);

        if (isHaveCollect) {
            mViewBinding.btnCollect.setVisibility(collectShare);
        } else {
            mViewBinding.btnCollect.setVisibility(GONE);
        }
        if (isHaveShare) {
            mViewBinding.btnShare.setVisibility(collectShare);
        } else {
            mViewBinding.btnShare.setVisibility(GONE);
        }
        // The value passed in is then replaced by the isFullScreen rule, and a fixed
        // SCREEN_FULLSCREEN style removes the button altogether.
        mViewBinding.btnFullscreen.setVisibility(fullscreen);
        if (isFullScreen) {
            mViewBinding.btnFullscreen.setVisibility(INVISIBLE);
        } else {
            mViewBinding.btnFullscreen.setVisibility(VISIBLE);
        }
        if (hasScreenStyle(SCREEN_FULLSCREEN)) {
            mViewBinding.btnFullscreen.setVisibility(GONE);
        }
        // newsType 7 in full screen strips collect, cross and share after every other rule has
        // run.
        if (newsType == 7 && isFullScreen) {
            mViewBinding.btnCollect.setVisibility(View.GONE);
            mViewBinding.btnCross.setVisibility(View.GONE);
            mViewBinding.btnShare.setVisibility(View.GONE);
        }
    }

    /**
     * Small-screen layout, used by gotoScreenFullscreen for live type or outside full screen:
     * collapses the episodes row to zero height and uses 10 dp left padding on the top bar and
     * back area.
     */
    private void changeUiForSamllScreen() {
        RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) mViewBinding.rlBottomEpisodes
                .getLayoutParams();
        rl1.height = 0;
        mViewBinding.rlBottomEpisodes.setLayoutParams(rl1);
        mViewBinding.rlBottom.setPadding(0, 0, 0, 0);
        mViewBinding.rlTop.setPadding(AutoSizeUtils.dp2px(getContext(), 10), 0, 0, 0);
        mViewBinding.rlBack.setPadding(AutoSizeUtils.dp2px(getContext(), 10), 0, 0, 0);
    }

    /**
     * Shows the episodes row at wrap-content height except for isFocusVod, where it stays
     * collapsed. In both cases the bottom bar ends with 60 dp side padding, and the top bar and
     * back area get 60 dp on the left.
     */
    private void changeUiForFullScreen() {
        if (!isFocusVod) {
            RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) mViewBinding.rlBottomEpisodes
                    .getLayoutParams();
            rl1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mViewBinding.rlBottomEpisodes.setLayoutParams(rl1);
        } else {
            RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) mViewBinding.rlBottomEpisodes
                    .getLayoutParams();
            rl1.height = 0;
            mViewBinding.rlBottomEpisodes.setLayoutParams(rl1);
            mViewBinding.rlBottom.setPadding(0, 0, 0, 0);
        }

        mViewBinding.rlBottom.setPadding(AutoSizeUtils.dp2px(getContext(), 60), 0,
                AutoSizeUtils.dp2px(getContext(), 60), 0);
        mViewBinding.rlTop.setPadding(AutoSizeUtils.dp2px(getContext(), 60), 0, 0, 0);
        mViewBinding.rlBack.setPadding(AutoSizeUtils.dp2px(getContext(), 60), 0, 0, 0);
    }

    /**
     * The listener gets !isFullScreen as read before super.gotoScreenFullscreen runs, and the
     * guide point is hidden while isFullScreen is still true. After super, live type uses the
     * small layout even in full screen, and the title shows only in full screen or live.
     */
    @Override
    public void gotoScreenFullscreen() {
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onScreenChange(!isFullScreen);
        }
        if (isFullScreen) {
            mViewBinding.ivPoint.setVisibility(View.GONE);
        }
        super.gotoScreenFullscreen();
        if (isFullScreen && (currentType != PlayType.LIVE)) {
            changeUiForFullScreen();
        } else {
            changeUiForSamllScreen();
        }
        if (isFullScreen || currentType == PlayType.LIVE) {
            mViewBinding.tvTitle.setText(mTitle);
        } else {
            mViewBinding.tvTitle.setText("");
        }
        requestVideoViewLayout();
    }

    /**
     * Posts a requestLayout on the video view 300 ms later so that it is measured again after the
     * screen change.
     */
    public void requestVideoViewLayout() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                wasuVideoView.requestLayout();
            }
        }, 300);
    }

    /**
     * Stores url and title first, so restart and the Wi-Fi handler can replay them later. On
     * cellular without accepted mobile data, it only posts message 3, which shows the tip, and
     * returns. Otherwise it resets the player held in mCurrentWasuvd, marks this one active, keeps
     * the screen on and calls setUp.
     */
    public void preparingVideo(String url, String title) {
        if (ObjectUtils.isEmpty(url)) {
            onStateError("播放地址出错");
            return;
        }
        mTitle = title;
        mUrl = url;
        if (netType == 3
                && !WIFI_TIP_DIALOG_SHOWED) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(3);
            }
            return;
        }

        // 重置当前播放器
        if (mCurrentWasuvd != null) {
            mCurrentWasuvd.reset();
            mCurrentWasuvd = null;
        }
        mCurrentWasuvd = this;
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(
                    Context.AUDIO_SERVICE);
        }
        // The window of the Activity found from the context gets FLAG_KEEP_SCREEN_ON, so the
        // display stays awake while this player prepares and plays.
        PlayerUtil.scanForActivity(getContext()).getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        onStatePreparing();
        setUp(url, title);
        changeUiToPreparing();
    }

    /**
     * 点击的时候需要变
     */
    public void changeUiToNormal() {
        // The normal layout differs from the playing one by showing the thumbnail; the start
        // button gets the pause drawable.
        mViewBinding.btnStart
                .setImageResource(R.drawable.lib_video_state_player_click_pause);
        if (isFullScreen) {
            setAllControlsVisibility(VISIBLE, VISIBLE,
                    VISIBLE, VISIBLE, VISIBLE, INVISIBLE,
                    VISIBLE, INVISIBLE, INVISIBLE, VISIBLE,
                    VISIBLE, INVISIBLE);
        } else {
            setAllControlsVisibility(VISIBLE, VISIBLE,
                    VISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                    VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,
                    INVISIBLE, VISIBLE);
        }
    }

    /**
     * In focus-list mode every control is hidden while playing. Otherwise back, top, bottom and
     * cross show, and lock plus collect and share are added in full screen.
     */
    public void changeUiToPlaying() {
        mViewBinding.btnStart
                .setImageResource(R.drawable.lib_video_state_player_click_pause);
        if(isFocusList){
            setAllControlsVisibility(INVISIBLE, INVISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,
                    INVISIBLE, INVISIBLE);
        }else {
            if (isFullScreen) {
                setAllControlsVisibility(INVISIBLE, VISIBLE,
                        VISIBLE, VISIBLE, VISIBLE, INVISIBLE,
                        VISIBLE, INVISIBLE, INVISIBLE, VISIBLE,
                        VISIBLE, INVISIBLE);
            } else {
                setAllControlsVisibility(INVISIBLE, VISIBLE,
                        VISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                        VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,
                        INVISIBLE, VISIBLE);
            }
        }

    }

    /**
     * Same layout as playing outside the focus list, but with the play drawable on the start
     * button.
     */
    public void changeUiToPause() {
        mViewBinding.btnStart
                .setImageResource(R.drawable.lib_video_state_player_click_play);
        if (isFullScreen) {
            setAllControlsVisibility(INVISIBLE, VISIBLE,
                    VISIBLE, VISIBLE, VISIBLE, INVISIBLE,
                    VISIBLE, INVISIBLE, INVISIBLE, VISIBLE,
                    VISIBLE, INVISIBLE);
        } else {
            setAllControlsVisibility(INVISIBLE, VISIBLE,
                    VISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                    VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,
                    INVISIBLE, VISIBLE);
        }
    }

    /**
     * Preparing shows the loading layer, the eighth argument; in focus-list mode it is the only
     * visible control.
     */
    public void changeUiToPreparing() {
        if(isFocusList){
            setAllControlsVisibility(INVISIBLE, INVISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,
                    INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE,
                    INVISIBLE, INVISIBLE);
        }else {
            if (isFullScreen) {
                setAllControlsVisibility(VISIBLE, VISIBLE,
                        VISIBLE, VISIBLE, VISIBLE, INVISIBLE,
                        VISIBLE, VISIBLE, INVISIBLE, VISIBLE,
                        VISIBLE, INVISIBLE);
            } else {
                setAllControlsVisibility(VISIBLE, VISIBLE,
                        VISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                        VISIBLE, VISIBLE, INVISIBLE, INVISIBLE,
                        INVISIBLE, VISIBLE);
            }
        }


    }

    /**
     * Rebuilds the layout from mPlayerState: 1 preparing, -1 error with a generic message, 4
     * playing, 5 paused; other states leave the controls as they are.
     */
    public void changeUiToggle() {
        switch (mPlayerState) {
            case 1: {
                changeUiToPreparing();
                break;
            }
            case -1: {
                changeUiToError("播放发生错误");
                break;
            }
            case 4: {
                changeUiToPlaying();
                break;
            }
            case 5: {
                changeUiToPause();
                break;
            }
        }
    }

    /**
     * Shows the guide point once. The PLAYGUIDE preference starts as "0"; after 2.5 s the point
     * hides and "1" is stored, so later calls only hide it. Live type never shows it.
     */
    public void showPlayGuide() {
        if ("0".equals(SPUtils.getInstance("WASU_SP_NAME").getString("PLAYGUIDE", "0")) && (currentType != PlayType.LIVE)) {
            mViewBinding.ivPoint.setVisibility(View.VISIBLE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewBinding.ivPoint.setVisibility(View.GONE);
                    SPUtils.getInstance("WASU_SP_NAME").put("PLAYGUIDE", "1");
                }
            }, 2500);
        } else {
            mViewBinding.ivPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Same cellular gate as preparingVideo. onStatePlaying runs after the video view starts, so a
     * pending seek in state 2 is applied here too.
     */
    public void start() {
        if (netType == 3
                && !WIFI_TIP_DIALOG_SHOWED) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(3);
            }
            return;
        }
        if (wasuVideoView != null) {
            wasuVideoView.start();
            onStatePlaying();
            wasuVideoView.requestLayout();
        }
    }

    /**
     * Does nothing when no video view exists.
     */
    public void pause() {
        if (wasuVideoView != null) {
            wasuVideoView.pause();
            onStatePause();
        }
    }


    /**
     * Resumes one second before the current position on the new stream, so 90000 becomes 89000;
     * the value goes into currentPosition, not seekToInAdvance.
     */
    public void onChangeDefinition(String playUrl, String definition) {
        currentPosition = getCurrentPositionWhenPlaying() - 1000;
        onStatePreparing();
        setUp(playUrl, definition, true);
        changeUiToPreparing();
    }

    /**
     * Updates the flag and the button together.
     */
    public void setHaveNext(boolean haveNext) {
        isHaveNext = haveNext;
        mViewBinding.btnNextEpisode.setVisibility(haveNext ? VISIBLE : GONE);
    }

    public void setHaveCross(boolean haveCross) {
        isHaveCross = haveCross;
        mViewBinding.btnCross.setVisibility(haveCross ? VISIBLE : GONE);
    }


    /**
     * Called only by setAllControlsVisibility for the locked full-screen case; the caller then
     * sets the lock button itself.
     */
    private void changeToLock() {
        mViewBinding.ivThumb.setVisibility(View.INVISIBLE);
        mViewBinding.btnBack.setVisibility(View.INVISIBLE);
        mViewBinding.rlTop.setVisibility(View.INVISIBLE);
        mViewBinding.rlBottom.setVisibility(View.INVISIBLE);
        mViewBinding.btnCross.setVisibility(View.INVISIBLE);
        mViewBinding.llLoad.setVisibility(View.INVISIBLE);
        mViewBinding.llMessage.setVisibility(View.INVISIBLE);
        mViewBinding.btnCollect.setVisibility(View.GONE);
        mViewBinding.btnShare.setVisibility(View.GONE);
        mViewBinding.btnFullscreen.setVisibility(View.INVISIBLE);
    }


    public void setCurrPosition(int mCurrPosition) {
        this.mCurrPosition = mCurrPosition;
    }

    /**
     * Returns the later of the last reported position and a pending seek, so a target that has not
     * been applied yet is not lost.
     */
    public int getCurrPosition() {
        return Math.max(mCurrPosition, seekToInAdvance);
    }

    /**
     * A zero duration becomes -1 so the division below cannot be by zero. Position 0 is ignored,
     * so the bars and mCurrPosition keep their last values. Example: position 45000 of 180000
     * gives progress 250; bufferProgress goes to the secondary progress as given.
     */
    @Override
    public void setProgress(int currentPosition, int totalDuration,
                            int bufferProgress) {

        if (totalDuration == 0){
            totalDuration = -1;
        }

        if (currentPosition != 0){
            long currPosition = currentPosition;
            long duration = totalDuration;
            int position = (int) (currPosition * 1000 / duration);
            mViewBinding.pbBottomNormal.setProgress(position);
            mViewBinding.pbBottomNormal.setSecondaryProgress(bufferProgress);
            mViewBinding.sbBottom.setProgress(position);
            mViewBinding.sbBottom.setSecondaryProgress(bufferProgress);
            if (hasScreenStyle(SCREEN_LIVE)) {
                mViewBinding.tvCurrentTime.setText(PlayerUtil.stringForTime(currPosition));
            } else {
                mViewBinding.tvCurrentTime.setText(PlayerUtil.stringForTime(currPosition));
                mViewBinding.tvDuration.setText(PlayerUtil.stringForTime(duration));
            }
            mCurrPosition = currentPosition;
        }
    }

    /**
     * The title is kept for later screen changes but displayed only in full screen or live.
     */
    @Override
    public void setTitle(String title) {
        mTitle = title;
        if (isFullScreen || currentType == PlayType.LIVE) {
            mViewBinding.tvTitle.setText(title);
        } else {
            mViewBinding.tvTitle.setText("");
        }
    }


    /**
     * Read by the playing and preparing layouts on their next call; no layout is applied here.
     */
    public void setFocusList(boolean focusList) {
        isFocusList = focusList;
    }

    public boolean isFocusList() {
        return isFocusList;
    }

    /**
     * Cancels the shared static timer and its task, and does nothing when none was started.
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
     * Replaces any pending hide with a new Timer that fires once after 5000 ms. The timer is
     * static, so starting it from one player cancels the pending hide of another.
     */
    public void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask,
                5000L);
    }

    public DismissControlViewTimerTask mDismissControlViewTimerTask;
    public static Timer DISMISS_CONTROL_VIEW_TIMER;

    /**
     * run executes on the Timer thread; hideController posts its view work to the UI thread.
     */
    public class DismissControlViewTimerTask extends TimerTask {
        @Override
        public void run() {
            hideController();
        }
    }

    /**
     * States 0, -1 and 6 keep their controls. Otherwise, on the UI thread, full screen also hides
     * the system navigation bar. Full-screen or live playback then hides every control, while
     * small-screen playback keeps only the start button.
     */
    public void hideController() {
        if (mPlayerState == 0 || mPlayerState == -1 || mPlayerState == 6) {
            return;
        }
        post(() -> {
            if (getContext() instanceof Activity && isFullScreen) {
                TimeUtils.hideSystemNavigationBar((Activity) getContext());
            }
            if(currentType == PlayType.LIVE || isFullScreen){
                setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            }else {
                setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            }
        });
    }
    /**
     * Same hiding but without touching the navigation bar; returns false when the state keeps its
     * controls and true once the hide is posted.
     */
    public boolean hideControllerReturn() {
        if (mPlayerState == 0 || mPlayerState == -1 || mPlayerState == 6) {
            return false;
        }
        post(() -> {
            if(currentType == PlayType.LIVE || isFullScreen){
                setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            }else {
                setAllControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            }

        });
        return true;
    }

    /**
     * Stops playback and unregisters the network callback when setFileSize had registered it. It
     * then drops all pending messages so the speed loop ends, and nulls mHandler so late network
     * callbacks do nothing. A later init builds a new callback and handler.
     */
    public void release() {
        if (wasuVideoView != null) {
            wasuVideoView.stopPlayback();
        }
        if (fileSize != -1) {
            unregisterNetworkCallback(getContext());
        }

        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            mHandler.removeMessages(3);
            mHandler.removeMessages(4);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Clears the flag so registerNetworkCallback can register again.
     */
    public void unregisterNetworkCallback(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            mConnectivityManager.unregisterNetworkCallback(callback);
        }
        isRegisterNetworkCallback = false;
    }

    public void setPlayerEventListener(IPlayerEventListener playerEventListener) {
        mPlayerEventListener = playerEventListener;
    }

    /**
     * The first size given registers the network callback, and release unregisters only once a
     * size has been set, so these two calls form a pair.
     */
    public void setFileSize(long size) {
        if (fileSize == -1) {
            registerNetworkCallback(getContext());
            // 创建独立的网络警告
        }
        fileSize = size;
    }


    public void setCollectSelectEable(boolean isSelected) {
        mViewBinding.btnCollect.setSelected(isSelected);
    }


    public void initCollection(boolean isCollection) {
        mViewBinding.btnCollect.setSelected(isCollection);
    }


    /**
     * true hides the episode selector and false shows it.
     */
    public void hidEpisodes(boolean hidEpisodes) {
        mViewBinding.tvSelectEpisodes.setVisibility(hidEpisodes ? GONE : VISIBLE);
    }


    public void initDefinition(String definition) {
        mViewBinding.tvPlayDefinition.setText(definition);
    }

    /**
     * Reads back the label last set, for example by initDefinition.
     */
    public String getDefinitionName() {
        return mViewBinding.tvPlayDefinition.getText().toString();
    }


    /**
     * Also sets the flag that makes setAllControlsVisibility leave these two views alone.
     */
    public void hideBack(boolean isHide) {
        hideBack = isHide;
        mViewBinding.btnBack.setVisibility(isHide ? INVISIBLE : VISIBLE);
        mViewBinding.rlTop.setVisibility(isHide ? INVISIBLE : VISIBLE);
    }


    /**
     * Applies LIVE or VOD visibility at once for the current screen mode, then stores the type;
     * FLOAT only stores it. Later layout calls through setAllControlsVisibility can change these
     * views again.
     */
    public void setCurrentType(PlayType currentType) {
        if(currentType == PlayType.LIVE){
            //直播
            mViewBinding.tvDuration.setVisibility(View.GONE);

            // Live hides the seek bar and current time in both modes. Full screen adds share and,
            // if enabled, collect; small screen keeps the full-screen button and, if enabled,
            // cross.
            if (isFullScreen){
                mViewBinding.btnShare.setVisibility(View.VISIBLE);
                if (isHaveCollect){
                    mViewBinding.btnCollect.setVisibility(View.VISIBLE);
                }
                mViewBinding.sbBottom.setVisibility(View.INVISIBLE);
                mViewBinding.tvCurrentTime.setVisibility(View.INVISIBLE);
                mViewBinding.btnFullscreen.setVisibility(View.INVISIBLE);
            }else {
                if (isHaveCross){
                    mViewBinding.btnCross.setVisibility(View.VISIBLE);
                }
                mViewBinding.sbBottom.setVisibility(View.INVISIBLE);
                mViewBinding.tvCurrentTime.setVisibility(View.INVISIBLE);
                mViewBinding.btnShare.setVisibility(View.GONE);
                mViewBinding.btnCollect.setVisibility(View.GONE);
                mViewBinding.btnFullscreen.setVisibility(View.VISIBLE);
            }
        }else if(currentType == PlayType.VOD){
            //点播
            if (isFullScreen){
                if (isHaveShare){
                    mViewBinding.btnShare.setVisibility(View.VISIBLE);
                }

                if (isHaveCollect){
                    mViewBinding.btnCollect.setVisibility(View.VISIBLE);
                }
                mViewBinding.btnFullscreen.setVisibility(View.INVISIBLE);
                mViewBinding.btnLock.setVisibility(View.VISIBLE);
            }else {
                if (isHaveCross){
                    mViewBinding.btnCross.setVisibility(View.VISIBLE);
                }
                mViewBinding.btnShare.setVisibility(View.GONE);
                mViewBinding.btnCollect.setVisibility(View.GONE);
                mViewBinding.btnFullscreen.setVisibility(View.VISIBLE);
                mViewBinding.btnLock.setVisibility(View.GONE);
            }
        }
        this.currentType = currentType;
    }

    public PlayType getCurrentType() {
        return currentType;
    }

    public boolean isHaveCross() {
        return isHaveCross;
    }

    /**
     * The flag and the visibility change together; setAllControlsVisibility checks the flag again
     * on each layout.
     */
    public void setHaveShare(boolean isHaveShare) {
        this.isHaveShare = isHaveShare;
        mViewBinding.btnShare.setVisibility(isHaveShare ? VISIBLE : GONE);
    }

    /**
     * Same pairing as setHaveShare, for the collect button.
     */
    public void setHaveCollect(boolean isHaveCollect) {
        this.isHaveCollect = isHaveCollect;
        mViewBinding.btnCollect.setVisibility(isHaveCollect ? VISIBLE : GONE);
    }

    public boolean isHaveCollect() {
        return isHaveCollect;
    }

    public boolean isHaveShare() {
        return isHaveShare;
    }

    public boolean isHaveNext() {
        return isHaveNext;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
