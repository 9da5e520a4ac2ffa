/*
 * Binds one help-request entry in a community list: it inflates the item layout, caches a few
 * views, fills them and the shared holder's views from a CommunityDataBean, and wires click
 * handling. initView must run before setData and setListener, because both use the cached ask-help
 * bar and item root without null checks. The ask-help bar's reply action calls the root view's
 * click listener set in setListener, so reply behaves exactly like tapping the item. An entry with
 * an outlink opens that link on tap and hides the ask-help bar and counts row; otherwise it opens
 * the community detail page.
 */
package com.zenbefen.android.factory.helpmodule.items;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.helpmodule.CustomButtonAskHelp;
import com.zenbefen.android.factory.helpmodule.NineGridlayout;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.util.CommunityStyle1Util;
import com.zenbefen.android.factory.util.CommunityUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommunityBaseItemView;
import com.zenbefen.android.factory.views.CommunityItemViewHolder;
import com.zenbefen.android.util.CustomToast;

public class HelpItemView0 extends CommunityBaseItemView {

    private CustomButtonAskHelp mCustomButtonAskHelp;

    private NineGridlayout mNineGridlayout;
    private View mItemRoot;
    private View mVBlue;

    public HelpItemView0(Context context) {
        super(context);
        init();
    }

    private void init() {
        // With a null parent, the layout's root layout_ attributes are not applied; addView then
        // gives the view this container's default layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.help_view_item_0, null);
        addView(view);
    }

    @Override
    public void setImageSize() {
        // The avatar is 10% of screen width; pictures are square, with the screen width minus
        // dip2px(32) split into three columns. For example, with WIDTH 1080 and dip2px(32) giving
        // 96, each side is (1080 - 96) / 3 = 328.
        avatar_w = (int) (Variable.WIDTH * 0.1);
        indexpic_h = (Variable.WIDTH - Util.dip2px(16 * 2)) / 3;
        indexpic_w = (Variable.WIDTH - Util.dip2px(16 * 2)) / 3;
    }

    @Override
    public void initView(CommunityItemViewHolder holder, View convertView, boolean haveComplete) {
        super.initView(holder, convertView, haveComplete);
        mNineGridlayout = (NineGridlayout) convertView.findViewById(R.id.nine_pics);
        mNineGridlayout.setImageParams(Util.dip2px(10));
        mItemRoot = convertView.findViewById(R.id.view_item_root);
        // Cached here for setData, which calls it with no null check.
        mCustomButtonAskHelp = (CustomButtonAskHelp) convertView.findViewById(R.id.view_ask);
        mVBlue = convertView.findViewById(R.id.v_blue);
    }

