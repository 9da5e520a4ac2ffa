/*
 * A base playback control view wraps a WasuVideoView, keeps a numeric player state from the player
 * callbacks, and forwards those callbacks to an optional IMediaPlayerListener. setUp stops any
 * earlier playback and loads a PlayItem. startVideo makes this instance the only active one
 * through the static mCurrentWasuvd and moves it to preparing. Player events then move
 * mPlayerState through prepared, playing, paused, buffering, completed and error, and most changes
 * are reported to an IPlayerStateListener first. Swipes on the surface container pass through a
 * GestureDetector that picks one gesture per touch: seek, volume or brightness. Each gesture shows
 * a small floating dialog, and seeks are applied only when the finger lifts.
 */
package com.nornezo.cbn.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.common.utilcode.util.ConvertUtils;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.ScreenUtils;
import com.nornezo.cshd.R;
import com.nornezo.player.IMediaPlayerListener;
import com.nornezo.player.IPlayerView;
import com.nornezo.player.PlayItem;
import com.nornezo.player.WasuVideoView;

public abstract class WasuVideoControlView<T extends ViewBinding> extends FrameLayout implements View.OnClickListener, View.OnTouchListener, IMediaPlayerListener {
    public static int NORMAL_ORIENTATION = 1;
    /**
     * Passed to PlayerUtil.setRequestedOrientation when entering fullscreen, and
     * NORMAL_ORIENTATION when leaving it or clearing the float screen.
     */
    public static int FULLSCREEN_ORIENTATION = 6; // 横屏

    /**
     * Screen styles are single bits, so they can be OR-combined in mScreen and tested with
     * hasScreenStyle.
     */
    public static final int SCREEN_NONE = 1;//未知
    public static final int SCREEN_NORMAL = 2;//正常
    public static final int SCREEN_FULLSCREEN = 4;//全屏
    public static final int SCREEN_LIVE = 8;// 直播
    public static final int SCREEN_SMALL_PLAY = 16;//小窗口播放
    public static final int SCREEN_FLOAT_PLAY = 32;//悬浮播放

    /**
     * Set to true only after the user confirms the non-WiFi dialog in showWifiDialog.
     */
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;

    /**
     * The one instance that startVideo last made active. Starting another instance resets this
     * one, and the static resume, pause and release helpers act on it.
     */
    public static WasuVideoControlView mCurrentWasuvd;

    /**
     * Pending seek target in milliseconds. -1 means none. onPrepared seeks to it once and then
     * sets it back to -1.
     */
    public int currentPosition = -1;

    public PlayItem mPlayItem;

    /**
     * 0 正常
     * 2 准备完成
     * 3 正在加载或缓冲
     * 4 正在播放
     * 5 暂停播放
     * -1 播放错误
     * 6 播放结束
     **/
    public int mPlayerState = 0;

    /**
     * A bit set of SCREEN_* flags. reset sets it to 0, and setUp writes it again unless
     * SCREEN_NONE is passed.
     */
    public int mScreen = SCREEN_NONE;
    public boolean isFullScreen = false;
    public boolean isLockScreen = false;

    public WasuVideoView wasuVideoView;

    /**
     * Milliseconds added 1000 at a time by onProgress while playing. setUp sets it to 0 unless
     * preserve is true, and getRealPlayTime caps it at the duration.
     */
    public int mRealPlayTime = 0;//真实播放时间

    /**
     * 预加载标记
     * 若为真，则onPrepared后不会自动播放
     */
    public boolean preloading = false;

    /**
     * setUp ignores calls made within 200 ms after this timestamp.
     */
    public long gobakFullscreenTime = 0;
    public int seekToInAdvance = 0;


    public String videoTitle = "";

    private IPlayerStateListener mPlayerStateListener;
    public T mViewBinding;
    /**
     * Read once, after the first layout pass, and used by gotoScreenFullscreen to restore the
     * height when leaving fullscreen.
     */
    public int mHeight; // WasuVideoControlView 的高度
    public AudioManager mAudioManager; // 音量管理
    /**
     * Last volume percentage (0..100) set by a vertical swipe on the right half.
     */
    private int mVolumePercent;

    /**
     * The three dialogs and their child views are inflated lazily on first use and then reused for
     * later gestures.
     */
    public Dialog mProgressDialog; // 手势滑动进度条控件
    public ProgressBar mDialogProgressBar;
    public TextView mDialogTotalTime;
    public TextView mDialogSeekTime; // 进度条值
    public ImageView mDialogIcon; // 快进或者后退

    public Dialog mVolumeDialog; // 音量调节控件
    public ProgressBar mDialogVolumeProgressBar; // 音量调节进度条
    public ImageView mDialogVolumeImageView; // 喇叭
    public TextView mDialogVolumeTextView; // 音量百分比

    public Dialog mBrightnessDialog; // 亮度调节控制器
    public ProgressBar mDialogBrightnessProgressBar;//亮度调节进度条
    public ImageView mDialogBrightnessImageView;//太阳
    public TextView mDialogBrightnessTextView;//亮度百分比

