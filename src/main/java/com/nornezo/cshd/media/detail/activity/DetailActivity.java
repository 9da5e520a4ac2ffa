/*
 * Runs a video detail page. The intent extras pick one of two paths. The live-full type asks a
 * play-URL view model for a stream. Every other type loads a detail record over the network,
 * builds the list headers and the introduction panel, and starts one episode's file. A
 * PlayViewModel holds the current episode index, definition and recommendation list, which the
 * popups, headers and player callbacks all read and write. Playback position is restored from a
 * local history table and saved back to it. Player states and button taps go out as statistics
 * events under a play id that is renewed on each new start.
 */
package com.nornezo.cshd.media.detail.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.kingja.loadsir.callback.EmptyNetCallback;
import com.kingja.loadsir.callback.LoadingCallback;
import com.kingja.loadsir.core.Transport;
import com.nornezo.cbn.base.activity.WasuBaseActivity;
import com.nornezo.cbn.base.auth.Auth;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.common.utilcode.util.NetworkUtils;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.ToastUtils;
import com.nornezo.cbn.entity.HistoryEntity;
import com.nornezo.cbn.entity.db.WSDatabase;
import com.nornezo.cbn.media.detail.widget.RecommedHeader;
import com.nornezo.cbn.network.base.callback.RequestCallback;
import com.nornezo.cbn.network.base.exception.BaseException;
import com.nornezo.cbn.popwindow.SpeedPopWindow;
import com.nornezo.cbn.video.IPlayerEventListener;
import com.nornezo.cbn.video.IPlayerStateListener;
import com.nornezo.cbn.video.WasuStandardVideoPlayer;
import com.nornezo.cbn.video.WasuVideoControlView;
import com.nornezo.cshd.media.detail.constant.DetailsConstant;
import com.nornezo.cshd.R;
import com.nornezo.cshd.databinding.WasuActivityDetailBinding;
import com.nornezo.cshd.media.detail.adapter.DetailRecommendAdapter;
import com.nornezo.cshd.media.detail.popwindow.DefinitionPopWindow;
import com.nornezo.cshd.media.detail.popwindow.EpisodesPopWindow;
import com.nornezo.cshd.media.detail.viewmodel.PlayUrlViewModel;
import com.nornezo.cshd.media.detail.viewmodel.PlayViewModel;
import com.nornezo.cshd.media.detail.widget.DetailsHeader;
import com.nornezo.cshd.media.detail.widget.EpisodesHeader;
import com.nornezo.cshd.net.api.datasource.DetailsDataApiDataSource;
import com.nornezo.cshd.net.entity.StateEntity;
import com.nornezo.cshd.net.entity.channel.VodInfoVo;
import com.nornezo.cshd.net.entity.detail.DetailsBean;
import com.nornezo.cshd.net.entity.detail.DetailsResponseBean;
import com.nornezo.cshd.net.entity.detail.RecommedResponseBean;
import com.nornezo.cshd.net.entity.play.PlayInfoEntity;
import com.nornezo.log_service_mobile.model.VideoPlayInfo;

import java.util.ArrayList;
import java.util.List;
import com.nornezo.cshd.media.detail.constant.DetailsConstant.VideoType;

/**
 * The request extras are read before super.onCreate, so newsTpe and reqUrl are already set when
 * the base activity's setup runs. Any later reload, whether from a new intent, a recommendation or
 * an episode end, goes back through drawViewFromData.
 */
public class DetailActivity extends WasuBaseActivity<WasuActivityDetailBinding> {

    /**
     * Created once; its header views are removed and added again on every draw.
     */
    private DetailRecommendAdapter detailsAdapter;
    /**
     * Exists only while the current item is of the TV or VARIETY type; drawViewFromData sets it to
     * null for other types.
     */
    private EpisodesHeader episodesHeader;
    /**
     * Backing list handed to the adapter when the adapter is created.
     */
    private List<DetailsBean> detailsBeans = new ArrayList<>();

    private DetailsHeader detailsHeader;
    private RecommedHeader recommedHeader;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set only when onPause paused a playing player, so onResume restarts only playback that this
     * activity stopped itself.
     */
    private boolean isPause;
    /**
     * While true, onPause and onResume leave the player untouched.
     */
    private boolean isProScreen = false;

    private SpeedPopWindow speedPopWindow;
    /**
     * Raised by changeDefinition and consumed by the next player state callback with value 4,
     * which then sends no statistics event.
     */
    private boolean definition;
    private DefinitionPopWindow definitionPopWindow;
    private EpisodesPopWindow episodesPopWindow;

    /**
     * Filled from the REQ_URL, NEWS_TYPE, TITLE and VID extras in onCreate and onNewIntent.
     * newsTpe chooses between the live-full path and the detail-request path.
     */
    public String reqUrl = "";
    public int newsTpe = 0;
    public String newsId = "";
    public String nodeId = "";
    public String icmsId = "";
    public String vId = "";
    public String title = "";

    /**
     * Item on screen, null until the first successful detail response. A recommendation or the end
     * of a series replaces it.
     */
    private DetailsBean detailsBean;

    /**
     * True while a detail request is outstanding; the retry button refuses to start another one
     * until it clears.
     */
    private boolean isRefreshData;
    private DetailsDataApiDataSource detailsDataApiDataSource;
    private PlayViewModel playViewModel;

    /**
     * Last speed the player accepted; onPrepared applies it again to every newly prepared file.
     */
    private float currentSpeed = 1.0f;
    /**
     * Definition that was current before the latest changeDefinition; startVideo falls back to it
     * when the requested definition has no file.
     */
    private int preDefinition;
    /**
     * Sent as the asset type in play statistics: "4" after a history row was found for the item,
     * "1" otherwise.
     */
    private String asset_type = "1";

    /**
     * Groups the play statistics of one playback. It is renewed on each new start and kept across
     * definition switches.
     */
    private long mPlay_id = System.currentTimeMillis();//播放id
    /**
     * Start position reported with the next videoPlay event; after each report it moves to the
     * current position.
     */
    private long begin_position = 0;//视频开始播放位置
    /**
     * History row found by queryHistory. Its stored position is used for the initial seek and as
     * the first begin position. replayInit clears it, and videoPlay clears it after reading it
     * once.
     */
    public HistoryEntity mHistoryEntity;
    private PlayUrlViewModel mPlayUrlViewModel;

    /**
     * Creates the play-URL view model and routes its results to handlePlayUrl. Live-full pages
     * only tag the player with news type 7, because their URL request is started in
     * initDetailData. Every other type starts the detail request.
     */
    @Override
    public void initViewModel() {
        mPlayUrlViewModel = getActivityScopeViewModel(PlayUrlViewModel.class);
        mPlayUrlViewModel.getPlayInfo().observe(this, entityStateEntity -> handlePlayUrl(entityStateEntity));
        if (newsTpe != 0 && newsTpe == VideoType.LIVE_FULL) {
            getBinding().playerDetails.newsType = 7;
        } else {
            fetchData();
        }
    }

