/*
 * Binds each hot search word to a ranked row. The rank is the adapter position plus one, the first
 * three ranks get one text color and the rest another, and the divider view shows only on even
 * positions.
 */
package com.nornezo.cshd.search.adapter;

import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class HotWordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HotWordAdapter(List<String> data) {
        super(R.layout.wasu_item_search_hot_words, data);
    }

    @Override
    public void convert(BaseViewHolder holder, String hotWords) {
        // Positions 0, 2 and 4 show the line view, and odd positions hide it.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.setVisible(R.id.line, true);
        } else {
            holder.setVisible(R.id.line, false);
        }
        if (holder.getAdapterPosition() < 3) {
            holder.setTextColor(R.id.tv_ranking, getContext().getResources().getColor(R.color.lib_ui_color_e02020));
        } else {
            holder.setTextColor(R.id.tv_ranking, getContext().getResources().getColor(R.color.lib_ui_color_c2c2c2));
        }
        // Numeric addition runs before string concatenation, so position 4 gives "5", not "41".
        holder.setText(R.id.tv_ranking, holder.getAdapterPosition() + 1 + "");
        holder.setText(R.id.tv_hot, hotWords);
    }
}
