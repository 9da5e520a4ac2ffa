/*
 * Binds each page of a vertical short-video detail list. It inflates one of two item layouts
 * depending on detailStyle, fills in the share, praise and comment counts, the author name and the
 * title, and wires taps on the comment, share, like, publish, my-videos and subscribe controls.
 * onBindViewHolder first calls initView, which stores the like button, the "mine" layout and the
 * seek bar of the holder being bound into fields that the click handlers share, so each bind
 * overwrites them. The my-videos, publish and subscribe actions check login first; when the user
 * is not logged in they open login with a callback that repeats the action after success.
 * updateSubScribeState draws the subscribe button, letting a shared per-site map override the
 * bean's own flag.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.bean.ShortVideo8Bean;
import com.zenbefen.android.factory.bean.SubscribeBean;
import com.zenbefen.android.factory.constant.ShortVideoConstant;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.modshortvideostyle8.R;
import com.zenbefen.android.factory.ui.views.NoDragSeekBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ShortVideo8CloudStatisticsUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.factory.util.statistics.NewsReportExtraUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.shortvideo.OnLikeListener;
import com.zenbefen.android.factory.view.shortvideo.ShortVideoLikeButton;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.Map;

public class ModShortVideo8DetailAdapter extends ShortVideo8BaseDetailAdapter {
    /**
     * Reassigned by initView on every bind; it is null when the inflated layout has no my-videos
     * menu.
     */
    private RelativeLayout mineLayout;
    /**
     * Subscribe avatar size in pixels, converted from 50dp once per adapter and passed as both
     * width and height when the icon loads.
     */
    private int subscribeImgSize = SizeUtils.dp2px(50);

    public ModShortVideo8DetailAdapter(Map<String, String> module_data, Context mContext, String sign, String className) {
        super(module_data, mContext, sign, className);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // detailStyle 1 swaps in the alternate layout; binding looks up the same view ids in
        // either layout, so both layouts must define them.
        int layId = R.layout.short_video8_detail_list_item_layout;
        if (detailStyle == 1) {
            layId = R.layout.short_video8_detail_list_item_1;
        }
        // Passing the parent with attachToRoot false applies the parent's layout params to the
        // item, while leaving it unattached so the RecyclerView can attach it.
        View view = LayoutInflater.from(mContext).inflate(layId, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    /**
     * Refreshes the shared likeButton, mineLayout and mNoDragSeekBar fields from this holder, so
     * later code in onBindViewHolder works on the views of the item being bound.
     */
    private void initView(final RVBaseViewHolder holder) {
        likeButton = (ShortVideoLikeButton) holder.retrieveView(R.id.short_video8_like_btn);
        mineLayout = holder.retrieveView(R.id.short_video8_mine_menu);
        if (likeButton != null) {
            likeButton.setModule_data(module_data);
        }
        mNoDragSeekBar = (NoDragSeekBar) holder.retrieveView(R.id.short_video8_seek_bar);
        if (mNoDragSeekBar != null) {
            initSeekBarDrawable(mNoDragSeekBar);
        }
    }

    /**
     * Builds the seek bar's progress drawable in code, so that the bar uses the module's
     * configured color instead of a fixed resource.
     */
    private void initSeekBarDrawable(NoDragSeekBar noDragSeekBar) {
        // The color comes from the module config, falling back to the given hex when the attribute
        // is absent.
        int progressColor = ConfigureUtils.getMultiColor(module_data, "attrs/seekbarBackground", "#2896F0");
        GradientDrawable background = new GradientDrawable();
        // A fixed translucent white track sits under the colored progress.
        background.setColor(Color.parseColor("#66FFFFFF"));
        GradientDrawable progress = new GradientDrawable();
        progress.setColor(progressColor);
        // The ClipDrawable shows only a start-anchored horizontal slice of the progress shape,
        // sized by the level the progress bar sets, so the fill grows from the start edge.
        Drawable[] drawables = {background, new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL)};
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // The progress bar looks up these two ids to know which layer is the track and which layer
        // it clips by progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        noDragSeekBar.setProgressDrawable(layerDrawable);
    }

    /**
     * Turns a count string into an int and returns 0 when it cannot be parsed; for example "12"
     * gives 12, while null, "" and "1.2k" give 0, as does a number too large for int.
     */
    private static int parseCount(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, int position, boolean isItem) {
        final ShortVideo8Bean video8Bean = (ShortVideo8Bean) items.get(position);
        final SubscribeBean subscribeBeanInfo = video8Bean.getSubscribeBean();
        if (index < 0 || video8Bean == null) {
            return;
        }
        initView(holder);
        // An empty or "0" share count shows the generic share label rather than a bare zero.
        if (TextUtils.isEmpty(video8Bean.getShare_num()) || TextUtils.equals("0", video8Bean.getShare_num())) {
            holder.setTextView(R.id.short_video8_share_num_tv, ResourceUtils.getString(R.string.short_video_share));
        } else {
            holder.setTextView(R.id.short_video8_share_num_tv, video8Bean.getShare_num());
        }
        // The local praise record is looked up by video id under the fixed module key
        // "ModShortVideo8Detail", which the like handling below also uses.
        DBPraiseBean praise = CommomLocalPraiseUtil.checkPraise(Util.getFinalDb(), video8Bean.getId(), "ModShortVideo8Detail");
        final String praiseNum = video8Bean.getPraise_num();
        String praiseLocalNum = "0";
        if (praise != null && !TextUtils.isEmpty(praise.getPraiseNum())) {
            praiseLocalNum = praise.getPraiseNum();
        }
        // Shows the larger of the locally saved praise count and the server count, so a like made
        // on this device is not hidden by an older server value. A missing or non-numeric count
        // is taken as 0.
        int _praiseNum = Math.max(parseCount(praiseLocalNum), parseCount(praiseNum));
        // For example, a local "5" and a server "3" show 5; when both are 0 or unparsable the
        // praise label text is shown instead of a number.
        if (_praiseNum > 0) {
            holder.setTextView(R.id.short_video8_praise_num_tv, String.valueOf(_praiseNum));
        } else {
            holder.setTextView(R.id.short_video8_praise_num_tv, Util.getString(R.string.short_video8_praise_text));
        }
        holder.setInVisibiity(R.id.short_video8_praise_num_tv, hiddenPraiseTitle ? false : true);
        // With USE_XY_MEMBER set, the comment count text is not written here and only its
        // visibility is applied.
        if (Variable.USE_XY_MEMBER) {
            holder.setInVisibiity(R.id.short_video8_comment_num_tv, hiddenCommentTitle ? false : true);
        } else {
            holder.setTextView(R.id.short_video8_comment_num_tv, video8Bean.getComment_num());
            holder.setInVisibiity(R.id.short_video8_comment_num_tv, hiddenCommentTitle ? false : true);
        }

        // When isShowInfo is off, the whole info block collapses with GONE, so it takes no space.
        if (isShowInfo) {
            holder.setVisibility(R.id.short_video8_info_layout, View.VISIBLE);
            // Style 1 takes the name from the subscribe bean and hides the label with INVISIBLE
            // when the name is missing, which keeps its space in the layout.
            if (detailStyle == 1) {
                String nickName = null;
                if (subscribeBeanInfo != null) {
                    nickName = subscribeBeanInfo.getName();
                }
                if (!TextUtils.isEmpty(nickName)) {
                    holder.setTextView(R.id.short_video8_info_user_name_tv, "@" + nickName);
                    holder.setVisibility(R.id.short_video8_info_user_name_tv, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.short_video8_info_user_name_tv, View.INVISIBLE);
                }
            } else {
                String nickName = video8Bean.getCreate_user();
                // When isShowTengGeLi is set, the creator name is shown as is, with no "@" and
                // even when empty; otherwise an empty name clears the label.
                if (isShowTengGeLi) {
                    holder.setTextView(R.id.short_video8_info_user_name_tv, nickName);
                } else if (!TextUtils.isEmpty(nickName)) {
                    holder.setTextView(R.id.short_video8_info_user_name_tv, "@" + nickName);
                } else {
                    holder.setTextView(R.id.short_video8_info_user_name_tv, "");
                }
            }
            holder.setTextView(R.id.short_video8_info_brief_tv, video8Bean.getTitle());
        } else {
            holder.setVisibility(R.id.short_video8_info_layout, View.GONE);
        }

        // In cloud mode the liked state comes from the local praise database; otherwise it comes
        // from the server's is_praise flag on the bean.
        if (isCloud) {
            likeButton.setLiked(CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), video8Bean.getId(), "ModShortVideo8Detail"));
        } else {
            likeButton.setLiked(ConvertUtils.toBoolean(video8Bean.getIs_praise()));
        }
        //控制每一个Item悬浮按钮的显示与隐藏
        if (forceHidingRelease) {
            holder.setVisibility(R.id.short_video8_release_menu, View.INVISIBLE);
        } else if (isShowTengGeLi) {
            holder.setVisibility(R.id.short_video8_release_menu, View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.short_video8_release_menu, View.VISIBLE);
        }

        // The video url and adapter position are attached as the tag of the loading image, so code
        // holding that view can tell which item it belongs to.
        ListVideoBean listVideoBean = new ListVideoBean();
        listVideoBean.setUrl(video8Bean.getVideo());
        listVideoBean.setPosition(position);
        ImageView img = (ImageView) holder.retrieveView(R.id.short_video8_background_loading);
        if (img != null) {
            img.setTag(listVideoBean);
        }
        // The my-videos entry appears only when showMyShortVideo is set, and it gets its click
        // listener only in that case.
        if (mineLayout != null) {
            Util.setVisibility(mineLayout, showMyShortVideo);
            if (showMyShortVideo) {
                mineLayout.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        // With no user token, login opens first and the my-videos page opens from
                        // the success callback; otherwise it opens directly.
                        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                            LoginUtil.getInstance(mContext).goLogin(sign, className, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context mContext) {
                                    goMyShortVideo();
                                }
                            });
                        } else {
                            goMyShortVideo();
                        }
                    }
                });
            }
        }
        // A global constant, not the module config, decides whether the praise menu is shown.
        holder.setVisibility(R.id.short_video8_praise_menu, ShortVideoConstant.isHiddenCollection ? View.INVISIBLE : View.VISIBLE);
        // The comment icon and the comment input bar below both pass the same bean to
        // listener.onComment, so either one opens the same comment flow.
        holder.setOnClickListener(R.id.short_video8_comment_menu, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (listener != null) {
                    listener.onComment(video8Bean);
                }
            }
        });


		holder.setOnClickListener(R.id.short_video8_comment_input_layout, new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				if (listener != null) {
					listener.onComment(video8Bean);
				}
			}
		});

        // The share tap first notifies the listener, then assembles the share bundle and opens the
        // share screen.
        holder.setOnClickListener(R.id.short_video8_share_menu, new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        if (listener != null) {
                            listener.onShare();
                        }
                        /** 调用分享*/
                        Bundle bundle = new Bundle();
                        bundle.putString("content_id", video8Bean.getId());
                        bundle.putString("title", video8Bean.getTitle());
                        bundle.putString("content", video8Bean.getBrief());
                        bundle.putString("pic_url", video8Bean.getImgUrl());
                        String content_url = video8Bean.getContent_url();
                        // With no SHARE_Default_Link, the out-link parameters are appended to the
                        // content url, joined with "&" if the url already has a "?" and with "?"
                        // otherwise, and an empty content url falls back to SHARE_URL_DEFAULT.
                        // With a default link set, the contribute page url is built from it and
                        // the id.
                        if (TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
                            if (!TextUtils.isEmpty(content_url)) {
                                if (content_url.contains("?")) {
                                    content_url = content_url + "&_hgOutLink=contribute/contributeDetail&id=" + video8Bean.getId();
                                } else {
                                    content_url = content_url + "?_hgOutLink=contribute/contributeDetail&id=" + video8Bean.getId();
                                }
                            } else {
                                content_url = Variable.SHARE_URL_DEFAULT;
                            }
                        } else {
                            content_url = Variable.SHARE_Default_Link + "pages/contribute/index.html?id=" + video8Bean.getId();
                        }
                        bundle.putString("content_url", content_url);
                        // Reporting extras for the share click travel in the bundle, alongside a
                        // cloud statistics bean built from the video.
                        bundle.putSerializable("Statitics_data_extras", NewsReportExtraUtil.getTRSExtraParams("短视频", "点击分享", "", "C01"));
                        bundle.putSerializable("CloudStatisticsbean", ShortVideo8CloudStatisticsUtils.getCloudStatisticsShareBean(video8Bean));

                        // The poster fields are added only when picture sharing is enabled.
                        if (hasPictureShare) {
                            bundle.putString("poster_img", video8Bean.getPoster_img());
                            bundle.putString("data_id", video8Bean.getId());
                            bundle.putString("share_publish_time", video8Bean.getPublish_time());
                            bundle.putString("poster_type", video8Bean.getType());
                        }

                        Go2Util.goShareActivity(mContext, sign, bundle, null);
                    }
                }
        );

        if (likeButton != null) {
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(final ShortVideoLikeButton _likeButton) {
                    // When not logged in, a like opens login with an empty success callback and
                    // returns without recording anything, so the user has to tap again after
                    // logging in.
                    if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        LoginUtil.getInstance(mContext).goLogin(sign, className, new ILoginListener() {
                            @Override
                            public void onLoginSuccess(Context mContext) {
                            }
                        });
                        return;
                    }
                    // Points the shared field at the button that fired, so that the praise helpers
                    // update this button.
                    likeButton = _likeButton;
                    // In cloud mode a like counts only if none is already stored locally:
                    // dealPraiseAction returns the new count, which is written back into the bean
                    // before the praise is saved through onPraiseAction.
                    if (isCloud) {
                        if (!CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), video8Bean.getId(), "ModShortVideo8Detail")) {
                            int praiseNum = dealPraiseAction(true, holder, video8Bean, likeButton);
                            video8Bean.setPraise_num(praiseNum + "");
                            CommomLocalPraiseUtil.onPraiseAction(mContext, Util.getFinalDb(), ShortVideo8CloudStatisticsUtils.getCloudStatisticsShareBean(video8Bean));
                        }
                    } else {
                        praiseAction(holder, video8Bean, likeButton);
                    }
                }

                @Override
                public void unLiked(ShortVideoLikeButton _likeButton) {
                    likeButton = _likeButton;
                    // Unliking does nothing in cloud mode; in the other mode both like and unlike
                    // go through praiseAction.
                    if (!isCloud) {
                        praiseAction(holder, video8Bean, likeButton);
                    }
                }
            });
        }

        // Publish opens the camera page "ModShortVideoStyle8Camera"; here the login call passes
        // the context's class name rather than className.
        holder.setOnClickListener(R.id.short_video8_release_menu, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, mContext.getClass().getName(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            Go2Util.startDetailActivity(mContext, sign, "ModShortVideoStyle8Camera", null, null);
                        }
                    });
                } else {
                    Go2Util.startDetailActivity(mContext, sign, "ModShortVideoStyle8Camera", null, null);
                }
            }
        });

        /** 处理关注按钮*/
        updateSubScribeState(holder, subscribeBeanInfo);

        // The avatar and the subscribe tap are set up only when the bean has subscribe info. The
        // click reads the subscribe bean again at tap time and checks login through MemberManager
        // instead of the token.
        if (subscribeBeanInfo != null) {
            holder.setImageView(R.id.short_video8_subscribe_icon, subscribeBeanInfo.getIndexpic(), subscribeImgSize, subscribeImgSize);
            holder.setOnClickListener(R.id.short_video8_subscribe_menu, new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    SubscribeBean subscribe = video8Bean.getSubscribeBean();
                    if (!MemberManager.isUserLogin()) {
                        LoginUtil.getInstance(mContext).goLogin(sign, className, new ILoginListener() {
                            @Override
                            public void onLoginSuccess(Context mContext) {
                                goSubscribe(subscribe, holder);
                            }
                        });
                    } else {
                        goSubscribe(subscribe, holder);
                    }
                }
            });
        }
    }

    /**
     * Shows the subscribe menu only when subscribe info exists and otherwise hides it with
     * INVISIBLE. The button's text and background color follow the resolved subscribe state.
     */
    @Override
    protected void updateSubScribeState(RVBaseViewHolder holder, SubscribeBean subscribeBean) {
        if (subscribeBean != null) {
            holder.setVisibility(R.id.short_video8_subscribe_menu, View.VISIBLE);

            boolean isSubscribe = ConvertUtils.toBoolean(subscribeBean.getIs_subscribe());
            // A value in the shared subscribeMap for this site overrides the server flag and is
            // written back to the bean as "1" or "0", so a subscribe made on another item is
            // reflected here.
            if (SubscribeActionUtil.subscribeMap.get(subscribeBean.getSite_id()) != null) {
                isSubscribe = SubscribeActionUtil.subscribeMap.get(subscribeBean.getSite_id());
                subscribeBean.setIs_subscribe(isSubscribe ? "1" : "0");
            }
            // Subscribed items use the normal color resource, and unsubscribed items use btnColor.
            int bgColor = isSubscribe ? mContext.getResources().getColor(R.color.short_video8_subscribe_normal) : btnColor;
            String text = isSubscribe ? mContext.getString(R.string.short_video8_subscribed) : mContext.getString(R.string.short_video8_go_subscribe);
            TextView subscribeView = (TextView) holder.retrieveView(R.id.short_video8_subscribe_action);
            if (subscribeView != null) {
                subscribeView.setText(text);
                // The background is a shape with a 4dp corner value, filled with the chosen color.
                subscribeView.setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(4), bgColor));
            }
        } else {
            holder.setVisibility(R.id.short_video8_subscribe_menu, View.INVISIBLE);
        }
    }
}
