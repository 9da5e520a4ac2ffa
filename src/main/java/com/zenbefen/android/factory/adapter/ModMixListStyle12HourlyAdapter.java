/*
 * Binds Mix12Bean items into rows of a refreshable recycler list and routes taps through
 * Go2Util.goTo. The sign given at construction is the fallback module for items that carry no
 * module id of their own, and the item's id travels to the opened screen in a Bundle under "id".
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.Mix12Bean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixliststyle12.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

/**
 * The 24-hour list: each item with its publish time, title and source; a tap opens the item's
 * own link, else its module's detail screen for the item's id.
 */
public class ModMixListStyle12HourlyAdapter extends BaseSimpleSmartRecyclerAdapter<Mix12Bean, RVBaseViewHolder> {
    private final String sign;

    public ModMixListStyle12HourlyAdapter(Context context, String sign) {
        super(context);
        this.sign = sign;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mix12_hourly_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        final Mix12Bean bean = items.get(position);
        // publish_time is taken as seconds: it is turned into a long and multiplied by 1000 to get
        // milliseconds before formatting as 24-hour HH:mm, e.g. 1700000000 becomes 1700000000000.
        holder.setTextView(R.id.mix12_hourly_time, DataConvertUtil.timestampToString(ConvertUtils.toLong(bean.getPublish_time()) * 1000, "HH:mm"));
        holder.setTextView(R.id.mix12_hourly_title, bean.getTitle());
        holder.setTextViewVisible(R.id.mix12_hourly_source, bean.getSource());
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                // A null or empty module id falls back to the list's own sign, e.g. module_id null
                // with sign "abc" opens module "abc".
                String moduleSign = TextUtils.isEmpty(bean.getModule_id()) ? sign : bean.getModule_id();
                // The title is passed empty; the outlink goes along with the module sign and
                // Go2Util chooses between them.
                Go2Util.goTo(mContext, moduleSign, bean.getOutlink(), "", bundle);
            }
        });
    }
}