    /**
     * Builds each of the three player popups once. The episodes popup also gets the current item
     * if the detail response arrived first. fetchData does the same when the popup already exists,
     * so both orders end with the popup filled.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null == speedPopWindow) {
            speedPopWindow = new SpeedPopWindow(this);
            speedPopWindow.setiChangeSpeed(new SpeedPopWindow.IChangeSpeedListener() {
                @Override
                public void onChangeSpeed(int position) {
                    // Popup rows map to speeds: 0 to 2.0, 1 to 1.5, 2 to 1.25, and any other row,
                    // such as 3, to 1.0.
                    float speed = 1.0f;
                    if (position == 0) {
                        speed = 2.0f;
                    } else if (position == 1) {
                        speed = 1.5f;
                    } else if (position == 2) {
                        speed = 1.25f;
                    }
                    // Choosing the speed already in use does nothing, so no player call or
                    // statistics event follows.
                    if (currentSpeed == speed) return;
                    if (setPlaySpeed(speed)) {
                        currentSpeed = speed;
                    } else {
                        // The player refused the new speed, so the row for the speed still in use
                        // is selected again. For example, a currentSpeed of 1.5 gives row 1, and
                        // 1.0 gives row 3.
                        int position_unselect = 0;
                        if (currentSpeed == 2.0f) {
                            position_unselect = 0;
                        } else if (currentSpeed == 1.5f) {
                            position_unselect = 1;
                        } else if (currentSpeed == 1.25f) {
                            position_unselect = 2;
                        } else {
                            position_unselect = 3;
                        }
                        speedPopWindow.changeForSelectedSpeed(position_unselect);
                        clickStatisitcs("3-0", currentSpeed + "");
                    }
                }
            });
        }
        if (null == definitionPopWindow) {
            definitionPopWindow = new DefinitionPopWindow(this);
            definitionPopWindow.setiChangeDefinitionListener(new DefinitionPopWindow.IChangeDefinitionListener() {
                @Override
                public void onChangeDefinition(int position) {
                    // Rows 0, 1 and 2 give types 120, 110 and 100 and set the matching label on
                    // the player. Any other row leaves type 0, which changeDefinition ignores.
                    int type = 0;
                    if (position == 0) {
                        type = 120;
                        getBinding().playerDetails.initDefinition("超清");
                    } else if (position == 1) {
                        type = 110;
                        getBinding().playerDetails.initDefinition("高清");
                    } else if (position == 2) {
                        type = 100;
                        getBinding().playerDetails.initDefinition("标清");
                    }
                    changeDefinition(type);
                    clickStatisitcs("3-1", getBinding().playerDetails.getDefinitionName());
                }
            });
        }
        if (episodesPopWindow == null) {
            episodesPopWindow = new EpisodesPopWindow(this);
            episodesPopWindow.getEpisodesHeader().setiItemClickListener(new EpisodesHeader.IItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Tapping the episode already playing is ignored. Otherwise replayInit reports
                    // and resets the old episode before the new one starts, and the index is
                    // stored only after startVideo has read the position.
                    if (playViewModel.getCurrentIndex().getValue() == position) {
                        return;
                    }
                    replayInit();
                    startVideo(position);
                    playViewModel.getCurrentIndex().setValue(position);
                    if (episodesPopWindow != null && episodesPopWindow.isShowing()) {
                        episodesPopWindow.dismiss();
                    }
                }

                @Override
                public void onAllEpisodeClick() {

                }
            });
        }
        if (null != detailsBean) {
            episodesPopWindow.setData(detailsBean);
        }
    }

    /**
     * Remembers the outgoing definition in preDefinition and stores the new one. It then restarts
     * the current episode in definition-change mode, which keeps the play id and lets the player
     * switch files. The definition flag makes the next state-4 callback skip its event.
     */
    private void changeDefinition(int type) {
        if (type == 0) return;
        definition = true;
        // drawViewFromData always stores HD in the view model before any playback, so a value is
        // present here once an item has been drawn.
        preDefinition = playViewModel.getCurrentDefinition().getValue();
        playViewModel.getCurrentDefinition().setValue(type);
        startVideo(playViewModel.getCurrentIndex().getValue(), true);
    }

    /**
     * The view model is fetched before super.onCreate so it exists for anything the base class
     * triggers. initDetailData runs after super.onCreate because it needs the binding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        playViewModel = new ViewModelProvider(this).get(PlayViewModel.class);
        if (getIntent() != null) {
            if (getIntent().hasExtra("REQ_URL")) {
                reqUrl = getIntent().getStringExtra("REQ_URL");
            }
            if (getIntent().hasExtra("NEWS_TYPE")) {
                newsTpe = getIntent().getIntExtra("NEWS_TYPE", 0);
            }
            if (getIntent().hasExtra("TITLE")) {
                title = getIntent().getStringExtra("TITLE");
            }
            if (getIntent().hasExtra("VID")) {
                vId = getIntent().getStringExtra("VID");
            }
        }
        super.onCreate(savedInstanceState);
        Logger.d("DetailActivity onCreate " + reqUrl);
        initDetailData();
    }

    /**
     * Non-live pages get the load-state views for loading, content and network error. Live-full
     * pages switch the player to LIVE and ask mPlayUrlViewModel for a URL, so that view model must
     * already exist. An empty URL only shows a toast and nothing plays.
     */
    private void initDetailData() {
        if (newsTpe != VideoType.LIVE_FULL) {
            setLoadSir(this);
        }
        if (newsTpe != 0 && newsTpe == VideoType.LIVE_FULL) {
            getBinding().playerDetails.setCurrentType(WasuStandardVideoPlayer.PlayType.LIVE);
            if (!TextUtils.isEmpty(reqUrl)) {
                initEvent();
                mPlayUrlViewModel.createPlayUrl(reqUrl, "直播");
            } else {
                ToastUtils.showLong("直播地址为空");
            }
        } else {
            getBinding().playerDetails.setCurrentType(WasuStandardVideoPlayer.PlayType.VOD);
        }
    }

