/*
 * Binds a list of Moments2Bean posts to feed rows. Each row shows the author, the time, HTML
 * content, one media block (vote summary, pictures, video cover or nothing), praise avatars and a
 * comment preview. The constructor reads settings from the module data found by sign; these fix
 * colors, sizes and the module signs that clicks navigate to. Two SparseArrays keyed by list
 * position, spreadMap and commentMap, record whether a row's content and comments are collapsed:
 * appendData seeds them with true, click handlers toggle them, and getView and myAsyncTask read
 * them so recycled rows show the right state. Clicks open other screens through Go2Util or
 * LoginUtil with Bundles, and a praise toggle sends a request that posts an event carrying the row
 * position when it succeeds.
 */
package com.zenbefen.android.factory.adpter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.Moments2Bean;
import com.zenbefen.android.factory.bean.Moments2CommentItemBean;
import com.zenbefen.android.factory.bean.Moments2PraiseItemBean;
import com.zenbefen.android.factory.bean.Moments2VoteInfoBean;
import com.zenbefen.android.factory.bean.Moments2VoteInfoOptionsBean;
import com.zenbefen.android.factory.constant.Moments2ModuleData;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.parse.Moments2JsonParse;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MomentsStyle2CreditOperationUtil;
import com.zenbefen.android.factory.util.MomentsStyle2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.AutoNextLineLinearlayout;
import com.zenbefen.android.factory.widgets.Moments2CommentListView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rows come from the items list kept by DataListAdapter; each item is cast to Moments2Bean in
 * getView.
 */
public class Moments2Adapter extends DataListAdapter {

    private Context mContext;
    /**
     * Settings map for this module sign; api_data is parsed from its "api" entry and is null when
     * no module data exists.
     */
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    private String sign;
    /**
     * Module sign used as the target for the report screen and handed to the comment list view.
     */
    private String moduleSignForCommunity;
    /**
     * Position to flag: true means the post text is collapsed to three lines, false means it is
     * expanded.
     */
    private SparseArray<Boolean> spreadMap;
    /**
     * Position to flag: true means only the first three comments are shown, false means all
     * comments are shown.
     */
    private SparseArray<Boolean> commentMap;
    /**
     * Forum-name text color, taken from button_backgroundcolor with the global colorScheme as
     * fallback, and "#ef4850" if neither is set.
     */
    private int selectColor;
    private int voteColor;
    private int selected_color;
    /**
     * Corner radius for the vote bar shapes; roundRadius is the smaller radius used for the vote
     * status badge.
     */
    private int radius = 25;
    private int roundRadius = 6;
    /**
     * Full pixel width of each vote progress track; a filled bar is this width scaled by that
     * option's vote share.
     */
    private int ll_w;
    /**
     * Badge backgrounds for time_status "1", "2" and any other value, in that order.
     */
    private int status1_bg_color;
    private int status2_bg_color;
    private int status3_bg_color;
    /**
     * Picks which voting detail screen a vote row opens, Detail2 when true and Detail1 otherwise.
     */
    private boolean goNewEventVotingDetail;
    private String voteModuleSign;
    /**
     * Setting with values "0", "1" or "2" that sizes the video cover and is passed to setImgView
     * for single pictures.
     */
    private String imageSizeType;
    /**
     * Video cover size in pixels; it stays 0 when imageSizeType is not "0", "1" or "2".
     */
    private int video_pic_width;
    private int video_pic_height;
    /**
     * Checked when the avatar is tapped, not when the row is bound, so a change also affects rows
     * already on screen.
     */
    private boolean isAvatarClickable = true;

    public Moments2Adapter(Context context, String sign) {
        this.mContext = context;
        this.sign = sign;
        // module_data can be null here; the getMultiValue and getMultiColor calls below still
        // receive it and supply their defaults.
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        moduleSignForCommunity = ConfigureUtils.getMultiValue(module_data, "attrs/modulSignForCommunity", "");
        spreadMap = new SparseArray<>();
        commentMap = new SparseArray<>();
        selectColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor",
                ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#ef4850"));
        voteColor = ColorUtil.getColor("#F8F8F8");
        selected_color = Variable.MAIN_COLOR;
        // Track width is 58% of the screen width minus 81dp. For example, a 1080px screen at
        // density 3 gives (1080 - 243) * 0.58 = 485px.
        ll_w = (int) ((Variable.WIDTH - Util.dip2px(81)) * 0.58f);
        status1_bg_color = ColorUtil.getColor("#FFCF4C");
        status2_bg_color = ColorUtil.changeAlpha(Variable.MAIN_COLOR, 125);
        status3_bg_color = ColorUtil.getColor("#CCCCCC");
        goNewEventVotingDetail = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/goNewEventVotingDetail", "0"));
        voteModuleSign = ConfigureUtils.getMultiValue(this.module_data, "attrs/voteModuleSign", "");
        imageSizeType = ConfigureUtils.getMultiValue(this.module_data, Moments2ModuleData.imageSizeType, "0");
        // Types "1" and "2" make the cover span the row minus 81dp, with height keeping a 303:171
        // ratio. For example, a width of 837 gives 837 * 171 / 303 = 472 after integer division.
        if (TextUtils.equals("1", imageSizeType) || TextUtils.equals("2", imageSizeType)) {
            video_pic_width = Variable.WIDTH - Util.dip2px(81);
            video_pic_height = video_pic_width * 171 / 303;
        } else if (TextUtils.equals("0", imageSizeType)) {
            video_pic_width = Util.dip2px(160);
            video_pic_height = Util.toDip(86);
        }
    }