    /**
     * Measured in pixels from the finger-down point, not from the previous scroll event.
     */
    public static final int THRESHOLD = 80;//判断是否为滑动事件最小移动距离
    public static final int GESTURE_CHANGE_NONE = 0;
    public static final int GESTURE_CHANGE_VOLUME = 1;
    public static final int GESTURE_CHANGE_BRIGHTNESS = 2;
    public static final int GESTURE_CHANGE_POSITION = 3;

    /**
     * Gesture picked for the current touch. onDown sets it back to NONE, and the first scroll that
     * moves past THRESHOLD fixes it until the next down.
     */
    public int mGestureChangeState = GESTURE_CHANGE_NONE;
    /**
     * Brightness at touch down on a 0..255 scale, taken from the window override or from the
     * system setting.
     */
    public float mGestureDownBrightness;
    /**
     * STREAM_MUSIC volume index at touch down, in the stream's own units.
     */
    public int mGestureDownVolume;
    /**
     * Playback position in milliseconds at the moment a horizontal seek gesture was chosen.
     */
    public long mGestureDownPosition;
    /**
     * Seek target in milliseconds, previewed while scrolling and applied by onTouch on ACTION_UP.
     */
    public int mSeekTimePosition;
    /**
     * Filled from display metrics on the first scroll while still 0. These are the full display
     * sizes, not this view's size.
     */
    public int mScreenWidth;
    public int mScreenHeight;

    // 手势控制相关
    private float touchDwnX;
    private float touchDwnY;
    /**
     * Created in init, and fed every event that onTouch sees for the surface container.
     */
    private GestureDetector mGestureDetector = null;
    /**
     * All three gesture switches are false by default. While a switch is off, the matching gesture
     * can still be chosen, but scrolling does nothing.
     */
    private boolean gestureChangeLightEnable;
    private boolean gestureChangeVolumeEnable;
    private boolean gestureChangePositionEnable;