    /**
     * Live-full pages always use the generic detail page type and take their name from the item,
     * then from the title extra, then an empty string. Other pages map news type 4, 3 and 5 to the
     * tvplay, movie and column page types. Before any item has loaded they get an empty page type.
     */
    @Override
    public void setPageTypeName() {
        super.setPageTypeName();
        if (newsTpe == VideoType.LIVE_FULL) {
            mPageInfo.setPageType("view_video_detail");
            if (detailsBean != null) {
                mPageInfo.setPageName(detailsBean.getTitle());
            } else if (ObjectUtils.isNotEmpty(title)) {
                mPageInfo.setPageName(title);
            } else {
                mPageInfo.setPageName("");
            }
        } else if (detailsBean != null) {
            switch (detailsBean.getNewsType()) {
                case 4:
                    mPageInfo.setPageType("view_video_tvplay_detail");
                    break;
                case 3:
                    mPageInfo.setPageType("view_video_movie_detail");
                    break;
                case 5:
                    mPageInfo.setPageType("view_video_column_detail");
                    break;
                default:
                    mPageInfo.setPageType("view_video_detail");
                    break;
            }
            mPageInfo.setPageName(detailsBean.getTitle());
        } else {
            mPageInfo.setPageType("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("DetailActivity onResume" + " " + reqUrl);
        // The player restarts only when this activity had paused it.
        if (getBinding().playerDetails != null && isPause && !isProScreen) {
            getBinding().playerDetails.start();
            isPause = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A playing player is paused and flagged. Only when it was not playing and the activity is
        // finishing is the "101" play event sent here.
        if (getBinding().playerDetails != null && getBinding().playerDetails.isPlaying() && !isProScreen) {
            getBinding().playerDetails.pause();
            isPause = true;
        } else if (isFinishing()) {
            videoPlay("101");
        }
        if (isDestroyed()) {
            getBinding().playerDetails.release();
        }
    }

    @Override
    public void initView() {
        initVideo();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity takes the new intent, so its extras are read again here as in
        // onCreate before the content is reloaded.
        setIntent(intent);
        if (intent.hasExtra("REQ_URL")) {
            reqUrl = intent.getStringExtra("REQ_URL");
        }
        if (intent.hasExtra("NEWS_TYPE")) {
            newsTpe = intent.getIntExtra("NEWS_TYPE", 0);
        }
        if (intent.hasExtra("TITLE")) {
            title = intent.getStringExtra("TITLE");
        }
        if (intent.hasExtra("VID")) {
            vId = intent.getStringExtra("VID");
        }
        Logger.d("DetailActivity onNewIntent" + " " + reqUrl);
        // Runs the same setup as onCreate for the new extras, then the same branch as
        // initViewModel.
        initDetailData();
        if (newsTpe != 0 && newsTpe == VideoType.LIVE_FULL) {
            getBinding().playerDetails.newsType = 7;
        } else {
            fetchData();
        }
    }

    /**
     * Sends one detail request for reqUrl with the loading view shown and isRefreshData raised;
     * both callbacks lower the flag. A response is used only when its code is 200 and it carries
     * data. In that case the item is stored, the popup is filled and the page is drawn. Any other
     * outcome puts the player into its error state and schedules the network-error view.
     */
    private void fetchData() {
        if (detailsDataApiDataSource == null) {
            detailsDataApiDataSource = new DetailsDataApiDataSource();
        }
        if (TextUtils.isEmpty(reqUrl)) {
            showNetError();
        }
        isRefreshData = true;
        showContent(LoadingCallback.class);
        detailsDataApiDataSource.getVideoDetailsForUrl(reqUrl, new RequestCallback<DetailsResponseBean>() {
            @Override
            public void onSuccess(DetailsResponseBean bean) {
                if (bean != null && bean.getData() != null && bean.getCode() == 200) {
                    detailsBean = bean.getData();
                    initLifecycleObserver();
                    // The episodes button is hidden for every type except VARIETY and TV.
                    getBinding().playerDetails.hidEpisodes(detailsBean.getNewsType() != VideoType.VARIETY && detailsBean.getNewsType() != VideoType.TV);
                    if (null != episodesPopWindow) {
                        episodesPopWindow.setData(bean.getData());
                    }
                    drawViewFromData();
                } else {
                    // This branch is also reached when bean is null, where no code is shown.
                    getBinding().playerDetails.changeUiToError("数据请求失败,错误码:" + (bean != null ? bean.getCode() : ""));
                    showNetError();
                }
                isRefreshData = false;
            }

            @Override
            public void onFail(BaseException e) {
                getBinding().playerDetails.changeUiToError("数据请求失败");
                showNetError();
                isRefreshData = false;
            }
        });
    }

    /**
     * Empties the current recommendation list in place, then asks for the item's related list. A
     * failure, an empty list or a code other than 200 leaves the list empty. Episode completion
     * then shows the complete state instead of moving to a recommendation.
     */
    private void fetchRecommedData() {
        if (detailsDataApiDataSource == null) {
            detailsDataApiDataSource = new DetailsDataApiDataSource();
        }
        if (playViewModel.getRecommedList().getValue() != null && playViewModel.getRecommedList().getValue().size() > 0) {
            playViewModel.getRecommedList().getValue().clear();
        }
        detailsDataApiDataSource.getRecommend(detailsBean.getRelateReqUrl(), new RequestCallback<RecommedResponseBean>() {
            @Override
            public void onSuccess(RecommedResponseBean bean) {
                if (bean != null && bean.getData() != null && bean.getData().size() != 0 && bean.getCode() == 200) {
                    playViewModel.getRecommedList().setValue(bean.getData());
                    if (null != recommedHeader) {
                        // The click handler is attached only after data has arrived, so taps on
                        // the recommendation header do nothing before then.
                        recommedHeader.setiItemClick(this::openRecommend);
                    }
                }
            }

            @Override
            public void onFail(BaseException e) {

            }

            // Ignored while the full episode grid is open. The statistics id splits the column by
            // a row width of 3 for the first position and 2 for any other. For example, column 5
            // at position 1 gives "2-1", and at position 0 gives "1-2". History and the "101"
            // report run before detailsBean is replaced, so both still describe the outgoing item.
            private void openRecommend(DetailsBean bean, int column, int position) {
                if (getBinding().ehEpisodes.getVisibility() == View.VISIBLE) return;
                int hang = 3;
                if (position != 0) hang = 2;
                StatisitcsHelper.click(column / hang + "-" + column % hang, bean.getTitle(), bean.getNewsId() + "", bean.getNewsType() + "", bean.getSelfReqUrl(), "", "", "相关推荐", mPageInfo.getPageType(), mPageInfo.getPageName());
                addHistory();
                replayInit();
                mLifecycleObserver.pauseActivityListener(DetailActivity.this);
                detailsBean = bean;
                initLifecycleObserver();
                if (null != recommedHeader) {
                    recommedHeader.clearData();
                }
                drawViewFromData();
            }
        });
    }

    /**
     * History is written first, while the player still holds the position, and only then is the
     * player released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        addHistory();//退出时添加历史
        getBinding().playerDetails.release();
        WasuVideoControlView.releaseAllVideos();
    }

    /**
     * The error view and its refresh button are set up 200 ms later. A tap starts fetchData only
     * when no detail request is in flight; otherwise it shows a toast.
     */
    public void showNetError() {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                showContent(EmptyNetCallback.class);
                getLoadSir().setCallBack(EmptyNetCallback.class, new Transport() {
                    @Override
                    public void order(Context context, View view) {
                        Button button = (Button) view.findViewById(R.id.btn_refresh);
                        if (ObjectUtils.isNotEmpty(button)) {
                            button.setOnClickListener(v -> {
                                refreshData(v);
                            });
                        }
                    }

                    private void refreshData(View v) {
                        if (!isRefreshData) {
                            fetchData();
                        } else {
                            ToastUtils.showLong("数据正在加载中");
                        }
                    }
                });
            }
        }, 200);
    }

    @Override
    public void onRetry() {

    }

