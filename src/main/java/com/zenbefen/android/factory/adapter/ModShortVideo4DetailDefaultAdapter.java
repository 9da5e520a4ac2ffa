/*
 * Binds each row of a short-video detail list, with its like, comment, share, collect, subscribe,
 * publish and "my videos" controls, all driven by flags read from module_data. The constructor
 * reads the "attrs/..." settings and registers this object with the event bus. onBindViewHolder
 * reads the row's ShortVideo4Bean, applies those flags and attaches the click handlers. A like
 * goes either through onPraise, which uses the local praise record, or through praiseAction, which
 * asks the server; both end in dealPraiseAction, which updates the label and the bean and posts an
 * event. Subscribe changes made through goSubscribe, or arriving as "refresh_subscribe_state"
 * events, are copied to every row with the same site id. Rows stay unbound until setCurrentIndex
 * supplies a non-negative index.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.bean.ShortVideo4Bean;
import com.zenbefen.android.factory.bean.SubscribeBean;
import com.zenbefen.android.factory.constant.ShortVideoConstant;
import com.zenbefen.android.factory.listener.ShortVideo4ActionListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.modshortvideostyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ShortVideo4CloudStatisticsUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.fusion.ISubscribeCallback;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.factory.util.statistics.NewsReportExtraUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.shortvideo.OnLikeListener;
import com.zenbefen.android.factory.view.shortvideo.ShortVideoLikeButton;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Adapter for the default detail style; its items are all cast to ShortVideo4Bean, so the list
 * must hold only that type.
 */
public class ModShortVideo4DetailDefaultAdapter extends ModShortVideo4DetailAdapter {

    /**
     * Stays -1 until setCurrentIndex is called; onBindViewHolder returns without binding while it
     * is negative, and that check is its only use here.
     */
    private int index = -1;
    /**
     * These view fields are overwritten by each bind, so they always point at the views of the row
     * bound most recently, not at any particular row.
     */
    private RelativeLayout short_video4_mine_layout;
    private TextView short_video1_share_num_tv;
    private LinearLayout short_video4_release_layout;
    private RelativeLayout short_video4_pusher_layout;
    /**
     * Also replaced by the like callbacks with the button that was tapped, so onPraise and
     * dealPraiseAction act on that button.
     */
    private ShortVideoLikeButton likeButton;
    /**
     * May be null; the comment and share handlers check it before calling.
     */
    private ShortVideo4ActionListener listener;
    /**
     * Attached to each row's background loading view, whose tag is a ListVideoBean with the row's
     * video url and position for the listener to read.
     */
    private OnClickEffectiveListener imgListener;
    /**
     * columnId, userId and is_my are set together by setColumnId; userId and is_my decide whether
     * the "my videos" entry appears, and columnId is passed on by goSelfShortVideo.
     */
    private String columnId;
    private String userId;
    private boolean is_my;
    //统计相关
    private Map<String, String> module_data;
    /**
     * Parsed from module_data's "api" entry, or null when module_data is null; praiseAction builds
     * its like URL from it.
     */
    private Map<String, String> api_data;
    /**
     * When true, likes are kept in the local praise record and reported through onPraise;
     * otherwise each like is a server request made in praiseAction.
     */
    private boolean isCloud;
    private boolean isShowTengGeLi;
    private boolean isShowJilin;
    private ImageView short_video4_index_pic;
    //关注
    private boolean isShowSubscribeBtn;
    //普及点赞非云统计点赞数为0时也显示"点赞"文案
    private boolean showTextWhenZero;
    /**
     * Set on each bind from the local favor count or the comment count, and copied into a per-row
     * array for that row's collect handler.
     */
    private int localCollectCount;
    //动态关注按钮
    private boolean isShowSubscribeButton;
    private String sharePrefix;
    private boolean showMyShortVideoEntry;
    private String headInternalLink;
    private String sign;
    private String className;
    private boolean hidePublishBtnInDetail;
    /**
     * Button size in dp from "attrs/operation_button_new_style"; 0 keeps the old layout, any other
     * value selects the new layout and resizes the action buttons.
     */
    private int buttonSize;
    //是否显示收藏按钮
    private final boolean isShowCollectionBtn;
    //是否已收藏.默认false
    private boolean isCollected;

