/*
 * Shows sort categories as rows with a name and a 25dp by 25dp icon, and opens each category's
 * outlink through `Go2Util` when its row is tapped. Items come from the base adapter's `items`
 * list and are cast to `Harvest9SubscribeSortBean`, so only that type may be put there.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.Harvest9SubscribeSortBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.SizeUtils;

public class ModHarvestStyle9SubscribeSortAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    public ModHarvestStyle9SubscribeSortAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        // Defers holder creation to the base adapter; `onCreateViewHolder` below builds its own
        // `RVBaseViewHolder` and does not go through this method.
        return super.getViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.harvest9_subscribe_sort_list_item_layout, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final Harvest9SubscribeSortBean subscribeSortBean = (Harvest9SubscribeSortBean) items.get(position);
        holder.setTextView(R.id.harvest9_subscribe_sort_name_tv, subscribeSortBean.getName());
        holder.setImageView(R.id.harvest9_subscribe_sort_iv, subscribeSortBean.getIndexpic(),SizeUtils.dp2px(25), SizeUtils.dp2px(25));
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The outlink is passed with an empty title and no extras, so all routing depends
                // on the link text itself.
                Go2Util.goTo(mContext,"",subscribeSortBean.getOutlink(),null,null);
            }
        });

    }
}
