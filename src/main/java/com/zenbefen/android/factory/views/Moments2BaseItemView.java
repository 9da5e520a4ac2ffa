/*
 * Binds one post of a two-column-style moments feed into a recycled list row and wires every tap
 * on it. setModuleData must run first: it reads the module configuration into colours, signs,
 * image sizes and the shared label list that setData consults. initView fills a view holder from
 * the inflated row, and setData and setListener then fill it from a Moments2Bean. Taps on praise,
 * delete post and delete comment send requests, show a toast and post an event under the module
 * sign, so list owners can refresh the row at the given position.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.Moments2Bean;
import com.zenbefen.android.factory.bean.Moments2CommentItemBean;
import com.zenbefen.android.factory.bean.Moments2PraiseItemBean;
import com.zenbefen.android.factory.constant.Moments2ModuleData;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HyperlinkUtil;
import com.zenbefen.android.factory.util.MomentsStyle2CreditOperationUtil;
import com.zenbefen.android.factory.util.MomentsStyle2Util;
import com.zenbefen.android.factory.util.SpecialGo2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportExtraUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widgets.Moments2CommentListView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Carries its own expand state for the text and the comment list, so one instance should serve one
 * row at a time.
 */
public class Moments2BaseItemView extends LinearLayout implements Moments2BaseItemI {
    /**
     * Static, so every instance reads the label list from whichever module was configured last;
     * setData tests it for "approveRejectes" and "topHotTips".
     */
    protected static List<String> solidify;
    /**
     * selectColor is the forum tag's text colour, and bgColor is the same colour with alpha
     * changed to 25 for the tag background; both are set in setModuleData.
     */
    private int bgColor, selectColor;
    /**
     * A type of 2 makes setData show the delete control and hide report on every post, whoever
     * wrote it.
     */
    protected int type, roundRadius = 6, status1_bg_color, status2_bg_color, status3_bg_color;
    /**
     * The video picture sizes are derived in setModuleData from imageSizeType.
     */
    protected int indexPic_h, indexPic_w, video_pic_width, video_pic_height;
    protected String eventModuleSign, videoPlayStyle, imageSizeType;
    private String column_id;
    private String column_title;
    private boolean showForumShare;
    private String moduleSignForCommunity;
    protected String voteModuleSign;
    protected String sign;
    protected Context mContext;
    /**
     * Parsed from the module's "api" entry; praise and delete requests build their URLs from it,
     * and it is null when setModuleData got a null map.
     */
    protected Map<String, String> api_data;
    protected Map<String, String> module_data;
    /**
     * This flag and comment_is_more hold the state of the post the view shows; binding another
     * post starts it collapsed again.
     */
    protected boolean content_is_more = true;//全文按钮的状态,true收缩为3行，false全部展开
    protected boolean comment_is_more = true;
    /**
     * Compared by reference in setData to tell whether the row now shows a different post.
     */
    private Moments2Bean boundBean;

