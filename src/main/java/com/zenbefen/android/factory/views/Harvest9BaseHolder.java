/*
 * Binds one Harvest9ItemBean to a list row and wires its clicks. setData fills only the optional
 * views that the inflated layout actually contains, since each block is skipped when retrieveView
 * returns null. It then calls setListener, whose handlers read the itemBaseBean field when clicked
 * rather than when bound. Per-list settings arrive through setModuleData, setSign, setClassName,
 * setCssid and setShowSubscribeTextView; setData, setSubscribeData, resetView and the click
 * handlers read them. Subclasses choose the layout, set imgWidth and imgHeight in their
 * constructors, and can return true from needChangeTextColorWhenClick. That turns on gray titles
 * for read items: goDetail records the read mark through ReadedUtil and setTextViewColor reads it
 * on later binds.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.bean.SubscribeBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Harvest9Helper;
import com.zenbefen.android.factory.util.MXUTimeFormatUtil;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.extend.ExtendDBUtil;
import com.zenbefen.android.factory.util.fusion.ISubscribeCallback;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.factory.util.statistics.CloudEvent;
import com.zenbefen.android.factory.util.statistics.CloudStatisticsUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * 收获ViewHolder基类
 */
public class Harvest9BaseHolder extends RVBaseViewHolder implements IHarvest9Holder {
    protected Context mContext;
    protected FinalDb finalDb;
    protected String clouldHistory;
    /**
     * Per-module configuration map supplied through setModuleData. It is the source of the
     * subscribe button texts and colors, and it is passed into the detail link built in goDetail.
     */
    protected Map<String, String> module_data;
    protected String className;
    protected String sign;
    protected String cssid;
    /**
     * Accent color read from the global config at construction, defaulting to #FD5056. It colors
     * the praised count and the expandable title's hint.
     */
    protected int colorScheme;//颜色
    /**
     * Set by subclass constructors after super() returns. Used as the requested size when loading
     * the cover image, and applied to the cover's layout params in resetView.
     */
    protected int imgWidth;
    protected int imgHeight;
    /**
     * When false, setData shows the title with the brief appended. It also decides whether
     * resetView shows the subscribe button.
     */
    protected boolean showSubscribeTextView;//显示订阅文字
    /**
     * Gates the ExtendDBUtil write in setReaded.
     */
    protected boolean isSave = true;
    /**
     * The bean from the latest setData call. Click handlers read this field at click time, so a
     * recycled holder acts on its current item.
     */
    protected Harvest9ItemBean itemBaseBean;


