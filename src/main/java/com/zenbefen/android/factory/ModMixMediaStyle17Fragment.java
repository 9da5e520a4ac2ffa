/*
 * Shows live audio channels as swipeable pages and plays the programme chosen in a child schedule
 * fragment through AudioService. getContentView builds everything once, in this order: views,
 * broadcast receivers, the schedule fragment, the pager, the playHandler, click listeners, and
 * finally the channel request. The schedule fragment reports programmes back through
 * loadVideoHandler. That call sends a STATE_PLAY message to playHandler, which starts the service
 * and calls updateTrackInfo. Local broadcasts from the player (progress, completion, media state
 * and telephone) update the seek bar, the play icon and the shared string field play. That field
 * decides what the play button does next and whether the disc animations run.
 */
package com.zenbefen.android.factory;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.ModMixMedia17PageChildAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.fragment.MediaStyle17ProgramFragment;
import com.zenbefen.android.factory.fragment.ModMixMediaStyle17RoundFragment;
import com.zenbefen.android.factory.interfaces.MixMedia17Listener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.NoDragSeekBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LayerDrawableUtils;
import com.zenbefen.android.factory.util.Media17LocalPraiseUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.credit.CreditTimerManager;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.Media17CommentPop;
import com.zenbefen.android.factory.views.floatwindow.util.FloatViewUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SizeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the schedule fragment's MixMedia17Listener in setProgramView, so its
 * loadVideoHandler(list, position, first) callback arrives here.
 */
public class ModMixMediaStyle17Fragment extends BaseSimpleFragment implements MixMedia17Listener {
    /**
     * Message codes understood by playHandler. STATE_PLAY starts curUrl from scratch,
     * STATE_PLAYING resumes without a url, and STATE_PAUSE pauses; each one sends AudioService the
     * matching "state" extra.
     */
    private static final int STATE_PLAY = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;
    private RelativeLayout main_layout;
    private ViewPager detail_viewpager;
    private TextView media17_cur_program;
    private TextView media17_next_program;
    private FrameLayout detail_comment;
    private ImageView detail_share;
    private ImageView detail_favor;
    private TextView detail_commentnum;
    private TextView cur_time;
    private TextView end_time;
    private NoDragSeekBar seek_bar;
    private ImageView play_pre;
    private ImageView play_next;
    private ImageView prgram_bg_view;
    private ImageView mixmedia_play;
    private FrameLayout prgram_layout;
    private RelativeLayout media17_program_title_layout;
    private ImageView mixmedia17_album_bg;
    /**
     * Turns the album background once every 20 seconds without end. stopAnim sets it to null, and
     * updateTrackInfo re-bases its start angle after each pause.
     */
    private ObjectAnimator mNeedleAnim;
    private LinearLayout operationLayout;
    private String channel_id;
    private String content_url;
    private String logo;
    private String channel_name;
    //===================Data===============/
    private MixMediaBean curMediaBean;
    /**
     * Channel list parsed from the "channel" API; nowPosition indexes into it.
     */
    private ArrayList<MixMediaBean> mPlayList;
    private ModMixMedia17PageChildAdapter mAdapter;
    private boolean isFisrtLoad;
    /**
     * Set by setData just before it moves the pager, so the page selection that move causes does
     * not trigger play() a second time.
     */
    private boolean finshedLoad;// View Pager 切换最后一次加载完成返回
    private String curUrl;
    private String program_name;
    /**
     * Percentage of the current programme already elapsed when it was loaded, for example 25 for a
     * quarter-hour into a one-hour slot. loadZhiSeek adds live progress on top of it.
     */
    private int lievStart; //直播的起始位
    private int curProgress;
    /**
     * Start and end of the current programme, parsed from "HH:mm" strings. Only their difference
     * and their ratio to the current time are used.
     */
    private long curtime;
    private long endtime;
    private PlayBean curbean;
    private List<PlayBean> programList;
    private String selectId;
    /**
     * Index into programList of the programme now playing. playPre, playNext and checkView move it
     * and restore it.
     */
    private int program_prositon;
    /**
     * Root view of the selected page. Its tag R.id.mixmedia17_tag_animator holds the disc animator
     * stored in mRotateAnim.
     */
    private View mActiveView;
    private ObjectAnimator mRotateAnim;
    private AnimatorSet mAnimatorSet;
    private Media17CommentPop commentPop;
    private MediaStyle17ProgramFragment programFragment;
    private playHandler handler;
    private CreditTimerManager creditTimerManager;
    /**
     * Mirrors the player state: "play", "playing", "pause", or any value the state broadcast
     * delivers. The play button and updateTrackInfo branch on it.
     */
    private String play;
    /**
     * Index of the selected channel. It starts at 0, is moved to the selectId match on load and
     * follows page swipes.
     */
    private int nowPosition;
    private String bottomButtons;
    private boolean liveShowVod;
    private int secondaryProgressColor;
    private boolean goVodDetail;
    private boolean isPraise;
    private boolean mAutoPlayNext;
    private boolean hiddenPlayerNavBgImg;// 隐藏导航栏背景图

