/*
 * Shows a live channel detail screen that plays the selected channel either as video in an
 * embedded player or as audio through a background AudioService. onCreate builds the player, the
 * audio header with its controls, local broadcast receivers and animations, then mounts a detail
 * fragment whose callback loadVideoHandler delivers each chosen channel and program. In audio
 * mode, button taps become STATE_PLAY, STATE_PLAYING or STATE_PAUSE messages on the handler field,
 * which start the service with a matching "state" extra, while receivers feed progress, play state
 * and call interruptions back into the seek bar, time labels, pause icon and rotating logo. The
 * fields isAudio, audioPlayState, mixMediaBean and currentPlay are shared by lifecycle callbacks,
 * click listeners and receivers, and isAudio decides whether lifecycle and orientation changes go
 * to the video player or the audio header.
 */
package com.zenbefen.android.factory;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.fragment.MixMedia18LiveDetail2Fragment;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.player.util.VideoPlayerUtil;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.NoDragSeekBar;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.MixMedia18Listener;
import com.zenbefen.android.factory.views.floatwindow.util.FloatViewUtil;
import com.zenbefen.android.factory.views.floatwindow.util.SimpleFloatViewUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the fragment's MixMedia18Listener, so loadVideoHandler is the single entry through which
 * a channel starts playing.
 */
public class ModMixMediaStyle18LiveStyle2Activity extends BaseSimpleActivity implements  MixMedia18Listener{
    /**
     * Default 16:9 ratio used to configure the player before any channel arrives; loadVideoHandler
     * overwrites both values from each channel.
     */
    private int ratioWidth = 16;
    private int ratioHeight = 9;

    /*==========================播放相关 start=========================*/
    private String program_name, channel_id, content_url, logo, brief;
    /**
     * Program passed with the last loaded channel; the STATE_PLAY handler reads its id, so it is
     * assigned before that message is sent.
     */
    private PlayBean currentPlay;
    //当前频道
    private MixMediaBean mixMediaBean;
    /**
     * Created once in initVideoView and kept for the activity's life; lifecycle calls reach it
     * only in video mode, except onDestroy, which always forwards.
     */
    private VideoPlayerBase mVideoViewLayout;
    private MixMedia18LiveDetail2Fragment liveDetailFragment;
    private FrameLayout contentFrameLayout;
    /**
     * Read from the module attribute "attrs/showPlayBtn" (missing falls back to "0"); when true
     * the audio service mode is set to "" instead of "vod".
     */
    private boolean showPlayBtn;


    /*==========================播放相关 end =========================*/

    /*===========================音频 UI相关 start==============================*/
    //音频背景图
    private ImageView audioBg;
    //音频专辑图
    private CircleImageView audioLogo;
    //音频头部布局 = audioSeekBarLayout + audioControlLayout
    private RelativeLayout audioRoot,video_container;
    //音频控制区域
    private LinearLayout audioControlLayout;
    //播放暂停
    private ImageView audioPauseBtn;
    //下一首
    private ImageView audioNextBtn;
    //进度条布局
    private View audioSeekBarRoot;
    //进度条
    private NoDragSeekBar audioSeekBar;
    //当前时间
    private TextView audioCurTime;
    //结束时间
    private TextView audioEndTime;

    /**
     * isShow records whether the audio controls and action bar are currently shown; isAudio comes
     * from the channel's audio_only flag and stays false until the first channel loads, so
     * lifecycle methods treat the screen as video until then.
     */
    private boolean isShow = true, isAudio;
    /**
     * All three receivers are registered in initBroadCastReceiver and unregistered in onDestroy;
     * each ignores or limits its work when the screen is not in audio mode.
     */
    private AudioProgressBroadCastReceiver receiver;
    private AudioMediaStateBroadcastReceiver stateReceiver;
    private AudioTelephoneBroadcastReceiver telReceiver;

