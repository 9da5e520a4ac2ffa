/*
 * A full-screen, vertically paged short-video viewer. It moves one shared ShortVideo4Player into
 * whichever list page the snap helper reports as current. The video list comes from the fragment
 * arguments, either serialized or as JSON. If none is given, it is fetched page by page from the
 * "video_show" API; on an empty first refresh a cached copy from the local database is shown
 * before the network result replaces it. startPlay is the hub: it binds the page's text, comment
 * count, credit timer and page statistics, then reattaches the player and loads a new URL only
 * when the item id changed. Views are built in getContentView, data loads on the first onResume,
 * and the player is paused in onPause and onStop and destroyed in onDestroy.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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

import com.zenbefen.android.factory.adapter.ModShortVideo4DetailAdapter;
import com.zenbefen.android.factory.adapter.ModShortVideo4DetailDefaultAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ExtendBean;
import com.zenbefen.android.factory.bean.ShortVideo4Bean;
import com.zenbefen.android.factory.bean.ShortVideo4ThemeBean;
import com.zenbefen.android.factory.comment.XYCommentUtil;
import com.zenbefen.android.factory.comment.XYCommentViewModel;
import com.zenbefen.android.factory.comment.bean.XYCommentCountParam;
import com.zenbefen.android.factory.constant.ShortVideoConstant;
import com.zenbefen.android.factory.constant.ShortVideoModuleData;
import com.zenbefen.android.factory.listener.ShortVideo4ActionListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modshortvideostyle4.R;
import com.zenbefen.android.factory.player.impl.VideoPlayerProgressListener;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.ui.views.NoDragSeekBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ShortVideo4CloudStatisticsUtils;
import com.zenbefen.android.factory.util.ShortVideo4JsonUtil;
import com.zenbefen.android.factory.util.ShortVideoSnapHelper;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.credit.CreditTimerManager;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.ShortVideo4CommentPop;
import com.zenbefen.android.factory.view.ShortVideo4Player;
import com.zenbefen.android.factory.view.ShortVideoZanView;
import com.zenbefen.android.factory.view.shortvideo.ShortVideoLikeButton;
import com.zenbefen.android.factory.views.recyclerview.SwipeRecyclerView;
import com.zenbefen.android.factory.views.recyclerview.listener.SwipeRefreshListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.statistics.bean.StatsPageType;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements SwipeRefreshListener so the refresh view calls onRefresh for both pull-to-refresh and
 * load-more.
 */
public class ModShortVideoStyle4DetailFragment extends BaseSimpleFragment implements SwipeRefreshListener {
    private RelativeLayout short_video4_title_layout;
    private SwipeRecyclerView mRefreshView;
    private ImageView img_user;
    private ImageView short_video4_back_iv;
    private ImageView request_loading_iv;
    private ShortVideoLikeButton likeButton;
    private ShortVideoZanView shortVideoZanView;
    private View short_video4_info_layout;
    private TextView short_video4_title_tv;
    private TextView short_video4_info_brief_tv;
    private TextView short_video4_info_user_name_tv;
    private TextView short_video4_comment_num_tv;
    private TextView short_video4_info_sort;
    private RecyclerView mRecyclerView;
    private ImageView short_video4_index_pic;
    private ProgressBar progress;
    private View mFirstView;
    /**
     * Set to true by the like handler in setListener and to false by a single tap on the player;
     * the tap's 300 ms delayed check reads it to decide whether to toggle playback.
     */
    private boolean changeLike;
    /**
     * Index into mVideoList and the adapter of the page that owns the player. It stays -1 when
     * initData finds no item matching dataId, and startPlay then returns early.
     */
    private int currentPos = -1;
    /**
     * Id of the item whose URL was last loaded into the player; startPlay compares it to avoid
     * restarting the same video when a page is bound again.
     */
    private String currentPosId;
    private String dataId;
    private String columnId;

