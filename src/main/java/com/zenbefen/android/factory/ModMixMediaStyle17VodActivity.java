/*
 * Runs an audio on-demand player screen. It shows a rotating logo disc, the current and next
 * program titles, a seek bar, play/pause/previous/next buttons, and praise, comment and share
 * actions. A vod is picked either by the channel fragment or, in vod-only mode, by getVodBean;
 * clickVodChannelAction then tells the program fragment which list to load. That fragment calls
 * back loadVideoHandler(list, position). Playback commands go to AudioService through playHandler.
 * The service reports back through four package-prefixed local broadcasts, the string field play
 * mirrors that state, and updateTrackInfo keeps the button icon and disc rotation in step with it.
 * When the screen finishes during playback, the current index and list size are saved so a later
 * visit can resume at the same item.
 */
package com.zenbefen.android.factory;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.fragment.MediaStyle17VodChannelFragment;
import com.zenbefen.android.factory.fragment.MediaStyle17VodProgramFragment;
import com.zenbefen.android.factory.interfaces.MixMedia17VodChannelClickListener;
import com.zenbefen.android.factory.interfaces.MixMedia17VodProgramClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.NoDragSeekBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Media17LocalPraiseUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.Media17CommentPop;
import com.zenbefen.android.factory.views.floatwindow.util.FloatViewUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SizeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 17互动圆形，列表点播样式
 */
public class ModMixMediaStyle17VodActivity extends BaseSimpleActivity implements MixMedia17VodProgramClickListener, MixMedia17VodChannelClickListener {
    /**
     * Page link of the selected vod; share() builds its fallback share URL from it.
     */
    private String content_url;
    private FrameLayout prgram_layout;
    private RelativeLayout media17_program_title_layout;
    private TextView media17_cur_program;
    private TextView media17_next_program;
    private LinearLayout llOperation;
    private ImageView detail_favor;
    private ImageView detail_share;
    private TextView detail_commentnum;
    private ImageView channel_logo;
    private String logo;
    private RelativeLayout main_layout;
    private ImageView prgram_bg_view;
    private RelativeLayout mixmedia17_logo_layout;
    /**
     * Playback state as text: "play", "playing", "pause", "stop", or null before anything has
     * played. It is written by the handler, the state and telephone receivers and seek-bar drags,
     * and read by the play button, updateTrackInfo and onPause.
     */
    private String play;
    private MixMediaBean curMediaBean;
    private String curUrl;
    private TextView cur_time;
    private TextView end_time;
    private NoDragSeekBar seek_bar;
    private ImageView play_pre;
    private ImageView mixmedia_play;
    private ImageView play_next;
    private ObjectAnimator mRotateAnim;
    private String channel_name;
    private String channel_id;
    private String program_name;
    private String column_id;
    private FrameLayout vod_channel_layout, detail_comment;

    private Media17CommentPop commentPop;
    /**
     * Message codes for playHandler: a fresh start with a URL, a resume, and a pause.
     */
    private static final int STATE_PLAY = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;
    /**
     * True while the user drags the seek bar; left2Right checks it so the drag is not taken as a
     * swipe-back gesture.
     */
    private boolean removeTouchEvent;

    private PlayCompletionBroadCastReceiver playreceiver;
    private MyProgressBroadCastReceiver receiver;
    private TelephoneBroadcastReceiver telReceiver;
    private MediaStateBroadcastReceiver stateReceiver;

    private MediaStyle17VodProgramFragment programFragment;
    private MediaStyle17VodChannelFragment vodChannelFragment;

    /**
     * Menu id of the action-bar button that opens the channel list overlay.
     */
    private final int MENU_PROGRAM = 1001;
    /**
     * Cached praise flag for the current vod; checkPraise(true) refreshes it from the local
     * database.
     */
    private boolean isPraise;

