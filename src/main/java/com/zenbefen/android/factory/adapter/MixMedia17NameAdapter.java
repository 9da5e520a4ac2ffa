/*
 * Shows a row of names where one position is highlighted. The parent sets the list with setList
 * and may move the highlight with setSelected. A tap on a name that is not highlighted reports
 * that item's VodBean to the listener, moves the highlight there, and redraws every row.
 */
package com.zenbefen.android.factory.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;

public class MixMedia17NameAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private ArrayList<VodBean> mList;
    /**
     * Highlighted position. It starts at 0, so the first name is highlighted until setSelected or
     * a tap changes it. It is compared against positions only, so it is not reset by setList.
     */
    private int selected;
    private OnItemClickListener clickListener;

    public void setList(ArrayList<VodBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mixmedia17_name_item, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, final int position) {
        final VodBean bean = mList.get(position);
        TextView name = (TextView) holder.retrieveView(R.id.name);
        name.setText(bean.getName());
        // Both branches set the colour and background, so a recycled view never keeps the previous
        // row's highlight.
        if (position == selected) {
            name.setTextColor(Color.WHITE);
            name.setBackgroundResource(R.drawable.mixmedia17_name_bg);
        } else {
            name.setTextColor(0xff666666);
            name.setBackgroundColor(Color.WHITE);
        }
        name.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Tapping the highlighted name does nothing. Otherwise the listener, if set, gets
                // the bean before the highlight moves.
                if (selected == position) return;
                if (clickListener != null) clickListener.setOnItemClickListener(bean);
                selected = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so onBindViewHolder is not reached with a
        // null list.
        return mList == null ? 0 : mList.size();
    }

}