    //====================BroadcastReceiver=============//
    private MyProgressBroadCastReceiver receiver; //接收播放进度
    private PlayCompletionBroadCastReceiver playreceiver;
    private TelephoneBroadcastReceiver telReceiver;
    private MediaStateBroadcastReceiver stateReceiver;

    public ModMixMediaStyle17Fragment() {}

    private final int MENU_PROGRAM = 1001;
    /**
     * Weak handle to the last page view seen by updateTrackInfo. It lets the method detect a page
     * change without keeping an old page alive.
     */
    private WeakReference<View> mViewWeakReference = new WeakReference<>(null);

    /**
     * Inflates and wires the view only on the first call and returns the cached view after that.
     * The cached view is detached from any previous parent first, because a view can only have one
     * parent and adding it again would throw.
     */
    @Override
    protected View getContentView(LayoutInflater inflater) {
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.mixmedia17_live_detail_layout, null);
            // Optional channel id; getDataList uses it to choose the first page shown.
            if (getArguments() != null) {
                selectId = getArguments().getString("id");
            }

            initView();
            initBaseViews(mContentView);
            initReceiver();
            setProgramView();
            setViewPager();
            handler = new playHandler(this);
            setLisenter();
            getDataList();
        }

        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    /**
     * Replaces the default left view with a padded back icon. The right-hand menu that opens the
     * VOD page is added only when liveShowVod is on.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.removeAllLeftView();
        ImageView backView = new ImageView(mContext);
        ThemeUtil.setImageResource(backView, R.drawable.mixmedia17_back);
        backView.setPadding(SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10));
        actionBar.addLeftView(ViewGroup.LayoutParams.WRAP_CONTENT, backView, true);
        if (hiddenPlayerNavBgImg) {
            actionBar.setConfigBackground(null, 0);
        }

        actionBar.removeTitleViews();
        actionBar.removeAllRightView();
        if (liveShowVod) {
            actionBar.setTitleColor(0xFF333333);
            ImageView rightView = new ImageView(mContext);
            ThemeUtil.setImageResource(rightView, R.drawable.mixmedia17_open_vod_detail);
            rightView.setPadding(SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10));
            actionBar.addMenu(MENU_PROGRAM, rightView, true);
        }
    }

    /**
     * Sets goVodDetail before leaving, so onPause pauses the stream and onResume starts it again
     * on return.
     */
    @Override
    public void onMenuClick(int mid, View menuView) {
        super.onMenuClick(mid, menuView);
        if (mid == MENU_PROGRAM) {
            goVodDetail = true;
            Go2Util.goTo(mContext, Go2Util.join(sign, "ModMixMediaStyle17Vod", null), "", "", null);
        }
    }

    /**
     * Reads module attributes with their defaults, for example all three bottom buttons. initView
     * reads bottomButtons and secondaryProgressColor, so these values must be set before it runs.
     */
    @Override
    protected void getModuleData() {
        super.getModuleData();
        bottomButtons = ConfigureUtils.getMultiValue(module_data, "attrs/bottomExtendButtons", "like,comment,share");
        liveShowVod = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/liveShowVod", "1"));
        secondaryProgressColor = ConfigureUtils.getMultiColor(module_data, "attrs/secondaryProgressColor", "#25A8FF");
        hiddenPlayerNavBgImg = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hiddenPlayerNavBgImg", "0"));
        mAutoPlayNext = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/AutoPlayNext", "0"));
    }

    private void initView() {
        // Pads the bottom of the layout by the menu height. A zero argument falls back to
        // ModuleData, except in a "more" module, where zero stays zero.
        int menuHeight = getArguments().getInt(Constants.MENU_HEIGHT);
        if (menuHeight == 0 && !ConfigureUtils.isMoreModule(sign)) {
            menuHeight = ModuleData.getMenuHeight();
        }
        main_layout = (RelativeLayout) mContentView.findViewById(R.id.main_layout);
        main_layout.setPadding(0, 0, 0, SizeUtils.dp2px(menuHeight));
        detail_viewpager = (ViewPager) mContentView.findViewById(R.id.detail_viewpager);
        media17_cur_program = (TextView) mContentView.findViewById(R.id.media17_cur_program);
        media17_next_program = (TextView) mContentView.findViewById(R.id.media17_next_program);
        operationLayout = (LinearLayout) mContentView.findViewById(R.id.mixmedia_detail_operation_layout);
        detail_favor = (ImageView) mContentView.findViewById(R.id.mixmedia_detail_favor);
        detail_comment = (FrameLayout) mContentView.findViewById(R.id.mixmedia_detail_comment);
        detail_share = (ImageView) mContentView.findViewById(R.id.mixmedia_detail_share);
        detail_commentnum = (TextView) mContentView.findViewById(R.id.mixmedia17_detail_commentnum);
        cur_time = (TextView) mContentView.findViewById(R.id.cur_time);
        end_time = (TextView) mContentView.findViewById(R.id.end_time);
        seek_bar = (NoDragSeekBar) mContentView.findViewById(R.id.seek_bar);
        play_pre = (ImageView) mContentView.findViewById(R.id.mixmedia_play_pre);
        mixmedia_play = (ImageView) mContentView.findViewById(R.id.mixmedia_play);
        play_next = (ImageView) mContentView.findViewById(R.id.mixmedia_play_next);
        prgram_layout = (FrameLayout) mContentView.findViewById(R.id.prgram_layout);
        media17_program_title_layout = (RelativeLayout) mContentView.findViewById(R.id.media17_program_title_layout);
        prgram_bg_view = (ImageView) mContentView.findViewById(R.id.prgram_bg_view);
        mixmedia17_album_bg = (ImageView) mContentView.findViewById(R.id.mixmedia17_album_bg);
        // Rotates from -1 to 359 degrees, which is one full turn per cycle.
        mNeedleAnim = ObjectAnimator.ofFloat(mixmedia17_album_bg, "rotation", -1f, 359f);
        mNeedleAnim.setDuration(20000);
        LinearInterpolator lir = new LinearInterpolator();
        mNeedleAnim.setInterpolator(lir);
        mNeedleAnim.setRepeatCount(ValueAnimator.INFINITE);
        mNeedleAnim.setRepeatMode(ValueAnimator.RESTART);

        Drawable drawable = seek_bar.getProgressDrawable();
        // Recolours the progress layers only when the drawable is a LayerDrawable; any other
        // drawable is left as it is.
        if (drawable instanceof LayerDrawable) {
            seek_bar.setProgressDrawable(LayerDrawableUtils.changeLayerDrawable(drawable, secondaryProgressColor));
        }

        // Each button is matched by substring, so "share" alone hides like and comment. An empty
        // value hides the whole operation row.
        if (!TextUtils.isEmpty(bottomButtons)) {
            operationLayout.setVisibility(View.VISIBLE);
            detail_favor.setVisibility(bottomButtons.contains("like") ? View.VISIBLE : View.GONE);
            detail_comment.setVisibility(bottomButtons.contains("comment") ? View.VISIBLE : View.GONE);
            detail_share.setVisibility(bottomButtons.contains("share") ? View.VISIBLE : View.GONE);
        } else {
            operationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 注册播放完成接收器
     */
    private void initReceiver() {
        // Each action is the package name plus a suffix, such as "<package>.progress", and is
        // registered with LocalBroadcastManager, so only senders in the same process reach these
        // receivers. If one registration throws, the rest are skipped and the error is only
        // logged.
        try {
            playreceiver = new PlayCompletionBroadCastReceiver();
            IntentFilter intentFilter = new IntentFilter(mContext.getPackageName() + ".complete");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(playreceiver, intentFilter);
            //注册播放进度接收器
            receiver = new MyProgressBroadCastReceiver();
            IntentFilter filter = new IntentFilter(mContext.getPackageName() + ".progress");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
            //注册暂停，播放状态接收
            stateReceiver = new MediaStateBroadcastReceiver();
            IntentFilter filter2 = new IntentFilter(mContext.getPackageName() + ".media.state");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(stateReceiver, filter2);
            //注册电话接收器
            telReceiver = new TelephoneBroadcastReceiver();
            IntentFilter tel_filter = new IntentFilter(mContext.getPackageName() + ".telephone");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(telReceiver, tel_filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemBarTintUtil.StatusBarLightMode(mActivity);
        FloatViewUtil.closeFloatView(mContext);
        // Playback restarts only on return from the VOD page. The flag is then cleared, so
        // ordinary resumes leave the player alone.
        if (goVodDetail) {
            handler.sendEmptyMessage(STATE_PLAY);
        }
        goVodDetail = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the activity is finishing while a stream plays, the channel is saved as a
        // floating-window entry, with a link back to this module, before the animations are
        // stopped.
        if (mActivity.isFinishing() && curMediaBean != null && ("play".equals(play) || "playing".equals(play))) {
            VodBean bean = new VodBean();
            bean.setTitle(mSharedPreferenceService.get("live_play_name", ""));
            bean.setIndexpic(curMediaBean.getLogo());
            AudioService.outLink = Go2Util.join(sign, "ModMixMediaStyle17", null);
            FloatViewUtil.saveMusic2DBTask(mContext, bean, null, curMediaBean.getLogo(), true);
            stopAnim();
        }
        if (goVodDetail) {
            handler.sendEmptyMessage(STATE_PAUSE);
        }
    }

    /**
     * 加载节目框架
     */
    private void setProgramView() {
        // The schedule fragment receives this fragment as its listener and sits in prgram_layout.
        // commitAllowingStateLoss lets the attach run even after state has been saved.
        programFragment = new MediaStyle17ProgramFragment(module_data);
        programFragment.setLiveInteractiveListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.prgram_layout, programFragment);
        transaction.commitAllowingStateLoss();
    }

    private void setViewPager() {
        // Keeps three pages on each side alive. The page width is the screen width minus 100dp, so
        // neighbouring pages show at the edges; for example, 1080px at density 3 gives 780px.
        detail_viewpager.setOffscreenPageLimit(3);
        PlaybarPagerTransformer mPageTransformer = new PlaybarPagerTransformer();
        mAdapter = new ModMixMedia17PageChildAdapter(getChildFragmentManager());
        detail_viewpager.setAdapter(mAdapter);
        detail_viewpager.setPageMargin(SizeUtils.dp2px(10));
        detail_viewpager.setPageTransformer(true, mPageTransformer);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detail_viewpager.getLayoutParams();
        params.width = Variable.WIDTH - SizeUtils.dp2px(100);
    }

    private void setLisenter() {
        mixmedia_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "play" or "playing" pauses and "pause" resumes. Any other value, such as null or
                // "stop", starts a fresh stream, but only once curUrl has been set by
                // loadVideoHandler.
                if ("play".equals(play) || "playing".equals(play)) {
                    handler.sendEmptyMessage(STATE_PAUSE);
                } else if ("pause".equals(play)) {
                    handler.sendEmptyMessage(STATE_PLAYING);
                } else {
                    if (!TextUtils.isEmpty(curUrl)) {
                        handler.sendEmptyMessage(STATE_PLAY);
                    }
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
                // Progress runs on a 0–100 scale, so the player receives a percentage of the
                // track.
                Intent intent = new Intent(mContext.getPackageName() + ".seekBar");
                intent.putExtra("seekBarPosition", seekBar.getProgress());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 当进度条被拖动了修改图片为暂停
                if (fromUser) {
                    ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_play);
                    // Setting the state to "play" means the next tap on the play button sends
                    // STATE_PAUSE.
                    play = "play";
                }
            }
        });

        detail_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Skips the selection caused by setData. Otherwise it ends the disc animations of
                // the old page and, 500ms later, calls play(), which reads nowPosition at that
                // moment. A quick run of swipes therefore loads the last page reached.
                if (!finshedLoad) {
                    nowPosition = position;
                    if (mRotateAnim != null) {
                        mRotateAnim.end();
                        mRotateAnim = null;
                    }

                    if (mNeedleAnim != null) {
                        mNeedleAnim.end();
                    }

                    Util.getHandler(mContext).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            play();
                        }
                    }, 500);
                }
                // Both flags are cleared after every selection, so only the one programmatic move
                // is ignored.
                finshedLoad = false;
                isFisrtLoad = false;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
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

        media17_program_title_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Opens the schedule panel over a backdrop and tints the action bar with a
                // translucent black. Tapping the backdrop hides both and restores a white bar.
                prgram_layout.setVisibility(View.VISIBLE);
                prgram_bg_view.setVisibility(View.VISIBLE);
                actionBar.setBackgroundColor(0x42000000);
            }
        });
        prgram_bg_view.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                prgram_layout.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                actionBar.setBackgroundColor(0xFFFFFFFF);
            }
        });
    }

    /**
     * The first call creates, initialises and shows the popup; the isShowing check then stops a
     * second show. Later calls refresh the popup with the current channel before showing it again.
     */
    private void goCommentPop() {
        if (commentPop == null) {
            commentPop = new Media17CommentPop(mActivity);
            commentPop.initParams(curMediaBean, sign, mDataRequestUtil);
            commentPop.showAtLocation(findViewById(R.id.main_layout), Gravity.BOTTOM,
                    0, 0);
        }

        if (!commentPop.isShowing()) {
            commentPop.updateLoad(curMediaBean);
            commentPop.showAtLocation(findViewById(R.id.main_layout), Gravity.BOTTOM,
                    0, 0);
        }
    }

    /**
     * A response that fails validation returns early and leaves the progress view up. A selectId
     * with no match keeps nowPosition as it was, 0 on first load. On error, a toast appears only
     * when the device is online.
     */
    private void getDataList() {
        showProgressView(false, main_layout);
        String url = ConfigureUtils.getUrl(api_data, "channel");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, response)) {
                        return;
                    }

                    mPlayList = MixMediaJsonParse.getLiveData(response);
                    if (mPlayList != null && mPlayList.size() > 0) {
                        if (!TextUtils.isEmpty(selectId)) {
                            for (int i = 0; i < mPlayList.size(); i++) {
                                if (TextUtils.equals(mPlayList.get(i).getId(), selectId)) {
                                    nowPosition = i;
                                    break;
                                }
                            }
                        }

                        setData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * With isCheckDb true, the state is re-read from the local praise store; with false, the icon
     * is redrawn from the cached isPraise.
     */
    private void checkPraise(boolean isCheckDb) {
        if (isCheckDb) {
            isPraise = Media17LocalPraiseUtil.isPraise(fdb, channel_id, sign);
        }

        if (isPraise) {//新闻已被赞，显示赞点击后的按钮
            ThemeUtil.setImageResource(detail_favor, R.drawable.mixmedia17_detail_favored);
        } else {
            ThemeUtil.setImageResource(detail_favor, R.drawable.mixmedia17_detail_favor);
        }
    }

    /**
     * Toggles the local praise record for channel_id and updates the cached flag and the icon to
     * match.
     */
    private void onPraiseAction() {
        if (!isPraise) {
            Media17LocalPraiseUtil.onPraiseAction(mContext, fdb, curMediaBean, channel_id, sign);
            isPraise = true;
            checkPraise(false);
        } else {
            Media17LocalPraiseUtil.canclePraiseAction(fdb, channel_id, sign);
            isPraise = false;
            checkPraise(false);
        }
    }

    /**
     * setCurDatabean must run before setProgramParams, because it fills channel_id. The second
     * argument is true when this channel differs from the one stored as last played.
     */
    private void setData() {
        finshedLoad = true;
        showContentView(false, main_layout);
        curMediaBean = mPlayList.get(nowPosition);

        mAdapter.updateViews(mPlayList);
        setCurDatabean();
        programFragment.setProgramParams(channel_id, !channel_id.equals(mSharedPreferenceService.get("media15_live_channel_id", "")),
                mSharedPreferenceService.get("media15_live_play_zone", 0), curMediaBean.getSave_time(), false);
        detail_viewpager.setCurrentItem(nowPosition, false);

        // For item 0 the flag is cleared at once, so a later page selection is not swallowed if no
        // selection event arrives for item 0.
        if (nowPosition == 0) {
            finshedLoad = false;
        }
    }

    /**
     * Copies id, url, logo and name from the current channel and refreshes the title and praise
     * icon. With a null channel, the previous values stay.
     */
    private void setCurDatabean() {
        if (curMediaBean != null) {
            channel_id = curMediaBean.getId();
            content_url = curMediaBean.getContent_url();
            logo = curMediaBean.getLogo();
            channel_name = curMediaBean.getName();

            actionBar.setTitle(curMediaBean.getName());
            checkPraise(true);
        }
    }

    private void updateTrackInfo() {
        // instantiateItem returns the fragment the adapter already holds for nowPosition. Its view
        // is cached only when it differs from the last one seen.
        ModMixMediaStyle17RoundFragment fragment = ((ModMixMediaStyle17RoundFragment) detail_viewpager.getAdapter().instantiateItem(detail_viewpager, nowPosition));
        if (fragment != null) {
            View view = fragment.getView();
            if (mViewWeakReference.get() != view && view != null) { //if view has changed
                ((ViewGroup) view).setAnimationCacheEnabled(false);

                // clear view
                if (mViewWeakReference != null) {
                    mViewWeakReference.clear();
                }

                // assign view
                mViewWeakReference = new WeakReference<>(view);
                mActiveView = mViewWeakReference.get();
            }
        }

        // A fresh set is built on each call. In a playing state it runs the album rotation and the
        // page's own disc animator.
        mAnimatorSet = new AnimatorSet();

        if (mActiveView != null) {
            mRotateAnim = (ObjectAnimator) mActiveView.getTag(R.id.mixmedia17_tag_animator);
        }

        if ("play".equals(play) || "playing".equals(play)) {
            ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_play);

            mAnimatorSet.play(mNeedleAnim);
            mAnimatorSet.start();

            if (mRotateAnim != null) {
                mRotateAnim.start();
            }
        } else {
            ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_pause);

            if (mNeedleAnim != null) {
                mNeedleAnim.cancel();

                // After cancel, the animator keeps its last angle, and the range is moved to start
                // there. For example, a stop at 120 degrees makes the next run go from 120 to 480,
                // so rotation continues instead of jumping back.
                float end = (float) mNeedleAnim.getAnimatedValue();
                mNeedleAnim.setFloatValues(end, end + 360f);
            }

            if (mRotateAnim != null && mRotateAnim.isRunning()) {
                mRotateAnim.pause();

                float end = (float) mRotateAnim.getAnimatedValue();
                mRotateAnim.setFloatValues(end, end + 360f);
            }
        }
    }

    /**
     * 播放节目单数据
     */
    private void play() {
        // Returns early if the index is out of range or the entry is null. Unlike setData, it
        // always passes true and a zone of 0 to the schedule fragment.
        if (nowPosition < 0 || nowPosition >= mPlayList.size()) {
            return;
        }
        curMediaBean = mPlayList.get(nowPosition);
        if (curMediaBean == null) {
            return;
        }
        if (commentPop != null && commentPop.isShowing()) {
            commentPop.updateLoad(curMediaBean);
        }

        setCurDatabean();
        programFragment.setProgramParams(channel_id, true, 0, curMediaBean.getSave_time(), false);
    }

    private void playPre() {
        try {
            // Needs at least two programmes and a current index above 0. For example, at 3 it
            // moves to 2; if checkView refuses 2 and steps to 1, the index is set back to 3 and
            // nothing plays.
            if (null == programList || programList.size() <= 1 || program_prositon < 1) {
                return;
            }
            program_prositon--;
            int target = program_prositon;
            checkView();
            if (program_prositon != target) {
                program_prositon = target + 1;
                return;
            }

            if (mRotateAnim != null) {
                mRotateAnim.end();
                mRotateAnim = null;
            }
            isFisrtLoad = false;
            PlayBean bean = programList.get(program_prositon);
            loadVideoHandler(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playNext() {
        try {
            // Needs at least two programmes and a following one. For example, at 3 of 5 it moves
            // to 4; if checkView refuses it, the step back to 3 makes the index differ from the
            // target, and the method returns without playing.
            if (programList == null || programList.size() <= 1 || program_prositon + 1 >= programList.size()) {
                return;
            }
            program_prositon++;
            int target = program_prositon;
            checkView();
            if (program_prositon != target) {
                return;
            }
            if (mRotateAnim != null) {
                mRotateAnim.end();
                mRotateAnim = null;
            }
            isFisrtLoad = false;
            PlayBean bean = programList.get(program_prositon);
            loadVideoHandler(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkView() {
        try {
            if (programList == null || programList.size() <= 1) {
                return;
            }
            PlayBean bean = programList.get(program_prositon);
            // Joins the programme's date and start time and compares them with the current time,
            // both at minute precision. A true result is treated as a programme in the future.
            String time = DataConvertUtil.formatTime(bean.getDates() + " " + bean.getStart_time(), "yyyy-MM-dd HH:mm");
            String date = DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm");
            boolean isFut = DataConvertUtil.compareTime(time, date, "yyyy-MM-dd HH:mm");
            if (isFut) {
                CustomToast.showToast(mContext, "节目未开始");
                // A programme whose start lies in the future is refused and the index is stepped
                // back by one. This undoes the increment done by playNext; playPre restores its
                // own position afterwards.
                program_prositon--;
                return;
            }
            media17_cur_program.setText(bean.getTitle());

            // The next-programme label is updated only when a following entry exists, so at the
            // last programme it keeps its old text.
            if (program_prositon + 1 < programList.size()) {
                bean = programList.get(program_prositon + 1);
                media17_next_program.setText(bean.getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the labels, url and times, records the live start percentage, then stores the programme
     * id and url and asks playHandler to start the stream.
     */
    public void loadVideoHandler(PlayBean bean) {
        curbean = bean;
        showContentView(false, main_layout);
        program_name = bean.getTitle();
        cur_time.setText(bean.getStart_time());
        end_time.setText(bean.getEnd_time());
        String url = bean.getM3u8();
        curUrl = url;
        curtime = DataConvertUtil.stringToTimestamp(curbean.getStart_time(), "HH:mm");
        endtime = DataConvertUtil.stringToTimestamp(curbean.getEnd_time(), "HH:mm");

        long nowtime = DataConvertUtil.stringToTimestamp(DataConvertUtil.getNowTime("HH:mm"), "HH:mm");
        try {
            // For example, start 10:00, end 11:00 and now 10:15 give 15*100/60 = 25. If start
            // equals end, the long division throws ArithmeticException, which is caught, and
            // lievStart keeps its previous value.
            lievStart = (int) ((nowtime - curtime) * 100 / (endtime - curtime));//直播的起始位置
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When both flags are "1", the bar is zeroed and locked so the live stream cannot be
        // dragged.
        if ("1".equals(bean.getDisplay()) && "1".equals(bean.getZhi_play())) {//不显示进度条和可拖动
            seek_bar.setProgress(0);
            seek_bar.setSecondaryProgress(0);
            seek_bar.setEnabled(false);
        } else {
            seek_bar.setEnabled(true);
        }

        Message msg = new Message();
        mSharedPreferenceService.put("media15_live_play_id", bean.getId());
        setUpdatePosition();
        msg.obj = url;
        mSharedPreferenceService.put("live_play_url", (String) msg.obj);
        msg.what = STATE_PLAY;
        handler.sendMessage(msg);

        // The credit timer is restarted for each programme, so the previous programme's timer
        // always ends first.
        if (null == creditTimerManager) {
            creditTimerManager = new CreditTimerManager();
        } else {
            creditTimerManager.endTimerCredit();
        }
        creditTimerManager.startTimerCredit(mContext, bean.getId(), "listen_gb");
    }

    @Override
    public void loadVideoHandler(List<PlayBean> list, int programPosition, boolean isFisrtLoad) {
        this.isFisrtLoad = isFisrtLoad;
        programList = list;
        program_prositon = programPosition;
        checkView();
        loadVideoHandler(list.get(programPosition));
    }

    private void setUpdatePosition() {
        if (programFragment != null) {
            programFragment.setUpdatePosition(program_prositon);
        }
    }

    /**
     * Lets the first live progress broadcast place the seek bar right away, without waiting for
     * the 30-second window in the progress receiver.
     */
    private boolean firstPlay = true;

    /**
     * 指示点
     *
     * @param progress
     */
    private void loadZhiSeek(long progress) {
        if (curbean != null) {
            long total = endtime - curtime;
            if (total > 0) {
                long value = progress * 100 / total;
                if (value < 100) {
                    curProgress = lievStart + (int) value;
                    if (curProgress < 100) {
                        seek_bar.setProgress(curProgress);
                    } else {
                        seek_bar.setProgress(100);
                    }
                    seek_bar.invalidate();
                }
            }
        }
    }

    /**
     * 播放广播接收器
     */
    private class PlayCompletionBroadCastReceiver extends BroadcastReceiver {
        /**
         * Shows the paused icon and resets the bar when a track ends. It moves to the next
         * programme only when AutoPlayNext is on.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_pause);
            seek_bar.setProgress(0);
            if (mAutoPlayNext){
                playNext();
            }
        }
    }

    private void share() {
        //从API中获取分享的前缀/后缀
        String live_shareCopy_prefix = ConfigureUtils.getMultiValue(
                api_data, "live_shareCopy_prefix", "");
        String live_shareCopy_suffix = ConfigureUtils.getMultiValue(
                api_data, "live_shareCopy_suffix", "");
        //默认为：直播分享: 节目名称+正在热播
        String title = "直播分享: " + program_name + " 正在热播";
        // A configured prefix replaces the default text and is followed by the programme name. The
        // suffix is sent separately as share_from.
        if (!TextUtils.isEmpty(live_shareCopy_prefix)) {
            //分享文案= 前缀+" "+固定节目名称
            title = live_shareCopy_prefix + " " + program_name;
        }
        Bundle bundle = new Bundle();
        // With a default share link, the channel page under that link is used. Otherwise the
        // outlink parameters are added to content_url with "&" if it already has a query and "?"
        // if not; for example, "a?x=1" becomes "a?x=1&_hgOutLink=…".
        String tmpContentUrl = !TextUtils.isEmpty(Variable.SHARE_Default_Link)
                ? Variable.SHARE_Default_Link + "pages/live/index.html" + "?id=" + channel_id
                : (content_url.contains("?") ? content_url + "&_hgOutLink=live/livedetail&channel_id=" + channel_id :
                        content_url + "?_hgOutLink=live/livedetail&channel_id=" + channel_id);
        bundle.putString("pic_url", logo);
        bundle.putString("module", "common");
        if (!TextUtils.isEmpty(live_shareCopy_suffix)) {
            //分享来源=分享文案后缀
            bundle.putString("share_from", live_shareCopy_suffix);
        }
        bundle.putString("title", title);
        bundle.putString("content_url", tmpContentUrl);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    /**
     * Static, and holds the fragment only weakly, so queued messages do not keep a destroyed
     * fragment alive; a message that arrives after collection is dropped. Each case stores names
     * in shared preferences, starts AudioService with a state extra, updates play and redraws the
     * animations.
     */
    private static class playHandler extends Handler {
        private final WeakReference<ModMixMediaStyle17Fragment> activityWeakReference;

        public playHandler(ModMixMediaStyle17Fragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityWeakReference.get() == null) {
                return;
            }
            ModMixMediaStyle17Fragment activity = activityWeakReference.get();

            switch (msg.what) {
                case STATE_PLAY:
                    activity.mSharedPreferenceService.put("media15_live_channel_id", activity.channel_id);
                    activity.mSharedPreferenceService.put("live_play_program", activity.program_name);
                    activity.mSharedPreferenceService.put("live_play_name", activity.channel_name);

                    // The mode is set before the service is started, so the service sees "live"
                    // when it handles the play intent.
                    AudioService.MODE = "live";
                    Intent intent_play = new Intent(activity.mContext, AudioService.class);
                    intent_play.putExtra("state", "play");
                    intent_play.putExtra("url", activity.curUrl);
                    activity.mContext.startService(intent_play);
                    activity.play = "play";
                    activity.updateTrackInfo();
                    break;
                case STATE_PLAYING:
                    activity.mSharedPreferenceService.put("live_play_program", activity.program_name);
                    activity.mSharedPreferenceService.put("live_play_name", activity.channel_name);
                    Intent player_playintent = new Intent(activity.mContext,
                            AudioService.class);
                    player_playintent.putExtra("state", "playing");
                    activity.mContext.startService(player_playintent);
                    activity.play = "playing";
                    activity.updateTrackInfo();
                    break;
                case STATE_PAUSE:
                    activity.mSharedPreferenceService.put("live_play_program", activity.program_name);
                    activity.mSharedPreferenceService.put("live_play_name", activity.channel_name);
                    Intent player_pauseintent = new Intent(activity.mContext,
                            AudioService.class);
                    player_pauseintent.putExtra("state", "pause");// 说明是暂停
                    player_pauseintent.putExtra("continue_play", false);
                    HashMap<String, String> hashMap = new HashMap<>();
                    activity.mContext.startService(player_pauseintent);
                    activity.play = "pause";
                    activity.updateTrackInfo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 进度广播接收器，更新进度条
     */
    private class MyProgressBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long position = intent.getLongExtra("position", 0);// 播放进度
            long duration = intent.getLongExtra("total", 0);// 总进度
            // With a known duration, it shows the position as a percentage; for example, 30,000 of
            // 120,000 gives 25. For a live programme without a duration, it refreshes only on the
            // first broadcast or when the position is within 1000 of a multiple of 30000.
            if (duration > 0 && position > 0) {
                int progress = (int) (position * 100 / duration);
                seek_bar.setProgress(progress);
                seek_bar.invalidate();
            } else if (curbean != null && "1".equals(curbean.getZhi_play())) {
                if ((position % 30000f < 1000f) || firstPlay) {
                    firstPlay = false;
                    loadZhiSeek(position);
                }
            }
        }
    }

    /**
     * 电话接收器
     */
    private class TelephoneBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A phone event shows the paused icon and sets "pause", so the next tap resumes with
            // STATE_PLAYING.
            ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_pause);
            play = "pause";
        }
    }

    private class MediaStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The service's state string replaces play directly. Only "pause", "playing" and
            // "stop" change the icon; other values leave it as it is.
            play = intent.getStringExtra("state");
            if (play.equals("pause")) {
                ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_pause);

            }
            if (play.equals("playing")) {
                ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_play);
            }
            if (play.equals("stop")) {
                ThemeUtil.setImageResource(mixmedia_play, R.drawable.mixmedia17_detail_pause);
            }


        }
    }

    /**
     * This gesture callback does nothing on this screen.
     */
    @Override
    public void left2Right() {
    }

    /**
     * transformPage does nothing, so pages are drawn without scaling while they scroll.
     */
    public class PlaybarPagerTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.944f;


        @Override
        public void transformPage(View page, float position) {
        }

    }

    /**
     * 停止动画
     */
    private void stopAnim() {
        mActiveView = null;
        if (mRotateAnim != null) {
            mRotateAnim.end();
            mRotateAnim = null;
        }

        if (mNeedleAnim != null) {
            mNeedleAnim.end();
            mNeedleAnim = null;
        }

        if (mAnimatorSet != null) {
            mAnimatorSet.end();
            mAnimatorSet = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mContext)
                    .unregisterReceiver(receiver);
            receiver = null;
        }

        if (telReceiver != null) {
            LocalBroadcastManager.getInstance(mContext)
                    .unregisterReceiver(telReceiver);
            telReceiver = null;
        }

        if (stateReceiver != null) {
            LocalBroadcastManager.getInstance(mContext)
                    .unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }

        if (playreceiver != null) {
            LocalBroadcastManager.getInstance(mContext)
                    .unregisterReceiver(playreceiver);
            playreceiver = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (creditTimerManager != null) {
            creditTimerManager.endTimerCredit();
            creditTimerManager = null;
        }
    }
}
