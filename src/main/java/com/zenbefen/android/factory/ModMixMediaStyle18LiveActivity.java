/*
 * Shows one live channel and plays it either as video in an embedded player or as audio through
 * AudioService, with a detail fragment underneath that picks channels and programs. The fragment
 * reports each choice to loadVideoHandler, which sets isAudio and switches the top area between
 * the video container and the audio panel. Audio commands go through `handler` as STATE_PLAY,
 * STATE_PLAYING or STATE_PAUSE messages, and each one starts AudioService with a "state" extra.
 * Progress, state and call broadcasts come back through three local receivers that update the seek
 * bar, the times, the play button and the spinning logo. The string audioPlayState is shared by
 * the click handler, back handling, onResume and the receivers.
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
import com.zenbefen.android.factory.fragment.MixMedia18LiveDetailFragment;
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
import com.zenbefen.android.util.rom.FloatPermissionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements MixMedia18Listener so the detail fragment can hand over the selected channel and
 * program through loadVideoHandler.
 */
public class ModMixMediaStyle18LiveActivity extends BaseSimpleActivity implements MixMedia18Listener {
    /**
     * It is hidden in landscape and shown again in portrait by onConfigurationChanged.
     */
    private FrameLayout contentFrameLayout;//用于显示itme详情内容的容器
    /**
     * Created once in initVideoView and reused for every video channel. Pause, resume and stop
     * reach it only in video mode, but onDestroy always destroys it.
     */
    private VideoPlayerBase mVideoViewLayout;
    private RelativeLayout video_container;

    /**
     * The default 16:9 ratio is used for the first player setup. loadVideoHandler replaces it with
     * the channel's ratio, which also sets the audio panel's height.
     */
    private int ratioWidth = 16;
    private int ratioHeight = 9;