    /**
     * Lets a host screen stop avatar taps from opening the user's home page.
     */
    public void setAvatarClickable(boolean avatarClickable) {
        isAvatarClickable = avatarClickable;
    }

    /**
     * After the base class appends, gives every new position a collapsed flag in both maps and
     * leaves existing positions alone. Keys are always 0..n-1, so a map's size equals the count of
     * positions already flagged. For example, with 10 rows flagged and 10 more appended, only i =
     * 10..19 are put as true, and rows 0..9 keep any state the user toggled.
     */
    @Override
    public void appendData(ArrayList items) {
        super.appendData(items);
        if (null != this.items && this.items.size() > 0) {
            for (int i = 0; i < this.items.size(); i++) {
                // An empty map means no position has been seeded yet, so every index gets the
                // default true.
                if (null != spreadMap && spreadMap.size() > 0) {
                    if (i >= spreadMap.size()) {
                        spreadMap.put(i, true);
                    }
                } else {
                    spreadMap.put(i, true);
                }

                if (null != commentMap && commentMap.size() > 0) {
                    if (i >= commentMap.size()) {
                        commentMap.put(i, true);
                    }
                } else {
                    commentMap.put(i, true);
                }

            }
        }

    }

    /**
     * Empties the content-collapse flags after the base clear, so the next appendData seeds
     * positions again starting from 0.
     */
    @Override
    public void clearData() {
        super.clearData();
        this.spreadMap.clear();
    }

    /**
     * Uses the ViewHolder pattern. A new row is inflated and its views are looked up once, and
     * styling that does not depend on the post is applied then. Every call then rebinds all
     * post-dependent state. Each branch sets visibility explicitly because a recycled row still
     * carries what the previous post set.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.moments2_item_layout, null);

            holder.avatar = (ImageView) view.findViewById(R.id.momment_item_avatar);
            holder.name = (TextView) view.findViewById(R.id.momment_item_name);
            holder.time = (TextView) view.findViewById(R.id.momment_item_item);
            holder.content = (TextView) view.findViewById(R.id.momment_item_content);
            holder.momment_item_favor_icon = (ImageView) view.findViewById(R.id.momment_item_favor_icon);
            holder.noScrollgridview = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
            holder.momment_item_video_layout = (RelativeLayout) view.findViewById(R.id.momment_item_video_layout);
            holder.moment_item_pic_one = (ImageView) view.findViewById(R.id.moment_item_pic_one);
            holder.moment_item_base_layout = (LinearLayout) view.findViewById(R.id.moment_item_base_layout);
            holder.momment_item_video_pic = (ImageView) view.findViewById(R.id.momment_item_video_pic);
            holder.moment_item_praise_layout1 = (AutoNextLineLinearlayout) view.findViewById(R.id.moment_item_praise_layout1);
            holder.moment_item_reply_layout = (Moments2CommentListView) view.findViewById(R.id.moment_item_reply_layout);
            holder.momment_item_comment_layout = (LinearLayout) view.findViewById(R.id.momment_item_comment_layout);
            holder.momment_item_like_layout = (LinearLayout) view.findViewById(R.id.momment_item_like_layout);
            holder.momment_item_share_layout = (LinearLayout) view.findViewById(R.id.momment_item_share_layout);
            holder.momment_item_report_layout = (LinearLayout) view.findViewById(R.id.momment_item_report_layout);
            holder.momment_certification_icon = (ImageView) view.findViewById(R.id.momment_certification_icon);
            holder.moments_oper_tv = (TextView) view.findViewById(R.id.moments_oper_tv);
            holder.moment_reply_opr_tv = (TextView) view.findViewById(R.id.moment_reply_opr_tv);
            holder.momment_item_forum_name = (TextView) view.findViewById(R.id.momment_item_forum_name);

            /**投票**/
            holder.voting_main_layout = (LinearLayout) view.findViewById(R.id.voting_main_layout);
            holder.view_item_3_state = (TextView) view.findViewById(R.id.view_item_3_state);
            holder.view_item_3_bottom_lefttv = (TextView) view.findViewById(R.id.view_item_3_bottom_lefttv);
            holder.view_item_3_content_ll = (LinearLayout) view.findViewById(R.id.view_item_3_content_ll);
            holder.view_item_3_rl1 = (RelativeLayout) view.findViewById(R.id.view_item_3_rl1);
            holder.view_item_3_rl2 = (RelativeLayout) view.findViewById(R.id.view_item_3_rl2);
            holder.view_item_3_rl3 = (RelativeLayout) view.findViewById(R.id.view_item_3_rl3);
            holder.view_item_3_title1 = (TextView) view.findViewById(R.id.view_item_3_title1);
            holder.view_item_3_title2 = (TextView) view.findViewById(R.id.view_item_3_title2);
            holder.view_item_3_title3 = (TextView) view.findViewById(R.id.view_item_3_title3);
            holder.view_item_3_ll1 = (LinearLayout) view.findViewById(R.id.view_item_3_ll1);
            holder.view_item_3_ll2 = (LinearLayout) view.findViewById(R.id.view_item_3_ll2);
            holder.view_item_3_ll3 = (LinearLayout) view.findViewById(R.id.view_item_3_ll3);
            holder.view_item_3_ll1_tv = (TextView) view.findViewById(R.id.view_item_3_ll1_tv);
            holder.view_item_3_ll2_tv = (TextView) view.findViewById(R.id.view_item_3_ll2_tv);
            holder.view_item_3_ll3_tv = (TextView) view.findViewById(R.id.view_item_3_ll3_tv);
            holder.view_item_3_percent_tv1 = (TextView) view.findViewById(R.id.view_item_3_percent_tv1);
            holder.view_item_3_percent_tv2 = (TextView) view.findViewById(R.id.view_item_3_percent_tv2);
            holder.view_item_3_percent_tv3 = (TextView) view.findViewById(R.id.view_item_3_percent_tv3);
            holder.view_item_3_total_tv1 = (TextView) view.findViewById(R.id.view_item_3_total_tv1);
            holder.view_item_3_total_tv2 = (TextView) view.findViewById(R.id.view_item_3_total_tv2);
            holder.view_item_3_total_tv3 = (TextView) view.findViewById(R.id.view_item_3_total_tv3);
            holder.view_item_3_rl1_line = view.findViewById(R.id.view_item_3_rl1_line);
            holder.view_item_3_rl2_line = view.findViewById(R.id.view_item_3_rl2_line);
            holder.view_item_3_rl3_line = view.findViewById(R.id.view_item_3_rl3_line);
            holder.more_opotions_tv = (TextView) view.findViewById(R.id.more_opotions_tv);
            holder.view_item_3_bottom_rl1 = (RelativeLayout) view.findViewById(R.id.view_item_3_bottom_rl1);
            holder.view_item_3_bottom_rl2 = (RelativeLayout) view.findViewById(R.id.view_item_3_bottom_rl2);
            holder.view_item_3_bottom_rl3 = (RelativeLayout) view.findViewById(R.id.view_item_3_bottom_rl3);
            holder.view_item_3_left_iv1 = (ImageView) view.findViewById(R.id.view_item_3_left_iv1);
            holder.view_item_3_left_iv2 = (ImageView) view.findViewById(R.id.view_item_3_left_iv2);
            holder.view_item_3_left_iv3 = (ImageView) view.findViewById(R.id.view_item_3_left_iv3);