    /**
     * The gesture callbacks translate raw touch motion into seek, volume and brightness changes
     * and into single- and double-tap hooks.
     */
    private final GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        // A double tap goes to the subclass's onDoubleClick before the default handling.
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleClick();
            return super.onDoubleTap(e);
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Logger.d("onTouch GestureDetector onFling 滑动 x=" + velocityX + " y=" + velocityY + "  e1x=" + e1.getX() + " e1y=" + e1.getY() + "  e2x=" + e2.getX() + " e2y=" + e2.getY());
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        // e1 is the down event, so every delta is the total travel since touch down. The gesture
        // is chosen on the first scroll that passes THRESHOLD and then driven on later scrolls.
        // Any exception thrown here is swallowed, and the scroll is always reported as handled.
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            try {

                Logger.d("onTouch GestureDetector onScroll 滚动 x=" + distanceX + " y=" + distanceY + "  e1x=" + e1.getX() + " e1y=" + e1.getY() + "  e2x=" + e2.getX() + " e2y=" + e2.getY());

                // While the screen is locked, the scroll is consumed with no effect.
                if (isLockScreen) {
                    return true;
                }

                switch (mGestureChangeState) {
                    case GESTURE_CHANGE_POSITION:
                        if (gestureChangePositionEnable) {
                            // A rightward swipe gives a positive deltaX and seeks forward.
                            float deltaX = e2.getX() - e1.getX();
                            changePosition(deltaX);
                        }
                        break;
                    case GESTURE_CHANGE_VOLUME:
                        if (gestureChangeVolumeEnable) {
                            // Upward travel is positive because the down Y minus the current Y
                            // grows as the finger rises.
                            float deltaVolumeY = e1.getY() - e2.getY();
                            changeVolume(deltaVolumeY);
                        }
                        break;
                    case GESTURE_CHANGE_BRIGHTNESS:
                        if (gestureChangeLightEnable) {
                            float deltaLightY = e1.getY() - e2.getY();
                            changeBrightness(deltaLightY);
                        }
                        break;
                    case GESTURE_CHANGE_NONE:
                        // 刚刚开始滑动，判断滑动类型
                        if (mScreenWidth == 0) {
                            // Cached once, since the display size is needed on every later scroll
                            // for the scale factors.
                            mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                            mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
                        }

                        float absX = Math.abs(e2.getX() - e1.getX()); // x 变化值
                        float absY = Math.abs(e2.getY() - e1.getY()); // y 变化值

                        // Example: absX 90 and absY 200 selects seek, because a horizontal
                        // distance of at least THRESHOLD wins even when the vertical distance is
                        // larger.
                        if (absX > THRESHOLD || absY > THRESHOLD) {
                            if (absX >= THRESHOLD) {
                                // 横向滑动
                                if (mPlayerState != -1 && !hasScreenStyle(SCREEN_LIVE)) {
                                    // Seek is refused in the error state (-1) and for live
                                    // streams. The state then stays NONE, so the next scroll is
                                    // judged again.
                                    mGestureChangeState = GESTURE_CHANGE_POSITION;
                                    mGestureDownPosition = getCurrentPositionWhenPlaying();
                                }
                            } else {
                                // 左1/2处上下滑动：亮度
                                if (e1.getX() < mScreenWidth * 0.5f && null != PlayerUtil.getWindow(getContext())) {
                                    // Reached only for a touch that started in the left half of
                                    // the display width and when a window is available.
                                    mGestureChangeState = GESTURE_CHANGE_BRIGHTNESS;
                                    float brightness = PlayerUtil.getWindow(getContext()).getAttributes().screenBrightness;
                                    // A negative window brightness means no override is set, so
                                    // the system setting, already on the 0..255 scale, is used as
                                    // the start.
                                    if (brightness < 0) {
                                        try {
                                            mGestureDownBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                            Logger.i("current system brightness: " + mGestureDownBrightness);
                                        } catch (Settings.SettingNotFoundException e) {

                                        }
                                    } else {
                                        // The window value is 0..1, so it is scaled to 0..255 to
                                        // match the system setting. For example, 0.5 gives 127.5.
                                        mGestureDownBrightness = brightness * 255;
                                        Logger.i("current activity brightness: " + mGestureDownBrightness);
                                    }
                                } else {
                                    //右1/2处上下滑动：音量
                                    mGestureChangeState = GESTURE_CHANGE_VOLUME;
                                    // The audio manager is normally set by startVideo. It is
                                    // fetched here in case a swipe comes before playback starts.
                                    if (null == mAudioManager)
                                        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                                    // Needed as the base, because changeVolume adds the swipe
                                    // offset to this value and does not add to the current volume.
                                    mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                }

                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {

            }

            return true;
        }

        // Fires only once a double tap is ruled out. It hides any gesture dialog before calling
        // the onSingleClick hook.
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger.d("onTouch GestureDetector onSingleTapConfirmed 单击");

            dismissProgressDialog();
            dismissVolumeDialog();
            dismissBrightnessDialog();

            onSingleClick();
            return super.onSingleTapConfirmed(e);
        }

        // Returning true is required, or the detector would not deliver the later scroll and tap
        // events.
        public boolean onDown(MotionEvent e) {
            // 当手指按下的时候，需要recover手势类型
            mGestureChangeState = GESTURE_CHANGE_NONE;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // 当手指按下但是还没有移动或者松开的时候执行该方法
            Logger.d("onTouch GestureDetector onShowPress");
        }
    };

    /**
     * Every constructor ends in init, so the binding, surface container and gesture detector exist
     * before any other call.
     */
    public WasuVideoControlView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WasuVideoControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WasuVideoControlView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Subclasses provide the binding. Its root view must contain a WasuVideoView with id
     * fl_surface_container for playback and gestures to work.
     */
    public abstract T getViewBinding(Context context);

    @SuppressLint("ClickableViewAccessibility")
    public void init(Context context) {
        // The binding is stored first, because the subclass's setTitle and setProgress read it.
        View view = (mViewBinding = getViewBinding(context)).getRoot();

        // Posted so that getHeight reads the measured height after layout. Only the first non-zero
        // read is kept, so later fullscreen layouts do not overwrite it.
        post(new Runnable() {
            @Override
            public void run() {
                if (mHeight == 0) {
                    mHeight = getHeight();
                }
            }
        });

        // This instance becomes the player listener, which routes all player callbacks through the
        // overrides below.
        wasuVideoView = view.findViewById(R.id.fl_surface_container);
        if (null != wasuVideoView) {
            wasuVideoView.setPlayerListener(this);
            wasuVideoView.setOnClickListener(this);
            wasuVideoView.setOnTouchListener(this);
            // Player type 1 and scale type 0 are passed through to WasuVideoView as given.
            setPlayerType(1);
            wasuVideoView.setScaleType(0);
        }

        mGestureDetector = new GestureDetector(getContext(), mSimpleOnGestureListener);

        mPlayerState = 0;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }


    /**
     * Only the surface container is handled, and only while the screen is unlocked. Every event
     * goes to the detector first, so onDown has already cleared the gesture type before anything
     * else runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.fl_surface_container && !isLockScreen) {
            //处理手势
            mGestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDwnX = event.getX();
                    touchDwnY = event.getY();
                    break;
                // On release, the dialogs close and a seek gesture commits mSeekTimePosition. The
                // release is consumed only if the finger moved at least 10 px on either axis from
                // the down point. A release within 10 px returns false, so the view's own handling
                // can still treat it as a click.
                case MotionEvent.ACTION_UP:
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();
                    if (mGestureChangeState == GESTURE_CHANGE_POSITION && gestureChangePositionEnable) {
                        wasuVideoView.seekTo(mSeekTimePosition);
                    }

                    // 有移动时消费 ACTION_UP，无移动时不消费
                    return !(Math.abs(touchDwnX - event.getX()) < 10 && Math.abs(touchDwnY - event.getY()) < 10);
            }
        }
        return false;
    }

    /**
     * 滑动改变亮度
     *
     * @param percent
     */
    private void changeBrightness(float percent) {
        // Three times the swipe height over the full display height maps to 255. Example: height
        // 1920 and deltaY 320 gives 320*255*3/1920 = 127.5, cast to 127.
        int brightness = (int) (percent * 255 * 3 / mScreenHeight);
        WindowManager.LayoutParams lpa = PlayerUtil.getWindow(getContext()).getAttributes();

        // The window value is limited to 0.01..1. Example: a start of 100 plus 127 gives 227/255,
        // about 0.89.
        if ((mGestureDownBrightness + brightness) / 255 >= 1) {
            lpa.screenBrightness = 1;
        } else if ((mGestureDownBrightness + brightness) / 255 <= 0) {
            lpa.screenBrightness = 0.01f;
        } else {
            lpa.screenBrightness = (mGestureDownBrightness + brightness) / 255;
        }
        PlayerUtil.getWindow(getContext()).setAttributes(lpa);

        // Worked in float before the cast. Example: 100*100/255 + 320*300/1920 = 39.2 + 50 = 89.2,
        // shown as 89.
        int newBrightnessPercent = (int) (mGestureDownBrightness * 100 / 255 + percent * 3 * 100 / mScreenHeight);
        showBrightnessDialog(newBrightnessPercent);
    }

    /**
     * 滑动改变播放进度
     *
     * @param xPercent
     */
    private void changePosition(float xPercent) {
        int totalTimeDuration = getDuration();//这是毫秒值
        // A swipe across the whole display width covers the whole duration. Example: down at 60000
        // ms, duration 600000 ms, width 1080 and deltaX 270 gives 60000 + 150000 = 210000 ms.
        mSeekTimePosition = (int) (mGestureDownPosition + totalTimeDuration * xPercent / mScreenWidth);
        // A target past the end is capped at the duration.
        if (mSeekTimePosition > totalTimeDuration)
            mSeekTimePosition = totalTimeDuration;
        String seekTime = PlayerUtil.stringForTime(mSeekTimePosition);
        String totalTime = PlayerUtil.stringForTime(totalTimeDuration);
        showProgressDialog(xPercent, seekTime, mSeekTimePosition, totalTime, totalTimeDuration);
    }

    /**
     * 滑动改变声音大小
     *
     * @param percent
     */
    private void changeVolume(float percent) {
        int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The first term is integer division. Example: volume 7 of max 15 gives 700/15 = 46, and a
        // 320 px upward swipe on a 1920 px display adds 50, for 96.
        int volumePercent = (int) (mGestureDownVolume * 100 / streamMaxVolume + percent * 3 * 100 / mScreenHeight);
        if (volumePercent > 100) {
            volumePercent = 100;
        } else if (volumePercent < 0) {
            volumePercent = 0;
        }
        mVolumePercent = volumePercent;
        showVolumeDialog(-percent, mVolumePercent);
        // The percentage is turned back into a stream index by integer division, so 96*15/100 =
        // 14. Flags 0 ask for no system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumePercent * streamMaxVolume / 100, 0);
    }


    /**
     * 显示音量控制夹
     *
     * @param deltaY          y轴偏移量
     * @param volumePercent   音量百分比
     */
    public void showVolumeDialog(float deltaY, int volumePercent) {
        // The volume dialog is built on the first call and reused afterwards.
        if (mVolumeDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.lib_video_dialog_volume, null);
            mDialogVolumeImageView = (ImageView) localView.findViewById(R.id.volume_image_tip);
            mDialogVolumeProgressBar = (ProgressBar) localView.findViewById(R.id.volume_progressbar);
            mVolumeDialog = createDialogWithView(localView);
        }

        if (!mVolumeDialog.isShowing()) {
            mVolumeDialog.show();
        }
        // The speaker icon is selected only at 0 percent or below.
        if (volumePercent <= 0) {
            mDialogVolumeImageView.setSelected(true);
        } else {
            mDialogVolumeImageView.setSelected(false);
        }
        if (volumePercent > 100) {
            volumePercent = 100;
        } else if (volumePercent < 0) {
            volumePercent = 0;
        }
        mDialogVolumeProgressBar.setProgress(volumePercent);
    }