    private RelativeLayout audioRoot;
    private ImageView audioBg;//语音背景图
    private CircleImageView audioLogo;//语音logo图
    private LinearLayout audioControlLayout;
    private ImageView audioPauseBtn;//播放控制键
    private ImageView audioNextBtn;//播放下一首
    private View audioSeekBarRoot;
    private NoDragSeekBar audioSeekBar;//播放进度条
    private TextView audioCurTime;//显示当前播放时间
    private TextView audioEndTime;//显示播放总时间
    private AudioProgressBroadCastReceiver receiver; //语音进度条接收器
    private AudioMediaStateBroadcastReceiver stateReceiver;
    private AudioTelephoneBroadcastReceiver telReceiver;//来电只接收器
    private Animation anim_top_in;
    private Animation anim_top_out;
    private Animation anim_bottom_in;
    private Animation anim_bottom_out;
    /**
     * Read from the module attribute "attrs/showPlayBtn". When it is false, AudioService.MODE is
     * set to "vod" before play, otherwise to an empty string.
     */
    private boolean showPlayBtn;
    private MixMediaBean mixMediaBean;
    private PlayBean currentPlay;
    /**
     * Taken from the channel's audio_only flag on every loadVideoHandler call. It selects the
     * behaviour of the receivers, the lifecycle methods, orientation changes and back handling.
     */
    private boolean isAudio;
    /**
     * Message codes for `handler` only. The playback state itself is kept as the strings "play",
     * "playing", "pause" and "stop" in audioPlayState.
     */
    private static final int STATE_PLAY = 0x00;
    private static final int STATE_PLAYING = 0x01;
    private static final int STATE_PAUSE = 0x02;
    /**
     * Compared only as a string, and null until the first command. onResume overwrites it from the
     * shared preference "audio_play_state".
     */
    private String audioPlayState;
    private long audioCurPos;
    private String channel_id;
    private String program_name;
    private String content_url;
    private String brief;
    private String logo;
    private MixMedia18LiveDetailFragment liveDetailFragment;
    /**
     * Starts as true, so the first tap on the audio panel hides the controls.
     */
    private boolean isShow = true;
    /**
     * Message code for mHandler. audioShow posts it 5 seconds later to hide the controls on its
     * own.
     */
    private static final int HIDE_CONTROL = 2;
    private ObjectAnimator animator = null;
    private boolean isHiddenNavShare = false;
    /**
     * Handles the auto-hide message. It also runs the delayed closing of the floating window and
     * the delayed stopping of the audio service through postDelayed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_CONTROL: {
                    // audioHide also removes any pending HIDE_CONTROL, so this guard only matters
                    // if the message still arrives after the controls were hidden.
                    if (isShow) {
                        audioHide();
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixmedia18_live_detail_layout, false);
        // Views and the player are set up before the detail fragment is attached, because the
        // fragment's callback loadVideoHandler uses them.
        initView();
        setLiveChannelView();
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        // Both attributes default to "0", which means the play button mode is off and the share
        // button is shown.
        showPlayBtn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showPlayBtn", "0"));
        isHiddenNavShare = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hiddenNavShare", "0"));
        // This is the initial channel id passed to the fragment. loadVideoHandler replaces it with
        // the id of each selected channel.
        channel_id = bundle.getString("id");
    }

    private void initView() {
        contentFrameLayout = (FrameLayout) findViewById(R.id.program_layout);
        initVideoView();
        initAudioTop();
    }

    private void initVideoView() {
        video_container = findViewById(R.id.video_container);
        mVideoViewLayout = VideoPlayer.createVideoPlayer(mContext);
        // Sets up the player for portrait only, with auto-rotation off and no share button in its
        // top bar. The container stays invisible until a video channel is loaded.
        mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                .showWithActionBar(actionBar)
                .setTopShareBtnVisible(false)
                .setAutoRoate(false)
                .onOrientationPortrait();
        video_container.addView(mVideoViewLayout);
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
        // Keeps the extra area inside the panel hidden. The audio panel uses only the pause, next
        // and seek controls.
        Util.setVisibility(audioRoot.findViewById(R.id.video_extra_layout), View.GONE);
        VideoPlayerUtil.setSeekBarBg(audioSeekBar);
        // The panel and its seek row stay invisible until an audio channel is loaded. After that,
        // the seek row is shown only for programs whose zhi_play is not "1".
        audioRoot.setVisibility(View.INVISIBLE);
        audioSeekBarRoot.setVisibility(View.INVISIBLE);
        // The three receivers registered here are unregistered in onDestroy.
        initBroadCastReceiver();
        initAnim();
        audioListener();
    }

    private void audioListener() {
        audioPauseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap moves the state along: "play" or "playing" pauses, "pause" resumes, and
                // any other state (null or "stop") starts the channel's m3u8 stream. If the
                // channel has no stream, a toast asks the user to choose a program.
                if ("play".equals(audioPlayState) || "playing".equals(audioPlayState)) {
                    handler.sendEmptyMessage(STATE_PAUSE);
                } else {
                    if ("pause".equals(audioPlayState)) {
                        handler.sendEmptyMessage(STATE_PLAYING);
                    } else {
                        if (mixMediaBean != null && !TextUtils.isEmpty(mixMediaBean.getM3u8())) {
                            Message message = new Message();
                            message.what = STATE_PLAY;
                            message.obj = mixMediaBean.getM3u8();
                            handler.sendMessage(message);
                        } else {
                            showToast(Util.getString(R.string.select_program), 0);//请选择节目
                        }
                    }
                }
            }
        });
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
                // When the finger lifts, the bar's raw progress is broadcast in-process on package
                // + ".seekBar". Nothing is sent while dragging.
                Intent intent = new Intent(mContext.getPackageName() + ".seekBar");
                intent.putExtra("seekBarPosition", seekBar.getProgress());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });

        // A tap on the panel toggles the controls. Showing them again also restarts the 5-second
        // auto-hide.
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
        receiver = new AudioProgressBroadCastReceiver();
        // The action names are prefixed with the package name, and LocalBroadcastManager delivers
        // them only inside this process.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, new IntentFilter(mContext.getPackageName() + ".progress"));
        stateReceiver = new AudioMediaStateBroadcastReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(stateReceiver, new IntentFilter(mContext.getPackageName() + ".media.state"));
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
        // The fragment gets the module data, the starting channel id, the full bundle and this
        // activity as its listener. commitAllowingStateLoss lets the replace go ahead even after
        // the state has been saved.
        liveDetailFragment = new MixMedia18LiveDetailFragment(module_data, channel_id);
        liveDetailFragment.setArguments(bundle);
        liveDetailFragment.setMixMediaListener(this);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.program_layout, liveDetailFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Makes the action bar transparent and removes its divider so it sits over the player or
        // audio panel.
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.hideDivider();
        if (!isHiddenNavShare) {
            //分享按钮
            ImageView imageView = new ImageView(mContext);
            ThemeUtil.setImageResource(imageView, R.drawable.mixmedia18_vod_share);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(Util.dip2px(40), Util.dip2px(40));
            imageView.setPadding(Util.dip2px(8), Util.dip2px(8), Util.dip2px(8), Util.dip2px(8));
            imageView.setLayoutParams(linearParams);
            // Menu id 3 is the id that onMenuClick treats as share.
            actionBar.addMenu(3, imageView, false);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // -2 is handled as the back button, so it goes through the floating-window check in
            // onBackPressed.
            case -2:
                onBackPressed();
                break;
            case 3://分享
            {
                // share reads mixMediaBean's name, so the button does nothing until a channel has
                // been loaded.
                if (mixMediaBean != null) {
                    share();
                }
            }
            break;
            default:
                super.onMenuClick(mid, v);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //语音播放中时打开悬浮窗
        if (isAudio && ("play".equals(audioPlayState) || "playing".equals(audioPlayState))) {
            Bundle bundle = new Bundle();
            // The outlink points back to this screen with the current channel id, so the floating
            // window can reopen the same channel.
            String url = sign + "/ModMixMediaStyle18Live?id=" + channel_id;
            bundle.putString("outlink", url);
            bundle.putString("indexPic", logo);
            VodBean vodBean = new VodBean();
            vodBean.setTitle(program_name);
            vodBean.setOutlink(url);
            FloatViewUtil.saveMusic2DBTask(mContext, vodBean, null, null, true);
            // If openMediaFloat returns true, the screen closes right away. Otherwise the
            // permission callbacks decide: on refusal, when isMoreModule(sign) is true, the audio
            // is paused and the screen closes. Waiting and setting do nothing, so the screen stays
            // open.
            boolean floatFlag = SimpleFloatViewUtil.openMediaFloat(mContext, bundle, new FloatPermissionUtil.OnConfirmResult1() {

                @Override
                public void confirmWaiting() {

                }

                @Override
                public void confirmSetting() {

                }

                @Override
                public void confirmRefuse() {
                    if (ConfigureUtils.isMoreModule(sign) && handler != null) {
                        handler.sendEmptyMessage(STATE_PAUSE);
                        goBack();
                    }
                }
            });
            if (floatFlag) {
                goBack();
            }
            return;
        }
        goBack();
    }

    @Override
    public void loadVideoHandler(MixMediaBean channelBean, PlayBean playBean) {
        isAudio = ConvertUtils.toBoolean(channelBean.getAudio_only());
        // Choosing the same channel and program again is ignored for video. Audio always goes on,
        // so choosing the same audio program sends play again.
        if (currentPlay != null && mixMediaBean != null && mixMediaBean.getId().equals(channelBean.getId()) && currentPlay.getId().equals(playBean.getId()) && isAudio == false) {
            return;
        }
        program_name = playBean.getTitle();
        channel_id = channelBean.getId();
        content_url = channelBean.getContent_url();
        logo = channelBean.getLogo();
        ratioWidth = channelBean.getRatioWidth();
        ratioHeight = channelBean.getRatioHeight();
        String m3u8 = channelBean.getM3u8();
        String name = channelBean.getName();
        if (isAudio) {
            if (mVideoViewLayout != null) {
                mVideoViewLayout.onStop();
            }
            // Stores the name, program title and logo under both the live_* and vod_* keys, and
            // the id and stream url under vod_* keys only.
            mSharedPreferenceService.put("live_play_program", name);
            mSharedPreferenceService.put("live_play_name", program_name);
            mSharedPreferenceService.put("live_play_logo", logo);
            mSharedPreferenceService.put("vod_play_program", name);
            mSharedPreferenceService.put("vod_play_name", program_name);
            mSharedPreferenceService.put("vod_play_logo", logo);
            mSharedPreferenceService.put("vod_play_id", channel_id);
            mSharedPreferenceService.put("vod_play_url", m3u8);
            // A zhi_play of "1" hides the seek row. Any other value, null included, shows it.
            if ("1".equals(playBean.getZhi_play())) {
                audioSeekBarRoot.setVisibility(View.INVISIBLE);
            } else {
                audioSeekBarRoot.setVisibility(View.VISIBLE);
            }
            ImageLoaderUtil.loadingImg(mContext, logo, audioLogo, R.drawable.mixmedia18_detail_channel_defimg, SizeUtils.dp2px(95), SizeUtils.dp2px(95));
            actionBar.setTitle(channelBean.getName());
            Util.setVisibility(actionBar, View.GONE);
            audioRoot.getLayoutParams().width = Variable.WIDTH;
            // The panel takes the full width, and its height follows the channel ratio. For
            // example, a width of 1080 at 16:9 gives 1080 * 9 * 1f / 16 = 607.5, which is cut to
            // 607.
            audioRoot.getLayoutParams().height = (int) (Variable.WIDTH * ratioHeight * 1f / ratioWidth);
            audioRoot.setVisibility(View.VISIBLE);
            audioShow();
            // With no stream, the panel is shown but nothing plays. The code still skips the end
            // of the method, so currentPlay and mixMediaBean are not updated.
            if (TextUtils.isEmpty(m3u8)) {
                return;
            }
            // Assigned before sending, because the STATE_PLAY branch of `handler` reads
            // currentPlay.getId().
            currentPlay = playBean;
            Message message = new Message();
            message.what = STATE_PLAY;
            message.obj = currentPlay.getM3u8();
            handler.sendMessage(message);
        } else {
            // Switching to video stops a running audio service with no delay.
            stopAudioService(0);
            audioRoot.setVisibility(View.GONE);
            video_container.setVisibility(View.VISIBLE);
            Util.setVisibility(actionBar, View.VISIBLE);
            // The player is set up again only when switching to a different channel, so it picks
            // up that channel's ratio. The first load and a new program on the same channel keep
            // the current setup.
            if (mixMediaBean == null || TextUtils.equals(channelBean.getId(), mixMediaBean.getId())) {

            } else {
                mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                        .showWithActionBar(actionBar)
                        .setTopShareBtnVisible(false)
                        .setAutoRoate(false)
                        .onOrientationPortrait();
            }
            mVideoViewLayout.initAdData(null, playBean);
        }
        // Kept for the repeat check at the top of this method and for share.
        currentPlay = playBean;
        mixMediaBean = channelBean;
    }

    /**
     * Turns each message code into a state string, a button icon and a logo rotation. It then
     * starts AudioService with a "state" extra, plus the stream "url" for STATE_PLAY only.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Intent intent;
            switch (msg.what) {
                case STATE_PLAY: {
                    audioPlayState = "play";
                    // Records the playing program's id under "live_play_id" each time playback
                    // starts.
                    mSharedPreferenceService.put("live_play_id", currentPlay.getId());
                    AudioService.MODE = showPlayBtn ? "" : "vod";
                    intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "play");
                    intent.putExtra("url", msg.obj + "");
                    ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_player_pause);
                    setAnimation(true);
                    startAudioService(intent);
                }
                break;

                case STATE_PLAYING: {
                    audioPlayState = "playing";
                    intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "playing");
                    ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_player_pause);
                    setAnimation(true);
                    startAudioService(intent);
                }
                break;

                case STATE_PAUSE: {
                    audioPlayState = "pause";
                    intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "pause");
                    ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_player_play);
                    setAnimation(false);
                    startAudioService(intent);
                }
                break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void audioShow() {
        isShow = true;
        Util.setVisibility(actionBar, View.VISIBLE);
        // The action bar and the controls slide in together with the top and bottom animations.
        Util.startAnimation(actionBar, anim_top_in);
        Util.setVisibility(audioControlLayout, View.VISIBLE);
        Util.startAnimation(audioControlLayout, anim_bottom_in);
        // Removing any pending hide message first means each call counts the 5 seconds from the
        // most recent show.
        mHandler.removeMessages(HIDE_CONTROL);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_CONTROL), 5000);
    }

    private void audioHide() {
        isShow = false;
        mHandler.removeMessages(HIDE_CONTROL);
        Util.setVisibility(audioControlLayout, View.GONE);
        // In video mode only the controls are hidden, with no animation, and the action bar stays
        // visible.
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
        // In video mode the player is resumed. In audio mode the button is synced from the stored
        // state, since the service may have changed it while the screen was away.
        if (!isAudio) {
            mVideoViewLayout.onResume();
        } else {
            checkSPStateIsPlaying();
        }
        // Closes the floating window after 100 ms, because this screen is in front again.
        stopFloatService(100);
        SystemBarTintUtil.StatusBarDarkMode(mActivity);
    }

    /**
     * 判断状态
     */
    private boolean checkSPStateIsPlaying() {
        // Returns true and shows the pause icon for "play" or "playing". Every other value,
        // including an empty default, shows the play icon and returns false.
        audioPlayState = mSharedPreferenceService.get("audio_play_state", "");
        if ("play".equals(audioPlayState) || "playing".equals(audioPlayState)) {
            ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_player_pause);
            return true;
        }
        if ("pause".equals(audioPlayState)) {
            ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_player_play);
        } else {
            ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_player_play);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        // The player always exists once onCreate has run, so it is destroyed in both modes.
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
        // Shows a reminder only when Wi-Fi is not active and the audio service is still playing an
        // audio channel.
        if (!Util.isWifiActive(mContext) && AudioService.playing && isAudio) {
            showToast(mContext.getString(R.string.audio_playing_tip), 100);
        }
    }

    private class AudioProgressBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAudio) {
                return;
            }
            // Position and total are read as longs. For example, a position of 30000 with a total
            // of 120000 gives 30000 * 100 / 120000 = 25 percent. The multiplication happens in
            // long before the cast to int.
            audioCurPos = intent.getLongExtra("position", 0); //当前时间
            long duration = intent.getLongExtra("total", 0); //总时间
            if (duration > 0 && audioCurPos > 0) {
                int progress = (int) (audioCurPos * 100 / duration);
                audioSeekBar.setProgress(progress);
                audioSeekBar.invalidate();
                String position = Util.generateTimeAsIos(audioCurPos);
                audioCurTime.setText(position);
                audioEndTime.setText(Util.generateTimeAsIos(duration));
            } else {
                if (audioEndTime != null) {
                    audioEndTime.setText(DataConvertUtil.getNowTime("HH:mm:ss"));
                }
                if (audioCurTime != null) {
                    audioCurTime.setText("00:00:00");
                }
            }
        }
    }

    private class AudioMediaStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAudio) {
                return;
            }
            // "pause" and "stop" both show the play icon and stop the rotation, and "playing"
            // resumes both. Any other state only updates audioPlayState.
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

    private class AudioTelephoneBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the icon and the stored state change here; no command is sent to the service.
            // Marking the state as "pause" makes the next tap resume.
            if (isAudio) {
                ThemeUtil.setImageResource(audioPauseBtn, R.drawable.video_typetwo_play_btn_hover);
                audioPlayState = "pause";
            }
        }
    }

    public void share() {
        // The title is program_name when it is not empty, otherwise the channel name. A non-empty
        // prefix makes it prefix + " " + program_name.
        String share_prefix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_prefix", "");
        String share_suffix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_suffix", "");
        String name = mixMediaBean.getName();
        name = Util.isEmpty(program_name) ? name : program_name;
        name = !TextUtils.isEmpty(share_prefix) ? share_prefix + " " + program_name : name;
        Bundle bundle = new Bundle();
        // This local value shadows the field, which is read as this.content_url below.
        String content_url = "";
        // A default share link produces a live page address with the channel id. Otherwise the
        // channel's content_url gets the outlink and channel_id parameters, joined with "&" if it
        // already has a query and "?" if not. The result stays empty if content_url is empty.
        if (!TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
            content_url = Variable.SHARE_Default_Link + "pages/live/index.html?id=" + channel_id;
        } else {
            if (!Util.isEmpty(this.content_url)) {
                if (this.content_url.contains("?")) {
                    content_url = this.content_url + "&_hgOutLink=live/livedetail&channel_id=" + channel_id;
                } else {
                    content_url = this.content_url + "?_hgOutLink=live/livedetail&channel_id=" + channel_id;
                }
            }
        }
        bundle.putString("content", brief);
        bundle.putString("module", "common");
        if (!TextUtils.isEmpty(share_suffix)) {
            bundle.putString("share_from", share_suffix);
        }
        // The logo url is wrapped by getMap so ImageLoaderUtil can build a 200 by 200 picture
        // address.
        bundle.putString("pic_url", ImageLoaderUtil.getImageUrlByWidthHeight(getMap(logo), Util.toDip(200),
                Util.toDip(200)));
        bundle.putString("title", name);
        bundle.putString("content_url", content_url);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    /**
     * Wraps a single url under ImageLoaderUtil.IMAGE_URL, the map form that
     * getImageUrlByWidthHeight takes.
     */
    private HashMap<String, Object> getMap(String pic_url) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(ImageLoaderUtil.IMAGE_URL, pic_url);
        return map;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the detail list. Audio keeps its panel and hides the video container,
        // while video hides the audio panel and turns the player to landscape. Portrait brings the
        // list back and sets the player to portrait.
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
        // In landscape, back only rotates to portrait. In portrait it goes through onBackPressed
        // so the floating-window rule still applies. Either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The empty body means the base class's left-to-right behaviour does not run on this screen.
     */
    @Override
    protected void left2Right() {

    }

    /**
     * 关闭悬浮窗播放
     */
    private void stopFloatService(int delayMillis) {
        // Looks the service up by its class name. If it is running, the floating view is closed on
        // mHandler after the given delay.
        boolean isService = Util.isServiceRunning("com.zenbefen.android.factory.views.floatwindow.FloatWindowService");
        if (isService) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SimpleFloatViewUtil.closeFloatView(mContext);
                }
            }, delayMillis);
        }

    }

    private void stopAudioService(int delayMillis) {
        // Stops AudioService on mHandler after the given delay, but only if the service is found
        // running.
        boolean isService = Util.isServiceRunning("com.zenbefen.android.factory.service.AudioService");
        if (isService) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContext.stopService(new Intent(mContext, AudioService.class));
                }
            }, delayMillis);
        }
    }

    private void startAudioService(Intent intent) {
        Map<String, String> param = new HashMap<>();
        // The service receives an outlink back to this channel, keyed by the channel id.
        param.put("id", channel_id);
        // Each audio command carries an outlink of sign, the module name "ModMixMediaStyle18Live"
        // and the current channel id.
        intent.putExtra("outLink", Go2Util.join(sign, "ModMixMediaStyle18Live", param));
        mContext.startService(intent);
    }

    public void setAnimation(boolean start) {
        try {
            // The rotation animator is built on first use: -1 to 359 degrees, 20 seconds per turn,
            // linear and repeating forever. Later calls start it or pause it. Any exception is
            // only printed.
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(audioLogo, "rotation", -1f, 359f);
                animator.setDuration(20000);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(ObjectAnimator.INFINITE);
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

    @Override
    protected boolean notchAuto() {
        return true;
    }
}