    /**
     * Redraws the page for detailsBean. Headers are rebuilt in the order details, episodes (TV and
     * VARIETY only), recommendations, and the definition is reset to HD. Then it fills the text,
     * registers listeners again, and starts playback through queryHistory. Recommendations are
     * fetched for every type except VOD_FULL and LIVE_FULL.
     */
    private void drawViewFromData() {
        if (detailsHeader == null) {
            detailsHeader = new DetailsHeader(this);
            // Listeners are attached only when the header is first created, since later draws
            // reuse the same header.
            detailsHeader.setOnCollectListener(new DetailsHeader.OnCollectListener() {
                @Override
                public void collect(View v) {
                    clickStatisitcs("1-1", "收藏键");
                }
            });
            detailsHeader.setOnShareListener(new DetailsHeader.OnShareListener() {
                @Override
                public void share(View v) {
                    clickStatisitcs("1-2", "分享键");
                }
            });
        }
        if (detailsBean.getNewsType() == VideoType.TV || detailsBean.getNewsType() == VideoType.VARIETY) {
            if (episodesHeader == null) {
                episodesHeader = new EpisodesHeader(this);
            }
        } else {
            episodesHeader = null;
        }
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        if (detailsAdapter == null) {
            detailsAdapter = new DetailRecommendAdapter(detailsBeans);
        }
        // Clearing the headers first keeps a redraw for a new item from stacking a second copy of
        // each header.
        detailsAdapter.removeAllHeaderView();
        detailsAdapter.addHeaderView(detailsHeader);
        if (episodesHeader != null) {
            detailsAdapter.addHeaderView(episodesHeader);
        }
        if (recommedHeader == null) {
            recommedHeader = new RecommedHeader(this);
        }
        detailsAdapter.addHeaderView(recommedHeader);
        getBinding().rvDetails.setLayoutManager(linearLayoutManager);
        getBinding().rvDetails.setAdapter(detailsAdapter);
        playViewModel.getCurrentDtailsBean().setValue(detailsBean);
        // Each new item starts at HD, whatever definition the previous item used.
        playViewModel.getCurrentDefinition().setValue(DetailsConstant.Definition.HD);

        // initData, initEvent and queryHistory run in this order. queryHistory starts playback, so
        // the player listeners are in place before the first state change.
        initData();

        initEvent();

        queryHistory();

        if (detailsBean.getNewsType() != VideoType.VOD_FULL && detailsBean.getNewsType() != VideoType.LIVE_FULL) {
            fetchRecommedData();
        }
    }

    private void hideAllPop() {
        if (speedPopWindow != null && speedPopWindow.isShowing()) {
            speedPopWindow.dismiss();
        }
        if (definitionPopWindow != null && definitionPopWindow.isShowing()) {
            definitionPopWindow.dismiss();
        }
        if (episodesPopWindow != null && episodesPopWindow.isShowing()) {
            episodesPopWindow.dismiss();
        }
    }

    /**
     * Fills the introduction panel with HTML labels. The director and actor values are appended
     * only when non-empty. The type line joins the year tag and tags: year "Y" with tags "T" gives
     * "Y · T", and an empty year gives the tags alone.
     */
    private void initData() {
        String string = "<font color=\"#333333\">导演：</font>";
        if (!TextUtils.isEmpty(detailsBean.getDirector())) {
            string = string + detailsBean.getDirector();
        }
        getBinding().tvDetailVideoIntrodutionDirector.setText(Html.fromHtml(string));
        String starring_string = "<font color=\"#333333\">主演：</font>";
        if (TextUtils.isEmpty(detailsBean.getActor())) {
            starring_string = starring_string + "";
        } else {
            starring_string = starring_string + detailsBean.getActor();
        }
        getBinding().tvDetailVideoIntrodutionStarring.setText(Html.fromHtml(starring_string));
        String introduction_string = "<font color=\"#333333\">简介：</font>" + detailsBean.getNewsAbstract();
        getBinding().tvDetailVideoIntrodutionContent.setText(Html.fromHtml(introduction_string));
        String type_string = "";
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(detailsBean.getYearTag())) {
            if (!TextUtils.isEmpty(detailsBean.getTags())) {
                stringBuilder.append(detailsBean.getYearTag() + " · ");
                stringBuilder.append(detailsBean.getTags());
            } else {
                stringBuilder.append(detailsBean.getYearTag());
            }
        } else {
            stringBuilder.append(detailsBean.getTags());
        }

