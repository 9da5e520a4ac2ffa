/*
 * Binds VOD channel items into cards whose cover size and corner radius are fixed in the
 * constructor from the screen width and the module configuration found by sign. Each bind sizes
 * and loads the cover, picks the label, formats the update time and installs a click handler that
 * opens a detail page. The detail target is the configured vodDetailLink when it is present,
 * otherwise a route joined from the sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

public class MixMedia18SubVodChannelAdapter extends BaseSimpleSmartRecyclerAdapter<VodBean, RVBaseViewHolder> {

    /**
     * Module sign, used both to look up configuration and to build the fallback detail route on
     * click.
     */
    private String sign;
    private int picWidth, picHeight, listPicRadian;
    private String vodDetailLink;

    public MixMedia18SubVodChannelAdapter(Context mContext, String sign) {
        super(mContext);
        this.sign = sign;
        // The cover is 100/375 of the screen width at a 100:64 ratio; multiplying before dividing
        // keeps integer precision, e.g. a width of 750 gives 200 by 128.
        picWidth = Variable.WIDTH * 100 / 375;
        picHeight = picWidth * 64 / 100;

        Map<String, String> module_data = ConfigureUtils.getModuleData(sign);
        vodDetailLink = ConfigureUtils.getMultiValue(module_data, "attrs/vodDetailLink", "");
        // Corner radius in dp, defaulting to 0 (square corners) when the attribute is absent; it
        // is converted to pixels at bind time.
        listPicRadian = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/listPicRadian", "0"));
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mixmedia18_vod_sub_channel_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final VodBean bean = items.get(position);

        // The params are resized on every bind so a recycled view matches the computed cover size
        // before the image is requested at that same size.
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) holder.retrieveView(R.id.mixmedia18_vod_sub_channel_logo).getLayoutParams();
        mParams.width = picWidth;
        mParams.height = picHeight;

        ((RoundedImageView) holder.retrieveView(R.id.mixmedia18_vod_sub_channel_logo)).setCornerRadius(Util.dip2px(listPicRadian));
        holder.setImageView(R.id.mixmedia18_vod_sub_channel_logo, bean.getIndexpic(), picWidth, picHeight);


        // The name is preferred, and an empty name falls back to the title.
        if (!Util.isEmpty(bean.getName())) {
            holder.setTextView(R.id.mixmedia18_vod_sub_channel_name, bean.getName());
        } else {
            holder.setTextView(R.id.mixmedia18_vod_sub_channel_name, bean.getTitle());
        }

        // The time text is set when a value exists and cleared otherwise, so a recycled holder
        // does not keep the previous item's text.
        if (!Util.isEmpty(bean.getContent_update_time())) {
            // The stored time is in seconds and is scaled to milliseconds before it is formatted
            // as year.month.day; if parsing or formatting throws, the raw value is shown after the
            // same prefix instead.
            try {
                holder.setTextView(R.id.mixmedia18_vod_sub_channel_time, "更新至" + DataConvertUtil.timestampToString(Long.parseLong(bean.getContent_update_time()) * 1000, "yyyy.MM.dd"));
            } catch (Exception e) {
                holder.setTextView(R.id.mixmedia18_vod_sub_channel_time, "更新至" + bean.getContent_update_time());
            }
        } else {
            holder.setTextView(R.id.mixmedia18_vod_sub_channel_time, "");
        }
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {

                // Both branches pass the item id in a bundle; without a configured link the route
                // is built from the sign and the item's outlink is passed along, while a
                // configured link ignores the outlink.
                if (Util.isEmpty(vodDetailLink)) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("id", bean.getId());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModMixMediaStyle18Vod", null), bean.getOutlink(), "", bundle1);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId());
                    Go2Util.goTo(mContext, vodDetailLink, "", "", bundle);
                }

            }
        });

    }

}
