/*
 * Shows topic tags as "#name" rows whose colour and selection mark follow each
 * ShortVideo4ThemeBean's selected flag. Clicking a row flips only that bean's flag, so any number
 * of topics can be selected at once. The click then redraws the list so every row shows its
 * current state.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.zenbefen.android.factory.bean.ShortVideo4ThemeBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modshortvideostyle4.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

public class ModShortVideo4ThemeAdapter extends BaseSimpleSmartRecyclerAdapter<ShortVideo4ThemeBean, RVBaseViewHolder> {
    public ModShortVideo4ThemeAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.short_video4_theme_item, parent, false);
        return new RVBaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        // The base class binds first, and then this row's text and state are set on top.
        super.onBindViewHolder(holder, position, isItem);
        final ShortVideo4ThemeBean bean = items.get(position);

        holder.setTextView(R.id.tag_item_name, "#" + bean.getName());
        // Both branches set the colour and the mark, because a recycled holder may still show
        // another row's state.
        if (bean.isSelected()) {
            holder.setTexColor(R.id.tag_item_name, ContextCompat.getColor(mContext, R.color.short_video4_topic_selected));
            holder.setVisibility(R.id.tag_item_selected, true);
        } else {
            holder.setTexColor(R.id.tag_item_name, ContextCompat.getColor(mContext, R.color.short_video4_topic_normal));
            holder.setVisibility(R.id.tag_item_selected, false);
        }


        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Toggles the flag on the shared bean itself, so the change remains visible to
                // whoever owns the item list.
                if (bean.isSelected()) {
                    bean.setSelected(false);
                } else {
                    bean.setSelected(true);
                }
                // Redraws every row, not just this one, so the new colour and mark appear.
                notifyDataSetChanged();
            }
        });
    }


}
