/*
 * Shows a vertical, full-screen short-video feed. A RecyclerView with a snap helper pages through
 * ShortVideo8Bean items, and one shared ShortVideo8Player is moved into the container of whichever
 * item the user settles on. Items come from the fragment arguments (a serialized list or JSON),
 * from a single detail request when no index ids are given, or from a paged list endpoint whose
 * first page is also cached in the database. getContentView builds the views, adapter and
 * listeners, and the first onResume then runs initData. startPlay is the hub: for each newly
 * settled item it binds the like, progress and seek views, restarts credit timing, sends page and
 * play statistics, and loads the comment count.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModShortVideo8DetailAdapter;
import com.zenbefen.android.factory.adapter.ShortVideo8BaseDetailAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ShortVideo8Bean;
import com.zenbefen.android.factory.comment.XYCommentUtil;
import com.zenbefen.android.factory.comment.XYCommentViewModel;
import com.zenbefen.android.factory.comment.bean.XYCommentCountParam;
import com.zenbefen.android.factory.constant.ShortVideoConstant;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.listener.ShortVideo8ActionListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modshortvideostyle8.R;
import com.zenbefen.android.factory.player.OnCompletionListener;
import com.zenbefen.android.factory.player.impl.VideoPlayerProgressListener;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.ui.views.NoDragSeekBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ShortVideo8CloudStatisticsUtils;
import com.zenbefen.android.factory.util.ShortVideo8JsonUtil;
import com.zenbefen.android.factory.util.ShortVideoSnapHelper;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.credit.CreditTimerManager;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.ShortVideo8CommentPop;
import com.zenbefen.android.factory.view.ShortVideo8Player;
import com.zenbefen.android.factory.view.ShortVideoZanView;
import com.zenbefen.android.factory.view.shortvideo.ShortVideoLikeButton;
import com.zenbefen.android.factory.views.recyclerview.SwipeRecyclerView;
import com.zenbefen.android.factory.views.recyclerview.listener.SwipeRefreshListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.statistics.bean.StatsPageType;
import com.zenbefen.android.statistics.util.EventTrackNameUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModShortVideoStyle8DetailFragment extends BaseSimpleFragment implements SwipeRefreshListener {
    protected String columnId;
    /**
     * Index of the item now playing, in both mVideoList and the adapter. The snap listener
     * compares it with the new page to derive changePos, and onPageStatistics reads it to find the
     * neighbouring item.
     */
    protected int currentPos;
    protected String dataId;
    protected RecyclerView mRecyclerView;
    protected ShortVideo8Player mVideoView;
    /**
     * Item bound by the latest startPlay call, and null until the first one. The like handler,
     * comment pop and statistics all act on this item, not on the argument a callback receives.
     */
    protected ShortVideo8Bean shortVideoBean;
    protected ShortVideoLikeButton likeButton;
    protected TextView tvLikeNum;
    protected ImageView img_user;
    protected NoDragSeekBar seek_bar;
    protected ProgressBar progress;

    protected View mFirstView;
    /**
     * mVideoList is the list every position is read from. mVlist only holds a list passed in the
     * arguments, which initData copies into mVideoList.
     */
    protected ArrayList<ShortVideo8Bean> mVideoList;
    protected ArrayList<ShortVideo8Bean> mVlist;
    protected ShortVideo8BaseDetailAdapter mAdapter;
    protected SwipeRecyclerView mRefreshView;
    protected ImageView short_video8_back_iv;
    protected RelativeLayout short_video8_title_layout;
    protected ImageView request_loading_iv;
    protected View short_video8_container_bg;
    protected ShortVideoZanView shortVideoZanView;
    protected ShortVideoSnapHelper snapHelper;
    protected ShortVideo8CommentPop commentPop;

    protected int playerBgColor;
    protected CreditTimerManager creditTimerManager;
    protected ImageView short_video8_index_pic_iv;
    protected boolean currentIsComplete = false;// 为fales 代表没有执行播放完成

    protected String currentPosId;//当前播放的视频id,防止滑动闪屏现象
    protected String index_id;
    protected String index_ids;

    /**
     * Makes onResume run initData only once, on the first resume after the views exist.
     */
    protected boolean isFirst = true;
    protected boolean isShowSubscribeBtn;//是否显示关注按钮
    protected boolean isForbidScroll = false;//是否禁止滚动
    /**
     * Set by the adapter's share callback. While it is true, onPause leaves the player running and
     * the next onResume reloads the list instead of resuming the player.
     */
    protected boolean isGoShare;
    /**
     * Set to true by the like path. A tap on the player clears it and checks it again 300 ms
     * later, so a tap that turns into a like does not also toggle playback.
     */
    protected boolean changeLike;

    protected boolean isShowTengGeLi;

    /**
     * isCloud sends likes through the local cloud praise record instead of the server toggle.
     * clickIsCloud sends per-item click statistics through the cloud utility instead of a detail
     * request.
     */
    protected boolean isCloud;
    protected boolean clickIsCloud;
    private XYCommentViewModel mXYCommentViewModel;
    protected TextView short_video8_comment_num_tv;
    /**
     * Set only when one item was loaded by the detail request. onActionStatistics then skips its
     * per-item request.
     */
    private boolean isSinglePlay = false;
    private boolean hiddenCommentTitle;

    /**
     * When this is "1", the draggable seek bar is shown instead of the progress bar, and
     * left2Right skips the base class handling.
     */
    private String progressBarStyle;

    /**
     * True while the user drags the seek bar, so player progress callbacks do not move the thumb
     * under the finger.
     */
    private boolean isProgressChange;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Keeps the screen on while this fragment's window is shown. The following calls must stay
        // in this order: setListener attaches to shortVideoZanView, snapHelper and mAdapter, which
        // initView creates.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContentView = mLayoutInflater.inflate(getLayoutId(), null);
        initView();
        initVideo();
        setListener();
        // Registers for login callbacks. The matching unregister happens in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        return mContentView;
    }

    protected int getLayoutId() {
        return R.layout.short_video8_detail_layout;
    }

    protected void initRecyclerAdapter() {
        mAdapter = new ModShortVideo8DetailAdapter(module_data, mContext, sign, getClass().getName());
        mAdapter.setColumnId(columnId);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void left2Right() {
        // The base left-to-right handling runs only when progressBarStyle is not "1", that is,
        // only when the draggable seek bar is not in use.
        if (!TextUtils.equals(progressBarStyle,"1")) {
            super.left2Right();
        }

    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        dataId = bundle.getString("id");
        index_id = bundle.getString(Constants.INDEX_ID);
        index_ids = bundle.getString(Constants.INDEX_IDS);
        // The serialized list is used first. The JSON string is parsed only when that list is null
        // or empty.
        mVlist = (ArrayList<ShortVideo8Bean>) bundle.getSerializable("VIDEO_LIST");
        if (ListUtils.isEmpty(mVlist)) {
            String mVListJson = bundle.getString("VIDEO_LIST_JSON");
            if (!TextUtils.isEmpty(mVListJson)) {
                mVlist = ShortVideo8JsonUtil.parseItemBeanByPassData(mVListJson);
            }
        }
        columnId = bundle.getString("column_id");
        // Any non-empty value disables scrolling, including a value such as "0".
        isForbidScroll = !TextUtils.isEmpty(bundle.getString("isForbidScroll"));

        // This writes a static flag, so it also changes what other code reading ShortVideoConstant
        // sees, including the zan view's visibility in initView.
        ShortVideoConstant.isHiddenCollection = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isHiddenCollection", "0"));
        isShowTengGeLi = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowTengGeLi", ""));
        isShowSubscribeBtn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowSubscribeBtn", "0"));

        isCloud = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isCloud", ""));
        clickIsCloud = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/clickIsCloud", ""));
        // The default colour is fully transparent. startPlay paints each item's container
        // background with this value.
        playerBgColor = ConfigureUtils.getMultiColor(module_data, "attrs/playerViewColor", "#00000000");
        hiddenCommentTitle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hiddenCommentTitle", "0"));
        progressBarStyle = ConfigureUtils.getMultiValue(module_data, "attrs/progressBarStyle", "0");
    }

    /**
     * Picks one of three sources. A passed list is shown directly, starting at the item whose id
     * equals dataId. If no ids are present, a single item is fetched. Otherwise a full refresh
     * runs. Example: for a passed list of 3 items where dataId matches index 2, currentPos becomes
     * 2. If no id matches, currentPos keeps its earlier value.
     */
    private void initData() {
        if (mVlist != null && mVlist.size() > 0) {
            for (int i = 0; i < mVlist.size(); i++) {
                ShortVideo8Bean itemBean = mVlist.get(i);
                if (TextUtils.equals(dataId, itemBean.getId())) {
                    currentPos = i;
                    break;
                }
            }
            mVideoList.addAll(mVlist);
            mAdapter.appendData(mVideoList);
            mAdapter.setCurrentIndex(currentPos);
            mRecyclerView.scrollToPosition(currentPos);
            showLoadingView(false);
            mRefreshView.showData();
            setVideoData();
            // Short lists are topped up at once. Example: 3 passed items is at most
            // VIDEO_CACHE_LIMIT (5), so onRefresh(false) appends the next page, requesting it with
            // offset 3.
            if (mAdapter.getAdapterItemCount() <= VIDEO_CACHE_LIMIT) {
                onRefresh(mRecyclerView, false);
            }
        } else {
            // With no list and no index ids, only the item named by dataId is requested.
            // isSinglePlay then stays true for statistics.
            if (TextUtils.isEmpty(index_id) && TextUtils.isEmpty(index_ids)) {
                isSinglePlay = true;
                Map<String, String> param = new HashMap<>();
                param.put("id", dataId);
                String url = ConfigureUtils.getUrl(api_data, "contribute_detail", param);
                mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String paramString) {
                        if (TextUtils.isEmpty(paramString)) {
                            mRefreshView.showData();
                            return;
                        }

                        try {
                            JSONObject jsonObj = null;
                            JSONArray jsonArray = null;
                            // The response may be a JSON object or an array. If object parsing
                            // fails, the first element of the array is used. If the array cannot
                            // be parsed either, its JSONException reaches the outer catch and
                            // nothing is shown.
                            try {
                                jsonObj = new JSONObject(paramString);
                            } catch (Exception e) {
                                jsonArray = new JSONArray(paramString);
                                jsonObj = jsonArray.getJSONObject(0);
                            }

                            ShortVideo8Bean itemBean = ShortVideo8JsonUtil.getItemBean(jsonObj);
                            // When no bean can be built, the loading view stays visible and the
                            // list stays as it was.
                            if (itemBean != null) {
                                mVideoList.clear();
                                mVideoList.add(itemBean);
                                mAdapter.clearData();
                                mAdapter.appendData(mVideoList);
                                mAdapter.setCurrentIndex(currentPos);
                                mRecyclerView.scrollToPosition(currentPos);
                                setVideoData();
                                showLoadingView(false);
                                mRefreshView.showData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String paramString) {
                        mVideoList.clear();
                        mAdapter.clearData();
                        mRefreshView.showData();
                    }
                });
            } else {
                // Index ids are present, so a full refresh from offset 0 runs. It reads the
                // database cache first because the adapter is still empty.
                onRefresh(mRecyclerView, true);
            }
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.setDividerColor(Color.TRANSPARENT);
        actionBar.setTitle("");
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    private void initView() {
        mRefreshView = (SwipeRecyclerView) mContentView.findViewById(R.id.refresh_layout);
        img_user = (ImageView) mContentView.findViewById(R.id.img_user);
        short_video8_title_layout = (RelativeLayout) mContentView.findViewById(R.id.short_video8_title_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) short_video8_title_layout.getLayoutParams();
        // Places the title bar below the status bar height plus 10 dp, because the content is
        // drawn under the hidden action bar.
        params.topMargin = Variable.BARHEIGHT + SizeUtils.dp2px(10);
        short_video8_back_iv = (ImageView) mContentView.findViewById(R.id.short_video8_back_iv);
        request_loading_iv = (ImageView) mContentView.findViewById(R.id.request_loading_iv);
        startRequestLoadingAnimation(request_loading_iv);
        shortVideoZanView = (ShortVideoZanView) mContentView.findViewById(R.id.shortVideoZanView);
        shortVideoZanView.setModule_data(module_data);
        shortVideoZanView.setHeartView(R.drawable.short_video8_heart_red);
        Util.setVisibility(shortVideoZanView, ShortVideoConstant.isHiddenCollection ? View.GONE : View.VISIBLE);

        mRefreshView.setOnRefreshListener(this);
        mRecyclerView = mRefreshView.getRecyclerView();
        snapHelper = new ShortVideoSnapHelper();
        // The snap helper makes the list page one item at a time and reports page changes to the
        // listener set in setListener.
        snapHelper.attachToRecyclerView(mRecyclerView);
        initRecyclerAdapter();

        // mVideoList is created empty here, before any data source fills it, so later code can add
        // to it without null checks.
        mVideoList = new ArrayList<ShortVideo8Bean>();

        if (!isShowSubscribeBtn) {
            // INVISIBLE rather than GONE keeps the avatar's space in the layout.
            Util.setVisibility(img_user, View.INVISIBLE);
        } else {
            Util.setVisibility(img_user, View.VISIBLE);
        }

        if (isForbidScroll) {
            mRefreshView.setEnabled(false);
        }
    }

    /**
     * Threshold for paging. initData appends more when it starts with at most 5 items. The snap
     * listener appends when the user reaches exactly the fifth item from the end.
     */
    private static final int VIDEO_CACHE_LIMIT = 5;

    private void setListener() {
        shortVideoZanView.setZanLayoutClickListener(new ShortVideoZanView.IZanLayoutClickListener() {
            @Override
            public void zanActionNext() {
                // Without a user token, the login flow is opened and this like is dropped. It is
                // not applied again after login succeeds.
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, ModShortVideoStyle8DetailFragment.this.getClass().getName(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {

                        }
                    });
                    return;
                }

                // This is set before the null checks, so the pending play/pause toggle from the
                // same tap is cancelled even when no item is bound.
                changeLike = true;
                if (likeButton == null || shortVideoBean == null) {
                    return;
                }
                // A double-tap only moves the button to liked. It never un-likes here.
                if (!likeButton.isLiked()) {
                    likeButton.updateState(true);
                    likeButton.animOfLike();
                }

                // In cloud mode, a like counts once per item through the local praise record
                // stored under the "ModShortVideo8Detail" tag. Repeats change nothing. Otherwise
                // the server toggle in praiseAction decides whether the item becomes liked or
                // cancelled.
                if (isCloud) {
                    if (!CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), shortVideoBean.getId(),
                            "ModShortVideo8Detail")) {
                        int praiseNum = dealPraiseAction(true, shortVideoBean, likeButton);
                        shortVideoBean.setPraise_num("" + praiseNum);
                        //如果是点赞
                        CommomLocalPraiseUtil.onPraiseAction(mContext, Util.getFinalDb(),
                                ShortVideo8CloudStatisticsUtils.getCloudStatisticsShareBean(shortVideoBean));
                    }
                } else {
                    praiseAction(shortVideoBean, likeButton);
                }
            }
        });

        snapHelper.setOnPageChangedListener(new ShortVideoSnapHelper.onPageChangedListener() {
            @Override
            public void next(final View currentView, final int currentPos) {
                // Reports for the page already playing are ignored, so the player is not
                // restarted.
                if (ModShortVideoStyle8DetailFragment.this.currentPos == currentPos) {
                    return;
                }
                // The sign is negative when moving forward. Example: from position 3 to 4 gives 3
                // - 4 = -1, and going back from 4 to 3 gives +1. onPageStatistics reads this sign
                // to pick the item being left.
                int changePos = ModShortVideoStyle8DetailFragment.this.currentPos - currentPos;//与上一个视频的位置差
                ModShortVideoStyle8DetailFragment.this.currentPos = currentPos;
                startPlay(currentView, changePos);
                // Example: with 20 items, settling on position 15 appends the next page with
                // offset 20. The check uses equality, so only that exact position triggers it.
                if (currentPos == (mAdapter.getAdapterItemCount() - (VIDEO_CACHE_LIMIT))) {
                    onRefresh(mRecyclerView, false);
                }
            }

            @Override
            public void getPosition(int position) {

            }
        });

        mAdapter.setShortVideoActionListener(new ShortVideo8ActionListener() {
            @Override
            public void onComment(ShortVideo8Bean shortVideoBean) {
                //底部弹出评论框
                if (ModShortVideoStyle8DetailFragment.this.shortVideoBean == null) {
                    return;
                }
                commentPop = new ShortVideo8CommentPop(mActivity);
                commentPop.initParams(ModShortVideoStyle8DetailFragment.this.shortVideoBean, sign);
                // The pop is anchored to the bottom of the main layout.
                commentPop.showAtLocation(findViewById(R.id.short_main_layout), Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void onShare() {
                isGoShare = true;
            }
        });

        short_video8_back_iv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                goBack();
            }
        });
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    private void initVideo() {
        mVideoView = new ShortVideo8Player(mContext);
        // The player is sized to the screen width and height held in Variable.
        mVideoView.setVideoLayoutData(Variable.WIDTH, Variable.HEIGHT);
        mVideoView.setVideoPreparedListener(new ShortVideo8Player.VideoPreparedListener() {
            @Override
            public void onPrepared() {
                // Once the video is prepared, the spinner and the current item's cover image are
                // hidden.
                showLoadingView(false);
                if (short_video8_index_pic_iv != null) {
                    short_video8_index_pic_iv.setVisibility(View.GONE);
                }

            }
        });

        mVideoView.setVideoProgressListener(new VideoPlayerProgressListener() {
            @Override
            public void onProgress(int time) {
                if (progress != null) {
                    progress.setProgress(time);
                }
                // The same time value drives both the progress bar and the seek bar. The seek bar
                // is skipped while a drag is in progress.
                if (seek_bar!=null&&!isProgressChange) {
                    seek_bar.setProgress(time);
                }
            }
        });
        mVideoView.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onComplement() {
                currentIsComplete = true;
            }
        });

        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single tap toggles play/pause after 300 ms. If zanActionNext sets changeLike
                // within that window, because the tap became a like, the toggle is skipped.
                changeLike = false;
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!changeLike) {
                            if (mVideoView.isPlay()) {
                                mVideoView.onPause();
                            } else {
                                mVideoView.onResume();
                            }
                        }
                    }
                }, 300);
            }
        });
    }

    private void setVideoData() {
        // The range check guards against an empty list or a stale position. The post lets the
        // RecyclerView lay out after scrollToPosition, so findViewByPosition can return the item
        // view. If it returns null, startPlay does nothing.
        if (currentPos >= mVideoList.size()) {
            return;
        }
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                //滑动到当前视频，并且播放
                mFirstView = mRecyclerView.getLayoutManager().findViewByPosition(currentPos);
                startPlay(mFirstView, 0);
            }
        });

    }

    //处理积分
    private void onCreditAction(ShortVideo8Bean itemBean) {
        // One manager is reused. Its previous timer is ended before a new one starts, so only the
        // current item's "watch_dsp" timer runs.
        if (creditTimerManager == null) {
            creditTimerManager = new CreditTimerManager();
        } else {
            creditTimerManager.endTimerCredit();
        }

        creditTimerManager.startTimerCredit(mContext, itemBean.getId(), "watch_dsp");
    }

    /**
     * 获取评论数统计数
     */
    private void getCommentCount(View view, String id) {
        // The count view is hidden until a value arrives. The view model is scoped to the host,
        // which requires mContext to be a ViewModelStoreOwner. A MutableLiveData subclass whose
        // setValue is overridden serves as the result callback.
        if (Variable.USE_XY_MEMBER && !hiddenCommentTitle) {
            short_video8_comment_num_tv = (TextView) view.findViewById(R.id.short_video8_comment_num_tv);
            Util.setVisibility(short_video8_comment_num_tv, View.INVISIBLE);
            String module_id = XYCommentUtil.getXYModuleId("shortvideo");
            String dataType = XYCommentUtil.getRequestSourceType(module_id);
            XYCommentCountParam param = new XYCommentCountParam(dataType, id, module_id);
            mXYCommentViewModel = new ViewModelProvider((ViewModelStoreOwner) mContext).get(XYCommentViewModel.class);
            mXYCommentViewModel.getCommentCount(param, new MutableLiveData<String>() {
                @Override
                public void setValue(String value) {
                    Util.setVisibility(short_video8_comment_num_tv, View.VISIBLE);
                    // The value is parsed to an int and written back, so the text is always a
                    // plain number.
                    int num = ConvertUtils.toInt(value);
                    Util.setText(short_video8_comment_num_tv, String.valueOf(num));
                }
            });
        }
    }

    /**
     * 所有逻辑都在这里
     *
     * @param currentView 当前页面的View
     * @param changePos   与上一个视频的位置差
     */
    private void startPlay(View currentView, int changePos) {
        // Requires the item view and a valid index. Otherwise nothing is rebound and playback does
        // not change.
        if (currentView != null && currentPos >= 0 && currentPos < mVideoList.size()) {
            //设置查看评论书
            shortVideoBean = mVideoList.get(currentPos);
            // Statistics run before currentIsComplete is reset further down, so the play-end event
            // for the item being left still carries that item's completion state.
            getCommentCount(currentView, shortVideoBean.getId());

            //处理积分
            onCreditAction(shortVideoBean);

            //选中之后，进行统计
            onActionStatistics();
            //统计选中时间，
            onPageStatistics(changePos, false);

            likeButton = currentView.findViewById(R.id.short_video8_like_btn);
            tvLikeNum = currentView.findViewById(R.id.short_video8_praise_num_tv);
            progress = (ProgressBar) currentView.findViewById(R.id.short_video8_progress);
            seek_bar = (NoDragSeekBar) currentView.findViewById(R.id.short_video8_seek_bar);

            // Style "1" wins and shows a draggable seek bar. Otherwise isShowTengGeLi shows the
            // plain progress bar. If neither applies, both are hidden.
            if (seek_bar!=null&&TextUtils.equals(progressBarStyle,"1")){
                seek_bar.setDragEnable(true);
                Util.setVisibility(seek_bar, View.VISIBLE);
                Util.setVisibility(progress, View.GONE);
            }else if (isShowTengGeLi) {
                Util.setVisibility(seek_bar, View.GONE);
                Util.setVisibility(progress, View.VISIBLE);
            }else {
                Util.setVisibility(seek_bar, View.GONE);
                Util.setVisibility(progress, View.GONE);

            }

            //重新设置播放View
            ViewParent parent = mVideoView.getParent();
            // A View can have only one parent, and adding one that still has a parent throws. The
            // shared player must therefore be detached from the previous item first.
            if (parent != null && parent instanceof FrameLayout) {
                ((FrameLayout) parent).removeView(mVideoView);
            }

            FrameLayout playContainer = (FrameLayout) currentView.findViewById(R.id.short_video8_container_layout);
            playContainer.addView(mVideoView);
            //如果上一个播放的是当前，不走更新流程
            boolean isSame = TextUtils.equals(currentPosId, mVideoList.get(currentPos).getId());
            short_video8_container_bg = currentView.findViewById(R.id.short_video8_container_bg);
            short_video8_container_bg.setBackgroundColor(playerBgColor);
            short_video8_index_pic_iv = currentView.findViewById(R.id.short_video8_cover_index_pic);
            if (isSame) {
                Util.setVisibility(short_video8_index_pic_iv, View.GONE);
                return;
            }
            Util.setVisibility(short_video8_index_pic_iv, View.VISIBLE);
            // A new video starts, so completion is cleared. currentPosId records it for the isSame
            // check on the next call.
            currentIsComplete = false;
            currentPosId = shortVideoBean.getId();

            // The URLs of the neighbouring items, or null at either end of the list, are handed to
            // the player through setPrepared after play starts.
            String nextUrl = null;
            if ((currentPos + 1) < mVideoList.size()) {
                nextUrl = mVideoList.get(currentPos + 1).getVideo();
            }

            String preUrl = null;
            if ((currentPos - 1) >= 0) {
                preUrl = mVideoList.get(currentPos - 1).getVideo();
            }

            mVideoView.resetState();
            // changePos is passed along with the URL, so the player also receives the direction
            // and distance of the page change.
            mVideoView.setVideoUrl(shortVideoBean.getVideo(), changePos);
            mVideoView.play();
            mVideoView.setPrepared(preUrl, nextUrl);

            if (seek_bar!=null) {
                seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        isProgressChange = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        seekBar.setProgress(seekBar.getProgress());

                        // The seek bar works in percent of the player's getTime value. Example:
                        // getTime 60000 with progress 25 gives 60000 * 0.25 = 15000.
                        long voiceTime = (long) (mVideoView.getTime() * (seekBar.getProgress() / 100.0));

                        // A computed position of 0, such as a drag back to the start, performs no
                        // seek. Otherwise the player seeks and resumes playback if it was paused.
                        if (voiceTime!=0) {
                            mVideoView.seekTo(voiceTime);
                            if (!mVideoView.isPlay()) {
                                mVideoView.play();
                            }
                        }
                        isProgressChange = false;
                    }
                });
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Data loading waits for the first resume, after getContentView has created every view and
        // the adapter.
        if (isFirst) {
            initData();
            isFirst = false;
        }
        // On return from sharing, the list is reloaded from offset 0 instead of resuming the
        // player.
        if (isGoShare) {
            isGoShare = false;
            onRefresh(mRecyclerView, true);
        } else {
            mVideoView.onResume();
        }
    }

    @Override
    public void onStop() {
        // Sends page-end and play-end events for the current item before the fragment stops, then
        // pauses the player.
        onPageStatistics(0, true);
        super.onStop();
        mVideoView.onPause();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback keeps running while the user is away sharing.
        if (!isGoShare) {
            mVideoView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and the credit timer, then drops the login registration made in
        // getContentView.
        mVideoView.onDestroy();
        if (creditTimerManager != null) {
            creditTimerManager.endTimerCredit();
            creditTimerManager = null;
        }
        LoginUtil.getInstance(mContext).unregister(this);
    }

    /**
     * 统计单个视频动作
     */
    private void onActionStatistics() {
        // Only one kind of statistic is sent per item. clickIsCloud sends a cloud click event. A
        // single-item feed sends none. Otherwise the detail endpoint is requested, and its
        // response and error are both ignored.
        if (clickIsCloud) {
            ShortVideo8CloudStatisticsUtils.statisticsClick(mContext, shortVideoBean, String.valueOf(StatsEventType.click));
        }else if (isSinglePlay) {
            //单个视频不统计
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("id", shortVideoBean.getId());
            String url = ConfigureUtils.getUrl(api_data, "contribute_detail", param);
            mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    //访问接口统计
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String errorMsg) {

                }
            });

        }
    }


    //统计每个页面时间停留 1. 当前相对于前一个页面  2. 当前返回键  3. 跳转页面 4，显示时间
    private void onPageStatistics(int changePos, boolean isDestroy) {
        // Does nothing before the first item is bound. Example: changePos -1 when moving from 3 to
        // 4 ends the page for item 3, starts the page for item 4, and sends play-end for item 3
        // with its completion flag. isDestroy ends the current item instead.
        if (shortVideoBean == null) {
            return;
        }
        HashMap<String, Object> params = NewsReportDataUtil.getContentDataParams(
                mContext, ShortVideo8CloudStatisticsUtils.getCloudStatisticsShareBean(shortVideoBean), String.valueOf(StatsEventType.click));

        if (isDestroy) {
            onPageEndStatistics(params);
            onPlayEndStatistics(shortVideoBean, currentIsComplete);
        } else if (changePos == 0) {
            //当前正常显示
            onPageStartStatistics(params);
        } else if (changePos < 0) {
            //get last
            if ((currentPos - 1) >= 0 && currentPos < mVideoList.size()) {
                // This local variable shadows the field with the same name. It is the item being
                // left, which sits one position before the current one when moving forward.
                ShortVideo8Bean shortVideoBean = mVideoList.get(currentPos - 1);
                onPageEndStatistics(NewsReportDataUtil.getContentDataParams(
                        mContext,
                        ShortVideo8CloudStatisticsUtils.getCloudStatisticsShareBean(shortVideoBean),
                        String.valueOf(StatsEventType.click)));

                onPageStartStatistics(params);
                onPlayEndStatistics(shortVideoBean, currentIsComplete);
            }
        } else if (changePos > 0) {
            //get next
            if ((currentPos + 1) < mVideoList.size()) {
                // When moving backward, the item being left sits one position after the current
                // one.
                ShortVideo8Bean shortVideoBean = mVideoList.get(currentPos + 1);
                onPageEndStatistics(NewsReportDataUtil.getContentDataParams(
                        mContext,
                        ShortVideo8CloudStatisticsUtils.getCloudStatisticsShareBean(shortVideoBean),
                        String.valueOf(StatsEventType.click)));

                onPageStartStatistics(params);
                onPlayEndStatistics(shortVideoBean, currentIsComplete);
            }
        }
    }

    private void onPageStartStatistics(HashMap<String, Object> params) {
        // Page start and page end both tag their events as coming from the news detail page type,
        // so they can be paired.
        params.put("come_from_which_pages", String.valueOf(StatsPageType.news_detail));
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getPageStartParams(sign, "短视频详情页", EventTrackNameUtil.EventTrackPageTag.detail, params));
    }

    private void onPageEndStatistics(HashMap<String, Object> params) {
        params.put("come_from_which_pages", String.valueOf(StatsPageType.news_detail));
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getPageEndParams(sign, "短视频详情页", EventTrackNameUtil.EventTrackPageTag.detail, params));
    }

    /**
     * Sends a video-stop event with the item's id, title and duration, plus whether playback
     * reached the end.
     */
    private void onPlayEndStatistics(ShortVideo8Bean shortVideoBean, boolean currentIsComplete) {
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getVideoStopParams(shortVideoBean.getId(), shortVideoBean.getTitle(),
                shortVideoBean.getDuration(), currentIsComplete));
    }

    @Override
    public void onRefresh(RecyclerView view, final boolean isRefresh) {
        // A refresh starts from offset 0. An append uses the current item count. Example: 20 items
        // gives offset 20.
        int offset = 0;
        if (!isRefresh) {
            offset = mAdapter.getAdapterItemCount();
        }
        showLoadingView(true);
        Map<String, String> map = new HashMap<>();
        map.put("offset", offset + "");
        if (!TextUtils.isEmpty(columnId)) {
            map.put("column_id", columnId);
        }
        if (!TextUtils.isEmpty(index_ids)) {
            map.put("index_ids", index_ids);
        }
        if (!TextUtils.isEmpty(index_id)) {
            map.put("index_id", index_id);
        }
        final String url = ConfigureUtils.getUrl(api_data, "video_publish_list", map);
        int dealy = 100;
        // On a refresh with an empty adapter, the cached copy is shown first. In every case the
        // network request runs 100 ms later on the thread pool.
        if (isRefresh && mAdapter.getAdapterItemCount() == 0) {//是刷新并且短视频数量为0
            dealy = loadDataFromDB(url);
        }

        ThreadPoolUtil.executeScheduledThread(new Runnable() {
            @Override
            public void run() {
                loadDataFromNet(url, isRefresh);
            }
        }, dealy);
    }

    private int loadDataFromDB(String url) {
        // The cache is keyed by the full request URL, so each column and index combination has its
        // own entry. Only refresh responses are written to it.
        DBListBean dbBean = Util.find(fdb, DBListBean.class, url);
        if (dbBean != null) {
            ArrayList<ShortVideo8Bean> mListTemp = ShortVideo8JsonUtil.getShortVideoList(dbBean.getData());
            if (mListTemp != null && mListTemp.size() > 0) {
                mAdapter.appendData(mListTemp);
                // mVideoList now refers to the cached list. A later network refresh clears it and
                // the adapter before adding fresh items.
                mVideoList = mListTemp;
            }
            mRefreshView.showData();
            // This runs even when the cache holds no items. The range check in setVideoData then
            // stops playback from starting.
            setVideoData();
        }
        return 100;
    }

    private void loadDataFromNet(final String url, final boolean isRefresh) {
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // An empty response leaves the list unchanged and the loading view still visible.
                if (Util.isEmpty(result))
                    return;
                ArrayList<ShortVideo8Bean> mListTemp
                        = ShortVideo8JsonUtil.getShortVideoList(result);
                if (isRefresh) {
                    // The raw response is cached under the URL used for loadDataFromDB, and the
                    // old items are then cleared so the refreshed page replaces them.
                    Util.save(fdb, DBListBean.class, result, url);
                    //将原来得数据清空
                    mAdapter.clearData();
                    mVideoList.clear();
                }

                if (mListTemp != null && mListTemp.size() > 0) {
                    mVideoList.addAll(mListTemp);
                    mAdapter.appendData(mListTemp);
                    if (isRefresh) {
                        // After a refresh, the view returns to currentPos and startPlay runs
                        // again. Its isSame check keeps the current video from restarting when the
                        // same item is still there.
                        mAdapter.setSelected(currentPos);
                        mAdapter.setCurrentIndex(currentPos);
                        mRecyclerView.scrollToPosition(currentPos);
                        setVideoData();
                    }
                } else if (isRefresh) {
                    mRefreshView.showData();
                    return;
                }
                showLoadingView(false);
                mRefreshView.showData();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String paramString) {
                // A toast is shown only when the device has no connection. The loading view is
                // hidden in either case.
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
                showLoadingView(false);
            }
        });
    }

    /**
     * The spinner and the player background are shown in opposite states: while loading, the
     * background is hidden.
     */
    public void showLoadingView(boolean isShow) {
        if (request_loading_iv != null) {
            request_loading_iv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (short_video8_container_bg != null) {
            short_video8_container_bg.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 处理点赞 或者取消点赞
     *
     * @param isPriase  true 点赞 false 取消点赞
     * @param videoBean 当前
     * @return 处理后的点赞数
     */
    private int dealPraiseAction(boolean isPriase, ShortVideo8Bean videoBean, ShortVideoLikeButton likeButton) {

        // dealPraiseAction updates the bean, the count text and the button locally. It makes no
        // request.
        int praise_num = ConvertUtils.toInt(videoBean.getPraise_num());

        if (isPriase) {
            ++praise_num;
            videoBean.setPraise_num(praise_num + "");
            videoBean.setPraise(ConvertUtils.toBoolean("1"));
            Util.setText(tvLikeNum, praise_num + "");
            likeButton.updateState(true);
            likeButton.animOfLike();
        } else {
            // The count never drops below zero: a cancel at 0 stays at 0.
            if (praise_num > 0) {
                --praise_num;
            }

            videoBean.setPraise_num(praise_num + "");
            videoBean.setPraise(ConvertUtils.toBoolean("0"));
            Util.setText(tvLikeNum, praise_num + "");
            likeButton.updateState(false);
        }

        // Posts the updated bean on the event bus so other listeners can sync the item's like
        // state.
        EventUtil.getInstance().post("ShortVideoPraise", "praiseAction", videoBean);

        return praise_num;
    }

    private void praiseAction(final ShortVideo8Bean videoBean, final ShortVideoLikeButton likeButton) {

        // content_id is appended with "&", so the configured URL must already contain a query
        // string.
        final String url = ConfigureUtils.getUrl(api_data, "video_support") + "&content_id=" + videoBean.getId();

        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // The server replies with a JSON array whose first element names the new state.
                // For example, ["liked"] increments the count and ["canceled"] decrements it. Any
                // other value changes nothing.
                if (ValidateHelper.isHogeValidData(mContext, result)) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        String data = jsonArray.optString(0);
                        if (!TextUtils.isEmpty(data) && TextUtils.equals("liked", data)) {
                            dealPraiseAction(true, videoBean, likeButton);
                        } else if (!TextUtils.isEmpty(data) && TextUtils.equals("canceled", data)) {
                            dealPraiseAction(false, videoBean, likeButton);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String paramString) {
                // A failed request only shows a connection error toast. The like button and count
                // stay as they were.
                CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.error_connection) , 101);
            }
        });
    }
}