    private VodBean curVod;
    private ArrayList<VodBean> programList;
    /**
     * Index of the playing item in programList; playPre and playNext keep it between 0 and size -
     * 1.
     */
    private int program_prositon;
    private playHandler handler;
    /**
     * Set from the launch bundle; when true the screen has no channel list and loads the vod
     * column itself.
     */
    private boolean isOnlyPlayVod; // 是否只播放点播
    /**
     * Load-more count received from the launch bundle; it is passed on to the channel fragment and
     * written back into the float-window return link.
     */
    private String last_load_data_count;// 加载更多数据
    /**
     * Index saved by an earlier visit. -1 means there is nothing to restore;
     * loadVideoHandler(list, position) uses it once and then resets it to -1.
     */
    private int program_last_prositon = 0;
    private int program_last_list_num;
    /**
     * Makes onResume read the saved position only once per activity instance.
     */
    private boolean lastPositionLoaded = false;
    /**
     * True when module config asks to hide the praise/comment/share row.
     */
    private boolean isHintCommentView = false;


    /**
     * Order matters: initConfig runs before initView, which reads the hide-comment flag, and
     * setProgramView runs before getVodBean because a cached result can call clickVodChannelAction
     * at once, and that call needs programFragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixmedia17_vod_detail_layout);
        initConfig();
        initView();
        initBaseViews();
        initReceiver();
        initAnim();
        setProgramView();
        // In vod-only mode the screen fetches its own vod list; otherwise the channel fragment
        // supplies the vod through clickVodChannelAction.
        if (isOnlyPlayVod == true) {
            getVodBean();
        } else {
            setVocChannelView();
        }
        // The handler is created here; button clicks and loadVideoHandler post to it.
        handler = new playHandler(this);
        setLisenter();
    }

    private void initConfig() {
        // Only the exact value "1" hides the comment row; the default "0", or any other value,
        // leaves it visible.
        String isHideComment = ConfigureUtils.getMultiValue(module_data, "attrs/hiddenCommentView", "0");
        if (!TextUtils.isEmpty(isHideComment) && isHideComment.equals("1")) {
            isHintCommentView = true;
        } else {
            isHintCommentView = false;
        }
    }

    @Override
    public void getModuleData() {
        super.getModuleData();
        if (bundle != null) {

            // The flag arrives as a string, "0" by default. The meaning of "id" depends on it: it
            // is the vod column id in vod-only mode and the channel id otherwise.
            isOnlyPlayVod = ConvertUtils.toBoolean(bundle.getString(Constants.IsOnlyPlayVod, "0"));//是否只要点播
            if (isOnlyPlayVod) {
                column_id = bundle.getString("id");//点播id
            } else {
                channel_id = bundle.getString("id");//直播id
                column_id = bundle.getString("column_id");
            }
            // Defaults to "0" when the launcher did not pass a load-more count.
            last_load_data_count = bundle.getString(Constants.MixMediaLoadDataCount, "0");//加载更多
        }
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Replaces the default left views with a single padded back icon on a white, divider-less
        // bar.
        actionBar.removeAllLeftView();
        ImageView back_view = new ImageView(mContext);
        ThemeUtil.setImageResource(back_view, R.drawable.mixmedia17_back);
        back_view.setPadding(SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10));
        actionBar.addLeftView(ViewGroup.LayoutParams.WRAP_CONTENT, back_view, true);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.hideDivider();
        actionBar.setTitle("点播");
        actionBar.setTitleColor(0xff333333);
        // The channel-list menu is added only when a channel fragment exists, which is not the
        // case in vod-only mode.
        if (!isOnlyPlayVod) {
            ImageView more_view = new ImageView(mContext);
            ThemeUtil.setImageResource(more_view, R.drawable.mixmedia17_open_vod_detail);
            more_view.setPadding(SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10));
            actionBar.addMenu(MENU_PROGRAM, more_view, true);
        }
    }

    @Override
    public void onMenuClick(int mid, View view) {
        super.onMenuClick(mid, view);
        if (mid == MENU_PROGRAM) {
            // Opens the channel list over a dim background and tints the action bar translucent; a
            // tap on prgram_bg_view closes it again.
            prgram_bg_view.setVisibility(View.VISIBLE);
            actionBar.setBackgroundColor(0x42000000);
            vod_channel_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void left2Right() {
        // Swallows the swipe-back gesture while the seek bar is being dragged.
        if (!removeTouchEvent) {
            super.left2Right();
        }
    }

    private void initView() {
        main_layout = findViewById(R.id.main_layout);
        media17_cur_program = findViewById(R.id.media17_cur_program);
        media17_next_program = findViewById(R.id.media17_next_program);
        llOperation = findViewById(R.id.mixmedia_detail_operation_layout);
        detail_favor = findViewById(R.id.mixmedia_detail_favor);
        detail_comment = findViewById(R.id.mixmedia_detail_comment);
        detail_share = findViewById(R.id.mixmedia_detail_share);
        detail_commentnum = findViewById(R.id.mixmedia17_detail_commentnum);
        channel_logo = findViewById(R.id.mixmedia17_channel_logo);
        cur_time = findViewById(R.id.cur_time);
        end_time = findViewById(R.id.end_time);
        seek_bar = findViewById(R.id.seek_bar);
        play_pre = findViewById(R.id.mixmedia_play_pre);
        mixmedia_play = findViewById(R.id.mixmedia_play);
        play_next = findViewById(R.id.mixmedia_play_next);
        prgram_layout = findViewById(R.id.prgram_layout);
        media17_program_title_layout = findViewById(R.id.media17_program_title_layout);
        // INVISIBLE rather than GONE, so the row keeps its space in the layout.
        if (isHintCommentView) {
            llOperation.setVisibility(View.INVISIBLE);
        } else {
            llOperation.setVisibility(View.VISIBLE);
        }
        prgram_bg_view = findViewById(R.id.prgram_bg_view);
        mixmedia17_logo_layout = findViewById(R.id.mixmedia17_logo_layout);
        vod_channel_layout = findViewById(R.id.vod_channel_layout);


    }

    private void initAnim() {
        // Rotates the logo disc from -1 to 359 degrees in 20 seconds with linear timing, which is
        // one full turn every 20 s, repeating from the start without end.
        mRotateAnim = ObjectAnimator.ofFloat(mixmedia17_logo_layout, "rotation", -1, 359);
        mRotateAnim.setDuration(20000);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
        mRotateAnim.setRepeatMode(ObjectAnimator.RESTART);
    }

    private void initReceiver() {
        // Each action name is the package name plus a suffix; a package p listens for p.complete,
        // p.progress, p.media.state and p.telephone. If one registration throws, the later ones
        // are skipped, which is why onDestroy checks each receiver for null before unregistering
        // it.
        try {
            //接收器，用于从播放器接收播放完成通知
            playreceiver = new PlayCompletionBroadCastReceiver();
            IntentFilter filter_home = new IntentFilter(mContext.getPackageName() + ".complete");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(playreceiver, filter_home);

            //接收器，用于从播放器接收实时进度通知
            receiver = new MyProgressBroadCastReceiver();
            IntentFilter filter = new IntentFilter(mContext.getPackageName() + ".progress");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);

            //接收器，用于播放器播放状态的通知
            stateReceiver = new MediaStateBroadcastReceiver();
            IntentFilter itFilter = new IntentFilter(mContext.getPackageName() + ".media.state");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(stateReceiver, itFilter);

            //接收电话通知的接收器，在接电话时暂停播放器播放
            telReceiver = new TelephoneBroadcastReceiver();
            IntentFilter receiverFilter = new IntentFilter(mContext.getPackageName() + ".telephone");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(telReceiver, receiverFilter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放完毕接收器 Start
     */
    private class PlayCompletionBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent in) {
            // The code uses the pause drawable for the not-playing state. The bar goes back to 0,
            // but the play field is left as it was.
            ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_pause);
            seek_bar.setProgress(0);
        }
    }

    /**
     * 进度接收器
     */
    private class MyProgressBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent in
        ) {
            long position = in.getLongExtra("position", 0);
            long total = in.getLongExtra("total", 0);
            // Broadcasts with total 0 are skipped so the division cannot be by zero, and those
            // with position 0 are skipped too. For position 30000 and total 120000 the bar shows
            // (100*30000)/120000 = 25; the product is computed in long before the cast to int.
            if (total > 0 && position > 0) {
                int pgr = (int) ((100 * position) / total);
                seek_bar.setProgress(pgr);
                seek_bar.invalidate();
                String cur = Util.generateTime(position);
                cur_time.setText(cur);
                end_time.setText(Util.generateTime(total));
            }
        }
    }

    /**
     * 电话状态接收器 Start
     */
    private class TelephoneBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent in) {
            // Only the icon and the play field change here; no intent goes to AudioService. The
            // next play-button tap therefore sends STATE_PLAYING as a resume.
            ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_pause);
            play = "pause";
        }
    }

    /**
     * Activity与服务AudioService之间交互的广播接收器
     */
    private class MediaStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent in) {
            // Copies the service's reported state into play. "stop" gets the same icon as "pause",
            // and updateTrackInfo then repeats the icon choice and starts or stops the rotation.
            play = in.getStringExtra("state");
            if (play.equals("pause")) {
                ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_pause);
            }
            if (play.equals("playing")) {
                ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_play);
            }
            if (play.equals("stop")) {
                ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_pause);
            }
            updateTrackInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemBarTintUtil.StatusBarLightMode(mActivity);
        // Restores the saved index and list size on the first resume only; -1 and 0 are the values
        // used when nothing was saved.
        if (!lastPositionLoaded) {
            lastPositionLoaded = true;
            program_last_prositon = mSharedPreferenceService.get("vod_play_position", -1);
            program_last_list_num = mSharedPreferenceService.get("vod_play_list_num", 0);
        }
        // Closes the floating player while this full screen is visible.
        FloatViewUtil.closeFloatView(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Acts only when the activity is really finishing while audio is active. It rebuilds the
        // launch extras into AudioService.outLink so the floating player can reopen this screen
        // the same way, saves the index and list size that onResume reads back, and stores the
        // current track with its list. It assumes loadVideoHandler has already set programList.
        if (mActivity.isFinishing()) {
            if (curMediaBean != null) {
                if ("play".equals(play) || "playing".equals(play)) {
                    VodBean vodBean = new VodBean();
                    vodBean.setTitle(mSharedPreferenceService.get("live_play_name", ""));
                    vodBean.setIndexpic(curMediaBean.getLogo());
                    Map<String, String> map = new HashMap<>();
                    if (isOnlyPlayVod) {
                        map.put("id", column_id);
                        map.put(Constants.IsOnlyPlayVod, "1");
                    } else {
                        map.put("id", channel_id); //直播间id
                        map.put("column_id", column_id);
                        map.put(Constants.MixMediaLoadDataCount, last_load_data_count);
                    }
                    AudioService.outLink = Go2Util.join(sign, "ModMixMediaStyle17Vod", map);//退出播放界面时框回退到
                    mSharedPreferenceService.put("vod_play_position", program_prositon);
                    mSharedPreferenceService.put("vod_play_list_num", programList.size());
                    FloatViewUtil.saveMusic2DBTask(mContext, programList.get(program_prositon), programList, curMediaBean.getLogo(), false);
                }
            }
        }
    }

    private void updateTrackInfo() {
        // "play" and "playing" both count as active; the play drawable is shown while audio runs
        // and the disc turns.
        if ("play".equals(play) || "playing".equals(play)) {
            ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_play);
            if (mRotateAnim != null) {
                mRotateAnim.start();
            }
        } else {
            ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_pause);
            if (mRotateAnim != null && mRotateAnim.isRunning()) {
                mRotateAnim.cancel();
                // cancel() leaves the disc at its current angle. The range is then moved to start
                // there, so the next start() continues instead of jumping back. If the disc
                // stopped at 100 degrees, the next run goes from 100 to 460.
                float current = (float) mRotateAnim.getAnimatedValue();
                mRotateAnim.setFloatValues(current, current + 360f);
            }
        }
    }

    private void setProgramView() {
        // The program fragment shares module_data with this screen and reports taps back through
        // the listener interface. commitAllowingStateLoss lets the replace go through even after
        // state has been saved.
        programFragment = new MediaStyle17VodProgramFragment(module_data);
        programFragment.setRequestCount(program_last_list_num);
        programFragment.setMixMedia17VodProgramClickListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        mTransaction.replace(R.id.prgram_layout, programFragment);
        mTransaction.commitAllowingStateLoss();
    }

    private void setVocChannelView() {
        vodChannelFragment = new MediaStyle17VodChannelFragment(module_data);
        // Passes the launch ids and load count so the channel fragment can restore its earlier
        // selection.
        vodChannelFragment.setLastData(channel_id, column_id, last_load_data_count);
        vodChannelFragment.setMixMedia17VodChannelClickListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        mTransaction.replace(R.id.vod_channel_layout, vodChannelFragment);
        mTransaction.commitAllowingStateLoss();
    }

    private void setLisenter() {
        mixmedia_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: an active state pauses, "pause" resumes, and anything else (null or
                // "stop") starts fresh. A fresh start needs a URL, so the tap is ignored until
                // loadVideoHandler has set curUrl.
                if ("play".equals(play) || "playing".equals(play)) {
                    handler.sendEmptyMessage(STATE_PAUSE);
                } else if ("pause".equals(play)) {
                    handler.sendEmptyMessage(STATE_PLAYING);
                } else {
                    if (TextUtils.isEmpty(curUrl)) {
                        return;
                    }
                    handler.sendEmptyMessage(STATE_PLAY);
                }
            }
        });
        play_pre.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                playPre();
            }
        });
        play_next.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                playNext();
            }
        });
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                removeTouchEvent = false;
                // Sends the bar's progress, a value from 0 to 100 under the percentage used by the
                // progress receiver, to the player as a seek request.
                Intent intent = new Intent(mContext.getPackageName() + ".seekBar");
                intent.putExtra("seekBarPosition", seekBar.getProgress());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeTouchEvent = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A user drag sets the state to "play" and shows the playing icon before the
                // service has confirmed anything; drags not made by the user clear the touch flag.
                if (fromUser) {
                    ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_play);
                    play = "play";
                }
                if (fromUser) {
                    removeTouchEvent = true;
                } else {
                    removeTouchEvent = false;
                }

            }
        });
        detail_comment.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goCommentPop();
            }
        });
        detail_share.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                share();
            }
        });
        detail_favor.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                onPraiseAction();
            }
        });
        // A tap on the title strip opens the program list overlay over the dim background.
        media17_program_title_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                prgram_layout.setVisibility(View.VISIBLE);
                prgram_bg_view.setVisibility(View.VISIBLE);
                actionBar.setBackgroundColor(0x42000000);
            }
        });
        // A tap on the dim background closes both overlays, the program list and the channel list,
        // and makes the action bar white again.
        prgram_bg_view.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                prgram_layout.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                vod_channel_layout.setVisibility(View.GONE);
                actionBar.setBackgroundColor(Color.WHITE);
            }
        });
    }

    private void goCommentPop() {
        // The first call builds and shows the popup. Since it is then showing, the second block is
        // skipped. Later calls reload it with the current vod and show it again if it was
        // dismissed.
        if (commentPop == null) {
            commentPop = new Media17CommentPop(mActivity);
            commentPop.initParams(curMediaBean, sign, mDataRequestUtil);
            commentPop.showAtLocation((View) findViewById(R.id.main_layout), Gravity.BOTTOM, 0, 0);
        }
        if (!commentPop.isShowing()) {
            commentPop.updateLoad(curMediaBean);
            commentPop.showAtLocation((View) findViewById(R.id.main_layout), Gravity.BOTTOM, 0, 0);
        }
    }

    private void checkPraise(boolean needQuery) {
        // needQuery reads the local praise record for channel_id under the key sign + "vod"; false
        // only redraws the icon from the cached flag.
        if (needQuery) {
            isPraise = Media17LocalPraiseUtil.isPraise(fdb, channel_id, sign + "vod");
        }
        if (isPraise) {
            ThemeUtil.setImageResource(detail_favor, R.drawable.mixmedia17_detail_favored);
        } else {
            ThemeUtil.setImageResource(detail_favor, R.drawable.mixmedia17_detail_favor);
        }
    }

    private void onPraiseAction() {
        // Toggles the praise: it records or cancels it in the local database, flips the cached
        // flag, and redraws without another query.
        if (!isPraise) {
            Media17LocalPraiseUtil.onPraiseVodAction(mContext, fdb, curVod, channel_id, sign + "vod");
            isPraise = true;
            checkPraise(false);
        } else {
            //取消赞取消收藏
            Media17LocalPraiseUtil.canclePraiseAction(fdb, channel_id, sign + "vod");
            isPraise = false;
            checkPraise(false);
        }
    }

    private void playPre() {
        try {
            // Needs at least two items and a current index above 0. With 5 items at index 0
            // nothing happens; at index 2 it moves to 1. The rotation is cancelled here and
            // restarted when the STATE_PLAY message calls updateTrackInfo.
            if (programList != null && programList.size() > 1 && program_prositon >= 1) {
                program_prositon = program_prositon - 1;
                checkView();
                if (mRotateAnim != null) mRotateAnim.cancel();
                loadVideoHandler(programList.get(program_prositon));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playNext() {
        try {
            // With 5 items at index 3 it moves to 4; at index 4, the last item, nothing happens.
            if (programList != null && programList.size() > 1 && program_prositon + 1 < programList.size()) {
                program_prositon = program_prositon + 1;
                checkView();
                if (mRotateAnim != null) mRotateAnim.cancel();
                loadVideoHandler(programList.get(program_prositon));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkView() {
        try {
            if (programList != null && programList.size() >= 1) {
                // Dates are cut from "yyyy-MM-dd HH:mm:ss" to the day only. On the last item the
                // next-program line is left empty. A formatting error is caught, so the screen
                // keeps its old text.
                VodBean curBean = programList.get(program_prositon);
                media17_cur_program.setText(curBean.getTitle() + " " + DataConvertUtil.formatTime(curBean.getUpdated_at(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                if (program_prositon + 1 < programList.size()) {
                    VodBean nextBean = programList.get(program_prositon + 1);
                    media17_next_program.setText(nextBean.getTitle() + " " + DataConvertUtil.formatTime(nextBean.getUpdated_at(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                } else {
                    media17_next_program.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static class with a weak reference, so messages still queued do not keep a destroyed
     * activity alive; once the activity has been collected, messages are dropped.
     */
    private static class playHandler extends Handler {
        private final WeakReference<ModMixMediaStyle17VodActivity> activityWeakReference;

        public playHandler(ModMixMediaStyle17VodActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (activityWeakReference.get() == null) {
                return;
            }
            ModMixMediaStyle17VodActivity activity = activityWeakReference.get();
            switch (msg.what) {
                case STATE_PLAY:
                    // STATE_PLAY saves channel and program info for other screens, sets
                    // AudioService.MODE, and starts the service with state "play" and the current
                    // URL.
                    activity.mSharedPreferenceService.put("media15_live_channel_id", activity.channel_id);
                    activity.mSharedPreferenceService.put("live_play_program", activity.program_name);
                    activity.mSharedPreferenceService.put("live_play_name", activity.channel_name);
                    AudioService.MODE = "live";
                    Intent intent_play = new Intent(activity.mContext, AudioService.class);
                    intent_play.putExtra("state", "play");
                    intent_play.putExtra("url", activity.curUrl);
                    activity.mContext.startService(intent_play);
                    activity.play = "play";
                    activity.updateTrackInfo();
                    break;
                // A resume sends state "playing" with no URL, so the service continues the track
                // it already has.
                case STATE_PLAYING:
                    activity.mSharedPreferenceService.put("live_play_program", activity.program_name);
                    activity.mSharedPreferenceService.put("live_play_name", activity.channel_name);
                    Intent intent_playing = new Intent(activity.mContext, AudioService.class);
                    intent_playing.putExtra("state", "playing");
                    activity.mContext.startService(intent_playing);
                    activity.play = "playing";
                    activity.updateTrackInfo();
                    break;
                // A pause sends state "pause" with continue_play set to false; each of the three
                // cases ends by updating the play field and calling updateTrackInfo.
                case STATE_PAUSE:
                    activity.mSharedPreferenceService.put("live_play_program", activity.program_name);
                    activity.mSharedPreferenceService.put("live_play_name", activity.channel_name);
                    Intent intent_pause = new Intent(activity.mContext, AudioService.class);
                    intent_pause.putExtra("state", "pause");
                    intent_pause.putExtra("continue_play", false);
                    Map<String, String> map = new HashMap<String, String>();
                    activity.mContext.startService(intent_pause);
                    activity.play = "pause";
                    activity.updateTrackInfo();
                    break;
                default:
                    break;
            }
        }
    }

    public void loadVideoHandler(VodBean bean) {
        // Records the title and URL, saves the id and URL to preferences, and moves the program
        // list highlight to program_prositon before posting STATE_PLAY. The handler reads curUrl,
        // not message.obj.
        program_name = bean.getTitle();
        curUrl = bean.getVideo();
        Message message = new Message();
        mSharedPreferenceService.put("media15_live_play_id", bean.getId());
        setUpdatePosition();
        message.obj = bean.getVideo();
        mSharedPreferenceService.put("live_play_url", (String) message.obj);
        message.what = STATE_PLAY;
        handler.sendMessage(message);
    }

    @Override
    public void loadVideoHandler(ArrayList<VodBean> list, int postion) {
        // Called by the program fragment with the loaded list. A valid saved index wins once and
        // is then cleared. With a saved index of 3 and 10 items, item 3 plays; with a saved index
        // of 12 and 10 items, the given position plays instead.
        prgram_layout.setVisibility(View.GONE);
        prgram_bg_view.setVisibility(View.GONE);
        programList = list;
        if (program_last_prositon != -1 && program_last_prositon < list.size()) {
            program_prositon = program_last_prositon;
            program_last_prositon = -1;
        } else {
            program_prositon = postion;
        }
        checkView();
        loadVideoHandler(list.get(program_prositon));
    }

    /**
     * 定位当前播放节目位置
     */
    private void setUpdatePosition() {
        // Does nothing until setProgramView has created the fragment.
        if (programFragment != null) {
            programFragment.setUpdatePosition(program_prositon);
        }
    }

    private void getVodBean() {
        // The request URL is the vod API with count and column_id appended, and it also serves as
        // the cache key.
        String api_url = ConfigureUtils.getUrl(api_data, "vod");
        api_url += "&count=" + Variable.DEFAULT_COUNT + "&column_id=" + column_id;
        DBListBean dbListBean = Util.find(fdb, DBListBean.class, api_url);
        // A cached response is shown at once; the network reply below then refreshes it, so
        // clickVodChannelAction can run twice, each time with the first vod in the list.
        if (dbListBean != null) {
            ArrayList<VodBean> list = MixMediaJsonParse.getVodList(dbListBean.getData());
            if (list != null && list.size() > 0) {
                clickVodChannelAction(list.get(0));
            }
        }
        String url = api_url;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                try {

                    // An invalid reply returns before anything is saved, so the older cache stays
                    // in place.
                    if (!ValidateHelper.isHogeValidData(mContext, result, false)) {
                        return;
                    }
                    Util.save(fdb, DBListBean.class, result, url);
                    ArrayList<VodBean> list = MixMediaJsonParse.getVodList(result);
                    if (list != null && list.size() > 0) {
                        clickVodChannelAction(list.get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {

            }
        });
    }

    @Override
    public void clickVodChannelAction(final VodBean vodBean) {
        // The two branches differ only in the fields they read. Vod-only mode uses title and
        // column_id and passes the column id to the program fragment; channel mode uses name and
        // father_id and passes the vod's own id. In both branches checkPraise(true) runs after
        // channel_id is updated, because the praise key depends on it.
        if (isOnlyPlayVod) {
            vod_channel_layout.setVisibility(View.GONE);
            prgram_bg_view.setVisibility(View.GONE);
            actionBar.setBackgroundColor(Color.WHITE);
            curVod = vodBean;
            curMediaBean = new MixMediaBean();
            curMediaBean.setId(vodBean.getId());
            curMediaBean.setName(vodBean.getTitle());
            channel_name = vodBean.getTitle();
            channel_id = vodBean.getId();
            column_id = vodBean.getColumn_id();
            logo = vodBean.getIndexpic();
            content_url = vodBean.getContent_url();
            checkPraise(true);
            ImageLoaderUtil.loadingImg(mContext, logo, channel_logo, Util.toDip(120), Util.toDip(120));
            if (programFragment != null) {
                showContentView(false, main_layout);
                programFragment.setProgramParams(vodBean.getColumn_id(), vodBean.getTitle(), true);
            }
        } else {
            vod_channel_layout.setVisibility(View.GONE);
            prgram_bg_view.setVisibility(View.GONE);
            actionBar.setBackgroundColor(Color.WHITE);
            curVod = vodBean;
            curMediaBean = new MixMediaBean();
            curMediaBean.setId(vodBean.getId());
            curMediaBean.setName(vodBean.getName());
            channel_name = vodBean.getName();
            channel_id = vodBean.getId();
            column_id = vodBean.getFather_id();
            logo = vodBean.getIndexpic();
            content_url = vodBean.getContent_url();
            checkPraise(true);
            ImageLoaderUtil.loadingImg(mContext, logo, channel_logo, Util.toDip(120), Util.toDip(120));
            if (programFragment != null) {
                showContentView(false, main_layout);
                programFragment.setProgramParams(vodBean.getId(), vodBean.getName(), true);
            }
        }
    }

    private void share() {
        String share_prefix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_prefix", "");
        String share_suffix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_suffix", "");
        // The default text is the program name followed by a fixed suffix; a configured prefix
        // replaces this text with prefix + " " + program name.
        String share_channel_content = program_name + " " + "正在热播";
        if (!TextUtils.isEmpty(share_prefix)) {
            share_channel_content = share_prefix + " " + program_name;
        }
        Bundle bundle = new Bundle();
        String shareUrl;
        // A configured default share link takes precedence. Otherwise content_url is needed, and
        // the share is abandoned when it is empty. The separator is chosen by whether a query
        // already exists: "a?b=1" gets "&_hgOutLink=...", while "a" gets "?_hgOutLink=...".
        if (!TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
            shareUrl = Variable.SHARE_Default_Link + "pages/live/index.html?id=" + channel_id;
        } else {
            if (TextUtils.isEmpty(content_url)) {
                return;
            }
            if (content_url.contains("?")) {
                shareUrl = content_url + "&_hgOutLink=live/livedetail&channel_id=" + channel_id;
            } else {
                shareUrl = content_url + "?_hgOutLink=live/livedetail&channel_id=" + channel_id;
            }
        }
        bundle.putString("pic_url", logo);
        bundle.putString("module", "common");
        if (!TextUtils.isEmpty(share_suffix)) {
            // share_from is set only when a suffix is configured.
            bundle.putString("share_from", share_suffix);
        }
        bundle.putString("title", share_channel_content);
        bundle.putString("content_url", shareUrl);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each registered receiver is unregistered and its field cleared. Pending handler messages
        // are removed so none runs after destroy, and end() stops the rotation animation before
        // its field is cleared.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
            receiver = null;
        }
        if (telReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(telReceiver);
            telReceiver = null;
        }
        if (stateReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        if (playreceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(playreceiver);
            playreceiver = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mRotateAnim != null) {
            mRotateAnim.end();
            mRotateAnim = null;
        }

    }
}