    private String progressBarStyle;
    private NoDragSeekBar seek_bar;
    /**
     * Cleared after the first onResume so initData runs only once.
     */
    boolean isFirst = true;
    /**
     * From the "needId" argument; when true, onRefresh adds column_id to every request and the
     * item id to refresh requests.
     */
    private boolean needRequestParams;
    private ShortVideo4Player mVideoView;
    private ModShortVideo4DetailAdapter mAdapter;
    /**
     * Set by the adapter's share callback so that onPause and the following onResume leave the
     * player alone while the share screen is open.
     */
    private boolean isGoShare;
    private String userId;
    private boolean is_my;
    /**
     * Mirrors the adapter's contents in the same order, because currentPos indexes both; every
     * append or clear is done on both lists.
     */
    private ArrayList<ShortVideo4Bean> mVideoList;
    /**
     * Item at currentPos, set by startPlay and by the page-change listener; the comment pop-up and
     * the statistics read it.
     */
    private ShortVideo4Bean shortVideo4Bean;
    public String columnLink, upMenuType;
    private boolean isShowTengGeLi;
    private boolean isShowJilin;
    private boolean isShowSubscribeBtn;// 是否展示关注按钮
    /**
     * List passed in the arguments, or parsed from VIDEO_LIST_JSON when the serialized list is
     * empty.
     */
    private ArrayList<ShortVideo4Bean> mVlist;
    /**
     * Read from the same "attrs/operation_button_new_style" key as newStyle; here it only decides
     * whether the subscribe icon is made visible.
     */
    private int buttonSize;
    private boolean isCloud;
    private XYCommentViewModel mXYCommentViewModel;
    private int newStyle;
    private boolean useNewAdapter;

    /**
     * Created lazily by onCreditAction and reused for every page; onDestroy ends its timer.
     */
    private CreditTimerManager creditTimerManager;