    //音频播放状态
    private String audioPlayState;
    //动画
    private Animation anim_top_in;
    /**
     * Top animations are applied to the action bar and bottom ones to the audio control layout
     * when showing or hiding them.
     */
    private Animation anim_top_out;
    private Animation anim_bottom_in;
    private Animation anim_bottom_out;
    /**
     * Message code for mHandler only; its value equals STATE_PAUSE but the two are sent to
     * different Handler instances, so they never meet in the same switch.
     */
    private static final int HIDE_CONTROL = 2;

    /**
     * Message codes for the handler field: STATE_PLAY starts a new stream from msg.obj,
     * STATE_PLAYING resumes, STATE_PAUSE pauses.
     */
    private static final int STATE_PLAY = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;

    /*===========================导航部分 start=========================*/
    private boolean isHiddenNavShare =false;
    /*===========================导航部分 end=========================*/
    private long audioCurPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixmedia18_live_detail_layout, false);
        // Views, receivers and animations must exist before the fragment is attached, because its
        // callback into loadVideoHandler touches the audio header, seek bar and video container.
        initView();
        setLiveChannelView();
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        // Both flags are read from module_data attributes, each falling back to the string "0"
        // when absent.
        showPlayBtn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showPlayBtn", "0"));
        isHiddenNavShare=ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hiddenNavShare","0"));
        // Initial channel id from the launch bundle; it is passed to the fragment and used in
        // share and outlink strings until loadVideoHandler replaces it.
        channel_id = bundle.getString("id");
    }

    @Override
    protected boolean notchAuto() {
        return true;
    }

    private void initView() {
        contentFrameLayout = findViewById(R.id.program_layout);
        initVideoView();
        initAudioTop();
    }

    private void initVideoView() {
        video_container=findViewById(R.id.video_container);
        mVideoViewLayout = VideoPlayer.createVideoPlayer(mContext);
        // Configures the player with the current ratio, full screen width and action bar, hides
        // its share button, turns off auto-rotation and starts it in portrait.
        mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                .showWithActionBar(actionBar)
                .setTopShareBtnVisible(false)
                .setAutoRoate(false)
                .onOrientationPortrait();
        video_container.addView(mVideoViewLayout);
        // INVISIBLE rather than GONE keeps the player's layout space reserved until a video
        // channel is loaded.
        video_container.setVisibility(View.INVISIBLE);
    }

    private void initAudioTop() {
        audioRoot = findViewById(R.id.top_layout);
        audioBg = findViewById(R.id.mixmedia_detail_img);
        audioLogo = findViewById(R.id.mixmedia_detai_channel_logo);
        audioControlLayout = audioRoot.findViewById(R.id.control_layout);
        audioPauseBtn = audioRoot.findViewById(R.id.pause_btn);
        audioNextBtn = audioRoot.findViewById(R.id.next_btn);
        audioSeekBarRoot = audioRoot.findViewById(R.id.seek_layout);
        audioSeekBar = audioRoot.findViewById(R.id.seek_bar);
        audioCurTime = audioRoot.findViewById(R.id.cur_time);
        audioEndTime = audioRoot.findViewById(R.id.end_time);
        // All audio controls are looked up inside the header layout; the video extra area is
        // hidden, and the header and seek bar stay invisible until an audio channel arrives.
        Util.setVisibility(audioRoot.findViewById(R.id.video_extra_layout), View.GONE);
        VideoPlayerUtil.setSeekBarBg(audioSeekBar);
        audioRoot.setVisibility(View.INVISIBLE);
        audioSeekBarRoot.setVisibility(View.INVISIBLE);
        // Animations are loaded here, before any call to audioShow can use them.
        initBroadCastReceiver();
        initAnim();
        audioListener();
    }

    private void audioListener() {
        audioPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause button acts on the last known state: "play" or "playing" pauses, "pause"
                // resumes, and anything else (empty or "stop") starts the current channel's m3u8
                // fresh, or shows a toast asking to pick a program when no channel with a stream
                // is loaded.
                if ("play".equals(audioPlayState) || "playing".equals(audioPlayState)) {
                    handler.sendEmptyMessage(STATE_PAUSE);
                } else if ("pause".equals(audioPlayState)) {
                    handler.sendEmptyMessage(STATE_PLAYING);
                } else {
                    if (mixMediaBean != null && !TextUtils.isEmpty(mixMediaBean.getM3u8())) {
                        Message msg = new Message();
                        msg.what = STATE_PLAY;
                        msg.obj = mixMediaBean.getM3u8();
                        handler.sendMessage(msg);
                    } else {
                        showToast(Util.getString(R.string.select_program), 0);
                    }
                }
            }
        });
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the released seek position as a local broadcast on the package name plus
                // ".seekBar"; the progress receiver below drives this bar with percentages, so the
                // value sent is on that scale.
                Intent intent = new Intent(mContext.getPackageName() + ".seekBar");
                intent.putExtra("seekBarPosition", seekBar.getProgress());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // Tapping the header toggles the controls between shown and hidden.
        audioRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    audioHide();
                } else {
                    audioShow();
                }
            }
        });
    }

    private void initBroadCastReceiver() {
        //播放进度监听
        receiver = new AudioProgressBroadCastReceiver();
        // Each action is the app's package name plus a suffix, so only broadcasts sent under this
        // app's name reach these receivers.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, new IntentFilter(mContext.getPackageName() + ".progress"));
        //播放状态变化
        stateReceiver = new AudioMediaStateBroadcastReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(stateReceiver, new IntentFilter(mContext.getPackageName() + ".media.state"));
        //电话播放
        telReceiver = new AudioTelephoneBroadcastReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(telReceiver, new IntentFilter(mContext.getPackageName() + ".telephone"));
    }


    private void initAnim() {
        anim_top_in = AnimationUtils.loadAnimation(mContext, R.anim.video_anim_top_in);
        anim_top_out = AnimationUtils.loadAnimation(mContext, R.anim.video_anim_top_out);
        anim_bottom_in = AnimationUtils.loadAnimation(mContext, R.anim.video_anim_bottom_in);
        anim_bottom_out = AnimationUtils.loadAnimation(mContext, R.anim.video_anim_bottom_out);
    }

    private void setLiveChannelView() {
        // The fragment gets module_data and the channel id, plus the launch bundle as arguments,
        // and reports selections back through this activity; commitAllowingStateLoss lets the
        // replace go through even if state has already been saved.
        liveDetailFragment = new MixMedia18LiveDetail2Fragment(module_data, channel_id);
        liveDetailFragment.setArguments(bundle);
        liveDetailFragment.setMixMediaListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.program_layout, liveDetailFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Makes the action bar transparent over the header and, unless hiddenNavShare is set, adds
        // a 40dp share icon with 8dp padding as menu id 3.
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.hideDivider();
        if(!isHiddenNavShare){
            ImageView share = new ImageView(mContext);
            ThemeUtil.setImageResource(share, R.drawable.mixmedia18_vod_share);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dip2px(40), Util.dip2px(40));
            share.setPadding(Util.dip2px(8),Util.dip2px(8),Util.dip2px(8),Util.dip2px(8));
            share.setLayoutParams(layoutParams);
            actionBar.addMenu(3,share,false);
        }

    }


    @Override
    public void onMenuClick(int mid, View v) {
        // Id -2 is the back button; id 3 is the share icon, which needs a loaded channel because
        // share reads the channel's name.
        switch (mid) {
            // left back button
            case -2:
                onBackPressed();
                break;
            case 3:
                if(mixMediaBean != null){
                    share();
                }
                break;
            default:
                super.onMenuClick(mid,v);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While audio is playing, leaving hands playback to a floating window: the channel is
        // saved with an outlink such as "m1/ModMixMediaStyle18Live?id=7" for sign "m1" and id "7",
        // and the screen closes only if the float window opens; otherwise it stays.
        if (isAudio && ("play".equals(audioPlayState) || "playing".equals(audioPlayState))) {
            Bundle bundle = new Bundle();
            String outlink_source = sign + "/ModMixMediaStyle18Live?id=" + channel_id;
            bundle.putString("outlink", outlink_source);
            bundle.putString("indexPic", logo);
            VodBean vodBean = new VodBean();
            vodBean.setTitle(program_name);
            vodBean.setOutlink(outlink_source);
            FloatViewUtil.saveMusic2DBTask(mContext, vodBean, null, null, true);
            if(SimpleFloatViewUtil.openMediaFloat(mContext,bundle)){
                goBack();
            }
        } else {
            goBack();
        }
    }

    @Override
    public void loadVideoHandler(MixMediaBean mediaBean, PlayBean playBean) {

        // Recomputed before the duplicate check so the check uses the new channel's mode.
        isAudio = ConvertUtils.toBoolean(mediaBean.getAudio_only());

        // Reselecting the same channel and program in video mode is ignored; in audio mode the
        // stream is always restarted.
        if (currentPlay != null && mixMediaBean != null && mixMediaBean.getId().equals(mediaBean.getId())
                && currentPlay.getId().equals(playBean.getId()) && !isAudio) {
            return;
        }

        program_name = playBean.getTitle();
        channel_id = mediaBean.getId();
        content_url = mediaBean.getContent_url();
        logo = mediaBean.getLogo();
        ratioHeight = mediaBean.getRatioHeight();
        ratioWidth = mediaBean.getRatioWidth();
        String m3u8 = mediaBean.getM3u8();
        String channelName = mediaBean.getName();
        if (isAudio) {
            if (mVideoViewLayout != null) {
                // Stops the video player before switching the screen to audio playback.
                mVideoViewLayout.onStop();
            }
            // Channel name, program title and logo go to shared preferences under both the
            // live_play_ and vod_play_ keys, with the id and stream url under vod_play_ keys.
            mSharedPreferenceService.put("live_play_program", channelName);
            mSharedPreferenceService.put("live_play_name", program_name);
            mSharedPreferenceService.put("live_play_logo", logo);
            mSharedPreferenceService.put("vod_play_program", channelName);
            mSharedPreferenceService.put("vod_play_name", program_name);
            mSharedPreferenceService.put("vod_play_logo", logo);
            mSharedPreferenceService.put("vod_play_id", channel_id);
            mSharedPreferenceService.put("vod_play_url", m3u8);

            // When the program's zhi_play is "1" the seek bar is hidden; any other value shows it.
            if ("1".equals(playBean.getZhi_play())) {
                audioSeekBarRoot.setVisibility(View.INVISIBLE);
            } else {
                audioSeekBarRoot.setVisibility(View.VISIBLE);
            }

            ImageLoaderUtil.loadingImg(mContext, logo, audioLogo, R.drawable.mixmedia18_detail_channel_defimg, SizeUtils.dp2px(95), SizeUtils.dp2px(95));
            actionBar.setTitle(mediaBean.getName());
            // Hidden here and shown again with its animation by audioShow, which also schedules
            // the automatic hide.
            Util.setVisibility(actionBar, View.GONE);
            audioRoot.getLayoutParams().width = Variable.WIDTH;
            // Header height follows the channel ratio at full width; the 1.0f forces float
            // division, so with width 1080 and 16:9 it is 607.5, truncated to 607, and with 4:3 it
            // is 810.
            audioRoot.getLayoutParams().height = (int) (ratioHeight * Variable.WIDTH * 1.0f / ratioWidth);
            audioRoot.setVisibility(View.VISIBLE);
            audioShow();

            // With no stream url the header is shown but nothing plays, and currentPlay and
            // mixMediaBean keep their previous values.
            if (TextUtils.isEmpty(m3u8)) {
                return;
            }
            currentPlay = playBean;
            Message msg = new Message();
            msg.what = STATE_PLAY;
            msg.obj = currentPlay.getM3u8();
            handler.sendMessage(msg);
        } else {
            //切换到视频模式
            stopAudioService(0);
            // Switching to video stops the audio service, hides the header and shows the player
            // and action bar.
            audioRoot.setVisibility(View.GONE);
            video_container.setVisibility(View.VISIBLE);
            Util.setVisibility(actionBar, View.VISIBLE);
            // The player is reconfigured with the new ratio only when the channel id differs from
            // the one previously loaded.
            if( mixMediaBean != null && !TextUtils.equals(mediaBean.getId(),mixMediaBean.getId())){
                this.mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                        .showWithActionBar(actionBar)
                        .setTopShareBtnVisible(false)
                        .setAutoRoate(false)
                        .onOrientationPortrait();
            }
            // Hands the program to the player, which starts video playback from it.
            this.mVideoViewLayout.initAdData(null, playBean);
        }
        // Assigned last so the duplicate check above always compares against the previously loaded
        // channel and program.
        currentPlay=playBean;
        mixMediaBean = mediaBean;
    }

    private void audioShow() {
        isShow = true;
        Util.setVisibility(actionBar, View.VISIBLE);
        Util.startAnimation(actionBar, anim_top_in);
        Util.setVisibility(audioControlLayout, View.VISIBLE);
        Util.startAnimation(audioControlLayout, anim_bottom_in);
        // Removing the pending hide before posting a new one restarts the 5 second timer, so
        // repeated shows extend it instead of stacking hides.
        mHandler.removeMessages(HIDE_CONTROL);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_CONTROL), 5000);
    }

    private void audioHide() {
        isShow = false;
        mHandler.removeMessages(HIDE_CONTROL);
        Util.setVisibility(audioControlLayout, View.GONE);
        // In video mode only the control layout is hidden, without animation, and the action bar
        // stays visible.
        if (!isAudio) {
            return;
        }
        Util.startAnimation(audioControlLayout, anim_bottom_out);
        Util.setVisibility(actionBar, View.GONE);
        Util.startAnimation(actionBar, anim_top_out);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Video mode resumes the player; audio mode resyncs the pause icon from the service state
        // stored in preferences.
        if (!isAudio) {
            mVideoViewLayout.onResume();
        } else {
            checkSPStateIsPlaying();
        }
        // Closes any floating media window 100 ms later if its service is running, since this
        // screen now shows the same playback.
        stopFloatService(100);
        SystemBarTintUtil.StatusBarDarkMode(mActivity);
    }

    private boolean checkSPStateIsPlaying() {
        // States "play" and "playing" show the pause icon and return true; "pause" and any other
        // value show the play icon and return false.
        audioPlayState = mSharedPreferenceService.get("audio_play_state", "");
        if ("play".equals(audioPlayState) || "playing".equals(audioPlayState)) {
            ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_player_pause);
            return true;
        } else if ("pause".equals(audioPlayState)) {
            ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_player_play);
        } else {
            ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_player_play);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio keeps playing in the service while the screen is paused or stopped; only the video
        // player is paused here.
        if (!isAudio) {
            mVideoViewLayout.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isAudio) {
            mVideoViewLayout.onStop();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, unregisters all receivers and cancels the logo rotation.
        mVideoViewLayout.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        }
        if (telReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(telReceiver);
        }
        if (stateReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(stateReceiver);
        }
        if (animator != null) {
            animator.cancel();
        }
        // When audio is still playing in the service off Wi-Fi, a toast reminds the user as the
        // screen closes.
        if (!Util.isWifiActive(mContext) && AudioService.playing && isAudio) {
            showToast(mContext.getString(R.string.audio_playing_tip), 100);
        }
    }

    public void share() {
        // Title is the program name when set, else the channel name, with the configured prefix
        // and a space in front.
        String share_copy_prefix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_prefix", "");
        String share_copy_suffix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_suffix", "");
        String name = mixMediaBean.getName();
        if (!Util.isEmpty(program_name)) {
            name = program_name;
        }

        if (!TextUtils.isEmpty(share_copy_prefix)) {
            name = share_copy_prefix + " " + name;
        }
        Bundle bundle = new Bundle();
        String share_url = "";

        // Default share link wins; otherwise content_url gets the outlink parameters with "&" if
        // it already has a query, e.g. "p?a=1" becomes
        // "p?a=1&_hgOutLink=live/livedetail&channel_id=5" for id 5; with neither, the url stays
        // "".
        if (!TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
            share_url = Variable.SHARE_Default_Link + "pages/live/index.html?id=" + channel_id;
        } else if (!Util.isEmpty(content_url)) {
            if (content_url.contains("?")) {
                //有问号
                share_url = content_url + "&_hgOutLink=live/livedetail&channel_id=" + channel_id;
            } else {
                //无问号
                share_url = content_url + "?_hgOutLink=live/livedetail&channel_id=" + channel_id;
            }
        }
        bundle.putString("content", brief);
        bundle.putString("module", "common");
        if (!TextUtils.isEmpty(share_copy_suffix)) {
            bundle.putString("share_from", share_copy_suffix);
        }
        // Logo is wrapped in a map so the image loader can build a 200 by 200 picture url from it.
        bundle.putString("pic_url", ImageLoaderUtil.getImageUrlByWidthHeight(getMap(logo), Util.toDip(200), Util.toDip(200)));
        bundle.putString("title", name);
        bundle.putString("content_url", share_url);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    /**
     * Wraps a single image url in a map under ImageLoaderUtil.IMAGE_URL, the form
     * getImageUrlByWidthHeight takes.
     */
    private HashMap<String, Object> getMap(String value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(ImageLoaderUtil.IMAGE_URL, value);
        return map;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the fragment area and portrait restores it; in video mode the player is
        // told the new orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentFrameLayout.setVisibility(View.GONE);
            if (isAudio) {
                video_container.setVisibility(View.GONE);
            } else {
                audioRoot.setVisibility(View.GONE);
                mVideoViewLayout.onOrientationLandscape();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentFrameLayout.setVisibility(View.VISIBLE);
            if (isAudio) {
                video_container.setVisibility(View.GONE);
            } else {
                audioRoot.setVisibility(View.GONE);
                mVideoViewLayout.onOrientationPortrait();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in landscape only rotates to portrait; in portrait it goes through
            // onBackPressed so audio can move to the float window; the key is consumed in both
            // cases.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /************************************** broadcastReceiver start **************************/
    //播放进度更新
    private class AudioProgressBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress updates are ignored in video mode so they cannot change the hidden audio
            // controls.
            if (!isAudio) {
                return;
            }
            audioCurPos = intent.getLongExtra("position", 0);
            long total = intent.getLongExtra("total", 0);
            if (total > 0 && audioCurPos > 0) {
                // Position times 100 is computed in long before dividing, e.g. 30000 of 120000
                // gives 25.
                int progress = (int) (audioCurPos * 100 / total);
                audioSeekBar.setProgress(progress);
                audioSeekBar.invalidate();
                String pos = Util.generateTimeAsIos(audioCurPos);
                audioCurTime.setText(pos);
                audioEndTime.setText(Util.generateTimeAsIos(total));
            } else {
                // Without a total or position, as with a live stream, the end label shows the
                // current clock time and the current label resets to zero.
                if (audioEndTime != null) {
                    audioEndTime.setText(DataConvertUtil.getNowTime("HH:mm:ss"));
                }
                if (audioCurTime != null) {
                    audioCurTime.setText("00:00:00");
                }
            }
        }
    }

    //播放状态更新
    private class AudioMediaStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAudio) {
                return;
            }
            // Only "pause", "playing" and "stop" change the icon and rotation; other states are
            // just stored for the pause button.
            audioPlayState = intent.getStringExtra("state");
            if (audioPlayState.equals("pause")) {
                ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_player_play);
                setAnimation(false);
            }
            if (audioPlayState.equals("playing")) {
                ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_player_pause);
                setAnimation(true);
            }
            if (audioPlayState.equals("stop")) {
                ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_player_play);
                setAnimation(false);
            }
        }
    }

    //接电话
    private class AudioTelephoneBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A phone call interrupting audio marks the state as paused, so the next tap on the
            // pause button sends STATE_PLAYING to resume.
            if (isAudio) {
                ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_typetwo_play_btn_hover);
                audioPlayState = "pause";
            }
        }
    }
    /************************************** broadcastReceiver end ********************************/


    /***********************  handler start *****************************************/
    private Handler mHandler = new Handler() {
        // Handles only HIDE_CONTROL, which hides the controls if still shown; it also runs the
        // delayed service-stop runnables.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_CONTROL:
                    if (isShow) {
                        audioHide();
                    }
                    break;
            }
        }
    };

    /**
     * Created lazily by setAnimation and cancelled in onDestroy.
     */
    private ObjectAnimator animator = null;

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Each case sets audioPlayState before starting the service, so a quick second tap
            // already sees the new state; the icon and rotation are updated at once instead of
            // waiting for the state broadcast.
            switch (msg.what) {
                case STATE_PLAY:
                    audioPlayState = "play";
                    // STATE_PLAY also stores the program id and sets the service's static MODE
                    // before passing the stream url taken from msg.obj.
                    mSharedPreferenceService.put("live_play_id", currentPlay.getId());
                    AudioService.MODE = showPlayBtn ? "" : "vod";
                    Intent intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "play");
                    intent.putExtra("url", msg.obj + "");
                    ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_player_pause);
                    setAnimation(true);
                    startAudioService(intent);
                    break;
                case STATE_PLAYING:
                    audioPlayState = "playing";
                    Intent intentPlaying = new Intent(mContext, AudioService.class);
                    intentPlaying.putExtra("state", "playing");
                    ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_player_pause);
                    setAnimation(true);
                    startAudioService(intentPlaying);
                    break;
                case STATE_PAUSE:
                    audioPlayState = "pause";
                    Intent intentPause = new Intent(mContext, AudioService.class);
                    intentPause.putExtra("state", "pause");
                    ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_player_play);
                    setAnimation(false);
                    startAudioService(intentPause);
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /***********************  handler end *****************************************/

    private void stopFloatService(int delay) {
        // Checks the floating window service by class name and posts the close on mHandler after
        // the given delay.
        if (Util.isServiceRunning("com.zenbefen.android.factory.views.floatwindow.FloatWindowService")) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SimpleFloatViewUtil.closeFloatView(mContext);
                }
            }, delay);
        }
    }

    private void stopAudioService(int delay) {
        // Stops the audio service after the delay, and only if it is running.
        if (Util.isServiceRunning("com.zenbefen.android.factory.service.AudioService")) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContext.stopService(new Intent(mContext, AudioService.class));
                }
            }, delay);
        }
    }

    private void startAudioService(Intent intent) {
        Map<String, String> data = new HashMap<>();
        data.put("id", channel_id);
        // Every command sent to the service carries an outlink built from sign, this screen's name
        // and the current channel id.
        String outLink_source = Go2Util.join(sign, "ModMixMediaStyle18LiveStyle2", data);
        intent.putExtra("outLink", outLink_source);
        mContext.startService(intent);
    }

    public void setAnimation(boolean start) {
        try {
            if (animator == null) {
                // Rotates the logo from -1 to 359 degrees every 20 seconds, linearly and without
                // end; the first call creates the animator and starts it only when start is true,
                // later calls start or pause it.
                animator = ObjectAnimator.ofFloat(audioLogo, "rotation", -1.0f, 359f);
                animator.setDuration(20000);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(-1);
                animator.setRepeatMode(ObjectAnimator.RESTART);
                if (start) {
                    animator.start();
                }
            } else {
                if (start) {
                    animator.start();
                } else {
                    animator.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
