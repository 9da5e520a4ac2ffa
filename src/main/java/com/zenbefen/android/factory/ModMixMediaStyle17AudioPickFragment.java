/*
 * Shows an audio pick screen: a pull-to-refresh list whose header holds a center-snapping carousel
 * of live channels, a play/pause button, a program-list button and three tab shortcuts. One
 * request in onLoadMore fills both the carousel, through initPagerItem, and the list below it. A
 * channel becomes current when it is tapped, when a carousel scroll settles, or when the program
 * activity posts an event. Each of these sets the channel fields and calls startPlay, which posts
 * a message to playHandler. The handler sends play, resume or pause commands to AudioService,
 * records the channel and program in shared preferences, and keeps the play field and button icon
 * in step.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.Media17AudioPickSlideAdapter;
import com.zenbefen.android.factory.adapter.MixMedia17AudioPickAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.manager.Media17CenterSnapHelper;
import com.zenbefen.android.factory.manager.Media17ScaleLayoutManager;
import com.zenbefen.android.factory.manager.Media17ScrollHelper;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Media17JsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.floatwindow.FloatWindowService;
import com.zenbefen.android.factory.views.floatwindow.util.FloatViewUtil;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SizeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModMixMediaStyle17AudioPickFragment extends BaseSimpleFragment implements SmartRecyclerDataLoadListener {

    private SmartRecyclerViewLayout smartRecyclerViewLayout;
    private MixMedia17AudioPickAdapter adapter;
    private RecyclerView slide_recycler;
    private TextView slide_channle_title;
    private TextView slide_program_name;
    private ImageView change_program;
    private ImageView slide_play;
    private RelativeLayout slideContainer;
    private LinearLayout mixmedia17_tab_live;
    private LinearLayout mixmedia17_tab_video;
    private LinearLayout mixmedia17_tab_vod;
    private int curentIndex;
    private Media17ScaleLayoutManager viewPagerLayoutManager;
    private Media17AudioPickSlideAdapter dataAdapter;
    private ArrayList<MixMediaBean> mixMediaBeans;
    /**
     * Carousel index selected after a load; read from module config in getModuleData and lowered
     * to the last valid index in initPagerItem.
     */
    private int defaultSlidePosition = 0;

    /**
     * Every command to AudioService goes through this handler; it is created in getContentView
     * before the first refresh can reach startPlay.
     */
    private playHandler handler;


    /**
     * Holds the fragment only weakly, so a queued message does not keep a destroyed fragment
     * alive; messages arriving after it is collected are dropped.
     */
    private static class playHandler extends Handler {
        private final WeakReference<ModMixMediaStyle17AudioPickFragment> activityWeakReference;

        public playHandler(ModMixMediaStyle17AudioPickFragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (activityWeakReference.get() == null) {
                return;
            }
            ModMixMediaStyle17AudioPickFragment fragment = activityWeakReference.get();
            switch (msg.what) {
                // Fresh playback: this is the only case that stores the channel id, sets the
                // service mode to live and passes curUrl, so the service gets a new stream.
                case STATE_PLAY:
                    // The program activity compares its channel against this stored id to tell
                    // whether the channel it shows is the one playing.
                    fragment.mSharedPreferenceService.put("media15_live_channel_id", fragment.channel_id);
                    fragment.mSharedPreferenceService.put("live_play_program", fragment.program_name);
                    fragment.mSharedPreferenceService.put("live_play_name", fragment.channel_name);
                    AudioService.MODE = "live";
                    Intent intent = new Intent(fragment.mContext, AudioService.class);
                    intent.putExtra("state", "play");
                    intent.putExtra("url", fragment.curUrl);
                    fragment.mContext.startService(intent);
                    fragment.play = "play";
                    ThemeUtil.setImageResource(fragment.slide_play, R.drawable.mixmedia17_audio_slide_playing);
                    break;
                // Resume: no URL is sent, so the service continues whatever stream it already has.
                case STATE_PLAYING:
                    fragment.mSharedPreferenceService.put("live_play_program", fragment.program_name);
                    fragment.mSharedPreferenceService.put("live_play_name", fragment.channel_name);
                    Intent intent1 = new Intent(fragment.mContext, AudioService.class);
                    intent1.putExtra("state", "playing");
                    fragment.mContext.startService(intent1);
                    fragment.play = "playing";
                    ThemeUtil.setImageResource(fragment.slide_play, R.drawable.mixmedia17_audio_slide_playing);
                    break;

                // Pause with continue_play false, so the service is not asked to carry on after
                // pausing.
                case STATE_PAUSE:
                    fragment.mSharedPreferenceService.put("live_play_program", fragment.program_name);
                    fragment.mSharedPreferenceService.put("live_play_name", fragment.channel_name);
                    Intent intent2 = new Intent(fragment.mContext, AudioService.class);
                    intent2.putExtra("state", "pause");
                    intent2.putExtra("continue_play", false);
                    Map<String, Boolean> params = new HashMap();
                    fragment.mContext.startService(intent2);
                    fragment.play = "pause";
                    ThemeUtil.setImageResource(fragment.slide_play, R.drawable.mixmedia17_audio_slide_pause);
                    break;
            }
        }
    }

    /**
     * Last command sent to the service, one of "play", "playing" or "pause", or null before any
     * playback; the play button reads it to choose its next message.
     */
    private String play;
    private String channel_id;
    private String channel_name;
    private String program_name;
    private String curUrl;

    /**
     * Message codes understood by playHandler; STATE_PLAY starts a stream, STATE_PLAYING resumes
     * it, STATE_PAUSE pauses it.
     */
    private static final int STATE_PLAY = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;


    /**
     * Order matters: initView creates the layout that initHeader attaches the header to, and
     * setLisenten needs the header views. The handler must exist before startRefresh, because a
     * successful load calls startPlay. Registering here lets onEventMainThread receive program
     * picks.
     */
    @Override
    protected View getContentView(LayoutInflater inflater) {
        initView();
        initHeader();
        setLisenten();
        handler = new playHandler(this);
        smartRecyclerViewLayout.startRefresh();
        EventUtil.getInstance().register(this);
        return smartRecyclerViewLayout;
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        // Falls back to index 0 when attrs/defaultAudioSlidePosition is not configured.
        defaultSlidePosition = ConfigureUtils.getMultiNum(module_data, "attrs/defaultAudioSlidePosition", 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the page returns to the foreground, a running float window is stopped after a 100
        // ms delay, because playback is shown in the header here.
        if (Util.isServiceRunning("com.zenbefen.android.factory.views.floatwindow.FloatWindowService")) {
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContext.stopService(new Intent(mContext, FloatWindowService.class));
                }
            }, 100);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen brings the float view back so playback stays reachable.
        FloatViewUtil.showFloatView(mActivity, null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same rule while paging inside a host: becoming visible stops the float window after 100
        // ms, and becoming hidden shows the float view again.
        if (isVisibleToUser) {

            if (Util.isServiceRunning("com.zenbefen.android.factory.views.floatwindow.FloatWindowService")) {
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.stopService(new Intent(mContext, FloatWindowService.class));
                    }
                }, 100);
            }

        } else {
            FloatViewUtil.showFloatView(mActivity, null);
        }

    }

    @Override
    public void left2Right() {

    }

    private void initView() {
        smartRecyclerViewLayout = new SmartRecyclerViewLayout(mContext);

        smartRecyclerViewLayout.setPullLoadEnable(false);
        adapter = new MixMedia17AudioPickAdapter(mContext, sign);
        smartRecyclerViewLayout.setAdapter(adapter);
        smartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        smartRecyclerViewLayout.setPullLoadEnable(false);
        // List background comes from attrs/listBackground and defaults to white.
        smartRecyclerViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
    }

    private void initHeader() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mixmedia17_audio_pick_header, null);
        slide_recycler = view.findViewById(R.id.slide_layout);
        change_program = view.findViewById(R.id.mixmedia17_audio_slide_change_program);
        mixmedia17_tab_live = view.findViewById(R.id.mixmedia17_tab_live);
        mixmedia17_tab_video = view.findViewById(R.id.mixmedia17_tab_video);
        mixmedia17_tab_vod = view.findViewById(R.id.mixmedia17_tab_vod);
        slide_play = view.findViewById(R.id.mixmedia17_audio_slide_play);
        slideContainer = view.findViewById(R.id.slide_container_layout);
        slide_channle_title = view.findViewById(R.id.slide_channle_title);
        slide_program_name = view.findViewById(R.id.slide_program_name);
        // Spacing is given as 10 dp converted to pixels, so the gap matches across screen
        // densities.
        viewPagerLayoutManager = new Media17ScaleLayoutManager(mContext, SizeUtils.dp2px(10));
        viewPagerLayoutManager.setMinScale(1f);
        dataAdapter = new Media17AudioPickSlideAdapter(mContext);
        // A tap makes that channel current, starts it, and scrolls the tapped view toward the
        // carousel center.
        dataAdapter.setOnItemClickListener(new Media17AudioPickSlideAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, MixMediaBean bean, int pos) {
                ModMixMediaStyle17AudioPickFragment.this.setCurDatabean(bean);
                ModMixMediaStyle17AudioPickFragment.this.startPlay();
                Media17ScrollHelper.smoothScrollToTargetView(slide_recycler, v);

            }

        });
        slide_recycler.setAdapter(dataAdapter);
        slide_recycler.setLayoutManager(viewPagerLayoutManager);
        // Snapping leaves one item centered, so the layout manager's current position matches the
        // visible channel when scrolling stops.
        Media17CenterSnapHelper centerSnapHelper = new Media17CenterSnapHelper();
        centerSnapHelper.attachToRecyclerView(slide_recycler);

        smartRecyclerViewLayout.setHeaderView(view);
    }

    /**
     * Keeps the list for the scroll listener and fills the carousel. An empty list hides the
     * carousel and leaves the current channel unchanged. Otherwise the default channel is selected
     * and started on every successful load, including refreshes.
     */
    private void initPagerItem(ArrayList<MixMediaBean> list) {
        this.mixMediaBeans = list;
        if (list.size() == 0) {
            slideContainer.setVisibility(View.GONE);
            return;
        } else {
            slideContainer.setVisibility(View.VISIBLE);
        }
        dataAdapter.clearData();
        dataAdapter.appendData(list);
        // Example: a configured position of 5 with 3 channels becomes 2, the last channel, so
        // list.get below stays in range.
        if (defaultSlidePosition > list.size() - 1) {
            defaultSlidePosition = list.size() - 1;
        }
        // Posted so the scroll runs after the recycler has laid out the newly appended items.
        slide_recycler.post(new Runnable() {
            @Override
            public void run() {
                Media17ScrollHelper.smoothScrollToPosition(slide_recycler, viewPagerLayoutManager, defaultSlidePosition);
            }
        });
        setCurDatabean(list.get(defaultSlidePosition));
        startPlay();
    }

    /**
     * Copies id, program, name and stream URL into the fields that playHandler, the play button
     * and the program button read. It updates the header texts, then saves the float view data.
     * curUrl must be set before saveSharePre, which stores it.
     */
    private void setCurDatabean(MixMediaBean curMediaBean) {
        ModMixMediaStyle17AudioPickFragment.this.channel_id = curMediaBean.getId();
        ModMixMediaStyle17AudioPickFragment.this.program_name = curMediaBean.getProgram();
        ModMixMediaStyle17AudioPickFragment.this.channel_name = curMediaBean.getName();
        ModMixMediaStyle17AudioPickFragment.this.curUrl = curMediaBean.getM3u8();
        slide_channle_title.setText(channel_name);
        slide_program_name.setText("正在直播 | " + program_name);
        saveSharePre(curMediaBean);
    }

    /**
     * Builds a VodBean from the channel name and logo and saves it through FloatViewUtil, so the
     * float view can show the current channel. It also stores curUrl under vod_play_url. A null
     * bean writes nothing.
     */
    public void saveSharePre(MixMediaBean mediaBean) {
        if (mediaBean != null) {
            VodBean bean = new VodBean();
            bean.setTitle(mediaBean.getName());
            String bigPic = mediaBean.getLogo(), logo = mediaBean.getLogo();
            bean.setIndexpic(TextUtils.isEmpty(bigPic) ? logo : bigPic);

            FloatViewUtil.saveMusic2DBTask(mContext, bean, null, null, true);
            mSharedPreferenceService.put("vod_play_url", curUrl);
        }
    }

    private void setLisenten() {
        change_program.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the program list for the current channel, passing the fixed save_time
                // value that the program activity reads.
                bundle.putString("channel_id", channel_id);
                bundle.putString("save_time", "168");
                Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle17AudioProgram", null, bundle);

            }
        });

        slide_play.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Toggle rule: "play" or "playing" pauses and "pause" resumes. Before any
                // playback, a fresh play is sent only when a stream URL is known; otherwise
                // nothing happens.
                if ("play".equals(play) || "playing".equals(play)) {
                    handler.sendEmptyMessage(STATE_PAUSE);
                } else if ("pause".equals(play)) {
                    handler.sendEmptyMessage(STATE_PLAYING);
                } else if (!TextUtils.isEmpty(curUrl)) {
                    handler.sendEmptyMessage(STATE_PLAY);
                }
            }
        });


        // The live and video tabs open the same list module and differ only in is_visual: "1" for
        // live and "0" for video.
        mixmedia17_tab_live.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("is_visual", "1");
                Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle17LiveList", null, bundle);

            }
        });

        mixmedia17_tab_vod.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle17VodList", null, null);

            }
        });

        mixmedia17_tab_video.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("is_visual", "0");
                Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle17LiveList", null, bundle);
            }
        });

        slide_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a settled scroll changes channel, so a fling that passes several items
                // starts just the one it stops on. The bounds check ignores a position beyond the
                // loaded list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int currentPosition = viewPagerLayoutManager.getCurrentPosition();
                    if (currentPosition < mixMediaBeans.size()) {
                        setCurDatabean(mixMediaBeans.get(currentPosition));
                        startPlay();
                    }
                }


            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Serves both refresh and load-more with the same audioPick URL and replaces the carousel on
     * each success. Pull-load is turned off after a valid response and was disabled in initView,
     * so in practice this runs as a refresh.
     */
    @Override
    public void onLoadMore(final SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        final String url = ConfigureUtils.getUrl(api_data, "audioPick");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                        if (isRefresh) {
                            // On refresh, the raw response is cached under its URL, on both the
                            // valid and the invalid path.
                            Util.save(fdb, DBListBean.class, response, url);
                        }

                        ArrayList<MixMediaBean> list = Media17JsonParse.getLiveList(response);
                        ModMixMediaStyle17AudioPickFragment.this.initPagerItem(list);

                        ArrayList<VodBean> vodList = Media17JsonParse.getVodPickList(response);
                        // With no picks, a refresh empties the list while load-more shows a
                        // no-more-data toast; with picks, a refresh replaces the items and
                        // load-more appends them.
                        if (vodList.size() == 0) {
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            adapter.appendData(vodList);
                        }
                        smartRecycleListener.setPullLoadEnable(false);
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            smartRecycleListener.setPullLoadEnable(false);
                        }
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, invalid data or a parse exception alike, so the refresh
                    // indicator always ends.
                    smartRecycleListener.showData(false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                smartRecycleListener.stopRefresh();
                // The failure view appears only when nothing is listed, so earlier data stays
                // visible after a failed refresh.
                if (adapter.getAdapterItemCount() == 0) {
                    smartRecycleListener.showFailure();
                }
            }
        });
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        // Receives the pick posted by the program activity under the same sign. It replaces the
        // program name and stream URL but keeps the channel id and name, so the header text is not
        // changed. Then it restarts playback with the chosen item.
        if (EventUtil.isEvent(eventBean, sign, "action_play_audio_program")) {
            Bundle bundle = (Bundle) eventBean.object;
            List<PlayBean> playBeans = (List<PlayBean>) bundle.getSerializable("items");
            int position = bundle.getInt("position");
            PlayBean data = playBeans.get(position);
            program_name = data.getTitle();
            curUrl = data.getM3u8();
            mSharedPreferenceService.put("media15_live_play_id", data.getId());
            startPlay();
        }
    }

    /**
     * Always sends STATE_PLAY, so the service restarts with curUrl even when something is already
     * playing. The URL is also recorded under live_play_url.
     */
    private void startPlay() {
        Message msg = new Message();
        msg.obj = curUrl;
        mSharedPreferenceService.put("live_play_url", (String) msg.obj);
        msg.what = STATE_PLAY;
        handler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in getContentView so the event bus drops this fragment.
        EventUtil.getInstance().unregister(this);
    }
}