    /**
     * Reads every display flag once, using the given default when a key is missing, so flags
     * cannot change after construction. Registering here is what lets onEventMainThread receive
     * subscribe-state events.
     */
    public ModShortVideo4DetailDefaultAdapter(Map<String, String> module_data, Context mContext, String sign, String className) {
        super(mContext);
        this.module_data = module_data;
        this.api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        EventUtil.getInstance().register(this);
        this.isCloud = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isCloud", ""));
        LogUtil.e("hoge", "是否走云统计:" + isCloud);
        this.isShowTengGeLi = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowTengGeLi", ""));
        this.isShowJilin = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/is_jilin_short_video", "0"));
        this.isShowSubscribeBtn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowSubscribeBtn", "0"));
        this.showTextWhenZero = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showTextWhenZero", "0"));
        this.sharePrefix = ConfigureUtils.getMultiValue(module_data, "attrs/sharePrefix", "");
        this.showMyShortVideoEntry = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showMyShortVideoEntry", "0"));
        this.hidePublishBtnInDetail = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hidePublishBtnInDetail", "0"));
        // ConvertUtils.toInt on the "0" default gives 0, which keeps the old-style layout.
        this.buttonSize = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/operation_button_new_style", "0"));
        this.isShowCollectionBtn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showCollectionBtn", "0"));
        this.isShowSubscribeButton = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/show_subscribe_button", "0"));
        this.headInternalLink = ConvertUtils.toString(ConfigureUtils.getMultiValue(module_data, "attrs/head_internal_link", ""));
        this.sign = sign;
        this.className = className;
    }

