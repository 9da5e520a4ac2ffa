/*
 * Binds each row of the short-video detail list: its play, praise, comment and share counts, a
 * like button, a collect toggle, and the publish and "mine" entries, plus the click handlers for
 * each. Flags read once in the constructor from module_data's attrs choose which controls show.
 * They also choose whether praise is tracked in the local database (cloud mode) or toggled through
 * the server's video_support URL. Praise changes go through dealPraiseAction, which updates the
 * row's text, the bean and the button together. Collect state is loaded by initCollectStatus and
 * flipped by changeCollectStatus, which share the isCollected and mIvCollected fields with the
 * collect click handler. Rows bind nothing until setCurrentIndex gives a non-negative index, and
 * setColumnId must come before binding because it decides whether the "mine" entry shows.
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
import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.bean.ShortVideo4Bean;
import com.zenbefen.android.factory.constant.ShortVideoConstant;
import com.zenbefen.android.factory.listener.ShortVideo4ActionListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modshortvideostyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ShortVideo4CloudStatisticsUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.factory.util.statistics.HGMemberBehaviorCollectUtils;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportExtraUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.shortvideo.OnLikeListener;
import com.zenbefen.android.factory.view.shortvideo.ShortVideoLikeButton;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ModShortVideo4Detail1Adapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * api_data is the "api" entry of module_data parsed into a map, and praiseAction builds the
     * video_support request from it; it is null when module_data is null.
     */
    private Map<String, String> module_data, api_data;
    private String sign;
    private String className;
    private boolean isCloud;

    private boolean isShowTengGeLi;
    private boolean isShowJilin;
    private boolean isCollected;
    private boolean showTextWhenZero;
    private String sharePrefix;
    private boolean showMyShortVideoEntry;
    private boolean hidePublishBtnInDetail;//mod_short_video_style4 在短视频详情页隐藏发布按钮

    /**
     * These view fields are reassigned on every bind, so between binds they refer to the most
     * recently bound row; handlers that need a particular row read its views from their own holder
     * instead.
     */
    private LinearLayout short_video4_release_layout;
    private RelativeLayout short_video4_mine_layout;
    private TextView short_video1_share_num_tv;
    private TextView playVolume_num_tv;
    private ImageView short_video4_index_pic;
    private ShortVideoLikeButton likeButton;
    private ImageView mIvCollected;

    /**
     * Shared play-click listener; every row attaches it to its loading view, whose tag carries
     * that row's ListVideoBean.
     */
    private OnClickEffectiveListener imgListener;
    private ShortVideo4ActionListener listener;
    private String columnId;
    private String userId;
    private boolean is_my;
    /**
     * Starts at -1, and onBindViewHolder returns early while it is negative, so no row is filled
     * until setCurrentIndex is called with 0 or more.
     */
    private int index = -1;

    /**
     * Each config flag is parsed once here from "attrs/..." keys; keys with a "0" default are off
     * unless configured, and later edits to module_data do not change these fields.
     */
    public ModShortVideo4Detail1Adapter(Map<String, String> module_data, Context context, String sign, String className) {
        super(context);
        this.module_data = module_data;
        this.api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        isCloud = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isCloud", ""));
        LogUtil.e("hoge", "是否走云统计:" + isCloud);
        isShowTengGeLi = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowTengGeLi", ""));
        isShowJilin = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/is_jilin_short_video", "0"));
        showTextWhenZero = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showTextWhenZero", "0"));
        sharePrefix = ConfigureUtils.getMultiValue(module_data, "attrs/sharePrefix", "");
        showMyShortVideoEntry = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showMyShortVideoEntry", "0"));
        hidePublishBtnInDetail = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hidePublishBtnInDetail", "0"));
        this.sign = sign;
        this.className = className;
    }

    public void setShortVideoActionListener(ShortVideo4ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only the sign of the value is checked by this adapter: a negative index keeps rows unbound.
     */
    public void setCurrentIndex(int index) {
        this.index = index;
    }

    /**
     * Install before rows are bound, because each bind attaches whatever listener is stored at
     * that moment.
     */
    public void setVideoPlayListener(OnClickEffectiveListener listener) {
        imgListener = listener;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.short_video4_detail1_list_item_layout, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, int position, boolean isItem) {
        final ShortVideo4Bean shortVideo4Bean = (ShortVideo4Bean) items.get(position);
        // Rows with a null bean, or any bind before a non-negative index is set, are left with
        // whatever their recycled views already show.
        if (index < 0 || shortVideo4Bean == null) {
            return;
        }

        likeButton = (ShortVideoLikeButton) holder.retrieveView(R.id.short_video4_like_btn);
        short_video4_release_layout = (LinearLayout) holder.retrieveView(R.id.short_video4_release_layout);
        short_video4_mine_layout = (RelativeLayout) holder.retrieveView(R.id.short_video4_mine_layout);
        short_video1_share_num_tv = (TextView) holder.retrieveView(R.id.short_video1_share_num_tv);
        short_video4_index_pic = (ImageView) holder.retrieveView(R.id.short_video4_index_pic);
        playVolume_num_tv = (TextView) holder.retrieveView(R.id.short_video4_playVolume_num_tv);

        // An empty or "0" play count shows a blank label rather than a zero.
        if (!TextUtils.isEmpty(shortVideo4Bean.getClick_num()) && !TextUtils.equals("0", shortVideo4Bean.getClick_num())) {
            playVolume_num_tv.setText(shortVideo4Bean.getClick_num());
        } else {
            playVolume_num_tv.setText("");
        }

        ListVideoBean listVideoBean = new ListVideoBean();
        // Local praise record for this video under the "contribute" type; its count takes part in
        // the max below only when it is non-empty and not "0".
        DBPraiseBean dbPraiseBean = CommomLocalPraiseUtil.checkPraise(Util.getFinalDb(),
                shortVideo4Bean.getId(),
                "contribute");
        shortVideo4Bean.getPraiseNum();
        String localPraiseNum = "0";
        if (dbPraiseBean != null && !TextUtils.isEmpty(dbPraiseBean.getPraiseNum()) && !TextUtils.equals("0",
                dbPraiseBean.getPraiseNum())) {
            localPraiseNum = dbPraiseBean.getPraiseNum();
        }

        // An empty or "0" share count shows the word "分享" in place of a number.
        if (!TextUtils.isEmpty(shortVideo4Bean.getShare_num()) && !TextUtils.equals("0", shortVideo4Bean.getShare_num())) {
            Util.setText(short_video1_share_num_tv, shortVideo4Bean.getShare_num());
        } else {
            Util.setText(short_video1_share_num_tv, "分享");
        }

        // The displayed praise count is the largest of the bean's praise_count, the bean's
        // praiseNum and the local count. For example "5", "7" and "0" give 7. Non-numeric values
        // make Integer.parseInt throw.
        int maxPraiseNum = Integer.parseInt(getMaxNum(shortVideo4Bean.getPraise_count(), shortVideo4Bean.getPraiseNum(),
                localPraiseNum));
        holder.setTextView(R.id.short_video4_praise_num_tv, getPraiseText(maxPraiseNum));
        // Empty or "0" comment counts show "评论" when showTextWhenZero is set, otherwise "0".
        if (!TextUtils.isEmpty(shortVideo4Bean.getCommentNum()) && !TextUtils.equals("0", shortVideo4Bean.getCommentNum())) {
            holder.setTextView(R.id.short_video4_comment_num_tv, shortVideo4Bean.getCommentNum());
        } else {
            holder.setTextView(R.id.short_video4_comment_num_tv, showTextWhenZero ? "评论" : "0");
        }

        // In cloud mode the liked state comes from the local praise table; otherwise it comes from
        // the bean's isPraise string.
        if (isCloud) {
            boolean isPraise = CommomLocalPraiseUtil.isPraise(Util.getFinalDb(),
                    shortVideo4Bean.getId(),
                    "contribute");
            likeButton.setLiked(isPraise);
        } else {
            likeButton.setLiked(ConvertUtils.toBoolean(shortVideo4Bean.getIsPraise()));
        }

        // INVISIBLE rather than GONE keeps the publish button's space in the layout while hiding
        // it for any of the three flags.
        if (isShowTengGeLi || isShowJilin || hidePublishBtnInDetail) {
            Util.setVisibility(short_video4_release_layout, View.INVISIBLE);
        } else {
            Util.setVisibility(short_video4_release_layout, View.VISIBLE);
        }
        listVideoBean.setUrl(shortVideo4Bean.getVideoUrl());
        listVideoBean.setPosition(position);
        // Every row except position 0 loads its cover image here.
        if (position != 0) {
            ImageLoaderUtil.loadingImg(mContext, shortVideo4Bean.getIndexPic(), short_video4_index_pic);
        }
        // The tag gives the shared play listener the url and position of the tapped row.
        holder.retrieveView(R.id.short_video4_background_loading).setTag(listVideoBean);
        holder.retrieveView(R.id.short_video4_background_loading).setOnClickListener(imgListener);

        // The "mine" entry appears only when configured, when the list is not the user's own, and
        // when no userId was passed to setColumnId. Tapping it requires login and then opens the
        // video owner's list.
        if (showMyShortVideoEntry && !is_my && TextUtils.isEmpty(userId)) {
            Util.setVisibility(short_video4_mine_layout, View.VISIBLE);
            short_video4_mine_layout.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                            @Override
                            public void onLoginSuccess(Context mContext) {
                                goSelfShortVideo(shortVideo4Bean);
                            }
                        });
                    } else {
                        goSelfShortVideo(shortVideo4Bean);
                    }
                }
            });
        } else {
            Util.setVisibility(short_video4_mine_layout, View.GONE);
        }

        //点赞收藏功能是否显示
        Util.setVisibility(holder.retrieveView(R.id.short_video4_praise_layout), ShortVideoConstant.isHiddenCollection.booleanValue() ? View.INVISIBLE : View.VISIBLE);

        // Read from module_data on every bind rather than once in the constructor; when on, the
        // share count text is hidden while the collect layout stays visible.
        boolean showCollectionBtn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showCollectionBtn", "0"));

        Util.setVisibility(holder.retrieveView(R.id.short_video4_collect_layout), View.VISIBLE);
        if (showCollectionBtn) {
            Util.setVisibility(holder.retrieveView(R.id.short_video1_share_num_tv), View.INVISIBLE);
        } else {
            Util.setVisibility(holder.retrieveView(R.id.short_video1_share_num_tv), View.VISIBLE);
        }
        Util.setVisibility(holder.retrieveView(R.id.tv_mod_short_video_style4_isCollect), View.GONE);
        // mIvCollected must point at this row's icon before initCollectStatus runs, because that
        // method captures it for its asynchronous callback.
        mIvCollected = (ImageView) holder.retrieveView(R.id.iv_mod_short_video_style4_isCollect);
        initCollectStatus(shortVideo4Bean);

        //点击评论
        holder.retrieveView(R.id.short_video4_comment_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (listener != null) {
                    listener.onComment(shortVideo4Bean);
                }
            }
        });

        //点击分享
        holder.retrieveView(R.id.short_video4_share_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (listener != null) {
                    listener.onShare();
                }
                Bundle bundle = new Bundle();
                // Share title is sharePrefix followed by the video title, for example prefix "热门:"
                // and title "A" give "热门:A".
                bundle.putString("title", sharePrefix + shortVideo4Bean.getTitle());
                bundle.putString("pic_url", shortVideo4Bean.getIndexPic());
                bundle.putString("content_url", ShortVideo4CloudStatisticsUtils.getShareUrl(shortVideo4Bean));
                bundle.putSerializable("CloudStatisticsbean", ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBean(shortVideo4Bean, "contribute"));
                bundle.putSerializable("Statitics_data_extras", NewsReportExtraUtil.getTRSExtraParams("短视频详情页", "分享标识", "", "C01"));
                Go2Util.goShareActivity(mContext, sign, bundle, null);
            }
        });
        holder.retrieveView(R.id.short_video4_collect_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // State is taken from the tapped row's own icon, since mIvCollected and
                // isCollected may still describe a different row bound later.
                final ImageView ivCollected = (ImageView) holder.retrieveView(R.id.iv_mod_short_video_style4_isCollect);
                mIvCollected = ivCollected;
                isCollected = ivCollected.isSelected();
                CloudStatisticsShareBean bean = ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBean(shortVideo4Bean, "contribute");
                HashMap<String, String> map = new HashMap<>();
                map.put("id", shortVideo4Bean.getId());
                map.put("needId", "1");
                // Out link points back to this detail screen with the video id and needId=1.
                bean.setOutLink(Go2Util.join(sign, "ModShortVideoStyle4Detail1", map));
                // With behavior collection on, the report sends collect or collect_cancel based on
                // the state before the tap, and the icon flips only in the success callback.
                if (Variable.hgMemberBehaviorCollection) {
                    HashMap<String, Object> dataParam = NewsReportDataUtil.getContentDataParams(mContext, bean, isCollected ? StatsEventType.collect_cancel.getValue() : StatsEventType.collect.getValue(), "contribute");
                    dataParam.put("user_name", shortVideo4Bean.getCreator());
                    HGMemberBehaviorCollectUtils.sendNewsReportByPlat(mContext, dataParam, new HGMemberBehaviorCollectUtils.CollectStatusListener() {
                        @Override
                        public void onCollectSuccess() {
                            // The fields are re-pointed at this row in the callback because other
                            // binds or taps may have changed them while the request was pending.
                            mIvCollected = ivCollected;
                            isCollected = ivCollected.isSelected();
                            changeCollectStatus();
                        }
                    }, "HGMemberBehaviorStatistics");
                } else {
                    // Without behavior collection the icon flips immediately, and the local store
                    // then receives isCollected as it stands after the flip.
                    changeCollectStatus();
                    CommomLocalPraiseUtil.onCollectedAction(mContext, Util.getFinalDb(), bean, isCollected);
                }
            }
        });

        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(final ShortVideoLikeButton button) {
                // A like without a token only opens login; the empty success callback means the
                // like is not applied after logging in.
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, className, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {

                        }
                    });
                } else {
                    likeButton = button;
                    // Cloud mode counts likes locally: it increments the display, stores a praise
                    // record and calls the credit operation, but only if the local table has no
                    // praise for this video yet.
                    if (isCloud) {
                        boolean isPraise = CommomLocalPraiseUtil.isPraise(Util.getFinalDb(),
                                shortVideo4Bean.getId(),
                                "contribute");
                        if (!isPraise) {
                            int praiseNum = dealPraiseAction(true, holder, shortVideo4Bean, likeButton);
                            shortVideo4Bean.setPraiseNum(praiseNum + "");
                            shortVideo4Bean.setPraise_count(praiseNum + "");
                            CloudStatisticsShareBean shareBean = ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBean(shortVideo4Bean, "contribute");

                            CommomLocalPraiseUtil.onPraiseAction(mContext, Util.getFinalDb(), shareBean);

                            CCMemberCreditUtil.creditOpration("praise", shortVideo4Bean.getId(), null);
                        }
                    } else {
                        praiseAction(holder, shortVideo4Bean, likeButton);
                    }
                }
            }

            @Override
            public void unLiked(ShortVideoLikeButton button) {
                likeButton = button;
                // Outside cloud mode the same video_support request serves both like and unlike,
                // and the server's reply picks the direction.
                if (!isCloud) {
                    praiseAction(holder, shortVideo4Bean, likeButton);
                } else {
                    // Cloud unlike decrements the display and deletes the local praise row
                    // matching this video's id and module_id; unlike needs no login.
                    dealPraiseAction(false, holder, shortVideo4Bean, likeButton);
                    CloudStatisticsShareBean shareBean = ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBean(shortVideo4Bean, "contribute");
                    Util.getFinalDb().deleteByWhere(DBPraiseBean.class, new String[]{
                            "id", "module_id"}, new String[]{shareBean.getId(), shareBean.getModule_id()});
                }
            }
        });
        //登录发布视频
        holder.retrieveView(R.id.short_video4_release_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Without a token the camera screen opens only after a successful login; with one
                // it opens at once.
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
    }

    /**
     * Toggles isCollected and swaps the icon to match. The click handler points mIvCollected and
     * isCollected at the tapped holder first; the state is kept as the icon's selected flag.
     */
    private void changeCollectStatus() {
        // Flips based on the field rather than the icon, so callers set isCollected from the
        // icon's selected flag first.
        if (isCollected) {
            mIvCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.short_video4_newcollect_off));
            isCollected = false;
        } else {
            mIvCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.short_video4_newcollect_on));
            isCollected = true;
        }
        mIvCollected.setSelected(isCollected);
    }

    private void initCollectStatus(final ShortVideo4Bean shortVideo4Bean) {
        // Captured at call time so the asynchronous response updates the icon of the row being
        // bound, even if mIvCollected moves to another row before it arrives.
        final ImageView ivCollected = mIvCollected;
        if (Variable.hgMemberBehaviorCollection) {
            HGMemberBehaviorCollectUtils.getCollectStatus(
                    "contribute",
                    StatsEventType.collect.getValue(), shortVideo4Bean.getId(), new HGLNet.SuccessResponseListener() {
                        @Override
                        public void successResponse(String response) {
                            // The response string is turned into a boolean and drives both the
                            // icon and its selected flag, which later taps read as the current
                            // state.
                            isCollected = ConvertUtils.toBoolean(response);
                            if (isCollected) {
                                ivCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.short_video4_newcollect_on));
                            } else {
                                ivCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.short_video4_newcollect_off));
                            }
                            ivCollected.setSelected(isCollected);
                        }
                    }, null);
        } else {
            // Local lookup uses the "ModShortVideo4Detail" type, while the collect tap records
            // through a CloudStatisticsShareBean built with "contribute".
            isCollected = CommomLocalPraiseUtil.isCollected(Util.getFinalDb(), shortVideo4Bean.getId(),
                    "ModShortVideo4Detail");
            if (isCollected) {
                mIvCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.short_video4_newcollect_on));
            } else {
                mIvCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.short_video4_newcollect_off));
            }
            mIvCollected.setSelected(isCollected);
        }
    }

    private String getPraiseText(int maxPraiseNum) {
        // A count of 0 shows "点赞" when showTextWhenZero is set and "0" otherwise; any other count
        // shows its digits, for example 12 gives "12".
        return maxPraiseNum == 0 ? showTextWhenZero ? "点赞" : "0" : maxPraiseNum + "";
    }

    /**
     * Returns the largest of the three counts as a string, skipping empty ones; if all three are
     * empty the result is "0". Inputs that are present must be numeric.
     */
    private String getMaxNum(String praise_count, String cloudStatisticsPraiseNum, String localPraiseNum) {
        if (TextUtils.isEmpty(praise_count)) {
            if (TextUtils.isEmpty(cloudStatisticsPraiseNum)) {
                if (TextUtils.isEmpty(localPraiseNum)) {
                    return "0";
                }
                return localPraiseNum;
            }
            // With praise_count empty, a present cloud count is compared with the local count, for
            // example "7" and "3" give "7"; here localPraiseNum must be non-empty.
            return Math.max(Integer.parseInt(cloudStatisticsPraiseNum),
                    Integer.parseInt(localPraiseNum)) + "";
        }
        // With only the cloud count empty, praise_count is compared with the local count, for
        // example "2" and "4" give "4".
        if (TextUtils.isEmpty(cloudStatisticsPraiseNum)) {
            return Math.max(Integer.parseInt(praise_count), Integer.parseInt(localPraiseNum)) + "";
        }
        // With both bean counts present, their larger value is then compared with the local count
        // if that is non-empty, for example "5", "7", "9" give "9".
        int temp = Math.max(Integer.parseInt(praise_count),
                Integer.parseInt(cloudStatisticsPraiseNum));
        if (TextUtils.isEmpty(localPraiseNum)) {
            return temp + "";
        }
        return Math.max(Integer.parseInt(localPraiseNum), temp) + "";
    }

    /**
     * 统一处理点赞逻辑
     *
     * @param holder
     * @param shortVideo4Bean
     * @param button
     */
    private void praiseAction(final RVBaseViewHolder holder, final ShortVideo4Bean shortVideo4Bean, final ShortVideoLikeButton button) {
        // The video id is appended as content_id to the configured video_support URL; the same URL
        // is requested for both like and unlike.
        String url = ConfigureUtils.getUrl(api_data, "video_support") + "&content_id=" + shortVideo4Bean.getId();
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isHogeValidData(mContext, response)) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                // The first array element decides the direction: "liked" adds one
                                // and "canceled" removes one, while any other value or a parse
                                // error leaves the row unchanged.
                                String actionStatus = jsonArray.optString(0);
                                if (!TextUtils.isEmpty(actionStatus) && TextUtils.equals("liked", actionStatus)) {
                                    dealPraiseAction(true, holder, shortVideo4Bean, button);
                                } else if (!TextUtils.isEmpty(actionStatus) && TextUtils.equals("canceled", actionStatus)) {
                                    dealPraiseAction(false, holder, shortVideo4Bean, button);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // Network failures show a connection-error toast, and the count and button
                        // stay as they were.
                        CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.error_connection), 101);
                    }
                }
        );
    }

    private int dealPraiseAction(boolean isPraise, RVBaseViewHolder holder, ShortVideo4Bean shortVideo4Bean, ShortVideoLikeButton button) {
        // The new count is derived from the row's current text, so it follows whatever
        // onBindViewHolder or an earlier action last displayed.
        String praiseCountStr = ((TextView) holder.retrieveView(R.id.short_video4_praise_num_tv)).
                getText().toString().trim();
        // Non-numeric text such as the "点赞" label counts as 0, so a first like on such a row shows
        // 1.
        if (!Util.isNumeric(praiseCountStr)) {
            praiseCountStr = "0";
        }
        int praiseCount = Integer.parseInt(praiseCountStr);
        if (isPraise) {
            praiseCount++;

            shortVideo4Bean.setPraiseNum(praiseCount + "");
            shortVideo4Bean.setPraise_count(praiseCount + "");
            shortVideo4Bean.setIsPraise("1");

            holder.setTextView(R.id.short_video4_praise_num_tv, getPraiseText(praiseCount));
            button.updateState(true);
        } else {
            // Unlike never goes below zero: 3 becomes 2, and 0 stays 0.
            praiseCount = praiseCount > 0 ? (praiseCount - 1) : praiseCount;
            praiseCount = praiseCount < 0 ? 0 : praiseCount;

            shortVideo4Bean.setPraiseNum(praiseCount + "");
            shortVideo4Bean.setPraise_count(praiseCount + "");
            shortVideo4Bean.setIsPraise("0");

            holder.setTextView(R.id.short_video4_praise_num_tv, getPraiseText(praiseCount));
            button.updateState(false);
        }
        // Every praise change, up or down, posts the updated bean under "ShortVideoPraise" /
        // "praiseAction" so other listeners of that event can sync their counts.
        EventUtil.getInstance().post("ShortVideoPraise", "praiseAction", shortVideo4Bean);
        // The cloud like path stores this returned value back into the bean.
        return praiseCount;
    }

    /**
     * 跳转到该用户的短视频页
     */
    private void goSelfShortVideo(ShortVideo4Bean shortVideo4Bean) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", shortVideo4Bean.getUser_id());
        bundle.putString("column_id", columnId);
        // When the video belongs to the logged-in user the title is the "my" string plus the
        // module name, which requires module_data to be non-null; otherwise the title is the
        // owner's user name.
        if (TextUtils.equals(Variable.SETTING_USER_ID, shortVideo4Bean.getUser_id())) {
            bundle.putString("title", Util.getString(R.string.short_video4_my) + module_data.get("name"));
        } else {
            bundle.putString("title", shortVideo4Bean.getUserName());
        }
        Go2Util.startDetailActivity(mContext, sign, "ModShortVideoStyle4", null, bundle);
    }

    /**
     * userId and is_my are read during binding to decide whether the "mine" entry shows, and
     * columnId is passed on by goSelfShortVideo, so call this before the rows are bound.
     */
    public void setColumnId(String columnId, String userId, boolean is_my) {
        this.columnId = columnId;
        this.userId = userId;
        this.is_my = is_my;
    }
}