    public void dismissVolumeDialog() {
        if (mVolumeDialog != null) {
            mVolumeDialog.dismiss();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 显示滑动手势操作
     *
     * @param deltaX
     * @param seekTime      要跳至的时间点
     * @param seekTimePosition    要跳至的时间点，单位：毫秒
     * @param totalTime     视频总时长
     * @param totalTimeDuration 视频总时长，单位：毫秒
     */
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        // The progress dialog is built on the first call and reused afterwards.
        if (mProgressDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.lib_video_dialog_progress, null);
            mDialogProgressBar = (ProgressBar) localView.findViewById(R.id.duration_progressbar);
            mDialogSeekTime = (TextView) localView.findViewById(R.id.tv_current);
            mDialogTotalTime = (TextView) localView.findViewById(R.id.tv_duration);
            mDialogIcon = (ImageView) localView.findViewById(R.id.duration_image_tip);
            mProgressDialog = createDialogWithView(localView);
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        mDialogSeekTime.setText(seekTime);
        mDialogTotalTime.setText(" / " + totalTime);
        // The bar shows percent complete, and 0 when the duration is unknown. Example:
        // 210000*100/600000 = 35.
        mDialogProgressBar.setProgress(totalTimeDuration <= 0 ? 0 : (int) (seekTimePosition * 100 / totalTimeDuration));
        if (deltaX > 0) {
            mDialogIcon.setBackgroundResource(R.drawable.ws_forward_icon);
        } else {
            mDialogIcon.setBackgroundResource(R.drawable.ws_backward_icon);
        }
    }

    public void dismissBrightnessDialog() {
        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss();
        }
    }