    @Override
    protected View getContentView(LayoutInflater inflater) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContentView = mLayoutInflater.inflate(R.layout.short_video4_detail_layout, null);
        EventUtil.getInstance().register(this);
        initView();
        initVideo();
        setListener();
        LoginUtil.getInstance(mContext).register(this);
        return mContentView;
    }

    @Override
    public void left2Right() {
        if (!TextUtils.equals(progressBarStyle, "2")) {
            super.left2Right();
        }
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        // ShortVideoConstant.isHiddenCollection is a static field, so this value stays set for
        // other code that reads it after this fragment is gone.
        ShortVideoConstant.isHiddenCollection = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isHiddenCollection", "0"));
        isShowTengGeLi = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowTengGeLi", ""));
        isShowJilin = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/is_jilin_short_video", "0"));
        isShowSubscribeBtn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowSubscribeBtn", "0"));
        buttonSize = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/operation_button_new_style", "0"));
        isCloud = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isCloud", ""));
        progressBarStyle = ConfigureUtils.getMultiValue(module_data, "attrs/progressBarStyle", "0");
        // Missing "needId" defaults to "0" and converts to false.
        needRequestParams = ConvertUtils.toBoolean(bundle.getString("needId", "0"), false);
        dataId = bundle.getString("id");
        columnId = bundle.getString("column_id");
        userId = bundle.getString("userId");
        is_my = bundle.getBoolean("is_my");
        mVlist = (ArrayList<ShortVideo4Bean>) bundle.getSerializable("VIDEO_LIST");
        if (ListUtils.isEmpty(mVlist)) {//如果传递的集合是空的 尝试解析json数据
            String VIDEO_LIST_JSON = bundle.getString("VIDEO_LIST_JSON");
            if (!TextUtils.isEmpty(VIDEO_LIST_JSON)) {
                mVlist = ShortVideo4JsonUtil.getShortVideoList(VIDEO_LIST_JSON);
            }
        }
        upMenuType = ConfigureUtils.getMultiValue(module_data, "attrs/upMenuType", "1");
        columnLink = ConfigureUtils.getMultiValue(module_data, "attrs/shortVideoColumnLink", "");
        newStyle = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/operation_button_new_style", "0"));
        useNewAdapter = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, ShortVideoModuleData.useNewAdapter, "0"));
    }


    /**
     * With a passed list, it finds the item whose id equals dataId; for ids [a, b, c] and dataId
     * "b", currentPos becomes 1, the list scrolls there and setVideoData plays it. Without a list,
     * currentPos becomes 0 and onRefresh(true) fetches the first page from the API.
     */
    private void initData() {
        if (mVlist != null && mVlist.size() > 0) {
            for (int i = 0; i < mVlist.size(); i++) {
                ShortVideo4Bean shortVideo4Bean = mVlist.get(i);
                if (TextUtils.equals(dataId, shortVideo4Bean.getId())) {
                    currentPos = i;
                    break;
                }
            }
            // Filled before the adapter so the two lists hold the same items at the same indices.
            mVideoList.addAll(mVlist);
            mAdapter.appendData(mVideoList);
            mAdapter.setCurrentIndex(currentPos);
            mRecyclerView.scrollToPosition(currentPos);
            showLoadingView(false);
            mRefreshView.showData();
            setVideoData();
        } else {
            currentPos = 0;
            onRefresh(mRecyclerView, true);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(Color.TRANSPARENT);//初始状态设置为透明色
        actionBar.setDividerColor(Color.TRANSPARENT);
        actionBar.setTitle("");
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    /**
     * Snaps scrolling to whole pages and reports the settled page through onPageChangedListener,
     * which drives startPlay.
     */
    private ShortVideoSnapHelper snapHelper;

    private void initView() {
        mRefreshView = mContentView.findViewById(R.id.refresh_layout);
        img_user = mContentView.findViewById(R.id.img_user);
        short_video4_title_layout = mContentView.findViewById(R.id.short_video4_title_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) short_video4_title_layout.getLayoutParams();
        // Pushes the title bar below Variable.BARHEIGHT plus 10 dp because the content is laid out
        // full-screen.
        layoutParams.topMargin = Variable.BARHEIGHT + SizeUtils.dp2px(10);
        short_video4_back_iv = mContentView.findViewById(R.id.short_video4_back_iv);
        request_loading_iv = mContentView.findViewById(R.id.request_loading_iv);
        short_video4_info_layout = mContentView.findViewById(R.id.short_video4_info_layout);
        // The loading indicator starts visible and animated; showLoadingView(false) hides it once
        // a video is prepared or a request ends.
        startRequestLoadingAnimation(request_loading_iv);
        short_video4_title_tv = mContentView.findViewById(R.id.short_video4_title_tv);
        Util.setVisibility(short_video4_title_tv, View.GONE);
        short_video4_info_brief_tv = mContentView.findViewById(R.id.short_video4_info_brief_tv);
        // Any non-zero newStyle enlarges the brief text to 16 sp and allows up to 8 lines.
        if (newStyle != 0) {
            short_video4_info_brief_tv.setTextSize(16);
            short_video4_info_brief_tv.setMaxLines(8);
        }
        short_video4_info_user_name_tv = mContentView.findViewById(R.id.short_video4_info_user_name_tv);
        short_video4_info_sort = mContentView.findViewById(R.id.short_video4_info_sort);
        shortVideoZanView = mContentView.findViewById(R.id.shortVideoZanView);
        shortVideoZanView.setHeartView(R.drawable.short_video4_heart_red);
        Util.setVisibility(shortVideoZanView, ShortVideoConstant.isHiddenCollection ? View.GONE : View.VISIBLE);

        mRefreshView.setOnRefreshListener(this);
        mRecyclerView = mRefreshView.getRecyclerView();
        snapHelper = new ShortVideoSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

        // Both adapters receive the same constructor arguments; the module flag only picks the
        // class.
        if (useNewAdapter) {
            mAdapter = new ModShortVideo4DetailDefaultAdapter(module_data, mContext, sign, getClass().getName());
        } else {
            mAdapter = new ModShortVideo4DetailAdapter(module_data, mContext, sign, getClass().getName());
        }

        mAdapter.setColumnId(columnId, userId, is_my);
        mRecyclerView.setAdapter(mAdapter);
        mVideoList = new ArrayList<>();

        // When the subscribe flag is off, the icon is made INVISIBLE so it keeps its space. It is
        // made visible only when the flag is on and buttonSize is 0; otherwise the layout's own
        // visibility stands.
        if (!isShowSubscribeBtn) {
            Util.setVisibility(img_user, View.INVISIBLE);
        } else if (buttonSize == 0) {
            Util.setVisibility(img_user, View.VISIBLE);
        }
    }

    private ShortVideo4CommentPop commentPop;

    private void setListener() {
        shortVideoZanView.setZanLayoutClickListener(new ShortVideoZanView.IZanLayoutClickListener() {
            @Override
            public void zanActionNext() {
                // Without a user token it opens login. The success callback is empty, so the like
                // is not applied after logging in.
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, ModShortVideoStyle4DetailFragment.this.getClass().getName(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {}
                    });
                } else {
                    // Setting changeLike cancels a pending single-tap pause. The button is only
                    // animated and set when not already liked, so a repeated gesture never
                    // unlikes.
                    changeLike = true;
                    if (likeButton != null && !likeButton.isLiked()) {
                        likeButton.animOfLike();
                        likeButton.updateState(true);
                    }
                }
            }
        });

        snapHelper.setOnPageChangedListener(new ShortVideoSnapHelper.onPageChangedListener() {
            @Override
            public void next(View currentview, int position) {
                // The snap helper can report the same page again after a small scroll; that case
                // is ignored so playback does not restart.
                if (currentPos == position) {
                    return;
                }
                showLoadingView(true);
                // num is old index minus new index. Going from 3 to 4 gives -1 (swipe up to the
                // next item); going from 4 to 3 gives +1. startPlay passes it to the player and to
                // onActionStatistics.
                final int num = (currentPos - position);
                currentPos = position;
                startPlay(currentview, num);
                // Load-more fires when the page five from the end is reached. With 20 items,
                // reaching position 15 requests offset 20; the request is started from a cached
                // thread pool.
                if (position == mAdapter.getAdapterItemCount() - 5) {//倒数第五个加载更多
                    ThreadPoolUtil.executeCachedThread(new Runnable() {
                        @Override
                        public void run() {
                            onRefresh(mRecyclerView, false);
                        }
                    });
                }

                // When isCloud is off, a "contribute_detail" request with the item id is sent for
                // its side effect only; both callbacks are empty.
                if (currentPos < mVideoList.size()) {
                    shortVideo4Bean = mVideoList.get(currentPos);
                    if (isCloud) {
                        ShortVideo4CloudStatisticsUtils.statisticsLivmediaClick(mContext, shortVideo4Bean, String.valueOf(StatsEventType.click));
                    } else {
                        final Map<String, String> param = new HashMap<>();
                        param.put("id", shortVideo4Bean.getId());
                        String url = ConfigureUtils.getUrl(api_data, "contribute_detail", param);
                        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                            @Override
                            public void successResponse(String result) {
                            }
                        }, new HGLNet.ErrorResponseListener() {
                            @Override
                            public void errorResponse(String errorMsg) {
                            }
                        });
                    }
                }
            }

            @Override
            public void getPosition(int position) {
            }
        });

        mAdapter.setShortVideoActionListener(new ShortVideo4ActionListener() {

            @Override
            public void onComment(ShortVideo4Bean bean) {
                // The pop-up is filled from shortVideo4Bean, the current item, not from the bean
                // argument, and it is skipped until startPlay has set one.
                if (shortVideo4Bean == null) return;
                commentPop = new ShortVideo4CommentPop(mActivity);
                commentPop.initParams(shortVideo4Bean, sign);
                commentPop.showAtLocation(findViewById(R.id.short_main_layout), Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void onShare() {
                // Only sets the flag; the share flow itself is handled by the adapter.
                isGoShare = true;
            }
        });

        short_video4_back_iv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goBack();
            }
        });
    }

    /**
     * One player instance is created here and reused for every page; startPlay moves it between
     * page containers.
     */
    private void initVideo() {
        mVideoView = new ShortVideo4Player(mContext);
        mVideoView.setVideoLayoutData(Variable.WIDTH, Variable.HEIGHT);
        mVideoView.setVideoPreparedListener(new ShortVideo4Player.VideoPreparedListener() {
            @Override
            public void onPrepared() {
                // Called when the loaded video is ready: it hides the spinner and the current
                // page's cover image.
                showLoadingView(false);
                if (short_video4_index_pic != null) {
                    short_video4_index_pic.setVisibility(View.GONE);
                }
            }
        });

        mVideoView.setVideoProgressListener(new VideoPlayerProgressListener() {
            @Override
            public void onProgress(int which) {
                // progress and seek_bar point at the current page's views, rebound in startPlay.
                // The seek bar is not updated while the user drags it, or it would jump under the
                // finger.
                if (progress != null) {
                    progress.setProgress(which);
                }
                if (seek_bar != null && !isProgressChange) {
                    seek_bar.setProgress(which);
                }
            }
        });
        mVideoView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // A single tap resets changeLike and waits 300 ms. If the like handler sets
                // changeLike in that window, for example at 150 ms, playback is not toggled;
                // otherwise the tap pauses or resumes.
                changeLike = false;
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!changeLike) {//单击暂停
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

    /**
     * Posting waits for the RecyclerView to lay out after scrollToPosition; before layout,
     * findViewByPosition returns null and startPlay would return early. num 0 makes startPlay
     * report a page start.
     */
    private void setVideoData() {
        if (currentPos >= mVideoList.size()) return;
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mFirstView = mRecyclerView.getLayoutManager().findViewByPosition(currentPos);
                startPlay(mFirstView, 0);
            }
        });
    }

    /*评论数量*/
    private void getCommentCount(View view, String contentId) {
        // Comment counts are fetched only when Variable.USE_XY_MEMBER is on; the label is
        // otherwise left as the adapter set it.
        if (!Variable.USE_XY_MEMBER) return;
        short_video4_comment_num_tv = view.findViewById(R.id.short_video4_comment_num_tv);
        String xytModuleId = XYCommentUtil.getXYModuleId("shortvideo");
        String type = XYCommentUtil.getRequestSourceType(xytModuleId);
        XYCommentCountParam param = new XYCommentCountParam(type, contentId, xytModuleId);
        // Casts mContext to ViewModelStoreOwner, so the host context has to implement it or a
        // ClassCastException is thrown.
        mXYCommentViewModel = new ViewModelProvider((ViewModelStoreOwner) mContext).get(XYCommentViewModel.class);
        // The count arrives through an overridden setValue on a throwaway MutableLiveData. A value
        // that converts to 0 leaves the label unchanged.
        mXYCommentViewModel.getCommentCount(param, new MutableLiveData<String>() {
            @Override
            public void setValue(String value) {
                int commentCount = ConvertUtils.toInt(value);
                if (commentCount != 0) {
                    Util.setText(short_video4_comment_num_tv, String.valueOf(commentCount));
                }
            }
        });
    }

    /**
     * True between the start and the end of a seek-bar drag; it blocks progress updates from the
     * player.
     */
    private boolean isProgressChange;

    /**
     * Returns without effect for a null page view or an index outside mVideoList. shortVideo4Bean
     * is set first because the comment count, the credit timer and the statistics that follow all
     * read the current item.
     */
    private void startPlay(View view, int num) {
        if (view == null) return;
        if (currentPos < 0 || currentPos >= mVideoList.size()) return;
        shortVideo4Bean = mVideoList.get(currentPos);
        getCommentCount(view, shortVideo4Bean.getId());
        onCreditAction(shortVideo4Bean);
        onActionStatistics(num, false);
        Util.setTextView(short_video4_title_tv, shortVideo4Bean.getTitle());
        ExtendBean mExtendBean = shortVideo4Bean.getExtendBean();
        // When the item carries extend data, the text info block is hidden.
        if (null != mExtendBean && mExtendBean.isHasData()) {
            ResourceUtils.setVisibility(short_video4_info_layout, View.GONE);
        } else {
            ResourceUtils.setVisibility(short_video4_info_layout, View.VISIBLE);
        }
        // With upMenuType "2", the column name is shown and a theme list turns the brief into
        // clickable tags; otherwise the brief is just the title.
        if (TextUtils.equals(upMenuType, "2")) {
            Util.setVisibility(short_video4_info_sort, View.VISIBLE);
            Util.setTextView(short_video4_info_sort, shortVideo4Bean.getColumnName());
            if (shortVideo4Bean.getThemeList() != null) {
                showContentTheme();
            } else {
                Util.setTextView(short_video4_info_brief_tv, shortVideo4Bean.getTitle());
            }
        } else {
            Util.setVisibility(short_video4_info_sort, View.GONE);
            Util.setTextView(short_video4_info_brief_tv, shortVideo4Bean.getTitle());
        }
        if (isShowTengGeLi) {
            Util.setTextView(short_video4_info_user_name_tv, shortVideo4Bean.getCreator());
        } else if (isShowJilin) {
            // A fixed prefix and the publish time joined by two backspace characters, with an icon
            // drawn on the left at 20 px padding.
            Util.setTextView(short_video4_info_user_name_tv, "星河台" + "\b\b" + shortVideo4Bean.getPublishTime());
            Drawable jilinIcon = mContext.getResources().getDrawable(R.drawable.jishitong_icon);
            short_video4_info_user_name_tv.setCompoundDrawablesWithIntrinsicBounds(jilinIcon, null, null, null);
            short_video4_info_user_name_tv.setCompoundDrawablePadding(20);
        } else {
            Util.setTextView(short_video4_info_user_name_tv, "@" + shortVideo4Bean.getUserName());
        }
        // The player is removed from the previous page's container before being added here; adding
        // a view that already has a parent throws IllegalStateException. Only FrameLayout parents
        // are handled.
        ViewParent mViewParent = mVideoView.getParent();
        if (mViewParent != null && mViewParent instanceof FrameLayout) {
            ((FrameLayout) mViewParent).removeView(mVideoView);
        }
        FrameLayout mFrameLayout = view.findViewById(R.id.short_video1_container_layout);
        mFrameLayout.addView(mVideoView);
        // These fields are rebound to the current page's views so the prepared and progress
        // listeners update the visible page.
        short_video4_index_pic = view.findViewById(R.id.short_video4_index_pic);
        likeButton = view.findViewById(R.id.short_video4_like_btn);
        progress = view.findViewById(R.id.progress);
        seek_bar = view.findViewById(R.id.seek_bar);
        // progressBarStyle "2" gives a draggable seek bar and "1" a fixed one. Any other value
        // shows the plain ProgressBar only when isShowTengGeLi is on, and no bar otherwise.
        if (seek_bar != null && TextUtils.equals(progressBarStyle, "2")) {
            seek_bar.setDragEnable(true);
            Util.setVisibility(seek_bar, View.VISIBLE);
            Util.setVisibility(progress, View.GONE);
        } else if (seek_bar != null && TextUtils.equals(progressBarStyle, "1")) {
            seek_bar.setDragEnable(false);
            Util.setVisibility(seek_bar, View.VISIBLE);
            Util.setVisibility(progress, View.GONE);
        } else if (isShowTengGeLi) {
            Util.setVisibility(seek_bar, View.GONE);
            Util.setVisibility(progress, View.VISIBLE);
        } else {
            Util.setVisibility(seek_bar, View.GONE);
            Util.setVisibility(progress, View.GONE);
        }

        // Binding the same item again, such as after a refresh, keeps the current playback and
        // only hides the cover. A new item shows the cover until onPrepared, loads and plays its
        // URL, and gives the player its neighbours' URLs: at index 0 of 3, preUrl is null and
        // nextUrl is item 1's.
        if (TextUtils.equals(currentPosId, mVideoList.get(currentPos).getId())) {
            Util.setVisibility(short_video4_index_pic, View.GONE);
        } else {
            Util.setVisibility(short_video4_index_pic, View.VISIBLE);
            currentPosId = shortVideo4Bean.getId();
            mVideoView.resetState();
            mVideoView.setVideoUrl(shortVideo4Bean.getVideoUrl(), num);
            mVideoView.play();
            String nextUrl = ((currentPos + 1) < mVideoList.size()) ? mVideoList.get(currentPos + 1).getVideoUrl() : null;
            String preUrl = ((currentPos - 1) >= 0) ? mVideoList.get(currentPos - 1).getVideoUrl() : null;
            mVideoView.setPrepared(preUrl, nextUrl);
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
                    // Treats the bar as 0–100. A progress of 40 becomes 0.4, and with getTime() of
                    // 60000 it seeks to 24000; a product of 0 skips the seek, and a paused video
                    // is restarted after seeking.
                    seekBar.setProgress(seekBar.getProgress());
                    double progress = seekBar.getProgress() / 100.0;
                    long duration = (long) (mVideoView.getTime() * progress);
                    if (duration != 0) {
                        mVideoView.seekTo(duration);
                        if (!mVideoView.isPlay()) {
                            mVideoView.play();
                        }
                    }
                    isProgressChange = false;
                }
            });
        }
    }

    /**
     * Appends "#name" for each named theme to the title, then spans each tag. For title "Walk"
     * with themes "city" and "night", the text is "Walk#city#night" with spans [4,9) and [9,15).
     * Both loops skip the same null or unnamed entries, so the offsets line up.
     */
    private void showContentTheme() {
        // LinkMovementMethod is needed for the ClickableSpan taps to reach ThemeSpan.onClick.
        short_video4_info_brief_tv.setMovementMethod(LinkMovementMethod.getInstance());
        List<ShortVideo4ThemeBean> themeBeans = shortVideo4Bean.getThemeList();
        String title = shortVideo4Bean.getTitle();
        StringBuilder info = new StringBuilder(title);
        for (ShortVideo4ThemeBean bean : themeBeans) {
            if (bean != null && !TextUtils.isEmpty(bean.getName())) {
                info.append("#" + bean.getName());
            }
        }
        SpannableString content = new SpannableString(info.toString());
        int sumCount = title.length();
        for (ShortVideo4ThemeBean bean : themeBeans) {
            if (bean != null && !TextUtils.isEmpty(bean.getName())) {
                String themeName = "#" + bean.getName();
                content.setSpan(new ThemeSpan(mContext, bean, columnLink), sumCount, sumCount + themeName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                sumCount += themeName.length();
            }
        }
        short_video4_info_brief_tv.setText(content);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            initData();
            isFirst = false;
        }
        if (isGoShare) { // 跳转分享进入
            isGoShare = false;
        } else {
            mVideoView.onResume();
        }
    }

    @Override
    public void onStop() {
        // Sends the page-end report for the current item and pauses even when a share is in
        // progress.
        super.onStop();
        onActionStatistics(0, true);
        mVideoView.onPause();
    }

    @Override
    public void onPause() {
        // While going to share the player is not paused here; onStop still pauses it.
        super.onPause();
        if (!isGoShare) {
            mVideoView.onPause();
        }
    }


    /**
     * num 0 starts the current page's report and sends a cloud click. A negative num ends the item
     * at currentPos-1 and a positive num ends the one at currentPos+1, each then starting the
     * current item; both treat the adjacent item as the page left.
     */
    private void onActionStatistics(int num, boolean finish) {
        HashMap<String, Object> data = NewsReportDataUtil.getContentDataParams(
                mContext, ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBean(shortVideo4Bean),
                String.valueOf(StatsEventType.click));
        if (finish) {//page结束
            onPageEndStatistics(data);
        } else {
            if (num == 0) {//第一次进入，无滑动
                onPageStartStatistics(data);
                ShortVideo4CloudStatisticsUtils.statisticsLivmediaClick(mContext, shortVideo4Bean, String.valueOf(StatsEventType.click));
            } else if (num < 0) {//手指向上滑，进入下一个
                if (((currentPos - 1) >= 0) && (currentPos < mVideoList.size())) {
                    ShortVideo4Bean oldItem = mVideoList.get(currentPos - 1);
                    HashMap<String, Object> paramsEnd = NewsReportDataUtil.getContentDataParams(
                            mContext, ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBean(oldItem),
                            String.valueOf(StatsEventType.click));
                    onPageEndStatistics(paramsEnd);//结束上一个
                    onPageStartStatistics(data);//开始当前的
                }
            } else if (num > 0) {//手指向下滑，进入上一个
                if ((currentPos + 1) < mVideoList.size()) {
                    ShortVideo4Bean oldItem = mVideoList.get(currentPos + 1);
                    HashMap<String, Object> paramsEnd = NewsReportDataUtil.getContentDataParams(
                            mContext, ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBean(oldItem),
                            String.valueOf(StatsEventType.click));
                    onPageEndStatistics(paramsEnd);//结束下一个
                    onPageStartStatistics(data);//开始当前的
                }
            }
        }
    }

    /**
     * Start and end reports differ only in getPageStartParams versus getPageEndParams; both tag
     * the source page as news_detail.
     */
    private void onPageStartStatistics(HashMap<String, Object> data) {
        data.put("come_from_which_pages", String.valueOf(StatsPageType.news_detail));
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getPageStartParams(sign, "短视频详情页", data));
    }

    private void onPageEndStatistics(HashMap<String, Object> data) {
        data.put("come_from_which_pages", String.valueOf(StatsPageType.news_detail));
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getPageEndParams(sign, "短视频详情页", data));
    }

    /**
     * Theme tags are drawn white without underline; a tap opens outLink followed by the theme id,
     * passing the theme name as the title.
     */
    private static class ThemeSpan extends ClickableSpan {
        private Context mContext;
        private ShortVideo4ThemeBean themeBean;
        private String outLink = "";

        public ThemeSpan(Context context, ShortVideo4ThemeBean themeBean, String outLink) {
            mContext = context;
            this.themeBean = themeBean;
            this.outLink = outLink;
        }

        @Override
        public void onClick(View widget) {
            // A transparent highlight stops the TextView from tinting the tapped tag.
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
            }
            String link = this.outLink + themeBean.getTheme_id();
            Bundle bundle = new Bundle();
            bundle.putString("title", themeBean.getName());
            // Navigation happens only when a column link is configured; an empty outLink makes
            // tags inert.
            if (!TextUtils.isEmpty(this.outLink) && themeBean != null) {
                Go2Util.goTo(mContext, "", link, "", bundle);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.WHITE);
            ds.setUnderlineText(false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
        LoginUtil.getInstance(mContext).unregister(this);
        if (creditTimerManager != null) {
            creditTimerManager.endTimerCredit();
            creditTimerManager = null;
        }
        mVideoView.onDestroy();
    }

    @Override
    public void onRefresh(final RecyclerView recyclerView, final boolean isRefresh) {
        int offset = !isRefresh ? mAdapter.getAdapterItemCount() : 0;
        showLoadingView(true);

        Map<String, String> param = new HashMap<>();
        param.put("offset", "" + offset);
        param.put("sort_id", columnId);
        if (needRequestParams) {
            if (isRefresh) {
                param.put("id", dataId);
            }
            param.put("column_id", columnId);
        }
        final String url = ConfigureUtils.getUrl(api_data, "video_show", param);

        int delay = 100;//默认网络请求延迟时间
        // Only the first refresh with an empty adapter reads the database cache first; the network
        // request follows after 100 ms in every case.
        if (isRefresh && mAdapter.getAdapterItemCount() == 0) {
            delay = loadDataFromDB(url);//需要从本地读取
        }
        ThreadPoolUtil.executeScheduledThread(new Runnable() {
            @Override
            public void run() {
                loadDataFromNet(url, isRefresh);
            }
        }, delay);
    }

    /**
     * The cache entry is keyed by the full request URL, which includes offset 0, so it matches the
     * entry saved by loadDataFromNet on refresh. Cached items are appended and the item at
     * currentPos is played.
     */
    private int loadDataFromDB(final String url) {
        DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
        if (dbListBean != null) {
            ArrayList<ShortVideo4Bean> mLocalList = ShortVideo4JsonUtil.getShortVideoList(dbListBean.getData());
            if (mLocalList != null && mLocalList.size() > 0) {
                mAdapter.appendData(mLocalList);
                mVideoList.addAll(mLocalList);
            }
            mRefreshView.showData();
            setVideoData();
        }
        return 100;
    }

    /**
     * The local mVideoList shadows the field, hence the qualified name for the field. A refresh
     * saves the raw response under the URL and clears both lists before appending, so a cached
     * page shown earlier is replaced; startPlay then keeps playback if the same item lands at
     * currentPos.
     */
    private void loadDataFromNet(final String url, final boolean isRefresh) {
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (Util.isEmpty(result)) return;
                ArrayList<ShortVideo4Bean> mVideoList = ShortVideo4JsonUtil.getShortVideoList(result);
                if (isRefresh) {
                    Util.save(fdb, DBListBean.class, result, url);
                    mAdapter.clearData();
                    ModShortVideoStyle4DetailFragment.this.mVideoList.clear();
                }
                if (mVideoList != null && mVideoList.size() > 0) {
                    ModShortVideoStyle4DetailFragment.this.mVideoList.addAll(mVideoList);
                    mAdapter.appendData(mVideoList);
                    if (isRefresh) {
                        mAdapter.setSelected(currentPos);
                        mAdapter.setCurrentIndex(currentPos);
                        mRecyclerView.scrollToPosition(currentPos);
                        setVideoData();
                    }
                } else {
                    // An empty refresh returns before showLoadingView(false); an empty load-more
                    // shows the no-more-data toast.
                    if (isRefresh) {
                        mRefreshView.showData();
                        return;
                    } else {
                        showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                    }
                }
                showLoadingView(false);
                mRefreshView.showData();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                // The connection toast is shown only when the device is offline; other errors just
                // hide the spinner.
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
                showLoadingView(false);
            }
        });
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, sign, "refreshAfterDelVideo")) {
            onRefresh(mRecyclerView, true);
        }
    }

    public void showLoadingView(boolean show) {
        if (request_loading_iv != null) {
            request_loading_iv.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    /**
     * One manager is reused: any running timer is ended before a "watch_dsp" timer starts for the
     * new item, and this also happens when the same item is bound again.
     */
    private void onCreditAction(ShortVideo4Bean data) {
        if (creditTimerManager == null) {
            creditTimerManager = new CreditTimerManager();
        } else {
            creditTimerManager.endTimerCredit();
        }
        creditTimerManager.startTimerCredit(mContext, data.getId(), "watch_dsp");
    }
}
