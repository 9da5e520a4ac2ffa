/*
 * Shows a full-screen, vertically paged list of short videos. One shared ShortVideo4Player is
 * moved into whichever RecyclerView page ShortVideoSnapHelper settles on. The video list comes
 * either from the "VIDEO_LIST" bundle argument or from the "video_show" API, with the last
 * first-page response cached in the database by URL. mVideoList and the adapter are kept in the
 * same order, so currentPos indexes both. Each page switch restarts the player, the credit timer
 * and the page start/end reports, and rebinds the title, creator, progress-bar style and theme
 * links. getContentView builds the views, and initData runs on the first onResume.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModShortVideo4Detail1Adapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ShortVideo4Bean;
import com.zenbefen.android.factory.bean.ShortVideo4ThemeBean;
import com.zenbefen.android.factory.constant.ShortVideoConstant;
import com.zenbefen.android.factory.listener.ShortVideo4ActionListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modshortvideostyle4.R;
import com.zenbefen.android.factory.player.impl.VideoPlayerProgressListener;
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
import com.zenbefen.android.factory.view.CollapsibleTextView;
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
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements SwipeRefreshListener so the refresh view calls onRefresh with is_up true for a
 * pull-down reload, and with false to load more.
 */
public class ModShortVideoStyle4Detail1Fragment extends BaseSimpleFragment implements SwipeRefreshListener {
    private LinearLayout mCoverImageView;
    private NoDragSeekBar seek_bar;
    private ProgressBar progress;
    private String progressBarStyle;
    private RecyclerView mRecyclerView;
    private SwipeRecyclerView mRefreshView;
    private ModShortVideo4Detail1Adapter mAdapter;
    /**
     * Index of the current page in both mVideoList and the adapter; it stays -1 until initData
     * sets it.
     */
    private int currentPos = -1;
    /**
     * A single player instance that startPlay detaches from the old page's container and adds to
     * the new page's container.
     */
    private ShortVideo4Player mVideoView;
    /**
     * Id of the video that startPlay last started; setVideoData returns early when the current
     * item has the same id, and a refresh resets it to "".
     */
    private String currentPosId;
    /**
     * mVideoList mirrors the adapter's data, while mVlist is the optional list passed in the
     * arguments under "VIDEO_LIST".
     */
    private ArrayList<ShortVideo4Bean> mVideoList, mVlist;
    private ShortVideo4CommentPop commentPop;
    /**
     * Bean of the page now playing, set in startPlay and statisticsClick and read by the comment
     * popup, the prepared listener, the link clicks and the statistics.
     */
    private ShortVideo4Bean shortVideo4Bean;
    private TextView short_video4_title_tv;
    private boolean isShowTengGeLi;
    private boolean isShowSubscribeBtn;
    private boolean isCloud;
    /**
     * Shared between the player tap handler and the like-layout callback, so that a like inside
     * the tap delay cancels the play/pause toggle.
     */
    private boolean changeLike;
    private ShortVideoZanView shortVideoZanView;
    private ShortVideoLikeButton likeButton;
    /**
     * True while the user drags the seek bar, so player progress callbacks don't move the thumb
     * under the finger.
     */
    private boolean isProgressChange;
    /**
     * Set by the adapter's onShare; the next onPause and onResume leave the player alone, and
     * onResume clears the flag.
     */
    private boolean isGoShare;
    public String upMenuType;
    private CollapsibleTextView short_video4_info_brief_tv;
    private TextView short_video4_info_user_name_tv, short_video4_time, short_video4_info_sort;
    public String columnLink;
    private ImageView short_video4_index_pic, img_user, short_video4_latest_iv, short_video4_ad_iv;
    private ShortVideoSnapHelper snapHelper;
    private ImageView request_loading_iv, short_video4_back_iv;
    private View mFirstView;