    @Override
    public void setShortVideoActionListener(ShortVideo4ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCurrentIndex(int index) {
        this.index = index;
    }

    @Override
    public void setVideoPlayListener(OnClickEffectiveListener imgListener) {
        this.imgListener = imgListener;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i, boolean bool) {
        View view;
        if (buttonSize != 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.short_video4_detail_list_item_layout_new_style, viewGroup, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.short_video4_detail_list_item_layout, viewGroup, false);
        }
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, int i, boolean bool) {
        // A non-ShortVideo4Bean item here throws ClassCastException.
        final ShortVideo4Bean video4Bean = (ShortVideo4Bean) items.get(i);
        final SubscribeBean subscribeBean = video4Bean.getSubscribeBean();
        LogUtil.e("hoge", video4Bean.toString());
        // Returns before any view is touched, so with a negative index the row keeps whatever it
        // showed before.
        if (index < 0 || video4Bean == null) {
            return;
        }
        likeButton = (ShortVideoLikeButton) holder.retrieveView(R.id.short_video4_like_btn);
        //设置点赞 收藏 评论 分享 新样式==>修改
        if (buttonSize != 0) {
            // In the new style, the like, comment, share and collect buttons each become a square
            // of dp2px(buttonSize); for example, buttonSize 40 sets both width and height to 40 dp
            // in pixels, and each icon is swapped for its new-style drawable.
            ViewGroup.LayoutParams layoutParams = likeButton.getLayoutParams();
            layoutParams.width = SizeUtils.dp2px(buttonSize);
            layoutParams.height = SizeUtils.dp2px(buttonSize);
            likeButton.setUnlikeDrawable(mContext.getDrawable(R.drawable.short_video4_camera_video_unsupport));
            likeButton.setLikeDrawable(mContext.getDrawable(R.drawable.short_video4_camera_video_support));

            ImageView commentIv = (ImageView) holder.retrieveView(R.id.iv_short_video4_comment);
            ViewGroup.LayoutParams layoutParams1 = commentIv.getLayoutParams();
            layoutParams1.width = SizeUtils.dp2px(buttonSize);
            layoutParams1.height = SizeUtils.dp2px(buttonSize);
            commentIv.setImageDrawable(mContext.getDrawable(R.drawable.short_video4_comment_icon));

            ImageView shareIv = (ImageView) holder.retrieveView(R.id.iv_short_video4_share);
            ViewGroup.LayoutParams layoutParams2 = shareIv.getLayoutParams();
            layoutParams2.width = SizeUtils.dp2px(buttonSize);
            layoutParams2.height = SizeUtils.dp2px(buttonSize);
            shareIv.setImageDrawable(mContext.getDrawable(R.drawable.short_video4_share_icon_new));

            ImageView collectionIv = (ImageView) holder.retrieveView(R.id.iv_mod_short_video_style4_isCollect);
            ViewGroup.LayoutParams layoutParams3 = collectionIv.getLayoutParams();
            layoutParams3.width = SizeUtils.dp2px(buttonSize);
            layoutParams3.height = SizeUtils.dp2px(buttonSize);
            collectionIv.setImageDrawable(mContext.getDrawable(R.drawable.short_video_style4_iscollect_icon));
        }

//用户id与发布按钮相关
        short_video4_release_layout = (LinearLayout) holder.retrieveView(R.id.short_video4_release_layout);
        short_video4_pusher_layout = (RelativeLayout) holder.retrieveView(R.id.short_video4_pusher_layout);
        // Loads the avatar and the subscribe icon, or hides the subscribe button when the bean has
        // no SubscribeBean.
        updateSubScribeImg(subscribeBean, holder);
        short_video4_mine_layout = (RelativeLayout) holder.retrieveView(R.id.short_video4_mine_layout);
        short_video1_share_num_tv = (TextView) holder.retrieveView(R.id.short_video1_share_num_tv);
        short_video4_index_pic = (ImageView) holder.retrieveView(R.id.short_video4_index_pic);
        // Carries the video url and position to imgListener through the view tag set below.
        final ListVideoBean bean = new ListVideoBean();
        // Looks up this video's local praise record under the key "ModShortVideo4Detail"; it is
        // captured by the like listener and changed there in cloud mode.
        DBPraiseBean dbPraiseBean = CommomLocalPraiseUtil.checkPraiseRecordDefault(Util.getFinalDb(), video4Bean.getId(), "ModShortVideo4Detail");
        //本地是否点赞
        if (isCloud) {
            // In cloud mode the liked state comes from the local record; otherwise it comes from
            // the server's isPraise flag.
            likeButton.setLiked(dbPraiseBean.isPraise());
        } else {
            likeButton.setLiked(ConvertUtils.toBoolean(video4Bean.getIsPraise()));
        }
        // The larger server count is used unless the local praise record holds a non-zero number,
        // which then wins. If the result is zero and showTextWhenZero is set, the label reads "点赞"
        // instead of a number.
        String maxNum = getMaxNum(video4Bean.getPraise_count(), video4Bean.getPraiseNum(), "");
        if (!TextUtils.isEmpty(dbPraiseBean.getPraiseNum()) && !TextUtils.equals("0", dbPraiseBean.getPraiseNum())) {
            maxNum = dbPraiseBean.getPraiseNum();
        } else if (showTextWhenZero && TextUtils.equals("0", maxNum)) {
            maxNum = "点赞";
        }
        holder.setTextView(R.id.short_video4_praise_num_tv, maxNum);
        // The bean keeps the number, so praiseNum stays digits when the label reads "点赞".
        video4Bean.setPraiseNum(TextUtils.equals("点赞", maxNum) ? "0" : maxNum);

        //设置分享数或分享标签
        if (TextUtils.isEmpty(video4Bean.getShare_num()) || TextUtils.equals("0", video4Bean.getShare_num())) {
            // With the collect button shown, an empty or zero share count hides the share text
            // completely; otherwise the text reads "分享".
            if (isShowCollectionBtn) {
                Util.setVisibility(holder.retrieveView(R.id.short_video1_share_num_tv), View.INVISIBLE);
            } else {
                Util.setText(short_video1_share_num_tv, "分享");
            }
        } else {
            Util.setText(short_video1_share_num_tv, video4Bean.getShare_num());
        }
        //设置评论数或评论标签
        if (TextUtils.isEmpty(video4Bean.getCommentNum()) || TextUtils.equals("0", video4Bean.getCommentNum())) {
            // A zero or empty comment count shows "评论" when showTextWhenZero is set and "0"
            // otherwise.
            holder.setTextView(R.id.short_video4_comment_num_tv, showTextWhenZero ? "评论" : "0");
        } else {
            holder.setTextView(R.id.short_video4_comment_num_tv, video4Bean.getCommentNum());
        }
        //隐藏发布按钮
        if (isShowTengGeLi || isShowJilin || hidePublishBtnInDetail) {
            Util.setVisibility(short_video4_release_layout, View.INVISIBLE);
        } else {
            Util.setVisibility(short_video4_release_layout, View.VISIBLE);
        }
        //隐藏关注按钮
        if (isShowSubscribeBtn) {
            Util.setVisibility(short_video4_pusher_layout, View.VISIBLE);
        } else {
            Util.setVisibility(short_video4_pusher_layout, View.INVISIBLE);
        }
        bean.setUrl(video4Bean.getVideoUrl());
        bean.setPosition(i);
        // The row at position 0 does not load its cover image here; every other row loads indexPic
        // into the cover view.
        if (i != 0) {
            ImageLoaderUtil.loadingImg(mContext, video4Bean.getIndexPic(), short_video4_index_pic);
        }

        // The tag must be set for the listener to find this row's url and position.
        holder.retrieveView(R.id.short_video4_background_loading).setTag(bean);
        holder.retrieveView(R.id.short_video4_background_loading).setOnClickListener(imgListener);
//显示用户的短视频入口
        if (showMyShortVideoEntry && !is_my && TextUtils.isEmpty(userId)) {
            Util.setVisibility(short_video4_mine_layout, View.VISIBLE);
            short_video4_mine_layout.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                            @Override
                            public void onLoginSuccess(Context mContext) {
                                goSelfShortVideo(video4Bean);
                            }
                        });
                    } else {
                        goSelfShortVideo(video4Bean);
                    }
                }
            });
        } else {
            Util.setVisibility(short_video4_mine_layout, View.GONE);
        }
        //是否隐藏点赞
        Util.setVisibility(holder.retrieveView(R.id.short_video4_praise_layout), ShortVideoConstant.isHiddenCollection ? View.INVISIBLE : View.VISIBLE);
        // Loads the local favor record for this id under "vod" and fills it from the bean; the
        // three time fields are the current time in milliseconds as strings, and the record is
        // only written when collect is tapped.
        final FavorBean favorBean = CommomLocalPraiseUtil.checkLocalRecordDefault(Util.getFinalDb(), video4Bean.getId(), "vod");
        favorBean.setTitle(video4Bean.getTitle());
        favorBean.setComment_count(video4Bean.getCommentNum());
        favorBean.setUpdate_time(System.currentTimeMillis() + "");
        favorBean.setPic1(video4Bean.getIndexPic());
        favorBean.setData_id(video4Bean.getId());
        favorBean.setCreate_time(System.currentTimeMillis() + "");
        favorBean.setSave_time(System.currentTimeMillis() + "");
        LogUtil.e("hoge", "本地收藏查询记录：" + favorBean);
        //设置右下角收藏跟分享
        Util.setVisibility(holder.retrieveView(R.id.short_video4_collect_layout), isShowCollectionBtn ? View.VISIBLE : View.INVISIBLE);
        //设置是否隐藏关注按钮
        Util.setVisibility(holder.retrieveView(R.id.img_subscribe), isShowSubscribeButton ? View.VISIBLE : View.INVISIBLE);
        // With the collect button shown, its count text is hidden; without it, the count text and
        // the share text are made visible.
        if (isShowCollectionBtn) {
            Util.setVisibility(holder.retrieveView(R.id.tv_mod_short_video_style4_isCollect), View.INVISIBLE);
        } else {
            Util.setVisibility(holder.retrieveView(R.id.tv_mod_short_video_style4_isCollect), View.VISIBLE);
            Util.setVisibility(holder.retrieveView(R.id.short_video1_share_num_tv), View.VISIBLE);
        }
        //设置收藏 图标+数量
        localCollectCount = Integer.parseInt(TextUtils.isEmpty(favorBean.getFavor_count()) ? "0" : favorBean.getFavor_count());
        // An empty or missing comment count counts as 0; a non-numeric value throws.
        // An empty or "0" comment count is handled above for the label.
        int commentCount = TextUtils.isEmpty(video4Bean.getCommentNum()) ? 0 : Integer.parseInt(video4Bean.getCommentNum());
        // The displayed count is the larger of the local favor count and the comment count. For
        // example, favor "3" against comments "2" shows "3" and marks the row collected; favor ""
        // against comments "5" shows "5", copies "5" into favor_count and marks it not collected.
        if (localCollectCount > commentCount) {//收藏
            Util.setText(((TextView) holder.retrieveView(R.id.tv_mod_short_video_style4_isCollect)), favorBean.getFavor_count());
            isCollected = true;
        } else {
            Util.setText(((TextView) holder.retrieveView(R.id.tv_mod_short_video_style4_isCollect)), video4Bean.getCommentNum());
            favorBean.setFavor_count(video4Bean.getCommentNum());
            localCollectCount = commentCount;
            isCollected = false;
        }
        final ImageView ivCollected = (ImageView) holder.retrieveView(R.id.iv_mod_short_video_style4_isCollect);
        // Anonymous classes can only capture effectively final locals, so these one-element arrays
        // give the collect handler mutable per-row copies that later binds of other rows cannot
        // overwrite.
        final boolean[] rowCollected = {isCollected};
        final int[] rowCollectCount = {localCollectCount};
        //新样式设置图标
        if (buttonSize != 0) {
            // The icon depends on both the style and the collected state, giving four possible
            // drawables.
            if (isCollected) {
                ivCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.short_video_style4_iscollected_icon));
            } else {
                ivCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.short_video_style4_iscollect_icon));
            }
        } else {
            if (isCollected) {//收藏
                ivCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mod_short_video_style4_collect_selected));
            } else {
                ivCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mod_short_video_style4_collect));
            }
        }
        //评论
        holder.retrieveView(R.id.short_video4_comment_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (listener != null) {
                    listener.onComment(video4Bean);
                }
            }
        });
        //分享
        holder.retrieveView(R.id.short_video4_share_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (listener != null) {
                    listener.onShare();
                }
                Bundle b = new Bundle();
                b.putString("title", sharePrefix + video4Bean.getTitle());
                b.putString("pic_url", video4Bean.getIndexPic());
                b.putString("content_url", ShortVideo4CloudStatisticsUtils.getShareUrl(video4Bean));
                CloudStatisticsShareBean shareBean = ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBean(video4Bean);
                shareBean.setBundle_id("vod");
                b.putSerializable("CloudStatisticsbean", shareBean);
                b.putSerializable("Statitics_data_extras", NewsReportExtraUtil.getTRSExtraParams(
                        "短视频详情页",
                        "分享标识",
                        "", "C01"
                ));
                Go2Util.goShareActivity(mContext, sign, b, null);
            }
        });
        //收藏
        holder.retrieveView(R.id.short_video4_collect_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, className, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {

                        }
                    });
                } else {
                    // This toggles the collected state and count kept for this row, so each tap
                    // acts on the row that was tapped.
                    if (rowCollected[0]) {//取消
                        rowCollected[0] = false;

                        // The pre-decrement changes the row count before it is written, so the
                        // stored count matches the new state.
                        favorBean.setFavor_count("" + (--rowCollectCount[0]));
                        ivCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mod_short_video_style4_collect));
                        // Saves the updated favor record and the new collected state to the local
                        // database.
                        CommomLocalPraiseUtil.onCollectedActionDefault(Util.getFinalDb(), favorBean, rowCollected[0]);
                    } else {
                        rowCollected[0] = true;
                        // The pre-increment applies before writing, so a count of 3 becomes 4 both
                        // in the record and on the label.
                        favorBean.setFavor_count("" + (++rowCollectCount[0]));
                        ivCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mod_short_video_style4_collect_selected));
                        CommomLocalPraiseUtil.onCollectedActionDefault(Util.getFinalDb(), favorBean, rowCollected[0]);
                    }
                    //转换收藏数量
                    Util.setText(((TextView) holder.retrieveView(R.id.tv_mod_short_video_style4_isCollect)), favorBean.getFavor_count());
                }

            }
        });
        // Liking needs a login and unliking does not; each routes to onPraise in cloud mode or to
        // praiseAction otherwise.
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(final ShortVideoLikeButton _likeButton) {
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, className, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                        }
                    });
                } else {
                    // Keeps the tapped button in the shared field so that onPraise updates this
                    // button's state.
                    likeButton = _likeButton;
                    if (isCloud) {
                        // Marks the captured local record before onPraise reads isPraise from it
                        // to pick increment or decrement.
                        dbPraiseBean.setPraise(true);
                        onPraise(holder, video4Bean, dbPraiseBean);
                    } else {
                        praiseAction(holder, video4Bean, likeButton);
                    }
                }
            }

            @Override
            public void unLiked(ShortVideoLikeButton _likeButton) {
                likeButton = _likeButton;
                if (isCloud) {
                    dbPraiseBean.setPraise(false);
                    onPraise(holder, video4Bean, dbPraiseBean);
                } else {
                    praiseAction(holder, video4Bean, likeButton);
                }
            }
        });

        // Opens the "ModShortVideoStyle4Camera" screen, going through login first when there is no
        // token.
        holder.retrieveView(R.id.short_video4_release_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, mContext.getClass().getName(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            Go2Util.startDetailActivity(mContext, sign, "ModShortVideoStyle4Camera", null, null);
                        }
                    });
                } else {
                    Go2Util.startDetailActivity(mContext, sign, "ModShortVideoStyle4Camera", null, null);
                }
            }
        });

        //关注
        holder.retrieveView(R.id.img_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MemberManager.isUserLogin()) {
                    LoginUtil.getInstance(mContext).goLogin(sign, "login", new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            goSubscribe(subscribeBean, holder, i);
                        }
                    });
                } else {
                    goSubscribe(subscribeBean, holder, i);
                }
            }
        });

        // An already subscribed site with the dynamic button off shows the subscribed icon but
        // ignores taps. This must come after the setOnClickListener above, because setting a click
        // listener makes a View clickable again.
        if (subscribeBean != null && ConvertUtils.toBoolean(subscribeBean.getIs_subscribe()) && !isShowSubscribeButton) {
            Util.setVisibility(holder.retrieveView(R.id.img_subscribe), View.VISIBLE);
            holder.retrieveView(R.id.img_subscribe).setClickable(false);
        }

        // Opens headInternalLink with the publisher's site_id and sort_id, only when both the
        // SubscribeBean and the link are present.
        holder.setOnClickListener(R.id.short_video4_pusher_layout, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (subscribeBean != null && !TextUtils.isEmpty(headInternalLink)) {
                    Bundle b = new Bundle();
                    b.putString("id", subscribeBean.getSite_id());
                    b.putString("sort_id", subscribeBean.getSort_id());
                    Go2Util.goTo(mContext, headInternalLink, "", "", b);
                }
            }
        });
    }

    /**
     * Loads the avatar at 44 dp with a default image, then picks the subscribed or unsubscribed
     * icon from is_subscribe; without a SubscribeBean the button is removed with GONE.
     */
    private void updateSubScribeImg(SubscribeBean subscribeBean, RVBaseViewHolder holder) {
        if (subscribeBean != null) {
            holder.setImageView(R.id.img_pusher, subscribeBean.getIndexpic(), SizeUtils.dp2px(44), SizeUtils.dp2px(44), R.drawable.short_video4_user_default);
            if (ConvertUtils.toBoolean(subscribeBean.getIs_subscribe())) {
                ImageLoaderUtil.loadingImg(mContext, R.drawable.short_video4_has_subscribed,
                        (ImageView) holder.retrieveView(R.id.img_subscribe),
                        R.drawable.short_video4_subscribe);
            } else {
                ImageLoaderUtil.loadingImg(mContext, R.drawable.short_video4_subscribe,
                        (ImageView) holder.retrieveView(R.id.img_subscribe),
                        R.drawable.short_video4_subscribe);
            }
        } else {
            holder.retrieveView(R.id.img_subscribe).setVisibility(View.GONE);
        }
    }

    /**
     * Sends the current state, site id, name and sign to SubscribeActionUtil. On success it stores
     * "1" or "0", copies that to other rows and redraws this row's icon; errors and the start
     * callback change nothing, and a null bean does nothing.
     */
    private void goSubscribe(final SubscribeBean subscribeBean, final RVBaseViewHolder holder, final int i) {
        if (subscribeBean != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSubsbried", ConvertUtils.toBoolean(subscribeBean.getIs_subscribe()));
            bundle.putString("id", subscribeBean.getSite_id());
            bundle.putString("name", subscribeBean.getName());
            bundle.putString("sign", sign);
            SubscribeActionUtil.goSubscribe(mContext, bundle, new ISubscribeCallback() {
                @Override
                public void subscribeSuccess(boolean isSubs, String error) {
                    if (isSubs) {
                        subscribeBean.setIs_subscribe("1");
                    } else {
                        subscribeBean.setIs_subscribe("0");
                    }
                    updateDataSet(subscribeBean, i);
                    updateSubScribeImg(subscribeBean, holder);
                }

                @Override
                public void subscribeError(boolean isSubs, String error) {
                }

                @Override
                public void startSubscribe(boolean b) {
                }
            });
        }
    }

    /**
     * Copies the new state to every other row whose SubscribeBean has the same site id and
     * refreshes it; the row at position is skipped because goSubscribe redraws it directly through
     * updateSubScribeImg.
     */
    private void updateDataSet(final SubscribeBean subscribeBean, int position) {
        for (Object object : items) {
            ShortVideo4Bean b = (ShortVideo4Bean) object;
            SubscribeBean b1 = b.getSubscribeBean();
            if (subscribeBean != null && b1 != null && items.indexOf(b) != position &&
                    subscribeBean.getSite_id().equals(b1.getSite_id())) {
                b1.setIs_subscribe(subscribeBean.getIs_subscribe());
                notifyItemChanged(items.indexOf(object));
            }
        }
    }

    /**
     * dealPraiseAction gives the new count from the label; that count is written to both bean
     * fields and the local record before the cloud statistics bean is built and sent with the
     * collected state and the praise state.
     */
    private void onPraise(RVBaseViewHolder holder, ShortVideo4Bean video4Bean, DBPraiseBean dbPraiseBean) {
        int praiseNum = dealPraiseAction(dbPraiseBean.isPraise(), holder, video4Bean, likeButton);
        video4Bean.setPraiseNum("" + praiseNum);
        video4Bean.setPraise_count("" + praiseNum);
        dbPraiseBean.setPraiseNum("" + praiseNum);
        CloudStatisticsShareBean statisticsShareBean = ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBeanDefault(video4Bean);
        //点赞接口
        CommomLocalPraiseUtil.onPraiseAction(mContext, Util.getFinalDb(), statisticsShareBean, null, isCollected, dbPraiseBean.isPraise());
    }

    /**
     * Returns the largest non-empty value as an int string, or "0" when all three are empty; for
     * example ("5", "", "8") gives "8". Parsing normalises the result, so "007" becomes "7", and a
     * non-numeric value throws NumberFormatException.
     */
    private String getMaxNum(String praiseCount, String praiseNum, String localPraiseNum) {
        if (TextUtils.isEmpty(praiseCount)) {
            if (TextUtils.isEmpty(praiseNum)) {
                if (TextUtils.isEmpty(localPraiseNum)) {
                    return "0";
                } else {
                    // Only here is the value returned as given, without parsing.
                    return localPraiseNum;
                }
            } else {
                if (TextUtils.isEmpty(localPraiseNum)) {
                    return "" + Integer.parseInt(praiseNum);
                } else {
                    return "" + Math.max(Integer.parseInt(praiseNum), Integer.parseInt(localPraiseNum));
                }
            }
        } else {
            if (TextUtils.isEmpty(praiseNum)) {
                if (TextUtils.isEmpty(localPraiseNum)) {
                    return "" + Integer.parseInt(praiseCount);
                } else {
                    return "" + Math.max(Integer.parseInt(praiseCount), Integer.parseInt(localPraiseNum));
                }
            } else {
                int num = Math.max(Integer.parseInt(praiseCount), Integer.parseInt(praiseNum));
                if (TextUtils.isEmpty(localPraiseNum)) {
                    return "" + num;
                } else {
                    return "" + Math.max(Integer.parseInt(localPraiseNum), num);
                }
            }
        }
    }

    /**
     * Asks the server to toggle the like and updates the label only for the status the server
     * returns; a reply that is not valid data, or a status other than "liked" or "canceled",
     * leaves the label alone.
     */
    private void praiseAction(final RVBaseViewHolder holder, final ShortVideo4Bean shortVideo4Bean,
                              final ShortVideoLikeButton likeButton) {
        // The content id is added with "&", so the configured URL is expected to already have a
        // query string.
        String url = ConfigureUtils.getUrl(api_data, "video_support") + "&content_id=" + shortVideo4Bean.getId();
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.
                SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (ValidateHelper.isHogeValidData(mContext, result)) {
                    try {
                        JSONArray array = new JSONArray(result);
                        // The first element of the reply array is the status; optString gives ""
                        // when the array is empty.
                        String status = array.optString(0);
                        if (!TextUtils.isEmpty(status) && TextUtils.equals("liked", status)) {
                            dealPraiseAction(true, holder, shortVideo4Bean, likeButton);
                        } else if (!TextUtils.isEmpty(status) && TextUtils.equals("canceled", status)) {
                            dealPraiseAction(false, holder, shortVideo4Bean, likeButton);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorInfo) {
                // Any network error shows the connection-error toast.
                CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.error_connection), 101);
            }
        });
    }

    /**
     * Counts from the label text rather than the bean, so a "点赞" label counts as 0. It sets both
     * bean counts and isPraise, updates the label and the button, posts an event and returns the
     * new count; for example, "4" with a like becomes 5.
     */
    private int dealPraiseAction(boolean isPraise, RVBaseViewHolder holder, ShortVideo4Bean shortVideo4Bean, ShortVideoLikeButton likeButton) {
        TextView short_video4_praise_num_tv = (TextView) holder.retrieveView(R.id.short_video4_praise_num_tv);
        String praiseText = short_video4_praise_num_tv.getText().toString().trim();
        // the label may show "点赞" instead of a number when the count is zero
        int praiseCount = !praiseText.isEmpty() && TextUtils.isDigitsOnly(praiseText) ? Integer.parseInt(praiseText) : 0;
        if (isPraise) {
            praiseCount++;
            shortVideo4Bean.setPraiseNum("" + praiseCount);
            shortVideo4Bean.setPraise_count("" + praiseCount);
            shortVideo4Bean.setIsPraise("1");
            holder.setTextView(R.id.short_video4_praise_num_tv, praiseCount + "");
            likeButton.updateState(true);
        } else {
            // Never goes below 0; an unlike on "0" or "点赞" leaves 0.
            praiseCount -= praiseCount > 0 ? 1 : 0;
            shortVideo4Bean.setPraiseNum("" + praiseCount);
            shortVideo4Bean.setPraise_count("" + praiseCount);
            shortVideo4Bean.setIsPraise("0");
            holder.setTextView(R.id.short_video4_praise_num_tv, praiseCount + "");
            likeButton.updateState(false);
        }
        // Posts the updated bean under "ShortVideoPraise" / "praiseAction" so that other
        // subscribers can follow the change.
        EventUtil.getInstance().post("ShortVideoPraise", "praiseAction", shortVideo4Bean);
        return praiseCount;
    }


    /**
     * Opens the "ModShortVideoStyle4" list for the video's author; the title is the "my" string
     * plus the module name when the author is the current user, and otherwise the author's name.
     */
    private void goSelfShortVideo(ShortVideo4Bean bean) {
        Bundle b = new Bundle();
        b.putString("userId", bean.getUser_id());
        b.putString("column_id", columnId);
        if (TextUtils.equals(Variable.SETTING_USER_ID, bean.getUser_id())) {
            b.putString("title", Util.getString(R.string.short_video4_my) + module_data.get("name"));
        } else {
            b.putString("title", bean.getUserName());
        }
        Go2Util.startDetailActivity(mContext, sign, "ModShortVideoStyle4", null, b);
    }

    @Override
    public void setColumnId(String column_id, String userId, boolean is_my) {
        this.columnId = column_id;
        this.userId = userId;
        this.is_my = is_my;
    }

    /**
     * Runs on the main thread because it calls notifyItemChanged. Only "refresh_subscribe_state"
     * is handled, and every row with a matching site id, including the one that started the
     * change, gets the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.action.equals("refresh_subscribe_state")) {
            SubscribeBean subscribeBean = (SubscribeBean) eventBean.object;
            for (Object object : items) {
                ShortVideo4Bean b = (ShortVideo4Bean) object;
                SubscribeBean b1 = b.getSubscribeBean();
                if (subscribeBean != null && b1 != null && subscribeBean.getSite_id().equals(b1.getSite_id())) {
                    b1.setIs_subscribe(subscribeBean.getIs_subscribe());
                    notifyItemChanged(items.indexOf(object));
                }
            }
        }
    }

}