    public void showBrightnessDialog(int newBrightnessPercent) {
        if (mBrightnessDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.lib_video_dialog_brightness, null);
            mDialogBrightnessImageView = (ImageView) localView.findViewById(R.id.iv_brightness);
            mDialogBrightnessTextView = (TextView) localView.findViewById(R.id.tv_brightness);
            mDialogBrightnessProgressBar = (ProgressBar) localView.findViewById(R.id.brightness_progressbar);
            mBrightnessDialog = createDialogWithView(localView);
        }

        if (!mBrightnessDialog.isShowing()) {
            mBrightnessDialog.show();
        }
        if (newBrightnessPercent <= 0) {
            mDialogBrightnessImageView.setSelected(true);
        } else {
            mDialogBrightnessImageView.setSelected(false);
        }
        if (newBrightnessPercent > 100) {
            newBrightnessPercent = 100;
        } else if (newBrightnessPercent < 0) {
            newBrightnessPercent = 0;
        }
        mDialogBrightnessTextView.setText(PlayerUtil.parsePercent(newBrightnessPercent));
        mDialogBrightnessProgressBar.setProgress(newBrightnessPercent);
    }

    /**
     * Builds a dialog that floats at the top centre and sizes itself to its content.
     */
    public Dialog createDialogWithView(View localView) {
        Dialog dialog = new Dialog(getContext(), R.style.lib_video_style_dialog_progress);
        dialog.setContentView(localView);
        Window window = dialog.getWindow();
        // Not focusable, not touch modal and not touchable let touches pass through the dialog to
        // the video below, so the swipe that opened it keeps working.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        window.setAttributes(localLayoutParams);
        return dialog;
    }

    /**
     * False when there is no video view, as well as when playback is stopped.
     */
    public boolean isPlaying() {
        return wasuVideoView != null && wasuVideoView.isPlaying();
    }

    /**
     * 设置播放器类型
     *
     * @param playerType
     */
    public void setPlayerType(int playerType) {
        wasuVideoView.setPlayerType(playerType);
    }

    public abstract void setTitle(String title);

    /**
     * True only when every bit of style is set. Example: mScreen 12 (FULLSCREEN|LIVE) with
     * SCREEN_LIVE gives 12 & 8 = 8, so the result is true. After reset, mScreen is 0 and the
     * result is false.
     */
    public boolean hasScreenStyle(int style) {
        return (mScreen & style) == style;
    }

    /**
     * 准备并播放
     */
    public void setUp(String url, String title) {
        // Each String overload wraps the URL in a PlayItem. videoTitle is set after the inner call
        // returns, even when that call returned early.
        setUp(PlayItem.fromUrl(url), title, SCREEN_NORMAL);
        videoTitle = title;
    }

    /**
     * 准备并播放
     */
    public void setUp(String url, String title, boolean preserve) {
        setUp(PlayItem.fromUrl(url), title, SCREEN_NORMAL, preserve);
        videoTitle = title;
    }

    /**
     * 准备并播放
     */
    public void setUp(String url, int screenn) {
        setUp(PlayItem.fromUrl(url), "", screenn);
        videoTitle = "";
    }

    /**
     * 准备并播放
     */
    public void setUp(String url, String title, int screenn) {
        setUp(PlayItem.fromUrl(url), title, screenn);
        videoTitle = title;
    }

    /**
     * 准备并播放
     */
    public void setUp(String url) {
        setUp(PlayItem.fromUrl(url), "", SCREEN_NORMAL);
        videoTitle = "";
    }

    /**
     * 准备并播放
     */
    public void setUp(PlayItem playItem, String title, int displayScreenStyle, boolean preserve) {
        // 退出全屏后200毫秒内忽略
        if ((System.currentTimeMillis() - gobakFullscreenTime) < 200) {
            // A blocked call or an empty URL returns with no reset, so the current item keeps
            // playing.
            return;
        }
        if (ObjectUtils.isEmpty(playItem.mPlayUrl)) {
            return;
        }
        // reset runs before mPlayItem is replaced, so any saved progress belongs to the item being
        // left.
        reset();
        if (PlayerUtil.scanForActivity(getContext()) != null) {
            PlayerUtil.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        mPlayItem = playItem;
        wasuVideoView.setVideoPath(mPlayItem);
        // SCREEN_NONE keeps the 0 that reset just wrote, and the view then has no screen style.
        if (displayScreenStyle != SCREEN_NONE)
            mScreen = displayScreenStyle;
        // A style that includes fullscreen toggles the layout through gotoScreenFullscreen. That
        // call checks isFullScreen and switches back if already fullscreen.
        if (hasScreenStyle(SCREEN_FULLSCREEN)) {
            gotoScreenFullscreen();
        }
        setTitle(title);
        onStateNormal();

        // Only playback is loaded here, with state 0. startVideo is what marks the view as the
        // active one and moves it to preparing.
        if (!preserve) {
            mRealPlayTime = 0;
        }
    }

    /**
     * 准备并播放
     */
    public void setUp(PlayItem playItem, String title, int displayScreenStyle) {
        // preserve false means each new item starts its watch-time count from 0.
        setUp(playItem, title, displayScreenStyle, false);
    }

    /**
     * If the preload already reached prepared (2), playback starts directly. Otherwise preloading
     * is cleared so that onPrepared starts playback when it arrives.
     */
    public void startVideoAfterPreloading() {
        if (mPlayerState == 2) {
            wasuVideoView.start();
        } else {
            preloading = false;
            startVideo();
        }
    }

    public void startVideo() {
        // Only one control view plays at a time. The one that was active is reset and let go
        // before this one takes its place.
        if (mCurrentWasuvd != null && mCurrentWasuvd != this) {
            mCurrentWasuvd.reset();
            mCurrentWasuvd = null;
        }
        mCurrentWasuvd = this;

        // Fetched again each time playback starts, because the volume gesture reads it.
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (PlayerUtil.scanForActivity(getContext()) != null) {
            PlayerUtil.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Preparing uses state 3, the same value as buffering.
        onStatePreparing();
    }

    /**
     * 释放播放器
     */
    public void reset() {
        Logger.i("reset  [" + this.hashCode() + "] ");
        // Progress is saved only when playing (4) or paused (5). For other states no position is
        // stored.
        if (mPlayerState == 4 || mPlayerState == 5) {
            long position = getCurrentPositionWhenPlaying();
            if (null != mPlayItem)
                PlayerUtil.saveProgress(getContext(), mPlayItem.mPlayUrl, position);
        }
        // Clearing the screen bits means hasScreenStyle returns false for every style until setUp
        // sets them again.
        mScreen = 0;
        // 释放所有dialog
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        // The keep-screen-on flag that setUp and startVideo add is removed here once playback
        // stops.
        wasuVideoView.stopPlayback();
        PlayerUtil.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 在全屏与非全屏之间切换
     *
     */
    public void gotoScreenFullscreen() {
        // A toggle: isFullScreen chooses the direction, and each branch flips it.
        if (isFullScreen) {
            isFullScreen = false;

            ViewGroup.LayoutParams params = getLayoutParams();
            // If mHeight was read while the view filled the screen, that height is useless for the
            // normal layout, so 202 dp is used instead.
            params.height = mHeight == ScreenUtils.getScreenHeight() ? ConvertUtils.dp2px(202) : mHeight;
            wasuVideoView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, params.height));
            setLayoutParams(params);

            PlayerUtil.showStatusBar(getContext());
            PlayerUtil.setRequestedOrientation(getContext(), NORMAL_ORIENTATION);
            PlayerUtil.showSystemUI(getContext());

        } else {
            // The system bars and orientation change before the layout switches to MATCH_PARENT.
            PlayerUtil.hideStatusBar(getContext());
            PlayerUtil.setRequestedOrientation(getContext(), FULLSCREEN_ORIENTATION);
            PlayerUtil.hideSystemUI(getContext());

            isFullScreen = true;

            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wasuVideoView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setLayoutParams(params);

        }
    }

    /**
     * 清除浮窗的view
     */
    public void clearFloatScreen() {
        // Removes this view from the activity's decor view, stops playback, and clears the active
        // instance so the static helpers stop acting on it.
        PlayerUtil.showStatusBar(getContext());
        PlayerUtil.setRequestedOrientation(getContext(), NORMAL_ORIENTATION);
        PlayerUtil.showSystemUI(getContext());
        ViewGroup vp = (ViewGroup) PlayerUtil.scanForActivity(getContext()).getWindow().getDecorView();
        vp.removeView(this);
        if (null != wasuVideoView) {
            wasuVideoView.stopPlayback();
        }
        mCurrentWasuvd = null;
    }

    /**
     * 切换到正常状态
     */
    public void onStateNormal() {
        // The listener always gets the old state and then the new one before the field is written.
        // The other state methods follow the same order, except onStatePlaying.
        if (null != mPlayerStateListener)
            mPlayerStateListener.onPlayerStateChange(mPlayerState, 0);
        mPlayerState = 0;
    }

    /**
     * Only a paused (5) active view is resumed. The state changes before start is called.
     */
    public static void goOnPlayOnResume() {
        if (mCurrentWasuvd != null
                && mCurrentWasuvd.mPlayerState == 5) {
            mCurrentWasuvd.onStatePlaying();
            mCurrentWasuvd.wasuVideoView.start();
        }
    }

    public static void goOnPlayOnPause() {
        if (mCurrentWasuvd != null) {
            // Finished, idle, 1 and error states are released. Any other state is paused, keeping
            // the player for goOnPlayOnResume.
            if (mCurrentWasuvd.mPlayerState == 6
                    || mCurrentWasuvd.mPlayerState == 0
                    || mCurrentWasuvd.mPlayerState == 1
                    || mCurrentWasuvd.mPlayerState == -1) {
                WasuVideoControlView.releaseAllVideos();
            } else {
                mCurrentWasuvd.onStatePause();
                mCurrentWasuvd.wasuVideoView.pause();
            }
        }
    }

    /**
     * Resets and lets go of the active view, if there is one.
     */
    public static void releaseAllVideos() {
        Logger.i("releaseAllVideos");
        if (mCurrentWasuvd != null) {
            mCurrentWasuvd.reset();
            mCurrentWasuvd = null;
        }
    }

    /**
     * 开始播放回调
     */
    @Override
    public void onStart(IPlayerView playerView) {

        // This callback, like the others below, is passed on to the optional IMediaPlayerListener
        // after the view's own handling.
        if (mMediaPlayerListener != null) {
            mMediaPlayerListener.onStart(playerView);
        }
    }

    /**
     * 准备完毕
     */
    @Override
    public void onPrepared(IPlayerView playerView) {
        Logger.i("onPrepared  [" + this.hashCode() + "] ");
        // The pending seek runs before playback starts, so playback resumes at the stored
        // position.
        if (currentPosition != -1) {
            wasuVideoView.seekTo(currentPosition);
            currentPosition = -1;
        }

        // With preloading set, playback does not start. It also does not start when the view is
        // already paused (5).
        if (!preloading) {
            if (mPlayerState != 5)
                wasuVideoView.start();
            preloading = false;
        }

        // State 2 is written after start is called, so onInfo's rendering-start check then moves
        // it from 2 to 4.
        if (null != mPlayerStateListener)
            mPlayerStateListener.onPlayerStateChange(mPlayerState, 2);
        mPlayerState = 2;

        if (mMediaPlayerListener != null) {
            mMediaPlayerListener.onPrepared(playerView);
        }
    }

    /**
     * 当前播放进度
     *
     * @param position
     * @param duration
     */
    @Override
    public void onProgress(final IPlayerView playerView, final int position, final int duration, final int cacheProgress) {
        // Ignored unless playing (4) or paused (5). The UI update is posted, and the duration is
        // read again from the view instead of using the duration argument.
        if (mPlayerState != 4 && mPlayerState != 5)
            return;
        post(() -> {
            setProgress(position, getDuration(), cacheProgress);

            if (null != mMediaPlayerListener) {
                mMediaPlayerListener.onProgress(playerView, position, getDuration(), cacheProgress);
            }

            // The state is checked when the posted task runs. Each callback handled while playing
            // adds 1000 to the real play time.
            if (mPlayerState == 4)
                mRealPlayTime += 1000;
        });

    }

    /**
     * 播放结束
     */
    @Override
    public void onCompleted(IPlayerView playerView) {
        // A completion that follows an error is ignored.
        if (mPlayerState == -1) {
            return;
        }

        Runtime.getRuntime().gc();

        // 时长无效时重新加载
        if (getDuration() <= 0) {
            // A non-positive duration means the item did not really load, so it is set up again
            // with the same URL, title and screen style.
            setUp(mPlayItem.mPlayUrl, videoTitle, mScreen);
            return;
        }

        Logger.i("onAutoCompletion  [" + this.hashCode() + "] ");
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateAutoComplete();
        // Saving progress 0 makes the next play of this URL start from the beginning.
        mPlayerState = 6;
        PlayerUtil.saveProgress(this.getContext(), mPlayItem.mPlayUrl, 0);
        if (mMediaPlayerListener != null) {
            mMediaPlayerListener.onCompleted(playerView);
        }
    }

    @Override
    public void onError(IPlayerView playerView, String errorInfo, int finalCode) {
        Logger.i("onError " + errorInfo + " - " + finalCode + " [" + this.hashCode() + "] ");

        // The error state is set before reset, so reset does not save progress for the failed
        // item.
        mPlayerState = -1;
        reset();
        //自动重连
        if ("0399.MEDIA-38".equals(errorInfo)) {
            //这里回收无引用的程序内存
            Runtime.getRuntime().gc();
            // Only this exact error string triggers an automatic reload. Every other error goes to
            // onStateError with a text that includes the code and extra.
            setUp(mPlayItem.mPlayUrl, videoTitle, mScreen);
        } else {
            String reason = "加载失败了,请重试\n" + " errorCode-" + errorInfo + "  extra-" + finalCode;
            onStateError(reason);
        }

        if (mMediaPlayerListener != null) {
            mMediaPlayerListener.onError(playerView, errorInfo, finalCode);
        }

    }

    /**
     * Both onStateError overloads report -1 to the listener and set the same state. The string
     * overload takes a message but does not use it.
     */
    public void onStateError() {
        if (null != mPlayerStateListener)
            mPlayerStateListener.onPlayerStateChange(mPlayerState, -1);
        mPlayerState = -1;
    }

    public void onStateError(String errorInfo) {
        if (null != mPlayerStateListener)
            mPlayerStateListener.onPlayerStateChange(mPlayerState, -1);
        mPlayerState = -1;
    }

    @Override
    public void onInfo(IPlayerView playerView, int what, int extra) {
        Logger.i("onInfo what - " + what + " extra - " + extra);
        // 开始播
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // The first rendered frame moves the view from prepared (2) to playing (4). This is
            // the path on which the listener hears about state 4.
            if (mPlayerState == 2) {
                if (null != mPlayerStateListener)
                    mPlayerStateListener.onPlayerStateChange(mPlayerState, 4);
                onStatePlaying();
            }

        }

        // Buffering start sets state 3. Buffering end sets state 4 without calling the listener.
        if (what == 701) {// 开始缓存
            onStateBuffering();
        } else if (what == 702) {// 缓存完成
            onStatePlaying();
        }

        if (mMediaPlayerListener != null) {
            mMediaPlayerListener.onInfo(playerView, what, extra);
        }
    }


    public void onStateBuffering() {
        if (null != mPlayerStateListener)
            mPlayerStateListener.onPlayerStateChange(mPlayerState, 3);
        mPlayerState = 3;
    }

    public void onStatePreparing() {
        if (null != mPlayerStateListener)
            mPlayerStateListener.onPlayerStateChange(mPlayerState, 3);
        mPlayerState = 3;
    }

    public void onStatePause() {
        if (null != mPlayerStateListener)
            mPlayerStateListener.onPlayerStateChange(mPlayerState, 5);
        mPlayerState = 5;
    }

    /**
     * Unlike the other state methods, this one does not call mPlayerStateListener.
     */
    public void onStatePlaying() {
        mPlayerState = 4;

    }

    public void onStateAutoComplete() {
        if (null != mPlayerStateListener)
            mPlayerStateListener.onPlayerStateChange(mPlayerState, 6);
        mPlayerState = 6;

    }

    @Override
    public void onStatusChanged(IPlayerView playerView, int status) {
        if (mMediaPlayerListener != null) {
            mMediaPlayerListener.onStatusChanged(playerView, status);
        }
    }

    /**
     * Returns 0 when the video view throws IllegalStateException, and callers treat 0 or less as
     * an unknown duration.
     */
    public int getDuration() {
        try {
            return wasuVideoView.getDuration();
        } catch (IllegalStateException s) {
            return 0;
        }

    }


    public int getCurrentPosition() {
        try {
            return wasuVideoView.getCurrentPosition();
        } catch (IllegalStateException s) {
            return 0;
        }
    }


    /**
     * Returns 0 unless playing (4) or paused (5), or when the player throws IllegalStateException.
     */
    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        if (mPlayerState == 4 ||
                mPlayerState == 5) {
            try {
                position = wasuVideoView.getCurrentPosition();
            } catch (IllegalStateException e) {
                return position;
            }
        }
        return position;
    }



    /**
     * An empty hook called after a confirmed single tap. Subclasses can override it.
     */
    public void onSingleClick() {

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public abstract void setProgress(int position, int duration, int cacheProgress);

    /**
     * Confirming starts playback and records in the static flag that the tip was accepted.
     * Declining tears the view down through clearFloatScreen.
     */
    public void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.lib_video_tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.lib_video_tips_not_wifi_confirm), (dialog, which) -> {
            dialog.dismiss();
            startVideo();
            WIFI_TIP_DIALOG_SHOWED = true;
        });
        builder.setNegativeButton(getResources().getString(R.string.lib_video_tips_not_wifi_cancel), (dialog, which) -> {
            dialog.dismiss();
            clearFloatScreen();
        });
        builder.setOnCancelListener(DialogInterface::dismiss);
        builder.create().show();
    }

    //Bitmap不为空表示截图成功，为空表示截图失败
    public Bitmap getBitMap() {
        // Returns a frame from the first child when that child is a TextureView, and null in every
        // other case.
        if (wasuVideoView != null) {
            for (int i = 0; i < wasuVideoView.getChildCount(); i++) {
                if (wasuVideoView.getChildAt(0) instanceof TextureView) {
                    return ((TextureView) (wasuVideoView.getChildAt(0))).getBitmap();

                }
            }
        }
        return null;
    }


    /**
     * An optional listener that receives each player callback after this view has handled it.
     */
    private IMediaPlayerListener mMediaPlayerListener;

    public void setOnMediaPlayerListener(IMediaPlayerListener mediaPlayerListener) {
        this.mMediaPlayerListener = mediaPlayerListener;
    }

    public WasuVideoView getWasuVideoView() {
        return wasuVideoView;
    }

    public void stopPlayback() {
        if (null != wasuVideoView)
            wasuVideoView.stopPlayback();
    }

    /**
     * A negative count is set to 0 first. For a negative duration the raw count is returned.
     * Otherwise the count is capped at the duration. Example: 125000 with a duration of 120000
     * returns 120000.
     */
    public int getRealPlayTime() {
        if (mRealPlayTime < 0) {
            mRealPlayTime = 0;
        }
        if (getDuration() < 0) {
            return mRealPlayTime;
        }
        try {
            return Math.min(mRealPlayTime, getDuration());
        } catch (IllegalStateException s) {
            return 0;
        }
    }

    public void setRealPlayTime(int mRealPlayTime) {
        this.mRealPlayTime = mRealPlayTime;
    }

    /**
     * Receives the old and the new mPlayerState value on most state changes.
     */
    public void setPlayerStateListener(IPlayerStateListener playerStateListener) {
        this.mPlayerStateListener = playerStateListener;
    }

    /**
     * Called for each double tap that the gesture detector detects on the surface container.
     */
    public abstract void onDoubleClick();

    /**
     * Each setter turns one swipe gesture on or off. They are read during scrolling, so changing
     * them takes effect at once.
     */
    public void setGestureChangeVolumeEnable(boolean gestureChangeVolumeEnable) {
        this.gestureChangeVolumeEnable = gestureChangeVolumeEnable;
    }

    public void setGestureChangeLightEnable(boolean gestureChangeLightEnable) {
        this.gestureChangeLightEnable = gestureChangeLightEnable;
    }

    public void setGestureChangePositionEnable(boolean gestureChangePositionEnab) {
        this.gestureChangePositionEnable = gestureChangePositionEnab;
    }
}