        type_string = stringBuilder.toString();
        getBinding().tvDetailVideoIntrodutionType.setText(Html.fromHtml(type_string));
        // While the episode grid is open, the panel title keeps the episodes label instead of the
        // item title.
        if (getBinding().ehEpisodes.getVisibility() != View.VISIBLE) {
            getBinding().tvDetailVideoIntrodutionTitle.setText(detailsBean.getTitle());
        } else {
            getBinding().tvDetailVideoIntrodutionTitle.setText("选集");
        }
        if (!TextUtils.isEmpty(detailsBean.getScore())) {
            getBinding().tvDetailsRatingScore.setText(detailsBean.getScore() + "分");
        }
        // The score text is shown for any type. Stars appear only for the FILM type, as half the
        // score rounded down: "7.9" gives 3.95, which becomes 3, so the first three children are
        // selected. Every child is cleared first, and star counts beyond the child count are
        // ignored. A score that fails to parse leaves all stars cleared.
        if (!TextUtils.isEmpty(detailsBean.getScore()) && detailsBean.getNewsType() == VideoType.FILM) {
            int stars = 0;
            try {
                stars = (int) (Float.valueOf(detailsBean.getScore()) / 2);
                for (int i = 0; i < getBinding().llRating.getChildCount(); i++) {
                    getBinding().llRating.getChildAt(i).setSelected(false);
                }
                for (int i = 0; i < stars; i++) {
                    if (getBinding().llRating.getChildCount() > i) {
                        getBinding().llRating.getChildAt(i).setSelected(true);
                    }
                }
            } catch (NumberFormatException e) {
                for (int i = 0; i < getBinding().llRating.getChildCount(); i++) {
                    getBinding().llRating.getChildAt(i).setSelected(false);
                }
            }
        } else {
            getBinding().llRating.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the panel, player and episode listeners. It runs on every draw and also on the live
     * path before any detail item exists. That is why the checks that involve detailsBean test the
     * live-full type first.
     */
    private void initEvent() {
        if (detailsHeader != null) {
            detailsHeader.setiCilckListener(new DetailsHeader.ICilckListener() {
                @Override
                public void onClickMore() {
                    // "More" opens the panel at full height with the introduction text and hides
                    // the episode grid. It does nothing while the panel is already open.
                    if (getBinding().svIntroduction.getVisibility() == View.GONE) {
                        getBinding().svIntroduction.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getBinding().svIntroduction.getLayoutParams();
                        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        getBinding().svIntroduction.setLayoutParams(layoutParams);
                        getBinding().tvDetailVideoIntrodutionTitle.setText(detailsBean.getTitle());
                        getBinding().llDetailsIntroductionText.setVisibility(View.VISIBLE);
                        getBinding().ehEpisodes.setVisibility(View.GONE);
                    }
                }
            });
        }

        getBinding().ivDetailsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button hides the panel and the episode grid together.
                if (getBinding().svIntroduction.getVisibility() == View.VISIBLE) {
                    getBinding().svIntroduction.setVisibility(View.GONE);
                    getBinding().ehEpisodes.setVisibility(View.GONE);
                }
            }
        });
        // The switch reads the second argument, which shadows the newsTpe field; currentStatus is
        // not used. Value 4 sends "0" unless a definition switch is pending. Value 5 sends "101"
        // when finishing, otherwise "1", and resets the real play time. Value 6 sends "102", 7
        // sends "101" and -1 sends "100".
        getBinding().playerDetails.setPlayerStateListener(new IPlayerStateListener() {
            @Override
            public void onPlayerStateChange(int currentStatus, int newsTpe) {
                switch (newsTpe) {
                    case 4:
                        if (definition) {
                            definition = false;
                            return;
                        }
                        videoPlay("0");
                        break;
                    case 5:
                        if (isFinishing()) {
                            videoPlay("101");
                        } else {
                            videoPlay("1");
                            getBinding().playerDetails.setRealPlayTime(0);
                        }
                        break;
                    case 6:
                        videoPlay("102");
                        break;
                    case 7:
                        videoPlay("101");
                        break;
                    case -1:
                        videoPlay("100");
                        break;
                    default:
                        break;

                }
            }
        });
        getBinding().playerDetails.setPlayerEventListener(new IPlayerEventListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onBack() {
                // Live-full and VOD_FULL pages close their popups, call gotoScreenFullscreen and
                // then leave. Other pages in full screen call gotoScreenFullscreen without
                // leaving, and leave only when not in full screen. The click statistic is sent in
                // every case.
                if (DetailActivity.this.newsTpe == VideoType.LIVE_FULL || detailsBean.getNewsType() == VideoType.VOD_FULL) {
                    hideAllPop();
                    getBinding().playerDetails.gotoScreenFullscreen();
                    onBackPressed();
                } else {
                    if (getBinding().playerDetails.isFullScreen) {
                        hideAllPop();
                        getBinding().playerDetails.gotoScreenFullscreen();
                    } else {
                        onBackPressed();
                    }
                }
                clickStatisitcs("0-0", "返回");
            }

            // No network, a live-full page or a player state of -1 end in the error state. Those
            // checks come before any use of detailsBean. A finished stream advances with
            // replayInit(true), which skips the early "101" report.
            @Override
            @SuppressLint("MissingPermission")
            public void onCompleted() {
                if (!NetworkUtils.isConnected()) {
                    getBinding().playerDetails.changeUiToError("网络已经断开");
                    return;
                }
                if (newsTpe == VideoType.LIVE_FULL) {
                    getBinding().playerDetails.changeUiToError("播放错误");
                    return;
                }
                if (getBinding().playerDetails.mPlayerState == -1) {
                    getBinding().playerDetails.changeUiToError("播放错误");
                    return;
                }
                if (detailsBean.getNewsType() == VideoType.TV || detailsBean.getNewsType() == VideoType.VARIETY) {
                    // A series with 10 episodes at index 9 gives 9 + 1 >= 10, so the first
                    // recommendation replaces the item, or the complete state shows when there is
                    // none. At index 3, episode 4 starts and the index becomes 4.
                    if (playViewModel.getCurrentIndex().getValue() + 1 >= detailsBean.getVodList().size()) {
                        if (playViewModel.getRecommedList().getValue() != null && playViewModel.getRecommedList().getValue().size() > 0) {
                            replayInit(true);
                            detailsBean = playViewModel.getRecommedList().getValue().get(0);
                            initLifecycleObserver();
                            if (null != recommedHeader) {
                                recommedHeader.clearData();
                            }
                            drawViewFromData();
                        } else {
                            getBinding().playerDetails.changeUiToComplete();
                        }
                    } else {
                        replayInit(true);
                        startVideo(playViewModel.getCurrentIndex().getValue() + 1);
                        playViewModel.getCurrentIndex().setValue(playViewModel.getCurrentIndex().getValue() + 1);
                    }
                } else {
                    if (playViewModel.getRecommedList().getValue() != null && playViewModel.getRecommedList().getValue().size() > 0) {
                        replayInit(true);
                        detailsBean = playViewModel.getRecommedList().getValue().get(0);
                        initLifecycleObserver();
                        if (null != recommedHeader) {
                            recommedHeader.clearData();
                        }
                        drawViewFromData();
                    } else {
                        getBinding().playerDetails.changeUiToComplete();
                    }
                }
            }

            @Override
            public void onCross() {
            }

            @Override
            public void onPrepared() {
                // Half a second after each prepare, the chosen speed is applied again, so a
                // non-default speed carries over to every new file.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPlaySpeed(currentSpeed);
                    }
                }, 500);
            }

            // Same advance as completion, but replayInit reports the unfinished episode first.
            // There is no type check, so any item with an episode list can advance.
            @Override
            public void onNext() {
                //下一集
                if (playViewModel.getCurrentIndex().getValue() + 1 >= detailsBean.getVodList().size()) {
                    if (playViewModel.getRecommedList().getValue() != null && playViewModel.getRecommedList().getValue().size() > 0) {
                        replayInit();
                        detailsBean = playViewModel.getRecommedList().getValue().get(0);
                        initLifecycleObserver();
                        if (null != recommedHeader) {
                            recommedHeader.clearData();
                        }
                        drawViewFromData();
                    } else {
                        getBinding().playerDetails.changeUiToComplete();
                    }
                } else {
                    replayInit();
                    startVideo(playViewModel.getCurrentIndex().getValue() + 1);
                    playViewModel.getCurrentIndex().setValue(playViewModel.getCurrentIndex().getValue() + 1);
                }
                clickStatisitcs("2-1", "下一集");
            }

            @Override
            public void onShare() {
                clickStatisitcs("0-3", "分享");
            }

            @Override
            public void onDefinition() {
                hideAllPop();
                // Each popup opens only in full screen, and only when hideControllerReturn returns
                // true; otherwise a toast says the player is not ready. Other open popups are
                // dismissed first.
                if (null != definitionPopWindow && getBinding().playerDetails.isFullScreen) {
                    if (getBinding().playerDetails.hideControllerReturn()) {
                        definitionPopWindow.showPopupWindow(getWindow().getDecorView());
                    } else {
                        ToastUtils.showLong("播放还未准备好");
                    }
                }
                clickStatisitcs("3-1", getBinding().playerDetails.getDefinitionName());
            }

            @Override
            public void onEpisodes() {
                if (null == detailsBean) return;
                // Episode selection is offered only for the VARIETY and TV types; other types just
                // show a toast.
                if (detailsBean.getNewsType() == VideoType.VARIETY || detailsBean.getNewsType() == VideoType.TV) {
                    hideAllPop();
                    if (episodesPopWindow != null && getBinding().playerDetails.isFullScreen) {
                        if (getBinding().playerDetails.hideControllerReturn()) {
                            episodesPopWindow.showPopupWindow(getWindow().getDecorView());
                        } else {
                            ToastUtils.showLong("播放器还未准备好");
                        }
                    }
                    clickStatisitcs("3-2", "选集");
                } else {
                    ToastUtils.showLong("选集不可用");
                }
            }

            @Override
            public void onScreenChange(boolean isFullScreen) {
                // The gesture guide shows on every switch to full screen. The next button and
                // popup handling follow only for non-live pages with a loaded item, and only
                // series show the next button while full screen.
                if (isFullScreen) {
                    getBinding().playerDetails.showPlayGuide();
                }
                if (newsTpe == VideoType.LIVE_FULL) {
                    return;
                }
                if (null == detailsBean) {
                    return;
                }
                if (detailsBean.getNewsType() == VideoType.VARIETY || detailsBean.getNewsType() == VideoType.TV) {
                    if (isFullScreen) {
                        getBinding().playerDetails.isShowNextButton(true);
                    } else {
                        getBinding().playerDetails.isShowNextButton(false);
                    }
                }
                if (!isFullScreen) {
                    hideAllPop();
                }
                clickStatisitcs("0-4", "全屏");
            }

            @Override
            public void onSpeed() {
                hideAllPop();
                if (speedPopWindow != null && getBinding().playerDetails.isFullScreen) {
                    if (getBinding().playerDetails.hideControllerReturn()) {
                        speedPopWindow.showPopupWindow(getWindow().getDecorView());
                    } else {
                        ToastUtils.showLong("播放器还未准备好");
                    }
                }
                clickStatisitcs("3-0", currentSpeed + "");
            }

            @Override
            public void onCollect(View v) {
                clickStatisitcs("0-2", "收藏");
            }

            @Override
            public void onLock(boolean isLock) {
                super.onLock(isLock);
                clickStatisitcs("1-0", "锁定屏幕");
            }

            // Status 4 gets the pause label, and every other status gets the start label.
            @Override
            public void onStart(int status) {
                String label = "开始";
                if (status == 4) {
                    label = "暂停";
                }
                clickStatisitcs("2-0", label);
            }
        });

        // Inline episode taps and grid taps behave the same and differ only in the source value,
        // "1" or "3", of their click statistic.
        if (episodesHeader != null) {
            episodesHeader.setiItemClickListener(new EpisodesHeader.IItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (playViewModel.getCurrentIndex().getValue() == position) {
                        return;
                    }
                    replayInit();
                    startVideo(position);
                    playViewModel.getCurrentIndex().setValue(position);
                    StatisitcsHelper.click("0-" + position, detailsBean.getTitle(), detailsBean.getNewsId() + "", "", detailsBean.getTitle(), "1", "选集", "选集", mPageInfo.getPageType(), mPageInfo.getPageName());
                }

                @Override
                public void onAllEpisodeClick() {
                    // Opens the panel at content height with the episode grid in place of the
                    // introduction text and marks the current episode.
                    getBinding().llDetailsIntroductionText.setVisibility(View.GONE);
                    getBinding().svIntroduction.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getBinding().svIntroduction.getLayoutParams();
                    layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    getBinding().svIntroduction.setLayoutParams(layoutParams);
                    getBinding().ehEpisodes.setGridData(detailsBean, DetailActivity.this);
                    getBinding().ehEpisodes.setVisibility(View.VISIBLE);
                    getBinding().tvDetailVideoIntrodutionTitle.setText("选集");
                    getBinding().ehEpisodes.setCurrentPosition();
                    getBinding().ehEpisodes.setiItemClickListener(new EpisodesHeader.IItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (playViewModel.getCurrentIndex().getValue() == position) {
                                return;
                            }
                            replayInit();
                            startVideo(position);
                            playViewModel.getCurrentIndex().setValue(position);
                            StatisitcsHelper.click("0-" + position, detailsBean.getTitle(), detailsBean.getNewsId() + "", "", detailsBean.getTitle(), "3", "选集", "选集", mPageInfo.getPageType(), mPageInfo.getPageName());
                        }

                        @Override
                        public void onAllEpisodeClick() {

                        }
                    });
                }
            });
        }
        if (newsTpe == VideoType.LIVE_FULL) {
            getBinding().playerDetails.setCurrentType(WasuStandardVideoPlayer.PlayType.LIVE);
        }
        // Live-full pages and VOD_FULL items open straight into full screen. newsTpe is tested
        // first so the live path never reads the null detailsBean.
        if ((newsTpe == VideoType.LIVE_FULL || detailsBean.getNewsType() == VideoType.VOD_FULL)) {
            getBinding().playerDetails.gotoScreenFullscreen();
        }
    }

    /**
     * With an item loaded, the event carries its news id. Without one, an event without an id is
     * sent once the play-URL view model exists; otherwise nothing is sent.
     */
    private void clickStatisitcs(String eid, String resourceName) {
        if (ObjectUtils.isNotEmpty(detailsBean)) {
            StatisitcsHelper.click(eid, resourceName, detailsBean.getNewsId() + "", "", "", "0", "播放器功能模块", "播放器功能模块", mPageInfo.getPageType(), mPageInfo.getPageName());
        } else if (ObjectUtils.isNotEmpty(mPlayUrlViewModel)) {
            StatisitcsHelper.click(eid, resourceName, "", "", "", "0", "播放器功能模块", "播放器功能模块", mPageInfo.getPageType(), mPageInfo.getPageName());
        }
    }

    private void initVideo() {
        // Seek gestures are disabled only for live-full pages; brightness and volume gestures stay
        // on for every page.
        if (newsTpe == VideoType.LIVE_FULL) {
            getBinding().playerDetails.setGestureChangePositionEnable(false);
        } else {
            getBinding().playerDetails.setGestureChangePositionEnable(true);
        }
        getBinding().playerDetails.setGestureChangeLightEnable(true);
        getBinding().playerDetails.setGestureChangeVolumeEnable(true);
        getBinding().playerDetails.changeUiToPreparing();
        getBinding().playerDetails.setHaveCross(false);
        getBinding().playerDetails.setHaveCollect(false);
        getBinding().playerDetails.setHaveShare(false);
    }

    /**
     * Reads the history rows for the item's news id and uses the first one. A found row sets asset
     * type "4" and resumes at its stored episode. No row sets "1" and episode 0. An exception
     * starts episode 0 without changing asset_type. Every branch swaps the loading view for
     * content first.
     */
    private void queryHistory() {
        try {
            List<HistoryEntity> videoEntities = WSDatabase.getInstance(getApplication()).historyDao().queryById(String.valueOf(detailsBean.getNewsId()));
            if (ObjectUtils.isNotEmpty(videoEntities) && !videoEntities.isEmpty()) {
                showContent();
                mHistoryEntity = videoEntities.get(0);
                asset_type = "4";
                playViewModel.getCurrentIndex().setValue(mHistoryEntity.getEpiscode());
                startVideo(mHistoryEntity.getEpiscode());
            } else {
                showContent();
                mHistoryEntity = null;
                asset_type = "1";
                playViewModel.getCurrentIndex().setValue(0);
                startVideo(0);
            }
        } catch (Exception e) {
            showContent();
            mHistoryEntity = null;
            playViewModel.getCurrentIndex().setValue(0);
            startVideo(0);
        }
    }

    private void replayInit() {
        replayInit(false);
    }

    /**
     * Unless the stream finished, the outgoing episode is reported first when the position and
     * duration differ by at least 1000. For example, 30000 of 60000 is reported, and 59500 of
     * 60000 is not. Position, pending seek and history are then cleared so the next start begins
     * at zero.
     */
    private void replayInit(boolean isComplete) {
        begin_position = 0;//开始播放位置置为0
        //未播放到结尾时先上报一次播放事件
        if (!isComplete && Math.abs(getBinding().playerDetails.getCurrPosition() - getBinding().playerDetails.getDuration()) >= 1000) {
            videoPlay("101");
        }
        getBinding().playerDetails.setCurrPosition(0);
        //清空记忆
        getBinding().playerDetails.seekToInAdvance = 0;
        mHistoryEntity = null;
    }

    private void startVideo(int position) {
        startVideo(position, false);
    }

    /**
     * Starts the episode at position. With no item it requests the details instead, and it fails
     * on an empty list or an index past the end. It looks for the file whose type equals the
     * current definition, and the last match wins. Failing that, it takes the first file that has
     * a URL. URLs are signed before use.
     */
    private void startVideo(int position, boolean isChangeDefinition) {
        //关闭还在添加屏幕锁定占用标识点击Video时,屏幕锁定标识不消失框
        getBinding().tvScreenClose.performClick();
        if (detailsBean == null) {
            fetchData();
            return;
        }
        getBinding().playerDetails.newsType = detailsBean.getNewsType();
        if (detailsBean.getVodList() == null || detailsBean.getVodList().size() <= 0 || position >= detailsBean.getVodList().size()) {
            getBinding().playerDetails.onStateError("播放地址出错");
            return;
        }
        if (null != definitionPopWindow) {
            definitionPopWindow.setFileList(detailsBean.getVodList().get(position).getFileList());
        }
        if (detailsBean.getNewsType() == VideoType.VARIETY || detailsBean.getNewsType() == VideoType.TV) {
            if (getBinding().playerDetails.isFullScreen) {
                getBinding().playerDetails.isShowNextButton(true);
            } else {
                getBinding().playerDetails.isShowNextButton(false);
            }
        }
        if (detailsBean.getVodList() != null && detailsBean.getVodList().size() > 0 && detailsBean.getVodList().size() > position && detailsBean.getVodList().get(position) != null && detailsBean.getVodList().get(position).getFileList().size() > 0) {
            try {
                String playUrl = "";
                int lastDefinition = (int) playViewModel.getCurrentDefinition().getValue();
                for (int i = 0; i < detailsBean.getVodList().get(position).getFileList().size(); i++) {
                    if (detailsBean.getVodList().get(position).getFileList().get(i).getType() == lastDefinition) {
                        playUrl = detailsBean.getVodList().get(position).getFileList().get(i).getPlayUrl();
                        getBinding().playerDetails.setFileSize(detailsBean.getVodList().get(position).getFileList().get(i).getFileSize());
                    }
                }
                if (TextUtils.isEmpty(playUrl)) {
                    int ind = -1;
                    //不存在上次播放清晰度可以播放的地址 取出第一个可以播放的地址播放
                    for (int i = 0; i < detailsBean.getVodList().get(position).getFileList().size(); i++) {
                        if (!TextUtils.isEmpty(detailsBean.getVodList().get(position).getFileList().get(i).getPlayUrl())) {
                            playUrl = detailsBean.getVodList().get(position).getFileList().get(i).getPlayUrl();
                            getBinding().playerDetails.setFileSize(detailsBean.getVodList().get(position).getFileList().get(i).getFileSize());
                            ind = i;
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(playUrl)) {
                        // No file in the episode has a URL, so only a toast is shown and playback
                        // does not change.
                        ToastUtils.showLong("找不到可以播放的码率");
                    } else {
                        // The fallback file starts playing unless this is a definition change and
                        // its type equals preDefinition. Then the earlier definition is shown again
                        // in the label, the popup and the view model, and nothing new is prepared.
                        if (ind != -1 && (!isChangeDefinition || detailsBean.getVodList().get(position).getFileList().get(ind).getType() != preDefinition)) {
                            playUrl = Auth.signPlayUrl(playUrl);
                            if (null != mHistoryEntity && detailsBean.getNewsId() == Integer.valueOf(mHistoryEntity.getNewsId())) {
                                getBinding().playerDetails.seekToInAdvance = Integer.valueOf(mHistoryEntity.getPlaytime());
                            }
                            getBinding().playerDetails.preparingVideo(playUrl, detailsBean.getVodList().get(position).getTitle());
                            playViewModel.getCurrentDefinition().setValue(detailsBean.getVodList().get(position).getFileList().get(ind).getType());
                        } else {
                            // Example: the previous definition is P, Q is requested, and the
                            // episode only has a type P file. The fallback is P, so the label,
                            // popup row and view model go back to P, and the running playback goes
                            // on.
                            if (preDefinition == DetailsConstant.Definition.SHD) {
                                getBinding().playerDetails.initDefinition("超清");
                                ToastUtils.showLong("超清");
                            } else if (preDefinition == DetailsConstant.Definition.HD) {
                                getBinding().playerDetails.initDefinition("高清");
                                ToastUtils.showLong("高清");
                            } else if (preDefinition == DetailsConstant.Definition.SD) {
                                getBinding().playerDetails.initDefinition("标清");
                                ToastUtils.showLong("标清");
                            }
                            int index = preDefinition == DetailsConstant.Definition.SHD ? 0 : preDefinition == DetailsConstant.Definition.HD ? 1 : 2;
                            definitionPopWindow.changeForSelectedSpeedWithoutListener(index);
                            playViewModel.getCurrentDefinition().setValue(preDefinition);
                        }
                    }
                } else {
                    playUrl = Auth.signPlayUrl(playUrl);
                    // A signed URL ending with the URL already loaded counts as the same file. It
                    // returns before any restart and before the play id is renewed.
                    if (getBinding().playerDetails.mPlayItem != null && playUrl.endsWith(getBinding().playerDetails.mPlayItem.mPlayUrl)) {
                        return;
                    }
                    if (!isChangeDefinition) {
                        // Resuming from history needs both the same news id and the same episode.
                        // The fallback branch above checks only the news id.
                        if (null != mHistoryEntity && detailsBean.getNewsId() == Integer.valueOf(mHistoryEntity.getNewsId()) && mHistoryEntity.getEpiscode() == position) {
                            getBinding().playerDetails.seekToInAdvance = Integer.valueOf(mHistoryEntity.getPlaytime());
                        }
                        getBinding().playerDetails.preparingVideo(playUrl, detailsBean.getVodList().get(position).getTitle());
                    } else {
                        getBinding().playerDetails.onChangeDefinition(playUrl, detailsBean.getVodList().get(position).getTitle());
                    }
                }
            } catch (Exception e) {

            }
            // Definition switches keep the current play id, so the statistics for one playback
            // stay grouped.
            if (!isChangeDefinition) {
                mPlay_id = System.currentTimeMillis();//重置playid
            }
            return;
        }
        // Reached when the episode entry is null or has no files.
        ToastUtils.showLong("不存在可以播放的码率");
        getBinding().playerDetails.changeUiToError("不存在可以播放的码率");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //实时赋值播放速度
    private boolean setPlaySpeed(float speed) {
        // Reports success when there is no player or video view. It returns false only when those
        // checks throw one of the two caught exceptions, and a failing speed call still counts as
        // success.
        try {
            if (getBinding().playerDetails == null) {
                return true;
            } else if (getBinding().playerDetails.getWasuVideoView() == null) {
                return true;
            }
        } catch (IllegalStateException e) {
            ToastUtils.showLong("不在播放中，不支持倍速切换");
            return false;
        } catch (UnsupportedOperationException e) {
            ToastUtils.showLong("当前播放器不支持该倍速");
            return false;
        }
        try {
            getBinding().playerDetails.getWasuVideoView().setPlaySpeed(speed);
        } catch (Exception e) {
        }
        return true;
    }

    //视频播放统计
    private void videoPlay(String event) {
        // Sends one play event with the current play id, begin and end positions, speed, screen
        // mode ("0" full screen, "1" otherwise) and real play time. A negative real play time or
        // missing play info sends nothing. For the "102" event the end position is the duration.
        try {
            //实际播放时长
            int realPlayTime = getBinding().playerDetails.getRealPlayTime();
            if (realPlayTime < 0) {
                return;
            }
            VideoPlayInfo videoPlayInfo = getVideoPlayInfo();
            if (videoPlayInfo == null) return;

            // The first report after loading uses the history position as its begin. For example,
            // a stored 120000 reported at 150000 gives begin 120000 and end 150000, and the next
            // begin is 150000.
            if (begin_position == 0 && mHistoryEntity != null) {
                begin_position = Integer.valueOf(mHistoryEntity.getPlaytime());
                mHistoryEntity = null;
            }

            String type = getBinding().playerDetails.isFullScreen ? "0" : "1";
            int position = getBinding().playerDetails.getCurrPosition();
            if ("102".equals(event)) {
                position = getBinding().playerDetails.getDuration();
            }
            Logger.e("\"event_name\":\"videoPlay\"" + position);
            StatisitcsHelper.videoPlay(videoPlayInfo, mPlay_id + "", begin_position + "", position + "", currentSpeed + "", type, event, realPlayTime + "");
            begin_position = getBinding().playerDetails.getCurrPosition();
        } catch (Exception e) {
            Logger.e("videoPlay:" + e.getMessage());
        }
    }

    /**
     * Live-full pages report asset type "2" with the vId and title extras. TV and VARIETY items
     * add the current episode's id, title and number. Other items report only the item fields. Any
     * exception leaves the result null, and videoPlay then skips the event.
     */
    private VideoPlayInfo getVideoPlayInfo() {
        VideoPlayInfo videoPlay = null;
        try {
            int currentDefinition = playViewModel.getCurrentDefinition().getValue();
            int all_duration = getBinding().playerDetails.getDuration();
            if (newsTpe != 0 && newsTpe == VideoType.LIVE_FULL) {
                videoPlay = new VideoPlayInfo("2", icmsId, "", vId, title, "", "", "", "", "", "", "", "", "");
            } else if (detailsBean.getNewsType() == VideoType.TV || detailsBean.getNewsType() == VideoType.VARIETY) {
                int cindex = playViewModel.getCurrentIndex().getValue();
                VodInfoVo vodInfoVo = detailsBean.getVodList().get(cindex);
                videoPlay = new VideoPlayInfo(asset_type, detailsBean.getIcmsid(), detailsBean.getNodeName(), detailsBean.getNewsId() + "", detailsBean.getTitle(), vodInfoVo.getVodId() + "", vodInfoVo.getTitle(), vodInfoVo.getEpisode(), "", "", "", currentDefinition + "", "", all_duration + "");
            } else {
                videoPlay = new VideoPlayInfo(asset_type, detailsBean.getIcmsid(), detailsBean.getNodeName(), detailsBean.getNewsId() + "", detailsBean.getTitle(), "", "", "", "", "", "", currentDefinition + "", "", all_duration + "");
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return videoPlay;
    }

    /**
     * Saves the position only when an item is loaded and the player position is above zero. Series
     * rows are keyed by news id and episode index. Other types use the first row for the news id
     * and always store episode 0. Each branch updates an existing row or inserts a new one.
     */
    public void addHistory() {
        try {
            if (detailsBean != null && getBinding().playerDetails.getCurrentPosition() > 0) {
                if (detailsBean.getNewsType() == VideoType.TV || detailsBean.getNewsType() == VideoType.VARIETY) {
                    HistoryEntity history = WSDatabase.getInstance(getApplication()).historyDao().queryById(String.valueOf(detailsBean.getNewsId()), playViewModel.getCurrentIndex().getValue());
                    if (history != null) {
                        history.setPlaytime(String.valueOf(getBinding().playerDetails.getCurrPosition()));
                        WSDatabase.getInstance(getApplication()).historyDao().update(history);
                    } else {
                        HistoryEntity insertData = new HistoryEntity();
                        insertData.setPlaytime(String.valueOf(getBinding().playerDetails.getCurrPosition()));
                        insertData.setTitle(detailsBean.getTitle());
                        insertData.setNewsType(detailsBean.getNewsType());
                        insertData.setNewsId(String.valueOf(detailsBean.getNewsId()));
                        insertData.setImageAddress1(detailsBean.getHPic());
                        insertData.setImageAddress2(detailsBean.getPPic());
                        insertData.setPhoneType("Android");
                        insertData.setAppUrl(detailsBean.getSelfReqUrl());
                        insertData.setEpiscode(playViewModel.getCurrentIndex().getValue());
                        WSDatabase.getInstance(getApplication()).historyDao().insert(insertData);
                    }
                } else {
                    List<HistoryEntity> historyList = WSDatabase.getInstance(getApplication()).historyDao().queryById(String.valueOf(detailsBean.getNewsId()));
                    if (historyList != null && !historyList.isEmpty()) {
                        historyList.get(0).setPlaytime(String.valueOf(getBinding().playerDetails.getCurrPosition()));
                        WSDatabase.getInstance(getApplication()).historyDao().update(historyList.get(0));
                    } else {
                        HistoryEntity insertData = new HistoryEntity();
                        insertData.setPlaytime(String.valueOf(getBinding().playerDetails.getCurrPosition()));
                        insertData.setTitle(detailsBean.getTitle());
                        insertData.setNewsType(detailsBean.getNewsType());
                        insertData.setNewsId(String.valueOf(detailsBean.getNewsId()));
                        insertData.setImageAddress1(detailsBean.getHPic());
                        insertData.setImageAddress2(detailsBean.getPPic());
                        insertData.setPhoneType("Android");
                        insertData.setAppUrl(detailsBean.getSelfReqUrl());
                        insertData.setEpiscode(0);
                        WSDatabase.getInstance(getApplication()).historyDao().insert(insertData);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * On API 23 and above it returns true when overlay drawing is already allowed. Otherwise it
     * opens the system overlay settings for this package with request code 5 and returns false.
     * Below API 23 it always returns false.
     */
    public boolean requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                //如果 API level 是大于等于 23(Android 6.0) 时
                //判断是否具有权限，如果没有，去申请权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 5);
                return false;
            } else {
                return true;
            }
        } else {
            //API 23 以下
            return false;
        }
    }

    /**
     * Plays the live URL and title from the view model result when data is present, and starts a
     * new play id for it. A result without data changes nothing.
     */
    private void handlePlayUrl(StateEntity<PlayInfoEntity> entityStateEntity) {
        ObjectUtils.isNotEmpty(entityStateEntity.getException());
        if (ObjectUtils.isNotEmpty(entityStateEntity.getData())) {
            getBinding().playerDetails.preparingVideo(entityStateEntity.getData().getPlayUrl(), entityStateEntity.getData().getTitle());
            mPlay_id = System.currentTimeMillis();//重置playid
        }
    }
}
