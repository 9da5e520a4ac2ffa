/*
 * Binds each short-video item of a full-screen detail list to its row: praise, comment and share
 * counts, like and collect buttons, a personal-page entry, a publish button and an optional goods
 * card. The four-argument constructor reads the settings once from module_data attributes. The
 * host must call setCurrentIndex with a non-negative value before rows will bind, because
 * onBindViewHolder returns early while index is still -1. A like goes either through the local
 * praise store (cloud mode) or through praiseAction's server request, and both paths end in
 * dealPraiseAction, which updates the row text, the bean and the button and posts a
 * ShortVideoPraise event.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ExtendBean;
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
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.factory.util.statistics.NewsReportExtraUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.shortvideo.OnLikeListener;
import com.zenbefen.android.factory.view.shortvideo.ShortVideoLikeButton;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.Map;

import org.json.JSONArray;

public class ModShortVideo4DetailAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * Raw module configuration. Its "api" entry is parsed into api_data, and its "name" entry is
     * used in the title of the user's own video page.
     */
    private Map<String, String> module_data;
    /**
     * URL table that praiseAction searches for "video_support". It stays null when module_data is
     * null or the one-argument constructor is used.
     */
    private Map<String, String> api_data;
    /**
     * When true, likes are recorded in the local praise store and cannot be undone. When false,
     * every like or unlike tap asks the server.
     */
    private boolean isCloud;
    private boolean isShowTengGeLi;
    private boolean isShowJilin;
    private boolean showTextWhenZero;
    private String sharePrefix;
    private boolean showMyShortVideoEntry;
    private boolean hidePublishBtnInDetail;
    /**
     * Icon size in dp. Zero keeps the standard layout. Any other value picks the new-style layout,
     * resizes the four action icons and hides the mine entry with INVISIBLE instead of GONE.
     */
    private int buttonSize;
    /**
     * columnId, userId and is_my are only set through setColumnId. The bind's mine-entry check and
     * goSelfShortVideo read them.
     */
    private String columnId;
    private String userId;
    private boolean is_my;
    /**
     * These view fields are reassigned on every bind, so they always point at the views of the
     * most recently bound row.
     */
    private ImageView short_video4_index_pic;
    private ShortVideoLikeButton likeButton;
    private RelativeLayout short_video4_mine_layout;
    private LinearLayout short_video4_release_layout;
    private TextView short_video1_share_num_tv;
    private OnClickEffectiveListener imgListener;
    /**
     * Starts at -1, so no row binds until setCurrentIndex supplies a value of zero or more.
     */
    private int index = -1;
    private boolean isShowCollectionBtn;
    /**
     * Also passed to onPraiseAction on a cloud like, so the value is whatever the last bind or
     * collect tap left.
     */
    private boolean isCollected;
    private String sign, className;
    private ShortVideo4ActionListener listener;

    /**
     * Leaves module_data and api_data null, all flags false and buttonSize 0, so rows use the
     * standard layout and hide every optional button.
     */
    public ModShortVideo4DetailAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Each attribute is read by its slash path with a default. A missing key gives "" or "0",
     * which makes the flag false. For example, operation_button_new_style "40" makes buttonSize 40
     * and selects 40dp icons.
     */
    public ModShortVideo4DetailAdapter(Map<String, String> module_data, Context mContext, String sign, String className) {
        super(mContext);
        this.module_data = module_data;
        // The null check keeps api_data null instead of calling get on a null map. The
        // getMultiValue calls below still receive module_data as it is.
        this.api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        isCloud = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isCloud", ""));
        LogUtil.e("hoge", "是否走云统计:" + isCloud);
        isShowTengGeLi = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowTengGeLi", ""));
        isShowJilin = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/is_jilin_short_video", "0"));
        showTextWhenZero = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showTextWhenZero", "0"));
        sharePrefix = ConfigureUtils.getMultiValue(module_data, "attrs/sharePrefix", "");
        showMyShortVideoEntry = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showMyShortVideoEntry", "0"));
        hidePublishBtnInDetail = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hidePublishBtnInDetail", "0"));
        buttonSize = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/operation_button_new_style", "0"));
        isShowCollectionBtn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showCollectionBtn", "0"));
        this.sign = sign;
        this.className = className;
    }

    public void setShortVideoActionListener(ShortVideo4ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only the sign of the value matters here: onBindViewHolder compares index with zero and does
     * nothing else with it.
     */
    public void setCurrentIndex(int currentIndex) {
        this.index = currentIndex;
    }

    /**
     * Attached to each row's loading background. That view's tag holds a ListVideoBean with the
     * video URL and row position, so the listener can tell which video was tapped.
     */
    public void setVideoPlayListener(OnClickEffectiveListener imgListener) {
        this.imgListener = imgListener;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType, boolean isItem) {
        // buttonSize decides the layout once per holder, so the new-style view ids looked up in
        // onBindViewHolder exist only when buttonSize is non-zero.
        View view = buttonSize != 0 ? LayoutInflater.from(mContext).inflate(R.layout.short_video4_detail_list_item_layout_new_style, viewGroup, false) : LayoutInflater.from(mContext).inflate(R.layout.short_video4_detail_list_item_layout, viewGroup, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, int position, boolean isItem) {
        final ShortVideo4Bean shortVideo4Bean = (ShortVideo4Bean) items.get(position);
        // A null item or an unset index leaves the row exactly as it was inflated or last bound.
        if (index < 0 || shortVideo4Bean == null) {
            return;
        }
        likeButton = holder.retrieveView(R.id.short_video4_like_btn);
        // New style: the like, comment, share and collect icons are resized to buttonSize dp and
        // given their new-style drawables.
        if (buttonSize != 0) {
            ViewGroup.LayoutParams layoutParams = likeButton.getLayoutParams();
            layoutParams.width = SizeUtils.dp2px(buttonSize);
            layoutParams.height = SizeUtils.dp2px(buttonSize);
            likeButton.setUnlikeDrawable(mContext.getDrawable(R.drawable.short_video4_camera_video_unsupport));
            likeButton.setLikeDrawable(mContext.getDrawable(R.drawable.short_video4_camera_video_support));
            ImageView iv_short_video4_comment = holder.retrieveView(R.id.iv_short_video4_comment);
            ViewGroup.LayoutParams layoutParams1 = iv_short_video4_comment.getLayoutParams();
            layoutParams1.width = SizeUtils.dp2px(buttonSize);
            layoutParams1.height = SizeUtils.dp2px(buttonSize);
            iv_short_video4_comment.setImageDrawable(mContext.getDrawable(R.drawable.short_video4_comment_icon));
            ImageView iv_short_video4_share = holder.retrieveView(R.id.iv_short_video4_share);
            ViewGroup.LayoutParams layoutParams2 = iv_short_video4_share.getLayoutParams();
            layoutParams2.width = SizeUtils.dp2px(buttonSize);
            layoutParams2.height = SizeUtils.dp2px(buttonSize);
            iv_short_video4_share.setImageDrawable(mContext.getDrawable(R.drawable.short_video4_share_icon_new));
            ImageView iv_mod_short_video_style4_isCollect = holder.retrieveView(R.id.iv_mod_short_video_style4_isCollect);
            ViewGroup.LayoutParams layoutParams3 = iv_mod_short_video_style4_isCollect.getLayoutParams();
            layoutParams3.width = SizeUtils.dp2px(buttonSize);
            layoutParams3.height = SizeUtils.dp2px(buttonSize);
            iv_mod_short_video_style4_isCollect.setImageDrawable(mContext.getDrawable(R.drawable.short_video_style4_iscollect_icon));
        }

        short_video4_release_layout = holder.retrieveView(R.id.short_video4_release_layout);
        short_video4_mine_layout = holder.retrieveView(R.id.short_video4_mine_layout);
        short_video1_share_num_tv = holder.retrieveView(R.id.short_video1_share_num_tv);
        short_video4_index_pic = holder.retrieveView(R.id.short_video4_index_pic);

        final ListVideoBean listVideoBean = new ListVideoBean();
        // The local praise record is keyed by video id and the "ModShortVideo4Detail" tag.
        // isPraiseDefault and isCollected use the same key.
        DBPraiseBean praisebean = CommomLocalPraiseUtil.checkPraise(Util.getFinalDb(), shortVideo4Bean.getId(), "ModShortVideo4Detail");
        String defau = "0";
        String praiseNum = shortVideo4Bean.getPraiseNum();
        String localPraiseNum;

        // An empty or zero local count is normalised to "0", so getMaxNum always receives a
        // parsable local value.
        if (praisebean == null || TextUtils.isEmpty(praisebean.getPraiseNum()) || TextUtils.equals("0", praisebean.getPraiseNum())) {
            localPraiseNum = "0";
        } else {
            localPraiseNum = praisebean.getPraiseNum();
        }

        // With no shares, the count text is hidden when the collect button is shown. Otherwise the
        // word "分享" appears in place of the number.
        if (TextUtils.isEmpty(shortVideo4Bean.getShare_num()) || TextUtils.equals("0", shortVideo4Bean.getShare_num())) {
            if (isShowCollectionBtn) {
                Util.setVisibility(holder.retrieveView(R.id.short_video1_share_num_tv), View.INVISIBLE);
            } else {
                Util.setText(short_video1_share_num_tv, "分享");
            }
        } else {
            Util.setText(short_video1_share_num_tv, shortVideo4Bean.getShare_num());
        }
        // The shown count is the largest of the server's two counts and the locally stored count,
        // so a local like stays visible before the server catches up. With no local count,
        // localPraiseNum is "0".
        String max_praiseNum = getMaxNum(shortVideo4Bean.getPraise_count(), shortVideo4Bean.getPraiseNum(), localPraiseNum);
        // Parsing and re-printing drops leading zeros, for example "007" becomes "7".
        // dealPraiseAction later reads this text back as the current count.
        holder.setTextView(R.id.short_video4_praise_num_tv, "" + Integer.parseInt(max_praiseNum));
        // The merged count is written back to the bean, so the next bind starts from it.
        shortVideo4Bean.setPraiseNum("" + Integer.parseInt(max_praiseNum));

        // A zero or empty comment count shows "评论" when showTextWhenZero is set, and "0"
        // otherwise.
        if (TextUtils.isEmpty(shortVideo4Bean.getCommentNum()) || TextUtils.equals("0", shortVideo4Bean.getCommentNum())) {
            holder.setTextView(R.id.short_video4_comment_num_tv, showTextWhenZero ? "评论" : defau);
        } else {
            holder.setTextView(R.id.short_video4_comment_num_tv, shortVideo4Bean.getCommentNum());
        }

        // Cloud mode takes the liked state from the local praise store. Otherwise it comes from
        // the server's isPraise field, read as a boolean.
        if (isCloud) {
            likeButton.setLiked(CommomLocalPraiseUtil.isPraiseDefault(Util.getFinalDb(), shortVideo4Bean.getId(), "ModShortVideo4Detail"));
        } else {
            likeButton.setLiked(ConvertUtils.toBoolean(shortVideo4Bean.getIsPraise()));
        }
        // Any of these three flags hides the publish button. INVISIBLE keeps its space so the
        // other buttons do not shift.
        if (isShowTengGeLi || isShowJilin || hidePublishBtnInDetail) {
            Util.setVisibility(short_video4_release_layout, View.INVISIBLE);
        } else {
            Util.setVisibility(short_video4_release_layout, View.VISIBLE);
        }
        listVideoBean.setUrl(shortVideo4Bean.getVideoUrl());
        listVideoBean.setPosition(position);
        // The cover image is loaded for every row except the first.
        if (position != 0) {
            ImageLoaderUtil.loadingImg(mContext, shortVideo4Bean.getIndexPic(), short_video4_index_pic);
        }
        holder.retrieveView(R.id.short_video4_background_loading).setTag(listVideoBean);
        holder.retrieveView(R.id.short_video4_background_loading).setOnClickListener(imgListener);
        // The mine entry appears only when the feature is on, is_my is false and no userId was
        // given through setColumnId. A tap first runs login if there is no token, then opens the
        // uploader's page.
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
            // Hiding the entry: new style keeps its space with INVISIBLE, the standard layout
            // removes it with GONE.
            if (buttonSize != 0) {
                Util.setVisibility(short_video4_mine_layout, View.INVISIBLE);
            } else {
                Util.setVisibility(short_video4_mine_layout, View.GONE);
            }
        }

        // Praise layout visibility follows the global ShortVideoConstant.isHiddenCollection flag,
        // not this adapter's settings.
        Util.setVisibility(holder.retrieveView(R.id.short_video4_praise_layout), (ShortVideoConstant.isHiddenCollection ? View.INVISIBLE : View.VISIBLE));
        //是否显示收藏
        Util.setVisibility(holder.retrieveView(R.id.short_video4_collect_layout), isShowCollectionBtn ? View.VISIBLE : View.INVISIBLE);
        // When the collect button is off, both the collect text and the share count are made
        // visible. The INVISIBLE share-count branch above only runs when the collect button is on,
        // so this does not undo it.
        if (isShowCollectionBtn) {
            Util.setVisibility(holder.retrieveView(R.id.tv_mod_short_video_style4_isCollect), View.INVISIBLE);
        } else {
            Util.setVisibility(holder.retrieveView(R.id.tv_mod_short_video_style4_isCollect), View.VISIBLE);
            Util.setVisibility(holder.retrieveView(R.id.short_video1_share_num_tv), View.VISIBLE);
        }
        // isCollected is a single field shared by the whole adapter. Each bind overwrites it, so
        // the collect click on a row toggles from its own rowCollected state.
        isCollected = CommomLocalPraiseUtil.isCollected(Util.getFinalDb(), shortVideo4Bean.getId(), "ModShortVideo4Detail");
        // A one-element array lets the anonymous collect listener change this row's state, which a
        // plain captured local could not do.
        final boolean[] rowCollected = {isCollected};
        final ImageView ivCollected = holder.retrieveView(R.id.iv_mod_short_video_style4_isCollect);
        // Each style has its own pair of collected and uncollected drawables.
        if (buttonSize != 0) {
            if (isCollected) {
                ivCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.short_video_style4_iscollected_icon));
            } else {
                ivCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.short_video_style4_iscollect_icon));
            }
        } else {
            if (isCollected) {
                ivCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mod_short_video_style4_collect_selected));
            } else {
                ivCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mod_short_video_style4_collect));
            }
        }

        holder.retrieveView(R.id.short_video4_comment_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (listener != null) {
                    listener.onComment(shortVideo4Bean);
                }
            }
        });
        holder.retrieveView(R.id.short_video4_share_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (listener != null) {
                    listener.onShare();
                }
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", sharePrefix + shortVideo4Bean.getTitle());
                bundle1.putString("pic_url", shortVideo4Bean.getIndexPic());
                bundle1.putString("content_url", ShortVideo4CloudStatisticsUtils.getShareUrl(shortVideo4Bean));
                bundle1.putSerializable("CloudStatisticsbean", ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBean(shortVideo4Bean));
                bundle1.putSerializable("Statitics_data_extras", NewsReportExtraUtil.getTRSExtraParams("短视频详情页", "分享标识", "", "C01"));
                Go2Util.goShareActivity(mContext, sign, bundle1, null);
            }
        });
        // Each tap flips rowCollected, writes the new state to the store with a share bean built
        // from the video, and mirrors it into the shared isCollected field.
        holder.retrieveView(R.id.short_video4_collect_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                CloudStatisticsShareBean bean = ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBean(shortVideo4Bean);
                if (rowCollected[0]) {
                    ivCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mod_short_video_style4_collect));
                    CommomLocalPraiseUtil.onCollectedAction(mContext, Util.getFinalDb(), bean, false);
                    rowCollected[0] = false;
                    isCollected = false;
                } else {
                    ivCollected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mod_short_video_style4_collect_selected));
                    CommomLocalPraiseUtil.onCollectedAction(mContext, Util.getFinalDb(), bean, true);
                    rowCollected[0] = true;
                    isCollected = true;
                }
            }
        });

        // A like without a token only opens login. The empty success callback means the user must
        // tap again afterwards. In cloud mode a like counts only if the store has no praise yet;
        // dealPraiseAction raises the shown count, the bean's two counts take the new value, and
        // onPraiseAction records it. A second like is only logged.
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(ShortVideoLikeButton likeBtn) {
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, className, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                        }
                    });
                } else {
                    // The field is pointed at the tapped button so dealPraiseAction updates the
                    // control that was actually pressed.
                    likeButton = likeBtn;
                    if (isCloud) {
                        if (!CommomLocalPraiseUtil.isPraiseDefault(Util.getFinalDb(), shortVideo4Bean.getId(), "ModShortVideo4Detail")) {
                            int tempPraise = dealPraiseAction(true, holder, shortVideo4Bean, likeButton);
                            shortVideo4Bean.setPraiseNum("" + tempPraise);
                            shortVideo4Bean.setPraise_count("" + tempPraise);
                            CloudStatisticsShareBean bean = ShortVideo4CloudStatisticsUtils.getCloudStatisticsShareBean(shortVideo4Bean);
                            CommomLocalPraiseUtil.onPraiseAction(mContext, Util.getFinalDb(), bean, isCollected);
                        } else {
                            LogUtil.e("hoge", "已点赞不支持取消点赞");
                        }
                    } else {
                        praiseAction(holder, shortVideo4Bean, likeButton);
                    }
                }
            }

            @Override
            public void unLiked(ShortVideoLikeButton likeBtn) {
                likeButton = likeBtn;
                if (!isCloud) {
                    praiseAction(holder, shortVideo4Bean, likeButton);
                }
            }
        });

        // Publishing opens the ModShortVideoStyle4Camera page, after login when no token is set.
        holder.retrieveView(R.id.short_video4_release_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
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

        /**处理购物信息*/
        final ExtendBean extendBean = shortVideo4Bean.getExtendBean();
        if (extendBean == null || !extendBean.isHasData()) {
            ResourceUtils.setVisibility(holder.retrieveView(R.id.goodsLayout), View.GONE);
            return;
        }
        TextView tvStartPrice = holder.retrieveView(R.id.tvStartPrice);
        TextView tvEndPrice = holder.retrieveView(R.id.tvEndPrice);
        TextView tvPrice = holder.retrieveView(R.id.tvPrice);

        // A discount price six or more characters long shrinks both text sizes. For example,
        // "199.00" gives 11sp and 16sp, while "99.00" gives 12sp and 18sp.
        if (String.valueOf(extendBean.getShangpinyouhui()).length() >= 6) {
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tvEndPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvEndPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        // The goods image is requested at 84dp square, converted to pixels.
        holder.setImageView(R.id.imgGoods, extendBean.getFengmiantuBean().getUrl(), SizeUtils.dp2px(84), SizeUtils.dp2px(84));
        /**商品点击跳转*/
        OnClickEffectiveListener listener = new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", extendBean.getSplianjie(), "", null);
            }
        };
        // An empty original price leaves just the price-prefix string. Empty discount or title
        // become "".
        String startPrice = mContext.getString(R.string.short_video4_price) + (TextUtils.isEmpty(extendBean.getShangpinjiage()) ? "" : extendBean.getShangpinjiage());
        String endPrive = TextUtils.isEmpty(extendBean.getShangpinyouhui()) ? "" : extendBean.getShangpinyouhui();
        String title = TextUtils.isEmpty(extendBean.getShangpinbiaoti()) ? "" : extendBean.getShangpinbiaoti();

        holder.setTextView(R.id.tvStartPrice, startPrice).
                setTextView(R.id.tvEndPrice, endPrive).
                setTextView(R.id.tvPrice, mContext.getString(R.string.short_video4_youhui_price)).
                setTextView(R.id.tvGoodsTitle, title).
                setOnClickListener(R.id.goodsLayout, listener).
                setOnClickListener(R.id.btnBuy, listener);

        // The original price is shown struck through, next to the discount price.
        tvStartPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ResourceUtils.setVisibility(holder.retrieveView(R.id.goodsLayout), View.VISIBLE);
    }

    /**
     * Returns the largest of the values that are present. For example, count "12", praiseNum "10"
     * and local "15" give "15", and all three empty give "0". Every non-empty value is read with
     * Integer.parseInt, so they must be decimal integers.
     */
    private String getMaxNum(String count, String praiseNum, String localPraiseNum) {
        if (TextUtils.isEmpty(count)) {
            if (TextUtils.isEmpty(praiseNum)) {
                if (TextUtils.isEmpty(localPraiseNum)) {
                    return "0";
                } else {
                    return localPraiseNum;
                }
            } else {
                // When praiseNum is present, localPraiseNum is parsed without an emptiness check.
                // onBindViewHolder always passes at least "0" for it.
                return "" + Math.max(Integer.parseInt(praiseNum), Integer.parseInt(localPraiseNum));
            }
        } else {
            if (TextUtils.isEmpty(praiseNum)) {
                return "" + Math.max(Integer.parseInt(count), Integer.parseInt(localPraiseNum));
            } else {
                int temp = Math.max(Integer.parseInt(count), Integer.parseInt(praiseNum));
                if (TextUtils.isEmpty(localPraiseNum)) {
                    return "" + temp;
                } else {
                    return "" + Math.max(Integer.parseInt(localPraiseNum), temp);
                }
            }
        }
    }

    /**
     * The request URL is the "video_support" entry plus "&content_id=" and the video id. The
     * server toggles the like, and the same call serves both like and unlike.
     */
    private void praiseAction(final RVBaseViewHolder holder, final ShortVideo4Bean shortVideo4Bean, final ShortVideoLikeButton likeButton) {
        String url = ConfigureUtils.getUrl(api_data, "video_support") + "&content_id=" + shortVideo4Bean.getId();
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Only the first element of the JSON array is read. "liked" raises the
                        // count, "canceled" lowers it, and any other reply leaves the row
                        // untouched.
                        String result = jsonArray.optString(0);
                        if (!TextUtils.isEmpty(result) && TextUtils.equals("liked", result)) {
                            dealPraiseAction(true, holder, shortVideo4Bean, likeButton);
                        } else if (!TextUtils.isEmpty(result) && TextUtils.equals("canceled", result)) {
                            dealPraiseAction(false, holder, shortVideo4Bean, likeButton);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A network error only shows a connection-error toast. The count and the button
                // keep their state from before the tap.
                CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.error_connection), 101);
            }
        });

    }

    /**
     * Starts from the count shown in the row, not from the bean, and writes the result to the
     * bean's two counts, the row text and the button. For example, "5" becomes 6 on a like, and an
     * unlike at 0 stays 0. Returns the new count for the cloud path.
     */
    private int dealPraiseAction(boolean isPraise, RVBaseViewHolder holder, ShortVideo4Bean shortVideo4Bean, ShortVideoLikeButton likeButton) {
        TextView praiseTv = holder.retrieveView(R.id.short_video4_praise_num_tv);
        int praiseCount = Integer.parseInt(praiseTv.getText().toString().trim());
        if (isPraise) {
            praiseCount++;
            shortVideo4Bean.setPraiseNum("" + praiseCount);
            shortVideo4Bean.setPraise_count("" + praiseCount);
            shortVideo4Bean.setIsPraise("1");
            holder.setTextView(R.id.short_video4_praise_num_tv, "" + praiseCount);
            likeButton.updateState(true);
        } else {
            if (praiseCount > 0) {
                praiseCount--;
            }
            shortVideo4Bean.setPraiseNum("" + praiseCount);
            shortVideo4Bean.setPraise_count("" + praiseCount);
            shortVideo4Bean.setIsPraise("0");
            holder.setTextView(R.id.short_video4_praise_num_tv, "" + praiseCount);
            likeButton.updateState(false);
        }
        // The event carries the updated bean so other screens listening for ShortVideoPraise can
        // update their own copies.
        EventUtil.getInstance().post("ShortVideoPraise", "praiseAction", shortVideo4Bean);
        return praiseCount;
    }

    /**
     * Opens the ModShortVideoStyle4 page for the video's uploader, filtered by columnId. The title
     * is the "my" string plus the module name when the video belongs to the signed-in user, and
     * the uploader's name otherwise.
     */
    private void goSelfShortVideo(ShortVideo4Bean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", bean.getUser_id());
        bundle.putString("column_id", columnId);
        if (TextUtils.equals(Variable.SETTING_USER_ID, bean.getUser_id())) {
            bundle.putString("title", Util.getString(R.string.short_video4_my) + module_data.get("name"));
        } else {
            bundle.putString("title", bean.getUserName());
        }
        bundle.putString("showBackView", "1");
        Go2Util.startDetailActivity(mContext, sign, "ModShortVideoStyle4", null, bundle);
    }

    /**
     * Call this before binding. A non-empty userId or a true is_my hides the mine entry on every
     * row.
     */
    public void setColumnId(String columnId, String userId, boolean is_my) {
        this.columnId = columnId;
        this.userId = userId;
        this.is_my = is_my;
    }

}