            // Vote track backgrounds, widths and percent colors are the same for every post, so
            // they are set only when the row is created.
            holder.view_item_3_content_ll.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(10, voteColor, 0, voteColor));
            holder.view_item_3_ll1.getLayoutParams().width = ll_w;
            holder.view_item_3_ll2.getLayoutParams().width = ll_w;
            holder.view_item_3_ll3.getLayoutParams().width = ll_w;
            holder.view_item_3_ll1.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(radius, Color.WHITE, 0, Color.WHITE));
            holder.view_item_3_ll2.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(radius, Color.WHITE, 0, Color.WHITE));
            holder.view_item_3_ll3.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(radius, Color.WHITE, 0, Color.WHITE));
            holder.view_item_3_percent_tv1.setTextColor(selected_color);
            holder.view_item_3_percent_tv2.setTextColor(selected_color);
            holder.view_item_3_percent_tv3.setTextColor(selected_color);

            // The holder is stored on the view so a recycled convertView can get back its
            // looked-up children.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        final Moments2Bean bean = (Moments2Bean) items.get(position);
        // With no avatar URL, the default icon is set explicitly so a recycled row does not keep
        // the previous author's picture.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), holder.avatar, R.drawable.moments2_avatar_default_icon, Util.toDip(40), Util.toDip(40));
        } else {
            ThemeUtil.setImageResource(holder.avatar, R.drawable.moments2_avatar_default_icon);
        }
        // The verification badge shows only when isVerify equals "2".
        Util.setVisibility(holder.momment_certification_icon, TextUtils.equals("2", bean.getIsVerify()) ? View.VISIBLE : View.GONE);
        holder.name.setText(bean.getUser_name());
        holder.momment_item_forum_name.setTextColor(selectColor);
        // The background is the main color at alpha 25 of 255 with a 2dp corner.
        holder.momment_item_forum_name.setBackground(ShapeUtil.getDrawable(Util.dip2px(2), ColorUtil.changeAlpha(Variable.MAIN_COLOR, 25)));//25 10%透明度
        // create_time is read as a numeric string, parsed to a long, and formatted by
        // Util.getTimeHasNowYear.
        holder.time.setText(Util.getTimeHasNowYear(Long.parseLong(bean.getCreate_time())));
        final TextView content = holder.content;
        final Moments2CommentListView commentLayout = holder.moment_item_reply_layout;

        // The text must be set before the task runs, because its onPostExecute measures this
        // TextView's line count to decide whether the expand toggle appears.
        holder.content.setText(Html.fromHtml(bean.getContent()));
        // doInBackground does nothing; the task only moves the line-count check into a later
        // callback on the UI thread.
        new myAsyncTask(position, holder.moments_oper_tv, holder.content).execute();

        holder.momment_item_favor_icon.setImageResource(TextUtils.equals("1", bean.getIs_praised()) ? R.drawable.moments2_favored_icon : R.drawable.moments2_favor_icon);

        // Media precedence: vote info first, then pictures, then video, then nothing. Each branch
        // hides the containers the others use.
        if (bean.getVote_info() != null) {
            Util.setVisibility(holder.noScrollgridview, View.GONE);
            Util.setVisibility(holder.momment_item_video_layout, View.GONE);
            Util.setVisibility(holder.moment_item_pic_one, View.GONE);
            Util.setVisibility(holder.voting_main_layout, View.VISIBLE);
            showVotingData(holder, bean);
        } else if (TextUtils.equals("1", bean.getIs_have_indexpic()) && bean.getPics() != null && bean.getPics().size() > 0) {
            Util.setVisibility(holder.momment_item_video_layout, View.GONE);
            Util.setVisibility(holder.voting_main_layout, View.GONE);
            // One picture goes into the single ImageView sized through setImgView; two or more get
            // a fresh Moments2PicsAdapter on the grid at every bind.
            if (bean.getPics().size() == 1) {
                Util.setVisibility(holder.noScrollgridview, View.GONE);
                Util.setVisibility(holder.moment_item_pic_one, View.VISIBLE);
                IndexPicBean indexPicBean = bean.getPics().get(0);
                Moments2JsonParse.setImgView(sign, mContext, indexPicBean, holder.moment_item_pic_one, imageSizeType);
            } else {
                Util.setVisibility(holder.noScrollgridview, View.VISIBLE);
                Util.setVisibility(holder.moment_item_pic_one, View.GONE);
                Moments2PicsAdapter adapter = new Moments2PicsAdapter(mContext, sign, bean.getPics());
                holder.noScrollgridview.setAdapter(adapter);
            }
        } else if (TextUtils.equals("1", bean.getIs_have_video()) && bean.getVideos() != null) {
            Util.setVisibility(holder.noScrollgridview, View.GONE);
            Util.setVisibility(holder.moment_item_pic_one, View.GONE);
            Util.setVisibility(holder.voting_main_layout, View.GONE);
            Util.setVisibility(holder.momment_item_video_layout, View.VISIBLE);
            MomentsStyle2Util.loadImage(mContext,
                    bean.getVideos().getImg(), holder.momment_item_video_pic, video_pic_width, video_pic_height, 0);
        } else {
            Util.setVisibility(holder.noScrollgridview, View.GONE);
            Util.setVisibility(holder.momment_item_video_layout, View.GONE);
            Util.setVisibility(holder.moment_item_pic_one, View.GONE);
            Util.setVisibility(holder.voting_main_layout, View.GONE);
        }

        // The base block under the post appears only when there is at least one praise user or one
        // comment.
        if ((bean.getPraise_user() != null && bean.getPraise_user().size() > 0)
                || (bean.getComment() != null && bean.getComment().size() > 0)) {
            Util.setVisibility(holder.moment_item_base_layout, View.VISIBLE);

            if (bean.getPraise_user() != null && bean.getPraise_user().size() > 0) {
                Util.setVisibility(holder.moment_item_praise_layout1, View.VISIBLE);
                // Avatars left over from a recycled row are removed first; an empty view then goes
                // in as the first child, ahead of the praise avatars.
                holder.moment_item_praise_layout1.removeAllViews();
                View emptyView = LayoutInflater.from(mContext).inflate(R.layout.moments2_empty, null);
                holder.moment_item_praise_layout1.addView(emptyView);
                int size = bean.getPraise_user().size();
                for (int i = 0; i < size; i++) {
                    final Moments2PraiseItemBean itemBean = bean.getPraise_user().get(i);
                    View praiseView = LayoutInflater.from(mContext).inflate(R.layout.moments2_praise_item, null);
                    RoundedImageView praisePhoto = (RoundedImageView) praiseView.findViewById(R.id.moments_praise_photo);
                    ImageLoaderUtil.loadingImg(mContext, itemBean.getAvatar(), praisePhoto, R.drawable.moments2_avatar_default_icon, Util.dip2px(20), Util.dip2px(20));
                    holder.moment_item_praise_layout1.addView(praiseView);
                    // Each praise avatar opens the home page of the user who gave that praise.
                    praiseView.setOnClickListener(new OnClickEffectiveListener() {
                        @Override
                        public void onClickEffective(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString(Constants.user_id, itemBean.getUser_id());
                            MomentsStyle2Util.goToHomePage(Moments2Adapter.this.mContext, sign, bundle);
                        }
                    });
                }
            } else {
                Util.setVisibility(holder.moment_item_praise_layout1, View.GONE);
            }

            if (bean.getComment() != null && bean.getComment().size() > 0) {
                // With more than three comments the toggle label appears. A flag of true shows the
                // first three with a count label; false or a missing flag shows all. For example,
                // 5 comments with flag true shows 3 and the label carries 5.
                if (bean.getComment().size() > 3) {
                    holder.moment_reply_opr_tv.setVisibility(View.VISIBLE);
                    if (commentMap.get(position) != null && commentMap.get(position)) {
                        holder.moment_item_reply_layout.setDatas(bean.getComment().subList(0, 3));
                        holder.moment_reply_opr_tv.setText("全部评论(" + bean.getComment().size() + ")");
                    } else {
                        holder.moment_item_reply_layout.setDatas(bean.getComment());
                        holder.moment_reply_opr_tv.setText("收起评论");
                    }
                } else {
                    // Three or fewer comments are always shown in full, and the toggle is hidden.
                    holder.moment_reply_opr_tv.setVisibility(View.GONE);
                    holder.moment_item_reply_layout.setDatas(bean.getComment());
                }
                Util.setVisibility(holder.moment_item_reply_layout, View.VISIBLE);
                holder.moment_item_reply_layout.setSign(moduleSignForCommunity);
            } else {
                Util.setVisibility(holder.moment_item_reply_layout, View.GONE);
                holder.moment_reply_opr_tv.setVisibility(View.GONE);
            }
            // Tapping a comment goes through login to the MomentReply screen, passing the post id,
            // the tapped comment's id, sendReply = true and the row position.
            holder.moment_item_reply_layout.setOnItemClickListener(new Moments2CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int cPosition, Moments2CommentItemBean mbean) {
                    if (bean == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("post_id", bean.getId());
                    bundle.putString("reply_id", mbean.getComment_id());
                    bundle.putBoolean("sendReply", true);
                    bundle.putInt("position", position);
                    LoginUtil.goLoginGo2(mContext, sign, "MomentReply", bundle);

                }
            });

        } else {
            Util.setVisibility(holder.moment_item_base_layout, View.GONE);
        }

        // Opens the author's home page with the author id and is_back, unless
        // setAvatarClickable(false) was called.
        holder.avatar.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (!isAvatarClickable) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString(Constants.user_id, bean.getUser_id());
                bundle.putString("is_back", bean.getIs_back());
                MomentsStyle2Util.goToHomePage(Moments2Adapter.this.mContext, sign, bundle);
            }
        });

        //评论
        holder.momment_item_comment_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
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
        holder.momment_item_like_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // An empty user token means nobody is logged in. Login starts after a one-second
                // delay, and on success the praise is sent using the id and praised state captured
                // at bind time.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {//未登录
                    Handler login_handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context mContext) {
                                    praiseAction(position, bean.getId(), bean.getIs_praised());
                                }
                            });
                        }
                    };
                    login_handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    praiseAction(position, bean.getId(), bean.getIs_praised());
                }
            }
        });

        //分享
        holder.momment_item_share_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Sharing reads only the bean, so it works the same for every media type.
                share(bean);
            }
        });

        // The forum label is hidden when the name is empty or is the literal string "null".
        if (!TextUtils.isEmpty(bean.getForum_name()) && !TextUtils.equals("null", bean.getForum_name())) {
            Util.setVisibility(holder.momment_item_forum_name, View.VISIBLE);
            holder.momment_item_forum_name.setText(bean.getForum_name());
        } else {
            Util.setVisibility(holder.momment_item_forum_name, View.GONE);
        }

        //举报
        holder.momment_item_report_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                Bundle bundle = new Bundle();
                String forum = ConvertUtils.outFirstNotEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/navBarTitle", ""), ConfigureUtils.getMultiValue(module_data, "name", ""));
                bundle.putString("forum", forum);
                bundle.putString("content", bean.getContent());
                bundle.putString("id", bean.getId());
                LoginUtil.goLoginGo2(mContext, moduleSignForCommunity, "CommunitySubmitReport", bundle);
            }
        });

        // Toggles the post text between collapsed and expanded and stores the new state by
        // position, so a rebind restores it. Nothing happens when no flags have been seeded.
        holder.moments_oper_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (null == spreadMap || spreadMap.size() <= 0) {
                    return;
                }
                // true means the text is currently collapsed: it expands to unlimited lines and
                // the flag becomes false. Otherwise it collapses back to three lines and the flag
                // becomes true.
                if (spreadMap.get(position)) {
                    content.setMaxLines(Integer.MAX_VALUE);
                    spreadMap.put(position, false);
                    ((TextView) view).setText("收起");
                } else {
                    content.setMaxLines(3);
                    spreadMap.put(position, true);
                    ((TextView) view).setText("全文");
                }

            }
        });

        // Toggles between the first three comments and all comments. The label is visible only
        // when there are more than three comments, which subList(0, 3) depends on.
        holder.moment_reply_opr_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (bean.getComment() == null || bean.getComment().size() == 0) {
                    return;
                }
                if (null == commentMap || commentMap.size() <= 0) {
                    return;
                }
                if (commentMap.get(position)) {
                    commentLayout.setDatas(bean.getComment());
                    commentMap.put(position, false);
                    ((TextView) view).setText("收起评论");
                } else {
                    commentLayout.setDatas(bean.getComment().subList(0, 3));
                    commentMap.put(position, true);
                    ((TextView) view).setText("全部评论(" + bean.getComment().size() + ")");
                }
            }
        });

        // Opens the video player only when an m3u8 URL is present, passing a fixed 4:3 ratio plus
        // the content, cover and page URLs.
        holder.momment_item_video_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != bean.getVideos() && !TextUtils.isEmpty(bean.getVideos().getM3u8())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", bean.getVideos().getM3u8());
                    bundle.putString("ratio_width", "4");
                    bundle.putString("ratio_height", "3");
                    bundle.putString("title", bean.getContent());
                    bundle.putString("pic_url", bean.getIndexpic());
                    bundle.putString("content_url", bean.getContent_url());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                }
            }
        });

        // A tap on the row does something only for vote posts when voteModuleSign is configured;
        // it opens the voting detail for this post id.
        view.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (bean.getVote_info() == null || Util.isEmpty(voteModuleSign)) return;
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                Go2Util.goTo(mContext, Go2Util.join(voteModuleSign, goNewEventVotingDetail ? "ModEventVotingStyle1Detail2" : "ModEventVotingStyle1Detail1", null), "", "", bundle);

            }
        });

        return view;
    }

    /**
     * An empty background task used to run the content line check in onPostExecute, after getView
     * has returned.
     */
    private class myAsyncTask extends AsyncTask<Void, Void, Void> {
        TextView mOpenCloseDetail;
        TextView mContent;
        int position;

        myAsyncTask(int position, TextView mOpenCloseDetail, TextView mContent) {
            super();
            this.mOpenCloseDetail = mOpenCloseDetail;
            this.mContent = mContent;
            this.position = position;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Text over three lines shows the toggle. A true flag collapses it to three lines and
            // a false flag leaves it unlimited; a missing flag counts as expanded.
            if (mContent.getLineCount() > 3) {
                if (spreadMap.get(position) != null && spreadMap.get(position)) {
                    mContent.setMaxLines(3);
                    mOpenCloseDetail.setText("全文");
                } else {
                    mContent.setMaxLines(Integer.MAX_VALUE);
                    mOpenCloseDetail.setText("收起");
                }
                mOpenCloseDetail.setVisibility(View.VISIBLE);
            } else {
                // Text of three lines or fewer needs no toggle; the three-line cap is set back
                // because a recycled row may have been left expanded.
                mContent.setMaxLines(3);
                mOpenCloseDetail.setVisibility(View.GONE);
            }

        }

    }

    /**
     * The post content is used as both text and title. A missing content URL falls back to
     * Variable.SHARE_URL_DEFAULT, and the credit operation sign comes from the module's share_sign
     * setting.
     */
    public void share(Moments2Bean bean) {
        if (bean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        String content_url = TextUtils.isEmpty(bean.getContent_url()) ? Variable.SHARE_URL_DEFAULT : bean.getContent_url();
        bundle.putString("content", bean.getContent());
        bundle.putString("module", "common");
        bundle.putString("pic_url", bean.getIndexpic());
        bundle.putString("title", bean.getContent());
        bundle.putString("content_url", content_url);
        bundle.putString("share_operation_sign", MomentsStyle2CreditOperationUtil.getCreditOperationSign(module_data, "share_sign"));
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    /**
     * When isPraise is "1" the request removes the praise. For example, an unpraise of post 42
     * appends "&post_id=42&op=del" to the momentsPraise URL. Nothing here changes the bean's
     * is_praised; the icon follows the bean the next time the row is bound.
     */
    private void praiseAction(final int position, String post_id, final String isPraise) {
        String op = "";
        if (TextUtils.equals("1", isPraise)) {//已经点赞了，取消点赞
            op = "&op=del";
        }
        String getPraise_url = ConfigureUtils.getUrl(api_data, "momentsPraise") + "&post_id=" + post_id + op;
        DataRequestUtil.getInstance(mContext).request(getPraise_url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Only a response that passes the validity check shows the toast and posts the
                // "success" event with this row's position under the module sign.
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    String msg = "点赞成功";
                    if (TextUtils.equals("1", isPraise)) {
                        msg = "取消点赞成功";
                    }
                    CustomToast.showToast(mContext, msg, 0);
                    EventUtil.getInstance().post(sign, "success", position);
                }
            }
        }, null);
    }

    /**
     * Fills at most three option slots from vote_info. Type "1" turns progress off; types "2" and
     * "3" show the left icons; any other type keeps the server's show_progress without icons. A
     * time_status of "1" hides the result bars; other statuses show them only when progress is on.
     */
    private void showVotingData(ViewHolder holder, Moments2Bean bean) {
        Moments2VoteInfoBean vote_info = bean.getVote_info();
        String time_status = bean.getTime_status();
        String show_progress;
        int type;
        if (TextUtils.equals(vote_info.getType(), "1")) {
            show_progress = "0";
            type = 0;
        } else {
            show_progress = vote_info.getShow_progress();
            if ((TextUtils.equals(vote_info.getType(), "2")) || (TextUtils.equals(vote_info.getType(), "3"))) {
                type = 1;
            } else {
                type = 0;
            }
        }
        // The badge text falls back to empty, and its color follows time_status: "1", "2", or
        // anything else.
        holder.view_item_3_state.setText(TextUtils.isEmpty(bean.getTime_status_text()) ? "" : bean.getTime_status_text());
        if (TextUtils.equals("1", time_status)) {
            holder.view_item_3_state.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(roundRadius, status1_bg_color, 0, status1_bg_color));
        } else if (TextUtils.equals("2", time_status)) {
            holder.view_item_3_state.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(roundRadius, status2_bg_color, 0, status2_bg_color));
        } else {
            holder.view_item_3_state.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(roundRadius, status3_bg_color, 0, status3_bg_color));
        }
        if (bean.getVote_info() == null) {
            holder.view_item_3_bottom_lefttv.setText("");
            Util.setVisibility(holder.view_item_3_content_ll, View.GONE);
            return;
        }
        boolean progress = TextUtils.equals("1", show_progress);
        ArrayList<Moments2VoteInfoOptionsBean> listData = vote_info.getOptions();
        // With no options, the summary text is cleared and the whole option block is hidden.
        if (listData == null || listData.size() <= 0) {
            holder.view_item_3_bottom_lefttv.setText("");
            Util.setVisibility(holder.view_item_3_content_ll, View.GONE);
            return;
        }
        // An unparsable or missing total counts as 0; option_num defaults to "0" when empty.
        int total_num = ConvertUtils.toInt(vote_info.getTotal_num(), 0);
        Moments2VoteInfoOptionsBean option = listData.get(0);
        String option_num = "0";
        if (!TextUtils.isEmpty(vote_info.getOption_num())) {
            option_num = vote_info.getOption_num();
        }
        // Every slot, separator and icon is reset first because a recycled row may have shown more
        // options; the blocks below turn on only what this post needs.
        Util.setVisibility(holder.view_item_3_content_ll, View.VISIBLE);
        Util.setVisibility(holder.view_item_3_rl1, View.VISIBLE);
        Util.setVisibility(holder.view_item_3_rl1_line, View.GONE);
        Util.setVisibility(holder.view_item_3_rl2, View.GONE);
        Util.setVisibility(holder.view_item_3_rl2_line, View.GONE);
        Util.setVisibility(holder.view_item_3_rl3, View.GONE);
        Util.setVisibility(holder.view_item_3_left_iv1, View.GONE);
        Util.setVisibility(holder.view_item_3_left_iv2, View.GONE);
        Util.setVisibility(holder.view_item_3_left_iv3, View.GONE);
        Util.setVisibility(holder.view_item_3_rl3_line, View.GONE);
        if (type != 0) {
            Util.setVisibility(holder.view_item_3_left_iv1, View.VISIBLE);
        } else {
            Util.setVisibility(holder.view_item_3_left_iv1, View.GONE);
        }

        holder.view_item_3_title1.setText("1. " + option.getTitle());
        // A time_status of "1" shows only the option count. Other statuses add the voter count
        // when it is non-zero and show result bars when progress is on.
        if (TextUtils.equals("1", time_status)) {
            holder.view_item_3_bottom_lefttv.setText("共有" + option_num + "个投票选项");
            Util.setVisibility(holder.view_item_3_bottom_rl1, View.GONE);
            Util.setVisibility(holder.view_item_3_left_iv1, View.GONE);
        } else {
            int voter_num = ConvertUtils.toInt(vote_info.getVoter_num(), 0);
            if (voter_num == 0) {
                holder.view_item_3_bottom_lefttv.setText("共有" + option_num + "个投票选项");
            } else {
                holder.view_item_3_bottom_lefttv.setText("共有" + option_num + "个投票选项（已有" + voter_num + "人参与）");
            }
            // Bar width is the option's share of total_num applied to ll_w. For example, 30 of 120
            // votes gives 0.25 * 485 = 121px. The percent label shows the server's vote_rate, not
            // this computed share, and defaults to "0%".
            if (progress) {
                int num = ConvertUtils.toInt(option.getNum(), 0);
                float percent = num / (total_num * 1.0f);
                holder.view_item_3_total_tv1.setText(num + "票");
                holder.view_item_3_percent_tv1.setText(TextUtils.isEmpty(option.getVote_rate()) ? "0%" : option.getVote_rate());
                holder.view_item_3_ll1_tv.getLayoutParams().width = (int) (percent * ll_w);
                holder.view_item_3_ll1_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(radius,
                        selected_color, 0, selected_color));
                Util.setVisibility(holder.view_item_3_bottom_rl1, View.VISIBLE);
            } else {
                Util.setVisibility(holder.view_item_3_bottom_rl1, View.GONE);
            }
        }
        // The second slot shows with the separator under the first slot, and then follows the same
        // status and progress rules as the first.
        if (listData.size() > 1) {
            option = listData.get(1);
            Util.setVisibility(holder.view_item_3_rl2, View.VISIBLE);
            Util.setVisibility(holder.view_item_3_rl1_line, View.VISIBLE);

            if (type != 0) {
                Util.setVisibility(holder.view_item_3_left_iv2, View.VISIBLE);
            } else {
                Util.setVisibility(holder.view_item_3_left_iv2, View.GONE);
            }

            holder.view_item_3_title2.setText("2. " + option.getTitle());
            if (TextUtils.equals("1", time_status)) {
                Util.setVisibility(holder.view_item_3_bottom_rl2, View.GONE);
            } else {
                if (progress) {
                    Util.setVisibility(holder.view_item_3_rl2, View.VISIBLE);
                    Util.setVisibility(holder.view_item_3_rl1_line, View.VISIBLE);
                    int num = ConvertUtils.toInt(option.getNum(), 0);
                    float percent = num / (total_num * 1.0f);
                    holder.view_item_3_total_tv2.setText(num + "票");
                    holder.view_item_3_percent_tv2.setText(TextUtils.isEmpty(option.getVote_rate()) ? "0%" : option.getVote_rate());
                    holder.view_item_3_ll2_tv.getLayoutParams().width = (int) (percent * ll_w);
                    holder.view_item_3_ll2_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(radius,
                            selected_color, 0, selected_color));
                    Util.setVisibility(holder.view_item_3_bottom_rl2, View.VISIBLE);
                } else {
                    Util.setVisibility(holder.view_item_3_bottom_rl2, View.GONE);
                }
            }

        }
        // The third slot also shows the "more options" label and a separator under itself only
        // when the post has more than three options.
        if (listData.size() > 2) {
            option = listData.get(2);
            Util.setVisibility(holder.view_item_3_rl3, View.VISIBLE);
            Util.setVisibility(holder.view_item_3_rl2_line, View.VISIBLE);
            Util.setVisibility(holder.more_opotions_tv, listData.size() > 3 ? View.VISIBLE : View.GONE);
            Util.setVisibility(holder.view_item_3_rl3_line, listData.size() > 3 ? View.VISIBLE : View.GONE);

            if (type != 0) {
                Util.setVisibility(holder.view_item_3_left_iv3, View.VISIBLE);
            } else {
                Util.setVisibility(holder.view_item_3_left_iv3, View.GONE);
            }

            holder.view_item_3_title3.setText("3. " + option.getTitle());
            if (TextUtils.equals("1", time_status)) {
                Util.setVisibility(holder.view_item_3_bottom_rl3, View.GONE);
            } else {
                if (progress) {
                    int num = ConvertUtils.toInt(option.getNum(), 0);
                    float percent = num / (total_num * 1.0f);
                    holder.view_item_3_total_tv3.setText(num + "票");
                    holder.view_item_3_percent_tv3.setText(TextUtils.isEmpty(option.getVote_rate()) ? "0%" : option.getVote_rate());
                    holder.view_item_3_ll3_tv.getLayoutParams().width = (int) (percent * ll_w);
                    holder.view_item_3_ll3_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(radius,
                            selected_color, 0, selected_color));
                    Util.setVisibility(holder.view_item_3_bottom_rl3, View.VISIBLE);
                } else {
                    Util.setVisibility(holder.view_item_3_bottom_rl3, View.GONE);
                }
            }

        }
    }

    /**
     * Holds each row's child views, looked up once when the row is inflated and reused on every
     * rebind.
     */
    class ViewHolder {
        ImageView avatar;//头像
        TextView name;//姓名
        TextView time;//时间
        TextView content;//内容
        ImageView momment_item_favor_icon;//喜欢图标
        NoScrollGridView noScrollgridview;//图片
        RelativeLayout momment_item_video_layout;//视频
        ImageView moment_item_pic_one;//一张图片是的图片大小
        LinearLayout moment_item_base_layout;//底布局
        ImageView momment_item_video_pic;//视频封面
        AutoNextLineLinearlayout moment_item_praise_layout1;//点赞人的头像
        Moments2CommentListView moment_item_reply_layout;//评论
        LinearLayout momment_item_comment_layout, momment_item_like_layout, momment_item_share_layout, momment_item_report_layout;
        ImageView momment_certification_icon;//认证
        TextView moments_oper_tv;
        TextView moment_reply_opr_tv;
        TextView momment_item_forum_name;//贴吧名称
        LinearLayout voting_main_layout;
        /**
         * The three vote slots use parallel fields suffixed 1 to 3; showVotingData fills the slot
         * with the matching index.
         */
        TextView view_item_3_state, view_item_3_bottom_lefttv, view_item_3_title1, view_item_3_title2, view_item_3_title3, view_item_3_ll1_tv, view_item_3_ll2_tv, view_item_3_ll3_tv, view_item_3_percent_tv1, view_item_3_percent_tv2, view_item_3_percent_tv3, view_item_3_total_tv1, view_item_3_total_tv2, view_item_3_total_tv3, more_opotions_tv;
        LinearLayout view_item_3_content_ll, view_item_3_ll1, view_item_3_ll2, view_item_3_ll3;
        RelativeLayout view_item_3_rl1, view_item_3_rl2, view_item_3_rl3, view_item_3_bottom_rl1, view_item_3_bottom_rl2, view_item_3_bottom_rl3;
        View view_item_3_rl1_line, view_item_3_rl2_line, view_item_3_rl3_line;
        ImageView view_item_3_left_iv1, view_item_3_left_iv2, view_item_3_left_iv3;
    }
}