    /**
     * Only keeps the context; colours, signs and sizes stay at their defaults until setModuleData
     * runs.
     */
    public Moments2BaseItemView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Must run before setData and setListener, which dereference every holder field looked up
     * here.
     */
    @Override
    public void initView(final Moments2ItemViewHolder holder, View convertView) {
        holder.avatar = (ImageView) convertView.findViewById(R.id.momment_item_avatar);
        holder.name = (TextView) convertView.findViewById(R.id.momment_item_name);
        holder.time = (TextView) convertView.findViewById(R.id.momment_item_item);
        holder.content = (TextView) convertView.findViewById(R.id.momment_item_content);
        holder.momment_item_favor_icon = (ImageView) convertView.findViewById(R.id.momment_item_favor_icon);
        holder.noScrollgridview = (NoScrollGridView) convertView.findViewById(R.id.noScrollgridview);
        holder.momment_item_video_layout = (RelativeLayout) convertView.findViewById(R.id.momment_item_video_layout);
        holder.moment_item_pic_one = (ImageView) convertView.findViewById(R.id.moment_item_pic_one);
        holder.moment_item_base_layout = (LinearLayout) convertView.findViewById(R.id.moment_item_base_layout);
        holder.momment_item_video_pic = (ImageView) convertView.findViewById(R.id.momment_item_video_pic);
        holder.moment_item_praise_layout1 = (AutoNextLineLinearlayout) convertView.findViewById(R.id.moment_item_praise_layout1);//点赞显示的布局
        holder.moment_item_reply_layout = (Moments2CommentListView) convertView.findViewById(R.id.moment_item_reply_layout);//评论显示的layout
        holder.momment_item_comment_layout = (LinearLayout) convertView.findViewById(R.id.momment_item_comment_layout);//评论
        holder.momment_item_like_layout = (LinearLayout) convertView.findViewById(R.id.momment_item_like_layout);//点赞
        holder.momment_item_share_layout = (LinearLayout) convertView.findViewById(R.id.momment_item_share_layout);//分享
        holder.momment_item_report_layout = (LinearLayout) convertView.findViewById(R.id.momment_item_report_layout);//举报
        holder.momment_certification_icon = (ImageView) convertView.findViewById(R.id.momment_certification_icon);//认证图标

        holder.moments_oper_tv = (TextView) convertView.findViewById(R.id.moments_oper_tv);
        holder.moment_reply_opr_tv = (TextView) convertView.findViewById(R.id.moment_reply_opr_tv);
        //帖子板块
        holder.momment_item_forum_name = (TextView) convertView.findViewById(R.id.momment_item_forum_name);
        holder.momment_all_staue = (ImageView) convertView.findViewById(R.id.momment_all_staue);

        holder.momment_top_post = (ImageView) convertView.findViewById(R.id.momment_top_post);
        holder.moment2_hot_post = (ImageView) convertView.findViewById(R.id.moment2_hot_post);
        holder.moment2_essence_post = (ImageView) convertView.findViewById(R.id.moment2_essence_post);

        holder.report_main_layout = (LinearLayout) convertView.findViewById(R.id.report_main_layout);
        holder.del_main_layout = (LinearLayout) convertView.findViewById(R.id.del_main_layout);
    }

    /**
     * Read by setData only when choosing between the report and delete controls.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * The id and title go only into the statistics bean built for sharing, comment replies and
     * praise reports.
     */
    public void setColumnInfo(String column_id, String column_title) {
        this.column_id = column_id;
        this.column_title = column_title;
    }

    @Override
    public void setImageSize() {
    }