    private String dataId;
    private String columnId;
    private String userId;
    /**
     * Read from the "needId" argument; when true, onRefresh adds column_id, and on a reload also
     * id, to the request.
     */
    private boolean needRequestParams;
    private boolean is_my;
    private boolean isShowJilin;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Keeps the screen on for the whole window while videos play.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContentView = mLayoutInflater.inflate(R.layout.short_video4_detail1_layout, null);
        // Registers for onEventMainThread; unregistered in onDestroy.
        EventUtil.getInstance().register(this);
        initView();
        initVideo();
        setListener();
        // Paired with the unregister call in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        return mContentView;
    }

    private RelativeLayout short_video4_title_layout;

    @Override
    public void left2Right() {
        // With progressBarStyle "2" the seek bar is draggable, and the inherited left2Right
        // handling is skipped; other styles keep it.
        if (!TextUtils.equals(progressBarStyle, "2")) {
            super.left2Right();
        }
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        Bundle bundle = getArguments();
        if (bundle == null) return;
        // Static flag that initView reads to hide or show shortVideoZanView, so this must run
        // before initView.
        ShortVideoConstant.isHiddenCollection = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isHiddenCollection", "0"));
        isShowTengGeLi = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowTengGeLi", ""));
        isShowJilin = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/is_jilin_short_video", "0"));
        isShowSubscribeBtn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowSubscribeBtn", "0"));
        isCloud = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isCloud", ""));
        progressBarStyle = ConfigureUtils.getMultiValue(module_data, "attrs/progressBarStyle", "0");
        // "needId" defaults to "0", and unparsable values fall back to false.
        needRequestParams = ConvertUtils.toBoolean(bundle.getString("needId", "0"), false);
        dataId = bundle.getString("id");
        columnId = bundle.getString("column_id");
        userId = bundle.getString("userId");
        is_my = bundle.getBoolean("is_my");
        // Null when the caller passed no list, in which case initData loads from the network
        // instead.
        mVlist = (ArrayList<ShortVideo4Bean>) bundle.getSerializable("VIDEO_LIST");
        upMenuType = ConfigureUtils.getMultiValue(module_data, "attrs/upMenuType", "1");
        columnLink = ConfigureUtils.getMultiValue(module_data, "attrs/shortVideoColumnLink", "");
    }

    private void initData() {
        // Starts at the page whose id equals dataId, or at 0 if none matches; for example, dataId
        // equal to the third item's id gives currentPos 2.
        if (mVlist != null && mVlist.size() > 0) {
            currentPos = 0;
            for (int i = 0; i < mVlist.size(); i++) {
                ShortVideo4Bean v = mVlist.get(i);
                if (TextUtils.equals(dataId, v.getId())) {
                    currentPos = i;
                    break;
                }
            }
            // The same items go into mVideoList and the adapter, so positions line up for
            // startPlay and the statistics.
            mVideoList.addAll(mVlist);
            mAdapter.appendData(mVideoList);
            mAdapter.setCurrentIndex(currentPos);
            mRecyclerView.scrollToPosition(currentPos);
            showLoadingView(false);
            mRefreshView.showData();
            // The list is already local, so the loading view is hidden and playback starts without
            // a request.
            setVideoData();
        } else {
            currentPos = 0;
            // No list was passed: a pull-down reload with is_up true, starting at page 0.
            onRefresh(mRecyclerView, true);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The action bar is made transparent and hidden, because this page draws its own title bar
        // and back button.
        actionBar.setBackgroundColor(0x00);
        actionBar.setDividerColor(0x00);
        actionBar.setTitle("");
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    private void initView() {
        mRefreshView = mContentView.findViewById(R.id.refresh_layout);
        img_user = mContentView.findViewById(R.id.img_user);
        short_video4_title_layout = mContentView.findViewById(R.id.short_video4_title_layout);
        RelativeLayout.LayoutParams short_video4_title_lp = (RelativeLayout.LayoutParams) short_video4_title_layout.getLayoutParams();
        // Pushes the custom title bar down by 10dp plus Variable.BARHEIGHT.
        short_video4_title_lp.topMargin = SizeUtils.dp2px(10) + Variable.BARHEIGHT;
        short_video4_back_iv = mContentView.findViewById(R.id.short_video4_back_iv);

        request_loading_iv = mContentView.findViewById(R.id.request_loading_iv);
        // The loading animation runs until showLoadingView(false) hides it.
        startRequestLoadingAnimation(request_loading_iv);
        short_video4_title_tv = mContentView.findViewById(R.id.short_video4_title_tv);
        Util.setVisibility(short_video4_title_tv, View.GONE);
        short_video4_info_brief_tv = mContentView.findViewById(R.id.short_video4_info_brief_tv);
        mCoverImageView = mContentView.findViewById(R.id.short_video4_cover);
        short_video4_info_user_name_tv = mContentView.findViewById(R.id.short_video4_info_user_name_tv);
        short_video4_info_sort = mContentView.findViewById(R.id.short_video4_info_sort);
        shortVideoZanView = mContentView.findViewById(R.id.shortVideoZanView);
        shortVideoZanView.setHeartView(R.drawable.short_video4_heart_red);
        // Depends on ShortVideoConstant.isHiddenCollection having been set in getModuleData.
        Util.setVisibility(shortVideoZanView, ShortVideoConstant.isHiddenCollection ? View.GONE : View.VISIBLE);
        mRefreshView.setOnRefreshListener(this);
        mRecyclerView = mRefreshView.getRecyclerView();
        snapHelper = new ShortVideoSnapHelper();
        // The snap helper pages one item at a time; its page-change listener is set in
        // setListener, which must run after this.
        snapHelper.attachToRecyclerView(mRecyclerView);
        // The adapter takes columnId, userId and is_my, which getModuleData fills from the
        // arguments before this runs.
        mAdapter = new ModShortVideo4Detail1Adapter(module_data, mContext, sign, getClass().getName());
        mAdapter.setColumnId(columnId, userId, is_my);
        mRecyclerView.setAdapter(mAdapter);
        // Created here, before initData or onRefresh append to it.
        mVideoList = new ArrayList<>();

        if (!isShowSubscribeBtn) {
            Util.setVisibility(img_user, View.INVISIBLE);
        } else {
            Util.setVisibility(img_user, View.VISIBLE);
        }
        short_video4_time = mContentView.findViewById(R.id.short_video4_time);
        short_video4_latest_iv = mContentView.findViewById(R.id.short_video4_latest_iv);
        short_video4_ad_iv = mContentView.findViewById(R.id.short_video4_ad_iv);
    }


    private void setListener() {
        shortVideoZanView.setZanLayoutClickListener(new ShortVideoZanView.IZanLayoutClickListener() {
            @Override
            public void zanActionNext() {
                // Without a user token the like is not applied and the login flow opens instead.
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, ModShortVideoStyle4Detail1Fragment.this.getClass().getName(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                        }
                    });
                    return;
                }
                // Cancels the pending play/pause toggle posted by the player's click listener.
                changeLike = true;
                // Only animates when the current page isn't liked yet, so repeated callbacks never
                // toggle a like off.
                if (likeButton != null && !likeButton.isLiked()) {
                    likeButton.animOfLike();
                    likeButton.updateState(true);
                }
            }
        });

        snapHelper.setOnPageChangedListener(new ShortVideoSnapHelper.onPageChangedListener() {
            @Override
            public void next(View v, int pos) {
                // Settling on the same page again does nothing.
                if (currentPos == pos) return;
                showLoadingView(true);
                // The sign gives the direction: moving from 3 to 4 gives -1 and moving from 4 to 3
                // gives +1; startPlay and onActionStatistics use it as go.
                int isNext = currentPos - pos;
                currentPos = pos;
                startPlay(v, isNext);

                // Loads more when the user reaches the fifth item from the end; with 20 items,
                // reaching position 15 requests offset 20. The check is an exact match, so it
                // fires only at that position.
                if (pos == mAdapter.getAdapterItemCount() - 5) {
                    ThreadPoolUtil.executeCachedThread(new Runnable() {
                        @Override
                        public void run() {
                            // Load more runs on a cached pool thread, not the caller's thread.
                            onRefresh(mRecyclerView, false);
                        }
                    });
                }
                // Reports a view of the new page after playback has started.
                statisticsClick(currentPos);
            }

            @Override
            public void getPosition(int p) {
            }

        });

        mAdapter.setShortVideoActionListener(new ShortVideo4ActionListener() {


            //评论
            @Override
            public void onComment(ShortVideo4Bean bean) {
                // The popup is built from shortVideo4Bean, the video startPlay chose, so nothing
                // opens before a video has played.
                if (shortVideo4Bean == null) return;
                commentPop = new ShortVideo4CommentPop(mActivity);
                commentPop.initParams(shortVideo4Bean, sign);
                commentPop.showAtLocation(findViewById(R.id.short_main_layout), Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void onShare() {
                // Marks that a share was started, so the following pause/resume cycle doesn't stop
                // or restart the player.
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


    private void statisticsClick(int currentPos) {
        // Positions past the list are ignored.
        if (currentPos < mVideoList.size()) {
            shortVideo4Bean = mVideoList.get(currentPos);
            // Cloud mode sends a click report; otherwise a contribute_detail request is made for
            // the item's id, and its response and error are ignored.
            if (isCloud) {
                HashMap<String,Object> args = NewsReportDataUtil.getContentDataParams(mContext, ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBean(shortVideo4Bean, "contribute"), String.valueOf(StatsEventType.click));
                HGLNewsReport.sendNewsReportWithDict(args);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("id", shortVideo4Bean.getId());
                String url = ConfigureUtils.getUrl(api_data, "contribute_detail", map);
                mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {

                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {

                    }
                });
            }
        }
    }


    private void initVideo() {
        mVideoView = new ShortVideo4Player(mContext);
        // The player is sized to Variable.WIDTH by Variable.HEIGHT.
        mVideoView.setVideoLayoutData(Variable.WIDTH, Variable.HEIGHT);
        mVideoView.setVideoPreparedListener(new ShortVideo4Player.VideoPreparedListener() {
            @Override
            public void onPrepared() {
                showLoadingView(false);
                // The cover picture stays visible for items whose is_audio is true and is hidden
                // for the others once playback is prepared.
                if (!ConvertUtils.toBoolean(shortVideo4Bean.getIs_audio())) {
                    Util.setVisibility(short_video4_index_pic, View.GONE);
                }
            }
        });

        mVideoView.setVideoProgressListener(new VideoPlayerProgressListener() {
            @Override
            public void onProgress(int progressNum) {
                // progress and seek_bar belong to the current page and are set in startPlay, so
                // both may be null before the first play.
                if (progress != null) {
                    progress.setProgress(progressNum);
                }

                if (seek_bar != null && !isProgressChange) {
                    seek_bar.setProgress(progressNum);
                }
            }
        });
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLike = false;
                // The toggle waits 300 ms, and a like callback in that window sets changeLike,
                // which skips the pause/resume.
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
        // Nothing to play when currentPos is past the list, for example after an empty load.
        if (currentPos >= mVideoList.size()) return;
        // Avoids restarting the video that is already playing.
        if (TextUtils.equals(currentPosId, mVideoList.get(currentPos).getId())) {
            return;
        }
        // Posted so that the earlier scrollToPosition has been laid out before findViewByPosition;
        // a null view makes startPlay return.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mFirstView = mRecyclerView.getLayoutManager().findViewByPosition(currentPos);
                // Stops the old playback before starting the page at currentPos with go 0.
                mVideoView.onDestroy();
                startPlay(mFirstView, 0);
            }
        });
    }

    private void startPlay(View v, int go) {
        // Requires a laid-out page view and a valid currentPos.
        if (v == null || currentPos >= mVideoList.size()) return;
        shortVideo4Bean = mVideoList.get(currentPos);
        // Restarts the "watch_vod" credit timer for this video's id.
        onCreditAction(shortVideo4Bean);
        onActionStatistics(go, false);
        Util.setTextView(short_video4_title_tv, shortVideo4Bean.getTitle());
        // The "latest" icon is shown only when the item has a link, and the ad icon only when
        // Variable.MWXITEM_AD_LINK is set.
        Util.setVisibility(short_video4_latest_iv, TextUtils.isEmpty(shortVideo4Bean.getLink()) ? View.GONE : View.VISIBLE);
        Util.setVisibility(short_video4_ad_iv, TextUtils.isEmpty(Variable.MWXITEM_AD_LINK) ? View.GONE : View.VISIBLE);
        // With upMenuType "2" the column name is shown, and the brief text carries clickable theme
        // tags when the item has a theme list.
        if (TextUtils.equals(upMenuType, "2")) {
            Util.setVisibility(short_video4_info_sort, View.VISIBLE);
            Util.setTextView(short_video4_info_sort, shortVideo4Bean.getColumnName());
            if (shortVideo4Bean.getThemeList() != null) {
                showContentTheme();
            } else {
                short_video4_info_brief_tv.setText(shortVideo4Bean.getTitle());
            }
        } else {
            Util.setVisibility(short_video4_info_sort, View.GONE);
            short_video4_info_brief_tv.setText(shortVideo4Bean.getTitle());
        }
        // Creator line: the creator alone when isShowTengGeLi is set; a fixed label plus two "\b"
        // characters and the publish time with an icon when isShowJilin is set; otherwise "@"
        // followed by the creator.
        if (isShowTengGeLi) {
            Util.setTextView(short_video4_info_user_name_tv, shortVideo4Bean.getCreator());
        } else if(isShowJilin){
            Util.setTextView(short_video4_info_user_name_tv, "示例台" + "\b\b" + shortVideo4Bean.getPublishTime());
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jishitong_icon);
            short_video4_info_user_name_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            short_video4_info_user_name_tv.setCompoundDrawablePadding(20);
        } else {
            Util.setTextView(short_video4_info_user_name_tv, "@" + shortVideo4Bean.getCreator());
        }
        // Recorded before the player is moved, so setVideoData won't start this item again.
        currentPosId = shortVideo4Bean.getId();
        // A View can have only one parent, so the player is removed from the previous page's
        // FrameLayout first.
        ViewParent parent = mVideoView.getParent();
        if (parent != null && parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(mVideoView);
        }
        // Each page must contain short_video1_container_layout to host the shared player.
        FrameLayout layout = v.findViewById(R.id.short_video1_container_layout);
        layout.addView(mVideoView);
        // The page's cover picture is shown until onPrepared hides it.
        short_video4_index_pic = v.findViewById(R.id.short_video4_index_pic);
        Util.setVisibility(short_video4_index_pic, View.VISIBLE);

        // Remembered so the like-layout callback animates this page's button.
        likeButton = v.findViewById(R.id.short_video4_like_btn);

        progress = v.findViewById(R.id.progress);
        seek_bar = v.findViewById(R.id.seek_bar);
        // progressBarStyle "2" gives a draggable seek bar, "1" a display-only seek bar, and other
        // values give the plain progress bar with isShowTengGeLi or no bar at all.
        if (seek_bar != null && TextUtils.equals(progressBarStyle, "2")) {
            seek_bar.setDragEnable(true);
            Util.setVisibility(seek_bar, View.VISIBLE);
            Util.setVisibility(progress, View.GONE);
        } else if (seek_bar != null && TextUtils.equals(progressBarStyle, "1")) {
            seek_bar.setDragEnable(false);
            Util.setVisibility(seek_bar, View.VISIBLE);
            Util.setVisibility(progress, View.GONE);
        } else {
            if (isShowTengGeLi) {
                Util.setVisibility(seek_bar, View.GONE);
                Util.setVisibility(progress, View.VISIBLE);
            } else {
                Util.setVisibility(seek_bar, View.GONE);
                Util.setVisibility(progress, View.GONE);
            }
        }
        mVideoView.resetState();
        // go is handed to the player together with the URL; 0 means the first play on this page.
        mVideoView.setVideoUrl(shortVideo4Bean.getVideoUrl(), go);
        mVideoView.play();

        // The neighbouring pages' URLs go to setPrepared, with null at either end of the list; for
        // currentPos 0 in a 3-item list, before is null and next is item 1's URL.
        String next = null;
        if (currentPos + 1 < mVideoList.size()) {
            next = mVideoList.get(currentPos + 1).getVideoUrl();
        }
        String before = null;
        if (currentPos - 1 >= 0) {
            before = mVideoList.get(currentPos - 1).getVideoUrl();
        }
        mVideoView.setPrepared(before, next);
        // Set again on every page, because each page has its own seek bar.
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
                // Maps the thumb's percent to a position: with getTime() 60000 and progress 25
                // this gives 15000. A result of 0 does not seek.
                long position = (long) (mVideoView.getTime() * (seekBar.getProgress() / 100.0));
                if (position != 0) {
                    mVideoView.seekTo(position);
                    if (!mVideoView.isPlay()) {
                        mVideoView.play();
                    }
                }
                // Player progress updates reach the seek bar again.
                isProgressChange = false;
            }
        });
        // create_time is parsed as "yyyy-MM-dd HH:mm:ss" before formatting.
        if (!TextUtils.isEmpty(shortVideo4Bean.getCreate_time())) {
            short_video4_time.setText(Util.getTimeHasNowYear(DataConvertUtil.stringToTimestamp(shortVideo4Bean.getCreate_time(), "yyyy-MM-dd HH:mm:ss")));
        }
        // The handler reads shortVideo4Bean when clicked, so it opens the link of whichever video
        // is current at that moment.
        short_video4_latest_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext, shortVideo4Bean.getLink(), "", "", null);
            }
        });

        short_video4_ad_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext, Variable.MWXITEM_AD_LINK, "", "", null);
            }
        });
    }

    /**
     * 显示短视频的主题
     */
    private void showContentTheme() {
        // Builds the title followed by "#name" for each named theme. With title "Hi" and themes
        // "a" and "bc", the text is "Hi#a#bc" and the spans cover 2–4 and 4–7.
        ArrayList<ShortVideo4ThemeBean> okList = shortVideo4Bean.getThemeList();
        String title = shortVideo4Bean.getTitle();
        int titleLength = title.length();
        StringBuilder spanString = new StringBuilder(title);
        for (ShortVideo4ThemeBean bean : okList) {
            if (bean != null && !TextUtils.isEmpty(bean.getName())) {
                spanString.append("#" + bean.getName());
            }
        }
        SpannableString spanStr = new SpannableString(spanString.toString());
        // Running start offset; the second loop skips the same null or unnamed beans as the first,
        // so the offsets match the appended text.
        int themeLength = titleLength;
        for (ShortVideo4ThemeBean bean : okList) {
            if (bean != null && !TextUtils.isEmpty(bean.getName())) {
                String themeTxt = "#" + bean.getName();
                ThemeSpan themeSpan = new ThemeSpan(mContext, bean, columnLink);
                // Each tag gets its own ThemeSpan holding its theme bean and columnLink.
                spanStr.setSpan(themeSpan, themeLength, themeLength + themeTxt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                themeLength += themeTxt.length();
            }
        }
        // Without LinkMovementMethod, the ClickableSpans would not receive clicks.
        short_video4_info_brief_tv.setMovementMethod(LinkMovementMethod.getInstance());
        short_video4_info_brief_tv.setText(spanStr);
        // Collapsible state 2 hides the cover layout and state 1 shows it again.
        short_video4_info_brief_tv.setChangeStateCallBack(new CollapsibleTextView.changeState() {
            @Override
            public void changeFlag(View view) {
                //监听展开关闭流程
                if (short_video4_info_brief_tv.getmState() == 2) {
                    mCoverImageView.setVisibility(View.GONE);

                } else if (short_video4_info_brief_tv.getmState() == 1) {
                    mCoverImageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Clickable, white, non-underlined theme tag that opens columnLink followed by the theme's
     * theme_id.
     */
    private static class ThemeSpan extends ClickableSpan {
        private Context mContext;
        private ShortVideo4ThemeBean themeBean;
        private String outLink;

        public ThemeSpan(Context mContext, ShortVideo4ThemeBean themeBean, String link) {
            this.mContext = mContext;
            this.themeBean = themeBean;
            this.outLink = link;
        }

        @Override
        public void onClick(View widget) {
            // Clears the tap highlight on the text view.
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
            }
            // Navigation happens only when outLink is not empty; the theme name goes along under
            // "title".
            String url = outLink + themeBean.getTheme_id();
            Bundle bundle = new Bundle();
            bundle.putString("title", themeBean.getName());
            if (!TextUtils.isEmpty(outLink) && themeBean != null) {
                Go2Util.goTo(mContext, "", url, "", bundle);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // White with no underline, to stand out over the video.
            ds.setColor(Color.WHITE);
            ds.setUnderlineText(false);
        }
    }


    /**
     * 页面打点
     *
     * @param go 切换方向（0为当前页开始）
     */
    private void onActionStatistics(int go, boolean pageBack) {
        // Parameters for the current video; the pageBack path (used by onStop) sends only its
        // page-end report.
        HashMap<String,Object> contentParams = NewsReportDataUtil.getContentDataParams(mContext, ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBean(shortVideo4Bean, "contribute"), String.valueOf(StatsEventType.click));
        if (pageBack) {
            onPageEndStatistics(contentParams);
            return;
        }
        // go 0 sends only a page start, as for the first play of a page.
        if (go == 0) {
            onPageStartStatistics(contentParams);
        } else if (go < 0) {
            // Moving forward ends the previous item (currentPos - 1) and then starts the current
            // one.
            if (currentPos - 1 < 0) return;
            if (currentPos >= mVideoList.size()) return;
            ShortVideo4Bean lastVideo = mVideoList.get(currentPos - 1);//上一个

            HashMap<String,Object> lastParams = NewsReportDataUtil.getContentDataParams(mContext, ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBean(lastVideo, "contribute"), String.valueOf(StatsEventType.click));
            onPageEndStatistics(lastParams);

            onPageStartStatistics(contentParams);

        } else if (go > 0) {
            // Moving back ends the item after the current one (currentPos + 1) and then starts the
            // current one.
            if (currentPos + 1 > mVideoList.size()) return;
            ShortVideo4Bean nextVideo = mVideoList.get(currentPos + 1);//下一个

            HashMap<String, Object> nextParams = NewsReportDataUtil.getContentDataParams(mContext, ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBean(nextVideo, "contribute"), String.valueOf(StatsEventType.click));

            onPageEndStatistics(nextParams);
            onPageStartStatistics(contentParams);
        }
    }

    private void onPageStartStatistics(HashMap<String,Object> extra) {
        // Both helpers add come_from_which_pages to the map they receive and send it under this
        // fragment's sign.
        extra.put("come_from_which_pages", String.valueOf(StatsPageType.news_detail));
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getPageStartParams(sign, "短视频详情页", extra));
    }

    private void onPageEndStatistics(HashMap<String,Object> extra) {
        extra.put("come_from_which_pages", String.valueOf(StatsPageType.news_detail));
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getPageEndParams(sign, "短视频详情页", extra));
    }

    //观看视频积分计时
    private CreditTimerManager creditTimerManager;

    private void onCreditAction(ShortVideo4Bean bean) {
        // Created lazily; afterwards the running timer is ended before the next one starts, so
        // only one timer counts at a time.
        if (creditTimerManager == null) {
            creditTimerManager = new CreditTimerManager();
        } else {
            creditTimerManager.endTimerCredit();
        }
        creditTimerManager.startTimerCredit(mContext, bean.getId(), "watch_vod");
    }

    /**
     * Makes initData run only on the first onResume, after the views and adapter exist.
     */
    boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            //先本地缓存，后网络请求
            initData();
            isFirst = false;
        }
        // Returning from a share leaves the player as it was.
        if (isGoShare) { //如果是去拉起其他平台的分享，就不需要操作播放器
            isGoShare = false;
        } else {
            mVideoView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the page report for the current video, then pauses.
        onActionStatistics(0, true);
        mVideoView.onPause();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped while a share is in progress, so playback isn't interrupted.
        if (!isGoShare) {
            mVideoView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player, unregisters the event and login listeners, and ends any credit
        // timer.
        mVideoView.onDestroy();
        EventUtil.getInstance().unregister(this);
        LoginUtil.getInstance(mContext).unregister(this);
        if (creditTimerManager != null) {
            creditTimerManager.endTimerCredit();
            creditTimerManager = null;
        }
    }


    @Override
    public void onRefresh(RecyclerView pull, final boolean is_up) {
        // A reload asks from offset 0, while load more asks from the adapter's item count, for
        // example offset 20 with 20 items.
        int offset = 0;
        if (!is_up) {
            offset = mAdapter.getAdapterItemCount();
        }

        showLoadingView(true);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("offset", offset + "");
        paramsMap.put("sort_id", columnId);
        // dataId is sent only on a reload, and column_id whenever needRequestParams is set.
        if (needRequestParams) {
            if (is_up) {
                paramsMap.put("id", dataId);
            }
            paramsMap.put("column_id", columnId);
        }
        // The built URL is also the database key for the cached first page.
        String url = ConfigureUtils.getUrl(api_data, "video_show", paramsMap);

        int delay = 100;

        // The cache is read only for a reload into an empty adapter, so cached items appear before
        // the network answer.
        if (is_up && mAdapter.getAdapterItemCount() == 0) {
            delay = loadDataFromDB(url);
        }

        final boolean toRefresh = is_up;

        // The network request is scheduled 100 ms later on a pool thread.
        ThreadPoolUtil.executeScheduledThread(new Runnable() {
            @Override
            public void run() {
                loadDataFromNet(url, toRefresh);
            }
        }, delay);
    }


    private int loadDataFromDB(String url) {
        // Looks up the response saved under this URL by a previous successful reload.
        DBListBean listBean = Util.find(fdb, DBListBean.class, url);
        if (listBean != null) {
            ArrayList<ShortVideo4Bean> listBeans = ShortVideo4JsonUtil.getShortVideoList(listBean.getData());
            if (listBeans != null && listBeans.size() > 0) {
                mAdapter.appendData(listBeans);
                listBeans.addAll(listBeans);
                mVideoList = listBeans;
            }
            // The data view is shown and playback is attempted even when the cached list is empty.
            mRefreshView.showData();
            setVideoData();
            return 100;
        }
        return 100;
    }

    private void loadDataFromNet(final String url, final boolean is_up) {
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An empty response changes nothing.
                if (Util.isEmpty(response)) return;
                ArrayList<ShortVideo4Bean> resultList = ShortVideo4JsonUtil.getShortVideoList(response);
                if (is_up) {
                    // Only a reload caches the response and replaces the data, and currentPosId is
                    // reset so setVideoData restarts playback.
                    Util.save(fdb, DBListBean.class, response, url);
                    mAdapter.clearData();
                    mVideoList.clear();
                    currentPosId = "";
                }
                if (resultList != null && resultList.size() > 0) {
                    mVideoList.addAll(resultList);
                    mAdapter.appendData(resultList);
                    if (is_up) {
                        // A reload keeps currentPos, so the list returns to the same index after
                        // refreshing.
                        mAdapter.setSelected(currentPos);
                        mAdapter.setCurrentIndex(currentPos);
                        mRecyclerView.scrollToPosition(currentPos);
                        setVideoData();

                        // Reports a click on item 0 when the page was opened for a specific id.
                        if (needRequestParams && !TextUtils.isEmpty(dataId)) {
                            statisticsClick(0);
                        }
                    }
                } else {
                    // An empty reload shows the data view and returns, while an empty load more
                    // shows the no-more-data toast.
                    if (is_up) {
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
            public void errorResponse(String error) {
                // The connection toast appears only when the device is offline; the loading view
                // is hidden in every case.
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
        // A "refreshAfterDelVideo" event for this sign reloads the list from offset 0.
        if (EventUtil.isEvent(eventBean, sign, "refreshAfterDelVideo")) {
            onRefresh(mRecyclerView, true);
        }
    }

    public void showLoadingView(boolean flag) {
        // Safe to call before initView has found the view.
        if (request_loading_iv != null) {
            request_loading_iv.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }
}