    @Override
    public void setData(CommunityItemViewHolder holder, final CommunityDataBean bean) {
        // A null bean leaves every view as it was, so a recycled view keeps the previous entry's
        // content.
        if (bean == null) {
            return;
        }
        // The badge shows only when user_verify is exactly "1"; null or any other value hides it.
        Util.setVisibility(mVBlue,
                TextUtils.equals(bean.getUser_verify(), "1") ? View.VISIBLE : View.GONE);
        if (holder.view_item_username != null) {
            holder.view_item_username.setText(bean.getUsername());
        }
        if (holder.view_item_time != null) {
            holder.view_item_time.setText(CommunityStyle1Util.getFormatTime(bean.getCreate_time()));
        }
        if (holder.view_item_status != null) {
            holder.view_item_status.setText(bean.getForum_title());
        }
        if (holder.view_item_content != null) {
            holder.view_item_content.setText(bean.getTitle());
        }
        if (holder.view_item_head_img != null) {
            ImageData avatar = bean.getAvatar();
            // With no avatar, an empty URL is passed, and the loader gets the default user
            // drawable to fall back on.
            String avatarUrl = "";
            if (avatar != null) {
                avatarUrl = avatar.getUrl();
            }
            ImageLoaderUtil.loadingImg(mContext, avatarUrl, holder.view_item_head_img, R.drawable.community_default_user_2x);
        }
        if (holder.view_item_praise_tv != null) {
            // Empty or null counts display as "0".
            holder.view_item_praise_tv.setText(TextUtils.isEmpty(bean.getClick_num()) ? "0" : bean.getClick_num());
        }
        if (holder.view_item_comment_tv != null) {
            holder.view_item_comment_tv.setText(TextUtils.isEmpty(bean.getComment_num()) ? "0" : bean.getComment_num());
        }
        // Without an outlink, the bar and counts row show. With one, the bar turns INVISIBLE and
        // keeps its space, while the counts row is GONE and frees its space.
        if (Util.isEmpty(bean.getOutlink())) {
            mCustomButtonAskHelp.setVisibility(View.VISIBLE);
            holder.view_item_counts_rl.setVisibility(View.VISIBLE);
        } else {
            mCustomButtonAskHelp.setVisibility(View.INVISIBLE);
            holder.view_item_counts_rl.setVisibility(View.GONE);
        }

        if (!Util.isEmpty(bean.getAddress())) {
            mCustomButtonAskHelp.showLocate(true);
        } else {
            mCustomButtonAskHelp.showLocate(false);
        }
        String mobile_hide = bean.getMobile_hide();
        String mobile = bean.getMobile();
        // The call button shows only when mobile_hide equals "0" and a number is present. A null
        // mobile_hide hides it.
        mCustomButtonAskHelp.showCall("0".equals(mobile_hide) && !Util.isEmpty(mobile));
        // Each bind replaces the callback, so the actions always read the bean bound last.
        mCustomButtonAskHelp.setCB(new CustomButtonAskHelp.CB() {
            @Override
            public void locate() {
                String lat = bean.getBaidu_latitude();
                String lng = bean.getBaidu_longitude();
                // Navigation opens only when both coordinates are non-empty; otherwise the tap
                // does nothing. The address goes along as the place name.
                if (!Util.isEmpty(lng) && !Util.isEmpty(lat)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("lng", lng);
                    bundle.putString("lat", lat);
                    bundle.putString("name", bean.getAddress());
                    Go2Util.startDetailActivity(mContext, sign, "HelpLBSNav", null, bundle);
                }
            }

            @Override
            public void call() {
                //求助信息是否有电话号码
                String phoneNumber = bean.getMobile();
                if (Util.isEmpty(phoneNumber)) {
                    CustomToast.showToast(mContext, "暂无电话信息");
                    return;
                }
                // The number is passed as a tel: URI.
                Go2Util.goTo(mContext, "", "tel:" + phoneNumber, "", null);
            }

            @Override
            public void reply() {
                // This relies on setListener having installed the root's listener. Without one,
                // callOnClick does nothing.
                mItemRoot.callOnClick();
            }
        });


        // The plain title set above is replaced by a version with markers. Each of the essence,
        // hot and top flags is true only for "1". The video marker depends on whether a video
        // image object exists.
        if (holder.view_item_content != null) {
            String contentTitle = bean.getTitle();
            boolean ifShowVideo = bean.getVideoImg() != null;
            boolean ifEssence = !TextUtils.isEmpty(bean.getIs_essence()) && TextUtils.equals("1", bean.getIs_essence());
            boolean ifHot = !TextUtils.isEmpty(bean.getIs_hot()) && TextUtils.equals("1", bean.getIs_hot());
            boolean ifTop = !TextUtils.isEmpty(bean.getIs_top()) && TextUtils.equals("1", bean.getIs_top());
            SpannableStringUtil.setIdentification(mContext, holder.view_item_content, contentTitle, false, ifShowVideo, ifEssence, ifHot, ifTop);
        }
        // The forum label gets a shape background built from white and the main colour, plus text
        // in the main colour. This label is used here without the null check done earlier.
        holder.view_item_status.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(4, Color.WHITE, 1, Variable.MAIN_COLOR));

        int paddingH = Util.toDip(2);
        int paddingV = Util.toDip(1);
        holder.view_item_status.setPadding(paddingH, paddingV, paddingH, paddingV);
        holder.view_item_status.setText(bean.getForum_title());
        holder.view_item_status.setTextColor(Variable.MAIN_COLOR);

        if (mNineGridlayout != null) {
            // The grid receives the bean's image list as it is.
            mNineGridlayout.setImagesData(bean.getImages());
        }
    }

    @Override
    public void setListener(CommunityItemViewHolder holder, final CommunityDataBean bean, final boolean needForum) {
        if (holder.view_item_layout != null) {
            holder.view_item_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same detail page as the no-outlink path of the root click below.
                    CommunityUtil.go2Detail1(mContext, bean.getId(), sign, module_data, bean.getIs_activity(), bean.getSource(), "1");
                }
            });
        }

        if (holder.view_item_status != null) {
            holder.view_item_status.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When needForum is false, tapping the forum label does nothing.
                    if (needForum) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getForum_id());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "ModCommunityStyle1ForumDetail1", null), "", "", bundle);
                    }
                }
            });
        }

        if (holder.view_item_head_img != null) {
            holder.view_item_head_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The author page is keyed by the user_info user id, not by the post id.
                    bundle.putString("user_id", bean.getUser_info_user_id());
                    CommunityStyle1Util.goToHomePage(mContext, sign, bundle);
                }
            });
        }

        mItemRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String outlink = bean.getOutlink();
                // A non-empty outlink takes priority and is passed as both link arguments; the
                // return skips the detail page.
                if (!Util.isEmpty(outlink)) {
                    Go2Util.goTo(mContext, outlink, outlink, "", null);
                    return;
                }

                CommunityUtil.go2Detail1(mContext, bean.getId(), sign, module_data, bean.getIs_activity(), bean.getSource(), "1");
            }
        });
    }
}