    /**
     * Fills the holder from the bean. It reads state from setModuleData, so calling it earlier
     * fails on solidify.
     */
    @Override
    public void setData(final Moments2ItemViewHolder holder, final Moments2Bean bean) {
        // This reset runs before the null check, so binding null also clears the expand state.
        // Rebinding the same bean object keeps whatever the user toggled.
        if (bean != boundBean) {
            boundBean = bean;
            content_is_more = true;
            comment_is_more = true;
        }
        // With a null bean the row keeps whatever the previous binding left on screen.
        if (bean == null) {
            return;
        }
        //头像
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            // The avatar is loaded at 40 dp square, and the default icon serves as the
            // placeholder.
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), holder.avatar, R.drawable.moments2_avatar_default_icon, Util.toDip(40), Util.toDip(40));
        } else {
            ThemeUtil.setImageResource(holder.avatar, R.drawable.moments2_avatar_default_icon);//头像默认头像
        }
        //是否认证
        if (TextUtils.equals("2", bean.getIsVerify())) {
            // Only the exact string "2" counts as verified; any other value, including null, hides
            // the badge.
            Util.setVisibility(holder.momment_certification_icon, VISIBLE);
        } else {
            Util.setVisibility(holder.momment_certification_icon, GONE);
        }
        holder.name.setText(bean.getUser_name());

        //帖子板块
        holder.momment_item_forum_name.setTextColor(selectColor);
        holder.momment_item_forum_name.setBackground(ShapeUtil.getDrawable(Util.dip2px(2), bgColor));
        // Without forum sharing, the tag's compound drawables are removed so it reads as a plain
        // label; setListener then leaves it without a click handler.
        if (!showForumShare) {
            holder.momment_item_forum_name.setCompoundDrawables(null, null, null, null);
        }
        // getCreate_time must hold a decimal long, or parseLong throws NumberFormatException and
        // binding stops here.
        holder.time.setText(Util.getTimeHasNowYear(Long.parseLong(bean.getCreate_time())));

        //发布的信息
        if (!TextUtils.isEmpty(bean.getContent_html())) {
            // HTML content gets clickable links in a fixed blue and needs LinkMovementMethod for
            // taps on them to work; plain content is set without it.
            holder.content.setText(HyperlinkUtil.getInstance(mContext).getClickableHtml(bean.getContent_html(), "#4f70ff"));
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.content.setText(bean.getContent());
        }
        //超过3行时显示全文按钮,没超过隐藏全文按钮
        holder.content.post(new Runnable() {
            // Line count is only known after layout, so the check is posted to the view's queue.
            // For example, text of 5 lines with content_is_more true is cut to 3 lines with the
            // toggle shown; text of 2 lines keeps maxLines 3 and hides the toggle.
            @Override
            public void run() {
                //没展开之前只存在 3 行
                if (holder.content.getLineCount() > 3) {
                    // content_is_more is also flipped by the toggle's click handler, so a rebind
                    // after a tap restores the same state.
                    if (content_is_more) {
                        holder.content.setMaxLines(3);
                        holder.moments_oper_tv.setText("\u5168\u6587");
                    } else {
                        holder.content.setMaxLines(Integer.MAX_VALUE);
                        holder.moments_oper_tv.setText("\u6536\u8d77");
                    }
                    holder.moments_oper_tv.setVisibility(View.VISIBLE);
                } else {
                    holder.content.setMaxLines(3);
                    holder.moments_oper_tv.setVisibility(View.GONE);
                }
            }
        });
        // 根据类型和发布者判断是举报还是删除
        if ((type == 2) || TextUtils.equals(bean.getUser_id(), Variable.SETTING_USER_ID)) {
            // The post's author, or any post when type is 2, gets delete instead of report. The
            // review-status icon shows only if the module labels include "approveRejectes".
            Util.setVisibility(holder.report_main_layout, GONE);
            Util.setVisibility(holder.del_main_layout, VISIBLE);
            Util.setVisibility(holder.momment_all_staue, solidify.contains("approveRejectes") ? VISIBLE : GONE);
        } else {
            Util.setVisibility(holder.report_main_layout, VISIBLE);
            Util.setVisibility(holder.del_main_layout, GONE);
            Util.setVisibility(holder.momment_all_staue, GONE);
        }

        //精、热、顶三种标签
        if (solidify.contains("topHotTips")) {
            if (!TextUtils.isEmpty(bean.getIs_essence()) && TextUtils.equals("1", bean.getIs_essence())) {
                Util.setVisibility(holder.moment2_essence_post, VISIBLE);
            } else {
                Util.setVisibility(holder.moment2_essence_post, GONE);
            }
            if (!TextUtils.isEmpty(bean.getIs_hot()) && TextUtils.equals("1", bean.getIs_hot())) {
                Util.setVisibility(holder.moment2_hot_post, VISIBLE);
            } else {
                Util.setVisibility(holder.moment2_hot_post, GONE);
            }
            if (!TextUtils.isEmpty(bean.getIs_top()) && TextUtils.equals("1", bean.getIs_top())) {
                Util.setVisibility(holder.momment_top_post, VISIBLE);
            } else {
                Util.setVisibility(holder.momment_top_post, GONE);
            }
        } else {
            Util.setVisibility(holder.momment_top_post, GONE);
            Util.setVisibility(holder.moment2_hot_post, GONE);
            Util.setVisibility(holder.moment2_essence_post, GONE);
        }
        /**
         * 0  待审核
         * 1  已发布
         * 2  未通过
         */
        switch (bean.getStatus()) {
            // Status 0, 1 and 2 each pick an icon; any other value leaves the icon from the
            // previous binding, though its visibility was already decided above.
            case 0:
                ThemeUtil.setImageResource(holder.momment_all_staue, R.drawable.moment2_review);
                break;
            case 1:
                ThemeUtil.setImageResource(holder.momment_all_staue, R.drawable.moment2_by);
                break;
            case 2:
                ThemeUtil.setImageResource(holder.momment_all_staue, R.drawable.moment2_turn_down);
                break;
        }

        //点赞
        holder.momment_item_favor_icon.setImageResource(TextUtils.equals("1", bean.getIs_praised())
                ? R.drawable.moments2_favored_icon
                : R.drawable.moments2_favor_icon);

        //评论列表+点赞列表的布局
        if ((bean.getPraise_user() != null && bean.getPraise_user().size() > 0) || (bean.getComment() != null && bean.getComment().size() > 0)) {
            // The whole praise and comment area shows if either list is non-empty; with both null
            // or empty it is hidden as one block.
            Util.setVisibility(holder.moment_item_base_layout, VISIBLE);
            //点赞的列表
            if (bean.getPraise_user() != null && bean.getPraise_user().size() > 0) {
                Util.setVisibility(holder.moment_item_praise_layout1, VISIBLE);
                // Views are cleared first because a recycled row still holds the avatars of its
                // last post.
                holder.moment_item_praise_layout1.removeAllViews();
                // A spacer layout always comes first, ahead of one 20 dp avatar per praising user.
                View line_view = LayoutInflater.from(mContext).inflate(R.layout.moments2_empty, null);
                holder.moment_item_praise_layout1.addView(line_view);
                int size = bean.getPraise_user().size();
                for (int i = 0; i < size; i++) {
                    final Moments2PraiseItemBean itemBean = bean.getPraise_user().get(i);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.moments2_praise_item, null);
                    RoundedImageView photoView = (RoundedImageView) view.findViewById(R.id.moments_praise_photo);
                    ImageLoaderUtil.loadingImg(mContext, itemBean.getAvatar(), photoView, R.drawable.moments2_avatar_default_icon, Util.dip2px(20), Util.dip2px(20));
                    holder.moment_item_praise_layout1.addView(view);
                    view.setOnClickListener(new OnClickEffectiveListener() {
                        @Override
                        public void onClickEffective(View v) {
                            Map<String, String> map = new HashMap<>();
                            map.put("member_id", itemBean.getUser_id());
                            if (SpecialGo2Util.checkGlobalAvatarLinkAndGo(mContext, map)) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString(Constants.user_id, itemBean.getUser_id());
                            MomentsStyle2Util.goToHomePage(mContext, sign, bundle);
                        }
                    });
                }
            } else {
                Util.setVisibility(holder.moment_item_praise_layout1, GONE);
            }

            //评论显示列表
            if (bean.getComment() != null && bean.getComment().size() > 0) {//显示评论列表集合
                // Only more than 3 comments get the toggle. For 7 comments in the collapsed state,
                // the list shows the first 3 and the label ends in "(7)"; at 3 or fewer, all are
                // shown and the toggle hides.
                if (bean.getComment().size() > 3) {
                    holder.moment_reply_opr_tv.setVisibility(VISIBLE);
                    if (comment_is_more) {
                        // subList is a view of the bean's list, not a copy, so later changes to
                        // that list show through.
                        holder.moment_item_reply_layout.setDatas(bean.getComment().subList(0, 3));
                        holder.moment_reply_opr_tv.setText("\u5168\u90e8\u8bc4\u8bba(" + bean.getComment().size() + ")");
                    } else {
                        holder.moment_item_reply_layout.setDatas(bean.getComment());
                        holder.moment_reply_opr_tv.setText("\u6536\u8d77\u8bc4\u8bba");
                    }
                } else {
                    holder.moment_reply_opr_tv.setVisibility(GONE);
                    holder.moment_item_reply_layout.setDatas(bean.getComment());
                }
                Util.setVisibility(holder.moment_item_reply_layout, View.VISIBLE);
                holder.moment_item_reply_layout.setSign(sign);
            } else {
                Util.setVisibility(holder.moment_item_reply_layout, View.GONE);
                holder.moment_reply_opr_tv.setVisibility(View.GONE);
            }

        } else {
            Util.setVisibility(holder.moment_item_base_layout, View.GONE);
        }
    }

    /**
     * Must be called before setData. It derives every configured value from the map, falling back
     * to the app-wide colour scheme or to fixed defaults.
     */
    @Override
    public void setModuleData(Map<String, String> module_data) {
        this.module_data = module_data;
        // sign identifies this module for navigation, sharing, login routing and every event
        // posted after a request.
        sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;

        // The button colour falls back to the global colorScheme attribute, and then to a fixed
        // red.
        selectColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#ef4850"));
        // The tinted version is used for the forum tag's background.
        bgColor = ColorUtil.changeAlpha(selectColor, 25);
        // A failure here stores null, and setData would then fail when it tests the list.
        solidify = readModuleSolidify(module_data);
        moduleSignForCommunity = ConfigureUtils.getMultiValue(module_data, "attrs/modulSignForCommunity", "");
        voteModuleSign = ConfigureUtils.getMultiValue(module_data, "attrs/voteModuleSign", "");
        eventModuleSign = ConfigureUtils.getMultiValue(module_data, "attrs/eventModuleSign", "");
        videoPlayStyle = ConfigureUtils.getMultiValue(module_data, "attrs/videoPlayStyle", "0");

        status1_bg_color = ColorUtil.getColor("#FFCF4C");
        status2_bg_color = ColorUtil.changeAlpha(Variable.MAIN_COLOR, 125);
        status3_bg_color = ColorUtil.getColor("#CCCCCC");
        showForumShare = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showForumShare", "0"));

        imageSizeType = ConfigureUtils.getMultiValue(module_data, Moments2ModuleData.imageSizeType, "0");
        // For example, with a screen width of 1080 px and 81 dp equal to 243 px, the width is 837
        // and the height is 837*171/303 = 472 after integer division.
        if (TextUtils.equals("1", imageSizeType) || TextUtils.equals("2", imageSizeType)) {
            video_pic_width = Variable.WIDTH - Util.dip2px(81);
            video_pic_height = video_pic_width * 171 / 303;
        } else if (TextUtils.equals("0", imageSizeType)) {
            // Type "0" uses a fixed 160 dp by 86 unit size. Any value other than "0", "1" or "2"
            // leaves both fields unchanged.
            video_pic_width = Util.dip2px(160);
            video_pic_height = Util.toDip(86);
        }
    }

    /**
     * Splits the comma-separated "attrs/momentsLabels" attribute into a list, keeping duplicates
     * and order.
     */
    public List<String> readModuleSolidify(Map<String, String> module_data) {
        try {
            String labels = ConfigureUtils.getMultiValue(module_data, "attrs/momentsLabels", "");
            // An empty attribute gives a one-element list holding "", not an empty list; trailing
            // empty pieces are dropped by split.
            String[] labelarr = labels.split(",");
            List<String> list = new ArrayList<>();
            for (String label : labelarr) {
                list.add(label);
            }
            return list;
        } catch (Exception e) {
            // Any exception while reading yields null rather than an empty list.
            return null;
        }
    }

    /**
     * The bean, position and avatarClickable flag are captured by each listener, so calling this
     * again for a recycled row replaces the handlers.
     */
    @Override
    public void setListener(final Moments2ItemViewHolder holder, final Moments2Bean bean, final int position, final boolean avatarClickable) {
        holder.avatar.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // The flag is checked at click time, so the avatar stays tappable but does nothing
                // when false.
                if (!avatarClickable) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("member_id", bean.getUser_id());
                // A global avatar link set for the app takes precedence; the module's own home
                // page opens only when that call returns false.
                if (SpecialGo2Util.checkGlobalAvatarLinkAndGo(mContext, map)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString(Constants.user_id, bean.getUser_id());
                bundle.putString("is_back", bean.getIs_back());
                MomentsStyle2Util.goToHomePage(mContext, sign, bundle);
            }
        });

        // Replying goes through LoginUtil.goLoginGo2 with the "ModMoments2Reply" target, carrying
        // the post id and the row position.
        holder.momment_item_comment_layout.setOnClickListener(new OnClickEffectiveListener() {//评论
            @Override
            public void onClickEffective(View v) {
                if (bean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("post_id", bean.getId());
                bundle.putInt("position", position);
                LoginUtil.goLoginGo2(mContext, sign, "ModMoments2Reply", bundle);
            }
        });
        //点赞
        holder.momment_item_like_layout.setOnClickListener(new OnClickEffectiveListener() {//点赞
            @Override
            public void onClickEffective(View v) {
                // With no user token, login opens after a delay of 1000 ms posted on a new
                // Handler, and the praise runs only in its success callback.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context mContext) {
                                    // Praise state is read from the bean when login succeeds, so
                                    // it reflects any update made to the bean before then.
                                    praiseAction(position, bean.getId(), bean.getIs_praised(), bean);
                                }
                            });
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                } else {
                    praiseAction(position, bean.getId(), bean.getIs_praised(), bean);
                }
            }
        });
        //分享
        holder.momment_item_share_layout.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                share(bean);
            }
        });
        //帖子板块
        if (!TextUtils.isEmpty(bean.getForum_name()) && !TextUtils.equals("null", bean.getForum_name())) {
            // A forum name that is empty or the literal text "null" hides the tag.
            Util.setVisibility(holder.momment_item_forum_name, VISIBLE);
            holder.momment_item_forum_name.setText(bean.getForum_name());
            // The click handler that shares the forum is attached only when forum sharing is
            // enabled.
            if (showForumShare) {
                holder.momment_item_forum_name.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        sharePlate(bean);
                    }
                });
            }
        } else {
            Util.setVisibility(holder.momment_item_forum_name, GONE);
        }

        //举报
        holder.momment_item_report_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                // The forum title sent with a report is the nav bar title, or the module name if
                // that is empty.
                String forum = ConvertUtils.outFirstNotEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/navBarTitle", ""), ConfigureUtils.getMultiValue(module_data, "name", ""));
                bundle.putString("forum", forum);
                bundle.putString("content", bean.getContent());
                bundle.putString("id", bean.getId());
                // Reports go through the community module's sign rather than this module's sign.
                LoginUtil.goLoginGo2(mContext, moduleSignForCommunity, "CommunitySubmitReport", bundle);
            }
        });
        //显示收起
        holder.moments_oper_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The flag is flipped first, then the text and label are set straight away without
                // waiting for a rebind.
                content_is_more = !content_is_more;
                if (content_is_more) {
                    holder.content.setMaxLines(3);
                    ((TextView) v).setText("\u5168\u6587");
                } else {
                    holder.content.setMaxLines(Integer.MAX_VALUE);
                    ((TextView) v).setText("\u6536\u8d77");
                }
            }
        });
        //去除的时候判断size
        holder.moment_reply_opr_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The flag flips even when there are no comments, but the list and label change
                // only for a non-empty list.
                comment_is_more = !comment_is_more;
                // Collapsing takes subList(0, 3), which needs at least 3 comments; the toggle is
                // only shown by setData when there are more than 3.
                if (bean.getComment() != null && bean.getComment().size() != 0) {
                    if (comment_is_more) {//true 只显示前3条
                        holder.moment_item_reply_layout.setDatas(bean.getComment().subList(0, 3));
                        ((TextView) v).setText("\u5168\u90e8\u8bc4\u8bba(" + bean.getComment().size() + ")");
                    } else {
                        holder.moment_item_reply_layout.setDatas(bean.getComment());
                        ((TextView) v).setText("\u6536\u8d77\u8bc4\u8bba");
                    }
                }
            }
        });
        //获取自定义的list里面的对象
        holder.moment_item_reply_layout.setOnItemClickListener(new Moments2CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position1, Moments2CommentItemBean mbean) {
                if (bean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("post_id", bean.getId());
                // Tapping a comment opens a reply to that comment, with sendReply set to true.
                bundle.putString("reply_id", mbean.getComment_id());
                bundle.putBoolean("sendReply", true);
                // position is the row's position in the feed, not the comment's index.
                bundle.putInt("position", position);
                bundle.putSerializable("CloudStatisticsbean",
                        MomentsStyle2Util.getCloudStatisticsShareBean(bean, column_id, column_title));
                LoginUtil.goLoginGo2(mContext, sign, "ModMoments2Reply", bundle);
            }
        });
        //长按item 删除自己的评论
        holder.moment_item_reply_layout.setOnItemLongClickListener(new Moments2CommentListView.OnItemLongClickListener() {
            // Inside this listener, the parameter bean is the long-pressed comment and hides the
            // post bean captured by the outer method.
            @Override
            public void onItemLongClick(final Moments2CommentItemBean bean) {
                if (bean == null) {
                    return;
                }
                //不是自己的评论，不能删除
                if (!TextUtils.equals(Variable.SETTING_USER_ID, bean.getUserid())) {
                    // Only the current user's own comments can be deleted; a long press on other
                    // comments is ignored.
                    return;
                }
                // Confirmation is required; only the OK callback acts, and cancel does nothing.
                MMAlert.showAlert(mContext, null, "\u662f\u5426\u5220\u9664?", "\u63d0\u793a", "\u5220\u9664", "",
                        new MMAlert.OnDialogClick() {

                            @Override
                            public void onOkListener(String content) {
                                // The row position travels with the request so the event fired on
                                // success can refresh this row.
                                deleteCommentAction(position, bean.getComment_id());
                            }

                            @Override
                            public void onCancelListener(EditText et) {

                            }

                            @Override
                            public void onClickPreListener(EditText et) {

                            }
                        }, false);
            }
        });
        //删除帖子自己的帖子
        holder.del_main_layout.setOnClickListener(new OnClickEffectiveListener() {
            // The delete control is only visible for the author or when type is 2, as decided in
            // setData.
            @Override
            public void onClickEffective(View v) {
                MMAlert.showAlert(mContext, null, "\u662f\u5426\u5220\u9664?", "\u63d0\u793a", "\u5220\u9664", "",
                        new MMAlert.OnDialogClick() {

                            @Override
                            public void onOkListener(String content) {
                                // Uses the post bean captured by setListener.
                                deletePostAction(bean.getId());
                            }

                            @Override
                            public void onCancelListener(EditText et) {

                            }

                            @Override
                            public void onClickPreListener(EditText et) {

                            }
                        }, false);
            }
        });
    }

    /**
     * Shares one post through the shared share screen; a null bean does nothing.
     */
    public void share(Moments2Bean bean) {
        if (bean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // An empty content URL falls back to the app-wide default share URL.
        String url = TextUtils.isEmpty(bean.getContent_url()) ? Variable.SHARE_URL_DEFAULT : bean.getContent_url();
        bundle.putString("content", bean.getContent());
        bundle.putString("module", "common");
        // is_have_video defaults to false when missing; when true, the video's cover image is
        // shared, and getVideos().getImg() must then be non-null.
        if (ConvertUtils.toBoolean(bean.getIs_have_video(), false)) {
            bundle.putString("pic_url", bean.getVideos().getImg().getUrl());
        } else {
            bundle.putString("pic_url", bean.getIndexpic());
        }
        bundle.putString("title", bean.getContent());
        bundle.putString("content_url", url);

        // The credit sign for "share_sign" is passed along so the share screen can credit the
        // user.
        String creditKey = MomentsStyle2CreditOperationUtil.getCreditOperationSign(module_data, "share_sign");
        bundle.putString("share_operation_sign", creditKey);
        //统计分享 社区模块 C01
        bundle.putSerializable("Statitics_data_extras",
                NewsReportExtraUtil.getTRSExtraParams("\u793e\u533a", "\u70b9\u51fb\u5206\u4eab", "", "C01"));
        // Statistics go two ways: a TRS-style extra tagged C01 and the cloud statistics bean for
        // this column.
        bundle.putSerializable("CloudStatisticsbean",
                MomentsStyle2Util.getCloudStatisticsShareBean(bean, column_id, column_title));
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    //当前板块分享
    public void sharePlate(Moments2Bean bean) {
        // Shares the forum rather than the post, with the forum name as both title and content and
        // the forum's list URL or the default URL.
        if (bean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        String url = TextUtils.isEmpty(bean.getContent_list_url()) ? Variable.SHARE_URL_DEFAULT : bean.getContent_list_url();
        bundle.putString("content", bean.getForum_name());
        bundle.putString("module", "common");
        bundle.putString("pic_url", bean.getForum_indexpic());
        bundle.putString("title", bean.getForum_name());
        bundle.putString("content_url", url);
        bundle.putString("share_operation_sign",  MomentsStyle2CreditOperationUtil.getCreditOperationSign(module_data, "share_sign"));
        Go2Util.goShareActivity(mContext,sign,bundle,null);
    }

    /**
     * 点赞的操作
     */
    private void praiseAction(final int position, String post_id, final String isPraise, Moments2Bean bean) {
        // A post already praised ("1") gets "&op=del", so the same endpoint removes the praise;
        // for post 42 the URL ends "&post_id=42&op=del".
        String op = "";
        if (TextUtils.equals("1", isPraise)) {
            op = "&op=del";
        }

        // Returns early on nothing here; api_data must hold a "momentsPraise" entry, or the URL is
        // built from whatever ConfigureUtils.getUrl returns.
        String url = ConfigureUtils.getUrl(api_data, "momentsPraise")
                + "&post_id=" + post_id + op;
        DataRequestUtil.getInstance(mContext).request(url,
                new HGLNet.SuccessResponseListener() {

                    @Override
                    public void successResponse(String returnStr) {
                        // A response that fails validation gets no toast and no event; with a null
                        // error listener, failed requests pass silently too.
                        if (ValidateHelper.isHogeValidData(mContext,
                                returnStr)){
                            if (TextUtils.equals("1", isPraise)){
                                CustomToast.showToast(mContext, "\u53d6\u6d88\u70b9\u8d5e\u6210\u529f", Toast.LENGTH_SHORT);
                            } else {
                                // Credit and the A0021 like report are sent only when adding a
                                // praise, never when removing one.
                                MomentsStyle2CreditOperationUtil.creditOpration(module_data, "praise_sign", null);
                                CustomToast.showToast(mContext, "\u70b9\u8d5e\u6210\u529f", Toast.LENGTH_SHORT);

                                CloudStatisticsShareBean shareBean = MomentsStyle2Util.getCloudStatisticsShareBean(bean, column_id, column_title);
                                HGLNewsReport.sendNewsReportByPlat (NewsReportDataUtil.getContentDataByCode (
                                        mContext, "A0021", shareBean, String.valueOf (StatsEventType.like)), "GTZJStatistics");
                            }
                            // The "success" event under this module's sign, with the row position,
                            // tells listeners to refresh that row; both adding and removing fire
                            // it.
                            EventUtil.getInstance().post(sign,
                                    "success",
                                    position);
                        }
                    }
                }, null);

    }

    /**
     * 删除帖子
     */
    private void deletePostAction(String post_id) {
        // The post id is appended without encoding to the "momentsDelete" endpoint.
        String url = ConfigureUtils.getUrl(api_data, "momentsDelete")
                + "&post_id=" + post_id;
        DataRequestUtil.getInstance(mContext).request(url,
                new HGLNet.SuccessResponseListener() {

                    @Override
                    public void successResponse(String returnStr) {
                        try {
                            JSONObject obj = new JSONObject(returnStr);
                            // Success is either ErrorCode or error equal to "0". Any other value,
                            // or a body that is not a JSON object, shows the failure toast.
                            if (TextUtils.equals("0",
                                    JsonUtil.parseJsonBykey(obj, "ErrorCode"))
                                    || TextUtils.equals(
                                    "0",
                                    JsonUtil.parseJsonBykey(obj, "error"))) {
                                CustomToast.showToast(mContext,
                                        "\u5220\u9664\u6210\u529f", 0);
                                // "deleteMomentPost" carries no position, so listeners have to
                                // find or reload the post themselves.
                                EventUtil.getInstance().post(
                                        sign, "deleteMomentPost",
                                        null);
                            } else {
                                CustomToast.showToast(mContext,
                                        "\u5220\u9664\u5931\u8d25", 0);
                            }

                        } catch (Exception e) {
                            // Parse errors are shown as an ordinary delete failure.
                            CustomToast.showToast(mContext, "\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT);
                        }
                    }
                }, null);
    }

    /**
     * 删除评论
     */
    private void deleteCommentAction(final int position, String comment_id) {
        // The comment id goes into the "id" parameter of the "commentDelete" endpoint.
        String url = ConfigureUtils.getUrl(api_data, "commentDelete")
                + "&id=" + comment_id;
        DataRequestUtil.getInstance(mContext).request(url,
                new HGLNet.SuccessResponseListener() {

                    @Override
                    public void successResponse(String returnStr) {
                        try {
                            JSONObject obj = new JSONObject(returnStr);
                            // Unlike deleting a post, only the "error" key is checked here.
                            if (TextUtils.equals("0",
                                    JsonUtil.parseJsonBykey(obj, "error"))) {
                                CustomToast.showToast(mContext,
                                        "\u5220\u9664\u6210\u529f", 0);
                                // Credit for deleting a comment is applied before the refresh
                                // event is posted.
                                MomentsStyle2CreditOperationUtil.creditOpration(module_data, "comment_delete_sign", null);
                                //更新评论列表
                                EventUtil.getInstance().post(sign,
                                        "success",
                                        position);
                            } else {
                                CustomToast.showToast(mContext,
                                        "\u5220\u9664\u5931\u8d25", 0);
                            }
                        } catch (Exception e) {
                            // An unparseable response gives the same failure toast as a
                            // server-side error.
                            CustomToast.showToast(mContext, "\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT);
                        }
                    }
                }, null);
    }


}
