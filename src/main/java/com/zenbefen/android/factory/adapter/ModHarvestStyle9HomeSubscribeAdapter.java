/*
 * Binds rows of subscribed harvest sources: logo, name, optional picture, title, time, source
 * column, unread badge, and a praise count with a tap-to-praise icon. The praise count merges the
 * server value with the locally stored praise record. Tapping the icon updates the bean, the row
 * and the local store together. The harvest9_subscribed_layout area opens the source's page, and
 * the whole row opens the item's detail.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Harvest9Helper;
import com.zenbefen.android.factory.util.MXUTimeFormatUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.Map;

/**
 * 订阅
 */

public class ModHarvestStyle9HomeSubscribeAdapter extends BaseSimpleSmartRecyclerAdapter<Harvest9ItemBean, RVBaseViewHolder> {
    private String sign;
    private Map<String, String> module_data;

    public ModHarvestStyle9HomeSubscribeAdapter(Context context, String sign, Map<String, String> module_data) {
        super(context);
        this.sign = sign;
        this.module_data = module_data;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Every row uses the same layout, so viewType is ignored.
        View item = LayoutInflater.from(mContext).inflate(R.layout.harvest9_subscribed_item, null);
        return new RVBaseViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final Harvest9ItemBean bean = items.get(position);
        // The logo is requested at 30dp square, with ImageLoaderUtil.default_avatar passed as the
        // default image.
        holder.setImageView(R.id.harvest9_subscribed_logo, bean.getImgUrl(), SizeUtils.dp2px(30), SizeUtils.dp2px(30), ImageLoaderUtil.default_avatar);
        holder.setTextView(R.id.harvest9_subscribed_name, bean.getName());
        // Visibility of the index picture follows whether the bean has an image URL; the picture
        // itself loads from getIndexPic.
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            holder.setVisibiity(R.id.harvest9_subscribed_indexpic, true);
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexPic(), (ImageView) holder.retrieveView(R.id.harvest9_subscribed_indexpic));
        } else {
            holder.setVisibiity(R.id.harvest9_subscribed_indexpic, false);
        }
        holder.setTextView(R.id.harvest9_subscribed_title, bean.getTitle());
        holder.setTextViewVisible(R.id.harvest9_subscribed_time, MXUTimeFormatUtil.getChangeChengTime(bean.getPublish_time()));
        holder.setTextView(R.id.harvest9_subscribed_column_name, bean.getSource());
        // The badge shows only for a non-empty count other than "0": "3" shows 3, while "0" or
        // empty hides it.
        if (!TextUtils.isEmpty(bean.getUnread_total()) && !TextUtils.equals("0", bean.getUnread_total())) {
            holder.setTextView(R.id.harvest9_subscribed_num, bean.getUnread_total());
            holder.retrieveView(R.id.harvest9_subscribed_num).setVisibility(View.VISIBLE);
        } else {
            holder.retrieveView(R.id.harvest9_subscribed_num).setVisibility(View.GONE);
        }


        //赞
        String praise_num = bean.getPraise_num();
        // Starts at 0, so an empty server count reads as no praises.
        int praiseNum2 = 0;
        if (!TextUtils.isEmpty(praise_num)) {
            praiseNum2 = ConvertUtils.toInt(praise_num);
        }
        DBPraiseBean dbPraiseBean = CommomLocalPraiseUtil.checkPraise(Util.getFinalDb(), bean.getId(), bean.getModule_id());
        // The larger of the server count and the locally recorded count is shown; server "12" and
        // local "15" show 15.
        if (dbPraiseBean != null) {
            int toInt = ConvertUtils.toInt(dbPraiseBean.getPraiseNum());
            praiseNum2 = Math.max(praiseNum2, toInt);
        }
        String praiseNum = praiseNum2 != 0 ? Integer.toString(praiseNum2) : "0";

        holder.setTextView(R.id.harvest9_subscribed_praise_num, praiseNum);
        // The icon reflects the bean's praise flag, which the tap handler below sets.
        if (bean.isPraise()) {
            holder.setImageResource(R.id.harvest9_subscribed_praise_icon, R.drawable.harvest9_subscribed_praised);
        } else {
            holder.setImageResource(R.id.harvest9_subscribed_praise_icon, R.drawable.harvest9_subscribed_praise);
        }

        holder.retrieveView(R.id.harvest9_subscribed_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Opens the source page with the site id under "id". It goes to the module_go_map
                // "harvest" target when one is configured, otherwise to the
                // ModHarvestStyle9UserCenter detail screen.
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getSite_id());
                String harvest = ConfigureUtils.getMultiValue(ConfigureUtils.module_go_map, "harvest", "");
                if (TextUtils.isEmpty(harvest)) {
                    Go2Util.startDetailActivity(mContext, sign, "ModHarvestStyle9UserCenter", null, bundle);
                } else {
                    Go2Util.goTo(mContext, "", harvest, "", bundle);
                }
            }
        });

        holder.retrieveView(R.id.harvest9_subscribed_praise_icon).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Only the first tap on an unpraised item acts; later taps do nothing because the
                // flag stays set on the bean.
                if (!bean.isPraise()) {
                    bean.setPraise(true);
                    int praise_num = 0;
                    try {
                        // The count goes up by one locally, so "7" becomes "8". A non-numeric
                        // count skips the text update, but the icon and the local praise record
                        // still change.
                        praise_num = Integer.parseInt(bean.getPraise_num());
                        bean.setPraise_num(String.valueOf((praise_num + 1)));
                        holder.setTextView(R.id.harvest9_subscribed_praise_num, bean.getPraise_num());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.setImageResource(R.id.harvest9_subscribed_praise_icon, R.drawable.harvest9_subscribed_praised);
                    // Records the praise in the local database through CommomLocalPraiseUtil,
                    // using a statistics bean built from the item.
                    CommomLocalPraiseUtil.onPraiseAction(mContext, Util.getFinalDb(), Harvest9Helper.getCloudStatiticsBean(bean));
                }
            }
        });

        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Opens the item's detail link, built from the bean, sign and module data, and
                // also passes the bean's outlink.
                Go2Util.goTo(mContext, Harvest9Helper.getDetailJoinByBean(bean, sign, module_data), bean.getOutlink(), "", null);
            }
        });
    }
}
