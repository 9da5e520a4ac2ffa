/*
 * Draws a horizontal selector of video channel names in which exactly one index is highlighted.
 * The index starts at 0 and changes through setSelected or a tap. A tap on another name first
 * hands that entry's bean to the listener, then moves the highlight and redraws every row. A tap
 * on the current name is ignored. setList replaces the list by reference and refreshes the view.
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

public class MixMedia17VodChannelAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private ArrayList<VodBean> mList;
    /**
     * This index has no range check. If it is outside the list, no row is highlighted.
     */
    private int selected;
    private OnItemClickListener clickListener;

    public void setList(ArrayList<VodBean> list) {
        // A null list is accepted and getItemCount reports it as empty.
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mixmedia17_name_item, null);
        return new RVBaseViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, final int position) {
        final VodBean bean = mList.get(position);

        TextView start = (TextView) holder.retrieveView(R.id.name);
        start.setText(bean.getName());
        // Each branch sets both the text colour and the background, so a recycled view loses its
        // old highlight.
        if (position == selected) {
            start.setTextColor(Color.WHITE);
            start.setBackgroundResource(R.drawable.mixmedia17_name_bg);
        } else {
            start.setTextColor(0xff666666);
            start.setBackgroundColor(0xffF6F6F6);
        }
        start.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Returning here keeps the listener from firing again for the channel that is
                // already shown.
                if (selected == position) {
                    return;
                }
                if (clickListener != null) {
                    // The listener receives the bean, not its position. It is called before
                    // selected changes, so anything it reads through the adapter still sees the
                    // old selection.
                    clickListener.setOnItemClickListener(bean);
                }
                selected = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
