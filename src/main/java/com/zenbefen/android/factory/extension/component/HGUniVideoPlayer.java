/*
 * Wraps a native VideoPlayerBase as a Weex component. initComponentHostView builds the player
 * inside two nested RelativeLayouts, and prop setters and @JSMethod calls from script configure it
 * and start playback through play(). Player callbacks reach the anonymous listener, which turns
 * them into playStatus events and chooses between landscape full screen, full-screen portrait for
 * vertical videos, and the inline view. Entering full screen moves videoParent into the activity's
 * content view, and leaving moves it back to mRootLayout, with screenChangeListener told 1 or 0. A
 * local broadcast and the activity lifecycle callbacks also drive orientation, pause, resume and
 * teardown.
 */
package com.zenbefen.android.factory.extension.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.listeners.VideoOrientationPortraitFullListener;
import com.zenbefen.android.factory.player.IVideoPlayAllStatusCallBack;
import com.zenbefen.android.factory.player.VideoPlayAllStatusImpl;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.VideoSeekListener;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.LogUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import io.dcloud.feature.ui.navigator.QueryNotchTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HGUniVideoPlayer extends WXComponent<RelativeLayout> implements IHGUniVideoPlayer, VideoOrientationPortraitFullListener, VideoSeekListener {

    private static final String TAG = "videoPlayer";
    /**
     * Created in initComponentHostView. Most prop setters and JS methods call it without a null
     * check, so they assume the host view already exists; only play() checks for null.
     */
    private VideoPlayerBase mVideoViewLayout;
    /**
     * Stream address passed to PlayBean.setM3u8. It is set by the url prop or by playUrl, and
     * play() does nothing while it is null or empty.
     */
    private String url;
    /**
     * When false, play() pauses right after setting the bean, and playerPrepared schedules a
     * second pause 500 ms later.
     */
    private boolean autoPlay = false;
    private boolean isHideControlBar = false;
    private boolean isvertical = false;
    private boolean isLive = false;

    private JSCallback videoSeekListener;
    private JSCallback completeListener;

    /**
     * mRootLayout is the host view returned to Weex. videoParent is the child that holds the
     * player, so it can be detached, moved over the activity content view for full screen, and put
     * back afterwards.
     */
    private Activity mActivity;
    private RelativeLayout mRootLayout;
    private RelativeLayout videoParent;
    private Context context;
    /**
     * Script callback kept alive; it receives 1 when a full-screen mode is entered and 0 when
     * portrait is restored.
     */
    private JSCallback screenChangeListener;

    public HGUniVideoPlayer(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public HGUniVideoPlayer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Listens for the local broadcast action made of the package name plus ".configureChanged".
     * The receiver is unregistered in onActivityDestroy and in destroy.
     */
    public void registerReceiver() {
        configureChangedReceiver = new ConfigureChangedBroadCastReceiver();
        IntentFilter configureFilter = new IntentFilter(context.getPackageName() + ".configureChanged");
        LocalBroadcastManager.getInstance(context).registerReceiver(
                configureChangedReceiver, configureFilter);
    }

    /**
     * 播放器的监听事件
     */
    private IVideoPlayAllStatusCallBack listener = new VideoPlayAllStatusImpl() {

        // A vertical video always goes to full-screen portrait here, even when it is already full.
        // A horizontal video toggles between landscape and inline portrait according to isFull().
        @Override
        public void fullScreen() {
            LogUtil.i(TAG, "[isFull] ：" + mVideoViewLayout.isFull());
            LogUtil.i(TAG, "[videoIsVertical] ：" + mVideoViewLayout.videoIsVertical());

            // 竖。
            if (mVideoViewLayout.videoIsVertical()) {
                landscapeVertical();
            } else {      //  横
                if (mVideoViewLayout.isFull()) {
                    portrait();
                } else {
                    landscape();
                }
            }
        }

        // Without autoPlay, the player is paused 500 ms after it becomes ready unless resume() has
        // run by then. isResumed is only ever set true, so after the first resume() this delayed
        // pause never happens.
        @Override
        public void playerPrepared() {
            super.playerPrepared();
            if (!autoPlay) {
                mVideoViewLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumed) {
                            return;
                        }
                        mVideoViewLayout.onPause();
                    }
                }, 500);
            }
        }

        // A vertical video leaves full screen through the player's updateOrientationPortraitFull.
        // A horizontal one returns to portrait only if it is currently full, so a back action
        // while inline does nothing here.
        @Override
        public void back() {
            LogUtil.i(TAG, "[isFull] ：" + mVideoViewLayout.isFull());
            LogUtil.i(TAG, "[videoIsVertical] ：" + mVideoViewLayout.videoIsVertical());
            if (mVideoViewLayout.videoIsVertical()) {
                mVideoViewLayout.updateOrientationPortraitFull();
            } else {
                if (mVideoViewLayout.isFull()) {
                    portrait();
                }
            }
        }

        // Each status callback forwards one of the interface's STATUS_ codes to
        // playerStatusCallBack. For errors, the code and message are not passed on.
        @Override
        public void loading() {
            playerStatusCallBack(STATUS_LOADING);
        }

        @Override
        public void error(int errorCode, String erromsg) {
            playerStatusCallBack(STATUS_ERROR);
        }

        @Override
        public void playerPaused() {
            playerStatusCallBack(STATUS_PAUSE);
        }

        @Override
        public void playerResumed() {
            playerStatusCallBack(STATUS_PLAYING);
        }

        // Leaves whichever full-screen mode is active before reporting STATUS_FINISH. It then
        // calls the playFinish callback with null and keeps it alive for later completions.
        @Override
        public void playComplete() {
            if (mVideoViewLayout.isVerticalFull()) {
                mVideoViewLayout.updateOrientationPortraitFull();
            } else if (mVideoViewLayout.isFull()) {
                portrait();
            }
            playerStatusCallBack(STATUS_FINISH);
            if (completeListener != null) {
                completeListener.invokeAndKeepAlive(null);
            }
        }

        // Passed to script as the smallPlayerClick event, with no data.
        @Override
        public void smallplayerclick() {
            super.smallplayerclick();
            LogUtil.i(TAG, "[smallplayerclick] ：");
            fireEvent("smallPlayerClick");
        }
    };

    /**
     * Wraps the code as {detail: {status: code}} in a playStatus event. For example, a pause fires
     * playStatus with detail.status 0.
     */
    private void playerStatusCallBack(int code) {
        LogUtil.i(TAG, "[playerStatusCallBack] ：" + code);
        Map<String, Object> ret = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("status", code);
        ret.put("detail", detail);
        fireEvent("playStatus", ret);
    }

    /**
     * Weex props arrive as strings and are converted with ConvertUtils. Setting autoPlay reruns
     * play(), which pauses at once if the new value is false and a url is already set.
     */
    @WXComponentProp(name = "autoPlay")
    public void autoPlay(String auto) {
        LogUtil.i(TAG, "[autoPlay] ：" + auto);
        autoPlay = ConvertUtils.toBoolean(auto);
        play();
    }

    /**
     * Only a true value has an effect; false leaves the control bar as it is.
     */
    @WXComponentProp(name = "isHideControlBar")
    public void isHideControlBar(String isHideControlBar) {
        LogUtil.i(TAG, "[isHideControlBar] ：" + isHideControlBar);
        this.isHideControlBar = ConvertUtils.toBoolean(isHideControlBar);
        if (this.isHideControlBar) {
            mVideoViewLayout.hideControlBar();
        }
    }

    @WXComponentProp(name = "radius")
    public void setRadius(String radius) {
        LogUtil.i(TAG, "[radius] ：" + radius);
        mVideoViewLayout.setRadius(ConvertUtils.toInt(radius, 0));
    }

    /**
     * The value is stored and also passed to the player. isLive is likewise copied into each new
     * PlayBean, so the bean picks up a change only the next time play() runs.
     */
    @WXComponentProp(name = "isVerticalVideo")
    public void isVerticalVideo(String isVerticalVideo) {
        LogUtil.i(TAG, "[isVerticalVideo] ：" + isVerticalVideo);
        this.isvertical = ConvertUtils.toBoolean(isVerticalVideo);
        mVideoViewLayout.setVideoIsVertical(this.isvertical);

    }

    @WXComponentProp(name = "isLive")
    public void isLive(String isLiveVideo) {
        LogUtil.i(TAG, "[isLive] ：" + isLiveVideo);
        this.isLive = ConvertUtils.toBoolean(isLiveVideo);
        mVideoViewLayout.setLive(this.isLive);

    }

    @WXComponentProp(name = "smallPlayer")
    public void smallPlayer(String issmall) {
        LogUtil.i(TAG, "[smallPlayer] ：" + issmall);
        mVideoViewLayout.setSmallPlayer(ConvertUtils.toBoolean(issmall));
    }

    /**
     * True hides the action views and false shows them. Unlike the other props, this one is
     * converted with a second argument of true.
     */
    @WXComponentProp(name = "forceFullScreen")
    public void forceFullScreen(String force) {
        LogUtil.i(TAG, "[forceFullScreen] ：" + force);
        if (ConvertUtils.toBoolean(force, true)) {
            mVideoViewLayout.hideAboutActionView();
        } else {
            mVideoViewLayout.showAboutActionView();
        }
    }


    /**
     * Each new url replaces the bean through play(), honouring the current autoPlay value.
     */
    @WXComponentProp(name = "url")
    public void url(String url) {
        LogUtil.i(TAG, "[url] ：" + url);
        this.url = url;
        play();
    }

    /**
     * context is cast to Activity, so the component must be created with an Activity context. The
     * player is sized from the parent component's layout width and height, truncated to int, and
     * starts in portrait with sharing and setAutoRoate turned off.
     */
    @Override
    protected RelativeLayout initComponentHostView(final Context context) {
        this.context = context;
        mActivity = (Activity) context;
        registerReceiver();

        mVideoViewLayout = VideoPlayer.createVideoPlayer(mActivity);

        mRootLayout = new RelativeLayout(context);
        videoParent = new RelativeLayout(context);
        videoParent.addView(mVideoViewLayout);
        mRootLayout.addView(videoParent);

        int screenWidth = (int) getParent().getLayoutWidth();
        int screenHeight = (int) getParent().getLayoutHeight();
        LogUtil.e(TAG, "width:" + screenWidth + "  height:" + screenHeight);
        mVideoViewLayout.setVideoLayoutBaseData("home", ConfigureUtils.getModuleData("home"), screenWidth, screenHeight, Variable.WIDTH)
                .setTopShareBtnVisible(false)
                .setOpenShare(false)
                .setAutoRoate(false)
                .setAllStatusCallBack(listener)
                .onOrientationPortrait();
        mVideoViewLayout.hideCloseBackBtn();
        // These two registrations deliver verticalFull and onSeekFinish from the player to this
        // component.
        mVideoViewLayout.setVideoVerticalFullListener(this);
        mVideoViewLayout.setVideoSeekListener(this);
        mVideoViewLayout.setUniProgram(true);
        return mRootLayout;

    }

    /**
     * Called by the player for vertical videos: true enters full-screen portrait, and false
     * returns to inline portrait and restores the system UI.
     */
    @Override
    public void verticalFull(boolean full) {
        if (full) {
            landscapeVertical();
        } else {
            portraitVertical();
        }
    }

    /**
     * Differs from portrait() by also restoring the saved system UI flags through
     * setNavigationBar(false), the counterpart of setNavigationBar(true) in landscapeVertical.
     */
    private void portraitVertical() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mVideoViewLayout.orientationPortrait();
        mVideoViewLayout.hideCloseBackBtn();

        if (screenChangeListener != null) {
            screenChangeListener.invokeAndKeepAlive(0);
        }
        setNavigationBar(false);

        // Moves videoParent back only when it is elsewhere, because addView on a view that still
        // has a parent throws. Repeated calls therefore leave the layout unchanged.
        if (videoParent.getParent() != mRootLayout) {
            ((ViewGroup) videoParent.getParent()).removeView(videoParent);
            mRootLayout.addView(videoParent);
        }


    }

    /**
     * Leaves landscape full screen. It does not touch the system UI flags, since landscape() never
     * changes them.
     */
    private void portrait() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mVideoViewLayout.orientationPortrait();
        mVideoViewLayout.hideCloseBackBtn();
        if (screenChangeListener != null) {
            screenChangeListener.invokeAndKeepAlive(0);
        }

        if (videoParent.getParent() != mRootLayout) {
            ((ViewGroup) videoParent.getParent()).removeView(videoParent);
            mRootLayout.addView(videoParent);
        }
    }


    /**
     * Full screen for vertical videos keeps the portrait orientation. Instead, it covers the
     * activity's content view and hides the system bars.
     */
    private void landscapeVertical() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mVideoViewLayout.onOrientationPortraitFull();
        mVideoViewLayout.showVideoCloseBtn();

        if (screenChangeListener != null) {
            screenChangeListener.invokeAndKeepAlive(1);
        }
        setNavigationBar(true);

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup decorViewGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // If the content view is not a FrameLayout, the player stays where it is, although the
        // orientation and the listener have already been updated.
        if (decorViewGroup instanceof FrameLayout) {
            if (videoParent.getParent() != decorViewGroup) {
                ((ViewGroup) videoParent.getParent()).removeView(videoParent);
                decorViewGroup.addView((View) videoParent, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Forces landscape orientation and moves the player over the content view in the same way as
     * landscapeVertical, but leaves the system UI flags unchanged.
     */
    private void landscape() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mVideoViewLayout.onOrientationLandscape();
        mVideoViewLayout.showVideoCloseBtn();
        if (screenChangeListener != null) {
            screenChangeListener.invokeAndKeepAlive(1);
        }

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup decorViewGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (decorViewGroup instanceof FrameLayout) {
            if (videoParent.getParent() != decorViewGroup) {
                ((ViewGroup) videoParent.getParent()).removeView(videoParent);
                decorViewGroup.addView((View) videoParent, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Saved by setNavigationBar(true) and written back by setNavigationBar(false). Both are 0
     * until the first save, so a restore before any save applies 0.
     */
    private int defaultDisplayCutoutMode;
    private int defaultSystemUI;

    /**
     * The parameter means entering full screen, not the video's orientation. True saves the
     * current flags and applies immersive full-screen flags; false puts the saved flags back.
     */
    private void setNavigationBar(boolean isvertical) {
        Window window = mActivity.getWindow();
        View decorView = window.getDecorView();

        WindowManager.LayoutParams params = window.getAttributes();

        if (!isvertical) {
            decorView.setSystemUiVisibility(defaultSystemUI);
            // The cutout mode is saved and restored only on notched screens at API 28 or later,
            // where layoutInDisplayCutoutMode exists.
            if (QueryNotchTool.hasNotchInScreen(mActivity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.getAttributes().layoutInDisplayCutoutMode = defaultDisplayCutoutMode;
            }
        } else {
            defaultSystemUI = decorView.getSystemUiVisibility();
            mActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            if (QueryNotchTool.hasNotchInScreen(mActivity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                defaultDisplayCutoutMode = params.layoutInDisplayCutoutMode;
                // SHORT_EDGES lets the window draw into the notch area while in full screen.
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
        window.setAttributes(params);
    }


    /**
     * Builds a fresh PlayBean from url and isLive on every call, which lets replay() restart the
     * stream by calling play() again.
     */
    private void play() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mVideoViewLayout != null) {
            PlayBean bean = new PlayBean();
            bean.setM3u8(url);
            bean.setLive(this.isLive);
            mVideoViewLayout.setPlayBean(bean);
            // Without autoPlay the new stream is paused at once, and playerPrepared pauses it
            // again once it is ready.
            if (!autoPlay)
                pause();
        }
    }

    /**
     * Each of these three registrations replaces the previous callback. The callbacks are invoked
     * with keep-alive so they can fire many times.
     */
    @JSMethod
    public void videoScreenState(JSCallback callback) {
        LogUtil.i(TAG, "[videoScreenState]");
        this.screenChangeListener = callback;
    }

    @JSMethod
    public void videoSeekState(JSCallback callback) {
        LogUtil.i(TAG, "[videoSeekState]");
        this.videoSeekListener = callback;
    }

    @JSMethod
    public void playFinish(JSCallback callback) {
        LogUtil.i(TAG, "[playFinish]");
        this.completeListener = callback;
    }

    /**
     * Accepts either a JSON object with a url field or a bare string; a string that is not JSON is
     * kept only if it starts with http. For example, {"url":""} and plain text such as abc both
     * produce the "URL is empty" callback, while success calls back 1.
     */
    @JSMethod
    public void playUrl(String params, JSCallback callback) {
        LogUtil.i(TAG, "[playUrl]：" + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            params = jsonObject.optString("url");
        } catch (Exception e) {
            e.printStackTrace();
            if (!params.startsWith("http")) {
                params = "";
            }
        }
        if (TextUtils.isEmpty(params)) {
            callback.invoke("URL is empty");
            return;
        }
        this.url = params;
        play();
        callback.invoke(1);
    }

    @JSMethod
    @WXComponentProp(name = "seekTo")
    public void seekTo(long timems) {
        LogUtil.i(TAG, "[seekTo] ：" + timems);
        mVideoViewLayout.seekTo(timems);
    }

    /**
     * Sends the current playback position under the key duration as a JSON string. The callback
     * stays alive so script can poll it.
     */
    @JSMethod
    public void getCurrentPosition(JSCallback callback) {
        LogUtil.i(TAG, "[getCurrentPosition]");
        try {
            JSONObject jo = new JSONObject();
            jo.put("duration", mVideoViewLayout.getCurrentPosition());
            callback.invokeAndKeepAlive(jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void replay() {
        LogUtil.i(TAG, "[replay]");
        play();
    }

    @JSMethod
    public void pause() {
        LogUtil.i(TAG, "[pause]");
        mVideoViewLayout.onPause();
    }

    /**
     * Set by resume() and never cleared; it is read only by the delayed pause in playerPrepared.
     */
    private boolean isResumed = false;

    @JSMethod
    public void resume() {
        isResumed = true;
        LogUtil.i(TAG, "[resume]");
        mVideoViewLayout.onResume();
    }

    @JSMethod
    public void hideControlBar() {
        LogUtil.i(TAG, "[hideControlBar] ：====================>");
        mVideoViewLayout.hideControlBar();
    }

    @JSMethod
    public void showLastFrame() {
        LogUtil.i(TAG, "[setShowLastFrame] ：====================>");
        mVideoViewLayout.setShowLastFrame(true);
    }

    /**
     * Called when the activity is destroyed. The component's own destroy() only unregisters the
     * receiver and does not call this.
     */
    @JSMethod
    public void videoDestory() {
        LogUtil.i(TAG, "[videoDestory]");
        mVideoViewLayout.onDestroy();
    }

    /**
     * Forwards the position string from the player to the videoSeekState callback.
     */
    @Override
    public void onSeekFinish(String position) {
        if (videoSeekListener != null) {
            videoSeekListener.invokeAndKeepAlive(position);
        }
    }

    /**
     * Request code checked in onActivityResult. A result with this code arriving while the player
     * is full returns the view to portrait.
     */
    private final static int PLAY_CODE = 41;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLAY_CODE) {
            if (mVideoViewLayout.isFull()) {
                portrait();
            }
        }
    }

    /**
     * Activity resume goes through resume(), so it also sets isResumed, which makes any pending
     * delayed pause return without pausing.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        resume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        pause();
    }

    /**
     * Both this method and destroy() unregister the receiver, and any exception from unregistering
     * is ignored, so running both does not fail.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        videoDestory();
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(configureChangedReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(configureChangedReceiver);
        } catch (Exception e) {
        }
    }

    private ConfigureChangedBroadCastReceiver configureChangedReceiver;

    /**
     * Switches layout when the configureChanged broadcast arrives. An isLandscape extra of true
     * enters landscape full screen; false or a missing extra returns to portrait.
     */
    private class ConfigureChangedBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean boo = intent.getBooleanExtra("isLandscape", false);
            if (boo) {
                landscape();
            } else {
                portrait();
            }
        }
    }

    /**
     * Script-driven full screen runs the same logic as the player's full-screen action through
     * listener.fullScreen(), so a vertical video enters full-screen portrait.
     */
    @Override
    @JSMethod
    public void goFullScreen() {
        if (listener != null) {
            listener.fullScreen();
        }
    }

    /**
     * Mirrors the player's back action through listener.back().
     */
    @Override
    @JSMethod
    public void outFullScreen() {
        if (listener != null) {
            listener.back();
        }
    }
}