    /**
     * Reads the database handle and the global colorScheme once for each holder, so later config
     * changes reach only newly created holders.
     */
    public Harvest9BaseHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        finalDb = Util.getFinalDb();
        clouldHistory = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/cloudHistory", "0");
        colorScheme = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#FD5056");
    }

    /**
     * Inflates with attachToRoot false, leaving the RecyclerView to attach the row while the
     * parent still provides layout params.
     */
    public Harvest9BaseHolder(Context context, int layoutId, ViewGroup parent) {
        this(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void initView() {

    }

    @Override
    public void setData(Harvest9ItemBean itemBaseBean) {
        this.itemBaseBean = itemBaseBean;
        if (retrieveView(R.id.harvest9_title_tv) != null) {
            // The brief is joined straight onto the title with no separator, so title "A" and
            // brief "B" display as "AB".
            if (showSubscribeTextView)
                setTextView(R.id.harvest9_title_tv, itemBaseBean.getTitle());
            else
                setTextView(R.id.harvest9_title_tv, itemBaseBean.getTitle() + itemBaseBean.getBrief());
            if (retrieveView(R.id.harvest9_title_tv) instanceof Harvest9ExpandableTextView)
                ((Harvest9ExpandableTextView) retrieveView(R.id.harvest9_title_tv)).setmToExpandHintColor(colorScheme);
            // Uses #FF333333 by default, and #FF858585 only when the subclass opts in and the item
            // is marked read.
            setTextViewColor(itemBaseBean, (TextView) retrieveView(R.id.harvest9_title_tv), Color.parseColor("#FF333333"), Color.parseColor("#FF858585"));
        }

        if (retrieveView(R.id.harvest9_index_iv) != null) {
            setImageView(R.id.harvest9_index_iv, itemBaseBean.getImgUrl(), imgWidth, imgHeight);
        }

        if (retrieveView(R.id.harvest9_video_play_iv) != null) {//微视频
            // The play icon and duration appear only for module_id "vod". An empty duration hides
            // the time label even for video items.
            if (TextUtils.equals("vod", itemBaseBean.getModule_id())) {
                setVisibiity(R.id.harvest9_video_play_iv, true);
                if (Util.isEmpty(itemBaseBean.getDuration())) {
                    setVisibiity(R.id.harvest9_video_time_tv, false);
                } else {
                    setVisibiity(R.id.harvest9_video_time_tv, true);
                    setTextView(R.id.harvest9_video_time_tv, itemBaseBean.getDuration());
                }
            } else {
                setVisibiity(R.id.harvest9_video_play_iv, false);
                setVisibiity(R.id.harvest9_video_time_tv, false);
            }
        }

        if (retrieveView(R.id.harvest9_share_num_tv) != null) {//分享数
            setTextView(R.id.harvest9_share_num_tv, Harvest9Helper.getText(itemBaseBean.getShare_num()));
        }
        if (retrieveView(R.id.harvest9_comment_num_tv) != null) {//评论数
            setTextView(R.id.harvest9_comment_num_tv, Harvest9Helper.getText(itemBaseBean.getComment_num()));
        }
        if (retrieveView(R.id.harvest9_praise_num_tv) != null) {//点赞数
            // An empty praise_num counts as 0. The shown count is the larger of the server count
            // and the locally stored praise count, so a local praise stays visible when the server
            // lags. For example, server "4" and local "5" show "5", while a result of 0 shows an
            // empty string.
            String praiseNum = itemBaseBean.getPraise_num();
            int praise_num = TextUtils.isEmpty(praiseNum) ? 0 : ConvertUtils.toInt(praiseNum);
            DBPraiseBean praiseBean = CommomLocalPraiseUtil.checkPraise(Util.getFinalDb(), itemBaseBean.getId(), itemBaseBean.getModule_id());
            if (praiseBean != null) {
                praise_num = Math.max(praise_num, ConvertUtils.toInt(praiseBean.getPraiseNum()));
            }
            String mPraiseNum = praise_num == 0 ? "" : Integer.toString(praise_num);
            setTextView(R.id.harvest9_praise_num_tv, mPraiseNum);
        }
        if (retrieveView(R.id.harvest9_click_num_tv) != null) {//浏览数
            setTextView(R.id.harvest9_click_num_tv, Harvest9Helper.getText(itemBaseBean.getClick_num()));
        }
        if (retrieveView(R.id.harvest9_source_tv) != null) {//来源
            setTextView(R.id.harvest9_source_tv, itemBaseBean.getSource());
        }
        if (retrieveView(R.id.harvest9_time_tv) != null) {//时间
            setTextViewVisible(R.id.harvest9_time_tv, MXUTimeFormatUtil.getChangeChengTime(itemBaseBean.getPublish_time()));
        }
        if (retrieveView(R.id.harvest9_praise_iv) != null) {//点赞图标
            // The icon and the count color both follow isPraise. The count turns colorScheme when
            // praised and gray 0xff999999 when not.
            if (itemBaseBean.isPraise()) {
                setImageResource(R.id.harvest9_praise_iv, R.drawable.harvest9_praised_icon);
                setTexColor(R.id.harvest9_praise_num_tv, colorScheme);
            } else {
                setImageResource(R.id.harvest9_praise_iv, R.drawable.harvest9_praise_icon);
                setTexColor(R.id.harvest9_praise_num_tv, 0xff999999);
            }
        }

        SubscribeBean subscribeBean = itemBaseBean.getSubscribeBean();
        // The author avatar, name, time-plus-brief line and subscribe button are filled only when
        // the bean carries a SubscribeBean.
        if (null != subscribeBean) {
            if (retrieveView(R.id.harvest9_civ) != null) {
                setImageView(R.id.harvest9_civ, subscribeBean.getIndexpic(), SizeUtils.dp2px(44), SizeUtils.dp2px(44), ImageLoaderUtil.default_avatar);
            }

            if (retrieveView(R.id.harvest9_name_tv) != null) {
                setTextView(R.id.harvest9_name_tv, subscribeBean.getName());
            }

            if (retrieveView(R.id.harvest9_brief_tv) != null) {
                setTextView(R.id.harvest9_brief_tv, MXUTimeFormatUtil.getChangeChengTime(subscribeBean.getPublish_time()) + "  " + subscribeBean.getBrief());
            }

            setSubscribeData(itemBaseBean);
        }

        // Runs on every bind, so each handler is replaced and bound to the new itemBaseBean.
        setListener();
    }

    /**
     * Hook for read-state title coloring. The base returns false, which makes setTextViewColor
     * keep the default color and changeTextColorAfterClicked do nothing.
     */
    public boolean needChangeTextColorWhenClick() {
        return false;
    }


    @Override
    public void setModuleData(Map<String, String> module_data) {
        this.module_data = module_data;
    }

    @Override
    public void setSubscribeData(Harvest9ItemBean data) {
        String subscribe_button_text = ConfigureUtils.getMultiValue(module_data, "attrs/subscriptionCopy", "");
        String subscribed_button_text = ConfigureUtils.getMultiValue(module_data, "attrs/subscribedCopy", "");

        SubscribeBean subscribeBean = data.getSubscribeBean();
        if (subscribeBean == null) {
            return;
        }
        if (retrieveView(R.id.harvest9_subscribe_tv) != null) {
            if (TextUtils.equals("0", subscribeBean.getIs_subscribe()) || Util.isEmpty(subscribeBean.getIs_subscribe())) {//未关注
                setTextView(R.id.harvest9_subscribe_tv, TextUtils.isEmpty(subscribe_button_text) ? ResourceUtils.getString(R.string.harvest_unsubscribe) : subscribe_button_text);
                setTexColor(R.id.harvest9_subscribe_tv, ModuleData.getButtonBgColor(module_data, "#FD5056"));//文字颜色
                retrieveView(R.id.harvest9_subscribe_tv).setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(11.5f), Color.WHITE, SizeUtils.dp2px(1), ModuleData.getButtonBgColor(module_data, "#FD5056")));//背景颜色和描边颜色
            } else {//已关注
                setTextView(R.id.harvest9_subscribe_tv, TextUtils.isEmpty(subscribed_button_text) ? ResourceUtils.getString(R.string.harvest_subscribe) : subscribed_button_text);
                setTexColor(R.id.harvest9_subscribe_tv, ColorUtil.getColor("#FF999999"));//文字颜色
                retrieveView(R.id.harvest9_subscribe_tv).setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(11.5f), Color.WHITE, SizeUtils.dp2px(1), ColorUtil.getColor("#FFE2E2E2")));//背景颜色和描边颜色
            }
        }

        if (retrieveView(R.id.harvest9_subscribe_layout) != null) {
            // The whole subscribe area is hidden when the author name is empty.
            if (Util.isEmpty(subscribeBean.getName())) {
                setVisibiity(R.id.harvest9_subscribe_layout, false);
            } else {
                setVisibiity(R.id.harvest9_subscribe_layout, true);
            }
        }
    }

    @Override
    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    @Override
    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public void setVideoListener(OnClickEffectiveListener listener, int position) {

    }

    @Override
    public void setShowSubscribeTextView(boolean show) {
        this.showSubscribeTextView = show;
    }

    @Override
    public void setListener() {
        if (itemBaseBean == null)
            return;

        itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goDetail();
            }
        });

        if (retrieveView(R.id.harvest9_subscribe_layout) != null) {
            retrieveView(R.id.harvest9_subscribe_layout).setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Opens the author's page with site_id as "id" plus sort_id. A "harvest" entry
                    // in module_go_map decides the route; otherwise the ModHarvestStyle9UserCenter
                    // detail activity is started.
                    SubscribeBean mSubscribeBean = itemBaseBean.getSubscribeBean();
                    if (null == mSubscribeBean)
                        return;
                    Bundle mBundle = new Bundle();
                    mBundle.putString("id", mSubscribeBean.getSite_id());
                    mBundle.putString("sort_id", mSubscribeBean.getSort_id());
                    String go_map = ConfigureUtils.getMultiValue(ConfigureUtils.module_go_map, "harvest", "");

                    if (TextUtils.isEmpty(go_map))
                        Go2Util.startDetailActivity(mContext, sign, "ModHarvestStyle9UserCenter", null, mBundle);
                    else {
                        Go2Util.goTo(mContext, "", go_map, "", mBundle);
                    }

                }
            });
        }

        if (retrieveView(R.id.harvest9_title_tv) != null) {
            retrieveView(R.id.harvest9_title_tv).setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    goDetail();
                }
            });
        }

        if (retrieveView(R.id.harvest9_subscribe_tv) != null) {
            retrieveView(R.id.harvest9_subscribe_tv).setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    SubscribeBean subscribeBean = itemBaseBean.getSubscribeBean();
                    if (subscribeBean == null) {
                        return;
                    }
                    // Passes the current follow state as isSubsbried, converted by
                    // ConvertUtils.toBoolean, so SubscribeActionUtil can pick the action. The
                    // callbacks do nothing, and the button's look is set only by setSubscribeData.
                    Bundle bundle = new Bundle();
                    bundle.putString("sign", sign);
                    bundle.putString("className", className);
                    bundle.putString("id", subscribeBean.getSite_id());
                    bundle.putBoolean("isSubsbried", ConvertUtils.toBoolean(subscribeBean.getIs_subscribe()));
                    SubscribeActionUtil.goSubscribe(mContext, bundle, new ISubscribeCallback() {
                        @Override
                        public void startSubscribe(boolean isSubscribe) {

                        }

                        @Override
                        public void subscribeSuccess(boolean isSubscribe, String msg) {

                        }

                        @Override
                        public void subscribeError(boolean isSubscribe, String msg) {

                        }
                    });
                }
            });
        }

        if (retrieveView(R.id.harvest9_share_layout) != null) {
            retrieveView(R.id.harvest9_share_layout).setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Go2Util.goShareActivity(mContext, sign, Harvest9Helper.getShareBundle(itemBaseBean), null);

                }
            });
        }

        if (retrieveView(R.id.harvest9_comment_layout) != null) {
            retrieveView(R.id.harvest9_comment_layout).setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Go2Util.goToComment(mContext, sign, false, Harvest9Helper.getCommentBundle(itemBaseBean, sign));
                }
            });
        }

        if (retrieveView(R.id.harvest9_praise_layout) != null) {
            retrieveView(R.id.harvest9_praise_layout).setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // A praise counts once per bound bean. isPraise is set first; then "7" becomes
                    // "8" and the count turns colorScheme. If praise_num fails to parse, for
                    // example when empty, the count text is left alone, but the icon still
                    // switches and the local praise record is stored. setData later reads that
                    // record back through checkPraise.
                    if (!itemBaseBean.isPraise()) {
                        itemBaseBean.setPraise(true);
                        try {
                            int tempPraise = Integer.parseInt(itemBaseBean.getPraise_num());
                            itemBaseBean.setPraise_num(String.valueOf(tempPraise + 1));
                            setTextView(R.id.harvest9_praise_num_tv, itemBaseBean.getPraise_num());
                            setTexColor(R.id.harvest9_praise_num_tv, colorScheme);
                        } catch (Exception e) {
                        }
                        setImageResource(R.id.harvest9_praise_iv, R.drawable.harvest9_praised_icon);
                        CommomLocalPraiseUtil.onPraiseAction(mContext, Util.getFinalDb(), Harvest9Helper.getCloudStatiticsBean(itemBaseBean));
                    }
                }
            });
        }
    }

    /**
     * Resets to defaultColor before checking the read mark, so a recycled row never keeps a
     * previous item's gray.
     */
    public void setTextViewColor(Harvest9ItemBean itemBaseBean, TextView textView, int defaultColor, int pressedColor) {
        if (textView == null || itemBaseBean == null)
            return;
        textView.setTextColor(defaultColor);
        if (needChangeTextColorWhenClick() && ReadedUtil.isReaded(Util.getFinalDb(), itemBaseBean.getModule_id(), itemBaseBean.getId())) {
            textView.setTextColor(pressedColor);
        }
    }

    /**
     * Navigates using a link built from the bean, sign and module_data together with the outlink,
     * then saves a browse-history entry. A click statistic is sent only when the outlink is
     * non-empty. Finally the title is grayed and marked read if the subclass opts in.
     */
    public void goDetail() {
        Go2Util.goTo(mContext, Harvest9Helper.getDetailJoinByBean(itemBaseBean, sign, module_data), itemBaseBean.getOutlink(), "", null);
        BrowseHistoryDBUtil.save(finalDb, itemBaseBean.getContent_id(), itemBaseBean.getId(), itemBaseBean.getContent_fromid(), itemBaseBean.getImgUrl(), itemBaseBean.getOutlink(),
                itemBaseBean.getModule_id(), itemBaseBean.getTitle(), itemBaseBean.getPublish_time(), itemBaseBean.getContent_url());
        if (!TextUtils.isEmpty(itemBaseBean.getOutlink())) {
            CloudStatisticsUtil.sendContent(mContext, Harvest9Helper.getCloudStatiticsBean(itemBaseBean), String.valueOf(CloudEvent.click));
        }
        TextView titleTv = (TextView) retrieveView(R.id.harvest9_title_tv);
        changeTextColorAfterClicked(itemBaseBean, titleTv, Color.parseColor("#FF858585"));
    }

    /**
     * Saves the read mark before recoloring, so the next bind of this item through
     * setTextViewColor also shows pressedColor.
     */
    public void changeTextColorAfterClicked(Harvest9ItemBean itemBaseBean, TextView textView, int pressedColor) {
        if (!needChangeTextColorWhenClick())
            return;
        if (itemBaseBean == null) {
            return;
        }
        ReadedUtil.saveReaded(Util.getFinalDb(), itemBaseBean.getModule_id(), itemBaseBean.getId());
        textView.setTextColor(pressedColor);
    }

    /**
     * Stores the read mark in finalDb and, while isSave is true, writes the bean's JSON to
     * ExtendDBUtil under its id. It returns true in every case.
     */
    protected boolean setReaded() {
        ReadedUtil.saveReaded(finalDb, itemBaseBean.getModule_id(), itemBaseBean.getId());
        if (isSave) {
            ExtendDBUtil.update(JsonUtil.getJsonString(itemBaseBean), itemBaseBean.getId());
        }
        return true;
    }

    @Override
    public void resetView() {
        if (retrieveView(R.id.harvest9_index_iv) != null) {
            retrieveView(R.id.harvest9_index_iv).getLayoutParams().width = imgWidth;
            retrieveView(R.id.harvest9_index_iv).getLayoutParams().height = imgHeight;
        }

        if (retrieveView(R.id.harvest9_video_time_tv) != null) {
            retrieveView(R.id.harvest9_video_time_tv).setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(10), ColorUtil.getColor("#66000000")));
        }

        if (retrieveView(R.id.harvest9_subscribe_tv) != null) {
            setVisibiity(R.id.harvest9_subscribe_tv, showSubscribeTextView);
        }
    }

    @Override
    public void setImageSize() {

    }
}
