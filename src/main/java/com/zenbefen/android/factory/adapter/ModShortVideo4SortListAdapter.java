/*
 * Lists short-video categories by name. Clicking a row posts a "select_sort" event carrying that
 * category's ShortVideo4SortBean to subscribers under sign. The list is built with appendData and
 * emptied with clearData, and each call redraws every row.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.ShortVideo4SortBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modshortvideostyle4.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class ModShortVideo4SortListAdapter extends RecyclerView.Adapter<ModShortVideo4SortListAdapter.ViewHolder> {


    private Context mContext;
    private List<ShortVideo4SortBean> items = new ArrayList<>();
    private int nameColor;
    /**
     * Event channel name used with EventUtil, so only listeners registered for this sign receive
     * the selection.
     */
    private String sign;

    public ModShortVideo4SortListAdapter(Context mContext, String sign) {
        super();
        this.mContext = mContext;
        this.sign = sign;
    }

    public void clearData() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * A null list is ignored. Elements must be ShortVideo4SortBean objects, or the cast in
     * onBindViewHolder fails.
     */
    public void appendData(List items) {
        if (items == null) return;
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.short_video4_sort_list_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ShortVideo4SortBean bean = items.get(position);
        // Only the name is bound here. Colour and background come from the row layout.
        Util.setText(holder.txt_name, bean.getName());
        holder.rootView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Looks the bean up again at click time, using the position captured when the row
                // was bound.
                ShortVideo4SortBean data = items.get(position);
                EventUtil.getInstance().post(sign, "select_sort", data);
            }
        });
    }

    private void setIsSelect(boolean isSelect, ViewHolder holder) {
        if (isSelect) {
            holder.txt_name.setTextColor(Color.WHITE);
            holder.txt_name.setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(2), Variable.MAIN_COLOR));
        } else {
            holder.txt_name.setTextColor(Color.parseColor("#666666"));
            holder.txt_name.setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(2), 0, SizeUtils.dp2px(1f), Color.parseColor("#D6D6D6")));

        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        return items == null ? 0 : items.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The whole item view serves as the click target.
         */
        View rootView;
        TextView txt_name;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
